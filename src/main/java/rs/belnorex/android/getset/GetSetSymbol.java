/*
 * Holds one tradable symbol's reference data and its live quote values. The reference data covers
 * tradeSym, symShort, symLong, inst, seg, exch, expDate and expiry, secID, lotSize, tickSize, uCkt
 * and lCkt. It also covers the option fields, underlying, ISIN and series. The quote values are
 * ltp, change, percChng, volume and two int colors. It is Serializable, so whole instances can be
 * written and read with Java object serialization. Values pass in and out through accessors with
 * no validation or derived fields.
 */
package rs.belnorex.android.getset;

import java.io.Serializable;

public class GetSetSymbol implements Serializable {

    /**
     * Java serialization compares this value on read, so keeping it fixed lets streams written by
     * an earlier layout of the class still load. Fields missing from such a stream get Java
     * defaults (null, 0, false), not the initializers below. Deserializing a Serializable class
     * skips its own constructor and field initializers.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ltt has no initializer, unlike the other Strings here, so getLtt returns null until setLtt
     * is called.
     */
    private String ltt, tradeSym = "", symShort = "", symLong = "", inst = "", seg = "", exch = "", expDate = "", secID = "";
    /**
     * lotSize starts at 0; nothing here multiplies it by multiplier or checks that it is positive.
     */
    private long lotSize = 0;
    /**
     * These doubles start at 0, so an unset tickSize, uCkt or lCkt reads as 0 rather than as
     * absent.
     */
    private double tickSize = 0, uCkt = 0, lCkt = 0;
    /**
     * strkPrc is text and starts as "0", not "", so an unset strike still reads as a number-like
     * string.
     */
    private String optnType = "", strkPrc = "0", underlying = "", key = "", underlyingSecID = "", expCode = "", lotUnit = "";
    private long multiplier = 0;
    /**
     * groupSeries, series, isin and isinCode are separate fields with their own accessors; setting
     * one leaves the others unchanged.
     */
    private String groupSeries = "";
    /**
     * isfav starts false; its getter is named isfav(), not isIsfav().
     */
    private boolean isfav = false;
    /**
     * Live quote values, 0 until a setter fills them; nothing here recalculates change or percChng
     * from ltp.
     */
    private double ltp = 0, change = 0, percChng = 0;
    private long volume = 0;
    /**
     * ltpColor and ltpBgColor are stored as plain ints starting at 0; the class does not interpret
     * them.
     */
    private int ltpColor = 0;
    private int ltpBgColor = 0;
    private String expiry = "";
    private String isinCode = "";
    private String series = "";
    private String isin = "";

    public String getIsinCode() {
        return isinCode;
    }

    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }

    public String getGroupSeries() {
        return groupSeries;
    }

    public void setGroupSeries(String groupSeries) {
        this.groupSeries = groupSeries;
    }

    public long getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(long multiplier) {
        this.multiplier = multiplier;
    }

    public String getLotUnit() {
        return lotUnit;
    }

    public void setLotUnit(String lotUnit) {
        this.lotUnit = lotUnit;
    }

    public String getExpCode() {
        return expCode;
    }

    public void setExpCode(String expCode) {
        this.expCode = expCode;
    }

    public boolean isfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getUnderlyingSecID() {
        return underlyingSecID;
    }

    public void setUnderlyingSecID(String underlyingSecID) {
        this.underlyingSecID = underlyingSecID;
    }

    public String getLtt() {
        return ltt;
    }

    public void setLtt(String ltt) {
        this.ltt = ltt;
    }

    public int getLtpBgColor() {
        return ltpBgColor;
    }

    public void setLtpBgColor(int ltpBgColor) {
        this.ltpBgColor = ltpBgColor;
    }

    public int getLtpColor() {
        return ltpColor;
    }

    public void setLtpColor(int ltpColor) {
        this.ltpColor = ltpColor;
    }

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getPercChng() {
        return percChng;
    }

    public void setPercChng(double percChng) {
        this.percChng = percChng;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUnderlying() {
        return underlying;
    }

    public void setUnderlying(String underlying) {
        this.underlying = underlying;
    }

    public String getTradeSym() {
        return tradeSym;
    }

    public void setTradeSym(String tradeSym) {
        this.tradeSym = tradeSym;
    }

    public String getSymShort() {
        return symShort;
    }

    public void setSymShort(String symShort) {
        this.symShort = symShort;
    }

    public String getSymLong() {
        return symLong;
    }

    public void setSymLong(String symLong) {
        this.symLong = symLong;
    }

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

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getSecID() {
        return secID;
    }

    public void setSecID(String secID) {
        this.secID = secID;
    }

    public long getLotSize() {
        return lotSize;
    }

    public void setLotSize(long lotSize) {
        this.lotSize = lotSize;
    }

    public double getTickSize() {
        return tickSize;
    }

    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }

    /**
     * Accessors keep the field's lower-case first letter (getuCkt, setuCkt, getlCkt, setlCkt), so
     * callers must use these exact spellings.
     */
    public double getuCkt() {
        return uCkt;
    }

    public void setuCkt(double uCkt) {
        this.uCkt = uCkt;
    }

    public double getlCkt() {
        return lCkt;
    }

    public void setlCkt(double lCkt) {
        this.lCkt = lCkt;
    }

    public String getOptnType() {
        return optnType;
    }

    public void setOptnType(String optnType) {
        this.optnType = optnType;
    }

    public String getStrkPrc() {
        return strkPrc;
    }

    public void setStrkPrc(String strkPrc) {
        this.strkPrc = strkPrc;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }
}
