/*
 * Holds one feature item's id, date, type, image and three text lines. Access is through a lazily
 * created shared instance. getFeatureItemsList reads a map of id to FeatureItems from the XML file
 * named in Settings.
 */
package model.feature;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import model.Settings;

import util.PlayerUtilities;

/**
 * singleton
 *
 */
public class FeatureItems {

	private int Id;
	private String date;
	private String type;
	private String image;
	private String textTop;
	private String textBottom;
	private String textMiddle;
	
	/**
	 * Created on the first getInstance call and then returned by every later call.
	 */
	private static FeatureItems _instance;
	

	private FeatureItems() {
	}

	public static FeatureItems getInstance() {
		if (_instance == null) {
			_instance = new FeatureItems();
		}
		return _instance;
	}		

	/**
	 * Returns an empty map when the file is absent or deserialization yields null. Otherwise the
	 * object is cast without checking its entry types, so a map holding other types fails only
	 * when its entries are used.
	 */
	@SuppressWarnings("unchecked")
	public Map<Integer, FeatureItems> getFeatureItemsList() {
		
		Map<Integer, FeatureItems> featureRecords = new HashMap<Integer, FeatureItems>();
		
		System.out.println(Settings.FEATURE_XML);
		if (!new File(Settings.FEATURE_XML).exists()) {		
			System.out.println("Doesn't exist");
			return featureRecords;
		}			
		
		// Always true here, because the missing-file case has already returned.
		if (new File(Settings.FEATURE_XML).exists()) {
			Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.FEATURE_XML);
			if (obj != null) {
				featureRecords = (Map<Integer, FeatureItems>) obj;
			} else {
				System.out.println("Failed to read " + Settings.FEATURE_XML);
			}
		}
		
		return featureRecords;
	}
	
	/**
	 * Calls getFeatureItemsList and discards the map it returns.
	 */
	public void saveToXML() {
		System.out.println("saving feature to xml.");
		
		getFeatureItemsList();
	}
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTextTop() {
		return textTop;
	}
	public void setTextTop(String textTop) {
		this.textTop = textTop;
	}
	public String getTextBottom() {
		return textBottom;
	}
	public void setTextBottom(String textBottom) {
		this.textBottom = textBottom;
	}
	public String getTextMiddle() {
		return textMiddle;
	}
	public void setTextMiddle(String textMiddle) {
		this.textMiddle = textMiddle;
	}

	@Override
	public String toString() {
		return "FeatureItems [Id=" + Id + ", date=" + date + ", image=" + image + ", textBottom=" + textBottom
				+ ", textMiddle=" + textMiddle + ", textTop=" + textTop + ", type=" + type + "]";
	}

	public static void main(String[] args) {
		FeatureItems.getInstance().saveToXML();
	}
}
