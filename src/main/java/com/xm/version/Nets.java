/*
 * A byte buffer paired with its used length; the default buffer holds MAX_LENGTH (5120) bytes.
 */
package com.xm.version;

public class Nets {
	public static final int MAX_LENGTH = 5120*1;
	public byte data[];
	public int length;

	public Nets() {
		data = new byte[MAX_LENGTH];
		length = 0;
	}
}
