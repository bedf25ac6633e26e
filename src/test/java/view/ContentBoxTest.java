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
		return new Container(id, 1, "A" + id, 0, 0, 320, 180, 1, "All");
	}

	@Test
	void aVideoThatCannotPlayLetsItsAreaGoOn() throws Exception {
		Fixture.write(Settings.VIDEO_DIRECTORY + "broken.mp4", "not a video");
		ContentBox box = ContentBox.createContentBox(new Content(8, ContentType.VIDEO, "broken.mp4", false, 0), 320, 180,
				area(2));
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			frame.setContentPane(box);
			frame.setSize(320, 180);
			frame.setVisible(true);
		});
		Thread playing = new Thread(box::play);
		playing.start();
		playing.join(15000);
		assertFalse(playing.isAlive(), "play() still waits for the video");
	}
}
