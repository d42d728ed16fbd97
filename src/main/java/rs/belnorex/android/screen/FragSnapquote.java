/*
 * Shows a quote screen for one instrument taken from the fragment arguments: a header with last
 * price, change and volume, a tabbed pager of detail pages, and a dialog that opens a futures or
 * options contract of the same underlying. init fires the first requests, and the full-data reply
 * stores valObject, builds the pager through initAdapters and fills the header. The pager's
 * adapter then inflates each page and calls its populate method, which binds that page's views to
 * fields and sends that page's own requests. While the fragment is resumed, a single-thread
 * scheduler polls the same full data, swaps valObject from its own thread and posts header,
 * overview or market-depth refreshes to the UI thread according to currPos. Every Volley request
 * is tagged with TAG, so onPause can cancel them together with stopping the poller and the news
 * receiver.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_BulkBlock2;
import rs.belnorex.android.adapter.ILBA_FundamentalBank;
import rs.belnorex.android.adapter.ILBA_News3;
import rs.belnorex.android.adapter.ILBA_PnL;
import rs.belnorex.android.adapter.ILBA_SEFundamental;
import rs.belnorex.android.adapter.ILBA_ScannerToday;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.AlphaInAnimationAdapter;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.Guide;
import rs.belnorex.android.custom.HeaderListView;
import rs.belnorex.android.custom.ScaleInAnimationAdapter;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSet5DDelivery;
import rs.belnorex.android.getset.GetSetBulkBlock;
import rs.belnorex.android.getset.GetSetFundamental;
import rs.belnorex.android.getset.GetSetNewsGson_Hosted;
import rs.belnorex.android.getset.GetSetPCR;
import rs.belnorex.android.getset.GetSetShareHolding;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetValues;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Page views are looked up through the host activity, so the snapquote layout returned by
 * onCreateView must be attached before onActivityCreated calls init. The GetSetSymbol passed under
 * the "object" argument is read directly by init and by most request builders, so the fragment
 * cannot start without it. One onClick serves the header action buttons, the futures button and
 * the hide/show arrows.
 */
public class FragSnapquote extends Fragment implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag that addToRequestQueue sets on each Volley request;
     * the tag is what lets onPause cancel exactly this screen's requests.
     */
    private String TAG = "FragSnapquote";
    private TextView tvSymName, tvSymLong, tvLtp, tvChange, tvPChange, tvVol;
    /**
     * Latest full-data snapshot for the shown instrument. It is null until the first
     * callGetAllData reply. After that it is replaced by each such reply and, about every 750 ms,
     * by PullAlldata running on the scheduler thread, so UI code reads whichever object was stored
     * last. populateMbp stores an empty GetSetValues when it finds null.
     */
    private GetSetValues valObject;
    /**
     * Set by init from the first letter of the instrument code: true for "E", false for "F" and
     * "O". It is left false for any other prefix.
     */
    private boolean isEquity = false;
    /**
     * DecimalFormat applies only the last grouping interval in a pattern, so this pattern groups
     * by threes: 1234567.5 formats as "1,234,567.50".
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    private Spinner spExchSQ;
    private ListView lvStandAlonePSQ, lvShareholding;
    private RecyclerView lvBulkBlockSB, rvNewsSO;
    private TextView tvMktCapSO, tvBookValSO, tvDividendPercSO, tvMktLotSO,
            tvPeSO, tvPcSO, tvDividendYSO, tvEpsSO, tvPriceBookSO, tvFaceValSO, tvDeleverableSO;
    private DecimalFormat df3 = new DecimalFormat("#0.00");
    private TextView tvStandalonePSQ, tvConsolidatedPSQ, tvDatePSQ, tvLoadPSQ, tvDateFSQ, tvLoadFSQ,
            tvLoadSB, tvAvgP2SO, tvMsg, tvHigh2SO, tvLow2SO, tvHighSO,
            tvLowSO, tvLoadSSQ, tvVolumeSO, tvLoadNewsSQ;
    private ListView lvScansSO;
    private AppCompatSeekBar seekBar1SO, seekBar2SO;
    private Typeface bold, regular;
    private ViewSwitcher switcher;
    private ProgressBar pbAvgP2SO;
    private WebView webView;
    private PageSelector selector;
    private HeaderListView hlvList;
    /**
     * Whole-number pattern with the same grouping rule as df. The shareholding rows use it after
     * dividing totals by 100000, so 2500000 prints as "25".
     */
    private DecimalFormat df2 = new DecimalFormat("#,##,###");
    private ViewSwitcher viewSwitchSB, viewSwitchNewsSQ;
    /**
     * True while the Bulk tab of the bulk/block page is active and false for Block. The tab click
     * handlers flip it before requesting. callBulkBlock compares it with its own request code to
     * drop replies meant for the tab that is no longer shown.
     */
    private boolean isFirstTab = false;
    /**
     * Index of the selected pager page. PageSelector writes it on the UI thread, and the runnable
     * that PullAlldata posts reads it, so the poller refreshes only page 0 or page 1. The pager
     * starts at 0, which matches the initial value.
     */
    private int currPos = 0;
    private TextView tvOpenPriceSO, tvAskSO, tvBidSO,
            tvLotSizeSO, tvAtpSO, tvLowerCSO, tvUpperCSO;
    private LinearLayout llButtonsSQ, llFutSQ;
    private ImageView ivShowBtnSQ, ivCloseDetailLB;

    private LinearLayout ivTradeLB2, ivWatchLB2, ivChartsLB2, ivAlertLB2;
    private TextView tvPrevCloseSO;
    /**
     * Put/call rows by expiry. callPutCallRatio and GetPutCallRatio both overwrite it. OnTabClick
     * reads positions 0, 1 and 2, and GetPutCallRatio hides the tab for any position the list does
     * not reach.
     */
    private ArrayList<GetSetPCR> pcrList;
    private WebView wvDonoutSSQ;
    /**
     * Label/value pairs for the shareholding donut. The pairs are built before the chart page is
     * loaded, because the WebViewClient reads this field when the page finishes.
     */
    private JSONArray shareHoldArray;
    /**
     * ceStrkPrc and peStrkPrc hold call and put strikes from the latest option reply. They are
     * sorted as strings, so order follows characters: "1000" comes before "950". strkPrcList is
     * the list currently shown in the strike spinner; the radio handlers clear it and refill it
     * from one of the other two.
     */
    private ArrayList<String> strkPrcList, ceStrkPrc, peStrkPrc;
    private ViewPager viewPager;
    private CustomAdapter mainAdapter;
    private View viewSQLine;
    private GetSetSymbol symObject;
    /**
     * Poller executor. startAllPull creates it, and killAllDataTimer shuts it down and sets it to
     * null, so a non-null value means polling is running. The exchange spinner checks this to
     * decide whether to restart polling for the new listing.
     */
    private ScheduledExecutorService threadSvcAll;


    /**
     * Expiry labels taken from the futures-check reply, sorted by the date each one parses to. The
     * dialog's expiry spinner shows them in this order.
     */
    private ArrayList<String> expList;
    /**
     * Maps an expiry label to the number sent as "Exp" when the dialog asks for that expiry's
     * option chain.
     */
    private HashMap<String, Integer> expMap;
    /**
     * optMap is keyed "expiry-strike-type": an expiry label E, strike 1500 and type CE give
     * "E-1500-CE". futMap is keyed by expiry label alone. The Done button opens the first symbol
     * of the matching list.
     */
    private HashMap<String, ArrayList<GetSetSymbol>> optMap, futMap;
    /**
     * Set by the futures-check reply. The exchange spinner shows the futures button only when this
     * is true and NSE is selected.
     */
    private boolean hasFut;
    private Dialog dialog;
    private Spinner spinExpiryFD, spinSrkPrcFD;
    private ArrayAdapter strkPrcAdap;
    private TextView tvFutFD, tvOptFD;
    private LinearLayout llOptFD;
    private RadioButton rbCallFD, rbPutFD;
    /**
     * Set to "CE" or "PE" by the dialog's radio handlers and used as the last part of the optMap
     * key. The dialog clicks Call when it opens, so the value is "CE" before any user choice.
     */
    private String optType = "";
    private int mNoOfColumns = 3;

    /**
     * Adapter for the scan list on the overview page, replaced on each scan reply.
     */
    private ILBA_ScannerToday adapter;

    /**
     * Inflating with a null parent means the root's own layout parameters in R.layout.snapquote
     * are not resolved against the container. The help guide is shown only when hasPrefKey reports
     * no "snapquote" key; the local flag is true when the key already exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.snapquote, null);
        boolean isFirstLoad = StatMethod.hasPrefKey(getActivity(), "rs.belnorex.android", "snapquote");
        if (!isFirstLoad)
            new Guide(getActivity(), "snapquote").showHelp();
        return rootView;
    }

    /**
     * Runs after onCreateView, when the activity's view hierarchy already contains this layout;
     * init needs that because it looks views up through getActivity(). The method clears the
     * screen title, reads the symbol from the arguments, sends the analytics events, and then lets
     * init start the first requests.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");

        // Without an "object" argument, symObject stays null and init throws a
        // NullPointerException on its first use.
        if (getArguments() != null) {
            if (getArguments().containsKey("object"))
                symObject = (GetSetSymbol) getArguments().getSerializable("object");
        }

        FBEvents.sendScreenName(getActivity(),"Snapquote");
        FBEvents.clientWiseActon(getActivity(), "snapQuote");

        init();
    }

    /**
     * Stops every source of late callbacks in one place: the news receiver, the poller thread, and
     * the queued or running Volley requests tagged with TAG, whose responses Volley then does not
     * deliver. onResume restarts the receiver and the poller but none of the one-off page
     * requests.
     */
    @Override
    public void onPause() {
        super.onPause();
        unRegRcvrNews();
        killAllDataTimer();
        ((MyApplication) getActivity().getApplication()).cancelReqeusts(TAG);
    }

    /**
     * The page listener is added only once, because onResume runs on every return and the
     * ViewPager keeps the listeners it already has. viewPager was looked up in init, which ran in
     * onActivityCreated before the first onResume. Each call builds a new poller, since onPause
     * shut the previous one down.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selector == null) {
            selector = new PageSelector();
            viewPager.addOnPageChangeListener(selector);
        }
        regRcvrNews();
        startAllPull();

    }

    /**
     * Returns when the fragment is detached. Views are bound first because the futures-check and
     * ISIN replies touch llFutSQ and spExchSQ. For the equity segment, full data is not requested
     * here: the ISIN search reply fills the exchange spinner, and the spinner's selection listener
     * calls callGetAllData for the chosen listing. Other segments request full data directly.
     */
    private void init() {
        if (getActivity() == null)
            return;
        Activity activity = getActivity();

        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPagerSQ);

        tvSymName = (TextView) activity.findViewById(R.id.tvSymbolSQ);
        tvVol = (TextView) activity.findViewById(R.id.tvVolumeSQ);
        tvSymLong = (TextView) activity.findViewById(R.id.tvSymbolNameSQ);
        tvLtp = (TextView) activity.findViewById(R.id.tvLtpSQ);
        tvChange = (TextView) activity.findViewById(R.id.tvChangeSQ);
        tvPChange = (TextView) activity.findViewById(R.id.tvPChangeSQ);

        viewSQLine = (View) activity.findViewById(R.id.viewSQLine);

        ivTradeLB2 = (LinearLayout) activity.findViewById(R.id.llTradeLB);
        ivWatchLB2 = (LinearLayout) activity.findViewById(R.id.llAddToWatchLB);
        ivChartsLB2 = (LinearLayout) activity.findViewById(R.id.llChartLB);
        ivAlertLB2 = (LinearLayout) activity.findViewById(R.id.llSetAlertLB);

        llFutSQ = (LinearLayout) activity.findViewById(R.id.llFutSQ);
        llFutSQ.setOnClickListener(this);

        tvSymLong.setSelected(true);
        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        regular = FontCache.getFont(getContext(), "fonts/rregular.ttf");

        // Both requests go out before the header is filled. callOptionData with true only stores
        // strikes and maps for the dialog, because the dialog's views do not exist yet.
        callFutCheck();
        callOptionData(1, true);

        if (symObject.getSeg().equalsIgnoreCase("E")) {
            isinSearch();
        } else
            callGetAllData(symObject);

        // The header depends on the first letter of the instrument code. E shows the short and
        // long names. F shows the underlying with its expiry and "FUT". O shows the underlying
        // with expiry, option type and strike after the rupee sign.
        String inst = symObject.getInst();

        if (inst.startsWith("E")) {
            tvSymName.setText(symObject.getSymShort() + " : ");
            tvSymLong.setText(symObject.getSymLong());
            isEquity = true;
        } else if (inst.startsWith("F")) {
            tvSymName.setText(symObject.getUnderlying() + " : ");
            String expiry = symObject.getExpDate() + " FUT";
            tvSymLong.setText(expiry);
            isEquity = false;
        } else if (inst.startsWith("O")) {
            tvSymName.setText(symObject.getUnderlying() + " : ");
            String expiry = symObject.getExpDate() + "  " + symObject.getOptnType() + "  "
                    + getString(R.string.rupee) + " " + symObject.getStrkPrc();
            tvSymLong.setText(expiry);
            isEquity = false;
        }

        // spExchSQ is bound after isinSearch has been called. This still works because the field
        // is used only in that request's reply, which arrives later on the UI thread.
        spExchSQ = (Spinner) getActivity().findViewById(R.id.spExchSQ);
        llButtonsSQ = (LinearLayout) getActivity().findViewById(R.id.llButtonsSQ);
        ivShowBtnSQ = (ImageView) getActivity().findViewById(R.id.ivShowBtnSQ);
        ivCloseDetailLB = (ImageView) getActivity().findViewById(R.id.ivCloseDetailLB);

        ivTradeLB2.setOnClickListener(this);
        ivWatchLB2.setOnClickListener(this);
        ivChartsLB2.setOnClickListener(this);
        ivAlertLB2.setOnClickListener(this);

        ivShowBtnSQ.setOnClickListener(this);
        ivCloseDetailLB.setOnClickListener(this);

    }

    /**
     * Chooses how many pages the pager exposes. BSE listings get 7; FUT or OPT instruments on
     * other exchanges get 3 (overview, depth and pivot levels); everything else gets all 9. The
     * exchange check comes first, so a BSE derivative also gets 7. This runs on every
     * callGetAllData reply, so switching exchange builds a fresh adapter and returns to page 0.
     */
    private void initAdapters() {
        int counter = 0;
        String inst = symObject.getInst();

        if (symObject.getExch().equalsIgnoreCase("Bse")) {
            counter = 7;
        } else if (inst.startsWith("FUT")
                || inst.startsWith("OPT")) {
            counter = 3;
        } else
            counter = 9;

        mainAdapter = new CustomAdapter(getContext(), counter);
        viewPager.setAdapter(mainAdapter);
        // Tilts each page about its vertical axis by -20 degrees per page of offset. A page half
        // off screen at position 0.5 is rotated -10 degrees, and the centred page stays flat.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -20);
            }
        });

        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.pagerStripSQ);
        // Tab titles come from the adapter's getPageTitle, so R.array.snapQuote must have at least
        // as many entries as the chosen page count.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);


        viewPager.setCurrentItem(0);

    }

    /**
     * Builds page 0. Its views go into fields so that fillOverview, the poller and the range
     * spinner can update them later. The range spinner listener relies on valObject being set;
     * that holds because pages are built only after callGetAllData has stored valObject.
     */
    private void populateOverview(View view) {
        ////////////////// snap_overview.xml /////////////////////////
        tvPrevCloseSO = (TextView) view.findViewById(R.id.tvPrevCloseSO);
        tvOpenPriceSO = (TextView) view.findViewById(R.id.tvOpenPriceSO);
        tvHighSO = (TextView) view.findViewById(R.id.tvHighSO);
        tvLowSO = (TextView) view.findViewById(R.id.tvLowSO);
        tvHigh2SO = (TextView) view.findViewById(R.id.tvHigh2SO);
        tvLow2SO = (TextView) view.findViewById(R.id.tvLow2SO);
        tvAtpSO = (TextView) view.findViewById(R.id.tvAtpSO);
        tvLowerCSO = (TextView) view.findViewById(R.id.tvLowerCSO);
        tvUpperCSO = (TextView) view.findViewById(R.id.tvUpperCSO);
        tvVolumeSO = (TextView) view.findViewById(R.id.tvVolumeSO);
        tvBidSO = (TextView) view.findViewById(R.id.tvBidSO);
        tvAskSO = (TextView) view.findViewById(R.id.tvAskSO);
        tvLotSizeSO = (TextView) view.findViewById(R.id.tvLotSizeSO);

        LinearLayout llDetailsSO = (LinearLayout) view.findViewById(R.id.llDetailsSO);
        TextView tvNewsHeadSO = (TextView) view.findViewById(R.id.tvNewsHeadSO);

        Spinner spHighLowSO = (Spinner) view.findViewById(R.id.spHighLowSO);
        ArrayAdapter<CharSequence> highAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.highLow, R.layout.spinnertv_list_gray);
        highAdapter.setDropDownViewResource(R.layout.splist);
        spHighLowSO.setAdapter(highAdapter);
        spHighLowSO.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 0 to 3 pick the week, two-week, month and year high/low from valObject;
            // any other position leaves "0" for both. The pair drives the second seek bar through
            // calculateHighLow, while fillOverview drives the first bar with the day's range.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String high = "0", low = "0";
                switch (position) {
                    case 0:
                        high = valObject.getWeekHigh();
                        low = valObject.getWeekLow();
                        break;

                    case 1:
                        high = valObject.getTwoWeekHigh();
                        low = valObject.getTwoWeekLow();
                        break;

                    case 2:
                        high = valObject.getMonthHigh();
                        low = valObject.getMonthLow();
                        break;

                    case 3:
                        high = valObject.getYrHigh();
                        low = valObject.getYrLow();
                        break;
                }

                tvHigh2SO.setText(high);
                tvLow2SO.setText(low);
                calculateHighLow(high, low, valObject.getLtp(), false);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seekBar1SO = (AppCompatSeekBar) view.findViewById(R.id.seekBar1SO);
        seekBar2SO = (AppCompatSeekBar) view.findViewById(R.id.seekBar2SO);
        // Both bars are disabled so the user cannot drag them. They only mark where the last price
        // lies within a range.
        seekBar1SO.setEnabled(false);
        seekBar2SO.setEnabled(false);
        // Selects the year range to start with. The listener then reports this position, which
        // fills the second bar.
        spHighLowSO.setSelection(3);

        rvNewsSO = (RecyclerView) view.findViewById(R.id.rvNewsSO);
        // Nested scrolling is off, so the news list moves with the page instead of scrolling on
        // its own.
        rvNewsSO.setNestedScrollingEnabled(false);
        lvScansSO = (ListView) view.findViewById(R.id.lvScansSO);

        tvMktCapSO = (TextView) view.findViewById(R.id.tvMktCapSO);
        tvBookValSO = (TextView) view.findViewById(R.id.tvBookValSO);
        tvDividendPercSO = (TextView) view.findViewById(R.id.tvDividendPercSO);
        tvMktLotSO = (TextView) view.findViewById(R.id.tvMktLotSO);
        tvPeSO = (TextView) view.findViewById(R.id.tvPeSO);
        tvPcSO = (TextView) view.findViewById(R.id.tvPcSO);
        tvDividendYSO = (TextView) view.findViewById(R.id.tvDividendYSO);
        tvEpsSO = (TextView) view.findViewById(R.id.tvEpsSO);
        tvPriceBookSO = (TextView) view.findViewById(R.id.tvPriceBookSO);
        tvFaceValSO = (TextView) view.findViewById(R.id.tvFaceValSO);
        tvDeleverableSO = (TextView) view.findViewById(R.id.tvDeleverableSO);


        // Scans and news are requested only for the equity segment, and the extra details block is
        // shown only there. Key overview and delivery are requested for every segment.
        if (symObject.getSeg().equalsIgnoreCase("E")) {
            getKeyOverview();
            callScanStrat(view);
            callNews(view);
            getDelivery();
            llDetailsSO.setVisibility(View.VISIBLE);
        } else {
            getKeyOverview();
            getDelivery();
            llDetailsSO.setVisibility(View.GONE);
        }

        tvNewsHeadSO.setText("News on " + symObject.getSymShort());
        // Fills the page from the current snapshot immediately instead of waiting for the next
        // poll.
        fillOverview();
    }


    /**
     * Returns until page 0 has been built (tvPrevCloseSO bound) and a snapshot with ask prices
     * exists; this also skips the empty placeholder that populateMbp may store. Bid and ask show
     * the first level of the depth arrays, so both arrays need at least one entry.
     */
    private void fillOverview() {
        if (tvPrevCloseSO == null || valObject == null || valObject.getApArray() == null) {
            return;
        }

        String[] aSnapArray = valObject.getApArray();
        String[] bSnapArray = valObject.getBpArray();

        tvPrevCloseSO.setText(valObject.getClose());
        tvOpenPriceSO.setText(valObject.getOpen());
        tvHighSO.setText(valObject.getHigh());
        tvLowSO.setText(valObject.getLow());
        tvAtpSO.setText(valObject.getAtp());
        tvLowerCSO.setText(valObject.getlCkt());
        tvUpperCSO.setText(valObject.getuCkt());

        tvVolumeSO.setText("" + valObject.getVolume());
        tvLotSizeSO.setText("" + symObject.getLotSize());
        tvVolumeSO.setSelected(true);

        tvBidSO.setText(bSnapArray[0]);
        tvAskSO.setText(aSnapArray[0]);

        // The first seek bar always shows the day's range. The spinner's choice affects only the
        // second bar.
        calculateHighLow(valObject.getHigh(), valObject.getLow(), valObject.getLtp(), true);
    }

    /**
     * Places ltp within the low-high range as a percentage and sets one of the two bars. With high
     * 120, low 100 and ltp 105 the result is 25; the int cast would truncate 25.9 to 25. All three
     * strings must parse as doubles. When high equals low, the division gives NaN or an infinity;
     * the int cast turns that into 0 or an int limit, and SeekBar then clamps progress into its
     * range.
     */
    private void calculateHighLow(String high, String low, String ltp, boolean isStandard) {
        double maxHeight = Double.parseDouble(high);
        double minHeight = Double.parseDouble(low);
        double curHeight = Double.parseDouble(ltp);

        double percent = ((curHeight - minHeight) / (maxHeight - minHeight)) * 100;

        if (isStandard) {
            seekBar1SO.setProgress((int) percent);
        } else
            seekBar2SO.setProgress((int) percent);
    }


    /**
     * Builds the pivot page. It returns null, leaving the layout's defaults, when there is no
     * snapshot or the pivot is empty or "0". Otherwise it shows all seven levels with df, rotates
     * a pointer to mark where ltp lies between S3 and R3, and writes a line naming the nearest
     * level. Every level and ltp must parse as doubles. instantiateItem ignores the return value.
     */
    private View populateRNS(View view) {
        double r1, r2, r3, pp, s1, s2, s3, ltp;


        if (valObject == null)
            return null;

        if (valObject.getPivot().equals("") || valObject.getPivot().equals("0"))
            return null;

        TextView tvR1 = (TextView) view.findViewById(R.id.tvR1SR);
        TextView tvR2 = (TextView) view.findViewById(R.id.tvR2SR);
        TextView tvR3 = (TextView) view.findViewById(R.id.tvR3SR);
        TextView tvPP = (TextView) view.findViewById(R.id.tvPPSR);
        TextView tvS1 = (TextView) view.findViewById(R.id.tvS1SR);
        TextView tvS2 = (TextView) view.findViewById(R.id.tvS2SR);
        TextView tvS3 = (TextView) view.findViewById(R.id.tvS3SR);


        ImageView imgPointer = (ImageView) view.findViewById(R.id.imgPointerSR);
        TextView tvInfo = (TextView) view.findViewById(R.id.tvInfoSR);

        tvR1.setText(df.format(Double.parseDouble(valObject.getR1())));
        tvR2.setText(df.format(Double.parseDouble(valObject.getR2())));
        tvR3.setText(df.format(Double.parseDouble(valObject.getR3())));
        tvPP.setText(df.format(Double.parseDouble(valObject.getPivot())));
        tvS1.setText(df.format(Double.parseDouble(valObject.getS1())));
        tvS2.setText(df.format(Double.parseDouble(valObject.getS2())));
        tvS3.setText(df.format(Double.parseDouble(valObject.getS3())));

        s3 = Double.parseDouble(valObject.getS3());
        s2 = Double.parseDouble(valObject.getS2());
        s1 = Double.parseDouble(valObject.getS1());
        pp = Double.parseDouble(valObject.getPivot());
        r1 = Double.parseDouble(valObject.getR1());
        r2 = Double.parseDouble(valObject.getR2());
        r3 = Double.parseDouble(valObject.getR3());
        ltp = Double.parseDouble(valObject.getLtp());


        // The pointer angle is the share of the S3-R3 span that lies above ltp, scaled to 180
        // degrees and clamped to 0..180. With S3 90, R3 110 and ltp 105: (110-105)/(110-90)*180 =
        // 45. When ltp equals R3 or the span is zero, fromDegree keeps its default of 90.
        double totalValue = r3 - s3;
        double startPoint = r3 - ltp;
        float fromDegree = (float) 90;

        // When all levels are equal, the page is returned without animation and without an info
        // line.
        if (s3 == s2 && s3 == s1 && s3 == r1 && s3 == r2 && s3 == r3)
            return view;

        if (startPoint != 0 && totalValue != 0) {
            fromDegree = (float) ((double) (startPoint / totalValue) * (180));
        }

        // Clamping keeps prices outside S3..R3 from swinging the pointer past either end of the
        // dial.
        if (fromDegree > 180) {
            fromDegree = 180;
        } else if (fromDegree < 0) {
            fromDegree = 0;
        }

        //start Animationctic effects
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);

        // The set plays two rotations about a point at the image's horizontal centre and 80% of
        // its height. The first sweeps from -90 to +90 over one second; the second, starting at
        // one second, turns by -fromDegree over 1.5 s. Because each finished transform is kept,
        // the final angle is 90 - fromDegree: 45 in the example above, -90 with ltp at S3, 0 at
        // the midpoint, and +90 above R3.
        final RotateAnimation animRotate = new RotateAnimation(-90.0f, +90.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        animRotate.setDuration(1000);
        animRotate.setFillAfter(true);
        animSet.addAnimation(animRotate);

        RotateAnimation rotateAnimationPivot = new RotateAnimation(0.0f, -(fromDegree),
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.8f);
        rotateAnimationPivot.setDuration(1500);
        rotateAnimationPivot.setFillAfter(true);
        rotateAnimationPivot.setStartOffset(1000);
        animSet.addAnimation(rotateAnimationPivot);

        imgPointer.startAnimation(animSet);
        //End Animationctic effect

        String buffer = symObject.getSymShort();

        // Above R3 or below S3, the text is set directly. Otherwise the seven levels are listed
        // from S3 to R3 for Collections.binarySearch, which gives meaningful results only when the
        // levels ascend in that order.
        if (ltp > r3)
            tvInfo.setText(buffer + " has breached R3");
        else if (ltp < s3)
            tvInfo.setText(buffer + " has breached S3");
        else {
            ArrayList<Double> aList = new ArrayList<>();
            aList.add(s3);
            aList.add(s2);
            aList.add(s1);
            aList.add(pp);
            aList.add(r1);
            aList.add(r2);
            aList.add(r3);

            // An exact hit names the level that ltp equals, using that level's index in the list.
            int index = Collections.binarySearch(aList, ltp);
            if (index >= 0) {
                switch (index) {
                    case 0:
                        buffer += " has breached S3";
                        break;

                    case 1:
                        buffer += " has breached S2";
                        break;

                    case 2:
                        buffer += " has breached S1";
                        break;

                    case 3:
                        buffer += " is near Pivot";
                        break;

                    case 4:
                        buffer += " has breached R1";
                        break;

                    case 5:
                        buffer += " has breached R2";
                        break;

                    case 6:
                        buffer += " has breached R3";
                        break;

                }
            } else {
                // A miss returns -(insertion point) - 1, so this line yields the index of the
                // first level above ltp. With levels 90, 95, 100, 102, 105, 108, 110 and ltp
                // 101.5, binarySearch returns -4 and index becomes 3 (the pivot).
                index = -index - 1;
                if (index == 0) {
                    buffer += " has breached S3";
                } else if (index >= aList.size()) {
                    buffer += " is near R3";
                } else {
                    // differenceIndex is ltp minus the level at index, and differenceNear is ltp
                    // minus the neighbouring level on the other side. For ltp 101.5: -0.5 against
                    // the pivot, and near is index 2 (S1 at 100) with 1.5. Since 0.5 is smaller,
                    // the later branch runs; differenceIndex is not positive, so index 3 gives "
                    // is near Pivot". For ltp 101 both distances are 1, the first branch wins, and
                    // near 2 gives " is near S1".
                    double differenceIndex = ltp - aList.get(index);
                    int near = (differenceIndex > 0) ? index + 1 : index - 1;
                    double differenceNear = ltp - aList.get(near);

                    if (Math.abs(differenceIndex) >= Math.abs(differenceNear)) {
                        if (differenceNear > 0) {
                            switch (near) {
                                case 0:
                                    buffer += " is near S3";
                                    break;

                                case 1:
                                    buffer += " is near S2";
                                    break;

                                case 2:
                                    buffer += " is near S1";
                                    break;

                                case 3:
                                    buffer += " is near Pivot";
                                    break;

                                case 4:
                                    buffer += " has breached R1";
                                    break;

                                case 5:
                                    buffer += " has breached R2";
                                    break;

                                case 6:
                                    buffer += " has breached R3";
                                    break;

                            }
                        } else {
                            switch (near) {
                                case 0:
                                    buffer += " has breached S3";
                                    break;

                                case 1:
                                    buffer += " has breached S2";
                                    break;

                                case 2:
                                    buffer += " has breached S1";
                                    break;

                                case 3:
                                    buffer += " is near Pivot";
                                    break;

                                case 4:
                                    buffer += " is near R1";
                                    break;

                                case 5:
                                    buffer += " is near R2";
                                    break;

                                case 6:
                                    buffer += " is near R3";
                                    break;

                            }

                        }
                    } else {

                        if (differenceIndex < differenceNear) {
                            if (differenceIndex > 0) {
                                switch (index) {
                                    case 1:
                                        buffer += " is near S2";
                                        break;

                                    case 2:
                                        buffer += " is near S1";
                                        break;

                                    case 3:
                                        buffer += " is near Pivot";
                                        break;

                                    case 4:
                                        buffer += " has breached R1";
                                        break;

                                    case 5:
                                        buffer += " has breached R2";
                                        break;

                                    case 6:
                                        buffer += " has breached R3";
                                        break;
                                }
                            } else {
                                switch (index) {
                                    case 1:
                                        buffer += " has breached S2";
                                        break;

                                    case 2:
                                        buffer += " has breached S1";
                                        break;

                                    case 3:
                                        buffer += " is near Pivot";
                                        break;

                                    case 4:
                                        buffer += " is near R1";
                                        break;

                                    case 5:
                                        buffer += " is near R2";
                                        break;

                                    case 6:
                                        buffer += " is near R3";
                                        break;
                                }
                            }
                        }

                    }
                }


            }


            // buffer starts as the short symbol, so the info line reads, for example, "ABC is near
            // Pivot".
            tvInfo.setText(buffer);

        }
        return view;
    }

    /**
     * Builds the body of the futures lookup sent by callFutCheck. For MCX, the segment is blanked
     * before the ID lookup. A "D" segment is sent as "D" only for instrument "C", and as "E"
     * otherwise. Equity symbols use their own SecID and others the underlying's; Exp carries the
     * fixed list 1, 2, 3. JSON errors are logged to Crashlytics, and whatever was built so far is
     * sent.
     */
    private String createFObject() {
        JSONObject object = new JSONObject();

        String inst = symObject.getInst();
        String seg = symObject.getSeg();

        String exchStr = symObject.getExch();

        ESI_Master master = new ESI_Master();

        if (exchStr.equalsIgnoreCase("mcx"))
            seg = "";

        if (seg.equalsIgnoreCase("D")) {
            if (inst.equalsIgnoreCase("C")) {
                seg = "D";
            } else
                seg = "E";
        }

        int segID = master.getSegID(exchStr, seg);
        int exchID = master.getExchID(exchStr);

        JSONArray array = new JSONArray();
        try {
            array.put(1);
            array.put(2);
            array.put(3);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String tempSecID = "";
        if (symObject.getSeg().equalsIgnoreCase("E")) {
            tempSecID = symObject.getSecID();
        } else
            tempSecID = symObject.getUnderlyingSecID();

        try {
            object.put("Inst", "FUT");
            object.put("Opt", "");
            object.put("Sid", tempSecID);
            object.put("Seg", segID + "");
            object.put("Exch", exchID + "");
            object.put("Exp", array);
            object.put("Stk", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return object.toString();
    }

    /**
     * Asks for every listing of the same ISIN. The reply fills the exchange spinner with the
     * exchanges found and selects the current one. Choosing an exchange swaps symObject for the
     * matching listing, fetches its full data and moves the poller to it. Replies that arrive
     * after the fragment is hidden or detached are ignored.
     */
    private void isinSearch() {
        if (getActivity() == null)
            return;
        JSONObject object = new JSONObject();
        try {
            ESI_Master master = new ESI_Master();
            int tempExch = master.getExchID(symObject.getExch());
            int tempSeg = master.getSegID(symObject.getExch(), symObject.getSeg());
            JSONArray array = new JSONArray();
            try {
                array.put(symObject.getIsinCode());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            object.put("Exch", tempExch);
            object.put("Seg", tempSeg);
            object.put("ScripIdISIN", array);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String[] params = (new RequestHeader()).createRequestHeader(215, object.toString(), Url.getScripData());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() != null && isVisible()) {
                    if (response != null && response.length() != 0) {
                        ArrayList<String> exchList = (new JsonReader()).getExchList(response);
                        final ArrayList<GetSetSymbol> symList = (new JsonReader()).srchSymbol(response.toString());

                        // The spinner's adapter holds the exchanges the reply returned, and the
                        // spinner starts on the current symbol's exchange.
                        if (exchList != null && exchList.size() != 0) {
                            ArrayAdapter adapExch = new ArrayAdapter(getActivity(), R.layout.spinnertv_watchname, exchList);
                            adapExch.setDropDownViewResource(R.layout.splist);
                            spExchSQ.setAdapter(adapExch);
                            spExchSQ.setTag(0);
                            spExchSQ.setSelection(exchList.indexOf(symObject.getExch()));


                            spExchSQ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The current trade symbol without "-EQ" is the prefix each
                                    // candidate must start with.
                                    String tempTradeSym = symObject.getTradeSym().replace("-EQ", "");

                                    // The futures button is hidden for any exchange other than
                                    // NSE. On NSE it is shown only when the futures check found
                                    // contracts; when hasFut is false, its visibility is left as
                                    // it was.
                                    if (!spExchSQ.getSelectedItem().toString().equalsIgnoreCase("NSE"))
                                        llFutSQ.setVisibility(View.GONE);
                                    else if (hasFut) {
                                        llFutSQ.setVisibility(View.VISIBLE);
                                    }

                                    // Picks the first result whose trade symbol starts with the
                                    // current one and whose exchange equals the selection. BSE
                                    // symbols get "-EQ" appended unless they already contain "EQ",
                                    // so "ABC" on BSE becomes "ABC-EQ" and still matches the
                                    // prefix "ABC". The current symbol is compared without its
                                    // "-EQ", so the way back to NSE matches too.
                                    for (int k = 0; k < symList.size(); k++) {
                                        String curTradeSym = symList.get(k).getTradeSym();
                                        if (spExchSQ.getSelectedItem().toString().equalsIgnoreCase("BSE")) {
                                            if (!curTradeSym.contains("EQ")) {
                                                curTradeSym += "-EQ";
                                            }
                                        }

                                        String tExch = symList.get(k).getExch();
                                        String grSeries = symList.get(k).getGroupSeries();
                                        String currIsin = symList.get(k).getSecID();

                                        String tGrSeries = symObject.getGroupSeries();
                                        String tCurrIsin = symObject.getSecID();

                                        if (curTradeSym.startsWith(tempTradeSym)
                                                && tExch.equalsIgnoreCase(spExchSQ.getSelectedItem().toString())) {
                                            symObject = symList.get(k);
                                            symObject.setTradeSym(curTradeSym);
                                            break;
                                        }
                                    }

                                    // Runs even when no result matched; the previous symObject is
                                    // then fetched again. A running poller moves to the new listing.
                                    callGetAllData(symObject);
                                    if (threadSvcAll != null) {
                                        killAllDataTimer();
                                        startAllPull();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });

                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isVisible()) {
                    error.printStackTrace();
                }
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Requests the option chain for one expiry; opt goes out as "Exp", 1 from init and an expMap
     * value from the dialog. The reply replaces optMap and both strike lists. On the first call
     * only those fields are set, because the dialog's radio buttons and strike spinner do not
     * exist yet. Later calls refill the strike spinner from whichever radio is checked. Parsing
     * errors, including null strike lists, are caught and logged.
     */
    private void callOptionData(int opt, final boolean isFirstCall) {
        ESI_Master master = new ESI_Master();

        int exch = master.getExchID(symObject.getExch());
        String tegSysTemp = symObject.getSeg();
        // A "D" segment is resolved as "E" when looking up the segment ID. The SecID chosen below
        // follows the same split between equity and other segments.
        if (tegSysTemp.equalsIgnoreCase("D"))
            tegSysTemp = "E";
        int seg = master.getSegID(symObject.getExch(), tegSysTemp);

        String tempSecID = "";
        if (symObject.getSeg().equalsIgnoreCase("E")) {
            tempSecID = symObject.getSecID();
        } else
            tempSecID = symObject.getUnderlyingSecID();
        JSONObject object = new JSONObject();
        try {
            object.put("Exch", exch);
            object.put("Seg", seg);
            object.put("UnderlyingSId", tempSecID);
            object.put("Exp", opt);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String[] params = (new RequestHeader()).createRequestHeader(118, object.toString(), Url.getQuotes());

        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, params[0], params[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (getActivity() == null)
                        return;

                    if (!isVisible())
                        return;

                    if (response == null)
                        return;

                    optMap = (new JsonReader()).getAllOptData(response);
                    ceStrkPrc = (new JsonReader()).getStrikePrcList(response, "CE");
                    peStrkPrc = (new JsonReader()).getStrikePrcList(response, "PE");

                    Collections.sort(ceStrkPrc);
                    Collections.sort(peStrkPrc);

                    // strkPrcList is replaced on every reply, so the dialog handlers that clear
                    // and refill it always work on the newest list.
                    strkPrcList = new ArrayList<>();

                    if (!isFirstCall) {
                        strkPrcList.clear();
                        if (rbCallFD.isChecked()) {
                            if (ceStrkPrc != null)
                                strkPrcList.addAll(ceStrkPrc);
                        } else if (rbPutFD.isChecked()) {
                            if (peStrkPrc != null)
                                strkPrcList.addAll(peStrkPrc);
                        }

                        initStrkSpin(strkPrcList);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Sends createFObject to learn whether futures exist for the underlying. The reply sets
     * hasFut, expMap and futMap, derives expList from expMap's keys, and shows or hides the
     * futures button. Replies for a hidden or detached fragment are dropped, and parsing errors
     * are logged.
     */
    private void callFutCheck() {
        String[] params = (new RequestHeader()).createRequestHeader(211, createFObject(), Url.getScripData());

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null)
                    return;

                if (!isVisible())
                    return;
                try {
                    hasFut = (new JsonReader()).readFutCheck(response);
                    expMap = (new JsonReader()).getExpiry(response);
                    futMap = (new JsonReader()).getFutMap(response);
                    expList = new ArrayList<>();
                    expList.addAll(expMap.keySet());

                    // Labels are compared by the date each parses to in ddMMMyy form (two-digit
                    // day, month abbreviation, two-digit year). The dialog therefore lists
                    // expiries in time order rather than text order.
                    Collections.sort(expList, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            Date dateLhs = new Date();
                            Date dateRhs = new Date();
                            final SimpleDateFormat myFormat = new SimpleDateFormat("ddMMMyy");
                            try {
                                dateLhs = myFormat.parse(lhs);
                                dateRhs = myFormat.parse(rhs);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }

                            return dateLhs.compareTo(dateRhs);
                        }
                    });

                    if (hasFut)
                        llFutSQ.setVisibility(View.VISIBLE);
                    else
                        llFutSQ.setVisibility(View.GONE);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;

                if (!isVisible())
                    return;

                Log.d(TAG, error.toString());
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Fetches the full data snapshot for the symbol passed in. The parameter hides the field, so
     * the lookup key comes from the listing just chosen. A reply without an entry for that key
     * leaves everything as it was. A hit stores valObject, rebuilds the pager and refreshes the
     * header. SecID must parse as a long; errors are only printed.
     */
    private void callGetAllData(final GetSetSymbol symObject) {
        ESI_Master master = new ESI_Master();
        String exch = symObject.getExch();

        String[] params = StatMethod.fetchScriptParams(master.getExchID(exch), master.getSegID(exch, symObject.getSeg()),
                Long.parseLong(symObject.getSecID()));

        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, params[0], params[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() != null && isVisible()) {
                    if (response == null)
                        return;

                    HashMap<String, GetSetValues> valMap = (new JsonReader()).readAllData(response);
                    if (valMap != null && valMap.size() != 0) {
                        // The symbol's key picks this listing's entry out of all the entries the
                        // reply may carry.
                        GetSetValues object = valMap.get(symObject.getKey());

                        if (object == null)
                            return;

                        valObject = object;

                        // initAdapters runs after valObject is stored, because page 0 reads it
                        // while being built. The header is filled afterwards.
                        initAdapters();
                        fillTLData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Requests fundamentals and fills the key-ratio block of the overview page from the row whose
     * date field, parsed as an int, is largest; on ties the first such row is kept. If no date is
     * above 0, the empty GetSetFundamental is shown. The put/call request is chained from here, so
     * the P/C field is filled only after fundamentals arrive.
     */
    private void getKeyOverview() {

        String[] params = (new RequestHeader()).createRequestHeader(3001, createFundamental(), Url.getFundamental());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null || response.length() == 0)
                    return;

                ArrayList<GetSetFundamental> aList = (new JsonReader()).fetchFundamental(response);

                GetSetFundamental object = new GetSetFundamental();

                int temp = 0, max = 0;

                for (int i = 0; i < aList.size(); i++) {
                    temp = Integer.parseInt(aList.get(i).getDate());

                    if (temp > max) {
                        object = aList.get(i);
                        max = temp;
                    }
                }

                callPutCallRatio();
                tvMktCapSO.setText(df.format(object.getmCap()));
                tvMktCapSO.setSelected(true);
                tvBookValSO.setText(df.format(object.getBookVal()));
                tvDividendPercSO.setText(df.format(object.getDividend()));
                tvMktLotSO.setText(symObject.getLotSize() + "");
                tvPeSO.setText(df.format(object.getPeRatio()));
                tvDividendYSO.setText(df.format(object.getDividendYield()));
                tvEpsSO.setText(df.format(object.getEps()));
                tvPriceBookSO.setText(df.format(object.getPb()));
                tvFaceValSO.setText(df.format(object.getFaceValue()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        addToRequestQueue(request);
    }

    /**
     * Requests put/call ratios and writes the ratio of the row whose expiry is "Near" (any case)
     * into the overview's P/C field; other rows are ignored here. pcrList is replaced, and
     * GetPutCallRatio on the PCR page overwrites it again.
     */
    private void callPutCallRatio() {
        ESI_Master master = new ESI_Master();

        int exch = master.getExchID(symObject.getExch());
        String tegSysTemp = symObject.getSeg();
        if (tegSysTemp.equalsIgnoreCase("D"))
            tegSysTemp = "E";
        int seg = master.getSegID(symObject.getExch(), tegSysTemp);
        String tempSecID = "";
        if (symObject.getSeg().equalsIgnoreCase("E")) {
            tempSecID = symObject.getSecID();
        } else
            tempSecID = symObject.getUnderlyingSecID();
        JSONObject object = new JSONObject();
        try {
            object.put("Exch", exch);
            object.put("Seg", seg);
            object.put("SecIdxCode", tempSecID);
            object.put("ScripIdLst", "");
        } catch (Exception e) {
            Log.e(TAG + "GetPutCallRati", e.toString());
        }

        String[] params = (new RequestHeader()).createRequestHeader(119, object.toString(), Url.getQuotes());

        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, params[0], params[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null)
                    return;

                ArrayList<GetSetPCR> aList = (new JsonReader()).fetchPCR(response);

                if (aList != null && aList.size() != 0) {
                    pcrList = new ArrayList<>();
                    pcrList.addAll(aList);

                    String[] tabTitle = new String[pcrList.size()];
                    for (int i = 0; i < aList.size(); i++) {
                        tabTitle[i] = aList.get(i).getExpiry();
                        GetSetPCR object = aList.get(i);
                        if (object.getExpiry().equalsIgnoreCase("Near")) {
                            tvPcSO.setText(df.format(object.getPcRatio()));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        addToRequestQueue(request);
    }


    /**
     * Requests recent delivery rows and shows their mean delivery percentage on the overview page:
     * rows of 40, 50 and 60 give "50.00%". An empty or failed reply leaves the field unchanged.
     * Page 8's GetDelivery sends the same request through HttpFetch.
     */
    private void getDelivery() {
        ESI_Master master = new ESI_Master();

        int exch = master.getExchID(symObject.getExch());
        String tegSysTemp = symObject.getSeg();
        if (tegSysTemp.equalsIgnoreCase("D"))
            tegSysTemp = "E";
        int seg = master.getSegID(symObject.getExch(), tegSysTemp);

        String tempSecID = "";
        if (symObject.getSeg().equalsIgnoreCase("E")) {
            tempSecID = symObject.getSecID();
        } else
            tempSecID = symObject.getUnderlyingSecID();
        JSONObject object = new JSONObject();
        try {
            object.put("Exch", exch);
            object.put("Seg", seg);
            object.put("UnderlyingSId", tempSecID);
        } catch (Exception e) {
            Log.e(TAG + "GetDelivery", e.toString());
        }

        String[] params = (new RequestHeader()).createDeliReqHeader(209, object.toString(), Url.getQuotes());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null || response.length() == 0)
                    return;

                ArrayList<GetSet5DDelivery> aList = (new JsonReader()).fetchDelivery(response.toString());
                if (aList != null && aList.size() != 0) {
                    double sum = 0.0;
                    for (int i = 0; i < aList.size(); i++) {
                        sum += aList.get(i).getPercent();
                    }

                    sum = sum / aList.size();
                    String percent = new DecimalFormat("#0.00").format(sum) + "%";
                    tvDeleverableSO.setText(percent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        addToRequestQueue(request);
    }


    //////////////////////// FUND ////////////////////////

    private void getKeyRatioData(final View view) {
        // Builds the financials page from the fundamentals reply. If the first row's getSecCode
        // parses to 6, four headings with their item arrays are used; any other value uses five.
        // The later branch tests for a map size of 4 to match that choice. For each metric, a JSON
        // array gets one {letter: year, frequency: value} object per row, formatted with "#0.00".
        // The arrays are passed in the order marked by the index comments, so reordering them
        // changes which series each index refers to.
        String[] params = (new RequestHeader()).createRequestHeader(3001, createFundamental(), Url.getFundamental());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() != null && isVisible()) {
                    if (response == null || response.length() == 0)
                        return;

                    ArrayList<GetSetFundamental> aList = (new JsonReader()).fetchFundamental(response);

                    // An empty parse shows the no-data text instead of the list.
                    if (aList.size() == 0) {
                        tvLoadFSQ.setText(getString(R.string.looks_like_no_data));
                        tvLoadFSQ.setVisibility(View.VISIBLE);
                        return;
                    }

                    tvLoadFSQ.setVisibility(View.GONE);

                    DecimalFormat df = new DecimalFormat("#,##,##0.00");
                    DecimalFormat df2 = new DecimalFormat("#0.00");
                    DecimalFormat df3 = new DecimalFormat("#,##,##0.0000");

                    if (symObject.getInst().equalsIgnoreCase("Curr")) {
                        df = df3;
                    }

                    ArrayList<String> headList = new ArrayList<>();
                    String[] itemArrA = new String[0], itemArrB = new String[0], itemArrC = new String[0], itemArrD = new String[0];
                    String[] itemArrE = new String[0];
                    LinkedHashMap<String, String[]> linkedHash = new LinkedHashMap<>();

                    boolean isBank = Integer.parseInt(aList.get(0).getSecCode()) == 6;

                    if (isBank) {
                        headList.add("Margin Ratios (%)");
                        headList.add("Growth Ratios (%)");
                        headList.add("Provision (x)");
                        headList.add("Growth (%)");
                        itemArrA = getResources().getStringArray(R.array.marginRatioArrB);
                        itemArrB = getResources().getStringArray(R.array.growthRatio);
                        itemArrC = getResources().getStringArray(R.array.provision);
                        itemArrD = getResources().getStringArray(R.array.growth);

                        linkedHash.put(headList.get(0), itemArrA);
                        linkedHash.put(headList.get(1), itemArrB);
                        linkedHash.put(headList.get(2), itemArrC);
                        linkedHash.put(headList.get(3), itemArrD);
                    } else {
                        //order or heading is important here
                        headList.add("Key Financial Ratios (x)");
                        headList.add("Return Ratios (%)");
                        headList.add("Turnover Ratios (x)");
                        headList.add("Profitability Ratios (%)");
                        headList.add("Growth (%)");
                        itemArrA = getResources().getStringArray(R.array.keyFinRatio);
                        itemArrB = getResources().getStringArray(R.array.returnRatioArr);
                        itemArrC = getResources().getStringArray(R.array.turnOverRatioArr);
                        itemArrD = getResources().getStringArray(R.array.profitabilityRatio);
                        itemArrE = getResources().getStringArray(R.array.growth);

                        linkedHash.put(headList.get(0), itemArrA);
                        linkedHash.put(headList.get(1), itemArrB);
                        linkedHash.put(headList.get(2), itemArrC);
                        linkedHash.put(headList.get(3), itemArrD);
                        linkedHash.put(headList.get(4), itemArrE);
                    }

                    // Same latest-row rule as getKeyOverview: the largest integer date wins and
                    // max starts at 0. Here the winning date also heads the page.
                    GetSetFundamental object = new GetSetFundamental();
                    int temp = 0, max = 0;

                    for (int i = 0; i < aList.size(); i++) {
                        temp = Integer.parseInt(aList.get(i).getDate());
                        if (temp > max) {
                            object = aList.get(i);
                            max = temp;
                        }
                    }

                    // The six-digit yyyyMM maximum is reformatted as yyyy-MM for the header. A
                    // value that does not parse leaves the old text in place.
                    SimpleDateFormat inpFormat = new SimpleDateFormat("yyyyMM");
                    try {
                        Date date = inpFormat.parse(String.valueOf(max));
                        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM");
                        String dateStr = outFormat.format(date);
                        tvDateFSQ.setText(dateStr);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }


                    if (linkedHash.size() == 4) {
                    /*Index -- 0*/
                        JSONArray netInterestArr = new JSONArray();
                    /*Index -- 1*/
                        JSONArray grossNpaArr = new JSONArray();
                    /*Index -- 2*/
                        JSONArray netNpaArr = new JSONArray();
                    /*Index -- 3*/
                        JSONArray netProfArr = new JSONArray();
                    /*Index -- 4*/
                        JSONArray loanGrowthArr = new JSONArray();
                    /*Index -- 5*/
                        JSONArray provisionArr = new JSONArray();
                    /*Index -- 6*/
                        JSONArray preProvisionArr = new JSONArray();
                    /*Index -- 7*/
                        JSONArray salesGrowthArr = new JSONArray();
                    /*Index -- 8*/
                        JSONArray ebidtaArr = new JSONArray();
                    /*Index -- 9*/
                        JSONArray netProGrowthArr = new JSONArray();

                        for (int i = 0; i < aList.size(); i++) {
                            GetSetFundamental objectFund = aList.get(i);
                            // All metrics for one row are added inside one try, so a JSON error
                            // skips only the remaining metrics of that row.
                            try {
                                JSONObject intemObject = new JSONObject();
                                intemObject.put("letter", objectFund.getYear());
                                intemObject.put("frequency", df2.format(objectFund.getNetIntMargin()));
                                netInterestArr.put(intemObject);


                                JSONObject grossNpaObject = new JSONObject();
                                grossNpaObject.put("letter", objectFund.getYear());
                                grossNpaObject.put("frequency", df2.format(objectFund.getGrossNPA()));
                                grossNpaArr.put(grossNpaObject);

                                JSONObject netNpaObject = new JSONObject();
                                netNpaObject.put("letter", objectFund.getYear());
                                netNpaObject.put("frequency", df2.format(objectFund.getNetNPA()));
                                netNpaArr.put(netNpaObject);

                                JSONObject netProfObject = new JSONObject();
                                netProfObject.put("letter", objectFund.getYear());
                                netProfObject.put("frequency", df2.format(objectFund.getNetProf()));
                                netProfArr.put(netProfObject);

                                JSONObject loanGrowthObject = new JSONObject();
                                loanGrowthObject.put("letter", objectFund.getYear());
                                loanGrowthObject.put("frequency", df2.format(objectFund.getLoanGrowth()));
                                loanGrowthArr.put(loanGrowthObject);

                                JSONObject provisionObject = new JSONObject();
                                provisionObject.put("letter", objectFund.getYear());
                                provisionObject.put("frequency", df2.format(objectFund.getProvision()));
                                provisionArr.put(provisionObject);


                                JSONObject preProvisionObject = new JSONObject();
                                preProvisionObject.put("letter", objectFund.getYear());
                                preProvisionObject.put("frequency", df2.format(objectFund.getPreProvision()));
                                preProvisionArr.put(preProvisionObject);

                                JSONObject salesGrowthObject = new JSONObject();
                                salesGrowthObject.put("letter", objectFund.getYear());
                                salesGrowthObject.put("frequency", df2.format(objectFund.getSalesGrowth()));
                                salesGrowthArr.put(salesGrowthObject);


                                JSONObject ebidtaObject = new JSONObject();
                                ebidtaObject.put("letter", objectFund.getYear());
                                ebidtaObject.put("frequency", df2.format(objectFund.getEbidta()));
                                ebidtaArr.put(ebidtaObject);

                                JSONObject netProGrowthObject = new JSONObject();
                                netProGrowthObject.put("letter", objectFund.getYear());
                                netProGrowthObject.put("frequency", df2.format(objectFund.getNetProGrowth()));
                                netProGrowthArr.put(netProGrowthObject);

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        // Ten bank series, in the order given by the index comments above.
                        JSONArray[] dataArray = new JSONArray[]{
                                netInterestArr,
                                grossNpaArr,
                                netNpaArr,
                                netProfArr,
                                loanGrowthArr,
                                provisionArr,
                                preProvisionArr,
                                salesGrowthArr,
                                ebidtaArr,
                                netProGrowthArr
                        };

                        ILBA_FundamentalBank adapter = new ILBA_FundamentalBank(getActivity(), linkedHash, aList, dataArray);
                        hlvList.setAdapter(adapter);
                    } else {
                    /*Index -- 0*/
                        JSONArray deptEqarr = new JSONArray();
                    /*Index -- 1*/
                        JSONArray longDertEqarr = new JSONArray();
                    /*Index -- 2*/
                        JSONArray currRatioArr = new JSONArray();
                    /*Index -- 3*/
                        JSONArray payoutArr = new JSONArray();
                    /*Index -- 4*/
                        JSONArray roceArr = new JSONArray();
                    /*Index -- 5*/
                        JSONArray ronwArr = new JSONArray();
                    /*Index -- 6*/
                        JSONArray fixedAsstArr = new JSONArray();
                    /*Index -- 7*/
                        JSONArray inventoryArr = new JSONArray();
                    /*Index -- 8*/
                        JSONArray debtorArr = new JSONArray();
                    /*Index -- 9*/
                        JSONArray totalAsstArr = new JSONArray();
                    /*Index -- 10*/
                        JSONArray interestCoverArr = new JSONArray();
                    /*Index -- 11*/
                        JSONArray pbidtmArr = new JSONArray();
                    /*Index -- 12*/
                        JSONArray pbitmArr = new JSONArray();
                    /*Index -- 13*/
                        JSONArray pbdtmArr = new JSONArray();
                    /*Index -- 14*/
                        JSONArray cashProMarArr = new JSONArray();
                    /*Index -- 15*/
                        JSONArray netProMarArr = new JSONArray();
                    /*Index -- 16*/
                        JSONArray salesGrowthArr = new JSONArray();
                    /*Index -- 17*/
                        JSONArray ebidtaArr = new JSONArray();
                    /*Index -- 18*/
                        JSONArray netProGrowthArr = new JSONArray();

                        for (int i = 0; i < aList.size(); i++) {
                            GetSetFundamental objectFund = aList.get(i);
                            try {
                                JSONObject deftEqObject = new JSONObject();
                                deftEqObject.put("letter", objectFund.getYear());
                                deftEqObject.put("frequency", df2.format(objectFund.getDeptEqRatio()));
                                deptEqarr.put(deftEqObject);


                                JSONObject longDertEqObject = new JSONObject();
                                longDertEqObject.put("letter", objectFund.getYear());
                                longDertEqObject.put("frequency", df2.format(objectFund.getLongTermDEQ()));
                                longDertEqarr.put(longDertEqObject);

                                JSONObject curentRatioObject = new JSONObject();
                                curentRatioObject.put("letter", objectFund.getYear());
                                curentRatioObject.put("frequency", df2.format(objectFund.getCurrRatio()));
                                currRatioArr.put(curentRatioObject);

                                JSONObject payoutObject = new JSONObject();
                                payoutObject.put("letter", objectFund.getYear());
                                payoutObject.put("frequency", df2.format(objectFund.getPayout()));
                                payoutArr.put(payoutObject);

                                JSONObject roceObject = new JSONObject();
                                roceObject.put("letter", objectFund.getYear());
                                roceObject.put("frequency", df2.format(objectFund.getRoce()));
                                roceArr.put(roceObject);

                                JSONObject ronObject = new JSONObject();
                                ronObject.put("letter", objectFund.getYear());
                                ronObject.put("frequency", df2.format(objectFund.getRonw()));
                                ronwArr.put(ronObject);

                                JSONObject fixedAstObject = new JSONObject();
                                fixedAstObject.put("letter", objectFund.getYear());
                                fixedAstObject.put("frequency", df2.format(objectFund.getFixedAsst()));
                                fixedAsstArr.put(fixedAstObject);


                                JSONObject inventoryObject = new JSONObject();
                                inventoryObject.put("letter", objectFund.getYear());
                                inventoryObject.put("frequency", df2.format(objectFund.getInventory()));
                                inventoryArr.put(inventoryObject);


                                JSONObject debtorObject = new JSONObject();
                                debtorObject.put("letter", objectFund.getYear());
                                debtorObject.put("frequency", df2.format(objectFund.getDebtor()));
                                debtorArr.put(debtorObject);


                                JSONObject totalAstObject = new JSONObject();
                                totalAstObject.put("letter", objectFund.getYear());
                                totalAstObject.put("frequency", df2.format(objectFund.getTotalAsst()));
                                totalAsstArr.put(totalAstObject);

                                JSONObject intrestCoverObject = new JSONObject();
                                intrestCoverObject.put("letter", objectFund.getYear());
                                intrestCoverObject.put("frequency", df2.format(objectFund.getInterestCovR()));
                                interestCoverArr.put(intrestCoverObject);

                                JSONObject pbidtmObject = new JSONObject();
                                pbidtmObject.put("letter", objectFund.getYear());
                                pbidtmObject.put("frequency", df2.format(objectFund.getPbidtm()));
                                pbidtmArr.put(pbidtmObject);


                                JSONObject pbitmObject = new JSONObject();
                                pbitmObject.put("letter", objectFund.getYear());
                                pbitmObject.put("frequency", df2.format(objectFund.getPbitm()));
                                pbitmArr.put(pbitmObject);


                                JSONObject pbdtmObject = new JSONObject();
                                pbdtmObject.put("letter", objectFund.getYear());
                                pbdtmObject.put("frequency", df2.format(objectFund.getPbdtm()));
                                pbdtmArr.put(pbdtmObject);


                                JSONObject cpmObject = new JSONObject();
                                cpmObject.put("letter", objectFund.getYear());
                                cpmObject.put("frequency", df2.format(objectFund.getCashProMar()));
                                cashProMarArr.put(cpmObject);


                                JSONObject netProObject = new JSONObject();
                                netProObject.put("letter", objectFund.getYear());
                                netProObject.put("frequency", df2.format(objectFund.getAdjNetPro()));
                                netProMarArr.put(netProObject);


                                JSONObject salesGrowthObject = new JSONObject();
                                salesGrowthObject.put("letter", objectFund.getYear());
                                salesGrowthObject.put("frequency", df2.format(objectFund.getSalesGrowth()));
                                salesGrowthArr.put(salesGrowthObject);


                                JSONObject ebidtaObject = new JSONObject();
                                ebidtaObject.put("letter", objectFund.getYear());
                                ebidtaObject.put("frequency", df2.format(objectFund.getEbidta()));
                                ebidtaArr.put(ebidtaObject);

                                JSONObject netProGrowthObject = new JSONObject();
                                netProGrowthObject.put("letter", objectFund.getYear());
                                netProGrowthObject.put("frequency", df2.format(objectFund.getNetProGrowth()));
                                netProGrowthArr.put(netProGrowthObject);

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        // Nineteen series, in the order given by the index comments above.
                        JSONArray[] dataArray = new JSONArray[]{
                                deptEqarr,
                                longDertEqarr,
                                currRatioArr,
                                payoutArr,
                                roceArr,
                                ronwArr,
                                fixedAsstArr,
                                inventoryArr,
                                debtorArr,
                                totalAsstArr,
                                interestCoverArr,
                                pbidtmArr,
                                pbitmArr,
                                pbdtmArr,
                                cashProMarArr,
                                netProMarArr,
                                salesGrowthArr,
                                ebidtaArr,
                                netProGrowthArr
                        };

                        ILBA_SEFundamental adapter = new ILBA_SEFundamental(getActivity(), linkedHash, aList, dataArray);
                        hlvList.setAdapter(adapter);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the standard error text, but only while the page is still
                // attached and visible.
                if (getActivity() == null || !isVisible())
                    return;

                error.printStackTrace();

                tvLoadFSQ.setText(getString(R.string.stdErrMsg));
                tvLoadFSQ.setVisibility(View.VISIBLE);
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Body shared by the fundamentals, P&L and shareholding requests: the exchange ID and the
     * symbol's own SecID.
     */
    private String createFundamental() {
        JSONObject object = new JSONObject();
        ESI_Master master = new ESI_Master();
        try {
            object.put("Exch", master.getExchID(symObject.getExch()));
            object.put("SecID", symObject.getSecID());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return object.toString();
    }


    //////////////////// NEWS ///////////////////
    private void callNews(View view) {
        // Loads news for the underlying symbol, sending the user ID preference as the token. The
        // reply is parsed with Gson into newsList, which the newsD receiver reads later, and
        // GetImages fetches one image per item before the list is shown. An error shows the
        // no-news text. A list that parses empty also shows that text before GetImages runs.
        String sym = symObject.getUnderlying();
        tvLoadNewsSQ = (TextView) view.findViewById(R.id.tvLoadNewsSQ);
        viewSwitchNewsSQ = (ViewSwitcher) view.findViewById(R.id.viewSwitchNewsSQ);

        String token = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        JSONObject object = creatRupeeNewsObj(token);

        String[] params = (new RequestHeader()).createNewsHeader(object, Url.getNewUrl(), sym);
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (response == null || response.equals("") || response.equals("[]")) {
                    tvLoadNewsSQ.setText("No news at this moment...");
                    viewSwitchNewsSQ.setDisplayedChild(0);
                    return;
                }

                Gson gson = new GsonBuilder().create();
                newsList = Arrays.asList(gson.fromJson(response.toString(), GetSetNewsGson_Hosted[].class));
                if (newsList == null || newsList.size() == 0) {
                    tvLoadNewsSQ.setText("No news at this moment...");
                    viewSwitchNewsSQ.setDisplayedChild(0);
                }

                GetImages getImages = new GetImages(newsList);
                getImages.execute();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tvLoadNewsSQ.setText("No news at this moment...");
                viewSwitchNewsSQ.setDisplayedChild(0);
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Fixed request fields for the news service. Only UserId varies, and Count asks for 100 items.
     */
    private JSONObject creatRupeeNewsObj(String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("RequestCode", 6001);
            object.put("UserId", token);
            object.put("UserType", "C");
            object.put("Source", "I");
            object.put("DoCompress", false);
            object.put("Reserved", "");
            object.put("Count", 100);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return object;
    }

    //////////////////// SCANS ///////////////////
    private void callScanStrat(View view) {
        // Requests the scan flags for this symbol from the live feed and hands the request details
        // to fetchScanStrat.
        String[] params = (new RequestHeader()).createRequestHeader(208, createScanShort(), Url.getLiveFeed());
        fetchScanStrat(params[0], params[1], view);
    }

    /**
     * Turns the scan reply into readable lines. Each window flag is "H", "L" or "N" after
     * upper-casing, and every "H" or "L" adds a line; any other non-"N" value only advances the
     * tag count. RnS 1 to 3 adds a support line on a falling price and a resistance line on a
     * rising one, and nothing when the change is zero. PF 1 adds potential volume. With no lines,
     * "No Scans!" is shown. A missing key or a non-numeric PF or UF throws; the exception is
     * logged and the list is left as it was.
     */
    private void fetchScanStrat(String url, String body, View view) {
        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null || !isVisible() || response == null || response.equals(""))
                    return;

                try {
                    double perChng = response.getDouble("PerChng");
                    String circuit = response.getString("CF").toUpperCase();
                    String week52 = response.getString("_52").toUpperCase();
                    String month3 = response.getString("_3M").toUpperCase();
                    String month1 = response.getString("_1M").toUpperCase();
                    String week2 = response.getString("_2W").toUpperCase();
                    String week1 = response.getString("_1W").toUpperCase();
                    String day = response.getString("Day").toUpperCase();
                    int rns = response.getInt("RnS");
                    int potential = Integer.parseInt(response.getString("PF"));
                    int unusual = Integer.parseInt(response.getString("UF"));

                    ArrayList<String> scanList = new ArrayList<>();
                    // short tags, only the first two scans get one
                    String shortScan = "";
                    int shortCount = 0;

                    // Worked example: CF "H", Day "L" and _1M "H" give three lines, while
                    // shortScan becomes " UC, 1D," because shortCount has already reached 2 when
                    // the month check runs.
                    switch (circuit) {
                        case "H":
                            shortScan = " UC,";
                            scanList.add("Breached Upper Circuit");
                            shortCount = 1;
                            break;

                        case "L":
                            shortScan = " LC,";
                            scanList.add("Breached Lower Circuit");
                            shortCount = 1;
                            break;
                    }

                    if (!day.equals("N")) {
                        shortScan += " 1D,";
                        shortCount++;
                        switch (day) {
                            case "H":
                                scanList.add("Breached Day High");
                                break;

                            case "L":
                                scanList.add("Breached Day Low");
                                break;
                        }
                    }

                    if (!month1.equals("N")) {
                        if (shortCount < 2)
                            shortScan += " 1M,";
                        switch (month1) {
                            case "H":
                                scanList.add("Breached Month High");
                                break;

                            case "L":
                                scanList.add("Breached Month Low");
                                break;
                        }
                        shortCount++;
                    }

                    if (!month3.equals("N")) {
                        if (shortCount < 2)
                            shortScan += " 3M,";
                        switch (month3) {
                            case "H":
                                scanList.add("Breached 3 Month High");
                                break;

                            case "L":
                                scanList.add("Breached 3 Month Low");
                                break;
                        }
                        shortCount++;
                    }

                    if (!week1.equals("N")) {
                        if (shortCount < 2)
                            shortScan += " 1W,";
                        switch (week1) {
                            case "H":
                                scanList.add("Breached 3 Week High");
                                break;

                            case "L":
                                scanList.add("Breached 3 Week Low");
                                break;
                        }
                        shortCount++;
                    }

                    if (!week2.equals("N")) {
                        if (shortCount < 2)
                            shortScan += " 2W,";
                        switch (week2) {
                            case "H":
                                scanList.add("Breached 2 Week High");
                                break;

                            case "L":
                                scanList.add("Breached 2 Week Low");
                                break;
                        }
                        shortCount++;
                    }

                    if (!week52.equals("N")) {
                        if (shortCount < 2)
                            shortScan += " 52D,";
                        switch (week52) {
                            case "H":
                                scanList.add("Breached 52 Week High");
                                break;

                            case "L":
                                scanList.add("Breached 52 Week Low");
                                break;
                        }
                        shortCount++;
                    }

                    switch (rns) {
                        case 1:
                            if (perChng < 0) {
                                if (shortCount < 2)
                                    shortScan += " S1,";
                                scanList.add("Breached Support Level 1");
                                shortCount++;
                            } else if (perChng > 0) {
                                if (shortCount < 2)
                                    shortScan += " R1,";
                                scanList.add("Breached Resistance Level 1");
                                shortCount++;
                            }
                            break;

                        case 2:
                            if (perChng < 0) {
                                if (shortCount < 2)
                                    shortScan += " S2,";
                                scanList.add("Breached Support Level 2");
                                shortCount++;
                            } else if (perChng > 0) {
                                if (shortCount < 2)
                                    shortScan += " R2,";
                                scanList.add("Breached Resistance Level 2");
                                shortCount++;
                            }
                            break;

                        case 3:
                            if (perChng < 0) {
                                if (shortCount < 2)
                                    shortScan += " S3,";
                                scanList.add("Breached Support Level 3");
                                shortCount++;
                            } else if (perChng > 0) {
                                if (shortCount < 2)
                                    shortScan += " R3,";
                                scanList.add("Breached Resistance Level 3");
                                shortCount++;
                            }
                            break;
                    }

                    if (potential == 1) {
                        if (shortCount < 2)
                            shortScan += " PV,";
                        scanList.add("Has Potential Volume");
                        shortCount++;
                    }

                    // Only UF values 5 and 22 add an unusual-volume line; any other value adds
                    // nothing.
                    if (unusual == 5) {
                        if (shortCount < 2)
                            shortScan += " 1WU,";
                        scanList.add("Has  1 week Unusual Volume");
                    } else if (unusual == 22) {
                        if (shortCount < 2)
                            shortScan += " 1MU,";
                        scanList.add("Has  1 month Unusual Volume");
                    }

                    if (scanList.size() == 0)
                        scanList.add("No Scans!");

                    adapter = new ILBA_ScannerToday(getContext(), scanList);
                    lvScansSO.setAdapter(adapter);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        addToRequestQueue(request);
    }

    /**
     * Unlike most request bodies here, the segment is not remapped and the symbol's own SecID is
     * sent, even for derivatives.
     */
    private String createScanShort() {
        ESI_Master master = new ESI_Master();
        int exch = master.getExchID(symObject.getExch());
        int seg = master.getSegID(symObject.getExch(), symObject.getSeg());

        JSONObject object = new JSONObject();
        try {
            object.put("Exch", exch);
            object.put("SecIdxCode", symObject.getSecID());
            object.put("Seg", seg);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return object.toString();
    }

    /**
     * Downloads one bitmap per news item off the UI thread, then attaches the bitmaps to the items
     * and shows the list. bmList is filled in item order with one entry per item (whenever the
     * placeholder logo decodes), so onPostExecute can pair bitmaps and items by index.
     */
    private class GetImages extends AsyncTask<String, Void, String> {

        ArrayList<Bitmap> bmList;
        List<GetSetNewsGson_Hosted> listTemp;

        GetImages(List<GetSetNewsGson_Hosted> listTemp) {
            bmList = new ArrayList<>();
            this.listTemp = listTemp;
        }

        @Override
        protected String doInBackground(String... params) {
            Bitmap bm;

            for (int i = 0; i < listTemp.size(); i++) {
                bm = null;

                String url = listTemp.get(i).getRnImageLink();
                // Backslashes are removed from the link. A link starting with "//" is given the
                // "http:" scheme further down.
                url = url.replaceAll("\\\\", "");

                // Stops when the fragment is detached. onPostExecute then returns as well, since
                // getActivity() is null.
                if (getActivity() == null) {
                    return null;
                }

                // Empty links and links containing "width=" get the placeholder logo without a
                // download.
                if (url.equals("") || url.contains("width=")) {
                    bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.pl_logo_5)).getBitmap();
                    if (bm != null) {
                        bmList.add(bm);
                    }
                } else {
                    if (url.startsWith("//"))
                        url = "http:" + url;

                    // On the download path the logo is loaded first and replaced only when
                    // HttpFetch returns a bitmap, so a failed download still adds one entry.
                    bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.pl_logo_5)).getBitmap();
                    HttpFetch httpFetch = new HttpFetch();
                    Bitmap img = httpFetch.getImgUrl(url);
                    if (img != null)
                        bm = img;
                    bmList.add(bm);
                }
            }
            return null;
        }

        /**
         * Attaches bitmaps by index. It then builds the news adapter over newsList, which holds
         * the same item objects as listTemp, wraps it in fade and scale entry animations that play
         * for every item, and switches to the list child.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null)
                return;

            for (int i = 0; i < listTemp.size(); i++) {
                listTemp.get(i).setImg1(bmList.get(i));
            }


            newsAdapter = new ILBA_News3(getContext(), newsList, rvNewsSO);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvNewsSO.setLayoutManager(layoutManager);


            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(newsAdapter);
            alphaInAnimationAdapter.setInterpolator(new FastOutSlowInInterpolator());
            alphaInAnimationAdapter.setFirstOnly(false);
            alphaInAnimationAdapter.setDuration(1000);
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
            rvNewsSO.setAdapter(scaleInAnimationAdapter);

            viewSwitchNewsSQ.setDisplayedChild(1);
        }
    }


    /**
     * Set by callNews. Read by the newsD receiver and by the news adapter built in GetImages.
     */
    private List<GetSetNewsGson_Hosted> newsList;
    private ILBA_News3 newsAdapter;

    /**
     * Handles any broadcast with action "newsD": the "pos" extra picks an item in newsList, and
     * that item's link opens through ACTION_VIEW. Positions outside the list, or a missing extra
     * (default -1), do nothing. Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver newsD = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("newsD".equalsIgnoreCase(intent.getAction())) {
                int pos = intent.getIntExtra("pos", -1);
                if (newsList != null && pos >= 0 && pos < newsList.size()) {
                    String url = newsList.get(pos).getRnLink();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }
    };


    /**
     * Routes clicks by view id. The arrow pair toggles the action bar with slide animations, each
     * arrow hiding itself and showing the other. Trade and chart set StatVar.screen before the
     * shared action call. Any exception is reported through StatMethod.sendCrashlytics rather than
     * thrown.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.llFutSQ:
                    createAlertDialog();
                    break;

                case R.id.ivCloseDetailLB:
                    llButtonsSQ.setVisibility(View.GONE);
                    Animation closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
                    llButtonsSQ.startAnimation(closeAnimation);
                    ivShowBtnSQ.setVisibility(View.VISIBLE);


                    break;

                case R.id.ivShowBtnSQ:
                    llButtonsSQ.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
                    llButtonsSQ.startAnimation(animation);
                    ivShowBtnSQ.setVisibility(View.GONE);
                    break;

                case R.id.llTradeLB:
                    StatVar.screen = "Trade";
                    performAction("trade", symObject);
                    break;

                case R.id.llAddToWatchLB:
                    performAction("add", symObject);
                    break;

                case R.id.llChartLB:
                    StatVar.screen = "Chart";
                    performAction("chart", symObject);
                    break;

                case R.id.llSetAlertLB:
                    performAction("alert", symObject);
                    break;
            }
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
        }
    }


    /**
     * Maps the symbol's exchange and segment to IDs and passes them to Action, along with the
     * SecID as scrip code, the "Quotes" source label and the action name ("trade", "add", "chart"
     * or "alert").
     */
    private void performAction(String actionName, GetSetSymbol object) {
        String exch = object.getExch();
        String seg = object.getSeg();

        ESI_Master master = new ESI_Master();
        int exchID = master.getExchID(exch);
        int segID = master.getSegID(exch, seg);

        String scripCode = "" + object.getSecID();
        new Action().action(exchID, segID, scripCode, actionName, getActivity(), "Quotes");
    }

    /**
     * Only records the selected page in currPos, so the poller knows which page to refresh; scroll
     * events are ignored.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (currPos == position)
                return;

            currPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Builds a new adapter each time. ArrayAdapter keeps the list it is given rather than a copy,
     * so this adapter shows strkPrcList itself; the radio handlers clear that list and then call
     * this method again.
     */
    private void initStrkSpin(ArrayList<String> aList) {
        if (getActivity() == null)
            return;

        strkPrcAdap = new ArrayAdapter(getActivity(), R.layout.spinnertv_list, aList);
        strkPrcAdap.setDropDownViewResource(R.layout.splist);
        spinSrkPrcFD.setAdapter(strkPrcAdap);

    }

    /**
     * Builds and shows the futures/options picker. The dialog's views go into fields before the
     * preset clicks run, because the handlers use them. It opens on the futures section with Call
     * checked. Clicking Call copies ceStrkPrc into strkPrcList, so strkPrcList must already exist,
     * which is the case once the first callOptionData reply has arrived. Choosing options, or a
     * new expiry while options are shown, requests that expiry's chain.
     */
    private void createAlertDialog() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fno_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.tvCancelFD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //spinners
        spinExpiryFD = (Spinner) dialog.findViewById(R.id.spinExpiryFD);
        spinSrkPrcFD = (Spinner) dialog.findViewById(R.id.spinSrkPrcFD);

        tvFutFD = (TextView) dialog.findViewById(R.id.tvFutFD);
        tvOptFD = (TextView) dialog.findViewById(R.id.tvOptFD);
        llOptFD = (LinearLayout) dialog.findViewById(R.id.llOptFD);

        //radio
        rbCallFD = (RadioButton) dialog.findViewById(R.id.rbCallFD);
        rbPutFD = (RadioButton) dialog.findViewById(R.id.rbPutFD);

        // Call and Put are toggled by hand so that exactly one is checked. Each sets optType and
        // refills the strike list from its own side when that side's list exists.
        rbCallFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbCallFD.setChecked(true);
                rbPutFD.setChecked(false);

                strkPrcList.clear();
                optType = "CE";
                if (ceStrkPrc != null) {
                    strkPrcList.addAll(ceStrkPrc);
                    initStrkSpin(strkPrcList);
                }
            }
        });

        rbPutFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbCallFD.setChecked(false);
                rbPutFD.setChecked(true);

                optType = "PE";
                strkPrcList.clear();
                if (peStrkPrc != null) {
                    strkPrcList.addAll(peStrkPrc);
                    initStrkSpin(strkPrcList);
                }
            }
        });

        //click Listeners
        tvFutFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvFutFD.setSelected(true);
                tvOptFD.setSelected(false);
                llOptFD.setVisibility(View.GONE);
            }
        });

        // The expiry number comes from expMap through the selected label. The request is sent
        // before the section is shown, and its reply fills the strike spinner.
        tvOptFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int exp = expMap.get(spinExpiryFD.getSelectedItem().toString());
                callOptionData(exp, false);

                tvFutFD.setSelected(false);
                tvOptFD.setSelected(true);
                llOptFD.setVisibility(View.VISIBLE);
            }
        });

        // Preset clicks: the futures section first, then Call, so strikes and optType are ready if
        // the user switches to options.
        tvFutFD.performClick();

        rbCallFD.performClick();
        rbCallFD.setSelected(true);

        ArrayAdapter dateAdap = new ArrayAdapter(getActivity(), R.layout.spinnertv_list, expList);
        dateAdap.setDropDownViewResource(R.layout.splist);
        spinExpiryFD.setAdapter(dateAdap);

        // Refetches only while options are selected. The futures branch of Done reads futMap
        // directly and needs no request.
        spinExpiryFD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (tvOptFD.isSelected()) {
                    int exp = expMap.get(spinExpiryFD.getSelectedItem().toString());
                    callOptionData(exp, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


        // Done requires a non-empty strike list, even for a futures choice. Options look up optMap
        // with "expiry-strike-type"; futures look up futMap by expiry. In both cases the first
        // symbol of the list goes as "object" to FragSnapQuotesFut, which replaces the main frame
        // and is added to the back stack. executePendingTransactions makes the replacement happen
        // at once.
        dialog.findViewById(R.id.tvDoneFD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (strkPrcList == null || strkPrcList.size() == 0) {
                    new StatUI(getContext()).createOneBtnDialog(true, "No Data Found").show();
                    return;
                }
                dialog.dismiss();
                FragSnapQuotesFut quotesFut = new FragSnapQuotesFut();
                Bundle bundle = new Bundle();

                GetSetSymbol sendOb;
                ArrayList<GetSetSymbol> tempArray = null;
                String expSelected = spinExpiryFD.getSelectedItem().toString();

                if (tvOptFD.isSelected()) {
                    String key2 = expSelected + "-"
                            + spinSrkPrcFD.getSelectedItem().toString()
                            + "-" + optType;
                    tempArray = optMap.get(key2);
                    sendOb = tempArray.get(0);
                } else {
                    tempArray = futMap.get(expSelected);
                    sendOb = tempArray.get(0);
                }


                bundle.putSerializable("object", sendOb);
                quotesFut.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, quotesFut)
                        .addToBackStack(null)
                        .commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });


    }

    /**
     * Row containers and name texts for the six shareholding categories. populateShareHold binds
     * them, and callShareHolding writes them after sorting.
     */
    private LinearLayout[] llArray = new LinearLayout[6];
    private TextView[] nameArray = new TextView[6];


    /**
     * Builds the delivery chart page. It shows the loading child, binds the average bar and text,
     * and starts GetDelivery; the chart client switches to the chart once the chart page has
     * finished loading.
     */
    private void populateDelivery(View view) {
        switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitch1SFD);
        tvMsg = (TextView) view.findViewById(R.id.tvLoad1SF);
        tvMsg.setText(getString(R.string.stdLoad));
        switcher.setDisplayedChild(1);

        pbAvgP2SO = (ProgressBar) view.findViewById(R.id.pbAvgP2SO);
        tvAvgP2SO = (TextView) view.findViewById(R.id.tvAvgP2SO);

        webView = (WebView) view.findViewById(R.id.web5Day1SF);
        GetDelivery getDelivery = new GetDelivery();
        getDelivery.execute();
    }

    /**
     * Builds the bulk/block page with two tabs, each requesting its own list: Bulk with request
     * code 22 and Block with 23. Each handler returns at once when its tab is already active.
     */
    private void populateBulkBlock(final View parent) {

        final TextView tvBlockSB = (TextView) parent.findViewById(R.id.tvBlockSB);
        final TextView tvBulkSB = (TextView) parent.findViewById(R.id.tvBulkSB);
        tvLoadSB = (TextView) parent.findViewById(R.id.tvLoadSB);

        lvBulkBlockSB = (RecyclerView) parent.findViewById(R.id.lvBulkBlockSB);
        viewSwitchSB = (ViewSwitcher) parent.findViewById(R.id.viewSwitchSB);


        tvBulkSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirstTab)
                    return;

                isFirstTab = true;

                parent.findViewById(R.id.viewBulkSB).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.viewBlockSB).setVisibility(View.GONE);

                tvBulkSB.setSelected(true);
                tvBlockSB.setSelected(false);

                tvBulkSB.setTypeface(bold);
                tvBlockSB.setTypeface(regular);
                callBulkBlock(22);
            }
        });

        tvBlockSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFirstTab)
                    return;

                isFirstTab = false;
                parent.findViewById(R.id.viewBulkSB).setVisibility(View.GONE);
                parent.findViewById(R.id.viewBlockSB).setVisibility(View.VISIBLE);
                tvBulkSB.setSelected(false);
                tvBlockSB.setSelected(true);
                callBulkBlock(23);
            }
        });
        // A page built again starts on Bulk, so the initial click is not taken as a repeat.
        isFirstTab = false;
        tvBulkSB.performClick();
    }

    /**
     * Requests bulk or block deals for the underlying over the last year, formatted dd/MM/yyyy
     * with the US locale. The loading child is shown first. A non-empty list shows the recycler;
     * otherwise the no-data text stays visible.
     */
    private void callBulkBlock(final int reqCode) {

        if (getActivity() == null)
            return;

        tvLoadSB.setText(R.string.stdLoad);
        viewSwitchSB.setDisplayedChild(0);

        JSONObject object = new JSONObject();

        try {
            object.put("Symbol", symObject.getUnderlying());
            object.put("Exch", symObject.getExch());
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            object.put("ToDate", dmy.format(cal.getTime()));
            // Calendar.add moves the same instance back a year after ToDate has been formatted, so
            // both ends of the range come from one clock reading.
            cal.add(Calendar.YEAR, -1);
            object.put("FromDate", dmy.format(cal.getTime()));
            object.put("Year", 1);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String[] params = (new RequestHeader()).createRequestHeader(reqCode, object.toString(), Url.getEODReports());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A reply for the tab no longer selected is dropped.
                if (getActivity() == null || !isVisible() || isFirstTab != (reqCode == 22))
                    return;

                if (response != null && response.length() != 0) {
                    ArrayList<GetSetBulkBlock> aList = new JsonReader().fetchBulkBlock(response);
                    if (aList != null && aList.size() != 0) {
                        ILBA_BulkBlock2 adapter = new ILBA_BulkBlock2(getActivity(), aList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                        lvBulkBlockSB.setLayoutManager(layoutManager);
                        lvBulkBlockSB.setAdapter(adapter);
                        viewSwitchSB.setDisplayedChild(1);
                    } else {
                        tvLoadSB.setText(R.string.looks_like_no_data);
                        viewSwitchSB.setDisplayedChild(0);
                    }
                } else {
                    tvLoadSB.setText(R.string.looks_like_no_data);
                    viewSwitchSB.setDisplayedChild(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFirstTab != (reqCode == 22))
                    return;
                tvLoadSB.setText(R.string.looks_like_no_data);
                viewSwitchSB.setDisplayedChild(0);
                error.printStackTrace();
            }
        });

        addToRequestQueue(request);
    }

    ///////////////////// SHARE ////////////////////

    private void populateShareHold(View view) {
        // Binds the donut WebView, the six row texts and containers, and the loading text before
        // requesting, because callShareHolding writes to all of them.
        wvDonoutSSQ = (WebView) view.findViewById(R.id.wvDonoutSSQ);
        nameArray[0] = (TextView) view.findViewById(R.id.tvName1SSQ);
        nameArray[1] = (TextView) view.findViewById(R.id.tvName2SSQ);
        nameArray[2] = (TextView) view.findViewById(R.id.tvName3SSQ);
        nameArray[3] = (TextView) view.findViewById(R.id.tvName4SSQ);
        nameArray[4] = (TextView) view.findViewById(R.id.tvName5SSQ);
        nameArray[5] = (TextView) view.findViewById(R.id.tvName6SSQ);
        tvLoadSSQ = (TextView) view.findViewById(R.id.tvLoadSSQ);

        llArray[0] = (LinearLayout) view.findViewById(R.id.ll1SSQ);
        llArray[1] = (LinearLayout) view.findViewById(R.id.ll2SSQ);
        llArray[2] = (LinearLayout) view.findViewById(R.id.ll3SSQ);
        llArray[3] = (LinearLayout) view.findViewById(R.id.ll4SSQ);
        llArray[4] = (LinearLayout) view.findViewById(R.id.ll5SSQ);
        llArray[5] = (LinearLayout) view.findViewById(R.id.ll6SSQ);

        callShareHolding();
    }

    ///////////////////// P&L ////////////////////////


    private void populatePNL(final View parent) {

        // Builds the P&L page with Standalone and Consolidated tabs, which request codes 3002 and
        // 3003; both fill the same list view. Standalone is clicked first.
        lvStandAlonePSQ = (ListView) parent.findViewById(R.id.lvStandAlonePSQ);
        tvStandalonePSQ = (TextView) parent.findViewById(R.id.tvStandalonePSQ);
        tvConsolidatedPSQ = (TextView) parent.findViewById(R.id.tvConsolidatedPSQ);
        tvDatePSQ = (TextView) parent.findViewById(R.id.tvDatePSQ);
        tvLoadPSQ = (TextView) parent.findViewById(R.id.tvLoadPSQ);

        tvStandalonePSQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.findViewById(R.id.viewStandalonePSQ).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.viewConsolidatedPSQ).setVisibility(View.GONE);

                parent.findViewById(R.id.tvStandalonePSQ).setSelected(true);
                parent.findViewById(R.id.tvConsolidatedPSQ).setSelected(false);
                getPnL(parent, 3002);
            }
        });

        tvConsolidatedPSQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.findViewById(R.id.viewStandalonePSQ).setVisibility(View.GONE);
                parent.findViewById(R.id.viewConsolidatedPSQ).setVisibility(View.VISIBLE);

                parent.findViewById(R.id.tvStandalonePSQ).setSelected(false);
                parent.findViewById(R.id.tvConsolidatedPSQ).setSelected(true);
                getPnL(parent, 3003);
            }
        });

        tvStandalonePSQ.performClick();
    }

    /**
     * Binds the financials list, date and loading text before requesting key ratios. Nested
     * scrolling is turned on only from API 21, where View supports it.
     */
    private void populateFinancial(final View view) {
        hlvList = (HeaderListView) view.findViewById(R.id.hlvListFSQ);
        tvDateFSQ = (TextView) view.findViewById(R.id.tvDateFSQ);
        tvLoadFSQ = (TextView) view.findViewById(R.id.tvLoadFSQ);

        if (Build.VERSION.SDK_INT >= 21)
            hlvList.setNestedScrollingEnabled(true);

        getKeyRatioData(view);
    }

    /////////////////// MBP ///////////////////////////

    private TextView[] boArray, bqArray, bpArray, apArray, aqArray, aoArray;
    /**
     * Five-row market-depth columns for bid orders, bid quantities, bid prices, ask prices, ask
     * quantities and ask orders, plus the two totals. fillMBP writes them from the snapshot
     * arrays.
     */
    private TextView totalBuy, totalSell;


    /**
     * Binds the depth page and fills it when a snapshot exists. Otherwise an empty GetSetValues is
     * stored; the next poll or full-data reply replaces it, and the poller fills the page while
     * page 1 is current.
     */
    private void populateMbp(View view) {
        boArray = new TextView[5];
        boArray[0] = (TextView) view.findViewById(R.id.tvBOR1_SQM);
        boArray[1] = (TextView) view.findViewById(R.id.tvBOR2_SQM);
        boArray[2] = (TextView) view.findViewById(R.id.tvBOR3_SQM);
        boArray[3] = (TextView) view.findViewById(R.id.tvBOR4_SQM);
        boArray[4] = (TextView) view.findViewById(R.id.tvBOR5_SQM);

        bqArray = new TextView[5];
        bqArray[0] = (TextView) view.findViewById(R.id.tvBQR1_SQM);
        bqArray[1] = (TextView) view.findViewById(R.id.tvBQR2_SQM);
        bqArray[2] = (TextView) view.findViewById(R.id.tvBQR3_SQM);
        bqArray[3] = (TextView) view.findViewById(R.id.tvBQR4_SQM);
        bqArray[4] = (TextView) view.findViewById(R.id.tvBQR5_SQM);

        bpArray = new TextView[5];
        bpArray[0] = (TextView) view.findViewById(R.id.tvBPR1_SQM);
        bpArray[1] = (TextView) view.findViewById(R.id.tvBPR2_SQM);
        bpArray[2] = (TextView) view.findViewById(R.id.tvBPR3_SQM);
        bpArray[3] = (TextView) view.findViewById(R.id.tvBPR4_SQM);
        bpArray[4] = (TextView) view.findViewById(R.id.tvBPR5_SQM);

        apArray = new TextView[5];
        apArray[0] = (TextView) view.findViewById(R.id.tvAPR1_SQM);
        apArray[1] = (TextView) view.findViewById(R.id.tvAPR2_SQM);
        apArray[2] = (TextView) view.findViewById(R.id.tvAPR3_SQM);
        apArray[3] = (TextView) view.findViewById(R.id.tvAPR4_SQM);
        apArray[4] = (TextView) view.findViewById(R.id.tvAPR5_SQM);

        aqArray = new TextView[5];
        aqArray[0] = (TextView) view.findViewById(R.id.tvAQR1_SQM);
        aqArray[1] = (TextView) view.findViewById(R.id.tvAQR2_SQM);
        aqArray[2] = (TextView) view.findViewById(R.id.tvAQR3_SQM);
        aqArray[3] = (TextView) view.findViewById(R.id.tvAQR4_SQM);
        aqArray[4] = (TextView) view.findViewById(R.id.tvAQR5_SQM);

        aoArray = new TextView[5];
        aoArray[0] = (TextView) view.findViewById(R.id.tvAOR1_SQM);
        aoArray[1] = (TextView) view.findViewById(R.id.tvAOR2_SQM);
        aoArray[2] = (TextView) view.findViewById(R.id.tvAOR3_SQM);
        aoArray[3] = (TextView) view.findViewById(R.id.tvAOR4_SQM);
        aoArray[4] = (TextView) view.findViewById(R.id.tvAOR5_SQM);

        totalBuy = (TextView) view.findViewById(R.id.tvTotalBidSQM);
        totalSell = (TextView) view.findViewById(R.id.tvTotalAskSQM);

        if (valObject != null)
            fillMBP();
        else
            valObject = new GetSetValues();
    }

    /**
     * Writes five depth levels, so each of the six arrays must have at least five entries and both
     * totals must be present. Orders, quantities and totals go through setIDash; prices go through
     * setDDash.
     */
    private void fillMBP() {
        String[] aOrdArray = valObject.getaOrdArray();
        String[] bOrdArray = valObject.getbOrdArray();
        String[] aSnapArray = valObject.getApArray();
        String[] bSnapArray = valObject.getBpArray();
        String[] aQArray = valObject.getAqArray();
        String[] bQArray = valObject.getBqArray();

        for (int i = 0; i < 5; i++) {
            setIDash(aOrdArray[i], aoArray[i]);
            setIDash(aQArray[i], aqArray[i]);

            setIDash(bOrdArray[i], boArray[i]);
            setIDash(bQArray[i], bqArray[i]);

            setDDash(aSnapArray[i], apArray[i]);
            setDDash(bSnapArray[i], bpArray[i]);
        }

        setIDash(valObject.getTotalBuy(), totalBuy);
        setIDash(valObject.getTotalSell(), totalSell);
    }


    /**
     * Shows "-" for exactly "0" and the text otherwise, so "0.0" is shown as it is. A null string
     * throws NullPointerException, as any switch on a null String does.
     */
    private void setIDash(String wantStr, TextView textV) {
        switch (wantStr) {
            case "0":
                textV.setText("-");
                break;

            default:
                textV.setText(wantStr);
                break;
        }
    }


    /**
     * Shows "-" for the two zero-price spellings and "ATO" for "-1" and "42949672.95". Anything
     * else, including "0", is shown as given.
     */
    private void setDDash(String wantStr, TextView textV) {
        switch (wantStr) {
            case "0.00":
            case "0.0000":
                textV.setText("-");
                break;

            case "-1":
            case "42949672.95":
                textV.setText("ATO");
                break;
            default:
                textV.setText(wantStr);
                break;
        }
    }


    /**
     * Switches the PCR pie between the Near, Next and Far rows of pcrList; one handler is shared
     * by all three tabs. The chart size is 80% of the values passed in. isFirstLoad goes into
     * drawPie and is cleared only by the Near tab.
     */
    private class OnTabClick implements View.OnClickListener {

        int pos = 0;
        boolean isFirstLoad = true;
        TextView[] tabArray;
        WebView webView;
        View[] viewArray;
        int width, height;
        GetSetPCR object;

        public OnTabClick(TextView[] textView, int width, int height, WebView webView, View[] viewArray) {
            // GetPutCallRatio passes the screen width in dp and the WebView's measured height at
            // setup time; both are stored at 80%.
            this.width = (int) (width * 0.8);
            this.height = (int) (height * 0.8);
            this.tabArray = textView;
            this.webView = webView;
            this.viewArray = viewArray;
        }

        /**
         * Ignores clicks until pcrList exists. The previous tab is deselected, then the clicked
         * tab draws its row. Call OI and put OI go to drawPie, but when call OI is 0, put OI
         * becomes 1, and when put OI is then 0, call OI becomes 1. So 0 and 500 draw as 0 and 1,
         * 300 and 0 as 1 and 0, and 0 and 0 as 0 and 1.
         */
        @Override
        public void onClick(View v) {
            if (pcrList == null)
                return;

            tabArray[pos].setSelected(false);
            tabArray[pos].setTypeface(bold);

            switch (v.getId()) {

                case R.id.tvNearSPC:
                    object = pcrList.get(0);
                    double dataA0 = object.getcOI();
                    double dataB0 = object.getpOI();

                    if (dataA0 == 0)
                        dataB0 = 1;
                    if (dataB0 == 0)
                        dataA0 = 1;

                    webView.loadUrl("javascript:drawPie(" + dataA0 + "," + dataB0 + "," + width + "," + height + "," + isFirstLoad + ");");
                    isFirstLoad = false;
                    v.setSelected(true);

                    pos = 0;
                    break;

                case R.id.tvNextSPC:
                    object = pcrList.get(1);
                    double dataA1 = object.getcOI();
                    double dataB1 = object.getpOI();

                    if (dataA1 == 0)
                        dataB1 = 1;
                    if (dataB1 == 0)
                        dataA1 = 1;


                    webView.loadUrl("javascript:drawPie(" + dataA1 + "," + dataB1 + "," + width + "," + height + "," + isFirstLoad + ");");
                    v.setSelected(true);
                    pos = 1;

                    break;

                case R.id.tvFarSPC:
                    object = pcrList.get(2);
                    double dataA2 = object.getcOI();
                    double dataB2 = object.getpOI();

                    if (dataA2 == 0)
                        dataB2 = 1;
                    if (dataB2 == 0)
                        dataA2 = 1;


                    webView.loadUrl("javascript:drawPie(" + dataA2 + "," + dataB2 + "," + width + "," + height + "," + isFirstLoad + ");");
                    v.setSelected(true);
                    pos = 2;

                    break;
            }
        }
    }

    /**
     * Loads the PCR page. The constructor runs on the UI thread from instantiateItem and shows the
     * loading child. The request runs synchronously in doInBackground. onPostExecute builds the
     * tabs and the pie chart, and switches to the chart once the chart page has loaded.
     */
    private class GetPutCallRatio extends AsyncTask<String, Void, String> {

        View parent;
        ViewSwitcher switcher;
        TextView tvMsg;
        WebView webView;

        public GetPutCallRatio(View parent) {
            this.parent = parent;
            switcher = (ViewSwitcher) parent.findViewById(R.id.viewSwitchSPC);
            tvMsg = (TextView) parent.findViewById(R.id.tvMsgNDP);
            tvMsg.setText(getString(R.string.stdLoad));
            switcher.setDisplayedChild(1);

        }

        /**
         * Builds the same put/call body as callPutCallRatio and posts it through HttpFetch,
         * returning the raw reply text.
         */
        @Override
        protected String doInBackground(String... params) {
            ESI_Master master = ((MyApplication) getActivity().getApplication()).getMaster();

            int exch = master.getExchID(symObject.getExch());
            String tegSysTemp = symObject.getSeg();
            if (tegSysTemp.equalsIgnoreCase("D"))
                tegSysTemp = "E";
            int seg = master.getSegID(symObject.getExch(), tegSysTemp);

            String tempSecID = "";
            if (symObject.getSeg().equalsIgnoreCase("E")) {
                tempSecID = symObject.getSecID();
            } else
                tempSecID = symObject.getUnderlyingSecID();


            JSONObject object = new JSONObject();
            try {
                object.put("Exch", exch);
                object.put("Seg", seg);
                object.put("SecIdxCode", tempSecID);
                object.put("ScripIdLst", "");
            } catch (Exception e) {
                Log.e(TAG, "GetPutCallRatio");
            }


            String[] newParams = (new RequestHeader()).createRequestHeader(119, object.toString(), Url.getQuotes());
            String feedResp = new HttpFetch().postJsonUrl(newParams[0], newParams[1]);
            return feedResp;

        }

        /**
         * Returns if the fragment is detached; an empty reply shows the no-data text. Tab titles
         * come from each row's expiry, tabs past the row count are hidden, and the click handler
         * gets the screen width in dp and the WebView's measured height. After piechart.html
         * finishes loading, a Near click draws the first chart and the switcher shows it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (getActivity() == null)
                return;

            if (result == null || result.equals("")) {
                tvMsg.setText(getString(R.string.looks_like_no_data));
                return;
            }

            JSONObject object = null;
            try {
                object = new JSONObject(result);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            ArrayList<GetSetPCR> aList = (new JsonReader()).fetchPCR(object);

            if (aList != null && aList.size() != 0) {
                pcrList = new ArrayList<>();
                pcrList.addAll(aList);

                String[] tabTitle = new String[pcrList.size()];

                for (int i = 0; i < pcrList.size(); i++) {
                    tabTitle[i] = pcrList.get(i).getExpiry();
                }

                TextView[] textView = new TextView[]{
                        (TextView) parent.findViewById(R.id.tvNearSPC),
                        (TextView) parent.findViewById(R.id.tvNextSPC),
                        (TextView) parent.findViewById(R.id.tvFarSPC)
                };

                View[] viewList = new View[]
                        {parent.findViewById(R.id.viewNear), parent.findViewById(R.id.viewNext),
                         parent.findViewById(R.id.viewFar)};

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                webView = (WebView) parent.findViewById(R.id.webViewSPC);
                webView.setBackgroundColor(Color.BLACK);
                webView.getSettings().setJavaScriptEnabled(true);

                OnTabClick onTabClick = new OnTabClick(textView, (int) (metrics.widthPixels / metrics.density),
                        webView.getMeasuredHeight(), webView, viewList);

                for (int i = 0; i < pcrList.size(); i++) {
                    textView[i].setText(tabTitle[i]);
                    textView[i].setOnClickListener(onTabClick);
                }

                if (pcrList.size() < 3) {
                    for (int k = pcrList.size(); k < 3; k++)
                        textView[k].setVisibility(View.GONE);
                }

                // The client is set before the page load starts, so the first finished load is
                // what triggers the Near click.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        parent.findViewById(R.id.tvNearSPC).performClick();
                        switcher.setDisplayedChild(0);
                    }
                });

                webView.loadUrl("file:///android_asset/html/piechart.html");
            } else {
                tvMsg.setText(getString(R.string.looks_like_no_data));
            }
        }
    }

    /////////////////////// DELIVERY ///////////////////////////
    private class GetDelivery extends AsyncTask<String, Void, String> {

        /**
         * Background half of the delivery page. It builds the same body as getDelivery and posts
         * it synchronously, returning the raw reply text.
         */
        @Override
        protected String doInBackground(String... params) {


            ESI_Master master = ((MyApplication) getActivity().getApplication()).getMaster();

            int exch = master.getExchID(symObject.getExch());
            String tegSysTemp = symObject.getSeg();
            if (tegSysTemp.equalsIgnoreCase("D"))
                tegSysTemp = "E";
            int seg = master.getSegID(symObject.getExch(), tegSysTemp);

            String tempSecID = "";
            if (symObject.getSeg().equalsIgnoreCase("E")) {
                tempSecID = symObject.getSecID();
            } else
                tempSecID = symObject.getUnderlyingSecID();
            JSONObject object = new JSONObject();
            try {
                object.put("Exch", exch);
                object.put("Seg", seg);
                object.put("UnderlyingSId", tempSecID);
            } catch (Exception e) {
                Log.e(TAG, "GetDelivery");
            }

            String[] newParams = (new RequestHeader()).createDeliReqHeader(209, object.toString(), Url.getQuotes());
            String feedResp = new HttpFetch().postJsonUrl(newParams[0], newParams[1]);
            return feedResp;
        }

        /**
         * Drops the result when the page is detached or hidden. The mean delivery percentage goes
         * to the text and, truncated, to the progress bar: 48.7 shows "48.70%" and progress 48.
         * The chart WebView gets a JavaScript bridge named "Android", JavaScript enabled and
         * FDDWebViewClient, then loads a blank page before the chart page. The client ignores
         * non-file URLs, so only the chart page's finish draws the chart.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (getActivity() == null || !isVisible())
                return;

            if (result == null || result.equals("")) {
                tvMsg.setText(getString(R.string.looks_like_no_data));
                return;
            }


            ArrayList<GetSet5DDelivery> aList = (new JsonReader()).fetchDelivery(result);
            if (aList != null && aList.size() != 0) {

                double sum = 0.0;

                for (int i = 0; i < aList.size(); i++) {
                    sum += aList.get(i).getPercent();
                }

                sum = sum / aList.size();

                tvAvgP2SO.setText(df.format(sum) + "%");

                pbAvgP2SO.setProgress((int) sum);
                DecimalFormat df2 = new DecimalFormat("#0.00");

                webView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black1));

                webView.addJavascriptInterface(new JSInterface(getContext()), "Android");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new FDDWebViewClient(webView, aList, switcher, tvMsg));
                webView.loadUrl("about:blank");
                webView.loadUrl("file:///android_asset/html/stack_barchart.html");
            } else {
                tvMsg.setText(getString(R.string.looks_like_no_data));
            }
        }
    }


    /**
     * After the chart page loads, passes the delivery rows to its createChart function, with the
     * screen width and the WebView height both in dp.
     */
    private class FDDWebViewClient extends WebViewClient {

        WebView webView;
        ArrayList<GetSet5DDelivery> list;
        ViewSwitcher switcher;
        TextView tvMsg;

        private FDDWebViewClient(WebView webView, ArrayList<GetSet5DDelivery> list, ViewSwitcher switcher, TextView tvMsg) {
            this.webView = webView;
            this.list = list;
            this.switcher = switcher;
            this.tvMsg = tvMsg;
        }

        /**
         * Skips non-file pages such as about:blank. Each row becomes {Delivery, Volume, Date},
         * with the date converted from dd/MM/yyyy to dd-MMM. Any failure, including a date that
         * does not parse, shows the error text on the loading child instead of the chart.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!url.startsWith("file:"))
                return;

            JSONArray array = new JSONArray();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM", Locale.US);

            try {
                for (int i = 0; i < list.size(); i++) {
                    GetSet5DDelivery object = list.get(i);
                    JSONObject object1 = new JSONObject();

                    object1.put("Delivery", object.getDelivery());
                    object1.put("Volume", object.getVolume());
                    String date = object.getDate();
                    object1.put("Date", df2.format(df.parse(date)));
                    array.put(object1);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float width = metrics.widthPixels / metrics.density;
                float height = view.getMeasuredHeight() / metrics.density;

                String jsCommand = "javascript:createChart(" + array.toString() + "," + width + "," + height + ")";
                webView.loadUrl(jsCommand);

                switcher.setDisplayedChild(0);
            } catch (Exception e) {
                Log.e(TAG, "FDDWebViewClient");
                switcher.setDisplayedChild(1);
                tvMsg.setText(getString(R.string.stdErrMsg));
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }


    /**
     * Pager adapter whose positions map to fixed pages. The count from initAdapters limits which
     * pages are reachable: positions 0 to 6 for BSE, 0 to 2 for FUT or OPT instruments elsewhere.
     * Titles come from R.array.snapQuote by position.
     */
    private class CustomAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private String[] titleArray;
        private int count = 9;

        public CustomAdapter(Context context, int count) {
            this.context = context;
            titleArray = context.getResources().getStringArray(R.array.snapQuote);
            this.inflater = LayoutInflater.from(context);

            this.count = count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }


        @Override
        public int getCount() {
            return this.count;
        }

        /**
         * Inflates and populates the page for a position; any unmatched position gets the no-data
         * layout. ViewPager destroys pages outside its offscreen window and instantiates them
         * again later, so a page's populate method and its requests run again each time the page
         * comes back.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;

            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.snap_overview, container, false);
                    populateOverview(view);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.snapquote_mbp, container, false);
                    populateMbp(view);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.page1_snap_overview, container, false);
                    populateRNS(view);
                    break;

                case 3:
                    view = inflater.inflate(R.layout.financials_snapquote, container, false);
                    populateFinancial(view);
                    break;

                case 4:
                    view = inflater.inflate(R.layout.pnl_snapquote, container, false);
                    populatePNL(view);
                    break;

                case 5:
                    view = inflater.inflate(R.layout.share_snapquote, container, false);
                    populateShareHold(view);
                    break;

                case 6:
                    view = inflater.inflate(R.layout.snap_bulkblock, container, false);
                    populateBulkBlock(view);
                    break;

                case 7:
                    view = inflater.inflate(R.layout.snapquote_pcr, container, false);
                    GetPutCallRatio ratio = new GetPutCallRatio(view);
                    ratio.execute();
                    break;

                case 8:
                    view = inflater.inflate(R.layout.page2_snap_overview, container, false);
                    populateDelivery(view);
                    break;


                default:
                    //empty view
                    break;

            }

            if (view == null) {
                view = inflater.inflate(R.layout.no_data_pager, container, false);
            }

            container.addView(view);
            return view;
        }

        /**
         * Removes the page view. Fields bound by its populate method still point at the removed
         * views until the page is built again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }

    }

    /**
     * JavaScript bridge registered as "Android" on the delivery chart. updateValue only logs the
     * value, on the UI thread.
     */
    private class JSInterface {
        Context context;

        JSInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void updateValue(final String str) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w("updateValue", str + "=================================================");

                }
            });

        }
    }


    /**
     * Requests standalone or consolidated P&L (requestCode 3002 or 3003) and fills the shared
     * list; the latest yyyyMM date heads the page. If the first row's getSecCode is 6 or 26, nine
     * series are passed with mode 1; any other value gives eight series with mode 0. Each series
     * holds one {letter: year, frequency: "#0.00" value} per row, in the order of the index
     * comments.
     */
    private void getPnL(final View parent, final int requestCode) {
        String[] params = (new RequestHeader()).createRequestHeader(requestCode, createFundamental(), Url.getFundamental());
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() != null && isVisible()) {
                    if (response == null || response.length() == 0) {
                        tvLoadPSQ.setText(getString(R.string.looks_like_no_data));
                        tvLoadPSQ.setVisibility(View.VISIBLE);
                        return;
                    }

                    ArrayList<GetSetFundamental> aList = (new JsonReader()).fetchPNL(response, requestCode);
                    if (aList.size() == 0) {
                        tvLoadPSQ.setText(getString(R.string.looks_like_no_data));
                        tvLoadPSQ.setVisibility(View.VISIBLE);
                        return;
                    }

                    tvLoadPSQ.setVisibility(View.GONE);

                    DecimalFormat df = new DecimalFormat("#,##,###0.00");
                    DecimalFormat df2 = new DecimalFormat("#0.00");
                    DecimalFormat df3 = new DecimalFormat("#,##,##0.0000");

                    if (symObject.getInst().equalsIgnoreCase("Curr")) {
                        df = df3;
                    }

                    int temp = 0, max = 0;

                    for (int i = 0; i < aList.size(); i++) {
                        temp = Integer.parseInt(aList.get(i).getDate());
                        if (temp > max)
                            max = temp;
                    }

                    SimpleDateFormat inpFormat = new SimpleDateFormat("yyyyMM");
                    try {
                        Date date = inpFormat.parse(String.valueOf(max));
                        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM");
                        String dateStr = outFormat.format(date);
                        tvDatePSQ.setText(dateStr);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    int secCode = Integer.parseInt(aList.get(0).getSecCode());
                    if (secCode == 6 || secCode == 26) {
                        /*Index-- 0*/
                        JSONArray netIntArr = new JSONArray();
                        /*Index-- 1*/
                        JSONArray expenseArr = new JSONArray();
                        /*Index-- 2*/
                        JSONArray otherIncArr = new JSONArray();
                        /*Index-- 3*/
                        JSONArray proBefTaxArr = new JSONArray();
                        /*Index-- 4*/
                        JSONArray netProfArr = new JSONArray();
                        /*Index-- 5*/
                        JSONArray bookValArr = new JSONArray();
                        /*Index-- 6*/
                        JSONArray eps2Arr = new JSONArray();
                        /*Index-- 7*/
                        JSONArray interestEarnedArr = new JSONArray();
                        /*Index-- 8*/
                        JSONArray interestExpArr = new JSONArray();

                        for (int i = 0; i < aList.size(); i++) {
                            GetSetFundamental object = aList.get(i);
                            try {
                                JSONObject niiObject = new JSONObject();
                                niiObject.put("letter", object.getYear());
                                niiObject.put("frequency", df2.format(object.getNii()));
                                netIntArr.put(niiObject);

                                JSONObject expObject = new JSONObject();
                                expObject.put("letter", object.getYear());
                                expObject.put("frequency", df2.format(object.getExpenses()));
                                expenseArr.put(expObject);

                                JSONObject othIncObject = new JSONObject();
                                othIncObject.put("letter", object.getYear());
                                othIncObject.put("frequency", df2.format(object.getOthInc()));
                                otherIncArr.put(othIncObject);

                                JSONObject preTaxObject = new JSONObject();
                                preTaxObject.put("letter", object.getYear());
                                preTaxObject.put("frequency", df2.format(object.getProBefTax()));
                                proBefTaxArr.put(preTaxObject);

                                JSONObject netProObject = new JSONObject();
                                netProObject.put("letter", object.getYear());
                                netProObject.put("frequency", df2.format(object.getNetPro()));
                                netProfArr.put(netProObject);

                                JSONObject bookValObject = new JSONObject();
                                bookValObject.put("letter", object.getYear());
                                bookValObject.put("frequency", df2.format(object.getBookVal2()));
                                bookValArr.put(bookValObject);

                                JSONObject eps2Object = new JSONObject();
                                eps2Object.put("letter", object.getYear());
                                eps2Object.put("frequency", df2.format(object.getEps2()));
                                eps2Arr.put(eps2Object);

                                JSONObject intEarnedObject = new JSONObject();
                                intEarnedObject.put("letter", object.getYear());
                                intEarnedObject.put("frequency", df2.format(object.getIntEarned()));
                                interestEarnedArr.put(intEarnedObject);

                                JSONObject interestObject = new JSONObject();
                                interestObject.put("letter", object.getYear());
                                interestObject.put("frequency", df2.format(object.getInterest()));
                                interestExpArr.put(interestObject);

                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        JSONArray[] dataArr = new JSONArray[]{
                                netIntArr,
                                expenseArr,
                                otherIncArr,
                                proBefTaxArr,
                                netProfArr,
                                bookValArr,
                                eps2Arr,
                                interestEarnedArr,
                                interestExpArr
                        };

                        if (dataArr.length == 0)
                            return;

                        lvStandAlonePSQ = (ListView) parent.findViewById(R.id.lvStandAlonePSQ);
                        ILBA_PnL adapportunitiesSideways = new ILBA_PnL(getContext(), aList, lvStandAlonePSQ, 1, dataArr);
                        lvStandAlonePSQ.setAdapter(adapportunitiesSideways);
                    } else {
                        /*Index-- 0*/
                        JSONArray totalIncomeArr = new JSONArray();
                        /*Index-- 1*/
                        JSONArray totlaExpArr = new JSONArray();
                        /*Index-- 2*/
                        JSONArray netProArr = new JSONArray();
                        /*Index-- 3*/
                        JSONArray depriciationArr = new JSONArray();
                        /*Index-- 4*/
                        JSONArray interestArr = new JSONArray();
                        /*Index-- 5*/
                        JSONArray profitBeforArr = new JSONArray();
                        /*Index-- 6*/
                        JSONArray bookVal2Arr = new JSONArray();
                        /*Index-- 7*/
                        JSONArray faceValArr = new JSONArray();

                        for (int i = 0; i < aList.size(); i++) {
                            GetSetFundamental object = aList.get(i);
                            try {
                                JSONObject salesObject = new JSONObject();
                                salesObject.put("letter", object.getYear());
                                salesObject.put("frequency", df2.format(object.getTotalIncome()));
                                totalIncomeArr.put(salesObject);


                                JSONObject incomeObject = new JSONObject();
                                incomeObject.put("letter", object.getYear());
                                incomeObject.put("frequency", df2.format(object.getTotlaExp()));
                                totlaExpArr.put(incomeObject);

                                JSONObject ptobject = new JSONObject();
                                ptobject.put("letter", object.getYear());
                                ptobject.put("frequency", df2.format(object.getNetPro()));
                                netProArr.put(ptobject);


                                JSONObject padObject = new JSONObject();
                                padObject.put("letter", object.getYear());
                                padObject.put("frequency", df2.format(object.getDepreciation()));
                                depriciationArr.put(padObject);

                                JSONObject patObject = new JSONObject();
                                patObject.put("letter", object.getYear());
                                patObject.put("frequency", df2.format(object.getInterest()));
                                interestArr.put(patObject);


                                JSONObject energyObject = new JSONObject();
                                energyObject.put("letter", object.getYear());
                                energyObject.put("frequency", df2.format(object.getProBefTax()));
                                profitBeforArr.put(energyObject);

                                JSONObject debtObject = new JSONObject();
                                debtObject.put("letter", object.getYear());
                                debtObject.put("frequency", df2.format(object.getBookVal2()));
                                bookVal2Arr.put(debtObject);

                                JSONObject cashObject = new JSONObject();
                                cashObject.put("letter", object.getYear());
                                cashObject.put("frequency", df2.format(object.getFaceVal()));
                                faceValArr.put(cashObject);


                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        JSONArray[] dataArr = new JSONArray[]{
                                totalIncomeArr,
                                totlaExpArr,
                                netProArr,
                                depriciationArr,
                                interestArr,
                                profitBeforArr,
                                bookVal2Arr,
                                faceValArr
                        };

                        // The list is looked up again from the page view that made the request, so
                        // the reply fills the page it belongs to.
                        lvStandAlonePSQ = (ListView) parent.findViewById(R.id.lvStandAlonePSQ);

                        ILBA_PnL adapportunitiesSideways = new ILBA_PnL(getContext(), aList, lvStandAlonePSQ, 0, dataArr);
                        if (lvStandAlonePSQ == null)
                            return;

                        lvStandAlonePSQ.setAdapter(adapportunitiesSideways);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isVisible()) {
                    error.printStackTrace();
                    tvLoadPSQ.setText(getString(R.string.looks_like_no_data));
                    tvLoadPSQ.setVisibility(View.VISIBLE);
                }
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Requests shareholding and uses only the first row. The six category percentages and totals
     * are paired with fixed labels and sorted through sortLast for the text rows. The unsorted
     * label/percentage pairs go to the donut chart after shareholding.html loads. Each row reads
     * "name - total/100000 L (percent%)": a Promoters total of 2500000 at 12.5 prints "Promoters -
     * 25 L (12.5%)".
     */
    private void callShareHolding() {
        String[] params = (new RequestHeader()).createRequestHeader(3004, createFundamental(), Url.getFundamental());

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, params[0], params[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() != null && isVisible()) {
                    if (response == null || response.length() == 0) {
                        tvLoadSSQ.setText(getString(R.string.looks_like_no_data));
                        tvLoadSSQ.setVisibility(View.VISIBLE);
                        return;
                    }

                    tvLoadSSQ.setVisibility(View.GONE);

                    ArrayList<GetSetShareHolding> aList = (new JsonReader()).fetchShareHold(response);
                    ArrayList<Double> doubleList = new ArrayList<>();
                    ArrayList<Double> totList = new ArrayList<>();

                    GetSetShareHolding object = aList.get(0);
                    String[] labelArray = new String[]{
                            "Foreign", "Institutions", "Govt Holding",
                            "Non Promoter Corporate Holding", "Promoters", "Public & Others"
                    };
                    doubleList.add(object.getPerForeign());
                    doubleList.add(object.getPerInst());
                    doubleList.add(object.getPerGvtHold());
                    doubleList.add(object.getPerCorpHold());
                    doubleList.add(object.getPerPromoter());
                    doubleList.add(object.getPerPubOth());

                    totList.add(object.getTotForeign());
                    totList.add(object.getTotInst());
                    totList.add(object.getTotGvtHold());
                    totList.add(object.getTotCorpHold());
                    totList.add(object.getTotPromoter());
                    totList.add(object.getTotPubOth());


                    ArrayList<GetSetShareHolding> sortList = new ArrayList<>();
                    for (int i = 0; i < doubleList.size(); i++) {
                        GetSetShareHolding setSortObject2 = new GetSetShareHolding();
                        setSortObject2.setName(labelArray[i]);
                        setSortObject2.setTotal(totList.get(i));
                        setSortObject2.setPerTot(doubleList.get(i));
                        sortList.add(setSortObject2);
                    }

                    sortList = sortLast(sortList);


                    for (int i = 0; i < sortList.size(); i++) {
                        switch (sortList.size()) {
                            case 0:
                                llArray[1].setVisibility(View.GONE);
                            case 2:
                                llArray[2].setVisibility(View.GONE);
                            case 3:
                                llArray[3].setVisibility(View.GONE);
                            case 4:
                                llArray[4].setVisibility(View.GONE);
                            case 5:
                                llArray[5].setVisibility(View.GONE);

                        }

                        nameArray[i].setText(sortList.get(i).getName() + " - " + df2.format(sortList.get(i).getTotal() / 100000.0) + " L ("
                                + sortList.get(i).getPerTot() + "%)");


                    }

                    shareHoldArray = new JSONArray();
                    for (int i = 0; i < doubleList.size(); i++) {
                        JSONObject object2 = new JSONObject();
                        try {
                            object2.put("label", labelArray[i]);
                            object2.put("value", doubleList.get(i));

                            shareHoldArray.put(object2);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }

                    // about:blank is loaded before the client is set, then the chart page is
                    // loaded. drawChart runs with the array in shareHoldArray whenever a page
                    // finishes.
                    wvDonoutSSQ.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
                    wvDonoutSSQ.loadUrl("about:blank");
                    WebSettings webSettings = wvDonoutSSQ.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    wvDonoutSSQ.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            if (wvDonoutSSQ != null) {
                                wvDonoutSSQ.loadUrl("javascript:drawChart(" + shareHoldArray + ",'' ,180,180)");
                            }
                        }
                    });
                    wvDonoutSSQ.loadUrl("file:///android_asset/html/shareholding.html");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isVisible()) {
                    tvLoadSSQ.setText(getString(R.string.stdErrMsg));
                    tvLoadSSQ.setVisibility(View.VISIBLE);
                    error.printStackTrace();
                }
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Reorders the list in place by percentage. Each entry's percentage is paired with its
     * original index, SortArrayList.sort is applied twice with the arguments shown, and the
     * entries are copied back in the resulting index order. The same list object is returned; null
     * comes back as null.
     */
    private ArrayList<GetSetShareHolding> sortLast(ArrayList<GetSetShareHolding> aList) {
        if (aList == null)
            return aList;
        SortArrayList combine = new SortArrayList();
        for (int i = 0; i < aList.size(); i++) {
            GetSetShareHolding searchObject = aList.get(i);
            GetSetSort setExp = new GetSetSort();
            setExp.setdValue(searchObject.getPerTot());
            setExp.setIndex(i);
            combine.add(setExp);
        }

        combine = combine.sort(1, true);
        combine = combine.sort(1, false);
        ArrayList<GetSetShareHolding> umList = new ArrayList<>();

        for (int i = 0; i < combine.size(); i++) {
            GetSetSort tempSort = combine.get(i);
            umList.add(aList.get(tempSort.getIndex()));
        }

        aList.clear();
        aList.addAll(umList);

        return aList;
    }


    /**
     * Tags the request with TAG before queueing, so onPause can cancel it. An attached activity is
     * needed to reach the application's queue.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Fills the header: last price with grouping and two decimals after the rupee sign, change,
     * percent change and volume. A change text starting with "-" turns change, percent and the
     * divider red; anything else, including "0", turns them green. MCX volume has no " Shares"
     * suffix. Returns when the fragment is detached or hidden.
     */
    private void fillTLData() {
        if (getActivity() == null || !isVisible())
            return;

        DecimalFormat df = new DecimalFormat("#,##,##0.00");
        double ltp = Double.parseDouble(valObject.getLtp());
        String value = df.format(ltp);
        tvLtp.setText(getString(R.string.rupee) + " " + value);

        tvChange.setText(valObject.getChange());
        tvPChange.setText("(" + valObject.getPercChng() + " %)");

        if (valObject.getChange().startsWith("-")) {
            tvChange.setTextColor(ContextCompat.getColor(getContext(), R.color.pl_red));
            tvPChange.setTextColor(ContextCompat.getColor(getContext(), R.color.pl_red));
            viewSQLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pl_red));
        } else {
            tvChange.setTextColor(ContextCompat.getColor(getContext(), R.color.pl_green));
            tvPChange.setTextColor(ContextCompat.getColor(getContext(), R.color.pl_green));
            viewSQLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pl_green));
        }

        if (!symObject.getExch().equalsIgnoreCase("MCX"))
            tvVol.setText("Volume : " + valObject.getVolume() + " Shares");
        else
            tvVol.setText("Volume : " + valObject.getVolume());
    }


    /**
     * Poll task that the scheduler runs repeatedly, reusing this one object. It stores the new
     * snapshot from the scheduler thread before posting the header and current-page refresh to the
     * UI thread, so valObject can change between UI reads. Every exception is caught inside run,
     * because a scheduled task that throws is not run again.
     */
    private class PullAlldata extends Thread {

        String[] params;

        public PullAlldata(String[] params) {
            this.params = params;
        }

        @Override
        public void run() {
            try {
                String feedResp = new HttpFetch().postJsonUrl(params[0], params[1]);
                // An empty or failed fetch skips this tick; the next one runs after the fixed
                // delay.
                if (feedResp != null && !feedResp.equals("")) {
                    JSONObject object = new JSONObject(feedResp);
                    HashMap<String, GetSetValues> valMap = (new JsonReader()).readAllData(object);

                    if (valMap != null && valMap.size() != 0) {
                        GetSetValues object2 = valMap.get(symObject.getKey());
                        if (object2 == null)
                            return;

                        valObject = object2;

                        if (getActivity() == null)
                            return;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fillTLData();
                                // Only the overview and depth pages show live values. Other pages
                                // keep what they showed when they were built.
                                switch (currPos) {
                                    case 0:
                                        fillOverview();
                                        break;

                                    case 1:
                                        fillMBP();
                                        break;
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Starts polling for the current symObject. The request parameters are fixed when this is
     * called, so an exchange switch must stop and restart the poller. The first poll runs after
     * 500 ms, and each later one 750 ms after the previous one finishes, so slow replies stretch
     * the interval.
     */
    private void startAllPull() {
        ESI_Master master = new ESI_Master();
        String exch = symObject.getExch();

        String[] params = StatMethod.fetchScriptParams(master.getExchID(exch), master.getSegID(exch, symObject.getSeg()),
                Long.parseLong(symObject.getSecID()));

        threadSvcAll = Executors.newSingleThreadScheduledExecutor();
        threadSvcAll.scheduleWithFixedDelay(new PullAlldata(params), 500, 750, TimeUnit.MILLISECONDS);

    }

    /**
     * shutdownNow interrupts a poll in progress and cancels later ones. The field is set to null
     * so the next startAllPull creates a new executor and the exchange listener sees polling as
     * stopped.
     */
    private void killAllDataTimer() {
        if (threadSvcAll != null && !threadSvcAll.isShutdown()) {
            threadSvcAll.shutdownNow();
            threadSvcAll = null;
        }
    }


    /**
     * Failures are swallowed, so a null activity does not throw out of onResume.
     */
    private void regRcvrNews() {
        try {
            IntentFilter filter = new IntentFilter("newsD");
            getActivity().registerReceiver(newsD, filter);
        }catch (Exception e){

        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * swallowed here, as is a null activity.
     */
    private void unRegRcvrNews() {
        try {
            getActivity().unregisterReceiver(newsD);
        }catch (Exception e){

        }
    }
}
