/*
 * A launch screen that initialises BDGameSDK with fixed app settings and this activity's
 * orientation. When the SDK reports success, it opens CGActivity and finishes itself. Otherwise it
 * shows a failure toast and finishes. onCreate does nothing else, so this screen stays up until
 * the SDK's callback arrives.
 */
package gallenex.game.magicalbaby;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

import gallenex.game.magicalbaby.update.CGActivity;

public class SplashActivity extends BaseActivity {

    private static final int APP_ID = 0;
    private static final String APP_KEY = "YOUR_APP_KEY";

    private static SplashActivity act;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        initBDGameSDK();
    }

    private void initBDGameSDK() {
        // init SDKSetting and init gamesdk
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(APP_ID);// APPID设置
        mBDGameSDKSetting.setAppKey(APP_KEY);// APPKEY设置
        // BDGameSDKSetting.Domain.RELEASE
        // 表示正式上线
        // BDGameSDKSetting.Domain.DEBUG
        // 表示调试阶段
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);// 设置SDK运行模式

        mBDGameSDKSetting.setOrientation(Utils.getOrientation(SplashActivity.this));
        BDGameSDK.init(SplashActivity.this, mBDGameSDKSetting, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result code 0 counts as success; any other code goes to the failure branch,
                // and its description is not used.
                switch (resultCode) {
                    case 0:
                        // 初始化成功后进入游戏主界面
                        Intent intent = new Intent(SplashActivity.this, CGActivity.class);// 调用游戏主界面
                        // CLEAR_TOP removes activities above an existing CGActivity in the task
                        // instead of stacking another, and finish then drops the splash so Back
                        // does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        Toast.makeText(SplashActivity.this, "启动失败", Toast.LENGTH_LONG).show();
                        // 初始化失败关闭游戏
                        finish();
                        break;
                }
            }
        });
    }
}
