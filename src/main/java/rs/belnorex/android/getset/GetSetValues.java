/*
 * Holds a snapshot of quote values for one security as strings, plus six five-element arrays and
 * an int id, all exposed through plain getters and setters. Most string fields default to "0", so
 * they parse as numbers before any update, while ltt, symbolName, mwpl, lut and key default to
 * empty. The arrays are built during field initialisation by setZeroValue, which fills apArray and
 * bpArray with "0.00" and the other four with "0". No method computes one value from another, so
 * related fields stay consistent only if callers set them together.
 */
package rs.belnorex.android.getset;

public class GetSetValues {

    private String ltp = "0";
    private String percChng = "0";
    private String change = "0";
    private String atp = "0";
    private String close = "0";
    private String open = "0";
    private String high = "0";
    private String low = "0";
    private String lCkt = "0";
    private String uCkt = "0";
    private String volume = "0";
    private String oi = "0";
    private String tradeValue = "0";
    /**
     * The ltt field breaks the "0" pattern of the fields around it and starts empty instead.
     */
    private String ltt = "";
    /**
     * The totalBuy and totalSell values are stored as given and are not summed from the quantity
     * arrays.
     */
    private String totalBuy = "0";
    private String totalSell = "0";
    /**
     * The r, pivot and s values are independent stored strings; nothing here computes them from
     * high, low or close.
     */
    private String r1 = "0";
    private String r2 = "0";
    private String r3 = "0";
    private String pivot = "0";
    private String s1 = "0";
    private String s2 = "0";
    private String s3 = "0";
    /**
     * The range pairs are plain stored strings; no check keeps a low at or below its matching
     * high.
     */
    private String yrLow = "0";
    private String yrHigh = "0";
    private String monthLow = "0";
    private String monthHigh = "0";
    private String weekLow = "0";
    private String weekHigh = "0";
    private String twoWeekLow = "0";
    private String twoWeekHigh = "0";
    private String symbolName = "";
    private String mwpl = "";
    /**
     * The oiPerchg field is the only double among the scalar values. It starts at 0 and is not
     * derived from oi.
     */
    private double oiPerchg = 0;
    private String lut = "";
    private String key = "";

    /**
     * Each initializer calls setZeroValue separately, so every array is a distinct object, and
     * writing into one does not affect the others.
     */
    private String[] apArray = setZeroValue(true);
    private String[] bpArray = setZeroValue(true);
    private String[] bOrdArray = setZeroValue(false);
    private String[] aOrdArray = setZeroValue(false);
    private String[] aqArray = setZeroValue(false);
    private String[] bqArray = setZeroValue(false);
    /**
     * With no initializer, secId starts at 0 until setSecId is called.
     */
    private int secId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getOiPerchg() {
        return oiPerchg;
    }

    public void setOiPerchg(double oiPerchg) {
        this.oiPerchg = oiPerchg;
    }

    public String getLut() {
        return lut;
    }

    public void setLut(String lut) {
        this.lut = lut;
    }

    public String getMwpl() {
        return mwpl;
    }

    public void setMwpl(String mwpl) {
        this.mwpl = mwpl;
    }

    public int getSecId() {
        return secId;
    }

    public void setSecId(int secId) {
        this.secId = secId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getTradeValue() {
        return tradeValue;
    }

    public void setTradeValue(String tradeValue) {
        this.tradeValue = tradeValue;
    }

    public String getOi() {
        return oi;
    }

    public void setOi(String oi) {
        this.oi = oi;
    }

    public String getR1() {
        return r1;
    }

    public void setR1(String r1) {
        this.r1 = r1;
    }

    public String getR2() {
        return r2;
    }

    public void setR2(String r2) {
        this.r2 = r2;
    }

    public String getR3() {
        return r3;
    }

    public void setR3(String r3) {
        this.r3 = r3;
    }

    public String getPivot() {
        return pivot;
    }

    public void setPivot(String pivot) {
        this.pivot = pivot;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getYrLow() {
        return yrLow;
    }

    public void setYrLow(String yrLow) {
        this.yrLow = yrLow;
    }

    public String getYrHigh() {
        return yrHigh;
    }

    public void setYrHigh(String yrHigh) {
        this.yrHigh = yrHigh;
    }

    public String getMonthLow() {
        return monthLow;
    }

    public void setMonthLow(String monthLow) {
        this.monthLow = monthLow;
    }

    public String getMonthHigh() {
        return monthHigh;
    }

    public void setMonthHigh(String monthHigh) {
        this.monthHigh = monthHigh;
    }

    public String getWeekLow() {
        return weekLow;
    }

    public void setWeekLow(String weekLow) {
        this.weekLow = weekLow;
    }

    public String getWeekHigh() {
        return weekHigh;
    }

    public void setWeekHigh(String weekHigh) {
        this.weekHigh = weekHigh;
    }

    public String getTwoWeekLow() {
        return twoWeekLow;
    }

    public void setTwoWeekLow(String twoWeekLow) {
        this.twoWeekLow = twoWeekLow;
    }

    public String getTwoWeekHigh() {
        return twoWeekHigh;
    }

    public void setTwoWeekHigh(String twoWeekHigh) {
        this.twoWeekHigh = twoWeekHigh;
    }

    /**
     * Builds a fresh five-slot array of one placeholder string: b true gives "0.00" in each slot,
     * and b false gives "0". It reads no fields, so calling it from field initializers does not
     * depend on declaration order.
     */
    private String[] setZeroValue(boolean b) {
        String s = "0.00";
        if (!b) {
            s = "0";
        }
        return new String[]{s, s, s, s, s};
    }

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getPercChng() {
        return percChng;
    }

    public void setPercChng(String percChng) {
        this.percChng = percChng;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getAtp() {
        return atp;
    }

    public void setAtp(String atp) {
        this.atp = atp;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getlCkt() {
        return lCkt;
    }

    public void setlCkt(String lCkt) {
        this.lCkt = lCkt;
    }

    public String getuCkt() {
        return uCkt;
    }

    public void setuCkt(String uCkt) {
        this.uCkt = uCkt;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * The array getters return the stored array itself, not a copy, so a caller that writes into
     * the returned array changes this object's state.
     */
    public String[] getbOrdArray() {
        return bOrdArray;
    }

    /**
     * The array setters keep the caller's reference and do not check length. After a set, the
     * array may have other than five slots, and later writes by the caller show through here.
     */
    public void setbOrdArray(String[] bOrdArray) {
        this.bOrdArray = bOrdArray;
    }

    public String[] getaOrdArray() {
        return aOrdArray;
    }

    public void setaOrdArray(String[] aOrdArray) {
        this.aOrdArray = aOrdArray;
    }

    public String[] getApArray() {
        return apArray;
    }

    public void setApArray(String[] apArray) {
        this.apArray = apArray;
    }

    public String[] getAqArray() {
        return aqArray;
    }

    public void setAqArray(String[] aqArray) {
        this.aqArray = aqArray;
    }

    public String[] getBpArray() {
        return bpArray;
    }

    public void setBpArray(String[] bpArray) {
        this.bpArray = bpArray;
    }

    public String[] getBqArray() {
        return bqArray;
    }

    public void setBqArray(String[] bqArray) {
        this.bqArray = bqArray;
    }

    public String getTotalBuy() {
        return totalBuy;
    }

    public void setTotalBuy(String totalBuy) {
        this.totalBuy = totalBuy;
    }

    public String getTotalSell() {
        return totalSell;
    }

    public void setTotalSell(String totalSell) {
        this.totalSell = totalSell;
    }

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

}
