/*
 * Lazily created singleton that formats the current time with a caller-supplied SimpleDateFormat
 * pattern, falling back to a fixed default pattern.
 */
package view.content;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import util.LoggingUtils;

/**
 * this class formats the current date
 */

public class DateBox
{
	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private volatile static DateBox _instance;

	private DateBox()
	{
	}

	public static DateBox getInstance()
	{
		if (_instance == null)
		{
			synchronized (DateBox.class)
			{
				// Double check
				if (_instance == null)
				{
					_instance = new DateBox();
				}
			}
		}
		return _instance;
	}

	public String getFormattedDate(String formatString)
	{
		// Null and whitespace-only patterns both become empty and so take the default below.
		formatString = formatString == null ? "" : formatString.trim();
		String formattedDate;
		if (formatString.equals(""))
		{
			// setting default date format
			formatString = "EEEE MMMM dd, yyyy";

		}
		// An invalid pattern, such as one with an unquoted q, makes SimpleDateFormat throw; the
		// error is logged and the default pattern is used instead.
		try
		{
			DateFormat df = new SimpleDateFormat(formatString);
			formattedDate = df.format(new Date());
		}
		catch (Exception e)
		{
			// setting default date format
			LoggingUtils  
					.log(
							Level.SEVERE,
							new StringBuilder(
									"Wrong date format from server: setting the player default format datebox ")
									.append(e.getMessage()).toString());
			DateFormat df = new SimpleDateFormat("EEEE MMMM dd, yyyy");
			formattedDate = df.format(new Date());
		}
		return formattedDate;
	}

	public static void main(String[] args)
	{
		System.out.println(DateBox.getInstance().getFormattedDate(""));

	}

}
