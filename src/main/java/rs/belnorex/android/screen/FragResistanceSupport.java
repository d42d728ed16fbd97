/*
 * Shows a list of securities for one of seven level tabs (R3, R2, R1, P, S1, S2, S3), with a count
 * shown on each tab. init builds the column header, reads the stored AppVar and binds the list and
 * the swipe refresh. It then wires the tabs, clicks the R3 tab to load the first list, and
 * requests the tab counts. Each tab click stores a level and a type flag through selectLevel.
 * callGetData then builds a JSON body from that level, type, sector and segment, and posts it with
 * Volley. The response becomes the list, favourite rows are starred, and a new adapter is bound.
 * Column header taps re-sort the list in place, and filter changes reload both the list and the
 * counts. A broadcast receiver, registered in onResume and removed in onPause, turns row actions
 * into Action calls by list position.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_ResistanceSupport;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetResistanceSupport;
import rs.belnorex.android.getset.GetSetRnsCount;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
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
 * Receives four kinds of callback: tab taps through onClick, swipe refresh through onRefresh,
 * column header taps through onColClick and filter results through onFilter.
 */
public class FragResistanceSupport extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnClickInterface, SpFilterInteface {

    /**
     * appObj is read from StatVar.fileName, and its favMap decides which rows get a star when a
     * list response arrives.
     */
    private AppVarHandler appVarHandler;
    private AppVar appObj;
    private Typeface bold, light;
    /**
     * tvLoad is the text inside ViewSwitcher child 0, showing either the loading text or the
     * no-data message. currentSelectedTab is the first column header label, rewritten on each tab
     * click.
     */
    private TextView tvLoad, currentSelectedTab;

    /**
     * Parallel to tvLinear, with the same index order: 0=R3, 1=R2, 2=R1, 3=P, 4=S1, 5=S2, 6=S3.
     * Both callCount and onClick's newPos rely on this order.
     */
    private TextView[] tvCount;
    private LinearLayout[] tvLinear;
    /**
     * Child 0 is the loading or message view and child 1 is the list; callResSupport switches
     * between them.
     */
    private ViewSwitcher viewSwitcher;

    /**
     * Sent as SecIdxCode in both the list and the count request, and stays -1 until onFilter
     * supplies a sector.
     */
    private int sectorCode = -1;
    /**
     * Request codes handed to RequestHeader: 102 builds the list request and 115 builds the count
     * request.
     */
    private int requestCodeSB = 102;
    private int requestCodeCount = 115;
    /**
     * pivot (0) is always paired with type "P", and levels 1 to 3 with "R" or "S". currLevel
     * starts at level3, which matches the R3 tab that init clicks first.
     */
    private int leve11 = 1, level2 = 2, level3 = 3, pivot = 0, currLevel = level3;

    /**
     * currentTypeFlag goes out as TypeFlag and is also used in the no-data message. TAG is set on
     * every Volley request this fragment queues.
     */
    private String currentTypeFlag = "R", TAG = "FragResitanceSupport";
    /**
     * Replaced with the parsed rows on each list response; the sort methods reorder it in place.
     */
    private ArrayList<GetSetResistanceSupport> list;
    private ILBA_ResistanceSupport adapter;
    /**
     * exchCode and segment both start at 1. segment goes into both request bodies, while exchCode
     * goes only into the count body.
     */
    private int tokenLookup = 207, exchCode = 1, segment = 1;
    private ListView listView;
    /**
     * Holds the last parsed count response, whose seven values are copied into tvCount.
     */
    private GetSetRnsCount getSetRnsCount;
    private boolean isPaused = false;
    private SwipeRefreshLayout swipeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resistancesupport, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Clears the host activity's title view and reports the screen through FBEvents before the
        // views are set up.
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");
        FBEvents.stratScans(getActivity(), "Resistance&Support");
        // init finds every view through getActivity().findViewById, so it runs once the activity
        // has been created rather than in onCreateView.
        init();
    }

    private void init() {

        // Skips all setup when the fragment is no longer attached to an activity.
        if (getActivity() == null)
            return;
        FragmentActivity activity = getActivity();

        // The dialog gets this fragment as its SpFilterInteface, and onFilter receives the chosen
        // exchange, segment and sector from it.
        new FilterDialog(activity, this);
        // Binds the header inside colHeadRS with this fragment as the OnClickInterface, so header
        // taps reach onColClick with a column index and a direction.
        ColHeads colHeads = new ColHeads(getActivity().findViewById(R.id.colHeadRS), 0, this);
        colHeads.setHeaderText(2, getString(R.string.last));
        colHeads.setHeaderText(3, getString(R.string.exch));
        colHeads.setHeaderText(4, "");
        colHeads.setHeaderText(5, getString(R.string.per_change));
        colHeads.setRatio(2f, 2f, 1f);

        appVarHandler = new AppVarHandler(getActivity());
        // Loads the stored AppVar once here; onResume reads it again only if it is still null.
        appObj = appVarHandler.readObject(StatVar.fileName);

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");
        listView = (ListView) getActivity().findViewById(R.id.listViewRNS);
        swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_viewRS);
        // Pull-to-refresh calls onRefresh, which reloads the list but not the tab counts.
        swipeView.setOnRefreshListener(this);

        // The first header column's text is replaced with the selected level's label (for example
        // R1_rupee) on each tab click.
        currentSelectedTab = ((TextView) getActivity().findViewById(R.id.colHeadRS).findViewById(R.id.tvColumn1_CH));

        // The order matters. initTabs must fill tvLinear before performClick, because onClick
        // loops over it. Clicking tvLinear[0] selects level3/"R" and sends the first list request,
        // and rnsCount then sends the count request alongside it.
        initTabs();
        tvLinear[0].performClick();
        rnsCount();
    }

    private void initTabs() {
        if (getActivity() == null)
            return;
        Activity activity = getActivity();

        // Index order here fixes newPos in onClick and the tvCount slots in callCount: R3, R2, R1,
        // P, S1, S2, S3.
        tvLinear = new LinearLayout[7];

        tvLinear[0] = (LinearLayout) activity.findViewById(R.id.llR3);
        tvLinear[1] = (LinearLayout) activity.findViewById(R.id.llR2);
        tvLinear[2] = (LinearLayout) activity.findViewById(R.id.llR1);
        tvLinear[3] = (LinearLayout) activity.findViewById(R.id.llP);
        tvLinear[4] = (LinearLayout) activity.findViewById(R.id.llS1);
        tvLinear[5] = (LinearLayout) activity.findViewById(R.id.llS2);
        tvLinear[6] = (LinearLayout) activity.findViewById(R.id.llS3);

        for (int i = 0; i < tvLinear.length; i++) {
            // Every tab routes its taps to this fragment's onClick.
            tvLinear[i].setOnClickListener(this);
        }


        // Same seven-slot order as tvLinear, so tvCount[i] is the count label for tab i.
        tvCount = new TextView[7];

        tvCount[0] = (TextView) activity.findViewById(R.id.tvValR3);
        tvCount[1] = (TextView) activity.findViewById(R.id.tvValR2);
        tvCount[2] = (TextView) activity.findViewById(R.id.tvValR1);
        tvCount[3] = (TextView) activity.findViewById(R.id.tvValP);
        tvCount[4] = (TextView) activity.findViewById(R.id.tvValS1);
        tvCount[5] = (TextView) activity.findViewById(R.id.tvValS2);
        tvCount[6] = (TextView) activity.findViewById(R.id.tvValS3);

    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already selected sends no new request.
        if (v.isSelected())
            return;
        // initTabs sets this listener only on the seven tab layouts, and each of their ids has a
        // case below that sets newPos, the level and the type.
        int newPos = 0;
        switch (v.getId()) {

            // For example, llR1 sits at index 2 of tvLinear, so newPos becomes 2 and selectLevel
            // stores level 1 with type "R".
            case R.id.llR1:
                newPos = 2;
                currentSelectedTab.setText(getResources().getString(R.string.R1_rupee));
                selectLevel(leve11, "R");
                break;
            case R.id.llR2:
                newPos = 1;
                currentSelectedTab.setText(getResources().getString(R.string.R2_rupee));
                selectLevel(level2, "R");
                break;
            case R.id.llR3:
                newPos = 0;
                currentSelectedTab.setText(getResources().getString(R.string.R3_rupee));
                selectLevel(level3, "R");
                break;
            case R.id.llP:
                newPos = 3;
                currentSelectedTab.setText(getResources().getString(R.string.P_rupee));
                selectLevel(pivot, "P");
                break;
            case R.id.llS1:
                newPos = 4;
                currentSelectedTab.setText(getResources().getString(R.string.S1_rupee));
                selectLevel(leve11, "S");
                break;
            case R.id.llS2:
                newPos = 5;
                currentSelectedTab.setText(getResources().getString(R.string.S2_rupee));
                selectLevel(level2, "S");
                break;
            case R.id.llS3:
                newPos = 6;
                currentSelectedTab.setText(getResources().getString(R.string.S3_rupee));
                selectLevel(level3, "S");
                break;
        }

        // Clears the selection on every tab except newPos, then marks the tapped view, so exactly
        // one tab is left selected.
        for (int i = 0; i < tvLinear.length; i++) {
            if (i != newPos)
                tvLinear[i].setSelected(false);
        }
        v.setSelected(true);
        // Reloads the list for the level and type that selectLevel just stored.
        callGetData();
    }


    @Override
    public void onRefresh() {
        // Keeps the spinner for one second, then hides it and reloads the list. The null check
        // covers a fragment detached during the delay.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);
                if (getActivity() == null)
                    return;
                callGetData();
            }
        }, 1000);
    }

    @Override
    public void onColClick(int column, boolean isAscending) {
        // Column 0 sorts by symbol name, 1 by the current-level value and 2 by LTP. Ascending maps
        // to type 0 and descending to type 1, and any other column is ignored.
        switch (column) {
            case 0:
                if (isAscending)
                    sortSym(0);
                else
                    sortSym(1);
                break;
            case 1:
                if (isAscending)
                    second(0);
                else
                    second(1);
                break;
            case 2:
                if (isAscending)
                    sortLast(0);
                else
                    sortLast(1);
                break;
        }
    }

    /**
     * Pairs each row's symbol name with its original index and sorts the pairs by name (key kind
     * 0). It then rebuilds the list from the sorted indices. For example, [B, A, C] gives pairs
     * (B,0),(A,1),(C,2); ascending yields (A,1),(B,0),(C,2), so the new order is list[1], list[0],
     * list[2].
     */
    private void sortSym(int type) {
        if (list != null) {
            SortArrayList sortList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                GetSetSort gSort = new GetSetSort();
                gSort.setName(getSetResistanceSupport.getSymbolName());
                gSort.setIndex(i);
                sortList.add(gSort);
            }

            // A type other than 0 or 1 leaves the pairs in their original order, so the list is
            // rebuilt unchanged.
            if (type == 0) {
                sortList = sortList.sort(0, true);
            } else if (type == 1) {
                sortList = sortList.sort(0, false);
            }

            // Rows are collected into a temporary list first, because reading list by the old
            // indices while rewriting it would mix the old and new orders.
            ArrayList<GetSetResistanceSupport> listTemp = new ArrayList<>();
            for (int i = 0; i < sortList.size(); i++) {
                listTemp.add(list.get(sortList.get(i).getIndex()));
            }

            list.clear();
            list.addAll(listTemp);
            notifyAdapter();
        }
    }

    /**
     * Same index-pair method as sortSym, but it sorts on the row's getCurrLevel value with numeric
     * key kind 1.
     */
    private void second(int type) {
        if (list != null) {
            SortArrayList sortList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                GetSetSort gSort = new GetSetSort();
                gSort.setdValue(getSetResistanceSupport.getCurrLevel());
                gSort.setIndex(i);
                sortList.add(gSort);
            }

            if (type == 0) {
                sortList = sortList.sort(1, true);
            } else if (type == 1) {
                sortList = sortList.sort(1, false);
            }

            ArrayList<GetSetResistanceSupport> listTemp = new ArrayList<>();
            for (int i = 0; i < sortList.size(); i++) {
                listTemp.add(list.get(sortList.get(i).getIndex()));
            }

            list.clear();
            list.addAll(listTemp);
            notifyAdapter();
        }
    }

    /**
     * Same index-pair method, sorting numerically on the row's LTP string after
     * Double.parseDouble.
     */
    private void sortLast(int type) {
        if (list != null) {

            SortArrayList sortList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                GetSetSort gSort = new GetSetSort();
                gSort.setdValue(Double.parseDouble(getSetResistanceSupport.getLTP()));
                gSort.setIndex(i);
                sortList.add(gSort);
            }

            if (type == 0) {
                sortList = sortList.sort(1, true);
            } else if (type == 1) {
                sortList = sortList.sort(1, false);
            }

            ArrayList<GetSetResistanceSupport> listTemp = new ArrayList<>();
            for (int i = 0; i < sortList.size(); i++) {
                listTemp.add(list.get(sortList.get(i).getIndex()));
            }


            list.clear();
            list.addAll(listTemp);
            notifyAdapter();
        }
    }

    /**
     * Creates and binds the adapter only if none exists yet; otherwise it hands the reordered list
     * to the existing adapter's datasetChange.
     */
    private void notifyAdapter() {
        if (adapter == null) {
            adapter = new ILBA_ResistanceSupport(getActivity(), list, listView);
            listView.setAdapter(adapter);
        } else {
            adapter.datasetChange(list);
        }
    }

    /**
     * Stores the filter values and reloads the list and the tab counts (exchCode goes only into the
     * count request).
     */
    @Override
    public void onFilter(int exch, int segment, int sec, int apply) {
        this.exchCode = exch;
        this.segment = segment;
        this.sectorCode = sec;
        callGetData();
        rnsCount();
    }

    /**
     * Body for the list request. For example, level 2, type "S", sector -1 and segment 1 give the
     * keys DayLevelIndicator=2, SecIdxCode=-1, Seg=1 and TypeFlag="S".
     */
    private String createRNSlevelBreach(int currLevel, String typeFlag, int marketIndex) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("DayLevelIndicator", currLevel);
            postJson.put("SecIdxCode", marketIndex);
            postJson.put("Seg", segment);
            postJson.put("TypeFlag", typeFlag);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return postJson.toString();
    }

    /**
     * Body for the count request, with keys Exch, SecIdxCode and Seg. It has no level or type,
     * since one response covers all seven tabs.
     */
    private String createRnsCount(int marketIndex, int exch) {
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("Exch", exch);
            postJson.put("SecIdxCode", marketIndex);
            postJson.put("Seg", segment);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return postJson.toString();
    }

    /**
     * Only records the selection; the request is sent afterwards by onClick through callGetData.
     */
    private void selectLevel(int currSelection, String type) {
        currLevel = currSelection;
        currentTypeFlag = type;
    }


    /**
     * Handles row actions by list position. It looks up the row in the adapter's current list,
     * gets the exchange and segment ids from its exchange code through ESI_Master, and passes them
     * with the SecID as text and the intent's "type" to Action.
     */
    BroadcastReceiver ResistanceSupport = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Accepts only the "ResistanceSupport" action, compared without regard to case, the
            // same action the IntentFilter in regReceiver uses.
            if (intent.getAction().equalsIgnoreCase("ResistanceSupport")) {
                int pos = intent.getIntExtra("pos", -1);
                String source = intent.getStringExtra("type");
                // A missing "pos" extra gives -1 and is rejected. So is any index outside the
                // adapter's list, which can change size when a new response replaces it.
                if (pos != -1 && adapter != null && adapter.getList() != null
                        && pos >= 0 && pos < adapter.getList().size()) {
                    GetSetResistanceSupport data = (GetSetResistanceSupport) (adapter.getList().get(pos));

                    String exchange = data.getExcgId();
                    ESI_Master esiMasterUtility = new ESI_Master();
                    int token = esiMasterUtility.getExchID(exchange);
                    int seg = esiMasterUtility.getSegID(exchange, "E");
                    String instrument = "" + data.getSecID();
                    Action action = new Action();
                    action.action(token, seg, instrument, source, getActivity(), "Resistance&Support");
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Removes the receiver on pause so that row actions are handled only between onResume and
        // onPause.
        super.onPause();
        unRegReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is made on every resume, but appObj is read only when still null, so the
        // favMap loaded first stays in use.
        appVarHandler = new AppVarHandler(getActivity());
        if (appObj == null) {
            appObj = appVarHandler.readObject(StatVar.fileName);
        }
        regReceiver();
    }

    private void regReceiver() {
        try {
            // Android throws when registering fails or when unregistering a receiver that is not
            // registered; both calls catch this and log it to Crashlytics.
            getActivity().registerReceiver(ResistanceSupport, new IntentFilter("ResistanceSupport"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(ResistanceSupport);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * RequestHeader returns a pair: head[0] is the URL and head[1] is the request body, built from
     * request code 102 and the current level, type and sector.
     */
    private void callGetData() {
        RequestHeader rh = new RequestHeader();
        String []head = rh.createRequestHeader(requestCodeSB, createRNSlevelBreach(currLevel, currentTypeFlag, sectorCode), Url.getUrlGetData());
        callResSupport(head[0], head[1]);
    }

    /**
     * Every request carries TAG and goes into the application-wide queue kept by MyApplication.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Same header pairing as callGetData, built with request code 115 and the sector and exchange
     * from the last filter.
     */
    private void rnsCount() {
        RequestHeader rh = new RequestHeader();
        String []head = rh.createRequestHeader(requestCodeCount,createRnsCount(sectorCode, exchCode), Url.getUrlGetData());
        callCount(head[0], head[1]);
    }


    /**
     * Posts the count body and writes the seven parsed counts into the tab labels. An error
     * response is ignored, so the previous counts stay on screen.
     */
    private void callCount(String url, String params) {
        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (getActivity() == null)
                    return;

                // Responses that arrive while the fragment is hidden or detached are dropped, so
                // no views are updated.
                if (!isVisible())
                    return;

                JsonReader jsonReader = new JsonReader();
                getSetRnsCount = jsonReader.fetchRnsCount(response.toString());

                int R1 = getSetRnsCount.getR1Count();
                int R2 = getSetRnsCount.getR2Count();
                int R3 = getSetRnsCount.getR3Count();
                int P = getSetRnsCount.getPivotCount();
                int S1 = getSetRnsCount.getS1Count();
                int S2 = getSetRnsCount.getS2Count();
                int S3 = getSetRnsCount.getS3Count();

                // The counts are written in tab order, not R1-first: slot 0 gets R3 and slot 2
                // gets R1.
                tvCount[0].setText("" + R3);
                tvCount[1].setText("" + R2);
                tvCount[2].setText("" + R1);
                tvCount[3].setText("" + P);
                tvCount[4].setText("" + S1);
                tvCount[5].setText("" + S2);
                tvCount[6].setText("" + S3);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        addToRequestQueue(request);
    }

    private void callResSupport(String url, String params) {

        // Kept final so the error listener below can look up views through the same activity.
        final Activity activity = getActivity();
        viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitchRNS);
        tvLoad = (TextView) activity.findViewById(R.id.tvLoadRNS);
        tvLoad.setText(getString(R.string.stdLoad));
        // Shows the loading text before the request is queued; a response later switches to the
        // list or back to a message.
        viewSwitcher.setDisplayedChild(0);

        VolleyRequestJsonArray arrayRequest = new VolleyRequestJsonArray(Request.Method.POST, url, params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Response handling stops if the fragment is detached or hidden, leaving the views
                // as they were.
                if (getActivity() == null)
                    return;

                if (!isVisible())
                    return;

                FragmentActivity activity = getActivity();
                if (response.toString() != null && !response.toString().equals("")) {
                    JsonReader jsonReader = new JsonReader();
                    // The parser also receives currLevel, and each row's getCurrLevel is what the
                    // second column sort compares.
                    list = jsonReader.fetchResistanceSupport(response.toString(), currLevel);
                    if (list != null && list.size() != 0) {
                        // Marks every row whose getKey is a key of the stored favMap with a star
                        // before the adapter is built.
                        LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
                        if (favMap != null && favMap.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                                if (favMap.containsKey(getSetResistanceSupport.getKey())) {
                                    getSetResistanceSupport.setStar(true);
                                    list.set(i, getSetResistanceSupport);
                                }
                            }
                        }
                        // A fresh adapter replaces any earlier one for each response; later sorts
                        // reuse it through notifyAdapter.
                        adapter = new ILBA_ResistanceSupport(activity, list, listView);
                        listView.setAdapter(adapter);
                        viewSwitcher.setDisplayedChild(1);
                    } else {

                        String msg = getString(R.string.rns_no_data);
                        // Adds the level to the no-data text. For example, level 2 with type "S"
                        // gives rns_no_data + " S2 level", and level 0 gives rns_no_data + " Pivot
                        // level".
                        switch(currLevel) {
                            case 1:
                                msg = msg + " " + currentTypeFlag + "1 level";
                                break;
                            case 2:
                                msg = msg + " " + currentTypeFlag + "2 level";
                                break;
                            case 3:
                                msg = msg + " " + currentTypeFlag + "3 level";
                                break;
                            case 0:
                                msg = msg + " Pivot level";
                                break;
                        }

                        tvLoad.setText(msg);
                        viewSwitcher.setDisplayedChild(0);
                    }
                }else{
                    String msg = getString(R.string.rns_no_data);
                    switch(currLevel) {
                        case 1:
                            msg = msg + " " + currentTypeFlag + "1 level";
                            break;
                        case 2:
                            msg = msg + " " + currentTypeFlag + "2 level";
                            break;
                        case 3:
                            msg = msg + " " + currentTypeFlag + "3 level";
                            break;
                        case 0:
                            msg = msg + " Pivot level";
                            break;
                    }

                    tvLoad.setText(msg);
                    viewSwitcher.setDisplayedChild(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success path, this checks only that the fragment is attached, not
                // that it is visible, before showing the no-data message.
                if (getActivity() == null)
                    return;

                // Views are looked up again through the activity captured when the request was
                // made.
                viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitchRNS);
                tvLoad = (TextView) activity.findViewById(R.id.tvLoadRNS);
                String msg = getString(R.string.rns_no_data);

                switch (currLevel) {
                    case 1:
                        msg = msg + " " + currentTypeFlag + "1 level";
                        break;
                    case 2:
                        msg = msg + " " + currentTypeFlag + "2 level";
                        break;
                    case 3:
                        msg = msg + " " + currentTypeFlag + "3 level";
                        break;
                    case 0:
                        msg = msg + " Pivot level";
                        break;
                }

                tvLoad.setText(msg);
                viewSwitcher.setDisplayedChild(0);
            }
        });
        addToRequestQueue(arrayRequest);
    }

    /**
     * Posts param[0] as the URL with param[1] as the body on its own thread. It parses the reply
     * with readTl for "E", and on the UI thread copies LTP and percent change into rows whose
     * SecID text is a key in the returned map. Rows with no match keep their old values.
     */
    private class FetchLtp extends Thread {

        String response;
        String[] param;
        boolean isNSE = false;

        /**
         * isNSE is stored with the parameters; run does not read it.
         */
        public FetchLtp(String[] param, boolean isNSE) {
            this.param = param;
            this.isNSE = isNSE;
        }

        @Override
        public void run() {
            super.run();
            HttpFetch hv = new HttpFetch();
            response = hv.postJsonUrl(param[0], param[1]);
            if (response != null && !response.equals("")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        JsonReader reader = new JsonReader();
                        HashMap map = reader.readTl(response, "E");
                        if (map != null && map.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                                GetSetTL data = (GetSetTL) map.get("" + getSetResistanceSupport.getSecID());
                                if (data != null) {
                                    getSetResistanceSupport.setLTP(data.getLtp());
                                    getSetResistanceSupport.setPer_change(Double.parseDouble(data.getPercChng()));
                                    list.set(i, getSetResistanceSupport);
                                }
                            }
                            // The adapter is notified only when the map had entries, after all
                            // matching rows have been updated.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * AsyncTask form of the list load. onPreExecute shows the loading view, doInBackground posts
     * arg0[0] (URL) with arg0[1] (body) through HttpFetch, and onPostExecute parses, stars and
     * binds rows the same way callResSupport does. Its own tvLoad and viewSwitcher fields hide the
     * fragment's fields of the same names.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        TextView tvLoad;
        ViewSwitcher viewSwitcher;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without an activity, the loading view is not shown and the view fields stay unset.
            if (getActivity() == null)
                return;

            Activity activity = getActivity();
            viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitchRNS);
            tvLoad = (TextView) activity.findViewById(R.id.tvLoadRNS);
            tvLoad.setText(getString(R.string.stdLoad));
            viewSwitcher.setDisplayedChild(0);
        }

        @Override
        protected String doInBackground(String... arg0) {

            HttpFetch hv = new HttpFetch();
            response = hv.postJsonUrl(arg0[0], arg0[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (getActivity() == null)
                return;

            if (!isVisible())
                return;

            FragmentActivity activity = getActivity();
            // A null or empty reply from HttpFetch goes straight to the no-data message for the
            // current level.
            if (response != null && !response.equals("")) {
                JsonReader jsonReader = new JsonReader();
                // Replaces the fragment's shared list, which the sort methods and the receiver
                // then work on.
                list = jsonReader.fetchResistanceSupport(response, currLevel);
                if (list != null && list.size() != 0) {
                    LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
                    if (favMap != null && favMap.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            GetSetResistanceSupport getSetResistanceSupport = list.get(i);
                            if (favMap.containsKey(getSetResistanceSupport.getKey())) {
                                getSetResistanceSupport.setStar(true);
                                list.set(i, getSetResistanceSupport);
                            }
                        }
                    }
                    adapter = new ILBA_ResistanceSupport(activity, list, listView);
                    listView.setAdapter(adapter);
                    viewSwitcher.setDisplayedChild(1);
                } else {

                    String msg = getString(R.string.rns_no_data);
                    switch(currLevel) {
                        case 1:
                            msg = msg + " " + currentTypeFlag + "1 level";
                            break;
                        case 2:
                            msg = msg + " " + currentTypeFlag + "2 level";
                            break;
                        case 3:
                            msg = msg + " " + currentTypeFlag + "3 level";
                            break;
                        case 0:
                            msg = msg + " Pivot level";
                            break;
                    }

                    tvLoad.setText(msg);
                    viewSwitcher.setDisplayedChild(0);
                }
            }else{
                String msg = getString(R.string.rns_no_data);
                switch(currLevel) {
                    case 1:
                        msg = msg + " " + currentTypeFlag + "1 level";
                        break;
                    case 2:
                        msg = msg + " " + currentTypeFlag + "2 level";
                        break;
                    case 3:
                        msg = msg + " " + currentTypeFlag + "3 level";
                        break;
                    case 0:
                        msg = msg + " Pivot level";
                        break;
                }

                tvLoad.setText(msg);
                viewSwitcher.setDisplayedChild(0);
            }
        }
    }

    /**
     * AsyncTask form of the count load. It posts arg0[0] with body arg0[1] and writes the parsed
     * counts into tvCount in the same R3-to-S3 order as callCount.
     */
    public class GetCount extends AsyncTask<String, Void, String> {

        String response;

        @Override
        protected String doInBackground(String... arg0) {

            HttpFetch hv = new HttpFetch();
            response = hv.postJsonUrl(arg0[0], arg0[1]);
            return response;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if (getActivity() == null)
                return;

            // As in callCount, a result that arrives while the fragment is hidden or detached is
            // dropped.
            if (!isVisible())
                return;

            JsonReader jsonReader = new JsonReader();
            getSetRnsCount = jsonReader.fetchRnsCount(response);

            int R1 = getSetRnsCount.getR1Count();
            int R2 = getSetRnsCount.getR2Count();
            int R3 = getSetRnsCount.getR3Count();
            int P = getSetRnsCount.getPivotCount();
            int S1 = getSetRnsCount.getS1Count();
            int S2 = getSetRnsCount.getS2Count();
            int S3 = getSetRnsCount.getS3Count();

            tvCount[0].setText("" + R3);
            tvCount[1].setText("" + R2);
            tvCount[2].setText("" + R1);
            tvCount[3].setText("" + P);
            tvCount[4].setText("" + S1);
            tvCount[5].setText("" + S2);
            tvCount[6].setText("" + S3);
        }
    }
}
