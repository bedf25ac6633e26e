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
		cancleTimer();
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis > futureTime) {
			performUpadtes();
		} else {
			long waitingTimeInMillis = futureTime - currentTimeMillis;
			timer=new Timer();
	        timer.schedule(new UpgradePlayerTask(), waitingTimeInMillis);
			SysLogger.info("waiting time: " + waitingTimeInMillis);
		}
	}
	
	class UpgradePlayerTask extends TimerTask {
        public void run() {
            performUpadtes();
        }
    }
	
	public void performUpadtes() {
        SysLogger.info("swap content thread start"); 
    	Thread swapContentThread = new SwapContentThread();
    	swapContentThread.setName("SwapContentThread");
    	swapContentThread.start();
	}

	public void cancleTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

}
