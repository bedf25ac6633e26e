/*
 * Routes logging calls to SysLogger, choosing its err, info, debug or trace method from the level
 * or from the method called. The overloads taking a throwable or a thread first build one message
 * string, adding the exception class and message, a stack trace or the thread name. The
 * throwable-only overload always logs as an error, while the thread overloads log only at SEVERE.
 */
package util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;

import model.Preference;
import model.Settings;

/**
 * The LoggingUtils class is the main logger class
 */
public class LoggingUtils {

	private static final String USER_DIR = System.getProperty("user.dir");
	private static final String SEPARATOR = System.getProperty("file.separator");

	private static long logFileTime = 0;

	/**
	 * Read when the class loads, so loading this class calls Preference.getInstance().
	 */
	private static BigInteger menuBoxID = Preference.getInstance().getBoxID();

	private final static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy_MM_dd");
	private final static SimpleDateFormat timeStampFormatter = new SimpleDateFormat(
			"yyyy_MM_dd_HH:mm:ss:SSS");

	private final static LogFormatter logFormatter = new LogFormatter();

	private static FileHandler fileHandler;

	public static void logStart(String classMethod) {
		SysLogger.trace("Start of " + classMethod);
	}

	public static void logEnd(String classMethod) {
		SysLogger.trace("End of " + classMethod);
	}

	/**
	 * Levels other than SEVERE and INFO, such as WARNING or FINE, go to debug.
	 */
	public static void log(Level level, String message) {
		if (level == Level.SEVERE) {
			SysLogger.err(message);
		} else if (level == Level.INFO) {
			SysLogger.info(message);
		} else {
			SysLogger.debug(message);
		}
	}
	
	public static void err(String message)
	{
		SysLogger.err(message);
	}
	
	public static void log(String message)
	{
		SysLogger.info(message);
	}
	
	public static void trace(String message)
	{
		SysLogger.trace(message);
	}

	/**
	 * The level is not consulted; everything goes to err, with the stack trace appended directly
	 * after the message.
	 */
	public static void log(Level level, String message, Throwable throwable) {
		String stacktrace = "";
		try {
			if (throwable != null) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				throwable.printStackTrace(pw);
				pw.flush();
				sw.flush();
				stacktrace = sw.toString();
			}
		} catch (Exception ae) {

		}
		// getCause().toString() throws when there is no cause; the catch then leaves the message
		// as passed, without the added period or exception line.
		try {
			message = (message != null ? message + "." : "")
					+ (throwable != null ? "\n"
							+ throwable.getClass().getSimpleName() + ": "
							+ throwable.getMessage()
							+ throwable.getCause().toString() : "");
		} catch (Exception ae) {

		}

		SysLogger.err(message + (stacktrace));

	}

	public static void log(Level level, String message, Thread thread) {
		try {
			// Name and message are joined with no separator: thread "w1" and message "done" give
			// "Thread Name=w1done."; nothing is logged unless the level is SEVERE.
			message = "Thread Name="
					+ (thread != null ? thread.getName() : "null")
					+ (message != null ? message : "") + ".";
		} catch (Exception ae) {

		}

		if (level == Level.SEVERE) {
			SysLogger.err(message);
		}
		if (thread != null) {
			thread.getName();
		}
	}

	public static void log(Level level, String message, Thread thread,
			Throwable throwable) {

		// The whole expression uses the message as passed. Example: thread "w1", message "x" and
		// IOException("y") give "Thread Name=w1\nx.\nIOException: y".
		message = "Thread Name="
				+ (thread != null ? thread.getName() : "null")
				+ (message != null ? ((thread != null ? "\n" : "") + message
						+ ".") : "")
				+ (throwable != null ? (((thread == null && message == null) ? ""
						: "\n")
						+ throwable.getClass().getSimpleName()
						+ ": "
						+ throwable.getMessage()
						+ "") : "");

		if (level == Level.SEVERE) {
			SysLogger.err(message);
		}

		if (thread != null) {
			thread.getName();
		}
	}

	/**
	 * thread must not be null, since its name is read without a check.
	 */
	public static void logStart(String classMethod, Thread thread) {
		SysLogger.info("Start of Thread " + thread.getName() + " in "
				+ classMethod + ".");
	}

	public static void logEnd(String classMethod, Thread thread) {
		SysLogger.info("End of Thread " + thread.getName() + " in "
				+ classMethod + ".");
	}

	public static void main(String[] args) {

		// Loads java.util.logging settings from Settings.LOGGING_CONFIG; any failure only prints
		// its stack trace.
		try {

			LogManager.getLogManager().readConfiguration(
					new FileInputStream(Settings.LOGGING_CONFIG));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
