/*
 * Every interval milliseconds, this daemon thread counts the screen devices of the local graphics
 * environment and, when the count differs from the last one, asks the platform's command executor
 * to restart the player.
 */
package threads;

import java.awt.GraphicsEnvironment;

import platform.PlatformObjectFactory;
import util.SysLogger;

/**
 * Watches the number of screens and restarts the player when it changes.
 */
public class ScreenConnectionThread extends Thread {

	private int interval;

	public ScreenConnectionThread(int interval) {
		this.interval = interval;
		setName("ScreenConnection");
		setDaemon(true);
	}

	@Override
	public void run() {
		int screens = countScreens();
		while (!isInterrupted()) {
			try {
				// An interrupt during the sleep ends the thread at once; the loop test only
				// catches an interrupt that arrives while the screens are counted.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
			int now = countScreens();
			if (now != screens) {
				SysLogger.warn("Number of screens changed from " + screens + " to " + now + ", restarting the player");
				screens = now;
				PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
			}
		}
	}

	private int countScreens() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}
}
