/*
 * Holds one option-chain row: identifiers (secID, symbol, exch, key), contract terms (opnType,
 * expiry, strkPrc), market values (volume, oi, bidPrc, iv, ltp, underlyingVol), a star flag, and
 * the delta, theta, gamma, rho, vega and theor_prc values. Prices and iv are doubles, but the
 * delta to theor_prc values and the volumes are Strings, so callers must parse those before
 * computing. The class only stores values; no setter checks or derives anything.
 */
package rs.belnorex.android.getset;

public class GetSetDelta
{
	/**
	 * secID, opnType, expiry, volume, oi, symbol, exch and underlyingVol have no initialiser and
	 * stay null until set. key and the delta to theor_prc fields, by contrast, start as empty
	 * strings.
	 */
	private String secID;
	private String opnType;
	private String expiry;
	private String volume;
	private String oi;
	/**
	 * The numeric fields start at 0, which cannot be told apart from a real zero bid, iv, strike
	 * or ltp.
	 */
	private double bidPrc = 0;
	private double iv = 0; 
	private String symbol;
	private String exch;
	/**
	 * strkPrc is a double here, while GetSetBullBear keeps the strike as a String, so moving a row
	 * between the two needs a conversion.
	 */
	private double strkPrc = 0;
	private String underlyingVol;
	private double ltp = 0;
	private String key = "";
	private boolean star = false;
	/**
	 * These same-named fields default to "0" in GetSetBullBear but to "" here, so display code
	 * sees an empty string for an unset value.
	 */
	private String delta = "";
	private String theta = "";
	private String gamma = "";
	private String rho = "";
	private String vega = "";
	private String theor_prc = "";

	public double getLtp() {
		return ltp;
	}

	public void setLtp(double ltp) {
		this.ltp = ltp;
	}

	public String getDelta() {
		return delta;
	}

	public void setDelta(String delta) {
		this.delta = delta;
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

	public String getTheor_prc() {
		return theor_prc;
	}

	public void setTheor_prc(String theor_prc) {
		this.theor_prc = theor_prc;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isStar() {
		return star;
	}

	public void setStar(boolean star) {
		this.star = star;
	}

	public double getStrkPrc() {
		return strkPrc;
	}
	public void setStrkPrc(double strkPrc) {
		this.strkPrc = strkPrc;
	}
	public String getUnderlyingVol() {
		return underlyingVol;
	}
	public void setUnderlyingVol(String underlyingVol) {
		this.underlyingVol = underlyingVol;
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
	public String getExch() {
		return exch;
	}
	public void setExch(String exch) {
		this.exch = exch;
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
	public String getOi() {
		return oi;
	}
	public void setOi(String oi) {
		this.oi = oi;
	}
	public double getBidPrc() {
		return bidPrc;
	}
	public void setBidPrc(double bidPrc) {
		this.bidPrc = bidPrc;
	}
	public double getIv() {
		return iv;
	}
	public void setIv(double iv) {
		this.iv = iv;
	}
}
