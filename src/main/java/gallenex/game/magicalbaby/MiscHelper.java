/*
 * Static helpers shared by the game's Java side: after init stores a context and a handler, the
 * messaging methods post Message objects to that handler so UI work (toasts, marquee text, library
 * reload) runs on the handler's thread. The other methods read package version data, device
 * identifiers and storage paths. The upgrade-path methods pick an app-internal or external
 * "upgrade" folder and create it on demand. They wipe the internal folder on the first run of a
 * newly installed version, which isAppFirstRun detects by comparing the installed version name
 * with one saved in default preferences. init must run before most other methods, since they
 * dereference mContext or mHandler.
 */
package gallenex.game.magicalbaby;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import gallenex.game.magicalbaby.update.UpdateActivity;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MiscHelper {
	/**
	 * Set only by init; public and static, so every caller shares this one context for the life of
	 * the process.
	 */
	public static Context mContext = null;

	public static void init(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Only the message code and text are set here; the handler passed to init decides what is
	 * shown, and calling this before init throws because mHandler is still null.
	 */
	public static void showMessage(String msg) {
		Message message = mHandler.obtainMessage();
		message.what = Constent.HANDLER_TOAST;
		message.obj = msg;
		message.sendToTarget();
	}

	public static void showMarquee(String msg) {
		Message message = mHandler.obtainMessage();
		message.what = Constent.MARQUEE_ADD;
		message.obj = msg;
		message.sendToTarget();
	}

	/**
	 * The overloads differ only in whether obj carries a string, so the handler must treat the
	 * what code alone as enough to act on.
	 */
	public static void sendMsg(int msgId) {
		Message message = mHandler.obtainMessage();
		message.what = msgId;
		message.sendToTarget();
	}

	public static void sendMsg(int msgId, String msg) {
		Message message = mHandler.obtainMessage();
		message.what = msgId;
		message.obj = msg;
		message.sendToTarget();
	}

	/**
	 * Kept across calls so each new text replaces the toast already on screen instead of queueing
	 * another one.
	 */
	private static Toast mToast = null;

	/**
	 * 显示 toast，复用同一个实例。参数 text 需要输出的内容
	 */
	public static void toast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
		}
		// The duration given at creation is overridden on every call, so each toast shows for the
		// short period.
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(text);
		mToast.show();
	}

	private static Handler mHandler = null;

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVerCode() {
		// The caller gets -1 when the package lookup fails.
		int verCode = -1;
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pakinfo = pm
					.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

			if (pakinfo != null) {
				verCode = pakinfo.versionCode;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;

	}

	/**
	 * 获取当前版本名，优先使用本地更新配置中的版本号。
	 */
	public static String getVerName() {

		// 从本地更新配置获取版本号。
		String localVer = UpdateActivity.mContext.getSharedPreferences(
				"hot_update_sharedpreferences.xml", UpdateActivity.MODE_PRIVATE)
				.getString("local_version", "");

		// An empty saved value, including when the key was never written, falls back to the
		// installed package's version name.
		if (localVer.isEmpty()) {

			localVer = getStartVerName();
		}
		// The "v" goes after the number: "1.2.3" becomes "1.2.3v".
		return localVer + "v";

	}

	/**
	 * 获取安装包版本号
	 * 
	 * @return 当前应用的版本名
	 */
	public static String getStartVerName() {
		String versionName = "";
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pakinfo = pm
					.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

			if (pakinfo != null) {
				versionName = pakinfo.versionName;
			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		versionName = versionName.trim();
		return versionName;

	}

	/**
	 * 
	 * @Description : 获取手机型号
	 * 
	 * @return
	 */
	public static String getPhoneDeviceType() {
		return Build.MODEL;
	}

	public static String getImei() {
		// The MAC address is the fallback: if reading the device id throws, for example for lack
		// of permission, this value is returned instead.
		String deviceId = getPhoneMAC();
		try {

			TelephonyManager mTm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = mTm.getDeviceId();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return deviceId;
	}

	public static String getPhoneMAC() {
		String phoneMAC = "";
		try {

			WifiManager wifimanage = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
			WifiInfo info = wifimanage == null ? null : wifimanage
					.getConnectionInfo();
			// A missing manager, connection info or address leaves the result as an empty string
			// rather than null.
			if (info != null) {
				phoneMAC = info.getMacAddress();
				if (phoneMAC == null) {
					phoneMAC = "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneMAC;
	}

	/**
	 * 通知主线程重新加载升级库
	 */
	public static void reloadUpgradeLibraries() {
		// Only the message code is sent; the handler given to init does the reloading on its own
		// thread.
		Message message = MiscHelper.mHandler.obtainMessage();
		message.what = Constent.HANDLER_RELOAD_LIBS;
		message.sendToTarget();
	}

	/**
	 * 更新so库后重启游戏。
	 */
	public static void reloadNativeLibraries() {
		// 根据包名取得启动Activity
		String packageName = Cocos2dxHelper.getCocos2dxPackageName();
		Intent intent = mContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		// 清除栈中位于其上的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The new launch is requested before the process ends; killing the process is what drops
		// the native libraries already loaded, since a loaded library stays loaded for the life of
		// its process.
		mContext.startActivity(intent);

		// 一定要杀了进程
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 获取外部存储地址
	 * 
	 * @return
	 */
	public static String getExternalUpgradePath() {

		String path = StoragePathsManager.getInstance(mContext)
				.getExternalStoragePath();

		try {

			// Each segment is appended and created in turn, e.g. a storage root "/sdcard" and
			// package "a.b" give "/sdcard/.a.b", then "/sdcard/.a.b/upgrade"; the leading dot
			// makes a hidden folder name.
			String subpath = "." + mContext.getPackageName() + "/upgrade";
			String[] pathItem = subpath.split("/");
			for (String item : pathItem) {

				path = path + "/" + item;
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
			}

		} catch (Exception e) {

			// Any exception yields an empty path instead of a partly built one.
			path = "";
		}

		return path;
	}

	/**
	 * 获取应用内部存储地址
	 * 
	 * @return 路径
	 */
	public static String getAppStorageUpgradePath() {

		String path = StoragePathsManager.getInstance(mContext)
				.getAppStoragePath();

		try {

			// Only one level below the app storage root; mkdirs also creates any missing parent
			// folders.
			path = path + "/upgrade";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			path = "";
		}

		return path;
	}

	/**
	 * 
	 * @Description : 返回升级库所在的目录路径
	 * 
	 * @return
	 */
	public static String getUpgradeLibcocos2dcppsoPath() {

		// 进入应用内部存储目录
		String upgradePath = getAppStorageUpgradePath();
		// 明确指出一个文件
		File file = new File(upgradePath);

		// 是否有读写权限
		if (file == null || !file.canRead() || !file.canWrite()) {
			// 进入外部存储目录
			upgradePath = getExternalUpgradePath();
		}

		// 当前版本首次启动时清除旧的升级文件
		if (isAppFirstRun() && file != null) {

			// The internal upgrade folder itself is deleted, not just its contents; isAppFirstRun
			// saves the version when it returns true, so later calls on the same version skip this
			// step.
			recursionDeleteFile(file);
		}

		// Whichever folder was chosen is returned, including an empty string when creating it
		// failed.
		return upgradePath;
	}

	/**
	 * 递归删除指定目录 文件
	 * 
	 */
	public static void recursionDeleteFile(File file) {

		// Files are deleted directly, while directories are emptied first because File.delete
		// removes only empty directories; a path that is neither, such as a missing one, is left
		// alone.
		if (file.isFile()) {
			file.delete();
			return;
		} else if (file.isDirectory()) {
			// 获取所有子目录
			File[] childFiles = file.listFiles();

			// 文件夹不为空时先递归删除其内容
			if (childFiles != null && childFiles.length != 0) {
				// listFiles returns null on an I/O error, hence the null check above; the
				// recursion depth follows the folder nesting.
				for (File childFile : childFiles) {
					recursionDeleteFile(childFile);
				}
			}

			file.delete();
		}
	}

	/**
	 * 判断当前程序的版本第一次才打开。
	 */
	public static boolean isAppFirstRun() {
		boolean isFirst = false;
		// The installed version: a hot update must not empty the folder that it has just filled.
		String currentVersion = getStartVerName();

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		final String VERSION_KEY = "current_version_name";
		// The "0.0.0" default makes the very first launch count as a first run, unless the
		// installed version name is itself "0.0.0".
		String lastVersion = prefs.getString(VERSION_KEY, "0.0.0");

		if (!currentVersion.equals(lastVersion)) {
			// 记录当前版本
			prefs.edit().putString(VERSION_KEY, currentVersion).commit();
			isFirst = true;
		} else {
			isFirst = false;
		}
		return isFirst;
	}
}
