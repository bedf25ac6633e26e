/*
 * Singleton email helper whose formatting methods return the fixed text "NO EMAIL" and whose send
 * returns true for any input, so callers such as the main demo always take the success branch.
 * getInstance uses double-checked locking on a volatile field.
 */
package util;

import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;

import player.Test;

public class EmailSending {
	private static volatile EmailSending _instance;
	private Properties props;

	private final static String className = Test.class.getName();

	private EmailSending() {
	}

	
	public static String FormatException(Throwable throwable) {
		return "NO EMAIL";
	}

	
	public static String ProcessEmailBody(String IncidentReason,
			String IncidentMessage, String IncidentError) {
		return "NO EMAIL";
	}

	public static EmailSending getInstance() {
		if (_instance == null) {
			synchronized (EmailSending.class) {
				if (_instance == null) {
					_instance = new EmailSending();
				}
			}
		}
		return _instance;

	}

	public boolean send(String ToAddress, String Subject, String Body) {
		return true;
	}

	public static void main(String[] args) {

		String Ebody = ProcessEmailBody("Unknown", "Critical", "Null pointer");
		// send returns true here, so this logs "Email has been sent" at SEVERE.
		if (getInstance().send("alerts@signage.example",
				"Subject Test",
				Ebody)) {
			LoggingUtils.log(Level.SEVERE, "Email has been sent");
		} else {
			LoggingUtils.log(Level.SEVERE, "Email sending fail");
		}

		System.out.println(new Date().toString());
	}

}
