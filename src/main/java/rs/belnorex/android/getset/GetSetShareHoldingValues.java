/*
 * Carries only the six per values of a breakdown, without totals, name or color. The fields are
 * public and also wrapped by accessors. Callers may therefore assign them directly, and neither
 * route runs any check.
 */
package rs.belnorex.android.getset;

public class GetSetShareHoldingValues {

    /**
     * Each starts at 0, so a category that was never filled reads as zero; values are stored
     * exactly as given, with no range check.
     */
    public double perForeign = 0, perInst = 0, perGvtHold = 0, perCorpHold = 0, perPromoter = 0, perPubOth = 0;

    public double getPerForeign() {
        return perForeign;
    }

    public void setPerForeign(double perForeign) {
        this.perForeign = perForeign;
    }

    public double getPerInst() {
        return perInst;
    }

    public void setPerInst(double perInst) {
        this.perInst = perInst;
    }

    public double getPerGvtHold() {
        return perGvtHold;
    }

    public void setPerGvtHold(double perGvtHold) {
        this.perGvtHold = perGvtHold;
    }

    public double getPerCorpHold() {
        return perCorpHold;
    }

    public void setPerCorpHold(double perCorpHold) {
        this.perCorpHold = perCorpHold;
    }

    public double getPerPromoter() {
        return perPromoter;
    }

    public void setPerPromoter(double perPromoter) {
        this.perPromoter = perPromoter;
    }

    public double getPerPubOth() {
        return perPubOth;
    }

    public void setPerPubOth(double perPubOth) {
        this.perPubOth = perPubOth;
    }
}
