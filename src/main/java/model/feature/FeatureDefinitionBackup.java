/*
 * Single-feature form of the definition: one type limited to WEATHER or DATE, container id, days
 * to play, orientation and text format mapper, kept as one lazily created shared object.
 * getInstance reads the same FEATURE_DEF_XML file as FeatureDefinition and uses it only when it
 * deserializes to this class; otherwise it builds a default object. saveToXML writes to that same
 * file and replaces its contents.
 */
package model.feature;

import java.io.File;

import model.Settings;
import model.inventory.FieldFormatMapper;

import util.PlayerUtilities;

public class FeatureDefinitionBackup {
	private static FeatureDefinitionBackup _instance;
	
	public enum FeatureType{
		WEATHER, DATE
	}
	private FeatureType featureType = FeatureType.WEATHER;
	private int numberOfDaysToPlay = -1;
	private int containerID = -1;
	private int orientation; 
	private FieldFormatMapper textFormatMapper;
	
	
	/**
	 * When the file holds a FeatureDefinition, the instanceof check fails and a fresh default
	 * object is returned, leaving the file as it was.
	 */
	public static FeatureDefinitionBackup getInstance(){
		if(_instance == null){
			File definitionFile = new File(Settings.FEATURE_DEF_XML);
			if(definitionFile.exists() ){
				Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.FEATURE_DEF_XML);
				if(obj instanceof FeatureDefinitionBackup){
					_instance = (FeatureDefinitionBackup)obj;
					return _instance;
				}
			}				
			_instance = new FeatureDefinitionBackup();
		}
		return _instance;
	}
	public void saveToXML(){
		PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML, this);
	}
	/**
	 * reset sets WEATHER and -1 for days, orientation and container; textFormatMapper stays null,
	 * since nothing here creates one.
	 */
	private FeatureDefinitionBackup(){
		reset();	
	}
	
	
	/**
	 * @return the featureType
	 */
	public FeatureType getFeatureType() {
		return featureType;
	}
	
	public void setFeatureType(FeatureType featureType) {
		this.featureType = featureType;
	}
	public void reset() {
		System.out.println("Reseting features definition");
		this.featureType = FeatureType.WEATHER;
		this.numberOfDaysToPlay = -1;
		this.orientation = -1;
		this.containerID = -1;		
	}
	
	public int getNumberOfDaysToPlay() {
		return numberOfDaysToPlay;
	}

	public void setNumberOfDaysToPlay(int numberOfDaysToPlay) {
		this.numberOfDaysToPlay = numberOfDaysToPlay;
	}
	
	
	public int getContainerID() {
		return containerID;
	}
	public void setContainerID(int containerID) {
		this.containerID = containerID;
	}
	
	
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}	
	public FieldFormatMapper getTextFormatMapper() {
		return textFormatMapper;
	}
	public void setTextFormatMapper(FieldFormatMapper textFormatMapper) {
		this.textFormatMapper = textFormatMapper;
	}
	@Override
	public String toString() {
		return "FeatureDefinition [containerID=" + containerID + ", featureType=" + featureType
				+ ", numberOfDaysToPlay=" + numberOfDaysToPlay + ", orientation=" + orientation + ", textFormatMapper="
				+ textFormatMapper + "]";
	}
	public static void main(String[] args) {
		FeatureDefinitionBackup obj = FeatureDefinitionBackup.getInstance();
		// Prints the mapper's value for "option1", or null when no mapper is set.
		System.out.println(obj.getTextFormatMapper() == null ? null : obj.getTextFormatMapper().get("option1"));
		
	}

}
