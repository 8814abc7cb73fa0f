/*
 * Each call fills 10 bytes from one shared SecureRandom and returns them as hex through
 * util.bytesToHexString.
 */
package com.icbc.ms.component;

import java.security.SecureRandom;

/**
 * 随机码生成：10个安全随机字节的十六进制串
 */
public class RandomStrGenerater {
	private static final SecureRandom m_random = new SecureRandom();

	public static String generateString() {
		byte[] nbyte = new byte[10];
		m_random.nextBytes(nbyte);
		return util.bytesToHexString(nbyte);
	}
}
