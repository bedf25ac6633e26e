/*
 * Holds text that is shown directly instead of being loaded from a file, plus an optional JSON
 * object for formatting. Ids come from a static counter that starts at Integer.MIN_VALUE, so path
 * stays empty and there is no file to check.
 */
package model.contents;

import org.json.simple.JSONObject;

public class TextContent extends Content {
	private String text;
    /**
     * Both constructors share this counter: the first instance gets Integer.MIN_VALUE, the next
     * Integer.MIN_VALUE + 1, and so on.
     */
    private static int nextId = Integer.MIN_VALUE;
    private JSONObject format;
    
	public TextContent(String text){
        super(nextId++, ContentType.TEXT, "", false, 0);
        this.text = text;
    }
	public TextContent(String text, ContentType type){
        super(nextId++, type, "", false, 0);
        this.text = text;
    }
    
    /**
     * Always true, because this content has no local file that getLocalPath could point to.
     */
    @Override
    public boolean isValidContent() {
        return true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public void setFormat(JSONObject format) {
    	this.format = format;
    }
    public JSONObject getFormat() {
    	return format;
    }
	
}
