/*
 * Holds one expiry with two long counts and a double ratio, all set independently. pcRatio is
 * never computed from pOI and cOI here, so it stays 0 until setPcRatio is called; expiry starts
 * null while the numbers start at 0.
 */
package rs.belnorex.android.getset;

public class GetSetPCR {
    private String expiry;
    private long pOI = 0;
    private long cOI = 0;
    private double pcRatio = 0;

    public GetSetPCR() {

    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public long getpOI() {
        return pOI;
    }

    public void setpOI(long pOI) {
        this.pOI = pOI;
    }

    public long getcOI() {
        return cOI;
    }

    public void setcOI(long cOI) {
        this.cOI = cOI;
    }

    public double getPcRatio() {
        return pcRatio;
    }

    public void setPcRatio(double pcRatio) {
        this.pcRatio = pcRatio;
    }


}
