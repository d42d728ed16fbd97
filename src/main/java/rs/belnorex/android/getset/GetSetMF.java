/*
 * Maps one JSON record through Gson. Each field's @SerializedName gives the exact JSON key, so a
 * Java field can be renamed freely, but changing an annotation string breaks parsing of that key.
 * @Expose only has an effect when Gson is built to exclude unexposed fields. Implementing
 * Serializable lets instances pass through Java serialization, for example as an Android Intent
 * extra.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSetMF implements Serializable {
    @SerializedName("AsOnDate")
    @Expose
    private String asOnDate;
    @SerializedName("SchmName")
    @Expose
    private String schmName;
    /**
     * Gson binds by field, not by accessor, so the JSON key MFCode fills mFCode even though the
     * accessors are getMFCode and setMFCode. A missing key leaves 0, and a missing Year also
     * leaves 0.
     */
    @SerializedName("MFCode")
    @Expose
    private int mFCode;
    @SerializedName("PerReturn")
    @Expose
    private double perReturn;
    @SerializedName("Category")
    @Expose
    private String category;
    @SerializedName("Subcategory")
    @Expose
    private String subcategory;
    @SerializedName("Year")
    @Expose
    private int year;

    public String getAsOnDate() {
        return asOnDate;
    }

    public void setAsOnDate(String asOnDate) {
        this.asOnDate = asOnDate;
    }

    public String getSchmName() {
        return schmName;
    }

    public void setSchmName(String schmName) {
        this.schmName = schmName;
    }

    public int getMFCode() {
        return mFCode;
    }

    public void setMFCode(int mFCode) {
        this.mFCode = mFCode;
    }

    public double getPerReturn() {
        return perReturn;
    }

    public void setPerReturn(double perReturn) {
        this.perReturn = perReturn;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
