/*
 * Runs system_profiler SPHardwareDataType directly, so no script is copied and createScript stays
 * empty.
 */
package platform.hwinfofetcher;

import java.io.IOException;

public class MacHardwareInfoFetcher extends HardwareInfoFetcher {

	@Override
	protected Process createProcess() throws IOException {
        ProcessBuilder pb = new ProcessBuilder("system_profiler", "SPHardwareDataType");
        return pb.start();
	}

	@Override
	protected void createScript() {
		
	}
	
}
