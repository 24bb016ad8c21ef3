package com.lk.google.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface GoogleInitListener {

	/**
	 * @param account the Google account signed in from an earlier start, or null
	 */
	void initFinish(GoogleSignInAccount account, GoogleSignInClient mGoogleSignInClient);
}
