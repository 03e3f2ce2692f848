/*
 * Runs the full start, then checks the effects one by one: the records BDGameSDK kept of init,
 * announcements and the ad page, the version and file the update left behind, and that the Marquee
 * singleton sits on the game activity's window. The second test starts from the launcher intent
 * alone, without following later activities, to see what a refused init does.
 */
package gallenex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gallenex.game.magicalbaby.AppActivity;
import gallenex.game.magicalbaby.MiscHelper;
import gallenex.game.marquee.Marquee;

/**
 * The app's start, as README's start command runs it: from the launcher through the hot update
 * served from stubs/update to the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheUpdateToTheGame() throws Exception {
		// The path is resolved against the working directory, so the test has to run from the
		// project root for stubs/update to be found.
		Launch.serve(Paths.get("stubs/update").toAbsolutePath());
		AppActivity game = Launch.start().get();

		assertTrue(BDGameSDK.calls.contains("initApplication"));
		// The init record joins appId, appKey, domain and orientation in that order, so this one
		// line pins all four settings.
		assertTrue(BDGameSDK.calls.contains("init 0 YOUR_APP_KEY RELEASE PORTRAIT"));
		assertTrue(BDGameSDK.calls.contains("getAnnouncementInfo"));
		assertTrue(BDGameSDK.calls.contains("adPage.onResume"));
		// The running version gets a trailing v, as MiscHelperTest also shows for a stored local
		// version.
		assertEquals("1.0.1v", MiscHelper.getVerName());
		assertTrue(new File(MiscHelper.getAppStorageUpgradePath(), "res/upgrade.txt").isFile());
		View marquee = Marquee.getInstance();
		assertSame(game, marquee.getContext());
		assertTrue(marquee.isAttachedToWindow());
	}

	@Test
	public void failedSdkInitClosesTheSplash() throws Exception {
		// Only the next init gets -1; BDGameSDK.init sets the code back to 0 once used, so later
		// starts in the same JVM succeed.
		BDGameSDK.answerNextInit(-1);
		Activity splash = Launch.open(Launch.app().getPackageManager().getLaunchIntentForPackage(Launch.app().getPackageName())).get();
		assertTrue(splash.isFinishing());
		assertEquals("启动失败", ShadowToast.getTextOfLatestToast());
		// After the failed init, nothing else is started.
		assertNull(shadowOf(Launch.app()).getNextStartedActivity());
	}
}
