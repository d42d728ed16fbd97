/*
 * Runs a dashboard that fills six sections from five network calls fired together.
 * onActivityCreated calls init, which looks up every view, reads the session values from
 * preferences and queues the requests. Every response and error listener first checks that the
 * fragment is still attached and visible. Each section's load TextView shows a loading text, then
 * a no-data or error message, or is hidden once its list is bound. The adapters and priceJson are
 * kept in fields because the broadcast receiver later uses them to turn a row index into a scrip.
 * That receiver is registered only between onResume and onPause.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_MyRecos;
import rs.belnorex.android.adapter.ILBA_OrderPosition;
import rs.belnorex.android.adapter.ILBA_PriceAlert;
import rs.belnorex.android.adapter.ILBA_ScanAlert;
import rs.belnorex.android.adapter.ILBA_ScanAlert2;
import rs.belnorex.android.adapter.ILBA_ScripAlert;
import rs.belnorex.android.adapter.ILBA_TopMStocks;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetOrderPosition;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetPriceAlertsD;
import rs.belnorex.android.getset.GetSetRecos;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.Columns;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * A client's landing screen. Each section has its own request and its own load/message text:
 * pending and traded orders per instrument (order book), new highs and new lows (scan alerts),
 * triggered and pending price alerts, top gainers and PL recommendations. Row actions come back
 * as broadcasts and go on to Action.
 */
public class FragDashBoard extends Fragment implements ILBA_ScripAlert.AlertI {
    /**
     * Tag given to every queued request through addToRequestQueue.
     */
    private String TAG = "FragDashBoard";
    /**
     * Request codes for ProfileMgmt: 141 fetches the alert list and 142 deletes one alert.
     */
    private static final int getAlertsReqCode = 141;
    private static final int delAlertReqCode = 142;

    /**
     * One load/message TextView per section. It is shown with a loading, no-data or error text and
     * set to GONE once that section's list is bound.
     */
    private TextView tvLoadOrderD, tvLoadHighD, tvLoadLowD, tvLoadPriceD, tvLoadScripD, tvLoadTopD, tvLoadRecosD;
    private RecyclerView rvOrderPosD, rvScanAlertD, rvScanAlert2D, rvPriceAlertD, rvTopMStocksD, rvRecosD;
    private ListView lvScripAlertD;

    /**
     * Kept as fields because dashRcvr reads their lists by the "pos" a row sends; they stay null
     * until the matching response arrives.
     */
    private ILBA_ScanAlert scanAdapter;
    private ILBA_ScanAlert2 scanAdapter2;
    private ILBA_PriceAlert priceAdapter;
    private ILBA_MyRecos recosAdapter;
    // The triggered alerts as received, for the scrip of a "priceAlert" row action.
    private ArrayList<JSONObject> priceJson = new ArrayList<>();

    private String userId, sessionId, userCode, groupId;
    /**
     * Column count shared by the grid layout managers and the adapters they hold, so both lay out
     * the same number of columns.
     */
    private int mNoOfColumns;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_dashboard));
        FBEvents.sendScreenName(getActivity(), "Dashboard");
        init();
    }

    private void init() {
        // Stops init when the fragment has no activity, since every view lookup and preference
        // read below needs it.
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        tvLoadOrderD = (TextView) activity.findViewById(R.id.tvLoadOrderD);
        tvLoadHighD = (TextView) activity.findViewById(R.id.tvLoadHighD);
        tvLoadLowD = (TextView) activity.findViewById(R.id.tvLoadLowD);
        tvLoadPriceD = (TextView) activity.findViewById(R.id.tvLoadPriceD);
        tvLoadScripD = (TextView) activity.findViewById(R.id.tvLoadScripD);
        tvLoadTopD = (TextView) activity.findViewById(R.id.tvLoadTopD);
        tvLoadRecosD = (TextView) activity.findViewById(R.id.tvLoadRecosD);

        rvOrderPosD = (RecyclerView) activity.findViewById(R.id.rvOrderPosD);
        rvScanAlertD = (RecyclerView) activity.findViewById(R.id.rvScanAlertD);
        rvScanAlert2D = (RecyclerView) activity.findViewById(R.id.rvScanAlert2D);
        rvPriceAlertD = (RecyclerView) activity.findViewById(R.id.rvPriceAlertD);
        rvTopMStocksD = (RecyclerView) activity.findViewById(R.id.rvTopMStocksD);
        rvRecosD = (RecyclerView) activity.findViewById(R.id.rvRecosD);
        lvScripAlertD = (ListView) activity.findViewById(R.id.lvScripAlertD);

        // Computed once here and reused by both grid sections (price alerts and recommendations).
        mNoOfColumns = Columns.calculateNoOfColumns(getContext());

        // The session values are read here, before the requests below are built, because each
        // request body copies them.
        userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);

        // The calls only queue requests; their responses can arrive in any order, and each one
        // touches only its own section.
        callOrderBook();
        callScanAlert("H");
        callScanAlert("L");
        callAlerts();
        callTopGainers();
        callRecos();
    }

    /**
     * The view is made VISIBLE here because a successful load sets it to GONE, and a later reload,
     * such as callAlerts after a delete, must show it again.
     */
    private void showMsg(TextView tvLoad, String msg) {
        tvLoad.setText(msg);
        tvLoad.setVisibility(View.VISIBLE);
    }

    /**
     * -23 order book (OrderMgmt), counted per instrument: a status with "pending" or "oms xmitted"
     * is pending, one with "executed" is traded (the order book filter's rules).
     */
    private void callOrderBook() {
        JSONObject js = new JSONObject();
        try {
            js.put("UserId", userId);
            js.put("GroupId", groupId);
            js.put("UserCode", userCode);
            js.put("SessionId", sessionId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        showMsg(tvLoadOrderD, getString(R.string.stdLoad));
        String[] header = new RequestHeader().createRequestHeader(-23, js.toString(), Url.servUrl("OrderMgmt"));
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Drops the response if the fragment has been detached or hidden since the
                        // request was queued. This check is repeated in every listener.
                        if (getActivity() == null || !isVisible())
                            return;
                        if (response == null || response.length() == 0) {
                            showMsg(tvLoadOrderD, getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            // A one-element array carrying "Message" is a server notice, not order
                            // data. For example, "Session Expired" lowercases to "session
                            // expired", which contains "expired" and leads to the session-expired
                            // handling; any other notice is shown in lowercase as the section
                            // message.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                                String msg = response.getJSONObject(0).getString("Message").trim().toLowerCase();
                                if (msg.contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showMsg(tvLoadOrderD, msg);
                                return;
                            }

                            // LinkedHashMap keeps instruments in the order they first appear in
                            // the order book. Each instrument gets one row, however many orders it
                            // has.
                            LinkedHashMap<String, GetSetOrderPosition> map = new LinkedHashMap<>();
                            for (GetSetOrderbook ob : new JsonReader().fetchOrderBook(response)) {
                                GetSetOrderPosition op = map.get(ob.getInstrumnet());
                                if (op == null) {
                                    op = new GetSetOrderPosition();
                                    op.setIntrument(ob.getInstrumnet());
                                    map.put(ob.getInstrumnet(), op);
                                }
                                // Example: orders for one instrument with statuses "Pending", "OMS
                                // Xmitted" and "Executed" give PendingO 2 and TradedO 1. A status
                                // matching none of these adds no count, but the instrument still
                                // gets a row with zeros.
                                String status = ob.getOrderStatus().toLowerCase();
                                if (status.contains("pending") || status.contains("oms xmitted")) {
                                    op.setPendingO(op.getPendingO() + 1);
                                } else if (status.contains("executed")) {
                                    op.setTradedO(op.getTradedO() + 1);
                                }
                            }
                            // Reached when fetchOrderBook returns no orders, even though the raw
                            // array was not empty.
                            if (map.size() == 0) {
                                showMsg(tvLoadOrderD, getString(R.string.looks_like_no_data));
                                return;
                            }
                            rvOrderPosD.setLayoutManager(new LinearLayoutManager(getContext()));
                            rvOrderPosD.setAdapter(new ILBA_OrderPosition(getActivity(), new ArrayList<>(map.values()), rvOrderPosD));
                            tvLoadOrderD.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showMsg(tvLoadOrderD, getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                showMsg(tvLoadOrderD, getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * 100 high/low breaches (GetData) with FragHighLow's first filter. The highs are shown grouped
     * by symbol (ILBA_ScanAlert), the lows one by one (ILBA_ScanAlert2).
     */
    private void callScanAlert(final String typeFlag) {
        // Any flag other than "H" is handled as the low list.
        final boolean isHigh = typeFlag.equals("H");
        // The load view is chosen once so both listeners below update the correct section.
        final TextView tvLoad = isHigh ? tvLoadHighD : tvLoadLowD;
        JSONObject js = new JSONObject();
        try {
            js.put("DayLevelIndicator", -1);
            js.put("Exch", 1);
            js.put("SecIdxCode", -1);
            js.put("Seg", 1);
            js.put("TypeFlag", typeFlag);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        showMsg(tvLoad, getString(R.string.stdLoad));
        String[] header = new RequestHeader().createRequestHeader(100, js.toString(), Url.getUrlGetData());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;
                        if (response == null || response.length() == 0) {
                            showMsg(tvLoad, getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            // The result is keyed by symbol, with each value holding that symbol's
                            // entries. A map with no keys is treated the same as an empty
                            // response.
                            HashMap<String, ArrayList<GetSetHighLow>> map = new JsonReader().highLowDash(response);
                            if (map.size() == 0) {
                                showMsg(tvLoad, getString(R.string.looks_like_no_data));
                                return;
                            }
                            if (isHigh) {
                                // The highs adapter keeps the grouped map, so a row position
                                // refers to a whole symbol group; dashRcvr's "scanD" and
                                // "scanDetail" rely on this.
                                scanAdapter = new ILBA_ScanAlert(getActivity(), map);
                                rvScanAlertD.setLayoutManager(new LinearLayoutManager(getContext()));
                                rvScanAlertD.setAdapter(scanAdapter);
                            } else {
                                // The lows are flattened into one list, so a row position refers
                                // to a single entry; HashMap iteration gives no fixed order
                                // between symbols.
                                ArrayList<GetSetHighLow> list = new ArrayList<>();
                                for (ArrayList<GetSetHighLow> l : map.values()) {
                                    list.addAll(l);
                                }
                                scanAdapter2 = new ILBA_ScanAlert2(getActivity(), list);
                                rvScanAlert2D.setLayoutManager(new LinearLayoutManager(getContext()));
                                rvScanAlert2D.setAdapter(scanAdapter2);
                            }
                            tvLoad.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showMsg(tvLoad, getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                showMsg(tvLoad, getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * The client's price alerts (ProfileMgmt, the list beside Action's 140 that sets one). A
     * triggered alert is a card with row actions (ILBA_PriceAlert); the others are listed with
     * delete (ILBA_ScripAlert).
     */
    private void callAlerts() {
        JSONObject js = new JSONObject();
        try {
            js.put("UserId", userId);
            js.put("SessionId", sessionId);
            js.put("GroupId", groupId);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // A single request fills two sections, so both start in the loading state.
        showMsg(tvLoadPriceD, getString(R.string.stdLoad));
        showMsg(tvLoadScripD, getString(R.string.stdLoad));
        String[] header = new RequestHeader().createRequestHeader(getAlertsReqCode, js.toString(), Url.servUrl("ProfileMgmt"));
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;
                        ArrayList<GetSetPriceAlertsD> triggered = new ArrayList<>();
                        ArrayList<GetSetPriceAlertsD> pending = new ArrayList<>();
                        // Replaced on each load so its indices match the new triggered list: every
                        // triggered alert is added to both lists in the same step. For example,
                        // the third triggered card is priceJson.get(2).
                        priceJson = new ArrayList<>();
                        try {
                            // A null response skips the loop, which leaves both lists empty and
                            // shows the no-data text in both sections.
                            for (int i = 0; response != null && i < response.length(); i++) {
                                JSONObject jo = response.getJSONObject(i);
                                GetSetPriceAlertsD alert = new GetSetPriceAlertsD();
                                alert.setAlert(jo.getString("AlertId"));
                                alert.setSymbolLRD(jo.getString("Symbol"));
                                alert.setExch(jo.getString("Exchange"));
                                alert.setStatusLRD(jo.getString("Status"));
                                alert.setStateLRD(jo.getString("Condition"));
                                alert.setAlertPriceLRD(jo.getDouble("AlertPrice"));
                                alert.setCmpLRD(jo.getDouble("LTP"));
                                alert.setDateLRD(jo.getString("Date"));
                                alert.setRemark(jo.getString("Remark"));
                                // Only a status of "Triggered" (any case) counts as triggered;
                                // every other status goes to the pending list.
                                if (alert.getStatusLRD().equalsIgnoreCase("Triggered")) {
                                    triggered.add(alert);
                                    priceJson.add(jo);
                                } else {
                                    pending.add(alert);
                                }
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showMsg(tvLoadPriceD, getString(R.string.stdErrMsg));
                            showMsg(tvLoadScripD, getString(R.string.stdErrMsg));
                            return;
                        }

                        // The triggered grid is bound even when empty, so the previous cards
                        // disappear after a reload.
                        priceAdapter = new ILBA_PriceAlert(getActivity(), triggered, mNoOfColumns);
                        rvPriceAlertD.setLayoutManager(new GridLayoutManager(getContext(), mNoOfColumns));
                        rvPriceAlertD.setAdapter(priceAdapter);
                        if (triggered.size() == 0)
                            showMsg(tvLoadPriceD, getString(R.string.looks_like_no_data));
                        else
                            tvLoadPriceD.setVisibility(View.GONE);

                        // Passing this fragment as the listener routes the row's delete back to
                        // sendObject.
                        lvScripAlertD.setAdapter(new ILBA_ScripAlert(getActivity(), pending, FragDashBoard.this));
                        // Called after the new adapter is set so the height reflects the current
                        // pending rows.
                        StatUI.setListViewHeightBasedOnItems(lvScripAlertD);
                        if (pending.size() == 0)
                            showMsg(tvLoadScripD, getString(R.string.looks_like_no_data));
                        else
                            tvLoadScripD.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                showMsg(tvLoadPriceD, getString(R.string.stdErrMsg));
                showMsg(tvLoadScripD, getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * ILBA_ScripAlert's delete: removes the alert on the server, shows its reply and reloads.
     */
    @Override
    public void sendObject(GetSetPriceAlertsD obj, String action) {
        // Any action other than "delete" (any case) is ignored.
        if (!action.equalsIgnoreCase("delete"))
            return;
        JSONObject js = new JSONObject();
        try {
            js.put("UserId", userId);
            js.put("SessionId", sessionId);
            js.put("GroupId", groupId);
            js.put("AlertId", obj.getAlert());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] header = new RequestHeader().createRequestHeader(delAlertReqCode, js.toString(), Url.servUrl("ProfileMgmt"));
        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null || !isVisible())
                            return;
                        try {
                            // The toast shows whatever the server replies. If "Message" is
                            // missing, this is only logged and the reload still runs.
                            StatUI.showToast(getActivity(), response.getString("Message"));
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                        // Reloading rebuilds both alert sections and priceJson, so row positions
                        // stay aligned with the server's list.
                        callAlerts();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                // Errors are shown in a dialog instead of a section text, because a failed delete
                // leaves the list as it was.
                new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
            }
        }));
    }

    /**
     * 148 top gainers (GetData), the overview's request.
     */
    private void callTopGainers() {
        JSONObject js = new JSONObject();
        try {
            js.put("DayLevelIndicator", 1);
            js.put("Exch", 1);
            js.put("SecIdxCode", -1);
            // Seg is sent as a string here, as built for this request.
            js.put("Seg", "1");
            js.put("TypeFlag", "G");
            js.put("Instrument", "all");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        showMsg(tvLoadTopD, getString(R.string.stdLoad));
        String[] header = new RequestHeader().createRequestHeader(148, js.toString(), Url.getUrlGetData());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;
                        if (response == null || response.length() == 0) {
                            showMsg(tvLoadTopD, getString(R.string.looks_like_no_data));
                            return;
                        }
                        // The raw array is handed over as text; fetchTL can return an empty list
                        // even when the array has items, which is treated as no data.
                        ArrayList<GetSetMarkets> list = new JsonReader().fetchTL(response.toString(), false);
                        if (list.size() == 0) {
                            showMsg(tvLoadTopD, getString(R.string.looks_like_no_data));
                            return;
                        }
                        rvTopMStocksD.setLayoutManager(new LinearLayoutManager(getContext()));
                        rvTopMStocksD.setAdapter(new ILBA_TopMStocks(getActivity(), list, rvTopMStocksD));
                        tvLoadTopD.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                showMsg(tvLoadTopD, getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * 713 PL recommendations (GetResearchMsg, all categories), read with fetchPlRecos.
     */
    private void callRecos() {
        showMsg(tvLoadRecosD, getString(R.string.stdLoad));
        // Built with getPnMainObj rather than createRequestHeader, with empty strings for the
        // other arguments, and sent to the model URL.
        String[] header = new RequestHeader().getPnMainObj("", 713, "", "", Url.modelFUrl("noticlient/GetResearchMsg"));
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;
                        if (response == null || response.length() == 0) {
                            showMsg(tvLoadRecosD, getString(R.string.looks_like_no_data));
                            return;
                        }
                        // An empty parse result is shown as no data, just like an empty response.
                        ArrayList<GetSetRecos> list = new JsonReader().fetchPlRecos(response);
                        if (list.size() == 0) {
                            showMsg(tvLoadRecosD, getString(R.string.looks_like_no_data));
                            return;
                        }
                        recosAdapter = new ILBA_MyRecos(getActivity(), list, mNoOfColumns);
                        rvRecosD.setLayoutManager(new GridLayoutManager(getContext(), mNoOfColumns));
                        rvRecosD.setAdapter(recosAdapter);
                        tvLoadRecosD.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null || !isVisible())
                    return;
                showMsg(tvLoadRecosD, getString(R.string.stdErrMsg));
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Row actions arrive only while the fragment is resumed; registration here is paired with
        // unregistration in onPause.
        regRcvr();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegRcvr();
    }

    private void regRcvr() {
        try {
            IntentFilter filter = new IntentFilter("scanD");
            filter.addAction("scanDetail");
            filter.addAction("scanFA");
            filter.addAction("priceAlert");
            filter.addAction("recommendation");
            getActivity().registerReceiver(dashRcvr, filter);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void unRegRcvr() {
        try {
            // Failures here, such as unregistering a receiver that never registered because
            // regRcvr failed, are logged instead of thrown.
            getActivity().unregisterReceiver(dashRcvr);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    // Row actions of the dashboard lists: "pos" indexes the sending adapter's list.
    private BroadcastReceiver dashRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "pos" gets -1 and is ignored. The "action" extra is passed to
            // Action unchanged.
            int pos = intent.getIntExtra("pos", -1);
            if (pos == -1)
                return;
            String action = intent.getStringExtra("action");
            ESI_Master master = new ESI_Master();
            try {
                // Any exception in a case, such as a position outside the current list or an
                // adapter that has not loaded yet, is caught below and only logged.
                switch (intent.getAction()) {
                    case "scanD": {
                        // Only the first entry of the symbol's group is needed for the exchange
                        // and security id. For example, pos 1 uses the second symbol group's first
                        // item.
                        GetSetHighLow obj = scanAdapter.getList(pos).get(0);
                        new Action().action(master.getExchID(obj.getExch()), master.getSegID(obj.getExch(), "E"),
                                "" + obj.getSecID(), action, getActivity(), "Dashboard");
                    }
                    break;
                    case "scanFA": {
                        GetSetHighLow obj = scanAdapter2.getList().get(pos);
                        new Action().action(master.getExchID(obj.getExch()), master.getSegID(obj.getExch(), "E"),
                                "" + obj.getSecID(), action, getActivity(), "Dashboard");
                    }
                    break;
                    // Opens the detail screen with the whole group for that symbol, placed on the
                    // back stack so Back returns to the dashboard.
                    case "scanDetail": {
                        FragScanDetail f = new FragScanDetail();
                        Bundle b = new Bundle();
                        b.putSerializable("list", scanAdapter.getList(pos));
                        f.setArguments(b);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, f)
                                .addToBackStack("FragScanDetail").commit();
                        // Runs the committed replace right away instead of waiting for the main
                        // loop.
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                    break;
                    case "priceAlert": {
                        // The alert's original JSON supplies Segment and ScripCode, which the
                        // parsed GetSetPriceAlertsD does not hold.
                        JSONObject jo = priceJson.get(pos);
                        String exch = jo.getString("Exchange");
                        new Action().action(master.getExchID(exch), master.getSegID(exch, jo.getString("Segment")),
                                jo.getString("ScripCode"), action, getActivity(), "Dashboard");
                    }
                    break;
                    case "recommendation": {
                        GetSetRecos rn = recosAdapter.getList().get(pos);
                        String exch = rn.getExch();
                        // The recommendation's segment is converted with getSegID1 first, and that
                        // result is passed to getSegID along with the exchange.
                        String segID1 = master.getSegID1(exch, rn.getSegment());
                        new Action().action(master.getExchID(exch), master.getSegID(exch, segID1),
                                "" + rn.getScripID(), action, getActivity(), "Dashboard");
                    }
                    break;
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };

    /**
     * Requests go to the application-wide queue. If the fragment is detached when this runs,
     * getActivity() is null, and the exception is logged and the request dropped.
     */
    private void addToRequestQueue(Request request) {
        try {
            request.setTag(TAG);
            ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
