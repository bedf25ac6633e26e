/*
 * Builds five areas side by side, each 128 pixels wide and each holding a one-second image record.
 * The player is then run and the screen is checked. Records 1 and 5 are inside their restrictions
 * and show. Records 2, 3 and 4 each break one rule (their dates, their window or their days), so
 * their areas stay black. Record 5 ends five seconds after the start and must then be taken down,
 * while area 1 stays green.
 */
package model.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Fixture.near;
import static support.Fixture.pixel;

import java.awt.Color;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.Preference;
import model.Settings;
import support.Fixture;

/**
 * Job: record restrictions. Only records inside their dates, their daily window (also one that
 * runs past midnight) and their days play, and a record that expires is taken down from its area.
 */
public class RecordRestrictionTest {

	/**
	 * Kept in this order, with commas between names only, so that the two replace calls below can
	 * cut out any one day.
	 */
	private static final String ALL_DAYS = "Sunday,Monday,Tuesday,Wednesday,Thursday,Friday,Saturday";

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	/**
	 * A one-second image record of playlist 1 in the area and content of the same id.
	 */
	private static String record(int id, String fromDate, String toDate, String fromTime, String toTime, String days,
			String method) {
		// For example, record(2, ...) begins 2,1,2,2,1,-1,2,0,1,Sequence. The days are quoted
		// because they contain commas.
		return id + ",1," + id + "," + id + ",1,-1," + id + ",0,1,Sequence," + fromDate + "," + toDate + "," + fromTime
				+ "," + toTime + ",\"" + days + "\"," + method;
	}

	private static String date(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	private static String time(LocalDateTime t) {
		return t.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}

	@Test
	void onlyRecordsAllowedNowPlayAndAnExpiredOneIsTakenDown() throws Exception {
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(360);
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime end = now.plusSeconds(5);
		String today = now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		// The first replace cuts today together with its trailing comma. The second replace
		// handles Saturday, which has no trailing comma.
		String otherDays = ALL_DAYS.replace(today + ",", "").replace("," + today, "");
		// Areas 2 to 4 get red, so a record that wrongly shows is seen as red rather than black.
		Color[] colors = { Color.GREEN, Color.RED, Color.RED, Color.RED, Color.BLUE };
		List<String> containers = new ArrayList<String>(List.of("container_id,page_id_fk,name,left,top,width,height,z_index,type"));
		List<String> contents = new ArrayList<String>(List.of("content_id,content_type,content,has_update,server"));
		for (int i = 1; i <= 5; i++) {
			// Area i starts at (i - 1) * 128, so x 64 is the middle of area 1, 576 the middle of
			// area 5, and 192, 320 and 448 the middles of areas 2 to 4.
			containers.add(i + ",1,A" + i + "," + (i - 1) * 128 + ",0,128,360,1,All");
			contents.add(i + ",image,c" + i + ".png,0,0");
			Fixture.image(Settings.IMAGE_DIRECTORY + "c" + i + ".png", colors[i - 1], 128, 360);
		}
		Fixture.write(Settings.CONTAINERS_CSV, containers.toArray(new String[0]));
		Fixture.write(Settings.CONTENTS_CSV, contents.toArray(new String[0]));
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,Main,1,1");
		// Record 5 plays every day up to the date and time of end, five seconds ahead.
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				// today only, in a daily window that runs past midnight: from 23:00 to an hour from now in
				// the morning, or from an hour ago to 01:00 in the afternoon
				now.getHour() < 12
						? record(1, "2020-01-01", "2099-12-31", "23:00:00", time(now.plusHours(1)), today, "settime")
						: record(1, "2020-01-01", "2099-12-31", time(now.minusHours(1)), "01:00:00", today, "settime"),
				record(2, "2020-01-01", date(now.minusDays(1)), "00:00:00", "00:00:00", ALL_DAYS, "settime"),
				record(3, "2020-01-01", "2099-12-31", time(now.plusHours(1)), time(now.plusHours(2)), ALL_DAYS, "settime"),
				record(4, "2020-01-01", "2099-12-31", "00:00:00", "00:00:00", otherDays, "settime"),
				record(5, "2020-01-01", date(end), "00:00:00", time(end), ALL_DAYS, "settime"));
		Fixture.update();

		new player.Test().runPlayer();

		assertTrue(Fixture.waitFor(() -> near(pixel(64, 180), Color.GREEN) && near(pixel(576, 180), Color.BLUE), 5000),
				"the records inside their restrictions show");
		for (int x : new int[] { 192, 320, 448 }) {
			// Checked once, right after areas 1 and 5 have shown, with an exact black rather than
			// a near colour.
			assertEquals(Color.BLACK, pixel(x, 180), "a record outside its dates, window or days shows at x " + x);
		}
		// Allows up to ten seconds for the five seconds left to record 5 to pass.
		assertTrue(Fixture.waitFor(() -> near(pixel(576, 180), Color.BLACK), 10000), "the expired record is taken down");
		// Area 1's record is still inside its window, so taking down area 5 must leave it showing.
		assertTrue(near(pixel(64, 180), Color.GREEN));
	}
}
