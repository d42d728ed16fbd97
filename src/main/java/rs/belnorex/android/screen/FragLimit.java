/*
 * Shows the user's fund limits. Once the host activity exists, the fragment binds its views, reads
 * the user, session and group ids from preferences, and posts two requests to the "FundMgmt"
 * service: one with the all-segments periodicity code and one with the MCX code. Each reply is a
 * JSON array of Description/Trading rows. Matching rows fill text views, and the flipper moves
 * from the loading child 0 to the details child 1. Both requests share vfLimit and tvLoad through
 * showLoading, so the reply that arrives last decides which child stays visible.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

public class FragLimit extends Fragment implements View.OnClickListener {
    /**
     * Set as the tag on each request queued through addToRequestQueue, so this screen's requests
     * can be found as a group in the application's queue.
     */
    private String TAG = "FragLimit";
    private HashMap<String, Integer> sectorIndexMap = new HashMap<>();
    //vf
    private ViewFlipper vfLimit;
    //tv
    private TextView tvEquityL, tvFutOptL, tvCurrencyL, tvCommodityL, tvCashDepositL, tvAdhocL,
            tvCollateralL, tvFundTransferL, tvFundWithL, tvCreditSaleL, tvOptCfsL,
            tvUnrealMtmL, tvBookedMtmL, tvTotalTradeL, tvLimitAvailL, tvLimitUtilL,
            tvCashSegL, tvSpanFnoL, tvSpanCurrL, tvMarginCommL, tvLoad, tvSourceLimitL, tvUtilizationLimitsL;
    /**
     * Filled from preferences in init and embedded in the body of both requests, so they must be
     * read before either request is built.
     */
    private String userId, sessionId, userCode, groupId;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragLimit() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied here; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.limit, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The title view belongs to the host activity, not to this fragment's layout.
        super.onActivityCreated(savedInstanceState);
        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.limits));
        FBEvents.sendScreenName(getActivity(), "Limits");
        // Runs here rather than in onCreateView because init looks views up through the activity,
        // which only finds them once this fragment's view is in the activity's hierarchy.
        init();
    }

    /**
     * Binds every view before any request is sent, because showLoading and both response handlers
     * write to these fields.
     */
    private void init() {
        if (getActivity() == null)
            return;

        Activity activity = getActivity();
        tvLoad = (TextView) activity.findViewById(R.id.tvLoad_L);

        vfLimit = (ViewFlipper) activity.findViewById(R.id.vfLimit);
        tvEquityL = (TextView) activity.findViewById(R.id.tvEquityL);
        tvFutOptL = (TextView) activity.findViewById(R.id.tvFutOptL);
        tvCurrencyL = (TextView) activity.findViewById(R.id.tvCurrencyL);
        tvCommodityL = (TextView) activity.findViewById(R.id.tvCommodityL);
        tvCashDepositL = (TextView) activity.findViewById(R.id.tvCashDepositL);
        tvAdhocL = (TextView) activity.findViewById(R.id.tvAdhocL);

        tvCollateralL = (TextView) activity.findViewById(R.id.tvCollateralL);
        tvFundTransferL = (TextView) activity.findViewById(R.id.tvFundTransferL);
        tvFundWithL = (TextView) activity.findViewById(R.id.tvFundWithL);
        tvCreditSaleL = (TextView) activity.findViewById(R.id.tvCreditSaleL);
        tvOptCfsL = (TextView) activity.findViewById(R.id.tvOptCfsL);
        tvUnrealMtmL = (TextView) activity.findViewById(R.id.tvUnrealMtmL);
        tvBookedMtmL = (TextView) activity.findViewById(R.id.tvBookedMtmL);
        tvTotalTradeL = (TextView) activity.findViewById(R.id.tvTotalTradeL);
        tvLimitAvailL = (TextView) activity.findViewById(R.id.tvLimitAvailL);
        tvLimitUtilL = (TextView) activity.findViewById(R.id.tvLimitUtilL);
        tvCashSegL = (TextView) activity.findViewById(R.id.tvCashSegL);
        tvSpanFnoL = (TextView) activity.findViewById(R.id.tvSpanFnoL);
        tvSpanCurrL = (TextView) activity.findViewById(R.id.tvSpanCurrL);
        tvMarginCommL = (TextView) activity.findViewById(R.id.tvMarginCommL);
        tvSourceLimitL = (TextView) activity.findViewById(R.id.tvSourceLimitL);
        tvUtilizationLimitsL = (TextView) activity.findViewById(R.id.tvUtilizationLimitsL);


        // Each preference key is also passed as the third argument.
        userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
        sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
        userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
        groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);

        // The two text views return to the summary child, and the two rows open children 2 and 3
        // (see onClick).
        activity.findViewById(R.id.rlCreditL).setOnClickListener(this);
        activity.findViewById(R.id.rlDebitL).setOnClickListener(this);
        activity.findViewById(R.id.tvCreditL).setOnClickListener(this);
        activity.findViewById(R.id.tvDebitL).setOnClickListener(this);
        // Both requests are queued back to back and run independently, so their replies can arrive
        // in either order.
        callAPI(getString(R.string.limit_all_code));
        callAPIMcx(getString(R.string.limit_mcx_code));
    }

    /**
     * Builds the body {UserId, GroupId, SessionId, Periodicity}, passes it with service code 110
     * through RequestHeader, and posts it. Elements 0 and 1 of the header result become the
     * request's second and third constructor arguments.
     */
    private void callAPI(String pCode) {
        if (getActivity() == null)
            return;

        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("UserId", userId);
            jObjData.put("GroupId",groupId);
            jObjData.put("SessionId", sessionId);
            jObjData.put("Periodicity",pCode);
        } catch (Exception e) {
        }
        String stringreq = jObjData.toString();
        // Shows the loading child with the standard text until a reply or an error replaces it.
        showLoading((getString(R.string.stdLoad)));
        String url = Url.servUrl("FundMgmt");
        RequestHeader requestHeader = new RequestHeader();
        String reqHeader[] = requestHeader.createRequestHeader(110, stringreq, url);
        VolleyRequestJsonArray jsonObjectRequest = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A reply can arrive after the fragment has been detached or hidden. These
                        // guards drop it, which also avoids getString, which throws on a detached
                        // fragment.
                        if (getActivity() == null)
                            return;

                        if (!isVisible())
                            return;

                        // An empty or null array means no data. The message stays on the loading
                        // child.
                        if (response == null || response.length() == 0) {
                            showLoading((getString(R.string.looks_like_no_data)));
                            return;
                        }
                        try {
                            // A single element carrying "Message" is a server status, not a limit
                            // row. It is lowercased, so "Session Expired" becomes "session
                            // expired", contains "expired", and goes to the session-expired
                            // handler. Any other message is shown lowercased on the loading child.
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {  //incase first node is message
                                String res = response.getJSONObject(0).getString("Message").trim().toString().toLowerCase();
                                if (res.contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }
                        } catch (Exception e) {
                            showLoading("Oops! Something went wrong!");
                            Crashlytics.logException(e);
                            return;
                        }
                        // Descriptions are matched exactly and case-sensitively, and unknown ones
                        // are ignored. "Total Trading Power Limit" fills both the equity and
                        // available-limit views, and "Derivative Position" fills four views.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject item = response.getJSONObject(i);
                                String description = item.getString("Description");
                                String tradingVal = item.getString("Trading");
                                switch (description) {
                                    case "Total Trading Power Limit":
                                        tvEquityL.setText(tradingVal);
                                        tvLimitAvailL.setText(tradingVal);
                                        break;
                                    case "Derivative Position":
                                        tvFutOptL.setText(tradingVal);
                                        tvCurrencyL.setText(tradingVal);
                                        tvSpanFnoL.setText(tradingVal);
                                        tvSpanCurrL.setText(tradingVal);
                                        break;
                                    case "Cash Deposit":
                                        tvCashDepositL.setText(tradingVal);
                                        break;
                                    case "Deposit" :
                                        tvSourceLimitL.setText(tradingVal);
                                        break;
                                    case "Total Utilization" :
                                        tvUtilizationLimitsL.setText(tradingVal);
                                        break;
                                    case "Adhoc Deposit":
                                        tvAdhocL.setText(tradingVal);
                                        break;
                                    case "Collateral":
                                        tvCollateralL.setText(tradingVal);
                                        break;
                                    case "Funds Transferred Today":
                                        tvFundTransferL.setText(tradingVal);
                                        break;
                                    case "Funds withdrawal/Allocation":
                                        tvFundWithL.setText(tradingVal);
                                        break;
                                    case "Credit For Sale":
                                        tvCreditSaleL.setText(tradingVal);
                                        break;
                                    case "Option CFS":
                                        tvOptCfsL.setText(tradingVal);
                                        break;
                                    case "MTM Profit/Loss":
                                        tvUnrealMtmL.setText(tradingVal);
                                        break;
                                    case "Booked Profit/Loss":
                                        tvBookedMtmL.setText(tradingVal);
                                        break;
                                    case "Net Available Funds":
                                        tvTotalTradeL.setText(tradingVal);
                                        break;
                                    case "Limit Utilization":
                                        tvLimitUtilL.setText(tradingVal);
                                        break;
                                    case "Equity Position":
                                        tvCashSegL.setText(tradingVal);
                                        break;

                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                // A row missing Description or Trading shows the no-data text and
                                // is logged. The loop then goes on to the next row, and the flip
                                // after the loop replaces that text with the details child.
                                showLoading(getString(R.string.looks_like_no_data));
                                Crashlytics.logException(e);
                            }
                        }
                        // Reached whether or not any row matched, so the details child can appear
                        // with its views unfilled.
                        vfLimit.setDisplayedChild(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show the no-data text only while the screen is visible.
                if (getActivity() == null)
                    return;
                if (isVisible()) {
                    error.printStackTrace();
                    showLoading(getString(R.string.looks_like_no_data));
                }
            }
        });
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same body, service code and endpoint as callAPI, but only the "Net Available Funds" row is
     * used, and it is written to the commodity and commodity-margin views. Empty replies and
     * errors leave the display unchanged, so the other request's result stays on screen.
     */
    private void callAPIMcx(String pCode) {
        if (getActivity() == null)
            return;

        JSONObject jObjData = new JSONObject();
        try {
            jObjData.put("UserId", userId);
            jObjData.put("GroupId",groupId);
            jObjData.put("SessionId", sessionId);
            jObjData.put("Periodicity",pCode);
        } catch (Exception e) {
        }
        String stringreq = jObjData.toString();
        // Flips back to the loading child even if callAPI's reply has already shown the details.
        // The details return only when this reply succeeds.
        showLoading((getString(R.string.stdLoad)));
        String url = Url.servUrl("FundMgmt");
        RequestHeader requestHeader = new RequestHeader();
        String reqHeader[] = requestHeader.createRequestHeader(110, stringreq, url);
        VolleyRequestJsonArray jsonObjectRequest = new VolleyRequestJsonArray(Request.Method.POST, reqHeader[0], reqHeader[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        if (getActivity() == null)
                            return;
                        if (!isVisible())
                            return;
                        if (response == null || response.length() == 0) {
                            // Returns without changing the display, so the loading text set above
                            // can remain if callAPI has not answered yet.
                            return;
                        }
                        try {
                            if (response.length() == 1 && response.getJSONObject(0).has("Message")) {  //incase first node is message
                                String res = response.getJSONObject(0).getString("Message").trim().toString().toLowerCase();
                                if (res.contains("expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                }
                                showLoading(res);
                                return;
                            }
                        } catch (Exception e) {
                            showLoading("Oops! Something went wrong!");
                            Crashlytics.logException(e);
                            return;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject item = response.getJSONObject(i);
                                String description = item.getString("Description");
                                String tradingVal = item.getString("Trading");
                                switch (description) {
                                    case "Net Available Funds":
                                        tvCommodityL.setText(tradingVal);
                                        tvMarginCommL.setText(tradingVal);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        // Shows the details child as soon as the MCX rows are processed, even if
                        // callAPI has not answered yet.
                        vfLimit.setDisplayedChild(1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                if (isVisible()) {
                    error.printStackTrace();
                }
            }
        });
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The tag is set before queuing. The cast requires the host application class to be
     * MyApplication.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }


    private void initSpin() {
        if (getActivity() == null)
            return;

        getActivity();

    }

    /**
     * The child indices must match the order of children in the ViewFlipper: 0 is loading, 1 is
     * the summary, and 2 and 3 are the credit and debit pages. Both text views return to the
     * summary.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCreditL:
            case R.id.tvDebitL:
                vfLimit.setDisplayedChild(1);
                break;
            case R.id.rlCreditL:
                vfLimit.setDisplayedChild(2);
                break;
            case R.id.rlDebitL:
                vfLimit.setDisplayedChild(3);
                break;

        }
    }

    /**
     * Child 0 is the loading page, and its text view carries progress, status and error messages.
     * This needs init to have bound vfLimit and tvLoad first.
     */
    private void showLoading(String s) {
        vfLimit.setDisplayedChild(0);
        tvLoad.setText(s);
    }
}
