/*
 * Reveals the overlay from bottom to top. A blank ARGB image is shown while the real overlay, kept
 * in buffer, is copied in one horizontal band per frame.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class WipeUp extends Animator {
	private BufferedImage buffer;

	public WipeUp(BufferedImage original, BufferedImage overlay) {
		// createa a new overlay
		super(original, new BufferedImage(overlay.getWidth(), overlay
				.getHeight(), BufferedImage.TYPE_INT_ARGB));
		this.buffer = overlay;
	}

	@Override
	public void animate() {
		// Positions count up from the bottom edge, so each new band runs from endPosition down to
		// startPosition.
		int startPosition = overlay.getHeight() - (overlay.getHeight() * currentFrame / MAX_FRAMES);
		currentFrame++;
		int endPosition = overlay.getHeight() - (overlay.getHeight() * currentFrame / MAX_FRAMES);
		Graphics g = overlay.getGraphics();
		g.clipRect(0, endPosition, overlay.getWidth(), startPosition - endPosition);
		g.drawImage(buffer, 0, 0, null);
	}
}
