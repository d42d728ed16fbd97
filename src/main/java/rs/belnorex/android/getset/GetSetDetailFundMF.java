/*
 * Gson model for one fund's detail record: scheme name, type, plan, class, AUM, NAV with its date,
 * fund house, minimum investment, scheme code and ISIN. Each field is bound to a JSON key through
 * @SerializedName. It is Serializable, and all fields are Strings or boxed numbers, so default
 * serialization covers the whole object.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Any change to the
 * members breaks reading of earlier serialized copies.
 */
public class GetSetDetailFundMF implements Serializable {

    @SerializedName("SchemeName")
    @Expose
    private String schemeName;
    @SerializedName("SchemeType")
    @Expose
    private String schemeType;
    @SerializedName("Plan")
    @Expose
    private String plan;
    /**
     * The JSON key "Class" cannot be a Java field name because class is a reserved word, so the
     * field is _class. The accessors are getClass_ and setClass_ because a getClass() accessor
     * would clash with the final Object.getClass.
     */
    @SerializedName("Class")
    @Expose
    private String _class;
    /**
     * The numbers are boxed, so a missing or null JSON value stays null. Unboxing getAUM, getNAV,
     * getMININV or getSchmCode without a null check throws NullPointerException.
     */
    @SerializedName("AUM")
    @Expose
    private Double aUM;
    /**
     * NAVDATE is kept as the raw text from the response; no date parsing happens here.
     */
    @SerializedName("NAVDATE")
    @Expose
    private String nAVDATE;
    @SerializedName("NAV")
    @Expose
    private Double nAV;
    @SerializedName("FundHouse")
    @Expose
    private String fundHouse;
    @SerializedName("MININV")
    @Expose
    private Integer mININV;
    @SerializedName("SchmCode")
    @Expose
    private Integer schmCode;
    @SerializedName("ISIN")
    @Expose
    private String iSIN;

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getClass_() {
        return _class;
    }

    public void setClass_(String _class) {
        this._class = _class;
    }

    public Double getAUM() {
        return aUM;
    }

    public void setAUM(Double aUM) {
        this.aUM = aUM;
    }

    public String getISIN() {
        return iSIN;
    }

    public void setISIN(String iSIN) {
        this.iSIN = iSIN;
    }

    public String getNAVDATE() {
        return nAVDATE;
    }

    public void setNAVDATE(String nAVDATE) {
        this.nAVDATE = nAVDATE;
    }

    public Double getNAV() {
        return nAV;
    }

    public void setNAV(Double nAV) {
        this.nAV = nAV;
    }

    public Integer getMININV() {
        return mININV;
    }

    public void setMININV(Integer mININV) {
        this.mININV = mININV;
    }

    public String getFundHouse() {
        return fundHouse;
    }

    public void setFundHouse(String fundHouse) {
        this.fundHouse = fundHouse;
    }

    public Integer getSchmCode() {
        return schmCode;
    }

    public void setSchmCode(Integer schmCode) {
        this.schmCode = schmCode;
    }
}
