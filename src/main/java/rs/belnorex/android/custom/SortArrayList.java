package rs.belnorex.android.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rs.belnorex.android.getset.GetSetSort;

/**
 * List of sort keys. The screens fill it with one GetSetSort per row (the row's index plus its
 * name or number), sort it, and then rebuild their rows in the order of the indexes.
 */
public class SortArrayList extends ArrayList<GetSetSort> {

    /**
     * key 0 sorts by name (ignoring case), key 1 by dValue. asc true sorts ascending, false
     * descending. The list is sorted in place and returned.
     */
    public SortArrayList sort(int key, boolean asc) {
        Comparator<GetSetSort> comparator;
        if (key == 0) {
            comparator = new Comparator<GetSetSort>() {
                @Override
                public int compare(GetSetSort o1, GetSetSort o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            };
        } else {
            comparator = new Comparator<GetSetSort>() {
                @Override
                public int compare(GetSetSort o1, GetSetSort o2) {
                    return Double.compare(o1.getdValue(), o2.getdValue());
                }
            };
        }
        if (!asc) {
            comparator = Collections.reverseOrder(comparator);
        }
        Collections.sort(this, comparator);
        return this;
    }
}
