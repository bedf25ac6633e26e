package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import model.Player;
import model.Preference;
import model.Settings;
import model.contents.Content;
import model.contents.ContentType;
import support.Fixture;
import view.content.AnimatorBox;
import view.transitions.Animator;
import view.transitions.TransitionBox;

/**
 * Job: two image records with a transition show the AnimatorBox during the change and the new
 * image after it (the player started as player.Test starts it).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class TransitionTest {

	/**
	 * The box is 100 x 80, so the wipes' halves meet at x = 50 and y = 40.
	 */
	private static final int W = 100;

	private static final int H = 80;

	/**
	 * The AnimatorBox shown in the component tree, or null.
	 */
	private static AnimatorBox animator(Component c) {
		// Only a showing AnimatorBox counts, so one left hidden in the tree reads as removed.
		if (c instanceof AnimatorBox && c.isShowing()) {
			return (AnimatorBox) c;
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				AnimatorBox found = animator(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A TransitionBox from red.png to the named image, as PlayerCanvas makes it.
	 */
	private static TransitionBox box(int transition, String to) {
		return new TransitionBox(new Content(1, ContentType.IMAGE, "red.png", false, 0),
				new Content(2, ContentType.IMAGE, to, false, 0), W, H, transition, "Normal");
	}

	/**
	 * Runs the box's animator as TransitionBox.animate() does, for the given number of frames at
	 * most, and returns what the box then paints.
	 */
	private static BufferedImage frame(TransitionBox box, int frames) throws Exception {
		// This reads the private field by name, so renaming it in TransitionBox fails this test at
		// run time with NoSuchFieldException.
		Field field = TransitionBox.class.getDeclaredField("animator");
		field.setAccessible(true);
		Animator animator = (Animator) field.get(box);
		// The loop stops once the animator is done, so a frame count of Integer.MAX_VALUE means
		// "to the last frame".
		for (int i = 0; i < frames && animator.isAnimatable(); i++) {
			animator.animate();
		}
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// This paints the box straight into an image of its own size, without showing it on
		// screen.
		box.paintComponent(g);
		g.dispose();
		return image;
	}

	/**
	 * The number of pixels that are not near the colour the rule gives for them.
	 */
	private static int wrong(BufferedImage image, BiPredicate<Integer, Integer> isNew, Color newColor) {
		int wrong = 0;
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				Color expected = isNew.test(x, y) ? newColor : Color.RED;
				// The callers expect 0, so a single pixel off its colour fails the case.
				wrong += Fixture.near(new Color(image.getRGB(x, y)), expected) ? 0 : 1;
			}
		}
		return wrong;
	}

	/**
	 * Halfway through, a wipe shows the new image on the half it has passed and the old on the
	 * other; its last frame shows only the new image. (These cases run before the player starts,
	 * whose transitions would change Animator.MAX_FRAMES.)
	 */
	@Order(1)
	@ParameterizedTest
	@ValueSource(ints = { 9, 10, 11, 12 })
	void aWipeRevealsTheNewImageBehindItsBand(int transition) throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, W, H);
		Fixture.image(Settings.IMAGE_DIRECTORY + "blue.png", Color.BLUE, W, H);
		// The new image is expected on the top half for 9, the bottom for 10, the right for 11 and
		// the left for 12.
		BiPredicate<Integer, Integer> passed = transition == 9 ? (x, y) -> y < H / 2
				: transition == 10 ? (x, y) -> y >= H / 2 : transition == 11 ? (x, y) -> x >= W / 2 : (x, y) -> x < W / 2;
		TransitionBox box = box(transition, "blue.png");
		// The animator keeps its state between calls, so the second frame() goes on from the
		// halfway point up to the end.
		assertEquals(0, wrong(frame(box, Animator.MAX_FRAMES / 2), passed, Color.BLUE), "halfway");
		assertEquals(0, wrong(frame(box, Animator.MAX_FRAMES), (x, y) -> true, Color.BLUE), "at the end");
	}

	/**
	 * CircleIn, Gravity and ZoomOut end on the whole new image (a picture larger than the
	 * overlay: blue on the left, yellow on the right).
	 */
	@Order(2)
	@ParameterizedTest
	@ValueSource(ints = { 21, 3, 28 })
	void aTransitionEndsOnTheWholeNewImage(int transition) throws Exception {
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, W, H);
		// This image is 400 x 320, four times the box: blue on the left half, yellow on the right.
		// Scaled into the box, the colours meet at x = 50.
		BufferedImage split = new BufferedImage(4 * W, 4 * H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = split.createGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, 2 * W, 4 * H);
		g.setColor(Color.YELLOW);
		g.fillRect(2 * W, 0, 2 * W, 4 * H);
		g.dispose();
		ImageIO.write(split, "png", new File(Settings.IMAGE_DIRECTORY + "split.png"));
		BufferedImage last = frame(box(transition, "split.png"), Integer.MAX_VALUE);
		// Points sit 2 px either side of the seam (48 and 52), so the blended edge column is not
		// tested.
		for (int x : new int[] { 0, W / 2 - 2, W / 2 + 2, W - 1 }) {
			for (int y : new int[] { 0, H / 2, H - 1 }) {
				assertTrue(Fixture.near(new Color(last.getRGB(x, y)), x < W / 2 ? Color.BLUE : Color.YELLOW),
						"(" + x + "," + y + ")");
			}
		}
	}

	@Test
	void imageRecordsWithATransitionShowTheAnimatorBoxThenTheNewImage() throws Exception {
		// Only this test starts from a fresh box; the cases above just write their images.
		Fixture.freshBox();
		Fixture.image(Settings.IMAGE_DIRECTORY + "red.png", Color.RED, 64, 64);
		Fixture.image(Settings.IMAGE_DIRECTORY + "blue.png", Color.BLUE, 64, 64);
		Fixture.write(Settings.CONTAINERS_CSV, Fixture.CONTAINER_HEADER, "1,1,A,0,0,640,720,1,All");
		Fixture.write(Settings.CONTENTS_CSV, Fixture.CONTENT_HEADER, "101,IMAGE,red.png,0,0", "102,IMAGE,blue.png,0,0");
		Fixture.write(Settings.PLAYLISTS_CSV, Fixture.PLAYLIST_HEADER, "1,Main,1,1");
		// transition 0: a fade of about 2 s, which counts in the record's pause
		Fixture.write(Settings.PLAYLIST_RECORDS_CSV, Fixture.RECORD_HEADER,
				Fixture.record(11, 1, 1, 101, 4, 0, 1, false, "Area"),
				Fixture.record(12, 1, 1, 102, 4, 0, 2, false, "Area"));
		Fixture.storeCSV();
		Preference.getInstance().setCheckUpdates(false);
		Preference.getInstance().setPlayerWidth(640);
		Preference.getInstance().setPlayerHeight(720);

		new player.Test().runPlayer();

		Component canvas = Player.getInstance().mainCanvas;
		// during the change the AnimatorBox is on top, fading from one image to the other
		assertTrue(Fixture.waitFor(() -> {
			Color c = Fixture.pixel(320, 360);
			return animator(canvas) != null && !Fixture.near(c, Color.RED) && !Fixture.near(c, Color.BLUE);
		}, 10000), "a fade in an AnimatorBox");
		// The container's content at the moment the fade is seen is taken as the image to appear
		// after it: 101 means red.
		Color next = Player.getInstance().getContainer(1).getContent().getId() == 101 ? Color.RED : Color.BLUE;
		assertTrue(Fixture.waitFor(() -> animator(canvas) == null, 5000), "the AnimatorBox removed");
		// This leaves time for a repaint after the AnimatorBox goes, before the screen is sampled.
		Thread.sleep(300);
		assertTrue(Fixture.near(Fixture.pixel(320, 360), next), "the new image");
		// Black would mean the area was left empty after the change.
		assertFalse(Fixture.near(Fixture.pixel(320, 360), Color.BLACK));
	}
}
