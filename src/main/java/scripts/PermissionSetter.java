package scripts;

import java.io.IOException;
import java.util.logging.Level;

import util.LoggingUtils;

public class PermissionSetter {
	
	/**
	 * Runs chmod and waits for it, so the permission is applied when the caller continues.
	 */
	public void givePermission(String fileName, String permissionString) {
		final ProcessBuilder pb = new ProcessBuilder("chmod", permissionString, fileName);
		try {
			pb.start().waitFor();
		} catch (IOException e) {
		    e.printStackTrace();
		    LoggingUtils.log(Level.SEVERE, "Error in PermissionSetter .givePermission(): " + e.getMessage(), e);
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE, "Error in PermissionSetter .givePermission(): " + e.getMessage(), e);
		}
	}

}
