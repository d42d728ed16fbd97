package rs.belnorex.android.getset;

/**
 * Touchline values of one scrip (LTP, change, percent change, volume), kept as formatted text.
 * Filled by JsonReader.readTl / readMiniTlString and keyed by security id.
 */
public class GetSetTL {

    private String ltp = "";
    private String change = "";
    private String percChng = "";
    private String volume = "";

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getPercChng() {
        return percChng;
    }

    public void setPercChng(String percChng) {
        this.percChng = percChng;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
