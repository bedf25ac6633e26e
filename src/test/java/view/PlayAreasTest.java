package view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import model.Player;
import model.Preference;
import model.Settings;
import model.contents.Content;
import support.Fixture;

/**
 * Job: stored data with two areas plays each record in its area in turn, for its pause time: an
 * image and a GIF in one area, a video through VLC (pause 0: the clip's length) and an HTML page
 * through JavaFX in the other, with the player started as player.Test starts it.
 */
public class PlayAreasTest {

	/**
	 * The clip length in milliseconds; Fixture.clip takes it in seconds (4).
	 */
	private static final int CLIP_MILLIS = 4000;

	@Test
	void eachAreaPlaysItsRecordsInTurnForTheirPauseTimes() throws Exception {
		Fixture.freshBox();
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "green.gif", Color.GREEN, 64, 64);
		Fixture.clip(Settings.VIDEO_DIRECTORY + "clip.mp4", CLIP_MILLIS / 1000);
		Fixture.write(Settings.HTML_DIRECTORY + "page.html", "<html><body style=\"background:#00f\"></body></html>");
		Fixture.write(Settings.CONTAINERS_CSV, Fixture.CONTAINER_HEADER, "1,1,A,0,0,640,720,1,All",
				"2,1,B,640,0,640,720,1,All");
		Fixture.write(Settings.CONTENTS_CSV, Fixture.CONTENT_HEADER, "101,IMAGE,red.png,0,0", "102,GIF,green.gif,0,0",
				"201,VIDEO,clip.mp4,0,0", "202,HTML,page.html,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, Fixture.PLAYLIST_HEADER, "1,Left,1,1", "2,Right,2,1");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 1, -1, 1, false, "Area"),
				Fixture.record(12, 1, 1, 102, 2, -1, 2, false, "Area"),
				Fixture.record(21, 2, 2, 201, 0, -1, 1, false, "Area"),
				Fixture.record(22, 2, 2, 202, 2, -1, 2, false, "Area"));
		Fixture.storeCSV();
		Preference pref = Fixture.box7();
		pref.setCheckUpdates(false);
		pref.setPlayerWidth(1280);
		pref.setPlayerHeight(720);

		new player.Test().runPlayer();

		// each area's content changes (time, content id), and the contents seen in their colour
		// (the clip's yellow bar at this point)
		Player player = Player.getInstance();
		Map<Integer, Color> colours = Map.of(101, Color.RED, 102, Color.GREEN, 201, Color.YELLOW, 202, Color.BLUE);
		Map<Integer, List<long[]>> changes = new HashMap<Integer, List<long[]>>();
		Set<Integer> seen = new HashSet<Integer>();
		// The player is sampled every 50 ms for 18 s, so each recorded change time is late by up
		// to about one sample.
		long end = System.currentTimeMillis() + 18000;
		while (System.currentTimeMillis() < end) {
			for (int area = 1; area <= 2; area++) {
				Content c = player.getContainer(area).getContent();
				// An area showing no content counts as id 0 and is recorded as a change like any
				// other.
				int id = c == null ? 0 : c.getId();
				List<long[]> list = changes.computeIfAbsent(area, k -> new ArrayList<long[]>());
				// An entry is added only when the id differs from the last one, so each entry
				// marks the start of a turn.
				if (list.isEmpty() || list.get(list.size() - 1)[1] != id) {
					list.add(new long[] { System.currentTimeMillis(), id });
				}
				// The point sampled is x = 360 in area 1 and x = 1000 in area 2, each 360 px into
				// its 640 px area, at y = 300.
				if (id != 0 && Fixture.near(Fixture.pixel(area * 640 - 280, 300), colours.get(id))) {
					seen.add(id);
				}
			}
			Thread.sleep(50);
		}

		assertEquals(Set.of(101, 102, 201, 202), seen);
		// in turn, each for its pause time (the last whole turn of each; the first ones wait for
		// VLC and JavaFX to start)
		Map<Integer, Long> times = new HashMap<Integer, Long>();
		for (List<long[]> list : changes.values()) {
			// The first turn (waiting for VLC or JavaFX) and the last (cut off by the end of
			// sampling, with no next start) are skipped.
			for (int i = 1; i < list.size() - 1; i++) {
				// Ids 101/102 and 201/202 end in 1 or 2 and must alternate; an id of 0 between
				// turns gives 0 and fails here.
				assertEquals(list.get(i - 1)[1] % 100 == 1 ? 2 : 1, list.get(i)[1] % 100, "in turn: " + list.get(i)[1]);
				// A later turn of the same id overwrites an earlier one, so the last whole turn is
				// what gets checked.
				times.put((int) list.get(i)[1], list.get(i + 1)[0] - list.get(i)[0]);
			}
		}
		assertEquals(1000, times.get(101), 400);
		assertEquals(2000, times.get(102), 400);
		assertEquals(2000, times.get(202), 400);
		// pause 0: the clip's length, which VLCVideoBox takes one second short
		assertEquals(CLIP_MILLIS - 1000, times.get(201), 600);
	}
}
