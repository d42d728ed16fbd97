/*
 * Declares an empty public class with no fields or methods.
 */
package rs.belnorex.android.search;

public class SectorDataP {
}
