/*
 * Slides the overlay up from below over the original, whose position is left untouched; overlay y
 * reaches 0 at MAX_FRAMES.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class SlideFromBottom extends Animator {
	public SlideFromBottom(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.y = overlay.getHeight()
				- (overlay.getHeight() * currentFrame) / MAX_FRAMES;

	}
}
