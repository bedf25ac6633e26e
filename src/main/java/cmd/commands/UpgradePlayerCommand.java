/*
 * Upgrades the player with the platform upgrader, using the first parameter as its argument.
 */
package cmd.commands;

import platform.PlatformObjectFactory;
import platform.upgrader.PlayerUpgrader;

import util.PlayerUtilities;
import util.SysLogger;

public class UpgradePlayerCommand extends Command {

	public UpgradePlayerCommand(Command c) { 
		super(c.command,c.parameters);
	}
	
	@Override
	public boolean execute() {
		PlayerUpgrader upgrader;
		upgrader = PlatformObjectFactory.getInstance().getPlayerUpgrader();
		// With no parameter it only logs a warning. UPGRADE_PLAYER is saved to the JSON file in
		// both cases, and true is returned.
		if (parameters != null && parameters.length != 0) {			
            upgrader.upgrade(parameters[0]);
        }
		else {
			SysLogger.warn("UpgradePlayerCommand gets no parameter");
		}
        PlayerUtilities.saveJsonToFile("UPGRADE_PLAYER", 0);        

		return true;
	}

}
