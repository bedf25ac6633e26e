/*
 * Parses all parameters as playlist ids and passes them to Player.deletePlaylists. One non-integer
 * parameter cancels the whole deletion and returns false.
 */
package cmd.commands;

import model.Player;

public class DeletePlaylistCommand extends Command {

    public DeletePlaylistCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    @Override
    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null)
            return false;

        Player.getInstance().deletePlaylists(deleteList);
        return true;
    }
}
