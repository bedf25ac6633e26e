package model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import model.contents.ContentType;

import net.HttpRequestFacade;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.content.ImageBox;

/**
 * Identity is the id alone: equals and hashCode ignore name, order and active, so two rows sharing
 * an id count as the same playlist.
 */
public class Playlist implements Comparable<Playlist> {
	
	private int id;
	private String name;
	private int order;
	private boolean active;
	private List<PlaylistRecord> records;
	
	public Playlist(int id, String name, int order, boolean active) {
		this.id = id;
		this.name = name;
		this.order = order;
		this.active = active;
		this.records = new ArrayList<PlaylistRecord>();
	}
	
	/**
	 * Returns the id directly, consistent with equals.
	 */
	@Override
	public int hashCode() {
		return this.id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Playlist) {
			Playlist p = (Playlist) o;
			if (p.id == this.id) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Reads playlists from a CSV file with the columns
	 * (playlist_id),(playlist_name),(playlist_order),(playlist_active),
	 * 
	 * @param fileName path of the CSV file
	 * @return the valid playlists found, empty if the file does not exist
	 */
	public static List<Playlist> getPlaylistFromCSVFile(String fileName){
		// Columns are matched by header name, so their order in the file may vary; the first row
		// is always taken as the header.
		List<Playlist> playlists = new ArrayList<Playlist>();
		File f = new File(fileName);
		if(!f.exists()) {
			return playlists;
		}
		List<String[]> csvData = PlayerUtilities.getArrayFromCSVFile(fileName);
		// A file that exists but holds no rows gives no playlists.
		if(csvData.isEmpty()) {
			return playlists;
		}
		String[] fields = csvData.remove(0);
		for(String[] playlistData : csvData) {
			int id = 0;
			String name = "";
			int order = 0;
			boolean active = true;
			// A row counts only if it has a playlist_id cell; any number that fails to parse
			// rejects the row.
			boolean isValidPlaylist = false;
			for(int i = 0; i < fields.length; i++) {
				String field = fields[i];
				try {
					if(field.equals("playlist_id")) {
						id = Integer.parseInt(playlistData[i]);
						isValidPlaylist = true;
					} 
					else if (field.equals("playlist_name")) {
						name = playlistData[i];
					}
					else if (field.equals("playlist_order")) {
						order= Integer.parseInt(playlistData[i]);
					} else if (field.equals("playlist_active")) {
						// Only the exact string "1" means active; any other value, "true"
						// included, means inactive. With no such column, active defaults to true.
						active = playlistData[i].equals("1");
					} else {
						System.err.println("invalid content field: " + field);
					}
				} 
				catch (NumberFormatException ex) {
					isValidPlaylist = false;
					System.out.println("invalid data format from source file.");
					String className = "model.Playlist";
					String MethodName = " in getPlaylistFromCSVFile(String fileName)";
					LoggingUtils.logStart(className + MethodName);
					LoggingUtils.log(Level.SEVERE,
							ex.getMessage() + " " + "invalid data format from source file." + className + MethodName,
							ex);
					HttpRequestFacade.postPlayerException("Critical", ex.getMessage() + "\n"
							+ "invalid data format from source file.\n" + className + MethodName, "exception");
					break;
				}
				catch (ArrayIndexOutOfBoundsException ix) {
					String className = "model.Playlist";
					String MethodName = " in getPlaylistFromCSVFile(String fileName)";
					LoggingUtils.logStart(className + MethodName);
					LoggingUtils.log(Level.SEVERE,
							ix.getMessage() + " " + "Index out of bound exception " + className + MethodName, ix);
					HttpRequestFacade.postPlayerException("Critical", ix.getMessage() + "\n"
							+ "Index out of bound exception\n" + className + MethodName, "exception");
				}
				catch (NullPointerException nu) {
					String className = "model.Playlist";
					String MethodName = " in getPlaylistFromCSVFile(String fileName)";
					LoggingUtils.logStart(className + MethodName);
					LoggingUtils.log(Level.SEVERE,
							nu.getMessage() + " " + "Null pointer exception " + className + MethodName, nu);
					HttpRequestFacade.postPlayerException("Critical",
							nu.getMessage() + "\n" + className + MethodName, "exception");
				}
			}
			SysLogger.info("[Playlist] id: " + id + ", name: " + name + ", order: " + order + ", active: " + active);
			if (isValidPlaylist) {
				Playlist p = new Playlist(id, name, order, active);
				playlists.add(p);
			}
		}
		return playlists;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public boolean isActive() {
		return active;
	}
	
	@Override
	public int compareTo(Playlist p) {
		if (p.getOrder() == this.getOrder()) {
			return this.id - p.getId();
		}
		return this.getOrder() - p.getOrder();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%s(%d) order: %d, total of %d playlist records", this.getName(), this.getId(), this.getOrder(), this.records.size()));
		return sb.toString();
	}
	
	/**
	 * Will insert or update record if already in map
	 * @param r playlist record to insert or update
	 * @return true if record was added
	 */
	public boolean addRecord(PlaylistRecord r) {
		if (this.records.contains(r)) { 
			int  contentId = r.getContentID();
			// to refresh if there is any update on image content
			PlaylistRecord tempPlayListRecord = null;
			// Area mode builds no play queue: then there is no box to refresh, but the record is
			// still replaced
			List<PlaylistRecord> checkPlayList = Player.getInstance().getCheckPlayList();
			if(checkPlayList == null )
				checkPlayList = new ArrayList<PlaylistRecord>();
			
			// The last check-playlist record with the same content id wins; if that is an image,
			// its box is told to reload the image.
			for(PlaylistRecord playlistRecord : checkPlayList) {
				if(playlistRecord.getContentID() == contentId) {
					tempPlayListRecord = playlistRecord;
				} 
			}
			if(tempPlayListRecord != null && tempPlayListRecord.getContent() != null
					&& tempPlayListRecord.getContent().getCb() != null
					&& tempPlayListRecord.getContent().getType()== ContentType.IMAGE) {
				((ImageBox) tempPlayListRecord.getContent().getCb()).setUpdateImageIndicator(true);
			}
			this.records.remove(r);
		} 
		this.records.add(r);
		return  true; 
	}
	
	/**
	 * Removes only the first record with this id; returns 1 if one was removed, 0 otherwise.
	 */
	public int removeRecord( int id) {
		PlaylistRecord delete = null;
		for(PlaylistRecord r : records) {
			if(r.getId() == id) {
				delete = r;
				break;
			}
		}
		if(delete == null) return 0;
		records.remove(delete);
		SysLogger.info("removeRecord: " + delete.getId());
		return 1;
	}
	
	public boolean containsRecord(PlaylistRecord r) {
		return this.records.contains(r);
	}
	
	/**
	 * Sort the playlist records (added with {@link #addRecord(PlaylistRecord)}) in their natural order
	 */
	public void sortRecords() {
		// Uses PlaylistRecord's natural order; insertion order is otherwise kept, and addRecord
		// replacements go to the end.
		Collections.sort(records);
	}
	
	/**
	 * Play all the playlist records associated with this playlist.
	 * @return true if at least one playlist record was played, false otherwise.
	 */
	public boolean play() {
		boolean playedAtLeastOneRecord = false;
		for (PlaylistRecord record : records) {
			// Every record is played even after one succeeds; the OR is written with played first
			// so that record.play() is always called.
			boolean played = record.play();
			playedAtLeastOneRecord = played || playedAtLeastOneRecord;
		}
		return playedAtLeastOneRecord;
	}

	public List<PlaylistRecord> getRecords() {
		return records;
	}
}
