/*
 * Drives one running player through three ordered tests, each of which writes a command list into
 * a staging directory, serves it as box 7's resources.zip from the StandIn server and then waits
 * for the logged request that reports the result. The player and the server are started once and
 * shared, so the order matters. Test 1 loads the inventory that its own deletes then shrink. Test
 * 2's restart reply is then posted again by the simulated next start, and test 3's reset leaves
 * the playlists empty. The two scripts the player runs are replaced by stubs, so the tests can
 * check from ran.log that each one ran and which value it was given.
 */
package cmd;

import static cmd.CommandType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cmd.commands.Command;
import model.Container;
import model.Player;
import model.Playlist;
import model.PlaylistRecord;
import model.Preference;
import model.Settings;
import model.contents.Content;
import support.Fixture;
import support.StandIn;
import util.PlayerUtilities;

/**
 * Job 3 of issue 6: remote commands in resources/xml/commands.xml after an update. The player
 * runs against the stand-in; each test stages a resources.zip for box 7 and checks what the
 * commands did and the reply that names it, sent after the reload or saved for the next start.
 * The reboot and TeamViewer scripts in the working directory are replaced by ones that only note
 * that they ran; amixer is the stand-in of stubs/bin, which the build puts first on the path.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class RemoteCommandsTest {

	private static StandIn server;

	@BeforeAll
	static void startPlayer() throws Exception {
		Fixture.freshBox();
		// Old staging folders and logs are removed so that reads and waits cannot match lines left
		// by an earlier run.
		FileUtils.deleteDirectory(new File("stage-commands"));
		new File("ran.log").delete();
		new File("standin-commands.log").delete();
		for (String script : new String[] { "reboot_machine.sh", "restart_teamviewer_linux.sh" }) {
			// Each stub appends its own name and $ROOT_PSWD to ran.log, so a test sees both that
			// the script ran and the environment value the player passed to it.
			Fixture.write("scripts/" + script, "#!/bin/sh", "echo \"" + script + " $ROOT_PSWD\" >> ran.log");
			// The player runs these scripts itself, so they need the execute bit.
			new File("scripts/" + script).setExecutable(true);
		}
		server = new StandIn(Files.createTempDirectory(Path.of("."), "cms"));
		Preference p = Fixture.box7();
		p.setCheckUpdates(true);
		// With update checks on and the frequency at 1, the player keeps polling and picks up each
		// newly staged zip without a long wait.
		p.setUpdateCheckerFrequency(1);
		// a feature definition for FEATURE_DEF_DEL, read when the player starts
		Fixture.write(Settings.FEATURE_DEF_CSV, "featureId,featureType,numberOfDaysToPlay,containerID,orientation,format", "5,DATE,1,99,0,");
		// Started once for the whole class; later tests act on the state the earlier ones left.
		new player.Test().runPlayer();
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	private static Command cmd(CommandType type, String... parameters) {
		return new Command(type, parameters);
	}

	/**
	 * Serves stage-commands/NAME/ (with these commands in its resources/xml/commands.xml) as box 7's
	 * resources.zip, whole at once.
	 */
	private static void stage(String name, Command... commands) throws Exception {
		Path dir = Path.of("stage-commands", name);
		// With no commands the directory is zipped as it stands; stage("first") serves only the
		// CSVs written before it.
		if (commands.length > 0) {
			PlayerUtilities.saveObjectToXMLFile(dir.resolve(Settings.COMMANDS_XML).toString(), new ArrayList<>(Arrays.asList(commands)));
		}
		Path zip = server.boxFile(7, "resources.zip");
		Fixture.zip(zip + ".part", dir.toString());
		// The zip is built under a .part name and then moved atomically, so the server never
		// serves a half-written archive.
		Files.move(Path.of(zip + ".part"), zip, StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * The reply JSON of a logged request, with the log's escapes undone.
	 */
	private static String json(String line) {
		assertNotNull(line, "no such request: " + server.requests());
		// Turns the logged \" back into " so that pairs such as "SET_VOLUME":70 can be matched
		// literally.
		return line.replace("\\\"", "\"");
	}

	private static void assertHas(String reply, String... pairs) {
		for (String pair : pairs) {
			// Each pair is checked on its own, so a failure names the exact pair that is missing.
			assertTrue(reply.contains(pair), pair + " missing in " + reply);
		}
	}

	@Test
	@Order(1)
	void deleteCommandsTakeOutWhatTheyNameAndTheReplySaysSo() throws Exception {
		String csv = "stage-commands/first/resources/csv/";
		Fixture.write(csv + "container.csv", Fixture.CONTAINER_HEADER, "1,1,A,0,0,640,720,1,All", "2,1,B,640,0,640,720,1,All");
		Fixture.write(csv + "content.csv", Fixture.CONTENT_HEADER, "101,IMAGE,red.png,1,0",
				"102,IMAGE,blue.png,1,0", "103,IMAGE,green.png,1,0");
		Fixture.write(csv + "playlist.csv", Fixture.PLAYLIST_HEADER, "1,Left,1,1", "2,Right,2,1");
		Fixture.write(csv + "playlist_record.csv", Fixture.RECORD_HEADER, Fixture.record(11, 1, 1, 101, 1, -1, 1, false, "Area"),
				Fixture.record(12, 1, 1, 102, 1, -1, 2, false, "Area"), Fixture.record(21, 2, 2, 103, 1, -1, 1, false, "Area"));
		Fixture.image(server.boxFile(7, "red.png").toString(), Color.RED, 64, 64);
		Fixture.image(server.boxFile(7, "blue.png").toString(), Color.BLUE, 64, 64);
		Fixture.image(server.boxFile(7, "green.png").toString(), Color.GREEN, 64, 64);
		stage("first");
		// The first load can take longest, hence the 60-second wait; the reply lists containers 1
		// and 2 from container.csv.
		assertHas(json(server.waitForRequest(60000, "ContentUpdateConfirmation", "playlistrecords")), "\"containers\":[1,2]");
		// the mode of the Area records is saved for the next start
		assertHas(Fixture.read(Path.of(Settings.PREFERENCES_XML)), "<isMultiPList>true</isMultiPList>");

		// a DELETE_RECORD without ids and a RESET_INVENTORY loaded without parameters leave the rest to run
		stage("deletes", cmd(DELETE_RECORD), cmd(DELETE_RECORD, "12"), cmd(DELETE_PLAYLIST, "2"), cmd(DELETE_CONTAINER, "2"),
				cmd(DELETE_CONTENT, "103"), cmd(FEATURE_DEF_DEL, "5"), cmd(RESET_INVENTORY, (String[]) null), cmd(REMOVE_INVENTORY),
				cmd(REMOVE_ALL_INVENTORY, "V1", "V 2+3&4"));
		// The DELETE_RECORD list is checked only for starting with 12, because the entry without
		// ids may add to it. Commands without parameters, or with null parameters, report 0.
		assertHas(json(server.waitForRequest(30000, "ContentUpdateConfirmation", "DELETE_CONTAINER")), "\"DELETE_RECORD\":[12",
				"\"DELETE_PLAYLIST\":[2]", "\"DELETE_CONTAINER\":[2]", "\"DELETE_CONTENT\":[103]", "\"FEATURE_DEF_DEL\":5",
				"\"RESET_INVENTORY\":0", "\"REMOVE_INVENTORY\":0", "\"REMOVE_ALL_INVENTORY\":[\"V1\",\"V 2+3&4\"]");
		Player player = Player.getInstance();
		assertEquals(List.of(1), player.getContainers().stream().map(Container::getId).collect(Collectors.toList()));
		// Three contents minus 103 leave 101 and 102; the ids are sorted because the order of
		// getContents is not asserted.
		assertEquals(List.of(101, 102), player.getContents().stream().map(Content::getId).sorted().collect(Collectors.toList()));
		assertEquals(List.of(1), player.getPlaylists().stream().map(Playlist::getId).collect(Collectors.toList()));
		assertEquals(List.of(11), player.getPlaylists().get(0).getRecords().stream().map(PlaylistRecord::getId).collect(Collectors.toList()));
	}

	@Test
	@Order(2)
	void settingsAreSetAndRepliedAtOnceAndTheReplyThatTheRestartSavesIsPostedAtTheNextStart() throws Exception {
		stage("volume", cmd(SET_VOLUME, "70"));
		// Volume is applied and replied at once, and the amixer stub logs the exact command line
		// it received.
		assertHas(json(server.waitForRequest(30000, "ContentUpdateConfirmation", "SET_VOLUME")), "\"SET_VOLUME\":70");
		assertTrue(Fixture.waitFor(() -> Fixture.read(Path.of("standin-commands.log")).contains("amixer -q set Master 70%"), 5000));

		Path sent = Path.of(Settings.REPLY_TO_FILENAME);
		stage("settings", cmd(SET_VOLUME, "40"), cmd(MEMORY_SIZE, "512"), cmd(RESTART_SCHEDULE_TIME, "04:30:00"),
				cmd(RESTART_SCHEDULE_DAY, "2"), cmd(RESTART_TEAMVIEWER), cmd(RESTART_PLAYER));
		// The batch ends with RESTART_PLAYER, so its reply is saved to REPLY_TO_FILENAME; this
		// waits until the file names it.
		assertTrue(Fixture.waitFor(() -> Fixture.read(sent).contains("RESTART_PLAYER"), 30000), server.requests());
		assertHas(Fixture.read(sent), "\"SET_VOLUME\":40", "\"MEMORY_SIZE\":\"512\"", "\"RESTART_SCHEDULE_TIME\":\"04:30:00\"",
				"\"RESTART_SCHEDULE_DAY\":2", "\"RESTART_TEAMVIEWER\":0", "\"RESTART_PLAYER\":0");
		assertHas(Fixture.read(Path.of(Settings.PREFERENCES_XML)), "<memorySize>512</memorySize>", "<scheduleTime>04:30:00</scheduleTime>",
				"<scheduleday>2</scheduleday>");
		String password = Preference.getInstance().getRootPassword();
		// The restart script must get the root password from the preferences in its environment.
		assertTrue(Fixture.waitFor(() -> Fixture.read(Path.of("ran.log")).contains("restart_teamviewer_linux.sh " + password), 5000));

		// the reply is posted at once, and again from the file at the next start
		player.Test.sentSavedCommandToServer();
		// Two RESTART_PLAYER requests are expected: one posted at once and one sent from the saved
		// file, which is deleted afterwards.
		assertTrue(Fixture.waitFor(() -> server.requests().lines().filter(l -> l.contains("RESTART_PLAYER")).count() == 2, 10000),
				server.requests());
		assertFalse(Files.exists(sent));
	}

	@Test
	@Order(3)
	void rebootWinsOverRestartAfterAResetThatKeepsTheWeatherAndAnUpgrade() throws Exception {
		Fixture.write(Settings.WEATHER_XML, "<weather/>");
		// RESTART_PLAYER comes first but REBOOT_MACHINE comes later, so only the reboot runs and
		// the restart is left out of the reply.
		stage("reboot", cmd(RESTART_PLAYER), cmd(RESET_PLAYER), cmd(UPGRADE_PLAYER, "13.27.00"), cmd(REBOOT_MACHINE));
		String password = Preference.getInstance().getRootPassword();
		assertTrue(Fixture.waitFor(() -> Fixture.read(Path.of("ran.log")).contains("reboot_machine.sh " + password), 30000),
				server.requests());
		String reply = Fixture.read(Path.of(Settings.REPLY_TO_FILENAME));
		assertHas(reply, "\"RESET_PLAYER\":0", "\"UPGRADE_PLAYER\":0", "\"REBOOT_MACHINE\":0");
		assertFalse(reply.contains("RESTART_PLAYER"), reply);
		// The upgrade is seen through its request for the Linux update archive.
		assertNotNull(server.waitForRequest(1000, "/player/ver/upgrader/sysUpdates-linux.zip"));

		json(server.waitForRequest(30000, "ContentUpdateConfirmation", "REBOOT_MACHINE"));
		assertTrue(Player.getInstance().getPlaylists().isEmpty());
		// The reset empties the playlists but keeps the weather file exactly as it was written.
		assertEquals("<weather/>\n", Fixture.read(Path.of(Settings.WEATHER_XML)));
	}
}
