/*
 * Plays a feature by pushing content into display containers: play walks the container-to-content
 * map given at construction and hands each non-null content to its container. The c field is held
 * apart from that map, and play never reads it. The main method prints the number of weather
 * items, then each minimum temperature with a running counter.
 */
package model.feature;

import java.util.Collection;
import java.util.Map;

import model.Container;
import model.Playable;
import model.contents.Content;

import util.SysLogger;

public class FeatureRecord implements Playable {

  private Map <Container, Content> contentMap;
  private Container c;
 
	
	
	
    public Container getC() {
		return c;
	}

	public void setC(Container c) {
		this.c = c;
	}

	public  FeatureRecord(Map <Container, Content> map) {
		this.contentMap = map;
	}

    /**
     * Returns true in every case, since a null map or a failing container is only logged inside
     * layoutAreas.
     */
    @Override
    public boolean play() {
        layoutAreas();
        return true;
    }

    private void layoutAreas() {
        try {
            if (contentMap == null) {
                return;
            }
            for (Container c : contentMap.keySet()) {
                Content content = contentMap.get(c);
                if (content != null) {
                    SysLogger.info("Playing feature content: " + contentMap.get(c) + " @ " + c);
                    c.setContent (content);
                }
            }
        } catch (Exception e) {
            // An exception from one container ends the loop, so containers later in the map's
            // iteration order receive nothing.
            SysLogger.warn("Error in layout areas", e);
        }
        
       
        
    }

	public static void main(String[] args) {
		WeatherItems weatherItems=WeatherItems.getInstance();
		Map<Integer,WeatherItems> list=weatherItems.getWeatherItemsList(); 
		Collection<Integer>keys=list.keySet();
		int recordCount = keys.size();
		System.out.println(recordCount);
		int i=1;
		
		for(int key : keys){
			System.out.println(list.get(key).getMinTemp());
			System.out.println(" I = "+i);
			i++;
		}

	}
}
