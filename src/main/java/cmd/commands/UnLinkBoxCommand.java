/*
 * Undoes the link set up by LinkBoxCommand by deleting the swap folder and cancelling the swap
 * timer.
 */
package cmd.commands;

import java.io.File;
import java.io.IOException;

import model.Player;
import model.Settings;

import org.apache.commons.io.FileUtils;

import util.SysLogger;

public class UnLinkBoxCommand extends Command {

	public UnLinkBoxCommand(Command c) {
		super(c.command, c.parameters);
	}

	@Override
	public boolean execute() {
		try {
			// A failed delete is only printed; the timer is cancelled anyway, so no swap is
			// attempted afterwards.
			FileUtils.deleteDirectory(new File(Settings.SWAP_DIRECTORY));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Player.getInstance().getSwapContentTimerObject().cancelTimer();
		SysLogger.info("UnlinkBox done");
		return true;
	}
	
	
}
