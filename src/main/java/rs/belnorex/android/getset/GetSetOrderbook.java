/*
 * Holds one order record as a flat, mutable set of text values that other code fills through
 * setters and reads through getters. Every field is a private String that starts as an empty
 * string. Each field has exactly one getter and one setter, which read or write it directly with
 * no parsing, validation or link to any other field. The only constructor is the implicit
 * no-argument one, so an instance starts with every value empty and can be filled in any order. No
 * equals, hashCode or toString is defined, so two records holding identical values are still
 * different objects to collections and comparisons.
 */
package rs.belnorex.android.getset;

public class GetSetOrderbook {

    /**
     * Defaulting to "" rather than null means a getter on a field nobody has set returns an empty
     * string. Callers can apply String methods to it without a null check, until a setter is
     * handed null.
     */
    private String exch = "";
    private String segment = "";
    private String scripId = "";
    private String instrumnet = "";
    private String orderType = "";
    private String clientOrderNo = "";
    private String buySell = "";
    /**
     * Quantities, prices and counts such as this one are kept as the text they were set with.
     * Nothing here converts them, so arithmetic needs the caller to parse them, and
     * Integer.parseInt or Double.parseDouble on the empty default throws NumberFormatException.
     */
    private String qty = "";
    private String dQty = "";
    private String price = "";
    private String triggerPrice = "";
    private String validity = "";
    private String exchOrderNo = "";
    private String securitySymbol = "";
    private String securitySeries = "";
    private String expiry = "";
    private String strikePrice = "";
    private String optionType = "";
    private String gtd = "";
    private String userId = "";
    private String participantCode = "";
    private String userRemarks = "";
    private String openOrClose = "";
    private String coverOrUncover = "";
    private String exGiveupFlag = "";
    private String responseType = "";
    private String gatewayOrderNumber = "";
    private String time = "";
    /**
     * Stored independently of orderStatus: setting one never changes the other, so code that reads
     * both must keep them consistent itself.
     */
    private String errorString = "";
    private String orderStatus = "";
    private String sequenceNo = "";
    private String exchangeorderTime = "";
    /**
     * tradedQty, totalQtyRemaining and qty are three separate strings, and nothing here derives
     * one from the others. For example, qty "100" and tradedQty "40" leave totalQtyRemaining at ""
     * until it is explicitly set to "60".
     */
    private String tradedQty = "";
    private String totalQtyRemaining = "";
    private String preopenflag = "";
    private String marginType = "";
    /**
     * slJumpprice, ltpJumpPrice, slOrderPrice, slTriggerPrice and profitOrderPrice are plain text
     * like the rest, and none is compared with price or triggerPrice here.
     */
    private String slJumpprice = "";
    private String ltpJumpPrice = "";
    private String slOrderPrice = "";
    private String slTriggerPrice = "";
    private String profitOrderPrice = "";
    /**
     * bracketOrder, bracketOrderStatus and bracketOrderModifyBit are set independently, so a
     * record can carry a status or modify bit while bracketOrder is still empty.
     */
    private String bracketOrder = "";
    private String bracketOrderStatus = "";
    private String slOrderType = "";
    /**
     * modifyFlag, cancelFlag, exitOptionFlag and posConversionflag are Strings, not booleans.
     * Callers test them by comparing text and must decide themselves what the empty default means.
     */
    private String modifyFlag = "";
    private String cancelFlag = "";
    private String exitOptionFlag = "";
    private String posConversionflag = "";
    private String bracketOrderModifyBit = "";

    private String legIndicator = "";
    private String ofsCategory = "";
    private String cutoffEnable = "";
    private String udRemarks = "";
    /**
     * Unlike every other field in this class, this name starts with a capital letter, while its
     * accessors still read getProductType and setProductType.
     */
    private String ProductType = "";

    public String getProductType() {
        return ProductType;

    }

    public void setProductType(String productType) {
        // No this. prefix is needed because Java treats the field ProductType and the parameter
        // productType as different names. Renaming either so the two match would turn this line
        // into a self-assignment that leaves the field unchanged.
        ProductType = productType;
    }

    public String getLegIndicator() {
        // Getters return the stored reference as is, so the caller sees exactly what the last
        // setter stored, null included.
        return legIndicator;
    }

    public void setLegIndicator(String legIndicator) {
        // Setters store the argument unchanged. Passing null replaces the empty default, after
        // which this getter returns null and any String method the caller applies to its result
        // fails.
        this.legIndicator = legIndicator;
    }

    public String getOfsCategory() {
        return ofsCategory;
    }

    public void setOfsCategory(String ofsCategory) {
        this.ofsCategory = ofsCategory;
    }

    public String getCutoffEnable() {
        return cutoffEnable;
    }

    public void setCutoffEnable(String cutoffEnable) {
        this.cutoffEnable = cutoffEnable;
    }

    public String getUdRemarks() {
        return udRemarks;
    }

    public void setUdRemarks(String udRemarks) {
        this.udRemarks = udRemarks;
    }

    public String getSlJumpprice() {
        return slJumpprice;
    }

    public void setSlJumpprice(String slJumpprice) {
        this.slJumpprice = slJumpprice;
    }

    public String getLtpJumpPrice() {
        return ltpJumpPrice;
    }

    public void setLtpJumpPrice(String ltpJumpPrice) {
        this.ltpJumpPrice = ltpJumpPrice;
    }

    public String getSlOrderPrice() {
        return slOrderPrice;
    }

    public void setSlOrderPrice(String slOrderPrice) {
        this.slOrderPrice = slOrderPrice;
    }

    public String getSlTriggerPrice() {
        return slTriggerPrice;
    }

    public void setSlTriggerPrice(String slTriggerPrice) {
        this.slTriggerPrice = slTriggerPrice;
    }

    public String getProfitOrderPrice() {
        return profitOrderPrice;
    }

    public void setProfitOrderPrice(String profitOrderPrice) {
        this.profitOrderPrice = profitOrderPrice;
    }

    public String getBracketOrder() {
        return bracketOrder;
    }

    public void setBracketOrder(String bracketOrder) {
        this.bracketOrder = bracketOrder;
    }

    public String getBracketOrderStatus() {
        return bracketOrderStatus;
    }

    public void setBracketOrderStatus(String bracketOrderStatus) {
        this.bracketOrderStatus = bracketOrderStatus;
    }

    public String getSlOrderType() {
        return slOrderType;
    }

    public void setSlOrderType(String slOrderType) {
        this.slOrderType = slOrderType;
    }

    public String getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(String cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public String getExitOptionFlag() {
        return exitOptionFlag;
    }

    public void setExitOptionFlag(String exitOptionFlag) {
        this.exitOptionFlag = exitOptionFlag;
    }

    public String getPosConversionflag() {
        return posConversionflag;
    }

    public void setPosConversionflag(String posConversionflag) {
        this.posConversionflag = posConversionflag;
    }

    public String getBracketOrderModifyBit() {
        return bracketOrderModifyBit;
    }

    public void setBracketOrderModifyBit(String bracketOrderModifyBit) {
        this.bracketOrderModifyBit = bracketOrderModifyBit;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getScripId() {
        return scripId;
    }

    public void setScripId(String scripId) {
        this.scripId = scripId;
    }

    /**
     * Accessor names copy the field name exactly, so callers must use getInstrumnet and
     * setInstrumnet as spelled.
     */
    public String getInstrumnet() {
        return instrumnet;
    }

    public void setInstrumnet(String instrumnet) {
        this.instrumnet = instrumnet;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getClientOrderNo() {
        return clientOrderNo;
    }

    public void setClientOrderNo(String clientOrderNo) {
        this.clientOrderNo = clientOrderNo;
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * The accessor copies the field name dQty after get and set, giving getdQty rather than
     * getDQty, so callers must use this exact spelling.
     */
    public String getdQty() {
        return dQty;
    }

    public void setdQty(String dQty) {
        this.dQty = dQty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public void setTriggerPrice(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    /**
     * exchOrderNo, clientOrderNo and gatewayOrderNumber are three independent fields with nothing
     * here tying them together. Finding a record by one of these numbers means comparing that
     * field alone.
     */
    public String getExchOrderNo() {
        return exchOrderNo;
    }

    public void setExchOrderNo(String exchOrderNo) {
        this.exchOrderNo = exchOrderNo;
    }

    public String getSecuritySymbol() {
        return securitySymbol;
    }

    public void setSecuritySymbol(String securitySymbol) {
        this.securitySymbol = securitySymbol;
    }

    public String getSecuritySeries() {
        return securitySeries;
    }

    public void setSecuritySeries(String securitySeries) {
        this.securitySeries = securitySeries;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getGtd() {
        return gtd;
    }

    public void setGtd(String gtd) {
        this.gtd = gtd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParticipantCode() {
        return participantCode;
    }

    public void setParticipantCode(String participantCode) {
        this.participantCode = participantCode;
    }

    public String getUserRemarks() {
        return userRemarks;
    }

    public void setUserRemarks(String userRemarks) {
        this.userRemarks = userRemarks;
    }

    public String getOpenOrClose() {
        return openOrClose;
    }

    public void setOpenOrClose(String openOrClose) {
        this.openOrClose = openOrClose;
    }

    public String getCoverOrUncover() {
        return coverOrUncover;
    }

    public void setCoverOrUncover(String coverOrUncover) {
        this.coverOrUncover = coverOrUncover;
    }

    public String getExGiveupFlag() {
        return exGiveupFlag;
    }

    public void setExGiveupFlag(String exGiveupFlag) {
        this.exGiveupFlag = exGiveupFlag;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getGatewayOrderNumber() {
        return gatewayOrderNumber;
    }

    public void setGatewayOrderNumber(String gatewayOrderNumber) {
        this.gatewayOrderNumber = gatewayOrderNumber;
    }

    /**
     * time and exchangeorderTime are separate text values, and no format is imposed on either
     * here.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * sequenceNo is text, so ordering two records by it with String.compareTo puts "10" before
     * "9". Numeric ordering needs the values parsed first.
     */
    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getExchangeorderTime() {
        return exchangeorderTime;
    }

    public void setExchangeorderTime(String exchangeorderTime) {
        this.exchangeorderTime = exchangeorderTime;
    }

    public String getTradedQty() {
        return tradedQty;
    }

    public void setTradedQty(String tradedQty) {
        this.tradedQty = tradedQty;
    }

    public String getTotalQtyRemaining() {
        return totalQtyRemaining;
    }

    public void setTotalQtyRemaining(String totalQtyRemaining) {
        this.totalQtyRemaining = totalQtyRemaining;
    }

    public String getPreopenflag() {
        return preopenflag;
    }

    public void setPreopenflag(String preopenflag) {
        this.preopenflag = preopenflag;
    }

    public String getMarginType() {
        return marginType;
    }

    public void setMarginType(String marginType) {
        this.marginType = marginType;
    }
}
