/*
 * Handles the two network steps of turning a tourist account into an email account from the user
 * center. onBindEmail posts the tourist name, new email, encrypted password and verification code
 * to the bind endpoint. It maps the numeric result to bindFailed or bindSuccess on the view, and
 * on success swaps the stored tourist for the new user in the local database. onBindLogin logs in
 * with a UserInfo such as the one bindSuccess delivers and hands the returned token to the view.
 * Both methods report transport errors and unparsable responses through onNetError.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.DeviceUtils;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.ICenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterBindEmailPresenter implements ICenterBindEmailPresenter {
    /**
     * Receives every outcome of both requests; it is set only in the constructor.
     */
    ICenterBindEmailView mView;

    public CenterBindEmailPresenter(ICenterBindEmailView view) {
        mView = view;
    }

    /**
     * password and touristLoginName must be non-null because their bytes are taken for encryption;
     * passport and verificationCode are sent as given.
     */
    @Override
    public void onBindEmail(final Context context, String touristLoginName, final String passport, final String password, final String verificationCode) {


        // Both start empty, so if encryption throws, the request still goes out with empty
        // password and key fields.
        String pwd = "";
        String key = "";
        String gameId = AppEnviroment.getInstance().getGameId();
        String deviceId = DeviceUtils.id(context);


        try {
            // The password and the tourist account name are each encrypted with RSAUtil's public
            // key; any exception here is only logged.
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            //账号加密传输
            key = RSAUtil.encryptByPublicKeyForSpilt(touristLoginName.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        Log.i("LKSEA", "游客账号:" + touristLoginName);
        Log.i("LKSEA", "新账号:" + passport);
        Log.i("LKSEA", "type:7");
        Log.i("LKSEA", "验证码:" + verificationCode);
        Log.i("LKSEA", "gameId:" + gameId);
        Log.i("LKSEA", "deviceId:" + deviceId);
        Log.i("LKSEA", "key:" + key);


        try {

            Logger.i("游客绑定邮箱地址：" + Contants.TOURIST_BIND_LK_URL);
            // Besides the encrypted copies, both the new passport and the tourist name are also
            // sent in plain form. type is fixed at "7", and the connect timeout is 60 * 1000 ms,
            // that is 60 seconds.
            OkHttpUtils.post().url(Contants.TOURIST_BIND_LK_URL)
                    .addParams("oldPassport", touristLoginName)
                    .addParams("newPassport", passport)
                    .addParams("password", pwd)
                    .addParams("type", "7")
                    .addParams("verificationCode", verificationCode)
                    .addParams("gameId", gameId)
                    .addParams("id", deviceId)
                    .addParams("key", key)
                    .build().connTimeOut(60 * 1000)
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("LKSEA", "网络错误：" + e.toString() + "  " + id);
                            // Transport failures reach the view as onNetError with the exception
                            // text.
                            mView.onNetError(e.toString());

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "试玩账号绑定邮箱得到的数据：" + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when "result" is missing or not numeric, and 0
                                // matches no case, so it goes to default.
                                int result = jsonObject.optInt("result");
                                switch (result) {
                                    case -100:
                                        mView.bindFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mView.bindFailed(-101, "key值验证失败");
                                        break;
                                    case -102:
                                        mView.bindFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -105:
                                        mView.bindFailed(-105, "密码解密失败");
                                        break;
                                    case -107:
                                        mView.bindFailed(-107, "没有发送过该类型验证码或已经使用过(不存在该类型的该账号的验证码)");
                                        break;
                                    case -108:
                                        mView.bindFailed(-108, "验证码失效");
                                        break;
                                    case -109:
                                        mView.bindFailed(-109, "验证码不正确");
                                        break;
                                    case -111:
                                        mView.bindFailed(-111, "数据信息异常");
                                        break;
                                    case -113:
                                        mView.bindFailed(-113, "验证码查询异常");
                                        break;
                                    case -222:
                                        mView.bindFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mView.bindFailed(-1100, "用户已注销");
                                        break;
                                    case -1402:
                                        mView.bindFailed(-1402, "玩家原账号不存在");
                                        break;
                                    case -1406:
                                        mView.bindFailed(-1406, "erating验证，不允许绑定");
                                        break;

                                    case -1407:
                                        mView.bindFailed(-1407, "用户已经被注册");
                                        break;
                                    // default sits directly above case -1 and falls through into
                                    // it. Any unlisted code, such as 0 or -3, is therefore
                                    // reported as -1 "绑定失败".
                                    default:
                                    case -1:
                                        mView.bindFailed(-1, "绑定失败");

                                        break;
                                    case -2:
                                        mView.bindFailed(-2, "记录绑定记录失败");
                                        break;
                                    case 1:
                                        // Result 1 builds the local record: the new email as
                                        // account, the password as typed, type 0 and bindEmail 1.
                                        // The last login time is stored in whole seconds, so
                                        // 12345678 ms becomes 12345.
                                        final UserInfo info = new UserInfo();
                                        info.setAccount(passport);
                                        info.setPassword(password);
                                        info.setType(0);
                                        info.setBindEmail(1);
                                        info.setLastLoginTime(System.currentTimeMillis() / 1000);

                                        // 保存到用户数据库
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {


                                                // The tourist is deleted before the new user is
                                                // saved, so the bound account replaces it; both
                                                // steps run on the shared executor, off the
                                                // callback's thread.
                                                DBUtil.getInstance(context).deleteTourist();
                                                DBUtil.getInstance(context).saveUser(info);

                                            }
                                        });
                                        // bindSuccess runs without waiting for the database work,
                                        // so the view can act before the record is saved.
                                        mView.bindSuccess(info);
                                        break;
                                }
                            } catch (JSONException e) {

                                Logger.i(e.toString());
                                // A body that is not valid JSON is also reported to the view as a
                                // network error.
                                mView.onNetError(e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged, and the view gets
            // no callback in that case.
            Logger.i("游客绑定邮箱:" + e.toString());
        }
    }

    /**
     * Logs in as userInfo's account. getPassword and getAccount must both be non-null for the
     * encryption step.
     */
    @Override
    public void onBindLogin(final Context context, final UserInfo userInfo) {

        String pwd = "";
        String key = "";
        try {
            // Encrypts the password and account name the same way as the bind request; a failure
            // is only logged, and the fields are then sent empty.
            pwd = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
            //账号加密传输
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        //游客绑定后账号登录

        try {

            Logger.i("绑定地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Sends the account name in plain form as passportName with type "7". Unlike the bind
            // request, it adds no game id or device id and sets no custom timeout.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", userInfo.getAccount())
                    .addParams("password", pwd)
                    .addParams("type", "7")
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("lKSEA", "用户中心绑定邮箱后，登录得到的数据：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.optInt("result");
                                Logger.i("result:" + result);
                                switch (result) {
                                    case 1:
                                        Logger.i("bindLoginSuccess：");
                                        // The token is the response's "data" field; optString
                                        // returns an empty string when that field is absent.
                                        String token = jsonObject.optString("data");

                                        // The account passed to the view is the local one from
                                        // userInfo, not a value read from the response.
                                        mView.bindLoginSuccess(userInfo.getAccount(), token);
                                        break;
                                    // default falls through into -200, so unknown codes, including
                                    // 0 for a missing result, are reported as -200 "未知错误".
                                    default:
                                    case -200:
                                        mView.bindLoginFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        mView.bindLoginFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mView.bindLoginFailed(-1100, "账号已注销");
                                        break;
                                    case -1201:
                                        mView.bindLoginFailed(-1201, "用户不存在");
                                        break;
                                    case -1402:
                                        mView.bindLoginFailed(-1402, "用户密码不正确");
                                        break;
                                    case -100:
                                        mView.bindLoginFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mView.bindLoginFailed(-101, "key值验证失败");
                                        break;
                                    case -105:
                                        mView.bindLoginFailed(-105, "密码解密失败");
                                        break;

                                }
                            } catch (JSONException e) {
                                Logger.i(e.toString());
                                // A response that fails to parse as JSON reaches the view through
                                // onNetError.
                                mView.onNetError(e.toString());
                            }


                        }
                    });


        } catch (Exception e) {
            // Exceptions while building or sending the login request are only logged, and the view
            // is not notified.
            Logger.i("游客绑定后登录：" + e.toString());
        }
    }
}
