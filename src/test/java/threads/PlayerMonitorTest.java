package threads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;


import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import player.Test;
import support.Fixture;
import support.StandIn;

/**
 * Job: thread monitor, a dead DownloadQueue or Updater thread is started again (PlayerMonitor,
 * Test.restartThreadByName). The monitor looks every 80 s, so the test does what it does when it
 * finds a dead thread.
 */
public class PlayerMonitorTest {

	@org.junit.jupiter.api.Test
	@SuppressWarnings({ "deprecation", "unchecked" })
	void deadDownloadQueueAndUpdaterThreadsAreStartedAgain() throws Exception {
		Fixture.freshBox();
		Preference pref = Fixture.box7();
		try (StandIn standIn = new StandIn(Files.createTempDirectory(Path.of("."), "cms"))) {
			Fixture.image(standIn.boxFile(7, "green.png").toString(), Color.GREEN, 20, 20);
			new Test().runPlayer();
			Thread downloader = Test.downloaderThread;
			Thread updater = Test.updaterThread;
			// an Error ends the downloader; an interrupt ends the updater
			downloader.stop();
			updater.interrupt();
			// Bounded joins, so a thread that will not end fails the assertion instead of hanging
			// the test.
			downloader.join(5000);
			updater.join(5000);
			assertFalse(downloader.isAlive() || updater.isAlive());

			for (Thread dead : new Thread[] { downloader, updater }) {
				// The dead thread is removed before the restart, so the watched list holds only
				// live threads.
				Test.playerMonitorInstance.removeThread(dead);
				Test.restartThreadByName(dead.getName());
			}

			// Read through reflection because the monitor's list is the private field "threads".
			Field threads = PlayerMonitor.class.getDeclaredField("threads");
			threads.setAccessible(true);
			List<Thread> watched = (List<Thread>) threads.get(Test.playerMonitorInstance);
			assertTrue(watched.contains(Test.downloaderThread) && Test.downloaderThread.isAlive());
			assertTrue(watched.contains(Test.updaterThread) && Test.updaterThread.isAlive());
			// Marking the content updated must make the restarted downloader fetch green.png into
			// the image folder.
			new Content(101, ContentType.IMAGE, "green.png", false, 0).setHasUpdate(true);
			assertTrue(Fixture.waitFor(() -> new File(Settings.IMAGE_DIRECTORY + "green.png").isFile(), 10000));
		}
	}
}
