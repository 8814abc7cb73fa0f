package cfca.sadk.algorithm.common;

/**
 * Stand-in for the cfca.sadk library's PKIException, which no registry serves: the checked
 * exception that BCSoftLib throws when a cipher or signature call fails.
 */
public class PKIException extends Exception {
	public PKIException(Exception cause) {
		super(cause);
	}
}
