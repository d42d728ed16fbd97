/*
 * Receives one news item that Gson parses from JSON keys prefixed rn_, and carries a decoded image
 * alongside it. Only img1 has a setter. Every JSON-backed field has just a getter, so after
 * parsing its value changes only through Gson's reflection.
 */
package rs.belnorex.android.getset;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetNewsGson_Hosted {
    @SerializedName("rn_source")
    @Expose
    private String rnSource;
    @SerializedName("rn_link")
    @Expose
    private String rnLink;
    @SerializedName("rn_time")
    @Expose
    private String rnTime;
    @SerializedName("rn_title")
    @Expose
    private String rnTitle;
    @SerializedName("rn_image_link")
    @Expose
    private String rnImageLink;
    /**
     * transient makes Gson skip this Bitmap both when reading and writing, since it has no JSON
     * form. It stays null until setImg1 is called.
     */
    private transient Bitmap img1;
    @SerializedName("rn_description")
    @Expose
    private String rnDescription;
    @SerializedName("rn_sentiments")
    @Expose
    private String rnSentiments;
    @SerializedName("rn_symbol")
    @Expose
    private String rnSymbol;
    @SerializedName("rn_category")
    @Expose
    private String rnCategory;
    @SerializedName("rn_news_id")
    @Expose
    private String rnNewsId;
    @SerializedName("rn_entry_time")
    @Expose
    private String rnEntryTime;
    @SerializedName("rn_news_type")
    @Expose
    private String rnNewsType;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds: null, a String, a Double
     * for any number, or a map or list for nested values. Callers must check the type before
     * casting.
     */
    @SerializedName("rn_parent_id")
    @Expose
    private Object rnParentId;
    /**
     * A missing rn_match_count leaves 0. A fractional number in that key makes Gson fail the parse
     * with a JsonSyntaxException.
     */
    @SerializedName("rn_match_count")
    @Expose
    private long rnMatchCount;

    public Bitmap getImg1() {
        return img1;
    }

    public void setImg1(Bitmap img1) {
        this.img1 = img1;
    }

    public String getRnSource() {
        return rnSource;
    }

    public String getRnLink() {
        return rnLink;
    }

    public String getRnTime() {
        return rnTime;
    }

    public String getRnTitle() {
        return rnTitle;
    }

    public String getRnImageLink() {
        return rnImageLink;
    }

    public String getRnDescription() {
        return rnDescription;
    }

    public String getRnSentiments() {
        return rnSentiments;
    }

    public String getRnSymbol() {
        return rnSymbol;
    }

    public String getRnCategory() {
        return rnCategory;
    }

    public String getRnNewsId() {
        return rnNewsId;
    }

    public String getRnEntryTime() {
        return rnEntryTime;
    }

    public String getRnNewsType() {
        return rnNewsType;
    }

    public Object getRnParentId() {
        return rnParentId;
    }

    public long getRnMatchCount() {
        return rnMatchCount;
    }

}
