package cfca.sadk.assist.icbc.crypto.sm2;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.lib.crypto.bcsoft.BCSoftLib;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

/**
 * Stateless helpers. Both methods take and return hex strings, so the plaintext is hex-encoded
 * bytes rather than text, and the caller must hex-decode what decryptBySM2PrivateKey returns.
 */
public class SM2Encrypt {



    /**
     * 使用 SM2 公钥进行加密
     * 
     * @param hexPlainString 字符串格式Hex编码的原始内容
     * @param sm2PublicKey
     *                     SM2 公钥
     * 
     * @return SM2 公钥加密结果的Hex编码字符串
     * @throws Exception
     */
    public static String encryptBySM2PublicKey(String hexPlainString, SM2PublicKey sm2PublicKey) throws Exception {

        // 将入参 16进制格式的原始内容转为字节数组
        byte[] plainData = Hex.decode(hexPlainString);

        // A new library instance is created on each call, so calls share no state.
        BCSoftLib bcLib = new BCSoftLib();
        // The "SM2" ciphertext is returned in the library's own byte layout, which
        // decryptBySM2PrivateKey expects back unchanged.
        byte[] encryptedData = bcLib.encrypt(new Mechanism("SM2"),sm2PublicKey, plainData);

        // 返回加密结果的16进制编码
        return Hex.toHexString(encryptedData);
    }

    /**
     * 使用 SM2 私钥进行解密
     * 
     * @param hexEncryptedString
     *                        字符串格式Hex编码的 SM2 加密之后的结果
     * @param sm2PrivateKey
     *                        SM2 私钥
     * 
     * @return 解密内容的 Hex 编码字符串
     * @throws Exception
     */
    public static String decryptBySM2PrivateKey(String hexEncryptedString, SM2PrivateKey sm2PrivateKey) throws Exception {

        // 将输入的 Hex 编码的 加密内容 转字节数组
        byte[] encryptedBytes = Hex.decode(hexEncryptedString);

        BCSoftLib bcLib = new BCSoftLib();
        byte[] decryptedBytes = bcLib.decrypt(new Mechanism("SM2"),sm2PrivateKey, encryptedBytes);


        // 对解密内容进行 Hex 编码 并返回
        return Hex.toHexString(decryptedBytes);
    }


}
