package model;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Fixture.near;
import static support.Fixture.pixel;

import java.awt.Color;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Fixture;

/**
 * Jobs: play-by-time playlists and record restrictions. On a box with a "Time" playlist, whose
 * queue holds the records playable when it is built, a record that expires is still taken down
 * from its area.
 */
public class PlayByTimeExpiryTest {

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	@Test
	void anExpiredRecordIsTakenDownOnABoxWithATimePlaylist() throws Exception {
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(360);
		// The record's window closes 4 s from now, so red must show within the first 4000 ms, and
		// the 8000 ms wait that follows leaves time for the expiry to be noticed.
		LocalDateTime end = LocalDateTime.now().plusSeconds(4);
		Fixture.image(Settings.IMAGE_DIRECTORY + "ends.png", Color.RED, 320, 360);
		Fixture.image(Settings.IMAGE_DIRECTORY + "main.png", Color.GREEN, 320, 360);
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,Ends,0,0,320,360,1,All", "2,1,Main,320,0,320,360,1,All");
		Fixture.write(Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"1,image,ends.png,0,0", "2,image,main.png,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active",
				"1,Main,1,1", "2,Every 100 s,2,1");
		// A "Time" playlist with a 100 s play_every keeps a time record in the queue while record
		// 1 runs out, which is the case under test.
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER + ",play_every",
				// the only record of area 1, playing until 4 s from now
				"1,1,1,1,1,-1,1,0,1,Sequence,2020-01-01," + end.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
						+ ",00:00:00," + end.format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "," + Fixture.ALL_DAYS
						+ ",settime,0",
				Fixture.record(2, 1, 2, 2, 1, -1, 2, false, "Sequence") + ",0",
				Fixture.record(3, 2, 2, 2, 1, -1, 1, false, "Time") + ",100");
		Fixture.update();

		new player.Test().runPlayer();

		assertTrue(Fixture.waitFor(() -> near(pixel(160, 180), Color.RED), 4000), "the record shows before it ends");
		// Black rather than another colour: record 1 is the only record of area 1, so nothing
		// replaces it once it is taken down.
		assertTrue(Fixture.waitFor(() -> near(pixel(160, 180), Color.BLACK), 8000), "the expired record is taken down");
	}
}
