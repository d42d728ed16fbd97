/*
 * Shows the user's net positions in a RecyclerView with summary totals, and lets each row be
 * squared off, added to, or converted to another product type. The two tabs fetch positions with a
 * Position flag of 1 or 0. sortList wraps the resulting list in an adapter and starts one polling
 * task per exchange-segment pair on tlThreadSvc. Each poll result is merged into list on the UI
 * thread, and calculateValues then recomputes the profit figures and the two arcs. Row actions
 * arrive as broadcasts that are registered in onResume and removed in onPause. A convert first
 * checks the trade book, then shows a product dialog and posts a conversion request; the other
 * actions fetch scrip data and open FragPlaceOrder.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Position;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.AlphaInAnimationAdapter;
import rs.belnorex.android.custom.ArcDrawable3;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.ScaleInAnimationAdapter;
import rs.belnorex.android.getset.GetSetPosition;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetTradeBook;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragPosition extends Fragment {

    /**
     * Child 0 is the loading or message page whose text is tvLoadP, and child 1 is the position
     * content, as switchView selects them.
     */
    private ViewSwitcher viewSwitch;

    private TextView tvAdvPos;
    private TextView tvDecPos;
    private TextView tvMtmP;
    private TextView tvRealisedP;
    private RecyclerView rvPos;
    private ArcDrawable3 arcAdvPos;
    private ArcDrawable3 arcDecPos;
    private TextView tvLoadP;

    private TextView tvFuturesP;
    private TextView tvDailyP;
    private View viewFutures;
    private View viewDaily;

    private Typeface bold;
    private Typeface light;

    /**
     * Built from list in sortList. createESMap and the position receiver read rows through this
     * adapter's getList.
     */
    private ILBA_Position posAdap;
    /**
     * Replaced on every successful fetch, then updated in place by the LTP merge in FetchLtp and
     * by calculateValues. The listAction and position receivers index it by the broadcast's pos
     * extra.
     */
    private ArrayList<GetSetPosition> list;

    private Spinner spProd;
    private AlertDialog dialog1;

    private String userId;
    private String groupId;
    private String sessionId;
    private String userCode;

    private String key_trade = "";
    private String trade_product_type = "";
    /**
     * key_postn, postn_qty and postn_product_type are copied from the tapped row by the position
     * receiver. callTradebook matches on the key and product type, and convertPos sends postn_qty
     * as the quantity.
     */
    private String key_postn = "";
    private String postn_qty = "";
    private String postn_tradebuyqty = "";
    private String postn_tradesellqty = "";
    private String postn_product_type = "";
    private double postn_qtynew;
    private ArrayList<GetSetTradeBook> tbList;
    /**
     * The row being converted. It is the fallback source when no trade-book entry matches, and in
     * that case its product type is overwritten with the chosen one.
     */
    private GetSetPosition object1;
    private String productType;
    private int pos1;

    /**
     * Records which tab was last clicked, so a successful conversion can refresh the same tab by
     * clicking it again.
     */
    private boolean isFirstTab = true;
    private boolean isConvert = false;
    /**
     * True only when a trade-book entry matched the tapped position. It decides where convertPos
     * takes StrikePrice from and whether object1 is modified before sending.
     */
    private boolean isAvailable;

    private ArrayList<GetSetPosition> tempList;
    /**
     * Recreated on each createLtpRequest and shut down in onPause, so polling runs only while the
     * fragment is resumed and a list is loaded.
     */
    private ScheduledExecutorService tlThreadSvc;
    private String expDate;
    private DecimalFormat two_df = new DecimalFormat("#0.00");
    /**
     * Serves both as the log tag and as the tag attached to every Volley request this fragment
     * queues.
     */
    private String TAG = "FragPosition";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.position, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            TextView tvTitleMH = (TextView) getActivity().findViewById(R.id.tvTitleMH);
            tvTitleMH.setText("");

            // Session identity is read once here and reused in every request body built later.
            userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
            groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
            sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
            userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);

            FBEvents.sendScreenName(getActivity(), getString(R.string.net_position));

            // Runs after the identifiers are loaded, because init's performClick immediately calls
            // callPosition, which puts userId, groupId and sessionId into the request.
            init();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // Paired with unRegRecvr in onPause, so the row-action receivers are active only while
            // the fragment is resumed.
            regRecvr();

            // On the first resume no list exists yet, and polling starts later from sortList after
            // the fetch. On later resumes this restarts the polling that onPause stopped.
            if (list == null || list.size() == 0) return;

            createLtpRequest();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();

            unRegRecvr();

            // shutdownNow cancels the repeating LTP tasks and interrupts any fetch in progress.
            tlThreadSvc.shutdownNow();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void init() {
        try {
            if (getActivity() == null)
                return;

            Activity act = getActivity();

            bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
            light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

            rvPos = (RecyclerView) act.findViewById(R.id.rvPos);
            arcAdvPos = (ArcDrawable3) act.findViewById(R.id.arcAdvPos);
            arcDecPos = (ArcDrawable3) act.findViewById(R.id.arcDecPos);

            tvLoadP = (TextView) act.findViewById(R.id.tvLoadP);
            tvAdvPos = (TextView) act.findViewById(R.id.tvAdvPos);
            tvDecPos = (TextView) act.findViewById(R.id.tvDecPos);
            tvMtmP = (TextView) act.findViewById(R.id.tvMtmP);
            tvRealisedP = (TextView) act.findViewById(R.id.tvRealisedP);

            viewSwitch = (ViewSwitcher) act.findViewById(R.id.viewSwitchP);

            tvFuturesP = (TextView) getActivity().findViewById(R.id.tvFuturesP);
            tvDailyP = (TextView) getActivity().findViewById(R.id.tvDailyP);
            viewFutures = (View) getActivity().findViewById(R.id.viewFuturesP);
            viewDaily = (View) getActivity().findViewById(R.id.viewDailyP);

            // Selecting this tab sets it bold and selected, shows its underline view, hides the
            // other one and requests positions with flag 1.
            tvFuturesP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFuturesP.setTypeface(bold);
                    tvDailyP.setTypeface(light);

                    tvFuturesP.setSelected(true);
                    tvDailyP.setSelected(false);

                    viewFutures.setVisibility(View.VISIBLE);
                    viewDaily.setVisibility(View.GONE);

                    isFirstTab = true;
                    callPosition(1);
                }
            });

            // Mirror of the other tab: it swaps the fonts, selection and underline, and requests
            // positions with flag 0.
            tvDailyP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvFuturesP.setTypeface(light);
                    tvDailyP.setTypeface(bold);

                    tvFuturesP.setSelected(false);
                    tvDailyP.setSelected(true);

                    viewFutures.setVisibility(View.GONE);
                    viewDaily.setVisibility(View.VISIBLE);

                    isFirstTab = false;
                    callPosition(0);
                }
            });

            // performClick runs the tab listener synchronously, which sets isFirstTab and issues
            // the first position fetch.
            tvFuturesP.performClick();


            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Both arcs are forced to the same square size, taken from the eightydp dimension, so
            // the two ratio rings render alike.
            ViewGroup.LayoutParams layoutParams = arcAdvPos.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.eightydp);
            layoutParams.height = (int) getResources().getDimension(R.dimen.eightydp);
            arcAdvPos.setLayoutParams(layoutParams);

            layoutParams = arcDecPos.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(R.dimen.eightydp);
            layoutParams.height = (int) getResources().getDimension(R.dimen.eightydp);
            arcDecPos.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void switchView(int child, String txt) {
        // Only child 0 carries a message into tvLoadP. Any child other than 0 or 1 is ignored.
        switch (child) {
            case 0:
                try {
                    viewSwitch.setDisplayedChild(child);
                    tvLoadP.setText(txt);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;
            case 1:
                try {
                    viewSwitch.setDisplayedChild(child);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;
        }
    }

    private void callPosition(int pos) {
        JSONObject object = new JSONObject();

        try {
            object.put("UserId", userId);
            object.put("GroupId", groupId);
            // Position carries the tab flag (1 or 0). ProductType "A" and IsForNetPositionDetails
            // false are fixed for this call.
            object.put("Position", String.valueOf(pos));
            object.put("ProductType", "A");
            object.put("SessionId", sessionId);
            object.put("IsForNetPositionDetails", false);

            String servPtr = Url.servUrl("OrderMgmt");
            // Switches to the loading page before the request, so stale content stays hidden until
            // the response decides what to show.
            switchView(0, getString(R.string.stdLoad));

            // Request code 104 produces a pair in which header[0] is used as the URL and header[1]
            // as the JSON body. convertPos's StringRequest uses the same pair the same way.
            final String[] header = new RequestHeader().createRequestHeader(104, object.toString(), servPtr);
            addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1], new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Each callback returns early once the fragment is detached or hidden, so no
                    // view is touched after the user has left.
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    if (response == null || response.length() == 0) {
                        switchView(0, getString(R.string.looks_like_no_data));
                        return;
                    }

                    try {
                        // A single-element array carrying Message is treated as a server notice.
                        // For example, "Session Expired" lowercases to a string containing
                        // "expired" and triggers the session-expired handler; any other text is
                        // shown on the message page.
                        if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                            String msg = response.getJSONObject(0).getString("Message").trim().toString().toLowerCase();
                            if (msg.contains("expired")) {
                                StatMethod.sessionExpired(getActivity());
                            } else {
                                switchView(0, msg);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        switchView(0, "Oops! Something went wrong!");
                        return;
                    }


                    String rs = getString(R.string.rupee);
                    // The rupee string is handed to JsonReader when parsing the rows.
                    list = new JsonReader().fetchPosition(response, rs);

                    if (list == null || list.size() == 0) {
                        switchView(0, getString(R.string.looks_like_no_data));
                        return;
                    }

                    // Must run before the totals. It builds the adapter over the new list and
                    // starts LTP polling for it.
                    sortList();

                    double mtm = 0;
                    double realizedGain = 0;
                    int advPos = 0;
                    int decPos = 0;

                    for (int i = 0; i < list.size(); i++) {
                        GetSetPosition setPosition = list.get(i);

                        // Rows are counted by the sign of their unrealized P&L. For example, rows
                        // with -120.5, 0 and 40 give decPos 1, advPos 1 and mtm -80.5; a zero row
                        // counts toward neither side.
                        double unrealizedPl = Double.parseDouble(setPosition.getUnRealizedPL());
                        if (unrealizedPl < 0.0) decPos++;
                        else if (unrealizedPl > 0.0) advPos++;
                        mtm += unrealizedPl;
                        realizedGain += Double.parseDouble(setPosition.getRealizedPL());
                    }

                    // Both totals are rounded to two decimals and grouped in threes, because the
                    // last grouping interval in the pattern is the one applied. For example,
                    // 1234567.891 prints as 1,234,567.89.
                    DecimalFormat df = new DecimalFormat("#,##,##0.00");

                    tvMtmP.setText(df.format(mtm));
                    tvMtmP.setSelected(true);
                    tvRealisedP.setText(df.format(realizedGain));
                    tvRealisedP.setSelected(true);

                    tvAdvPos.setText(String.valueOf(advPos));
                    tvDecPos.setText(String.valueOf(decPos));

                    arcAdvPos.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
                    // Each arc shows its share of the moving rows. For example, 3 gaining and 1
                    // losing rows give 0.75 on the green arc and 0.25 on the red.
                    arcAdvPos.setParams2(ContextCompat.getColor(getContext(), R.color.pl_green), (float) advPos / (float) (advPos + decPos));
                    arcAdvPos.requestLayout();
                    arcAdvPos.invalidate();

                    arcDecPos.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
                    arcDecPos.setParams1(ContextCompat.getColor(getContext(), R.color.pl_red), (float) decPos / (float) (advPos + decPos));
                    arcDecPos.requestLayout();
                    arcDecPos.invalidate();

                    tvMtmP.setSelected(true);
                    tvRealisedP.setSelected(true);

                    switchView(1, "");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    // Network or server errors replace the content with the standard error message
                    // on the loading page.
                    switchView(0, getString(R.string.stdErrMsg));
                }
            }));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private HashMap<String, ArrayList<String>> createESMap() {
        // Groups the instrument tokens by exchange and segment. For example, two rows on exchange
        // A, segment C and one on A, segment M give "A-C" mapped to [t1, t2] and "A-M" mapped to
        // [t3].
        HashMap<String, ArrayList<String>> esMap = new HashMap<>();

        try {
            // Reads rows through the adapter, so sortList must have run first. If posAdap is still
            // null, the exception is logged and an empty map is returned.
            ArrayList<GetSetPosition> tempList = posAdap.getList();

            for (int i = 0; i < tempList.size(); i++) {
                GetSetPosition position = tempList.get(i);
                String exch = position.getExch();
                String seg = position.getSegmentId();
                String token = position.getToken();
                String key = exch + "-" + seg;
                ArrayList<String> temp = null;

                if (esMap.containsKey(key)) {
                    esMap.get(key).add(token);
                } else {
                    temp = new ArrayList<>();
                    temp.add(token);
                    esMap.put(key, temp);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return esMap;
    }

    private GetSetPosition calculateValueItem(GetSetPosition item) {
        long qty = Long.parseLong(item.getNetQty());
        double avgBuy = Double.parseDouble(item.getAvgBuyPrice());
        double avgSell = Double.parseDouble(item.getAvgSellPrice());
        double ltp = Double.parseDouble(item.getLtp());

        String segString = item.getSegmentId();

        if (segString.equalsIgnoreCase("C")) {
            qty = qty * 1000;
        } else if (segString.equalsIgnoreCase("M")) {
            if (item.getMultiplier() != 0)
                qty = (long) (qty * item.getMultiplier());
        }

        double mtm = 0;
        if (qty > 0) {
            mtm = (ltp - avgBuy) * qty;
        } else if (qty < 0) {
            mtm = (ltp - avgSell) * qty;
        }

        item.setUnRealizedPL(two_df.format(mtm));

        return item;
    }

    private void createLtpRequest() {
        try {
            HashMap<String, ArrayList<String>> esMap = createESMap();

            ESI_Master esi = new ESI_Master();

            Set<String> keySet = esMap.keySet();
            ArrayList<String> list = new ArrayList<>();
            list.addAll(keySet);

            // Any earlier pool is stopped first, so a refetch never leaves two sets of pollers
            // updating the same rows.
            if (tlThreadSvc != null) {
                tlThreadSvc.shutdownNow();
            }

            // Starts one pool thread for each exchange-segment key, so each group's poll can run
            // in parallel.
            tlThreadSvc = Executors.newScheduledThreadPool(list.size());

            for (int i = 0; i < list.size(); i++) {
                String key = list.get(i);
                // Rebuilds exchange and segment from the "exch-seg" key made in createESMap, then
                // resolves them to the numeric ids that StatMethod.fetchTlParams takes.
                String[] esKeys = key.split("-");

                String exch = esKeys[0];
                String seg = esKeys[1];

                int exchId = esi.getExchID(exch);
                int segId = esi.getSegID(exch, seg);

                JSONArray array = new JSONArray();
                for (String token : esMap.get(key)) array.put(token);

                String[] params = StatMethod.fetchTlParams(exchId, segId, array);

                FetchLtp fetchLtp = new FetchLtp(params, seg);
                // An initial delay of i seconds staggers the groups: with three keys, the first
                // polls start at 0, 1 and 2 s. Each task then repeats 1 s after its previous run
                // finishes, not on a fixed rate.
                tlThreadSvc.scheduleWithFixedDelay(fetchLtp, i, 1, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private BroadcastReceiver listAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("listAction")) {
                    String action = intent.getStringExtra("action");
                    // pos is an index into list, and -1 means the extra was absent.
                    int idx = intent.getIntExtra("pos", -1);

                    if (idx == -1) return;
                    if (list == null) return;

                    GetSetPosition item = list.get(idx);

                    if (item == null) return;

                    ESI_Master esi = new ESI_Master();

                    int exchId = esi.getExchID(item.getExch());
                    int segId = esi.getSegID(item.getExch(), item.getSegmentId());

                    Action a = new Action();
                    // Forwards the row's resolved exchange id, segment id and token with the
                    // requested action to Action, with "Position" as the source label.
                    a.action(exchId, segId, item.getToken(), action, getActivity(), "Position");
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };

    private void calculateValues() {
        try {
            int advPos = 0;
            int decPos = 0;
            double netPL = 0;
            double realizedPl = 0;

            for (int i = 0; i < list.size(); i++) {
                GetSetPosition item = list.get(i);

                // Net, buy and sell quantities are parsed as whole numbers, then held as doubles
                // so the lot scaling below can be fractional.
                double qty = Long.parseLong(item.getNetQty());
                double buy = Long.parseLong(item.getBuyQty());
                double sell = Long.parseLong(item.getSellQty());
                double avgBuy = Double.parseDouble(item.getAvgBuyPrice());
                double avgSell = Double.parseDouble(item.getAvgSellPrice());
                double ltp = Double.parseDouble(item.getLtp());

                String segStr = item.getSegmentId();

                // Segment C quantities are scaled by 1000. For example, a net quantity of 5
                // becomes 5000 before any P&L is computed.
                if (segStr.equalsIgnoreCase("C")) {
                    qty = qty * 1000;
                    buy = buy * 1000;
                    sell = sell * 1000;
                } else if (segStr.equalsIgnoreCase("M")) {
                    // Segment M quantities are scaled by regularLot times multiplier. For example,
                    // lot 10 and multiplier 2.5 give 25, so 2 lots become 50. Rows with a zero lot
                    // keep their raw quantities.
                    if (item.getRegularLot() != 0) {
                        int regularLot = item.getRegularLot();
                        double multiplier = item.getMultiplier();
                        double ml = multiplier * (long) regularLot;

                        qty = qty * ml;
                        buy = buy * ml;
                        sell = sell * ml;
                    }
                }

                double urpl = 0;
                double rpl = 0;

                // Long rows gain on (ltp - avgBuy) and short rows on (ltp - avgSell), both times
                // the signed quantity. For example, -4 at avgSell 100 with ltp 95 gives (95 - 100)
                // × -4 = 20; a flat row stays 0.
                if (qty > 0) {
                    urpl = (ltp - avgBuy) * qty;
                } else if (qty < 0) {
                    urpl = (ltp - avgSell) * qty;
                }

                // Realized P&L uses only the matched quantity, the smaller of bought and sold. For
                // example, buy 300 and sell 200 at avgBuy 50 and avgSell 52 give 200 × 2 = 400.
                double minRPL = Math.min(buy, sell);

                if (minRPL != 0) {
                    rpl = minRPL * (avgSell - avgBuy);
                }

                // Stored back as formatted strings with grouping separators, replacing the values
                // JsonReader produced, which callPosition parsed as plain numbers.
                item.setRealizedPL(new DecimalFormat("#,##,##0.00").format(rpl));
                item.setUnRealizedPL(new DecimalFormat("#,##,##0.00").format(urpl));

                netPL += urpl;
                realizedPl += rpl;

                if (urpl < 0) {
                    decPos++;
                } else if (urpl > 0) {
                    advPos++;
                }

                list.set(i, item);
            }

            // Setting the data
            DecimalFormat df = new DecimalFormat("#,##,##0.00");

            tvMtmP.setText(df.format(netPL));
            tvRealisedP.setText(df.format(realizedPl));
            tvMtmP.setSelected(true);
            tvRealisedP.setSelected(true);

            float fAdv = (float) advPos;
            float fDec = (float) decPos;
            // Arcs are sized by each side's share of rows with non-zero unrealized P&L, as in
            // callPosition.
            float total = fAdv + fDec;

            // Setting arc
            arcAdvPos.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
            arcAdvPos.setParams2(ContextCompat.getColor(getContext(), R.color.pl_green), fAdv / total);
            arcAdvPos.requestLayout();
            arcAdvPos.invalidate();

            arcDecPos.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
            arcDecPos.setParams1(ContextCompat.getColor(getContext(), R.color.pl_red), fDec / total);
            arcDecPos.requestLayout();
            arcDecPos.invalidate();

            tvAdvPos.setText(String.valueOf(advPos));
            tvDecPos.setText(String.valueOf(decPos));

            // Redraws the rows so the updated LTP, colour and P&L values appear.
            posAdap.notifyDataSetChanged();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private BroadcastReceiver position = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("position")) {

                    int pos = intent.getIntExtra("pos", -1);
                    // pos is the tapped row's index, shared by the adapter list and list.
                    if (pos == -1) return;

                    ArrayList<GetSetPosition> tempList = posAdap.getList();
                    GetSetPosition tempObj = tempList.get(pos);

                    String type = intent.getStringExtra("type");

                    // A net quantity of exactly "0" stops here with a one-button notice. The
                    // wording depends on whether the type was squareOff.
                    if (tempObj.getNetQty().equalsIgnoreCase("0")) {
                        String no = type.equalsIgnoreCase("squareOff") ? "No positions left to square off !!" : "No positions left to add !!";
                        new StatUI(getActivity()).createOneBtnDialog(true, no).show();
                        return;
                    }

                    GetSetPosition posn_obj = list.get(pos);

                    // Captures the row's key, net quantity and product type for the trade-book
                    // match and the conversion request that follow.
                    key_postn = posn_obj.getKey();
                    postn_qty = posn_obj.getNetQty();
                    postn_product_type = posn_obj.getProductType();

                    String exch = tempObj.getExch();
                    String seg = tempObj.getSegmentId();

                    ESI_Master esi = new ESI_Master();

                    if (type.equalsIgnoreCase("convert")) {

                        // The trade-book request is only queued here. Volley delivers responses on
                        // the main thread after this receiver returns, so object1 is already
                        // assigned when the callbacks read it.
                        callTradebook();
                        pos1 = intent.getIntExtra("pos", -1);
                        if (pos1 != -1) {
                            object1 = (GetSetPosition) posAdap.getList().get(pos1);
                        }
                    } else {
                        int exchId = esi.getExchID(exch);
                        int segId = esi.getSegID(exch, seg);

                        // Request code 207 builds a scrip-data request for the row's exchange,
                        // segment and token.
                        String[] request = new RequestHeader().createRequestHeader(207, createScriptObject(exchId, segId, tempObj.getToken()), Url.getScripData());
                        // callBuySell expects the action type, the row index, then the URL and
                        // body of the scrip request, in that order.
                        String[] buySellParams = {type, String.valueOf(pos), request[0], request[1]};
                        callBuySell(buySellParams);
                    }


                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };

    private void addToRequestQueue(Request req) {
        try {
            // The tag lets Volley cancel this fragment's requests as a group with cancelAll.
            req.setTag(TAG);
            ((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void callTradebook() {
        try {
            if (getActivity() == null)
                return;

            JSONObject object = new JSONObject();

            try {
                object.put("UserId", userId);
                object.put("GroupId", groupId);
                object.put("UserCode", userCode);
                object.put("SessionId", sessionId);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            String servUrl = Url.servUrl("TradeMgmt");

            // Request code -24 builds the trade-book request from the session identity.
            final String[] header = new RequestHeader().createRequestHeader(-24, object.toString(), servUrl);
            addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1], new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    if (response == null || response.length() == 0) {
                        // An empty trade book falls straight back to the position row's own
                        // details.
                        callnetposition(object1);
                    } else {
                        tbList = new JsonReader().fetchTradeBook(response);

                        isAvailable = false;

                        for (int i = 0; i < tbList.size(); i++) {

                            key_trade = tbList.get(i).getKey();
                            trade_product_type = tbList.get(i).getProductType();
                            // Matches on the position key and product type, both compared
                            // case-insensitively.
                            if (key_postn.equalsIgnoreCase(key_trade) && postn_product_type.equalsIgnoreCase(trade_product_type)) {
                                isAvailable = true;

                                String clientOrderNo = tbList.get(i).getClientOrderNo();
                                String exch = tbList.get(i).getExch();
                                String segment = tbList.get(i).getSegment();
                                String token = tbList.get(i).getToken();
                                String securitySymbol = tbList.get(i).getSecuritySymbol();
                                String securitySeries = tbList.get(i).getSecuritySeries();
                                String buySell = tbList.get(i).getBuySell();
                                String orderType = tbList.get(i).getOrderType();
                                productType = tbList.get(i).getProductType();
                                String instrumnet = tbList.get(i).getInstrumnet();
                                String expirryDate = tbList.get(i).getExpiry();
                                String strikePrice = tbList.get(i).getStrikePrice();
                                String optionType = tbList.get(i).getOptionType();

                                double postn_qTY = Double.parseDouble(postn_qty);
                                // The side comes from the sign of the position's net quantity, not
                                // from the trade. For example, postn_qty "-5" gives Sell.
                                buySell = postn_qTY > 0 ? "Buy" : "Sell";
                                // The thirteen entries follow a fixed order that convertPos reads
                                // by index: order number, exchange, segment, token, symbol,
                                // series, side, order type, product type, instrument, expiry,
                                // strike, option type.
                                String[] params = {clientOrderNo, exch, segment, token, securitySymbol, securitySeries, buySell, orderType, productType, instrumnet, expirryDate, strikePrice, optionType};
                                showConvertDialog(params);


                                // Stops at the first matching trade, so only one conversion dialog
                                // opens.
                                break;
                            }
                        }


                    }

                    // No matching trade: fall back to the position's own details
                    if (response != null && response.length() != 0 && !isAvailable) {
                        callnetposition(object1);
                    }


                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    // A failed trade-book call also falls back to the position row, with
                    // isAvailable cleared so the dialog path updates object1.
                    isAvailable = false;
                    callnetposition(object1);
                }
            }));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void callnetposition(GetSetPosition object2) {

        try {
            if (getActivity() == null) {
                return;
            }

            String arrBuyQty = object2.getBuyQty();
            String arrSellQty = object2.getSellQty();
            double buyQty = Double.parseDouble(arrBuyQty);
            double sellQty = Double.parseDouble(arrSellQty);

            double postn_qTY = Double.parseDouble(postn_qty);
            // Same sign rule as the trade path. Zero never reaches here, because the receiver
            // rejects rows whose net quantity is "0".
            String buySell = postn_qTY > 0 ? "Buy" : "Sell";


            String clientOrderNo = object2.getClientOrderNo();
            String exch = object2.getExch();
            String segment = object2.getSegmentId();
            String token = object2.getToken();
            String securitySymbol = object2.getSymbol();
            String securitySeries = object2.getSeries();
            String orderType = object2.getOrderType();
            productType = object2.getProductType();
            String instrumnet = object2.getInstru();
            String expirryDate = object2.getExpDate();
            String strikePrice = object2.getStrPrice();
            String optionType = object2.getOptType();

            // Laid out in the same order as the trade-book path, so convertPos reads the same
            // indices whichever source was used.
            String[] params = {clientOrderNo, exch, segment, token, securitySymbol, securitySeries, buySell, orderType, productType, instrumnet, expirryDate, strikePrice, optionType};
            showConvertDialog(params);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void showConvertDialog(final String[] params) {
        try {
            AlertDialog.Builder aDialog1 = new StatUI(getActivity()).createTwoBtnDialog(true, "", "CONVERT", "CANCEL");

            AlertDialog aDialog = aDialog1.create();
            View convertView = aDialog.getLayoutInflater().inflate(R.layout.dialog_convert, null);

            // params[2] is the segment. A value of E loads one product array; every other segment
            // loads the other.
            String exch = params[2];
            String[] prodList;

            if (exch.equalsIgnoreCase("E")) {
                prodList = getActivity().getResources().getStringArray(R.array.prodEQ_O);
            } else {
                prodList = getActivity().getResources().getStringArray(R.array.prodFO_O);
            }

            // Remove Current product types
            String currProdType = postn_product_type;
            // The array is copied into a mutable list so the current product type and "BO" can be
            // removed. Each remove drops only the first equal entry and does nothing when the
            // entry is absent.
            List<String> prodList1 = new ArrayList<>(Arrays.asList(prodList));
            prodList1.remove(currProdType);
            prodList1.remove("BO");

            ArrayAdapter<String> prodAdap = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, prodList1);
            prodAdap.setDropDownViewResource(R.layout.splist);
            spProd = (Spinner) convertView.findViewById(R.id.spProdDC);
            spProd.setAdapter(prodAdap);

            TextView tvProd = (TextView) convertView.findViewById(R.id.tvOldProdDC);
            // Shows the position's current product type beside the spinner of target types.
            tvProd.setText(currProdType);

            aDialog.setButton(AlertDialog.BUTTON_POSITIVE, "CONVERT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen spinner entry becomes the target product type for the request.
                    String sQty = spProd.getSelectedItem().toString().trim();

                    if (isAvailable) {
                        convertPos(params, sQty);
                    } else {
                        // When no trade matched, object1 takes the new product type before the
                        // request is sent.
                        object1.setProductType(sQty);
                        convertPos(params, sQty);
                    }
                }
            });

            aDialog.setView(convertView);
            aDialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void convertPos(final String[] params, String product_type) {
        JSONObject reqObj = new JSONObject();

        try {
            // The same order number from params[0] fills both ClientOrderNo and GatewayOrderNo.
            reqObj.put("ClientOrderNo", params[0]);
            reqObj.put("GatewayOrderNo", params[0]);
            reqObj.put("SessionId", sessionId);
            reqObj.put("Exchange", params[1]);
            reqObj.put("Segment", params[2]);
            reqObj.put("Token", params[3]);
            reqObj.put("SecuritySymbol", params[4]);
            reqObj.put("SecuritySeries", params[5].trim());
            reqObj.put("BuySell", params[6]);
            // Quantity is the stored net quantity string, so a short position is sent with its
            // minus sign.
            reqObj.put("Quantity", postn_qty);
            reqObj.put("UserId", userId);
            reqObj.put("UserRemarks", "");
            reqObj.put("OrderReqType", params[7]);
            reqObj.put("ProductType", product_type);
            reqObj.put("SourceProductType", params[8]);
            reqObj.put("LegIndicator", "");
            reqObj.put("BracketOGatewayONo", "");
            reqObj.put("InstrumentId", params[9]);
            // For segment E, ExpiryDate and OptionType are sent blank. Other segments carry
            // params[10] and params[12].
            if (params[2].equals("E")) {
                reqObj.put("ExpiryDate", "");
                if (isAvailable) {
                    reqObj.put("StrikePrice", params[11]);
                } else {
                    reqObj.put("StrikePrice", object1.getStrPrice());
                }
                reqObj.put("OptionType", "");
            } else {
                reqObj.put("ExpiryDate", params[10]);
                if (isAvailable) {
                    reqObj.put("StrikePrice", params[11]);
                } else {
                    reqObj.put("StrikePrice", object1.getStrPrice());
                }
                reqObj.put("OptionType", params[12]);
            }

            String servUrl = Url.servUrl("OrderMgmt");

            // Request code 250 builds the conversion request URL and JSON body.
            final String[] header = new RequestHeader().createRequestHeader(250, reqObj.toString(), servUrl);

            addToRequestQueue(new StringRequest(Request.Method.POST, header[0], new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    // Any non-empty body is treated as acceptance; the response text is not
                    // inspected.
                    if (s == null || s.equalsIgnoreCase("")) return;

                    new StatUI(getContext()).createOneBtnDialog(true, "Position conversion request has been send successfully. Check position conversion status in net position.").show();

                    // Re-clicking the remembered tab refetches its positions, so the converted row
                    // shows its new state.
                    if (isFirstTab) {
                        tvFuturesP.performClick();
                    } else {
                        tvDailyP.performClick();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    if (getActivity() == null) return;
                    if (!isVisible()) return;

                    new StatUI(getContext()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return header[1] == null ? null : header[1].getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", header[1], "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void callBuySell(final String[] params) {
        try {
            if (getActivity() == null)
                return;

            if (!isVisible()) return;

            final Activity parent = getActivity();

            StatUI statUI = new StatUI(parent);
            // The loading dialog is dismissed on every response and error path below.
            final Dialog dialog = statUI.createLoadingDialog(getString(R.string.stdLoad), "");
            dialog.show();

            final String action = params[0];
            final int pos = Integer.parseInt(params[1]);

            addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, params[2], params[3], new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // If the fragment is gone, only the dialog is cleaned up and no navigation
                    // happens.
                    if (getActivity() == null || !isVisible()) {
                        if (dialog.isShowing()) dialog.dismiss();
                        return;
                    }

                    if (response == null || response.toString().equals("")) {
                        dialog.dismiss();
                        new StatUI(parent).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                        return;
                    }

                    ArrayList<GetSetSymbol> symbolList = new JsonReader().srchSymbol(response.toString());

                    if (symbolList.size() == 0) {
                        dialog.dismiss();
                        new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                        return;
                    }

                    // Only the first matched symbol is passed on to the order screen.
                    GetSetSymbol symbol = symbolList.get(0);

                    GetSetPosition posObj = posAdap.getList().get(pos);
                    long qty = Long.parseLong(posObj.getNetQty());
                    long quantity = Math.abs(qty);

                    String buysell = "";

                    // squareOff trades against the position and addMore with it. For example, qty
                    // -3 gives BUY 3 for squareOff and SELL 3 for addMore. The sent quantity is
                    // always the absolute net quantity.
                    if (action.equalsIgnoreCase("squareOff")) {
                        if (qty > 0) {
                            buysell = "SELL";
                        } else if (qty < 0) {
                            buysell = "BUY";
                        }
                    } else if (action.equalsIgnoreCase("addMore")) {
                        if (qty > 0) {
                            buysell = "BUY";
                        } else if (qty < 0) {
                            buysell = "SELL";
                        }
                    }

                    FBEvents.sendEvent(getString(R.string.net_position), getString(R.string.trade));

                    FragPlaceOrder placeOrderFrag = new FragPlaceOrder();

                    Bundle args = new Bundle();
                    args.putString("action", action);
                    args.putString("type", "position");
                    args.putString("qty", quantity + "");
                    args.putString("product", posObj.getProductType());
                    args.putString("buysell", buysell);
                    args.putSerializable("object", symbol);
                    dialog.dismiss();

                    placeOrderFrag.setArguments(args);

                    // Replaces the main frame with the order screen on the back stack.
                    // executePendingTransactions applies the change at once instead of on a later
                    // loop pass.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, placeOrderFrag).addToBackStack(null).commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null || !isVisible()) {
                        if (dialog.isShowing()) dialog.dismiss();
                        return;
                    }

                    dialog.dismiss();
                    new StatUI(parent).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
                }
            }));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private String createScriptObject(int exchId, int segId, String token) {
        // Builds the scrip lookup body from the numeric exchange and segment ids and the token. If
        // JSON building fails, it returns an empty string.
        JSONObject object = new JSONObject();

        try {
            object.put("Exch", exchId);
            object.put("ScripId", token);
            object.put("Segment", segId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }

        return object.toString();
    }

    private void regRecvr() {
        try {
            // Both receivers listen for activity-level broadcasts, filtered by the exact actions
            // "position" and "listAction".
            getActivity().registerReceiver(position, new IntentFilter("position"));
            getActivity().registerReceiver(listAction, new IntentFilter("listAction"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegRecvr() {
        try {
            // Unregistering a receiver that was never registered throws. The exception is caught
            // and logged here.
            getActivity().unregisterReceiver(position);
            getActivity().unregisterReceiver(listAction);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void sortList() {
        // Creates a new adapter over the current list and starts LTP polling. Rows keep the order
        // JsonReader returned.
        try {
            posAdap = new ILBA_Position(getActivity(), list);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvPos.setLayoutManager(mLayoutManager);

            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(posAdap);
            alphaInAnimationAdapter.setInterpolator(new FastOutSlowInInterpolator());
            alphaInAnimationAdapter.setFirstOnly(false);
            alphaInAnimationAdapter.setDuration(1000);

            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
            rvPos.setAdapter(scaleInAnimationAdapter);

            rvPos.setAdapter(posAdap);

            // Polling starts only once the adapter exists, because createESMap reads tokens from
            // posAdap.
            createLtpRequest();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Used only as a Runnable: the executor calls run on a pool thread, and the Thread is never
     * started by itself.
     */
    private class FetchLtp extends Thread {
        private String[] params;
        private String response;
        private String seg;

        public FetchLtp(String[] params, String seg) {
            this.params = params;
            this.seg = seg;
        }

        @Override
        public void run() {
            super.run();

            try {
                HttpFetch httpFetch = new HttpFetch();
                // Performs a blocking HTTP post of params[1] to params[0] on the pool thread. An
                // empty or null reply skips this tick.
                response = httpFetch.postJsonUrl(params[0], params[1]);

                if (response == null || response.equals("")) return;

                // Switches to the UI thread, so list, the rows and the views are read and changed
                // only there, the same thread the fetch callbacks use.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonReader jsonReader = new JsonReader();
                        // Quotes are keyed by token, and rows whose token is missing from this
                        // group's reply are skipped.
                        HashMap<String, GetSetTL> tlMap = jsonReader.readTl(response, seg);

                        if (tlMap == null || tlMap.size() == 0) return;

                        for (int i = 0; i < list.size(); i++) {
                            GetSetPosition item = list.get(i);
                            GetSetTL tl = tlMap.get(item.getToken());

                            if (tl == null) continue;

                            double currLtp = 0;
                            double nwLtp = 0;

                            // If parsing fails, the value that failed stays at 0 and the error is
                            // only logged.
                            try {
                                nwLtp = Double.parseDouble(tl.getLtp());
                                currLtp = Double.parseDouble(item.getLtp());
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }

                            int color = compareData(currLtp, nwLtp);

                            item.setLtpColor(color);

                            double dLtp = nwLtp;

                            // A zero new price leaves the stored LTP unchanged, though the colour
                            // set above has already been updated.
                            if (dLtp == 0.0) continue;
                            item.setLtp(dLtp + "");

                            list.set(i, item);
                        }

                        // Recomputes every row's P&L and the totals from the refreshed prices.
                        calculateValues();
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    private int compareData(double currLtp, double nwLtp) {
        // Gives the tick direction: for example, 100 moving to 101 returns 1, 101 moving to 100
        // returns -1, and an equal price returns 0.
        if (currLtp < nwLtp) return 1;
        if (currLtp > nwLtp) return -1;
        return 0;
    }
}
