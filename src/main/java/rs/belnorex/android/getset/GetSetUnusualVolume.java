/*
 * Holds one row of volume data in typed fields: strings, an int, longs, doubles and a boolean, all
 * read and written through plain accessors. The field key starts empty, but symbol, time and flag
 * have no initializer and so start as null; callers must set them or null-check before use. The
 * numeric fields start at zero and star at false.
 */
package rs.belnorex.android.getset;

public class GetSetUnusualVolume {

    private String symbol;
    private String time;
    /**
     * The identifier appears twice with different types: scripId is an int while secID is a long,
     * and neither is set from the other.
     */
    private int scripId;
    private long volume_Traded;
    private long avgDvol;
    private String flag;
    private double avg_Trade_Price;
    private double hlPrice;
    private double ltp;
    /**
     * The per_above value is stored as given; it is not computed from volume_Traded and avgDvol.
     */
    private double per_above;
    /**
     * The percChng field has package-private access, so other classes in this package can read or
     * change it directly without going through the setter.
     */
    double percChng = 0;
    private String key = "";
    private long secID = 0;
    private boolean star = false;

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public double getPercChng() {
        return percChng;
    }

    public void setPercChng(double percChng) {
        this.percChng = percChng;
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

    public double getPer_above() {
        return per_above;
    }

    public void setPer_above(double per_above) {
        this.per_above = per_above;
    }

    public long getAvgDvol() {
        return avgDvol;
    }

    public void setAvgDvol(long avgDvol) {
        this.avgDvol = avgDvol;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public double getAvg_Trade_Price() {
        return avg_Trade_Price;
    }

    public void setAvg_Trade_Price(double avg_Trade_Price) {
        this.avg_Trade_Price = avg_Trade_Price;
    }

    public double getHlPrice() {
        return hlPrice;
    }

    public void setHlPrice(double hlPrice) {
        this.hlPrice = hlPrice;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public int getScripId() {
        return scripId;
    }

    public void setScripId(int scripId) {
        this.scripId = scripId;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getVolume_Traded() {
        return volume_Traded;
    }

    public void setVolume_Traded(long volume_Traded) {
        this.volume_Traded = volume_Traded;
    }
}
