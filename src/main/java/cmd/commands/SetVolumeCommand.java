/*
 * Sets the system volume from the first integer parameter, or 0 when none is given, and reports
 * the value as SET_VOLUME.
 */
package cmd.commands;

import platform.PlatformObjectFactory;

import util.PlayerUtilities;

/**
 * Sets the system volume to the first parameter (0 - 100) and reports it.
 */
public class SetVolumeCommand extends Command {
	
	public SetVolumeCommand(Command c) { 
		super(c.command,c.parameters);
	}

	@Override
	public boolean execute() {
		
		// volume stays 0 when getIntegerParameterList throws, returns null or returns an empty
		// array. Any other value is passed on unchanged.
		int volume = 0;
		try{
			int[] intParameters = getIntegerParameterList();

			if (intParameters == null) {
				volume = 0;
			} else if (intParameters.length > 0) {
				volume = intParameters[0];
			} else {
				volume = 0;
			}
		} catch(Exception e) {
			
		}
		
		PlatformObjectFactory.getInstance().getCommandExecutor().setVolume(volume);
		PlayerUtilities.setUpdateStringJson("SET_VOLUME", volume);
		
		return true;
	}

}
