package cfca.sadk.org.bouncycastle.util.encoders;

/**
 * Stand-in for the cfca.sadk library's copy of BouncyCastle's Hex, which no registry serves:
 * BouncyCastle's own class under this name.
 */
public class Hex extends org.bouncycastle.util.encoders.Hex {
}
