package support;

import java.awt.Color;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;

import cmd.RemoteCommandExecutor;
import model.Container;
import model.Player;
import model.Playlist;
import model.PlaylistRecord;
import model.Preference;
import model.Settings;
import model.contents.Content;

import util.PlayerUtilities;


/**
 * What the tests share: a fresh box in the working directory (target/test-run), its CSV data,
 * made-up content files, waiting, and the colour on the screen.
 */
public final class Fixture {

	/**
	 * Resolved against the working directory. The default, two folders up, is the project root
	 * when the tests run in target/test-run.
	 */
	public static final Path BASEDIR = Paths.get(System.getProperty("project.basedir", "../.."));

	/**
	 * Quoted so that the commas between the days stay inside one CSV field.
	 */
	public static final String ALL_DAYS = "\"Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday\"";

	public static final String CONTAINER_HEADER = "container_id,page_id_fk,name,left,top,width,height,z_index,type";

	public static final String CONTENT_HEADER = "content_id,content_type,content,has_update,server";

	public static final String PLAYLIST_HEADER = "playlist_id,playlist_name,playlist_order,playlist_active";

	public static final String RECORD_HEADER = "playlist_record_id,playlist_id,container_id,content_id,duration,transition,"
			+ "record_order,clear,active,playlistType,from_date,to_date,from_time,to_time,days,method";

	private Fixture() {
	}

	/**
	 * Empties resources/ and puts the shipped scripts/ and app_image/ beside it, as on a new box.
	 */
	public static void freshBox() throws IOException {
		// Deleted first so that no data or content from an earlier test's update is left for the
		// next one.
		FileUtils.deleteDirectory(new File(Settings.RESOURCES_DIRECTORY));
		FileUtils.copyDirectory(BASEDIR.resolve("scripts").toFile(), new File("scripts"));
		FileUtils.copyDirectory(BASEDIR.resolve("app_image").toFile(), new File("app_image"));
		new File(Settings.CSV_DIRECTORY).mkdirs();
	}

	/**
	 * Applies the CSV files in resources/csv as Updater.notifyPlayer does: the stored data takes
	 * them in and the player reloads at its next play. Inventory and feature CSV files are read by
	 * the reload itself.
	 */
	public static void update() {
		Player p = Player.getInstance();
		// saveUpdates has to read the CSV files before deleteCSVFiles removes them. The reload
		// flag is set last, so the reload finds the stored data.
		p.saveUpdates(new RemoteCommandExecutor());
		p.deleteCSVFiles();
		p.setIfUpdateContent(true);
	}

	/**
	 * The preferences of box 7, playing videos with VLC and pages with JavaFX, as a Linux box does.
	 */
	public static Preference box7() {
		Preference pref = Preference.getInstance();
		pref.setBoxID(BigInteger.valueOf(7));
		pref.setMediaPlayer(Preference.MEDIA_PLAYER_VLC);
		pref.setWebBrowserType(1);
		return pref;
	}

	/**
	 * Overwrites the file. The lines are joined with "\n" and a final "\n" is added: ("a", "b")
	 * gives "a\nb\n", and no lines gives just "\n".
	 */
	public static void write(String path, String... lines) throws IOException {
		FileUtils.writeStringToFile(new File(path), String.join("\n", lines) + "\n", StandardCharsets.UTF_8);
	}

	/**
	 * A playlist record row that plays at any time, for RECORD_HEADER.
	 */
	public static String record(int id, int playlist, int container, int content, int duration, int transition,
			int order, boolean clear, String type) {
		// For example, (11, 1, 1, 101, 5, -1, 1, false, "Sequence") gives
		// "11,1,1,101,5,-1,1,0,1,Sequence,2020-01-01,2099-12-31,00:00:00,00:00:00,<days>,settime".
		// The active column is always 1.
		return id + "," + playlist + "," + container + "," + content + "," + duration + "," + transition + "," + order
				+ "," + (clear ? 1 : 0) + ",1," + type + ",2020-01-01,2099-12-31,00:00:00,00:00:00," + ALL_DAYS + ",settime";
	}

	/**
	 * An update's CSV files under root: one 200x200 area at (0,0) showing the image green.png
	 * (content 101 of server 0).
	 */
	public static void oneArea(String root, boolean hasUpdate) throws IOException {
		// root is joined by plain concatenation, so it must be empty or end with "/".
		write(root + Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,A,0,0,200,200,1,All");
		write(root + Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"101,IMAGE,green.png," + (hasUpdate ? 1 : 0) + ",0");
		write(root + Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,A,1,1");
		write(root + Settings.PLAYLIST_RECORDS_CSV, RECORD_HEADER, record(11, 1, 1, 101, 5, -1, 1, false, "Sequence"));
	}

	/**
	 * Turns the CSV files of resources/csv into the player's stored XML data, with the program's
	 * CSV readers and XML writer as Player.saveUpdates does before the restart that loads it, and
	 * removes the CSV files (the Updater would take them for a new update). Reading the records
	 * sets the play mode of their playlistType (Area or Sequence) on Preference.
	 */
	public static void storeCSV() throws IOException {
		// Keyed by id, so a repeated id keeps the last row read.
		Map<Integer, Container> containers = new HashMap<Integer, Container>();
		for (Container c : Container.getContainerListFromCSVFile(Settings.CONTAINERS_CSV)) {
			containers.put(c.getId(), c);
		}
		Map<Integer, Content> contents = new HashMap<Integer, Content>();
		for (Content c : Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, false)) {
			contents.put(c.getId(), c);
		}
		List<Playlist> playlists = Playlist.getPlaylistFromCSVFile(Settings.PLAYLISTS_CSV);
		// Each record goes to every playlist with its playlist ID. A record whose playlist is not
		// listed is left out.
		for (PlaylistRecord r : PlaylistRecord.getPlaylistRecordListFromCSVFile(Settings.PLAYLIST_RECORDS_CSV)) {
			for (Playlist p : playlists) {
				if (p.getId() == r.getPlaylistID()) {
					p.addRecord(r);
				}
			}
		}
		// The files are written in order and the checks stop at the first failure. Files written
		// before the failure stay on disk.
		if (!PlayerUtilities.saveObjectToXMLFile(Settings.CONTAINERS_XML, containers)
				|| !PlayerUtilities.saveObjectToXMLFile(Settings.CONTENTS_XML, contents)
				|| !PlayerUtilities.saveObjectToXMLFile(Settings.PLAYLISTS_XML, playlists)) {
			throw new IOException("cannot store the data as XML");
		}
		// Empties the whole CSV folder, not only the four files read above.
		FileUtils.cleanDirectory(new File(Settings.CSV_DIRECTORY));
	}

	/**
	 * The path needs a folder part. The image format comes from the text after the last dot, so
	 * green.png is written as "png".
	 */
	public static void image(String path, Color color, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		new File(path).getParentFile().mkdirs();
		ImageIO.write(image, path.substring(path.lastIndexOf('.') + 1), new File(path));
	}

	/**
	 * A test clip made by ffmpeg.
	 */
	public static void clip(String path, int seconds) throws IOException, InterruptedException {
		new File(path).getParentFile().mkdirs();
		// Needs ffmpeg on the PATH. -y overwrites an existing clip. The 320x180 test pattern runs
		// at 25 frames a second. inheritIO puts ffmpeg's errors in the test output.
		Process p = new ProcessBuilder(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=" + seconds + ":size=320x180:rate=25", "-pix_fmt", "yuv420p", path)).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("ffmpeg failed for " + path);
		}
	}

	/**
	 * Polls every 100 ms, then checks once more after the deadline, so a condition that becomes
	 * true at the very end still counts. With millis 0 it checks only once.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/**
	 * The colour on the screen at (x, y).
	 */
	public static Color pixel(int x, int y) {
		try {
			// Rethrown unchecked so that BooleanSupplier lambdas passed to waitFor can call it. A
			// new Robot is made on every call.
			return new Robot().getPixelColor(x, y);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether two colours are alike (within 40 on each channel).
	 */
	public static boolean near(Color a, Color b) {
		// Strictly under 40. ORANGE (255,140,0) and yellow (255,255,0) differ by 115 on green, so
		// they are not near.
		return Math.abs(a.getRed() - b.getRed()) < 40 && Math.abs(a.getGreen() - b.getGreen()) < 40
				&& Math.abs(a.getBlue() - b.getBlue()) < 40;
	}

	/**
	 * Zips every file under the folder, named by its path inside the folder (no folder entries).
	 */
	public static void zip(String zipPath, String folder) throws IOException {
		Path root = Paths.get(folder);
		// Made absolute because a bare file name has no parent folder to create.
		new File(zipPath).getAbsoluteFile().getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
				Stream<Path> files = Files.walk(root)) {
			// Iterated rather than used with forEach so that the IOException from Files.copy
			// propagates.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Zip entry names use '/' whatever the platform separator is.
				out.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, out);
			}
		}
	}

	public static String read(Path file) {
		try {
			// A missing or unreadable file reads as "". Callers polling a log that does not exist
			// yet then see no lines instead of an exception.
			return Files.exists(file) ? Files.readString(file) : "";
		} catch (IOException e) {
			return "";
		}
	}
}
