/*
 * Plays a playlist's records in turn on a fixed timetable, one playable record every playEvery
 * seconds. run walks the records by pointer and wraps to the start after each full pass. It stops
 * once a pass finds no record playable now, when running is cleared, on interrupt, or when the
 * playlist is empty.
 */
package threads;

import model.Playlist;
import model.PlaylistRecord;

import util.SysLogger;

public class PlayByTimeThread extends Thread {
  private Playlist playlist;

  private int playEvery;

  private int pointer = 0;

  private volatile boolean running;

  public PlayByTimeThread(final Playlist playlist, final int playEvery) {
    super();

    this.playlist = playlist;
    this.playEvery = playEvery;
    this.running = true;
  }

  /**
   * Builds a new, unstarted thread with the same playlist, interval and name; pointer starts again
   * at 0.
   */
  public PlayByTimeThread(PlayByTimeThread playByTimeThread) {
    super();

    this.playlist = playByTimeThread.getPlaylist();
    this.playEvery = playByTimeThread.getPlayEvery();
    this.running = true;

    this.setName(playByTimeThread.getName());
  }

  @Override
  public void run() {
    super.run();

    while(!Thread.currentThread().isInterrupted() && running && playlist.getRecords().size() != 0) {

      PlaylistRecord record = playlist.getRecords().get(pointer);

      pointer++;

      // A record not playable now is skipped at once, with no sleep.
      if(record.isPlayableNow()) {

        record.play();

        try {
          int recordPauseTime = record.getPauseTime();
          // The playEvery slot is split around the record's pause: with playEvery 30 and pause 10
          // it sleeps 10 s, calls isClear, then sleeps 20 s; with a pause of 30 or more it just
          // sleeps 30 s.
          if (playEvery > recordPauseTime) {
            Thread.sleep(record.getPauseTime() * 1000);

            record.isClear();

            Thread.sleep((playEvery - recordPauseTime) * 1000);
          } else {
            Thread.sleep(playEvery * 1000);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
          Thread.currentThread().interrupt();
        }

      }

      // After a full pass, every record is checked once more; if none is playable now, the thread
      // ends.
      if(pointer == playlist.getRecords().size()) {

        boolean isEntirePlaylistNotPlayable = true;

        for (PlaylistRecord checkRecord : playlist.getRecords()) {

          if(checkRecord.isPlayableNow()) {

            isEntirePlaylistNotPlayable = false;

            break;
          }

        }

        if(isEntirePlaylistNotPlayable) {
          SysLogger.info("no playable record found in Thread : " + getName());
          SysLogger.info("quiting : " + getName());

          running = false;
        }

        pointer = 0;

      }

    }

  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  public Playlist getPlaylist() {
    return playlist;
  }

  public int getPlayEvery() {
    return playEvery;
  }

}
