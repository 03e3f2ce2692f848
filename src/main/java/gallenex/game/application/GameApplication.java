/*
 * Initializes the Baidu game SDK from the application's onCreate, before any activity is created.
 */
package gallenex.game.application;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BDGameSDK.initApplication(this);
	}
}
