/*
 * Shows one market index: a header with its last price, change and open/high/low/close, an
 * intraday line chart drawn by a local HTML page in a WebView, and a sortable list of the index's
 * member symbols with live prices. init binds the views and fires three Volley requests (chart,
 * index header, member list), all tagged "Indices" so onDestroy can cancel them together. After
 * the first header reply, a single-thread executor re-fetches the header every 500 ms. Member
 * prices arrive first in chunks of 45, then either from polling the rows on screen or from
 * touchline broadcasts of a shared hub connection, chosen by the check flag. The member list field
 * is shared by the sorters, the price updaters and the adapter, and the scroll window
 * startCount..endCount decides which rows are polled; onResume starts the pollers and the
 * list-click receiver, onPause stops both pollers and unregisters all three receivers.
 */
package rs.belnorex.android.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_IndexComp;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.connection.WatchlistHub1;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ArcDrawable2;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetIndices;
import rs.belnorex.android.getset.GetSetNews;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetValues;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Implements OnClickInterface so the ColHeads header row can report column taps to onColClick, and
 * View.OnClickListener for the expand arrow on the header.
 */
public class FragIndexComposition2 extends Fragment implements View.OnClickListener, OnClickInterface {
    /**
     * Created lazily by getQueue and nulled in onDestroy, so a request made after destroy builds a
     * fresh queue.
     */
    private RequestQueue queue;
    private TextView tvSymName, tvExch, tvLtp, tvChange, tvPChange, tvOpen, tvClose, tvHigh, tvLow;
    private TextView tvLoadTop, tvLoadNews, tvadv, tvdec, tvnet, tvLoadIC;
    private LinearLayout llDetailsIC, lldailyChang;
    /**
     * tlThreadSvc polls the index header and tlThreadL polls the visible member prices; each is
     * replaced on restart and set to null when stopped.
     */
    private ScheduledExecutorService tlThreadSvc, tlThreadL;
    private ListView listNewsD, listViewIC;
    private ArrayList<GetSetNews> listNews;
    /**
     * list holds the members in their displayed order; its positions are the row positions used by
     * the adapter, the click receiver and both price updaters, so any reorder has to be pushed to
     * the adapter.
     */
    private ArrayList<GetSetSymbol> list, temp1, temp2;
    private ILBA_IndexComp listAdapter;
    /**
     * df gives two decimals, e.g. -3.456 becomes "-3.46"; df2 adds grouping for the header price,
     * e.g. 12345.6 becomes "12,345.60".
     */
    private DecimalFormat df = new DecimalFormat("#0.00"), df2 = new DecimalFormat("#,###.00");
    private ImageView[] ivArray;
    private ViewSwitcher viewSwitchIC, viewSwitchTop, viewSwitchNews;
    private JSONArray jChart;
    private WebView webView;
    /**
     * Latest header snapshot, written by FetchIndex on the executor thread and by requestIndex on
     * the main thread, then read by populateDetails.
     */
    private GetSetIndices object;
    /**
     * TAG is passed to Action on row taps; check chooses scroll-driven polling ("true") or hub
     * updates; symname names the charted index; exch1 starts from the arguments and is replaced by
     * the index's own exchange once the header arrives.
     */
    private String TAG = "IndexComposition", symname, symName, exch, exch1, check = "true";
    private ViewPager viewChartPagerIC, viewPager;
    private AppVarHandler appVarHandler;
    private AppVar appVar;
    private View viewIndex;
    private LinearLayout rlHeader;
    /**
     * secid comes from the arguments and identifies the index in the header, member-list and
     * advance/decline requests.
     */
    private int secid, secId;
    /**
     * hasCountChanged is set when the visible window moves and cleared after polling restarts;
     * firstCall lets the first scroll callback start polling without the user scrolling.
     */
    private boolean hasCountChanged = false, firstCall = true;
    /**
     * startCount is the first visible row (inclusive) and endCount the row after the last visible
     * one (exclusive); createESMap polls exactly this range.
     */
    private int startCount, endCount;
    /**
     * currPos is the selected tab of the outer pager, where 1 is the tab with live updates;
     * pagePosition is the page whose indicator dot is highlighted.
     */
    private int currPos = 0, pagePosition = 0;
    /**
     * Opens the link of the tapped news row with whatever app handles ACTION_VIEW; a missing "pos"
     * extra arrives as -1 and is ignored.
     */
    private BroadcastReceiver newsD = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("newsD")) {
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {
                    String newsUrl = listNews.get(pos).getLink();
                    Intent intntUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
                    context.startActivity(intntUrl);
                }
            }
        }
    };
    /**
     * Turns a tapped member row into a call to Action: the row is looked up by position in the
     * current order of list, its exchange and segment names are mapped to IDs through ESI_Master,
     * and these go to Action with the security ID and the "type" extra.
     */
    private BroadcastReceiver ListListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("listClick")) {
                String action = intent.getStringExtra("type");
                int pos = intent.getIntExtra("pos", -1);
                if (pos == -1) return;
                GetSetSymbol symbol = list.get(pos);
                ESI_Master master = new ESI_Master();
                int exchID = master.getExchID(symbol.getExch());
                int segID = master.getSegID(symbol.getExch(), symbol.getSeg());
                String scripCode = symbol.getSecID() + "";
                new Action().action(exchID, segID, scripCode, action, getActivity(), TAG);
            }
        }
    };
    /**
     * The action is lowercased before the switch, so the filter registered as "watchlistHub" still
     * matches the case "watchlisthub".
     */
    private BroadcastReceiver BR_Global_Data = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toLowerCase();
            switch (action) {
                case "watchlisthub":
                    int type = intent.getIntExtra("type", -1);
                    // touchline update
                    if (type == 20) {
                        // data is comma separated with the scrip key first; e.g.
                        // "K1,101.5,1.2,0.8,5000" finds the row whose key equals "K1" ignoring
                        // case and hands ["101.5","1.2","0.8","5000"] to updateTL. Only the first
                        // matching row is updated and an unknown key is ignored.
                        String data = intent.getStringExtra("data");
                        String[] arrStr = data.split(",");
                        String scripId = arrStr[0];
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).getKey().equalsIgnoreCase(scripId)) {
                                arrStr = Arrays.copyOfRange(arrStr, 1, arrStr.length);
                                updateTL(j, arrStr);
                                break;
                            }
                        }
                    }
                    break;
                // Re-subscribes every member on the hub connection.
                case "sendrequest":
                    sendRequest(true);
                    break;
            }
        }
    };

    /**
     * Inflated without a parent; init later looks up these views through the activity, which works
     * because the fragment's view is attached by onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.index_comp2, null);
    }

    /**
     * The arguments must be read before init, since every request body built there uses secid,
     * symname or exch1; with no arguments secid stays 0 and both strings stay null. The host's
     * title view is blanked.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            secid = getArguments().getInt("secId");
            symname = getArguments().getString("symname");
            exch1 = getArguments().getString("exch");

        }
        TextView tv = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tv.setText("");
        init();
    }

    /**
     * Header polling restarts on every resume. List polling restarts only when an adapter already
     * exists and check is "true"; on the first resume the adapter is still null and ThreadScroll
     * starts it instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        startThread();
        if (listAdapter != null && check.equalsIgnoreCase("true"))
            startThreadList();
        regListRcvr();
    }

    /**
     * Releases both pollers and all three receivers; each unregister helper swallows the exception
     * Android throws for a receiver that was never registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopThread();
        stopThreadList();
        unRegRcvrNews();
        unRegListRcvr();
        unRegisterRcvr();
    }

    /**
     * Cancels every pending request through the shared tag, then stops the queue's dispatchers, so
     * cancelled replies never reach the callbacks.
     */
    @Override
    public void onDestroy() {
        if (queue != null) {
            queue.cancelAll("Indices");
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    /**
     * Views are bound before the three requests because their callbacks write into tvLoadTop,
     * viewSwitchTop, webView and the header TextViews. Returns at once if the fragment is
     * detached.
     */
    private void init() {
        if (getActivity() == null)
            return;

        tvSymName = (TextView) getActivity().findViewById(R.id.symShortIC);
        tvExch = (TextView) getActivity().findViewById(R.id.tvExchIC);
        tvLtp = (TextView) getActivity().findViewById(R.id.tvLTPIC);
        tvChange = (TextView) getActivity().findViewById(R.id.tvChangeIC);
        tvPChange = (TextView) getActivity().findViewById(R.id.tvPercChngIC);
        tvOpen = (TextView) getActivity().findViewById(R.id.tvOpenIC);
        tvHigh = (TextView) getActivity().findViewById(R.id.tvHighIC);
        tvLow = (TextView) getActivity().findViewById(R.id.tvLowIC);
        tvClose = (TextView) getActivity().findViewById(R.id.tvCloseIC);
        llDetailsIC = (LinearLayout) getActivity().findViewById(R.id.llDetailIc);
        lldailyChang = (LinearLayout) getActivity().findViewById(R.id.lldailyChang);
        viewIndex = getActivity().findViewById(R.id.viewIndex);
        ivArray = new ImageView[2];
        ivArray[0] = (ImageView) getActivity().findViewById(R.id.ivSelector1IC);
        ivArray[1] = (ImageView) getActivity().findViewById(R.id.ivSelector2IC);
        lldailyChang.setSelected(true);
        View imgExpand = getActivity().findViewById(R.id.imgExpandIC);
        imgExpand.setOnClickListener(this);
        viewSwitchTop = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch_ic);
        tvLoadTop = (TextView) getActivity().findViewById(R.id.tvLoad_ic);
        webView = (WebView) getActivity().findViewById(R.id.webView_ic);
        callChart();
        requestIndex();
        callIndexList();

    }

    /**
     * The expand arrow toggles the details panel; scaleY -1 mirrors the arrow vertically while the
     * panel is open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgExpandIC) {
            if (llDetailsIC.getVisibility() == View.VISIBLE) {
                llDetailsIC.setVisibility(View.GONE);
                v.setScaleY(1.0f);
            } else {
                llDetailsIC.setVisibility(View.VISIBLE);
                v.setScaleY(-1.0f);
            }
        }
    }

    /**
     * Body for request 103: exchange and segment 0, a one-element scrip list holding secid, and
     * SecIdxCode -1; e.g. secid 17 gives Exch 0, Seg 0, ScripIdLst [17], SecIdxCode -1.
     * requestIndex and FetchIndex both use it, so the one-off fetch and the poller ask for the
     * same data.
     */
    private String createIndexObject() {
        String[] strs = new String[1];
        strs[0] = secid + "";
        Arrays.toString(strs);
        JSONArray array = new JSONArray();
        try {
            array.put(secid);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


        JSONObject obj = new JSONObject();
        try {
            obj.put("Exch", 0);
            obj.put("Seg", 0);
            obj.put("ScripIdLst", array);
            obj.put("SecIdxCode", -1);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return obj.toString();
    }

    /**
     * Body for request 213, the members of index secid: exchange ID from exch1, the segment ID of
     * that exchange's "E" segment and an empty scrip list. An exception from ESI_Master or put is
     * logged and the partly filled object is still sent.
     */
    private String createListObject() {
        ESI_Master master = new ESI_Master();
        JSONObject djson = new JSONObject();


        try {
            int exchId = master.getExchID(exch1);
            int segId = master.getSegID(exch1, "E");
            djson.put("Exch", exchId);
            djson.put("ScripIdLst", "");
            djson.put("SecIdxCode", secid);
            djson.put("Seg", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return djson.toString();
    }

    /**
     * One-off header fetch on the live-feed URL. A missing or empty reply, or a detached or hidden
     * fragment, drops it; on success the header is filled and the 500 ms poller is restarted.
     */
    private void requestIndex() {
        String[] req = new RequestHeader().createRequestHeader(103, createIndexObject(), Url.getLiveFeed());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null || !isVisible() || response == null || response.length() == 0 || response.equals("[]"))
                    return;

                JsonReader reader = new JsonReader();
                object = reader.fetchIndicesComp(response);
                populateDetails();
                startThread();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }

    /**
     * Guarded because FetchIndex posts this to the UI thread after the fragment may have gone.
     * exch1 is overwritten so the later member-list and advance/decline bodies use the index's
     * exchange.
     */
    private void populateDetails() {

        if (getActivity() == null || !isVisible())
            return;

        exch1 = object.getExch();
        tvSymName.setText(object.getSymName());
        tvLtp.setText(df2.format(object.getLtp()));
        tvChange.setText(df.format(object.getChange()));
        tvPChange.setText("(" + df.format(object.getpChange()) + "%)");
        tvOpen.setText(df.format(object.getOpen()));
        tvClose.setText(df.format(object.getClose()));
        tvHigh.setText(df.format(object.getHigh()));
        tvLow.setText(df.format(object.getLow()));
        tvExch.setText(object.getExch());


        // A change of exactly zero is coloured as a rise.
        if (object.getChange() < 0) {
            tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_jm));
            tvPChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_jm));
            viewIndex.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_jm2));
        } else {
            tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.jm_green_light));
            tvPChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.jm_green_light));
            viewIndex.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_jm));
        }
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        return queue;
    }

    /**
     * Every request gets the same tag so the single cancelAll in onDestroy reaches all of them.
     */
    private void addToRequestQueue(Request<?> request) {
        request.setTag("Indices");
        getQueue().add(request);
    }

    /**
     * Stopping first keeps at most one header poller. The first fetch runs at once, then each next
     * one starts 500 ms after the previous finished (fixed delay, not fixed rate).
     */
    private void startThread() {
        stopThread();
        tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
        tlThreadSvc.scheduleWithFixedDelay(new FetchIndex(), 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts a fetch in progress; nulling the field makes a second stop harmless.
     */
    private void stopThread() {
        if (tlThreadSvc != null) {
            tlThreadSvc.shutdownNow();
            tlThreadSvc = null;
        }
    }

    // column 0: symbol, 1: last price, 2: change; sort type 0 ascending, 1 descending
    @Override
    public synchronized void onColClick(int cellId, boolean order) {
        // order true maps to type 0 (ascending) and false to type 1 (descending); an unknown
        // cellId is ignored. Being synchronized, this shares the fragment's monitor with
        // createESMap, so the poller never groups rows while a sort is clearing and refilling
        // list.
        switch (cellId) {
            case 0:
                if (order)
                    sortSymI(0);
                else
                    sortSymI(1);
                break;
            case 1:
                if (order)
                    sortLastI(0);
                else
                    sortLastI(1);
                break;
            case 2:
                if (order) {
                    sortChangeI(0);
                } else {
                    sortChangeI(1);
                }
                break;
        }
    }

    /**
     * Sorts by index tracking: each row's short name is paired with its old position, the pairs
     * are sorted, and the rows are gathered by the stored positions. E.g. names [B, A, C] sort
     * ascending to positions 1, 0, 2, giving [A, B, C]. list is cleared and refilled so the same
     * object stays in the field, then handed to the adapter; an unknown type keeps the old order,
     * and nothing happens until populateComp has bound the list view.
     */
    private void sortSymI(int type) {
        if (listViewIC == null)
            return;
        if (list != null) {
            SortArrayList spoofQList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetSymbol item = list.get(i);
                GetSetSort sItem = new GetSetSort();
                sItem.setName(item.getSymShort());
                sItem.setIndex(i);
                spoofQList.add(sItem);
            }
            switch (type) {
                case 0:
                    spoofQList = spoofQList.sort(0, true);
                    break;
                case 1:
                    spoofQList = spoofQList.sort(0, false);
                    break;
            }
            ArrayList<GetSetSymbol> temp = new ArrayList<>();
            for (int i = 0; i < spoofQList.size(); i++) {
                temp.add(list.get(spoofQList.get(i).getIndex()));
            }
            list.clear();
            list.addAll(temp);
            notifyAdapterList();
        }
    }

    /**
     * Same index-tracking sort as sortSymI, but on the numeric key 1 filled with each row's last
     * price.
     */
    private void sortLastI(int type) {
        if (list != null) {
            SortArrayList spoofQList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetSymbol item = list.get(i);
                GetSetSort sItem = new GetSetSort();
                sItem.setdValue(item.getLtp());
                sItem.setIndex(i);
                spoofQList.add(sItem);
            }
            switch (type) {
                case 0:
                    spoofQList = spoofQList.sort(1, true);
                    break;
                case 1:
                    spoofQList = spoofQList.sort(1, false);
                    break;
            }
            ArrayList<GetSetSymbol> temp = new ArrayList<>();
            for (int i = 0; i < spoofQList.size(); i++) {
                temp.add(list.get(spoofQList.get(i).getIndex()));
            }
            list.clear();
            list.addAll(temp);
            notifyAdapterList();
        }
    }

    /**
     * Same index-tracking sort as sortLastI, with the numeric key holding each row's daily change.
     */
    private void sortChangeI(int type) {
        if (list != null) {
            SortArrayList spoofQList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetSymbol item = list.get(i);
                GetSetSort sItem = new GetSetSort();
                sItem.setdValue(item.getChange());
                sItem.setIndex(i);
                spoofQList.add(sItem);
            }
            switch (type) {
                case 0:
                    spoofQList = spoofQList.sort(1, true);
                    break;
                case 1:
                    spoofQList = spoofQList.sort(1, false);
                    break;
            }
            ArrayList<GetSetSymbol> temp = new ArrayList<>();
            for (int i = 0; i < spoofQList.size(); i++) {
                temp.add(list.get(spoofQList.get(i).getIndex()));
            }
            list.clear();
            list.addAll(temp);
            notifyAdapterList();
        }
    }

    /**
     * An empty list leaves the view as it is. The adapter is created on first use, otherwise the
     * current list is passed to it; either way the switcher shows the list child.
     */
    private void notifyAdapterList() {
        if (list.size() == 0)
            return;
        if (listAdapter == null) {
            listAdapter = new ILBA_IndexComp(getActivity(), list, listViewIC);
            listViewIC.setAdapter(listAdapter);
            viewSwitchIC.setDisplayedChild(1);
        } else {
            listAdapter.datasetChange(list);
            viewSwitchIC.setDisplayedChild(1);
        }
    }


    /**
     * Registers newsD for the "newsD" action; a failure to register is swallowed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void regRcvrNews() {
        try {
            getActivity().registerReceiver(newsD, new IntentFilter("newsD"));
        } catch (Exception e) {
        }
    }


    /**
     * Runs when the member-list request ends, whether it succeeded, came back empty or failed.
     * Column cells 2, 4 and 5 get their labels; with no members the no-data message is shown.
     * Otherwise a new adapter is bound, the first ticks are requested, and the live source is
     * chosen: scroll-driven polling when check is "true", else a hub subscription plus the
     * broadcast receiver.
     */
    private void populateComp() {
        if (getActivity() == null || !isVisible())
            return;
        ColHeads colHeads = new ColHeads(getActivity().findViewById(R.id.colHeadIC), 0, this);
        colHeads.setHeaderText(2, getString(R.string.chng));
        colHeads.setHeaderText(4, getString(R.string.vol));
        colHeads.setHeaderText(5, getString(R.string.per_change));
        tvLoadIC = (TextView) getActivity().findViewById(R.id.tvLoadIC);
        listViewIC = (ListView) getActivity().findViewById(R.id.listIC);
        appVarHandler = new AppVarHandler(getActivity());
        viewSwitchIC = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitchIC);
        if (list == null || list.size() == 0) {
            tvLoadIC.setText(getString(R.string.looks_like_no_data));
            viewSwitchIC.setDisplayedChild(0);
            return;
        }
        listAdapter = new ILBA_IndexComp(getActivity(), list, listViewIC);
        listViewIC.setAdapter(listAdapter);
        viewSwitchIC.setDisplayedChild(1);
        splitList(list);
        if (check.equalsIgnoreCase("true")) {
            listViewIC.setOnScrollListener(new ThreadScroll());
        } else {
            connHub();
            registerRcvr();
        }
    }

    // requests the first tick in chunks of 45 symbols
    private void splitList(ArrayList<GetSetSymbol> list) {
        // counter divides as integers before Math.ceil. E.g. 100 members gives counter 2, so the
        // loop runs three times and requests rows 0–45, 45–90 and 90–100, with end clamped to the
        // size on the last pass. Lists of 45 or fewer go in one request.
        int end = 45;
        int startPos = 0, sLen = 0, counter = 0;
        if (list.size() == 0)
            return;
        if (list.size() > 45) {
            counter = (int) Math.ceil(list.size() / 45);
            sLen = list.size();
            for (int j = 1; j <= counter + 1; j++) {
                if (end > sLen) {
                    end = sLen;
                }
                callFirstTick(list.subList(startPos, end));
                startPos = end;
                end += 45;
            }
        } else {
            callFirstTick(list);
        }
    }

    /**
     * Collects the security IDs; the exchange and segment for the whole request come from the last
     * row's key, split on "-" with index 1 the segment and index 2 the exchange, so every row in a
     * chunk is taken to share them. A key with fewer than three parts throws
     * ArrayIndexOutOfBoundsException. The reply goes to displayList, which matches rows by
     * security ID.
     */
    private void callFirstTick(List<GetSetSymbol> list) {
        ESI_Master master = new ESI_Master();
        JSONArray scripLst = new JSONArray();
        String exch = "", seg = "";
        int exchId = 0, segId = 0;
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getKey();
            String[] keys = key.split("-");
            exch = keys[2];
            seg = keys[1];
            exchId = master.getExchID(exch);
            segId = master.getSegID(exch, seg);
            scripLst.put(list.get(i).getSecID());
        }

        String[] reqParams = StatMethod.fetchTlMbpParams(exchId, segId, scripLst);
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, reqParams[0], reqParams[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null && !response.toString().equals("")) {
                    displayList(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }));
    }

    /**
     * Request 213 on the scrip-detail URL for the index members. list is assigned before
     * populateComp because populateComp decides from it; notifyAdapterList then shows the rows. An
     * error still calls populateComp, so the loading child is replaced by its result.
     */
    private void callIndexList() {
        String[] req = new RequestHeader().createRequestHeader(213, createListObject(), Url.getScripDetail());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null || !isVisible())
                    return;
                if (response == null || response.length() == 0) {
                    populateComp();
                    tvLoadIC.setText(getString(R.string.looks_like_no_data));
                    viewSwitchIC.setDisplayedChild(0);
                    return;
                }
                JsonReader reader = new JsonReader();
                list = reader.srchSymbol(response.toString());
                populateComp();
                viewSwitchIC.setDisplayedChild(1);
                notifyAdapterList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                populateComp();
            }
        }));
    }

    /**
     * Request 116 on the quotes URL, with the same body as createListObject. The reply's Adv, Dec
     * and Net strings are trimmed, parsed as floats and drawn into the arc inside parent; a parse
     * failure is logged and leaves the arc unchanged, and network errors are ignored.
     */
    private void callAdvDec(final View parent) {
        ESI_Master master = new ESI_Master();
        JSONObject djson = new JSONObject();
        try {
            int exchId = master.getExchID(exch1);
            int segId = master.getSegID(exch1, "E");
            djson.put("Exch", exchId);
            djson.put("ScripIdLst", "");
            djson.put("SecIdxCode", secid);
            djson.put("Seg", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] req = new RequestHeader().createRequestHeader(116, djson.toString(), Url.getQuotes());
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, req[0], req[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    float advance = Float.parseFloat(response.getString("Adv").trim());
                    float decline = Float.parseFloat(response.getString("Dec").trim());
                    float normal = Float.parseFloat(response.getString("Net").trim());
                    populateArc(parent, advance, decline, normal);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Swallows the exception for a receiver that was never registered.
     */
    private void unRegRcvrNews() {
        try {
            getActivity().unregisterReceiver(newsD);
        } catch (Exception e) {
        }
    }

    /**
     * One receiver is registered under two filters; the single unregisterReceiver in
     * unRegisterRcvr removes both registrations.
     */
    private void registerRcvr() {
        try {
            getActivity().registerReceiver(BR_Global_Data, new IntentFilter("watchlistHub"));
            getActivity().registerReceiver(BR_Global_Data, new IntentFilter("sendrequest"));
        } catch (Exception e) {
        }
    }

    private void unRegisterRcvr() {
        try {
            getActivity().unregisterReceiver(BR_Global_Data);
        } catch (Exception e) {
        }
    }

    /**
     * Groups the members' security IDs by segment ID and makes one add or delete call per segment;
     * e.g. two members in segment 1 and one in segment 2 give calls with [a, b] for 1 and [c] for
     * 2. An empty list or a missing hub means no call is made.
     */
    private void sendRequest(boolean isAdd) {
        if (list == null || list.size() == 0)
            return;
        ESI_Master master = new ESI_Master();
        HashMap<Integer, ArrayList<String>> hashMap = new HashMap<>();
        for (GetSetSymbol item : list) {
            String seg = item.getSeg();
            int segId = master.getSegID(item.getExch(), seg);
            if (hashMap.containsKey(segId)) {
                ArrayList<String> scripList = hashMap.get(segId);
                scripList.add(item.getSecID());
                hashMap.put(segId, scripList);
            } else {
                ArrayList<String> scripList = new ArrayList<>();
                scripList.add(item.getSecID());
                hashMap.put(segId, scripList);
            }
        }
        ArrayList<Integer> segLst = new ArrayList<>(hashMap.keySet());
        if (StatVar.hubConn == null)
            return;
        for (Integer seg : segLst) {
            ArrayList<String> scripLst = hashMap.get(seg);
            String[] scripLstArr = new String[scripLst.size()];
            scripLst.toArray(scripLstArr);
            if (isAdd) {
                StatVar.hubConn.addScript(scripLstArr, seg, 1);
            } else {
                StatVar.hubConn.delScript(scripLstArr, seg, 1);
            }
        }
    }

    /**
     * arrStr arrives without the key: [last price, change, percent change, volume]. All four are
     * parsed before the row changes, so a malformed number throws NumberFormatException and leaves
     * the row as it was. Both colours compare the old price with the new one and must run before
     * setLtp replaces it; an adapter failure, e.g. none built yet, is swallowed.
     */
    private void updateTL(int position, String[] arrStr) {
        GetSetSymbol item = list.get(position);
        double ltpHub = Double.parseDouble(arrStr[0]);
        double changeHub = Double.parseDouble(arrStr[1]);
        double pchangeHub = Double.parseDouble(arrStr[2]);
        long volumeHub = Long.parseLong(arrStr[3]);
        double ltp = item.getLtp();
        item.setLtpColor(compareData(ltp, ltpHub));
        item.setLtpBgColor(compareData(ltp, ltpHub));
        item.setLtp(ltpHub);
        item.setChange(changeHub);
        item.setVolume(volumeHub);
        item.setPercChng(pchangeHub);
        try {
            list.set(position, item);
            listAdapter.updateRow(position, item);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the row-tap receiver; a failure to register or unregister is swallowed.
     */
    private void regListRcvr(){
        try{
            getActivity().registerReceiver(ListListener, new IntentFilter("listClick"));
        }catch (Exception e){}
    }
    private void unRegListRcvr(){
        try{
            getActivity().unregisterReceiver(ListListener);
        }catch (Exception e){}
    }

    /**
     * The switcher shows its loading child before the request so the old chart is hidden even when
     * the fragment is detached.
     */
    private void callChart() {
        viewSwitchTop.setDisplayedChild(0);
        if (getActivity() == null)
            return;
        // Request 133 asks for symname as an index ("E" is "IDX") with period "30" and intraday
        // flags.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sym", symname);
            jsonObject.put("E", "IDX");
            jsonObject.put("Period", "30");
            jsonObject.put("IntHist", "I");
            jsonObject.put("I", "");
            jsonObject.put("Exp", "");
            jsonObject.put("OT", "");
            jsonObject.put("S", "I");
            jsonObject.put("Stk", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] req = new RequestHeader().createRequestHeaderChart(133, 1, jsonObject.toString(), Url.getLiveFeed());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null || !isVisible())
                    return;
                jChart = response;
                if (jChart == null || jChart.equals("")) {
                    tvLoadTop.setText(getString(R.string.looks_like_no_data));
                    viewSwitchTop.setDisplayedChild(0);
                }
                try {
                    // Each row's Start_Time is trimmed and moved to a Date key, and OI and LTT are
                    // dropped, before the array is handed to the page.
                    for (int j = 0; j < jChart.length(); j++) {
                        JSONObject dataTime = jChart.getJSONObject(j);
                        String str = dataTime.getString("Start_Time").trim();
                        dataTime.remove("OI");
                        dataTime.remove("Start_Time");
                        dataTime.remove("LTT");
                        dataTime.put("Date", str);
                    }
                    // The WebView is reset, JavaScript is enabled because the chart is drawn by
                    // the page's displayChart function, and the client is set before line.html
                    // loads so its finish is observed.
                    webView.loadUrl("about:blank");
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            if (webView != null) {
                                // JSONObject.quote turns the symbol into an escaped, quoted string
                                // literal; the array is inserted as a JSON literal, so the page
                                // receives both as arguments.
                                webView.loadUrl("javascript:displayChart(" + JSONObject.quote(symname)
                                        + "," + jChart.toString() + ")");
                                viewSwitchTop.setDisplayedChild(1);
                            }

                        }
                    });
                    webView.loadUrl("file:///android_asset/html/line.html");
                    viewSwitchTop.setDisplayedChild(1);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            // On a failed request the no-data message stays on the loading child.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Err====>", error.toString());
                if (tvLoadTop != null && viewSwitchTop != null) {
                    tvLoadTop.setText(getString(R.string.looks_like_no_data));
                    viewSwitchTop.setDisplayedChild(0);
                }
            }
        }));
    }

    /**
     * The arc is sized to the full screen width in pixels and to the onefiftydp dimension, which
     * getDimension already returns in pixels.
     */
    private void populateArc(View parent, float advance, float decline, float normal) {
        rlHeader = (LinearLayout) parent.findViewById(R.id.rlHeaderT);
        ArcDrawable2 drawable = (ArcDrawable2) parent.findViewById(R.id.arcL_D);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        ViewGroup.LayoutParams params = drawable.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.width = width;
        float heightDp = getResources().getDimension(R.dimen.onefiftydp);
        params.height = (int) heightDp;
        drawable.setLayoutParams(params);

        // Each share is its count over the total; e.g. 30 advances, 15 declines and 5 unchanged
        // give 0.6 and 0.3, shown as "60.00%", "30.00%" and "10.00%". All three at zero give
        // 0f/0f, which is NaN.
        float total = advance + decline + normal;
        float advPer = advance / total;
        float decPer = decline / total;
        drawable.setBgStrokeColor(ContextCompat.getColor(getActivity(), R.color.dull_gray));
        drawable.setParams1(ContextCompat.getColor(getActivity(), R.color.jm_green), advPer);
        drawable.setParams2(ContextCompat.getColor(getActivity(), R.color.jm_red2), decPer);
        drawable.requestLayout();
        drawable.invalidate();
        tvadv = (TextView) parent.findViewById(R.id.tvAdvanceOA);
        tvdec = (TextView) parent.findViewById(R.id.tvDeclineOA);
        tvnet = (TextView) parent.findViewById(R.id.tvNeutralOA);
        tvadv.setText(df.format(advPer * 100).concat("%"));
        tvdec.setText(df.format(decPer * 100).concat("%"));
        tvnet.setText(df.format((normal / total) * 100).concat("%"));
    }

    /**
     * Stopping first keeps one list poller; the first pass waits 500 ms and each next one starts 1
     * s after the previous pass ends.
     */
    private void startThreadList() {
        stopThreadList();
        tlThreadL = Executors.newSingleThreadScheduledExecutor();
        tlThreadL.scheduleWithFixedDelay(new FetchLtp(), 500, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopThreadList() {
        if (tlThreadL != null) {
            tlThreadL.shutdownNow();
            tlThreadL = null;
        }
    }

    /**
     * Selecting the current tab does nothing. Leaving tab 1 unsubscribes from the hub and stops
     * header polling before currPos changes; entering tab 1 polls when the saved preference reads
     * "true", otherwise connects the hub.
     */
    private void onTabClick(int pos) {
        if (currPos == pos)
            return;
        if (currPos == 1) {
            //Connection removal
            disConnHub();
            stopThread();
        }
        currPos = pos;
        if (currPos == 1) {
            String status = StatMethod.getStrPref(getActivity(), StatVar.saveData, StatVar.saveData);
            if (status.equalsIgnoreCase("true")) {
                startThread();
            } else {
                connHub();
            }
        }
    }

    /**
     * A new shared hub is created when there is none or it is disconnected; in that case nothing
     * is subscribed here, and BR_Global_Data subscribes when a "sendrequest" broadcast arrives. A
     * live hub gets touchline turned on and the members added at once.
     */
    private void connHub() {
        if (StatVar.hubConn == null || !StatVar.hubConn.isConnected()) {
            StatVar.hubConn = new WatchlistHub1(getActivity(), true, false, false);
            StatVar.hubConn.start();
        } else {
            StatVar.hubConn.touchLine = true;
            sendRequest(true);
        }
    }

    /**
     * Runs on a new thread: removes every member's subscription, clears StatVar.isReqSent and
     * turns touchline off on the hub if one exists.
     */
    private void disConnHub() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequest(false);
                StatVar.isReqSent = false;
                if (StatVar.hubConn != null) {
                    StatVar.hubConn.touchLine = false;
                }
            }
        }).start();
    }

    /**
     * Switches the live source through onTabClick; landing on page 0 also re-fetches the header
     * once.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            onTabClick(position);
            if (position == 0) {
                requestIndex();
            }

        }
    }

    /**
     * Moves the highlighted dot: the new page turns white and the previous one grey. ivArray has
     * two entries, so only pages 0 and 1 are valid.
     */
    private class PageSelector2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ivArray[position].setBackgroundResource(R.drawable.circle_white);
            ivArray[pagePosition].setBackgroundResource(R.drawable.circle_dullgray);
            pagePosition = position;
        }
    }

    /**
     * Used by the executor only as a Runnable. The HTTP call blocks the executor thread; the
     * parsed header is stored in object and populateDetails is posted to the UI thread. After
     * detach getActivity() is null, the exception is caught and logged, and because run does not
     * throw, the executor keeps scheduling.
     */
    private class FetchIndex extends Thread {
        @Override
        public void run() {
            super.run();

            String[] reqString = new RequestHeader().createRequestHeader(103, createIndexObject(), Url.getLiveFeed());
            HttpFetch fetch = new HttpFetch();
            String reponse = fetch.postJsonUrl(reqString[0], reqString[1]);

            try {
                JSONArray array = new JSONArray(reponse);

                JsonReader reader = new JsonReader();
                object = reader.fetchIndicesComp(array);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        populateDetails();

                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }


        }

    }

    private class ThreadScroll implements AbsListView.OnScrollListener {

        /**
         * A state of 0 is SCROLL_STATE_IDLE; only when scrolling has stopped and the window moved
         * is polling restarted so FetchLtp covers the new rows.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == 0 && hasCountChanged) {
                startThreadList();
                if (firstCall) {
                    firstCall = false;
                }
                hasCountChanged = false;
            }
        }

        /**
         * E.g. the first callback with start 0 and 8 visible rows sets the window to 0..8; because
         * firstCall is true, polling starts at once and the list jumps to its first row. A
         * callback with the same window is ignored.
         */
        @Override
        public void onScroll(AbsListView view, int start, int visibleCount, int totalCount) {
            if (start == startCount && startCount + visibleCount == endCount) {
                return;
            } else {
                startCount = start;
                endCount = start + visibleCount;
                hasCountChanged = true;
                if (firstCall) {
                    onScrollStateChanged(listViewIC, 0);
                    listViewIC.setSelectionAfterHeaderView();
                }
            }
        }

    }

    // groups the visible symbols by "exch-seg"
    private synchronized HashMap<String, ArrayList<String>> createESMap() {
        // E.g. two visible rows with exchange X and segment E and one with segment D give "X-E"
        // mapped to their two IDs and "X-D" to the third.
        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        for (int i = startCount; i < endCount; i++) {
            GetSetSymbol item = list.get(i);
            String code = item.getExch() + "-" + item.getSeg();
            if (hashMap.containsKey(code)) {
                ArrayList<String> scripList = hashMap.get(code);
                scripList.add(item.getSecID());
            } else {
                ArrayList<String> scripList = new ArrayList<>();
                scripList.add(item.getSecID());
                hashMap.put(code, scripList);
            }
        }
        return hashMap;
    }

    /**
     * One pass requests prices for each exchange-segment group of the visible rows and posts each
     * reply to displayList on the UI thread.
     */
    private class FetchLtp extends Thread {
        private String response;

        @Override
        public void run() {
            super.run();
            // Nothing is polled until the adapter exists.
            if (listAdapter == null)
                return;
            try {
                HashMap<String, ArrayList<String>> requestMap = createESMap();
                ESI_Master master = new ESI_Master();
                String exch = "", seg = "";
                int exchId = 0, segId = 0;
                Set<String> keys = requestMap.keySet();
                ArrayList<String> keyList = new ArrayList<>();
                keyList.addAll(keys);
                for (String key : keyList) {
                    try {
                        // A 200 ms pause before each group spaces the requests; an interrupt from
                        // shutdownNow restores the flag and ends the pass.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    String[] keyArr = key.split("-");
                    exch = keyArr[0];
                    seg = keyArr[1];
                    exchId = master.getExchID(exch);
                    segId = master.getSegID(exch, seg);
                    ArrayList<String> scripList = requestMap.get(key);
                    JSONArray scripLst = new JSONArray();
                    for (String scripId : scripList) {
                        scripLst.put(scripId);
                    }
                    String[] reqParams = StatMethod.fetchTlMbpParams(exchId, segId, scripLst);
                    response = new HttpFetch().postJsonUrl(reqParams[0], reqParams[1]);
                    final String data = response;
                    // A null or empty reply ends this pass without the remaining groups; the next
                    // pass, 1 s later, starts again from the first group.
                    if (response != null && !response.equals("")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayList(data);
                            }
                        });
                    } else
                        break;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Falling price maps to StatVar.RED, rising to StatVar.GREEN, unchanged to StatVar.WHITE.
     */
    private int compareData(double prev, double current) {
        if (prev > current) {
            return StatVar.RED;
        } else if (prev < current) {
            return StatVar.GREEN;
        } else {
            return StatVar.WHITE;
        }
    }

    /**
     * Each row is compared with every parsed value by security ID as a string, so the work is rows
     * times values and a duplicated ID is applied in order, the last one winning. The old price
     * must be read before setLtp so compareData sees the change.
     */
    private void displayList(String response) {

        JsonReader reader = new JsonReader();
        ArrayList<GetSetValues> valueList = reader.readLTP(response);
        for (int i = 0; i < list.size(); i++) {
            GetSetSymbol item = list.get(i);
            for (GetSetValues value : valueList) {
                if (String.valueOf(value.getSecId()).equals(item.getSecID())) {
                    double oldLtp = item.getLtp();
                    double newLtp = Double.parseDouble(value.getLtp());
                    double netChange = Double.parseDouble(value.getPercChng());
                    // The volume is trimmed, parsed as a double and rounded, e.g. "1234.6 "
                    // becomes 1235.
                    long volume = Math.round(Double.parseDouble(value.getVolume().trim()));
                    double dailyChange = Double.parseDouble(value.getChange());
                    item.setLtp(newLtp);
                    item.setPercChng(netChange);
                    item.setVolume(volume);
                    item.setChange(dailyChange);
                    int LTPcolor = compareData(oldLtp, newLtp);
                    int LTPbgColor;
                    if (oldLtp == newLtp) {
                        LTPbgColor = 0;
                        item.setLtpBgColor(LTPbgColor);
                    } else if (oldLtp < newLtp) {
                        LTPbgColor = R.color.jm_green;
                        item.setLtpBgColor(LTPbgColor);
                    } else {
                        LTPbgColor = R.color.jm_red2;
                        item.setLtpBgColor(LTPbgColor);
                    }
                    item.setLtpBgColor(LTPcolor);
                    list.set(i, item);
                    listAdapter.updateRow(i, item);

                }
            }
        }
    }


}
