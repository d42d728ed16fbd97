/*
 * Declares an empty class with no fields or methods.
 */
package rs.belnorex.android.screen;

public class SnapQuotes {
}
