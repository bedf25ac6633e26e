/*
 * Caches decoded images in memory, keyed by file name, and keeps a running total of the byte
 * lengths that callers report. putImage skips caching when less than 30% of the JVM's current heap
 * is free, or when the image is null. A caller therefore has to handle hasImage still returning
 * false after a put.
 */
package model;

import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Map;

import util.SysLogger;

public class ImageStore {
	private Map<String, BufferedImage> store;
	private int totalSize;

	public ImageStore() {
		store = new Hashtable<String, BufferedImage>();
		totalSize = 0;
	}
	
	public void clearstore() {
		this.store.clear();
		totalSize = 0;
	}

	public boolean hasImage(String fileName) {
		return store.containsKey(fileName);
	}
	
	public BufferedImage getImage(String fileName) {
		return store.get(fileName);
	}
	
	public void putImage(String fileName, BufferedImage image, long len) {
		if (image != null) {
			// make sure there are 30% of free memory left before trying to store it in memory.
			long freeMem = Runtime.getRuntime().freeMemory(), totalMem = Runtime.getRuntime().totalMemory();
			if ((double)freeMem / (double)totalMem < 0.3) {
				SysLogger.info("ImageStore takes too much memory. Free Mem (KB): " + (freeMem / 1024) + ", " + store.size());
				return;
			}
			
			store.put(fileName, image);
			// Only images that were actually stored add to the total; clearstore resets it to 0.
			totalSize += len;
		}
	}
}
