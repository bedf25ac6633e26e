/*
 * Parses all parameters as content ids and passes them to Player.deleteContents. One non-integer
 * parameter cancels the whole deletion and returns false.
 */
package cmd.commands;

import model.Player;

public class DeleteContentsCommand extends Command {

    public DeleteContentsCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null)
            return false;

        Player.getInstance().deleteContents(deleteList);
        return true;
    }
}
