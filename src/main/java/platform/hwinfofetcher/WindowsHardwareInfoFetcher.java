/*
 * Windows variant: no script is copied and createProcess returns no process.
 */
package platform.hwinfofetcher;

import java.io.IOException;

public class WindowsHardwareInfoFetcher extends HardwareInfoFetcher {

	@Override
	protected Process createProcess() throws IOException {
		return null;
	}

	@Override
	protected void createScript() {
		
	}
	
}
