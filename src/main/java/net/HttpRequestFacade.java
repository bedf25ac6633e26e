/*
 * Static helpers that report player events to the update endpoint: finished updates, content
 * confirmations, failed downloads, exceptions, image conversion requests and arbitrary key/value
 * data. Most build a form body from HttpPostConnector.getBoxToken() plus a reqtype and other
 * pairs, then call post(). postUpdateComplete and postPlayerException run that on a new named
 * thread, while the others block the caller. Free-text values are URL-encoded as UTF-8 before
 * being appended; numeric ids and the token are appended as they are. Most helpers catch and log
 * their own errors instead of throwing.
 */
package net;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.logging.Level;

import model.Preference;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

/**
 * Utility class to perform HTTP POST requests to WebTool server
 */
public class HttpRequestFacade {

    /**
     * Returns at once; the post runs on a new thread named postUpdateComplete, so its outcome and
     * errors never reach the caller.
     */
    public static void postUpdateComplete(){
        final String classMethod = "HttpRequestFacade .postUpdateComplete()";
        LoggingUtils.logStart(classMethod);
        Thread postcomplete=new Thread(new Runnable(){	
			@Override
			public void run() {
		        try{
		            HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=completeupdate");
		            c.post();
		        }catch(MalformedURLException ex){
		            LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		            ex.printStackTrace();
		       } catch (Exception ex) {
		    	   LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		       }				
			}
        });
        postcomplete.setName("postUpdateComplete");
        postcomplete.start();
    }
    
    
    /**
     * Blocking form of postUpdateComplete, for callers that need the request finished before they
     * go on.
     */
    public static void postUpdateCompleteBlock(){
        final String classMethod = "HttpRequestFacade .postUpdateComplete()";
        LoggingUtils.logStart(classMethod);
 
        try{
            HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"),HttpPostConnector.getBoxToken() + "&reqtype=completeupdate");
            c.post();
        }catch(MalformedURLException ex){
            LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
            ex.printStackTrace();
       } catch (Exception ex) {
    	   LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
       }				
    }

    
    /**
     * jsonparameter is URL-encoded as UTF-8 so that &, = and braces in the JSON survive form
     * decoding; a null argument makes encode throw, and that error is only logged.
     */
    public static void postContentUpdateConfirmation(String jsonparameter){
        final String classMethod = "HttpRequestFacade .postContentUpdateConfirmation()";
        LoggingUtils.logStart(classMethod);
        try{
            HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=ContentUpdateConfirmation&jsonparameter=" + URLEncoder.encode(jsonparameter, "UTF-8"));
            c.post();
        }catch(MalformedURLException ex){
            LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
            ex.printStackTrace();
       } catch (Exception ex) {
    	   LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
       }				
    }
    
    /**
     * Logs the raw JSON as a warning, then sends it encoded the same way as
     * postContentUpdateConfirmation.
     */
    public static void failedImageDownload(String jsonparameter){
        final String classMethod = "HttpRequestFacade .failedimagedownload()";
        LoggingUtils.logStart(classMethod);
        SysLogger.warn("failedImageDownload jsonparameter: "+jsonparameter);
        try{
            HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=failedimagedownload&jsonparameter=" + URLEncoder.encode(jsonparameter, "UTF-8"));
            c.post();
        }catch(MalformedURLException ex){
            LoggingUtils.log(Level.SEVERE, "Error in failedimagedownload " + classMethod, ex);
            ex.printStackTrace();
       } catch (Exception ex) {
    	   LoggingUtils.log(Level.SEVERE, "Error in failedimagedownload " + classMethod, ex);
       }				
    }
    
	/**
	 * Helper to perform post request to server to notify player unexpected exceptions
	 */
	private static void postPlayerExceptionHelper(final String level, final String message, final String LogTitle){
		
		// Encodes message, level and LogTitle separately so each arrives as its own form field;
		// runs on the thread that postPlayerException starts.
		final String classMethod = "HttpRequestFacade .postPlayerException()";
		LoggingUtils.logStart(classMethod );
        
        try{
            HttpPostConnector c  = new  HttpPostConnector(
            		new URL("https://www.webtool.example/webtool/playerupdate.php"), 
            		HttpPostConnector.getBoxToken() + "&reqtype=playerException&message="+ URLEncoder.encode(message, "UTF-8") + "&level=" + URLEncoder.encode(level, "UTF-8") + "&LogTitle=" + URLEncoder.encode(LogTitle, "UTF-8") );
            c.post();
        }catch(MalformedURLException ex){
            LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
       } catch (Exception ex) {
    	   LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
       }	
	}
	
	/**
	 * Sends nothing when there is no network or the box id is zero; otherwise posts on a thread
	 * named postPlayerException, so the caller is not delayed.
	 */
	public static void postPlayerException(final String level, final String message, final String LogTitle){
		
		if(!PlayerUtilities.hasNetworkConnection()) {
			LoggingUtils.log(Level.SEVERE,"NO Network Connection, Can not send exception");
			return ;
		}
		
		// A zero box id returns silently, without the log line that the no-network case writes.
		if(Preference.getInstance().getBoxID().intValue()==0) return;

		   Thread peThread=new Thread(new Runnable(){	
				@Override
				public void run() {
					postPlayerExceptionHelper(level, message, LogTitle);
				}
		    });
		   peThread.setName("postPlayerException");
		   peThread.start();
	}
	
	 /**
	  * Posts reqtype productionRequestForImage with message and ImageName URL-encoded; the url
	  * string built first is only printed, with its values left unencoded.
	  */
	 public static void PostToConvertImageProductionRequest(String ImageName,String message){
		 final String classMethod = "HttpRequestFacade .PostToConvertImage()";
	        LoggingUtils.logStart(classMethod);

    	 String url = 	"https://www.webtool.example/webtool/playerupdate.php?"	+HttpPostConnector.getBoxToken() + "&message="+ message + "&ImageName=" + ImageName; 
    	 
    	 System.out.println(url);
    	 
    	 try{
    		 HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), 
    				 HttpPostConnector.getBoxToken() + "&reqtype=productionRequestForImage&message="+ URLEncoder.encode(message, "UTF-8") + "&ImageName=" + URLEncoder.encode(ImageName, "UTF-8")); 
    		 c.post();
    	   }catch(MalformedURLException ex){
    		  ex.printStackTrace();
			  LoggingUtils.log(Level.SEVERE, "Error in HttpRequestFacade .PostToConvertImage()", ex);
		   } catch (Exception ex) {
			   LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete HttpRequestFacade .PostToConvertImage()", ex);
		   }
	    }
	 
	 /**
	  * Same request as HttpRequest.resendContent, but it also logs the call and prints the
	  * endpoint and body to standard output first.
	  */
	 public static void resendContent() {
		 final String classMethod = "HttpRequestFacade .resendContent()";

		 LoggingUtils.logStart(classMethod);
		 LoggingUtils.log("Resend Content From Player");


		 // Ask the server to resend content
		 try {

			 System.out.println(new StringBuilder().append("https://www.webtool.example/webtool/playerupdate.php").append(HttpPostConnector.getBoxToken()).append("&reqtype=resendcontent").toString());

			 HttpPostConnector c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=resendcontent");
			 c.post();
		 } catch (MalformedURLException ex) {
			 LoggingUtils.log(Level.SEVERE, "Error in resendContent "+classMethod, ex);
			 ex.printStackTrace();
		 } catch (Exception ex) {
			 LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete "+classMethod, ex);
		 }
	 }
	 
	 /**
	  * imageID is appended as its decimal string after reqtype convertimage, so no encoding is
	  * needed; for example, 42 gives &image_id=42.
	  */
	 public static void PostToConvertImage(int imageID){

		 final String classMethod = "HttpRequestFacade .sendInvalidImageNotification()";
		 LoggingUtils.logStart(classMethod);
		 try {			

			 System.out.println(HttpPostConnector.getBoxToken() + "&reqtype=convertimage&image_id=" + imageID );

			 HttpPostConnector c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=convertimage&image_id=" + imageID );
			 c.post();
		 } catch (MalformedURLException ex) {
			 LoggingUtils.log(Level.SEVERE, "Error in sendInvalidImageNotification "+classMethod, ex);
			 ex.printStackTrace();
		 } catch (Exception ex) {
			 LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete "+classMethod, ex);
		 }
	 }
    
    /**
     * Returns the endpoint URL, or null if building it throws.
     */
    public static URL getWebtoolURL(){
        final String classMethod = "HttpRequestFacade .getWebtoolURL()";
        LoggingUtils.logStart(classMethod);
    	try {
    		return  new URL("https://www.webtool.example/webtool/playerupdate.php");
    	} catch (MalformedURLException e) {
    		LoggingUtils.log(Level.SEVERE, "Error in getWebtoolURL "+classMethod, e);
    		e.printStackTrace();
    	}catch (Exception ex) {
    		LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete "+classMethod, ex);
    	}
    	
    	return null;
    }

    /**
     * Turns each map entry into &key=value, in the map's iteration order, with the value
     * URL-encoded and the key used as is, and appends these to the box token. No reqtype is added
     * here, so the caller must supply one as an entry. An entry whose encoding throws, including a
     * null value, is left out; for example, {a="x y"} adds &a=x+y.
     */
    public static void sendToPlayerUpdatePage(Map<String,String> data){
        final String classMethod = "HttpRequestFacade .sendToPlayerUpdatePage()";
        LoggingUtils.logStart(classMethod);
    	StringBuilder sb = new StringBuilder();
    	for(String key: data.keySet()) {
    		try {
				sb.append(new StringBuilder().append("&").append(key).append("=").append(URLEncoder.encode(data.get(key),"UTF8")).toString());
			} catch (UnsupportedEncodingException e) {
				LoggingUtils.log(Level.SEVERE, "Error in sendToPlayerUpdatePage "+classMethod, e);
				e.printStackTrace();
			}catch (Exception ex) {
	    		LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete "+classMethod, ex );
    		}
    	}
        HttpPostConnector c = null;
        try {
			 c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + sb.toString());
		} catch (MalformedURLException e) {
			LoggingUtils.log(Level.SEVERE, "Error in sendToPlayerUpdatePage "+classMethod, e);
			e.printStackTrace();
		}catch (Exception ex) {
    		LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete "+classMethod, ex);
    	}
        c.post();
    }
    
    public static void main(String[] args) {
	}
}
