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
		
		int para = 0;
		try{
			// Reports the first integer parameter; a missing, empty or unparseable list reports 0.
			int[] deleteList = getIntegerParameterList();

			if (deleteList == null) {
				para = 0;
			} else if (deleteList.length > 0) {
				para = deleteList[0];
			} else {
				para = 0;
			}
		} catch(Exception e) {
			
		}
		
		PlatformObjectFactory.getInstance().getCommandExecutor().setVolume(para);
		PlayerUtilities.setUpdateStringJson("SET_VOLUME", para);
		
		return true;
	}

}
