/*
 * Decides whether a playlist record may play at an instant taken from getNowTime, which is the
 * current time unless setNowTime has pinned one. isPlayableNow checks an absolute range from
 * fromTime to toTime. Unless the play method is NewSetTime, it then matches the English weekday
 * name against the allowed days. It finally applies a daily hour-and-minute window that may cross
 * midnight.
 */
package model.time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

import util.LoggingUtils;
import util.SysLogger;

public class PlaylistRecordRestriction {

    private Calendar fromTime;
    private Calendar toTime;
    private String[] days;
    private boolean isSettime = false;

    private Calendar nowTime;

    public Calendar getNowTime() {
        if (nowTime == null) {
            return Calendar.getInstance();
        }
        return nowTime;
    }
    public void setNowTime(Calendar nowTime) {
        this.nowTime = nowTime;
    }
    
    /**
     * The Calendars are kept by reference, so setting 59 seconds on a 23:59 end also changes the
     * caller's object; a null playMethod throws NullPointerException.
     */
    public PlaylistRecordRestriction(Calendar f, Calendar t, String[] ds, String playMethod) {
	fromTime = f;
	toTime = t;
	days = ds;
        if (playMethod.equalsIgnoreCase("NewSetTime")) {
            isSettime = true;
        } else {
            isSettime = false;
        }
        
        // make it to 23:59:59
        if (toTime.get(Calendar.HOUR_OF_DAY) == 23 && toTime.get(Calendar.MINUTE) == 59) {
            toTime.set(Calendar.SECOND, 59);
        }
        
        nowTime = null;
    }

    /**
     * Case-insensitive linear match; an empty days array matches nothing.
     */
    private boolean ifInDays(String d) {
	for (int iDay = 0; iDay < days.length; iDay += 1) {
	    if (d.equalsIgnoreCase(days[iDay])) {
		return true;
	    }
	}
	return false;
    }

    public boolean isPlayableNow() {
	// A range whose end precedes its start is logged and never playable.
	if (toTime.before(fromTime)) {
	    SysLogger.warn("isPlayableNow: " + fromTime.getTime().toString() + " > " + toTime.getTime().toString());
	    return false;
	}

	// check if current time is between fromTime and toTime. otherwise,
	// return false
	Calendar now = getNowTime();
	// Both ends are inclusive, since only strictly before or after rejects.
	if(now.before(fromTime) || now.after(toTime)) {
	    return false;
	}

	// NewSetTime records skip the weekday and daily window checks.
	if(isSettime) {
	    return true;
	}
	
	// get day of the week like "Sunday", "Monday", "Tuesday", "Wednesday",
	// "Thursday", "Friday", and "Saturday"
	String curDay = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
	// The weekday is that of now itself, so after midnight in a window crossing it the following
	// day is the one checked.
	if (!ifInDays(curDay)) {
	    return false;
	}

	// Only hours and minutes count from here, so 17:30:59 is treated as 17:30.
	int nowHour = now.get(Calendar.HOUR_OF_DAY);
	int nowMinute = now.get(Calendar.MINUTE);
	int fromHour = fromTime.get(Calendar.HOUR_OF_DAY);
	int fromMinute = fromTime.get(Calendar.MINUTE);
	int toHour = toTime.get(Calendar.HOUR_OF_DAY);
	int toMinute = toTime.get(Calendar.MINUTE);

	// 14:41:00 ~ 14:41 means 24 hr playing
	if (fromHour == toHour && fromMinute == toMinute) {
	    return true;
	}

	// Equal times returned above, so this is a window crossing midnight, e.g. 23:00 to 03:00:
	// 12:30 makes the inner test hold and play is refused, while exactly 03:00 or 23:00 is
	// allowed.
	if (fromHour >= toHour && (fromHour != toHour || fromMinute >= toMinute)) {
	    // fromhour:min = 23:00 , tohour:min = 3:00
	    if (nowHour >= toHour && (nowHour != toHour || nowMinute > toMinute)
		    && nowHour <= fromHour && (nowHour != fromHour || nowMinute < fromMinute)) {
		// nowhour:min between 3:00 and 23:00
		return false;
	    }
	    return true;
	} else {
	    // Same-day window with inclusive minute bounds, e.g. 09:00 to 17:30 accepts 17:30 but not
	    // 17:31.
	    if (nowHour >= fromHour && (nowHour != fromHour || nowMinute >= fromMinute)
		    && (nowHour <= toHour && (nowHour != toHour || nowMinute <= toMinute))) {
		return true;
	    }
	    return false;
	}
    }

    public Calendar getFromTime() {
	return this.fromTime;
    }

    public Calendar getToTime() {
	return this.toTime;
    }

    /**
     * Each day gets a trailing comma; no days gives an empty string.
     */
    private String printDays() {
	String s = "";
	for (int iDay = 0; iDay < days.length; iDay += 1) {
	    s += days[iDay] + ",";
	}
	return s;
    }

    @Override
    public String toString() {
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return String.format("%s ~ %s %s", df.format(fromTime.getTime()), df.format(toTime.getTime()), printDays());
    }

    /**
     * Builds a year-long range from 00:58 to 00:58 for Monday to Thursday with an empty play
     * method, so the daily window covers the whole day and only the range and today's weekday
     * decide.
     */
    public static void main(String[] args) {

	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date from = null, to = null;
	try {
	    from = formatter.parse("2013-11-27 00:58:00");
	    to = formatter.parse("2014-11-27 00:58:00");

	    Calendar cFrom = Calendar.getInstance();
	    Calendar cTo = Calendar.getInstance();
	    cFrom.setTime(from);
	    cTo.setTime(to);

	    Calendar tt = Calendar.getInstance();
	    System.out.println("tt: " + tt.getTime());
	    System.out.println(tt.get(Calendar.HOUR_OF_DAY) + ", " + tt.get(Calendar.MINUTE) + ", " + tt.get(Calendar.SECOND));

	    Calendar f = Calendar.getInstance();
	    Calendar t = Calendar.getInstance();

	    f.setTime(from);
	    t.setTime(to);

	    PlaylistRecordRestriction r = new PlaylistRecordRestriction(f, t, new String[] { "Monday", "Tuesday", "Wednesday", "Thursday" }, "");
	    System.out.println(r.isPlayableNow());
	} catch (ParseException e) {
	    LoggingUtils.log(Level.SEVERE,e.getMessage(),e);
	}
	catch (NullPointerException nu) {
	    LoggingUtils.log(Level.SEVERE,nu.getMessage(),nu);
	}
    }

    /**
     * Gives the same answer as isPlayableNow.
     */
    public boolean isExpired() {
        return isPlayableNow();
    }
}
