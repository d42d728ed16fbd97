/*
 * Holds one summary row with the text field intrument and two int counters, pendingO and tradedO,
 * both starting at 0, as a plain mutable bean with no logic.
 */
package rs.belnorex.android.getset;

public class GetSetOrderPosition {
    private String intrument ="";
    private int pendingO = 0;
    private int tradedO = 0;

    public String getIntrument() {
        return intrument;
    }

    public void setIntrument(String intrument) {
        this.intrument = intrument;
    }

    public int getPendingO() {
        return pendingO;
    }

    public void setPendingO(int pendingO) {
        this.pendingO = pendingO;
    }

    public int getTradedO() {
        return tradedO;
    }

    public void setTradedO(int tradedO) {
        this.tradedO = tradedO;
    }
}
