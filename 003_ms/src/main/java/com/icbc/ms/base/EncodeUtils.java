/*
 * Wraps JCE ciphers, Base64 and message digests. Each cipher method only picks a transformation
 * and decides whether an IV is used, then calls crypt, which takes the key algorithm from the
 * transformation name and initialises the cipher with or without an IV; SM4Encrypt reuses crypt
 * with its own provider.
 */
package com.icbc.ms.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES、AES加解密（PKCS5填充），Base64编码，SHA摘要；文本为UTF-8。
 * CBC的IV取自密钥：3DES为其前8字节，AES为16字节密钥本身
 */
public class EncodeUtils {

	public static byte[] encryptBy3DesCBC(byte[] key, byte[] data) throws Exception {
		// The IV is a copy of the first 8 key bytes, one DESede block; decryption makes the same
		// copy, so both sides must use the same key.
		return crypt(Cipher.getInstance("DESede/CBC/PKCS5Padding"), Cipher.ENCRYPT_MODE, key, Arrays.copyOf(key, 8), data);
	}

	public static byte[] encryptBy3DesECB(byte[] key, byte[] data) throws Exception {
		// A null IV tells crypt to initialise without parameters.
		return crypt(Cipher.getInstance("DESede/ECB/PKCS5Padding"), Cipher.ENCRYPT_MODE, key, null, data);
	}

	public static byte[] decryptBy3DesCBC(byte[] key, byte[] data) throws Exception {
		return crypt(Cipher.getInstance("DESede/CBC/PKCS5Padding"), Cipher.DECRYPT_MODE, key, Arrays.copyOf(key, 8), data);
	}

	public static byte[] decryptBy3DesECB(byte[] key, byte[] data) throws Exception {
		return crypt(Cipher.getInstance("DESede/ECB/PKCS5Padding"), Cipher.DECRYPT_MODE, key, null, data);
	}

	public static byte[] encryptByAesCBC(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		// The UTF-8 key bytes act as both key and IV, and an AES IV must be 16 bytes, so CBC here
		// works only with keys whose UTF-8 form is exactly 16 bytes.
		return crypt(Cipher.getInstance("AES/CBC/PKCS5Padding"), Cipher.ENCRYPT_MODE, keyBytes, keyBytes, data.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] encryptByAesECB(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		return crypt(Cipher.getInstance("AES/ECB/PKCS5Padding"), Cipher.ENCRYPT_MODE, keyBytes, null, data.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decryptByAesCBC(byte[] data, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		return crypt(Cipher.getInstance("AES/CBC/PKCS5Padding"), Cipher.DECRYPT_MODE, keyBytes, keyBytes, data);
	}

	public static byte[] decryptByAesECB(byte[] data, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		return crypt(Cipher.getInstance("AES/ECB/PKCS5Padding"), Cipher.DECRYPT_MODE, keyBytes, null, data);
	}

	/**
	 * @param iv CBC的IV，ECB时为null
	 */
	static byte[] crypt(Cipher cipher, int opmode, byte[] key, byte[] iv, byte[] data) throws Exception {
		// The algorithm comes from the transformation, so "SM4/CBC/PKCS7Padding" gives "SM4" and
		// one helper serves DESede, AES and SM4.
		SecretKeySpec keySpec = new SecretKeySpec(key, cipher.getAlgorithm().split("/")[0]);
		if (iv == null) {
			cipher.init(opmode, keySpec);
		} else {
			cipher.init(opmode, keySpec, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}

	public static byte[] encode2ByteBase64(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/**
	 * @return 解码结果，不是Base64时返回null
	 */
	public static byte[] decode2Base64(String data) {
		try {
			// Only IllegalArgumentException, which the basic decoder throws for characters outside
			// the alphabet or for bad padding, becomes null; other exceptions still propagate.
			return Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String encode2Base64(String data) {
		return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeBase64(String data) {
		// Unlike decode2Base64, bad input here throws IllegalArgumentException instead of
		// returning null.
		return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
	}

	/**
	 * SHA-256摘要
	 */
	public static byte[] encryptBySha(String data) {
		return digest("SHA-256", data);
	}

	/**
	 * SHA-1摘要
	 */
	public static byte[] encryptBySha1(String data) {
		return digest("SHA-1", data);
	}

	private static byte[] digest(String algorithm, String data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1 and SHA-256, so this wrapping keeps the
			// checked exception out of the signatures and is not expected to fire.
			throw new IllegalStateException(e);
		}
	}
}
