/*
 * Rolls the overlay down from above, pushing the original, kept directly beneath it, off the
 * bottom.
 */
package view.transitions;

import java.awt.image.BufferedImage;

public class RollDown extends Animator {
	public RollDown(BufferedImage original, BufferedImage overlay) {
		super(original, overlay);
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		// Reaches y=0 when currentFrame equals MAX_FRAMES.
		overlayPosition.y = -overlay.getHeight()
				+ (overlay.getHeight() * currentFrame) / MAX_FRAMES;
		originalPosition.y = overlayPosition.y + overlay.getHeight();
	}
}
