/*
 * Resets the player by deleting the XML and backup directories, rebuilding the directory layout,
 * saving preferences and reporting RESET_PLAYER. The weather XML survives through a temporary copy
 * made before the deletes and copied back afterwards.
 */
package cmd.commands;

import java.io.File;
import java.io.IOException;

import model.Preference;
import model.Settings;

import org.apache.commons.io.FileUtils;

import util.PlayerUtilities;
import util.SysLogger;

public class ResetPlayerCommand extends Command {

    public ResetPlayerCommand(Command c) {
        super(c.command, c.parameters);
    }

    @Override
    public synchronized boolean execute() {
    	// The temporary copy sits in the resources directory, which is not one of the two
    	// directories deleted below.
    	String tmpFile = Settings.RESOURCES_DIRECTORY + "weather.xml";	
    	try {
    		File tmp = new File(Settings.WEATHER_XML);
	    	if (tmp.isFile()) {	    		
				FileUtils.copyFile(tmp, new File(tmpFile));
	    	}
		} catch (IOException e) {
			SysLogger.info("ResetPlayerCommand. Failed to cpy file to: "+ tmpFile);
		}
        PlayerUtilities.recursiveDelete(Settings.XML_DIRECTORY);
        PlayerUtilities.recursiveDelete(Settings.BACKUP_DIRECTORY);
        PlayerUtilities.createDirectories();
        Preference.getInstance().save();
        PlayerUtilities.setUpdateStringJson("RESET_PLAYER", 0);
        
        // If the copy back fails it is only logged and the delete is skipped, so the temporary
        // file remains.
        try {
        	File tmp = new File(tmpFile);
        	if (tmp.isFile()) {
        		FileUtils.copyFile(tmp, new File(Settings.WEATHER_XML));
        		tmp.delete();
        	}
		} catch (IOException e) {
			SysLogger.info("ResetPlayerCommand. Failed to cpy file from: "+ tmpFile);
		}
        return true;
    }

    

}
