/*
 * Checks that decodeSoftKeyBoardRule reverses the test encoder. Each round trip loads the 98 key
 * codes into a fresh decoder, sets the rule and the changeRule, and decodes the encoded password
 * back to the original, both for rules the decoder itself produces and for hand-written rules that
 * use every rule code.
 */
package com.icbc.ms.rsa;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class decodeSoftKeyBoardRuleTest {
	private static final String[] CODES = SoftKeyboard.keyCodes();

	private static String roundTrip(String password, String rule, String changeRule) {
		decodeSoftKeyBoardRule decoder = new decodeSoftKeyBoardRule();
		// The decoder takes its key codes as a Vector, in the same order the encoder uses.
		decoder.setKeys(new Vector<String>(Arrays.asList(CODES)));
		decoder.initRules(rule);
		decoder.initChangeKeyCode(changeRule);
		return decoder.decodeByRule(SoftKeyboard.encode(password, rule, changeRule, CODES));
	}

	@Test
	public void generatedRulesDecode() {
		decodeSoftKeyBoardRule maker = new decodeSoftKeyBoardRule();
		String password = "Pa5s w0rd!~`{}|;:'\",<.>/?_=+X";
		// Each of the 30 runs asks the maker for a new rule and changeRule before the round trip.
		for (int i = 0; i < 30; i++) {
			assertEquals(password, roundTrip(password, maker.getRules(), maker.getChangeRule()));
		}
	}

	@Test
	public void everyRuleCodeDecodesUnderBothChangeStylesAndTables() {
		// positions 1-5 take rule codes 1-5 (97 runs past the end of the table), position 12 code 3
		String rule = "111" + "122297" + "13314" + "14411" + "15512" + "2123250";
		for (String changeRule : new String[] { "1292#0", "2268#3" }) {
			assertEquals("\u00a5a Z\\\u20acxyz12\u00a3", roundTrip("\u00a5a Z\\\u20acxyz12\u00a3", rule, changeRule));
		}
		// without '#' the table ends at '?'
		for (String changeRule : new String[] { "1213", "2245" }) {
			assertEquals("?a Z\\~xyz12\"", roundTrip("?a Z\\~xyz12\"", rule, changeRule));
		}
	}
}
