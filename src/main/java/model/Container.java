/*
 * Describes one rectangular area of a page, with its position, size, depth and content kind, and
 * holds the content currently shown there. Containers are built from a CSV file whose header row
 * names the columns. Views register with a container and are told of new content through
 * setContent. The constructor leaves the view list unset, so initializeOnLoad has to create it
 * before any view is added. Equality and hash use only the id, while ordering uses depth.
 */
package model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import model.contents.Content;

import net.HttpRequestFacade;

import util.IModel;
import util.IView;
import util.LoggingUtils;
import util.PlayerUtilities;
import util.SysLogger;

public class Container implements IModel, Comparable<Container> {
	private int id;
	private int pageID;
	private String name;
	private int left, top;
	private int width, height;
	private int depth;

	public static final transient String AREA_VIDEO = "video";
	private String type; //whether this contains video etc.
	private List<IView> views;
	private transient Content content;
	
	/**
	 * -1 until setTransition is called; transitionType starts as Normal.
	 */
	private int transition;
	private String transitionType;

	public Container(int id, int pageID,
			String name, int left, int top, int width, int height, int depth,
			String type) {
		this.id = id;
		this.pageID = pageID;
		// A null or empty name becomes Unnamed Container, and a null or empty type becomes All.
		this.name = name==null || name.length()==0 ? "Unnamed Container" : name;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.depth = depth;
		this.transition=-1;
		this.transitionType="Normal";
	
		this.type = type==null || type.length()==0 ? "All" : type;
	}

	/**
	 * Reads the containers from a CSV file whose first row holds the field names.
	 * 
	 * @param fileName
	 * @return the containers that have both an id and a name
	 */
	public static List<Container> getContainerListFromCSVFile(String fileName) {
		String classMethod = "Container.getContainerListFromCSVFile(" + fileName + ")";
		boolean check = false;
		List<Container> containers = new ArrayList<Container>();
		
		// A missing file gives an empty list rather than an error.
		if(!new File(fileName).exists())
			return containers;
		
		List<String[]> csvData = PlayerUtilities.getArrayFromCSVFile(fileName);
		
		// The first CSV row is taken as the header; each later row is matched to it by column
		// index. A file with no rows gives no containers.
		if (csvData.isEmpty())
			return containers;
		// Removing the header leaves only data rows in csvData for the loop below.
		String[] fields = csvData.remove(0);
		for (String[] containerData : csvData) {
			int id=0, pageID=0;
			String name="";
			int left=0, top=0, width=0, height=0, depth=0;
			String type="";
			
			boolean hasContainerID=false;
			boolean hasContainerName=false;
			
			// Each column is parsed on its own, so a bad value skips only that field. The field
			// keeps its default of 0 or empty text, and the error is logged and posted. Unknown
			// header names are printed and ignored.
			for (int i=0; i<fields.length; i++) {
				String field = fields[i];
				try {
					if (field.equals("container_id")) {
						hasContainerID=true;
						id = Integer.parseInt(containerData[i]);
					} else if (field.equals("page_id_fk")) {
						pageID = Integer.parseInt(containerData[i]);
					} else if (field.equals("name")) {
						hasContainerName=true;
						name = containerData[i];
					} else if (field.equals("left")) {
						left = Integer.parseInt(containerData[i]);
					} else if (field.equals("top")) {
						top = Integer.parseInt(containerData[i]);
					} else if (field.equals("width")) {
						width = Integer.parseInt(containerData[i]);
					} else if (field.equals("height")) {
						height = Integer.parseInt(containerData[i]);
					} else if (field.equals("z_index")) {
						depth = Integer.parseInt(containerData[i]);
					} else if (field.equals("type")) {
						// type is read only when it is the row's last cell, for example index 8 of
						// a 9-cell row. Otherwise it stays empty, and the constructor turns it
						// into All.
						if( containerData.length==(i+1)){
							type = containerData[i];
						}
						
					} else {
						System.err.println("invalid container field: " + field);
					}
				} catch (NumberFormatException ex) {
					System.out.println("invalid data format from source file.");
					LoggingUtils.log(Level.SEVERE, "Number format exception in "+classMethod,  ex);
					HttpRequestFacade.postPlayerException("Critical",ex.getMessage()+"\ninvalid data format from source file.\n"+classMethod,"exception");
					
					
				} catch (ArrayIndexOutOfBoundsException ix) {
					LoggingUtils.log(Level.SEVERE, ix.getMessage()+classMethod,  ix);
					HttpRequestFacade.postPlayerException("Critical", ix.getMessage()+"\n"+classMethod,"exception");
				}catch(NullPointerException nu){
					LoggingUtils.log(Level.SEVERE,nu.getMessage()+classMethod, nu);
					HttpRequestFacade.postPlayerException("Critical", nu.getMessage()+"\n"+classMethod,"exception");
				}
			}
			SysLogger.info("[Container] id: " + id + ", name: " + name + ", l/t/w/h: " + left + "/" + top + "/" + width + "/" + height + ", depth: " + depth+ ", type: " + type);
		
			// Both flags are set from header names before any parsing, so either every row becomes
			// a container or none does.
			if(hasContainerID && hasContainerName){
				
				Container c = new Container(id, pageID, name, left, top, width, height, depth, type);
				containers.add(c);
				check = true;
			}
		}
		
		if(check){
			// Sets the shared restart flag whenever at least one container was read.
			PlayerUtilities.restart = true;
		}
		return containers;
	}

	public int getId() {
		return id;
	}
	public int getPageID() {
		return pageID;
	}
	
	public String getName() {
		return name;
	}
	
	public int getLeft() {
		return left;
	}
	
	public int getTop() {
		return top;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getDepth() {
		return depth;
	}

	@Override
	public String toString() {
		return String.format("%s(%d): (%d,%d,%d,%d), depth: %d, type: %s",getName(), getId(),getLeft(),getTop(),getWidth(),getHeight(),getDepth(), getType());
	}
	
	public Content getContent() {
		return this.content;
	}
	
	/**
	 * The content is stored before views are notified, so a view that calls getContent sees the
	 * new value. An exception from any view is logged and ends the loop, so the views after it are
	 * not notified.
	 */
	public void setContent(Content content) {
		this.content = content;
		try {
			synchronized(views){
				for (IView view : views) {
					view.updateView(this, this.content);
				}
			}
		} catch (Exception e) {
			SysLogger.info(content + ", " + this);
			SysLogger.warn("", e);
		}
	}

	@Override
	public void addView(IView view) {
		synchronized(views){
		if (!views.contains(view)) {
			views.add(view);
		}
		}
	}
	
	@Override
	public void removeView(IView view) {
		synchronized(views){
		if (views.contains(view)) {
			views.remove(view);
		}
		}
	}
	
	@Override
	public void removeAllViews(){
		synchronized(views){
		if(views==null){
			views = new ArrayList<IView>();
		}try{
		views.clear();
		}catch(Exception e){System.out.println("Exception in clearing views from container.java removeallviews()");
			LoggingUtils.log(Level.SEVERE,e.getMessage(),e);
		}
		}
	}
	
	@Override
	public void notifyViews() {
		synchronized(views){
		for (IView view : views) {
			view.updateView(this, null);
		}
		}
	}

	public void initializeOnLoad() {
		this.views = Collections.synchronizedList(new ArrayList<IView>());
	}
	
	@Override
	public int compareTo(Container con) {
		// Subtracting depths sorts containers by ascending depth; depth 2 comes before depth 5.
		return this.getDepth()-con.getDepth();
	}
	
	/**
	 * A self-check that a newly initialized container starts with no views.
	 */
	public static void main(String[] args) {
		boolean passed   = true;
		Container c = new Container(1, 2, "S", 0, 50, 100, 200, 5, "all");
		c.initializeOnLoad();
		if (c.views.size() != 0) {
			System.out.println("number of views should be 0 when the container is initialized.");
			passed = false;
		}
		
		if (passed)
			System.out.println("test passed.");
	}

	public boolean isEmpty() {
		if(content==null){
			return true;
		}
		return false;
	}
	public void removeContent(){
		this.content = null;
	}
	
	@Override
	public int hashCode() {
		// The id serves as the hash, which agrees with equals comparing ids only.
		return id;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof Container){
			Container c = (Container) o;
			if(c.id == this.id){
				return true;
			}
		}
		return false;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public int getTransition() {
		return transition;
	}

	public String getTransitionType() {
		return transitionType;
	}

	public void setTransitionType(String transitionType) {
		this.transitionType = transitionType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
