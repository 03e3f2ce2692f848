// Stand-in for the Baidu game SDK (a sign-in, billing, ad and analytics service, not rebuilt here).
// init and login answer 0 and pay answers unpaid (-31), unless a test's own call to answerNext*
// sets the code of the next answer. Every call is recorded in calls and logged.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BDGameSDK {
	public static final List<String> calls = new ArrayList<String>();
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	public static PayOrderInfo lastOrder;

	private static int nextInitCode = 0;
	private static int nextLoginCode = 0;
	private static int nextPayCode = -31;
	private static int logins = 0;
	private static String uid = "";
	private static String accessToken = "";

	static void record(String call) {
		Log.i("BDGameSDK", call);
		calls.add(call);
	}

	public static void answerNextInit(int code) {
		nextInitCode = code;
	}

	public static void answerNextLogin(int code) {
		nextLoginCode = code;
	}

	public static void answerNextPay(int code) {
		nextPayCode = code;
	}

	public static void initApplication(Context application) {
		record("initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		record("init " + setting.appId + " " + setting.appKey + " " + setting.domain + " " + setting.orientation);
		int code = nextInitCode;
		nextInitCode = 0;
		response.onResponse(code, code == 0 ? "init success" : "init failed", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		record("getAnnouncementInfo");
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		record("setSuspendWindowChangeAccountListener");
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		record("setSessionInvalidListener");
		sessionInvalidListener = listener;
	}

	/**
	 * Opens no login screen: it answers at once with the set code, where the real SDK first takes
	 * the user through its login page.
	 */
	public static void login(IResponse<Void> response) {
		record("login");
		int code = nextLoginCode;
		nextLoginCode = 0;
		if (code == 0) {
			uid = "uid" + (++logins);
			accessToken = UUID.randomUUID().toString();
		}
		response.onResponse(code, code == 0 ? "login success" : "login failed", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		record("closeFloatView");
	}

	/**
	 * Takes no payment from the user: it answers at once with the set code, -31 by default, where
	 * the real SDK first shows its payment page.
	 */
	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		record("pay " + order.getCooperatorOrderSerial());
		lastOrder = order;
		int code = nextPayCode;
		nextPayCode = -31;
		response.onResponse(code, code == 0 ? "paid" : "unpaid", order);
	}

	public static void gameExit(Activity activity, final OnGameExitListener listener) {
		record("gameExit");
		new AlertDialog.Builder(activity)
			.setMessage("退出游戏？")
			.setPositiveButton("退出", (dialog, which) -> listener.onGameExit())
			.setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
			.show();
	}

	public static void destroy() {
		record("destroy");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}
}
