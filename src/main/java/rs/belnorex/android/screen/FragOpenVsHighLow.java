/*
 * Shows stocks for a high list (flag "H") and a low list (flag "L") on two ViewPager pages,
 * switched by two tab labels or by swiping. A tab click sets hlCode and isFirstTab, clears
 * viewSwitch, and starts GetData. GetData posts a JSON request built from the filter fields and
 * parses the reply into list. It then binds that list to the ListView on the page for the active
 * tab. Column-header taps reorder list in place, and filter-dialog callbacks change the exchange,
 * segment and sector and then fetch again. A broadcast receiver, registered only between onResume
 * and onPause, turns row actions into Action calls.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_OpenVsHighLow;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetOpenVsHighLow;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Receives three kinds of callback: swipe-to-refresh, column-header clicks from ColHeads, and
 * filter results from FilterDialog.
 */
public class FragOpenVsHighLow extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, OnClickInterface, SpFilterInteface {

    private String TAG = "FragOpenVsHighLow";
    private AppVar appObj;
    private AppVarHandler appVarHandler;
    private SwipeRefreshLayout swipeView;

    private ViewPager pager;
    private TextView highOHL, lowOHL, currentSelected;
    private Typeface bold, light;
    /**
     * Rows currently shown. A successful fetch replaces it, the sort methods reorder it in place,
     * and FetchLtp and the broadcast receiver read it.
     */
    private ArrayList<GetSetOpenVsHighLow> list;
    private ILBA_OpenVsHighLow adapter;
    /**
     * True while the high tab is active. GetData snapshots it to detect results for a tab that is
     * no longer selected.
     */
    private boolean isFirstTab;
    /**
     * Set to null on every tab switch, so the next onPostExecute looks up the views of the newly
     * selected page. While it is null, onPreExecute shows no loading text.
     */
    private ViewSwitcher viewSwitch;
    private ListView listView;
    private TextView tvLoad;
    private CustomAdapter iAdapter;

    /**
     * Request fields: hlCode becomes TypeFlag, and sectorCode and segment are replaced by
     * onFilter. exch picks the exchange for parsing and for row actions, and highLow is derived
     * from hlCode just before parsing.
     */
    private int requestCodeOHL = 108;
    private int sectorCode = -1;
    private String hlCode = "H";
    private int dayLevelIndicator = 0;
    private int segment = 1;
    private String exch = "NSE";
    private String highLow;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_vs_high_low, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText("");
        FBEvents.stratScans(getActivity(), "OpenHighLow");
        // Must start false, because the high tab's click handler returns early when isFirstTab is
        // already true. The performClick at the end of init would otherwise never load data.
        isFirstTab = false;
        init();
    }

    private void init() {
        if (getActivity() == null) return;
        Activity activity = getActivity();
        FilterDialog filterDialog = new FilterDialog(activity, this);
        ColHeads colHeads = new ColHeads(activity.findViewById(R.id.colHeadOHL), 0, this);
        colHeads.setHeaderText(2, getString(R.string.last));
        colHeads.setHeaderText(3, getString(R.string.volume));
        colHeads.setHeaderText(5, getString(R.string.per_change));
        // The three ratios set the relative widths of the header columns.
        colHeads.setRatio(3f, 3f, 2f);

        appVarHandler = new AppVarHandler(getActivity());
        // The saved app object supplies favMap, which is used to star favourite rows after each
        // fetch.
        appObj = appVarHandler.readObject(StatVar.fileName);

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

        highOHL = (TextView) activity.findViewById(R.id.highOHL);
        lowOHL = (TextView) activity.findViewById(R.id.lowOHL);

        pager = (ViewPager) getActivity().findViewById(R.id.pagerOHL);
        iAdapter = new CustomAdapter(getActivity());
        PageSelector pageSelector = new PageSelector();
        pager.addOnPageChangeListener(pageSelector);
        pager.setAdapter(iAdapter);

        // The first column header is relabelled to the high or low caption whenever the tab
        // changes.
        currentSelected = (TextView) activity.findViewById(R.id.colHeadOHL).findViewById(R.id.tvColumn1_CH);

        highOHL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on the tab that is already active. This also ends re-entry:
                // setCurrentItem below fires onPageSelected, which calls performClick again, but
                // by then isFirstTab has already flipped, so that second click returns here.
                if (isFirstTab)
                    return;
                hlCode = "H";
                isFirstTab = true;
                currentSelected.setText(getString(R.string.high_rupee));
                getActivity().findViewById(R.id.viewHighOHL).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.viewLowOHL).setVisibility(View.GONE);
                highOHL.setSelected(true);
                lowOHL.setSelected(false);
                highOHL.setTypeface(bold);
                lowOHL.setTypeface(light);
                pager.setCurrentItem(0);
                // Forces onPostExecute to look up the switcher, list and loading text of page 0
                // instead of reusing page 1's views.
                viewSwitch = null;
                callGetData();
            }
        });
        lowOHL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the high-tab guard. isFirstTab must flip before setCurrentItem(1) so
                // the click triggered by onPageSelected is ignored.
                if (!isFirstTab)
                    return;
                hlCode = "L";
                isFirstTab = false;
                currentSelected.setText(getString(R.string.low_rupee));
                highOHL.setSelected(false);
                lowOHL.setSelected(true);
                highOHL.setTypeface(light);
                lowOHL.setTypeface(bold);
                pager.setCurrentItem(1);
                getActivity().findViewById(R.id.viewHighOHL).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewLowOHL).setVisibility(View.VISIBLE);
                viewSwitch = null;
                callGetData();
            }
        });
        // Starts the first load on the high tab. This works only because isFirstTab was set to
        // false beforehand.
        highOHL.performClick();
    }

    @Override
    public void onRefresh() {
        // The spinner stays for one second, then is cleared and a fresh request is sent with the
        // current tab and filter values.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);
                callGetData();
            }
        }, 1000);
    }

    @Override
    public void onColClick(int buttonId, boolean isAscending) {

        // Header index 0 sorts by symbol, 1 by the high/low value and 2 by last price; indices 3
        // and 4 do nothing. Ascending maps to order 0 and descending to order 1.
        switch (buttonId) {
            case 0:
                if (isAscending) {
                    sortSym(0);
                } else sortSym(1);
                break;
            case 1:
                if (isAscending) {
                    second(0);
                } else second(1);
                break;
            case 2:
                if (isAscending) {
                    sortLast(0);
                } else sortLast(1);
                break;
            case 3:
                break;
            case 4:
                break;
            default:
        }
    }

    /**
     * Sorts by symbol using GetSetSort entries that remember each row's original index. The sorted
     * indices then rebuild the rows. For example, [B, A, C] gives entries B/0, A/1, C/2, which
     * sort to A/1, B/0, C/2, so list1 becomes list[1], list[0], list[2]. Any order other than 0 or
     * 1 keeps the original order.
     */
    private void sortSym(int order) {
        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetOpenVsHighLow item = list.get(i);
                GetSetSort obj = new GetSetSort();
                obj.setName(item.getsSymbol());
                obj.setIndex(i);
                sortArrayList.add(obj);
            }
            if (order == 0) {
                sortArrayList = sortArrayList.sort(0, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(0, false);
            }
            // The rows are copied into list1 before list is cleared. Clearing first would leave
            // the indices pointing at nothing.
            ArrayList<GetSetOpenVsHighLow> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetSort obj = sortArrayList.get(i);
                list1.add(list.get(obj.getIndex()));
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }

    private void second(int order) {
        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetOpenVsHighLow item = list.get(i);
                GetSetSort obj = new GetSetSort();
                // Double.parseDouble throws on a non-numeric string and on null, so every row's
                // high/low value must be numeric for this sort to work.
                obj.setdValue(Double.parseDouble(item.getHigLow()));
                obj.setIndex(i);
                sortArrayList.add(obj);
            }
            if (order == 0) {
                sortArrayList = sortArrayList.sort(1, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(1, false);
            }
            ArrayList<GetSetOpenVsHighLow> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetSort obj = sortArrayList.get(i);
                list1.add(list.get(obj.getIndex()));
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }

    /**
     * Same index-and-rebuild scheme as sortSym, but keyed on the last traded price parsed as a
     * double with sort mode 1.
     */
    private void sortLast(int order) {
        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetOpenVsHighLow item = list.get(i);
                GetSetSort obj = new GetSetSort();
                obj.setdValue(Double.parseDouble(item.getLTP()));
                obj.setIndex(i);
                sortArrayList.add(obj);
            }
            if (order == 0) {
                sortArrayList = sortArrayList.sort(1, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(1, false);
            }
            ArrayList<GetSetOpenVsHighLow> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetSort obj = sortArrayList.get(i);
                list1.add(list.get(obj.getIndex()));
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }

    /**
     * Binds list to the current listView. It creates the adapter on first use and otherwise hands
     * the reordered list to datasetChange.
     */
    private void notifyAdapter() {
        if (adapter == null) {
            adapter = new ILBA_OpenVsHighLow(getActivity(), list, listView);
            listView.setAdapter(adapter);
        } else adapter.datasetChange(list);
    }

    /**
     * Relays swipes to the tab handlers so a swipe behaves exactly like tapping the matching tab.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            onTabClick(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Position 0 is the high tab and 1 the low tab; any other position is ignored.
     */
    private void onTabClick(int position) {
        switch (position) {
            case 0:
                highOHL.performClick();
                break;
            case 1:
                lowOHL.performClick();
                break;
        }
    }

    /**
     * Posts one request on a background thread and renders the result on the UI thread.
     * reqFirstTab is captured when callGetData creates the task, so the task remembers which tab
     * asked for the data.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        boolean reqFirstTab = isFirstTab;
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On the first request after a tab switch, viewSwitch is still null, so the loading
            // state is left alone until onPostExecute finds the page's views.
            if (viewSwitch != null) {
                viewSwitch.setDisplayedChild(0);
                tvLoad.setText(getString(R.string.stdLoad));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HttpFetch fetch = new HttpFetch();
            response = fetch.postJsonUrl(params[0], params[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Results are discarded once the fragment has no activity or is not visible, because
            // the view lookups below would fail.
            if (getActivity() == null) return;
            if (!FragOpenVsHighLow.this.isVisible()) {
                return;
            }
            // A result for a tab that is no longer active is dropped.
            if (reqFirstTab != isFirstTab) {
                return;
            }
            final Activity activity = getActivity();
            // Views of the page that belongs to the selected tab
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
            // On a null or empty reply, the no-data page (child 0) is shown and refresh is wired
            // to swipe_view11 or swipe_view21. The data page (child 1) uses swipe_view12 or
            // swipe_view22 instead.
            if (s == null || s.equals("")) {
                tvLoad.setText(getString(R.string.ohl_no_data));
                viewSwitch.setDisplayedChild(0);
                if (isFirstTab) {
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
                } else swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);
                swipeView.setOnRefreshListener(FragOpenVsHighLow.this);
            } else {
                // highLow is passed to the JSON parser along with exch. It only changes when
                // hlCode is "H" or "L".
                if (hlCode.equals("H"))
                    highLow = "High";
                else if (hlCode.equals("L"))
                    highLow = "Low";
                list = new JsonReader().fetchOpenVsHighLow(s, exch, highLow);
                // A reply that parses to no rows is handled like an empty reply. It returns before
                // favMap is read, so the adapter keeps its previous rows.
                if (list == null || list.size() == 0) {
                    tvLoad.setText(getString(R.string.ohl_no_data));
                    viewSwitch.setDisplayedChild(0);
                    if (isFirstTab) {
                        swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
                    } else swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);
                    swipeView.setOnRefreshListener(FragOpenVsHighLow.this);
                    return;
                }
                // Rows whose key is in the saved favourites map are starred before they are bound.
                // An empty or missing map leaves every star unchanged.
                LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
                if (favMap != null && favMap.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        GetSetOpenVsHighLow item = list.get(i);
                        if (favMap.containsKey(item.getKey())) {
                            item.setStar(true);
                            list.set(i, item);
                        }
                    }
                }
                // Each successful fetch builds a new adapter for the active page's list, replacing
                // any adapter bound before.
                if (isFirstTab) {
                    adapter = new ILBA_OpenVsHighLow(activity, list, listView);
                    listView.setAdapter(adapter);
                    viewSwitch.setDisplayedChild(1);
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view12);
                } else {
                    adapter = new ILBA_OpenVsHighLow(activity, list, listView);
                    listView.setAdapter(adapter);
                    viewSwitch.setDisplayedChild(1);
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view22);
                }
                swipeView.setOnRefreshListener(FragOpenVsHighLow.this);
            }
        }
    }

    /**
     * Provides exactly two fixed pages. Returning POSITION_NONE from getItemPosition makes the
     * pager rebuild both pages whenever the adapter is notified.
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Position 0 inflates the high page layout and position 1 the low page layout. Each
         * inflated view is added to the container and returned as its own key, which
         * isViewFromObject checks.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.pagercontent1, container, false);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.pagercontent2, container, false);
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires each page layout's root to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Posts a price request on a plain thread. It then merges last price, percent change and
     * volume into the matching rows of list on the UI thread and refreshes the adapter.
     */
    private class FetchLtp extends Thread {
        String[] params;
        String response;
        boolean isNSE = false;

        public FetchLtp(String params[], boolean isNSE) {
            this.params = params;
            this.isNSE = isNSE;
        }

        @Override
        public void run() {
            super.run();
            HttpFetch fetch = new HttpFetch();
            response = fetch.postJsonUrl(params[0], params[1]);
            // A null or empty reply leaves list and the adapter untouched.
            if (response != null && !response.equals("")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, GetSetTL> map = new JsonReader().readTl(response, "E");
                        if (map == null || map.size() == 0) return;
                        for (int i = 0; i < list.size(); i++) {
                            GetSetOpenVsHighLow market = list.get(i);
                            // Parsed entries are keyed by security id as a string, so each row is
                            // matched by its getSecID value. Rows with no entry keep their old
                            // values.
                            GetSetTL tl = map.get("" + market.getSecID());
                            if (tl != null) {
                                market.setLTP("" + tl.getLtp());
                                market.setPer_change(Double.parseDouble(tl.getPercChng()));
                                market.setTradedToday("" + tl.getVolume());
                                list.set(i, market);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Serialises the current tab flag and filter fields, wraps them with RequestHeader under
     * requestCodeOHL, and passes the two resulting strings to GetData. They arrive as params[0]
     * and params[1] of postJsonUrl.
     */
    private void callGetData() {
        RequestHeader requestHeader = new RequestHeader();
        String data = createOpenVsHL(hlCode, sectorCode);
        String[] headerString = requestHeader.createRequestHeader(requestCodeOHL, data,
                Url.getUrlGetData());
        GetData getData = new GetData();
        getData.execute(headerString[0], headerString[1]);
    }

    /**
     * Builds a body such as {"DayLevelIndicator":0,"SecIdxCode":-1,"Seg":1,"TypeFlag":"H"} from
     * the default field values. If a put throws, the error is logged and whatever was already put
     * is still sent.
     */
    private String createOpenVsHL(String HLCode, int sectorCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("DayLevelIndicator", dayLevelIndicator);
            obj.put("SecIdxCode", sectorCode);
            obj.put("Seg", segment);
            obj.put("TypeFlag", HLCode);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return obj.toString();
    }

    /**
     * Maps the exchange code to a name: iNSE gives "NSE", iBSE gives "BSE", and any other value
     * gives "MCX". It stores segment and sector, then fetches again for the tab that is currently
     * active.
     */
    @Override
    public void onFilter(int byExch, int segment, int sector, int byDayLevel) {

        if (byExch == ESI_Master.iNSE) {
            exch = "NSE";
        } else if (byExch == ESI_Master.iBSE) {
            exch = "BSE";
        } else {
            exch = "MCX";
        }
        this.segment = segment;
        this.sectorCode = sector;
        callGetData();
    }

    /**
     * Handles row actions broadcast with action "OpenHighLow". pos is a row index into the
     * adapter's list, and a missing pos defaults to -1 and is ignored. The exchange and segment
     * ids come from exch and segment type "E".
     */
    private BroadcastReceiver OpenHighLow = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("OpenHighLow")) {
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
                if (pos != -1) {
                    GetSetOpenVsHighLow item = (GetSetOpenVsHighLow) adapter.getList().get(pos);
                    ESI_Master esi_master = ((MyApplication) getActivity().getApplication()).getMaster();
                    int exch_ID = esi_master.getExchID(exch);
                    int seg_ID = esi_master.getSegID(exch, "E");
                    String secID = "" + item.getSecID();
                    new Action().action(exch_ID, seg_ID, secID, type, getActivity(), "OpenHighLow");
                }
            }
        }
    };

    /**
     * Unregistering here pairs with registering in onResume, so row actions are handled only while
     * the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        regReceiver();
    }

    private void regReceiver() {
        try {
            getActivity().registerReceiver(OpenHighLow, new IntentFilter("OpenHighLow"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if the receiver is not registered. Any
     * such exception is swallowed here.
     */
    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(OpenHighLow);
        } catch (Exception e) {

        }
    }
}
