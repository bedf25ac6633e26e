/*
 * Only checks that every parameter parses as an integer. It returns false if one does not and true
 * otherwise, and takes no other action.
 */
package cmd.commands;

public class DeleteInventoryDefinitionCommand extends Command {

    public DeleteInventoryDefinitionCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    @Override
    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null)
            return false;

        return true;
    }

}
