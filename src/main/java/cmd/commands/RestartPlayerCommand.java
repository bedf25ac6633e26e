/*
 * Saves the RESTART_PLAYER status to the JSON file first, so it is written before the platform
 * command executor is asked to restart the player.
 */
package cmd.commands;

import platform.PlatformObjectFactory;

import util.PlayerUtilities;

public class RestartPlayerCommand extends Command {

    public RestartPlayerCommand(Command c) {
        super(c.command, c.parameters);
    }

    @Override
    public boolean execute() {
        PlayerUtilities.saveJsonToFile("RESTART_PLAYER", 0);
        PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
        return true;
    }

}
