/*
 * Sets the memory size preference from the first parameter, saves it, reports it as MEMORY_SIZE
 * and logs it.
 */
package cmd.commands;

import java.util.logging.Level;

import model.Preference;

import util.EmailSending;
import util.LoggingUtils;
import util.PlayerUtilities;

public class MemorySizeCommand extends Command {

	public MemorySizeCommand(Command c) { 
		super(c.command,c.parameters);
	}

	@Override
	public boolean execute() {
        
        // Only a missing parameter returns false. A non-numeric one such as "abc" fails in
        // parseInt before anything is saved; the failure is logged and true is still returned.
        if (parameters==null || parameters.length==0)
            return false;
        
        try{
        	Preference.getInstance().setMemorySize(Integer.parseInt(parameters[0]));
        	Preference.getInstance().save();
	        PlayerUtilities.setUpdateStringJson("MEMORY_SIZE", parameters[0]);
	        LoggingUtils.log("Changing the memory size by " + parameters[0]);
        }catch(Exception e){
        	LoggingUtils.log(Level.SEVERE, "cmd.commands.MemorySizeCommand.execute()" +
                    " Unable to change memory size " + EmailSending.FormatException(e));
        }
		return true;
	}

}
