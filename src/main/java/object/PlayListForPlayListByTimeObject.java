/*
 * Holds one time-based playlist: its records, id, time track, play interval and a record pointer.
 * The copy constructor builds a view that keeps only the records playable at that moment and
 * remembers its source. syncToOriginalPlayListByTime then pushes this view's mutable pointer and
 * time track back to the source. Only these two fields change after construction.
 */
package object;

import java.util.ArrayList;
import java.util.List;

import model.PlaylistRecord;

public class PlayListForPlayListByTimeObject {
	private List<PlaylistRecord> records ;
	private int playlistID;
	private int timeTrack;
	private int playEvery;
	/**
	 * Set only by the copy constructor. It stays null for lists built with the five-argument
	 * constructor, and then syncToOriginalPlayListByTime does nothing.
	 */
	private PlayListForPlayListByTimeObject originalPlayList;
	private int recordPointer;
		
	public PlayListForPlayListByTimeObject(List<PlaylistRecord> records, int playlistID, int timeTrack, int playEvery, int recordPointer){
		// The list is stored by reference, so later changes the caller makes to it show up here.
		this.records = records;
		this.playlistID = playlistID;
		this.timeTrack = timeTrack;
		this.playEvery = playEvery;
		this.recordPointer = recordPointer;
	}
	
	// copy that keeps only the records playable now and remembers the original
	public PlayListForPlayListByTimeObject(PlayListForPlayListByTimeObject playListForPlayListByTimeObject) {
		// isPlayableNow is checked once, at construction, so a record that becomes playable later
		// is not in this copy. An empty source, or one with no playable records, gives an empty
		// list rather than null.
		List<PlaylistRecord> tempRecord = new ArrayList<PlaylistRecord>();
		for (PlaylistRecord playlistRecord: playListForPlayListByTimeObject.getRecords()){
			if (playlistRecord.isPlayableNow()){
				tempRecord.add(playlistRecord);
			}
		}
		records = tempRecord;
		playlistID = playListForPlayListByTimeObject.getPlaylistID();
		timeTrack = playListForPlayListByTimeObject.getTimeTrack();
		playEvery = playListForPlayListByTimeObject.getPlayEvery();
		recordPointer = playListForPlayListByTimeObject.getRecordPointer();
		originalPlayList = playListForPlayListByTimeObject;
	}

	public List<PlaylistRecord> getRecords() {
		return records;
	}

	public int getPlaylistID() {
		return playlistID;
	}

	public int getTimeTrack() {
		return timeTrack;
	}
	
	public void setTimeTrack(int timeTrack) {
		this.timeTrack = timeTrack;
	}

	public int getPlayEvery() {
		return playEvery;
	}

	public int getRecordPointer() {
		return recordPointer;
	}
	
	public void setRecordPointer(int recordPointer) {
		this.recordPointer = recordPointer;
	}

	public void syncToOriginalPlayListByTime(){
		// copy record pointer and time track back to the original playlist
		if (originalPlayList != null) {
			originalPlayList.setRecordPointer(recordPointer);
			originalPlayList.setTimeTrack(timeTrack);
		}
	}
}
