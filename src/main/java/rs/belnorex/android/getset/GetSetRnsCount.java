/*
 * Holds seven independent int counters, three prefixed r, one pivot and three prefixed s, each
 * read and written through its own getter and setter with no validation, shared state or derived
 * value between them.
 */
package rs.belnorex.android.getset;

public class GetSetRnsCount {

    /**
     Master Class for Storing Values of RNS Count
     This Class has Getter and Setter methods to get and set R1,R2,S1,S2 etc
     */
    private int r1Count,r2Count,r3Count;
    /**
     * None of these counters has an initialiser, so each reads 0 until its setter runs, and every
     * setter accepts any int, including negatives.
     */
    private int pivotCount;
    private int s1Count,s2Count,s3Count;

    public int getR1Count() {
        return r1Count;
    }

    public void setR1Count(int r1Count) {
        this.r1Count = r1Count;
    }

    public int getR2Count() {
        return r2Count;
    }

    public void setR2Count(int r2Count) {
        this.r2Count = r2Count;
    }

    public int getR3Count() {
        return r3Count;
    }

    public void setR3Count(int r3Count) {
        this.r3Count = r3Count;
    }

    public int getPivotCount() {
        return pivotCount;
    }

    public void setPivotCount(int pivotCount) {
        this.pivotCount = pivotCount;
    }

    public int getS1Count() {
        return s1Count;
    }

    public void setS1Count(int s1Count) {
        this.s1Count = s1Count;
    }

    public int getS2Count() {
        return s2Count;
    }

    public void setS2Count(int s2Count) {
        this.s2Count = s2Count;
    }

    public int getS3Count() {
        return s3Count;
    }

    public void setS3Count(int s3Count) {
        this.s3Count = s3Count;
    }
}
