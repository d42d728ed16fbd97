/*
 * Every price, quantity and time is stored as a String, so this holder does no number formatting
 * or parsing, and readers get back exactly the text that was set. All nineteen fields default to
 * the empty string, so a row that is only partly filled still reads without nulls. Nothing is
 * derived or validated here.
 */
package rs.belnorex.android.getset;

/**
 * Full touchline row of one scrip as formatted text, keyed by "secId-seg-exch".
 * Filled by JsonReader.fetchTlData.
 */
public class GetSetTL2 {

    private String secID = "";
    private String exch = "";
    private String seg = "";
    /**
     * Last traded price; percChng and change below are carried as text as well, not worked out
     * from ltp and prevClose.
     */
    private String ltp = "";
    private String avgPrc = "";
    private String prevClose = "";
    private String open = "";
    private String high = "";
    private String low = "";
    /**
     * Bid and ask prices; their quantities follow in bidQty and askQty.
     */
    private String bidPrc = "";
    private String askPrc = "";
    private String bidQty = "";
    private String askQty = "";
    private String volume = "";
    private String ltt = "";
    private String oi = "";
    private String percChng = "";
    private String change = "";
    /**
     * Map key of the row. It is set on its own, apart from secID, seg and exch, so changing one of
     * those does not update it.
     */
    private String key = "";

    public String getSecID() {
        return secID;
    }

    public void setSecID(String secID) {
        this.secID = secID;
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

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getAvgPrc() {
        return avgPrc;
    }

    public void setAvgPrc(String avgPrc) {
        this.avgPrc = avgPrc;
    }

    public String getPrevClose() {
        return prevClose;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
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

    public String getBidPrc() {
        return bidPrc;
    }

    public void setBidPrc(String bidPrc) {
        this.bidPrc = bidPrc;
    }

    public String getAskPrc() {
        return askPrc;
    }

    public void setAskPrc(String askPrc) {
        this.askPrc = askPrc;
    }

    public String getBidQty() {
        return bidQty;
    }

    public void setBidQty(String bidQty) {
        this.bidQty = bidQty;
    }

    public String getAskQty() {
        return askQty;
    }

    public void setAskQty(String askQty) {
        this.askQty = askQty;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

    public String getOi() {
        return oi;
    }

    public void setOi(String oi) {
        this.oi = oi;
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
