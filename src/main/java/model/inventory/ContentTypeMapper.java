/*
 * Maps display container ids to the content type shown there and the source field name. It uses
 * two maps that put and removeMapping always update together under the same id. A lookup for an
 * unmapped id falls back to ContentType.OTHER instead of null.
 */
package model.inventory;

import java.util.HashMap;
import java.util.Map;

import model.contents.ContentType;

public class ContentTypeMapper {

    private Map<Integer, ContentType> map;
    private Map<Integer, String> containerMap;

    public ContentTypeMapper() {
        map = new HashMap<Integer, ContentType>();
        containerMap = new HashMap<Integer, String>();

    }

    /**
     * A second put for the same id replaces both entries; for example, put("price", TEXT, 3) then
     * put("photo", IMAGE, 3) leaves id 3 as IMAGE from "photo".
     */
    public void put(String fieldName, ContentType type, Integer containerId) {
        map.put(containerId, type);
        containerMap.put(containerId, fieldName);
    }

    public ContentType get(int containerId) {
        if (map.containsKey(containerId)) {
            return map.get(containerId);
        } else {
            return ContentType.OTHER;
        }
    }

    public void removeMapping(int containerId) {
        map.remove(containerId);
        containerMap.remove(containerId);
    }

    /**
     * Names come back in hash order, and a name mapped to several ids appears once per id.
     */
    public String[] getFieldNames() {
        return containerMap.values().toArray(new String[0]);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Integer key : map.keySet()) {
            sb.append("container: " + key + ", type: " + map.get(key) + ", field: " + containerMap.get(key)).append("\n");
        }
        return sb.toString();
    }
    
    public Integer[] getContainerIds() {
    	Integer[] arr = new Integer[containerMap.size()];
    	int index = 0;
    	for (Integer containerID : containerMap.keySet()) {
    		arr[index] = containerID;
    		index++;
    	}
    	return arr;
    }

	public String getFieldName(Integer containerID) {
		return containerMap.get(containerID);
	}

}
