package view.transitions;

import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

/*
 * CircleOut implementation
 * 
 */
public class CircleOut extends Animator {

  private BufferedImage buffer;

	public CircleOut( BufferedImage from, BufferedImage to ) {
		super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
		buffer = to;
	}


	public void animate() {
		currentFrame += FRAME_STEP_CNT;

		float frameRatio = (float)currentFrame / MAX_FRAMES;
		
		// For example, an 800x600 image at frame 150 of 300 gives a radius of 250; at the last frame
		// the circle reaches the corners.
		int radius = (int) Math.ceil( Math.hypot( overlay.getWidth(), overlay.getHeight() ) / 2 * frameRatio );

		// the parameters that describe the rectangle in which the texture will be painted
		int width = overlay.getWidth();
		int height = overlay.getHeight();

		// The clip grows each frame and earlier drawing stays on the overlay, so the circle only
		// adds pixels.
		Graphics g = overlay.getGraphics();

		// the circle grows from the center
		Ellipse2D circle = new Ellipse2D.Double( width / 2 - radius, height / 2 - radius,
                                             radius * 2, radius * 2 );
		// set them as clipping area
		g.setClip( circle );
		// draw the image itself in the clipping area
		g.drawImage( buffer, 0, 0, null );

	} // end of animate
} // end of CircleOut.java
