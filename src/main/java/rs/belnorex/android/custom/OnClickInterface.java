/*
 * Callback for a column click, carrying its position and an order flag.
 */
package rs.belnorex.android.custom;

public interface OnClickInterface {

    void onColClick(int position, boolean order);

}
