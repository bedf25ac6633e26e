package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import support.Fixture;
import support.StandIn;

/**
 * The preferences at start (jobs: a broken main preferences.xml falls back to its backup;
 * clear-content-on-startup and resend-content-on-startup act once; the scheduled restart is armed).
 */
public class StartupPreferencesTest {

	@Test
	void brokenPreferencesFallBackToTheBackupAndTheStartupFlagsActOnce() throws Exception {
		Fixture.freshBox();
		Preference saved = Fixture.box7();
		saved.save();
		// The broken main file names box 8, so reading back 7 shows the backup was used and
		// nothing was taken from the broken file.
		Fixture.write(Settings.PREFERENCES_XML, "<model.Preference><boxID>8</boxID>");
		Fixture.image(Settings.IMAGE_DIRECTORY + "old.png", Color.RED, 10, 10);
		// the next start reads the files again
		forgetLoadedPreferences();

		Preference pref = Preference.getInstance();
		assertEquals(BigInteger.valueOf(7), pref.getBoxID());
		assertTrue(pref.isResendContentOnStartup());
		pref.setClearContentOnStartup(true);
		Path log = Path.of("logs/player.log");
		// Only what is logged after this offset is searched, so lines from earlier runs cannot
		// satisfy the check.
		int logged = Fixture.read(log).length();
		try (StandIn standIn = new StandIn(Files.createTempDirectory(Path.of("."), "cms"))) {
			new player.Test().runPlayer();

			assertNotNull(standIn.waitForRequest(10000, "reqtype=resendcontent", "menuboxid=7"));
			assertFalse(new File(Settings.IMAGE_DIRECTORY + "old.png").exists());
			// Both flags are off after one start, so the next start neither clears nor resends
			// again.
			assertFalse(pref.isClearContentOnStartup() || pref.isResendContentOnStartup());
			// on disk too, with the box kept through the clear
			String onDisk = Fixture.read(Path.of(Settings.PREFERENCES_XML));
			assertTrue(onDisk.contains("<boxID>7</boxID>") && onDisk.contains("<clearContentOnStartup>false</clearContentOnStartup>")
					&& onDisk.contains("<resendContentOnStartup>false</resendContentOnStartup>"), onDisk);
			// the daily restart of the default schedule is armed
			assertTrue(Fixture.read(log).substring(logged).contains("Player is scheduled to restart at"));
		}
	}

	@Test
	void aFileWithoutScheduleTimeArmsTheRestartAtTheFallbackTime() throws Exception {
		Fixture.freshBox();
		Fixture.box7().save();
		// written before the field existed
		Path xml = Path.of(Settings.PREFERENCES_XML);
		// Drops the element and the whitespace before it, leaving a file without scheduleTime.
		Files.writeString(xml, Fixture.read(xml).replaceAll("\\s*<scheduleTime>.*</scheduleTime>", ""));
		forgetLoadedPreferences();
		Path log = Path.of("logs/player.log");
		int logged = Fixture.read(log).length();

		// as runPlayer arms it
		Preference pref = Preference.getInstance();
		pref.scheduleRestart(pref.getScheduleday(), pref.getScheduleTime());
		// "(?s)" lets ".*" span lines of the log; 03:00 is the time armed when the file has no
		// scheduleTime.
		assertTrue(Fixture.read(log).substring(logged).matches("(?s).*Player is scheduled to restart at [^\n]* 03:00.*"));
		// Dropped again so later tests do not reuse the instance read from this edited file.
		forgetLoadedPreferences();
	}

	/**
	 * Drops the loaded preferences, so the next Preference.getInstance reads the files again.
	 */
	private static void forgetLoadedPreferences() throws ReflectiveOperationException {
		// Clearing the static _instance makes the next getInstance load from disk.
		Field instance = Preference.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
