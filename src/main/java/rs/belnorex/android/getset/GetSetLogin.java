/*
 * Builds a pipe-delimited login message from a set of tagged fields. toString writes the digit 2
 * and then the tag=value pairs, with tag 65 carrying the value from getMessageLength. That length
 * is measured on toStringLength, which holds the same pairs with tag 65 left empty and no leading
 * 2, and then 3 is added. Both strings read the current time through getMessageTime on every call,
 * so nothing is cached.
 */
package rs.belnorex.android.getset;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GetSetLogin {

    private byte messageStartValue = 2;
    private String version = "FT1.0";
    private short messagCode = 101;
    private short messageLength = 0;
    private String messageTime = "";
    private String sessionId = "";
    private String userId = "";
    private String groupId = "";
    private String connectionType = "4";
    private String clientIp = "192.168.2.54";

    public byte getMessageStartValue() {
        return messageStartValue;
    }

    public void setMessageStartValue(byte messageStartValue) {
        this.messageStartValue = messageStartValue;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public short getMessagCode() {
        return messagCode;
    }

    public void setMessagCode(short messagCode) {
        this.messagCode = messagCode;
    }

    /**
     * The length is recomputed from toStringLength on each call, not read from the messageLength
     * field. For example, a 120-character pair string gives 123. The result is cast to short, so a
     * pair string longer than 32764 characters would wrap to a negative value.
     */
    public short getMessageLength() {
        String length;
        length = toStringLength();
        long sizeOfMessage = 3;
        return (short) (length.length()+ sizeOfMessage);
    }

    public void setMessageLength(short messageLength) {
        this.messageLength = messageLength;
    }

    public String getMessageTime() {
        // Formats the current local time as six digits, for example 093015 at 09:30:15. Because
        // HHmmss always has six characters, the measured length stays the same between calls. If
        // formatting throws, the exception goes to Crashlytics and an empty time is used.
        String time;
        try {
            Calendar c = Calendar.getInstance();
            time = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(c.getTime());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            time = "";
        }
        return time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    /**
     * Leaves out the leading 2 and leaves tag 65 empty; this is the body that getMessageLength
     * measures.
     */
    public String toStringLength() {
        return "|63=" + this.getVersion()+ "|64=" + this.getMessagCode() + "|65=|" +
                "66=" + this.getMessageTime() + "|67=" + this.getUserId() + "|" +
                "68=|4=" + this.getSessionId() + "|" +
                "396=" + this.getGroupId() + "|51=" + this.getConnectionType() + "|" +
                "395=" + this.getClientIp();
    }

    @Override
    public String toString() {
        // Concatenating a byte into a String yields its decimal text, so the message starts with
        // the character 2, not a raw byte of value 2.
        byte messageStartValue1 = 2;
        String toSend = messageStartValue1 +
                "|63=" + this.getVersion() + "|64=" + this.getMessagCode() + "|65=" + this.getMessageLength() + "|" +
                "66=" + this.getMessageTime() + "|67=" + this.getUserId() + "|" +
                "68=|4=" + this.getSessionId() + "|" +
                "396=" + this.getGroupId() + "|51=" + this.getConnectionType() + "|" +
                "395=" + this.getClientIp();
        return toSend;
    }
}
