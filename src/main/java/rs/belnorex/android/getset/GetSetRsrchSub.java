package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This is a model with Getters
 */
public class GetSetRsrchSub implements Serializable {
    /**
     * With no setters, Gson reflection is the only way these fields get filled, and an absent key
     * leaves them null.
     */
    @SerializedName("pRequest")
    @Expose
    private String pRequest;
    @SerializedName("CategoryName")
    @Expose
    private String categoryName;

    /**
     * @return The pRequest
     */
    public String getpRequest() {
        return pRequest;
    }

    /**
     * @return The categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

}
