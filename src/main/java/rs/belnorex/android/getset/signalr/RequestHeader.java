/*
 * Request header carried as public fields with defaults: Count and RequestCode 0, Data and
 * Reserved empty, compression off, Source "M"; UserId and UserType stay null until set.
 */
package rs.belnorex.android.getset.signalr;

public class RequestHeader {
    public int Count = 0;
    public String Data = "";
    public boolean DoCompress = false;
    public int RequestCode = 0;
    public String Reserved = "";
    public String Source = "M";
    public String UserId;
    public String UserType;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String value) {
        this.UserType = value;
    }
}
