package rs.belnorex.android.getset;

/**
 * A top-level research category shown in the category spinner, with its id.
 */
public class GetSetRsrchCateNSub {

    private String category = "";
    private int categoryID = 0;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }
}
