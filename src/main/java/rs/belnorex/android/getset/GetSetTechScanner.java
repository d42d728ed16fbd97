/*
 * Plain holder for one scanner row. Each field has a getter and a setter that read and write it as
 * is, with no checks or conversion. Strings start empty and numbers start at zero, so a row whose
 * setters were never called reads as blanks and zeros rather than null.
 */
package rs.belnorex.android.getset;

/**
 * One row of the technical scanner (JsonReader.fetchTechScanner), with the live LTP and its
 * colour code (StatVar.RED / GREEN / WHITE).
 */
public class GetSetTechScanner {

    /**
     * These four strings identify the row's instrument, and the four prices after them are its
     * open, high, low and close.
     */
    private String secID = "";
    private String symbol = "";
    private String exch = "";
    private String seg = "";
    private double open = 0;
    private double high = 0;
    private double low = 0;
    private double close = 0;
    private String bcDate = "";
    /**
     * value1 and value2 are stored and returned untouched. Nothing here ties them to the other
     * fields.
     */
    private double value1 = 0;
    private double value2 = 0;
    private double ltp = 0;
    /**
     * This is a plain int, so any value can be stored here. The setter does not limit it to the
     * three colour codes.
     */
    private int ltpColor = 0;

    public String getSecID() {
        return secID;
    }

    public void setSecID(String secID) {
        this.secID = secID;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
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

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public String getBcDate() {
        return bcDate;
    }

    public void setBcDate(String bcDate) {
        this.bcDate = bcDate;
    }

    public double getValue1() {
        return value1;
    }

    public void setValue1(double value1) {
        this.value1 = value1;
    }

    public double getValue2() {
        return value2;
    }

    public void setValue2(double value2) {
        this.value2 = value2;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public int getLtpColor() {
        return ltpColor;
    }

    public void setLtpColor(int ltpColor) {
        this.ltpColor = ltpColor;
    }
}
