package platform.cmdexecutor;

import java.io.IOException;
import java.util.logging.Level;

import scripts.JarFileScriptRunner;

import util.LoggingUtils;

/**
 * The class {@code LinuxPlatformCommandExecutor} contains command execution
 * code for Linux (i.e. to restart the machine or TeamViewer).
 */
public class LinuxPlatformCommandExecutor extends PlatformCommandExecutor {

	/**
	 * Volatile makes the double-checked locking below publish a complete object.
	 */
	private static volatile LinuxPlatformCommandExecutor _instance = null;

	/**
	 * @return singleton instance of this LinuxPlatformCommandExecutor class.
	 */
	public static LinuxPlatformCommandExecutor getInstance() {
		if (_instance == null) {
			synchronized (LinuxPlatformCommandExecutor.class) {
				if (_instance == null) {
					_instance = new LinuxPlatformCommandExecutor();
				}
			}
		}
		return _instance;
	}

	private LinuxPlatformCommandExecutor() {
	}

	/**
	 * See parent method description.
	 */
	@Override
	public void restartComputer() {
		// The same script name is used by the Mac executor; JarFileScriptRunner resolves and runs
		// it.
		JarFileScriptRunner.exeScript("reboot_machine.sh");
	}

	@Override
	public void restartTeamViewer() {
		// Linux does not override restartPlayer(), so the base jar-relaunch path applies here.
		JarFileScriptRunner.exeScript("restart_teamviewer_linux.sh");
	}

	@Override
	public void setVolume(int volume) {
		try {
			Runtime.getRuntime().exec(new String[] { "amixer", "-q", "set", "Master", volume + "%" });
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE, "Cannot set the volume with amixer", e);
		}
	}
}
