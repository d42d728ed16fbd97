/*
 * Lets the user pick one mutual fund category from a server-supplied list and pass it on to
 * FragSearchMFMain. onActivityCreated sets the shared title and calls init, which binds views from
 * the activity, sends the category request and wires up the search box and the two icons. The
 * category response builds adapterOptionMF, and until it arrives the search box and the check icon
 * behave as if no list exists. Pressing the check icon writes the selected category's name into
 * StatVar.options before replacing the main frame, while the back icon replaces it without
 * touching StatVar.options. A broadcast receiver is active only between onResume and onPause.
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
import rs.belnorex.android.adapter.ILBA_OptionMF;
import rs.belnorex.android.getset.GetSetCategoryMF;
import rs.belnorex.android.getset.GetSetDetailFundMF;
import rs.belnorex.android.getset.GetSetFundHouse;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

public class FragOptionMF extends Fragment implements View.OnClickListener {

    private EditText etSymbolSSMF, etFund, etDetailFund;
    private RecyclerView rvSeachMF;
    private ILBA_OptionMF adapterOptionMF;
    private ILBA_DetailFundMF adapterDetailFund;
    private ImageView imgBackPO, ivCheckFund;
    private String options = "";
    private Spinner spCategoryMF;
    private ViewSwitcher vsSSMF;
    private TextView tvLoadSS;
    private List<GetSetFundHouse> listFundHouse;
    private List<GetSetCategoryMF> listCategory;
    private List<GetSetDetailFundMF> listDetailFundMF;

    /**
     * Every request this fragment queues is tagged with this string in addToRequestQueue, which is
     * how Volley groups requests so they can later be found or cancelled together.
     */
    private String TAG = "FragFundHouseMF";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are later found through getActivity().findViewById,
        // which works only because this view is attached to the activity's hierarchy by the time
        // onActivityCreated runs.
        View v = inflater.inflate(R.layout.search_mf, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("Search MF");
        init();
    }

    private void init() {
        etSymbolSSMF = (EditText) getActivity().findViewById(R.id.etSymbolSSMF);
        rvSeachMF = (RecyclerView) getActivity().findViewById(R.id.rvSeachMF);
        imgBackPO = (ImageView) getActivity().findViewById(R.id.imgBackPO);
        ivCheckFund = (ImageView) getActivity().findViewById(R.id.ivCheckFund);
        vsSSMF = (ViewSwitcher) getActivity().findViewById(R.id.vsSSMF);
        tvLoadSS = (TextView) getActivity().findViewById(R.id.tvLoadSSMF);
        vsSSMF.setDisplayedChild(1);
        // Volley delivers responses on the main thread, so the request sent here cannot complete
        // before init returns and the listeners below are attached.
        getCategory();
        etSymbolSSMF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the category response arrives is ignored, and it is not
                // applied when the adapter is built later; only the next change filters the list.
                if (adapterOptionMF == null) return;
                rvSeachMF.setVisibility(View.VISIBLE);
                adapterOptionMF.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imgBackPO.setOnClickListener(this);
        ivCheckFund.setOnClickListener(this);
    }

    /**
     * Casts the application to MyApplication and dereferences getActivity(), so it must only be
     * called while the fragment is attached.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }


    @Override
   	public void onResume () {
   		super.onResume();
   		// Registering here and unregistering in onPause keeps the receiver live only while the
   		// fragment is resumed; a failure in either step is logged to Crashlytics rather than
   		// thrown.
   		regReceiver();
   	}

    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    /**
     * Reacts only to "SearchMf" broadcasts, and the first thing it does is hide the soft keyboard.
     */
    private BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equalsIgnoreCase("SearchMf")) {
                StatMethod.hideKeyboard(getActivity());
                int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
            }
        }
    };

    private void regReceiver() {
        try {
            getActivity().registerReceiver(posRcvr, new IntentFilter("SearchMf"));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackPO:
                // replace swaps in a fresh FragSearchMFMain, addToBackStack(null) lets the back
                // key return here, and executePendingTransactions runs the change at once instead
                // of on the next main-loop pass.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.ivCheckFund:
                // -1 covers both a missing adapter and no selection, and in that case
                // StatVar.options is reset to an empty string.
                int pos = adapterOptionMF != null ? adapterOptionMF.getSelectedItem() : -1;
                // the selection indexes the adapter's (possibly filtered) list
                StatVar.options = (pos != -1) ? ((GetSetCategoryMF) adapterOptionMF.getList().get(pos)).getCATEGORY() : "";
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }


    private void getCategory() {
        // Request code 4011 with an empty body; the two strings the helper returns are passed
        // unchanged as the request's first two string arguments.
        String header[]= new RequestHeader().createRequestHeader(4011, "",Url.getHosted("MF/MFData"));
        VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray result) {
                        // The fragment may have been detached while the request was in flight, and
                        // in that case the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        if (result != null && !result.equals("") && !result.equals("[]")) {
                            listCategory = new ArrayList<>();
                            Gson gson = new GsonBuilder().create();
                            // Arrays.asList returns a fixed-size view of the parsed array and
                            // replaces the ArrayList created just before it, so no rows can be
                            // added to or removed from listCategory.
                            listCategory = Arrays.asList(gson.fromJson(result.toString(), GetSetCategoryMF[].class));
                            adapterOptionMF = new ILBA_OptionMF(getActivity(), listCategory, "main");
                            rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rvSeachMF.setAdapter(adapterOptionMF);
                            rvSeachMF.setNestedScrollingEnabled(false);
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request leaves adapterOptionMF null, so typing stays inert and the check
            // icon clears StatVar.options.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        addToRequestQueue(req);
    }

    private void initSpin(String spinStyle) {
    }



    private void showHideFilter(boolean isValChange) {
    }
}
