package cfca.sadk.lib.crypto.bcsoft;

import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import cfca.sadk.algorithm.common.Mechanism;
import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;

/**
 * Stand-in for the cfca.sadk library's BCSoftLib, which no registry serves: SM2 encryption
 * (ciphertext C1C3C2) and SM3-with-SM2 signing (DER-encoded), handed on to BouncyCastle.
 */
public class BCSoftLib {

	public byte[] encrypt(Mechanism mechanism, SM2PublicKey publicKey, byte[] data) throws PKIException {
		return sm2(true, new ParametersWithRandom(publicKey, new SecureRandom()), data);
	}

	public byte[] decrypt(Mechanism mechanism, SM2PrivateKey privateKey, byte[] data) throws PKIException {
		return sm2(false, privateKey, data);
	}

	public byte[] sign(Mechanism mechanism, SM2PrivateKey privateKey, byte[] data) throws PKIException {
		try {
			SM2Signer signer = new SM2Signer();
			signer.init(true, new ParametersWithRandom(privateKey, new SecureRandom()));
			signer.update(data, 0, data.length);
			return signer.generateSignature();
		} catch (Exception e) {
			throw new PKIException(e);
		}
	}

	private static byte[] sm2(boolean forEncryption, CipherParameters key, byte[] data) throws PKIException {
		try {
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
			engine.init(forEncryption, key);
			return engine.processBlock(data, 0, data.length);
		} catch (Exception e) {
			throw new PKIException(e);
		}
	}
}
