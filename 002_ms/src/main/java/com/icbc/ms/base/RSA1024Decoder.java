/*
 * Loads an RSA key and soft-keyboard key codes from an ini file, then decodes in two steps:
 * private-key decryption, then rule-based decoding of the result. init must run first. If initStr
 * is malformed, the path is empty or the file can't be read, init returns silently and leaves the
 * fields null. Both decode methods turn any exception, including a call on a null rule decoder,
 * into an empty string.
 */
package com.icbc.ms.base;

import com.icbc.ms.rsa.RSA;
import com.icbc.ms.rsa.decodeSoftKeyBoardRule;
import com.icbc.ms.rsa.readIni;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Vector;

public class RSA1024Decoder {
	private RSAPrivateKey m_priKey = null;
	private RSAPublicKey m_publicKey = null;
	private decodeSoftKeyBoardRule ruleDecoder = null;
	
	/**
	 * doMethod 1 selects oldPath and any other value selects path. initStr must hold at least two
	 * "&&"-separated parts: the rules, then the key-code mapping.
	 */
	public void init(int doMethod, String initStr, String path, String oldPath)
	{
		String iniPath = "";
		String[] params = initStr.split("&&");
		if (params.length < 2)
			return;
		
		if (1 != doMethod)
		{
			if (null == path || path.equals(""))
				return;
			iniPath = path;
		}
		else
		{
			if (null == oldPath || oldPath.equals(""))
				return;
			iniPath = oldPath;
		}
		
		readIni ri = new readIni(0);
		ri.initRead(iniPath);
		if (!ri.readIniInfo())
			return;
		
		String moduls = ri.getModuleStr();
		String priExp = ri.getPriStr();
		m_priKey = RSA.getPrivateKey(moduls, priExp);
		m_publicKey = RSA.getPublicKey(moduls, priExp);
		
		Vector<String> keys = ri.getKeyCodes();
		ruleDecoder = new decodeSoftKeyBoardRule();
		ruleDecoder.setKeys(keys);
		ruleDecoder.initRules(params[0]);
		ruleDecoder.initChangeKeyCode(params[1]);
	}
	
	public String DecodeByRsa(String encryptStr)
	{
		try {
			return RSA.decryptByPrivateKey(encryptStr, m_priKey);
		} catch (Exception e) {
			return "";
		}
	}
	
	public String DecodeByRule(String encryptStr)
	{
		try {
			return ruleDecoder.decodeByRule(encryptStr);
		} catch (Exception e) {
			return "";
		}
	}
}
