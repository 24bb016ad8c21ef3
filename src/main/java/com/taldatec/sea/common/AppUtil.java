package com.taldatec.sea.common;

import android.content.Context;

import com.taldatec.sea.R;

import java.util.regex.Pattern;

public class AppUtil {
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
	private static final Pattern VERIFICATION = Pattern.compile("^\\d{6}$");

	public static boolean isEmail(String text) {
		return EMAIL.matcher(text).matches();
	}

	/**
	 * @return null for an acceptable password (6 to 20 letters and digits), else what is wrong
	 */
	public static String isPwd(Context context, String password) {
		return PASSWORD.matcher(password).matches() ? null : context.getString(R.string.lksea_format_error);
	}

	/** A verification code is six digits. */
	public static boolean isVerification(String code) {
		return VERIFICATION.matcher(code).matches();
	}
}
