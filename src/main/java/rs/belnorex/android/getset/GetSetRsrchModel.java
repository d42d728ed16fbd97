/*
 * Carries one research record parsed by Gson from a JSON response, plus six fields the app fills
 * itself after parsing. Each annotated field is bound to the JSON key named in its SerializedName
 * rather than to the Java field name. Every getter and setter reads or writes one field directly
 * with no checks or derived values, so any formatting or computation happens in callers. Because
 * the class implements Serializable, a whole instance, including the locally set fields, can be
 * written as one object, which requires every value held in the Object-typed fields to be
 * serializable at runtime.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Master Class for Storing Research Data from server
 * This Class has Getter and Setter methods to get all the data
 */
public class GetSetRsrchModel implements Serializable {

  /**
   * Changing this constant makes instances written with the old value fail to read back with
   * InvalidClassException, so keep it fixed unless that break is intended.
   */
  private static final long serialVersionUID = -7518153438135410291L;
  /**
   * Key case matters: "Action" has a capital A while "callexpiry" below is lowercase, so renaming
   * a Java field is harmless but editing a SerializedName string changes which JSON key is read.
   */
  @SerializedName("Action")
  @Expose
  private String action;
  /**
   * Fields typed Object take whatever JSON shape arrives; under Gson's default handling a number
   * becomes a Double, text a String and a JSON object a map, so an "Advisor" of 5 reads back as
   * 5.0 and callers must check the runtime type before casting.
   */
  @SerializedName("Advisor")
  @Expose
  private Object advisor;
  @SerializedName("callexpiry")
  @Expose
  private String callexpiry;
  /**
   * The numbered triples such as callprice, callprice1 and callprice2 are three independent
   * doubles; a key missing from the JSON leaves its field at 0.0, so zero cannot be told apart
   * from absent.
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
  @SerializedName("calltype")
  @Expose
  private String calltype;
  @SerializedName("category")
  @Expose
  private String category;
  @SerializedName("ClientID")
  @Expose
  private Object clientID;
  @SerializedName("ClientIDs")
  @Expose
  private String clientIDs;
  @SerializedName("closeprice")
  @Expose
  private double closeprice;
  @SerializedName("contractexpiry")
  @Expose
  private String contractexpiry;
  @SerializedName("Exch")
  @Expose
  private String exch;
  @SerializedName("ExpireRange")
  @Expose
  private Object expireRange;
  @SerializedName("ExpiredDate")
  @Expose
  private Object expiredDate;
  @SerializedName("id")
  @Expose
  private Object id;
  /**
   * A missing key leaves this false.
   */
  @SerializedName("IsAllClient")
  @Expose
  private boolean isAllClient;
  @SerializedName("isin")
  @Expose
  private String isin;
  @SerializedName("MediaURL")
  @Expose
  private String mediaURL;
  @SerializedName("message")
  @Expose
  private String message;
  @SerializedName("optionttype")
  @Expose
  private String optionttype;
  @SerializedName("pRequest")
  @Expose
  private Object pRequest;
  @SerializedName("price")
  @Expose
  private double price;
  @SerializedName("price1")
  @Expose
  private double price1;
  @SerializedName("price2")
  @Expose
  private double price2;
  /**
   * PriceRange, like targetpriceRange and stoplosspriceRange, is kept as a String beside the
   * numeric fields, so nothing here parses it or checks it against price1 and price2.
   */
  @SerializedName("PriceRange")
  @Expose
  private String priceRange;
  /**
   * Gson accepts an integral JSON number or numeric string here; a value such as 12.5 or "abc"
   * throws JsonSyntaxException and the whole record fails to parse.
   */
  @SerializedName("RNM_ID")
  @Expose
  private int rNMID;
  @SerializedName("RType")
  @Expose
  private Object rType;
  @SerializedName("ReturnsRange")
  @Expose
  private String returnsRange;
  @SerializedName("ScripID")
  @Expose
  private String scripID;
  @SerializedName("secId")
  @Expose
  private Object secId;
  @SerializedName("Seg")
  @Expose
  private String seg;
  @SerializedName("senderIP")
  @Expose
  private Object senderIP;
  @SerializedName("senderId")
  @Expose
  private Object senderId;
  @SerializedName("senttime")
  @Expose
  private String senttime;
  @SerializedName("status")
  @Expose
  private String status;
  @SerializedName("stoplossprice")
  @Expose
  private double stoplossprice;
  @SerializedName("stoplossprice1")
  @Expose
  private double stoplossprice1;
  @SerializedName("stoplossprice2")
  @Expose
  private double stoplossprice2;
  @SerializedName("stoplosspriceRange")
  @Expose
  private String stoplosspriceRange;
  @SerializedName("strikeprice")
  @Expose
  private double strikeprice;
  @SerializedName("subcategory")
  @Expose
  private String subcategory;
  @SerializedName("symbol")
  @Expose
  private String symbol;
  @SerializedName("targetprice")
  @Expose
  private double targetprice;
  @SerializedName("targetprice1")
  @Expose
  private double targetprice1;
  @SerializedName("targetprice2")
  @Expose
  private double targetprice2;
  @SerializedName("targetpriceRange")
  @Expose
  private String targetpriceRange;
  @SerializedName("Type")
  @Expose
  private String type;
  @Expose
  @SerializedName("FundHouseMF")
  private String fundHouseMF;
  @SerializedName("UType")
  @Expose
  private String uType;
  /**
   * Dates such as this one and senttime are kept as raw Strings that nothing here parses, and a
   * missing key leaves them null, as with every String field that has no initialiser.
   */
  @SerializedName("UpdatedDate")
  @Expose
  private String updatedDate;
  /**
   * Extra Parameters Apart From Web Response
   */
  private int ltpColor = 0;
  /**
   * These extras and ltpColor above have no SerializedName or Expose, so a Gson instance built to
   * require Expose skips them, while a default Gson would match them by field name; the class
   * itself never derives chng or perChng from price or closeprice.
   */
  private double chng = 0.0;
  private double perChng = 0.0;
  private String scripIDNse = "";
  private String scripIDBse = "";
  /**
   * Unlike the other extras, cmp starts as the text "0.00", so an unfilled record yields that
   * string rather than null; Gson creates the object through the implicit no-argument constructor
   * and keeps this initial value when no key matches.
   */
  private String cmp = "0.00";

  public int getLtpColor() {
    return ltpColor;
  }

  public void setLtpColor(int ltpColor) {
    this.ltpColor = ltpColor;
  }

  public String getFundHouseMF() {
    return fundHouseMF;
  }

  public void setFundHouseMF(String fundHouseMF) {
    this.fundHouseMF = fundHouseMF;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Returns the stored text as is; no number formatting or rounding happens here, so the caller
   * decides the decimal places.
   */
  public String getCmp() {
    return cmp;
  }

  public void setCmp(String cmp) {
    this.cmp = cmp;
  }

  public String getScripIDNse() {
    return scripIDNse;
  }

  public void setScripIDNse(String scripIDNse) {
    this.scripIDNse = scripIDNse;
  }

  public String getScripIDBse() {
    return scripIDBse;
  }

  public void setScripIDBse(String scripIDBse) {
    this.scripIDBse = scripIDBse;
  }

  public Object getPRequest() {
    return pRequest;
  }

  public void setPRequest(Object pRequest) {
    this.pRequest = pRequest;
  }

  /**
   * Returns 0 when the RNM_ID key was absent, since int fields default to zero.
   */
  public int getRNMID() {
    return rNMID;
  }

  public void setRNMID(int rNMID) {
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

  public String getUpdatedDate() {
    return updatedDate;
  }

  public void setUpdatedDate(String updatedDate) {
    this.updatedDate = updatedDate;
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

  public String getClientIDs() {
    return clientIDs;
  }

  public void setClientIDs(String clientIDs) {
    this.clientIDs = clientIDs;
  }

  /**
   * The getter name repeats the field's own is prefix, so callers must use isIsAllClient.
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
   * secId is held as Object, so a numeric ID comes back as a Double such as 500325.0 under Gson's
   * default handling, and getting a long needs a cast through Number.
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

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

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

  /**
   * Reads the locally stored change, which stays 0.0 until setChng runs unless the JSON happens to
   * carry a key named "chng".
   */
  public double getChng() {
    return chng;
  }

  public void setChng(double chng) {
    this.chng = chng;
  }

  public double getPerChng() {
    return perChng;
  }

  /**
   * Stores the value as given; no percentage is computed from chng or closeprice, so callers must
   * keep the two in step.
   */
  public void setPerChng(double perChng) {
    this.perChng = perChng;
  }

}
