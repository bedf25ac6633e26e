package view.content;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

import model.Container;
import model.PlaylistRecord;
import model.Preference;
import model.contents.Content;
import model.contents.ContentType;

import org.apache.commons.io.FileUtils;

import platform.PlatformObjectFactory;

import util.PlayerUtilities;
import util.SysLogger;

/**
 * The base class of all the "content" boxes (e.g, image, video, text) that need to be displayed.
 * 
 */
public abstract class ContentBox<U extends Content> extends JPanel {
	private static final long serialVersionUID = 1L;
	Content content;
	int width;
	int height;

	private transient Container curContainer;
	private transient long uid;

	private transient PlaylistRecord curRecord;

	public PlaylistRecord getCurRecord() {
		return curRecord;
	}

	public void setCurRecord(PlaylistRecord curRecord) {
		this.curRecord = curRecord;
	}

	public Container getCurContainer() {
		return curContainer;
	}

	public void setCurContainer(Container curContainer) {
		this.curContainer = curContainer;
	}

	public ContentBox(Content c, int width, int height) {
		super();
		content = c;
		this.width = width;
		this.height = height;
	}

	/**
	 * The video and browser boxes are special because we reuse them each time we render the ContentBox for the same
	 * content. So we maintain pointers to those ContentBox objects
	 */
	private static Map<Long, VideoBox> mapVideoBoxes = new HashMap<Long, VideoBox>();
	private static Map<Long, BrowserBox> mapBrowserBoxes = new HashMap<Long, BrowserBox>();
	private static Map<Long, ContentBox> mapContentBoxes = new HashMap<Long, ContentBox>();

	/**
	 * Key for a content/container pair, one for each pair: the content id in the high 32 bits and
	 * the container id in the low 32 bits, so getUID(3, 12) and getUID(12, 3) differ.
	 */
	private static long getUID(int cid, int crid) {
		// use a simple method to compute the id
		return ((long) cid << 32) | (crid & 0xffffffffL);
	}

	/**
	 * True when another cached box already shows the same local file in a different container,
	 * meaning this container needs its own copy of the file.
	 */
	private static boolean isContentUsedInMap(Content c, Container newContainer) {
		for (ContentBox cb : mapContentBoxes.values()) {
			if (cb.getContent().getLocalPath().equals(c.getLocalPath()) // use local file to decide the content box
																		// is same
					&& cb.getCurContainer() != newContainer) { // reuse can only
																// happen when
																// the new
																// container
																// is different
																// from the old
																// container
				SysLogger.info("Find shared content: " + c + " @ " + cb.getCurContainer());
				return true;
			}
		}

		return false;
	}

	/**
	 * Example: "/data/a.mp4" with container 7 becomes "/data/7-_-a.mp4". A path with no parent
	 * gives "null/7-_-a.mp4".
	 */
	public static String renamePathWithContainerId(String filePath, int containerId) {
		File f = new File(filePath);
		return f.getParent() + "/" + containerId + "-_-" + f.getName();
	}

	/**
	 * Factory method
	 * 
	 * @param c
	 * @param width
	 * @param height
	 * @param newContainer
	 * @return
	 */
	public static ContentBox createContentBox(Content c, int width, int height, Container newContainer) {
		VideoBox vb;
		BrowserBox bb;
		ContentBox cb = null;

		if (c == null) {
			return null;
		}

		// These types always get a fresh box and bypass the cache and the file-copy logic below.
		switch (c.getType()) {
			case TEXT:
				return new TextBox(c, width, height);
			case TABLE:
				return new TableBox(c, width, height);
			case REALESTATE_LISTING: {
				return new RealEstateListingBox(c, width, height);
			}
			case WEATHER: {
				return new WeatherBox(c, width, height);
			}
			case COUNTDOWNTEXT:
				return new CountdownTimerBox(c, width, height);
		}

		long uid = c.getId();
		if (newContainer != null) {
			uid = getUID(c.getId(), newContainer.getId());
		}

		// A cached box for this content/container pair wins over everything else and is also
		// stored back on the content.
		cb = getContentBox(uid);
		if (cb != null) {
			c.setCb(cb);
			return cb;
		}

		String fileLocalPath = c.getLocalPath();

		/**
		 * native HTML contents can't be copied. when copy it, it fails to load from file://
		 */
		if (c.getType() != ContentType.HTML) {
			if (newContainer != null) {
				if (isContentUsedInMap(c, newContainer)) { // shall call copy file since the
															// content is changed and old content
															// is used in other containers
					String newFilePath = renamePathWithContainerId(fileLocalPath, newContainer.getId());
					try {
						File newFile = new File(newFilePath);
						if (newFile.isFile()) {
							SysLogger.debug("Find copy file for " + c + " @ " + newContainer.getId());
						} else {// copy and rename to add container id
								// duplicate the file
							FileUtils.copyFile(new File(fileLocalPath), newFile);
							SysLogger.debug("Copy file for " + c + " @ " + newContainer);
						}
					} catch (Exception e) {
						SysLogger.warn("Fail to copy content for " + c, e);
						// Returning here leaves the content's local path unchanged, since it is
						// only reassigned after a successful copy.
						return null;
					}
					// Since we changed fileLocalPath , then we must re-assign it at the end
					c.setLocalPath(newFilePath);
				}
			}
		}
		switch (c.getType()) {
			case IMAGE:
				// With a zero or negative size cb stays null, and no box is made.
				if (width > 0 && height > 0) {
					if (c.getCb() == null) {
						cb = new ImageBox(c, width, height);
					} else {
						cb = c.getCb();
					}
				}
				break;
			case TEXT:
				cb = new TextBox(c, width, height);
				break;
			case VIDEO:
				switch (Preference.getInstance().getMediaPlayer()) {
					case Preference.MEDIA_PLAYER_WINDOWS:
						if (c.getCb() == null) {
							vb = new WMPVideoBox(c, width, height);
							SysLogger.trace("new WMPVideoBox (" + uid + ") for cid: " + c.getId() + ", crid: " + (newContainer != null ? newContainer.getId() : "null"));
						} else {
							vb = (VideoBox) c.getCb();
						}
						break;
					default:
						if (c.getCb() == null) {
							vb = new VLCVideoBox(c, width, height);
							SysLogger.trace("new VLCVideoBox (" + uid + ") for cid: " + c.getId() + ", crid: " + (newContainer != null ? newContainer.getId() : "null"));
						} else {
							vb = (VideoBox) c.getCb();
						}
						break;
				}
				// Video and browser boxes are also tracked separately so releaseAllBoxes can free
				// their native players.
				mapVideoBoxes.put(uid, vb);
				cb = vb;
				break;
			case HTML:
				// reuse the existing box so that two different objects are not created for html
				if (Preference.getInstance().getWebBrowserType() == 1) {
					if (c.getCb() == null) {

						// no player has been created for this HTML
						// content
						bb = new JFXBrowserBox(c, width, height);
					} else {
						bb = (BrowserBox) c.getCb();

					}
				} else {
					if (c.getCb() == null) {
						// no player has been created for this HTML
						// content
						bb = new DJBrowserBox(c, width, height);

					} else {
						bb = (BrowserBox) c.getCb();

					}
				}
				mapBrowserBoxes.put(uid, bb);
				SysLogger.trace("new BrowserBox (" + uid + ") for cid: " + c.getId() + ", crid: " + (newContainer != null ? newContainer.getId() : "null"));
				cb = bb;
				break;
			case TABLE:
				cb = new TableBox(c, width, height);
				break;
			case GIF:
				// reuse the existing box so that two different objects are not created for gif
				if (c.getCb() == null) {
					cb = new GIFBox(c, width, height);
				} else {
					cb = c.getCb();
				}
				break;
			case REALESTATE_LISTING: {
				cb = new RealEstateListingBox(c, width, height);
				break;
			}
			case WEATHER: {
				System.out.println("Inside case statement = " + c.getType());
				cb = new WeatherBox(c, width, height);
				break;
			}
			case BROWSER: {
				if (PlayerUtilities.isBrowserSupported()) {
					if (c.getCb() == null) {
						cb = new DJBrowserBox(c, width, height);
					} else {
						cb = c.getCb();
					}
				}
				break;
			}
			case DIMAGE:
				if (width > 0 && height > 0) {
					System.out.println("We are at DIMAGE");

					cb = new DefaultImage(c, width, height);
				}
				break;
			case COUNTDOWNTEXT: {
				SysLogger.info("COUNTDOWNTEXT box create again");
				break;
			}

			default:
				break;

		}
		if (cb == null) {
			c.setLocalPath(fileLocalPath);
			return null;
		}

		// When images are loaded from disk they are never cached, so every call builds or reuses
		// via the content's own box reference instead.
		if (c.getType() == ContentType.IMAGE && Preference.getInstance().isLoadImageFromDist()) {
			// we should always retrieve image to make memory cache work.
		} else {
			mapContentBoxes.put(uid, cb);
		}

		c.setCb(cb);
		cb.setCurContainer(newContainer);
		cb.uid = uid;
		// must be called here, since we may have changed local path to new one.
		c.setLocalPath(fileLocalPath);
		return cb;
	}

	/**
	 * @return
	 */
	public Content getContent() {
		return content;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void play() {
		// Do nothing. Override
	}

	public void cleanup() {
		// do nothing. Override
	}

	public static void clearMap() {
		mapVideoBoxes.clear();
		mapBrowserBoxes.clear();
		mapContentBoxes.clear();
	}

	public static VideoBox getVideoBox(int cid, int crid) {
		return mapVideoBoxes.get(getUID(cid, crid));
	}

	public static void removeVideoBox(int cid, int crid) {
		long uid = getUID(cid, crid);
		mapVideoBoxes.remove(uid);
		mapContentBoxes.remove(uid);
	}

	public static BrowserBox getBrowserBox(int cid, int crid) {
		return mapBrowserBoxes.get(getUID(cid, crid));
	}

	public static ContentBox getContentBox(long id) {
		return mapContentBoxes.get(id);
	}

	public static void releaseAllBoxes() {
		for (VideoBox vb : mapVideoBoxes.values()) {
			vb.release();
		}
		for (BrowserBox bb : mapBrowserBoxes.values()) {
			bb.release();
		}
	}

	@Override
	public String toString() {
		return "ContentBox [uid=" + uid + ", content=" + content + ", width=" + width + ", height=" + height + "]";
	}

	public static void updateContentPathOnContentBox(Content content) {

		try {
			for (long key : mapContentBoxes.keySet()) {
				ContentBox contentBox = mapContentBoxes.get(key);
				
				if (contentBox.getContent().getId() == content.getId() 
						&& contentBox.getContent().getLocalPath() != content.getLocalPath()) {
					SysLogger.info(
							"ContentBox.content Path Updated from Old Path : " + contentBox.getContent().getLocalPath()
									+ " to new path : " + content.getLocalPath());
					contentBox.getContent().setLocalPath(content.getLocalPath());
					break;

				}
			}
		} catch (Exception ex) {
			SysLogger.warn("Exception in new content update updateContentPathOnContentBox() : ", ex);
		}

	}

	public void restartMedia() {
		// close everything that is opened just like during refresh in normal mode,
		// otherwise the media player can't open the media file
		try {
			// Quitting the external player closes the media file so it can be opened again.
			PlatformObjectFactory.getInstance().getCommandExecutor().quitPlayer();
			SysLogger.info("ContentBox ready for restart: " + (content != null ? content.getId() : "null"));
		} catch (Exception e) {
			SysLogger.warn("Error restarting media in ContentBox", e);
		}
	}
}
