package gallenex.game.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldaza.magicalbaby.baidu.R;

import java.time.Duration;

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
	 * Moves the clock on in scroll steps until the text shows, at most a minute.
	 */
	private void scrollUntil(String shown) {
		for (int step = 0; step < 600 && !text.getText().toString().equals(shown); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(shown, text.getText().toString());
	}

	@Test
	public void messagesScrollInTurnThenTheMarqueeHides() throws Exception {
		assertEquals(View.INVISIBLE, marquee.getVisibility());
		MiscHelper.showMarquee("<font color='#0000FF'>first</font>");
		MiscHelper.showMarquee("second");
		scrollUntil("first");
		assertEquals(View.VISIBLE, marquee.getVisibility());
		int start = text.getScrollX();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(text.getScrollX() > start);
		scrollUntil("second");
		for (int step = 0; step < 600 && marquee.getVisibility() == View.VISIBLE; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.INVISIBLE, marquee.getVisibility());
	}

	@Test
	public void testDataArrivesAfterTheDelay() throws Exception {
		marquee.addTestData(0);
		Launch.idleUntil(() -> marquee.getVisibility() == View.VISIBLE);
		scrollUntil("第一行开始运行啦！！！");
	}
}
