/*
 * Playable that places its stored content into its stored container when played. Both must be set
 * before play. play casts the content to TextContent for its trace message, so it must be a
 * TextContent, and play always returns true.
 */
package model.feature;

import model.Container;
import model.Playable;
import model.contents.Content;
import model.contents.TextContent;

import util.LoggingUtils;

public class CountdownRecord implements Playable {
	
	private Container container;
	private Content content;
	
	
	
	

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	@Override
	public boolean play() {
		LoggingUtils.trace("Playing a Countdown Record " + ((TextContent)this.content).getText() + " @ " + this.container);
		this.container.setContent(content);
		return true;
	}

}
