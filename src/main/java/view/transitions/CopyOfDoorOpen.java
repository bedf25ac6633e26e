/*
 * Reveals the new image as two strips that grow outward from the middle, drawn into the overlay.
 * With p = width*frame/MAX_FRAMES (integer division), the left strip covers about W/2-p+1 to W/2+1
 * and the right strip starts at W/2-1+p, each p wide. Drawing stops once p passes half the width,
 * which takes about half of MAX_FRAMES; later frames return early. Each frame also prints its
 * positions to standard output.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Variant of the DoorOpen Transition.
 */
public class CopyOfDoorOpen extends Animator {


	private BufferedImage buffer;

	public CopyOfDoorOpen( BufferedImage from, BufferedImage to ) {
		super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
      buffer = to;
	}


	public void animate() {
		currentFrame++;
    
    // For W=800, MAX_FRAMES=300 and frame 75, p=200, so x1=600, x2=-200, the left strip spans
    // 201-401 and the right strip starts at 599.
    float x1  = overlay.getWidth() - (overlay.getWidth()*currentFrame)/MAX_FRAMES;
    float x2  = -(overlay.getWidth()/2) + (overlay.getWidth()*currentFrame)/MAX_FRAMES;
    
		// At frame 151 of 300, p=402 and x1=398 < 400, so nothing more is drawn.
		if (x1 < (overlay.getWidth()/2))
      return;

		float variableWidth = x2 + overlay.getWidth()/2;
		float x1pos = Math.abs(x2) + 1;
    float x2pos = overlay.getWidth()-1 + x2;
    System.out.println( "this.currentFrame = " + currentFrame + ", x1 = " + x1 +
      ", x2= " + x2 + ", " + "width = " + overlay.getWidth() / 2 + ", variableWidth = " + variableWidth + 
      ",x1posh = " + x1pos + ", x2pos = " + x2pos); 

    if (x1 >= overlay.getWidth()/2) {
  		// Each strip uses its own Graphics, disposed after drawing, so the two clips never
  		// combine.
  		Graphics g = overlay.getGraphics();
  		Rectangle2D r2d = new Rectangle2D.Float( x1pos, overlayPosition.y,
                                               variableWidth, overlay.getHeight() );
      g.setClip(r2d);
      g.drawImage( buffer, 0, 0, null );
      g.dispose();

  		Graphics g1 = overlay.getGraphics();
  		Rectangle2D r2d1 = new Rectangle2D.Float( x2pos, overlayPosition.y,
                                                variableWidth, overlay.getHeight() );
      g1.setClip(r2d1);
      g1.drawImage( buffer, 0, 0, null );
      g1.dispose();
    }
	}
}
