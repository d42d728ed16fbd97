/*
 * Sends custom analytics events to Crashlytics Answers for symbol searches, order entries, screen
 * visits, strategy scans, login time slots and per-client actions. Each logging method builds one
 * CustomEvent named after a matching private static field and adds string attributes taken from
 * its arguments or from StatVar and StatMethod. It then logs the event inside a try block whose
 * empty catch drops any exception, so a failure there never reaches the caller. Three of the
 * methods build the same user label: an ID-and-name pair for non-guest users, or GUEST otherwise.
 * getFirebaseAnalytics only hands back the instance held by MyApplication.
 */
package rs.belnorex.android.utility;

import android.app.Activity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.screen.MyApplication;

public class FBEvents {
    /**
     * Event names passed to CustomEvent; each logging method uses the field that shares its own
     * name.
     */
    private static String symbolSearch = "symbolSearch";
    private static String orderEntry = "orderEntry";
    private static String screenTrack = "screenTrack";
    private static String stratScans = "stratScans";
    private static String loginSlot = "loginSlot";
    private static String clientWiseActon = "clientWiseActon";

    /**
     * Returns true unconditionally, so the early-return guard at the top of each method below
     * never returns early.
     */
    private static boolean isReleaseBuild() {
        return true;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return MyApplication.getFirebaseAnalytics();
    }

    public static void sendScreenName(Activity activity, String screenName) {
        if (!isReleaseBuild()) {
            return;
        }
    }

    public static void setUserProperty(String... values) {
        if (!isReleaseBuild()) {
            return;
        }
    }

    public static void sendEvent(String... values) {

    }

    /**
     * Logs the chosen symbol's segment, exchange, instrument, trading symbol and security ID, the
     * destination screen, and the user label under the attribute name type.
     */
    public static void symbolSearch(Activity activity, GetSetSymbol symbol, String desScreen) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            String userInfo = "";
            // Any user type other than G yields the values StatMethod.getStrPref gives for
            // StatVar.userID and StatVar.userName, joined by a hyphen; e.g. U1 and Name give
            // U1-Name. A null StatVar.userType throws here, and because of the catch no event is
            // logged.
            if (!StatVar.userType.equals("G")) {
                userInfo = StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID) + "-" + StatMethod.getStrPref(activity, StatVar.userName, StatVar.userName);
            } else {
                userInfo = "GUEST";
            }
            Answers.getInstance().logCustom(new CustomEvent(symbolSearch)
                    .putCustomAttribute("seg", symbol.getSeg())
                    .putCustomAttribute("exch", symbol.getExch())
                    .putCustomAttribute("inst", symbol.getInst())
                    .putCustomAttribute("type", userInfo)
                    .putCustomAttribute("des_screen", desScreen)
                    .putCustomAttribute("symbol", symbol.getTradeSym())
                    .putCustomAttribute("secid", symbol.getSecID()));
        } catch (Exception e) {

        }
    }

    /**
     * Maps ten positional values to fixed attribute names, values[0] to id_name through values[9]
     * to action, so callers must pass them in this order. Passing fewer than ten throws
     * ArrayIndexOutOfBoundsException inside the try, and nothing is logged.
     */
    public static void orderEntry(String... values) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            Answers.getInstance().logCustom(new CustomEvent(orderEntry)
                    .putCustomAttribute("id_name", values[0])
                    .putCustomAttribute("exch-seg", values[1])
                    .putCustomAttribute("tradesymbol", values[2])
                    .putCustomAttribute("price", values[3])
                    .putCustomAttribute("qty", values[4])
                    .putCustomAttribute("trig_prc", values[5])
                    .putCustomAttribute("dqty", values[6])
                    .putCustomAttribute("product", values[7])
                    .putCustomAttribute("order_type", values[8])
                    .putCustomAttribute("action", values[9])
            );
        } catch (Exception e) {

        }
    }

    /**
     * Records one attribute whose name and value both come from the caller, so each call site
     * chooses its own key.
     */
    public static void screenTrack(String key, String value) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            Answers.getInstance().logCustom(new CustomEvent(screenTrack)
                    .putCustomAttribute(key, value));
        } catch (Exception e) {

        }
    }

    /**
     * Records the user label under id_name together with the given screen name.
     */
    public static void stratScans(Activity activity, String screenName) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            String userInfo = "";
            if (!StatVar.userType.equals("G")) {
                userInfo = StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID) + "-" + StatMethod.getStrPref(activity, StatVar.userName, StatVar.userName);
            } else {
                userInfo = "GUEST";
            }
            Answers.getInstance().logCustom(new CustomEvent(stratScans)
                    .putCustomAttribute("id_name", userInfo)
                    .putCustomAttribute("screenName", screenName));
        } catch (Exception e) {

        }
    }

    /**
     * Tags a login with the caller's id_name string and the two-hour band of the current local
     * hour from getSlot.
     */
    public static void loginSlot(String idName) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            String time = getSlot();
            Answers.getInstance().logCustom(new CustomEvent(loginSlot)
                    .putCustomAttribute("id_name", idName)
                    .putCustomAttribute("slot", time));
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the other methods, the caller's key becomes the attribute name and the user label its
     * value.
     */
    public static void clientWiseActon(Activity activity, String key) {
        if (!isReleaseBuild()) {
            return;
        }
        try {
            String userInfo = "";
            if (!StatVar.userType.equals("G")) {
                userInfo = StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID) + "-" + StatMethod.getStrPref(activity, StatVar.userName, StatVar.userName);
            } else {
                userInfo = "GUEST";
            }
            Answers.getInstance().logCustom(new CustomEvent(clientWiseActon).putCustomAttribute(key, userInfo));
        } catch (Exception e) {

        }
    }

    /**
     * Maps Calendar.HOUR_OF_DAY (0 to 23, default time zone) to a two-hour label by pairing each
     * even hour with the next one; e.g. hour 13 falls with 12 and returns 12.00-14.00. Every hour
     * in that range has a case, so the empty initial value is not returned.
     */
    private static String getSlot() {
        String slot = "";
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        switch (hour) {
            case 0:
            case 1:
                slot = "00.00-02.00";
                break;
            case 2:
            case 3:
                slot = "02.00-04.00";
                break;
            case 4:
            case 5:
                slot = "04.00-06.00";
                break;
            case 6:
            case 7:
                slot = "06.00-08.00";
                break;
            case 8:
            case 9:
                slot = "08.00-10.00";
                break;
            case 10:
            case 11:
                slot = "10.00-12.00";
                break;
            case 12:
            case 13:
                slot = "12.00-14.00";
                break;
            case 14:
            case 15:
                slot = "14.00-16.00";
                break;
            case 16:
            case 17:
                slot = "16.00-18.00";
                break;
            case 18:
            case 19:
                slot = "18.00-20.00";
                break;
            case 20:
            case 21:
                slot = "20.00-22.00";
                break;
            case 22:
            case 23:
                slot = "22.00-24.00";
                break;

        }
        return slot;
    }

    public static void fav_scrips(String... values) {

    }

    public static void login(String... values) {

    }

    public static void logout(String... values) {

    }

    public static void scrip_search(String... values) {

    }

    public static void mf_trade(String... values) {

    }

    public static void sip_trade(String... values) {

    }

    public static void trade(String... values) {

    }

}
