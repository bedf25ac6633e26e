/*
 * Copies a bundled shell script out of the jar into the script directory, then runs it with sh
 * from that directory, passing the root password in the ROOT_PSWD environment variable.
 */
package platform.hwinfofetcher;

import java.io.File;
import java.io.IOException;

import model.Preference;
import model.Settings;

import util.PlayerUtilities;

public class LinuxHardwareInfoFetcher extends HardwareInfoFetcher {

	private String scriptFileName = "getHardwareInfoLinux.sh";
	
	@Override
	protected Process createProcess() throws IOException {
        ProcessBuilder pb = new ProcessBuilder("sh", scriptFileName);
        // The script name passed to sh is relative, so it only resolves because the working
        // directory is the same directory the script was copied into.
        pb.directory(new File(Settings.SCRIPT_DIRECTORY));
        pb.environment().put("ROOT_PSWD", Preference.getInstance().getRootPassword());
        return pb.start();
	}
	
	@Override
	protected void createScript() {
		PlayerUtilities.copyFromJarToDirectory("scripts/" + scriptFileName, Settings.SCRIPT_DIRECTORY + scriptFileName);
	}
	
}
