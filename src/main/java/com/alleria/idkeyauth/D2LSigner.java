/*
 * Computes an HMAC-SHA256 of a UTF-8 string with a UTF-8 key and returns it as URL-safe Base64
 * with no padding or line break.
 */
package com.alleria.idkeyauth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class D2LSigner {
	
	/**
	 * The caught checked exceptions all lead to a null return; a null key or str is not caught and
	 * throws.
	 */
	public static String base64URLSig(String key, String str){
		String b64Sig = null;
		try {
			Mac mac = Mac.getInstance("hmacSHA256");
			Key signingKey = new SecretKeySpec(key.getBytes("UTF-8"),"hmacSHA256");
			mac.init(signingKey);
			byte [] sig = mac.doFinal(str.getBytes("UTF-8"));
			b64Sig = base64Url(sig);
		} catch (NoSuchAlgorithmException e) {
		} 
		catch (InvalidKeyException e){
		} catch (UnsupportedEncodingException e) {
		}
		return b64Sig;
	}
	
	private static String base64Url(final byte[]bytes){
		// URL_SAFE uses '-' and '_' but still adds '=' padding and a trailing newline, which the
		// last line removes. For example, a 32-byte digest gives 44 characters with one '=',
		// leaving 43.
		byte [] base64bytes = Base64.encode(bytes, Base64.URL_SAFE);
		String b64String = null;
		try {
			b64String =  new String(base64bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return b64String.replaceAll("=+", "").trim();
	}

}
