/*
 * Plain mutable holder of one alert; nothing is computed here, and each getter returns what its
 * setter stored. Every field has a default (empty string, zero or false), so an alert read before
 * all its setters run yields no null unless a setter was given null. All fields are Strings or
 * primitives, which lets the whole object go through Serializable; any new field must be
 * serializable too, or serializing the object fails.
 */
package rs.belnorex.android.getset;

import java.io.Serializable;

/**
 * One scanner alert of a scrip (new high/low and the like): symbol, price level, indicator,
 * message, live values and the favourite star. Passed in a Bundle to FragScanDetail, so it is
 * Serializable.
 */
public class GetSetHighLow implements Serializable {

    private String symbol = "";
    /**
     * Absolute change; pChng holds the percentage change beside it.
     */
    private double change = 0;
    private double highLow = 0;
    private int indicator = 0;
    private String message = "";
    private double ltp = 0;
    private double pChng = 0;
    /**
     * A long rather than an int, so large traded quantities fit.
     */
    private long volume = 0;
    private String key = "";
    /**
     * Security id as a long, while exch stays a String.
     */
    private long secID = 0;
    private String time = "";
    private String exch = "";
    /**
     * Favourite star; it starts false.
     */
    private boolean star = false;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getHighLow() {
        return highLow;
    }

    public void setHighLow(double highLow) {
        this.highLow = highLow;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public double getpChng() {
        return pChng;
    }

    public void setpChng(double pChng) {
        this.pChng = pChng;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getSecID() {
        return secID;
    }

    public void setSecID(long secID) {
        this.secID = secID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }
}
