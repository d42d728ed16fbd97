/*
 * Holds one index row: an id, a name, an exchange text, three price figures kept as text, and two
 * int colour values. Each is read and written through plain getters and setters.
 */
package rs.belnorex.android.getset;

public class GetSetIndex {

	private int indexSecId;
	private String name;
	private String exch;
	/**
	 * The three figures start as the text "0.00", while name and exch start as null and indexSecId
	 * as 0.
	 */
	private String ltp = "0.00";
	private String per_change = "0.00";
	private String change = "0.00";
	
	private int ltpColor = 0;
	private int ltpBgColor = 0;

	public int getLtpBgColor() {
		return ltpBgColor;
	}

	public void setLtpBgColor(int ltpBgColor) {
		this.ltpBgColor = ltpBgColor;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public int getLtpColor() {
		return ltpColor;
	}

	public void setLtpColor(int ltpColor) {
		this.ltpColor = ltpColor;
	}

	public String getPer_change() {
		return per_change;
	}

	public void setPer_change(String per_change) {
		this.per_change = per_change;
	}

	public String getLtp() {
		return ltp;
	}

	public void setLtp(String ltp) {
		this.ltp = ltp;
	}

	public int getIndexSecId() {
		return indexSecId;
	}

	public void setIndexSecId(int indexSecId) {
		this.indexSecId = indexSecId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExch() {
		return exch;
	}

	public void setExch(String exch) {
		this.exch = exch;
	}

	
}
