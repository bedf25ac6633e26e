/*
 * Reveals the overlay from right to left. A blank ARGB image is shown while the real overlay, kept
 * in buffer, is copied in one vertical strip per frame.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class WipeLeft extends Animator {
	private BufferedImage buffer;

	public WipeLeft(BufferedImage original, BufferedImage overlay) {
		// createa a new overlay
		super(original, new BufferedImage(overlay.getWidth(), overlay
				.getHeight(), BufferedImage.TYPE_INT_ARGB));
		this.buffer = overlay;
	}

	@Override
	public void animate() {
		// Positions count back from the right edge, so each new strip runs from endPosition up to
		// startPosition.
		int startPosition = overlay.getWidth() - (overlay.getWidth() * currentFrame / MAX_FRAMES);
		currentFrame++;
		int endPosition = overlay.getWidth() - (overlay.getWidth() * currentFrame / MAX_FRAMES);

		Graphics g = overlay.getGraphics();
		g.clipRect(endPosition, 0, startPosition - endPosition, overlay.getHeight());
		g.drawImage(buffer, 0, 0, null);
	}
}
