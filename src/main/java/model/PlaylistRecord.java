/*
 * Models one playlist entry that places a content in a display container, with its timing, order,
 * schedule restriction, fallback and sync settings. The static CSV loader builds records from a
 * header-led file, and callers attach the Content and Container through setters before calling
 * play. play() checks playability and swaps the container's visible content box. It then hides
 * overlapping lower video or browser areas and blocks on the Player monitor for the pause time in
 * 500 ms slices, checking expiry and the skip flag. In multi-playlist mode, skip_record and
 * timeLeftForSkipRecord let a skipped record later resume with the seconds it had left.
 */
package model;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import model.contents.Content;
import model.contents.ContentType;
import model.inventory.InventoryPlayer;
import model.time.PlaylistRecordRestriction;

import net.HttpPostConnector;
import net.HttpRequestFacade;

import platform.Platform;

import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

import view.content.BrowserBox;
import view.content.ContentBox;
import view.content.VideoBox;

/**
 * record in playlist. Each PlaylistRecord is contained by a content and container
 */
public class PlaylistRecord implements Playable, Comparable<PlaylistRecord> {
    /**
     * Sole identity key: equals and hashCode use only this, and compareTo uses it to break ties on
     * equal order.
     */
    private int id; //playlist_record_id
    private int playlistID; //playlist_id
    private int pageID;
    private int containerID;
    private int contentID;
    /**
     * Pause in seconds; play() multiplies it by 1000 for milliseconds, and for video a value of 0
     * means the video's own duration is used.
     */
    private int pauseTime;
    /**
     * Value -1 means no transition; play() forces it to -1 once the container already shows a
     * video, and that change persists on this record.
     */
    private int transition;
    private String transitionType;
    /**
     * Primary ascending sort key among active records in compareTo.
     */
    private int order;
    /**
     * When true, play() empties or hides every box in the content's layered pane after the pause
     * ends.
     */
    private boolean clear;
    /**
     * When true, InventoryPlayer is played once this record's pause has finished.
     */
    private boolean displayEventAfter;
    private boolean active;
    /**
     * Date, time and day window; play() checks it before starting and after each pause slice.
     */
    private PlaylistRecordRestriction restriction;

    /**
     * Content and container start null and are attached through setters; play() dereferences both,
     * so they must be set before it runs.
     */
    private Content content;
    private Container container;
    private String playlistType;
    private int scheduleTime;
    private String playmethod;
    private boolean videoRepeat;
    /**
     * With fallback set, play() switches to fallbackContent, which must therefore be attached
     * through setFallbackContent beforehand.
     */
    private boolean fallback;
    private int fallbackContentID;
    private Content fallbackContent;
    /**
     * Volatile so that a skip requested from another thread is seen by the pause loop in play(),
     * which runs on a different thread.
     */
    public volatile boolean skip_record = false;

    private int syncContainerID;
    private boolean sync;
    private int syncContentID;
    /**
     * Remaining seconds saved when a record is skipped in multi-playlist mode; play() consumes it
     * once and then resets it to 0.
     */
    private long timeLeftForSkipRecord = 0l;

    /**
     * Value is in whole seconds, not milliseconds.
     */
    public long getTimeLeftForSkipRecord() {
        return timeLeftForSkipRecord;
    }

    public void setTimeLeftForSkipRecord(long timeLeftForSkipRecord) {
        this.timeLeftForSkipRecord = timeLeftForSkipRecord;
    }

    /**
     * Excluded from XStream serialization; when true, play() replaces the pause with the
     * first-cycle pause preference.
     */
    @XStreamOmitField
    private boolean firsttime;

    /**
     * Seconds of the current pause, written inside play(); transient, so it is not serialized.
     */
    private transient long timeTransition;

    public long getTimeTransition() {
        return timeTransition;
    }

    public void setTimeTransition(long timeTransition) {
        this.timeTransition = timeTransition;
    }

    /**
     * Prefix for the method names written into log messages.
     */
    protected final String className = this.getClass().getName();

    /**
     * Takes every setting positionally; transitionType is not a parameter and always starts as
     * "Normal" until setTransitionType changes it.
     */
    public PlaylistRecord(int id, int playlistId, int pageId, int containerId, int contentId,
            int pauseTime, boolean clear, boolean displayEvent, int order, boolean active,
            int transition,PlaylistRecordRestriction restriction,String playlistType, int scheduleTime, String plmethod,boolean videoRepeat,boolean fallback,int fallbackContentID,int syncContainerID,boolean sync, int syncContentID) {
        this.id = id;
        this.playlistID = playlistId;
        this.pageID = pageId;
        this.containerID = containerId;
        this.contentID = contentId;
        this.pauseTime = pauseTime;
        this.clear = clear;
        this.displayEventAfter = displayEvent;
        this.order = order;
        this.active = active;
        this.transition = transition;
        this.transitionType = "Normal";
        this.restriction = restriction;
        this.playlistType = playlistType;
        this.scheduleTime = scheduleTime;
        this.playmethod = plmethod;
        this.videoRepeat = videoRepeat;
        this.fallback = fallback;
        this.fallbackContentID = fallbackContentID;
        this.syncContainerID = syncContainerID;
        this.sync = sync;
        this.syncContentID = syncContentID;
    }

    /**
     *
     * @param fileName A String representing the playlist_record csv file path
     * @return A list of the valid PlaylistRecords parsed from the file;
     * empty if the file does not exist or holds no valid records
     */
    public static List<PlaylistRecord> getPlaylistRecordListFromCSVFile(String fileName) {
        // Tag attached to every log line and exception report from this loader.
        String classMethod = "PlaylistRecord .getPlaylistRecordListFromCSVFile(String fileName)";

        List<PlaylistRecord> records = new ArrayList<PlaylistRecord>();
        // A missing file yields an empty list rather than an error.
        if (!(new File(fileName)).exists()) {
            return records;
        }

        //csv => List, List(String[]), String[] contains a line of the csv file
        List<String[]> csvData = PlayerUtilities.getArrayFromCSVFile(fileName);
        if (csvData.isEmpty()) {
            return records;
        }
        // The first row is the header; each later row's values are matched to column names by
        // index, so column order in the file is free.
        String[] fields = csvData.remove(0);

        //for each record entries
        for (String[] recordData : csvData) {
            // Defaults are reset for every row; a column absent from the header leaves its
            // default, e.g. active stays true and method stays "settime".
            int id = 0, playlistID = 0,pageID = 0, containerID = 0, contentID = 0, pauseTime = 0, transition = 0, order = 0;
            boolean clear = false, displayEventAfter = false, active = true, isValidRecord = false,videoRepeat = false,fallback=false;
            int fallbackContentID = 0;
            int syncContainerID = 0, syncContentID = 0, scheduletime = 0;
            boolean sync = false;
            String playlisttype = "Sequence", fromTime = null, toTime = null, fromDate = null, toDate = null, days = null, plmethod = "settime";
            //for each field for the current record
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                try {
                    // A row counts as valid once a record id or playlist id column is seen; a
                    // later number-format failure resets the flag and drops the row.
                    if (field.equals("playlist_record_id")) {
                        isValidRecord = true;
                        id = Integer.parseInt(recordData[i]);
                    } else if (field.equals("playlist_id")) {
                        isValidRecord = true;
                        playlistID = Integer.parseInt(recordData[i]);
                    } else if (field.equals("page_id")) {
                        pageID = Integer.parseInt(recordData[i]);
                    } else if (field.equals("container_id")) {
                        containerID = Integer.parseInt(recordData[i]);
                    } else if (field.equals("content_id")) {
                        contentID = Integer.parseInt(recordData[i]);
                    } else if (field.equals("duration")) {
                        pauseTime = Integer.parseInt(recordData[i]);
                    } else if (field.equals("transition")) {
                        transition = Integer.parseInt(recordData[i]);
                    } else if (field.equals("record_order")) {
                        order = pageID = Integer.parseInt(recordData[i]);
                    } else if (field.equals("clear")) {
                        // Only the exact string "1" means true; "0", "true" or an empty cell all
                        // give false.
                        clear = recordData[i].equals("1") ? true : false;
                    } else if (field.equals("displayeventafter")) {
                        displayEventAfter = recordData[i].equals("1") ? true : false;
                    } else if (field.equals("active")) {
                        active = recordData[i].equals("1") ? true : false;
                    } else if (field.equals("playlistType")) {
                        playlisttype = recordData[i];
                        // Sets the global multi-playlist preference from each row's type, so the
                        // last row parsed wins; a type other than Area or Sequence leaves it
                        // unchanged.
                        if (playlisttype.equalsIgnoreCase("Area"))
                        {
                            Preference.getInstance().setIsMultiPList(true);
                        } else if (playlisttype.equalsIgnoreCase("Sequence"))
                        {
                            Preference.getInstance().setIsMultiPList(false);
                        }
                    } else if (field.equals("play_every")) {
                        scheduletime = Integer.parseInt(recordData[i]);
                    } else if (field.equals("method")) {
                        plmethod = recordData[i];
                    } else if (field.equals("from_date")) {
                        fromDate = recordData[i];
                    } else if (field.equals("to_date")) {
                        toDate = recordData[i];
                    } else if (field.equals("from_time")) {
                        fromTime = recordData[i];
                    } else if (field.equals("to_time")) {
                        toTime = recordData[i];
                    } else if (field.equals("days")) {
                        days = recordData[i];
                    } else if (field.equals("video_repeat")) {
                        videoRepeat = recordData[i].equals("1") ? true : false;
                    } else if (field.equals("fallback")) {
                        fallback = recordData[i].equals("1") ? true : false;
                    } else if (field.equals("fallback_content_id")) {
                        fallbackContentID = Integer.parseInt(recordData[i]);
                    }  else if (field.equals("sync_container_id")) {
                        // The inner catch swallows a bad value here, so an unparsable sync
                        // container id becomes 0 without invalidating the row.
                        try {
                            syncContainerID = Integer.parseInt(recordData[i]);
                        } catch (Exception ex) {
                            syncContainerID = 0;
                        }
                    } else if (field.equals("sync_status")) {
                        // A non-numeric status throws NumberFormatException to the outer catch,
                        // which drops the row; any number other than 1 means not synced.
                        if (Integer.parseInt(recordData[i]) == 1) {
                            sync = true;
                        } else {
                            sync = false;
                        }
                    } else if (field.equals("sync_content_id")) {
                        syncContentID = Integer.parseInt(recordData[i]);
                    } else {
                        // Unknown header names are reported and ignored; the row stays usable.
                        System.err.println("invalid container field: " + field);
                    }
                } catch (NumberFormatException ex) {
                    // A bad number ends field parsing for this row via break, and the cleared flag
                    // keeps it out of the result, e.g. a duration of "abc" discards the whole row.
                    isValidRecord = false;
                    System.out.println("invalid data format from source file.");
                    ex.printStackTrace();
                    LoggingUtils.logStart( classMethod);
                    LoggingUtils.log(Level.SEVERE, ex.getMessage() + " invalid data format from source file. " + classMethod, ex);
                    HttpRequestFacade.postPlayerException("Critical", ex.getMessage() + "\ninvalid data format from source file\n" + classMethod, "exception");
                    break;
                } catch (ArrayIndexOutOfBoundsException ax) {
                    LoggingUtils.logStart( classMethod);
                    LoggingUtils.log(Level.SEVERE, ax.getMessage() + " " + classMethod, ax);
                    HttpRequestFacade.postPlayerException("Critical", ax.getMessage() + "\n" + classMethod, "exception");
                } catch (NullPointerException nu) {
                    LoggingUtils.log(Level.SEVERE, nu.getMessage() + " " + classMethod, nu);
                    HttpRequestFacade.postPlayerException("Critical", nu.getMessage() + "\n" + classMethod, "exception");
                }
            }
            SysLogger.info("[Record] ID: " + id + ", playlistId: " + playlistID +
                    ", containerId: " + containerID + ", contentID: " + contentID +
                    ", pauseTime: " + pauseTime + ", transition: " + transition +
                    ", clear: " + clear + ", From/ToDate: " + fromDate + "/" + toDate + ", From/ToTime: " + fromTime + "/" + toTime +
                    ", days: " + days + ", playmethod: " + plmethod + " syncContainerID:"+syncContainerID + " syncContentID:"+syncContentID);

            // All five restriction columns must be present; a row missing any of them is skipped
            // silently even when its ids parsed.
            if (isValidRecord && fromTime != null && toTime != null && fromDate != null && toDate != null && days != null) {
                // Date and time cells are joined with a space and read with the pattern yyyy-MM-dd
                // HH:mm:ss, in the default time zone.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date from = null, to = null;
                try {
                    from = formatter.parse(fromDate + " " + fromTime);
                    to = formatter.parse(toDate + " " + toTime);

                    Calendar calFrom = Calendar.getInstance();
                    Calendar calTo = Calendar.getInstance();
                    calFrom.setTime(from);
                    calTo.setTime(to);

                    // Days are split on commas, so "1,3,5" gives a three-element array for the
                    // restriction.
                    PlaylistRecordRestriction restriction = new PlaylistRecordRestriction(calFrom, calTo, days.split(","), plmethod);
                    PlaylistRecord r = new PlaylistRecord(id, playlistID, pageID, containerID, contentID,
                            pauseTime, clear, displayEventAfter, order, active, transition, restriction,playlisttype,scheduletime,plmethod,videoRepeat,fallback,fallbackContentID,syncContainerID,sync,syncContentID);
                    records.add(r);
                } catch (ParseException e) {
                    LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
                } catch (NullPointerException nu) {
                    LoggingUtils.log(Level.SEVERE, nu.getMessage(), nu);
                }
            }
        }

        return records;
    }

    public int getId() {
        return id;
    }

    public int getPlaylistID() {
        return playlistID;
    }

    public int getPageID() {
        return pageID;
    }

    public int getContainerID() {
        return containerID;
    }

    public int getContentID() {
        return contentID;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public int getTransition() {
        return transition;
    }

    public int getOrder() {
        return order;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isDisplayEventAfter() {
        return displayEventAfter;
    }

    public boolean isActive() {
        return active;
    }

    public PlaylistRecordRestriction getRestriction() {
        return restriction;
    }

    public String getPlaylistType() {
        return playlistType;
    }
    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }
    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
    public String getPlaymethod() {
        return playmethod;
    }
    public void setPlaymethod(String playmethod) {
        this.playmethod = playmethod;
    }

    @Override
    public String toString() {
        // Short form used in log messages, for example REC[42].
        return "REC[" + getId() + "]";
    }

    public String getLongString() {
        // Left-aligned fixed widths keep log columns lined up, e.g. id 42, order 3, pause 10 gives
        // "id: 42      order: 3    pause: 10    ".
        return String.format("id: %-7d order: %-4d pause: %-6d", getId(), getOrder(), getPauseTime());
    }

    @Override
    public int compareTo(PlaylistRecord pr) {
        if (this.isActive() && !pr.isActive()) return -1;
        if (!this.isActive() && pr.isActive()) return 1;

        if (this.isActive() && pr.isActive()) {
            return (getOrder() - pr.getOrder() == 0 ? getId() - pr.getId() : getOrder() - pr.getOrder());
        }
        return 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also compares only id.
        return getId();
    }

    @Override
    public boolean equals(Object o) {
        // Two records with the same id are equal whatever their other fields hold.
        if (o instanceof PlaylistRecord) {
            PlaylistRecord p = (PlaylistRecord) o;
            if (p.id == this.id) return true;
        }
        return false;
    }

    /**
     * Ignores null; on Linux it moves the panel off screen to y=9000 at 40x40 instead of changing
     * visibility, and elsewhere it sets it invisible.
     */
    private void hideContainer(JPanel panel){
        SysLogger.debug("Hide "+panel);
        if (panel == null) {
            return;
        }
        if (Platform.getPlatform() == Platform.LINUX) {
            // move the panel out of sight instead of hiding it
            panel.setBounds(0, 9000, 40, 40);
            panel.validate();
        } else {
            panel.setVisible(false);
        }
    }
    /**
     * On Linux it restores the panel to fill its parent's bounds, so the panel must already have a
     * parent there; elsewhere it only makes it visible.
     */
    private void showContainer(final JPanel panel){
        SysLogger.debug("Show "+panel);
        if (panel == null) {
            return;
        }
        if (Platform.getPlatform() == Platform.LINUX) {
            panel.setBounds(panel.getParent().getBounds());
            panel.validate();
        } else {
            panel.setVisible(true);
        }
    }

    @Override
    public boolean play(){
        String methodName = className + ".play()";

        // Computed once; if the record is not playable, only the expiry teardown in the else
        // branch runs.
        boolean isPlayable = isPlayableNow();
        SysLogger.info("Playing record[" + getId() + "]: " + isPlayable + ". " + content + " @ " + container + "; pause:" +getPauseTime() + ", clear:" + isClear() + ", trans:" + transition);
        if (isPlayable) {
            //update container content expire entry
            PlayerUtilities.setExpireContainerContentValue(getContainer().getName(), getId());

            // Start time, used later to subtract loading time from an image's pause.
            Date resultdate = new Date();
            PlayerUtilities.setVideoPauseTime(getPauseTime());
            // The container gets the record's transition before the video check below, so a forced
            // -1 only affects the hiding step later in this call and later plays.
            getContainer().setTransition(getTransition());
            if(container != null && container.getContent() != null && container.getContent().getType() == ContentType.VIDEO && transition != -1)
            {
                transition = -1;
                SysLogger.info("Image Content Transition Changed To None : record[" + getId() + "]: "+content);
            }
            // A null or empty transition type falls back to "Normal".
            if(getTransitionType() != null && !getTransitionType().equals(""))
            {
                getContainer().setTransitionType(getTransitionType());
            }
            else
            {
                getContainer().setTransitionType("Normal");
            }
            boolean ifVideoArea = false;
            content.setIfRepeatedVideo(false);
            if (container.getType() != null && container.getType().equalsIgnoreCase(Container.AREA_VIDEO)) {
                content.setIfRepeatedVideo(true);
                ifVideoArea = true;
            }

            content.setIfRepeatedVideo(true);

            // a skipped record resumes with the time it had left
            long pauseTime = getPauseTime() * 1000;
            // In multi-playlist mode the saved remaining seconds are used once and cleared, e.g. 7
            // seconds left gives a 7000 ms pause instead of the full duration.
            if (Preference.getInstance().isMultiPList()) {
                if (timeLeftForSkipRecord > 0) {
                    pauseTime = timeLeftForSkipRecord * 1000;
                    timeLeftForSkipRecord = 0;
                } else {
                    pauseTime = getPauseTime() * 1000;
                }
            } else {
                pauseTime = getPauseTime() * 1000;
            }
            // Captures the container's current content and its video or browser box before the new
            // content replaces it, so the old one can be stopped or hidden.
            Content curContent = container.getContent();
            VideoBox curVideoBox = null;
            VideoBox newVideoBox = null;
            ContentBox curContentBox = null;
            BrowserBox curBrowserBox = null;
            if(curContent != null) {
                curContentBox = curContent.getCb();
                if (curContent.getType() == ContentType.VIDEO) {
                    curVideoBox = ContentBox.getVideoBox(curContent.getId(), containerID);
                } else if (curContent.getType() == ContentType.HTML) {
                    curBrowserBox = ContentBox.getBrowserBox(curContent.getId(), containerID);
                }
            }

            if(content != null) {
                if(content.getType() == ContentType.VIDEO) {
                    newVideoBox = ContentBox.getVideoBox(content.getId(), containerID);
                    if(newVideoBox != null) {
                        SysLogger.debug("newVideoBox duration:" + newVideoBox.getDuration());
                        // A zero pause on a video takes the video box's duration, used directly as
                        // milliseconds.
                        if (pauseTime == 0) {
                            pauseTime = newVideoBox.getDuration();
                        }
                    }
                }
            }
            // Hides and pauses nested lower video or browser areas before the switch; this does
            // nothing when this container is named S.
            setLowerLevelContainersVisible(false);
            // Switching to different content: after a 200 ms delay the old video is stopped, or,
            // in multi-playlist mode with skip time pending, paused so it can resume.
            if(curContent != null  && curContent.getId() != content.getId()) {
                if (curVideoBox != null) {
                    SysLogger.debug("Close the video in order to play new content");
                    final VideoBox finalVideobox = curVideoBox;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    if (Preference.getInstance().isMultiPList()) {
                        if (finalVideobox != null) {
                            if (timeLeftForSkipRecord > 0) {
                                finalVideobox.pause();
                            } else {
                                finalVideobox.tryStop();
                            }
                        }
                    } else
                        finalVideobox.tryStop();

                }
            } else if(curContent != null && curContent.getId() == content.getId() && curVideoBox != null) {
                SysLogger.debug("Close the video in order to play new content");
                final VideoBox finalVideobox = curVideoBox;
                if (!Preference.getInstance().isMultiPList()) {
                    finalVideobox.tryStop();
                    finalVideobox.play();
                }
            }

            content.setFirstTime(isFirsttime());

            // From here the container shows the new content; the box is tagged with this record so
            // the expiry branch can tell whether the box still belongs to it.
            container.setContent(content);
            ContentBox newCb  = content.getCb();
            if(newCb != null && newCb instanceof VideoBox) {
                ((VideoBox)newCb).setRecordID(id);
            }
            if (newCb != null) {
                newCb.setCurRecord(this);
            }
            // show the fallback content when the server can't be reached
            if(fallback == true && content.getType() == ContentType.HTML) {
                URL url = null;
                try {
                    url = new URL("https://updates.example/webtool/playerupdate.php");
                } catch (MalformedURLException exu) {
                    exu.printStackTrace();
                }

                // Posts the box token with a check-update request; if the post fails, the fallback
                // content's box replaces the HTML box.
                String data = HttpPostConnector.getBoxToken() + "&reqtype=checkupdate";
                HttpPostConnector conn = new HttpPostConnector(url, data);
                boolean ableToRequest = conn.post();

                if (!ableToRequest) {
                    hideContainer(content.getCb());
                    container.setContent(fallbackContent);
                    showContainer(fallbackContent.getCb());
                } else {
                    showContainer(content.getCb());
                }
            } else {
                showContainer(content.getCb());
            }

            // A box already registered for this container id overrides the captured old box as the
            // one to hide, and the map then points at the new box under its lock.
            if(PlayerUtilities.containerIDToContentBox.get(container.getId()) != null) {
                curContentBox = PlayerUtilities.containerIDToContentBox.get(container.getId());
            }
            synchronized(PlayerUtilities.containerIDToContentBox) {
                PlayerUtilities.containerIDToContentBox.put(container.getId(), content.getCb());
            }

            // Without a transition the old box is hidden at once, unless it already shows the new
            // content's box.
            if(transition == -1 && curContentBox != null && curContentBox.getContent().getCb() !=content.getCb()) {
                hideContainer(curContentBox);
            }
            // on mac, show the lower areas again while the S area plays
            if (Platform.getPlatform() == Platform.MAC && container.getName().equalsIgnoreCase("S")) {
                setLowerLevelContainersVisible(true);
            }
            // Loading time in milliseconds from the start of play() until now.
            Date resultdate0 = new Date();
            long currentdate0 = resultdate0.getTime();
            long diff =  (currentdate0 - resultdate.getTime());
            SysLogger.trace("loading record time: " + diff);
            // Waiting on the Player monitor releases it; a notify on Player ends the current slice
            // early, but timeLeft still drops by the full slice.
            synchronized(Player.getInstance()){
                try {
                    // Pause in seconds before any load compensation.
                    timeTransition = pauseTime / 1000;
                    // Images subtract load time, e.g. a 5000 ms pause after 300 ms of loading
                    // waits 4700 ms; if loading ran longer, timeTransition becomes the load time
                    // in seconds.
                    if (getContent().getType() == ContentType.IMAGE) {
                        pauseTime = pauseTime - diff;
                        if (pauseTime < 0) {
                            timeTransition = diff / 1000;
                        }
                    } else if (getContent().getType() == ContentType.VIDEO) {
                        // A video still at 0 takes the duration from the now-attached box.
                        if (pauseTime == 0) {
                            VideoBox curVideoBox1 = (VideoBox) content.getCb();
                            pauseTime = curVideoBox1.getDuration();
                        }
                    }

                    // At least 1 ms, so a negative image remainder still waits once.
                    if(pauseTime < 1)
                        pauseTime = 1;
                    // On the first cycle the preference replaces the pause entirely: 0 selects the
                    // default, and anything below 100 is raised to 100 ms.
                    if(isFirsttime()){
                        pauseTime = Preference.getInstance().getFirstCyclePauseTime();
                        if(pauseTime == 0){
                            pauseTime = Preference.FIRSTCYCLEPAUSETIME_DEFAULT;
                        } else if(pauseTime < 100){
                            pauseTime = 100;
                        }
                    }
                    long timeLeft = pauseTime;
                    // Waits in 500 ms slices, e.g. 1200 ms becomes waits of 500, 500 and 200;
                    // expiry and skip are checked only after each full slice.
                    long sleepTimeInterval = 500;
                    while(timeLeft >= 1) {
                        if (timeLeft > sleepTimeInterval) {
                            Player.getInstance().wait(sleepTimeInterval);
                            timeLeft = timeLeft - sleepTimeInterval;
                        } else {
                            Player.getInstance().wait(timeLeft);
                            break;
                        }
                        //check if record is not expired
                        if (!restriction.isPlayableNow()) {
                            SysLogger.info("Record is expired during pause time");
                            break;
                        }
                        if (Preference.getInstance().isMultiPList()) {
                            if (skip_record) {
                                // Remaining milliseconds are saved as whole seconds, truncated,
                                // e.g. 1700 ms left stores 1.
                                timeLeftForSkipRecord = timeLeft / 1000;
                                SysLogger.info("(Forcefully stop record)Record skip containerID : " + containerID + " remaining time: " + timeLeftForSkipRecord + " content: " + extractFileName(content.getLocalPath()));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Restores the interrupt flag so the caller can still see the interruption;
                    // other exceptions just end the pause.
                    if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                    SysLogger.warn("pause of " + this + ": ", e);
                }
            }
            // Each box in the layer is handled by type: videos stop on a separate thread after 200
            // ms and are hidden, browsers are hidden, and other boxes are removed.
            if(isClear()) {
                SysLogger.info("Clear " + content + " @ " + container);
                JLayeredPane views = (JLayeredPane)content.getCb().getParent();
                if (views != null) {
                    try{
                        for (int i=0; i< views.getComponentCount(); i++) {
                            ContentBox cb = (ContentBox)views.getComponent(i);
                            VideoBox vb = ContentBox.getVideoBox(cb.getContent().getId(), containerID);
                            BrowserBox bb = ContentBox.getBrowserBox(cb.getContent().getId(), containerID);
                            SysLogger.trace("Try to clear cb: " + cb);

                            if(vb != null) {
                                final VideoBox finalVideobox = vb;
                                Thread videoStopthread   = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        finalVideobox.tryStop();
                                    }
                                });
                                videoStopthread.setName("videoStopthread");
                                videoStopthread.start();
                                hideContainer(cb);
                                SysLogger.debug("clear a video: " + cb.getContent() + " @ " + containerID);
                            } else if(bb != null) {
                                hideContainer(cb);
                                SysLogger.debug("clear a browser: " + cb.getContent() + " @ " + containerID);
                            } else {
                                views.remove(cb);
                                // Removing a component shifts the later ones down one index, so i
                                // steps back to avoid skipping the next one.
                                --i;
                                SysLogger.debug("clear a cb: " + cb);
                            }
                        }

                    }catch(Exception e)
                    {
                        SysLogger.warn("IN isClear: ",e);
                    }
                    views.revalidate();
                    views.repaint();
                }
                // Shows the nested lower video or browser areas again and resumes their videos.
                this.setLowerLevelContainersVisible(true);
            }
            // For a fallback video, the fallback is swapped in only after the video's pause has
            // elapsed, and the video is then stopped.
            if (fallback == true && content.getType() == ContentType.VIDEO) {
                container.setContent(fallbackContent);
                showContainer(fallbackContent.getCb());
                hideContainer(content.getCb());
                ((VideoBox) content.getCb()).stop();
            }
            // -1 means no transition
            getContainer().setTransition(-1);
            // Failures of the inventory playback are logged so they do not change this record's
            // result.
            if (displayEventAfter) {
                try {
                    InventoryPlayer.getInstance().play();
                } catch (Exception e) {
                    SysLogger.warn("InventoryPlayer Exception: ", e);
                }
            }
            // A skipped record returns false while seconds remain saved for it, and true when it
            // was skipped with no time left.
            if (Preference.getInstance().isMultiPList() && skip_record) {
                if (timeLeftForSkipRecord == 0) {
                    return true;
                }
                return false;
            }
            return true;
        } else {

            // Not playable: every path returns false, and boxes are torn down only for an expired
            // record that still owns its content box.
            try {
                if (getId() < 0 || getContainer() == null || getContent() == null) {
                    return false;
                }
                if (!content.isValidContent()) {
                    SysLogger.warn("inValidContent: " + content);
                }
                // A restriction that is still current means the cause was inactivity or invalid
                // content, so nothing is torn down.
                if (restriction.isPlayableNow()) {return false;}
                SysLogger.debug("Get an expired record: " + getId() + ", " + restriction );
                ContentBox cb = content.getCb();
                if(cb == null) {
                    return false;
                } else if(cb.getCurRecord() != null && cb.getCurRecord().getId() != getId()) {
                    SysLogger.trace("old record ID: " + cb.getCurRecord().getId());
                    return false;
                } else {
                    // Video and browser boxes are hidden and kept; a video is paused if skip time
                    // is pending in multi-playlist mode, otherwise stopped. Other boxes are
                    // removed from the pane.
                    VideoBox vb = ContentBox.getVideoBox(content.getId(), containerID);
                    BrowserBox bb = ContentBox.getBrowserBox(content.getId(), containerID);

                    if(vb != null) {
                        final VideoBox finalVideobox = vb;
                        Thread videoStopthread   = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (Preference.getInstance().isMultiPList()) {
                                    if (timeLeftForSkipRecord > 0) {
                                        finalVideobox.pause();
                                    } else {
                                        finalVideobox.tryStop();
                                    }
                                } else
                                    finalVideobox.tryStop();
                            }
                        });
                        videoStopthread.setName("videoStopthread");
                        videoStopthread.start();
                        hideContainer(cb);
                        SysLogger.trace("video: " + cb.getContent());
                    } else if(bb != null) {
                        hideContainer(cb);
                        SysLogger.trace("browser: " + cb.getContent());
                    } else {
                        JLayeredPane views = (JLayeredPane)content.getCb().getParent();
                        if (views == null) {
                            SysLogger.warn("Find a null view: " + content + " @ " + container);
                        } else {
                            SysLogger.trace("image: " +cb.getContent());
                            views.remove(content.getCb());
                            views.revalidate();
                            views.repaint();
                        }
                    }
                    // Detaches the box from the content once it has been hidden or removed.
                    content.setCb(null);
                    SysLogger.trace("set null cb for " + content + ", " + restriction);
                    this.setLowerLevelContainersVisible(true);
                    return false;
                }
            } catch (Exception e) {
                SysLogger.warn("", e);
                return false;
            }
        }
    }

    /**
     * Only video or browser boxes of other containers nested inside this one, at equal or lower
     * depth, are affected. Hiding from a container named S is skipped, so S never hides the areas
     * below it.
     */
    private void setLowerLevelContainersVisible(boolean isVisible) {
        if (container.getName().equalsIgnoreCase("S") && isVisible==false) {
            return;
        }
        Collection<Container> containers = Player.getInstance().getContainers();
        for(Container c: containers) {
            if (c.getId() == containerID) {
                continue;
            }
            Content ct = c.getContent();
            if(ct != null && ct.getCb() != null) {
                // only video and browser boxes of containers lying within this one are affected
                VideoBox vb = ContentBox.getVideoBox(ct.getId(), c.getId());
                if(vb != null || ContentBox.getBrowserBox(ct.getId(), c.getId()) != null){
                    if (isContainerSmallerAndDeeper(c)) {
                        if (isVisible) {
                            showContainer(ct.getCb());
                            if (vb != null) {
                                vb.play();
                            }
                        } else {
                            if (vb != null) {
                                final VideoBox finalVideobox = vb;
                                final boolean isvisible = isVisible;
                                // The pause runs on a new thread after 200 ms, while the box is
                                // hidden right away on the calling thread.
                                Thread videoStopthread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (!isvisible) {
                                            finalVideobox.pause();
                                        }
                                    }});
                                videoStopthread.setName("videoStopthread");
                                videoStopthread.start();
                            }
                            hideContainer(ct.getCb());
                        }
                    }
                }
            }
        }
    }

    /**
     * Edges are inclusive and depth may be equal. Example: this container at 0,0 sized 1920x1080
     * at depth 5 and c at 100,100 sized 400x300 at depth 3 gives true; at depth 6 it gives false.
     */
    private boolean isContainerSmallerAndDeeper(Container c) {
        if(c.getDepth() <= container.getDepth() && c.getLeft() >= container.getLeft() && c.getTop() >= container.getTop() && (c.getLeft() + c.getWidth() <= container.getLeft() + container.getWidth()) && (c.getTop() + c.getHeight() <= container.getTop() + container.getHeight())) {
            return true;
        }
        return false;
    }

    /**
     * Requires the record to be active, with container and content attached, the content valid and
     * the restriction current. After an exception the same checks run again outside the try, also
     * requiring that Player is not updated.
     */
    public boolean isPlayableNow() {
        try {
            if (isActive() && container != null && content != null && content.isValidContent() && restriction.isPlayableNow()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SysLogger.warn("isPlayableNow gets an exception: ", e);
            if (isActive() && container != null && content != null && content.isValidContent() && restriction.isPlayableNow() && !Player.getInstance().isUpdated()) {
                return true;
            }
            return false;
        }
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * Delegates to the restriction, so the restriction must be non-null.
     */
    public boolean isExpired() {
        return restriction.isExpired();
    }

    public void setContainerID(int containerID){
        this.containerID = containerID;
    }

    public void setClear(boolean clear){
        this.clear = clear;
    }

    public String getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(String transitionType){
        this.transitionType = transitionType;
    }

    public boolean isFirsttime() {
        return firsttime;
    }

    public void setFirsttime(boolean firsttime) {
        this.firsttime = firsttime;
    }

    public void setFallbackContent(Content content) {
        this.fallbackContent = content;
    }

    public int getFallbackContentID() {
        return fallbackContentID;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setSyncContainerID(int containerId) {
        this.syncContainerID = containerId;
    }

    public int getSyncContainerID() {
        return syncContainerID;
    }

    public void setSyncRecord(boolean sync) {
        this.sync = sync;
    }

    public boolean getSyncRecord() {
        return sync;
    }

    public void setsyncContentID(int contentId) {
        this.syncContentID = contentId;
    }

    public int getsyncContentID() {
        return syncContentID;
    }

    /**
     * Drops any saved skip time, so the next play() uses the full pause.
     */
    public void resetTimeLeftForSkipRecord() {
        timeLeftForSkipRecord = 0;
    }

    /**
     * Returns the last path segment, e.g. "/media/a/clip.mp4" gives "clip.mp4".
     */
    public String extractFileName(String filePath){
        File file = new File(filePath);
        return file.getName();
    }

}
