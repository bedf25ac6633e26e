/*
 * Sends one form-encoded POST and keeps the response body for later reading through getResult.
 * post() first checks the update-check preference and network availability, then loops: each pass
 * opens a fresh connection with automatic redirects off and writes data. A 200 response has its
 * body read into result; an accepted redirect replaces url and runs the loop again, with at most
 * five requests in all. Failures are logged rather than thrown, and post() reports true only once
 * a 200 body has been read.
 */
package net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;

import model.Preference;
import model.Settings;

import util.PlayerUtilities;
import util.SysLogger;

/**
 * Connector class to send HTTP POST request
 */
public class HttpPostConnector {
    /**
     * Body of the most recent 200 response; null until a post succeeds.
     */
    private String result = null;
    /**
     * Target of the next request; following a redirect overwrites it, so afterwards it no longer
     * holds the URL given to the constructor.
     */
    private URL url = null;
    /**
     * Written unchanged as the request body, so encoding any values is the caller's job.
     */
    private String data;
    private boolean dmbunoapp = true;
    private static final String className = HttpPostConnector.class.getName();

    /**
     * Both timeouts are in milliseconds: 10 s to connect, and 15 s to wait on each read.
     */
    public static final int TIMEOUT_CNN = 10000;
    private static final int TIMEOUT_READ = 15000;

    /**
     * Builds the form prefix that the request helpers share: box id, a fixed requestFrom pair and
     * the update token, joined with & and not URL-encoded, so callers append further &key=value
     * pairs directly.
     */
    public static String getBoxToken() {
    	return new StringBuilder()
    			.append("menuboxid=").append(Preference.getInstance().getBoxID())
		    	.append("&requestFrom=unoappplayer")
			    .append("&updatetoken=").append(Settings.UPDATE_CHECKER_URL_TOKEN).toString();
    }
    
    /**
     * Same prefix as getBoxToken, but without the requestFrom pair.
     */
    public static String getBoxTokenForAutoUpdate() {
    	return new StringBuilder()
    			.append("menuboxid=").append(Preference.getInstance().getBoxID())
			    .append("&updatetoken=").append(Settings.UPDATE_CHECKER_URL_TOKEN).toString();
    }

    public HttpPostConnector(URL url, String data){
        this.url = url;
        this.data = data;
    }

    /**
     * Returns false without sending anything when update checks are off in preferences or there is
     * no network connection.
     */
    public boolean post() {

    	if(!Preference.getInstance().isCheckUpdates()){
    		SysLogger.info("post: checking update disabled");
    		return false;
    	}
    	
    	if(!PlayerUtilities.hasNetworkConnection()){
    		return false;
    	}
    	
    	// Logs url?data as one string for reading only; the request itself carries data in its
    	// body.
    	SysLogger.info(new StringBuilder().append("[").append(Calendar.getInstance().getTime()).append("] POST: ").append(url).append("?").append(data).toString());

    	boolean posted = false;
    	// Counts followed redirects; the loop stops once this reaches five.
    	int redirectCount = 0;
    	boolean redirect = false;
    	
    	do {
    		// reset flag
    		redirect = false;
    			
	        HttpURLConnection conn = null;
	        OutputStreamWriter wr = null;
	        BufferedReader rd = null;
		    try {
		        conn = (HttpURLConnection)url.openConnection();
		        conn.setDoOutput(true);
		        // Redirects are handled by hand so that each hop can be checked by
		        // isPermittedRedirect and the body posted again to the new target.
		        conn.setInstanceFollowRedirects(false);
		        conn.setConnectTimeout(TIMEOUT_CNN);
		        conn.setReadTimeout(TIMEOUT_READ);
		        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.0.0 Safari/537.36");
		        
		        // With doOutput set, HttpURLConnection sends the request as POST and opens the
		        // connection here.
		        wr = new OutputStreamWriter(conn.getOutputStream()); 
		        try {
		            wr.write(data);
		            wr.flush();
		
		            // Get the response
			        int status = conn.getResponseCode();
			        if(status == HttpURLConnection.HTTP_OK){
			            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			            StringBuilder sb = new StringBuilder();
			            String line;
			            // readLine strips line terminators, so a multi-line body is stored as one
			            // joined line.
			            while ((line = rd.readLine()) != null) {
			                sb.append(line);
			            }
			            result = sb.toString();
			            posted = true;
			            SysLogger.info(new StringBuilder().append("POST: 200OK ").append(result).toString());
			        } else if (status == HttpURLConnection.HTTP_MOVED_TEMP
			            || status == HttpURLConnection.HTTP_MOVED_PERM
			            || status == HttpURLConnection.HTTP_SEE_OTHER
			            || status == 307
			            || status == 308) {
			        	  
			            String newUrl = conn.getHeaderField("Location");
			            if (newUrl != null) {
			            	SysLogger.info(new StringBuilder().append("POST: ").append(status).append(" Redirected to ").append(newUrl).toString());
			                // Resolves a relative Location against the current URL; for example, a
			                // path-only value keeps the current protocol and host.
			                URL target = new URL(url, newUrl);
			                // A refused redirect returns false, because posted is still false at
			                // this point, and nothing is sent to the new target.
			                if (!isPermittedRedirect(url, target)) {
			                	SysLogger.warn(new StringBuilder().append("POST: ").append(status).append(" Redirect to ").append(target).append(" not followed").toString(), null);
			                	return posted;
			                }
			                url = target;
			                // The new host is resolved only to log its address; if that fails, the
			                // error is logged and the redirect still goes ahead.
			                try {
			                    String host = url.getHost();
			                    InetAddress inetAddress = InetAddress.getByName(host);
			                    String ip = inetAddress.getHostAddress();
			                    SysLogger.info(new StringBuilder().append("Resolved Host: ").append(host).append(" -> IP: ").append(ip).toString());
			                } catch (Exception e) {
			                    SysLogger.err(new StringBuilder().append("Failed to resolve IP for URL: ").append(url).toString(), e);
			                }
			                // Closes any body sent with the 3xx response before the finally block
			                // drops the connection.
			                if (conn.getErrorStream() != null) {
			                    conn.getErrorStream().close();
			                }
			                redirect = true;
			                redirectCount++;
			            } else {
			            	SysLogger.info(new StringBuilder().append("POST: ").append(status).append(" Redirect missing Location header").toString());
			            }
			        } else {
			        	SysLogger.info(new StringBuilder().append("POST: ").append(status).append(" (").append(conn.getResponseMessage()).append(")").toString());
			        }
		        } finally {
		            if(rd != null){
		                rd.close();
		            }
		            if(wr != null){
		                wr.close();
		            }
		        }
		    } catch (UnknownHostException e) {
		  	    SysLogger.warn(new StringBuilder().append("UnknownHostException: ").append(url.toString()).toString(), e);
		  	    return posted;
		    } catch (ConnectException e) {
		  	    SysLogger.warn(new StringBuilder().append("ConnectException: ").append(url.toString()).toString(), e);
		  	    return posted;
		    } catch (SocketTimeoutException e) {
		  	    SysLogger.warn(new StringBuilder().append("SocketTimeoutException: ").append(url.toString()).toString(), e);
		  	    return posted;
		    } catch (IOException e) {
		  	    SysLogger.warn(new StringBuilder().append("IOException: ").append(url.toString()).toString(), e);
		  	    return posted;
	        } catch(Exception e){
		  	    SysLogger.warn(new StringBuilder().append("Exception: ").append(url.toString()).toString(), e);
		  	    return posted;
	        } catch(Error er){
		  	    SysLogger.err(new StringBuilder().append("Error ").append(url.toString()).toString(), er);
		  	    return posted;
	        } finally {
		        if (conn != null) {
		            conn.disconnect();
		        }
	        }
    	} while (redirect && redirectCount < 5);
        return posted;
    }

    /**
     * Returns null until a post reads a 200 response; after that it holds the body of the latest
     * such response.
     */
    synchronized public String getResult(){
        return result;
    }

    /**
     * Allows a redirect only to the same host, compared case-insensitively, and only if the
     * protocol stays the same or becomes https. For example, http to https on the same host
     * passes, while https to http or a different host fails; a null source host always refuses.
     */
    private static boolean isPermittedRedirect(URL from, URL to) {
        if (from.getHost() == null || !from.getHost().equalsIgnoreCase(to.getHost())) {
            return false;
        }
        return to.getProtocol().equalsIgnoreCase(from.getProtocol())
                || "https".equalsIgnoreCase(to.getProtocol());
    }

}
