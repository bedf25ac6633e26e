/*
 * Parses all parameters as container ids and passes them to Player.deleteContainers. One
 * non-integer parameter cancels the whole deletion and returns false.
 */
package cmd.commands;

import model.Player;

public class DeleteContainersCommand extends Command {

    public DeleteContainersCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null)
            return false;

        Player.getInstance().deleteContainers(deleteList);
        return true;
    }
}
