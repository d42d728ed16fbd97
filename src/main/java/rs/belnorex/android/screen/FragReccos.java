/*
 * Shows research recommendations in three tabs: the full list from the server, which a category
 * and sub-category dialog can narrow; a "My" list that keeps only recommendations whose ISIN
 * matches the user's holdings; and a WebView with a reports page. init starts the category and
 * recommendation requests and then selects a tab. Each successful recommendation load starts a
 * holdings request, which copies held quantities onto equity items and, when the My tab is
 * selected, rebuilds that list through getMyReccos. recosList, filterList, recosAdapter and
 * isFetchHolding are shared by the network callbacks, the tab handlers, the two broadcast
 * receivers and refreshData. Whenever a list is shown, its scrip IDs are grouped by
 * exchange-segment and passed to the inherited setKeyMap and startThread, and refreshData writes
 * the returned prices back into the shown items.
 */
package rs.belnorex.android.screen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Recos;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.PullFragment;
import rs.belnorex.android.getset.GetSetHolding;
import rs.belnorex.android.getset.GetSetReccosNew;
import rs.belnorex.android.getset.GetSetRsrchCate;
import rs.belnorex.android.getset.GetSetRsrchCateNSub;
import rs.belnorex.android.getset.GetSetRsrchSub;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.Columns;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragReccos extends PullFragment implements View.OnClickListener {

    private WebView webViewReaserch;
    private TextView tvMyRecosR, tvPLRecosR, tvResearchR, tvLoadR, tvSubmitFD;
    private ILBA_Recos recosAdapter, myrecosAdapter;
    /**
     * recosList holds the last non-empty server response. filterList is whatever the adapter was
     * last built or refreshed from: fillAdapter points it at recosList itself, getMyReccos gives
     * it a new holding-matched subset, and refreshData writes prices into it.
     */
    private List<GetSetReccosNew> recosList, filterList;
    private Typeface bold, light;
    private RecyclerView rvReccosR;
    private LinearLayout llSortFilterSF;
    private RelativeLayout rl_Filter;
    private ScheduledExecutorService tlThreadSvc, tlThreadSvc1;
    private String userId, groupId, sessionId, userCode;
    /**
     * listHolding is filled by the getHoldData response and read only by getMyReccos.
     */
    private ArrayList<GetSetHolding> listHolding;
    /**
     * category and subCategory hold the trimmed labels from the latest spinner selections. They
     * outlive each dialog, so reopening the filter restores the previous picks through indexOf.
     */
    private String TAG = "FragReccos",category = "",subCategory = "",chosenSubCategory = "";
    private int mNoOfColumns;
    /**
     * recosCatList is set to a new empty list on each filter submit and set back to null by the
     * next refreshData.
     */
    private List<GetSetReccosNew> recosCatList;
    private Spinner spCategory, spSubCategory;
    private Dialog dialog;
    private List<GetSetRsrchCate> categoryList;
    /**
     * cateList holds the category spinner labels with "All" at index 0. Spinner position pos
     * therefore maps to cateNSubList at pos - 1.
     */
    private List<String> cateList;
    private List<String> subcateList;
    private List<GetSetRsrchSub> subcategoryList;
    /**
     * isFetchHolding starts true, so the My tab shows the loading text until the first holdings
     * response arrives. getHoldData sets it true before each request. Each response path sets it
     * false except the session-expired branch and the early return taken when the fragment is gone
     * or hidden.
     */
    private boolean isFetchHolding=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reccos, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("Research Ideas");
        // userId, groupId and sessionId are read before init because getHoldData puts them into
        // its request body.
        userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        init();
    }

    /**
     * Views are looked up through the activity, not this fragment's view, so they must be in the
     * activity's hierarchy by the time onActivityCreated runs.
     */
    private void init() {

        if (getActivity() == null) {
            return;
        }

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");
        // This count is the span count of every GridLayoutManager built here and is also passed to
        // each ILBA_Recos.
        mNoOfColumns = Columns.calculateNoOfColumns(getContext());


        tvMyRecosR = (TextView) getActivity().findViewById(R.id.tvMyRecosR);
        tvPLRecosR = (TextView) getActivity().findViewById(R.id.tvPLRecosR);
        tvResearchR = (TextView) getActivity().findViewById(R.id.tvResearchR);
        rvReccosR = (RecyclerView) getActivity().findViewById(R.id.rvReccosR);
        rl_Filter = (RelativeLayout) getActivity().findViewById(R.id.rl_Filter);
        llSortFilterSF = (LinearLayout) getActivity().findViewById(R.id.llSortFilterSF);
        tvLoadR = (TextView) getActivity().findViewById(R.id.tvLoadR);
        webViewReaserch = (WebView) getActivity().findViewById(R.id.webViewReaserch);

        tvMyRecosR.setOnClickListener(this);
        tvPLRecosR.setOnClickListener(this);
        tvResearchR.setOnClickListener(this);

        // Only stores categoryList. The list is used later, when the filter dialog opens.
        getCategories();
        // The empty strings match what the filter submit sends for "All", so this first request is
        // unfiltered.
        callPlRecos("", "");

        Bundle args = getArguments();
        // The "which" argument picks the first tab. 0 opens My; a missing bundle, a missing key or
        // any other value opens the full list, e.g. which = 2 gives the full list.
        int which = args != null ? args.getInt("which", 1) : 1;
        // performClick runs onClick at once, before either request has answered. fillAdapter then
        // returns because recosList is still null, and getMyReccos shows the loading text because
        // isFetchHolding is still true.
        if (which == 0)
            tvMyRecosR.performClick();
        else
            tvPLRecosR.performClick();
    }

    /**
     * Only reachable through the click listener that callPlRecos attaches after a non-empty
     * response. A new Dialog is built on each call, and the dialog field is replaced before
     * initSpin looks up its spinners.
     */
    private void showSortFilterDialog() {

        if (getActivity() == null) {
            return;
        }

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_dialog_recos);
        // A transparent window background with full width lets the layout's own background and
        // margins define the dialog's shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        initSpin(categoryList);
    }

    /**
     * initSpinnerCat must run before initSpinnerSubCat, because it resets subcateList to just
     * "All". The category spinner's selection callback may later replace the sub-category list
     * once getSubcategory's response arrives.
     */
    private void initSpin(List<GetSetRsrchCate> data) {
        spCategory = (Spinner) dialog.findViewById(R.id.spin1FD);
        spSubCategory = (Spinner) dialog.findViewById(R.id.spin2FD);
        tvSubmitFD = (TextView) dialog.findViewById(R.id.tvSubmitFD);

        initSpinnerCat();
        initSpinnerSubCat(subcateList);
        submitData();

    }

    private void submitData() {
        tvSubmitFD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null recosCatList sends the next refreshData into its second branch. On
                // the full-list tab, that branch points filterList at this list and then nulls it
                // again.
                recosCatList = new ArrayList<>();
                // getSelectedItem is null when categoryList was not loaded, because initSpinnerCat
                // then returns before giving spCategory an adapter.
                String mainCat = spCategory.getSelectedItem() == null ? "" : spCategory.getSelectedItem().toString();
                if (mainCat.equalsIgnoreCase("ALL"))
                    mainCat = "";
                // Kept apart, as the placeholder list selects "All" before the real one arrives.
                chosenSubCategory = subCategory;
                // Example: picking "All" leaves chosenSubCategory "All" and sends "" as the
                // sub-category. The next dialog then restores "All" at index 0.
                if (subCategory.equalsIgnoreCase("All"))
                    subCategory = "";
                // The dialog closes right away, while the request is still pending; the list
                // updates only when the response arrives.
                callPlRecos(mainCat,subCategory);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds cateList and cateNSubList in step, so each non-"All" label has a matching entry
     * holding its ID.
     */
    private void initSpinnerCat() {
        final List<GetSetRsrchCateNSub> cateNSubList = new ArrayList<GetSetRsrchCateNSub>();
        cateList = new ArrayList<>();
        cateList.add(0, "All");
        subcateList = new ArrayList<>();
        // The sub-category spinner starts with only "All" until a category selection fetches the
        // real list.
        subcateList.add(0, "All");

        // With no categories, spCategory gets no adapter and no listener, so getSubcategory is
        // never called from this dialog.
        if (categoryList == null || categoryList.size() == 0) {
            return;
        }

        // Only top-level categories are listed
        for (int i = 0; i < categoryList.size(); i++) {
            GetSetRsrchCate cate = categoryList.get(i);
            GetSetRsrchCateNSub rcs = new GetSetRsrchCateNSub();
            // A parent of "0" or a single space counts as top level.
            if (cate.getParentCategory().equalsIgnoreCase("0") || cate.getParentCategory().equalsIgnoreCase(" ")) {
                String cateName = cate.getCategoryName();
                // Blank names are left out of both lists so their indices stay aligned. Example:
                // A(parent 0), B(parent 5), C(parent 0) gives cateList [All, A, C] and
                // cateNSubList [A, C]; position 2 maps to index 1, which is C.
                if (!cateName.equalsIgnoreCase("")) {
                    cateList.add(cateName);
                    rcs.setCategory(cateName);
                    rcs.setCategoryID(cate.getCategoryID());
                    cateNSubList.add(rcs);
                }
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, cateList);
        dataAdapter.setDropDownViewResource(R.layout.splist_reccos);
        spCategory.setAdapter(dataAdapter);
        int spinnerPosition = 0;

        // indexOf returns -1 when the saved label is gone, and the spinner then keeps the
        // adapter's default position 0.
        if (category != null && !category.equals("")) {
            spinnerPosition = cateList.indexOf(category);
        }
        if (spinnerPosition > -1) {
            spCategory.setSelection(spinnerPosition);
        }
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                category = parent.getSelectedItem().toString().trim();
                // "All" at position 0 has no entry in cateNSubList
                int id1 = pos == 0 ? 0 : cateNSubList.get(pos - 1).getCategoryID();
                // Each selection starts a request, including the one the spinner fires after
                // setAdapter and setSelection. "All" sends ID 0.
                getSubcategory(category, id1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void getSubcategory(String category, int catId) {

        String url = Url.getCategriesUrl("ResearchReport/GetResearchSubcat");

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ipNum = Formatter.formatIpAddress(ipAddress);

        String[] headerParams = new RequestHeader().getSubCategries("", 750, url, category, ipNum, catId);

        VolleyRequestJsonArray requestJsonArray = new VolleyRequestJsonArray(Request.Method.POST, headerParams[0],
                headerParams[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The response can arrive after the fragment is detached or hidden, so no views
                // are touched in that case.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                // An empty reply shows the no-data text on the main screen and also leaves the
                // sub-category spinner with only "All".
                if (response == null || response.length() == 0) {
                    tvLoadR.setText(getString(R.string.looks_like_no_data));
                    tvLoadR.setVisibility(View.VISIBLE);
                    subcateList = new ArrayList<>();
                    subcateList.add(0, "All");
                    initSpinnerSubCat(subcateList);
                    return;
                }

                Gson gson = new GsonBuilder().create();
                subcategoryList = new ArrayList<>();
                // Gson fills an array and Arrays.asList wraps it in a fixed-size list.
                subcategoryList = Arrays.asList(gson.fromJson(response.toString(), GetSetRsrchSub[].class));
                // only the chosen category's sub-categories are offered
                subcateList = new ArrayList<>();
                subcateList.add("All");

                if (subcategoryList.size() == 0) {
                    subcateList.add("All");
                } else {
                    for (int i = 0; i < subcategoryList.size(); i++) {
                        GetSetRsrchSub rcs = subcategoryList.get(i);
                        String cateName = rcs.getCategoryName();
                        subcateList.add(cateName);
                    }
                }
                initSpinnerSubCat(subcateList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is reset before the visibility check, so the field is consistent even
                // when the spinner is not rebuilt.
                subcateList = new ArrayList<>();
                subcateList.add(0, "All");

                if (getActivity() == null || !isVisible()) {
                    return;
                }
                initSpinnerSubCat(subcateList);
            }
        });
        addToRequestQueue(requestJsonArray);

    }

    /**
     * The parameter shadows the field of the same name. A new adapter is built on each call, and
     * chosenSubCategory is restored by label; e.g. "Banking" in [All, Auto, Banking] selects
     * position 2.
     */
    private void initSpinnerSubCat(List<String> subcateList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, subcateList);
        dataAdapter.setDropDownViewResource(R.layout.splist_reccos);
        spSubCategory.setAdapter(dataAdapter);
        int spinnerPosition = 0;
        if (chosenSubCategory != null && !chosenSubCategory.equals("")) {
            spinnerPosition = subcateList.indexOf(chosenSubCategory);
        }
        if (spinnerPosition > -1) {
            spSubCategory.setSelection(spinnerPosition);
        }

        spSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // This trimmed label is what submitData reads when Submit is pressed.
                subCategory = parent.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Receivers are registered only between onResume and onPause. Nulling the adapter makes
        // refreshData skip updates and makes the next fill build a new adapter and grid.
        unRegRcvr();
        recosAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        regRcvr();
    }

    private void regRcvr() {
        try {
            // The two action strings must match the IntentFilters and the checks inside each
            // receiver.
            getActivity().registerReceiver(recommendation, new IntentFilter("recommendation"));
            getActivity().registerReceiver(recommendationMyreccos, new IntentFilter("recommendationMyreccos"));
        } catch (Exception e) {
        }
    }

    private void unRegRcvr() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and this catch absorbs it.
        try {
            getActivity().unregisterReceiver(recommendation);
            getActivity().unregisterReceiver(recommendationMyreccos);
        } catch (Exception e) {
        }
    }

    /**
     * On success this only replaces categoryList, which initSpinnerCat reads the next time the
     * filter dialog opens. Empty and error replies show text on the main screen instead.
     */
    public void getCategories() {

        String url = Url.getCategriesUrl("PN/GetCategory");

        String[] headerParams = new RequestHeader().getCategries("", 705, url);

        VolleyRequestJsonArray requestJsonArray = new VolleyRequestJsonArray(Request.Method.POST, headerParams[0],
                headerParams[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() == null || !isVisible()) {
                    return;
                }

                if (response == null || response.length() == 0) {
                    tvLoadR.setText(getString(R.string.looks_like_no_data));
                    tvLoadR.setVisibility(View.VISIBLE);
                    return;
                }

                Gson gson = new GsonBuilder().create();
                categoryList = new ArrayList<>();
                categoryList = Arrays.asList(gson.fromJson(response.toString(), GetSetRsrchCate[].class));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                tvLoadR.setText(getString(R.string.stdErrMsg));
                tvLoadR.setVisibility(View.VISIBLE);
            }
        });
        addToRequestQueue(requestJsonArray);
    }

    // Handles an action picked on a recommendation card
    private BroadcastReceiver recommendation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("recommendation")) {
                String action = intent.getStringExtra("action");
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {

                    if (recosAdapter == null) {
                        recosAdapter = new ILBA_Recos(getContext(), filterList, mNoOfColumns, false);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                                mNoOfColumns);
                        rvReccosR.setLayoutManager(gridLayoutManager);
                        rvReccosR.setAdapter(recosAdapter);
                        tvLoadR.setVisibility(View.GONE);
                    }

                    GetSetReccosNew rn = (GetSetReccosNew) recosAdapter.getList().get(pos);
                    String exch = rn.getExch();
                    String seg = rn.getSeg();
                    ESI_Master es = new ESI_Master();
                    // getSegID1 turns the exchange and raw segment into the code that getSegID
                    // needs. getHoldData compares the same code with "E".
                    String segID1 = es.getSegID1(rn.getExch(), seg);
                    int exId = es.getExchID(exch);
                    int seId = es.getSegID(exch, segID1);
                    String scripCode = "" + rn.getScripID();

                    // The numeric exchange and segment IDs, the scrip ID as a string and the
                    // picked action go to Action with the source tag "Reccos".
                    new Action().action(exId, seId, scripCode, action, getActivity(), "Reccos");
                }
            }
        }
    };
    /**
     * Same as the receiver above except for its action string and the final ILBA_Recos argument,
     * which is true here as in getMyReccos.
     */
    private BroadcastReceiver recommendationMyreccos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("recommendationMyreccos")) {
                String action = intent.getStringExtra("action");
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {
                    if (recosAdapter == null) {
                        recosAdapter = new ILBA_Recos(getContext(), filterList, mNoOfColumns, true);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                                mNoOfColumns);
                        rvReccosR.setLayoutManager(gridLayoutManager);
                        rvReccosR.setAdapter(recosAdapter);
                        tvLoadR.setVisibility(View.GONE);
                    }
                    GetSetReccosNew rn = (GetSetReccosNew) recosAdapter.getList().get(pos);
                    String exch = rn.getExch();
                    String seg = rn.getSeg();
                    ESI_Master es = new ESI_Master();
                    String segID1 = es.getSegID1(rn.getExch(), seg);
                    int exId = es.getExchID(exch);
                    int seId = es.getSegID(exch, segID1);
                    String scripCode = "" + rn.getScripID();

                    new Action().action(exId, seId, scripCode, action, getActivity(), "Reccos");
                }
            }
        }
    };

    /**
     * On a non-empty reply the list is stored, holdings are fetched, and the list is shown unless
     * the My tab is selected. The filter button is wired only at that point, so the dialog cannot
     * open before recommendations exist.
     */
    private void callPlRecos(String cate,String subCate) {

        String url = Url.modelFUrl("noticlient/GetResearchMsg");
        String[] headerParams = new RequestHeader().getPnMainObj("", 713, cate,subCate,url);

        VolleyRequestJsonArray requestJsonArray = new VolleyRequestJsonArray(Request.Method.POST, headerParams[0],
                headerParams[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() == null || !isVisible()) {
                    return;
                }

                if (response == null || response.length() == 0) {
                    tvLoadR.setText(getString(R.string.looks_like_no_data));
                    tvLoadR.setVisibility(View.VISIBLE);
                    return;
                }

                Gson gson = new GsonBuilder().create();
                recosList = new ArrayList<>();
                recosList = Arrays.asList(gson.fromJson(response.toString(), GetSetReccosNew[].class));

                if (recosList.size() == 0) {
                    return;
                }

                // Holdings are fetched again after every recommendation load, including each
                // filtered one, because getHoldData copies quantities onto recosList items and
                // getMyReccos filters recosList.
                getHoldData();
                // On the My tab, display waits for getHoldData's response, which calls
                // getMyReccos.
                if (!tvMyRecosR.isSelected()) {
                    tvLoadR.setVisibility(View.GONE);
                    fillAdapter();
                }
                // Each success replaces the previous listener, so only one dialog opens per tap.
                llSortFilterSF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSortFilterDialog();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                tvLoadR.setText(getString(R.string.looks_like_no_data));
                tvLoadR.setVisibility(View.VISIBLE);
                rvReccosR.setVisibility(View.GONE);
            }
        });
        addToRequestQueue(requestJsonArray);
    }

    /**
     * Only changes the UI while My is selected, so a holdings failure never blanks the full list.
     */
    private void showNoDataMyReccos() {
        if (tvMyRecosR.isSelected()) {
            tvLoadR.setText(getString(R.string.looks_like_no_data));
            tvLoadR.setVisibility(View.VISIBLE);
            rvReccosR.setVisibility(View.GONE);
        }
    }


    private void getMyReccos() {

        // When the holdings request is still pending, this shows loading and returns.
        // getHoldData's success path calls back here if My is still selected; its failure paths
        // show no-data through showNoDataMyReccos instead.
        if (isFetchHolding) {
            tvLoadR.setText(R.string.stdLoad);
            tvLoadR.setVisibility(View.VISIBLE);
            return;
        }

        if (listHolding == null || listHolding.size() == 0) {
            tvLoadR.setText(R.string.looks_like_no_data);
            tvLoadR.setVisibility(View.VISIBLE);
            rvReccosR.setVisibility(View.GONE);
            return;
        }

        // Keep only recommendations whose ISIN is in the user's holdings
        filterList = new ArrayList<>();
        // Each recommendation is checked against every holding, and it is added once per matching
        // holding. Two holdings with the same ISIN therefore add it twice.
        for (int i = 0; i < recosList.size(); i++) {
            String isinRecos = recosList.get(i).getIsin();
            for (int j = 0; j < listHolding.size(); j++) {
                String isinHold = listHolding.get(j).getISIN();
                if (isinHold.equalsIgnoreCase(isinRecos)) {
                    filterList.add(recosList.get(i));
                }

            }
        }

        if (filterList == null || filterList.size() == 0) {
            tvLoadR.setText(R.string.looks_like_no_data);
            tvLoadR.setVisibility(View.VISIBLE);
            rvReccosR.setVisibility(View.GONE);
            return;
        }

        // The first call builds the adapter and grid; later calls swap the data in the existing
        // adapter.
        if (recosAdapter == null) {
            recosAdapter = new ILBA_Recos(getContext(), filterList, mNoOfColumns, true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                    mNoOfColumns);
            rvReccosR.setLayoutManager(gridLayoutManager);
            rvReccosR.setAdapter(recosAdapter);
            rvReccosR.setVisibility(View.VISIBLE);
            tvLoadR.setVisibility(View.GONE);
        } else {
            recosAdapter.datasetChange(filterList);
            tvLoadR.setVisibility(View.GONE);
            rvReccosR.setVisibility(View.VISIBLE);
        }

        // The price feed is rebuilt from the new filterList.
        createLtpReccos();
    }

    private void fillAdapterCat(List<GetSetReccosNew> recosList) {

        if (recosList == null || recosList.size() == 0) {
            tvLoadR.setText(getString(R.string.looks_like_no_data));
            tvLoadR.setVisibility(View.VISIBLE);
            rvReccosR.setVisibility(View.GONE);
            return;
        }

        if (recosAdapter == null) {
            recosAdapter = new ILBA_Recos(getContext(), recosList, mNoOfColumns, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                    mNoOfColumns);
            rvReccosR.setLayoutManager(gridLayoutManager);
            rvReccosR.setAdapter(recosAdapter);
            tvLoadR.setVisibility(View.GONE);
            rvReccosR.setVisibility(View.VISIBLE);
        } else {
            recosAdapter.datasetChange(recosList);
            tvLoadR.setVisibility(View.GONE);
            rvReccosR.setVisibility(View.VISIBLE);
        }
    }

    private void fillAdapter() {
        // filterList becomes the same list object as recosList, so prices written through one are
        // visible through the other. With nothing loaded, this returns and leaves the loading text
        // as onClick set it.
        filterList = recosList;
        if (filterList == null || filterList.size() == 0) {
            return;
        }

        if (recosAdapter == null) {
            recosAdapter = new ILBA_Recos(getContext(), filterList, mNoOfColumns, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                    mNoOfColumns);
            rvReccosR.setLayoutManager(gridLayoutManager);
            rvReccosR.setAdapter(recosAdapter);
            tvLoadR.setVisibility(View.GONE);
            rvReccosR.setVisibility(View.VISIBLE);
        } else {
            recosAdapter.datasetChange(filterList);
            tvLoadR.setVisibility(View.GONE);
            rvReccosR.setVisibility(View.VISIBLE);
        }

        createLtpReccos();
    }

    private void getHoldData() {

        if (getActivity() == null) {
            return;
        }

        isFetchHolding=true;

        // The body carries the stored session values. An exception while building it is logged,
        // and the request is still sent.
        JSONObject jJsonObject = new JSONObject();
        try {
            jJsonObject.put("UserId", userId);
            jJsonObject.put("GroupId", groupId);
            jJsonObject.put("Value", "1");
            jJsonObject.put("MarketSegmentId", "0");
            jJsonObject.put("SessionId", sessionId);
            jJsonObject.put("Exchange", "");
            jJsonObject.put("Segment", "");
            jJsonObject.put("Symbol", "");
            jJsonObject.put("ISINCode", "");
            jJsonObject.put("Filler", "");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String url = Url.servUrl("StockMgmt");
        String[] headerParams = new RequestHeader().createRequestHeader(119, jJsonObject.toString(), url);
        VolleyRequestJsonArray requestJsonArray = new VolleyRequestJsonArray(Request.Method.POST, headerParams[0], headerParams[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (getActivity() == null || !isVisible()) {
                    return;
                }

                // isNull(0) also catches a reply of [null].
                if (response == null || response.length() == 0 || response.isNull(0)) {
                    showNoDataMyReccos();
                    isFetchHolding=false;
                    return;
                }

                try {

                    // A one-element reply with a "Message" field is a status, not holdings. Text
                    // containing "expired" in any case ends the session, and any other message
                    // counts as no data.
                    if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                        String msg = response.getJSONObject(0).getString("Message").trim();
                        if (msg.toLowerCase().contains("expired")) {
                            StatMethod.sessionExpired(getActivity());
                        } else {
                            showNoDataMyReccos();
                            isFetchHolding=false;
                        }
                        return;
                    }

                } catch (Exception e) {
                    showNoDataMyReccos();
                    isFetchHolding=false;
                    Crashlytics.logException(e);
                    return;
                }

                listHolding = new JsonReader().fetchHolding(response);

                if (listHolding == null || listHolding.size() == 0) {
                    showNoDataMyReccos();
                    isFetchHolding=false;
                    return;
                }

                // Copy held quantity onto equity recommendations
                for (int i = 0; i < recosList.size(); i++) {
                    GetSetReccosNew rn = recosList.get(i);
                    String scripCode = rn.getScripID();
                    String seg = rn.getSeg();
                    ESI_Master esM = new ESI_Master();
                    seg = esM.getSegID1(rn.getExch(), seg);
                    if (seg.equalsIgnoreCase("E")) {
                        for (int j = 0; j < listHolding.size(); j++) {
                            GetSetHolding rh = listHolding.get(j);
                            if (rh.getNseSecurityCode().equalsIgnoreCase(scripCode) || rh.getBseSecurityCode().equalsIgnoreCase(scripCode)) {
                                rn.setQty(rh.getnSellOfDemat());
                            }
                        }
                    }
                }

                // Cleared before the getMyReccos call, which would otherwise show loading again
                // and return.
                isFetchHolding=false;

                if (tvMyRecosR.isSelected()) {
                    getMyReccos();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Cleared even when the fragment is gone, so a later visit to the My tab does not
                // wait forever.
                isFetchHolding=false;

                if (getActivity() == null || !isVisible()) {
                    return;
                }

                error.printStackTrace();
                if (tvMyRecosR.isSelected()) {
                    tvLoadR.setText(getString(R.string.stdErrMsg));
                    tvLoadR.setVisibility(View.VISIBLE);
                    rvReccosR.setVisibility(View.GONE);
                }
            }
        });
        addToRequestQueue(requestJsonArray);
    }

    // Groups scrip IDs by "exchange-segment" key
    private HashMap<String, ArrayList<String>> createESMapRecos() {
        // Reads filterList, so it must run after a fill has set it. Example: two items on exchange
        // N with segment code E and one on B with E give keys "N-E" and "B-E", with two IDs and
        // one ID. Duplicate scrip IDs are kept twice.
        HashMap<String, ArrayList<String>> rMap = new HashMap<>();
        for (int i = 0; i < filterList.size(); i++) {
            GetSetReccosNew rn = filterList.get(i);
            ESI_Master esM = new ESI_Master();
            String seg = rn.getSeg();
            String segID1 = esM.getSegID1(rn.getExch(), seg);
            String esKey = rn.getExch() + "-" + segID1;
            if (rMap.containsKey(esKey)) {
                rMap.get(esKey).add(rn.getScripID());
            } else {
                ArrayList<String> scLs = new ArrayList<>();
                scLs.add(rn.getScripID());
                rMap.put(esKey, scLs);
            }
        }
        return rMap;
    }

    private void createLtpReccos() {
        // The grouped IDs go to the inherited setKeyMap, and startThread then starts the updates
        // that reach refreshData.
        HashMap<String, ArrayList<String>> esMap = createESMapRecos();
        setKeyMap(esMap);
        startThread();
    }

    @Override
    public void refreshData(HashMap<String, GetSetTL> hmTl) {
        if (hmTl == null || hmTl.size() == 0) {
            return;
        }

        if (recosAdapter == null) {
            return;
        }

        if (recosCatList == null) {
            if (tvPLRecosR.isSelected()) {
                filterList = recosList;
            }
        } else {
            if (tvPLRecosR.isSelected()) {
                filterList = recosCatList;
            }
            recosCatList = null;
        }

        for (int i = 0; i < filterList.size(); i++) {
            GetSetReccosNew rs = filterList.get(i);
            GetSetTL rt = hmTl.get(rs.getScripID());
            if (rt != null) {
                // A zero price is skipped. Otherwise the double is formatted back to a string,
                // e.g. "512" parses to 512.0 and is stored as "512.0".
                double ltp = Double.parseDouble(rt.getLtp());
                if (ltp != 0) {
                    rs.setLtp("" + ltp);
                    filterList.set(i, rs);
                    // The adapter is refreshed once for each updated item, not once per call.
                    recosAdapter.datasetChange(filterList);
                }
            }
        }
    }

    /**
     * Empty: only the map overload updates prices here.
     */
    @Override
    public void refreshData(JSONArray arr) {

    }

    @Override
    public void onClick(View view) {
        // The selected flags set here are what callPlRecos, getHoldData, showNoDataMyReccos and
        // refreshData read to decide which list to update.
        switch (view.getId()) {
            case R.id.tvMyRecosR:
                tvMyRecosR.setSelected(true);
                tvPLRecosR.setSelected(false);
                tvResearchR.setSelected(false);

                tvMyRecosR.setTypeface(bold);
                tvPLRecosR.setTypeface(light);
                tvResearchR.setTypeface(light);

                getActivity().findViewById(R.id.viewMyRecosR).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.viewPLRecosR).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewResearchR).setVisibility(View.GONE);

                // Both the loading text and the list are made visible; getMyReccos then hides
                // whichever one does not apply.
                tvLoadR.setVisibility(View.VISIBLE);
                rvReccosR.setVisibility(View.VISIBLE);
                rl_Filter.setVisibility(View.GONE);
                webViewReaserch.setVisibility(View.GONE);

                getMyReccos();
                break;
            case R.id.tvPLRecosR:
                tvPLRecosR.setSelected(true);
                tvMyRecosR.setSelected(false);
                tvResearchR.setSelected(false);

                tvMyRecosR.setTypeface(light);
                tvPLRecosR.setTypeface(bold);
                tvResearchR.setTypeface(light);

                getActivity().findViewById(R.id.viewMyRecosR).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewPLRecosR).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.viewResearchR).setVisibility(View.GONE);

                tvLoadR.setVisibility(View.VISIBLE);
                rvReccosR.setVisibility(View.VISIBLE);
                // The filter row is shown only on the full-list tab.
                rl_Filter.setVisibility(View.VISIBLE);
                webViewReaserch.setVisibility(View.GONE);

                fillAdapter();
                break;
            case R.id.tvResearchR:
                tvPLRecosR.setSelected(false);
                tvMyRecosR.setSelected(false);
                tvResearchR.setSelected(true);

                tvMyRecosR.setTypeface(light);
                tvPLRecosR.setTypeface(light);
                tvResearchR.setTypeface(bold);

                getActivity().findViewById(R.id.viewMyRecosR).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewPLRecosR).setVisibility(View.GONE);
                getActivity().findViewById(R.id.viewResearchR).setVisibility(View.VISIBLE);

                tvLoadR.setVisibility(View.GONE);
                rvReccosR.setVisibility(View.GONE);
                rl_Filter.setVisibility(View.GONE);
                webViewReaserch.setVisibility(View.VISIBLE);
                callReaseach();
                break;
        }
    }

    /**
     * Settings, client and download listener are set again and the reports page reloads on each
     * selection of this tab.
     */
    private void callReaseach(){
        WebSettings webSettings = webViewReaserch.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webViewReaserch.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webViewReaserch.loadUrl(Url.reports("MobileLatestReports.aspx"));
        // Downloads are handed to an external viewer
        webViewReaserch.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    private class SSLTolerentWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError (view, handler, error);
            handler.cancel();
        }
    }

    /**
     * Each request is tagged with TAG before it joins the application's shared queue. The cast
     * requires the application class to be MyApplication.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
