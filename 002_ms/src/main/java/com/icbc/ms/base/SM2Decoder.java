/*
 * Builds an SM2 private key from hex X, Y and D values, either read from a key file or passed in
 * directly. DecodeBySM2 decrypts each "&&"-separated chunk, turns the hex plaintext into UTF-8
 * text, joins the pieces and restores currency signs from placeholders. DecodeByRule maps key
 * codes using rules loaded from the same file. Both return an empty string on failure.
 */
package com.icbc.ms.base;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.assist.icbc.crypto.sm2.SM2Encrypt;
import cfca.sadk.assist.icbc.crypto.sm2.SM2Key;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.icbc.ms.rsa.decodeSoftKeyBoardRule;
import com.icbc.ms.rsa.readIni;
import com.icbc.ms.rsa.readSm2;

import java.util.Vector;

public class SM2Decoder {
	private SM2PrivateKey m_SM2PrivateKey = null;
	private decodeSoftKeyBoardRule m_ruleDecoder = null;
	
	public void init(String initStr, String path)
	{
		String[] params = initStr.split("&&");
		if (params.length < 2)
			return;
		
		if (null == path || path.equals(""))
			return;
		
		readSm2 rs = new readSm2();
		rs.initRead(path);
		if (!rs.readIniInfo())
			return;
		
		String sm2X = rs.getSm2XValue();
		String sm2Y = rs.getSm2YValue();
		String sm2D = rs.getSm2DValue();
		byte[] bytesD = Hex.decode(sm2D);
		byte[] byteX = Hex.decode(sm2X);
		byte[] byteY = Hex.decode(sm2Y);
		
		// The key is set before the rule data is read. If that second read fails, SM2 decryption
		// still works, but DecodeByRule returns an empty string.
		m_SM2PrivateKey = new SM2PrivateKey(bytesD, byteX, byteY);
		
		readIni ri = new readIni(0);
		ri.initRead(path);
		if (!ri.readIniInfo())
			return;
		
		Vector<String> codes = ri.getKeyCodes();
		m_ruleDecoder = new decodeSoftKeyBoardRule();
		m_ruleDecoder.setKeys(codes);
		m_ruleDecoder.initRules(params[0]);
		m_ruleDecoder.initChangeKeyCode(params[1]);
	}
	
	/**
	 * 由十六进制的SM2密钥X、Y、D设置私钥
	 */
	public void init(String keyX, String keyY, String keyD)
	{
		m_SM2PrivateKey = SM2Key.getPrivateKey(keyD, keyX, keyY);
	}
	
	public String DecodeBySM2(String encryptStr)
	{
		try {
			String result = "";
			String[] etAry = encryptStr.split("&&");
			// Chunks are decrypted one by one and joined in order. If a chunk decrypts to an empty
			// hex string, hexStringToBytes returns null, the String constructor throws, and the
			// whole call returns an empty string.
			for (String et : etAry) 
			{
				String decryptStr = SM2Encrypt.decryptBySM2PrivateKey(et, m_SM2PrivateKey);
				byte[] decryptText = hexStringToBytes(decryptStr);
				result += new String(decryptText, "UTF8");
			}
			
			String info = result;
			result = signReplacing(result);
			if (result == null) {
				result = info;
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}
	
	public String DecodeByRule(String encryptStr)
	{
		try {
			return m_ruleDecoder.decodeByRule(encryptStr);
		} catch (Exception e) {
			return "";
		}
	}
	
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// Two hex digits make one byte: "4a" becomes "4A" and yields (4 << 4) | 10 = 74. A
		// trailing odd digit is ignored.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	public static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	// 符号替换规则：欧元替换为“ICBCCN!”，英镑替换为“ICBCCN@”，日元替换为“ICBCCN#”
	public static String signReplacing(String str_mod) {
		try {
			str_mod = str_mod.replaceAll("ICBCCN!", "€");
			str_mod = str_mod.replaceAll("ICBCCN@", "£");
			str_mod = str_mod.replaceAll("ICBCCN#", "¥");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return str_mod;
	}
}
