/*
 * Integer-to-boolean helper: 0 is false, and any other value, negatives included, is true.
 */
package net.zalvetix.ltf.db.common;

public class DbUtils {

	public static boolean IntToBool(int value) {
		return value != 0;
	}
}
