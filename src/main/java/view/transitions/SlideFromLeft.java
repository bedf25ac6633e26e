/*
 * Slides the overlay in from the left over the original, whose position is left untouched; x
 * reaches 0 at MAX_FRAMES.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class SlideFromLeft extends Animator {
	public SlideFromLeft(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.x = -overlay.getWidth()
				+ (overlay.getWidth() * currentFrame) / MAX_FRAMES;
	}
}
