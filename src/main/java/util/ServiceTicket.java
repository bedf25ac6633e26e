/*
 * Builds a query string from the attributes and hands it to HttpRequest.createserviceTicket, on
 * this thread's run so the caller does not wait.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.logging.Level;

import net.HttpRequest;

/**
 * Creates a service ticket on the server, on its own thread (no reply is awaited).
 */
public class ServiceTicket extends Thread {

	private Map<String, String> attributes;

	public ServiceTicket(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public void run() {
		StringBuilder sb = new StringBuilder();
		for (String key : attributes.keySet()) {
			try {
				// Keys go in as they are and only values are URL-encoded, in the map's iteration
				// order; a null value becomes "null", and {a="x y"} gives "&a=x+y".
				sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(attributes.get(key)), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				LoggingUtils.log(Level.SEVERE, "Error in ServiceTicket.run()", e);
			}
		}
		HttpRequest.createserviceTicket(sb.toString());
	}
}
