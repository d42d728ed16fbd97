/*
 * Gson sets the single field from SECTION_NAME; if that key is missing, the field stays the empty
 * string rather than null.
 */
package rs.belnorex.android.getset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one corporate-news section (request 4002).
 */
public class GetSetSectionNGson {

    @SerializedName("SECTION_NAME")
    @Expose
    private String sectionName = "";

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
