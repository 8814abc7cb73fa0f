package cfca.sadk.algorithm.sm2;

import java.math.BigInteger;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

/**
 * Stand-in for the cfca.sadk library's SM2PublicKey, which no registry serves: the point (x, y)
 * on BouncyCastle's curve sm2p256v1.
 */
public class SM2PublicKey extends ECPublicKeyParameters {
	static final ECDomainParameters SM2_DOMAIN;

	static {
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		SM2_DOMAIN = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
	}

	public SM2PublicKey(byte[] x, byte[] y) {
		super(SM2_DOMAIN.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y)), SM2_DOMAIN);
	}
}
