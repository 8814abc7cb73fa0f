/*
 * Decrypts hex SM4 ciphertext to UTF-8 text in the mode fixed at construction, through
 * SM4Encrypt.crypt, so both directions share one key and IV rule.
 */
package com.icbc.ms.base;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import javax.crypto.Cipher;

/**
 * SM4解密，与SM4Encrypt相对：十六进制密文，16位密钥
 */
public class SM4Decoder {
	private final int m_mode;

	public SM4Decoder(int mode) {
		m_mode = mode;
	}

	public String decryptSm4(String data, String key) throws Exception {
		return new String(SM4Encrypt.crypt(Cipher.DECRYPT_MODE, m_mode, key, Hex.decode(data)), "UTF-8");
	}
}
