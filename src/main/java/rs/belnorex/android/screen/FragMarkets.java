/*
 * Drives the Markets screen: a ViewPager whose pages (overview, indices, commodity and currency,
 * top movers, bulk and block deals, IPOs, corporate actions, market status, exchange and broker
 * messages) are built by CustomAdapter, which handles positions 0 to 9 for user type "C" and 0 to
 * 6 otherwise. Each page is inflated in instantiateItem, and its populate method binds the page's
 * widgets into fragment fields and starts Volley requests through the application queue. Responses
 * are parsed by JsonReader or Gson into list adapters, while a ViewSwitcher flips between a
 * loading or message child 0 and the content child 1. A single-thread scheduled executor polls the
 * live feed every second for the index and currency lists built by createIndicesHub and posts new
 * prices to the adapters on the UI thread. onResume registers the broadcast receivers for item
 * taps and starts polling; onPause stops polling, unregisters them and removes the index
 * subscriptions from the shared hub connection.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_BrokerMsg;
import rs.belnorex.android.adapter.ILBA_BulkBlock;
import rs.belnorex.android.adapter.ILBA_CommCurr;
import rs.belnorex.android.adapter.ILBA_CorpAction;
import rs.belnorex.android.adapter.ILBA_ExchMsgs;
import rs.belnorex.android.adapter.ILBA_IPOs;
import rs.belnorex.android.adapter.ILBA_IndianIndice;
import rs.belnorex.android.adapter.ILBA_MktStatus;
import rs.belnorex.android.adapter.ILBA_News2;
import rs.belnorex.android.adapter.ILBA_TopMIndices;
import rs.belnorex.android.adapter.ILBA_TopMovers;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.AlphaInAnimationAdapter;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.Guide;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.ScaleInAnimationAdapter;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetBrokerMsg;
import rs.belnorex.android.getset.GetSetBulkBlock1;
import rs.belnorex.android.getset.GetSetCorpAction;
import rs.belnorex.android.getset.GetSetExchMsg;
import rs.belnorex.android.getset.GetSetIndex;
import rs.belnorex.android.getset.GetSetIpo;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetMktStatus;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;
import rs.belnorex.android.getset.GetSetSectorIndexMaster;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.Columns;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * ColHeads on the IPO page is given this fragment as its listener, and onColClick below turns its
 * header taps into IPO sorts; the FilterDialog built in init receives the fragment the same way.
 */
public class FragMarkets extends Fragment implements OnClickInterface{
    /**
     * Tab labels on the IPO page; each IPO tab handler in populateIPOs marks exactly one of these
     * (plus tvClosed) as selected.
     */
    private TextView tvOngoing, tvTopIPO, tvUpcoming;
    /**
     * Set in initAdapter; selectScreen, viewPagerOnFirstPage, the overview links and the broadcast
     * receivers all move it, so they need initAdapter to have run first.
     */
    private ViewPager viewPagerMainM;
    private CustomAdapter adapter;
    /**
     * Kept as a field so populatePage1 can call onPageSelected(0) directly for the one-off
     * overview report.
     */
    private PageSelector selector;
    /**
     * Exchange label last picked on the Indices page; being a fragment field it outlives page
     * recreation, so populatePage2 can restore the spinner, and callAdvDec reads it for the Seg
     * and Exch fields of its request.
     */
    private String exchSpinner;
    /**
     * Only created by getQueue; onDestroy cancels and stops it when present, while the requests
     * built in this class go to the application queue.
     */
    private RequestQueue queue;
    /**
     * TAG also serves as the Volley tag set in addToRequestQueue, which is what cancelAll(TAG)
     * matches in onDestroy.
     */
    private String exch = "",TAG = "FragMarkets";
    private WebView wvInsurance;
    private View progressView;
    /**
     * pagePos is 0 once the overview's Indian tab is set up and 1 once the Indices page is;
     * currPos is the selected pager position, which onColClick checks so header sorts only act
     * while the IPO page at position 5 is current.
     */
    private int pagePos = 0,currPos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the pager and its tab strip are looked up from the activity
        // later in initAdapter, not from this view.
        View view = inflater.inflate(R.layout.markets, container, false);
        // Guests get the help overlay only while the "marketGuest" preference key is absent;
        // member users never see it here.
        if(StatVar.userType.equalsIgnoreCase("G")) {
            if(!StatMethod.hasPrefKey(getActivity(), "rs.belnorex.android", "marketGuest")) {
               Guide guide = new Guide(getActivity(), "marketGuest");
               guide.showHelp();
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view belongs to the activity layout, so it is fetched from the activity, which
        // is only possible once the activity has been created.
        TextView tvTitleMH = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitleMH.setText(getString(R.string.markets));
        // Sends a per-client analytics event for opening Markets each time the activity is
        // created.
        FBEvents.clientWiseActon(getActivity(), "Markets");
        // Arguments choose the starting pager page (which) and whether Top Movers opens on Gainers
        // (subWhich 1); missing keys fall back to 0, that is the overview page and the Volume tab.
        if(getArguments()!=null){
            which = getArguments().getInt("which",0);
            subWhich = getArguments().getInt("subWhich",0);
        }
        // Runs after which is read, because initAdapter passes it to setCurrentItem to open the
        // requested page.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered on every resume and removed on every pause, keeping each
        // registration paired; the poller is restarted here because onPause shut it down.
        regReceiver();
        regRcvrNews();
        regRcvr();
        startThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The poller is stopped first so no fetch keeps running while the screen is paused;
        // disConnHub then removes the index ids in indexArray from the shared hub.
        stopThread();
        unRegReceiver();
        unRegRcvr();
        unRegRcvrNews();
        disConnHub();
    }

    @Override
    public void onDestroy() {
        // Only the fragment's own queue is handled here: pending requests tagged TAG are
        // cancelled, then the queue is stopped and dropped so a later getQueue builds a new one.
        if (queue != null) {
            queue.cancelAll(TAG);
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private void init(){
        // Bails out when detached, since the dialog, column count and fonts all need a context.
        if(getActivity()==null){
            return;
        }
        FragmentActivity activity = getActivity();
        // The dialog is handed this fragment as its callback; the created instance is not stored.
        new FilterDialog(activity, this);
        // Column count for the grid pages (indices, commodity and currency, top movers); it
        // replaces the default of 3 before any page is built.
        mNoOfColumns = Columns.calculateNoOfColumns(getContext());
        // Selected tabs are drawn in bold and unselected ones in regular, so both faces are loaded
        // once here and reused by every tab handler.
        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        regular = FontCache.getFont(getContext(), "fonts/rregular.ttf");
        initAdapter(getActivity());
    }

    private void initAdapter(Activity activity){
        if(getActivity()==null){
            return;
        }
        // Starts polling before any page exists; startThread shuts down any running executor
        // first, so repeated calls leave at most one poller.
        startThread();
        viewPagerMainM = (ViewPager) activity.findViewById(R.id.viewPagerMainM);
        // Built with the activity as context, so its inflater and captured user type stay fixed
        // for the adapter's life.
        adapter = new CustomAdapter(activity);
        viewPagerMainM.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so neighbouring pages are
        // instantiated, and fire their requests, without being shown, and are not rebuilt when
        // swiping back within that range.
        viewPagerMainM.setOffscreenPageLimit(3);
        TabLayout tlTopM = (TabLayout) getActivity().findViewById(R.id.tlTopM);
        tlTopM.setupWithViewPager(viewPagerMainM);
        // The TabLayout's first child is the strip holding the tab views; giving it a middle
        // divider draws a line between neighbouring tabs.
        LinearLayout linearLayout = (LinearLayout)tlTopM.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#5c5d5f"));
        // A 1x1 solid drawable makes a one-pixel divider in the given grey, inset 10 px at both
        // ends by the divider padding.
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
        selector = new PageSelector();
        // Registered before setCurrentItem, so moving to a non-zero starting page is reported
        // through onPageSelected; staying on page 0 fires no callback.
        viewPagerMainM.addOnPageChangeListener(selector);
        viewPagerMainM.setCurrentItem(which);
    }

    /**
     * Public entry for the host to switch pages; viewPagerMainM is only set once initAdapter has
     * run, so this must not be called earlier.
     */
    public void selectScreen(int which){
        viewPagerMainM.setCurrentItem(which);
    }

    /**
     * Records each newly selected page and reports it as a screen name made of the Markets title
     * plus a page label.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int i) {
            // currPos lets onColClick tell whether the IPO page is current; StatVar.marketTab
            // keeps the position globally, and viewPagerOnFirstPage reads it back.
            currPos =i;
            StatVar.marketTab = i;
            // Labels follow the member-user order in instantiateItem; for example position 3
            // reports Top Movers and position 7 Market Status.
            switch (i){
                case 0: callSendName(getString(R.string.markets)+".Overview");
                    break;

                case 1: callSendName(getString(R.string.markets)+".Indices");
                    break;

                case 2: callSendName(getString(R.string.markets)+".Comm & Curr");
                    break;

                case 3: callSendName(getString(R.string.markets)+".Top Moverss");
                    break;

                case 4: callSendName(getString(R.string.markets)+".Bulk Block");
                    break;

                case 6: callSendName(getString(R.string.markets)+".Corporate Action");
                    break;

                case 7: callSendName(getString(R.string.markets)+".Market Status");
                    break;

                case 8: callSendName(getString(R.string.markets)+".Exchange Message");
                    break;

                case 9: callSendName(getString(R.string.markets)+".Broker Message");
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {}

        @Override
        public void onPageScrollStateChanged(int i) {}
    }

    /** CustomAdapter is the pager adapter (scrolling between the market pages)*/
    private class CustomAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        private String[] titleArray;
        /**
         * Captured when the adapter is built, so titles, page count and page layouts stay
         * consistent with each other even if StatVar.userType changes later.
         */
        private String userType = StatVar.userType;

        public CustomAdapter(Context context) {
            this.context = context;
            // The title array alone fixes getCount; any position the switch in instantiateItem
            // does not cover gets the no-data layout instead of a page.
            if (userType.equals("C"))
                titleArray = context.getResources().getStringArray(R.array.markets);
            else
                titleArray = context.getResources().getStringArray(R.array.markets_guest);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions from 0 to getCount()-1, so the index stays within
            // titleArray.
            return titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Method and layout numbers do not match positions: 3 uses page5 (Top Movers), 4 page6
            // (Bulk Block), 5 the IPO layout, 6 page7 (Corporate Action), 7 page10 (Market
            // Status), 8 page8 (exchange messages) and 9 page9 (broker messages).
            View view = null;
            // Each populate call rebinds the fragment's fields to the new view's widgets and
            // starts its requests, so a page destroyed and re-instantiated by the pager reloads
            // its data from the server.
            if (userType.equalsIgnoreCase("C")) {
                switch (position) {
                    case 0:
                        view = inflater.inflate(R.layout.page1_markets, container, false);
                        populatePage1(view);
                        break;

                    case 1:
                        view = inflater.inflate(R.layout.page2_markets, container, false);
                        populatePage2(view);
                        break;

                    case 2:
                        view = inflater.inflate(R.layout.page3_markets, container, false);
                        populatePage3(view);
                        break;

                    case 3:
                        view = inflater.inflate(R.layout.page5_markets, container, false);
                        populatePage5(view);
                        break;

                    case 4:
                        view = inflater.inflate(R.layout.page6_markets, container, false);
                        populatePage6(view);
                        break;

                    case 5:
                        view = inflater.inflate(R.layout.ipos, container, false);
                        populateIPOs(view);
                        break;

                    case 6:
                        view = inflater.inflate(R.layout.page7_markets, container, false);
                        populatePage7(view);
                        break;

                    case 7:
                        view = inflater.inflate(R.layout.page10_markets, container, false);
                        populatePage10(view);
                        break;

                    case 8:
                        view = inflater.inflate(R.layout.page8_markets, container, false);
                        populatePage8(view);
                        break;

                    case 9:
                        view = inflater.inflate(R.layout.page9_markets, container, false);
                        populatePage9(view);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        view = inflater.inflate(R.layout.page1_markets, container, false);
                        populatePage1(view);
                        break;

                    case 1:
                        view = inflater.inflate(R.layout.page2_markets, container, false);
                        populatePage2(view);
                        break;

                    case 2:
                        view = inflater.inflate(R.layout.page3_markets, container, false);
                        populatePage3(view);
                        break;

                    case 3:
                        view = inflater.inflate(R.layout.page5_markets, container, false);
                        populatePage5(view);
                        break;

                    case 4:
                        view = inflater.inflate(R.layout.page6_markets, container, false);
                        populatePage6(view);
                        break;

                    case 5:
                        view = inflater.inflate(R.layout.ipos, container, false);
                        populateIPOs(view);
                        break;

                    case 6:
                        view = inflater.inflate(R.layout.page7_markets, container, false);
                        populatePage7(view);
                        break;
                }
            }
            if(view==null){
                // In case no screen exists
                view = inflater.inflate(R.layout.no_data_pager, container, false);
            }
            // The pager expects instantiateItem to add the view itself; returning that same view
            // as the key makes isViewFromObject a plain identity check.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the fragment fields keep pointing at its widgets until the
            // page is instantiated again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onColClick(int pos, boolean isAscending) {
        // Sorts only while the IPO page (position 5) is current: column 0 sorts by name, 1 by the
        // second column's field and 2 by the third; isAscending true maps to sType 0, which sorts
        // with the flag true, and false to sType 1. Example: tapping column 2 with isAscending
        // false on Top IPOs calls sortIssuePrc(1), sorting on close price with the flag false.
        switch (pos){
            case 0:
                if(isAscending){
                    if(currPos==5)
                        sortIPO(0);
                }else {
                    if(currPos==5)
                        sortIPO(1);
                }
                break;

            case 1:
                if(isAscending){
                    if(currPos==5)
                        sortFaceVal(0);
                }else {
                    if(currPos==5)
                        sortFaceVal(1);
                }
                break;

            case 2:
                if(isAscending){
                    if(currPos== 5)
                        sortIssuePrc(0);
                }else {
                    if(currPos==5)
                        sortIssuePrc(1);
                }
                break;
        }
    }

    /**
     * Which IPO list is shown: 1 Top IPOs, 2 Ongoing, 3 Upcoming, 4 Closed, set by the tab
     * handlers in populateIPOs; the sorts read it to decide which field a column stands for.
     */
    int ipoPos = 1;

    /**
     * Reorders ipoList by company name without comparing GetSetIpo objects: each row becomes a
     * GetSetSort holding its name and original index, SortArrayList orders those in mode 0, and
     * the list is rebuilt from the sorted indices. Example: names [B, A, C] get indices 0, 1, 2;
     * if the sort yields indices 1, 0, 2, ipoList becomes [A, B, C]. A null ipoList, before any
     * response, makes this a no-op.
     */
    private void sortIPO(int sType){
        if(ipoList!=null) {
            SortArrayList list = new SortArrayList();
            for (int i = 0; i < ipoList.size(); i++) {
                GetSetIpo pojo = ipoList.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setName(pojo.getLNAME());
                sort.setIndex(i);
                list.add(sort);
            }
            // An sType other than 0 or 1 leaves the order unchanged, but the list is still rebuilt
            // and redrawn.
            if (sType == 0)
                list = list.sort(0, true);
            else if (sType == 1)
                list = list.sort(0, false);

            ArrayList<GetSetIpo> templist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                templist.add(ipoList.get(list.get(i).getIndex()));
            }
            // After a sort ipoList is a plain ArrayList rather than the fixed-size Arrays.asList
            // view built in callIPOs.
            ipoList = new ArrayList<>();
            ipoList.addAll(templist);
            // Redraws through notifyAdapterIPO, which reuses the existing adapter with
            // datasetChange.
            notifyAdapterIPO();
        }
    }

    /**
     * Sorts on column 1, whose field depends on ipoPos: percent change for Top IPOs (1), close
     * date for Ongoing (2), open date for Upcoming (3) and face value for anything else. Dates go
     * in as names and are sorted as text with mode 0, the rest as doubles with mode 1. Example:
     * with ipoPos 2 each key is the row's close-date string.
     */
    private void sortFaceVal(int sType) {
        if(ipoList!=null) {
            SortArrayList list = new SortArrayList();
            for (int i = 0; i < ipoList.size(); i++) {
                GetSetIpo pojo = ipoList.get(i);
                GetSetSort sort = new GetSetSort();
                try{
                    if(ipoPos ==1)
                        sort.setdValue(pojo.getPERCHANGE());
                    else if(ipoPos==2)
                        sort.setName(pojo.getCLOSDATE());
                    else if(ipoPos==3)
                        sort.setName(pojo.getOPENDATE());
                    else
                        sort.setdValue(pojo.getFV());

                }catch (Exception e){
                    sort.setdValue(0);
                }
                sort.setIndex(i);
                list.add(sort);
            }
            // The inner if/else picks the mode by ipoPos and the outer else pairs with sType == 0,
            // so sTypes 0 and 1 differ only in the flag passed to sort.
            if (sType == 0)
                if(ipoPos==2
                        || ipoPos==3)
                    list = list.sort(0, true);
                else
                    list = list.sort(1, true);
            else if (sType == 1)
                if(ipoPos==2
                        || ipoPos==3)
                    list = list.sort(0, false);
                else
                    list = list.sort(1, false);

            ArrayList<GetSetIpo> templist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                templist.add(ipoList.get(list.get(i).getIndex()));
            }
            ipoList = new ArrayList<>();
            ipoList.addAll(templist);
            notifyAdapterIPO();
        }
    }

    /**
     * Sorts on column 2: close price for Top IPOs (ipoPos 1) and issue price for every other list,
     * both as doubles with mode 1, then rebuilds ipoList from the sorted indices like the other
     * sorts.
     */
    private void sortIssuePrc(int sType) {
        if(ipoList!=null) {
            SortArrayList list = new SortArrayList();
            for (int i = 0; i < ipoList.size(); i++) {
                GetSetIpo pojo = ipoList.get(i);
                GetSetSort sort = new GetSetSort();
                if(ipoPos==1)
                    sort.setdValue(pojo.getCLOSE());
                else
                    sort.setdValue(pojo.getISSUEPRICE1());
                sort.setIndex(i);
                list.add(sort);
            }
            if (sType == 0)
                list = list.sort(1, true);
            else if (sType == 1)
                list = list.sort(1, false);

            ArrayList<GetSetIpo> templist = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                templist.add(ipoList.get(list.get(i).getIndex()));
            }
            ipoList = new ArrayList<>();
            ipoList.addAll(templist);
            notifyAdapterIPO();
        }
    }

    /**
     * Refreshes the IPO list only while attached and visible; the first call creates the adapter
     * with the current ipoPos, later ones swap its rows with datasetChange.
     */
    private void notifyAdapterIPO() {
        if(getActivity()==null)
            return;
        if(!isVisible())
            return;

        if(adapterIpo==null) {
            adapterIpo = new ILBA_IPOs(getActivity(), ipoList, ipoPos);
            listViewI.setAdapter(adapterIpo);
        }
        else {
            adapterIpo.datasetChange(ipoList);
        }
    }

    /**
     * News rows from callNews; the newsD receiver looks a row up here by its position to open its
     * link.
     */
    private List<GetSetNewsGson_Hosted> listNews;
    private ILBA_News2 newsAdapter;
    private ArrayList<GetSetIndex> ioIndexList = new ArrayList<>();
    private Typeface bold,regular;
    /**
     * Column count for the grid pages; stays 3 until init computes it for the screen.
     */
    private int mNoOfColumns = 3;

    /** populateIPOs is used to set up the IPOs page
     *
     * @param parent view required to call onClick event
     */
    private void populateIPOs(final View parent) {
        // The loader and switcher are kept in fields because callIPOs and its response callbacks
        // reuse them for every IPO tab.
        tvLoadIPO = (TextView) parent.findViewById(R.id.tvLoadIPO);
        vwIPO = (ViewSwitcher) parent.findViewById(R.id.vwTopIPO);

        // Header row with six text slots; these first labels are replaced right away by the Top
        // IPOs handler run through performClick at the end.
        colHeadsIPO = new ColHeads(parent.findViewById(R.id.colHeadTIPO),0,this);
        colHeadsIPO.setHeaderText(0,"IPO Name");
        colHeadsIPO.setHeaderText(1, getString(R.string.perc_change));
        colHeadsIPO.setHeaderText(2,"Issue Price");
        colHeadsIPO.setHeaderText(3,"List Date");
        colHeadsIPO.setHeaderText(4,"");
        colHeadsIPO.setHeaderText(5,"Traded Price");
        // Relative widths for the header columns in the ratio 3:2:2.
        colHeadsIPO.setRatio(3f,2f,2f);

        tvTopIPO = (TextView) parent.findViewById(R.id.tvTopIPO);
        tvUpcoming = (TextView) parent.findViewById(R.id.tvUpcoming);
        tvOngoing = (TextView) parent.findViewById(R.id.tvOngoing);
        tvClosed = (TextView) parent.findViewById(R.id.tvClosed);

        rlTopIPO = (RelativeLayout) parent.findViewById(R.id.rlTopIPO);
        rlUpcoming = (RelativeLayout) parent.findViewById(R.id.rlUpcoming);
        rlOngoing = (RelativeLayout) parent.findViewById(R.id.rlOngoing);
        rlClosed = (RelativeLayout) parent.findViewById(R.id.rlClosed);

        listViewI = (ListView) parent.findViewById(R.id.listViewI);

        // Each IPO tab handler runs the same steps: set ipoPos, show its underline, relabel the
        // headers, mark its tab selected, then call callIPOs. ipoPos has to be set before the
        // request because the response reads the field to decide on the default sort. Flags sent:
        // Top IPOs "0", Upcoming "1", Ongoing "2", Closed "3".
        tvTopIPO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.findViewById(R.id.viewClosed).setVisibility(View.GONE);
                parent.findViewById(R.id.viewTopIPO).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.viewUpcoming).setVisibility(View.GONE);
                parent.findViewById(R.id.viewOngoing).setVisibility(View.GONE);
                colHeadsIPO.setHeaderText(0,"IPO Name");
                colHeadsIPO.setHeaderText(1, getString(R.string.perc_change));
                colHeadsIPO.setHeaderText(2,"Closed Price");
                colHeadsIPO.setHeaderText(3,"List Date");
                colHeadsIPO.setHeaderText(4,"Issue Price");
                colHeadsIPO.setHeaderText(5,"List Price");
                ipoPos = 1;

                tvTopIPO.setSelected(true);
                tvUpcoming.setSelected(false);
                tvOngoing.setSelected(false);
                tvClosed.setSelected(false);

                callIPOs(ipoPos, "0");
            }
        });

        // Upcoming, Ongoing and Closed listen on their whole row layouts, while Top IPOs listens
        // on its text view.
        rlUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipoPos = 3;
                parent.findViewById(R.id.viewClosed).setVisibility(View.GONE);
                parent.findViewById(R.id.viewTopIPO).setVisibility(View.GONE);
                parent.findViewById(R.id.viewUpcoming).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.viewOngoing).setVisibility(View.GONE);
                colHeadsIPO.setHeaderText(0,"Comp Name");
                colHeadsIPO.setHeaderText(1,"Open Date");
                colHeadsIPO.setHeaderText(2,"Issue Price");
                colHeadsIPO.setHeaderText(3,"Issue Type");
                colHeadsIPO.setHeaderText(4,"Lot Size");
                colHeadsIPO.setHeaderText(5,"");

                tvTopIPO.setSelected(false);
                tvUpcoming.setSelected(true);
                tvOngoing.setSelected(false);
                tvClosed.setSelected(false);

                callIPOs(ipoPos, "1");
            }
        });

        rlClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipoPos = 4;
                parent.findViewById(R.id.viewClosed).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.viewTopIPO).setVisibility(View.GONE);
                parent.findViewById(R.id.viewUpcoming).setVisibility(View.GONE);
                parent.findViewById(R.id.viewOngoing).setVisibility(View.GONE);
                colHeadsIPO.setHeaderText(0,"Comp Name");
                colHeadsIPO.setHeaderText(1,"List Date");
                colHeadsIPO.setHeaderText(2,"Issue Price");
                colHeadsIPO.setHeaderText(3,"Issue Type");
                colHeadsIPO.setHeaderText(4,"Lot Size");
                colHeadsIPO.setHeaderText(5,"List Price");

                tvTopIPO.setSelected(false);
                tvUpcoming.setSelected(false);
                tvOngoing.setSelected(false);
                tvClosed.setSelected(true);

                callIPOs(ipoPos, "3");
            }
        });

        rlOngoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ipoPos = 2;
                parent.findViewById(R.id.viewClosed).setVisibility(View.GONE);
                parent.findViewById(R.id.viewTopIPO).setVisibility(View.GONE);
                parent.findViewById(R.id.viewUpcoming).setVisibility(View.GONE);
                parent.findViewById(R.id.viewOngoing).setVisibility(View.VISIBLE);
                colHeadsIPO.setHeaderText(0,"Comp Name");
                colHeadsIPO.setHeaderText(1,"Close Date");
                colHeadsIPO.setHeaderText(2,"Issue Price");
                colHeadsIPO.setHeaderText(3,"Issue Type");
                colHeadsIPO.setHeaderText(4,"Lot Size");
                colHeadsIPO.setHeaderText(5,"");

                tvTopIPO.setSelected(false);
                tvUpcoming.setSelected(false);
                tvOngoing.setSelected(true);
                tvClosed.setSelected(false);

                callIPOs(ipoPos, "2");
            }
        });

        // Opens on Top IPOs, which also makes the first IPO request.
        tvTopIPO.performClick();
    }

    private void callIPOs(final int ipoPos, String flag) {
        // Nothing is requested while detached or while the fragment is hidden.
        if(getActivity()==null || !isVisible())
            return;

        // Shows the loading text in child 0 so the previous tab's rows are hidden until this
        // response arrives.
        tvLoadIPO.setText(R.string.stdLoad);
        vwIPO.setDisplayedChild(0);

        JSONObject object = new JSONObject();
        try {
            // The flag is the only body field and tells the server which list the calling tab
            // wants.
            object.put("Flag", flag);
        } catch (Exception e) {}

        // Request code 4005 against the hosted FS/IPO path; the two returned strings go straight
        // into the Volley request.
        String[] params = new RequestHeader().createRequestHeader(4005, object.toString(), Url.getHosted("FS/IPO"));
        Request request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // The response may arrive after the fragment is detached, and is
                            // dropped then.
                            if (getActivity() == null)
                                return;

                            if (response == null || response.length() == 0) {
                                tvLoadIPO.setText(getString(R.string.looks_like_no_data));
                                vwIPO.setDisplayedChild(0);
                                return;
                            }
                            Gson gson = new GsonBuilder().create();
                            ipoList = new ArrayList<>();
                            // Gson maps the whole array onto GetSetIpo objects; Arrays.asList
                            // gives a fixed-size view, which the sorts later replace with an
                            // ArrayList.
                            ipoList = Arrays.asList(gson.fromJson(response.toString(), GetSetIpo[].class));

                            if (ipoList == null || ipoList.size() == 0) {
                                tvLoadIPO.setText(getString(R.string.looks_like_no_data));
                                vwIPO.setDisplayedChild(0);
                            }
                            // A new adapter per response, built with the ipoPos passed in, so the
                            // row layout matches the tab that made this request.
                            adapterIpo = new ILBA_IPOs(getActivity(), ipoList, ipoPos);
                            listViewI.setAdapter(adapterIpo);
                            // For Top IPOs the list is sorted on percent change twice, first with
                            // sType 0 and then 1, so the second call decides the final order; each
                            // goes through notifyAdapterIPO, refreshing the adapter just set. The
                            // field is checked here, not the parameter.
                            if (FragMarkets.this.ipoPos == 1) {
                                sortFaceVal(0);
                                sortFaceVal(1);
                            }
                            vwIPO.setDisplayedChild(1);
                        } catch (Exception e){
                            Crashlytics.logException(e);
                            tvLoadIPO.setText(getString(R.string.looks_like_no_data));
                            vwIPO.setDisplayedChild(0);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors show the same no-data text as an empty list.
                        tvLoadIPO.setText(getString(R.string.looks_like_no_data));
                        vwIPO.setDisplayedChild(0);
                        error.printStackTrace();
                    }
                }
        );
        addToRequestQueue(request);
    }

    private void filterDialog() {
        View dv = getActivity().getLayoutInflater().inflate(R.layout.filter_dialog, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.create();
        adb.setView(dv);
        adb.create().show();
    }

    /** callNews is used to load the news list on the overview page */
    private void callNews(){
        // The preference key doubles as the default value, so a missing user id yields the key
        // string itself in the request.
        String userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String url = Url.getNewUrl();
        JSONObject obj = creatRupeeNewsObj(userId);
        // News uses its own header builder, with an empty third argument, rather than
        // createRequestHeader.
        String[] headers = new RequestHeader().createNewsHeader(obj, url, "");
        Request request = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Late responses are ignored once the fragment is detached or hidden.
                        if(getActivity()==null ||
                                !isVisible())
                            return;

                        if(response==null ||
                                response.equals("") ||
                                response.equals("[]")){
                            tvLoadNewsM.setText("No news at this moment");
                            viewSwitchNewsM.setDisplayedChild(0);
                            return;
                        }
                        Gson gson = new GsonBuilder().create();
                        listNews = Arrays.asList(gson.fromJson(response.toString(), GetSetNewsGson_Hosted[].class));
                        // A parse that yields no rows shows the no-news text instead of an empty
                        // list.
                        if(listNews==null ||
                                listNews.size()==0){
                            tvLoadNewsM.setText("No news at this moment");
                            viewSwitchNewsM.setDisplayedChild(0);
                            return;
                        }

                        viewSwitchNewsM.setDisplayedChild(1);
                        // The adapter also receives the ListView itself; the height helper runs
                        // after setAdapter so it works on the new rows.
                        newsAdapter = new ILBA_News2(getContext(), listNews, rvNews);
                        rvNews.setAdapter(newsAdapter);
                        StatUI.setListViewHeightBasedOnItems(rvNews);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvLoadNewsM.setText("No news at this moment");
                        viewSwitchNewsM.setDisplayedChild(0);
                    }
                }
        );
        addToRequestQueue(request);
    }

    /**
     * Body for the news request: request code 6001, user type fixed to "C" whatever the session's
     * type, source "I", no compression and a Count of 100.
     */
    private JSONObject creatRupeeNewsObj(String userId) {
        JSONObject obj = new JSONObject();

        try{
            obj.put("RequestCode", 6001);
            obj.put("UserId", userId);
            obj.put("UserType", "C");
            obj.put("Source", "I");
            obj.put("DoCompress", false);
            obj.put("Reserved", "");
            obj.put("Count", 100);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        return obj;
    }

    private String creatRupeeNewsObj() {
        JSONObject obj = new JSONObject();

        try{
            obj.put("symbol", "ALL");
            obj.put("origin", "NET");

        }catch (Exception e){
            Crashlytics.logException(e);

        }
        return obj.toString();
    }

    /** Page7 Variables*/
    private RecyclerView rvCorpActP7M;
    private TextView tvLoadP7M;
    private ViewSwitcher viewSwitchP7M;

    /** Page6 Variables*/
    private TextView tvBulk, tvBlock;
    private ViewSwitcher viewSwitchMBB;
    private ListView listViewBB;
    private ILBA_BulkBlock adapterBB;
    private ArrayList<GetSetBulkBlock1> listBB;
    private TextView tvLoadMBB;

    /** Page5 Variables*/
    private RecyclerView rvTMStocksP5M;
    private TextView tvGainP5M, tvLossP5M, tvVolP5M;
    /**
     * Segment, instrument and option-type filters for Top Movers; filterList and the spinner
     * listeners compare their current labels as text.
     */
    private Spinner spSeg, spInst, spOptType;
    private TextView tvLoadP5M;
    private ViewSwitcher viewSwitchP5M;

    /** Top indices list on the overview page */
    private RecyclerView rvTopMIndices;

    /** Page3 Variables*/
    private RecyclerView rvCommCurrP3M;

    /**Page2 Variables*/
    private RecyclerView rvIndian2;
    private Spinner spinExchndM;

    /**Page1 Variables*/
    private RecyclerView rvIndian, rvCommCurrP1M;
    /**
     * Overview top-stock strip, filled by callGainers when isView is true.
     */
    private RecyclerView rvTopMStocks;
    private ListView rvNews;
    private ViewSwitcher viewSwitchNewsM;
    private TextView tvLoadNewsM;
    /**
     * Shared by several overview bindings; each of them replaces it with a fresh horizontal
     * manager.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private AlphaInAnimationAdapter alphaAdapter;
    private TextView tvLoadMovIndP1M;
    private ViewSwitcher vsMovIndP1M;

    /** IPO variables*/
    private ListView listViewI;
    private RelativeLayout rlTopIPO,rlUpcoming,rlOngoing,rlClosed;
    private ViewSwitcher vwIPO;
    private TextView tvLoadIPO;
    /**
     * Rows of the current IPO tab; replaced by each response and by every sort.
     */
    private List<GetSetIpo> ipoList;
    private ILBA_IPOs adapterIpo;
    private LinearLayout llSortFilterSF;
    private ColHeads colHeadsIPO;
    private TextView tvClosed;

    /** Page10 Variables*/
    private RecyclerView rvMktStatus;
    private TextView tvLoadP10M;
    private ViewSwitcher viewSwitchP10M;
    private Spinner spExchSegP10M;
    /**
     * Market status rows grouped under labels from JsonReader.mktStatus; the LinkedHashMap keeps
     * the parse order, which becomes the spinner's order.
     */
    private LinkedHashMap<String, ArrayList<GetSetMktStatus>> map;

    /**Page8 Variables*/
    private RecyclerView rvExchMsgs;
    private TextView tvLoadP8M;
    private ViewSwitcher viewSwitchP8M;
    private Spinner spExchSegP8M;

    /**Page9 Variables*/
    private RecyclerView rvBrokerMsgs;
    private TextView tvLoadP9M;
    private ViewSwitcher viewSwitchP9M;

    /**populatePage7 is used to set up the Corporate Action page */
    private void populatePage7(View view) {
        // The corporate actions load as soon as the page is instantiated, which with the offscreen
        // limit can happen before the page is shown.
        rvCorpActP7M = (RecyclerView) view.findViewById(R.id.rvCorpActP7M);
        tvLoadP7M = (TextView) view.findViewById(R.id.tvLoadP7M);
        viewSwitchP7M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP7M);
        callCorporate();
    }

    /** populatePage5 is used to set up the Top Movers page*/
    private void populatePage5(final View view) {
        // Kept in fields because callLosers, callVolumeGainers and the fill methods draw into them
        // without being given the view.
        rvTMStocksP5M = (RecyclerView) view.findViewById(R.id.rvTMStocksP5M);
        tvGainP5M = (TextView) view.findViewById(R.id.tvGainP5M);
        tvLossP5M = (TextView) view.findViewById(R.id.tvLossP5M);
        tvVolP5M = (TextView) view.findViewById(R.id.tvVolP5M);
        tvLoadP5M = (TextView) view.findViewById(R.id.tvLoadP5M);
        viewSwitchP5M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP5M);
        // Spinners are wired before the tab listeners; once laid out, each spinner reports its
        // first selection, which reloads whichever tab is selected by then.
        initSpinner(view);
        tvGainP5M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewGainP5M).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewLossP5M).setVisibility(View.GONE);
                view.findViewById(R.id.viewVolP5M).setVisibility(View.GONE);

                tvGainP5M.setSelected(true);
                tvLossP5M.setSelected(false);
                tvVolP5M.setSelected(false);
                tvGainP5M.setTypeface(bold);
                tvLossP5M.setTypeface(regular);
                tvVolP5M.setTypeface(regular);
                // Gainers use the current segment and inst fields, which the spinner listeners
                // keep up to date.
                callGainers(view, false, segment, inst);
            }
        });
        tvLossP5M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewGainP5M).setVisibility(View.GONE);
                view.findViewById(R.id.viewLossP5M).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewVolP5M).setVisibility(View.GONE);

                tvGainP5M.setSelected(false);
                tvLossP5M.setSelected(true);
                tvVolP5M.setSelected(false);
                tvGainP5M.setTypeface(regular);
                tvLossP5M.setTypeface(bold);
                tvVolP5M.setTypeface(regular);

                callLosers(segment, inst);
            }
        });

        tvVolP5M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewGainP5M).setVisibility(View.GONE);
                view.findViewById(R.id.viewLossP5M).setVisibility(View.GONE);
                view.findViewById(R.id.viewVolP5M).setVisibility(View.VISIBLE);

                tvGainP5M.setSelected(false);
                tvLossP5M.setSelected(false);
                tvVolP5M.setSelected(true);
                tvGainP5M.setTypeface(regular);
                tvLossP5M.setTypeface(regular);
                tvVolP5M.setTypeface(bold);

                // Volume takes no arguments; createTopVolumeGainersTVG reads segment and inst
                // directly.
                callVolumeGainers();
            }
        });

        // With subWhich 1 the first build opens Gainers; later builds reopen the tab recorded in
        // StatVar.from ("G", "L" or "V"), defaulting to Gainers. Any other subWhich, including the
        // default 0, opens Volume.
        if (subWhich==1){
            if(isFirst){
                tvGainP5M.performClick();
                isFirst = false;
            }else{
                if(StatVar.from!=null) {
                    if (StatVar.from == "G")
                        tvGainP5M.performClick();
                    else if (StatVar.from == "L")
                        tvLossP5M.performClick();
                    else if (StatVar.from == "V")
                        tvVolP5M.performClick();
                    else
                        tvGainP5M.performClick();
                }else {
                    tvGainP5M.performClick();
                }
            }
        }
        else
            tvVolP5M.performClick();
    }

    /** initSpinner is used to initialize the spinners that are displayed on the Top Movers page*/
    private void initSpinner(final View view) {
        // All three spinners get fixed item lists, and the labels matter because the listeners and
        // filterList compare them as text.
        try {
            spSeg = (Spinner) view.findViewById(R.id.spSeg);
            spInst = (Spinner) view.findViewById(R.id.spInst);
            spOptType = (Spinner) view.findViewById(R.id.spOptType);

            ArrayList<String> alSeg = new ArrayList<>();
            alSeg.add("EQUITY");
            alSeg.add("FUTURES");
            alSeg.add("OPTION");

            ArrayList<String> alInst = new ArrayList<>();
            alInst.add("ALL");
            alInst.add("INDICES");
            alInst.add("STOCKS");

            ArrayList<String> alOption = new ArrayList<>();
            alOption.add("CALL");
            alOption.add("PUT");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_watchname, alSeg);
            adapter.setDropDownViewResource(R.layout.splist);
            spSeg.setAdapter(adapter);

            ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_watchname, alInst);
            adapter1.setDropDownViewResource(R.layout.splist);
            spInst.setAdapter(adapter1);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_watchname, alOption);
            adapter2.setDropDownViewResource(R.layout.splist);
            spOptType.setAdapter(adapter2);

            // A segment change rewrites segment and inst together, keeps seg11 for the instrument
            // listener, then reloads the active tab.
            spSeg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // A tag holding the last handled position suppresses a repeat of that same
                    // selection; without a tag every selection is handled.
                    if (parent.getTag() != null && ((int) parent.getTag()) == position) {
                        return;
                    }
                    // seg11 keeps the label (EQUITY, FUTURES or OPTION) for the instrument
                    // spinner's listener.
                    seg11 = parent.getSelectedItem().toString();
                    switch (parent.getSelectedItemPosition()){
                        // Equity hides the instrument and option spinners and sends segment letter
                        // "E" with inst "EQUITY".
                        case 0: spInst.setVisibility(View.GONE);
                            spOptType.setVisibility(View.GONE);
                            segment = "E";
                            inst = "EQUITY";
                            break;

                        // Futures maps the previous inst to its futures form: INDICES or OPTIDX
                        // become FUTIDX, everything else FUTSTK. Example: switching from options
                        // with inst OPTIDX gives FUTIDX.
                        case 1: spInst.setVisibility(View.VISIBLE);
                            spOptType.setVisibility(View.GONE);
                            segment = "D";
                            if(inst.equalsIgnoreCase("ALL") || inst.equalsIgnoreCase("OPTSTK"))
                                inst = "FUTSTK";
                            else if(inst.equalsIgnoreCase("INDICES") || inst.equalsIgnoreCase("OPTIDX"))
                                inst = "FUTIDX";
                            else if(inst.equalsIgnoreCase("STOCKS") || inst.equalsIgnoreCase("OPTSTK"))
                                inst = "FUTSTK";
                            else
                                inst = "FUTSTK";
                            break;

                        // Options show both extra spinners and map INDICES or FUTIDX to OPTIDX and
                        // everything else to OPTSTK, so an index choice survives a switch from
                        // futures.
                        case 2: spInst.setVisibility(View.VISIBLE);
                            spOptType.setVisibility(View.VISIBLE);
                            segment = "D";
                            if(inst.equalsIgnoreCase("ALL") || inst.equalsIgnoreCase("EQUITY"))
                                inst = "OPTSTK";
                            else if(inst.equalsIgnoreCase("INDICES") || inst.equalsIgnoreCase("FUTIDX"))
                                inst = "OPTIDX";
                            else if(inst.equalsIgnoreCase("STOCKS") || inst.equalsIgnoreCase("FUTSTK"))
                                inst = "OPTSTK";
                            else
                                inst = "OPTSTK";
                            break;
                    }

                    ESI_Master master_nse = new ESI_Master();
                    // The segment letter becomes the NSE segment id from ESI_Master, so from here
                    // on segment holds that id as text.
                    segment = String.valueOf(master_nse.getSegID("NSE", segment));

                    // Only the selected tab is reloaded; with no tab selected yet, nothing is
                    // requested.
                    if (tvGainP5M.isSelected())
                        callGainers(view, false, segment, inst);
                    else if (tvLossP5M.isSelected())
                        callLosers(segment, inst);
                    else if (tvVolP5M.isSelected())
                        callVolumeGainers();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (parent.getTag() != null && ((int) parent.getTag()) == position) {
                        return;
                    }
                    // The instrument label is lowercased and, for futures or options, turned into
                    // an instrument code: all or stocks become FUTSTK or OPTSTK, indices FUTIDX or
                    // OPTIDX; under equity the lowercased label itself is sent. Example: seg11
                    // OPTION with STOCKS gives OPTSTK.
                    inst = spInst.getSelectedItem().toString().toLowerCase();

                    switch (inst){
                        case "all": if(seg11.equalsIgnoreCase("futures"))
                                        inst = "FUTSTK";
                                    else if(seg11.equalsIgnoreCase("option"))
                                        inst = "OPTSTK";
                                    break;

                        case "indices": if(seg11.equalsIgnoreCase("futures"))
                                            inst = "FUTIDX";
                                        else if(seg11.equalsIgnoreCase("option"))
                                            inst = "OPTIDX";
                                        break;

                        case "stocks" : if(seg11.equalsIgnoreCase("futures"))
                                            inst = "FUTSTK";
                                        else if(seg11.equalsIgnoreCase("option"))
                                            inst = "OPTSTK";
                                        break;
                    }

                    ArrayList<GetSetMarkets> templist = new ArrayList<>();
                    // Unlike the segment listener, anything other than Gainers or Losers reloads
                    // Volume here.
                    if (tvGainP5M.isSelected())
                        callGainers(view, false, segment, inst);
                    else if (tvLossP5M.isSelected())
                        callLosers(segment, inst);
                    else
                        callVolumeGainers();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spOptType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (parent.getTag() != null && ((int) parent.getTag()) == position) {
                        return;
                    }

                    // Call/put changes make no request: the cached list of the selected tab is
                    // filtered again and redrawn.
                    ArrayList<GetSetMarkets> templist = new ArrayList<>();
                    if (tvGainP5M.isSelected()) {
                        templist = filterList(gainList);
                        StatVar.from = "G";
                        fillLosers(templist);
                    }else if (tvLossP5M.isSelected()) {
                        templist = filterList(lossList);
                        fillLosers(templist);
                    }else if (tvVolP5M.isSelected()) {
                        templist = filterList(volList);
                        fillVolGainer(templist);
                    }

                    // filterList can return null or an empty list, and both show the no-data text.
                    if(templist==null || templist.size()==0){
                        tvLoadP5M.setText(getString(R.string.no_data));
                        viewSwitchP5M.setDisplayedChild(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }catch (Exception e){
            // Any failure while wiring the spinners is logged, and the page keeps whatever had
            // been set up.
            Crashlytics.logException(e);
        }
    }

    /**
     * Filters a cached Top Movers list by the spinner labels read now and returns a new list,
     * leaving the input unchanged. Equity returns a copy of everything; for futures or options,
     * "all" keeps every row, "indices" rows whose instrument contains IDX and "stocks" rows
     * containing STK, and option rows must also match call or put. Example: option, indices, put
     * keeps an OPTIDX row whose symbol's fourth dash part is PE. Returns null if anything throws,
     * such as a null list.
     */
    private ArrayList<GetSetMarkets> filterList(ArrayList<GetSetMarkets> list){
        try {
            ArrayList<GetSetMarkets> tempList = new ArrayList<>();
            String inst = spInst.getSelectedItem().toString().toLowerCase();
            String opt = spOptType.getSelectedItem().toString().toLowerCase();
            String seg = spSeg.getSelectedItem().toString().toLowerCase();

            if(seg.equalsIgnoreCase("equity")){
                tempList.addAll(list);
                return tempList;
            }

            switch (inst.toLowerCase()) {
                case "all": if(list!=null){
                                for(GetSetMarkets pojo: list){
                                    String type = pojo.getInst();
                                    if(seg.equalsIgnoreCase("futures"))
                                        tempList.add(pojo);
                                    else
                                        filterOptType(opt, tempList, pojo);
                                }
                            }
                            break;

                case "indices": if(list!=null){
                                    for(GetSetMarkets pojo: list){
                                        if(pojo.getInst().contains("IDX")) {
                                            if(seg.equalsIgnoreCase("futures"))
                                                tempList.add(pojo);
                                            else
                                                filterOptType(opt, tempList, pojo);
                                        }
                                    }
                                }
                                break;

                case "stocks": if(list!=null){
                                    for(GetSetMarkets pojo: list){
                                        if(pojo.getInst().contains("STK")) {
                                            if(seg.equalsIgnoreCase("futures"))
                                                tempList.add(pojo);
                                            else
                                                filterOptType(opt, tempList, pojo);
                                        }
                                    }
                                }
                                break;
            }
            return tempList;
        } catch (Exception e){
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Adds pojo to templist when its symbol matches the option type: the symbol is split on dashes
     * and its fourth part compared with CE for call or PE for put, ignoring case. Example:
     * A-B-100-CE passes for call. With fewer than four parts the index throws, and the catch
     * instead checks whether the symbol contains uppercase CE or PE anywhere; other option types
     * add nothing.
     */
    private void filterOptType(String optionType, ArrayList<GetSetMarkets> templist, GetSetMarkets pojo){
        try {
            String[] array = pojo.getSymbol().split("-");
            switch (optionType.toLowerCase()){
                case "call": if(array[3].equalsIgnoreCase("ce"))
                        templist.add(pojo);
                    break;

                case "put": if(array[3].equalsIgnoreCase("pe"))
                    templist.add(pojo);
                    break;
            }
        } catch (Exception e){
            switch (optionType.toLowerCase()){
                case "call": if(pojo.getSymbol().contains("CE"))
                    templist.add(pojo);
                    break;

                case "put": if(pojo.getSymbol().contains("PE"))
                    templist.add(pojo);
                    break;
            }
            Crashlytics.logException(e);
        }
    }

    /** populatePage4 is used to set up the Top Movers indices page*/
    private void populatePage4(View view) {
        RecyclerView rvTMIndices = (RecyclerView) view.findViewById(R.id.rvTMIndicesP4M);
        ArrayList<GetSetMarkets> list1 = new ArrayList<>();
        for(int i=0; i<15; i++){
            GetSetMarkets pojo = new GetSetMarkets();
            pojo.setSymbol("Coming Soon");
            pojo.setDate("Coming Soon");
            pojo.setAdvance(0);
            pojo.setDecline(0);
            pojo.setLtp(0);
            pojo.setChange("");
            pojo.setPer_change("");
            list1.add(pojo);
        }
        ILBA_TopMIndices adapter = new ILBA_TopMIndices(getContext(), list1, mNoOfColumns);
        rvTMIndices.setLayoutManager(new GridLayoutManager(getContext(), mNoOfColumns));
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setDuration(1000);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        rvTMIndices.setAdapter(scaleAdapter);
    }

    /** populatePage3 is used to set up the Commodity & Currency page*/
    private void populatePage3(final View view) {
        // One grid serves both tabs, so whichever response arrives last decides what it shows.
        rvCommCurrP3M = (RecyclerView) view.findViewById(R.id.rvCommCurrP3M);
        final TextView tvCommP3M = (TextView) view.findViewById(R.id.tvCommP3M);
        final TextView tvCurrP3M = (TextView) view.findViewById(R.id.tvCurrP3M);
        // Commodity tab: underline, bold font, then callComm, which clears isCurr when its data
        // arrives.
        tvCommP3M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewCommP3M).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewCurrP3M).setVisibility(View.GONE);
                tvCommP3M.setSelected(true);
                tvCurrP3M.setSelected(false);

                tvCommP3M.setTypeface(bold);
                tvCurrP3M.setTypeface(regular);
                callComm(view);
            }
        });
        tvCurrP3M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewCommP3M).setVisibility(View.GONE);
                view.findViewById(R.id.viewCurrP3M).setVisibility(View.VISIBLE);
                tvCommP3M.setSelected(false);
                tvCurrP3M.setSelected(true);

                tvCommP3M.setTypeface(regular);
                tvCurrP3M.setTypeface(bold);
                callCurr(view, false);
            }
        });

        // Currency is the first tab shown; performClick makes its first request.
        tvCurrP3M.setSelected(true);
        tvCurrP3M.performClick();
    }

    /**
     * The caller must set isCurr first, because the adapter is built in currency or commodity mode
     * from it; callCurr sets it true and callComm false.
     */
    private void populateData(ArrayList<GetSetMarkets> iIndexList){
        currAdapter = new ILBA_CommCurr(getContext(), iIndexList, mNoOfColumns, isCurr);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
        rvCommCurrP3M.setLayoutManager(gridLayoutManager);
        rvCommCurrP3M.setAdapter(currAdapter);
    }

    /** populatePage2 is used to set up the Indices page*/
    private void populatePage2(final View view){
        // rvIndian2 is kept in a field because sortList, IndexCalling and the poller all push data
        // into it through indianAdapter2.
        rvIndian2 = (RecyclerView) view.findViewById(R.id.rvIndicesP2M);
        TextView tvIndian = (TextView) view.findViewById(R.id.tvIndianP2M);
        spinExchndM = (Spinner) view.findViewById(R.id.spinExchndM);
        ArrayList<String> item = new ArrayList<String>();

        item.add("NSE");
        item.add("BSE");
        item.add("MCX");

        if(item.size()==0)
            return;
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, item);
        dataAdapter.setDropDownViewResource(R.layout.splist);
        spinExchndM.setAdapter(dataAdapter);
        // The tag starts at 0, and the listener stores each chosen position in it.
        spinExchndM.setTag(0);
        spinExchndM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored while detached or hidden.
                if(getActivity() == null || !isVisible())
                    return;
                exchSpinner = parent.getSelectedItem().toString();
                ESI_Master esi_master = new ESI_Master();
                // The exchange label is stored for callAdvDec and turned into an exchange id, then
                // the index list is filtered to it.
                exchCodeOver = esi_master.getExchID(exchSpinner);
                parent.setTag(position);
                // sortList depends on iIndexList built by createIndicesHub for the overview; until
                // that has run it shows nothing.
                sortList(exchSpinner, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        view.findViewById(R.id.viewIndianP2M).setVisibility(View.VISIBLE);
        tvIndian.setSelected(true);
        // Marks the Indices page as the indices view set up last.
        pagePos = 1;
        tvIndian.setTypeface(bold);
        tvIndian.setSelected(true);

        // Restores the exchange picked before this page was last destroyed; for example BSE gives
        // index 1, while a label not in the list gives -1 and the default selection stays.
        int indexSp = (exchSpinner!=null && !exchSpinner.equals("")? item.indexOf(exchSpinner) : 0);
        Log.e(TAG,"indexSp====="+indexSp);
        if(indexSp>-1)
            spinExchndM.setSelection(indexSp);
    }

    /** populatePage1 is used to set up the overview page*/
    private void populatePage1(final View view) {
        // Overview widgets are kept in fields because news, gainers, currencies and the poller
        // fill them from callbacks.
        rvIndian = (RecyclerView) view.findViewById(R.id.rvIndicesP1M);
        rvCommCurrP1M = (RecyclerView) view.findViewById(R.id.rvCommCurrP1M);
        rvTopMIndices = (RecyclerView) view.findViewById(R.id.rvTMIndicesP1M);
        rvTopMStocks = (RecyclerView) view.findViewById(R.id.rvTMStocksP1M);
        rvNews = (ListView) view.findViewById(R.id.rvNewsP1M);
        viewSwitchNewsM = (ViewSwitcher) view.findViewById(R.id.viewSwitchNewsM);
        tvLoadNewsM = (TextView) view.findViewById(R.id.tvLoadNewsM);
        tvLoadMovIndP1M = (TextView) view.findViewById(R.id.tvLoadMovIndP1M);
        vsMovIndP1M = (ViewSwitcher) view.findViewById(R.id.vsMovIndP1M);

        // Starting on page 0 fires no page-selected callback, so when which is -1 the overview's
        // screen name is sent once by calling the selector directly; firstCheck stops repeats.
        if (firstCheck && which == -1) {
            selector.onPageSelected(0);
            firstCheck = false;
        }

        final TextView tvIndianP1M = (TextView) view.findViewById(R.id.tvIndianP1M);
        // Indian tab: shows its underline, records pagePos 0 and builds the index list with
        // createIndicesHub(0), which also binds rvIndian.
        tvIndianP1M.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewIndianP1M).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewGlobalP1M).setVisibility(View.GONE);
                pagePos = 0;
                tvIndianP1M.setSelected(true);
                createIndicesHub(0);
                tvIndianP1M.setTypeface(bold);
            }
        });

        tvIndianP1M.performClick();

        // The top-indices strip is filled with fifteen placeholder rows at once, so the loading
        // child is swapped for the content right after.
        tvLoadMovIndP1M.setText(R.string.stdLoad);
        vsMovIndP1M.setDisplayedChild(0);

        ArrayList<GetSetMarkets> list = new ArrayList<>();
        for(int i=0; i<15; i++){
            GetSetMarkets pojo = new GetSetMarkets();
            pojo.setSymbol("Coming Soon");
            pojo.setDate("Coming Soon");
            pojo.setAdvance(0);
            pojo.setExpiry("Coming Soon");
            pojo.setLtp(0);
            pojo.setChange("");
            list.add(pojo);
        }
        // Three columns for the horizontal strip, independent of mNoOfColumns.
        ILBA_TopMIndices adapter1 = new ILBA_TopMIndices(getContext(), list, 3);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvTopMIndices.setLayoutManager(mLayoutManager);
        alphaAdapter = new AlphaInAnimationAdapter(adapter1);
        alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setDuration(1000);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        rvTopMIndices.setAdapter(scaleAdapter);
        vsMovIndP1M.setDisplayedChild(1);

        // The overview makes three independent requests: news, top gainers (isView true, segment
        // "1", current inst) and currencies (isView true), each with its own loader and switcher.
        callNews();
        callGainers(view, true, "1", inst);
        callCurr(view, true);

        RelativeLayout rlViewIndices = (RelativeLayout) view.findViewById(R.id.rlViewIndicesP1M);
        // Section links jump to pager positions: indices 1, commodity and currency 2, top movers
        // 3.
        rlViewIndices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerMainM.setCurrentItem(1);
            }
        });

        TextView tvViewCommCurr = (TextView) view.findViewById(R.id.tvViewCommCurrP1M);
        TextView tvViewTopIndices = (TextView) view.findViewById(R.id.tvViewTopIndicesP1M);
        TextView tvViewTopStocks = (TextView) view.findViewById(R.id.tvViewTopStocksP1M);
        TextView tvViewNews = (TextView) view.findViewById(R.id.tvViewNewsP1M);

        tvViewCommCurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerMainM.setCurrentItem(2);
            }
        });
        tvViewTopIndices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerMainM.setCurrentItem(1);
            }
        });
        tvViewTopStocks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerMainM.setCurrentItem(3);
            }
        });
        // News opens a separate fragment on the back stack; executePendingTransactions runs the
        // replace at once.
        tvViewNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flFrameMain, new FragNewsEvents())
                        .addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    /** callCorporate is used for corporate action call*/
    private void callCorporate(){
        // Request code 122 against the end-of-day reports URL, with an empty body.
        tvLoadP7M.setText(getString(R.string.stdLoad));
        viewSwitchP7M.setDisplayedChild(0);
        String[] headers = new RequestHeader().createRequestHeader(122, "", Url.getEODReports());
        Request reqCorpAct = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null) {
                            return;
                        }

                        // Rows are bound only while the fragment is visible; a hidden fragment
                        // keeps the loading text.
                        if (isVisible()){
                            if(response==null || response.equals("") || response.length()==0){
                                tvLoadP7M.setText(getString(R.string.looks_like_no_data));
                                viewSwitchP7M.setDisplayedChild(0);
                                return;
                            }
                            JsonReader jsonReader = new JsonReader();
                            ArrayList<GetSetCorpAction> arrayList = jsonReader.corpAction(response.toString());
                            if(arrayList!=null && arrayList.size()!=0){
                                ILBA_CorpAction adapter = new ILBA_CorpAction(getActivity(), arrayList);
                                // Corporate actions show in a two-column grid rather than
                                // mNoOfColumns.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                                rvCorpActP7M.setLayoutManager(gridLayoutManager);
                                rvCorpActP7M.setAdapter(adapter);
                                viewSwitchP7M.setDisplayedChild(1);
                            }else {
                                tvLoadP7M.setText(getString(R.string.looks_like_no_data));
                                viewSwitchP7M.setDisplayedChild(0);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only printed; the loading text stays on screen.
                        if(getActivity() ==null)
                            return;

                        if(isVisible())
                            error.printStackTrace();
                    }
                });
        addToRequestQueue(reqCorpAct);
    }

    /**
     * Label of the segment spinner (EQUITY, FUTURES or OPTION), set by its listener and read by
     * the instrument listener.
     */
    private String seg11;
    /**
     * Lets populatePage5 open Gainers on its first build when subWhich is 1, and use StatVar.from
     * afterwards.
     */
    private boolean isFirst = true;

    /** populatePage6 is used to set up the Bulk Block Deals page*/
    private void populatePage6(final View view) {
        tvBulk = (TextView) view.findViewById(R.id.tvBulk);
        tvBlock = (TextView) view.findViewById(R.id.tvBlock);
        listViewBB = (ListView) view.findViewById(R.id.listViewMBB);
        viewSwitchMBB = (ViewSwitcher) view.findViewById(R.id.viewSwitchMBB);
        tvLoadMBB = (TextView) view.findViewById(R.id.tvLoadMBB);

        // Bulk deals use request code 123 and block deals 124; both draw into one list and loader,
        // so the later response wins.
        tvBulk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewBlock).setVisibility(View.GONE);
                view.findViewById(R.id.viewBulk).setVisibility(View.VISIBLE);
                tvBulk.setSelected(true);
                tvBlock.setSelected(false);
                tvBulk.setTypeface(bold);
                tvBlock.setTypeface(regular);
                callBulkBlock(123);
            }
        });

        tvBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewBlock).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewBulk).setVisibility(View.GONE);
                tvBlock.setSelected(true);
                tvBulk.setSelected(false);
                tvBulk.setTypeface(regular);
                tvBlock.setTypeface(bold);
                callBulkBlock(124);
            }
        });
        // Opens on bulk deals.
        tvBulk.performClick();
    }

    /** populateInsurance is used to set up the Insurance page*/
    private void populateInsurance(final View view) {
        final TextView tvHealth = (TextView) view.findViewById(R.id.tvHealth);
        final TextView tvMotor = (TextView) view.findViewById(R.id.tvMotor);
        final TextView tvTravel = (TextView) view.findViewById(R.id.tvTravel);

        wvInsurance = (WebView) view.findViewById(R.id.wvInsurance);
        progressView = view.findViewById(R.id.viewProgressWVBox);

        RelativeLayout rlHealth = (RelativeLayout) view.findViewById(R.id.rlHealth);
        RelativeLayout rlMotor = (RelativeLayout) view.findViewById(R.id.rlMotor);
        RelativeLayout rlTravel = (RelativeLayout) view.findViewById(R.id.rlTravel);

        tvHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewTravel).setVisibility(View.GONE);
                view.findViewById(R.id.viewMotor).setVisibility(View.GONE);
                view.findViewById(R.id.viewHealth).setVisibility(View.VISIBLE);
                tvHealth.setSelected(true);
                tvMotor.setSelected(false);
                tvTravel.setSelected(false);

                String url = getString(R.string.ins_health);
                callWebview(url);
            }
        });

        tvMotor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewTravel).setVisibility(View.GONE);
                view.findViewById(R.id.viewMotor).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewHealth).setVisibility(View.GONE);
                tvHealth.setSelected(false);
                tvMotor.setSelected(true);
                tvTravel.setSelected(false);

                String url = getString(R.string.ins_motor);
                callWebview(url);
            }
        });
        tvTravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.viewTravel).setVisibility(View.VISIBLE);
                view.findViewById(R.id.viewMotor).setVisibility(View.GONE);
                view.findViewById(R.id.viewHealth).setVisibility(View.GONE);
                tvHealth.setSelected(false);
                tvMotor.setSelected(false);
                tvTravel.setSelected(true);

                String url = getString(R.string.ins_travel);
                callWebview(url);
            }
        });

        tvHealth.performClick();
    }

    private void callWebview(String url) {
        WebSettings settings = wvInsurance.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        wvInsurance.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        wvInsurance.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                final int id = view.getId();
                if (progressView == null){
                    return;
                }
                if (progress == 100)
                    progressView.setVisibility(View.GONE);
                else {
                    progressView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressView.getLayoutParams();
                    params.weight = (float) progress * 1f;
                }

            }
        });
        wvInsurance.loadUrl(url);
        wvInsurance.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }


    /** callBulkBlock is used to call the bulk/block deals url*/
    private void callBulkBlock(final int reqCode) {
        // Nothing starts while detached.
        if (getActivity() == null) {
            return;
        }

        tvLoadMBB.setText(R.string.stdLoad);
        viewSwitchMBB.setDisplayedChild(0);

        // reqCode picks bulk (123) or block (124) on the end-of-day reports URL; the body is
        // empty.
        String[] params = new RequestHeader().createRequestHeader(reqCode, "", Url.getEODReports());

        Request requestBulk = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null)
                            return;

                        // Results are drawn only while the fragment is visible.
                        if (isVisible()) {
                            if (response == null || response.length() == 0) {
                                tvLoadMBB.setText(R.string.looks_like_no_data);
                                viewSwitchMBB.setDisplayedChild(0);
                                return;
                            }
                            JsonReader jsonReader = new JsonReader();
                            ArrayList<GetSetBulkBlock1> arrayList = jsonReader.fetchBulkBlockMarket(response);

                            if (arrayList == null || arrayList.size() == 0) {
                                tvLoadMBB.setText(R.string.looks_like_no_data);
                                viewSwitchMBB.setDisplayedChild(0);
                                return;
                            }

                            adapterBB = new ILBA_BulkBlock(getActivity(), arrayList);
                            listViewBB.setAdapter(adapterBB);
                            viewSwitchMBB.setDisplayedChild(1);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors show the generic error text whether or not the fragment is
                        // visible.
                        tvLoadMBB.setText(R.string.stdErrMsg);
                        viewSwitchMBB.setDisplayedChild(0);
                        error.printStackTrace();
                    }
                });
        addToRequestQueue(requestBulk);
    }

    /**
     * A broadcast with action "Indices" and type "more" moves the pager to the Indices page at
     * position 1; any other type does nothing.
     */
    private BroadcastReceiver Indices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("Indices")) {
                String type = intent.getStringExtra("type");
                if(type.equalsIgnoreCase("more")){
                    viewPagerMainM.setCurrentItem(1);
                }
            }
        }
    };

    /**
     * Receives the position of a tapped news row and opens that row's link with an ACTION_VIEW
     * intent; a pos of -1, the default when the extra is absent, is ignored.
     */
    private BroadcastReceiver newsD = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("newsD")) {
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {
                    GetSetNewsGson_Hosted pojo = listNews.get(pos);
                    String link = pojo.getRnLink();
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(link));
                    context.startActivity(intent1);
                }
            }
        }
    };

    /**
     * Opens the composition of a tapped tile on the Indices page: the position indexes
     * indianAdapter2's list, MCX indices are skipped, and request code 213 with the exchange id,
     * segment "1" and the index code fetches the constituent symbols. On success the symbols go to
     * Main through setList and FragIndexComposition2 opens with secId, symname and exch; each path
     * dismisses the loading dialog.
     */
    private BroadcastReceiver indexComp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("indexComp")) {
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {
                    final GetSetMarkets pojo = (GetSetMarkets) indianAdapter2.getList().get(pos);
                    int scripid = pojo.getIndexSecId();
                    String exchname = pojo.getExch();
                    if(exchname.equalsIgnoreCase("MCX")){
                        return;
                    }
                    ESI_Master esi_master = new ESI_Master();
                    int exch = esi_master.getExchID(exchname);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("Exch", exch + "");
                        object.put("Seg", "1");
                        object.put("ScripIdLst", "");
                        object.put("SecIdxCode", scripid + "");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // The dialog is kept in a field so the response and error callbacks can
                    // dismiss it.
                    dialogLoad = new StatUI(getActivity()).createLoadingDialog("","");
                    dialogLoad.show();
                    String[] headers = new RequestHeader().createRequestHeader(213, object.toString(), Url.getScripData());
                    Request request = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    if (getActivity() == null || !isVisible()) {
                                        dialogLoad.dismiss();
                                        return;
                                    }

                                    if (response == null || response.length() == 0) {
                                        dialogLoad.dismiss();
                                        new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                                        return;
                                    }
                                    JsonReader jsonReader = new JsonReader();
                                    ArrayList<GetSetSymbol> list = jsonReader.srchSymbol(response.toString());

                                    if(list==null || list.size()==0){
                                        dialogLoad.dismiss();
                                        new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                                        return;
                                    }
                                    Main main = (Main) getActivity();
                                    main.setList(list);

                                    getActivity().getSupportFragmentManager().findFragmentById(R.id.flFrameMain);
                                    FragIndexComposition2 fragment = new FragIndexComposition2();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("secId", pojo.getIndexSecId());
                                    bundle.putString("symname", pojo.getSymbol());
                                    bundle.putString("exch", pojo.getExch());
                                    dialogLoad.dismiss();
                                    fragment.setArguments(bundle);
                                    // commitAllowingStateLoss lets the transaction go through even
                                    // if the activity saved its state while the request was in
                                    // flight.
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.flFrameMain, fragment).addToBackStack(null).commitAllowingStateLoss();
                                    getActivity().getSupportFragmentManager().executePendingTransactions();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialogLoad.dismiss();
                                    new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                                    error.printStackTrace();
                                }
                            });
                    addToRequestQueue(request);
                }
            }
        }
    };

    private Dialog dialogLoad;

    private BroadcastReceiver BackpressedMain = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("BackpressedMain")) {
            }
        }
    };

    /**
     * Sector and index master, taken from the application or, when it has none, parsed from the
     * JSON saved in preferences.
     */
    private ArrayList<GetSetSectorIndexMaster> simList;
    /**
     * iIndexList holds every listed index from the master; commList and currList hold the latest
     * commodity and currency quotes.
     */
    private ArrayList<GetSetMarkets> iIndexList, commList, currList;
    /**
     * Exchange id of the exchange picked on the Indices page, 1 until a pick is made.
     */
    private int exchCodeOver = 1;
    /**
     * indianAdapter drives the overview strip and indianAdapter2 the Indices page grid.
     */
    private ILBA_IndianIndice indianAdapter, indianAdapter2;
    /**
     * currAdapter is the Comm & Curr page grid and commCurrAdapter the overview strip.
     */
    private ILBA_CommCurr currAdapter, commCurrAdapter;
    /**
     * True while currAdapter shows currencies; the poller only pushes currency quotes into
     * currAdapter then.
     */
    private boolean isCurr = true;

    private void callIndices(int which) {
        switch (which) {
            case 1: // Indices
                createIndicesHub(which);
                break;

            case 2:
                new GetForexCommIndices().execute("global");
                break;
        }
    }

    /**
     * Live-feed request built by createIndicesHub and posted by every poll in FetchLtp.
     */
    private String[] broadParamsI;

    /**
     * Builds iIndexList and the live-feed subscription from the sector and index master, then
     * restarts polling with it.
     */
    private void createIndicesHub(int pos) {
        if(getActivity()==null)
            return;
        // Prefers the master held by the application; otherwise it is parsed from preferences.
        simList = ((MyApplication) getActivity().getApplication()).getsList();
        if (simList == null) {
            String json = StatMethod.getStrPref(getActivity(), StatVar.prefSectorIndices, StatVar.prefSectorIndices);
            simList = new JsonReader().fetchSectorIndexMaster(json);
        }

        // index ids left out of the list
        ArrayList<Integer> indexAllow = new ArrayList<>();
        indexAllow.add(14);
        indexAllow.add(15);
        indexAllow.add(16);
        indexAllow.add(21);
        indexAllow.add(22);
        indexAllow.add(35);
        indexAllow.add(37);

        iIndexList = new ArrayList<>(simList.size());
        ArrayList<String> liveList = new ArrayList<>(simList.size());
        for (GetSetSectorIndexMaster pojo : simList) {
            if (pojo.getType().equalsIgnoreCase("I") && !indexAllow.contains(pojo.getIndexSecId())) {
                GetSetMarkets objIndices = new GetSetMarkets();
                objIndices.setExch(pojo.getExch());
                objIndices.setIndexSecId(pojo.getIndexSecId());
                objIndices.setSymbol(pojo.getName());
                iIndexList.add(objIndices);
                liveList.add(pojo.getIndexSecId() + "");
            }
        }
        // Advance and decline data are requested for the same position before the list is bound.
        callAdvDec(pos);
        // Only the overview (pos 0) binds here, as a horizontal strip with three columns.
        if(pos ==0){
            indianAdapter = new ILBA_IndianIndice(getContext(), iIndexList, 3);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rvIndian.setLayoutManager(layoutManager);
            rvIndian.setAdapter(indianAdapter);
        }
        // The live-feed body asks for every listed id at once, with Exch 0, SecIdxCode -1 and Seg
        // 0; startThread then restarts the poller so it uses these parameters.
        try {
            JSONArray jArray = new JSONArray(liveList);
            JSONObject json = new JSONObject();
            json.put("Exch", 0);
            json.put("SecIdxCode", -1);
            json.put("Seg", 0);
            json.put("ScripIdLst", jArray);

            broadParamsI = new RequestHeader().createRequestHeader(StatVar.tlMbpReqCode, json.toString(), Url.getLiveFeed());
            startThread();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // The same ids, as an array, are what disConnHub later removes from the hub.
        indexArray = new String[liveList.size()];
        liveList.toArray(indexArray);
    }

    /**
     * Filters iIndexList to one exchange into a fresh tempListIndices, which the poller and
     * IndexCalling also update, and binds it to the Indices grid. Example: NSE keeps only rows
     * whose exchange equals NSE ignoring case. Nothing is bound when the page is not built or no
     * row matches.
     */
    private void sortList(String exchSpinner, int spinner) {
        tempListIndices = new ArrayList<>();
        if (iIndexList == null || iIndexList.size() == 0)
            return;
        for (GetSetMarkets pojo : iIndexList) {
            if (pojo.getExch().equalsIgnoreCase(exchSpinner)) {
                tempListIndices.add(pojo);
            }
        }
        if (rvIndian2 == null) {
            return;
        }
        if (tempListIndices == null || tempListIndices.size() == 0)
            return;
        indianAdapter2 = new ILBA_IndianIndice(getContext(), tempListIndices, mNoOfColumns);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
        rvIndian2.setLayoutManager(gridLayoutManager);
        rvIndian2.setAdapter(indianAdapter2);
        // Requests advance and decline data for the Indices page, then restarts the poller.
        callAdvDec(1);
        startThread();
    }

    /**
     * Single executor running FetchLtp; replaced by each startThread and shut down by stopThread.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * With a fixed delay the next poll starts one second after the previous one finishes, so
     * fetches never overlap, and the first one runs immediately. If a run throws, the executor
     * schedules no further runs.
     */
    private void startThread(){
        stopThread();
        tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
        tlThreadSvc.scheduleWithFixedDelay(new FetchLtp(), 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts a poll in progress; clearing the field makes a second call a no-op.
     */
    private void stopThread(){
        if (tlThreadSvc != null) {
            tlThreadSvc.shutdownNow();
            tlThreadSvc = null;
        }
    }

    /**
     * One poll: fetch index prices, merge them into tempListIndices on the UI thread, then fetch
     * currency quotes and push them to the currency adapters. The executor runs it only through
     * its run method.
     */
    private class FetchLtp extends Thread{
        @Override
        public void run() {
            super.run();
            // Blocking HTTP post on the executor thread, using the parameters built by
            // createIndicesHub.
            String jsonStr = new HttpFetch().postJsonUrl(broadParamsI[0],broadParamsI[1]);
            Log.e("=========","response incoming");
            if(jsonStr==null || jsonStr.equals(""))
                return;

            final ArrayList<GetSetMarkets> temp = new JsonReader().fetchIIndices(jsonStr);

            if(temp!=null && temp.size()!=0)
            {
                // Without a filtered list there is nothing to update, and the currency fetch below
                // is skipped as well.
                if(tempListIndices==null || tempListIndices.size()==0)
                    return;

                // Adapters and their lists are changed only on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tempListIndices==null)
                            return;
                        // Rows are matched by symbol ignoring case; quotes with an LTP of 0 are
                        // skipped so they never overwrite a known price.
                        for (GetSetMarkets pojo : tempListIndices) {
                            for (int i=0; i<temp.size();i++) {
                                GetSetMarkets pojoM = temp.get(i);
                                if (pojoM.getSymbol().equalsIgnoreCase(pojo.getSymbol())) {
                                    if(pojoM.getLtp()==0)
                                        continue;
                                    pojo.setLtp(pojoM.getLtp());
                                    pojo.setChange(pojoM.getChange());
                                    pojo.setPer_change(pojoM.getPer_change());
                                }
                            }
                        }
                        // Rows still at LTP 0 are removed, walking backwards so removals do not
                        // shift rows not yet checked. Example: five rows with two at 0 leave
                        // three. Both adapters receive the same list object.
                        if(indianAdapter!=null) {
                            for(int i=tempListIndices.size()-1; i>=0; i--){
                                if(tempListIndices.get(i).getLtp()==0){
                                    tempListIndices.remove(i);
                                }
                            }
                            indianAdapter.datasetChange(tempListIndices);
                        }

                        if(indianAdapter2!=null) {
                            for(int i=tempListIndices.size()-1; i>=0; i--){
                                if(tempListIndices.get(i).getLtp()==0){
                                    tempListIndices.remove(i);
                                }
                            }
                            indianAdapter2.datasetChange(tempListIndices);
                        }
                    }
                });
                // Second request for currency ids 50, 48, 49 and 47, the same ids callCurr uses;
                // it only runs after the index poll produced data.
                JSONArray items = new JSONArray();
                items.put("50"); items.put("48"); items.put("49"); items.put("47");
                JSONObject jsonMar = new JSONObject();
                try{
                    jsonMar.put("Exch", 0);
                    jsonMar.put("SecIdxCode", -1);
                    jsonMar.put("Seg", 0);
                    jsonMar.put("ScripIdLst", items);
                }catch (Exception e){
                    Crashlytics.logException(e);
                }
                String[] itemsData = new RequestHeader().createRequestHeader(StatVar.tlMbpReqCode, jsonMar.toString(), Url.getLiveFeed());

                String jsonStr1 = new HttpFetch().postJsonUrl(itemsData[0],itemsData[1]);
                if(jsonStr1==null || jsonStr1.equals(""))
                    return;
                Log.e("=========","response2 incoming");
                currList = new JsonReader().fetchIIndices(jsonStr1);

                if(currList==null || currList.size()==0)
                    return;
                // Reversed so positions match the order callCurr shows.
                Collections.reverse(currList);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(commCurrAdapter!=null) {
                            commCurrAdapter.datasetChange(currList);
                        }
                        // The Comm & Curr grid is updated only while it shows currencies, so
                        // commodity data from callComm is not replaced.
                        if(isCurr) {
                            if(currAdapter!=null)
                                currAdapter.datasetChange(currList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Indices of the Indices page filtered to the chosen exchange; replaced by sortList and
     * IndexCalling, and changed in place by the poller.
     */
    private ArrayList<GetSetMarkets> tempListIndices;

    /**
     * Requests advance and decline data (code 134 on the markets URL) for the exchange in
     * exchSpinner with type flag I, and hands the result to IndexCalling with the page position so
     * it refreshes the matching adapter.
     */
    private void callAdvDec(final int pos) {
        ESI_Master master = new ESI_Master();
        JSONObject object = new JSONObject();
        try {
            object.put("DayLevelIndicator", 0);
            object.put("SecIdxCode", 0);
            object.put("Seg", master.getSegID(exchSpinner, "E"));
            object.put("TypeFlag", "I");
            object.put("Exch", master.getExchID(exchSpinner));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String[] headers = new RequestHeader().createRequestHeader(134, object.toString(), Url.getMarkets());
        new IndexCalling(pos).execute(headers[0], headers[1]);
    }

    /**
     * Ids subscribed by createIndicesHub; disConnHub passes them to the hub.
     */
    private String indexArray[];
    /**
     * Removes this screen's index subscriptions from the shared hub connection and clears its
     * index flag; without a hub it does nothing, and errors are only logged.
     */
    private void disConnHub(){
        try{
            if(StatVar.hubConn==null)
                return;
            StatVar.hubConn.delIndex(indexArray);
            StatVar.hubConn.index = false;
        }catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads currency quotes for ids 50, 48, 49 and 47 from the live feed. isView true targets the
     * overview strip and its loader; false targets the Comm & Curr page, sets isCurr and builds
     * the grid.
     */
    private void callCurr(final View view, final boolean isView) {
        if (getActivity() == null)
            return;
        try {
            JSONArray items = new JSONArray();
            items.put("50");
            items.put("48");
            items.put("49");
            items.put("47");
            JSONObject jsonMar = new JSONObject();

            final TextView tvLoadP3M;
            final ViewSwitcher viewSwitchP3M;

            // Each target has its own loader and switcher, looked up in the view passed in.
            if (isView) {
                tvLoadP3M = (TextView) view.findViewById(R.id.tvLoadComCurP1M);
                viewSwitchP3M = (ViewSwitcher) view.findViewById(R.id.vsComCurP1M);
            }
            else {
                tvLoadP3M = (TextView) view.findViewById(R.id.tvLoadP3M);
                viewSwitchP3M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP3M);
            }

            tvLoadP3M.setText(R.string.stdLoad);
            viewSwitchP3M.setDisplayedChild(0);

            try {
                jsonMar.put("Exch", 0);
                jsonMar.put("SecIdxCode", -1);
                jsonMar.put("Seg", 0);
                jsonMar.put("ScripIdLst", items);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            String[] headers = new RequestHeader().createRequestHeader(StatVar.tlMbpReqCode, jsonMar.toString(), Url.getLiveFeed());
            Request requestRvAll = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray m) {
                            if (getActivity() == null || !isVisible())
                                return;

                            currList = new JsonReader().fetchIIndices(m.toString());
                            if (currList == null || currList.size() == 0) {
                                tvLoadP3M.setText(R.string.looks_like_no_data);
                                viewSwitchP3M.setDisplayedChild(0);
                                return;
                            }
                            // Reversed before binding; the poller reverses its copy the same way
                            // so positions line up.
                            Collections.reverse(currList);
                            if(isView) {
                                // The overview uses three columns in a horizontal strip and sets
                                // commCurrAdapter, which the poller keeps updating.
                                commCurrAdapter = new ILBA_CommCurr(getContext(), currList, 3, isCurr);
                                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                rvCommCurrP1M.setLayoutManager(mLayoutManager);
                                rvCommCurrP1M.setAdapter(commCurrAdapter);
                            }
                            else {
                                isCurr = true;
                                populateData(currList);
                            }
                            viewSwitchP3M.setDisplayedChild(1);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null || !isVisible())
                                return;
                            tvLoadP3M.setText(R.string.stdErrMsg);
                            viewSwitchP3M.setDisplayedChild(0);
                            error.printStackTrace();
                        }
                    }
            );
            addToRequestQueue(requestRvAll);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads commodity quotes for ids 276 to 280 into the Comm & Curr grid; isCurr is cleared
     * before binding so the grid is built in commodity mode and the poller stops pushing currency
     * data into it.
     */
    private void callComm(final View view) {
        if (getActivity() == null)
            return;
        try {
            JSONArray items = new JSONArray();
            items.put("276");
            items.put("277");
            items.put("278");
            items.put("279");
            items.put("280");

            JSONObject jsonMar = new JSONObject();

            final TextView tvLoadP3M = (TextView) view.findViewById(R.id.tvLoadP3M);
            final ViewSwitcher viewSwitchP3M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP3M);
            tvLoadP3M.setText(R.string.stdLoad);
            viewSwitchP3M.setDisplayedChild(0);

            try {
                jsonMar.put("Exch", 0);
                jsonMar.put("SecIdxCode", -1);
                jsonMar.put("Seg", 0);
                jsonMar.put("ScripIdLst", items);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            String[] headers = new RequestHeader().createRequestHeader(StatVar.tlMbpReqCode, jsonMar.toString(), Url.getLiveFeed());
            Request requestRvAll = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray m) {
                            if (getActivity() == null || !isVisible())
                                return;

                            commList = new JsonReader().fetchIIndices(m.toString());

                            if (commList == null || commList.size() == 0) {
                                tvLoadP3M.setText(R.string.looks_like_no_data);
                                viewSwitchP3M.setDisplayedChild(0);
                                return;
                            }
                            isCurr = false;
                            populateData(commList);
                            viewSwitchP3M.setDisplayedChild(1);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null || !isVisible())
                                return;
                            tvLoadP3M.setText(R.string.stdErrMsg);
                            viewSwitchP3M.setDisplayedChild(0);
                            error.printStackTrace();
                        }
                    }
            );
            addToRequestQueue(requestRvAll);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Last unfiltered gainers list; the option-type spinner filters it again without a new
     * request.
     */
    private ArrayList<GetSetMarkets> gainList;

    /**
     * Top gainers request (code 148, type flag G). isView true draws into the overview strip
     * through overviewAdapter; false draws into the Top Movers grid through fillLosers.
     */
    private void callGainers(final View view, final boolean isView, String segment, String inst) {
        try {
            final TextView tvLoadP5M;
            final ViewSwitcher viewSwitchP5M;
            if (isView) {
                tvLoadP5M = (TextView) view.findViewById(R.id.tvLoadMovStkP1M);
                viewSwitchP5M = (ViewSwitcher) view.findViewById(R.id.vsMovStkP1M);
            } else {
                tvLoadP5M = (TextView) view.findViewById(R.id.tvLoadP5M);
                viewSwitchP5M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP5M);
            }

            tvLoadP5M.setText(R.string.stdLoad);
            viewSwitchP5M.setDisplayedChild(0);

            String[] headers = new RequestHeader().createRequestHeader(148, createTopGainersLosers("G", segment, inst), Url.getUrlGetData());
            Request request = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (getActivity() == null || !isVisible())
                                return;

                            if (response == null || response.length() == 0) {
                                tvLoadP5M.setText(R.string.looks_like_no_data);
                                viewSwitchP5M.setDisplayedChild(0);
                                return;
                            }
                            try {
                                // fetchTL with false reads gainer and loser rows; the volume
                                // request passes true.
                                gainList = new JsonReader().fetchTL(response.toString(), false);
                                if (gainList.size() == 0) {
                                    tvLoadP5M.setText(R.string.looks_like_no_data);
                                    viewSwitchP5M.setDisplayedChild(0);
                                    return;
                                }

                                ArrayList<GetSetMarkets> templist = new ArrayList<>();
                                // The spinner filters apply to the overview call as well, reading
                                // whatever the Top Movers spinners show.
                                templist = filterList(gainList);
                                // StatVar.from remembers Gainers so populatePage5 can reopen that
                                // tab.
                                StatVar.from = "G";

                                if (isView) {
                                    // overviewAdapter is kept so TopGainers can resolve a tap on
                                    // the overview strip.
                                    ILBA_TopMovers movers = overviewAdapter = new ILBA_TopMovers(getContext(), templist, 3, false);
                                    mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                                    rvTopMStocks.setLayoutManager(mLayoutManager);
                                    alphaAdapter = new AlphaInAnimationAdapter(movers);
                                    alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
                                    alphaAdapter.setFirstOnly(false);
                                    alphaAdapter.setDuration(1000);
                                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                                    rvTopMStocks.setAdapter(scaleAdapter);
                                } else {
                                    StatVar.from = "G";
                                    fillLosers(templist);
                                }
                                viewSwitchP5M.setDisplayedChild(1);
                            } catch (Exception e) {
                                tvLoadP5M.setText(R.string.looks_like_no_data);
                                viewSwitchP5M.setDisplayedChild(0);
                                Crashlytics.logException(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null || !isVisible())
                                return;
                            tvLoadP5M.setText(R.string.stdErrMsg);
                            viewSwitchP5M.setDisplayedChild(0);
                            error.printStackTrace();
                        }
                    });
            addToRequestQueue(request);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * moversAdapter is the Top Movers grid and overviewAdapter the overview strip; TopGainers
     * picks one by the current page.
     */
    private ILBA_TopMovers moversAdapter, overviewAdapter;

    private void populatePage5() {
        try {
            moversAdapter = new ILBA_TopMovers(getContext(), gainList, mNoOfColumns, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
            rvTMStocksP5M.setLayoutManager(gridLayoutManager);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(moversAdapter);
            alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
            alphaAdapter.setFirstOnly(false);
            alphaAdapter.setDuration(1000);
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
            rvTMStocksP5M.setAdapter(scaleAdapter);
            viewSwitchP5M.setDisplayedChild(1);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Last unfiltered losers list, filtered again by the option-type spinner.
     */
    private ArrayList<GetSetMarkets> lossList;

    /**
     * Top losers (code 148, type flag L) are drawn only on the Top Movers page, so populatePage5
     * must have bound tvLoadP5M and viewSwitchP5M.
     */
    private void callLosers(String segment, String inst) {
        tvLoadP5M.setText(R.string.stdLoad);
        viewSwitchP5M.setDisplayedChild(0);

        String[] headers = new RequestHeader().createRequestHeader(148, createTopGainersLosers("L", segment, inst), Url.getUrlGetData());
        Request request = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            tvLoadP5M.setText(R.string.looks_like_no_data);
                            viewSwitchP5M.setDisplayedChild(0);
                            return;
                        }
                        try {
                            lossList = new JsonReader().fetchTL(response.toString(), false);
                            if (lossList.size() == 0) {
                                tvLoadP5M.setText(R.string.looks_like_no_data);
                                viewSwitchP5M.setDisplayedChild(0);
                                return;
                            }

                            ArrayList<GetSetMarkets> templist = new ArrayList<>();
                            templist = filterList(lossList);
                            StatVar.from = "L";
                            fillLosers(templist);

                        } catch (Exception e) {
                            tvLoadP5M.setText(R.string.stdErrMsg);
                            viewSwitchP5M.setDisplayedChild(0);
                            Crashlytics.logException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvLoadP5M.setText(R.string.stdErrMsg);
                        viewSwitchP5M.setDisplayedChild(0);
                        error.printStackTrace();
                    }
                }
        );
        addToRequestQueue(request);
    }

    /**
     * Last unfiltered volume list, filtered again by the option-type spinner.
     */
    private ArrayList<GetSetMarkets> volList;

    /**
     * Draws a gainer or loser list into the Top Movers grid with mNoOfColumns columns behind alpha
     * then scale animations; the last adapter argument is false here and true in fillVolGainer.
     */
    private void fillLosers(ArrayList<GetSetMarkets> lossList){
        try {
            moversAdapter = new ILBA_TopMovers(getContext(), lossList, mNoOfColumns, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
            rvTMStocksP5M.setLayoutManager(gridLayoutManager);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(moversAdapter);
            alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
            alphaAdapter.setFirstOnly(false);
            alphaAdapter.setDuration(1000);
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
            rvTMStocksP5M.setAdapter(scaleAdapter);
            viewSwitchP5M.setDisplayedChild(1);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Body for gainers and losers: DayLevelIndicator 1, exchange 1, SecIdxCode -1, plus the given
     * segment, flag and instrument. Example: ("L", "1", "all") asks for losers with Seg "1" and
     * Instrument "all".
     */
    private String createTopGainersLosers(String flag, String seg, String inst) {
        JSONObject json = new JSONObject();
        try {
            json.put("DayLevelIndicator", 1);
            json.put("Exch", 1);
            json.put("SecIdxCode", -1);
            json.put("Seg", seg);
            json.put("TypeFlag", flag);
            json.put("Instrument", inst);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return json.toString();
    }

    /**
     * Volume leaders use request code 121 and parse with fetchTL(..., true); the body comes from
     * the segment and inst fields.
     */
    private void callVolumeGainers() {
        tvLoadP5M.setText(R.string.stdLoad);
        viewSwitchP5M.setDisplayedChild(0);

        String jsonBody = createTopVolumeGainersTVG();
        String[] headers = new RequestHeader().createRequestHeader(121, jsonBody, Url.getUrlGetData());
        Request request = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            tvLoadP5M.setText(R.string.looks_like_no_data);
                            viewSwitchP5M.setDisplayedChild(0);
                            return;
                        }
                        try {
                            volList = new JsonReader().fetchTL(response.toString(), true);
                            if (volList.size() == 0) {
                                tvLoadP5M.setText(R.string.looks_like_no_data);
                                viewSwitchP5M.setDisplayedChild(0);
                                return;
                            }

                            ArrayList<GetSetMarkets> templist = new ArrayList<>();
                            templist = filterList(volList);
                            fillVolGainer(templist);

                        } catch (Exception e) {
                            tvLoadP5M.setText(R.string.stdErrMsg);
                            viewSwitchP5M.setDisplayedChild(0);
                            Crashlytics.logException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tvLoadP5M.setText(R.string.stdErrMsg);
                        viewSwitchP5M.setDisplayedChild(0);
                        error.printStackTrace();
                    }
                }
        );
        addToRequestQueue(request);
    }

    /**
     * Records Volume in StatVar.from so a rebuilt page reopens this tab.
     */
    private void fillVolGainer(ArrayList<GetSetMarkets> volList){
        try {
            StatVar.from = "V";
            moversAdapter = new ILBA_TopMovers(getContext(), volList, mNoOfColumns, true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
            rvTMStocksP5M.setLayoutManager(gridLayoutManager);
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(moversAdapter);
            alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
            alphaAdapter.setFirstOnly(false);
            alphaAdapter.setDuration(1000);
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
            rvTMStocksP5M.setAdapter(scaleAdapter);
            viewSwitchP5M.setDisplayedChild(1);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Defaults until a spinner choice: segment "1" and inst "all"; the segment listener replaces
     * segment with an id from ESI_Master.
     */
    private String segment = "1", inst = "all";

    /**
     * Unlike the gainers and losers body, DayLevelIndicator is 0 and TypeFlag is empty.
     */
    private String createTopVolumeGainersTVG() {
        JSONObject json = new JSONObject();
        try {
            json.put("DayLevelIndicator", 0);
            json.put("Exch", 1);
            json.put("SecIdxCode", -1);
            json.put("Seg", segment);
            json.put("TypeFlag", "");
            json.put("Instrument", inst);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return json.toString();
    }

    /**
     * Guards the one-off overview screen-name report in populatePage1.
     */
    private boolean firstCheck = true;
    /**
     * Handles "Topmovers" broadcasts carrying an action flag and a row position: the row comes
     * from the overview adapter when the pager is on page 0 and from the Top Movers grid
     * otherwise, and its exchange and segment labels become ids for Action.action. A position of
     * -1 or a missing adapter ends it.
     */
    private BroadcastReceiver TopGainers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("Topmovers")) {
                String flag = intent.getStringExtra("action");
                int pos = intent.getIntExtra("pos", -1);
                if(pos==-1)
                    return;
                ILBA_TopMovers adapter = viewPagerMainM.getCurrentItem() == 0 ? overviewAdapter : moversAdapter;
                if(adapter==null)
                    return;
                GetSetMarkets pojo = (GetSetMarkets) adapter.getList().get(pos);

                String exchStr = pojo.getExch();
                String segStr = pojo.getSeg();

                ESI_Master master = new ESI_Master();
                int exch = master.getExchID(exchStr);
                int seg = master.getSegID(exchStr, segStr);

                new Action().action(exch, seg, pojo.getSecid(), flag, getActivity(), "Market");
            }
        }
    };

    /**
     * Starting pager page and Top Movers sub-tab, read from the fragment arguments.
     */
    private int which = 0;
    private int subWhich = 0;

    /**
     * Screen names are dropped while detached.
     */
    private void callSendName(String screenName){
        if(getActivity()==null)
            return;
        FBEvents.sendScreenName(getActivity(), screenName);
    }

    private void regReceiver() {
        try {
            getActivity().registerReceiver(Indices, new IntentFilter("Indices"));
        }catch (Exception e){Crashlytics.logException(e);}
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so removal
     * is wrapped and the error only logged.
     */
    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(Indices);
        }catch (Exception e){Crashlytics.logException(e);}
    }

    /**
     * Failures registering or removing the news receiver are swallowed without logging.
     */
    private void regRcvrNews() {
        try {
            getActivity().registerReceiver(newsD, new IntentFilter("newsD"));
        } catch (Exception e){}
    }

    private void unRegRcvrNews() {
        try {
            getActivity().unregisterReceiver(newsD);
        } catch (Exception e){}
    }

    /** populatePage8 is used to set up the Exchange Msg page*/
    private void populatePage8(final View view) {
        rvExchMsgs = (RecyclerView) view.findViewById(R.id.rvExchMsgP8M);
        tvLoadP8M = (TextView) view.findViewById(R.id.tvLoadP8M);
        viewSwitchP8M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP8M);
        spExchSegP8M = (Spinner) view.findViewById(R.id.spExchSegP8M);

        // Exchange choices for messages; the spinner's first selection, once laid out, triggers
        // the initial load.
        ArrayList<String> items = new ArrayList<String>(0);
        items.add("NSE");
        items.add("BSE");
        items.add("MCX");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, items);
        dataAdapter.setDropDownViewResource(R.layout.splist);
        spExchSegP8M.setAdapter(dataAdapter);
        spExchSegP8M.setTag(0);
        spExchSegP8M.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null || !isVisible())
                    return;

                String item = parent.getSelectedItem().toString().trim().toUpperCase();
                // MCX messages use segment "M" and NSE and BSE "E"; any other label falls back to
                // NSE.
                switch (item) {
                    case "BSE":
                        callExchMsg("BSE", "E");
                        break;

                    case "NSE":
                        callExchMsg("NSE", "E");
                        break;

                    case "MCX":
                        callExchMsg("MCX", "M");
                        break;

                    default:
                        callExchMsg("NSE", "E");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /** callExchMsg is used to display all the exchange messages*/
    private void callExchMsg(String type, String seg) {
        // Session fields come from preferences, each defaulting to its own key name.
        String id = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String session = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        String groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);

        tvLoadP8M.setText(getString(R.string.stdLoad));
        viewSwitchP8M.setDisplayedChild(0);

        JSONObject json = new JSONObject();
        try {
            json.put("UserId", id);
            json.put("GroupId", groupId);
            json.put("SessionId", session);
            json.put("Exchange", type);
            json.put("Segment", seg);
            json.put("Hours", 4);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String jsonBody = json.toString();
        String url = Url.servUrl("MessageMgmt");

        // Request code 253 on the MessageMgmt service.
        String[] params = new RequestHeader().createRequestHeader(253, jsonBody, url);

        Request requestExchMsg = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            tvLoadP8M.setText(getString(R.string.looks_like_no_data));
                            viewSwitchP8M.setDisplayedChild(0);
                            return;
                        }

                        try {
                            // A one-element reply with a Message field is a status rather than
                            // data: text containing "expired" goes to StatMethod.sessionExpired,
                            // anything else is shown lowercased in the loader. Example:
                            // [{"Message":"Session Expired"}] becomes "session expired" and goes
                            // to sessionExpired.
                            if (response.length() == 1) {
                                if (response.getJSONObject(0).has("Message")) {
                                    String msg = response.getJSONObject(0).getString("Message");
                                    msg = msg.trim().toString().toLowerCase();
                                    if (msg.contains("expired")) {
                                        StatMethod.sessionExpired(getActivity());
                                        return;
                                    } else {
                                        tvLoadP8M.setText(msg);
                                        viewSwitchP8M.setDisplayedChild(0);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            tvLoadP8M.setText("Oops! Something went wrong!");
                            viewSwitchP8M.setDisplayedChild(0);
                            Crashlytics.logException(e);
                            return;
                        }
                        Log.e(TAG + "=exchMsg", "jsonArray===" + response.toString());
                        JsonReader jsonReader = new JsonReader();
                        ArrayList<GetSetExchMsg> list = jsonReader.exchMsgs(response);

                        ILBA_ExchMsgs adapter = new ILBA_ExchMsgs(getActivity(), list);
                        rvExchMsgs.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvExchMsgs.setAdapter(adapter);
                        viewSwitchP8M.setDisplayedChild(1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isVisible())
                            return;
                        error.printStackTrace();
                        tvLoadP8M.setText(getString(R.string.looks_like_no_data));
                        viewSwitchP8M.setDisplayedChild(0);
                    }
                });
        addToRequestQueue(requestExchMsg);
    }

    /** populatePage9 is used to set up the Broker Msg page*/
    private void populatePage9(final View view) {
        rvBrokerMsgs = (RecyclerView) view.findViewById(R.id.rvExchMsgP9M);
        tvLoadP9M = (TextView) view.findViewById(R.id.tvLoadP9M);
        viewSwitchP9M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP9M);

        // Broker messages load as soon as the page is instantiated, with no filter.
        callBrokerMsg();
    }

    /** callBrokerMsg is used to call all the broker messages*/
    private void callBrokerMsg() {
        tvLoadP9M.setText(getString(R.string.stdLoad));
        viewSwitchP9M.setDisplayedChild(0);

        String id = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        String groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", id);
            json.put("GroupId", groupId);
            json.put("SessionId", sessionId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String jsonBody = json.toString();
        String url = Url.servUrl("MessageMgmt");
        // Request code 109 on MessageMgmt with the user, group and session ids.
        String[] params = new RequestHeader().createRequestHeader(109, jsonBody, url);
        Request requestBrokerMsg = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            tvLoadP9M.setText(getString(R.string.looks_like_no_data));
                            viewSwitchP9M.setDisplayedChild(0);
                            return;
                        }

                        try {
                            // Same single-message check as callExchMsg: an expired-session reply
                            // goes to sessionExpired, any other message is shown in the loader.
                            if (response.length() == 1) {
                                if (response.getJSONObject(0).has("Message")) {
                                    String msg = response.getJSONObject(0).getString("Message");
                                    msg = msg.trim().toString().toLowerCase();
                                    if (msg.contains("expired")) {
                                        StatMethod.sessionExpired(getActivity());
                                        return;
                                    } else {
                                        tvLoadP9M.setText(msg);
                                        viewSwitchP9M.setDisplayedChild(0);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            tvLoadP9M.setText("Oops! Something went wrong!");
                            viewSwitchP9M.setDisplayedChild(0);
                            Crashlytics.logException(e);
                            return;
                        }

                        JsonReader jsonReader = new JsonReader();
                        ArrayList<GetSetBrokerMsg> list = jsonReader.brokerMessage(response);

                        // A parse that yields no rows shows no data.
                        if (list == null || list.size() == 0) {
                            tvLoadP9M.setText(getString(R.string.looks_like_no_data));
                            viewSwitchP9M.setDisplayedChild(0);
                            return;
                        }

                        ILBA_BrokerMsg adapter = new ILBA_BrokerMsg(getActivity(), list);
                        rvBrokerMsgs.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvBrokerMsgs.setAdapter(adapter);
                        viewSwitchP9M.setDisplayedChild(1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isVisible())
                            return;
                        error.printStackTrace();
                        tvLoadP9M.setText("Oops! Something went wrong!");
                        viewSwitchP9M.setDisplayedChild(0);
                    }
                });
        addToRequestQueue(requestBrokerMsg);
    }

    /** populatePage10 is used to set up the Market Status page*/
    private void populatePage10(View view) {
        rvMktStatus = (RecyclerView) view.findViewById(R.id.rvMktStatusP10M);
        tvLoadP10M = (TextView) view.findViewById(R.id.tvLoadP10M);
        viewSwitchP10M = (ViewSwitcher) view.findViewById(R.id.viewSwitchP10M);
        spExchSegP10M = (Spinner) view.findViewById(R.id.spExchSegP10M);
        callMktStatus();
    }

    /** callMktStatus is used to call all the market status*/
    private void callMktStatus() {
        tvLoadP10M.setText(getString(R.string.stdLoad));
        viewSwitchP10M.setDisplayedChild(0);

        String id = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", id);
            json.put("MessageCode", -13);
            json.put("SessionId", sessionId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String jsonBody = json.toString();
        String url = Url.servUrl("MessageMgmt");
        // Request code -13, also sent as MessageCode in the body.
        String[] params = new RequestHeader().createRequestHeader(-13, jsonBody, url);
        Request requestMktStatus = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            tvLoadP10M.setText(getString(R.string.looks_like_no_data));
                            viewSwitchP10M.setDisplayedChild(0);
                            return;
                        }

                        try {
                            if (response.length() == 1) {
                                if (response.getJSONObject(0).has("Message")) {
                                    String msg = response.getJSONObject(0).getString("Message");
                                    msg = msg.trim().toString().toLowerCase();
                                    if (msg.contains("expired")) {
                                        StatMethod.sessionExpired(getActivity());
                                        return;
                                    } else {
                                        tvLoadP10M.setText(msg);
                                        viewSwitchP10M.setDisplayedChild(0);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            tvLoadP10M.setText("Oops! Something went wrong!");
                            viewSwitchP10M.setDisplayedChild(0);
                            Crashlytics.logException(e);
                            return;
                        }

                        JsonReader jsonReader = new JsonReader();
                        // Rows are grouped into map, and each key becomes a spinner entry.
                        map = jsonReader.mktStatus(response);

                        if (map == null || map.size() == 0) {
                            tvLoadP10M.setText(getString(R.string.looks_like_no_data));
                            viewSwitchP10M.setDisplayedChild(0);
                            return;
                        }

                        ArrayList<String> items = new ArrayList<String>(0);
                        items.addAll(map.keySet());

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, items);
                        dataAdapter.setDropDownViewResource(R.layout.splist);
                        // The spinner is rebuilt on each response; its first selection, once laid
                        // out, shows the first group.
                        spExchSegP10M.setAdapter(dataAdapter);
                        spExchSegP10M.setTag(0);
                        spExchSegP10M.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (getActivity() == null)
                                    return;

                                if (map == null || map.size() == 0) {
                                    tvLoadP10M.setText(getString(R.string.looks_like_no_data));
                                    viewSwitchP10M.setDisplayedChild(0);
                                }

                                // Shows the rows of the chosen group in a vertical list.
                                String item = parent.getSelectedItem().toString();
                                ArrayList<GetSetMktStatus> items = map.get(item);

                                ILBA_MktStatus adapter = new ILBA_MktStatus(getActivity(), items);
                                rvMktStatus.setLayoutManager(new LinearLayoutManager(getActivity()));
                                rvMktStatus.setAdapter(adapter);
                                viewSwitchP10M.setDisplayedChild(1);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null || !isVisible())
                            return;
                        error.printStackTrace();
                        tvLoadP10M.setText("Oops! Something went wrong!");
                        viewSwitchP10M.setDisplayedChild(0);
                    }
                });
        addToRequestQueue(requestMktStatus);
    }

    /**
     * TopGainers and indexComp are registered together and removed together in unRegRcvr, with
     * failures logged.
     */
    private void regRcvr() {
        try {
            getActivity().registerReceiver(TopGainers, new IntentFilter("Topmovers"));
            getActivity().registerReceiver(indexComp, new IntentFilter("indexComp"));
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Moves to the page before the one recorded in StatVar.marketTab; for example marketTab 3 goes
     * to page 2, and from page 0 the -1 is clamped to 0 by ViewPager.
     */
    public void viewPagerOnFirstPage(){
        viewPagerMainM.setCurrentItem(StatVar.marketTab-1);
    }

    private void unRegRcvr() {
        try {
            getActivity().unregisterReceiver(TopGainers);
            getActivity().unregisterReceiver(indexComp);
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private class GetForexCommIndices extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(getActivity()==null)
                return;
            if(!isVisible())
                return;

            iIndexList = null;
        }

        @Override
        protected String doInBackground(String... strings) {
            String flag = strings[0];
            int reqCode = 125;
            if(flag.equals("comm")){
                reqCode = 126;
            }else if(flag.equals("global")){
                reqCode = 127;
            }

            String url = Url.getMarkets();
            String params[] = new RequestHeader().createRequestHeader(reqCode, "", url);

            HttpFetch httpFetch = new HttpFetch();
            return httpFetch.postJsonUrl(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(getActivity()==null)
                return;
            if(!isVisible())
                return;

            if(s==null ||
                    s.equals(""))
                return;

            ArrayList<GetSetMarkets> temp = new JsonReader().fetchIndices(s);

            if(temp==null || temp.size()==0)
                return;

            if(pagePos==0) {
                indianAdapter = new ILBA_IndianIndice(getContext(), temp, 3);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                rvIndian.setLayoutManager(mLayoutManager);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(indianAdapter);
                alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
                alphaAdapter.setFirstOnly(false);
                alphaAdapter.setDuration(1000);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                rvIndian.setAdapter(scaleAdapter);
            }else if(pagePos==1){
                indianAdapter = new ILBA_IndianIndice(getContext(), temp, mNoOfColumns);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mNoOfColumns);
                rvIndian2.setLayoutManager(gridLayoutManager);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(indianAdapter);
                alphaAdapter.setInterpolator(new FastOutSlowInInterpolator());
                alphaAdapter.setFirstOnly(false);
                alphaAdapter.setDuration(1000);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                rvIndian2.setAdapter(scaleAdapter);
            }
        }
    }

    private class IIndexPull extends AsyncTask<String, Void, String> {
        private int pos;

        IIndexPull(int pos){
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(getActivity()==null)
            if(!isVisible())

                return;
        }

        @Override
        protected String doInBackground(String... strings) {
            return new HttpFetch().postJsonUrl(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null ||
                    s.equals(""))
                return;
            ArrayList<GetSetMarkets> temp = new JsonReader().fetchIIndices(s);

            if(temp==null || temp.size()==0)
                return;

            if(iIndexList==null || iIndexList.size()==0)
                return;

            for (GetSetMarkets pojo : iIndexList) {
                for (int i=0; i<temp.size();i++) {
                    GetSetMarkets pojoM = temp.get(i);
                    if (pojoM.getSymbol().equalsIgnoreCase(pojo.getSymbol())) {
                        pojo.setLtp(pojoM.getLtp());
                        pojo.setChange(pojoM.getChange());
                        pojo.setPer_change(pojoM.getPer_change());
                    }
                }
            }

            switch (pos){
                case 0: if(indianAdapter!=null)
                            indianAdapter.datasetChange(iIndexList);
                        break;

                case 1: if(indianAdapter2!=null)
                            indianAdapter2.datasetChange(iIndexList);
                        break;
            }
        }
    }

    /**
     * Fetches advance and decline data on a background thread, merges it into tempListIndices,
     * then refreshes the adapter for pos: 0 the overview strip with iIndexList, 1 the Indices grid
     * with the merged list.
     */
    private class IndexCalling extends AsyncTask<String, Void, String> {
        private int pos;
        String response;

        IndexCalling(int pos){
            this.pos = pos;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Blocking post off the UI thread, with the url and body built in callAdvDec.
            response = new HttpFetch().postJsonUrl(strings[0], strings[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skipped once detached or hidden.
            if(getActivity()==null ||
                    !isVisible())
                return;

            // Empty text or an empty array means there is nothing to merge.
            if(result==null ||
                    result.equalsIgnoreCase("") ||
                    result.equalsIgnoreCase("[]"))
                return;

            // fetchAdvDec gets the current filtered list, and its result replaces the field, which
            // the poller then updates.
            tempListIndices = new JsonReader().fetchAdvDec(result, tempListIndices);

            if(tempListIndices==null || tempListIndices.size()==0)
                    return;

            ArrayList<GetSetMarkets> tempList = new ArrayList<>();
            for(int i=0; i<tempListIndices.size(); i++){
                GetSetMarkets pojoM = tempListIndices.get(i);
                tempList.add(pojoM);
            }

            // Position 0 refreshes the overview with the full iIndexList, position 1 the Indices
            // grid with the merged filtered list.
            switch (pos) {
                case 0:
                    if (indianAdapter != null)
                        indianAdapter.datasetChange(iIndexList);
                    break;

                case 1:
                    if (indianAdapter2 != null)
                        indianAdapter2.datasetChange(tempListIndices);
                    break;
            }
        }
    }

    /**
     * Every request here is tagged with TAG and queued on the application's shared queue, so the
     * fragment must be attached when this runs.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        return queue;
    }
}
