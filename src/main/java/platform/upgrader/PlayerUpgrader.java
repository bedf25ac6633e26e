/*
 * Downloads the platform's system-updates zip and then the player archive for a version into the
 * subclass's desktop path. After both succeed, it records the version in Preference and unpacks
 * the updates there. Subclass constructors must set playerInstFilename and localDesktopPath before
 * upgrade is called. A failed download logs a warning and returns before any preference changes.
 */
package platform.upgrader;

import java.io.File;

import model.Preference;

import net.HTTPDownloader;

import util.PlayerUtilities;
import util.SysLogger;

public abstract class PlayerUpgrader{
	protected String url = "https://www.player-vendor.example/player/ver/";
	protected String sysUpdatesZip = "SysUpdates.zip";
	protected String playerInstFilename;
	protected String localDesktopPath;	

	public void upgrade(String version) {		
		// Any version other than "9.0080" loses its last three characters. For example,
		// "9.0090001" becomes "9.0090", which is then used in the download path.
		if (!version.equals("9.0080")) {
			version = version.substring(0,  version.length() - 3);
		}
		
		// 1. Download SysUpdates
		String remoteFile = url + "upgrader/" + sysUpdatesZip;
		String localFile = localDesktopPath + sysUpdatesZip;
		File f = new File(localFile);
		// Removes any earlier copy before downloading to the same path.
		if (f.exists()) {
			f.delete();
		}

		boolean ret = HTTPDownloader.getInstance().download(remoteFile, localFile);
		if (!ret) {
			SysLogger.warn("PlayerUpgrader failed to download " + sysUpdatesZip);
			return;
		}

		// 2. Download Player
		remoteFile = url + version + "/" + playerInstFilename;
		localFile = localDesktopPath + playerInstFilename;
		f = new File(localFile);
		if (f.exists()) {
			f.delete();
		}
		ret = HTTPDownloader.getInstance().download(remoteFile, localFile);

		if (!ret) {
			SysLogger.warn("PlayerUpgrader failed to download " + playerInstFilename);
			return;
		}

		// 3. Update preference file
		Preference.getInstance().setVersion();
		Preference.getInstance().setVersionToUpgrade(version);
		Preference.getInstance().save();

		// 4. UNzip SysUpdates
		PlayerUtilities.recursiveDelete(localDesktopPath + "sysUpdates");

		PlayerUtilities.unzip(new File(localDesktopPath + sysUpdatesZip), new File(localDesktopPath));
	}

	
}
