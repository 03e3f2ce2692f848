/*
 * Starts the app against an up-to-date server, then calls MiscHelper's static helpers directly. It
 * checks the shared toast, the version and device values, the emptying of the upgrade folder and
 * the restart. Because the server matches version 1.0.0, nothing has been downloaded into the
 * upgrade folder before these tests touch it.
 */
package gallenex.game.magicalbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import gallenex.game.Launch;

/**
 * The helpers that native code calls through MiscHelper, in the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscHelperTest {
	@Before
	public void startApp() throws Exception {
		Launch.upToDate();
		Launch.start();
	}

	@Test
	public void messagesShareOneToast() throws Exception {
		MiscHelper.showMessage("first");
		MiscHelper.showMessage("second");
		Launch.idle();
		List<Toast> shown = shadowOf(Launch.app()).getShownToasts();
		assertEquals(2, shown.size());
		// Both messages use one Toast object, shown twice with its text replaced.
		assertSame(shown.get(0), shown.get(1));
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceAndVersionInfo() {
		// With no stored local version, the name is the start version 1.0.0 plus v. After
		// local_version is stored as 1.2.3, it becomes 1.2.3v.
		assertEquals(1, MiscHelper.getVerCode());
		assertEquals("1.0.0", MiscHelper.getStartVerName());
		assertEquals("1.0.0v", MiscHelper.getVerName());
		Launch.app().getSharedPreferences("hot_update_sharedpreferences.xml", Activity.MODE_PRIVATE).edit().putString("local_version", "1.2.3").commit();
		assertEquals("1.2.3v", MiscHelper.getVerName());
		assertEquals(Build.MODEL, MiscHelper.getPhoneDeviceType());

		WifiManager wifi = (WifiManager) Launch.app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", MiscHelper.getPhoneMAC());
		TelephonyManager phone = (TelephonyManager) Launch.app().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is returned while the phone-state permission is granted. Once the
		// permission is withdrawn, getImei falls back to the MAC address set above.
		shadowOf(phone).setDeviceId("867530900000001");
		assertEquals("867530900000001", MiscHelper.getImei());
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals("02:11:22:33:44:55", MiscHelper.getImei());
	}

	@Test
	public void upgradeFolderIsEmptiedOnAVersionsFirstRun() throws Exception {
		// A file placed in the upgrade folder before the first call is gone afterwards, along with
		// the folder itself. A file made after that survives a second call, so the emptying
		// happens on the version's first run only.
		File old = new File(MiscHelper.getAppStorageUpgradePath(), "lib/old.so");
		old.getParentFile().mkdirs();
		assertTrue(old.createNewFile());
		String path = MiscHelper.getUpgradeLibcocos2dcppsoPath();
		assertEquals(new File(Launch.app().getFilesDir(), "upgrade").getPath(), path);
		assertFalse(new File(path).exists());

		File kept = new File(MiscHelper.getAppStorageUpgradePath(), "lib/new.so");
		kept.getParentFile().mkdirs();
		assertTrue(kept.createNewFile());
		MiscHelper.getUpgradeLibcocos2dcppsoPath();
		assertTrue(kept.exists());
	}

	@Test
	public void reloadRestartsTheGame() throws Exception {
		// The reload starts SplashActivity and kills the current process, which Robolectric's
		// ShadowProcess records.
		MiscHelper.reloadUpgradeLibraries();
		Intent restart = Launch.nextStarted();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
