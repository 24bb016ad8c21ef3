package com.taldatec.sea.account.widget;

import android.content.Context;
import android.widget.Toast;

public class LKToast {

	/** Shows the text; a failure stays longer on screen than a success. */
	public static void showText(Context context, String text, boolean success) {
		Toast.makeText(context, text, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
