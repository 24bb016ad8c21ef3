/*
 * Resets an account password with a verification code and then logs in with the new password,
 * reporting each step to one IResetPwdView. onResetPwd encrypts the new password and user name,
 * posts them with the code and game id, and on success updates or creates the local user record
 * holding the new plaintext password. The view gets that UserInfo and can pass it back to
 * onResetLogin, which encrypts its stored credentials, posts a type "7" login, and on success
 * saves the new login time and hands the token to the view. Failure codes are mapped to localized
 * strings in the reset step and to fixed messages in the login step.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdPresenter implements IResetPwdPresenter {

    /**
     * The only receiver of reset and post-reset login results; it is read inside asynchronous
     * callbacks, so it must outlive the requests.
     */
    IResetPwdView mResetPwdView;

    public ResetPwdPresenter(IResetPwdView resetPwdView){
        this.mResetPwdView = resetPwdView;
    }

    /**
     * The context is used both for the database and for the string resources of the failure
     * messages.
     */
    @Override
    public void onResetPwd(final Context context, final String userName, final String resetPwd, String checkCode) {
        String encryptedPwd = "";
        String encryptedName = "";
        // The game id is sent in plain text; only the password and the name used as key are
        // encrypted.
        String gameId = AppEnviroment.getInstance().getGameId();
        try {
            // A failed encryption leaves the field empty and the request is still sent, so the
            // server reports the problem through a result code.
            encryptedPwd = RSAUtil.encryptByPublicKeyForSpilt(resetPwd.getBytes());
             encryptedName = RSAUtil.encryptByPublicKeyForSpilt(userName.getBytes());
        }catch (Exception e){
            Logger.i(e.toString());
        }

        try {
            Logger.i("重置密码地址："+ Contants.RESET_PASSWORD_URL);
            // sendType "1" is sent with every reset; the verification code goes unencrypted.
            OkHttpUtils.post().url(Contants.RESET_PASSWORD_URL)
                    .addParams("passportName", userName)
                    .addParams("sendType", "1")
                    .addParams("newPassword", encryptedPwd)
                    .addParams("verificationCode", checkCode)
                    .addParams("key",encryptedName)
                    .addParams("gameId",gameId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Transport failures go to onResetError, while rejected resets go to
                            // onResetFailed.
                            mResetPwdView.onResetError(e.toString());
                        }
                        @Override
                        public void onResponse(String s, int i) {
                            Log.i("LKSEA","重置密码返回的结果："+s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String result = jsonObject.optString("result");
                                // An absent or non-numeric "result" makes Integer.valueOf throw
                                // NumberFormatException, which the catch below reports through
                                // onResetError.
                                switch (Integer.valueOf(result)) {
                                    case -1201:
                                        mResetPwdView.onResetFailed(context.getString(R.string.user_not_exsist));
                                        break;
                                    // The default label shares the -200 branch, so any unlisted
                                    // code shows the generic reset failure string.
                                    default:
                                    case -200:
                                        mResetPwdView.onResetFailed(context.getString(R.string.resetpwd_failed));
                                        break;
                                    case -1202:
                                        mResetPwdView.onResetFailed(context.getString(R.string.type_failed));
                                        break;
                                    case -1100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.passport_cancel));
                                        break;
                                    case -102:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_is_email));
                                        break;
                                    case -109:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_failed));
                                        break;
                                    case -108:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_lose));
                                        break;
                                    case -107:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_exsist_code));
                                        break;
                                    case -101:
                                        mResetPwdView.onResetFailed(context.getString(R.string.key_incorrect));
                                        break;
                                    case -105:
                                        mResetPwdView.onResetFailed(context.getString(R.string.pwd_deciphering));
                                        break;
                                    case -100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.params_not_rule));
                                        break;
                                    case -222:
                                        mResetPwdView.onResetFailed(context.getString(R.string.system_error));
                                        break;
                                    case 1:
                                        // Success is the only branch that touches the local
                                        // database.
                                        UserInfo localUser = DBUtil.getInstance(context).queryByPassport(userName);
                                        // An existing record keeps its type and email flag; only
                                        // the password changes, saved synchronously before the
                                        // view is told.
                                        if(localUser!=null){
                                            localUser.setPassword(resetPwd);
                                            DBUtil.getInstance(context).saveUser(localUser);
                                            mResetPwdView.onResetSuccess(localUser);
                                        }else if(localUser==null){
                                            final UserInfo user = new UserInfo();
                                            user.setAccount(userName);
                                            user.setPassword(resetPwd);
                                            // Accounts first stored through a reset get type 0 and
                                            // bindEmail 1, the opposite of guest records.
                                            user.setType(0);
                                            user.setBindEmail(1);
                                            user.setLastLoginTime(System.currentTimeMillis()/1000);
                                            // The write runs on the shared executor, so the view
                                            // can receive this object before it is in the
                                            // database.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(user);
                                                }
                                            });
                                            mResetPwdView.onResetSuccess(user);
                                        }

                                        break;
                                }
                            }catch (JSONException | NumberFormatException e){
                                Logger.i(e.toString());
                                mResetPwdView.onResetError(e.toString());
                            }
                        }

                    });
        }catch (Exception e){
            Logger.i("重置密码:"+e.toString());
        }
    }

    /**
     * Expects a UserInfo whose password is plaintext, such as the one passed to onResetSuccess.
     */
    @Override
    public void onResetLogin(final Context context, final UserInfo userInfo){
        Log.i("LKSEA","重置密码后登录");
        // A null userInfo returns silently without calling the view.
        if(userInfo!=null){
           String pwd = "";
           String name = "";
           try {
              // If getPassword or getAccount returns null the NullPointerException is caught here
              // and the affected fields stay empty.
              pwd = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
              name = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
           }catch (Exception e){
               Logger.i(e.toString());
           }

           try {
               Logger.i("重置后登录地址："+ Contants.LKACCOUNT_LOGIN_URL);
               // Type "7" marks this login as the one following a password reset.
               OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                       .addParams("passportName", userInfo.getAccount())
                       .addParams("password", pwd)
                       .addParams("type", "7")
                       .addParams("key", name)
                       .build()
                       .execute(new StringCallback() {
                           @Override
                           public void onError(Call call, Exception e, int i) {
                               // Network failures of this login go to onNetError rather than to
                               // onResetLoginFailed.
                               mResetPwdView.onNetError(e.toString());
                           }
                           @Override
                           public void onResponse(String s, int i) {
                               Log.i("LKSEA","重置密码后登录返回结果");
                               try {
                                   JSONObject jsonObject = new JSONObject(s);
                                   String result = jsonObject.optString("result");
                                   Logger.i("result :" + result);
                                   // Unlike the other handlers, an empty result is checked first
                                   // and reported as -200 instead of raising
                                   // NumberFormatException.
                                   if (!result.equals("")) {
                                       switch (Integer.valueOf(result)) {
                                           case -1201:
                                               mResetPwdView.onResetLoginFailed(-1201,"用户不存在");
                                           break;
                                           case -1402:
                                               mResetPwdView.onResetLoginFailed(-1402,"用户密码不正确");
                                           break;
                                           case -105:
                                               mResetPwdView.onResetLoginFailed(-105,"密码解密失败");
                                           break;
                                           case -101:
                                               mResetPwdView.onResetLoginFailed(-101,"key值验证失败");
                                           break;
                                           case -222:
                                               mResetPwdView.onResetLoginFailed(-222,"系统错误");
                                           break;
                                           case -1100:
                                               mResetPwdView.onResetLoginFailed(-1100,"账号已注销");
                                           break;
                                           // Unlisted codes, for example 3, are reported as -200.
                                           default:
                                           case -200:
                                               mResetPwdView.onResetLoginFailed(-200,"未知错误");
                                           break;
                                           case -100:
                                               mResetPwdView.onResetLoginFailed(-100,"传入的参数不符合规则");
                                           break;
                                           case 1:
                                               String token = jsonObject.optString("data");
                                               // The caller's object is changed in place, so anyone
                                               // holding it sees the new login time.
                                               userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                               // The save is queued on the executor and the view is
                                               // notified right away, without waiting for the
                                               // write.
                                               ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       DBUtil.getInstance(context).saveUser(userInfo);
                                                   }
                                               });
                                               mResetPwdView.onResetLoginSuccess(userInfo.getAccount(), token);
                                           break;
                                       }
                                   } else {
                                       mResetPwdView.onResetLoginFailed(-200,"未知错误");
                                   }
                               } catch (JSONException | NumberFormatException e) {
                                   Logger.i(e.toString());
                                   // JSON and number parsing errors are reported as network
                                   // errors.
                                   mResetPwdView.onNetError(e.toString());
                               }
                           }
                       });
           }catch (Exception e){
               // Only exceptions raised while building or starting the request end up here; the
               // view is not notified.
               Logger.i("重置后登录："+e.toString());
           }
        }
    }
}
