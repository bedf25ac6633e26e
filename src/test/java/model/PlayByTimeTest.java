package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import support.Fixture;
import threads.PlayByTimeThread;

/**
 * Job: play-by-time playlists. The records of a "Time" playlist are slotted into the play queue,
 * in turn, every play_every seconds of played time, and the time played carries over to the next
 * queue.
 */
public class PlayByTimeTest {

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	private static List<Integer> ids(List<PlaylistRecord> records) {
		List<Integer> ids = new ArrayList<Integer>();
		for (PlaylistRecord r : records) {
			ids.add(r.getId());
		}
		return ids;
	}

	@Test
	void timeRecordsAreSlottedEveryPlayEverySecondsOfPlayedTime() throws Exception {
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(360);
		Fixture.image(Settings.IMAGE_DIRECTORY + "main.png", Color.GREEN, 320, 360);
		Fixture.image(Settings.IMAGE_DIRECTORY + "timed.png", Color.BLUE, 320, 360);
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,Main,0,0,320,360,1,All", "2,1,Timed,320,0,320,360,1,All");
		Fixture.write(Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"1,image,main.png,0,0", "2,image,timed.png,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active",
				"1,Main,1,1", "2,Every 2 s,2,1");
		// Every row gets a play_every column: 0 for the Sequence records, 2 for the Time ones.
		List<String> records = new ArrayList<String>(List.of(Fixture.RECORD_HEADER + ",play_every"));
		for (int id = 1; id <= 5; id++) {
			records.add(Fixture.record(id, 1, 1, 1, 1, -1, id, false, "Sequence") + ",0");
		}
		records.add(Fixture.record(11, 2, 2, 2, 1, -1, 1, false, "Time") + ",2");
		// over since 2021: never slotted
		records.add(Fixture.record(13, 2, 2, 2, 1, -1, 2, false, "Time").replace("2099-12-31", "2021-01-01") + ",2");
		records.add(Fixture.record(12, 2, 2, 2, 1, -1, 3, false, "Time") + ",2");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, records.toArray(new String[0]));
		Fixture.update();

		// each new queue, as the player builds it
		List<List<Integer>> queues = new ArrayList<List<Integer>>();
		// The watcher keeps each new queue: a new list object counts as a new queue, so two looks
		// at the same queue are not counted twice. It stops after two queues or 15 s.
		Thread watcher = new Thread(() -> {
			Object[] last = new Object[1];
			try {
				Fixture.waitFor(() -> {
					List<PlaylistRecord> queue = Player.getInstance().getCheckPlayList();
					if (queue != null && queue != last[0]) {
						last[0] = queue;
						queues.add(ids(queue));
					}
					return queues.size() == 2;
				}, 15000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		watcher.start();
		new player.Test().runPlayer();
		// The join makes the watcher's writes to queues visible here, since the list is not
		// synchronized.
		watcher.join();

		// 1 s records with a time record, 11 and 12 in turn (13 is over), after every 2 s played; the
		// odd second left at the end of the first queue counts in the second
		assertEquals(List.of(List.of(1, 2, 11, 3, 4, 12, 5), List.of(1, 11, 2, 3, 12, 4, 5, 11)), queues);
	}

	/**
	 * The thread that plays a playlist's records every play_every seconds ends when it is
	 * interrupted while it waits.
	 */
	@Test
	void aPlayByTimeThreadEndsWhenInterruptedWhileItWaits() throws Exception {
		Playlist playlist = new Playlist(3, "Every 60 s", 3, true);
		// Overriding isPlayableNow and play lets the thread run its loop without a real area or
		// content.
		playlist.getRecords().add(new PlaylistRecord(31, 3, 1, 1, 1, 5, false, false, 1, true, -1, null, "Time", 0, "settime",
				false, false, 0, 0, false, 0) {
			@Override
			public boolean isPlayableNow() {
				return true;
			}

			@Override
			public boolean play() {
				return true;
			}
		});
		PlayByTimeThread thread = new PlayByTimeThread(playlist, 60);
		thread.start();
		// Waiting for TIMED_WAITING makes the interrupt land while the thread is in its 60 s wait,
		// which is the case under test.
		assertTrue(Fixture.waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING, 5000));
		thread.interrupt();
		// The bounded join makes a thread that ignores the interrupt fail the test instead of
		// hanging it.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
