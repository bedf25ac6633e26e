/*
 * Represents one inventory item as a playable unit. play puts each mapped content into its
 * container, shows the table, then runs the rotator, pausing between images. play blocks the
 * calling thread during those pauses, so its duration grows with the number of rotatable images.
 */
package model.inventory;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import model.Container;
import model.Playable;
import model.Preference;
import model.contents.Content;

import util.LoggingUtils;
import util.SysLogger;

public abstract class InventoryRecord implements Playable 
{			
	/**
	 * Seconds; multiplied by 1000 before sleeping.
	 */
	private int imagePauseTime;
	private Map<Container, Content> contentMap;
	private InventoryRotator rotator; 
	private InventoryTable table;
	private InventoryItem item;
	final String classMethod = "model.inventory.InventoryRecord";

	/**
	 * The map is kept by reference, so later changes to it show up when the record plays.
	 */
	public InventoryRecord(Map<Container, Content> map) {
		contentMap = map;
	}

	public void setImagePauseTime(int pauseTimeInSeconds) {
		imagePauseTime = pauseTimeInSeconds;
	}

	@Override
	public boolean play() {
		layoutAreas();	
		return true;
	}

	public void setRotator(InventoryRotator rotator) {
		this.rotator = rotator; 
	}

	/**
	 * Content is placed first, then the table, then rotation; rotation blocks, so containers and
	 * table stay visible during the pauses.
	 */
	private void layoutAreas() {		
		Iterator<Container> iterator = contentMap.keySet().iterator();
		Container c;
		Content content;
		while (iterator.hasNext()) {
			c = iterator.next();			
			content = contentMap.get(c);
			// Null or invalid entries are logged and skipped, and the remaining containers still
			// get their content.
			if (content != null) 			
			{
				if (content.isValidContent()) 
				{
					SysLogger.debug("Playing inventory content: "+content+" @ "+c);
					c.setContent(content);
				}
				else
				{
					System.out.println("Invalid content at inventory "+content.getLocalPath());
					LoggingUtils.log(Level.SEVERE , content.getLocalPath() +" Invalid content at inventory in "+classMethod);					
				}
			}
			else
			{
				System.out.println("Invalid conent null value");
				LoggingUtils.log(Level.SEVERE , " Invalid conent null value "+classMethod);
			}
		}
		showTable();
		rotate();		 	
	}

	private void showTable() {
		try {
			// The container is looked up on each call. A missing table, a missing container or any
			// exception only logs, and rotation still runs afterwards.
			if (table != null && table.getContainer() != null) {
				SysLogger.debug("Playing inventory table: "+table+" @ "+table.getContainer());
				table.getContainer().setContent(table);
			} else if (table == null) {
				SysLogger.info("not showing table = null ");
			} else {
				SysLogger.info("not showing table, container = null ");
			}
		} catch (Exception e) {
			LoggingUtils.log(Level.SEVERE, " Table is not showing in "+classMethod, e);
			e.printStackTrace();
		}
	}

	private void rotate() {
		if (rotator != null) 
		{
			// Runs one pass over every image. Entries that cannot rotate are logged and skipped
			// without pausing.
			for(int i=0; i<rotator.getNumberRotations(); i++) 
			{
				if (rotator.canRotate()) 
				{
					rotator.rotate();
					// With three rotatable images and a 5-second pause, one play blocks for about
					// 15 seconds.
					if(!Preference.getInstance().isZeroPauseTime())
					{
						try 
						{			
							Thread.sleep(imagePauseTime * 1000);			
						} catch(InterruptedException e) {
							String classMethod = "model.inventory.InventoryRecord .rotate()";
							LoggingUtils.logStart(classMethod);
							LoggingUtils.log(Level.SEVERE , e.getMessage(), e);
							// Restoring the interrupt flag makes each later sleep in this loop
							// throw at once, so the remaining images rotate without pausing.
							Thread.currentThread().interrupt();
						}
					}
				} else {
					SysLogger.trace("cannotRotate: "+rotator.toString());
					rotator.rotate();
				}
			}
		} 
		else
		{
			// Without a rotator the record still holds the screen for one pause.
			if(!Preference.getInstance().isZeroPauseTime())
			{
				try 
				{			
					Thread.sleep(imagePauseTime * 1000);			
				} catch(InterruptedException e) {
					String classMethod = "model.inventory.InventoryRecord .rotate()";
					LoggingUtils.logStart(classMethod);
					LoggingUtils.log(Level.SEVERE, e.getMessage(), e);
					Thread.currentThread().interrupt();
				}
			}
		}	 
	}

	public void setTable(InventoryTable table) {
		this.table = table;
	}

	public InventoryTable getTable() {
		return table;
	}

	public Content getFirstImage() {
		if (rotator != null) {
			return rotator.getContent(0);
		}
		return null;
	}

	public void setItem(InventoryItem item) {
		this.item = item;
	}

	/**
	 * setItem must have been called first; createInventoryRecords does this for every record it
	 * builds.
	 */
	public String getFieldValue(String fieldName) {
		return item.get(fieldName);
	}
}
