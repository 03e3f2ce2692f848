/*
 * Builds a server folder for each test: upgrade.html holds the server version, and
 * upgrade_<version>.zip files hold the archives. It serves the folder through Launch and follows
 * the app from the launcher to UpdateActivity. The tests then check the stored local_version, the
 * screen's texts, the unpacked files, and the dialogs and toasts on failure. The waits use
 * idleUntil, which keeps running the main looper while the server answers.
 */
package gallenex.game.magicalbaby.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.taldaza.magicalbaby.baidu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gallenex.game.Launch;
import gallenex.game.magicalbaby.AppActivity;
import gallenex.game.magicalbaby.MiscHelper;

/**
 * The hot update, as the app reaches it from its launcher, against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	private Path root;

	@Before
	public void makeServerFolder() throws Exception {
		// Each test gets a fresh temp folder, so one test's files are never served to another.
		root = Files.createTempDirectory("update");
	}

	private void serverVersion(String version) throws Exception {
		Files.write(root.resolve("upgrade.html"), version.getBytes());
	}

	/**
	 * Each archive holds one entry whose content is its own version string, so an unpacked file
	 * shows which archive it came from.
	 */
	private void zip(String version, String entry) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(root.resolve("upgrade_" + version + ".zip").toFile()))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(version.getBytes());
		}
	}

	private static SharedPreferences versions() {
		return Launch.app().getSharedPreferences("hot_update_sharedpreferences.xml", Activity.MODE_PRIVATE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for a dialog other than the given one. Comparing by identity tells a retry's new
	 * dialog apart from the one just clicked.
	 */
	private static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		Launch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void downloadsEachUpgradeInTurnThenOpensTheGame() throws Exception {
		// Local 1.0.9 against server 1.1.1, with archives 1.1.0 and 1.1.1. Both are downloaded and
		// unpacked in turn, so a.txt holds 1.1.0 and b.txt holds 1.1.1, and local_version ends at
		// 1.1.1.
		versions().edit().putString("local_version", "1.0.9").commit();
		serverVersion("1.1.1");
		zip("1.1.0", "res/a.txt");
		zip("1.1.1", "res/b.txt");
		Launch.serve(root);
		Activity update = Launch.startAt(UpdateActivity.class).get();

		assertEquals(AppActivity.class.getName(), Launch.nextStarted().getComponent().getClassName());
		assertEquals("1.1.1", versions().getString("local_version", ""));
		assertEquals("version:1.1.1", text(update, R.id.tv_version));
		assertEquals("100%", text(update, R.id.tv_down_value));
		File folder = new File(MiscHelper.getUpgradeLibcocos2dcppsoPath());
		assertEquals("1.1.0", new String(Files.readAllBytes(new File(folder, "res/a.txt").toPath())));
		assertEquals("1.1.1", new String(Files.readAllBytes(new File(folder, "res/b.txt").toPath())));
		// The downloaded archive is not left in the upgrade folder.
		assertFalse(new File(folder, "upgrade_1.1.1.zip").exists());
	}

	@Test
	public void sameVersionGoesStraightToTheGame() throws Exception {
		serverVersion("1.0.0");
		Launch.serve(root);
		Launch.startAt(UpdateActivity.class);
		assertEquals(AppActivity.class.getName(), Launch.nextStarted().getComponent().getClassName());
		// When the versions match, nothing is downloaded and the upgrade folder is never created.
		assertFalse(new File(Launch.app().getFilesDir(), "upgrade").exists());
	}

	@Test
	public void unreachableServerOrErrorAnswerShowsANetworkError() throws Exception {
		// With null, the server drops every connection; with the empty root, upgrade.html gets a
		// 404. Both cases show the same network-error dialog.
		for (Path folder : new Path[] { null, root }) {
			Launch.serve(folder);
			Activity update = Launch.startAt(UpdateActivity.class).get();
			AlertDialog dialog = dialogAfter(null);
			assertEquals("网络错误", shadowOf(dialog).getTitle());
			// Back is consumed while the dialog is up and does not close the screen; only the
			// positive button finishes it.
			assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertFalse(update.isFinishing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Launch.idleUntil(update::isFinishing);
			// The reset makes the next round's dialogAfter(null) wait for a new dialog instead of
			// finding this one.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void failedOrEmptyDownloadAsksToRetry() throws Exception {
		// Server 1.0.1 with no archive, so the download gets a 404 and a retry dialog appears.
		serverVersion("1.0.1");
		Launch.serve(root);
		Activity update = Launch.startAt(UpdateActivity.class).get();
		AlertDialog missing = dialogAfter(null);
		assertEquals("下载失败", shadowOf(missing).getTitle());

		// An empty archive is sent with no body (length -1 in Launch's server), and the retry
		// fails the same way.
		Files.write(root.resolve("upgrade_1.0.1.zip"), new byte[0]);
		missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog empty = dialogAfter(missing);
		assertEquals("下载失败", shadowOf(empty).getTitle());
		// The negative button gives up: the screen finishes and the game is not started.
		empty.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.idleUntil(update::isFinishing);
		assertNull(shadowOf(Launch.app()).getNextStartedActivity());
	}

	@Test
	public void entryOutsideTheFolderIsRefused() throws Exception {
		serverVersion("1.0.1");
		// The entry's path climbs out with ... It is refused by name in the toast, no file appears
		// next to the upgrade folder, and local_version stays unset.
		zip("1.0.1", "../escaped.txt");
		Launch.serve(root);
		Launch.startAt(UpdateActivity.class);
		Launch.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("解压缩失败：../escaped.txt", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Launch.app().getFilesDir(), "escaped.txt").exists());
		assertEquals("", versions().getString("local_version", ""));
	}
}
