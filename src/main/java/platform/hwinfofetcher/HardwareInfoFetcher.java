/*
 * Runs a platform-specific process and returns its output as a hardware description.
 * fetchHardwareInfo calls the createScript hook first, then the subclass's createProcess, then
 * reads the process output through ProcessOutputFetcher. An exception in either step is logged and
 * the method returns an empty string.
 */
package platform.hwinfofetcher;

import java.io.IOException;
import java.util.logging.Level;

import platform.ProcessOutputFetcher;

import util.LoggingUtils;

public abstract class HardwareInfoFetcher {

	public final String fetchHardwareInfo() {
		String result = "";
		createScript();
		Process p = null;
		try {
			p = createProcess();
			result = getOutput(p);
		} catch (IOException e) {
			LoggingUtils.log(Level.SEVERE, "System Error in HardwareInfoFetcher .fetchHardwareInfo(): " + e.getMessage(), e);
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE, "System Error in HardwareInfoFetcher .fetchHardwareInfo(): " + e.getMessage(), e);
		}
		LoggingUtils.log("Get Hardware Info: " + result);
		return result;
	}

	/**
	 * Does nothing by default; subclasses override it to place any file the process needs before
	 * createProcess runs.
	 */
	protected void createScript() {
		
	}

	protected abstract Process createProcess() throws IOException;
	
	public String getOutput(Process p) throws IOException {
		ProcessOutputFetcher fetcher = new ProcessOutputFetcher();
		return fetcher.getProcessOutput(p);
	}
	
}
