package platform.cmdexecutor;

import scripts.JarFileScriptRunner;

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
}
