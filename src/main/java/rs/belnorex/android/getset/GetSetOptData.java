/*
 * Holds one row of text values under short field names, with a getter and setter for each field
 * and no logic.
 */
package rs.belnorex.android.getset;

public class GetSetOptData {
    /**
     * All fourteen fields are package-private Strings starting as "". Getters return "" for
     * anything unset, and other classes in this package can assign the fields directly.
     */
    String Xch = "", Seg = "", SId = "", Ltp = "", C = "", PC = "", Vol = "", Sym = "", exp = "", SN = "", OP = "", Stk = "", OI = "", OPFlg = "";

    public String getXch() {
        return Xch;
    }

    public void setXch(String xch) {
        // This setter's parameter xch differs in case from the field Xch, so it assigns without
        // this because nothing shadows the field. Setters whose parameter has the field's exact
        // name, such as setSId, need this.
        Xch = xch;
    }

    public String getSeg() {
        return Seg;
    }

    public void setSeg(String seg) {
        Seg = seg;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }

    public String getLtp() {
        return Ltp;
    }

    public void setLtp(String ltp) {
        Ltp = ltp;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getPC() {
        return PC;
    }

    public void setPC(String PC) {
        this.PC = PC;
    }

    public String getVol() {
        return Vol;
    }

    public void setVol(String vol) {
        Vol = vol;
    }

    public String getSym() {
        return Sym;
    }

    public void setSym(String sym) {
        Sym = sym;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getOP() {
        return OP;
    }

    public void setOP(String OP) {
        this.OP = OP;
    }

    public String getStk() {
        return Stk;
    }

    public void setStk(String stk) {
        Stk = stk;
    }

    public String getOI() {
        return OI;
    }

    public void setOI(String OI) {
        this.OI = OI;
    }

    public String getOPFlg() {
        return OPFlg;
    }

    public void setOPFlg(String OPFlg) {
        this.OPFlg = OPFlg;
    }
}
