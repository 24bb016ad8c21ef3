/*
 * Login entry screen that offers account, Facebook, Google and guest login, hiding each option
 * that its AppConfig flag turns off. The base fragment's hooks inflate the layout, bind the views,
 * create the three presenters and pick the logo, then route every click to onClick. onClick either
 * swaps another fragment into R.id.container or hands the work to a presenter. The ILoginMainView
 * callbacks receive the outcome: they hide the loading overlay, record the login and pass the
 * result to the listener held by LKPlatForm before closing the activity. Guest login branches on
 * two shared-preference flags and on the guest record in the local database.
 */
package com.taldatec.sea.account.view.impl;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.FacebookLoginPresenter;
import com.taldatec.sea.account.presenter.impl.GoogleLoginPresenter;
import com.taldatec.sea.account.presenter.impl.LoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.DeviceUtils;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * 登录首页
 */
public class LoginMainFragment extends BaseFragment implements View.OnClickListener,
        ILoginMainView {

    private ImageButton mExitImageBtn;
    private ImageView mLogoImageView;
    /**
     * The presenters are built in initData with this fragment as their view, so they stay null
     * until initData has run.
     */
    private GoogleLoginPresenter mGgPresenter;
    private FacebookLoginPresenter mFbPresenter;
    private LoginMainPresenter mPresenter;
    //系统账号登录
    private RelativeLayout mUserLogin;

    //facebook登录
    private RelativeLayout mFbLogin;
    //游客登录
    private RelativeLayout mTouristEnter;
    //google登录
    private RelativeLayout mGoogleLogin;
    /**
     * Loading overlay. It is shown only when a first guest registration starts. Every result
     * callback except onTouristRegistError hides it.
     */
    private RelativeLayout mLoading;
    //logo点击次数
    private static int logoClickTimes = 0;

    /**
     * 如果需要显示地区logo，显示台湾版本logo；否则显示默认logo
     */
    private static final boolean SHOW_AREA_LOGO = true;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_login_main;
    }

    @Override
    protected void initView(View parentView) {
        mLogoImageView = parentView.findViewById(R.id.loginmain_logo);
        mExitImageBtn = parentView.findViewById(R.id.loginmain_exit);
        mUserLogin = parentView.findViewById(R.id.loginmain_userlogin);
        mFbLogin = parentView.findViewById(R.id.loginmain_fb);
        mGoogleLogin = parentView.findViewById(R.id.loginmain_google);
        mTouristEnter = parentView.findViewById(R.id.loginmain_tourist_enter);
        mLoading = parentView.findViewById(R.id.rl_loading);

        // Each entry is hidden on its own by its flag. A GONE view keeps its click listener but
        // cannot be tapped.
        if (!AppConfig.getConfig().isLinkeong()) {
            mUserLogin.setVisibility(View.GONE);
        }
        if (!AppConfig.getConfig().isFacebook()) {
            mFbLogin.setVisibility(View.GONE);
        }
        if (!AppConfig.getConfig().isGoogle()) {
            mGoogleLogin.setVisibility(View.GONE);
        }
        if (!AppConfig.getConfig().isGuest()) {
            mTouristEnter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mPresenter = new LoginMainPresenter(this);
        mFbPresenter = new FacebookLoginPresenter(this);
        mGgPresenter = new GoogleLoginPresenter(this);
        boolean isShow = AppEnviroment.getInstance().showAreaLogo(mActivity);
        // Because SHOW_AREA_LOGO is true, this reduces to: showAreaLogo true gives logo_tw, false
        // gives the default logo.
        if (SHOW_AREA_LOGO == isShow) {
            mLogoImageView.setImageResource(R.mipmap.logo_tw);
        } else {
            mLogoImageView.setImageResource(R.mipmap.lkus_account_logo);
        }
        // The device id is kept in a public static on AppEnviroment, so any code that reads
        // AppEnviroment.IMEI can use it once this screen has initialised.
        AppEnviroment.IMEI = DeviceUtils.id(getActivity());
        Log.i("LKSEA", "IMEI:" + AppEnviroment.IMEI);
    }


    @Override
    protected void setListener(View parentView) {
        mExitImageBtn.setOnClickListener(this);
        mUserLogin.setOnClickListener(this);
        mFbLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mTouristEnter.setOnClickListener(this);
        mLogoImageView.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing the screen counts as a cancelled login. The platform listener, if set, gets
        // onLoginCancel before the activity finishes.
        if (id == R.id.loginmain_exit) {
            LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
            if (listener != null) {
                listener.onLoginCancel();
                Log.i("LKSEA", "SDK logout登出回调");
            }
            mActivity.finish();

        } else if (id == R.id.loginmain_logo) {
            // Only the fifth tap does something. For example, taps 1 to 4 do nothing, tap 5 toasts
            // AppEnviroment.VERSION and resets the count, and tap 10 toasts it again.
            logoClickTimes++;

            if (logoClickTimes == 5) {
                if (isAdded() && mActivity != null) {

                    Toast.makeText(mActivity.getApplicationContext(), AppEnviroment.VERSION, Toast.LENGTH_SHORT).show();
                }
                logoClickTimes = 0;
            }
        } else if (id == R.id.loginmain_userlogin) {
            // The transaction replaces this screen without addToBackStack, so Back does not pop
            // the fragment stack back to it.
            LKUserLoginFragment loginFragment = new LKUserLoginFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, loginFragment);
            transaction.commit();

        } else if (id == R.id.loginmain_fb) {

            //使用FB登录
            mFbPresenter.facebookLogin(mActivity);


        } else if (id == R.id.loginmain_google) {
            //使用谷歌登录，需要申请一个账号相关权限
            //6.0权限适配
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限：权限名、请求码
                Logger.i("申请账号权限...");
                // Request code 2 is matched in onRequestPermissionsResult, which then continues
                // with Google login.
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
            } else {
                Logger.i("执行谷歌登录..");
                mGgPresenter.googleLogin(mActivity);
            }

        } else if (id == R.id.loginmain_tourist_enter) {
            Log.i("LKSEA", "游客进入");
            // isTouristFirst defaults to true, so with no saved value the registration path is
            // taken. This fragment only reads the flag and never writes it.
            boolean isFirst = SharedPrefUtil.getBoolean(mActivity, "isTouristFirst", true);
            if (isFirst) { //第一次登录
                Log.i("LKSEA", "游客第一次进入...");
                mLoading.setVisibility(View.VISIBLE);
                // Returns right after starting registration. The loading overlay stays up until
                // one of the callbacks hides it.
                mPresenter.touristRegisit(mActivity);
                return;
            }
            Log.i("LKSEA", "不是游客第一次进入");
            // When AppConfig turns the tip off, the stored guest account logs in directly. If
            // there is no stored guest user, nothing happens and no message is shown.
            if (!AppConfig.getConfig().isShowTouristTip()) {
                //如果为false，每次游客登录都不需要显示提示框
                Log.i("LKSEA", "永远跳过转正...");
                //直接调用登录
                UserInfo user = DBUtil.getInstance(mActivity).queryTouristUser();
                if (user != null) {
                    mPresenter.touristLogin(mActivity, user.getAccount(), user.getPassword());
                }
                return;
            }
            //需要每次游客登录显示转正提示框
            boolean showTip = SharedPrefUtil.getBoolean(mActivity, "isShowTouristTip", true);
            if (!showTip) { //选择了不再提示
                Log.i("LKSEA", "不显示游客转正提示框");
                UserInfo user = DBUtil.getInstance(mActivity).queryTouristUser();
                if (user != null) {
                    mPresenter.touristLogin(mActivity, user.getAccount(), user.getPassword());
                }

            } else { //每次都显示提示框
                Log.i("LKSEA", "显示游客转正提示框");
                // The tip is shown by replacing this fragment in R.id.container, not through
                // showDialog.
                TouristLoginDialog dialog = new TouristLoginDialog();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, dialog);
                transaction.commit();
            }
        }
    }

    /**
     * The autoLogin pref, the AppConfig login flag and the floating entry are set even when no
     * listener is registered. The toast and finishing the activity happen only when a listener
     * exists.
     */
    @Override
    public void onLoginSuccess(String account, String ticket, String thirdUserId) {
        Log.i("LKSEA", "passport:" + account
                + ",thirdUid=" + thirdUserId);
        mLoading.setVisibility(View.GONE);
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        AppConfig.getInstance().setLogin(true);
        LKPlatForm.showFloat();
        //返回登录结果
        LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
        if (listener != null) {
            if (isAdded() && mActivity != null) {
                Toast.makeText(mActivity.getApplicationContext(), getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            }
            listener.onLoginSuccess(account, ticket, thirdUserId);
            mActivity.finish();
        }
    }

    /**
     * The code and error passed in reach only the log. The listener always receives the generic
     * login_error text instead.
     */
    @Override
    public void onLoginFailed(int code, String error) {
        Log.e("LKSEA", "code =" + code + ", 登录失败:" + error);
        mLoading.setVisibility(View.GONE);
        if (isAdded() && mActivity != null) {
            Toast.makeText(mActivity.getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
        }
        LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
        if (listener != null) {
            String errorMsg = mActivity.getString(R.string.login_error);
            listener.onLoginFailed(errorMsg);
            mActivity.finish();
        }
    }

    /**
     * Follows the same steps as onLoginSuccess, except the listener gets an empty string as the
     * third-party user id.
     */
    @Override
    public void onTouristRegistSuccess(String account, String ticket) {
        Log.i("LKSEA", "游客账号登录成功：passport=" + account);
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        mLoading.setVisibility(View.GONE);
        AppConfig.getInstance().setLogin(true);
        LKPlatForm.showFloat();
        LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
        if (listener != null) {
            if (isAdded() && mActivity != null) {
                Toast.makeText(mActivity.getApplicationContext(), getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            }
            listener.onLoginSuccess(account, ticket, "");
            mActivity.finish();
        }
    }

    /**
     * Unlike onLoginFailed, the listener is not told and the activity stays open, so the user can
     * try again.
     */
    @Override
    public void onTouristRegistFailed(int code, String error) {
        Log.e("LKSEA", "code=" + code + ", 游客注册账号失败：" + error);
        mLoading.setVisibility(View.GONE);
        if (isAdded() && mActivity != null) {
            Toast.makeText(mActivity.getApplicationContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back to touristLogin with the account and password passed in. The loading overlay is
     * left visible while that runs.
     */
    @Override
    public void onTouristRegistError(String account, String password) {
        Log.e("LKSEA", "游客注册账号token为null,需要调用登录接口获取token");
        mPresenter.touristLogin(mActivity.getApplicationContext(), account, password);
    }

    /**
     * Only hides the overlay and shows a toast. The listener is not notified and the screen stays
     * open.
     */
    @Override
    public void onNetWorkError(String error) {
        mLoading.setVisibility(View.GONE);
        if (isAdded() && mActivity != null) {
            Toast.makeText(mActivity.getApplicationContext(), getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For request code 2, Google login proceeds whatever grantResults contains, so it runs whether
     * or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //谷歌登录 申请账号权限
        if (requestCode == 2) {
            Logger.i("执行权限回调中的谷歌登录");
            mGgPresenter.googleLogin(mActivity);
        }
    }

}
