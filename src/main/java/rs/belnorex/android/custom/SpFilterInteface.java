package rs.belnorex.android.custom;

/**
 * Callback of FilterDialog: the scanner screens get the chosen exchange, segment, filter (sector
 * or the like) and indicator codes.
 */
public interface SpFilterInteface {

    void onFilter(int exch, int segment, int filter, int indicator);

}
