/*
 * Saves the REBOOT_MACHINE status to the JSON file first, so it is on disk before the platform
 * command executor is asked to restart the computer.
 */
package cmd.commands;

import platform.PlatformObjectFactory;

import util.PlayerUtilities;

public class RestartComputerCommand extends Command {

	public RestartComputerCommand(Command c) { 
		super(c.command,c.parameters);
	}

	@Override
	public boolean execute() {
		PlayerUtilities.saveJsonToFile("REBOOT_MACHINE", 0);		
		PlatformObjectFactory.getInstance().getCommandExecutor().restartComputer();
		return true;
	}

}
