package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetSectorP {

    /**
     * Setter and Getter methods of SectorP Getter/Setter
     */
    @SerializedName("Company")
    @Expose
    private String company;
    @SerializedName("Sector")
    @Expose
    private String sector;
    /**
     * assetPer stays 0.0 when the key is missing or null, so an absent value and a real zero look
     * the same.
     */
    @SerializedName("AssetPer")
    @Expose
    private double assetPer;
    /**
     * The codes are ints. A missing or null key leaves them at 0, and a fractional or out-of-range
     * number makes Gson fail the parse.
     */
    @SerializedName("SCHMCODE")
    @Expose
    private int sCHMCODE;
    @SerializedName("COCODE")
    @Expose
    private int cOCODE;

    /**
     * @return The company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company The Company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return The sector
     */
    public String getSector() {
        return sector;
    }

    /**
     * @param sector The Sector
     */
    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * @return The assetPer
     */
    public double getAssetPer() {
        return assetPer;
    }

    /**
     * @param assetPer The AssetPer
     */
    public void setAssetPer(double assetPer) {
        this.assetPer = assetPer;
    }

    /**
     * @return The sCHMCODE
     */
    public int getsCHMCODE() {
        return sCHMCODE;
    }

    /**
     * @param sCHMCODE The SCHMCODE
     */
    public void setsCHMCODE(int sCHMCODE) {
        this.sCHMCODE = sCHMCODE;
    }

    /**
     * @return The cOCODE
     */
    public int getcOCODE() {
        return cOCODE;
    }

    /**
     * @param cOCODE The COCODE
     */
    public void setcOCODE(int cOCODE) {
        this.cOCODE = cOCODE;
    }

}
