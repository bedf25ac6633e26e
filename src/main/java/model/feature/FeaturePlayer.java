/*
 * Singleton that drives feature playback. Loading reads the CSV through FeatureDefinitionBuilder,
 * saves the definition as XML, deletes the CSV and rebuilds the countdown map.
 * createFeatureRecords maps containers to WEATHER or DATE content, and a FeatureRecord plays that
 * content. For countdowns, the caller fills copyOfQueue with copyPlaylistRecordsQueue. Each
 * playCountdownRecords or updateCountdownRecords call then rotates that queue by one, so its head
 * follows the playlist record due next, and ifPlayNow selects a full pass or a single-record
 * update.
 */
package model.feature;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import model.Container;
import model.Player;
import model.PlaylistRecord;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import model.contents.TextContent;

import org.json.simple.JSONObject;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.content.DateBox;
import view.content.WeatherBox;

public class FeaturePlayer {		

	/**
	 * Created eagerly, so the constructor, and with it the CSV read and delete, runs when the
	 * class is first used.
	 */
	private static FeaturePlayer _instance = new FeaturePlayer();
	/**
	 * Rotating copy of the playlist; its head is the record expected to play next.
	 */
	private Queue<PlaylistRecord> copyOfQueue = new LinkedList<PlaylistRecord>();
	/**
	 * Key: the container id a countdown counts toward (its "areaCountedFrom"). Value: the
	 * countdown shown in the feature's own container.
	 */
	private Map<Integer, CountdownRecord> mapContainerToCount = new HashMap<Integer, CountdownRecord>();
	/**
	 * When true, the next playCountdownRecords call walks the whole queue and then resets this
	 * flag to false.
	 */
	private boolean ifPlayNow = false;
	
	public static FeatureDefinition definition;
    /**
     * Rebuilt by createFeatureRecords; it keeps its previous value when the definition or its list
     * is null.
     */
    Map<Container,Content> map;

	public static FeaturePlayer getInstance() {
		return _instance;
	}
		
	private FeaturePlayer() {	
		loadFeatureDefinition();
	}
	
	
	/**
	 * Order matters: reload the definition, rebuild the container map from it, flag the weather
	 * box, then play.
	 */
	public void update(){
		loadFeatureDefinition(); //refresh definition
				
		createFeatureRecords(); //Create Feature Records		
		
		//new weather service mark
		WeatherBox.setHasupdate(true);
		
		FeatureRecord fRec=new FeatureRecord(map);
		fRec.play();	
	}
			
	
	//create feature definition		
	private void loadFeatureDefinition() {
		try{							
			FeatureDefinitionBuilder builder = new FeatureDefinitionBuilder();
			// The builder fills the shared singleton. The result is non-null whenever any earlier
			// build succeeded, so the XML is rewritten even when no new CSV exists.
			FeatureDefinition definition = builder.buildFromCSV();								
					
			if (definition != null) {
				PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML, definition);	
			}
			
			//remove the CSV
			new File(Settings.FEATURE_DEF_CSV).delete();

			createMapContainerToCount();
		}
		catch(Exception e){
			SysLogger.warn("", e);
		}
		
	}	
	
	//create feature instance and FeatureRecord
	public void play(){
		createFeatureRecords(); //Create Feature Records		
		FeatureRecord fRec= new FeatureRecord(map);
		fRec.play();
	}
	
	/**
	 * A container the Player does not know is skipped. If two definitions share a container, the
	 * later one replaces the earlier one in the map.
	 */
	public void createFeatureRecords(){
		try{
			
			FeatureDefinition definition = FeatureDefinition.getInstance();
			if (definition == null) return;
			
			List<FeatureContainerDefinition> containerDefinitions =definition.getDefinition();
			if (containerDefinitions==null) return;
			
			//create map container ,feature
			
			map =new HashMap<Container,Content>();
			
			Container c =null;
			Content content =null;
			
			if (containerDefinitions.size()>0){
				for(FeatureContainerDefinition def: containerDefinitions){										
					              c =Player.getInstance().getContainer(def.getContainerID());
					              if (c==null) continue;
					              
					              if(def.getFeatureType().trim().equals("WEATHER")){
					            	  content = new Content(999999,ContentType.WEATHER,"WEATHER SERVICE",false,0);
					            	  map.put(c, content);
					              }else if(def.getFeatureType().trim().equals("DATE")){
					            	  System.out.println(definition.getTextFormatMapper().get("format"));
					            	  // Uses the "dateformat" key of the "format" style, or ""
					            	  // when that key is absent, to format today's date through
					            	  // DateBox.
					            	  String format=definition.getTextFormatMapper().get("format").get("dateformat")==null?"":definition.getTextFormatMapper().get("format").get("dateformat").toString();
					            	  TextContent  txtContent = new TextContent(DateBox.getInstance().getFormattedDate(format));
					            	  txtContent.setFormat(definition.getTextFormatMapper().get("format" ));
					            	  content=txtContent;
					            	  map.put(c, content);
					              }
					              else if(def.getFeatureType().trim().equals(FeatureDefinitionBuilder.FEATURE_TYPE_COUNTDOWNTIMER)){
					            	  ;
					              }
				}
			}	         
			
		}catch(Exception e){
			SysLogger.warn("", e);
		}
	}
	
	/**
	 * Replaces the copy with the list's records in the same order.
	 */
	public synchronized void copyPlaylistRecordsQueue(List<PlaylistRecord> queue) {
		copyOfQueue.clear();
		Iterator<PlaylistRecord> it = queue.iterator();
		while (it.hasNext()) {
			PlaylistRecord playlistRecord = it.next();
			copyOfQueue.add(playlistRecord);
		}
	}
	
	/**
	 * Rotates by one, for example [A, B, C] becomes [B, C, A]. An empty queue is only logged.
	 */
	private void changeStartOfQueue() {
		if (!copyOfQueue.isEmpty()) {
			PlaylistRecord e=copyOfQueue.element();
			copyOfQueue.poll();
			copyOfQueue.offer(e);
		}
		else
			SysLogger.err("copyOfQueue The queue is empty!");
	}
	
	/**
	 * For each COUNTDOWN definition, it reads the style stored under its feature id and keys a
	 * CountdownRecord by "areaCountedFrom". The first countdown per counted container wins. A null
	 * definition list returns before clear(), so the old map is kept.
	 */
	public void createMapContainerToCount() {
		FeatureDefinition features= FeatureDefinition.getInstance();
		if (features.getDefinition() == null) {
			SysLogger.info("Get null feature definition");
			return;
		}
		
		mapContainerToCount .clear();
		
		for (FeatureContainerDefinition f : features.getDefinition()) {
			
			if (!f.getFeatureType().equals(FeatureDefinitionBuilder.FEATURE_TYPE_COUNTDOWNTIMER))
				continue;
			LoggingUtils.log("Get a Countdown Feature: " + f.getFeatureId() + " @ " + f.getContainerID());
		
			JSONObject jo = features.getTextFormatMapper().get(String.valueOf(f.getFeatureId()));
			String containerToCountID = null;
			
			try {
				// A countdown with no format entry, or a format without "areaCountedFrom", is
				// logged and skipped.
				containerToCountID = jo.get(FeatureDefinitionBuilder.FEATURE_FMT_CONTAINERIDCOUNTED).toString();
				CountdownRecord r = new CountdownRecord();
				// Empty text means the countdown has no time yet; the play-now pass fills only
				// empty ones, and each rebuild here resets them.
				TextContent txtContent = new TextContent("", ContentType.COUNTDOWNTEXT);
				txtContent.setFormat(jo);
				r.setContent(txtContent);
				r.setContainer(Player.getInstance().getContainer(f.getContainerID()));
				int key = Integer.parseInt(containerToCountID);
				if (mapContainerToCount.get(key) == null) {
					mapContainerToCount.put(key, r);
				}
				else {
					LoggingUtils.log("Find two containers to show same countdown timer: " + containerToCountID);
				}
			} catch (NumberFormatException e) {
				LoggingUtils.log("Failed to Integer.parseInt(" + containerToCountID + ")");
				SysLogger.warn("", e);
			} catch (Exception e) {
				SysLogger.warn("", e);
			}
		}
	}
	
	public boolean isIfPlayNow() {
		return ifPlayNow;
	}

	public void setIfPlayNow(boolean ifPlayNow) {
		this.ifPlayNow = ifPlayNow;
	}
	
	/**
	 * @param currentPlayingRecord  If null ifPlayNow should be true
	 */
	public void playCountdownRecords(PlaylistRecord currentPlayingRecord) {
		List<CountdownRecord> countdownRecords = new LinkedList<CountdownRecord>(); //To save CountdownRecords
		
		try {
			/*
			 * Records that are not playable now for any reason are ignored.
			 * For the others, their transition times are added up into pausetime
			 * until one with the same containerID as currentPlayingRecord is reached.
			 */
			
			int pausetime = 0;
			// Example: with the queue [A(c1, 10), B(c2, 20), C(c3, 5)] and a countdown keyed c3,
			// pausetime is 30 when C is reached, so the text becomes "30". Records that are not
			// playable or not active add nothing.
			if (ifPlayNow) {			
				//for every playlistRecord
				Iterator<PlaylistRecord> it = copyOfQueue.iterator();
				while (it.hasNext()) {
					PlaylistRecord e = it.next();
					
					if (!e.isPlayableNow() || (e.isActive() == false)) {
						//Ignore ones that are not playable now for any reason
						continue;
					}
					
					//find corresponding CountdownRecord
					CountdownRecord r = mapContainerToCount.get(e.getContainerID());
					if (r == null) {
						pausetime += e.getTimeTransition();
						continue;
					}
					TextContent txtContent = (TextContent)r.getContent();
					//if time unset
					if (txtContent.getText().length() == 0) {						
						//set it with current pausetime
						txtContent.setText(String.valueOf(pausetime));
						countdownRecords.add(r);
						LoggingUtils.trace("add a countdown record: " + r.getContainer() + ", pausetime: " + pausetime);
					}
					
					// Added even for a countdown whose text was already set, so later records
					// still get the full sum.
					pausetime += e.getTimeTransition();
				} //for every playlistRecord
				ifPlayNow = false;
			} //if (ifPlayNow)
			else {
				//not playing now, so the first element in copyOfQueue is play next.
				int cid = currentPlayingRecord.getContainerID();
				CountdownRecord r = mapContainerToCount.get(cid);					
				if (r != null) {
					if (!currentPlayingRecord.isPlayableNow() || (currentPlayingRecord.isActive() == false)) {
						LoggingUtils.trace("Get an expired countdown record");
						// Rotates before returning, so the queue still advances one step for an
						// expired record.
						changeStartOfQueue(); //Drop the record
						return;
					}
					
					PlaylistRecord firstEntry = copyOfQueue.element();
					if (firstEntry.getTimeTransition() != currentPlayingRecord.getTimeTransition()) {
						LoggingUtils.log("Get two different transition times: " 
					      + firstEntry.getTimeTransition() + ", " + currentPlayingRecord.getTimeTransition() 
						  + ", for Records: "
					      + firstEntry + ":" + currentPlayingRecord);					
					}
					//Update transition time
					firstEntry.setTimeTransition(currentPlayingRecord.getTimeTransition());
					
					//for the first record and every playlistRecord with the same container id
					Iterator<PlaylistRecord> it = copyOfQueue.iterator();
					// Sums from the head through records of other containers up to the next record
					// for cid. Example: [H(c2, 15), X(c5, 10), Y(c3, 8)] with cid c3 gives 15 + 10
					// = 25.
					while (it.hasNext()) {
						PlaylistRecord e = it.next();
												
						if (!e.isPlayableNow() || (e.isActive() == false)) {
							//Ignore ones that are not playable now for any reason
							continue;
						}
						
						if (e == firstEntry || (cid != e.getContainerID())) {
							//Calculate the time transition
							pausetime += e.getTimeTransition();
							LoggingUtils.trace("pausetime += " + e.getTimeTransition() + ", " + e);
						}
						else {
							//Stop when find the one that transtioned to currently
							break;
						}
					}		
					TextContent txtContent = (TextContent)r.getContent();
					txtContent.setText(String.valueOf(pausetime));
					countdownRecords.add(r);
					LoggingUtils.trace("add a countdown record: " + r.getContainer() 
					  + ", pausetime: " + pausetime
					  + ", Playing Record: " + currentPlayingRecord.getContainerID());
				}					
			} //end of else			
			
			//Play the CountdownRecords to count down the time before the playing content will transite to the next.
			for (CountdownRecord countdownRecord : countdownRecords) {					
				// Rotation follows the plays in both branches; an exception anywhere skips both.
				countdownRecord.play();
			}
			changeStartOfQueue();					
		} catch (Exception e) {
			SysLogger.warn("createCountdownRecords ", e);
		}
	}
	
	/**
	 * Keeps copyOfQueue in step when no countdown is played: copies the current transition onto
	 * the head and rotates. currentPlayingRecord must be non-null whenever the queue is not empty.
	 */
	public void updateCountdownRecords(PlaylistRecord currentPlayingRecord) {
		if (copyOfQueue.size() > 0) {
			PlaylistRecord firstEntry = copyOfQueue.element();
			firstEntry.setTimeTransition(currentPlayingRecord.getTimeTransition());
			changeStartOfQueue();
		}
	}
	
	public void printQueue(Queue<PlaylistRecord> q) {
		Iterator<PlaylistRecord> it = q.iterator();	
		while (it.hasNext()) {
			PlaylistRecord e = it.next();
			System.out.print(e.getContainerID() + ", " + e.getPauseTime() + " . ");
		}
		System.out.println("");
	}
	
	/**
	 * Builds the player's queue, copies and rotates it four times while printing, builds the
	 * countdown map, and then runs one play-now pass followed by four single-record passes.
	 */
	public void test() {
		Player.getInstance().generatePlayQueue();
		Queue<PlaylistRecord> q = Player.getInstance().getQueue();
		for (PlaylistRecord playlistRecord: q) {
			System.out.println(playlistRecord.getContainerID() + ", " + playlistRecord.getPauseTime());
		}
		
		copyPlaylistRecordsQueue((List<PlaylistRecord>)q);
		printQueue(copyOfQueue);
		changeStartOfQueue();
		printQueue(copyOfQueue);
		changeStartOfQueue();
		printQueue(copyOfQueue);
		changeStartOfQueue();
		printQueue(copyOfQueue);
		changeStartOfQueue();
		printQueue(copyOfQueue);
		
		createMapContainerToCount();
		for (Integer e : mapContainerToCount.keySet()) {
			CountdownRecord r = mapContainerToCount.get(e);
			TextContent c = (TextContent)r.getContent();
			System.out.println("mapContainerToCount: key: " + e + ", " + r.getContainer().getId() + ", " + c.getFormat());
		}
		
		playCountdownRecords(null);
		LoggingUtils.log("==================");
		
		// poll removes each record from the Player's own queue, not from copyOfQueue.
		PlaylistRecord playlistRecord = q.poll();;
		playCountdownRecords(playlistRecord);
		LoggingUtils.log("-- " + playlistRecord.getContainerID());
		changeStartOfQueue();
		playlistRecord = q.poll();
		playCountdownRecords(playlistRecord);
		LoggingUtils.log("-- " + playlistRecord.getContainerID());
		changeStartOfQueue();
		playlistRecord = q.poll();
		playCountdownRecords(playlistRecord);
		LoggingUtils.log("-- " + playlistRecord.getContainerID());
		changeStartOfQueue();
		playlistRecord = q.poll();
		playCountdownRecords(playlistRecord);
		LoggingUtils.log("-- " + playlistRecord.getContainerID());
	}
	
	public static void main(String[] args) {
		FeaturePlayer.getInstance().test();
	}
			
}
