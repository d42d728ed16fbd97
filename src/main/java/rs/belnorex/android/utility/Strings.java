/*
 * Returns true for a null reference or a zero-length string; whitespace-only strings count as
 * non-empty.
 */
package rs.belnorex.android.utility;

public class Strings {
	public static boolean isNullOrEmpty(String s){
		return (s == null || s.isEmpty());
	}
}
