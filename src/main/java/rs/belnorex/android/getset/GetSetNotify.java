/*
 * Two-string holder; both fields start empty rather than null, and the time is kept as given,
 * unparsed.
 */
package rs.belnorex.android.getset;

/**
 * One notification message with its time (JsonReader.fetchNotificatns).
 */
public class GetSetNotify {

    private String message = "";
    private String time = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
