/*
 * Table content that shows a window of inventory rows, starting just after the player's current
 * position and wrapping around the record list. It reads the InventoryPlayer singleton on every
 * call for position, record count, records and items. Items are indexed through the key array
 * captured at construction, which matches record order because records are built from the same
 * sorted keys.
 */
package model.inventory;

import java.util.ArrayList;
import java.util.List;

import model.Container;
import model.Player;
import model.Preference;
import model.contents.Content;
import model.contents.ContentType;

import util.PlayerUtilities;
import util.SysLogger;

public class InventoryTable extends Content 
{
	private InventoryTableDefinition definition;
	private String[] keys;
	
	public InventoryTable(InventoryTableDefinition def, ContentType type) {
		super(-1, type, "", false, 0);
		definition = def;
		// Snapshot taken at construction. A later regeneration assigns a new array in the player,
		// so this table keeps the key set it started with.
		keys = InventoryPlayer.getInstance().getInventoryItemsKeys();
	}
	
	public Object[][] getVisibleRows() {
		// Sized by row count and field count from the definition; with no records every cell stays
		// null.
		Object[][] data = new Object[definition.getNumberOfTableRows()][definition.getTableFields().length];
		
		if(InventoryPlayer.getInstance().getNumRecords() <= 0)		
		{
			return data;
		}
		int startingIndex = getStartingIndex(); 		
		SysLogger.trace("showing table from row "+startingIndex+", "+data.length+" rows");
		
		int recordIndex = 0;
		for(int i=0; i<data.length; i++) {
			// Rows wrap modulo the record count, so with two records and five rows the same two
			// items repeat.
			recordIndex = (startingIndex + i) % InventoryPlayer.getInstance().getNumRecords();			
			InventoryItem item = InventoryPlayer.getInstance().getItem(keys[recordIndex]);
			
			for(int j=0; j<data[0].length; j++) {
				String fieldName = definition.getTableFields()[j];				
				data[i][j] = item.get(fieldName);
			}
		}		
		return data;
	}
	
	public int getStartingIndex() {
		// Starts one past the current position. Throws ArithmeticException when there are no
		// records, which getVisibleRows and getInventoryRecords guard against.
		return Math.abs((InventoryPlayer.getInstance().getPosition()+1)) % InventoryPlayer.getInstance().getNumRecords();
	}
	
	/**
	 * get records to show in table;
	 */
	public List<InventoryRecord> getInventoryRecords() {
		if (InventoryPlayer.getInstance().getNumRecords() <= 0) {
			return new ArrayList<InventoryRecord>();
		}
		int startingIndex = getStartingIndex();
		SysLogger.trace("getInventoryRecords: "+InventoryPlayer.getInstance().getPosition()+" / "+InventoryPlayer.getInstance().getNumRecords()+" , "+startingIndex+" , "+definition.getNumberOfTableRows());			
		// Example with 5 records, position 2 and 4 rows: the start is 3, the list gets records 3
		// and 4, then wraps with 0 and 1, giving 3, 4, 0, 1. Sublists are copied, so later changes
		// to inventoryRecords do not alter the result.
		List<InventoryRecord> tmpList = InventoryPlayer.getInstance().inventoryRecords.subList(0, startingIndex);
		List<InventoryRecord> firstPortion = new ArrayList<InventoryRecord> (tmpList);
		tmpList = InventoryPlayer.getInstance().inventoryRecords.subList(startingIndex, Math.min(InventoryPlayer.getInstance().inventoryRecords.size(), startingIndex + definition.getNumberOfTableRows()));
		List<InventoryRecord> list = new ArrayList<InventoryRecord> (tmpList);
		if (list.size() < definition.getNumberOfTableRows()) {
			// wrap around to fill the remaining rows from the start
			firstPortion = firstPortion.subList(0, Math.min(firstPortion.size(), definition.getNumberOfTableRows() - list.size()));
			list.addAll(firstPortion);			
		}
		return list;
	}
	
	public Object[] getFields() {
		return definition.getTableFields();
	}
	
	public InventoryTableDefinition getDefinition() {
		return definition;
	}
	
	public Container getContainer() {
		return Player.getInstance().getContainer(definition.getTableContainerId());
	}
	
	public int getNumRows(){
		return definition.getNumberOfTableRows();
	}
	
	public int getRowHeight(){
		return PlayerUtilities.scale(definition.getTableRowHeight(), Preference.getInstance().getScale());
	}
}
