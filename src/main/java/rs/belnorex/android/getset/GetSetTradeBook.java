/*
 * Holds one trade book row. TradeNo, ExchOrderNo and GatewayOrderNumber are longs. The instrument,
 * symbol, series, expiry, strike, option type, BuySell, quantity, price, product, exchange,
 * segment, token and flag details are Strings. A key and a multiplier complete it. It is a plain
 * mutable bean, and values are stored exactly as given, with no parsing or validation. Qty and
 * Price are text, so any arithmetic on them is left to the caller.
 */
package rs.belnorex.android.getset;

public class GetSetTradeBook {

    /**
     * Most fields start with a capital letter. Their setters can therefore assign them without
     * this., because the lower-case parameter names differ in case. Renaming a field to match its
     * parameter would need this. to avoid assigning the parameter to itself.
     */
    private long TradeNo = 0, ExchOrderNo = 0, GatewayOrderNumber = 0;
    /**
     * Callers reach Instrumnet only through getInstrumnet and setInstrumnet, spelled as the field
     * is.
     */
    private String Instrumnet = "", SecuritySymbol = "", SecuritySeries = "", Expiry = "", StrikePrice = "", OptionType = "", bracketOrder = "";
    /**
     * Every String on this declaration starts as "", so getters return an empty string rather than
     * null until a setter runs.
     */
    private String TradedTime = "", ClientOrderNo = "", BuySell = "", Qty = "", Price = "", ProductType = "", Exch = "", Segment = "", ExchSegCode = "",
            Token = "", Decimallocator = "", ParticipantCode = "", Preopenflag = "", orderType = "";
    /**
     * key starts as "" and multiplier at 0; neither is derived from the other fields.
     */
    private String key = "";
    private long multiplier = 0;

    public long getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(long multiplier) {
        this.multiplier = multiplier;
    }

    public String getInstrumnet() {
        return Instrumnet;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Assigns the capitalised field directly; the parameter's lower-case name keeps the two apart.
     */
    public void setInstrumnet(String instrumnet) {
        Instrumnet = instrumnet;
    }

    public String getSecuritySymbol() {
        return SecuritySymbol;
    }

    public void setSecuritySymbol(String securitySymbol) {
        SecuritySymbol = securitySymbol;
    }

    public String getSecuritySeries() {
        return SecuritySeries;
    }

    public void setSecuritySeries(String securitySeries) {
        SecuritySeries = securitySeries;
    }

    public String getExpiry() {
        return Expiry;
    }

    public void setExpiry(String expiry) {
        Expiry = expiry;
    }

    public String getStrikePrice() {
        return StrikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        StrikePrice = strikePrice;
    }

    public String getOptionType() {
        return OptionType;
    }

    public void setOptionType(String optionType) {
        OptionType = optionType;
    }

    public String getBracketOrder() {
        return bracketOrder;
    }

    public void setBracketOrder(String bracketOrder) {
        this.bracketOrder = bracketOrder;
    }

    public String getTradedTime() {
        return TradedTime;
    }

    public void setTradedTime(String tradedTime) {
        TradedTime = tradedTime;
    }

    public long getTradeNo() {
        return TradeNo;
    }

    /**
     * TradeNo, ExchOrderNo and GatewayOrderNumber are longs, so a caller holding them as text must
     * parse before setting.
     */
    public void setTradeNo(long tradeNo) {
        TradeNo = tradeNo;
    }

    public long getExchOrderNo() {
        return ExchOrderNo;
    }

    public void setExchOrderNo(long exchOrderNo) {
        ExchOrderNo = exchOrderNo;
    }

    public long getGatewayOrderNumber() {
        return GatewayOrderNumber;
    }

    public void setGatewayOrderNumber(long gatewayOrderNumber) {
        GatewayOrderNumber = gatewayOrderNumber;
    }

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

    public String getQty() {
        return Qty;
    }

    /**
     * Qty is stored as text exactly as given; nothing here multiplies it by multiplier or checks
     * it is numeric.
     */
    public void setQty(String qty) {
        Qty = qty;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        Segment = segment;
    }

    public String getExchSegCode() {
        return ExchSegCode;
    }

    public void setExchSegCode(String exchSegCode) {
        ExchSegCode = exchSegCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getDecimallocator() {
        return Decimallocator;
    }

    /**
     * Decimallocator is stored as given; nothing in this class applies it to Price or StrikePrice.
     */
    public void setDecimallocator(String decimallocator) {
        Decimallocator = decimallocator;
    }

    public String getParticipantCode() {
        return ParticipantCode;
    }

    public void setParticipantCode(String participantCode) {
        ParticipantCode = participantCode;
    }

    public String getPreopenflag() {
        return Preopenflag;
    }

    public void setPreopenflag(String preopenflag) {
        Preopenflag = preopenflag;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * orderType and bracketOrder are separate fields; setting one leaves the other unchanged.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

}
