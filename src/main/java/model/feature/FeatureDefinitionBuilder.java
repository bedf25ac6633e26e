/*
 * Reads a feature-definition CSV, turns each data row into a FeatureContainerDefinition, and
 * stores the resulting list and a FieldFormatMapper of JSON styles on a FeatureDefinition.
 * buildFromCSV fills the shared FeatureDefinition.getInstance(), while buildFromCSVForNewContent
 * fills a newly constructed one. Both go through applySettingsToFeatureDefnition, which finds
 * columns by header name and merges rows by feature id into the list already held. It then settles
 * the "format" (date) and "option" (weather) styles. The last built definition stays in a static
 * field, so a call whose file is missing returns what an earlier call built, or null if there was
 * none.
 */
package model.feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import model.Settings;
import model.inventory.FieldFormatMapper;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

public class FeatureDefinitionBuilder {
	
	public static final String MAIN_IMAGE_CONTAINER_STRING = "mainImageContainer";		
	
	/**
	 * Shared by all builder instances and read by applySettingsToFeatureDefnition, so a build
	 * method must assign it before applying settings.
	 */
	private static FeatureDefinition fdefinition;
	
	public static final String FEATURE_TYPE_COUNTDOWNTIMER = "COUNTDOWN";
	public static final String FEATURE_FMT_TIMEFORMAT = "timeformat";
	public static final String FEATURE_FMT_CONTAINERIDCOUNTED = "areaCountedFrom";

	public FeatureDefinitionBuilder() {
	}			
	
	/**
	 * The CSV path comes from Settings; the file is only read here, and
	 * FeaturePlayer.loadFeatureDefinition deletes it afterwards.
	 */
	public FeatureDefinition buildFromCSV() {
		String fileName = Settings.FEATURE_DEF_CSV;
		
		File DefinitionFile = new File(fileName);		
		if (DefinitionFile.exists()) {			
			List<String[]> featureSettings = PlayerUtilities.getArrayFromCSVFile(fileName);
			fdefinition = FeatureDefinition.getInstance();
			applySettingsToFeatureDefnition(featureSettings);
		}
		
		return fdefinition;		
	}
	
	/**
	 * Same flow as buildFromCSV, but it writes into a newly constructed FeatureDefinition, so the
	 * shared instance returned by getInstance is not modified.
	 */
	public FeatureDefinition buildFromCSVForNewContent(String fileName) {
		File DefinitionFile = new File(fileName);
		
		if (DefinitionFile.exists()) {
			List<String[]> featureSettings = PlayerUtilities.getArrayFromCSVFile(fileName);
			fdefinition = new FeatureDefinition(1);
			applySettingsToFeatureDefnition(featureSettings);
		}
		
		return fdefinition;		
	}
	
	/**
	 * Expects the first row to be the header; remove(0) takes it out of the caller's list. An
	 * empty list throws there, and the outer catch logs it and leaves fdefinition unchanged.
	 */
	private void applySettingsToFeatureDefnition(List<String[]> featureSettings) {
		try {
		 String[] columnNames = featureSettings.remove(0);
		 
		 // Required columns default to index 0, so a missing required header makes those fields
		 // read the first column. Unit and arrangement start at -1, which selects the defaults "C"
		 // and 0 below.
		 int idx_featureId=0;
		 int idx_featureType=0;
		 int idx_numberOfDaysToPlay=0;
		 int idx_containerID =0;
		 int idx_orientation=0;
		 int idx_unit =-1;
		 int idx_arrangement=-1;
		 int idx_option1=0;
		 
			for (int col = 0; col < columnNames.length; col++) {
				if (columnNames[col].equals("featureId")) {
					idx_featureId = col;
				} else if (columnNames[col].equals("featureType")) {
					idx_featureType = col;
				} else if (columnNames[col].equals("numberOfDaysToPlay")) {
					idx_numberOfDaysToPlay = col;
				} else if (columnNames[col].equals("containerID")) {
					idx_containerID = col;
				} else if (columnNames[col].equals("orientation")) {
					idx_orientation = col;
				} else if (columnNames[col].equals("unit")) {
					idx_unit = col;
				} else if (columnNames[col].equals("format")) {
					// The "format" column holds the JSON style text that is used for DATE, WEATHER
					// and COUNTDOWN rows.
					idx_option1 = col;
				} else if (columnNames[col].equals("arrangement")) {
					idx_arrangement = col;
				}
				else {
					System.out.print("FEATURE COLUMN ERROR!!!" + columnNames[col]);
				}

				System.out.println(col + ", " + columnNames[col]);
			}
			
	 // Starts from the definition's current list, so features from earlier loads are kept unless a
	 // row with the same id replaces them. If getDefinition throws, it starts from an empty list.
	 List<FeatureContainerDefinition> definitionlist =new		 ArrayList<FeatureContainerDefinition>();
	 try{
		 if (fdefinition.getDefinition()!=null){
		 definitionlist =fdefinition.getDefinition() ;
		 }
	 }catch(Exception ex){
		 definitionlist =new		 ArrayList<FeatureContainerDefinition>();
	 }
	 
	 // Overwritten row by row, so the last DATE or WEATHER row in the file decides the style kept.
	 String jsonstringdate="";
	 String jsonstringweather="";
	 String jsonStrCountdownTimer = "";					
	 // A new mapper: countdown styles are keyed by feature id text, and the date and weather
	 // styles are keyed by "format" and "option".
	 FieldFormatMapper frm = new FieldFormatMapper();
	 JSONParser parser = new JSONParser();
	 
		 for (int i=0; i< featureSettings.size(); i++) {
			 
			 String[] record = featureSettings.get(i);
			 		
			 FeatureContainerDefinition cdefinition = new FeatureContainerDefinition();
			 try {

			 // A short record or an unparsable number throws here, and the catch below removes
			 // this row's definition.
			 cdefinition.setFeatureId(Integer.parseInt(record[idx_featureId]));
			 cdefinition.setFeatureType(record[idx_featureType]);
			 cdefinition.setNumberOfDaysToPlay(Integer.parseInt(record[idx_numberOfDaysToPlay]));
			 cdefinition.setContainerID(Integer.parseInt(record[idx_containerID]));
			 cdefinition.setOrientation(Integer.parseInt(record[idx_orientation]));	
			 

			 if(idx_arrangement==-1){
				 cdefinition.setArrangement(0);	 
			 
			 }
			 else {
			 cdefinition.setArrangement(Integer.parseInt(record[idx_arrangement]));
			 }
					
			 
			 if(idx_unit==-1){
				 cdefinition.setUnit("C");				 
			 }else{
			 cdefinition.setUnit(record[idx_unit]);
			 }
						 						

			 // Matches by numeric id. Example: the list holds ids 3 and 7 and the row has id 7, so
			 // index 1 is removed and the new definition is appended at the end, which changes the
			 // list order.
			 int cindex = isDefnitionExists(definitionlist, record[idx_featureId].trim());
			 if (cindex==-1){ //doesn't exists
				 if (cdefinition!=null) definitionlist.add(cdefinition);				 
			 }else{//remove old one add new one
				 definitionlist.remove(cindex);
				 if(definitionlist!=null && (cdefinition !=null)){
				 definitionlist.add(cdefinition);
				 }
				 				 				}
			 				 
			 if (record[idx_featureType].equals("DATE")) {
				 // The parse only validates the JSON. Invalid text throws and skips the row, and
				 // the raw string is what gets kept.
				 if (!record[idx_option1].trim().equals("")) parser.parse(record[idx_option1]);
				 jsonstringdate=record[idx_option1];				 				 
			 }
			 if (record[idx_featureType].equals("WEATHER")) {
				 if (!record[idx_option1].trim().equals("")) parser.parse(record[idx_option1]);
				 jsonstringweather=record[idx_option1];				 				 
			 }
			 
			 // An empty style falls back to the default below, whose "areaCountedFrom" of "0"
			 // becomes the key in FeaturePlayer.createMapContainerToCount.
			 if (record[idx_featureType].equals(FEATURE_TYPE_COUNTDOWNTIMER)) {
				 jsonStrCountdownTimer = record[idx_option1].trim();
				 if(!jsonStrCountdownTimer.equals("")) {
					 frm.put(record[idx_featureId], (JSONObject)parser.parse(jsonStrCountdownTimer));
				 }
				 else {
					 // The fallback style, with the keys that FeaturePlayer and the countdown box read.
					 String defaultFormat = "{\"font-align\":\"Left\",\"color\":\"2B2B2B\",\"dateformat\":\"\",\"font\":\"Arial\",\"font-size\":\"12\",\"font-weight\":\"Normal\",\"timeformat\":\"ss\",\"areaCountedFrom\":\"0\"}";
					 frm.put(record[idx_featureId], (JSONObject)parser.parse(defaultFormat));					 
				 }
			 }
			 

				LoggingUtils.log("Get a feature from CSV: ID: " + record[idx_featureId] + ", Type: "
						+ record[idx_featureType] + ", containerID: " + record[idx_containerID] 
						+ ", cidx: " + cindex + ", format: " + record[idx_option1]);			 
				 
				 					
			 
			 } catch (Exception e) {
				 // A row that is short, or whose number or format does not parse, is skipped whole.
				 definitionlist.remove(cdefinition);
				 // Adds 2 because the header was removed and row numbers start at 1. For example,
				 // i = 0 is reported as row 2.
				 LoggingUtils.log(Level.SEVERE, "from feature definition builder: skipped row " + (i + 2) + " " + e.getMessage(), e);
			 }
		 } //end of records loop
				 		 
				//save new values	
		 				 
				 fdefinition.setDefinition(definitionlist);
					
					// Styles from the previous mapper act as fallbacks. A missing key makes
					// toString throw, and then both fallbacks are cleared, even if only one of
					// them was absent.
					String existWeatherJsonString="";
					String existDateJsonString="";
					if (fdefinition != null && fdefinition.getTextFormatMapper()!=null) {
						
						try{
							FieldFormatMapper formatm =fdefinition.getTextFormatMapper();
								
							existWeatherJsonString = formatm.get("option").toString();
							existDateJsonString=formatm.get("format").toString();
						
						}catch(Exception ex){
							existWeatherJsonString="";
							existDateJsonString="";
						}
														
				
					}
					 // Precedence: this CSV's DATE style, then the previously stored "format",
					 // then the built-in default.
					 if (!jsonstringdate.trim().equals("")) {
						 frm.put("format",(JSONObject)parser.parse(jsonstringdate));
					 }else{
					    if(existDateJsonString.trim().equals("")){
					    	frm.put("format",(JSONObject)parser.parse("{\"font-align\":\"Left\",\"color\":\"2B2B2B\",\"dateformat\":\"\",\"font\":\"Arial\",\"font-size\":\"12\"}"));
					    }				    
					    else{
					    	frm.put("format",(JSONObject)parser.parse(existDateJsonString));
					    }
					 }

					 // The weather "option" style follows the same three-step precedence as the
					 // date style.
					 if (!jsonstringweather.trim().equals("")) {
						 frm.put("option",(JSONObject)parser.parse(jsonstringweather));
					 }else{
					    if(existWeatherJsonString.trim().equals("")){
					    	frm.put("option",(JSONObject)parser.parse("{\"font-align\":\"Left\",\"color\":\"2B2B2B\",\"dateformat\":\"\",\"font\":\"Arial\",\"font-size\":\"12\"}"));
					    }				    
					    else{
					    	frm.put("option",(JSONObject)parser.parse(existWeatherJsonString));
					    }
					 }

					// Replaces the whole mapper, so countdown styles from the previous mapper are
					// not carried over unless this CSV supplies them again.
					fdefinition.setTextFormatMapper(frm);
		}catch(Exception e){
			LoggingUtils.log(Level.SEVERE,"from feature definition builder class method  .applySettingsToFeatureDefnition "+e.getMessage(), e);
		}
		
	}
/**
 * Returns the index of the first definition whose id equals the parsed ID, or -1. A non-numeric ID
 * is logged and also gives -1.
 */
private int isDefnitionExists(List<FeatureContainerDefinition> definitionlists,String ID){
	int index=-1;
	int featureId =0;
	try{
	  featureId =Integer.parseInt(ID);


	if (definitionlists!=null && definitionlists.size()>0){
	for(FeatureContainerDefinition def : definitionlists){
		if (def.getFeatureId()==featureId) {
			SysLogger.info("DEFINITION FOUND "+definitionlists.indexOf(def)+ ", ID: " + ID);
			index= definitionlists.indexOf(def);
			break;
		}
			
		}
	}
	}catch(Exception e){
		LoggingUtils.log(Level.SEVERE,"from feature definition builder class method  isDefnitionExists "+e.getMessage());
	}
	return index;
	
}

 /**
  * Builds the shared definition from the CSV, saves it to XML when one exists, and prints the
  * singleton.
  */
 public static void main(String[] args) {
	 FeatureDefinitionBuilder builder = new FeatureDefinitionBuilder();
	 FeatureDefinition t = builder.buildFromCSV();

	 if (t != null) {
		 t.printAll();
		 System.out.println("save csv to xml\n");
		 PlayerUtilities.saveObjectToXMLFile(Settings.FEATURE_DEF_XML, t);
	 }

	 t = FeatureDefinition.getInstance();
	 t.printAll();		 
 }

}
