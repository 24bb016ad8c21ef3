package com.taldatec.sea.account.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down the seconds on the button, which stays disabled until the end, then shows the
 * given text and is enabled again.
 */
public class MyCountDownTimer extends CountDownTimer {
	private final Button mButton;
	private final String mText;

	public MyCountDownTimer(Button button, long millisInFuture, long countDownInterval, String text) {
		super(millisInFuture, countDownInterval);
		mButton = button;
		mText = text;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setEnabled(true);
	}
}
