/*
 * Formats each log record as one line: the local time to the millisecond, the level name, then the
 * message with its parameters filled in by formatMessage.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a record: time, level and message.
 */
public class LogFormatter extends Formatter {

	private final SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public String format(LogRecord record) {
		return timeFormatter.format(new Date(record.getMillis())) + " " + record.getLevel() + " "
				+ formatMessage(record) + System.lineSeparator();
	}
}
