/*
 * Registers an e-mail account with the LK server. On success it stores the account on the device
 * and gives the view either the returned session token or the account and password. regisitLogin
 * logs such an account in by wrapping the view in a reset-password view and reusing
 * ResetPwdPresenter's e-mail login, passing on only the login outcomes. Results come
 * asynchronously through OkHttp callbacks to the view.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.account.view.IResetPwdView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an e-mail account (type 7) on the LK server.
 */
public class EmailRegisitPresenter {

    /**
     * Every outcome of both requests is reported here.
     */
    IEmailRegistView mView;

    public EmailRegisitPresenter(IEmailRegistView view) {
        this.mView = view;
    }

    public void regisistInfo(final Context context, final String loginName, String verificationCode,
                             final String password, String uuid) {
        // If RSA encryption throws, the error is only logged and these empty strings are posted in
        // place of the encrypted password and key.
        String encryptedPwd = "";
        String key = "";
        try {
            encryptedPwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(loginName.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        Logger.i("邮箱注册地址：" + Contants.REGISIT_USER_URL);
        OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                .addParams("passportName", loginName)
                .addParams("token", "")
                .addParams("password", encryptedPwd)
                .addParams("type", "7")
                .addParams("gameId", AppEnviroment.getInstance().getGameId())
                .addParams("id", uuid)
                .addParams("key", key)
                .addParams("verificationCode", verificationCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onErrorMessage(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA", "邮箱注册得到的数据：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.optInt("result");
                            // Any result other than 1 is a failed registration and is passed on
                            // with the server's code; nothing is saved.
                            if (result != 1) {
                                mView.onRegisitFailed(result, "registerUser result " + result);
                                return;
                            }
                            UserInfo userInfo = new UserInfo();
                            userInfo.setAccount(loginName);
                            userInfo.setPassword(password);
                            // Stored locally as type 0, an e-mail account, with the e-mail bound,
                            // though the server request used type 7.
                            userInfo.setType(0);
                            userInfo.setBindEmail(1);
                            // In seconds: for example, 1700000000123 ms becomes 1700000000, and
                            // the newest time makes this the account that queryLastTimeUser
                            // returns.
                            userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                            // saveUser replaces any earlier row of the same account, so
                            // registering again keeps one row.
                            DBUtil.getInstance(context).saveUser(userInfo);
                            // A missing data object throws and ends in the catch below. A missing
                            // token gives an empty string, which sends the account and password to
                            // onRegisitError instead of a token.
                            String token = jsonObject.getJSONObject("data").optString("token");
                            if (token.equals("")) {
                                mView.onRegisitError(loginName, password);
                            } else {
                                mView.onRegisitSuccess(loginName, token);
                            }
                        } catch (JSONException e) {
                            // Malformed responses are only logged, and no view method is called.
                            Logger.i(e.toString());
                        }
                    }
                });
    }

    /**
     * Logs the new account in, through the e-mail login of ResetPwdPresenter.
     */
    public void regisitLogin(Context context, String passport, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccount(passport);
        userInfo.setPassword(password);
        userInfo.setType(0);
        userInfo.setBindEmail(1);
        // Only the three login callbacks are passed on to this presenter's view; the reset
        // callbacks are left empty.
        new ResetPwdPresenter(new IResetPwdView() {
            @Override
            public void onResetLoginSuccess(String passport, String token) {
                mView.onRegisitLoginSuccess(passport, token);
            }

            @Override
            public void onResetLoginFailed(int code, String errorMsg) {
                mView.onRegisitLoginFailed(code, errorMsg);
            }

            @Override
            public void onNetError(String error) {
                mView.onErrorMessage(error);
            }

            @Override
            public void onResetSuccess(UserInfo userInfo) {
            }

            @Override
            public void onResetFailed(String errorMsg) {
            }

            @Override
            public void onResetError(String error) {
            }
        }).onResetLogin(context, userInfo);
    }
}
