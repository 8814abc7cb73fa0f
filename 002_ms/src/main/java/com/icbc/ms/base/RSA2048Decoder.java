/*
 * Follows the same flow as the 1024-bit decoder, but uses readIni(1) and read2048IniInfo and keeps
 * only the private key. init loads the key and key codes, then DecodeByRsa and DecodeByRule
 * decode, each returning an empty string on any exception.
 */
package com.icbc.ms.base;

import com.icbc.ms.rsa.RSA;
import com.icbc.ms.rsa.decodeSoftKeyBoardRule;
import com.icbc.ms.rsa.readIni;

import java.security.interfaces.RSAPrivateKey;
import java.util.Vector;

public class RSA2048Decoder {
	private RSAPrivateKey m_privateKey = null;
	private decodeSoftKeyBoardRule ruleDecoder = null;
	
	/**
	 * initStr needs at least two "&&"-separated parts, the rules and then the key-code mapping.
	 * With fewer parts, or a failed read, init returns and later decode calls yield an empty
	 * string.
	 */
	public void init(String initStr, String path, String oldPath)
	{
		String[] params = initStr.split("&&");
		if (params.length < 2)
			return;
		
		readIni ri = new readIni(1);	
		ri.initRead(path);
		if (!ri.read2048IniInfo())
			return;
		
		String moduls = ri.getModuleStr();
		String priExp = ri.getPriStr();
		m_privateKey = RSA.getPrivateKey(moduls, priExp);

		Vector<String> keys = ri.getKeyCodes();
		ruleDecoder = new decodeSoftKeyBoardRule();
		ruleDecoder.setKeys(keys);
		ruleDecoder.initRules(params[0]);
		ruleDecoder.initChangeKeyCode(params[1]);
	}
	
	public String DecodeByRsa(String encryptStr)
	{
		try {
			return RSA.decryptByPrivateKey(encryptStr, m_privateKey);
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 按规则解码，失败时返回空串
	 * @param encryptStr
	 * @return
	 */
	public String DecodeByRule(String encryptStr)
	{
		try {
			return ruleDecoder.decodeByRule(encryptStr);
		} catch (Exception e) {
			return "";
		}
	}
}
