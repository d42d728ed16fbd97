/*
 * Runs a three-step mutual-fund picker: the user chooses a fund house, then an option (category),
 * then a scheme. Each step fills one shared RecyclerView from a POST to MF/MFData, told apart by a
 * request code (4010, 4011, 4009). The int field filter records which step is open, and both the
 * search box's watcher and the confirm icon use it to reach the matching adapter. Choices are kept
 * in static StatVar fields, so they outlive this fragment and gate later steps: an option needs a
 * fund house, and a scheme needs an option. The details button opens FragSnapquoteMF with the
 * chosen scheme.
 */
package rs.belnorex.android.screen;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import rs.belnorex.android.adapter.ILBA_FundHouseMF;
import rs.belnorex.android.adapter.ILBA_OptionMF;
import rs.belnorex.android.getset.GetSetCategoryMF;
import rs.belnorex.android.getset.GetSetDetailFundMF;
import rs.belnorex.android.getset.GetSetFundHouse;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

public class FragSearchMFMain extends Fragment implements View.OnClickListener {
    /********************
     * ViewById
     ***************************/
    private LinearLayout llFundHouse, llOption, llSchemeName;
    /**
     * Search box whose text filters whichever list filter points at; it is cleared whenever a
     * choice is confirmed.
     */
    private EditText etSymbolSSMF;
    private ImageView imgBackFundHousePO;
    private ImageView ivCheckFundHouse;
    private RecyclerView rvSeachMF;
    private TextView tvFundHouse, tvOption, tvSchemName, tvLoadSS;
    /**
     * Child 0 shows tvLoadSS with a loading, no-data or error message, and child 1 shows the list.
     */
    private ViewSwitcher vsSSMF;
    private Button btnDetailsPO;
    /**
     * llAllMF is the main panel with the three selectors and llFundHouseSearch is the list panel;
     * onClick always sets these two to opposite visibilities.
     */
    private LinearLayout llAllMF, llFundHouseSearch, llOptionsSearch;

    /********************
     * Objects
     ***************************/
    private List<GetSetFundHouse> listFundHouse;
    private List<GetSetCategoryMF> listCategory;
    /**
     * Full scheme object confirmed in step 3; it stays null until then, and the details button
     * refuses to open while it is null.
     */
    private GetSetDetailFundMF mfObject2;

    /********************
     * Objects
     ***************************/
    private List<GetSetDetailFundMF> listDetailFundMF;
    private TextView tvTitlePO;

    /********************
     * Variables
     ***************************/
    private String fundHouse = StatVar.fundHouse;
    private String fundOption = StatVar.options;
    private String schemeName = "";
    /**
     * 1 means the fund-house list, 2 the option list, and any other value the scheme list; it
     * starts at 1.
     */
    private int filter = 1;
    /**
     * Tag put on every request this screen sends, in addToRequestQueue.
     */
    private String TAG = "FragSearchMFMain";


    /********************
     * Adapter
     ***************************/
    private ILBA_FundHouseMF adapterFundHouse;
    /**
     * Each adapter stays null until its request returns a non-empty list, so the watcher and the
     * confirm handler check for null first.
     */
    private ILBA_OptionMF adapterOptionMF;
    private ILBA_DetailFundMF adapterDetailFund;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_mf_main, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view lives in the activity's shared header, not in this fragment's layout.
        TextView tvTitleMH = (TextView) (getActivity().findViewById(R.id.tvTitleMH));
        tvTitleMH.setText("Search MF");
        // Views are looked up through the activity, which only finds this fragment's views once
        // its layout is attached, so binding waits until now.
        init();

    }

    private void init() {
        // Guards against running after the fragment has been detached from its activity.
        if (getActivity() == null) {
            return;
        }
        etSymbolSSMF = (EditText) (getActivity().findViewById(R.id.etSymbolSSMF));
        rvSeachMF = (RecyclerView) getActivity().findViewById(R.id.rvSeachMF);
        llFundHouse = (LinearLayout) getActivity().findViewById(R.id.llFundHouse);
        llAllMF = (LinearLayout) getActivity().findViewById(R.id.llAllMF);
        llFundHouseSearch = (LinearLayout) getActivity().findViewById(R.id.llFundHouseSearch);
        llOption = (LinearLayout) getActivity().findViewById(R.id.llOption);
        llSchemeName = (LinearLayout) getActivity().findViewById(R.id.llSchemeName);
        tvFundHouse = (TextView) getActivity().findViewById(R.id.tvFundHouse);
        tvOption = (TextView) getActivity().findViewById(R.id.tvOption);
        tvSchemName = (TextView) getActivity().findViewById(R.id.tvSchemName);
        vsSSMF = (ViewSwitcher) getActivity().findViewById(R.id.vsSSMF);
        tvLoadSS = (TextView) getActivity().findViewById(R.id.tvLoadSSMF);
        tvTitlePO = (TextView) getActivity().findViewById(R.id.tvTitlePO);
        imgBackFundHousePO = (ImageView) getActivity().findViewById(R.id.imgBackFundHousePO);
        ivCheckFundHouse = (ImageView) getActivity().findViewById(R.id.ivCheckFundHouse);
        btnDetailsPO = (Button) getActivity().findViewById(R.id.btnDetailsPO);
        etSymbolSSMF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Sends the typed text to the list that is open; for example, typing "eq" while
                // filter is 2 filters the option list.
                if (filter == 1) {

                    // The list may not be loaded yet, because the request is pending, failed or
                    // came back empty.
                    if (adapterFundHouse == null) {
                        return;
                    }
                    adapterFundHouse.getFilter().filter(s);

                } else if (filter == 2) {
                    if (adapterOptionMF == null) {
                        return;
                    }
                    adapterOptionMF.getFilter().filter(s);
                }else{
                    if (adapterDetailFund == null) {
                        return;
                    }
                    adapterDetailFund.getFilter().filter(s);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // StatVar outlives this fragment, so earlier choices are shown again when the screen is
        // rebuilt; empty values leave the layout's default text.
        if (!StatVar.fundHouse.equalsIgnoreCase("")) {
            tvFundHouse.setText(StatVar.fundHouse);
        }
        if (!StatVar.options.equalsIgnoreCase("")) {
            tvOption.setText(StatVar.options);
        }
        if (!StatVar.schemeMF.equalsIgnoreCase("")) {
            tvSchemName.setText(StatVar.schemeMF);
        }
        // All six views share one listener, and onClick tells them apart by view id.
        llFundHouse.setOnClickListener(this);
        llOption.setOnClickListener(this);
        llSchemeName.setOnClickListener(this);
        btnDetailsPO.setOnClickListener(this);
        imgBackFundHousePO.setOnClickListener(this);
        ivCheckFundHouse.setOnClickListener(this);
    }

    /**
     * Shows the loading message, then asks for the fund-house list with request code 4010 and an
     * empty body. The two strings from createRequestHeader go straight into the request after the
     * HTTP method.
     */
    private void getFundHouse() {
        vsSSMF.setDisplayedChild(0);
        tvLoadSS.setText(getActivity().getString(R.string.stdLoad));
        RequestHeader requestHeader = new RequestHeader();
        final String[] strings = requestHeader.createRequestHeader(4010, "", Url.getHosted("MF/MFData"));

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, strings[0], strings[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Volley can deliver the reply after the fragment is gone, in which case
                // getActivity() is null and the UI must not be touched.
                if (getActivity() == null) {
                    return;
                }

                if (response == null || response.equals("") || response.equals("[]")) {
                    return;
                }

                listFundHouse = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                // Gson parses the array into GetSetFundHouse objects, and Arrays.asList wraps them
                // in a fixed-size list that replaces the ArrayList made above.
                listFundHouse = Arrays.asList(gson.fromJson(response.toString(), GetSetFundHouse[].class));

                if (listFundHouse.size() == 0){
                    vsSSMF.setDisplayedChild(0);
                    tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                }else {
                    // A new adapter and layout manager are set on every load, so the list never
                    // mixes results from different steps.
                    adapterFundHouse = new ILBA_FundHouseMF(getActivity(), listFundHouse, "main");
                    rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvSeachMF.setAdapter(adapterFundHouse);
                    rvSeachMF.setNestedScrollingEnabled(false);
                    vsSSMF.setDisplayedChild(1);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                // A failed request replaces the loading text with the standard error message.
                vsSSMF.setDisplayedChild(0);
                tvLoadSS.setText(getActivity().getString(R.string.stdErrMsg));
            }
        });

        addToRequestQueue(request);
    }

    /**
     * Works like getFundHouse but uses request code 4011 and fills the option adapter; its body is
     * empty, so the chosen fund house is not sent with it.
     */
    private void getCategory() {
        vsSSMF.setDisplayedChild(0);
        tvLoadSS.setText(getActivity().getString(R.string.stdLoad));
        RequestHeader requestHeader = new RequestHeader();
        final String[] strings = requestHeader.createRequestHeader(4011, "", Url.getHosted("MF/MFData"));

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, strings[0], strings[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) {
                    return;
                }

                if (response == null || response.equals("") || response.equals("[]")) {
                    return;
                }

                listCategory = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                listCategory = Arrays.asList(gson.fromJson(response.toString(), GetSetCategoryMF[].class));

                if (listCategory.size() == 0){
                    vsSSMF.setDisplayedChild(0);
                    tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                }else {
                    adapterOptionMF = new ILBA_OptionMF(getActivity(), listCategory, "main");
                    rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvSeachMF.setAdapter(adapterOptionMF);
                    rvSeachMF.setNestedScrollingEnabled(false);
                    vsSSMF.setDisplayedChild(1);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                vsSSMF.setDisplayedChild(0);
                tvLoadSS.setText(getActivity().getString(R.string.stdErrMsg));
            }
        });

        addToRequestQueue(request);
    }


    /**
     * Asks for the scheme list with request code 4009 and a JSON body built from the current
     * StatVar choices, shaped like {"FundHosue":"<fund house>","CATEGORY":"<option>"}.
     */
    private void getFundSymbol() {

        JSONObject jsonParam = new JSONObject();
        // JSONObject.put throws the checked JSONException; it is only logged to Crashlytics, and
        // the request is still sent with the keys added so far.
        try {
            vsSSMF.setDisplayedChild(0);
            tvLoadSS.setText(getActivity().getString(R.string.stdLoad));
            jsonParam.put("FundHosue",StatVar.fundHouse);
            jsonParam.put("CATEGORY",StatVar.options);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        RequestHeader requestHeader = new RequestHeader();
        final String[] strings = requestHeader.createRequestHeader(4009, jsonParam.toString(), Url.getHosted("MF/MFData"));

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, strings[0], strings[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) {
                    return;
                }

                // In this request a null reply shows the no-data message rather than keeping the
                // loading text.
                if (response == null || response.equals("") || response.equals("[]")) {
                    vsSSMF.setDisplayedChild(0);
                    tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                    return;
                }

                listDetailFundMF = new ArrayList<>();
                Gson gson = new GsonBuilder().create();

                listDetailFundMF = Arrays.asList(gson.fromJson(response.toString(), GetSetDetailFundMF[].class));

                if (listDetailFundMF.size() == 0){
                    vsSSMF.setDisplayedChild(0);
                    tvLoadSS.setText(getActivity().getString(R.string.looks_like_no_data));
                }else {

                    adapterDetailFund = new ILBA_DetailFundMF(getActivity(),listDetailFundMF,"Submain");
                    rvSeachMF.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvSeachMF.setAdapter(adapterDetailFund);
                    rvSeachMF.setNestedScrollingEnabled(false);
                    vsSSMF.setDisplayedChild(1);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each list request reports failure on screen.
                error.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                vsSSMF.setDisplayedChild(0);
                tvLoadSS.setText(getActivity().getString(R.string.stdErrMsg));
            }
        });

        addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Each selector case sets filter before loading, so the watcher and the confirm handler
        // then work on the list that was just opened.
        switch (v.getId()) {

            // Opening the fund-house step resets option and scheme to placeholder text, because
            // both depend on the fund house.
            case R.id.llFundHouse:
                filter = 1;
                getFundHouse();
                llAllMF.setVisibility(View.GONE);
                tvTitlePO.setText("Search FundHouse");
                // These placeholder strings are compared against later: llSchemeName rejects
                // "Search Option" and the details button rejects "Search Scheme Name".
                StatVar.options = "Search Option";
                StatVar.schemeMF = "Search Scheme Name";
                tvOption.setText(StatVar.options);
                tvSchemName.setText(StatVar.schemeMF);
                llFundHouseSearch.setVisibility(View.VISIBLE);

                break;
            case R.id.llOption:
                // An empty fund house means none has been confirmed yet, so the option step stays
                // closed.
                if (StatVar.fundHouse.equalsIgnoreCase("")) {
                    StatUI.showToast(getActivity(), "Please select first Fundhouse!");
                    return;
                }
                filter = 2;
                getCategory();
                llAllMF.setVisibility(View.GONE);
                tvTitlePO.setText("Search Option");
                llFundHouseSearch.setVisibility(View.VISIBLE);
                // Besides loading the option list here, this step also replaces the main frame
                // with FragOptionMF on the back stack, and executePendingTransactions runs that
                // replacement at once rather than later.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOptionMF()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                break;
            case R.id.llSchemeName:
                // Options count as chosen only when they are neither empty nor the placeholder set
                // by the fund-house step.
                if (StatVar.options.equalsIgnoreCase("") || StatVar.options.equalsIgnoreCase("Search Option") ) {
                    StatUI.showToast(getActivity(), "Please select first Option!");
                    return;
                }
                filter = 3;
                getFundSymbol();
                llAllMF.setVisibility(View.GONE);
                tvTitlePO.setText("Search Scheme Name");
                llFundHouseSearch.setVisibility(View.VISIBLE);

                break;
            case R.id.btnDetailsPO:
                // This local hides the schemeName field; the label text and mfObject2 must both
                // show a chosen scheme.
                String schemeName =tvSchemName.getText().toString().trim();
                if (schemeName.equalsIgnoreCase("Search Scheme Name") || schemeName.equalsIgnoreCase("") || mfObject2 == null) {
                    StatUI.showToast(getActivity(), "Please select first scheme name!");
                    return;
                }
                FragSnapquoteMF fragment = new FragSnapquoteMF();
                Bundle bundleScheModel = new Bundle();
                // The scheme travels to the details screen as a Serializable under "detailObject",
                // and the back-stack entry is named "FragSnapquote".
                bundleScheModel.putSerializable("detailObject", mfObject2);
                fragment.setArguments(bundleScheModel);
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragment).addToBackStack("FragSnapquote").commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();

                break;
            // Going back closes the list panel without changing any choice.
            case R.id.imgBackFundHousePO:
                llAllMF.setVisibility(View.VISIBLE);
                llFundHouseSearch.setVisibility(View.GONE);

                break;
            // Clearing the search box first makes the watcher filter with an empty string.
            // getSelectedItem returns -1 when nothing is picked, and that stores "" in StatVar
            // while the label keeps its old text. For example, a selected index of 2 stores the
            // name of item 2 of the adapter's list.
            case R.id.ivCheckFundHouse:
                etSymbolSSMF.setText("");
                if (filter == 1) {
                    int i = adapterFundHouse != null ? adapterFundHouse.getSelectedItem() : -1;
                    StatVar.fundHouse = i != -1 ? ((GetSetFundHouse) adapterFundHouse.getList().get(i)).getFundHosue() : "";
                    if (!StatVar.fundHouse.equalsIgnoreCase("")) {
                        tvFundHouse.setText(StatVar.fundHouse);
                    }
                    // A new fund house voids the old option and scheme; their labels were already
                    // reset when this step was opened.
                    StatVar.options = "Search Option";
                    StatVar.schemeMF = "Search Scheme Name";
                } else if (filter == 2) {
                    int i = adapterOptionMF != null ? adapterOptionMF.getSelectedItem() : -1;
                    StatVar.options = i != -1 ? ((GetSetCategoryMF) adapterOptionMF.getList().get(i)).getCATEGORY() : "";
                    if (!StatVar.options.equalsIgnoreCase("")) {
                        tvOption.setText(StatVar.options);
                    }
                } else {
                    int i = adapterDetailFund != null ? adapterDetailFund.getSelectedItem() : -1;
                    StatVar.schemeMF = i != -1 ? ((GetSetDetailFundMF) adapterDetailFund.getList().get(i)).getSchemeName() : "";
                    if (!StatVar.schemeMF.equalsIgnoreCase("")) {
                        tvSchemName.setText(StatVar.schemeMF);
                    }

                    // selected scheme is passed on to the detail screen
                    if (i != -1) {
                        // Only a real selection replaces mfObject2, so confirming with nothing
                        // picked keeps the previous scheme object.
                        mfObject2 = (GetSetDetailFundMF) adapterDetailFund.getList().get(i);
                    }
                }
                // After any confirm, the main panel with the updated labels comes back into view.
                llAllMF.setVisibility(View.VISIBLE);
                llFundHouseSearch.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Requests go to the shared queue held by MyApplication, and the TAG lets Volley cancel all of
     * this screen's requests together by tag.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
