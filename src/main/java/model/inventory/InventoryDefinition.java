/*
 * Keeps the inventory player's settings and its layout rules in one shared object: which field
 * feeds which container and as what content type, the text format for each mapped field, and the
 * table layout. getInstance loads the object once from the inventory XML file, falling back to a
 * fresh one with reset defaults, and saveToXML writes the current state back to that same file.
 * Mapping and format calls go straight to the ContentTypeMapper, FieldFormatMapper and
 * InventoryTableDefinition it holds, so those three must be present before any such call.
 */
package model.inventory;

import java.io.File;
import java.text.MessageFormat;

import model.Settings;
import model.contents.ContentType;

import org.json.simple.JSONObject;

import util.PlayerUtilities;
import util.SysLogger;

/**
 * Holds the inventory player settings and the mapping of fields to containers.
 *
 */
public class InventoryDefinition {

    public enum BoxType {

        AUTOBOX, REALESTATEBOX
    };
    /**
     * Set lazily by getInstance and then returned to every caller, so all builders and players
     * work on the same definition.
     */
    private static InventoryDefinition _instance;
    private BoxType boxType = BoxType.AUTOBOX;
    private int globalImagePauseTime;
    private int numberOfRecordsToPlayPerCycle;
    private int mainImageContainerId;
    private ContentTypeMapper contentTypeMapper;
    private  FieldFormatMapper textFormatMapper;
	private InventoryTableDefinition tableDefinition;


    @Override
	public String toString() {
    	// MessageFormat picks values by index, so the pattern prints the main image container
    	// first although it sits at index 2. Numbers use the default locale's number format, so
    	// 1000 may print as 1,000.
    	Object[] values = new Object[] {
    		globalImagePauseTime, numberOfRecordsToPlayPerCycle, mainImageContainerId};
    	
    	String pattern = 
    			"Inventory Player: mainImageContainer({2}), " +
    			"imagePauseTime({0}), " +
    			"numberOfRecordsToPlayPerCycle({1})";
    	
		return MessageFormat.format(pattern, values);
	}


	/**
     * @return the textFormatMapper
     */
    public FieldFormatMapper getTextFormatMapper() {
        return textFormatMapper;
    }

    /**
     * @param textFormatMapper the textFormatMapper to set
     */
    public void setTextFormatMapper(FieldFormatMapper textFormatMapper) {
        this.textFormatMapper = textFormatMapper;
    }

    /**
     * @return the contentTypeMapper
     */
    public ContentTypeMapper getContentTypeMapper() {
        return contentTypeMapper;
    }

	public void setTableDefinition(InventoryTableDefinition inventoryTableDefinition) {
		this.tableDefinition = inventoryTableDefinition;
		
	}

    public static InventoryDefinition getInstance() {
        if (_instance == null) {
        	// A missing file, or one that does not deserialize to an InventoryDefinition, leads to
        	// a new instance built by the private constructor.
        	File inventoryFile = new File (Settings.INVENTORY_DEF_XML);
        	if (inventoryFile.exists()){
	        	Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.INVENTORY_DEF_XML);
	        	if (obj instanceof InventoryDefinition){
	        		_instance = (InventoryDefinition)obj;
	        		return _instance;
	        	}
        	}
            _instance = new InventoryDefinition();
        }
        return _instance;
    }
    
    public void saveToXML() {
    	PlayerUtilities.saveObjectToXMLFile(Settings.INVENTORY_DEF_XML, this);
    }

    /**
     * Private so that instances come only from getInstance; reset fills in the defaults.
     */
    private InventoryDefinition() {
        reset();
    }

    public String[] getFields() {
        return contentTypeMapper.getFieldNames();
    }

    public void setContentTypeMapper(ContentTypeMapper mapper) {
        contentTypeMapper = mapper;
    }

    /**
     * Goes to the ContentTypeMapper, where a second mapping for the same container id replaces the
     * first.
     */
    public void addFieldMapping(String fieldName, ContentType type, int containerId) {
        contentTypeMapper.put(fieldName, type, containerId);
    }
    
    public void removeFieldMapping(int containerId) {
        contentTypeMapper.removeMapping(containerId);
    }
    

    public ContentType getContentType(int containerId) {
        return contentTypeMapper.get(containerId);
    }

    public BoxType getBoxType() {
        return boxType;
    }

    public void addTextFormatMapping(String fieldName, JSONObject format) {
        textFormatMapper.put(fieldName, format);
    }
    
    public void removeTextFormatMapping(String fieldName) {
        textFormatMapper.removeMapping(fieldName);
    }
    
    public void addTableFieldFormat(String fieldName, JSONObject format) {
    	tableDefinition.addTableFieldFormat(fieldName, format);
    }
    
    public void removeTableFieldFormat(String fieldName) {
    	tableDefinition.removeTableFieldFormat(fieldName);
    }

    public void setBoxType(BoxType boxType) {
        this.boxType = boxType;
    }

    public int getGlobalImagePauseTime() {
        return globalImagePauseTime;
    }

    public void setGlobalImagePauseTime(int globalImagePauseTime) {
        this.globalImagePauseTime = globalImagePauseTime;
    }

    public int getNumberOfRecordsToPlayPerCycle() {
        return numberOfRecordsToPlayPerCycle;
    }

    public void setNumberOfRecordsToPlayPerCycle(int numberOfRecordsToPlayPerCycle) {
        this.numberOfRecordsToPlayPerCycle = numberOfRecordsToPlayPerCycle;
    }

    public int getMainImageContainerId() {
        return mainImageContainerId;
    }

    public void setMainImageContainerId(int mainImageContainerId) {
        this.mainImageContainerId = mainImageContainerId;
    }
	
	public boolean containsTableInformation() {
		return tableDefinition.isValidTableDefinition();
	}
	
	public InventoryTableDefinition getTableDefinition() {
		return tableDefinition;
	}

	/**
	 * Puts back the defaults: autobox, a pause time and batch size of 5, and -1 as the main image
	 * container. It also replaces all three mappers with empty ones, which drops every field,
	 * format and table rule added so far.
	 */
	public void reset() {
		SysLogger.info("Resetting inventory def...");
		boxType = BoxType.AUTOBOX;
		globalImagePauseTime = 5;
		numberOfRecordsToPlayPerCycle = 5;
		mainImageContainerId = -1;
        contentTypeMapper = new ContentTypeMapper();
        textFormatMapper = new FieldFormatMapper();
        tableDefinition = new InventoryTableDefinition();
	}

	/**
	 * Returns whatever the FieldFormatMapper holds for the name; a field added only through
	 * addFieldMapping has had no format stored there.
	 */
	public JSONObject getTextFormat(String fieldName) {
		return textFormatMapper.get(fieldName);
	}

	public Integer[] getContainerIds() {
		return contentTypeMapper.getContainerIds();
	}

	public String getFieldName(Integer containerID) {
		return contentTypeMapper.getFieldName(containerID);
	}
	
}
