/*
 * Holder of one news item whose eight fields are all strings and none is parsed, so the date,
 * links and sentiment stay text exactly as stored. Each field starts empty, so readers need no
 * null check unless a setter got null. GetSetNews extends this class with a picture, so a field
 * added here appears there too.
 */
package rs.belnorex.android.getset;

/**
 * One news item (JsonReader.fetchNews1).
 */
public class GetSetNews3 {

    private String title = "";
    private String link = "";
    private String source = "";
    /**
     * The date stays raw text; nothing here parses or checks it.
     */
    private String pubDate = "";
    private String description = "";
    /**
     * Link to the item's picture; GetSetNews keeps the fetched Bitmap beside it.
     */
    private String imageLink = "";
    private String sentiments = "";
    private String symbol = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getSentiments() {
        return sentiments;
    }

    public void setSentiments(String sentiments) {
        this.sentiments = sentiments;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
