/*
 * Decrypts soft-keyboard ciphertext with RSA1024, RSA2048 or SM2, then turns it into plaintext
 * with key-mapping rules. Each call picks the algorithm from changeRule and builds a fresh decoder
 * from the ini files. It decrypts one "||"-separated part, splits the result into a random code
 * and encoded keys, optionally checks the code, and appends the rule-decoded text to sbDecrypt.
 * The random-code pool is one shared RandomManager, so the timeout and pool size passed to any
 * constructor apply to all instances.
 */
package com.icbc.ms.component;

import com.icbc.ms.base.RSA1024Decoder;
import com.icbc.ms.base.RSA2048Decoder;
import com.icbc.ms.base.SM2Decoder;

/**
 * 解密工具
 * 密钥密文组件 通用解密类（非单例）
 * 空默认=RSA1024
 * m_iCryptAlg = { 0, 1, 2, 3 }
 */
public class CommonDecryptUtil 
{
	private int m_iCryptAlg = 0;//0代表空或1代表RSA1024，2代表RSA2048，3代表SM2国密
	
	/**
	 * Static, and holds the RandomManager singleton, so every instance shares one pool.
	 */
	private static RandomManager manager = null;
	private String iniPath;
	private String iniOldPath;
	
	private static final String m_strVersion = "3.0.7";

	/**
	 * 用现有密钥目录文件的构造函数
	 * 
	 * @param iCryptAlg		解密算法: 0代表空或1代表RSA1024，2代表RSA2048，3代表SM2国密
	 * @param lRandomExpireSeconds		随机数失效时间，单位：毫秒 (最低10秒)
	 * @param path		密钥目录文件位置路径 (带密钥版(新版))
	 * @param oldPath	密钥目录文件位置路径 (不带密钥版(老版))
	 * @exception 		超时时间过低时抛出异常
	 */
	public CommonDecryptUtil(int iCryptAlg, long lRandomExpireSeconds, String path, String oldPath) throws Exception
	{
		m_iCryptAlg = iCryptAlg;
		
		iniPath = path;
		iniOldPath = oldPath;
		// The limit is strict: 10000 ms throws and 10001 ms is accepted. The singleton already
		// exists at this point, and a rejected value leaves its current timeout unchanged.
		manager = RandomManager.getInstance();
		if(lRandomExpireSeconds > 10000)
			manager.setRandomTimeout(lRandomExpireSeconds);
		else
			throw new Exception("超时时间过低!");//10秒
	}
	
	/**
	 * 用现有密钥目录文件的构造函数
	 * 
	 * @param lRandomExpireSeconds		随机数失效时间，单位：毫秒 (最低10秒)
	 * @param path		密钥目录文件位置路径 (带密钥)
	 * @param oldPath	密钥目录文件位置路径 (不带密钥版(老版))
	 * @exception 		超时时间过低时抛出异常
	 */
	public CommonDecryptUtil(long lRandomExpireSeconds, String path, String oldPath) throws Exception
	{
		// m_iCryptAlg stays 0 here, which takes the RSA1024 branch and reads the new-format file
		// at path.
		iniPath = path;
		iniOldPath = oldPath;
		manager = RandomManager.getInstance();
		if(lRandomExpireSeconds > 10000)
			manager.setRandomTimeout(lRandomExpireSeconds);
		else
			throw new Exception("超时时间过低!");//10秒
	}

	/**
	 * 密钥组件构造函数
	 * 
	 * @param iCryptAlg		解密算法: 0代表空或1代表RSA1024，2代表RSA2048，3代表SM2国密
	 * @param lRandomExpireSeconds		随机数失效时间，单位：毫秒 (最低10秒)
	 * @param iPoolSize		存储随机数的总的容器最大容量
	 * @param path		密钥目录文件位置路径 (带密钥版(新版))
	 * @param oldPath	密钥目录文件位置路径 (不带密钥版(老版))
	 * @exception 		超时时间过低或容器容量过小时抛出异常
	 */
	public CommonDecryptUtil(int iCryptAlg, long lRandomExpireSeconds, int iPoolSize, String path, String oldPath) throws Exception
	{
		m_iCryptAlg = iCryptAlg;
		
		iniPath = path;
		iniOldPath = oldPath;
		manager = RandomManager.getInstance();
		if(lRandomExpireSeconds > 10000)
			manager.setRandomTimeout(lRandomExpireSeconds);
		else
			throw new Exception("超时时间过低!");//10秒
		
		// The pool must hold at least 100000 codes; unlike the timeout check, 100000 itself
		// passes.
		if(iPoolSize >= 100000)
			manager.setRandomPoolSize(iPoolSize);
		else
			throw new Exception("随机数存储空间过小，最小10万条!");
	}
	
	public void iniLogPath(String path)
	{
		manager.iniLogPath(path);
	}
	
	/**
	 * 验证随机码
	 * @param random 随机码
	 * @return
	 * @throws Exception
	 */
	private boolean verifyRandomCode(String random) throws Exception
	{
		return manager.verifyRandomCode(random);//验证随机码
	}
	
	/**
	 * 组件解密（不验证随机码）
	 * @param encryptData 待解密的字符串，以||分隔
	 * @param rule 解密规则
	 * @param changeRule 按键映射密钥
	 * @param sbDecrypt 解密后的字符串
	 * @return 0：解密失败 1：解密成功
	 * @throws Exception
	 */
	public int symmetricDecrypt(String encryptData, String rule, String changeRule, StringBuilder sbDecrypt) throws Exception
	{
		int iCryptAlg = m_iCryptAlg;//本次调用的算法，不改变构造时的设置
		// With no "#" in changeRule, RSA1024 with the old file is forced. Otherwise the first
		// character of the second field is parsed: 1 forces the same choice and any other digit
		// keeps the constructor's setting. So "r#2x" keeps m_iCryptAlg and "r#1x" uses 1. A
		// non-digit character makes parseInt throw to the caller.
		String[] paramsType = changeRule.split("#");
		if (paramsType.length < 2)
			iCryptAlg = 1;
		else
		{
			int nType = Integer.parseInt(paramsType[1].substring(0, 1));
			if( 1 == nType)
				iCryptAlg = 1;
		}
		// RSA1024 reads part 0 of the data; RSA2048 and SM2 read part 1. If there is no "||",
		// index 1 throws ArrayIndexOutOfBoundsException out of this method.
		String[] splitedData = encryptData.split("\\|\\|");
		switch(iCryptAlg)
		{
			case 0:
			case 1:
			{
				RSA1024Decoder decoder = new RSA1024Decoder();
				String initStr = rule + "&&" + changeRule;
				// Passing iCryptAlg as doMethod makes 0 load path and 1 load oldPath.
				decoder.init(iCryptAlg, initStr , iniPath, iniOldPath);
				String str = decoder.DecodeByRsa(splitedData[0]);//功能：rsa解密后的密码
				if (str.length() == 0)
					return 0;//解密失败
				// A plaintext shaped like "a<sep>R<sep>T" splits into three parts: R is the
				// embedded random code and T the encoded keys. With fewer than three parts, the
				// whole string is treated as encoded keys.
				String[] params = str.split("ICBCRandomID");
				if (params.length < 3)
				{
					String plainText = decoder.DecodeByRule(str);
					if (plainText == null)
						return 0;
					sbDecrypt.append( plainText);
					return 1;
				}
				
				String transCode = params[2];
				
				String plainText = decoder.DecodeByRule(transCode);
				if (plainText == null)
					return 0;
				sbDecrypt.append( plainText);
				
				return 1;
			}
			case 2:
			{
				RSA2048Decoder decoder = new RSA2048Decoder();
				String initStr = rule + "&&" + changeRule;
				decoder.init(initStr, iniPath, iniOldPath);
				// Same flow as the RSA1024 branch, but with the second "||" part and the 2048-bit
				// key file.
				String str = decoder.DecodeByRsa(splitedData[1]);
				if (str.length() == 0)
					return 0;//解密失败
				String[] params = str.split("ICBCRandomID");
				if (params.length < 3)
				{
					String plainText = decoder.DecodeByRule(str);
					if (plainText == null)
						return 0;
					sbDecrypt.append( plainText);
					return 1;
				}
				
				String transCode = params[2];
				
				String plainText = decoder.DecodeByRule(transCode);
				if (plainText == null)
					return 0;
				sbDecrypt.append( plainText);
				
				return 1;
			}
			case 3:
			{
				SM2Decoder decoder = new SM2Decoder();
				String initStr = rule + "&&" + changeRule;
				decoder.init(initStr, iniPath);
				// Also uses the second "||" part; both the SM2 key and the rules come from path.
				String str = decoder.DecodeBySM2(splitedData[1]);
				if (str.length() == 0)
					return 0;//解密失败
				String[] params = str.split("ICBCRandomID");
				if (params.length < 3)
				{
					String plainText = decoder.DecodeByRule(str);
					if (plainText == null)
						return 0;
					sbDecrypt.append( plainText);
					return 1;
				}
				
				String transCode = params[2];
				
				String plainText = decoder.DecodeByRule(transCode);
				if (plainText == null)
					return 0;
				sbDecrypt.append( plainText);
				
				return 1;
			}
			// Any other algorithm value falls through to a return of 0.
			default:
				break;
		}

		return 0;//解密失败
	}

	/**
	 * 组件解密（验证随机码）
	 * @param encryptData 待解密的字符串，以||分隔
	 * @param rule 解密规则
	 * @param changeRule 按键映射密钥
	 * @param sbDecrypt 解密后的字符串
	 * @param randomCode 期望的随机码，为空时到随机数池中验证
	 * @return 0：解密失败 1：解密成功
	 * @throws Exception
	 */
	public int symmetricDecrypt(String encryptData, String rule, String changeRule, StringBuilder sbDecrypt, String randomCode) throws Exception
	{
		int iCryptAlg = m_iCryptAlg;//本次调用的算法，不改变构造时的设置
		String[] paramsType = changeRule.split("#");
		if (paramsType.length < 2)
			iCryptAlg = 1;
		else
		{
			int nType = Integer.parseInt(paramsType[1].substring(0, 1));	// 算法呈现在这里
			if( 1 == nType)
				iCryptAlg = 1;
		}
		String[] splitedData = encryptData.split("\\|\\|");
		switch(iCryptAlg)
		{
			case 0:
			case 1:
			{
				RSA1024Decoder decoder = new RSA1024Decoder();
				String initStr = rule + "&&" + changeRule;
				decoder.init(iCryptAlg, initStr ,iniPath, iniOldPath);
				String str = decoder.DecodeByRsa(splitedData[0]);
				// There is no empty-string check here, but a failed decryption splits into one
				// part and still returns 0.
				String[] params = str.split("ICBCRandomID");
				if (params.length < 3)
				{
					return 0;
				}
				
				String decryptedRandomCode = params[1];
				String transCode = params[2];
				// A caller-supplied code is compared directly and the pool is not touched.
				// Otherwise the code must be in the pool and unexpired, and checking it removes
				// it, so each code passes only once.
				if(randomCode != null && randomCode.length() != 0)
				{
					if (!decryptedRandomCode.equals(randomCode))
						return 0;
				}
				else
					if(!verifyRandomCode(decryptedRandomCode))
						return 0;
				
				String plainText = decoder.DecodeByRule(transCode);
				if (plainText == null)
					return 0;
				sbDecrypt.append( plainText);
				
				return 1;
			}
			case 2:
			{
				RSA2048Decoder decoder = new RSA2048Decoder();
				String initStr = rule + "&&" + changeRule;
				decoder.init(initStr, iniPath, iniOldPath);
				String str = decoder.DecodeByRsa(splitedData[1]);
				String[] params = str.split("ICBCRandomID");
				if (params.length < 3)
				{
					return 0;
				}
				
				String decryptedRandomCode = params[1];
				String transCode = params[2];
				if(randomCode != null && randomCode.length() != 0)
				{
					if (!decryptedRandomCode.equals(randomCode))
						return 0;
				}
				else
					if(!verifyRandomCode(decryptedRandomCode))
						return 0;
				
				String plainText = decoder.DecodeByRule(transCode);
				if (plainText == null)
					return 0;
				sbDecrypt.append( plainText);
				
				return 1;
			}
			case 3:
			{
				// SM2 runs the same random-code checks, but in its own method.
				return SM2Decrypt(splitedData[1], rule ,changeRule, sbDecrypt,randomCode);
			}
			default:
				break;
		}

		return 0;//解密失败
	}
	
	/**
	 * 获取验证用的随机码
	 * @return 返回随机数，失败时返回空串
	 */
	public String getRandomCode()
	{
		try {
			// A failure to issue a code is reported as an empty string instead of an exception.
			return manager.getRandomCode();//生成随机码
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取版本号
	 * @return 返回版本号
	 */
	public String getVersion() {
		return m_strVersion;
	}
	
	/**
	 * SM2解密
	 * @param encryptData
	 * @param rule
	 * @param changeRule
	 * @param sbDecrypt
	 * @param randomCode
	 * @return
	 * @throws Exception
	 */
	private int SM2Decrypt(String encryptData, String rule, String changeRule, StringBuilder sbDecrypt,String randomCode) throws Exception
	{
		// Mirrors the verifying RSA branches: SM2-decrypt, split on the separator, check the
		// random code, then rule-decode into sbDecrypt.
		SM2Decoder decoder = new SM2Decoder();
		String initStr = rule + "&&" + changeRule;
		decoder.init(initStr, iniPath);
		String str = decoder.DecodeBySM2(encryptData);
		String[] params = str.split("ICBCRandomID");
		if (params.length < 3)
		{
			return 0;
		}
		
		String decryptedRandomCode = params[1];
		String transCode = params[2];
		if(randomCode != null && randomCode.length() != 0)
		{
			if (!decryptedRandomCode.equals(randomCode))
				return 0;
		}
		else
			if(!verifyRandomCode(decryptedRandomCode))
				return 0;
		
		String plainText = decoder.DecodeByRule(transCode);
		if (plainText == null)
			return 0;
		sbDecrypt.append( plainText);
		
		return 1;
	}
	
}
