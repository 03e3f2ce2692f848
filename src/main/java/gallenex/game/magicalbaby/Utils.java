package gallenex.game.magicalbaby;

import android.app.Activity;
import android.content.res.Configuration;

import com.baidu.gamesdk.BDGameSDKSetting;

public class Utils {
	/**
	 * The activity's current orientation, as the SDK setting takes it.
	 */
	public static BDGameSDKSetting.Orientation getOrientation(Activity activity) {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return BDGameSDKSetting.Orientation.PORTRAIT;
		}
		return BDGameSDKSetting.Orientation.LANDSCAPE;
	}
}
