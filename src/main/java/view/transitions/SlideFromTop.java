/*
 * Slides the overlay down from above over the original, whose position is left untouched; y
 * reaches 0 at MAX_FRAMES.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class SlideFromTop extends Animator {
	public SlideFromTop(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.y = -overlay.getHeight()
				+ (overlay.getHeight() * currentFrame) / MAX_FRAMES;
	}
}
