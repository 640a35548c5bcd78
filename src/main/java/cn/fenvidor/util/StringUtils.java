/*
 * Null-or-empty string check; a whitespace-only string counts as non-empty.
 */
package cn.fenvidor.util;

public class StringUtils {

	public static boolean isEmpty(String str) {

		return str == null || "".equals(str);
	}
}
