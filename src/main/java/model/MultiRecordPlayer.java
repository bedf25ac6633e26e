/*
 * Groups the shared Player's records by their container and plays each group on its own thread,
 * with one RecordPlayer per container. The single instance builds that grouping once, when it is
 * constructed. play() then creates the players and threads, registers them in the lists and the
 * thread map, and starts them. Lookups by name or by thread return those registered entries, and
 * stop() asks every registered player to stop.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import threads.RecordPlayer;

import util.SysLogger;

public class MultiRecordPlayer implements Runnable, MenuBoxPlayer {
    private static volatile MultiRecordPlayer _instance = null; // volatile is needed so that multiple thread can reconcile the instance properly
	
	private Map<Thread, RecordPlayer> threadRecordPlayerMap = new HashMap<Thread, RecordPlayer>();
	private List<Thread> playListThreads = new ArrayList<Thread>();
	private List<RecordPlayer> recordPlayerList = new ArrayList<RecordPlayer>();
	private Player player;
	// maps containers to their associated playlist records
	private Map<Container, List<PlaylistRecord>> recordMap;
	
	public static MultiRecordPlayer getInstance() {
		if (_instance == null) {
				// The second null check, made while holding the lock, means that two racing
				// threads still create only one instance.
				synchronized (Player.class) {
					if (_instance == null) {
						_instance = new MultiRecordPlayer();
					}
				}
			}
		return _instance;
	}
	
	/**
	 * After a reset, the next getInstance() builds a fresh instance, which regroups whatever
	 * records Player holds at that moment.
	 */
	public static void reset() {
		_instance = null;
	}
	
	private MultiRecordPlayer(){
		this.player = Player.getInstance();
		this.recordMap = new HashMap<>();
		initializeRecordMap();
	}
	
	private void initializeRecordMap() {
		List<PlaylistRecord> records = player.getRecords();
		for (PlaylistRecord record : records) {
			// Records without a container are skipped, so this class never plays them.
			if (record.getContainer() != null) {
				if (recordMap.get(record.getContainer()) == null) {
					recordMap.put(record.getContainer(), new ArrayList<PlaylistRecord>());
				}
				recordMap.get(record.getContainer()).add(record);
			}
		}
	}
	
	@Override
	public boolean play() {
		for (Container c : recordMap.keySet()) {
			// 1. Get all the records with container id = c.id
			// 2. Play them
			List<PlaylistRecord> records = recordMap.get(c);
			RecordPlayer recordPlayer  = new RecordPlayer(records);
			recordPlayerList.add(recordPlayer);
			Thread containerPlayer = new Thread(recordPlayer);
			// The container id becomes the thread name; for example, container 7 gives "7", which
			// getThreadByName("7") later matches.
			containerPlayer.setName(String.format("%d", c.getId()));
			playListThreads.add(containerPlayer);
			if(recordPlayer != null)
				threadRecordPlayerMap.put(containerPlayer, recordPlayer);
		}
		// started once all are registered, so a first sync finds the other areas
		for (Thread containerPlayer : playListThreads) {
			containerPlayer.start();
		}
		return true;
	}

	public List<Thread> getPlayListThreads() {
		return playListThreads;
	}

	@Override
	public void run() {	
		// The interrupt flag is checked once, before play() starts; no later check is made.
		if(!Thread.currentThread().isInterrupted())
			play();
	}
	
	public void stop() {
		SysLogger.info("MultiRecordPlayer -> stop()");
		if(!this.recordPlayerList.isEmpty()) { 
			for(RecordPlayer recordPlayer : this.recordPlayerList)
			recordPlayer.stopPlayer();
			} 
	}

	public List<RecordPlayer> getRecordPlayerList() { 
		return recordPlayerList; 
	}
	public Map<Thread, RecordPlayer> getThreadRecordPlayerMap() {
		return threadRecordPlayerMap;
	}

	public synchronized Thread getThreadByName(String threadName) {
		for (Thread plThread : playListThreads) {
			// The match ignores case, the first match wins, and the method returns null when no
			// thread has that name.
			if (plThread.getName().equalsIgnoreCase(threadName)) {
				return plThread;
			}
		}
		return null;
	}

	public synchronized RecordPlayer getRunnable(Thread thread) {
		return threadRecordPlayerMap.get(thread);
	}
	
	public static void main(String[] args) {
		MultiRecordPlayer.getInstance().play();
	}
}
