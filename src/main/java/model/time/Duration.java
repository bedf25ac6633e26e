/*
 * Represents a span between two Calendar instants and answers questions about it: whether now lies
 * inside it, whether it has ended, and whether a given clock time falls in its daily window
 * regardless of date. Ordering and equality go by the start, compared field by field to the
 * second, and equality also requires the same end in whole seconds. The two Calendars are kept by
 * reference, so later changes made through the getters or by the caller change the span.
 */
package model.time;

import java.util.Calendar;

public class Duration implements Comparable<Duration> {

    @Override
    public String toString() {
        return startTime.getTime().toString() + " ==> " + endTime.getTime().toString();
    }

    private Calendar	startTime;
    private Calendar 	endTime;
    
    public Duration(Calendar start, Calendar end) {
        this.startTime = start;
        this.endTime = end;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * Compares full timestamps, so a now equal to either end counts as playable.
     */
    public boolean isPlayableNow() {
        Calendar now = Calendar.getInstance();
        if (now.compareTo(startTime) >= 0 && now.compareTo(endTime) <= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * True only once now is strictly after the end; at the exact end instant it is not yet passed.
     */
    public boolean isPassed() {
        Calendar now = Calendar.getInstance();
        if (now.compareTo(endTime) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(Duration b) {
        // Starts that match from year down to second compare as 0 even if their milliseconds
        // differ; otherwise the starts are ordered by millisecond time, and the end is never
        // considered.
        if( ((b.startTime.get(Calendar.YEAR) == this.startTime.get(Calendar.YEAR)) &&
            (b.startTime.get(Calendar.MONTH) == this.startTime.get(Calendar.MONTH)) &&
            (b.startTime.get(Calendar.DATE) == this.startTime.get(Calendar.DATE)) &&
            (b.startTime.get(Calendar.HOUR_OF_DAY) == this.startTime.get(Calendar.HOUR_OF_DAY)) &&
            (b.startTime.get(Calendar.MINUTE) == this.startTime.get(Calendar.MINUTE)) &&
            (b.startTime.get(Calendar.SECOND) == this.startTime.get(Calendar.SECOND)) )) {
                return 0;
        }
        return this.startTime.compareTo(b.getStartTime());
    }
    
    /**
     * Uses only the time of day, turning each Calendar into seconds since midnight, e.g. 13:05:30
     * becomes 47130.
     */
    public boolean withInDuration(Calendar time) {       
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        int second = time.get(Calendar.SECOND);        
        int nowSecond = second + minute*60 + hour*3600;
        
        int startSecond = startTime.get(Calendar.HOUR_OF_DAY)*3600 + 
                          startTime.get(Calendar.MINUTE)*60 + 
                          startTime.get(Calendar.SECOND);
        int endSecond = endTime.get(Calendar.HOUR_OF_DAY)*3600 +
                        endTime.get(Calendar.MINUTE)*60 +
                        endTime.get(Calendar.SECOND);
        
        if(extendsToNextDay(startTime, endTime)) { // 22:00:00 ==> 03:00:00  / 10:00:00 ==> 10:00:00
            // For 22:00:00 ==> 03:00:00 (start 79200, end 10800), 12:00 (43200) lies strictly
            // between end and start and gives false, while both ends match; with equal start and
            // end the condition never holds, so every time matches.
            if(startSecond > nowSecond && endSecond < nowSecond)
               return false;
            else
                return true;
        } else { // 10:00:00 ==> 13:00:00
            if(startSecond <= nowSecond && endSecond >= nowSecond)
                return true;
            else
                return false;
        }        
    }
    
    /**
     * Subtracts time-of-day fields only, e.g. 22:00 to 04:00 gives -64800; zero or less means the
     * end clock time is not after the start.
     */
    public boolean extendsToNextDay(Calendar startTime, Calendar endTime) {
        int timeDifference = 
            (endTime.get(Calendar.HOUR_OF_DAY) - startTime.get(Calendar.HOUR_OF_DAY)) * 3600 +
            (endTime.get(Calendar.MINUTE) - startTime.get(Calendar.MINUTE)) * 60 +
            (endTime.get(Calendar.SECOND) - startTime.get(Calendar.SECOND));
        if(timeDifference <= 0) // 22:00 ==> 04:00 
            return true;
        else
            return false;
    }

    @Override
    public boolean equals(Object b) {
        // Needs compareTo to return 0 and both ends to agree after truncating milliseconds to
        // whole seconds.
        if (b instanceof Duration) {
            Duration b1 = (Duration) b;
            if (this.compareTo(b1) == 0) {
                long endThisTime = b1.getEndTime().getTimeInMillis() / 1000;
                long endTime = this.getEndTime().getTimeInMillis() / 1000;
                if (endThisTime == endTime) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Hashes what equals compares: the start to the second and the end in whole seconds.
        return java.util.Objects.hash(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH),
                startTime.get(Calendar.DATE), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE),
                startTime.get(Calendar.SECOND), endTime.getTimeInMillis() / 1000);
    }
    
    /**
     * Uses a span and its reverse: the starts differ, so equals prints false and compareTo prints
     * a negative value because the first start is earlier.
     */
    public static void main(String[] args) {

        Calendar f = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        f.set(2010, 8, 22, 10, 50, 10);
        t.set(2010, 8, 30, 20, 30, 10);
        Duration d = new Duration(f, t);
        
        Duration d2 = new Duration(t, f);
        System.out.println(d.equals(d2));
        System.out.println(d.compareTo(d2));
    }
}
