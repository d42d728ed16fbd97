/*
 * Mutable request model for chart data: seven string fields start as empty strings, the two char
 * fields and the int Period start at Java defaults, and every getter and setter reads or writes
 * its field with no checks.
 */
package rs.belnorex.android.getset.signalr;

public class ChartsRequestModel {
    /**
     * String fields start as "" rather than null, so a partly filled model still returns non-null
     * strings unless a setter is given null.
     */
    private String Series = "";
    private String E = "";
    private String Exp = "";
    private String I = "";
    private String OT = "";
    private String Stk = "";
    private String Sym = "";
    private char IntHist;
    private char S;
    private int Period;

    public String getSeries() {
        return Series;
    }

    public void setSeries(String value) {
        this.Series = value;
    }

    public String getE() {
        return E;
    }

    public void setE(String value) {
        this.E = value;
    }

    public String getExp() {
        return Exp;
    }

    public void setExp(String value) {
        this.Exp = value;
    }

    public String getI() {
        return I;
    }

    public void setI(String value) {
        this.I = value;
    }

    public String getOT() {
        return OT;
    }

    public void setOT(String value) {
        this.OT = value;
    }

    public String getStk() {
        return Stk;
    }

    public void setStk(String value) {
        this.Stk = value;
    }

    public String getSym() {
        return Sym;
    }

    public void setSym(String value) {
        this.Sym = value;
    }

    public char getIntHist() {
        return IntHist;
    }

    public void setIntHist(char value) {
        this.IntHist = value;
    }

    public char getS() {
        return S;
    }

    public void setS(char value) {
        this.S = value;
    }

    public int getPeriod() {
        return Period;
    }

    public void setPeriod(int value) {
        this.Period = value;
    }
}
