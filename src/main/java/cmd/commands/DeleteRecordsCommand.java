package cmd.commands;

import model.Player;

import util.PlayerUtilities;

public class DeleteRecordsCommand extends Command {

    public DeleteRecordsCommand(Command lc) {
        super(lc.getCommand(), lc.getParameters());
    }

    public boolean execute() {
        int[] deleteList = getIntegerParameterList();
        if (deleteList == null || deleteList.length == 0)
            return false;
        // Only the first id is recorded in afterdeleterecord, although all ids are deleted.
        PlayerUtilities.afterdeleterecord.add(deleteList[0]);
        Player.getInstance().deletePlaylistRecords(deleteList);

        return true;
    }
}
