package cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cmd.commands.Command;
import model.Playlist;
import model.Preference;
import model.Settings;
import support.Fixture;
import support.StandIn;
import util.PlayerUtilities;

/**
 * Job 5 of issue 6: box link. LINK_BOX, run as the Updater runs a command list that needs no
 * reload, fetches the linked box's updates_link.zip from the stand-in into resources/swap/, and at
 * the given time the swap copies that content in. The swap then ends the JVM; a security manager
 * refuses that exit to the swap's thread only.
 */
public class LinkBoxTest {

	private static StandIn server;

	@BeforeAll
	@SuppressWarnings("removal")
	static void setUp() throws Exception {
		Fixture.freshBox();
		PlayerUtilities.createDirectories();
		FileUtils.deleteDirectory(new File("stage-link"));
		server = new StandIn(Files.createTempDirectory(Path.of("."), "cms"));
		// This box is 7. The linked box is 8, whose archive is staged below.
		Preference.getInstance().setBoxID(BigInteger.valueOf(7));
		String csv = "stage-link/resources/csv/";
		Fixture.write(csv + "container.csv", Fixture.CONTAINER_HEADER, "1,1,A,0,0,1280,720,1,All");
		Fixture.write(csv + "content.csv", Fixture.CONTENT_HEADER, "301,IMAGE,green.png,1,1");
		Fixture.write(csv + "playlist.csv", Fixture.PLAYLIST_HEADER, "80,Linked,1,1");
		Fixture.write(csv + "playlist_record.csv", Fixture.RECORD_HEADER, Fixture.record(81, 80, 1, 301, 5, -1, 1, false, "Area"));
		// Only box 8 gets an updates_link.zip. Box 9 has none, which the second test relies on.
		Fixture.zip(server.boxFile(8, "updates_link.zip").toString(), "stage-link");
		Fixture.image(server.data.resolve("green.png").toString(), Color.GREEN, 64, 64);
		// The empty checkPermission lets every other action through, so only the checkExit rule
		// applies. Only the thread named SwapContentThread is refused an exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (Thread.currentThread().getName().equals("SwapContentThread")) {
					throw new SecurityException("the swap may not end the test JVM");
				}
			}
		});
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	/**
	 * Runs these commands from commands.xml, as the Updater does when none of them needs a reload.
	 */
	private static void run(Command... commands) {
		PlayerUtilities.saveObjectToXMLFile(Settings.COMMANDS_XML, new ArrayList<>(Arrays.asList(commands)));
		new RemoteCommandExecutor().executeCommandsOthers();
	}

	/**
	 * A time this many seconds ahead, whole seconds, as LINK_BOX takes it.
	 */
	private static long secondsAhead(int seconds) {
		// The time is cut to whole seconds to match the seconds-only format of the command. For
		// example, 12345678 ms and 4 s give (12345 + 4) * 1000 = 12349000.
		return (System.currentTimeMillis() / 1000 + seconds) * 1000;
	}

	@Test
	@SuppressWarnings("unchecked")
	void linkBoxFetchesTheLinkedBoxAndTheSwapCopiesItInAtTheTime() throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		long at = secondsAhead(4);
		run(new Command(CommandType.LINK_BOX, new String[] { "8", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)) }));
		assertNotNull(server.waitForRequest(1000, "reqtype=boxlink_scheduled", "masterboxid=8"), server.requests());
		// The info file holds the linked box and the time in milliseconds. It equals the time
		// given only because that time has no milliseconds left.
		assertEquals("8 " + at, Fixture.read(Path.of(Settings.LINK_INFO_TEXT)));
		assertTrue(new File(Settings.LINK_IMAGE_DIRECTORY + "green.png").isFile());
		assertTrue(new File(Settings.IMAGE_DIRECTORY + "red.png").isFile());

		// The swap is due 4 s ahead, so the 10 s wait covers it.
		assertNotNull(server.waitForRequest(10000, "reqtype=boxlink_executed", "masterboxid=8"), server.requests());
		assertTrue(new File(Settings.IMAGE_DIRECTORY + "green.png").isFile());
		// The swap replaces this box's images, so red.png, which only this box had, is gone.
		assertFalse(new File(Settings.IMAGE_DIRECTORY + "red.png").exists());
		List<Playlist> playlists = (List<Playlist>) PlayerUtilities.getObjectFromXMLFile(Settings.PLAYLISTS_XML);
		assertEquals(80, playlists.get(0).getId());
		assertEquals(81, playlists.get(0).getRecords().get(0).getId());
	}

	@Test
	void linkBoxToABoxWithoutItsArchiveSchedulesNothing() throws Exception {
		// With no archive for box 9, no scheduled request is sent and no info file is written.
		run(new Command(CommandType.LINK_BOX, new String[] { "9", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secondsAhead(3600))) }));
		assertFalse(server.requests().contains("masterboxid=9"), server.requests());
		assertFalse(new File(Settings.LINK_INFO_TEXT).exists());
	}

	/**
	 * The box is linked twice before the time, as when the link is sent again, and then unlinked:
	 * neither swap runs, so the box's own images stay.
	 */
	@Test
	void unlinkBoxBeforeTheTimeDropsTheSwap() throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		// The swap of an earlier test may already be logged. The count is compared with the one
		// below, so the extra piece that split gives cancels out.
		int swaps = server.requests().split("boxlink_executed", -1).length;
		Command link = new Command(CommandType.LINK_BOX, new String[] { "8", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secondsAhead(2))) });
		// Linking twice and then unlinking must leave no swap directory at once.
		run(link, link, new Command(CommandType.UNLINK_BOX, new String[0]));
		assertFalse(new File(Settings.SWAP_DIRECTORY).exists());
		// This waits past the 2 s time, so a swap still scheduled would have run by then.
		Thread.sleep(3000);
		assertEquals(swaps, server.requests().split("boxlink_executed", -1).length);
		assertTrue(new File(Settings.IMAGE_DIRECTORY + "red.png").isFile());
	}
}
