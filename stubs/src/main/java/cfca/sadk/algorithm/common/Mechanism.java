package cfca.sadk.algorithm.common;

/**
 * Stand-in for the cfca.sadk library's Mechanism, which no registry serves: it names the
 * algorithm of a call ("SM2", "sm3WithSM2Encryption").
 */
public class Mechanism {
	private final String mechanismType;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}
}
