/*
 * Holds one list row with an id, key, star flag, symbol, opening price, last price, percentage
 * change and figures named higLow and oi, as a plain mutable bean with no logic. Some fields are
 * declared between the accessors; that order has no effect on behavior.
 */
package rs.belnorex.android.getset;

public class GetSetOpenVsHighLow {
    private long secID = 0;
    private String key = "";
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

    public String getTradedToday() {
        return tradedToday;
    }

    public void setTradedToday(String tradedToday) {
        this.tradedToday = tradedToday;
    }

    /**
     * tradedToday has no access modifier, so other classes in this package can read and write it
     * directly without the accessors.
     */
    String tradedToday;
    private double per_change;

    public double getPer_change() {
        return per_change;
    }

    public void setPer_change(double per_change) {
        this.per_change = per_change;
    }

    public String getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    private String openPrice;
    /**
     * openPrice, ltp and oi are text while per_change is a double. The accessors for ltp and oi
     * use upper-case names: getLTP, setLTP, getOI and setOI.
     */
    private String  ltp;

    public String getLTP() {
        return ltp;
    }

    public void setLTP(String LTP) {
        this.ltp = LTP;
    }

    public String getsSymbol() {
        return sSymbol;
    }

    public void setsSymbol(String sSymbol) {
        this.sSymbol = sSymbol;
    }

    private String sSymbol;
    private String higLow;


    public String getHigLow() {
        return higLow;
    }

    public void setHigLow(String higLow) {
        this.higLow = higLow;
    }
    private String oi;

    public String getOI() {
        return oi;
    }

    public void setOI(String OI) {
        this.oi = OI;
    }




}
