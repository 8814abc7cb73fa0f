/*
 * Declares a main entry point whose body is empty, so running it does nothing.
 */
package com.icbc.ms;

public class utils {

	public static void main(String[] args) {
	}

}
