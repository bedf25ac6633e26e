/*
 * Holds the player's preferences as one shared instance. getInstance loads it from the preferences
 * XML file, falls back to the .bak copy, and otherwise builds it from defaults. save writes the
 * XML and then copies it to the .bak file, so the backup matches the last successful save.
 * Registered views are notified on the Swing event thread. getRestartDuration turns a day code and
 * an HH:mm:ss time into the milliseconds until a scheduled restart.
 */
package model;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import util.IModel;
import util.IView;
import util.LoggingUtils;
import util.PlayerUtilities;

public class BackupPreference implements IModel {
	/**
	 * Suffix added to Settings.PREFERENCES_XML to name the backup copy that save writes and
	 * getInstance falls back on.
	 */
	private static final String BACKUP_FILE_EXTENSION = ".bak";
	private static final int DEFAULT_MEMORY_SIZE = 512;
	private static final String DEFAULT_ROOT_PASSWORD = "CHANGE_ME";
	private static final int DEFAULT_UPDATE_FREQUENCY = 60;
	private static final double DEFAULT_SCALE = 0.3;
	private static final int DEFAULT_BOX_HEIGHT = 1920;
	private static final int DEFAULT_BOX_WIDTH = 1080;
	private static final int DEFAULT_BOX_ID = 0;
	
	/**
	 * Bounds that setScale clamps to: 0.05 is stored as 0.1 and 1.5 as 1.0.
	 */
	public static final double MIN_SCALE = 0.1;
	public static final double MAX_SCALE = 1.0;
	
	/**
	 * Default restart time; getRestartDuration separately falls back to 03:00:00 when it cannot
	 * parse the time it is given.
	 */
	public static final String DEFAULT_SCHEDULE_TIME = "03:00:00";
	/**
	 * Day code 1, which getRestartDuration reads as a one-day interval.
	 */
	public static final int DEFAULT_SCHEDULE_DAY = 1;

	private int boxID = DEFAULT_BOX_ID;
	private int playerWidth = DEFAULT_BOX_WIDTH;
	private int playerHeight = DEFAULT_BOX_HEIGHT;
	private double scale = DEFAULT_SCALE;
	private int updateCheckerFrequency = DEFAULT_UPDATE_FREQUENCY;
	private boolean ftpTransfer = true;
	private boolean debugEnabled = true;
	private boolean clearContentOnStartup ;
	private boolean resendContentOnStartup;
	private boolean checkUpdates = true;
	private boolean checkLogging = true;
	private boolean eheckEmailSending = true;
	private boolean sendPlaylistRecord = false;
	private boolean uploadLogs = false;

	private boolean zeroPauseTime ;

	private boolean transitionEnabled;

	private int numDaysToKeepLog;
	private String rootPassword ;

	/**
	 * Built lazily by getInstance; the field is public, so other code can also read or replace it
	 * directly.
	 */
	public static BackupPreference _instance;

	/**
	 * Replaced by initializeOnLoad every time getInstance creates the instance, so views never
	 * carry over from a loaded file.
	 */
	private List<IView> views;
	private int memorySize;
	
	
	private String scheduleTime;
	private int scheduleday;
	private boolean playerUpgraded;

	/**
	 * Private, so the class itself creates instances only through getInstance. Fields with no
	 * initializer get their defaults here, and the view list is created last.
	 */
	private BackupPreference() {
		this.resendContentOnStartup=false;
		this.clearContentOnStartup=false;
		this.zeroPauseTime=false;
		this.transitionEnabled = true;
		this.rootPassword=DEFAULT_ROOT_PASSWORD;
		this.memorySize=DEFAULT_MEMORY_SIZE;
		this.playerUpgraded=true;
		this.scheduleTime=DEFAULT_SCHEDULE_TIME;
		this.scheduleday=DEFAULT_SCHEDULE_DAY;
		
		initializeOnLoad();
	}

	/**
	 * Public because getInstance calls it again on an instance read from XML, replacing whatever
	 * view list that object holds.
	 */
	public void initializeOnLoad() {
		views = Collections.synchronizedList(new ArrayList<IView>());
	}

	public static synchronized BackupPreference getInstance() {
		if (_instance == null) {
			// Lookup order is main XML, then the .bak copy, then fresh defaults; a null result or
			// an object of another type falls through to the next step.
			Object obj = util.PlayerUtilities.getObjectFromXMLFile(Settings.PREFERENCES_XML);
			if (obj != null && obj instanceof BackupPreference) {
				_instance = (BackupPreference) obj;
			} else if (new File(Settings.PREFERENCES_XML + BACKUP_FILE_EXTENSION).exists()) {
				obj = PlayerUtilities.getObjectFromXMLFile(Settings.PREFERENCES_XML + BACKUP_FILE_EXTENSION);
				if (obj != null && obj instanceof BackupPreference) {
					System.out.println("loading backup preference file.");
					_instance = (BackupPreference) obj;
					// Loading from the backup sets this flag, so content is resent on the next
					// startup.
					_instance.setResendContentOnStartup(true);
				} else
					_instance = new BackupPreference();
			} else {
				_instance = new BackupPreference();
			}

			// Runs on every path; for a fresh instance it simply replaces the list the constructor
			// made.
			_instance.initializeOnLoad();
		}

		return _instance;
	}

	/**
	 * Returns true as soon as the main XML is written, even if copying it to the backup fails;
	 * that failure is only logged. Writing first and copying second keeps the backup equal to the
	 * last successful save.
	 */
	public synchronized boolean save() {
		if (util.PlayerUtilities.saveObjectToXMLFile(Settings.PREFERENCES_XML, this)) {
			/* Copy preference to backup preference file. */
			try {
				FileUtils.copyFile(new File(Settings.PREFERENCES_XML),
						new File(Settings.PREFERENCES_XML + BACKUP_FILE_EXTENSION));
			} catch (IOException e) {
				String classMethod = "model.Preference in .save()";
				LoggingUtils.logStart(classMethod);
				LoggingUtils.log(Level.SEVERE, "Error in copying preference.xml file  " + e.getMessage() + classMethod,e);e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}

	public int getBoxID() {
		return boxID;
	}

	public void setBoxID(int boxID) {
		this.boxID = boxID;
	}

	public int getPlayerWidth() {
		return playerWidth;
	}

	public void setPlayerWidth(int playerWidth) {
		this.playerWidth = playerWidth;
	}

	public int getPlayerHeight() {
		return playerHeight;
	}

	public void setPlayerHeight(int playerHeight) {
		this.playerHeight = playerHeight;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		if (scale < MIN_SCALE)
			this.scale = MIN_SCALE;
		else if (scale > MAX_SCALE)
			this.scale = MAX_SCALE;
		else
			this.scale = scale;
	}

	public int getUpdateCheckerFrequency() {
		return updateCheckerFrequency;
	}

	public void setUpdateCheckerFrequency(int updateCheckerFrequency) {
		this.updateCheckerFrequency = updateCheckerFrequency;
	}

	public boolean isFtpTransfer() {
		return ftpTransfer;
	}

	public void setFtpTransfer(boolean ftpTransfer) {
		this.ftpTransfer = ftpTransfer;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public boolean isZeroPauseTime() {
		return zeroPauseTime;
	}

	public void setZeroPauseTime(boolean zeroPauseTime) {
		this.zeroPauseTime = zeroPauseTime;
	}

	public boolean isTransitionEnabled() {
		return transitionEnabled;
	}

	public void setTransitionEnabled(boolean transitionEnabled) {
		this.transitionEnabled = transitionEnabled;
	}

	public boolean isClearContentOnStartup() {
		return clearContentOnStartup;
	}

	public void setClearContentOnStartup(boolean clearContentOnStartup) {
		this.clearContentOnStartup = clearContentOnStartup;
	}

	public boolean isResendContentOnStartup() {
		return resendContentOnStartup;
	}

	public void setResendContentOnStartup(boolean resendContentOnStartup) {
		this.resendContentOnStartup = resendContentOnStartup;
	}

	public boolean isCheckUpdates() {
		return checkUpdates;
	}

	public boolean isCheckLogging() {
		return checkLogging;
	}

	public void setCheckLogging(boolean checkLogging) {
		this.checkLogging = checkLogging;
	}

	public boolean isEheckEmailSending() {
		return eheckEmailSending;
	}

	public void setEheckEmailSending(boolean eheckEmailSending) {
		this.eheckEmailSending = eheckEmailSending;
	}

	public void setCheckUpdates(boolean checkUpdates) {
		this.checkUpdates = checkUpdates;
	}

	public boolean isSendPlaylistRecord() {
		return sendPlaylistRecord;
	}

	public void setSendPlaylistRecord(boolean sendPlaylistRecord) {
		this.sendPlaylistRecord = sendPlaylistRecord;
	}

	public boolean isUploadLogs() {
		return uploadLogs;
	}

	public void setUploadLogs(boolean uploadLogs) {
		this.uploadLogs = uploadLogs;
	}
	
	/**
	 * Day codes: 0 returns 0 at once, 2 means 7 days, 3 means 23 days, and any other value is used
	 * as a count of days. If the time has fewer than three parts, or a part is not a number, all
	 * three parts fall back to 03:00:00.
	 */
	public long getRestartDuration(int day, String scheduleTime){
		
		if(day==0){
			return 0;
		}
//		2 for week and 3 for month
		if(day==2){
			day= 7;
		}else if(day==3){
			day=23;
		}
		
		String[] array = scheduleTime.split(":");
		int hour = 3;
		int minutes =0;
		int second=0;
		try{
			hour = Integer.parseInt(array[0]);
			minutes =  Integer.parseInt(array[1]);
			second = Integer.parseInt(array[2]);
		}catch(Exception ex){
			hour =3;
			minutes = 0;
			second = 0;
		}
		
		
		
	     // current and custom are seconds since midnight, for the present moment and for the
	     // scheduled time on today's date.
	     Calendar calendar = Calendar.getInstance();
		 int current = (calendar.get(Calendar.HOUR_OF_DAY))*60*60+(calendar.get(Calendar.MINUTE))*60+(calendar.get(Calendar.SECOND));
	     
		 Calendar f=Calendar.getInstance();
		 f.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minutes, second);
	     int custom = (f.get(Calendar.HOUR_OF_DAY))*60*60+(f.get(Calendar.MINUTE))*60+(f.get(Calendar.SECOND));
	     
	     
	     
	     // Example: day 1, scheduled at 03:00:00, run at 01:00:00 gives differe = 3600 - 10800 =
	     // -7200, so milidate = 86400000 + 7200000 = 93600000 ms, which is 26 hours ahead.
	     int differe= current-custom; 
		 // The product is int arithmetic, so the day count must be 24 or less for it to fit; 23
		 // days gives 1,987,200,000 ms.
		 long milidate =  day*1000*60*60*24 - differe*1000;
		 System.out.println("milidate = "+milidate);
		 
		 // The predicted restart moment is only logged and printed; the caller gets the duration.
		 long added = calendar.getTimeInMillis()+milidate;
		 SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
		 Date resultdate = new Date(added);
		 
		 LoggingUtils.log(Level.SEVERE, "Player is scheduled to restart at "+sdf.format(resultdate));
		 System.out.println(sdf.format(resultdate));
		
		// For day counts of 1 or more milidate is always positive, because differe stays below
		// 86400 seconds; a negative result comes only from a negative day count, and abs returns
		// its size.
		return Math.abs(milidate);
	}
	
	/**
	 * Splits on colons without checking how many parts come back.
	 */
	public String[] getScheduleTime(String scheduleTime){
		
		return scheduleTime.split(":");
	}

	@Override
	public void addView(IView view) {
		// Holding the list's own lock keeps the contains check and the add together, so a view is
		// never added twice.
		synchronized (views) {
			if (!views.contains(view)) {
				views.add(view);
			}
		}
	}

	@Override
	public void removeView(IView view) {
		synchronized (views) {
			if (views.contains(view)) {
				views.remove(view);
			}
		}
	}

	@Override
	public void removeAllViews() {
		synchronized (views) {
			try {
				views.clear();
			} catch (Exception e) {
				System.out.println("Exception in clearing views from preference.java removeallviews()");
			}
		}
	}

	private void notifyLinuxBrowserViews() {
		for (IView view : views) {
			view.updateView(this, null);
		}
	}

	@Override
	public void notifyViews() {
		// Views are notified on the Swing event thread, with this preference object as the model.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Iterating a synchronized list requires holding its lock; otherwise an add or
				// remove on another thread could interrupt the loop.
				synchronized (views) {
					for (IView view : views) {
						view.updateView(BackupPreference.this, null);
					}
				}
			}
		});
	}

	public int getNumDaysToKeepLog() {
		return numDaysToKeepLog;
	}

	public void setNumDaysToKeepLog(int numDaysToKeepLog) {
		this.numDaysToKeepLog = numDaysToKeepLog;
	}

	public String getRootPassword() {
		// A null password is replaced by the default and stored back, so later reads return the
		// default too.
		if(rootPassword==null){
			this.rootPassword=DEFAULT_ROOT_PASSWORD;
		}
		return rootPassword;
	}

	public int getMemorySize() {
		// Raises a stored value below 256, such as one read from a file, to 256 before returning
		// it.
		if( memorySize<256){
			setMemorySize(256);
		}
		return memorySize;
	}

	public void setMemorySize(int memorySize) {
		// 256 is the floor: 100 is stored as 256, and 1024 is stored unchanged.
		if(memorySize<=256){
			this.memorySize=256;
		}
		else{
			this.memorySize = memorySize;	
		}
		
	}

	public boolean isPlayerUpgraded() {
		return playerUpgraded;
	}

	public void setPlayerUpgraded(boolean playerUpgraded) {
		this.playerUpgraded = playerUpgraded;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

	public int getScheduleday() {
		return scheduleday;
	}

	public void setScheduleday(int scheduleday) {
		this.scheduleday = scheduleday;
	}

	
	

}
