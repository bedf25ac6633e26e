package scripts;

import java.io.IOException;
import java.util.logging.Level;

import util.LoggingUtils;

public class PermissionSetter {
	
	/**
	 * Starts chmod and returns without waiting, so the permission may not yet be applied when the
	 * caller continues.
	 */
	public void givePermission(String fileName, String permissionString) {
		final ProcessBuilder sb = new ProcessBuilder("chmod", permissionString, fileName);
		try {
			sb.start();
		} catch (IOException e) {
		    e.printStackTrace();
		    LoggingUtils.log(Level.SEVERE, "Error in PermissionSetter .givePermission(): " + e.getMessage(), e);
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE, "Error in PermissionSetter .givePermission(): " + e.getMessage(), e);
		}
	}

}
