package cfca.sadk.algorithm.sm2;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

/**
 * Stand-in for the cfca.sadk library's SM2PrivateKey, which no registry serves: the scalar d on
 * BouncyCastle's curve sm2p256v1. The public point (x, y) follows from d, so it is not kept.
 */
public class SM2PrivateKey extends ECPrivateKeyParameters {
	public SM2PrivateKey(byte[] d, byte[] x, byte[] y) {
		super(new BigInteger(1, d), SM2PublicKey.SM2_DOMAIN);
	}
}
