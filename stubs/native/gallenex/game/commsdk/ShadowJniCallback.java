// Stand-in for the game's native library (the C++ behind JniCallback's natives): a Robolectric
// shadow that records and logs each callback with its arguments.
package gallenex.game.commsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniCallback.class)
public class ShadowJniCallback {
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String call) {
		Log.i("native", call);
		calls.add(call);
	}

	@Implementation
	protected static void nativeLoginResultCallback(int resultCode) {
		record("login " + resultCode);
	}

	@Implementation
	protected static void nativeInitSdkCallback(int resultCode) {
		record("init " + resultCode);
	}

	@Implementation
	protected static void nativeExitCallback(int resultCode) {
		record("exit " + resultCode);
	}

	@Implementation
	protected static void nativePayCallback(int resultCode, int goodsId, String orderId, String goodsName, String goodsNum, int price) {
		record("pay " + resultCode + " " + goodsId + " " + orderId + " " + goodsName + " " + goodsNum + " " + price);
	}
}
