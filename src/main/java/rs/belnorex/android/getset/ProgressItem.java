/*
 * Public mutable pair of a color int and percentage float, unvalidated.
 */
package rs.belnorex.android.getset;

public class ProgressItem {

  public int color;
  public float progressItemPercentage;
}
