package com.taldatec.sea.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts what the SDK sends with the LK server's RSA public key. The cipher is plain RSA, as
 * Android's default "RSA" cipher is, so the same text always gives the same result.
 */
public class RSAUtil {
	private static RSAPublicKey publicKey;

	/** Loads the Base64 X.509 public key; line breaks in it are ignored. */
	public static void loadPublicKey(String key) {
		try {
			byte[] encoded = Base64.decode(key, Base64.DEFAULT);
			publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		} catch (Exception e) {
			Logger.e("RSA public key not loaded: " + e);
		}
	}

	/**
	 * Encrypts the data in blocks that fit the key, one cipher block each, and returns them
	 * joined in Base64 without line breaks.
	 */
	public static String encryptByPublicKeyForSpilt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		int block = publicKey.getModulus().bitLength() / 8 - 1;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
