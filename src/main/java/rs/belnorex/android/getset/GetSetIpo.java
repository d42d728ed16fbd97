/*
 * Maps one JSON object to a Java object through Gson. Each @SerializedName gives the exact JSON
 * key, so a field can be renamed without changing the key, but the key text must match the data.
 * Gson fills the private fields by reflection, so the setters are not called during parsing. A key
 * missing from the JSON leaves its field at 0, 0.0 or null, which a getter cannot tell apart from
 * a real zero. Dates and other text stay as strings with no parsing here.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetIpo {

	@SerializedName("CO_CODE")
    @Expose
    private int cOCODE;
    @SerializedName("SC_CODE")
    @Expose
    private int sCCODE;
    @SerializedName("LNAME")
    @Expose
    private String lNAME;
    @SerializedName("ISSUETYPE")
    @Expose
    private String iSSUETYPE;
    @SerializedName("ISSUESIZE")
    @Expose
    private double iSSUESIZE;
    /**
     * OPENDATE, CLOSDATE and LISTDATE are plain strings. No date format is checked, so whatever
     * text the JSON holds is kept.
     */
    @SerializedName("OPENDATE")
    @Expose
    private String oPENDATE;
    @SerializedName("CLOSDATE")
    @Expose
    private String cLOSDATE;
    /**
     * ISSUEPRICE1 and ISSUEPRICE2 are ints while LISTPRICE is a double. A JSON value like 120.5
     * fits LISTPRICE but makes Gson fail with a JsonSyntaxException on either int field, while a
     * whole number such as 120 parses into all three.
     */
    @SerializedName("ISSUEPRICE1")
    @Expose
    private int iSSUEPRICE1;
    @SerializedName("ISSUEPRICE2")
    @Expose
    private int iSSUEPRICE2;
    @SerializedName("LISTPRICE")
    @Expose
    private double lISTPRICE;
    @SerializedName("ADDRESS")
    @Expose
    private String aDDRESS;
    @SerializedName("E_MAIL")
    @Expose
    private String eMAIL;
    @SerializedName("WEB")
    @Expose
    private String wEB;
    /**
     * Because this is declared as Object, Gson picks the Java type from the JSON: an object
     * becomes a Map, an array a List, a number a Double (5 becomes 5.0) and a string a String.
     * Callers must check the type before casting.
     */
    @SerializedName("OBJDETAIL")
    @Expose
    private Object oBJDETAIL;
    @SerializedName("MIN_APPLN")
    @Expose
    private int mINAPPLN;
    @SerializedName("MULTIPLES")
    @Expose
    private int mULTIPLES;
    @SerializedName("TOT_EQTY")
    @Expose
    private double tOTEQTY;
    @SerializedName("HIGHLIGHTS")
    @Expose
    private String hIGHLIGHTS;
    @SerializedName("LMGR")
    @Expose
    private String lMGR;
    @SerializedName("PROMO")
    @Expose
    private String pROMO;
    @SerializedName("EXCHG")
    @Expose
    private String eXCHG;
    @SerializedName("REG_NAME")
    @Expose
    private String rEGNAME;
    @SerializedName("REG_ADD")
    @Expose
    private String rEGADD;
    @SerializedName("LISTDATE")
    @Expose
    private String lISTDATE;
    @SerializedName("PRJCT")
    @Expose
    private String pRJCT;
    /**
     * The key here is "SecID" in mixed case, unlike the upper-case keys above. Gson matches keys
     * exactly, so "SECID" in the data would leave secID at 0.
     */
    @SerializedName("SecID")
    @Expose
    private int secID;
    @SerializedName("FV")
    @Expose
    private int fV;
    @SerializedName("ISIN")
    @Expose
    private String iSIN;
    @SerializedName("CLOSE")
    @Expose
    private double cLOSE;
    @SerializedName("PERCHANGE")
    @Expose
    private double pERCHANGE;

    /**
     * Getter names drop the underscores of the JSON keys, so CO_CODE is read through getCOCODE.
     * Renaming a getter does not change what Gson reads.
     */
    public int getCOCODE() {
        return cOCODE;
    }

    public void setCOCODE(int cOCODE) {
        this.cOCODE = cOCODE;
    }

    public int getSCCODE() {
        return sCCODE;
    }

    public void setSCCODE(int sCCODE) {
        this.sCCODE = sCCODE;
    }

    public String getLNAME() {
        return lNAME;
    }

    public void setLNAME(String lNAME) {
        this.lNAME = lNAME;
    }

    public String getISSUETYPE() {
        return iSSUETYPE;
    }

    public void setISSUETYPE(String iSSUETYPE) {
        this.iSSUETYPE = iSSUETYPE;
    }

    public double getISSUESIZE() {
        return iSSUESIZE;
    }

    public void setISSUESIZE(double iSSUESIZE) {
        this.iSSUESIZE = iSSUESIZE;
    }

    public String getOPENDATE() {
        return oPENDATE;
    }

    public void setOPENDATE(String oPENDATE) {
        this.oPENDATE = oPENDATE;
    }

    public String getCLOSDATE() {
        return cLOSDATE;
    }

    public void setCLOSDATE(String cLOSDATE) {
        this.cLOSDATE = cLOSDATE;
    }

    public int getISSUEPRICE1() {
        return iSSUEPRICE1;
    }

    public void setISSUEPRICE1(int iSSUEPRICE1) {
        this.iSSUEPRICE1 = iSSUEPRICE1;
    }

    public int getISSUEPRICE2() {
        return iSSUEPRICE2;
    }

    public void setISSUEPRICE2(int iSSUEPRICE2) {
        this.iSSUEPRICE2 = iSSUEPRICE2;
    }

    public double getLISTPRICE() {
        return lISTPRICE;
    }

    public void setLISTPRICE(double lISTPRICE) {
        this.lISTPRICE = lISTPRICE;
    }

    public String getADDRESS() {
        return aDDRESS;
    }

    public void setADDRESS(String aDDRESS) {
        this.aDDRESS = aDDRESS;
    }

    public String getEMAIL() {
        return eMAIL;
    }

    public void setEMAIL(String eMAIL) {
        this.eMAIL = eMAIL;
    }

    public String getWEB() {
        return wEB;
    }

    public void setWEB(String wEB) {
        this.wEB = wEB;
    }

    /**
     * Returns whatever Gson built for OBJDETAIL, or null if the key was absent or null.
     */
    public Object getOBJDETAIL() {
        return oBJDETAIL;
    }

    public void setOBJDETAIL(Object oBJDETAIL) {
        this.oBJDETAIL = oBJDETAIL;
    }

    public int getMINAPPLN() {
        return mINAPPLN;
    }

    public void setMINAPPLN(int mINAPPLN) {
        this.mINAPPLN = mINAPPLN;
    }

    public int getMULTIPLES() {
        return mULTIPLES;
    }

    public void setMULTIPLES(int mULTIPLES) {
        this.mULTIPLES = mULTIPLES;
    }

    public double getTOTEQTY() {
        return tOTEQTY;
    }

    public void setTOTEQTY(double tOTEQTY) {
        this.tOTEQTY = tOTEQTY;
    }

    public String getHIGHLIGHTS() {
        return hIGHLIGHTS;
    }

    public void setHIGHLIGHTS(String hIGHLIGHTS) {
        this.hIGHLIGHTS = hIGHLIGHTS;
    }

    public String getLMGR() {
        return lMGR;
    }

    public void setLMGR(String lMGR) {
        this.lMGR = lMGR;
    }

    public String getPROMO() {
        return pROMO;
    }

    public void setPROMO(String pROMO) {
        this.pROMO = pROMO;
    }

    public String getEXCHG() {
        return eXCHG;
    }

    public void setEXCHG(String eXCHG) {
        this.eXCHG = eXCHG;
    }

    public String getREGNAME() {
        return rEGNAME;
    }

    public void setREGNAME(String rEGNAME) {
        this.rEGNAME = rEGNAME;
    }

    public String getREGADD() {
        return rEGADD;
    }

    public void setREGADD(String rEGADD) {
        this.rEGADD = rEGADD;
    }

    public String getLISTDATE() {
        return lISTDATE;
    }

    public void setLISTDATE(String lISTDATE) {
        this.lISTDATE = lISTDATE;
    }

    public String getPRJCT() {
        return pRJCT;
    }

    public void setPRJCT(String pRJCT) {
        this.pRJCT = pRJCT;
    }

    public int getSecID() {
        return secID;
    }

    public void setSecID(int secID) {
        this.secID = secID;
    }

    public int getFV() {
        return fV;
    }

    public void setFV(int fV) {
        this.fV = fV;
    }

    public String getISIN() {
        return iSIN;
    }

    public void setISIN(String iSIN) {
        this.iSIN = iSIN;
    }

    /**
     * CLOSE and PERCHANGE stay at 0.0 when their keys are missing, so 0.0 here may mean no value
     * was sent.
     */
    public double getCLOSE() {
        return cLOSE;
    }

    public void setCLOSE(double cLOSE) {
        this.cLOSE = cLOSE;
    }

    public double getPERCHANGE() {
        return pERCHANGE;
    }

    public void setPERCHANGE(double pERCHANGE) {
        this.pERCHANGE = pERCHANGE;
    }
}
