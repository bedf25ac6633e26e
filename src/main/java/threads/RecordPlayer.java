package threads;

import java.util.List;

import model.MultiRecordPlayer;
import model.PlaylistRecord;

import util.SysLogger;

/**
 * Plays the records of one area in turn, in the multi-playlist ("Area") mode, until stopPlayer().
 * MultiRecordPlayer runs each one in a thread named by the container id. A sync record that plays
 * makes the area of its sync container skip its current record and play the record of the sync
 * content next; the skipped record then resumes with the time it had left.
 */
public class RecordPlayer implements Runnable {

	/** Wait when a whole pass played nothing, or took less than MIN_PASS_TIME ms. */
	private static final long BACKOFF_TIME = 1000;
	/**
	 * A pass shorter than this counts as idle, for example when every record returns at once;
	 * waiting then keeps the loop from spinning.
	 */
	private static final long MIN_PASS_TIME = 200;

	private final List<PlaylistRecord> records;

	/**
	 * Volatile because stopPlayer() and sync() run on other threads.
	 */
	private volatile boolean running = true;

	/** The record in play, or null between records. */
	private volatile PlaylistRecord current;

	/** The record another area asked for; it plays next, out of turn. */
	private volatile PlaylistRecord syncRecord;

	/** Wakes the thread from its back-off wait. */
	private final Object lock = new Object();

	public RecordPlayer(List<PlaylistRecord> records) {
		this.records = records;
	}

	/**
	 * One record per step: a requested sync record first, otherwise the record in turn. A record in
	 * turn that was skipped is played again next, so it resumes with its time left.
	 */
	public void run() {
		String area = Thread.currentThread().getName();
		SysLogger.info("RecordPlayer of area " + area + " starts with " + records.size() + " records");
		int index = 0;
		// the record at index was skipped and resumes next
		boolean resuming = false;
		boolean playedAny = false;
		long passStart = System.currentTimeMillis();

		while (running) {
			// Read once, since another area's sync() may set it again at any moment; only this
			// local copy plays.
			PlaylistRecord record = syncRecord;
			boolean inTurn = record == null;
			if (inTurn) {
				if (records.isEmpty()) {
					backOff(area);
					continue;
				}
				record = records.get(index);
			} else {
				// Cleared before play, so a request made during play is kept and plays after this
				// record.
				syncRecord = null;
				// a record played for a sync plays in full
				record.resetTimeLeftForSkipRecord();
			}

			current = record;
			// a sync asked for before this record was current skips it too
			if (inTurn && syncRecord != null) {
				record.skip_record = true;
			}
			boolean playable = record.isPlayableNow();
			// neither a resumed record nor one played for a sync syncs again
			if (playable && inTurn && !resuming && record.getSyncRecord()) {
				sync(record);
			}
			// stopPlayer() may have run during sync(); the record is then not played.
			if (running) {
				record.play();
			}
			current = null;

			// Only a record cut short by its flag with time left counts as skipped; a stop is not
			// a skip.
			boolean skipped = running && record.skip_record && record.getTimeLeftForSkipRecord() > 0;
			record.skip_record = false;
			// Time left is kept only for a skipped record in turn, because it plays again next and
			// resumes from it.
			if (!skipped || !inTurn) {
				record.resetTimeLeftForSkipRecord();
			}
			playedAny |= playable;

			// a sync record that is the skipped record itself ends that record's turn
			boolean turnDone = inTurn ? !skipped : resuming && record == records.get(index);
			if (turnDone) {
				resuming = false;
				index++;
				if (index >= records.size()) {
					index = 0;
					// For example, a pass over three records that ended in 50 ms waits
					// BACKOFF_TIME before the next pass.
					if (!playedAny || System.currentTimeMillis() - passStart < MIN_PASS_TIME) {
						backOff(area);
					}
					playedAny = false;
					passStart = System.currentTimeMillis();
				}
			} else if (inTurn) {
				resuming = true;
			}
		}
		SysLogger.info("RecordPlayer of area " + area + " stopped");
	}

	/**
	 * Makes the area of the record's sync container skip its current record and play its record of
	 * the sync content next.
	 */
	private void sync(PlaylistRecord record) {
		MultiRecordPlayer multiRecordPlayer = MultiRecordPlayer.getInstance();
		Thread thread = multiRecordPlayer.getThreadByName(String.valueOf(record.getSyncContainerID()));
		RecordPlayer target = thread == null ? null : multiRecordPlayer.getRunnable(thread);
		// A record whose sync container is its own area would only skip itself, so that case is
		// refused too.
		if (target == null || target == this) {
			SysLogger.warn("Sync record[" + record.getId() + "]: no other area " + record.getSyncContainerID());
			return;
		}
		for (PlaylistRecord r : target.records) {
			if (r.getContentID() == record.getsyncContentID()) {
				SysLogger.info("Sync record[" + record.getId() + "]: area " + record.getSyncContainerID() + " plays record[" + r.getId() + "] next");
				// Set before the skip flag, so that when the target's current record ends, the
				// target finds the sync record waiting.
				target.syncRecord = r;
				PlaylistRecord targetCurrent = target.current;
				if (targetCurrent != null) {
					targetCurrent.skip_record = true;
				}
				// Wakes the target if it is in its back-off wait.
				synchronized (target.lock) {
					target.lock.notifyAll();
				}
				return;
			}
		}
		SysLogger.warn("Sync record[" + record.getId() + "]: area " + record.getSyncContainerID() + " has no record of content " + record.getsyncContentID());
	}

	private void backOff(String area) {
		SysLogger.debug("No playable record in area " + area + ", waiting " + BACKOFF_TIME + " ms");
		synchronized (lock) {
			try {
				// Checked under the lock: sync() and stopPlayer() notify under the same lock, so a
				// request made just before this check is not missed.
				if (running && syncRecord == null) {
					lock.wait(BACKOFF_TIME);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop the same way stopPlayer() does.
				running = false;
			}
		}
	}

	/**
	 * Ends the thread: a record in its pause is cut short within one pause slice (500 ms) by its
	 * skip flag, and a back-off wait at once.
	 */
	public void stopPlayer() {
		running = false;
		PlaylistRecord record = current;
		if (record != null) {
			record.skip_record = true;
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
