/*
 * Hands out values from one shared, shuffled list: initValues replaces the list, each
 * getRandomValue removes one entry, and cleanMemory empties the list and drops it.
 */
package com.icbc.ms.rsa;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * 随机取值：打乱一组值后逐一取出，每个值只取一次
 */
public class RandomValue {
	private static Vector<String> m_values = null;

	public static void initValues(String[] values) {
		m_values = new Vector<String>(Arrays.asList(values));
		Collections.shuffle(m_values, new SecureRandom());
	}

	public static String getRandomValue() {
		// Throws once every value has been taken, because the index becomes -1, and also before
		// initValues, while the list is still null.
		return m_values.remove(m_values.size() - 1);
	}

	public static void cleanMemory() {
		if (m_values != null) {
			m_values.clear();
			m_values = null;
		}
	}
}
