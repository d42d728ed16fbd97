/*
 * Shows two market lists, an upper ("H") and a lower ("L") circuit breaker list, on the two pages
 * of a ViewPager. Taps on the two tab labels and swipes between pages both go through the tab
 * click handlers. Each handler sets the request type, moves the pager to its page and calls
 * callGetData. callGetData builds a JSON body and runs a GetData task. When the task finishes, it
 * looks up the current page's views, parses the rows, marks favourites, installs a fresh adapter
 * and wires pull-to-refresh. Column header taps reorder the shown rows in place. A broadcast
 * receiver, registered only between onResume and onPause, turns row actions into Action calls. The
 * filter callback changes segment and sector, then fetches again.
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
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_CktBreakers1;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetCircuitBreakers;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragCircuitBreakers extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnClickInterface, SpFilterInteface {

    private String TAG = "screen.FragCircuitBreakers";

    private ViewPager pager;
    private CustomAdapter iAdapter;
    /**
     * Rows currently shown. Each successful fetch replaces this list, and the sort methods reorder
     * it in place.
     */
    private ArrayList<GetSetCircuitBreakers> list;

    private SwipeRefreshLayout swipeView;
    private TextView upperCB, lowerCB;

    /**
     * Null means the views of the selected page have not been looked up yet. Both tab handlers
     * reset it so the next finished fetch binds to the newly selected page's views.
     */
    private ViewSwitcher viewSwitch;
    private TextView tvLoad;

    private ILBA_CktBreakers1 adapterNew;
    private ListView listView;

    private AppVarHandler appVarHandler;
    private AppVar appObj;

    /**
     * True while the upper ("H") page is selected. The tab handlers use it as a guard, so tapping
     * the tab that is already selected does nothing.
     */
    private boolean isFirstTab;

    private Typeface bold;
    private Typeface light;

    /**
     * Stays -1 until onFilter supplies a code. It is sent as SecIdxCode.
     */
    private int sectorCode = -1;
    /**
     * Request code passed to RequestHeader for every fetch.
     */
    private int requestCodeCB = 101;

    /**
     * "H" for the upper list and "L" for the lower list. It is sent as TypeFlag and switched by
     * the tab handlers.
     */
    private String type = "H";
    /**
     * Not reassigned in this class, so every request sends 0.
     */
    private int dayLevelIndicator = 0;
    /**
     * Sent as Seg and replaced by onFilter.
     */
    private int segment = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The child views are later found through the activity, after
        // the fragment view has been attached.
        return inflater.inflate(R.layout.circuit_breakers, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Clears the shared title, logs a scan event, then starts in the lower state. That way the
        // first upperCB.performClick in init passes its guard and fetches.
        super.onActivityCreated(savedInstanceState);

        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText("");
        FBEvents.stratScans(getActivity(), "CircuitBreaker");

        isFirstTab = false;
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {

        // A detached fragment has no activity to find views in, so setup is skipped.
        if (getActivity() == null) {
            return;
        }

        Activity activity = getActivity();

        // The dialog gets this fragment as its filter callback, so a chosen filter arrives in
        // onFilter. The dialog itself is not kept in a field.
        FilterDialog filterDialog = new FilterDialog(activity, FragCircuitBreakers.this);

        // Headers report taps back through onColClick. Only columns 0 to 2 are sortable there.
        ColHeads colHeads = new ColHeads(activity.findViewById(R.id.colHeadCB), 0, this);
        colHeads.setHeaderText(1, "Avg. Price");
        colHeads.setHeaderText(2, getString(R.string.last));
        colHeads.setHeaderText(3, getString(R.string.volume));
        colHeads.setHeaderText(4, getString(R.string.ltt_caps));
        colHeads.setHeaderText(5, "%Chng");

        colHeads.setRatio(2.0F, 2.0F, 1.0F);


        appVarHandler = new AppVarHandler(getActivity());
        // The stored app object supplies the favourites map used to star rows after each fetch.
        appObj = appVarHandler.readObject(StatVar.fileName);

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

        upperCB = (TextView) activity.findViewById(R.id.upperCB);
        lowerCB = (TextView) activity.findViewById(R.id.lowerCB);

        pager = (ViewPager) getActivity().findViewById(R.id.pagerCB);
        iAdapter = new CustomAdapter(getActivity());
        // Every page change, including a swipe, is routed to the matching tab's click handler
        // through onTabClick.
        ViewPager.OnPageChangeListener onPageChangeListener = new PageSelector();
        pager.addOnPageChangeListener(onPageChangeListener);
        pager.setAdapter(iAdapter);

        upperCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Already on the upper page, so no state change or fetch is needed.
                if (isFirstTab) {
                    return;
                } else {
                    type = "H";
                    pager.setCurrentItem(0);

                    upperCB.setSelected(true);
                    lowerCB.setSelected(false);
                    upperCB.setTypeface(bold);
                    lowerCB.setTypeface(light);

                    isFirstTab = true;

                    getActivity().findViewById(R.id.viewUpperCB).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.viewLowerCB).setVisibility(View.GONE);

                    // Forces the next finished fetch to look up the upper page's views instead of
                    // reusing the lower page's.
                    viewSwitch = null;

                    callGetData();
                }
            }
        });

        lowerCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only acts when coming from the upper page. A tap on the already selected lower
                // tab falls to the empty else branch.
                if (isFirstTab) {

                    type = "L";
                    pager.setCurrentItem(1);

                    upperCB.setSelected(false);
                    lowerCB.setSelected(true);
                    upperCB.setTypeface(light);
                    lowerCB.setTypeface(bold);

                    isFirstTab = false;

                    getActivity().findViewById(R.id.viewUpperCB).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.viewLowerCB).setVisibility(View.VISIBLE);

                    // Forces the next finished fetch to look up the lower page's views.
                    viewSwitch = null;
                    callGetData();

                } else {
                    return;
                }
            }
        });


        // Selects the upper tab and starts the first fetch. It works only because isFirstTab is
        // false at this point.
        upperCB.performClick();
    }


    @Override
    public void onColClick(int col, boolean isAscending) {

        switch (col) {
            case 0:
                if (isAscending) {
                    sortSym(0);
                } else {
                    sortSym(1);
                }
                break;
            case 1:
                if (isAscending) {
                    sortAvgPrice(0);
                } else {
                    sortAvgPrice(1);
                }
                break;
            case 2:
                if (isAscending) {
                    sortLast(0);
                } else {
                    sortLast(1);
                }
                break;
        }
    }


    /**
     * Pairs each symbol name with its current index, sorts those pairs by key 0, then rebuilds the
     * list in the order of the sorted indexes. Example: names C, A, B at indexes 0, 1, 2 sort
     * ascending to indexes 1, 2, 0, giving A, B, C.
     */
    private void sortSym(int order) {

        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setName(getSet.getSymbolName());
                sort.setIndex(i);
                sortArrayList.add(sort);
            }

            if (order == 0) {
                sortArrayList = sortArrayList.sort(0, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(0, false);
            }

            // Builds a separate copy first. Overwriting list while still reading old indexes from
            // it would pick up rows that had already been moved.
            ArrayList<GetSetCircuitBreakers> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(sortArrayList.get(i).getIndex());
                list1.add(getSet);
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }


    /**
     * Same index-pair approach as sortSym, but it sorts by key 1 on the average traded price
     * value. An order other than 0 or 1 keeps the current order.
     */
    private void sortAvgPrice(int order) {
        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setdValue(getSet.getAvgTrdPrc());
                sort.setIndex(i);
                sortArrayList.add(sort);
            }

            if (order == 0) {
                sortArrayList = sortArrayList.sort(1, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(1, false);
            }

            ArrayList<GetSetCircuitBreakers> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(sortArrayList.get(i).getIndex());
                list1.add(getSet);
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }


    /**
     * Same as sortAvgPrice, but keyed on the last traded price.
     */
    private void sortLast(int order) {
        if (list != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setdValue(getSet.getLtp());
                sort.setIndex(i);
                sortArrayList.add(sort);
            }

            if (order == 0) {
                sortArrayList = sortArrayList.sort(1, true);
            } else if (order == 1) {
                sortArrayList = sortArrayList.sort(1, false);
            }

            ArrayList<GetSetCircuitBreakers> list1 = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                GetSetCircuitBreakers getSet = list.get(sortArrayList.get(i).getIndex());
                list1.add(getSet);
            }
            list.clear();
            list.addAll(list1);
            notifyAdapter();
        }
    }


    /**
     * Creates and attaches an adapter when none exists yet, which needs listView from an earlier
     * fetch. Otherwise it passes the reordered list to datasetChange.
     */
    private void notifyAdapter() {
        if (adapterNew == null) {
            adapterNew = new ILBA_CktBreakers1(getActivity(), list, listView);
            listView.setAdapter(adapterNew);
        } else {
            adapterNew.datasetChange(list);
        }
    }


    /**
     * Page 0 maps to the upper tab and page 1 to the lower tab. Any other position is ignored.
     */
    private void onTabClick(int position) {
        switch (position) {
            case 0:
                upperCB.performClick();
                break;
            case 1:
                lowerCB.performClick();
                break;
        }
    }


    @Override
    public void onRefresh() {

        // Waits one second, then hides the spinner before refetching. The spinner therefore does
        // not stay up for the duration of the request.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);
                callGetData();
            }
        }, 1000);
    }


    /**
     * With the defaults and type "H", the body holds DayLevelIndicator=0, SecIdxCode=-1, Seg=1,
     * TypeFlag="H". If a put throws, it is logged and the fields added so far are still returned.
     */
    private String createCircuitBreakers(String type, int sector) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("DayLevelIndicator", dayLevelIndicator);
            jsonObject.put("SecIdxCode", sector);
            jsonObject.put("Seg", segment);
            jsonObject.put("TypeFlag", type);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return jsonObject.toString();
    }


    /**
     * Element 0 of the header array is used as the URL and element 1 as the POST body, matching
     * how GetData reads its params. Earlier tasks are not cancelled; their late results are
     * dropped by the type check in onPostExecute.
     */
    private void callGetData() {
        String obj = createCircuitBreakers(type, sectorCode);
        String[] request = new RequestHeader().createRequestHeader(requestCodeCB, obj, Url.getUrlGetData());
        new GetData().execute(request[0], request[1]);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume. A refetch happens only after a real pause,
        // so the first resume does not repeat init's fetch.
        regReceiver();
        if (isPaused) {
            isPaused = false;
            callGetData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
        isPaused = true;
    }


    /**
     * Set in onPause and cleared in onResume, which decides whether resuming refreshes the data.
     */
    private boolean isPaused = false;

    /**
     * Handles "CircuitBreaker" broadcasts. The "pos" extra indexes into the current adapter's
     * rows, and -1 means no row.
     */
    private BroadcastReceiver CircuitBreaker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("CircuitBreaker")) {

                int position = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");

                if (position != -1) {
                    GetSetCircuitBreakers list2 = adapterNew.getList().get(position);
                    String exch = list2.getExch();
                    // The row's exchange name is converted to exchange and segment IDs, using
                    // segment type "E", through the application's master data. The security ID
                    // becomes the token string.
                    ESI_Master masterData = ((MyApplication) getActivity().getApplication()).getMaster();
                    int exchID = masterData.getExchID(exch);
                    int segID = masterData.getSegID(exch, "E");
                    String token = list2.getSecID() + "";

                    new Action().action(exchID, segID, token, type, getActivity(), "CircuitBreakers");
                }
            }
        }
    };


    /**
     * Registration failures are logged instead of crashing the fragment.
     */
    private void regReceiver() {
        try {
            getActivity().registerReceiver(CircuitBreaker, new IntentFilter("CircuitBreaker"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    /**
     * Errors such as unregistering a receiver that is not registered are logged instead of thrown.
     */
    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(CircuitBreaker);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    @Override
    public void onFilter(int tradedDate, int segment, int secuCode, int secType) {
        this.segment = segment;
        this.sectorCode = secuCode;
        callGetData();
    }


    /**
     * Posts one request off the main thread and renders the result into whichever page is selected
     * when the task finishes.
     */
    public class GetData extends AsyncTask<String, Void, String> {

        String response;
        /**
         * Captures the tab type when the task is created, so a response for a tab the user has
         * since left can be recognised and dropped.
         */
        String reqType = type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading text only when this page's views are already known. The first
            // fetch for a page has no view to show it in.
            if (viewSwitch != null) {
                viewSwitch.setDisplayedChild(0);
                tvLoad.setText(getString(R.string.stdLoad));
            }
        }


        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] is the JSON body, as passed by callGetData.
            String urlParam = params[0];
            String rawData = params[1];
            response = new HttpFetch().postJsonUrl(urlParam, rawData);
            return response;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Results are ignored when the fragment is detached or hidden.
            if (getActivity() == null) {
                return;
            }

            if (!isVisible()) {
                return;
            }

            // Drops a response whose tab type no longer matches the selected tab.
            if (!reqType.equals(type)) {
                return;
            }

            Activity activity = getActivity();

            // The views ending in 1 belong to the upper page and those ending in 2 to the lower
            // page. The choice follows isFirstTab at the moment the task finishes.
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

            // A null or empty response shows the no-data message on child 0. It attaches refresh
            // to that state's layout (swipe_view11 or swipe_view21) so the user can retry.
            if (s == null || s.equals("")) {
                viewSwitch.setDisplayedChild(0);

                if (isFirstTab) {
                    tvLoad.setText(getString(R.string.upper_no_data));
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
                } else {
                    tvLoad.setText(getString(R.string.lower_no_data));
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);
                }

                swipeView.setOnRefreshListener(FragCircuitBreakers.this);
                return;
            }

            list = new JsonReader().fetchCircuitBreakers(s);

            // Same no-data handling when the response parses to no rows.
            if (list == null || list.size() == 0) {
                viewSwitch.setDisplayedChild(0);
                if (isFirstTab) {
                    tvLoad.setText(getString(R.string.upper_no_data));
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
                } else {
                    tvLoad.setText(getString(R.string.lower_no_data));
                    swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);
                }

                swipeView.setOnRefreshListener(FragCircuitBreakers.this);
                return;
            }


            // Rows whose key appears in the saved favourites map are marked with a star before
            // display.
            LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
            if (favMap != null && favMap.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    GetSetCircuitBreakers getSet = list.get(i);
                    if (favMap.containsKey(getSet.getKey())) {
                        getSet.setStar(true);
                        list.set(i, getSet);
                    }
                }
            }


            // Each successful fetch installs a new adapter over the fresh list and switches to
            // child 1. Refresh is then wired to the data state's layout (swipe_view12 or
            // swipe_view22).
            if (isFirstTab) {
                adapterNew = new ILBA_CktBreakers1(activity, list, listView);
                listView.setAdapter(adapterNew);
                viewSwitch.setDisplayedChild(1);
                swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view12);

            } else {
                adapterNew = new ILBA_CktBreakers1(activity, list, listView);
                listView.setAdapter(adapterNew);
                viewSwitch.setDisplayedChild(1);
                swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view22);
            }

            swipeView.setOnRefreshListener(FragCircuitBreakers.this);

        }
    }


    /**
     * Only page selection matters. Scroll progress and scroll state changes are ignored.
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
     * Supplies exactly two pages, the upper and lower list layouts, with each page's root view
     * serving as its own key object.
     */
    class CustomAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public CustomAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // POSITION_NONE makes the ViewPager treat every page as changed on a data set change,
            // so it rebuilds both pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The view stays null only for positions outside 0 and 1, which getCount never
            // produces.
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
            // Expects each page root to be a LinearLayout, matching the views created in
            // instantiateItem.
            container.removeView((LinearLayout) object);
        }
    }
}
