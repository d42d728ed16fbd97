/*
 * Receives one notification record parsed by Gson, with each field bound to the upper-case JSON
 * key in its annotation. There are no setters, so values arrive only through parsing.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetNotification {
    @SerializedName("RM_DATE")
    @Expose
    private String rMDATE;
    @SerializedName("RM_WEBURL")
    @Expose
    private String rMWEBURL;
    @SerializedName("RM_CLIENT_ID")
    @Expose
    private String rMCLIENTID;
    @SerializedName("RM_TYPE")
    @Expose
    private String rMTYPE;
    @SerializedName("RM_USER_TYPE")
    @Expose
    private String rMUSERTYPE;
    @SerializedName("RM_MSG")
    @Expose
    private String rMMSG;
    @SerializedName("RNM_MEDIAFILE")
    @Expose
    private String rNMMEDIAFILE;

    public String getrMMSG() {
        return rMMSG;
    }

    /**
     * getrMTYPE and getRMTYPE both return the same rMTYPE field, so either spelling gives callers
     * the same value. rMWEBURL has only the upper-case getter.
     */
    public String getrMTYPE() {
        return rMTYPE;
    }

    public String getrMDATE() {
        return rMDATE;
    }

    public String getrMCLIENTID() {
        return rMCLIENTID;
    }

    public String getrNMMEDIAFILE() {
        return rNMMEDIAFILE;
    }

    public String getrMUSERTYPE() {
        return rMUSERTYPE;
    }

    public String getRMTYPE() {
        return rMTYPE;
    }

    public String getRMWEBURL() {
        return rMWEBURL;
    }
}
