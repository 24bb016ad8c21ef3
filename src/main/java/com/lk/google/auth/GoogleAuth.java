package com.lk.google.auth;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taldatec.sea.R;

/**
 * Google sign-in through Play services: the user's id, e-mail and an ID token for the LK server.
 */
public class GoogleAuth {
	/** The request code of the sign-in screen's result. */
	public static final int RC_SIGN_IN = 9001;
	private static final GoogleAuth INSTANCE = new GoogleAuth();

	public static GoogleAuth getInstance() {
		return INSTANCE;
	}

	public void gooleAuthInit(Activity activity, GoogleInitListener listener) {
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(activity.getString(R.string.lksea_google_client_id))
				.requestEmail()
				.build();
		GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
		listener.initFinish(GoogleSignIn.getLastSignedInAccount(activity), client);
	}

	/** Opens Google's sign-in; its result comes to the activity's onActivityResult as RC_SIGN_IN. */
	public void gooleAuthSignIn(Activity activity, GoogleSignInClient client) {
		activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
	}

	/** Signs the Google account out, when one is signed in. */
	public void gooleAuthLogout(Activity activity, GoogleSignInClient client, final GoogleLogoutListener listener) {
		if (client == null || GoogleSignIn.getLastSignedInAccount(activity) == null) {
			return;
		}
		client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				listener.logoutSuccess();
			}
		});
	}
}
