/*
 * Gson model for one news item: symbol, heading, captions, date, time, article text and section
 * name, each bound to an upper-case JSON key through @SerializedName. It implements Serializable
 * and every field is a String, so default Java serialization covers the whole object. That lets it
 * be stored in an android Bundle or Intent extra.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or changing
 * members changes that value, and copies serialized earlier then fail to read back.
 */
public class GetSetCorpNewsGson implements Serializable {

    @SerializedName("SYMBOL")
    @Expose
    private String sYMBOL;
    @SerializedName("HEADING")
    @Expose
    private String hEADING;
    @SerializedName("CAPTIONS")
    @Expose
    private String cAPTIONS;
    @SerializedName("DATE")
    @Expose
    private String dATE;
    @SerializedName("TIME")
    @Expose
    private String tIME;
    /**
     * ARTTEXT holds the whole article body as one String; no length limit or formatting is applied
     * here.
     */
    @SerializedName("ARTTEXT")
    @Expose
    private String aRTTEXT;

    /**
     * 
     * @return
     *     The SECTIONNAME
     */
    public String getSECTIONNAME() {
        return sECTIONNAME;
    }

    /**
     * 
     * @param sECTIONNAME
     *     The SECTION_NAME
     */
    public void setSECTIONNAME(String sECTIONNAME) {
        this.sECTIONNAME = sECTIONNAME;
    }

    /**
     * The JSON key contains an underscore ("SECTION_NAME") that the field and accessors drop, so
     * this annotation is the only link between them.
     */
    @SerializedName("SECTION_NAME")
    @Expose
    private String sECTIONNAME;

    /**
     * 
     * @return
     *     The dATE
     */
    public String getDATE() {
        return dATE;
    }

    /**
     * 
     * @param dATE
     *     The DATE
     */
    public void setDATE(String dATE) {
        this.dATE = dATE;
    }

    /**
     * 
     * @return
     *     The tIME
     */
    public String getTIME() {
        return tIME;
    }

    /**
     * 
     * @param tIME
     *     The TIME
     */
    public void setTIME(String tIME) {
        this.tIME = tIME;
    }

    /**
     * 
     * @return
     *     The hEADING
     */
    public String getHEADING() {
        return hEADING;
    }

    /**
     * 
     * @param hEADING
     *     The HEADING
     */
    public void setHEADING(String hEADING) {
        this.hEADING = hEADING;
    }

    /**
     * 
     * @return
     *     The cAPTIONS
     */
    public String getCAPTIONS() {
        return cAPTIONS;
    }

    /**
     * 
     * @param cAPTIONS
     *     The CAPTIONS
     */
    public void setCAPTIONS(String cAPTIONS) {
        this.cAPTIONS = cAPTIONS;
    }

    /**
     * 
     * @return
     *     The aRTTEXT
     */
    public String getARTTEXT() {
        return aRTTEXT;
    }

    /**
     * 
     * @param aRTTEXT
     *     The ARTTEXT
     */
    public void setARTTEXT(String aRTTEXT) {
        this.aRTTEXT = aRTTEXT;
    }

    public String getSYMBOL() {
        return sYMBOL;
    }

    public void setSYMBOL(String sYMBOL) {
        this.sYMBOL = sYMBOL;
    }
}
