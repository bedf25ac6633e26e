/*
 * Plays one content item's video in an embedded Windows Media Player and loops it by rewinding
 * rather than reloading it. The player is built on the Swing event thread at construction, and
 * play() starts it and measures the clip length once. A background timer then seeks back to zero
 * shortly before each end and counts the loops. stop(), pause() and tryStop() share the timer, the
 * loop count and the playing flag, which release() clears after dropping the player.
 */
package view.content;

import chrriis.dj.nativeswing.NSOption;
import chrriis.dj.nativeswing.swtimpl.components.win32.JWMediaPlayer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import model.Preference;
import model.contents.Content;

import util.SysLogger;

public class WMPVideoBox extends VideoBox {

	private static final long serialVersionUID = -9136943600590587589L;

	private JWMediaPlayer wmpPlayer;
	private long duration;
	private Timer timer;
	private int timerDelayTune;
	private int timesHasPlayed;
	private boolean isPlaying;

	private boolean playerPause = false;

	/**
	 * invokeAndWait builds the native player on the event thread before returning; a failure is
	 * only logged, leaving wmpPlayer null, which the later null checks guard against.
	 */
	public WMPVideoBox(Content c, int width, int height) { // do not start playing when created
		super(c, width, height);

		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					SysLogger.info("WMPVideoBox initialization *****");
					initialization();
				}
			});
		} catch (Exception e) {
			SysLogger.err("WMPVideoBox initialization error: ", e);
			if (e instanceof InvocationTargetException) {
				Throwable cause = e.getCause();
				if (cause != null) {
					SysLogger.err("Underlying cause: ", cause);
				}
			}
		}
	}

	private void initLayout() {
		setLayout(new BorderLayout());

		setPreferredSize(new Dimension(width, height));
		setBounds(0, 0, width, height);

		add(wmpPlayer, BorderLayout.CENTER);
	}

	public JWMediaPlayer createPlayer() {
		JWMediaPlayer wmpPlayer = new JWMediaPlayer(new NSOption[0]);
		wmpPlayer.setOpaque(false);
		wmpPlayer.setVisible(true);
		wmpPlayer.setControlBarVisible(false);
		wmpPlayer.setStretchToFit(true);

		// Autostart is off, so the loaded clip waits for play(); the player is always muted.
		wmpPlayer.getWMPSettings().setAutoStart(false);
		wmpPlayer.getWMPSettings().setMute(true);

		wmpPlayer.load(content.getLocalPath());
		return wmpPlayer;
	}

	private void initialization() {
		wmpPlayer = createPlayer();
		initLayout();
		// timerDelayTune is subtracted from every timer interval in setTimer, so the rewind fires
		// that many milliseconds before the clip would end.
		timerDelayTune = Preference.getInstance().getWmpTune();

		timer = new Timer();
		timesHasPlayed = 0;
		isPlaying = false;

		SysLogger.info(new StringBuilder("new WMPVideoBox for CID ").append(content.getId()).append(", ")
				.append(timerDelayTune).append(", ").append(Preference.getInstance().getWmpTuneTime()).toString());
	}

	public boolean isReloadable() {
		// Total played time is the loop count times the clip length, compared with wmpTuneTime
		// scaled by 1000. For example, with a 10000 ms clip and a tune time of 60, the seventh
		// loop gives 70000 > 60000, so the box is stopped and reported reloadable.
		boolean ret = timesHasPlayed * duration > Preference.getInstance().getWmpTuneTime() * 1000;
		if (ret)
			stop();
		return ret;
	}

	/**
	 * Each run counts one finished loop and seeks back to zero on the event thread; timesHasPlayed
	 * feeds isReloadable.
	 */
	class stopVideoTask extends TimerTask {
		@Override
		public void run() {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						if (wmpPlayer == null) {
							SysLogger.warn("WMPVideoBox stopVideoTask: wmpPlayer is null");
							return;
						}
						timesHasPlayed++;
						SysLogger.debug(new StringBuilder("WMPVideoBox stopVideoTask. ").append(timesHasPlayed)
								.append(", ").append(content != null ? content.getLocalPath() : "null").toString());
						wmpPlayer.getWMPControls().setAbsolutePosition(0);
					}
				});
			} catch (Exception e) {
				SysLogger.warn("WMPVideoBox stopVideoTask: ", e);
			}
		}
	}

	/**
	 * Replaces any earlier timer so only one loop task runs. delay is time already consumed. For
	 * example, a 10000 ms clip with a tune of 200 and a delay of 50 gives a first run at 9750 ms,
	 * then one every 9800 ms.
	 */
	private synchronized void setTimer(long delay) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		long initialDelay = duration - timerDelayTune - delay;
		long period = duration - timerDelayTune;

		// 检查 duration 和 period 是否合法
		if (duration > 0 && period > 0) {
			if (initialDelay <= 0) {
				SysLogger.warn(new StringBuilder("Adjusting initialDelay: ").append(initialDelay).append(" 100ms")
						.toString());
				initialDelay = 100; // 避免负延迟
			}
			// The timer thread is a daemon, so a pending loop task does not keep the JVM alive.
			timer = new Timer("WMP-StopVideo-Timer", true);
			try {
				timer.scheduleAtFixedRate(new stopVideoTask(), initialDelay, period);
				SysLogger.info(new StringBuilder("setTimer scheduled: initialDelay=").append(initialDelay)
						.append(", period=").append(period).toString());
			} catch (IllegalStateException e) {
				SysLogger.warn(new StringBuilder("Failed to schedule timer: ").append(e.getMessage()).toString(), e);
			}
		} else {
			SysLogger.warn(new StringBuilder("Skipping setTimer: invalid timing values (duration=").append(duration)
					.append(", period=").append(period).append(")").toString());
		}
	}

	@Override
	public void play() {
		// Returns without playing while the box is not yet in a container.
		if (this.getParent() == null) { 
			return;
		}
		if (isPlaying) {
			SysLogger.trace("WMPVideoBox is already playing.");
			return;
		}

		try {
			SwingUtilities.invokeLater(() -> {
				if (wmpPlayer == null) {
					SysLogger.warn("WMPVideoBox.play: wmpPlayer is null");
					return;
				}
				if (wmpPlayer.getMediaState() == JWMediaPlayer.WMPMediaState.PLAYING) {
					SysLogger.trace(new StringBuilder("WMPVideoBox is playing... ")
							.append(wmpPlayer.getWMPSettings().getPlayCount()).toString());
					return;
				}
				// Sets WMP's own play count to 99 before starting.
				wmpPlayer.getWMPSettings().setPlayCount(99);

				wmpPlayer.getWMPControls().play();
				isPlaying = true;
				SysLogger.info(new StringBuilder("WMPVideoBox.play: ").append(content.getLocalPath()).toString());

				// A zero duration means the length has not been read yet; it is only read after
				// the media reports PLAYING.
				if (duration == 0) {
					// This Swing timer fires on the event thread every 50 ms until the state is
					// PLAYING, then stops itself. setTimer(50) treats the poll interval as time
					// already played.
					javax.swing.Timer waitTimer = new javax.swing.Timer(50, (e) -> {
						if (wmpPlayer == null) {
							SysLogger.warn(
									"WMPVideoBox.play waitTimer: wmpPlayer is null, cannot get media state.");
							((javax.swing.Timer) e.getSource()).stop();
							return;
						}
						if (wmpPlayer.getMediaState() == JWMediaPlayer.WMPMediaState.PLAYING) {
							((javax.swing.Timer) e.getSource()).stop();
							duration = wmpPlayer.getWMPMedia().getDuration();

							if (duration > 0) {
								SysLogger.info(new StringBuilder("Video duration: ").append(duration).toString());
								setTimer(50);
							} else {
								SysLogger.warn(new StringBuilder("Video duration invalid: ").append(duration)
										.toString());
							}
						}
					});
					waitTimer.start();
				} else {
					// The loop timer that stop() cancelled starts again from the current position.
					setTimer(wmpPlayer.getWMPControls().getAbsolutePosition());
				}
			});
		} catch (Exception e) {
			SysLogger.warn("WMPVideoBox play: ", e);
		}
	}

	@Override
	public void tryStop() {
		// In multi-playlist mode this clears the pause request first, so stop() fully stops
		// instead of pausing.
		if (Preference.getInstance().isMultiPList()) {
			playerPause = false;
		}
		stop();
	}

	@Override
	public void stop() {
		// The timer is cancelled but kept, and setTimer replaces it on the next play.
		if (timer != null) {
			timer.cancel();
		}

		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					if (wmpPlayer != null) {
						// In multi-playlist mode, a pause() request pauses and keeps the position;
						// otherwise the player stops.
						if (Preference.getInstance().isMultiPList()) {
							if (playerPause) {
								wmpPlayer.getWMPControls().pause();
								SysLogger.info(
										new StringBuilder("WMPVideoBox pause() ***** playerPause: ").append(playerPause)
												.append(" ").append(content.getLocalPath()).toString());
							} else {
								SysLogger.info(new StringBuilder("WMPVideoBox stop() ***** stop: true ")
										.append(content.getLocalPath()).toString());
								wmpPlayer.getWMPControls().stop();
							}
						} else {
							wmpPlayer.getWMPControls().stop();
						}

						if (Preference.getInstance().isPreLoad()) {
							SysLogger.info("WMPVideoBox isPreLoad() *****");
							// With preload on, play followed by pause leaves the clip loaded and
							// paused after stopping.
							wmpPlayer.getWMPControls().play();
							wmpPlayer.getWMPControls().pause();
						}
						// Resetting the count restarts the isReloadable measure for the next play.
						timesHasPlayed = 0;
						isPlaying = false;
						if (!Preference.getInstance().isMultiPList()) {
							if (content != null) {
								SysLogger.debug(new StringBuilder("WMPVideoBox stop: ").append(content.getLocalPath())
										.toString());
							} else {
								SysLogger.debug("WMPVideoBox stop");
							}
						}
					}
				}
			});
		} catch (Exception e) {
			SysLogger.warn("WMPVideoBox stop: ", e);
			if (e instanceof InvocationTargetException) {
				Throwable cause = e.getCause();
				if (cause != null) {
					SysLogger.err("Underlying cause: ", cause);
				}
			}
		}
	}

	@Override
	public long getDuration() {
		return duration;
	}

	public void releaseHelper() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					SysLogger.trace(new StringBuilder("start to remove a WMPVideoBox: ")
							.append(content != null ? content.getLocalPath() : "null").toString());
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					// Stop and removal each catch their own exception, so a failed stop still lets
					// the component be removed.
					if (wmpPlayer != null) {
						try {
							wmpPlayer.getWMPControls().stop();
						} catch (Exception e) {
							SysLogger.warn("Error stopping wmpPlayer: ", e);
						}
					}
					isPlaying = false;
					if (wmpPlayer != null) {
						try {
							wmpPlayer.removeAll();
						} catch (Exception e) {
							SysLogger.warn("Error removing wmpPlayer: ", e);
						}
						// Nulling the player makes the loop task, play() and its poll timer return
						// early if they run later.
						wmpPlayer = null;
					}
					removeAll();
				}
			});
			SysLogger.trace(new StringBuilder("removed a WMPVideoBox: ").append(content.getLocalPath()).toString());
		} catch (IllegalStateException e) {
			SysLogger.warn("WMPVideoBox release: IllegalStateException");
		} catch (Exception e) {
			SysLogger.warn("WMPVideoBox release: ", e);
		}
	}

	@Override
	public void release() {
		releaseHelper();
	}

	@Override
	public void pause() {
		// pause only takes effect in multi-playlist mode; it marks the request so stop() pauses,
		// and otherwise it does nothing.
		if (Preference.getInstance().isMultiPList()) {
			playerPause = true;
			stop();
		}
	}
}
