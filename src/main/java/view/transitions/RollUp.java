/*
 * Rolls the overlay up from below, pushing the original, kept directly above it, off the top.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class RollUp extends Animator {
	public RollUp(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		// Reaches y=0 when currentFrame equals MAX_FRAMES.
		overlayPosition.y = overlay.getHeight()
				- (overlay.getHeight() * currentFrame) / MAX_FRAMES;
		originalPosition.y = overlayPosition.y - overlay.getHeight();
	}
}
