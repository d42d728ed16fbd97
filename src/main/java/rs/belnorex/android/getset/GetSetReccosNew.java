/*
 * Maps one recommendation record from JSON through Gson, which fills the fields directly by
 * reflection using the keys named in @SerializedName, so accessor names play no part in parsing.
 * Keys missing from the JSON leave fields at Java defaults: null for String and Object, 0.0 for
 * double and false for the boolean. Fields typed Object take whatever Gson builds for the value,
 * such as a String, a Double, a Boolean, a map or a list, so readers must check the runtime type.
 * Two unannotated fields, qty and ltp, sit beside the mapped ones and start as empty strings.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetReccosNew {

    /**
     * The JSON key must stay exactly as written, case included; renaming the Java field is
     * harmless while this annotation stays, but changing the annotation value stops that key from
     * being read.
     */
    @SerializedName("MediaURL")
    @Expose
    private String mediaURL;
    /**
     * Declared as Object, so a JSON string here arrives as a String, a number as a Double and a
     * nested object as a map; casting without an instanceof check can throw ClassCastException.
     */
    @SerializedName("RM_SOURCE_TYPE")
    @Expose
    private Object rMSOURCETYPE;
    /**
     * Held as a double, so a whole-number id such as 42 comes back as 42.0 and must be converted
     * before it is shown or compared as an integer; values above 2^53 cannot be held exactly.
     */
    @SerializedName("RNM_ID")
    @Expose
    private double rNMID;
    /**
     * A primitive boolean, so a missing key reads as false and cannot be told apart from an
     * explicit false.
     */
    @SerializedName("IsAllClient")
    @Expose
    private boolean isAllClient;
    @SerializedName("ClientID")
    @Expose
    private Object clientID;
    @SerializedName("senderIP")
    @Expose
    private Object senderIP;
    @SerializedName("Type")
    @Expose
    private Object type;
    @SerializedName("pRequest")
    @Expose
    private Object pRequest;
    @SerializedName("Advisor")
    @Expose
    private Object advisor;
    @SerializedName("secId")
    @Expose
    private Object secId;
    @SerializedName("senderId")
    @Expose
    private Object senderId;
    @SerializedName("FundHouseMF")
    @Expose
    private Object fundHouseMF;
    @SerializedName("ExpiredDate")
    @Expose
    private Object expiredDate;
    @SerializedName("id")
    @Expose
    private Object id;
    /**
     * The price fields from here on are primitive doubles, so a missing or null JSON value leaves
     * 0.0, and a caller cannot tell an absent price from a real zero.
     */
    @SerializedName("callprice")
    @Expose
    private double callprice;
    @SerializedName("callprice1")
    @Expose
    private double callprice1;
    @SerializedName("callprice2")
    @Expose
    private double callprice2;
    @SerializedName("callexpiry")
    @Expose
    private String callexpiry;
    @SerializedName("calltype")
    @Expose
    private String calltype;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("closeprice")
    @Expose
    private double closeprice;
    @SerializedName("contractexpiry")
    @Expose
    private String contractexpiry;
    @SerializedName("isin")
    @Expose
    private String isin;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("optionttype")
    @Expose
    private String optionttype;
    @SerializedName("stoplossprice2")
    @Expose
    private double stoplossprice2;
    @SerializedName("strikeprice")
    @Expose
    private double strikeprice;
    @SerializedName("subcategory")
    @Expose
    private String subcategory;
    @SerializedName("targetprice1")
    @Expose
    private double targetprice1;
    @SerializedName("targetprice2")
    @Expose
    private double targetprice2;
    /**
     * Kept as one string; any split into parts or numeric parse is left to whoever reads it.
     */
    @SerializedName("targetpriceRange")
    @Expose
    private String targetpriceRange;
    @SerializedName("stoplossprice1")
    @Expose
    private double stoplossprice1;
    @SerializedName("price1")
    @Expose
    private double price1;
    @SerializedName("price2")
    @Expose
    private double price2;
    @SerializedName("senttime")
    @Expose
    private String senttime;
    @SerializedName("UType")
    @Expose
    private String uType;
    @SerializedName("targetprice")
    @Expose
    private double targetprice;
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("stoplossprice")
    @Expose
    private double stoplossprice;
    @SerializedName("stoplosspriceRange")
    @Expose
    private String stoplosspriceRange;
    @SerializedName("PriceRange")
    @Expose
    private String priceRange;
    @SerializedName("Action")
    @Expose
    private Object action;
    @SerializedName("ReturnsRange")
    @Expose
    private String returnsRange;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ExpireRange")
    @Expose
    private Object expireRange;
    @SerializedName("ClientIDs")
    @Expose
    private Object clientIDs;
    @SerializedName("ScripID")
    @Expose
    private String scripID;
    @SerializedName("Seg")
    @Expose
    private String seg;
    @SerializedName("Exch")
    @Expose
    private String exch;
    @SerializedName("RType")
    @Expose
    private Object rType;

    String qty = "";
    String ltp = "";

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Accessor names such as getPRequest and getRNMID do not affect parsing, since Gson reads and
     * writes the fields themselves.
     */
    public Object getPRequest() {
        return pRequest;
    }

    public void setPRequest(Object pRequest) {
        this.pRequest = pRequest;
    }

    /**
     * Returns the raw double; 0.0 here means the key was missing, null or really zero.
     */
    public double getRNMID() {
        return rNMID;
    }

    public void setRNMID(double rNMID) {
        this.rNMID = rNMID;
    }

    public Object getAdvisor() {
        return advisor;
    }

    public void setAdvisor(Object advisor) {
        this.advisor = advisor;
    }

    public String getUType() {
        return uType;
    }

    public void setUType(String uType) {
        this.uType = uType;
    }

    public Object getRType() {
        return rType;
    }

    public void setRType(Object rType) {
        this.rType = rType;
    }

    public String getSenttime() {
        return senttime;
    }

    public void setSenttime(String senttime) {
        this.senttime = senttime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getCallprice() {
        return callprice;
    }

    public void setCallprice(double callprice) {
        this.callprice = callprice;
    }

    public double getCallprice1() {
        return callprice1;
    }

    public void setCallprice1(double callprice1) {
        this.callprice1 = callprice1;
    }

    public double getCallprice2() {
        return callprice2;
    }

    public void setCallprice2(double callprice2) {
        this.callprice2 = callprice2;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public double getTargetprice() {
        return targetprice;
    }

    public void setTargetprice(double targetprice) {
        this.targetprice = targetprice;
    }

    public double getTargetprice1() {
        return targetprice1;
    }

    public void setTargetprice1(double targetprice1) {
        this.targetprice1 = targetprice1;
    }

    public double getTargetprice2() {
        return targetprice2;
    }

    public void setTargetprice2(double targetprice2) {
        this.targetprice2 = targetprice2;
    }

    public String getTargetpriceRange() {
        return targetpriceRange;
    }

    public void setTargetpriceRange(String targetpriceRange) {
        this.targetpriceRange = targetpriceRange;
    }

    public double getStoplossprice() {
        return stoplossprice;
    }

    public void setStoplossprice(double stoplossprice) {
        this.stoplossprice = stoplossprice;
    }

    public double getStoplossprice1() {
        return stoplossprice1;
    }

    public void setStoplossprice1(double stoplossprice1) {
        this.stoplossprice1 = stoplossprice1;
    }

    public double getStoplossprice2() {
        return stoplossprice2;
    }

    public void setStoplossprice2(double stoplossprice2) {
        this.stoplossprice2 = stoplossprice2;
    }

    public String getStoplosspriceRange() {
        return stoplosspriceRange;
    }

    public void setStoplosspriceRange(String stoplosspriceRange) {
        this.stoplosspriceRange = stoplosspriceRange;
    }

    public String getReturnsRange() {
        return returnsRange;
    }

    public void setReturnsRange(String returnsRange) {
        this.returnsRange = returnsRange;
    }

    public double getCloseprice() {
        return closeprice;
    }

    public void setCloseprice(double closeprice) {
        this.closeprice = closeprice;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    /**
     * Typed Object, so a numeric id from JSON comes back as a Double such as 7.0, not as an
     * Integer or a Long.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public double getStrikeprice() {
        return strikeprice;
    }

    public void setStrikeprice(double strikeprice) {
        this.strikeprice = strikeprice;
    }

    public String getOptionttype() {
        return optionttype;
    }

    public void setOptionttype(String optionttype) {
        this.optionttype = optionttype;
    }

    public String getContractexpiry() {
        return contractexpiry;
    }

    public void setContractexpiry(String contractexpiry) {
        this.contractexpiry = contractexpiry;
    }

    public Object getExpireRange() {
        return expireRange;
    }

    public void setExpireRange(Object expireRange) {
        this.expireRange = expireRange;
    }

    public String getCallexpiry() {
        return callexpiry;
    }

    public void setCallexpiry(String callexpiry) {
        this.callexpiry = callexpiry;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }

    public String getScripID() {
        return scripID;
    }

    public void setScripID(String scripID) {
        this.scripID = scripID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getClientIDs() {
        return clientIDs;
    }

    public void setClientIDs(Object clientIDs) {
        this.clientIDs = clientIDs;
    }

    /**
     * The doubled "Is" comes from the field name isAllClient; renaming this method leaves the JSON
     * key IsAllClient untouched.
     */
    public boolean isIsAllClient() {
        return isAllClient;
    }

    public void setIsAllClient(boolean isAllClient) {
        this.isAllClient = isAllClient;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public Object getSenderId() {
        return senderId;
    }

    public void setSenderId(Object senderId) {
        this.senderId = senderId;
    }

    public Object getSenderIP() {
        return senderIP;
    }

    public void setSenderIP(Object senderIP) {
        this.senderIP = senderIP;
    }

    /**
     * GetSetRealisedPort keeps secId as a String, while this returns Object, so code that moves a
     * value between the two must convert it.
     */
    public Object getSecId() {
        return secId;
    }

    public void setSecId(Object secId) {
        this.secId = secId;
    }

    public Object getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Object expiredDate) {
        this.expiredDate = expiredDate;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    /**
     * price, price1 and price2 are separate fields read from separate keys; nothing here derives
     * one from another.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice1() {
        return price1;
    }

    public void setPrice1(double price1) {
        this.price1 = price1;
    }

    public double getPrice2() {
        return price2;
    }

    public void setPrice2(double price2) {
        this.price2 = price2;
    }

    public Object getClientID() {
        return clientID;
    }

    public void setClientID(Object clientID) {
        this.clientID = clientID;
    }

    public Object getFundHouseMF() {
        return fundHouseMF;
    }

    public void setFundHouseMF(Object fundHouseMF) {
        this.fundHouseMF = fundHouseMF;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    /**
     * Like the other Object-typed fields, this returns null when the key was absent or null in the
     * JSON.
     */
    public Object getRMSOURCETYPE() {
        return rMSOURCETYPE;
    }

    public void setRMSOURCETYPE(Object rMSOURCETYPE) {
        this.rMSOURCETYPE = rMSOURCETYPE;
    }
}
