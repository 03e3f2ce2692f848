// Stand-in for the Baidu game SDK (a sign-in, billing, ad and analytics service, not rebuilt here).
package com.baidu.gamesdk;

public interface OnGameExitListener {
	void onGameExit();
}
