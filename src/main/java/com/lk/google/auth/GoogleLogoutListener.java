/*
 * Told when GoogleAuth's sign-out task completes, whether or not it succeeded.
 */
package com.lk.google.auth;

public interface GoogleLogoutListener {
	void logoutSuccess();
}
