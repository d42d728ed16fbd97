/*
 * Shows two pages of bullish strategy rows fetched from the strategy URL, lets the user sort,
 * refresh or act on a row, and turns a "trade" action into a two-leg order. Tab clicks and pager
 * swipes both go through the tvInMoney and tvOutMoney click handlers. These flip isFirstTab and
 * call callBullish, whose listener fills the shared list, adapter, view and swipe fields for
 * whichever page is active. A "BullBear" broadcast for a row starts callFutSym, which looks up the
 * future of the same expiry; FetchSym then resolves the equity, row contract and future symbols
 * before showOrderEntry opens the entry dialog. While that dialog is open it polls last traded
 * prices on tlThreadSvc, and submitting runs validate, showPreviewDialog, getOrderData and
 * createOrder, which posts a buy leg and a sell leg with consecutive client order numbers.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_BullBearIN;
import rs.belnorex.android.adapter.ILBA_BullBearON;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetBullBear;
import rs.belnorex.android.getset.GetSetFutSymbols;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * The fragment is its own swipe-refresh listener and is passed to ColHeads as the column click
 * target, so onRefresh and onColClick always act on the page that isFirstTab names at the moment
 * they run.
 */
public class FragBullish extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, OnClickInterface {

    /**
     * State object read from StatVar.fileName; in this class only its favMap is read, to star rows
     * whose key it contains.
     */
    private AppVar appObj;
    private AppVarHandler appVarHandler;
    private CustomAdapter iAdapter;
    private ViewPager pager;
    private Typeface bold, light;
    private ViewSwitcher viewSwitch;
    private ListView listView;
    /**
     * Rows of the most recently loaded page, shared by both pages. Each load replaces it with a
     * new list, while the sort methods reorder it in place and push it to the adapter chosen by
     * isFirstTab, so it always has to belong to the page that isFirstTab names.
     */
    private ArrayList<GetSetBullBear> list;
    /**
     * Adapters for the first and second page. They are recreated on every successful load, and the
     * receiver bounds-checks the broadcast's pos against their getList() before taking a row.
     */
    private ILBA_BullBearIN adapterIN;
    private ILBA_BullBearON adapterON;
    /**
     * Points at the SwipeRefreshLayout last wired by a load result: swipe_view11 or swipe_view21
     * when the empty child is shown, swipe_view12 or swipe_view22 when rows are shown. onRefresh
     * uses it to stop the spinner, so it must be set before any refresh can fire.
     */
    private SwipeRefreshLayout swipeView;
    private TextView tvInMoney, tvOutMoney, tvTitleBB;
    private LinearLayout llIM;
    /**
     * Request codes handed to createRequestHeader for the first and second page loads; both loads
     * post the same body, so the code is the only difference between the two requests.
     */
    private int requestCodeInMoney = 111, requestCodeOutMoney = 112;
    private String data = "CE";
    private TextView tvLoad;

    // Order Placement
    private Dialog dialog, dialogLoad, dialogResult;
    /**
     * The three symbols FetchSym resolves for the row being traded: the underlying equity, the
     * future of the row's expiry, and the row's own contract, which the pollers treat as the
     * option leg. showOrderEntry opens only when all three are set, and the dialog, pollers,
     * OnSignClick and validate read them directly.
     */
    private GetSetSymbol eqSymObj, futSymObj, optSymObj;
    private int tokenLookup = 207;
    /**
     * True while the first page (the "In the Money" list) is active. Read by every load listener,
     * the receiver, the sort path and the order title, so it must change only in the tab click
     * handlers.
     */
    private boolean isFirstTab, check1 = false;
    private ArrayList<String> eventList1, eventList2;
    private String orderno1 = "";
    private StringRequest order2;
    /**
     * Set by the leg 1 symbol spinner: false for the future, true for the equity. FetchLtp reads
     * it on every tick to decide which poll feeds leg 1's LTP and price box.
     */
    private boolean isBracket = false, isEquity = false;
    /**
     * Two-decimal format with US symbols, so its output always uses a '.' separator and can be
     * read back by Double.valueOf in getPrice whatever the device locale is.
     */
    private DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Runs the three LTP pollers while the order dialog is open. createThreadSvc replaces it on
     * each leg 1 symbol selection, and killThreadSvc stops it when the dialog is dismissed or the
     * view is destroyed.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * Bound to the current entry dialog's views by showOrderEntry and written by updateLtp
     * positions 0, 1 and 2 from the pollers.
     */
    private TextView tvSpot, tvLtp1, tvLtp2;
    private String TAG = "FragBullish";
    /**
     * Client order number of leg 1 of the last order built. getOrderData raises it past every
     * number in the order book before createOrder, and leg 2 is sent with orderNo + 1.
     */
    private int orderNo = 0;
    /**
     * Filled from the first order-book row by getOrderData; createOrder does not read these
     * fields.
     */
    private String ClientOrderNO = "", getWayOrderNO = "", exchOrderTime = "", exchOrderNo = "";
    private String orderType = "", qty = "", dQty = "", gtd = "";

    /**
     * Inflates without a parent. All later lookups go through getActivity().findViewById, so the
     * views are found only once this layout is attached to the activity.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bullbear, null);
    }

    /**
     * Dismisses whichever dialog the shared dialog field holds and stops the pollers, so neither a
     * dialog nor a poller outlives the views they write to.
     */
    @Override
    public void onDestroyView() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        killThreadSvc();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView tvTitleMH = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText("");

        FBEvents.stratScans(getActivity(), "Bullish");
        // Starting at false lets the tvInMoney click fired at the end of init get past its
        // "already on the first page" guard, so the first page is loaded when the fragment is
        // created.
        isFirstTab = false;
        init();
    }

    /**
     * init has normally read appObj already, so it is reread here only when null. The receiver is
     * registered here and removed in onPause, so row actions reach only a resumed fragment.
     */
    public void onResume() {
        super.onResume();

        appVarHandler = new AppVarHandler(getActivity());
        if (appObj == null) {
            appObj = appVarHandler.readObject(StatVar.fileName);
        }

        // Registration happens on every resume; the matching onPause removal keeps the receiver
        // from being registered twice.
        regReceiver();
    }

    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    /**
     * Receives row actions sent with the "BullBear" action. The extra "pos" is a row index in the
     * active page's adapter and "type" is the action name. A broadcast with no type is ignored
     * before any check.
     */
    private BroadcastReceiver bullish = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BullBear")) {
                int pos = intent.getIntExtra("pos", -1);
                String oAction = intent.getStringExtra("type");
                String userType = StatVar.userType;

                if (oAction == null) {
                    return;
                }

                // Login rules by user type: an empty type sends both "trade" and "add" to the
                // guest login dialog; a non-empty type other than "C" blocks only "trade"; type
                // "C" passes both. Other actions are not checked here.
                if (oAction.equalsIgnoreCase("trade") && !userType.equals("C")) {
                    new StatUI(getActivity()).showGuestLoginDialog();
                    return;
                } else if (oAction.equalsIgnoreCase("add") && userType.equals("")) {
                    new StatUI(getActivity()).showGuestLoginDialog();
                    return;
                }

                // pos falls back to -1 when the extra is missing, so such a broadcast passes the
                // login checks but touches no row.
                if (pos != -1) {
                    GetSetBullBear object;
                    if (isFirstTab) {
                        // The row comes from the adapter of the page isFirstTab names; a missing
                        // adapter or an out-of-range pos drops the broadcast instead of throwing.
                        if (adapterIN == null || pos < 0 || pos >= adapterIN.getList().size()) {
                            return;
                        }
                        object = (GetSetBullBear) adapterIN.getList().get(pos);
                    } else {
                        if (adapterON == null || pos < 0 || pos >= adapterON.getList().size()) {
                            return;
                        }
                        object = (GetSetBullBear) adapterON.getList().get(pos);
                    }

                    // "trade" starts the order flow. Every other type is handed to Action().action
                    // with the row's exchange ID, its derivative ("D") segment ID and its security
                    // ID, tagged "Bullish".
                    if (oAction.equalsIgnoreCase("trade")) {
                        callFutSym(object);
                    } else {
                        String exch = object.getExch();
                        ESI_Master master = new ESI_Master();
                        int exchID = master.getExchID(exch);
                        int segID = master.getSegID(exch, "D");
                        String secID = object.getSecID() + "";
                        new Action().action(exchID, segID, secID, oAction, getActivity(), "Bullish");
                    }
                }
            }
        }
    };

    /**
     * A failed registration is logged to Crashlytics rather than thrown, so the fragment keeps
     * working without row actions.
     */
    private void regReceiver() {
        try {
            getActivity().registerReceiver(bullish, new IntentFilter("BullBear"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; swallowing
     * it lets onPause finish even when regReceiver had failed.
     */
    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(bullish);
        } catch (Exception e) {
        }
    }

    /**
     * Posts a quote request (code 117 against Url.getQuotes()) for the row's underlying in the
     * equity segment, to find the future with the row's expiry. It then hands FetchSym three
     * lookups: the equity, the row's contract and that future. The loading dialog it shows sits in
     * the shared dialog field until FetchSym, showOrderEntry or the error listener dismisses it.
     */
    private void callFutSym(GetSetBullBear object) {
        ESI_Master master = new ESI_Master();
        String exch = object.getExch();
        int exch1 = master.getExchID(exch);
        int seg1 = master.getSegID(exch, "E");
        // The row's underlying security ID must parse as a long; otherwise NumberFormatException
        // is thrown here, before the dialog or the request is created.
        long idx1 = Long.parseLong(object.getUnderlyingSecID());

        JSONObject obj = new JSONObject();
        try {
            obj.put("Exch", exch1);
            obj.put("SecIdxCode", idx1);
            obj.put("Seg", seg1);
            obj.put("ScripIdLst", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Stored in the shared field because FetchSym and showOrderEntry dismiss it through that
        // field later; anything that reassigns dialog in between leaves this one on screen.
        dialog = new StatUI(getActivity()).createLoadingDialog(getString(R.string.stdLoad), "");
        dialog.show();

        RequestHeader rh = new RequestHeader();
        // createRequestHeader returns a two-element array used as the URL (request[0]) and the
        // JSON body (request[1]); the same pair shape is used for every request in this class.
        String request[] = rh.createRequestHeader(117, obj.toString(), Url.getQuotes());

        VolleyRequestJsonObject jsonObjReq = new VolleyRequestJsonObject(Request.Method.POST,
                request[0], request[1],
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The listener can outlive the fragment's view; without these checks
                        // getActivity() or the views used later could be null.
                        if (getActivity() == null) {
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // Each contract in the quote reply carries an expiry string that is
                        // compared as text with the row's expiry.
                        GetSetFutSymbols.GetSetFutData[] futArray = new JsonReader().fetchSymFutData(response).getArray();
                        GetSetFutSymbols.GetSetFutData futObj = null;

                        // Stops at the first contract whose expiry matches the row's expiry. If
                        // none matches, futObj stays null and the future pair is left out.
                        for (int i = 0; i < futArray.length; i++) {
                            if (futArray[i].getExpDate().equalsIgnoreCase(object.getExpiry())) {
                                futObj = futArray[i];
                                i = futArray.length;
                            }
                        }

                        // mList is built as flat URL/body pairs in a fixed order: equity (segment
                        // "E", underlying ID), then the row's contract (segment "D"), then the
                        // matching future when one was found. FetchSym reads the pairs by
                        // position, so 4 entries mean no future and 6 mean all three.
                        ArrayList<String> mList = new ArrayList<>();

                        ESI_Master master = new ESI_Master();
                        int exchID = master.getExchID(object.getExch());
                        int segID = master.getSegID(object.getExch(), "E");
                        String eqSecID = object.getUnderlyingSecID();
                        String[] str = StatMethod.fetchSymDetailParams(exchID, segID, eqSecID);
                        mList.add(str[0]);
                        mList.add(str[1]);

                        // segID now holds the derivative segment and is reused for the future
                        // lookup below, so the row contract and the future share the same exchange
                        // and segment IDs.
                        segID = master.getSegID(object.getExch(), "D");
                        String secID = object.getSecID();
                        str = StatMethod.fetchSymDetailParams(exchID, segID, secID);
                        mList.add(str[0]);
                        mList.add(str[1]);

                        // Without a matching future only two pairs are sent; futSymObj then stays
                        // null and showOrderEntry stops at its error dialog.
                        if (futObj != null) {
                            secID = futObj.getSecID();
                            str = StatMethod.fetchSymDetailParams(exchID, segID, secID);
                            mList.add(str[0]);
                            mList.add(str[1]);
                        }

                        String[] qArray = new String[mList.size()];
                        mList.toArray(qArray);

                        // FetchSym does the three lookups off the main thread; its constructor
                        // clears the three symbol fields first.
                        FetchSym fSym = new FetchSym(object);
                        fSym.execute(qArray);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed quote request the loading dialog is closed and a retry message is
                // shown; no order dialog opens.
                if (getActivity() == null) {
                    return;
                }

                dialog.dismiss();
                showDialog(getString(R.string.stdErrRetryMsg));
            }
        });

        addToRequestQueue(jsonObjReq);
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    private void init() {
        // Wires the column headers, fonts, page tabs and pager, then clicks the first tab to
        // trigger the first load. It exits early when the fragment is detached, since every lookup
        // goes through the activity.
        if (getActivity() == null) {
            return;
        }

        // Header text is set for columns 0, 1, 2, 4 and 5, but onColClick sorts only on columns 0,
        // 1 and 2.
        View header = getActivity().findViewById(R.id.colHeadBB);
        ColHeads colHead = new ColHeads(header, 0, this);
        colHead.setHeaderText(0, getString(R.string.contract));
        colHead.setHeaderText(1, getString(R.string.bid_price));
        colHead.setHeaderText(2, getString(R.string.return_perc));
        colHead.setHeaderText(4, getString(R.string.tot_premium));
        colHead.setHeaderText(5, getString(R.string.underlying_price));
        colHead.setRatio(4f, 3f, 3f);

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

        appVarHandler = new AppVarHandler(getActivity());
        // Read afresh on each init so the favourite stars reflect the map stored at that moment.
        appObj = appVarHandler.readObject(StatVar.fileName);

        tvInMoney = (TextView) getActivity().findViewById(R.id.tvInMoney);
        tvOutMoney = (TextView) getActivity().findViewById(R.id.tvOutMoney);
        tvTitleBB = (TextView) getActivity().findViewById(R.id.tvTitleBB);
        tvTitleBB.setText(R.string.bullish);

        // PageSelector turns swipes into tab clicks, so a swipe and a tap share the same state
        // changes and loads.
        pager = (ViewPager) getActivity().findViewById(R.id.pagerBullBear);
        iAdapter = new CustomAdapter(getActivity());
        PageSelector pSelector = new PageSelector();
        pager.addOnPageChangeListener(pSelector);
        pager.setAdapter(iAdapter);

        // Switches to page 0 and loads its rows. The guard makes a click on the tab already shown
        // a no-op, which also keeps a swipe-driven click from reloading the current page.
        tvInMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFirstTab) {
                    return;
                }

                getActivity().findViewById(R.id.viewInMoney).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.viewOutMoney).setVisibility(View.GONE);

                pager.setCurrentItem(0);
                tvInMoney.setSelected(true);
                tvOutMoney.setSelected(false);
                tvInMoney.setTypeface(bold);
                tvOutMoney.setTypeface(light);
                isFirstTab = true;

                // Clearing viewSwitch makes the next load listener look up viewSwitch1, listView1
                // and tvLoad1 instead of reusing the other page's views.
                viewSwitch = null;
                callGetDataIN();
            }
        });

        // Mirror of the first tab handler for page 1: it flips the styles and views, clears
        // viewSwitch so the second page's views are looked up, and loads with request code 112.
        tvOutMoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFirstTab) {
                    return;
                }

                pager.setCurrentItem(1);
                tvInMoney.setSelected(false);
                tvOutMoney.setSelected(true);
                tvInMoney.setTypeface(light);
                tvOutMoney.setTypeface(bold);

                getActivity().findViewById(R.id.viewInMoney).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewOutMoney).setVisibility(View.VISIBLE);
                isFirstTab = false;

                viewSwitch = null;
                callGetDataOUT();
            }
        });
        // Triggers the first load; this works only because isFirstTab is false when init runs.
        tvInMoney.performClick();
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    // IN Data
    private void callGetDataIN() {
        // Builds the first page request with code 111 and the shared body, and passes the URL/body
        // pair to callBullish.
        RequestHeader rh = new RequestHeader();
        String request[] = rh.createRequestHeader(requestCodeInMoney, data, Url.getStrategy());
        callBullish(request[0], request[1]);
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    private void addToRequestQueue(Request objReq) {
        // Every request from this fragment carries the same tag before it is queued. The cast
        // requires the application object to be a MyApplication, and getActivity() must not be
        // null here.
        objReq.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(objReq);
    }

    /**
     * Posts a page request and, on reply, shows either the "no data" text in child 0 of the page's
     * ViewSwitcher or a fresh adapter in child 1, then attaches onRefresh to the swipe layout of
     * the child now shown. Exits early when the fragment is detached.
     */
    private void callBullish(String url, String param) {
        if (getActivity() == null) {
            return;
        }

        // Captured at send time and compared with the live field in both listeners, so a reply for
        // a page the user has since left is dropped instead of overwriting the other page's views.
        final boolean requestFirstTab = isFirstTab;

        VolleyRequestJsonArray jsonArrRequest = new VolleyRequestJsonArray(Request.Method.POST, url, param,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null) {
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        // A response for a tab that is no longer active is dropped.
                        if (requestFirstTab != isFirstTab) {
                            return;
                        }

                        Activity activity = getActivity();
                        // A non-null viewSwitch means a refresh of the same page, so it is flipped
                        // back to the loading child before the new result is drawn.
                        if (viewSwitch != null) {
                            viewSwitch.setDisplayedChild(0);
                            tvLoad.setText(getString(R.string.stdLoad));
                        }

                        // After a tab switch viewSwitch is null, so the views of the page
                        // isFirstTab names are looked up again.
                        if (viewSwitch == null) {
                            if (isFirstTab) {
                                viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch1);
                                listView = (ListView) activity.findViewById(R.id.listView1);
                                tvLoad = (TextView) activity.findViewById(R.id.tvLoad1);
                            } else {
                                viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch2);
                                listView = (ListView) activity.findViewById(R.id.listView2);
                                tvLoad = (TextView) activity.findViewById(R.id.tvLoad2);
                            }
                        }

                        // An empty reply shows the "no data" text in child 0 and wires
                        // swipe_view11 or swipe_view21, so the user can still pull to retry.
                        if (response.toString() == null || response.toString().equals("")) {
                            tvLoad.setText(getString(R.string.looks_like_no_data));
                            viewSwitch.setDisplayedChild(0);

                            if (isFirstTab) {
                                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                            } else {
                                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
                            }

                            swipeView.setOnRefreshListener(FragBullish.this);
                            return;
                        }

                        // A reply that parses to no rows is handled like an empty reply; list is
                        // left as the empty or null result.
                        list = new JsonReader().fetchBullBear(response.toString());
                        if (list == null || list.size() == 0) {
                            tvLoad.setText(getString(R.string.looks_like_no_data));
                            viewSwitch.setDisplayedChild(0);

                            if (isFirstTab) {
                                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                            } else {
                                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
                            }

                            swipeView.setOnRefreshListener(FragBullish.this);
                            return;
                        }
                        // Check Favorite
                        LinkedHashMap<String, GetSetSymbol> favSymMap = appObj.favMap;
                        // Rows whose getKey() is in favMap are marked with setStar(true); with a
                        // null or empty map no row is starred. For example, with favMap keys {A}
                        // and rows keyed A and B, only the first row is starred.
                        if (favSymMap != null && favSymMap.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                GetSetBullBear object = list.get(i);
                                if (favSymMap.containsKey(object.getKey())) {
                                    object.setStar(true);
                                    list.set(i, object);
                                }
                            }
                        }

                        // A new adapter is built on every load and assigned to adapterIN or
                        // adapterON, so the receiver and the sort path always see the rows just
                        // loaded; the list view is shown through child 1.
                        if (isFirstTab) {
                            listView.setAdapter(null);
                            adapterIN = new ILBA_BullBearIN(getActivity(), list, listView);
                            listView.setAdapter(adapterIN);
                            viewSwitch.setDisplayedChild(1);
                            swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
                        } else {
                            listView.setAdapter(null);
                            adapterON = new ILBA_BullBearON(getActivity(), list, listView);
                            listView.setAdapter(adapterON);
                            viewSwitch.setDisplayedChild(1);
                            swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
                        }

                        swipeView.setOnRefreshListener(FragBullish.this);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path shows the "no data" state for the page that made the request; it
                // looks the views up again whether or not viewSwitch was already set.
                if (getActivity() == null) {
                    return;
                }

                if (!isVisible()) {
                    return;
                }

                // An error for a tab that is no longer active is dropped.
                if (requestFirstTab != isFirstTab) {
                    return;
                }

                Log.d("requestErr==>", error.toString());

                // Views are resolved fresh here because a failed first load leaves viewSwitch
                // null.
                if (isFirstTab) {
                    viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
                    listView = (ListView) getActivity().findViewById(R.id.listView1);
                    tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
                } else {
                    viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
                    listView = (ListView) getActivity().findViewById(R.id.listView2);
                    tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
                }

                tvLoad.setText(getString(R.string.looks_like_no_data));
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                } else {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
                }

                swipeView.setOnRefreshListener(FragBullish.this);
            }
        });

        // Adding request to request queue
        addToRequestQueue(jsonArrRequest);
    }

    // Out Money
    private void callGetDataOUT() {
        // Builds the second page request with code 112 and the same body as the first page, and
        // passes it to callBullish.
        RequestHeader rh = new RequestHeader();
        String request[] = rh.createRequestHeader(requestCodeOutMoney, data, Url.getStrategy());
        callBullish(request[0], request[1]);
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    @Override
    public void onRefresh() {
        // Waits 1000 ms, stops the spinner and reloads. The page is chosen when the runnable runs,
        // so a tab switch during the delay reloads the new page.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);
                if (isFirstTab) {
                    callGetDataIN();
                } else {
                    callGetDataOUT();
                }
            }
        }, 1000);
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    @Override
    public void onColClick(int colPosition, boolean isClicked) {
        // isClicked true sorts ascending (0) and false descending (1). Only columns 0 (symbol), 1
        // (bid price) and 2 (return) sort; other positions do nothing.
        switch (colPosition) {
            case 0:
                if (isClicked) {
                    sortSym(0);     // 0 Means Ascending
                } else {
                    sortSym(1);     // 1 Means Desending
                }
                break;
            case 1:
                if (isClicked) {
                    sortBidPrice(0);     // 0 Means Ascending
                } else {
                    sortBidPrice(1);     // 1 Means Desending
                }
                break;
            case 2:
                if (isClicked) {
                    sortReturn(0);     // 0 Means Ascending
                } else {
                    sortReturn(1);     // 1 Means Desending
                }
            default:
                break;
        }
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    private void sortSym(int oType) {
        // Sorting needs a loaded list; before the first successful load this is a no-op.
        if (list == null) {
            return;
        }

        // Each entry pairs the row's symbol with its current index. Sort key type 0 orders by
        // name; for example, symbols [C, A, B] give entries (C,0), (A,1), (B,2), and ascending
        // yields indexes 1, 2, 0.
        SortArrayList finalList = new SortArrayList();
        for (int i = 0; i < list.size(); i++) {
            GetSetBullBear o = list.get(i);
            GetSetSort object = new GetSetSort();
            object.setName(o.getSymbol());
            object.setIndex(i);
            finalList.add(object);
        }

        if (oType == 0) {
            finalList = finalList.sort(0, true);
        } else if (oType == 1) {
            finalList = finalList.sort(0, false);
        }

        // temp must be built before list is cleared, because it reads rows from list by the saved
        // indexes; clearing and refilling keeps the same list object, which the adapter may
        // already hold.
        ArrayList<GetSetBullBear> temp = new ArrayList<>();
        for (int i = 0; i < finalList.size(); i++) {
            int index = finalList.get(i).getIndex();
            temp.add(list.get(index));
        }

        list.clear();
        list.addAll(temp);

        // Adapter
        notifyAdapter();
    }

    private void sortBidPrice(int oType) {
        // Same index-based reorder as sortSym, but each entry holds the bid price as a double and
        // sort key type 1 orders by that value.
        if (list == null) {
            return;
        }

        SortArrayList finalList = new SortArrayList();
        for (int i = 0; i < list.size(); i++) {
            GetSetBullBear o = list.get(i);
            GetSetSort object = new GetSetSort();
            object.setdValue(o.getBidPrc());
            object.setIndex(i);
            finalList.add(object);
        }

        if (oType == 0) {
            finalList = finalList.sort(1, true);
        } else if (oType == 1) {
            finalList = finalList.sort(1, false);
        }

        ArrayList<GetSetBullBear> temp = new ArrayList<>();
        for (int i = 0; i < finalList.size(); i++) {
            int index = finalList.get(i).getIndex();
            temp.add(list.get(index));
        }

        list.clear();
        list.addAll(temp);

        // Adapter
        notifyAdapter();
    }

    private void sortReturn(int oType) {
        // Same index-based reorder as sortBidPrice, keyed on the row's return value with sort key
        // type 1.
        if (list == null) {
            return;
        }

        SortArrayList finalList = new SortArrayList();
        for (int i = 0; i < list.size(); i++) {
            GetSetBullBear o = list.get(i);
            GetSetSort object = new GetSetSort();
            object.setdValue(o.getReturnP());
            object.setIndex(i);
            finalList.add(object);
        }

        if (oType == 0) {
            finalList = finalList.sort(1, true);
        } else if (oType == 1) {
            finalList = finalList.sort(1, false);
        }

        ArrayList<GetSetBullBear> temp = new ArrayList<>();
        for (int i = 0; i < finalList.size(); i++) {
            int index = finalList.get(i).getIndex();
            temp.add(list.get(index));
        }

        list.clear();
        list.addAll(temp);

        // Adapter
        notifyAdapter();
    }

    /**
     * Pushes the reordered list to the adapter of the page isFirstTab names, creating one on the
     * current listView when that page has none yet.
     */
    private void notifyAdapter() {
        if (isFirstTab) {
            if (adapterIN == null) {
                adapterIN = new ILBA_BullBearIN(getActivity(), list, listView);
                listView.setAdapter(adapterIN);
            } else {
                adapterIN.datasetChange(list);
            }
        } else {
            if (adapterON == null) {
                adapterON = new ILBA_BullBearON(getActivity(), list, listView);
                listView.setAdapter(adapterON);
            } else {
                adapterON.datasetChange(list);
            }
        }
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    // Pager Adapter
    class CustomAdapter extends PagerAdapter {

        LayoutInflater inflater;
        Context context;

        /**
         * The pager's two fixed pages: page 0 inflates pagercontent1 (views suffixed 1) and page 1
         * inflates pagercontent2 (views suffixed 2), which callBullish later looks up by ID.
         */
        public CustomAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's object is its root view, so identity comparison is enough to match them.
            return arg0 == arg1;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter is
         * notified, so both pages are rebuilt then.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * getCount is 2, so only positions 0 and 1 are ever requested and v is never null when
         * added.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            switch (position) {
                case 0:
                    v = inflater.inflate(R.layout.pagercontent1, container, false);
                    break;
                case 1:
                    v = inflater.inflate(R.layout.pagercontent2, container, false);
                    break;
                default:
                    break;
            }

            container.addView(v);
            return v;
        }

        /**
         * The cast requires the root view of both page layouts to be a LinearLayout; any other
         * root would throw ClassCastException when a page is removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    // Pager Selector
    private class PageSelector implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Forwards the new page to onTabClick so a swipe runs the same handler as tapping that
         * tab.
         */
        @Override
        public void onPageSelected(int position) {
            onTabClick(position);
        }
    }

    /**
     * Clicks the tab for the selected page; the click handler's guard turns the selection of the
     * page already active into a no-op.
     */
    private void onTabClick(int tabPos) {
        switch (tabPos) {
            case 0:
                tvInMoney.performClick();
                break;
            case 1:
                tvOutMoney.performClick();
                break;
            default:
                break;
        }
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

    /* AsyncTask loading the strategy list for the current tab */
    public class GetData extends AsyncTask<String, Void, String> {

        String response;

        /**
         * GetData posts params[0] with body params[1] through HttpFetch on a background thread and
         * renders the result the way callBullish's listener does. It reads isFirstTab when the
         * result arrives, not when the request was sent, so no stale page check applies.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (viewSwitch != null) {
                viewSwitch.setDisplayedChild(0);
                tvLoad.setText(getString(R.string.stdLoad));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HttpFetch httpFetch = new HttpFetch();
            // Blocking call on the AsyncTask worker thread; the result is also kept in the
            // response field.
            response = httpFetch.postJsonUrl(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread but possibly after the fragment is detached or
            // hidden, hence these exits.
            if (getActivity() == null) {
                return;
            }

            if (!isVisible()) {
                return;
            }

            Activity activity = getActivity();
            if (viewSwitch == null) {
                if (isFirstTab) {
                    viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch1);
                    listView = (ListView) activity.findViewById(R.id.listView1);
                    tvLoad = (TextView) activity.findViewById(R.id.tvLoad1);
                } else {
                    viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch2);
                    listView = (ListView) activity.findViewById(R.id.listView2);
                    tvLoad = (TextView) activity.findViewById(R.id.tvLoad2);
                }
            }

            if (result == null || result.equals("")) {
                tvLoad.setText(getString(R.string.looks_like_no_data));
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                } else {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
                }

                swipeView.setOnRefreshListener(FragBullish.this);
                return;
            }

            // The same parsing, favourite starring and adapter creation as the Volley path, so the
            // two load paths leave the fragment in the same state.
            list = new JsonReader().fetchBullBear(result);
            if (list == null || list.size() == 0) {
                tvLoad.setText(getString(R.string.looks_like_no_data));
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                } else {
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
                }

                swipeView.setOnRefreshListener(FragBullish.this);
                return;
            }
            // Check Favorite
            LinkedHashMap<String, GetSetSymbol> favSymMap = appObj.favMap;
            if (favSymMap != null && favSymMap.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    GetSetBullBear object = list.get(i);
                    if (favSymMap.containsKey(object.getKey())) {
                        object.setStar(true);
                        list.set(i, object);
                    }
                }
            }

            if (isFirstTab) {
                listView.setAdapter(null);
                adapterIN = new ILBA_BullBearIN(getActivity(), list, listView);
                listView.setAdapter(adapterIN);
                viewSwitch.setDisplayedChild(1);
                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
            } else {
                listView.setAdapter(null);
                adapterON = new ILBA_BullBearON(getActivity(), list, listView);
                listView.setAdapter(adapterON);
                viewSwitch.setDisplayedChild(1);
                swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
            }

            swipeView.setOnRefreshListener(FragBullish.this);
        }
    }

    // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\

    private class FetchFutSym extends AsyncTask<String, Void, String> {
        /**
         * FetchFutSym does callFutSym's quote lookup with a blocking HttpFetch call in
         * doInBackground instead of Volley, then builds the same lookup pairs for FetchSym.
         */
        GetSetBullBear object;

        /**
         * The row is kept so both the request and the later symbol lookups use its exchange, IDs
         * and expiry.
         */
        public FetchFutSym(GetSetBullBear object) {
            this.object = object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new StatUI(getActivity()).createLoadingDialog(getString(R.string.stdLoad), "");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // Builds the same quote request as callFutSym: code 117, the underlying as SecIdxCode
            // and the equity segment.
            ESI_Master master = new ESI_Master();
            String exch = object.getExch();
            int exch1 = master.getExchID(exch);
            int seg1 = master.getSegID(exch, "E");
            long idx1 = Long.parseLong(object.getUnderlyingSecID());

            JSONObject obj = new JSONObject();
            try {
                obj.put("Exch", exch1);
                obj.put("SecIdxCode", idx1);
                obj.put("Seg", seg1);
                obj.put("ScripIdLst", "");
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            RequestHeader rh = new RequestHeader();
            String request[] = rh.createRequestHeader(117, obj.toString(), Url.getQuotes());

            HttpFetch httpFetch = new HttpFetch();
            // A null or empty reply makes onPostExecute return at once, without building any
            // lookups.
            String response = httpFetch.postJsonUrl(request[0], request[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null || result.equals("")) {
                return;
            }

            // A reply that is not a JSON object leaves json null and stops the flow here.
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
            }

            if (json == null) {
                return;
            }

            GetSetFutSymbols.GetSetFutData[] futArray = new JsonReader().fetchSymFutData(json).getArray();
            GetSetFutSymbols.GetSetFutData futObj = null;

            // futObj takes each contract in turn and the loop ends at the first expiry match. With
            // no match it ends holding the last contract, and it is null only when futArray is
            // empty.
            for (int i = 0; i < futArray.length; i++) {
                futObj = futArray[i];
                if (futObj.getExpDate().equalsIgnoreCase(object.getExpiry())) {
                    i = futArray.length;
                }
            }

            // Same pair order as in callFutSym: equity, row contract, then future; FetchSym
            // depends on that order.
            ArrayList<String> mList = new ArrayList<>();

            ESI_Master master = new ESI_Master();
            int exchID = master.getExchID(object.getExch());
            int segID = master.getSegID(object.getExch(), "E");
            String eqSecID = object.getUnderlyingSecID();
            String[] str = StatMethod.fetchSymDetailParams(exchID, segID, eqSecID);
            mList.add(str[0]);
            mList.add(str[1]);

            segID = master.getSegID(object.getExch(), "D");
            String secID = object.getSecID();
            str = StatMethod.fetchSymDetailParams(exchID, segID, secID);
            mList.add(str[0]);
            mList.add(str[1]);

            if (futObj != null) {
                secID = futObj.getSecID();
                str = StatMethod.fetchSymDetailParams(exchID, segID, secID);
                mList.add(str[0]);
                mList.add(str[1]);
            }

            String[] qArray = new String[mList.size()];
            mList.toArray(qArray);

            FetchSym fSym = new FetchSym(object);
            fSym.execute(qArray);
        }
    }

    private class FetchSym extends AsyncTask<String, Void, String> {

        /**
         * Raw lookup replies; each stays "" until its fetch runs, and an empty or null value makes
         * onPostExecute skip that symbol.
         */
        String eqResponse = "", futResponse = "", optResponse = "";
        GetSetBullBear object;

        /**
         * Runs on the main thread when the task is created and clears the three symbol fields
         * before any fetch, so a failed or partial lookup cannot reuse symbols from an earlier
         * row.
         */
        public FetchSym(GetSetBullBear object) {
            this.object = object;
            eqSymObj = null;
            futSymObj = null;
            optSymObj = null;
        }

        /**
         * Runs the lookups one after another on the worker thread: pair 0/1 for the equity, pair
         * 2/3 for the row contract (kept as optResponse) and pair 4/5 for the future.
         */
        @Override
        protected String doInBackground(String... url) {
            HttpFetch httpFetch = new HttpFetch();
            eqResponse = httpFetch.postJsonUrl(url[0], url[1]);

            httpFetch = new HttpFetch();
            optResponse = httpFetch.postJsonUrl(url[2], url[3]);

            // The future pair is optional; without it futResponse stays "" and futSymObj stays
            // null.
            if (url.length > 4) {
                httpFetch = new HttpFetch();
                futResponse = httpFetch.postJsonUrl(url[4], url[5]);
            }

            // The three replies reach onPostExecute through the fields, so the return value is not
            // used.
            return null;
        }

        /**
         * Parses each reply with srchSymbol on the main thread and keeps the first symbol of each.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Each symbol field takes the first match from its search. A response that yields no
            // symbols stops here with an error dialog, and showOrderEntry is not reached.
            if (eqResponse != null && !eqResponse.equals("")) {
                ArrayList<GetSetSymbol> list1 = new JsonReader().srchSymbol(eqResponse);
                if (list1 == null || list1.size() == 0) {
                    dialog.dismiss();
                    showDialog("Error fetching data! Please try again");
                    return;
                }
                eqSymObj = list1.get(0);
            }

            if (futResponse != null && !futResponse.equals("")) {
                ArrayList<GetSetSymbol> list1 = new JsonReader().srchSymbol(futResponse);
                if (list1 == null || list1.size() == 0) {
                    dialog.dismiss();
                    showDialog("Error fetching data! Please try again");
                    return;
                }
                futSymObj = list1.get(0);
            }

            if (optResponse != null && !optResponse.equals("")) {
                ArrayList<GetSetSymbol> list1 = new JsonReader().srchSymbol(optResponse);
                if (list1 == null || list1.size() == 0) {
                    dialog.dismiss();
                    showDialog("Error fetching data! Please try again");
                    return;
                }
                optSymObj = list1.get(0);
            }

            // showOrderEntry checks the three symbols again, which catches a reply that was
            // skipped as empty.
            showOrderEntry(object);
        }
    }

    /**
     * Replaces the loading dialog with the two-leg entry dialog. Leg 1 is the future (spinner item
     * 0) or the equity (item 1) and is sent as a buy; leg 2 is the row's contract, prefilled with
     * the row's bid price and sent as a sell. All three symbols are required, so a row with no
     * future of the same expiry ends at the error dialog.
     */
    private void showOrderEntry(GetSetBullBear object) {
        dialog.dismiss();

        if (eqSymObj == null || futSymObj == null || optSymObj == null) {
            new StatUI(getActivity()).createOneBtnDialog(true, "Error fetching data! Please try again").show();
            return;
        }

        // This local df uses the default locale and is used only for leg 2's starting price; a bid
        // of 12.5 shows as "12.50".
        final DecimalFormat df = new DecimalFormat("#0.00");

        // The shared dialog field now holds the entry dialog, which the spinner listeners,
        // pollers, validate and showPreviewDialog all reach through it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_leg_order_entry1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.ivCloseTLO).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });

        // The title follows the active page: the first page gives "Covered Call In the Money", the
        // second "Covered Call Out of Money".
        String ordType = "";
        if (!isFirstTab) {
            ordType = "Covered Call" + " Out of Money";
        } else {
            ordType = "Covered Call" + " In the Money";
        }

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitleTLO);
        tvTitle.setText(ordType);

        TextView tvSym2 = (TextView) dialog.findViewById(R.id.tvSymbol2TLO);
        tvSym2.setText(optSymObj.getSymShort());

        final EditText etPriceLeg2 = (EditText) dialog.findViewById(R.id.etPriceL2TLO);
        etPriceLeg2.setText(df.format(object.getBidPrc()) + "");

        final EditText etQtyLeg2 = (EditText) dialog.findViewById(R.id.etQtyL2TLO);
        // Leg 2 starts at the row contract's lot size and leg 1 at the future's lot size, even
        // when the equity is later chosen for leg 1.
        etQtyLeg2.setText(optSymObj.getLotSize() + "");

        final EditText etQty1 = (EditText) dialog.findViewById(R.id.etQty1TLO);
        etQty1.setText(futSymObj.getLotSize() + "");

        // Both quantity boxes are disabled, so quantities change only through the +/- buttons
        // handled by OnSignClick.
        etQty1.setEnabled(false);
        etQtyLeg2.setEnabled(false);

        final EditText etPriceLeg1 = (EditText) dialog.findViewById(R.id.etPriceL1TLO);

        Spinner spOrdTypeL1 = (Spinner) dialog.findViewById(R.id.spOrdTypeLeg1TLO);
        // Both order-type spinners share one adapter built from R.array.ordTypeLO. Position 0 is a
        // priced order; validate sends any other position as "Market".
        ArrayAdapter<CharSequence> adapterType = ArrayAdapter.createFromResource(getActivity(),
                R.array.ordTypeLO, R.layout.sp_tl_order);
        adapterType.setDropDownViewResource(R.layout.splist_tlorder1);
        spOrdTypeL1.setAdapter(adapterType);
        // The tag holds the chosen position and starts at 0 before any callback, so the (Integer)
        // casts in validate and FetchLtp always find an Integer.
        spOrdTypeL1.setTag(0);
        spOrdTypeL1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(true);
                        break;
                    // Position 1 empties leg 1's price box and disables it with its +/- buttons,
                    // so only the priced type accepts a typed price.
                    case 1:
                        EditText et1 = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
                        et1.setText("");
                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(false);
                        break;
                    default:
                        break;
                }

                // The tag is the only record of the choice that other code reads.
                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spOrdTypeL2 = (Spinner) dialog.findViewById(R.id.spOrdTypeLeg2TLO);
        spOrdTypeL2.setAdapter(adapterType);
        spOrdTypeL2.setTag(0);
        spOrdTypeL2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(true);
                        break;
                    case 1:
                        EditText et2 = (EditText) dialog.findViewById(R.id.etPriceL2TLO);
                        et2.setText("");
                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(false);
                        break;
                    default:
                        break;
                }

                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spSym1 = (Spinner) dialog.findViewById(R.id.spSymbol1TLO);
        // Item order fixes the meaning of the tag: 0 is the future and 1 the equity, matching
        // isEquity here and the check in validate.
        String[] spinArray = {futSymObj.getSymShort(), eqSymObj.getSymShort()};
        ArrayAdapter<String> adapterC = new ArrayAdapter<>(getActivity(),
                R.layout.sp_name_tlo, spinArray);
        adapterC.setDropDownViewResource(R.layout.splist_tlorder);
        spSym1.setAdapter(adapterC);
        spSym1.setTag(0);
        // Every selection restarts all three pollers through createThreadSvc. The spinner also
        // reports its initial selection, which is what first starts polling when the dialog opens.
        spSym1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch (position) {
                    case 0:
                        isEquity = false;
                        break;
                    case 1:
                        isEquity = true;
                        break;
                    default:
                        break;
                }
                // createThreadSvc always polls all three symbols; the choice only matters through
                // isEquity, which FetchLtp reads on each tick.
                createThreadSvc();
                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These fields now point at this dialog's views, so updateLtp writes only to the dialog
        // that is currently open.
        tvSpot = (TextView) dialog.findViewById(R.id.tvSpotPrcTLO);
        tvLtp1 = (TextView) dialog.findViewById(R.id.tvLTPL1_LTO);
        tvLtp2 = (TextView) dialog.findViewById(R.id.tvLTPL2_LTO);

            // When either quantity box loses focus its text is copied to the other, keeping both
            // legs at the same quantity.
            etQty1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String strQty = etQty1.getText().toString().trim();
                        etQtyLeg2.setText(strQty);
                    }
                }
            });

            etQtyLeg2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String strQty = etQtyLeg2.getText().toString().trim();
                        etQty1.setText(strQty);
                    }
                }
            });

            // One OnSignClick instance handles all eight +/- buttons and tells them apart by view
            // ID.
            OnSignClick osClick = new OnSignClick(etQty1, etPriceLeg1, etQtyLeg2, etPriceLeg2);

            dialog.findViewById(R.id.negQty1TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.posQty1TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.negPrc1TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.posPrc1TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.negQty2TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.posQty2TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.negPrc2TLO).setOnClickListener(osClick);
            dialog.findViewById(R.id.posPrc2TLO).setOnClickListener(osClick);

            // validate either shows a message and keeps this dialog open, or dismisses it and
            // opens the preview.
            dialog.findViewById(R.id.btnSubmitTLO).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    validate();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // Any dismissal, including the close icon, touch outside, back or showPreviewDialog's
            // own dismiss, stops the pollers through killThreadSvc.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    killThreadSvc();
                }
            });
            dialog.show();
        }

        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\

        private void createThreadSvc() {

            // Builds one FetchLtp per symbol, each carrying the request pair that fetchTlParams
            // returns for that symbol's single security ID, then schedules all three on a fresh
            // executor.
            ESI_Master master = new ESI_Master();

            int exchID = master.getExchID(optSymObj.getExch());
            int segID = master.getSegID(optSymObj.getExch(), optSymObj.getSeg());
            JSONArray array = new JSONArray();
            array.put(optSymObj.getSecID());
            // The pair built from optSymObj goes to the poller created just below; each poller
            // uses only its own pair.
            String eqStr[] = StatMethod.fetchTlParams(exchID, segID, array);

            FetchLtp tl = new FetchLtp(optSymObj.getExch(), optSymObj.getSeg(),
                    optSymObj.getSecID(), optSymObj.getInst(), eqStr);

            exchID = master.getExchID(eqSymObj.getExch());
            segID = master.getSegID(eqSymObj.getExch(), eqSymObj.getSeg());
            array = new JSONArray();
            array.put(eqSymObj.getSecID());
            String futStr[] = StatMethod.fetchTlParams(exchID, segID, array);

            FetchLtp tl1 = new FetchLtp(eqSymObj.getExch(), eqSymObj.getSeg(),
                    eqSymObj.getSecID(), "EQ", futStr);

            exchID = master.getExchID(futSymObj.getExch());
            segID = master.getSegID(futSymObj.getExch(), futSymObj.getSeg());
            array = new JSONArray();
            array.put(futSymObj.getSecID());
            String optStr[] = StatMethod.fetchTlParams(exchID, segID, array);

            FetchLtp tl2 = new FetchLtp(futSymObj.getExch(), futSymObj.getSeg(),
                    futSymObj.getSecID(), futSymObj.getInst(), optStr);

            // The previous executor is stopped first so repeated leg 1 selections do not pile up
            // pollers.
            if (tlThreadSvc != null) {
                tlThreadSvc.shutdownNow();
            }

            // Two threads serve three tasks, so when two fetches are still running the third waits
            // its turn.
            tlThreadSvc = new ScheduledThreadPoolExecutor(2);
            // Each task runs 3 s after its previous run finishes, starting at offsets 0, 1 and 2
            // s: the future at 0 s, the row contract at 1 s and the equity at 2 s. A slow fetch
            // delays only its own next run.
            tlThreadSvc.scheduleWithFixedDelay(tl2, 0, 3, TimeUnit.SECONDS);
            tlThreadSvc.scheduleWithFixedDelay(tl, 1, 3, TimeUnit.SECONDS);
            tlThreadSvc.scheduleWithFixedDelay(tl1, 2, 3, TimeUnit.SECONDS);
        }

        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/
        private class FetchLtp extends Thread {

            /**
             * Result of readTl keyed by security ID; it is written on a pool thread and read in
             * the runnable posted to the main thread.
             */
            HashMap<String, GetSetTL> map;
            String exch = "", seg = "", secID = "", inst = "";
            boolean isFirst = true;
            String[] url;

            /**
             * Used as a plain Runnable: the executor calls run() on its own threads, so the Thread
             * itself is never started.
             */
            public FetchLtp(String exch, String seg, String secID, String inst, String[] url) {
                this.exch = exch;
                this.seg = seg;
                this.secID = secID;
                this.inst = inst;
                this.url = url;
            }

            @Override
            public void run() {
                super.run();

                HttpFetch httpFetch = new HttpFetch();
                // Blocking fetch on a pool thread; an empty reply skips this tick and the next run
                // stays scheduled.
                String response = httpFetch.postJsonUrl(url[0], url[1]);

                if (response == null || response.equals("")) {
                    return;
                }

                // readTl is given this poller's segment; the lookup below then uses this poller's
                // security ID.
                map = new JsonReader().readTl(response, seg);

                // View updates are posted to the main thread because Android views may be touched
                // only there.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (map == null || map.size() == 0) {
                            return;
                        }

                        try {
                            // If the map has no entry for secID, object is null and the first
                            // getLtp call throws into the catch below, so that tick changes
                            // nothing.
                            GetSetTL object = map.get(secID);

                            // The order-type tags are read on every tick, so a type change takes
                            // effect on the next poll.
                            int ltpTypeLeg1 = (Integer) dialog.findViewById(R.id.spOrdTypeLeg1TLO).getTag();
                            int ltpTypeLeg2 = (Integer) dialog.findViewById(R.id.spOrdTypeLeg2TLO).getTag();

                            // Routing of the LTP text: the equity poll always fills the spot text
                            // and also leg 1's LTP when the equity is chosen; a future poll fills
                            // leg 1's LTP only while the future is chosen; an option poll fills
                            // leg 2's LTP. With the future chosen, spot comes from the equity, leg
                            // 1 from the future and leg 2 from the row contract.
                            switch (seg) {
                                case "E":
                                    updateLtp(0, object.getLtp());
                                    if (isEquity) {
                                        updateLtp(1, object.getLtp());
                                    }
                                    break;
                                case "D":
                                    if (inst.startsWith("FUT") && !isEquity) {
                                        updateLtp(1, object.getLtp());
                                    } else if (inst.startsWith("OPT")) {
                                        updateLtp(2, object.getLtp());
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // While a leg is on the priced type (0), each poll overwrites its
                            // price box with the latest LTP, so a typed price lasts only until the
                            // next tick for that contract. On the market type, the future's poll
                            // clears leg 1's box while the future is chosen, and the option's
                            // poll clears leg 2's.
                            switch (seg) {
                                case "E":
                                    if (ltpTypeLeg1 == 0 && isEquity) {
                                        EditText et = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
                                        et.setText(object.getLtp());
                                    }
                                    break;
                                case "D":
                                    if (inst.startsWith("FUT")) {
                                        if (isEquity) {
                                            break;
                                        }
                                        if (ltpTypeLeg1 == 0) {
                                            EditText et = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
                                            et.setText(object.getLtp());
                                        } else {
                                            EditText et = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
                                            et.setText("");
                                        }
                                    } else {
                                        if (ltpTypeLeg2 == 0) {
                                            EditText et = (EditText) dialog.findViewById(R.id.etPriceL2TLO);
                                            et.setText(object.getLtp());
                                        } else {
                                            EditText et = (EditText) dialog.findViewById(R.id.etPriceL2TLO);
                                            et.setText("");
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Any failure in the update, such as a missing map entry or a dialog
                            // that has gone, is logged and that tick is skipped.
                            Crashlytics.logException(e);
                        }
                    }
                });
            }
        }

        /**
         * Position 0 writes the spot text, 1 leg 1's LTP and 2 leg 2's LTP; other positions do
         * nothing.
         */
        private void updateLtp(int pos, String ltp) {
            try {
                switch (pos) {
                    case 0:
                        tvSpot.setText(ltp);
                        break;
                    case 1:
                        tvLtp1.setText(ltp);
                        break;
                    case 2:
                        tvLtp2.setText(ltp);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        /**
         * shutdownNow cancels queued runs and interrupts running ones. The field is not cleared,
         * so the next createThreadSvc call shuts down an already stopped executor, which has no
         * effect.
         */
        private void killThreadSvc() {
            if (tlThreadSvc != null) {
                tlThreadSvc.shutdownNow();
            }
        }


        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/
        private class OnSignClick implements View.OnClickListener {

            /**
             * Quantities step by the row contract's lot size on both legs and are copied to the
             * other leg; prices on both legs snap to that contract's tick grid through getPrice
             * and then move one tick.
             */
            EditText etQty1, etPrc1, etPrc2, etQty2;
            DecimalFormat df = new DecimalFormat("#0.00");

            /**
             * Takes the four edit boxes of the current dialog; they are fixed for this listener's
             * lifetime.
             */
            public OnSignClick(EditText etQty1, EditText etPriceLeg1, EditText etQtyLeg2, EditText etPriceLeg2) {
                this.etQty1 = etQty1;
                this.etPrc1 = etPriceLeg1;
                this.etPrc2 = etPriceLeg2;
                this.etQty2 = etQtyLeg2;
            }

            @Override
            public void onClick(View v) {
                // View IDs pick the leg and the field: Qty1/Prc1 act on leg 1 and Qty2/Prc2 on leg
                // 2, with neg decreasing and pos increasing.
                int id = v.getId();
                switch (id) {
                    case R.id.negQty1TLO:
                        String qty = etQty1.getText().toString().trim();
                        // The lot size is the floor. With a lot size of 50, 150 becomes 100, 50
                        // stays as is, and 30 becomes -20, which is reset to 50. An empty box
                        // counts as 0 and becomes 50.
                        if (qty.equalsIgnoreCase(optSymObj.getLotSize() + "")) {
                            return;
                        }

                        long lQty = 0;
                        if (!qty.equals("")) {
                            lQty = Long.parseLong(qty);
                        }

                        // The new quantity is written to both legs so they always carry the same
                        // count.
                        lQty = lQty - optSymObj.getLotSize();
                        if (lQty <= 0) {
                            lQty = optSymObj.getLotSize();
                        }

                        etQty1.setText(lQty + "");
                        etQty1.setSelection(etQty1.length());
                        etQty2.setText(lQty + "");
                        break;
                    case R.id.posQty1TLO:
                        qty = etQty1.getText().toString().trim();
                        lQty = 0;
                        if (!qty.equals("")) {
                            lQty = Long.parseLong(qty);
                        }

                        // Adds one lot: an empty box becomes 50 and 100 becomes 150 when the lot
                        // size is 50.
                        lQty = lQty + optSymObj.getLotSize();
                        if (lQty < 0) {
                            lQty = 0;
                        }

                        etQty1.setText(lQty + "");
                        etQty1.setSelection(etQty1.length());
                        etQty2.setText(lQty + "");
                        break;
                    case R.id.negPrc1TLO:
                        String strPrc = etPrc1.getText().toString().trim();
                        double dblPrc = 0;

                        if (!strPrc.equals("")) {
                            try {
                                dblPrc = Double.parseDouble(strPrc);
                            } catch (Exception e) {
                                // A box that does not parse is reset to "0" while dblPrc stays 0,
                                // so minus then shows "0" and plus shows one tick.
                                etPrc1.setText("0");
                                Crashlytics.logException(e);
                            }
                        }

                        // The price first snaps down to the tick grid and then moves one tick.
                        // With a tick of 0.05, 10.07 snaps to 10.05 and minus gives "10.00".
                        dblPrc = getPrice(dblPrc, optSymObj.getTickSize());
                        dblPrc = dblPrc - optSymObj.getTickSize();

                        // A result below zero shows "0" and leaves the cursor where it was.
                        if (dblPrc < 0) {
                            etPrc1.setText("0");
                        } else {
                            etPrc1.setText(df.format(dblPrc));
                            etPrc1.setSelection(etPrc1.length());
                        }
                        break;
                    case R.id.posPrc1TLO:
                        strPrc = etPrc1.getText().toString().trim();
                        dblPrc = 0;

                        if (!strPrc.equals("")) {
                            try {
                                dblPrc = Double.parseDouble(strPrc);
                            } catch (Exception e) {
                                etPrc1.setText("0");
                                Crashlytics.logException(e);
                            }
                        }

                        // Plus from 10.07 with a tick of 0.05 snaps to 10.05 and shows "10.10".
                        dblPrc = getPrice(dblPrc, optSymObj.getTickSize());
                        dblPrc = dblPrc + optSymObj.getTickSize();

                        etPrc1.setText(df.format(dblPrc));
                        etPrc1.setSelection(etPrc1.length());
                        break;
                    case R.id.negQty2TLO:
                        // Same lot-size floor as leg 1's minus, applied to leg 2 and copied to leg
                        // 1.
                        qty = etQty2.getText().toString().trim();
                        if (qty.equalsIgnoreCase(optSymObj.getLotSize() + "")) {
                            return;
                        }

                        lQty = 0;
                        if (!qty.equals("")) {
                            lQty = Long.parseLong(qty);
                        }

                        lQty = lQty - optSymObj.getLotSize();
                        if (lQty <= 0) {
                            lQty = optSymObj.getLotSize();
                        }

                        etQty2.setText(lQty + "");
                        etQty2.setSelection(etQty2.length());
                        etQty1.setText(lQty + "");
                        break;
                    case R.id.posQty2TLO:
                        qty = etQty2.getText().toString().trim();
                        lQty = 0;
                        if (!qty.equals("")) {
                            lQty = Long.parseLong(qty);
                        }

                        lQty = lQty + optSymObj.getLotSize();
                        if (lQty < 0) {
                            lQty = 0;
                        }

                        etQty2.setText(lQty + "");
                        etQty2.setSelection(etQty2.length());
                        etQty1.setText(lQty + "");
                        break;
                    case R.id.negPrc2TLO:
                        strPrc = etPrc2.getText().toString().trim();
                        dblPrc = 0;

                        if (!strPrc.equals("")) {
                            try {
                                dblPrc = Double.parseDouble(strPrc);
                            } catch (Exception e) {
                                etPrc2.setText("0");
                                Crashlytics.logException(e);
                            }
                        }

                        dblPrc = getPrice(dblPrc, optSymObj.getTickSize());
                        dblPrc = dblPrc - optSymObj.getTickSize();

                        if (dblPrc < 0) {
                            etPrc2.setText("0");
                        } else {
                            etPrc2.setText(df.format(dblPrc));
                            etPrc2.setSelection(etPrc2.length());
                        }
                        break;
                    case R.id.posPrc2TLO:
                        strPrc = etPrc2.getText().toString().trim();
                        dblPrc = 0;

                        if (!strPrc.equals("")) {
                            try {
                                dblPrc = Double.parseDouble(strPrc);
                            } catch (Exception e) {
                                etPrc2.setText("0");
                                Crashlytics.logException(e);
                            }
                        }

                        dblPrc = getPrice(dblPrc, optSymObj.getTickSize());
                        dblPrc = dblPrc + optSymObj.getTickSize();

                        etPrc2.setText(df.format(dblPrc));
                        etPrc2.setSelection(etPrc2.length());
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Snaps a price down to a multiple of tickSize, clamping negative prices to 0 first; a
         * price already on the grid is returned unchanged.
         */
        private double getPrice(double dblPrc, double tickSize) {
            if (dblPrc < 0) {
                dblPrc = 0;
            }
            // The remainder of the price by the tick; the multiply-then-divide step leaves its
            // value unchanged apart from rounding.
            double dblMod = (dblPrc % tickSize) * 100 / 100f;
            // Rounding to two places through the Locale.US df absorbs floating-point noise, and
            // Double.valueOf can parse the result because the separator is always '.'.
            dblMod = Double.valueOf(df.format(dblMod));
            // A price already on the grid can leave a remainder just under tickSize in binary
            // floating point; after rounding it equals tickSize, so that price is kept. A
            // remainder of 0 is likewise kept.
            if (dblMod == tickSize || dblMod == 0) {
                return dblPrc;
            } else {
                // Otherwise the price is floored to whole ticks: 10.07 / 0.05 truncates to 201,
                // giving 10.05.
                int lotQty = (int) (dblPrc / tickSize);
                return lotQty * tickSize;
            }
        }

        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\
        private Dialog showDialog(String msg) {
            // Creates, shows and returns a one-button dialog. This local shadows the field, so the
            // order dialog is unchanged unless the caller stores the result, as checkResponseMsg
            // does.
            Dialog dialog = new StatUI(getActivity()).createOneBtnDialog(true, msg);
            dialog.show();
            return dialog;
        }

        /**
         * Checks the entry dialog in order and stops at the first failure with a message and focus
         * on that box: blank quantities, lot multiples, then each leg's price unless its type is
         * not 0. When everything passes it opens the preview.
         */
        private void validate() {
            Activity activity = getActivity();

            // The leg 1 symbol spinner's tag picks leg 1: 1 means the equity, any other value the
            // future.
            int ltpTypeLeg1 = (Integer) dialog.findViewById(R.id.spSymbol1TLO).getTag();
            GetSetSymbol objSym1 = futSymObj;
            // isFN is true only for the future, and only then is leg 1's quantity checked against
            // a lot size.
            boolean isFN = true;

            if (ltpTypeLeg1 == 1) {
                isFN = false;
                objSym1 = eqSymObj;
            }

            EditText etQty1 = (EditText) dialog.findViewById(R.id.etQty1TLO);
            EditText etQty2 = (EditText) dialog.findViewById(R.id.etQtyL2TLO);
            EditText etPrc1 = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
            EditText etPrc2 = (EditText) dialog.findViewById(R.id.etPriceL2TLO);

            double ordTkrSize;

            // Quantity
            String strQty1 = etQty1.getText().toString().trim();
            String strQty2 = etQty2.getText().toString().trim();

            // Only an empty box or the exact text "0" counts as blank here.
            if (strQty1.equals("") || strQty1.equals("0")) {
                showDialog("Quantity cannot be blank !");
                etQty1.requestFocus();
                return;
            }

            if (strQty2.equals("") || strQty2.equals("0")) {
                showDialog("Quantity cannot be blank !");
                etQty2.requestFocus();
                return;
            }

            // Check Quantity with Lot Size.
            long qty1 = Long.parseLong(strQty1);
            // With a future lot size of 50, a quantity of 120 leaves 20 and is refused with
            // "Quantity should be multiple of 50 !"; an equity leg 1 accepts any count.
            if (isFN) {
                if ((qty1 % objSym1.getLotSize()) != 0) {
                    showDialog("Quantity should be multiple of " + objSym1.getLotSize() + " !");
                    etQty1.requestFocus();
                    return;
                }
            }

            long qty2 = Long.parseLong(strQty2);
            // Leg 2 is always checked against the row contract's lot size.
            if ((qty2 % optSymObj.getLotSize()) != 0) {
                showDialog("Quantity should be multiple of " + optSymObj.getLotSize() + " !");
                etQty2.requestFocus();
                return;
            }

            // Order Price.
            int tag = (Integer) dialog.findViewById(R.id.spOrdTypeLeg1TLO).getTag(); // Leg 1

            String strPrc1 = "";
            // Tag 0 is the priced type: the price must not be zero, blank or null, and it goes
            // through decimalCheck against the leg's tick size only when that tick size is
            // positive.
            if (tag == 0) {
                strPrc1 = etPrc1.getText().toString().trim();
                ordTkrSize = objSym1.getTickSize();
                String inst = objSym1.getInst();

                if (StatMethod.isZeroBlankNull(strPrc1)) {
                    showDialog("Please enter valid price!");
                    etPrc1.requestFocus();
                    return;
                }

                if (ordTkrSize > 0) {
                    if (!StatMethod.decimalCheck(activity, strPrc1, inst, ordTkrSize, false)) {
                        etPrc1.requestFocus();
                        return;
                    }
                }
            } else {
                // Any other order-type position becomes the literal "Market", which createOrder
                // matches case-insensitively and sends as a zero price.
                strPrc1 = "Market";
            }

            tag = (Integer) dialog.findViewById(R.id.spOrdTypeLeg2TLO).getTag(); // Leg 2
            String strPrc2 = "";
            if (tag == 0) {
                strPrc2 = etPrc2.getText().toString().trim();
                ordTkrSize = optSymObj.getTickSize();
                String inst = optSymObj.getInst();

                if (StatMethod.isZeroBlankNull(strPrc2)) {
                    showDialog("Please enter valid price!");
                    etPrc2.requestFocus();
                    return;
                }

                if (ordTkrSize > 0) {
                    if (!StatMethod.decimalCheck(activity, strPrc2, inst, ordTkrSize, false)) {
                        etPrc2.requestFocus();
                        return;
                    }
                }
            } else {
                strPrc2 = "Market";
            }

            // The chosen leg 1 symbol and the row contract are passed with their quantity and
            // price strings exactly as validated.
            showPreviewDialog(objSym1, strQty1, strPrc1, optSymObj, strQty2, strPrc2);
        }

        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

        private void showPreviewDialog(final GetSetSymbol objSym1, final String qty1, final String prc1,
                                       final GetSetSymbol objSym2, final String qty2, final String prc2) {
            // Dismissing the entry dialog fires its dismiss listener, which stops the pollers; the
            // field then holds the preview dialog.
            dialog.dismiss();

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.two_leg_order_preview);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // DISMISS
            dialog.findViewById(R.id.ivCloseTLP).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                }
            });

            // Initialise Values
            TextView tvSymbol1 = (TextView) dialog.findViewById(R.id.tvSymbol1LTP);
            TextView tvQty1 = (TextView) dialog.findViewById(R.id.tvQtyL1_LTP);
            TextView tvPrc1 = (TextView) dialog.findViewById(R.id.tvPriceL1_LTP);

            // Values are shown as passed, so a market leg reads "Market" here.
            tvSymbol1.setText(objSym1.getSymShort());
            tvQty1.setText(qty1);
            tvPrc1.setText(prc1);

            TextView tvSymbol2 = (TextView) dialog.findViewById(R.id.tvSymbol2LTP);
            TextView tvQty2 = (TextView) dialog.findViewById(R.id.tvQtyL2_LTP);
            TextView tvPrc2 = (TextView) dialog.findViewById(R.id.tvPriceL2_LTP);

            tvSymbol2.setText(objSym2.getSymShort());
            tvQty2.setText(qty2);
            tvPrc2.setText(prc2);

            // confirm
            dialog.findViewById(R.id.btnConfirmLTP).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming closes the preview and starts the order book request that numbers
                    // the two legs.
                    dialog.dismiss();
                    getOrderData(objSym1, qty1, prc1, objSym2, qty2, prc2);
                }
            });
            dialog.show();

        }

        /**
         * Fetches the order book (code -23 against the OrderMgmt URL with the user and session
         * values from preferences) to pick the next client order number, then calls createOrder.
         * The loading dialog stays up through createOrder and is closed by the leg responses or by
         * this request's error listener.
         */
        private void getOrderData(final GetSetSymbol objSym1, final String qty1, final String prc1,
                                  final GetSetSymbol objSym2, final String qty2, final String prc2) {
            StatMethod.getStrPref(getActivity(), StatVar.loginID_Pref, StatVar.loginID_Pref);
            String userID = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
            String groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
            String usrCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
            String session = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);

            // Builds the order book request body from the stored user ID, group ID, user code and
            // session ID.
            JSONObject inputObj = new JSONObject();
            try {
                inputObj.put("UserId", userID);
                inputObj.put("GroupId", groupId);
                inputObj.put("UserCode", usrCode);
                inputObj.put("SessionId", session);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            String urlName = Url.servUrl("OrderMgmt");

            // Kept in dialogLoad, separate from the shared dialog field, so both leg responses can
            // close it.
            dialogLoad = new StatUI(getContext()).createLoadingDialog("Loading...", "");
            dialogLoad.show();

            RequestHeader rh = new RequestHeader();
            final String request[] = rh.createRequestHeader(-23, inputObj.toString(), urlName);

            VolleyRequestJsonArray jsonArrayRequest = new VolleyRequestJsonArray(Request.Method.POST,
                    request[0], request[1], new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    // Without an attached, visible fragment nothing is ordered and the loading
                    // dialog stays as it is.
                    if (getActivity() == null) {
                        return;
                    }

                    if (!isVisible()) {
                        return;
                    }

                    // An empty order book numbers the legs from 1.
                    if (response == null || response.length() == 0 || response.equals("[]")) {
                        orderNo = 1;
                        createOrder(objSym1, qty1, prc1, objSym2, qty2, prc2);
                        return;
                    }

                    // A failure to read row 0 is logged and leaves obj null, which the try below
                    // catches.
                    JSONObject obj = null;
                    try {
                        obj = response.getJSONObject(0);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }

                    try {
                        // Only the first order-book row is read here; its DQty is not sent with
                        // the new legs. A missing key leaves the remaining fields at their
                        // earlier values.
                        ClientOrderNO = obj.getString("ClientOrderNo");
                        getWayOrderNO = obj.getString("GatewayOrderNumber");
                        exchOrderTime = obj.getString("ExchangeorderTime");
                        exchOrderNo = obj.getString("ExchOrderNo");
                        orderType = obj.getString("OrderType");
                        qty = obj.getString("Qty").trim();
                        dQty = obj.getString("DQty").trim();
                        gtd = obj.getString("GTD").trim();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    // Order-book rows are parsed again as a list; the numbering below uses every
                    // row, not only the first.
                    ArrayList<GetSetOrderbook> list = new JsonReader().fetchOrderBook(response);
                    // With no order-book rows, the legs are numbered from 1.
                    if (list == null || list.size() == 0) {
                        orderNo = 1;
                        createOrder(objSym1, qty1, prc1, objSym2, qty2, prc2);
                        return;
                    }

                    // The scan starts from the current orderNo field and keeps the largest numeric
                    // ClientOrderNo; empty and "null" values are skipped. With orderNo at 0 and
                    // rows 3, 7 and 5, the maximum is 7.
                    for (int i = 0; i < list.size(); i++) {
                        GetSetOrderbook objO = list.get(i);
                        String orderNOCheck = objO.getClientOrderNo();

                        if (orderNOCheck != null &&
                                !orderNOCheck.equalsIgnoreCase("null") &&
                                !orderNOCheck.equals("")) {

                            int orderNoCheck = Integer.parseInt(orderNOCheck);
                            if (orderNo < orderNoCheck) {
                                orderNo = orderNoCheck;
                            }
                        }
                    }

                    // The next number follows the maximum: 7 gives 8 for leg 1, and leg 2 gets 9
                    // in createOrder.
                    orderNo = orderNo + 1;
                    createOrder(objSym1, qty1, prc1, objSym2, qty2, prc2);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The loading dialog is closed before the visibility checks so it never stays
                    // up after a failed order book request.
                    dialogLoad.dismiss();

                    if (getActivity() == null) {
                        return;
                    }

                    if (!isVisible()) {
                        return;
                    }

                    StatUI statUI = new StatUI(getContext());
                    statUI.createOneBtnDialog(false, getString(R.string.stdErrRetryMsg)).show();

                    error.printStackTrace();
                }
            });

            addToRequestQueue(jsonArrayRequest);
        }

        // \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/

        // Implement Volley Order Post
        private void createOrder(GetSetSymbol objSym1, String qty1, String prc1,
                                 GetSetSymbol objSym2, String qty2, String prc2) {

            // Builds two single-order JSON bodies: leg 1 as a Buy with ClientOrderNo orderNo and
            // leg 2 as a Sell with orderNo + 1, plus positional event lists that are logged when a
            // leg succeeds, and then sends both.
            Activity activity = getActivity();

            // The trade event is sent before either order is posted.
            FBEvents.sendEvent(getString(R.string.bullish_covered_call), activity.getString(R.string.trade));

            String sessionID = StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID);
            String loginID = StatMethod.getStrPref(activity, StatVar.loginID_Pref, StatVar.loginID_Pref);
            String userID = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
            StatMethod.getStrPref(activity, StatVar.alias_pref, StatVar.alias_pref);

            // Leg 1 is always a buy; leg 2's "Sell" is fixed in its own body below.
            String buySell = "Buy";
            String strUrl = Url.servUrl("OrderMgmt");

            String exch = objSym1.getExch();
            String seg = objSym1.getSeg();

            // Exchange name for the event list: segment "C" gives "CDS"; any other non-"E" segment
            // gives "NFO" for an exchange starting with "N" and "BFO" for one starting with "B";
            // equity keeps its exchange. The order body itself sends objSym1.getExch().
            if (seg.equalsIgnoreCase("C")) {
                exch = "CDS";
            } else if (!seg.equalsIgnoreCase("E")) {
                if (exch.startsWith("N")) {
                    exch = "NFO";
                } else if (exch.startsWith("B")) {
                    exch = "BFO";
                }
            }

            // Today's date in day-month-year form, used only in the event lists.
            Date now = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String orderDate = simpleDateFormat.format(now);

            // Equity legs go as "Margin" and any other segment as "CF".
            String strProuct = "Margin";
            if (!objSym1.getSeg().equalsIgnoreCase("E")) {
                strProuct = "CF";
            }

            // A "Market" price (any case) is sent as price "0.00" with OrderType set to the price
            // text itself; any other price is a "Limit" order at that price.
            String strPrc = prc1;
            String strOrdType = "Limit";
            if (strPrc.equalsIgnoreCase("market")) {
                strPrc = "0.00";
                strOrdType = prc1;
            }

            // This overwrites the gtd copied from the order book: "0" for an equity leg 1, "1"
            // otherwise.
            if (objSym1.getSeg().equalsIgnoreCase("E")) {
                gtd = "0";
            } else {
                gtd = "1";
            }

            // Derivative expiries are parsed as day, three-letter English month and two-digit
            // year, and rewritten with a four-digit year. Equity legs, and any expiry that fails
            // to parse, are sent with "".
            String strExp = "";
            try {
                String inDtFormatF = "ddMMMyy";
                String outDtForm = "ddMMMyyyy";

                strExp = objSym1.getExpDate();
                if (!objSym1.getSeg().equals("E")) {
                    SimpleDateFormat sdf = new SimpleDateFormat(inDtFormatF, Locale.ENGLISH);
                    Date strDate = sdf.parse(strExp);

                    SimpleDateFormat sdf1 = new SimpleDateFormat(outDtForm, Locale.ENGLISH);
                    strExp = sdf1.format(strDate);
                } else {
                    strExp = "";
                }
            } catch (Exception e) {
                strExp = "";
                Crashlytics.logException(e);
            }

            // A failure while filling the body is logged and leaves the fields added so far; the
            // request is still sent.
            JSONObject mainObj = new JSONObject();
            try {
                mainObj.put("ReqType", "1"); // Single Order
                mainObj.put("Exchange", objSym1.getExch());
                mainObj.put("Segment", objSym1.getSeg());
                mainObj.put("SessionId", sessionID);
                mainObj.put("SecurityCode", objSym1.getSecID());
                mainObj.put("InstrumentName", objSym1.getInst());
                mainObj.put("SecuritySymbol", objSym1.getUnderlying());
                mainObj.put("SecuritySeries", objSym1.getGroupSeries());
                mainObj.put("Expiry", strExp);
                mainObj.put("StrikePrice", objSym1.getStrkPrc());
                mainObj.put("OptionType", objSym1.getOptnType());
                mainObj.put("Validity", "Day");
                mainObj.put("UserId", userID);
                mainObj.put("ProductType", strProuct);
                mainObj.put("ExchangeOrderTime", "0");
                // Leg 1 carries orderNo itself, as chosen by getOrderData.
                mainObj.put("ClientOrderNo", orderNo); // Base On OrderNo
                mainObj.put("BuySell", buySell);
                mainObj.put("Quantity", qty1);
                mainObj.put("DisclosedQty", "0");
                mainObj.put("Price", strPrc);
                mainObj.put("TriggerPrice", "0.00");
                mainObj.put("GTD", gtd);
                mainObj.put("ExchangeOrderNo", "");
                mainObj.put("GatewayOrderNo", "");
                mainObj.put("OrderType", strOrdType);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Trade event parameters for leg 1
            eventList1 = new ArrayList<>();
            // Positional parameters for FBEvents.trade, logged only when leg 1 succeeds, so their
            // order must stay as is. The product slot is always "NRML" whatever the body's
            // ProductType.
            eventList1.add(exch);
            eventList1.add("D");
            eventList1.add(objSym1.getSecID());
            eventList1.add(objSym1.getTradeSym());
            eventList1.add(strPrc);
            eventList1.add(qty1);
            eventList1.add("0");
            eventList1.add("0");
            eventList1.add("NRML");
            eventList1.add(objSym1.getTradeSym());
            eventList1.add(strOrdType);
            eventList1.add("buy");
            eventList1.add(loginID);
            eventList1.add(strUrl);
            eventList1.add(orderDate);
            eventList1.add("N");
            eventList1.add("new");
            eventList1.add(getString(R.string.bullish_covered_call));
            eventList1.add(isFirstTab ? "In the Money" : "Out the Money");
            eventList1.add("Leg 1 Order");
            eventList1.add("");
            eventList1.add("");

            // Leg 2's event list uses the raw exchange of its symbol, without leg 1's mapping.
            exch = objSym2.getExch();
            seg = objSym2.getSeg();

            // Same product rule as leg 1, applied to leg 2's segment.
            strProuct = "Margin";
            if (!objSym2.getSeg().equalsIgnoreCase("E")) {
                strProuct = "CF";
            }

            strPrc = prc2;
            // Leg 2's priced order type is spelled "LIMIT", unlike leg 1's "Limit".
            strOrdType = "LIMIT";
            if (strPrc.equalsIgnoreCase("market")) {
                strPrc = "0.00";
                strOrdType = prc2;
            }

            // Same expiry conversion as leg 1; strExp is reset here so leg 1's value never carries
            // over.
            try {
                String inDtFormatF = "ddMMMyy";
                String outDtForm = "ddMMMyyyy";

                strExp = objSym2.getExpDate();
                if (!objSym2.getSeg().equals("E")) {
                    SimpleDateFormat sdf = new SimpleDateFormat(inDtFormatF, Locale.ENGLISH);
                    Date strDate = sdf.parse(strExp);

                    SimpleDateFormat sdf1 = new SimpleDateFormat(outDtForm, Locale.ENGLISH);
                    strExp = sdf1.format(strDate);
                } else {
                    strExp = "";
                }
            } catch (Exception e) {
                strExp = "";
                Crashlytics.logException(e);
            }

            JSONObject mainObj1 = new JSONObject();
            try {
                mainObj1.put("ReqType", "1"); // Single Order
                mainObj1.put("Exchange", objSym2.getExch());
                mainObj1.put("Segment", objSym2.getSeg());
                mainObj1.put("SessionId", sessionID);
                mainObj1.put("SecurityCode", objSym2.getSecID());
                mainObj1.put("InstrumentName", objSym2.getInst());
                mainObj1.put("SecuritySymbol", objSym2.getUnderlying());
                mainObj1.put("SecuritySeries", objSym2.getGroupSeries());
                mainObj1.put("Expiry", strExp);
                mainObj1.put("StrikePrice", objSym2.getStrkPrc());
                mainObj1.put("OptionType", objSym2.getOptnType());
                mainObj1.put("Validity", "Day");
                mainObj1.put("UserId", userID);
                mainObj1.put("ProductType", strProuct);
                mainObj1.put("ExchangeOrderTime", "0");
                // Leg 2 always takes the number after leg 1's.
                mainObj1.put("ClientOrderNo", orderNo + 1); // Base On OrderNo
                mainObj1.put("BuySell", "Sell");
                mainObj1.put("Quantity", qty2);
                mainObj1.put("DisclosedQty", "0");
                mainObj1.put("Price", strPrc);
                mainObj1.put("TriggerPrice", "0.00");
                // Leg 2 always sends GTD "1", whatever its segment.
                mainObj1.put("GTD", "1");
                mainObj1.put("ExchangeOrderNo", "");
                mainObj1.put("GatewayOrderNo", "");
                mainObj1.put("OrderType", strOrdType);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // Logged only when leg 2 succeeds, in the same positional layout as leg 1's list.
            eventList2 = new ArrayList<>();
            eventList2.add(exch);
            eventList2.add("D");
            eventList2.add(objSym2.getSecID());
            eventList2.add(objSym2.getTradeSym());
            eventList2.add(strPrc);
            eventList2.add(qty2);
            eventList2.add("0");
            eventList2.add("0");
            eventList2.add("NRML");
            eventList2.add(objSym2.getTradeSym());
            eventList2.add(strOrdType);
            eventList2.add("sell");
            eventList2.add(loginID);
            eventList2.add(strUrl);
            eventList2.add(orderDate);
            eventList2.add("N");
            eventList2.add("new");
            eventList2.add(getString(R.string.bullish_covered_call));
            eventList2.add(isFirstTab ? "In the Money" : "Out the Money");
            eventList2.add("Leg 2 Order");
            eventList2.add("");
            eventList2.add("");

            // Both legs are posted back to back without waiting for leg 1's reply, so their
            // responses can arrive in either order.
            callOrder1(strUrl, mainObj.toString());
            callOrder2(strUrl, mainObj1.toString());

        }

        /**
         * Posts leg 1 with request code 121 as a StringRequest whose body is the JSON built by
         * createRequestHeader; it reports success through the event log and failure through a
         * dialog.
         */
        private void callOrder1(String url, String obj) {

            RequestHeader rh = new RequestHeader();
            final String request[] = rh.createRequestHeader(121, obj, url);

            StringRequest order1 = new StringRequest(Request.Method.POST, request[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Leg 2 may already have opened the confirmation, so leg 1's outcome
                            // is shown even when this screen is no longer visible.
                            if (getActivity() == null) {
                                return;
                            }

                            // An empty reply closes the loading dialog and shows the retry
                            // message.
                            if (response == null || response.equals("")) {
                                dialogLoad.dismiss();
                                showDialog(getString(R.string.stdErrRetryMsg));
                                return;
                            }

                            dialogLoad.dismiss();

                            // A reply counts as success if it contains "SUCCESSFULLY" or is
                            // exactly a quoted zero; success only logs the leg 1 event and shows
                            // no dialog.
                            if (response.contains("SUCCESSFULLY") || response.equals("\"0\"")) {
                                // Log the leg 1 trade event
                                if (eventList1 != null && eventList1.size() != 0) {
                                    String[] pList = new String[eventList1.size()];
                                    eventList1.toArray(pList);
                                    FBEvents.trade(pList);
                                }
                            } else {
                                // Any other reply is turned into a message by checkResponseMsg; a
                                // null result means nothing more is shown here.
                                String msg = checkResponseMsg(response);
                                if (msg != null) {
                                    showDialog(msg);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // A transport error closes the loading dialog and shows the retry message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    error.printStackTrace();
                    dialogLoad.dismiss();
                    showDialog(getString(R.string.stdErrRetryMsg));
                }
            }) {
                // The body is sent as UTF-8 JSON, declared through the content type override.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                // Returns request[1] encoded as UTF-8, or null when there is no body. UTF-8 is a
                // charset every Java platform must support, so the catch only logs.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return request[1] == null ? null : request[1].getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                                request[1], "utf-8");
                        return null;
                    }
                }
            };

            // Adding request to request queue
            addToRequestQueue(order1);
        }

        /**
         * Turns a leg 1 reply into the text for a one-button dialog, or returns null when nothing
         * should be shown.
         */
        private String checkResponseMsg(String response) {
            Activity activity = getActivity();
            // An empty reply dismisses the shared dialog, shows the generic error and stores it in
            // that field, and returns null so the caller shows nothing more.
            if (response == null || response.equals("")) {
                dialog.dismiss();

                dialog = showDialog(getString(R.string.stdErrMsg));
                return null;
            }

            // When authCheck returns false this method returns null, and the caller shows no
            // message of its own.
            if (StatMethod.authCheck(activity, response) == false) {
                return null;
            }

            String msg = "";
            String heading = "";
            String strErr = "errormsg";
            // The reply is parsed as an XML document; the tests below look at the raw text first.
            Document doc = StatMethod.getDomElement(response);
            try {
                // Order of tests: "errormsg", then "omneerror", then "nestordernumber"; a reply
                // holding both an error and an order number is reported as an error.
                if (response.contains(strErr)) {
                    msg = StatMethod.readErrMsg(doc, "omneputorder", strErr);
                    heading = "Oops! Something went wrong..";
                } else if (response.contains("omneerror")) {
                    msg = StatMethod.readErrMsg(doc, "omneputorder", "omneerror");
                    heading = "Oops! Something went wrong..";
                } else if (response.contains("nestordernumber")) {
                    // The order number is read from the first omneputorder element and trimmed.
                    Element e = (Element) doc.getElementsByTagName("omneputorder").item(0);
                    msg = "Order received successfully.\nYour order number is "
                            + StatMethod.getValue(e, "nestordernumber").trim();
                    heading = "Success !";
                } else {
                    // An unrecognised reply leaves the heading "", so the returned text starts
                    // with a newline before the generic error.
                    msg = getString(R.string.stdErrMsg);
                }
            } catch (Exception e) {
                // A parsing failure blanks the message but keeps any heading already set.
                msg = "";
                Crashlytics.logException(e);
            }

            // Heading and message are joined by a newline into one dialog text.
            heading = heading + "\n" + msg;
            return heading;
        }

        /**
         * Posts leg 2 like callOrder1 and, on success, logs the leg 2 event and opens the order
         * confirmation screen. The request is kept in the order2 field.
         */
        private void callOrder2(String url, String obj) {
            RequestHeader rh = new RequestHeader();
            final String request[] = rh.createRequestHeader(121, obj, url);

            // Same request code and UTF-8 JSON body handling as leg 1.
            order2 = new StringRequest(Request.Method.POST, request[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (getActivity() == null) {
                                return;
                            }

                            // Unlike leg 1, leg 2's reply is ignored once the fragment is hidden.
                            if (!isVisible()) {
                                return;
                            }

                            // An empty reply only closes the loading dialog; leg 2 shows no
                            // message.
                            if (response == null || response.equals("")) {
                                dialogLoad.dismiss();
                                return;
                            }

                            dialogLoad.dismiss();

                            // Success logs the leg 2 event and replaces the main frame with
                            // FragOrderConfirm on the back stack; any other reply shows nothing.
                            if (response.contains("SUCCESSFULLY") || response.equals("\"0\"")) {
                                dialogLoad.dismiss();

                                // Log the leg 2 trade event and show the confirmation screen
                                if (eventList2 != null && eventList2.size() != 0) {
                                    String[] pList = new String[eventList2.size()];
                                    eventList2.toArray(pList);
                                    FBEvents.trade(pList);

                                    // Replacing this fragment destroys its view, and onDestroyView
                                    // then dismisses the shared dialog and stops the pollers.
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    FragOrderConfirm fragObj = new FragOrderConfirm();
                                    transaction.replace(R.id.flFrameMain, fragObj).addToBackStack(null).commit();
                                    // Pending transactions run now, so the confirmation screen is
                                    // in place before this listener returns.
                                    getActivity().getSupportFragmentManager().executePendingTransactions();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // A transport error on leg 2 only closes the loading dialog and prints the stack
                // trace; no message is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (!isVisible()) {
                        return;
                    }

                    error.printStackTrace();
                    dialogLoad.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return request[1] == null ? null : request[1].getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                                request[1], "utf-8");
                        return null;
                    }
                }
            };

            // Adding request to request queue
            addToRequestQueue(order2);
        }
    }
