/*
 * Defines the message codes posted through MiscHelper and dispatched by AppActivity's handler:
 * requests, SDK results, toasts and marquee commands. Values are hexadecimal starting at 0x1000,
 * and the jump from 0x1009 to 0x1010 skips six values, so the codes stay unique but are not
 * consecutive.
 */
package gallenex.game.magicalbaby;

public class Constent {
	public static final int HANDLER_TOAST = 0x1000;
	public static final int HANDLER_RELOAD_LIBS = 0x1001;
	public static final int INIT_SDK_SUCCESS = 0x1002;
	public static final int LOGIN_SDK_SUCCESS = 0x1003;
	public static final int LOGIN_SDK_FAILURE = 0x1004;
	public static final int LOGOUT_SDK_SUCCESS = 0x1005;
	public static final int LOGOUT_SDK_FAILURE = 0x1006;
	public static final int LOGIN_SDK = 0x1007;
	public static final int SHOW_SDK_FLOATFACE = 0x1008;
	public static final int EXIT_SDK = 0x1009;
	public static final int EXIT_SDK_SUCCESS = 0x1010;
	public static final int EXIT_SDK_FAILURE = 0x1011;
	public static final int PAY = 0x1012;
	public static final int PAY_SUCCESS = 0x1013;
	public static final int PAY_FAILURE = 0x1014;
	public static final int SHOW_SDK_EXIT_UI = 0x1015;
	public static final int NOTIFY_ZONE = 0x1016;
	public static final int TENCENT_LOGIN_SDK = 0x1017;

	public static final int MARQUEE_SHOW = 0x1018;
	public static final int MARQUEE_HIDE = 0x1019;
	public static final int MARQUEE_ADD = 0x1020;
	
	public static final int SWITCH_ACCOUNT = 0x1021;
	public static final int LOGOFF_GAME = 0x1022;
}
