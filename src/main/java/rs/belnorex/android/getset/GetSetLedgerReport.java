/*
 * Holds one row of a ledger report together with its balance figures, as a plain mutable bean with
 * no logic. Callers fill it through setters and read it back through getters. Each text field
 * starts as an empty string, so a row that was never fully filled returns "" rather than null from
 * those getters. The balances mix types: the opening figure is text, while the final and closing
 * figures are numbers.
 */
package rs.belnorex.android.getset;

public class GetSetLedgerReport {
    private String dt = "";
    private String voucher = "";
    private String bankCode = "";
    private String cheque = "";
    private String descript = "";
    private String entryCode = "";
    /**
     * dAmount and cAmount are kept as text, so any sum over them needs parsing first. An unset one
     * is the empty string, which Double.parseDouble rejects with a NumberFormatException.
     */
    private String dAmount = "";
    private String cAmount = "";
    private String exch = "";
    private String vallan = "";
    private String bookType ="";
    private String brCode ="";
    /**
     * openingBalance is text while finalBalance and closeBalance are doubles, so callers convert
     * between them themselves.
     */
    private String openingBalance = "";
    /**
     * With no initializer, finalBalance starts at 0.0 by Java's field default, which matches the
     * explicit 0 on closeBalance.
     */
    private double finalBalance;
    private double closeBalance = 0;

    public double getCloseBalance() {
        return closeBalance;
    }

    public void setCloseBalance(double closeBalance) {
        this.closeBalance = closeBalance;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public double getFinalBalance() {
        return finalBalance;
    }

    public void setFinalBalance(double finalBalance) {
        this.finalBalance = finalBalance;
    }
    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCheque() {
        return cheque;
    }

    public void setCheque(String cheque) {
        this.cheque = cheque;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    public String getdAmount() {
        return dAmount;
    }

    public void setdAmount(String dAmount) {
        this.dAmount = dAmount;
    }

    public String getcAmount() {
        return cAmount;
    }

    public void setcAmount(String cAmount) {
        this.cAmount = cAmount;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getVallan() {
        return vallan;
    }

    public void setVallan(String vallan) {
        this.vallan = vallan;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
    public String getBrCode() {
        return brCode;
    }

    public void setBrCode(String brCode) {
        this.brCode = brCode;
    }

}
