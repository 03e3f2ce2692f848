/*
 * Static bridge methods that either store game-side values in CommSdkData or hand message codes to
 * MiscHelper.sendMsg, so the SDK work runs in AppActivity's handler rather than in the caller.
 * Results come back through JniCallback. The getters return whatever login or the setters last
 * stored, which is an empty string until then.
 */
package gallenex.game.commsdk;

import gallenex.game.magicalbaby.Constent;
import gallenex.game.magicalbaby.MiscHelper;

public class CommSdkJni {
	public static void initSdk() {
		// Reports success at once with code 0 without calling the Baidu SDK; that SDK is set up in
		// GameApplication and AppActivity.
		JniCallback.nativeInitSdkCallback(0);
	}

	public static void setPlayerData(String servId, String servName, String userNick, int userLevel) {
		CommSdkData.serverId = servId;
		CommSdkData.serverName = servName;
		CommSdkData.userNick = userNick;
		CommSdkData.userLevel = userLevel;
	}
	
	public static void notifyZone() {
		MiscHelper.sendMsg(Constent.NOTIFY_ZONE);
	}

	public static String getUserName() {
		return CommSdkData.userName;
	}

	public static void login() {
		MiscHelper.sendMsg(Constent.LOGIN_SDK);
	}

	public static void tencentLogin(boolean isQQ) {
		MiscHelper.sendMsg(Constent.TENCENT_LOGIN_SDK, isQQ ? "1" : "0");
	}
	
	public static void logout() {
	}

	public static void exit() {
		// isHaveExitUI returns true, so this posts SHOW_SDK_EXIT_UI and the SDK's exit dialog
		// handles the exit.
		if(isHaveExitUI()) {
			MiscHelper.sendMsg(Constent.SHOW_SDK_EXIT_UI);
		}else{
			MiscHelper.sendMsg(Constent.EXIT_SDK);
		}
	}

	public static void pay(int goodsId, String goodsName, String goodsNum, int price) {
		// The goods must be stored before PAY is posted, because AppActivity.pay reads them from
		// CommSdkData when it handles the message.
		CommSdkData.currBuyGoodsInfo.init(goodsId, goodsName, goodsNum, price);
		MiscHelper.sendMsg(Constent.PAY);
	}

	public static void setOrderId(String orderId) {
		CommSdkData.currBuyGoodsInfo.setOrderId(orderId);
	}

	public static boolean isHaveExitUI() {
		return true;
	}

	public static String getSession() {
		return CommSdkData.session;
	}

	public static String getToken() {
		return CommSdkData.token;
	}

	public static void showFloatface() {
		MiscHelper.sendMsg(Constent.SHOW_SDK_FLOATFACE);
	}

	public static void setChannelId(int channelId) {
		CommSdkData.channelId = channelId;
	}
}
