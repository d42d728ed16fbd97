/*
 * Holds one record as twenty-one text fields, each exposed through a plain getter and setter with
 * no other logic. Every field defaults to an empty string, so a value read before it is set is
 * never null but fails numeric parsing. The fields are declared in three blocks: six, then eleven,
 * then the four values ltp, ltt, change and perChange. No code links one block to another or
 * requires any setter order.
 */
package rs.belnorex.android.getset;

public class GetSetUnrealisedPort {

    private String secID = "";
    private String termPeriod = "";
    private String instrument = "";
    private String qty = "";
    private String unRegister = "";
    private String rcdFlg = "";

    private String instName = "";
    /**
     * Expiry, strike, option type and lot size are plain strings with no parsing. An empty value
     * cannot tell "never set" apart from "set to empty".
     */
    private String expDate = "";
    private String strikePric = "";
    private String optType = "";
    private String lotSize = "";
    private String secCode = "";
    private String secName = "";
    private String tradeDtm = "";
    private String asOnDt = "";
    /**
     * The daysHeld value is stored rather than derived. It is not computed from tradeDtm and
     * asOnDt, so changing either date leaves it as it was unless the caller also sets it.
     */
    private String daysHeld = "";
    private String exch = "";


    /**
     * These four values can be updated on their own after the rest of the record is filled. This
     * class keeps change and perChange consistent neither with each other nor with ltp.
     */
    private String ltp = "";
    private String ltt = "";
    private String change = "";
    private String perChange = "";

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPerChange() {
        return perChange;
    }

    public void setPerChange(String perChange) {
        this.perChange = perChange;
    }

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSecID() {
        return secID;
    }

    public void setSecID(String secID) {
        this.secID = secID;
    }

    public String getTermPeriod() {
        return termPeriod;
    }

    public void setTermPeriod(String termPeriod) {
        this.termPeriod = termPeriod;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnRegister() {
        return unRegister;
    }

    public void setUnRegister(String unRegister) {
        this.unRegister = unRegister;
    }

    public String getRcdFlg() {
        return rcdFlg;
    }

    public void setRcdFlg(String rcdFlg) {
        this.rcdFlg = rcdFlg;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getStrikePric() {
        return strikePric;
    }

    public void setStrikePric(String strikePric) {
        this.strikePric = strikePric;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getLotSize() {
        return lotSize;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public String getTradeDtm() {
        return tradeDtm;
    }

    public void setTradeDtm(String tradeDtm) {
        this.tradeDtm = tradeDtm;
    }

    public String getAsOnDt() {
        return asOnDt;
    }

    public void setAsOnDt(String asOnDt) {
        this.asOnDt = asOnDt;
    }

    public String getDaysHeld() {
        return daysHeld;
    }

    public void setDaysHeld(String daysHeld) {
        this.daysHeld = daysHeld;
    }
}
