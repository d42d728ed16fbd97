/*
 * Holds one row of text and numeric values behind plain getters and setters, with no logic or
 * checks of its own; secID starts at 0 and star at false.
 */
package rs.belnorex.android.getset;

public class GetSetResistanceSupport {
	
	/**
	 * Only key is given ""; message, symbolName, excgId, ltp and time start as null, so their
	 * getters return null until set.
	 */
	private String message, symbolName, excgId, ltp, time, key = "";
	private double currLevel;
	private double per_change;
    private long secID=0;
    private  boolean star = false;

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public long getSecID() {
        return secID;
    }

    public void setSecID(long secID) {
        this.secID = secID;
    }

    public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * per_change and currLevel have no initialiser and start at 0.0.
	 */
	public double getPer_change() {
		return per_change;
	}
	public void setPer_change(double per_change) {
		this.per_change = per_change;
	}
	public double getCurrLevel() {
		return currLevel;
	}
	public void setCurrLevel(double currLevel) {
		this.currLevel = currLevel;
	}
	public String getExcgId() {
		return excgId;
	}
	public void setExcgId(String excgId) {
		this.excgId = excgId;
	}
	public String getLTP() {
		return ltp;
	}
	public void setLTP(String ltp) {
		this.ltp = ltp;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSymbolName() {
		return symbolName;
	}
	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
