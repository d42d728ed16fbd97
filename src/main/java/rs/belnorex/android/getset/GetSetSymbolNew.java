/*
 * Maps one symbol record to and from JSON with Gson. @SerializedName ties each private field to
 * its JSON key, such as "Sid_s" or "NSE_tick_size_d". Unannotated quote fields (ltp, change,
 * percChng, volume, ltpColor, ltpBgColor, key) sit beside them for the caller to fill. Gson reads
 * and writes fields directly by reflection, so the accessors serve other code rather than the
 * parser. The annotated fields are declared after the methods; that position has no effect on
 * which key maps to which field.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSetSymbolNew implements Serializable {

    private double ltp = 0, change = 0, percChng = 0;
    private long volume = 0;
    private int ltpColor = 0;
    private int ltpBgColor = 0;
    /**
     * key starts as "", while the annotated Strings have no initializer and stay null when their
     * JSON key is absent.
     */
    private String key = "";


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Setters for the JSON-mapped fields are grouped here and their getters further down; Gson
     * uses neither, so they matter only to code that builds or reads instances by hand.
     */
    public void setSidS(String sidS) {
        this.sidS = sidS;
    }

    public void setSegS(String segS) {
        this.segS = segS;
    }

    public void setSymT(String symT) {
        this.symT = symT;
    }

    public void setTickerT(String tickerT) {
        this.tickerT = tickerT;
    }

    public void setTradeSymT(String tradeSymT) {
        this.tradeSymT = tradeSymT;
    }

    public void setCompNameT(String compNameT) {
        this.compNameT = compNameT;
    }

    public void setInstS(String instS) {
        this.instS = instS;
    }

    public void setSeriesS(String seriesS) {
        this.seriesS = seriesS;
    }

    public void setExpDateS(String expDateS) {
        this.expDateS = expDateS;
    }

    public void setOptTypeS(String optTypeS) {
        this.optTypeS = optTypeS;
    }

    public void setExpCodeS(String expCodeS) {
        this.expCodeS = expCodeS;
    }

    public void setGsmS(String gsmS) {
        this.gsmS = gsmS;
    }

    public void setUnderLyingIdS(String underLyingIdS) {
        this.underLyingIdS = underLyingIdS;
    }

    public void setExchS(String exchS) {
        this.exchS = exchS;
    }

    /**
     * getnSETickSizeD and getNSETickSizeD further down both return nSETickSizeD; either spelling
     * gives the same value.
     */
    public double getnSETickSizeD() {
        return nSETickSizeD;
    }

    public void setnSETickSizeD(double nSETickSizeD) {
        this.nSETickSizeD = nSETickSizeD;
    }

    public long getnSERegularLotI() {
        return nSERegularLotI;
    }

    public void setnSERegularLotI(long nSERegularLotI) {
        this.nSERegularLotI = nSERegularLotI;
    }

    public void setUpperCktD(double upperCktD) {
        this.upperCktD = upperCktD;
    }

    public void setLoweCktD(double loweCktD) {
        this.loweCktD = loweCktD;
    }

    public void setSearcTermS(String searcTermS) {
        this.searcTermS = searcTermS;
    }

    /**
     * getiSINCodeS and getISINCodeS further down return the same field.
     */
    public String getiSINCodeS() {
        return iSINCodeS;
    }

    public void setiSINCodeS(String iSINCodeS) {
        this.iSINCodeS = iSINCodeS;
    }

    /**
     * getlOTUNITSS and getLOTUNITSS further down return the same field.
     */
    public String getlOTUNITSS() {
        return lOTUNITSS;
    }

    public void setlOTUNITSS(String lOTUNITSS) {
        this.lOTUNITSS = lOTUNITSS;
    }

    public void setSectorS(String sectorS) {
        this.sectorS = sectorS;
    }

    public void setExchStatusS(String exchStatusS) {
        this.exchStatusS = exchStatusS;
    }

    public void setFaceValueS(String faceValueS) {
        this.faceValueS = faceValueS;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(long version) {
        this.version = version;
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

    public int getLtpColor() {
        return ltpColor;
    }

    public void setLtpColor(int ltpColor) {
        this.ltpColor = ltpColor;
    }

    public int getLtpBgColor() {
        return ltpBgColor;
    }

    public void setLtpBgColor(int ltpBgColor) {
        this.ltpBgColor = ltpBgColor;
    }


    @SerializedName("ExpCode_s")
    @Expose
    private String expCodeS;
    @SerializedName("CompName_t")
    @Expose
    private String compNameT;
    @SerializedName("Ticker_t")
    @Expose
    private String tickerT;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * nSERegularLotI is a long, so the "NSE_Regular_lot_i" value must be an integral number; a
     * fractional value such as 10.5 makes Gson fail the parse.
     */
    @SerializedName("NSE_Regular_lot_i")
    @Expose
    private long nSERegularLotI;
    @SerializedName("TradeSym_t")
    @Expose
    private String tradeSymT;
    @SerializedName("SearcTerm_s")
    @Expose
    private String searcTermS;
    @SerializedName("Series_s")
    @Expose
    private String seriesS;
    @SerializedName("ISIN_code_s")
    @Expose
    private String iSINCodeS;
    @SerializedName("_version_")
    @Expose
    private long version;
    @SerializedName("LOT_UNITS_s")
    @Expose
    private String lOTUNITSS;
    @SerializedName("Inst_s")
    @Expose
    private String instS;
    @SerializedName("Sector_s")
    @Expose
    private String sectorS;
    @SerializedName("ExchStatus_s")
    @Expose
    private String exchStatusS;
    /**
     * The key for exchS begins with an underscore, "_Exch_s", which must be kept for the mapping
     * to hit.
     */
    @SerializedName("_Exch_s")
    @Expose
    private String exchS;
    /**
     * strikeD is held as a String, so Gson stores a JSON number here as its text; callers parse it
     * themselves.
     */
    @SerializedName("Strike_d")
    @Expose
    private String strikeD;
    /**
     * upperCktD, loweCktD and nSETickSizeD are doubles that stay 0.0 when their keys are absent,
     * indistinguishable from a real zero.
     */
    @SerializedName("Upper_ckt_d")
    @Expose
    private double upperCktD;
    @SerializedName("Sym_t")
    @Expose
    private String symT;
    @SerializedName("Seg_s")
    @Expose
    private String segS;
    @SerializedName("NSE_tick_size_d")
    @Expose
    private double nSETickSizeD;
    @SerializedName("Sid_s")
    @Expose
    private String sidS;
    @SerializedName("ExpDate_s")
    @Expose
    private String expDateS;
    @SerializedName("LoweCkt_d")
    @Expose
    private double loweCktD;
    @SerializedName("OptType_s")
    @Expose
    private String optTypeS;
    @SerializedName("UnderLyingId_s")
    @Expose
    private String underLyingIdS;
    @SerializedName("Gsm_s")
    @Expose
    private String gsmS;
    @SerializedName("Face_value_s")
    @Expose
    private String faceValueS;
    /**
     * mcxMultiplierI is a long and reads 0 when "Mcx_Multiplier_i" is absent.
     */
    @SerializedName("Mcx_Multiplier_i")
    @Expose
    private long mcxMultiplierI;

    public String getStrikeD() {
        return strikeD;
    }

    public void setStrikeD(String strikeD) {
        this.strikeD = strikeD;
    }

    public String getSidS() {
        return sidS;
    }

    public String getSegS() {
        return segS;
    }

    public String getSymT() {
        return symT;
    }

    public String getTickerT() {
        return tickerT;
    }

    public String getTradeSymT() {
        return tradeSymT;
    }

    public String getCompNameT() {
        return compNameT;
    }

    public String getInstS() {
        return instS;
    }

    public String getSeriesS() {
        return seriesS;
    }

    public String getExpDateS() {
        return expDateS;
    }

    public String getOptTypeS() {
        return optTypeS;
    }

    public long getMcxMultiplierI() {
        return mcxMultiplierI;
    }

    public String getExpCodeS() {
        return expCodeS;
    }

    public String getGsmS() {
        return gsmS;
    }

    public String getUnderLyingIdS() {
        return underLyingIdS;
    }

    public String getExchS() {
        return exchS;
    }

    public double getNSETickSizeD() {
        return nSETickSizeD;
    }

    /**
     * Two overloads store the same field. An int argument picks this one and is widened to long. A
     * long argument picks the next one.
     */
    public void setMcxMultiplierI(int mcxMultiplierI) {
        this.mcxMultiplierI = mcxMultiplierI;
    }

    public void setMcxMultiplierI(long mcxMultiplierI) {
        this.mcxMultiplierI = mcxMultiplierI;
    }

    public double getUpperCktD() {
        return upperCktD;
    }

    public double getLoweCktD() {
        return loweCktD;
    }

    public String getSearcTermS() {
        return searcTermS;
    }

    public String getISINCodeS() {
        return iSINCodeS;
    }

    public String getLOTUNITSS() {
        return lOTUNITSS;
    }

    public String getSectorS() {
        return sectorS;
    }

    public String getExchStatusS() {
        return exchStatusS;
    }

    public String getFaceValueS() {
        return faceValueS;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }
}
