/*
 * Holds two private strings, both starting empty, with no accessors.
 */
package com.selleno.model;

public class EmptyPair {
	private String first = "";
	private String second = "";

	@Override
	public String toString() {
		return super.toString();
	}
}
