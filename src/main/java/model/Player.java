/*
 * Keeps the player's in-memory model: contents and containers keyed by id, and prioritized
 * playlists whose records pair a content with a container. Data is read from XML files that have
 * backup copies, merged with downloaded CSV files, and written back with backups refreshed before
 * and after the write. organizePlayerData links every record to its objects and groups "Time"
 * records by playlist; generatePlayQueue then builds the FIFO queue that play() polls from the run
 * loop, slipping a by-time record in once enough play time has built up. Flags set from other
 * threads are checked at the start of each play() call, so clearing and reloading happen on the
 * playback thread between records.
 */
package model;

import cmd.CommandType;
import cmd.RemoteCommandExecutor;
import cmd.commands.Command;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import model.contents.Content;
import model.contents.ContentType;
import model.feature.FeaturePlayer;
import model.inventory.InventoryPlayer;

import net.HttpRequestFacade;

import object.PlayListForPlayListByTimeObject;
import object.SwapContentTimerObject;
import object.UpdateTimerObject;

import org.apache.commons.io.FileUtils;

import platform.Platform;
import platform.PlatformObjectFactory;

import threads.DownloadQueue;
import threads.Updater;

import util.EmailSending;
import util.IModel;
import util.IView;
import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.PlayerCanvas;
import view.content.BrowserBox;
import view.content.ContentBox;
import view.content.ImageBox;
import view.content.VLCVideoBox;
import view.content.VideoBox;

public class Player implements IModel, Runnable, MenuBoxPlayer {

	/**
	 * Singleton instance, volatile so the double-checked locking in getInstance never sees a
	 * half-built Player.
	 */
	private static volatile Player _instance;
	/**
	 * Content by id, replaced wholesale by resetPlayer and loadPlayerData; organizePlayerData
	 * resolves each record's content and fallback content here.
	 */
	private Map<Integer,Content> contents;
	/**
	 * Container by id; a record whose container id is missing here is skipped by
	 * organizePlayerData and by generatePlayQueue.
	 */
	private Map<Integer, Container> containers;
	
	/**
	 * Also used as a monitor by generatePlayQueue, getRecords, getNumberOfRecords and the
	 * ArrayList overload of deletePlaylistRecords, so writers reassigning it swap the lock object
	 * as well.
	 */
	private List<Playlist> playlists; //sorted(pri)
	/**
	 * FIFO of records waiting to play: play() polls one per call and, when it is empty,
	 * generatePlayQueue refills it; both lock on this object.
	 */
	private Queue<PlaylistRecord> queue;
	/**
	 * Every record whose playlist type is "Time", rebuilt by organizePlayerData; these records are
	 * never queued directly.
	 */
	private List<PlaylistRecord> playbytime; //prepared on played playlist
	/**
	 * The subset of playbytime that is playable at the moment generatePlayByTimeQueue runs.
	 */
	private List<PlaylistRecord> playbytimeQueue;
	/**
	 * Snapshot of the last generated queue, used by the next generatePlayQueue to stop videos that
	 * are no longer playable; null until the first generation.
	 */
	private List<PlaylistRecord> checkPlayList;
	
	/**
	 * Replaced by a synchronized list in initializeOnLoad; every iteration over it is still
	 * wrapped in synchronized(views), as iterating a synchronized list requires.
	 */
	public List<IView> views = new ArrayList<IView>();
	public PlayerCanvas mainCanvas = null;
	
	/**
	 * Prefix for the method name logged by run.
	 */
	protected final String className = this.getClass().getName();
	
	//flag to pause playback while the player is being updated
	private boolean updated;
	
	int timetrack;
	/**
	 * Set by generatePlayByTimeQueue to the schedule time of the last playable by-time record.
	 */
	int playevery;
	
	//Action Date FeaturePlayer Object
	private UpdateTimerObject updateTimerObject = new UpdateTimerObject();
	
	//Swap Content In Container Object
	private SwapContentTimerObject swapContentTimerObject = new SwapContentTimerObject();
	
	private boolean updateContentNotContainer;
	private boolean removeCommandOnly;
	
	//Play-by-time playlists
	private List<PlayListForPlayListByTimeObject> playlistsbytime;
	/**
	 * Per-generation copies of playlistsbytime; generatePlayQueue advances their time tracks and
	 * record pointers and then pushes the values back to the originals.
	 */
	private List<PlayListForPlayListByTimeObject> playlistbytimeQueue;
	
	//Data being updated
	private Map<Integer,Content> updateContents;
	/**
	 * Together with updateContents and updatePlaylists, the working set filled by saveUpdates; the
	 * delete methods that take int arrays edit these fields, so they stay null until saveUpdates
	 * has run once.
	 */
	private Map<Integer, Container> updateContainers;
	private List<Playlist> updatePlaylists;
	
	/**
	 * Wall-clock milliseconds of the last queue regeneration in play(), used to detect
	 * regenerations that come back to back.
	 */
	private long lastTimeGenerateQueue;
	
	//singleton
	public static Player getInstance(){
		// First check without the lock for speed; the second check inside the lock stops two
		// threads that both saw null from each building a Player.
		if (_instance == null) {
			synchronized(Player.class){
				if (_instance == null) {
					_instance = new Player();
				}
			}
		}
		return _instance;
	}

	/**
	 * Construction loads all data from disk, so the first getInstance call does file I/O.
	 */
	private Player(){
		initialize();	
	}
	
	/**
	 * Replaces the live collections with empty ones and leaves the files, the update working set,
	 * checkPlayList and playbytimeQueue as they are.
	 */
	public void resetPlayer(){
		contents = new HashMap<Integer, Content>();
		containers = new HashMap<Integer, Container>();
		playlists = new ArrayList<Playlist>();
		playbytime = new ArrayList<PlaylistRecord>();
		queue = new LinkedList<PlaylistRecord>();
		playlistsbytime = new ArrayList<PlayListForPlayListByTimeObject>();
		playlistbytimeQueue = new ArrayList<PlayListForPlayListByTimeObject>();
	}
	
	public boolean isUpdateContentNotContainer() {
		return updateContentNotContainer;
	}

	public void setUpdateContentNotContainer(boolean updateContentNotContainer) {
		this.updateContentNotContainer = updateContentNotContainer;
	}

	
	public boolean isRemoveCommandOnly() {
		return removeCommandOnly;
	}

	public void setRemoveCommandOnly(boolean removeCommandOnly) {
		this.removeCommandOnly = removeCommandOnly;
	}

	/**
	 * Applies delete commands to a fresh copy of the stored data rather than to memory:
	 * DELETE_RECORD removes the id held in the first integer parameter from every playlist, and
	 * DELETE_PLAYLIST removes the playlist with that id. The result is saved with backups, then
	 * only the playlists are reread, and organizePlayerData links them to the contents and
	 * containers already in memory.
	 */
	public void removeContentFromCommand(RemoteCommandExecutor remoteCommandExecutor){
		
		Map<Integer,Content> updateContentList = loadContents();// reading all the list of content to save back to xml file
		Map<Integer, Container> updateContainerList = loadContainers();
		List<Playlist> updatePlaylistList = loadPlaylist();
		SysLogger.info("removing content...");
		
		for(Command command : remoteCommandExecutor.getListCmds()){
			if(command.getCommand() == CommandType.DELETE_RECORD){
				
				for(Playlist playlist : updatePlaylistList){
					playlist.removeRecord(command.getIntegerParameterList()[0]);
				}
				
			}else if(command.getCommand() == CommandType.DELETE_PLAYLIST){
				
				Playlist tempPlaylist = null;
				
				// If several playlists share the id, the last one found is the only one removed.
				for(Playlist playlist : updatePlaylistList){
					if(playlist.getId() == command.getIntegerParameterList()[0]){
						tempPlaylist = playlist;
					}
				}
						
				if(tempPlaylist != null){
					updatePlaylistList.remove(tempPlaylist);
				}
			}
		}
		
		save(true, updateContainerList, updateContentList, updatePlaylistList);// save updated data to xml file 
		
		// Rereading the file keeps memory in step with what save wrote; if the save failed, this
		// reads the previous file.
		playlists = loadPlaylist(); // reload playlist
		organizePlayerData();
	
	}
	
	/**
	 * Merges the CSV playlists, contents and records into the stored data and then into memory,
	 * leaving containers alone. The stored copy gets CSV playlists whose id is not yet stored,
	 * contents replaced by id and records appended to the playlist with the matching id, and is
	 * then saved. The same merge is repeated on the live playlists and contents before
	 * organizePlayerData rebuilds the links.
	 */
	public void updateContentNotContainerMethod(){
		
		Map<Integer,Content> updateContentList = loadContents();// reading all the list of content to save back to xml file
		Map<Integer, Container> updateContainerList = loadContainers();
		List<Playlist> newSavePlayList = loadPlaylist();
		List<Playlist> playlistsForWhiteScreen = Playlist.getPlaylistFromCSVFile(Settings.PLAYLISTS_CSV);
		
		if(playlistsForWhiteScreen.size() !=0){
			
			for(Playlist newPlaylist : playlistsForWhiteScreen){
				boolean indicator= false;
				// Compared against a fresh read of the stored playlists, not against
				// newSavePlayList, so this reads the file once per CSV playlist.
				for(Playlist oldPlaylist : loadPlaylist()){
					if(oldPlaylist.getId() == newPlaylist.getId()){
						indicator= true;
					}
				}
				if(indicator == false){
					newSavePlayList.add(newPlaylist);
				}
			}
		}
				
		// put replaces any stored content that has the same id with the CSV version.
		for(Content c : Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, false)){
			updateContentList.put(c.getId(),c);
		}
		
		List<PlaylistRecord> playlistRecordListFromCSVFile =	 PlaylistRecord.getPlaylistRecordListFromCSVFile(Settings.PLAYLIST_RECORDS_CSV);
		
		for(PlaylistRecord r : playlistRecordListFromCSVFile){
			Playlist playlist = null;
			
				// Last playlist with a matching id wins.
				for(Playlist pl : newSavePlayList){
					if(r.getPlaylistID() == pl.getId()){
						playlist = pl;
					}
				}
				
			if(playlist != null){
				playlist.addRecord(r);
			}
			
			
		}
		
		save(true, updateContainerList, updateContentList, newSavePlayList); // update the Content xml file with brand new content list
			
		// also need to update the playlist
		
		if(playlistsForWhiteScreen.size() !=0){
			
				for(Playlist newPlaylist : playlistsForWhiteScreen){
					boolean indicator= false;
					for(Playlist oldPlaylist : playlists){
						if(oldPlaylist.getId() == newPlaylist.getId()){
							indicator= true;
						}
					}
					if(indicator == false){
						playlists.add(newPlaylist);
					}
				}
		}
			
			//update the players contents/playlists
			
			SysLogger.info("updating playlist...");
			
			for(Content c : Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, false)){
						
				// A content that is already on screen first has its box pointed at the new path,
				// then its map entry is replaced.
				if(contents.containsKey(c.getId())){
					ContentBox.updateContentPathOnContentBox(c);
				}
				
				contents.put(c.getId(),c);
			}
			
			boolean updatePlaylistByTime = false;
			for(PlaylistRecord r : playlistRecordListFromCSVFile){
				// Unlike the stored copy, the live lists use getPlaylist, which takes the first
				// playlist with the id.
				Playlist playlist = getPlaylist(playlists, r.getPlaylistID());
						
				if(playlist != null){
					playlist.addRecord(r);
				}
			}
						
			organizePlayerData();	 	
		
	}


	/**
	 * VLC's search path is set before anything can build a video box; the collections exist before
	 * loading, and organizePlayerData needs all three maps loaded. An inventory failure is only
	 * logged, so the player still starts.
	 */
	private void initialize(){
		VLCVideoBox.addVLCSearchPath();
		resetPlayer();
		initializeOnLoad();
		loadPlayerData();
		organizePlayerData();
		
		try {
			InventoryPlayer.getInstance();
		} catch (Exception e) {
			SysLogger.warn("load InventoryPlayer. ", e);
		}
	}
	
	/**
	 * Drops any registered views and any queued records.
	 */
	public void initializeOnLoad(){
		views = Collections.synchronizedList(new ArrayList<IView>());
		queue = new LinkedList<PlaylistRecord>();
	}
	
	/**
	 * Never returns null. A non-empty list in the main file is returned as is; an empty list falls
	 * back to the backup; a main file that is not an ArrayList is deleted and the backup is tried;
	 * a missing main file goes straight to the backup. A backup that is not an ArrayList is
	 * deleted and an empty list comes back, while an empty backup list is returned without further
	 * checks.
	 */
	@SuppressWarnings("unchecked")
	private List<Playlist> loadPlaylist() {
		
		
		if(new File(Settings.PLAYLISTS_XML).exists())
		{
			Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.PLAYLISTS_XML);

			if( obj != null && obj instanceof ArrayList)
			{
				List<Playlist> list = (ArrayList<Playlist>) obj;
				if(list.size() <= 0 )
				{
					Object obj2 = PlayerUtilities.getObjectFromXMLFile(Settings.BK_PLAYLISTS_XML);
					if( obj2 != null && obj2 instanceof ArrayList)
					{
						SysLogger.warn("File loading from " + Settings.BK_PLAYLISTS_XML);
						return (ArrayList<Playlist>) obj2;
					}
					else{
						LoggingUtils.log(Level.SEVERE,"File loading from " + Settings.BK_PLAYLISTS_XML);
						new File(Settings.BK_PLAYLISTS_XML).delete();
						return new ArrayList<Playlist>();
					}
				}
				
				return list;
			}
			else{
				new File(Settings.PLAYLISTS_XML).delete();
				obj = PlayerUtilities.getObjectFromXMLFile(Settings.BK_PLAYLISTS_XML);
				if( obj != null && obj instanceof ArrayList)
				{
					SysLogger.warn("File loading from " + Settings.BK_PLAYLISTS_XML);
					return (ArrayList<Playlist>) obj;
				}
				else{
					LoggingUtils.log(Level.SEVERE,"File loading from " + Settings.BK_PLAYLISTS_XML);
					new File(Settings.BK_PLAYLISTS_XML).delete();
					return new ArrayList<Playlist>();
				}
			}
		}
		else{
				Object obj2 = PlayerUtilities.getObjectFromXMLFile(Settings.BK_PLAYLISTS_XML);
				if( obj2 != null && obj2 instanceof ArrayList)
				{
					SysLogger.warn("File loading from " + Settings.BK_PLAYLISTS_XML);
					return (ArrayList<Playlist>) obj2;
				}
				else{
					LoggingUtils.log(Level.SEVERE,"File loading from " + Settings.BK_PLAYLISTS_XML +
							" is failed");
					new File(Settings.BK_PLAYLISTS_XML).delete();
					return new ArrayList<Playlist>();
				}
		}	
	
	}
	
	
	/**
	 * Returns null when the file is missing, and also when parsing fails, in which case the backup
	 * file is deleted. Success is logged at SEVERE too, because reaching a backup means the main
	 * file could not be used. The object's type is not checked here.
	 */
	private Object LoadBackupXML( String backupfile ){
		
		if(new File(backupfile).exists()){
			
			Object obj = PlayerUtilities.getObjectFromXMLFile(backupfile);		
			LoggingUtils.log(Level.SEVERE, "File loading from " + backupfile);
			
			if(obj == null){
				LoggingUtils.log(Level.SEVERE,"File loading from " + backupfile +
					" is failed");
				new File(backupfile).delete();
			}
			
			return obj;
		}
		
		return null;

	}
	
	/**
	 * Replaces the three live sets from disk and lets each container set up its view state;
	 * records are not linked to them until organizePlayerData runs.
	 */
	public void loadPlayerData(){	
		
		playlists = loadPlaylist(); 
		contents = loadContents();
		containers = loadContainers();
		
		createViewsObjForContainers(containers);
	}
	
	/**
	 * Same fallback order as loadPlaylist, but through LoadBackupXML. The result starts as an
	 * empty map and is only replaced by non-null objects, so an empty main map is returned when
	 * the backup is missing or unreadable. A main file that exists but does not parse is deleted
	 * first.
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer,Container> loadContainers() {
				
		Map<Integer,Container> c = new HashMap<Integer, Container>();
		
		if (new File(Settings.CONTAINERS_XML).exists()) {
		
			Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.CONTAINERS_XML);
			
			if( obj != null ){
				c = (Map<Integer,Container>)obj;
				if( c.size() <= 0 )
				{
					obj = LoadBackupXML( Settings.BK_CONTAINERS_XML );
					if( obj != null ){
						c = (Map<Integer,Container>)obj;
					}
				}
			}
			else
			{
				new File(Settings.CONTAINERS_XML).delete();
				obj = LoadBackupXML( Settings.BK_CONTAINERS_XML );
				if( obj != null ){
				c = (Map<Integer,Container>)obj;
				}
			}
			
		} else {
			Object obj = LoadBackupXML( Settings.BK_CONTAINERS_XML );
			if( obj != null ){
				c = (Map<Integer,Container>)obj;
			}
		}
			
			
		if(c != null){
			SysLogger.info("loadContainers: " + c.size());
		}
		
		return c;
	}
	
	/**
	 * Mirrors loadContainers for the contents files.
	 */
	@SuppressWarnings("unchecked")
	private Map<Integer,Content> loadContents() {
		
		Map<Integer,Content> c = new HashMap<Integer, Content>();
		if (new File(Settings.CONTENTS_XML).exists()) {
			Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.CONTENTS_XML);
			if( obj != null ){
				c = (Map<Integer,Content>)obj;
				if( c.size() <= 0 )
				{
					obj = LoadBackupXML( Settings.BK_CONTENTS_XML );
					if( obj != null ){
						c = (Map<Integer,Content>)obj;
					}
				}
			}
			else
			{
				new File(Settings.CONTENTS_XML).delete(); //delete existing file
				obj = LoadBackupXML( Settings.BK_CONTENTS_XML );
				if( obj != null ){
					c = (Map<Integer,Content>)obj;
				}
			}
		} else {
			Object obj = LoadBackupXML( Settings.BK_CONTENTS_XML );
			if( obj != null ){
				c = (Map<Integer,Content>)obj;
			}
		}
		
		if(c != null){
			SysLogger.info("loadContents: " + c.size());
		}
		
		return c;
	}
	
	
	
	/**
	 * A null map is ignored; every container otherwise gets initializeOnLoad.
	 */
	private void createViewsObjForContainers(
			Map<Integer, Container> containers) {
		
		if(containers==null){
			return;
		}
		
		for(Container c: containers.values()){
        	c.initializeOnLoad();
        }
		
	}

	/**
	 * Order matters. Playback is reset first, then the stored data is loaded into the update
	 * fields and merged with the CSV files in online mode, and the preferences are saved. Any
	 * removals made on the update fields before the save, such as by deleteContainers,
	 * deleteContents, deletePlaylists or deletePlaylistRecords(int[]), are written to the XML with
	 * backups. A separate executor then issues the restart.
	 */
	public void saveUpdates(RemoteCommandExecutor cmds) {// if content or container was deleted from command
		
		//First stop playing
		cmds.executeCommand(CommandType.RESET_PLAYER);
		
		// load the stored data into the update variables
		updateContents = loadContents();
		updateContainers = loadContainers();
		updatePlaylists = loadPlaylist();
		
		updatePlayerFromCSVFiles(false, updateContainers, updateContents, updatePlaylists);
		// reading the records set the play mode (Area or Sequence), which the next start reads
		Preference.getInstance().save();
		
		cmds.executeCommandsDelete();

		save(true, updateContainers, updateContents, updatePlaylists);
		
		RemoteCommandExecutor exec = new RemoteCommandExecutor();
		exec.executeCommand(CommandType.RESTART_PLAYER);
		
	}
	
	/**
	 * A CSV playlist that equals a stored one under Playlist.equals replaces it at the end of the
	 * list and inherits its records. For example, stored playlist 7 holds records 1 and 2 and a
	 * CSV record 3 names playlist 7: the result is the CSV version of playlist 7 holding 1, 2, 3.
	 * Contents and containers are put by id. The ids of each kind are handed to
	 * PlayerUtilities.setUpdateStringJson under "playlist", "containers" and "playlistrecords"; a
	 * record whose playlist id matches nothing is neither added nor listed.
	 */
	private void updatePlayerFromCSVFiles( boolean offline, Map<Integer, Container> containers,
			Map<Integer, Content> contents, List<Playlist> playlists) {//merges csv files data into the given containers/contents/playlists
		
		SysLogger.trace("updatePlayerFromCSVFiles: isOffline:"+offline);
		
		List<Playlist> playlistFromCSVFile = Playlist.getPlaylistFromCSVFile(Settings.PLAYLISTS_CSV);
		List<Integer> jsonPlaylist = new ArrayList<Integer>();
		
		for(Playlist p : playlistFromCSVFile){
					
			Playlist removed = null;
			
			if(playlists.contains(p)){
				removed = playlists.get(playlists.indexOf(p));
				playlists.remove(p);
			}
			
			if(removed != null) {
				for(PlaylistRecord r : removed.getRecords()){
					p.addRecord(r);
				}
			}
			
			 jsonPlaylist.add(p.getId());
			 
			playlists.add(p);
		}
		
		PlayerUtilities.setUpdateStringJson("playlist", jsonPlaylist);
		
		for( Content c : Content.getContentListFromCSVFile(Settings.CONTENTS_CSV, offline)){
			contents.put(c.getId(),c);
		}
		
		List<Integer> jsonContainerlist = new ArrayList<Integer>();
		
		for( Container c : Container.getContainerListFromCSVFile(Settings.CONTAINERS_CSV)){
			containers.put(c.getId(),c);
			
			 jsonContainerlist.add(c.getId());
		}
		
		PlayerUtilities.setUpdateStringJson("containers", jsonContainerlist);
		List<Integer> jsonPlaylistRecord = new ArrayList<Integer>();	
		
		for(PlaylistRecord r : PlaylistRecord.getPlaylistRecordListFromCSVFile(Settings.PLAYLIST_RECORDS_CSV)){
			Playlist playlist = getPlaylist(playlists, r.getPlaylistID());
			if(playlist != null){
				playlist.addRecord(r);
				
				jsonPlaylistRecord.add(r.getId());
			}
		}
		
		PlayerUtilities.setUpdateStringJson("playlistrecords", jsonPlaylistRecord);
				
		try{
			createViewsObjForContainers(containers);
		}catch(Exception e){
			SysLogger.err("updatePlayerFromCSVFiles: Error creating views for containers",e);
		}
		
	}
	
	
	/**
	 * Sorts playlists and each playlist's records, then links every record to its container,
	 * content and, for fallback records, its fallback content; a missing id leaves null. Records
	 * without a container are logged and skipped. Records of type "Time" stay in their playlist
	 * but are also collected into playbytime and into one group per playlist id, built from the
	 * first such record's schedule time and two zero counters. The final notify wakes a thread
	 * waiting on this Player's monitor.
	 */
	private void organizePlayerData(){	
		
		Collections.sort(playlists);
		playbytime = new ArrayList<PlaylistRecord>(); 
		
		playlistsbytime = new ArrayList<PlayListForPlayListByTimeObject>();
		
		SysLogger.info("Now Time: "+Calendar.getInstance().getTime()+". BoxID: "+Preference.getInstance().getBoxID());
		
		for(Playlist p:playlists){
			p.sortRecords();
		
			for(PlaylistRecord record:p.getRecords()){
					record.setContainer(containers.get(record.getContainerID()));
					record.setContent(contents.get(record.getContentID()));
					
					if(record.isFallback()){
						record.setFallbackContent(contents.get(record.getFallbackContentID()));
					}	
					
					SysLogger.info("Record("+record.getId()+") "
							+"["+record.getRestriction() +"] "
							+"pause:"+record.getPauseTime()+", clear:"+record.isClear()+", trans:"+record.getTransition()
							+" "+record.getContent()+" @ "+record.getContainer());
					
					if(record!=null)
					{
						if( record.getContainer()==null )
						{
							LoggingUtils.log("Got deleted container for Playlist Name: "+p.getName()+", Content ID: "+record.getContentID()+", recordID: "+record.getId());
							continue;
						}
						
						if(record.getPlaylistType() != null && record.getPlaylistType().trim().equalsIgnoreCase("Time"))
						{
							playbytime.add(record);
							
							PlayListForPlayListByTimeObject tempPlayListHolder = null;
						
							for ( PlayListForPlayListByTimeObject playListForPlayListByTimeObject : playlistsbytime ) {
								
								// At most one group is ever created per playlist id, so at most
								// one match is found.
								if( playListForPlayListByTimeObject.getPlaylistID() == record.getPlaylistID() ){
									tempPlayListHolder = playListForPlayListByTimeObject;
								}
							}
							
							if( tempPlayListHolder == null ){
								
								List<PlaylistRecord> tempRecordHolder = new ArrayList<PlaylistRecord>();
								
								tempRecordHolder.add( record );
								
								tempPlayListHolder = new PlayListForPlayListByTimeObject ( tempRecordHolder, record.getPlaylistID(), 0, record.getScheduleTime(), 0 );
								
								playlistsbytime.add(tempPlayListHolder);
								
							}
							else{
								tempPlayListHolder.getRecords().add(record);
							}
							
						}
					}
					
				}
		}
		
		synchronized (this) {
			notify();
		}		
		
	}
	
	/**
	 * Removes the five downloaded CSV files, so update() and updateOffline() cannot merge the same
	 * download twice.
	 */
	public void deleteCSVFiles(){
		
		PlayerUtilities.deleteFile(Settings.CONTAINERS_CSV);
		PlayerUtilities.deleteFile(Settings.CONTENTS_CSV);
		PlayerUtilities.deleteFile(Settings.PLAYLISTS_CSV);
		PlayerUtilities.deleteFile(Settings.PLAYLIST_RECORDS_CSV);
		PlayerUtilities.deleteFile(Settings.PLAYLIST_PAGE_CSV);
	}
	
	/**
	 * Deletes the directory with everything in it and recreates it empty.
	 */
	public void clearCSVDir(){
		PlayerUtilities.recursiveDelete(Settings.CSV_DIRECTORY);
		new File(Settings.CSV_DIRECTORY).mkdir();
	}
	
	/**
	 * Linear search; returns the first playlist with the id, or null.
	 */
	public Playlist getPlaylist(List<Playlist> playlists,int id){
		for (Playlist p: playlists){
			if(p.getId() == id){
				return p;
			}
		}
		return null;
	}
	
	private void createAutofiles() {
	}
	
	/**
	 * With backup set, the current files are copied to their backups before writing, so the
	 * backups hold the previous state if a write fails. The three files are written in the order
	 * containers, contents, playlists, and the method stops with false at the first failure: if
	 * the contents write fails, the containers XML is new while the other two are old. Only after
	 * all three writes succeed are the new files copied over the backups. A failed copy is logged
	 * and does not stop the save.
	 */
	private boolean save(boolean backup, Map<Integer, Container> containers,
			Map<Integer, Content> contents, List<Playlist> playlists) {
		
		SysLogger.info("Saving XML files..");
		File f;
		if( backup )
		{
			try{
				f = new File (Settings.CONTAINERS_XML);
				if (f.isFile())
					FileUtils.copyFile(f, new File(Settings.BK_CONTAINERS_XML));
				else
					SysLogger.info("Unable to backup file: "+Settings.CONTAINERS_XML);

				f = new File (Settings.CONTENTS_XML);
				if (f.isFile())
					FileUtils.copyFile(f, new File(Settings.BK_CONTENTS_XML));
				else
					SysLogger.info("Unable to backup file: "+Settings.CONTENTS_XML);

				f = new File (Settings.PLAYLISTS_XML);
				if (f.isFile())
					FileUtils.copyFile(f, new File(Settings.BK_PLAYLISTS_XML));
				else
					SysLogger.info("Unable to backup file: "+Settings.PLAYLISTS_XML);
			}
			catch(Exception e)
			{
				SysLogger.warn("Can not save backup file: ", e);
			}
		}
		
		boolean r = PlayerUtilities.saveObjectToXMLFile(Settings.CONTAINERS_XML, containers);
		if ( !r )
		{
			SysLogger.warn("Fail to saveObjectToXMLFile: "+Settings.CONTAINERS_XML);
			return false;
		}
		r = PlayerUtilities.saveObjectToXMLFile(Settings.CONTENTS_XML, contents);
		if ( !r )
		{
			SysLogger.warn("Fail to saveObjectToXMLFile: "+Settings.CONTENTS_XML);
			return false;
		}
		r = PlayerUtilities.saveObjectToXMLFile(Settings.PLAYLISTS_XML, playlists);
		if ( !r )
		{
			SysLogger.warn("Fail to saveObjectToXMLFile: "+Settings.PLAYLISTS_XML);
			return false;
		}
		
		try{
			f = new File (Settings.CONTAINERS_XML);
			if (f.isFile())
				FileUtils.copyFile(f, new File(Settings.BK_CONTAINERS_XML));
			else
				SysLogger.info("Unable to backup file: "+Settings.CONTAINERS_XML);

			f = new File (Settings.CONTENTS_XML);
			if (f.isFile())
				FileUtils.copyFile(f, new File(Settings.BK_CONTENTS_XML));
			else
				SysLogger.info("Unable to backup file: "+Settings.CONTENTS_XML);

			f = new File (Settings.PLAYLISTS_XML);
			if (f.isFile())
				FileUtils.copyFile(f, new File(Settings.BK_PLAYLISTS_XML));
			else
				SysLogger.info("Unable to backup file: "+Settings.PLAYLISTS_XML);
		}
		catch(Exception e)
		{
			SysLogger.warn("Can not save backup file: ", e);
		}
		return true;
	}
	
	/**
	 * One step of the run loop. Pending updates are applied first. In multi-playlist mode this
	 * only sleeps a second, because MultiRecordPlayer does the playing. Otherwise one record is
	 * taken from the queue, regenerating it when empty, the feature player's countdown is updated
	 * or played depending on the record's first-time flag, and the record's own play result is
	 * returned.
	 */
	@Override
	public boolean play(){	
		
		PlaylistRecord record;
		checkUpdate();
		
		if(Preference.getInstance().isMultiPList()	){
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			return true;
		}
		
		synchronized (queue) {
			if( queue.isEmpty() )
			{
				generatePlayQueue();
				// The cast holds because queue is only ever assigned a LinkedList here.
				FeaturePlayer.getInstance().copyPlaylistRecordsQueue((List <PlaylistRecord>)queue);

				// For example, regenerations at 1000 ms and 1150 ms are 150 ms apart, under 200,
				// so the thread sleeps a second instead of spinning on a queue that keeps coming
				// back with nothing to play.
				long curTime = new Date().getTime();
				if( curTime - lastTimeGenerateQueue < 200 )
				{
					try {
						SysLogger.info("Playlist queue seems empty.");
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						SysLogger.warn("", e);
						Thread.currentThread().interrupt();
					}
				}
				lastTimeGenerateQueue = curTime;
			}
			// Still empty after regenerating, as with no playlists or no records that have a
			// container: wait five seconds and report that nothing played.
			if( queue.isEmpty() )
			{
				try {
					SysLogger.info("Playlist queue is empty.");
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					SysLogger.warn("", e);
					Thread.currentThread().interrupt();
				}
				return false;
			}
			record = queue.poll();
		}
		
		// The first-time flag was set on every record queued right after a reset or update, so
		// only those records update the countdowns; later passes play them.
		if(record!=null){
			if(record.isFirsttime())
			{
				FeaturePlayer.getInstance().updateCountdownRecords(record);
			}
			else
			{
				FeaturePlayer.getInstance().playCountdownRecords(record);
			}
		
			return record.play();
		}
		
		return false;
		
	}
	
	/**
	 * A pending delete or update clears memory first. Only an update reloads the data. A delete
	 * alone just refreshes the views. Both flags are cleared, the update flag before the reload,
	 * so an update saved while the reload runs is reloaded on the next call.
	 */
	private void checkUpdate()
	{
		if( ifDelContent || ifUpdateContent )
		{
			clearContentInMem();
			if( ifUpdateContent ){
				ifUpdateContent = false;
				reloadContent();
			}
			else{
				updaterviewupdate();
			}
			ifDelContent = false;
		}
			
	}
	
	/**
	 * playbytimeQueue keeps only the Time records playable right now, while playlistbytimeQueue
	 * gets a fresh copy of every by-time group whether or not it is playable.
	 */
	public void generatePlayByTimeQueue(){	
		
		playbytimeQueue = new ArrayList<PlaylistRecord>();
		
			
		if(playbytime.size()>0){
			for(PlaylistRecord r: playbytime){
				if(r.isPlayableNow()){
					playevery = r.getScheduleTime();
					playbytimeQueue.add(r);
				}
			}
		}
		
		playlistbytimeQueue = new ArrayList<PlayListForPlayListByTimeObject>();	
		
		for(PlayListForPlayListByTimeObject playListForPlayListByTimeObject : playlistsbytime){
			playlistbytimeQueue.add(new PlayListForPlayListByTimeObject( playListForPlayListByTimeObject ));
		}	
	}
	
	/**
	 * Holds the queue lock and then the playlists lock, so play() cannot poll a half-built queue.
	 * Regular records are queued in playlist priority order; Time records and records without a
	 * container are left out. After that, videos from the previous queue that are no longer
	 * playable are stopped, a snapshot of the new queue is kept, and the feature player is
	 * started.
	 */
	public void generatePlayQueue(){		
		
		int containerID;
		
		synchronized (queue) {
			queue.clear();
			synchronized (playlists) {
				generatePlayByTimeQueue();
				
				int actualPauseTime=0;
				int playListRecordSize = playbytimeQueue.size();
										
				for(Playlist playlist : playlists){
					List<PlaylistRecord> records = playlist.getRecords();
					synchronized (records) {
						for(PlaylistRecord r : records) {
							
							// Every record in this generation gets the same first-time flag, taken
							// from the global flag that is cleared at the end of this method.
							if (PlayerUtilities.first_time_play){
								r.setFirsttime(true);
								FeaturePlayer.getInstance().setIfPlayNow(true);
							}
							else{
								r.setFirsttime(false);
							}
													
							if(r!=null){
								
								if (r!=null && r.getContainer() == null){
									SysLogger.info("Record does not have a container. RID: " + r.getId());
									continue;
								}
								
								if (r!=null && r.getPlaylistType()!=null )
								{
									// Only logged; a record in an "html" area is still queued.
									if ( r.getContainer().getType()!=null && r.getContainer().getType().trim().equalsIgnoreCase("html"))
									{
										SysLogger.debug("Record is tyring to run on HTML area. RID: " + r.getId());
									}
									
									if(r.getPlaylistType().trim().equalsIgnoreCase("Time"))
									{
										SysLogger.info(r +" in playlist of type ByTime. "+ playlist);
										continue;
									}									
								}
								
								// Every regular record is queued, whether or not it is playable now, so
								// that play() takes an expired one down from its area; only the playable
								// ones add to the time of the by-time playlists.
								if (playlistbytimeQueue.size() > 0){
									
									if(r.isPlayableNow()){
										
										// A video with no pause time runs for its length: a
										// VideoBox reporting 45000 ms gives 45 seconds.
										if(r.getContent().getType() == ContentType.VIDEO && r.getPauseTime() == 0 && r.getContent().getCb() != null ){
											actualPauseTime = (int) ((VideoBox)r.getContent().getCb()).getDuration()/1000;
										}
										else{
											actualPauseTime = r.getPauseTime();
										}
										
										queue.offer(r); //add to playqueue
										
										// insert the next by-time record once its playlist has accumulated enough play time
										for ( PlayListForPlayListByTimeObject playListForPlayListByTimeObject : playlistbytimeQueue ) {
											
											playListRecordSize = playListForPlayListByTimeObject.getRecords().size();
											
											if( playListRecordSize == 0 ) continue;
											
											// Each group gathers the record's seconds. With a
											// group whose play-every is 30 and regular records of
											// 10 s each, the tracks read 10, 20 and then 30, at
											// which point one group record is queued and the track
											// goes back to 0.
											int playlistTimeTrack =  playListForPlayListByTimeObject.getTimeTrack() + actualPauseTime;
											
											int playlistPlayEvery = playListForPlayListByTimeObject.getPlayEvery();
											
											int recordPointer = playListForPlayListByTimeObject.getRecordPointer();
											if ( playlistTimeTrack >= playlistPlayEvery ){
												
												int increments[] = new int[2];
												
												for(int i = 0; i < 2; i++){
													
													// Round-robin over the group: the record at the
													// pointer is queued and the pointer moves on by one,
													// wrapping to 0. With 3 records and pointer 2,
													// record 2 is queued and the pointer becomes 0; a
													// pointer already past the end queues record 0.
													if(playListRecordSize <= (recordPointer+i)){
														recordPointer = 0;
														 increments[i] = 0;
													}
													else{
														increments[i] =recordPointer + i;
														recordPointer = recordPointer + i;
													}
												}
												
												queue.offer(playListForPlayListByTimeObject.getRecords().get(increments[0]));
												
												playlistTimeTrack = 0;
												
											}
												playListForPlayListByTimeObject.setTimeTrack(playlistTimeTrack);
												playListForPlayListByTimeObject.setRecordPointer(recordPointer);
											}
									}
									else{
										queue.offer(r); //add to playqueue
									}
								}
								else{
									queue.offer(r); //add to playqueue
								}
							}
						}
						
						//Syncing the two Object for Time track
						for ( PlayListForPlayListByTimeObject playListForPlayListByTimeObject : playlistbytimeQueue ) {
							playListForPlayListByTimeObject.syncToOriginalPlayListByTime();
						}
					}
				}
			
			}
		}
		
		new ArrayList<Content>(contents.values());
		
		// A video record from the last queue that is no longer playable is stopped and hidden, but
		// only when its video box still shows that record, so a box reused by a newer record is
		// left alone.
		if(checkPlayList != null){
			
			for(PlaylistRecord record : checkPlayList){
				
				if(record.getContent() == null || record.getContainer() == null) continue;
				
				if(record.getContent().getType() == ContentType.VIDEO && record.isPlayableNow() == false){
						
					containerID= record.getContainer().getId();
							
					JLayeredPane views =null;
					
					if( record.getContent().getCb()!=null){
						record.getContent().getCb().getParent();
					}
					
					ContentBox cb=record.getContent().getCb();
					
					// Video content is expected to carry a VideoBox as its content box.
					VideoBox vb=(VideoBox) record.getContent().getCb();
						
					SysLogger.trace("Try to clear cb: "+cb);
					
					if(vb!=null)
					{
						if( vb.getRecordID()==record.getId() ){
							vb.stop();
							vb.setVisible(false);
							SysLogger.debug("clear a video: "+cb.getContent()+" @ "+containerID);
						}
					}
				}
				
			}	
			
		}
		
		// Kept for the next generation's cleanup above.
		checkPlayList = new ArrayList<PlaylistRecord>(queue); 
	
		SysLogger.info("Total number of record: "+queue.size()
				+", playlist size: "+playlists.size()+", isFirstTime: "+PlayerUtilities.first_time_play);	
		PlayerUtilities.ExpireRecords.clear();
		
		try {
			// A feature-player failure is logged and does not stop the main queue.
			FeaturePlayer.getInstance().play(); // feature player on play
		} catch (Exception e) {
			SysLogger.warn("Feature player playing exception, we are ignorinng", e);
		}
		
		// Only the first queue after a reset or update is flagged first-time.
		PlayerUtilities.first_time_play = false;
		
	}
	
	/**
	 * Only for areas named "T" or "FS", trimmed and in any case; any other area gives 0. The next
	 * record wraps to the first one at the end of the list. Returns 2 when the next record uses an
	 * area of the same name, 0 when the current depth is less than or equal to the next one's, and
	 * 1 otherwise: an FS area at depth 5 followed by depth 2 gives 1. Any exception, such as a
	 * null container, gives 0.
	 */
	public int checkFullScreen(PlaylistRecord r, List<PlaylistRecord> records){
	
		try{
			
			if(!r.getContainer().getName().trim().toUpperCase().equals("T") && !r.getContainer().getName().trim().toUpperCase().equals("FS")){
				
				return 0;
				
			}
			
			// A record not in the list gives index -1, so the first record counts as next.
			int currentIndex = records.indexOf(r);
			
			PlaylistRecord nextRecord = null;
			
			if(currentIndex + 1 >= records.size()) {
				nextRecord = records.get(0);
			} else {
				nextRecord = records.get(currentIndex + 1);
			}
			
			if(nextRecord.getContainer().getName().trim().toUpperCase().equals(r.getContainer().getName().trim().toUpperCase())){
				
				return 2;
				
			}else if(r.getContainer().getDepth()<=nextRecord.getContainer().getDepth()){
				
				return 0;
				
			}else{
				
				return 1;
				
			}
	
		} catch(Exception e) {
			
			return 0;
			
		}	
	}
	
	/**
	 * True only when the current record sits at the depth of the maximum container, under
	 * Container's natural order, and the next record (wrapping at the end) sits lower. With no
	 * containers, Collections.max throws NoSuchElementException.
	 */
	public boolean checkAreadepth(PlaylistRecord currentRecord, List<PlaylistRecord> records){
		
		Collection<Container> c = containers.values(); 
		List<Container> containerList = new ArrayList<Container>();
		containerList.addAll(c);
		Container containerMax = Collections.max(containerList);
		
		if(containerMax.getDepth() == currentRecord.getContainer().getDepth() ){
			
			int currentIndex = records.indexOf(currentRecord);
			
			PlaylistRecord nextRecord = null;
			
			if(currentIndex + 1 >= records.size()) {
				nextRecord = records.get(0);
			} else {
				nextRecord = records.get(currentIndex + 1);
			}
			
			if(currentRecord.getContainer().getDepth() > nextRecord.getContainer().getDepth()){
				return true;

			} else {
				return false;

			}
		} else {		
			return false;
		}
	}
	
	/**
	 * Returns the live queue, on which play and generatePlayQueue synchronize.
	 */
	public Queue<PlaylistRecord> getPlayQueue(){
		return queue;
	}
	
	@Override
	public void addView(IView view) {
		synchronized(views){
			// Adding a view already registered does nothing.
			if(!views.contains(view))views.add(view);
		}
	}

	@Override
	public void removeView(IView view) {
		synchronized(views){
			if(views.contains(view))views.remove(view);
		}
	}

	@Override
	public void removeAllViews() {
		synchronized(views){   /*synchronized  keyword ensures that 
			only one thread executes a block of code at a time.*/
			
			if(views == null){
			views = new ArrayList<IView>();
			}
			try{
			views.clear();
			}catch(Exception e){
				LoggingUtils.log(Level.SEVERE,e.getMessage(),e);
				System.out.println("Exception in clearing views from preference.java removeallviews()");
			}
			
		}
		
	}
	
/**
 * Only the event-thread path passes info on. The deferred path sends "reset".
 */
public void notifyViewsWithAdditionalInformation(Object info) {
		
		System.out.println("NOTIFY VIEWS FOR ADDITIONAL INFORMATION");
		
		// On the event thread the views update at once and receive info.
		if(SwingUtilities.isEventDispatchThread()){
			synchronized(views){
				for (IView v : views) {
					System.out.println(v.getClass().getName());
					v.updateView(this,info);
				}		
			} 
			
		}else {
			
			SwingUtilities.invokeLater( new Runnable() {

				@Override
				public void run() {
					synchronized(views){
						
						for (IView v : views) {
							v.updateView(Player.this,"reset");
						}		
					} 
					
				
					 
				}
				
			});
		}

	}
	
	@Override
	public void notifyViews() {
		
		System.out.println("NOTIFY VIEWS");
		
		// Views are always updated on the Swing event thread: at once when already on it,
		// otherwise through invokeLater.
		if(SwingUtilities.isEventDispatchThread()){
			synchronized(views){
				for (IView v : views) {
					v.updateView(this,null);
				}		
			} 
		}else {
			SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
					synchronized(views){
						for (IView v : views) {
							v.updateView(Player.this,null);
						}		
					} 
				}
				
			});
		}
		
	}

	/**
	 * A live view of the current map; after resetPlayer replaces the map, a view obtained earlier
	 * still shows the old one.
	 */
	public Collection<Content> getContents() {
		return contents.values();
	}

	public Collection<Container> getContainers() {
		return containers.values();
	}

	public List<Playlist> getPlaylists() {
		return playlists;
	}
	
	public List<PlaylistRecord> getPlaybytime() {
		return playbytime;
	}

	public void setPlaybytime(List<PlaylistRecord> playbytime) {
		this.playbytime = playbytime;
	}

	
	/**
	 * Queues every content for download while holding the contents map's lock, which other code
	 * locking the same map has to wait for.
	 */
	public void downloadContents(){
		Collection<Content> contents = getContents();
		synchronized (this.contents) {
			for(Content c: contents){
				DownloadQueue.getInstance().addTask(c);
			}
		}	
	}
	
	int pbtt=0;
	/**
	 * Set by other threads and acted on by checkUpdate at the next play() call.
	 */
	private boolean ifUpdateContent = false;

	public boolean isIfUpdateContent() {
		return ifUpdateContent;
	}

	public void setIfUpdateContent(boolean ifUpdateContent) {
		this.ifUpdateContent = ifUpdateContent;
	}
	
	private boolean ifDelContent = false;
	
	/**
	 * Marks video files that renameVideoFilesForWMP moves to their final names.
	 */
	public static final String VIDEOFILESUFFIX = ".TEMP";
	
	public boolean isIfDelContent() {
		return ifDelContent;
	}

	/**
	 * The multi-record player stops right away, while the clearing itself waits for the next
	 * play() call.
	 */
	public void setIfDelContent(boolean ifDelContent) {
		this.ifDelContent = ifDelContent;
		MultiRecordPlayer.getInstance().stop();
	}
	
	
	public void clearContentForContainers()
	{
		LoggingUtils.log("clearContentForContainers. Del/Update: "+ifDelContent+"/"+ifUpdateContent);
		ContentBox.releaseAllBoxes();
		ContentBox.clearMap();
	}
	
	/**
	 * With the delete flag set, the XML and backup directories are wiped and recreated empty and
	 * the preferences are saved again. In every case all content boxes are released, the live
	 * collections are emptied, and the image store and expired records are cleared;
	 * first_time_play is raised so the next queue flags its records.
	 */
	public void clearContentInMem(){
		
		if( ifDelContent )
		{
			PlayerUtilities.recursiveDelete(Settings.XML_DIRECTORY);
			PlayerUtilities.recursiveDelete(Settings.BACKUP_DIRECTORY);
			PlayerUtilities.createDirectories();
			Preference.getInstance().save();
			SysLogger.trace("clearContentInMem Delete xml");
		}
		
		clearContentForContainers();
		resetPlayer();
		
		ImageBox.store.clearstore();		
		PlayerUtilities.ExpireRecords.clear();
		PlayerUtilities.first_time_play = true;
	}
	
	/**
	 * Reloads from the XML files only, with no CSV merge. Renamed videos are in place before
	 * loading, the inventory and feature data are refreshed and confirmed, views are told to
	 * update, and records are linked before the queue is rebuilt, or the multi-record player is
	 * stopped, reset and started again with one-second pauses between steps.
	 */
	private void reloadContent(){
		
		SysLogger.trace("reloadContent del: "+ifDelContent+", update: "+ifUpdateContent);
		
		renameVideoFilesForWMP();

		loadPlayerData(); // re loading player data
		
		try {
			// reloading inventory
			InventoryPlayer.getInstance().update();
			// feature data reset here
			FeaturePlayer.getInstance().update();
		} catch (Exception e) {
			SysLogger.warn("reloadContent", e);
		}
		
		InventoryPlayer.getInstance().saveToXML();
		
		//send confimation message after updating settings
		Updater.updatePlayerConfirmationJSon();
		
		updaterviewupdate();
	
		organizePlayerData();
		
		if(Preference.getInstance().isMultiPList() ==false ){
			
			generatePlayQueue();
			
		}else{
			try {
				MultiRecordPlayer.getInstance().stop();
				Thread.sleep(1000);
				MultiRecordPlayer.reset();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			MultiRecordPlayer.getInstance().play();//start playing again
			
		}
		
	}
	
	private void renameVideoFilesForWMP() {
		
		File videoDir = new File(Settings.VIDEO_DIRECTORY);
		
		if (videoDir.isDirectory() == false ) {
			SysLogger.info("renameVideoFilesForWMP: cannot find videos dir");
			return;
		}
		
		try {
			String[] nodes = videoDir.list();
			String filename;
			String newFilename;
			
			// Names shorter than the suffix give an empty base name through Math.max and then fail
			// the equality test, so they are skipped.
			int len = VIDEOFILESUFFIX.length();
			
			for ( String n : nodes ) {
				filename = n;
				newFilename = filename.substring(0, Math.max(0, filename.length() - len));
				// "clip.mp4.TEMP" becomes "clip.mp4"; the path is built by concatenation, so
				// VIDEO_DIRECTORY has to end with a separator.
				if ( filename.equals(newFilename+VIDEOFILESUFFIX) ) {
					File tmpFile = new File(Settings.VIDEO_DIRECTORY + filename );
					File newFile = new File(Settings.VIDEO_DIRECTORY + newFilename );
					
					// An existing file with the target name is removed first so the rename can
					// take its place.
					if (newFile.isFile())
						newFile.delete();
					
					tmpFile.renameTo(newFile);
					
					SysLogger.info("moved a video file: "+filename+" -> "+newFilename);
				}
			}
		} catch (Exception e) {
			SysLogger.warn("renameVideoFilesForWMP", e);
		}
		
		
		
	}

	
	/**
	 * Holds this Player's monitor and raises updated so the run loop yields instead of playing
	 * while the queue is rebuilt. It does not reload files: it deletes the CSV files, relinks the
	 * data already in memory and regenerates the queue. updateOffline does the same apart from its
	 * log text.
	 */
	public synchronized void update(){
		setUpdated(true);
		this.pbtt=0;
		PlayerUtilities.first_time_play = true;
		try{
			queue.clear(); // clearing old values 
			LoggingUtils.trace("UPDATE PLAYER SET.");
		}catch(Exception e){
			LoggingUtils.log(Level.SEVERE,e.getMessage(),e);
		}
		
		deleteCSVFiles();
		organizePlayerData();
		generatePlayQueue(); // with updated data queue will have new XML values
		setUpdated(false);
	}
	
	public synchronized void updateOffline(){
		
		setUpdated(true);
		
		pbtt=0;
		PlayerUtilities.first_time_play = true;
		try{
			queue.clear(); // clearing old values 
			LoggingUtils.trace("OFFLINE UPDATE PLAYER SET");
		}catch(Exception e){
			LoggingUtils.log(Level.SEVERE,e.getMessage(),e);
		}
		
		deleteCSVFiles();
		organizePlayerData();
		generatePlayQueue(); // with updated data queue will have new XML values
		setUpdated(false);
	}
	
	/**
	 * run() reads this flag on every pass of its loop.
	 */
	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
	public boolean isUpdated() {
		return updated;
	}
	
	/**
	 * Removes the ids from the update working set that saveUpdates filled and lists the ones
	 * actually removed under "DELETE_CONTAINER". An exception ends the loop and is logged, and the
	 * ids collected so far are still reported.
	 */
	public void deleteContainers(int[] containerIDs){
		
		int length = containerIDs.length;
		
		List<Integer> jsonContainerlist = new ArrayList<Integer>();
		try{
			
			for(int i=0; i<length; i++){
				
				Container c = updateContainers.remove(containerIDs[i]);
				
				if( c != null ){
				
					jsonContainerlist.add(containerIDs[i]);
				
					SysLogger.info("deleteContainers: "+c);
				}
				else{
					SysLogger.info("fail to deleteContainers: "+containerIDs[i]);
				}
			}
			
		}
		catch(Exception e){
			SysLogger.warn("",e);
		}
		
		PlayerUtilities.setUpdateStringJson("DELETE_CONTAINER", jsonContainerlist);
		
	}
	
	/**
	 * Same rules as deleteContainers, for the update contents, reported under "DELETE_CONTENT".
	 */
	public void deleteContents(int[] contentIDs){
		int length = contentIDs.length;
		List<Integer> jsonContentlist = new ArrayList<Integer>();
		
		try{
			
			for(int i=0; i<length; i++){
				
				Content c = updateContents.get(contentIDs[i]);	
					
				
				if(c!=null)
				{
					updateContents.remove(contentIDs[i]);
					jsonContentlist.add(contentIDs[i]);
					SysLogger.info("deleteContents: "+c);
				}
				else{
					SysLogger.info("fail to deleteContents: "+contentIDs[i]);
				}
				
				
			}
		}
		catch(Exception e){
			SysLogger.warn("",e);
		}
		
		PlayerUtilities.setUpdateStringJson("DELETE_CONTENT", jsonContentlist);
	}
	
	/**
	 * Removes only the first playlist with each id from updatePlaylists; ids that match nothing
	 * are not reported.
	 */
	public void deletePlaylists(int[] playlistIDs){
		
		List<Integer> jsonPlaylist = new ArrayList<Integer>();
		try{
			
			for(int i=0; i<playlistIDs.length; i++){
				int deleteID = playlistIDs[i];
				Playlist plist;
				
				for(int j=0; j<updatePlaylists.size(); j++){
					plist = updatePlaylists.get(j);
				
					if(plist.getId() == deleteID){
						SysLogger.info("deletePlaylists: "+plist.getId());
						updatePlaylists.remove(j);
						jsonPlaylist.add(deleteID);
						break;
					}
				}
			}
		}
		catch(Exception e){
			SysLogger.warn("",e);
		}
		
		PlayerUtilities.setUpdateStringJson("DELETE_PLAYLIST", jsonPlaylist);

	}
	
	/**
	 * Acts on the update working set, trying each id in every update playlist and appending the id
	 * once for each playlist tried.
	 */
	public void deletePlaylistRecords(int[] recordIDs){
		
		List<Integer> jsonPlaylistRecord = new ArrayList<Integer>();	
		SysLogger.trace("Total number of records to delete: "+recordIDs.length);
		try{
			for(int i=0; i<recordIDs.length; i++){
			
				for(Playlist playlist : updatePlaylists){
					SysLogger.trace("try to delete playlistrecord("+recordIDs[i]+") in playlist: "+playlist);
					playlist.removeRecord(recordIDs[i]);
					jsonPlaylistRecord.add(recordIDs[i]);
				}
			}
		}
		catch(Exception e){
			SysLogger.warn("",e);
		}
		
		PlayerUtilities.setUpdateStringJson("DELETE_RECORD", jsonPlaylistRecord);
		
	}
	
	/**
	 * Unlike the array overload, this edits the live playlists under their lock and lists an id
	 * only when removeRecord returns non-zero.
	 */
	public void deletePlaylistRecords(ArrayList<Integer> recordIDs){
		
		List<Integer> jsonPlaylistRecord = new ArrayList<Integer>();
		LoggingUtils.log("Total number of record to delete, length = " + recordIDs.size());
		System.out.println("Executing from arraylist :))))))))))))");
		
		synchronized( playlists ){
			
			for( Integer record : recordIDs){
				
				for(Playlist playlist : playlists){
					int isdeleted = playlist.removeRecord(record);
					
					if( isdeleted != 0 ){
					LoggingUtils.log("RECORD DELETED SUCCESSFULLY from Arraylist. "+record);
					
						jsonPlaylistRecord.add(record);
					}
				 }
			}
			
		}
		
		PlayerUtilities.setUpdateStringJson("DELETE_RECORD", jsonPlaylistRecord);
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(Playlist playlist:playlists){
			sb.append(playlist.toString());
		}
		return sb.toString();
	}

	/**
	 * Counts records of every type, Time records included.
	 */
	public int getNumberOfRecords(){
		int count = 0;
		synchronized (playlists) {
			for(Playlist p:playlists){
				count+=p.getRecords().size();
			}
			return count;
		}
	}
	
	private void notifyViewsForUpdate() {
		
		System.out.println("NOTIFY VIEWS FOR UPDATE");
		
		if(SwingUtilities.isEventDispatchThread()){
			synchronized(views){
				for (IView v : views) {
					v.updateView(this,"update");
				}		
			} 
		}else {
			SwingUtilities.invokeLater( new Runnable() {

				@Override
				public void run() {
					synchronized(views){
						for (IView v : views) {
							v.updateView(Player.this,"update");
						}		
					}  
				}
				
			});
		}
		
	}
	
/**
 * Unlike notifyViews, this calls the views directly on the calling thread, which is the playback
 * thread when reached through checkUpdate.
 */
public void updaterviewupdate() {
		
		System.out.println("UPDATER VIEW UPDATE");
		
			synchronized(views){
			for (IView v : views) {
				
				v.updateView(this,"update");
			}
		}
	}
	
	/**
	 * Plays records until the thread is interrupted; play() restores the interrupt flag after an
	 * interrupted sleep, which ends the loop. While updated is set the thread only yields. Any
	 * Exception or Error ends the loop, is reported, and asks the platform's command executor to
	 * restart the player.
	 */
	@Override
	public void run() {
		
		final String classMethod = className+".run";
		LoggingUtils.logStart(classMethod);
		
		if(Platform.getPlatform()==Platform.MAC){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				SysLogger.warn("",e);
			}
		}

		try {
			
		while (!Thread.currentThread().isInterrupted()) {
			
			if (isUpdated()) {
				Thread.yield();
			} else {
				play();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("restarting player since an exception occured");
			HttpRequestFacade.postPlayerException("Critical", classMethod+"\n"+EmailSending.FormatException(e), "Restart");
			LoggingUtils.log(Level.SEVERE, "Restarting player due to unexpected exception in " + classMethod, e);
			PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
		} catch (Error er) {
			HttpRequestFacade.postPlayerException("Critical", classMethod+"\n"+EmailSending.FormatException(er), "Restart");
			LoggingUtils.log(Level.SEVERE, "Restarting player due to unexpected exception in " + classMethod, er);
			PlatformObjectFactory.getInstance().getCommandExecutor().restartPlayer();
		}
	}
	
	/**
	 * A flat copy of all records in playlist priority order; later changes to the playlists do not
	 * show in it.
	 */
	public List<PlaylistRecord> getRecords(){	
		List<PlaylistRecord> records = new ArrayList<PlaylistRecord>();
		synchronized (playlists) {
			for(Playlist playlist : playlists){
				synchronized (playlist) {
					records.addAll(playlist.getRecords());
				}
			}	
			return records;
		}
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public Content getContent(int id){
		return contents.get(id);
	}
	
	public Container getContainer(int id){
		return containers.get(id);
	}
	
	public static void main(String[] args){
	}
	
	public Queue<PlaylistRecord> getQueue() {
		return queue;
	}
	
	/**
	 * Containers are compared by identity; image contents shown in that container lose their box
	 * reference.
	 */
	public void deleteImageContentBoxes(Container container){
		for(Playlist playlist : playlists ){
			List<PlaylistRecord> records = playlist.getRecords();
			for(PlaylistRecord r:records){
				if(r.getContainer() == container && r.getContent()!=null && 
						r.getContent().getType() == ContentType.IMAGE){
					r.getContent().setCb(null);
				}
			}
		}
	}
	
	public void reloadWebBrowsers(){
		for(Playlist playlist : playlists){
			List<PlaylistRecord> records = playlist.getRecords();
			for(PlaylistRecord r:records){
				Content c = r.getContent();
				if(c!=null && c.getCb() != null && c.getType() == ContentType.HTML && c.getCb() instanceof BrowserBox){
					((BrowserBox) c.getCb()).reload();
				}
			}
		}
	}
	
	/**
	 * With isDownAtBoot, each HTML browser box also shows the default 404 page after its reloading
	 * is turned off.
	 */
	public void disableReloadWebBrowsers(boolean isDownAtBoot){
		for(Playlist playlist : playlists){
			List<PlaylistRecord> records = playlist.getRecords();
			for(PlaylistRecord r:records){
				Content c = r.getContent();
				if(c!=null && c.getCb() != null && c.getType() == ContentType.HTML && c.getCb() instanceof BrowserBox){
					((BrowserBox) c.getCb()).disableReloading();
					if(isDownAtBoot) {
						((BrowserBox) c.getCb()).showDefault404Page();
					}
				}
			}
		}
	}
	
	/**
	 * Only HTML content that already has a content box counts.
	 */
	public boolean hasHtmlContent(){
		for(Playlist playlist : playlists){
			List<PlaylistRecord> records = playlist.getRecords();
			for(PlaylistRecord r:records){
				Content c = r.getContent();
				if(c!=null && c.getCb() != null && c.getType() == ContentType.HTML){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * The snapshot taken by the last generatePlayQueue, or null before the first one.
	 */
	public List<PlaylistRecord> getCheckPlayList() {
		return checkPlayList;
	}

	public UpdateTimerObject getUpdateTimerObject() {
		return updateTimerObject;
	}

	public SwapContentTimerObject getSwapContentTimerObject() {
		return swapContentTimerObject;
	}	
	
}
