/*
 * Calls ContentBox.createContentBox directly, without starting the player, for image, GIF, video
 * and HTML contents, after the data folder is prepared once for all tests. The tests check four
 * things. A zero-size area yields null, and each box keeps the very content it was made for.
 * play() returns within a bounded time for an unplayable video shown in a frame. releaseAllBoxes
 * stops the timer threads that two page boxes start.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import model.Container;
import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import support.Fixture;
import view.content.ContentBox;

/**
 * Job: the boxes shown in the areas, as PlayerCanvas gets them from ContentBox.createContentBox for
 * a content in a container (or, for a listing's picture, in none), plays and, at a reload, releases
 * them.
 */
public class ContentBoxTest {

	@BeforeAll
	static void box() throws Exception {
		Fixture.freshBox();
		Fixture.box7();
	}

	private static Container area(int id) {
		// Every test area is 320 by 180 at the origin; only its id and name vary.
		return new Container(id, 1, "A" + id, 0, 0, 320, 180, 1, "All");
	}

	@Test
	void eachContentGetsItsOwnBoxInEachContainer() throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "three.gif", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "twelve.gif", Color.BLUE, 64, 64);

		// an area with no room yet: no box
		assertNull(ContentBox.createContentBox(new Content(5, ContentType.IMAGE, "red.png", false, 0), 0, 0, area(1)));
		// content 3 in container 12, then content 12 in container 3
		Content three = new Content(3, ContentType.GIF, "three.gif", false, 0);
		Content twelve = new Content(12, ContentType.GIF, "twelve.gif", false, 0);
		// assertSame demands the very Content object passed in, with the numbers 3 and 12 crossed
		// between content id and container id in the two calls.
		assertSame(three, ContentBox.createContentBox(three, 320, 180, area(12)).getContent());
		assertSame(twelve, ContentBox.createContentBox(twelve, 320, 180, area(3)).getContent());
		// a video with no container
		assertNotNull(ContentBox.createContentBox(new Content(7, ContentType.VIDEO, "clip.mp4", false, 0), 320, 180, null));
	}

	@Test
	void aVideoThatCannotPlayLetsItsAreaGoOn() throws Exception {
		// The file has a video extension but holds plain text, so it cannot be decoded as a video.
		Fixture.write(Settings.VIDEO_DIRECTORY + "broken.mp4", "not a video");
		ContentBox box = ContentBox.createContentBox(new Content(8, ContentType.VIDEO, "broken.mp4", false, 0), 320, 180,
				area(2));
		// The box is put in a shown frame on the event thread before play() is called.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setContentPane(box);
			frame.setSize(320, 180);
			frame.setVisible(true);
		});
		// play() runs on its own thread, so a hang is caught by join's 15 s limit instead of
		// blocking the test.
		Thread playing = new Thread(box::play);
		playing.start();
		playing.join(15000);
		assertFalse(playing.isAlive(), "play() still waits for the video");
	}

	@Test
	void releasedPagesStopReloading() throws Exception {
		Fixture.write(Settings.HTML_DIRECTORY + "page.html", "<html><body></body></html>");
		NativeInterface.open();
		// The threads alive beforehand, so that the ones the two page boxes start can be told
		// apart afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// a page through JavaFX, and one through DJ Native Swing
		assertNotNull(ContentBox.createContentBox(new Content(9, ContentType.HTML, "page.html", false, 0), 320, 180, area(4)));
		// The first box is made under whatever browser type the preferences already hold; 0 is set
		// only before the second.
		Preference.getInstance().setWebBrowserType(0);
		assertNotNull(ContentBox.createContentBox(new Content(10, ContentType.HTML, "page.html", false, 0), 320, 180, area(4)));
		Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		// Only threads named Timer- count, the default name of java.util.Timer threads, so other
		// threads started meanwhile are ignored.
		timers.removeIf(t -> !t.getName().startsWith("Timer-"));
		assertEquals(2, timers.size(), "the pages' reload timers: " + timers);

		ContentBox.releaseAllBoxes();
		for (Thread t : timers) {
			// Each timer gets up to 5 s to end after the release.
			t.join(5000);
			assertFalse(t.isAlive(), "timer still running: " + t);
		}
	}
}
