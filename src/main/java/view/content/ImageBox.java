/*
 * Displays a content item's image file stretched to the component's current width and height.
 * loadImage decides where the pixels come from: straight from disk when a forced update is pending
 * or the preference says so, otherwise through an ImageStore cache shared by all instances and
 * keyed by local path. initialize and fit set the size and load the image, and paintComponent
 * reloads it once after setUpdateImageIndicator(true). Read failures are logged, and an
 * IOException is reported to the server once per path on a separate thread.
 */
package view.content;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import model.ImageStore;
import model.Preference;
import model.contents.Content;

import net.HttpRequestFacade;

import util.ExceptionTracker;
import util.LoggingUtils;
import util.SysLogger;

import view.ProportionalAreaFitter;

public class ImageBox extends ContentBox implements ProportionalAreaFitter
{

  private static final long serialVersionUID = 1L;
  private BufferedImage image;
  /**
   * Static, so an image cached by one box is reused by any other box showing the same path.
   */
  public static ImageStore store = new ImageStore();
  // when set, the image is reloaded from disk on the next paint
  private boolean updateImageIndicator =false;
  
  /**
   * Set to 1.1 by play and swung between about 1.0 and 1.1 by DrawImageTask.
   */
  private double animationScale = 1.0d;

  public ImageBox(Content c, int width, int height)
  {
    super(c, width, height);
    
     initialize(this.width , this.height);

  }

  private void initialize(int width, int height)
  {
    this.width = width;
    this.height = height;

    setDoubleBuffered(true);
    setOpaque(false);
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(this.width, this.height));
    this.setBounds(0, 0, this.width, this.height);
    try
    {
    image = loadImage();
    }
    catch (Exception ex)
    {
    	LoggingUtils.err(ex.toString());
    }
  }

  /**
   * Nearest-neighbour enlargement by an integer factor: each source pixel becomes an n×n block, so
   * with n = 2 target pixel (3, 5) copies source pixel (1, 2). n must be at least 1 and the source
   * type must not be TYPE_CUSTOM, or the BufferedImage constructor throws.
   */
  public static BufferedImage enlarge(BufferedImage image, int n)
  {
    int w = n * image.getWidth();
    int h = n * image.getHeight();
    BufferedImage enlargedImage = new BufferedImage(w, h, image.getType());
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        enlargedImage.setRGB(x, y, image.getRGB(x / n, y / n));
    return enlargedImage;
  }

  public void play()
  {
	  animationScale = 1.1d;
  }

  public void paintComponent(Graphics g)
  {

    // The flag is cleared only after loadImage returns, because loadImage reads it to bypass the
    // cache; clearing it even on failure means one forced read per request.
    if (updateImageIndicator)
    {
      // for updating images at the same location
      try
      {
        image = loadImage();
      } catch (Exception ex)
      {
    	  LoggingUtils.err(ex.toString()); 
      }
      updateImageIndicator = false;
    }
    if (image != null)
    {
		Graphics2D g2d = (Graphics2D) g;

    	g2d.drawImage(image, 0, 0, width, height, this);
    	

    }
    
  }

  /**
   * Checks, in order: a pending forced update, the load-from-disk preference, a cache entry, and a
   * cache miss. Only the last two paths store what was read in the cache, and a missing file gives
   * null unless the cache already holds an image for the path.
   */
  private BufferedImage loadImage()
  {
	  String classMethod = "in BufferedImage method view.content.ImageBox.loadImages()";
    BufferedImage bi = null;
    String imagePath = content.getLocalPath();
    try
    {
      // for updating images at the same location
      File imageFile = new File(imagePath);
      // always reading from disk
      if(updateImageIndicator)
      {
    	  if (imageFile.isFile())
          {
            SysLogger.trace("Image is always reading from disk: " + imagePath);
            bi = ImageIO.read(imageFile);
          }
          return bi;
      }
      if (Preference.getInstance().isLoadImageFromDist())
      {
        if (imageFile.isFile())
        {
          SysLogger.trace("Image is always reading from disk: " + imagePath);
          bi = ImageIO.read(imageFile);
        }
        return bi;
      } else if (store.hasImage(imagePath))
      {
        bi = store.getImage(imagePath);
        //if maybe is not on RAM
        if(bi == null && imageFile.isFile())
        {
        	SysLogger.trace("Image is always reading from disk: " + imagePath);
            bi = ImageIO.read(imageFile);
            store.putImage(content.getLocalPath(), bi, imageFile.length());
        }
      } else
      {
        if (imageFile.isFile())
        {
          SysLogger.trace("Image is reading from disk " + imagePath);
          bi = ImageIO.read(imageFile);
          store.putImage(imagePath, bi, imageFile.length());
        }
      }
    } catch (RasterFormatException e)
    {
      LoggingUtils.logStart(classMethod);
      LoggingUtils.log(Level.SEVERE, classMethod + "\nRASTER ICC PROFILE " + "\nImage Name: = " + imagePath + "\n"
          , e);
    } catch (IIOException e){
    	SysLogger.warn("Unknown image found. ", e);
    	store.clearstore();
    	return null;
    }catch (IOException e)
    {
      LoggingUtils.logStart(classMethod);
      LoggingUtils.log(Level.SEVERE, classMethod + "\n Image Name: = " + imagePath
          + "\n", e);

      // ExceptionTracker keys on the path so each failing path is posted only once, and the post
      // runs on its own thread so the caller does not wait on the HTTP request.
      if (!ExceptionTracker.isExceptionNotifiedByKey(content
              .getLocalPath()))
      {
        ExceptionTracker.setExceptionInTracker(content.getLocalPath(),
            e.getMessage());

        Thread exceptionThread = new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            HttpRequestFacade.postPlayerException("Critical",
               content.getLocalhtmlPath() + " Image not found " + "in BufferedImage method view.content.ImageBox.loadImages()",
                "exception");

          }
        });
        exceptionThread.setName("Image error");
        exceptionThread.start();
      }
    } catch (Exception e)
    {
      LoggingUtils.logStart(classMethod);
      LoggingUtils.log(Level.SEVERE, e.getMessage()
          + " image exception ", e);
    } catch (Error err)
    {
      LoggingUtils.logStart(classMethod);
      LoggingUtils.log(Level.SEVERE, err.getMessage()
          + " Image reading error ", err);
    }
    return bi;
  }

  /**
   * The image is read here only for its size and read again by initialize. For example, 800×600
   * into 1024×1024 gives ratios 0.78125 and 0.5859, scale 1.28, so 1024×768; smaller images are
   * enlarged too.
   */
  public void fit(int maxWidth, int maxHeight)
  {
    // RasterFormatException occur in this
    BufferedImage image = loadImage();
    if (image == null)
      return;
    double scale = calculateFittingScale(maxWidth, maxHeight,
        image.getWidth(), image.getHeight());
    int width = (int) (image.getWidth() * scale);
    int height = (int) (image.getHeight() * scale);

    initialize(width, height);
    revalidate();
    repaint();
  }

  private double calculateFittingScale(int maxWidth, int maxHeight,
      int imageWidth, int imageHeight)
  {
    double widthRatio = (double) imageWidth / (double) maxWidth;
    double heightRatio = (double) imageHeight / (double) maxHeight;
    return 1d / Math.max(widthRatio, heightRatio);
  }
  
  /**
   * Setting true forces the next paint to read the file from disk, skipping the cache; it does not
   * request a repaint itself.
   */
  public void setUpdateImageIndicator(boolean updateImageIndicator)
  {
    this.updateImageIndicator = updateImageIndicator;
  }
  
  /**
   * Each run multiplies the scale by 1.001 until it passes 1.1, about 96 runs from 1.0, then
   * divides until it is back to 1.0 or below, repainting every time.
   */
  class DrawImageTask extends TimerTask {

	  private boolean isScaleUp = true;
	  
	  @Override
	  public void run() {
		  
		  double tune = 1.001d;
		  if(isScaleUp)
		  {
			  animationScale *= tune;
			  if(animationScale > 1.1d)
			  {
				  isScaleUp = false;
			  }
		  }else{
			  animationScale /= tune;
			  if(animationScale <=1.0d)
			  {
				  isScaleUp = true;
			  }
		  }
		  
		  repaint();

	  }
	  
  }
}
