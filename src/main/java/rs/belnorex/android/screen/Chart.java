/*
 * Shows a landscape price chart for the symbol passed in the launching intent, using a WebView
 * page that this activity drives by loading javascript: URLs. Loading is a chain: initWebView
 * opens about:blank, MyWebViewClient then loads the chart page, and once that page finishes
 * loadData sends the symbol as JSON to displayChart and starts an OHLCUpdate thread whose single
 * response is passed to appendData. The page reports values back through JSInterface.updateValue,
 * which fills the labels on the UI thread. Toolbar clicks and the three top-aligned dialogs send
 * chart type, period, indicator, volume and crosshair commands to the page, and reInit resets the
 * labels and restarts the whole chain.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

public class Chart extends Activity implements View.OnClickListener {
    /**
     * Log tag used by loadData, JSInterface and OHLCUpdate when they log errors.
     */
    private String TAG = "screen.Chart";
    /**
     * Icons indexed by chart type, 0 line, 1 candle and 2 bar; addChartType uses the same index,
     * and reInit shows index 1.
     */
    private int[] chartType = {R.mipmap.linechart,
            R.mipmap.candlestick, R.mipmap.barchart};
    /**
     * Local mirrors of toggles that the page flips on each call; they only choose label colour and
     * icon, so they must stay in step with the page, which reInit does by clearing both while
     * reloading it.
     */
    private boolean isVolume = false, isCrossHair = false;
    /**
     * Most recent dialog from createDialog; the close buttons and the chart type, period and
     * indicator handlers all dismiss whatever this holds.
     */
    private Dialog dialog;
    private WebView webView;
    private TextView tvLoad;
    private ViewSwitcher switcher;
    /**
     * Set only when the intent carries the "object" extra; every chart request and the trade,
     * quote, watch and alert actions read it.
     */
    private GetSetSymbol symObject;
    private MyWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is inflated, so the chart layout is laid out
        // for landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.chart);
        FBEvents.sendScreenName(this, getString(R.string.chart));
        init();
    }

    /**
     * Binds the WebView and click listeners first, so the page starts loading even when no symbol
     * is supplied, then fills the title area from the symbol; any exception is reported to
     * Crashlytics rather than closing the screen.
     */
    private void init() {
        try {
            FBEvents.clientWiseActon(this, "chart");
            initWebView();
            initOnClicks();

            final Intent intent = getIntent();
            // Without the extra, symObject, switcher and tvLoad stay null and the title is left
            // empty.
            if (!intent.hasExtra("object")) return;

            symObject = (GetSetSymbol) intent.getSerializableExtra("object");
            //switch between webview and loading text
            switcher = (ViewSwitcher) findViewById(R.id.vsChart_CC);
            tvLoad = (TextView) findViewById(R.id.tvLoadC_CC);

            final TextView tvTitle = (TextView) findViewById(R.id.tvTitle_CC);
            // Segment "E" shows only the short symbol; every other segment shows the underlying
            // plus an expiry line below it.
            if (symObject.getSeg().equals("E")) {
                tvTitle.setText(symObject.getSymShort());
            } else {
                tvTitle.setText(symObject.getUnderlying());
                final TextView tvExp = (TextView) findViewById(R.id.tvExpCC);
                // Instruments starting with FUT show just the expiry, e.g. "<expDate> FUT"; the
                // rest are treated as options and also show option type and strike.
                if (symObject.getInst().startsWith("FUT")) {
                    tvExp.setText(symObject.getExpDate() + " FUT");
                } else {
                    // Strike is shown with two decimals, or four for segment "C": a strike of
                    // "245.5" becomes "245.50", or "245.5000" for "C"; a strike that does not
                    // parse as a number throws into the catch below and leaves the expiry line
                    // hidden.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    if (symObject.getSeg().equals("C"))
                        df = new DecimalFormat("#0.0000");
                    final String strike = df.format(Double.parseDouble(symObject.getStrkPrc()));
                    tvExp.setText(symObject.getExpDate() + " " + symObject.getOptnType() +
                            " " + getString(R.string.rupee) + strike);
                }
                tvExp.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * One listener, this activity, serves every toolbar view, and onClick tells them apart by view
     * id.
     */
    private void initOnClicks() {
        try {
            findViewById(R.id.ivTradeCC).setOnClickListener(this);
            findViewById(R.id.ivQuoteCC).setOnClickListener(this);
            findViewById(R.id.ivAlertCC).setOnClickListener(this);
            findViewById(R.id.ivAddCC).setOnClickListener(this);
            findViewById(R.id.ivBack).setOnClickListener(this);
            findViewById(R.id.llChartTypeCC).setOnClickListener(this);
            findViewById(R.id.llPeriodIntvrlCC).setOnClickListener(this);
            findViewById(R.id.llOverlayCC).setOnClickListener(this);
            findViewById(R.id.tvVolumeCC).setOnClickListener(this);
            findViewById(R.id.imgBtnCrosshairCC).setOnClickListener(this);
            findViewById(R.id.imgBtnMoreCC).setOnClickListener(this);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * JavaScript and DOM storage are enabled for the chart page, and the JSInterface instance is
     * exposed to the page as the global "Android", so the page can call Android.updateValue.
     * reInit calls this again to restart the load chain.
     */
    private void initWebView() {
        try {
            webView = (WebView) findViewById(R.id.webViewCC);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.addJavascriptInterface(new JSInterface(this), "Android");
            // The client kept in a field drives the two-step load: about:blank first, then the
            // chart page, then loadData.
            webViewClient = new MyWebViewClient();
            webView.setWebViewClient(webViewClient);
            //blank page first; the chart page is loaded once it has finished
            webView.loadUrl("about:blank");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Called from onPageFinished once the chart page has loaded; the work is posted to the UI
     * thread because the WebView must only be touched there.
     */
    private void loadData() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //for initial request
                        final ESI_Master esi = ((MyApplication) getApplication()).getMaster();
                        // Exchange and segment names are turned into numeric ids by the master
                        // object held by the application.
                        final int eid = esi.getExchID(symObject.getExch());
                        final int sid = esi.getSegID(symObject.getExch(),
                                symObject.getSeg());
                        // Each preference key is also passed as the default, so a missing
                        // preference yields the key string itself.
                        final String userID = StatMethod.getStrPref(Chart.this,
                                StatVar.loginID_Pref, StatVar.loginID_Pref);
                        final String utype = StatMethod.getStrPref(Chart.this,
                                StatVar.userType, StatVar.userType);
                        JSONObject jObj = new JSONObject();
                        jObj.put("eid", eid);
                        jObj.put("sid", sid);
                        jObj.put("exch", symObject.getExch());
                        jObj.put("seg", symObject.getSeg());
                        jObj.put("inst", symObject.getInst());
                        jObj.put("expCode", symObject.getExpCode());
                        jObj.put("optnType", symObject.getOptnType());
                        jObj.put("strkPrc", symObject.getStrkPrc());
                        jObj.put("src", "A");
                        jObj.put("userID", userID);
                        jObj.put("userType", utype);
                        jObj.put("Series", symObject.getGroupSeries());
                        jObj.put("symbol", symObject.getUnderlying());
                        jObj.put("secID", symObject.getSecID());
                        final String params = jObj.toString();

                        // The JSON text is spliced in as an object literal, giving e.g.
                        // javascript:displayChart({"eid":1,...},false); the request has to be
                        // queued before the thread below can append data to it.
                        final String url = "javascript:displayChart(" + params + ",false)";
                        webView.loadUrl(url);

                        final String exch = symObject.getExch();
                        final String seg = symObject.getSeg();
                        final String secID = symObject.getSecID();
                        // The thread's constructor runs here on the UI thread and parses secID, so
                        // a non-numeric secID lands in the catch below and shows the standard
                        // error text.
                        new OHLCUpdate(exch, seg, secID).start();

                    } catch (Exception e) {
                        // Any failure building the request leaves the chart empty and replaces the
                        // loading text with the standard error message.
                        Log.e(TAG, e.toString());
                        showMessage(getString(R.string.stdErrMsg));
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Writes into the loading text view, looking it up first if init returned early before
     * assigning it.
     */
    private void showMessage(String msg) {
        try {
            if (tvLoad == null)
                tvLoad = (TextView) findViewById(R.id.tvLoadC_CC);

            tvLoad.setText(msg);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Type 0 is chart type, 1 period and 2 overlay; any other value gives a dialog with no
     * content. The dialog is pinned to the top of the window over a transparent background, closes
     * on back or outside touch, and replaces the field, so the handlers dismiss this newest one.
     */
    private Dialog createDialog(int type) {
        dialog = new Dialog(this);
        switch (type) {
            case 0:
                dialog.setContentView(R.layout.chart_type);
                break;
            case 1:
                dialog.setContentView(R.layout.chart_duration);
                break;
            case 2:
                dialog.setContentView(R.layout.chart_indicators);
                break;
        }
        //align dialog to top
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Listeners are bound after setContentView, so the dialog's findViewById can find the
        // chosen layout's views.
        setOnDialogClick(dialog, type);
        return dialog;
    }

    /**
     * Routes every view in the chosen dialog layout to onClick, so its choices are handled next to
     * the toolbar clicks.
     */
    private void setOnDialogClick(Dialog dialog, int type) {
        try {
            switch (type) {
                case 0: //Chart Type
                    dialog.findViewById(R.id.ibCloseCT).setOnClickListener(this);
                    dialog.findViewById(R.id.llLineCT).setOnClickListener(this);
                    dialog.findViewById(R.id.llCandleCT).setOnClickListener(this);
                    dialog.findViewById(R.id.llBarCT).setOnClickListener(this);
                    break;
                case 1://Period Interval
                    dialog.findViewById(R.id.ibCloseCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv1MinCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv5MinCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv15MinCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv30MinCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv3MonthCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv6MonthCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv1YearCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv2YearCD).setOnClickListener(this);
                    dialog.findViewById(R.id.tv5YearCD).setOnClickListener(this);
                    break;
                case 2://Overlay
                    dialog.findViewById(R.id.ibCloseCI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvBB_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvCCI_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvMACD_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvMI_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvMA_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvPS_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvRSI_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvStoch_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvVU_CI).setOnClickListener(this);
                    dialog.findViewById(R.id.tvClear_CI).setOnClickListener(this);
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * A single dispatcher for toolbar and dialog views; each choice made in a dialog both
     * dismisses it and sends a command to the page, and any exception is reported to Crashlytics.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ibCloseCD: //Duration Dialog
                case R.id.ibCloseCI: //Indicators Dialog
                case R.id.ibCloseCT: //Chart type dialog
                    // All three close buttons dismiss the field, which holds the dialog they
                    // belong to.
                    dialog.dismiss();
                    break;

                case R.id.ivTradeCC:
                    action("trade");
                    break;
                case R.id.ivQuoteCC:
                    action("snapquote");
                    break;
                case R.id.ivAlertCC:
                    action("alert");
                    break;
                case R.id.ivBack:
                    onBackPressed();
                    break;

                case R.id.ivAddCC:
                    action("add");
                    break;

                case R.id.llChartTypeCC: //open chart type dialog
                    createDialog(0);
                    break;
                case R.id.llLineCT: //add line chart
                    addChartType(0);
                    break;
                case R.id.llCandleCT: //add candle chart
                    addChartType(1);
                    break;
                case R.id.llBarCT: //add bar chart
                    addChartType(2);
                    break;
                case R.id.llPeriodIntvrlCC: //open period interval dialog
                    createDialog(1);
                    break;

                // Button to index mapping: 1, 5, 15 and 30 min map to 0 to 3, and 3 month through
                // 5 year map to 5 to 9, matching the cases in changePeriod.
                case R.id.tv1MinCD:
                    changePeriod(0);
                    break;
                case R.id.tv5MinCD:
                    changePeriod(1);
                    break;
                case R.id.tv15MinCD:
                    changePeriod(2);
                    break;
                case R.id.tv30MinCD:
                    changePeriod(3);
                    break;
                case R.id.tv3MonthCD:
                    changePeriod(5);
                    break;
                case R.id.tv6MonthCD:
                    changePeriod(6);
                    break;
                case R.id.tv1YearCD:
                    changePeriod(7);
                    break;
                case R.id.tv2YearCD:
                    changePeriod(8);
                    break;
                case R.id.tv5YearCD:
                    changePeriod(9);
                    break;

                case R.id.llOverlayCC:
                    createDialog(2);
                    break;
                case R.id.tvBB_CI:
                    addIndicator(0);
                    break;
                case R.id.tvCCI_CI:
                    addIndicator(1);
                    break;
                case R.id.tvMACD_CI:
                    addIndicator(2);
                    break;
                case R.id.tvMI_CI:
                    addIndicator(3);
                    break;
                case R.id.tvMA_CI:
                    addIndicator(4);
                    break;
                case R.id.tvPS_CI:
                    addIndicator(5);
                    break;
                case R.id.tvRSI_CI:
                    addIndicator(6);
                    break;
                case R.id.tvStoch_CI:
                    addIndicator(7);
                    break;
                case R.id.tvVU_CI:
                    addIndicator(8);
                    break;
                case R.id.tvClear_CI:
                    addIndicator(9);
                    break;
                //option setting
                case R.id.tvVolumeCC:
                    // The page flips volume on every call, so the local flag is flipped alongside
                    // to pick white for on and the dimmer colour for off.
                    final String url = "javascript:toggleVolume();";
                    webView.loadUrl(url);
                    //toggle the value
                    isVolume = !isVolume;
                    if (isVolume) {
                        ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        ((TextView) v).setTextColor(ContextCompat.getColor(this, R.color.white_jm));
                    }
                    break;

                // Icon and flag are updated first, then the page is told to toggle its crosshair;
                // setCrossHair takes no argument, so the two stay in step only while every toggle
                // goes through here.
                case R.id.imgBtnCrosshairCC:
                    //toggle the value
                    isCrossHair = !isCrossHair;
                    final ImageButton ibCross = (ImageButton) v;
                    if (isCrossHair) {
                        ibCross.setImageResource(R.mipmap.crosshair_show);
                    } else {
                        ibCross.setImageResource(R.mipmap.crosshair_hide);
                    }
                    webView.loadUrl("javascript:setCrossHair()");
                    break;

                case R.id.imgBtnMoreCC:
                    // The button stays disabled while the reset prompt is open; "No" re-enables
                    // it, and "Yes" relies on reInit to do so.
                    v.setEnabled(false);//to prevent multiple click
                    final StatUI sUI = new StatUI(this);
                    AlertDialog.Builder adb = sUI.createTwoBtnDialog(true,
                            "Are you sure you want to reset chart?", "Yes", "No");
                    // This local dialog shadows the field, so the reset prompt never replaces the
                    // dialog the close buttons dismiss.
                    AlertDialog dialog = adb.create();
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Dismisses first, then resets labels and reloads the page
                                    // from about:blank.
                                    reInit();
                                }
                            });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    findViewById(R.id.imgBtnMoreCC).setEnabled(true);
                                }
                            });
                    dialog.show();
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Dismisses the overlay dialog, then hides the add and drop icons and shows the indicator
     * label; index 9 (Clear) reverses that. The page value comes from overlay_valsCC at the same
     * index as the label in overlayCC. An index at the end of the value array, or a value equal to
     * "Clear All" ignoring case, calls removeIndicator; otherwise addStudy gets the value as a
     * quoted string, e.g. index 6 sends sValues[6] and shows overlay[6].
     */
    private void addIndicator(int type) {
        try {
            dialog.dismiss();
            //0=Bollinger Bands, 1=CCI, 2=MACD, 3=Momentum Indicator,
            //4=Moving Average, 5=Parabolic SAR, 6=RSI, 7=Stochastics,
            //8=Volume Unweighted, 9 = Clear
            final String[] overlay = getResources().getStringArray(R.array.overlayCC);
            final TextView tvOverlay = (TextView) findViewById(R.id.tvOverlayCC);
            final ImageView ivAdd = (ImageView) findViewById(R.id.ivAddStudyC);
            final ImageView ivDrop = (ImageView) findViewById(R.id.ivDrop);
            tvOverlay.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
            ivDrop.setVisibility(View.GONE);

            //If Clear is clicked
            if (type == 9) {
                //display add and drop icon
                ivAdd.setVisibility(View.VISIBLE);
                ivDrop.setVisibility(View.VISIBLE);
                //hide overlay text
                tvOverlay.setVisibility(View.GONE);
            }
            //value of indicator
            String[] sValues = getResources().getStringArray(R.array.overlay_valsCC);
            // An index past the end of the value array throws into the catch, leaving the icons
            // already switched.
            final String ttype = sValues[type];
            //If no indicator is selected then remove Indicator
            if (type == sValues.length - 1 || ttype.equalsIgnoreCase("Clear All")) {
                webView.loadUrl("javascript:removeIndicator()");
            } else {
                //apply the indicator and show its name
                webView.loadUrl("javascript:addStudy('" + ttype + "')");
                tvOverlay.setText(overlay[type]);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Dismisses the period dialog, sends the page one periodicity and writes a label for it.
     * Minute periods go as bare numbers (1, 5, 15, 30, 60) and longer ranges as quoted strings
     * such as '3 month'; e.g. index 2 sends changePeriodicity(15) and shows the fifteen_m text.
     * Any other index sends nothing and blanks the period label.
     */
    private void changePeriod(int type) {
        try {
            dialog.dismiss();
            String str;
            //0=1min, 1=5min, 2=15min, 3=30min, 4=1hr, 5=3Mon, 6=6Mon, 7=1Yr, 8=2Yr, 9=5Yr
            switch (type) {
                case 0:
                    str = "1 Min";
                    final String min = "javascript:changePeriodicity(1)";
                    webView.loadUrl(min);
                    break;
                case 1:
                    str = getString(R.string.five_m);
                    final String fiveMin = "javascript:changePeriodicity(5)";
                    webView.loadUrl(fiveMin);
                    break;
                case 2:
                    str = getString(R.string.fifteen_m);
                    final String fifteenMin = "javascript:changePeriodicity(15)";
                    webView.loadUrl(fifteenMin);
                    break;
                case 3:
                    str = getString(R.string.thirty_m);
                    final String thirtyMin = "javascript:changePeriodicity(30)";
                    webView.loadUrl(thirtyMin);
                    break;
                case 4:
                    str = getString(R.string.one_hr);
                    final String oneHr = "javascript:changePeriodicity(60)";
                    webView.loadUrl(oneHr);
                    break;
                case 5:
                    str = getString(R.string.three_month);
                    final String threeMonth = "javascript:changePeriodicity('3 month')";
                    webView.loadUrl(threeMonth);
                    break;
                case 6:
                    str = getString(R.string.six_month);
                    final String sixMonth = "javascript:changePeriodicity('6 month')";
                    webView.loadUrl(sixMonth);
                    break;
                case 7:
                    str = getString(R.string.one_year);
                    final String oneYear = "javascript:changePeriodicity('1 year')";
                    webView.loadUrl(oneYear);
                    break;
                case 8:
                    str = getString(R.string.two_year);
                    final String twoYear = "javascript:changePeriodicity('2 year')";
                    webView.loadUrl(twoYear);
                    break;
                case 9:
                    str = getString(R.string.five_year);
                    final String fiveYear = "javascript:changePeriodicity('5 year')";
                    webView.loadUrl(fiveYear);
                    break;
                default:
                    str = "";

            }
            ((TextView) findViewById(R.id.tvPeriodCC)).setText(str);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    //get interval list based on selected type
    private String[] getIntervalList(int which) {
        // Maps a selection index 0 to 8 to its string array resource; any other index returns
        // null.
        String[] arrIntrvl = null;
        switch (which) {
            case 0://min
                arrIntrvl = getResources().getStringArray(R.array.oneminIntrvlCC);
                break;
            case 1://5min
                arrIntrvl = getResources().getStringArray(R.array.fiveminIntrvlCC);
                break;
            case 2://1hr
                arrIntrvl = getResources().getStringArray(R.array.onehrIntrvlCC);
                break;
            case 3://1Day
                arrIntrvl = getResources().getStringArray(R.array.onedIntrvlCC);
                break;
            case 4://1Week
                arrIntrvl = getResources().getStringArray(R.array.onewIntrvlCC);
                break;
            case 5://1Month
                arrIntrvl = getResources().getStringArray(R.array.onemIntrvlCC);
                break;
            case 6://6Month
                arrIntrvl = getResources().getStringArray(R.array.sixmIntrvlCC);
                break;
            case 7://1Year
                arrIntrvl = getResources().getStringArray(R.array.oneyIntrvlCC);
                break;
            case 8://2Year
                arrIntrvl = getResources().getStringArray(R.array.twoyIntrvlCC);
                break;
        }
        return arrIntrvl;
    }

    //get interval title based on selected type
    private String getIntervalTitle(int which) {
        // Same index scheme as getIntervalList, giving the matching title string, and an empty
        // string for any other index.
        switch (which) {
            case 0://min
                return getString(R.string.intrval1min);
            case 1://5min
                return getString(R.string.intrval5min);
            case 2://1hr
                return getString(R.string.intrval1hr);
            case 3://1Day
                return getString(R.string.intrvalDaily);
            case 4://1Week
                return getString(R.string.intrvalWeek);
            case 5://1Month
                return getString(R.string.intrval1Month);
            case 6://6Month
                return getString(R.string.intrval6Month);
            case 7://1Year
                return getString(R.string.intrval1Year);
            case 8://2Year
                return getString(R.string.intrval2Year);
            default:
                return "";
        }
    }

    //update chart type
    private void addChartType(int type) {
        // Dismisses the chart type dialog, swaps the icon from chartType by the same index, sets
        // the label, and sends the page its type name: 0 mountain, 1 candle, 2 colored_bar. An
        // index past the array's end throws at the icon lookup, so nothing else changes.
        try {
            dialog.dismiss();
            //0=Line, 1=Candle, 2=Bar
            ((ImageView) findViewById(R.id.imgCT_CC)).setImageResource(chartType[type]);
            final TextView tv = (TextView) findViewById(R.id.tvChartTypeC);
            final String params;
            switch (type) {
                case 0:
                    tv.setText("Line");
                    params = "javascript:changeChartType('mountain')";
                    webView.loadUrl(params);
                    break;
                case 1:
                    tv.setText("Candle");
                    params = "javascript:changeChartType('candle')";
                    webView.loadUrl(params);
                    break;
                case 2:
                    tv.setText("Bar");
                    params = "javascript:changeChartType('colored_bar')";
                    webView.loadUrl(params);
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Puts the toolbar back to its starting state (candle icon, "1 M", no overlay, crosshair and
     * volume off, More button enabled), then calls initWebView, which loads about:blank again.
     * onPageFinished then reloads the chart page and loadData sends displayChart and starts
     * another fetch thread.
     */
    private void reInit() {
        try {
            final ImageView ivChartType = (ImageView) findViewById(R.id.imgCT_CC);
            ivChartType.setImageResource(chartType[1]);
            final TextView tvPeriod = (TextView) findViewById(R.id.tvPeriodCC);
            tvPeriod.setText("1 M");

            final TextView tvOverLayCheck = (TextView) findViewById(R.id.tvOverlayCC);
            tvOverLayCheck.setText(getString(R.string.none));

            isCrossHair = false;
            final ImageButton ibCross = (ImageButton) findViewById(R.id.imgBtnCrosshairCC);
            ibCross.setImageResource(R.mipmap.crosshair_hide);

            // The volume label colour is reset along with the flag.
            isVolume = false;
            ((TextView) findViewById(R.id.tvVolumeCC))
                    .setTextColor(ContextCompat.getColor(this, R.color.white_jm));

            findViewById(R.id.imgBtnMoreCC).setEnabled(true);

            initWebView();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Gates each action on StatVar.userType before acting. Trade and alert need type "C", and add
     * needs any non-empty type; a blocked user sees the guest login dialog, while snapquote is
     * never blocked. E.g. type "G": trade opens the login dialog, but add goes to callWatchNamesG.
     */
    private void action(String type) {
        try {
            String uType;
            uType = StatVar.userType;
            if ((type.equalsIgnoreCase("trade") || type.equalsIgnoreCase("alert"))
                    && !uType.equals("C")) {
                StatUI sUI = new StatUI(this);
                sUI.showGuestLoginDialog();
                return;
            } //for add to watch list option
            else if (type.equalsIgnoreCase("add") && uType.equals("")) {
                StatUI sUI = new StatUI(this);
                sUI.showGuestLoginDialog();
                return;
            }
            int iType = -1;
            // This switch compares strings case-sensitively, while the checks above ignore case,
            // so only the exact lowercase names reach the cases; any other name stays -1 and
            // nothing happens.
            switch (type) {
                case "trade":
                    iType = 0;
                    break;
                case "snapquote":
                    iType = 1;
                    break;
                case "add":
                    iType = 2;
                    break;
                case "alert":
                    iType = 3;
                    break;
            }
            switch (iType) {
                case 0: //Call Trade
                    FBEvents.sendEvent("Chart", getString(R.string.trade));
                    // Main is opened with "which" set to 3 for trade and 4 for snap quote, and the
                    // same symbol object passed on.
                    startActivity(new Intent(this, Main.class)
                            .putExtra("which", 3)
                            .putExtra("object", symObject));
                    break;
                case 1: //Snap Quote
                    // The static screen name is set before Main opens, in a field other screens
                    // can also read.
                    StatVar.screen = "Chart";
                    startActivity(new Intent(this, Main.class)
                            .putExtra("which", 4)
                            .putExtra("object", symObject));
                    break;
                case 2: //Add to Watch
                    // Only users of type "C" or "G" get a watch list action; any other non-empty
                    // type passes the gate above and then does nothing.
                    if (StatVar.userType.equalsIgnoreCase("C")) {
                        Action action = new Action();
                        action.callWatch(symObject, Chart.this);
                    } else if (StatVar.userType.equalsIgnoreCase("G")) {
                        Action action = new Action();
                        action.callWatchNamesG(symObject, Chart.this);
                    }

                    break;
                case 3: //Alert
                    Action action = new Action();
                    action.createAlertDialog(Chart.this, symObject);
                    break;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Bridge the page reaches as "Android"; the stored context is never read by the shown code.
     */
    private class JSInterface {
        Context context;

        JSInterface(Context context) {
            this.context = context;
        }

        /**
         * The WebView calls this on a thread that is not the UI thread, so label updates are
         * posted with runOnUiThread. Index 0 sets open, 1 low, 2 close, 3 high and 4 time; any
         * other index is only logged with its value.
         */
        @JavascriptInterface
        public void updateValue(final int i, final String value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //0=open, 1=low, 2=close, 3=high, 4=time
                    switch (i) {
                        case 0:
                            ((TextView) findViewById(R.id.tvOpenCC)).setText(value);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.tvLowCC)).setText(value);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.tvCloseCC)).setText(value);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.tvHighCC)).setText(value);
                            break;
                        case 4:
                            ((TextView) findViewById(R.id.tvTime_CC)).setText(value);
                            break;
                        default:
                            Log.e(TAG, "=======" + value);
                    }
                }
            });

        }
    }

    /**
     * Drives the staged loading through onPageFinished; it must be installed before the first
     * loadUrl so that the about:blank finish is seen.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Finishing about:blank starts the chart page load; finishing any http or https page, the
         * chart page here, runs loadData. javascript: loads are not matched by either branch.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //to load webview only after load is completed
            if (url.startsWith("http")) {
                //set which view to display
                switcher.setDisplayedChild(1);
                //function to display data
                loadData();
            } else if (url.equalsIgnoreCase("about:blank")) {
                // The chart view is shown as soon as the page starts loading, so the loading text
                // is hidden from then on.
                switcher.setDisplayedChild(1);
                webView.loadUrl(Url.chartHtmlUrl);
            }
        }

    }

    /**
     * A one-shot background fetch. The constructor builds the request on the calling thread, and
     * run posts it, reshapes the reply and hands it to the page. The reply is kept in a field so
     * the posted runnable can read it.
     */
    private class OHLCUpdate extends Thread {
        JSONObject respObject;
        String[] urlParams;

        /**
         * Builds a body with numeric exchange and segment ids from a fresh ESI_Master, the
         * security id as a long and an empty ScripIdLst. createRequestHeader is called with code
         * 129, the body and the live feed URL, and the two strings it returns are used in order by
         * run.
         */
        public OHLCUpdate(String exch, String seg, String secID) {
            ESI_Master esi = new ESI_Master();
            int exchID = esi.getExchID(exch);
            int segID = esi.getSegID(exch, seg);
            //always store numeric values as int or long
            long secIdxCode = Long.parseLong(secID);
            JSONArray inner = new JSONArray();
            JSONObject outer = new JSONObject();
            try {
                outer.put("Exch", exchID);
                outer.put("SecIdxCode", secIdxCode);
                outer.put("Seg", segID);
                outer.put("ScripIdLst", inner);
            } catch (Exception ignore) {
            }
            RequestHeader reqHdr = new RequestHeader();
            urlParams = reqHdr.createRequestHeader(129, outer.toString(), Url.getLiveFeed());
        }

        /**
         * Runs on the worker thread so the HTTP post stays off the UI thread. A reply that is not
         * JSON, or lacks Start_Time, throws and is only logged, so no data is appended.
         */
        @Override
        public void run() {
            super.run();
            HttpFetch fetch = new HttpFetch();
            String resp = fetch.postJsonUrl(urlParams[0], urlParams[1]);
            try {
                respObject = new JSONObject(resp);
                // Start_Time is renamed to Date and LTT dropped before the object is passed to the
                // page's appendData.
                String str = respObject.getString("Start_Time");
                respObject.remove("LTT");
                respObject.remove("Start_Time");
                respObject.put("Date", str);

                // WebView calls must happen on the UI thread, so the append is posted there with
                // the reshaped object spliced in as a JavaScript object literal.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (respObject == null) return;
                        final String params = "javascript:appendData(" +
                                respObject.toString() + ")";
                        webView.loadUrl(params);

                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
