/*
 * Handles a change to the scheduled restart day. It takes the day from the first parameter, stores
 * it in Preference, saves it, writes it to a JSON file and then restarts the player.
 */
package cmd.commands;

import java.util.logging.Level;

import model.Preference;

import platform.PlatformObjectFactory;

import util.EmailSending;
import util.LoggingUtils;
import util.PlayerUtilities;

public class DayScheduleCommand extends Command {

	public DayScheduleCommand(Command lc) {
		super(lc.getCommand(), lc.getParameters());
	}

	public boolean execute() {
		// With no parameter, nothing is changed and the method returns false.
		if (parameters == null || parameters.length == 0)
			return false;

		// parseInt runs before setScheduleday, so a non-integer value changes nothing. Every
		// failure is logged, and the method still returns true.
		try {
			//Update the scheduled restart day
			Preference.getInstance().setScheduleday(Integer.parseInt(parameters[0]));
			Preference.getInstance().save();
			LoggingUtils.log(Level.SEVERE, " Changing the restart schedule by " + parameters[0]);
			PlayerUtilities.saveJsonToFile("RESTART_SCHEDULE_DAY", Integer.parseInt(parameters[0]));
			PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();

		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, " at DayScheduleCommand.execute() Unable to change " + "player restart schedule day \n" + EmailSending
					.FormatException(ex));
		}
		return true;
	}

}
