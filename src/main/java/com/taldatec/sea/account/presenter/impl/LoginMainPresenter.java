/*
 * Runs the guest (tourist) account flows against the account server: registering a new guest and
 * logging a guest in, each as one asynchronous form POST. Before sending, the presenter
 * RSA-encrypts the key field, and for login also the password. The callback parses the JSON reply
 * and switches on its numeric "result" field. On success it stores or updates the account in the
 * local user database and notifies the view. Every other result code, and any network or parse
 * failure, is reported to the single ILoginMainView given to the constructor.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ILoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.DeviceUtils;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainPresenter implements ILoginMainPresenter {

    /**
     * Receives every outcome of both requests; the callbacks read it when the reply arrives, so it
     * must still be valid then.
     */
    ILoginMainView mLoginMainView;

    public LoginMainPresenter(ILoginMainView loginMainView) {
        this.mLoginMainView = loginMainView;
    }

    /**
     * Registers a guest for the current game and device; the reply's account name, password and
     * token drive either a saved account or one of the view's failure callbacks.
     */
    @Override
    public void touristRegisit(final Context context) {
        final String gameId = AppEnviroment.getInstance().getGameId();
        final String deviceId = DeviceUtils.id(context);
        // Stays empty if encryption throws, and the request is still sent with an empty key; the
        // server then decides the outcome, for example result -101.
        String key = "";
        try {
            // The key is the game id encrypted with the RSA public key, using the platform default
            // charset for the bytes.
            key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
        }catch (Exception e){
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客注册地址："+Contants.REGISIT_USER_URL);
            // Type "2" with empty token, password and verification code is the request shape this
            // presenter uses for guest registration; the game id and device id identify the guest.
            OkHttpUtils
                    .post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", "123456aaa")
                    .addParams("token", "")
                    .addParams("password", "")
                    .addParams("type", "2")
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures never reach the result switch; the view only gets
                            // the exception text.
                            Logger.e(e.getMessage());
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA","游客注册得到的数据");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // optString returns "" when "result" is absent, and
                                // Integer.valueOf("") throws NumberFormatException, which the
                                // catch below turns into onNetWorkError; a reply such as
                                // {"result":"1"} goes to case 1.
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws JSONException if "data" or "info"
                                        // is missing, so a success code with an incomplete body
                                        // also ends in onNetWorkError.
                                        JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                                        JSONObject jsonInfo = jsonDataObject.getJSONObject("info");
                                        String passport = jsonInfo.optString("passportName");
                                        String pwd = jsonInfo.optString("password");
                                        String token = jsonDataObject.optString("token");
                                        // registered, but no login token was issued
                                        if(token.equals("")){
                                            // Returns before anything is stored, so the caller
                                            // gets the issued account name and password but no
                                            // local record exists.
                                            mLoginMainView.onTouristRegistError(passport,pwd);
                                            return;
                                        }
                                        // Guest records are saved with type 1 and bindEmail 0,
                                        // unlike the type 0, bindEmail 1 records created after a
                                        // password reset.
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(passport);
                                        userInfo.setPassword(pwd);
                                        userInfo.setType(1);
                                        userInfo.setBindEmail(0);
                                        // Stored in whole seconds: a clock reading of
                                        // 1500000000123 ms becomes 1500000000.
                                        userInfo.setLastLoginTime(System.currentTimeMillis()/1000);
                                        // Saved synchronously in the callback, so the record
                                        // exists before the flag is cleared and before the view is
                                        // told.
                                        DBUtil.getInstance(context).saveUser(userInfo);
                                        // Marks that a guest account has now been created on this
                                        // device.
                                        SharedPrefUtil.putBoolean(context,"isTouristFirst",false);
                                        mLoginMainView.onTouristRegistSuccess(passport, token);
                                        break;
                                    // Each listed server code is passed through unchanged together
                                    // with a fixed message.
                                    case -222:
                                        mLoginMainView.onTouristRegistFailed(-222,"系统错误");
                                        break;
                                    case -1100:
                                        mLoginMainView.onTouristRegistFailed(-1100,"用户已经注销");
                                        break;
                                    case -1202:
                                        mLoginMainView.onTouristRegistFailed(-1202,"该用户为不合法用户不可注册");
                                        break;
                                    case -101:
                                        mLoginMainView.onTouristRegistFailed(-101,"key值验证失败");
                                        break;
                                    case -1407:
                                        mLoginMainView.onTouristRegistFailed(-1407,"用户已经被注册");
                                        break;
                                    case -100:
                                        mLoginMainView.onTouristRegistFailed(-100,"传入的参数不符合规则");
                                        break;
                                    case -105:
                                        mLoginMainView.onTouristRegistFailed(-105,"密码解密失败");
                                        break;
                                    case -109:
                                        mLoginMainView.onTouristRegistFailed(-109,"验证码不正确");
                                        break;
                                    case -108:
                                        mLoginMainView.onTouristRegistFailed(-108,"验证码失效");
                                        break;
                                    case -107:
                                        mLoginMainView.onTouristRegistFailed(-107,"不存在该类型的该账号的验证码");
                                        break;
                                    case -1203:
                                        mLoginMainView.onTouristRegistFailed(-1203,"用户IP转换异常");
                                        break;
                                    case -9527:
                                        mLoginMainView.onTouristRegistFailed(-9527,"第三方登录获取uid异常");
                                        break;
                                    case -1:
                                        mLoginMainView.onTouristRegistFailed(-1,"注册失败");
                                        break;
                                    case 0:
                                        mLoginMainView.onTouristRegistFailed(0,"注册出错");
                                        break;
                                    // The default label sits on the -200 branch, so any unlisted
                                    // code, for example 7, is reported as -200 rather than as its
                                    // own value.
                                    default:
                                    case -200:
                                        mLoginMainView.onTouristRegistFailed(-200,"未知错误");
                                        break;
                                    // Still reachable: case labels match by value, so -102 takes
                                    // this branch and not the default one above it.
                                    case -102:
                                        mLoginMainView.onTouristRegistFailed(-102,"账号邮箱规则错误");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                // Parse errors are reported through the same view callback as
                                // network errors.
                                mLoginMainView.onNetWorkError(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            // Only catches exceptions thrown while building or starting the request; nothing is
            // reported to the view from here.
            Logger.i("第三方注册："+e.toString());
        }

    }

    /**
     * Logs in an existing guest; pwd arrives Base64-encoded and is decoded before encryption.
     */
    @Override
    public void touristLogin(final Context context, final String userName, String pwd) {
        // Base64.decode throws IllegalArgumentException on malformed input, and this happens
        // outside both try blocks, so it propagates to the caller before any request is made.
        byte[] decode = Base64.decode(pwd, Base64.DEFAULT);
        String newPwd = new String(decode);
        String encryptedPwd = "";
        String key = "";
        try {
            // If either encryption fails the later field also stays empty, since both run in one
            // try block.
            encryptedPwd = RSAUtil.encryptByPublicKeyForSpilt(newPwd.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(userName.getBytes());
        }catch (Exception e){
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客登录地址："+Contants.LKACCOUNT_LOGIN_URL);
            // Login uses the same type "2" as registration, and the key here is the encrypted user
            // name instead of the game id.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", userName)
                    .addParams("password", encryptedPwd)
                    .addParams("type","2")
                    .addParams("key",key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.i("LKSEA","游客注册成功后，直接登录获得的数据");
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.optString("result");
                                switch (Integer.valueOf(result)){
                                    case 1:
                                        // On success "data" holds the token as a plain string,
                                        // unlike registration, where it is nested in a data
                                        // object.
                                        String token = jsonObject.optString("data");
                                        // The view is notified before the local record is written,
                                        // so a listener that reads the database right away may not
                                        // see this login yet.
                                        mLoginMainView.onLoginSuccess(userName,token,"");
                                        // A local record is created only when none exists for this
                                        // passport name; otherwise only its last login time
                                        // changes.
                                        UserInfo localUser = DBUtil.getInstance(context).queryByPassport(userName);
                                        if(localUser==null) {
                                            final UserInfo userInfo = new UserInfo();
                                            userInfo.setAccount(userName);
                                            // Stores pwd as passed in, still Base64-encoded, not
                                            // the decoded newPwd.
                                            userInfo.setPassword(pwd);
                                            userInfo.setType(1);
                                            userInfo.setBindEmail(0);
                                            userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                            Log.i("LKSEA", "登录成功存储的对象：" + userInfo.toString());
                                            // A new record is written on the shared executor, so
                                            // the write may finish after this callback returns.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(userInfo);
                                                }
                                            });
                                        }else {
                                            // An existing record is updated synchronously on the
                                            // callback thread instead.
                                            localUser.setLastLoginTime(System.currentTimeMillis()/1000);
                                            DBUtil.getInstance(context).saveUser(localUser);
                                        }
                                        break;
                                    case -1201:
                                        mLoginMainView.onLoginFailed(-1201,"用户不存在");
                                        break;
                                    case -1402:
                                        mLoginMainView.onLoginFailed(-1402,"用户密码不正确");
                                        break;
                                    case -105:
                                        mLoginMainView.onLoginFailed(-105,"密码解密失败");
                                        break;
                                    case -101:
                                        mLoginMainView.onLoginFailed(-101,"key值验证失败");
                                        break;
                                    case -222:
                                        mLoginMainView.onLoginFailed(-222,"系统错误");
                                        break;
                                    case -1100:
                                        mLoginMainView.onLoginFailed(-1100,"账号已注销");
                                        break;
                                    // As in registration, any unlisted code falls into the -200
                                    // branch.
                                    default:
                                    case -200:
                                        mLoginMainView.onLoginFailed(-200,"未知错误");
                                        break;
                                    case -100:
                                        mLoginMainView.onLoginFailed(-100,"传入的参数不符合规则");
                                        break;
                                }
                            }catch (JSONException | NumberFormatException e){
                                Logger.i(e.toString());
                                // Parse errors, including a missing or non-numeric result, are
                                // shown as network errors.
                                mLoginMainView.onNetWorkError(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            Logger.i("游客登录:"+e.toString());
        }

    }

    @Override
    public void googleLogin(BaseActivity activity) {

    }

    @Override
    public void facebookLogin(BaseActivity activity) {

    }

}
