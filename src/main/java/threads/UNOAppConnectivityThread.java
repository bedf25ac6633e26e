/*
 * Runs a two-step connectivity check and shows the outcome as an icon on the given label. It first
 * clears the old test logo and icon, posts a checkupdate request and, only if that post succeeds,
 * downloads a sample logo to a local path. The flags ableToRequest and ableToDownloadImage hold
 * the two results. A green check is shown when both hold, otherwise a red dot.
 */
package threads;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import model.Settings;

import net.HTTPDownloader;
import net.HttpPostConnector;

import util.SysLogger;

public class UNOAppConnectivityThread extends Thread {

	private JLabel resultLabel;
	private boolean ableToRequest;
	private boolean ableToDownloadImage;

	/**
	 * Checks the update request and an image download, then shows the result
	 * icon on the given label.
	 */
	public UNOAppConnectivityThread(JLabel resultLabel) {
		this.resultLabel = resultLabel;
	}

	@Override
	public void run() {
		// The old logo is removed first so the later isFile test reflects only this run's
		// download.
		File f = new File(Settings.LOCAL_LOGO_PATH_FOR_DIAGNOSTIC);
		if (f.isFile()) {
			f.delete();
		}
		// Blanking the icon shows the check is under way until a new icon is set.
		resultLabel.setIcon(null);

		URL url = null;
		try {
			url = new URL("https://www.player-updates.example/webtool/playerupdate.php");

			String data = HttpPostConnector.getBoxToken() + "&reqtype=checkupdate";

			HttpPostConnector conn = new HttpPostConnector(url, data);

			ableToRequest = conn.post();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		String remotePath = "https://images.player-assets.example/boxdata/asset3889/images/logo1.png";

		// When the request fails the download is skipped, so the image flag stays false and the
		// red dot is chosen.
		if (ableToRequest) {
			HTTPDownloader.getInstance().download(remotePath, Settings.LOCAL_LOGO_PATH_FOR_DIAGNOSTIC);
		}

		f = new File(Settings.LOCAL_LOGO_PATH_FOR_DIAGNOSTIC);
		if (f.isFile()) {
			ableToDownloadImage = true;
			SysLogger.info("success to download image from assethost");
		}

		Image image = null;

		try {
			if (ableToRequest && ableToDownloadImage) {
				image = ImageIO.read(new File(Settings.GREEN_CHECK));
			} else {
				image = ImageIO.read(new File(Settings.RED_DOT));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		resultLabel.setIcon(new ImageIcon(image));
	}
}
