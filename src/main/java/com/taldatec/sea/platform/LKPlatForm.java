/*
 * Exposes the static entry points a game calls to drive the SDK: init, login, payment, logout,
 * quit, user center, customer service and the floating button. LKInit must run first. It records
 * screen size and orientation, creates the floating bar, sets the game id and base URL, loads the
 * public key, starts Google Play payment and Google sign-in, and stores the activity that later
 * calls reuse. All state is static and shared across calls: the stored listeners, the floating
 * bar, the Google sign-in client, the last activity and the login flag kept in AppConfig. The game
 * also forwards its lifecycle and activity-result calls here.
 */
package com.taldatec.sea.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sdk.googleplay.pay.LKPayListener;
import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.view.impl.LKAccountActivity;
import com.taldatec.sea.account.view.impl.LKQuestionReportActivity;
import com.taldatec.sea.account.widget.NewLKFloatingBar;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.lk.facebook.utils.FBClient;
import com.lk.google.auth.GoogleAuth;
import com.lk.google.auth.GoogleInitListener;
import com.lk.google.auth.GoogleLogoutListener;

public class LKPlatForm {
    private static LKListener.LKInitListener initListener;
    private static LKListener.LKLoginListener loginListener;
    private static LKListener.LKRegisitListener regisitListener;
    private static LKListener.LKSwitchListener switchListener;
    private static LKListener.LKLogoutListener logoutLisener;
    /**
     * Created in LKInit and null until then, which is why every show and hide call checks it
     * first.
     */
    public static NewLKFloatingBar newLKFloatingBar;

    /**
     * Holds the last activity passed to LKInit or LKLogin; LKCustomerService and the
     * shared-preference write in LKLogout use it, so one of those must have run first.
     */
    private static Activity mActivity;

    public static LKListener.LKInitListener getInitListener() {
        return initListener;
    }

    public static LKListener.LKLoginListener getLoginListener() {
        return loginListener;
    }

    public static LKListener.LKLogoutListener getLogoutLisener() {
        return logoutLisener;
    }

    public static LKListener.LKRegisitListener getRegisitListener() {
        return regisitListener;
    }

    public static LKListener.LKSwitchListener getSwitchListener() {
        return switchListener;
    }

    /**
     * One-shot guard for showFloat: once it is true, showFloat does nothing. onResume shows the
     * bar without looking at it.
     */
    public static boolean mIsFirstInitFloatBtn = false;

    /**
     * 初始化SDK
     *
     * @param activity     activity
     * @param gameId       游戏ID
     * @param initListener 初始化成功回调
     * @throws IllegalArgumentException 非法参数异常
     */
    public static void LKInit(final Activity activity, String gameId,
                              LKListener.LKInitListener initListener) {
        Log.i("LKSEA", "SDK init()");
        // A null or empty gameId aborts init with IllegalArgumentException before any shared state
        // is changed.
        if (TextUtils.isEmpty(gameId)) {
            Logger.i("gameId:......." + gameId);
            throw new IllegalArgumentException(
                    "gameId is empty !");
        } else {
            Logger.i("gameId:" + gameId);
        }
        //--------------获取屏幕宽高
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Screen size in pixels and the current orientation are captured once, at init, into
        // AppConfig.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        AppConfig.screenHeight = outMetrics.heightPixels;// 屏幕高度（像素）
        AppConfig.screenWidth = outMetrics.widthPixels;
        AppConfig.orientation = activity.getResources().getConfiguration().orientation;
        AppConfig.initConfig(activity);
        // The bar is created on the left edge but not shown; showFloat or onResume shows it once
        // the user is logged in.
        newLKFloatingBar = NewLKFloatingBar.create(activity, Gravity.LEFT);

        AppEnviroment.getInstance().setGameId(gameId);
        Logger.i("gameId:" + AppEnviroment.getInstance().getGameId());
        AppEnviroment.getInstance().setBaseUrl(activity);
        Logger.i("BASE_URL:" + AppEnviroment.BASE_URL);
        // Loads the public key into RSAUtil ahead of the encryptByPublicKeyForSpilt calls that
        // protect passwords and account names in later requests.
        RSAUtil.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHOjIs2536Hq15DJ+Rijp5aZrSxBVbgRqgW+z6\nBu/hZ3izKLRBIw8mLR79NgCi0zPNzVv8ppSVN25PIqbKmY09uI/gHXeyNDqq5nCrpZJ53IOLylZf\nJHSS+RGAhA8+B54AMZQyaDyIdkdpG+dQUqqmY1yKPEX6TObt6rtjmG9mqwIDAQAB");

        mActivity = activity;
        GooglePayMain.getInstance().initGooglePlay(activity);
        LKPlatForm.initListener = initListener;
        // onInitFinish is called synchronously, before the Google sign-in init below reports back,
        // so initListener must not be null.
        LKPlatForm.initListener.onInitFinish();

        // The sign-in client arrives through this callback at some later point; until it does,
        // mGoogleSignInClient stays null.
        GoogleAuth.getInstance().gooleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient mGoogleSignInClient) {
                LKPlatForm.mGoogleSignInClient = mGoogleSignInClient;
                Logger.i("googleAuth init finish");
            }
        });
    }

    /**
     * Set by the Google auth init callback and read by LKLogout, which only logs when it is still
     * null.
     */
    public static GoogleSignInClient mGoogleSignInClient;

    public static void setSwitchAccountListener(LKListener.LKSwitchListener switchListener) {
        LKPlatForm.switchListener = switchListener;
    }

    /**
     * @param activity     activity
     * @param loginListener 登录成功回调
     */
    public static void LKLogin(Activity activity, LKListener.LKLoginListener loginListener) {
        Log.i("LKSEA", "SDK login()");
        // A null listener only logs: no account screen opens and the previously stored listener is
        // kept.
        if (loginListener == null) {
            Log.d("LKSEA", "LKLoginListener should not be null");
        } else {
            mActivity = activity;
            LKPlatForm.loginListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(activity, LKAccountActivity.class);
            // Uses request code 1, so the result comes back to the game activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }


    /**
     * 进入用户中心
     *
     * @param activity activity
     */
    public static void LKUserCenter(Activity activity) {
        Log.i("LKSEA", "SDK userCenter()");
        Intent intent = new Intent(activity, LKUserCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 登录成功后传参给SDK
     */
    public static void getGameInfo(String gameId, String roleName, String roleId, String serverName) {
        // Stores role and server data in static GameInfo fields that LKPayment reads. Call this
        // after login and before payment, or the purchase carries whatever values were set
        // earlier.
        GameInfo.gameId = gameId;
        GameInfo.gameRole = roleName;
        GameInfo.playerId = roleId;
        GameInfo.gameServer = serverName;
    }


    /**
     * 支付：通过 Google Play 为已登录的账号和游戏角色购买商品
     */
    public static void LKPayment(Activity activity, int amount, String productName, String productId,
                                 String customInfo, final LKListener.LKPayListener payListener) {
        Log.i("LKSEA", "SDK payment()");
        UserInfo user = DBUtil.getInstance(activity).queryLastTimeUser();
        // With no login flag or no saved last-used user, payment fails at once through onPayFailed
        // and Google Play is not contacted; payListener must not be null.
        if (!AppConfig.getInstance().isLogin() || user == null) {
            payListener.onPayFailed();
            return;
        }
        // Google Play payment is initialized again with this activity before each purchase, not
        // only in LKInit.
        GooglePayMain.getInstance().initGooglePlay(activity);
        // The amount is sent as its decimal string, so 499 becomes "499"; productName goes into
        // two argument positions.
        GooglePayMain.getInstance().pay(productId, user.getAccount(), GameInfo.gameServer, GameInfo.gameId,
                GameInfo.playerId, productName, String.valueOf(amount), customInfo, productName, new LKPayListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        payListener.onPaySuccess(orderId);
                    }

                    @Override
                    public void onFailed(int code) {
                        // The numeric failure code is only logged; the game's onPayFailed receives
                        // no details.
                        Logger.i("pay failed, code " + code);
                        payListener.onPayFailed();
                    }

                    @Override
                    public void onCancel(String msg) {
                        // The cancel message is dropped; the game gets onPayCancel with no
                        // arguments.
                        payListener.onPayCancel();
                    }
                });
    }

    /**
     * 把游戏 Activity 收到的结果交给支付
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The game must forward its activity results here so the purchase flow can complete; every
        // request code is passed on without filtering.
        GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 客服反馈
     */
    public static void LKCustomerService() {
        // Does nothing unless logged in, and it launches from mActivity rather than from any
        // activity passed in.
        if (AppConfig.getInstance().isLogin()) {

            Intent intent = new Intent(mActivity, LKQuestionReportActivity.class);
            mActivity.startActivity(intent);
        }
    }


    /**
     * 注销SDK
     *
     * @param activity       activity
     * @param logoutListener 注销成功回调
     */

    public static void LKLogout(final Activity activity,
                                LKListener.LKLogoutListener logoutListener) {
        Log.i("LKSEA", "SDK logout()");

        // Stored before any other step, so getLogoutLisener returns this listener during and after
        // logout.
        LKPlatForm.logoutLisener = logoutListener;

        // Turns auto login off in shared preferences using mActivity, while the toast below uses
        // the activity argument.
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
        Toast.makeText(activity, R.string.lksea_callback_logout, Toast.LENGTH_SHORT).show();
        AppConfig.getInstance().setLogin(false);
        // Hiding the bar is posted to the main looper, so it happens on the UI thread whichever
        // thread calls logout.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newLKFloatingBar != null) {
                    newLKFloatingBar.hide();
                }
            }
        });

        // A missing client is only logged; the Google logout call below still runs with the null
        // value.
        if(mGoogleSignInClient == null){
            Logger.d("mGoogleSignInClient is null");
        }
        GoogleAuth.getInstance().gooleAuthLogout(activity, mGoogleSignInClient, new GoogleLogoutListener() {
            @Override
            public void logoutSuccess() {
                Log.i("LKSEA", "google logout...");
            }
        });

        FBClient.getInstance().release();

        // onLogout fires right after the Google and Facebook sign-out calls are made, without
        // waiting for the Google logout callback.
        if (logoutLisener != null) {
            logoutLisener.onLogout();
        }

    }

    /**
     * 退出SDK
     */
    public static void LKQuit(Activity activity, LKListener.LKQuitListener quitListener) {
        // Clears the login flag, then calls onQuit at once; onCancel is never called here, and
        // quitListener must not be null.
        AppConfig.getInstance().setLogin(false);
        quitListener.onQuit();
    }

    /**
     * 显示LKLogo
     */
    public static void showFloat() {

        if (!mIsFirstInitFloatBtn) {
            Logger.i("mIsFirstInitFloatBtn :" + mIsFirstInitFloatBtn);
            // Needs login, the config flag and a created bar. If any of them is missing, the guard
            // stays false so a later call can try again.
            if (AppConfig.getInstance().isLogin() && AppConfig.getConfig().isShowFloat() && newLKFloatingBar != null) {
                mIsFirstInitFloatBtn = true;
                Logger.i("--------------------------------");
                newLKFloatingBar.show();
            } else {
                Logger.d("Please call login after call showFloat !");
            }
        }
    }

    /**
     * 隐藏LKLogo
     */
    public static void hideFloat() {
        if (newLKFloatingBar != null) {
            newLKFloatingBar.hide();
        }
    }

    public static void onResume() {
        // Shows the bar on every resume while logged in and allowed by config, whatever
        // mIsFirstInitFloatBtn holds.
        if (AppConfig.getInstance().isLogin()) {
            if (newLKFloatingBar != null) {
                if (AppConfig.getConfig().isShowFloat()) {
                    newLKFloatingBar.show();
                }
            }
        }
    }

    public static void onPause() {
        if (newLKFloatingBar != null) {
            // Hides the bar only while logged in; LKLogout already hides it when the session ends.
            if (AppConfig.getInstance().isLogin()) {
                newLKFloatingBar.hide();
            }
        }
    }


    /**
     * Passes destruction to the bar; the static reference itself is kept.
     */
    public static void onDestroy(){
        if (newLKFloatingBar != null) {
            newLKFloatingBar.onDestroy();
        }
    }
    public static String getVersion() {
        return AppEnviroment.VERSION;
    }
}
