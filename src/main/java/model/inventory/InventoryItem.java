/*
 * Represents one inventory record as a JSON object from field name to value, and builds a lookup
 * of such records from an inventory CSV file. getInventoryMapFromCSV takes the CSV header as field
 * names, fills one item per row, and keys the result by each item's vehicle id field. Equality
 * also rests only on that id, which makes the id the record's identity in maps and comparisons.
 */
package model.inventory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.PlayerUtilities;
import util.SysLogger;

/**
 * Represents a single inventory record.  Each record is represented by a JSON object.
 *
 */
public class InventoryItem {
    
    public static final String UNIQUE_VEHICLE_ID_STRING = "z_vehicleid_pk";
    private JSONObject data;
    
    public InventoryItem() {
        data = new JSONObject();        
    }
    
    public static Map <String, InventoryItem> getInventoryMapFromCSV (String fileName) {
        Map <String, InventoryItem> inventoryList = new HashMap <String, InventoryItem>();
        // A missing or empty file yields an empty map rather than an error.
        if (!new File(fileName).exists()) return inventoryList;
        List<String[]> csvData = PlayerUtilities.getArrayFromCSVFile(fileName);
        if (csvData.isEmpty()) return inventoryList;
        String[] fields = csvData.remove(0);
        for (String[] inventoryData : csvData) {
            InventoryItem item = new InventoryItem();
            for (int i=0; i < inventoryData.length; i++) {
                item.setFieldData(fields[i], inventoryData[i]);
            }
            // A row that shares a vehicle id with an earlier row replaces it, so the map holds the
            // last row for each id.
            inventoryList.put(item.get(UNIQUE_VEHICLE_ID_STRING), item);
        }
        SysLogger.info("InventoryItem size: " + inventoryList.size());
        return inventoryList;
    }
    
    public InventoryItem(String jsonString) {
        data = (JSONObject)JSONValue.parse(jsonString);
    }
    
    public void setFieldData (Object field, Object data) {
        this.data.put(field, data);
    }
    
    public String get (String field) {
        return (String)data.get(field);
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public int getNumberOfFields() {
        return data.size();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof InventoryItem) {
            InventoryItem ii = (InventoryItem)o;
            Object myId = this.get(UNIQUE_VEHICLE_ID_STRING);
            Object oId = ii.get(UNIQUE_VEHICLE_ID_STRING);
            // Items lacking the id never equal anything, not even another item with no id.
            if (myId == null || oId == null) {
                return false;
            } else if (myId.equals(oId)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A constant hash stays consistent with id-based equality, at the cost of every item sharing
     * one hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Image fields are named picture plus a number, so getPicture(2) reads "picture2".
     */
    public Object getPicture(int number) {
        return data.get("picture"+number);
    }

    /**
     * A substring test, so any name containing "picture", such as "picture12", counts.
     */
    public boolean isImageField(String fieldName) {
        return fieldName.contains("picture");
    }
    
    public String[] getFieldNames () {
        return (String[])data.keySet().toArray(new String[0]);
    }
}
