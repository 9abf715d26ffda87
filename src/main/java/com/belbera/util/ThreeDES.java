package com.belbera.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) encryption of the EPG authinfo string.
 */
public final class ThreeDES {

	/** 24-byte DESede key shared with the EPG; placeholder, set the operator's key here. */
	public static String KEY_3DES = "0123456789abcdefghijklmn";

	private ThreeDES() {
	}

	/** Encrypts the UTF-8 bytes of src; null on failure. */
	public static byte[] encryptMode(String src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_3DES.getBytes("UTF-8"), "DESede"));
			return cipher.doFinal(src.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Upper-case hex of b. */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16)))
					.append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
		}
		return sb.toString();
	}
}
