/*
 * Shows lists of top mutual funds in a tabbed pager whose first four pages hold equity, debt,
 * hybrid and money-market recyclers, one recycler per subcategory. Lists for the 1-year period
 * come from maps kept on MyApplication, and showData binds them when a page is first inflated or
 * selected. Choosing another period in the spinner makes callTopMF post one request per
 * subcategory of the current tab, and each response rebinds its own recycler. The fields category,
 * year and map are shared state: the page listener sets category and map, the spinner sets year,
 * and both the cache path and the network path switch on category. A broadcast with action
 * mutualFund carries a row position and a subcategory; the receiver resolves them to a fund in the
 * bound adapter and opens it in a detail fragment.
 */
package rs.belnorex.android.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_SnapMF;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.getset.GetSetMF;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Lifecycle order matters: onCreateView inflates the layout, onActivityCreated runs init, which
 * builds the spinner and the pager. onResume and onPause register and unregister the broadcast
 * receiver as a pair.
 */
public class FragTopMF extends Fragment implements OnClickInterface {

    /**
     * Serves both as the log tag and as the tag on every Volley request this fragment queues.
     */
    private String TAG = "FragTopMF";
    /**
     * Cached lists of the current tab, keyed by subcategory name exactly as showData spells it,
     * for example "LARGE" or "Income Funds". onPageSelected and populateEquity set it; only
     * showData reads it.
     */
    private LinkedHashMap<String, ArrayList<GetSetMF>> map;
    /**
     * year is the period code sent as the request's Year field, and "1" means the cached 1-year
     * period. category must be one of "EQUITY", "DEBT", "HYBRID" or "MoneyMarket" for the switches
     * to match. String switches are case-sensitive, so the starting "Equity" matches no case until
     * populateEquity or onPageSelected sets it.
     */
    private String year = "1", category = "Equity";
    /**
     * list is scratch space shared by showData and the response handler; each one overwrites it
     * before using it.
     */
    private List<GetSetMF> list, smallList, listEq, listMkt, listDebt, listHybrid;
    private ILBA_SnapMF adapter;
    /**
     * Each recycler field is assigned only when CustomAdapter inflates the page that contains it,
     * and is reassigned if that page is inflated again.
     */
    private RecyclerView rvEqMfMulCap, rvEqMfLargeCap, rvEqMfSMCap, rvEqMfSmallCap, rvEqMfElss;
    /**
     * Each adapter field is replaced on every bind, and the broadcast receiver reads it to find
     * the fund at a tapped position.
     */
    private ILBA_SnapMF adapterMulti, adapterLarge, adapterSmallEQ, adapterElss, adapterSmallMid;

    private RecyclerView rvDebtMfIF, rvDebtMfSTIF, rvDebtMfUSTF, rvDebtMfGFL, rvDebtMfFMP;
    private ILBA_SnapMF adapterIF, adapterSIF, adapterUSTF, adapterGFM, adapterFMP;

    private RecyclerView rvHybMIP, rvHybDO, rvHybCP, rvHybAF, rvHybEO;
    private ILBA_SnapMF adapterDO, adapterEO, adapterSCP, adapterMIP, adapterAF;

    private RecyclerView rvMktMf, rvMktGilt_Fund;
    private ILBA_SnapMF adapterLF, adapterGF;

    private CustomAdapter mainAdapter;
    private PageSelector selector;
    private ViewPager viewPager;
    private Spinner spYearMF;
    private TextView tvLoad, tvNavDate;
    /**
     * Lets populateEquity fill the equity page from the cache only the first time page 0 is
     * inflated.
     */
    private boolean isFirst = true;
    /**
     * Stays false until the spinner has delivered its setup selection.
     */
    private boolean isFirstCall = false;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root's layout params are ignored; the fragment
        // manager adds the returned view to the container.
        return inflater.inflate(R.layout.mutual_fund, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("Top Mutual Fund");

        // init finds every view through getActivity(), so it runs after onCreateView, when this
        // fragment's views are reachable from the activity.
        init();
    }

    private void populateAll(View view){

    }

    private void init() {
        // Returns early when the fragment is detached, since every lookup below goes through the
        // activity.
        if (getActivity() == null) {
            return;
        }
        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPagerMF);
        spYearMF = (Spinner) getActivity().findViewById(R.id.spYearMF);
        tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad);
        tvNavDate = (TextView) getActivity().findViewById(R.id.tvNavDate);
        // The starting date comes from StatVar.navDate. Each successful network response replaces
        // it with the AsOnDate of its first element.
        tvNavDate.setText("Returns as on " + StatVar.navDate);

        listEq = new ArrayList<>();
        listDebt = new ArrayList<>();
        listHybrid = new ArrayList<>();
        listMkt = new ArrayList<>();

        // Stays hidden until a response comes back empty or fails.
        tvLoad.setVisibility(View.GONE);

        // The order of these labels is significant: index 2 is "1 Year", which matches the cached
        // period.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("1 Month");
        arrayList.add("3 Month");
        arrayList.add("1 Year");
        arrayList.add("3 Year");
        arrayList.add("5 Year");
        arrayList.add("Inception");
        // spinnertv_list lays out the closed spinner and splist lays out each dropdown row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, arrayList);
        adapter.setDropDownViewResource(R.layout.splist);
        spYearMF.setAdapter(adapter);
        spYearMF.setTag(0);
        // starts on "1 Year", the period of the lists MyApplication loads
        spYearMF.setSelection(2);

        spYearMF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, "3 Year" becomes "3" and "1 Month" becomes "1M". "Inception"
                // contains neither word, so it goes through the else branch unchanged. The setup
                // selection of "1 Year" keeps year at "1".
                if (adapterView.getSelectedItem().toString().contains("Year")) {
                    year = adapterView.getSelectedItem().toString().replace(" Year", "");
                } else {
                    year = adapterView.getSelectedItem().toString().replace(" Month", "M");
                }

                // The first selection is fired by the spinner itself on setup; only later changes reload
                if (isFirstCall) {
                    // The subcategory names sent here must equal the ones in showData and in the
                    // response switch, because the response is routed by the same strings. For
                    // example, picking "3 Month" on the debt tab sets year to "3M" and fires five
                    // requests, each with Year "3M".
                    switch (category) {
                        case "EQUITY":
                            callTopMF(category, "LARGE");
                            callTopMF(category, "MID");
                            callTopMF(category, "MULTI");
                            callTopMF(category, "SMALL");
                            callTopMF(category, "ELSS");
                            break;

                        case "DEBT":
                            callTopMF(category, "Gilt Funds - Medium & Long Term");
                            callTopMF(category, "Income Funds");
                            callTopMF(category, "Short Term Income Funds");
                            callTopMF(category, "Ultra Short Term Funds");
                            callTopMF(category, "Fixed Maturity Plans");
                            break;

                        case "HYBRID":
                            callTopMF(category, "Monthly Income Plans - Short Term");
                            callTopMF(category, "Hybrid - Debt Oriented");
                            callTopMF(category, "Hybrid - Capital Protection");
                            callTopMF(category, "Arbitrage Funds");
                            callTopMF(category, "Hybrid - Equity Oriented");
                            break;

                        case "MoneyMarket":
                            callTopMF(category, "Liquid Fund");
                            callTopMF(category, "Gilt Fund");
                            break;
                    }
                }
                // This is set after the check, so the setup selection is skipped and every later
                // selection reloads, including the manual calls made from onPageSelected.
                isFirstCall = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        initAdapters();
    }

    private void initAdapters() {
        if (getActivity() == null) {
            return;
        }
        // Page titles and the page count come from R.array.mutualFund; only positions 0 to 3 have
        // their own layouts.
        mainAdapter = new CustomAdapter(getContext(), 5);
        viewPager.setAdapter(mainAdapter);
        // rotationY is position × -20, so the page one step to the right (position 1) turns -20°,
        // the page one step to the left turns 20°, and the centred page stays at 0°. Passing false
        // keeps the normal drawing order.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setRotationY(position * -20);
            }
        });


        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.pagerStripMF);
        // The tabs take their labels from getPageTitle; scrollable mode lets the tabs run wider
        // than the strip.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The page listener is added only after this call, so no onPageSelected fires for the
        // first page; populateEquity fills that page instead.
        viewPager.setCurrentItem(0);
        selector = new PageSelector();
        viewPager.addOnPageChangeListener(selector);
    }

    /**
     * On each tab change, points category and map at that tab and rebinds its recyclers from the
     * cache. The existing period check then decides whether to fetch again.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears any no-data or error message left over from the previous tab.
            tvLoad.setVisibility(View.GONE);
            // showData dereferences the recycler fields of the selected page, which were set when
            // CustomAdapter inflated that page.
            switch (position) {
                case 0:
                    category = "EQUITY";
                    map = ((MyApplication) getActivity().getApplication()).getTopMfEq();
                    showData("LARGE");
                    showData("MID");
                    showData("MULTI");
                    showData("SMALL");
                    showData("ELSS");
                    break;

                case 1:
                    category = "DEBT";
                    map = ((MyApplication) getActivity().getApplication()).getTopMfDebt();

                    showData("Gilt Funds - Medium & Long Term");
                    showData("Income Funds");
                    showData("Short Term Income Funds");
                    showData("Ultra Short Term Funds");
                    showData("Fixed Maturity Plans");
                    break;

                case 2:
                    category = "HYBRID";
                    map = ((MyApplication) getActivity().getApplication()).getTopMfHybrid();

                    showData("Monthly Income Plans - Short Term");
                    showData("Hybrid - Debt Oriented");
                    showData("Hybrid - Capital Protection");
                    showData("Arbitrage Funds");
                    showData("Hybrid - Equity Oriented");
                    break;

                case 3:
                    category = "MoneyMarket";
                    map = ((MyApplication) getActivity().getApplication()).getTopMfMkt();

                    showData("Liquid Fund");
                    showData("Gilt Fund");
                    break;
            }
            // the cached lists are of 1 year; for another period this tab's lists are fetched again
            if (!year.equals("1"))
                spYearMF.getOnItemSelectedListener().onItemSelected(spYearMF, null, spYearMF.getSelectedItemPosition(), 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void callTopMF(String category, String subCategory) {
        // Logs each request at error level, which shows as a trace of every fetch.
        Log.e(TAG, "callTopMF");
        // Example body: {"Category":"DEBT","SubCategory":"Income Funds","Year":"3M"}. Exceptions
        // from put are swallowed, and the keys and string values here are fixed.
        JSONObject object = new JSONObject();
        try {
            object.put("Category", category);
            object.put("SubCategory", subCategory);
            object.put("Year", year);
        } catch (Exception ex) {
        }

        String[] request = new RequestHeader().createRequestHeader(4007, object.toString(), Url.getHosted("MF/MFData"));

        // A POST whose response is parsed as a JSON array, each element describing one fund.
        VolleyRequestJsonArray stringRequest = new VolleyRequestJsonArray(Request.Method.POST, request[0], request[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonObject) {

                // The fragment may be detached or hidden while the request is in flight; in that
                // case the response is dropped without touching any views.
                if (getActivity() == null || !(isVisible())) {
                    return;
                }

                // A null or empty array shows the no-data message and leaves the recyclers with
                // whatever they showed before.
                if (jsonObject == null || jsonObject.length() == 0 || jsonObject.equals("") || jsonObject.equals("[]")) {
                    tvLoad.setVisibility(View.VISIBLE);
                    tvLoad.setText(R.string.looks_like_no_data);
                    return;
                }

                try {
                    // The date is read from the first element only. A missing AsOnDate throws
                    // JSONException, which the catch below logs, and nothing is rebound.
                    String asOnDate = StatMethod.convertDate(jsonObject.getJSONObject(0).getString("AsOnDate"));
                    tvNavDate.setText("Returns as on " + asOnDate);

                    list = new ArrayList<>();
                    smallList = new ArrayList<>();

                    Gson gson = new GsonBuilder().create();
                    // Gson maps each array element to a GetSetMF. Arrays.asList gives a fixed-size
                    // list backed by the parsed array.
                    list = Arrays.asList(gson.fromJson(jsonObject.toString(), GetSetMF[].class));

                    // smallList is rebuilt on every response, so it holds parsed data only while
                    // handling a SMALL response.
                    if (subCategory.equalsIgnoreCase("SMALL")) {
                        smallList = Arrays.asList(gson.fromJson(jsonObject.toString(), GetSetMF[].class));
                    }

                    if (list.size() == 0) {
                        tvLoad.setVisibility(View.VISIBLE);
                        tvLoad.setText(R.string.looks_like_no_data);
                        return;
                    }

                    // Each response rebinds only the recycler for its own subcategory, so the
                    // parallel requests from one reload can finish in any order. The recycler
                    // fields stay null until the pager has inflated the page that holds them. The
                    // lists built here are not written into the application maps that showData
                    // reads; a later tab change fetches its lists again for a period other than 1 year.
                    switch (category) {
                        case "EQUITY":
                            switch (subCategory) {
                                case "LARGE":
                                    listEq.addAll(list);
                                    adapterLarge = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvEqMfLargeCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvEqMfLargeCap.setAdapter(adapterLarge);
                                    rvEqMfLargeCap.setNestedScrollingEnabled(false);
                                    break;

                                case "SMALL":
                                    adapterSmallEQ = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvEqMfSmallCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvEqMfSmallCap.setAdapter(adapterSmallEQ);
                                    rvEqMfSmallCap.setNestedScrollingEnabled(false);
                                    break;

                                case "MID":
                                    list.addAll(smallList);
                                    listEq.addAll(list);
                                    adapterSmallMid = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvEqMfSMCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvEqMfSMCap.setAdapter(adapterSmallMid);
                                    rvEqMfSMCap.setNestedScrollingEnabled(false);
                                    break;

                                case "MULTI":
                                    listEq.addAll(list);
                                    adapterMulti = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvEqMfMulCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvEqMfMulCap.setAdapter(adapterMulti);
                                    rvEqMfMulCap.setNestedScrollingEnabled(false);
                                    break;

                                case "ELSS":
                                    listEq.addAll(list);
                                    adapterElss = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvEqMfElss.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvEqMfElss.setAdapter(adapterElss);
                                    rvEqMfElss.setNestedScrollingEnabled(false);
                                    break;
                            }
                            break;

                        case "DEBT":
                            switch (subCategory) {
                                case "Gilt Funds - Medium & Long Term":
                                    adapterGFM = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvDebtMfGFL.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvDebtMfGFL.setAdapter(adapterGFM);
                                    rvDebtMfGFL.setNestedScrollingEnabled(false);
                                    break;

                                case "Income Funds":
                                    adapterIF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvDebtMfIF.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvDebtMfIF.setAdapter(adapterIF);
                                    rvDebtMfIF.setNestedScrollingEnabled(false);
                                    break;

                                case "Short Term Income Funds":
                                    adapterSIF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvDebtMfSTIF.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvDebtMfSTIF.setAdapter(adapterSIF);
                                    rvDebtMfSTIF.setNestedScrollingEnabled(false);
                                    break;

                                case "Ultra Short Term Funds":
                                    adapterUSTF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvDebtMfUSTF.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvDebtMfUSTF.setAdapter(adapterUSTF);
                                    rvDebtMfUSTF.setNestedScrollingEnabled(false);
                                    break;

                                case "Fixed Maturity Plans":
                                    adapterFMP = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvDebtMfFMP.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvDebtMfFMP.setAdapter(adapterFMP);
                                    rvDebtMfFMP.setNestedScrollingEnabled(false);
                                    break;
                            }
                            break;

                        case "HYBRID":
                            switch (subCategory) {
                                case "Monthly Income Plans - Short Term":
                                    listHybrid.addAll(list);
                                    adapterMIP = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvHybMIP.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvHybMIP.setAdapter(adapterMIP);
                                    rvHybMIP.setNestedScrollingEnabled(false);
                                    break;

                                case "Hybrid - Debt Oriented":
                                    listHybrid.addAll(list);
                                    adapterDO = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvHybDO.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvHybDO.setAdapter(adapterDO);
                                    rvHybDO.setNestedScrollingEnabled(false);
                                    break;

                                case "Hybrid - Capital Protection":
                                    listHybrid.addAll(list);
                                    adapterSCP = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvHybCP.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvHybCP.setAdapter(adapterSCP);
                                    rvHybCP.setNestedScrollingEnabled(false);
                                    break;

                                case "Arbitrage Funds":
                                    listHybrid.addAll(list);
                                    adapterAF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvHybAF.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvHybAF.setAdapter(adapterAF);
                                    rvHybAF.setNestedScrollingEnabled(false);
                                    break;

                                case "Hybrid - Equity Oriented":
                                    listHybrid.addAll(list);
                                    adapterEO = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvHybEO.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvHybEO.setAdapter(adapterEO);
                                    rvHybEO.setNestedScrollingEnabled(false);
                                    break;
                            }
                            break;

                        case "MoneyMarket":
                            switch (subCategory) {
                                case "Liquid Fund":
                                    listMkt.addAll(list);
                                    adapterLF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvMktMf.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvMktMf.setAdapter(adapterLF);
                                    rvMktMf.setNestedScrollingEnabled(false);
                                    break;

                                case "Gilt Fund":
                                    listMkt.addAll(list);
                                    adapterGF = new ILBA_SnapMF(getActivity(), list, subCategory);

                                    rvMktGilt_Fund.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rvMktGilt_Fund.setAdapter(adapterGF);
                                    rvMktGilt_Fund.setNestedScrollingEnabled(false);
                                    break;
                            }
                            break;
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports timeouts, connection failures and server errors here. The
                // standard error message is shown, and the recyclers keep their earlier content.
                error.printStackTrace();
                tvLoad.setVisibility(View.VISIBLE);
                tvLoad.setText(R.string.stdErrMsg);
            }
        });
        // Goes through the application's shared queue, tagged with TAG.
        addToRequestQueue(stringRequest);
    }

    /**
     * Binds the cached list for subCategory under the current category, using map and the recycler
     * fields of that tab. A key missing from map returns early and leaves the recycler unchanged;
     * a name that no case knows does nothing. For example, with category "HYBRID" and subCategory
     * "Arbitrage Funds", the list from map goes into a new ILBA_SnapMF set on rvHybAF.
     */
    private void showData(String subCategory) {
        switch (category) {
            case "EQUITY":
                switch (subCategory) {
                    case "LARGE":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        // Replacing the adapter field here as well makes the receiver resolve taps
                        // against the list that is now on screen.
                        adapterLarge = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvEqMfLargeCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvEqMfLargeCap.setAdapter(adapterLarge);
                        // Turning off nested scrolling stops the recycler from taking part in
                        // nested scrolling with its parent.
                        rvEqMfLargeCap.setNestedScrollingEnabled(false);
                        break;

                    // "MID" binds rvEqMfSMCap through adapterSmallMid, and the receiver maps "MID"
                    // to that same adapter.
                    case "MID":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterSmallMid = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvEqMfSMCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvEqMfSMCap.setAdapter(adapterSmallMid);
                        rvEqMfSMCap.setNestedScrollingEnabled(false);
                        break;

                    case "SMALL":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterSmallEQ = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvEqMfSmallCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvEqMfSmallCap.setAdapter(adapterSmallEQ);
                        rvEqMfSmallCap.setNestedScrollingEnabled(false);
                        break;

                    case "MULTI":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterMulti = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvEqMfMulCap.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvEqMfMulCap.setAdapter(adapterMulti);
                        rvEqMfMulCap.setNestedScrollingEnabled(false);
                        break;

                    case "ELSS":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterElss = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvEqMfElss.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvEqMfElss.setAdapter(adapterElss);
                        rvEqMfElss.setNestedScrollingEnabled(false);
                        break;
                }
                break;

            case "DEBT":
                switch (subCategory) {
                    case "Gilt Funds - Medium & Long Term":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterGFM = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvDebtMfGFL.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDebtMfGFL.setAdapter(adapterGFM);
                        rvDebtMfGFL.setNestedScrollingEnabled(false);
                        break;

                    case "Income Funds":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterIF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvDebtMfIF.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDebtMfIF.setAdapter(adapterIF);
                        rvDebtMfIF.setNestedScrollingEnabled(false);
                        break;

                    case "Short Term Income Funds":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterSIF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvDebtMfSTIF.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDebtMfSTIF.setAdapter(adapterSIF);
                        rvDebtMfSTIF.setNestedScrollingEnabled(false);
                        break;

                    case "Ultra Short Term Funds":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterUSTF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvDebtMfUSTF.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDebtMfUSTF.setAdapter(adapterUSTF);
                        rvDebtMfUSTF.setNestedScrollingEnabled(false);
                        break;

                    case "Fixed Maturity Plans":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterFMP = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvDebtMfFMP.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvDebtMfFMP.setAdapter(adapterFMP);
                        rvDebtMfFMP.setNestedScrollingEnabled(false);
                        break;
                }
                break;

            case "HYBRID":
                switch (subCategory) {
                    case "Monthly Income Plans - Short Term":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterMIP = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvHybMIP.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvHybMIP.setAdapter(adapterMIP);
                        rvHybMIP.setNestedScrollingEnabled(false);
                        break;

                    case "Hybrid - Debt Oriented":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterDO = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvHybDO.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvHybDO.setAdapter(adapterDO);
                        rvHybDO.setNestedScrollingEnabled(false);
                        break;

                    case "Hybrid - Capital Protection":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterSCP = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvHybCP.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvHybCP.setAdapter(adapterSCP);
                        rvHybCP.setNestedScrollingEnabled(false);
                        break;

                    case "Arbitrage Funds":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterAF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvHybAF.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvHybAF.setAdapter(adapterAF);
                        rvHybAF.setNestedScrollingEnabled(false);
                        break;

                    case "Hybrid - Equity Oriented":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterEO = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvHybEO.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvHybEO.setAdapter(adapterEO);
                        rvHybEO.setNestedScrollingEnabled(false);
                        break;
                }
                break;

            case "MoneyMarket":
                switch (subCategory) {
                    case "Liquid Fund":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterLF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvMktMf.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvMktMf.setAdapter(adapterLF);
                        rvMktMf.setNestedScrollingEnabled(false);
                        break;

                    case "Gilt Fund":
                        list = map.get(subCategory);
                        if (list == null)
                            return;

                        adapterGF = new ILBA_SnapMF(getActivity(), list, subCategory);

                        rvMktGilt_Fund.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvMktGilt_Fund.setAdapter(adapterGF);
                        rvMktGilt_Fund.setNestedScrollingEnabled(false);
                        break;
                }
                break;
        }
    }

    /**
     * CustomAdapter calls this every time page 0 is inflated, so the recycler fields always point
     * at the current views.
     */
    private void populateEquity(View view) {
        rvEqMfLargeCap = (RecyclerView) view.findViewById(R.id.rvEqMfLargeCap);
        rvEqMfSMCap = (RecyclerView) view.findViewById(R.id.rvEqMfSMCap);
        rvEqMfSmallCap = (RecyclerView) view.findViewById(R.id.rvEqMfSmallCap);
        rvEqMfElss = (RecyclerView) view.findViewById(R.id.rvEqMfElss);
        rvEqMfMulCap = (RecyclerView) view.findViewById(R.id.rvEqMfMulCap);

        // Later inflations of page 0, after the pager has dropped and recreated it, only reassign
        // the fields. Those recyclers stay empty until onPageSelected(0) binds them.
        if (isFirst) {
            category = "EQUITY";
            map = ((MyApplication) getActivity().getApplication()).getTopMfEq();

            showData("LARGE");
            showData("MID");
            showData("MULTI");
            showData("SMALL");
            showData("ELSS");

            isFirst = false;
        }
    }

    /**
     * Only assigns the fields; the debt data is bound when onPageSelected(1) runs.
     */
    private void populateDebt(View view) {
        rvDebtMfIF = (RecyclerView) view.findViewById(R.id.rvDebtMfIF);
        rvDebtMfSTIF = (RecyclerView) view.findViewById(R.id.rvDebtMfSTIF);
        rvDebtMfUSTF = (RecyclerView) view.findViewById(R.id.rvDebtMfUSTF);
        rvDebtMfGFL = (RecyclerView) view.findViewById(R.id.rvDebtMfGFL);
        rvDebtMfFMP = (RecyclerView) view.findViewById(R.id.rvDebtMfFMP);
    }

    /**
     * Only assigns the fields; the hybrid data is bound when onPageSelected(2) runs.
     */
    private void populateHybrid(View view) {
        rvHybMIP = (RecyclerView) view.findViewById(R.id.rvHybMIP);
        rvHybDO = (RecyclerView) view.findViewById(R.id.rvHybDO);
        rvHybCP = (RecyclerView) view.findViewById(R.id.rvHybCP);
        rvHybAF = (RecyclerView) view.findViewById(R.id.rvHybAF);
        rvHybEO = (RecyclerView) view.findViewById(R.id.rvHybEO);
    }

    /**
     * Only assigns the fields; the money-market data is bound when onPageSelected(3) runs.
     */
    private void populateMktMoney(View view) {
        rvMktMf = (RecyclerView) view.findViewById(R.id.rvMktMf);
        rvMktGilt_Fund = (RecyclerView) view.findViewById(R.id.rvMktGilt_Fund);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only while the fragment is resumed, so a tap broadcast can
        // open the detail view only then.
        regReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps registrations balanced with onResume.
        unRegReceiver();
    }

    /**
     * Expects the extras "pos" (int), "type" (which must be "snapquote", ignoring case) and
     * "subcategory". Any other combination is ignored.
     */
    private BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("mutualFund")) {
                StatMethod.hideKeyboard(getActivity());

                // The default of -1 for a missing position is rejected by the check below.
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
                String subCategory = intent.getStringExtra("subcategory");

                if (pos < 0 || type == null || subCategory == null || !type.equalsIgnoreCase("snapquote"))
                    return;

                GetSetMF obj = null;
                ILBA_SnapMF selected = null;

                int value = -1;

                // Resolves in two steps, name to index 0–16 and then index to adapter; for example
                // "Income Funds" becomes 6, which picks adapterIF. An unknown name leaves -1,
                // which neither switch matches, so selected stays null and the method returns.
                switch (subCategory) {
                    case "LARGE":
                        value = 0;
                        break;

                    case "MID":
                        value = 1;
                        break;

                    case "SMALL":
                        value = 2;
                        break;

                    case "MULTI":
                        value = 3;
                        break;

                    case "ELSS":
                        value = 4;
                        break;

                    case "Gilt Funds - Medium & Long Term":
                        value = 5;
                        break;

                    case "Income Funds":
                        value = 6;
                        break;

                    case "Short Term Income Funds":
                        value = 7;
                        break;

                    case "Ultra Short Term Funds":
                        value = 8;
                        break;

                    case "Fixed Maturity Plans":
                        value = 9;
                        break;

                    case "Monthly Income Plans - Short Term":
                        value = 10;
                        break;

                    case "Hybrid - Debt Oriented":
                        value = 11;
                        break;

                    case "Hybrid - Capital Protection":
                        value = 12;
                        break;

                    case "Arbitrage Funds":
                        value = 13;
                        break;

                    case "Hybrid - Equity Oriented":
                        value = 14;
                        break;

                    case "Liquid Fund":
                        value = 15;
                        break;

                    case "Gilt Fund":
                        value = 16;
                        break;
                }


                // Picks the adapter currently bound for that subcategory. It is null if that
                // subcategory has never been bound.
                switch (value) {
                    case 0:
                        selected = adapterLarge;
                        break;

                    case 1:
                        selected = adapterSmallMid;
                        break;

                    case 2:
                        selected = adapterSmallEQ;
                        break;

                    case 3:
                        selected = adapterMulti;
                        break;

                    case 4:
                        selected = adapterElss;
                        break;

                    case 5:
                        selected = adapterGFM;
                        break;

                    case 6:
                        selected = adapterIF;
                        break;

                    case 7:
                        selected = adapterSIF;
                        break;

                    case 8:
                        selected = adapterUSTF;
                        break;

                    case 9:
                        selected = adapterFMP;
                        break;

                    case 10:
                        selected = adapterMIP;
                        break;

                    case 11:
                        selected = adapterDO;
                        break;

                    case 12:
                        selected = adapterSCP;
                        break;

                    case 13:
                        selected = adapterAF;
                        break;

                    case 14:
                        selected = adapterEO;
                        break;

                    case 15:
                        selected = adapterLF;
                        break;

                    case 16:
                        selected = adapterGF;
                        break;
                }

                // pos must index the adapter's list; a list of 10 funds accepts 0 to 9.
                if (selected == null || selected.getList() == null || pos >= selected.getList().size())
                    return;

                // putSerializable below requires GetSetMF to be Serializable, and the detail
                // fragment reads it back under the key "object".
                obj = selected.getList().get(pos);

                if (getActivity() == null)
                    return;

                Fragment fragment = new FragSnapquoteMF();
                Bundle args = new Bundle();
                args.putSerializable("object", obj);
                fragment.setArguments(args);
                // Replaces the content of flFrameMain. The back-stack entry lets Back return to
                // this list.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragment).addToBackStack("FragSnapquote").commit();
                // Runs the transaction at once instead of on a later pass of the main loop.
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        }
    };

    @Override
    public void onColClick(int col, boolean isAsc) {

    }

    /**
     * ViewPager creates pages on demand and can destroy and recreate them. Each known position
     * inflates its layout and assigns the matching recycler fields through a populate method.
     */
    private class CustomAdapter extends PagerAdapter {
        private String titleArray[];
        private Context context;
        private LayoutInflater inflater;
        private int count = 5;

        public CustomAdapter(Context context, int count) {
            this.context = context;
            this.titleArray = context.getResources().getStringArray(R.array.mutualFund);
            this.inflater = LayoutInflater.from(context);
            this.count = count;
        }

        @Override
        public int getCount() {
            // The page count is the length of R.array.mutualFund; positions past 3 fall back to
            // no_data_pager.
            return titleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.mf_eq, container, false);
                    populateEquity(view);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.mf_debt, container, false);
                    populateDebt(view);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.mf_hybrid, container, false);
                    populateHybrid(view);
                    break;

                case 3:
                    view = inflater.inflate(R.layout.mf_market_money, container, false);
                    populateMktMoney(view);
                    break;
            }
            // Covers any position without its own layout, so the pager always gets a view.
            if (view == null) {
                view = inflater.inflate(R.layout.no_data_pager, container, false);
            }
            // The adapter itself must add the page to the container; the returned view then serves
            // as the page's key.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager no longer keeps. Its recycler fields still point at the
            // removed views until the page is inflated again.
            container.removeView((View) object);
        }
    }

    /**
     * A failure, such as a null activity, is logged to Crashlytics instead of crashing the resume.
     */
    private void regReceiver() {
        try {
            getActivity().registerReceiver(posRcvr, new IntentFilter("mutualFund"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that and any other failure are logged instead of thrown.
     */
    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(posRcvr);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Tagging with TAG lets Volley's cancelAll(TAG) cancel all of this fragment's requests as a
     * group.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
