/*
 * Parses all parameters as integer ids and passes them to FeatureDefinition.deleteDefinitionByID.
 * It returns false when any parameter fails to parse or when there are no parameters.
 */
package cmd.commands;

import model.feature.FeatureDefinition;

public class DeleteFeatureIDCommand extends Command {

    public DeleteFeatureIDCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    @Override
    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null)
            return false;
        if (deleteList.length <= 0)
            return false;
        System.out.println("Executing command to delete");
        FeatureDefinition feat = FeatureDefinition.getInstance();
        feat.deleteDefinitionByID(deleteList);

        return true;
    }

    /**
     * Standalone entry point that deletes the definition with id 14 directly, without going
     * through a Command.
     */
    public static void main(String[] args) {
        FeatureDefinition feat = FeatureDefinition.getInstance();
        int[] idlist = {14};
        feat.deleteDefinitionByID(idlist);

    }

}
