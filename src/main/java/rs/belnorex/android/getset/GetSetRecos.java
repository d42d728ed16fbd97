/*
 * Holds one recommendation for display as a Serializable bean; Java serialization can write it out
 * because every field is a String or a double. Two overlapping sets of fields exist, the
 * LPA-suffixed ones together with callType and callPrice, and a lower-case set such as calltype
 * and callprice, each with its own accessors. The two sets never copy into each other, so code
 * must read back through the same accessor it wrote with. Strings default to "" and doubles to
 * 0.0, so no getter returns null unless null was set.
 */
package rs.belnorex.android.getset;

import java.io.Serializable;

/**This is the Getter Setter class used to store values for RECOS and used it to set the values in RECOS
 * list as want to show and use manually as per requirement
 */
public class GetSetRecos implements Serializable {
    /**
     * symbolLPA and symbol are separate fields; setting one leaves the other at its default.
     */
    private String symbolLPA                = "";
    private String dateLPA                  = "";
    private String actionLPA                = "";
    /**
     * callType and callPrice differ from calltype and callprice only by case, and Java treats them
     * as distinct fields, so getCallPrice and getCallprice can return different values.
     */
    private String callType                 = "";
    private String callPrice                = "";
    /**
     * These four doubles default to 0.0, so an unset value and a real zero look the same to a
     * caller.
     */
    private double cmpLPA                   = 0.0;
    private double rPriceLPA                = 0.0;
    private double targetLPA                = 0.0;
    private double slLPA                    = 0.0;

    private String advisor = "";
    private String callexpiry = "";
    /**
     * Prices in this block mix types: callprice, closeprice and strikeprice are strings, while
     * stoplossprice and targetprice are doubles, so sorting or arithmetic must parse the strings
     * first.
     */
    private String callprice = "";
    private String callprice1 = "";
    private String callprice2 = "";
    private String calltype = "";
    private String category = "";
    private String closeprice = "";
    private String contractexpiry = "";
    /**
     * Fields that begin with a capital letter, such as Exch and Message, are assigned without this
     * in their setters; that works because the parameter name differs in case, so the field is not
     * hidden.
     */
    private String Exch = "";
    private String ID = "";
    private String ISIN = "";
    private String Message = "";
    private String optionType = "";
    private String ScripID = "";
    private String Segment = "";
    private String Senttime = "";
    private double stoplossprice = 0.0;
    private String strikeprice = "";
    private String subcategory = "";
    private String symbol = "";
    private double targetprice = 0.0;
    private String type = "";
    private String showDate="";
    private String qty="";
    private String LTP="";

    public String getLTP() {
        return LTP;
    }

    public void setLTP(String LTP) {
        this.LTP = LTP;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }


    public String getAdvisor() {
        return advisor;
    }

    public void setAdvisor(String advisor) {
        this.advisor = advisor;
    }

    public String getCallexpiry() {
        return callexpiry;
    }

    public void setCallexpiry(String callexpiry) {
        this.callexpiry = callexpiry;
    }

    public String getCallprice() {
        return callprice;
    }

    public void setCallprice(String callprice) {
        this.callprice = callprice;
    }

    public String getCallprice1() {
        return callprice1;
    }

    public void setCallprice1(String callprice1) {
        this.callprice1 = callprice1;
    }

    public String getCallprice2() {
        return callprice2;
    }

    public void setCallprice2(String callprice2) {
        this.callprice2 = callprice2;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCloseprice() {
        return closeprice;
    }

    public void setCloseprice(String closeprice) {
        this.closeprice = closeprice;
    }

    public String getContractexpiry() {
        return contractexpiry;
    }

    public void setContractexpiry(String contractexpiry) {
        this.contractexpiry = contractexpiry;
    }

    public String getExch() {
        return Exch;
    }

    public void setExch(String exch) {
        Exch = exch;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getISIN() {
        return ISIN;
    }

    public void setISIN(String ISIN) {
        this.ISIN = ISIN;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getScripID() {
        return ScripID;
    }

    public void setScripID(String scripID) {
        ScripID = scripID;
    }

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        Segment = segment;
    }

    public String getSenttime() {
        return Senttime;
    }

    public void setSenttime(String senttime) {
        Senttime = senttime;
    }

    public double getStoplossprice() {
        return stoplossprice;
    }

    public void setStoplossprice(double stoplossprice) {
        this.stoplossprice = stoplossprice;
    }

    public String getStrikeprice() {
        return strikeprice;
    }

    public void setStrikeprice(String strikeprice) {
        this.strikeprice = strikeprice;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getTargetprice() {
        return targetprice;
    }

    public void setTargetprice(double targetprice) {
        this.targetprice = targetprice;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns callPrice, not callprice; getCallprice reads the other field.
     */
    public String getCallPrice() {
        return callPrice;
    }

    public void setCallPrice(String callPrice) {
        this.callPrice = callPrice;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getSymbolLPA() {
        return symbolLPA;
    }

    public void setSymbolLPA(String symbolLPA) {
        this.symbolLPA = symbolLPA;
    }

    public String getDateLPA() {
        return dateLPA;
    }

    public void setDateLPA(String dateLPA) {
        this.dateLPA = dateLPA;
    }

    public String getActionLPA() {
        return actionLPA;
    }

    public void setActionLPA(String actionLPA) {
        this.actionLPA = actionLPA;
    }

    /**
     * cmpLPA keeps whatever double was set; no code here ties it to LTP, which is stored
     * separately as a string.
     */
    public double getCmpLPA() {
        return cmpLPA;
    }

    public void setCmpLPA(double cmpLPA) {
        this.cmpLPA = cmpLPA;
    }

    public double getrPriceLPA() {
        return rPriceLPA;
    }

    public void setrPriceLPA(double rPriceLPA) {
        this.rPriceLPA = rPriceLPA;
    }

    public double getTargetLPA() {
        return targetLPA;
    }

    public void setTargetLPA(double targetLPA) {
        this.targetLPA = targetLPA;
    }

    public double getSlLPA() {
        return slLPA;
    }

    public void setSlLPA(double slLPA) {
        this.slLPA = slLPA;
    }
}
