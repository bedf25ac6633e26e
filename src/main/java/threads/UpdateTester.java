/*
 * Polls for new content forever and applies it. run asks hasNewUpdate, which posts a checkupdate
 * request and answers true when the reply contains "true". Then the resources zip is downloaded
 * from the box's folder and unpacked into the working directory. Inventory, player and contents
 * are updated in that order, then the thread waits ten seconds.
 */
package threads;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import model.Player;
import model.Preference;
import model.Settings;
import model.inventory.InventoryPlayer;

import net.HTTPDownloader;
import net.HttpPostConnector;

import util.LoggingUtils;
import util.PlayerUtilities;

public class UpdateTester implements Runnable {

	private Player player;

	/**
	 * Runtime class name, used to tag log messages.
	 */
	protected final String className = getClass().getName();

	public UpdateTester(Player p) {
		player = p;
	}

	@Override
	public void run() {

		String classMethod = className + ".run()";

		LoggingUtils.logStart(classMethod + " which should run indefinitely");
		int count = 0;

		while (true) {
			try {
				if (hasNewUpdate()) {

					// The remote path combines the box ID with the resources file name, and the
					// local copy is saved under that same name in the working directory.
					String remoteFile = "https://www.player-updates.example/webtool/boxdata/" + Preference.getInstance().getBoxID() + "/" + Settings.RESOURCES_FILENAME;

					LoggingUtils.logStart("download of remote file " + remoteFile + " in " + classMethod);

					HTTPDownloader.getInstance().download(remoteFile, Settings.RESOURCES_FILENAME);

					System.out.println("unzip");

					// Unpacking comes after the download and before the inventory and player
					// updates.
					PlayerUtilities.unzip(new File(Settings.RESOURCES_FILENAME), new File("."));

					System.out.println("run commands");

					System.out.println("update inventory");
					InventoryPlayer.getInstance().update();

					System.out.println("update player");
					player.update();

					System.out.println("download content");
					player.downloadContents();

					try {
						synchronized (this) {
							// Timed wait on this object's monitor: returns after 10 s, or sooner
							// if another thread notifies this UpdateTester or interrupts it; the
							// wait only follows an applied update.
							wait(10000);
						}
					} catch (InterruptedException e) {
						LoggingUtils.log(Level.SEVERE, "Cannot wait for interval 10000 in " + classMethod + " because it was interrupted", e);
						e.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				LoggingUtils.log(Level.SEVERE, "Cannot update player and download its contents in " + classMethod, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the same remote zip to ./resources.zip and returns the downloader's success flag
	 * as the answer.
	 */
	public boolean hasUpdate() {
		String remoteFile = "https://www.player-updates.example/webtool/boxdata/" + Preference.getInstance().getBoxID() + "/" + Settings.RESOURCES_FILENAME;

		System.out.println(remoteFile);
		
		return HTTPDownloader.getInstance().download(remoteFile, "./resources.zip");
	}

	public boolean hasNewUpdate() throws MalformedURLException {
		URL url = new URL("https://www.player-updates.example/webtool/playerupdate.php");
		String data = HttpPostConnector.getBoxToken() + "&reqtype=checkupdate";
		HttpPostConnector conn = new HttpPostConnector(url, data);
		conn.post();
		// Any reply containing the substring counts, e.g. "update=true"; a null result gives
		// false.
		if (conn.getResult() != null && conn.getResult().contains("true")) {
			return true;
		}
		return false;
	}

}
