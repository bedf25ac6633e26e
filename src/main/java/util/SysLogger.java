package util;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import model.Preference;

/**
 * The player's logger, on logback (see logback.xml): the console and the logs folder.
 */
public class SysLogger {

	/**
	 * The cast holds only while logback is the SLF4J binding.
	 */
	private static final Logger logger = (Logger) LoggerFactory.getLogger("player");

	/**
	 * Preference log levels 1 to 5; anything else is taken as the default, 2.
	 */
	private static final Level[] LEVELS = { Level.TRACE, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR };

	public static void trace(String message) {
		logger.trace(message);
	}

	public static void debug(String message) {
		logger.debug(message);
	}

	public static void info(String message) {
		logger.info(message);
	}

	public static void warn(String message) {
		logger.warn(message);
	}

	public static void warn(String message, Throwable throwable) {
		logger.warn(message, throwable);
	}

	public static void err(String message) {
		logger.error(message);
	}

	public static void err(String message, Throwable throwable) {
		logger.error(message, throwable);
	}

	/**
	 * Applies the log level of the preferences.
	 */
	public static void setLogLevel() {
		int level = Preference.getInstance().getLogLevel();
		// Level 3 gives INFO; 0 or 7 fall back to index 1, DEBUG.
		logger.setLevel(LEVELS[level >= 1 && level <= LEVELS.length ? level - 1 : 1]);
	}

	public static Level getLogLevel() {
		// The effective level is inherited from a parent logger when none is set here.
		return logger.getEffectiveLevel();
	}
}
