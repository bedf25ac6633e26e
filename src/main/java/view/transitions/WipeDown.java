/*
 * Reveals the overlay from top to bottom. A blank ARGB image is shown while the real overlay, kept
 * in buffer, is copied in band by band.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class WipeDown extends Animator {
	private BufferedImage buffer;

	public WipeDown(BufferedImage original, BufferedImage overlay) {
		// createa a new overlay
		super(original, new BufferedImage(overlay.getWidth(), overlay
				.getHeight(), BufferedImage.TYPE_INT_ARGB));
		this.buffer = overlay;
	}

	@Override
	public void animate() {
		// The band for frame f spans rows h*f/MAX_FRAMES to h*(f+1)/MAX_FRAMES, so consecutive
		// bands meet without gaps.
		int startPosition = (overlay.getHeight() * currentFrame) / MAX_FRAMES;
		currentFrame++;
		int endPosition = (overlay.getHeight() * currentFrame) / MAX_FRAMES;
		Graphics g = overlay.getGraphics();
		g.clipRect(0, startPosition, overlay.getWidth(), endPosition - startPosition);
		g.drawImage(buffer, 0, 0, null);
	}
}
