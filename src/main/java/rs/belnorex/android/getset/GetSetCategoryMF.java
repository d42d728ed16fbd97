/*
 * Gson model wrapping a single CATEGORY string from a JSON response. It is read and written only
 * through getCATEGORY and setCATEGORY.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetCategoryMF {

    /**
     * The JSON key must be exactly "CATEGORY". If the key is absent, the field stays null.
     */
    @SerializedName("CATEGORY")
    @Expose
    private String cATEGORY;

    /**
     * 
     * @return
     *     The cATEGORY
     */
    public String getCATEGORY() {
        return cATEGORY;
    }

    /**
     * 
     * @param cATEGORY
     *     The CATEGORY
     */
    public void setCATEGORY(String cATEGORY) {
        this.cATEGORY = cATEGORY;
    }

}
