/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding, under the fixed key and IV below,
 * and turns bytes into lowercase hex. A new Cipher is made on each call, so calls share no cipher
 * state.
 */
package com.selleno.utilities;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption under the key and IV that the app and its back end share.
 */
public class CryptoHelper {
	private static final String IV = "fedcba9876543210";
	private static final String KEY = "0123456789abcdef";

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/**
	 * Each byte becomes two digits padded with zero, so the result is twice the input length. For
	 * example, bytes 0x0a and 0xff give 0aff.
	 */
	public static String bytesToHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
