/*
 * Holds one security row with its id, lookup key, labels, numeric figures named ltp, OI and
 * perChange, and a star flag, as a plain mutable bean with no logic.
 */
package rs.belnorex.android.getset;

public class GetSetLongShort {
    private long secID;
    private String key = "";
    /**
     * buildType, exch and symbol have no initializer and stay null until set, unlike key, which
     * starts as "".
     */
    private String buildType;
    private String exch;
    private String symbol;
    private double ltp = 0;
    private double OI = 0;
    private double perChange = 0;
    /**
     * star starts false and the numeric fields start at 0, so a row that was never filled reads as
     * unstarred with zero figures.
     */
    private boolean star = false;

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public long getSecID() {
        return secID;
    }

    public void setSecID(long secID) {
        this.secID = secID;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public double getOI() {
        return OI;
    }

    public void setOI(double OI) {
        this.OI = OI;
    }

    public double getPerChange() {
        return perChange;
    }

    public void setPerChange(double perChange) {
        this.perChange = perChange;
    }

}
