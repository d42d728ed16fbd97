/*
 * Loads the client's ledger and lays it out as three side-by-side lists. onActivityCreated binds
 * the views through the activity and starts callLedger. Its reply is either a single Message row,
 * which becomes status text or ends the session, or ledger rows. Each row is parsed in order and
 * given the running balance up to that row, and one failed row aborts the whole report.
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
import rs.belnorex.android.adapter.ILBA_LedgerDate;
import rs.belnorex.android.adapter.ILBA_LedgerDebit;
import rs.belnorex.android.adapter.ILBA_LedgerDesc;
import rs.belnorex.android.getset.GetSetLedgerReport;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Ledger report. One request (131 to FundMgmt) fills three lists side by side: date/voucher/
 * exchange/bank, description, and debit/credit/balance. The balance is the running sum of debits
 * less credits, so a positive balance is a debit. viewSwitchLR child 0 is the loading and message
 * text, child 1 the lists.
 */
public class FragLedgerReport extends Fragment {

    private String TAG = "FragLedgerReport";

    /**
     * Child 0 shows tvLoadLR's status text and child 1 the three lists; showLoading and the end of
     * a successful reply are what flip it.
     */
    private ViewSwitcher viewSwitchLR;
    private TextView tvLoadLR;
    private ListView lvLedgerDateLR, lvLedgerDescLR, lvLedgerDebitLR;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not applied; init reads the
        // views through the activity after attachment.
        return inflater.inflate(R.layout.ledger_report, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_ledger_report));
        FBEvents.sendScreenName(getActivity(), "Ledger Report");
        // Called here, not in onCreateView, because the views are looked up through the activity
        // and only exist there once this layout is attached.
        init();
    }

    private void init() {
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        viewSwitchLR = (ViewSwitcher) activity.findViewById(R.id.viewSwitchLR);
        tvLoadLR = (TextView) activity.findViewById(R.id.tvLoadLR);
        lvLedgerDateLR = (ListView) activity.findViewById(R.id.lvLedgerDateLR);
        lvLedgerDescLR = (ListView) activity.findViewById(R.id.lvLedgerDescLR);
        lvLedgerDebitLR = (ListView) activity.findViewById(R.id.lvLedgerDebitLR);

        callLedger();
    }

    /**
     * Posts UserId, GroupId and SessionId. The reply is an array of ledger rows; a lone row with
     * "Message" is a notice, and one containing "expired" ends the session.
     */
    private void callLedger() {
        if (getActivity() == null)
            return;

        // Session fields come from stored preferences; a failure while adding them is logged and
        // the request is still sent with whatever was added.
        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("UserId", StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID));
            jObjData.put("GroupId", StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId));
            jObjData.put("SessionId", StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        showLoading(getString(R.string.stdLoad));
        String[] reqHeader = new RequestHeader().createRequestHeader(131, jObjData.toString(), Url.servUrl("FundMgmt"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null || !isVisible())
                            return;

                        // A null or empty array shows the no-data text rather than empty lists.
                        if (response == null || response.length() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            // A Message counts as a notice only when it is the sole row; a longer
                            // reply goes straight to row parsing.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {
                                String res = response.getJSONObject(0).getString("Message").trim();
                                // Lower-cased first, so "Session Expired" and "session expired"
                                // both end the session.
                                if (res.toLowerCase().contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showLoading(getString(R.string.stdErrMsg));
                            return;
                        }

                        ArrayList<GetSetLedgerReport> list = new ArrayList<>();
                        // Carried across rows in the order the reply lists them. For example, a
                        // row with debit 100 and credit 0, then one with debit 0 and credit 30,
                        // get balances 100 and 70.
                        double balance = 0;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject item = response.getJSONObject(i);
                                GetSetLedgerReport row = new GetSetLedgerReport();
                                row.setDt(item.getString("dt"));
                                row.setVoucher(item.getString("voucher"));
                                row.setExch(item.getString("exch"));
                                row.setBankCode(item.getString("bankCode"));
                                row.setDescript(item.getString("descript"));
                                row.setdAmount(item.getString("dAmount"));
                                row.setcAmount(item.getString("cAmount"));
                                // Amounts arrive as strings and are parsed here. A value such as
                                // "" or "1,000" throws NumberFormatException and, like a missing
                                // key, replaces the whole report with the error text.
                                balance = balance + Double.parseDouble(row.getdAmount()) - Double.parseDouble(row.getcAmount());
                                row.setFinalBalance(balance);
                                list.add(row);
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                showLoading(getString(R.string.stdErrMsg));
                                return;
                            }
                        }

                        if (list.size() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }

                        // All three adapters share the one list, so each row index is the same
                        // entry across the three columns.
                        lvLedgerDateLR.setAdapter(new ILBA_LedgerDate(getActivity(), list));
                        lvLedgerDescLR.setAdapter(new ILBA_LedgerDesc(getActivity(), list));
                        lvLedgerDebitLR.setAdapter(new ILBA_LedgerDebit(getActivity(), list));
                        // The lists sit in one scroll view, so each is as tall as its rows and
                        // the rows of the three lists stay level.
                        StatUI.setListViewHeightBasedOnItems(lvLedgerDateLR);
                        StatUI.setListViewHeightBasedOnItems(lvLedgerDescLR);
                        StatUI.setListViewHeightBasedOnItems(lvLedgerDebitLR);
                        viewSwitchLR.setDisplayedChild(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;
                error.printStackTrace();
                // A network or server error shows the standard error text, unlike an empty reply,
                // which shows the no-data text.
                showLoading(getString(R.string.stdErrMsg));
            }
        });
        addToRequestQueue(request);
    }

    private void showLoading(String msg) {
        tvLoadLR.setText(msg);
        // Hides the lists whenever a status message is shown.
        viewSwitchLR.setDisplayedChild(0);
    }

    private void addToRequestQueue(Request request) {
        // The tag lets Volley cancel this screen's pending requests together through the queue
        // MyApplication holds.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
