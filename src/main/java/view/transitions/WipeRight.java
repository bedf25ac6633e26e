/*
 * Reveals the overlay from left to right. A blank ARGB image is shown while the real overlay, kept
 * in buffer, is copied in strip by strip.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class WipeRight extends Animator {
	private BufferedImage buffer;

	public WipeRight(BufferedImage original, BufferedImage overlay) {
		// createa a new overlay
		super(original, new BufferedImage(overlay.getWidth(), overlay
				.getHeight(), BufferedImage.TYPE_INT_ARGB));
		this.buffer = overlay;
	}

	@Override
	public void animate() {
		// The strip for frame f spans columns w*f/MAX_FRAMES to w*(f+1)/MAX_FRAMES.
		int startPosition = (overlay.getWidth() * currentFrame) / MAX_FRAMES;
		currentFrame++;
		int endPosition = (overlay.getWidth() * currentFrame) / MAX_FRAMES;
		Graphics g = overlay.getGraphics();
		g.clipRect(startPosition, 0, endPosition - startPosition, overlay.getHeight());
		g.drawImage(buffer, 0, 0, null);
	}
}
