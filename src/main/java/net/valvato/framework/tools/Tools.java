/*
 * String helper that is true for a null or zero-length string.
 */
package net.valvato.framework.tools;

public class Tools {
	public static boolean stringIsNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
