/*
 * Supplies the Linux-specific command executor, Player upgrader and hardware info fetcher behind
 * the PlatformObjectFactory type, and is itself a lazily created singleton that
 * PlatformObjectFactory.getInstance picks when the platform is LINUX. The command executor is
 * shared through its own singleton, while every upgrader or fetcher request builds a new object.
 */
package platform;

import platform.cmdexecutor.LinuxPlatformCommandExecutor;
import platform.cmdexecutor.PlatformCommandExecutor;
import platform.hwinfofetcher.HardwareInfoFetcher;
import platform.hwinfofetcher.LinuxHardwareInfoFetcher;
import platform.upgrader.LinuxPlayerUpgrader;
import platform.upgrader.PlayerUpgrader;

/**
 * Factory class for instantiating Linux-specific platform classes.
 */
public class LinuxPlatformObjectFactory extends PlatformObjectFactory {
    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed factory.
     */
    private static volatile LinuxPlatformObjectFactory _instance = null;

    public static LinuxPlatformObjectFactory getInstance() {
        if (_instance == null) {
            synchronized (LinuxPlatformObjectFactory.class) {
                if (_instance == null)
                    _instance = new LinuxPlatformObjectFactory();
            }
        }

        return _instance;
    }

    private LinuxPlatformObjectFactory() {
    }

    /**
     * @return a Linux platform command executor
     */
    @Override
    public PlatformCommandExecutor getCommandExecutor() {
        return LinuxPlatformCommandExecutor.getInstance();
    }

    /**
     * @return a Linux Player upgrader
     */
    @Override
    public PlayerUpgrader getPlayerUpgrader() {
        return new LinuxPlayerUpgrader();
    }

    /**
     * @return Linux specific HardwareInfoFetcher object.
     */
    @Override
    public HardwareInfoFetcher getHardwareInfoFetcher() {
        return new LinuxHardwareInfoFetcher();
    }
}
