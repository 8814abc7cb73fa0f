/*
 * Converts a byte array to hex text by delegating to the Hex encoder.
 */
package com.icbc.ms.base;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

/**
 * 十六进制编码
 */
public class HexStringUtil {

	/**
	 * @return 每字节两位的十六进制串
	 */
	public static String byte2HexNew(byte[] data) {
		return Hex.toHexString(data);
	}
}
