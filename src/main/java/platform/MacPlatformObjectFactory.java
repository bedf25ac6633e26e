/*
 * Supplies the Mac-specific command executor, Player upgrader and hardware info fetcher, and is
 * the factory PlatformObjectFactory.getInstance picks when the platform is MAC. The executor comes
 * from its shared singleton; upgraders and fetchers are new objects on every call.
 */
package platform;

import platform.cmdexecutor.MacPlatformCommandExecutor;
import platform.cmdexecutor.PlatformCommandExecutor;
import platform.hwinfofetcher.HardwareInfoFetcher;
import platform.hwinfofetcher.MacHardwareInfoFetcher;
import platform.upgrader.MacPlayerUpgrader;
import platform.upgrader.PlayerUpgrader;

/**
 * Factory class for instantiating Mac-specific platform classes.
 */
public class MacPlatformObjectFactory extends PlatformObjectFactory {
	private static volatile MacPlatformObjectFactory _instance = null;

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * second check stops two racing threads from each constructing one.
	 */
	public static MacPlatformObjectFactory getInstance() {
		if (_instance == null) {
			synchronized (MacPlatformObjectFactory.class) {
				if (_instance == null) {
					_instance = new MacPlatformObjectFactory();
				}
			}
		}

		return _instance;
	}

	private MacPlatformObjectFactory() {
	}

	/**
	 * @return a Mac platform command executor
	 */
	@Override
	public PlatformCommandExecutor getCommandExecutor() {
		return MacPlatformCommandExecutor.getInstance();
	}

	/**
	 * @return a Mac Player upgrader
	 */
	@Override
	public PlayerUpgrader getPlayerUpgrader() {
		return new MacPlayerUpgrader();
	}

	/**
	 * @return Mac specific HardwareInfoFetcher object.
	 */
	@Override
	public HardwareInfoFetcher getHardwareInfoFetcher() {
		return new MacHardwareInfoFetcher();
	}
}
