package object;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.Preference;
import support.Fixture;
import support.StandIn;

/**
 * Job 7 of issue 6: the scheduled self-upgrade. When the time of resources/update_time.txt comes,
 * UpdateTimerObject asks the stand-in with checkplayerversion; an address in the answer is
 * downloaded into ~/Desktop/installation with scripts/update.sh beside it, and the script is run
 * through gnome-terminal (the stand-in of stubs/bin, which the build puts first on the path). The timer's task is run at once rather
 * than waiting for the minute it is set to; the home folder is one in the working directory.
 */
public class ScheduledUpgradeTest {

	private static StandIn server;
	/**
	 * Absolute, to match the user.home set to the same folder in setUp.
	 */
	private static final Path INSTALLATION = Path.of("home/Desktop/installation").toAbsolutePath();
	private static final Path COMMANDS = Path.of("standin-commands.log");

	@BeforeAll
	static void setUp() throws Exception {
		Fixture.freshBox();
		FileUtils.deleteDirectory(new File("home"));
		Files.deleteIfExists(COMMANDS);
		// The temporary folder is made under the working directory.
		server = new StandIn(Files.createTempDirectory(Path.of("."), "cms"));
		// Set before any upgrade runs, so ~/Desktop/installation resolves to the folder in the
		// working directory.
		System.setProperty("user.home", Path.of("home").toAbsolutePath().toString());
		Preference.getInstance().setBoxID(BigInteger.valueOf(7));
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	/**
	 * Runs the task of a timer set, as Test.runPlayer sets it from update_time.txt, with an action
	 * of 1.
	 */
	private static void upgradeNow() {
		Calendar now = Calendar.getInstance();
		UpdateTimerObject timer = new UpdateTimerObject();
		// The current hour and minute with action 1, as Test.runPlayer would set them. The task is
		// then run directly instead of waiting for the timer.
		timer.setTimer(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 1);
		timer.new UpgradePlayerTask().run();
	}

	@Test
	void anAddressInTheAnswerIsDownloadedWithTheUpdateScript() throws Exception {
		byte[] player = { 31, -117, 8, 0, 1, 2, 3 };
		Files.write(server.boxFile(7, "linuxplayer.tar.gz"), player);
		// The answer to checkplayerversion is an address of the box file written above, so the
		// download must return these bytes.
		Fixture.write(server.data.resolve("playerversion.txt").toString(), "https://www.player-vendor.example/webtool/boxdata/7/linuxplayer.tar.gz");

		upgradeNow();
		assertNotNull(server.waitForRequest(1000, "reqtype=checkplayerversion", "os=Linux", "13.26"), server.requests());
		assertArrayEquals(player, Files.readAllBytes(INSTALLATION.resolve("linuxplayer.tar.gz")));
		assertArrayEquals(Files.readAllBytes(Path.of("scripts/update.sh")), Files.readAllBytes(INSTALLATION.resolve("update.sh")));
		// boxid.txt holds the box id set in setUp.
		assertEquals("7", Fixture.read(INSTALLATION.resolve("boxid.txt")));
		// The script is run apart from this thread, so the log of commands is polled for it.
		assertTrue(Fixture.waitFor(() -> Fixture.read(COMMANDS).contains("update.sh"), 5000), Fixture.read(COMMANDS));
	}

	@Test
	void aFailedDownloadIsReportedInstallsNothingAndAnAnswerThatIsNoAddressDoesNothing() throws Exception {
		// what an earlier upgrade left
		Fixture.write(INSTALLATION.resolve("linuxplayer.tar.gz").toString(), "old");
		Fixture.write(INSTALLATION.resolve("update.sh").toString(), "old");
		// Snapshot of the commands log; it must not change within 2 s, since nothing may be run.
		String commands = Fixture.read(COMMANDS);
		Fixture.write(server.data.resolve("playerversion.txt").toString(), "https://www.player-vendor.example/missing.tar.gz");
		upgradeNow();
		assertNotNull(server.waitForRequest(1000, "reqtype=playerupdatefailed", "Unable to download player"), server.requests());
		assertFalse(Files.exists(INSTALLATION.resolve("linuxplayer.tar.gz")));
		assertFalse(Fixture.waitFor(() -> !Fixture.read(COMMANDS).equals(commands), 2000), Fixture.read(COMMANDS));

		// "0" is not an address: only the version check is sent, and no download or report follows
		// it.
		Fixture.write(server.data.resolve("playerversion.txt").toString(), "0");
		// The request lines are counted before the check, so exactly one more is expected after
		// it.
		int requests = server.requests().split("\n").length;
		upgradeNow();
		assertEquals(requests + 1, server.requests().split("\n").length);
		assertFalse(Files.exists(INSTALLATION.resolve("update.sh")));
	}
}
