// Stand-in for the Baidu game SDK's analytics (not rebuilt here): it only records the calls.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAnalytics {
	public ActivityAnalytics(Activity activity) {
		BDGameSDK.record("analytics.create");
	}

	public void onResume() {
		BDGameSDK.record("analytics.onResume");
	}

	public void onPause() {
		BDGameSDK.record("analytics.onPause");
	}
}
