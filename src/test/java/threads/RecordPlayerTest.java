package threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cmd.RemoteCommandExecutor;
import model.MultiRecordPlayer;
import model.Player;
import model.Preference;
import model.Settings;
import support.Fixture;

/**
 * Area mode (issue 4): the records of playlist type Area play in one RecordPlayer thread per
 * container, the threads of the old set end when the Player reloads, and a sync record makes the
 * other area skip its record and resume it later, from the first record on.
 */
public class RecordPlayerTest {

	private static final Color ORANGE = new Color(255, 140, 0);

	@BeforeAll
	static void startPlayer() throws Exception {
		Fixture.freshBox();
		Preference pref = Fixture.box7();
		pref.setCheckUpdates(false);
		// A long interval, so no update check runs between the loads the tests make.
		pref.setUpdateCheckerFrequency(3600);
		// Two 320-wide areas fill 640x360. The pixels at (160,180) and (480,180) are the centres
		// of the left and right areas.
		pref.setPlayerWidth(640);
		pref.setPlayerHeight(360);
		// the mode the Area records select; set before the start, the Player thread then looks for a
		// reload every second
		pref.setIsMultiPList(true);
		new player.Test().runPlayer();
	}

	/**
	 * Applies an update of a box of two areas side by side as Updater does, has the Player reload,
	 * and returns the new RecordPlayer threads once both run.
	 */
	private static List<Thread> load(String[] images, Color[] colours, String... records) throws Exception {
		List<String> contents = new ArrayList<>(List.of("content_id,content_type,content,has_update,server"));
		for (int i = 0; i < images.length; i++) {
			// Each entry is "id,TYPE,file". Field 2 is the file name, and ",0,0" adds has_update 0
			// and server 0: "101,IMAGE,red.png" becomes "101,IMAGE,red.png,0,0".
			Fixture.image(Settings.IMAGE_DIRECTORY + images[i].split(",")[2], colours[i], 64, 64);
			contents.add(images[i] + ",0,0");
		}
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,A,0,0,320,360,1,All", "2,1,B,320,0,320,360,1,All");
		Fixture.write(Settings.CONTENTS_CSV, contents.toArray(new String[0]));
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,Left,1,1",
				"2,Right,2,1");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, records);
		// Taken before the reload, so only threads started by it count as new.
		List<Thread> old = new ArrayList<>(MultiRecordPlayer.getInstance().getPlayListThreads());
		Player.getInstance().saveUpdates(new RemoteCommandExecutor());
		Player.getInstance().deleteCSVFiles();
		Player.getInstance().setIfUpdateContent(true);
		List<Thread> fresh = new ArrayList<>();
		// Recomputed on every poll. It succeeds only when exactly two new threads run.
		assertTrue(Fixture.waitFor(() -> {
			fresh.clear();
			fresh.addAll(MultiRecordPlayer.getInstance().getPlayListThreads());
			fresh.removeAll(old);
			return fresh.size() == 2 && fresh.stream().allMatch(Thread::isAlive);
		}, 15000), "the reload starts a thread for each area");
		return fresh;
	}

	@Test
	void areasPlayAtOnceInThreadsNamedByContainerUntilTheNextUpdate() throws Exception {
		Fixture.freshBox();
		List<Thread> threads = load(new String[] { "101,IMAGE,red.png", "201,IMAGE,cyan.png", "202,IMAGE,magenta.png" },
				new Color[] { Color.RED, Color.CYAN, Color.MAGENTA }, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 30, -1, 1, false, "Area"),
				Fixture.record(21, 2, 2, 201, 1, -1, 1, false, "Area"),
				Fixture.record(22, 2, 2, 202, 1, -1, 2, false, "Area"));
		// Each thread is named by its container ID.
		assertEquals(List.of("1", "2"), threads.stream().map(Thread::getName).sorted().toList());

		// the right area goes on changing while the left one holds its 30 s record
		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(160, 180), Color.RED), 5000));
		boolean cyan = false, magenta = false, leftHeld = true;
		// Up to 40 samples, 100 ms apart, is about 4 s. The right records last 1 s each, so both
		// colours should show while the left 30 s record holds red.
		for (int i = 0; i < 40 && !(cyan && magenta); i++) {
			Color right = Fixture.pixel(480, 180);
			cyan |= Fixture.near(right, Color.CYAN);
			magenta |= Fixture.near(right, Color.MAGENTA);
			leftHeld &= Fixture.near(Fixture.pixel(160, 180), Color.RED);
			Thread.sleep(100);
		}
		assertTrue(cyan && magenta && leftHeld, "cyan " + cyan + ", magenta " + magenta + ", left held " + leftHeld);

		// an update gives the stored left record other content
		load(new String[] { "102,IMAGE,white.png" }, new Color[] { Color.WHITE }, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 102, 30, -1, 1, false, "Area"));
		assertTrue(Fixture.waitFor(() -> threads.stream().noneMatch(Thread::isAlive), 5000),
				"no thread of the old set still plays");
		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(160, 180), Color.WHITE), 5000),
				"the updated record plays");
	}

	@Test
	void syncRecordMakesTheOtherAreaSkipAndLaterResume() throws Exception {
		Fixture.freshBox();
		// Three sync columns follow the usual ones. ",0,0,0" is a row without sync. ",1,2,202"
		// makes record 12 sync container 2 to content 202.
		String sync = Fixture.RECORD_HEADER + ",sync_status,sync_container_id,sync_content_id";
		load(new String[] { "101,IMAGE,green.png", "102,IMAGE,orange.png", "201,IMAGE,blue.png", "202,IMAGE,yellow.png" },
				new Color[] { Color.GREEN, ORANGE, Color.BLUE, Color.YELLOW }, sync,
				Fixture.record(11, 1, 1, 101, 3, -1, 1, false, "Area") + ",0,0,0",
				Fixture.record(12, 1, 1, 102, 20, -1, 2, false, "Area") + ",1,2,202",
				Fixture.record(21, 2, 2, 201, 8, -1, 1, false, "Area") + ",0,0,0",
				Fixture.record(22, 2, 2, 202, 2, -1, 2, false, "Area") + ",0,0,0");

		// what the right area shows, and from when
		List<String> shown = new ArrayList<>();
		List<Long> from = new ArrayList<>();
		// A 16 s budget, ending early once four changes are seen.
		long end = System.currentTimeMillis() + 16000;
		while (System.currentTimeMillis() < end && shown.size() < 4) {
			Color c = Fixture.pixel(480, 180);
			String name = Fixture.near(c, Color.BLUE) ? "blue" : Fixture.near(c, Color.YELLOW) ? "yellow" : null;
			// Only changes are recorded, so a colour held across samples counts once and other
			// colours are ignored.
			if (name != null && (shown.isEmpty() || !name.equals(shown.get(shown.size() - 1)))) {
				shown.add(name);
				from.add(System.currentTimeMillis());
			}
			Thread.sleep(50);
		}
		assertEquals(List.of("blue", "yellow", "blue", "yellow"), shown);
		// Worked times: green lasts 3 s, so the 8 s blue is cut at about 3 s (under 6000). Yellow
		// lasts 2 s (under 3500). Blue then plays its remaining 5 s or so, giving about 8 s in all
		// (between 6000 and 9500).
		long before = from.get(1) - from.get(0), synced = from.get(2) - from.get(1), resumed = from.get(3) - from.get(2);
		// the 8 s record is cut short when the left area's sync record starts (after 3 s)
		assertTrue(before < 6000, "blue before the sync: " + before);
		// the synced record plays once, then the skipped one comes back
		assertTrue(synced < 3500, "yellow for the sync: " + synced);
		// and plays for the time it had left
		assertTrue(before + resumed > 6000 && before + resumed < 9500, "blue in all: " + (before + resumed));
	}

	@Test
	void aSyncRecordThatPlaysFirstSyncsTheOtherAreaAtTheStart() throws Exception {
		Fixture.freshBox();
		load(new String[] { "101,IMAGE,gray.png", "201,IMAGE,light.png", "202,IMAGE,pink.png" },
				new Color[] { Color.GRAY, Color.LIGHT_GRAY, Color.PINK }, Fixture.RECORD_HEADER + ",sync_status,sync_container_id,sync_content_id",
				Fixture.record(11, 1, 1, 101, 30, -1, 1, false, "Area") + ",1,2,202",
				Fixture.record(21, 2, 2, 201, 8, -1, 1, false, "Area") + ",0,0,0",
				Fixture.record(22, 2, 2, 202, 8, -1, 2, false, "Area") + ",0,0,0");
		// Within 3 s, pink shows in the right area even though 201 comes first in its order,
		// because the left area's first record is the sync record.
		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(480, 180), Color.PINK), 3000), "the right area plays the synced record");
	}
}
