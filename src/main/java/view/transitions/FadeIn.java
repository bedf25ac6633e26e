package view.transitions;

import java.awt.image.BufferedImage;

/**
 * Class for FadeIn Transition: cross-fades from the original to the overlay image.
 */
public class FadeIn extends Animator {

	public FadeIn( BufferedImage from, BufferedImage to ) {

		super( from, to );
	}

	public void animate() {
		currentFrame += FRAME_STEP_CNT;

		// Opacity rises linearly to 1 at MAX_FRAMES; drawing with these values is left to the
		// caller.
		float opacity = (float) currentFrame / MAX_FRAMES;

		this.overlayOpacity = opacity;
		this.originalOpacity = 1 - opacity;
	}
}
