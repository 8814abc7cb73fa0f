/*
 * Loads a binary data file, either a classpath resource under /res/ or a plain file, into a byte
 * array. It then parses that array into a list of three-byte code strings and an RSA modulus and
 * private exponent. Call initRead first, then readIniInfo or read2048IniInfo; both parse the
 * shared m_baFileData and replace m_vKeyCodes, m_bIntModule and m_bIntPri, which the getters then
 * return. Parsing follows a chain of little-endian 16-bit position and length fields that starts
 * from a header value, collects hex pieces from several sections and joins them into two hex
 * strings. m_iCipherKeyType, fixed in the constructor, is the number of pieces each key string
 * must add up to.
 */
package com.icbc.ms.rsa;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Vector;

/**
 * Keeps state between calls: initRead fills the byte array, a parse method fills the three result
 * fields from it, and the getters only read those fields.
 */
public class readIni {
    //字节数组，保存配置文件读取
    private byte[] m_baFileData = null;

    //全程验证码的容器
    private Vector<String> m_vKeyCodes = null;

    //RSA模数
    private BigInteger m_bIntModule = null;

    //RSA私钥指数
    private BigInteger m_bIntPri = null;

    //RSA密钥分段个数,128或256
    private int m_iCipherKeyType = 0;

    /**
     * 构造函数
     */
    public readIni(int iKeyType) {
        // Any value other than 0 selects 256, so getRsaInfo and getRsa2048Info then expect the key
        // sections to supply exactly that many hex pieces for each of the two keys.
        if (iKeyType == 0) {
            this.m_iCipherKeyType = 128;
        } else {
            this.m_iCipherKeyType = 256;
        }
    }


    /**
     * 获得数据文件的数据,并保存到字节数组
     *
     * @param objclass 当前类
     * @param keyName  数据文件名称
     * @return 是否正确读取文件
     */
    public boolean initRead(Class<?> objclass, String keyName) {
        // On false, m_baFileData may be left null, so call readIniInfo only after a true result.
        if (null == objclass || null == keyName || keyName.length() <= 0) { //输入变量的合法性判断
            // This check returns before the old bytes are dropped, so on this path m_baFileData
            // still holds the previous file.
            return false;
        }
        // Dropping the old bytes before reading means a later failure leaves no data, so a
        // following parse returns false instead of parsing the previous file again.
        if (null != this.m_baFileData) { //中间数组合法性
            this.m_baFileData = null;
        }

        try {
            // The leading slash makes the name absolute on the classpath, so for keyName "a.dat"
            // the path is /res/a.dat whatever package objclass is in.
            String path = "/res/" + keyName;
            InputStream inputStream = objclass.getResourceAsStream(path);
            if (null == inputStream) { //判断该路径文件是否存在
                return false;
            }
            DataInputStream dis = new DataInputStream(new BufferedInputStream(inputStream));
            // readAll keeps reading until the stream ends, so the whole resource is stored even
            // when it arrives in several chunks.
            this.m_baFileData = readAll(dis);

            // If readAll throws, neither close runs and the method returns false with m_baFileData
            // still null.
            inputStream.close();
            dis.close();

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Reads from the file system instead of the classpath. The buffer is sized from available()
     * and filled by a single read() call, so the stored length is whatever available() reported
     * when the file was opened.
     */
    public boolean initRead(String filePath) {
        if (null == filePath || filePath.length() <= 0) { //输入变量的合法性判断
            return false;
        }
        if (null != this.m_baFileData) { //中间数组合法性
            this.m_baFileData = null;
        }

        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(filePath));
            int len = dis.available();
            this.m_baFileData = new byte[len];
            dis.read(this.m_baFileData);
            dis.close();

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 获得当前jar包工具的版本号
     *
     * @return 版本号
     */
    public String getJarVersion() {
        return "1.0.0.1";
    }

    /**
     * 获得数据文件里的关键信息，包括三个全程验证码的内容以及RSA的模数和私钥
     *
     * @return 是否正确解析数据文件
     */
    public boolean readIniInfo() {
        // Needs a successful initRead first. With no bytes it returns false and leaves the earlier
        // results in place.
        if (null == this.m_baFileData || this.m_baFileData.length <= 0) { //数据文件数组合法性
            return false;
        }

        int[] iPos = new int[11]; //数据文件可分为11个部分，0~2为全程验证码，3~10为RSA
        int[] iLen = new int[11]; //对应数据文件11个部分的字节长度

        try {
            int[] iDisturb = null; //每次读取的偏移量
            int[] iRet = null; //读取结果，最后一个值为下一次读取的起始索引

            int iReadIndex = 0;
            byte[] baCount = new byte[4];
            // Bytes 4 to 7 are copied, but readUnsignedShort uses only bytes 4 and 5, read
            // little-endian; for example 0x20 0x00 gives a start index of 32. Bytes 0 to 3 are not
            // read at all.
            for (int i = 4; i < 8; i++) {
                baCount[i - 4] = m_baFileData[i];
            }
            BigInteger bigInteger = this.readUnsignedShort(baCount);
            iReadIndex = bigInteger.intValue(); //第一部分的起始索引

            // Each readData call returns the values read at the start and at each running offset,
            // and its last value is where the next call starts. Here {8, 8} reads at start,
            // start+8 and start+16, giving section 0's position, its length and the next start.
            iDisturb = new int[]{8, 8};
            iRet = this.readData(this.m_baFileData, iReadIndex, iDisturb);
            iPos[0] = iRet[0];
            iLen[0] = iRet[1];

            // With gaps {12, 8} the reads fall at +0, +12 and +20: position, length and next start
            // of section 1.
            iDisturb[0] = 12;
            iDisturb[1] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[1] = iRet[0];
            iLen[1] = iRet[1];

            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[2] = iRet[0];
            iLen[2] = iRet[1];

            iDisturb = null;
            // Four gaps of 8 read five values at +0, +8, +16, +24 and +32. The first four describe
            // two sections, and the fifth is the next start.
            iDisturb = new int[4];
            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[3] = iRet[0];
            iLen[3] = iRet[1];
            // The pairing of slots changes from group to group; here section 4 takes its position
            // from the fourth value and its length from the third. Each assignment must match the
            // file layout exactly.
            iPos[4] = iRet[3];
            iLen[4] = iRet[2];

            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            // In this group section 6 is stored first and section 5 second.
            iPos[5] = iRet[2];
            iLen[5] = iRet[3];
            iPos[6] = iRet[0];
            iLen[6] = iRet[1];

            // Gaps of 12 read at +0, +12, +24 and +36, with the next start at +48. The values come
            // in this order: length 7, position 8, position 7, length 8.
            iDisturb[0] = 12;
            iDisturb[1] = 12;
            iDisturb[2] = 12;
            iDisturb[3] = 12;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[7] = iRet[2];
            iLen[7] = iRet[0];
            iPos[8] = iRet[1];
            iLen[8] = iRet[3];

            // Gaps of 4 read at +0, +4, +8 and +12: position 10, position 9, length 10, length 9.
            // The fifth value, at +16, is read but not used here.
            iDisturb[0] = 4;
            iDisturb[1] = 4;
            iDisturb[2] = 4;
            iDisturb[3] = 4;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[9] = iRet[1];
            iLen[9] = iRet[3];
            iPos[10] = iRet[0];
            iLen[10] = iRet[2];
            iDisturb = null;

			/*
			 * 获得前3部分：全程验证码
			 */
            if (null != this.m_vKeyCodes) {
                this.m_vKeyCodes.clear();
                this.m_vKeyCodes = null;
            }
            this.m_vKeyCodes = this.getKeyCodes(this.m_baFileData, iPos, iLen); //得到全程验证码

			/*
			 * 读取后部分RSA算法部分
			 */
            String[] baRsaInfo = this.getRsaInfo(this.m_baFileData, iPos, iLen);
            if (null != this.m_bIntModule) { //变量合法性判断
                this.m_bIntModule = null;
            }
            if (null != this.m_bIntPri) { //变量合法性判断
                this.m_bIntPri = null;
            }
            // Both strings are parsed as hex. A null from getRsaInfo, or text that is not hex such
            // as an appended "null", throws here and becomes a false return. If only the second
            // parse fails, m_bIntModule already holds the new value while m_bIntPri stays null.
            this.m_bIntModule = new BigInteger(baRsaInfo[0], 16);
            this.m_bIntPri = new BigInteger(baRsaInfo[1], 16);

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 获得数据文件里的关键信息，包括三个全程验证码的内容以及2048位RSA的模数和私钥
     *
     * @return 是否正确解析数据文件
     */
    public boolean read2048IniInfo() {
        // Parses the same eleven sections as readIniInfo, then eight more. Only sections 0 to 2
        // and 11 to 18 feed the results; the positions of sections 3 to 10 are read only to reach
        // the next start.
        if (null == this.m_baFileData || this.m_baFileData.length <= 0) { //数据文件数组合法性
            return false;
        }

        int[] iPos = new int[19]; //数据文件可分为19个部分，0~2为全程验证码，11~18为2048位RSA
        int[] iLen = new int[19]; //对应数据文件19个部分的字节长度

        try {
            int[] iDisturb = null; //每次读取的偏移量
            int[] iRet = null; //读取结果，最后一个值为下一次读取的起始索引

            int iReadIndex = 0;
            byte[] baCount = new byte[4];
            for (int i = 4; i < 8; i++) {
                baCount[i - 4] = m_baFileData[i];
            }
            BigInteger bigInteger = this.readUnsignedShort(baCount);
            iReadIndex = bigInteger.intValue(); //第一部分的起始索引

            iDisturb = new int[]{8, 8};
            iRet = this.readData(this.m_baFileData, iReadIndex, iDisturb);
            iPos[0] = iRet[0];
            iLen[0] = iRet[1];

            iDisturb[0] = 12;
            iDisturb[1] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[1] = iRet[0];
            iLen[1] = iRet[1];

            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[2] = iRet[0];
            iLen[2] = iRet[1];

            iDisturb = null;
            iDisturb = new int[4];
            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[3] = iRet[0];
            iLen[3] = iRet[1];
            iPos[4] = iRet[3];
            iLen[4] = iRet[2];

            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[5] = iRet[2];
            iLen[5] = iRet[3];
            iPos[6] = iRet[0];
            iLen[6] = iRet[1];

            iDisturb[0] = 12;
            iDisturb[1] = 12;
            iDisturb[2] = 12;
            iDisturb[3] = 12;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[7] = iRet[2];
            iLen[7] = iRet[0];
            iPos[8] = iRet[1];
            iLen[8] = iRet[3];

            iDisturb[0] = 4;
            iDisturb[1] = 4;
            iDisturb[2] = 4;
            iDisturb[3] = 4;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[9] = iRet[1];
            iLen[9] = iRet[3];
            iPos[10] = iRet[0];
            iLen[10] = iRet[2];

            // Sections 11 to 18 repeat the gaps and slot pairings of sections 3 to 10 and continue
            // from the next start read by the previous group.
            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[11] = iRet[0];
            iLen[11] = iRet[1];
            iPos[12] = iRet[3];
            iLen[12] = iRet[2];

            iDisturb[0] = 8;
            iDisturb[1] = 8;
            iDisturb[2] = 8;
            iDisturb[3] = 8;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[13] = iRet[2];
            iLen[13] = iRet[3];
            iPos[14] = iRet[0];
            iLen[14] = iRet[1];

            iDisturb[0] = 12;
            iDisturb[1] = 12;
            iDisturb[2] = 12;
            iDisturb[3] = 12;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[15] = iRet[2];
            iLen[15] = iRet[0];
            iPos[16] = iRet[1];
            iLen[16] = iRet[3];

            iDisturb[0] = 4;
            iDisturb[1] = 4;
            iDisturb[2] = 4;
            iDisturb[3] = 4;
            iRet = this.readData(this.m_baFileData, iRet[iRet.length - 1], iDisturb);
            iPos[17] = iRet[1];
            iLen[17] = iRet[3];
            iPos[18] = iRet[0];
            iLen[18] = iRet[2];
            iDisturb = null;


			/*
			 * 获得前3部分：全程验证码
			 */
            if (null != this.m_vKeyCodes) {
                this.m_vKeyCodes.clear();
                this.m_vKeyCodes = null;
            }
            this.m_vKeyCodes = this.getKeyCodes(this.m_baFileData, iPos, iLen); //得到全程验证码

			/*
			 * 读取后部分RSA算法部分
			 */
            String[] baRsaInfo = this.getRsa2048Info(this.m_baFileData, iPos, iLen);
            if (null != this.m_bIntModule) { //变量合法性判断
                this.m_bIntModule = null;
            }
            if (null != this.m_bIntPri) { //变量合法性判断
                this.m_bIntPri = null;
            }
            // As in readIniInfo, a failure while parsing the second value leaves m_bIntModule new
            // and m_bIntPri null. Any other exception in this block also yields false.
            this.m_bIntModule = new BigInteger(baRsaInfo[0], 16);
            this.m_bIntPri = new BigInteger(baRsaInfo[1], 16);

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 获得全程验证码集合
     *
     * @return 全程验证码集合（Vector）
     */
    public Vector<String> getKeyCodes() {
        // Returns the live Vector, which is null before the first parse. A later parse clears this
        // Vector before replacing it, so a reference a caller kept becomes empty.
        return this.m_vKeyCodes;
    }

    /**
     * 获得RSA的模数字符串
     *
     * @return RSA的模数字符串
     */
    public String getModuleStr() {
        if (null == this.m_bIntModule) {
            return null;
        } else {
            // toString gives decimal digits, even though the value was parsed from hex.
            return this.m_bIntModule.toString();
        }
    }

    /**
     * 获得RSA的私钥系数字符串
     *
     * @return RSA的私钥系数字符串
     */
    public String getPriStr() {
        if (null == this.m_bIntPri) {
            return null;
        } else {
            // Decimal, like getModuleStr; null until a parse has stored a value.
            return this.m_bIntPri.toString();
        }
    }

    /**
     * 解析数据文件的内容，获得RSA内容相应的十六进制字符串
     *
     * @param baData    数据文件的字节数组
     * @param iStartPos 相应RSA内容的起始索引
     * @param iLength   相应RSA内容的字节长度
     * @param toLittle  RSA字节数组顺序反转,小端
     * @return RSA内容相应的十六进制字符串数组
     */
    private String[] readRsaValues(byte[] baData, int iStartPos, int iLength, boolean toLittle) {
        // A negative position or length gives null. A zero length gives an empty array.
        if (null == baData || baData.length <= 0 || iStartPos < 0 || iLength < 0) { //变量合法性判断
            return null;
        }
        // Bytes past a multiple of four are ignored; a length of 10, for example, gives two words.
        String[] strRet = new String[iLength / 4];
        int[] iNewPlatform = new int[iLength / 4]; //新平台的值信息
        byte[] baNewPlatform_temp = new byte[4]; //新平台的值信息辅助字节数组

        try {
            for (int i = 0; i < iLength / 4; i++) {
                for (int j = 0; j < 4; j++) {
                    baNewPlatform_temp[j] = baData[j + iStartPos + i * 4];
                }
                // Each word is read as a little-endian unsigned 32-bit value and divided, with
                // integer division, by the section's end index. For example, the value 2550 at
                // start 90 with length 12 gives 2550 / 102 = 25, which is hex "19".
                iNewPlatform[i] = this.readUnsignedInt(baNewPlatform_temp).intValue() / (iStartPos + iLength);
            }

            // Reversing swaps the order of the words, not the digits within each one, so [a, b, c]
            // becomes [c, b, a]. With an odd count the middle entry stays in place.
            if (toLittle) {
                int iTemp = 0;
                for (int i = 0; i < iNewPlatform.length / 2; i++) {
                    iTemp = iNewPlatform[i];
                    iNewPlatform[i] = iNewPlatform[iNewPlatform.length - 1 - i];
                    iNewPlatform[iNewPlatform.length - 1 - i] = iTemp;
                }
            }

            for (int i = 0; i < iNewPlatform.length; i++) {
                String temp = Integer.toHexString(iNewPlatform[i]); //返回的是16进制的字符串。如整数15返回的是字符串"f"
                // Only one-digit results are padded. A value of 256 or more gives three or more
                // hex digits and lengthens the joined key string.
                if (temp.length() == 1) {
					/*
					 * 值小于16时只有一位十六进制数，前面要加个0
					 */
                    temp = "0" + temp;
                }
                strRet[i] = temp;
            }
        } catch (Exception e) {
            // Reading past the end of baData ends here with null. getRsaInfo's next loop then
            // throws, and the parse method returns false.
            return null;
        }

        return strRet;
    }

    /**
     * 解析全部数据文件部分获得RSA模数和RSA私钥
     *
     * @param baData     数据文件的字节数组
     * @param iPos       11个数据部分的索引
     * @param iPieceLens 11个数据部分的长度
     * @return 获得RSA模数和RSA私钥的字符串数组
     */
    private String[] getRsaInfo(byte[] baData, int[] iPos, int[] iPieceLens) {
        if (null == baData || baData.length <= 0 || null == iPos || iPos.length <= 0 || null == iPieceLens || iPieceLens.length <= 0) { //变量合法性判断
            return null;
        }

        //字符串形式
        String[] iNewPlatformA1 = new String[this.m_iCipherKeyType]; //模数各段
        String[] iNewPlatformA2 = new String[this.m_iCipherKeyType]; //私钥各段

        String[] strRet = new String[2]; //作为容器

        // Modulus pieces come from sections 3, 6, 8 and 10 and private exponent pieces from 4, 5,
        // 7 and 9, each appended in that order. Sections 3, 4, 5 and 10 have their word order
        // reversed.
        int iIndexRead = iPos[3];
        int iLengthRead = iPieceLens[3];
        int iIndexsA1 = 0; //记录模数数组中的索引值
        int iIndexsA2 = 0; //记录私钥数组中的索引值

        //A1
        String[] iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息
        // There is no exception handling here. A null from readRsaValues, or a write past
        // m_iCipherKeyType entries, throws up to readIniInfo, which returns false.
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        iIndexRead = iPos[4];
        iLengthRead = iPieceLens[4];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息

        //A2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        //B1
        iIndexRead = iPos[5];
        iLengthRead = iPieceLens[5];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[6];
        iLengthRead = iPieceLens[6];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        //B2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        //C1
        iIndexRead = iPos[7];
        iLengthRead = iPieceLens[7];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[8];
        iLengthRead = iPieceLens[8];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        //C2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        iIndexRead = iPos[9];
        iLengthRead = iPieceLens[9];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[10];
        iLengthRead = iPieceLens[10];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        // Joins exactly m_iCipherKeyType entries; at two hex digits each, 128 entries make 256
        // digits and 256 entries make 512. If the sections supply fewer, the empty slots are
        // appended as the text "null", which then fails the hex parse.
        strRet[0] = "";
        strRet[1] = "";
        for (int i = 0; i < this.m_iCipherKeyType; i++) {
            strRet[0] += iNewPlatformA1[i];
            strRet[1] += iNewPlatformA2[i];
        }

        return strRet;
    }

    /**
     * 解析全部数据文件部分获得2048位RSA模数和RSA私钥
     *
     * @param baData     数据文件的字节数组
     * @param iPos       19个数据部分的索引
     * @param iPieceLens 19个数据部分的长度
     * @return 获得RSA模数和RSA私钥的字符串数组
     */
    private String[] getRsa2048Info(byte[] baData, int[] iPos, int[] iPieceLens) {
        if (null == baData || baData.length <= 0 || null == iPos || iPos.length <= 0 || null == iPieceLens || iPieceLens.length <= 0) { //变量合法性判断
            return null;
        }

        //字符串形式
        String[] iNewPlatformA1 = new String[this.m_iCipherKeyType]; //模数各段
        String[] iNewPlatformA2 = new String[this.m_iCipherKeyType]; //私钥各段

        String[] strRet = new String[2]; //作为容器

        // Builds the result the same way as getRsaInfo, reading sections 11 to 18 in place of 3 to
        // 10 with the same reverse flags in the same order.
        int iIndexRead = iPos[11];
        int iLengthRead = iPieceLens[11];
        int iIndexsA1 = 0; //记录模数数组中的索引值
        int iIndexsA2 = 0; //记录私钥数组中的索引值


        //A1
        String[] iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        iIndexRead = iPos[12];
        iLengthRead = iPieceLens[12];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息

        //A2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        //B1
        iIndexRead = iPos[13];
        iLengthRead = iPieceLens[13];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[14];
        iLengthRead = iPieceLens[14];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        //B2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        //C1
        iIndexRead = iPos[15];
        iLengthRead = iPieceLens[15];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[16];
        iLengthRead = iPieceLens[16];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        //C2
        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        iIndexRead = iPos[17];
        iLengthRead = iPieceLens[17];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, false); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA2[iIndexsA2 + i] = iNewPlatform[i];
        }
        iIndexsA2 += iNewPlatform.length;

        iIndexRead = iPos[18];
        iLengthRead = iPieceLens[18];
        iNewPlatform = this.readRsaValues(baData, iIndexRead, iLengthRead, true); //新平台的值信息

        for (int i = 0; i < iNewPlatform.length; i++) {
            iNewPlatformA1[iIndexsA1 + i] = iNewPlatform[i];
        }
        iIndexsA1 += iNewPlatform.length;

        // The array sizes still come from the constructor's choice, so the eight sections must
        // supply exactly m_iCipherKeyType pieces for each key.
        strRet[0] = "";
        strRet[1] = "";
        for (int i = 0; i < this.m_iCipherKeyType; i++) {
            strRet[0] += iNewPlatformA1[i];
            strRet[1] += iNewPlatformA2[i];
        }

        return strRet;
    }

    /**
     * 获得全程验证码（每3个字节为一个验证码）
     *
     * @param baData     数据文件的字节数组
     * @param iPos       各数据部分的索引
     * @param iPieceLens 各数据部分的长度
     * @return 全程验证码集合（Vector）
     */
    private Vector<String> getKeyCodes(byte[] baData, int[] iPos, int[] iPieceLens) {
        if (null == baData || baData.length <= 0 || null == iPos || iPos.length <= 0 || null == iPieceLens || iPieceLens.length <= 0) { //变量合法性判断
            return null;
        }
        Vector<String> strRet = new Vector<String>();

        int iIndexRead = 0;
        int iLengthRead = 0;

        byte[] baKey = new byte[3]; //验证码一次字节数组
        byte[] keyCodes; //验证码集合

        String strTempKey;

        // Sections 0, 1 and 2 are cut into three-byte groups, and every group is added to one
        // Vector in file order.
        for (int k = 0; k < 3; k++) {
            iIndexRead = iPos[k];
            iLengthRead = iPieceLens[k];
            keyCodes = new byte[iLengthRead]; //验证码集合

            for (int i = 0; i < iLengthRead; i++) {
                keyCodes[i] = baData[iIndexRead + i];
            }

            // Leftover bytes are dropped; a 10-byte section, for example, gives 3 codes and skips
            // its last byte.
            int iCount = iLengthRead / 3;
            int inta = 0;
            for (int j = 0; j < iCount; j++) {
                baKey[0] = keyCodes[inta];
                baKey[1] = keyCodes[inta + 1];
                baKey[2] = keyCodes[inta + 2];
                // new String copies the bytes using the platform default charset, so reusing baKey
                // for the next code leaves earlier strings unchanged. Bytes outside ASCII may
                // decode differently on different platforms.
                strTempKey = new String(baKey);
                strRet.add(strTempKey);
                inta += 3;
            }
        }


        return strRet;
    }

    /**
     * 依次读取起始索引及各偏移处的值
     *
     * @param iData     数据文件字节数组
     * @param iIndex    起始索引值
     * @param iDisturbs 每次读取相对上次的偏移量
     * @return 读取到的值，个数为偏移量个数加1
     */
    private int[] readData(byte[] iData, int iIndex, int[] iDisturbs) {
        // Returns null on bad input. The callers index into the result without checking it, which
        // throws inside their try blocks.
        if (null == iData || iData.length <= 0 || iIndex < 0 || null == iDisturbs || iDisturbs.length <= 0) { //变量合法性判断
            return null;
        }

        int iMove = iDisturbs.length; //移动次数

        byte[] baCount = new byte[4];//4字节数组（辅助转换字节到int）
        BigInteger bigInteger = null;//转换过程中的中间变量
        int j = 0; //遍历的辅助
        int k = 0; //结果的索引

        int iIndexTemp = 0;
        int[] iRet = new int[iMove + 1]; //作为结果
        try {
            j = 0;
            // Pass i = -1 reads at the start itself, and each later pass adds the next gap to a
            // running offset. With index 100 and {8, 8}, reads happen at 100, 108 and 116.
            for (int i = -1; i < iMove; i++) {
                if (i == -1) {//第一次移动
                    iIndexTemp = 0;
                } else {
                    iIndexTemp += iDisturbs[i];
                }
                // Four bytes are copied at each offset even though only the first two are used, so
                // the data must extend 4 bytes past the last offset. A shorter array throws here,
                // and the method returns null.
                for (j = iIndex + iIndexTemp; j < iIndex + iIndexTemp + 4; j++) {
                    baCount[j - iIndex - iIndexTemp] = iData[j];
                }
                bigInteger = this.readUnsignedShort(baCount);
                iRet[k] = bigInteger.intValue();
                k++;
            }
        } catch (Exception e) {
            return null;
        }
        return iRet;
    }

    /**
     * 读到流的末尾：压缩包中的资源，available()和一次read()都可能少于文件的长度
     *
     * @param in 输入流
     * @return 流的全部字节
     * @throws IOException 读取异常
     */
    static byte[] readAll(InputStream in) throws IOException {
        // Collects the bytes in memory until read returns -1. Closing the stream is left to the
        // caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * 字节数组前后顺序反转；低字节到高字节或高字节到低字节
     *
     * @param b 待处理的字节
     * @return 反转后的字节
     */
    private byte[] reverse(byte[] b) {
        // Returns a new array and leaves the input unchanged.
        byte temp[] = new byte[b.length];

        for (int i = 0; i < b.length; i++) {
            temp[i] = b[b.length - 1 - i];
        }

        return temp;
    }

    /**
     * @param readBuffer 字节数组
     * @return 读取无符号的短整型
     * @throws IOException 返回异常信息
     */
    private BigInteger readUnsignedShort(byte[] readBuffer) throws IOException {
        // Fewer than two bytes gives 0 instead of an error.
        if (null == readBuffer || readBuffer.length < 2) { //判断合法性
            return new BigInteger("0"); //默认返回0
        }

        // Two bytes go into a three-byte array whose last byte is 0. After reversing, that zero
        // comes first, so BigInteger's big-endian signed reading is never negative. For example,
        // bytes 0xFF 0x01 give 0x01FF = 511, and the range is 0 to 65535.
        byte[] readBufferTemp = new byte[3];
        readBufferTemp[2] = 0;
        System.arraycopy(readBuffer, 0, readBufferTemp, 0, 2);

        return new BigInteger(this.reverse(readBufferTemp));
    }

    /**
     * @param readBuffer 字节数组
     * @return 读取无符号的Int类型数据
     * @throws IOException 返回异常信息
     */
    private BigInteger readUnsignedInt(byte[] readBuffer) throws IOException {
        if (null == readBuffer || readBuffer.length < 4) { //判断合法性
            return new BigInteger("0"); //默认返回0
        }

        // Four bytes and a zero fifth byte give 0 to 4294967295. intValue() in readRsaValues keeps
        // only the low 32 bits, so values of 2^31 and above become negative there.
        byte[] readBufferTemp = new byte[5];
        readBufferTemp[4] = 0;
        System.arraycopy(readBuffer, 0, readBufferTemp, 0, 4);

        return new BigInteger(this.reverse(readBufferTemp));
    }
}
