/*
 * Holds one row of holding figures that callers fill through setters and read back through
 * getters, with no parsing, rounding or cross-checks between fields. Each getter returns exactly
 * what the last setter or direct field write stored. The text fields and the six private doubles
 * are separate storage: setLTP and setLtp, setBuyAvgPrice and setAvgPrice, setChnge and
 * setPriceChng each write a different field, so a caller that wants both forms must set both. No
 * total, collateral or gain figure is computed here from its parts.
 */
package rs.belnorex.android.getset;

/**
 * Mutable row for one holding, with most figures kept as text. Every String field starts as "", so
 * a getter returns null only after its setter was given null. Fields have package access, so other
 * classes in rs.belnorex.android.getset can change them without going through the setters. Nothing
 * here overrides equals or hashCode, so rows compare by identity in lists, maps and sets. Nothing
 * here is synchronized.
 */
public class GetSetHolding 
{
	/**
	 * Each figure is kept as text exactly as stored, so "12.5" and "n/a" are held alike; a caller
	 * that does arithmetic must parse the text and handle failure itself. The nSellOf group and
	 * the pledged group further down follow the same "" start.
	 */
	String ScripName = "", ISIN = "", 
		   LTP = "", DPAvail = "", DPBlock = "", DPFree = "", DPValue = "",
		   AvailablewithPOOL = "", BlockedwithPOOL = "", 
		   FreewithPOOL = "", ValuewithPOOL = "",
		   RecvAvail = "", RecvBlock = "", RecvFree = "", RecvValue = "",
           TodayAvail = "", TodayBlock = "", TodayFree = "", TodayValue = "",
           TotalAvail = "", TotalBlock = "", TotalFree = "", TotalValue = "",
           CollateralPrice = "", DPCollateralQty = "", DPCollateralHairCutPercent = "", 
           DPSecurityCollateral = "",
           POOLCollateralQty = "", POOLCollateralHaircutPercent = "", POOLSecurityCollateral = "",
           SARCollateralQty = "", SARCollateralHaircutPercent = "", SARSecurityCollateral = "",
           TotalSecurityCollateral = "",
           CFSHaircutPercent = "", CreditForSale = "", ShortSellQty = "",
           PoolandSARHolding = "", TotalCollateralQty = "", BuyAvgPrice = "",
           Indicator = "", MarketValueDPPoolSAR = "", GainLoss = "", ClosePrc = "",
           ExchangeNameNse = "", chnge ="", ExchangeNameBse = "", qtyCombine = "", ExchangeName = "", 
           NseSecurityCode = "", BseSecurityCode = "", CombineSecurityCode="",
           ExchangeNameC = "", Series = "", Symbol = "";
	
	/**
	 * These start at 0.0 and, being private, change only through their setters. They are not
	 * linked to the text fields, so setLtp(245.5) leaves LTP as it was, and pl and plPerc are not
	 * worked out here from avgPrice and ltp.
	 */
	private double avgPrice = 0.0, ltp = 0.0, pl = 0.0, plPerc = 0.0, priceChng = 0.0, perChange = 0.0;
	
	/**
	 * chnge is text and priceChng a double; setting one never updates the other, so a reader must
	 * use the form that was actually set.
	 */
	public String getChnge() {
		return chnge;
	}
	public void setChnge(String chnge) {
		this.chnge = chnge;
	}
	public String getQtyCombine() {
		return qtyCombine;
	}
	public void setQtyCombine(String qtyCombine) {
		this.qtyCombine = qtyCombine;
	}
	/**
	 * ExchangeNameNse, ExchangeNameBse, ExchangeNameC and ExchangeName are four independent
	 * fields; setting one leaves the others at "" or their last value.
	 */
	public String getExchangeNameNse() {
		return ExchangeNameNse;
	}
	public void setExchangeNameNse(String exchangeNameNse) {
		ExchangeNameNse = exchangeNameNse;
	}
	public String getExchangeNameBse() {
		return ExchangeNameBse;
	}
	public void setExchangeNameBse(String exchangeNameBse) {
		ExchangeNameBse = exchangeNameBse;
	}
	public String getExchangeNameC() {
		return ExchangeNameC;
	}
	public void setExchangeNameC(String exchangeNameC) {
		ExchangeNameC = exchangeNameC;
	}
	/**
	 * CombineSecurityCode is not built from NseSecurityCode and BseSecurityCode; all three are set
	 * and read on their own.
	 */
	public String getCombineSecurityCode() {
		return CombineSecurityCode;
	}
	public void setCombineSecurityCode(String combineSecurityCode) {
		CombineSecurityCode = combineSecurityCode;
	}
	public String getNseSecurityCode() {
		return NseSecurityCode;
	}
	public void setNseSecurityCode(String nseSecurityCode) {
		NseSecurityCode = nseSecurityCode;
	}
	public String getBseSecurityCode() {
		return BseSecurityCode;
	}
	public void setBseSecurityCode(String bseSecurityCode) {
		BseSecurityCode = bseSecurityCode;
	}
	/**
	 * Reads a field declared further down the class. Java allows this in a method, and field
	 * initializers run during construction, so this returns "" until the setter is called.
	 */
	public String getnSellOfDematCombine() {
		return nSellOfDematCombine;
	}
	public void setnSellOfDematCombine(String nSellOfDematCombine) {
		this.nSellOfDematCombine = nSellOfDematCombine;
	}
	/**
	 * Both perChange and plPerc default to 0.0, so a getter cannot tell an unset value from a real
	 * zero.
	 */
	public double getPerChange() {
		return perChange;
	}
	public void setPerChange(double perChange) {
		this.perChange = perChange;
	}
	public double getPriceChng() {
		return priceChng;
	}
	public void setPriceChng(double priceChng) {
		this.priceChng = priceChng;
	}	
	
	/**
	 * On a fresh row, setAvgPrice(100.0) leaves getBuyAvgPrice() returning "", because the double
	 * and the text are stored apart.
	 */
	public double getAvgPrice() {
		return avgPrice;
	}
	public void setAvgPrice(double avgPrice) {
		this.avgPrice = avgPrice;
	}
	/**
	 * Returns the double ltp, not the text LTP returned by getLTP; the two getter names differ
	 * only in letter case.
	 */
	public double getLtp() {
		return ltp;
	}
	public void setLtp(double ltp) {
		this.ltp = ltp;
	}
	public double getPl() {
		return pl;
	}
	public void setPl(double pl) {
		this.pl = pl;
	}
	public double getPlPerc() {
		return plPerc;
	}
	public void setPlPerc(double plPerc) {
		this.plPerc = plPerc;
	}
	/**
	 * These fields are declared after methods that use them, yet are still set to "" when the
	 * object is built, because instance field initializers run in textual order during
	 * construction.
	 */
	String nSellOfToday = "", nSellOfReceivables = "", nSellOfDemat = "", 
		   nSellOfDematCombine = "", nSellOfPOOL = "";
	public String getScripName() {
		return ScripName;
	}
	public void setScripName(String scripName) {
		ScripName = scripName;
	}
	public String getISIN() {
		return ISIN;
	}
	public void setISIN(String iSIN) {
		ISIN = iSIN;
	}
	public String getLTP() {
		return LTP;
	}
	/**
	 * Like every setter here, this stores the reference it is given, including null, with no
	 * trimming or format check.
	 */
	public void setLTP(String lTP) {
		LTP = lTP;
	}
	public String getDPAvail() {
		return DPAvail;
	}
	public void setDPAvail(String dPAvail) {
		DPAvail = dPAvail;
	}
	public String getDPBlock() {
		return DPBlock;
	}
	public void setDPBlock(String dPBlock) {
		DPBlock = dPBlock;
	}
	public String getDPFree() {
		return DPFree;
	}
	public void setDPFree(String dPFree) {
		DPFree = dPFree;
	}
	public String getDPValue() {
		return DPValue;
	}
	public void setDPValue(String dPValue) {
		DPValue = dPValue;
	}
	public String getAvailablewithPOOL() {
		return AvailablewithPOOL;
	}
	public void setAvailablewithPOOL(String availablewithPOOL) {
		AvailablewithPOOL = availablewithPOOL;
	}
	public String getBlockedwithPOOL() {
		return BlockedwithPOOL;
	}
	public void setBlockedwithPOOL(String blockedwithPOOL) {
		BlockedwithPOOL = blockedwithPOOL;
	}
	public String getFreewithPOOL() {
		return FreewithPOOL;
	}
	public void setFreewithPOOL(String freewithPOOL) {
		FreewithPOOL = freewithPOOL;
	}
	public String getValuewithPOOL() {
		return ValuewithPOOL;
	}
	public void setValuewithPOOL(String valuewithPOOL) {
		ValuewithPOOL = valuewithPOOL;
	}
	public String getRecvAvail() {
		return RecvAvail;
	}
	public void setRecvAvail(String recvAvail) {
		RecvAvail = recvAvail;
	}
	public String getRecvBlock() {
		return RecvBlock;
	}
	public void setRecvBlock(String recvBlock) {
		RecvBlock = recvBlock;
	}
	public String getRecvFree() {
		return RecvFree;
	}
	public void setRecvFree(String recvFree) {
		RecvFree = recvFree;
	}
	public String getRecvValue() {
		return RecvValue;
	}
	public void setRecvValue(String recvValue) {
		RecvValue = recvValue;
	}
	public String getTodayAvail() {
		return TodayAvail;
	}
	public void setTodayAvail(String todayAvail) {
		TodayAvail = todayAvail;
	}
	public String getTodayBlock() {
		return TodayBlock;
	}
	public void setTodayBlock(String todayBlock) {
		TodayBlock = todayBlock;
	}
	public String getTodayFree() {
		return TodayFree;
	}
	public void setTodayFree(String todayFree) {
		TodayFree = todayFree;
	}
	public String getTodayValue() {
		return TodayValue;
	}
	public void setTodayValue(String todayValue) {
		TodayValue = todayValue;
	}
	/**
	 * The Total fields are stored, not summed. With DPAvail "10", RecvAvail "5" and TodayAvail
	 * "2", getTotalAvail() still returns "" unless setTotalAvail was called.
	 */
	public String getTotalAvail() {
		return TotalAvail;
	}
	public void setTotalAvail(String totalAvail) {
		TotalAvail = totalAvail;
	}
	public String getTotalBlock() {
		return TotalBlock;
	}
	public void setTotalBlock(String totalBlock) {
		TotalBlock = totalBlock;
	}
	public String getTotalFree() {
		return TotalFree;
	}
	public void setTotalFree(String totalFree) {
		TotalFree = totalFree;
	}
	public String getTotalValue() {
		return TotalValue;
	}
	public void setTotalValue(String totalValue) {
		TotalValue = totalValue;
	}
	public String getCollateralPrice() {
		return CollateralPrice;
	}
	public void setCollateralPrice(String collateralPrice) {
		CollateralPrice = collateralPrice;
	}
	public String getDPCollateralQty() {
		return DPCollateralQty;
	}
	public void setDPCollateralQty(String dPCollateralQty) {
		DPCollateralQty = dPCollateralQty;
	}
	public String getDPCollateralHairCutPercent() {
		return DPCollateralHairCutPercent;
	}
	public void setDPCollateralHairCutPercent(String dPCollateralHairCutPercent) {
		DPCollateralHairCutPercent = dPCollateralHairCutPercent;
	}
	/**
	 * DPSecurityCollateral is not derived from DPCollateralQty, CollateralPrice and
	 * DPCollateralHairCutPercent; each is set by its own call.
	 */
	public String getDPSecurityCollateral() {
		return DPSecurityCollateral;
	}
	public void setDPSecurityCollateral(String dPSecurityCollateral) {
		DPSecurityCollateral = dPSecurityCollateral;
	}
	public String getPOOLCollateralQty() {
		return POOLCollateralQty;
	}
	public void setPOOLCollateralQty(String pOOLCollateralQty) {
		POOLCollateralQty = pOOLCollateralQty;
	}
	/**
	 * This name has a lowercase c in Haircut, unlike getDPCollateralHairCutPercent, so callers
	 * must match each spelling exactly.
	 */
	public String getPOOLCollateralHaircutPercent() {
		return POOLCollateralHaircutPercent;
	}
	public void setPOOLCollateralHaircutPercent(String pOOLCollateralHaircutPercent) {
		POOLCollateralHaircutPercent = pOOLCollateralHaircutPercent;
	}
	public String getPOOLSecurityCollateral() {
		return POOLSecurityCollateral;
	}
	public void setPOOLSecurityCollateral(String pOOLSecurityCollateral) {
		POOLSecurityCollateral = pOOLSecurityCollateral;
	}
	public String getSARCollateralQty() {
		return SARCollateralQty;
	}
	public void setSARCollateralQty(String sARCollateralQty) {
		SARCollateralQty = sARCollateralQty;
	}
	public String getSARCollateralHaircutPercent() {
		return SARCollateralHaircutPercent;
	}
	public void setSARCollateralHaircutPercent(String sARCollateralHaircutPercent) {
		SARCollateralHaircutPercent = sARCollateralHaircutPercent;
	}
	public String getSARSecurityCollateral() {
		return SARSecurityCollateral;
	}
	public void setSARSecurityCollateral(String sARSecurityCollateral) {
		SARSecurityCollateral = sARSecurityCollateral;
	}
	/**
	 * Changing the DP, POOL or SAR collateral fields leaves this total as it was.
	 */
	public String getTotalSecurityCollateral() {
		return TotalSecurityCollateral;
	}
	public void setTotalSecurityCollateral(String totalSecurityCollateral) {
		TotalSecurityCollateral = totalSecurityCollateral;
	}
	public String getCFSHaircutPercent() {
		return CFSHaircutPercent;
	}
	public void setCFSHaircutPercent(String cFSHaircutPercent) {
		CFSHaircutPercent = cFSHaircutPercent;
	}
	public String getCreditForSale() {
		return CreditForSale;
	}
	public void setCreditForSale(String creditForSale) {
		CreditForSale = creditForSale;
	}
	public String getShortSellQty() {
		return ShortSellQty;
	}
	public void setShortSellQty(String shortSellQty) {
		ShortSellQty = shortSellQty;
	}
	public String getPoolandSARHolding() {
		return PoolandSARHolding;
	}
	public void setPoolandSARHolding(String poolandSARHolding) {
		PoolandSARHolding = poolandSARHolding;
	}
	public String getTotalCollateralQty() {
		return TotalCollateralQty;
	}
	public void setTotalCollateralQty(String totalCollateralQty) {
		TotalCollateralQty = totalCollateralQty;
	}
	public String getBuyAvgPrice() {
		return BuyAvgPrice;
	}
	public void setBuyAvgPrice(String buyAvgPrice) {
		BuyAvgPrice = buyAvgPrice;
	}
	public String getIndicator() {
		return Indicator;
	}
	public void setIndicator(String indicator) {
		Indicator = indicator;
	}
	public String getMarketValueDPPoolSAR() {
		return MarketValueDPPoolSAR;
	}
	public void setMarketValueDPPoolSAR(String marketValueDPPoolSAR) {
		MarketValueDPPoolSAR = marketValueDPPoolSAR;
	}
	public String getGainLoss() {
		return GainLoss;
	}
	public void setGainLoss(String gainLoss) {
		GainLoss = gainLoss;
	}
	public String getClosePrc() {
		return ClosePrc;
	}
	public void setClosePrc(String closePrc) {
		ClosePrc = closePrc;
	}
	public String getExchangeName() {
		return ExchangeName;
	}
	public void setExchangeName(String exchangeName) {
		ExchangeName = exchangeName;
	}
	public String getSeries() {
		return Series;
	}
	public void setSeries(String series) {
		Series = series;
	}
	public String getSymbol() {
		return Symbol;
	}
	public void setSymbol(String symbol) {
		Symbol = symbol;
	}
	/**
	 * The nSellOf getters keep the lowercase n after get, so the name is getnSellOfToday, not
	 * getNSellOfToday; callers and any name-based lookup must use that exact spelling.
	 */
	public String getnSellOfToday() {
		return nSellOfToday;
	}
	public void setnSellOfToday(String nSellOfToday) {
		this.nSellOfToday = nSellOfToday;
	}
	public String getnSellOfReceivables() {
		return nSellOfReceivables;
	}
	public void setnSellOfReceivables(String nSellOfReceivables) {
		this.nSellOfReceivables = nSellOfReceivables;
	}
	public String getnSellOfDemat() {
		return nSellOfDemat;
	}
	public void setnSellOfDemat(String nSellOfDemat) {
		this.nSellOfDemat = nSellOfDemat;
	}
	public String getnSellOfPOOL() {
		return nSellOfPOOL;
	}
	public void setnSellOfPOOL(String nSellOfPOOL) {
		this.nSellOfPOOL = nSellOfPOOL;
	}
	public String getDPPledgedQty() {
		return DPPledgedQty;
	}
	public void setDPPledgedQty(String dPPledgedQty) {
		DPPledgedQty = dPPledgedQty;
	}
	public String getDPPledgedCollateral() {
		return DPPledgedCollateral;
	}
	public void setDPPledgedCollateral(String dPPledgedCollateral) {
		DPPledgedCollateral = dPPledgedCollateral;
	}
	public String getPoolPledgedQty() {
		return PoolPledgedQty;
	}
	public void setPoolPledgedQty(String poolPledgedQty) {
		PoolPledgedQty = poolPledgedQty;
	}
	public String getPoolPledgedCollateral() {
		return PoolPledgedCollateral;
	}
	public void setPoolPledgedCollateral(String poolPledgedCollateral) {
		PoolPledgedCollateral = poolPledgedCollateral;
	}
	/**
	 * This last group of text fields is package-private like the first group and starts as "", so
	 * a row that never had pledged values reports "" for all four.
	 */
	String DPPledgedQty = "", DPPledgedCollateral = "",  
           PoolPledgedQty = "",	 PoolPledgedCollateral = "";

}
