/*
 * Plain holder for one corporate-action record with four text fields: expDate, purpose, recordDate
 * and symbol.
 */
package rs.belnorex.android.getset;

public class GetSetCorpAction
{	
	/**
	 * All four fields start as empty strings. Their getters return null only if a caller has
	 * passed null to a setter.
	 */
	private String expDate = "", purpose = "", recordDate = "", symbol = "";

	public String getExpDate()
	{
		return expDate;
	}

	public void setExpDate(String expDate)
	{
		this.expDate = expDate;
	}

	public String getPurpose()
	{
		return purpose;
	}

	public void setPurpose(String purpose)
	{
		this.purpose = purpose;
	}

	public String getRecordDate()
	{
		return recordDate;
	}

	public void setRecordDate(String recordDate)
	{
		this.recordDate = recordDate;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}
}
