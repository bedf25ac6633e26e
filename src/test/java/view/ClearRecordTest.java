package view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import model.Preference;
import model.Settings;
import support.Fixture;

/**
 * Job: a record with clear set leaves its area empty after its pause, while a record without it
 * stays shown (two areas played in sequence, the player started as player.Test starts it).
 */
public class ClearRecordTest {

	@Test
	void aRecordWithClearLeavesItsAreaEmpty() throws Exception {
		Fixture.freshBox();
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "blue.png", Color.BLUE, 64, 64);
		// The two areas are 640 x 720 side by side, so (320, 360) is the centre of A and (960,
		// 360) the centre of B.
		Fixture.write(Settings.CONTAINERS_CSV, Fixture.CONTAINER_HEADER, "1,1,A,0,0,640,720,1,All",
				"2,1,B,640,0,640,720,1,All");
		Fixture.write(Settings.CONTENTS_CSV, Fixture.CONTENT_HEADER, "101,IMAGE,red.png,0,0", "201,IMAGE,blue.png,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, Fixture.PLAYLIST_HEADER, "1,Main,1,1");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 2, -1, 1, true, "Sequence"),
				Fixture.record(21, 1, 2, 201, 2, -1, 2, false, "Sequence"));
		Fixture.storeCSV();
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(1280);
		Preference.getInstance().setPlayerHeight(720);

		new player.Test().runPlayer();

		// in turn, A's record (clear) then B's (no clear), after the first quick pass: B stays shown
		// while A plays again, then A is left empty while B plays
		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(320, 360), Color.RED)
				&& Fixture.near(Fixture.pixel(960, 360), Color.BLUE), 10000), "B kept while A plays");
		// An area with nothing shown reads as black at its centre.
		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(320, 360), Color.BLACK)
				&& Fixture.near(Fixture.pixel(960, 360), Color.BLUE), 5000), "A cleared while B plays");
		// This checks again a second later, so A must stay empty and not just pass through black
		// during a change.
		Thread.sleep(1000);
		assertTrue(Fixture.near(Fixture.pixel(320, 360), Color.BLACK), "A still empty");
	}
}
