/*
 * Holds one record of prices, volume and markers as mutable fields with direct getters and
 * setters. Nothing here derives percChng or any other value from the rest.
 */
package rs.belnorex.android.getset;

public class GetSetPotentialVolume {
    /**
     * key starts as "", but perAbvAgvVol5, avgVol5, flag, symbol and time have no initializer and
     * so start null. The numeric fields start at 0 and star starts at false.
     */
    private String key = "";


    private double percChng = 0;
    private String perAbvAgvVol5;
    private String avgVol5;
    private String flag;
    private double avg_Trade_Price;
    private double hlPrice;
    private double ltp;
    /**
     * scripId is a long here, while GetSetOrderbook keeps its scripId as a String. Matching
     * records across the two needs a conversion such as Long.parseLong, which throws on that
     * class's empty default.
     */
    private long scripId;
    private String symbol;
    private String time;
    private long volume_Traded;

    private boolean star = false;

    /**
     * The boolean getter uses the is prefix, so the accessor pair is isStar and setStar.
     */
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPerAbvAgvVol5() {
        return perAbvAgvVol5;
    }

    public void setPerAbvAgvVol5(String perAbvAgvVol5) {
        this.perAbvAgvVol5 = perAbvAgvVol5;
    }

    public String getAvgVol5() {
        return avgVol5;
    }

    public void setAvgVol5(String avgVol5) {
        this.avgVol5 = avgVol5;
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

    public long getScripId() {
        return scripId;
    }

    public void setScripId(long scripId) {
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
