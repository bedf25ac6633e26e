/*
 * Holds the inventory table layout: row count, row height, which item fields to show, the target
 * container ID and per-field formats. A new or reset definition is not valid until rows, fields,
 * container and at least one field format are all set.
 */
package model.inventory;

import java.text.MessageFormat;
import java.util.Arrays;

import org.json.simple.JSONObject;

public class InventoryTableDefinition 
{	
	/**
	 * Marks an unset table container, which isValidTableDefinition rejects.
	 */
	private static final int INVALID_CONTAINER_ID = -1;
	
	private int numberOfTableRows;	
	private int tableRowHeight;
	private String[] tableFields;
	private int tableContainerId;
	private FieldFormatMapper tableFieldFormatMapper;
	
	
	public InventoryTableDefinition() {		
		resetTableDefinition();
	}
	
	/**
	 * Defaults: five rows of height 50, no fields, no container and an empty format map.
	 */
	public void resetTableDefinition() {
		numberOfTableRows = 5;
		tableRowHeight = 50;
		tableFields = new String[] {};
		tableContainerId = INVALID_CONTAINER_ID;
		tableFieldFormatMapper = new FieldFormatMapper();
	}
	
	// table
	public int getNumberOfTableRows() {
		return numberOfTableRows;
	}
	
	public void setNumberOfTableRows(int numberOfTableRows) {
		this.numberOfTableRows = numberOfTableRows;
	}
	
	public int getTableRowHeight() {
		return tableRowHeight;
	}

	public void setTableRowHeight(int tableRowHeight) {
		this.tableRowHeight = tableRowHeight;
	}

	public String[] getTableFields() {
		return tableFields;
	}
	
	public void setTableFields(String[] tableFields) {
		this.tableFields = tableFields;
	}
	
	public int getTableContainerId() {
		return tableContainerId;
	}
	
	public void setTableContainerId(int tableContainerId) {
		this.tableContainerId = tableContainerId;
	}
	
	
	public void addTableFieldFormat(String fieldName, JSONObject format) {
		tableFieldFormatMapper.put(fieldName, format);		
	}
	
	public void removeTableFieldFormat(String fieldName) {
		tableFieldFormatMapper.removeMapping(fieldName);
	}
	
	public boolean isValidTableDefinition() {
		// All four conditions must hold; for example, fields and a container set with no format
		// added still gives false.
		if (numberOfTableRows > 0 && tableFields.length > 0 && tableContainerId != INVALID_CONTAINER_ID && tableFieldFormatMapper.size() > 0)
			return true;
		else
			return false;
	}
	
	public JSONObject getFormat(String fieldName) {
		return tableFieldFormatMapper.get(fieldName);
	}
	
	@Override
	public String toString() {
		Object[] values = {numberOfTableRows, tableRowHeight, tableContainerId, Arrays.toString(tableFields)};
		// Placeholders index into values, so {2} is the container ID and {0} the row count.
		// MessageFormat may insert locale grouping into large numbers.
		String pattern = "Inventory Table({2}): RowHeight({1}), NumberOfRows({0}), fields: {3}";
		return MessageFormat.format(pattern, values);		
	}
}
