/*
 * Turns decimal modulus and exponent strings into RSA keys, then runs PKCS#1 v1.5 through one
 * helper that makes a fresh Cipher for each call, with hex ciphertext and UTF-8 plaintext on the
 * outside. The key builders return null instead of throwing, so a bad key shows up only when crypt
 * initialises the cipher and that throws.
 */
package com.icbc.ms.rsa;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA密钥与加解密（PKCS#1 v1.5），模数和指数为十进制字符串，密文为十六进制字符串
 */
public class RSA {

	/**
	 * 由模数和私钥指数生成私钥
	 * @return 私钥，参数不是十进制数时返回null
	 */
	public static RSAPrivateKey getPrivateKey(String modulus, String exponent) {
		try {
			RSAPrivateKeySpec spec = new RSAPrivateKeySpec(new BigInteger(modulus), new BigInteger(exponent));
			return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 由模数和公钥指数生成公钥
	 * @return 公钥，参数不是十进制数时返回null
	 */
	public static RSAPublicKey getPublicKey(String modulus, String exponent) {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
			return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 私钥解密
	 * @param data 十六进制密文
	 * @return UTF-8明文
	 */
	public static String decryptByPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {
		return new String(crypt(Cipher.DECRYPT_MODE, privateKey, Hex.decode(data)), "UTF-8");
	}

	/**
	 * 公钥加密
	 * @return 十六进制密文
	 */
	public static String encryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
		return Hex.toHexString(crypt(Cipher.ENCRYPT_MODE, publicKey, data.getBytes("UTF-8")));
	}

	/**
	 * 私钥加密（签名），公钥可解开
	 * @return 十六进制密文
	 */
	public static String encryptByPrivateKey(String data, RSAPrivateKey privateKey) throws Exception {
		// In encrypt mode a private key gets the signature padding type, so the result can be
		// decrypted with the public key.
		return Hex.toHexString(crypt(Cipher.ENCRYPT_MODE, privateKey, data.getBytes("UTF-8")));
	}

	private static byte[] crypt(int mode, Key key, byte[] data) throws Exception {
		// For a 1024-bit key, PKCS#1 v1.5 padding leaves at most 128 - 11 = 117 bytes of input,
		// and longer data makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
