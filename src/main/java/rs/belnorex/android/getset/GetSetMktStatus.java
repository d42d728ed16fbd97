package rs.belnorex.android.getset;

/**
 * Status of one market type of an exchange segment (JsonReader.mktStatus).
 */
public class GetSetMktStatus {

    private String type = "";
    private String status = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
