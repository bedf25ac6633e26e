package view.transitions;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class RandomBarTransition extends Animator {
  public static final int MIN_MOSAIC_SIZE = 20;
  private int mosaic_size;
  private BufferedImage buffer;

  private int numBars;
  private int[] progress;

  public RandomBarTransition (BufferedImage from, BufferedImage to) {
    super( from, new BufferedImage( to.getWidth(), to.getHeight(),
                                    BufferedImage.TYPE_INT_ARGB ));
    buffer = to;
    // samples how many tiles fit on the screen
    mosaic_size = Math.min( overlay.getWidth(), overlay.getHeight() ) / 10;
    // at least each mosaic should be visible, so they should not be smaller 
    // than MIN_MOSAIC_SIZE pixels
    if ( MIN_MOSAIC_SIZE > mosaic_size )
      mosaic_size = MIN_MOSAIC_SIZE;
    
    // The horizontal bars (rows), rounded up from the height.
    numBars = overlay.getHeight() / mosaic_size +
                           (overlay.getHeight() % mosaic_size == 0 ? 0 : 1);    
    progress = new int[numBars];
  } // end of create constructor
  
  public void animate() {
    currentFrame++;
    Graphics2D g2d = (Graphics2D)overlay.getGraphics();
    
    for (int i = 0; i < progress.length; i++ ) {
      int width = overlay.getWidth();
      if (progress[i] < width) {
        int y1 =  i * mosaic_size;
				int y2 =  y1 + mosaic_size;
        int x1 =  progress[i];
        // Math.round(Math.random()) is 0 or 1, so each bar advances by a full tile or not at all
        // on each frame.
        int x2 =  Math.min( width, progress[i] + mosaic_size * (int)Math.round(Math.random()));
        g2d.drawImage( buffer, x1, y1, x2, y2, x1, y1, x2, y2, null );          
        // Progress is capped at the width, so finished bars are skipped.
        progress[i] =  x2;
      }
    } // end of for
  } 
} // end of class
