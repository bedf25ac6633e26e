package sync;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import cmd.RemoteCommandExecutor;
import model.Player;
import model.Preference;
import model.Settings;
import platform.hwinfofetcher.HardwareInfoFetcher;
import platform.hwinfofetcher.LinuxHardwareInfoFetcher;
import support.Fixture;
import support.StandIn;

/**
 * Box info and time reports at start (issue 6.8): the player started by runPlayer sends
 * playerInfo with the hardware info of scripts/getHardwareInfoLinux.sh and TimeSync with its
 * clock, and posts playerException when an update holds data it cannot read.
 */
public class BoxReportsTest {

	@Test
	void boxInfoAndTimeAreReportedAtStartAndErrorsWhenMet() throws Exception {
		Fixture.freshBox();
		try (StandIn cms = new StandIn(Files.createTempDirectory(Path.of("."), "cms"))) {
			Preference pref = Fixture.box7();
			pref.setCheckUpdates(true);
			// Checks run often so the reports arrive within the waits below.
			pref.setUpdateCheckerFrequency(1);
			new player.Test().runPlayer();

			String info = cms.waitForRequest(20000, "reqtype=playerInfo", "menuboxid=7");
			assertNotNull(info, cms.requests());
			// lines the script prints, and again when the same fetcher is asked a second time
			assertTrue(info.contains("Kernel: Linux") && info.contains("CPU cores: "), info);
			HardwareInfoFetcher fetcher = new LinuxHardwareInfoFetcher();
			fetcher.fetchHardwareInfo();
			assertTrue(fetcher.fetchHardwareInfo().contains("Kernel: Linux"));
			String time = cms.waitForRequest(10000, "reqtype=TimeSync", "menuboxid=7");
			// The clock must be sent as boxdate="yyyy-MM-dd HH:mm:ss" with a space on each side.
			assertTrue(time != null && time.matches(".* boxdate=\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\" .*"), time);

			// an update whose playlist has a bad order
			Fixture.write(Settings.PLAYLISTS_CSV, "playlist_id,playlist_name,playlist_order,playlist_active", "1,Left,1+1,1");
			// Applied straight through saveUpdates, as a real update is, so the failure to read
			// "1+1" comes from the player's own CSV reading.
			Player.getInstance().saveUpdates(new RemoteCommandExecutor());
			Player.getInstance().deleteCSVFiles();
			String error = cms.waitForRequest(10000, "reqtype=playerException", "menuboxid=7");
			assertTrue(error != null && error.contains("For input string: \\\"1+1\\\"") && error.contains("level=Critical"),
					cms.requests());
		}
	}
}
