/*
 * Starts a media player process. main points JNA at a VLC folder, sets the log level, runs
 * runPlayer and then hands its thread to the native event pump. runPlayer applies one-shot startup
 * preferences, builds the player and its canvas, and starts the player, downloader, updater,
 * monitor, box-info and time-sync threads. It also loads the update schedule and link-info files
 * into the player's timers. Thread references sit in static fields, so restartThreadByName can
 * replace the downloader or updater and cleanup can interrupt every thread before halting the JVM.
 */
package player;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.sun.jna.NativeLibrary;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import model.MultiRecordPlayer;
import model.Player;
import model.Preference;
import model.Settings;

import net.HttpRequestFacade;

import platform.Platform;
import platform.PlatformObjectFactory;
import platform.cmdexecutor.PlatformCommandExecutor;

import sync.BoxInfoSynchronizer;
import sync.BoxSystemInfo;

import threads.DownloadQueue;
import threads.PlayerMonitor;
import threads.RecordPlayer;
import threads.ScreenConnectionThread;
import threads.TimeSync;
import threads.Updater;

import uk.co.caprica.vlcj.runtime.RuntimeUtil;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.AdminFrame;
import view.PlayerCanvas;

public class Test {
	private static final String className = Test.class.getName();

	public static final Object lockWaitForCanvas = new Object();
	private static boolean ifCanvasDone = false;
	
	// save threads unique references so they can be interrupted when the player exits
	public static Thread playerThread;
	public static Thread downloaderThread;
	public static Thread updaterThread;
	public static Thread monitorThread;
	public static Thread boxInfoThread;
	// time sync thread, started inside runPlayer method
	public static TimeSync ts; 
	/**
	 * Set in runPlayer; createUpdaterThread reads it and returns null while it is still unset.
	 */
	public static Player playerInstance;
	/**
	 * restartThreadByName registers replacement threads here, so it relies on runPlayer having
	 * created the monitor first.
	 */
	public static PlayerMonitor playerMonitorInstance;
	
	public void runPlayer() throws InterruptedException, InvocationTargetException {
		String jvmName= ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name is commonly "pid@host", so the text before "@" is taken as the PID;
		// "1234@box" gives "1234".
		String pid =jvmName.split("@")[0];
		LoggingUtils.log("Current JVM PID: "+ pid);
		
		final String classMethod	= className + ".runPlayer()";
		Player p;


		LoggingUtils.log("Player started on " + Platform.getPlatform() + ", v"
				+ Settings.VERSION + " " + Settings.OSSETUP);

		try {
			// If the system look and feel cannot be set, the error is logged and startup continues
			// with Swing's default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			e.printStackTrace();
			LoggingUtils.log(Level.SEVERE, "Can not load the look and feel " + e.getMessage(), e);
		}

		// create a thread to send the box info
		boxInfoThread = new Thread(new Runnable() {
			public void run() {
				// send the box info
				(new BoxInfoSynchronizer(new BoxSystemInfo())).sendBoxInfo();
			}
		});
		// The box info is sent concurrently with the rest of startup, and this thread is never
		// registered with the monitor.
		boxInfoThread.setName("BoxInfoSynchronizer");
		LoggingUtils.logStart(classMethod, boxInfoThread);
		boxInfoThread.start();
		
		
		Preference pref = Preference.getInstance();
		SysLogger.info(pref.toString());

		/*
		 * Check whether clearing everything on startup
		 */
		if(pref.isClearContentOnStartup()){
			LoggingUtils.log(Level.SEVERE, "Player is cleared on startup "+className+"runPlayer().");

			System.out.println("clear player on startup");

			PlayerUtilities.deleteResourcesFolder();

			//reset the preference to false
			pref.setClearContentOnStartup(false);
		}
		
		// Like the clear flag, this one-shot flag is reset in memory here and persisted by the
		// save below.
		if(pref.isResendContentOnStartup()){
			HttpRequestFacade.resendContent();
			pref.setResendContentOnStartup(false);
		}
		// Runs after the optional wipe so that folders deleted by deleteResourcesFolder exist
		// again before anything writes to them.
		PlayerUtilities.createDirectories(); // create file directories
		// the flags are reset on disk too, and a clear on startup keeps the box's preferences
		pref.save();
		pref.scheduleRestart(pref.getScheduleday(), pref.getScheduleTime());
		PlayerUtilities.moveMouse(300, 300);

		playerInstance = p = Player.getInstance();
		
		Preference.getInstance().isCheckUpdates();
		
		LoggingUtils.logStart("invokeAndWait of Runnable to create and show PlayerCanvas in "
									+ classMethod + ".");
		
		// The native interface is opened only when a browser is supported; main later runs its
		// event pump on this thread.
		if (PlayerUtilities.isBrowserSupported()) NativeInterface.open();
		
		PlayerCanvas c = new PlayerCanvas(p);
		c.setVisible(true);
		// The canvas is attached before the player thread starts, so the player's run sees it from
		// the beginning.
		p.mainCanvas = c;
		PlayerUtilities.first_time_play = true;

		// The hook calls cleanup only when quitPlayerShutdown was set beforehand. Any other exit
		// just logs and lets the JVM shut down on its own. The flag is reset before cleanup runs.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				LoggingUtils.logStart("run() of addShutdownHook(Thread) in "
						+ className + ".runPlayer() - Saving player settings before shutdown");
				
				//if Player is brutally shutdown
				if (!PlatformCommandExecutor.quitPlayerShutdown){
					LoggingUtils.log(Level.SEVERE,
							"Unexpected shutdown (quitPlayerShutdown is false) in run() of addShutdownHook(Thread) in " + classMethod);
				} else{
					// a clean player shutdown
					PlatformCommandExecutor.quitPlayerShutdown = false;
					cleanup();
				}
			}
		}
				);

		// create a Player thread
		playerThread = new Thread(p);
		playerThread.setPriority(Thread.MAX_PRIORITY);
		playerThread.setName("Player");
		playerThread.start();
		
		if(Preference.getInstance().isMultiPList()){
			MultiRecordPlayer.getInstance().play();
		}

		// create a downloader thread.
		downloaderThread = createDownloaderThread();

		downloaderThread.start();

		// Only the downloader and updater are handed to the monitor; the box-info and time-sync
		// threads are not.
		playerMonitorInstance = new PlayerMonitor();
		playerMonitorInstance.addThread(downloaderThread);

		// create an updater thread.
		updaterThread = createUpdaterThread();
		
		// createUpdaterThread returns null when no player instance exists; then only the
		// downloader is monitored.
		if ( updaterThread != null ) {
			updaterThread.start();
			playerMonitorInstance.addThread(updaterThread);
		}

		// create a monitor thread
		monitorThread = new Thread(playerMonitorInstance);
		monitorThread.setName("Monitor");
		monitorThread.start();

		if(Preference.getInstance().isCheckUpdates()){
			sentSavedCommandToServer();
		}

		// 60*60*1000*24 is 86,400,000, one day when read as milliseconds.
		ts = new TimeSync(60*60*1000*24);
		ts.setName("TimeSync");
		ts.start();
		
		PrintWriter writer = null;


		File updateFile = new File(Settings.UPDATE_TIME_TXT);
		// A missing schedule file is created with the default "05:20:1" and then read back below
		// like any other.
		if(!updateFile.exists()){
			try {

				writer = new PrintWriter(Settings.UPDATE_TIME_TXT, "UTF-8");
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {	
				e.printStackTrace();
			}
			writer.print("05:20:1");
			writer.close();
		}

		try{
			FileReader fileReader = new FileReader(Settings.UPDATE_TIME_TXT);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			// Get the current line from the file
			String line = bufferedReader.readLine();
			bufferedReader.close();

			// The first line is read as hour:minute:flag. For "05:20:1" the preference gets hour 6
			// and minute 21, and updates are enabled because the flag is not 0. The update timer
			// itself gets the raw values 5, 20 and 1.
			String[] time = line.split(":");
			Preference.getInstance().setScheduleUpdateHour(Integer.parseInt(time[0])+1);
			Preference.getInstance().setScheduleUpdateMin(Integer.parseInt(time[1])+1);
			if(Integer.parseInt(time[2])==0){
				Preference.getInstance().setUpdate(false);
			}else{
				Preference.getInstance().setUpdate(true);
			}
			Player.getInstance().getUpdateTimerObject().setTimer(Integer.parseInt(time[0]), Integer.parseInt(time[1]),Integer.parseInt(time[2]));

		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		//start the swap content timer if the link info file exists
		File linkFile = new File(Settings.LINK_INFO_TEXT);
		// Only the first line is used, split on spaces. Its second token is parsed as a long for
		// the swap timer, so "a 60000" sets 60000.
		if(linkFile.exists()){
			try{
				
				InputStream instream = new FileInputStream(
						Settings.LINK_INFO_TEXT);
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
			    String line = buffreader.readLine();
			    instream.close();
			    String[] data = line.split(" ");
				Player.getInstance().getSwapContentTimerObject().setTimer(Long.valueOf(data[1]));
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Create admin frame
		AdminFrame.getInstance();

		// The screen connection thread runs only on Windows, with 30*1000 = 30,000 passed to it.
		if(Platform.getPlatform()!=null &&Platform.getPlatform()== Platform.WINDOWS){
			new ScreenConnectionThread(30*1000).start();
		}
	}      

	/*
	 * Stops the record players and all running threads, then halts the JVM.
	 */
	@SuppressWarnings("deprecation")
	public static void cleanup() {
		// Record players are stopped before the threads are interrupted. Each null check covers a
		// thread that was never created. halt(0) ends the JVM without running shutdown hooks, so
		// calling cleanup from the hook does not re-enter it. If an exception is thrown first, it
		// is printed and the halt is skipped.
		try {
			for(RecordPlayer rp: MultiRecordPlayer.getInstance().getRecordPlayerList()){
				rp.stopPlayer();
			}
			if (playerThread != null)
				playerThread.interrupt();

			if (downloaderThread != null)
				downloaderThread.interrupt();

			if (updaterThread != null)
				updaterThread.interrupt();

			// to stop the monitor thread
			if (monitorThread != null)
				monitorThread.interrupt();

			// to stop the boxinfo thread
			if (boxInfoThread != null)
				boxInfoThread.interrupt();

			// to stop the timesync thread
			if (ts != null)
				ts.interrupt();


			SysLogger.info("Running GC");
			System.gc();
			SysLogger.info("Existing Player");
			Runtime.getRuntime().halt( 0 );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new Thread is built around the DownloadQueue singleton on each call, because a finished
	 * Java thread cannot be started again. The caller must start it and register it with the
	 * monitor.
	 */
	public static Thread createDownloaderThread(){
		// create a downloader thread.
		Thread thread = new Thread(DownloadQueue.getInstance());
		thread.setName("DownloadQueue");
		return thread;
	}

	/**
	 * Returns an unstarted thread, or null when playerInstance is still unset; callers must check
	 * for null before starting it.
	 */
	public static Thread createUpdaterThread(){
		Thread t = null;
		if(playerInstance !=null){
			t = new Thread(new Updater(playerInstance));
			t.setName("Updater");
		}else{
			SysLogger.warn(" Player instance not initialized yet!");
		}

		return t;
	}

	/**
	 * threadName must match a name given by setName. "DownloadQueue" and "Updater" get fresh
	 * threads that replace the static fields, so cleanup interrupts the new ones. Any other name
	 * quits the player through the platform's command executor.
	 */
	public static void restartThreadByName( String threadName ) {

		final String classMethod = className + ".restartThreadByName()";

		LoggingUtils.log(Level.INFO,
				classMethod + ": Restarting thread '"+threadName+"'");

		switch( threadName ) {
		case "DownloadQueue":
			// create a downloader thread.
			downloaderThread = createDownloaderThread();

			downloaderThread.start();
			playerMonitorInstance.addThread(downloaderThread);
			break;


		case "Updater":
			updaterThread = createUpdaterThread();

			if ( updaterThread != null ) {
				updaterThread.start();
				playerMonitorInstance.addThread(updaterThread);
			}
			break;


		default:
			SysLogger.warn("monitor : other thread detected exiting");
			PlatformObjectFactory.getInstance().getCommandExecutor().quitPlayer();
			break;
		}

	}

	/**
	 * Opens an 800x600 frame whose panel prints, on every property change, whether the listener
	 * runs on the event dispatch thread. Closing the frame exits the JVM.
	 */
	public static void testEvents(){
		JFrame frame = new JFrame("test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(800, 600));
		//create a jpanel
		JPanel p = new JPanel();
		p.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				System.out.println("property has changed.");
				System.out.println(SwingUtilities.isEventDispatchThread()); 
			}
		});
		frame.setContentPane(p);

		frame.setVisible(true);
		p.setSize(100, 100);
	}

	public static void PlayerStartEmail(int minutes){
	}

	/**
	 * A saved reply is posted on its own thread only when its trimmed text is non-empty. The file
	 * is deleted either way, and the text is already held in memory before the deletion. Any
	 * failure is logged, not thrown.
	 */
	public static void sentSavedCommandToServer()  {
		try{
			File file = new File(Settings.REPLY_TO_FILENAME);
			if(file.exists()){
				final String string = PlayerUtilities.getStringFromFile(Settings.REPLY_TO_FILENAME).trim();
				if(!string.equals("")){
					Thread jsonThread = new Thread(new Runnable() {
						public void run() {

							HttpRequestFacade.postContentUpdateConfirmation(string);
						}});
					jsonThread.setName("PlayerUpdateConfirmation");
					jsonThread.start();

				}
				file.delete();
			}
		}catch  (Exception e) {
			LoggingUtils.log(Level.SEVERE, " sentSavedCommandToServer() from main() " + e.getMessage(), e);
		}
	}
	/* Starting point */
	@SuppressWarnings("static-access")
	public static void main(String[] args) {
    // The VLC install folder is added to JNA's search path for the libvlc name before any player
    // code loads the library.
    NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "C:\\Program Files (x86)\\VideoLAN\\VLC" );
		SysLogger.setLogLevel();
		
		// A Throwable from runPlayer is only printed, and main still goes on to the event pump.
		try {
			new Test().runPlayer();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		System.out.println(Platform.getPlatform());
		try {
		    // Blocks this thread while it dispatches native events. Null pointer and other
		    // exceptions are only reported on standard output.
		    NativeInterface.runEventPump();
		}catch(NullPointerException n){
			System.out.println("Null pointer exception");
		}catch(Exception e){
			System.out.println("Exception in event interface!");
		}		
	}

}
