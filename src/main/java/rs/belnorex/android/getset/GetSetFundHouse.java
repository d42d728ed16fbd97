/*
 * Gson model holding a single fund house name, read from the JSON key given in its
 * @SerializedName.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetFundHouse {

    /**
     * Gson matches the key exactly as written in this annotation. Changing this string, rather
     * than the field name, stops the value from being filled.
     */
    @SerializedName("FundHosue")
    @Expose
    private String fundHosue;

    /**
     * 
     * @return
     *     The fundHosue
     */
    public String getFundHosue() {
        return fundHosue;
    }

    /**
     * 
     * @param fundHosue
     *     The FundHosue
     */
    public void setFundHosue(String fundHosue) {
        this.fundHosue = fundHosue;
    }

}
