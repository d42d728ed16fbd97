/*
 * Holds one position record as mutable fields filled through setters and read through getters,
 * each accessor reading or writing its field directly with no checks. Most fields are Strings
 * defaulting to "", but ltp, mtm, realizedPL and unRealizedPL default to "0". RegularLot, ltpColor
 * and multiplier are numeric and start at zero. Nothing here computes one field from another, so
 * quantities, averages and profit values hold whatever a caller last set.
 */
package rs.belnorex.android.getset;

public class GetSetPosition {

    /**
     * Fields starting with a capital letter are assigned in setters without this., which works
     * only because each parameter name differs in case. Renaming a parameter to match its field,
     * for example buyQty to BuyQty, would make the assignment write the parameter to itself and
     * leave the field unchanged.
     */
    private String BuyQty = "";
    private String OptType = "";
    private String StrPrice = "";
    private String Series = "";
    private String AvgBuyPrice = "";
    private String AvgSellPrice = "";
    private String Symbol = "";
    /**
     * NetQty is stored, not derived: setting BuyQty "10" and SellQty "4" leaves NetQty at "" until
     * a caller sets "6". The same holds for BuyValue, SellValue and NetValue, and for the three
     * average prices.
     */
    private String NetQty = "";
    private String ExpDate = "";
    private String AvgNetPrice = "";
    private String Token = "";
    private String SegmentId = "";
    private String PriceTick = "";
    private String Exch = "";
    private String BuyValue = "";
    private String SellValue = "";
    /**
     * RegularLot is an int starting at 0, while the quantities are text. A caller that converts a
     * quantity into lots must parse the text and guard against this 0 default, since integer
     * division by zero throws ArithmeticException.
     */
    private int RegularLot = 0;
    private String SellQty = "";
    private String nDecimalLocator = "";
    private String ProductType = "";
    private String Instru = "";
    private String NetValue = "";
    /**
     * ltp, mtm, realizedPL and unRealizedPL default to "0" rather than "", so parsing them on a
     * fresh instance yields 0 instead of throwing NumberFormatException. Updating ltp does not
     * change mtm or either of the two PL fields.
     */
    private String ltp = "0";
    /**
     * ltpColor is an int kept separately from ltp, and changing ltp leaves it as it was.
     */
    private int ltpColor = 0;
    private String mtm = "0";
    private String realizedPL = "0";
    private String unRealizedPL = "0";
    private String symbolName = "";
    /**
     * Key is a plain String with only a setter and a getter. No other field contributes to it
     * here, so it holds whatever a caller last set.
     */
    private String Key = "";

    /**
     * multiplier starts at 0.0 and is not applied to any value in this class. A caller that scales
     * by it before setMultiplier is called multiplies by zero.
     */
    private double multiplier = 0.0D;
    private String ClientOrderNo = "";
    private String BuySell = "";
    private String orderType="";


    public String getClientOrderNo() {
        return ClientOrderNo;
    }

    public void setClientOrderNo(String clientOrderNo) {
        ClientOrderNo = clientOrderNo;
    }

    public String getBuySell() {
        return BuySell;
    }

    public void setBuySell(String buySell) {
        BuySell = buySell;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getKey() {
        return Key;
    }


    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public String getMtm() {
        return mtm;
    }

    public void setMtm(String mtm) {
        this.mtm = mtm;
    }

    public String getRealizedPL() {
        return realizedPL;
    }

    public void setRealizedPL(String realizedPL) {
        this.realizedPL = realizedPL;
    }

    public String getUnRealizedPL() {
        return unRealizedPL;
    }

    public void setUnRealizedPL(String unRealizedPL) {
        this.unRealizedPL = unRealizedPL;
    }

    public int getLtpColor() {
        return ltpColor;
    }

    public void setLtpColor(int ltpColor) {
        this.ltpColor = ltpColor;
    }

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getBuyQty() {
        return BuyQty;
    }

    public void setBuyQty(String buyQty) {
        BuyQty = buyQty;
    }

    public String getOptType() {
        return OptType;
    }

    public void setOptType(String optType) {
        OptType = optType;
    }

    public String getStrPrice() {
        return StrPrice;
    }

    public void setStrPrice(String strPrice) {
        StrPrice = strPrice;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getAvgBuyPrice() {
        return AvgBuyPrice;
    }

    public void setAvgBuyPrice(String avgBuyPrice) {
        AvgBuyPrice = avgBuyPrice;
    }

    public String getAvgSellPrice() {
        return AvgSellPrice;
    }

    public void setAvgSellPrice(String avgSellPrice) {
        AvgSellPrice = avgSellPrice;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getNetQty() {
        return NetQty;
    }

    public void setNetQty(String netQty) {
        NetQty = netQty;
    }

    public String getExpDate() {
        return ExpDate;
    }

    public void setExpDate(String expDate) {
        ExpDate = expDate;
    }

    public String getAvgNetPrice() {
        return AvgNetPrice;
    }

    public void setAvgNetPrice(String avgNetPrice) {
        AvgNetPrice = avgNetPrice;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getSegmentId() {
        return SegmentId;
    }

    public void setSegmentId(String segmentId) {
        SegmentId = segmentId;
    }

    public String getPriceTick() {
        return PriceTick;
    }

    public void setPriceTick(String priceTick) {
        PriceTick = priceTick;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getBuyValue() {
        return BuyValue;
    }

    public void setBuyValue(String buyValue) {
        BuyValue = buyValue;
    }

    public String getSellValue() {
        return SellValue;
    }

    public void setSellValue(String sellValue) {
        SellValue = sellValue;
    }

    public int getRegularLot() {
        return RegularLot;
    }

    public void setRegularLot(int regularLot) {
        RegularLot = regularLot;
    }

    public String getSellQty() {
        return SellQty;
    }

    public void setSellQty(String sellQty) {
        SellQty = sellQty;
    }

    /**
     * The accessor names copy nDecimalLocator after get and set, giving getnDecimalLocator, so
     * callers must use that spelling.
     */
    public String getnDecimalLocator() {
        return nDecimalLocator;
    }

    public void setnDecimalLocator(String nDecimalLocator) {
        this.nDecimalLocator = nDecimalLocator;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getInstru() {
        return Instru;
    }

    public void setInstru(String instru) {
        Instru = instru;
    }

    public String getNetValue() {
        return NetValue;
    }

    public void setNetValue(String netValue) {
        NetValue = netValue;
    }

}
