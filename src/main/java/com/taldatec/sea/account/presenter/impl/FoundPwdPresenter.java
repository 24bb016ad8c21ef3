/*
 * Sends the LK server two kinds of request for an e-mail account: mail a verification code, and
 * check a code the player typed. Both post the account name, its RSA-encrypted copy as key, and
 * the send type fixed at construction, so one presenter serves either a password reset or a
 * guest's e-mail binding. The result field of each answer decides the view callback, and 1 is the
 * only success.
 */
package com.taldatec.sea.account.presenter.impl;

import android.util.Log;
import android.widget.Button;

import com.taldatec.sea.account.view.IFoundPwdView;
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
 * Asks the LK server to mail a verification code to an e-mail account, and checks the code.
 */
public class FoundPwdPresenter {

    /**
     * Gets every outcome; each request sends network failures to its own error callback.
     */
    IFoundPwdView mView;
    private final String mSendType;

    /** For a password reset: the code goes to an existing account. */
    public FoundPwdPresenter(IFoundPwdView view) {
        this(view, "1");
    }

    /**
     * @param sendType "1" for a password reset, "2" for binding the e-mail to a guest account
     */
    public FoundPwdPresenter(IFoundPwdView view, String sendType) {
        this.mView = view;
        this.mSendType = sendType;
    }

    /**
     * Asks the server to mail a code to the account. The caller runs the button's countdown, so
     * button and text are not used here.
     */
    public void onSendVerificationCode(String language, String passport, Button button, String text) {
        OkHttpUtils.post().url(Contants.SEND_VERIFICATIONCODE_URL)
                .addParams("passportName", passport)
                .addParams("sendType", mSendType)
                .addParams("language", language)
                .addParams("gameId", AppEnviroment.getInstance().getGameId())
                .addParams("key", encrypt(passport))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onSendVerificationError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA", "发送验证码返回的结果：" + response);
                        // A missing or unparsable result counts as 0, so it takes the failure
                        // branch.
                        int result = result(response);
                        if (result == 1) {
                            // The success dialog is shown before the success callback.
                            mView.showSuccessDialog();
                            mView.onSendVerificationSuccess(result, "verification code sent");
                        } else {
                            mView.onSendVerificationFailed(result, "sendVerificationCode result " + result);
                        }
                    }
                });
    }

    public void onResetByVerificationCode(String passportName, String verificationCode) {
        // Unlike the send request, this one posts no language or gameId.
        OkHttpUtils.post().url(Contants.CHECK_VERIFICATION_URL)
                .addParams("passportName", passportName)
                .addParams("verificationCode", verificationCode)
                .addParams("sendType", mSendType)
                .addParams("key", encrypt(passportName))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mView.onNetError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("LKSEA", "验证验证码返回的结果：" + response);
                        int result = result(response);
                        if (result == 1) {
                            // Only the view learns that the check passed; the code is not kept
                            // here for a later reset.
                            mView.onCheckCodeSuccess(result, "verification code valid");
                        } else {
                            mView.onCheckCodeFailed(result, "validateVerificationCode result " + result);
                        }
                    }
                });
    }

    /**
     * On failure the error is logged and an empty key is sent, so the request still goes out.
     */
    private static String encrypt(String text) {
        try {
            return RSAUtil.encryptByPublicKeyForSpilt(text.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
            return "";
        }
    }

    /**
     * optInt gives 0 for an absent or non-numeric result; for example, {"result":"x"} gives 0, the
     * same as the malformed JSON caught below.
     */
    private static int result(String response) {
        try {
            return new JSONObject(response).optInt("result");
        } catch (JSONException e) {
            Logger.i(e.toString());
            return 0;
        }
    }
}
