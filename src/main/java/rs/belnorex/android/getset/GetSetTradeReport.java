/*
 * Holds one row of a trade report as twenty-one text fields, each read and written through a
 * matching getter and setter with no other logic. Every field starts as an empty string, so a
 * freshly built instance never returns null, though any setter will store null if given it. No
 * call order is required and nothing is derived: each getter returns exactly what the last setter
 * call for that field stored.
 */
package rs.belnorex.android.getset;

public class GetSetTradeReport {

    private String flCode = "";

    private String exch = "";

    private String bookName = "";

    /**
     * Trade date and trade time are held as separate unparsed strings; this class imposes no
     * format on them and never combines them.
     */
    private String tradeDate = "";

    private String sccode = "";

    private String scripName = "";

    private String buySell = "";

    /**
     * Quantity is kept as text like every other field, so callers doing arithmetic must parse it;
     * with the empty default, Integer.parseInt or Double.parseDouble throws NumberFormatException
     * until a value is set.
     */
    private String qty = "";

    private String mktRate = "";

    private String netrate = "";

    /**
     * The amount is stored, not computed: nothing here ties it to qty, mktRate or netrate, so a
     * caller that changes one must update the others itself to keep them consistent.
     */
    private String amount = "";

    private String orderno = "";

    private String tradeNo = "";

    private String tradeTime = "";

    private String opnType = "";

    private String nodeliv = "";

    private String sc = "";

    private String isin = "";

    private String saudatype = "";

    private String terminal = "";

    private String vallan = "";

    public String getFlCode() {
        return flCode;
    }

    public void setFlCode(String flCode) {
        this.flCode = flCode;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getSccode() {
        return sccode;
    }

    public void setSccode(String sccode) {
        this.sccode = sccode;
    }

    public String getScripName() {
        return scripName;
    }

    public void setScripName(String scripName) {
        this.scripName = scripName;
    }

    public String getBuySell() {
        return buySell;
    }

    /**
     * Stores the value as given; no check limits it to a fixed set of codes, so any comparison of
     * it elsewhere depends on whatever text the source supplied.
     */
    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getMktRate() {
        return mktRate;
    }

    public void setMktRate(String mktRate) {
        this.mktRate = mktRate;
    }

    public String getNetrate() {
        return netrate;
    }

    public void setNetrate(String netrate) {
        this.netrate = netrate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getOpnType() {
        return opnType;
    }

    public void setOpnType(String opnType) {
        this.opnType = opnType;
    }

    public String getNodeliv() {
        return nodeliv;
    }

    public void setNodeliv(String nodeliv) {
        this.nodeliv = nodeliv;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public String getSaudatype() {
        return saudatype;
    }

    public void setSaudatype(String saudatype) {
        this.saudatype = saudatype;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getVallan() {
        return vallan;
    }

    public void setVallan(String vallan) {
        this.vallan = vallan;
    }
}
