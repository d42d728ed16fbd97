/*
 * Runs the symbol search screen. A type-ahead box feeds a cursor adapter whose background query
 * sends a Solr-style request through Retrofit and fills the fragment's own lists from the
 * response. Equity results go into one list inside a ViewSwitcher. Other asset classes are split
 * into futures, call and put pages of a ViewPager. When the box is empty, recent and favorite
 * symbols are shown from a persisted AppVar object, which is pruned of expired derivatives once
 * per calendar day. Row actions arrive as "searchSymbol" broadcasts, received only between
 * onResume and onPause, and use assType, pageSelect and the stored result lists to find the tapped
 * symbol before opening an order, quote, chart or alert, or adding it to a watchlist.
 */
package rs.belnorex.android.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.SlidingTabLayout;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetSymbolNew;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.screen.Chart;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragSnapQuotesFut;
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.MyApplication;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Fragment with a single click handler for its tab headers, clear button, back button and exchange
 * selector; most network and filter callbacks return to the UI through helpers that post to the
 * activity's UI thread.
 */
public class FragSearchSymbol extends Fragment implements View.OnClickListener {

    /**
     * Column-to-view mapping handed to AutoCompleteAdapter's constructor; the adapter's query
     * returns a null cursor, so results appear in this fragment's lists rather than in the popup
     * rows.
     */
    static final String[] from = {"symbol_name"};
    static final int[] to = {android.R.id.text1};
    /**
     * ButterKnife-bound views; they are valid from onCreateView until unbinder.unbind() runs in
     * onDestroy.
     */
    @BindView(R.id.listViewSS)
    ListView listView;
    @BindView(R.id.etSymbolSSN)
    EditText etSearch;
    @BindView(R.id.actvSymbolSSN)
    AutoCompleteTextView ACTV;
    @BindView(R.id.tvLoadSS)
    TextView tvLoad;
    @BindView(R.id.viewFlipperSS)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.flEtSrchSS)
    FrameLayout flSearch;
    @BindView(R.id.vpFnoSS)
    ViewPager vpFnoSS;
    @BindView(R.id.llFnoPagerSS)
    LinearLayout llFnoPagerSS;
    @BindView(R.id.tvRecentSS)
    TextView tvRecent;
    @BindView(R.id.tvFavSS)
    TextView tvFavorites;
    @BindView(R.id.viewRecentSS)
    View viewRecent;
    @BindView(R.id.viewFavSS)
    View viewFavorites;
    /**
     * Debounce window in milliseconds: the search header switches only after typing has paused for
     * this long.
     */
    long delay = 1000; // 1 second after user stops typing
    /**
     * Time of the most recent non-empty edit of ACTV, written by afterTextChanged and read by
     * input_finish_checker.
     */
    long last_text_edit = 0;
    /**
     * Handler that runs input_finish_checker after the delay; pending callbacks are removed on
     * every keystroke and in onPause.
     */
    Handler handlerTime = new Handler();
    /**
     * Used both as the log tag and as the Volley request tag in addToRequestQueue.
     */
    private String TAG = "screen.ScripDetail";
    /**
     * Symbols behind the list currently shown (recent/favorite or the last search); for equity the
     * broadcast's position indexes straight into it, so it must stay in the same order as the
     * adapter rows.
     */
    private ArrayList<GetSetSymbolNew> mainList;
    private GetSetSymbol object;
    private AppVar appObj;
    private AppVarHandler handler;
    /**
     * Adapter for the main list; reset to null in onResume and onPause so that the next
     * notifyAdapter builds a fresh one.
     */
    private ILBA_SS2 adapter;
    private ILBA_SSingle singleAdap;
    private PageSelector selector;
    private EditText etStrkrPrcSS2, etStrkrPrcSS3;
    private TextView tvLoadSFP1, tvLoadSFP2, tvLoadSFP3, tvExch;
    private ImageButton ibClear;
    private LinearLayout llStrikePrcSS1, llStrikePrcSS2, llStrikePrcSS3;
    private ListView lvsfp1, lvsfp2, lvsfp3;
    private ListPopupWindow exchWindow;
    /**
     * Derivative search results split by page: futures for page 0, CE options for page 1, PE
     * options for page 2; null or empty makes that page show the no-data text.
     */
    private ArrayList<GetSetSymbolNew> futList, callList, putList;
    /**
     * Index of the selected F&O pager page (0 futures, 1 calls, 2 puts); read by showListFno, the
     * search callback and the broadcast receiver.
     */
    private int pageSelect;
    /**
     * Asset class chosen in the exchange popup: "EQUITY", "FNO", "CURR" or "COMM". initSpinners
     * sets it to "EQUITY", and it drives the instrument filter, the SegName letter and the choice
     * of list.
     */
    private String assType = "";

    //region Variables
    private boolean isFirstAdd = false;
    private String userID = "", tokenID = "";
    private boolean isWatchlist = false;
    private String currWatchName = "";
    /**
     * Session values read from preferences by callWatch and sent in addScrip's request, so
     * callWatch must run before addScrip.
     */
    private String userId, userCode, sessionId, groupId;
    /**
     * Watchlist name to its scrips, built from callWatch's response; addScrip reads the chosen
     * list to build the full replacement list and to detect duplicates.
     */
    private LinkedHashMap<String, ArrayList<GetSetWatchlist>> map;
    /**
     * Watchlist entries carrying profile ID, default profile ID and scrip count; addScrip matches
     * the chosen name against them case-insensitively.
     */
    private ArrayList<GetSetWatchNames> watchNameList;
    private Dialog dialogAdd, dialogLoad;
    private Dialog dialog;
    /**
     * Spinner names for the add dialog: the map's keys for "C" users, or the raw strings returned
     * to callWatchNamesG.
     */
    private ArrayList<String> nameList;
    private Spinner spWatchName;
    private LinkedHashMap<String, String> nameMap;
    private String tempUnique;
    /**
     * Last search constraint, upper-cased, recorded by the background query.
     */
    private String searchTerm = "";
    /**
     * Activity captured when the add dialog is built, so the dialog's Add handler and addScrip's
     * callbacks keep using it.
     */
    private Activity activity;
    //endregion
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds the annotated fields to views in this
        // layout and keeps the Unbinder for onDestroy.
        View v = inflater.inflate(R.layout.search_symbol_new, null);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views already exist when init wires them.
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("isWatchlist")) {
            // Passed to every ILBA_SS2 list adapter this fragment creates.
            isWatchlist = getArguments().getBoolean("isWatchlist", false);
        }
        if (getArguments() != null) {
            object = (GetSetSymbol) getArguments().getSerializable("object");
        }
        if (getArguments() != null && getArguments().containsKey("currWatch")) {
            // Name of the watchlist the user came from; createAddDialog moves it to the top of the
            // spinner so it is preselected.
            currWatchName = getArguments().getString("currWatch");
        }
        init();
    }

    /**
     * Loads persisted recent and favorite data, prunes expired entries, wires listeners and the
     * debounce, sets up the exchange popup, then taps the Recent tab so the recent list appears
     * first.
     */
    private void init() {
        handler = new AppVarHandler(getActivity());
        // readObject can return null (checked below); an empty AppVar then stands in so later map
        // reads see null maps, not a null object.
        appObj = handler.readObject(StatVar.fileName);
        if (appObj == null) {
            appObj = new AppVar();
        }
        // Must come after appObj is loaded because it rewrites appObj.recentMap and favMap and
        // writes them back to storage.
        checkExpiryAll();

        // Child 1 is the list and child 0 is the loading or no-data text, the same indexes that
        // showView and notifyAdapter use.
        viewSwitcher.setDisplayedChild(1);
        tvRecent.setOnClickListener(this);
        tvFavorites.setOnClickListener(this);
        // These views are looked up through the activity rather than the fragment's own layout.
        getActivity().findViewById(R.id.llExchSS).setOnClickListener(this);
        getActivity().findViewById(R.id.ivBackSS).setOnClickListener(this);

        StatMethod.disableCopyPasteACTV(ACTV);
        // Debounce: each change cancels any pending checker; a non-empty result records the time
        // and schedules the checker one delay later, so it fires only after a one-second pause. An
        // empty box returns to the Recent and Favorites tabs at once.
        ACTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int j, int i2) {
                handlerTime.removeCallbacks(input_finish_checker);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a box holding only spaces counts as empty and restores the tabs.
                String value = ACTV.getText().toString().trim();
                if (value.equals("")) {
                    showRFTabs(true);
                } else {
                    last_text_edit = System.currentTimeMillis();
                    handlerTime.postDelayed(input_finish_checker, delay);
                }
            }
        });
        // Setting this adapter makes AutoCompleteTextView's filter call runQueryOnBackgroundThread
        // as the text changes, which is where the network search starts.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(getActivity());
        ACTV.setAdapter(adapter);


        StatMethod.disableCopyPasteET(etSearch);
        getActivity().findViewById(R.id.ibClearSS).setOnClickListener(this);
        // Secondary read-only box shown by showACTV(false); clearing it switches back to the
        // editable ACTV.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int j, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = etSearch.getText().toString();
                if (value.equals("")) {
                    showACTV(true, "");
                }
            }
        });

        // Sets assType to "EQUITY" and builds the exchange popup; must run before any search
        // because the query filter and SegName depend on assType.
        initSpinners();
        // Goes through onClick to showTabList(1), so the recent list is shown on entry.
        tvRecent.performClick();
    }

    /**
     * Shows recent (listType 1) or favorite (listType 2) symbols: it marks the tab underline,
     * converts stored GetSetSymbol values to GetSetSymbolNew through JsonReader, reverses the
     * order and hands rows to notifyAdapter. Any other listType leaves the empty map and shows the
     * no-data text.
     */
    private void showTabList(int listType) {
        //listType=1:tvRecent, 2:tvFavorites
        if (listType == 1) {
            viewRecent.setSelected(true);
            viewFavorites.setSelected(false);
        } else if (listType == 2) {
            viewRecent.setSelected(false);
            viewFavorites.setSelected(true);
        }
        HashMap<String, GetSetSymbol> map = new HashMap<>();
        if (listType == 1) {
            map = appObj.recentMap;
        } else if (listType == 2) {
            map = appObj.favMap;
        }
        // A missing or empty map shows the no-data message, and mainList keeps its previous
        // contents.
        if (map == null || map.size() == 0) {
            notifyAdapter(new ArrayList<GetSetSS>());
            return;
        }
        Collection<GetSetSymbol> values = map.values();
        ArrayList<GetSetSymbol> objectList = new ArrayList<>();
        objectList.addAll(values);
        mainList = new ArrayList<>();
        // mainList is replaced here so that broadcast positions from the tab list index this
        // converted list.
        mainList = new JsonReader().srchSymbolSolar(objectList);
        // Reverses the map's iteration order; with the LinkedHashMap written by checkExpiry, the
        // last inserted entry comes first.
        Collections.reverse(mainList);

        notifyAdapter(adapList(mainList));
    }

    /**
     * Converts search or stored symbols into list rows. The instrument type picks a futures,
     * options or plain row. Expiry is reformatted for display, and every row's key ends up as
     * Sid-Seg-Exch, the key other code uses to match rows.
     */
    private ArrayList<GetSetSS> adapList(ArrayList<GetSetSymbolNew> mainList) {
        ArrayList<GetSetSS> getSetSymbols = new ArrayList<>();
        for (int i = 0; i < mainList.size(); i++) {
            GetSetSS getSetSymbol = null;
            GetSetSymbolNew solar = mainList.get(i);
            // Upper-cased before the prefix tests, so lowercase "fut..." or "opt..." types are
            // treated as derivatives too.
            String inst = solar.getInstS().toUpperCase(); //This is instrument mode
            String dateExp = solar.getExpDateS();
            // Keeps only the date part before "T"; a value without "T" is used whole.
            String[] split = dateExp.split("T");
            String strExp = split[0];
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Parses the date part as yyyy-MM-dd and rewrites it as ddMMMyy. If parsing fails,
                // the exception is logged and the unformatted date part stays in strExp.
                Date convertedDate = formatter.parse(split[0]);
                // Uses the device default locale for the month abbreviation.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyy");
                String date_time = sdf.format(convertedDate);
                strExp = date_time;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // Futures row: the label shows "(expiry FUT)" and the name is the ticker.
            if (inst.startsWith("FUT")) {
                getSetSymbol = new GetSetSS();
                getSetSymbol.setExch("(" + strExp + " FUT)");
                getSetSymbol.setName(solar.getTickerT());
                getSetSymbol.setKey(solar.getKey());
                getSetSymbol.setExpiry(strExp + solar.getOptTypeS());
                getSetSymbol.setSeg(solar.getSegS());
                // Overwrites the key set just above, so the row key is always Sid-Seg-Exch, not
                // getKey().
                getSetSymbol.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
            } else if (inst.startsWith("OPT")) {
                // Strike is parsed as a double and printed with at most two decimals and no
                // trailing zeros: "17500.0" becomes "17500" and "245.5" stays "245.5". A
                // non-numeric strike makes Double.parseDouble throw out of adapList.
                String format = solar.getStrikeD();
                DecimalFormat df = new DecimalFormat("#.##");
                double d = Double.parseDouble(format);
                format = df.format(d);

                getSetSymbol = new GetSetSS();
                // Label is expiry, option type, formatted strike, then the R.string.rupee text.
                getSetSymbol.setExch(strExp + " " + solar.getOptTypeS() + " " + format + getString(R.string.rupee));
                getSetSymbol.setName(solar.getTickerT());
                getSetSymbol.setStrikePrc(format);
                getSetSymbol.setKey(solar.getKey());
                getSetSymbol.setExpiry(strExp + solar.getOptTypeS());
                getSetSymbol.setSeg(solar.getSegS());
                getSetSymbol.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
            } else {
                // Any other instrument type gets the exchange as label and the symbol as name,
                // with no expiry or strike.
                getSetSymbol = new GetSetSS();
                getSetSymbol.setExch(solar.getExchS());
                getSetSymbol.setName(solar.getSymT());
                getSetSymbol.setKey(solar.getKey());
                getSetSymbol.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
                getSetSymbol.setSeg(solar.getSegS());
            }
            getSetSymbols.add(getSetSymbol);
        }
        return getSetSymbols;
    }

    /**
     * Runs one delay after the last edit. The time test passes once at least 500 ms have elapsed
     * since last_text_edit; for example, an edit at t posts for t+1000, and t+1000 > t+500. It
     * only switches the header to search-results mode; the search itself is driven by the
     * adapter's filter.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                String value = ACTV.getText().toString().trim();
                Log.e(TAG, "SEARCH TERM============" + value);
                showRFTabs(false);
            }
        }
    };

    /**
     * true restores the Recent and Favorites tabs and reloads the recent list; false hides
     * Favorites and relabels the Recent header as the search-results title, aligned left.
     */
    private void showRFTabs(boolean mode) {
        if (mode) {

            tvRecent.setText(getString(R.string.recent));
            tvRecent.setGravity(Gravity.CENTER);
            tvFavorites.setVisibility(View.VISIBLE);
            showTabList(1);
        } else {
            tvFavorites.setVisibility(View.GONE);
            tvRecent.setText(getString(R.string.search_results_caps));
            tvRecent.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings; bound view fields must not be used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Switches the ViewSwitcher child (0 message, 1 list) on the UI thread, because callers
     * include the filter's worker thread and network callbacks. If the fragment is detached,
     * getActivity() is null and the outer catch absorbs the failure.
     */
    private void showView(final int index) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        viewSwitcher.setDisplayedChild(index);

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibClearSS:
                showACTV(true, "");
                break;
            case R.id.llExchSS: {
                StatMethod.hideKeyboard(getActivity());
                // exchWindow stays null if initSpinners threw, since that method swallows
                // exceptions; it is rebuilt before use.
                if (exchWindow == null) {
                    initSpinners();
                }
                // The popup is made as wide as the row that was tapped.
                int listWidth = view.getWidth();
                exchWindow.setWidth(listWidth);
                // The strip under the selector turns blue while the popup is open; the dismiss
                // listener set in initSpinners turns it black again.
                getActivity().findViewById(R.id.viewExchSO).setBackgroundResource(R.color.blue);
                exchWindow.show();
                break;
            }
            case R.id.tvRecentSS:
                showTabList(1);
                break;
            case R.id.tvFavSS:
                showTabList(2);
                break;
        }
    }

    /**
     * InputFilter that accepts an edit only if the whole resulting text matches a number pattern
     * with limited digits before and after the point.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The first alternative allows up to digitsBeforeZero digits, optionally followed by a
            // point and up to digitsAfterZero digits; the other alternatives allow empty text or a
            // single point. With (5,2), "123.45" passes and "123.456" fails.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after the edit: the part before the replaced range,
            // the new input, then the part after it.
            String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(newText);
            if (!matcher.matches()) {
                // Returning "" drops the incoming characters; returning null accepts the edit
                // unchanged.
                return "";
            }
            return null;
        }
    }

    /**
     * Sets the message text on the UI thread; a null message leaves the current text, and a
     * detached fragment is absorbed by the outer catch.
     */
    private void setLoadText(final String msg) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (msg == null) {
                            return;
                        }
                        tvLoad.setText(msg);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON request body with the Search term, ReqNo and a SegName letter taken from
     * assType: FNO gives "D", CURR "C", COMM "M", and anything else, including EQUITY, "E". For
     * example, ("ABC", 1) under FNO carries Search "ABC", ReqNo 1 and SegName "D". A JSONException
     * is ignored and whatever was put so far is returned.
     */
    private String createScripDetail(String value, int number) {
        String encodedQuery = "";
        JSONObject obj = new JSONObject();
        try {
            String seg = "E";
            obj.put("Search", value);
            obj.put("ReqNo", number);
            switch (assType) {
                case "FNO":
                    seg = "D";
                    break;
                case "CURR":
                    seg = "C";
                    break;
                case "COMM":
                    seg = "M";
                    break;
            }
            obj.put("SegName", seg);
        } catch (Exception e) {

        }
        encodedQuery = obj.toString();
        return encodedQuery;
    }

    /**
     * Shows rows on the UI thread: an empty list shows the no-data text in child 0; otherwise it
     * shows child 1 and either creates ILBA_SS2 (after onResume or onPause cleared it) or swaps
     * the dataset of the existing one.
     */
    private void notifyAdapter(final ArrayList<GetSetSS> list) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached between posting and running, so getString
                // and the adapter are skipped then.
                if (getActivity() == null) return;
                if (list.size() == 0) {
                    setLoadText(getString(R.string.looks_like_no_data));
                    showView(0);
                    return;
                } else {
                    showView(1);
                }
                if (adapter == null) {
                    // Creating the main adapter also drops singleAdap, so only one of the two
                    // adapters is referenced at a time.
                    singleAdap = null;
                    adapter = new ILBA_SS2(getActivity(), list, isWatchlist);
                    listView.setAdapter(null);
                    listView.setAdapter(adapter);
                } else {
                    adapter.changeDataset(list);
                }
            }
        });
    }

    //region AutoCompleteAdapter class
    class AutoCompleteAdapter extends SimpleCursorAdapter {
        String term = "";
        /**
         * Field names requested from the search index; they are joined with commas into the fl
         * parameter so each returned doc has just these fields, which Gson maps onto
         * GetSetSymbolNew.
         */
        private String Sid_s = "Sid_s";
        private String Seg_s = "Seg_s";
        private String Sym_t = "Sym_t";
        private String Ticker_t = "Ticker_t";
        private String TradeSym_t = "TradeSym_t";
        private String CompName_t = "CompName_t";
        private String Inst_s = "Inst_s";
        private String Series_s = "Series_s";
        private String ExpDate_s = "ExpDate_s";
        private String OptType_s = "OptType_s";
        private String Strike_d = "Strike_d";
        private String ExpCode_s = "ExpCode_s";
        private String UnderLyingId_s = "UnderLyingId_s";
        private String _Exch_s = "_Exch_s";
        private String NSE_tick_size_d = "NSE_tick_size_d";
        private String NSE_Regular_lot_i = "NSE_Regular_lot_i";
        private String Mcx_Multiplier_i = "Mcx_Multiplier_i";
        private String SearcTerm_s = "SearcTerm_s";
        private String ISIN_code_s = "ISIN_code_s";
        private String LOT_UNITS_s = "LOT_UNITS_s";
        private String volume_i = "volume_i";
        private String ExchTradingSymbol_s = "ExchTradingSymbol_s";

        ESI_Master master = new ESI_Master();
        HttpFetch fetchObj = new HttpFetch();

        public AutoCompleteAdapter(Context context) {
            super(context, R.layout.auto_popup, null, from, to);
        }

        /**
         * Called on the filter's worker thread, so every UI change goes through showView and
         * setLoadText, which post to the UI thread. A null constraint does nothing. The Retrofit
         * call is queued and this method returns before any response arrives.
         */
        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            if (constraint != null) {
                // Upper-cased before building the query, so prefix checks such as "NIF" and "BANK"
                // are case-insensitive.
                term = constraint.toString().toUpperCase();
                searchTerm = term;
                try {
                    showView(0);
                    setLoadText(getString(R.string.stdLoad));
                    String q;
                    // LinkedHashMap keeps the parameters in insertion order when they are passed
                    // to the request.
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("wt", "json");
                    params.put("indent", "true");

                    // Multi-word search. Words are ANDed against SearcTerm_s. A letters-only first
                    // word longer than two characters becomes a contains-match (or a prefix match
                    // for NIF or BANK terms), a short first word a prefix match, and every later
                    // word a contains-match. For example, "ABCD 1500" builds "*ABCD* *" and then
                    // "*1500* *", and after the last character is cut and the text trimmed the
                    // query ends "*ABCD* **1500*".
                    if (term.contains(" ")) {
                        try {
                            String[] strArr = term.split(" ");
                            int count = 0;
                            q = "{!q.op=AND df=SearcTerm_s}";
                            for (String aStrArr : strArr) {
                                if (aStrArr.matches("^[a-zA-Z]*$")) {
                                    if (count == 0) {
                                        if (aStrArr.length() > 2) {
                                            if (term.toUpperCase().startsWith("NIF") || term.toUpperCase().startsWith("BANK")) {
                                                q += aStrArr + "*";
                                            } else {
                                                q += "*" + aStrArr + "* *";
                                            }
                                        } else {
                                            q += aStrArr + "* *";
                                        }
                                    } else {
                                        q += "*" + aStrArr + "* *";
                                    }
                                    count++;
                                } else {
                                    q += "*" + aStrArr + "* *";
                                    count++;
                                }
                            }
                            // Removes the trailing "*" of the last " *" pair, and trim then drops
                            // the space left in front of it.
                            q = q.substring(0, q.length() - 1);
                            q = q.trim();
                            // Multi-word results are capped at 50 and ordered by instrument,
                            // ticker, then expiry.
                            params.put("rows", "50");
                            params.put("sort", "Inst_s asc,Ticker_t asc,ExpDate_s asc");
                        } catch (Exception e) {
                            // If building the multi-word query throws, the spaces are removed and
                            // a single prefix query on the joined text is sent instead.
                            term = term.replace(" ", "");
                            q = "{!q.op=AND df=SearcTerm_s}" + term + "*";
                            params.put("rows", "50");
                            params.put("sort", "Inst_s  asc,volume_i desc");
                        }

                    } else {
                        // Single letters-only word: more than three letters gives a contains-match
                        // capped at 150 (a prefix match for NIF or BANK starts), while three or
                        // fewer give a prefix match capped at 50. For example, "ABCD" becomes
                        // "*ABCD*" and "AB" becomes "AB*".
                        if (term.matches("^[a-zA-Z]*$")) {
                            if (term.length() > 3) {
                                if (term.toUpperCase().startsWith("NIF") || term.toUpperCase().startsWith("BANK")) {
                                    q = "{!q.op=AND df=SearcTerm_s}" + term + "*";
                                } else {
                                    q = "{!q.op=AND df=SearcTerm_s}*" + term + "*";
                                }
                                params.put("rows", "150");
                                params.put("sort", "Inst_s asc,volume_i desc,Ticker_t asc,ExpDate_s asc");
                            } else {

                                q = "{!q.op=AND df=SearcTerm_s}" + term + "*";
                                params.put("rows", "50");
                                params.put("sort", "Inst_s asc,volume_i desc,Ticker_t asc,ExpDate_s asc");
                            }
                        } else {
                            // A single word containing digits or other characters gets a
                            // contains-match sorted by instrument only, with no rows parameter, so
                            // the server's default count applies.
                            q = "{!q.op=AND df=SearcTerm_s}*" + term + "*";
                            params.put("sort", "Inst_s  asc");
                        }
                    }
                    String fl = Sid_s + "," +
                            Seg_s + "," +
                            Sym_t + "," +
                            Ticker_t + "," +
                            TradeSym_t + "," +
                            CompName_t + "," +
                            Inst_s + "," +
                            Series_s + "," +
                            ExpDate_s + "," +
                            OptType_s + "," +
                            Strike_d + "," +
                            ExpCode_s + "," +
                            UnderLyingId_s + "," +
                            _Exch_s + "," +
                            NSE_tick_size_d + "," +
                            NSE_Regular_lot_i + "," +
                            Mcx_Multiplier_i + "," +
                            SearcTerm_s + "," +
                            ISIN_code_s + "," +
                            LOT_UNITS_s + "," +
                            volume_i + "," +
                            ExchTradingSymbol_s;
                    params.put("q", q);

                    List<String> fq = new ArrayList<>();
                    // Filter query on instrument type from checkInstrumenttype; under EQUITY it
                    // becomes "Inst_s:EQUITY".
                    fq.add("Inst_s:" + checkInstrumenttype());
                    // Negative filter that removes every doc in the listed exchange and segment
                    // pairs.
                    fq.add("-((_Exch_s:BSE AND Seg_s:C)OR(_Exch_s:NSE AND Seg_s:M)OR(_Exch_s:BSE AND Seg_s:D)OR(_Exch_s:BSE AND Seg_s:M)OR(_Exch_s:ICEX AND Seg_s:M)OR(_Exch_s:NCDEX AND Seg_s:M))");
                    params.put("fl", fl);
                    String url = Url.solrUrl + "scrip/";
                    // Asynchronous Retrofit call; with the Android Retrofit defaults, its
                    // callbacks run on the main thread.
                    Call<JsonObject> call = Url.getdata(url).solrObjS(params, fq);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            try {
                                if (response == null || response.equals("") || response.equals("[]")) {
                                    showView(0);
                                    setLoadText(getString(R.string.looks_like_no_data));
                                    return;
                                }
                                // The body's "response" object holds a "docs" array that Gson maps
                                // into GetSetSymbolNew objects. A null body or missing key throws
                                // into the catch below, which shows the no-data text.
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONObject objResp = obj.getJSONObject("response");
                                JSONArray resp = objResp.getJSONArray("docs");
                                Gson gson = new GsonBuilder().create();
                                List<GetSetSymbolNew> fileData = Arrays.asList(gson.fromJson(resp.toString(), GetSetSymbolNew[].class));
                                // No docs: equity shows the message in the main switcher;
                                // otherwise only the current page shows it, and that page's list
                                // is nulled so showListFno and the receiver treat it as empty.
                                if (fileData == null || fileData.size() == 0) {
                                    if (assType.equalsIgnoreCase("EQUITY")) {
                                        showView(0);
                                        setLoadText(getString(R.string.looks_like_no_data));
                                    } else {
                                        switch (pageSelect) {
                                            case 0:
                                                tvLoadSFP1.setText(R.string.looks_like_no_data);
                                                tvLoadSFP1.setVisibility(View.VISIBLE);
                                                futList = null;
                                                break;
                                            case 1:
                                                tvLoadSFP2.setText(R.string.looks_like_no_data);
                                                tvLoadSFP2.setVisibility(View.VISIBLE);
                                                callList = null;
                                                break;
                                            case 2:
                                                tvLoadSFP3.setText(R.string.looks_like_no_data);
                                                tvLoadSFP3.setVisibility(View.VISIBLE);
                                                putList = null;
                                                break;
                                        }
                                    }

                                    return;
                                }
                                mainList = new ArrayList<>(fileData.size());
                                mainList.addAll(fileData);
                                // Non-equity results are split by instrument: a FUT prefix goes to
                                // futures, CE to calls and PE to puts, and anything else is
                                // dropped. Each kept doc gets a Sid-Seg-Exch key, which the
                                // receiver uses to find tapped options; the lists are then drawn
                                // for the current page.
                                if (!assType.equalsIgnoreCase("EQUITY")) {
                                    futList = new ArrayList<>();
                                    putList = new ArrayList<>();
                                    callList = new ArrayList<>();
                                    for (int i = 0; i < mainList.size(); i++) {
                                        GetSetSymbolNew solar = mainList.get(i);
                                        if (solar.getInstS().startsWith("FUT")) {
                                            solar.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
                                            futList.add(solar);
                                        } else if (solar.getOptTypeS().equalsIgnoreCase("CE")) {
                                            solar.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
                                            callList.add(solar);
                                        } else if (solar.getOptTypeS().equalsIgnoreCase("PE")) {
                                            solar.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
                                            putList.add(solar);

                                        }
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showListFno();
                                        }
                                    });
                                } else {
                                    // Equity results skip NCDEX docs (case-insensitive). mainList
                                    // is rebuilt from the kept docs only, so row i in filList and
                                    // mainList.get(i) are the same symbol, which the broadcast
                                    // receiver depends on.
                                    ArrayList<GetSetSS> filList = new ArrayList<>();
                                    mainList = new ArrayList<>(fileData.size());
                                    for (GetSetSymbolNew solar : fileData) {
                                        if(!solar.getExchS().equalsIgnoreCase("ncdex")) {
                                            mainList.add(solar);
                                            GetSetSS getSetSymbol = new GetSetSS();
                                            getSetSymbol.setExch(solar.getExchS());
                                            getSetSymbol.setName(solar.getSymT());
                                            getSetSymbol.setSymName(solar.getCompNameT());
                                            getSetSymbol.setSeries(solar.getSeriesS());
                                            getSetSymbol.setSeg(solar.getSegS());
                                            getSetSymbol.setKey(solar.getSidS() + "-" + solar.getSegS() + "-" + solar.getExchS());
                                            getSetSymbol.setOptnType(solar.getOptTypeS());
                                            filList.add(getSetSymbol);
                                        }
                                    }
                                    notifyAdapter(filList);
                                    showView(1);
                                }
                            } catch (Exception e) {
                                showView(0);
                                setLoadText(getString(R.string.looks_like_no_data));
                            }


                        }

                        // Network failure shows the no-data message rather than an error.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e) {
                            showView(0);
                            setLoadText(getString(R.string.looks_like_no_data));

                        }
                    });


                } catch (Exception e) {
                    showView(0);
                    setLoadText(getString(R.string.stdErrMsg));
                }

            }
            // The popup never gets rows from this adapter; results are shown in the fragment's own
            // lists.
            return null;
        }
    }
    //endregion

    private class SearchMore extends AsyncTask<String, Void, String> {

        private String term, response;

        SearchMore(String term) {
            this.term = term;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialogLoad field, so later code that checks dialogLoad sees this
            // dialog.
            dialogLoad = new StatUI(getActivity()).createLoadingDialog(getString(R.string.stdLoad), "");
            dialogLoad.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            response = new HttpFetch().postJsonUrl(strings[0], strings[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    //region CustomAdapter class
    private class CustomAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private int count = 4;
        private String[] titleArray;

        public CustomAdapter(Context context) {
            try {

                this.context = context;
                // A failure while reading the resources is only logged.
                titleArray = context.getResources().getStringArray(R.array.search_fno);
                inflater = LayoutInflater.from(context);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];

        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = inflater.inflate(R.layout.search_fno_page, container, false);
            try {
                switch (position) {
                    case 0:
                        // Page 0 (futures) has no strike-price field; only pages 1 and 2 store
                        // one.
                        tvLoadSFP1 = (TextView) layout.findViewById(R.id.tvLoadSFP);
                        llStrikePrcSS1 = (LinearLayout) layout.findViewById(R.id.llStrikePrcSS);
                        lvsfp1 = (ListView) layout.findViewById(R.id.lvsfp);
                        break;
                    case 1:
                        tvLoadSFP2 = (TextView) layout.findViewById(R.id.tvLoadSFP);
                        llStrikePrcSS2 = (LinearLayout) layout.findViewById(R.id.llStrikePrcSS);
                        etStrkrPrcSS2 = (EditText) layout.findViewById(R.id.etStrkrPrcSS);
                        lvsfp2 = (ListView) layout.findViewById(R.id.lvsfp);
                        break;
                    case 2:
                        tvLoadSFP3 = (TextView) layout.findViewById(R.id.tvLoadSFP);
                        llStrikePrcSS3 = (LinearLayout) layout.findViewById(R.id.llStrikePrcSS);
                        etStrkrPrcSS3 = (EditText) layout.findViewById(R.id.etStrkrPrcSS);
                        lvsfp3 = (ListView) layout.findViewById(R.id.lvsfp);
                        break;

                }
                // Adding the view and returning it as the key object is what isViewFromObject
                // compares against.
                container.addView(layout);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view; the fragment fields still hold the removed views until the
            // page is instantiated again.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    //endregion

    //region PageSelector class
    private class PageSelector implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            try {
                pageSelect = i;
                showListFno();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    //endregion

    private String createOptionScript(String value, int segId, int strike) {
        JSONObject obj = new JSONObject();
        String encodedQuery = "";
        try {
            obj.put("Count", 50);
            obj.put("Exchid", segId);
            obj.put("InstrumentId", strike);
            obj.put("ReqNo", 1);
            obj.put("Search", value);
        } catch (Exception e) {

        }
        encodedQuery = obj.toString();
        return encodedQuery;
    }

    /**
     * Handles row actions sent as "searchSymbol" broadcasts with a "pos" index and an optional
     * "type". It checks the user type first, finds the tapped symbol using assType, pageSelect and
     * the stored lists, converts it to GetSetSymbol, then opens the order, quote, chart or alert
     * flow or starts a watchlist add.
     */
    BroadcastReceiver posRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("searchSymbol")) {
                String type = "";
                // -1 when the broadcast carries no "pos"; such broadcasts are ignored further
                // down.
                int position = intent.getIntExtra("pos", -1);
                if (intent.hasExtra("type")) {
                    type = intent.getStringExtra("type");
                    String userType = StatVar.userType;
                    // Trading and alerts require user type "C", and adding to a watchlist requires
                    // any non-empty user type; otherwise the guest login dialog opens and nothing
                    // else happens.
                    if ((type.equalsIgnoreCase("trade") || type.equals("alert")) && !userType.equals("C")) {
                        new StatUI(getActivity()).showGuestLoginDialog();
                        return;
                    } else if (type.equalsIgnoreCase("add") && userType.equals("")) {
                        new StatUI(getActivity()).showGuestLoginDialog();
                        return;
                    }
                } else {
                    // With no "type", pos indexes the single-list adapter's items and a detail
                    // search for that value is posted through SearchMore.
                    String value = (String) singleAdap.getList().get(position);
                    String script = createScripDetail(value, 1);
                    String[] str = new RequestHeader().createSrchReqHeader(218, script, Url.newSearch());
                    new SearchMore(value).execute(str);
                    return;
                }
                if (position == -1) {
                    return;
                }

                GetSetSymbolNew solar = null;
                // Derivative lookup. Page 0 takes futList[pos] directly. Pages 1 and 2 read the
                // key at pos and then scan the whole list, keeping the last entry with that key.
                // With the pager hidden, mainList[pos] is used, as for equity.
                if (!assType.equalsIgnoreCase("EQUITY")) {
                    if (llFnoPagerSS.getVisibility() == View.VISIBLE) {
                        switch (pageSelect) {
                            case 0:
                                solar = futList.get(position);
                                break;
                            case 1:
                                String key = callList.get(position).getKey();
                                for (GetSetSymbolNew s : callList) {
                                    if (s.getKey().equalsIgnoreCase(key)) {
                                        solar = s;
                                    }
                                }
                                break;
                            case 2:
                                key = putList.get(position).getKey();
                                for (GetSetSymbolNew s : putList) {
                                    if (s.getKey().equalsIgnoreCase(key)) {
                                        solar = s;
                                    }
                                }
                                break;
                        }
                    } else {
                        solar = mainList.get(position);
                    }
                } else {
                    solar = mainList.get(position);

                }
                // An empty search box means the row came from the Recent or Favorites tab, which
                // is passed on as the favorite flag.
                boolean isMarkFavorite = false;
                String val = ACTV.getText().toString().trim();

                if (val.equalsIgnoreCase("")) {
                    isMarkFavorite = true;
                }

                JsonReader reader = new JsonReader();
                GetSetSymbol getSetSymbol = reader.getSetSymbol(solar, isMarkFavorite);
                // Trade: records the symbol in recents, sends analytics events, then replaces
                // flFrameMain with FragPlaceOrder carrying the symbol under "object", adds it to
                // the back stack and runs the transaction immediately.
                if (type.equalsIgnoreCase("trade")) {
                    StatMethod.saveRecent(appObj, handler, getSetSymbol);
                    FBEvents.sendEvent(getString(R.string.search_symbol), getString(R.string.trade));
                    FBEvents.symbolSearch(getActivity(), getSetSymbol, "trade");
                    FBEvents.scrip_search(getSetSymbol.getExch(), getSetSymbol.getSeg(), getSetSymbol.getSecID(), getSetSymbol.getTradeSym());
                    FragPlaceOrder order = new FragPlaceOrder();
                    Bundle arg = new Bundle();
                    arg.putSerializable("object", getSetSymbol);
                    order.setArguments(arg);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, order).addToBackStack("FragPlaceOrder").commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                } else if (type.equalsIgnoreCase("add")) {
                    addtoWatchlist(getSetSymbol);
                } else if (type.equalsIgnoreCase("snapquote")) {
                    StatMethod.saveRecent(appObj, handler, getSetSymbol);
                    FBEvents.symbolSearch(getActivity(), getSetSymbol, "snapQuote");
                    // Futures and options open the derivative quote screen; all other instruments
                    // open the plain one.
                    if (getSetSymbol.getInst().startsWith("FUT") || getSetSymbol.getInst().startsWith("OPT")) {
                        FragSnapQuotesFut snapquotefut = new FragSnapQuotesFut();
                        Bundle args = new Bundle();
                        args.putSerializable("object", getSetSymbol);
                        snapquotefut.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, snapquotefut).addToBackStack("FragSnapQuotesFut").commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    } else {
                        FragSnapquote snapquotefut = new FragSnapquote();
                        Bundle args = new Bundle();
                        args.putSerializable("object", getSetSymbol);
                        snapquotefut.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, snapquotefut).addToBackStack("FragSnapquote").commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                } else if (type.equalsIgnoreCase("chart")) {
                    Intent intent1 = new Intent(getActivity(), Chart.class);
                    intent1.putExtra("object", getSetSymbol);
                    startActivity(intent1);
                } else if (type.equalsIgnoreCase("alert")) {
                    // The alert flow takes numeric exchange and segment IDs, looked up from the
                    // symbol's exchange and segment text.
                    String exChnage = getSetSymbol.getExch();
                    String segment = getSetSymbol.getSeg();
                    String securityCode = getSetSymbol.getSecID() + "";
                    ESI_Master esi_master = new ESI_Master();
                    int exchangeId = esi_master.getExchID(exChnage);
                    int segId = esi_master.getSegID(exChnage, segment);
                    new Action().action(exchangeId, segId, securityCode, type, getActivity(), "Searchsymbol");
                }
            }
        }
    };

    /**
     * Shows the add-to-watchlist dialog over a copy of nameList, so nameList must already be
     * filled by callWatch or callWatchNamesG. The current watchlist is moved to index 0 and
     * preselected: names [A, B, C] with current "C" become [C, A, B]. Add then uses addScrip for
     * "C" users and addScripG for "G" users; other user types add nothing.
     */
    private void createAddDialog(final GetSetSymbol object) {
        activity = getActivity();
        AlertDialog.Builder builder = new StatUI(activity).createTwoBtnDialog(true, "Add to watchlist :", "", "Cancel");
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_watch_names, null);
        ArrayList<String> tempList = new ArrayList<>(nameList);
        if (currWatchName != null && !currWatchName.equalsIgnoreCase("")) {
            if (tempList.contains(currWatchName)) {
                tempList.remove(currWatchName);
                tempList.add(0, currWatchName);
            }
        }
        ArrayAdapter<String> adapSpnr = new ArrayAdapter<>(activity, R.layout.spinnertv_list, tempList);
        adapSpnr.setDropDownViewResource(R.layout.splist);
        spWatchName = (Spinner) v.findViewById(R.id.spWatchNameDWN);
        spWatchName.setAdapter(adapSpnr);
        spWatchName.setSelection(0);

        dialog.setView(v);
        dialog.setButton(Dialog.BUTTON_POSITIVE, "Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The selected name is trimmed before the lookup in map and watchNameList.
                String watchName = spWatchName.getSelectedItem().toString().trim();
                if (StatVar.userType.equalsIgnoreCase("C")) {
                    addScrip(object, watchName, activity);
                } else if (StatVar.userType.equalsIgnoreCase("G")) {
                    addScripG(object, watchName, activity);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adds a scrip for a "C" user by resending the chosen watchlist's whole contents plus the new
     * scrip. Duplicates are caught locally by comparing Sid-Seg-Exch keys. It depends on map,
     * watchNameList and the session fields that callWatch fills.
     */
    private void addScrip(final GetSetSymbol object, final String watchName, final Activity activity) {
        if (activity == null) return;
        try {
            ESI_Master master = new ESI_Master();
            String securityId = object.getSecID().trim();
            String seg = object.getSeg();
            String exch = object.getExch();
            // Same Sid-Seg-Exch form as tempUnique below, so existing and new scrips compare
            // directly.
            String uniqKey = securityId + "-" + seg + "-" + exch;
            int segId = master.getSegID(exch, seg);


            String profileId = "";
            String defaultProfileId = "";
            int size = watchNameList.size();
            int count = 0;
            // Finds the profile case-insensitively; with no match, profileId and defaultProfileId
            // stay "" and count stays 0.
            for (int i = 0; i < size; i++) {
                GetSetWatchNames getSetWatchNames = watchNameList.get(i);
                if (watchName.equalsIgnoreCase(getSetWatchNames.getProfileName())) {
                    profileId = getSetWatchNames.getProfileID();
                    defaultProfileId = getSetWatchNames.getDefaultProfileId();
                    count = getSetWatchNames.getCount();
                    break;
                }
            }
            // If the chosen name has no entry in map, list.size() throws and the outer catch only
            // logs, so no request is sent.
            ArrayList<GetSetWatchlist> list = map.get(watchName);
            JSONArray arrScripCode = new JSONArray();
            JSONArray arrSegId = new JSONArray();
            int size1 = list.size();
            for (int i = 0; i < size1; i++) {
                tempUnique = "";
                GetSetWatchlist watchList = list.get(i);

                try {
                    String scripCode = watchList.getScripcode().trim();
                    String segment = watchList.getSegment().trim();
                    String exChnage = watchList.getExchange().trim();
                    tempUnique = scripCode + "-" + segment + "-" + exChnage;
                    // A scrip already in the list shows an error dialog and returns before any
                    // request is made.
                    if (tempUnique.equals(uniqKey)) {
                        showErrorMsg("Scrip already exists in " + watchName + " !");
                        return;
                    }
                    // The two arrays stay parallel: SecurityCode[i] pairs with SegmentId[i],
                    // written as "Exchange|Segment".
                    arrScripCode.put(scripCode);
                    String strsegExc = exChnage + "|" + segment;
                    arrSegId.put(strsegExc);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

            }

            String scripCode = securityId;
            String exChnage = exch;

            // The new scrip is added last and the count goes up by one: a watchlist reporting 3
            // scrips is sent with 4 codes and Scripcount "4".
            arrScripCode.put(scripCode);
            String strsegExc = exChnage + "|" + seg;
            arrSegId.put(strsegExc);
            count = count + 1;
            // Any value other than the text "null" (any case), including "", is replaced by "2";
            // "null" is sent as it is.
            if (!defaultProfileId.equalsIgnoreCase("null")) {
                defaultProfileId = "2";
            }

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("UserId", userId);
                jsonParam.put("SessionId", sessionId);
                jsonParam.put("UserCode", userCode);
                jsonParam.put("ProfileId", profileId);
                jsonParam.put("ProfileName", spWatchName.getSelectedItem().toString());
                jsonParam.put("Scripcount", String.valueOf(count));
                jsonParam.put("SegmentId", arrSegId);
                jsonParam.put("SecurityCode", arrScripCode);
                jsonParam.put("DefaultProfileId", defaultProfileId);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            dialogLoad = new StatUI(activity).createLoadingDialog("Adding Scrip....", "");
            dialogLoad.show();
            String url = Url.servUrl("ProfileMgmt");
            // The header helper returns the URL in str[0] and the JSON body in str[1]; the body is
            // sent through the getBody override below.
            String[] str = new RequestHeader().createRequestHeader(116, jsonParam.toString(), url);
            Request<String> request = new StringRequest(Request.Method.POST, str[0],
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (activity == null) {
                                dialogLoad.dismiss();
                                return;
                            }
                            // The reply is not parsed: an empty body is treated as failure, and
                            // any other body counts as success and shows the toast.
                            if (response == null || response.equalsIgnoreCase("")) {
                                showError(response);
                                dialogLoad.dismiss();
                                return;
                            } else {
                                dialogLoad.dismiss();
                                new StatUI(activity).showToast("'" + object.getSymShort() + "' added in '" + watchName + "' successfully!",
                                        Gravity.TOP, 0, 0);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialogLoad.dismiss();
                            if (activity == null) return;
                            new StatUI(activity).createOneBtnDialog(true, activity.getString(R.string.stdErrMsg)).show();
                            error.printStackTrace();
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        // Body encoded as UTF-8, to match the content type declared in
                        // getBodyContentType.
                        body = str[1] == null ? null : str[1].getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", str[1], "utf-8");
                    }
                    return body;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };

            addToRequestQueue(request);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Adds one scrip for a "G" user by sending only the new security to the WLMgr endpoint;
     * duplicates are detected from the server reply, not locally.
     */
    private void addScripG(final GetSetSymbol object, final String watchName, final Activity activity) {
        // Nothing is sent unless the fragment is attached and visible.
        if (getActivity() == null || !isVisible()) return;
        final String exch = object.getExch();
        final String segName = object.getSeg();
        ESI_Master master = new ESI_Master();
        int segId = master.getSegID(exch, segName);
        final String securityId = object.getSecID();
        String url = Url.getWatchDetailG() + "WLMgr";

        JSONArray arraySecId = new JSONArray();
        arraySecId.put(securityId);

        JSONObject objHeader = new JSONObject();
        try {
            objHeader.put("WName", watchName);
            objHeader.put("SecurityID", arraySecId);
            objHeader.put("Pos", "0");
            objHeader.put("SegId", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String[] str = new RequestHeader().createRequestHeader(12, objHeader.toString(), url);
        VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, str[0], str[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Checked again because the reply can arrive after the fragment has
                            // been hidden or detached.
                            if (getActivity() == null || !isVisible()) return;
                            String data = response.getString("Data").toLowerCase();
                            String statusCode = response.getString("StatusCode");
                            String errorCode = response.getString("ErrorDesc").toUpperCase();
                            final String tradeSym = object.getTradeSym();

                            // Success requires "successfully" in Data and StatusCode "0". A
                            // duplicate is recognised from Data text or an ErrorDesc naming
                            // PK_MARKET_WATCH_CONFIG. Any other reply, or a missing key that
                            // throws, shows an error.
                            if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {

                                new StatUI(activity).showToast("'" + tradeSym + "' added in '" + watchName + "' successfully!", Gravity.TOP, 0, 0);
                            } else if (data.contains("scrip already exist") || errorCode.contains("PK_MARKET_WATCH_CONFIG")) {
                                new StatUI(getActivity()).createOneBtnDialog(true, "Scrip Already Exist").show();
                                return;
                            } else {
                                new StatUI(getActivity()).createOneBtnDialog(true, "Error adding scrip !! Please try again after some time!").show();
                            }
                        } catch (Exception e) {
                            showErrorMsg(getString(R.string.stdErrMsg));
                            Crashlytics.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Tags the request with TAG so it can be found or cancelled by tag in the app-wide Volley
     * queue; getActivity() must not be null here.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    private void showError(String message) {
        new StatUI(getActivity()).createOneBtnDialog(true, message).show();
    }

    /**
     * Same one-button dialog as showError but built from getContext(), and it returns the dialog
     * to the caller.
     */
    private Dialog showErrorMsg(String msg) {
        StatUI statUI = new StatUI(getContext());
        Dialog builder = statUI.createOneBtnDialog(true, msg);
        builder.show();
        return builder;
    }


    /**
     * "C" users load full watchlist data through callWatch; every other user type loads names only
     * through callWatchNamesG.
     */
    private void addtoWatchlist(GetSetSymbol getSetSymbol) {
        if (StatVar.userType.equalsIgnoreCase("C")) {
            callWatch(getSetSymbol);
        } else {
            callWatchNamesG(getSetSymbol);
        }
    }

    /**
     * Fetches the guest user's watchlist names as a JSON array of strings, fills nameList and
     * opens the add dialog. The loading dialog is dismissed on every exit path.
     */
    private void callWatchNamesG(final GetSetSymbol object) {
        final Activity activity = getActivity();
        if (activity == null) return;
        if (!isVisible()) return;
        // Reuses the shared dialogLoad if one exists instead of creating a new one.
        if (dialogLoad == null) {
            dialogLoad = new StatUI(getContext()).createLoadingDialog("Fetching Watchlist....", "");
        }
        dialogLoad.show();
        String url = Url.getWatchDetailG() + "WLMgr";
        final String[] str = new RequestHeader().createRequestHeader(18, "", url);

        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, str[0], str[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible()) {
                            if (dialogLoad != null && dialogLoad.isShowing()) {
                                dialogLoad.dismiss();
                            }
                            return;
                        }
                        try {
                            // An empty array means the user has no watchlists, so the add dialog
                            // is never shown.
                            if (response.toString().equals("[]") || response.length() == 0) {
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }
                                showErrorMsg("No watchlist found..!");
                                return;
                            }
                            try {
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }

                                nameList = new ArrayList<>(response.length());
                                for (int i = 0; i < response.length(); i++) {
                                    nameList.add(response.getString(i));
                                }

                                createAddDialog(object);
                            } catch (Exception e) {
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }
                                Crashlytics.logException(e);
                                showErrorMsg("Looks like no watchlists have been created yet!");
                                return;
                            }

                        } catch (Exception e) {
                            if (dialogLoad != null && dialogLoad.isShowing()) {
                                dialogLoad.dismiss();
                            }
                            Crashlytics.logException(e);
                            showErrorMsg("Looks like no watchlists have been created yet!");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity == null) return;
                if (dialogLoad != null && dialogLoad.isShowing()) {
                    dialogLoad.dismiss();
                }
                if (!isVisible()) return;
                showErrorMsg(getString(R.string.stdErrMsg));
                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Reads the session values from preferences into fields, so addScrip can use them later, and
     * requests the user's watchlists. The reply is parsed into map and watchNameList, and the
     * spinner names come from the map's keys in the map's order.
     */
    private void callWatch(final GetSetSymbol getSetSymbol) {
        try {
            JSONObject jsonParam = new JSONObject();
            userId = StatMethod.getStrPref(getActivity(), StatVar.userID, StatVar.userID);
            sessionId = StatMethod.getStrPref(getActivity(), StatVar.sessionID, StatVar.sessionID);
            userCode = StatMethod.getStrPref(getActivity(), StatVar.userCode, StatVar.userCode);
            groupId = StatMethod.getStrPref(getActivity(), StatVar.groupId, StatVar.groupId);
            try {
                jsonParam.put("UserId", userId);
                jsonParam.put("SessionId", sessionId);
                jsonParam.put("UserCode", userCode);
                jsonParam.put("GroupId", groupId);
                jsonParam.put("MessageCode", 117);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            if (dialogLoad == null) {
                dialogLoad = new StatUI(getActivity()).createLoadingDialog("Fetching Watchlist....", "");
            }
            dialogLoad.show();
            String url = Url.servUrl("ProfileMgmt");
            String[] str = new RequestHeader().createRequestHeader(118, jsonParam.toString(), url);

            VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, str[0], str[1],
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (getActivity() == null || !isVisible()) {
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }
                                return;
                            }
                            if (response != null && response.length() != 0) {
                                map = new JsonReader().getWatchList(response);
                                watchNameList = new JsonReader().getWatchNameList(response);
                                // A reply that yields no named watchlist is treated like an empty
                                // reply.
                                if (map == null || map.size() == 0) {
                                    //hide the dialog
                                    if (dialogLoad != null && dialogLoad.isShowing()) {
                                        dialogLoad.dismiss();
                                    }
                                    showError("No watchlist found..!");
                                    return;
                                }
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }

                                nameList = new ArrayList<>();
                                nameList.addAll(map.keySet());
                                createAddDialog(getSetSymbol);
                            } else {
                                if (dialogLoad != null && dialogLoad.isShowing()) {
                                    dialogLoad.dismiss();
                                }
                                showError("No watchlist found..!");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialogLoad != null && dialogLoad.isShowing()) {
                        dialogLoad.dismiss();
                    }
                    if (getActivity() == null) return;
                    showError(getActivity().getString(R.string.stdErrMsg));
                    error.printStackTrace();
                }
            });
            addToRequestQueue(request);
        } catch (Exception e) {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }
            Crashlytics.logException(e);
        }
    }

    private void regReceiver() {
        try {
            // Registered for "searchSymbol" only; any exception during registration is swallowed.
            getActivity().registerReceiver(posRcvr, new IntentFilter("searchSymbol"));
        } catch (Exception e) {
        }
    }

    private void unRegReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which this catch absorbs.
            getActivity().unregisterReceiver(posRcvr);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppVar is reloaded because other screens may have saved recents or favorites while this
        // one was paused.
        handler = new AppVarHandler(getActivity());
        appObj = handler.readObject(StatVar.fileName);
        if (appObj == null) {
            appObj = new AppVar();
        }
        adapter = null;
        // Setting empty text fires the watchers, so the Recent tab is reloaded; the null adapter
        // makes notifyAdapter build a new one.
        ACTV.setText("");
        etSearch.setText("");
        regReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending debounce from running while paused; the receiver is removed so
        // broadcasts are ignored until onResume.
        handlerTime.removeCallbacks(input_finish_checker);
        adapter = null;
        unRegReceiver();
    }

    /**
     * Removes expired derivatives from the recent or favorite map. Segments other than "E" are
     * checked: an expiry before today's midnight is dropped, while today's expiry and unparsable
     * ones are kept. The result is stored as a LinkedHashMap keyed by getKey(), written back, and
     * today's day of month is saved.
     */
    private void checkExpiry(boolean isRecent) {
        HashMap<String, GetSetSymbol> map = null;
        map = isRecent ? appObj.recentMap : appObj.favMap;
        if (map == null || map.size() == 0)
            return;

        Collection<GetSetSymbol> values = map.values();
        ArrayList<GetSetSymbol> oldList = new ArrayList<>(values.size());
        oldList.addAll(values);

        ArrayList<GetSetSymbol> newList = new ArrayList<>(values.size());
        newList.addAll(values);

        Calendar calendar = Calendar.getInstance();
        // Truncates to midnight so a contract expiring today compares equal, not earlier, and is
        // kept.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // drop derivative entries whose expiry is before today
        int size = oldList.size();
        // Iterates backwards over a list that starts as an exact copy of newList, so removing
        // index i never shifts indexes still to be checked.
        for (int i = size - 1; i >= 0; i--) {
            GetSetSymbol getSetSymbol = oldList.get(i);
            if (getSetSymbol.getSeg().equals("E"))
                continue;

            String expiry = getSetSymbol.getExpDate();
            String pattern = "ddMMMyy";
            // Parses with Locale.US month abbreviations in ddMMMyy form.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            try {
                Date dateBSE = sdf.parse(expiry);
                if (dateBSE.compareTo(calendar.getTime()) < 0) {
                    newList.remove(i);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        size = newList.size();
        LinkedHashMap<String, GetSetSymbol> newMap = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            GetSetSymbol getSetSymbol = newList.get(i);
            newMap.put(getSetSymbol.getKey(), getSetSymbol);
        }
        if (isRecent) {
            appObj.recentMap = newMap;
        } else {
            appObj.favMap = newMap;
        }

        handler.writeObject(StatVar.fileName, appObj);
        // Stored for checkExpiryAll's once-a-day test.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StatMethod.saveIntPrefs(getActivity(), StatVar.recentDate, StatVar.recentDate, day);
    }

    /**
     * Runs both expiry passes when no day has been stored or the stored day differs. Only the
     * day-of-month number is compared: stored 12 and today 13 triggers a pass, while stored 12 and
     * today 12 does not.
     */
    private void checkExpiryAll() {
        boolean needsCheck = false;
        boolean keyExist = StatMethod.hasPrefKey(getActivity(), StatVar.recentDate, StatVar.recentDate);
        if (keyExist) {
            int day = StatMethod.getIntPref(getActivity(), StatVar.recentDate, StatVar.recentDate);
            Calendar calendar = Calendar.getInstance();
            int currDay = calendar.get(Calendar.DAY_OF_MONTH);
            if (currDay == day)
                needsCheck = false;
            else
                needsCheck = true;
        } else {
            needsCheck = true;
        }
        if (needsCheck) {
            checkExpiry(true);
            checkExpiry(false);
        }
    }

    /**
     * true shows the editable ACTV with the given text and the cursor at its end; false hides it
     * and shows the disabled etSearch holding the text. Setting ACTV's text fires its watcher, so
     * "" brings back the Recent tab.
     */
    private void showACTV(boolean showActv, String textToSet) {
        if (showActv) {
            ACTV.setText(textToSet);
            ACTV.setSelection(textToSet.length());
            ACTV.setVisibility(View.VISIBLE);
            flSearch.setVisibility(View.GONE);
        } else {
            ACTV.setVisibility(View.GONE);
            flSearch.setVisibility(View.VISIBLE);
            etSearch.setText(textToSet);
            etSearch.setEnabled(false);
        }
    }

    /**
     * Builds the asset-class popup anchored to the exchange row, with EQUITY as the default
     * assType. Choosing an item sets assType, swaps between the pager and the equity list, and
     * clears the search box. Exceptions are swallowed, which can leave exchWindow null until
     * onClick rebuilds it.
     */
    private void initSpinners() {
        try {
            tvExch = (TextView) getActivity().findViewById(R.id.tvExch_SO);

            exchWindow = new ListPopupWindow(getActivity());
            ArrayList<String> list = new ArrayList<>();
            list.add("EQUITY");
            list.add("FNO");
            list.add("CURR");
            list.add("COMM");

            ArrayAdapter<String> adapArr = new ArrayAdapter<>(getActivity(), R.layout.list_symbol_tv, list);
            exchWindow.setAdapter(adapArr);
            exchWindow.setAnchorView(getActivity().findViewById(R.id.llExchSS));
            exchWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exchWindow.setDropDownGravity(Gravity.RIGHT);
            exchWindow.setModal(true);
            tvExch.setText(list.get(0));
            assType = list.get(0);
            exchWindow.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        exchWindow.dismiss();
                        // The item text becomes assType, so it must match the cases in
                        // checkInstrumenttype and createScripDetail.
                        assType = parent.getItemAtPosition(position).toString();
                        if (!assType.equals("EQUITY")) {
                            llFnoPagerSS.setVisibility(View.VISIBLE);
                            viewSwitcher.setVisibility(View.GONE);
                            // Any non-equity choice rebuilds the pager and its tabs from scratch.
                            callShowTabs();
                        } else {
                            llFnoPagerSS.setVisibility(View.GONE);
                            viewSwitcher.setVisibility(View.VISIBLE);
                        }
                        tvExch.setText(assType);
                        showACTV(true, "");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
            exchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getActivity().findViewById(R.id.viewExchSO).setBackgroundResource(R.color.black);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh pager adapter and tabs for the F&O pages. It calls onPageSelected(0) directly
     * so pageSelect is reset to 0 and page 0 is redrawn, then attaches the listener and shows page
     * 0; failures are logged.
     */
    private void callShowTabs() {
        try {
            CustomAdapter pageAdap = new CustomAdapter(getActivity());
            vpFnoSS.setAdapter(pageAdap);
            selector = new PageSelector();
            selector.onPageSelected(0);
            vpFnoSS.addOnPageChangeListener(selector);
            vpFnoSS.setCurrentItem(0);

            SlidingTabLayout tabs = (SlidingTabLayout) getActivity().findViewById(R.id.stFnoSS);
            tabs.setDistributeEvenly(false);
            // The tab indicator is white on every page.
            tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return ContextCompat.getColor(getActivity(), R.color.white);
                }
            });
            tabs.setCustomTabView(R.layout.tab, R.id.tvTabNameT);
            tabs.setViewPager(vpFnoSS);


            // The F&O pager replaces the equity switcher, and any loading dialog still showing is
            // closed.
            llFnoPagerSS.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Draws the selected F&O page from the stored lists, or its no-data text; an empty search box
     * clears all three lists first. Page 0 hides the strike row, pages 1 and 2 show it, and the
     * strike field is wired to rewrite the search text.
     */
    private void showListFno() {
        try {
            String search = ACTV.getText().toString().trim();
            if (search.equalsIgnoreCase(" ") || search
                    .equalsIgnoreCase("")) {
                futList = null;
                callList = null;
                putList = null;
            }
            switch (pageSelect) {
                case 0:
                    if (futList == null || futList.size() == 0) {
                        tvLoadSFP1.setText(R.string.looks_like_no_data);
                        tvLoadSFP1.setVisibility(View.VISIBLE);
                        break;
                    }
                    llStrikePrcSS1.setVisibility(View.GONE);
                    // A local adapter for the page list, separate from the fragment's adapter
                    // field.
                    ILBA_SS2 adapter = new ILBA_SS2(getActivity(),
                            adapList(futList), isWatchlist);
                    lvsfp1.setAdapter(adapter);
                    tvLoadSFP1.setVisibility(View.GONE);
                    break;
                case 1:
                    if (callList == null || callList.size() == 0) {
                        tvLoadSFP2.setText(R.string.looks_like_no_data);
                        tvLoadSFP2.setVisibility(View.VISIBLE);
                        break;
                    }
                    llStrikePrcSS2.setVisibility(View.VISIBLE);
                    adapter = new ILBA_SS2(getActivity(),
                            adapList(callList), isWatchlist);
                    lvsfp2.setAdapter(adapter);
                    tvLoadSFP2.setVisibility(View.GONE);
                    break;
                case 2:
                    if (putList == null || putList.size() == 0) {
                        tvLoadSFP3.setText(R.string.looks_like_no_data);
                        tvLoadSFP3.setVisibility(View.VISIBLE);
                        break;
                    }
                    llStrikePrcSS3.setVisibility(View.VISIBLE);
                    adapter = new ILBA_SS2(getActivity(),
                            adapList(putList), isWatchlist);
                    lvsfp3.setAdapter(adapter);
                    tvLoadSFP3.setVisibility(View.GONE);
                    break;
            }
            // Typing a strike rewrites ACTV as its first word, a space, then the strike, which
            // sends a new multi-word search: with ACTV "ABC" and strike "1500" the text becomes
            // "ABC 1500".
            switch (pageSelect) {
                case 1:
                    etStrkrPrcSS2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int i, int j, int i2) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int j, int k) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String value = editable.toString().trim();
                            String term = ACTV.getText().toString().trim().split(" ")[0] + " " + value;
                            ACTV.setText(term);
                        }
                    });
                    break;
                case 2:
                    etStrkrPrcSS3.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int i, int j, int i2) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int j, int k) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            String value = editable.toString().trim();
                            String term = ACTV.getText().toString().trim().split(" ")[0] + " " + value;
                            ACTV.setText(term);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps assType, compared case-insensitively, to the Inst_s filter value. FNO and COMM become
     * OR groups of instrument types, and CURR becomes the wildcard "*CUR", matching any type
     * ending in CUR. An unrecognised value returns "", giving the filter "Inst_s:".
     */
    private String checkInstrumenttype() {
        String seg = "";
        switch (assType.toLowerCase()) {

            case "equity":
                seg = "EQUITY";
                break;
            case "fno":

                seg = "(FUTSTK OR FUTIDX OR OPTSTK OR OPTIDX)";
                break;
            case "curr":


                seg = "*CUR";
                break;
            case "comm":
                seg = "(FUTCOM OR OPTFUT OR FUTIDX)";
                break;
        }
        return seg;
    }

}
