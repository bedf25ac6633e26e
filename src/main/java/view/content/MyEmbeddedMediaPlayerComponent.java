package view.content;

import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;

/** SKELETON - to be written. */
public class MyEmbeddedMediaPlayerComponent extends EmbeddedMediaPlayerComponent {
}
