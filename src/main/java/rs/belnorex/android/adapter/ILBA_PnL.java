/*
 * Shows a fixed list of financial metrics for one entity, using the bank set or the non-bank set
 * as chosen by isBank. Each row has a label, a rupee value from the latest-dated entry and a small
 * chart. Labels and values are built once in the constructor, while chart data comes from
 * jsonArrays indexed by row position. Tapping a row expands it to show a large chart. Both charts
 * are bundled HTML pages, and once a page finishes loading its JavaScript draw function is called
 * with that row's JSON array. The WebView tags record what each view already shows, so rebinding
 * does not reload a chart.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetFundamental;

public class ILBA_PnL extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetFundamental> list;
    private DecimalFormat df, formatGrouped;
    private ListView listView;
    /**
     * 1 selects the bank labels and values; any other value selects the non-bank ones.
     */
    private int isBank;

    /**
     * Labels and values are parallel arrays: bank has nine labels matching the nine entries of
     * values, and nonBank has eight matching values2. jsonArrays needs at least as many entries as
     * there are rows.
     */
    private String[] bank, nonBank;
    private double[] values, values2;

    private WebView wvChartSF;
    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int open = -1;
    private JSONArray jsonArray = new JSONArray(), jsonArray2 = new JSONArray();
    private JSONArray[] jsonArrays;

    private boolean firstLoad = false;

    public ILBA_PnL(Context context, ArrayList<GetSetFundamental> list, ListView listView, int isBank, JSONArray[] jsonArrays) {
        super();
        this.context = context;
        // The caller's list is copied, so later changes to it are not seen here.
        this.list = new ArrayList<>();
        this.jsonArrays = jsonArrays;
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        df = new DecimalFormat("#0.00");
        // DecimalFormat only uses the last grouping interval, so this pattern groups by threes:
        // 1234567.5 gives "1,234,567.50".
        formatGrouped = new DecimalFormat("#,##,##0.00");
        this.listView = listView;
        this.isBank = isBank;

        bank = new String[]{"NII", "Expenses", "Other Income", "Profit before tax", "Net profit after minority interest & P/L associate", "Book Value", "EPS", "Interest Earned", "Interest Expended"};
        nonBank = new String[]{"Total Income", "Total Expenditure", "Net profit after minority interest & P/L associate", "Depreciation", "Interest", "Profit Before Tax", "Book Value", "Face value"};

        // Use the entry with the latest date
        GetSetFundamental gsf = new GetSetFundamental();
        // Dates are compared as integers, and only a strictly greater date replaces the pick, so
        // ties keep the first entry. For example, dates 5 and 7 pick 7. An empty list leaves the
        // blank GetSetFundamental, and a non-numeric date throws out of the constructor.
        int mxDt = 0;
        for (int i = 0; i < list.size(); i++) {
            int dt1 = Integer.parseInt(list.get(i).getDate());
            if (dt1 > mxDt) {
                gsf = list.get(i);
                mxDt = dt1;
            }
        }

        values = new double[]{gsf.getNii(), gsf.getExpenses(), gsf.getOthInc(), gsf.getProBefTax(), gsf.getNetPro(), gsf.getBookVal2(), gsf.getEps2(), gsf.getIntEarned(), gsf.getInterest()};
        values2 = new double[]{gsf.getTotalIncome(), gsf.getTotlaExp(), gsf.getNetPro(), gsf.getDepreciation(), gsf.getInterest(), gsf.getProBefTax(), gsf.getBookVal2(), gsf.getFaceVal()};
    }

    /**
     * Replaces the copied list and refreshes. Rows are drawn from the value arrays and jsonArrays,
     * which this does not change.
     */
    public void datasetChange(ArrayList<GetSetFundamental> list) {
        this.list = new ArrayList<GetSetFundamental>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<GetSetFundamental> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // 9 rows for bank, 8 for non-bank.
        if (isBank == 1) return bank.length;
        else return nonBank.length;
    }

    @Override
    public Object getItem(int i) {
        if (isBank == 1) return values[i];
        else return values2[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a null view is inflated; any other view is assumed to carry a ViewHolder tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_pnl, null);
            viewHolder.tvItemPNL = (TextView) view.findViewById(R.id.tvItemPNL);
            viewHolder.llMain = (LinearLayout) view.findViewById(R.id.llMainPNL);
            viewHolder.llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
            viewHolder.tvValuePNL = (TextView) view.findViewById(R.id.tvValuePNL);
            viewHolder.tvValuePNL.setSelected(true);
            viewHolder.wvSmallChartPNL = (WebView) view.findViewById(R.id.wvSmallChartPNL);
            viewHolder.wvChartPNL = (WebView) view.findViewById(R.id.wvChartPNL);

            // Taps on either view go to onClick, which finds the row position differently for
            // each.
            view.findViewById(R.id.viewPNL).setOnClickListener(this);
            viewHolder.llMain.setOnClickListener(this);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Tags are reset on every bind because recycled rows move; onClick reads the position from
        // them.
        viewHolder.llMain.setTag(pos);
        viewHolder.tvItemPNL.setTag(pos);
        viewHolder.tvValuePNL.setTag(pos);
        view.findViewById(R.id.llWebviewPNL).setTag(pos);

        if (open == pos) {
            viewHolder.llDetail.setVisibility(View.VISIBLE);
            // The open row's large chart is loaded into the view it is bound to now.
            loadBigChart(viewHolder.wvChartPNL, jsonArrays[pos]);
        } else {
            viewHolder.llDetail.setVisibility(View.GONE);
        }

        if (isBank == 1) {
            viewHolder.tvItemPNL.setText(bank[pos]);
            viewHolder.tvValuePNL.setText(context.getString(R.string.rupee) + " " + formatGrouped.format(values[pos]));
            jsonArray = jsonArrays[pos];
            // The small chart reloads only when this WebView last showed a different position.
            loadSmallChart(viewHolder.wvSmallChartPNL, jsonArray, pos);
        } else {
            viewHolder.tvItemPNL.setText(nonBank[pos]);
            viewHolder.tvValuePNL.setText(context.getString(R.string.rupee) + " " + formatGrouped.format(values2[pos]));
            jsonArray = jsonArrays[pos];
            loadSmallChart(viewHolder.wvSmallChartPNL, jsonArray, pos);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        firstLoad = true;
        View parent;

        switch (view.getId()) {
            case R.id.llMainPNL:
                parent = view;
                break;

            case R.id.viewPNL:
                parent = (View) view.getParent().getParent();
                break;

            default:
                return;
        }
        // The row position comes from the tag that getView set on the tapped view or its
        // grandparent.
        int pos = (int) parent.getTag();
        jsonArray2 = jsonArrays[pos];

        // Tapping the expanded row collapses it, and tapping any other row moves the expansion to
        // it.
        if (open == pos) open = -1;
        else open = pos;

        // Skip drawing the big chart when all values are zero
        try {
            // Fewer than five entries, or a missing "frequency" key, throws here. The exception is
            // logged and the chart is drawn anyway.
            double rev1 = jsonArray2.getJSONObject(0).getDouble("frequency");
            double rev2 = jsonArray2.getJSONObject(1).getDouble("frequency");
            double rev3 = jsonArray2.getJSONObject(2).getDouble("frequency");
            double rev4 = jsonArray2.getJSONObject(3).getDouble("frequency");
            double rev5 = jsonArray2.getJSONObject(4).getDouble("frequency");

            if (rev1 == 0 && rev2 == 0 && rev3 == 0 && rev4 == 0 && rev5 == 0){
                return;
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        // The big chart is loaded into the tapped row's holder at once, and notifyDataSetChanged
        // then rebinds the rows so the detail visibility matches open.
        ViewHolder holder = (ViewHolder) ((View) parent.getParent()).getTag();
        loadBigChart(holder.wvChartPNL, jsonArray2);

        notifyDataSetChanged();
    }

    /**
     * Loads the large chart of the given data into a row's WebView, unless it already shows it.
     */
    private void loadBigChart(WebView webView, final JSONArray data) {
        // The tag stores the data's JSON text, so identical data on the same WebView is not
        // reloaded.
        if (String.valueOf(data).equals(webView.getTag()))
            return;
        webView.setTag(String.valueOf(data));
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // Blanking the view first clears the chart it showed before.
        webView.loadUrl("about:blank");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setClickable(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The JSON array's text is passed as the draw argument, with the data given here.
                view.loadUrl("javascript:draw(" + data + ",300,150)");
            }
        });

        // The long click is consumed and disabled so pressing the chart opens no selection or
        // context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // Loading the asset triggers onPageFinished above, which then draws the chart.
        webView.loadUrl("file:///android_asset/html/fundamental_big.html");
    }

    /**
     * Unlike the big chart, this tag holds the row position rather than the data, so a WebView
     * that shows the same position is left as it is.
     */
    private void loadSmallChart(final WebView webView, final JSONArray jsonArray, int pos) {
        Object object = webView.getTag();
        if (object != null) {
            Integer tag = (Integer) object;
            if (pos == tag) {
                Log.e("loadSmallChart", "position ==(int)tag" + pos + "========" + tag);
                return;
            }
        }
        webView.setTag(pos);

        // The page is drawn on a black background.
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

        webView.loadUrl("about:blank");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setClickable(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The small page's draw receives only the data, with no size arguments.
                webView.loadUrl("javascript:draw(" + jsonArray + ")");

            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        // Loading this asset fires the onPageFinished set just above, which draws the chart.
        webView.loadUrl("file:///android_asset/html/fundamental_small.html");
    }

    private class ViewHolder {
        TextView tvItemPNL, tvValuePNL;
        LinearLayout llMain, llDetail;
        WebView wvSmallChartPNL, wvChartPNL;
        View viewPNL;
    }
}
