/*
 * Shows a quote screen for the contract passed in the arguments under "object". onActivityCreated
 * binds header views from the host activity and sends one request whose reply sets valObject,
 * builds the pager and fills the header; the pager has no adapter before that reply. Each onResume
 * starts a worker that re-fetches the data at a fixed delay, replaces valObject and redraws the
 * header plus the overview or depth page chosen by currPos. For segments starting with "D" a
 * second worker polls the underlying's price into tvSpot. onPause shuts both workers down, and
 * each pager page binds its views and may send one-off requests when built.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_ContInfo;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.Guide;
import rs.belnorex.android.getset.GetSet5DDelivery;
import rs.belnorex.android.getset.GetSetFundamental;
import rs.belnorex.android.getset.GetSetPCR;
import rs.belnorex.android.getset.GetSetSymInfo;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetValues;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * The fragment is its own click listener; init registers it on the four action rows and the two
 * panel toggle icons, and onClick dispatches on the view ID.
 */
public class FragSnapQuotesFut extends Fragment implements View.OnClickListener {
    /**
     * Lookup key for the underlying in the map returned by readAllData, built by
     * startAllPullForSpot as underlying security ID + "-E-" + exchange, so an underlying ID "500"
     * on exchange "X" gives "500-E-X".
     */
    String keySpot;
    /**
     * Polling executors: created by startAllPull and startAllPullForSpot on every onResume, and
     * shut down and set to null by killAllDataTimer on every onPause.
     */
    private ScheduledExecutorService threadSvcAll, threadSvcAllForSpot;
    /**
     * Besides log tags, this string tags every Volley request sent through addToRequestQueue, so
     * all of this screen's requests share one tag.
     */
    private String TAG = "SnapQuotesFut";
    /**
     * Read from the arguments in onActivityCreated; nearly every method dereferences it without a
     * null check, so it has to be set before onResume and before any pager or network callback
     * runs.
     */
    private GetSetSymbol symObject;
    private TextView tvSymName, tvVol, tvLtp, tvChange, tvPChange, tvLTT, tvTimeSQF, tvExpirySQF;
    private ImageView ivShowBtnSQF, ivCloseDetailLB;
    private LinearLayout llTradeLB, llChartLB, llAddToWatchLB, llSetAlertLB, llLutSOF, llButtonsSQF, llSpot;
    private CustomAdapter mainAdapter;
    private View viewCur;
    private PageSelector selector;
    /**
     * Index of the selected pager page, written by PageSelector on the main thread and read by the
     * PullAlldata UI runnable to choose which page to redraw; it starts at 0 to match
     * setCurrentItem(0) in initAdapters.
     */
    private int currPos = 0;
    private ViewPager viewPager;
    private ArrayList<GetSetPCR> pcrList;
    /**
     * With several grouping commas Java's DecimalFormat uses the interval after the last one, so
     * this groups by three with two decimals: 1234567.5 becomes "1,234,567.50".
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    private DecimalFormat df2 = new DecimalFormat("#,##,###");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the header views are not taken from this view but looked up
        // later through getActivity().findViewById in onActivityCreated and init.
        View view = inflater.inflate(R.layout.snapquote_fut, null);

        // The guide is shown only while the "snapquote" key is absent from the
        // "rs.belnorex.android" preferences.
        if (!StatMethod.hasPrefKey(getActivity(), "rs.belnorex.android", "snapquote")) {
            Guide guide = new Guide(getActivity(), "snapquote");
            guide.showHelp();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Everything after this depends on the arguments being present: without them symObject and
        // viewPager stay null and init is skipped.
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            symObject = (GetSetSymbol) getArguments().getSerializable("object");
            TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvSymbolSQF);
            tvTitle.setText(symObject.getSymShort());
            FBEvents.clientWiseActon(getActivity(), "snapQuote");
            init();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the pollers here keeps network polling from running while the fragment is
        // paused; onResume builds fresh executors, so each pause and resume pair discards the old
        // ones.
        killAllDataTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page listener is added only once across resumes; viewPager comes from init, which
        // onActivityCreated runs before the first onResume.
        if (selector == null) {
            selector = new PageSelector();
            viewPager.addOnPageChangeListener(selector);
        }
        startAllPull();
        // Spot polling starts for any segment beginning with "D", while populateOverview shows the
        // spot row only for a segment exactly equal to "D".
        if (symObject.getSeg().startsWith("D"))
            startAllPullForSpot();
    }

    /**
     * Binds header views from the activity, fills the symbol and contract labels, wires click
     * handling and ends by sending the one-off full-data request; it returns early if the fragment
     * is already detached.
     */
    private void init() {
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPagerSQF);
        tvSymName = (TextView) activity.findViewById(R.id.tvSymbolSQF);
        tvVol = (TextView) activity.findViewById(R.id.tvVolumeSQF);
        tvTimeSQF = (TextView) activity.findViewById(R.id.tvTimeSQF);
        tvLtp = (TextView) activity.findViewById(R.id.tvLtpSQF);
        tvExpirySQF = (TextView) activity.findViewById(R.id.tvExpirySQF);
        tvChange = (TextView) activity.findViewById(R.id.tvChangeSQF);
        tvPChange = (TextView) activity.findViewById(R.id.tvPChangeSQF);
        viewCur = activity.findViewById(R.id.viewCur);
        ivShowBtnSQF = (ImageView) getActivity().findViewById(R.id.ivShowBtnSQF);
        llTradeLB = (LinearLayout) activity.findViewById(R.id.llTradeLB);
        llChartLB = (LinearLayout) activity.findViewById(R.id.llChartLB);
        llAddToWatchLB = (LinearLayout) activity.findViewById(R.id.llAddToWatchLB);
        llSetAlertLB = (LinearLayout) activity.findViewById(R.id.llSetAlertLB);
        llButtonsSQF = (LinearLayout) getActivity().findViewById(R.id.llButtonsSQF);
        ivCloseDetailLB = (ImageView) getActivity().findViewById(R.id.ivCloseDetailLB);

        // A TextView set to marquee ellipsizing scrolls only while selected, so selecting these
        // lets long symbol names and prices scroll.
        tvSymName.setSelected(true);
        tvLtp.setSelected(true);

        // Futures (inst starting "F") show "<expiry> FUT"; options (starting "O") show expiry,
        // option type and rupee string plus strike, separated by two spaces, e.g. expiry E, type
        // "CE", strike "100" gives "E  CE  <rupee> 100". Other instruments leave both labels as
        // laid out.
        String inst = symObject.getInst();
        if (inst.startsWith("F")) {
            tvSymName.setText(symObject.getSymShort() + " : ");
            String FUT_STR = symObject.getExpDate() + " FUT";
            tvExpirySQF.setText(FUT_STR);
        } else if (inst.startsWith("O")) {
            tvSymName.setText(symObject.getSymShort() + " : ");
            String OPT_STR = symObject.getExpDate() + "  " + symObject.getOptnType() + "  " +
                    getString(R.string.rupee) + " " + symObject.getStrkPrc();
            tvExpirySQF.setText(OPT_STR);
        }

        llTradeLB.setOnClickListener(this);
        llChartLB.setOnClickListener(this);
        llSetAlertLB.setOnClickListener(this);
        llAddToWatchLB.setOnClickListener(this);
        ivShowBtnSQF.setOnClickListener(this);
        ivCloseDetailLB.setOnClickListener(this);

        callGetAllData();
    }

    /**
     * Single POST built from fetchScriptParams, the same parameters the poller uses. Its reply is
     * the only place initAdapters is called, so if it fails the pager never gets an adapter even
     * though polling keeps updating valObject.
     */
    private void callGetAllData() {
        ESI_Master obj = new ESI_Master();
        String exch = symObject.getExch();
        int ExchID = obj.getExchID(exch);
        int SegmentID = obj.getSegID(exch, symObject.getSeg());
        // parseLong throws NumberFormatException unless the security ID is a plain decimal integer
        // string.
        long SecIDl = Long.parseLong(symObject.getSecID());

        String[] reqHeader = StatMethod.fetchScriptParams(ExchID, SegmentID, SecIDl);
        VolleyRequestJsonObject getDataJson = new VolleyRequestJsonObject(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers replies on the main thread; this guard drops replies
                        // that arrive after the fragment was detached or hidden.
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null)
                            return;

                        JsonReader reader = new JsonReader();
                        // readAllData returns a map keyed by symbol key; only this symbol's entry
                        // is used, and an empty map or missing entry leaves the screen unchanged.
                        HashMap<String, GetSetValues> values = reader.readAllData(response);
                        if (values == null || values.size() == 0)
                            return;

                        final GetSetValues valObject = values.get(symObject.getKey());
                        if (valObject == null)
                            return;

                        // Stored before initAdapters because the page builders that the new
                        // adapter triggers read valObject.
                        FragSnapQuotesFut.this.valObject = valObject;
                        initAdapters();
                        fillTLData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped without any retry.
                if (getActivity() == null || !isVisible())
                    return;
            }
        });
        addToRequestQueue(getDataJson);
    }

    /**
     * Most recent quote snapshot for the symbol. It is written on the main thread by the first
     * reply, on the polling thread by PullAlldata, and replaced by an empty GetSetValues in
     * populateMbp when still null.
     */
    private GetSetValues valObject;

    /**
     * Fills the header from valObject. LTP and change use two decimals, or four for segment "C",
     * while percent change always uses two, so an LTP of "82.5" shows as "82.5000" for segment "C"
     * and "82.50" elsewhere. Each value goes through Double.parseDouble and must be numeric.
     */
    private void fillTLData() {
        if (getActivity() == null || !isVisible())
            return;

        DecimalFormat df2 = new DecimalFormat("#,##,##0.00");
        DecimalFormat dfPerc = new DecimalFormat("#,##,##0.00");
        if (symObject.getSeg().equals("C"))
            df2 = new DecimalFormat("#,##,##0.0000");

        String ltp = df2.format(Double.parseDouble(valObject.getLtp()));
        tvLtp.setText(getString(R.string.rupee) + " " + ltp);

        String ltc = df2.format(Double.parseDouble(valObject.getChange()));
        tvChange.setText(ltc);

        String perChng = "(" + dfPerc.format(Double.parseDouble(valObject.getPercChng())) + " %)";
        tvPChange.setText(perChng);

        // Colour follows the raw change string, not the parsed number: "-0.25" turns the change,
        // percent and indicator bar red, while "0" or "1.5" turns them green.
        if (valObject.getChange().startsWith("-")) {
            tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.pl_red));
            tvPChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.pl_red));
            viewCur.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pl_red));
        } else {
            tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.pl_green));
            tvPChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.pl_green));
            viewCur.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pl_green));
        }

        String vol;
        // Volume gets a " Shares" suffix on every exchange except MCX, compared ignoring case.
        if (!symObject.getExch().equalsIgnoreCase("MCX"))
            vol = "Volume : " + valObject.getVolume() + " Shares";
        else
            vol = "Volume : " + valObject.getVolume();
        tvVol.setText(vol);
    }

    /**
     * Builds the pager adapter and the scrollable tab strip; called from the first data reply. The
     * page transformer tilts each page by -20 degrees per page of offset around its Y axis, so a
     * page half-way off to the right (position 0.5) is rotated -10 degrees and the neighbour at -1
     * is rotated 20 degrees.
     */
    private void initAdapters() {
        mainAdapter = new CustomAdapter(getContext());
        viewPager.setAdapter(mainAdapter);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -20);
            }
        });
        final TabLayout tablayout = (TabLayout) getActivity().findViewById(R.id.pagerStripSQF);
        // setupWithViewPager creates one tab per adapter page, titled through getPageTitle.
        tablayout.setupWithViewPager(viewPager);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Assumes the first child of the TabLayout is the LinearLayout holding the tabs; the cast
        // fails if that internal layout differs.
        LinearLayout tabStrip = ((LinearLayout) tablayout.getChildAt(0));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#ffffff"));
        tabStrip.setDividerPadding(10);
        tabStrip.setDividerDrawable(drawable);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // The four action rows pass a fixed action word to performAction; the show icon makes the
        // button panel visible before playing push_left_in, and the close icon sets it to GONE and
        // plays push_right_out.
        switch (v.getId()) {
            case R.id.llTradeLB:
                performAction("trade", symObject);
                break;
            case R.id.llChartLB:
                performAction("chart", symObject);
                break;
            case R.id.llSetAlertLB:
                performAction("alert", symObject);
                break;
            case R.id.llAddToWatchLB:
                performAction("add", symObject);
                break;
            case R.id.ivShowBtnSQF:
                llButtonsSQF.setVisibility(View.VISIBLE);
                Animation animSlideLeft = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
                llButtonsSQF.startAnimation(animSlideLeft);
                break;
            case R.id.ivCloseDetailLB:
                llButtonsSQF.setVisibility(View.GONE);
                Animation animSlideRight = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
                llButtonsSQF.startAnimation(animSlideRight);
                break;
        }
    }

    /**
     * Converts the symbol's exchange and segment strings to numeric IDs through ESI_Master and
     * hands them, with the security ID as a string and the source label "Quotes", to Action.
     */
    private void performAction(String action, GetSetSymbol spot) {
        String exch = spot.getExch();
        String seg = spot.getSeg();
        ESI_Master esiMaster = new ESI_Master();
        int exchID = esiMaster.getExchID(exch);
        int segID = esiMaster.getSegID(exch, seg);
        String secID = "" + spot.getSecID();

        Action act = new Action();
        act.action(exchID, segID, secID, action, getActivity(), "Quotes");
    }

    /**
     * Views of the overview page. They stay null until the pager first builds page 0, which is why
     * fillOverview and the fundamentals reply test a field from this group before writing.
     */
    private TextView tvAtpSO, tvBookValSO, tvBidSO, tvOI, tvLTTym;
    private TextView tvDividendPercSO, tvPeSO, tvEpsSO, tvPriceBookSO, tvFaceValSO, tvSpot;
    private TextView tvPrevCloseSO, tvOpenPriceSO, tvHighSO, tvLowSO, tvAskSO, tvLotSizeSO;
    private TextView tvMktCapSO, tvPcSO, tvDividendYSO, tvMwpl;
    private TextView tvUpperCSO, tvLowerCSO, tvOIPerCSO, tvVolumeSO;
    private TextView tvMktLotSO, tvLUT;

    /**
     * Builds the overview page each time the pager instantiates position 0: binds its views, shows
     * the spot row for segment "D" and the last-update row for segment "M", sends the fundamentals
     * and delivery requests, then fills from the current valObject. Since the pager may destroy
     * and re-create the page, both requests can be sent more than once.
     */
    private void populateOverview(View root) {
        tvPrevCloseSO = (TextView) root.findViewById(R.id.tvPrevCloseSO);
        tvOpenPriceSO = (TextView) root.findViewById(R.id.tvOpenPriceSO);
        tvHighSO = (TextView) root.findViewById(R.id.tvHighSO);
        tvLowSO = (TextView) root.findViewById(R.id.tvLowSO);
        tvAtpSO = (TextView) root.findViewById(R.id.tvAtpSO);
        tvLowerCSO = (TextView) root.findViewById(R.id.tvLowerCSO);
        tvUpperCSO = (TextView) root.findViewById(R.id.tvUpperCSO);
        tvOI = (TextView) root.findViewById(R.id.tvOI);
        tvOIPerCSO = (TextView) root.findViewById(R.id.tvOIPerCSO);
        tvVolumeSO = (TextView) root.findViewById(R.id.tvVolumeSO);
        tvBidSO = (TextView) root.findViewById(R.id.tvBidSO);
        tvAskSO = (TextView) root.findViewById(R.id.tvAskSO);
        tvLotSizeSO = (TextView) root.findViewById(R.id.tvLotSizeSO);
        tvMktCapSO = (TextView) root.findViewById(R.id.tvMktCapSO);
        tvBookValSO = (TextView) root.findViewById(R.id.tvBookValSO);
        tvDividendPercSO = (TextView) root.findViewById(R.id.tvDividendPercSO);
        tvMktLotSO = (TextView) root.findViewById(R.id.tvMktLotSO);
        tvPeSO = (TextView) root.findViewById(R.id.tvPeSO);
        tvPcSO = (TextView) root.findViewById(R.id.tvPcSO);
        tvDividendYSO = (TextView) root.findViewById(R.id.tvDividendYSO);
        tvEpsSO = (TextView) root.findViewById(R.id.tvEpsSO);
        tvPriceBookSO = (TextView) root.findViewById(R.id.tvPriceBookSO);
        tvMwpl = (TextView) root.findViewById(R.id.tvMwpl);
        tvFaceValSO = (TextView) root.findViewById(R.id.tvFaceValSO);
        tvSpot = (TextView) root.findViewById(R.id.tvSpot);
        tvLTT = (TextView) root.findViewById(R.id.tvLTTSO);
        tvLTTym = (TextView) root.findViewById(R.id.tvLTTym);
        llLutSOF = (LinearLayout) root.findViewById(R.id.llLutSOF);
        llSpot = (LinearLayout) root.findViewById(R.id.llSpot);

        tvLTT.setSelected(true);
        tvLTTym.setSelected(true);
        if (symObject.getSeg().equals("D"))
            llSpot.setVisibility(View.VISIBLE);

        if (symObject.getSeg().equals("M")) {
            llLutSOF.setVisibility(View.VISIBLE);
            root.findViewById(R.id.llLutSOF).setVisibility(View.VISIBLE);
            // tvLUT is bound only for segment "M", and fillOverview writes it under the same
            // condition, so other segments never touch it.
            tvLUT = (TextView) root.findViewById(R.id.tvLUTSO);
        }

        getKeyOverview();
        getDelivery();
        fillOverview();
    }

    /**
     * Returns quietly until the page is bound and a snapshot with an ask-price array exists. Bid
     * and ask show only the first depth level. The last-trade value is split on a space, so "A B"
     * puts "A" in tvLTT and "B" in tvLTTym, and a value without a space leaves tvLTTym as it was.
     */
    private void fillOverview() {
        if (tvPrevCloseSO == null || valObject == null || valObject.getApArray() == null)
            return;

        String[] apArray = valObject.getApArray();
        String[] bpArray = valObject.getBpArray();

        tvPrevCloseSO.setText(valObject.getClose());
        tvOpenPriceSO.setText(valObject.getOpen());
        tvHighSO.setText(valObject.getHigh());
        tvLowSO.setText(valObject.getLow());
        tvAtpSO.setText(valObject.getAtp());
        tvOI.setText(valObject.getOi());
        tvLowerCSO.setText(valObject.getlCkt());
        tvUpperCSO.setText(valObject.getuCkt());
        tvOIPerCSO.setText(df.format(valObject.getOiPerchg()));
        tvVolumeSO.setText("" + valObject.getVolume());
        tvLotSizeSO.setText("" + symObject.getLotSize());
        tvMwpl.setText(valObject.getMwpl());

        tvVolumeSO.setSelected(true);
        // Here bpArray and apArray are the local string arrays, which shadow the TextView array
        // fields of the same names.
        tvBidSO.setText(bpArray[0]);
        tvAskSO.setText(apArray[0]);

        String[] timeArr = valObject.getLtt().split(" ");
        tvLTT.setText(timeArr[0]);

        if (timeArr.length > 1)
            tvLTTym.setText(timeArr[1]);

        if (symObject.getSeg().equals("M")) {
            tvLUT.setText(valObject.getLut());
        }
    }

    /**
     * Requests fundamentals through createRequestHeader with 3001 for the symbol's exchange and
     * security ID. From the reply list the entry with the greatest date, parsed as an int, is
     * chosen; its values fill the overview page, and only then is the put/call ratio requested.
     */
    private void getKeyOverview() {
        String[] reqHeader = new RequestHeader().createRequestHeader(3001, createFundamental(), Url.getFundamental());
        VolleyRequestJsonArray getKeyOverview = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null || response.length() == 0)
                            return;

                        JsonReader reader = new JsonReader();
                        ArrayList<GetSetFundamental> getSetFundamenal = reader.fetchFundamental(response);

                        // Use the entry with the latest date
                        GetSetFundamental maxPriceGetSet = new GetSetFundamental();
                        // Ties keep the earlier entry because the test is strictly greater; if
                        // every date parses to 0 or less the empty GetSetFundamental stays
                        // selected, and a date that is not an integer makes parseInt throw.
                        int maxPrice = 0;
                        for (int i = 0; i < getSetFundamenal.size(); i++) {
                            int temp = Integer.parseInt(getSetFundamenal.get(i).getDate());
                            if (temp > maxPrice) {
                                maxPrice = temp;
                                maxPriceGetSet = getSetFundamenal.get(i);
                            }
                        }

                        // If page 0 has not been built or the fragment has detached, both the view
                        // update and the put/call ratio request are skipped.
                        if (tvMktCapSO == null || getActivity() == null)
                            return;

                        // This fires on every fundamentals reply that finds the overview bound, so
                        // each rebuild of page 0 leads to one more put/call ratio request.
                        callPutCallRatio();

                        // All fundamentals use df, two decimals grouped by three, while the market
                        // lot is the symbol's lot size as plain text.
                        tvMktCapSO.setText(df.format(maxPriceGetSet.getmCap()));
                        tvMktCapSO.setSelected(true);
                        tvBookValSO.setText(df.format(maxPriceGetSet.getBookVal()));
                        tvDividendPercSO.setText(df.format(maxPriceGetSet.getDividend()));
                        tvMktLotSO.setText("" + symObject.getLotSize());
                        tvPeSO.setText(df.format(maxPriceGetSet.getPeRatio()));
                        tvDividendYSO.setText(df.format(maxPriceGetSet.getDividendYield()));
                        tvEpsSO.setText(df.format(maxPriceGetSet.getEps()));
                        tvPriceBookSO.setText(df.format(maxPriceGetSet.getPb()));
                        tvFaceValSO.setText(df.format(maxPriceGetSet.getFaceValue()));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        addToRequestQueue(getKeyOverview);
    }

    /**
     * Requests put/call ratio data through createRequestHeader with 119 for the underlying. A
     * derivative segment "D" is swapped for "E" before the segment ID lookup, and the code sent is
     * the symbol's own ID for segment "E" and the underlying's ID otherwise. A non-empty reply
     * replaces pcrList with a fresh copy of the parsed list.
     */
    private void callPutCallRatio() {
        ESI_Master esiMaster = new ESI_Master();
        int exchID = esiMaster.getExchID((symObject.getExch()));
        String seg = symObject.getSeg();
        if (seg.equalsIgnoreCase("D"))
            seg = "E";
        int segID = esiMaster.getSegID(symObject.getExch(), seg);

        String siscode = "";
        if (symObject.getSeg().equalsIgnoreCase("E"))
            siscode = symObject.getSecID();
        else
            siscode = symObject.getUnderlyingSecID();

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Exch", exchID);
            requestObject.put("Seg", segID);
            requestObject.put("SecIdxCode", siscode);
            requestObject.put("ScripIdLst", "");
        } catch (Exception e) {
            Log.e(TAG + "GetPutCallRati", e.toString());
        }

        String[] reqHeader = new RequestHeader().createRequestHeader(119, requestObject.toString(), Url.getQuotes());
        VolleyRequestJsonObject getPriceVolume = new VolleyRequestJsonObject(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null)
                            return;

                        JsonReader reader = new JsonReader();
                        ArrayList<GetSetPCR> pcrList = reader.fetchPCR(response);
                        if (pcrList == null || pcrList.size() == 0)
                            return;

                        FragSnapQuotesFut.this.pcrList = new ArrayList<>();
                        FragSnapQuotesFut.this.pcrList.addAll(pcrList);

                        // Collects each entry's expiry label into a local array in list order.
                        String[] expArray = new String[pcrList.size()];
                        for (int i = 0; i < pcrList.size(); i++) {
                            expArray[i] = pcrList.get(i).getExpiry();
                            if (pcrList.get(i).getExpiry().equalsIgnoreCase("Near"))
                                continue;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        addToRequestQueue(getPriceVolume);
    }

    /**
     * Requests delivery figures through createDeliReqHeader with 209 for the underlying, using the
     * same segment swap and ID choice as callPutCallRatio. The reply's percent values are averaged
     * and formatted with two decimals and a percent sign: 40, 50 and 60 give "50.00%". An empty
     * list returns before the division, so it never divides by zero.
     */
    private void getDelivery() {
        ESI_Master esiMaster = new ESI_Master();
        int exchID = esiMaster.getExchID((symObject.getExch()));
        String seg = symObject.getSeg();
        if (seg.equalsIgnoreCase("D"))
            seg = "E";
        int segID = esiMaster.getSegID(symObject.getExch(), seg);

        String siscode = "";
        if (symObject.getSeg().equalsIgnoreCase("E"))
            siscode = symObject.getSecID();
        else
            siscode = symObject.getUnderlyingSecID();

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("Exch", exchID);
            requestObject.put("Seg", segID);
            requestObject.put("UnderlyingSId", siscode);
        } catch (Exception e) {
            Log.e(TAG + "GetDelivery", e.toString());
        }

        String[] reqHeader = new RequestHeader().createDeliReqHeader(209, requestObject.toString(), Url.getQuotes());
        VolleyRequestJsonArray getPriceVolume = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (response == null || response.length() == 0)
                            return;

                        JsonReader reader = new JsonReader();
                        ArrayList<GetSet5DDelivery> deliveryData = reader.fetchDelivery(response.toString());
                        if (deliveryData == null || deliveryData.size() == 0)
                            return;

                        double totalPercent = 0;
                        for (int i = 0; i < deliveryData.size(); i++)
                            totalPercent += deliveryData.get(i).getPercent();

                        double avgPercent = totalPercent / (deliveryData.size());
                        DecimalFormat decima = new DecimalFormat("#0.00");
                        String AvgPercent = decima.format(avgPercent) + "%";
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addToRequestQueue(getPriceVolume);
    }

    /**
     * Market-depth cells, five rows each: order counts (bo/ao), quantities (bq/aq) and prices
     * (bp/ap) for the bid and ask sides.
     */
    private TextView[] boArray, aoArray, bqArray, aqArray, bpArray, apArray;
    private TextView totalBuy, totalSell;

    /**
     * Binds the depth page each time the pager builds position 1. With data present it fills at
     * once; otherwise it stores an empty GetSetValues, and the rows fill on the next poll while
     * this page is selected, because PullAlldata replaces valObject and then calls fillMBP for
     * currPos 1.
     */
    private void populateMbp(View root) {
        boArray = new TextView[5];
        boArray[0] = (TextView) root.findViewById(R.id.tvBOR1_SQM);
        boArray[1] = (TextView) root.findViewById(R.id.tvBOR2_SQM);
        boArray[2] = (TextView) root.findViewById(R.id.tvBOR3_SQM);
        boArray[3] = (TextView) root.findViewById(R.id.tvBOR4_SQM);
        boArray[4] = (TextView) root.findViewById(R.id.tvBOR5_SQM);

        bqArray = new TextView[5];
        bqArray[0] = (TextView) root.findViewById(R.id.tvBQR1_SQM);
        bqArray[1] = (TextView) root.findViewById(R.id.tvBQR2_SQM);
        bqArray[2] = (TextView) root.findViewById(R.id.tvBQR3_SQM);
        bqArray[3] = (TextView) root.findViewById(R.id.tvBQR4_SQM);
        bqArray[4] = (TextView) root.findViewById(R.id.tvBQR5_SQM);

        bpArray = new TextView[5];
        bpArray[0] = (TextView) root.findViewById(R.id.tvBPR1_SQM);
        bpArray[1] = (TextView) root.findViewById(R.id.tvBPR2_SQM);
        bpArray[2] = (TextView) root.findViewById(R.id.tvBPR3_SQM);
        bpArray[3] = (TextView) root.findViewById(R.id.tvBPR4_SQM);
        bpArray[4] = (TextView) root.findViewById(R.id.tvBPR5_SQM);

        apArray = new TextView[5];
        apArray[0] = (TextView) root.findViewById(R.id.tvAPR1_SQM);
        apArray[1] = (TextView) root.findViewById(R.id.tvAPR2_SQM);
        apArray[2] = (TextView) root.findViewById(R.id.tvAPR3_SQM);
        apArray[3] = (TextView) root.findViewById(R.id.tvAPR4_SQM);
        apArray[4] = (TextView) root.findViewById(R.id.tvAPR5_SQM);

        aqArray = new TextView[5];
        aqArray[0] = (TextView) root.findViewById(R.id.tvAQR1_SQM);
        aqArray[1] = (TextView) root.findViewById(R.id.tvAQR2_SQM);
        aqArray[2] = (TextView) root.findViewById(R.id.tvAQR3_SQM);
        aqArray[3] = (TextView) root.findViewById(R.id.tvAQR4_SQM);
        aqArray[4] = (TextView) root.findViewById(R.id.tvAQR5_SQM);

        aoArray = new TextView[5];
        aoArray[0] = (TextView) root.findViewById(R.id.tvAOR1_SQM);
        aoArray[1] = (TextView) root.findViewById(R.id.tvAOR2_SQM);
        aoArray[2] = (TextView) root.findViewById(R.id.tvAOR3_SQM);
        aoArray[3] = (TextView) root.findViewById(R.id.tvAOR4_SQM);
        aoArray[4] = (TextView) root.findViewById(R.id.tvAOR5_SQM);

        totalBuy = (TextView) root.findViewById(R.id.tvTotalBidSQM);
        totalSell = (TextView) root.findViewById(R.id.tvTotalAskSQM);

        if (valObject == null)
            valObject = new GetSetValues();
        else
            fillMBP();
    }

    /**
     * Copies five levels from valObject into the depth rows, so each of the six source arrays must
     * hold at least five entries. Counts and quantities go through setIDash, prices through
     * setDDash, and the two totals through setIDash.
     */
    private void fillMBP() {
        String[] aOArray = valObject.getaOrdArray();
        String[] bOArray = valObject.getbOrdArray();
        String[] apArray = valObject.getApArray();
        String[] bpArray = valObject.getBpArray();
        String[] aqArray = valObject.getAqArray();
        String[] bqArray = valObject.getBqArray();

        for (int i = 0; i < 5; i++) {
            setIDash(aOArray[i], aoArray[i]);
            // The local arrays shadow the TextView fields; the this. prefix selects the view
            // array.
            setIDash(aqArray[i], this.aqArray[i]);
            setIDash(bOArray[i], boArray[i]);
            setIDash(bqArray[i], this.bqArray[i]);

            setDDash(apArray[i], this.apArray[i]);
            setDDash(bpArray[i], this.bpArray[i]);
        }
        setIDash(valObject.getTotalBuy(), totalBuy);
        setIDash(valObject.getTotalSell(), totalSell);
    }

    /**
     * Shows "-" only for the exact string "0"; "0.0" or "00" are shown as given. A null value
     * makes the string switch throw NullPointerException.
     */
    private void setIDash(String val, TextView textView) {
        switch (val) {
            case "0":
                textView.setText("-");
                break;
            default:
                textView.setText(val);
                break;
        }
    }

    /**
     * Exactly "0.00" or "0.0000" show "-", and exactly "42949672.95" or "-1" show "ATO"; anything
     * else, including "0", is shown unchanged. As in setIDash, null throws.
     */
    private void setDDash(String val, TextView textView) {
        switch (val) {
            case "0.00":
            case "0.0000":
                textView.setText("-");
                break;
            case "42949672.95":
            case "-1":
                textView.setText("ATO");
                break;
            default:
                textView.setText(val);
                break;
        }
    }

    /**
     * Delays in milliseconds for both pollers: first run 500 ms after start, then 750 ms after
     * each run finishes. With a 300 ms fetch the runs start at about 500, 1550 and 2600 ms.
     */
    private long refTime = 750, initTime = 500;

    /**
     * Starts polling the symbol's full data with the same parameters as callGetAllData, on a new
     * single-thread executor per call.
     */
    private void startAllPull() {
        ESI_Master obj = new ESI_Master();
        String exch = symObject.getExch();
        int ExchID = obj.getExchID(exch);
        int SegmentID = obj.getSegID(exch, symObject.getSeg());
        long SecIDl = Long.parseLong(symObject.getSecID());

        String[] reqHeader = StatMethod.fetchScriptParams(ExchID, SegmentID, SecIDl);
        threadSvcAll = Executors.newSingleThreadScheduledExecutor();
        // PullAlldata extends Thread but is used only as a Runnable: the executor calls its run
        // method on its own worker, and the Thread object itself is never started.
        threadSvcAll.scheduleWithFixedDelay(new PullAlldata(reqHeader), initTime, refTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Tags the request with TAG and queues it on the application-wide queue; it needs an attached
     * activity whose Application is MyApplication.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Polls the underlying's quote in segment "E": the segment ID is looked up for "E" and the
     * security ID is the underlying's, or 0 when that ID is an empty string. keySpot is set here
     * so the poller can find the underlying in the reply.
     */
    private void startAllPullForSpot() {
        ESI_Master master = new ESI_Master();
        String exch = symObject.getExch();
        int ExchID = master.getExchID(exch);
        int SegmentID = master.getSegID(exch, "E");
        String spotSecID = symObject.getUnderlyingSecID();
        // Only the empty string falls back to 0; any other non-numeric text makes parseLong throw.
        long SecIDl = !spotSecID.equalsIgnoreCase("") ? Long.parseLong(spotSecID) : 0;
        keySpot = spotSecID + "-E-" + exch;

        String[] header1 = StatMethod.fetchScriptParams(ExchID, SegmentID, SecIDl);
        threadSvcAllForSpot = Executors.newSingleThreadScheduledExecutor();
        threadSvcAllForSpot.scheduleWithFixedDelay(new PullAlldataForSpot(header1), initTime, refTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Body for the fundamentals request: a JSON object with the exchange ID and security ID, e.g.
     * {"Exch":1,"SecID":"500"} for exchange ID 1 and security "500".
     */
    private String createFundamental() {
        JSONObject reqObj = new JSONObject();
        ESI_Master esiMaster = new ESI_Master();
        try {
            reqObj.put("Exch", esiMaster.getExchID(symObject.getExch()));
            reqObj.put("SecID", symObject.getSecID());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return reqObj.toString();
    }

    /**
     * Each run fetches synchronously on the executor thread, looks up keySpot in the parsed map
     * and posts the LTP to tvSpot on the main thread. Exceptions are caught and reported to
     * Crashlytics; this matters because a task scheduled with scheduleWithFixedDelay that throws
     * is never run again.
     */
    private class PullAlldataForSpot extends Thread {
        String[] reqHeader;

        public PullAlldataForSpot(String[] reqHeader) {
            this.reqHeader = reqHeader;
        }

        @Override
        public void run() {
            try {
                HttpFetch httpFetch = new HttpFetch();
                final String result = httpFetch.postJsonUrl(reqHeader[0], reqHeader[1]);
                if (result == null || result.equals(""))
                    return;

                JSONObject jsonObject = new JSONObject(result);
                JsonReader reader = new JsonReader();
                HashMap<String, GetSetValues> values = reader.readAllData(jsonObject);

                if (values == null || values.size() == 0)
                    return;

                final GetSetValues valObj = values.get(keySpot);
                if (valObj == null)
                    return;

                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The security ID is compared as text, ignoring case, against the
                        // underlying ID, and the write is skipped while the overview page, which
                        // owns tvSpot, has not been built.
                        if (("" + valObj.getSecId()).equalsIgnoreCase(symObject.getUnderlyingSecID())
                                && tvSpot != null)
                            tvSpot.setText("" + valObj.getLtp());
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Each run refetches the symbol's data on the executor thread. The new snapshot is stored even
     * while the fragment is hidden; the redraw is posted only while it is attached and visible,
     * and refreshes the header plus, by currPos, the overview (0) or depth (1) page, never pages 2
     * or 3. Exceptions are reported to Crashlytics so the schedule keeps running.
     */
    private class PullAlldata extends Thread {
        String[] reqHeader;

        public PullAlldata(String[] reqHeader) {
            this.reqHeader = reqHeader;
        }

        @Override
        public void run() {
            try {
                HttpFetch httpFetch = new HttpFetch();
                final String result = httpFetch.postJsonUrl(reqHeader[0], reqHeader[1]);
                if (result == null || result.equals(""))
                    return;

                JSONObject jsonObject = new JSONObject(result);
                JsonReader reader = new JsonReader();
                HashMap<String, GetSetValues> values = reader.readAllData(jsonObject);

                if (values == null || values.size() == 0)
                    return;

                final GetSetValues valObj = values.get(symObject.getKey());
                if (valObj == null)
                    return;

                FragSnapQuotesFut.this.valObject = valObj;
                if (getActivity() == null || !isVisible())
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (valObj.getKey().equalsIgnoreCase(symObject.getKey())) {
                            fillTLData();

                            switch (currPos) {
                                case 0:
                                    fillOverview();
                                    break;
                                case 1:
                                    fillMBP();
                                    break;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    private TextView tvDeleverableSO, tvHigh2SO, tvLow2SO;

    /**
     * shutdownNow cancels future runs and attempts to interrupt a fetch in progress; the fields
     * are cleared so the next onResume creates new executors. A redraw already posted to the main
     * thread can still run after this.
     */
    private void killAllDataTimer() {
        if (threadSvcAll != null && !threadSvcAll.isShutdown()) {
            threadSvcAll.shutdownNow();
            threadSvcAll = null;
        }
        if (threadSvcAllForSpot != null && !threadSvcAllForSpot.isShutdown()) {
            threadSvcAllForSpot.shutdownNow();
            threadSvcAllForSpot = null;
        }
    }

    /**
     * Contract-info page views: child 0 of switchSI shows the tvLoadSI message and child 1 shows
     * the list.
     */
    private RecyclerView listViewSI;
    private ViewSwitcher switchSI;
    private TextView tvLoadSI;

    /**
     * Records the selected page in currPos so the poller knows which page to redraw; the scroll
     * callbacks do nothing.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (currPos == position)
                return;

            currPos = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pager adapter whose titles come from R.array.snapQuote_fut, or R.array.snapQuote_com for
     * segment "M"; the page count is the title array's length. instantiateItem builds positions 0
     * to 3 and falls back to the no-data layout for any other position or when a builder returns
     * null.
     */
    private class CustomAdapter extends PagerAdapter {
        LayoutInflater inflater;
        String[] titleArray;
        private Context context;

        public CustomAdapter(Context context) {
            this.context = context;

            titleArray = context.getResources().getStringArray(R.array.snapQuote_fut);
            if (symObject.getSeg().equals("M"))
                titleArray = context.getResources().getStringArray(R.array.snapQuote_com);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // The pager calls this as pages come within range of the current one, and again when a
            // destroyed page comes back, so the builders and the requests they send can run
            // repeatedly.
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.snap_overview_fut, container, false);
                    populateOverview(view);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.snapquote_mbp, container, false);
                    populateMbp(view);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.page1_snap_overview, container, false);
                    // populateRNS returns null when no usable pivot data exists, and that null
                    // selects the no-data layout below.
                    view = populateRNS(view);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.snapquote_info, container, false);
                    view = populateContractInfo(view);
                    break;
            }

            if (view == null)
                view = inflater.inflate(R.layout.no_data_pager, container, false);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; fields bound to it keep pointing at the detached views
            // until the page is built again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds the support/resistance page from valObject's seven levels and LTP: shows each level
     * with two decimals, animates a pointer to where LTP sits between S3 and R3, and writes a
     * sentence naming the level LTP is near or has breached. Returns null, giving the no-data
     * page, when there is no snapshot, the pivot does not parse or the pivot is zero. All levels
     * and LTP must parse as numbers.
     */
    private View populateRNS(View view) {
        if (valObject == null)
            return null;

        TextView tvR1SR, tvR2SR, tvR3SR, tvPPSR, tvS1SR, tvS2SR, tvS3SR, tvInfo;
        ImageView imgPointerSR;
        double pivotPoint = 0.0;

        try {
            pivotPoint = Double.parseDouble(valObject.getPivot());
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }

        if (!(pivotPoint != 0))
            return null;

        tvR1SR = (TextView) view.findViewById(R.id.tvR1SR);
        tvR2SR = (TextView) view.findViewById(R.id.tvR2SR);
        tvR3SR = (TextView) view.findViewById(R.id.tvR3SR);
        tvPPSR = (TextView) view.findViewById(R.id.tvPPSR);
        tvS1SR = (TextView) view.findViewById(R.id.tvS1SR);
        tvS2SR = (TextView) view.findViewById(R.id.tvS2SR);
        tvS3SR = (TextView) view.findViewById(R.id.tvS3SR);
        imgPointerSR = (ImageView) view.findViewById(R.id.imgPointerSR);
        tvInfo = (TextView) view.findViewById(R.id.tvInfoSR);

        tvR1SR.setText(df.format(Double.parseDouble(valObject.getR1())));
        tvR2SR.setText(df.format(Double.parseDouble(valObject.getR2())));
        tvR3SR.setText(df.format(Double.parseDouble(valObject.getR3())));
        tvPPSR.setText(df.format(Double.parseDouble(valObject.getPivot())));
        tvS1SR.setText(df.format(Double.parseDouble(valObject.getS1())));
        tvS2SR.setText(df.format(Double.parseDouble(valObject.getS2())));
        tvS3SR.setText(df.format(Double.parseDouble(valObject.getS3())));

        double fS3Price = Double.parseDouble(valObject.getS3());
        double fS2Price = Double.parseDouble(valObject.getS2());
        double fS1Price = Double.parseDouble(valObject.getS1());
        double fPivotPrice = Double.parseDouble(valObject.getPivot());
        double fR1Price = Double.parseDouble(valObject.getR1());
        double fR2Price = Double.parseDouble(valObject.getR2());
        double fR3Price = Double.parseDouble(valObject.getR3());
        double fLTP = Double.parseDouble(valObject.getLtp());

        // val maps LTP onto 0 to 180 degrees measured from R3: with S3 90, R3 110 and LTP 105,
        // fDiff is 5, diff is 20 and val is 45. LTP above R3 gives a negative value clamped to 0,
        // and below S3 one above 180 clamped to 180. When LTP equals R3, fDiff is 0 and val keeps
        // its default 90.
        double diff = fR3Price - fS3Price;
        double fDiff = fR3Price - fLTP;
        float val = 90;

        // The block runs unless S3 equals S2, S1, R1, R2 and R3; in that case the page is returned
        // with neither animation nor text.
        if (!(fS3Price == fS2Price) || !(fS3Price == fS1Price) || !(fS3Price == fR1Price) ||
                !(fS3Price == fR2Price) || !(fS3Price == fR3Price)) {
            // Pointer angle: position of LTP within the S3..R3 range mapped onto 0..180 degrees
            if (fDiff != 0 && diff != 0)
                val = (float) ((fDiff / diff) * 180);

            if (val > 180)
                val = 180;
            else if (val < 0)
                val = 0;

            // The set first swings the pointer from -90 to 90 degrees over one second, then after
            // a one-second offset rotates it a further -val degrees over 1.5 seconds, both around
            // the middle of the width and 80% of the height. Fill-after keeps the end pose at 90 -
            // val degrees: 90 when LTP is above R3, -90 at or below S3, and 45 for val 45.
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator());
            set.setFillAfter(true);
            set.setFillEnabled(true);

            final RotateAnimation animRotate = new RotateAnimation(-90.0f, 90.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
            animRotate.setDuration(1000);
            animRotate.setFillAfter(true);

            set.addAnimation(animRotate);

            RotateAnimation animate = new RotateAnimation(0, -val, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.8f);
            animate.setDuration(1500);
            animate.setFillAfter(true);
            animate.setStartOffset(1000);
            set.addAnimation(animate);
            imgPointerSR.startAnimation(set);

            String tmpSymName = symObject.getSymShort();

            // LTP outside S3 to R3 is reported as a breach and returns before the level search, so
            // below this point S3 <= LTP <= R3.
            if (fLTP > fR3Price) {
                tvInfo.setText(tmpSymName + " has breached R3");
                return view;
            }

            if (fLTP < fS3Price) {
                tvInfo.setText(tmpSymName + " has breached S3");
                return view;
            }

            // The levels are listed from S3 up to R3; Collections.binarySearch gives defined
            // results only while this list is in ascending order.
            List<Double> rnsList = new ArrayList<>();
            rnsList.add(fS3Price);
            rnsList.add(fS2Price);
            rnsList.add(fS1Price);
            rnsList.add(fPivotPrice);
            rnsList.add(fR1Price);
            rnsList.add(fR2Price);
            rnsList.add(fR3Price);

            int Closest = Collections.binarySearch(rnsList, fLTP);
            // An exact match names that level: LTP equal to S1 finds index 2 and reads "has
            // breached S1", and only the pivot reads "is near".
            if (Closest >= 0) {
                switch (Closest) {
                    case 0:
                        tmpSymName = tmpSymName + " has breached S3";
                        break;
                    case 1:
                        tmpSymName = tmpSymName + " has breached S2";
                        break;
                    case 2:
                        tmpSymName = tmpSymName + " has breached S1";
                        break;
                    case 3:
                        tmpSymName = tmpSymName + " is near Pivot";
                        break;
                    case 4:
                        tmpSymName = tmpSymName + " has breached R1";
                        break;
                    case 5:
                        tmpSymName = tmpSymName + " has breached R2";
                        break;
                    case 6:
                        tmpSymName = tmpSymName + " has breached R3";
                        break;
                }
            } else {
                // Insertion point of LTP in the level list
                Closest = -Closest - 1;

                if (Closest == 0)
                    tmpSymName = tmpSymName + " has breached S3";
                else if (Closest >= rnsList.size())
                    tmpSymName = tmpSymName + " is near R3";
                else {
                    // Given ascending levels, Closest is the first level above LTP, so
                    // fClosestDiff is negative, bestIndex is the level just below and fNextClosest
                    // is positive. With levels 90, 95, 98, 100, 102, 105, 110 and LTP 101,
                    // binarySearch returns -5, Closest is 4 (102), fClosestDiff is -1, bestIndex
                    // is 3 and fNextClosest is 1.
                    double fClosestDiff = fLTP - rnsList.get(Closest);
                    int bestIndex = (fLTP - rnsList.get(Closest)) > 0 ? (Closest + 1) : (Closest - 1);
                    double fNextClosest = fLTP - rnsList.get(bestIndex);

                    // The nearer level wins and ties go to bestIndex: in the example both
                    // distances are 1, so the pivot below LTP is chosen and reads "is near Pivot".
                    // A level below LTP reads "has breached" for R1 to R3 and "is near" otherwise;
                    // a level above reads "is near" except S1 to S3, which read "has breached".
                    if (Math.abs(fClosestDiff) >= Math.abs(fNextClosest)) {
                        if (fNextClosest > 0) {
                            switch (bestIndex) {
                                case 0:
                                    tmpSymName = tmpSymName + " is near S3";
                                    break;
                                case 1:
                                    tmpSymName = tmpSymName + " is near S2";
                                    break;
                                case 2:
                                    tmpSymName = tmpSymName + " is near S1";
                                    break;
                                case 3:
                                    tmpSymName = tmpSymName + " is near Pivot";
                                    break;
                                case 4:
                                    tmpSymName = tmpSymName + " has breached R1";
                                    break;
                                case 5:
                                    tmpSymName = tmpSymName + " has breached R2";
                                    break;
                                case 6:
                                    tmpSymName = tmpSymName + " has breached R3";
                                    break;
                            }
                        } else {
                            switch (bestIndex) {
                                case 0:
                                    tmpSymName = tmpSymName + " has breached S3";
                                    break;
                                case 1:
                                    tmpSymName = tmpSymName + " has breached S2";
                                    break;
                                case 2:
                                    tmpSymName = tmpSymName + " has breached S1";
                                    break;
                                case 3:
                                    tmpSymName = tmpSymName + " is near Pivot";
                                    break;
                                case 4:
                                    tmpSymName = tmpSymName + " is near R1";
                                    break;
                                case 5:
                                    tmpSymName = tmpSymName + " is near R2";
                                    break;
                                case 6:
                                    tmpSymName = tmpSymName + " is near R3";
                                    break;
                            }
                        }
                    } else if (fClosestDiff < fNextClosest) {
                        if (fClosestDiff > 0) {
                            switch (Closest) {
                                case 1:
                                    tmpSymName = tmpSymName + " is near S2";
                                    break;
                                case 2:
                                    tmpSymName = tmpSymName + " is near S1";
                                    break;
                                case 3:
                                    tmpSymName = tmpSymName + " is near Pivot";
                                    break;
                                case 4:
                                    tmpSymName = tmpSymName + " has breached R1";
                                    break;
                                case 5:
                                    tmpSymName = tmpSymName + " has breached R2";
                                    break;
                                case 6:
                                    tmpSymName = tmpSymName + " has breached R3";
                                    break;
                            }
                        } else {
                            switch (Closest) {
                                case 1:
                                    tmpSymName = tmpSymName + " has breached S2";
                                    break;
                                case 2:
                                    tmpSymName = tmpSymName + " has breached S1";
                                    break;
                                case 3:
                                    tmpSymName = tmpSymName + " is near Pivot";
                                    break;
                                case 4:
                                    tmpSymName = tmpSymName + " is near R1";
                                    break;
                                case 5:
                                    tmpSymName = tmpSymName + " is near R2";
                                    break;
                                case 6:
                                    tmpSymName = tmpSymName + " is near R3";
                                    break;
                            }
                        }
                    }
                }
            }
            tvInfo.setText(tmpSymName);
        }
        return view;
    }

    /**
     * Builds the contract-info page: binds the list and switcher, sends a contract-information
     * request with the session details from preferences and the symbol's fields, and fills the
     * list from the reply. It returns the page at once, and the reply later switches between the
     * message view and the list.
     */
    private View populateContractInfo(View root) {
        switchSI = (ViewSwitcher) root.findViewById(R.id.switchSI);
        tvLoadSI = (TextView) root.findViewById(R.id.tvLoadSI);
        listViewSI = (RecyclerView) root.findViewById(R.id.listViewSI);
        listViewSI.setLayoutManager(new LinearLayoutManager(getActivity()));

        JSONObject reqObj = new JSONObject();

        String convertedDate = "";
        // The expiry's first space-separated token is read as MM/dd/yyyy and re-formatted with
        // dashes; if parsing fails the token is sent as it stands, and if getExpiry returns null
        // the value stays null.
        try {
            convertedDate = symObject.getExpiry();
            convertedDate = convertedDate.split(" ")[0];
            SimpleDateFormat spf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            Date newDate = spf.parse(convertedDate);
            spf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
            convertedDate = spf.format(newDate);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        String authTkn = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        String groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        try {
            reqObj.put("UserId", userId);
            reqObj.put("GroupId", groupId);
            reqObj.put("SessionId", authTkn);
            reqObj.put("Segment", symObject.getSeg());
            reqObj.put("TokenNo", symObject.getSecID());
            reqObj.put("Exchange", symObject.getExch());
            reqObj.put("Symbol", symObject.getUnderlying());
            reqObj.put("ExpiryDate", convertedDate);
            reqObj.put("InstrumentName", symObject.getInst());
            reqObj.put("StrikePrice", "NULL");
            // Android's JSONObject.put removes the key for a null value, so the request carries no
            // OptionType field (and no ExpiryDate when that value is null); StrikePrice is sent as
            // the text "NULL".
            reqObj.put("OptionType", null);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Sent through createRequestHeader with 114 to the address Url.servUrl builds for
        // "InfoMgmt".
        String[] reqHeader = new RequestHeader().createRequestHeader(114, reqObj.toString(), Url.servUrl("InfoMgmt"));
        VolleyRequestJsonArray contInfoRequest = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // When detached or hidden the reply is dropped, though the no-data text is
                        // still written if an activity remains.
                        if (getActivity() == null || !isVisible()) {
                            if (getActivity() != null)
                                tvLoadSI.setText(getString(R.string.looks_like_no_data));
                            return;
                        }

                        if (response == null || response.length() == 0) {
                            tvLoadSI.setText(getString(R.string.looks_like_no_data));
                            return;
                        }

                        try {
                            // A single object carrying "Message" is a status reply: "expired" in
                            // any letter case hands over to StatMethod.sessionExpired, and any
                            // other text is shown in the message view.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                                String message = response.getJSONObject(0).getString("Message");

                                if (message.toLowerCase().equals("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }

                                tvLoadSI.setText(message);
                                switchSI.setDisplayedChild(0);
                                return;
                            }

                            // Only the first element of the array is parsed into the list.
                            JSONObject objA = response.getJSONObject(0);
                            JsonReader reader = new JsonReader();
                            ArrayList<GetSetSymInfo> list = reader.contractInfo(objA);
                            if (list == null || list.size() == 0) {
                                tvLoadSI.setText(getString(R.string.looks_like_no_data));
                                switchSI.setDisplayedChild(0);
                                return;
                            }

                            // Child 1 of the switcher shows the list once the adapter is set.
                            ILBA_ContInfo adapter = new ILBA_ContInfo(getActivity(), list);
                            listViewSI.setAdapter(adapter);
                            switchSI.setDisplayedChild(1);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            tvLoadSI.setText(getString(R.string.looks_like_no_data));
                            switchSI.setDisplayedChild(0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors after the fragment is detached or hidden are ignored; otherwise the
                // no-data text replaces the list.
                if (getActivity() == null || !isVisible())
                    return;

                error.printStackTrace();
                tvLoadSI.setText(getString(R.string.looks_like_no_data));
                switchSI.setDisplayedChild(0);
            }
        });
        addToRequestQueue(contInfoRequest);
        return root;
    }
}
