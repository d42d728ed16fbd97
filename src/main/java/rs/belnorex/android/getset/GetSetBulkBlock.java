/*
 * Plain holder for one trade record: exchange, symbol, client name, side and quantity as Strings,
 * and the traded price as a double. The Strings have no defaults, so their getters return null
 * until set, while getTradedPrice reads 0.0.
 */
package rs.belnorex.android.getset;

public class GetSetBulkBlock
{
   private String exch;
   private String symbol;
   private String client_Name;
   private String buy_Sell;
   private String quantity;
   /**
    * The price is numeric here, unlike in GetSetBulkBlock1, so callers format it themselves before
    * showing it.
    */
   private double tradedPrice;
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
	public double getTradedPrice() {
		return tradedPrice;
	}
	public void setTradedPrice(double tradedPrice) {
		this.tradedPrice = tradedPrice;
	}
}
