/*
 * Cycles a list of image contents through one main image container, one step per rotate call.
 */
package model.inventory;

import java.util.List;

import model.Container;
import model.contents.Content;

import util.SysLogger;

public class InventoryRotator 
{		
	private Container mainImageContainer;
	private List<Content> contents;
	/**
	 * Index of the next entry to show. A full pass of getNumberRotations calls returns it to its
	 * start, e.g. three entries starting at 1 show 1, 2, 0 and end at 1.
	 */
	private int position;
	
	public InventoryRotator(Container mainImageContainer, List<Content> contents) {	
		this.mainImageContainer = mainImageContainer;		
		this.contents = contents;
		position = 0;
	}
	
	public void rotate() {
		if (mainImageContainer != null && canRotate()) {
			Content c = contents.get(position);
			mainImageContainer.setContent(c);
			SysLogger.debug("rotate: "+c+" @ "+mainImageContainer);
		}
		// Throws ArithmeticException if there are no contents. The index still advances when the
		// container is null or the entry cannot rotate.
		position = (position + 1) % contents.size();		
	}
	
	/**
	 * Null entries and entries failing isValidContent cannot rotate; on an empty list the get call
	 * throws IndexOutOfBoundsException.
	 */
	public boolean canRotate() {
		if (contents.get(position) != null && contents.get(position).isValidContent())
		return true;
		else
		return false;
	}
	
	public int getPosition() {
		return position;
	}

	public int getNumberRotations() {
		return contents.size();
	}
	
	public Content getContent(int i) {
		if(contents.size() > 0) {
			return contents.get(0); 
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "Total number of rotations: " + getNumberRotations()
				+ ", index: " + getPosition() + " @ " + mainImageContainer;
	}
}
