/*
 * Reports the component version, a fixed string constant that getVersion returns unchanged.
 */
package com.icbc.ms.base;

public class VersionManager {
	/**
	 * 当前组件的版本
	 **/
	private final static String COMPONENT_VERSION = "1.3";

	/**
	 * 当前组件的版本号
	 * 
	 * @return version
	 */
	public static String getVersion() {
		return COMPONENT_VERSION;
	}
}
