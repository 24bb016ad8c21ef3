/*
 * thirdPartyLogin posts the third-party user id, its token, the login type, the game id and the
 * device id to the register-user endpoint. It also sends the user id encrypted by RSAUtil. On
 * result 1 it saves a UserInfo for the passport name the server returns, then reports success to
 * the view. Subclasses call it after their provider's own sign-in, passing TYPE_FACEBOOK or
 * TYPE_GOOGLE. The type string is also stored as the saved user's integer type, so it must parse
 * as a number.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.DeviceUtils;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a Facebook or Google user in to the LK server, which registers the user on first entry, and
 * keeps the account on this device as the last one logged in.
 */
abstract class ThirdPartyLoginPresenter {
    /**
     * Type codes are sent to the server and parsed into UserInfo.type, so "3" is stored as 3.
     */
    static final String TYPE_FACEBOOK = "3";
    static final String TYPE_GOOGLE = "4";

    /**
     * Receives network errors, failures and success; subclasses also report their own sign-in
     * failures through it.
     */
    ILoginMainView mLoginMainView;

    ThirdPartyLoginPresenter(ILoginMainView loginMainView) {
        this.mLoginMainView = loginMainView;
    }

    void thirdPartyLogin(final Context context, final String type, final String thirdUserId, String thirdToken) {
        // Starts empty so the request still goes out if encryption throws, for example with no
        // public key loaded; the server then gets key "".
        String key = "";
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(thirdUserId.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        Logger.i("第三方注册地址：" + Contants.REGISIT_USER_URL);
        OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                .addParams("passportName", thirdUserId)
                .addParams("token", thirdToken)
                .addParams("password", "")
                .addParams("type", type)
                .addParams("gameId", AppEnviroment.getInstance().getGameId())
                .addParams("id", DeviceUtils.id(context))
                .addParams("key", key)
                .addParams("verificationCode", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mLoginMainView.onNetWorkError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA", "第三方注册得到的数据：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.optInt("result");
                            // Any result other than 1 is a failure, including a missing one, which
                            // optInt reads as 0; the code is passed to the view.
                            if (result != 1) {
                                mLoginMainView.onLoginFailed(result, "registerUser result " + result);
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            UserInfo userInfo = new UserInfo();
                            // The saved account is the passport name the server returns under
                            // data.info, not the third-party id.
                            userInfo.setAccount(data.getJSONObject("info").optString("passportName"));
                            userInfo.setPassword("");
                            // For example, TYPE_GOOGLE "4" is stored as 4.
                            userInfo.setType(Integer.parseInt(type));
                            // Third-party accounts are saved with bindEmail 0, while e-mail logins
                            // use type 0 and bindEmail 1.
                            userInfo.setBindEmail(0);
                            // Unix time in seconds: milliseconds divided by 1000.
                            userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                            // Saved before the view hears of success, so the account is already on
                            // the device when the view reacts.
                            DBUtil.getInstance(context).saveUser(userInfo);
                            // The view receives the server's account, the server's token and the
                            // raw third-party id as uid.
                            mLoginMainView.onLoginSuccess(userInfo.getAccount(), data.optString("token"), thirdUserId);
                        } catch (JSONException e) {
                            Logger.i(e.toString());
                        }
                    }
                });
    }
}
