/*
 * Holds one delivery row as four text fields and a numeric percent. Each field has a plain getter
 * and setter, and nothing is derived or checked between them.
 */
package rs.belnorex.android.getset;

public class GetSet5DDelivery
{
	/**
	 * The String fields start as empty strings, so their getters return "" rather than null until
	 * a setter runs. percent starts at 0.
	 */
	String volume = "";
	String delivery = "";
	String date = "";
	String closePrc = "";
	double percent = 0;
	
	public String getClosePrc()
	{
		return closePrc;
	}
	public void setClosePrc(String closePrc)
	{
		this.closePrc = closePrc;
	}
	public String getVolume()
	{
		return volume;
	}
	public void setVolume(String volume)
	{
		this.volume = volume;
	}
	public String getDelivery()
	{
		return delivery;
	}
	public void setDelivery(String delivery)
	{
		this.delivery = delivery;
	}
	public double getPercent()
	{
		return percent;
	}
	public void setPercent(double percent)
	{
		this.percent = percent;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
