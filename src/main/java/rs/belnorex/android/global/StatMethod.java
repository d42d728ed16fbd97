/*
 * Static helpers shared across the app's screens: DOM text lookup for XML replies,
 * SharedPreferences reads and writes, price tick validation, SHA-256 hashing, timestamps counted
 * in seconds from the start of 1980, and builders that wrap a JSON body in a request header for
 * the live-feed and scrip-data URLs. sessionExpired and authCheck show a one-button dialog and,
 * only when it is dismissed, store "false" as the session preference and start Login on a cleared
 * task; both cast their Context to Activity at that point. action runs its symbol lookup on a
 * worker thread and brings every dialog change back through runOnUiThread.
 */
package rs.belnorex.android.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.util.encoders.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class StatMethod {

    /**
     * Request code passed to createRequestHeader by fetchSymDetailParams.
     */
    private static int tokenLookup = 207;
    private String TAG = "Statmethod";

    private Socket socket;

    /**
     * Parses an XML string into a DOM Document; any configuration, parse or read error is logged
     * and becomes a null return, so callers must check for null before reading tags.
     */
    public static Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.toString());
            return null;
        } catch (SAXException e) {
            Log.e("Error: ", e.toString());
            return null;
        } catch (IOException e) {
            Log.e("Error: ", e.toString());
            return null;
        }
        return doc;
    }

    /**
     * Reads the text of the first descendant of item named str; when there is no such element,
     * item(0) is null and getElementValue returns "".
     */
    public static String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return getElementValue(n.item(0));
    }

    /**
     * Returns the value of the first child that is a plain text node; a null node, a node without
     * children, or one whose children hold no text node (CDATA has its own node type and is
     * skipped) gives "".
     */
    public static String getElementValue(Node elem) {
        Node child;
        if (elem != null) {
            if (elem.hasChildNodes()) {
                for (child = elem.getFirstChild(); child != null; child = child
                        .getNextSibling()) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Registers a receiver that takes only this app's own broadcasts: not exported from Android
     * 13, and before that behind a signature permission that only this app holds.
     */
    public static Intent registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // The null Handler argument means onReceive runs on the main thread.
        return context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    // close session
    public static void sessionExpired(final Context context) {

        // The logout work runs only when the dialog is dismissed, so the session flag stays
        // unchanged while it is on screen.
        Dialog dialog = new StatUI(context)
                .createOneBtnDialog(false,
                        "Your session has been invalidated! Please login again");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                // Writes the string "false" under key StatVar.isSession in the preferences file of
                // the same name; savePrefs commits synchronously, so the value is saved before
                // Login starts.
                savePrefs(context, StatVar.isSession, StatVar.isSession,
                        "false");
                // The cast below requires context to be an Activity; any other Context throws
                // ClassCastException when the dialog is dismissed.
                Intent i = new Intent(context, Login.class);
                // NEW_TASK with CLEAR_TASK removes every existing activity of the task, so Back
                // cannot return to the expired screen.
                context.startActivity(i
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                ((Activity) context).overridePendingTransition(
                        R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        dialog.show();

    }

    /**
     * Hides the soft keyboard for the focused view; when nothing has focus, getCurrentFocus() is
     * null and the resulting NullPointerException is swallowed by the empty catch, so the call
     * does nothing.
     */
    public static void hideKeyboard(Activity ctx) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(ctx.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Request code 152 with the live-feed URL; the body is the same as in fetchTlParams.
     */
    public static String[] fetchMiniTlParamsStr(final int Exch,
                                                final int Seg, final JSONArray data) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("SecIdxCode", -1);
            jobj.put("Seg", Seg);
            jobj.put("ScripIdLst", data);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                152, jobj.toString(), Url.getLiveFeed());

        return mReqHeaderData;
    }

    /**
     * Every preference helper below goes through this; MODE_MULTI_PROCESS asks the platform to
     * reread the file when another process may have changed it.
     */
    public static SharedPreferences getSharedPref(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
    }

    public static boolean hasPrefKey(Context context, String fileName, String key) {
        return getSharedPref(context, fileName).contains(key);
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getStrPref(Context context, String fileName, String key) {
        return getSharedPref(context, fileName).getString(key, null);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 can only be told apart with hasPrefKey.
     */
    public static int getIntPref(Context context, String fileName, String key) {
        return getSharedPref(context, fileName).getInt(key, -1);
    }

    // Save a string preference in the given preferences file
    public static void savePrefs(Context context, String fileName,
                                 String userNameKey, String user) {

        // commit() writes synchronously and blocks until the file is saved, unlike saveBoolPref,
        // which uses apply().
        SharedPreferences.Editor editor = getSharedPref(context, fileName).edit();
        editor.putString(userNameKey, user);
        editor.commit();

    }


    public static void saveIntPrefs(Context context, String fileName,
                                    String key, int user) {
        SharedPreferences.Editor editor = getSharedPref(context, fileName).edit();
        editor.putInt(key, user);
        editor.commit();
    }


    /**
     * Validates a price string against decimal-place and tick-size rules and, on failure, shows a
     * one-button dialog itself and returns false; segments containing "CUR" allow four decimals
     * and round the remainder to four places, all others allow two.
     */
    public static boolean decimalCheck(Context ctx, String val,
                                       String Segment, double tickSize, boolean isTrigger) {
        String putPrc = val;
        String preDecimalLen = "";

        String msgCheck1 = StatMsg.msgPrcTickMultiple;
        if (isTrigger) {
            msgCheck1 = StatMsg.msgTrgPrcTickMultiple;
        }

        // Without a '.', decIndex becomes the last index, so the digit count below is taken from
        // the final character alone: "125" gives "5", length 1, which always passes.
        int decIndex = putPrc.indexOf(".");
        if (decIndex == -1)
            decIndex = putPrc.length() - 1;

        // contains is a substring test, so any segment name with "CUR" anywhere takes the
        // four-decimal path.
        if (Segment.contains("CUR")) {
            preDecimalLen = putPrc.substring(decIndex + 1);

            if (preDecimalLen.length() > 4) {
                StatUI statUI = new StatUI(ctx);
                statUI.createOneBtnDialog(true, StatMsg.msgFourDeciCheck)
                        .show();
                return false;
            }

            double num = 0.0;
            // Remainder of the price by the tick, rounded to four places through DecimalFormat and
            // parsed back, so tiny floating-point noise from % vanishes before the comparison.
            num = ((Double.parseDouble(putPrc)) % tickSize);
            num = (100 * num) / 100;
            DecimalFormat dformat = new DecimalFormat("#0.0000");
            double num1 = 0.0;
            num1 = Double.valueOf(dformat.format(num));

            // A remainder that rounds to tickSize itself counts as a multiple: with tick 0.05,
            // binary % on a true multiple can leave a value just under 0.05, which formats to
            // 0.05.
            if (num1 != tickSize && num1 != 0.0) {
                msgCheck1 = msgCheck1 + tickSize;

                StatUI statUI = new StatUI(ctx);
                statUI.createOneBtnDialog(true, msgCheck1).show();
                return false;
            } else {
                return true;
            }
        } else {
            preDecimalLen = putPrc.substring(decIndex + 1);

            if (preDecimalLen.length() > 2) {
                StatUI statUI = new StatUI(ctx);
                statUI.createOneBtnDialog(true, StatMsg.msgTwoDeciCheck)
                        .show();
                return false;
            }

            // Same check at two places: with tick 0.05, "12.37" leaves about 0.02, which is
            // neither 0 nor the tick, so the dialog names the tick and false is returned.
            double num = (Double.parseDouble(putPrc)) % tickSize;
            num = (100 * num) / 100;
            DecimalFormat dformat = new DecimalFormat("#0.00");
            double num1 = Double.valueOf(dformat.format(num));
            // A negative price gives a negative remainder from %; its absolute value is used here,
            // without the two-place rounding.
            if (num1 < 0) {
                num1 = Math.abs(num);
            }
            if (num1 != tickSize && num1 != 0.0) {
                msgCheck1 = msgCheck1 + tickSize;

                StatUI statUI = new StatUI(ctx);
                statUI.createOneBtnDialog(true, msgCheck1).show();
                return false;
            } else {
                return true;
            }
        }

    }

    public static void saveBoolPref(Context context, String fileName, String key,
                                    boolean value) {
        SharedPreferences.Editor editor = getSharedPref(context, fileName).edit();
        editor.putBoolean(key, value);
        // apply() returns at once and saves to disk in the background.
        editor.apply();
    }

    public static boolean getBoolPref(Context context, String fileName, String key) {
        // A missing key reads as false.
        return getSharedPref(context, fileName).getBoolean(key, false);
    }

    /**
     * Treats null, "", "." and any text Double.parseDouble rejects as zero; otherwise the numeric
     * value decides, so "0.00" and "-0" give true and "5" gives false.
     */
    public static boolean isZeroBlankNull(String data) {
        boolean isZero = true;
        if (data != null && !data.equals("") && !data.equals(".")) {
            try {
                isZero = Double.parseDouble(data) == 0;
            } catch (Exception e) {
                isZero = true;
            }
        }
        return isZero;
    }

    /**
     * Capitalises the first letter of each space-separated word and lowercases the rest; runs of
     * spaces produce empty pieces that are skipped, so "  hELLO   wORLD " becomes "Hello World".
     * Null or empty input is returned unchanged.
     */
    public static String toTitleCase(String str) {
        if (str != null && !str.isEmpty()) {
            String[] words = str.trim().split(" ");
            StringBuilder sb = new StringBuilder();
            for (String word : words) {
                if (!word.equals("")) {
                    sb.append(word.substring(0, 1).toUpperCase()
                            + word.substring(1).toLowerCase());
                    sb.append(" ");
                }
            }
            str = sb.toString().trim();
        }
        return str;
    }

    /**
     * Finds the first element named name and returns the trimmed text of its first str descendant;
     * a null doc or a missing element throws inside the try, is logged, and leaves the result "".
     */
    public static String readErrMsg(Document doc, String name, String str) {
        String s = "";
        try {
            Element fstElmnt = (Element) doc.getElementsByTagName(name).item(0);
            s = getValue(fstElmnt, str);
            s = s.trim();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return s;
    }

    /**
     * Trims, then URL-encodes as UTF-8, so spaces become '+' and reserved characters become %XX
     * escapes; null input throws inside the try, and null is returned.
     */
    public static String UTF_8(String data) {
        try {
            data = data.trim();
            data = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            Log.e("UTF_8", e.toString());
        }
        return data;
    }

    /**
     * Matches only the substring "Invalid Token". Like sessionExpired, it clears the session
     * preference and goes to Login. The caller gets false at once, before the dialog is
     * dismissed.
     */
    public static boolean authCheck(final Context context, String data) {
        // Null data throws NullPointerException here, since contains is called before any check.
        if (data.contains("Invalid Token")) {
            Dialog d = new StatUI(context)
                    .createOneBtnDialog(
                            false,
                            "Your session has been invalidated! Please login again");
            // As in sessionExpired, context is cast to Activity when the dialog closes, so an
            // application context fails there.
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    savePrefs(context, StatVar.isSession, StatVar.isSession, "false");
                    Intent i = new Intent(context, Login.class);
                    context.startActivity(i
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in, R.anim.push_right_out);
                }
            });
            d.show();
            return false;
        }
        return true;
    }

    // Disable copy paste from EditText
    public static void disableCopyPasteET(EditText editText) {
        // Returning false from onCreateActionMode stops the text-selection action bar from
        // starting, so no cut, copy or paste menu appears; disabling long click removes the
        // long-press entry point as well.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        editText.setLongClickable(false);
    }

    // Disable copy paste from AutoCompleteTextView
    public static void disableCopyPasteACTV(AutoCompleteTextView editText) {
        // Same handling as disableCopyPasteET, applied to an AutoCompleteTextView.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        editText.setLongClickable(false);
    }

    // Get IMEI(Android ID) no of device
    public static String getIMEIno(Context context) {
        // Returns Settings.Secure.ANDROID_ID, a 64-bit value given as a hex string, not a hardware
        // IMEI.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    // Get MODEL no of device
    public static String getModel() {
        // Drops a single trailing '+', so a model reported as "X+" gives "X"; any other model
        // string is returned as is.
        String modelNo = Build.MODEL;
        if (Build.MODEL.endsWith("+")) {
            modelNo = Build.MODEL.substring(0, Build.MODEL.length() - 1);
        }
        return modelNo;
    }

    // Get Build no of device
    public static String getBuild() {
        return Build.VERSION.RELEASE;
    }

    // encode in base64 URL safe mode
    private static String encodeBase64URLSafeString(byte[] binaryData) {
        // URL_SAFE swaps '+' and '/' for '-' and '_', but without NO_PADDING or NO_WRAP the output
        // still carries '=' padding and a trailing newline.
        return Base64.encodeToString(binaryData, Base64.URL_SAFE);
    }

    private static byte[] decodeBase64URLSafeString(byte[] binaryData) {
        return Base64.decode(binaryData, Base64.URL_SAFE);
    }

    /**
     * Hashes the password's default-charset bytes with SHA-256, then hashes each 32-byte digest
     * again, 1000 digest calls in all, and returns 64 hex characters; any failure returns "".
     */
    public static String encodeSHA2561000(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] data = password.getBytes();
            byte[] dataTemp = data;
            for (int i = 0; i < 1000; i++) {
                // digest() resets the MessageDigest after each call, so one instance can be reused
                // across rounds.
                dataTemp = digest.digest(dataTemp);
            }
            return Hex.toHexString(dataTemp);
        } catch (Exception e) {
            Crashlytics.logException(e);

        }

        return "";
    }

    /**
     * Single-round variant of encodeSHA2561000: for the same input it gives the digest of that
     * method's first round, in hex.
     */
    public static String encodeSHA256(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] dataTemp = digest.digest(password.getBytes());
            String s = Hex.toHexString(dataTemp);
            return s;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }

    // get App version
    public static String getAppVersion(Context context) {
        // Returns the app's versionName from its own PackageInfo, or "" only if the package lookup
        // fails.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            String packageName = info.packageName;
            int versionCode = info.versionCode;
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Looks up one symbol by exchange, segment and scrip id, then acts on it according to flag
     * ("trade", "snapQuote", "add" or "chart", matched ignoring case); a null activity makes it a
     * no-op.
     */
    public static void action(final int Exch, final int Seg, final String SecId,
                              final String flag, final Activity activity) {

        if (activity == null) {
            return;
        }
        String userType = StatVar.userType;
        // Guest users (userType "G") are stopped before any network call for the trade and add
        // flags; snapQuote and chart still run for them.
        if ((flag.equalsIgnoreCase("trade") || flag.equalsIgnoreCase("add"))
                && userType.equals("G")) {

            new StatUI(activity).showGuestLoginDialog();

            return;
        }

        // The cancelable loading dialog stays up while the worker thread runs; each branch below
        // dismisses it on the UI thread, and a flag matching none of them leaves it for the user
        // to cancel.
        final Dialog dialog = new StatUI(activity).createLoadingDialog(
                activity.getString(R.string.stdLoad), "");
        dialog.setCancelable(true);
        dialog.show();
        // The HTTP call blocks, so it runs off the main thread; every dialog call from here goes
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the request with fetchSymDetailParams and passes elements 0 and 1 of the
                // returned array to postJsonUrl; JsonReader.srchSymbol turns the response into
                // symbols.
                String[] symDetail = fetchSymDetailParams(Exch, Seg, SecId);
                HttpFetch mHttpFetchSym = new HttpFetch();
                String data = mHttpFetchSym.postJsonUrl(symDetail[0],
                        symDetail[1]);
                // create symbol object
                JsonReader mJsonReader = new JsonReader();
                ArrayList<GetSetSymbol> sList = mJsonReader.srchSymbol(data);

                // A null or empty result list ends the lookup with the generic error dialog.
                if (sList == null || sList.size() == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            StatUI ui = new StatUI(activity);
                            ui.createOneBtnDialog(true,
                                    activity.getString(R.string.stdErrMsg))
                                    .show();
                        }
                    });
                    return;
                }
                // Only the first returned symbol is taken.
                final GetSetSymbol gSym = sList.get(0);
                if (flag.equalsIgnoreCase("trade")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            new Action();

                        }
                    });
                } else if (flag.equalsIgnoreCase("snapQuote")) {
                    // snapQuote and chart also record an analytics event for the current
                    // StatVar.screen before switching to the UI thread.
                    FBEvents.sendEvent(StatVar.screen, activity.getString(R.string.quotes));

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            dialog.dismiss();

                            new Action();
                        }
                    });
                } else if (flag.equalsIgnoreCase("add")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            new Action();
                        }
                    });
                } else if (flag.equalsIgnoreCase("chart")) {
                    FBEvents.sendEvent(StatVar.screen, activity.getString(R.string.chart));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            dialog.dismiss();
                            new Action();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * save current instruments to recent map
     */
    public static AppVar saveRecent(AppVar appVar, AppVarHandler appVarHandler, GetSetSymbol gSym) {
        try {

            // Adds gSym to the recent map unless it is already there and persists appVar through
            // appVarHandler to StatVar.fileName; the same appVar instance is returned in every
            // case.
            LinkedHashMap<String, GetSetSymbol> recentMap = appVar.recentMap;
            // if empty create new map
            if (recentMap == null) {
                // StatVar.recentSize is only the initial capacity of the new map; nothing here
                // limits how many entries it holds.
                recentMap = new LinkedHashMap<String, GetSetSymbol>(
                        StatVar.recentSize);
            }
            // if key present do nothing
            else if (recentMap.containsKey(gSym.getKey())) {
                // The presence test looks up gSym.getKey(), but entries are stored under
                // getTradeSym(), so this early return happens only when that key equals a stored
                // trade symbol; nothing is written then.
                return appVar;
            }
            // put symbol
            recentMap.put(gSym.getTradeSym(), gSym);

            appVar.recentMap = recentMap;
            // write the updated object
            appVarHandler.writeObject(StatVar.fileName, appVar);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return appVar;
    }

    /**
     * generate params for details of symbol
     */
    public static String[] fetchSymDetailParams(final int Exch, final int Seg,
                                                final String ScripId) {
        // Unlike the live-feed builders, the segment goes under the key "Segment" and there is no
        // SecIdxCode; the request uses tokenLookup and the scrip-data URL.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("ScripId", ScripId);
            jobj.put("Segment", Seg);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                tokenLookup, jobj.toString(), Url.getScripData());

        return mReqHeaderData;
    }

    /**
     * Live-feed request for a list of scrip ids with SecIdxCode -1, sent under StatVar.tlReqCode;
     * fetchTlParams1, fetchTlMbpParams and fetchMiniTlParamsStr build the same body and differ
     * only in request code.
     */
    public static String[] fetchTlParams(final int Exch, final int Seg,
                                         final JSONArray data) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("SecIdxCode", -1);
            jobj.put("Seg", Seg);
            jobj.put("ScripIdLst", data);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                StatVar.tlReqCode, jobj.toString(), Url.getLiveFeed());

        return mReqHeaderData;
    }

    public static String[] fetchTlParams1(final int Exch, final int Seg,
                                          final JSONArray data) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("SecIdxCode", -1);
            jobj.put("Seg", Seg);
            jobj.put("ScripIdLst", data);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                StatVar.tlReqCode1, jobj.toString(), Url.getLiveFeed());

        return mReqHeaderData;
    }

    /**
     * Asks by section index instead of by scrip list: SecIdxCode carries the caller's code and
     * ScripIdLst is sent as an empty string, not an array.
     */
    public static String[] fetchScriptParams(final int Exch, final int Seg,
                                             final long SecIdxCode) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("SecIdxCode", SecIdxCode);
            jobj.put("Seg", Seg);
            jobj.put("ScripIdLst", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                StatVar.scripReqCode, jobj.toString(), Url.getLiveFeed());

        return mReqHeaderData;
    }

    public static String[] fetchTlMbpParams(final int Exch, final int Seg,
                                            final JSONArray data) {

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Exch", Exch);
            jobj.put("SecIdxCode", -1);
            jobj.put("Seg", Seg);
            jobj.put("ScripIdLst", data);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] mReqHeaderData = new RequestHeader().createRequestHeader(
                StatVar.tlMbpReqCode, jobj.toString(), Url.getLiveFeed());

        return mReqHeaderData;
    }

    //Decode data-UTF8
    public static String decodeUTF_8(String data) {
        // Reverse of UTF_8: '+' becomes a space and %XX escapes are decoded; a malformed escape
        // such as a lone '%' throws, is logged, and the trimmed but undecoded input is returned.
        try {
            data = data.trim();
            data = URLDecoder.decode(data, "UTF-8");

        } catch (Exception e) {
            Log.e("UTF_8", e.toString());
        }
        return data;
    }

    // add indices
    public static void addIndex(Context context) {
        // Reads a comma-separated list stored under StatVar.iArray_Pref in the file of the same
        // name and passes its pieces to StatVar.hubConn.addIndex; with no stored value nothing is
        // sent, while a stored "" still sends one empty entry.
        String iArray = getStrPref(context, StatVar.iArray_Pref,
                StatVar.iArray_Pref);
        if (iArray == null) {
            return;
        }
        String[] index = iArray.split(",");
        StatVar.hubConn.addIndex(index);
    }

    // remove indices
    public static void delIndex(Context context) {
        // Same stored list and same rules as addIndex, passed to hubConn.delIndex.
        String iArray = getStrPref(context, StatVar.iArray_Pref,
                StatVar.iArray_Pref);
        if (iArray == null) {
            return;
        }

        String[] index = iArray.split(",");
        StatVar.hubConn.delIndex(index);
    }

    /**
     * get millis of 1 January 1980
     */
    public static long getMillisTill80() {
        // clear() zeroes every field first, so the result is midnight at the start of that day in
        // the device's default time zone, and it shifts with the zone.
        Calendar cal80 = Calendar.getInstance();
        cal80.clear();
        cal80.set(Calendar.DATE, 1);
        cal80.set(Calendar.MONTH, Calendar.JANUARY);
        cal80.set(Calendar.YEAR, 1980);
        return cal80.getTimeInMillis();
    }

    /**
     * get time from timestamp '80
     *
     * @param secs seconds since 1 January 1980
     * @return time in millis
     */
    public static long getTimeStampFrom80(int secs) {

        // Adds secs to the same local midnight as getMillisTill80; secs is an int, so at most
        // about 68 years (2^31 - 1 seconds) can be added, and negative values move earlier.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(1980, 0, 1);
        cal.add(Calendar.SECOND, secs);
        return cal.getTimeInMillis();
    }

    // convert date from dd/MM/yyyy to dd MMM yyyy
    public static String convertDate(String iDate) {

        // A parse failure is logged and the input is returned unchanged; the parser is lenient, so
        // an out-of-range day rolls into the next month instead of failing, and month names follow
        // the default locale.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date currDate = new Date();

            currDate = dateFormat.parse(iDate);
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy");
            iDate = dateFormat1.format(currDate);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return iDate;
    }

    // decimal formatting upto 2 decimal
    public static String decimalFormat(String val) {
        // Empty input gives ""; otherwise the value is parsed and printed with at least one
        // integer digit and exactly two decimals, so "3.456" gives "3.46" and ".5" gives "0.50",
        // with the default locale's decimal separator; non-numeric text throws
        // NumberFormatException to the caller.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return !val.equalsIgnoreCase("") ? decimalFormat
                .format(Double.parseDouble(val)) : "";
    }

    /**
     * get time stamp from 80
     *
     * @param calCurr time to convert
     * @return seconds since 1 January 1980
     */
    public static int getTimestampFrom80(Calendar calCurr) {
        // Difference from getMillisTill80 in whole seconds, truncated toward zero: 90.999 s after
        // the start gives 90; the cast to int wraps for spans beyond 2^31 - 1 seconds.
        int N = (int) ((calCurr.getTimeInMillis() - getMillisTill80()) / 1000);
        return N;
    }

    /**
     * get instrument type from exchange, option type and strike price
     */
    public static String getInst(String exSeg, String opType, String strKPrice) {
        // Defaults to "EQUITY"; exchange and option type are matched ignoring case: "nse" with
        // option type "d" or "c" gives "FUTCUR", or "OPTCUR" when the strike is not empty, and
        // "mcx" gives "FUTCOM" whatever the other arguments, so ("NSE", "C", "") gives "FUTCUR".
        String iType = "EQUITY";
        String exSegLower = exSeg.toLowerCase();
        switch (exSegLower) {
            case "nse":
                String opTypeLower = opType.toLowerCase();
                switch (opTypeLower) {
                    case "d":
                    case "c":
                        iType = "FUTCUR";
                        if (!strKPrice.equals(""))
                            iType = "OPTCUR";
                        break;
                }
                break;
            case "mcx":
                iType = "FUTCOM";
                break;
        }

        return iType;
    }

    /**
     * Send Crashlytics Non Fatal Exception
     */
    public static void sendCrashlytics(Exception e) {
        // Wraps logException in its own try, so a failure inside the reporting call is printed and
        // never reaches the caller.
        try {
            Crashlytics.logException(e);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Check IsBuy or IsSell
     *
     * @return <b>"sell"</b> for sell, reduce, stbt and sell below <br> <b>"buy"</b> otherwise
     */
    public static String isBuySellR(String data) {

        String tr = "buy";
        // The input is trimmed and lowercased first, so " Reduce " gives "sell"; null throws
        // NullPointerException.
        data = data.toLowerCase().trim();

        switch (data) {
            case "sell":
            case "reduce":
            case "stbt":
            case "sell below":
                tr = "sell";
                break;
        }

        return tr;
    }
}
