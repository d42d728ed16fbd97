/*
 * Loads a list of fund houses from the hosted MF/MFData endpoint, shows it in a RecyclerView,
 * filters it as the user types, and stores the chosen fund house in StatVar.fundHouse before
 * returning to FragSearchMFMain. Control runs from onActivityCreated into init, which binds views,
 * shows the switcher's loading child and starts getFundHouse. The response then builds
 * adapterFundHouse, which both the text watcher and the check-icon click depend on. A broadcast
 * receiver for the "SearchMf" action is registered in onResume and unregistered in onPause, so it
 * only receives while the fragment is resumed.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_DetailFundMF;
import rs.belnorex.android.adapter.ILBA_FundHouseMF;
import rs.belnorex.android.getset.GetSetCategoryMF;
import rs.belnorex.android.getset.GetSetDetailFundMF;
import rs.belnorex.android.getset.GetSetFundHouse;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

public class FragFundHouseMF extends Fragment implements View.OnClickListener {

    /**
     * Used as the Volley tag on every request this fragment queues, so they can be matched in the
     * application's queue by this tag.
     */
    private String TAG = FragFundHouseMF.class.getSimpleName();
    private EditText etFund, etDetailFund, etSymbolSSMF;
    private ILBA_FundHouseMF adapterFundHouse;
    private ILBA_DetailFundMF adapterDetailFund;
    private List<GetSetFundHouse> listFundHouse;
    private List<GetSetCategoryMF> listCategory;
    private List<GetSetDetailFundMF> listDetailFundMF;
    private Spinner spCategoryMF;
    private ImageView imgBackFundHousePO, ivCheckFund;
    private RecyclerView rvSeachMF;
    private TextView tvLoadSS;
    private ViewSwitcher vsSSMF;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so root layout parameters that depend on a container are not
        // applied.
        View v = inflater.inflate(R.layout.search_mf, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("Search MF");
        init();
    }

    /**
     * Views are looked up through the activity, which only finds them once this fragment's view is
     * attached; that is why init runs from onActivityCreated rather than onCreateView.
     */
    private void init() {
        etSymbolSSMF = (EditText) getActivity().findViewById(R.id.etSymbolSSMF);
        rvSeachMF = (RecyclerView) getActivity().findViewById(R.id.rvSeachMF);
        imgBackFundHousePO = (ImageView) getActivity().findViewById(R.id.imgBackFundHousePO);
        ivCheckFund = (ImageView) getActivity().findViewById(R.id.ivCheckFund);
        vsSSMF = (ViewSwitcher) getActivity().findViewById(R.id.vsSSMF);
        tvLoadSS = (TextView) getActivity().findViewById(R.id.tvLoadSSMF);
        // Child 1 is shown while loading; the error listener switches to child 0, where tvLoadSS
        // shows the message.
        vsSSMF.setDisplayedChild(1);

        // The request starts before the watcher is attached, but typing before the response
        // arrives is ignored by the null check in onTextChanged.
        getFundHouse();

        etSymbolSSMF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapterFundHouse stays null until getFundHouse's response arrives, so early
                // keystrokes filter nothing.
                if (adapterFundHouse == null)
                    return;
                rvSeachMF.setVisibility(View.VISIBLE);
                // Each change passes the whole current text to the filter, not just the inserted
                // characters.
                adapterFundHouse.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgBackFundHousePO.setOnClickListener(this);
        ivCheckFund.setOnClickListener(this);

    }

    private void getFundHouse() {
        RequestHeader requestHeader = new RequestHeader();
        // The fund-house and category requests go to the same endpoint and differ only in the code
        // passed here (4010 and 4011).
        String url[] = requestHeader.createRequestHeader(4010, "", Url.getHosted("MF/MFData"));

        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, url[0], url[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response can arrive after the fragment is detached; getActivity() is then
                // null and building the adapter would fail.
                if (getActivity() == null) {
                    return;
                }
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    listFundHouse = new ArrayList<>();
                    Gson gson = new GsonBuilder().create();
                    // Gson parses the array text into GetSetFundHouse objects, and Arrays.asList
                    // wraps that array in a fixed-size list, which the adapter then receives.
                    GetSetFundHouse nse[] = gson.fromJson(response.toString(), GetSetFundHouse[].class);
                    listFundHouse = Arrays.asList(nse);
                    adapterFundHouse = new ILBA_FundHouseMF(getActivity(), listFundHouse, "main");
                    rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvSeachMF.setAdapter(adapterFundHouse);
                    rvSeachMF.setNestedScrollingEnabled(false);

                    showHideFilter(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged before the detach check, so the failure is recorded even when the screen
                // is gone.
                Crashlytics.logException(error);
                if (getActivity() == null) {
                    return;
                }
                vsSSMF.setDisplayedChild(0);
                tvLoadSS.setText(getActivity().getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Same endpoint as getFundHouse with code 4011; on error listCategory keeps its previous
     * value, which is null if no response has succeeded.
     */
    private void getCategory() {
        RequestHeader requestHeader = new RequestHeader();
        String url[] = requestHeader.createRequestHeader(4011, "", Url.getHosted("MF/MFData"));

        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, url[0], url[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // No detach check is needed here because the callback only assigns a field and
                // touches no views.
                if (response != null && !response.equals("") && !response.equals("[]")) {
                    listCategory = new ArrayList<>();
                    Gson gson = new GsonBuilder().create();
                    GetSetCategoryMF nse[] = gson.fromJson(response.toString(), GetSetCategoryMF[].class);
                    listCategory = Arrays.asList(nse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    private void addToRequestQueue(Request req) {
        // Tagging with TAG lets Volley's cancelAll(TAG) find these requests in the shared queue.
        req.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unRegReceiver in onPause, so the receiver is registered only while the
        // fragment is resumed.
        regReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    private void regReceiver() {
        try {
            // Only broadcasts with the exact action "SearchMf" reach posRcvr.
            getActivity().registerReceiver(posRcvr, new IntentFilter("SearchMf"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch logs it instead of crashing.
            getActivity().unregisterReceiver(posRcvr);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast hides the keyboard; pos falls back to -1 when the intent
            // carries no "pos" extra.
            if (intent.getAction().equalsIgnoreCase("SearchMf")) {
                StatMethod.hideKeyboard(getActivity());
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
            }
        }
    };

    private void initSpin(String category) {
    }

    private void showHideFilter(boolean isShow) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackFundHousePO:
                // The back icon replaces the main frame with FragSearchMFMain and adds the
                // transaction to the back stack. executePendingTransactions runs the transaction
                // immediately rather than on a later main-loop pass.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;

            case R.id.ivCheckFund:
                // adapter is only set once the fund house list has loaded
                int pos = adapterFundHouse != null ? adapterFundHouse.getSelectedItem() : -1;
                // A pos of -1 (no adapter or no selection) stores an empty string. Otherwise pos
                // indexes adapterFundHouse.getList(), so a selected index of 2 stores the third
                // entry's fund house.
                StatVar.fundHouse = pos != -1 ? adapterFundHouse.getList().get(pos).getFundHosue() : "";
                // Same navigation as the back icon, but only after StatVar.fundHouse has been set.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }
}
