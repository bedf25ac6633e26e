/*
 * Takes a snapshot of JVM heap figures and the current time when constructed, storing them as
 * strings for the getters.
 */
package util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PlayerResourceUsage {
	private String memoryUsage;
	private String memoryPercentage;
	private String cdateTime;

	private String totalmemory;

	/**
	 * All fields are filled here, so a new object is needed for fresh figures.
	 */
	public PlayerResourceUsage() {
		processruntimeEnvironment();
	}

	private void processruntimeEnvironment() {
		Runtime runtime = Runtime.getRuntime();
		// Memory figures in megabytes
		long _total_m = runtime.totalMemory() / 1048576;
		// Example: total 256 MB and free 64 MB give usage 192 and percent 75. Integer division
		// truncates each figure, and a total under 1 MB makes the percent step divide by zero.
		long _free_m = runtime.freeMemory() / 1048576;
		long _usage_m = _total_m - _free_m;
		long _percent_m = _usage_m * 100 / _total_m;

		setTotalmemory(String.valueOf(_total_m));
		setMemoryUsage(String.valueOf(_usage_m));
		setMemoryPercentage(String.valueOf(_percent_m));

		// The pattern shows the month as a short name in the default locale.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		setCdateTime(dateFormat.format(cal.getTime()));
	}

	public String getMemoryUsage() {
		return this.memoryUsage;
	}

	public void setMemoryUsage(String memoryUsage) {
		this.memoryUsage = memoryUsage;
	}

	public String getMemoryPercentage() {
		return this.memoryPercentage;
	}

	public void setMemoryPercentage(String memoryPercentage) {
		this.memoryPercentage = memoryPercentage;
	}

	public String getCdateTime() {
		return this.cdateTime;
	}

	public void setCdateTime(String cdateTime) {
		this.cdateTime = cdateTime;
	}

	public String getTotalmemory() {
		return this.totalmemory;
	}

	public void setTotalmemory(String totalmemory) {
		this.totalmemory = totalmemory;
	}

	public static void main(String[] args) {
		new PlayerResourceUsage();

	}


}
