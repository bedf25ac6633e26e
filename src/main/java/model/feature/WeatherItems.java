/*
 * Loads and saves the weather forecast entries kept in the weather XML file. One shared instance,
 * created lazily by getInstance, is the entry point. Each call to getWeatherItemsList deserializes
 * a map from entry key to WeatherItems objects, and saveToXML reads that map and writes it
 * straight back. The other fields are plain per-day values held as strings, the temperatures
 * included. The main method prints each entry's maximum temperature.
 */
package model.feature;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import model.Settings;

import util.PlayerUtilities;
import util.SysLogger;

public class WeatherItems {
	
private int Id;
private String image;
private String maxTemp;
private String minTemp;
private String weatherInfo;
private String weatherDate;
private String weatherDay;
private static WeatherItems _instance;

private WeatherItems(){}

public static WeatherItems getInstance(){
	if(_instance == null) {
       _instance = new WeatherItems();
	}
	
	return _instance;
}
public Map <Integer,WeatherItems> getWeatherItemsList() {

	// A fresh map is built on every call, so callers never share one map instance. A missing file
	// and a null read result both yield an empty map.
	Map <Integer,WeatherItems> featureRecords = new HashMap();
	if (!new File(Settings.WEATHER_XML).isFile()) {
		SysLogger.warn("File not found: " + Settings.WEATHER_XML);
		return featureRecords;
	}
		Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.WEATHER_XML);
		if (obj != null) {
			featureRecords = (Map <Integer,WeatherItems> ) obj;
		} else {
			SysLogger.warn("Failed to read " + Settings.WEATHER_XML);
		}
			return featureRecords;
	}
/**
 * Passes the map just loaded from disk back to the save call, so when the file is absent an empty
 * map is what gets written.
 */
public void saveToXML(){
	System.out.println("saving feature to xml.");
	Map <Integer,WeatherItems> obj = getWeatherItemsList();
	PlayerUtilities.saveObjectToXMLFile(Settings.WEATHER_XML, obj);

}

public int getId() {
	return Id;
}

public void setId(int id) {
	Id = id;
}

public String getImage() {
	return image;
}

public void setImage(String image) {
	this.image = image;
}

public String getMaxTemp() {
	return maxTemp;
}

public void setMaxTemp(String maxTemp) {
	this.maxTemp = maxTemp;
}

public String getMinTemp() {
	return minTemp;
}

public void setMinTemp(String minTemp) {
	this.minTemp = minTemp;
}

public String getWeatherInfo() {
	return weatherInfo;
}

public void setWeatherInfo(String weatherInfo) {
	this.weatherInfo = weatherInfo;
}

public String getWeatherDate() {
	return weatherDate;
}

public void setWeatherDate(String weatherDate) {
	this.weatherDate = weatherDate;
}

public String getWeatherDay() {
	return weatherDay;
}

public void setWeatherDay(String weatherDay) {
	this.weatherDay = weatherDay;
}

public static void main(String[] args) {
	
	WeatherItems witems=getInstance();
	Map <Integer,WeatherItems> obj = witems.getWeatherItemsList();
	 Collection<Integer> keys = obj.keySet();  
		for (Integer key : keys) {
			int i = key;
			System.out.println(obj.get(i).getMaxTemp());
			
		}
     
}
}
