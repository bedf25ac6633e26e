/*
 * Schedules a PromotionThread built with null to run every 1000 ms, starting at once.
 */
package threads;

import java.util.Timer;

public class ThreadTest {
	public static void main(String[] args) {
		Timer timer = new Timer();
		timer.schedule(new PromotionThread(null), 0, 1000);
	}
}
