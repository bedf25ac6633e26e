/*
 * Two panels, each half the image wide, slide in from the sides until they meet in the middle,
 * each showing the new image through its clip. With W=800, MAX_FRAMES=300 and frame 75, p=200, so
 * the right panel starts at x1=600 and the left panel starts at x2=-200 and is clipped to 0-200.
 * Both panels reach the middle at frame 150; after that neither condition holds and the overlay
 * keeps its last state.
 */
package view.transitions;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Class for DoorClose Transition.
 */
public class DoorClose extends Animator {
	private BufferedImage buffer;

	public DoorClose( BufferedImage from, BufferedImage to ) {
		super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
		buffer = to;
	}


	public void animate() {
		currentFrame += FRAME_STEP_CNT;

    // Integer division truncates before the float conversion.
    float x1 = overlay.getWidth() - (overlay.getWidth()*currentFrame)/MAX_FRAMES;
    float x2 = -(overlay.getWidth()/2) + (overlay.getWidth()*currentFrame)/MAX_FRAMES;

    if (x1 >= overlay.getWidth()/2) {
  		Graphics g = overlay.getGraphics();
  		Rectangle2D r2d = new Rectangle2D.Float( x1, overlayPosition.y,
                                               overlay.getWidth()/2,
                                               overlay.getHeight() );
      g.setClip( r2d );
      g.drawImage( buffer, 0, 0, null );
    }

    if (x2 <= 0) {
  		Graphics g1 = overlay.getGraphics();
  		Rectangle2D r2d1 = new Rectangle2D.Float( x2, overlayPosition.y,
                                                overlay.getWidth()/2,
                                                overlay.getHeight() );
      g1.setClip( r2d1 );
      g1.drawImage( buffer, 0, 0, null );
    }
	}
}
