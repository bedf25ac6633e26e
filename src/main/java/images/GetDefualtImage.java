/*
 * Finds the bundled image V.jpg beside this class and returns either its folder as a path string
 * or the image itself through the AWT toolkit.
 */
package images;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public class GetDefualtImage {

	public GetDefualtImage() {
	}

	
	
	public String getImagePath() {
		
		try{
		URL myurl = this.getClass().getResource("V.jpg");
		String path =myurl.getPath();
		path = path.replaceAll("V.jpg", "").trim();
		path = path.replaceAll("file:/", "").trim();
		return path;
		}catch(Exception ex){
			ex.printStackTrace();
			// An empty string is returned when the lookup fails, for example when getResource
			// finds no V.jpg and returns null.
			return "";
		}
	
	}

	
	
	public Image getImage() {
		URL imageurl = this.getClass().getResource("V.jpg");
		return Toolkit.getDefaultToolkit().getImage(imageurl);
	}

	
	
	public static int played =0;
	
}
