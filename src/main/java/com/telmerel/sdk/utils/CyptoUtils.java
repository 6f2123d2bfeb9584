/*
 * Turns text into one Base64 string and back under a fixed AES key. Because the IV is drawn fresh
 * on every call, encrypting the same text twice gives different strings. decrypt needs nothing but
 * the string, since it reads the IV back from the first 16 decoded bytes. NO_WRAP keeps the output
 * on one line.
 */
package com.telmerel.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保存的密码和账号信息的加解密：AES/CBC，随机IV放在密文前，整体Base64
 */
public class CyptoUtils {
	private static final String MODE = "AES/CBC/PKCS5Padding";
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"telmerel-sdk-key".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String data) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Algorithm errors become an unchecked exception, so encrypt never returns null.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return 明文；不是encrypt生成的数据时为null
	 */
	public static String decrypt(String data) {
		try {
			byte[] in = Base64.decode(data, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
			// Bad Base64, input shorter than 16 bytes (IvParameterSpec then throws
			// IllegalArgumentException), or a wrong padding all end in the catch and give null.
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
