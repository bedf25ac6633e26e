/*
 * Supplies Windows archive names and a Documents and Settings desktop path to the base upgrade
 * flow.
 */
package platform.upgrader;

public class WindowsPlayerUpgrader extends PlayerUpgrader {
	public WindowsPlayerUpgrader() {
		playerInstFilename = "dmbplayer.zip";
		sysUpdatesZip = "sysUpdates-win.zip";
		String userName = System.getProperty("user.name");
		localDesktopPath = "c:/Documents and Settings/" + userName + "/Desktop/";
	}
}
