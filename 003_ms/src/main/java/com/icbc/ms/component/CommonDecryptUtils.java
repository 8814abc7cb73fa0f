package com.icbc.ms.component;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.org.bouncycastle.crypto.digests.SM3Digest;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.icbc.ms.base.EncodeUtils;
import com.icbc.ms.base.HexStringUtil;
import com.icbc.ms.base.MSCryptKey;
import com.icbc.ms.base.SM2Decoder;
import com.icbc.ms.base.SM4Decoder;
import com.icbc.ms.base.SM4Encrypt;
import com.icbc.ms.base.Utils;
import com.icbc.ms.base.VersionManager;
import com.icbc.ms.rsa.RSA;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * <加解密工具业务>
 */
public class CommonDecryptUtils {

	/**
	 *  CBC加密解密Key
	 */
	public static final int CBC = 0;
	/**
	 * ECB加密解密Key
	 */
	public static final int ECB = 1;
	
	/**
	 * 码值消息：错误提示码 数据非法
	 */
	private final String ERROR1 = "101";
	/**
	 * 码值消息：错误提示码 密钥数据非法
	 */
	private final String ERROR2 = "102";
	/**
	 * 码值消息：错误提示码 加密或者解密类型非法
	 */
	private final String ERROR3 = "103";
	/**
	 * 码值消息：错误提示码 加解密异常
	 */
	private final String ERROR4 = "104";

	/**
	 * <SM2解密>
	 * @param data	密文数据
	 * @param keyX	个人密钥X
	 * @param keyY	个人密钥Y
	 * @param keyD	个人密钥D
	 * @return	String
	 */
	public String getGmRiDtStr(String data, String keyX, String keyY, String keyD){
		// Every method reports failure through its return string: 101 for bad data, 102 for a bad
		// key, 103 for a bad mode and 104 for a thrown exception. Callers must check for these
		// codes before using the result.
		if (Utils.verifyRule(data, keyX, keyY, keyD)) {
			return ERROR1;
		}
		SM2Decoder sm2Decoder = new SM2Decoder();
		try {
			// Failures in key setup and in decryption both become 104.
			sm2Decoder.init(keyX, keyY, keyD);
			return sm2Decoder.DecodeBySM2(data);
		} catch (Exception e) {
			return ERROR4;
		}		
	}

	/**
	 * <SM3 数据摘要 摘要结果为 64位>
	 * @param data	原始数据
	 * @return 加密数据	String为 64长度的字符串
	 */
	public  String getGmMiDtStr(String data){
		if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		try {
			SM3Digest digest = new SM3Digest();
			// The digest is taken over the UTF-8 bytes, so the same text always hashes the same
			// way whatever the platform charset.
			byte[] bytes = data.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			// SM3 gives 32 bytes, which hex-encode to 64 characters and are upper-cased here.
			byte[] hash = new byte[32];
			digest.doFinal(hash, 0);
			return new String(Hex.encode(hash),"UTF-8").toUpperCase();
		} catch (Exception e) {
			return ERROR4;
		}	
	}
	
	/**
	 * <SM4 加密>
	 * @param 		data	原始数据
	 * @param  	keyCode		加密密钥MSCryptKey
	 * @return String
	 */
	public  String getGmFaEtStr(String data, MSCryptKey keyCode){
		if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		// The SM4 key must be exactly 16 characters. The check counts characters, not bytes, and a
		// null key gives 102, not 101.
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=16){
			return ERROR2;
		}
		// SM4 always runs in CBC mode here, and the key's type and model fields are never read.
		SM4Encrypt sm4 = new SM4Encrypt(CBC);
		try {
			return sm4.encryptSm4(data, keyCode.getCryptKey());
		} catch (Exception e) {
			return ERROR4;
		}		
	}
	
	/**
	 * <SM4 解密>
	 * @param data	密文数据
	 * @param  	keyCode		加密密钥MSCryptKey
	 * @return String 结果数据
	 * 
	 */
	public  String getGmFaDtStr(String data, MSCryptKey keyCode){
		if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=16){
			return ERROR2;
		}
		SM4Decoder sm4 = new SM4Decoder(CBC);
		try {
			return sm4.decryptSm4(data, keyCode.getCryptKey());
		} catch (Exception e) {
			return ERROR4;
		}		
	}

	/**
	 * <3DES加密，结果以BASE64返回>
	 * @param type	0为CBC 1为ECB
	 * @param data	原始数据
	 * @param  keyCode	加密密钥MSCryptKey
	 * @return String
	 */	
	public  String getMiDsEt(int type, String data, MSCryptKey keyCode){
		if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		// 3DES needs 24 characters, and as ASCII these become a 24-byte key.
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=24){
			return ERROR2;
		}
		try {
			byte[] btsEt = null;
			// The mode is checked only after data and key pass, so a bad key with a bad mode
			// reports 102.
			if(type == CommonDecryptUtils.CBC){
				btsEt = EncodeUtils.encryptBy3DesCBC(keyCode.getCryptKey().getBytes("utf-8"), data.getBytes("utf-8"));
			}else{
				if(type == CommonDecryptUtils.ECB){
					btsEt = EncodeUtils.encryptBy3DesECB(keyCode.getCryptKey().getBytes("utf-8"), data.getBytes("utf-8"));
				}else{
					return ERROR3;
				}
			}
			// The ciphertext comes back as Base64 text, the form getMiDsDt decodes.
			return new String(EncodeUtils.encode2ByteBase64(btsEt),"utf-8");
		} catch (Exception e) {
			return ERROR4;
		}
	}
	
	/**
	 * <3DES解密>
	 * @param type	0为CBC 1为ECB
	 * @param data	BASE64编码的密文数据
	 * @param  	keyCode	加密密钥MSCryptKey
	 * @return String
	 */	
   public  String getMiDsDt(int  type, String data, MSCryptKey keyCode){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=24){
			return ERROR2;
		}
		// Decoding sits outside the try, so anything it throws reaches the caller instead of
		// becoming 104.
		byte[] dataResp = EncodeUtils.decode2Base64(data);
		try {
			byte[] btsEt = null;
			if(type == CommonDecryptUtils.CBC){
				btsEt = EncodeUtils.decryptBy3DesCBC(keyCode.getCryptKey().getBytes("utf-8"), dataResp);
			}else{
				if(type == CommonDecryptUtils.ECB){
					btsEt = EncodeUtils.decryptBy3DesECB(keyCode.getCryptKey().getBytes("utf-8"), dataResp);
				}else{
					return ERROR3;
				}
			}
			// The plaintext is read as UTF-8, matching how getMiDsEt took its bytes.
			return new String(btsEt, "utf-8");
		} catch (Exception e) {
			return ERROR4;
		}
	}
   
   /**
    * <AES加密，结果以BASE64返回>
    * @param type 0为CBC 1为ECB
    * @param data 原始数据
    * @param keyCode 加密密钥MSCryptKey
    * @return String
    */
   public String getSeaEt(int type, String data, MSCryptKey keyCode){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=16){
			return ERROR2;
		}
		try {
			byte[] btsEt = null;
			if(type == CommonDecryptUtils.CBC){
				btsEt = EncodeUtils.encryptByAesCBC(data, keyCode.getCryptKey());
			}else{
				if(type == CommonDecryptUtils.ECB){
					btsEt = EncodeUtils.encryptByAesECB(data, keyCode.getCryptKey());
				}else{
					return ERROR3;
				}
			}
			return new String(EncodeUtils.encode2ByteBase64(btsEt),"utf-8");
		} catch (Exception e) {
			return ERROR4;
		}	   
   }
   
   /**
    * <AES解密>
    * @param type	0为CBC 1为ECB
    * @param data BASE64编码的密文数据
    * @param keyCode 加密密钥MSCryptKey
    * @return String
    */
   public String getSeaDt(int type, String data, MSCryptKey keyCode){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		if(keyCode == null){
			return ERROR1;
		}
		if(keyCode.getCryptKey() == null || keyCode.getCryptKey().length()!=16){
			return ERROR2;
		}
		// As in getMiDsDt, the Base64 decode is outside the catch.
		byte[] dataResp = EncodeUtils.decode2Base64(data);
		try {
			byte[] btsEt = null;
			if(type == CommonDecryptUtils.CBC){
				 btsEt = EncodeUtils.decryptByAesCBC(dataResp, keyCode.getCryptKey());
			}else{
				if(type == CommonDecryptUtils.ECB){
					btsEt = EncodeUtils.decryptByAesECB(dataResp, keyCode.getCryptKey());
				}else{
					return ERROR3;
				}
			}
			return new String(btsEt, "utf-8");
		} catch (Exception e) {
			return ERROR4;
		}	
   }
   
   /**
    * <RSA 加密>
    * <RSA 加密 作用是加密过程中使用公钥.>
    * @param data  要加密的数据 String
    * @param modulus 系数
    * @param exponent 公钥指数
    * @return String
    */
   public  String getArsEt(String data, String modulus, String exponent){
	    if (Utils.verifyRule(data,modulus,exponent)) {
			return ERROR1;
		}
		RSAPublicKey rsaPubkey = RSA.getPublicKey(modulus, exponent);
		// A null key built from the modulus and exponent reports 102, kept apart from encryption
		// failures.
		if (rsaPubkey == null) {
			return ERROR2;
		}
		try {
			return RSA.encryptByPublicKey(data, rsaPubkey);
		} catch (Exception e) {
			return ERROR4;
		}	   
   }

   /**
    * <RSA 解密>
    * <RSA 解密 作用是解密过程中使用私钥.>
    * @param data  要解密的数据 String
    * @param modulus 系数
    * @param exponent 私钥指数
    * @return String
    */
   public  String getArsDt(String data, String modulus, String exponent){
	    if (Utils.verifyRule(data,modulus,exponent)) {
			return ERROR1;
		}
		RSAPrivateKey rsaPrikey = RSA.getPrivateKey(modulus, exponent);
		if (rsaPrikey == null) {
			return ERROR2;
		}
		try {
			return RSA.decryptByPrivateKey(data, rsaPrikey);
		} catch (Exception e) {
			return ERROR4;
		}		   
   }

   /**
    * <SHA加密 >
    * <SHA加密  以16进制数据返回>
    * @param data  要加密的数据
    * @return String   16进制数据
    */
   public  String getHasSeEt(String data){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		try {
			byte[] btsRes = EncodeUtils.encryptBySha(data);
			return HexStringUtil.byte2HexNew(btsRes);
		} catch (Exception e) {
			return ERROR4;
		}		   
   }

   /**
    * base64加密
    *
    */
   public  String getBaseEt(String data){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		try {
			return EncodeUtils.encode2Base64(data);
		} catch (Exception e) {
			return ERROR4;
		}	   
   }
   
   /**
    * base64解密
    *
    * @param data BASE64编码的数据
    * @return 解码后的字符串
    */
   public  String getBaseDt(String data){
	    if (Utils.verifyRule(data)) {
			return ERROR1;
		}
		try {
			return EncodeUtils.decodeBase64(data);
		} catch (Exception e) {
			return ERROR4;
		}	   
   }

	/**
	 * <国密算法签名>
	 * <使用sm3WithSM2签名，结果以16进制返回>
	 * 
	 * @param data  需要签名的数据
	 * @param keyX  个人密钥X
	 * @param keyY  个人密钥Y
	 * @param keyD  个人密钥D
	 * @return String
	 */
	public  String getGmRiQian(String data, String keyX, String keyY, String keyD){
		if (Utils.verifyRule(data, keyX, keyY, keyD)) {
			return ERROR1;
		}
		String strEt = "";
		try {
			// X, Y and D arrive as hex and are decoded first. SM2PrivateKey takes D before X and
			// Y.
			byte[] bytesD = Hex.decode(keyD);
			byte[] byteX = Hex.decode(keyX);
			byte[] byteY = Hex.decode(keyY);
			SM2PrivateKey privateKey = new SM2PrivateKey(bytesD, byteX, byteY);
			BCSoftLib bcs = new BCSoftLib();
			// The signature covers the UTF-8 bytes of data, using SM3 as the digest and SM2 to
			// sign.
			byte[] btsSign = bcs.sign(new Mechanism("sm3WithSM2Encryption"), privateKey, data.getBytes("UTF-8"));
			strEt = HexStringUtil.byte2HexNew(btsSign);
		} catch (Exception e) {
			return ERROR4;
		}
		
		return strEt;	
	}
	
	
	/**
	 * <字符串签名>
	 * <使用RSA私钥加密数据>
	 * @param data  需要签名的数据
	 * @param modulus 系数
	 * @param exponent 私钥指数
	 * @return	String
	 */
	public  String getArsQian(String data, String modulus, String exponent){
	    if (Utils.verifyRule(data,modulus,exponent)) {
			return ERROR1;
		}
		String ret;   
		RSAPrivateKey privateKey = RSA.getPrivateKey(modulus, exponent);
		if (privateKey == null) {
			return ERROR2;
		}
		try {
			// The signature here is the data encrypted with the RSA private key.
			ret = RSA.encryptByPrivateKey(data, privateKey);
		} catch (Exception e) {
			return ERROR4;
		}	 
		return ret;		
	}
	
	/**
	 * <两因子初始化密钥>
	 * <type为1时生成16位密钥，否则生成24位密钥>
	 * @param type	密钥类型
	 * @param data1	参数1
	 * @param data2	参数2
	 * @return MSCryptKey
	 */
	public  MSCryptKey getInitKey(int type, String data1, String data2) {
		// Invalid factors return null instead of an error code, because the result is a key
		// object.
		if (Utils.verifyRule(data1, data2)) {
			return null;
		}
		// The factors are joined without a separator, so ("ab","c") and ("a","bc") derive the same
		// key. SHA-1 gives 20 bytes.
		byte[] shaBt = EncodeUtils.encryptBySha1(data1+data2);
		String shaStr = HexStringUtil.byte2HexNew(shaBt);
		String str;
		// Type 1 keeps 16 characters to fit the SM4 and AES checks. Any other type keeps 24, which
		// fits 3DES.
		if(type == 1){
			str = shaStr.substring(0, 16);
		}else{
			str = shaStr.substring(0, 24);
		}
		return new MSCryptKey(data1,data2,str.toUpperCase(),type);
	}
	
	/**
	 * <版本信息查询比对>
	 * <版本信息查询比对>
	 * @return	String
	 */
	public  String getVersion(){		
		return VersionManager.getVersion();
	}
	
}
