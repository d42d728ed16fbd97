/*
 * Shows a trade report by posting one request when the activity is created and turning the reply
 * into either a text message or four side-by-side lists. onActivityCreated sets the shared title
 * and logs the screen name, then init looks up the views through the host activity and starts the
 * request. The reply handler and showLoading use the view fields that init sets, so init must run
 * before any reply arrives. Every reply path ends in showLoading (switcher child 0), in
 * sessionExpired, or in filling all four lists and flipping to child 1.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_TradeReports_Scroll1;
import rs.belnorex.android.adapter.ILBA_TradeReports_Scroll2;
import rs.belnorex.android.adapter.ILBA_TradeReports_Scroll3;
import rs.belnorex.android.adapter.ILBA_TradeReports_Scroll4;
import rs.belnorex.android.getset.GetSetTradeReport;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Trade report. One request (130 to TradeMgmt) fills four lists side by side, one per column
 * group: exchange/book/date, scrip/side/qty/rate, net rate/amount/order no, trade no/time/terminal.
 * viewSwitchTR child 0 is the loading and message text, child 1 the lists.
 */
public class FragTradeReport extends Fragment {

    /**
     * Set as the tag of each request this screen queues, in addToRequestQueue.
     */
    private String TAG = "FragTradeReport";

    /**
     * These view fields are found in init through the activity, not the inflated view, and stay
     * null until init runs.
     */
    private ViewSwitcher viewSwitchTR;
    private TextView tvLoadTR;
    private ListView lvTradeRep1, lvTradeRep2, lvTradeRep3, lvTradeRep4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent; its views are looked up later through the
        // activity, once this view is attached.
        return inflater.inflate(R.layout.trade_report, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_trade_report));
        FBEvents.sendScreenName(getActivity(), "Trade Report");
        // Runs here because onCreateView has already returned and the layout is in the activity's
        // hierarchy, so the activity-level findViewById calls in init can reach it.
        init();
    }

    private void init() {
        // If the fragment is detached, nothing is looked up and no request is sent.
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        viewSwitchTR = (ViewSwitcher) activity.findViewById(R.id.viewSwitchTR);
        tvLoadTR = (TextView) activity.findViewById(R.id.tvLoadTR);
        lvTradeRep1 = (ListView) activity.findViewById(R.id.lvTradeRep1);
        lvTradeRep2 = (ListView) activity.findViewById(R.id.lvTradeRep2);
        lvTradeRep3 = (ListView) activity.findViewById(R.id.lvTradeRep3);
        lvTradeRep4 = (ListView) activity.findViewById(R.id.lvTradeRep4);

        callTradeReport();
    }

    /**
     * Posts UserId, GroupId and SessionId. The reply is an array of trade rows; a lone row with
     * "Message" is a notice, and one containing "expired" ends the session.
     */
    private void callTradeReport() {
        if (getActivity() == null)
            return;

        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("UserId", StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID));
            jObjData.put("GroupId", StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId));
            jObjData.put("SessionId", StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Switching to child 0 first hides any lists while the request is pending.
        showLoading(getString(R.string.stdLoad));
        String[] reqHeader = new RequestHeader().createRequestHeader(130, jObjData.toString(), Url.servUrl("TradeMgmt"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley calls back later, so a reply that arrives after the fragment is
                        // detached or hidden is dropped and the views are left alone.
                        if (getActivity() == null || !isVisible())
                            return;

                        // An empty array means the user has no trades to show.
                        if (response == null || response.length() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            // Only a one-element array whose object has "Message" counts as a
                            // notice; a single trade row without that key goes on to parsing. For
                            // example, a message of " Session Expired " is trimmed, and its
                            // lowercase form contains "expired", so sessionExpired runs instead of
                            // showing the text.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                                String res = response.getJSONObject(0).getString("Message").trim();
                                if (res.toLowerCase().contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }
                        } catch (Exception e) {
                            // A first element that is not a JSON object lands here and shows the
                            // generic error.
                            Crashlytics.logException(e);
                            showLoading(getString(R.string.stdErrMsg));
                            return;
                        }

                        ArrayList<GetSetTradeReport> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            // Each row is parsed in its own try block, so a row missing any key is
                            // logged and skipped while the others are kept. For example, with
                            // three rows where the middle one lacks "terminal", the list holds two
                            // rows.
                            try {
                                JSONObject item = response.getJSONObject(i);
                                GetSetTradeReport row = new GetSetTradeReport();
                                row.setExch(item.getString("exch"));
                                row.setBookName(item.getString("bookName"));
                                row.setTradeDate(item.getString("tradeDate"));
                                row.setScripName(item.getString("scripName"));
                                row.setBuySell(item.getString("buySell"));
                                row.setQty(item.getString("qty"));
                                row.setMktRate(item.getString("mktRate"));
                                row.setNetrate(item.getString("netrate"));
                                row.setAmount(item.getString("amount"));
                                row.setOrderno(item.getString("orderno"));
                                row.setTradeNo(item.getString("tradeNo"));
                                row.setTradeTime(item.getString("tradeTime"));
                                row.setTerminal(item.getString("terminal"));
                                list.add(row);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }

                        // Reached when the array was non-empty but every row failed to parse.
                        if (list.size() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }

                        // The same list instance goes to all four adapters, so position i in every
                        // column describes the same trade.
                        lvTradeRep1.setAdapter(new ILBA_TradeReports_Scroll1(getActivity(), list));
                        lvTradeRep2.setAdapter(new ILBA_TradeReports_Scroll2(getActivity(), list));
                        lvTradeRep3.setAdapter(new ILBA_TradeReports_Scroll3(getActivity(), list));
                        lvTradeRep4.setAdapter(new ILBA_TradeReports_Scroll4(getActivity(), list));
                        // The lists sit in one scroll view, so each is as tall as its rows and
                        // the rows of the four lists stay level.
                        StatUI.setListViewHeightBasedOnItems(lvTradeRep1);
                        StatUI.setListViewHeightBasedOnItems(lvTradeRep2);
                        StatUI.setListViewHeightBasedOnItems(lvTradeRep3);
                        StatUI.setListViewHeightBasedOnItems(lvTradeRep4);
                        // The lists are shown only after all four adapters and heights are set.
                        viewSwitchTR.setDisplayedChild(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;
                // A network or server failure puts the generic error text in child 0.
                error.printStackTrace();
                showLoading(getString(R.string.stdErrMsg));
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Used for loading, notices, empty results and errors alike; showing child 0 hides the lists.
     */
    private void showLoading(String msg) {
        tvLoadTR.setText(msg);
        viewSwitchTR.setDisplayedChild(0);
    }

    private void addToRequestQueue(Request request) {
        // The tag is set before the request is handed to the application's queue.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
