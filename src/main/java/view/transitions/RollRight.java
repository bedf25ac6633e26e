/*
 * Rolls the overlay in from the left, pushing the original, kept directly to its right, off the
 * right edge.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class RollRight extends Animator {
	public RollRight(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		overlayPosition.x = -overlay.getWidth()
				+ (overlay.getWidth() * currentFrame) / MAX_FRAMES;
		originalPosition.x = overlayPosition.x + overlay.getWidth();
	}
}
