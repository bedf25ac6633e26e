package threads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import model.Player;
import model.Preference;
import model.Settings;
import support.Fixture;
import support.StandIn;

/**
 * Job: PlayerUtilities.unzip through the update path, a resources.zip that Updater downloads
 * from the server.
 */
public class UpdateZipTest {

	@Test
	void downloadedResourcesZipIsUnzippedInPlaceAndApplied() throws Exception {
		Fixture.freshBox();
		// The old page is written first, so the check at the end shows that the zip's copy
		// overwrites an existing file in place.
		Fixture.write(Settings.HTML_DIRECTORY + "page.html", "old");
		Fixture.oneArea("stage-zip/", true);
		Fixture.write("stage-zip/" + Settings.HTML_DIRECTORY + "page.html", "new");
		Preference pref = Preference.getInstance();
		pref.setBoxID(BigInteger.valueOf(7));
		pref.setCheckUpdates(true);
		pref.setUpdateCheckerFrequency(3600);
		try (StandIn standIn = new StandIn(Files.createTempDirectory(Path.of("."), "cms"))) {
			Fixture.zip(standIn.boxFile(7, "resources.zip").toString(), "stage-zip");
			Fixture.image(standIn.boxFile(7, "green.png").toString(), Color.GREEN, 200, 200);
			// The Updater is started without runPlayer, so the Player instance is handed to
			// player.Test here by hand.
			player.Test.playerInstance = Player.getInstance();

			player.Test.createUpdaterThread().start();

			// the CSV files are deleted once the update is stored
			assertTrue(Fixture.waitFor(() -> new File(Settings.CONTAINERS_XML).exists()
					&& !new File(Settings.CONTAINERS_CSV).exists(), 30000));
		}
		// Fixture.write ends each line with a newline, so the unzipped page reads "new\n".
		assertEquals("new\n", Fixture.read(Path.of(Settings.HTML_DIRECTORY + "page.html")));
		assertTrue(new File(Settings.IMAGE_DIRECTORY + "green.png").isFile());
		assertFalse(new File(Settings.RESOURCES_FILENAME).exists());
		// No Player thread runs in this test, so the stored XML is loaded explicitly before
		// container 1 is read.
		Player.getInstance().loadPlayerData();
		assertEquals(200, Player.getInstance().getContainer(1).getWidth());
	}
}
