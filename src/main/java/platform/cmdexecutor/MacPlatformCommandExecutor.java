/*
 * Runs Mac-specific system actions: rebooting and restarting TeamViewer through bundled scripts,
 * setting output volume through osascript, and restarting the Player with an AppleScript that
 * kills the running app process and launches the app again instead of the inherited jar relaunch.
 * restartPlayer saves preferences, asks getMacApplicationWithPath whether the code runs from
 * inside an .app bundle, builds the osascript command and starts it without waiting for it to end.
 */
package platform.cmdexecutor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;

import model.Preference;

import player.Test;

import scripts.JarFileScriptRunner;

import util.LoggingUtils;

public class MacPlatformCommandExecutor extends PlatformCommandExecutor {
	private static volatile MacPlatformCommandExecutor _instance = null;

	/**
	 * @return singleton instance of this MacPlatformCommandExecutor class.
	 */
	public static MacPlatformCommandExecutor getInstance() {
		if (_instance == null) {
			synchronized (MacPlatformCommandExecutor.class) {
				if (_instance == null) {
					_instance = new MacPlatformCommandExecutor();
				}
			}
		}
		return _instance;
	}

	private MacPlatformCommandExecutor() {
	}

	/**
	 * See parent method description.
	 */
	@Override
	public void restartComputer() {
		JarFileScriptRunner.exeScript("reboot_machine.sh");
	}

	/**
	 * Restart method for MAC when running on APP
	 */
	@Override
	public boolean restartPlayer() {
		String[] args;
		LoggingUtils.log("MacPlatformCommandExecutor in restartPlayer()");
		Preference p = Preference.getInstance();
		// Preferences are written out first, before the script below kills the app's process.
		p.save();
		String AppPath = getMacApplicationWithPath().trim();
		System.out.println("AppPath:== " + AppPath);
		// The AppleScript lists processes, keeps lines matching the app bundle name, takes their
		// first six characters as the process id, force-kills that id inside try so a missing
		// process does not stop the script, then launches and activates the app.
		if (AppPath.equals("")) {
			args = new String[] {
					"osascript",
					"-e",
					"do shell script \"ps ax | grep -i "
							+ "\\\"dmbplayer.app\\\" | grep -v grep | cut -c 1-6\"\nset pNum to result\ntry\n"
							+ "do shell script \"kill -9 \" & pNum\nend try\n"
							+ "tell application \"dmbplayer\" to launch\n"
							+ "tell application \"dmbplayer\" to activate" };

		} else {
			args = new String[] {
					"osascript",
					"-e",
					"do shell script \"ps ax | grep -i "
							+ "\\\"dmbplayer.app\\\" | grep -v grep | cut -c 1-6\"\nset pNum to result\ntry\n"
							+ "do shell script \"kill -9 \" & pNum\nend try\n"
							+ "tell application \"dmbplayer\" to launch\n"
							+ "tell application \"dmbplayer\" to activate" };
		}
		System.out.println("Mac command is running from here");
		if (args.length > 0) {
			for (String com : args) {
				System.out.println("Shell command: " + com);
				LoggingUtils.log(Level.SEVERE, com);
			}
		}
		// Only an IOException from exec returns false; any other exception is logged and true is
		// still returned. exec does not wait, so true means the command was started, not that the
		// restart finished.
		try {
			Runtime.getRuntime().exec(args);
			System.out.println("Command executed");
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE, "Exception in restart player", e);
			e.printStackTrace();
			return false;
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Exception in restart player", ex);
		}
		System.out
				.println("Mac command is running from here return true");

		return true;
	}

	/**
	 * @return the application path for running MAC application
	 */
	public static String getMacApplicationWithPath() {

		LoggingUtils
				.logStart("MacPlatformCommandExecutor .getMacApplicationWithPath");

		String appPath = "";
		try {
			File currentJar = new File(Test.class
					.getProtectionDomain().getCodeSource().getLocation().toURI());

			appPath = currentJar.getPath();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			LoggingUtils.log(Level.SEVERE,
					"MacPlatformCommandExecutor .getMacApplicationWithPath "
							+ e1.getMessage(), e1);
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Exception in restart player", ex);
		}
		System.out.println(appPath);
		// Example: /Applications/Player.app/Contents/Java/p.jar has ".app" at index 20, and
		// substring(0, 24) keeps "/Applications/Player.app", suffix included. With no .app, or
		// after a failed lookup left "", the empty result means the code is not running from a
		// bundle.
		if (appPath.contains(".app")) {
			try {
				int endIndex = appPath.indexOf(".app");
				System.out.println(endIndex);
				appPath = appPath.substring(0, endIndex + 4);

			} catch (Exception e) {
				appPath = "";
				e.printStackTrace();
				LoggingUtils.log(Level.SEVERE,
						"MacPlatformCommandExecutor .getMacApplicationWithPath "
								+ e.getMessage(), e);
			}
		} else {
			appPath = "";
		}

		return appPath;
	}
	
	@Override
	public void restartTeamViewer() {
		JarFileScriptRunner.exeScript("restart_teamviewer_mac.sh");
	}

	@Override
	public void setVolume(int volume) {
		try {
			Runtime.getRuntime().exec(new String[] { "osascript", "-e", "set volume output volume " + volume });
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE, "Cannot set the volume with osascript", e);
		}
	}
}
