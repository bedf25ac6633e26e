/*
 * Reports the box's local clock to the update endpoint at a fixed pace. run loops forever:
 * syncTime formats the current time and posts it with the box token as reqtype=TimeSync, then the
 * thread sleeps for interval. A failed post is logged and the loop keeps going.
 */
package threads;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import net.HttpPostConnector;

import util.LoggingUtils;

/**
 * This Thread implementation will help us to send times in interval based on
 * the interval set
 */
public class TimeSync extends Thread {

	/**
	 * Pause between posts in milliseconds; main uses 100000, i.e. 100 seconds.
	 */
	private long interval;

	public TimeSync(long interval) {
		this.interval = interval;
	}

	@Override
	public void run() {
		while (true) {
			syncTime();
			try {
				// An interrupt only ends this sleep early; the loop carries on.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
			}

		}
	}

	public void syncTime() {
		String cdate = getCurrentDate();
		
		if(cdate == null){
			return;
		}

		String classMethod = "threads .TimeSync in syncTime() method ";

		try {
			HttpPostConnector c = new HttpPostConnector(new URL("https://www.player-updates.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=TimeSync" + "&boxdate=" + cdate);
			c.post();

		} catch (MalformedURLException ex) {
			LoggingUtils.log(Level.SEVERE, ex.getMessage() + classMethod, ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			LoggingUtils.log(Level.SEVERE, "Creating error in sending ticket, Error in postUpdateComplete " + classMethod, ex);
		}
	}

	private String getCurrentDate() {
		// Zero-padded 24-hour text in the default time zone, the form sent as boxdate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date resultdate = new Date();
		return sdf.format(resultdate);
	}

	public static void main(String args[]) {
		new TimeSync(100000).start();
	}

}
