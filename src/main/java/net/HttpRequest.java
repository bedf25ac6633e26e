/*
 * Static helpers that each send one notification to the update endpoint. Each builds an
 * HttpPostConnector from the box token plus a reqtype pair and calls post() on the caller's
 * thread. The result of post() is ignored and exceptions are logged rather than thrown, so callers
 * learn nothing about whether the request was delivered.
 */
package net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import util.LoggingUtils;

/**
 * Sends notifications to the WebTool server via HTTP POST.
 */
public class HttpRequest {
	/**
	 * Reports a finished update with reqtype completeupdate; blocks for the whole post, which can
	 * include several redirect hops and both timeouts.
	 */
	public static void postUpdateComplete() {
		final String classMethod = "HttpRequest .postUpdateComplete()";
		LoggingUtils.logStart(classMethod);
		try {
			HttpPostConnector c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=completeupdate");
			c.post();
		} catch (MalformedURLException ex) {
			LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		}
	}
	/**
	 * Same request as postUpdateComplete except for reqtype resendcontent.
	 */
	public static void resendContent() {
		final String classMethod = "HttpRequest .resendContent()";
		LoggingUtils.logStart(classMethod);

		// Ask the server to resend content
		try {
			HttpPostConnector c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"), HttpPostConnector.getBoxToken() + "&reqtype=resendcontent");
			c.post();
		} catch (MalformedURLException ex) {
			LoggingUtils.log(Level.SEVERE, ex.getMessage()+classMethod, ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		}
	}

	/**
	 * Returns the endpoint URL, or null if building it throws, so callers must handle null.
	 */
	public static URL getWebtoolURL() {
		final String classMethod = "HttpRequest .getWebtoolURL()";
		LoggingUtils.logStart(classMethod);
		try {
			return new URL("https://www.webtool.example/webtool/playerupdate.php");
		} catch (MalformedURLException e) {
			LoggingUtils.log(Level.SEVERE, e.getMessage()+classMethod, e);
			e.printStackTrace();
		}catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		}
		return null;
	}

	/**
	 * Sends reqtype sendLog with only the box token in the body.
	 */
	public static void sendLogNotification(String string) {
		final String classMethod = "HttpRequest .sendLogNotification()";
		LoggingUtils.logStart(classMethod);

		try {	
			HttpPostConnector c  = new  HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"),HttpPostConnector.getBoxToken() + "&reqtype=sendLog" );
			c.post();
		} catch (MalformedURLException ex) {
			LoggingUtils.log(Level.SEVERE, ex.getMessage()+classMethod, ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			LoggingUtils.log(Level.SEVERE, "Error in postUpdateComplete " + classMethod, ex);
		}		
	}

	/**
	 * attribute is appended raw after reqtype createTicket, so it must begin with & and already be
	 * URL-encoded, e.g. "&subject=x". The same body is printed to standard output before posting.
	 */
	public static void createserviceTicket(String attribute) {
		System.out.println(HttpPostConnector.getBoxToken() + "&reqtype=createTicket" + attribute);


		final String classMethod = "HttpRequest .sendLogNotification()";
		try {			
			HttpPostConnector c = new HttpPostConnector(new URL("https://www.webtool.example/webtool/playerupdate.php"),HttpPostConnector.getBoxToken() + "&reqtype=createTicket" + attribute);
			c.post();
		} catch (MalformedURLException ex) {
			LoggingUtils.log(Level.SEVERE, ex.getMessage()+classMethod, ex);
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			LoggingUtils.log(Level.SEVERE, "Creating error in service ticket, Error in postUpdateComplete " + classMethod, ex);
		}

	}
}
