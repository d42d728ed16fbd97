/*
 * Holds one row of realised portfolio data as plain text fields, each read and written through its
 * own getter and setter with no checks or conversion. Every field starts as an empty string, so a
 * getter returns "" rather than null until its setter is called, unless null is passed in. Dates,
 * quantities and money amounts all stay strings, so any sorting or arithmetic must parse them
 * first.
 */
package rs.belnorex.android.getset;

/**This is the Getter Setter class used to store values for Realised Portfolio and used it to set the values in Realised Portfolio
 * list as want to show and use manually as per requirement
 */
public class GetSetRealisedPort {
    /**
     * All sixteen fields share one declaration and default to "", so a row that is only partly
     * filled still shows blanks rather than null.
     */
    private String secId = "", securityNm = "", sl = "", purchaseDate = "", gainDate = "", soldQty = "", costBase = "",
            saleValue = "", gain = "", gainTerm = "", gainTermId = "", periodInDays = "", buyDtm = "", sellDtm = "", buyPrice = "", sellPrice = "";

    /**
     * Declared on its own but follows the same rule: it defaults to "" and is replaced only
     * through setScripcode.
     */
    private String scripcode = "";

    public String getScripcode() {
        return scripcode;
    }

    public void setScripcode(String scripcode) {
        this.scripcode = scripcode;
    }

    public String getSecId() {
        return secId;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }

    public String getSecurityNm() {
        return securityNm;
    }

    public void setSecurityNm(String securityNm) {
        this.securityNm = securityNm;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getGainDate() {
        return gainDate;
    }

    public void setGainDate(String gainDate) {
        this.gainDate = gainDate;
    }

    /**
     * Kept as text, so a caller that adds up quantities must parse it, and Integer.parseInt or
     * Double.parseDouble throws NumberFormatException on the default empty string.
     */
    public String getSoldQty() {
        return soldQty;
    }

    public void setSoldQty(String soldQty) {
        this.soldQty = soldQty;
    }

    public String getCostBase() {
        return costBase;
    }

    public void setCostBase(String costBase) {
        this.costBase = costBase;
    }

    public String getSaleValue() {
        return saleValue;
    }

    public void setSaleValue(String saleValue) {
        this.saleValue = saleValue;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getGainTerm() {
        return gainTerm;
    }

    public void setGainTerm(String gainTerm) {
        this.gainTerm = gainTerm;
    }

    public String getGainTermId() {
        return gainTermId;
    }

    public void setGainTermId(String gainTermId) {
        this.gainTermId = gainTermId;
    }

    /**
     * The day count is a string too; nothing here derives it from purchaseDate or gainDate, so it
     * matches them only if the caller sets it that way.
     */
    public String getPeriodInDays() {
        return periodInDays;
    }

    public void setPeriodInDays(String periodInDays) {
        this.periodInDays = periodInDays;
    }

    public String getBuyDtm() {
        return buyDtm;
    }

    public void setBuyDtm(String buyDtm) {
        this.buyDtm = buyDtm;
    }

    public String getSellDtm() {
        return sellDtm;
    }

    public void setSellDtm(String sellDtm) {
        this.sellDtm = sellDtm;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
