/*
 * Holds a breakdown across six categories: Foreign, Inst, GvtHold, CorpHold, Promoter and PubOth.
 * It is a plain mutable bean with no logic. Each category has a tot field and a matching per
 * field. There are also separate total and perTot values, a display name and an int color. No
 * method derives one value from another, so whoever fills an instance must set the totals and
 * percentages consistently.
 */
package rs.belnorex.android.getset;

public class GetSetShareHolding {

    /**
     * Each tot field pairs with the per field of the same suffix on the next line; all start at 0,
     * so an unset category reads as zero rather than as missing.
     */
    private double totForeign = 0, totInst = 0, totGvtHold = 0, totCorpHold = 0, totPromoter = 0, totPubOth = 0;
    /**
     * total is declared alongside the per fields but is independent of them; setting the six tot
     * or per fields never updates it.
     */
    private double perForeign = 0, perInst = 0, perGvtHold = 0, perCorpHold = 0, perPromoter = 0, perPubOth = 0, total = 0;
    private double perTot = 0;
    /**
     * name starts as "" so getName returns an empty string, not null, unless setName is given
     * null.
     */
    private String name = "";
    /**
     * color has no initializer and so is 0 until setColor is called; the class does not interpret
     * the value.
     */
    private int color;

    /**
     * Returns whatever setPerTot stored; it is not the sum of the six per fields, and nothing
     * keeps it in step with them.
     */
    public double getPerTot() {
        return perTot;
    }

    public void setPerTot(double perTot) {
        this.perTot = perTot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public double getTotForeign() {
        return totForeign;
    }

    public void setTotForeign(double totForeign) {
        this.totForeign = totForeign;
    }

    public double getTotInst() {
        return totInst;
    }

    public void setTotInst(double totInst) {
        this.totInst = totInst;
    }

    public double getTotGvtHold() {
        return totGvtHold;
    }

    public void setTotGvtHold(double totGvtHold) {
        this.totGvtHold = totGvtHold;
    }

    public double getTotCorpHold() {
        return totCorpHold;
    }

    public void setTotCorpHold(double totCorpHold) {
        this.totCorpHold = totCorpHold;
    }

    public double getTotPromoter() {
        return totPromoter;
    }

    public void setTotPromoter(double totPromoter) {
        this.totPromoter = totPromoter;
    }

    public double getTotPubOth() {
        return totPubOth;
    }

    public void setTotPubOth(double totPubOth) {
        this.totPubOth = totPubOth;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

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
