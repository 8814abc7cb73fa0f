package com.icbc.ms.base;

public class Utils {

	/**
	 * <校验参数，任一参数为null或空串时返回true>
	 * 
	 * @param data 待校验的参数
	 * @return true 存在非法参数，false 全部合法
	 */
	public static boolean verifyRule(String... data) {
		// With no arguments the loop never runs, and the result is false.
		for (String str : data) {
			if (str == null || str.equals("")) {
				return true;
			}
		}
		return false;
	}
}
