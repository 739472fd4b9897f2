/*
 * Mutable string key and value pair; both fields stay null until set, and toString keeps Object's
 * default.
 */
package com.selleno.model;

public class KeyValue {
	private String key;
	private String value;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
