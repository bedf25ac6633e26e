package view.content;

import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;

/**
 * The embedded VLC player of VLCVideoBox, with vlcj's default libVLC options.
 */
public class MyEmbeddedMediaPlayerComponent extends EmbeddedMediaPlayerComponent {
	/**
	 * Swing components are serializable. This class adds no state of its own.
	 */
	private static final long serialVersionUID = 1L;
}
