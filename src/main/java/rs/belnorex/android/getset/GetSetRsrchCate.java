/*
 * Gson fills the three fields by their JSON keys; a key absent from the reply leaves its field at
 * the initial value.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one research category (request 705). A top-level category has ParentCategory
 * "0" or " ".
 */
public class GetSetRsrchCate {

    @SerializedName("CategoryID")
    @Expose
    private int categoryID = 0;
    @SerializedName("CategoryName")
    @Expose
    private String categoryName = "";
    /**
     * A String rather than an int like categoryID, because a top-level entry may carry " " instead
     * of a number.
     */
    @SerializedName("ParentCategory")
    @Expose
    private String parentCategory = "";

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getParentCategory() {
        return parentCategory;
    }

    public void setParentCategory(String parentCategory) {
        this.parentCategory = parentCategory;
    }
}
