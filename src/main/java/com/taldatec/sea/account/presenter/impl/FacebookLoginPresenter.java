/*
 * Logs the player into the LK server with a Facebook identity. It reuses an unexpired access token
 * and otherwise opens Facebook's login through FBClient.
 */
package com.taldatec.sea.account.presenter.impl;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.lk.facebook.utils.FBClient;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.view.ILoginMainView;

/**
 * Facebook login: the signed-in Facebook user, or the one Facebook's login gives, enters the LK
 * server.
 */
public class FacebookLoginPresenter extends ThirdPartyLoginPresenter {

    public FacebookLoginPresenter(ILoginMainView loginMainView) {
        super(loginMainView);
    }

    public void facebookLogin(final BaseActivity activity) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // A token that is present and unexpired skips Facebook's login screen entirely.
        if (current != null && !current.isExpired()) {
            thirdPartyLogin(activity, TYPE_FACEBOOK, current.getUserId(), current.getToken());
            return;
        }
        // This callback fires only after the host activity forwards its result to
        // FBClient.onActivityResult.
        FBClient.getInstance().login(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                thirdPartyLogin(activity, TYPE_FACEBOOK, token.getUserId(), token.getToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login is a login failure with code 0; SDK errors go to the
                // network-error path.
                mLoginMainView.onLoginFailed(0, "facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                mLoginMainView.onNetWorkError(error.toString());
            }
        });
    }
}
