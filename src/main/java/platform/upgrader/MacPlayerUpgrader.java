/*
 * Upgrades the player on macOS. The constructor sets the archive names and /Users desktop path
 * that the inherited upgrade flow uses. update copies an update script from the jar, grants
 * execute permission, and runs it. The environment gives the script the player location, the
 * executable name and a download link. Once the script's output ends, update flags content for
 * resending and resets the player. versionName passes the requested version from update to
 * executeScriptFile.
 */
package platform.upgrader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.logging.Level;

import model.Preference;
import model.Settings;

import platform.PlatformObjectFactory;

import scripts.PermissionSetter;

import util.LoggingUtils;
import util.PlayerUtilities;

public class MacPlayerUpgrader extends PlayerUpgrader {

	private static final String UPDATE_SCRIPT_PATH_IN_JAR = "scripts/update_macplayer.sh";
	private static final String DEST_UPDATE_SCRIPT_PATH = "update_macplayer.sh";

	/**
	 * Written by update and read by executeScriptFile when building the download link.
	 */
	String versionName;

	public MacPlayerUpgrader() {
		playerInstFilename = "macplayer.tar.gz";
		sysUpdatesZip = "sysUpdates-mac.zip";
		String userName = System.getProperty("user.name");
		localDesktopPath = "/Users/" + userName + "/Desktop/";
	}

	public void update(String versionName) {
		this.versionName = versionName;
		String scriptPath = Settings.SCRIPT_DIRECTORY + DEST_UPDATE_SCRIPT_PATH;
		// The copy must precede the permission change, and the script must be executable because
		// it is launched as ./update_macplayer.sh.
		createShellScript(scriptPath);
		giveExecutePermission(scriptPath);
		executeScriptIfExists(scriptPath);
		// Reached after the script's output is fully read, or immediately if the script is missing
		// or fails to start.
		Preference.getInstance().setResendContentOnStartup(true);
		PlatformObjectFactory.getInstance().getCommandExecutor().resetPlayer();
	}

	private void executeScriptIfExists(String fileName) {
		File scriptFile = new File(fileName);
		// A failed copy leaves no file, so execution is skipped.
		if (scriptFile.exists()) {
			executeScriptFile(fileName);
		}
	}

	private void executeScriptFile(String fileName) {
		// This relative command resolves against the directory set on the next line.
		ProcessBuilder pb = new ProcessBuilder("./" + DEST_UPDATE_SCRIPT_PATH);
		pb.directory(new File(Settings.SCRIPT_DIRECTORY));
		Map<String, String> env = pb.environment();
		// Resolving an empty path yields the JVM's working directory, passed as the player
		// location.
		env.put("DMBPLAYER_PATH", new File("").getAbsolutePath());
		env.put("PLAYER_FILENAME", Settings.PLAYER_EXECUTABLE);
		// A version of "5.1" gives a link ending "/newplayer/5.1/macplayer.tar.gz". A null or
		// empty version falls back to the unversioned archive.
		if (versionName != null && versionName.length() != 0) {
		    env.put("PLAYER_DOWNLOAD_LINK", "https://www.player-vendor.example/builds/newplayer/" + versionName + "/macplayer.tar.gz");
		}
		else {
			env.put("PLAYER_DOWNLOAD_LINK", "https://www.player-vendor.example/builds/newplayer/macplayer.tar.gz");
		}
		// With stderr folded into stdout, one reader drains all output and the script cannot block
		// on an unread error stream.
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			printProcessOutput(p);
		} catch (IOException e) {
			e.printStackTrace();
			LoggingUtils.log(Level.SEVERE, "System Error in MacPlayerUpgrader .executeScriptFile(): " + e.getMessage(), e);
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE, "System Error in MacPlayerUpgrader .executeScriptFile(): " + e.getMessage(), e);
		}
	}

	private void createShellScript(String fileName) {
		PlayerUtilities.copyFromJarToDirectory(UPDATE_SCRIPT_PATH_IN_JAR, fileName);
	}

	/**
	 * Prints lines until the stream ends, so the caller waits for the script to close its output.
	 */
	public void printProcessOutput(Process p) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(p.getInputStream());
		InputStreamReader isr = new InputStreamReader(bis);
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		while ((line = br.readLine()) != null) {
			System.out.println(line);
		}

	}

	public void giveExecutePermission(String fileName) {
		PermissionSetter pg = new PermissionSetter();
		pg.givePermission(fileName, "a+x");
	}

}
