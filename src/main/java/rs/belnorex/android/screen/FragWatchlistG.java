/*
 * Drives a guest-user watchlist screen with four tabs: one shows a list's scrips, one deletes
 * scrips, one manages lists (create, delete, pick a default) and one adds scrips through a symbol
 * search. Watchlist names and scrips come from Volley POST requests to the WLMgr endpoint, each
 * built by RequestHeader with a numeric request code, while the built-in NIFTY 50 and SENSEX lists
 * come from MyApplication. The name selected in spWatchNamesW decides what goes into
 * mainWatchList, which the recycler adapter, the delete list, the sort code and the FetchLtp price
 * poller all share. Requests that carry a list position arrive as broadcast intents, whose
 * receivers are registered in onResume and unregistered in onPause; the same two callbacks start
 * and stop polling. The static startCount and endCount, written by the recycler's scroll listener,
 * tell the poller which rows are on screen.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_AddScripGuest;
import rs.belnorex.android.adapter.ILBA_DelSymGuest;
import rs.belnorex.android.adapter.ILBA_WatchNamesGuest;
import rs.belnorex.android.adapter.ILBA_WatchlistGuest;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeadsHolding;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.MyListPopupWindow;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.search.FragSearchSymbol;
import rs.belnorex.android.search.GetSetSS;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Serves as the click listener for the four tab labels and the create button, and as the
 * OnClickInterface that ColHeadsHolding calls back through onColClick when a column header is
 * tapped.
 */
public class FragWatchlistG extends Fragment implements View.OnClickListener, OnClickInterface {
    /**
     * Every request goes through addToRequestQueue, which stamps this tag on it, so onDestroy can
     * cancel all of this fragment's pending Volley requests in one call.
     */
    private String TAG = "screen.FragSearch";
    private RequestQueue queue;

    private TextView tvLoadWatchlist, tvMyWatchW, tvDeleteW, tvManageW, tvAddW, tvAddMW;
    private TextView tvLoadWatch, tvLoadWatchDelete;
    private EditText etCreate_MW;
    private LinearLayoutManager lManager;
    private ViewSwitcher viewSwitchWatch, viewSwitchWatchDelete;
    private RecyclerView rvWatchlistW;
    private ListView lvManageWatchMW, lvDeleteSymDS;
    private Spinner spWatchNamesW;
    private View viewMyWatchW, viewDeleteW, viewManageW, viewAddW;

    private ILBA_WatchNamesGuest watchNameAdapter;
    private ILBA_WatchlistGuest watchAdapter;
    private ILBA_DelSymGuest delAdapter;
    private ILBA_AddScripGuest adapterAddScrip;
    private Dialog dialogLoad;
    private Activity activity;
    private ArrayList<GetSetSymbol> mainWatchList;
    private ArrayList<String> watchNames;

    private Typeface bold, light;
    /**
     * currWatchName starts as an empty string rather than null, so the equalsIgnoreCase checks
     * against the index names work before any list is chosen. init fills it from the saved
     * default, and the spinner listener replaces it on each selection.
     */
    private String currWatchName = "", userId, sessionId, userCode, groupId;
    /**
     * Holds the executor that runs FetchLtp. startThread replaces it and stopThread shuts it down
     * and nulls it, so at most one poller exists at a time.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * Column-to-view mapping handed to the SimpleCursorAdapter superclass by AutoCompleteAdapter:
     * the "symbol_name" column would be bound to android.R.id.text1.
     */
    static final int[] to = new int[]{android.R.id.text1};
    static final String[] from = new String[]{"symbol_name"};
    /**
     * startCount is the first visible row and endCount is one past the last visible row of
     * rvWatchlistW. The scroll listener writes them on the UI thread, createESMap reads and clamps
     * them on the polling thread, and being static they are shared by every instance of this
     * fragment.
     */
    private static int startCount = 0, endCount = 0, prevStartCount = 0, prevEndCount = 0;

    private AppVar appObj;
    private AppVarHandler handler;
    private EditText etSearch, etStrikePrc;
    private FrameLayout flSearch;
    private ImageButton ibClear2AS;
    private AutoCompleteTextView ACTV;
    private ArrayList<GetSetSymbol> mainList, niftyComp, sensexComp;
    private ListView listView;
    private TextView tvLoad, tvRecent;
    private ViewSwitcher viewSwitcher;
    /**
     * adapList keeps the latest search results so the expiry and call/put filters can re-filter
     * them without a new request. expList holds "ALL" at index 0 followed by each distinct expiry,
     * so a spinner position maps straight to an expList index.
     */
    private ArrayList<GetSetSS> adapList = new ArrayList<>();
    private ArrayList<String> expList = new ArrayList<>();
    private Spinner spInst, spExch, spCallPut, spExpiry;
    /**
     * isOption is true while the search box has text and the instrument starts with "OPT".
     * isNiftyComp and isSensexComp record whether MyApplication supplied a non-empty index list.
     * isDefault records that the saved default name was found among the server's names.
     */
    private boolean isOption = false, isNiftyComp = false, isSensexComp = false, isDefault = false, isFirst = true;
    private String exch = "", inst = "";
    private MyListPopupWindow window;


    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root's layout params are not taken from a container.
        // Child views are found later through getActivity().findViewById, which works once the
        // fragment's view is in the activity's hierarchy.
        return inflater.inflate(R.layout.watchlist_guest, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity's title bar is blanked while this screen is shown.
        TextView tvTitle = getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText("");
        // Loads the user, session, code and group values through StatMethod.getStrPref before init
        // builds the screen, so they are already set by the time any request or listener runs.
        userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
        FBEvents.sendScreenName(getActivity(), getString(R.string.watchlist));
        // init runs last, after the identifiers are loaded and the screen name has been sent to
        // FBEvents.
        init();
    }

    private void init() {
        // getActivity() is null once the fragment is detached, and every findViewById below goes
        // through it, so init does nothing in that state.
        if (getActivity() == null) {
            return;
        }
        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");
        tvMyWatchW = getActivity().findViewById(R.id.tvMyWatchW);
        tvDeleteW = getActivity().findViewById(R.id.tvDeleteW);
        tvManageW = getActivity().findViewById(R.id.tvManageW);
        tvAddW = getActivity().findViewById(R.id.tvAddW);
        tvAddMW = getActivity().findViewById(R.id.tvAddMW);

        tvLoadWatch = getActivity().findViewById(R.id.tvLoadWatch);
        tvLoadWatchDelete = getActivity().findViewById(R.id.tvLoadWatchDelete);
        tvLoadWatchlist = getActivity().findViewById(R.id.tvLoad);
        etCreate_MW = getActivity().findViewById(R.id.etCreate_MW);
        viewSwitchWatch = getActivity().findViewById(R.id.viewSwitchWatch);
        viewSwitchWatchDelete = getActivity().findViewById(R.id.viewSwitchWatchDelete);

        viewMyWatchW = getActivity().findViewById(R.id.viewMyWatchW);
        viewDeleteW = getActivity().findViewById(R.id.viewDeleteW);
        viewManageW = getActivity().findViewById(R.id.viewManageW);
        viewAddW = getActivity().findViewById(R.id.viewAddW);
        rvWatchlistW = getActivity().findViewById(R.id.rvWatchlistW);
        lvManageWatchMW = getActivity().findViewById(R.id.lvManageWatchMW);
        lvDeleteSymDS = getActivity().findViewById(R.id.lvDeleteSymDS);
        // The layout manager is kept in a field because the scroll listener asks it for the
        // visible positions.
        lManager = new LinearLayoutManager(getActivity());
        rvWatchlistW.setLayoutManager(lManager);
        rvWatchlistW.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: if rows 3 to 9 are on screen, startCount becomes 3 and endCount becomes
                // 10, and createESMap polls indexes 3 through 9. On an empty list the first
                // position is -1 (RecyclerView.NO_POSITION), which createESMap resets to 0, and
                // endCount becomes -1 + 1 = 0, which sends createESMap to its index-list fallback.
                startCount = lManager.findFirstVisibleItemPosition();
                endCount = lManager.findLastVisibleItemPosition() + 1;
                Log.e("Scroll", startCount + "===============" + endCount);
            }
        });
        tvMyWatchW.setTypeface(bold);
        tvMyWatchW.setSelected(true);
        tvMyWatchW.setOnClickListener(this);

        tvDeleteW.setOnClickListener(this);
        tvManageW.setOnClickListener(this);
        tvAddW.setOnClickListener(this);
        tvAddMW.setOnClickListener(this);
        // When a default watchlist name was saved, it becomes the current name before the first
        // load, so initSpinWatch can preselect it.
        if (StatMethod.hasPrefKey(getActivity(), StatVar.default_watchName, StatVar.default_watchName)) {
            currWatchName = StatMethod.getStrPref(getActivity(), StatVar.default_watchName, StatVar.default_watchName);
        }
        spWatchNamesW = getActivity().findViewById(R.id.spWatchNamesW);
        // Passing this wires column-header taps to onColClick, which sorts the list by symbol.
        new ColHeadsHolding(getActivity().findViewById(R.id.colHeadHWLG), -1, this);
        // Opens the first tab through the same onClick path a user tap takes, which sets panel
        // visibility and typefaces and asks for the watchlist names.
        tvMyWatchW.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: polling stops and the four receivers are detached while the screen
        // is not in front, and onResume starts and registers them again.
        stopThread();
        unRegisterDelAddWatch();
    }

    @Override
    public void onDestroy() {
        // Cancels every request carrying TAG and stops the queue. Nulling the field lets getQueue
        // build a fresh queue if one is needed again.
        if (queue != null) {
            queue.cancelAll(TAG);
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    /**
     * Fills the exchange and instrument spinners for the add-scrip panel from MyApplication and
     * sets exch and inst to the first entry of each. Each spinner's tag holds the position last
     * handled, so a selection event for that same position, such as the first callback after
     * setAdapter, is ignored.
     */
    private void initSpin() {
        activity = getActivity();
        if (activity == null) {
            return;
        }
        spInst = activity.findViewById(R.id.spInstAS);
        spExch = activity.findViewById(R.id.spExchAS);
        ArrayList<String> allExch = ((MyApplication) getActivity().getApplication()).getExchList();
        // The exchange list must have at least one entry, and the instrument list for that
        // exchange as well; an empty list makes get(0) throw.
        exch = allExch.get(0);
        ArrayList<String> list = ((MyApplication) activity.getApplication()).getInstList(exch);
        inst = list.get(0);
        ArrayAdapter<String> spinnerExch = new ArrayAdapter<>(activity, R.layout.spinnertv_list, allExch);
        spinnerExch.setDropDownViewResource(R.layout.splist);
        spExch.setAdapter(spinnerExch);
        // Tag 0 matches the initial selection, so the first onItemSelected for position 0 returns
        // early instead of rebuilding the instrument list.
        spExch.setTag(0);
        spExch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if ((int) adapterView.getTag() == i) {
                    return;
                }
                // A new exchange rebuilds the instrument spinner from that exchange's list, resets
                // inst to its first entry and clears the search box through showACTV, so no
                // earlier search text is run against the new exchange.
                exch = adapterView.getItemAtPosition(i).toString();
                ArrayList<String> list = ((MyApplication) activity.getApplication()).getInstList(exch);
                ArrayAdapter<String> spinnerInst = new ArrayAdapter<>(activity, R.layout.spinnertv_list, list);
                spinnerInst.setDropDownViewResource(R.layout.splist);
                spInst.setAdapter(spinnerInst);
                inst = list.get(0);
                adapterView.setTag(i);
                showACTV(true, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> spinnerInst = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, list);
        spinnerInst.setDropDownViewResource(R.layout.splist);
        spInst.setAdapter(spinnerInst);
        spInst.setTag(0);
        spInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if ((int) adapterView.getTag() == i) {
                    return;
                }
                // The instrument is upper-cased here, and the later startsWith("OPT") and
                // startsWith("FUT") checks and the equalsIgnoreCase("EQUITY") checks run on this
                // value.
                inst = adapterView.getItemAtPosition(i).toString().toUpperCase();
                adapterView.setTag(i);
                showACTV(true, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Hides the soft keyboard when a finger lifts off the spinner. Returning false leaves the
        // event unconsumed, so the spinner still opens its dropdown.
        spInst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    StatMethod.hideKeyboard(getActivity());
                }
                return false;
            }
        });
        spExch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    StatMethod.hideKeyboard(getActivity());
                }
                return false;
            }
        });
    }

    /**
     * Shows a built-in index list. The copy holds the same GetSetSymbol objects, so price updates
     * made by FetchLtp also change the objects held by MyApplication. A non-empty list is sorted
     * ascending and polled for its visible range only (isAll false). A null or empty list instead
     * shows the loading overlay with the no-data text.
     */
    private void getByDefaultWatch(ArrayList<GetSetSymbol> mainWatchL) {
        mainWatchList = new ArrayList<>();
        if (mainWatchL != null && mainWatchL.size() != 0) {
            mainWatchList.addAll(mainWatchL);
            tvLoadWatchlist.setVisibility(View.GONE);
            sortSym(0);
            startThread(false);
        } else {
            showDialog(getString(R.string.looks_like_no_data), true);
        }
    }

    /**
     * Looks up viewFlipperAS on first use and then reuses the stored reference.
     */
    private void switchView(int viewNo) {
        if (viewSwitcher == null) {
            viewSwitcher = getActivity().findViewById(R.id.viewFlipperAS);
        }
        viewSwitcher.setDisplayedChild(viewNo);
    }

    private void setCurrWatchName(String currWatchName) {
        this.currWatchName = currWatchName;
    }

    /**
     * The queue is created lazily, so it exists only after the first request and again after
     * onDestroy has nulled it.
     */
    private RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        return queue;
    }

    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        getQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the watchlist names and restarts polling with isAll
        // true, so every row gets fresh prices rather than only the visible range.
        isFirst = true;
        callWatchNamesG();
        startThread(true);
        registerDelAddWatch();
    }

    /**
     * Builds the spinner entries from the server names plus whichever index lists exist. If the
     * saved default is among the names, it is moved to the front and the index names go last;
     * otherwise the index names come first. Example: names [A, B, C], default B, both index lists
     * present gives [B, A, C, NIFTY 50, SENSEX]; with no saved default it gives [NIFTY 50, SENSEX,
     * A, B, C].
     */
    private void initSpinWatch(final ArrayList<String> list) {
        ArrayList<String> lst = new ArrayList<>();
        int pos = 0;
        if (StatMethod.hasPrefKey(getActivity(), StatVar.default_watchName, StatVar.default_watchName)) {
            String prefName = StatMethod.getStrPref(getActivity(), StatVar.default_watchName, StatVar.default_watchName);
            if (list.contains(prefName)) {
                isDefault = true;
                // The passed list itself is reordered, and callers pass the watchNames field, so
                // watchNames also ends up with the default at index 0.
                list.remove(prefName);
                list.add(0, prefName);
                lst.addAll(list);
                if (isNiftyComp && isSensexComp) {
                    lst.add("NIFTY 50");
                    lst.add("SENSEX");
                } else if (isNiftyComp) {
                    lst.add("NIFTY 50");
                } else if (isSensexComp) {
                    lst.add("SENSEX");
                }
            } else {
                if (isNiftyComp && isSensexComp) {
                    lst.add("NIFTY 50");
                    lst.add("SENSEX");
                } else if (isNiftyComp) {
                    lst.add("NIFTY 50");
                } else if (isSensexComp) {
                    lst.add("SENSEX");
                }
                lst.addAll(list);
            }
        } else {
            if (isNiftyComp && isSensexComp) {
                lst.add("NIFTY 50");
                lst.add("SENSEX");
            } else if (isNiftyComp) {
                lst.add("NIFTY 50");
            } else if (isSensexComp) {
                lst.add("SENSEX");
            }
            lst.addAll(list);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_watchname, lst);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.splist);
        spWatchNamesW.setAdapter(spinnerArrayAdapter);
        // When the default was found it sits at position 0, so pos stays 0. Otherwise the
        // previously chosen name is looked up in the combined list, falling back to 0 when absent.
        // isDefault is reset only after a watchlist is deleted.
        if (!isDefault) {
            if (currWatchName != null && !currWatchName.equals("")) {
                // position within the spinner's own list, which may start with the index watchlists
                pos = lst.indexOf(currWatchName);
                if (pos < 0) {
                    pos = 0;
                }
            }
        }
        spWatchNamesW.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing the visible range makes createESMap use its fallback range until the
                // recycler scrolls on the new list.
                startCount = 0;
                endCount = 0;
                String watchName = adapterView.getSelectedItem().toString();
                StatVar.watchName = watchName;
                if (!StatVar.watchName.equalsIgnoreCase("") && !StatVar.watchName.equals(null)) {
                    setCurrWatchName(StatVar.watchName);
                } else {
                    setCurrWatchName(watchName);
                }
                // The two index names are served from the lists MyApplication supplied; any other
                // name is fetched from the server by callGetscripsG.
                if (watchName.equals("NIFTY 50")) {
                    getByDefaultWatch(niftyComp);
                } else if (watchName.equals("SENSEX")) {
                    getByDefaultWatch(sensexComp);
                } else {
                    callGetscripsG(currWatchName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before setSelection, so choosing the preselected entry runs the
        // handler above and loads that list's scrips.
        spWatchNamesW.setSelection(pos);
    }

    /**
     * true shows an empty auto-complete box, hides the plain search field and clears isOption.
     * false does the reverse and puts txt in the plain field, which is how a chosen underlying is
     * displayed while its contracts are listed.
     */
    private void showACTV(boolean b, String txt) {
        if (b) {
            ACTV.setText("");
            ACTV.setVisibility(View.VISIBLE);
            flSearch.setVisibility(View.GONE);
            isOption = false;
        } else {
            ACTV.setVisibility(View.GONE);
            flSearch.setVisibility(View.VISIBLE);
            etSearch.setText(txt);
        }
    }

    /**
     * true switches the header to "Recently Searched", hides the option filter row and lists
     * recent symbols. false labels the header as search results and shows the filter row only for
     * option searches, resetting call/put to its first entry without firing a layout animation.
     */
    private void showRFTabs(boolean showRecent) {
        if (showRecent) {
            tvRecent.setText("Recently Searched");
            tvRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTabList(1);
                }
            });
            activity.findViewById(R.id.llFilterAS).setVisibility(View.GONE);
            showTabList(1);
        } else {
            tvRecent.setText(getString(R.string.search_results_caps));
            tvRecent.setGravity(Gravity.LEFT);
            tvRecent.setOnClickListener(null);
            tvRecent.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            if (isOption) {
                getActivity().findViewById(R.id.llFilterAS).setVisibility(View.VISIBLE);
                spCallPut.setSelection(0, false);
            } else {
                getActivity().findViewById(R.id.llFilterAS).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts to the UI thread because callers include AutoCompleteAdapter's background query and
     * the worker threads started by the addScrip receiver.
     */
    private void showView(final int viewId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewSwitcher.setDisplayedChild(viewId);
            }
        });
    }

    /**
     * Same UI-thread posting as showView, for the loading or error text under the search box.
     */
    private void setLoadText(final String txt) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvLoad.setText(txt);
            }
        });
    }

    /**
     * Position 1 is the recent-searches tab. Recent symbols come from appObj.recentMap, reversed
     * from the map's iteration order, and are turned into display rows by instrument type: futures
     * as "expiry  FUT", options as "expiry type rupee strike", anything else by short symbol name.
     */
    private void showTabList(int position) {
        if (position == 1) { // Recently Searched
            tvRecent.setSelected(true);
            HashMap<String, GetSetSymbol> recentMap = new HashMap<>();
            if (position == 1) {
                recentMap = appObj.recentMap;
            }
            if (recentMap == null || recentMap.size() == 0) {
                notifyAdapter(new ArrayList<GetSetSS>());
            } else {
                Collection<GetSetSymbol> list = recentMap.values();
                mainList = new ArrayList<>(list.size());
                mainList.addAll(list);
                Collections.reverse(mainList);
                GetSetSS ss;
                ArrayList<GetSetSS> adapterList = new ArrayList<>();
                for (int i = 0; i < mainList.size(); i++) {
                    GetSetSymbol symbol = mainList.get(i);
                    if (recentMap.containsKey(symbol.getKey())) {
                        symbol.setIsfav(true);
                    }
                    String inst = symbol.getInst().toUpperCase();
                    if (inst.startsWith("FUT")) {
                        ss = new GetSetSS();
                        ss.setExch(symbol.getExch());
                        ss.setSymName(symbol.getExpDate() + "  " + "FUT" + "");
                        ss.setName(symbol.getUnderlying());
                        ss.setKey(symbol.getKey());
                        adapterList.add(ss);

                    } else if (inst.startsWith("OPT")) {
                        // "#.##" drops trailing zeros: a strike of 17500.50 shows as 17500.5 and
                        // 250.00 as 250. The strike string must parse as a double, or parseDouble
                        // throws.
                        DecimalFormat df = new DecimalFormat("#.##");
                        String strkPrc = df.format(Double.parseDouble(symbol.getStrkPrc()));
                        ss = new GetSetSS();
                        ss.setExch(symbol.getExch());
                        ss.setSymName(symbol.getExpDate() + " " + symbol.getOptnType() + " " + getString(R.string.rupee) + strkPrc);
                        ss.setName(symbol.getUnderlying());
                        ss.setStrikePrc(strkPrc);
                        ss.setKey(symbol.getKey());
                        adapterList.add(ss);
                    } else {
                        ss = new GetSetSS();
                        ss.setExch(symbol.getExch());
                        ss.setName(symbol.getSymShort());
                        ss.setKey(symbol.getKey());
                        adapterList.add(ss);
                    }
                }
                notifyAdapter(adapterList);
            }
        }
    }

    /**
     * Creates the add-scrip adapter on first use and otherwise swaps its data. The filters set
     * adapterAddScrip to null before calling this, which forces a fresh adapter bound to listView.
     * Everything runs on the UI thread, so background callers may use it.
     */
    private void notifyAdapter(final ArrayList<GetSetSS> list) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapterAddScrip == null) {
                    adapterAddScrip = new ILBA_AddScripGuest(getActivity(), list);
                    adapterAddScrip.setIsOption(isOption);
                    listView.setAdapter(adapterAddScrip);
                } else {
                    adapterAddScrip.setIsOption(isOption);
                    adapterAddScrip.changeDataset(list);
                }
            }
        });
    }

    /**
     * Changes visibility only when it differs from the requested state, and showing the
     * strike-price row also clears its text, so a stale strike filter is not kept.
     */
    private void showHideFilter(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View vStrkPrc = getActivity().findViewById(R.id.llStrikePrcAS);
                int visible = vStrkPrc.getVisibility();
                if (visible == View.GONE && show) {
                    vStrkPrc.setVisibility(View.VISIBLE);
                    etStrikePrc.setText("");
                } else if (visible == View.VISIBLE && !show) {
                    vStrkPrc.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Position 0 is the "ALL" entry and shows every result. Any other position keeps results whose
     * expiry equals that expList entry, ignoring case. Example: expList [ALL, E1, E2] with
     * position 2 keeps only rows whose expiry is E2.
     */
    private void filterExpiry(int pos) {
        ArrayList<GetSetSS> list = new ArrayList<>();
        if (pos == 0) {
            list = adapList;
        } else {
            String selectedDate = expList.get(pos);
            for (GetSetSS ss : adapList) {
                String s = ss.getExpiry();
                if (s.equalsIgnoreCase(selectedDate)) {
                    list.add(ss);
                }
            }
        }
        adapterAddScrip = null;
        notifyAdapter(list);
    }

    /**
     * Applies the current expiry selection first, then the call/put choice, so both spinners
     * filter together. Example: expiry E1 selected and position 1 keeps E1 rows whose option type
     * starts with "C". Positions follow the order of R.array.callPutArray: 0 both, 1 call, 2 put.
     */
    private void filterCallPut(int pos) {
        ArrayList<GetSetSS> list = new ArrayList<>();
        ArrayList<GetSetSS> list1 = new ArrayList<>();
        if (expList != null && expList.size() != 0) {
            if (spExpiry.getSelectedItemPosition() != 0) {
                String selectedDate = expList.get(spExpiry.getSelectedItemPosition());
                for (GetSetSS ss : adapList) {
                    String s = ss.getExpiry();
                    if (s.equalsIgnoreCase(selectedDate)) {
                        list1.add(ss);
                    }
                }
            } else {
                list1 = adapList;
            }
        } else {
            list1 = adapList;
        }
        switch (pos) {
            case 0: // Both
                list = list1;
                break;
            case 1: // Call
                for (GetSetSS ss : list1) {
                    if (ss.getOptnType().startsWith("C")) {
                        list.add(ss);
                    }
                }
                break;
            case 2: // Put
                for (GetSetSS ss : list1) {
                    if (ss.getOptnType().startsWith("P")) {
                        list.add(ss);
                    }
                }
                break;
        }
        adapterAddScrip = null;
        notifyAdapter(list);
    }

    /**
     * Each tab case shows its own panel and underline, hides the other three, and sets the
     * selected label bold and the rest light. Clicks from views whose ids are not listed here,
     * such as tvRecentAS, match no case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMyWatchW:
                getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);
                viewMyWatchW.setVisibility(View.VISIBLE);
                viewDeleteW.setVisibility(View.GONE);
                viewManageW.setVisibility(View.GONE);
                viewAddW.setVisibility(View.GONE);
                getActivity().findViewById(R.id.colHeadHWLG).setVisibility(View.VISIBLE);
                tvMyWatchW.setSelected(true);
                tvDeleteW.setSelected(false);
                tvManageW.setSelected(false);
                tvAddW.setSelected(false);
                tvMyWatchW.setTypeface(bold);
                tvDeleteW.setTypeface(light);
                tvManageW.setTypeface(light);
                tvAddW.setTypeface(light);
                callWatchNamesG();
                break;
            // The delete tab shows the list side of its switcher and reloads the current list's
            // scrips so the delete adapter reflects the server.
            case R.id.tvDeleteW:
                getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.deleteSymW).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);
                viewMyWatchW.setVisibility(View.GONE);
                viewDeleteW.setVisibility(View.VISIBLE);
                viewManageW.setVisibility(View.GONE);
                viewAddW.setVisibility(View.GONE);
                getActivity().findViewById(R.id.colHeadHWLG).setVisibility(View.INVISIBLE);
                tvMyWatchW.setSelected(false);
                tvDeleteW.setSelected(true);
                tvManageW.setSelected(false);
                tvAddW.setSelected(false);
                tvMyWatchW.setTypeface(light);
                tvDeleteW.setTypeface(bold);
                tvManageW.setTypeface(light);
                tvAddW.setTypeface(light);
                viewSwitchWatchDelete.setDisplayedChild(1);
                callGetscripsG(currWatchName);
                break;
            // The manage tab hides the watchlist spinner row, since it works on all names at once,
            // and reloads them.
            case R.id.tvManageW:
                getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.llSpinW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
                getActivity().findViewById(R.id.manageWatchW).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.addScrips).setVisibility(View.GONE);
                getActivity().findViewById(R.id.colHeadHWLG).setVisibility(View.INVISIBLE);
                viewMyWatchW.setVisibility(View.GONE);
                viewDeleteW.setVisibility(View.GONE);
                viewManageW.setVisibility(View.VISIBLE);
                viewAddW.setVisibility(View.GONE);
                tvMyWatchW.setSelected(false);
                tvDeleteW.setSelected(false);
                tvManageW.setSelected(true);
                tvAddW.setSelected(false);
                tvMyWatchW.setTypeface(light);
                tvDeleteW.setTypeface(light);
                tvManageW.setTypeface(bold);
                tvAddW.setTypeface(light);
                callWatchNamesG();
                break;
            // The add tab opens FragSearchSymbol in flFrameMain with the current list's name and
            // isWatchlist set, adds it to the back stack so Back returns here, and runs the
            // transaction at once with executePendingTransactions.
            case R.id.tvAddW:
                try {
                    getActivity().findViewById(R.id.myWatchlistW).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.deleteSymW).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.llSpinW).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.manageWatchW).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.addScrips).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.colHeadHWLG).setVisibility(View.INVISIBLE);
                    viewMyWatchW.setVisibility(View.GONE);
                    viewDeleteW.setVisibility(View.GONE);
                    viewManageW.setVisibility(View.GONE);
                    viewAddW.setVisibility(View.VISIBLE);
                    tvMyWatchW.setSelected(false);
                    tvDeleteW.setSelected(false);
                    tvManageW.setSelected(false);
                    tvAddW.setSelected(true);
                    tvMyWatchW.setTypeface(light);
                    tvDeleteW.setTypeface(light);
                    tvManageW.setTypeface(light);
                    tvAddW.setTypeface(bold);
                    Bundle bundle = new Bundle();
                    FragSearchSymbol frag = new FragSearchSymbol();
                    bundle.putBoolean("isWatchlist", true);
                    bundle.putString("currWatch", currWatchName);
                    frag.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.flFrameMain, frag).addToBackStack("FragSearchSymbol").commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                } catch (Exception e) {

                }
                break;
            case R.id.tvAddMW:
                createWatchlist();

                break;
        }
    }

    /**
     * Checks run in order: empty, shorter than 3 characters, containing a space, and then the
     * limit of 3 existing watchlists. Example: "ab" fails the length check and "my list" fails the
     * space check. When watchNames has not been loaded yet (null), the count check is skipped.
     */
    private void createWatchlist() {
        String watchName = etCreate_MW.getText().toString().trim();
        if (watchName.equals("")) {
            showErrorMsg("Looks like you have not entered a valid name !");
        } else if (watchName.length() < 3) {
            showErrorMsg("Watchlist with name should be between 3 to 15 characters.");
        } else if (watchName.contains(" ")) {
            showErrorMsg("Name cannot contain space characters !");
        } else {
            if (watchNames == null) {
                createNewWatchG(watchName);
            } else if (watchNames.size() >= 3) {
                showErrorMsg("Only 3 watchlist can be created !");
            } else {
                createNewWatchG(watchName);
            }
        }
    }

    /**
     * Loads the watchlist names with request code 18 and an empty body. watchNames is reset to an
     * empty list before the request, so the empty-response, parse-failure and network-failure
     * paths hand initSpinWatch a list holding only the index names. When no index list exists
     * either, they show an error instead.
     */
    private void callWatchNamesG() {
        if (getActivity() == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        tvLoadWatch.setText(getString(R.string.stdLoad));
        viewSwitchWatch.setDisplayedChild(0);
        niftyComp = ((MyApplication) getActivity().getApplication()).getNiftyCompList();
        sensexComp = ((MyApplication) getActivity().getApplication()).getSensexCompList();
        // The index-list flags are only ever set to true, here, so once a list has been seen they
        // stay true for the life of the fragment.
        if (niftyComp != null && niftyComp.size() != 0) {
            isNiftyComp = true;
        }
        if (sensexComp != null && sensexComp.size() != 0) {
            isSensexComp = true;
        }
        watchNames = new ArrayList<>();
        String url2 = Url.getWatchDetailG() + "WLMgr";
        String[] param2 = new RequestHeader().createRequestHeader(18, "", url2);
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, param2[0], param2[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                try {
                    // An empty array means the user has no watchlists yet; with any index list
                    // available the spinner still gets built from those alone.
                    if (response.toString().equals("[]") || response.length() == 0) {
                        tvLoadWatchlist.setVisibility(View.GONE);
                        if (isNiftyComp && isSensexComp) {
                            viewSwitchWatch.setDisplayedChild(1);
                            initSpinWatch(watchNames);
                        } else if (isNiftyComp) {
                            viewSwitchWatch.setDisplayedChild(1);
                            initSpinWatch(watchNames);
                        } else if (isSensexComp) {
                            viewSwitchWatch.setDisplayedChild(1);
                            initSpinWatch(watchNames);
                        } else {
                            showErrorMsg("No watchlist found..!");
                            tvLoadWatch.setText(getString(R.string.looks_like_no_data));
                            viewSwitchWatch.setDisplayedChild(0);
                        }
                        return;
                    }
                    // Each array element is read as a plain string name, in server order, before
                    // initSpinWatch may move the default to the front.
                    watchNames = new ArrayList<>(response.length());
                    for (int i = 0; i < response.length(); i++) {
                        String watchName = response.getString(i);
                        watchNames.add(watchName);
                    }
                    // The manage tab's list gets a new adapter on each successful load, built from
                    // the same watchNames that feed the spinner.
                    watchNameAdapter = new ILBA_WatchNamesGuest(getContext(), watchNames);
                    lvManageWatchMW.setAdapter(watchNameAdapter);
                    viewSwitchWatch.setDisplayedChild(1);
                    initSpinWatch(watchNames);
                } catch (Exception e) {
                    if (isNiftyComp && isSensexComp) {
                        viewSwitchWatch.setDisplayedChild(1);
                        initSpinWatch(watchNames);
                    } else if (isNiftyComp) {
                        viewSwitchWatch.setDisplayedChild(1);
                        initSpinWatch(watchNames);
                    } else if (isSensexComp) {
                        viewSwitchWatch.setDisplayedChild(1);
                        initSpinWatch(watchNames);
                    } else {
                        Crashlytics.logException(e);
                        showErrorMsg("Looks like no watchlist's have been created yet!");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                if (isNiftyComp && isSensexComp) {
                    viewSwitchWatch.setDisplayedChild(1);
                    initSpinWatch(watchNames);
                } else if (isNiftyComp) {
                    viewSwitchWatch.setDisplayedChild(1);
                    initSpinWatch(watchNames);
                } else if (isSensexComp) {
                    viewSwitchWatch.setDisplayedChild(1);
                    initSpinWatch(watchNames);
                } else {
                    showErrorMsg(getString(R.string.stdErrMsg));
                    error.printStackTrace();
                }
            }
        }));
    }

    /**
     * Feeds one list to both the watchlist recycler and the delete list, creating each adapter on
     * first use. A null or empty list returns early, leaving both adapters as they were.
     */
    private void fillList(ArrayList<GetSetSymbol> mWatchList) {
        if (mWatchList == null || mWatchList.size() == 0) {
            return;
        }
        if (watchAdapter == null) {
            watchAdapter = new ILBA_WatchlistGuest(getActivity(), mWatchList);
            rvWatchlistW.setAdapter(watchAdapter);
        } else {
            watchAdapter.datasetChange(mWatchList);
        }
        if (delAdapter == null) {
            delAdapter = new ILBA_DelSymGuest(getActivity(), mWatchList);
            lvDeleteSymDS.setAdapter(delAdapter);
        } else {
            delAdapter.datasetChange(mWatchList);
        }
    }

    /**
     * Offers to open the add tab; choosing Yes runs the same path as tapping tvAddW. The watchName
     * argument is not used in the body.
     */
    private void callSearchSymbol(String watchName) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder alertDialog = new StatUI(activity).createTwoBtnDialog(true, "Looks like no scrips have been added yet.\nWould you like to add one now?", "YES", "NO");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tvAddW.performClick();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Loads one list's scrips with request code 19. The index names are refused before any request
     * (compared ignoring case), and the delete panel shows a message instead. An empty array and
     * an empty parse result are handled the same way: a prompt to add scrips and both adapters
     * cleared.
     */
    private void callGetscripsG(final String watchName) {
        if (getActivity() == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (watchName.equalsIgnoreCase("Nifty 50") || watchName.equalsIgnoreCase("Sensex")) {
            tvLoadWatchDelete.setText("Can not delete default watchlist scrip");
            viewSwitchWatchDelete.setDisplayedChild(0);
            return;
        }
        tvLoadWatchlist.setText("Fetching Scrips....");
        tvLoadWatchlist.setVisibility(View.VISIBLE);
        String url2 = Url.getWatchDetailG() + "WLMgr";
        JSONObject json = new JSONObject();
        try {
            json.put("OWName", "");
            json.put("WName", watchName);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Refreshes niftyComp from MyApplication before each scrip request.
        niftyComp = ((MyApplication) getActivity().getApplication()).getNiftyCompList();
        String[] param2 = new RequestHeader().createRequestHeader(19, json.toString(), url2);
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, param2[0], param2[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                tvLoadWatchlist.setVisibility(View.GONE);
                if (response.toString().equals("[]") || response.length() == 0) {
                    tvLoadWatchlist.setText("Looks like no scrips have been added yet!");
                    tvLoadWatchlist.setVisibility(View.VISIBLE);
                    callSearchSymbol(watchName);
                    tvLoadWatchDelete.setText(getString(R.string.looks_like_no_data));
                    viewSwitchWatchDelete.setDisplayedChild(0);
                    // The adapters are cleared directly with a new empty list because fillList
                    // returns early on empty input and would leave the old rows on screen.
                    mainWatchList = new ArrayList<>();
                    if (watchAdapter != null) {
                        watchAdapter.datasetChange(mainWatchList);
                    }
                    if (delAdapter != null) {
                        delAdapter.datasetChange(mainWatchList);
                    }
                    return;
                }
                // JsonReader.mwScripsG turns the array into symbols; a null or empty result gets
                // the same treatment as an empty response.
                mainWatchList = new JsonReader().mwScripsG(response);
                if (mainWatchList == null || mainWatchList.size() == 0) {
                    tvLoadWatchlist.setText("Looks like no scrips have been added yet!");
                    tvLoadWatchlist.setVisibility(View.VISIBLE);
                    tvLoadWatchDelete.setText(getString(R.string.looks_like_no_data));
                    viewSwitchWatchDelete.setDisplayedChild(0);
                    callSearchSymbol(watchName);
                    mainWatchList = new ArrayList<>();
                    if (watchAdapter != null) {
                        watchAdapter.datasetChange(mainWatchList);
                    }
                    if (delAdapter != null) {
                        delAdapter.datasetChange(mainWatchList);
                    }
                    return;
                }
                viewSwitchWatchDelete.setDisplayedChild(1);
                tvLoadWatchlist.setVisibility(View.GONE);
                fillList(mainWatchList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                showErrorMsg(getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Maps a price move to a colour constant: a fall gives RED, a rise gives GREEN and no change
     * gives WHITE. Example: old 100.0 and new 101.5 gives GREEN.
     */
    private int compareData(double oldltp, double newltp) {
        int colorCode = StatVar.WHITE;
        if (oldltp > newltp) {
            colorCode = StatVar.RED;
        } else if (oldltp < newltp) {
            colorCode = StatVar.GREEN;
        }
        return colorCode;
    }

    /**
     * Stopping first keeps a single poller alive. The first run starts after 500 ms, and each
     * later run begins 750 ms after the previous one finishes. Since each run also sleeps 200 ms
     * per exchange-segment group, two groups make each cycle last at least 400 + 750 ms plus
     * request time.
     */
    private void startThread(final boolean isAll) {
        stopThread();
        tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
        tlThreadSvc.scheduleWithFixedDelay(new FetchLtp(isAll), 500, 750, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts the running FetchLtp, whose Thread.sleep then throws and ends the
     * run. No later runs are started.
     */
    private void stopThread() {
        if (tlThreadSvc != null) {
            tlThreadSvc.shutdownNow();
            tlThreadSvc = null;
        }
    }

    /**
     * Groups the security ids of the rows to poll under "exchange-segment" keys. isAll covers
     * index 0 to the list size, capped at 31 for SENSEX and 40 for NIFTY 50; otherwise the range
     * is startCount to endCount. When endCount is 0, a user list gets an empty range until the
     * user scrolls, while the index lists fall back to the same caps. Example: startCount 5,
     * endCount 12, size 10 clamps to 10 and polls indexes 5 to 9.
     */
    private HashMap<String, ArrayList<String>> createESMap(boolean isAll) {
        HashMap<String, ArrayList<String>> esMap = new HashMap<>();
        // Takes the adapter's current list as mainWatchList, so the poller and the UI update code
        // work on what the recycler shows.
        mainWatchList = watchAdapter.getList();
        int start = 0;
        if (startCount == -1) {
            startCount = 0;
        }
        int start1 = startCount;
        int end = endCount;
        if (endCount == 0) {
            String name = spWatchNamesW.getSelectedItem().toString().trim();
            if (name.equalsIgnoreCase("SENSEX")) {
                end = 31;
            }
            if (name.equalsIgnoreCase("NIFTY 50")) {
                end = 40;
            }
        }
        if (isAll) {
            end = mainWatchList.size();
            String name = spWatchNamesW.getSelectedItem().toString().trim();
            if (name.equalsIgnoreCase("SENSEX")) {
                end = 31;
            }
            if (name.equalsIgnoreCase("NIFTY 50")) {
                end = 40;
            }
        } else {
            start = start1;
        }
        // endCount itself is clamped too, so a list that has shrunk does not keep an out-of-range
        // end for later runs.
        if (endCount > mainWatchList.size()) {
            end = mainWatchList.size();
            endCount = end;
        }
        if (end > mainWatchList.size()) {
            end = mainWatchList.size();
        }
        for (int i = start; i < end; i++) {
            GetSetSymbol symbol = mainWatchList.get(i);
            // The key joins exchange and segment with "-", and FetchLtp splits it back on "-", so
            // neither value may contain a hyphen, or the split picks the wrong parts.
            String key = symbol.getExch() + "-" + symbol.getSeg();
            String secId = symbol.getSecID();
            if (esMap.containsKey(key)) {
                esMap.get(key).add(secId);
            } else {
                ArrayList<String> secList = new ArrayList<>();
                secList.add(secId);
                esMap.put(key, secList);
            }
        }
        return esMap;
    }

    /**
     * Extends Thread but is only handed to the executor as a Runnable, so run() executes on the
     * executor's thread. isAll is fixed when startThread builds it.
     */
    private class FetchLtp extends Thread {
        String response;
        boolean isAll;

        public FetchLtp(boolean isAll) {
            this.isAll = isAll;
        }

        @Override
        public void run() {
            super.run();
            // Until an adapter exists there is no list to poll, so each scheduled run returns at
            // once.
            if (watchAdapter == null) {
                return;
            }
            try {
                HashMap<String, ArrayList<String>> esMap = createESMap(isAll);
                ESI_Master esi = new ESI_Master();
                Set<String> keys = esMap.keySet();
                ArrayList<String> keyList = new ArrayList<>();
                keyList.addAll(keys);
                for (final String key : keyList) {
                    try {
                        // Waits 200 ms before each group's request. An interrupt from stopThread
                        // lands here and ends the run.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        return;
                    }
                    String[] esArr = key.split("-");
                    String exch = esArr[0];
                    final String seg = esArr[1];
                    int exchId = esi.getExchID(exch);
                    int segId = esi.getSegID(exch, seg);
                    JSONArray secArr = new JSONArray();
                    ArrayList<String> secList = esMap.get(key);
                    for (String secId : secList) {
                        secArr.put(secId);
                    }
                    // The request for one exchange-segment group is built by
                    // StatMethod.fetchTlParams and sent synchronously with HttpFetch on this
                    // background thread.
                    String[] param = StatMethod.fetchTlParams(exchId, segId, secArr);
                    response = new HttpFetch().postJsonUrl(param[0], param[1]);
                    // A null or empty response stops the remaining groups for this cycle; the next
                    // scheduled run tries again.
                    if (response == null || response.equals("")) {
                        break;
                    }
                    // The response is copied to a final local because the inner Runnable cannot
                    // capture the field, and the next group overwrites that field.
                    final String tlResponse = response;
                    // Row updates are posted to the UI thread because mainWatchList and the
                    // adapter are also used there. If the fragment has been detached,
                    // getActivity() returns null, and the resulting exception is caught below and
                    // logged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, GetSetTL> tlMap = new JsonReader().readTl(tlResponse, seg);
                            if (tlMap == null || tlMap.size() == 0) {
                                return;
                            }
                            // Every row whose security id appears in the reply gets new price,
                            // percent change, volume and change values. The whole list is scanned,
                            // not just the polled range, and each row is redrawn through
                            // updateRow.
                            for (int i = 0; i < mainWatchList.size(); i++) {
                                GetSetSymbol symbol = mainWatchList.get(i);
                                String secId = symbol.getSecID();
                                if (tlMap.containsKey(secId)) {
                                    GetSetTL tl = tlMap.get(secId);
                                    double oldltp = symbol.getLtp();
                                    double ltp = Double.parseDouble(tl.getLtp());
                                    double perCng = Double.parseDouble(tl.getPercChng());
                                    long volume = Long.parseLong(tl.getVolume());
                                    double change = Double.parseDouble(tl.getChange());
                                    symbol.setLtp(ltp);
                                    symbol.setPercChng(perCng);
                                    symbol.setVolume(volume);
                                    symbol.setChange(change);
                                    compareData(oldltp, ltp);
                                    try {
                                        mainWatchList.set(i, symbol);
                                        watchAdapter.updateRow(i, symbol);
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Builds the search body used when a tapped symbol is looked up again: Count 50 and ReqNo 1,
     * against the 100 and 0 used by createScripDetail for typed searches.
     */
    private String createOptionScript(String script, int exchId, int instId) {
        JSONObject json = new JSONObject();
        try {
            json.put("Count", 50);
            json.put("Exchid", exchId);
            json.put("InstrumentId", instId);
            json.put("ReqNo", 1);
            json.put("Search", script);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return json.toString();
    }

    /**
     * Runs the symbol search when the auto-complete box filters. runQueryOnBackgroundThread
     * fetches and parses on the filter's worker thread, pushes the rows into listView through
     * notifyAdapter, and returns a null cursor on every path, so the dropdown itself gets no rows.
     */
    private class AutoCompleteAdapter extends SimpleCursorAdapter {
        ESI_Master master = new ESI_Master();
        String term = "";
        HttpFetch fetchObj = new HttpFetch();

        public AutoCompleteAdapter(Context context) {
            super(context, R.layout.auto_popup, null, from, to);
        }

        private String createScripDetail(String scripName, int exchId, int instId) {
            JSONObject json = new JSONObject();
            try {
                json.put("Count", 100);
                json.put("Exchid", exchId);
                json.put("InstrumentId", instId);
                json.put("ReqNo", 0);
                json.put("Search", scripName);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return json.toString();
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // A null constraint runs no request and still returns null.
            if (constraint != null) {
                term = constraint.toString();
                try {
                    showView(0);
                    setLoadText(getString(R.string.stdLoad));
                    // Exchange and instrument ids come from the exch and inst fields as the
                    // spinners last set them.
                    int exchId = master.getExchID(exch);
                    int instId = master.getInstID(exch, inst);
                    String[] param = new RequestHeader().createSrchReqHeader(201, createScripDetail(term, exchId, instId), Url.getScripData());
                    String response = fetchObj.postJsonUrl(param[0], param[1]);
                    if (response == null || response.equals("")) {
                        showView(0);
                        setLoadText(getString(R.string.stdErrMsg));
                        return null;
                    }

                    final ArrayList<GetSetSS> adapList = new ArrayList<>();
                    // Non-option searches replace mainList, which the addScrip receiver later
                    // indexes by tapped position for non-equity instruments. Futures rows show
                    // "expiry  FUT"; others show the short and long symbol names.
                    if (!isOption) {
                        ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response);
                        if (list == null || list.size() == 0) {
                            showView(0);
                            setLoadText(getString(R.string.looks_like_no_data));
                            return null;
                        }
                        mainList = new ArrayList<>(list.size());
                        mainList.addAll(list);
                        GetSetSS ss;
                        if (inst.startsWith("FUT")) {
                            for (GetSetSymbol symbol : list) {
                                ss = new GetSetSS();
                                ss.setExch(symbol.getExch());
                                ss.setSymName(symbol.getExpDate() + "  FUT");
                                ss.setName(symbol.getUnderlying());
                                adapList.add(ss);
                            }
                        } else {
                            for (GetSetSymbol symbol : list) {
                                ss = new GetSetSS();
                                ss.setExch(symbol.getExch());
                                ss.setName(symbol.getSymShort());
                                ss.setSymName(symbol.getSymLong());
                                adapList.add(ss);
                            }
                        }
                    } else {
                        // Option searches return contract names that are split on "-": the last
                        // part is the option type, the one before it the expiry, and the rest
                        // rejoined is the underlying. Example: "ABC-X-E1-CE" gives type CE, expiry
                        // E1 and name ABC-X; "ABC-E1-PE" gives name ABC. A name with no hyphen
                        // makes index length - 2 negative, and the exception ends up in the catch
                        // below.
                        ArrayList<String> list = new JsonReader().readOptnNames(response);
                        if (list == null || list.size() == 0) {
                            showView(0);
                            setLoadText(getString(R.string.nodata));
                            return null;
                        }
                        // A local expList with "ALL" first; it replaces the field only on the UI
                        // thread, so filterExpiry's position 0 still means all results.
                        final ArrayList<String> expList = new ArrayList<>();
                        expList.add("ALL");
                        for (String optName : list) {
                            GetSetSS ss = new GetSetSS();
                            ss.setSymName(optName);
                            ss.setExch(exch);
                            ss.setName(optName);

                            // option names end with "-<expiry>-<type>"
                            String[] string = optName.split("-");
                            String type = string[string.length - 1].trim();
                            ss.setOptnType(type);
                            String expiry = string[string.length - 2].trim();
                            ss.setExpiry(expiry);
                            String name = string[0];
                            if (string.length > 3) {
                                for (int i = 1; i < string.length - 2; i++) {
                                    name += "-" + string[i];
                                }
                            }
                            ss.setName(name);
                            adapList.add(ss);

                            if (!expList.contains(expiry)) {
                                expList.add(expiry);
                            }
                        }
                        FragWatchlistG.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragWatchlistG.this.adapList = adapList;
                                FragWatchlistG.this.expList = expList;
                                ArrayAdapter<String> spinnerExp = new ArrayAdapter<>(activity, R.layout.spinnertv_list, expList);
                                spinnerExp.setDropDownViewResource(R.layout.splist);
                                spExpiry.setAdapter(spinnerExp);

                                // Picking an expiry filters the results and resets call/put to its
                                // first entry without animation, so the two filters start from a
                                // known pair.
                                spExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        filterExpiry(i);
                                        spCallPut.setSelection(0, false);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        });
                    }
                    // The lists are handed to the screen on the UI thread, which filters them.
                    FragWatchlistG.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragWatchlistG.this.adapList = adapList;
                        }
                    });
                    // notifyAdapter also posts to the UI thread, after the adapList assignment
                    // just posted, so the filters see these results by the time the list shows
                    // them.
                    notifyAdapter(adapList);
                    showView(1);
                } catch (Exception e) {
                    showView(0);
                    setLoadText(getString(R.string.stdErrMsg));
                    Log.e("runQueryOnBgThread :: ", e.toString());
                }
            }
            return null;
        }
    }

    /**
     * Removes one scrip from the current list with request code 13, sending its security id in a
     * one-element array together with its segment id. Success needs the lower-cased Data to
     * contain "successfully" and StatusCode to be "0"; then the list is fetched again so both
     * adapters drop the row.
     */
    private void delScrip(final GetSetSymbol symbol) {
        String exch = symbol.getExch();
        String seg = symbol.getSeg();
        int segId = new ESI_Master().getSegID(exch, seg);
        final String secId = symbol.getSecID();
        symbol.getKey();
        final String tradeSym = symbol.getTradeSym();
        JSONArray secArr = new JSONArray();
        secArr.put(secId);
        String url = Url.getWatchDetailG() + "WLMgr";
        JSONObject json = new JSONObject();
        try {
            json.put("WName", currWatchName);
            json.put("SecurityID", secArr);
            json.put("Pos", "0");
            json.put("SegId", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] param = new RequestHeader().createRequestHeader(13, json.toString(), url);
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, param[0], param[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String data = response.getString("Data").toLowerCase();
                    String statusCode = response.getString("StatusCode");
                    if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {
                        new StatUI(getActivity()).showToast("'" + tradeSym + "' deleted successfully!", Gravity.BOTTOM, 1, 1);
                        callGetscripsG(currWatchName);
                    } else {
                        new StatUI(getActivity()).createOneBtnDialog(true, "Error deleting scrip !! Please try again after some time!").show();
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
        }));
    }

    /**
     * Adds a scrip to watchName with request code 12. For EQUITY the list is a fresh search for
     * the tapped symbol, so its first element is used; for other instruments the list is mainList
     * and the tapped position is used. A reply saying the scrip already exists, or an ErrorDesc
     * containing PK_MARKET_WATCH_CONFIG, is reported as a duplicate.
     */
    private void addScripG(final String watchName, final ArrayList<GetSetSymbol> list, final int pos) {
        if (getActivity() == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        String exch, seg, secId;
        int segId;
        if (inst.equalsIgnoreCase("EQUITY")) {
            exch = list.get(0).getExch();
            seg = list.get(0).getSeg();
            segId = new ESI_Master().getSegID(exch, seg);
            secId = list.get(0).getSecID();
        } else {
            exch = list.get(pos).getExch();
            seg = list.get(pos).getSeg();
            segId = new ESI_Master().getSegID(exch, seg);
            secId = list.get(pos).getSecID();
        }

        String url = Url.getWatchDetailG() + "WLMgr";
        JSONArray secArr = new JSONArray();
        secArr.put(secId);
        JSONObject json = new JSONObject();
        try {
            json.put("WName", watchName);
            json.put("SecurityID", secArr);
            json.put("Pos", "0");
            json.put("SegId", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] param = new RequestHeader().createRequestHeader(12, json.toString(), url);
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, param[0], param[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (getActivity() == null) {
                        return;
                    }
                    if (!isVisible()) {
                        return;
                    }
                    String data = response.getString("Data").toLowerCase();
                    String statusCode = response.getString("StatusCode");
                    // The reply must carry Data, StatusCode and ErrorDesc; a missing key makes
                    // getString throw, and the catch shows the standard error.
                    String errorDesc = response.getString("ErrorDesc").toUpperCase();
                    String scripName = list.get(0).getTradeSym();
                    if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {
                        new StatUI(activity).showToast("'" + scripName + "' added in '" + watchName + "' successfully!", Gravity.TOP, 0, 0);
                    } else if (data.contains("scrip already exist") || errorDesc.contains("PK_MARKET_WATCH_CONFIG")) {
                        new StatUI(getActivity()).createOneBtnDialog(true, "Scrip Already Exist").show();
                    } else {
                        new StatUI(getActivity()).createOneBtnDialog(true, "Error adding scrip !! Please try again after some time!").show();
                        return;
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
        }));
    }

    /**
     * Registers the four receivers against the activity with filters on their action names.
     * onPause undoes this through unRegisterDelAddWatch, and failures are logged to Crashlytics.
     */
    private void registerDelAddWatch() {
        try {
            getActivity().registerReceiver(deleteWatch, new IntentFilter("deleteWatch"));
            getActivity().registerReceiver(addScrip, new IntentFilter("addScrip"));
            getActivity().registerReceiver(deleteScrip, new IntentFilter("deleteScrip"));
            getActivity().registerReceiver(watchList, new IntentFilter("watchList"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegisterDelAddWatch() {
        try {
            getActivity().unregisterReceiver(deleteWatch);
            getActivity().unregisterReceiver(addScrip);
            getActivity().unregisterReceiver(deleteScrip);
            getActivity().unregisterReceiver(watchList);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets up the add-scrip panel: loads the saved AppVar (or a new one when none is stored) for
     * recent searches, builds the exchange and instrument spinners, and wires the search box,
     * strike filter, clear buttons and the call/put and expiry spinners.
     */
    private void populateAddScrip() {
        activity = getActivity();
        if (activity == null) {
            return;
        }
        handler = new AppVarHandler(activity);
        appObj = handler.readObject(StatVar.fileName);
        if (appObj == null) {
            appObj = new AppVar();
        }
        initSpin();
        viewSwitcher = activity.findViewById(R.id.viewFlipperAS);
        viewSwitcher.setDisplayedChild(1);
        listView = activity.findViewById(R.id.listViewAS);
        tvLoad = activity.findViewById(R.id.tvLoadAS);
        tvRecent = activity.findViewById(R.id.tvRecentAS);
        flSearch = activity.findViewById(R.id.flEtSrchAS);
        ibClear2AS = activity.findViewById(R.id.ibClear2AS);
        tvRecent.setOnClickListener(this);
        ACTV = activity.findViewById(R.id.actvSymbolAS);
        StatMethod.disableCopyPasteACTV(ACTV);
        ACTV.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Empty search text returns to recent searches and hides the strike filter. Any text marks
        // the search as an option search when the instrument starts with "OPT" and switches the
        // header to results.
        ACTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ibClear2AS.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ACTV.getText().toString().trim().equals("")) {
                    isOption = false;
                    showRFTabs(true);
                    ibClear2AS.setVisibility(View.INVISIBLE);
                    showHideFilter(false);
                } else {
                    isOption = inst.startsWith("OPT");
                    showRFTabs(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        etStrikePrc = activity.findViewById(R.id.etStrkrPrcAS);
        StatMethod.disableCopyPasteET(etStrikePrc);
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
                // Strike-price text is passed to the add-scrip adapter's own filter, so
                // adapterAddScrip must already exist when this field changes.
                adapterAddScrip.getFilter().filter(s);
                activity.findViewById(R.id.ibClear1AS).setVisibility(View.VISIBLE);
            }
        });
        ibClear2AS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ibClear2AS.setVisibility(View.INVISIBLE);
                showACTV(false, "");
                ACTV.requestFocus();
                etStrikePrc.setText("");
            }
        });
        spCallPut = activity.findViewById(R.id.spCallPutAS);
        ArrayAdapter<String> spinnerCallPut = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
                getContext().getResources().getStringArray(R.array.callPutArray));
        spinnerCallPut.setDropDownViewResource(R.layout.splist);
        spCallPut.setAdapter(spinnerCallPut);
        spCallPut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                filterCallPut(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The expiry spinner starts with the current expList; each option search later replaces
        // its adapter and listener.
        spExpiry = activity.findViewById(R.id.spExpiryAS);
        ArrayAdapter<String> spinnerExp = new ArrayAdapter<>(activity, R.layout.spinnertv_list,
                expList);
        spinnerExp.setDropDownViewResource(R.layout.splist);
        spExpiry.setAdapter(spinnerExp);
        activity.findViewById(R.id.ibClear1AS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.findViewById(R.id.ibClear1AS).setVisibility(View.GONE);
                etStrikePrc.setText("");
            }
        });
        activity.findViewById(R.id.ibClearAS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.findViewById(R.id.ibClearAS).setVisibility(View.GONE);
                showACTV(false, "");
            }
        });
        AutoCompleteAdapter autoAdapter = new AutoCompleteAdapter(activity);
        ACTV.setAdapter(autoAdapter);
        etSearch = activity.findViewById(R.id.etSymbolAS);
        etSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        StatMethod.disableCopyPasteET(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (etSearch.getText().toString().trim().equals("")) {
                    showACTV(true, "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Handles manage-tab row actions. Type "default" asks for confirmation, then saves the name as
     * the default and rebuilds the spinner. Any other type asks before deleting, and is refused
     * when only one watchlist remains. The position must be inside the manage adapter's list.
     */
    private BroadcastReceiver deleteWatch = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                activity = getActivity();
            }
            if (intent.getAction().equalsIgnoreCase("deleteWatch")) {
                final int pos = intent.getIntExtra("pos", -1);
                String type = intent.getStringExtra("type");
                if (pos != -1 && watchNameAdapter != null && isInRange(watchNameAdapter.getList(), pos)) {
                    if ("default".equalsIgnoreCase(type)) {
                        final String watchName = (String) watchNameAdapter.getList().get(pos);
                        AlertDialog.Builder alertDialog = new StatUI(getContext()).createTwoBtnDialog(true, "Are you sure you want to set default watchlist", "Yes", "Cancel");
                        final AlertDialog alert = alertDialog.create();
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                StatMethod.savePrefs(getActivity(), StatVar.default_watchName, StatVar.default_watchName, watchName);
                                initSpinWatch(watchNames);
                                showErrorMsg("Default Watchlist set successfully");
                            }
                        });
                        alert.show();
                    } else {
                        AlertDialog.Builder alertDialog = new StatUI(getContext()).createTwoBtnDialog(true, "Are you sure you want to delete this watchlist?", "Yes", "Cancel");
                        final AlertDialog alert = alertDialog.create();
                        // Deleting the only remaining watchlist is refused before the confirmation
                        // dialog is shown.
                        if (watchNames.size() == 1) {
                            showErrorMsg("Cannot delete the last watchlist !");
                            return;
                        }
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callDeleteWatchG((String) watchNameAdapter.getList().get(pos));
                            }
                        });
                        alert.show();
                    }

                }
            }
        }
    };

    /**
     * Handles add-panel row taps. Action "main" treats the row as an underlying and lists its
     * contracts. Otherwise an EQUITY row is searched again to get full symbol data before adding,
     * and other instruments are added straight from mainList. NIFTY 50 and SENSEX cannot receive
     * scrips.
     */
    private BroadcastReceiver addScrip = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("addScrip")) {
                final int pos = intent.getIntExtra("pos", -1);
                String action = intent.getStringExtra("action");
                if (pos != -1) {
                    if ("main".equalsIgnoreCase(action)) {
                        if (adapterAddScrip == null || !isInRange(adapterAddScrip.getList(), pos)) {
                            return;
                        }
                        final Dialog dialog = new StatUI(activity).createLoadingDialog(getString(R.string.fetching_contracts), "");
                        dialog.show();
                        GetSetSS ss = adapterAddScrip.getList().get(pos);
                        String searchScrip = ss.getSymName();
                        String exch = ss.getExch();
                        showACTV(false, searchScrip);
                        ESI_Master esi = new ESI_Master();
                        int exchId = esi.getExchID(exch);
                        int instId = esi.getInstID(exch, inst);
                        final String[] params = new RequestHeader().createSrchReqHeader(201, createOptionScript(searchScrip, exchId, instId), Url.getScripData());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String response = new HttpFetch().postJsonUrl(params[0], params[1]);
                                if (response == null || response.equals("")) {
                                    dialog.dismiss();
                                    showView(0);
                                    setLoadText(getString(R.string.stdErrMsg));
                                    return;
                                }
                                ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response);
                                if (list == null || list.size() == 0) {
                                    dialog.dismiss();
                                    showView(0);
                                    setLoadText(getString(R.string.nodata));
                                    return;
                                }
                                mainList = new ArrayList<>(list.size());
                                mainList.addAll(list);
                                ArrayList<GetSetSS> adapterList = new ArrayList<>();
                                DecimalFormat df;
                                // OPTCUR strikes use four decimals and others two, and the strike
                                // input filter is set to match. Example: "#.0000" turns 82.5 into
                                // 82.5000, and "#.00" turns 17500 into 17500.00 and 0.5 into .50.
                                if (inst.equalsIgnoreCase("OPTCUR")) {
                                    df = new DecimalFormat("#.0000");
                                    etStrikePrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 4)});
                                } else {
                                    df = new DecimalFormat("#.00");
                                    etStrikePrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
                                }
                                for (GetSetSymbol symbol : list) {
                                    String strkPrc = df.format(Double.parseDouble(symbol.getStrkPrc()));
                                    GetSetSS ss = new GetSetSS();
                                    ss.setExch(symbol.getExch());
                                    ss.setSymName(symbol.getExpDate() + " " + symbol.getOptnType() + " " + getString(R.string.rupee) + strkPrc + " " + symbol.getExch());
                                    ss.setName(symbol.getUnderlying());
                                    ss.setStrikePrc(strkPrc);
                                    ss.setKey(symbol.getKey());
                                    adapterList.add(ss);
                                }
                                // Contract rows go into a new adapter with isOption false,
                                // followed by the results header and the strike-price filter row.
                                isOption = false;
                                adapterAddScrip = null;
                                notifyAdapter(adapterList);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRFTabs(false);
                                    }
                                });
                                showHideFilter(true);
                                dialog.dismiss();
                            }
                        }).start();
                    } else {
                        if (inst.equalsIgnoreCase("EQUITY")) {
                            if (adapterAddScrip == null || !isInRange(adapterAddScrip.getList(), pos)) {
                                return;
                            }
                            final Dialog dialog = new StatUI(activity).createLoadingDialog("adding Scip ", "");
                            dialog.show();
                            GetSetSS ss = adapterAddScrip.getList().get(pos);
                            String searchScrip = ss.getSymName();
                            String exch = ss.getExch();
                            ESI_Master esi = new ESI_Master();
                            int exchId = esi.getExchID(exch);
                            int instId = esi.getInstID(exch, inst);
                            final String[] params = new RequestHeader().createSrchReqHeader(201, createOptionScript(searchScrip, exchId, instId), Url.getScripData());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String response = new HttpFetch().postJsonUrl(params[0], params[1]);
                                    if (response == null || response.equals("")) {
                                        dialog.dismiss();
                                        showView(0);
                                        setLoadText(getString(R.string.stdErrMsg));
                                        return;
                                    }
                                    final ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response);
                                    if (list == null || list.size() == 0) {
                                        dialog.dismiss();
                                        showView(0);
                                        setLoadText(getString(R.string.nodata));
                                        return;
                                    }
                                    dialog.dismiss();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This check runs on the UI thread after the search,
                                            // so the current name is read at the moment of adding
                                            // rather than at the tap.
                                            if (currWatchName.equalsIgnoreCase("NIFTY 50") || currWatchName.equalsIgnoreCase("SENSEX")) {
                                                new StatUI(getActivity()).showToast("Can not add scrip in default watchlist!", Gravity.TOP, 0, 0);
                                                return;
                                            }
                                            addScripG(currWatchName, list, pos);
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            if (!isInRange(mainList, pos)) {
                                return;
                            }
                            if (currWatchName.equalsIgnoreCase("NIFTY 50") || currWatchName.equalsIgnoreCase("SENSEX")) {
                                new StatUI(getActivity()).showToast("Can not add scrip in default watchlist!", Gravity.TOP, 0, 0);
                                return;
                            }
                            addScripG(currWatchName, mainList, pos);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles taps on watchlist rows: the row's exchange and segment are turned into ids and
     * passed with its security id and the intent's action string to Action. An adapter is created
     * from mainWatchList first if none exists.
     */
    private BroadcastReceiver watchList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("watchList")) {
                String action = intent.getStringExtra("action");
                int pos = intent.getIntExtra("pos", -1);
                if (pos != -1) {
                    if (watchAdapter == null) {
                        watchAdapter = new ILBA_WatchlistGuest(getActivity(), mainWatchList);
                        rvWatchlistW.setAdapter(watchAdapter);
                    }
                    if (!isInRange(watchAdapter.getList(), pos)) {
                        return;
                    }
                    GetSetSymbol symbol = watchAdapter.getList().get(pos);
                    String exch = symbol.getExch();
                    String seg = symbol.getSeg();
                    ESI_Master esi = new ESI_Master();
                    int exchId = esi.getExchID(exch);
                    int segId = esi.getSegID(exch, seg);
                    // Appending "" turns the security id into a String for Action.action.
                    String sId = symbol.getSecID() + "";
                    FBEvents.screenTrack(action,"Watchlist");
                    new Action().action(exchId, segId, sId, action, getActivity(),"Watchlist");
                }
            }
        }
    };

    /**
     * Asks for confirmation before deleteScrip; the symbol is read from the delete adapter at the
     * broadcast position, which must be in range.
     */
    private BroadcastReceiver deleteScrip = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                activity = getActivity();
            }
            if (intent.getAction().equalsIgnoreCase("deleteScrip")) {
                int pos = intent.getIntExtra("pos", -1);
                intent.getStringExtra("type");
                if (pos != -1) {
                    if (delAdapter == null || !isInRange(delAdapter.getList(), pos)) {
                        return;
                    }
                    final GetSetSymbol object = delAdapter.getList().get(pos);
                    AlertDialog.Builder alertDialog = new StatUI(getContext()).createTwoBtnDialog(true, "Are you sure you want to remove this scrip?", "Yes", "Cancel");
                    final AlertDialog alert = alertDialog.create();
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            delScrip(object);
                        }
                    });
                    alert.show();
                }
            }
        }
    };

    /**
     * Creates a watchlist with request code 15. The default checkbox is read before the request,
     * so its state at the tap decides whether the name is saved as default on success. Once the
     * reply's three fields are read, the name field and checkbox are cleared whatever the outcome.
     */
    private void createNewWatchG(final String watchName) {
        dialogLoad = new StatUI(getActivity()).createLoadingDialog("", "");
        dialogLoad.show();
        CheckBox cb = getActivity().findViewById(R.id.cbDefaultMW);
        final boolean setDefault = cb.isChecked();
        String url = Url.getWatchDetailG() + "WLMgr";
        JSONObject json = new JSONObject();
        try {
            json.put("OWName", "");
            json.put("WName", watchName);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] param2 = new RequestHeader().createRequestHeader(15, json.toString(), url);
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, param2[0], param2[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialogLoad.dismiss();
                    String data = response.getString("Data").toLowerCase();
                    String statusCode = response.getString("StatusCode");
                    String errorDesc = response.getString("ErrorDesc");
                    etCreate_MW.setText("");
                    CheckBox cb = getActivity().findViewById(R.id.cbDefaultMW);
                    cb.setChecked(false);
                    if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {
                        if (setDefault) {
                            StatMethod.savePrefs(getActivity(), StatVar.default_watchName, StatVar.default_watchName, watchName);
                        }
                        AlertDialog alert = new StatUI(getActivity()).createOneBtnDialog(true, "Watchlist created successfully...");
                        alert.show();
                        // The name list is reloaded so the spinner and manage list include the new
                        // watchlist.
                        callWatchNamesG();
                    } else {
                        AlertDialog alert = new StatUI(getActivity()).createOneBtnDialog(true, errorDesc);
                        alert.show();
                    }
                } catch (Exception e) {
                    dialogLoad.dismiss();
                    showErrorMsg(getString(R.string.stdErrMsg));
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLoad.dismiss();
                showErrorMsg(getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Deletes a watchlist with request code 17. If the deleted name was the saved default, the
     * default is cleared. After a success, failure or unreadable reply, isDefault is reset and the
     * names are reloaded; a network error shows a dialog only.
     */
    private void callDeleteWatchG(final String watchName) {
        String url2 = Url.getWatchDetailG() + "WLMgr";
        JSONObject json = new JSONObject();
        try {
            json.put("OWName", "");
            json.put("WName", watchName);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] param2 = new RequestHeader().createRequestHeader(17, json.toString(), url2);
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, param2[0], param2[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String data = response.getString("Data").toLowerCase();
                    String statusCode = response.getString("StatusCode");
                    if (data.contains("successfully") && statusCode.equalsIgnoreCase("0")) {
                        AlertDialog alert = new StatUI(getActivity()).createOneBtnDialog(true, "Watchlist deleted successfully...");
                        alert.show();
                        String name = StatMethod.getStrPref(getActivity(), StatVar.default_watchName, StatVar.default_watchName);
                        if (watchName.equalsIgnoreCase(name)) {
                            StatMethod.savePrefs(getActivity(), StatVar.default_watchName, StatVar.default_watchName, "");
                        }
                    } else {
                        AlertDialog alert = new StatUI(getActivity()).createOneBtnDialog(true, "Error deleting watchlist !! Please try again after some time!");
                        alert.show();
                    }
                } catch (Exception e) {
                    showErrorMsg(getString(R.string.stdErrMsg));
                    Crashlytics.logException(e);
                }
                isDefault = false;
                callWatchNamesG();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertDialog alert = new StatUI(getActivity()).createOneBtnDialog(true, "Error deleting watchlist !! Please try again after some time!");
                alert.show();
                error.printStackTrace();
            }
        }));
    }

    /**
     * Guards broadcast positions. Example: a list of size 3 accepts positions 0 to 2 and rejects 3
     * and -1; a null list rejects every position.
     */
    private static boolean isInRange(List<?> list, int pos) {
        return list != null && pos >= 0 && pos < list.size();
    }

    /**
     * Shows a one-button dialog and returns it so a caller could dismiss it.
     */
    private Dialog showErrorMsg(String txt) {
        AlertDialog builder = new StatUI(getContext()).createOneBtnDialog(true, txt);
        builder.show();
        return builder;
    }

    /**
     * Only column 0 sorts: ascending when isAsc is true, descending otherwise. Other columns do
     * nothing.
     */
    @Override
    public void onColClick(int pos, boolean isAsc) {
        switch (pos) {
            case 0:
                if (isAsc) {
                    sortSym(0);
                } else {
                    sortSym(1);
                }
                break;
        }
    }

    /**
     * Sorts by short symbol name through SortArrayList, which orders name and original-index
     * pairs, then rebuilds the list from those indexes. Example: names [C, A, B] sorted ascending
     * give indexes 1, 2, 0, so the list becomes [A, B, C]. Any pos other than 0 or 1 keeps the
     * original order.
     */
    private void sortSym(int pos) {
        if (mainWatchList != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < mainWatchList.size(); i++) {
                GetSetSymbol symbol = mainWatchList.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setName(symbol.getSymShort());
                sort.setIndex(i);
                sortArrayList.add(sort);
            }
            if (pos == 0) {
                sortArrayList = sortArrayList.sort(0, true);
            } else if (pos == 1) {
                sortArrayList = sortArrayList.sort(0, false);
            }
            ArrayList<GetSetSymbol> list = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                int idx = sortArrayList.get(i).getIndex();
                GetSetSymbol symbol = mainWatchList.get(idx);
                list.add(symbol);
            }
            mainWatchList = new ArrayList<>();
            mainWatchList.addAll(list);
            notifyAdapter();
        }
    }

    /**
     * Shows or hides the shared loading overlay through StatUI with the given message.
     */
    private void showDialog(String msg, boolean show) {
        StatUI.showLoading(getActivity(), show, msg);
    }

    /**
     * Pushes mainWatchList into the watchlist adapter; for the index lists it also puts the
     * "cannot delete" message on the delete panel.
     */
    private void notifyAdapter() {
        if (watchAdapter == null) {
            watchAdapter = new ILBA_WatchlistGuest(getActivity(), mainWatchList);
            rvWatchlistW.setAdapter(watchAdapter);
        } else {
            watchAdapter.datasetChange(mainWatchList);
        }
        if (currWatchName.equalsIgnoreCase("NIFTY 50") || currWatchName.equalsIgnoreCase("SENSEX")) {
            tvLoadWatchDelete.setText("Can not delete default watchlist scrip");
            viewSwitchWatchDelete.setDisplayedChild(0);
        }
    }

    /**
     * Same as notifyAdapter(), but for a list passed in, so mainWatchList is left unchanged.
     */
    private void notifyAdapterDefaultAdapter(ArrayList<GetSetSymbol> list) {
        if (watchAdapter == null) {
            watchAdapter = new ILBA_WatchlistGuest(getActivity(), list);
            rvWatchlistW.setAdapter(watchAdapter);
        } else {
            watchAdapter.datasetChange(list);
        }
        if (currWatchName.equalsIgnoreCase("NIFTY 50") || currWatchName.equalsIgnoreCase("SENSEX")) {
            tvLoadWatchDelete.setText("Can not delete default watchlist scrip");
            viewSwitchWatchDelete.setDisplayedChild(0);
        }
    }

    /**
     * Sorts the given list ascending into a local list named like the field, so the field is not
     * replaced; only the adapter receives the sorted rows.
     */
    private void defaultSortSym(ArrayList<GetSetSymbol> mainList) {
        if (mainList != null) {
            SortArrayList sortArrayList = new SortArrayList();
            for (int i = 0; i < mainList.size(); i++) {
                GetSetSymbol symbol = mainList.get(i);
                GetSetSort sort = new GetSetSort();
                sort.setName(symbol.getSymShort());
                sort.setIndex(i);
                sortArrayList.add(sort);
            }
            sortArrayList = sortArrayList.sort(0, true);
            ArrayList<GetSetSymbol> list = new ArrayList<>();
            for (int i = 0; i < sortArrayList.size(); i++) {
                int idx = sortArrayList.get(i).getIndex();
                GetSetSymbol symbol = mainList.get(idx);
                list.add(symbol);
            }
            ArrayList<GetSetSymbol> mainWatchList = new ArrayList<>();
            mainWatchList.addAll(list);
            notifyAdapterDefaultAdapter(mainWatchList);
        }
    }

    /**
     * Limits a numeric field to a fixed number of digits before and after the decimal point by
     * testing the text the edit would produce against a regex.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (7, 2) the pattern accepts up to 7 digits, optionally followed by a point and
            // up to 2 digits; the other alternatives accept an empty string or a lone point.
            // Example: "1234567.12" and "." pass, while "12345678" and "1.234" fail.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Builds the text as it would look after the edit: dest before the change, the
            // inserted source, then dest after the replaced range. Example: dest "12.3" with "4"
            // typed at the end gives "12.34".
            String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(newText);
            // Returning an empty string drops the typed characters; returning null keeps them as
            // typed.
            if (!matcher.matches())
                return "";
            return null;
        }
    }
}
