package view.transitions;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Class for DoorOpen Transition.
 */
public class DoorOpen extends Animator {


	private BufferedImage buffer;

	public DoorOpen (BufferedImage from, BufferedImage to) {
		super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
		buffer = to;
	} // end of constructor


	/**
	 * Two strips, each x2 wide, move apart from the middle, and each frame paints the new image
	 * into them. With W=800, MAX_FRAMES=300 and frame 75, x2=100, so the right strip spans 495-595
	 * and the left strip spans 205-305. At frame 300, x2=400, so the strips lie mostly beyond the
	 * image edges.
	 */
	public void animate() {
		currentFrame += FRAME_STEP_CNT;

    // Integer division before widening, so an odd width loses half a pixel.
    float midposition = overlay.getWidth() / 2;

    float x2 = currentFrame * (midposition / MAX_FRAMES) ;
    {
      Graphics g = overlay.getGraphics();
      Rectangle2D r2d = new Rectangle2D.Float( x2 + midposition - 5, overlayPosition.y, x2,
                                               overlay.getHeight() );
      g.setClip( r2d );
      g.drawImage( buffer, 0, 0, null );
      g.dispose();
    }
    {
      Graphics g1 = overlay.getGraphics();
  		Rectangle2D r2d1 = new Rectangle2D.Float( midposition - x2 * 2 + 5, overlayPosition.y, x2,
                                                overlay.getHeight() );
      g1.setClip( r2d1 );
      g1.drawImage( buffer, 0, 0, null );
      g1.dispose();
    }
    
	}
} // end of DoorOpen.java
