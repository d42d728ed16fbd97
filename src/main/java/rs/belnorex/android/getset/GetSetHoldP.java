package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetHoldP {

    @SerializedName("Company")
    @Expose
    private String company;
    @SerializedName("Sector")
    @Expose
    private String sector;
    @SerializedName("SCHNAME")
    @Expose
    private String sCHNAME;
    /**
     * A missing or null AssetPer, SCHMCODE or COCODE leaves the primitive at 0.0 or 0. A missing
     * string key leaves that field null.
     */
    @SerializedName("AssetPer")
    @Expose
    private double assetPer;
    @SerializedName("SCHMCODE")
    @Expose
    private int sCHMCODE;
    @SerializedName("COCODE")
    @Expose
    private int cOCODE;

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
     *     The sector
     */
    public String getSector() {
        return sector;
    }

    /**
     * 
     * @param sector
     *     The Sector
     */
    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * 
     * @return
     *     The sCHNAME
     */
    public String getsCHNAME() {
        return sCHNAME;
    }

    /**
     * 
     * @param sCHNAME
     *     The SCHNAME
     */
    public void setsCHNAME(String sCHNAME) {
        this.sCHNAME = sCHNAME;
    }

    /**
     * 
     * @return
     *     The assetPer
     */
    public Double getAssetPer() {
        // Boxed from a primitive, so this never returns null.
        return assetPer;
    }

    /**
     * 
     * @param assetPer
     *     The AssetPer
     */
    public void setAssetPer(Double assetPer) {
        // The argument is unboxed into a primitive, so passing null throws NullPointerException.
        this.assetPer = assetPer;
    }

    /**
     * 
     * @return
     *     The sCHMCODE
     */
    public int getsCHMCODE() {
        return sCHMCODE;
    }

    /**
     * 
     * @param sCHMCODE
     *     The SCHMCODE
     */
    public void setsCHMCODE(int sCHMCODE) {
        this.sCHMCODE = sCHMCODE;
    }

    /**
     * 
     * @return
     *     The cOCODE
     */
    public int getcOCODE() {
        return cOCODE;
    }

    /**
     * 
     * @param cOCODE
     *     The COCODE
     */
    public void setcOCODE(int cOCODE) {
        this.cOCODE = cOCODE;
    }

}
