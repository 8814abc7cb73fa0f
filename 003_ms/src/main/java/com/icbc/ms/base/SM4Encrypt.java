/*
 * Encrypts UTF-8 text with SM4 through the Bouncy Castle provider and returns hex; SM4Decoder
 * shares crypt, and the mode fixed at construction picks CBC or ECB.
 */
package com.icbc.ms.base;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.icbc.ms.component.CommonDecryptUtils;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SM4加密（PKCS7填充），16位密钥，密文为十六进制；模式同CommonDecryptUtils：CBC（密钥作IV）或ECB
 */
public class SM4Encrypt {
	/**
	 * The provider instance is passed straight to getInstance, so SM4 is available without
	 * registering Bouncy Castle globally.
	 */
	private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
	private final int m_mode;

	public SM4Encrypt(int mode) {
		m_mode = mode;
	}

	public String encryptSm4(String data, String key) throws Exception {
		return Hex.toHexString(crypt(Cipher.ENCRYPT_MODE, m_mode, key, data.getBytes("UTF-8")));
	}

	static byte[] crypt(int opmode, int mode, String key, byte[] data) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		// Any mode other than CBC falls through to ECB.
		if (mode == CommonDecryptUtils.CBC) {
			return EncodeUtils.crypt(Cipher.getInstance("SM4/CBC/PKCS7Padding", PROVIDER), opmode, keyBytes, keyBytes, data);
		}
		return EncodeUtils.crypt(Cipher.getInstance("SM4/ECB/PKCS7Padding", PROVIDER), opmode, keyBytes, null, data);
	}
}
