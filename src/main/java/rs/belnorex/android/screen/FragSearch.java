/*
 * Runs a symbol search screen. Exchange and instrument spinners pick the scope, and an upper-cased
 * autocomplete field sends each typed term to a scrip search endpoint on the filter's worker
 * thread. The parsed matches fill a ListView adapter instead of the autocomplete dropdown. Row
 * actions arrive as "searchSymbol" broadcasts, which are only received between onResume and
 * onPause. They either fetch the contracts of a chosen option underlying or open order, quote,
 * chart and alert screens or the add-to-watchlist flow. mainList, adapList and expList are shared
 * by the background query, the filters and the broadcast handler, and recent and favourite symbols
 * kept in a persisted AppVar are pruned of expired contracts when the day of month changes.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_SS;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.search.GetSetSS;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragSearch extends Fragment implements OnClickListener {
	
	/**
	 * Used as the request tag in addToRequestQueue, so every Volley request sent from this screen
	 * carries the same tag.
	 */
	private String TAG = FragSearch.class.getSimpleName();
	private AutoCompleteTextView ACTV;
	private EditText etSearch, etStrikePrc;
	private TextView tvRecent, tvLoad;
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	/**
	 * Symbols whose positions match the rows currently listed; the broadcast handler resolves
	 * every action except "main" with mainList.get(pos), so whatever rebuilds the rows from
	 * symbols must replace this list in the same order.
	 */
	private ArrayList<GetSetSymbol> mainList;
	private Spinner spInst, spExch, spWatchName, spCallPut, spExpiry;
	/**
	 * Current spinner selections; inst is upper-cased when picked from its spinner and decides
	 * option mode (an "OPT" prefix), futures labels ("FUT" prefix) and the strike format
	 * ("OPTCUR").
	 */
	private String exch="", inst="";
	private AppVar appObj;
	private AppVarHandler handler;
	/**
	 * List adapter for the results; setting it to null makes the next notifyAdapter build a fresh
	 * ILBA_SS and attach it to the ListView instead of swapping its dataset.
	 */
	private ILBA_SS adapter;
	/**
	 * True while a non-empty search runs under an OPT instrument; it picks the option-name parsing
	 * in the background query and is passed to the list adapter on each refresh.
	 */
	private boolean isOption=false;
    private Activity activity;
    private String userID = "", tokenID = "";
    private FrameLayout flSearch;
    private ImageButton ibClear2SS;
	private String currWatchName="";
    private Dialog dialogLoad;
    /**
     * Session values read from preferences by callWatch and reused by addScrip when it builds its
     * request body.
     */
    private String userId, sessionId, userCode, groupId,tempUnique;
    /**
     * Filled together from the callWatch response: watchNameList gives profile id, default id and
     * count per watchlist, and map gives each watchlist name's scrips, which addScrip needs for
     * its duplicate check.
     */
    private ArrayList<GetSetWatchNames> watchNameList;
    private LinkedHashMap<String, ArrayList<GetSetWatchlist>> map;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the inflated view is not attached here; the fragment manager
        // adds the returned view to the container.
        return inflater.inflate(R.layout.search,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       ((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("Search");
        activity = getActivity();

        FBEvents.sendScreenName(getActivity(),"Search Symbol");

        // init finds the fragment's own views through activity.findViewById, which needs the
        // fragment view already in the activity hierarchy, as it is by onActivityCreated.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new AppVarHandler(getActivity());
        // The AppVar is read again on every resume, so recent and favourite changes saved by other
        // screens show up when returning here.
        appObj = (AppVar) handler.readObject(StatVar.fileName);
        if (appObj == null) {
            appObj = new AppVar();
        }
        // Child 1 of the switcher holds the result list, while child 0 is the tvLoad message area
        // used for loading and error text.
        showView(1);
        // Registering here and unregistering in onPause means row broadcasts are only handled
        // while this screen is in the foreground.
        regReceiver();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dropping the adapter makes the first list update after resuming build a new one.
        adapter = null;
        unRegReceiver();
    }

    private void regReceiver() {
        try {
            // Registration failures are logged to Crashlytics instead of being thrown, so a failed
            // registration does not stop the resume.
            activity.registerReceiver(posRcvr, new IntentFilter("searchSymbol"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    private void unRegReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it keeps a pause without a matching registration from crashing.
            activity.unregisterReceiver(posRcvr);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows a one-button dialog at once and also returns it, for a caller that wants to dismiss it
     * later.
     */
    private Dialog showErrorMsg(String s) {
        Dialog dialog = new StatUI(getContext()).createOneBtnDialog(true, s);
        dialog.show();
        return dialog;
    }
	
	/**
	 * Handles row actions: the intent carries "pos", the index of the tapped row, and "type",
	 * which selects what to do with it.
	 */
	private BroadcastReceiver posRcvr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // The receiver can fire after activity was last assigned, so it is looked up again
            // when still unset.
            if(activity==null){
                activity = getActivity();
            }
			if (intent.getAction().equalsIgnoreCase("searchSymbol")) {

                StatMethod.hideKeyboard(getActivity());

                int pos = intent.getIntExtra("pos", -1);
				String type = intent.getStringExtra("type");
				String usertype = StatVar.userType;

                // Trading and alerts require userType "C" and adding to a watchlist requires any
                // non-empty userType, otherwise the guest login dialog is shown. "trade" is
                // compared ignoring case but "alert" only in exact lower case.
                if ((type.equalsIgnoreCase("trade")||type.equals("alert"))&& !usertype.equals("C")) {
                    new StatUI(activity).showGuestLoginDialog();
                    return;
                }
                if (type.equalsIgnoreCase("add") && usertype.equals("")) {
                    new StatUI(activity).showGuestLoginDialog();
                    return;
                }

                // A missing "pos" extra defaults to -1, and nothing further happens.
                if (pos != -1) {
					final Action action = new Action();
					// "main" is the tap on an option underlying listed in option mode; its
					// position indexes adapter.getList(), the rows on screen, not mainList.
					if (type.equalsIgnoreCase("main")) {

                        final Dialog dialogLoad1 = new StatUI(activity).createLoadingDialog(getString(R.string.fetching_contracts), "");
                        dialogLoad1.show();

						GetSetSS data = (GetSetSS) adapter.getList().get(pos);
						final String name = data.getSymName();
						// This local exch is the row's own exchange and shadows the field, while
						// inst below is still the field holding the instrument spinner's value.
						final String exch = data.getExch();

                        // Swaps the autocomplete field for the plain etSearch field showing the
                        // chosen underlying name, so typing is paused while its contracts are
                        // listed.
                        showACTV(false, name);

                        ESI_Master esiObj = new ESI_Master();
                        int exchId = esiObj.getExchID(exch);
                        int instument = esiObj.getInstID(exch, inst);

                        // Same request shape as the autocomplete search, but with a count of 50
                        // and ReqNo 1 instead of 100 and 0.
                        final String postData = createOptionScript(name, exchId, instument);

                        final String[] params = new RequestHeader().createSrchReqHeader(201, postData, Url.getScripData());

                        // HttpFetch.postJsonUrl is called on this worker thread, and the list,
                        // view, text and filter updates go through helpers that post to the UI
                        // thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String jsonData = new HttpFetch().postJsonUrl(params[0], params[1]);

                                if (jsonData != null && !jsonData.equals("")) {
                                    ArrayList<GetSetSymbol> dataList = new JsonReader().srchSymbol(jsonData);

                                    if (dataList != null && dataList.size() != 0) {

                                        // Replacing mainList lets later taps on these contract
                                        // rows, which send types other than "main", resolve to the
                                        // matching GetSetSymbol by position.
                                        mainList = new ArrayList<>(dataList.size());
                                        mainList.addAll(dataList);

                                        ArrayList<GetSetSS> adapList = new ArrayList<>();

                                        DecimalFormat df = null;
                                        // Currency options use four decimals and the rest two. A
                                        // strike "72.5" becomes "72.5000" or "72.50", and because
                                        // the integer part uses "#", a strike "0.5" becomes
                                        // ".5000" or ".50".
                                        if (inst.equalsIgnoreCase("OPTCUR")) {
                                            df = new DecimalFormat("#.0000");
                                            // The strike field then accepts at most 7 digits
                                            // before the point and 4 (or 2) after it, matching the
                                            // formatted strikes it filters against.
                                            InputFilter filter = new DecimalDigitsInputFilter(7, 4);
                                            setStrikeFilter(filter);
                                        } else {
                                            df = new DecimalFormat("#.00");
                                            InputFilter filter = new DecimalDigitsInputFilter(7, 2);
                                            setStrikeFilter(filter);
                                        }

                                        for (GetSetSymbol dataBean : dataList) {
                                            String strike = df.format(Double.parseDouble(dataBean.getStrkPrc()));

                                            GetSetSS getSetSS = new GetSetSS();
                                            getSetSS.setExch(dataBean.getExch());
                                            // Label is expiry, option type, rupee sign, formatted
                                            // strike and exchange, joined by single spaces.
                                            getSetSS.setSymName(dataBean.getExpDate() + " " + dataBean.getOptnType() + " "
                                                    + getString(R.string.rupee) + strike + " " + dataBean.getExch());
                                            getSetSS.setName(dataBean.getUnderlying());
                                            getSetSS.setStrikePrc(strike);
                                            getSetSS.setKey(dataBean.getKey());
                                            adapList.add(getSetSS);
                                        }
                                        // With isOption false and a null adapter, notifyAdapter
                                        // builds a new adapter that lists these rows as contracts
                                        // rather than as option names.
                                        isOption = false;
                                        adapter = null;
                                        notifyAdapter(adapList);
                                        // Shows the strike price filter row and hides the call/put
                                        // and expiry row, since the listed rows are now single
                                        // contracts.
                                        showHideFilter(true);
                                        dialogLoad1.dismiss();

                                    } else {
                                        dialogLoad1.dismiss();
                                        showView(0);
                                        setLoadText(getString(R.string.nodata));
                                    }
                                } else {
                                    dialogLoad1.dismiss();
                                    showView(0);
                                    setLoadText(getString(R.string.stdErrMsg));
                                }
                            }
                        });
                        thread.start();
                    } else {
                        // Every other type indexes mainList directly, so pos must come from a list
                        // built from mainList in the same order, as the recent list and the
                        // non-option search results are.
                        final GetSetSymbol dataBean = mainList.get(pos);
						if (type.equalsIgnoreCase("trade")) {
						    // The symbol is saved to the recent list before the order screen
						    // opens.
						    StatMethod.saveRecent(appObj,handler,dataBean);

                            FBEvents.sendEvent(getString(R.string.search_symbol), getString(R.string.trade));
                            FBEvents.symbolSearch(getActivity(), dataBean, "trade");
                            FBEvents.scrip_search(dataBean.getExch(),dataBean.getSeg(),dataBean.getSecID(),dataBean.getTradeSym());
							ACTV.setText("");
							FragPlaceOrder fpo = new FragPlaceOrder();
							Bundle args = new Bundle();
							args.putSerializable("object", dataBean);
							fpo.setArguments(args);
							// Replaces the main frame and adds the step to the back stack so Back
							// returns to the search. executePendingTransactions runs the commit
							// immediately rather than later on the main loop.
							getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fpo).addToBackStack("FragPlaceOrder").commit();
							getActivity().getSupportFragmentManager().executePendingTransactions();
						} else if (type.equalsIgnoreCase("add")) {
							ACTV.setText("");
                            addtoWatchlist(dataBean);
						} else if (type.equalsIgnoreCase("snapquote")) {
                            FBEvents.symbolSearch(getActivity(), dataBean, "snapQuote");
							ACTV.setText("");

                            // Futures and options open the derivatives quote screen and every
                            // other instrument opens the plain quote screen, both getting the
                            // symbol under "object".
                            if(dataBean.getInst().startsWith("FUT") || dataBean.getInst().startsWith("OPT")){
								FragSnapQuotesFut sn = new FragSnapQuotesFut();
								Bundle b = new Bundle();
								b.putSerializable("object", dataBean);
								sn.setArguments(b);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, sn).addToBackStack("FragSnapQuotesFut").commit();
								getActivity().getSupportFragmentManager().executePendingTransactions();
							}else {
                                FragSnapquote snapquote = new FragSnapquote();
                                Bundle b = new Bundle();
                                b.putSerializable("object",dataBean);
                                snapquote.setArguments(b);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, snapquote).addToBackStack("FragSnapquote").commit();
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }

						} else if (type.equalsIgnoreCase("chart")) {
							ACTV.setText("");
							Intent i = new Intent(getActivity(), Chart.class);
							i.putExtra("object", dataBean);
							startActivity(i);
						}else if(type.equalsIgnoreCase("alert")) {
                            ACTV.setText("");

                            // Opens the alert dialog for the symbol and then passes its numeric
                            // exchange and segment ids, its security id and the type to
                            // Action.action with the source name "Searchsymbol".
                            action.createAlertDialog(getActivity(), dataBean);

                            String exch = dataBean.getExch();
                            String seg = dataBean.getSeg();

                            ESI_Master master = new ESI_Master();
                            int exchId = master.getExchID(exch);
                            int segId = master.getSegID(exch, seg);
                            String securityId = dataBean.getSecID() + "";
                            new Action().action(exchId, segId, securityId, type, getActivity(), "Searchsymbol");

                        }
					}
				}
			}
		}
	};

    /**
     * Adding needs watchlist names, and for "C" users also the scrip map for the duplicate check.
     * If these are missing, the symbol is parked in pendingAdd and fetched first, and the fetch
     * callback opens the dialog and clears pendingAdd. Otherwise the dialog opens at once.
     */
    private void addtoWatchlist(GetSetSymbol data) {
        if (nameList==null || (StatVar.userType.equalsIgnoreCase("C") && map==null)) {
            pendingAdd = data;
            if (StatVar.userType.equalsIgnoreCase("C")) {
                callWatch(data);
            } else {
                callWatchNamesG();
            }
        } else {
            createAddDialog(data);
        }
    }

    /**
     * Lets the user pick a watchlist from nameList, preselecting the first. "Add" sends "C" users
     * to addScrip and "G" users to addScripG, and does nothing for any other user type. The
     * spinner is kept in a field because addScrip reads its selection again for the profile name.
     */
    private void createAddDialog(final GetSetSymbol obj) {
        activity = getActivity();
        AlertDialog.Builder builder = new StatUI(activity).createTwoBtnDialog
                (true, "Add to watchlist :", "", "Cancel");
        final AlertDialog aDialog = builder.create();
        LayoutInflater inflater = aDialog.getLayoutInflater();
        View m = inflater.inflate(R.layout.dialog_watch_names, null);
        ArrayAdapter<String> fadapt = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, nameList);
        fadapt.setDropDownViewResource(R.layout.splist);
        spWatchName = (Spinner) m.findViewById(R.id.spWatchNameDWN);
        spWatchName.setAdapter(fadapt);
        spWatchName.setSelection(0);

        aDialog.setView(m);
        aDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                String watchName = spWatchName.getSelectedItem().toString().trim();
                if (StatVar.userType.equalsIgnoreCase("C")) {
                    addScrip(obj, watchName, activity);
                } else if(StatVar.userType.equalsIgnoreCase("G")){
                    addScripG(obj, watchName, activity);
                }
                dialog.dismiss();
            }
        });
        aDialog.show();
    }

    /**
     * Sends the chosen watchlist's complete contents plus the new scrip, so the request lists
     * every segment and security code again. A scrip is a duplicate when the key
     * security-segment-exchange equals one already in the list, and then nothing is sent.
     */
    private void addScrip(final GetSetSymbol data, String watchName, final Activity activity) {
        if (activity == null) {
            return;
        }

        ESI_Master dbObj = new ESI_Master();

        final String securityId = data.getSecID().trim();
        String segment = data.getSeg();
        String exchange = data.getExch();
        final String currScrip = securityId + "-" + segment + "-" + exchange;

        int segId = dbObj.getSegID(exchange, segment);

        int counter=0;
        String profileID="";
        String defID="";
        // Finds the watchlist by a case-insensitive name match. When no name matches, profileID
        // and defID stay "" and counter stays 0.
        for (int i = 0; i < watchNameList.size(); i++) {
            GetSetWatchNames watchNames = watchNameList.get(i);

            if (watchName.equalsIgnoreCase(watchNames.getProfileName())) {
                profileID = watchNames.getProfileID();
                defID = watchNames.getDefaultProfileId();
                counter = watchNames.getCount();
                break;
            }
        }

        // map comes from callWatch and its keys are the names offered in the dialog, so a name
        // picked there is expected to be a key.
        ArrayList<GetSetWatchlist> dataList = map.get(watchName);

        JSONArray arrSegments = new JSONArray();
        JSONArray arrSecurities = new JSONArray();

        for (int i = 0; i < dataList.size(); i++) {
            // Entries whose scrip code, segment or exchange cannot be read, for example a null
            // that fails on trim, are skipped and left out of the request.
            tempUnique = "";
            GetSetWatchlist dataBean = dataList.get(i);

            String scripCode;
            try {
                scripCode = dataBean.getScripcode();
            } catch (Exception e) {
                continue;
            }
            String secId;
            String seg;
            String exch;
            try {
                secId = scripCode.trim();
                seg = dataBean.getSegment().trim();
                exch = dataBean.getExchange().trim();
            } catch (Exception e) {
                continue;
            }

            try {
                tempUnique = secId + "-" + seg + "-" + exch;
                // Exact, case-sensitive comparison; a match stops the whole add with a message
                // naming the watchlist.
                if (tempUnique.equals(currScrip)) {
                    showErrorMsg("Scrip already exists in " + watchName +" !");
                    return;
                }
                arrSegments.put(exch + "|" + seg);
                arrSecurities.put(secId);

            } catch (Exception e) {
                continue;
            }
        }

        // The new scrip goes last and the count grows by one. A list with 3 valid scrips and a
        // stored count of 3 sends 4 segment entries, 4 security codes and Scripcount "4".
        arrSegments.put(exchange + "|" + segment);
        arrSecurities.put(securityId);
        counter++;

        // Any value other than the text "null" (in any case) becomes "2", including the "" left
        // when no watchlist matched, while "null" is sent as it is.
        if(!defID.equalsIgnoreCase("null")){
            defID="2";
        }
        JSONObject parent = new JSONObject();
        try {
            parent.put("UserId", userId);
            parent.put("SessionId", sessionId);
            parent.put("UserCode", userCode);

            parent.put("ProfileId", profileID);
            // Taken from the spinner again, without the trim applied to watchName.
            parent.put("ProfileName", spWatchName.getSelectedItem().toString());
            parent.put("Scripcount", String.valueOf(counter));

            parent.put("SegmentId", arrSegments);
            parent.put("SecurityCode", arrSecurities);
            parent.put("DefaultProfileId", defID);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        dialogLoad = new StatUI(activity).createLoadingDialog("Adding Scrip....", "");
        dialogLoad.show();

        String link = Url.servUrl("ProfileMgmt");

        // createRequestHeader returns the URL in params[0] and the request body in params[1],
        // which getBody below sends.
        final String[] params = new RequestHeader().createRequestHeader(116, parent.toString(), link);

        StringRequest jsonRequest = new StringRequest(Request.Method.POST, params[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() == null) {
                            dialogLoad.dismiss();
                            return;
                        }

                        // Any non-empty response is treated as success. callWatch then reloads the
                        // map, so the next duplicate check sees this scrip, and it opens no dialog
                        // because pendingAdd is null on this path.
                        if (response != null && !response.equalsIgnoreCase("")) {
                            dialogLoad.dismiss();
                            showError("Scrip added successfully");
                            callWatch(data);
                        } else {
                            showError(response);
                            dialogLoad.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLoad.dismiss();
                if (getActivity() == null) {
                    return;
                }
                showError(activity.getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        }) {
            // StringRequest would otherwise send form parameters; this sends params[1] as the
            // UTF-8 JSON body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return params[1] == null ? null : params[1].getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params[1], "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        this.addToRequestQueue(jsonRequest);
    }

    /**
     * Sends just the new security id with the watchlist name, segment id and Pos "0", leaving
     * duplicate detection to the server's reply. It returns at once unless the fragment is
     * attached and visible.
     */
    private void addScripG(final GetSetSymbol data, final String watchName, final Activity activity) {
        if (getActivity() == null || !isVisible()) {
            return;
        }

        String exchange = data.getExch();
        String segment = data.getSeg();

        int segId = new ESI_Master().getSegID(exchange, segment);
        final String securityId = data.getSecID();

        String link = Url.getWatchDetailG() + "WLMgr";

        JSONArray arraySecId = new JSONArray();
        arraySecId.put(securityId);

        JSONObject parent = new JSONObject();
        try {
            parent.put("WName", watchName);
            parent.put("SecurityID", arraySecId);
            parent.put("Pos", "0");
            parent.put("SegId", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        final String[] params = new RequestHeader().createRequestHeader(12, parent.toString(), link);


        VolleyRequestJsonObject jsonRequest = new VolleyRequestJsonObject(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (getActivity() == null || !isVisible()) {
                                return;
                            }

                            // getString throws when any of the three keys is missing, which lands
                            // in the catch below with the standard error.
                            String status = response.getString("Data").toLowerCase();
                            String statCode = response.getString("StatusCode");
                            String errDesc = response.getString("ErrorDesc").toUpperCase();

                            String tradeSym = data.getTradeSym();

                            // Success needs both "successfully" in the lower-cased Data and
                            // StatusCode "0". A duplicate is recognised either from Data or from
                            // the upper-cased ErrorDesc holding the constraint name, and anything
                            // else gets a retry message.
                            if (status.contains("successfully") && statCode.equalsIgnoreCase("0")) {
                                new StatUI(activity).showToast("'" + tradeSym + "' added in '" + watchName + "' successfully!", Gravity.TOP, 0, 0);
                            } else if (status.contains("scrip already exist") || errDesc.contains("PK_MARKET_WATCH_CONFIG")) {
                                new StatUI(getActivity())
                                        .createOneBtnDialog(true, "Scrip Already Exist").show();

                            } else {
                                new StatUI(getActivity())
                                        .createOneBtnDialog(true, "Error adding scrip !! Please try again after some time!")
                                        .show();
                            }
                        } catch (Exception e) {
                            showErrorMsg(getString(R.string.stdErrMsg));
                            Crashlytics.logException(e);
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showErrorMsg(getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        });

        this.addToRequestQueue(jsonRequest);
    }
    private void showError(String error) {
        new StatUI(getActivity()).createOneBtnDialog(true, error).show();
    }

    /**
     * The tag lets this screen's requests be found on the shared queue. The cast requires the
     * application class to be MyApplication.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
	/**
	 * Builds the JSON body for fetching the contracts of one option underlying; a failed put is
	 * logged, and the keys set up to then are still returned.
	 */
	private String createOptionScript(String name, int exchId, int instId) {
		JSONObject parent = new JSONObject();
		try {
			parent.put("Count", 50);
			parent.put("Exchid", exchId);
			parent.put("InstrumentId", instId);
			parent.put("ReqNo", 1);
			parent.put("Search", name);
		} catch (Exception e) {
            Crashlytics.logException(e);
		}
		return parent.toString();
	}

    /**
     * Order matters here: handler and appObj must exist before checkExpiryAll, which reads and
     * rewrites the stored recent and favourite maps, and the views must be found before initSpin
     * and the final performClick use them.
     */
    private void init() {

        activity = getActivity();
        if(activity==null){
            return;
        }

		// userID and tokenID are read from preferences here, with each preference name also used
		// as its key.
		userID = StatMethod.getStrPref(activity, StatVar.loginID_Pref, StatVar.loginID_Pref);
		tokenID = StatMethod.getStrPref(activity, StatVar.token_Pref, StatVar.token_Pref);

		handler = new AppVarHandler(activity);
		appObj = (AppVar) handler.readObject(StatVar.fileName);
		if (appObj == null) {
			appObj = new AppVar();
		}
        checkExpiryAll();
        viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewFlipperSS);
        viewSwitcher.setDisplayedChild(1);
		listView = (ListView) activity.findViewById(R.id.listViewSS);
		tvLoad = (TextView) activity.findViewById(R.id.tvLoadSS);
		tvRecent = (TextView) activity.findViewById(R.id.tvRecentSS);

        flSearch = (FrameLayout) activity.findViewById(R.id.flEtSrchSS);

        ibClear2SS = (ImageButton)activity.findViewById(R.id.ibClear2SS);

        tvRecent.setOnClickListener(this);

		ACTV = (AutoCompleteTextView) activity.findViewById(R.id.actvSymbolSS);
        StatMethod.disableCopyPasteACTV(ACTV);
		// AllCaps upper-cases typed text, so every search term reaches the server in upper case.
		ACTV.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
		// The AutoCompleteTextView's filter runs the search itself; this watcher only switches the
		// screen between recent mode (empty text) and results mode.
		ACTV.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                ibClear2SS.setVisibility(View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
                String str = ACTV.getText().toString().trim();
                if (str.equals("")) {
                    isOption = false;
                    showRFTabs(true);
                    ibClear2SS.setVisibility(View.INVISIBLE);
					showHideFilter(false);
				} else {
					// Under an instrument such as "OPTCUR", isOption becomes true and the
					// background query parses option names instead of symbols.
					isOption = inst.startsWith("OPT");
					showRFTabs(false);
				}
			}
		});

        etStrikePrc = (EditText) activity.findViewById(R.id.etStrkrPrcSS);
        StatMethod.disableCopyPasteET(etStrikePrc);
        // Filters the listed rows by the typed strike through the list adapter's own filter.
        etStrikePrc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                activity.findViewById(R.id.ibClear1SS).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                activity.findViewById(R.id.ibClear1SS).setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable e) {
                try{
                    // When no list adapter exists, as after onPause, this call throws, and the
                    // method returns without showing the clear button.
                    adapter.getFilter().filter(e);
                }catch (Exception ee){
                    return;
                }
                activity.findViewById(R.id.ibClear1SS).setVisibility(View.VISIBLE);
            }
        });

        spCallPut = (Spinner) activity.findViewById(R.id.spCallPutSS);
        ArrayAdapter<String> cpAdap = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
                getContext().getResources().getStringArray(R.array.callPutArray));
        cpAdap.setDropDownViewResource(R.layout.splist);
        spCallPut.setAdapter(cpAdap);

        // Positions 0, 1 and 2 of the call/put spinner mean all, call and put rows; filterCallPut
        // also applies the current expiry choice.
        spCallPut.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                filterCallPut(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Bound to the still-empty expList at first; each option search binds a new adapter with
        // the real expiries and its own listener.
        spExpiry = (Spinner) activity.findViewById(R.id.spExpirySS);
        ArrayAdapter<String> exAdap = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
                expList);
        exAdap.setDropDownViewResource(R.layout.splist);
        spExpiry.setAdapter(exAdap);

        activity.findViewById(R.id.ibClear1SS).setOnClickListener(this);
        activity.findViewById(R.id.ibClearSS).setOnClickListener(this);

		// This local shadows the list adapter field; it is the autocomplete's cursor adapter,
		// whose background query fills the list adapter field.
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(activity);
		ACTV.setAdapter(adapter);

		etSearch = (EditText) activity.findViewById(R.id.etSymbolSS);
		etSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        StatMethod.disableCopyPasteET(etSearch);
        ibClear2SS.setOnClickListener(this);
		// etSearch is only shown after an option underlying is chosen, and clearing it switches
		// back to the autocomplete field.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = etSearch.getText().toString().trim();
				if (text.equals("")) {
					showACTV(true, "");
				}
			}
		});

		initSpin();

		Intent intent = activity.getIntent();
		// The host activity may pass watchlist names, which lets non-"C" users open the add dialog
		// without fetching names first.
		if (intent.hasExtra("nameList")) {
			nameList = (ArrayList<String>) intent.getSerializableExtra("nameList");
		}
		if (intent.hasExtra("watchName")) {
			currWatchName = intent.getStringExtra("watchName");
		}
		// Runs onClick for tvRecentSS, so the screen opens on the recent symbols list.
		tvRecent.performClick();
	}
	/**
	 * Starts with the first exchange and that exchange's first instrument. Each spinner's tag
	 * stores the last handled position, so the automatic selection of position 0 when an adapter
	 * is bound is ignored.
	 */
	private void initSpin() {
        activity = getActivity();
        if(activity==null){
            return;
        }
		spInst = (Spinner) activity.findViewById(R.id.spInstS);
		spExch = (Spinner) activity.findViewById(R.id.spExchS);
		
		ArrayList<String> exchList = ((MyApplication) getActivity().getApplication()).getExchList();
        exch = exchList.get(0);
		ArrayList<String> instList = ((MyApplication) activity.getApplication()).getInstList(exch);
        inst = instList.get(0);

        ArrayAdapter<String> exchAdapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, exchList);
        exchAdapter.setDropDownViewResource(R.layout.splist);
        spExch.setAdapter(exchAdapter);
        spExch.setTag(0);
        spExch.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int sel = (Integer) arg0.getTag();
                if (sel == arg2) {
                    return;
                }
                // A new exchange rebinds the instrument spinner, resets inst to its first entry,
                // and clears the search through showACTV. exch is kept as the spinner shows it,
                // while inst is upper-cased when picked below.
                exch = arg0.getItemAtPosition(arg2).toString();
                ArrayList<String> instList1 = ((MyApplication) activity.getApplication()).getInstList(exch);
                ArrayAdapter<String> instAdapter1 = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, instList1);
                instAdapter1.setDropDownViewResource(R.layout.splist);
                spInst.setAdapter(instAdapter1);
                inst = instList1.get(0);
                arg0.setTag(arg2);
                showACTV(true, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> instAdapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, instList);
        instAdapter.setDropDownViewResource(R.layout.splist);
        spInst.setAdapter(instAdapter);
        spInst.setTag(0);
        spInst.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int sel = (Integer) arg0.getTag();
                if (sel == arg2) {
                    return;
                }
                inst = arg0.getItemAtPosition(arg2).toString().toUpperCase();
                arg0.setTag(arg2);
				showACTV(true, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
	}
    private void initSpinners() {
    }

    /**
     * adapList holds every option-name row from the last option search, so the expiry and call/put
     * filters always start from the full set. expList is "ALL" followed by each distinct expiry in
     * first-seen order, so position 0 means no expiry filter.
     */
    private ArrayList<GetSetSS> adapList = new ArrayList<GetSetSS>();
    private ArrayList<String> expList = new ArrayList<>();

    /**
     * Position 0 lists every row. With expList ["ALL", "A", "B"], position 2 keeps only rows whose
     * expiry equals "B" ignoring case.
     */
    private void filterExpiry(int selectedItemPosition) {
        ArrayList<GetSetSS> dataList = new ArrayList<>();
        if(selectedItemPosition ==0){
            dataList = adapList;
        }else{
            String currExpiry = expList.get(selectedItemPosition);
            for(GetSetSS data:adapList){
                if(data.getExpiry().equalsIgnoreCase(currExpiry)){
                    dataList.add(data);
                }
            }
        }
        adapter = null;
        notifyAdapter(dataList);
    }

    /**
     * Applies the expiry spinner's choice first and then the option type prefix. With expiry "ALL"
     * and pos 1, every row whose type starts with "C" is kept, and a pos above 2 gives an empty
     * list.
     */
    private void filterCallPut(int pos) {
        ArrayList<GetSetSS> dataList = new ArrayList<>();
        ArrayList<GetSetSS> tempList = new ArrayList<>();

        if(expList ==null || expList.size() == 0){
            tempList = adapList;
        }else{
            if(spExpiry.getSelectedItemPosition() !=0)
            {
                String currExpiry = expList.get(spExpiry.getSelectedItemPosition());
                for(GetSetSS data1:adapList){
                    if(data1.getExpiry().equalsIgnoreCase(currExpiry)){
                        tempList.add(data1);
                    }
                }
            }else{
                tempList =adapList;
            }
        }

        switch (pos){
            case 0:
                dataList = tempList;
                break;
            case 1:
                for(GetSetSS data:tempList){
                    if(data.getOptnType().startsWith("C")){
                        dataList.add(data);
                    }
                }
                break;
            case 2:
                for(GetSetSS data:tempList){
                    if(data.getOptnType().startsWith("P")){
                        dataList.add(data);
                    }
                }
                break;
        }
        adapter = null;
        notifyAdapter(dataList);

    }

    /**
     * true brings back an empty autocomplete field and leaves option mode. false hides it and
     * shows etSearch holding text, which is how a chosen underlying name is shown.
     */
    private void showACTV(boolean show, String text) {
        if (show) {
            ACTV.setText("");
			ACTV.setVisibility(View.VISIBLE);
			flSearch.setVisibility(View.GONE);
            isOption = false;
        } else {
			ACTV.setVisibility(View.GONE);
			flSearch.setVisibility(View.VISIBLE);
			etSearch.setText(text);
		}
    }

    /**
     * Posts to the UI thread so the background query and the worker thread can call it. A null
     * adapter gets a new ILBA_SS, otherwise the existing one swaps its data, and both paths pass
     * the current isOption.
     */
    private void notifyAdapter(final ArrayList<GetSetSS> adapList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    adapter = new ILBA_SS(getActivity(), adapList);
                    adapter.setIsOption(isOption);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setIsOption(isOption);
                    adapter.changeDataset(adapList);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because the autocomplete query calls it from its worker thread.
     */
    private void showView(final int which) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewSwitcher.setDisplayedChild(which);
            }
        });
    }

    private void setStrikeFilter(final InputFilter filter) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etStrikePrc.setFilters(new InputFilter[]{filter});
            }
        });
    }

    private void setLoadText(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLoad.setText(text);
            }
        });
    }

	/**
	 * Acts only when the strike row's visibility really changes. Showing it hides the call/put and
	 * expiry row and clears the strike text so an old filter value is not applied to new rows.
	 */
	private void showHideFilter(final boolean show) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View llf = getActivity().findViewById(R.id.llStrikePrcSS);
				View llf2 = getActivity().findViewById(R.id.llFilterSS);
				int sts = llf.getVisibility();
				if (sts == View.GONE && show) {
					llf.setVisibility(View.VISIBLE);
					llf2.setVisibility(View.GONE);
					etStrikePrc.setText("");
				} else if (sts == View.VISIBLE && !show) {
					llf.setVisibility(View.GONE);
					llf2.setVisibility(View.VISIBLE);
				}
			}
		});
	}

    /**
     * true makes the header a clickable "Recently Searched" tab, hides the option filters and
     * lists recent symbols. false turns it into a fixed results header and shows the call/put and
     * expiry filters, reset to position 0, only in option mode.
     */
    private void showRFTabs(boolean recent) {
		if (recent) {
			tvRecent.setText("Recently Searched");
			tvRecent.setOnClickListener(this);
            activity.findViewById(R.id.llFilterSS).setVisibility(View.GONE);

            showTabList(1);
		} else {
            tvRecent.setText(getString(R.string.search_results_caps));
            tvRecent.setGravity(Gravity.LEFT);
		    tvRecent.setOnClickListener(null);
            tvRecent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            if (isOption) {
				getActivity().findViewById(R.id.llFilterSS).setVisibility(View.VISIBLE);
                spCallPut.setSelection(0,false);
			} else {
				getActivity().findViewById(R.id.llFilterSS).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only which == 1 loads data; any other value keeps the empty map and lists nothing.
	 */
	private void showTabList(int which) {

		if (which == 1) {
			tvRecent.setSelected(true);
		}

		HashMap<String, GetSetSymbol> map = new HashMap<String, GetSetSymbol>();

		if (which == 1) {
			map = appObj.recentMap;
		}

        if (map == null || map.size() == 0) {
            notifyAdapter(new ArrayList<GetSetSS>());
            return;
        }
        // mainList is rebuilt from the recent map in reversed order, the same order as the rows
        // built below, so tapped positions resolve to the right symbol.
        Collection<GetSetSymbol> data = map.values();
        mainList = new ArrayList<>(data.size());
        mainList.addAll(data);
        Collections.reverse(mainList);
        ArrayList<GetSetSS> dataList = new ArrayList<>();

        for (int i = 0; i < mainList.size(); i++) {
            GetSetSymbol dataBean = mainList.get(i);
            // Recent symbols that also appear in favMap are flagged as favourites on the stored
            // objects themselves.
            if (appObj.favMap != null && appObj.favMap.containsKey(dataBean.getKey())) {
                dataBean.setIsfav(true);
            }
            String inst;
            inst = dataBean.getInst();
            inst = inst.toUpperCase();
            if (inst.startsWith("FUT")) {
                GetSetSS getSetSS = new GetSetSS();
                getSetSS.setExch(dataBean.getExch());
                getSetSS.setSymName(dataBean.getExpDate() + "  " + "FUT");
                getSetSS.setName(dataBean.getUnderlying());
                getSetSS.setKey(dataBean.getKey());
                dataList.add(getSetSS);
            } else if (inst.startsWith("OPT")) {

                // "#.##" drops trailing zeros: 72.50 shows as "72.5" and 100.0 as "100".
                DecimalFormat df = new DecimalFormat("#.##");
                String strike = df.format(Double.parseDouble(dataBean.getStrkPrc()));
                GetSetSS getSetSS = new GetSetSS();
                getSetSS.setExch(dataBean.getExch());
                getSetSS.setSymName(dataBean.getExpDate() + " " + dataBean.getOptnType() + " "
                        + getString(R.string.rupee) + strike);
                getSetSS.setName(dataBean.getUnderlying());
                getSetSS.setStrikePrc(strike);
                getSetSS.setKey(dataBean.getKey());
                dataList.add(getSetSS);
            } else {
                GetSetSS getSetSS = new GetSetSS();
                getSetSS.setExch(dataBean.getExch());
                getSetSS.setName(dataBean.getSymShort());
                getSetSS.setSymName(dataBean.getSymLong());
                getSetSS.setKey(dataBean.getKey());
                dataList.add(getSetSS);
            }
        }
        notifyAdapter(dataList);
    }
	
	@Override
	public void onClick(View v) {
		// The recent tab reloads recent symbols. Either clear button on the search fields shows
		// the empty etSearch in place of the autocomplete field, and the strike clear button
		// empties the strike filter.
		switch (v.getId()) {
			case R.id.tvRecentSS:
				showTabList(1);
				break;

            case R.id.ibClear2SS:
                ibClear2SS.setVisibility(View.INVISIBLE);
                showACTV(false, "");
                ACTV.requestFocus();
                etStrikePrc.setText("");
                break;

            case R.id.ibClearSS:
                activity.findViewById(R.id.ibClearSS).setVisibility(View.GONE);
                showACTV(false, "");
                break;

            case R.id.ibClear1SS:
                activity.findViewById(R.id.ibClear1SS).setVisibility(View.GONE);
                etStrikePrc.setText("");
                break;

            default:break;


		}
	}

    /**
     * nameList holds the watchlist names offered in the add dialog. pendingAdd is the symbol
     * waiting for a watchlist fetch, consumed by that fetch's success callback.
     */
    private ArrayList<String> nameList;
    private GetSetSymbol pendingAdd;

    /**
     * Fetches watchlist names for non-"C" users with an empty request body; the reply is a JSON
     * array of names. Nothing is sent unless the fragment is attached and visible.
     */
    private void callWatchNamesG() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        dialogLoad = new StatUI(getContext()).createLoadingDialog("Fetching Watchlist....", "");
        dialogLoad.show();

        String link = Url.getWatchDetailG() + "WLMgr";

        final String[] params = new RequestHeader().createRequestHeader(18, "", link);

        VolleyRequestJsonArray jsonRequest = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible()) {
                            dialogLoad.dismiss();
                            return;
                        }
                        try {
                            // An empty array means the user has no watchlists, so no dialog opens
                            // and pendingAdd stays set.
                            if (response.toString().equals("[]") || response.length() == 0) {
                                dialogLoad.dismiss();
                                showErrorMsg("No watchlist found..!");
                                return;
                            }
                            try {
                                dialogLoad.dismiss();
                                nameList = new ArrayList<>(response.length());
                                for (int i = 0; i < response.length(); i++) {
                                    nameList.add(response.getString(i));
                                }
                                if (pendingAdd != null) {
                                    createAddDialog(pendingAdd);
                                    pendingAdd = null;
                                }

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                showErrorMsg("Looks like no watchlists have been created yet!");
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showErrorMsg("Looks like no watchlists have been created yet!");

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity == null) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                showErrorMsg(getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        });
        this.addToRequestQueue(jsonRequest);
    }

    /**
     * Loads the full watchlists of a "C" user and keeps the session values in fields for addScrip.
     * On success map, watchNameList and nameList are replaced, and a waiting pendingAdd opens the
     * add dialog.
     */
    private void callWatch(final GetSetSymbol obj) {
        JSONObject parent = new JSONObject();

        userId = StatMethod.getStrPref(activity, StatVar.userID, StatVar.userID);
        sessionId = StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID);
        userCode = StatMethod.getStrPref(activity, StatVar.userCode, StatVar.userCode);
        groupId = StatMethod.getStrPref(activity, StatVar.groupId, StatVar.groupId);

        try {
            parent.put("UserId", userId);
            parent.put("SessionId", sessionId);

            parent.put("UserCode", userCode);
            parent.put("GroupId", groupId);
            parent.put("Message Code", 117);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        dialogLoad = new StatUI(activity).createLoadingDialog("Fetching Watchlist....", "");
        dialogLoad.show();

        String link = Url.servUrl("ProfileMgmt");

        final String[] params = new RequestHeader().createRequestHeader(118, parent.toString(), link);

        VolleyRequestJsonArray jsonRequest = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (getActivity() == null || !isVisible()) {
                            dialogLoad.dismiss();
                            return;
                        }

                        if (response == null || response.length() == 0) {
                            dialogLoad.dismiss();
                            showError("No watchlist found..!");
                            return;
                        }

                        // The same response yields the name-to-scrips map used for duplicate
                        // checks and the per-watchlist ids and counts; nameList is then built from
                        // the map's keys.
                        map = new JsonReader().getWatchList(response);
                        watchNameList = new JsonReader().getWatchNameList(response);

                        if (map == null || map.size() == 0) {
                            dialogLoad.dismiss();
                            showError("No watchlist found..!");
                            return;
                        }
                        dialogLoad.dismiss();
                        nameList = new ArrayList<String>();
                        nameList.addAll(map.keySet());
                        if (pendingAdd != null) {
                            createAddDialog(pendingAdd);
                            pendingAdd = null;
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLoad.dismiss();
                showError(activity.getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        });
        this.addToRequestQueue(jsonRequest);
    }

    /**
     * Removes contracts whose expiry is before today from the recent (true) or favourite (false)
     * map, then saves the AppVar and today's day of month. Today's own expiries stay because only
     * a strictly earlier date is removed.
     */
    private void checkExpiry(boolean isRecent) {
        HashMap<String, GetSetSymbol> fullMap;

        if (isRecent) {
            if (appObj.recentMap == null || appObj.recentMap.size() == 0) {
                return;
            }
            fullMap = appObj.recentMap;

        } else {
            if (appObj.favMap == null || appObj.favMap.size() == 0) {
                return;
            }
            fullMap = appObj.favMap;
        }
        Collection<GetSetSymbol> dataCol = fullMap.values();
        ArrayList<GetSetSymbol> tempList = new ArrayList<>(dataCol.size());
        tempList.addAll(dataCol);
        ArrayList<GetSetSymbol> dataList = new ArrayList<>(dataCol.size());
        dataList.addAll(dataCol);

        // Midnight today; a contract expiring today parses to the same instant and compares equal,
        // so it is kept.
        Calendar calender = Calendar.getInstance();
        calender.set(Calendar.HOUR_OF_DAY, 0);
        calender.set(Calendar.MINUTE, 0);
        calender.set(Calendar.SECOND, 0);
        calender.set(Calendar.MILLISECOND, 0);

        Date d1, d2;

        // Walks backwards so removing index i from dataList, a copy in the same order as tempList,
        // never shifts an index still to be visited.
        for (int i = tempList.size() - 1; i >= 0; i--) {
            GetSetSymbol dataBean = tempList.get(i);

            String seg = dataBean.getSeg();
            // Symbols in segment "E" are never removed by date.
            if(seg.equals("E")){
                continue;
            }
            String expDate = dataBean.getExpDate();
            // Expiry text is parsed as two-digit day, English month abbreviation and two-digit
            // year. A date that fails to parse is logged and its symbol kept.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyy", Locale.US);
            try {
                d1 = sdf.parse(expDate);
                d2 = calender.getTime();
                if (d1.compareTo(d2) < 0) {
                    dataList.remove(i);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // The kept symbols go into a LinkedHashMap keyed by getKey, in their previous order.
        LinkedHashMap<String, GetSetSymbol> newMap = new LinkedHashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            GetSetSymbol dataBean = dataList.get(i);
            String seg = dataBean.getKey();
            newMap.put(seg, dataBean);
        }

        if (isRecent) {
            appObj.recentMap = newMap;
        } else {
            appObj.favMap = newMap;
        }
        handler.writeObject(StatVar.fileName, appObj);

        int date = calender.get(Calendar.DAY_OF_MONTH);
        StatMethod.saveIntPrefs(getActivity(), StatVar.recentDate, StatVar.recentDate, date);

    }

    /**
     * Prunes both maps when no day is stored or the stored day of month differs from today. Only
     * the day number is compared, so a stored 5 matches the 5th of any month and nothing is pruned
     * then.
     */
    private void checkExpiryAll() {

        boolean toUpdate;

        if (StatMethod.hasPrefKey(getActivity(), StatVar.recentDate, StatVar.recentDate)) {
            int sDate = StatMethod.getIntPref(getActivity(), StatVar.recentDate, StatVar.recentDate);

            int currDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            toUpdate = currDate != sDate;
        } else {
            toUpdate = true;
        }
        if (toUpdate) {
            checkExpiry(true);
            checkExpiry(false);
        }
    }

    ///////////////// ADAPTER ////////////////////////////

	class AutoCompleteAdapter extends SimpleCursorAdapter {
		/**
		 * Cursor adapter bound to the autocomplete field with no cursor. Its query method runs on
		 * the filter's worker thread and sends results to the list, not to a dropdown.
		 */
		ESI_Master master = new ESI_Master();
		String term = "";
		HttpFetch fetchObj = new HttpFetch();

		public AutoCompleteAdapter(Context context) {
			super(context, R.layout.auto_popup, null, from, to);
		}

		/**
		 * JSON body for a typed search: up to 100 results, ReqNo 0, for the selected exchange and
		 * instrument ids.
		 */
		private String createScripDetail(String term, int exchId, int inst) {
			JSONObject parent = new JSONObject();
			try {
				parent.put("Count", 100);
				parent.put("Exchid", exchId);
				parent.put("InstrumentId", inst);
				parent.put("ReqNo", 0);
				parent.put("Search", term);
			} catch (Exception e) {
                Crashlytics.logException(e);
			}
			return parent.toString();
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			if (constraint != null) {
				// Only a non-null constraint starts a search; a null constraint returns a null
				// cursor straight away.
				term = constraint.toString();

				try {

                    // While the request runs, child 0 shows the loading text in place of the list.
                    showView(0);
					setLoadText(getString(R.string.stdLoad));

					int exchId = master.getExchID(exch);
					// FragSearch.this.inst is needed because the local int inst shadows the field.
					int inst = master.getInstID(exch, FragSearch.this.inst);
					final String[] params = new RequestHeader().createSrchReqHeader
							(201, createScripDetail(term, exchId, inst), Url.getScripData());

					String data = fetchObj.postJsonUrl(params[0], params[1]);

					if (data==null || data.equals("")) {
						showView(0);
						setLoadText(getString(R.string.stdErrMsg));
						return null;
					}
					final ArrayList<GetSetSS> adapList = new ArrayList<GetSetSS>();
					// Plain search: the parsed symbols replace mainList, and futures rows are
					// labelled with expiry and "FUT" while other rows get short and long names.
					if (!isOption) {
						ArrayList<GetSetSymbol> dataList = new JsonReader().srchSymbol(data);
						if (dataList == null || dataList.size() == 0) {
							showView(0);
							setLoadText(getString(R.string.looks_like_no_data));
							return null;
						}
						mainList = new ArrayList<>(dataList.size());
						mainList.addAll(dataList);
                        if (FragSearch.this.inst.startsWith("FUT")) {
                            for(GetSetSymbol dataBean:dataList){
								GetSetSS getSetSS = new GetSetSS();
								getSetSS.setExch(dataBean.getExch());
								getSetSS.setSymName(dataBean.getExpDate() + "  FUT");
								getSetSS.setName(dataBean.getUnderlying());
								adapList.add(getSetSS);
                            }
                        } else {
                            for (GetSetSymbol dataBean : dataList) {
								GetSetSS getSetSS = new GetSetSS();
								getSetSS.setExch(dataBean.getExch());
								getSetSS.setName(dataBean.getSymShort());
								getSetSS.setSymName(dataBean.getSymLong());
								adapList.add(getSetSS);
                            }
                        }
                    } else {
						// Option search: each name is split on "-", with the last part as the
						// option type and the one before it as the expiry. "ABC-X-Y" gets type "Y"
						// and expiry "X", and a name with no "-" throws into the catch below.
						ArrayList<String> scripList = new JsonReader().readOptnNames(data);
						if (scripList == null || scripList.size() == 0) {
							showView(0);
							setLoadText(getString(R.string.nodata));
							return null;
						}
						final ArrayList<String> expList = new ArrayList<>();
						expList.add("ALL");
						for (String dataBean : scripList) {
							String[] split = dataBean.split("-");

							GetSetSS getSetSS = new GetSetSS();
							getSetSS.setSymName(dataBean);
							getSetSS.setExch(exch);
							getSetSS.setName(dataBean);
							adapList.add(getSetSS);

							getSetSS.setOptnType(split[split.length - 1].trim());
							String tempExp = split[split.length - 2].trim();
							getSetSS.setExpiry(tempExp);

							if (!expList.contains(tempExp)) {
								expList.add(tempExp);
							}
						}

                        // The new rows and expiries are stored and the expiry spinner rebound on
                        // the UI thread. Picking an expiry filters the full rows and resets
                        // call/put to position 0.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragSearch.this.adapList = adapList;
                                FragSearch.this.expList = expList;
                                ArrayAdapter<String> expAdap = new ArrayAdapter<>(activity, R.layout.spinnertv_list, expList);
                                expAdap.setDropDownViewResource(R.layout.splist);
                                spExpiry.setAdapter(expAdap);
                                spExpiry.setOnItemSelectedListener(new OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                        filterExpiry(position);
                                        spCallPut.setSelection(0,false);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });
                            }
                        });
                    }
					// The lists are handed to the screen on the UI thread, which filters them.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FragSearch.this.adapList = adapList;
						}
					});
					// The rows go to the list and the switcher returns to it, for both plain and
					// option results.
					notifyAdapter(adapList);
                    showView(1);

				} catch (Exception e) {
					// Any failure, including a parsing error, shows the standard error text in the
					// message area.
					showView(0);
					setLoadText(getString(R.string.stdErrMsg));
					Log.e("runQueryOnBgThread :: ", e.toString());
				}
			}
			// Returns no cursor on every path, so the field's own dropdown never shows results.
			return null;
		}
	}
	/**
	 * Maps the cursor column "symbol_name" to the text1 view in the autocomplete popup row.
	 */
	private static final String[] from = new String[]{"symbol_name"};
	private static final int[] to = new int[]{android.R.id.text1};

	/**
	 * Rejects strike edits that would break the decimal format. The edit is applied to a copy of
	 * the text and matched against the pattern, and returning "" drops the inserted text while
	 * null keeps it.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
		Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// Three alternatives: up to n digits with an optional point and up to m decimals, the
			// empty string, or a lone point. With (7, 2), "1234.56" and "." pass, while "1234.567"
			// and "12345678" are rejected.
			mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			Matcher matcher = mPattern.matcher(newText);
			if (!matcher.matches())
				return "";
			return null;
		}

	}
}
