package platform.cmdexecutor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import model.Player;
import model.Preference;

import platform.PlatformObjectFactory;

import player.Test;

import util.LoggingUtils;

/**
 * The class {@code PlatformCommandExecutor} contains Player-related platform-specific
 * commands (i.e. to restart the Player or shutdown the computer), which are common for
 * all platforms.
 *
 */
public abstract class PlatformCommandExecutor {

	/* Set by quitPlayer() to indicate that this is a
	 ** shut-down and not just a reboot. Use it to disable re-drawing
	 ** periodic events during shut-down.
	 */
	public static boolean quitPlayerShutdown = false;

	/**
	 * Restarts the Player without quitting the current Player jar.
	 *
	 * @return {@code true} if the restart is a success, {@code false} otherwise.
	 */
	public boolean restartPlayerNoQuit() {

		// An empty list is the signal from getCommandList() that no relaunch command could be
		// built.
		List<String> command = getCommandList();

		for (String com : command)
			LoggingUtils.trace("Command for restart player: " + com);

		// Abort if command list is empty
		if (command.isEmpty()) {
			LoggingUtils
					.log(Level.SEVERE,
							"PlatformCommandExecutor.restartPlayerNoQuit(): Cannot restart Player because command List is empty.");
			return false;
		}
		System.out.println("From checking 1");
		// The relaunch runs as a separate child process; this method does not wait for it or check
		// that it started correctly.
		ProcessBuilder builder = new ProcessBuilder(command);

		// The Xuggler variables are set before start(), since the environment is copied into the
		// child at launch.
		setXugglerEnvironmentVariables(builder);
		try {
			System.out.println("Within try catch block:running command successfully");
			// The child writes to this process's console streams, so its output is not lost in an
			// unread pipe.
			builder.inheritIO();
			builder.start();
			
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE,
					"System Error in PlatformCommandExecutor.restartPlayer(): Cannot restartPlayer.",
					e);
			e.printStackTrace();
			return false;
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE,
					"PlatformCommandExecutor.restartPlayer()", ex);
		}
		LoggingUtils.trace("PlatformCommandExecutor.restartPlayer()");

		return true;
	}

	/**
	 * Restarts the current DigiMediaBox Player and quits the current instance.
	 */
	public boolean restartPlayer() {

		System.out.println("restartPlayer For Checking purpose");
		// The current instance quits only after the new one has been launched, so a failed launch
		// leaves the running Player alive.
		boolean OK = restartPlayerNoQuit();
		System.out.println("Returnig from restartPlayer()" + OK);
		if (OK) {
			quitPlayer();
		}
		return OK;
	}

	/**
	 * Returns an empty list on any failure; restartPlayerNoQuit() treats that as abort.
	 */
	protected List<String> getCommandList() {
		System.out.println("from command list");
		List<String> command = new ArrayList<String>();

		String javaBin = System.getProperty("java.home") 
				+ File.separator + "bin" + File.separator + "java";

		File currentJar = null;
		try {
			currentJar = new File(Test.class.
					getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e1) {
			LoggingUtils.log(Level.SEVERE,
					"System Error in PlatformCommandExecutor .getCommandList(): " + e1.getMessage(),
					e1);
			return command;
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE,
					"PlatformCommandExecutor.restartPlayer()", ex);
			return command;
		}

		LoggingUtils.trace("platformCommandExecutor in getCommandList()");
		LoggingUtils.log("Restart DMB on Linux");
		LoggingUtils.trace(currentJar.getName());
		LoggingUtils.trace("-Xms" + Preference.getInstance().getMemorySize()
				+ "M");

		// Running from a class directory, as in an IDE, gives no jar to relaunch, so nothing is
		// restarted.
		if (!currentJar.getName().endsWith(".jar")) {
			LoggingUtils.log(currentJar.getPath() + " is not a jar file");
			return command;
		}
		command.add(javaBin);
		command.add("-Dvlcj.check=no");
		command.add("-Xss1m");
		// Initial and maximum heap are both set from the memory preference, e.g. 512 gives
		// -Xms512M -Xmx512M.
		command.add("-Xms" + Preference.getInstance().getMemorySize()+ "M");
		command.add("-Xmx" + Preference.getInstance().getMemorySize()+ "M");
		command.add("-jar");
		command.add(currentJar.getPath());
		LoggingUtils.log(command.toString());
		return command;
	}

	/**
	 * Sets the necessary environment variables needed for Xuggler operation
	 * on Linux.
	 *
	 * @param builder ProcessBuilder for restartPlayer.
	 */
	private void setXugglerEnvironmentVariables(ProcessBuilder builder) {

		// Overwrites any inherited XUGGLE_HOME so that the lib and bin paths below always point
		// under /usr/local/xuggler.
		builder.environment().put("XUGGLE_HOME", "/usr/local/xuggler");

		// When no path is inherited the value keeps a trailing ":" with nothing after it.
		if (builder.environment().get("LD_LIBRARY_PATH") == null) {
			builder.environment().put(
					"LD_LIBRARY_PATH",
					builder.environment().get("XUGGLE_HOME")
							+ "/lib:");
		} else {
			// The Xuggler lib directory is prepended so it is searched before existing entries.
			builder.environment().put(
					"LD_LIBRARY_PATH",
					builder.environment().get("XUGGLE_HOME")
							+ "/lib:"
							+ builder.environment().get("LD_LIBRARY_PATH"));
		}
		// If PATH is unset this appends the literal "null".
		builder.environment().put(
				"PATH",
				builder.environment().get("XUGGLE_HOME")
						+ "/bin:" + builder.environment().get("PATH"));

		System.out.println("From set XugglerEnvironment variables");
	}

	/**
	 * Restarts the computer.
	 */
	public void restartComputer() {
	}
	
	public void restartTeamViewer() {
	}

	/**
	 * Quits the DigiMediaBox Player.
	 */
 	public void quitPlayer() {
 		Thread t = new Thread(new Runnable() {
 			@Override
 			public void run() {
 				LoggingUtils.log("Quiting payer QUITPLAYER()");
				// Tell any lingering threads that they should
				// quit re-scheduling events during shut-down:
				quitPlayerShutdown = true;

 				// Runs on its own thread so the calling thread returns immediately instead of
 				// blocking on cleanup.
 				Test.cleanup();
 			}
 		});

 		t.setName("QuitPlayer");
 		LoggingUtils.log("Quitting Player...");
 		t.start();
 	}

	/**
	 * Reset the DigiMediaBox Player.
	 */
	public void resetPlayer() {
		// The flag is set before the restart so the relaunched Player clears content on startup.
		Preference.getInstance().setClearContentOnStartup(true);
        Player.getInstance().resetPlayer();
        // Goes through the factory, so on an unknown OS this throws NullPointerException.
        PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer(); 
	}

	/**
	 * Sets the system volume level.
	 * See platform-specific sub-classes.
	 * @param volume the volume 0 - 100
	 */
	public void setVolume(int volume) {

	}

}
