package example;

import com.icbc.ms.base.MSCryptKey;
import com.icbc.ms.component.CommonDecryptUtil;
import com.icbc.ms.component.CommonDecryptUtils;

/**
 * Uses the library as a bank's web server does: decrypts what the password soft keyboard sent,
 * then calls a few of the cipher toolbox's methods.
 */
public class DecryptExample {
	// a sample key file, made for a throwaway key, and what the soft keyboard sent under that key
	private static final String KEY_FILE = "dataSinfo.ini";
	private static final String ENCRYPT_DATA = "58C75BF834CCA086A2CE3AED1FA63267CCF2EF85F3C0E544F8455579EAD15D55683F38D303AF71CCA38F9C66E6B4939A76B04B48E0EE2C9F0C7BDC4320C1A4803FA85A9169E532E94B2AF404CD55FBA295C8B2D02C2C2F94E073701D852754BB2B0537712C323C7803FA96CE983F2574B5D10CE95FC8B7C8D53175ABD50265F0";
	private static final String RULE = "112289125280131142299154232162236213525821052342255244223425221452131952112114298";
	private static final String CHANGE_RULE = "2288#0";

	public static void main(String[] args) throws Exception {
		CommonDecryptUtil decryptUtil = new CommonDecryptUtil(0, 300000, KEY_FILE, KEY_FILE);
		System.out.println("random code for the keyboard page: " + decryptUtil.getRandomCode());
		StringBuilder password = new StringBuilder();
		// The password arrives in the builder passed in, not as the return value; the int result
		// is printed beside it so that a failed call shows next to whatever the builder holds.
		int result = decryptUtil.symmetricDecrypt(ENCRYPT_DATA, RULE, CHANGE_RULE, password);
		System.out.println("password (result " + result + "): " + password);

		CommonDecryptUtils utils = new CommonDecryptUtils();
		System.out.println("SM3 of \"abc\": " + utils.getGmMiDtStr("abc"));
		// This one key object serves both the encryption and the decryption below, which the round
		// trip needs.
		MSCryptKey key = utils.getInitKey(1, "factor1", "factor2");
		System.out.println("key from two factors: " + key.getCryptKey());
		String encrypted = utils.getGmFaEtStr("hello", key);
		// Printing the decryption beside the ciphertext lets a mismatch with "hello" show at once.
		System.out.println("SM4 of \"hello\": " + encrypted + ", decrypted: " + utils.getGmFaDtStr(encrypted, key));
	}
}
