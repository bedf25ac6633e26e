/*
 * Redraws the image reread from path onto the overlay each call. The scale factor starts at 1.1
 * and drops by 0.0002 per call, centred so the image slowly shrinks. A read failure leaves
 * overlayImage null. isAnimatable stops once currentFrame reaches MAX_FRAMES.
 */
package view.transitions;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ZoomOut extends Animator {

	private double zoom = 1.1;
	AffineTransform at;
	private BufferedImage overlayImage;

	public ZoomOut(BufferedImage original, BufferedImage overlay, String path) {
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
		float frameRatio = (float) currentFrame / MAX_FRAMES;
		Graphics2D g2d = (Graphics2D) overlay.getGraphics().create();
		zoom -= 0.0002;
		double width = overlay.getWidth();
		double height = overlay.getHeight();

		double zoomWidth = width * zoom;
		double zoomHeight = height * zoom;
		double anchorx;
		double anchory;

		// Keep the scaled image centred on the overlay.
		anchorx = (width - zoomWidth) / 2.0;
		anchory = (height - zoomHeight) / 2.0;

		// Translate then scale: a 1000-wide overlay at zoom 1.1 is drawn 1100 wide starting at
		// x=-50, so it overhangs equally on both sides.
		AffineTransform at = new AffineTransform();
		at.translate(anchorx, anchory);
		at.scale(zoom, zoom);
		at.translate(0, 0);
		g2d.setTransform(at);
		g2d.drawImage(overlayImage, 0, 0, (int) width, (int) height, null);
		g2d.dispose();

	}

	@Override
	public boolean isAnimatable() {
		if (currentFrame < MAX_FRAMES) {
			return true;
		}
		return false;
	}

}
