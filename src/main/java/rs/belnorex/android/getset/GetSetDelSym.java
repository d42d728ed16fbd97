/*
 * Holds one selectable symbol entry: display and trade symbols, exchange code and exchange text,
 * security id, a key, and a checked flag. Every String starts empty and the flag starts false, so
 * a new instance has no null fields. The checked state changes only through setIsChecked.
 */
package rs.belnorex.android.getset;

public class GetSetDelSym
{
	private String symbol = "";
	private String symName = "";
    /**
     * Because the field is named isChecked, its accessors are isChecked() and setIsChecked.
     * Callers must use exactly these names.
     */
    private boolean isChecked = false;
    private String tradeSym = "";
    private String exch = "";
    private String exchString = "";
    /**
     * secID is a String here, unlike the long in GetSetCircuitBreakers.
     */
    private String secID = "";
    private String key = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getExchString() {
		return exchString;
	}

	public void setExchString(String exchString) {
		this.exchString = exchString;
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

	public String getTradeSym() {
        return tradeSym;
    }

    public void setTradeSym(String tradeSym) {
        this.tradeSym = tradeSym;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

	public String getSymName() {
		return symName;
	}

	public void setSymName(String symName) {
		this.symName = symName;
	}

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
