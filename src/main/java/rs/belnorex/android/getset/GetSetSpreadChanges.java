/*
 * Holds one row of spread change data. It keeps a scrip id, a lookup key, a symbol name, spot and
 * future LTP strings, a numeric change, a text percentage change, the current spread in two forms,
 * and a star flag. It is a plain bean, and no method formats, parses or compares values.
 */
package rs.belnorex.android.getset;

public class GetSetSpreadChanges {
    private double change = 0;
    /**
     * curSpread keeps the spread as text and iCurSpread keeps it as a double; nothing links them,
     * so a caller updating one must set the other too.
     */
    private String curSpread = "0.00";
    private double iCurSpread = 0;

    /**
     * perChange is text while change is a double, so the percentage is stored already formatted.
     */
    private String perChange = "0.00";

    private long scripId = 0;

    /**
     * symbolName starts as "0.00", the same text as the price fields, so an unset name reads as
     * that string rather than "".
     */
    private String symbolName = "0.00";
    private String key = "";

    /**
     * star starts false and changes only through setStar.
     */
    private boolean star = false;

    private String spotLTP = "0.00";
    private String futLTP = "0.00";

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public String getCurSpread() {
        return curSpread;
    }

    public void setCurSpread(String curSpread) {
        this.curSpread = curSpread;
    }

    public double getiCurSpread() {
        return iCurSpread;
    }

    public void setiCurSpread(double iCurSpread) {
        this.iCurSpread = iCurSpread;
    }

    public String getPerChange() {
        return perChange;
    }

    public void setPerChange(String perChange) {
        this.perChange = perChange;
    }

    public long getScripId() {
        return scripId;
    }

    public void setScripId(long scripId) {
        this.scripId = scripId;
    }

    public String getSpotLTP() {
        return spotLTP;
    }

    public void setSpotLTP(String spotLTP) {
        this.spotLTP = spotLTP;
    }

    public String getFutLTP() {
        return futLTP;
    }

    public void setFutLTP(String futLTP) {
        this.futLTP = futLTP;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }
}
