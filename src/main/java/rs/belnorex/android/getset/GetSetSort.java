package rs.belnorex.android.getset;

/**
 * One sort key for SortArrayList: the row index in the screen's list, with either a name
 * (sort key 0) or a number (sort key 1) to order it by.
 */
public class GetSetSort {

    private String name = "";
    private double dValue = 0;
    private int index = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getdValue() {
        return dValue;
    }

    public void setdValue(double dValue) {
        this.dValue = dValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
