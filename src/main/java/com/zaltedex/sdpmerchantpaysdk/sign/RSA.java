/*
 * Signs text with an RSA private key using SHA1WithRSA and returns the signature as one Base64
 * string.
 */
package com.zaltedex.sdpmerchantpaysdk.sign;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSA {

	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 用Base64编码的PKCS#8私钥对内容签名，返回Base64编码的签名；失败返回null
	 */
	public static String sign(String content, String privateKey, String charset) {
		try {
			// The key string must be Base64 of a PKCS#8 key; a bad key, an unknown charset or any
			// other failure reaches the catch and yields null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(charset));
			// NO_WRAP keeps the whole signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
