// Stand-in for Cocos2d-x's Java side (an engine, not rebuilt here).
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	static String packageName = "";

	public static String getCocos2dxPackageName() {
		return packageName;
	}
}
