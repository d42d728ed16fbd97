/*
 * Holds one row of market data: a symbol with its exchange, date, advance and decline counts, last
 * price, change figures, expiry and ids. It is a plain mutable bean with no logic. Every field is
 * initialized, strings to "" and numbers to 0, so a partly filled row never yields null from its
 * getters unless a caller sets null.
 */
package rs.belnorex.android.getset;

public class GetSetMarkets {
    private String symbol = "";
    private String exch = "";
    private String date = "";
    private int advance = 0;
    private int decline = 0;
    private double ltp = 0;
    /**
     * change and per_change are text while ltp is a double. Display code can show them as given,
     * but arithmetic needs parsing, and "" fails Double.parseDouble.
     */
    private String change = "";
    private String per_change = "";
    private String expiry = "";
    /**
     * Two id forms exist side by side: indexSecId is an int and secid is a String, and nothing
     * here keeps them in step.
     */
    private int indexSecId = 0;
    /**
     * volume is an int, so any count above 2147483647 overflows before it reaches this field.
     */
    private int volume = 0;
    private String secid = "";
    private String seg = "";
    private String inst = "";

    public String getInst() {
        return inst;
    }

    public void setInst(String inst) {
        this.inst = inst;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }

    public String getSecid() {
        return secid;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int advance) {
        this.advance = advance;
    }

    public int getDecline() {
        return decline;
    }

    public void setDecline(int decline) {
        this.decline = decline;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getIndexSecId() {
        return indexSecId;
    }

    public void setIndexSecId(int indexSecId) {
        this.indexSecId = indexSecId;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }
    public String getPer_change() {
        return per_change;
    }

    public void setPer_change(String per_change) {
        this.per_change = per_change;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

}
