/*
 * Fills the shared InventoryDefinition from the inventory definition CSV file. buildFromCSV reads
 * the file into rows and takes the first row as the header. Each later row is applied on its own:
 * its type column picks which setting or mapping the row sets, and its field, format and
 * container_id columns supply the values. A row that cannot be applied is logged and skipped, so
 * the rows before and after it still take effect. Because the definition is the singleton,
 * whatever the rows set is seen by every other user of InventoryDefinition.
 */
package model.inventory;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import model.Settings;
import model.contents.ContentType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

/**
 * Builds the inventory definition from the inventory definition CSV file.
 *
 */
public class InventoryDefinitionBuilder {

    public static final String MAIN_IMAGE_CONTAINER_STRING = "mainImageContainer";
	private InventoryDefinition definition;
    
    public InventoryDefinitionBuilder() {
    	definition = InventoryDefinition.getInstance();
    }
   
    public InventoryDefinition buildFromCSV() {
    	String fileName = Settings.INVENTORY_DEF_CSV;
    	File inventoryDefinitionFile = new File (fileName);
    	
    	// With no CSV file, the definition is returned as getInstance produced it, either loaded
    	// from XML or holding defaults.
    	if (inventoryDefinitionFile.exists()) {
        	List <String[]> inventorySettings = PlayerUtilities.getArrayFromCSVFile (fileName);        	
        	applySettingsToInventoryDefinition (inventorySettings, definition);
    	}
    	
    	return definition;
    }

    private void applySettingsToInventoryDefinition (List <String[]> inventorySettings, InventoryDefinition def) {
        
        if (inventorySettings.size()  <1) {
            SysLogger.info("InventoryDefinitionBuilder: get empty definition");
            return;
        }
        
        // Removing the header row changes the caller's list and leaves only data rows for the
        // loop.
        String[] columnNames = inventorySettings.remove(0);

        for (int i=0; i < inventorySettings.size() ; i++) {
                String[] record = inventorySettings.get(i);
                applySetting(record, columnNames);
            
        }
    }

    private void applySetting(String[] record, String[] columnNames) {
        try {
            // columns: type, field, format, container_id
            int typeColumn = getFieldIndex(columnNames, "type");
            String type = record[typeColumn];
            String field = record[getFieldColumnIndex(columnNames)];
            String format = record[getFieldIndex(columnNames, "format")];
            JSONParser parser = new JSONParser();

            SysLogger.info("InventoryDef: " + type + ", " + field + ", " + format);
            // Type names are matched case-sensitively, while header names are matched ignoring
            // case in getFieldIndex.
            if (type.equals("image")) {
                String containerIdString = record[getFieldIndex(columnNames, "container_id")];
                int id = Integer.parseInt(containerIdString);
                definition.addFieldMapping(field, ContentType.IMAGE, id);
            } else if (type.equals("mapping")) {
                String containerIdString = record[getFieldIndex(columnNames, "container_id")];
                int id = Integer.parseInt(containerIdString);
                definition.addFieldMapping(field, ContentType.TEXT, id);
                // The field mapping is stored before the format is parsed, so a row with bad JSON
                // in format still leaves its container mapping in place without a text format.
                definition.addTextFormatMapping(field, (JSONObject) parser.parse(format));
            } else if (type.equals("table_field")) {
                definition.addTableFieldFormat(field, (JSONObject) parser.parse(format));
            } else if (type.equals("boxType")) {
                // Only "autobox", in any letter case, selects AUTOBOX; every other format value
                // selects REALESTATEBOX.
                if (format.equalsIgnoreCase("autobox")) {
                    definition.setBoxType(InventoryDefinition.BoxType.AUTOBOX);
                } else {
                    definition.setBoxType(InventoryDefinition.BoxType.REALESTATEBOX);
                }
            } else if (type.equals(MAIN_IMAGE_CONTAINER_STRING)) {
                String containerIdString = record[getFieldIndex(columnNames, "container_id")];
                int id = Integer.parseInt(containerIdString);
                definition.addFieldMapping(field, ContentType.IMAGE, id);
                definition.setMainImageContainerId(id);
            } else if (type.equals("table")) {
                System.out.println("parsing table");
                // The field cell holds the table columns separated by commas, so "year,make,price"
                // gives three table fields; spaces around the commas are kept.
                definition.getTableDefinition().setTableFields(field.split(","));
                String containerIdString = record[getFieldIndex(columnNames, "container_id")];
                int id = Integer.parseInt(containerIdString);
                System.out.println("parsing table id: " + id);
                definition.getTableDefinition().setTableContainerId(id);
            } else if (type.equals("pauseTime")) {
                // Numeric settings come from the format column; a non-number there throws
                // NumberFormatException, which the catch below logs.
                definition.setGlobalImagePauseTime(Integer.parseInt(format));
            } else if (type.equals("batchSize")) {
                definition.setNumberOfRecordsToPlayPerCycle(Integer.parseInt(format));
            } else if (type.equals("tableNumberOfRows")) {
                definition.getTableDefinition().setNumberOfTableRows(Integer.parseInt(format));
            } else if (type.equals("tableRowHeight")) {
                definition.getTableDefinition().setTableRowHeight(Integer.parseInt(format));
            } else {
                throw new InvalidInventoryDataException("invalid type");
            }

        } catch (Exception ex) {
        	System.out.println(Arrays.toString(columnNames));
        	ex.printStackTrace();
            String classMethod  =  "model.inventory.InventoryDefinitionBuilder in applySetting()";
            LoggingUtils.logStart(classMethod);
            LoggingUtils.log(Level.SEVERE, ex.getMessage() + classMethod, ex);
        	
        }
    }

    private int getFieldColumnIndex(String[] columnNames) {

        return getFieldIndex(columnNames, "field");
    }
    
    /**
     * Returns the first column whose header equals the name, ignoring case, and throws when none
     * does; the exception lands in applySetting's catch.
     */
    private int getFieldIndex (String[] columnNames, String fieldName) {
        for (int i=0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase(fieldName)) {
                return i;
            }
        }
        throw new InvalidInventoryDataException("There is no field called '" + fieldName + "'");
    }
}
