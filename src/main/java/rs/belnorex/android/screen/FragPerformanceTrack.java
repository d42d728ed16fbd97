/*
 * Lists equity mutual fund schemes with their returns for a chosen sub-category and period. init
 * binds the views and sends the category request. The category response keeps only EQUITY rows,
 * stores them in catList as "<SUBCATEGORY> CAP" labels, and then calls initSpin to fill the period
 * and sub-category spinners. Each sub-category selection, and each period change once a category
 * is set, calls callPerformanceTrack, whose response replaces list and the adapter. Header clicks
 * reorder list by name or by return and push it to the adapter, and while the fragment is resumed
 * a "mutualFund" broadcast opens the snapquote screen for one row of list.
 */
package rs.belnorex.android.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_SnapMF;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetMF;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

public class FragPerformanceTrack extends Fragment implements OnClickInterface {

    private TextView tvLoad;
    private RecyclerView rvMFPerTracker;
    private Spinner spYearMF, spSubCat;
    /**
     * category stays null until the sub-category spinner reports its first selection; year starts
     * at "1", and that is the value sent until the period spinner reports a selection.
     */
    private String category, year = "1";
    /**
     * Rows in display order; every non-null performance response replaces it, each sort rebuilds
     * it, and broadcast positions are read against it.
     */
    private List<GetSetMF> list;
    private ILBA_SnapMF adapter;
    /**
     * Filled only by the category response; initSpin hands it to the sub-category spinner, so
     * initSpin must not run before it exists.
     */
    private ArrayList<String> catList;
    private String TAG = "FragPerformanceTrack";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mutual_fund_performance, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.mutual_funds));
        // Hides the column-1 label and flip icon inside the ColHeadsPT header before init attaches
        // ColHeads to it.
        getActivity().findViewById(R.id.ColHeadsPT).findViewById(R.id.tvColumn1_CH).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ColHeadsPT).findViewById(R.id.imgFlipCol1_CH).setVisibility(View.GONE);
        init();
    }

    private void init() {
        if (getActivity() == null) return;
        rvMFPerTracker = (RecyclerView) getActivity().findViewById(R.id.rvMFPerTracker);
        spYearMF = (Spinner) getActivity().findViewById(R.id.spYearMF);
        spSubCat = (Spinner) getActivity().findViewById(R.id.spSubCat);
        tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad);
        // this is passed as the OnClickInterface, so header clicks arrive in onColClick, and
        // column 2's header is labelled with the return percentage.
        new ColHeads(getActivity().findViewById(R.id.ColHeadsPT), 0, this).setHeaderText(2, getString(R.string.return_perc));
        callCategoryList();
    }

    /**
     * Called only from the category response, after catList has been built.
     */
    private void initSpin() {
        ArrayList<String> mon = new ArrayList<>();
        mon.add("1 Month");
        mon.add("3 Month");
        mon.add("1 Year");
        mon.add("3 Year");
        mon.add("5 Year");
        mon.add("Inception");
        ArrayAdapter<String> adapYear = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, mon);
        adapYear.setDropDownViewResource(R.layout.splist);
        spYearMF.setAdapter(adapYear);
        spYearMF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the spinner label to the request's Year value: "3 Year" becomes "3", "1
                // Month" becomes "1M", and "Inception" contains neither unit, so it is sent
                // unchanged.
                if (parent.getSelectedItem().toString().contains("Year"))
                    year = parent.getSelectedItem().toString().replace(" Year", "");
                else year = parent.getSelectedItem().toString().replace(" Month", "M");
                // the sub-category spinner's own setup selection loads the first list
                if (category != null) callPerformanceTrack();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> adapSubCat = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, catList);
        adapSubCat.setDropDownViewResource(R.layout.splist);
        spSubCat.setAdapter(adapSubCat);
        spSubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Strips the suffix added in callCategoryList: "MID CAP" becomes "MID " and trim
                // leaves "MID".
                category = parent.getSelectedItem().toString().replace("CAP", "").trim();
                // Every selection sends a fresh request with the current year, without checking
                // whether the value actually changed.
                callPerformanceTrack();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void callCategoryList() {
        // Request code 4015 with an empty body, sent to the same MF/MFData endpoint as the
        // performance request.
        String header[]= new RequestHeader().createRequestHeader(4015, "",Url.getHosted("MF/MFData"));
        VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // A response that arrives after the fragment is detached or hidden is
                        // dropped, so no spinner is set up.
                        if (getActivity() == null || !isVisible()) return;
                        if (jsonArray != null && !jsonArray.equals("") && !jsonArray.equals("[]")) {
                            try {
                                catList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getJSONObject and getString throw if a row or key is
                                    // missing; the catch then logs the error and skips initSpin,
                                    // which leaves both spinners empty and loads no list.
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String fundHouse = obj.getString("AssetsType");
                                    String getCat = obj.getString("SUBCATEGORY");
                                    // Only rows whose AssetsType is EQUITY, in any letter case,
                                    // become spinner labels; for example, SUBCATEGORY "SMALL"
                                    // becomes "SMALL CAP".
                                    if (fundHouse.equalsIgnoreCase("EQUITY"))
                                        catList.add(getCat + " CAP");
                                }
                                initSpin();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The stack trace is printed even when the fragment is gone; the error text
                // appears only while the fragment is attached and visible.
                if (getActivity() == null || !isVisible()) return;
                tvLoad.setVisibility(View.VISIBLE);
                tvLoad.setText(R.string.stdErrMsg);
            }
        });
        addToRequestQueue(req);
    }

    private void callPerformanceTrack() {
        // The loading text is shown before the request is sent and is hidden only when a non-empty
        // list arrives.
        tvLoad.setVisibility(View.VISIBLE);
        tvLoad.setText(R.string.stdLoad);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("Category", "EQUITY");
            jObj.put("SubCategory", category);
            jObj.put("Year", year);
        } catch (Exception e) {
        }

        // Request code 4016, whose body is the JSON built above carrying Category, SubCategory and
        // Year.
        String header[]= new RequestHeader().createRequestHeader(4016, jObj.toString(),Url.getHosted("MF/MFData"));
        VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (getActivity() == null || !isVisible()) return;
                        if (jsonArray != null && !jsonArray.equals("") && !jsonArray.equals("[]")) {
                            list = new ArrayList<>();
                            Gson gson = new GsonBuilder().create();
                            // Arrays.asList yields a fixed-size list; sortSym and sortReturn
                            // replace it with a new ArrayList instead of rearranging it in place.
                            list = Arrays.asList(gson.fromJson(jsonArray.toString(), GetSetMF[].class));
                            // An empty array clears the current adapter, shows the no-data text
                            // and returns.
                            if (list.size() == 0) {
                                rvMFPerTracker.setAdapter(null);
                                adapter = null;
                                tvLoad.setVisibility(View.VISIBLE);
                                tvLoad.setText(R.string.looks_like_no_data);
                                return;
                            }
                            // Each response gets a new adapter and a new layout manager rather
                            // than updating the old ones.
                            adapter = new ILBA_SnapMF(getActivity(), list, "");
                            rvMFPerTracker.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvMFPerTracker.setAdapter(adapter);
                            rvMFPerTracker.setNestedScrollingEnabled(false);
                            tvLoad.setVisibility(View.GONE);
                        } else {
                            // A null array shows the no-data text but, unlike the empty case,
                            // keeps the previous list and adapter on screen.
                            tvLoad.setVisibility(View.VISIBLE);
                            tvLoad.setText(R.string.looks_like_no_data);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The error text is shown over whatever list is already displayed; list and
                // adapter are left as they were.
                tvLoad.setVisibility(View.VISIBLE);
                tvLoad.setText(R.string.stdErrMsg);
            }
        });
        addToRequestQueue(req);
    }

    @Override
   	public void onResume () {
   		super.onResume();
   		regReceiver();
   	}

    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    /**
     * Handles "mutualFund" broadcasts: it hides the keyboard and, when type is "snapquote" and pos
     * lies inside the current list, opens FragSnapquoteMF for that row. pos is read against list,
     * which after a sort holds the sorted order.
     */
    private BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equalsIgnoreCase("mutualFund")) {
                StatMethod.hideKeyboard(getActivity());
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
                if (list != null && pos >= 0 && pos < list.size() && "snapquote".equalsIgnoreCase(type)) {
                    GetSetMF getSet = list.get(pos);
                    Fragment frag = new FragSnapquoteMF();
                    Bundle extras = new Bundle();
                    // putSerializable requires GetSetMF to implement Serializable; the row reaches
                    // the new fragment through its arguments under the key "object".
                    extras.putSerializable("object", getSet);
                    frag.setArguments(extras);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, frag).addToBackStack("FragSnapquote").commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                }
            }
        }
    };

    /**
     * Paired with unRegReceiver in onPause, so broadcasts are handled only while the fragment is
     * resumed; a failed register or unregister is logged to Crashlytics and otherwise ignored.
     */
    private void regReceiver() {
        try {
            getActivity().registerReceiver(posRcvr, new IntentFilter("mutualFund"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegReceiver() {
        try {
            getActivity().unregisterReceiver(posRcvr);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Column 0 sorts by scheme name and column 2 by return; asc true becomes type 0 and false
     * becomes type 1, and any other column index is ignored.
     */
    @Override
    public void onColClick(int col, boolean asc) {
        switch (col) {
            case 0:
                if (asc) sortSym(0);
                else sortSym(1);
                break;
            case 2:
                if (asc) sortReturn(0);
                else sortReturn(1);
                break;
        }
    }

    /**
     * Pairs each scheme name with its position, sorts those pairs, and then rebuilds list from the
     * positions. For example, if the sorted pairs carry positions [1, 0, 2], list becomes
     * [list[1], list[0], list[2]]. A null list, as before any response, is left untouched.
     */
    private void sortSym(int type) {
        if (list != null) {
            GetSetMF getSet;
            GetSetSort getsetSort;
            SortArrayList list1 = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                getSet = list.get(i);
                getsetSort = new GetSetSort();
                getsetSort.setName(getSet.getSchmName());
                getsetSort.setIndex(i);
                list1.add(getsetSort);
            }
            // The boolean passed to sort carries the direction from onColClick; a type other than
            // 0 or 1 leaves the pairs in their original order.
            if (type == 0)
                list1 = list1.sort(0, true);
            else if (type == 1) list1 = list1.sort(0, false);
            ArrayList<GetSetMF> list2 = new ArrayList<>();
            for (int i = 0; i < list1.size(); i++) {
                list2.add(list.get(list1.get(i).getIndex()));
            }
            // The rebuilt order goes into a new ArrayList, replacing the fixed-size list from the
            // response, before the adapter is refreshed.
            list = new ArrayList<>();
            list.addAll(list2);
            notifyAdapter();
        }
    }

    /**
     * Uses the same position-based reorder as sortSym, keyed on getPerReturn through setdValue and
     * sorted with a first argument of 1 instead of 0.
     */
    private void sortReturn(int type) {
        if (list != null) {
            GetSetMF getSet;
            GetSetSort getsetSort;
            SortArrayList list1 = new SortArrayList();
            for (int i = 0; i < list.size(); i++) {
                getSet = list.get(i);
                getsetSort = new GetSetSort();
                getsetSort.setdValue(getSet.getPerReturn());
                getsetSort.setIndex(i);
                list1.add(getsetSort);
            }
            if (type == 0)
                list1 = list1.sort(1, true);
            else if (type == 1) list1 = list1.sort(1, false);
            ArrayList<GetSetMF> list2 = new ArrayList<>();
            for (int i = 0; i < list1.size(); i++) {
                list2.add(list.get(list1.get(i).getIndex()));
            }
            list = new ArrayList<>();
            list.addAll(list2);
            notifyAdapter();
        }
    }

    /**
     * An empty response sets adapter to null, so a later sort builds a fresh adapter on list;
     * otherwise the existing adapter receives the new list through datasetChange.
     */
    private void notifyAdapter() {
        if (adapter == null) {
            adapter = new ILBA_SnapMF(getActivity(), list, "");
            rvMFPerTracker.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvMFPerTracker.setAdapter(adapter);
            rvMFPerTracker.setNestedScrollingEnabled(false);
        } else adapter.datasetChange(list);
    }

    /**
     * Tags the request with TAG and queues it on the MyApplication queue; because it dereferences
     * getActivity(), the fragment must be attached.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

}
