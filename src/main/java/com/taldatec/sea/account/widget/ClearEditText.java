/*
 * Adds nothing to EditText; the two-argument constructor lets layouts inflate it from XML.
 */
package com.taldatec.sea.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's text field.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
