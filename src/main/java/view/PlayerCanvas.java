package view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import model.Container;
import model.Player;
import model.Preference;
import model.contents.Content;
import model.contents.ContentType;

import platform.Platform;

import util.IView;
import util.PlayerUtilities;
import util.SysLogger;

import view.content.AnimatorBox;
import view.content.BrowserBox;
import view.content.ContentBox;
import view.content.JFXBrowserBox;
import view.content.VideoBox;
import view.transitions.TransitionBox;

/**
 * The player window: an undecorated frame placed by the preferences (playerLeft/Top, and
 * playerWidth/Height times scale) that shows one area per container, stacked by depth.
 * 
 * Each area is a panel at the container's scaled bounds holding a JLayeredPane at (0,0,w,h);
 * the pane's children are only ContentBoxes (PlaylistRecord casts them so).
 * 
 * The canvas is a view of the Player and of every Container. Container.setContent calls
 * updateView(container, content) on the playing thread: the box is built and played on that
 * thread and only the Swing work is handed to the event thread, which never takes the Player,
 * queue or container locks here. A reload replaces the Container objects and calls
 * updateView(player, null | "update" | "reset"), or with a Runnable as first argument when it
 * comes through invokeLater: the areas are then rebuilt and the canvas registers again.
 * 
 * F2 on the window opens the admin window.
 */
public class PlayerCanvas extends JFrame implements IView {
	private static final long serialVersionUID = 1L;

	/**
	 * The key that opens AdminFrame.
	 */
	public static final int ADMIN_KEY = KeyEvent.VK_F2;

	/**
	 * Layer of the content boxes in an area's pane; the transition runs above them.
	 */
	private static final Integer BOX_LAYER = JLayeredPane.DEFAULT_LAYER;
	/**
	 * PALETTE_LAYER (100) lies above DEFAULT_LAYER (0), so the transition covers the boxes.
	 */
	private static final Integer TRANSITION_LAYER = JLayeredPane.PALETTE_LAYER;

	/**
	 * Where PlaylistRecord moves a box it hides on Linux.
	 */
	private static final int HIDDEN_TOP = 9000;

	/**
	 * After this many seconds show() carries on with a warning.
	 */
	private static final int JAVAFX_WAIT_SECONDS = 10;

	private final Player player;

	/**
	 * The areas stacked by depth; each area is a layer of this pane.
	 */
	private final JLayeredPane root;

	/**
	 * Areas by container id. Changed on the event thread only; read from any thread.
	 */
	private final Map<Integer, Area> areas = new ConcurrentHashMap<Integer, Area>();

	/**
	 * One display area: a panel at the container's scaled bounds and the layered pane holding
	 * the area's content boxes.
	 */
	private static class Area {
		final int containerID;
		final Rectangle bounds;
		final JPanel panel;
		final JLayeredPane pane;
		volatile int depth;
		/**
		 * The box shown last in this area.
		 */
		volatile ContentBox current;

		Area(Container c, Rectangle bounds) {
			this.containerID = c.getId();
			this.depth = c.getDepth();
			this.bounds = bounds;

			// Null layout, so the bounds set on the pane are kept as they are.
			panel = new JPanel(null);
			// Not opaque, so lower areas show through where this area has nothing drawn.
			panel.setOpaque(false);
			panel.setBounds(bounds);
			panel.setName("area " + c.getName() + "(" + c.getId() + ")");

			pane = new JLayeredPane();
			// Coordinates are relative to the panel; every box gets the area's full width and
			// height.
			pane.setBounds(0, 0, bounds.width, bounds.height);
			panel.add(pane);
		}
	}

	public PlayerCanvas(Player player) {
		super("Player");
		this.player = player;

		Preference pref = Preference.getInstance();
		double scale = pref.getScale();

		setUndecorated(true);
		// A close request from the window system does not close the player.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setBackground(Color.BLACK);
		// Only the size is scaled: a width of 1920 at scale 0.5 gives 960, while left and top stay
		// unscaled.
		setBounds(pref.getPlayerLeft(), pref.getPlayerTop(),
				PlayerUtilities.scale(pref.getPlayerWidth(), scale),
				PlayerUtilities.scale(pref.getPlayerHeight(), scale));

		root = new JLayeredPane();
		root.setOpaque(true);
		root.setBackground(Color.BLACK);
		setContentPane(root);

		installAdminKey();
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				toFront();
				requestFocus();
			}
		});

		SysLogger.info("PlayerCanvas at " + getBounds() + ", scale " + scale);

		// Without a player the window has no areas until updateView gets one.
		if (player != null) {
			reload(player);
		}
	}

	/**
	 * From a Container: show the content in the container's area. From the Player (or a Runnable
	 * posted by it): the containers were replaced, so rebuild the areas and register again.
	 */
	public void updateView(Object info, Object event) {
		try {
			// A Container event that is not a Content is ignored.
			if (info instanceof Container) {
				if (event instanceof Content) {
					show((Container) info, (Content) event);
				}
			} else if (info instanceof Player || info instanceof Runnable) {
				SysLogger.debug("PlayerCanvas: reload of the areas (" + event + ")");
				// For a Runnable, the player given to the constructor is used, or the singleton
				// when that was null.
				Player p = info instanceof Player ? (Player) info : player;
				if (p == null) {
					p = Player.getInstance();
				}
				reload(p);
			}
		} catch (Exception e) {
			SysLogger.warn("PlayerCanvas.updateView(" + info + ", " + event + ")", e);
		}
	}

	/**
	 * The scaled bounds of a container's area.
	 */
	private static Rectangle areaBounds(Container c) {
		double scale = Preference.getInstance().getScale();
		return new Rectangle(PlayerUtilities.scale(c.getLeft(), scale),
				PlayerUtilities.scale(c.getTop(), scale),
				PlayerUtilities.scale(c.getWidth(), scale),
				PlayerUtilities.scale(c.getHeight(), scale));
	}

	/**
	 * Registers with the Player and its containers and rebuilds the areas: areas of containers
	 * that are gone or moved are dropped, new ones are made, kept ones get the new Container
	 * object and depth and lose the video and browser boxes that ContentBox no longer knows
	 * (released on a reload).
	 */
	private void reload(final Player p) {
		// Copied, so the event thread works on a list that no longer changes.
		final List<Container> list = new ArrayList<Container>();
		Collection<Container> containers = p.getContainers();
		if (containers != null) {
			list.addAll(containers);
		}

		// Container.setContent and Player.updaterviewupdate hold their views locks while they
		// wait for the event thread, so the event thread must not register.
		if (SwingUtilities.isEventDispatchThread()) {
			// Its boxesOf() waits for the event thread, so its dropReleasedBoxes() runs after the
			// rebuild below has finished.
			Thread t = new Thread(new Runnable() {
				public void run() {
					p.addView(PlayerCanvas.this);
					register(list);
					dropReleasedBoxes();
				}
			});
			t.setName("PlayerCanvas register");
			t.setDaemon(true);
			t.start();
		} else {
			p.addView(this);
			register(list);
		}

		// Bounds are worked out here, so the event thread only reads this map and the list.
		final Map<Integer, Rectangle> bounds = new HashMap<Integer, Rectangle>();
		for (Container c : list) {
			bounds.put(c.getId(), areaBounds(c));
		}

		onEventThread(new Runnable() {
			public void run() {
				for (Area a : new ArrayList<Area>(areas.values())) {
					Rectangle b = bounds.get(a.containerID);
					// A container that moved or changed size gets a new area, and its boxes go
					// with the old panel.
					if (b == null || !b.equals(a.bounds)) {
						removeArea(a);
					}
				}
				for (Container c : list) {
					Area a = areas.get(c.getId());
					if (a == null) {
						addArea(c, bounds.get(c.getId()));
					} else if (a.depth != c.getDepth()) {
						a.depth = c.getDepth();
						root.setLayer(a.panel, a.depth);
					}
				}
				root.revalidate();
				root.repaint();
			}
		});

		// On the event thread the background thread above does this instead.
		if (!SwingUtilities.isEventDispatchThread()) {
			dropReleasedBoxes();
		}
		SysLogger.info("PlayerCanvas: " + areas.size() + " areas");
	}

	/**
	 * Drops the video and browser boxes that were released and forgotten by ContentBox (a reload
	 * clears its maps). The maps are read here, never on the event thread.
	 */
	private void dropReleasedBoxes() {
		final List<ContentBox> stale = new ArrayList<ContentBox>();
		for (Area a : areas.values()) {
			for (ContentBox cb : boxesOf(a)) {
				if (cb.getContent() == null) {
					continue;
				}
				int cid = cb.getContent().getId();
				// ContentBox no longer maps this content and container to this box, so the box was
				// released.
				if ((cb instanceof VideoBox && ContentBox.getVideoBox(cid, a.containerID) != cb)
						|| (cb instanceof BrowserBox && ContentBox.getBrowserBox(cid, a.containerID) != cb)) {
					stale.add(cb);
				}
			}
		}
		if (!stale.isEmpty()) {
			onEventThread(new Runnable() {
				public void run() {
					for (ContentBox cb : stale) {
						java.awt.Container parent = cb.getParent();
						if (parent != null) {
							parent.remove(cb);
							parent.repaint();
						}
						// Cleared so that the next show() does not start a transition from a
						// released box.
						for (Area a : areas.values()) {
							if (a.current == cb) {
								a.current = null;
							}
						}
					}
				}
			});
			SysLogger.debug("PlayerCanvas: dropped " + stale.size() + " released boxes");
		}
	}

	private void register(List<Container> list) {
		for (Container c : list) {
			// One container that fails does not stop the others from registering.
			try {
				c.addView(this);
			} catch (Exception e) {
				SysLogger.warn("PlayerCanvas: cannot register with " + c, e);
			}
		}
	}

	/**
	 * The content boxes of an area, read on the event thread.
	 */
	private List<ContentBox> boxesOf(final Area a) {
		final List<ContentBox> boxes = new ArrayList<ContentBox>();
		// A snapshot; the pane may change once this returns.
		onEventThread(new Runnable() {
			public void run() {
				for (Component c : a.pane.getComponents()) {
					if (c instanceof ContentBox) {
						boxes.add((ContentBox) c);
					}
				}
			}
		});
		return boxes;
	}

	/**
	 * Event thread only.
	 */
	private Area addArea(Container c, Rectangle b) {
		Area a = new Area(c, b);
		areas.put(c.getId(), a);
		// The depth is the layer, so a container with a higher depth is drawn above one with a
		// lower depth.
		root.add(a.panel, Integer.valueOf(a.depth));
		SysLogger.debug("PlayerCanvas: area " + c + " at " + b);
		return a;
	}

	/**
	 * Event thread only.
	 */
	private void removeArea(Area a) {
		areas.remove(a.containerID);
		root.remove(a.panel);
		SysLogger.debug("PlayerCanvas: removed area of container " + a.containerID);
	}

	/**
	 * The area of a container, made (or remade when the container moved) when needed, for
	 * containers that were not there at the last reload.
	 */
	private Area areaFor(final Container c) {
		// The fast path reads the map without waiting for the event thread.
		Area a = areas.get(c.getId());
		final Rectangle b = areaBounds(c);
		if (a != null && a.bounds.equals(b)) {
			return a;
		}
		final Area[] made = new Area[1];
		onEventThread(new Runnable() {
			public void run() {
				// Checked again on the event thread, since a reload may have made the area in the
				// meantime.
				Area old = areas.get(c.getId());
				if (old != null) {
					if (old.bounds.equals(b)) {
						made[0] = old;
						return;
					}
					removeArea(old);
				}
				made[0] = addArea(c, b);
				root.revalidate();
				root.repaint();
			}
		});
		// Null when the event thread work was interrupted or failed; show() then logs that there
		// is no area.
		return made[0];
	}

	/**
	 * Shows the content in the container's area; runs on the playing thread and returns when the
	 * box is shown and playing.
	 */
	private void show(Container container, Content content) {
		final Area area = areaFor(container);
		if (area == null) {
			SysLogger.warn("PlayerCanvas: no area for " + container);
			return;
		}
		final int w = area.bounds.width;
		final int h = area.bounds.height;

		// Built on the playing thread, never on the event thread.
		final ContentBox box = ContentBox.createContentBox(content, w, h, container);
		if (box == null) {
			SysLogger.warn("PlayerCanvas: no box for " + content + " @ " + container);
			return;
		}
		content.setCb(box);
		// Must come before the box is added to a pane on the event thread; see waitForJavaFX.
		if (box instanceof JFXBrowserBox) {
			waitForJavaFX();
		}

		// Read before putOnTop() replaces it.
		final ContentBox prev = area.current;
		boolean onEventThread = SwingUtilities.isEventDispatchThread();

		// animate() blocks this thread for the whole transition, so it never runs on the event
		// thread, which would freeze.
		if (!onEventThread && isTransition(container, area, prev, box)) {
			SysLogger.debug("PlayerCanvas: transition " + container.getTransition() + " ("
					+ container.getTransitionType() + ") " + prev.getContent() + " -> " + content);
			final AnimatorBox animatorBox = new AnimatorBox(content, w, h);
			TransitionBox transitionBox = new TransitionBox(prev.getContent(), content, w, h,
					container.getTransition(), container.getTransitionType());
			animatorBox.setLayout(new BorderLayout());
			animatorBox.setOpaque(false);
			animatorBox.add(transitionBox, BorderLayout.CENTER);
			animatorBox.setBounds(0, 0, w, h);

			onEventThread(new Runnable() {
				public void run() {
					area.pane.add(animatorBox, TRANSITION_LAYER);
					area.pane.validate();
					area.pane.repaint();
				}
			});
			// The finally puts the new box up and removes the animator even when animate() throws.
			try {
				transitionBox.animate();
			} finally {
				onEventThread(new Runnable() {
					public void run() {
						putOnTop(area, box);
						area.pane.remove(animatorBox);
						area.pane.repaint();
					}
				});
			}
		} else {
			onEventThread(new Runnable() {
				public void run() {
					putOnTop(area, box);
				}
			});
		}

		// Played only once it is shown; show() returns after play() returns.
		box.play();
	}

	/**
	 * A transition runs when the container asks for one, transitions are on, and both the box
	 * shown now and the new one are images (not on the first, quick pass after a start or a
	 * reload).
	 */
	private boolean isTransition(Container container, Area area, ContentBox prev, ContentBox box) {
		if (container.getTransition() == TransitionBox.NO_TRANSITION
				|| !Preference.getInstance().isTransitionEnabled()) {
			return false;
		}
		if (prev == null || prev == box || prev.getContent() == null || box.getContent() == null) {
			return false;
		}
		if (prev.getContent().getType() != ContentType.IMAGE
				|| box.getContent().getType() != ContentType.IMAGE) {
			return false;
		}
		if (box.getContent().isFirstTime()) {
			return false;
		}
		// The previous box may have been dropped or hidden by PlaylistRecord since it was shown.
		return prev.getParent() == area.pane && isShown(prev);
	}

	/**
	 * Whether a box is in a pane and not hidden (PlaylistRecord hides by moving the box away on
	 * Linux and with setVisible elsewhere).
	 */
	private static boolean isShown(ContentBox cb) {
		return cb.getParent() != null && cb.isVisible() && cb.getY() < HIDDEN_TOP;
	}

	/**
	 * Event thread only: adds the box to the area on top of the others and shows it, then hides
	 * the area's other video and browser boxes (kept for reuse) and removes its other boxes.
	 */
	private void putOnTop(Area area, ContentBox box) {
		JLayeredPane pane = area.pane;
		int w = area.bounds.width;
		int h = area.bounds.height;

		// setLayer with position 0 brings the box to the front of its layer.
		if (box.getParent() == pane) {
			// no remove and add: that would drop the native surface of a playing video
			pane.setLayer(box, BOX_LAYER.intValue(), 0);
		} else {
			// Position 0 is the front of the layer.
			pane.add(box, BOX_LAYER, 0);
		}
		box.setBounds(0, 0, w, h);
		if (!box.isVisible()) {
			box.setVisible(true);
		}
		box.validate();

		for (Component c : pane.getComponents()) {
			// The animator on TRANSITION_LAYER is left alone; show() removes it itself.
			if (c == box || !(c instanceof ContentBox) || pane.getLayer(c) != BOX_LAYER.intValue()) {
				continue;
			}
			if (c instanceof VideoBox || c instanceof BrowserBox) {
				// Video and browser boxes are only hidden because ContentBox keeps them by content
				// and container for reuse.
				hide((ContentBox) c);
			} else {
				pane.remove(c);
			}
		}
		area.current = box;
		pane.revalidate();
		pane.repaint();
	}

	/**
	 * Hides a box the way PlaylistRecord does, so that its showContainer shows it again.
	 */
	private static void hide(ContentBox cb) {
		if (Platform.getPlatform() == Platform.LINUX) {
			if (cb.getY() < HIDDEN_TOP) {
				// Moved off the area rather than hidden; isShown() treats a y of HIDDEN_TOP or
				// more as hidden.
				cb.setBounds(0, HIDDEN_TOP, 40, 40);
				cb.validate();
			}
		} else if (cb.isVisible()) {
			cb.setVisible(false);
		}
	}

	/**
	 * Waits until the JavaFX thread has run what a new JFXBrowserBox queued (its WebView). Adding
	 * a JFXPanel on the event thread while the JavaFX thread still initialises its scene classes
	 * deadlocks both threads in class initialisation (JFXPanel.addNotify against Node).
	 */
	private static void waitForJavaFX() {
		final CountDownLatch done = new CountDownLatch(1);
		try {
			// runLater runs tasks in order, so this countdown means the tasks queued earlier have
			// run. Throwable covers a JavaFX toolkit that is not started.
			javafx.application.Platform.runLater(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			// After the timeout the caller goes on anyway.
			if (!done.await(JAVAFX_WAIT_SECONDS, TimeUnit.SECONDS)) {
				SysLogger.warn("PlayerCanvas: the JavaFX thread did not answer in " + JAVAFX_WAIT_SECONDS + " s");
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Throwable t) {
			SysLogger.warn("PlayerCanvas: cannot reach the JavaFX thread", t);
		}
	}

	/**
	 * Runs the work on the event thread and waits for it; on the event thread it runs at once.
	 */
	private static void onEventThread(Runnable work) {
		if (SwingUtilities.isEventDispatchThread()) {
			work.run();
			return;
		}
		try {
			// An exception thrown by the work arrives wrapped and is only logged; the caller goes
			// on.
			SwingUtilities.invokeAndWait(work);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			SysLogger.warn("PlayerCanvas: interrupted while waiting for the event thread");
		} catch (Exception e) {
			SysLogger.warn("PlayerCanvas: event thread work failed", e);
		}
	}

	/**
	 * F2 in this window opens the admin window. A dispatcher sees the key whichever component
	 * (video surface, browser) has the focus.
	 */
	private void installAdminKey() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
				new KeyEventDispatcher() {
					public boolean dispatchKeyEvent(KeyEvent e) {
						// Only the press counts, so a single F2 opens the window once.
						if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != ADMIN_KEY) {
							return false;
						}
						Component c = e.getComponent();
						// A key typed in another window, such as the admin window itself, passes
						// through untouched.
						Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
						if (w != PlayerCanvas.this) {
							return false;
						}
						SysLogger.info("PlayerCanvas: opening the admin window");
						try {
							AdminFrame.getInstance().setVisible(true);
						} catch (Exception ex) {
							SysLogger.warn("PlayerCanvas: cannot open the admin window", ex);
						}
						// Returning true consumes F2, so the focused component never gets it.
						return true;
					}
				});
	}
}
