/*
 * Builds an XuggleVideoBox for the given content and size on its own thread, and stores it in a
 * static field that getCb reads.
 */
package threads;

import model.contents.Content;

import view.content.ContentBox;
import view.content.XuggleVideoBox;

public class XugglerThread implements Runnable{
	
	Content content;
	/**
	 * Shared by every instance, so each finished run replaces the box stored by any earlier one.
	 */
	private static ContentBox cb;
	int width;
	int height;
		
	
	public XugglerThread(Content c, int width, int height) {
		this.content = c;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		System.out.println("Xuggler thread started = "+ content);
		ContentBox cont = new XuggleVideoBox(content, width, height);										
		setCb(cont);	
		System.out.println(content);
		System.out.println(cont.getHeight());
	}

	public static ContentBox getCb() {
		return cb;
	}

	public static void setCb(ContentBox cb) {
		XugglerThread.cb = cb;
	}

	
	

}
