package view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;

import org.junit.jupiter.api.Test;

import model.Player;
import model.Preference;
import model.Settings;
import support.Fixture;
import view.content.AnimatorBox;

/**
 * Job: two image records with a transition show the AnimatorBox during the change and the new
 * image after it (the player started as player.Test starts it).
 */
public class TransitionTest {

	/**
	 * The AnimatorBox shown in the component tree, or null.
	 */
	private static AnimatorBox animator(Component c) {
		if (c instanceof AnimatorBox && c.isShowing()) {
			return (AnimatorBox) c;
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				AnimatorBox found = animator(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void imageRecordsWithATransitionShowTheAnimatorBoxThenTheNewImage() throws Exception {
		Fixture.freshBox();
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "blue.png", Color.BLUE, 64, 64);
		Fixture.write(Settings.CONTAINERS_CSV, Fixture.CONTAINER_HEADER, "1,1,A,0,0,640,720,1,All");
		Fixture.write(Settings.CONTENTS_CSV, Fixture.CONTENT_HEADER, "101,IMAGE,red.png,0,0", "102,IMAGE,blue.png,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, Fixture.PLAYLIST_HEADER, "1,Main,1,1");
		// transition 0: a fade of about 2 s, which counts in the record's pause
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 4, 0, 1, false, "Area"),
				Fixture.record(12, 1, 1, 102, 4, 0, 2, false, "Area"));
		Fixture.storeCSV();
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(720);

		new player.Test().runPlayer();

		Component canvas = Player.getInstance().mainCanvas;
		// during the change the AnimatorBox is on top, fading from one image to the other
		assertTrue(Fixture.waitFor(() -> {
			Color c = Fixture.pixel(320, 360);
			return animator(canvas) != null && !Fixture.near(c, Color.RED) && !Fixture.near(c, Color.BLUE);
		}, 10000), "a fade in an AnimatorBox");
		Color next = Player.getInstance().getContainer(1).getContent().getId() == 101 ? Color.RED : Color.BLUE;
		assertTrue(Fixture.waitFor(() -> animator(canvas) == null, 5000), "the AnimatorBox removed");
		Thread.sleep(300);
		assertTrue(Fixture.near(Fixture.pixel(320, 360), next), "the new image");
		assertFalse(Fixture.near(Fixture.pixel(320, 360), Color.BLACK));
	}
}
