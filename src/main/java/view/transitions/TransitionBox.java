/*
 * Shows a transition between two content images in a Swing panel. The constructor scales both
 * images to the panel size and passes them, with the transition code, type and target path, to
 * Animator.createAnimator once. animate() then loops on the calling thread: it steps the animator,
 * requests a repaint and sleeps a speed-dependent delay until the animator reports it is done.
 * paintComponent reads the animator's positions and opacities each time. If either file is missing
 * or unreadable, animator stays null, and both animating and painting do nothing.
 */
package view.transitions;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

import model.contents.Content;

import util.LoggingUtils;

public class TransitionBox extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final int NO_TRANSITION = -1;

	private Animator animator;
	private int width;
	private int height;
	private String transitionType;
	private int transition;

	public TransitionBox(Content from, Content to, int width, int height,
			int transition, String transitionType) {
		this.width = width;
		this.height = height;
		this.transitionType = transitionType;
		this.transition = transition;

		setPreferredSize(new Dimension(width, height));
		setOpaque(false);

		setLayout(new BorderLayout());
		setIgnoreRepaint(true);
		setDoubleBuffered(true);
		setBounds(0, 0, width, height);

		createAnimator(from, to, transition, transitionType);
	}

	/**
	 * Redraws each decoded file into a new width x height ARGB image so both match the panel, and
	 * builds the animator only when both decoded. ImageIO.read returns null for formats it cannot
	 * read, hence the null checks. Every Exception and Error is logged and swallowed, leaving
	 * animator null.
	 */
	private void createAnimator(Content from, Content to, int transition,
			String transitionType) {
		String classMethod = "view.transitions.TransitionBox in .createAnimator()";

		try {
			File originalImageFile = new File(from.getLocalPath());
			File overlayImageFile = new File(to.getLocalPath());
			if ((!originalImageFile.exists()) || (!overlayImageFile.exists()))
				return;

			BufferedImage originalImage = ImageIO.read(originalImageFile);
			BufferedImage overlayImage = ImageIO.read(overlayImageFile);
			BufferedImage original = null;
			BufferedImage overlay = null;

			if (originalImage != null) {
				original = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);
				Graphics g2 = original.getGraphics();
				g2.drawImage(originalImage, 0, 0, width, height, null, null);
				g2.dispose();
			}
			if (overlayImage != null) {
				overlay = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_ARGB);
				Graphics g2 = overlay.getGraphics();
				g2.drawImage(overlayImage, 0, 0, width, height, null, null);
				g2.dispose();
			}

			if ((original != null) && (overlay != null)) {
				animator = Animator.createAnimator(original, overlay,
						transition, transitionType, to.getLocalPath());
			}
			// The decoded sources are no longer needed once copied into the scaled images, so
			// their resources are released.
			if (originalImage != null)
				originalImage.flush();
			if (overlayImage != null)
				overlayImage.flush();
			originalImage = null;
			overlayImage = null;
			System.gc();

		} catch (RasterFormatException e) {
			LoggingUtils.logStart(classMethod);
			LoggingUtils.log(Level.SEVERE, classMethod
					+ "\nRASTER IMAGE PROBLEM \nImage Name: = "
					+ from.getLocalPath() + "\n", e);
		} catch (IIOException e) {
			// IIOException must be caught before its superclass IOException, because Java rejects
			// a subclass catch placed after its superclass.
			LoggingUtils.logStart(classMethod);
			LoggingUtils.log(Level.SEVERE, classMethod
					+ "\nCMYK IMAGE FOUND \nImage Name: = "
					+ from.getLocalPath() + "\n", e);
		} catch (IOException e) {
			LoggingUtils.logStart(classMethod);
			LoggingUtils.log(Level.SEVERE, classMethod + "\n Image Name: = "
					+ from.getLocalPath() + "\n", e);
		} catch (Exception e) {
			LoggingUtils.logStart(classMethod);
			LoggingUtils.log(Level.SEVERE, classMethod + "\nImage Name: = "
					+ from.getLocalPath() + "\n", e);
		} catch (Error e) {
			LoggingUtils.logStart(classMethod);
			LoggingUtils.log(Level.SEVERE, classMethod + "\nImage Name: = "
					+ from.getLocalPath() + "\n", e);
		}

	}

	@Override
	public void paintComponent(Graphics g) {
		if (animator == null)
			return;
		Graphics2D g2d = (Graphics2D) g;
		// Each image gets its own SRC_OVER alpha from the animator, so one paint path serves both
		// fades and moves.
		AlphaComposite originalComposite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, animator.originalOpacity);
		g2d.setComposite(originalComposite);
		g2d.drawImage(animator.original, animator.originalPosition.x,
				animator.originalPosition.y, null, this);

		// Drawn second so it sits on top of the original.
		AlphaComposite overlayComposite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, animator.overlayOpacity);
		g2d.setComposite(overlayComposite);
		g2d.drawImage(animator.overlay, animator.overlayPosition.x,
				animator.overlayPosition.y, null, this);

	}

	/**
	 * Returns Transition Type
	 */
	public String getTransitionType() {
		return this.transitionType;
	}

	/**
	 * Set transition type
	 */
	public void setTransitionType(String transitionType) {
		this.transitionType = transitionType;
	}

	public void animate() {
		if (animator == null)
			return;
		while (animator.isAnimatable()) {
			animator.animate();
			revalidate();
			repaint();
			int delay = 5;

			try {
				// Maps the speed name to a sleep in milliseconds: Fast 1, Normal 2, Slow 3,
				// anything else 2. A null type throws here and also falls back to 2.
				if ((this.getTransitionType()).equals("Normal")) {
					delay = 2;
				} else {
					if ((this.getTransitionType()).equals("Fast")) {
						delay = 1;
					} else {
						if ((this.getTransitionType()).equals("Slow")) {
							delay = 3;
						} else {
							delay = 2;
						}
					}
				}
			} catch (Exception e) {
				delay = 2;
			}

			// Transition code 28 overrides the speed setting with a 4 ms delay.
			if (transition == 28)
				delay = 4;

			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				String classMethod = "view.transitions.TransitionBox in .animate()";
				LoggingUtils.logStart(classMethod);
				LoggingUtils.log(Level.SEVERE, e.getMessage() + classMethod, e);
				e.printStackTrace();
				// Restores the interrupt flag and ends the loop, leaving the animation at its
				// current frame.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
