package threads;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import model.PlaylistRecord;

/**
 * Promotions (PromotionThread): a timer plays a promotion record once and keeps its content ID;
 * run again, the task finds the ID and stops.
 */
public class PromotionThreadTest {

	@Test
	void aPromotionRunAgainIsNotPlayedAgain() {
		int[] plays = { 0 };
		// play is replaced by a counter, so no screen is needed.
		PlaylistRecord promotion = new PlaylistRecord(61, 6, 1, 1, 601, 5, false, false, 1, true, -1, null, "Sequence", 0,
				"settime", false, false, 0, 0, false, 0) {
			@Override
			public boolean play() {
				plays[0]++;
				return true;
			}
		};
		PromotionThread task = new PromotionThread(promotion);
		task.run();
		task.run();
		assertEquals(1, plays[0]);
		// The promotion list is static, so 601 stays in it for any later test in the same JVM.
		assertEquals(List.of(601), PromotionThread.getPromotionList());
	}
}
