/*
 * Mirrors the soft keyboard on the test side: it rotates either the character table or the key
 * codes by the changeRule, parses the rule into per-position codes, and then maps each ruled
 * character through its table index to a key code, which may be shifted and rotated.
 */
package com.icbc.ms.rsa;

import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes a password as the soft keyboard does, for a rule and a changeRule that a test picks:
 * a position with a rule becomes a 3-character key code, any other keeps its character.
 */
public class SoftKeyboard {
	/**
	 * 98 characters; the first 95 end at '?' and are the only ones used when the changeRule has no
	 * '#', and the last three are the euro, pound and yen signs.
	 */
	private static final String TABLE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ " ~`!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?\u20ac\u00a3\u00a5";

	/** 98 distinct key codes, one per character of the table */
	public static String[] keyCodes() {
		String[] codes = new String[TABLE.length()];
		for (int i = 0; i < codes.length; i++) {
			// Index 97 gives KJ7; each code is 3 characters long and distinct from the rest.
			codes[i] = "K" + (char) ('A' + i / 10) + i % 10;
		}
		return codes;
	}

	public static String encode(String password, String rule, String changeRule, String[] codes) {
		List<String> source = new ArrayList<String>(Arrays.asList(TABLE.split("")));
		List<String> keys = new ArrayList<String>(Arrays.asList(codes));
		// Before '#' come a digit choosing the list, a length digit and that many digits of
		// rotation: "1292#0" rotates the table right by 92, and "2268#3" rotates the key codes by
		// 68.
		String change = changeRule.split("#")[0];
		if (!changeRule.contains("#")) {
			// The sublists are views, so the rotation and the later lookups see only the first 95
			// entries.
			source = source.subList(0, 95);
			keys = keys.subList(0, 95);
		}
		int length = change.charAt(1) - '0';
		Collections.rotate(change.charAt(0) == '1' ? source : keys, Integer.parseInt(change.substring(2, 2 + length)));

		Map<Integer, int[]> rules = new HashMap<Integer, int[]>();
		for (int i = 0; i < rule.length();) {
			// Each rule is a length digit, that many digits of 1-based position, a code digit and,
			// for codes other than 1, a length digit followed by that many digits of parameter:
			// "122297" is position 2, code 2, parameter 97.
			length = rule.charAt(i) - '0';
			int position = Integer.parseInt(rule.substring(i + 1, i + 1 + length));
			i += 1 + length;
			int code = rule.charAt(i++) - '0';
			int param = 0;
			if (code != 1) {
				length = rule.charAt(i) - '0';
				param = Integer.parseInt(rule.substring(i + 1, i + 1 + length));
				i += 1 + length;
			}
			// put returns the earlier entry, so a repeated position fails the test instead of
			// quietly replacing the first rule.
			assertNull("position " + position + " repeats", rules.put(position, new int[] { code, param }));
		}

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < password.length(); i++) {
			String c = password.substring(i, i + 1);
			int[] r = rules.get(i + 1);
			if (r == null) {
				out.append(c);
				continue;
			}
			// indexOf gives -1 for a character outside the active table, so each ruled position
			// must hold a table character.
			int s = source.indexOf(c);
			int n = keys.size();
			// Code 2 steps back by the parameter, using floorMod so that negative values wrap;
			// code 3 steps forward modulo the list size. At index 1 with parameter 97 and 98 keys,
			// code 2 gives floorMod(-96, 98) = 2.
			String key = keys.get(r[0] == 2 ? Math.floorMod(s - r[1], n) : r[0] == 3 ? (s + r[1]) % n : s);
			int m = r[1] % 3;
			// Codes 4 and 5 rotate the 3-character key by the parameter mod 3: with m = 1, code 4
			// moves the last character to the front and code 5 moves the first to the end.
			out.append(r[0] == 4 ? key.substring(3 - m) + key.substring(0, 3 - m) : r[0] == 5 ? key.substring(m) + key.substring(0, m) : key);
		}
		return out.toString();
	}
}
