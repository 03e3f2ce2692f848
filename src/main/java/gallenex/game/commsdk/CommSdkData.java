/*
 * Holds process-wide static state shared by the SDK bridge. CommSdkJni writes player and purchase
 * details from native calls; AppActivity reads them when paying and fills in the user name and
 * token after login.
 */
package gallenex.game.commsdk;

public class CommSdkData {
	public static String cpId = "YOUR_CP_ID";
	public static String gameId = "";
	public static int channelId = 0;
	
	public static String serverId = "";
	public static String serverName = "";
	public static String userName = "";
	public static String userNick = "";
	public static int userLevel = 0;
	
	public static String session = "";
	public static String token = "";
	
	public static GoodsInfo currBuyGoodsInfo = new GoodsInfo();

	public static void setUserName(String userId) {
		userName = userId;
	}

	public static void setSession(String sess) {
		session = sess;
	}

	public static void setToken (String tk) {
		token = tk;
	}
}
