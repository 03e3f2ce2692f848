/*
 * Starts the app, takes the Marquee singleton and its text view, and moves the main looper's clock
 * forward to watch notices scroll. The marquee starts hidden and shows queued notices in order. It
 * hides once they are done and shows again for a later notice.
 */
package gallenex.game.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldaza.magicalbaby.baidu.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gallenex.game.Launch;
import gallenex.game.magicalbaby.MiscHelper;

/**
 * Notices from native code scroll over the game, one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTest {
	private Marquee marquee;
	private TextView text;

	@Before
	public void startApp() throws Exception {
		Launch.upToDate();
		Launch.start();
		marquee = Marquee.getInstance();
		text = (TextView) marquee.findViewById(R.id.mqrquee);
	}

	/**
	 * Moves the clock on in scroll steps until done, at most a minute.
	 */
	private static void scrollUntil(BooleanSupplier done) {
		// 600 steps of 100 ms make the minute. The check runs before each step, so a condition
		// that already holds moves no time.
		for (int step = 0; step < 600 && !done.getAsBoolean(); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	private boolean shows(String shown) {
		return text.getText().toString().equals(shown);
	}

	@Test
	public void messagesScrollInTurnThenTheMarqueeHides() throws Exception {
		assertEquals(View.INVISIBLE, marquee.getVisibility());
		// The font markup does not appear in the text; the view shows just first.
		MiscHelper.showMarquee("<font color='#0000FF'>first</font>");
		MiscHelper.showMarquee("second");
		scrollUntil(() -> shows("first"));
		assertEquals(View.VISIBLE, marquee.getVisibility());
		// Half a second later getScrollX has grown, so the scrolling follows the looper's clock.
		int start = text.getScrollX();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(text.getScrollX() > start);
		scrollUntil(() -> shows("second"));
		scrollUntil(() -> marquee.getVisibility() == View.INVISIBLE);

		// After the marquee has hidden, a new notice shows after a plain idle, with no clock
		// advance.
		MiscHelper.showMarquee("third");
		Launch.idle();
		assertTrue(shows("third"));
	}

	@Test
	public void testDataArrivesAfterTheDelay() throws Exception {
		// The marquee becomes visible by idling alone, but the expected first line appears only
		// once the clock moves on.
		marquee.addTestData(0);
		Launch.idleUntil(() -> marquee.getVisibility() == View.VISIBLE);
		scrollUntil(() -> shows("第一行开始运行啦！！！"));
	}
}
