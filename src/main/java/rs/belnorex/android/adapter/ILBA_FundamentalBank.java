/*
 * Shows bank fundamentals as a sectioned list: each header is a key of map, each row label comes
 * from that key's string array, and each row's value comes from the GetSetFundamental with the
 * highest date number. Every row also gets a small WebView chart drawn from one of ten JSON
 * arrays, chosen by section and row. Tapping a row stores it in section and row as the single
 * expanded row and loads a large chart into its detail panel; getRowView loads that chart again on
 * rebind, and a second tap collapses the row. Both chart loaders keep the shown data as the
 * WebView's tag and skip reloading when the data is the same.
 */
package rs.belnorex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.custom.SectionAdapter;
import rs.belnorex.android.getset.GetSetFundamental;

public class ILBA_FundamentalBank extends SectionAdapter {

    private ArrayList<GetSetFundamental> list;
    private Activity context;
    /**
     * Maps header text to the labels of that section's rows; the LinkedHashMap's insertion order
     * gives the section order, kept in headerList.
     */
    private LinkedHashMap<String, String[]> map;
    private ArrayList<String> headerList;
    private LayoutInflater inflater;
    private WebView wvChartSF;
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    /**
     * section and row name the expanded row; -1 in both means no row is expanded.
     */
    private int section = -1;
    private int row = -1;
    private TextView item,tvValueLF;
    private LinearLayout main, detail;
    /**
     * Chart data in fixed slots: section 0 rows use 0 to 2, section 1 uses 3 and 4, section 2 uses
     * 5 and 6, and section 3 uses 7 to 9.
     */
    private JSONArray[] jsonArrays;
    /**
     * jsonArray holds the data chosen by the latest tap, jsonArray2 the data of the latest row
     * bind.
     */
    private JSONArray jsonArray = new JSONArray(), jsonArray2 = new JSONArray();
    /**
     * Static, so it is shared by all instances; only JSInterface.updateValue changes it.
     */
    private static int timeout = 100;
    private JSInterface myInterface;

    public ILBA_FundamentalBank(Activity context,LinkedHashMap<String, String[]> map,ArrayList<GetSetFundamental> list, JSONArray[] jsonArrays) {
        this.context = context;
        this.map = map;
        this.jsonArrays = jsonArrays;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        headerList = new ArrayList<>(map.keySet());
        myInterface = new JSInterface(context);
    }

    @Override
    public int numberOfSections() {
        return map.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Row counts are fixed by index, not taken from the label arrays: 3 for section 0, 2 for
        // sections 1 and 2, and 3 for any other. Each label array must hold at least that many
        // entries, or s[row] in getRowView throws.
        return section == 0 ? 3 : section == 1 || section == 2 ? 2 : 3;
    }

    @Override
    protected int getRowInSection(int section) {
        return super.getRowInSection(section);
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    @Override
    public int getRowItemViewType(int section, int row) {
        return super.getRowItemViewType(section, row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }



    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String s[] = map.get(headerList.get(section));
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(context.getResources().getLayout(R.layout.list_fundamental), null);
            holder.item = convertView.findViewById(R.id.tvItemLF);
            holder.main = convertView.findViewById(R.id.llMain);
            holder.detail = convertView.findViewById(R.id.llDetail);
            holder.tvValueLF = convertView.findViewById(R.id.tvValueLF);
            holder.webview = convertView.findViewById(R.id.wvSmallChartLF);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.main.setTag(row);
        holder.item.setText(s[row]);
        holder.tvValueLF.setSelected(true);
        if (this.section == section && this.row == row) {
            holder.detail.setVisibility(View.VISIBLE);
        } else {
            holder.detail.setVisibility(View.GONE);
        }
        // Picks the entry whose date, parsed with Integer.parseInt, is largest, so a non-numeric
        // date throws; dates of 20 and 35 select the 35 entry. With an empty list, or no date
        // above 0, model stays a fresh GetSetFundamental.
        int recent=0;
        GetSetFundamental model=new GetSetFundamental();
        for (int i=0;i<list.size();i++) {
            int thisDate = Integer.parseInt(list.get(i).getDate());
            if (thisDate > recent) {
                recent = thisDate;
                model = list.get(i);
            }
        }

        // Sections 0 to 2 show the raw number; section 3 is grouped by three with two decimals, so
        // 1234.5 becomes 1,234.50.
        switch (section){
            case 0: switch (row){
                case 0:
                    holder.tvValueLF.setText(String.valueOf(model.getNetIntMargin()));
                    jsonArray2 = jsonArrays[0];
                    break;
                case 1:
                    holder.tvValueLF.setText(String.valueOf(model.getGrossNPA()));
                    jsonArray2 = jsonArrays[1];
                    break;
                case 2:
                    holder.tvValueLF.setText(String.valueOf(model.getNetNPA()));
                    jsonArray2 = jsonArrays[2];
                    break;
            }
                break;
            case 1: switch (row){
                case 0:
                    holder.tvValueLF.setText(String.valueOf(model.getNetProf()));
                    jsonArray2 = jsonArrays[3];
                    break;
                case 1:
                    holder.tvValueLF.setText(String.valueOf(model.getLoanGrowth()));
                    jsonArray2 = jsonArrays[4];
                    break;
            }
                break;
            case 2: switch (row){
                case 0:
                    holder.tvValueLF.setText(String.valueOf(model.getProvision()));
                    jsonArray2 = jsonArrays[5];
                    break;
                case 1:
                    holder.tvValueLF.setText(String.valueOf(model.getPreProvision()));
                    jsonArray2 = jsonArrays[6];
                    break;
            }
                break;
            case 3:switch (row){
                case 0:
                    holder.tvValueLF.setText(df.format(model.getSalesGrowth()));
                    jsonArray2 = jsonArrays[7];
                    break;
                case 1:
                    holder.tvValueLF.setText(df.format(model.getEbidta()));
                    jsonArray2 = jsonArrays[8];
                    break;
                case 2:
                    holder.tvValueLF.setText(df.format(model.getNetProGrowth()));
                    jsonArray2 = jsonArrays[9];
                    break;
            }
            break;

        }
        // The small chart is loaded on every bind but reloads only when the row's data differs
        // from its tag; the expanded row also gets its large chart here, which brings it back
        // after scrolling or a redraw.
        loadSmallChart(holder.webview, jsonArray2);
        if (this.section == section && this.row == row) {
            loadBigChart((WebView) convertView.findViewById(R.id.wvChartSF), jsonArray2);
        }

        return convertView;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return numberOfSections();
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        // Header types alternate between 0 and 1 by section parity, though every header inflates
        // the same layout.
        return section % 2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(context.getResources().getLayout(R.layout.list_header_fundamental), null);
        }

        ((TextView) convertView.findViewById(R.id.lblListHeader)).setText(headerList.get(section));

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);

        // A tap on the expanded row collapses it and goes no further.
        if (this.section == section && this.row == row) {
            this.section = -1;
            this.row = -1;
            notifyDataSetChanged();
            return;
        }

        int recent=0;
        GetSetFundamental model=new GetSetFundamental();
        for (int i=0;i<list.size();i++) {
            int thisDate = Integer.parseInt(list.get(i).getDate());
            if (thisDate > recent) {
                recent = thisDate;
                model = list.get(i);
            }
        }

        switch (section){
            case 0: switch (row){
                case 0:
                    jsonArray = jsonArrays[0];
                    break;
                case 1:
                    jsonArray = jsonArrays[1];
                    break;
                case 2:
                    jsonArray = jsonArrays[2];
                    break;
            }
                break;
            case 1: switch (row){
                case 0:
                    jsonArray = jsonArrays[3];
                    break;
                case 1:
                    jsonArray = jsonArrays[4];
                    break;
            }
                break;
            case 2: switch (row){
                case 0:
                    jsonArray = jsonArrays[5];
                    break;
                case 1:
                    jsonArray = jsonArrays[6];
                    break;
            }
                break;
            case 3:switch (row){
                case 0:
                    jsonArray = jsonArrays[7];
                    break;
                case 1:
                    jsonArray = jsonArrays[8];
                    break;
                case 2:
                    jsonArray = jsonArrays[9];
                    break;
            }
            break;

        }
        // A chart whose first five frequency values are all zero does not expand. With fewer than
        // five entries, or an entry without a numeric frequency, getJSONObject or getDouble
        // throws; the error is logged and the row expands anyway.
        try {
            double a = jsonArray.getJSONObject(0).getDouble("frequency");
            double b= jsonArray.getJSONObject(1).getDouble("frequency");
            double c= jsonArray.getJSONObject(2).getDouble("frequency");
            double d= jsonArray.getJSONObject(3).getDouble("frequency");
            double e= jsonArray.getJSONObject(4).getDouble("frequency");
            if (a == 0.0 && b == 0 && c == 0 && d == 0 && e == 0) {
               return;
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        // Set before the redraw so that getRowView shows this row's detail panel.
        this.section = section;
        this.row = row;

        // The large chart lives in the tapped row's own view.
        wvChartSF = view.findViewById(R.id.wvChartSF);
        loadBigChart(wvChartSF, jsonArray);
        notifyDataSetChanged();
    }

    /**
     * Loads the large chart of the given data into the row's WebView, unless it already shows it.
     * The page is cleared first and the asset loaded last, so draw runs only once that page has
     * finished, with the data given here.
     */
    private void loadBigChart(WebView webView, final JSONArray data) {
        // String.valueOf also handles null data, which gets the tag text null.
        if (String.valueOf(data).equals(webView.getTag()))
            return;
        webView.setTag(String.valueOf(data));
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        webView.loadUrl("about:blank");
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        webView.setClickable(false);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The chart is drawn at 300 by 150.
                view.loadUrl("javascript:draw(" + data + ",300,150)");
            }
        });
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.loadUrl("file:///android_asset/html/fundamental_big.html");
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    private class ViewHolder {
        private TextView item,tvValueLF;
        private LinearLayout main, detail;
        private WebView webview;
    }

    /**
     * Scans from the first element and keeps the largest, so {3, -1, 7} gives 7; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int getMax(int[] inputArray) {
        int maxValue = inputArray[0];
        for (int i = 1; i < inputArray.length; i++) {
            if (inputArray[i] > maxValue) {
                maxValue = inputArray[i];
            }
        }
        return maxValue;
    }

    /**
     * The same scan keeping the smallest value, so {3, -1, 7} gives -1; an empty array throws.
     */
    public static int getMin(int[] inputArray) {
        int minValue = inputArray[0];
        for (int i = 1; i < inputArray.length; i++) {
            if (inputArray[i] < minValue) {
                minValue = inputArray[i];
            }
        }
        return minValue;
    }

    private int min = -1, max = 0;

    private int[] newArr;


    /**
     * Loads the compact chart for a row with the same reload check and load order as loadBigChart,
     * but with a black background, no size arguments to draw, and the JSInterface bridge exposed
     * to the page as Android.
     */
    private void loadSmallChart(WebView webView, final JSONArray  jsonArray) {
        Arrays.toString(newArr);

        // Skip reloading when this WebView already shows the same data
        Object object = webView.getTag();
        // A WebView with no tag has not been loaded yet, so it goes on to load.
        if (object == null) {
        } else {
            String tag = object.toString();
            if (tag.equals(jsonArray.toString()))
                return;
        }
        webView.setTag(jsonArray.toString());
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        webView.loadUrl("about:blank");
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        // Through this bridge the page can call Android.updateValue.
        webView.addJavascriptInterface(myInterface,"Android");
        webView.setClickable(false);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:draw(" + jsonArray + ")");
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.loadUrl("file:///android_asset/html/fundamental_small.html");

    }

    /**
     * Bridge object the small chart page calls into; WebView runs its annotated methods on a
     * background thread, not the UI thread.
     */
    private class JSInterface {
        Context myContext;

        JSInterface(Context context) {
            myContext = context;
        }

        /**
         * Logs the value and lowers the shared timeout by 100; the change is posted to the UI
         * thread through the Activity instead of being made on the bridge thread.
         */
        @JavascriptInterface
        public void updateValue(String value){
            Log.e("updateValue",value);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeout -= 100;
                }
            });
        }
    }

}
