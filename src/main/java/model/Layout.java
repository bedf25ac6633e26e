/*
 * Identifies a layout by its id and carries a name and a playlist record restriction. It can also
 * read the list of layouts stored in the layout XML file. Two layouts are equal, share a hash and
 * compare as 0 exactly when their ids match.
 */
package model;

import java.util.List;

import model.time.PlaylistRecordRestriction;

import util.PlayerUtilities;

public class Layout implements Comparable<Layout>{

	private int id;
	private String name;
	private PlaylistRecordRestriction restriction;

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public PlaylistRecordRestriction getRestriction() {
		return restriction;
	}
	public void setRestriction(PlaylistRecordRestriction restriction) {
		this.restriction = restriction;
	}
	@Override
	public int compareTo(Layout o) {
		// Both branches return the same difference, so layouts sort by ascending id; id 3 comes
		// before id 7.
		if((this.getId()-o.getId())==0)
		return (this.getId()-o.getId());
		
		else
		   return (this.getId()-o.getId());
		
	}
	
	@Override
	public int hashCode(){
		return this.getId();
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof Layout){
			Layout p = (Layout) o;
			if(p.getId()==this.getId()){
				return true;
			}
		}
		return false;
	}
	@Override
	public String toString() {
		return "Layout [id=" + id + ", name=" + name + ", restriction="
				+ restriction + "]";
	}
	
	public List<Layout> loadLayout(){
		// The file's root object is cast to a list of layouts without a check; a null result is
		// returned as it is.
		Object obj = PlayerUtilities.getObjectFromXMLFile(Settings.LAYOUT_XML);
		@SuppressWarnings("unchecked")
		List<Layout> list = (List<Layout>) obj;
		return list;
	}
	
	public static void main(String... args){
		List<Layout> list = new Layout().loadLayout();
		for(Layout layout: list){
			System.out.println(layout);
		}
	}
	
}
