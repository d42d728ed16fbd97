/*
 * Shows a client's payout details and sends a payout request for an amount the user types.
 * onActivityCreated binds the views and starts the details request. That reply fills the payout
 * field, which onClick completes with amount, entby, date and iu before sendPayout posts it. Both
 * requests start from the session fields built by sessionData, and each successful send reloads
 * the details so the shown available amount follows the server.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetPayout;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Fund transfer (payout request). 135 to FundMgmt loads the client's payout details (name, branch
 * and the amount that can be paid out); the user enters an amount and 136 sends the request with
 * every GetSetPayout field. viewSwitchFT child 0 is the loading and message text, child 1 the form.
 */
public class FragFundTransfer extends Fragment implements View.OnClickListener {

    private String TAG = "FragFundTransfer";

    /**
     * Child 0 shows the status text and child 1 the form; only showLoading and a successful
     * details reply flip it.
     */
    private ViewSwitcher viewSwitchFT;
    private TextView tvLoadFT, tvClientIdFT, tvNameFT, tvBranchFT, tvAvailFT, tvSubmitFT;
    private EditText etAmountFT;
    private Dialog diaLoad;

    /**
     * Filled by the details reply and completed by onClick before sendPayout reads every field; it
     * stays null until a details reply without a Message has been parsed.
     */
    private GetSetPayout payout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fund_transfer, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.title_fund_transfer));
        FBEvents.sendScreenName(getActivity(), "Fund Transfer");
        // Called here, not in onCreateView, because init finds views through the activity, which
        // only works once this layout is in the activity's view tree.
        init();
    }

    private void init() {
        // Returns early when detached, since every view lookup below goes through the activity.
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        viewSwitchFT = (ViewSwitcher) activity.findViewById(R.id.viewSwitchFT);
        tvLoadFT = (TextView) activity.findViewById(R.id.tvLoadFT);
        tvClientIdFT = (TextView) activity.findViewById(R.id.tvClientIdFT);
        tvNameFT = (TextView) activity.findViewById(R.id.tvNameFT);
        tvBranchFT = (TextView) activity.findViewById(R.id.tvBranchFT);
        tvAvailFT = (TextView) activity.findViewById(R.id.tvAvailFT);
        etAmountFT = (EditText) activity.findViewById(R.id.etAmountFT);
        tvSubmitFT = (TextView) activity.findViewById(R.id.tvSubmitFT);

        tvSubmitFT.setOnClickListener(this);

        callPayoutDetails();
    }

    /**
     * Builds the session part of both request bodies from stored preferences; a put failure is
     * only logged, and the partly built object is still returned and sent.
     */
    private JSONObject sessionData() {
        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("UserId", StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID));
            jObjData.put("GroupId", StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId));
            jObjData.put("SessionId", StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return jObjData;
    }

    /**
     * Posts UserId, GroupId and SessionId. The reply's first row holds firmnumber, userId, flname,
     * brcode and rtotamt; a lone row with "Message" is a notice, and one containing "expired" ends
     * the session.
     */
    private void callPayoutDetails() {
        if (getActivity() == null)
            return;

        // The status text goes up before the request, so the form stays hidden for the whole load,
        // including each reload after a send.
        showLoading(getString(R.string.stdLoad));
        String[] reqHeader = new RequestHeader().createRequestHeader(135, sessionData().toString(), Url.servUrl("FundMgmt"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Drops the reply when the fragment is detached or hidden, because the
                        // views it would touch belong to this screen.
                        if (getActivity() == null || !isVisible())
                            return;

                        if (response == null || response.length() == 0) {
                            showLoading(getString(R.string.looks_like_no_data));
                            return;
                        }
                        try {
                            JSONObject item = response.getJSONObject(0);
                            if (item.has("Message")) {
                                String res = item.getString("Message").trim();
                                // Matched in lower case, so a message such as "Session Expired"
                                // also ends the session.
                                if (res.toLowerCase().contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }

                            // A new object replaces any earlier one, so the amount and other send
                            // fields from a previous submit do not carry over.
                            payout = new GetSetPayout();
                            payout.setFirmnumber(item.getString("firmnumber"));
                            payout.setUserId(item.getString("userId"));
                            payout.setFlname(item.getString("flname"));
                            payout.setBrcode(item.getString("brcode"));
                            payout.setRtotamt(item.getString("rtotamt"));

                            tvClientIdFT.setText(payout.getUserId());
                            tvNameFT.setText(payout.getFlname());
                            tvBranchFT.setText(payout.getBrcode());
                            tvAvailFT.setText(payout.getRtotamt());
                            // Clears the amount so a reload after a successful send does not leave
                            // the sent amount ready to submit again.
                            etAmountFT.setText("");
                            viewSwitchFT.setDisplayedChild(1);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showLoading(getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;
                error.printStackTrace();
                showLoading(getString(R.string.stdErrMsg));
            }
        });
        addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmitFT:
                // Trimmed before parsing. For example "  250 " passes, "0" or "-5" fails the
                // check, and an empty field or "abc" throws and takes the catch path to the same
                // dialog.
                String amount = etAmountFT.getText().toString().trim();
                try {
                    if (Double.parseDouble(amount) <= 0) {
                        showDialog("Please enter valid amount!");
                        return;
                    }
                } catch (Exception e) {
                    showDialog("Please enter valid amount!");
                    return;
                }
                // The amount is stored as the typed text, not the parsed number, so "250.50" is
                // sent as "250.50".
                payout.setAmount(amount);
                payout.setEntby(payout.getUserId());
                // Formats today as day/month/year; Locale.ENGLISH keeps the digits ASCII whatever
                // the device language. For example, day 5 of month 3 gives "05/03/" followed by
                // the four-digit year.
                payout.setDate(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
                payout.setIu("I");
                sendPayout();
                break;
        }
    }

    /**
     * Posts the session fields with every GetSetPayout field. The reply's first row carries a
     * "Message", which is shown; the details are then loaded again.
     */
    private void sendPayout() {
        if (getActivity() == null)
            return;

        JSONObject jObjData = sessionData();
        try {
            jObjData.put("firmnumber", payout.getFirmnumber());
            jObjData.put("userId", payout.getUserId());
            jObjData.put("flname", payout.getFlname());
            jObjData.put("brcode", payout.getBrcode());
            jObjData.put("amount", payout.getAmount());
            jObjData.put("rtotamt", payout.getRtotamt());
            jObjData.put("entby", payout.getEntby());
            jObjData.put("date", payout.getDate());
            jObjData.put("iu", payout.getIu());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Disabled until a reply or error arrives, so a second tap cannot queue a duplicate payout
        // while this one is pending.
        tvSubmitFT.setEnabled(false);
        diaLoad = new StatUI(getActivity()).createLoadingDialog("Please wait...", "");
        diaLoad.show();

        String[] reqHeader = new RequestHeader().createRequestHeader(136, jObjData.toString(), Url.servUrl("FundMgmt"));
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Dismissed before the visibility check so the dialog closes even when the
                        // rest of the reply is dropped.
                        diaLoad.dismiss();
                        if (getActivity() == null || !isVisible())
                            return;

                        // Re-enabled only when the fragment is still showing; a dropped reply
                        // leaves the button disabled.
                        tvSubmitFT.setEnabled(true);
                        try {
                            // A reply with no rows or no Message key throws here and ends in the
                            // standard error dialog.
                            String res = response.getJSONObject(0).getString("Message").trim();
                            if (res.toLowerCase().contains("expired")) {
                                StatMethod.sessionExpired(getActivity());
                                return;
                            }
                            showDialog(res);
                            // Reloads the details so the available amount reflects the payout; the
                            // message dialog stays over the status text while the reload runs.
                            callPayoutDetails();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showDialog(getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                diaLoad.dismiss();
                if (getActivity() == null || !isVisible())
                    return;
                error.printStackTrace();
                tvSubmitFT.setEnabled(true);
                showDialog(getString(R.string.stdErrMsg));
            }
        });
        addToRequestQueue(request);
    }

    private void showDialog(String msg) {
        new StatUI(getActivity()).createOneBtnDialog(true, msg).show();
    }

    private void showLoading(String msg) {
        tvLoadFT.setText(msg);
        // Child 0 holds tvLoadFT, so any loading, notice or error text replaces the form until a
        // details reply succeeds.
        viewSwitchFT.setDisplayedChild(0);
    }

    private void addToRequestQueue(Request request) {
        // Tagging with TAG lets Volley cancel this screen's requests as a group; the queue is the
        // one MyApplication holds.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }
}
