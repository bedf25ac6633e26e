/*
 * Starts a SwapContentThread either at once or at a given wall-clock time in epoch milliseconds.
 * setTimer first cancels any pending timer, so only the latest schedule fires.
 */
package object;

import java.util.Timer;
import java.util.TimerTask;

import threads.SwapContentThread;

import util.SysLogger;

/*
 * Timer class to start swapContentThread
 */
public class SwapContentTimerObject {
	private Timer timer;
	
	public SwapContentTimerObject() {
		// do nothing
	}
	
	public void setTimer(long futureTime) {
		cancelTimer();
		long currentTimeMillis = System.currentTimeMillis();
		// Example: a futureTime 5000 ms in the past starts the thread immediately. An equal time
		// goes to the else branch and is scheduled with zero delay.
		if (currentTimeMillis > futureTime) {
			performUpdates();
		} else {
			long waitingTimeInMillis = futureTime - currentTimeMillis;
			timer=new Timer();
	        timer.schedule(new UpgradePlayerTask(), waitingTimeInMillis);
			SysLogger.info("waiting time: " + waitingTimeInMillis);
		}
	}
	
	class UpgradePlayerTask extends TimerTask {
        public void run() {
            performUpdates();
        }
    }
	
	public void performUpdates() {
        SysLogger.info("swap content thread start"); 
    	// Each call starts a fresh thread, so a timer firing and a direct call can run swaps side
    	// by side.
    	Thread swapContentThread = new SwapContentThread();
    	swapContentThread.setName("SwapContentThread");
    	swapContentThread.start();
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

}
