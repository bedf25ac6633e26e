package support;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs stubs/StandInServer.java, the stand-in content-management server, on 127.0.0.1:443 and
 * :80 with a data folder of its own, for one test class.
 */
public final class StandIn implements AutoCloseable {

	public final Path data;
	private final Process process;

	public StandIn(Path data) throws IOException, InterruptedException {
		// Made absolute because the path is handed to a child process.
		this.data = data.toAbsolutePath();
		Files.createDirectories(this.data);
		Path stubs = Fixture.BASEDIR.resolve("stubs");
		// The certificate script runs first because the server is started with the keystore it
		// makes.
		if (new ProcessBuilder("bash", stubs.resolve("make-cert.sh").toString()).inheritIO().start().waitFor() != 0) {
			throw new IOException("make-cert.sh failed");
		}
		// The server's output goes to standin.out in the working directory, which is shown if the
		// start fails.
		process = new ProcessBuilder("java", "-Dkeystore=" + stubs.resolve("target-cert/server.jks"),
				stubs.resolve("StandInServer.java").toString(), this.data.toString())
				.redirectErrorStream(true).redirectOutput(new File("standin.out")).start();
		// Both ports must accept connections within 30 s. On failure the process is stopped before
		// throwing, so it does not keep holding the ports.
		if (!Fixture.waitFor(() -> listening(443) && listening(80), 30000)) {
			close();
			throw new IOException("the stand-in server did not start: " + Fixture.read(Path.of("standin.out")));
		}
	}

	private static boolean listening(int port) {
		// The connection is only a probe and is closed at once.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The requests received so far, one a line.
	 */
	public String requests() {
		return Fixture.read(data.resolve("requests.log"));
	}

	/**
	 * Waits for a request line holding every one of the fragments.
	 */
	public String waitForRequest(long millis, String... fragments) throws InterruptedException {
		// A one-element array, so the lambda can hand back the line it found.
		String[] found = new String[1];
		Fixture.waitFor(() -> {
			for (String line : requests().split("\n")) {
				boolean all = true;
				for (String f : fragments) {
					all &= line.contains(f);
				}
				if (all) {
					found[0] = line;
					return true;
				}
			}
			return false;
		}, millis);
		// Null if nothing matched in time. The first matching line in the log wins, so an earlier
		// request with the same fragments is returned first.
		return found[0];
	}

	/**
	 * A content file served for box 7's content of server code 0.
	 */
	public Path boxFile(int boxID, String name) throws IOException {
		// Only makes the folder under webtool/boxdata/<boxID>/ of the data folder. The caller
		// writes the file.
		Path file = data.resolve("webtool/boxdata/" + boxID + "/" + name);
		Files.createDirectories(file.getParent());
		return file;
	}

	@Override
	public void close() {
		// Waits for the process to end so its ports are free for the next test class. An interrupt
		// is kept on the thread.
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
