/*
 * Replaces the player's shown content with a staged set, reports it to the update endpoint and
 * then ends the process. run clears the image, video and HTML folders, then copies every file
 * under the link-resources tree into a folder picked by the name of that file's parent directory.
 * It then reads the first line of the link info text file and posts its first token as the master
 * box id. Last, it waits ten seconds, deletes the info file and exits the JVM.
 */
package threads;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import model.Settings;

import net.HttpPostConnector;

import org.apache.commons.io.FileUtils;

public class SwapContentThread extends Thread {

	@Override
	public void run() {
		super.run();

		File swapResources = new File(Settings.LINK_RESOURCES_DIRECTORY);

		try {
			// Clearing comes before the copy so the new files don't sit beside the old ones; the
			// XML directory is not cleared, so copied XML files only overwrite files with the same
			// name.
			FileUtils.cleanDirectory(new File(Settings.IMAGE_DIRECTORY));
			FileUtils.cleanDirectory(new File(Settings.VIDEO_DIRECTORY));
			FileUtils.cleanDirectory(new File(Settings.HTML_DIRECTORY));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		copyContentToResourceFolder(swapResources);

		try {
			InputStream instream = new FileInputStream(Settings.LINK_INFO_TEXT);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = buffreader.readLine();

			instream.close();

			// Only the first space-separated token is sent, e.g. a line "abc 42" posts
			// masterboxid=abc.
			String data[] = line.split(" ");

			HttpPostConnector c = new HttpPostConnector(new URL("https://www.player-updates.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=boxlink_executed" + "&masterboxid=" + data[0]);
			
			
			c.post();

		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
		}

		try {
			// Ten-second pause before the info file is deleted and System.exit(0) stops the whole
			// JVM, including every other thread.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		new File(Settings.LINK_INFO_TEXT).delete();
		
		System.exit(0);

	}

	/**
	 * Walks subfolders depth first, and the target depends only on the immediate parent's name,
	 * e.g. root/images/a.png goes to IMAGE_DIRECTORY + "a.png"; any other parent name, including
	 * the root itself, sends files to VIDEO_DIRECTORY.
	 */
	private void copyContentToResourceFolder(File swapResources) {

		File[] listOfFiles = swapResources.listFiles();

		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isDirectory()) {
				copyContentToResourceFolder(listOfFiles[i]);
			} else if (listOfFiles[i].isFile()) {

				String destinationPath = "";
				if (swapResources.getName().equals("images")) {
					destinationPath = Settings.IMAGE_DIRECTORY;
				} else if (swapResources.getName().equals("videos")) {
					destinationPath = Settings.VIDEO_DIRECTORY;
				} else if (swapResources.getName().equals("html")) {
					destinationPath = Settings.HTML_DIRECTORY;
				} else if (swapResources.getName().equals("xml")) {
					destinationPath = Settings.XML_DIRECTORY;
				} else {
					destinationPath = Settings.VIDEO_DIRECTORY;
				}

				try {
					// The path is plain string concatenation, so each Settings directory must end
					// with a separator, or the file name is glued onto the folder name.
					FileUtils.copyFile(listOfFiles[i], new File(destinationPath + listOfFiles[i].getName()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
