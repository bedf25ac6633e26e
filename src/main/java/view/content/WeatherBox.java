/*
 * Renders a multi-day weather forecast panel in which each day shows an icon, a temperature, a
 * short condition phrase and a day or date label, laid out in a row or a column. The forecast
 * items, the feature definition and a cache of decoded icons are static fields, so every instance
 * shares them. The constructor and fit load the definitions, and paintComponent2 reloads them and
 * the icon cache whenever the static update flag is set. paintComponent reads each icon from disk
 * on every paint and hands the layout to drawOneDay, which relies on the font-fitting helpers.
 * paintComponent2 instead draws from the cached icons, with font and alignment taken from the
 * "option" text-format JSON.
 */
package view.content;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.imageio.ImageIO;

import model.Settings;
import model.contents.Content;
import model.feature.FeatureContainerDefinition;
import model.feature.FeatureDefinition;
import model.feature.WeatherItems;

import org.json.simple.JSONObject;

import util.LoggingUtils;
import util.SysLogger;

import view.ProportionalAreaFitter;

/**
 * Implements ProportionalAreaFitter through fit, which rescales the box's preferred size to fit a
 * bounding area.
 */
public class WeatherBox extends ContentBox implements ProportionalAreaFitter {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Forecast items keyed by day number. paintComponent looks up keys 1 up to the configured day
	 * count and stops at the first missing key. Because the map is static, the latest initialize
	 * or update replaces it for every WeatherBox.
	 */
	private static Map<Integer, WeatherItems> featureItems;
	private static FeatureDefinition cdefinition;
	private static FeatureContainerDefinition definition;
	/**
	 * Decoded icons keyed like featureItems, filled by loadImages and read only by
	 * paintComponent2. It stays null until resetImageStore or loadImages runs.
	 */
	private static Hashtable<Integer, BufferedImage>store;
	/**
	 * Set through setHasupdate. While it is true, each paintComponent2 call reloads definitions,
	 * items and icons, and the flag is cleared only when that reload succeeds.
	 */
	private static boolean hasupdate=false;
	
	/**
	 * Replaces the icon cache with an empty one, so paintComponent2 draws no days until loadImages
	 * fills it again.
	 */
	public static void resetImageStore() {
		store = new Hashtable<Integer, BufferedImage>();
	}

	/**
	 * Used in two ways: paintComponent2 subtracts it from each side of the square image edge (30
	 * pixels in all), and getImageXPosition uses it as the inset for Left and Right alignment.
	 */
	private int ImageScaleOffset=15;//Offset to scale image down from the actual width
	
	private String txtTemperature;
	private String txtCondition;
	private String txtDate;
	private BufferedImage icon;
	/**
	 * Reset to 0 at the start of each paintComponent. The first condition line drawn then computes
	 * the smallest fitting size over all days and stores it here, so every day's condition text
	 * shares one size within a paint. Temperature text is sized separately by drawTxt.
	 */
	private int fontSizeTemperature;  //Always same font size for Temperature and Condition.
	
	public WeatherBox(final Content c, final int width, final int height){
		super(c,width,height);
		initialize(width, height);
	}
	
	/**
	 * Called from both the constructor and fit. If the FeatureDefinition singleton is null, it
	 * returns early and leaves whatever definition and items earlier calls stored; painting then
	 * uses those.
	 */
	private void initialize(final int width, final int height){
		this.setDoubleBuffered(true);
		this.setOpaque(false);
		setLayout(new GridLayout());
		setPreferredSize(new Dimension(width, height));
		LoggingUtils.trace("weather initialize: (w:h) "+width+" : "+ height);
		cdefinition = FeatureDefinition.getInstance();
		if (cdefinition == null) {
			SysLogger.warn("WeatherBox: get null FeatureDefinition");
			return;
		}
		definition = cdefinition.getFeatureWiseDefinition("WEATHER");
		
	    featureItems = WeatherItems.getInstance().getWeatherItemsList();
	    
	    // An empty map only logs a warning and is kept as it is, so painting draws no days.
	    if (featureItems.size() < 1)
	      { SysLogger.warn("WeatherBox: get null FeatureItems"); return; }
	}

	@Override
	public void paintComponent(final Graphics g){
		Graphics2D g2 = (Graphics2D) g;
		int maxDays = definition.getNumberOfDaysToPlay();
		// The box is split along its longer side: when width >= height each day gets an equal
		// column, otherwise an equal row. For example, 600x150 with 3 days gives 200x150 cells.
		int dayWidth = width;
		int dayHeight = height;
		ApplyFormat(g2, cdefinition.getTextFormatMapper().get("option"));
		if (width >= height) {
			dayWidth = width / maxDays;
		} else {
			dayHeight = height / maxDays;
		}
	    // Zero forces the first drawTxtWithFontSize call of this paint to recompute the shared
	    // condition size, so new items or a new size take effect.
	    fontSizeTemperature = 0;
	    
	    for (int i=0; i<maxDays; i++) {
	      // Day keys are 1-based, and a missing key ends the loop, so no later day is drawn.
	      WeatherItems item = featureItems.get(i+1);
	      if (item == null) break;
	      
	      txtDate = formatWeatherDay(item.getWeatherDay(), item.getWeatherDate());
	      txtCondition = convertDescription(item.getWeatherInfo());
	      txtTemperature = processTemperature( item.getMaxTemp(), definition.getUnit() );
		    
	      try {
	    	// The icon is read from disk on every paint rather than taken from the static cache.
	    	// The decoded image is left in the icon field for drawOneDay.
	    	icon = ImageIO.read(new File(Settings.IMAGE_DIRECTORY + item.getImage()));
	      } catch (IOException e) {
	    	  SysLogger.warn("Loading weather icon: ", e);
	    	  // A failed read skips only this day and leaves its cell empty, while later days
	    	  // still draw at their own offsets.
	    	  continue;
	      }
	    	      
	      if (width >= height) {
		      drawOneDay(g2, i*dayWidth, 0, dayWidth, dayHeight);
	      } else {
		      drawOneDay(g2, 0, i*dayHeight, dayWidth, dayHeight);
	      }
	    }
	}
	
	
	/**
	 * Draws one forecast cell at (x, y), sized w by h, using the icon and text fields that
	 * paintComponent set for the current day.
	 */
	private void drawOneDay(final Graphics2D g2, int x, int y, int w, int h) {
		// Integer division, so ratio < 1.5 holds exactly when w < 2h. For example, a 150x100 cell
		// gives ratio 1 and the stacked layout, while 300x100 gives 3 and the side-by-side layout
		// with its wide variant.
		int ratio = w / h;
		if (ratio < 1.5) {  // vertical
			//height
			int txtHeight = (int) (h * 0.2);
			// Reserves a fifth of the height for each text line and leaves the rest, less three
			// lines, for a square icon. For example, with h=100 and w=80, txtHeight is 20 and
			// imgEdge is min(80, 40) = 40.
			int imgEdge = Math.min(w, h - txtHeight * 3);

			//image
			int imgX = x + (w - imgEdge) / 2;
			// Centers the icon horizontally and centers it vertically after raising it by half a
			// text line. In the example, imgX = x+20 and imgY = y+25, and the temperature line
			// starts 13 pixels above the icon at y+12.
			int imgY = y + (h - imgEdge - txtHeight / 2) / 2;
			g2.drawImage(icon, imgX, imgY, imgEdge, imgEdge, null);

			//temparature
			drawTxt( g2, x, imgY - txtHeight*2/3, w, txtHeight, txtTemperature );
			
			//condition and date
			int txtY = imgY + imgEdge - txtHeight / 2;
			
			// The condition starts half a text line above the icon's bottom edge (y+55 in the
			// example) and uses the shared size. The date follows directly below it, offset by the
			// condition's ascent.
			Dimension size = drawTxtWithFontSize( g2, x, txtY, w, txtHeight, txtCondition, fontSizeTemperature );
			drawTxt( g2, x, txtY + size.height, w, txtHeight, txtDate );
		} else { //horizontal
			// The original y and h are kept because h is overwritten with the icon edge. The
			// condition and date rows below are therefore 3/10 of that edge, not of the cell
			// height.
			int oldY =y;
			int oldH = h;
			//height
			int txtHeight = h * 2/5;
			// The icon takes up to a third of the width, capped at the cell height. It is placed
			// 60% of the way across and centered vertically.
			int imgEdge = Math.min(w / 3, oldH);
			h=imgEdge;
			//image
			 int imgX = x + w * 3 / 5;
			 int imgY = oldY + (oldH - imgEdge) / 2;
			// Cells at least three times wider than tall move the icon to the midpoint and let it
			// grow to half the width, still capped at the cell height.
			if (ratio > 2.8) {
				 imgX = x + w  / 2;
				 imgEdge = Math.min(w / 2, oldH);
			 }
			g2.drawImage(icon, imgX, imgY, imgEdge, imgEdge, null);

			//temparature
			int txtWidth = w * 7 / 10;
			// Text uses the left 70% of the cell, with the temperature fitted into the top 2/5 of
			// the height.
			drawTxt( g2, x, y, txtWidth, txtHeight, txtTemperature );
			
			//condition and date
			Dimension size = drawTxtWithFontSize( g2, x, y+txtHeight, txtWidth, h * 3 / 10, txtCondition, fontSizeTemperature );
			drawTxt( g2, x, y+txtHeight+size.height, txtWidth, h * 3 / 10, txtDate);

		}
		return;
		
	}

	/**
	 * Does the actual drawing for both drawTxt and the condition line. A fontSize of 0 means the
	 * shared condition size is not known yet: it is computed once over all days and cached in
	 * fontSizeTemperature, so later calls in the same paint receive the cached value.
	 */
	public Dimension drawTxtWithFontSize(final Graphics2D g2, int x, int y, int w, int h, final String txt, int fontSize) {
		if(fontSize == 0){
			fontSize = getSmallestFontSize(g2, x, y, w, h);
			fontSizeTemperature = fontSize;
		}
	    Font f = g2.getFont();
		g2.setFont( f.deriveFont( f.getStyle(), fontSize ) );

	    Dimension size = getTextSize (g2, txt, g2.getFont() );
	    // The baseline sits at y plus the ascent, so the text's top lands near y, and the x offset
	    // centers it in w. The returned width and ascent let callers stack the next line directly
	    // below.
	    g2.drawString( txt, x+(w-size.width)/2, y+size.height );
	    return size;
	}
	
	/**
	 * adaptFontSize never returns less than 1, so the zero-size path that recomputes the shared
	 * condition size is not taken from here.
	 */
	private Dimension drawTxt(final Graphics2D g2, int x, int y, int w, int h, final String txt) {
		//adapt font to rect
		int fontSize = adaptFontSize(g2, new Rectangle(0, 0, w, h), txt);
		
	    return drawTxtWithFontSize(g2, x, y, w, h, txt, fontSize);
	}

	/**
	 * Leaves f set on g as a side effect. Height is the ascent only, so descenders count neither
	 * in fitting nor in stacking.
	 */
	private Dimension getTextSize(final Graphics2D g, final String txt, final Font f ) {
		Dimension size = new Dimension();
		g.setFont( f );
		FontMetrics fm = g.getFontMetrics(f);
	    
		size.width = fm.stringWidth( txt );
	    size.height = fm.getAscent();
	    return size;
	}

	/**
	 * Searches sizes upward from 1 for the last size whose width and ascent fit inside r while the
	 * next size does not; since both rectangles sit at the origin, contains compares sizes only.
	 * If no size from 1 to 63 passes (text fits at every size, or not even at size 1), the loop
	 * runs out and returns 64. The graphics font is left at the result.
	 */
	private int adaptFontSize(final Graphics2D g, final Rectangle r, final String txt) {
		Rectangle r1 = new Rectangle(), r2 = new Rectangle();
		int fontSize = 1;
	    Font f = g.getFont();
	    g.setFont( f.deriveFont( f.getStyle(), fontSize ) );
		for (; fontSize < 64; ++fontSize) {
		    r1.setSize( getTextSize( g, txt, f.deriveFont( f.getStyle(), fontSize ) ) );
		    r2.setSize( getTextSize( g, txt, f.deriveFont( f.getStyle(), fontSize+1 ) ) );
		    if (r.contains(r1) && !r.contains(r2))
		         break;
		}
		
	    g.setFont( f.deriveFont( f.getStyle(), fontSize ) );
	    return fontSize;
	}
	  
	
	/**
	 * Fits every day's shortened condition phrase into a w by h box and keeps the minimum,
	 * starting from the cap of 64; x and y are not used. For example, per-day sizes 18, 12 and 15
	 * give 12.
	 */
	private int getSmallestFontSize(final Graphics2D g2, int x, int y, int w, int h) {
		int maxDays = definition.getNumberOfDaysToPlay();
		int size = 64;
	    
	    for (int i=0; i<maxDays; i++) {
	      WeatherItems item = featureItems.get(i+1);
	      if (item == null) break;
	      String txtCondition = convertDescription(item.getWeatherInfo());
	      size = Math.min(size, adaptFontSize(g2, new Rectangle(0, 0, w, h), txtCondition));
	    }
	    return size;
	}
	
	
	/**
	 * Alternative renderer that draws from the static icon cache and places text with the option
	 * JSON's font and alignment instead of fitting font sizes. It needs store to be non-null, and
	 * when an update is pending it reloads everything first.
	 */
	public void paintComponent2(final Graphics g) {
		int textTopSpace=20;
		int textBottomSpace=15; 
		if(hasupdate){
			try {
				 cdefinition=FeatureDefinition.getInstance();
				 if(cdefinition!=null){
					 definition =   cdefinition.getFeatureWiseDefinition("WEATHER");
				 }
				 System.out.println("Update received");
				    featureItems = WeatherItems.getInstance().getWeatherItemsList();
				    loadImages();
				    setHasupdate(false);
			} catch (Exception e) {
				LoggingUtils.log(Level.SEVERE,"Error in weatherBox: ",  e);
				setHasupdate(true); //keep retrying on the next paint
			}
		}
		Graphics2D g2 = (Graphics2D) g;
		if(cdefinition.getTextFormatMapper().get("option")!=null){
			g2 = ApplyFormat(g2, cdefinition.getTextFormatMapper().get("option"));
		}
		
		if(store.size() > 0){
			Collection<Integer> array = store.keySet();
			List<Integer> keyset = new ArrayList<Integer>(array);
			// Sorting draws days in ascending key order, because Hashtable iteration order is
			// unspecified.
			Collections.sort(keyset);

			if(definition.getOrientation() == 0){
				try{
						// Each day gets an equal column, and the image is a square of the smaller
						// of column width and height, less 15 on each side, with a minimum of 1.
						// For example, 600x150 with 3 days gives column 200, minLen 150 and imagew
						// 120, and center alignment places the image 40 in and 15 down.
						int WImageWidth=(int) Math.ceil(width/definition.getNumberOfDaysToPlay());
						int xaxis=0;
						int xtaxis=0;
						int minLen=(WImageWidth > height ? height : WImageWidth);
						int imagew=minLen-ImageScaleOffset*2;
						if(imagew<1)imagew=1;
						int imageXInc=getImageXPosition(cdefinition.getTextFormatMapper().get("option"), imagew, WImageWidth);
						// The same alignment helper also positions the image vertically within the
						// full height.
						int imageYInc=getImageXPosition(cdefinition.getTextFormatMapper().get("option"), imagew, height);
												
						for(Integer integer:keyset){
							int key=integer;

							g2.drawImage(store.get(key), xaxis + imageXInc, imageYInc, imagew, imagew, null,null);
							WeatherItems items=featureItems.get(key);
						
							//Show day or formatted day text
							if(items.getWeatherDay().trim()!=null && items.getWeatherDate()!=null){
								// The day label's baseline is fixed 20 pixels from the top.
								String toptext=formatWeatherDay(items.getWeatherDay(), items.getWeatherDate());
								if(!toptext.equals("")){
									int xtposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), toptext, WImageWidth);
									g2.drawString(toptext, xtposition+xtaxis, textTopSpace);
								}
							}
							//Show temp and description
							String maxTemp = "";
							if(!items.getMaxTemp().trim().equals("") && items.getMaxTemp()!=null){
							  maxTemp = items.getMaxTemp().trim();
							}
							String weatherInfo = "";
							if(!items.getWeatherInfo().trim().equals("") && items.getWeatherInfo()!=null){
								weatherInfo = items.getWeatherInfo().trim();
							}
							// Arrangement 0 writes temperature and description together on the
							// bottom line. Any other value puts the temperature on a middle line
							// and the description at the bottom, and advances x by two column
							// widths per day.
							if(definition.getArrangement()==0){
								String bottomText=processTemperature(maxTemp,definition.getUnit())+weatherInfo;
								int xbposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), bottomText, WImageWidth);
								g2.drawString(bottomText, xbposition+xtaxis, height-textBottomSpace);
							}
							else{ //Temp and Desc in two rows
								String bottomText=weatherInfo;
								String middleText = processTemperature(maxTemp,definition.getUnit());
								int xmposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), middleText, WImageWidth);
								g2.drawString(middleText, xmposition+xtaxis, (height/2)+5);
								int xbposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), bottomText, WImageWidth);
								g2.drawString(bottomText, xbposition+xtaxis, height-textBottomSpace);	
							}
							if(definition.getArrangement()==0)
								{
								xaxis=xaxis+WImageWidth;
								xtaxis=xtaxis+WImageWidth;
								}
							else{
								xaxis=xaxis+ (WImageWidth*2);
								xtaxis=xtaxis+ (WImageWidth*2);
							}
						}
						
					}catch(Exception e){
			        	LoggingUtils.log(Level.SEVERE,"Error in weatherBox: ",  e);
			        }
				
			}
			else if(definition.getOrientation()==1){ // flip width and height
				try{
					// The same computation in rows: each day gets height divided by the day count,
					// and the image edge comes from the smaller of row height and full width.
					int WImageHeight=(int) Math.ceil(height/definition.getNumberOfDaysToPlay());
					int yaxis=0;
					int minLen=(WImageHeight > width ? width : WImageHeight);
					int imagew=minLen-ImageScaleOffset*2;
					if(imagew<1)imagew=1;
					int imageXInc=getImageXPosition(cdefinition.getTextFormatMapper().get("option"), imagew, width );
					int imageYInc=getImageXPosition(cdefinition.getTextFormatMapper().get("option"), imagew, WImageHeight );
					for(Integer integer:keyset){
						int key=integer;
						WeatherItems items=featureItems.get(key);
						g2.drawImage(store.get(key), imageXInc, yaxis+ imageYInc, imagew, imagew, null,null);
						if(items.getWeatherDay().trim()!=null && items.getWeatherDate()!=null){
						String toptext=formatWeatherDay(items.getWeatherDay(), items.getWeatherDate());
							if(!toptext.equals("")){
								int xtposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), toptext, width);
								g2.drawString(toptext, xtposition, textTopSpace+yaxis);
							}
						}
						String maxTemp = "";
						if(!items.getMaxTemp().trim().equals("") && items.getMaxTemp()!=null){ 
							maxTemp = items.getMaxTemp().trim();
						}
						String weatherInfo = "";
						if(!items.getWeatherInfo().trim().equals("") && items.getWeatherInfo()!=null){
							weatherInfo = items.getWeatherInfo().trim();
						}
						String bottomText=processTemperature(maxTemp, definition.getUnit())+weatherInfo;
						int xbposition=getStringPosition(cdefinition.getTextFormatMapper().get("option"), bottomText, width);
						// The bottom line sits 15 pixels above the end of this day's row.
						g2.drawString(bottomText, xbposition, WImageHeight-textBottomSpace+yaxis);
						yaxis=yaxis+WImageHeight;
						
					}
					
				}catch(Exception e){
		        	LoggingUtils.log(Level.SEVERE,"Error in weatherBox: ",  e);
		        }
			}
			
		}
		g2.dispose();
		g.dispose();
	}

	/**
	 * Rebuilds the cache from scratch for every item key. A missing file falls back to
	 * mostly_sunny.gif in the same directory. For an unsupported format ImageIO.read returns null
	 * and Hashtable.put rejects that with a NullPointerException, which the second catch logs
	 * before moving to the next key.
	 */
	public static void loadImages() {
		store = new Hashtable<Integer, BufferedImage>();

		if( featureItems == null ) return;
	    
		Collection<Integer> keyset = featureItems.keySet();
		for (Integer key : keyset) {
			WeatherItems itemRecords = featureItems.get(key);
			String imagePath = Settings.IMAGE_DIRECTORY + itemRecords.getImage();
			
			try {
				File imageFile = new File(imagePath);
				
				if(!imageFile.exists()){
					imageFile = new File(Settings.IMAGE_DIRECTORY + "mostly_sunny.gif");
				}
				
				if(!store.containsKey(key) && imageFile.exists()){
					store.put(key, ImageIO.read(imageFile));
				}
				
			} catch (IOException e) {
				LoggingUtils.log(Level.SEVERE,"Error in weatherBox: ",  e);
	        }
			catch (Exception e) {
				LoggingUtils.log(Level.SEVERE,"Error in weatherBox: ",  e);
	        }
				
		}
	}

	/**
	 * Scales the current size uniformly so it fits inside maxWidth by maxHeight, then reruns
	 * initialize with the scaled preferred size.
	 */
	@Override
	public void fit(final int maxWidth, final int maxHeight) {
		System.out.println("Fitting==="+maxWidth);
		int containerWidth = width;
		int containerHeight = height;

		double scaleOfUpdate = calculateFittingScale(maxWidth, maxHeight, containerWidth, containerHeight);
		containerWidth = (int) (containerWidth * scaleOfUpdate);
		containerHeight = (int) (containerHeight * scaleOfUpdate);
		initialize(containerWidth, containerHeight);
		revalidate();
		repaint();
	}
	
	/**
	 * The larger of the two ratios decides, so the tighter side fits exactly. For example, 800x400
	 * into 400x400 gives ratios 2.0 and 1.0, scale 0.5, and a result of 400x200. A bound of 0
	 * makes a ratio infinite and the scale 0.
	 */
	private double calculateFittingScale(final int maxWidth, final int maxHeight, final int imageWidth, final int imageHeight) {
		double widthRatio = (double) imageWidth / maxWidth;
		double heightRatio = (double) imageHeight / maxHeight;
		return 1 / Math.max(widthRatio, heightRatio); 
	}

	/**
	 * Falls back to Arial, size 14 and black for absent keys. Any non-null font-style means italic
	 * and any font-weight means bold, whatever the value. font-size must parse as an integer,
	 * otherwise NumberFormatException is thrown.
	 */
	private Graphics2D ApplyFormat(final Graphics2D g2,JSONObject obj){
 	   if(obj==null){return g2;}
 	   String fontName=obj.get("font")==null?"Arial":obj.get("font").toString();
 	   String fontSize=obj.get("font-size")==null?"14":obj.get("font-size").toString();
 	   String fontColor=obj.get("color")==null?"000000":obj.get("color").toString();
 	   int style = Font.PLAIN;
          if(obj.get("font-style")!=null){style |= Font.ITALIC;}
          if(obj.get("font-weight")!=null){style |=Font.BOLD;}
         Font font=new Font(fontName,style,Integer.parseInt(fontSize));
         Color color=getColor(fontColor);
         g2.setFont(font);
         g2.setColor(color);
         g2.setPaint(color);
         
         return g2;
 	}
 
	/**
	 * Measures the text with a font built from the same keys as ApplyFormat, through the default
	 * toolkit rather than the graphics, and returns an x offset within a column of the given
	 * width. Alignment names match case-sensitively, and unknown ones center. For example, with
	 * width 200 and text 80 wide: Center gives 60, Left 5 and Right 115. Text wider than the
	 * column gives negative Center and Right offsets.
	 */
	public int getStringPosition(final JSONObject obj,final String text,int width){
  	  
  	  if(text==null|| obj==null){return 5;}
  	  
  	  String fontName=obj.get("font")==null?"Arial":obj.get("font").toString();
 	  String fontSize=obj.get("font-size")==null?"14":obj.get("font-size").toString();
 	  int fsize=Integer.valueOf(fontSize);
 	  int style = Font.PLAIN;
 	  if(obj.get("font-style")!=null)
 		style |= Font.ITALIC;
 	  if(obj.get("font-weight")!=null) 
 		style |= Font.BOLD;
 
 	  Toolkit toolkit = Toolkit.getDefaultToolkit();
 	  Font font=new Font(fontName,style,fsize);
 	  FontMetrics kit = toolkit.getFontMetrics(font);
 	  int length = kit.stringWidth(text);
 	  String fontalign=obj.get("font-align")==null?"Center":obj.get("font-align").toString();
 	  int difference=width-length;
 	  if(fontalign.equals("Center"))
 		  return difference/2;
 	  else if (fontalign.equals("Left"))
 		  return 5;
 	  else if (fontalign.equals("Right"))
 		  return difference-5;
 	  else
 		return  difference/2;
     }
	
	/**
	 * Center gives areaWidth/2 - imageWidth/2, for example 100 - 60 = 40, and Left and Right keep
	 * the 15-pixel inset. A null option or an unrecognized alignment returns the image width
	 * itself as the offset.
	 */
	public int getImageXPosition(final JSONObject obj,int imageWidth,int areaWidth){
	  	  
	  	   if(obj==null){return imageWidth;}
	  	  
	  	   String fontalign=obj.get("font-align")==null?"Center":obj.get("font-align").toString();
	 	   if(fontalign.equals("Center"))
	 		  return areaWidth/2-imageWidth/2;
	 	   else if (fontalign.equals("Left"))
	 		  return ImageScaleOffset;
	 	   else if (fontalign.equals("Right"))
	 		  return areaWidth-(imageWidth+ImageScaleOffset);
	 	  else
	 		return imageWidth;
	     }
	
	/**
	 * Prefers the date formatted with the option's dateformat pattern. It falls back to the
	 * trimmed day name when the date is empty, no definition is loaded, no pattern is set or
	 * formatting fails. When both are empty it returns an empty label, which paintComponent2
	 * skips.
	 */
	public String formatWeatherDay(final String WeatherDay, String WeatherDate){
		if(WeatherDate.equals("") && WeatherDay.equals(""))
			return "";
		if(WeatherDate.equals("") && !WeatherDay.equals("")){
			return WeatherDay.trim();
		}
		if(cdefinition==null) return WeatherDay.trim();
		JSONObject option = cdefinition.getTextFormatMapper().get("option");
		String format = option==null||option.get("dateformat")==null?""
				               :option.get("dateformat").toString();
		String toptext =  getFormattedDate(format.trim(), WeatherDate.trim());
		if(toptext.equals(""))
		   return   WeatherDay.trim();
		else
		  return toptext;
	}
	
	/**
	 * Server dates must be yyyy-MM-dd. A parse failure or an invalid pattern is logged and yields
	 * an empty string, which sends formatWeatherDay back to the day name. For example, pattern EEE
	 * renders the weekday abbreviation in the default locale.
	 */
	private String getFormattedDate(String formatString, final String serverDate) {
		if (formatString.equals("")) {
			return "";
		}
		if (serverDate.equals("")) {
			return "";
		}

		formatString = formatString.trim();
		String formattedDate = "";
		Date date = null;
		if (formatString.equals(""))
			return formattedDate;

		try {
			DateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			date = serverDateFormat.parse(serverDate);
			DateFormat df = new SimpleDateFormat(formatString);
			formattedDate = df.format(date);
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE,"Wrong date format from server: setting the player default format weather box " + e.getMessage());
			formattedDate = "";
		}
		return formattedDate;
	}
		
	
	
	public static boolean isHasupdate() {
		return hasupdate;
	}
	/**
	 * A static flag shared by every box: the next paintComponent2 call, on whichever instance
	 * paints first, reloads the shared data and clears it.
	 */
	public static void setHasupdate(final boolean hasupdate) {
		WeatherBox.hasupdate = hasupdate;
	}
	
	/**
	 * Expects six hex digits RRGGBB with no prefix; for example, FF8000 gives (255, 128, 0). A
	 * shorter string or a leading # throws.
	 */
	private Color getColor(final String colorString){
		return new Color(Integer.parseInt(colorString.substring(0, 2), 16),
	             Integer.parseInt(colorString.substring(2, 4), 16),
	             Integer.parseInt(colorString.substring(4, 6), 16));
	}
	
	//F: Fahrenheit, C: Celsius
	private String processTemperature(String Tf, final String unit){
		// Blank input becomes 0. With unit C the value is read as whole-degree Fahrenheit and
		// converted with integer arithmetic that truncates toward zero, so 100 gives 37 and 20
		// gives -6; a decimal value throws NumberFormatException. Any other unit keeps the value
		// labelled Fahrenheit. The trailing space separates it from the description that
		// paintComponent2 appends.
		Tf=Tf.trim().equals("")?"0":Tf.trim();
		if(unit.equals("F")) return Tf+"\u00b0F ";
		if(unit.equals("C")){
			int fT=Integer.parseInt(Tf);
			int celsius = (fT-32)*5/9;
			return celsius+"\u00b0C ";
		}
		return Tf+"\u00b0F ";
	}
	
	/**
	 * Phrases are checked in array order and the first substring match wins, so longer forms
	 * precede their stems: Thunderstorms before Thunderstorm, Foggy before Fog. For example, Snow
	 * Showers yields Snow.
	 */
	static private String[] condPhrases = {
		"Clear", "Sunny", "Cloudy", "Clouds", "Snow", "Showers", "Rain",
		"Thunderstorms", "Thunderstorm", "Foggy", "Fog", "Sleet", "Haze",
		"Flurries",	 "Blizzard", "Ice Pellets",	"Hot", "Cold"
	};
	
	/**
	 * Matching is case-sensitive. With no match, the full text is logged and returned unchanged,
	 * so the caller may get a long phrase to fit.
	 */
	private String convertDescription( final String condition ) {
		for (String str: condPhrases) {
			if (condition.contains( str )) return str;
		}
		SysLogger.info("convertDescription: faild to find a match: " + condition );
		return condition;
	}

}
