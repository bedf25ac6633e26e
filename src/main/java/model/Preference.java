package model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import model.time.RestartTimerTask;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import platform.Platform;

import util.IModel;
import util.IView;
import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

/**
 * This is the model for application preferences.
 */
public class Preference implements IModel
{
    ////////////////////////////////////////////////////////////////////////////////////
    // Statics
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * File extension for backup preference file.
     */
    private static final String BACKUP_FILE_EXTENSION = ".bak";
    
    /**
     * Default memory size.
     */
    private static final int DEFAULT_MEMORY_SIZE = 512;
    
    /**
     * Default root password for the system.
     */
    private static final String DEFAULT_ROOT_PASSWORD = "<ROOT_PASSWORD>";

    /**
     * The default update checker frequency.
     */
    private static final int DEFAULT_UPDATE_FREQUENCY = 60;

    /**
     * The default display size scale.
     */
    private static final double DEFAULT_SCALE = 1;

    /**
     * The default left position for the box.
     */
    private static final int DEFAULT_BOX_LEFT = 0;

    /**
     * The default top position for the box.
     */
    private static final int DEFAULT_BOX_TOP = 0;

    /**
     * The default width of the box.
     */
    public static final int DEFAULT_BOX_WIDTH = 1080;

    /**
     * The default height of the box.
     */
    public static final int DEFAULT_BOX_HEIGHT = 1080;

    /**
     * The default box identifier.
     */
    private static final BigInteger DEFAULT_BOX_ID = BigInteger.valueOf(0);

    /**
     * The minimum scale that the user can select.
     */
    public static final double MIN_SCALE = .1;

    /**
     * The maximum scale that the user can select.
     */
    public static final double MAX_SCALE = 1;

    /**
     * Default time for restarting the player.
     */
    public static final String DEFAULT_SCHEDULE_TIME = "03:00:00";

    public static final int DEFAULT_SCHEDULE_DAY = 1;

    public static final int MEDIA_PLAYER_VLC = 10;

    public static final int MEDIA_PLAYER_WINDOWS = 11;

    public static final int DEFAULT_SCHEDULE_BASE = 1;

    public static final int DEFAULT_SCHEDULE_HOUR = 6;

    public static final int DEFAULT_SCHEDULE_MIN = 3;

    public static final int DEFAULT_SCHEDULE_UPDATE_HOUR = 6;

    public static final int DEFAULT_SCHEDULE_UPDATE_MIN = 21;

    ////////////////////////////////////////////////////////////////////////////////////
    // Instance members
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * This is the box identifier.
     */
    private BigInteger boxID;

    /**
     * This is the player width.
     */
    private int playerWidth;

    /**
     * This is the player height.
     */
    private int playerHeight;

    /**
     * This is the player left position.
     */
    private int playerLeft;

    /**
     * This is the player top position.
     */
    private int playerTop;

    /**
     * This is the player scale ratio.
     */
    private double scale;

    /**
     * This is the update checker frequency.
     */
    private int updateCheckerFrequency;

    /**
     * This tells us whether the player will transfer via FTP.
     */
    private boolean ftpTransfer;

    /**
     * This tells us whether the debugging should be on.
     */
    private boolean debugEnabled;
    
    /**
     * This tells us whether the content should be cleared on startup.
     */
    private boolean clearContentOnStartup;

    /**
     * This tells us whether the content should be sent to the player on startup.
     */
    private boolean resendContentOnStartup;

    /**
     * Tells us whether to check software updates.
     */
    private boolean checkUpdates;

    /**
     * Tells us whether to check Logging updates.
     */
    private boolean checkLogging;

    /**
     * Tells us whether to check Email sending.
     */
    private boolean eheckEmailSending;

    /**
     * Tells us whether to send playlist records or not.
     */
    private boolean sendPlaylistRecord;

    /**
     * Tells us whether to upload logs.
     */
    private boolean uploadLogs;

    /**
     * Tells us whether the pause time should be set to zero at all times.
     */
    private boolean zeroPauseTime;

    /**
     * Tells us whether the transition is allowed for slide shows.
     */
    private boolean transitionEnabled;

    /**
     * Number of days to keep log.
     */
    private int numDaysToKeepLog;
    
    /**
     * Root password for the system.
     */
    private String rootPassword;

    /**
     * Media player engine in use.
     */
    private int mediaPlayer;

    /**
     * Stores the instance to this class.
     */
    volatile private static Preference _instance;

    /**
     * The views.
     */
    private List <IView> views;
    
    /**
     * Holds memory size to be used while starting the application.
     */
    private int memorySize;
    
    /**
     * Scheduled time for restart.
     */
    private String scheduleTime;
    
    /**
     * Scheduled day for restart.
     */
    private int scheduleday;
    
    /**
     * Tells whether player is being upgraded.
     */
    private boolean playerUpgraded;

    /**
     * Use for countdown timer tune.
     */
    private int countdownTimerTune=0;
    
    public static final int FIRSTCYCLEPAUSETIME_DEFAULT = 200;
    
    /**
     * Time the first slide will be paused in mili seconds.
     */
    private int firstCyclePauseTime = FIRSTCYCLEPAUSETIME_DEFAULT;

	/**
	 * Scheduled time for hour
	 */
	private int scheduleHour;

	/**
	 * Scheduled time for minutes
	 */
	private int scheduleMin;
    
    /**
     * Scheduled update time for hour
     */
    private int scheduleUpdateHour;

    /**
     * Scheduled update time for minutes
     */
    private int scheduleUpdateMin;
    
    /**
     * Log Level
     */
    private static final int DEFAULT_LOGLEVEL = 2;
    private int logLevel = DEFAULT_LOGLEVEL;
    
    private static final int VIDEO_MAX_WIDTH_DEFAULT = 1280;
    private static final int VIDEO_MAX_HEIGHT_DEFAULT = 720;
    private int maxVideoWidth = VIDEO_MAX_WIDTH_DEFAULT;
    private int maxVideoHeight = VIDEO_MAX_HEIGHT_DEFAULT;
    
    private int boxWidth = 0;
    private int boxHeight = 0;

    private int wmpTune = 0;
    private int wmpTuneTime = 0;
    
    private boolean isLoadImageFromDist = false;
    
    /**
     * Version of the player
     */
    private String version;
    private String osbit;
    
    private String versionToUpgrade;

    public String getVersionToUpgrade() {
		return versionToUpgrade;
	}

	public void setVersionToUpgrade(String versionToUpgrade) {
		this.versionToUpgrade = versionToUpgrade;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion() {
		  DecimalFormat decimalFormat = new DecimalFormat("0.00");
          // Produces a version string with two decimals and a trailing space.
          version = decimalFormat.format(Settings.VERSION) + " ";
	}

	public String getosbit()
	{
		return osbit;
	}

	public void setosbit()
	{
		// The OS bit string is fixed. It is not detected from the running system.
		osbit = Settings.OSSETUP;
	}
    
	public boolean isLoadImageFromDist() {
		return isLoadImageFromDist;
	}

	public void setLoadImageFromDist(boolean isLoadImageFromDist) {
		this.isLoadImageFromDist = isLoadImageFromDist;
	}

	public int getWmpTuneTime() {
		// Zero or negative means no value is set, and 5400 is returned in its place. The field
		// itself is not changed.
		if(wmpTuneTime<=0)
			return 5400;
		return wmpTuneTime;
	}

	public void setWmpTuneTime(int wmpTuneTime) {
		this.wmpTuneTime = wmpTuneTime;
	}

	public int getWmpTune() {
		return this.wmpTune;
	}

	public void setWmpTune(int wmpTune) {
		this.wmpTune = wmpTune;
	}
	
	public int getBoxWidth() {
		return boxWidth;
	}

	public void setBoxWidth(int boxWidth) {
		this.boxWidth = boxWidth;
		// a positive box width also becomes the player width
		if(boxWidth>0)
			playerWidth = boxWidth;
	}

	public int getBoxHeight() {
		return boxHeight;
	}

	public void setBoxHeight(int boxHeight) {
		this.boxHeight = boxHeight;
		// a positive box height also becomes the player height
		if(boxHeight>0)
			playerHeight = boxHeight;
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

	public int getMaxVideoWidth() {
		// Zero or negative falls back to 1280 on read, without changing the field.
		if(maxVideoWidth<=0)
			return VIDEO_MAX_WIDTH_DEFAULT;
		return maxVideoWidth;
	}

	public void setMaxVideoWidth(int maxVideoWidth) {
		this.maxVideoWidth = maxVideoWidth;
	}

	public int getMaxVideoHeight() {
		// Zero or negative falls back to 720 on read, without changing the field.
		if(maxVideoHeight<=0)
			return VIDEO_MAX_HEIGHT_DEFAULT;
		return maxVideoHeight;
	}

	public void setMaxVideoHeight(int maxVideoHeight) {
		this.maxVideoHeight = maxVideoHeight;
	}   
    
    public int getLogLevel() {
    	// A level of 0 is replaced by the default of 2 and stored.
    	if(this.logLevel==0)
    		this.logLevel = DEFAULT_LOGLEVEL;
		return this.logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
		// The field is assigned first, so the logger call afterwards runs with the new level
		// already in place.
		SysLogger.setLogLevel();
	}

	/**
     * Private constructor for singleton.
     */
    private Preference()
    {
        this.boxID = DEFAULT_BOX_ID;
        // These defaults apply only when no saved file could be loaded. A loaded file keeps its
        // own values.
        this.playerLeft = DEFAULT_BOX_LEFT;
        this.playerTop = DEFAULT_BOX_TOP;
        this.playerWidth = DEFAULT_BOX_WIDTH;
        this.playerHeight = DEFAULT_BOX_HEIGHT;
        this.scale = DEFAULT_SCALE;
        this.updateCheckerFrequency = DEFAULT_UPDATE_FREQUENCY;
        this.ftpTransfer = true;
        this.debugEnabled = true;
        this.checkUpdates = true;
        this.checkLogging = true;
        this.eheckEmailSending = false;
        this.sendPlaylistRecord = false;
        this.uploadLogs = false;
        this.resendContentOnStartup = false;
        this.clearContentOnStartup = false;
        this.zeroPauseTime = false;
        this.transitionEnabled = true;
        this.rootPassword = DEFAULT_ROOT_PASSWORD;
        this.mediaPlayer = MEDIA_PLAYER_WINDOWS;
        this.memorySize = DEFAULT_MEMORY_SIZE;
        this.playerUpgraded = true;
        this.scheduleTime = DEFAULT_SCHEDULE_TIME;
        this.scheduleday= DEFAULT_SCHEDULE_DAY;
        this.scheduleHour = DEFAULT_SCHEDULE_HOUR;
        this.scheduleMin = DEFAULT_SCHEDULE_MIN;
        this.scheduleUpdateHour = DEFAULT_SCHEDULE_UPDATE_HOUR;
        this.scheduleUpdateMin = DEFAULT_SCHEDULE_UPDATE_MIN;
        
		// Linux starts with the reboot flag set. Other platforms start with it cleared.
		if (Platform.getPlatform() == Platform.LINUX) {
			isReboot = true;
		}
        
        setVersion();
        
        // Sets up the view list for instances built with this constructor. getInstance calls it
        // again after loading.
        initializeOnLoad();
    }

    /**
     * Getter for the countdownTimerTune.
     * 
     * @return The countdownTimerTune.
     */
    public int getCountdownTimerTune()
    {
        return countdownTimerTune;
    }

    /**
     * Setter for the countdownTimerTune.
     * 
     * @param countdownTimerTune
     *            The new countdownTimerTune to set.
     */
    public void setCountdownTimerTune(int countdownTimerTune)
    {
        this.countdownTimerTune = countdownTimerTune;
    }
    
	/**
	 * Getter for the first Cycle Pause Time. The values 0 and 2000 are
	 * replaced by the default.
	 * 
	 * @return the firstCyclePauseTime
	 */
	public int getFirstCyclePauseTime() {
		// A stored 0 or 2000 is replaced by the default of 200 ms and written back. Every other
		// value, including negatives, is returned unchanged.
		if (firstCyclePauseTime == 0 || firstCyclePauseTime == 2000)
			firstCyclePauseTime = FIRSTCYCLEPAUSETIME_DEFAULT;
		return firstCyclePauseTime;
	}

	/**
	 * Setter for the first Cycle Pause Time.
	 * 
	 * @param firstCyclePauseTime
	 *            the time before to switch the slide to the second slide
	 */
	public void setFirstCyclePauseTime(int firstCyclePauseTime) {
		this.firstCyclePauseTime = firstCyclePauseTime;
	}

    /**
     * This initializes the instance on load.
     */
    public void initializeOnLoad()
    {
        this.views = Collections.synchronizedList(new ArrayList <IView> ());
    }

    /**
     * Gets the single instance to this class.
     * 
     * @return The single instance.
     */
    public synchronized static Preference getInstance()
    {
        if (_instance == null)
        {
            // Try the primary preference file first. Anything that fails to load or is not a
            // Preference falls through to the backup copy, and then to a fresh default instance.
            Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.PREFERENCES_XML);

            if (obj != null && obj instanceof Preference)
            {
                _instance = (Preference) obj;
            }
            else
            {
                File fileBk = new File(Settings.BK_PREFERENCES_XML);

                // The backup is read only when the file exists. A missing backup goes straight to
                // defaults.
                if (fileBk.exists())
                {
                    obj = PlayerUtilities.getObjectFromXMLFile(Settings.BK_PREFERENCES_XML);
                    if (obj != null && obj instanceof Preference)
                    {
                        System.out.println("loading backup preference file.");
                        _instance = (Preference) obj;
                        // A preferences object restored from the backup asks for the content to be
                        // sent again on startup.
                        _instance.setResendContentOnStartup(true);
                    }
                    else
                        _instance = new Preference();
                }
                else
                    _instance = new Preference();
            }
            // Runs on every path, including a deserialized instance, so the view list always
            // starts as a new, empty synchronized list.
            _instance.initializeOnLoad();
        }
        return _instance;
    }

    /**
     * This persist the information in this class to the cached file.
     * 
     * @return Whether save was successful or not.
     */
    synchronized public boolean save()
    {
        // If we successfully persist then copy the preferences to the backup.
        if (PlayerUtilities.saveObjectToXMLFile(Settings.PREFERENCES_XML, this))
        {
            try
            {
                FileUtils.copyFile(new File(Settings.PREFERENCES_XML),
                        new File(Settings.BK_PREFERENCES_XML));
            }
            catch (IOException e)
            {
                String classMethod = "model.Preference in .save()";
                LoggingUtils.logStart(classMethod);

                LoggingUtils.log(Level.SEVERE,
                        "Error in copying preference.xml file  " + e.getMessage() + classMethod, e);
                e.printStackTrace();
            }
            // Still returns true when the backup copy fails, because the primary file was saved. A
            // copy failure is only logged.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the value of the boxID property.
     * 
     * @return The boxID.
     */
    public BigInteger getBoxID()
    {
        return boxID;
    }

    /**
     * Setter for the boxID property.
     * 
     * @param boxID
     *            The new boxID to set.
     */
    public void setBoxID(BigInteger boxID)
    {
        this.boxID = boxID;
    }

    /**
     * Getter for the player left property.
     * 
     * @return The player left.
     */
    public int getPlayerLeft()
    {
        return playerLeft;
    }

    /**
     * Setter for the player left property.
     * 
     * @param playerLeft
     *            The new player left to set.
     */
    public void setPlayerLeft(int playerLeft)
    {
        this.playerLeft = playerLeft;
    }

    /**
     * Getter for the player top property.
     * 
     * @return The player top.
     */
    public int getPlayerTop()
    {
        return playerTop;
    }

    /**
     * Setter for the player top property.
     * 
     * @param playerTop
     *            The new player top to set.
     */
    public void setPlayerTop(int playerTop)
    {
        this.playerTop = playerTop;
    }

    /**
     * Getter for the scale property.
     * 
     * @return The scale.
     */
    public double getScale()
    {
        return scale;
    }

    /**
     * Setter for the scale property. Here we also validate the value does not go beyond the
     * min and max values.
     * 
     * @param scale
     *            The new scale to set.
     */
    public void setScale(double scale)
    {
        // Values are clamped to the range 0.1 to 1. For example, 0.05 becomes 0.1 and 1.5 becomes
        // 1.
        if (scale < MIN_SCALE)
        {
            this.scale = MIN_SCALE;
        }
        else if (scale > MAX_SCALE)
        {
            this.scale = MAX_SCALE;
        }
        else
        {
            this.scale = scale;
        }
    }

    /**
     * Getter for the updateCheckerFrequency property.
     * 
     * @return The updateCheckerFrequency.
     */
    public int getUpdateCheckerFrequency()
    {
        return updateCheckerFrequency;
    }

    /**
     * Setter for the updateCheckerFrequency property.
     * 
     * @param updateCheckerFrequency
     *            The new updateCheckerFrequency to set.
     */
    public void setUpdateCheckerFrequency(int updateCheckerFrequency)
    {
        this.updateCheckerFrequency = updateCheckerFrequency;
    }

    /**
     * Getter for the ftpTransfer property.
     * 
     * @return The ftpTransfer property.
     */
    public boolean isFtpTransfer()
    {
        return ftpTransfer;
    }

    /**
     * Setter for the ftpTransfer property.
     * 
     * @param ftpTransfer
     *            Whether the ftpTransfer is allowed or not.
     */
    public void setFtpTransfer(boolean ftpTransfer)
    {
        this.ftpTransfer = ftpTransfer;
    }

    /**
     * Getter for the debugEnabled property.
     * 
     * @return The debugEnabled property.
     */
    public boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    /**
     * Setter for the debugEnabled property.
     * 
     * @param debugEnabled
     *            Whether the debugEnabled is allowed or not.
     */
    public void setDebugEnabled(boolean debugEnabled)
    {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Getter for the zero pause time property.
     * 
     * @return The zeroPauseTime property.
     */
    public boolean isZeroPauseTime()
    {
        return zeroPauseTime;
    }

    /**
     * Setter for the zeroPauseTime property.
     * 
     * @param zeroPauseTime
     *            Whether the zeroPauseTime is allowed or not.
     */
    public void setZeroPauseTime(boolean zeroPauseTime)
    {
        this.zeroPauseTime = zeroPauseTime;
    }

    /**
     * Getter for the transition property.
     * 
     * @return The transitionEnabled property.
     */
    public boolean isTransitionEnabled()
    {
        return transitionEnabled;
    }

    /**
     * Setter for the transitionEnabled property.
     * 
     * @param transitionEnabled
     *            Whether the transition is allowed or not.
     */
    public void setTransitionEnabled(boolean transitionEnabled)
    {
        this.transitionEnabled = transitionEnabled;
    }
    
	public boolean isClearContentOnStartup() {
		return this.clearContentOnStartup;
	}

	public void setClearContentOnStartup(boolean clearContentOnStartup) {
		this.clearContentOnStartup = clearContentOnStartup;
	}
    
    /**
     * @return the resendContentOnStartup
     */
    public boolean isResendContentOnStartup()
    {
        return resendContentOnStartup;
    }

	public void setResendContentOnStartup(boolean resendContentOnStartup) {
		this.resendContentOnStartup = resendContentOnStartup;
	}

	public boolean isCheckUpdates() {
		return checkUpdates;
	}

	/**
	 * @return the checkLogging
	 */
	public boolean isCheckLogging() {
		return checkLogging;
	}

	/**
	 * @param checkLogging
	 *            the checkLogging to set
	 */
	public void setCheckLogging(boolean checkLogging) {
		this.checkLogging = checkLogging;
	}

	/**
	 * @return the eheckEmailSending
	 */
	public boolean isEheckEmailSending() {
		return eheckEmailSending;
	}

	/**
	 * @param eheckEmailSending
	 *            the eheckEmailSending to set
	 */
	public void setEheckEmailSending(boolean eheckEmailSending) {
		this.eheckEmailSending = eheckEmailSending;
	}

	public void setCheckUpdates(boolean checkUpdates) {
		this.checkUpdates = checkUpdates;
	}

	/**
	 * @return the sendPlaylistRecord
	 */
	public boolean isSendPlaylistRecord() {
		return sendPlaylistRecord;
	}

	/**
	 * @param sendPlaylistRecord
	 *            the sendPlaylistRecord to set
	 */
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
	 * Schedules the repeating player restart.
	 * 
	 * @param day
	 *            The restart interval code: 0 means none, 2 means every 7
	 *            days, 3 means every 23 days, others are used as days
	 * @param time
	 *            The time of day for the restart in hh:mm:ss format
	 */
	public void scheduleRestart(int day, String time) {

		// Day code 0 means no restart is scheduled and no timer is created.
		if (day == 0)
			return;

		// Codes 2 and 3 map to 7 and 23 days. Any other value is used as a number of days, so 1
		// means daily.
		if (day == 2)
			day = 7;
		else if (day == 3)
			day = 23;
		int inhour = 3;
		int inmin = 0;
		int insecond = 0;
		// If the time is null, or any of the three parts is missing or not a number, the whole
		// time falls back to 03:00:00. A string like "04:30" also falls back, because the third
		// part is missing.
		try {
			String[] parsedTime = this.getScheduleTime(time);
			inhour = Integer.parseInt(parsedTime[0]);
			inmin = Integer.parseInt(parsedTime[1]);
			insecond = Integer.parseInt(parsedTime[2]);
		} catch (Exception ne)
		{
			inhour = 3;
			inmin = 0;
			insecond = 0;
		}

        System.out.println("hour= " + inhour + ", Minutes = " + inmin + ", second = " + insecond);

		// The first run is the given time of day, `day` days from today. For example, a call at
		// noon with day 7 and "03:00:00" first fires seven days later at 03:00.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, day);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), inhour, inmin, insecond);

		long milis2 = c.getTimeInMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
		Date resultdate = new Date(milis2);
		LoggingUtils.log(
				Level.SEVERE,
				"Player is scheduled to restart at "
						+ sdf.format(resultdate));
        System.out.println(sdf.format(resultdate));

		// Every call creates a new Timer, so calling this twice schedules two restart tasks.
		Timer restartTimer = new Timer();
		// The repeat period is days in milliseconds, computed in long. For example, 7 days gives 7
		// * 86,400,000 = 604,800,000 ms, and 23 days gives 1,987,200,000 ms.
		restartTimer.schedule(new RestartTimerTask(), c.getTime(),
				day * 24L * 60 * 60 * 1000);

	}

    /**
     * Load schedule time and return the hrs, mins
     * 
     * @param scheduleTime
     *            the scheduleTime string in hh:mm:ss format
     * 
     * @return string array
     */
    public String[] getScheduleTime(String scheduleTime)
    {
        // Returns the raw pieces of the split with no validation. The caller must check that there
        // are three numeric parts.
        return scheduleTime.split(":");
    }

    /**
     * Add the view to the list of views.
     * 
     * @param view
     *            The view.
     */
    @Override
    public void addView(IView view)
    {
        // Locks the list so that the check and the add happen together. A view already present is
        // not added twice.
        synchronized (views)
        {
            if (!views.contains(view))
            {
                views.add(view);
            }
        }
    }

    /**
     * Remove the view from the list of views.
     * 
     * @param view
     *            The view.
     */
    @Override
    public void removeView(IView view)
    {
        synchronized (views)
        {
            // The membership check and the removal happen under the same lock.
            if (views.contains(view))
            {
                views.remove(view);
            }
        }
    }
    
    /**
     * Remove all views from the list of views.
     * 
     */
    @Override
    public void removeAllViews()
    {
        synchronized (views)
        {
        	try {
        		views.clear();
        	} catch (Exception ex) {
        		System.out.println("Exception in clearing views from preference.java removeallviews()");
        	}
        }
    }    

    /**
     * This notifies all views of a change.
     */
    @Override
    public void notifyViews()
    {
        // Views are updated only on the Swing event thread. On any other thread the update is
        // posted there with invokeLater.
        if (SwingUtilities.isEventDispatchThread())
        {
            System.out.println("==>> Event dispatcher thread found");
            synchronized (views)
            {
                for (IView view : views)
                {
                    view.updateView(this, null);
                }
            }
        }
        else
        {
            System.out.println("==>> Problem found");
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // Locks the same list so that views added or removed during the update do not
                    // disturb the iteration.
                    synchronized (views)
                    {
                        for (IView view : views)
                        {
                            // Uses the outer instance, because `this` here refers to the Runnable.
                            view.updateView(Preference.this, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * @return numDaysToKeepLog
     */
    public int getNumDaysToKeepLog()
    {
        return numDaysToKeepLog;
    }

    /**
     * @param numDaysToKeepLog
     */
    public void setNumDaysToKeepLog(int numDaysToKeepLog)
    {
        this.numDaysToKeepLog = numDaysToKeepLog;
    }
  
    /**
     * Getter for root password
     * 
     * @return rootPassword
     */
    public String getRootPassword()
    {
    	// A null password, for example from a file that lacks the field, is replaced by the
    	// default and stored.
    	if( rootPassword == null ) {
    		rootPassword = DEFAULT_ROOT_PASSWORD;
    	}
        return rootPassword;
    }

    /**
     * Getter for memorySize, raised to at least 256
     * 
     * @return memorySize
     */
    public int getMemorySize()
    {
    	// The getter also raises any stored value below 256, so a deserialized small value is
    	// corrected on first read.
    	if( memorySize < 256 ) {
    		setMemorySize( 256 );
    	}
    	
    	return memorySize;
    }

    /**
     * Setter for memorySize, values up to 256 become 256
     * 
     * @param memorySize
     */
    public void setMemorySize(int memorySize)
    {
    	// The floor is inclusive: 256 and below are stored as 256. For example, 128 becomes 256
    	// and 1024 stays 1024.
    	if( memorySize <= 256 ) {
    		this.memorySize = 256;
    	} else {
    		this.memorySize = memorySize;
    	}
    }

    /**
     * Getter for playerUpgraded
     * 
     * @return playerUpgraded
     */
    public boolean isPlayerUpgraded()
    {
        return playerUpgraded;
    }

    /**
     * Setter for playerUpgraded
     * 
     * @param playerUpgraded
     */
    public void setPlayerUpgraded(boolean playerUpgraded)
    {
        this.playerUpgraded = playerUpgraded;
    }
    
    /**
     * Getter for scheduleTime
     * 
     * @return scheduleTime
     */
    public String getScheduleTime()
    {
        return scheduleTime;
    }

    /**
     * Setter for scheduleTime
     * 
     * @param scheduleTime
     */
    public void setScheduleTime(String scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }

    /**
     * Getter for scheduleDay
     * 
     * @return scheduleday
     */
    public int getScheduleday()
    {
        return scheduleday;
    }

    /**
     * Setter for scheduleDay
     * 
     * @param scheduleday
     */
    public void setScheduleday(int scheduleday)
    {
        this.scheduleday= scheduleday;
    }

	/**
	 * Getter for scheduleHour
	 * 
	 * @return the scheduleHour
	 */
	public int getScheduleHour() {
		return scheduleHour;
	}

	/**
	 * Setter for scheduleHour
	 * 
	 * @param scheduleHour the scheduleHour to set
	 */
	public void setScheduleHour(int scheduleHour) {
		this.scheduleHour = scheduleHour;
	}

	/**
	 * Getter for scheduleMin
	 * 
	 * @return the scheduleMin
	 */
	public int getScheduleMin() {
		return scheduleMin;
	}

	/**
	 * Setter for scheduleMin
	 * 
	 * @param scheduleMin the scheduleMin to set
	 */
	public void setScheduleMin(int scheduleMin) {
		this.scheduleMin = scheduleMin;
	}
    
    /**
     * Getter for scheduleUpdateHour
     * 
     * @return the scheduleUpdateHour
     */
    public int getScheduleUpdateHour() {
        return scheduleUpdateHour;
    }

    /**
     * Setter for scheduleUpdateHour
     * 
     * @param scheduleUpdateHour the scheduleUpdateHour to set
     */
    public void setScheduleUpdateHour(int scheduleUpdateHour) {
        this.scheduleUpdateHour = scheduleUpdateHour;
    }

    /**
     * Getter for scheduleUpdateMin
     * 
     * @return the scheduleUpdateMin
     */
    public int getScheduleUpdateMin() {
        return scheduleUpdateMin;
    }

    /**
     * Setter for scheduleUpdateMin
     * 
     * @param scheduleUpdateMin the scheduleUpdateMin to set
     */
    public void setScheduleUpdateMin(int scheduleUpdateMin) {
        this.scheduleUpdateMin = scheduleUpdateMin;
    }
    
    /**
     * Getter for mediaPlayer
     * 
     * @return mediaPlayer
     */
    public int getMediaPlayer()
    {      	
    	// Any stored value of 10 or less is reported as VLC without changing the field.
    	if(mediaPlayer<=MEDIA_PLAYER_VLC)
    		return MEDIA_PLAYER_VLC;
    	// The stored value 12 is rewritten to the Windows player on read. Every other value above
    	// 10 is returned as it is.
    	if(mediaPlayer == 12)
    		mediaPlayer = MEDIA_PLAYER_WINDOWS;
        return mediaPlayer;
    }

    /**
     * Setter for mediaPlayer
     * 
     * @param mediaPlayer
     */
    public void setMediaPlayer(int mediaPlayer)
    {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public String toString()
    {
        return "Preference [boxID=" + boxID + ", playerWidth=" + playerWidth + ", playerHeight="
                + playerHeight + ", playerLeft=" + playerLeft + ", playerTop=" + playerTop
                + ", scale=" + scale + ", updateCheckerFrequency=" + updateCheckerFrequency
                + ", resendContentOnStartup=" + resendContentOnStartup + ", checkUpdates=" + checkUpdates
                + ", sendPlaylistRecord=" + sendPlaylistRecord + ", zeroPauseTime=" + zeroPauseTime
                + ", scheduleHour=" + scheduleHour + ", scheduleMin=" + scheduleMin
                + ", mediaPlayer=" + mediaPlayer + ", memorySize=" + memorySize + ", playerUpgraded="
                + playerUpgraded + ", countdownTimerTune=" + countdownTimerTune + ", firstCyclePauseTime="
                + firstCyclePauseTime + ", logLevel=" + logLevel + ", maxVideoWidth="
                + maxVideoWidth + ", maxVideoHeight=" + maxVideoHeight 
                + ", boxWidth=" + boxWidth + ", boxHeight=" + boxHeight 
                + ", wmpTune=" + wmpTune 
                + ", wmpTuneTime=" + wmpTuneTime  
                + ", isLoadImageFromDist=" + isLoadImageFromDist  
                + ", version=" + version  
                + ", versionToUpgrade=" + versionToUpgrade  
                + "]";
    }
 
    public static final int WEBBROWSER_DEFAULT = 0;
    public static final int WEBBROWSER_WEBKIT = 2;
    private int webBrowserType;
    
	public int getWebBrowserType() {
		return webBrowserType;
	}

	public void setWebBrowserType(int webBrowserType) {
		this.webBrowserType = webBrowserType;
	}

	private boolean isReboot;
	public boolean isReboot() {
		// The file is checked only on Linux. On other platforms the stored flag is returned as it
		// is.
		if (Platform.getPlatform() == Platform.LINUX) {
			FileInputStream inStream;
			try {
				inStream = new FileInputStream(Settings.RESTART_TIME_TXT);
				String time = IOUtils.toString(inStream);
				SysLogger.trace("Preference.isReboot get a time: " + time);
				// A file content shorter than six characters forces a reboot. A longer content
				// leaves the flag as it was, because this method never sets it to false.
				if(time.length()<6)
					isReboot = true;
				inStream.close();
			} catch (IOException e) {
				// A failure to read the file also forces a reboot.
				isReboot = true;
				SysLogger.warn("",e);
			}
		}
		return isReboot;
	}

	public void setReboot(boolean isReboot) {
		this.isReboot = isReboot;
	}

	private boolean isUpdate;
	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	private boolean isPreLoad;
	public boolean isPreLoad() {
		return isPreLoad;
	}

	public void setPreLoad(boolean isPreLoad) {
		this.isPreLoad = isPreLoad;
	}
    
    private boolean isMultiPList;
	public boolean isMultiPList() {
		return isMultiPList;
	}
	public void setIsMultiPList(boolean isMultiPList) {
		this.isMultiPList = isMultiPList;
	}

}
