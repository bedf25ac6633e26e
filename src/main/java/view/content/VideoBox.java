/*
 * Abstract base for video content boxes: subclasses supply playback control, duration and release,
 * while a record ID, 0 by default, can be set and read.
 */
package view.content;

import model.contents.Content;

public abstract class VideoBox extends ContentBox {
	protected int recordID = 0;

    public VideoBox(Content c, int width, int height) {
        super(c, width, height);
    }

    public abstract void play();
    public abstract void pause();
    public abstract void tryStop();
    public abstract void stop();
    public abstract long getDuration();
    public abstract void release();

    public void setRecordID(int recordID) {
        System.out.println("setting record id");
        this.recordID = recordID;
    }
    public int getRecordID() {
        return recordID;
    }
}
