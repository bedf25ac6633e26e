/*
 * Holds the settings for one feature placement: feature id and type, container id, days to play,
 * orientation, unit and arrangement. FeatureDefinition keeps a list of these and searches it by
 * featureType or featureId. getInstance also offers one lazily created shared object, separate
 * from that list.
 */
package model.feature;

public class FeatureContainerDefinition {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FeatureContainerDefinition _instance;
	
	private int featureId = 0;
	private String featureType = "";
	/**
	 * -1 marks "not set" for days and container. orientation has no initializer, so it is 0 until
	 * reset sets it to -1.
	 */
	private int numberOfDaysToPlay = -1;
	private int containerID = -1;
	private int orientation; 
	
	private String unit = "";
	private int arrangement = 0;

	public static FeatureContainerDefinition getInstance(){
		if(_instance == null){
			_instance = new FeatureContainerDefinition();
		}
		return _instance;
	}
	
	
	/**
	 * @return the featureId
	 */
	public int getFeatureId() {
		return featureId;
	}
	/**
	 * @param featureId the featureId to set
	 */
	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}
	/**
	 * @return the featureType
	 */
	public String getFeatureType() {
		return featureType;
	}
	/**
	 * @param featureType the featureType to set
	 */
	public void setFeatureType(String featureType) {
		this.featureType = featureType;
	}
	
	/**
	 * Restores featureType, days, orientation and containerID to their unset values; featureId,
	 * unit and arrangement keep their current values.
	 */
	public void reset() {
		System.out.println("Reseting features definition");
		this.featureType = "";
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
	
	
	

	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	
	public int getArrangement() {
		return arrangement;
	}

	public void setArrangement(int arrangement) {
		this.arrangement = arrangement;
	}

	/**
	 * Leaves out unit and arrangement.
	 */
	@Override
	public String
	toString() {
		return "FeatureContainerDefinition [containerID=" + containerID + ", featureId=" + featureId + ", featureType="
				+ featureType + ", numberOfDaysToPlay=" + numberOfDaysToPlay + ", orientation=" + orientation + "]";
	}
	public static void main(String[] args) {
		
	}
	


}
