// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.tools.utils.Data, the digests
// and AES-128 calls DeviceInfo makes (AES/ECB/PKCS5Padding; the key is the key text's UTF-8 bytes in 16 bytes,
// zero-padded or cut).
package com.mob.tools.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

	public static String MD5(byte[] data) throws Exception {
		return byteToHex(MessageDigest.getInstance("MD5").digest(data));
	}

	public static String MD5(String data) throws Exception {
		return MD5(data.getBytes("UTF-8"));
	}

	public static byte[] SHA1(String data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
	}

	/** Lower-case hex, two characters a byte. */
	public static String byteToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] AES128Encode(String key, String plain) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
	}

	public static String AES128Decode(String key, byte[] data) throws Exception {
		return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
	}

	private static Cipher aes(int mode, String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] text = key.getBytes("UTF-8");
		System.arraycopy(text, 0, keyBytes, 0, Math.min(text.length, 16));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}
}
