package threads;

import java.util.List;

import model.PlaylistRecord;

/** SKELETON - to be written. */
public class RecordPlayer implements Runnable {
	public RecordPlayer(List<PlaylistRecord> records) {
	}

	public void run() {
	}

	public void stopPlayer() {
	}
}
