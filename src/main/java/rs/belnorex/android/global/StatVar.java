package rs.belnorex.android.global;

import rs.belnorex.android.connection.WatchlistHub1;

/**
 * Values shared by the whole app. The *_Pref style keys name both the preference file and the key
 * in it; the per-user keys are kept in a file named by the user id.
 */
public class StatVar {

    // preference keys (file name == key)
    public static final String userID = "userID";
    public static final String sessionID = "sessionID";
    public static final String groupId = "groupId";
    public static final String userCode = "userCode";
    public static final String userName = "userName";
    public static final String loginID_Pref = "loginID_Pref";
    public static final String guestID_Pref = "guestID_Pref";
    public static final String mobileNum_Pref = "mobileNum_Pref";
    public static final String email_Pref = "email_Pref";
    public static final String accountname_pref = "accountname_pref";
    public static final String imei_Pref = "imei_Pref";
    public static final String build_Pref = "build_Pref";
    public static final String model_Pref = "model_Pref";
    public static final String gcm_Pref = "gcm_Pref";
    public static final String gcmCounter_Pref = "gcmCounter_Pref";
    public static final String isSession = "isSession";
    public static final String iArray_Pref = "iArray_Pref";
    public static final String interactIP = "interactIP";
    public static final String interactPort = "interactPort";
    public static final String token_Pref = "token_Pref";
    public static final String publicKey_pref = "publicKey_pref";
    public static final String prefSectorIndices = "prefSectorIndices";
    public static final String saveData = "saveData";
    public static final String logintime = "logintime";
    public static final String alias_pref = "alias_pref";
    public static final String recentDate = "recentDate";
    public static final String default_watchName = "default_watchName";

    // per-user keys
    public static final String cash_pref = "cash_pref";
    public static final String fno_pref = "fno_pref";
    public static final String curr_pref = "curr_pref";
    public static final String comm_pref = "comm_pref";
    public static final String max_order_pref = "max_order_pref";
    public static final String call_trade_pref = "call_trade_pref";
    public static final String stream_pref = "stream_pref";
    public static final String push_notify_pref = "push_notify_pref";
    public static final String beep_vibrate_pref = "beep_vibrate_pref";
    public static final String retain_qty_pref = "retain_qty_pref";

    // user state; a new process is a guest until Splash or Login says otherwise
    public static String userType = "G";
    public static String fileName;
    public static String newuser;
    public static String from;
    public static String screen;
    public static String watchName;
    public static String options = "";
    public static String fundHouse = "";
    public static String schemeMF = "";
    public static String navDate;
    public static String newsWhich;
    public static int marketTab;
    public static boolean isReqSent;
    public static WatchlistHub1 hubConn;

    // set by Url.init from the base address
    public static String hubUrl;

    // live feed request codes
    public static final int tlReqCode = 141;
    public static final int tlReqCode1 = 142;
    public static final int tlMbpReqCode = 143;
    public static final int scripReqCode = 144;

    // strike price divisors (currency segment C has its own)
    public static final int decLocator = 100;
    public static final int currDecLocator = 10000000;

    // tick colour codes
    public static final int RED = -1;
    public static final int GREEN = 1;
    public static final int WHITE = 0;

    public static final int sleeper = 2000;
    public static final int volleyTimeOut = 30000;
    public static final int recentSize = 10;
}
