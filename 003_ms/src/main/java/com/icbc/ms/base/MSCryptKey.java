/*
 * Holds one key record: an int type, two model strings and a key string. Values come from the
 * four-argument constructor or the setters and are read back through the getters. Nothing here
 * checks or derives them.
 */
package com.icbc.ms.base;

public class MSCryptKey {
	
	private int cryptType;
	private String cryptModel1;
	private String cryptModel2;
	private String cryptKey;
	
	public MSCryptKey() {
	}

	/**
	 * Arguments come in a different order from the fields: the two model strings, then the key,
	 * with the type last.
	 */
	public MSCryptKey(String model1, String model2, String key, int type) {
		this.cryptType = type;
		this.cryptModel1 = model1;
		this.cryptModel2 = model2;
		this.cryptKey = key;
	}

	public int getCryptType() {
		return cryptType;
	}

	public void setCryptType(int cryptType) {
		this.cryptType = cryptType;
	}

	public String getCryptModel1() {
		return cryptModel1;
	}

	public void setCryptModel1(String cryptModel1) {
		this.cryptModel1 = cryptModel1;
	}

	public String getCryptModel2() {
		return cryptModel2;
	}

	public void setCryptModel2(String cryptModel2) {
		this.cryptModel2 = cryptModel2;
	}

	public String getCryptKey() {
		return cryptKey;
	}

	public void setCryptKey(String cryptKey) {
		this.cryptKey = cryptKey;
	}

}
