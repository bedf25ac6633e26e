/*
 * Plays a list of HTML playlist records on its own thread. After a one-minute wait, it plays each
 * record that passes isPlayableNow(), in list order.
 */
package model;

import java.util.List;

import util.SysLogger;

public class PlayerHTML implements Runnable{
	
	private List<PlaylistRecord> htmlcontents;
	public PlayerHTML(List<PlaylistRecord> html) {
		this.htmlcontents = html;
	}
	@Override
	public void run() {
		if(htmlcontents != null && htmlcontents.size()>0) {
			
				try {
					SysLogger.info("Player HTML Content is waiting ############## == "+htmlcontents.size());
					// 1 * 60 * 1000 is 60,000 ms. An interrupt cuts the wait short, and the
					// records are still played afterwards.
					Thread.sleep(1 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			System.out.println("Player HTML Content is running ############## ");
			for(PlaylistRecord pr : htmlcontents) {
				if(pr.isPlayableNow()) {
					pr.play();
				}
			}
		} 
	}
	
	public List<PlaylistRecord> getHtmlcontents() {
		return htmlcontents;
	}
}
