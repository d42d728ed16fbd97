/*
 * Shows two lists of bearish option strategies, in the money and out of the money, on a two-page
 * pager, and turns a tapped row into a two-leg sell order. A tab click and a page swipe both go
 * through the tab text views, which set isFirstTab, clear viewSwitch and post a strategy request;
 * the response fills the page and adapter that match the tab. A "BullBear" broadcast carries a row
 * position and an action; a trade action loads the underlying's futures contracts, searches the
 * equity, option and future symbols, and opens an order entry dialog whose last traded prices a
 * scheduled executor refreshes every three seconds. Submitting validates the entry, shows a
 * preview, reads the order book to pick the next client order number and then sends one order
 * request per leg. Most state (isFirstTab, viewSwitch, list, dialog and the three symbol objects)
 * is shared by these callbacks, so the order in which they run decides what each one reads.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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

public class FragBearish extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnClickInterface {
    /**
     * Pager with the two strategy pages; its page listener routes every page change back through
     * onTabClick, so swiping and tapping a tab run the same code.
     */
    private ViewPager pager;
    private Typeface bold, light;
    private AppVarHandler appVarHandler;
    private AppVar appObj;
    private ViewSwitcher viewSwitch;
    /**
     * tvLoad is the loading label of the active page; it is looked up together with viewSwitch, so
     * code touches it only once viewSwitch is non-null.
     */
    private TextView tvInMoney, tvOutMoney, tvTitleBB, tvLoad;
    private RelativeLayout inMoney, outMoney;
    private ListView listView;
    /**
     * Adapter of the in-the-money page; the receiver reads rows from it while isFirstTab is true,
     * so a broadcast position must index the page that is shown.
     */
    private ILBA_BullBearIN adapterIN;
    /**
     * Adapter of the out-of-the-money page, used by the receiver, notifyAdapter and the sorts
     * while isFirstTab is false.
     */
    private ILBA_BullBearON adapterON;
    /**
     * Rows of the latest strategy response for the active tab; the sort methods reorder this same
     * list object in place and then pass it to the active adapter.
     */
    private ArrayList<GetSetBullBear> list;
    /**
     * Swipe layout of the active page. It points at swipe_view11 or swipe_view21 while the empty
     * view is shown and at swipe_view12 or swipe_view22 once rows are shown, and onRefresh posts
     * its delayed reload through it.
     */
    private SwipeRefreshLayout swipeView;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 prints as "0.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * True while the in-the-money tab is active. It decides which page's views, adapter and swipe
     * layout the callbacks use, which tab a response belongs to and the title of the order dialog.
     */
    private boolean isFirstTab;
    /**
     * dialog is reused in turn for the loading spinner, the order entry form and the preview, so
     * each step dismisses the one before; dialogLoad covers order placement.
     */
    private Dialog dialog, dialogLoad, dialogResult;
    /**
     * Equity, future and option symbols filled by FetchSym; showOrderEntry opens the form only
     * when all three are non-null, and the price and quantity steps use the option's lot and tick
     * sizes.
     */
    private GetSetSymbol eqSymObj, futSymObj, optSymObj;
    /**
     * Request codes passed to createRequestHeader; they are the only difference between the
     * in-the-money and out-of-the-money strategy requests.
     */
    private int requestCodeInMoney = 111, requestCodeOutMoney = 112;
    private CustomAdapter iAdapter;    // In money, Out money
    /**
     * data is the body of both strategy requests. The other strings here are filled from the first
     * order book row in getOrderData.
     */
    private String data = "PE", orderno1 = "", ClientOrderNO = "", exchOrderTime = "", exchOrderNo = "";
    private String getWayOrderNO = "", orderType = "", qty = "", dQty = "", gtd = "";
    /**
     * isEquity is true while the first-leg symbol spinner is on the equity entry; FetchLtp uses it
     * to decide whether leg 1 follows the equity or the future price.
     */
    private boolean isEquity = false, check1 = false;
    /**
     * Client order number of the first leg; the second leg sends orderNo + 1. It keeps its value
     * between orders, and getOrderData only raises it to the order book's highest number before
     * adding one.
     */
    private int orderNo = 0;
    /**
     * Event data for each leg, built in createOrder and passed to FBEvents.trade once that leg's
     * order reports success.
     */
    private ArrayList<String> eventList1, eventList2;
    private StringRequest order2;

    //Thread
    private ExecutorService apiThreadSvc;
    /**
     * Executor that runs the three price polling tasks of the open order dialog; createThreadSvc
     * replaces it and killThreadSvc shuts it down.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * Price labels of the order entry dialog, set in showOrderEntry and written by updateLtp from
     * the polling tasks.
     */
    private TextView tvSpot, tvLtp1, tvLtp2;
    /**
     * Tag set on every Volley request this fragment queues.
     */
    private String TAG = "FragBearish";
    /**
     * Receives "BullBear" broadcasts with a row position and an action type; guest users are
     * stopped before any row is read.
     */
    private BroadcastReceiver bearish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("BullBear")) {

                // -1 means the broadcast carried no position, and then nothing after the user type
                // checks runs.
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");

                GetSetBullBear obj;
                String actType = StatVar.userType;

                // Trading needs user type "C", and adding needs any non-empty user type. Any other
                // action type passes for every user type and goes on to Action.
                if (type.equalsIgnoreCase("trade") && !actType.equals("C")) {

                    new StatUI(getActivity()).showGuestLoginDialog();
                    return;

                } else if (type.equalsIgnoreCase("add") && actType.equals("")) {

                    new StatUI(getActivity()).showGuestLoginDialog();
                    return;
                }

                if (pos != -1) {

                    // The row comes from the adapter of the active tab, so the position must
                    // belong to the page on screen; an index beyond that list throws
                    // IndexOutOfBoundsException.
                    if (isFirstTab) {

                        obj = adapterIN.getList().get(pos);

                    } else {

                        obj = adapterON.getList().get(pos);
                    }

                    // A trade starts the symbol lookup that ends in the order dialog; every other
                    // action goes to Action with the row's derivative segment ("D") and its
                    // security id.
                    if (type.equalsIgnoreCase("trade")) {

                        callFutSym(obj);

                    } else {

                        String exch = obj.getExch();
                        ESI_Master master = new ESI_Master();
                        int exchId = master.getExchID(exch);
                        int segId = master.getSegID(exch, "D");
                        String secId = obj.getSecID() + "";

                        new Action().action(exchId, segId, secId, type, getActivity(), "Bearish");
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the root view gets no layout params from a container;
        // the fragment manager attaches the view itself.
        View frag = inflater.inflate(R.layout.bullbear, null);
        return frag;
    }

    @Override
    public void onDestroyView() {

        // The open dialog is dismissed and the price polling stopped, so no scheduled task goes on
        // writing into views of a dialog that is gone.
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        killThreadSvc();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, so the fragment's layout must already be attached;
        // that is why setup runs here and not in onCreateView.
        TextView tvTitleMH = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText("");
        FBEvents.stratScans(getActivity(),"Bearish");

        // isFirstTab must be false before init, because init ends with tvInMoney.performClick(),
        // whose listener returns at once while isFirstTab is true.
        isFirstTab = false;

        init();
    }


    @Override
    public void onResume() {

        super.onResume();

        appVarHandler = new AppVarHandler(getActivity());

        // init has already read appObj, so this read only happens when that read returned null.
        if (appObj == null) {
            appObj = appVarHandler.readObject(StatVar.fileName);
        }
        // The receiver is registered in onResume and removed in onPause, so rows can be acted on
        // only while the fragment is resumed.
        regReceiver();
    }

    @Override
    public void onPause() {

        super.onPause();

        unRegReceiver();
    }

    private void regReceiver() {

        // Registration errors are logged and not thrown.
        try {
            getActivity().registerReceiver(bearish, new IntentFilter("BullBear"));

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegReceiver() {

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch logs that and carries on.
            getActivity().unregisterReceiver(bearish);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Requests the futures contracts of the row's underlying with request code 117, picks the
     * contract whose expiry matches the row and starts FetchSym with search parameters for the
     * underlying, the row's option and that contract.
     */
    private void callFutSym(GetSetBullBear obj) {

        ESI_Master master = new ESI_Master();
        String exch = obj.getExch();
        int exchId = master.getExchID(exch);
        int segId = master.getSegID(exch, "E");
        // The row's underlying security id must be a numeric string; Long.parseLong throws
        // NumberFormatException otherwise.
        long uSecIdxCode = Long.parseLong(obj.getUnderlyingSecID());

        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("Exch", exchId);
            reqObj.put("SecIdxCode", uSecIdxCode);
            reqObj.put("Seg", segId);
            reqObj.put("ScripIdLst", "");

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // The loading dialog stays up across the futures request and FetchSym; showOrderEntry or
        // the error listener dismisses it.
        dialog = new StatUI(getActivity())
                .createLoadingDialog(getString(R.string.stdLoad), "");
        dialog.show();

        String[] reqParams = new RequestHeader().createRequestHeader(117, reqObj.toString(), Url.getQuotes());

        VolleyRequestJsonObject jsonObjectRequest = new VolleyRequestJsonObject(Request.
                Method.POST, reqParams[0], reqParams[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A response that arrives after the fragment has lost its activity, or
                        // while it is hidden, stops here.
                        if (getActivity() == null) {
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        JsonReader jsonReader = new JsonReader();
                        GetSetFutSymbols symObj = jsonReader.fetchSymFutData(response);
                        GetSetFutSymbols.GetSetFutData[] array = symObj.getArray();

                        GetSetFutSymbols.GetSetFutData fObj = null;
                        // Stops at the first contract whose expiry equals the row's expiry,
                        // ignoring case. fObj stays null when no contract matches, and then the
                        // third pair is left out.
                        for (int i = 0; i < array.length; i++) {

                            String expDate = array[i].getExpDate();

                            if (expDate.equalsIgnoreCase(obj.getExpiry())) {

                                fObj = array[i];
                                break;
                            }
                        }

                        // symList holds url and body pairs from fetchSymDetailParams. FetchSym
                        // reads positions 0 and 1 as the underlying (segment "E"), 2 and 3 as the
                        // row's option (segment "D") and, when present, 4 and 5 as the future.
                        ArrayList<String> symList = new ArrayList<>();
                        ESI_Master master = new ESI_Master();
                        String exch = obj.getExch();
                        int exchId = master.getExchID(exch);

                        int segId = master.getSegID(exch, "E");
                        String uSid = obj.getUnderlyingSecID();
                        String[] params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
                        symList.add(params[0]);
                        symList.add(params[1]);

                        // segId switches to the derivative segment here and keeps that value for
                        // the future contract below.
                        segId = master.getSegID(exch, "D");
                        uSid = obj.getSecID();
                        params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
                        symList.add(params[0]);
                        symList.add(params[1]);

                        if (fObj != null) {
                            uSid = fObj.getSecID();
                            params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
                            symList.add(params[0]);
                            symList.add(params[1]);
                        }

                        // The array has four entries, or six when a matching contract was found;
                        // FetchSym decides from that length whether to search for the future.
                        String[] symParams = new String[symList.size()];
                        symList.toArray(symParams);
                        new FetchSym(obj).execute(symParams);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() == null) {
                    return;
                }

                // The loading dialog is dismissed before the visibility check, so it closes even
                // when no error message is shown.
                dialog.dismiss();

                if (!isVisible()) {
                    return;
                }

                new StatUI(getActivity()).createOneBtnDialog(false, getString(R.string.stdErrRetryMsg)).show();
            }
        });
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sets up the column headers, fonts, pager and tab listeners, then clicks the in-the-money
     * tab, which sends the first strategy request.
     */
    private void init() {

        if (getActivity() == null) {
            return;
        }

        Activity activity = getActivity();

        // Column header clicks come back to this fragment through onColClick.
        ColHeads colHeads = new ColHeads(activity.findViewById(R.id.colHeadBB), 0, this);

        colHeads.setHeaderText(0, getString(R.string.contract));
        colHeads.setHeaderText(1, getString(R.string.bid_price));
        colHeads.setHeaderText(2, getString(R.string.return_perc));
        colHeads.setHeaderText(4, getString(R.string.tot_premium));
        colHeads.setHeaderText(5, getString(R.string.underlying_price));
        colHeads.setRatio(4.0f, 3.0f, 3.0f);

        appVarHandler = new AppVarHandler(activity);
        appObj = appVarHandler.readObject(StatVar.fileName);

        // bold marks the selected tab and light the other one; the tab listeners swap them.
        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

        tvInMoney = (TextView) activity.findViewById(R.id.tvInMoney);
        tvOutMoney = (TextView) activity.findViewById(R.id.tvOutMoney);
        tvTitleBB = (TextView) activity.findViewById(R.id.tvTitleBB);

        pager = (ViewPager) activity.findViewById(R.id.pagerBullBear);
        iAdapter = new CustomAdapter(activity);
        // The page listener is added before the adapter is set, so a page selection can reach
        // onTabClick from the start.
        PageSelector listener = new PageSelector();
        pager.addOnPageChangeListener(listener);
        pager.setAdapter(iAdapter);

        tvTitleBB.setText(R.string.bearish);

        // The in-the-money tab shows its indicator, selects page 0, marks the tab active and
        // reloads it; a click while it is already active does nothing.
        tvInMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFirstTab) {
                    return;
                }

                Activity a = getActivity();

                View in = a.findViewById(R.id.viewInMoney);
                View out = a.findViewById(R.id.viewOutMoney);

                in.setVisibility(View.VISIBLE);
                out.setVisibility(View.GONE);

                tvInMoney.setSelected(true);
                tvOutMoney.setSelected(false);

                tvInMoney.setTypeface(bold);
                tvOutMoney.setTypeface(light);

                pager.setCurrentItem(0);

                // isFirstTab is set only after setCurrentItem(0), so until then the active tab
                // still reads as out of the money.
                isFirstTab = true;

                // Clearing viewSwitch makes the next response look up the views of the newly shown
                // page; while it is null, callBearish does not show the loading state.
                viewSwitch = null;

                callGetDataIN();
            }
        });

        tvOutMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFirstTab) {
                    return;
                }

                // isFirstTab is cleared before setCurrentItem(1), so if that call fires
                // onPageSelected, the nested performClick on this tab stops at the guard above.
                isFirstTab = false;

                pager.setCurrentItem(1);

                Activity a = getActivity();

                View in = a.findViewById(R.id.viewInMoney);
                View out = a.findViewById(R.id.viewOutMoney);

                in.setVisibility(View.GONE);
                out.setVisibility(View.VISIBLE);

                tvInMoney.setSelected(false);
                tvOutMoney.setSelected(true);

                tvInMoney.setTypeface(light);
                tvOutMoney.setTypeface(bold);

                viewSwitch = null;

                callGetDataOUT();

            }
        });

        // Runs on every setup; with isFirstTab false the in-the-money listener passes its guard
        // and loads that tab first.
        tvInMoney.performClick();
    }

    //get InMoney Data
    private void callGetDataIN() {

        // Both tabs send the same body, data, to the strategy URL and differ only in request code
        // (111 or 112).
        String[] reqParams = new RequestHeader().createRequestHeader(requestCodeInMoney, data, Url.getStrategy());

        callBearish(reqParams[0], reqParams[1]);
    }

    private void callGetDataOUT() {

        String[] reqParams = new RequestHeader().createRequestHeader(requestCodeOutMoney, data, Url.getStrategy());
        callBearish(reqParams[0], reqParams[1]);
    }

    private void addToRequestQueue(Request request) {

        // Every request goes to the application's request queue with the TAG tag.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Loads a strategy list into the tab that was active when the request was sent.
     */
    private void callBearish(String url, String json) {

        // With views known, the active page returns to its first child and its label to the
        // loading text until the response arrives.
        if (viewSwitch != null) {
            viewSwitch.setDisplayedChild(0);
            tvLoad.setText(getString(R.string.stdLoad));
        }

        // The tab is captured when the request is sent, so a response can be checked against the
        // tab active when it arrives.
        final boolean requestFirstTab = isFirstTab;

        VolleyRequestJsonArray jsonObjectRequest = new VolleyRequestJsonArray(Request.Method.POST, url, json, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() == null) {
                    return;
                }

                // A response for a tab that is no longer active is dropped.
                if (requestFirstTab != isFirstTab) {
                    return;
                }

                if (!isVisible()) {
                    return;
                }

                // The first response after a tab switch finds that page's views; later refreshes
                // of the same tab reuse them.
                if (viewSwitch == null) {

                    if (isFirstTab) {
                        viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
                        listView = (ListView) getActivity().findViewById(R.id.listView1);
                        tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
                    } else {
                        viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
                        listView = (ListView) getActivity().findViewById(R.id.listView2);
                        tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
                    }
                }

                if (response.toString() == null || response.toString().equals("")) {

                    tvLoad.setText(getString(R.string.looks_like_no_data));
                    viewSwitch.setDisplayedChild(0);

                    // With no rows, the empty view (child 0) stays and its own swipe layout gets
                    // the refresh listener, so pulling down on it retries the request.
                    if (isFirstTab) {

                        swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                    } else {

                        swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);

                    }

                    swipeView.setOnRefreshListener(FragBearish.this);
                    return;
                }

                JsonReader jsonReader = new JsonReader();
                // The array is parsed again from its text form into rows.
                list = jsonReader.fetchBullBear(response.toString());

                if (list == null || list.size() == 0) {

                    tvLoad.setText(getString(R.string.looks_like_no_data));
                    viewSwitch.setDisplayedChild(0);

                    if (isFirstTab) {

                        swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                    } else {

                        swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);

                    }

                    swipeView.setOnRefreshListener(FragBearish.this);

                    return;
                }

                // Rows whose key is in the saved favourites map are starred before display; appObj
                // is read in init and, if that read gave null, again in onResume.
                LinkedHashMap<String, GetSetSymbol> map = appObj.favMap;

                if (map != null && map.size() != 0) {

                    for (int i = 0; i < list.size(); i++) {

                        GetSetBullBear obj = list.get(i);

                        if (map.containsKey(obj.getKey())) {
                            obj.setStar(true);
                            list.set(i, obj);
                        }
                    }
                }

                if (isFirstTab) {

                    // A new adapter is built for each response, and the list view is cleared
                    // first, so the earlier adapter is replaced outright.
                    listView.setAdapter(null);
                    adapterIN = new ILBA_BullBearIN(getActivity(), list, listView);
                    listView.setAdapter(adapterIN);

                    viewSwitch.setDisplayedChild(1);

                    // Once rows are shown, the refresh listener moves to the swipe layout that
                    // wraps the list (child 1).
                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);

                } else {

                    listView.setAdapter(null);
                    adapterON = new ILBA_BullBearON(getActivity(), list, listView);
                    listView.setAdapter(adapterON);

                    viewSwitch.setDisplayedChild(1);

                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);

                }

                swipeView.setOnRefreshListener(FragBearish.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are handled like an empty result: the active page's views are looked up,
                // the no-data text is shown on child 0 and its swipe layout gets the refresh
                // listener.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                // An error for a tab that is no longer active is dropped.
                if (requestFirstTab != isFirstTab) {
                    return;
                }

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

                swipeView.setOnRefreshListener(FragBearish.this);
            }
        });

        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Keeps the refresh spinner for 1000 ms, then hides it and reloads the active tab; a pull at
     * time t sends its request at about t + 1 s.
     */
    @Override
    public void onRefresh() {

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

    /**
     * Column 0 sorts by symbol, 1 by bid price and 2 by return. The first click on a column uses
     * sort mode 0 and later clicks mode 1; other indexes are ignored.
     */
    @Override
    public void onColClick(int index, boolean isFirstClick) {

        switch (index) {

            case 0:

                if (isFirstClick) {

                    sortSym(0);

                } else {

                    sortSym(1);
                }

                break;

            case 1:

                if (isFirstClick) {

                    sortBidPrice(0);

                } else {

                    sortBidPrice(1);
                }

                break;

            case 2:

                if (isFirstClick) {

                    sortReturn(0);

                } else {

                    sortReturn(1);
                }

                break;
        }
    }

    /**
     * Pairs each row's symbol with its current index, sorts the pairs and rebuilds list in the new
     * order. If the sort returns indexes 2, 0, 1, the rows become old rows 2, 0, 1.
     */
    private void sortSym(int n) {

        if (list != null) {

            SortArrayList sortArray = new SortArrayList();

            for (int i = 0; i < list.size(); i++) {

                GetSetBullBear obj = list.get(i);

                GetSetSort sObj = new GetSetSort();
                sObj.setName(obj.getSymbol());
                sObj.setIndex(i);

                sortArray.add(sObj);
            }

            // A mode other than 0 or 1 leaves the pairs unsorted, and the list is rebuilt in its
            // old order.
            switch (n) {

                case 0:

                    sortArray = sortArray.sort(0, true);
                    break;

                case 1:

                    sortArray = sortArray.sort(0, false);
                    break;
            }

            ArrayList<GetSetBullBear> templist = new ArrayList<>();

            for (int i = 0; i < sortArray.size(); i++) {

                int index = sortArray.get(i).getIndex();
                templist.add(list.get(index));
            }

            // The rows are copied out first because the sorted indexes refer to the old order;
            // clearing list before that would lose them.
            list.clear();
            list.addAll(templist);

            notifyAdapter();
        }
    }

    /**
     * Same rebuild as sortSym, but keyed on the numeric bid price, sort key 1.
     */
    private void sortBidPrice(int n) {

        if (list != null) {

            SortArrayList sortArray = new SortArrayList();

            for (int i = 0; i < list.size(); i++) {

                GetSetBullBear obj = list.get(i);

                GetSetSort sObj = new GetSetSort();
                sObj.setdValue(obj.getBidPrc());
                sObj.setIndex(i);

                sortArray.add(sObj);
            }

            switch (n) {

                case 0:

                    sortArray = sortArray.sort(1, true);
                    break;

                case 1:

                    sortArray = sortArray.sort(1, false);
                    break;
            }

            ArrayList<GetSetBullBear> templist = new ArrayList<>();

            for (int i = 0; i < sortArray.size(); i++) {

                int index = sortArray.get(i).getIndex();
                templist.add(list.get(index));
            }

            list.clear();
            list.addAll(templist);

            notifyAdapter();
        }
    }

    /**
     * Same rebuild as sortSym, keyed on the numeric return percent.
     */
    private void sortReturn(int n) {

        if (list != null) {

            SortArrayList sortArray = new SortArrayList();

            for (int i = 0; i < list.size(); i++) {

                GetSetBullBear obj = list.get(i);

                GetSetSort sObj = new GetSetSort();
                sObj.setdValue(obj.getReturnP());
                sObj.setIndex(i);

                sortArray.add(sObj);
            }

            switch (n) {

                case 0:

                    sortArray = sortArray.sort(1, true);
                    break;

                case 1:

                    sortArray = sortArray.sort(1, false);
                    break;
            }

            ArrayList<GetSetBullBear> templist = new ArrayList<>();

            for (int i = 0; i < sortArray.size(); i++) {

                int index = sortArray.get(i).getIndex();
                templist.add(list.get(index));
            }

            list.clear();
            list.addAll(templist);

            notifyAdapter();
        }
    }

    /**
     * Hands the reordered list to the active tab's adapter, creating and attaching one if that tab
     * has none yet.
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

    /**
     * Loads a strategy list with HttpFetch on a background thread: params[0] is the url and
     * params[1] the body. The result fills the page of the tab active when it arrives, since no
     * tab is captured when the task starts.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        String response;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Views are known only after a response has been shown for the current tab; before
            // that the loading state is not set here.
            if (viewSwitch != null) {
                viewSwitch.setDisplayedChild(0);
                tvLoad.setText(getString(R.string.stdLoad));
            }
        }

        @Override
        protected String doInBackground(String... params) {

            HttpFetch httpFetch = new HttpFetch();
            response = httpFetch.postJsonUrl(params[0], params[1]);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            if (getActivity() == null) {
                return;
            }

            if (!isVisible()) {
                return;
            }

            if (viewSwitch == null) {

                if (isFirstTab) {
                    viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
                    listView = (ListView) getActivity().findViewById(R.id.listView1);
                    tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
                } else {
                    viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
                    listView = (ListView) getActivity().findViewById(R.id.listView2);
                    tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
                }
            }

            // A null or empty result shows the no-data text and moves the refresh listener to the
            // empty view's swipe layout.
            if (result == null || result.equals("")) {

                tvLoad.setText(getString(R.string.looks_like_no_data));
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {

                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                } else {

                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);

                }

                swipeView.setOnRefreshListener(FragBearish.this);
                return;
            }

            JsonReader jsonReader = new JsonReader();
            list = jsonReader.fetchBullBear(result);

            if (list == null || list.size() == 0) {

                tvLoad.setText(getString(R.string.looks_like_no_data));
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {

                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
                } else {

                    swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);

                }

                swipeView.setOnRefreshListener(FragBearish.this);

                return;
            }

            // As in callBearish, rows found in the favourites map are starred before the adapter
            // is built.
            LinkedHashMap<String, GetSetSymbol> map = appObj.favMap;

            if (map != null && map.size() != 0) {

                for (int i = 0; i < list.size(); i++) {

                    GetSetBullBear obj = list.get(i);

                    if (map.containsKey(obj.getKey())) {
                        obj.setStar(true);
                        list.set(i, obj);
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

            swipeView.setOnRefreshListener(FragBearish.this);
        }
    }

    /**
     * Runs the symbol searches for the order dialog one after another on a background thread,
     * keeps the raw responses in fields and, on the UI thread, takes the first hit of each and
     * opens the dialog.
     */
    private class FetchSym extends AsyncTask<String, Void, String> {

        String eqResponse = "", futResponse = "", optResponse = "";
        GetSetBullBear obj;

        public FetchSym(GetSetBullBear obj) {

            this.obj = obj;
        }

        @Override
        protected String doInBackground(String... params) {

            HttpFetch httpFetch = new HttpFetch();
            // Positions 0 and 1 search the underlying equity and positions 2 and 3 the row's
            // option.
            eqResponse = httpFetch.postJsonUrl(params[0], params[1]);

            httpFetch = new HttpFetch();
            optResponse = httpFetch.postJsonUrl(params[2], params[3]);

            // A third search runs only when callFutSym found a contract with the row's expiry,
            // which makes the array six entries long.
            if (params.length > 4) {

                httpFetch = new HttpFetch();
                futResponse = httpFetch.postJsonUrl(params[4], params[5]);
            }

            // The result is carried in the response fields, not in the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            // Each block keeps the first search hit. The fields are cleared first, so an empty
            // hit list leaves its field null and showOrderEntry reports the error.
            eqSymObj = null;
            futSymObj = null;
            optSymObj = null;

            if (eqResponse != null && !eqResponse.equals("")) {

                JsonReader jsonReader = new JsonReader();
                ArrayList<GetSetSymbol> tempList = jsonReader.srchSymbol(eqResponse);

                if (tempList == null || tempList.size() == 0) {
                    showOrderEntry(obj);
                    return;
                }

                // This local obj shadows the row only inside its block; every call to
                // showOrderEntry passes the row.
                GetSetSymbol obj = tempList.get(0);
                eqSymObj = obj;
            }

            if (futResponse != null && !futResponse.equals("")) {

                JsonReader jsonReader = new JsonReader();
                ArrayList<GetSetSymbol> tempList = jsonReader.srchSymbol(futResponse);

                if (tempList == null || tempList.size() == 0) {
                    showOrderEntry(obj);
                    return;
                }

                GetSetSymbol obj = tempList.get(0);
                futSymObj = obj;
            }

            if (optResponse != null && !optResponse.equals("")) {

                JsonReader jsonReader = new JsonReader();
                ArrayList<GetSetSymbol> tempList = jsonReader.srchSymbol(optResponse);

                if (tempList == null || tempList.size() == 0) {
                    showOrderEntry(obj);
                    return;
                }

                GetSetSymbol obj = tempList.get(0);
                optSymObj = obj;
            }

            showOrderEntry(obj);
        }
    }

    /**
     * Does the futures contract request of callFutSym with HttpFetch on a background thread, with
     * the loading dialog shown in onPreExecute, and then starts FetchSym with the same parameter
     * pairs.
     */
    private class FetchFutSym extends AsyncTask<String, Void, String> {

        GetSetBullBear obj;

        public FetchFutSym(GetSetBullBear obj) {

            this.obj = obj;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog = new StatUI(getActivity())
                    .createLoadingDialog(getString(R.string.stdLoad), "");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            ESI_Master master = new ESI_Master();
            String exch = obj.getExch();
            int exchId = master.getExchID(exch);
            int segId = master.getSegID(exch, "E");
            // Runs on the background thread; a non-numeric underlying id throws
            // NumberFormatException here.
            long uSecIdxCode = Long.parseLong(obj.getUnderlyingSecID());

            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("Exch", exchId);
                reqObj.put("SecIdxCode", uSecIdxCode);
                reqObj.put("Seg", segId);
                reqObj.put("ScripIdLst", "");

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            String[] reqParams = new RequestHeader().createRequestHeader(117, reqObj.toString(), Url.getQuotes());

            HttpFetch httpFetch = new HttpFetch();
            return httpFetch.postJsonUrl(reqParams[0], reqParams[1]);
        }

        @Override
        protected void onPostExecute(String response) {

            super.onPostExecute(response);

            // An empty or unparsable response returns before any symbol search starts.
            if (response == null || response.equals("")) {
                return;
            }

            JSONObject respObj = null;
            try {
                respObj = new JSONObject(response);
            } catch (Exception e) {
                // unparsable response is ignored
            }

            if (respObj == null) {
                return;
            }

            JsonReader jsonReader = new JsonReader();
            GetSetFutSymbols symObj = jsonReader.fetchSymFutData(respObj);
            GetSetFutSymbols.GetSetFutData[] array = symObj.getArray();

            GetSetFutSymbols.GetSetFutData fObj = null;
            // fObj is assigned before the expiry test, so when no expiry matches it keeps the last
            // contract; it stays null only when the array is empty.
            for (int i = 0; i < array.length; i++) {

                fObj = array[i];
                String expDate = fObj.getExpDate();

                if (expDate.equalsIgnoreCase(obj.getExpiry())) {

                    break;
                }
            }

            ArrayList<String> symList = new ArrayList<>();
            ESI_Master master = new ESI_Master();
            String exch = obj.getExch();
            int exchId = master.getExchID(exch);

            int segId = master.getSegID(exch, "E");
            String uSid = obj.getUnderlyingSecID();
            String[] params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
            symList.add(params[0]);
            symList.add(params[1]);

            segId = master.getSegID(exch, "D");
            uSid = obj.getSecID();
            params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
            symList.add(params[0]);
            symList.add(params[1]);

            if (fObj != null) {
                uSid = fObj.getSecID();
                params = StatMethod.fetchSymDetailParams(exchId, segId, uSid);
                symList.add(params[0]);
                symList.add(params[1]);
            }

            String[] symParams = new String[symList.size()];
            symList.toArray(symParams);
            new FetchSym(obj).execute(symParams);
        }
    }

    /**
     * Maps a page index to a click on its tab text, so a swipe runs the same listener as a tap;
     * other indexes are ignored.
     */
    private void onTabClick(int index) {

        switch (index) {

            case 0:

                tvInMoney.performClick();

                break;

            case 1:

                tvOutMoney.performClick();

                break;
        }
    }

    /**
     * Reacts only to page selection; scrolling events are ignored.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            onTabClick(arg0);
        }
    }

    /**
     * Supplies the two pager pages, inflated from pagercontent1 and pagercontent2; the data lists
     * are loaded into them later by the tab listeners.
     */
    class CustomAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public CustomAdapter(Context context) {

            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no page keeps its position, so every data set
            // change rebuilds both pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // The page view itself is the key object that instantiateItem returns, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View view = null;

            switch (position) {

                case 0:

                    view = inflater.inflate(R.layout.pagercontent1, collection, false);

                    break;

                case 1:

                    view = inflater.inflate(R.layout.pagercontent2, collection, false);

                    break;
            }

            // The page is added to the pager before it is returned as its key.
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {

            // Both page layouts must have a LinearLayout root, or this cast throws
            // ClassCastException.
            LinearLayout layout = (LinearLayout) view;
            collection.removeView(layout);
        }
    }

    /**
     * Dismisses the loading dialog and builds the two-leg order form: leg 1 sells the future or
     * equity, and leg 2 the option with the row's bid price. All three symbols must be present, or
     * the user sees an error dialog instead.
     */
    private void showOrderEntry(GetSetBullBear obj) {

        dialog.dismiss();

        if (eqSymObj == null || futSymObj == null || optSymObj == null) {

            new StatUI(getActivity()).createOneBtnDialog(true, "Error fetching data! Please try again").show();
            return;
        }

        // This local formatter shadows the field of the same pattern; 12.5 prints as "12.50".
        DecimalFormat df = new DecimalFormat("#0.00");

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_leg_order_entry1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is as wide as the screen and as tall as its content.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.ivCloseTLO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                dialog = null;
            }
        });

        //Leg1
        String title = "";
        // The title follows the tab that was active when the trade began.
        if (!isFirstTab) {

            title = "Covered Put" + " Out of Money";

        } else {

            title = "Covered Put" + " In the Money";
        }

        ((TextView) dialog.findViewById(R.id.tvTitleTLO)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvAction1TLO)).setText("Sell");
        ((TextView) dialog.findViewById(R.id.tvAction1TLO)).setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        dialog.findViewById(R.id.llLeg1TLO).setBackgroundResource(R.drawable.rounded_rectangle_red);

        //Leg2
        ((TextView) dialog.findViewById(R.id.tvSymbol2TLO)).setText(optSymObj.getSymShort());
        EditText etPriceL2 = (EditText) dialog.findViewById(R.id.etPriceL2TLO);
        // Leg 2's price starts at the row's bid price with two decimals.
        etPriceL2.setText(df.format(obj.getBidPrc()));
        EditText etQtyL2 = (EditText) dialog.findViewById(R.id.etQtyL2TLO);
        // Leg 2 starts at the option's lot size and leg 1 at the future's. Both fields are
        // disabled, so from here on only the step buttons change them.
        etQtyL2.setText(optSymObj.getLotSize()+"");
        EditText etQty1 = (EditText) dialog.findViewById(R.id.etQty1TLO);
        etQty1.setText(futSymObj.getLotSize()+"");
        etQty1.setEnabled(false);
        etQtyL2.setEnabled(false);

        EditText etPriceL1 = (EditText) dialog.findViewById(R.id.etPriceL1TLO);

        //Leg1
        Spinner spOrdTypeLeg1 = (Spinner) dialog.findViewById(R.id.spOrdTypeLeg1TLO);
        // Order type spinners: position 0 keeps the price field and its step buttons enabled, and
        // position 1 clears and disables them. The chosen position is kept as the view tag.
        ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.ordTypeLO, R.layout.sp_tl_order);
        arrayAdapter.setDropDownViewResource(R.layout.splist_tlorder1);
        spOrdTypeLeg1.setAdapter(arrayAdapter);
        // The tag starts at 0 so FetchLtp and validate can cast it to int before the first
        // selection event.
        spOrdTypeLeg1.setTag(0);
        spOrdTypeLeg1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:

                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(true);
                        break;

                    case 1:

                        ((EditText) dialog.findViewById(R.id.etPriceL1TLO)).setText("");
                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(false);
                        break;
                }

                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Leg2
        Spinner spOrdTypeLeg2 = (Spinner) dialog.findViewById(R.id.spOrdTypeLeg2TLO);
        // Leg 2 shares leg 1's order type adapter and follows the same position rules.
        spOrdTypeLeg2.setAdapter(arrayAdapter);
        spOrdTypeLeg2.setTag(0);
        spOrdTypeLeg2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:

                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(true);
                        break;

                    case 1:

                        ((EditText) dialog.findViewById(R.id.etPriceL2TLO)).setText("");
                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(false);
                        break;
                }

                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Leg 1's symbol choices are the future at index 0 and the equity at index 1.
        String[] name = {futSymObj.getSymShort(), eqSymObj.getSymShort()};
        Spinner spSym = (Spinner) dialog.findViewById(R.id.spSymbol1TLO);
        arrayAdapter = new ArrayAdapter(getActivity(), R.layout.sp_name_tlo, name);
        arrayAdapter.setDropDownViewResource(R.layout.splist_tlorder);
        spSym.setAdapter(arrayAdapter);
        spSym.setTag(0);
        spSym.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:

                        isEquity = false;
                        break;

                    case 1:

                        isEquity = true;
                        break;
                }

                // A new symbol choice restarts price polling with a fresh executor.
                createThreadSvc();

                parent.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvSpot = (TextView) dialog.findViewById(R.id.tvSpotPrcTLO);
        tvLtp1 = (TextView) dialog.findViewById(R.id.tvLTPL1_LTO);
        tvLtp2 = (TextView) dialog.findViewById(R.id.tvLTPL2_LTO);

        // When either quantity field loses focus, its text is copied to the other, so both legs
        // carry the same quantity.
        etQty1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    String str = etQty1.getText().toString().trim();
                    etQtyL2.setText(str);
                }
            }
        });

        etQtyL2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    String str = etQtyL2.getText().toString().trim();
                    etQty1.setText(str);
                }
            }
        });

        // The listener gets (qty1, price1, qty2, price2) in its constructor's order and handles
        // all eight step buttons.
        OnSignClick signClick = new OnSignClick(etQty1, etPriceL1, etQtyL2, etPriceL2);
        dialog.findViewById(R.id.negQty1TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.posQty1TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.negPrc1TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.posPrc1TLO).setOnClickListener(signClick);

        dialog.findViewById(R.id.negQty2TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.posQty2TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.negPrc2TLO).setOnClickListener(signClick);
        dialog.findViewById(R.id.posPrc2TLO).setOnClickListener(signClick);

        dialog.findViewById(R.id.btnSubmitTLO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validate();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        // However the form closes, price polling stops.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                killThreadSvc();
            }
        });
        dialog.show();
        // Polling starts once the form is on screen; the symbol spinner's first selection event
        // restarts it.
        createThreadSvc();
    }

    //Thread
    private void createThreadSvc() {

        ESI_Master master = new ESI_Master();

        //Opt
        int exch = master.getExchID(optSymObj.getExch());
        int seg = master.getSegID(optSymObj.getExch(), optSymObj.getSeg());
        JSONArray secList = new JSONArray();
        secList.put(optSymObj.getSecID());
        String[] params = StatMethod.fetchTlParams(exch, seg, secList);

        FetchLtp fetchLtp = new FetchLtp(optSymObj.getExch(),
                optSymObj.getSeg(), optSymObj.getSecID(), optSymObj.getInst(),
                params);

        //Eq
        exch = master.getExchID(eqSymObj.getExch());
        seg = master.getSegID(eqSymObj.getExch(), eqSymObj.getSeg());
        secList = new JSONArray();
        secList.put(eqSymObj.getSecID());
        params = StatMethod.fetchTlParams(exch, seg, secList);

        // The equity task passes "EQ" as its instrument, so only the segment decides how its price
        // is used.
        FetchLtp equityLtpTh = new FetchLtp(eqSymObj.getExch(),
                eqSymObj.getSeg(), eqSymObj.getSecID(), "EQ", params);

        //Fut
        exch = master.getExchID(futSymObj.getExch());
        seg = master.getSegID(futSymObj.getExch(), futSymObj.getSeg());
        secList = new JSONArray();
        secList.put(futSymObj.getSecID());
        params = StatMethod.fetchTlParams(exch, seg, secList);

        FetchLtp futLtpTh = new FetchLtp(futSymObj.getExch(),
                futSymObj.getSeg(), futSymObj.getSecID(), futSymObj.getInst(),
                params);
        // The previous executor is shut down first, so only one set of polling tasks writes into
        // the dialog.
        if (tlThreadSvc != null) {

            tlThreadSvc.shutdownNow();
        }

        tlThreadSvc = new ScheduledThreadPoolExecutor(2);
        // Each task waits 3 s after its last run ends; the starts are staggered at 0, 1 and 2 s,
        // so the future, option and equity prices are first fetched about one second apart.
        tlThreadSvc.scheduleWithFixedDelay(futLtpTh, 0, 3, TimeUnit.SECONDS);
        tlThreadSvc.scheduleWithFixedDelay(fetchLtp, 1, 3, TimeUnit.SECONDS);
        tlThreadSvc.scheduleWithFixedDelay(equityLtpTh, 2, 3, TimeUnit.SECONDS);
    }

    /**
     * Polling task for one security. The executor calls run directly, so it is used only as a
     * Runnable: run posts the price request and hands the parsed map to the UI thread.
     */
    private class FetchLtp extends Thread {

        String exch = "", seg = "", secID = "", inst = "";
        boolean isFirst = true;
        String[] params;
        public HashMap<String, GetSetTL> map;

        public FetchLtp(String exch, String seg, String secID, String inst, String[] params) {

            this.exch = exch;
            this.seg = seg;
            this.secID = secID;
            this.inst = inst;
            this.params = params;
        }

        @Override
        public void run() {

            // Thread.run does nothing without a target, so this call has no effect.
            super.run();

            HttpFetch httpFetch = new HttpFetch();
            String response = httpFetch.postJsonUrl(params[0], params[1]);

            if (response != null && !response.equals("")) {

                // readTl returns prices keyed by security id; the UI step looks up this task's own
                // secID.
                map = new JsonReader().readTl(response, seg);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (map == null || map.size() == 0) {
                            return;
                        }

                        try {
                            // A missing entry gives a null tlObj, and the NullPointerException
                            // below goes to the catch at the end, which logs it.
                            GetSetTL tlObj = map.get(secID);
                            // The order type tags are read on each tick, so a change of order type
                            // takes effect at the next price update.
                            int tag1 = (int) dialog.findViewById(R.id.spOrdTypeLeg1TLO).getTag();
                            int tag2 = (int) dialog.findViewById(R.id.spOrdTypeLeg2TLO).getTag();

                            // The equity price always updates the spot label, and also leg 1's
                            // label while equity is chosen. The future updates leg 1 only while it
                            // is chosen, and the option always updates leg 2.
                            switch (seg) {

                                case "E":

                                    updateLtp(0, tlObj.getLtp());

                                    if (isEquity) {

                                        updateLtp(1, tlObj.getLtp());
                                    }

                                    break;

                                case "D":

                                    if (inst.startsWith("FUT") && !isEquity) {

                                        updateLtp(1, tlObj.getLtp());

                                    } else if (inst.startsWith("OPT")) {

                                        updateLtp(2, tlObj.getLtp());
                                    }

                                    break;
                            }

                            // This switch copies the LTP into the price field of a leg whose order
                            // type is at position 0. The first leg follows the future only while
                            // it is chosen, and the equity only while equity is chosen.
                            switch (seg) {

                                case "E":

                                    if (tag1 == 0) {

                                        if (isEquity) {

                                            ((EditText) dialog.findViewById(R.id.etPriceL1TLO)).setText(tlObj.getLtp());
                                        }
                                    }

                                    break;

                                case "D":

                                    if (inst.startsWith("FUT")) {

                                        if (isEquity) {

                                            break;

                                        } else if (tag1 == 0) {

                                            ((EditText) dialog.findViewById(R.id.etPriceL1TLO)).setText(tlObj.getLtp());

                                        } else {

                                            ((EditText) dialog.findViewById(R.id.etPriceL1TLO)).setText("");
                                        }

                                    } else {

                                        if (tag2 == 0) {

                                            ((EditText) dialog.findViewById(R.id.etPriceL2TLO)).setText(tlObj.getLtp());

                                        } else {

                                            ((EditText) dialog.findViewById(R.id.etPriceL2TLO)).setText("");
                                        }
                                    }

                                    break;
                            }

                        } catch (Exception e) {

                            Log.e("runOnUiThread", e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes a price to the spot label (0), leg 1's label (1) or leg 2's label (2); any other
     * value does nothing.
     */
    private void updateLtp(int n, String ltp) {

        switch (n) {

            case 0:

                try {
                    tvSpot.setText(ltp);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                break;

            case 1:

                try {
                    tvLtp1.setText(ltp);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 2:

                try {
                    tvLtp2.setText(ltp);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                break;
        }
    }

    /**
     * Handles the step buttons. Quantities move by the option's lot size and are mirrored to the
     * other leg, while prices are first snapped to the option's tick size and then moved one tick.
     */
    private class OnSignClick implements View.OnClickListener {

        DecimalFormat df = new DecimalFormat("#0.00");
        EditText etQty1, etPrc1, etPrc2, etQty2;

        /**
         * The constructor's parameter order is qty1, prc1, qty2, prc2, which is how showOrderEntry
         * passes them.
         */
        public OnSignClick(EditText etQty1, EditText etPrc1, EditText etQty2, EditText etPrc2) {

            this.etQty1 = etQty1;
            this.etPrc1 = etPrc1;
            this.etPrc2 = etPrc2;
            this.etQty2 = etQty2;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.negQty1TLO:

                    // With a lot of 50, "150" becomes "100" and "60" becomes "10". "30" would go
                    // to -20 and is raised to one lot, "50", and text already equal to one lot is
                    // left alone.
                    String strQty = etQty1.getText().toString().trim();

                    if (strQty.equalsIgnoreCase(optSymObj.getLotSize() + "")) {
                        break;
                    }

                    long longQty = 0;


                    if (!strQty.equals("")) {

                        // The text must be a whole number; Long.parseLong throws
                        // NumberFormatException otherwise.
                        longQty = Long.parseLong(strQty);
                    }

                    longQty -= optSymObj.getLotSize();

                    if (longQty <= 0) {

                        longQty = optSymObj.getLotSize();
                    }

                    etQty1.setText(longQty + "");
                    etQty1.setSelection(etQty1.length());

                    // Leg 2's quantity is set to the same value so both legs stay equal.
                    etQty2.setText(longQty + "");

                    break;

                case R.id.posQty1TLO:

                    strQty = etQty1.getText().toString().trim();

                    longQty = 0;

                    if (!strQty.equals("")) {

                        longQty = Long.parseLong(strQty);
                    }

                    // With a lot of 50, "100" becomes "150", and an empty field becomes "50".
                    longQty += optSymObj.getLotSize();

                    if (longQty < 0) {

                        longQty = 0;
                    }

                    etQty1.setText(longQty + "");
                    etQty1.setSelection(etQty1.length());

                    etQty2.setText(longQty + "");

                    break;

                case R.id.negPrc1TLO:

                    // Text that cannot be parsed resets the field to "0" and leaves the price at 0
                    // before the step.
                    String strPrc = etPrc1.getText().toString().trim();

                    double prc = 0;

                    if (!strPrc.equals("")) {

                        try {
                            prc = Double.parseDouble(strPrc);

                        } catch (Exception e) {

                            etPrc1.setText("0");
                            Crashlytics.logException(e);
                        }
                    }

                    // With a tick of 0.05, "10.03" snaps down to 10.00 and then steps to 9.95; a
                    // result below zero shows "0". Leg 1 also uses the option's tick size.
                    prc = getPrice(prc, optSymObj.getTickSize());
                    prc -= optSymObj.getTickSize();

                    if (prc < 0) {

                        etPrc1.setText("0");

                    } else {

                        etPrc1.setText(df.format(prc));
                        etPrc1.setSelection(etPrc1.length());

                    }

                    break;

                case R.id.posPrc1TLO:

                    strPrc = etPrc1.getText().toString().trim();

                    prc = 0;

                    if (!strPrc.equals("")) {

                        try {
                            prc = Double.parseDouble(strPrc);

                        } catch (Exception e) {

                            etPrc1.setText("0");
                            Crashlytics.logException(e);
                        }
                    }

                    prc = getPrice(prc, optSymObj.getTickSize());
                    prc += optSymObj.getTickSize();

                    // With a tick of 0.05, "10.03" snaps to 10.00 and steps up to "10.05".
                    etPrc1.setText(df.format(prc));
                    etPrc1.setSelection(etPrc1.length());

                    break;

                case R.id.negQty2TLO:

                    strQty = etQty2.getText().toString().trim();

                    // Leg 2's decrease follows the same rule as leg 1's and copies the result back
                    // to leg 1.
                    if (strQty.equalsIgnoreCase(optSymObj.getLotSize() + "")) {
                        break;
                    }

                    longQty = 0;

                    if (!strQty.equals("")) {

                        longQty = Long.parseLong(strQty);
                    }

                    longQty -= optSymObj.getLotSize();

                    if (longQty <= 0) {

                        longQty = optSymObj.getLotSize();
                    }

                    etQty2.setText(longQty + "");
                    etQty2.setSelection(etQty2.length());

                    etQty1.setText(longQty + "");

                    break;

                case R.id.posQty2TLO:

                    strQty = etQty2.getText().toString().trim();

                    longQty = 0;

                    if (!strQty.equals("")) {

                        longQty = Long.parseLong(strQty);
                    }

                    // Leg 2's increase follows the same rule as leg 1's; the sum is mirrored to
                    // leg 1.
                    longQty += optSymObj.getLotSize();

                    if (longQty < 0) {

                        longQty = 0;
                    }

                    etQty2.setText(longQty + "");
                    etQty2.setSelection(etQty2.length());

                    etQty1.setText(longQty + "");

                    break;

                case R.id.negPrc2TLO:

                    strPrc = etPrc2.getText().toString().trim();

                    prc = 0;

                    if (!strPrc.equals("")) {

                        try {
                            prc = Double.parseDouble(strPrc);

                        } catch (Exception e) {

                            etPrc2.setText("0");
                            Crashlytics.logException(e);
                        }
                    }

                    // Leg 2's price steps down one option tick after snapping; below zero it shows
                    // "0".
                    prc = getPrice(prc, optSymObj.getTickSize());
                    prc -= optSymObj.getTickSize();

                    if (prc < 0) {

                        etPrc2.setText("0");

                    } else {

                        etPrc2.setText(df.format(prc));
                        etPrc2.setSelection(etPrc2.length());

                    }

                    break;

                case R.id.posPrc2TLO:

                    strPrc = etPrc2.getText().toString().trim();

                    prc = 0;

                    if (!strPrc.equals("")) {

                        try {
                            prc = Double.parseDouble(strPrc);

                        } catch (Exception e) {

                            etPrc2.setText("0");
                            Crashlytics.logException(e);
                        }
                    }

                    // Leg 2's price steps up one option tick after snapping.
                    prc = getPrice(prc, optSymObj.getTickSize());
                    prc += optSymObj.getTickSize();

                    etPrc2.setText(df.format(prc));
                    etPrc2.setSelection(etPrc2.length());

                    break;
            }
        }
    }

    /**
     * Clamps a negative price to 0 and snaps it down to a multiple of tickSize, unless the
     * remainder rounds to 0.00 or to tickSize. With tick 0.05, 10.03 leaves 0.03 and becomes 10.00
     * (200 ticks), while 10.001 rounds to 0.00 and is returned as it is.
     */
    private double getPrice(double prc, double tickSize) {

        if (prc < 0) {
            prc = 0;
        }

        double balance = prc % tickSize * 100 / 100;
        // The US symbols make the decimal separator a dot, which Double.valueOf can parse whatever
        // the device locale is.
        double value = Double.valueOf(new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(balance));

        if (value == tickSize || value == 0) {

            return prc;

        } else {

            int mult = (int) (prc / tickSize);
            prc = mult * tickSize;

            return prc;
        }
    }

    /**
     * Shows a one-button dialog with the message and returns it.
     */
    private Dialog showDialog(String msg) {

        Dialog d = new StatUI(getActivity()).createOneBtnDialog(true, msg);
        d.show();

        return d;
    }

    /**
     * Checks both legs' quantities and prices before the preview. Spinner tag 1 puts the equity in
     * leg 1 and skips its lot-size check. A leg whose order type is at position 1 sends "Market"
     * in place of a price.
     */
    private void validate() {

        Activity activity = getActivity();
        int tag = (int) dialog.findViewById(R.id.spSymbol1TLO).getTag();
        GetSetSymbol futSym = futSymObj;
        int check = 1;

        if (tag == 1) {
            futSym = eqSymObj;
            check = 0;
        }

        GetSetSymbol optSym = optSymObj;

        EditText etQty1 = (EditText) dialog.findViewById(R.id.etQty1TLO);
        EditText etQty2 = (EditText) dialog.findViewById(R.id.etQtyL2TLO);
        EditText etPrice1 = (EditText) dialog.findViewById(R.id.etPriceL1TLO);
        EditText etPrice2 = (EditText) dialog.findViewById(R.id.etPriceL2TLO);

        String strQty1 = etQty1.getText().toString().trim();
        String strQty2 = etQty2.getText().toString().trim();

        // Only "" and "0" are rejected here; any other text must parse as a whole number below.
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

        long longQty1 = Long.parseLong(strQty1);

        if (check != 0) {

            // Leg 1's quantity must be a whole number of future lots: with a lot of 50, 120 fails
            // because 120 % 50 is 20, and 150 passes.
            if (longQty1 % futSym.getLotSize() != 0) {

                showDialog("Quantity should be multiple of " + futSym.getLotSize() + " !");
                etQty1.requestFocus();
                return;
            }
        }

        long longQty2 = Long.parseLong(strQty2);

        // Leg 2's quantity must be a whole number of option lots, checked the same way.
        if (longQty2 % optSym.getLotSize() != 0) {

            showDialog("Quantity should be multiple of " + optSym.getLotSize() + " !");
            etQty2.requestFocus();
            return;
        }

        String strPrice1 = "Market";

        int tag1 = (int) dialog.findViewById(R.id.spOrdTypeLeg1TLO).getTag();

        if (tag1 == 0) {

            strPrice1 = etPrice1.getText().toString().trim();

            double tickSize = futSym.getTickSize();
            String inst = futSym.getInst();

            // A limit price must be non-blank and non-zero, and when the tick size is positive
            // decimalCheck must accept it; on failure focus moves to that price field.
            if (StatMethod.isZeroBlankNull(strPrice1)) {

                showDialog("Please enter valid price!");
                etPrice1.requestFocus();
                return;
            }

            if (tickSize > 0) {

                boolean decCheck = StatMethod.decimalCheck(activity, strPrice1, inst, tickSize, false);

                if (!decCheck) {

                    etPrice1.requestFocus();
                    return;
                }
            }
        }

        String strPrice2 = "Market";

        int tag2 = (int) dialog.findViewById(R.id.spOrdTypeLeg2TLO).getTag();

        if (tag2 == 0) {

            strPrice2 = etPrice2.getText().toString().trim();

            double tickSize = optSym.getTickSize();
            String inst = optSym.getInst();

            if (StatMethod.isZeroBlankNull(strPrice2)) {

                showDialog("Please enter valid price!");
                etPrice2.requestFocus();
                return;
            }

            if (tickSize > 0) {

                boolean decCheck = StatMethod.decimalCheck(activity, strPrice2, inst, tickSize, false);

                if (!decCheck) {

                    etPrice2.requestFocus();
                    return;
                }
            }
        }

        showPreviewDialog(futSym, strQty1, strPrice1, optSym, strQty2, strPrice2);
    }

    /**
     * Replaces the entry form with a read-only preview of both legs. Dismissing the form fires its
     * dismiss listener, so price polling stops when the preview opens.
     */
    private void showPreviewDialog(GetSetSymbol sym1, final String qty1, final String price1,
                                   GetSetSymbol sym2, final String qty2, final String price2) {

        dialog.dismiss();

        final Activity activity = getActivity();

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_leg_order_preview);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.ivCloseTLP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing the preview drops it and ends the flow without placing an order.
                dialog.dismiss();
                dialog = null;
            }
        });

        //Leg1
        ((TextView) dialog.findViewById(R.id.tvSymbol1LTP)).setText(sym1.getSymShort());

        ((TextView) dialog.findViewById(R.id.tvAction1TLP)).setText("Sell");
        ((TextView) dialog.findViewById(R.id.tvAction1TLP)).setTextColor(ContextCompat.getColor(activity, R.color.red));
        dialog.findViewById(R.id.llLeg1TLP).setBackgroundResource(R.drawable.rounded_rectangle_red);

        ((TextView) dialog.findViewById(R.id.tvQtyL1_LTP)).setText(qty1);

        ((TextView) dialog.findViewById(R.id.tvPriceL1_LTP)).setText(price1);

        //Leg2
        ((TextView) dialog.findViewById(R.id.tvSymbol2LTP)).setText(sym2.getSymShort());

        ((TextView) dialog.findViewById(R.id.tvQtyL2_LTP)).setText(qty2);

        ((TextView) dialog.findViewById(R.id.tvPriceL2_LTP)).setText(price2);

        dialog.findViewById(R.id.btnConfirmLTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming starts the order book request, which numbers the legs and sends them.
                dialog.dismiss();
                getOrderData(sym1, qty1, price1, sym2, qty2, price2);
            }
        });

        dialog.show();
    }

    /**
     * Reads the stored session values and requests the order book with request code -23; from the
     * reply it sets orderNo and then calls createOrder. Each stored value falls back to its own
     * key name when the preference is missing.
     */
    private void getOrderData(final GetSetSymbol sym1, final String qty1, final String price1,
                              final GetSetSymbol sym2, final String qty2, final String price2) {

        StatMethod.getStrPref(getActivity(), StatVar.loginID_Pref, StatVar.loginID_Pref);
        String userCode = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String segId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        String custCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        String token = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", userCode);
            jsonObject.put("GroupId", segId);
            jsonObject.put("UserCode", custCode);
            jsonObject.put("SessionId", token);

        } catch (Exception e) {

            Crashlytics.logException(e);
        }

        String url = Url.servUrl("OrderMgmt");

        // This loading dialog stays up until a leg's response or an order book error dismisses it.
        dialogLoad = new StatUI(getContext()).createLoadingDialog("Loading...", "");
        dialogLoad.show();

        String[] reqParams = new RequestHeader().createRequestHeader(-23, jsonObject.toString(), url);

        VolleyRequestJsonArray jsonObjectRequest = new VolleyRequestJsonArray(Request.
                Method.POST, reqParams[0], reqParams[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (getActivity() == null) {
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        // An empty book numbers the legs from 1.
                        if (response == null || response.length() == 0 || response.equals("[]")) {

                            orderNo = 1;

                            createOrder(sym1, qty1, price1, sym2, qty2, price2);
                            return;
                        }

                        // Only the first row feeds the field values below.
                        JSONObject object = null;
                        try {
                            object = response.getJSONObject(0);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                        // None of these fields is sent on: both legs send no disclosed quantity,
                        // and gtd is overwritten in createOrder.
                        try {
                            ClientOrderNO = object.getString("ClientOrderNo");
                            getWayOrderNO = object.getString("GatewayOrderNumber");
                            exchOrderTime = object.getString("ExchangeorderTime");
                            exchOrderNo = object.getString("ExchOrderNo");
                            orderType = object.getString("OrderType");
                            qty = object.getString("Qty").trim();
                            dQty = object.getString("DQty").trim();
                            gtd = object.getString("GTD").trim();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                        JsonReader jsonReader = new JsonReader();
                        ArrayList<GetSetOrderbook> list = jsonReader.fetchOrderBook(response);

                        if (list == null || list.size() == 0) {

                            orderNo = 1;

                            createOrder(sym1, qty1, price1, sym2, qty2, price2);
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {

                            String tempOrderNoStr = list.get(i).getClientOrderNo();

                            // Each client order number that is not empty or "null" must be an
                            // integer string; Integer.parseInt throws NumberFormatException
                            // otherwise.
                            if (tempOrderNoStr != null && !tempOrderNoStr.equalsIgnoreCase("null") && !tempOrderNoStr.equals("")) {

                                int tempOrdNo = Integer.parseInt(tempOrderNoStr);

                                if (orderNo < tempOrdNo) {

                                    orderNo = tempOrdNo;
                                }
                            }
                        }

                        // If orderNo is 0 and the book holds 7 and 12, it becomes 13: leg 1 sends
                        // 13 and leg 2 sends 14. If orderNo was already 20, it becomes 21.
                        orderNo = orderNo + 1;

                        createOrder(sym1, qty1, price1, sym2, qty2, price2);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialogLoad.dismiss();

                if (getActivity() == null) {
                    return;
                }

                if (!isVisible()) {
                    return;
                }

                // An order book error cancels the flow with a retry message; no order is sent.
                new StatUI(getContext()).createOneBtnDialog(false, getString(R.string.stdErrRetryMsg)).show();
                error.printStackTrace();
            }
        });
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the two sell order bodies and their event lists, then sends both legs at once; leg 2
     * does not wait for leg 1's result.
     */
    private void createOrder(final GetSetSymbol sym1, final String qty1, final String price1,
                             final GetSetSymbol sym2, final String qty2, final String price2) {

        final Activity activity = getActivity();

        FBEvents.sendEvent(getString(R.string.bullish_covered_call), activity.getString(R.string.trade));
        String token = StatMethod.getStrPref(activity, StatVar.sessionID, StatVar.sessionID);
        String loginId = StatMethod.getStrPref(activity, StatVar.loginID_Pref, StatVar.loginID_Pref);
        String userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        StatMethod.getStrPref(activity, StatVar.alias_pref, StatVar.alias_pref);

        String exch = sym1.getExch();
        String segment = sym1.getSeg();

        // The exchange name here is used only in the event list. Segment "C" gives "CDS" and "E"
        // keeps the exchange; any other segment maps names starting with "N" to "NFO" and "B" to
        // "BFO", and leaves others unchanged.
        if (segment.equalsIgnoreCase("C")) {

            exch = "CDS";

        } else if (segment.equalsIgnoreCase("E")) {

            exch = sym1.getExch();

        } else {

            if (exch.startsWith("N")) {
                exch = "NFO";

            } else if (exch.startsWith("B")) {
                exch = "BFO";
            }
        }

        Date date = new Date();
        // The order date uses the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String orderDate = simpleDateFormat.format(date);

        //Order1

        String prodType1 = "Margin";

        // Equity legs send product type "Margin", and every other segment sends "CF".
        if (!sym1.getSeg().equalsIgnoreCase("E")) {
            prodType1 = "CF";
        }

        String price = "0.00";
        String orderType = "Limit";

        // A price of "market" in any case sends "0.00" and uses the price text itself as the order
        // type; any other price goes as a limit order.
        if (price1.equalsIgnoreCase("market")) {

            price = "0.00";
            orderType = price1;

        } else {

            price = price1;
        }

        // Leg 1's GTD is "0" for equity and "1" for every other segment; leg 2 always sends "1".
        if (sym1.getSeg().equalsIgnoreCase("E")) {

            gtd = "0";
        } else {

            gtd = "1";
        }

        String expDate1 = "";

        try {

            String rawExpDate = sym1.getExpDate();

            // Non-equity expiries are rewritten from a two-digit to a four-digit year with English
            // month names; equity legs send "". A parse failure is logged and also leaves "".
            if (!sym1.getSeg().equals("E")) {

                SimpleDateFormat sdfSource = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                SimpleDateFormat sdfNewF = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);

                Date dateObj = sdfSource.parse(rawExpDate);
                expDate1 = sdfNewF.format(dateObj);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        JSONObject object = new JSONObject();
        try {
            object.put("ReqType", "1");
            object.put("Exchange", sym1.getExch());
            object.put("Segment", sym1.getSeg());
            object.put("SessionId", token);
            object.put("SecurityCode", sym1.getSecID());
            object.put("InstrumentName", sym1.getInst());
            object.put("SecuritySymbol", sym1.getUnderlying());
            object.put("SecuritySeries", sym1.getGroupSeries());
            object.put("Expiry", expDate1);
            object.put("StrikePrice", sym1.getStrkPrc());
            object.put("OptionType", sym1.getOptnType());
            object.put("Validity", "Day");
            object.put("UserId", userId);
            object.put("ProductType", prodType1);
            object.put("ExchangeOrderTime", "0");
            // Leg 1 takes orderNo as its client order number, and leg 2 takes the next number.
            object.put("ClientOrderNo", orderNo);
            object.put("BuySell", "Sell");
            object.put("Quantity", qty1);
            object.put("DisclosedQty", "0");
            object.put("Price", price);
            object.put("TriggerPrice", "0.00");
            object.put("GTD", gtd);
            object.put("ExchangeOrderNo", "");
            object.put("GatewayOrderNo", "");
            object.put("OrderType", orderType);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String url = Url.servUrl("OrderMgmt");

        //Events

        String event = getString(R.string.bullish_covered_call);

        // The event list is positional: exchange, "D", security id, trade symbol, price, quantity,
        // two zeros, product label, trade symbol again, order type, side, login id, url, date,
        // flags, strategy event name, tab label, leg label and two empty entries.
        eventList1 = new ArrayList<>();
        eventList1.add(exch);
        eventList1.add("D");
        eventList1.add(sym1.getSecID());
        eventList1.add(sym1.getTradeSym());
        eventList1.add(price);
        eventList1.add(qty1);
        eventList1.add("0");
        eventList1.add("0");
        eventList1.add("NRML");
        eventList1.add(sym1.getTradeSym());
        eventList1.add(orderType);
        eventList1.add("sell");
        eventList1.add(loginId);
        eventList1.add(url);
        eventList1.add(orderDate);
        eventList1.add("N");
        eventList1.add("new");
        eventList1.add(event);
        // The tab label in the event follows the tab that was active when the order was built.
        if (isFirstTab) {
            eventList1.add("In the Money");
        } else {
            eventList1.add("Out the Money");
        }
        eventList1.add("Leg 1 Order");
        eventList1.add("");
        eventList1.add("");

        //Order2

        exch = sym2.getExch();
        segment = sym2.getSeg();

        String prodType2 = "Margin";

        if (!sym2.getSeg().equalsIgnoreCase("E")) {
            prodType2 = "CF";
        }

        price = "0.00";
        orderType = "LIMIT";

        if (price2.equalsIgnoreCase("market")) {

            price = "0.00";
            orderType = price2;

        } else {

            price = price2;
        }

        String expDate2 = "";

        try {

            String rawExpDate = sym2.getExpDate();

            if (!sym2.getSeg().equals("E")) {

                SimpleDateFormat sdfSource = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                SimpleDateFormat sdfNewF = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);

                Date dateObj = sdfSource.parse(rawExpDate);
                expDate2 = sdfNewF.format(dateObj);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        JSONObject object2 = new JSONObject();
        try {
            object2.put("ReqType", "1");
            object2.put("Exchange", sym2.getExch());
            object2.put("Segment", sym2.getSeg());
            object2.put("SessionId", token);
            object2.put("SecurityCode", sym2.getSecID());
            object2.put("InstrumentName", sym2.getInst());
            object2.put("SecuritySymbol", sym2.getUnderlying());
            object2.put("SecuritySeries", sym2.getGroupSeries());
            object2.put("Expiry", expDate2);
            object2.put("StrikePrice", sym2.getStrkPrc());
            object2.put("OptionType", sym2.getOptnType());
            object2.put("Validity", "Day");
            object2.put("UserId", userId);
            object2.put("ProductType", prodType2);
            object2.put("ExchangeOrderTime", "0");
            object2.put("ClientOrderNo", (orderNo + 1));
            object2.put("BuySell", "Sell");
            object2.put("Quantity", qty2);
            object2.put("DisclosedQty", "0");
            object2.put("Price", price);
            object2.put("TriggerPrice", "0.00");
            object2.put("GTD", "1");
            object2.put("ExchangeOrderNo", "");
            object2.put("GatewayOrderNo", "");
            object2.put("OrderType", orderType);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        eventList2 = new ArrayList<>();
        eventList2.add(exch);
        eventList2.add("D");
        eventList2.add(sym2.getSecID());
        eventList2.add(sym2.getTradeSym());
        eventList2.add(price);
        eventList2.add(qty2);
        eventList2.add("0");
        eventList2.add("0");
        eventList2.add("NRML");
        eventList2.add(sym2.getTradeSym());
        eventList2.add(orderType);
        eventList2.add("sell");
        eventList2.add(loginId);
        eventList2.add(url);
        eventList2.add(orderDate);
        eventList2.add("N");
        eventList2.add("new");
        eventList2.add(event);
        if (isFirstTab) {
            eventList2.add("In the Money");
        } else {
            eventList2.add("Out the Money");
        }
        eventList2.add("Leg 2 Order");
        eventList2.add("");
        eventList2.add("");

        // Both requests are queued back to back, and each handles its own response.
        callOrder1(url, object.toString());

        callOrder2(url, object2.toString());
    }

    /**
     * Sends leg 1 as a string request with request code 121 and a JSON body. Success means the
     * reply contains "SUCCESSFULLY" or is exactly "\"0\"", a quoted zero; then leg 1's event is
     * sent.
     */
    private void callOrder1(String url, final String json) {

        final String[] reqParams = new RequestHeader().createRequestHeader(121, json.toString(), url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, reqParams[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() == null) {
                            return;
                        }

                        // A failed reply dismisses the loading dialog and reports the failure
                        // before the visibility check, so the message appears even when the
                        // fragment is hidden.
                        if (response == null || !(response.contains("SUCCESSFULLY")
                                || response.equals("\"0\""))) {

                            dialogLoad.dismiss();
                            showDialog("First leg order was not placed !");
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        if (response == null || response.equals("")) {

                            dialogLoad.dismiss();
                            return;
                        }

                        dialogLoad.dismiss();

                        if (response.contains("SUCCESSFULLY")
                                || response.equals("\"0\"")) {

                            if (eventList1 != null && eventList1.size() != 0) {
                                String[] array = new String[eventList1.size()];
                                eventList1.toArray(array);

                                FBEvents.trade(array);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() == null) {
                    return;
                }

                dialogLoad.dismiss();
                // A network error also reports that leg 1 was not placed while the fragment still
                // has an activity.
                showDialog("First leg order was not placed !");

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
                    // The body is the prepared JSON encoded as UTF-8; a null body sends nothing.
                    return reqParams[1] == null ? null : reqParams[1].getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            reqParams[1], "utf-8");
                    return null;
                }
            }
        };

        addToRequestQueue(stringRequest);
    }

    /**
     * Sends leg 2 like leg 1. On success it sends leg 2's event and replaces the main frame with
     * the order confirmation screen; createOrder always fills eventList2, so that step runs.
     */
    private void callOrder2(String url, final String json) {

        final String[] reqParams = new RequestHeader().createRequestHeader(121, json.toString(), url);

        order2 = new StringRequest(Request.Method.POST, reqParams[0],
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (getActivity() == null) {
                            return;
                        }

                        if (!isVisible()) {
                            return;
                        }

                        if (response == null || response.equals("")) {

                            dialogLoad.dismiss();
                            return;
                        }

                        dialogLoad.dismiss();

                        // A reply without "SUCCESSFULLY" or "\"0\"" only closes the loading
                        // dialog, with no message and no navigation.
                        if (response.contains("SUCCESSFULLY")
                                || response.equals("\"0\"")) {

                            dialogLoad.dismiss();
                            if (eventList2 != null && eventList2.size() != 0) {
                                String[] array = new String[eventList2.size()];
                                eventList2.toArray(array);

                                FBEvents.trade(array);

                                getActivity().getSupportFragmentManager()
                                        .beginTransaction().replace(R.id.flFrameMain, new FragOrderConfirm())
                                        .addToBackStack(null).commit();
                                // The replacement runs at once rather than waiting for the next
                                // frame.
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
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
                    return reqParams[1] == null ? null : reqParams[1].getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            reqParams[1], "utf-8");
                    return null;
                }
            }
        };

        addToRequestQueue(order2);
    }

    /**
     * Turns an XML order reply into "title\nmessage", or returns null after an empty reply (shown
     * as an error dialog) or a failed auth check. An error tag gives an error message, and an
     * order number tag gives the number.
     */
    private String checkResponseMsg(String response) {

        FragmentActivity activity = getActivity();

        if (response == null || response.equals("")) {

            dialog.dismiss();
            dialog = new StatUI(activity).createOneBtnDialog(true, getString(R.string.stdErrMsg));
            dialog.show();
            return null;
        }

        if (!StatMethod.authCheck(activity, response)) {

            return null;
        }

        Document doc = StatMethod.getDomElement(response);
        String msg = "", title = "";

        try {

            if (response.contains("errormsg")) {

                msg = StatMethod.readErrMsg(doc, "omneputorder", "errormsg");
                title = "Oops! Something went wrong..";

            } else if (response.contains("omneerror")) {

                msg = StatMethod.readErrMsg(doc, "omneputorder", "omneerror");
                title = "Oops! Something went wrong..";

            } else if (response.contains("nestordernumber")) {

                NodeList nodeList = doc.getElementsByTagName("omneputorder");
                Element element = (Element) nodeList.item(0);
                // The order number is read from the first omneputorder element.
                String orderNo = StatMethod.getValue(element, "nestordernumber").trim();

                msg = "Order received successfully.\nYour order number is " + orderNo;
                title = "Success !";

            } else {

                // Any other reply leaves the title empty, so the result begins with a line break
                // before the standard error text.
                msg = getString(R.string.stdErrMsg);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return title + "\n" + msg;
    }

    /**
     * shutdownNow interrupts running tasks and drops pending runs. The field stays set, so
     * createThreadSvc shuts the old executor down again before replacing it.
     */
    private void killThreadSvc() {

        if (tlThreadSvc != null) {

            tlThreadSvc.shutdownNow();
        }
    }

    /**
     * Stops the price polling and submits a task that returns null to a new single-thread executor
     * held in apiThreadSvc.
     */
    private void refreshAPI() {

        if (tlThreadSvc != null) {

            tlThreadSvc.shutdownNow();
        }

        apiThreadSvc = Executors.newSingleThreadExecutor();
        apiThreadSvc.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {

                return null;
            }
        });
    }
}
