/*
 * Gson model for one JSON object with a company name, an asset class, a percentage and two integer
 * codes. Gson fills the private fields by the JSON keys named in each @SerializedName, and the
 * accessors only read and write those fields.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetAssetClassP {

    @SerializedName("Company")
    @Expose
    private String company;
    @SerializedName("AssetClass")
    @Expose
    private String assetClass;
    /**
     * The boxed Double and Integer types let a missing or null JSON value stay null. Code that
     * unboxes these getters must check for null first, or it throws NullPointerException.
     */
    @SerializedName("AssetPer")
    @Expose
    private Double assetPer;
    @SerializedName("SCHMCODE")
    @Expose
    private Integer sCHMCODE;
    @SerializedName("COCODE")
    @Expose
    private Integer cOCODE;

    /**
     * 
     * @return
     *     The company
     */
    public String getCompany() {
        return company;
    }

    /**
     * 
     * @param company
     *     The Company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * 
     * @return
     *     The assetClass
     */
    public String getAssetClass() {
        return assetClass;
    }

    /**
     * 
     * @param assetClass
     *     The AssetClass
     */
    public void setAssetClass(String assetClass) {
        this.assetClass = assetClass;
    }

    /**
     * 
     * @return
     *     The assetPer
     */
    public Double getAssetPer() {
        return assetPer;
    }

    /**
     * 
     * @param assetPer
     *     The AssetPer
     */
    public void setAssetPer(Double assetPer) {
        this.assetPer = assetPer;
    }

    /**
     * 
     * @return
     *     The sCHMCODE
     */
    public Integer getsCHMCODE() {
        return sCHMCODE;
    }

    /**
     * 
     * @param sCHMCODE
     *     The SCHMCODE
     */
    public void setsCHMCODE(Integer sCHMCODE) {
        this.sCHMCODE = sCHMCODE;
    }

    /**
     * 
     * @return
     *     The cOCODE
     */
    public Integer getcOCODE() {
        return cOCODE;
    }

    /**
     * 
     * @param cOCODE
     *     The COCODE
     */
    public void setcOCODE(Integer cOCODE) {
        this.cOCODE = cOCODE;
    }

}
