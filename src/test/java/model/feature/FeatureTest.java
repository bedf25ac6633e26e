package model.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static support.Fixture.near;
import static support.Fixture.pixel;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.Player;
import model.Preference;
import model.Settings;
import model.contents.Content;
import support.Fixture;

/**
 * Job: features. A DATE, a WEATHER (from weather.xml) and a COUNTDOWN feature of
 * feature_definition.csv show in their areas beside the playlist; bad rows are skipped.
 */
public class FeatureTest {

	@BeforeAll
	static void freshBox() throws Exception {
		Fixture.freshBox();
	}

	/**
	 * The text shown in a container's text box, or null.
	 */
	private static String shownText(int containerID) {
		// Null while the content's box is not showing, so waitFor keeps polling until the text is
		// on screen.
		Content content = Player.getInstance().getContainer(containerID).getContent();
		if (content != null && content.getCb() != null && content.getCb().isShowing()) {
			for (Component c : content.getCb().getComponents()) {
				if (c instanceof JTextArea) {
					return ((JTextArea) c).getText();
				}
			}
		}
		return null;
	}

	private static String day(int id, String image, String info) {
		// One weather day keyed by id. Only the image and the text differ between days.
		return "<entry><int>" + id + "</int><model.feature.WeatherItems><Id>" + id + "</Id><image>" + image
				+ "</image><maxTemp>77</maxTemp><minTemp>60</minTemp><weatherInfo>" + info
				+ "</weatherInfo><weatherDate></weatherDate><weatherDay>Day " + id
				+ "</weatherDay></model.feature.WeatherItems></entry>";
	}

	@Test
	void dateWeatherAndCountdownShowInTheirAreas() throws Exception {
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(360);
		// the box runs; then an update brings the layout, the features and the weather
		Player.getInstance();
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,Date,0,0,320,60,1,All", "2,1,Weather,320,0,320,160,1,All", "3,1,Countdown,0,60,320,60,1,All",
				"4,1,Counted,0,180,320,180,1,All", "5,1,Other,320,180,320,180,1,All");
		Fixture.write(Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"1,image,other.png,0,0", "2,image,counted.png,0,0");
		Fixture.image(Settings.IMAGE_DIRECTORY + "other.png", Color.BLUE, 320, 180);
		Fixture.image(Settings.IMAGE_DIRECTORY + "counted.png", Color.GREEN, 320, 180);
		Fixture.image(Settings.IMAGE_DIRECTORY + "sun.png", Color.YELLOW, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "rain.png", Color.CYAN, 64, 64);
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,Main,1,1");
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(1, 1, 5, 1, 2, -1, 1, false, "Sequence"),
				Fixture.record(2, 1, 4, 2, 2, -1, 2, false, "Sequence"));
		// Rows 4 and 6 must be skipped without stopping the rows after them from loading.
		Fixture.write(Settings.FEATURE_DEF_CSV,
				"featureId,featureType,numberOfDaysToPlay,containerID,orientation,unit,format,arrangement",
				// two bad rows, skipped: a number and a format that do not parse
				"4,DATE,x,1,0,C,,0",
				"1,DATE,0,1,0,C,\"{\"\"dateformat\"\":\"\"yyyy-MM-dd\"\",\"\"color\"\":\"\"FFFFFF\"\"}\",0",
				"6,DATE,0,1,0,C,\"{\"\"dateformat\"\":\",0",
				"2,WEATHER,2,2,0,F,\"{\"\"color\"\":\"\"FFFFFF\"\"}\",0",
				// a countdown with no format gets the default one
				"5,COUNTDOWN,0,5,0,C,,0",
				"3,COUNTDOWN,0,3,0,C,\"{\"\"areaCountedFrom\"\":\"\"4\"\",\"\"timeformat\"\":\"\"mm:ss\"\"}\",0");
		// Two days, matching the WEATHER row's numberOfDaysToPlay of 2.
		Fixture.write(Settings.WEATHER_XML, "<map>", day(1, "sun.png", "Sunny"), day(2, "rain.png", "Light Rain"), "</map>");
		Fixture.update();

		new player.Test().runPlayer();

		// The same pattern as feature 1's dateformat, so the shown text can be compared as a
		// string.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(Fixture.waitFor(() -> today.equals(shownText(1)), 5000), "the date shows: " + shownText(1));
		// The default format of the countdown with no format counts from area "0".
		assertEquals("0", FeatureDefinition.getInstance().getTextFormatMapper().get("5").get("areaCountedFrom"));
		// each day's icon in the middle of its half of the weather area
		assertTrue(Fixture.waitFor(() -> near(pixel(400, 72), Color.YELLOW) && near(pixel(560, 72), Color.CYAN), 5000),
				"the weather days show");
		// from the second pass on: the seconds until the counted area plays again (the other
		// area's 2 s first, then its own 2 s)
		assertTrue(Fixture.waitFor(() -> "00:02".equals(shownText(3)), 5000), "countdown: " + shownText(3));
		assertTrue(Fixture.waitFor(() -> "00:04".equals(shownText(3)), 5000), "countdown: " + shownText(3));
	}
}
