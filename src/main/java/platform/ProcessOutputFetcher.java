package platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reads what a process prints.
 */
public class ProcessOutputFetcher {

	/**
	 * Reads the standard output to its end, drains the error output so the process cannot block on
	 * it, and waits for the process. A null process gives "".
	 */
	public String getProcessOutput(Process p) throws IOException {
		if (p == null) {
			return "";
		}
		final InputStream err = p.getErrorStream();
		// The error pipe is emptied on its own thread because a process that fills it while its
		// standard output is read here would block, and that output would never end.
		Thread drainer = new Thread(new Runnable() {
			public void run() {
				try {
					IOUtils.copy(err, new ByteArrayOutputStream());
				} catch (IOException e) {
				}
			}
		});
		drainer.setName("ProcessErrorDrainer");
		drainer.start();
		String output = IOUtils.toString(p.getInputStream(), "UTF-8");
		try {
			p.waitFor();
			drainer.join();
		} catch (InterruptedException e) {
			// The interrupt flag is kept and the output read so far is still returned.
			Thread.currentThread().interrupt();
		}
		return output;
	}
}
