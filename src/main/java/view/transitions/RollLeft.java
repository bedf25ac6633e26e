/*
 * Rolls the overlay in from the right, pushing the original, kept directly to its left, off the
 * left edge.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class RollLeft extends Animator {
	public RollLeft(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.x = overlay.getWidth()
				- (overlay.getWidth() * currentFrame) / MAX_FRAMES;
		originalPosition.x = overlayPosition.x - overlay.getWidth();
	}
}
