/*
 * Declares the native methods, implemented in the game's native library, through which Java
 * reports SDK results. Result codes come from CommSdkCode, and nativePayCallback echoes back the
 * stored goods details.
 */
package gallenex.game.commsdk;

public class JniCallback {
	public static native void nativeLoginResultCallback(int resultCode);
	public static native void nativeLogoutCallback(int resultCode);
	
	public static native void nativeInitSdkCallback(int resultCode);

	public static native void nativeExitCallback(int resultCode);

	public static native void nativePayCallback(int resultCode, int goodsId, String orderId, String goodsName, String goodsNum, int price);
	
	public static native void nativeYsdkDataCallback(String userId, String session, String token, String serverName, String roleName);


	public static native void nativeSwitchAccountCallback(int resultCode);

}
