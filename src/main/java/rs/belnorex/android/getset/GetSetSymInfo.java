/*
 * Plain pair of strings, both empty by default; the value is kept as display text and never
 * parsed.
 */
package rs.belnorex.android.getset;

/**
 * One key/value row of a contract's information (JsonReader.contractInfo).
 */
public class GetSetSymInfo {

    private String key = "";
    private String value = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
