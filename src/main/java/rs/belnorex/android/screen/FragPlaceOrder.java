/*
 * Builds, checks and submits one order ticket for a single instrument, then hands the collected
 * values to FragPreviewOrder. onActivityCreated reads the instrument and mode from the arguments,
 * queues a quote request and calls init. init binds the views, spinners, input filters and side,
 * and fills the form from the arguments for "modify" or the position actions. While the fragment
 * is resumed, a single-thread scheduler polls the quote every second and fillTLData redraws the
 * header. Submit runs validate, checkMaxOrderQty and checkMaxOrderValue in that order, with
 * confirmation dialogs between steps; new orders then fetch the order book to pick a client order
 * number, while modifications go straight to callPlaceOrder.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetValues;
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

/**
 * Acts as the click listener and the spinner-selection listener, so this one instance handles
 * every button, step control and spinner on the ticket. The order being built lives in fields
 * rather than in parameters. validate fills qty, prc, trgPrc, dQty, prod, orderType and validity.
 * The check methods may change orderNo, prod and reqType, and callPlaceOrder copies all of them
 * into the preview's arguments.
 */
public class FragPlaceOrder extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Log tag, also set as the Volley tag on every request this fragment queues.
     */
    private String TAG = "FragPlaceOrder";

    private TextView sell, buy, posPrc, negPrc, posTrigPrc, negTrigPrc, tvSymName, tvLotSizePO;
    private TextView tvSymLong, tvLtp, tvChange, tvAsk, tvBid, negQty, posQty, posDQ, negDQ, negProfOrder,tvCost;
    private TextView posProfOrder,posSlTrigger,negSlTrigger,negSLSell,posSLSell,tvMinLimBO,tvMaxLimBO,tvMinTrigBO;
    private TextView tvMaxTrigBO,tvMinProfBO,tvMaxProfBO,tvExch_order,tvVol;
    private Spinner spProduct, spOrdType, spValid;
    private EditText etPrc, etQty, etTrgPrc, etDqty, etProfOrderBO,etSlTriggerBO,etSLBO;
    private LinearLayout llBuySell, llmoreFields, llTrgPrc, llSqOffSellBO, llProfitOrderPrice;
    private LinearLayout llSLSellBO, llBoOrderPO, llOrderValue;
    private Button submit;
    private RelativeLayout rlMoreLess;
    private ImageView moreLess;
    /**
     * df formats every price, trigger, band and order value this screen shows or sends;
     * onActivityCreated gives it four decimals for segment "C" and two otherwise.
     */
    private DecimalFormat df, commaFormat;
    private View viewplaceorder;
    /**
     * Loading dialog that getOrderData creates and shows, and that its response or error callback
     * dismisses.
     */
    private Dialog dialogLoad;

    /**
     * Read from preferences in init and copied into the JSON body of each server request.
     */
    private String sessionId, userId, userCode, groupId;
    /**
     * Latest quote snapshot for the instrument, replaced by each callGetAllData or FetchLtp
     * response. It is null until the first response arrives, and validate, checkBOEnabled and
     * callPlaceOrder read its LTP and OHLC values.
     */
    private GetSetValues valObject;
    private GetSetSymbol symObject;
    private ArrayAdapter<CharSequence> prodAdapter, otAdapter, validAdapter;
    private CheckBox checkAMO;
    private LinearLayout llAMOPO;
    /**
     * Single-thread scheduler that runs FetchLtp while the fragment is resumed; startThread
     * recreates it and stopThread shuts it down.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * Mirrors the AMO checkbox; validate uses it to rename the product before submission.
     */
    private boolean isAMO = false;
    /**
     * Tick size copied from symObject in validate; a value of zero or less skips the tick-multiple
     * checks.
     */
    private double dTickSize = 0.0;
    /**
     * type holds the "action" argument that picks the fill-in mode. qtyConvert is set only by
     * fillPositionData; once it is non-null, submit first compares the entered quantity with it.
     */
    private String type = "", qtyConvert;
    /**
     * Client order number sent to the preview. For new orders getOrderData raises it to one above
     * the highest number in the order book; for modifications checkMaxOrderValue takes it from the
     * ClientOrderNo argument.
     */
    private int orderNo = 0;
    /**
     * Side sent with the order and with the bracket range request. The buy and sell click handlers
     * set it, and validate sets it again from the buttons' selected state.
     */
    private String action = "Buy";
    /**
     * Snapshot of the order being modified, with commas removed. validateModify compares the
     * current fields against these values, and an empty string means the value was not supplied.
     */
    private String oldQty = "", oldPrc = "", oldTrgPrc = "", oldDQty = "", oldOrdType = "", oldValidity = "";
    private String oldSlOrderPrice ="",oldSlTrigger="",oldProfitOrder="";
    /**
     * Exchange and gateway identifiers passed through to the preview. exchOrderNum starts empty,
     * and validate treats that the same as any value other than "0".
     */
    private String exchOrderNum="",exchOrderTime="0",gateWayOrderNo="",bracketOrder="",bracketGatewayOrderNo="";
    /**
     * "1" for a new order and "2" for a modification, chosen in checkMaxOrderValue.
     */
    private String reqType = "1";
    /**
     * Weighted sum of the bracket terms that changed; validateModify builds it and bracket orders
     * send it as "Modifyterms".
     */
    private int modifyTerm = 0;
    /**
     * True while the product spinner is on BO or the modified order was a bracket. It adds the
     * bracket fields to the preview and makes market bracket orders use LTP as their price.
     */
    private boolean isBracket = false;
    /**
     * Order values captured by validate and read by the later check methods and by callPlaceOrder.
     */
    private String qty = "", prc = "", dQty = "", trgPrc = "";
    private String prod = "", orderType = "", validity = "";
    /**
     * Sent to the preview as it stands; nothing in this class assigns it another value.
     */
    private String gtd = "0";
    /**
     * Bracket price bands from the BracketOrderMgmt response, shown by setRange next to the
     * bracket fields.
     */
    private double slLimitPricelow = 0.0;
    private double slLimitPriceHigh = 0.0;
    private double slTriggerPricelow = 0.0;
    private double slTriggerpriceHigh = 0.0;
    private double profitpriceLow = 0.0;
    private double profitPriceHigh = 0.0;



    /**
     * Side requested by the caller through the "buySell" argument. When it is set,
     * populatePlaceOrder clicks that side and locks both side buttons.
     */
    private String buySell="";
    /**
     * Bracket leg being modified, from the "Legindicator" argument; it decides which bracket
     * fields fillModifyData leaves editable.
     */
    private String legIndicator ="";
    /**
     * True in "modify" mode. callGetAllData uses it to fetch bracket ranges for a bracket order
     * once the quote has arrived.
     */
    private boolean ismodify =false;

    /**
     * Inflates the ticket layout without a parent and clears the activity's title text. The
     * widgets are looked up later through the activity rather than through the view returned here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.place_order,null);
        TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText("");
        return view;
    }

    /**
     * Reads the instrument ("object"), the side ("buySell") and the mode ("action") from the
     * arguments. Without arguments it returns before any setup, leaving symObject null. The
     * segment sets df's precision: "C" formats 12.5 as "12.5000" and other segments as "12.50".
     * The quote request is queued before init runs. Volley delivers its response later on the main
     * thread, so the header views it updates are already bound by then. Any exception is logged
     * and leaves the screen partly set up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        try {
            super.onActivityCreated(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle == null)
                return;
            if (getArguments() !=null && bundle.containsKey("object")) {
                symObject = (GetSetSymbol) bundle.getSerializable("object");
                buySell = bundle.getString("buySell");
            }
            if(getArguments().containsKey("action"))
                type = getArguments().getString("action");

            // Segment "C" uses four decimals for display and submission; every other segment uses
            // two.
            if (symObject.getSeg().equalsIgnoreCase("C"))
            {
                df = new DecimalFormat("#0.0000");
                commaFormat = new DecimalFormat("#,##,###.0000");
            }
            else
            {
                df = new DecimalFormat("#0.00");
                commaFormat = new DecimalFormat("#,##,###.00");
            }
            FBEvents.sendScreenName(getActivity(), getString(R.string.place_order));
            callGetAllData();
            init();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Stops quote polling so that no requests are sent while the fragment is not in front;
     * onResume starts it again.
     */
    @Override
    public void onPause()
    {
        try {
            super.onPause();
            stopThread();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Restarts the one-second quote poll; startThread shuts down any earlier scheduler first.
     */
    @Override
    public void onResume()
    {
        try {
            super.onResume();
            startThread();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Loads the session values, binds the header views and fills the instrument labels, then
     * builds the order form and requests instrument info. It returns early if the fragment is
     * detached.
     */
    private void init()
    {
        try
        {
            if (getActivity() == null)
                return;

            Activity activity = getActivity();
            // These four values go into the body of every request this fragment builds.
            userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
            sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
            userCode = StatMethod.getStrPref(getContext(), StatVar.userCode, StatVar.userCode);
            groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);


            tvSymName = (TextView) activity.findViewById(R.id.tvSymbolPO);
            tvVol = (TextView) activity.findViewById(R.id.tvVolumePO);
            tvSymLong = (TextView) activity.findViewById(R.id.tvSymbolNamePO);
            tvLotSizePO = (TextView) activity.findViewById(R.id.tvLotSizePO);

            tvLtp = (TextView) activity.findViewById(R.id.tvLtpPO);
            tvChange = (TextView) activity.findViewById(R.id.tvChangePO);
            tvAsk = (TextView) activity.findViewById(R.id.tvBestAskPO);
            tvBid = (TextView) activity.findViewById(R.id.tvBestBidPO);

            viewplaceorder = activity.findViewById(R.id.viewplaceorder);

            // Selecting the text views lets a marquee ellipsize, if the layout sets one, scroll
            // long text.
            tvChange.setSelected(true);

            tvSymLong.setSelected(true);

            // Chooses the labels by instrument prefix. "E" shows the short and long symbol names,
            // "F" shows the underlying with expiry and FUT, and "O" shows the underlying with
            // expiry, option type and strike.
            String inst = symObject.getInst();
            if (inst.startsWith("E"))
            {
                tvSymName.setText(symObject.getSymShort() + " : ");
                tvSymLong.setText(symObject.getSymLong());
            }
            else if (inst.startsWith("F"))
            {
                tvSymName.setText(symObject.getUnderlying() + " : ");
                String str = symObject.getExpDate() + " FUT";
                tvSymLong.setText(str);
            }
            else if (inst.startsWith("O"))
            {
                tvSymName.setText(symObject.getUnderlying() + " : ");
                String str = symObject.getExpDate() + "  " + symObject.getOptnType() + "  " + symObject.getStrkPrc();
                tvSymLong.setText(str);
            }

            populatePlaceOrder();
            fetchSecInfo();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Binds the order-entry widgets through the activity and routes their clicks to onClick. It
     * builds the spinners and input filters, sets the default quantity and side, and then applies
     * the "modify" prefill or the position-based prefill. OnTextChange is attached to quantity and
     * price before any text is set, so the first quantity written already refreshes the order
     * value.
     */
    private void populatePlaceOrder()
    {
        try
        {
            if (getActivity() == null)
                return;

            checkAMO = (CheckBox) getActivity().findViewById(R.id.checkAMO);
            checkAMO.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
                {
                    isAMO = checked;
                }
            });


            llmoreFields = (LinearLayout) getActivity().findViewById(R.id.llmoreOptionsPO);
            llTrgPrc = (LinearLayout) getActivity().findViewById(R.id.llTrgPrcPO);
            llBoOrderPO = (LinearLayout) getActivity().findViewById(R.id.llBoOrderPO);
            etProfOrderBO= (EditText) getActivity().findViewById(R.id.etProfOrderBO);
            etSlTriggerBO= (EditText) getActivity().findViewById(R.id.etSlTriggerBO);
            etSLBO= (EditText) getActivity().findViewById(R.id.etSLBO);

            tvMinProfBO = (TextView) getActivity().findViewById(R.id.tvMinProfBO);
            tvMaxProfBO = (TextView) getActivity().findViewById(R.id.tvMaxProfBO);
            tvMinTrigBO = (TextView) getActivity().findViewById(R.id.tvMinTrigBO);
            tvMaxTrigBO = (TextView) getActivity().findViewById(R.id.tvMaxTrigBO);
            tvMinLimBO = (TextView) getActivity().findViewById(R.id.tvMinLimBO);
            tvMaxLimBO = (TextView) getActivity().findViewById(R.id.tvMaxLimBO);



            tvExch_order=(TextView) getActivity().findViewById(R.id.tvExch_order);
            tvExch_order.setText(symObject.getExch());

            moreLess = (ImageView) getActivity().findViewById(R.id.ivMoreLessPO);
            submit = (Button) getActivity().findViewById(R.id.btnSubmitPO);
            llAMOPO = (LinearLayout) getActivity().findViewById(R.id.llAMOPO);
            negPrc = (TextView) getActivity().findViewById(R.id.negPrcPO);
            posPrc = (TextView) getActivity().findViewById(R.id.posPrcPO);
            negTrigPrc = (TextView) getActivity().findViewById(R.id.negTrigPrcPO);
            posTrigPrc = (TextView) getActivity().findViewById(R.id.posTrigPrcPO);
            negDQ = (TextView) getActivity().findViewById(R.id.negDQPO);
            posDQ = (TextView) getActivity().findViewById(R.id.posDQPO);
            negQty = (TextView) getActivity().findViewById(R.id.negQtyPO);
            posQty = (TextView) getActivity().findViewById(R.id.posQtyPO);

            negProfOrder = (TextView) getActivity().findViewById(R.id.negProfOrderBO);
            posProfOrder = (TextView) getActivity().findViewById(R.id.posProfOrderBO);

            negSlTrigger = (TextView) getActivity().findViewById(R.id.negSlTriggerBO);
            posSlTrigger = (TextView) getActivity().findViewById(R.id.posSlTriggerBO);

            negSLSell = (TextView) getActivity().findViewById(R.id.negSLSellBO);
            posSLSell = (TextView) getActivity().findViewById(R.id.posSLSellBO);

            // The six bracket step controls use the same click handler as the other +/- buttons.
            getActivity().findViewById(R.id.negProfOrderBO).setOnClickListener(this);
            getActivity().findViewById(R.id.posProfOrderBO).setOnClickListener(this);
            getActivity().findViewById(R.id.negSlTriggerBO).setOnClickListener(this);
            getActivity().findViewById(R.id.posSlTriggerBO).setOnClickListener(this);
            getActivity().findViewById(R.id.negSLSellBO).setOnClickListener(this);
            getActivity().findViewById(R.id.posSLSellBO).setOnClickListener(this);

            negPrc.setOnClickListener(this);
            submit.setOnClickListener(this);
            posPrc.setOnClickListener(this);
            negTrigPrc.setOnClickListener(this);
            posTrigPrc.setOnClickListener(this);
            negDQ.setOnClickListener(this);
            posDQ.setOnClickListener(this);
            negQty.setOnClickListener(this);
            posQty.setOnClickListener(this);

            initSpinners();

            etPrc = (EditText) getActivity().findViewById(R.id.etPricePO);
            etTrgPrc = (EditText) getActivity().findViewById(R.id.etTrigPrcPO);
            etQty = (EditText) getActivity().findViewById(R.id.etQtyPO);
            etDqty = (EditText) getActivity().findViewById(R.id.etDQPO);

            buy = (TextView) getActivity().findViewById(R.id.buyPO);
            sell = (TextView) getActivity().findViewById(R.id.sellPO);
            llBuySell = (LinearLayout) getActivity().findViewById(R.id.llBuySell);
            rlMoreLess = (RelativeLayout) getActivity().findViewById(R.id.rlMoreLess);
            llOrderValue = (LinearLayout) getActivity().findViewById(R.id.llOrderValue);
            tvCost = (TextView) getActivity().findViewById(R.id.tvOrdValuePO);

            // One watcher instance serves both fields, because the order value depends on the
            // pair.
            OnTextChange onTextChange = new OnTextChange();
            etQty.addTextChangedListener(onTextChange);
            etPrc.addTextChangedListener(onTextChange);

            boolean digitsBeforeZero = false;
            int digitsBeforeZero1;
            int digitsAfterZero;

            // Sets the price and trigger filters per segment. "C" allows up to 7 integer digits
            // and 4 decimals, "M" limits only the decimals to 2, and the others allow 7 and 2, so
            // 1234567.12 is accepted and 12345678 is not. The false flag leaves out a leading
            // minus sign.
            if (symObject.getSeg().equalsIgnoreCase("C"))
            {
                digitsBeforeZero1 = 7;
                digitsAfterZero = 4;
                etPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitsBeforeZero1, digitsAfterZero, digitsBeforeZero)});
                etTrgPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitsBeforeZero1, digitsAfterZero, digitsBeforeZero)});
            }
            else if (symObject.getSeg().equalsIgnoreCase("M"))
            {
                digitsAfterZero = 2;
                etPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter_New(digitsAfterZero)});
                etTrgPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter_New(digitsAfterZero)});
            }
            else
            {
                digitsBeforeZero1 = 7;
                digitsAfterZero = 2;
                etPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitsBeforeZero1, digitsAfterZero, digitsBeforeZero)});
                etTrgPrc.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(digitsBeforeZero1, digitsAfterZero, digitsBeforeZero)});
            }
            // Segment "D" starts with disclosed quantity disabled.
            if (symObject.getSeg().equalsIgnoreCase("D"))
                enableDisableDQ(false);

            // Rewrites the symbol label with the underlying for every instrument, replacing what
            // init set; the long name changes only for the FUT and OPT prefixes.
            if (symObject != null)
            {
                String inst = symObject.getInst();
                tvSymName.setText(symObject.getUnderlying() + " : ");
                inst = inst.toUpperCase();

                if (inst.startsWith("FUT"))
                {
                    tvSymLong.setText(symObject.getExpDate() + "  FUT");
                    tvSymLong.setVisibility(View.VISIBLE);
                }
                else if (inst.startsWith("OPT"))
                {
                    tvSymLong.setText(symObject.getExpDate() + "  " + symObject.getOptnType() + "  " + symObject.getStrkPrc());
                    tvSymLong.setVisibility(View.VISIBLE);
                }
                // Quantity starts at one lot, which also triggers the order value calculation when
                // a price is present.
                etQty.setText("" + symObject.getLotSize());

                // On MCX the lot unit is shown next to the quantity.
                if(symObject.getExch().equalsIgnoreCase("mcx"))
                {
                    tvLotSizePO.setText("(1 Lot = "+symObject.getLotUnit()+")");
                    tvLotSizePO.setVisibility(View.VISIBLE);
                }
            }
            moreLess.setOnClickListener(this);

            buy.setOnClickListener(this);
            sell.setOnClickListener(this);

            // A side given by the caller is clicked, which runs the buy/sell handler, and then
            // both buttons are locked.
            if (buySell != null && !buySell.equalsIgnoreCase(""))
            {
                if (buySell.equalsIgnoreCase("buy"))
                {
                    buy.performClick();
                    buy.setEnabled(false);
                    sell.setEnabled(false);
                }
                else if (buySell.equalsIgnoreCase("sell"))
                {
                    sell.performClick();
                    buy.setEnabled(false);
                    sell.setEnabled(false);
                }
            }



            // "modify" loads the existing order. The four position actions load quantity, product
            // and side. Any other value leaves the defaults.
            if(type.equalsIgnoreCase("modify")){
                ismodify=true;
                fillModifyData();
            }
            else if(type.equalsIgnoreCase("squareOff") ||type.equalsIgnoreCase("addMore")||type.equalsIgnoreCase("Buy")||type.equalsIgnoreCase("Sell")){
            ismodify=false;
                fillPositionData(); }

        }catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Fills the ticket from the order being modified and records the old values for
     * validateModify. Product, validity and order type arguments are mapped to spinner positions,
     * and the product spinner is locked. For a bracket leg, only that leg's fields stay editable.
     * Old prices and triggers are written back only when non-empty, and the side is clicked and
     * locked last.
     */
    private void fillModifyData()
    {
        try
        {
            String buySell = "", ordType,prodType="";
            Bundle bundle = getArguments();
            // Reads the key "buysell" here, which is a different key from the "buySell" read in
            // onActivityCreated.
            buySell = bundle.getString("buysell");


            oldQty = bundle.getString("qty");
            // Commas are removed so that validateModify can parse the numbers: "1,500" becomes
            // "1500".
            oldQty = oldQty.replaceAll(",", "");
            oldDQty = bundle.getString("dqty");
            oldDQty = oldDQty.replaceAll(",", "");
            oldTrgPrc = bundle.getString("trigPrc");
            oldTrgPrc = oldTrgPrc.replaceAll(",", "");
            ordType = bundle.getString("ordType");
            oldOrdType = ordType.toLowerCase();
            oldValidity = bundle.getString("validity");

            exchOrderNum=bundle.getString("exchOrderNum");
            exchOrderTime=bundle.getString("ExchangeOrderTime");
            gateWayOrderNo=bundle.getString("GatewayOrderNumber");

            // bracketGatewayOrderNo reads the same GatewayOrderNumber key as gateWayOrderNo. The
            // old bracket prices keep their text as given, and validateModify strips commas from
            // them.
            bracketOrder  = bundle.getString("Bracketorder");
            legIndicator  = bundle.getString("Legindicator");
            bracketGatewayOrderNo   = bundle.getString("GatewayOrderNumber");
            oldSlOrderPrice = bundle.getString("SLOrderPrice");
            oldSlTrigger = bundle.getString("SLTrigger");
            oldProfitOrder = bundle.getString("ProfitOrderPrice");

            llAMOPO.setVisibility(View.GONE);
            prodType = bundle.getString("ProductType").toLowerCase();
            spProduct.setEnabled(false);

            int pos;
            // Product text maps to fixed positions in the product list that initSpinners chose;
            // "bo" also marks the order as a bracket. A name with no match leaves the current
            // selection.
            if (symObject.getSeg().equalsIgnoreCase("E"))
            {
                switch (prodType)
                {
                    case "delivery":
                        spProduct.setSelection(1, false);
                        break;
                    case "bo":
                        spProduct.setSelection(2, false);
                        isBracket=true;
                        break;
                    case "margin":
                        spProduct.setSelection(0, false);
                        break;
                    case "mtf":
                        spProduct.setSelection(3, false);
                        break;

                }
            }
            else
            {
                switch (prodType) {
                    case "cf":
                        spProduct.setSelection(1, false);
                        break;
                    case "intraday":
                        spProduct.setSelection(0, false);
                        break;
                    case "bo":
                        spProduct.setSelection(2, false);
                        isBracket =true;
                        break;

                }
            }

            // Profit leg: only the profit price and its step buttons stay enabled.
            if (legIndicator.equalsIgnoreCase("PROFIT LEG INDICATOR"))
            {
                etQty.setEnabled(false);
                etPrc.setEnabled(false);

                spProduct.setEnabled(false);
                spOrdType.setEnabled(false);
                etTrgPrc.setEnabled(false);

                etProfOrderBO.setEnabled(true);

                etSlTriggerBO.setEnabled(false);
                etSLBO.setEnabled(false);


                posTrigPrc.setEnabled(false);
                negTrigPrc.setEnabled(false);


                negQty.setEnabled(false);
                posQty.setEnabled(false);
                negPrc.setEnabled(false);
                posPrc.setEnabled(false);


                negProfOrder.setEnabled(true);
                posProfOrder.setEnabled(true);

                negSlTrigger.setEnabled(false);
                posSlTrigger.setEnabled(false);

                negSLSell.setEnabled(false);
                posSLSell.setEnabled(false);



            }
            else if (legIndicator.equalsIgnoreCase("SL LEG INDICATOR"))
            {

                // Stop-loss leg: only the stop-loss trigger and stop-loss price, with their step
                // buttons, stay enabled.
                etQty.setEnabled(false);
                etPrc.setEnabled(false);


                spProduct.setEnabled(false);
                spOrdType.setEnabled(false);
                etTrgPrc.setEnabled(false);

                etProfOrderBO.setEnabled(false);

                etSlTriggerBO.setEnabled(true);
                etSLBO.setEnabled(true);


                posTrigPrc.setEnabled(false);
                negTrigPrc.setEnabled(false);


                negQty.setEnabled(false);
                posQty.setEnabled(false);
                negPrc.setEnabled(false);
                posPrc.setEnabled(false);


                negProfOrder.setEnabled(false);
                posProfOrder.setEnabled(false);

                negSlTrigger.setEnabled(true);
                posSlTrigger.setEnabled(true);


                negSLSell.setEnabled(true);
                posSLSell.setEnabled(true);


            }
            else {

                // Any other leg, including non-bracket orders, re-enables every field and step
                // button. This includes the product spinner locked above and the order type
                // spinner.
                etQty.setEnabled(true);
                negQty.setEnabled(true);
                posQty.setEnabled(true);
                etPrc.setEnabled(true);
                negPrc.setEnabled(true);
                posPrc.setEnabled(true);

                etTrgPrc.setEnabled(true);
                posTrigPrc.setEnabled(true);
                negTrigPrc.setEnabled(true);


                etSlTriggerBO.setEnabled(true);
                etSLBO.setEnabled(true);

                negSlTrigger.setEnabled(true);
                posSlTrigger.setEnabled(true);

                negSLSell.setEnabled(true);
                posSLSell.setEnabled(true);

                spProduct.setEnabled(true);
                spOrdType.setEnabled(true);
                etProfOrderBO.setEnabled(true);


                negProfOrder.setEnabled(true);
                posProfOrder.setEnabled(true);



            }

            // Maps validity names to positions: "day" or "EOSESS" to 0, "ioc" to 1, "EOSTLM" to 2,
            // and anything else to 3.
            if (oldValidity.equalsIgnoreCase("day") || oldValidity.equalsIgnoreCase("EOSESS")) {
                spValid.setSelection(0, false);
            } else if (oldValidity.equalsIgnoreCase("ioc")) {
                spValid.setSelection(1, false);
            } else if (oldValidity.equalsIgnoreCase("EOSTLM")) {
                spValid.setSelection(2, false);
            } else {
                spValid.setSelection(3, false);
            }

            // Maps order type names to positions: "limit" to 1, "sl" to 2, "sl-m" to 3, and
            // anything else to 0. Price is read for limit and sl, and the trigger for sl and sl-m.
            switch (oldOrdType) {
                case "limit":
                    pos = 1;
                    oldPrc = bundle.getString("price");
                    oldPrc = oldPrc.replaceAll(",", "");
                    break;
                case "sl":
                    pos = 2;
                    oldPrc = bundle.getString("price");
                    oldPrc = oldPrc.replaceAll(",", "");
                    oldTrgPrc = bundle.getString("trigPrc");
                    oldTrgPrc = oldTrgPrc.replaceAll(",", "");
                    break;
                case "sl-m":
                    pos = 3;
                    oldTrgPrc = bundle.getString("trigPrc");
                    oldTrgPrc = oldTrgPrc.replaceAll(",", "");
                    break;
                default:
                    pos = 0;
                    break;
            }

            etQty.setText(oldQty);
            spOrdType.setSelection(pos, false);

            // Sets the fields to match the old type. Position 0 clears price and trigger. Position
            // 1 keeps disclosed quantity outside segment "D". Positions 2 and 3 enable the trigger
            // and drop disclosed quantity, and 3 also clears the price.
            switch (pos) {
                case 0:
                    enableDisablePrc(false);
                    enableDisableTrigPrc(false);
                    break;
                case 1:
                    enableDisableTrigPrc(false);
                    if(!symObject.getSeg().equalsIgnoreCase("D"))
                        enableDisableDQ(true);
                    else
                        enableDisableDQ(false);
                    break;
                case 2:
                    enableDisableTrigPrc(true);
                    enableDisableDQ(false);
                    break;
                case 3:
                    enableDisablePrc(false);
                    enableDisableTrigPrc(true);
                    enableDisableDQ(false);
                    break;
            }

            // Only non-empty snapshot values are written back; the calls above have already
            // cleared the fields that the old type does not use.
            if (!oldPrc.equals(""))
                etPrc.setText(oldPrc);

            if (!oldTrgPrc.equals(""))
                etTrgPrc.setText(oldTrgPrc);

            if (!oldDQty.equals(""))
                etDqty.setText(oldDQty);

            if (!oldSlOrderPrice.equals(""))
                etSLBO.setText(oldSlOrderPrice);

            if (!oldSlTrigger.equals(""))
                etSlTriggerBO.setText(oldSlTrigger);

            if (!oldProfitOrder.equals(""))
                etProfOrderBO.setText(oldProfitOrder);

            // The side is clicked after the prices are filled, so a BO range request from the side
            // handler sends those prices; then both side buttons are locked.
            if (buySell.equalsIgnoreCase("buy")) {
                buy.performClick();
                buy.setEnabled(false);
                sell.setEnabled(false);
            } else {
                sell.performClick();
                buy.setEnabled(false);
                sell.setEnabled(false);
            }
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Fills a new order for the "squareOff", "addMore", "Buy" and "Sell" actions. It locks the
     * product to the "product" argument and clicks and locks the side given by "buysell". The
     * "qty" argument becomes both the default quantity and qtyConvert, the size above which submit
     * asks for confirmation.
     */
    private void fillPositionData()
    {
        try
        {
            String buySell = "", prodType = "";
            Bundle bundle = getArguments();
            buySell = bundle.getString("buysell");
            prodType = bundle.getString("product").toLowerCase();

            spProduct.setEnabled(false);
            // Uses the same product-to-position mapping as fillModifyData but does not set
            // isBracket.
            if (symObject.getSeg().equalsIgnoreCase("E"))
            {
                switch (prodType) {
                    case "delivery":
                        spProduct.setSelection(1, false);
                        break;
                    case "bo":
                        spProduct.setSelection(2, false);
                        break;
                    case "margin":
                        spProduct.setSelection(0, false);
                        break;
                    case "mtf":
                        spProduct.setSelection(3, false);
                        break;
                }
            }
            else {
                switch (prodType) {
                    case "cf":
                        spProduct.setSelection(1, false);
                        break;
                    case "intraday":
                        spProduct.setSelection(0, false);
                        break;
                    case "bo":
                        spProduct.setSelection(2, false);
                        break;
                }
            }

            if (buySell.equalsIgnoreCase("buy")) {
                buy.performClick();
                buy.setEnabled(false);
                sell.setEnabled(false);
            } else {
                sell.performClick();
                buy.setEnabled(false);
                sell.setEnabled(false);
            }
            // Once this value is non-null, onClick compares every submitted quantity against it.
            qtyConvert = bundle.getString("qty");
            etQty.setText("" + qtyConvert);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the three spinner adapters. Product comes from prodEQ_O for segment "E" and from
     * prodFO_O otherwise. Order type comes from ordTypeO. Validity comes from validOBSE on BSE and
     * from validO elsewhere. The fragment itself is the selection listener for all three spinners.
     */
    private void initSpinners()
    {
        try
        {
            String[] array;
            if (symObject.getSeg().equalsIgnoreCase("E"))
                array = getResources().getStringArray(R.array.prodEQ_O);
            else
                array = getResources().getStringArray(R.array.prodFO_O);

            spProduct = (Spinner) getActivity().findViewById(R.id.spinProdPO);
            prodAdapter = new ArrayAdapter<>(getContext(), R.layout.spinnertv_list_po, array);
            prodAdapter.setDropDownViewResource(R.layout.splist);
            spProduct.setAdapter(prodAdapter);

            spOrdType = (Spinner) getActivity().findViewById(R.id.spinOrdTypePO);
            otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeO, R.layout.spinnertv_list_po);
            otAdapter.setDropDownViewResource(R.layout.splist);
            spOrdType.setAdapter(otAdapter);

            if (symObject.getExch().equalsIgnoreCase("BSE")) {
                spValid = (Spinner) getActivity().findViewById(R.id.spinValidPO);
                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE, R.layout.spinnertv_list_po);
                validAdapter.setDropDownViewResource(R.layout.splist);
                spValid.setAdapter(validAdapter);
            } else {
                spValid = (Spinner) getActivity().findViewById(R.id.spinValidPO);
                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                validAdapter.setDropDownViewResource(R.layout.splist);
                spValid.setAdapter(validAdapter);
            }

            spProduct.setOnItemSelectedListener(this);
            spOrdType.setOnItemSelectedListener(this);
            spValid.setOnItemSelectedListener(this);

            // Both spinners start at position 1. These selections reach onItemSelected like user
            // choices and set up the dependent fields, and the fill methods may change them
            // afterwards.
            spProduct.setSelection(1);
            spOrdType.setSelection(1);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Enables or disables the disclosed-quantity field together with its two step buttons.
     * Disabling also clears the field, so validate finds it blank and skips the disclosed-quantity
     * checks.
     */
    private void enableDisableDQ(boolean enable)
    {
        try {
            etDqty.setEnabled(enable);
            negDQ.setEnabled(enable);
            posDQ.setEnabled(enable);
            if(!enable)
                etDqty.setText("");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Does the same for price. Clearing the price also empties the order value in tvCost through
     * OnTextChange.
     */
    private void enableDisablePrc(boolean enable)
    {
        try {
            etPrc.setEnabled(enable);
            negPrc.setEnabled(enable);
            posPrc.setEnabled(enable);
            if(!enable)
                etPrc.setText("");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Does the same for the trigger price; validate turns a cleared trigger into "0.00".
     */
    private void enableDisableTrigPrc(boolean enable)
    {
        try {
            etTrgPrc.setEnabled(enable);
            negTrigPrc.setEnabled(enable);
            posTrigPrc.setEnabled(enable);
            if(!enable)
                etTrgPrc.setText("");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the trimmed text of the selected validity, or "" when no selection can be read.
     */
    private String getValidity()
    {
        try {
            return spValid.getSelectedItem().toString().trim();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Returns the trimmed text of the selected product, or "" when no selection can be read.
     */
    private String getProduct()
    {
        try {
            return spProduct.getSelectedItem().toString().trim();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Single entry point for every button. Submit starts validation, buy and sell choose the side,
     * and the arrow toggles the extra fields. Each +/- control maps to a changeValue position from
     * 0 to 13.
     */
    @Override
    public void onClick(View view)
    {
        try {
            switch (view.getId()) {
                case R.id.btnSubmitPO:
                    qty = etQty.getText().toString().trim().replaceAll(",", "");
                    // qtyConvert is null except in the position flows. In those flows, an empty
                    // quantity or an empty position size matches no branch, and the tap does
                    // nothing.
                    if (qtyConvert == null) {
                        validate();
                    } else if (!qty.equals("") && !qtyConvert.equals("")) {
                        // A quantity above the position size asks first: with a position of 500
                        // and a quantity of 600 the dialog opens, and only YES continues to
                        // validate.
                        if (Integer.parseInt(qty) > Integer.parseInt(qtyConvert)) {
                            StatUI statUI = new StatUI(getActivity());
                            AlertDialog.Builder alertDialogBuilder = statUI.createTwoBtnDialog(true,"Max quantity exceeded!! Do you want to continue","YES","NO");
                            alertDialogBuilder.setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            validate();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            validate();
                        }
                    }
                    break;

                // performClick from populatePlaceOrder and from the fill methods also lands here,
                // which sets action before the side buttons are locked.
                case R.id.buyPO:
                    buy.setSelected(true);
                    sell.setSelected(false);
                    action = "Buy";
                    String prc = etPrc.getText().toString();
                    double ltp = prc.equalsIgnoreCase("NA") || prc.equalsIgnoreCase("") ? 0 : Double.parseDouble(prc);

                    String prd = spProduct.getSelectedItem().toString();
                    // With BO selected, the bracket ranges are requested again, because the
                    // request carries the side as MainLegBuySell.
                    if (prd.equalsIgnoreCase("BO")) {
                        checkBOEnabled();
                    }
                    break;

                case R.id.sellPO:
                    sell.setSelected(true);
                    buy.setSelected(false);
                    action = "Sell";
                    String prc1 = etPrc.getText().toString();
                    double ltp1 = prc1.equalsIgnoreCase("NA") || prc1.equalsIgnoreCase("") ? 0 : Double.parseDouble(prc1);

                    String prd1 = spProduct.getSelectedItem().toString();
                    if (prd1.equalsIgnoreCase("BO")) {
                        checkBOEnabled();
                    }
                    break;
                // Expanding shows the trigger row but leaves it editable only for SL types, and
                // offers the AMO row only outside modify mode. Collapsing keeps the trigger row
                // visible for SL types.
                case R.id.ivMoreLessPO:
                    if (llmoreFields.getVisibility() == View.GONE) {
                        llmoreFields.setVisibility(View.VISIBLE);
                        llTrgPrc.setVisibility(View.VISIBLE);
                        // Mirrors the arrow vertically to mark the expanded state.
                        moreLess.setScaleY(-1.0f);

                        String ordType = getOrdType();
                        if (!ordType.startsWith("SL")) {
                            enableDisableTrigPrc(false);
                        } else
                            enableDisableTrigPrc(true);

                        if (type.equalsIgnoreCase("modify"))
                            llAMOPO.setVisibility(View.GONE);
                        else
                            llAMOPO.setVisibility(View.VISIBLE);
                    } else if (llmoreFields.getVisibility() == View.VISIBLE) {
                        llmoreFields.setVisibility(View.GONE);
                        moreLess.setScaleY(1.0f);

                        String ordType = getOrdType();
                        if (!ordType.startsWith("SL"))
                            llTrgPrc.setVisibility(View.GONE);

                        checkAMO.isChecked();

                    }
                    break;
                // The positions passed to changeValue pair up as minus and plus for quantity,
                // price, trigger, disclosed quantity, profit price, stop-loss price and stop-loss
                // trigger.
                case R.id.negQtyPO:
                    changeValue(0);
                    break;
                case R.id.posQtyPO:
                    changeValue(1);
                    break;
                case R.id.negPrcPO:
                    changeValue(2);
                    break;
                case R.id.posPrcPO:
                    changeValue(3);
                    break;
                case R.id.negTrigPrcPO:
                    changeValue(4);
                    break;
                case R.id.posTrigPrcPO:
                    changeValue(5);
                    break;
                case R.id.negDQPO:
                    changeValue(6);
                    break;
                case R.id.posDQPO:
                    changeValue(7);
                    break;

                case R.id.negProfOrderBO:

                    changeValue(8);
                    break;
                case R.id.posProfOrderBO:
                    changeValue(9);
                    break;
                case R.id.negSLSellBO:
                    changeValue(10);
                    break;
                case R.id.posSLSellBO:
                    changeValue(11);
                    break;
                case R.id.negSlTriggerBO:
                    changeValue(12);
                    break;
                case R.id.posSlTriggerBO:
                    changeValue(13);
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Fetches the user's order book from OrderMgmt to choose the next client order number, then
     * opens the preview. Only new orders take this path; modifications reuse the order's own
     * number. The loading dialog is shown before the request and dismissed in the success and
     * error callbacks.
     */
    private void getOrderData()
    {
        try {
            String servUrl, url;
            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("UserId", userId);
                jsonObject.put("GroupId", groupId);
                jsonObject.put("UserCode", userCode);
                jsonObject.put("SessionId", sessionId);
            } catch (Exception e) {
                Crashlytics.logException(e);
                Crashlytics.logException(e);
            }
            servUrl = Url.servUrl("OrderMgmt");
            dialogLoad = new StatUI(getContext()).createLoadingDialog("Loading...","");
            dialogLoad.show();
            // RequestHeader returns the URL in the first slot and the request body in the second.
            String[] header = new RequestHeader().createRequestHeader(-23, jsonObject.toString(), servUrl);
            url = header[0];
            String body = header[1];
            VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, url, body, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (getActivity() == null || !isVisible())
                        return;

                    // A null array counts as a failure: the dialog closes and a retry message is
                    // shown.
                    if (response == null) {
                        dialogLoad.dismiss();
                        new StatUI(getContext()).createOneBtnDialog(false, getString(R.string.stdErrRetryMsg)).show();
                        return;
                    }
                    JsonReader jsonReader = new JsonReader();
                    ArrayList<GetSetOrderbook> orderList = jsonReader.fetchOrderBook(response);

                    if (orderList == null || orderList.size() == 0) {
                        dialogLoad.dismiss();
                        orderNo = 1;
                    } else {
                        // orderNo ends one above the highest numeric ClientOrderNo, skipping null,
                        // "null" and empty values, so numbers 3 and 7 give 8. An empty or missing
                        // list gives 1. orderNo is a field that is never reset, so with a
                        // non-empty list a second submit keeps the larger of its earlier value and
                        // the book's maximum before adding one.
                        for (int i = 0; i < orderList.size(); i++) {
                            String client_order_no = orderList.get(i).getClientOrderNo();
                            if (client_order_no != null && !client_order_no.equalsIgnoreCase("null") && !client_order_no.equals("")) {
                                int ordNo = Integer.parseInt(client_order_no);
                                if (orderNo < ordNo)
                                    orderNo = ordNo;
                            }
                        }
                        orderNo += 1;
                        dialogLoad.dismiss();
                    }
                    callPlaceOrder();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogLoad.dismiss();
                    if (getActivity() == null || !isVisible())
                        return;

                    new StatUI(getContext()).createOneBtnDialog(false, getString(R.string.stdErrRetryMsg)).show();
                    error.printStackTrace();
                }
            });
            addToRequestQueue(request);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Copies the order into the arguments for FragPreviewOrder and puts the preview in the main
     * frame. The transaction is added to the back stack, so Back returns to this ticket. Bracket
     * orders also carry the three bracket prices, the bracket gateway number, the Bracketorder
     * flag and modifyTerm.
     */
    private void callPlaceOrder()
    {
        try {
            orderType = spOrdType.getSelectedItem().toString();
            // A market bracket order sends LTP as its price, because the price field is empty for
            // MARKET; valObject must already be set.
            if (orderType.equalsIgnoreCase("market") && isBracket){
                prc = valObject.getLtp();
            }
            Fragment fragment = new FragPreviewOrder();

            Bundle bundle = new Bundle();
            bundle.putSerializable("symObject", symObject);
            bundle.putString("reqType", reqType);
            bundle.putString("orderType", orderType);
            bundle.putInt("orderNo", orderNo);
            bundle.putString("action", action);
            bundle.putString("qty", qty);
            bundle.putString("dQty", dQty);
            bundle.putString("prc", prc);
            bundle.putString("trgPrc", trgPrc);
            bundle.putString("validity", validity);
            bundle.putString("gtd", gtd);
            bundle.putString("prod", prod);
            bundle.putString("exchOrderNum", exchOrderNum);
            bundle.putString("gateWayOrderNo", gateWayOrderNo);
            bundle.putString("exchOrderTime", exchOrderTime);
            bundle.putString("ordValue",tvCost.getText().toString().trim());
            bundle.putBoolean("isBracket",isBracket);
            if(isBracket)
            {
                // Bracket prices are reformatted with df. An empty or unparseable field is sent as
                // zero: "0.00", or "0.0000" in segment "C".
                String newSLOrderPrice=df.format(0.0);
                String newSLTriggerpPrice=df.format(0.0);
                String newProfOrderPrce=df.format(0.0);


                try {
                    newSLOrderPrice=df.format(Double.parseDouble(etSLBO.getText().toString().trim()));
                }catch (Exception e){Log.e(TAG,e.toString());}
                try {
                    newSLTriggerpPrice=df.format(Double.parseDouble(etSlTriggerBO.getText().toString().trim()));
                }catch (Exception e){Log.e(TAG,e.toString());}
                try {
                    newProfOrderPrce=df.format(Double.parseDouble(etProfOrderBO.getText().toString().trim()));
                }catch (Exception e){Log.e(TAG,e.toString());}

                bundle.putString("SLOrderPrice", newSLOrderPrice);
                bundle.putString("SLTrigger", newSLTriggerpPrice);
                bundle.putString("ProfitOrderPrice", newProfOrderPrce);
                bundle.putString("BracketOrderGatewayOrderNo", bracketGatewayOrderNo);
                bundle.putString("Bracketorder", bracketOrder);
                bundle.putString("Modifyterms", ""+modifyTerm);
            }

            fragment.setArguments(bundle);

            // commitAllowingStateLoss lets the switch happen even after the state was saved, and
            // executePendingTransactions runs it at once instead of on a later main-loop pass.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragment).addToBackStack(null).commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().executePendingTransactions();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * First step of the submit chain. It reads and normalises every field into the order fields,
     * then checks the side, the MCX type change, quantity, prices and triggers per order type,
     * segment "M" sign forms, numeric prices, bracket prices and the LTP band, disclosed quantity,
     * and changes against a modified order. After that it maps AMO products and hands over to
     * checkMaxOrderQty. Each failed check shows one dialog and returns, so only the first problem
     * is reported; an exception ends submission without a dialog.
     */
    private void validate()
    {
        try {

            // Commas are stripped and prices reformatted with df, so "1,234.5" becomes "1234.50"
            // ("1234.5000" in segment "C"). Text that cannot be parsed is kept as typed for the
            // later checks.
            qty = etQty.getText().toString().trim().replaceAll(",", "");
            prc = etPrc.getText().toString().trim().replaceAll(",", "");
            try {
                if (!prc.equals(""))
                    prc = df.format(Double.parseDouble(prc));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            dQty = etDqty.getText().toString().trim().replaceAll(",", "");

            trgPrc = etTrgPrc.getText().toString().trim().replaceAll(",", "");
            try {
                if (!trgPrc.equals(""))
                    trgPrc = df.format(Double.parseDouble(trgPrc));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            prod = spProduct.getSelectedItem().toString();
            orderType = spOrdType.getSelectedItem().toString();
            validity = spValid.getSelectedItem().toString();

            // An empty trigger is sent as "0.00", which the SL and SL-M checks below treat as
            // zero.
            if (trgPrc.equalsIgnoreCase(""))
                trgPrc = "0.00";

            // The side comes from the buttons' selected state; with neither button selected, the
            // order stops here.
            if (buy.isSelected())
                action = "Buy";
            else if (sell.isSelected())
                action = "Sell";
            else {
                createDialog("Please select Buy/Sell").show();
                return;
            }

            String inst = symObject.getInst();
            dTickSize = symObject.getTickSize();

            //cannot change order type from Limit to SL
            if (type.equalsIgnoreCase("modify") && symObject.getExch().equalsIgnoreCase("MCX") &&
                    (oldOrdType.equalsIgnoreCase("limit") || oldOrdType.equalsIgnoreCase("market")) &&
                    !(orderType.equalsIgnoreCase("market") || orderType.equalsIgnoreCase("limit"))) {
                // Applies only when modifying an MCX order that was LIMIT or MARKET: the new type
                // must also be LIMIT or MARKET.
                createDialog("Cannot modify order type from Limit to SL").show();
                return;
            }

            //validation for quantity
            if (StatMethod.isZeroBlankNull(qty))
            {
                createDialog("Please enter valid quantity!").show();
                return;
            }
            else
            {
                String seg = symObject.getSeg().toUpperCase();
                // Outside segment "E" the quantity must be a whole number of lots: with a lot of
                // 75, 150 passes and 160 is rejected. A non-numeric quantity throws here and ends
                // validation through the outer catch.
                long new_qty = Long.parseLong(qty);
                if (!seg.equals("E"))
                {
                    long marketLot = symObject.getLotSize();
                    if (new_qty % marketLot != 0) {
                        createDialog("Quantity should be multiple of " + marketLot + " !").show();
                        return;
                    }
                }
            }

            //validation for price
            if (orderType.equalsIgnoreCase("limit"))
            {
                // Segment "M" may submit an empty or zero price for LIMIT and SL. A non-empty
                // price with a positive tick size must pass StatMethod.decimalCheck, and a false
                // result stops submission.
                if (StatMethod.isZeroBlankNull(prc))
                {
                    if (!symObject.getSeg().equalsIgnoreCase("M"))
                    {
                        createDialog("Please enter valid price!").show();
                        return;
                    }
                }
                else
                {
                    if (dTickSize > 0)
                    {
                        if (!StatMethod.decimalCheck(getContext(), prc, inst, dTickSize, false))
                            return;
                    }
                }
            }
            else if (orderType.equalsIgnoreCase("sl"))
            {
                if (StatMethod.isZeroBlankNull(prc))
                {
                    if (!symObject.getSeg().equalsIgnoreCase("M"))
                    {
                        createDialog("Please enter valid price!").show();
                        return;
                    }
                }
                else
                {
                    if (dTickSize > 0) {
                        if (!StatMethod.decimalCheck(getContext(), prc, inst, dTickSize, false))
                            return;
                    }
                }
                if (StatMethod.isZeroBlankNull(trgPrc))
                {
                    if (!symObject.getSeg().equalsIgnoreCase("M"))
                    {
                        createDialog("Please enter valid trigger price!").show();
                        return;
                    }
                }
                else
                {
                    if (dTickSize > 0) {
                        if (!StatMethod.decimalCheck(getContext(), trgPrc, inst, dTickSize, false))
                            return;
                    }
                }

                // A buy SL needs the trigger below the price, and a sell SL needs it above: a buy
                // at 100 with trigger 99.5 passes, and trigger 100 fails. Parse errors here are
                // logged and checking continues.
                try {
                    //validating price
                    float flPrc = Float.parseFloat(prc);
                    float flTrgPrc = Float.parseFloat(trgPrc);
                    if (action.equalsIgnoreCase("buy"))
                    {
                        if (!(flTrgPrc < flPrc)) {
                            createDialog("Trigger Price should be less than Price !").show();
                            return;
                        }
                    }
                    else if (action.equalsIgnoreCase("sell"))
                    {
                        if (!(flTrgPrc > flPrc)) {
                            createDialog("Trigger Price should be greater than Price !").show();
                            return;
                        }
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

            }
            else if (orderType.equalsIgnoreCase("sl-m") || prod.equalsIgnoreCase("co"))
            {
                // This branch is also taken for product CO under any order type other than LIMIT
                // or SL, because those branches are tested first.
                if (StatMethod.isZeroBlankNull(trgPrc))
                {
                    if (!symObject.getSeg().equalsIgnoreCase("M"))
                    {
                        createDialog("Please enter valid trigger price!").show();
                        return;
                    }
                }
                else
                {
                    if (dTickSize > 0) {
                        if (!StatMethod.decimalCheck(getContext(), trgPrc, inst, dTickSize, false))
                            return;
                    }
                }
            }

            //validating Negative Sign Price
            if (symObject.getSeg() != null)
            {
                // In segment "M", a bare "-" or "." is rejected, and negative-zero spellings such
                // as "-0.00" are normalised to "0".
                if (symObject.getSeg().equalsIgnoreCase("M"))
                {
                    if (prc.equalsIgnoreCase("-") || prc.equalsIgnoreCase(".")) {
                        createDialog("Please enter valid price!").show();
                        return;
                    } else {
                        if (prc.equalsIgnoreCase("-0") || prc.equalsIgnoreCase("-0.0") || prc.equalsIgnoreCase("-0.00") ||
                                prc.equalsIgnoreCase("-.0") || prc.equalsIgnoreCase("-.00"))
                            prc = "0";
                    }

                    if (trgPrc.equalsIgnoreCase("-") || trgPrc.equalsIgnoreCase(".")) {
                        createDialog("Please enter valid trigger price!").show();
                        return;
                    } else {
                        if (trgPrc.equalsIgnoreCase("-0") || trgPrc.equalsIgnoreCase("-0.0") || trgPrc.equalsIgnoreCase("-0.00") ||
                                trgPrc.equalsIgnoreCase("-.0") || trgPrc.equalsIgnoreCase("-.00"))
                            trgPrc = "0";
                    }
                }
            }

            //circuit limits, derived from LTP when missing
            double maxPrice = symObject.getuCkt();
            double minPrice = symObject.getlCkt();

            // When either circuit limit is zero outside segment "E" and a quote is available, the
            // limits become LTP ± 5%: an LTP of 200 gives 190 to 210. The limits only act as the
            // gate for the parse check below.
            if (valObject != null) {
                if ((minPrice == 0.0 || maxPrice == 0.0) && !symObject.getSeg().equals("E")) {
                    double ltp = Double.parseDouble(valObject.getLtp());
                    double lCkt = ltp * 5 / 100;
                    maxPrice = ltp + lCkt;
                    minPrice = ltp - lCkt;
                }
            }

            // A LIMIT/SL price or an SL/SL-M trigger that is not numeric throws here and ends
            // validation through the outer catch; nothing is compared with the limits.
            if (maxPrice != 0.0 && minPrice != 0.0)
            {
                //prices have to be numeric
                if (orderType.equalsIgnoreCase("limit") || orderType.equalsIgnoreCase("sl"))
                    Double.parseDouble(prc);
                if (orderType.equalsIgnoreCase("sl-m") || orderType.equalsIgnoreCase("sl"))
                    Double.parseDouble(trgPrc);
            }

            // Bracket orders need a profit price and a stop-loss price that are positive numbers.
            // The stop-loss trigger may be empty, but when given it must also be positive.
            if(prod.equalsIgnoreCase("bo")) {

                    String profitOrderPrc =  etProfOrderBO.getText().toString().trim();
                    // The pattern accepts "12", "12.", "12.5" and "-3", and rejects "", ".5" and
                    // "1,200". Negative values pass here and then fail the positivity checks
                    // below.
                    if (!profitOrderPrc.matches("^-?\\d+\\.?\\d*$")) //Regular expression for allowing a digit value
                    {
                        createDialog("Please enter valid Profit Order price!").show();
                        etProfOrderBO.requestFocus(); //for focusing on text field
                        return;
                    }

                    String slOrderPrc = etSLBO.getText().toString().trim();
                    if (!slOrderPrc.matches("^-?\\d+\\.?\\d*$")) //Regular expression for allowing a digit value
                    {
                        createDialog("Please enter valid Stop Loss price!").show();
                        etSLBO.requestFocus(); //for focusing on text field
                        return;
                    }

                    String slTriggerPrc = etSlTriggerBO.getText().toString().trim();
                    if (!slTriggerPrc.equals(""))
                    {
                        if (!slTriggerPrc.matches("^-?\\d+\\.?\\d*$")) //Regular expression for allowing a digit value
                        {
                            createDialog("Please enter valid Stop Loss Trigger price!").show();
                            etSlTriggerBO.requestFocus(); //for focusing on text field
                            return;
                        }
                    }

                    try {
                        if (Double.parseDouble(profitOrderPrc) <= 0.0) {
                            createDialog("Please enter valid Profit Order price!").show();
                            etProfOrderBO.requestFocus(); //for focusing on text field
                            return;
                        }
                        if (Double.parseDouble(slOrderPrc) <= 0.0) {
                            createDialog("Please enter valid Stop Loss price!").show();
                            etSLBO.requestFocus(); //for focusing on text field
                            return;
                        }
                        if (!slTriggerPrc.equals("")) {
                            if (Double.parseDouble(slTriggerPrc) <= 0.0) {
                                createDialog("Please enter valid Stop Loss Trigger price!").show();
                                etSlTriggerBO.requestFocus(); //for focusing on text field
                                return;
                            }
                        }

                        // A bracket LIMIT price must lie within LTP ± 3.5%: an LTP of 200 allows
                        // 193 to 207, and 208 is reported as above 207.00. Without a quote this
                        // throws; the error is logged and checking continues.
                        if (orderType.equalsIgnoreCase("limit")) {
                            double ltp = Double.parseDouble(valObject.getLtp());
                            double enteredPrc = Double.parseDouble(prc);

                            double lCkteq = 0.035 * ltp;
                            double priceFrom = ltp - lCkteq;
                            double priceTo = ltp + lCkteq;

                            if (enteredPrc < priceFrom) {
                                createDialog("Price specified is less than " + df.format(priceFrom)+",Price is not in range of LTP based Price Band!").show();
                                return;
                            } else if (enteredPrc > priceTo) {
                                createDialog("Price specified is greater than " + df.format(priceTo)+",Price is not in range of LTP based Price Band!").show();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }


            }


            //validating disclosed quantity
            if (!StatMethod.isZeroBlankNull(dQty))
            {
                // A disclosed quantity, when given, may not exceed the quantity and must be at
                // least 10% of it, or 25% on MCX. For a quantity of 1000 that means 100 to 1000,
                // or 250 to 1000 on MCX. Parse errors are logged and checking continues.
                try {
                    int qty_1 = Integer.parseInt(qty);
                    int dQty_1 = Integer.parseInt(dQty);

                    if (dQty_1 > qty_1) {
                        createDialog("Disclose quantity cannot be greater than quantity!").show();
                        return;
                    } else {
                        double dQty10 = 0.1;
                        String strDPer = "10";
                        if (symObject.getExch().equalsIgnoreCase("mcx")) {
                            dQty10 = 0.25;
                            strDPer = "25";
                        }
                        if (dQty_1 < (qty_1 * dQty10)) {
                            createDialog("Disclose quantity cannot be less than " + strDPer + "% of Quantity !").show();
                            return;
                        }
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            // exchOrderNum is empty unless the modify arguments set it, so validateModify also
            // runs for new orders. There the empty oldOrdType differs from the selected type text,
            // so the change count is positive and the check passes.
            if(!exchOrderNum.equals("0")){
                if (!validateModify())
                    return;
            }

            // AMO renames the product: "margin" or "intraday" becomes "AMO-Margin", and "delivery"
            // or "cf" becomes "AMO-CNC". Other products are sent unchanged. In modify mode,
            // checkMaxOrderValue later replaces prod with the original ProductType.
            if (isAMO)
            {
                if (symObject.getSeg().equals("E"))
                {
                    switch (prod.toLowerCase())
                    {
                        case "margin":
                            prod = "AMO-Margin";
                            break;
                        case "delivery":
                            prod = "AMO-CNC";
                            break;
                    }
                }
                else
                {
                    switch (prod.toLowerCase())
                    {
                        case "intraday":
                            prod = "AMO-Margin";
                            break;
                        case "cf":
                            prod = "AMO-CNC";
                            break;
                    }
                }
            }
            // An order that passes every check moves on to the quantity limit check; the rest of
            // the chain continues from there and from its confirmation dialogs.
            checkMaxOrderQty();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Second step of the chain. It writes the string-resource defaults into any per-user limit
     * preference that is missing, then picks the quantity limit for the instrument's segment. When
     * the quantity exceeds that limit it asks for confirmation before checkMaxOrderValue runs;
     * declining ends the submission.
     */
    private void checkMaxOrderQty() {
        try
        {
            if (StatMethod.getStrPref(getActivity(), userId, StatVar.max_order_pref) == null || StatMethod.getStrPref(getActivity(), userId, StatVar.max_order_pref).equalsIgnoreCase(""))
                StatMethod.savePrefs(getActivity(), userId, StatVar.max_order_pref, getString(R.string.def_ordvalue));
            if (StatMethod.getStrPref(getActivity(), userId, StatVar.cash_pref) == null || StatMethod.getStrPref(getActivity(), userId, StatVar.cash_pref).equalsIgnoreCase(""))
                StatMethod.savePrefs(getActivity(), userId, StatVar.cash_pref, getString(R.string.def_qty));
            if (StatMethod.getStrPref(getActivity(), userId, StatVar.curr_pref) == null || StatMethod.getStrPref(getActivity(), userId, StatVar.curr_pref).equalsIgnoreCase(""))
                StatMethod.savePrefs(getActivity(), userId, StatVar.curr_pref, getString(R.string.def_qty));
            if (StatMethod.getStrPref(getActivity(), userId, StatVar.comm_pref) == null || StatMethod.getStrPref(getActivity(), userId, StatVar.comm_pref).equalsIgnoreCase(""))
                StatMethod.savePrefs(getActivity(), userId, StatVar.comm_pref, getString(R.string.def_qty));
            if (StatMethod.getStrPref(getActivity(), userId, StatVar.fno_pref) == null || StatMethod.getStrPref(getActivity(), userId, StatVar.fno_pref).equalsIgnoreCase(""))
                StatMethod.savePrefs(getActivity(), userId, StatVar.fno_pref, getString(R.string.def_qty));

            // Segment "e" uses cash_pref. Segment "d" uses comm_pref on an exchange whose name
            // contains MCX and fno_pref otherwise. Segment "c" uses curr_pref.
            long iQty = Long.parseLong(qty);
            String prefQty = "";
            switch (symObject.getSeg().toLowerCase()) {
                case "e":
                    prefQty = StatMethod.getStrPref(getActivity(), userId, StatVar.cash_pref);
                    break;
                case "d":
                    if (symObject.getExch().contains("MCX"))
                        prefQty = StatMethod.getStrPref(getActivity(), userId, StatVar.comm_pref);
                    else
                        prefQty = StatMethod.getStrPref(getActivity(), userId, StatVar.fno_pref);
                    break;
                case "c":
                    prefQty = StatMethod.getStrPref(getActivity(), userId, StatVar.curr_pref);
                    break;
            }

            // Other segments leave prefQty empty and fall back to 5000, and a stored limit of 0
            // turns the check off. With a limit of 5000, a quantity of 6000 asks for confirmation
            // and 5000 does not.
            if (prefQty.equals(""))
                prefQty = "5000";
            long maxLimit = Long.parseLong(prefQty);

            if (maxLimit != 0 && iQty > maxLimit) {
                StatUI statUI = new StatUI(getActivity());
                AlertDialog.Builder alertDialogBuilder = statUI.createTwoBtnDialog(true,"Max order quantity exceeded. Do you wish to continue?","YES","NO");
                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                checkMaxOrderValue();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else
                checkMaxOrderValue();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Last step: compares the displayed order value with the per-user value limit, then routes the
     * order. A modification takes orderNo and prod from the ClientOrderNo and ProductType
     * arguments, sets reqType "2" and opens the preview directly. A new order sets reqType "1" and
     * first fetches the order book through getOrderData.
     */
    private void checkMaxOrderValue() {
        try
        {
            // MARKET and SL-M skip the value check; their price field is cleared, so the order
            // value shown is empty.
            if (orderType.equalsIgnoreCase("MARKET") || orderType.equalsIgnoreCase("SL-M"))
            {
                if (type.equalsIgnoreCase("modify"))
                {
                    // The modify route repeats in each branch below and must stay the same in all
                    // three places.
                    orderNo = Integer.parseInt(getArguments().getString("ClientOrderNo"));
                    prod = getArguments().getString("ProductType");
                    reqType = "2";
                    callPlaceOrder();
                }
                else
                {
                    reqType = "1";
                    getOrderData();
                }
                return;
            }

            long iQty = Long.parseLong(qty);
            Double iPrc = prc.equals("") ? 0.0 : Double.parseDouble(prc);
            long ln = symObject.getLotSize();
            double multiplier = symObject.getMultiplier();

            // The value comes from tvCost as computed by OnTextChange. The leading space is
            // trimmed and df adds no grouping, so the text parses directly; empty text counts as
            // 0.
            String strCost = tvCost.getText().toString().trim();
            double ordValue = strCost.equals("") ? 0.0 : Double.parseDouble(strCost);

            float iMaxOrderValue = 0.0f;

            try {
                String maxOrd = StatMethod.getStrPref(getActivity(), userId, StatVar.max_order_pref);
                // An empty limit falls back to 50000, and a limit of 0 disables the check. With a
                // limit of 50000, a value of 60000.00 asks for confirmation.
                maxOrd = maxOrd.equals("") ? "50000" : maxOrd;
                iMaxOrderValue = Float.parseFloat(maxOrd);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            if (iMaxOrderValue != 0 && ordValue > iMaxOrderValue)
            {
                StatUI statUI = new StatUI(getActivity());
                AlertDialog.Builder alertDialogBuilder = statUI.createTwoBtnDialog(true,"Max order value exceeded. Do you wish to continue?","YES","NO");
                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (type.equalsIgnoreCase("modify"))
                                {
                                    orderNo = Integer.parseInt(getArguments().getString("ClientOrderNo"));
                                    prod = getArguments().getString("ProductType");
                                    reqType = "2";
                                    callPlaceOrder();
                                }
                                else
                                {
                                    reqType = "1";
                                    getOrderData();
                                }
                            }
                        });
                AlertDialog alertDialog_PI = alertDialogBuilder.create();
                alertDialog_PI.show();
            } else {
                if (type.equalsIgnoreCase("modify")) {
                    orderNo = Integer.parseInt(getArguments().getString("ClientOrderNo"));
                    prod = getArguments().getString("ProductType");
                    reqType = "2";
                    callPlaceOrder();
                } else {
                    reqType = "1";
                    getOrderData();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Counts how many order terms differ from the snapshot taken in fillModifyData, and reports
     * that nothing changed when none do. It also weights bracket-relevant changes into modifyTerm:
     * quantity 2, SL trigger 4, SL price 4, profit price 16, price 1. Changing quantity and profit
     * price gives 18, and changing both SL fields gives 8. Any parse failure, such as an emptied
     * field that has a snapshot value, is logged and returns false without a dialog.
     */
    private boolean validateModify() {
        try {
            int cnt = 0;
            modifyTerm = 0;

            if (!oldQty.equals("")) {
                oldQty = oldQty.replaceAll(",", "");
                String prc = etQty.getText().toString().trim().replaceAll(",", "");
                if (Integer.parseInt(oldQty) != Integer.parseInt(prc)) {
                    cnt++;
                    modifyTerm =modifyTerm+2;
                }
            }
            if (!oldSlTrigger.equals("")) {
                oldSlTrigger = oldSlTrigger.replaceAll(",", "");
                String prc = etSlTriggerBO.getText().toString().trim().replaceAll(",", "");
                if (Double.parseDouble(oldSlTrigger) != Double.parseDouble(prc)) {
                    cnt++;
                    modifyTerm =modifyTerm+4;
                }
            }
            if (!oldSlOrderPrice.equals("")) {
                oldSlOrderPrice = oldSlOrderPrice.replaceAll(",", "");
                String prc = etSLBO.getText().toString().trim().replaceAll(",", "");
                if (Double.parseDouble(oldSlOrderPrice) != Double.parseDouble(prc)) {
                    cnt++;
                    modifyTerm =modifyTerm+4;
                }
            }
            if (!oldProfitOrder.equals("")) {
                oldProfitOrder = oldProfitOrder.replaceAll(",", "");
                String prc = etProfOrderBO.getText().toString().trim().replaceAll(",", "");
                if (Double.parseDouble(oldProfitOrder) != Double.parseDouble(prc)) {
                    cnt++;
                    modifyTerm =modifyTerm+16;
                }
            }

            // An order-type change counts without adding to modifyTerm and skips the price
            // comparison; an order that was MARKET never compares price.
            if (!oldOrdType.equalsIgnoreCase(spOrdType.getSelectedItem().toString())) {
                cnt++;
            } else {
                if (!oldOrdType.equalsIgnoreCase("market") && !oldPrc.equals("")) {
                    oldPrc = oldPrc.replaceAll(",", "");
                    String prc = etPrc.getText().toString().trim().replaceAll(",", "");
                    if (Double.parseDouble(oldPrc) != Double.parseDouble(prc)) {
                        cnt++;
                        modifyTerm++;
                    }
                }
            }

            // The trigger counts only for orders that were SL or SL-M, and only when the field
            // still holds a value.
            if (oldOrdType.equalsIgnoreCase("sl") || oldOrdType.equalsIgnoreCase("sl-m")) {
                if (!oldTrgPrc.equals("")) {
                    oldTrgPrc = oldTrgPrc.replaceAll(",", "");
                    String prc = etTrgPrc.getText().toString().trim().replaceAll(",", "");

                    if (!prc.equals("")) {
                        if (Double.parseDouble(oldTrgPrc) != Double.parseDouble(prc)) {
                            cnt++;
                        }
                    }
                }
            }

            // A cleared disclosed-quantity field counts as a change when the order had one.
            if (!oldDQty.equals("")) {
                oldDQty = oldDQty.replaceAll(",", "");
                String prc = etDqty.getText().toString().trim().replaceAll(",", "");

                if (!prc.equals("")) {
                    if (Integer.parseInt(oldDQty) != Integer.parseInt(prc)) {
                        cnt++;
                    }
                } else
                    cnt++;
            }

            // Validity is compared by its display text, ignoring case, against the argument value.
            String validity = spValid.getSelectedItem().toString();
            if (!oldValidity.equalsIgnoreCase(validity))
                cnt++;

            if (cnt == 0) {
                createDialog("No parameters have been changed for modification !!!").show();
                return false;
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }

        return true;
    }
    /**
     * Builds a one-button dialog; callers must call show() on it themselves.
     */
    private Dialog createDialog(String msg)
    {
        StatUI statUI = new StatUI(getContext());
        Dialog dialog = statUI.createOneBtnDialog(true, msg);
        return dialog;
    }

    /**
     * Applies one +/- step requested by onClick. Positions 0-1 step quantity by lots through
     * getQty, 2-5 step price and trigger by one tick through getPrice, and 6-7 step disclosed
     * quantity by lots. Positions 8-13 step the bracket profit, stop-loss and stop-loss trigger
     * prices. The cursor moves to the end after each update; parse errors are logged and leave the
     * field unchanged.
     */
    private void changeValue(int pos)
    {
        switch (pos)
        {
            case 0:
                try {
                    String str = etQty.getText().toString().trim();
                    long value = str.equals("") ? 0 : Long.parseLong(str);
                    String s = "" + getQty(value, symObject.getLotSize(), false);
                    etQty.setText(s);
                    etQty.setSelection(etQty.length());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;
            case 1:
                try {
                    String str = etQty.getText().toString().trim();
                    long value = str.equals("") ? 0 : Long.parseLong(str);
                    String s = "" + getQty(value, symObject.getLotSize(), true);
                    etQty.setText(s);
                    etQty.setSelection(etQty.length());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 2:
                try {
                    String str = etPrc.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    double tickSize = symObject.getTickSize();
                    boolean deci4 = false;
                    if (symObject.getSeg().equalsIgnoreCase("C"))
                        deci4 = true;
                    // Minus subtracts a tick before snapping, so a price on the grid drops one
                    // tick and a price off the grid may drop further. With tick 0.05, 101.20 gives
                    // 101.15, and 101.23 gives 101.18, which snaps to 101.15.
                    double pr = getPrice(flPrc - tickSize, tickSize, deci4);
                    String s = df.format(pr);


                    etPrc.setText(s);
                    etPrc.setSelection(etPrc.length());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 3:
                try {
                    String str = etPrc.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    double tickSize = symObject.getTickSize();
                    boolean deci4 = false;
                    if (symObject.getSeg().equalsIgnoreCase("C"))
                        deci4 = true;
                    // Plus snaps first and then adds a tick: 101.23 becomes 101.20 + 0.05 =
                    // 101.25, and 101.20 also becomes 101.25. Segment "C" uses four-decimal
                    // remainder rounding.
                    double pr = getPrice(flPrc, tickSize, deci4) + tickSize;
                    String s = df.format(pr);


                    etPrc.setText(s);
                    etPrc.setSelection(etPrc.length());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 4:
                try {
                    String str = etTrgPrc.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    // Trigger minus follows the same order as price minus: subtract a tick, then
                    // snap.
                    flPrc -= symObject.getTickSize();
                    boolean deci4 = false;
                    if (symObject.getSeg().equalsIgnoreCase("C"))
                        deci4 = true;
                    flPrc = getPrice(flPrc, symObject.getTickSize(), deci4);
                    String s = df.format(flPrc);
                    etTrgPrc.setText(s);
                    etTrgPrc.setSelection(etTrgPrc.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 5:
                try {
                    String str = etTrgPrc.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    boolean deci4 = false;
                    if (symObject.getSeg().equalsIgnoreCase("C"))
                        deci4 = true;
                    flPrc = getPrice(flPrc, symObject.getTickSize(), deci4);
                    flPrc += symObject.getTickSize();
                    String s = df.format(flPrc);
                    etTrgPrc.setText(s);
                    etTrgPrc.setSelection(etTrgPrc.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            // Minus never goes below one lot: with a lot of 50, 60 becomes 50 and 100 becomes 50.
            // Plus adds a lot with no upper bound here; validate compares the result with the
            // quantity.
            case 6:
                try {
                    String str = etDqty.getText().toString().trim();
                    long dqty = str.equals("") ? 0 : Long.parseLong(str);
                    dqty -= symObject.getLotSize();
                    if (dqty < symObject.getLotSize())
                        dqty = symObject.getLotSize();


                    etDqty.setText("" + dqty);
                    etDqty.setSelection(etDqty.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 7:
                try {
                    String str = etDqty.getText().toString().trim();
                    long dqty = str.equals("") ? 0 : Long.parseLong(str);
                    dqty += symObject.getLotSize();

                    etDqty.setText("" + dqty);
                    etDqty.setSelection(etDqty.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            // Bracket fields snap with two-decimal remainder rounding in every segment, but df
            // still formats them for display.
            case 8:
                try {
                    String str = etProfOrderBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    double tickSize = symObject.getTickSize();
                    flPrc = getPrice(flPrc - tickSize, tickSize, false);
                    String s = df.format(flPrc);

                    etProfOrderBO.setText(s);
                    etProfOrderBO.setSelection(etProfOrderBO.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 9:
                try {
                    String str = etProfOrderBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    flPrc = getPrice(flPrc, symObject.getTickSize(), false) + symObject.getTickSize();


                    String s = df.format(flPrc);

                    etProfOrderBO.setText(s);
                    etProfOrderBO.setSelection(etProfOrderBO.length());


                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 10:

                try {
                    String str = etSLBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    double tickSize = symObject.getTickSize();
                    flPrc = getPrice(flPrc - tickSize, tickSize, false);

                    String s = df.format(flPrc);

                    etSLBO.setText(s);
                    etSLBO.setSelection(etSLBO.length());


                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 11:

                try {
                    String str = etSLBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    flPrc = getPrice(flPrc, symObject.getTickSize(), false) + symObject.getTickSize();

                    String s = df.format(flPrc);

                    etSLBO.setText(s);
                    etSLBO.setSelection(etSLBO.length());


                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 12:

                try {
                    String str = etSlTriggerBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    double tickSize = symObject.getTickSize();
                    flPrc = getPrice(flPrc - tickSize, tickSize, false);

                    String s = df.format(flPrc);

                    etSlTriggerBO.setText(s);
                    etSlTriggerBO.setSelection(etSlTriggerBO.length());


                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

            case 13:


                try {
                    String str = etSlTriggerBO.getText().toString().trim();
                    double flPrc = str.equals("") ? 0 : Double.parseDouble(str);
                    flPrc = getPrice(flPrc, symObject.getTickSize(), false) + symObject.getTickSize();

                    String s = df.format(flPrc);

                    etSlTriggerBO.setText(s);
                    etSlTriggerBO.setSelection(etSlTriggerBO.length());

                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                break;

        }
    }

    /**
     * Steps a quantity by one lot. Below one lot it returns the lot size. A value off the lot grid
     * snaps down to the grid instead of stepping, whichever button was pressed; a value on the
     * grid moves one lot up or down. Results below one lot are clamped to the lot size. With a lot
     * of 50, 130 gives 100 for both buttons, 100 gives 150 or 50, and 50 minus gives 0, which
     * clamps back to 50. A lot size of 0 makes the modulo throw, and 0 is returned.
     */
    private long getQty(long qty, long lotSize, boolean isPlus)
    {
        if (qty < lotSize) return lotSize;
        try {
            qty = (qty % lotSize != 0) ? (qty / lotSize) * lotSize : (isPlus) ? qty + lotSize : qty - lotSize;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return 0;
        }
        if (qty < lotSize) qty = lotSize;
        return qty;
    }

    /**
     * Snaps a price down onto the tick grid. Outside segment "M", negative prices are clamped to
     * 0. The remainder is rounded to two or four decimals, so float noise near a full tick, such
     * as 0.0499999, reads as the tick itself and counts as on the grid, like 0. Otherwise the
     * price becomes the whole number of ticks times tickSize. With tick 0.05, 101.23 leaves 0.03
     * and becomes 2024 × 0.05 = 101.20, while 101.25 is kept. Any exception returns 0.
     */
    private double getPrice(double price, double tickSize, boolean decimal4)
    {
        try {
            if (!symObject.getSeg().equalsIgnoreCase("M")) {
                if (price < 0) price = 0;
            }
            double dec = (price % tickSize) * 100 / 100;
            String str = "#0.00";
            if (decimal4)
                str = "#0.0000";
            DecimalFormat df1 = new DecimalFormat(str);
            double dVal = Double.valueOf(df1.format(dec));

            if (dVal != tickSize && dVal != 0.0)
                price = ((int) (price / tickSize)) * tickSize;

        } catch (Exception e) {
            Crashlytics.logException(e);
            price = 0;
        }
        return price;
    }


    /**
     * Handles the three spinners. Product changes swap the order-type and validity adapters and
     * enable or hide the price, trigger, disclosed-quantity and bracket fields. Order-type changes
     * set the validity choices and prefill prices. Validity changes rebuild the order-type list.
     * Every handled call ends by storing the new position in the spinner's tag.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        try {
            String str = parent.getSelectedItem().toString().trim();
            // Returns early when a spinner reports the position already stored in its tag. Code
            // that stores a tag before or after a programmatic selection relies on this to keep
            // its own change from re-running the handler.
            if (parent.getTag() != null && parent.getTag().toString().equals("" + position))
                return;

            if (view == null)
                return;

            LinearLayout llmoreFields = (LinearLayout) getActivity().findViewById(R.id.llmoreOptionsPO);

            switch (parent.getId()) {
                case R.id.spinProdPO:
                    // CO forces order type position 0 and locks it, clears and disables the price,
                    // and shows an enabled trigger; validate then requires a trigger for CO.
                    if (str.equalsIgnoreCase("CO")) {
                        spOrdType.setSelection(0,false);
                        spOrdType.setEnabled(false);
                        enableDisablePrc(false);
                        etPrc.setText("");

                        llTrgPrc.setVisibility(View.VISIBLE);
                        enableDisableTrigPrc(true);

                        llBoOrderPO.setVisibility(View.GONE);

                    } else if(str.equalsIgnoreCase("BO")) {

                        // BO first requests the bracket ranges for the current side and price.
                        checkBOEnabled();
                        int pos = spOrdType.getSelectedItemPosition();

                        llBoOrderPO.setVisibility(View.VISIBLE);

                        // The listener is detached while the adapter is swapped and a position
                        // picked, and a tag is stored, so the swap does not start order-type
                        // handling in the middle of product handling.
                        spOrdType.setOnItemSelectedListener(null);
                        otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeIOC_O, R.layout.spinnertv_list);
                        otAdapter.setDropDownViewResource(R.layout.splist);
                        spOrdType.setAdapter(otAdapter);
                        spOrdType.setTag(0);

                        // A modified limit order starts at position 1 of the new list; otherwise
                        // the previous position index is reused in the new list.
                        if(oldOrdType.equalsIgnoreCase("limit")){

                            spOrdType.setSelection(1,false);
                            spOrdType.setOnItemSelectedListener(this);
                        }
                        else{
                            spOrdType.setSelection(pos,false);
                            spOrdType.setOnItemSelectedListener(this);
                        }
                        // Bracket validity: BSE gets its SL validity list and can still change it,
                        // while other exchanges get the default list with the spinner locked.
                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE_SL, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        } else {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(false);
                        }
                        enableDisableDQ(false);

                        isBracket = true;
                    }
                    else {
                        // For any product other than CO or BO, order type becomes editable again.
                        // Disclosed quantity is re-enabled only for non-SL types outside segment
                        // "D" when validity is not IOC. The bracket panel is hidden and isBracket
                        // is cleared.
                        spOrdType.setEnabled(true);
                        String ordType = getOrdType();
                        if (!ordType.startsWith("SL") && !symObject.getSeg().equals("D"))
                        {
                            if (!getValidity().equalsIgnoreCase("ioc"))
                                enableDisableDQ(true);
                        }

                        llBoOrderPO.setVisibility(View.GONE);
                        isBracket = false;
                        // The standard order-type list is restored only when the current adapter's
                        // count is not 4, for example after BO or IOC swapped in ordTypeIOC_O; the
                        // selection then returns to position 0.
                        if (otAdapter.getCount() != 4) {
                            spOrdType.setOnItemSelectedListener(null);
                            otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeO, R.layout.spinnertv_list_po);
                            otAdapter.setDropDownViewResource(R.layout.splist);
                            spOrdType.setAdapter(otAdapter);
                            spOrdType.setTag(0);
                            spOrdType.setSelection(0,false);
                            spOrdType.setOnItemSelectedListener(this);
                        }
                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        }
                        else {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        }
                    }
                    break;

                case R.id.spinOrdTypePO:
                    // MARKET clears and disables price and trigger. For BO, validity follows the
                    // same exchange split as the product branch; other products keep the validity
                    // spinner enabled. Disclosed quantity returns outside segment "D" unless
                    // validity is IOC.
                    if (str.equalsIgnoreCase("MARKET")) {
                        enableDisablePrc(false);
                        enableDisableTrigPrc(false);
                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            //set adapter
                            if(getProduct().equalsIgnoreCase("bo")){
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE_SL, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(true);
                            }
                            else {
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(true);
                            }
                        } else {
                        if(getProduct().equalsIgnoreCase("bo")){
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(false);
                        }
                        else {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        }
                        }
                        if(!symObject.getSeg().equalsIgnoreCase("D")) {
                            if(!getValidity().equalsIgnoreCase("ioc"))
                                enableDisableDQ(true);
                        }
                        // With the extra options collapsed, the trigger row is hidden again after
                        // leaving an SL type.
                        if (llmoreFields.getVisibility() == View.GONE && llTrgPrc.getVisibility() == View.VISIBLE)
                            llTrgPrc.setVisibility(View.GONE);
                    } else if (str.equalsIgnoreCase("LIMIT")) {
                        enableDisablePrc(true);
                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            //set adapter

                            if(getProduct().equalsIgnoreCase("bo")){
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE_SL, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(true);
                            }
                            else {
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(true);
                            }
                        } else {
                            if(getProduct().equalsIgnoreCase("bo")){
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(false);
                            }
                            else {
                                validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                                validAdapter.setDropDownViewResource(R.layout.splist);
                                spValid.setAdapter(validAdapter);
                                spValid.setEnabled(true);
                            }

                        }

                        // LIMIT prefills the price from the displayed LTP, or from oldPrc when
                        // modifying, with the grouping commas removed: "1,234,567.50" becomes
                        // "1234567.50".
                        String ltp = tvLtp.getText().toString();
                        if(type.equals("modify"))
                            ltp = oldPrc;
                        ltp = ltp.replace(",", "");
                        etPrc.setText(ltp);
                        enableDisableTrigPrc(false);
                        if(!symObject.getSeg().equalsIgnoreCase("D")) {
                            if (!getValidity().equalsIgnoreCase("ioc"))
                                enableDisableDQ(true);
                        }
                        if (llmoreFields.getVisibility() == View.GONE && llTrgPrc.getVisibility() == View.VISIBLE)
                            llTrgPrc.setVisibility(View.GONE);

                    } else if (str.equalsIgnoreCase("SL")) {

                        // SL prefills the price the same way, enables price and trigger, turns
                        // disclosed quantity off, and shows the trigger row even when the extra
                        // options are collapsed.
                        String ltp = tvLtp.getText().toString();
                        if(type.equals("modify"))
                            ltp = oldPrc;
                        ltp = ltp.replace(",", "");
                        etPrc.setText(ltp);
                        enableDisablePrc(true);
                        enableDisableTrigPrc(true);
                        enableDisableDQ(false);

                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE_SL, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        } else {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(false);
                        }

                        if (llTrgPrc.getVisibility() == View.GONE)
                            llTrgPrc.setVisibility(View.VISIBLE);

                    } else if (str.equalsIgnoreCase("SL-M")) {
                        // SL-M needs only a trigger: the price is cleared and disabled, the
                        // trigger is enabled and its row is shown.
                        enableDisablePrc(false);
                        enableDisableTrigPrc(true);

                        enableDisableDQ(false);

                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validOBSE_SL, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(true);
                        } else {
                            validAdapter = ArrayAdapter.createFromResource(getContext(), R.array.validO, R.layout.spinnertv_list_po);
                            validAdapter.setDropDownViewResource(R.layout.splist);
                            spValid.setAdapter(validAdapter);
                            spValid.setEnabled(false);
                        }

                        if (llTrgPrc.getVisibility() == View.GONE)
                            llTrgPrc.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.spinValidPO:
                    // The order-type position is read before its adapter may be replaced, so it
                    // can be restored afterwards.
                    int pos = spOrdType.getSelectedItemPosition();
                    // IOC clears the trigger and disclosed quantity and swaps in the ordTypeIOC_O
                    // list.
                    if (str.equalsIgnoreCase("IOC")) {
                        //set adapter

                        enableDisableTrigPrc(false);

                        enableDisableDQ(false);

                        otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeIOC_O, R.layout.spinnertv_list);
                        otAdapter.setDropDownViewResource(R.layout.splist);
                        spOrdType.setAdapter(otAdapter);

                    } else {

                        // For any other validity, positions 3 or 4 re-enable the trigger.
                        // Disclosed quantity comes back outside segment "D" unless the type is SL
                        // or SL-M. BSE always gets ordTypeIOC_O; on other exchanges the standard
                        // list returns when the current count is not 4.
                        int ordPos = spOrdType.getSelectedItemPosition();
                        if (ordPos == 3 || ordPos == 4)
                            enableDisableTrigPrc(true);
                        String ordTy = spOrdType.getSelectedItem().toString();
                        if (!symObject.getSeg().equalsIgnoreCase("D"))
                        {
                            if (!ordTy.equalsIgnoreCase("SL") && !ordTy.equalsIgnoreCase("SL-M"))
                                enableDisableDQ(true);
                        }

                        if (symObject.getExch().equalsIgnoreCase("BSE")) {
                            //set adapter
                            otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeIOC_O, R.layout.spinnertv_list);
                            otAdapter.setDropDownViewResource(R.layout.splist);
                            spOrdType.setAdapter(otAdapter);
                        } else {
                            if(otAdapter.getCount() != 4){
                                otAdapter = ArrayAdapter.createFromResource(getContext(), R.array.ordTypeO, R.layout.spinnertv_list);
                                otAdapter.setDropDownViewResource(R.layout.splist);
                                spOrdType.setAdapter(otAdapter);
                            }
                        }
                    }
                    // Only positions 0 and 1 are restored. The tag is set to the same position, so
                    // the order-type callback for this selection returns at the guard.
                    if (pos == 0 || pos == 1)
                    {
                        spOrdType.setSelection(pos);
                        spOrdType.setTag(pos);
                    }
                    break;
            }
            // The position is stored as an Integer; the guard compares its text with the next
            // position reported.
            parent.setTag(position);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Asks BracketOrderMgmt whether a bracket order is allowed for this instrument, side and
     * prices, and which price bands apply. On refusal it shows the server's text and moves the
     * product off BO; on success it stores and shows the bands. It reads valObject for close, LTP,
     * high and low, so it is meant to run after a quote has arrived.
     */
    private void checkBOEnabled()
    {
        try
        {
            if (getActivity() == null)
                return;

            String servUrl = Url.servUrl("BracketOrderMgmt");

            JSONObject jsonObject = new JSONObject();

            String inst = symObject.getInst();
            // An "EQUITY" instrument is sent with an empty instrument name; strike and option type
            // are blanked unless the instrument starts with "opt".
            inst = inst.equalsIgnoreCase("EQUITY") ? "" : inst;

            String expDt = symObject.getExpDate();
            if (!symObject.getSeg().equals("E"))
            {
                try {
                    // A non-equity expiry is re-parsed from ddMMMyy into the four-digit-year form
                    // ddMMMyyyy, using English month names; a parse failure sends an empty expiry.
                    SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                    SimpleDateFormat req_formatter = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
                    expDt = req_formatter.format(formatter.parse(expDt));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    expDt = "";
                }
            }
            else
                expDt = "";

            String strPrice = symObject.getStrkPrc();
            String optType = symObject.getOptnType();
            if (!inst.toLowerCase().startsWith("opt"))
            {
                strPrice = "";
                optType = "";
            }
            String underlying = "";
            String mainLegPrc = etPrc.getText().toString();

            String slOrderPrice = etSLBO.getText().toString().trim();   //SL limit price
            String slTriggerPrice = etSlTriggerBO.getText().toString().trim();   //SL Trigger Price
            // Empty stop-loss fields are sent as "0".
            if(slOrderPrice.equalsIgnoreCase(""))
                slOrderPrice="0";
            if(slTriggerPrice.equalsIgnoreCase(""))
                slTriggerPrice="0";

            try {
                jsonObject.put("UserId", userId);
                jsonObject.put("SessionId", sessionId);
                jsonObject.put("Exchange", symObject.getExch());
                jsonObject.put("Segment", symObject.getSeg());
                jsonObject.put("Producttype", "Bracket");
                jsonObject.put("InstrumentName", inst);
                jsonObject.put("SecuritySymbol", symObject.getUnderlying());
                jsonObject.put("SecuritySeries", symObject.getGroupSeries());
                jsonObject.put("SecurityCode", symObject.getSecID());
                jsonObject.put("ExpiryDate", expDt);
                jsonObject.put("StrikePrice", strPrice);
                jsonObject.put("OptionType", optType);
                jsonObject.put("UnderlyingPrice", underlying);
                jsonObject.put("MainLegPrice", mainLegPrc);
                jsonObject.put("SLLimitPriceORSLOrderprice", slOrderPrice);
                jsonObject.put("SLTriggerPrice", slTriggerPrice);
                jsonObject.put("Closeprice", valObject.getClose());
                jsonObject.put("LTP", valObject.getLtp());                   //LTP
                jsonObject.put("HighPrice", valObject.getHigh());
                jsonObject.put("LowPrice", valObject.getLow());
                jsonObject.put("MainLegBuySell",action );
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // RequestHeader returns the URL in the first slot and the request body in the second.
            String[] requestHeader = new RequestHeader().createRequestHeader(123, jsonObject.toString(), servUrl);
            String url = requestHeader[0];
            String header = requestHeader[1];
            VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, url, header, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    if (getActivity() == null || !isVisible())
                        return;

                    try {

                        // Only the first element of the array is read; an empty array throws and
                        // the error is logged.
                        JSONObject jsonObject = response.getJSONObject(0);

                        // A "Message" key is treated as an expired session and passed to
                        // StatMethod.sessionExpired with no further processing.
                        if (jsonObject.has("Message")) {
                            StatMethod.sessionExpired(getActivity());
                            return;
                        }

                        // A non-empty Description means the bracket order was refused. The text is
                        // shown, the product spinner returns to position 0, and a filled price is
                        // cleared and disabled whatever the order type. With an empty Description,
                        // the six band values are stored and displayed.
                        String desc = jsonObject.getString("Description");
                        if (!desc.equalsIgnoreCase("")) {

                            StatUI statUI = new StatUI(getActivity());
                            Dialog dialog = statUI.createOneBtnDialog(true, desc);
                            dialog.show();


                            spProduct.setSelection(0,false);
                            if (spOrdType != null)
                            {
                                if (spOrdType.getSelectedItem().toString().equalsIgnoreCase("MARKET")) {
                                    if (etPrc.getText().toString().length() != 0) {
                                        etPrc.setText("");
                                        enableDisablePrc(false);
                                    }
                                }
                                else {
                                    if(etPrc.getText().toString().length() != 0){
                                        etPrc.setText("");
                                        enableDisablePrc(false);
                                    }

                                }
                            }
                        } else {
                            slLimitPricelow = jsonObject.getDouble("SLLimitPricelow");
                            slLimitPriceHigh = jsonObject.getDouble("SLLimitPriceHigh");
                            slTriggerPricelow = jsonObject.getDouble("SLTriggerPricelow");
                            slTriggerpriceHigh = jsonObject.getDouble("SLTriggerpriceHigh");

                            profitpriceLow = jsonObject.getDouble("ProfitpriceLow");
                            profitPriceHigh = jsonObject.getDouble("ProfitPriceHigh");

                            String prcStr = etPrc.getText().toString();
                            double prcFl = prcStr.equalsIgnoreCase("NA") || prcStr.equalsIgnoreCase("") ? 0 : Double.parseDouble(prcStr);

                            setRange();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null || !isVisible())
                        return;

                    error.printStackTrace();
                }
            });
            addToRequestQueue(request);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Shows the six stored band values as plain double text, so 101.5 appears as "101.5" rather
     * than in df's format.
     */
    private void setRange()
    {
        try {
            tvMinLimBO.setText(""+slLimitPricelow);
            tvMaxLimBO.setText(""+slLimitPriceHigh);
            tvMinTrigBO.setText(""+slTriggerPricelow);
            tvMaxTrigBO.setText(""+slTriggerpriceHigh);

            tvMinProfBO.setText(""+profitpriceLow);
            tvMaxProfBO.setText(""+profitPriceHigh);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    /**
     * Requests one quote snapshot, using the exchange and segment ids that ESI_Master maps from
     * symObject together with its security id; StatMethod.fetchScriptParams supplies the URL and
     * body. The response must set valObject first, because checkBOEnabled and fillTLData read it.
     * Replies that arrive after the fragment is gone or hidden are dropped.
     */
    private void callGetAllData() {

        try
        {
            ESI_Master esi_master_new = new ESI_Master();
            String exch = symObject.getExch();
            int exchId = esi_master_new.getExchID(exch);
            int segId = esi_master_new.getSegID(exch, symObject.getSeg());
            String secId = symObject.getSecID();
            String[] urlParams =StatMethod.fetchScriptParams(exchId,segId, Long.parseLong(secId));
            VolleyRequestJsonObject vRequest = new VolleyRequestJsonObject(Request.Method.POST, urlParams[0], urlParams[1], new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (getActivity() == null || !isVisible())
                        return;
                    if (response == null)
                        return;

                    JsonReader jsonReader = new JsonReader();
                    HashMap<String, GetSetValues> valMap = jsonReader.readAllData(response);
                    if (valMap == null || valMap.size() == 0)
                        return;
                    // Only the entry keyed by symObject.getKey() is used; other keys in the reply
                    // are ignored.
                    GetSetValues object = valMap.get(symObject.getKey());
                    if (object == null)
                        return;
                    valObject = object;
                    String ordType = getOrdType();
                    if(type != null) {
                        // New orders with LIMIT or SL selected start with the raw LTP string as
                        // their price; modifications keep the old price already filled in.
                        if (!type.equals("modify") && (ordType.equalsIgnoreCase("limit") || ordType.equalsIgnoreCase("sl")))
                            etPrc.setText(valObject.getLtp());
                    }
                    // A bracket order being modified needs its bands, and checkBOEnabled sends
                    // values from valObject, so it is called here, after the first quote.
                    if(ismodify && getProduct().equalsIgnoreCase("bo")){
                        checkBOEnabled();
                    }



                    fillTLData();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                }
            });
            addToRequestQueue(vRequest);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the selected order type text, untrimmed, or "" if the spinner has no readable
     * selection.
     */
    private String getOrdType() {
        try
        {
            return spOrdType.getSelectedItem().toString();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return "";
    }

    /**
     * Tags each request with TAG, the tag Volley uses for cancelAll, and adds it to the
     * application's queue. When the fragment is detached, getActivity() is null and the request is
     * dropped with a logged exception.
     */
    private void addToRequestQueue(Request request)
    {
        try {
            request.setTag(TAG);
            ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Redraws the header from valObject: LTP, change with percent, colour, volume and the first
     * ask and bid. Both the one-off quote reply and each poll call it on the main thread.
     */
    private void fillTLData()
    {
        try {
            if (getActivity() == null)
                return;

            String ltp, pchng, chng;

            // The pattern "#,##,##0.00" groups by three, because DecimalFormat uses the interval
            // after the last separator: 1234567.5 shows as "1,234,567.50". onItemSelected strips
            // these commas when it copies this text into the price field.
            DecimalFormat ltpFormat = new DecimalFormat("#,##,##0.00");
            if (symObject.getSeg().equals("C"))
                ltpFormat = new DecimalFormat("#,##,##0.0000");
            ltp = ltpFormat.format(Double.parseDouble(valObject.getLtp()));
            tvLtp.setText(ltp);

            pchng = df.format(Double.parseDouble(valObject.getPercChng()));
            chng = df.format(Double.parseDouble(valObject.getChange()));

            tvChange.setText(chng + " (" + pchng + " %)");

            // The colour follows the sign of the raw change string: red for a leading "-", green
            // otherwise, including zero. The strip below the header gets the same colour.
            if (valObject.getChange().startsWith("-")) {
                tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_jm2));
                viewplaceorder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_jm2));
            } else {
                tvChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.jm_green_light));
                viewplaceorder.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.jm_green_light));
            }
            tvVol.setText("Volume: " + valObject.getVolume());
            // Shows the first entry of the ask and bid price arrays.
            tvAsk.setText(valObject.getApArray()[0]);
            tvBid.setText(valObject.getBpArray()[0]);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Shuts down any previous scheduler first, so repeated resumes keep a single poller. The first
     * FetchLtp runs one second after the start, and each later run starts one second after the
     * previous one finished. A slow HTTP call therefore delays the next poll instead of
     * overlapping it.
     */
    private void startThread()
    {
        try {
            stopThread();
            tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
            tlThreadSvc.scheduleWithFixedDelay(new FetchLtp(), 1, 1, TimeUnit.SECONDS);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * shutdownNow interrupts a running fetch and discards pending runs; the stopped executor stays
     * in the field until startThread replaces it.
     */
    private void stopThread()
    {
        try {
            if (tlThreadSvc != null)
                tlThreadSvc.shutdownNow();

        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.logException(e);
        }
    }

    /**
     * Although it extends Thread, it is only run as a task on tlThreadSvc, and one instance serves
     * every poll. Each run makes a blocking HTTP POST on the scheduler thread and posts the
     * parsing and view updates to the main thread. The response field is written on the scheduler
     * thread and read by that posted runnable.
     */
    private class FetchLtp extends Thread
    {
        private String response;
        private String[] urlParams;

        /**
         * The URL and body are built once when startThread creates the task, and every poll reuses
         * them.
         */
        private FetchLtp() {
            ESI_Master esi_master_new = new ESI_Master();
            String exch = symObject.getExch();
            int exchId = esi_master_new.getExchID(exch);
            int segId = esi_master_new.getSegID(exch, symObject.getSeg());
            String secId = symObject.getSecID();
            urlParams = StatMethod.fetchScriptParams(exchId, segId, Long.parseLong(secId));
        }

        @Override
        public void run() {
            super.run();
            // Everything is caught inside run, because an exception escaping a
            // scheduleWithFixedDelay task would cancel all later runs.
            try {
                HttpFetch httpFetch = new HttpFetch();
                response = httpFetch.postJsonUrl(urlParams[0], urlParams[1]);

                // An empty reply or a detached fragment ends this run quietly; the schedule
                // continues.
                if (response == null || response.equals(""))
                    return;

                if (getActivity() == null)
                    return;
                // The JSON is parsed on the main thread, and valObject is replaced only when the
                // reply contains this instrument's key.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);

                            JsonReader jsonReader = new JsonReader();
                            HashMap<String, GetSetValues> valMap = jsonReader.readAllData(jsonObject);
                            if (valMap == null || valMap.size() == 0)
                                return;

                            GetSetValues object = valMap.get(symObject.getKey());

                            if (object == null)
                                return;

                            valObject = object;
                            fillTLData();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Posts symbol identifiers to InfoMgmt and only logs a non-empty JSON array reply; nothing on
     * screen changes.
     */
    private void secInfo()
    {
        String servUrl, url;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserId", userId);
            jsonObject.put("GroupId", groupId);
            jsonObject.put("SessionId", sessionId);
            jsonObject.put("Segment", symObject.getSeg());
            jsonObject.put("TokenNo", symObject.getSecID());
            jsonObject.put("Exchange", symObject.getExch());
            jsonObject.put("Symbol", symObject.getUnderlying());
            jsonObject.put("MappedMarketSegmentId", 0);

        } catch (Exception e) {

            Crashlytics.logException(e);
        }
        servUrl = Url.servUrl("InfoMgmt");
        String[] header = new RequestHeader().createRequestHeader(113, jsonObject.toString(), servUrl);
        url = header[0];
        String body = header[1];
        VolleyRequestJsonArray request = new VolleyRequestJsonArray(Request.Method.POST, url, body, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (getActivity() == null || !isVisible())
                    return;

                if (jsonArray == null || jsonArray.length() == 0)
                    return;
                Log.e(TAG + "=secInfo", "jsonArray===" + jsonArray.toString());


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isVisible())
                    return;

                error.printStackTrace();
            }
        });
        addToRequestQueue(request);
    }

    /**
     * Sends instrument details, including a reformatted expiry, to InfoMgmt and logs the JSON
     * reply; no field of this fragment is updated from it.
     */
    private void fetchSecInfo() {
        try {

            String servUrl, url;
            JSONObject jsonObject = new JSONObject();

            String dt = "";
            try {
                dt = symObject.getExpiry();
                // Keeps the text before the first space and swaps the first two '/'-separated
                // parts, so "A/B/C rest" becomes "B/A/C". If a step fails, dt keeps whatever it
                // held at that point, for instance the part before the space when there is no '/'.
                String aDD[] = dt.split(" ");
                dt = aDD[0];
                String bDD[] = dt.split("/");
                dt = bDD[1] + "/" + bDD[0] + "/" + bDD[2];
            }
            catch (Exception e){
                Crashlytics.logException(e);
                Crashlytics.logException(e);
            }

            try {
                jsonObject.put("UserId", userId);
                jsonObject.put("GroupId", groupId);
                jsonObject.put("SessionId", sessionId);
                jsonObject.put("Segment", symObject.getSeg());
                jsonObject.put("TokenNo", symObject.getSecID());
                jsonObject.put("Exchange", symObject.getExch());
                jsonObject.put("Symbol", symObject.getUnderlying());
                jsonObject.put("ExpiryDate", dt);
                jsonObject.put("InstrumentName", symObject.getInst());
                jsonObject.put("StrikePrice", symObject.getStrkPrc());
                jsonObject.put("OptionType", symObject.getOptnType());

            } catch (Exception e) {

                Crashlytics.logException(e);
                Crashlytics.logException(e);
            }
            servUrl = Url.servUrl("InfoMgmt");
            String[] header = new RequestHeader().createRequestHeader(114, jsonObject.toString(), servUrl);
            url = header[0];
            String body = header[1];
            VolleyRequestJsonObject request = new VolleyRequestJsonObject(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonArray) {
                    if (getActivity() == null || !isVisible())
                        return;

                    if (jsonArray == null)
                        return;
                    Log.e(TAG + "=secInfo", "jsonArray===" + jsonArray.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null || !isVisible())
                        return;

                    error.printStackTrace();
                }
            });
            addToRequestQueue(request);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
    private void enableBoOrder(){}
    /**
     * Returns a or b only when it is strictly greater than both other values; otherwise returns c.
     */
    private double getMax(double a,double b,double c){
        if(a>b && a>c)
            return a;
        else if(b>a && b>c)
            return b;
        else
            return c;
    }
    /**
     * Returns a or b only when it is strictly less than both other values; otherwise returns c.
     */
    private double getMin(double a,double b,double c){
        if(a<b && a<c)
            return a;
        else if(b<a && b<c)
            return b;
        else
            return c;
    }

    /**
     * Recomputes the displayed order value whenever the quantity or price text changes; the
     * trigger and bracket fields are not watched.
     */
    private class OnTextChange implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                String strPrc = etPrc.getText().toString().trim();
                String str = etQty.getText().toString().trim();

                // Both fields must be non-empty; otherwise the order value is cleared, which is
                // what MARKET and SL-M produce once the price is disabled.
                if (!strPrc.equals("") && !str.equals("")) {
                    try {
                        double price = Double.parseDouble(strPrc);
                        double ordValue = Integer.parseInt(str) * price;
                        // Quantity 10 at price 75.5 gives 755, shown as " 755.00". In segment "C"
                        // the product is multiplied by 1000, giving " 755000.0000". In segment "M"
                        // it is multiplied by the instrument's multiplier.
                        if (symObject.getSeg().equals("C"))
                            ordValue = Double.parseDouble("" + ordValue) * 1000.0;
                        else if (symObject.getSeg().equals("M"))
                            ordValue = ordValue * symObject.getMultiplier();
                        tvCost.setText(" " + df.format(ordValue));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                } else
                    tvCost.setText("");

            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Price filter for segments other than "M". It checks the text the edit would produce, not
     * only the typed characters. That text may have at most digitsBeforeZero integer digits and
     * digitsAfterZero decimals, and a leading minus only when includeminus is set.
     */
    public class DecimalDigitsInputFilter implements InputFilter
    {
        boolean includeminus = false;
        Pattern mPattern;
        int digitsBeforeZero, digitsAfterZero;
        private static final String TAG = "";

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero, boolean includeminus) {
            this.digitsBeforeZero = digitsBeforeZero;
            this.digitsAfterZero = digitsAfterZero;
            this.includeminus = includeminus;
            if (includeminus) {
                mPattern = Pattern.compile("-?[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
            } else{
                mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
            }
        }

        /**
         * Returning null accepts the edit unchanged, and returning "" drops the typed characters.
         * For a rejected deletion, where source is empty, it returns the removed text so the field
         * keeps it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the resulting text by splicing the typed characters into the current text
            // over the replaced range.
            StringBuilder filtered = new StringBuilder(dest);
            String strPrice = source.subSequence(start, end).toString();
            filtered.replace(dstart, dend, strPrice);
            if (includeminus) {
                // With 7 and 2, the accepted forms include "", "1234567", "1234567.12", ".5" and
                // "12.". Eight integer digits or a third decimal are rejected, so deleting the "."
                // from "1234567.5" is refused because it would leave "12345675".
                if (!filtered.toString().matches("((-?)([0-9]{1})([0-9]{0," + (digitsBeforeZero - 1) + "})?)?(\\.[0-9]{0," + digitsAfterZero + "})?")
                        && !filtered.toString().equals("-")) {
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);
                    return "";
                }

            }
            else {
                if (!filtered.toString().matches("(([0-9]{1})([0-9]{0," + (digitsBeforeZero - 1) + "})?)?(\\.[0-9]{0," + digitsAfterZero + "})?")) {
                    if (source.length() == 0)
                        return dest.subSequence(dstart, dend);

                    return "";
                }
            }

            // A null return tells the framework to keep the source text as typed.
            return null;
        }
    }
    /**
     * Price filter for segment "M". It limits only the digits after the first '.' or ',' to
     * decimalDigits, and places no limit on the integer part or on a sign.
     */
    public class DecimalDigitsInputFilter_New implements InputFilter {

        private final int decimalDigits;

        /**
         * Constructor.
         *
         * @param decimalDigits maximum decimal digits
         */
        public DecimalDigitsInputFilter_New(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // Finds the first separator already in the field; -1 means none has been typed yet.
            int len = dest.length();
            int dotPos = -1;

            for (int i = 0; i < len; ++i) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {
                if(source.equals(".") || source.equals(",")){
                    return "";
                }
                else {

                    // edits before the separator are always allowed
                    if (dend <= dotPos) {
                        return null;
                    }
                    // With 2 decimals, "12.3" (length 4, separator at 2) accepts one more digit
                    // because 4 − 2 = 2 is not above 2. In "12.34" the difference is 3, so further
                    // decimals are dropped, while edits at or before the separator still pass.
                    if (len - dotPos > decimalDigits) {
                        return "";
                    }
                }


            }

            return null;
        }
    }
}
