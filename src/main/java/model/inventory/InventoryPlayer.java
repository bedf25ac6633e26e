/*
 * Keeps a single process-wide inventory of items keyed by string and turns it into playable
 * records, one per item, which are played in batches. getInstance restores the inventory from an
 * XML file when one exists; otherwise it builds the inventory from the definition and inventory
 * CSV files and deletes those files after reading them. createInventoryRecords walks the sorted
 * item keys. For each definition container it builds text or image content, then adds a rotator
 * over the image contents and a table. The record list order therefore matches the sorted key
 * array that InventoryTable reads by index. Each play call plays one batch and keeps position
 * between calls.
 */
package model.inventory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import model.Container;
import model.Player;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import model.contents.TextContent;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

public class InventoryPlayer {
	/**
	 * Lazily created by getInstance; InventoryTable reads position, records and items through this
	 * same instance.
	 */
	private static InventoryPlayer _instance;
	/**
	 * Items keyed by the CSV key; removeInventoryByVehicleID treats these keys as vehicle IDs.
	 */
	public Map<String, InventoryItem> inventoryItems;	
	public transient InventoryDefinition definition;
	/**
	 * Count within the current batch; play sets it back to zero after each batch.
	 */
	public int numberOfRecordsPlayed = 0;
	/**
	 * Index of the next record to play; rebuilding records does not reset it, and play wraps it to
	 * zero once it reaches the record count.
	 */
	private int position = 0;
	/**
	 * Null means not built yet; play builds the records on first use.
	 */
	public transient List<InventoryRecord> inventoryRecords;
	/**
	 * Sorted snapshot of the item keys, replaced by a new array on each regeneration.
	 */
	private transient String[] keys;

	public static InventoryPlayer getInstance() {
		if (_instance == null) {
			File inventoryFile = new File(Settings.INVENTORY_XML);
			// An existing XML file takes precedence over the CSV files. The loaded instance does
			// not run update, so its records stay null until play builds them.
			if (inventoryFile.exists()) {
				Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.INVENTORY_XML);
				if (obj instanceof InventoryPlayer) {
					_instance = (InventoryPlayer) obj;
					// The definition is transient, so it is reattached after loading.
					_instance.definition = InventoryDefinition.getInstance();
					SysLogger.trace("get InventoryPlayer from XML. "+_instance.inventoryItems.size());
					return _instance;
				}
			}
			_instance = new InventoryPlayer();
			// This replaces the definition the constructor built from CSV with the shared
			// InventoryDefinition instance.
			_instance.definition = InventoryDefinition.getInstance();   
			SysLogger.trace("get InventoryPlayer from new");
		}
		return _instance;
	}   

	public void saveToXML() {
		System.out.println("saving inventory definition to xml.");
		// The definition is written before the inventory itself.
		definition.saveToXML();
		System.out.println("saving inventory to xml.");
		PlayerUtilities.saveObjectToXMLFile(Settings.INVENTORY_XML, this);
	}

	public void removeInventoryByVehicleID(List<String> vehicleIDs) {
		for (Iterator vecitr = vehicleIDs.iterator(); vecitr.hasNext();) {
			String vehicleID = (String) vecitr.next();
			// IDs with no entry are ignored by the map; records are rebuilt afterwards so removed
			// items stop playing.
			inventoryItems.remove(vehicleID);
		} 
		createInventoryRecords();
	}

	public void update() {
		// Both loads run before records are built, because createInventoryRecords reads the
		// definition and the item map.
		loadInventoryDefinition();
		loadInventorySettings();
		createInventoryRecords();
	}

	private InventoryPlayer() {
		inventoryItems = new HashMap<String, InventoryItem>();
		inventoryRecords = null;
		keys = new String[0];
		// A new instance therefore reads and deletes the CSV files through update.
		update();
	}


	private void loadInventoryDefinition() {
		InventoryDefinitionBuilder builder = new InventoryDefinitionBuilder();
		definition = builder.buildFromCSV();
		// The source CSV is deleted once read, so each file feeds a single load.
		PlayerUtilities.deleteFile(Settings.INVENTORY_DEF_CSV);
	}

	private void loadInventorySettings() {		
		Map<String, InventoryItem> inventoryMapFromCSV = InventoryItem.getInventoryMapFromCSV(Settings.INVENTORY_CSV);
		updateInventoryItemsWithNewData(inventoryMapFromCSV);
		PlayerUtilities.deleteFile(Settings.INVENTORY_CSV);		
	}

	/**
	 * Merges rather than replaces: keys in the new map overwrite existing items, and items absent
	 * from it are kept. For example, existing A and B merged with new A and C leave A (new), B and
	 * C.
	 */
	private void updateInventoryItemsWithNewData(Map<String, InventoryItem> newDataMap) {
		Iterator<String> newDataMapKeys = newDataMap.keySet().iterator();
		String key = "";

		while(newDataMapKeys.hasNext()){
			key = newDataMapKeys.next();
			inventoryItems.put(key, newDataMap.get(key));
		}
		SysLogger.debug("updateInventoryItemsWithNewData "+inventoryItems.size()+" / "+newDataMap.size());
	}

	/**
	 * Clears inventory items and records.
	 */
	public void resetInventory() {		
			// The sorted key array and position are not touched here; setting records to null
			// makes play rebuild them on its next call.
			inventoryItems = new HashMap<String, InventoryItem>();
			inventoryRecords = null;
	}

	public void resetDefinition() {		
		definition.reset();
	}

	public void resetInventoryPlayer() {
		resetInventory();
		resetDefinition();
	}

	/**
	 * Plays the next batch of records, continuing from the current position.
	 */
	public void play(){
		// Records are built lazily, for example after resetInventory or after loading from XML.
		if (inventoryRecords == null){
			SysLogger.info("InventoryDefinition: "+definition.toString());
			SysLogger.info("InventoryDefinition Table: "+definition.getTableDefinition().toString());
			createInventoryRecords();   	
		}
		SysLogger.info("inventoryRecords.size = "+inventoryRecords.size());
		// Returning here also keeps the wrap-around loop below from running over an empty list.
		if (inventoryRecords.size() == 0) {
			return;
		}
		// Example with batch size 3, five records and position 4: plays record 4, wraps to 0,
		// plays 0 and 1, and leaves position at 2 for the next call. A batch size of zero or less
		// plays nothing.
		while (numberOfRecordsPlayed < getBatchSize()) {
			if (getPosition() >= getNumRecords()) {			
				setPosition(0);
			}
			InventoryRecord record = inventoryRecords.get(getPosition());
			record.play();
			setPosition(getPosition() + 1);
			numberOfRecordsPlayed++;
			SysLogger.trace("InventoryPlayer loop: "+inventoryRecords.size()+", "+getPosition()+", "+numberOfRecordsPlayed);
		}
		// Reset count and continue playing in next cycle from position
		numberOfRecordsPlayed = 0;  
	}
	public int getNumRecords() {
		return inventoryRecords.size();
	}

	public String[] getInventoryItemsKeys() {
		// Keys are generated here only when null; otherwise the array from the last
		// createInventoryRecords call is returned.
		if (keys == null) {
			generateSortedInventoryItemKeys();
		}
		return keys;
	}

	private void generateSortedInventoryItemKeys() {
		// Natural String order, so records follow lexicographic key order, e.g. "10" sorts before
		// "9".
		String[] keys = inventoryItems.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		this.keys = keys;
	}

	public void createInventoryRecords() {
		SysLogger.trace("IN createInventoryRecords");
		// Replaces the record list wholesale. Position is kept, so it may point past the end until
		// play wraps it.
		inventoryRecords = new ArrayList<InventoryRecord>();
		Integer[] containerIDs = definition.getContainerIds();
		// Keys are regenerated before any InventoryTable below is constructed, so each new table
		// takes the current key snapshot.
		generateSortedInventoryItemKeys();
		for (String inventoryKey : keys) 
		{			
			InventoryItem item = inventoryItems.get(inventoryKey);
			InventoryRecord rec;
			Map<Container, Content> map = new HashMap<Container, Content>();
			List<Content> imageContents = new ArrayList<Content>();
			for(Integer containerID : containerIDs) 
			{
				String fieldName = definition.getFieldName(containerID);
				Container c;
				try {
					c = getContainer(containerID);
					// A container ID unknown to the Player only skips that field for this item.
					if (c == null) {
						SysLogger.info("cannot find container id: "+containerID+" for inventory field: "+fieldName);
						continue;
					}                 			
					Content content = null;
					if (definition.getContentType(containerID) == ContentType.TEXT) {
						// Text fields take the item's raw value plus the definition's format for
						// that field name.
						TextContent txtContent = new TextContent(item.get(fieldName));
						txtContent.setFormat(definition.getTextFormat(fieldName));
						content = txtContent;
					} 
					else if (definition.getContentType(containerID) == ContentType.IMAGE) {              	

						if (item.get(fieldName) != null) {
							// Image fields hold a numeric content ID. A non-numeric value throws
							// NumberFormatException, which is caught below and skips only this
							// container.
							int contentID = Integer.parseInt(item.get(fieldName)); 
							content = Player.getInstance().getContent(contentID);                			
							fieldName.contains("co_agent_id");

							// A null lookup is still added to the image list below, where the
							// rotator's canRotate rejects it.
							if (content == null) {
								SysLogger.trace("get null content for "+ Player.getInstance().getContainer(containerID.intValue()));
							}
							// Real-estate boxes rotate only fields whose name contains "picture";
							// autobox rotates every image field; other box types add nothing.
							if (definition.getBoxType() == InventoryDefinition.BoxType.REALESTATEBOX && fieldName.contains("picture")) {
								imageContents.add(content);
								SysLogger.trace("add REALESTATEBOX imageContent: "+content);
							} else if (definition.getBoxType() == InventoryDefinition.BoxType.AUTOBOX) {
								imageContents.add(content);
								SysLogger.trace("add AUTOBOX imageContent: "+content);
							}
						}
					} else {
						SysLogger.info("can't play content type: "+definition.getContentType(containerID.intValue()));
					}
					// Only non-null content is placed, so a failed lookup leaves that container
					// unchanged when the record plays.
					if (content != null) {
						map.put(c, content);
					}
				} catch (NumberFormatException ex) {
					System.out.println(fieldName +" "+ item.get(fieldName));
					ex.printStackTrace();
					String classMethod = "model.inventory .createInventoryRecords() ";
					LoggingUtils.logStart(classMethod);
					LoggingUtils.log(Level.SEVERE, ex.getMessage(), ex);
				}catch (NullPointerException nu) {
					String classMethod = "model.inventory .createInventoryRecords()";
					LoggingUtils.logStart(classMethod);
					LoggingUtils.log(Level.SEVERE, nu.getMessage(), nu);
				}
				// Create a inventory record with list of contents and put it in player records
				
			 }   
			 // Every record is an AutoboxInventoryRecord whatever the box type; the box type only
			 // selects the rotator entries and the table content type.
			 rec = new AutoboxInventoryRecord(map);                                    		         
			 rec.setItem(item);

			 InventoryRotator rotator = new InventoryRotator(Player.getInstance().getContainer(definition.getMainImageContainerId()), imageContents);
			 InventoryTable table = null;
			 if (definition.getBoxType().equals(InventoryDefinition.BoxType.AUTOBOX))
			 {
				 table = new InventoryTable(definition.getTableDefinition(), ContentType.TABLE);
			 }
			 else
			 {
				 table = new InventoryTable(definition.getTableDefinition(), ContentType.REALESTATE_LISTING);
			 }			
			 rec.setRotator(rotator);
			 rec.setTable(table);
			 rec.setImagePauseTime(definition.getGlobalImagePauseTime());
			 inventoryRecords.add(rec);                
			 SysLogger.debug("add inventoryRecord: "+item+", rotator: "+rotator);
		 }
		 SysLogger.info("createInventoryRecords: "+inventoryRecords.size()+" / "+ 
			 	inventoryItems.size());
	 }

	 /**
	  * Read from the definition on every loop check in play.
	  */
	 public int getBatchSize() {  
		 return definition.getNumberOfRecordsToPlayPerCycle(); 
	 }

	 public int getPosition() {
		 return position;
	 }
	 public void setPosition(int position) {
		 this.position = position;
	 }    

	 public InventoryItem getItem(String key) {
		 return inventoryItems.get(key);
	 }

	 public Container getContainer(int id) {
		 return Player.getInstance().getContainer(id);
	 }

	 /**
	  * Unlike resetInventory, this keeps the same map object and rebuilds records at once, leaving
	  * an empty list rather than null.
	  */
	 public void removeAllInventory() {
		 inventoryItems.clear();
		 createInventoryRecords();
	 }

}
