/*
 * Holds a flat record of values in private fields: three text fields (date, year, secCode) and a
 * long run of double fields, each with a matching getter and setter. No method computes, validates
 * or converts anything. Each setter overwrites one field and each getter returns that field as
 * stored, so a reader sees exactly what some other code last wrote. Fields that are never written
 * keep their declared defaults, so one instance can be filled piecemeal, in any order, after
 * construction.
 */
package rs.belnorex.android.getset;

/**
 * No constructor is declared, so the implicit no-argument constructor is the only way to create
 * one, and all values arrive later through the setters.
 */
public class GetSetFundamental {

    /**
     * The text fields start as "" rather than null, so "Year: " + getYear() gives "Year: " on a
     * fresh object; setters do no checks, so after setYear(null) the same expression gives "Year:
     * null".
     */
    private String date = "", year = "", secCode = "";
    /**
     * Every figure defaults to 0.0, so a value that was never set cannot be told apart from a real
     * zero: getEps() returns 0.0 both on a fresh object and after setEps(0.0). Similarly named
     * pairs are separate storage (bookVal and bookVal2, faceValue and faceVal, eps and eps2,
     * netProf and netPro): setBookVal(12.5) leaves getBookVal2() at 0.0, so writers and readers
     * must agree on which accessor they use.
     */
    private double mCap = 0.0, priceBV = 0.0, dividend = 0.0, bookVal = 0.0, ev_ebidta = 0.0, eps = 0.0,
            faceValue = 0.0, netIntMargin = 0.0, grossNPA = 0.0, netNPA = 0.0, netProf = 0.0, loanGrowth = 0.0, provision = 0.0,
            preProvision = 0.0, salesGrowth = 0.0, ebidta = 0.0, netProGrowth = 0.0, deptEqRatio = 0.0, longTermDEQ = 0.0,
            currRatio = 0.0, payout = 0.0, roce = 0.0, ronw = 0.0, fixedAsst = 0.0, inventory = 0.0, debtor = 0.0, totalAsst = 0.0,
            interestCovR = 0.0,
            pbidtm = 0.0, pbitm = 0.0, pbdtm = 0.0, cashProMar = 0.0, adjNetPro = 0.0,
            depreciation = 0.0, interest = 0.0, proBefTax = 0.0, bookVal2 = 0.0, faceVal = 0.0,
            nii = 0.0, othInc = 0.0, eps2 = 0.0, intEarned = 0.0, expenses = 0.0, totalIncome = 0.0, totlaExp = 0.0, netPro = 0.0,peRatio=0.0,pb=0.0;

    /**
     * Declared apart from the other figures but follows the same rule: it defaults to 0.0 and is
     * stored unchecked.
     */
    private double dividendYield=0.0;

    /**
     * The double getters return primitives, so unlike the String getters they can never return
     * null.
     */
    public double getDividendYield() {
        return dividendYield;
    }

    public void setDividendYield(double dividendYield) {
        this.dividendYield = dividendYield;
    }

    public double getPb() {
        return pb;
    }

    public void setPb(double pb) {
        this.pb = pb;
    }

    public double getPeRatio() {
        return peRatio;
    }

    /**
     * No range check is made: if a value computed as 25.0 / 0.0 is passed, Infinity is stored and
     * returned unchanged, and NaN or negative values pass through the same way.
     */
    public void setPeRatio(double peRatio) {
        this.peRatio = peRatio;
    }

    public double getDepreciation() {
        return depreciation;
    }

    public void setDepreciation(double depreciation) {
        this.depreciation = depreciation;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getProBefTax() {
        return proBefTax;
    }

    public void setProBefTax(double proBefTax) {
        this.proBefTax = proBefTax;
    }

    /**
     * Reads only bookVal2 and never falls back to bookVal, so it stays 0.0 unless setBookVal2 was
     * called.
     */
    public double getBookVal2() {
        return bookVal2;
    }

    public void setBookVal2(double bookVal2) {
        this.bookVal2 = bookVal2;
    }

    /**
     * Independent of getFaceValue; writing through setFaceValue does not change what this returns.
     */
    public double getFaceVal() {
        return faceVal;
    }

    public void setFaceVal(double faceVal) {
        this.faceVal = faceVal;
    }

    public double getNii() {
        return nii;
    }

    public void setNii(double nii) {
        this.nii = nii;
    }

    public double getOthInc() {
        return othInc;
    }

    public void setOthInc(double othInc) {
        this.othInc = othInc;
    }

    /**
     * Independent of getEps; both keep their own value and default to 0.0.
     */
    public double getEps2() {
        return eps2;
    }

    public void setEps2(double eps2) {
        this.eps2 = eps2;
    }

    public double getIntEarned() {
        return intEarned;
    }

    public void setIntEarned(double intEarned) {
        this.intEarned = intEarned;
    }

    public double getExpenses() {
        return expenses;
    }

    public void setExpenses(double expenses) {
        this.expenses = expenses;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public double getTotlaExp() {
        return totlaExp;
    }

    public void setTotlaExp(double totlaExp) {
        this.totlaExp = totlaExp;
    }

    /**
     * Reads netPro, not netProf; getNetProf returns the other field.
     */
    public double getNetPro() {
        return netPro;
    }

    public void setNetPro(double netPro) {
        this.netPro = netPro;
    }


    public String getDate() {
        return date;
    }

    /**
     * The date is kept as plain text with no parsing, so any string, including an empty or
     * malformed one, is accepted and returned as given.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    /**
     * The accessor names use a lowercase m after get, so callers must call getmCap and setmCap
     * exactly as written here.
     */
    public double getmCap() {
        return mCap;
    }

    public void setmCap(double mCap) {
        this.mCap = mCap;
    }

    public double getPriceBV() {
        return priceBV;
    }

    public void setPriceBV(double priceBV) {
        this.priceBV = priceBV;
    }

    public double getDividend() {
        return dividend;
    }

    public void setDividend(double dividend) {
        this.dividend = dividend;
    }

    public double getBookVal() {
        return bookVal;
    }

    public void setBookVal(double bookVal) {
        this.bookVal = bookVal;
    }

    /**
     * The underscore in the field name carries into the accessor names, getEv_ebidta and
     * setEv_ebidta.
     */
    public double getEv_ebidta() {
        return ev_ebidta;
    }

    public void setEv_ebidta(double ev_ebidta) {
        this.ev_ebidta = ev_ebidta;
    }

    public double getEps() {
        return eps;
    }

    public void setEps(double eps) {
        this.eps = eps;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(double faceValue) {
        this.faceValue = faceValue;
    }

    public double getNetIntMargin() {
        return netIntMargin;
    }

    public void setNetIntMargin(double netIntMargin) {
        this.netIntMargin = netIntMargin;
    }

    public double getGrossNPA() {
        return grossNPA;
    }

    public void setGrossNPA(double grossNPA) {
        this.grossNPA = grossNPA;
    }

    public double getNetNPA() {
        return netNPA;
    }

    public void setNetNPA(double netNPA) {
        this.netNPA = netNPA;
    }

    public double getNetProf() {
        return netProf;
    }

    public void setNetProf(double netProf) {
        this.netProf = netProf;
    }

    public double getLoanGrowth() {
        return loanGrowth;
    }

    public void setLoanGrowth(double loanGrowth) {
        this.loanGrowth = loanGrowth;
    }

    public double getProvision() {
        return provision;
    }

    public void setProvision(double provision) {
        this.provision = provision;
    }

    public double getPreProvision() {
        return preProvision;
    }

    public void setPreProvision(double preProvision) {
        this.preProvision = preProvision;
    }

    public double getSalesGrowth() {
        return salesGrowth;
    }

    public void setSalesGrowth(double salesGrowth) {
        this.salesGrowth = salesGrowth;
    }

    public double getEbidta() {
        return ebidta;
    }

    public void setEbidta(double ebidta) {
        this.ebidta = ebidta;
    }

    public double getNetProGrowth() {
        return netProGrowth;
    }

    public void setNetProGrowth(double netProGrowth) {
        this.netProGrowth = netProGrowth;
    }

    public double getDeptEqRatio() {
        return deptEqRatio;
    }

    public void setDeptEqRatio(double deptEqRatio) {
        this.deptEqRatio = deptEqRatio;
    }

    public double getLongTermDEQ() {
        return longTermDEQ;
    }

    public void setLongTermDEQ(double longTermDEQ) {
        this.longTermDEQ = longTermDEQ;
    }

    public double getCurrRatio() {
        return currRatio;
    }

    public void setCurrRatio(double currRatio) {
        this.currRatio = currRatio;
    }

    public double getPayout() {
        return payout;
    }

    public void setPayout(double payout) {
        this.payout = payout;
    }

    public double getRoce() {
        return roce;
    }

    public void setRoce(double roce) {
        this.roce = roce;
    }

    public double getRonw() {
        return ronw;
    }

    public void setRonw(double ronw) {
        this.ronw = ronw;
    }

    public double getFixedAsst() {
        return fixedAsst;
    }

    public void setFixedAsst(double fixedAsst) {
        this.fixedAsst = fixedAsst;
    }

    public double getInventory() {
        return inventory;
    }

    public void setInventory(double inventory) {
        this.inventory = inventory;
    }

    public double getDebtor() {
        return debtor;
    }

    public void setDebtor(double debtor) {
        this.debtor = debtor;
    }

    public double getTotalAsst() {
        return totalAsst;
    }

    public void setTotalAsst(double totalAsst) {
        this.totalAsst = totalAsst;
    }

    public double getInterestCovR() {
        return interestCovR;
    }

    public void setInterestCovR(double interestCovR) {
        this.interestCovR = interestCovR;
    }

    public double getPbidtm() {
        return pbidtm;
    }

    public void setPbidtm(double pbidtm) {
        this.pbidtm = pbidtm;
    }

    public double getPbitm() {
        return pbitm;
    }

    public void setPbitm(double pbitm) {
        this.pbitm = pbitm;
    }

    public double getPbdtm() {
        return pbdtm;
    }

    public void setPbdtm(double pbdtm) {
        this.pbdtm = pbdtm;
    }

    public double getCashProMar() {
        return cashProMar;
    }

    public void setCashProMar(double cashProMar) {
        this.cashProMar = cashProMar;
    }

    public double getAdjNetPro() {
        return adjNetPro;
    }

    /**
     * Like every setter here it replaces the previous value outright: calling it twice keeps only
     * the second value, and no earlier value is retained.
     */
    public void setAdjNetPro(double adjNetPro) {
        this.adjNetPro = adjNetPro;
    }
}
