/*
 * Holds one record as 18 mutable String fields, each defaulting to an empty string and exposed
 * through a getter and setter that read or write it directly. Nothing here parses, validates or
 * relates the values. The only constructor is the implicit no-argument one, so callers build an
 * empty instance and fill it field by field.
 */
package rs.belnorex.android.getset;

public class GetSetPortTransaction {

    private String transid = "";
    private String secid = "";
    /**
     * Accessor names copy each field name verbatim, underscores included, as in getSecurity_nm.
     * Renaming a field therefore means renaming its getter, its setter and every caller.
     */
    private String security_nm = "";
    private String exchng_cd = "";
    private String tradeAction = "";
    /**
     * tradedQty, tradedPrice, value and netPrice are kept as unrelated text, and nothing
     * multiplies quantity by price here. For example, tradedQty "10" and tradedPrice "25" leave
     * value at "" until it is set.
     */
    private String tradedQty = "";
    private String brokerageAmt = "";
    /**
     * brokerageCurrId and brokerageCurrCd are separate fields that no code here keeps in step;
     * setting one leaves the other unchanged.
     */
    private String brokerageCurrId = "";
    private String value = "";
    private String netPrice = "";
    private String tradeDtm1 = "";
    private String sector_id = "";
    /**
     * groupBy and groupByDisplayCol are stored independently. Setting one leaves the other as it
     * was, so a caller that pairs them must set both.
     */
    private String groupBy = "";
    private String groupByDisplayCol = "";
    /**
     * exchRate is text and is not applied to any amount in this class.
     */
    private String exchRate = "";
    private String tradedPrice = "";
    private String sourceNm = "";
    private String brokerageCurrCd = "";


    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getSecid() {
        return secid;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public String getSecurity_nm() {
        return security_nm;
    }

    public void setSecurity_nm(String security_nm) {
        this.security_nm = security_nm;
    }

    public String getExchng_cd() {
        return exchng_cd;
    }

    public void setExchng_cd(String exchng_cd) {
        this.exchng_cd = exchng_cd;
    }

    public String getTradeAction() {
        return tradeAction;
    }

    public void setTradeAction(String tradeAction) {
        this.tradeAction = tradeAction;
    }

    public String getTradedQty() {
        return tradedQty;
    }

    public void setTradedQty(String tradedQty) {
        this.tradedQty = tradedQty;
    }

    public String getBrokerageAmt() {
        return brokerageAmt;
    }

    public void setBrokerageAmt(String brokerageAmt) {
        this.brokerageAmt = brokerageAmt;
    }

    public String getBrokerageCurrId() {
        return brokerageCurrId;
    }

    public void setBrokerageCurrId(String brokerageCurrId) {
        this.brokerageCurrId = brokerageCurrId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }

    public String getTradeDtm1() {
        return tradeDtm1;
    }

    public void setTradeDtm1(String tradeDtm1) {
        this.tradeDtm1 = tradeDtm1;
    }

    public String getSector_id() {
        return sector_id;
    }

    public void setSector_id(String sector_id) {
        this.sector_id = sector_id;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public String getGroupByDisplayCol() {
        return groupByDisplayCol;
    }

    public void setGroupByDisplayCol(String groupByDisplayCol) {
        this.groupByDisplayCol = groupByDisplayCol;
    }

    public String getExchRate() {
        return exchRate;
    }

    public void setExchRate(String exchRate) {
        this.exchRate = exchRate;
    }

    public String getTradedPrice() {
        return tradedPrice;
    }

    public void setTradedPrice(String tradedPrice) {
        this.tradedPrice = tradedPrice;
    }

    public String getSourceNm() {
        return sourceNm;
    }

    public void setSourceNm(String sourceNm) {
        this.sourceNm = sourceNm;
    }

    public String getBrokerageCurrCd() {
        return brokerageCurrCd;
    }

    public void setBrokerageCurrCd(String brokerageCurrCd) {
        this.brokerageCurrCd = brokerageCurrCd;
    }

}
