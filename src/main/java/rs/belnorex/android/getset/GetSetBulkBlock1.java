/*
 * Same trade record as GetSetBulkBlock, but the traded price is a String and there is an extra
 * date field. Every value is stored and returned unchanged, with no parsing or validation.
 */
package rs.belnorex.android.getset;

public class GetSetBulkBlock1
{
   private String exch;
   private String symbol;
   private String client_Name;
   private String buy_Sell;
   private String quantity;
   /**
    * The price is kept as text, so its number format is whatever the caller passed in. Nothing
    * here converts it.
    */
   private String  tradedPrice;
   /**
    * Like the other fields, date has no initialiser, so getDate returns null until setDate is
    * called.
    */
   private String date;
   
	public String getDate() {
	return date;
}
public void setDate(String date) {
	this.date = date;
}
	public String getTradedPrice() {
		return tradedPrice;
	}
	public void setTradedPrice(String tradedPrice) {
		this.tradedPrice = tradedPrice;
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
	public String getClient_Name() {
		return client_Name;
	}
	public void setClient_Name(String client_Name) {
		this.client_Name = client_Name;
	}
	public String getBuy_Sell() {
		return buy_Sell;
	}
	public void setBuy_Sell(String buy_Sell) {
		this.buy_Sell = buy_Sell;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
