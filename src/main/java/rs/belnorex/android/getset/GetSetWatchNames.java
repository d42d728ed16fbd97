package rs.belnorex.android.getset;

/**
 * One watchlist profile of a client: its name, id, default-profile id and the number of scrips
 * in it. Filled by JsonReader.getWatchNameList.
 */
public class GetSetWatchNames {

    private String profileName = "";
    private String profileID = "";
    private int count = 0;
    private String defaultProfileId = "";

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileID() {
        return profileID;
    }

    public void setProfileID(String profileID) {
        this.profileID = profileID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDefaultProfileId() {
        return defaultProfileId;
    }

    public void setDefaultProfileId(String defaultProfileId) {
        this.defaultProfileId = defaultProfileId;
    }
}
