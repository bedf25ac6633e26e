/*
 * Chooses, once, which platform-specific factory the program uses and exposes the three creation
 * methods each one implements. getInstance reads the cached Platform value and stores the matching
 * subclass singleton, so callers work only through this abstract type.
 */
package platform;

import platform.cmdexecutor.PlatformCommandExecutor;
import platform.hwinfofetcher.HardwareInfoFetcher;
import platform.upgrader.PlayerUpgrader;

/**
 * This class determines the platform type and instantiates the
 * platform-specific classes.
 */
public abstract class PlatformObjectFactory {
	private static volatile PlatformObjectFactory _instance = null;

	public static PlatformObjectFactory getInstance() {
		if (_instance == null) {
			synchronized (PlatformObjectFactory.class) {
				if (_instance == null) {
					PlatformObjectFactory classFactory = null;

					switch (Platform.getPlatform()) {
						case WINDOWS :
							classFactory = WindowsPlatformObjectFactory.getInstance();
							break;

						case MAC :
							classFactory = MacPlatformObjectFactory.getInstance();
							break;

						case LINUX :
							classFactory = LinuxPlatformObjectFactory.getInstance();
							break;

						// For OTHER no factory exists: the message is printed and null is stored,
						// so getInstance returns null and each later call runs this check again.
						default :
							System.err.println("Unknown operating system.");
					}
					_instance = classFactory;
				}
			}
		}

		return _instance;
	}

	public abstract PlatformCommandExecutor getCommandExecutor();

	public abstract PlayerUpgrader getPlayerUpgrader();

	public abstract HardwareInfoFetcher getHardwareInfoFetcher();
}
