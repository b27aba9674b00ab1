/*
 * Prints messages to standard output only while enableDebug is true.
 */
package com.xm.ddz.utils;

public class Debug
{
	private static boolean enableDebug = false;

	private Debug()
	{
	}

	public static void show(String msg)
	{
		if (enableDebug)
		{
			System.out.println(msg);
		}
	}
}
