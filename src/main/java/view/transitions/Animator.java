package view.transitions;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * CLASS NAME: Animator.java Represents and Animation in the model view
 * architecture. It can perform an animation and change / composite image and
 * transitions.
 * 
 */

public abstract class Animator {
	// CONSTANTS
	public static int MAX_FRAMES = 600;
	/**
	 * Frames added per animate() call in subclasses that use it; isAnimatable() compares
	 * currentFrame with MAX_FRAMES.
	 */
	protected static int FRAME_STEP_CNT = 1;

	// the image to be animated
	protected BufferedImage original;

	// the image to animate
	protected BufferedImage overlay;

	// the position for where the original image should be painted on the
	// overlay image
	protected Point originalPosition;
	// the position for where the animated image should be painted on the
	// underlying image
	// probably always (0,0)
	protected Point overlayPosition;

	// the Transparency of the original image
	protected float originalOpacity;
	// the Transparency of the overlay image
	protected float overlayOpacity;

	// the current frame being animated
	protected int currentFrame;

	/**
	 * Static, so it is shared by every animator.
	 */
	protected static String TransitionType;
	
	/**
	 * Creates an animation object according to the specified parameters
	 * 
	 * @param from
	 *            the original image
	 * @param to
	 *            the image to animate
	 * @param transition
	 *            what kind of transition to execute
	 * 
	 * @return the animation object of the specified type
	 */
	public static Animator createAnimator(BufferedImage from, BufferedImage to,
			int transition, String transitionType, String path) {
		// MAX_FRAMES is static and is set here before construction, so the length of every running
		// animation changes with the most recent call.
		setTransitionType(transition, transitionType);
		Animator animator = null;

		// apply whats specified
		switch (transition) {
		// -1 means no transition; the caller gets null and MAX_FRAMES is 0.
		case TransitionBox.NO_TRANSITION:
			animator = null;
			break;
		case 0:
			animator = new FadeIn(from, to);
			break;
		case 1:
			animator = new CircleOut(from, to);
			break;
		case 2:
			animator = new Dissolve(from, to);
			break;
		case 3:
			System.out.println("Gravity started");
			animator = new Gravity(from, to);
			break;
		case 4:
			animator = new RandomBarTransition(from, to);
			break;
		case 5:
			animator = new SlideFromTop(from, to);
			break;
		case 6:
			animator = new SlideFromBottom(from, to);
			break;
		case 7:
			animator = new SlideFromRight(from, to);
			break;
		case 8:
			animator = new SlideFromLeft(from, to);
			break;
		case 9:
			animator = new WipeDown(from, to);
			break;
		case 10:
			animator = new WipeUp(from, to);
			break;
		case 11:
			animator = new WipeLeft(from, to);
			break;
		case 12:
			animator = new WipeRight(from, to);
			break;
		case 13:
			animator = new RollUp(from, to);
			break;
		case 14:
			animator = new RollDown(from, to);
			break;
		case 15:
			animator = new RollLeft(from, to);
			break;
		case 16:
			animator = new RollRight(from, to);
			break;
		case 17:
			animator = new CheckerBoard(from, to);
			break;
		case 18:
			animator = new DoorOpen(from, to);
			break;
		case 19:
			animator = new DoorClose(from, to);
			break;
		case 20:
			animator = new FadeInFast(from, to);
			break;
		case 21:
			animator = new CircleIn(from, to);
			break;
		// 28 is outside the random range, so it is reached only when asked for explicitly.
		case 28:
			animator = new ZoomOut(from, to, path);
			break;
		default:
			// unknown transitions fall back to a random one of 0..21
			animator = createAnimator(from, to, (int) (Math.random() * 22),
					transitionType, path);
		}
		return animator;
	}

	public static void setTransitionType(int transition, String transitionType) {
		switch (transition) {
		case TransitionBox.NO_TRANSITION:
			MAX_FRAMES = 0;
			break;
		case 0:
			MAX_FRAMES = 1000;
			break;
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			// A null transitionType throws here and is caught, giving the default of 400.
			try {
				if (transitionType.equals("Normal"))
					MAX_FRAMES = 300;
				else if (transitionType.equals("Fast"))
					MAX_FRAMES = 200;
				else if (transitionType.equals("Slow"))
					MAX_FRAMES = 700;
				else
					MAX_FRAMES = 400;
			} catch (Exception e) {
				MAX_FRAMES = 400;
			}
			break;
		case 3:
			MAX_FRAMES = 800;
			break;
		case 18:
		case 19:
			try {
				if (transitionType.equals("Normal"))
					MAX_FRAMES = 300;
				else if (transitionType.equals("Fast"))
					MAX_FRAMES = 150;
				else if (transitionType.equals("Slow"))
					MAX_FRAMES = 600;
				else
					MAX_FRAMES = 300;
			} catch (Exception e) {
				MAX_FRAMES = 300;
			}
			break;

		case 20:
			MAX_FRAMES = 200;
			break;
		case 21:
			MAX_FRAMES = 800;
			break;
		case 28:
			MAX_FRAMES = 500;
			break;
		// Unlisted ids leave MAX_FRAMES unchanged; createAnimator then recurses with a random id
		// in 0..21, which sets it again.
		default:
		}
	}

	/**
	 * Creates a new animation using the passed in original and overlay images.
	 * Uses 0,0 as the overlayPosition and originalPosition and sets both to
	 * opacity 1.0
	 * 
	 * @param originalImage
	 *            the original image
	 * @param overlayImage
	 *            the image to animate
	 */
	public Animator(BufferedImage originalImage, BufferedImage overlayImage) {
		this.original = originalImage;
		this.overlay = overlayImage;
		this.currentFrame = 0;
		this.originalPosition = new Point(0, 0);
		this.overlayPosition = new Point(0, 0);
		this.overlayOpacity = 1.0f;
		this.originalOpacity = 1.0f;
	}

	/**
	 * checks if the animation is valid, if not you can not use it to transition
	 * 
	 * @return true while frames remain and both images have the same size
	 */
	public boolean isAnimatable() {
		// Images of different sizes are never animatable, whatever the frame count.
		if ((this.currentFrame < MAX_FRAMES)
				&& (original.getWidth() == overlay.getWidth())
				&& (original.getHeight() == overlay.getHeight()))
			return true;
		else
			return false;
	}

	/**
	 * returns the current frame number
	 * 
	 * @return the current frame
	 */
	public int getFrameNumber() {
		return this.currentFrame;
	}

	/**
	 * animates one frame at a time
	 */
	public abstract void animate();
}
