/*
 * Provides Windows versions of Player relaunch, machine reboot and TeamViewer restart. The
 * inherited restartPlayerNoQuit calls the getCommandList overridden here to build the java command
 * that relaunches the current jar, and an empty list from it makes that restart abort. Reboot runs
 * the shutdown command and logs its output; TeamViewer restart runs a bundled batch script.
 */
package platform.cmdexecutor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import model.Preference;

import platform.ProcessOutputFetcher;

import player.Test;

import scripts.JarFileScriptRunner;

import util.LoggingUtils;

/**
 * The class {@code WindowsPlatformCommandExecutor} contains command execution
 * code for Windows (i.e. to restart the Player, the machine or TeamViewer).
 */
public class WindowsPlatformCommandExecutor extends PlatformCommandExecutor {

	private static volatile WindowsPlatformCommandExecutor _instance = null;

	/**
	 * @return singleton instance of this WindowsPlatformCommandExecutor class.
	 */
	public static WindowsPlatformCommandExecutor getInstance() {
		if (_instance == null) {
			synchronized (WindowsPlatformCommandExecutor.class) {
				if (_instance == null) {
					_instance = new WindowsPlatformCommandExecutor();
				}
			}
		}
		return _instance;
	}

	private WindowsPlatformCommandExecutor() {
	}

	/**
	 * See parent class description
	 */
	@Override
    protected List<String> getCommandList() {
		List<String> command = new ArrayList<String>();

		String javaBin = System.getProperty("java.home") 
                        + File.separator + "bin" + File.separator + "java";

		File currentJar = null;
		try {
			currentJar = new File(Test.class.
					getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e1) {

			LoggingUtils.log(Level.SEVERE,
					"Unable to find Java.exe on Windows .getCommandList(): " + e1.getMessage(),
					e1);
			return command;
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE,
					"PlatformCommandExecutor.restartPlayer()", ex);
			return command;
		}

		LoggingUtils.logStart("platformCommandExecutor in getCommandList()");
		LoggingUtils.log("Restart DMB on Windows");
		LoggingUtils.trace(currentJar.getName());
		LoggingUtils.trace("-Xms" + Preference.getInstance().getMemorySize()
				+ "M");

		// Only a jar can be relaunched with -jar, so running from a class directory returns an
		// empty list.
		if (!currentJar.getName().endsWith(".jar")) {
			LoggingUtils.log(currentJar.getPath() + " is not a jar file");
			return command;
		}
		// The java and jar paths are wrapped in double quotes; with java.home C:\jre this gives
		// "C:\jre\bin\java". A memory size of 512 yields -Xms512M and -Xmx512M, fixing the heap at
		// that size.
		command.add("\"" + javaBin + "\"");
		command.add("-Dvlcj.check=no");
		command.add("-Xms" + Preference.getInstance().getMemorySize() + "M");
		command.add("-Xmx" + Preference.getInstance().getMemorySize() + "M");
		command.add("-jar");
		command.add("\"" + currentJar.getPath() + "\"");
		LoggingUtils.log(command.toString());

		return command;
	}

	@Override
	public void restartComputer() {
		// shutdown /r asks Windows to reboot; its output is read through ProcessOutputFetcher and
		// logged, and any failure is only logged, never thrown to the caller.
		ProcessBuilder pb = new ProcessBuilder("shutdown", "/r");
		try {
			Process p = pb.start();

			ProcessOutputFetcher fetcher = new ProcessOutputFetcher();

			LoggingUtils.log("restartComputer on Windows");
			LoggingUtils.log(fetcher.getProcessOutput(p));
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE, "win restartComputer", e);

		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "win restartComputer", ex);
		}
	}
	
	@Override
	public void restartTeamViewer() {
		JarFileScriptRunner.exeScript("restart_teamviewer_win.bat");
	}
	
}
