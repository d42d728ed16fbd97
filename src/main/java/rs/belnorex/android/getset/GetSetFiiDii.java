/*
 * Holds one row of investment figures keyed by a date string: net investment, gross sale, gross
 * purchase, a usdInr string, net investment in USD, and a length value. Nothing is derived here;
 * netInv is not computed from grossPur and grossSale, so callers must set it consistently.
 */
package rs.belnorex.android.getset;

public class GetSetFiiDii
{
	/**
	 * date and netInv are public and the rest are package-private, so these fields can be read or
	 * changed without the accessors.
	 */
	public String date = "";
	public double netInv = 0;
	double grossSale = 0;
	double grossPur = 0;
	String usdInr = "";
	double netInvUsd = 0;
	/**
	 * length has only a plain getter and setter; nothing in this class ties it to the other
	 * values.
	 */
	double length = 0;

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getGrossSale() {
		return grossSale;
	}

	public void setGrossSale(double grossSale) {
		this.grossSale = grossSale;
	}

	public double getGrossPur() {
		return grossPur;
	}

	public void setGrossPur(double grossPur) {
		this.grossPur = grossPur;
	}

	public String getUsdInr() {
		return usdInr;
	}

	public void setUsdInr(String usdInr) {
		this.usdInr = usdInr;
	}

	public double getNetInvUsd() {
		return netInvUsd;
	}

	public void setNetInvUsd(double netInvUsd) {
		this.netInvUsd = netInvUsd;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getNetInv() {
		return netInv;
	}
	public void setNetInv(double netInv) {
		this.netInv = netInv;
	}
}
