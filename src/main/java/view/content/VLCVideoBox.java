/*
 * Plays one video file inside a box through an embedded libvlc player and listens to its events.
 * The constructor prepares the media without starting it. play starts it and, the first time,
 * waits for playback to learn the duration; tryStop stops it and waits for the stopped callback to
 * confirm. The player callbacks share the isStopped flag and stopLock with tryStop, and handle
 * preloading and repeat. release frees the native player, then empties the Swing components.
 */
package view.content;

import com.sun.jna.NativeLibrary;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;

import model.Preference;
import model.contents.Content;

import platform.Platform;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_t;
import uk.co.caprica.vlcj.binding.internal.libvlc_state_t;
import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

import util.LoggingUtils;
import util.SysLogger;

/**
 * Registers itself as the player's event listener, so many interface methods are empty and only a
 * few log, signal or replay.
 */
public class VLCVideoBox extends VideoBox implements MediaPlayerEventListener {
	private static final long serialVersionUID = 1L;
	private EmbeddedMediaPlayerComponent mediaPlayerComponent = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Playback length in milliseconds less one second; 0 means not yet known, and play measures it
	 * only while it is 0.
	 */
	private long duration = 0;
	private String fileName;
	/**
	 * Monitor on which tryStop waits and stopped notifies; isStopped carries the result between
	 * the two threads.
	 */
	private Object stopLock = new Object();
    private boolean isStopped = true;
	
	public long getDuration()
	{
		return this.duration;
	}
	
	public VLCVideoBox(Content c, int width, int height) {
		super(c, width, height);
		init();
	}

	/**
	 * Adds the usual VLC install folders for the current platform to JNA's search path for libvlc.
	 * It has to run before the native library is first loaded to have any effect.
	 */
	public static void addVLCSearchPath()
	{
		if(Platform.getPlatform()==Platform.WINDOWS)
		{
			NativeLibrary.addSearchPath( RuntimeUtil.getLibVlcLibraryName(), "C:\\Program Files\\VideoLAN\\VLC" );
			NativeLibrary.addSearchPath( RuntimeUtil.getLibVlcLibraryName(), "C:\\Program Files (x86)\\VideoLAN\\VLC" );
			LoggingUtils.log("Add Windows VLCLIB path");
			
		}
		if(Platform.getPlatform()==Platform.MAC)
		{
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "/Applications/VLC.app/Contents/MacOS/lib");
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "/usr/lib/vlc");
			LoggingUtils.log("Add Mac VLCLIB path");
		}
		if(Platform.getPlatform()==Platform.LINUX)
		{
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "/usr/lib/vlc");
			LoggingUtils.log("Add Linux VLCLIB path");
		}
	}

	private void init() {
		// A second call keeps the existing player instead of building another one.
		if (mediaPlayer != null) {
			return;
		}
		this.setSize(new Dimension(getWidth(), getHeight()));
		this.setLayout(new BorderLayout());
		this.setIgnoreRepaint(true);
		this.setBounds(0, 0, width, height);
		this.setDoubleBuffered(true);
		loadVideo();
	}

	/**
	 * Builds the player component, registers this box for its events and prepares the local file
	 * with the content's repeat setting, without playing it. Errors are caught as well as
	 * exceptions because a missing native library surfaces as a linkage Error. On failure the
	 * player may stay null, and play then only logs a warning.
	 */
	private void loadVideo() {
		try {
			mediaPlayerComponent = new MyEmbeddedMediaPlayerComponent();
			add(mediaPlayerComponent);
			mediaPlayer = mediaPlayerComponent.getMediaPlayer();
			mediaPlayer.addMediaPlayerEventListener(this);
			mediaPlayer.prepareMedia(content.getLocalPath());
			fileName=content.getLocalPath();
			mediaPlayer.setRepeat(content.isIfRepeatedVideo());
		} catch (Exception e) {
			SysLogger.warn("unable to use vlc video library: ",e);
			
		} catch (Error err) {
			SysLogger.warn("unable to use vlc video library: ",err);
		}
	}
	
	public void play() {
		// A box not yet attached to a container is not started.
		if(this.getParent()==null) return;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				SysLogger.trace("Video is playing...");
				return;
			} else {
				mediaPlayer.play();
				SysLogger.debug("Video plays again: "+fileName+", ifRepeat: "+content.isIfRepeatedVideo());
				// The first play blocks, polling every 100 ms until playback starts, to read the
				// length; it gives up, leaving the duration unknown, when the media ends in an
				// error or has already ended, or when the thread is interrupted.
				if (duration == 0) {
					while (!mediaPlayer.isPlaying()) {
						libvlc_state_t state = mediaPlayer.getMediaState();
						if (state == libvlc_state_t.libvlc_Error || state == libvlc_state_t.libvlc_Ended) {
							return;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							SysLogger.warn("",e);
							Thread.currentThread().interrupt();
							return;
						}
					}
					// The length is only known once playing; for a 30000 ms clip the stored
					// duration is 29000.
					duration = mediaPlayer.getLength() - 1000;
					SysLogger.info("Video get duration: " + duration);
				}
				return;
			}
		} else {
			SysLogger.warn( "Try to play a video that not loaded yet");
		}
	}
	
	private int stopCnt = 0;

	/**
	 * Stops a playing video and blocks for the stopped callback, for at most two waits of 3
	 * seconds; a video that is not playing is left alone.
	 */
	public void tryStop(){
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				SysLogger.trace("try to stop a stopped video: " +fileName);
				return;
			}
						
			// Clearing the flag before stop lets the callback, which may arrive on another thread,
			// mark completion even before the wait begins.
			isStopped=false;					
			mediaPlayer.stop();
			// If the callback already ran during stop, the wait is skipped. The flag is checked
			// again after each timed wait, because wait can also return on timeout.
			if (!isStopped) {	  
				synchronized (stopLock) {
					try {	
						SysLogger.warn("trying to stop video");
						stopLock.wait(3000);
						if (!isStopped) {
							SysLogger.warn("Failed to stop video");
							stopLock.wait(3000);
							if (!isStopped)
							{
								SysLogger.warn("Failed to stop video ..");
								// After about 6 seconds without confirmation it returns without
								// logging a stop.
								return;
							}
							
						}
					} catch (InterruptedException e) {
						SysLogger.warn("stop. ", e);
					}
	            }
			}			
			SysLogger.debug("Stop a video: "+fileName);
			
		}
		else 
		{
			SysLogger.debug("try to stop a closed video: "+fileName);
		}
	}

	/**
	 * Stops without waiting for confirmation, unlike tryStop.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * Frees the native player first, then clears the components on the event dispatch thread;
	 * invokeAndWait requires the caller to be on another thread.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					mediaPlayerComponent.removeAll();
					mediaPlayerComponent = null;
					removeAll();
					SysLogger.debug("remove a VLCVideoBox: "+fileName);
				}
			});
		} catch (Exception e) {
			SysLogger.warn("VLCVideoBox release: ",e);
		}
	}
	
	/**
	 * Starts the player for about 100 ms and pauses it, leaving it paused rather than stopped. It
	 * is called from stopped when the preference asks for preloading.
	 */
	private void preLoadVideo()
	{
		try {
			if(mediaPlayer!=null&&!mediaPlayer.isPlaying())
			{
				mediaPlayer.play();
				Thread.sleep(100);
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			SysLogger.warn("PreLoadVideo Error:",e);
		}
	}

	@Override
	public void finished(MediaPlayer mediaPlayer) {
		SysLogger.trace("video Finished, repeat :"+mediaPlayer.getRepeat());
		if (Platform.getPlatform() == Platform.LINUX)// if linux, do it by self;
		{
			if (mediaPlayer.getRepeat()) {
				mediaPlayer.playMedia(fileName);
			}
		}
	}

	@Override
	public void stopped(MediaPlayer mediaPlayer) {
		// The flag is set before notifying under the lock, so a waiting tryStop sees it true when
		// it wakes.
		isStopped=true;				
		SysLogger.trace("Video is stopped. "+fileName);
		
		synchronized(stopLock)
		{
			stopLock.notifyAll();	
		}
		if(Preference.getInstance().isPreLoad()) preLoadVideo();
	}

	// Methods of interface MediaPlayerEventListener

	public void backward(MediaPlayer mediaPlayer) {
	}

	public void endOfSubItems(MediaPlayer mediaPlayer) {
	}

	public void error(MediaPlayer mediaPlayer) {
		SysLogger.err("MediaPlayer Error occurred! Media: "+fileName);
		SysLogger.err("Error details - State: "+mediaPlayer.getMediaState());
		SysLogger.err("Is playing: "+mediaPlayer.isPlaying());
		SysLogger.err("Position: "+mediaPlayer.getPosition());
	}

	public void forward(MediaPlayer mediaPlayer) {		
	}

	public void lengthChanged(MediaPlayer mediaPlayer, long newLength) {		
	}

	public void mediaDurationChanged(MediaPlayer mediaPlayer, long newDuration) {
	}

	public void mediaFreed(MediaPlayer mediaPlayer) {
	}

	public void mediaMetaChanged(MediaPlayer mediaPlayer, int metaType) {
	}

	public void mediaParsedChanged(MediaPlayer mediaPlayer, int newStatus) {
	}

	public void mediaStateChanged(MediaPlayer mediaPlayer, int newState) {
		SysLogger.trace("Media state changed to: "+newState+" for file: "+fileName);
		// Logs a name for each state code from 0 to 7, with only 7 logged as an error; other codes
		// get just the line above.
		switch (newState) {
		case 0: SysLogger.trace("State: NothingSpecial"); break;
		case 1: SysLogger.trace("State: Opening"); break;
		case 2: SysLogger.trace("State: Buffering"); break;
		case 3: SysLogger.trace("State: Playing"); break;
		case 4: SysLogger.trace("State: Paused"); break;
		case 5: SysLogger.trace("State: Stopped"); break;
		case 6: SysLogger.trace("State: Ended"); break;
		case 7: SysLogger.err("State: ERROR - Video may go black"); break;
		}
	}

	public void mediaSubItemAdded(MediaPlayer mediaPlayer, libvlc_media_t subItem) {
	}

	public void newMedia(MediaPlayer mediaPlayer) {
	}

	public void opening(MediaPlayer mediaPlayer) {
	}

	public void pausableChanged(MediaPlayer mediaPlayer, int newPausable) {
	}

	public void paused(MediaPlayer mediaPlayer) {
	}

	public void pause() {
		
	}

	public void playing(MediaPlayer mediaPlayer) {		
		SysLogger.trace("Video started playing: "+fileName);
		// Log video dimension and frame rate
		SysLogger.trace("Video dimensions: "+mediaPlayer.getVideoDimension());
		SysLogger.trace("FPS: "+mediaPlayer.getFps());
	}

	public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
	}

	public void seekableChanged(MediaPlayer mediaPlayer, int newSeekable) {
	}

	public void videoOutput(MediaPlayer mediaPlayer, int newCount) {
		SysLogger.trace("Video output changed. New count: "+newCount);
		// A count of 0 means no video output remains and is logged as a warning.
		if(newCount == 0) {
			SysLogger.warn("Video output lost! This might cause black screen.");
		}
	}

	public void buffering(MediaPlayer mediaPlayer, float newCache) {		
		// Log buffering status
		if(newCache < 100) {
			SysLogger.trace("Buffering: "+newCache+"%");
		}
		if(newCache == 0) {
			SysLogger.warn("Buffer empty - potential black screen issue");
		}
	}

	public void mediaChanged(MediaPlayer mediaPlayer, libvlc_media_t media, String mrl) {
	}

	public void snapshotTaken(MediaPlayer mediaPlayer, String filename) {
	}

	public void subItemFinished(MediaPlayer mediaPlayer, int subItemIndex) {
	}

	public void subItemPlayed(MediaPlayer mediaPlayer, int subItemIndex) {
	}

	public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
	}

	public void titleChanged(MediaPlayer mediaPlayer, int newTitle) {
	}

	public void audioDeviceChanged(MediaPlayer mediaPlayer, String audioDevice) {
	}

	public void chapterChanged(MediaPlayer mediaPlayer, int newChapter) {
	}

	public void corked(MediaPlayer mediaPlayer, boolean corked) {
	}

	// Add handling for elementary stream events
	public void elementaryStreamAdded(MediaPlayer mediaPlayer, int type, int id) {
		SysLogger.trace("Elementary stream added - Type: "+type+", ID: "+id);
		if(type == 1) { // Video stream
			SysLogger.trace("Video stream added with ID: "+id);
		}
	}

	/**
	 * Any stream removal is a warning; type 1, treated here as video, is also logged as an error.
	 */
	public void elementaryStreamDeleted(MediaPlayer mediaPlayer, int type, int id) {
		SysLogger.warn("Elementary stream deleted - Type: "+type+", ID: "+id);
		if(type == 1) { // Video stream
			SysLogger.err("Video stream deleted! This will cause black screen.");
		}
	}

	public void elementaryStreamSelected(MediaPlayer mediaPlayer, int type, int id) {
	}

	public void mediaParsedStatus(MediaPlayer mediaPlayer, int newStatus) {
	}

	public void mediaPlayerReady(MediaPlayer mediaPlayer) {
	}

	public void mediaSubItemTreeAdded(MediaPlayer mediaPlayer, libvlc_media_t item) {
	}

	public void muted(MediaPlayer mediaPlayer, boolean muted) {			
	}

	public void scrambledChanged(MediaPlayer mediaPlayer, int newScrambled) {
	}

	public void volumeChanged(MediaPlayer mediaPlayer, float volume) {
	}
}
