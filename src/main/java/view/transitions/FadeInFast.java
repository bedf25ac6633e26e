package view.transitions;

import java.awt.image.BufferedImage;

/**
 * Class for FadeInFast Transition: cross-fades from the original to the overlay image.
 */
public class FadeInFast extends Animator {

	public FadeInFast(BufferedImage from, BufferedImage to) {

		super(from, to);
	}

	public void animate() {
		currentFrame += FRAME_STEP_CNT;

	    // The same linear cross-fade as FadeIn; its speed comes only from MAX_FRAMES of 200.
	    overlayOpacity = (float)currentFrame / MAX_FRAMES;
	    originalOpacity = 1.0f - (float)currentFrame / MAX_FRAMES;
	}
}
