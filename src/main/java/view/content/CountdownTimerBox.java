/*
 * Text box that shows a countdown of seconds. The constructor clears the text, reads the time
 * format from the content's format map (default "ss") and parses the content's text as the
 * starting seconds. Only a non-negative integer starts the WorkerThreadCountdown. Each call to
 * subtractCountdownSecByOne shows the current value in the chosen format and then lowers it by
 * one.
 */
package view.content;

import model.contents.Content;
import model.contents.TextContent;
import model.feature.FeatureDefinitionBuilder;

import util.LoggingUtils;

public class CountdownTimerBox extends TextBox {
	private static final long serialVersionUID = -5617323463056429728L;
	/**
	 * Stays null when the constructor returns early, so no countdown runs for invalid content.
	 */
	private WorkerThreadCountdown workerThread = null;

	private static final String DEFAULT_FORMAT = "ss";
	private String fmt = DEFAULT_FORMAT;
	private int countdownSec = 0;

	public CountdownTimerBox(Content c, int width, int height) {
		super(c, width, height);
		LoggingUtils.trace("CountdownTimerBox IN:" + c.toString());

		// Clearing the text first means invalid content leaves the box blank.
		updateText("");

		if (!(c instanceof TextContent)) {
			LoggingUtils.log("CountdownTimerBox: invalid content:" + c.toString());
			return;
		}

		TextContent content = (TextContent) c;

		Object fmtObj = content.getFormat().get(FeatureDefinitionBuilder.FEATURE_FMT_TIMEFORMAT);
		// A missing format key falls back to "ss". Any other value is used through its toString.
		fmt = (fmtObj == null) ? DEFAULT_FORMAT : fmtObj.toString();

		String initialNumber = content.getText().trim();
		try {
			countdownSec = Integer.parseInt(initialNumber);
			if (countdownSec < 0) {
				LoggingUtils.log("invalid countdown number: " + initialNumber);
				// A negative start is reset to 0, and the method returns without starting the
				// worker.
				countdownSec = 0;
				return;
			}
		} catch (Exception e) {
			// parseInt threw before assigning, so countdownSec keeps its initial 0.
			LoggingUtils.log("invalid countdown number: " + initialNumber);
			return;
		}

		startWorkerThread();

		LoggingUtils.trace("CountdownTimerBox countdown from: " + initialNumber);
	}

	public void startWorkerThread() {
		// The worker is created only once per box, because workerThread is never set back to null.
		if (workerThread == null) {
			workerThread = new WorkerThreadCountdown(this);
			workerThread.execute();
		}
	}

	public void exitWorkerThread() {
		if (workerThread != null) {
			workerThread.exitThread();
		}
	}

	public int getCountdownSec() {
		return countdownSec;
	}

	public void setCountdownSec(int countdownSec) {
		this.countdownSec = countdownSec;
	}

	public void subtractCountdownSecByOne() {
		// Shows the value before decrementing. A start of 5 displays "05", then countdownSec
		// becomes 4.
		updateText(getFormattedTimeString());
		countdownSec -= 1;
	}

	public String getFmt() {
		return fmt;
	}

	public void setFmt(String fmt) {
		this.fmt = fmt;
	}

	private String addZero(int x) {
		// Pads only values below 10, so 6000 seconds in mm:ss gives "100:00".
		if (x < 10) {
			return "0" + x;
		}
		return String.valueOf(x);
	}

	public String getFormattedTimeString() {
		// Works on a copy and clamps negatives to 0, so the display stops at zero even if the
		// counter goes below it.
		int sec = countdownSec;
		if (sec < 0) {
			LoggingUtils.log("countdown number < 0. " + sec);
			sec = 0;
		}

		if (fmt.equals("ss")) {
			return addZero(sec);
		}

		if (fmt.equals("mm:ss")) {
			// For example, 125 seconds gives "02:05".
			return addZero(sec / 60) + ":" + addZero(sec % 60);
		}

		if (fmt.equals("hh:mm:ss")) {

			// For example, 3725 gives h = 1, leaving 125, which shows as "01:02:05".
			int h = sec / 3600;
			sec -= 3600 * h;
			return addZero(h) + ":" + addZero(sec / 60) + ":" + addZero(sec % 60);
		}

		if (fmt.equals("dd days hh:mm:ss")) {

			// For example, 90061 gives d = 1, leaving 3661, then h = 1, leaving 61, which shows as
			// "01 days 01:01:01".
			int d = sec / 86400;
			sec -= 86400 * d;

			int h = sec / 3600;
			sec -= 3600 * h;

			return addZero(d) + " days " + addZero(h) + ":" + addZero(sec / 60) + ":" + addZero(sec % 60);
		}

		// An unrecognised format falls back to plain padded seconds.
		LoggingUtils.log("CountdownTimerBox: unknown format: " + fmt);
		return addZero(sec);
	}

}
