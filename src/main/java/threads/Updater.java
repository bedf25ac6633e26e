package threads;

import cmd.CommandType;
import cmd.RemoteCommandExecutor;
import cmd.commands.Command;

import java.awt.AWTException;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.zip.ZipFile;

import model.Container;
import model.Player;
import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;

import net.HTTPDownloader;
import net.HttpPostConnector;
import net.HttpRequestFacade;

import org.json.simple.JSONObject;

import platform.Platform;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.AdminFrame;
import view.content.ContentBox;

/**
 * Acts as the update checker thread for various purposes like contents and
 * updates of player
 * 
 */
public class Updater extends TimerTask implements Runnable
{
	private Player player;

	protected final String className = this.getClass().getName();

	/**
	 * Instatiates a new Updater object
	 * 
	 * Checks for document & media updates at specific intervals, executes
	 * commands and conducts other operations
	 * 
	 * @param p
	 */
	public Updater(Player p)
	{
		player = p;
	}

	/**
	 * Shared by all instances. downloadContents clears it before doing anything, so only a flag
	 * set after that point makes the next notifyPlayer call skip its work.
	 */
	private static boolean ifClearContent = false;

	public static boolean isIfClearContent()
	{
		return ifClearContent;
	}

	public static void setIfClearContent(boolean ifClearContent)
	{
		Updater.ifClearContent = ifClearContent;
	}

	/**
	 * Notifies the player or component of a new update
	 * 
	 * @param isFromCommands
	 *            : boolean indicating file updates resetting playlists and
	 *            records
	 */
	private void notifyPlayer(boolean isFromCommands)
	{
		// While the flag is set, this call does nothing except clear it, so exactly one
		// notification is swallowed.
		if (!ifClearContent)
		{
			// The executor is built while the commands file still exists. The file is then removed
			// so a later cycle's downloadContents does not call notifyPlayer(true) for it again.
			RemoteCommandExecutor cmds = new RemoteCommandExecutor();
			PlayerUtilities.deleteFile(Settings.COMMANDS_XML);

			// A commands-only update with no reload commands runs the remaining commands and posts
			// the confirmation, skipping saveUpdates and CSV cleanup.
			if (isFromCommands)
			{
				if (!cmds.hasReloadCmds())
				{
					// do not need to update UI. just execute others
					SysLogger.info("Skip UI update");
					cmds.executeCommandsOthers();
					updatePlayerConfirmationJSon();
					return;
				}
			}

			// If every command is DELETE_RECORD or DELETE_PLAYLIST, content is removed directly
			// and the full save path is skipped. An empty command list does not count and falls
			// through to the full update.
			boolean hasOtherCommand = false;

			for (Command command : cmds.getListCmds())
			{

				if ((command.getCommand() == CommandType.DELETE_RECORD) || (command.getCommand() == CommandType.DELETE_PLAYLIST))
				{
					continue;
				}
				else
				{
					hasOtherCommand = true;
					break;
				}
			}

			if (!hasOtherCommand && (cmds.getListCmds().size() != 0))
			{
				Player.getInstance().removeContentFromCommand(cmds);

				return;
			}

			Player.getInstance().saveUpdates(cmds);
			Player.getInstance().deleteCSVFiles();
			cmds.executeCommandsOthers();
			Player.getInstance().setIfUpdateContent(true);

			// for this specific box, trigger the content resending method here
			if ((Preference.getInstance().getBoxID().intValue() == 2662) && !cmds.hasCommand(CommandType.RESET_PLAYER))
			{
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Thread resendContentThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						HttpRequestFacade.resendContent();
					}
				});
				resendContentThread.setName("UpdaterResendContent");
				resendContentThread.start();
			}

			Preference.getInstance().isLoadImageFromDist();

		}
		else
		{
			ifClearContent = false;
		}

	}

	/**
	 * Downloads downloadable content based on player configurations and auto
	 * update settings
	 */
	private void downloadContents()
	{
		ifClearContent = false;
		// The resources archive is unpacked and removed before the CSV checks, since its contents
		// may supply the CSV files tested below.
		File f = new File(Settings.RESOURCES_FILENAME);
		if (f.isFile())
		{
			PlayerUtilities.unzip(new File(Settings.RESOURCES_FILENAME), new File("."));
			new File(Settings.RESOURCES_FILENAME).delete();
		}

		f = new File(Settings.CONTENTS_CSV);
		// Without a contents CSV, any known CSV name in the CSV folder triggers a full update. A
		// folder holding only unknown files is wiped instead. The commands file is checked only
		// when that folder is missing or empty.
		if (!f.isFile())
		{
			File d = new File(Settings.CSV_DIRECTORY);
			if (d.isDirectory())
			{
				if (d.list().length > 0)
				{
					boolean hasValidCVS = false;
					for (int i = 0; i < d.list().length; i++)
					{
						String fn = d.list()[i];
						SysLogger.info("downloadContents Get a csv file: " + fn);
						if (fn.equals(Settings.CONTAINERS_CSV_NAME) || fn.equals(Settings.FEATURE_DEF_CSV_NAME)
								|| fn.equals(Settings.INVENTORY_CSV_NAME) || fn.equals(Settings.INVENTORY_DEF_CSV_NAME)
								|| fn.equals(Settings.PLAYLISTS_CSV_NAME) || fn.equals(Settings.PLAYLIST_RECORDS_CSV_NAME)
								|| fn.equals(Settings.PLAYLIST_PAGE_CSV_NAME))
						{
							hasValidCVS = true;
						}
					}
					if (hasValidCVS)
					{
						notifyPlayer(false);
						return;
					}
					else
					{
						PlayerUtilities.recursiveDelete(Settings.CSV_DIRECTORY);
						SysLogger.info("clear CSV folder");
						return;
					}
				}
			}

			f = new File(Settings.COMMANDS_XML);
			if (f.isFile())
			{
				notifyPlayer(true);

			}
			return;
		}

		// Download each file from Settings.CONTENTS_CSV file
		File d = new File(Settings.CONTAINERS_CSV);
		// Without a containers CSV, this becomes a content-only update, completed at the end of
		// this method instead of going through notifyPlayer.
		if (!d.isFile())
		{
			Player.getInstance().setUpdateContentNotContainer(true);
		}

		SysLogger.info("downloadContents: Get a content.csv");
		// Keyed by content ID, so duplicate IDs in the CSV collapse to the last row read.
		Map<Integer, Content> contents = new HashMap<Integer, Content>();
		List<Content> remoteList = Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, false);
		for (Content c : remoteList)
		{
			contents.put(c.getId(), c);
		}

		// With an empty CSV, nothing is downloaded or reported and the CSV files are left in
		// place.
		if (contents.keySet().size() < 1)
		{
			SysLogger.warn("Get an empty content.csv");
			return;
		}

		List<Integer> jsonContentlist = new ArrayList<Integer>();
		for (Content c : contents.values())
		{
			String remotePath = c.getRemotePath();
			boolean ret = false;
			// tryCnt is the number of attempts; with 1 the download runs once.
			int tryCnt = 1;
			String localPath = c.getLocalPath();
			if (Preference.getInstance().getMediaPlayer() == Preference.MEDIA_PLAYER_WINDOWS && c.getType() == ContentType.VIDEO)
			{
				// Prevent overwriting the current video in the buffer
				localPath += Player.VIDEOFILESUFFIX;
			}
			while (tryCnt-- > 0)
			{
				ret = HTTPDownloader.getInstance().download(remotePath, localPath);
				if (ret)
				{
					break;
				}
			}
			if (ret)
			{
				// Only IDs that downloaded are reported to the server. Stale per-container copies
				// are removed for them.
				jsonContentlist.add(Integer.valueOf(c.getId()));
				c.setHasUpdate(false);
				deleteCopiedFiles(c);
			}
			else
			{
				SysLogger.err("Fails to download file 3 times: " + c.getLocalPath());

				JSONObject jsonobj = new JSONObject();
				jsonobj.put("contentid", c.getId());
				jsonobj.put("contenttype", c.getType().name());
				jsonobj.put("contentpath", c.getRemotePath());
				final String param = jsonobj.toJSONString();
				// Each failed content is reported on its own thread, so a slow request does not
				// hold up the remaining downloads.
				Thread jsonThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						HttpRequestFacade.failedImageDownload(param);
					}
				});
				jsonThread.setName("PlayerUpdateConfirmation");
				jsonThread.start();
			}
		}

		// A partial download still proceeds to the server report and the player update.
		if (jsonContentlist.size() != contents.size())
		{
			SysLogger.warn("Fails to download all contents. " + jsonContentlist.size() + " / " + contents.size());
		}

		// send the data to server
		SysLogger.trace("Send info to server: " + jsonContentlist.toString());
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("contents", jsonContentlist);

		SendServerData serverThread = new SendServerData(jsonobj.toJSONString());
		serverThread.start();

		if (Player.getInstance().isUpdateContentNotContainer())
		{
			Player.getInstance().updateContentNotContainerMethod();
			Player.getInstance().deleteCSVFiles();
			Player.getInstance().setUpdateContentNotContainer(false);
		}
		else
		{
			notifyPlayer(false);
		}
	}

	/**
	 * Deletes the per-container copies of the content file
	 * 
	 * @param c
	 */
	private void deleteCopiedFiles(Content c)
	{
		// Copies are looked up by container ID; containers with no copy on disk are skipped.
		for (Container container : Player.getInstance().getContainers())
		{
			String newPath = ContentBox.renamePathWithContainerId(c.getLocalPath(), container.getId());
			File f = new File(newPath);
			if (f.isFile())
			{
				f.delete();
				SysLogger.trace("Deleted file: " + newPath);
			}
		}

	}

	/**
	 * Initiates all operations, checks for updates and downloads downloadable
	 * content and updates
	 * 
	 */
	@Override
	public void run()
	{
		SysLogger.info("Updater Thread Start");
		
		try
		{
			// Initial 10 s delay before the first check. An interrupt here ends the thread without
			// running any cycle.
			Thread.sleep(10_000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			LoggingUtils.log(Level.INFO, "Updater thread interrupted, shutting down...");
			return;
		}

		while (!Thread.currentThread().isInterrupted())
		{
			// Update check, content download and offline update each run even if an earlier step
			// throws, because each one handles its own exceptions.
			try
			{
				// Updates are checked off -start-
				// ********************************

				boolean ret = hasNewUpdate();
				if (ret)
				{
					// remove the file first so that it won't be checked again
					// during download
					new File(Settings.RESOURCES_FILENAME).delete();
					String remoteFile = "https://www.vendor.example/webtool/boxdata/" + Preference.getInstance().getBoxID() + "/" + Settings.RESOURCES_FILENAME;
					boolean downloaded = HTTPDownloader.getInstance().download(remoteFile, Settings.RESOURCES_FILENAME);

					if (!downloaded)
					{
						SysLogger.warn("Fails to get file: resources.zip");
					}
					else
					{
						// The update string is reset and completion is posted only after the
						// archive actually downloaded.
						PlayerUtilities.resetUpdateStringJson();
						HttpRequestFacade.postUpdateCompleteBlock();
					}
				}
				else
				{
					LoggingUtils.trace("No new updates. Waiting indefinitely...");
				}
			}
			catch (MalformedURLException e)
			{
				LoggingUtils.log(Level.SEVERE, "Cannot download remote files for updates", e);
			}
			catch (Exception e)
			{
				LoggingUtils.log(Level.SEVERE, "Cannot download remote files for updates", e);
			}

			// Updates are checked off -end-
			// ********************************

			// download contents files
			// *****************************************
			try
			{
				downloadContents();
			}
			catch (Exception e)
			{
				SysLogger.warn("downloadContents. ", e);
			}
			// *****************************************

			// check offline updates
			// ****************************************
			
			offlineupdateprocess();
			
			try
			{
				// Frequency is in seconds; for example, 60 gives a 60000 ms sleep.
				Thread.sleep(Preference.getInstance().getUpdateCheckerFrequency() * 1000);
			}
			catch (InterruptedException e)
			{
				LoggingUtils.log(Level.SEVERE, "Cannot sleep for interval " + Preference.getInstance().getUpdateCheckerFrequency()
						* 1000 + " because it was interrupted", e);
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}

			// ***************************************
			Calendar date = Calendar.getInstance();
			// Hourly heartbeat. It fires only when a cycle ends during minute 0, so it may log
			// more than once that hour or not at all, depending on the interval.
			if (date.get(Calendar.MINUTE) == 0)
			{
				LoggingUtils.log("Updater thread is running..");
			}

		}
	}

	/**
	 * Downloads upgrading script to storage
	 */
	private void downloadUpgradingScript()
	{
		String fileName = Preference.getInstance().getBoxID() + "_sysupdate.zip";
		String remoteFile = "https://www.vendor.example/player/update/" + Platform.getPlatform() + "/" + fileName;

		File zipFile = new File(fileName);
		long length = zipFile.length();
		SysLogger.trace("downloadUpgradingScript: " + zipFile.isFile() + "," + zipFile.length() + "," + zipFile.lastModified());

		Boolean ret = HTTPDownloader.getInstance().download(remoteFile, fileName);
		if (ret)
		{
			// unzip
			SysLogger.info("downloadUpgradingScript new: " + zipFile.isFile() + "," + zipFile.length() + "," + zipFile.lastModified());

			if (zipFile.isFile())
			{
				// length is 0 when no earlier file existed. An archive whose size matches the
				// previous one is not unpacked.
				if (length != zipFile.length())
				{
					PlayerUtilities.unzip(zipFile, new File("."));
				}
			}
		}
	}


	/**
	 * Checks for player offline update files
	 */
	private void offlineupdateprocess()
	{
		if (hasOfflineUpdate())
		{
			try
			{
				SysLogger.info("hasOfflineUpdate: true");
				
				// Stop all media playback before extracting update files
				SysLogger.info("Stopping all media playback before update extraction...");
				// Playback is stopped before extraction and restarted in finally, so it resumes
				// even when extraction or notification throws.
				PlayerUtilities.stopAllMediaPlayback();
				
				// Process the update file
				String filename = Settings.UPDATE_RESOURCE_FILE + "updates_" + Preference.getInstance().getBoxID() + ".zip";
				SysLogger.info("Extracting update file: " + filename);
				// The archive is deleted only after extraction and notification succeed. On an
				// exception it stays and is retried next cycle.
				PlayerUtilities.unzip(new File(filename), new File("."));
				SysLogger.info("Update extraction completed successfully");
				
				// Notify player of new update
				notifyPlayer(false);
				
				// Clean up update file
				PlayerUtilities.deleteFile(filename);
			}
			catch (Exception e)
			{
				SysLogger.warn("offlineupdateprocess ", e);
			}
			finally
			{
				// Restart media playback after file operations complete, or fail
				SysLogger.info("Restarting media playback after update...");
				PlayerUtilities.restartMediaPlayback();
			}
		}
		else
		{
			LoggingUtils.trace("No offline update found in the update folder");
		}
	}

	/**
	 * Checks if update file is fully downloaded and ready to use
	 * @return true if update file exists and is complete, false otherwise
	 */
	private boolean hasOfflineUpdate()
	{

		File updatefile = new File(Settings.UPDATE_RESOURCE_FILE + "updates_" + Preference.getInstance().getBoxID() + ".zip");
		if (!updatefile.exists())
		{
			return false;
		}
		
		// Verify the file is completely transferred before processing
		if (!waitForZipFileComplete(updatefile))
		{
			SysLogger.warn("Zip file exists but is not complete yet: " + updatefile.getPath());
			return false;
		}
		
		// Additional validation: try to open the zip file to ensure it's valid
		if (!isValidZipFile(updatefile))
		{
			SysLogger.err("Zip file exists but is corrupted or invalid: " + updatefile.getPath());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Waits for zip file transfer to complete by monitoring file size stability
	 * @param file The zip file to check
	 * @return true if file is stable (transfer complete), false if timeout or interrupted
	 */
	private boolean waitForZipFileComplete(File file)
	{
		// Three equal non-zero readings are needed: the first sets previousSize, and the next two
		// raise stableCount to 2. The earliest return is therefore about 2 s after the first
		// reading.
		long previousSize = -1;
		int stableCount = 0;
		int maxAttempts = 30; // 30 seconds max wait
		
		try
		{
			for (int i = 0; i < maxAttempts; i++)
			{
				long currentSize = file.length();
				
				if (currentSize == previousSize && currentSize > 0)
				{
					stableCount++;
					// File size stable for 2 consecutive checks (2 seconds)
					if (stableCount >= 2)
					{
						SysLogger.info("Zip file transfer complete. Size: " + currentSize + " bytes");
						return true;
					}
				}
				else
				{
					stableCount = 0; // Reset if size changed
				}
				
				previousSize = currentSize;
				Thread.sleep(1000); // Wait 1 second between checks
			}
			
			SysLogger.warn("Timeout waiting for zip file to complete after " + maxAttempts + " seconds");
			return false;
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored so run's loop condition sees it and the thread exits.
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Validates that the file is a valid zip file
	 * @param file The file to validate
	 * @return true if valid zip file, false otherwise
	 */
	private boolean isValidZipFile(File file)
	{
		try (ZipFile zipFile = new ZipFile(file))
		{
			// Try to access the zip file entries
			// If it's corrupted or incomplete, this will throw an exception
			return zipFile.entries().hasMoreElements();
		}
		catch (Exception e)
		{
			SysLogger.warn("Invalid zip file: " + file.getPath(), e);
			return false;
		}
	}

	/**
	 * Deletes downloaded files for update confirmation
	 */
	private void updateconfirmation()
	{
		File updatefile = new File(Settings.UPDATE_RESOURCE_FILE + "updates_" + Preference.getInstance().getBoxID() + ".zip");
		if (updatefile.exists())
		{
			updatefile.delete();
		}

	}

	/**
	 * JSON POST the update confirmation for player update confirmations
	 */
	public static void updatePlayerConfirmationJSon()
	{
		// Posting runs on a separate thread so the caller is not blocked by the request.
		Thread jsonThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String jsonparameter = PlayerUtilities.getUpdateStringJson().toJSONString();
				HttpRequestFacade.postContentUpdateConfirmation(jsonparameter);
				PlayerUtilities.resetUpdateStringJson();
			}
		});
		jsonThread.setName("PlayerUpdateConfirmation");
		jsonThread.start();
	}

	/**
	 * Track connectivity so browsers are disabled or reloaded only on a state change. isFirstTime
	 * stays true until the first post attempt completes.
	 */
	private boolean isConnected = true;
	private boolean isFirstTime = true;

	/**
	 * Checks for new updates from server
	 * 
	 * @return true or false indicating if there is a new update
	 * @throws MalformedURLException
	 */
	public boolean hasNewUpdate() throws MalformedURLException
	{
		if (!Preference.getInstance().isCheckUpdates())
		{
			SysLogger.warn("isCheckUpdates false");
			// With checks turned off, browsers are disabled once and isConnected is left false, so
			// a later reconnect takes the reload path.
			if (isConnected)
			{
				Player.getInstance().disableReloadWebBrowsers(isFirstTime);
				isConnected = false;
			}
			return false;
		}
		try
		{
			URL url = new URL("https://www.vendor.example/webtool/playerupdate.php");
			String data = HttpPostConnector.getBoxToken() + "&reqtype=checkupdate";
			HttpPostConnector conn = new HttpPostConnector(url, data);

			boolean ret = conn.post();

			// Only an offline-to-online transition reloads browsers and sends the offline history.
			if (!isConnected && ret)
			{
				SysLogger.debug("Internet becomes up");
				Player.getInstance().reloadWebBrowsers();
				// box offline history
				callBoxOffline();

			}
			else if (isConnected && !ret)
			{
				Player.getInstance().disableReloadWebBrowsers(isFirstTime);
			}

			isConnected = ret;
			isFirstTime = false;

			// Any response containing the text "true" counts as an update. A null result means no
			// update.
			if (conn.getResult() == null || conn.getResult().contains("true") == false) {
				return false;
			} else {
				return true;
			}
		}
		catch(Exception e)
		{
			LoggingUtils.log(Level.SEVERE, "HasNewUpdate inside Updater.java ", e);
			e.printStackTrace();
			return false;
		}
	}
	
	private void sendKeyEsc()
	{
		try {
		
			// Skipped on Linux, and when the admin frame is open or no HTML content is shown.
			if (Platform.getPlatform() == Platform.LINUX)
			{
				return;
			}
	
			if (AdminFrame.getInstance().isVisible() || !Player.getInstance().hasHtmlContent()) {
				return;
			}
	
			Robot robot = new Robot();
			Point mousePos = null;
	
			// the mouse pointer info may be unavailable
			try {
				if (MouseInfo.getPointerInfo() != null) {
					mousePos = MouseInfo.getPointerInfo().getLocation();
				}
			} catch (Exception e) {
				SysLogger.warn("Unable to get mouse pointer info", e);
			}
	
			// Acts at the centre of every configuration of every screen. The pointer is moved back
			// afterwards when its position was known.
			for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
				for (GraphicsConfiguration gc : device.getConfigurations()) {
					final Rectangle r = gc.getBounds();
					int x =(int) (r.getX() + (r.getWidth() / 2));
					int y =(int) (r.getY() + (r.getHeight() / 2));
					
					// prevent accidentally move over a url
					robot.mouseMove(x, y + 20);
					// click the middle mouse button
					robot.mousePress(InputEvent.BUTTON2_MASK);
					robot.mouseRelease(InputEvent.BUTTON2_MASK);
					robot.keyPress(KeyEvent.VK_ENTER);
					robot.keyPress(KeyEvent.VK_ESCAPE);
					SysLogger.trace("sendKeyEsc. " + x + ", " + y);
				}
			}
	
			if (mousePos != null) {
				robot.mouseMove((int) mousePos.getX(), (int) mousePos.getY());
			}
		}
		catch (AWTException e)
		{
			SysLogger.warn("webBrowser sendKeyEsc: ", e);
		}
        catch (Exception e)
        {
            SysLogger.warn("webBrowser sendKeyEsc: Unexpected error", e);
        }
	};
	
	private void callBoxOffline()
	{

		try
		{
			String data = HttpPostConnector.getBoxToken() + "&reqtype=offlinehistory";
			HttpPostConnector conn = new HttpPostConnector(new URL("https://www.vendor.example/webtool/playerupdate.php"), data);
			// The response is not inspected. Failures are only logged.
			conn.post();

		}
		catch (MalformedURLException ex)
		{

			LoggingUtils.log(Level.SEVERE, ex.getMessage() + "threads.BoxOfflineThread in callBoxOffline() method", ex);
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			LoggingUtils.log(Level.SEVERE, "Creating error in call box offline : threads.BoxOfflineThread in callBoxOffline() method", ex);
		}

	}
}
