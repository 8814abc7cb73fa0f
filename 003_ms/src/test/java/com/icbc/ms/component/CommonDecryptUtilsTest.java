/*
 * Checks each CommonDecryptUtils operation by a round trip, by a fixed expected value or by
 * verifying with a library, and checks the error strings returned in place of exceptions. In these
 * cases "101" answers empty or null input, "102" a key of the wrong form or length, "103" an
 * unknown mode number, and "104" a failed decryption or an SM2 private key that is not hex.
 */
package com.icbc.ms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cfca.sadk.assist.icbc.crypto.sm2.SM2Encrypt;
import cfca.sadk.assist.icbc.crypto.sm2.SM2Key;
import cfca.sadk.assist.icbc.crypto.sm2.SM2TestKeys;
import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.icbc.ms.base.MSCryptKey;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.signers.SM2Signer;
import org.junit.Test;

public class CommonDecryptUtilsTest {
	private final CommonDecryptUtils utils = new CommonDecryptUtils();
	/**
	 * 16 characters suit the SM4 and AES cases; the 24-character key suits 3DES.
	 */
	private final MSCryptKey key16 = new MSCryptKey("a", "b", "0123456789ABCDEF", 1);
	private final MSCryptKey key24 = new MSCryptKey("a", "b", "0123456789ABCDEF01234567", 0);

	@Test
	public void sm2DecryptionWithTheHexKey() throws Exception {
		String[] dxy = SM2TestKeys.newKeyDXY();
		// The SM2 plaintext goes in as hex of its UTF-8 bytes, and getGmRiDtStr returns the text
		// itself, with the Chinese characters intact.
		String cipher = SM2Encrypt.encryptBySM2PublicKey(Hex.toHexString("密码 abc".getBytes("UTF-8")), SM2Key.getPublicKey(dxy[1], dxy[2]));
		assertEquals("密码 abc", utils.getGmRiDtStr(cipher, dxy[1], dxy[2], dxy[0]));
		assertEquals("101", utils.getGmRiDtStr("", dxy[1], dxy[2], dxy[0]));
		assertEquals("104", utils.getGmRiDtStr(cipher, dxy[1], dxy[2], "not hex"));
	}

	@Test
	public void sm3DigestOfAbc() {
		assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0", utils.getGmMiDtStr("abc"));
		assertEquals("101", utils.getGmMiDtStr(null));
		// Two different Chinese strings must digest differently; under an encoding that turned
		// both into "??", the digests would match.
		assertNotEquals(utils.getGmMiDtStr("密码"), utils.getGmMiDtStr("口令"));
	}

	@Test
	public void sm4RoundTripAndErrors() {
		String cipher = utils.getGmFaEtStr("密码 abc", key16);
		// The text is 3 + 3 + 1 + 3 = 10 UTF-8 bytes, which padding fills out to one 16-byte
		// block, so the result is 32 lowercase hex characters.
		assertTrue(cipher.matches("[0-9a-f]{32}"));
		assertEquals("密码 abc", utils.getGmFaDtStr(cipher, key16));
		assertEquals("101", utils.getGmFaEtStr("", key16));
		assertEquals("101", utils.getGmFaDtStr(cipher, null));
		assertEquals("102", utils.getGmFaEtStr("abc", key24));
		assertEquals("102", utils.getGmFaDtStr(cipher, key24));
		assertEquals("104", utils.getGmFaDtStr("not hex", key16));
	}

	@Test
	public void tripleDesRoundTripsInBothModesAndErrors() {
		for (int type : new int[] { CommonDecryptUtils.CBC, CommonDecryptUtils.ECB }) {
			assertEquals("密码 abc", utils.getMiDsDt(type, utils.getMiDsEt(type, "密码 abc", key24), key24));
		}
		// 16 bytes make two 8-byte blocks; in CBC the first block is XORed with the key-derived
		// IV, so the CBC and ECB outputs differ.
		assertNotEquals(utils.getMiDsEt(CommonDecryptUtils.CBC, "12345678abcdefgh", key24), utils.getMiDsEt(CommonDecryptUtils.ECB, "12345678abcdefgh", key24));
		assertEquals("101", utils.getMiDsEt(0, "", key24));
		assertEquals("102", utils.getMiDsEt(0, "abc", key16));
		assertEquals("102", utils.getMiDsDt(0, "YWJj", key16));
		assertEquals("103", utils.getMiDsEt(2, "abc", key24));
		assertEquals("103", utils.getMiDsDt(2, "YWJj", key24));
		// "YWJj" is the Base64 of "abc", as getBaseEt shows below; its 3 bytes are not a whole
		// cipher block, which is why it gives "104" with a valid key and mode.
		assertEquals("104", utils.getMiDsDt(0, "not base64!", key24));
	}

	@Test
	public void aesRoundTripsInBothModesAndErrors() {
		for (int type : new int[] { CommonDecryptUtils.CBC, CommonDecryptUtils.ECB }) {
			assertEquals("密码 abc", utils.getSeaDt(type, utils.getSeaEt(type, "密码 abc", key16), key16));
		}
		assertNotEquals(utils.getSeaEt(CommonDecryptUtils.CBC, "0123456789abcdef0", key16), utils.getSeaEt(CommonDecryptUtils.ECB, "0123456789abcdef0", key16));
		assertEquals("101", utils.getSeaDt(1, null, key16));
		assertEquals("102", utils.getSeaEt(1, "abc", key24));
		assertEquals("102", utils.getSeaDt(1, "YWJj", key24));
		assertEquals("103", utils.getSeaEt(5, "abc", key16));
		assertEquals("103", utils.getSeaDt(5, "YWJj", key16));
		assertEquals("104", utils.getSeaDt(1, "YWJj", key16));
	}

	@Test
	public void rsaRoundTripAndPrivateKeySignatureWithDecimalKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String modulus = ((RSAPublicKey) pair.getPublic()).getModulus().toString();
		String publicExponent = ((RSAPublicKey) pair.getPublic()).getPublicExponent().toString();
		String privateExponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent().toString();

		assertEquals("密码 abc", utils.getArsDt(utils.getArsEt("密码 abc", modulus, publicExponent), modulus, privateExponent));
		assertEquals("101", utils.getArsEt("abc", "", publicExponent));
		// The modulus has to be decimal, so "0x1f" is rejected as a key error.
		assertEquals("102", utils.getArsEt("abc", "0x1f", publicExponent));
		assertEquals("102", utils.getArsDt("00", modulus, "private"));
		// A single zero byte cannot carry valid PKCS#1 padding, so decryption fails.
		assertEquals("104", utils.getArsDt("00", modulus, privateExponent));

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPublic());
		// getArsQian encrypts with the private key, so a plain public-key decryption recovers the
		// data.
		assertEquals("data", new String(cipher.doFinal(Hex.decode(utils.getArsQian("data", modulus, privateExponent))), "UTF-8"));
		assertEquals("101", utils.getArsQian("data", modulus, null));
		assertEquals("102", utils.getArsQian("data", "modulus", privateExponent));
	}

	@Test
	public void sha256OfAbc() {
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", utils.getHasSeEt("abc"));
		assertEquals("101", utils.getHasSeEt(""));
	}

	@Test
	public void base64RoundTripAndErrors() {
		assertEquals("YWJj", utils.getBaseEt("abc"));
		assertEquals("密码 abc", utils.getBaseDt(utils.getBaseEt("密码 abc")));
		assertEquals("101", utils.getBaseEt(""));
		assertEquals("104", utils.getBaseDt("not base64!"));
	}

	@Test
	public void sm2SignatureVerifiesWithThePublicKey() {
		String[] dxy = SM2TestKeys.newKeyDXY();
		byte[] signature = Hex.decode(utils.getGmRiQian("密码", dxy[1], dxy[2], dxy[0]));
		SM2Signer verifier = new SM2Signer();
		verifier.init(false, SM2Key.getPublicKey(dxy[1], dxy[2]));
		// Each of the two characters is 3 UTF-8 bytes, so the length is 6; verification passes
		// only if getGmRiQian signs the same bytes with the same user ID as a default SM2Signer.
		verifier.update("密码".getBytes(StandardCharsets.UTF_8), 0, 6);
		assertTrue(verifier.verifySignature(signature));
		assertEquals("101", utils.getGmRiQian("data", dxy[1], "", dxy[0]));
	}

	@Test
	public void initKeyIsSha1OfBothFactorsUpperCase() {
		// SHA-1 of "ab" is da23614e02469a0d7c7bd1bdab5c9c474b1904dc
		assertEquals("DA23614E02469A0D", utils.getInitKey(1, "a", "b").getCryptKey());
		// Type 0 keeps 24 characters of the upper-case digest, while type 1 keeps 16.
		assertEquals("DA23614E02469A0D7C7BD1BD", utils.getInitKey(0, "a", "b").getCryptKey());
		// An empty factor gives null here rather than an error string.
		assertNull(utils.getInitKey(1, "a", ""));
	}

	@Test
	public void version() {
		assertEquals("1.3", utils.getVersion());
	}
}
