/*
 * Hosts the Cocos2d-x game and carries out the Baidu SDK operations that native code requests.
 * Requests arrive as Constent message codes posted through MiscHelper. The static mHandler
 * dispatches them to static helpers such as loginSdk and pay, whose SDK listeners post result
 * codes back through the same handler, which then calls the JniCallback natives. All these helpers
 * use the static act, which is set in onCreate, so none of them may run before onCreate.
 */
package gallenex.game.magicalbaby;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;

import gallenex.game.commsdk.CommSdkCode;
import gallenex.game.commsdk.CommSdkData;
import gallenex.game.commsdk.JniCallback;
import gallenex.game.marquee.Marquee;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("SimpleDateFormat")
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and read by the static SDK helpers and listeners; it is null until then.
	 */
	private static AppActivity act;
	/**
	 * Created in initSdk and driven by the lifecycle overrides below, which assume onCreate has
	 * already run.
	 */
	private static ActivityAdPage mActivityAdPage;
	private static ActivityAnalytics mActivityAnalytics;
	/**
	 * Single dispatcher for Constent codes: both requests from native code and results from SDK
	 * listeners pass through it, and codes without a case are dropped.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constent.HANDLER_TOAST:
				MiscHelper.toast(String.valueOf(msg.obj));
				break;
			case Constent.HANDLER_RELOAD_LIBS:
				MiscHelper.reloadNativeLibraries();
				break;
			// Login results reach native code only here, after loginSdk or the session-invalid
			// listener posts them.
			case Constent.LOGIN_SDK_SUCCESS:
				JniCallback.nativeLoginResultCallback(CommSdkCode.Login.SUCCESS);
				break;
			case Constent.LOGIN_SDK_FAILURE:
				JniCallback.nativeLoginResultCallback(CommSdkCode.Login.FAILURE);
				break;
			case Constent.LOGOUT_SDK_SUCCESS:
				JniCallback.nativeLogoutCallback(CommSdkCode.Logout.SUCCESS);
				break;
			case Constent.LOGOUT_SDK_FAILURE:
				JniCallback.nativeLogoutCallback(CommSdkCode.Logout.FAILURE);
				break;
			case Constent.EXIT_SDK:
				exitSdk();
				break;
			case Constent.LOGIN_SDK:
				loginSdk();
				break;
			case Constent.PAY:
				pay();
		        break;
			case Constent.PAY_SUCCESS:
				payCallback(true);
				break;
			case Constent.PAY_FAILURE:
				payCallback(false);
				break;
			case Constent.EXIT_SDK_SUCCESS:
				JniCallback.nativeExitCallback(CommSdkCode.Exit.OK);
				break;
			// A failed exit is ignored, so native code receives no exit callback in that case.
			case Constent.EXIT_SDK_FAILURE:
				break;
			case Constent.SHOW_SDK_FLOATFACE:
				showSdkFloatface();
				break;
			case Constent.TENCENT_LOGIN_SDK:
		        // msg.obj is the string "1" or "0" built by CommSdkJni.tencentLogin; "1" means
		        // isQQ is true.
		        tencentLoginSdk(msg.obj.toString().trim().equals("1"));
		        break;
			case Constent.NOTIFY_ZONE:
		        notifyZone();
		        break;
			case Constent.SHOW_SDK_EXIT_UI:
				showExitSdkUI();
				break;
			case Constent.MARQUEE_SHOW:
				Marquee.getInstance().setVisible(true);
				break;
			case Constent.MARQUEE_HIDE:
				Marquee.getInstance().setVisible(false);
				break;
			case Constent.MARQUEE_ADD:	
				Marquee.getInstance().addMsg(String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		// MiscHelper is initialized first, so the handler is registered before the SDK listeners
		// set up below can post messages through it.
		MiscHelper.init(this, mHandler);
		super.onCreate(savedInstanceState);
		// act must be set before initSdk, which passes it to the SDK and to the ad and analytics
		// objects.
		act = this;
		BDGameSDK.getAnnouncementInfo(this);
		initSdk();
		createMarquee();
	}

	/**
	 * Overlays the marquee view on the game, sized to the full display in pixels (for example 1920
	 * by 1080 on such a screen); the MARQUEE messages then show it, hide it or add text to it.
	 */
	private void createMarquee() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Marquee marquee = Marquee.getInstance();
		addContentView(marquee, new RelativeLayout.LayoutParams(width, height));
	}

	/**
	 * Registers the account-switch and session-invalid listeners and creates the analytics and
	 * ad-page helpers whose lifecycle methods the overrides below call. It reads act, so it must
	 * run after onCreate has set it.
	 */
	public static void initSdk() {
		BDGameSDK.getAnnouncementInfo(act);
		setSuspendWindowChangeAccountListener();
		setSessionInvalidListener();
		mActivityAnalytics = new ActivityAnalytics(act);
		mActivityAdPage = new ActivityAdPage(act, new ActivityAdPage.Listener() {
			@Override
			public void onClose() {
				Toast.makeText(act, "继续游戏", Toast.LENGTH_LONG).show();
			}
		});
	}

	// 设置切换帐号回调
	private static void setSuspendWindowChangeAccountListener() {
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Code 0 shows a toast and reloads the native libraries, -21 only shows a toast,
				// and other codes are ignored.
				switch (resultCode) {
				case 0: // switch succeeded
					MiscHelper.sendMsg(Constent.HANDLER_TOAST, "切换账号");
					MiscHelper.sendMsg(Constent.HANDLER_RELOAD_LIBS);
					break;
				case -21: // switch failed
					MiscHelper.sendMsg(Constent.HANDLER_TOAST, "切换账号失败");
					break;
				default:
					break;
				}
			}

		});
	}

	// 设置会话失效回调
	private static void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// An invalid session is reported to native code as a login failure.
				if (resultCode == 0) {
					MiscHelper.sendMsg(Constent.LOGIN_SDK_FAILURE);
				}

			}

		});
	}

	public static void loginSdk() {
		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				Log.d("resultDesc", "this resultDesc is " + resultDesc);
				// Each outcome posts exactly one login result; cancel (-20) and any other non-zero
				// code both end as LOGIN_SDK_FAILURE and differ only in their toast.
				switch (resultCode) {
				case 0: // login succeeded
					BDGameSDK.showFloatView(act);
					// Native code reads the uid and token through CommSdkJni.getUserName and
					// getToken, so they are saved before LOGIN_SDK_SUCCESS is posted.
					CommSdkData.userName = BDGameSDK.getLoginUid();
					CommSdkData.token = BDGameSDK.getLoginAccessToken();
					MiscHelper.sendMsg(Constent.LOGIN_SDK_SUCCESS);
					break;
				case -20: // login cancelled
					MiscHelper.sendMsg(Constent.HANDLER_TOAST, "取消登录");
					MiscHelper.sendMsg(Constent.LOGIN_SDK_FAILURE);
					break;
				default:
					MiscHelper.sendMsg(Constent.HANDLER_TOAST, "登录失败");
					MiscHelper.sendMsg(Constent.LOGIN_SDK_FAILURE);
					break;
				}

			}
		});
	}

	public static void tencentLoginSdk(boolean isQQ) {
	}

	public static void notifyZone() {
	}

	public static void showSdkFloatface() {
		BDGameSDK.showFloatView(act);
	}
	
	public static void exitSdk() {
	}

    public static void showExitSdkUI() {
    	// The process ends only inside onGameExit, so if the dialog does not invoke it the game
    	// keeps running.
    	BDGameSDK.gameExit(act, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				// The float view is closed, the SDK destroyed and native code told before System.exit
				// ends the process; a posted message would never be handled.
				BDGameSDK.closeFloatView(act);
				BDGameSDK.destroy();
				JniCallback.nativeExitCallback(CommSdkCode.Exit.OK);
				System.exit(0);
			}
		});
    }

	/**
	 * Builds the SDK order from the goods stored by CommSdkJni.pay; the order id, which comes from
	 * CommSdkJni.setOrderId, is sent both as the cooperator serial and as extra info.
	 */
	public static void pay() {
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		// 自定义订单号
		payOrderInfo.setCooperatorOrderSerial(CommSdkData.currBuyGoodsInfo.orderId);
		payOrderInfo.setProductName(CommSdkData.currBuyGoodsInfo.goodsName);
		// price is in whole currency units and is converted to cents, so price 6 gives 600; it
		// must stay below Integer.MAX_VALUE / 100 or the int product overflows.
		payOrderInfo.setTotalPriceCent(CommSdkData.currBuyGoodsInfo.price*100); // 订单总金额， 以分为单位
        payOrderInfo.setRatio(10); // 游戏兑换比例
        payOrderInfo.setExtInfo(CommSdkData.currBuyGoodsInfo.orderId);
		// The second argument is null; results arrive only through the listener.
		BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo orderInfo) {
				String resultStr = "";      
				// Failure and cancel both become PAY_FAILURE and success becomes PAY_SUCCESS; a
				// pending order (-32) posts nothing, so native code gets no pay callback for it.
				switch (resultCode) {
				case -31: // pay failed
					resultStr = "支付失败：" + resultDesc;
					MiscHelper.sendMsg(Constent.PAY_FAILURE);
					break;
				case -30: // pay cancelled
					resultStr = "取消支付";
					MiscHelper.sendMsg(Constent.PAY_FAILURE);
					break;
				case 0: // pay succeeded
					resultStr = "支付成功:" + resultDesc;
					MiscHelper.sendMsg(Constent.PAY_SUCCESS);
					break;
				case -32: // order submitted, result pending
					resultStr = "订单已经提交，支付结果未知";
					break;
				default:
					break;
				}
				// The toast is shown for every result code, with empty text for codes not matched
				// above.
				Toast.makeText(act.getApplicationContext(), resultStr, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static void payCallback(boolean success) {
		// Reports the goods in currBuyGoodsInfo as they are when the result arrives, so a newer
		// pay call made before then changes what is reported.
		JniCallback.nativePayCallback(success ? CommSdkCode.Pay.SUCCESS : CommSdkCode.Pay.FAILURE, CommSdkData.currBuyGoodsInfo.goodsId, CommSdkData.currBuyGoodsInfo.orderId, CommSdkData.currBuyGoodsInfo.goodsName, CommSdkData.currBuyGoodsInfo.goodsNum, CommSdkData.currBuyGoodsInfo.price);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        // mActivityAdPage and mActivityAnalytics are created in initSdk during onCreate, which
        // runs before onResume.
        mActivityAdPage.onResume();
        mActivityAnalytics.onResume();
        BDGameSDK.onResume(act);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityAdPage.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityAdPage.onPause();
        mActivityAnalytics.onPause();
        BDGameSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityAdPage.onDestroy();
    }
	
	private void openKeepScreenOn(){
		closeKeepScreenOn();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void closeKeepScreenOn(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
