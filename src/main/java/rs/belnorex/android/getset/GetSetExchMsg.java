/*
 * Two-string holder; both fields start empty, and the setters store values as given, with no
 * parsing of the time.
 */
package rs.belnorex.android.getset;

/**
 * One exchange message with its time (JsonReader.exchMsgs).
 */
public class GetSetExchMsg {

    private String msg = "";
    private String time = "";

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
