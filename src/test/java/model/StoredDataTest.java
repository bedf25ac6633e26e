/*
 * Tests the path from an update's CSV files to the player's data. Container and the other model
 * classes parse the CSV files directly, and empty files give empty lists. The round-trip tests go
 * through Player.saveUpdates, which stores the update, and then Player.loadPlayerData, which reads
 * it back. That reading must still work when a main XML file is broken, empty or missing. Delete
 * commands from the commands XML are named in the update JSON and applied before the data is read
 * back.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cmd.RemoteCommandExecutor;
import model.contents.Content;
import model.contents.ContentType;
import model.inventory.InventoryItem;
import support.Fixture;
import util.PlayerUtilities;

/**
 * The box's data as the player reads it: CSV files from an update, and the XML it stores (jobs:
 * CSV data, also empty files; stored data read back, with the backup files; the update JSON of
 * the delete commands).
 */
public class StoredDataTest {

	/**
	 * Runs before each test rather than once, because the tests write, break and delete the same
	 * stored files.
	 */
	@BeforeEach
	void freshBox() throws Exception {
		Fixture.freshBox();
	}

	@Test
	void containersAreReadFromCSVWithBOMQuotesAndHeader() throws Exception {
		// The header starts with a byte order mark and is followed by a blank line, and the first
		// name holds a comma and doubled quotes, which must be read back as Left, "main".
		Fixture.write(Settings.CONTAINERS_CSV,
				"\uFEFFcontainer_id,page_id_fk,name,left,top,width,height,z_index,type",
				"",
				"1,1,\"Left, \"\"main\"\"\",0,0,640,720,2,All",
				"2,1,Right,640,0,640,720,1,All");

		List<Container> containers = Container.getContainerListFromCSVFile(Settings.CONTAINERS_CSV);

		assertEquals(2, containers.size());
		assertEquals("Left, \"main\"", containers.get(0).getName());
		assertEquals(640, containers.get(1).getLeft());
		// Container 1 has z_index 2 and container 2 has z_index 1, so the higher z_index must give
		// the greater depth.
		assertTrue(containers.get(0).getDepth() > containers.get(1).getDepth());
	}

	@Test
	void emptyCSVFilesGiveNoRows() throws Exception {
		for (String csv : new String[] { Settings.CONTAINERS_CSV, Settings.CONTENTS_CSV, Settings.PLAYLISTS_CSV,
				Settings.PLAYLIST_RECORDS_CSV, Settings.INVENTORY_CSV }) {
			// Called with no lines, so each of the five files is written empty.
			Fixture.write(csv);
		}

		assertTrue(Container.getContainerListFromCSVFile(Settings.CONTAINERS_CSV).isEmpty());
		assertTrue(Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, false).isEmpty());
		assertTrue(Playlist.getPlaylistFromCSVFile(Settings.PLAYLISTS_CSV).isEmpty());
		assertTrue(PlaylistRecord.getPlaylistRecordListFromCSVFile(Settings.PLAYLIST_RECORDS_CSV).isEmpty());
		assertTrue(InventoryItem.getInventoryMapFromCSV(Settings.INVENTORY_CSV).isEmpty());
	}

	/**
	 * An update's CSV files as the server sends them: two areas, two contents, two playlists.
	 */
	private static void updateCSV() throws Exception {
		Fixture.write(Settings.CONTAINERS_CSV, "container_id,page_id_fk,name,left,top,width,height,z_index,type",
				"1,1,A,0,0,640,720,1,All", "2,1,B,640,0,640,720,2,All");
		Fixture.write(Settings.CONTENTS_CSV, "content_id,content_type,content,has_update,server",
				"101,IMAGE,red.png,1,0", "102,VIDEO,clip.mp4,1,0");
		Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active",
				"1,Left,1,1", "2,Right,2,1");
		// Record 12 is the second record of playlist 1; it points at content 102 and sets the flag
		// that assertReadBack reads through isClear. Record 21 is the only record of playlist 2.
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 5, -1, 1, false, "Sequence"),
				Fixture.record(12, 1, 1, 102, 0, -1, 2, true, "Sequence"),
				Fixture.record(21, 2, 2, 101, 7, -1, 1, false, "Sequence"));
	}

	@Test
	void updateIsStoredAndReadBackAlsoFromTheBackups() throws Exception {
		updateCSV();
		Player player = Player.getInstance();

		// The update is stored first, so that loadPlayerData reads the stored data rather than the
		// CSV files.
		player.saveUpdates(new RemoteCommandExecutor());
		player.loadPlayerData();
		assertReadBack(player);

		// a broken, an empty and a missing main file: each falls back to its backup
		Fixture.write(Settings.PLAYLISTS_XML, "<list><model.Playlist>");
		Fixture.write(Settings.CONTENTS_XML, "<map/>");
		new File(Settings.CONTAINERS_XML).delete();
		player.loadPlayerData();
		assertReadBack(player);
		// Besides the fallback, loading leaves no file at the broken main playlists path.
		assertFalse(new File(Settings.PLAYLISTS_XML).exists());
	}

	private static void assertReadBack(Player player) {
		assertEquals(2, player.getContainer(2).getDepth());
		assertEquals(ContentType.VIDEO, player.getContent(102).getType());
		assertEquals("clip.mp4", player.getContent(102).getPath());
		assertEquals(2, player.getPlaylists().size());
		// Checks the second record fetched through getPlaylist with 1, which updateCSV wrote as
		// record 12.
		PlaylistRecord second = player.getPlaylist(player.getPlaylists(), 1).getRecords().get(1);
		assertEquals(102, second.getContentID());
		assertTrue(second.isClear());
	}

	@Test
	void deleteCommandsAreNamedInTheUpdateJson() throws Exception {
		updateCSV();
		// The container command carries both 2 and 9, but the JSON below names only 2, the id that
		// updateCSV wrote.
		Fixture.write(Settings.COMMANDS_XML, "<list>",
				command("DELETE_CONTAINER", "2", "9"), command("DELETE_CONTENT", "102"),
				command("DELETE_PLAYLIST", "2"), command("DELETE_RECORD", "12"), "</list>");
		// Resets the update JSON so it holds only what this saveUpdates adds.
		PlayerUtilities.resetUpdateStringJson();
		Player player = Player.getInstance();

		player.saveUpdates(new RemoteCommandExecutor());

		JSONObject json = PlayerUtilities.getUpdateStringJson();
		assertEquals("[1, 2]", json.get("containers").toString());
		assertEquals("[11, 12, 21]", json.get("playlistrecords").toString());
		assertEquals("[2]", json.get("DELETE_CONTAINER").toString());
		assertEquals("[102]", json.get("DELETE_CONTENT").toString());
		assertEquals("[2]", json.get("DELETE_PLAYLIST").toString());
		assertEquals("[12]", json.get("DELETE_RECORD").toString());
		// After deleting playlist 2 and record 12, one playlist is left, holding only record 11.
		player.loadPlayerData();
		assertNull(player.getContainer(2));
		assertNull(player.getContent(102));
		assertEquals(1, player.getPlaylists().size());
		assertEquals(1, player.getPlaylists().get(0).getRecords().size());
	}

	/**
	 * For example, command("DELETE_CONTENT", "102") gives a Command element whose command is
	 * DELETE_CONTENT and whose parameters hold a single string, 102.
	 */
	private static String command(String type, String... parameters) {
		return "<cmd.commands.Command><command>" + type + "</command><parameters><string>"
				+ String.join("</string><string>", parameters) + "</string></parameters></cmd.commands.Command>";
	}
}
