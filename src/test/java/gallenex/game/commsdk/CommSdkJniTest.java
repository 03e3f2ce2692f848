/*
 * Drives CommSdkJni's static entry points after a full start against an up-to-date server. It
 * checks two record lists: the calls that reached BDGameSDK and the answers that ShadowJniCallback
 * records as sent to native code. Launch.idle runs the main looper before the asserts, so work
 * posted there has finished.
 */
package gallenex.game.commsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gallenex.game.Launch;

/**
 * The calls that native code makes into CommSdkJni, in the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class CommSdkJniTest {
	@Before
	public void startApp() throws Exception {
		Launch.upToDate();
		Launch.start();
		// The start itself leaves records in both lists; clearing them here lets each test compare
		// whole lists in order.
		BDGameSDK.calls.clear();
		ShadowJniCallback.calls.clear();
	}

	@Test
	public void initSdkReportsSuccess() {
		CommSdkJni.initSdk();
		assertEquals(Arrays.asList("init 0"), ShadowJniCallback.calls);
	}

	@Test
	public void loginStoresTheUserAndTellsNative() throws Exception {
		CommSdkJni.login();
		Launch.idle();
		assertTrue(BDGameSDK.calls.contains("showFloatView"));
		assertNotEquals("", CommSdkJni.getUserName());
		// On code 0 the BDGameSDK login sets the uid to uid1, then uid2 and so on. The user name
		// handed to native code must match that uid.
		assertEquals(BDGameSDK.getLoginUid(), CommSdkJni.getUserName());
		assertEquals(BDGameSDK.getLoginAccessToken(), CommSdkJni.getToken());
		assertEquals(CommSdkData.session, CommSdkJni.getSession());
		assertEquals(Arrays.asList("login 0"), ShadowJniCallback.calls);
	}

	@Test
	public void cancelledOrFailedLoginToastsAndTellsNative() throws Exception {
		// Codes -20 and -1 give different toasts, but both report login 1 to native code.
		BDGameSDK.answerNextLogin(-20);
		CommSdkJni.login();
		Launch.idle();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		BDGameSDK.answerNextLogin(-1);
		CommSdkJni.login();
		Launch.idle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("login 1", "login 1"), ShadowJniCallback.calls);
	}

	@Test
	public void payOrdersAndReportsTheResult() throws Exception {
		// The order id arrives after pay is called but before idle runs the looper, and the
		// asserted order still carries it.
		CommSdkJni.pay(7, "宝石", "60", 6);
		CommSdkJni.setOrderId("order-1");
		Launch.idle();
		PayOrderInfo order = BDGameSDK.lastOrder;
		assertEquals("order-1", order.getCooperatorOrderSerial());
		assertEquals("order-1", order.getExtInfo());
		assertEquals("宝石", order.getProductName());
		// The price 6 is asserted as 600 cents, that is 6 × 100.
		assertEquals(600, order.getTotalPriceCent());
		assertEquals(10, order.getRatio());
		// With no answerNextPay, the SDK answers -31 with the description unpaid. That text
		// follows the failure prefix in the toast and is reported as pay 1.
		assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("pay 1 7 order-1 宝石 60 6"), ShadowJniCallback.calls);

		ShadowJniCallback.calls.clear();
		// The codes run one pay each. Code 0 reports pay 0 and -30 reports pay 1, while -32
		// reports nothing and leaves the toast saying the order was submitted with its result
		// unknown. order-1 from the first pay is still used, since no new id is set.
		for (int code : new int[] { 0, -30, -32 }) {
			BDGameSDK.answerNextPay(code);
			CommSdkJni.pay(8, "金币", "1", 1);
			Launch.idle();
		}
		assertEquals("订单已经提交，支付结果未知", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("pay 0 8 order-1 金币 1 1", "pay 1 8 order-1 金币 1 1"), ShadowJniCallback.calls);
	}

	@Test
	public void exitClosesTheSdkAndEndsTheProcess() throws Exception {
		CommSdkJni.exit();
		Launch.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A SecurityManager that allows everything except exit turns System.exit into an exception
		// that carries the status. The previous manager is restored in finally so that later tests
		// are not affected.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Launch.idle();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// gameExit comes from exit itself; closeFloatView and destroy are recorded after the
		// positive button is clicked.
		assertEquals(Arrays.asList("gameExit", "closeFloatView", "destroy"), BDGameSDK.calls);
	}

	@Test
	public void floatViewIsShown() throws Exception {
		CommSdkJni.showFloatface();
		Launch.idle();
		assertEquals(Arrays.asList("showFloatView"), BDGameSDK.calls);
	}

	@Test
	public void playerDataIsStored() {
		// The asserts run without idling, so these values are stored at once on the calling
		// thread.
		CommSdkJni.setPlayerData("s1", "一区", "nick", 12);
		CommSdkJni.setChannelId(3);
		assertEquals("s1", CommSdkData.serverId);
		assertEquals("一区", CommSdkData.serverName);
		assertEquals("nick", CommSdkData.userNick);
		assertEquals(12, CommSdkData.userLevel);
		assertEquals(3, CommSdkData.channelId);
	}
}
