/*
 * Runs a live-charts picker screen: the user picks an exchange and instrument on two spinners,
 * types a symbol, and gets matching contracts from a search request in a list, with a recently
 * searched list when the search box is empty. Text typed into ACTV drives AutoCompleteAdapter,
 * which posts a JSON search on a background thread and pushes rows into listView through
 * notifyAdapter. For option instruments the result rows can be narrowed by expiry, call/put and
 * strike price. Row actions arrive as "liveChart" broadcasts: "main" loads the contracts for a
 * row, and "chart" saves the symbol as recent and opens the Chart screen. The receiver is
 * registered in onResume and unregistered in onPause.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_LiveCharts;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.search.GetSetSS;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Keeps the currently selected exchange and instrument, the last result rows and their
 * GetSetSymbol sources in fields shared by the UI callbacks, the search thread and the broadcast
 * receiver, so list positions must stay aligned across them.
 */
public class FragLiveCharts extends Fragment implements View.OnClickListener {

    private String TAG = "screen.FragLiveCharts";
    private Activity activity;
    private Dialog dialogLoad;
    private Spinner spExch;
    private Spinner spInst;
    private Spinner spCallPut;
    private Spinner spExpiry;
    private TextView tvLoad;
    private TextView tvRecent;
    private ListView listView;
    private AutoCompleteTextView ACTV;
    private FrameLayout flSearch;
    private EditText etSearch;
    private EditText etStrikePrc;
    private ImageButton ibClear2AS;
    private ViewSwitcher viewSwitcher;
    /**
     * Selected exchange and instrument names; initSpin sets them to the first entries and the
     * spinner listeners change them, and every search request is built from them.
     */
    private String exch = "";
    private String inst = "";
    /**
     * True while an option instrument is being searched; it switches runQueryOnBackgroundThread to
     * option-name parsing and tells the list adapter how to render rows.
     */
    private boolean isOption = false;
    private ILBA_LiveCharts adapter;
    /**
     * GetSetSymbol objects in the same order as the rows last shown, so a broadcast position can
     * index straight into it for the "chart" action.
     */
    private ArrayList<GetSetSymbol> mainList;
    private String currWatchName = "";
    private AppVarHandler handler;
    private AppVar appObj;
    /**
     * Last full set of result rows, used as the unfiltered source by filterExpiry and
     * filterCallPut; replaced on the UI thread after each search.
     */
    private ArrayList<GetSetSS> adapList = new ArrayList<>();
    /**
     * Expiry choices for spExpiry; after an option search index 0 is "ALL", so selecting position
     * 0 means no expiry filter.
     */
    private ArrayList<String> expList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the title view belongs to the host activity
        // rather than this fragment's view.
        View view = inflater.inflate(R.layout.live_charts, null);
        TextView tv = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tv.setText(getString(R.string.live_charts));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity in init, so it runs here, once the activity and
        // this fragment's view both exist.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerLiveChart in onResume, so row broadcasts are handled only while the
        // screen is in the foreground.
        unRegisterLiveChart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler is made on each resume because the "chart" action passes it to
        // StatMethod.saveRecent; appObj is only read from storage if init has not already loaded
        // it.
        handler = new AppVarHandler(getActivity());
        if(appObj == null) {
            appObj = handler.readObject(StatVar.fileName);
        }
        // Each resume shows the list child of the switcher and rebuilds the recently searched rows
        // from appObj.
        showView(1);
        showTabList(1);
        registerLiveChart();

    }
    /**
     * Loads the stored app data, falling back to a new AppVar when nothing can be read, so later
     * calls on appObj.recentMap never face a null appObj.
     */
    private void init(){
        activity = getActivity();
        if(activity == null)
            return;
        if(appObj == null)
            appObj = new AppVarHandler(activity).readObject(StatVar.fileName);
        if(appObj == null)
            appObj = new AppVar();

        // The exchange and instrument spinners are set up before the search field, since the
        // search watchers read exch and inst.
        initSpin();
        viewSwitcher = (ViewSwitcher) activity.findViewById(R.id.viewFlipperAS);
        viewSwitcher.setDisplayedChild(1);

        listView = (ListView) activity.findViewById(R.id.listViewAS);
        tvLoad = (TextView) activity.findViewById(R.id.tvLoadAS);
        tvRecent = (TextView) activity.findViewById(R.id.tvRecentAS);

        flSearch = (FrameLayout) activity.findViewById(R.id.flEtSrchAS);
        ibClear2AS = (ImageButton) activity.findViewById(R.id.ibClear2AS);
        ACTV = (AutoCompleteTextView) activity.findViewById(R.id.actvSymbolAS);
        StatMethod.disableCopyPasteACTV(ACTV);
        // Input is forced to upper case, so search terms go out in capitals whatever the keyboard
        // sends.
        ACTV.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        ACTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the clear button; afterTextChanged hides it again when the box
                // ends up empty.
                ibClear2AS.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box goes back to the recent list and hides the strike filter; any text
                // switches the header to search results and sets isOption from whether the current
                // instrument starts with "OPT".
                String search = ACTV.getText().toString().trim();
                if(search.equals("")) {
                    isOption = false;
                    showRFTabs(true);
                    ibClear2AS.setVisibility(View.INVISIBLE);
                    showHideFilter(false);
                }
                else {
                    isOption = inst.startsWith("OPT");
                    showRFTabs(false);
                }
            }
        });
        etStrikePrc = (EditText) activity.findViewById(R.id.etStrkrPrcAS);
        StatMethod.disableCopyPasteET(etStrikePrc);
        // The strike-price box narrows the rows already in the adapter through its filter, and
        // keeps its clear button visible after each edit.
        etStrikePrc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                activity.findViewById(R.id.ibClear1AS).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                activity.findViewById(R.id.ibClear1AS).setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the current adapter in place, so it works on whatever rows notifyAdapter
                // last attached, for example the contracts loaded by the "main" action.
                adapter.getFilter().filter(s);
                activity.findViewById(R.id.ibClear1AS).setVisibility(View.VISIBLE);

            }
        });
            //Spinner Call/Put
        spCallPut = (Spinner) activity.findViewById(R.id.spCallPutAS);
        // Call/put choices come from a string array resource; position 0 keeps all rows, 1 keeps
        // types starting with "C" and 2 those starting with "P", as handled in filterCallPut.
        ArrayAdapter<String> cpADapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, getContext().getResources().getStringArray(R.array.callPutArray));
        cpADapter.setDropDownViewResource(R.layout.splist);
        spCallPut.setAdapter(cpADapter);
        spCallPut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterCallPut(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

            //Spinner Expiry
        spExpiry = (Spinner) activity.findViewById(R.id.spExpiryAS);
        // Starts bound to the empty expList; after an option search the adapter and its listener
        // are replaced on the UI thread with the new expiry list.
        ArrayAdapter<String> exADapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, expList);
        exADapter.setDropDownViewResource(R.layout.splist);
        spExpiry.setAdapter(exADapter);

            ///////////////////////AutoComplete TextView
        AutoCompleteAdapter adapterACTV = new AutoCompleteAdapter(activity);
        // The adapter's background query does the network search and fills listView itself; it
        // never returns a cursor to the dropdown.
        ACTV.setAdapter(adapterACTV);

            /////////////////////////EditText
        etSearch = (EditText) activity.findViewById(R.id.etSymbolAS);
        // A second, plain search box that replaces ACTV after a row is picked, showing the chosen
        // name; clearing it brings ACTV back.
        etSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        StatMethod.disableCopyPasteET(etSearch);

        ibClear2AS.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = etSearch.getText().toString().trim();
                // Setting etSearch to empty, as onClick does through showACTV(false, ""), lands
                // here and swaps straight back to an empty ACTV, which in turn runs ACTV's watcher
                // and restores the recent list.
                if(search.equals(""))
                    showACTV(true, "");
            }
        });
    }

    /**
     * Returns early when there is no activity or the fragment is not visible; otherwise it fills
     * both spinners and sets exch and inst to the first exchange and its first instrument.
     */
    private void initSpin() {
        if(getActivity() == null || !isVisible())
            return;
        spInst = (Spinner) activity.findViewById(R.id.spInstAS);
        spExch = (Spinner) activity.findViewById(R.id.spExchAS);

        // get(0) assumes the application supplies at least one exchange and one instrument for it,
        // otherwise this throws IndexOutOfBoundsException.
        ArrayList<String> exchList = ((MyApplication) getActivity().getApplication()).getExchList();
        exch = exchList.get(0);
        ArrayList<String> instList = ((MyApplication) activity.getApplication()).getInstList(exch);
        inst = instList.get(0);

            //Exch Spinner
        ArrayAdapter<String> exchADapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, exchList);
        exchADapter.setDropDownViewResource(R.layout.splist);
        spExch.setAdapter(exchADapter);
        // The tag holds the last position handled, so the callback fired at position 0 when the
        // adapter is attached, and any reselection of the same item, return without doing
        // anything.
        spExch.setTag(0);
        spExch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a real exchange change the instrument spinner is rebuilt for the new
                // exchange, inst resets to its first entry, and the search box is cleared.
                int tag = (int) parent.getTag();
                if(tag == position)
                    return;
                exch = parent.getItemAtPosition(position).toString();
                ArrayList<String> instList = ((MyApplication) activity.getApplication()).getInstList(exch);
                ArrayAdapter<String> instADapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, instList);
                instADapter.setDropDownViewResource(R.layout.splist);
                spInst.setAdapter(instADapter);
                inst = instList.get(0);
                parent.setTag(position);
                showACTV(true, "");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

            //Instrument Spinner
        ArrayAdapter<String> instADapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_list, instList);
        instADapter.setDropDownViewResource(R.layout.splist);
        spInst.setAdapter(instADapter);
        spInst.setTag(0);
        spInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same tag check as the exchange spinner; a new instrument is stored in upper
                // case, which the "FUT", "OPT" and "OPTCUR" checks elsewhere rely on.
                int tag = (int) parent.getTag();
                if(tag == position)
                    return;
                inst = parent.getItemAtPosition(position).toString().toUpperCase();
                parent.setTag(position);
                showACTV(true, "");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * show=true brings back an empty ACTV and clears isOption; show=false hides it and puts srch
     * into etSearch inside the other search frame.
     */
    private void showACTV(boolean show, String srch) {
        if(show) {
            ACTV.setText("");
            ACTV.setVisibility(View.VISIBLE);
            flSearch.setVisibility(View.GONE);
            isOption = false;
        }
        else {
            ACTV.setVisibility(View.GONE);
            flSearch.setVisibility(View.VISIBLE);
            etSearch.setText(srch);
        }
    }
    /**
     * Switches the header between the recent list and search results; the call/put filter bar is
     * shown only for option searches, and its selection is reset to "all" without firing its
     * listener.
     */
    private void showRFTabs(boolean showRecent) {
        if(showRecent) {
            tvRecent.setText("Recently Searched");
            activity.findViewById(R.id.llFilterAS).setVisibility(View.GONE);
            showTabList(1);
        }
        else {
            tvRecent.setText(getString(R.string.search_results_caps));
            tvRecent.setGravity(Gravity.LEFT);
            tvRecent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            if(isOption) {
                getActivity().findViewById(R.id.llFilterAS).setVisibility(View.VISIBLE);
                spCallPut.setSelection(0, false);
            }
            else
                getActivity().findViewById(R.id.llFilterAS).setVisibility(View.GONE);
        }
    }
    /**
     * Only type 1, the recent list, is supported; other values return without touching the list.
     */
    private void showTabList(int type) {
        if(type != 1)
            return;
        tvRecent.setSelected(true);
        HashMap<String, GetSetSymbol> symMap = new HashMap<>();
        if(type == 1)
            symMap = appObj.recentMap;
        // With no recent entries the list is still refreshed with an empty dataset, so stale
        // search rows do not remain visible.
        if(symMap == null || symMap.size() == 0) {
            notifyAdapter(new ArrayList<GetSetSS>());
            return;
        }
        Collection<GetSetSymbol> symList = symMap.values();
        mainList = new ArrayList<>(symList.size());
        mainList.addAll(symList);
        // mainList is reversed before the rows are built from it, so row i and mainList.get(i)
        // describe the same symbol for the "chart" action.
        Collections.reverse(mainList);
        ArrayList<GetSetSS> adapList = new ArrayList<>();
        for (int i = 0; i < mainList.size(); i++) {
            GetSetSymbol gsSym = mainList.get(i);
            // Values come from the same map being checked, so this marks an entry as a favourite
            // when its own key is present among the map's keys.
            if(symMap.containsKey(gsSym.getKey()))
                gsSym.setIsfav(true);
            String inst = gsSym.getInst().toUpperCase();
            if (inst.startsWith("FUT")) {
                GetSetSS gsFut = new GetSetSS();
                gsFut.setExch(gsSym.getExch());
                String exDate = gsSym.getExpDate();
                // Futures show expiry plus "  FUT" as the symbol line and the underlying as the
                // name, e.g. expiry "28MAR" becomes "28MAR  FUT".
                gsFut.setSymName(exDate + "  FUT");
                gsFut.setName(gsSym.getUnderlying());
                gsFut.setKey(gsSym.getKey());
                adapList.add(gsFut);
            }
            else if (inst.startsWith("OPT")) {
                // "#.##" drops trailing zeros, so a strike string of "150.50" is shown as "150.5"
                // and "200.00" as "200".
                DecimalFormat df = new DecimalFormat("#.##");
                String prc = df.format(Double.parseDouble(gsSym.getStrkPrc()));
                GetSetSS gsFut = new GetSetSS();
                gsFut.setExch(gsSym.getExch());
                // Option rows read expiry, option type and a rupee-prefixed strike, e.g. "28MAR
                // CE" followed by the rupee sign and "150.5".
                String exDate = gsSym.getExpDate() + " " + gsSym.getOptnType()+ " " + getString(R.string.rupee) + prc;
                gsFut.setSymName(exDate);
                gsFut.setName(gsSym.getUnderlying());
                gsFut.setStrikePrc(prc);
                gsFut.setKey(gsSym.getKey());
                adapList.add(gsFut);

            }
            else {
                GetSetSS gsCash = new GetSetSS();
                gsCash.setExch(gsSym.getExch());
                gsCash.setName(gsSym.getSymShort());
                gsCash.setKey(gsSym.getKey());
                adapList.add(gsCash);
            }
        }
        notifyAdapter(adapList);
    }

    /**
     * Runs on the UI thread because the search thread and the receiver's worker thread both call
     * it; a null adapter is created and attached to listView, otherwise the existing one gets the
     * new rows.
     */
    private void notifyAdapter(final ArrayList<GetSetSS> dataList) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Callers that set adapter to null first force this branch, so the list gets a
                // brand-new adapter built over their list instead of a changeDataset call.
                if(adapter == null) {
                    adapter = new ILBA_LiveCharts(getActivity(), dataList);
                    adapter.setIsOption(isOption);
                    listView.setAdapter(adapter);
                }
                else { adapter.setIsOption(isOption); adapter.changeDataset(dataList); }
            }
        });
    }

    private void showView(final int child) {//0 = loading TextView, 1 = ListView
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewSwitcher.setDisplayedChild(child);
            }
        });
    }
    /**
     * Posted to the UI thread so background code can update the loading text shown in child 0 of
     * the switcher.
     */
    private void setLoadText(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLoad.setText(text);
            }
        });
    }

    /**
     * Only changes the strike-price bar when its visibility actually differs from the request, and
     * clears the strike text each time the bar is newly shown.
     */
    private void showHideFilter(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View llOptnFilter = getActivity().findViewById(R.id.llStrikePrcAS);
                int visibility = llOptnFilter.getVisibility();
                if(visibility == View.GONE && show) {
                    llOptnFilter.setVisibility(View.VISIBLE);
                    etStrikePrc.setText("");
                }
                else if(visibility == View.VISIBLE && !show) {
                    llOptnFilter.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Rebuilds the list from adapList: position 0 ("ALL") keeps every row, any other position
     * keeps rows whose expiry equals that entry, ignoring case.
     */
    private void filterExpiry(int selPos) {
        ArrayList<GetSetSS> filteredList = new ArrayList<>();
        if(selPos == 0)
            filteredList = adapList;
        else {
            String expiry = expList.get(selPos);
            for(GetSetSS gs : adapList) {
                if(gs.getExpiry().equalsIgnoreCase(expiry))
                    filteredList.add(gs);
            }
        }
        // Dropping the adapter makes notifyAdapter attach a new adapter over filteredList.
        adapter = null;
        notifyAdapter(filteredList);
    }
    /**
     * Applies the current expiry selection first and then the call/put choice; e.g. with expiry
     * "28MAR" selected and selPos 2, only 28MAR rows whose type starts with "P" remain.
     */
    private void filterCallPut(int selPos) {
        ArrayList<GetSetSS> filteredList = new ArrayList<>();
        ArrayList<GetSetSS> callPutList = new ArrayList<>();
        // With no expiries loaded there is nothing to narrow by date, so all rows go to the
        // call/put step.
        if(expList == null || expList.size() == 0)
            callPutList = adapList;
        else {
            if(spExpiry.getSelectedItemPosition() != 0) {
                String expiry = expList.get(spExpiry.getSelectedItemPosition());
                for(GetSetSS gs : adapList) {
                    if(gs.getExpiry().equalsIgnoreCase(expiry))
                        callPutList.add(gs);
                }
            }
            else
                callPutList = adapList;
        }

        // Any selPos other than 0, 1 or 2 leaves filteredList empty.
        if(selPos == 0)
            filteredList = callPutList;
        else if(selPos == 1) {
            for (GetSetSS gs : callPutList) {
                if (gs.getOptnType().startsWith("C"))
                    filteredList.add(gs);
            }
        }
        else if(selPos == 2) {
            for (GetSetSS gs : callPutList) {
                if (gs.getOptnType().startsWith("P"))
                    filteredList.add(gs);
            }
        }

        adapter = null;
        notifyAdapter(filteredList);
    }

    /**
     * Hooks the search into ACTV's filtering: the framework runs runQueryOnBackgroundThread off
     * the UI thread for each new constraint, and this adapter fills the fragment's list from
     * there.
     */
    class AutoCompleteAdapter extends SimpleCursorAdapter {
        ESI_Master master = new ESI_Master();
        String term = "";
        HttpFetch fetchObj = new HttpFetch();
        public AutoCompleteAdapter(Context context) {
            // Starts with no cursor; from and to map a "symbol_name" column to text1 in the popup
            // layout.
            super(context, R.layout.auto_popup, null, from, to);
        }

        /**
         * Posts a search for the typed term with the current exchange and instrument IDs and turns
         * the reply into rows for listView; it returns null on every path, so all results reach
         * the screen through notifyAdapter and showView.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence search) {
            if(search != null) {
                term = search.toString();
                try {
                    // Shows the loading text while the request runs; each failure path below
                    // leaves child 0 visible with an error or no-data message.
                    showView(0); setLoadText(getString(R.string.stdLoad));

                    int exId = master.getExchID(exch);
                    int instId = master.getInstID(exch, inst);
                    String jReq = createScripDetail(term, exId, instId);
                    String[] params = new RequestHeader().createSrchReqHeader(201, jReq, Url.getScripData());
                    String strResp = fetchObj.postJsonUrl(params[0], params[1]);
                    // A null or empty reply counts as a failed request.
                    if(strResp == null || strResp.equals("")) {
                        showView(0);
                        setLoadText(getString(R.string.stdErrMsg));
                        return null;
                    }
                    final ArrayList<GetSetSS> adapList = new ArrayList<>();
                    // Non-option instruments are read as symbols; futures rows show expiry plus "
                    // FUT", other rows show short and long symbol names, and mainList gets the
                    // symbols in row order.
                    if(!isOption) {
                        ArrayList<GetSetSymbol> symList = new JsonReader().srchSymbol(strResp);
                        if (symList == null || symList.size() == 0) {
                            showView(0);
                            setLoadText(getString(R.string.looks_like_no_data));
                            return null;
                        }
                        mainList = new ArrayList<>(symList.size());
                        mainList.addAll(symList);
                        if (inst.startsWith("FUT")) {
                            for (GetSetSymbol gs : symList) {
                                GetSetSS gsFut = new GetSetSS();
                                gsFut.setExch(gs.getExch());
                                String exDate = gs.getExpDate();
                                gsFut.setSymName(exDate + "  FUT");
                                gsFut.setName(gs.getUnderlying());
                                adapList.add(gsFut);
                            }
                        }
                        else {
                            for (GetSetSymbol gs : symList) {
                                GetSetSS gsCash = new GetSetSS();
                                gsCash.setExch(gs.getExch());
                                gsCash.setName(gs.getSymShort());
                                gsCash.setSymName(gs.getSymLong());
                                adapList.add(gsCash);
                            }
                        }
                    }
                    else {
                        // Option searches return plain names that are split into rows here, and
                        // every distinct expiry is collected for the expiry spinner after the
                        // leading "ALL".
                        ArrayList<String> optionList = new JsonReader().readOptnNames(strResp);
                        if (optionList == null || optionList.size() == 0) {
                            showView(0); setLoadText(getString(R.string.nodata));
                            return null;
                        }
                        // Built locally and handed to the fields and spExpiry on the UI thread, so
                        // the views are never touched from this background thread.
                        final ArrayList<String> expList = new ArrayList<>();
                        expList.add("ALL");
                        for(String strOptn : optionList) {
                            GetSetSS gsOption = new GetSetSS();
                            gsOption.setSymName(strOptn);
                            gsOption.setExch(exch);
                            gsOption.setName(strOptn);
                            // Splits on "-": the last part is the option type, the one before it
                            // the expiry, and everything before those is joined back with "-" as
                            // the underlying, e.g. "ABC-XYZ-28MAR-CE" gives type "CE", expiry
                            // "28MAR", underlying "ABC-XYZ".
                            String optnArr[] = strOptn.split("-");
                            gsOption.setOptnType(optnArr[optnArr.length-1].trim());
                            String expiry = optnArr[optnArr.length-2].trim();
                            gsOption.setExpiry(expiry);
                            String strUnderlying = optnArr[0];
                            // With exactly three parts the loop adds nothing and the underlying is
                            // just the first part.
                            if(optnArr.length > 3) {
                                for (int i = 1; i < optnArr.length-2; i++) {
                                    strUnderlying += "-" + optnArr[i];
                                }
                            }
                            gsOption.setName(strUnderlying);
                            adapList.add(gsOption);
                            if(!expList.contains(expiry))
                                expList.add(expiry);
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragLiveCharts.this.adapList = adapList;
                                FragLiveCharts.this.expList = expList;
                                ArrayAdapter<String> exADapter = new ArrayAdapter<String>(activity, R.layout.spinnertv_list, expList);
                                exADapter.setDropDownViewResource(R.layout.splist);
                                spExpiry.setAdapter(exADapter);
                                spExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Choosing an expiry rebuilds the list and resets call/put
                                        // to "all" without triggering filterCallPut again.
                                        filterExpiry(position);
                                        spCallPut.setSelection(0, false);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) { }
                                });
                            }
                        });

                    }

                    // Stores the new rows on the UI thread so the filters, which also run there,
                    // see them; notifyAdapter then shows the same list.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragLiveCharts.this.adapList = adapList;
                        }
                    });
                    notifyAdapter(adapList);
                    showView(1);

                } catch (Exception e) {
                    // Any exception in the request or parsing ends on the error text rather than
                    // leaving the loading message in place.
                    showView(0); setLoadText(getString(R.string.stdErrMsg));
                    Log.e("runQueryOnBgThread :: ", e.toString());
                }
            }
            return null;
        }

        /**
         * Builds the search body, e.g.
         * {"Count":100,"Exchid":1,"InstrumentId":2,"ReqNo":0,"Search":"ABC"}; if a put fails, the
         * exception is logged and the object built so far is still sent.
         */
        private String createScripDetail(String srch, int exchId, int instId) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("Count", 100);
                obj.put("Exchid", exchId);
                obj.put("InstrumentId", instId);
                obj.put("ReqNo", 0);
                obj.put("Search", srch);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return obj.toString();
        }
    }

    /**
     * Listens for "liveChart" broadcasts through the activity; exceptions from registering are
     * logged instead of thrown.
     */
    private void registerLiveChart() {
        try {
            getActivity().registerReceiver(liveChart, new IntentFilter("liveChart"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Column-to-view mapping passed to the SimpleCursorAdapter superclass; being static, it is set
     * up before any adapter is constructed.
     */
    static final int[] to = {android.R.id.text1};
    static final String[] from = {"symbol_name"};

    @Override
    public void onClick(View v) {
        //Clear
        if (v.getId() == R.id.ibClear2AS) {
            // Clearing hides ACTV with an empty etSearch, whose watcher immediately swaps back to
            // an empty ACTV; the strike text is also cleared, which filters the adapter with an
            // empty string.
            ibClear2AS.setVisibility(View.INVISIBLE);
            showACTV(false, "");
            ACTV.requestFocus();
            etStrikePrc.setText("");
        }


    }

    /**
     * Handles row actions carrying a list position in "pos" and an "action" string; a missing
     * position (-1) or action is ignored.
     */
    private BroadcastReceiver liveChart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("liveChart")) {
                int pos = intent.getIntExtra("pos", -1);
                String action = intent.getStringExtra("action");
                if(pos < 0 || action == null)
                    return;
                else if(action.equalsIgnoreCase("main")) {
                    // The position must fall inside the adapter's current list, otherwise nothing
                    // happens.
                    if(adapter == null || adapter.getList() == null || pos >= adapter.getList().size())
                        return;
                    StatUI statUI = new StatUI(activity);
                    // The dialog stays up while contracts are fetched and is dismissed on each
                    // exit path of the worker thread.
                    final Dialog dialog = statUI.createLoadingDialog(getString(R.string.fetching_contracts), "");
                    dialog.show();
                        GetSetSS gs = (GetSetSS) adapter.getList().get(pos);

                        String search = gs.getSymName();
                        final String exch = gs.getExch();
                        // Puts the chosen row's symbol name into etSearch and sends it as the
                        // search term, using the row's exchange with the current instrument.
                        showACTV(false, search);

                        ESI_Master master = new ESI_Master();
                        int exId = master.getExchID(exch);
                        int instId = master.getInstID(exch, inst);
                        String jReq = createOptionScript(search, exId, instId);
                        final String[] params = new RequestHeader().createSrchReqHeader(201, jReq, Url.getScripData());
                        // The request runs on a new thread; UI changes after it go through the
                        // runOnUiThread helpers, except the strike-box filters and the dialog
                        // dismissals.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String strResp = new HttpFetch().postJsonUrl(params[0], params[1]);
                                if (strResp == null || strResp.equals("")) {
                                    dialog.dismiss(); showView(0); setLoadText(getString(R.string.stdErrMsg));
                                    return;
                                }
                                ArrayList<GetSetSymbol> gsList = new JsonReader().srchSymbol(strResp);
                                if (gsList == null || gsList.size() == 0) {
                                    dialog.dismiss(); showView(0); setLoadText(getString(R.string.nodata));
                                    return;
                                }
                                mainList = new ArrayList<>(gsList.size());
                                mainList.addAll(gsList);
                                DecimalFormat df;
                                // Currency options get four decimals and a 7.4 strike filter;
                                // other instruments get two decimals and 7.2, e.g. 82.5 becomes
                                // "82.5000" or "82.50".
                                if(inst.equalsIgnoreCase("OPTCUR")) {
                                    df = new DecimalFormat("#.0000");
                                    etStrikePrc.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(7,4)});
                                }
                                else {
                                    df = new DecimalFormat("#.00");
                                    etStrikePrc.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(7,2)});
                                }
                                ArrayList<GetSetSS> optList = new ArrayList<>();
                                for (GetSetSymbol gsCE : gsList) {
                                    // Each contract row shows expiry, option type, rupee-prefixed
                                    // strike and exchange; mainList holds the same symbols in the
                                    // same order for the "chart" action.
                                    String prc = df.format(Double.parseDouble(gsCE.getStrkPrc()));
                                    GetSetSS gsOption = new GetSetSS();
                                    gsOption.setExch(gsCE.getExch());
                                    String exDate = gsCE.getExpDate() + " " + gsCE.getOptnType() + " " + getString(R.string.rupee) + prc + " " + gsCE.getExch();
                                    gsOption.setSymName(exDate);
                                    gsOption.setName(gsCE.getUnderlying());
                                    gsOption.setStrikePrc(prc);
                                    gsOption.setKey(gsCE.getKey());
                                    optList.add(gsOption);
                                }
                                // The loaded contracts are shown as plain rows with a new adapter,
                                // and the strike-price bar is revealed for narrowing them.
                                isOption = false;
                                adapter = null;
                                notifyAdapter(optList);
                                showHideFilter(true);
                                dialog.dismiss();
                            }
                        }).start();
                }
                else if(action.equals("chart")) {
                    // Uses mainList instead of the adapter, relying on mainList and the rows
                    // sharing positions; an out-of-range position is ignored.
                    if(mainList == null || pos >= mainList.size())
                        return;
                    GetSetSymbol g = mainList.get(pos);
                    GetSetSymbol g_tag = mainList.get(pos);
                    // The symbol is saved to the recent list through appObj and handler before
                    // Chart opens with it in the "object" extra.
                    StatMethod.saveRecent(appObj, handler, g_tag);
                    Intent i = new Intent(getActivity(), Chart.class);
                    i.putExtra("object", g);
                    startActivity(i);
                }
            }
        }
    };
    /**
     * Same body as createScripDetail but with Count 50 and ReqNo 1, used when fetching the
     * contracts for a chosen row.
     */
    private String createOptionScript(String srch, int exchId, int instId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Count", 50);
            obj.put("Exchid", exchId);
            obj.put("InstrumentId", instId);
            obj.put("ReqNo", 1);
            obj.put("Search", srch);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return obj.toString();
    }
    /**
     * Exceptions from unregistering, for example when the receiver is not registered, are logged
     * and swallowed.
     */
    private void unRegisterLiveChart() {
        try {
            getActivity().unregisterReceiver(liveChart);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Rejects any edit that would leave the strike box not matching the pattern, by returning an
     * empty replacement for the typed text.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Accepts up to digitsBeforeZero digits and an optional dot with up to digitsAfterZero
            // digits, an empty string, or a lone dot; with (7,2), "1234.56" and "." pass while
            // "1234.567" does not.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Checks the whole text as it would look after the edit, built from the part before
            // dstart, the incoming source, and the part after dend.
            String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(newText);
            // Returning "" drops the incoming characters; returning null keeps the edit as typed.
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}
