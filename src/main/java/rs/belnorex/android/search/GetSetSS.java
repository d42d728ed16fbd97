/*
 * Plain data holder for one search entry, with nine string fields exposed through matching getters
 * and setters.
 */
package rs.belnorex.android.search;

public class GetSetSS {
    /**
     * Every field starts as an empty string, so a getter returns null only if a setter was given
     * null. ILBA_SS2 relies on this because it calls getSeg().equalsIgnoreCase and
     * getStrikePrc().startsWith directly.
     */
    private String name = "", exch = "", strikePrc = "", key = "", symName = "",
            optnType = "", expiry = "", series = "", seg = "";

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getOptnType() {
        return optnType;
    }

    public void setOptnType(String optnType) {
        this.optnType = optnType;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getSymName() {
        return symName;
    }

    public void setSymName(String symName) {
        this.symName = symName;
    }

    /**
     * ILBA_SS2 matches entries by this value, ignoring case, to map a filtered row back to its
     * index in the full list.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * ILBA_SS2's filter keeps entries whose value starts with the typed text.
     */
    public String getStrikePrc() {
        return strikePrc;
    }

    public void setStrikePrc(String strikePrc) {
        this.strikePrc = strikePrc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExch() {
        return exch;
    }

    public void setExch(String exch) {
        this.exch = exch;
    }

    public String getSeg() {
        return seg;
    }

    public void setSeg(String seg) {
        this.seg = seg;
    }
}
