/*
 * Asks the platform command executor for the restart and only then reports the matching update key
 * with 0; it always returns true.
 */
package cmd.commands;

import platform.PlatformObjectFactory;

import util.PlayerUtilities;

public class RestartTeamViewerCommand extends Command {

	public RestartTeamViewerCommand(Command c) { 
		super(c.command,c.parameters);
	}

	@Override
	public boolean execute() {
		
		PlatformObjectFactory.getInstance().getCommandExecutor().restartTeamViewer();
		
		PlayerUtilities.setUpdateStringJson("RESTART_TEAMVIEWER", 0);
		
		return true;
	}

}
