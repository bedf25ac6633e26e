package model.inventory;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Keeps the format (a JSON object) of each field, by field name.
 */
public class FieldFormatMapper {

    /**
     * A HashMap, so one null field name is a valid key; callers on several threads have to
     * synchronize themselves.
     */
    private Map<String, JSONObject> map;

    public FieldFormatMapper() {
        map = new HashMap<String, JSONObject>();
    }

    /**
     * A second call with the same field name replaces the format.
     */
    public void put(String fieldName, JSONObject format) {
        map.put(fieldName, format);
    }

    /**
     * Unmapped names yield null.
     */
    public JSONObject get(String fieldName) {
        return map.get(fieldName);
    }

    /**
     * Removing a name that has no format does nothing.
     */
    public void removeMapping(String fieldName) {
        map.remove(fieldName);
    }

    public int size() {
        return map.size();
    }
}
