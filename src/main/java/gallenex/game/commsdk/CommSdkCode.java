/*
 * Groups the integer result codes that Java passes to the native callbacks in JniCallback, with
 * one nested class per operation; success or OK is 0, and failure or cancel is 1.
 */
package gallenex.game.commsdk;

public class CommSdkCode {
	public class Init {
		public static final int SUCCESS = 0;
		public static final int FAILURE = 1;
	}
	
	public class Login {
		public static final int SUCCESS = 0;
		public static final int FAILURE = 1;
	}

	public class Logout {
		public static final int SUCCESS = 0;
		public static final int FAILURE = 1;
	}
	
	public class Pay {
		public static final int SUCCESS = 0;
		public static final int FAILURE = 1;
	}
	
	public class Exit {
		public static final int OK = 0;
		public static final int CANCEL = 1;
	}
}
