package rs.belnorex.android.getset;

/**
 * Master Class for Storing Values of Tops
 * This Class has Getter and Setter methods to get and set Tops Values
 */

public class GetSetRiseFall {

  //Symbol name
  private String symName = "";
  //Exch
  private String exch = "";
  //SecID
  private long secID = 0;
  //Last Traded Price(LTP)
  private double ltp = 0.0;
  //threePC value
  private double threePC = 0.0;
  //Percentage change
  private double percChng = 0.0;
  //threeVolPC value
  private double threeVolPC = 0.0;
  //Key value
  private String key = "";
  //Star flag
  private boolean star = false;

  /**
   * Getter and Setter methods for Top Gainer /Loser Values
   * Description of these variables are already covered in above documentation
   */
  public boolean isStar() {
    return star;
  }

  public void setStar(boolean star) {
    this.star = star;
  }

  /**
   * key starts as "" and nothing here derives it from the other fields. It holds only what setKey
   * was given.
   */
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Numeric fields default to 0 or 0.0, so an object never given an ID or a price reports zero. A
   * zero that was set and a value never set look the same.
   */
  public long getSecID() {
    return secID;
  }

  public void setSecID(long secID) {
    this.secID = secID;
  }

  public double getLtp() {
    return ltp;
  }

  public void setLtp(double ltp) {
    this.ltp = ltp;
  }

  public double getThreePC() {
    return threePC;
  }

  public void setThreePC(double threePC) {
    this.threePC = threePC;
  }

  public double getThreeVolPC() {
    return threeVolPC;
  }

  public void setThreeVolPC(double threeVolPC) {
    this.threeVolPC = threeVolPC;
  }

  public String getExch() {
    return exch;
  }

  public void setExch(String exch) {
    this.exch = exch;
  }

  public String getSymName() {
    return symName;
  }

  public void setSymName(String symName) {
    this.symName = symName;
  }

  public double getPercChng() {
    return percChng;
  }

  public void setPercChng(double percChng) {
    this.percChng = percChng;
  }
}
