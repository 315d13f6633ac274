/*
 * Mutable name and value pair; both fields start null.
 */
package com.nornetia.gameplus.storage;

public final class StringPair {
	public String name;

	public String value;
}
