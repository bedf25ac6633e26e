/*
 * Stores the first parameter as the schedule time preference, saves it, reports the raw string as
 * RESTART_SCHEDULE_TIME and logs the change.
 */
package cmd.commands;

import java.util.logging.Level;

import model.Preference;

import util.EmailSending;
import util.LoggingUtils;
import util.PlayerUtilities;

public class TimeScheduleCommand extends Command {

    
    public TimeScheduleCommand(Command c) { 
        super(c.command,c.parameters);
    }

    @Override
    public boolean execute() {
        
        // Only a missing parameter returns false. An exception from setting, saving or reporting
        // is logged at SEVERE level with its details, and true is still returned.
        if (parameters==null || parameters.length==0)
            return false;
        
        try{
            Preference.getInstance().setScheduleTime(parameters[0]);
            Preference.getInstance().save();
            PlayerUtilities.setUpdateStringJson("RESTART_SCHEDULE_TIME", parameters[0]);
            LoggingUtils.log(Level.SEVERE," Changing the time by "+parameters[0]);
        }catch(Exception e){
            LoggingUtils.log(Level.SEVERE,"cmd.commands.TimeScheduleCommand.execute()"+
                    " Unable to change schedule time" + EmailSending.FormatException(e));
            
        }
        
        return true;
    }

}
