package view.transitions;

import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/*
 * CircleIn implementation
 * 
 */
public class CircleIn extends Animator {

  private BufferedImage buffer;

	public CircleIn( BufferedImage from, BufferedImage to ) {
		super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
		buffer = to;
	}


	public void animate() {
		// The radius shrinks from half the diagonal to 0 as frameRatio goes from 0 to 1.
		currentFrame += FRAME_STEP_CNT;

		float frameRatio = (float)currentFrame / MAX_FRAMES;
		
		int radius = (int) Math.hypot( overlay.getWidth(), overlay.getHeight() );
		radius = (int)(radius - radius * frameRatio) / 2;
		
		// the parameters that describe the rectangle in which the texture will be
		// painted
		int width = overlay.getWidth();
		int height = overlay.getHeight();
		
		System.out.println( "frameRation=" + frameRatio + ", radius = " + radius + ", width = " + width + ", height = " + height );
		
		Graphics g = overlay.getGraphics();

		// first paint the new image over the whole area
		Rectangle2D r2d = new Rectangle2D.Float( 0, 0, width, height );
		g.setClip( r2d );
		g.drawImage( buffer, 0, 0, null );
		
		// the circle shrinks towards the center
		Ellipse2D circle = new Ellipse2D.Double( width / 2 - radius, height / 2 - radius,
                                             radius * 2, radius * 2 );
		// set them as clipping area
		g.setClip( circle );
		// draw the image itself in the clipping area
		g.drawImage( original, 0, 0, null );
		g.dispose();
		
	} // end of animate
} // end of CircleIn.java
