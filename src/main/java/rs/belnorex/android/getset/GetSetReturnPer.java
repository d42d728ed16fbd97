package rs.belnorex.android.getset;

/**
 * Master Class for Storing Return Percentage of Mutual Fund
 * This Class has Getter and Setter methods to get and set Returns Values
 */

public class GetSetReturnPer {


    //oneReturn stands for one period returns
    private String oneReturn = "";
    //threeMonthReturn stands for Three month returns
    private String threeMonthReturn = "";
    //sixMonthReturn stands for Six month returns
    private String sixMonthReturn = "";
    //oneYearReturn stands for One year returns
    private String oneYearReturn = "";
    //threeYearReturn stands for three year returns
    private String threeYearReturn = "";
    //fiveYearReturn stands for five year returns
    private String fiveYearReturn = "";
    //fundCategory stands for fund category
    private String fundCategory = "";
    //fundType stands for fund type
    private String fundType = "";
    //fundFamily stands for fund family
    private String fundFamily = "";
    //investType stands for  investment type
    private String investType = "";
    //LaunchDate stands for launch date of fund
    private String LaunchDate = "";
    //assetSize stands for fund asset size
    private String assetSize = "";
    //minInvestment stands for fund minimum investment amount
    private String minInvestment = "";
    //lastDivident stands for last fund divident value
    private String lastDivident = "";
    //bonus stands for fund bonus value
    private String bonus = "";
    //fundManager stands for fund manager name
    private String fundManager = "";
    //52WHNAV stands for 52 week high NAV
    private String f52WHNAV = "";
    //52WLNAV stands for 52 week low NAV
    private String f52WLNAV = "";
    //52WLNAVDate stands for 52 week low NAV date
    private String f52WLNAVDate = "";
    //f52WHNAVDate stands for 52 week high NAV date
    private String f52WHNAVDate = "";
    //dailyChange stands for daily change in NAV
    private String dailyChange = "";
    //dailyChangePer stands for daily change in NAV percentage
    private String dailyChangePer = "";

    //aclass stands for Asset Class
    private String aclass = "";

    //inception stands for Date of creation
    private String inception = "";


    /**
     * Getter and Setter methods for Return Percentage
     * Description of these variables are already covered in above documentation
     */

    public String getInception() { return inception; }

    /**
     * Every field starts as "", so a getter returns "" rather than null for anything never set. A
     * setter given null stores it, and the getter then returns null, so callers cannot count on a
     * non-null result.
     */
    public void setInception(String inception) {
        this.inception = inception;
    }

    public String getAclass() {
        return aclass;
    }

    public void setAclass(String aclass) {
        this.aclass = aclass;
    }

    /**
     * The change and percentage change are kept as text, and nothing here checks that they agree
     * or are numeric. Code that parses them has to cope with "" for values never set.
     */
    public String getDailyChange() {
        return dailyChange;
    }

    public void setDailyChange(String dailyChange) {
        this.dailyChange = dailyChange;
    }

    public String getDailyChangePer() {
        return dailyChangePer;
    }

    public void setDailyChangePer(String dailyChangePer) {
        this.dailyChangePer = dailyChangePer;
    }

    /**
     * Each 52-week NAV and its date are separate fields with nothing tying them together. Setting
     * one never updates the other, so a caller changing a high or low should set its date too.
     */
    public String getF52WLNAVDate() {
        return f52WLNAVDate;
    }

    public void setF52WLNAVDate(String f52WLNAVDate) {
        this.f52WLNAVDate = f52WLNAVDate;
    }

    public String getF52WHNAVDate() {
        return f52WHNAVDate;
    }

    public void setF52WHNAVDate(String f52WHNAVDate) {
        this.f52WHNAVDate = f52WHNAVDate;
    }

    public String getF52WHNAV() {
        return f52WHNAV;
    }

    public void setF52WHNAV(String f52WHNAV) {
        this.f52WHNAV = f52WHNAV;
    }

    public String getF52WLNAV() {
        return f52WLNAV;
    }

    public void setF52WLNAV(String f52WLNAV) {
        this.f52WLNAV = f52WLNAV;
    }

    public String getFundCategory() {
        return fundCategory;
    }

    public void setFundCategory(String fundCategory) {
        this.fundCategory = fundCategory;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getFundFamily() {
        return fundFamily;
    }

    public void setFundFamily(String fundFamily) {
        this.fundFamily = fundFamily;
    }

    public String getInvestType() {
        return investType;
    }

    public void setInvestType(String investType) {
        this.investType = investType;
    }

    public String getLaunchDate() {
        return LaunchDate;
    }

    public void setLaunchDate(String launchDate) {
        // The field is the capitalised LaunchDate, and this assignment needs no "this." only
        // because the parameter is spelled launchDate. Renaming the parameter to LaunchDate would
        // make the line assign the parameter to itself and leave the field unchanged.
        LaunchDate = launchDate;
    }

    public String getAssetSize() {
        return assetSize;
    }

    public void setAssetSize(String assetSize) {
        this.assetSize = assetSize;
    }

    public String getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(String minInvestment) {
        this.minInvestment = minInvestment;
    }

    public String getLastDivident() {
        return lastDivident;
    }

    public void setLastDivident(String lastDivident) {
        this.lastDivident = lastDivident;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getFundManager() {
        return fundManager;
    }

    public void setFundManager(String fundManager) {
        this.fundManager = fundManager;
    }

    /**
     * The return values are stored exactly as given, with no parsing or rounding, so the getters
     * hand back whatever format the source sent.
     */
    public String getOneReturn() {
        return oneReturn;
    }

    public void setOneReturn(String oneReturn) {
        this.oneReturn = oneReturn;
    }

    public String getThreeMonthReturn() {
        return threeMonthReturn;
    }

    public void setThreeMonthReturn(String threeMonthReturn) {
        this.threeMonthReturn = threeMonthReturn;
    }

    public String getSixMonthReturn() {
        return sixMonthReturn;
    }

    public void setSixMonthReturn(String sixMonthReturn) {
        this.sixMonthReturn = sixMonthReturn;
    }

    public String getOneYearReturn() {
        return oneYearReturn;
    }

    public void setOneYearReturn(String oneYearReturn) {
        this.oneYearReturn = oneYearReturn;
    }

    public String getThreeYearReturn() {
        return threeYearReturn;
    }

    public void setThreeYearReturn(String threeYearReturn) {
        this.threeYearReturn = threeYearReturn;
    }

    public String getFiveYearReturn() {
        return fiveYearReturn;
    }

    public void setFiveYearReturn(String fiveYearReturn) {
        this.fiveYearReturn = fiveYearReturn;
    }
}
