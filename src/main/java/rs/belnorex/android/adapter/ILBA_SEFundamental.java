/*
 * Shows a sectioned list of financial figures. Section titles come from the map's keys and row
 * labels from its value arrays. Each row shows one figure, taken from the list entry with the
 * largest numeric date, and a small chart drawn in a WebView from the JSON array mapped to that
 * row. Clicking a row records its section and row in shared fields and calls
 * notifyDataSetChanged(). Rebinding then shows that row's detail area with a large chart, and a
 * second click on the same row collapses it.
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

public class ILBA_SEFundamental extends SectionAdapter{
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Keys are section titles in insertion order. Each value holds the row labels of that section,
	 * indexed by row number.
	 */
	private LinkedHashMap<String, String[]> map;
	private ArrayList<String> headerList;
	private ArrayList<GetSetFundamental> list;
	/**
	 * Only the last grouping interval counts in a DecimalFormat pattern, so digits are grouped by
	 * three: 1234567.5 formats as "1,234,567.50".
	 */
	private DecimalFormat df = new DecimalFormat("#,##,##0.00");
	/**
	 * These mark the one expanded row, and -1 means no row is expanded. getRowView compares both
	 * values against every row it binds.
	 */
	private int section = -1 , row = -1;
	private TextView item,tvValueLF;
	private LinearLayout main, detail;
	private WebView wvChartSF;
	/**
	 * jsonArrays holds 19 chart arrays, one per row. The index is a per-section offset (0, 4, 6,
	 * 11, 16) plus the row number.
	 */
	private JSONArray jsonArray = new JSONArray(), jsonArray2= new JSONArray(), jsonArrays[];
	private int min = -1, max=0;
	private int[] newArr;
	private JSInterface myInterface;
	
	public ILBA_SEFundamental(Activity context,LinkedHashMap<String, String[]> map,ArrayList<GetSetFundamental> list, JSONArray jsonArrays[]){
		this.context = context;
		this.map = map;
		this.jsonArrays = jsonArrays;
		
		// The adapter copies the caller's list into its own ArrayList, so adding or removing items
		// in the caller's list later does not change what is shown.
		this.list = new ArrayList<>();
		this.list.addAll(list);
		
		inflater = LayoutInflater.from(context);
		// Section indexes resolve to titles through this list, which keeps the LinkedHashMap's
		// insertion order.
		headerList = new ArrayList<String>(map.keySet());
		
		myInterface = new JSInterface(context);
	}
	
	@Override
	public int numberOfSections() {
		return map.size();
	}

	@Override
	protected int getRowInSection(int section) {
		return super.getRowInSection(section);
	}

	@Override
	public int getRowItemViewType(int section, int row) {
		return super.getRowItemViewType(section, row);
	}

	/**
	 * getRowView reuses the ViewHolder stored in the tag of a recycled view. It sets the label and
	 * detail visibility, picks the figure and chart array for the section and row, and redraws the
	 * small chart. It loads the large chart only for the expanded row.
	 */
	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		View grid;
		String[] localModelList;	
		ViewHolder holder;
		// The label array of a section needs at least numberOfRows(section) entries, or indexing
		// by row throws.
		localModelList = map.get(headerList.get(section));
		if(convertView == null){
			holder = new ViewHolder();
			grid = inflater.inflate(context.getResources().getLayout(R.layout.list_fundamental), null);
			holder.item = (TextView)grid.findViewById(R.id.tvItemLF);
			holder.main= (LinearLayout)grid.findViewById(R.id.llMain);
			holder.viewLF= (View)grid.findViewById(R.id.viewLF);
			
			holder.detail = (LinearLayout)grid.findViewById(R.id.llDetail);
			holder.tvValueLF = (TextView)grid.findViewById(R.id.tvValueLF);
			holder.webview = (WebView)grid.findViewById(R.id.wvSmallChartLF);
			
			grid.setTag(holder);
			
		}else{
			grid = convertView;
			holder = (ViewHolder)grid.getTag();
		}
		
		holder.main.setTag(row);
		holder.item.setText(localModelList[row]);

		// A recycled view can still carry an earlier row's visibility, so this branch sets both
		// VISIBLE and GONE explicitly.
		if(this.section == section && this.row == row){
			holder.detail.setVisibility(View.VISIBLE);
		}else{
			holder.detail.setVisibility(View.GONE);
		}
		// Use the entry with the latest date
		GetSetFundamental getSetFundamental = new GetSetFundamental();
		// The loop keeps the entry whose date parses to the largest int. For dates "20150331" and
		// "20160331" it picks the second. Ties keep the earlier entry, and a date that is not an
		// integer throws NumberFormatException. If the list is empty or every date is 0 or below,
		// the loop keeps the fresh default object.
		int temp=0;
		for(int i = 0; i < list.size(); i++){
			int pos = Integer.parseInt(list.get(i).getDate());
			if(pos > temp){
				getSetFundamental = list.get(i);
				temp = pos;
			}
		}
		// The figure and chart follow the offset rule. For example, section 2 row 3 reads
		// getTotalAsst() and uses jsonArrays[6 + 3] = jsonArrays[9].
		switch (section) {
		case 0 :
			switch (row) {
			case 0:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getDeptEqRatio()));
				jsonArray2 = jsonArrays[0];
				break;
			case 1:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getLongTermDEQ()));
				jsonArray2 = jsonArrays[1];
				break;
			case 2:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getCurrRatio()));
				jsonArray2 = jsonArrays[2];
				break;
			case 3:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getPayout()));
				jsonArray2 = jsonArrays[3];
				break;
			}
			break;
		case 1 : 
			switch (row) {
			case 0:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getRoce()));
				jsonArray2 = jsonArrays[4];
				break;
			case 1:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getRonw()));
				jsonArray2 = jsonArrays[5];
				break;
			}
			break;
		case 2 : 
			switch (row) {
			case 0:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getFixedAsst()));
				jsonArray2 = jsonArrays[6];
				break;
			case 1:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getInventory()));
				jsonArray2 = jsonArrays[7];
				break;
			case 2:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getDebtor()));
				jsonArray2 = jsonArrays[8];
				break;
			case 3:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getTotalAsst()));
				jsonArray2 = jsonArrays[9];
				break;
			case 4:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getInterestCovR()));
				jsonArray2 = jsonArrays[10];
				break;
			}
			break;
		case 3 :
			switch (row) {
			case 0:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getPbidtm()));
				jsonArray2 = jsonArrays[11];
				break;
			case 1:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getPbitm()));
				jsonArray2 = jsonArrays[12];
				break;
			case 2:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getPbdtm()));
				jsonArray2 = jsonArrays[13];
				break;
			case 3:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getCashProMar()));
				jsonArray2 = jsonArrays[14];
				break;
			case 4:
				holder.tvValueLF.setText(String.valueOf(getSetFundamental.getAdjNetPro()));
				jsonArray2 = jsonArrays[15];
				break;
			}
			break;
		case 4 :
			switch (row) {
			case 0:
				// Section 4 values go through df. The other sections print the raw value with
				// String.valueOf.
				holder.tvValueLF.setText(df.format(getSetFundamental.getSalesGrowth()));
				jsonArray2 = jsonArrays[16];
				break;
			case 1:
				holder.tvValueLF.setText(df.format(getSetFundamental.getEbidta()));
				jsonArray2 = jsonArrays[17];
				break;
			case 2:
				holder.tvValueLF.setText(df.format(getSetFundamental.getNetProGrowth()));
				jsonArray2 = jsonArrays[18];
				break;
			}
			break;
		}
		// loadSmallChart compares the WebView tag first, so rebinding a row whose data is
		// unchanged does not reload the page.
		loadSmallChart(holder.webview,jsonArray2);
		// The expanded row's large chart is loaded into the view it is bound to now.
		if(this.section == section && this.row == row){
			loadBigChart((WebView) grid.findViewById(R.id.wvChartSF), jsonArray2);
		}
		
		return grid;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return numberOfSections();
	}
	
	/**
	 * Get section item view type
	 * @param section the section
	 * @return the int
	 */

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// Header view types alternate 0 and 1 between even and odd sections.
		return section % 2;
	}
	
	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}
	
	/**
	 * Get a view that displays the header for the given section.
	 *
	 * @param section
	 * @param convertView
	 *            the old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If
	 *            it is not possible to convert this view to display the correct
	 *            data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return a View displaying the given section data
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// if it is not reusable then inflate
		if (convertView == null) {
			// A recycled header keeps its layout, so only the text is reset.
			convertView = inflater.inflate(context.getResources().getLayout(R.layout.list_header_fundamental), null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.lblListHeader);
		// set the section label
		textView.setText(headerList.get(section));

		return convertView;
		}
	
	@Override
	public int numberOfRows(int section) {
		// Row counts are 4, 2, 5 and 5 for sections 0 to 3. Any other section falls back to 3,
		// which matches section 4's three entries in jsonArrays.
		int numberOfRows = 3;
		switch (section) {
		case 0:
			numberOfRows = 4;
			break;
		case 1:
			numberOfRows = 2;
			break;
		case 2 :
		case 3 : 
			numberOfRows = 5;
			break;
		}
		return numberOfRows;
	}
	
	@Override
	public void onRowItemClick(AdapterView<?> parent, View view,
			int section, int row, long id) {
		super.onRowItemClick(parent, view, section, row, id);
		// Clicking the expanded row clears the state to -1/-1 and refreshes, which collapses it.
		if(this.section == section && this.row == row){
			this.section = -1;
			this.row = -1;
			notifyDataSetChanged();
		}else{
			GetSetFundamental g = new GetSetFundamental();
			int temp=0;
			for(int i = 0; i < list.size(); i++){
				int pos = Integer.parseInt(list.get(i).getDate());
				if(pos > temp){
					g = list.get(i);
					temp = pos;
				}
			}
		switch (section) {
		case 0 :
			switch (row) {
			case 0:
				jsonArray = jsonArrays[0];
				break;
			case 1:
				jsonArray = jsonArrays[1];
				break;
			case 2:
				jsonArray = jsonArrays[2];
				break;
			case 3:
				jsonArray = jsonArrays[3];
				break;
			}
			break;
		case 1 : 
			switch (row) {
			case 0:
				jsonArray = jsonArrays[4];
				break;
			case 1:
				jsonArray = jsonArrays[5];
				break;
			}
			break;
		case 2 : 
			switch (row) {
			case 0:
				jsonArray = jsonArrays[6];
				break;
			case 1:
				jsonArray = jsonArrays[7];
				break;
			case 2:
				jsonArray = jsonArrays[8];
				break;
			case 3:
				jsonArray = jsonArrays[9];
				break;
			case 4:
				jsonArray = jsonArrays[10];
				break;
			}
			break;
		case 3 :
			switch (row) {
			case 0:
				jsonArray = jsonArrays[11];
				break;
			case 1:
				jsonArray = jsonArrays[12];
				break;
			case 2:
				jsonArray = jsonArrays[13];
				break;
			case 3:
				jsonArray = jsonArrays[14];
				break;
			case 4:
				jsonArray = jsonArrays[15];
				break;
			}
			break;
		case 4 :
			switch (row) {
			case 0:
				jsonArray = jsonArrays[16];
				break;
			case 1:
				jsonArray = jsonArrays[17];
				break;
			case 2:
				jsonArray = jsonArrays[18];
				break;
			}
			break;
		}
		// The first five "frequency" values of the chosen array are read. If all five are zero,
		// the method returns before recording the row, so the row does not expand.
		try {
			double t1= jsonArray.getJSONObject(0).getDouble("frequency");
			double t2= jsonArray.getJSONObject(1).getDouble("frequency");
			double t3= jsonArray.getJSONObject(2).getDouble("frequency");
			double t4= jsonArray.getJSONObject(3).getDouble("frequency");
			double t5= jsonArray.getJSONObject(4).getDouble("frequency");
			// No chart when every value is zero
			if(t1 == 0.0 && t2 ==0.0 && t3 ==0.0 && t4 ==0.0 && t5 ==0.0){
				return;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		// The state is set before notifyDataSetChanged(), so the rebind that follows sees this row
		// as expanded and shows its detail area.
		this.section = section;
		this.row = row;
		wvChartSF = (WebView) view.findViewById(R.id.wvChartSF);
		loadBigChart(wvChartSF, jsonArray);
		notifyDataSetChanged();
		
		}
		
	}

	/**
	 * Loads the large chart of the given data into a row's WebView, unless it already shows it.
	 */
	private void loadBigChart(WebView webView, final JSONArray data) {
		// The tag stores the text of the data last loaded. A matching tag means the chart is
		// already on screen, and the method skips the reload.
		if (String.valueOf(data).equals(webView.getTag()))
			return;
		webView.setTag(String.valueOf(data));
		webView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
		// Loading about:blank first clears the old chart before the asset page is loaded.
		webView.loadUrl("about:blank");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setClickable(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// The page's draw function exists only after the HTML has loaded, so the data is passed to
		// it from onPageFinished as a JavaScript literal, with 300 and 150 as the final arguments.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Draws the data given here into the WebView that finished loading.
				view.loadUrl("javascript:draw("+String.valueOf(data)+",300,150)");
				}
			});
		// Returning true consumes long presses, so the WebView shows no text-selection or context
		// behavior.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
		webView.setLongClickable(false);
					
		webView.loadUrl("file:///android_asset/html/fundamental_big.html");
	}
	
	private class ViewHolder{
		private TextView item;
		private LinearLayout main;
		private View viewLF;
		private LinearLayout detail;
		private TextView tvValueLF;
		private WebView webview;
	}
	
	private void loadSmallChart(WebView wv, final JSONArray jsonArray){
		// Reload only when the data shown in this view changed
		if(wv.getTag() == null || !(wv.getTag().toString().equals(jsonArray.toString()))){
			String json = Arrays.toString(newArr);
			
			wv.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
			wv.setTag(jsonArray.toString());
			wv.loadUrl("about:blank");
			WebSettings wvSettings = wv.getSettings();
			wvSettings.setJavaScriptEnabled(true);
			// The interface is registered as "Android", so page scripts in the small chart can
			// call Android.updateValue(...).
			wv.addJavascriptInterface(myInterface, "Android");
			wv.setClickable(true);
			
			wvSettings.setSupportZoom(false);
			wvSettings.setBuiltInZoomControls(false);
			wv.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					view.loadUrl("javascript:draw("+String.valueOf(jsonArray)+",300,150)");
				}
			});
			
			wv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			wv.setLongClickable(false);
			wv.loadUrl("file:///android_asset/html/fundamental_small.html");
		}
	}
	
	/**
	 * timeout is static, so every adapter instance shares one counter.
	 */
	private static int timeout = 100;
	
    private class JSInterface {
        Context myContext;
 
        JSInterface(Context context) {
            myContext = context;
        }
 
        @JavascriptInterface
        public void updateValue(String s){
            // Methods marked @JavascriptInterface are called on a WebView background thread. The
            // decrement is therefore posted to the UI thread.
            Log.e("updateValue", s);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call lowers the shared counter by 100. Starting from 100, one call
                    // leaves 0 and a second leaves -100.
                    timeout = timeout - 100;
                }
            });
        }
    }

}
