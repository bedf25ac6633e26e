/*
 * A Swing video panel that draws the latest frame handed to setImage, scaled to keep its aspect
 * ratio with black bars filling the rest. play() starts at most one background thread, which calls
 * playVideo repeatedly until stop() or tryStop() sets stopVideo. isStopped and stopVideo are
 * volatile because that thread and the calling thread both read and write them. The constructor
 * checks for the native library folder only to log whether it exists.
 */
package view.content;

import ch.qos.logback.classic.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import model.Preference;
import model.contents.Content;

import org.slf4j.LoggerFactory;

import platform.Platform;

import util.SysLogger;

/**
 * A class that is in charge of video.
 * This video plays video.
 */
public class XuggleVideoBox extends VideoBox {

	private static final long serialVersionUID = -4824852895209481572L;

	/**
	 * Cleared by play() as it starts a playback thread and set by that thread as it ends; read by
	 * play() to decide whether a new thread is needed; true means no thread is running.
	 */
	private volatile boolean isStopped;
	/**
	 * Cleared by play(), set by stop() and tryStop(); the playback thread checks it before each
	 * playVideo call.
	 */
	private volatile boolean stopVideo;

	/**
	 * getDuration divides this by 1000, so 5000 is reported as 5.
	 */
	private long duration; 
	
	// Video Width & Height
	private int maxWidth;
	private int maxHeight;

	private int numOfStreams;

	private BufferedImage bufImage;

	public XuggleVideoBox(Content c, int width, int height) {
		super(c, width, height);
		init();
	}

	private void init() {
		// Check for the library ---------
		if (Platform.getPlatform() != Platform.MAC) {
			File libPath = new File(getXugglerPath());
			if (libPath.exists() && libPath.isDirectory()) {
				SysLogger.info("The xuggler library is found: "
						+ libPath.getAbsolutePath());
			} else {
				SysLogger.warn("The xuggler library is not installed. "
						+ libPath.getAbsolutePath());
			}
		}

		// set up the component
		setBounds(0, 0, getWidth(), getHeight());
		setLayout(new BorderLayout());
		setDoubleBuffered(true);

		isStopped = true;
		stopVideo = false;

		// Clamps the preferred maximum to the component size, so a preference of 1920 on an
		// 800-wide box gives 800.
		maxWidth = Math.min(Preference.getInstance().getMaxVideoWidth(),
				getWidth());
		maxHeight = Math.min(Preference.getInstance().getMaxVideoHeight(),
				getHeight());
	}

	/**
	 * init calls this only off Mac; non-Windows platforms get the /usr/local path.
	 */
	public String getXugglerPath() {
		String XUGGLER_LIBRARY = "/usr/local/xuggler/bin";

		if (Platform.getPlatform() == Platform.WINDOWS) {
			if (Platform.isWin7()) {
				XUGGLER_LIBRARY = "C:\\Program Files (x86)\\Xuggle\\bin";
			} else {
				XUGGLER_LIBRARY = "C:\\Program Files\\Xuggle\\bin";
			}
		}
		return XUGGLER_LIBRARY;
	}

	@Override
	public void paint(Graphics g) {
		// Nothing is drawn until setImage has supplied a frame.
		if (bufImage == null)
			return;

		int x, y;
		int w, h;

		g.setColor(Color.BLACK);

		double ratioCanvas = (double) getWidth() / getHeight();
		double ratioImage = (double) bufImage.getWidth()
				/ bufImage.getHeight();

		// For an 800x400 canvas (ratio 2.0) and a 640x480 image (ratio 1.33), h=400, w=533 and
		// x=133, giving side bars; a 400x400 canvas gives w=400, h=300 and y=50, giving top and
		// bottom bars.
		if (ratioCanvas > ratioImage) {
			h = getHeight();
			w = (int) (h * ratioImage);
			x = (getWidth() - w) / 2;
			y = 0;

			// fill left margin
			g.fillRect(0, 0, x, getHeight());
			// fill right margin
			g.fillRect(x + w, 0, x, getHeight());
		} else {
			w = getWidth();
			h = (int) (w / ratioImage);
			y = (getHeight() - h) / 2;
			x = 0;

			// fill top margin
			g.fillRect(0, 0, getWidth(), y);
			// fill bottom margin
			g.fillRect(0, y + h, getWidth(), y);
		}
		g.drawImage(bufImage, x, y, w, h, null);

	}

	public void setImage(BufferedImage image) {
		bufImage = image;
		// The new frame appears on the next paint that repaint schedules.
		repaint();
	}

	public static boolean initXuggler() {
		try {
			Logger logger = (Logger) LoggerFactory
					.getLogger("com.xuggle.ferry.JNILibraryLoader");
			if (logger != null) {
				logger.setLevel(SysLogger.getLogLevel());
			}
			return true;
		} catch (Exception e) {
			SysLogger.warn("initXuggler", e);
		} catch (UnsatisfiedLinkError e) {
			SysLogger.warn("initXuggler", e);
		} 
		return false;
	}

	public void playVideo() {
		getContent().getLocalPath();

		SysLogger.debug("Xuggle Player opens a video. length: " + duration + ", numOfStreams: " + numOfStreams);

		int videoStreamId = -1;
	}

	@Override
	public void play() {
		// Clearing the flag before the check lets a play() call cancel a pending stop while the
		// old thread keeps looping.
		stopVideo = false;
		// A thread is already running, so no second one is started.
		if (isStopped == false) {
			return;
		}
		isStopped = false;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					while (stopVideo == false) {
						playVideo();
					}

					SysLogger.info("Xuggle Player stopped.");
					isStopped = true;

				} catch (Exception e) {
					// playback errors are only logged
					SysLogger.warn("Xuggle PlayVideo. ", e);
				}
			}
		}).start();
	}
	@Override
	public void pause() {
		// Do nothing
	}
	@Override
	public void tryStop() {
		// Neither stop method waits; the thread ends only after the current playVideo call
		// returns.
		stopVideo = true;
		SysLogger.info("Xuggle tryStop.");
	}
	@Override
	public void stop() {
		stopVideo = true;
		SysLogger.info("Xuggle stop.");
	}

	@Override
	public long getDuration() {
		return duration / 1000;
	}

	@Override
	public void release() {
		// Sets the stop flag before logging the content path.
		stop();
		SysLogger.trace("remove a XuggleVideoBox: " + getContent().getLocalPath());
	}
}
