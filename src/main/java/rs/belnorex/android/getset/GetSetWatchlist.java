/*
 * Combines three groups of state in one type. The first is nineteen descriptor strings declared
 * with capitalised names. The second is watchName, profileId and scripCount. The third is
 * primitive quote and display fields: ltp, change, percChng, volume, ltpColor, ltpBgColor and an
 * open flag. Every String starts empty and every number at zero, and each setter simply stores its
 * argument. No field is derived from another, so callers must keep related values such as change
 * and percChng in step themselves.
 */
package rs.belnorex.android.getset;

public class GetSetWatchlist {

    /**
     * These fields start with a capital letter, so the setters assign them without "this.", for
     * example Symbol = symbol. Renaming a field to match its parameter in lower case would make
     * that line assign the parameter to itself unless "this." is added.
     */
    private String Symbol = "";
    private String Series = "";
    private String Exchange = "";
    private String Segment = "";
    private String InstrumentName = "";
    private String InstrumentId = "";
    private String Scripcode = "";
    /**
     * ExpiryDate and StrikePrice are unparsed strings, so a caller sees an empty value wherever
     * they were never set.
     */
    private String ExpiryDate = "";
    private String StrikePrice = "";
    private String OptionType = "";
    private String MarketLot = "";
    private String PriceTick = "";
    private String SecurityDesc = "";
    /**
     * DecimalLocator is kept as text and is not applied to StrikePrice, ltp or any other value by
     * this class.
     */
    private String DecimalLocator = "";
    private String SplPreOpenSession = "";
    private String PreOpenSession = "";
    private String ScripISIN = "";
    private String ScripAssetToken = "";
    private String ParticipantCode = "";

    private String watchName = "";
    private String profileId = "";
    /**
     * The scripCount value is stored as given, not counted from any list held here, so it changes
     * only when setScripCount is called.
     */
    private int scripCount = 0;
    /**
     * The quote values are primitives rather than strings, so they can be compared without
     * parsing, and they start at 0 instead of empty text.
     */
    private double ltp = 0;
    private double change = 0;
    private double percChng = 0;
    private long volume = 0;
    /**
     * Both ltpColor and ltpBgColor start at 0. Nothing here picks a value from change, so the
     * caller chooses and sets them.
     */
    private int ltpColor = 0;
    private int ltpBgColor = 0;
    /**
     * Exposed through isOpen() and setOpen(boolean). The setter's parameter is named open, so it
     * can assign isOpen without "this.".
     */
    private boolean isOpen = false;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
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

    public double getLtp() {
        return ltp;
    }

    public void setLtp(double ltp) {
        this.ltp = ltp;
    }

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        Segment = segment;
    }

    public int getScripCount() {
        return scripCount;
    }

    public void setScripCount(int scripCount) {
        this.scripCount = scripCount;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getSymbol() {
        return Symbol;
    }

    public void setSymbol(String symbol) {
        Symbol = symbol;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getExchange() {
        return Exchange;
    }

    public void setExchange(String exchange) {
        Exchange = exchange;
    }

    public String getInstrumentName() {
        return InstrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        InstrumentName = instrumentName;
    }

    public String getInstrumentId() {
        return InstrumentId;
    }

    public void setInstrumentId(String instrumentId) {
        InstrumentId = instrumentId;
    }

    public String getScripcode() {
        return Scripcode;
    }

    public void setScripcode(String scripcode) {
        Scripcode = scripcode;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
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

    public String getMarketLot() {
        return MarketLot;
    }

    public void setMarketLot(String marketLot) {
        MarketLot = marketLot;
    }

    public String getPriceTick() {
        return PriceTick;
    }

    public void setPriceTick(String priceTick) {
        PriceTick = priceTick;
    }

    public String getSecurityDesc() {
        return SecurityDesc;
    }

    public void setSecurityDesc(String securityDesc) {
        SecurityDesc = securityDesc;
    }

    public String getDecimalLocator() {
        return DecimalLocator;
    }

    public void setDecimalLocator(String decimalLocator) {
        DecimalLocator = decimalLocator;
    }

    public String getSplPreOpenSession() {
        return SplPreOpenSession;
    }

    public void setSplPreOpenSession(String splPreOpenSession) {
        SplPreOpenSession = splPreOpenSession;
    }

    public String getPreOpenSession() {
        return PreOpenSession;
    }

    public void setPreOpenSession(String preOpenSession) {
        PreOpenSession = preOpenSession;
    }

    public String getScripISIN() {
        return ScripISIN;
    }

    public void setScripISIN(String scripISIN) {
        ScripISIN = scripISIN;
    }

    public String getScripAssetToken() {
        return ScripAssetToken;
    }

    public void setScripAssetToken(String scripAssetToken) {
        ScripAssetToken = scripAssetToken;
    }

    public String getParticipantCode() {
        return ParticipantCode;
    }

    public void setParticipantCode(String participantCode) {
        ParticipantCode = participantCode;
    }
}
