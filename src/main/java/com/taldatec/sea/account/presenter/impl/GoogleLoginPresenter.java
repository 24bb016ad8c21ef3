/*
 * googleLogin remembers this presenter in a static slot and starts Google sign-in. The login
 * activity later passes every activity result to the static onActivityResult. That method clears
 * the slot and, on success, hands the Google account id and ID token to the shared third-party
 * login. The slot is static because the result arrives on the activity rather than on this object.
 * Only the latest googleLogin call is remembered.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.lk.google.auth.GoogleAuth;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * Google login: Google's sign-in screen, then the signed-in user enters the LK server.
 */
public class GoogleLoginPresenter extends ThirdPartyLoginPresenter {
    /** The login waiting for the sign-in screen's result. */
    private static GoogleLoginPresenter sPending;
    /**
     * Kept for the server login after sign-in, since the static result handler receives no
     * Context.
     */
    private BaseActivity mActivity;

    public GoogleLoginPresenter(ILoginMainView loginMainView) {
        super(loginMainView);
    }

    public void googleLogin(BaseActivity activity) {
        mActivity = activity;
        // Set before sign-in starts so the result can find this presenter; a second call replaces
        // the first.
        sPending = this;
        GoogleAuth.getInstance().gooleAuthSignIn(activity, LKPlatForm.mGoogleSignInClient);
    }

    /** Takes the sign-in screen's result, which the login activity hands on. */
    public static void onActivityResult(int requestCode, Intent data) {
        GoogleLoginPresenter presenter = sPending;
        // Results with other request codes, or with no login pending, are ignored, so the activity
        // can forward every result here.
        if (requestCode != GoogleAuth.RC_SIGN_IN || presenter == null) {
            return;
        }
        // Cleared before the task is checked, so one pending login handles at most one result.
        sPending = null;
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!task.isSuccessful()) {
            presenter.mLoginMainView.onLoginFailed(0, "google sign-in failed: " + task.getException());
            return;
        }
        GoogleSignInAccount account = task.getResult();
        // The Google account id is sent as the passport name and the ID token as the token.
        presenter.thirdPartyLogin(presenter.mActivity, TYPE_GOOGLE, account.getId(), account.getIdToken());
    }
}
