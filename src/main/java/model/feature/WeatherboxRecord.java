/*
 * Feature record for the weather box; it plays exactly as FeatureRecord does.
 */
package model.feature;

import java.util.Map;

import model.Container;
import model.contents.Content;

public class WeatherboxRecord extends FeatureRecord {
	
    public WeatherboxRecord(Map <Container, Content> map) {
		super(map);
	}


	

}
