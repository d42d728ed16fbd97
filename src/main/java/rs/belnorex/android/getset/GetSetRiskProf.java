package rs.belnorex.android.getset;

/**
 * Master Class for Storing Values of Risk Profile of MF Market
 * This Class has Getter and Setter methods to get and set GetSetRiskProf Values(Equity Debt Large Cap etc)
 */
public class GetSetRiskProf {

  //equity stands for Equity
  private double equity = 0.0;
  //debt stands for debt
  private double debt = 0.0;
  //largeCap stands for largeCap
  private double largeCap = 0.0;
  //midSmallCap stands for midSmallCap
  private double midSmallCap = 0.0;
  //sector stands for sector
  private double sector = 0.0;
  //debtAggressive stands for debt Aggressive
  private double debtAggressive = 0.0;
  //shortTermDebt stands for Short Term Debt
  private double shortTermDebt = 0.0;
  //longTermDebt stands for Long Term Debt
  private double longTermDebt = 0.0;
  //fmp stands for fmp
  private double fmp = 0.0;
  //liquid stands for liquid
  private double liquid = 0.0;

  /**
   * Getter and Setter methods for Risk Profile of MF
   * Description of these variables are already covered in above documentation
   */
  public double getBalance() {
    // The balance field is declared after this accessor. Java allows that, and its 0.0 initialiser
    // still runs when the object is built, the same as for the fields above.
    return balance;
  }

  public void setBalance(double balance) {
    this.balance = balance;
  }

  //balance stands for balance
  private double balance = 0.0;

  /**
   * Every share defaults to 0.0, and the setters store any double, including negatives or NaN.
   * Nothing keeps the values within a range or summing to a total, so callers that chart them must
   * check.
   */
  public double getEquity() {
    return equity;
  }

  public void setEquity(double equity) {
    this.equity = equity;
  }

  public double getDebt() {
    return debt;
  }

  public void setDebt(double debt) {
    this.debt = debt;
  }

  public double getLargeCap() {
    return largeCap;
  }

  public void setLargeCap(double largeCap) {
    this.largeCap = largeCap;
  }

  public double getMidSmallCap() {
    return midSmallCap;
  }

  public void setMidSmallCap(double midSmallCap) {
    this.midSmallCap = midSmallCap;
  }

  public double getSector() {
    return sector;
  }

  public void setSector(double sector) {
    this.sector = sector;
  }

  public double getDebtAggressive() {
    return debtAggressive;
  }

  public void setDebtAggressive(double debtAggressive) {
    this.debtAggressive = debtAggressive;
  }

  public double getShortTermDebt() {
    return shortTermDebt;
  }

  public void setShortTermDebt(double shortTermDebt) {
    this.shortTermDebt = shortTermDebt;
  }

  public double getLongTermDebt() {
    return longTermDebt;
  }

  public void setLongTermDebt(double longTermDebt) {
    this.longTermDebt = longTermDebt;
  }

  public double getFmp() {
    return fmp;
  }

  public void setFmp(double fmp) {
    this.fmp = fmp;
  }

  public double getLiquid() {
    return liquid;
  }

  public void setLiquid(double liquid) {
    this.liquid = liquid;
  }


}
