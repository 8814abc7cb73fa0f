/*
 * Generates random key pairs on the sm2p256v1 curve and returns them as fixed-width hex strings,
 * which the tests pass to SM2Key and to the key-file writer.
 */
package cfca.sadk.assist.icbc.crypto.sm2;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

/** Makes SM2 key pairs for the tests, as hex D, X, Y of 32 bytes each. */
public class SM2TestKeys {
	public static String[] newKeyDXY() {
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		// d is drawn from [1, n-1], so it is a nonzero scalar below the group order n.
		BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, curve.getN().subtract(BigInteger.ONE), new SecureRandom());
		ECPoint q = curve.getG().multiply(d).normalize();
		return new String[] { hex(d), hex(q.getAffineXCoord().toBigInteger()), hex(q.getAffineYCoord().toBigInteger()) };
	}

	private static String hex(BigInteger value) {
		// Left-pads to 32 bytes, so each string is 64 hex digits even when the value has leading
		// zero bytes.
		return Hex.toHexString(BigIntegers.asUnsignedByteArray(32, value));
	}
}
