package com.xiaomi.gamecenter.alipay.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the pay helper's AES, through the JDK; keys travel as Base64. */
public class CryptoUtils {
	public static byte[] decodeKey(String key) {
		return Base64Utils.decode(key);
	}

	public static byte[] encrypt(String text, byte[] key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
