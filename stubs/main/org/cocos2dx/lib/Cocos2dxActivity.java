// Stand-in for Cocos2d-x's Java side (an engine, not rebuilt here): a plain placeholder view
// stands where the engine's GL view would be.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.packageName = getPackageName();
		View gameView = new View(this);
		gameView.setBackgroundColor(Color.rgb(0x20, 0x40, 0x60));
		setContentView(gameView);
	}
}
