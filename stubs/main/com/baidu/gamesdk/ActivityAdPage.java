// Stand-in for the Baidu game SDK's ad page (not rebuilt here): it records the calls, and a test
// closes it with close().
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public static ActivityAdPage last;
	private final Listener listener;

	public ActivityAdPage(Activity activity, Listener listener) {
		this.listener = listener;
		last = this;
		BDGameSDK.record("adPage.create");
	}

	public void close() {
		listener.onClose();
	}

	public void onResume() {
		BDGameSDK.record("adPage.onResume");
	}

	public void onPause() {
		BDGameSDK.record("adPage.onPause");
	}

	public void onStop() {
		BDGameSDK.record("adPage.onStop");
	}

	public void onDestroy() {
		BDGameSDK.record("adPage.onDestroy");
	}
}
