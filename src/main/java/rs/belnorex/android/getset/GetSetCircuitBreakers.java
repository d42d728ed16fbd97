/*
 * Holds one market row for a list: exchange, symbol name, last and average prices, percent change,
 * value, volume and security id. It also has several text fields, a key, an ltt string, an android
 * Spanned copy of the message for styled display, and two boolean flags (isfav, star). Nothing is
 * computed or validated here.
 */
package rs.belnorex.android.getset;

import android.text.Spanned;

public class GetSetCircuitBreakers
{
	/**
	 * isfav is package-private, so same-package code can set it directly as well as through
	 * setIsfav.
	 */
	boolean isfav = false;
	/**
	 * These five Strings have no initialiser and start as null, unlike key and ltt, which start as
	 * empty strings.
	 */
	private String exch, symbolName,rawMsg,time,message;
	/**
	 * The numeric fields start at 0, so an unset price or volume cannot be told apart from a real
	 * zero.
	 */
	private double ltp = 0;
	private double avgTrdPrc = 0;
	private double percChnng = 0;
	private double value = 0;
	private long volume = 0;
	/**
	 * secID is a long here, while GetSetDelSym, GetSetDelta and GetSetBullBear keep it as a
	 * String. Values moved between them need a conversion.
	 */
	private long secID =  0;
	/**
	 * spanRawMsg holds already-styled android text and starts null, so a view that binds it has to
	 * handle the null case.
	 */
	private Spanned spanRawMsg = null;
	private String key = "";
	private String ltt = "";
	private boolean star = false;
	public boolean isStar() {
		return star;
	}
	public void setStar(boolean star) {
		this.star = star;
	}
	public boolean isfav() {
		return isfav;
	}
	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
	public String getExch() {
		return exch;
	}
	public void setExch(String exch) {
		this.exch = exch;
	}
	public String getLtt() {
		return ltt;
	}
	public void setLtt(String ltt) {
		this.ltt = ltt;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public long getSecID() {
		return secID;
	}
	public void setSecID(long secID) {
		this.secID = secID;
	}
	public long getVolume() {
		return volume;
	}
	public void setVolume(long volume) {
		this.volume = volume;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public double getLtp() {
		return ltp;
	}
	public void setPrice(Double price)
	{
		
	}
	public void setLtp(double ltp) {
		this.ltp = ltp;
	}
	public double getAvgTrdPrc() {
		return avgTrdPrc;
	}
	public void setAvgTrdPrc(double avgTrdPrc) {
		this.avgTrdPrc = avgTrdPrc;
	}
	public double getPercChnng() {
		return percChnng;
	}
	public void setPercChnng(double percChnng) {
		this.percChnng = percChnng;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		
	}
	public String getRawMsg() {
		return rawMsg;
	}
	public void setRawMsg(String rawMsg)
	{
		
	}
	public Spanned getSpanRawMsg() {
		return spanRawMsg;
	}
	public void setSpanRawMsg(Spanned spanRawMsg) {
		this.spanRawMsg = spanRawMsg;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message)
	{
		
	}
	public String getSymbolName() {
		return symbolName;
	}
	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}
	
}
