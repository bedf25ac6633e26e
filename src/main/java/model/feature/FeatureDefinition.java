/*
 * Keeps the list of FeatureContainerDefinition entries and a text format mapper as one shared
 * object, loaded from and saved to the XML file at Settings.FEATURE_DEF_XML. getInstance reads the
 * file once, and every later caller shares that object. deleteDefinitionByID writes the file back
 * after removing entries. Lookups scan the list in order and return the first match.
 */
package model.feature;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.Settings;
import model.inventory.FieldFormatMapper;

import util.PlayerUtilities;

public class FeatureDefinition {
	private static FeatureDefinition _instance;

	/**
	 * Stays null until setDefinition is called or the XML load supplies it.
	 * getFeatureWiseDefinition, getFeatureContainerIDs and printAll use it without a null check,
	 * so it must be set before they are called.
	 */
	private List<FeatureContainerDefinition> definition;	
	private FieldFormatMapper textFormatMapper;
	
	
	/**
	 * Synchronized, so concurrent first calls build a single instance. If the file is missing or
	 * holds another type, a new instance with a null list is used, and it is not written to the
	 * file.
	 */
	public synchronized static FeatureDefinition getInstance(){
		if(_instance == null){
			File definitionFile = new File(Settings.FEATURE_DEF_XML);
			if(definitionFile.exists() ){
				Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.FEATURE_DEF_XML);
				if(obj instanceof FeatureDefinition){
					_instance = (FeatureDefinition)obj;
					return _instance;
				}
			}				
			_instance = new FeatureDefinition();
		}
		return _instance;
	}
	public void saveToXML(){
		PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML, this);
	}
	/**
	 * Writes the given object to the test XML path, leaving the main definition file untouched.
	 */
	public void saveModifiedXML(FeatureDefinition obj){
		PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML_TEST, obj);
	}
	
	private FeatureDefinition(){
		reset();	
		this.textFormatMapper = new FieldFormatMapper();
	}
	
	public  FeatureDefinition(int i){
		reset();	
		this.textFormatMapper = new FieldFormatMapper();
	}
	
	/**
	 * For each id, removes at most the first entry with that featureId and records the removal
	 * with setUpdateStringJson. The whole object is saved to FEATURE_DEF_XML only if something was
	 * removed. Example: ids {14, 20} with only 14 present removes one entry, returns true and
	 * saves once.
	 */
	public boolean deleteDefinitionByID(int[] id){
		boolean isDeleted = false;
		if(this.definition == null){
			return isDeleted;
		}	
		if(id.length > 0){
			for (int i : id) {
								
				System.out.println("FEATURE DEF DEL ID "+i);
				
				if(definition.size() >0){				
					Iterator<FeatureContainerDefinition> iterator = definition.iterator();
					while(iterator.hasNext()){
						FeatureContainerDefinition feature = iterator.next();
						if(feature.getFeatureId() == i){
							System.out.println("DELETE FEATURE ID"+i);
							// The break right after removing through the list keeps
							// iterator.next() from running on a changed list, which on fail-fast
							// lists such as ArrayList would throw ConcurrentModificationException.
							definition.remove(feature);
							isDeleted = true;
							
							PlayerUtilities.setUpdateStringJson("FEATURE_DEF_DEL", i);
							
							break;
						}
					}				
				}
			}		
		}
		if(isDeleted){
			if(this.definition != null && this.definition.size() > 0){
				for (FeatureContainerDefinition feature : definition) {
					System.out.println("FEATURE TYPE IS +++++++++++ "+feature.getFeatureType());
				}
			}
			System.out.println("SAVING TO FILE");		
			setDefinition(definition);
			PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML, this);
			
		}		
		System.out.println(isDeleted);
		return isDeleted;
	}
	
	/**
	 * Matches featureType by exact, case-sensitive equals and returns null when nothing matches or
	 * the list is empty.
	 */
	public FeatureContainerDefinition getFeatureWiseDefinition(String featureType){
		FeatureContainerDefinition returnObj = null;
		if(definition.size() >0){	
			for(FeatureContainerDefinition feature: definition){
				if(feature.getFeatureType().equals(featureType)){
					returnObj = feature;
					break;
					
				}
			}
		}
		
		return returnObj;
		
	}
	/**
	 * Returns the container ids in list order, keeping duplicates, or an empty list when there are
	 * no entries.
	 */
	public List<Integer> getFeatureContainerIDs(){
		List<Integer> IDS = new ArrayList<Integer>();
		if(definition.size() >0){				
			for(FeatureContainerDefinition feature: definition){
				IDS.add(feature.getContainerID());
			}
			
			return IDS;
		}
		
		return IDS;
	}
	/**
	 * Does nothing; both constructors call it.
	 */
	public void reset() {
	}
	
	

	public FieldFormatMapper getTextFormatMapper() {
		return textFormatMapper;
	}
	public void setTextFormatMapper(FieldFormatMapper textFormatMapper) {
		this.textFormatMapper = textFormatMapper;
	}
	/**
	 * @param definition the definition to set
	 */
	public void setDefinition(List<FeatureContainerDefinition> definition) {
		this.definition = definition;
	}
	/**
	 * @return the definition
	 */
	public List<FeatureContainerDefinition> getDefinition() {
		return definition;
	}
	/**
	 * Loads the shared instance and deletes feature id 14, which rewrites the definition file if
	 * that id was present.
	 */
	public static void main(String[] args) {
		FeatureDefinition obj = FeatureDefinition.getInstance();
		
		int[] idlist = {14};
		obj.deleteDefinitionByID(idlist);
		
		
	}
	public void printAll(){
		for (FeatureContainerDefinition c : definition) {
			System.out.println(c);
		}		
		System.out.println(textFormatMapper);
	}
}
