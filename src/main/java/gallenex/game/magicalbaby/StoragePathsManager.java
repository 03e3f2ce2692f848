package gallenex.game.magicalbaby;

import android.content.Context;
import android.os.Environment;

/**
 * Where the upgrade folders may live: the app's internal files folder or external storage.
 */
public class StoragePathsManager {
	private Context mContext;

	private StoragePathsManager(Context context) {
		mContext = context;
	}

	public static StoragePathsManager getInstance(Context context) {
		return new StoragePathsManager(context);
	}

	public String getAppStoragePath() {
		return mContext.getFilesDir().getAbsolutePath();
	}

	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
