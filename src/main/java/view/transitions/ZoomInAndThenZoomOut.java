/*
 * Gives a zoom in followed by a zoom out. Each frame crops a window of the full-resolution image
 * reread from path and stretches it over the overlay. If reading fails, overlayImage stays null.
 * isAnimatable stops once currentFrame reaches MAX_FRAMES.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ZoomInAndThenZoomOut extends Animator {

	private int currentX, currentY, currentWidth, currentHeight;
	private BufferedImage overlayImage;

	public ZoomInAndThenZoomOut(BufferedImage original, BufferedImage overlay,
			String path) {
		super(original, overlay);
		File overlayImageFile = new File(path);
		try {
			overlayImage = ImageIO.read(overlayImageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void animate() {
		currentFrame += FRAME_STEP_CNT;
		// frameRatio runs from 0 to 2 over the transition: below 1 is the zoom in, from 1 onward
		// the zoom out.
		float frameRatio = 2 * (float) currentFrame / MAX_FRAMES;
		if (frameRatio < 1) {
			int imageW = overlayImage.getWidth();
			int imageH = overlayImage.getHeight();
			// The crop moves inward 10% per side. At frameRatio 1, a 1000-wide image is sampled
			// from x=100 over 800 pixels.
			currentX = (int) (imageW * 0.1 * frameRatio);
			currentY = (int) (imageH * 0.1 * frameRatio);
			currentWidth = (int) (imageW * (1 - (0.1 * 2) * frameRatio));
			currentHeight = (int) (imageH * (1 - (0.1 * 2) * frameRatio));
			// It will ZoomIn slide show from center to centre.
			Graphics g = overlay.getGraphics();
			g.drawImage(overlayImage, 0, 0, overlay.getWidth(),
					overlay.getHeight(), currentX, currentY, currentWidth
							+ currentX, currentHeight + currentY, null);

		} else {
			// Second half: widen the source window back out.
			int imageW = overlayImage.getWidth();
			int imageH = overlayImage.getHeight();
			// At frameRatio 1 this also gives x=100 and width 800 for a 1000-wide image, so both
			// halves meet. At 2 it returns to x=0 and the full width of 1000.
			currentX = (int) (imageW * 0.1 * (2 - frameRatio));
			currentY = (int) (imageH * 0.1 * (2 - frameRatio));
			currentWidth = (int) ((imageW * 0.6) + (imageW * (0.1 * 2))
					* frameRatio);
			currentHeight = (int) ((imageH * 0.6) + (imageH * (0.1 * 2))
					* frameRatio);
			Graphics g = overlay.getGraphics();
			g.drawImage(overlayImage, 0, 0, overlay.getWidth(),
					overlay.getHeight(), currentX, currentY, currentWidth
							+ currentX, currentHeight + currentY, null);

		}

	}

	@Override
	public boolean isAnimatable() {
		if (currentFrame < MAX_FRAMES) {
			return true;
		}
		return false;
	}

}
