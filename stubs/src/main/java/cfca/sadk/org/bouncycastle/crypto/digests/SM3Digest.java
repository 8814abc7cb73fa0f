package cfca.sadk.org.bouncycastle.crypto.digests;

/**
 * Stand-in for the cfca.sadk library's copy of BouncyCastle's SM3Digest, which no registry
 * serves: BouncyCastle's own class under this name.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
