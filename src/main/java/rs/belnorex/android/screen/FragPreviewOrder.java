/*
 * Shows a read-only summary of an order prepared on an earlier screen and sends it when the user
 * taps submit. onActivityCreated reads the symbol argument and calls init. init copies every order
 * field from the argument bundle into fields, replaces empty values, fills the text views, shows
 * the bracket price rows only for bracket orders, and starts a socket exchange with the login
 * details. On submit, callPlaceOrder builds a JSON order whose keys depend on isBracket, shows the
 * loading dialog, and passes the order to PlaceOrderP, which reports back through the PlaceOrderI
 * callbacks. Each callback dismisses that dialog; success opens the confirmation screen, and
 * failures show a dialog that leads to the order status screen.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Deflater;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.SocketInter;
import rs.belnorex.android.getset.GetSetLogin;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

public class FragPreviewOrder extends Fragment implements PlaceOrderP.PlaceOrderI {

    /**
     * Used as the tag on every Volley request this fragment queues.
     */
    private String TAG = "FragPreviewOrder";

    /**
     * Created on each submit and shared with the callbacks that dismiss it, so it stays null until
     * the first submit.
     */
    private Dialog dialogLoad;

    private TextView tvQtyPO,
            tvPricePO,
            tvOrdValuePO,
            tvOrdTypePO,
            tvProdPO,
            tvTrigPrcPO,
            tvValidPO,
            tvDQtyPO,
            tvSymNamePO,
            tvBuySellPO,
            tvSlPrcPO,
            tvSLTrigPrcPO,
            tvProfitPrcPO;
    private View llBoPricesPO;
    private Button btnSubmitPO;

    /**
     * Read from the "symObject" argument. init and callPlaceOrder dereference it without a check,
     * so a missing argument ends in the catch blocks.
     */
    private GetSetSymbol symObject;//Passed symbol object

    private String userId, sessionId, userCode, groupId;

    private int port;
    private String url;

    /**
     * These defaults are overwritten in init from the bundle. Bundle.getString returns null for an
     * absent key, and a null then throws at the first equals or equalsIgnoreCase call on it.
     */
    private String qty = "", ordType = "", action = "", trigPrc = "0.00",
            validity = "", mktProtPerc = "",
            ordValue = "0.00", reqType = "", exchOrderNum = "",
            exchOrderTime = "0", gateWayOrderNo = "", prc = "0.00", dQty = "",
            prod = "", orderType = "", SLOrderPrice = "", SLTrigger = "", ProfitOrderPrice = "",
            bracketOrder = "", bracketGatewayOrderNo = "", gtd = "0", accName, symName = "",
            expiry = "", modifyTerm;
    /**
     * This stays -1 until init runs; Bundle.getInt yields 0 when the "orderNo" key is absent.
     */
    private int orderNo = -1;

    /**
     * Chooses the bracket price rows, the bracket JSON keys and JSON parsing of error responses.
     */
    private boolean isBracket = false;
    /**
     * Counts submit taps; the count is only written to the log.
     */
    private int count = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.preview_order, null);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // With no arguments, symObject stays null and init fails at its first use of the
            // symbol.
            if (getArguments() != null) {
                symObject = (GetSetSymbol) getArguments().getSerializable("symObject");
            }

            FBEvents.sendScreenName(getActivity(), "Preview Order");

            // Any exception thrown by init is sent to Crashlytics, and the screen stays partly
            // filled.
            init();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void init() {
        try {
            if (getActivity() == null) {
                return;
            }
            Activity activity = getActivity();

            userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
            sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
            userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
            groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);

            // The arguments are read again here and assumed non-null.
            Bundle bundle = getArguments();
            qty = bundle.getString("qty");
            prc = bundle.getString("prc");
            orderType = bundle.getString("orderType");
            prod = bundle.getString("prod");
            reqType = bundle.getString("reqType");
            orderNo = bundle.getInt("orderNo");
            action = bundle.getString("action");
            trigPrc = bundle.getString("trgPrc");
            dQty = bundle.getString("dQty");
            validity = bundle.getString("validity");

            gateWayOrderNo = bundle.getString("gateWayOrderNo");
            exchOrderTime = bundle.getString("exchOrderTime");
            exchOrderNum = bundle.getString("exchOrderNum");

            ordValue = bundle.getString("ordValue");
            SLOrderPrice = bundle.getString("SLOrderPrice");
            SLTrigger = bundle.getString("SLTrigger");
            ProfitOrderPrice = bundle.getString("ProfitOrderPrice");

            bracketGatewayOrderNo = bundle.getString("BracketOrderGatewayOrderNo");
            bracketOrder = bundle.getString("Bracketorder");
            modifyTerm = bundle.getString("Modifyterms");

            isBracket = bundle.getBoolean("isBracket");

            btnSubmitPO = (Button) activity.findViewById(R.id.btnSubmitPO);

            tvQtyPO = (TextView) activity.findViewById(R.id.tvQtyPO);
            tvQtyPO.setText(qty);
            tvPricePO = (TextView) activity.findViewById(R.id.tvPricePO);
            // An empty price shows "0.00", and so does any market order. Otherwise the rupee
            // string is prefixed: a price of "120.50" on a limit order shows as the rupee string,
            // a space, then "120.50".
            if (!prc.equals("")) {
                if (orderType.equalsIgnoreCase("market")) {
                    tvPricePO.setText("0.00");
                } else {
                    tvPricePO.setText(getString(R.string.rupee) + " " + prc);
                }
            } else {
                tvPricePO.setText("0.00");
            }
            tvOrdValuePO = (TextView) activity.findViewById(R.id.tvOrdValuePO);
            if (!ordValue.equals(""))
                tvOrdValuePO.setText(getString(R.string.rupee) + " " + ordValue);
            else
                tvOrdValuePO.setText("0.00");
            tvOrdTypePO = (TextView) activity.findViewById(R.id.tvOrdTypePO);
            tvProdPO = (TextView) activity.findViewById(R.id.tvProdPO);
            tvTrigPrcPO = (TextView) activity.findViewById(R.id.tvTrigPrcPO);
            tvValidPO = (TextView) activity.findViewById(R.id.tvValidPO);
            tvDQtyPO = (TextView) activity.findViewById(R.id.tvDQtyPO);
            tvBuySellPO = (TextView) activity.findViewById(R.id.tvBuySellPO);

            tvSymNamePO = (TextView) activity.findViewById(R.id.tvSymNamePO);
            String underExp = "";
            // Segment "E" uses the short symbol, no expiry and a GTD value of "0". Every other
            // segment uses the underlying, the expiry and a GTD value of "1".
            if (symObject.getSeg().equalsIgnoreCase("E")) {
                gtd = "0";
                symName = symObject.getSymShort();
                expiry = "";
                underExp = symObject.getTradeSym() + " - " + symObject.getGroupSeries();
            } else {
                gtd = "1";
                expiry = symObject.getExpDate();
                symName = symObject.getUnderlying();
                underExp = symObject.getUnderlying() + " - " + symObject.getExpDate();

                //conv exp. date ddMMMyy to ddMMMyyyy
                try {
                    // Re-formats the expiry from a two-digit year to a four-digit year. If parsing
                    // fails, expiry keeps the raw value set just above.
                    String yyMMMdd = symObject.getExpDate();
                    SimpleDateFormat dt = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                    SimpleDateFormat dt2 = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
                    Date date = dt.parse(yyMMMdd);
                    expiry = dt2.format(date);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            // Empty values are turned into "0" only after the price view is filled, so the display
            // keeps its own "0.00" rule while the JSON order gets "0".
            if (dQty == null || dQty.equals("")) {
                dQty = "0";
            }
            if (prc.equalsIgnoreCase("")) {
                prc = "0";
            }
            if (trigPrc.equalsIgnoreCase("")) {
                trigPrc = "0";
            }

            tvOrdTypePO.setText(orderType);
            tvProdPO.setText(prod);
            tvTrigPrcPO.setText(trigPrc);
            tvValidPO.setText(validity);
            tvDQtyPO.setText(dQty);
            tvBuySellPO.setText(action);
            // Only sell orders are recoloured; buy orders keep the layout's colour.
            if (action.equalsIgnoreCase("sell")) {
                tvBuySellPO.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
            tvSymNamePO.setText(underExp);

            llBoPricesPO = activity.findViewById(R.id.llBoPricesPO);
            // The bracket price views are looked up only for bracket orders, so those fields stay
            // null otherwise.
            if (isBracket) {
                llBoPricesPO.setVisibility(View.VISIBLE);
                tvSlPrcPO = (TextView) activity.findViewById(R.id.tvSlPrcPO);
                tvSLTrigPrcPO = (TextView) activity.findViewById(R.id.tvSLTrigPrcPO);
                tvProfitPrcPO = (TextView) activity.findViewById(R.id.tvProfitPrcPO);
                tvSlPrcPO.setText(getString(R.string.rupee) + " " + SLOrderPrice);
                tvSLTrigPrcPO.setText(getString(R.string.rupee) + " " + SLTrigger);
                tvProfitPrcPO.setText(getString(R.string.rupee) + " " + ProfitOrderPrice);
            } else {
                llBoPricesPO.setVisibility(View.GONE);
            }
            // Runs on every init call, and so again each time the activity is re-created.
            connectSock();

            btnSubmitPO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before the order is sent, so repeated taps on it do
                    // not submit the same order again.
                    v.setEnabled(false);
                    Log.e("Tapped =======", String.valueOf(count++));
                    callPlaceOrder();
                }
            });

            // Tapping the symbol name acts like the back button.
            tvSymNamePO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void connectSock() {
        try {
            // The login object's string form is the request text sent over the socket.
            GetSetLogin gsl = new GetSetLogin();
            gsl.setGroupId(groupId);
            gsl.setUserId(userId);
            gsl.setSessionId(sessionId);
            String createReq = gsl.toString();

            try {
                byte[] bCreateReq = createReq.getBytes("UTF-8");
                byte[] output = new byte[100];
                Deflater deviceCompressor = new Deflater();
                deviceCompressor.setInput(bCreateReq);
                deviceCompressor.finish();
                deviceCompressor.deflate(output);
                deviceCompressor.end();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            //socket exchange
            url = StatMethod.getStrPref(getActivity(), StatVar.interactIP, StatVar.interactIP);
            port = StatMethod.getIntPref(getActivity(), StatVar.interactPort, StatVar.interactPort);

            // The socket exchange is started without waiting for a reply here.
            SocketInter sockInter = new SocketInter(url, port);
            sockInter.setSendReq(createReq);
            sockInter.start();


        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void callPlaceOrder() {
        try {
            // The account name is used only in the analytics event sent on success.
            accName = StatMethod.getStrPref(getActivity(), StatVar.userName, StatVar.userName);
            // This rewrites the field itself, so later submits see "Bracket" and skip this branch.
            if (prod.equalsIgnoreCase("BO")) {
                prod = "Bracket";
            }

            try {
                Integer.parseInt(dQty);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // An empty strike price is sent as "0".
            String strkPrc = symObject.getStrkPrc();
            if (strkPrc.equals("")) {
                strkPrc = "0";
            }
            JSONObject orderObj = new JSONObject();
            // If a put fails, the order object is still sent with whatever keys were added before
            // the failure.
            try {
                orderObj.put("ReqType", reqType);
                orderObj.put("Exchange", symObject.getExch());
                orderObj.put("Segment", symObject.getSeg());
                orderObj.put("SessionId", sessionId);
                orderObj.put("SecurityCode", symObject.getSecID());
                orderObj.put("InstrumentName", symObject.getInst());
                orderObj.put("SecuritySymbol", symName);
                orderObj.put("SecuritySeries", symObject.getGroupSeries());
                orderObj.put("Expiry", expiry);
                orderObj.put("StrikePrice", strkPrc);
                orderObj.put("OptionType", symObject.getOptnType());
                orderObj.put("Validity", validity);
                orderObj.put("UserId", userId);
                orderObj.put("ProductType", prod);
                orderObj.put("ExchangeOrderTime", exchOrderTime);

                // Regular and bracket orders use different key names for the same values, for
                // example ClientOrderNo and BuySell against ClientOrder and MainLegBuySell.
                // Bracket orders also carry fixed values and the stop-loss and profit prices.
                if (!isBracket) {
                    orderObj.put("ClientOrderNo", orderNo);
                    orderObj.put("BuySell", action);
                    orderObj.put("Quantity", qty);
                    orderObj.put("DisclosedQty", dQty);
                    orderObj.put("Price", prc);
                    orderObj.put("TriggerPrice", trigPrc);
                    orderObj.put("GTD", gtd);
                    orderObj.put("ExchangeOrderNo", exchOrderNum);
                    orderObj.put("GatewayOrderNo", gateWayOrderNo);
                    orderObj.put("OrderType", orderType);
                } else {
                    orderObj.put("ClientOrder", orderNo);
                    orderObj.put("SpreadScrip", "9");
                    orderObj.put("MainLegBuySell", action);
                    orderObj.put("QuantityLot", qty);
                    orderObj.put("MainLegPrice", prc);
                    orderObj.put("SLOrderPrice", SLOrderPrice);
                    orderObj.put("SLTrigger", SLTrigger);

                    orderObj.put("ProfitOrderPrice", ProfitOrderPrice);
                    orderObj.put("SLJumpprice", "0");
                    orderObj.put("LTPJump", "0");
                    orderObj.put("Bracketorder", bracketOrder);
                    orderObj.put("BracketOrderGatewayOrderNo", bracketGatewayOrderNo);
                    orderObj.put("Modifyterms", modifyTerm);
                    orderObj.put("MarketProtectionPercentage", "3.5");
                    orderObj.put("ExchangeNo", exchOrderNum);
                    orderObj.put("GatewayOrderNumber", gateWayOrderNo);
                }
            } catch (Exception e) {
                StatMethod.sendCrashlytics(e);
            }

            StatUI statUI = new StatUI(getContext());

            // The dialog is shown before the request and is dismissed only by one of the
            // PlaceOrderI callbacks.
            dialogLoad = statUI.createLoadingDialog("Sending Order....", "");
            dialogLoad.show();

            // The presenter is created on the first submit and reused after that.
            if (placeOrderP == null)
                placeOrderP = new PlaceOrderP(this, getActivity());
            placeOrderP.ordersEntry(orderObj, isBracket);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private PlaceOrderP placeOrderP;

    /**
     * Builds a Volley POST with a JSON body. Regular orders go to the "OrderMgmt" service with
     * request code 121, and bracket orders go to "BracketOrderMgmt" with code 421.
     */
    private void placeOrder(JSONObject orderObj) {
        try {
            // REST API for order entry
            String orderUrl;
            int reqCode;

            if (!isBracket) {
                orderUrl = Url.servUrl("OrderMgmt");
                reqCode = 121;
            } else {
                orderUrl = Url.servUrl("BracketOrderMgmt");
                reqCode = 421;
            }

            //show loading dialog
            StatUI statUI = new StatUI(getContext());
            dialogLoad = statUI.createLoadingDialog("Sending Order....", "");
            dialogLoad.show();

            RequestHeader requestHeader = new RequestHeader();
            // Element 0 of the result is used as the request URL and element 1 as the body.
            final String[] headerDetail = requestHeader.createRequestHeader(reqCode, orderObj.toString(), orderUrl);

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                    headerDetail[0], new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Responses that arrive after the fragment is detached or hidden are ignored,
                    // and the dialog is left as it is.
                    if (getActivity() == null || !isVisible()) {
                        return;
                    }
                    if (response == null || response.equals("")) {
                        dialogLoad.dismiss();
                        return;
                    }
                    dialogLoad.dismiss();
                    // Success means the text contains "SUCCESSFULLY" or is exactly the JSON string
                    // "0", quotes included.
                    if (response.contains("SUCCESSFULLY") || response.equals("\"0\"")) {
                        FBEvents.orderEntry(userId + "-" + accName, symObject.getExch(), symName, prc, qty, trigPrc, dQty, prod, orderType, action);
                        FBEvents.clientWiseActon(getActivity(), "trade");
                        // Replaces the main frame with the confirmation screen on the back stack;
                        // executePendingTransactions applies the change at once.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOrderConfirm()).addToBackStack(null).commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                        return;
                    } else {
                        // Regular orders show the raw response text. Bracket responses are parsed
                        // as JSON for their "ErrorMessages" text, and the raw text is shown if
                        // parsing fails.
                        if (!isBracket) {
                            if (response.toLowerCase().contains("session expired")) {
                                StatMethod.sessionExpired(getActivity());
                                return;
                            } else {
                                StatUI statUI = new StatUI(getContext());
                                statUI.createOneBtnDialog(true, response).show();
                            }
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("ErrorMessages");
                                if (msg.toLowerCase().contains("session expired")) {
                                    StatMethod.sessionExpired(getActivity());
                                    return;
                                } else {
                                    StatUI statUI = new StatUI(getContext());
                                    statUI.createOneBtnDialog(true, msg).show();
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                StatUI statUI = new StatUI(getContext());
                                statUI.createOneBtnDialog(true, response).show();
                            }
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null || !isVisible()) {
                        return;
                    }
                    error.printStackTrace();
                    dialogLoad.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // The body is element 1 of the header result, encoded as UTF-8.
                        return headerDetail[1] == null ? null : headerDetail[1].getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", headerDetail[1], "utf-8");
                        return null;
                    }
                }
            };
            addToRequestQueue(jsonObjectRequest);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void addToRequestQueue(Request req) {
        try {
            // The tag lets requests from this screen be found in the application's shared queue.
            req.setTag(TAG);
            ((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void successOrderPath(String response) {
        try {
            // The dialog is dismissed before the visibility check, so it does not stay on screen
            // after the fragment is hidden.
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }

            if (getActivity() == null || !isVisible()) {
                return;
            }

            // These are the same success rules as the Volley path, but every error here goes
            // through showErrorMsg, so closing the message opens the order status screen.
            if (response.contains("SUCCESSFULLY") || response.equals("\"0\"")) {
                FBEvents.orderEntry(userId + "-" + accName, symObject.getExch(), symName, prc, qty, trigPrc, dQty, prod, orderType, action);
                FBEvents.clientWiseActon(getActivity(), "trade");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOrderConfirm()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
                return;
            } else {
                if (!isBracket) {
                    if (response.toLowerCase().contains("session expired")) {
                        StatMethod.sessionExpired(getActivity());
                        return;
                    }

                    showErrorMsg(response);
                } else {
                    // If the response is not JSON or has no "ErrorMessages", the raw response is
                    // shown instead.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = jsonObject.getString("ErrorMessages");
                        if (msg.toLowerCase().contains("session expired")) {
                            StatMethod.sessionExpired(getActivity());
                            return;
                        }

                        showErrorMsg(msg);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        showErrorMsg(response);
                    }
                }
            }
        } catch (Exception e) {
            // If anything above throws, the raw response is still shown to the user.
            StatMethod.sendCrashlytics(e);
            showErrorMsg(response);
        }
    }

    @Override
    public void errorOrderPath() {
        try {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }

            if (getActivity() == null || !isVisible()) {
                return;
            }

            showErrorMsg(getActivity().getString(R.string.stdErrMsg));
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
        }
    }

    @Override
    public void paramErrorOrderPath() {
        try {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }

            if (getActivity() == null || !isVisible()) {
                return;
            }

            showErrorMsg(getActivity().getString(R.string.stdErrMsg));
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
        }
    }

    @Override
    public void internetErrorOrderPath() {
        try {
            if (dialogLoad != null && dialogLoad.isShowing()) {
                dialogLoad.dismiss();
            }

            if (getActivity() == null || !isVisible()) {
                return;
            }

            showErrorMsg(getActivity().getString(R.string.stdErrMsg));
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
        }
    }

    /**
     * Shows the message in a one-button dialog. Closing it in any way opens the order status
     * screen on the back stack, so every error path leaves the preview screen.
     */
    public void showErrorMsg(String response) {
        try {

            StatUI statUI = new StatUI(getContext());
            final Dialog d =
                    statUI.createOneBtnDialog(true, response);

            d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragOrderStatus()).addToBackStack(null).commit();
                    getActivity().getSupportFragmentManager().executePendingTransactions();
                }
            });
            d.show();
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
        }
    }

}
