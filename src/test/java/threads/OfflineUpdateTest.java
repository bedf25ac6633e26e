/*
 * Builds an update folder with one green 200x200 area, zips it as updates_7.zip and updates_8.zip
 * in the update folder, and starts the player as box 7 with update checks off. The test expects
 * the screen at (100,100) to turn green within 40 s, the box-7 zip to be removed and the box-8 zip
 * to stay.
 */
package threads;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;

import model.Preference;
import model.Settings;
import support.Fixture;

/**
 * Job: offline update, a zip dropped in resources/update/ for the box (Updater).
 */
public class OfflineUpdateTest {

	@Test
	void zipDroppedForTheBoxIsAppliedAndRemoved() throws Exception {
		Fixture.freshBox();
		Fixture.oneArea("stage-offline/", false);
		Fixture.image("stage-offline/" + Settings.IMAGE_DIRECTORY + "green.png", Color.GREEN, 200, 200);
		Fixture.zip(Settings.UPDATE_DIRECTORY + "updates_7.zip", "stage-offline");
		// Same content under box 8's name, so only the zip named for box 7 counts.
		Fixture.zip(Settings.UPDATE_DIRECTORY + "updates_8.zip", "stage-offline");
		Preference pref = Fixture.box7();
		pref.setCheckUpdates(false);

		new player.Test().runPlayer();

		assertTrue(Fixture.waitFor(() -> Fixture.near(Fixture.pixel(100, 100), Color.GREEN), 40000));
		assertFalse(new File(Settings.UPDATE_DIRECTORY + "updates_7.zip").exists());
		assertTrue(new File(Settings.UPDATE_DIRECTORY + "updates_8.zip").exists());
	}
}
