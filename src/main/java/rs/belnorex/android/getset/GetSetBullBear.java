/*
 * Holds one option-contract row. It has identifiers (secID, underlyingSecID, key, symbol, exch),
 * contract terms (strike, option type, expiry), market values, and the delta, theta, gamma, rho,
 * vega and theorPrc values. Only bidPrc and returnP are doubles; every other value is stored as
 * text, so the holder does no arithmetic and callers must parse before computing. Each field has a
 * non-null default, so no getter returns null before its setter runs.
 */
package rs.belnorex.android.getset;

public class GetSetBullBear
{
	
	
	
	
	/**
	 * bidPrc and returnP are the only numeric fields. They start at 0, which a caller cannot tell
	 * apart from a real zero.
	 */
	double bidPrc = 0;
	double returnP = 0;
	/**
	 * The numeric-looking text fields default to "0", so a new row shows a zero rather than null.
	 * These four fields are package-private, so classes in the same package can also write them
	 * directly, bypassing the setters.
	 */
	String strkPrc = "0";
	String totalPremium = "0";
	String underlyingPrc = "0";
	String iv = "0";
	/**
	 * The identifier and descriptive fields default to the empty string rather than "0", so an
	 * unset row shows blanks in these places.
	 */
	private String secID = "";
	private String opnType = "";
	private String expiry = "";
	private String volume = "";
	private String symbol =  "";
	private String exch = "";
	private String underlyingSecID = "";
	private String key = "";
	/**
	 * star starts false and changes only through setStar, since the field is private.
	 */
	private boolean star = false;
	private String delta = "0";
	private String theta = "0";
	private String gamma = "0";
	private String rho = "0";
	private String vega = "0";
	private String theorPrc = "0";
	/**
	 * ltp alone defaults to "0.00", with two decimals, unlike the plain "0" defaults above. Code
	 * that compares against the default text must use this exact form.
	 */
	private String ltp = "0.00";

	public String getLtp() {
		return ltp;
	}

	public void setLtp(String ltp) {
		this.ltp = ltp;
	}

	public String getStrkPrc() {
		return strkPrc;
	}
	public void setStrkPrc(String strkPrc) {
		this.strkPrc = strkPrc;
	}
	public double getBidPrc() {
		return bidPrc;
	}
	public void setBidPrc(double bidPrc) {
		this.bidPrc = bidPrc;
	}
	public double getReturnP() {
		return returnP;
	}
	public void setReturnP(double returnP) {
		this.returnP = returnP;
	}
	public String getTotalPremium() {
		return totalPremium;
	}
	public void setTotalPremium(String totalPremium) {
		this.totalPremium = totalPremium;
	}
	public String getUnderlyingPrc() {
		return underlyingPrc;
	}
	public void setUnderlyingPrc(String underlyingPrc) {
		this.underlyingPrc = underlyingPrc;
	}
	public String getIv() {
		return iv;
	}
	public void setIv(String iv) {
		this.iv = iv;
	}
	public String getTheta() {
		return theta;
	}
	public void setTheta(String theta) {
		this.theta = theta;
	}
	public String getGamma() {
		return gamma;
	}
	public void setGamma(String gamma) {
		this.gamma = gamma;
	}
	public String getRho() {
		return rho;
	}
	public void setRho(String rho) {
		this.rho = rho;
	}
	public String getVega() {
		return vega;
	}
	public void setVega(String vega) {
		this.vega = vega;
	}
	public String getTheorPrc() {
		return theorPrc;
	}
	public void setTheorPrc(String theorPrc) {
		this.theorPrc = theorPrc;
	}
	public String getUnderlyingSecID() {
		return underlyingSecID;
	}
	public void setUnderlyingSecID(String underlyingSecID) {
		this.underlyingSecID = underlyingSecID;
	}
	public boolean isStar() {
		return star;
	}
	public void setStar(boolean star) {
		this.star = star;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getExch() {
		return exch;
	}
	public void setExch(String exch) {
		this.exch = exch;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getSecID() {
		return secID;
	}
	public void setSecID(String secID) {
		this.secID = secID;
	}
	public String getOpnType() {
		return opnType;
	}
	public void setOpnType(String opnType) {
		this.opnType = opnType;
	}
	public String getExpiry() {
		return expiry;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getDelta() {
		return delta;
	}
	public void setDelta(String delta) {
		this.delta = delta;
	}


	}
