/*
 * Plain holder filled field by field. All three strings start empty rather than null, so readers
 * can use them before any setter runs, unless a setter is given null.
 */
package rs.belnorex.android.getset;

/**
 * One broker message: date and time, subject and text (JsonReader.brokerMessage).
 */
public class GetSetBrokerMsg {

    private String dateTime = "";
    private String subject = "";
    private String message = "";

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
