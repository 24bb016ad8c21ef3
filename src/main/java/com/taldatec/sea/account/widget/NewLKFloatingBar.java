/*
 * create builds the bar view once and wires its logo and menu items. show attaches it to the
 * activity's content frame on the first call and afterwards only makes it visible. hide closes the
 * menu and hides the bar, and onDestroy detaches it. Tapping the logo toggles the menu, and each
 * menu item closes the menu before opening its page.
 */
package com.taldatec.sea.account.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taldatec.sea.R;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * The SDK's logo floating over the game's screen at one side; a tap opens its menu: the user
 * center, and customer service when floating.bar.client.service.enable is set.
 */
public class NewLKFloatingBar implements View.OnClickListener {
	private final Activity mActivity;
	private final int mGravity;
	private final View mBar;
	private final View mMenu;

	private NewLKFloatingBar(Activity activity, int gravity) {
		mActivity = activity;
		mGravity = gravity;
		// Inflated without a parent so show can add it later with its own layout params.
		mBar = LayoutInflater.from(activity).inflate(R.layout.lksea_floating_bar, null);
		mMenu = mBar.findViewById(R.id.float_menu);
		mBar.findViewById(R.id.float_logo).setOnClickListener(this);
		mBar.findViewById(R.id.float_usercenter).setOnClickListener(this);
		View service = mBar.findViewById(R.id.float_service);
		service.setOnClickListener(this);
		// Decided once at creation, so a later change to isShowForum does not affect an existing
		// bar.
		service.setVisibility(AppConfig.getConfig().isShowForum() ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param gravity the side of the screen it floats at, such as Gravity.LEFT
	 */
	public static NewLKFloatingBar create(Activity activity, int gravity) {
		return new NewLKFloatingBar(activity, gravity);
	}

	public void show() {
		// The parent check means the bar is added only once; for example, show, hide, show reuses
		// the view that is already attached.
		if (mBar.getParent() == null) {
			((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mBar,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, mGravity | Gravity.CENTER_VERTICAL));
		}
		mBar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// The menu is closed too, so the next show starts with it folded.
		mMenu.setVisibility(View.GONE);
		mBar.setVisibility(View.GONE);
	}

	public void onDestroy() {
		// Detaches from its parent if it has one; a later show would attach it again.
		if (mBar.getParent() != null) {
			((ViewGroup) mBar.getParent()).removeView(mBar);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.float_logo) {
			mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.float_usercenter) {
			mMenu.setVisibility(View.GONE);
			LKPlatForm.LKUserCenter(mActivity);
		} else if (id == R.id.float_service) {
			mMenu.setVisibility(View.GONE);
			LKPlatForm.LKCustomerService();
		}
	}
}
