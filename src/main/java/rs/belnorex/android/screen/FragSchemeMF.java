/*
 * Looks up mutual fund schemes and lets the user pick one. init starts getFundSymbol, which posts
 * the StatVar fund house and category to the MF/MFData endpoint, parses the returned JSON array
 * with Gson and shows the rows in a RecyclerView; text typed in etSymbolSSMF then filters that
 * adapter. vsSSMF flips between a status text (child 0: loading, no data or error) and the list
 * (child 1). The check icon stores the chosen scheme name in StatVar.schemeMF and opens
 * FragSearchMFMain with the row as "detailObject". A "SearchMf" broadcast receiver is registered
 * only between onResume and onPause.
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
import org.json.JSONObject;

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

public class FragSchemeMF extends Fragment implements View.OnClickListener{

    private Spinner spCategoryMF;
    private String fundhouse = "";
    private String options = "";
    /**
     * Used as the Volley request tag, so this screen's requests can be picked out in the shared
     * queue.
     */
    private String TAG = "FragFundHouseMF";
    private RecyclerView rvSeachMF;
    private EditText etDetailFund, etFund, etSymbolSSMF;
    private ImageView imgBackPO, ivCheckFund;

    private List<GetSetFundHouse> listFundHouse;
    private List<GetSetCategoryMF> listCategory;
    private List<GetSetDetailFundMF> listDetailFundMF;
    private ILBA_OptionMF adapterOptionMF;
    /**
     * Null until the first non-empty response; the text watcher and the check icon both test it
     * before use.
     */
    private ILBA_DetailFundMF adapterDetailFund;
    /**
     * Child 0 holds tvLoadSS for status messages, child 1 holds the results list.
     */
    private ViewSwitcher vsSSMF;
    private TextView tvLoadSS;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.search_mf, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText("Search MF");

        //Initializing
        this.getArguments();
        init();
    }

    private void init()
    {
        //Defining properties
        etSymbolSSMF = (EditText) getActivity().findViewById(R.id.etSymbolSSMF);
        rvSeachMF = (RecyclerView) getActivity().findViewById(R.id.rvSeachMF);
        imgBackPO = (ImageView) getActivity().findViewById(R.id.imgBackPO);
        ivCheckFund = (ImageView) getActivity().findViewById(R.id.ivCheckFund);

        vsSSMF = (ViewSwitcher) getActivity().findViewById(R.id.vsSSMF);
        tvLoadSS = (TextView) getActivity().findViewById(R.id.tvLoadSSMF);
        // The list child is shown first, but getFundSymbol switches straight back to child 0 with
        // the loading text until a response arrives.
        vsSSMF.setDisplayedChild(1);
        getFundSymbol();

        etSymbolSSMF.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While adapterDetailFund is null, typing changes nothing.
                if (adapterDetailFund != null)
                {
                    rvSeachMF.setVisibility(View.VISIBLE);
                    // Filter.filter works asynchronously, so the adapter's rows change after this
                    // call returns; the RecyclerView is also made visible in case it was hidden.
                    adapterDetailFund.getFilter().filter(charSequence);
                }
                else
                    return;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Defining property properties
        imgBackPO.setOnClickListener(this);
        ivCheckFund.setOnClickListener(this);
    }

    private void addToRequestQueue(Request request)
    {
        // Tagging before queuing lets the tag later match this request in the application-wide
        // queue held by MyApplication.
        request.setTag(TAG);
        ((MyApplication)getActivity().getApplication()).addToRequestQueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is resumed, pairing each register with one unregister.
        regReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegReceiver();
    }

    private void regReceiver()
    {
        try
        {
            getActivity().registerReceiver(posRcvr, new IntentFilter("SearchMf"));
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    private void unRegReceiver()
    {
        try
        {
            getActivity().unregisterReceiver(posRcvr);
        }
        catch (Exception e)
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is logged here rather than propagated.
            Crashlytics.logException(e);
        }
    }

    private BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("SearchMf")){
                StatMethod.hideKeyboard(getActivity());
                intent.getIntExtra("pos", -1);
                intent.getStringExtra("type");
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.imgBackPO:
                // The back icon opens a new FragSearchMFMain with no arguments, pushing it on the
                // back stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSearchMFMain()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.ivCheckFund:
                // pos is -1 when no adapter exists yet or when the adapter reports -1. Example: if
                // getSelectedItem returns 2, StatVar.schemeMF becomes the third row's scheme name
                // and that row is sent; with -1, schemeMF is "" and detailObject is null.
                int pos = adapterDetailFund != null ? adapterDetailFund.getSelectedItem() : -1;
                if(pos != -1) {
                    StatVar.schemeMF = ((GetSetDetailFundMF) adapterDetailFund.getList().get(pos)).getSchemeName();
                } else {
                    StatVar.schemeMF = "";
                }
                GetSetDetailFundMF object = pos != -1 ? (GetSetDetailFundMF) adapterDetailFund.getList().get(pos) : null;
                FragSearchMFMain fragment = new FragSearchMFMain();
                Bundle data = new Bundle();
                // A null object is still stored under "detailObject", so FragSearchMFMain gets the
                // key with a null value.
                data.putSerializable("detailObject", object);
                fragment.setArguments(data);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragment).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
        }
    }

    private void initSpin(String s)
    {
    }

    private void showHideFilter(boolean val)
    {
    }

    private void getFundSymbol()
    {
        JSONObject jObject = new JSONObject();
        try
        {
            vsSSMF.setDisplayedChild(0);
            tvLoadSS.setText(getActivity().getString(R.string.stdLoad));
            // The body is built from StatVar at call time, so the fund house and category must be
            // set there before this screen loads.
            jObject.put("FundHosue", StatVar.fundHouse);
            jObject.put("CATEGORY", StatVar.options);
        }
        catch (Exception e)
        {
            // If building the body fails, the error is logged and the request still goes out with
            // whatever fields were added.
            Crashlytics.logException(e);
        }

        String hostedUrl = Url.getHosted("MF/MFData");
        RequestHeader reqHeader = new RequestHeader();
        // The first two entries returned by createRequestHeader are handed to the Volley request
        // after the POST method.
        String[] headers = reqHeader.createRequestHeader(4009, jObject.toString(), hostedUrl);
        VolleyRequestJsonArray req = new VolleyRequestJsonArray(Request.Method.POST, headers[0], headers[1], new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                // The fragment may detach while the request is in flight; with no activity the
                // response is dropped so no views are touched.
                if (getActivity() == null)
                {
                    return;
                }
                if(response != null && !response.equals("") && !response.equals("[]"))
                {
                    listDetailFundMF = new ArrayList<GetSetDetailFundMF>();
                    Gson gson = new GsonBuilder().create();
                    // Example: a response of [] parses to an empty array, takes the size check
                    // below and shows the no-data text instead of the list.
                    listDetailFundMF = Arrays.asList(gson.fromJson(response.toString(), GetSetDetailFundMF[].class));

                    if(listDetailFundMF.size() == 0)
                    {
                        vsSSMF.setDisplayedChild(0);
                        tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                        return;
                    }

                    // A new adapter is built per response; assigning it here is what lets typing
                    // filter the rows and the check icon read a selection.
                    adapterDetailFund = new ILBA_DetailFundMF(getActivity(), listDetailFundMF,"Submain");
                    rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvSeachMF.setAdapter(adapterDetailFund);
                    rvSeachMF.setNestedScrollingEnabled(false);
                    vsSSMF.setDisplayedChild(1);
                }
                else
                {
                    vsSSMF.setDisplayedChild(0);
                    tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                if (getActivity() == null)
                {
                    return;
                }
                vsSSMF.setDisplayedChild(0);
                tvLoadSS.setText(getActivity().getString(R.string.stdErrMsg));
            }
        });
        // Volley delivers both callbacks on the main thread, so they can update views directly.
        addToRequestQueue(req);
    }
}
