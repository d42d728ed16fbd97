package rs.belnorex.android.getset;

/**This is the Getter Setter class used to store values for PriceAlertD and used it to set the values in PriceAlertD
 * list as want to show and use manually as per requirement
 */
public class GetSetPriceAlertsD {
	
	/**
	 * Every text field starts as "", so a getter returns "" rather than null until a setter stores
	 * something else. Setters keep whatever they are given, null included, with no checks.
	 */
	private String symbolLRD = "" ;
	private String exch = "";
	private String statusLRD = "";
	private String alert = "";
	private String remark = "";
	
	private String dateLRD = "";
	private String stateLRD = "";
	
	public String getExch() {
		return exch;
	}

	public void setExch(String exch) {
		this.exch = exch;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getSymbolLRD() {
		return symbolLRD;
	}

	public void setSymbolLRD(String symbolLRD) {
		this.symbolLRD = symbolLRD;
	}

	public String getStatusLRD() {
		return statusLRD;
	}

	public void setStatusLRD(String statusLRD) {
		this.statusLRD = statusLRD;
	}

	public String getDateLRD() {
		return dateLRD;
	}

	public void setDateLRD(String dateLRD) {
		this.dateLRD = dateLRD;
	}

	public String getStateLRD() {
		return stateLRD;
	}

	public String getRemark() {
		return remark;
	};
	
	public void setRemark(String remark) {
		this.remark =  remark;
	}

	public void setStateLRD(String stateLRD) {
		this.stateLRD = stateLRD;
	}

	public double getCmpLRD() {
		return cmpLRD;
	}

	public void setCmpLRD(double cmpLRD) {
		this.cmpLRD = cmpLRD;
	}

	public double getAlertPriceLRD() {
		return alertPriceLRD;
	}

	public void setAlertPriceLRD(double alertPriceLRD) {
		this.alertPriceLRD = alertPriceLRD;
	}

	/**
	 * These fields are declared after the methods that use them. Java still initialises them
	 * before any method runs, so both read 0.0 until set.
	 */
	private double cmpLRD = 0.0;
	private double alertPriceLRD = 0.0;
}
