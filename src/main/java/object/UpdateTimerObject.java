/*
 * Schedules a one-shot task at a given hour and minute that asks the update service whether a
 * newer player exists and, if so, stages it. The task posts the box token, OS and installed
 * version. A reply that parses as a URL is passed to installNewPlayer, which recreates a Desktop
 * installation folder, downloads the package there, copies helper scripts in and writes the box
 * id. On Windows the staged batch script is then opened. Otherwise update.sh is made executable
 * and launched in gnome-terminal. The action field set by setTimer decides at firing time whether
 * the task does anything.
 */
package object;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import model.Preference;

import net.HTTPDownloader;
import net.HttpPostConnector;

import org.apache.commons.io.FileUtils;

import platform.Platform;

import scripts.PermissionSetter;

import sun.net.www.protocol.https.HttpsURLConnectionImpl;

import util.SysLogger;

/*
 * Timer class to run the player upgrade check
 */
public class UpdateTimerObject {
	private Timer timer;
	/**
	 * Read by the task only when it runs, not when it is scheduled. Each setTimer call overwrites
	 * it, so a pending task sees the latest value.
	 */
	private int action;
	
	public UpdateTimerObject() {
		// do nothing
	}
	
	// set the timer by calculating the waiting time until hour:min
	public void setTimer(int hour, int min, int action) {
		this.action = action;
		// Target and current times are both counted in milliseconds since midnight, ignoring
		// seconds. Example: 02:30 gives 9,000,000. At 14:00 now (50,400,000) the difference is
		// -41,400,000, so one day (86,400,000) is added, giving 45,000,000 ms, or 12.5 hours.
		long waitingTimeInMillis = (hour * 60 + min) * 60 * 1000;
		Calendar newTime = Calendar.getInstance();
		newTime.setTimeInMillis(System.currentTimeMillis());
		long currentTimeInMillis = (newTime.get(Calendar.HOUR_OF_DAY) * 60 + newTime.get(Calendar.MINUTE)) * 60 * 1000;
		long actualWaitingTime =  waitingTimeInMillis - currentTimeInMillis;
		// Zero also rolls over, so a target equal to the current minute runs tomorrow. Because
		// current seconds are dropped, the task can fire up to a minute after the target time.
		if (actualWaitingTime <= 0) {
			actualWaitingTime = actualWaitingTime + (24 * 60 * 60 * 1000);			
		}
		// setTimer does not cancel an earlier timer itself; resetTimer does that before calling
		// it.
		timer=new Timer();
        timer.schedule(new UpgradePlayerTask(), actualWaitingTime);
        SysLogger.info(hour + " " + min + " " + action);
        SysLogger.info("waiting time: " + actualWaitingTime);
	}
	
	public void resetTimer(int hour, int min, int action) {
		// cancel the previous timer first
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// set new timer
		setTimer(hour, min, action); 
	}
	
	class UpgradePlayerTask extends TimerTask {
		/**
		 * Connect and read timeouts in milliseconds, used by both POST requests.
		 */
		public static final int TIMEOUT_CNN = 10000;
		private static final int TIMEOUT_READ = 15000;

		public void run() {
			// action 0 means no upgrade
			if (action == 0) {
				return;
            } else {
            	SysLogger.info("upgrade player start");
            	HttpsURLConnectionImpl conn = null;
                OutputStreamWriter wr = null;
                BufferedReader rd = null;
                String result = null;
                try {
                	URL url = new URL("https://www.player-service.example/webtool/playerupdate.php"); // update product service address
                	String data;
                	if (Platform.getPlatform() == Platform.WINDOWS) {
                		// The body is form-encoded: the box token followed by the request type,
                		// the OS name and the installed version. Only the os value differs between
                		// the branches.
                		data = HttpPostConnector.getBoxToken()+"&reqtype=checkplayerversion&os=Windows&version="+Preference.getInstance().getVersion();
                	} else {
                		data = HttpPostConnector.getBoxToken()+"&reqtype=checkplayerversion&os=Linux&version="+Preference.getInstance().getVersion();
                	}
                	SysLogger.info("[" + Calendar.getInstance().getTime() + "] POST:" + url + "?" + data);
                	conn = (HttpsURLConnectionImpl) url.openConnection();
                	conn.setDoOutput(true);
                	conn.setConnectTimeout(TIMEOUT_CNN);
                	conn.setReadTimeout(TIMEOUT_READ);
                	wr = new OutputStreamWriter(conn.getOutputStream());
                	wr.write(data);
                	wr.flush();
                	// result is set only on a 200 response. On any other code or an exception it
                	// stays null.
                	if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                		rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                		StringBuilder sb = new StringBuilder();
                		String line;
                		while ((line = rd.readLine()) != null) {
                			sb.append(line);
                		}
                		result = sb.toString();
                		SysLogger.info("POST: 200OK " + result);
                	} else {
                		SysLogger.info("POST: " + conn.getResponseCode() + " " + conn.getResponseMessage());
                	}
                } catch (MalformedURLException e) {
                	e.printStackTrace();
                } catch (IOException e) {
                	e.printStackTrace();
                }
                
                // new URL(null) also throws MalformedURLException, so a failed request ends here
                // too and nothing is installed.
                try {
                	// check if result is url
                	new URL(result);
                } catch (MalformedURLException e1) {
                	// if is not valid url, may be database error
                	e1.printStackTrace();
                	SysLogger.info("Database return : "+ result+ "when check update");
                	return;
				}
                
                // installing the new player
                if (Platform.getPlatform() == Platform.WINDOWS) {         
                	String desktopPath = System.getProperty("user.home") + "\\Desktop\\";
                	String updateFolderPath = desktopPath + "installation";
                	String updateFileLocalPath = desktopPath + "installation\\dmbplayer.zip";
                	// Each row pairs a source path, relative to the working directory, with its
                	// destination inside the install folder.
                	String[][] files = new String[][]   /* 2-dim array */
                			{
                			{"scripts\\update_player_script.bat", desktopPath+"installation\\update_player_script.bat"},
                			{"scripts\\unzip.exe", desktopPath+"installation\\unzip.exe"},
                			{"scripts\\curl.exe", desktopPath+"installation\\curl.exe"}
                			};
                	// A false result stops the task before the script is opened.
                	if (!installNewPlayer(updateFolderPath, result, updateFileLocalPath, files)) return;
                	
                	// open the script for further installation
                	try { 
                		File file = new File(updateFolderPath + "\\update_player_script.bat");
                		// Desktop.open passes the .bat file to the system's default handler. Any
                		// Throwable is printed to standard output only.
                		Desktop.getDesktop().open(file); 
                		} catch(Throwable t) { System.out.println(t); }
                	
                } else {
					// The doubled slashes are kept as written. java.io.File on Linux collapses
					// them to single separators.
					String desktopPath = System.getProperty("user.home") + "//Desktop//";
					String updateFolderPath = desktopPath + "installation";
                	String updateFileLocalPath = desktopPath + "installation/linuxplayer.tar.gz";
                	String[][] files = new String[][]
                			{
                			{"scripts//update.sh", desktopPath+"installation//update.sh"}
                			};
                	if (!installNewPlayer(updateFolderPath, result, updateFileLocalPath, files)) return;
                	
                	// make the script executable and run it in a terminal for further installation
                	try {
                		String scriptPath = updateFolderPath + "/update.sh";
                		new PermissionSetter().givePermission(scriptPath, "+x");
                		// gnome-terminal -e runs the script in a new window. exec returns without
                		// waiting for the script to finish.
                		String[] command = {"gnome-terminal", "-e", scriptPath};
                		Runtime.getRuntime().exec(command);
					} catch (IOException e) {
						e.printStackTrace();
						SysLogger.info(e.toString());
					}
            	}
            }	
        }
		
		/**
		 * Deletes children depth first, because File.delete fails on a non-empty directory. Failed
		 * deletes are ignored.
		 */
		public void deleteFolder(File folder) {
		    File[] files = folder.listFiles();
		    if(files!=null) { // null if not a directory or on I/O error
		        for(File f: files) {
		            if(f.isDirectory()) {
		                deleteFolder(f);
		            } else {
		                f.delete();
		            }
		        }
		    }
		    folder.delete();
		}
		
		// send the error message back to server for logging
		@SuppressWarnings("deprecation")
		private void sendErrormsg(String msg) {
			
			HttpsURLConnectionImpl conn = null;
			OutputStreamWriter wr = null;
			try {
				URL url = new URL("https://www.player-service.example/webtool/playerupdate.php"); // update product service address
				// msg is appended as given, with no URL encoding. This request uses the
				// auto-update token getter rather than the one used for the version check.
				String data = HttpPostConnector.getBoxTokenForAutoUpdate() + "&reqtype=playerupdatefailed&errmsg=" + msg;
				SysLogger.info("[" + Calendar.getInstance().getTime() + "] POST: " + url + "?" + data);
				conn = (HttpsURLConnectionImpl) url.openConnection();
				conn.setDoOutput(true);
				conn.setConnectTimeout(TIMEOUT_CNN);
				conn.setReadTimeout(TIMEOUT_READ);
				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(data);
				wr.flush();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					SysLogger.info("POST: " + 200+"OK  Auto update failed sent");
				} else {
					SysLogger.info("POST: " + conn.getResponseCode() + " " + conn.getResponseMessage());
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		// false when the new player could not be downloaded or its scripts and box id not written
		private boolean installNewPlayer(String updateFolderPath, String result, String updateFileLocalPath, String[][] filesPath) {
			File updateFolder = new File(updateFolderPath);
        	// Any earlier install folder is removed and recreated empty, so files from a previous
        	// run are not mixed in.
        	if (updateFolder.exists()) deleteFolder(updateFolder);
    		updateFolder.mkdir();
    		// result is the URL the server returned. The package is saved under
    		// updateFileLocalPath inside the new folder.
    		if (!HTTPDownloader.getInstance().download(result, updateFileLocalPath)) {
    			// log failed and quit the download if download no succeed
    			sendErrormsg("Unable to download player");
    			return false;
    		}
    		// copy file to the folder
			try {
				// An IOException while copying any file, or while writing the box id, returns
				// false without a report to the server, unlike a download failure.
				for (int i=0; i<filesPath.length; i++) {
					SysLogger.info("ini file:" + filesPath[i][0] + "  : dest File "+filesPath[i][1]);
					File ini = new File(filesPath[i][0]);
					File des = new File(filesPath[i][1]);
					FileUtils.copyFile(ini, des);
				}
				
				// write the boxid to a temp file
				File newTextFile = new File(updateFolderPath + "/boxid.txt");
	    		FileWriter fw = new FileWriter(newTextFile);
	    		fw.write(Preference.getInstance().getBoxID().toString());
	      		fw.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

}
