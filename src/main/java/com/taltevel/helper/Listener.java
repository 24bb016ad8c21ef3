/*
 * Groups the callback interfaces that a game passes to the plugin's init, login, pay, logout and
 * exit calls.
 */
package com.taltevel.helper;

import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;

/**
 * The game's callbacks for the plugin's calls.
 */
public class Listener {

	public interface InitListener {
		void onInitSuccess(InitInfo init);

		void onInitFailed(String reason);

		/**
		 * Account switches and logouts made inside the SDK come back through the listener given at
		 * init.
		 */
		void onSwitchAccountSuccess(AuthInfo login);

		void onSwitchAccountFailed(String reason);

		void onLogoutSuccess();
	}

	public interface LoginListener {
		void onLoginSuccess(AuthInfo login);

		void onloginFailed(String reason);

		void onLoginCancel();
	}

	public interface PayListener {
		void onPaySuccess(PayInfo payInfo);

		void onPayFailed(String reason);

		void onPayCancel();
	}

	public interface LogoutListener {
		void onLogoutSuccess();
	}

	public interface ExitListener {
		void onExitSuccess();
	}
}
