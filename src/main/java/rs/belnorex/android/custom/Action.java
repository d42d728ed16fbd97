/*
 * Runs the shared row actions: action() checks the user type, looks the scrip up, then hands the
 * first symbol found to proceed(), which opens an order or quote screen, starts the chart, or
 * begins the watchlist or alert flow. Every network step follows the same path: showLoading(), a
 * Volley request sent through MyApplication's queue, then dismissLoading() in the reply or error
 * listener. The fields are shared between calls: callWatch() fills map, watchNameList and
 * nameList, createAddDialog() reads nameList, and addScrip() reads map and watchNameList. So a
 * client's add must go through callWatch() before addScrip() can run.
 */
package rs.belnorex.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.screen.Chart;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragSnapQuotesFut;
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.MyApplication;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * The row actions shared by the lists (trade, buy/sell, snap quote, add to watchlist, chart,
 * price alert). action() looks the scrip up on the server by exchange, segment and security id
 * (207, as StatMethod.action does) and then goes on with the found symbol in the activity's
 * flFrameMain, so it expects the Main activity.
 */
public class Action {

    /**
     * Request code of "set a price alert" (ProfileMgmt).
     */
    private static final int setAlertReqCode = 140;

    /**
     * Conditions offered in the alert dialog, and the codes sent for them.
     */
    private static final String[] alertCondNames = {"Greater than or equal to", "Less than or equal to"};
    /**
     * Parallel to alertCondNames: the spinner position picks the code, so position 0 ("Greater
     * than or equal to") sends ">=". Both arrays must keep the same order and length.
     */
    private static final String[] alertCondCodes = {">=", "<="};

    /**
     * Only the latest loading dialog is kept: each showLoading() replaces it, and dismissLoading()
     * closes whichever one was created last.
     */
    private Dialog dialogLoad;
    /**
     * Watchlist names shown in the add dialog's spinner. For a client they are map's keys in map
     * order; for a guest they are the server's array entries.
     */
    private ArrayList<String> nameList;
    /**
     * Client-only list entries (profile id, default profile id, scrip count) that addScrip()
     * matches by name. The guest flow never sets it.
     */
    private ArrayList<GetSetWatchNames> watchNameList;
    /**
     * Client watchlists keyed by name, each holding its scrips. addScrip() reads it both to refuse
     * duplicates and to resend the whole list.
     */
    private LinkedHashMap<String, ArrayList<GetSetWatchlist>> map;

    /**
     * Trade (also "buy"/"sell", which lock the side) and alert need a logged-in client ("C"); add
     * is refused only when there is no user type. For the other flags anybody may go on.
     * sourceTag names the calling screen: it tags the lookup request and the events.
     */
    public void action(final int exch, final int seg, final String secId, final String flag,
                       final Activity activity, final String sourceTag) {
        // Every later step needs the activity for dialogs, strings and the request queue, so
        // without one nothing is done.
        if (activity == null) {
            return;
        }
        String userType = StatVar.userType;
        // For example, "buy" with user type "G" opens the guest login dialog. "add" with "G" goes
        // on, and "add" with an empty type is refused below.
        if ((flag.equalsIgnoreCase("trade") || flag.equalsIgnoreCase("buy")
                || flag.equalsIgnoreCase("sell") || flag.equalsIgnoreCase("alert"))
                && !userType.equals("C")) {
            new StatUI(activity).showGuestLoginDialog();
            return;
        } else if (flag.equalsIgnoreCase("add") && userType.equals("")) {
            new StatUI(activity).showGuestLoginDialog();
            return;
        }

        // Must come before setCancelable(), which uses the dialog created here. Cancelling it only
        // hides the dialog; the request still runs, and its reply can still open a screen.
        showLoading(activity, activity.getString(R.string.stdLoad));
        dialogLoad.setCancelable(true);

        // Element 0 is the URL and element 1 is the request body, as the request constructor below
        // takes them.
        String[] symDetail = fetchSymDetailParams(exch, seg, secId);
        // 207 answers one symbol object, as the screens' own look-ups read it
        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, symDetail[0], symDetail[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissLoading();
                        // The JSON object is turned back into text because srchSymbol parses a
                        // string.
                        ArrayList<GetSetSymbol> sList = new JsonReader().srchSymbol(response.toString());
                        // Only the first symbol found is used.
                        if (sList == null || sList.size() == 0) {
                            showMsg(activity, activity.getString(R.string.stdErrMsg));
                            return;
                        }
                        proceed(sList.get(0), flag, activity, sourceTag);
                    }
                }, errorListener(activity));
        // The caller's tag marks this lookup in the shared queue, so the calling screen can find
        // it there by that tag.
        request.setTag(sourceTag);
        addToRequestQueue(activity, request);
    }

    private void proceed(GetSetSymbol gSym, String flag, Activity activity, String sourceTag) {
        try {
            // "buy" and "sell" open the same order screen as "trade" but add "buySell" ("buy" or
            // "sell", lowercased). "trade" leaves the side unset.
            if (flag.equalsIgnoreCase("trade") || flag.equalsIgnoreCase("buy")
                    || flag.equalsIgnoreCase("sell")) {
                FragPlaceOrder order = new FragPlaceOrder();
                Bundle args = new Bundle();
                args.putSerializable("object", gSym);
                if (!flag.equalsIgnoreCase("trade")) {
                    args.putString("buySell", flag.toLowerCase());
                }
                order.setArguments(args);
                showFragment(activity, order, "FragPlaceOrder");
            } else if (flag.equalsIgnoreCase("snapQuote")) {
                // The event is logged under the calling screen's tag, with the quotes label as its
                // value.
                FBEvents.sendEvent(sourceTag, activity.getString(R.string.quotes));
                Bundle args = new Bundle();
                args.putSerializable("object", gSym);
                // The instrument prefix chooses the screen: an instrument starting with "FUT" or
                // "OPT" opens FragSnapQuotesFut, and any other opens FragSnapquote. Both receive
                // the symbol under "object".
                if (gSym.getInst().startsWith("FUT") || gSym.getInst().startsWith("OPT")) {
                    FragSnapQuotesFut quotesFut = new FragSnapQuotesFut();
                    quotesFut.setArguments(args);
                    showFragment(activity, quotesFut, "FragSnapQuotesFut");
                } else {
                    FragSnapquote snapquote = new FragSnapquote();
                    snapquote.setArguments(args);
                    showFragment(activity, snapquote, "FragSnapquote");
                }
            } else if (flag.equalsIgnoreCase("add")) {
                // action() has already refused an empty user type, so only a client uses the
                // ProfileMgmt lists; every other type goes to the guest lists.
                if (StatVar.userType.equalsIgnoreCase("C")) {
                    callWatch(gSym, activity);
                } else {
                    callWatchNamesG(gSym, activity);
                }
            } else if (flag.equalsIgnoreCase("chart")) {
                FBEvents.sendEvent(sourceTag, activity.getString(R.string.chart));
                Intent intent = new Intent(activity, Chart.class);
                intent.putExtra("object", gSym);
                activity.startActivity(intent);
            } else if (flag.equalsIgnoreCase("alert")) {
                createAlertDialog(activity, gSym);
            }
        } catch (Exception e) {
            // Any exception here, such as a failed cast in showFragment(), is only logged, so the
            // tap leaves the current screen unchanged.
            Crashlytics.logException(e);
        }
    }

    private void showFragment(Activity activity, Fragment fragment, String name) {
        // The cast throws ClassCastException for an activity that is not a FragmentActivity;
        // proceed() catches it.
        FragmentActivity fActivity = (FragmentActivity) activity;
        fActivity.getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragment)
                .addToBackStack(name).commit();
        // Runs the commit at once, so the new fragment is attached to flFrameMain before this
        // method returns.
        fActivity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The 207 token lookup: {Exch, ScripId, Segment} to Url.getScripData().
     */
    public String[] fetchSymDetailParams(int exch, int seg, String scripId) {
        return StatMethod.fetchSymDetailParams(exch, seg, scripId);
    }

    /**
     * Client: fetches the watchlists (118, ProfileMgmt), then offers them in the add dialog.
     */
    public void callWatch(final GetSetSymbol symbol, final Activity activity) {
        try {
            JSONObject jsonParam = new JSONObject();
            // The preference keys double as default values, so a key that was never saved sends
            // its own name.
            jsonParam.put("UserId", StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID));
            jsonParam.put("SessionId", StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID));
            jsonParam.put("UserCode", StatMethod.getStrPref(activity, StatVar.userCode, StatVar.userCode));
            jsonParam.put("GroupId", StatMethod.getStrPref(activity, StatVar.groupId, StatVar.groupId));
            jsonParam.put("Message Code", 117);

            showLoading(activity, "Fetching Watchlist....");
            // The message code in the body (117) differs from the header code (118).
            String[] str = new RequestHeader().createRequestHeader(118, jsonParam.toString(), Url.servUrl("ProfileMgmt"));
            VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, str[0], str[1],
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            dismissLoading();
                            // A null or empty reply, or one that holds no named list, ends in "No
                            // watchlist found..!".
                            if (response != null && response.length() != 0) {
                                map = new JsonReader().getWatchList(response);
                                watchNameList = new JsonReader().getWatchNameList(response);
                                if (map != null && map.size() != 0) {
                                    // Taken from map rather than watchNameList, so the spinner
                                    // holds exactly the names that addScrip() can look up in map.
                                    nameList = new ArrayList<>(map.keySet());
                                    createAddDialog(symbol, activity);
                                    return;
                                }
                            }
                            showMsg(activity, "No watchlist found..!");
                        }
                    }, errorListener(activity));
            addToRequestQueue(activity, request);
        } catch (Exception e) {
            dismissLoading();
            Crashlytics.logException(e);
        }
    }

    /**
     * Guest: fetches the guest's watchlist names (18, WLMgr), then offers them in the add
     * dialog.
     */
    public void callWatchNamesG(final GetSetSymbol symbol, final Activity activity) {
        showLoading(activity, "Fetching Watchlist....");
        // The guest request has an empty body. The reply is read as a plain array of watchlist
        // names.
        String[] str = new RequestHeader().createRequestHeader(18, "", Url.getWatchDetailG() + "WLMgr");
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, str[0], str[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        dismissLoading();
                        try {
                            // On an empty array the add dialog never opens, so createAddDialog()
                            // is never called with an empty nameList.
                            if (response.length() == 0) {
                                showMsg(activity, "No watchlist found..!");
                                return;
                            }
                            // Replaces any names left from an earlier client or guest fetch.
                            nameList = new ArrayList<>(response.length());
                            for (int i = 0; i < response.length(); i++) {
                                nameList.add(response.getString(i));
                            }
                            createAddDialog(symbol, activity);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            // Any failure while reading the names, for example a null reply making
                            // response.length() throw, ends here instead of opening the dialog.
                            showMsg(activity, "Looks like no watchlists have been created yet!");
                        }
                    }
                }, errorListener(activity));
        addToRequestQueue(activity, request);
    }

    private void createAddDialog(final GetSetSymbol symbol, final Activity activity) {
        // The positive button is set below with setButton(), which supplies "Add" and its handler.
        AlertDialog dialog = new StatUI(activity).createTwoBtnDialog(true, "Add to watchlist :", "", "Cancel").create();
        View v = dialog.getLayoutInflater().inflate(R.layout.dialog_watch_names, null);
        ArrayAdapter<String> adapSpnr = new ArrayAdapter<>(activity, R.layout.spinnertv_list, nameList);
        adapSpnr.setDropDownViewResource(R.layout.splist);
        final Spinner spWatchName = (Spinner) v.findViewById(R.id.spWatchNameDWN);
        spWatchName.setAdapter(adapSpnr);
        // Preselects the first name, so getSelectedItem() in the click handler has an item
        // whenever nameList is not empty.
        spWatchName.setSelection(0);

        dialog.setView(v);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The user type is checked again when the button is tapped. A type other than "C"
                // or "G" closes the dialog and adds nothing.
                dialog.dismiss();
                String watchName = spWatchName.getSelectedItem().toString().trim();
                if (StatVar.userType.equalsIgnoreCase("C")) {
                    addScrip(symbol, watchName, activity);
                } else if (StatVar.userType.equalsIgnoreCase("G")) {
                    addScripG(symbol, watchName, activity);
                }
            }
        });
        dialog.show();
    }

    /**
     * Client: sends the chosen list with the scrip appended (116, ProfileMgmt). A scrip already
     * in the list is refused here.
     */
    private void addScrip(final GetSetSymbol symbol, final String watchName, final Activity activity) {
        try {
            // Only the security id is trimmed; seg and exch are used as they are both in the key
            // and in the "exch|seg" entry sent.
            String securityId = symbol.getSecID().trim();
            String seg = symbol.getSeg();
            String exch = symbol.getExch();
            // The key is id, segment and exchange joined by "-". For example id "22", segment "1",
            // exchange "2" gives "22-1-2", and it is compared with each listed scrip's trimmed
            // fields.
            String uniqKey = securityId + "-" + seg + "-" + exch;

            // If no entry in watchNameList matches the name, these stay "" and 0, so the request
            // carries an empty ProfileId and a count of 1.
            String profileId = "";
            String defaultProfileId = "";
            int count = 0;
            // The name is matched case-insensitively and the first match wins.
            for (GetSetWatchNames watchNames : watchNameList) {
                if (watchName.equalsIgnoreCase(watchNames.getProfileName())) {
                    profileId = watchNames.getProfileID();
                    defaultProfileId = watchNames.getDefaultProfileId();
                    count = watchNames.getCount();
                    break;
                }
            }
            // The server is sent the complete list: every existing scrip, then the new one, in two
            // parallel arrays (codes and "exchange|segment").
            JSONArray arrScripCode = new JSONArray();
            JSONArray arrSegId = new JSONArray();
            // The existing entries are copied before the new scrip is added, so a duplicate stops
            // the whole add before any request is made.
            for (GetSetWatchlist watchList : map.get(watchName)) {
                String scripCode = watchList.getScripcode().trim();
                String segment = watchList.getSegment().trim();
                String exchange = watchList.getExchange().trim();
                if ((scripCode + "-" + segment + "-" + exchange).equals(uniqKey)) {
                    showMsg(activity, "Scrip already exists in " + watchName + " !");
                    return;
                }
                arrScripCode.put(scripCode);
                arrSegId.put(exchange + "|" + segment);
            }
            // The new scrip goes last. For a list of two scrips, each array ends up with three
            // entries.
            arrScripCode.put(securityId);
            arrSegId.put(exch + "|" + seg);
            // The count from watchNameList plus one: for example 2 becomes "3".
            count = count + 1;
            // Any value other than "null" (in any case) is replaced by "2"; "null" is sent as it
            // is.
            if (!defaultProfileId.equalsIgnoreCase("null")) {
                defaultProfileId = "2";
            }

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("UserId", StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID));
            jsonParam.put("SessionId", StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID));
            jsonParam.put("UserCode", StatMethod.getStrPref(activity, StatVar.userCode, StatVar.userCode));
            jsonParam.put("ProfileId", profileId);
            jsonParam.put("ProfileName", watchName);
            jsonParam.put("Scripcount", String.valueOf(count));
            jsonParam.put("SegmentId", arrSegId);
            jsonParam.put("SecurityCode", arrScripCode);
            jsonParam.put("DefaultProfileId", defaultProfileId);

            showLoading(activity, "Adding Scrip....");
            // The body is read back in getBody() below, so it must be final.
            final String[] str = new RequestHeader().createRequestHeader(116, jsonParam.toString(), Url.servUrl("ProfileMgmt"));
            StringRequest request = new StringRequest(Request.Method.POST, str[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            // Any non-empty reply is treated as success; its content is not
                            // checked.
                            if (response == null || response.equalsIgnoreCase("")) {
                                showMsg(activity, activity.getString(R.string.stdErrMsg));
                                return;
                            }
                            new StatUI(activity).showToast("'" + symbol.getSymShort() + "' added in '" + watchName + "' successfully!",
                                    Gravity.TOP, 0, 0);
                        }
                    }, errorListener(activity)) {
                // Volley's StringRequest sends no body for this POST unless getBody() is
                // overridden, so the prepared header body is returned here.
                @Override
                public byte[] getBody() {
                    return str[1].getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            addToRequestQueue(activity, request);
        } catch (Exception e) {
            dismissLoading();
            Crashlytics.logException(e);
        }
    }

    /**
     * Guest: adds the scrip to the named guest list (12, WLMgr).
     */
    private void addScripG(final GetSetSymbol symbol, final String watchName, final Activity activity) {
        try {
            JSONArray arraySecId = new JSONArray();
            // The guest add takes an array of ids, but only one is sent.
            arraySecId.put(symbol.getSecID());

            JSONObject objHeader = new JSONObject();
            objHeader.put("WName", watchName);
            objHeader.put("SecurityID", arraySecId);
            objHeader.put("Pos", "0");
            // The exchange and segment strings are turned into one segment id by ESI_Master.
            objHeader.put("SegId", new ESI_Master().getSegID(symbol.getExch(), symbol.getSeg()));

            String[] str = new RequestHeader().createRequestHeader(12, objHeader.toString(), Url.getWatchDetailG() + "WLMgr");
            VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, str[0], str[1],
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Data is lowercased and ErrorDesc uppercased, so the checks below
                                // match whatever case the server sends. A missing key throws and
                                // lands in the catch.
                                String data = response.getString("Data").toLowerCase();
                                String statusCode = response.getString("StatusCode");
                                String errorCode = response.getString("ErrorDesc").toUpperCase();
                                // Success needs both the text "successfully" in Data and
                                // StatusCode "0". Matching text with any other code falls through
                                // to the duplicate or generic error checks.
                                if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {
                                    new StatUI(activity).showToast("'" + symbol.getTradeSym() + "' added in '" + watchName + "' successfully!",
                                            Gravity.TOP, 0, 0);
                                } else if (data.contains("scrip already exist") || errorCode.contains("PK_MARKET_WATCH_CONFIG")) {
                                    // A duplicate is found either from Data's text or from an
                                    // ErrorDesc that names the key constraint.
                                    showMsg(activity, "Scrip Already Exist");
                                } else {
                                    showMsg(activity, "Error adding scrip !! Please try again after some time!");
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                showMsg(activity, activity.getString(R.string.stdErrMsg));
                            }
                        }
                    }, new Response.ErrorListener() {
                // No loading dialog is shown for the guest add, so this listener only reports the
                // error.
                @Override
                public void onErrorResponse(VolleyError error) {
                    showMsg(activity, activity.getString(R.string.stdErrMsg));
                }
            });
            addToRequestQueue(activity, request);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Price alert on a scrip: the client picks a condition and a price (and may add a remark),
     * and the alert is sent to the server ({@link #setAlertReqCode}, ProfileMgmt). The reply
     * {StatusCode, Message} is shown to the user.
     */
    public void createAlertDialog(final Activity activity, final GetSetSymbol symbol) {
        // The positive button is set below with setButton(), which supplies "Set" and its handler.
        final AlertDialog dialog = new StatUI(activity).createTwoBtnDialog(true, "Set price alert :", "", "Cancel").create();
        View v = dialog.getLayoutInflater().inflate(R.layout.dialog_price_alert, null);
        ((TextView) v.findViewById(R.id.tvSymbolDPA)).setText(symbol.getTradeSym() + " (" + symbol.getExch() + ")");
        final Spinner spCond = (Spinner) v.findViewById(R.id.spCondDPA);
        // The spinner uses the list order of alertCondNames, which is the position that
        // setAlert()'s code lookup depends on.
        ArrayAdapter<String> adapCond = new ArrayAdapter<>(activity, R.layout.spinnertv_list, alertCondNames);
        adapCond.setDropDownViewResource(R.layout.splist);
        spCond.setAdapter(adapCond);
        final EditText etPrice = (EditText) v.findViewById(R.id.etPriceDPA);
        final EditText etRemark = (EditText) v.findViewById(R.id.etRemarkDPA);

        dialog.setView(v);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // AlertDialog closes after any button tap, so an invalid price ends with the
                // message shown and the form gone.
                String price = etPrice.getText().toString().trim();
                if (StatMethod.isZeroBlankNull(price)) {
                    showMsg(activity, "Please enter valid price!");
                    return;
                }
                // The spinner position picks the code from alertCondCodes: for example position 1
                // sends "<=".
                setAlert(activity, symbol, alertCondCodes[spCond.getSelectedItemPosition()], price,
                        etRemark.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private void setAlert(final Activity activity, GetSetSymbol symbol, String cond, String price, String remark) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("UserId", StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID));
            jsonParam.put("SessionId", StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID));
            jsonParam.put("GroupId", StatMethod.getStrPref(activity, StatVar.groupId, StatVar.groupId));
            jsonParam.put("Exchange", symbol.getExch());
            jsonParam.put("Segment", symbol.getSeg());
            jsonParam.put("ScripCode", symbol.getSecID());
            jsonParam.put("Symbol", symbol.getTradeSym());
            jsonParam.put("Condition", cond);
            // The price is sent as a number: "101.50" becomes 101.5. Text that cannot be parsed
            // throws, and the catch below reports it as an invalid price.
            jsonParam.put("AlertPrice", Double.parseDouble(price));
            jsonParam.put("Remark", remark);

            showLoading(activity, "Setting Alert....");
            // Uses setAlertReqCode (140) as the header code, with the body built above.
            String[] str = new RequestHeader().createRequestHeader(setAlertReqCode, jsonParam.toString(), Url.servUrl("ProfileMgmt"));
            VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, str[0], str[1],
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dismissLoading();
                            try {
                                // Whatever text the server puts in "Message" is shown as it is,
                                // whatever the status code. A missing key falls back to the
                                // standard error.
                                showMsg(activity, response.getString("Message"));
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                showMsg(activity, activity.getString(R.string.stdErrMsg));
                            }
                        }
                    }, errorListener(activity));
            addToRequestQueue(activity, request);
        } catch (Exception e) {
            // The same message covers any exception thrown here, including a failed JSON put as
            // well as a bad price.
            dismissLoading();
            showMsg(activity, "Please enter valid price!");
            Crashlytics.logException(e);
        }
    }

    private void showLoading(Activity activity, String msg) {
        // A new dialog on every call; a loading dialog that is still showing is not dismissed
        // here.
        dialogLoad = new StatUI(activity).createLoadingDialog(msg, "");
        dialogLoad.show();
    }

    private void dismissLoading() {
        // Safe to call when nothing was shown or the user has already cancelled the dialog.
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    private Response.ErrorListener errorListener(final Activity activity) {
        // Shared by the lookup, watchlist fetch, client add and alert requests: each of these
        // shows a loading dialog first, and this listener closes it before reporting.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showMsg(activity, activity.getString(R.string.stdErrMsg));
            }
        };
    }

    private void showMsg(Activity activity, String msg) {
        new StatUI(activity).createOneBtnDialog(true, msg).show();
    }

    /**
     * Every request goes through the application's single queue; the activity is only used to
     * reach it.
     */
    private void addToRequestQueue(Activity activity, Request request) {
        ((MyApplication) activity.getApplication()).addToRequestQueue(request);
    }
}
