package cfca.sadk.assist.icbc.crypto.sm2;

import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

/**
 * Builds keys from raw hex values rather than encoded key files. A private key needs D plus the
 * public point X and Y, so all three strings are required. A public key needs only X and Y.
 */
public class SM2Key {

    /**
     * 获取 SM2 私钥
     * 
     * @param hexStringD
     *                   SM2 私钥内容的 HexString 编码
     * @param hexStringX
     *                   SM2 私钥对应的公钥的 HexString X 编码
     * @param hexStringY
     *                   SM2 私钥对应的公钥的 HexString Y 编码
     * @return SM2 私钥
     */
    public static SM2PrivateKey getPrivateKey(String hexStringD, String hexStringX, String hexStringY) {
        // 私钥D-Byte[]
        byte[] da = Hex.decode(hexStringD);
        // 公钥X-Byte[]
        byte[] pubX = Hex.decode(hexStringX);
        // 公钥Y-Byte[]
        byte[] pubY = Hex.decode(hexStringY);
        // 加载 SM2 私钥
        return new SM2PrivateKey(da, pubX, pubY);
    }

    /**
     * 获取 SM2 公钥
     * 
     * @param hexStringX
     *                   SM2 公钥 X的HexString 编码
     * @param hexStringY
     *                   SM2 公钥 Y的HexString 编码
     * @return SM2 公钥
     */
    public static SM2PublicKey getPublicKey(String hexStringX, String hexStringY) {
        // 公钥X-Byte[]
        byte[] pubX = Hex.decode(hexStringX);
        // 公钥Y-Byte[]
        byte[] pubY = Hex.decode(hexStringY);
        // 加载 SM2 公钥
        return new SM2PublicKey(pubX, pubY);
    }

}
