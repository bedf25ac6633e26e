/*
 * Slides the overlay in from the right over the original, whose position is left untouched; x
 * reaches 0 at MAX_FRAMES.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class SlideFromRight extends Animator {
	public SlideFromRight(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.x = overlay.getWidth()
				- (overlay.getWidth() * currentFrame) / MAX_FRAMES;
	}
}
