package util;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;

import model.BackupPreference;
import model.Container;
import model.Preference;
import model.Settings;
import view.content.BrowserBox;
import view.content.ContentBox;
import view.content.VideoBox;

/**
 * Static helpers of the player: stored objects, CSV files, the update reply, files and media.
 * It logs through SysLogger only, since LoggingUtils reads the preferences when it loads.
 */
public class PlayerUtilities {

	public static volatile boolean first_time_play = true;

	/**
	 * Set when a container changes in an offline update, so the player is restarted afterwards.
	 */
	public static boolean restart = false;

	/**
	 * Ids of the records to delete once an offline update is applied.
	 */
	public static ArrayList<Integer> afterdeleterecord = new ArrayList<Integer>();

	/**
	 * The expired record of each container, by container name.
	 */
	public static Map<String, Integer> ExpireRecords = new HashMap<String, Integer>();

	/**
	 * The box shown now in each container, by container id.
	 */
	public static Map<Integer, ContentBox> containerIDToContentBox = new HashMap<Integer, ContentBox>();

	public static boolean DISPATCHEVENT = false;

	private static int videoPauseTime;

	private static JSONObject updateStringJson = new JSONObject();

	private static XStream xstream;

	/**
	 * Built on first use and shared; synchronized so two threads never build two instances.
	 */
	private static synchronized XStream getXStream() {
		if (xstream == null) {
			xstream = new XStream();
			// Only types of these packages are read; an XML naming any other class fails in
			// fromXML, and getObjectFromXMLFile then returns null.
			xstream.allowTypesByWildcard(new String[] { "model.**", "cmd.**", "view.**", "util.**", "org.json.simple.**" });
			xstream.autodetectAnnotations(true);
			// The views fields are neither written nor read, so the listeners of a stored object
			// are not part of its XML.
			xstream.omitField(Container.class, "views");
			xstream.omitField(Preference.class, "views");
			xstream.omitField(BackupPreference.class, "views");
			// JSONObject is a HashMap and JSONArray an ArrayList; these converters store them as a
			// plain map and list.
			xstream.registerConverter(new MapConverter(xstream.getMapper(), JSONObject.class));
			xstream.registerConverter(new CollectionConverter(xstream.getMapper(), JSONArray.class));
		}
		return xstream;
	}

	/**
	 * @return the object stored in the XML file, or null when the file is missing or unreadable
	 */
	public static Object getObjectFromXMLFile(String fileName) {
		File file = new File(fileName);
		// A missing file or a folder gives null without a log line.
		if (!file.isFile()) {
			return null;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return getXStream().fromXML(reader);
		} catch (Exception e) {
			SysLogger.warn("Cannot read object from " + fileName, e);
			return null;
		}
	}

	public static boolean saveObjectToXMLFile(String fileName, Object obj) {
		File file = new File(fileName);
		try {
			// A bare file name has no parent folder.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// The file is truncated first, so a write that fails midway leaves a partial file
			// behind and returns false.
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				getXStream().toXML(obj, writer);
			}
			return true;
		} catch (Exception e) {
			SysLogger.warn("Cannot save object to " + fileName, e);
			return false;
		}
	}

	/**
	 * Reads a comma separated file, header row first. Fields may be double-quoted, with "" for a
	 * quote inside; blank lines are skipped and values are not trimmed.
	 */
	public static List<String[]> getArrayFromCSVFile(String fileName) {
		List<String[]> rows = new ArrayList<String[]>();
		// A missing or unreadable file reads as "", which gives an empty list.
		String text = getStringFromFile(fileName);
		// A leading byte order mark would otherwise become part of the first header name.
		if (text.startsWith("\uFEFF")) {
			text = text.substring(1);
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quoted) {
				// Inside quotes, a doubled quote is one quote: "a""b" gives a"b.
				if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else if (ch == '"') {
					quoted = false;
				} else {
					field.append(ch);
				}
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == ',') {
				fields.add(field.toString());
				field.setLength(0);
			} else if (ch == '\n' || ch == '\r') {
				addCSVRow(rows, fields, field);
				if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
			} else {
				field.append(ch);
			}
		}
		// The last row may have no line break after it.
		addCSVRow(rows, fields, field);
		return rows;
	}

	private static void addCSVRow(List<String[]> rows, List<String> fields, StringBuilder field) {
		fields.add(field.toString());
		field.setLength(0);
		// A row of one empty field is a blank line and is dropped; a line of only commas is kept
		// as empty fields.
		if (fields.size() > 1 || fields.get(0).length() > 0) {
			rows.add(fields.toArray(new String[0]));
		}
		fields.clear();
	}

	@SuppressWarnings("unchecked")
	public static void setUpdateStringJson(String key, List<Integer> value) {
		// A second put with the same key replaces the value; the shared object is not
		// synchronized.
		updateStringJson.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static void setUpdateStringJson(String key, int value) {
		updateStringJson.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static void setUpdateStringJson(String key, String value) {
		updateStringJson.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public static void setUpdateStringJsonString(String key, List<String> value) {
		updateStringJson.put(key, value);
	}

	public static JSONObject getUpdateStringJson() {
		return updateStringJson;
	}

	public static void resetUpdateStringJson() {
		// A new object replaces the old one; whoever still holds the old one keeps its values.
		updateStringJson = new JSONObject();
	}

	/**
	 * Adds the value and writes the reply to the file that is posted at the next start, for
	 * commands that restart the player or the machine before the reply can be sent.
	 */
	public static void saveJsonToFile(String key, int value) {
		setUpdateStringJson(key, value);
		try {
			// The whole reply collected so far is written, not just this key, and it overwrites
			// the file.
			FileUtils.writeStringToFile(new File(Settings.REPLY_TO_FILENAME), updateStringJson.toJSONString(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			SysLogger.warn("Cannot save the reply to " + Settings.REPLY_TO_FILENAME, e);
		}
	}

	/**
	 * Extracts the zip into the folder, keeping its paths and overwriting what is there.
	 */
	public static void unzip(File zip, File dir) {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// A file entry may come before the entry of its folder, so the parent is made
					// here.
					file.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						// Copies the current entry only; the zip stream ends where the entry ends.
						IOUtils.copy(in, out);
					}
				}
			}
		} catch (IOException e) {
			SysLogger.warn("Cannot unzip " + zip, e);
		}
	}

	public static void recursiveDelete(String path) {
		// Deletes folders with their content and never throws.
		FileUtils.deleteQuietly(new File(path));
	}

	public static void deleteFile(String path) {
		// The result is ignored; a folder that is not empty is not deleted.
		new File(path).delete();
	}

	public static void deleteResourcesFolder() {
		recursiveDelete(Settings.RESOURCES_DIRECTORY);
	}

	/**
	 * Creates the folders the player writes to.
	 */
	public static void createDirectories() {
		String[] dirs = { Settings.RESOURCES_DIRECTORY, Settings.IMAGE_DIRECTORY, Settings.VIDEO_DIRECTORY,
				Settings.HTML_DIRECTORY, Settings.UPDATE_DIRECTORY, Settings.CSV_DIRECTORY, Settings.LOG_DIRECTORY,
				Settings.XML_DIRECTORY, Settings.CMD_DIRECTORY, Settings.SCRIPT_DIRECTORY, Settings.BACKUP_DIRECTORY,
				Settings.SWAP_DIRECTORY };
		for (String dir : dirs) {
			// Folders that already exist are fine; a failure is not reported.
			new File(dir).mkdirs();
		}
	}

	/**
	 * @return the whole file, or "" when it cannot be read
	 */
	public static String getStringFromFile(String fileName) {
		try {
			return FileUtils.readFileToString(new File(fileName), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing file and a read error both look like an empty file.
			return "";
		}
	}

	/**
	 * Copies a resource of the class path to a file.
	 */
	public static void copyFromJarToDirectory(String resource, String destFile) {
		// The class loader takes the name without a leading "/".
		try (InputStream in = PlayerUtilities.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				SysLogger.warn("No resource " + resource);
				return;
			}
			// Makes the parent folders and overwrites an existing file.
			FileUtils.copyInputStreamToFile(in, new File(destFile));
		} catch (IOException e) {
			SysLogger.warn("Cannot copy " + resource + " to " + destFile, e);
		}
	}

	/**
	 * Whether a network interface other than the loopback is up; no connection is made.
	 */
	public static boolean hasNetworkConnection() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface ni : Collections.list(interfaces)) {
				// Any adapter that is up counts, a virtual one too, whether or not the server can
				// be reached.
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (Exception e) {
			SysLogger.warn("hasNetworkConnection", e);
		}
		return false;
	}

	/**
	 * Whether the native browser (SWT) can run here.
	 */
	public static boolean isBrowserSupported() {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		try {
			// Class.forName with false only checks that the class is there, without initialising
			// SWT; Throwable also covers linkage errors.
			Class.forName("org.eclipse.swt.SWT", false, PlayerUtilities.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static void moveMouse(int x, int y) {
		try {
			new Robot().mouseMove(x, y);
		} catch (AWTException | RuntimeException e) {
			SysLogger.warn("Cannot move the mouse", e);
		}
	}

	public static int scale(int value, double scale) {
		// Rounded, not truncated: scale(1920, 0.75) is 1440 and scale(5, 0.5) is 3.
		return (int) Math.round(value * scale);
	}

	/**
	 * @return the server folder of this box's content, ending in "/"
	 */
	public static String getRemoteImageDirectoryForCurrentBox() {
		// The box ID is appended as it is.
		return "https://www.vendor.example/webtool/boxdata/" + Preference.getInstance().getBoxID() + "/";
	}

	/**
	 * Releases the video and browser boxes, so their files can be replaced.
	 */
	public static void stopAllMediaPlayback() {
		ContentBox.releaseAllBoxes();
	}

	/**
	 * Plays again the video and browser boxes shown now.
	 */
	public static void restartMediaPlayback() {
		List<ContentBox> boxes;
		// Copied under the lock so that play() and reload() run without holding it.
		synchronized (containerIDToContentBox) {
			boxes = new ArrayList<ContentBox>(containerIDToContentBox.values());
		}
		for (ContentBox box : boxes) {
			if (box instanceof VideoBox) {
				box.play();
			} else if (box instanceof BrowserBox) {
				((BrowserBox) box).reload();
			}
		}
	}

	public static void setExpireContainerContentValue(String containerName, int recordId) {
		// One record per container; a later call replaces it.
		ExpireRecords.put(containerName, recordId);
	}

	public static void setVideoPauseTime(int pauseTime) {
		videoPauseTime = pauseTime;
	}
}
