package threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

import cmd.CommandType;
import cmd.commands.Command;
import model.Preference;
import support.Fixture;
import support.StandIn;
import util.PlayerUtilities;

/**
 * The update job end to end (issues 4 and 5): Updater fetches the resources.zip staged for the
 * box on the stand-in, applies its CSVs and commands, fetches the content files and confirms
 * their ids, the Player plays the new records, and the update JSON goes back to the server.
 */
public class UpdaterTest {

	/**
	 * The JSON of the jsonparameter field of a stand-in log line.
	 */
	private static JSONObject json(String line) {
		assertNotNull(line);
		// Matches the quoted value, allowing backslash-escaped characters:
		// jsonparameter="{\"a\":1}" yields {"a":1}.
		Matcher m = Pattern.compile("jsonparameter=\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(line);
		assertTrue(m.find(), line);
		// Only \" is undone. Any other escape stays as it is.
		return (JSONObject) JSONValue.parse(m.group(1).replace("\\\"", "\""));
	}

	private static void put(ZipOutputStream zip, String name, String... lines) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	@Test
	void stagedUpdateIsFetchedAppliedPlayedAndConfirmed() throws Exception {
		Fixture.freshBox();
		try (StandIn cms = new StandIn(Files.createTempDirectory(Path.of("."), "cms"))) {
			Fixture.image(cms.boxFile(7, "red.png").toString(), Color.RED, 64, 64);
			Fixture.image(cms.boxFile(7, "blue.png").toString(), Color.BLUE, 64, 64);
			// Written with the program's own XML writer, so the zip holds the form the player
			// reads back.
			PlayerUtilities.saveObjectToXMLFile(cms.data.resolve("commands.xml").toString(),
					new ArrayList<>(List.of(new Command(CommandType.MEMORY_SIZE, new String[] { "256" }))));
			try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(cms.boxFile(7, "resources.zip")))) {
				put(zip, "resources/csv/container.csv", "container_id,page_id_fk,name,left,top,width,height,z_index,type",
						"1,1,A,0,0,320,360,1,All", "2,1,B,320,0,320,360,1,All");
				// 103 is not on the server
				put(zip, "resources/csv/content.csv", "content_id,content_type,content,has_update,server",
						"101,IMAGE,red.png,1,0", "102,IMAGE,blue.png,1,0", "103,IMAGE,missing 2+1.png,1,0");
				put(zip, "resources/csv/playlist.csv", "playlist_id,playlist_name,playlist_order,playlist_active",
						"1,Left,1,1", "2,Right,2,1");
				put(zip, "resources/csv/playlist_record.csv", Fixture.RECORD_HEADER,
						Fixture.record(11, 1, 1, 101, 1, -1, 1, false, "Sequence"),
						Fixture.record(21, 2, 2, 102, 1, -1, 1, false, "Sequence"));
				// This entry is left open. Closing the ZipOutputStream at the end of the try
				// closes it.
				zip.putNextEntry(new ZipEntry("resources/xml/commands.xml"));
				zip.write(Files.readAllBytes(cms.data.resolve("commands.xml")));
			}

			Preference pref = Fixture.box7();
			pref.setCheckUpdates(true);
			pref.setUpdateCheckerFrequency(1);
			pref.setPlayerWidth(640);
			pref.setPlayerHeight(360);
			new player.Test().runPlayer();

			// the ids of the contents fetched, and a report of the one that could not be
			JSONObject fetched = json(cms.waitForRequest(40000, "reqtype=ContentUpdateConfirmation", "contents"));
			// json-simple parses whole numbers as Long. The order is not fixed, so the ids are
			// compared as sets.
			assertEquals(Set.of(101L, 102L), new HashSet<>((List<?>) fetched.get("contents")));
			// "103" is matched anywhere on the line.
			JSONObject failed = json(cms.waitForRequest(5000, "reqtype=failedimagedownload", "103"));
			assertEquals("IMAGE", failed.get("contenttype"));
			assertTrue(((String) failed.get("contentpath")).endsWith("missing 2+1.png"), failed.toString());

			// the new records play, each in its area
			assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(160, 180), Color.RED)
					&& Fixture.near(Fixture.pixel(480, 180), Color.BLUE), 20000), "the new records play");

			// what the update did
			JSONObject update = json(cms.waitForRequest(5000, "reqtype=ContentUpdateConfirmation", "playlistrecords"));
			assertEquals(List.of(1L, 2L), update.get("containers"));
			assertEquals(List.of(1L, 2L), update.get("playlist"));
			assertEquals(List.of(11L, 21L), update.get("playlistrecords"));
			assertEquals("256", update.get("MEMORY_SIZE"));
			// The MEMORY_SIZE command must also have been applied to the preferences.
			assertEquals(256, pref.getMemorySize());
		}
	}
}
