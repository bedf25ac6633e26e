/*
 * Lists the kinds of content a player item can be and maps each kind to a local directory.
 * getContentType turns a type string from the CSV into a constant. getPath and
 * getScheduleLinkContentPath give the directory prefix that Content joins with a file name.
 */
package model.contents;

import images.GetDefualtImage;

import model.Settings;

public enum ContentType{
	IMAGE, TEXT, VIDEO, HTML, TABLE, MIXED, GIF,OTHER,REALESTATE_LISTING,WEATHER,BROWSER,DIMAGE,COUNTDOWNTEXT;
	
    /**
     * Compares case-insensitively against the constant names, so "image" and "IMAGE" both give
     * IMAGE. Any string not listed, including "mixed", gives OTHER, and a null argument throws
     * NullPointerException.
     */
    public static ContentType getContentType(String content){
        if(content.equalsIgnoreCase(IMAGE.toString()))
            return IMAGE;
        
        if(content.equalsIgnoreCase(DIMAGE.toString())){
        	return DIMAGE ;
        }
        
        if(content.equalsIgnoreCase(WEATHER.toString())){
        	return WEATHER;
        }
        if(content.equalsIgnoreCase(TEXT.toString()))
            return TEXT;
        
        if(content.equalsIgnoreCase(VIDEO.toString()))
            return VIDEO;
        
        if(content.equalsIgnoreCase(HTML.toString()))
            return HTML;
        if(content.equalsIgnoreCase(COUNTDOWNTEXT.toString()))
            return COUNTDOWNTEXT;
        
        if(content.equalsIgnoreCase(TABLE.toString()))
            return TABLE;
        
        if(content.equalsIgnoreCase(GIF.toString()))
            return GIF;
        
        if(content.equalsIgnoreCase(BROWSER.toString()))
            return BROWSER;
        if(content.equalsIgnoreCase(REALESTATE_LISTING.toString()))
            return REALESTATE_LISTING;
        
        return OTHER;
    }
    /**
     * IMAGE and GIF share the image directory, and BROWSER and HTML share the HTML directory.
     * DIMAGE asks GetDefualtImage on every call, and every other type gives "".
     */
    public String getPath() {
        if(this == IMAGE || this == GIF)
            return Settings.IMAGE_DIRECTORY;
        
        if(this == VIDEO)
            return Settings.VIDEO_DIRECTORY;
        
        if(this == BROWSER)
        	return Settings.HTML_DIRECTORY;
        
        if(this == HTML)
            return Settings.HTML_DIRECTORY;
        
        if(this == DIMAGE){
        	return new GetDefualtImage().getImagePath();
        }
        return "";
    }
    
    /**
     * Uses the same grouping as getPath but returns the link directories; DIMAGE and every
     * remaining type give "".
     */
    public String getScheduleLinkContentPath() {
        if(this == IMAGE || this == GIF)
            return Settings.LINK_IMAGE_DIRECTORY;
        
        if(this == VIDEO)
            return Settings.LINK_VIDEO_DIRECTORY;
        
        if(this == BROWSER)
        	return Settings.LINK_HTML_DIRECTORY;
        
        if(this == HTML)
            return Settings.LINK_HTML_DIRECTORY;
        
        if(this == DIMAGE){
        	return "";
        }
        return "";
    }
    
    
    
}
