/*
 * Immutable pair of an issued random code and its creation time in milliseconds, used to judge
 * expiry.
 */
package com.icbc.ms.component;

public class RandomItem {
	private final String randomStr;
	private final long timeStamp;
	
	public RandomItem(String randomStr, long timeStamp)
	{
		this.randomStr = randomStr;
		this.timeStamp = timeStamp;
	}

	public String getRandomStr() {
		return randomStr;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}
