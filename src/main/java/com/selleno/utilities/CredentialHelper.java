package com.selleno.utilities;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Stored-password encoding that the app and its back end share: Base64 of the UTF-8 bytes.
 */
public class CredentialHelper {

	public static String encrypt(String text) throws UnsupportedEncodingException {
		// The output has no line breaks, and decrypt reverses it: "ab" becomes "YWI=" and back.
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	public static String decrypt(String text) {
		return new String(Base64.decode(text, Base64.NO_WRAP), Charset.forName("UTF-8"));
	}
}
