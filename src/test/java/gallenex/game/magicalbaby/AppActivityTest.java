/*
 * Starts the app against an up-to-date server, then calls the listeners that the game registered
 * with BDGameSDK and drives the activity's lifecycle. It checks toasts, the restart intent and
 * both record lists, which are cleared after the start.
 */
package gallenex.game.magicalbaby;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gallenex.game.Launch;
import gallenex.game.commsdk.ShadowJniCallback;

/**
 * What the SDK's listeners and the activity's lifecycle reach, in the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private ActivityController<AppActivity> game;

	@Before
	public void startApp() throws Exception {
		Launch.upToDate();
		game = Launch.start();
		BDGameSDK.calls.clear();
		ShadowJniCallback.calls.clear();
	}

	@Test
	public void accountSwitchRestartsTheGame() throws Exception {
		// -21 counts as a failed switch: it toasts and starts nothing. Code 0 toasts differently
		// and starts SplashActivity.
		BDGameSDK.changeAccountListener.onResponse(-21, "", null);
		Launch.idle();
		assertEquals("切换账号失败", ShadowToast.getTextOfLatestToast());

		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		Intent restart = Launch.nextStarted();
		assertEquals("切换账号", ShadowToast.getTextOfLatestToast());
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void invalidSessionIsAFailedLogin() throws Exception {
		// Even code 0 from the session-invalid listener reaches native code as login 1.
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		Launch.idle();
		assertEquals(Arrays.asList("login 1"), ShadowJniCallback.calls);
	}

	@Test
	public void lifecycleReachesTheSdk() throws Exception {
		// Each pause and resume reaches the ad page, then the analytics, then the SDK, in that
		// order; stop and destroy reach only the ad page.
		game.pause().resume().stop().destroy();
		assertEquals(Arrays.asList("adPage.onPause", "analytics.onPause", "onPause", "adPage.onResume", "analytics.onResume", "onResume", "adPage.onStop", "adPage.onDestroy"), BDGameSDK.calls);
		// Closing the ad page shows a toast but sends nothing to native code.
		ActivityAdPage.last.close();
		assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), ShadowJniCallback.calls);
	}
}
