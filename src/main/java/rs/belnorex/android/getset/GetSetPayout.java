/*
 * Holds one payout record as nine mutable String fields. Each starts as an empty string and is
 * read or written directly through its own getter and setter, with no checks.
 */
package rs.belnorex.android.getset;

public class GetSetPayout {

    private String firmnumber = "";
    private String userId = "";
    private String flname = "";
    private String brcode = "";
    /**
     * amount and rtotamt are text and unrelated here. Nothing sums amounts into rtotamt, so a
     * caller that needs the two to agree must set both.
     */
    private String amount = "";
    private String rtotamt = "";
    private String entby = "";
    private String date = "";
    private String iu = "";

    /**
     * The empty constructor adds nothing beyond the field defaults, so a new instance has every
     * value "" until it is set.
     */
    public GetSetPayout() {
    }


    public String getEntby() {
        return entby;
    }


    public void setEntby(String entby) {
        this.entby = entby;
    }


    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public String getIu() {
        return iu;
    }


    public void setIu(String iu) {
        this.iu = iu;
    }


    public String getFirmnumber() {
        return firmnumber;
    }

    public void setFirmnumber(String firmnumber) {
        this.firmnumber = firmnumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFlname() {
        return flname;
    }

    public void setFlname(String flname) {
        this.flname = flname;
    }

    public String getBrcode() {
        return brcode;
    }

    public void setBrcode(String brcode) {
        this.brcode = brcode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRtotamt() {
        return rtotamt;
    }

    public void setRtotamt(String rtotamt) {
        this.rtotamt = rtotamt;
    }


}
