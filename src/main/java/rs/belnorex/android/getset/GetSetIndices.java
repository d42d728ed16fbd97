/*
 * Gson fills the annotated fields straight from the JSON keys, bypassing the setters, while the
 * hand-written reader goes through the setters; both paths give the same object. A key missing
 * from the JSON leaves its field at the initial value, so absent values read as zero or empty,
 * never null.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Values of one index (name, exchange, LTP, change, percent change, open/high/low/close).
 * Filled by JsonReader.fetchIndicesComp, and by Gson in IndexCompositionP (the live-feed index keys).
 */
public class GetSetIndices {

    @SerializedName("sIndexName")
    @Expose
    private String symName = "";
    private String exch = "";
    /**
     * Holds the index value itself; the field name differs from its JSON key.
     */
    @SerializedName("fIndexValue")
    @Expose
    private double ltp = 0;
    @SerializedName("fChange")
    @Expose
    private double change = 0;
    /**
     * Percentage change, beside the absolute change above it.
     */
    @SerializedName("fPercentChange")
    @Expose
    private double pChange = 0;
    @SerializedName("fOpeningIndex")
    @Expose
    private double open = 0;
    @SerializedName("fClosingIndex")
    @Expose
    private double close = 0;
    @SerializedName("fHighIndexValue")
    @Expose
    private double high = 0;
    @SerializedName("fLowIndexValue")
    @Expose
    private double low = 0;

    public String getSymName() {
        return symName;
    }

    public void setSymName(String symName) {
        this.symName = symName;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getpChange() {
        return pChange;
    }

    public void setpChange(double pChange) {
        this.pChange = pChange;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }
}
