/*
 * Supplies the Windows-specific command executor, Player upgrader and hardware info fetcher, and
 * is the factory PlatformObjectFactory.getInstance picks on WINDOWS. The constructor is private,
 * so getInstance is the only way to obtain it.
 */
package platform;

import platform.cmdexecutor.PlatformCommandExecutor;
import platform.cmdexecutor.WindowsPlatformCommandExecutor;
import platform.hwinfofetcher.HardwareInfoFetcher;
import platform.hwinfofetcher.WindowsHardwareInfoFetcher;
import platform.upgrader.PlayerUpgrader;
import platform.upgrader.WindowsPlayerUpgrader;

/**
 * Factory class for instantiating Windows-specific platform classes.
 */
public class WindowsPlatformObjectFactory extends PlatformObjectFactory {
	private static volatile WindowsPlatformObjectFactory _instance = null;

	public static WindowsPlatformObjectFactory getInstance() {
		if (_instance == null) {
			synchronized (WindowsPlatformObjectFactory.class) {
				if (_instance == null) {
					_instance = new WindowsPlatformObjectFactory();
				}
			}
		}

		return _instance;
	}

	private WindowsPlatformObjectFactory() {
	}

	/**
	 * @return a Windows platform command executor
	 */
	@Override
	public PlatformCommandExecutor getCommandExecutor() {
		// Returns the shared executor singleton, so any state it holds is the same across calls;
		// the upgrader and fetcher below are instead created fresh each time.
		return WindowsPlatformCommandExecutor.getInstance();
	}

	/**
	 * @return a Windows Player upgrader
	 */
	@Override
	public PlayerUpgrader getPlayerUpgrader() {
		return new WindowsPlayerUpgrader();
	}

	/**
	 * @return Windows specific HardwareInfoFetcher object.
	 */
	@Override
	public HardwareInfoFetcher getHardwareInfoFetcher() {
		return new WindowsHardwareInfoFetcher();
	}
}
