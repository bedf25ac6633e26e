/*
 * Reads content rows from a CSV file into Content objects, then works out each item's remote
 * download URL and local file path. getContentListFromCSVFile matches each cell to its column by
 * header name. ContentType supplies the directory that getLocalPath and getScheduleLinkContentPath
 * put in front of the file name taken from path. Calling setHasUpdate(true) also hands the object
 * to DownloadQueue, so flagging an update schedules a download.
 */
package model.contents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.HttpRequestFacade;

import threads.DownloadQueue;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.content.ContentBox;

public class Content{
    private int id;
    private ContentType type;
    private String path;
    private boolean hasUpdate;
    private int server;
    /**
     * These three fields are transient, so Java serialization skips them; after deserialization
     * they hold the defaults false and null.
     */
    private transient boolean ifRepeatedVideo=false;
    private transient ContentBox cb=null;
	private transient boolean isFirstTime = false;


	public boolean isFirstTime() {
		return isFirstTime;
	}
	public void setFirstTime(boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}
    public ContentBox getCb() {
        return cb;
    }
    public void setCb(ContentBox cb) {
        this.cb = cb;
    }
    public boolean isIfRepeatedVideo() {
        return ifRepeatedVideo;
    }
    public void setIfRepeatedVideo(boolean ifRepeatedVideo) {
        this.ifRepeatedVideo = ifRepeatedVideo;
    }
    public Content(int id, ContentType type, String path, boolean hasUpdate,int server) {
        super();
        this.id = id;
        this.type = type;
        this.path = path;
        this.hasUpdate = hasUpdate;
        this.server=server;
    }

    /**
     * Returns a list of the rows that could be turned into Content, in file order. Cells are
     * matched to columns by exact, case-sensitive header name, so column order in the file does
     * not matter but header spelling does.
     */
    public static List<Content> getContentListFromCSVFile(String fileName,boolean offline){
        List<Content> contentList = new ArrayList<Content>();
        
        // A missing file gives an empty list, not null.
        if(!(new File(fileName)).exists()){
            return contentList;
        }
        List<String[]> csvData = PlayerUtilities.getArrayFromCSVFile(fileName);

        // The header row is removed here so that every remaining row is data. Row numbers in the
        // warnings add 2 to the index: one for the header and one to count from 1, so k=0 is
        // reported as row 2. An empty file gives an empty list.
        if(csvData.isEmpty()){
            return contentList;
        }
        String[] fields = csvData.remove(0);

        for(int k = 0 ;  k < csvData.size(); k++) {
            String[] contentData = csvData.get(k);

                // Each row starts from these defaults, and a column that is absent leaves its
                // default in place; for example, a row without content_type stays OTHER and one
                // without server stays 0.
                int id = 0;
                ContentType type = ContentType.OTHER;
                String path = "";
                boolean hasUpdate = false;
                int server=0;
                //-- safety checks
                boolean isValidContent = false;
    			for(int i = 0 ; i < fields.length; i++) {
                    try {
                        // A row shorter than the header logs a warning for each missing column,
                        // using the same row numbering as above, and keeps that column's default.
                        if(i >= contentData.length ){
                            String fieldName = (fields[i] != null) ? fields[i] : "unknown";
                            SysLogger.warn("CSV Format Warning [Row " + (k + 2) + "]: Missing value for column '" + fieldName + "'");
                            continue;
                        }
            			String field = fields[i];
            			if(field.equals("content_id")){
            				id = Integer.parseInt(contentData[i]);
                            isValidContent = true;
                        }else if(field.equals("content_type")){
                            type = ContentType.getContentType(contentData[i]);
                        }else if(field.equals("content")){
                            path = contentData[i];
                        }else if(field.equals("has_update")){
                        	// In offline mode has_update is always false, so no download is
                        	// flagged from the file; otherwise only the exact string "1" counts as
                        	// true.
                        	if(offline){
                        		hasUpdate = false;
                        	}else{
                        		hasUpdate = contentData[i].equals("1") ? true : false;
                        	}
                        }else if(field.equals("server")){
                            server=Integer.parseInt(contentData[i]);
                        }
                        else{
                            // Columns with an unknown header are only reported on standard error;
                            // the row itself is still processed.
                            System.err.println("invalid content field: "+field);
                        }
            		}catch(NumberFormatException ex){
                        isValidContent = false;
                        System.out.println("invalid data format from source file.");
                        String classMethod = "model.contents "+ ".getContentListFromCSVFile()";
                        LoggingUtils.logStart(classMethod);
                        LoggingUtils.log(Level.SEVERE, ex.getMessage() + " invalid data format from source file." + classMethod, ex);
                        HttpRequestFacade.postPlayerException("Critical",  ex.getMessage()+"\ninvalid data format from source file.\n" + classMethod, "exception");

                    }catch(ArrayIndexOutOfBoundsException ax){
                        String classMethod = "model.contents "+ ".getContentListFromCSVFile()";
                        LoggingUtils.logStart(classMethod);
                        LoggingUtils.log(Level.SEVERE, ax.getMessage() + classMethod, ax);
                        HttpRequestFacade.postPlayerException("Critical",  ax.getMessage()+"\n" + classMethod,"exception");
                    }catch(NullPointerException nu){
                        String classMethod = "model.contents "+ ".getContentListFromCSVFile()";
                        LoggingUtils.logStart(classMethod);
                        LoggingUtils.log(Level.SEVERE, nu.getMessage() + classMethod, nu);
                        HttpRequestFacade.postPlayerException("Critical",  nu.getMessage()+"\n" + classMethod,"exception");
                    }
    			}
                // This log line appears for every row, including rows dropped just below.
                SysLogger.info("[Content] id: " + id + ", path: " + path + ", hasUpdate: " + hasUpdate);
                // A row is kept only when content_id parsed; an unrecognised content_type still
                // passes, as OTHER.
                if(isValidContent && type != null){
                    Content c = new Content(id, type, path, hasUpdate,server);
                    contentList.add(c);
                }else{
                    System.err.println("can't create this content");
                }
        }

        return contentList;


    }
    
    

    public boolean hasUpdate() {
        return hasUpdate;
    }

    /**
     * Synchronized on this object. Each call with true passes this object to
     * DownloadQueue.addTaskToDownloadQueue, while false only clears the flag.
     */
    public synchronized void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        if(hasUpdate()) {
            DownloadQueue.addTaskToDownloadQueue(this);
        }
    }



    public int getId() {
        return id;
    }

    public ContentType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getServer() {
        return server;
    }

    @Override
    public String toString(){
        // Gives, for example, "IMAGE(5): media/a.jpg" for an image with id 5 and path media/a.jpg.
        return String.format("%s(%s): %s", this.type.toString(), this.getId(), this.getPath()); 
    }
    /**
     * Builds the download URL from the server code. Code 0 uses the box's remote image directory
     * and codes 1, 2 and 100 use fixed hosts. Code 101 returns path unchanged, for rows whose
     * content already holds a full URL. Any other code, such as 7, falls back to the host used for
     * code 1.
     */
    public String getRemotePath(){
        String path=null;
        switch (getServer()) {
            case 0:  path= PlayerUtilities.getRemoteImageDirectoryForCurrentBox()+getPath();
                     break;
            case 1:  path= "https://www.content-host-a.example/"+getPath();
            		break;
            case 2:  path= "https://www.content-host-b.example/"+getPath();
            		 break;
            case 100: path= "https://192.168.0.206/"+getPath();
                     break;
            case 101: path= getPath();
                      break;
            default: path= "https://www.content-host-a.example/"+getPath();;
                     break;
        }
        return path;

    }
    /**
     * Keeps only the file name from path and joins it to the type's directory. Example: IMAGE with
     * path media/img/a.jpg gives Settings.IMAGE_DIRECTORY plus "a.jpg". Types whose directory is
     * "" give just the file name.
     */
    public String getLocalPath(){
        File f = new File(path);
        return (type.getPath() + f.getName());
    }
    
    public String getScheduleLinkContentPath(){
        File f = new File(path);
        return (type.getScheduleLinkContentPath() + f.getName());
    }
    
    public void setLocalPath(String newPath){
    	path = newPath;
    }
    public String getLocalhtmlPath(){
         if (path.contains("http://")  ||  path.contains("https://")){
         return path;
        }else{
        File f = new File(path);
        return (type.getPath() + f.getName());
        }
    }
    /**
     * True only for a type other than OTHER whose local file exists on disk.
     */
    public boolean isValidContent() {
        if(this.type != ContentType.OTHER && new File(this.getLocalPath()).exists())
            return true;
        return false;
    }

    /**
     * Removes the file at getLocalPath, ignoring the boolean result of File.delete.
     */
    public void delete(){
        File contentFile = new File(getLocalPath());
        if(contentFile.exists()){
            contentFile.delete();
        }else{
            System.out.println("FOR DELETING --- File not exists");
        }
    }
}
