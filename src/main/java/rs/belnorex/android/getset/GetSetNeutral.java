/*
 * Holds one row that pairs call-side and put-side values for a single strike and expiry. It also
 * carries the underlying's id and last price, the lot size, and figures named tAskPrice, minSwing,
 * dailyIv and AnnualV. It is a plain mutable bean: each value comes in through a setter and
 * nothing derives one value from another. Any relation between the call, put and underlying values
 * is therefore kept by the caller.
 */
package rs.belnorex.android.getset;

public class GetSetNeutral {

    /**
     * The three id fields and expiry start as "", while exch, symbol and symbolName start as null.
     * Code that checks for an unset value must test for "" or null depending on the field.
     */
    private String callSecID = "";
    private String putSecID = "";
    private String exch;
    private String symbol;
    private String symbolName;
    private String expiry = "";
    private double strike;
    private double tAskPrice;
    private double minSwing;
    /**
     * lotSize is a long starting at 0, so a row never given a lot size yields 0 in any
     * price-times-lot-size product.
     */
    private long lotSize = 0;
    private double callLtp;
    private double putLtp;
    private double underLyingLtp;
    private double callOI;
    private double putOI;
    /**
     * Both volumes are doubles rather than integer counts, so fractional values pass through
     * unchanged.
     */
    private double callVolume;
    private double putVolume;
    private double dailyIv;
    private String underlyingSecID = "";
    /**
     * AnnualV starts with a capital letter, so its setter assigns it without this. The parameter
     * annualV differs in case and does not shadow the field.
     */
    private double AnnualV;

    public double getPutVolume() {
        return putVolume;
    }

    public void setPutVolume(double putVolume) {
        this.putVolume = putVolume;
    }

    public double getCallVolume() {
        return callVolume;
    }

    public void setCallVolume(double callVolume) {
        this.callVolume = callVolume;
    }

    public double getCallOI() {
        return callOI;
    }

    public void setCallOI(double callOI) {
        this.callOI = callOI;
    }

    public double getPutOI() {
        return putOI;
    }

    public void setPutOI(double putOI) {
        this.putOI = putOI;
    }

    public double getDailyIv() {
        return dailyIv;
    }

    public void setDailyIv(double dailyIv) {
        this.dailyIv = dailyIv;
    }

    public double getAnnualV() {
        return AnnualV;
    }

    public void setAnnualV(double annualV) {
        AnnualV = annualV;
    }

    public String getUnderlyingSecID() {
        return underlyingSecID;
    }

    public void setUnderlyingSecID(String underlyingSecID) {
        this.underlyingSecID = underlyingSecID;
    }

    public long getLotSize() {
        return lotSize;
    }

    public void setLotSize(long lotSize) {
        this.lotSize = lotSize;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCallSecID() {
        return callSecID;
    }

    public void setCallSecID(String callSecID) {
        this.callSecID = callSecID;
    }

    public String getPutSecID() {
        return putSecID;
    }

    public void setPutSecID(String putSecID) {
        this.putSecID = putSecID;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    /**
     * The accessors keep the field's lowercase t, so callers must spell them gettAskPrice and
     * settAskPrice.
     */
    public double gettAskPrice() {
        return tAskPrice;
    }

    public void settAskPrice(double tAskPrice) {
        this.tAskPrice = tAskPrice;
    }

    public double getMinSwing() {
        return minSwing;
    }

    public void setMinSwing(double minSwing) {
        this.minSwing = minSwing;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public double getCallLtp() {
        return callLtp;
    }

    public void setCallLtp(double callLtp) {
        this.callLtp = callLtp;
    }

    public double getPutLtp() {
        return putLtp;
    }

    public void setPutLtp(double putLtp) {
        this.putLtp = putLtp;
    }

    public double getUnderLyingLtp() {
        return underLyingLtp;
    }

    public void setUnderLyingLtp(double underLyingLtp) {
        this.underLyingLtp = underLyingLtp;
    }

    public double getStrike() {
        return strike;
    }

    public void setStrike(double strike) {
        this.strike = strike;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

}
