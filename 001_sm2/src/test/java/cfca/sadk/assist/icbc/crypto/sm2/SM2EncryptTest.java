/*
 * Encrypts a hex string under a freshly generated SM2 public key and checks that the matching
 * private key gives back the same hex text, while the private key of a second, unrelated pair
 * makes decryption throw.
 */
package cfca.sadk.assist.icbc.crypto.sm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SM2EncryptTest {

	@Test
	public void hexRoundTripOpensOnlyUnderTheMatchingPrivateKey() throws Exception {
		String[] dxy = SM2TestKeys.newKeyDXY();
		String[] other = SM2TestKeys.newKeyDXY();
		String cipher = SM2Encrypt.encryptBySM2PublicKey("e5014cd174024f0a", SM2Key.getPublicKey(dxy[1], dxy[2]));

		assertEquals("e5014cd174024f0a", SM2Encrypt.decryptBySM2PrivateKey(cipher, SM2Key.getPrivateKey(dxy[0], dxy[1], dxy[2])));
		// fail throws AssertionError, which is an Error, so catching Exception below does not hide
		// it; the test passes here only if decryption under the wrong key throws.
		try {
			SM2Encrypt.decryptBySM2PrivateKey(cipher, SM2Key.getPrivateKey(other[0], other[1], other[2]));
			fail("opened under another private key");
		} catch (Exception expected) {
		}
	}
}
