package rs.belnorex.android.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Number of card columns for the grids (market cards, recommendation cards, portfolio): one
 * column per 180dp of screen width, so a phone gets 2 and a tablet 3 or more.
 */
public class Columns {

    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 180);
    }
}
