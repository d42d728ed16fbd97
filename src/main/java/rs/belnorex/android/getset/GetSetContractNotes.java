/*
 * Holds one contract-note row of ten text fields. The no-arg constructor fills seven of them with
 * caption text such as "Trade Date" and "Contract No", so an untouched instance reads like a
 * header row. The setters then replace the captions with real values.
 */
package rs.belnorex.android.getset;

public class GetSetContractNotes
{
	private String exch;
	private String bookName;
	private String vallan;
	private String flCode;
	private String flName;
	private String contractNo;
	private String filePath;
	private String printContract;
	private String tradeDate;
	private String eBounce;
	
	/**
	 * printContract, flCode and flName start empty, while the other seven start with a caption.
	 * Code that tests whether a field was set must compare against these exact caption strings,
	 * not against null or "".
	 */
	public GetSetContractNotes()
	{
		printContract = "";
		tradeDate = "Trade Date";
		exch = "Exch";
		bookName = "Book Name";
		vallan = "Settlement";
		flCode = "";
		flName = "";
		contractNo = "Contract No";
		// filePath starts as the caption "Pdf", not a real path. Anything that opens the file
		// should first make sure a setter has replaced it.
		filePath = "Pdf";
		eBounce = "ECN Bounced";
	}
	
	public String getPrintContract() {
		return printContract;
	}
	public void setPrintContract(String printContract) {
		this.printContract = printContract;
	}
	public String getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getExch() {
		return exch;
	}
	public void setExch(String exch) {
		this.exch = exch;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getVallan() {
		return vallan;
	}
	public void setVallan(String vallan) {
		this.vallan = vallan;
	}
	public String getFlCode() {
		return flCode;
	}
	public void setFlCode(String flCode) {
		this.flCode = flCode;
	}
	public String getFlName() {
		return flName;
	}
	public void setFlName(String flName) {
		this.flName = flName;
	}
	public String getContractNo() {
		return contractNo;
	}
	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	/**
	 * The accessors are spelled geteBounce and seteBounce, keeping the field's lower-case first
	 * letter.
	 */
	public String geteBounce() {
		return eBounce;
	}
	public void seteBounce(String eBounce) {
		this.eBounce = eBounce;
	}

	
}
