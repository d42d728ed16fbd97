/*
 * Shows two pages of stock rows, one loaded with lsCode 1 from the tvLong label and one with
 * lsCode -1 from the tvShort label, each fetched by an HTTP POST in an AsyncTask.
 * onActivityCreated calls init, which sets up the column headers, filter dialog, pager and labels,
 * then clicks tvLong; each label click sets lsCode and isFirstTab and calls callGetData. GetData
 * posts a JSON body built from the exchange, segment, sector and lsCode fields, then binds that
 * page's views, marks favourites and installs the list adapter and swipe listener. Sorting,
 * refresh, filtering and the "LongShort" broadcast (registered from onResume to onPause) all work
 * on the shared list, adapter and view fields.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_LongShort;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetLongShort;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragLongShortBuiltUp extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnClickInterface,
		SpFilterInteface {

	private String TAG = "FragLongShortBuiltUp";
	/**
	 * Request code passed to RequestHeader on every fetch from this screen.
	 */
	private int requestCodeLSB = 105;

	private TextView tvLong, tvShort, tvLoad;
	private ListView listView;
	private ViewPager pager;
	private CustomAdapter iAdapter;
	private SwipeRefreshLayout swipeView;

	/**
	 * Sent as the request's filter fields. sectorCode stays -1 until onFilter replaces it. lsCode
	 * starts at 0 so the first tvLong click gets past its guard.
	 */
	private int exchCode = 1, segCode = 1, sectorCode = -1, lsCode = 0;
	/**
	 * True while the tvLong page is active; GetData copies it when created and compares it on
	 * completion.
	 */
	private boolean isFirstTab;

	private ArrayList<GetSetLongShort> list;
	private ILBA_LongShort adapter;

	private AppVarHandler appVarHandler;
	private AppVar appObj;
	private Typeface bold, light;
	/**
	 * Null means the views of the current page are not bound yet. Label clicks reset it so the
	 * next onPostExecute looks up viewSwitch, listView and tvLoad for the newly chosen page.
	 */
	private ViewSwitcher viewSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated without a parent; the framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.longshortbuildup, null);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView tvTitleMH = (TextView) getActivity().findViewById(
				R.id.tvTitleMH);
		tvTitleMH.setText("");

		FBEvents.stratScans(getActivity(), "Strong&Weak");

		isFirstTab = false;
		init();
	}

	/**
	 * Handles "LongShort" broadcasts: pos indexes the adapter's current list, and -1 (the extra is
	 * absent) is ignored. The row's exchange becomes numeric exchange and segment IDs through the
	 * application's ESI_Master, with segment "D", before Action runs with the row's SecID and the
	 * broadcast's type.
	 */
	private BroadcastReceiver LongShort = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equalsIgnoreCase("LongShort")) {

				int pos = intent.getIntExtra("pos", -1);
				String type = intent.getStringExtra("type");

				if (pos != -1) {
					// pos must be a valid index into the list the adapter holds now, and the
					// adapter must already exist.
					GetSetLongShort gslsObj = (GetSetLongShort) adapter.getList().get(pos);
					String exch = gslsObj.getExch();

					ESI_Master esi_Master = ((MyApplication) getActivity()
							.getApplication()).getMaster();

					int NoXChg = esi_Master.getExchID(exch);
					int NoSeg = esi_Master.getSegID(exch, "D");
					String SecID = gslsObj.getSecID() + "";

					new Action().action(NoXChg, NoSeg, SecID, type,
							getActivity(), "Strong&Weak");
				}

			}
		}
	};

	/**
	 * Paired with onResume; a failed registration is logged to Crashlytics and not rethrown.
	 */
	private void regReceiver() {
		try {
			getActivity().registerReceiver(LongShort,
					new IntentFilter("LongShort"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Paired with onPause; any exception, such as unregistering a receiver that never registered,
	 * is ignored.
	 */
	private void unRegReceiver() {
		try {
			getActivity().unregisterReceiver(LongShort);
		} catch (Exception e) {
		}
	}

	private void init() {

		if (getActivity() == null)
			return;

		Activity v = getActivity();

		// The dialog gets this fragment as its SpFilterInteface, so chosen filters come back
		// through onFilter.
		new FilterDialog(v, this);

		// This fragment receives the header's onColClick calls; only columns 0 to 2 lead to a
		// sort.
		ColHeads colHead = new ColHeads(v.findViewById(R.id.colHeadLSB), 0,
				this);
		colHead.setHeaderText(1, v.getString(R.string.two_day_price_percChng));
		colHead.setHeaderText(2, getString(R.string.last));
		colHead.setHeaderText(5, getString(R.string.oi_change_caps));
		colHead.setRatio(2f, 2f, 1f);

		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

		appVarHandler = new AppVarHandler(v);
		appObj = appVarHandler.readObject(StatVar.fileName);

		tvLong = (TextView) v.findViewById(R.id.tvLong);
		tvShort = (TextView) v.findViewById(R.id.tvShort);

		// The pager is looked up in the activity, not in this fragment's inflated view.
		pager = (ViewPager) getActivity().findViewById(R.id.pagerLSB);
		iAdapter = new CustomAdapter(getActivity());
		PageSelector pageSelector = new PageSelector();
		pager.addOnPageChangeListener(pageSelector);
		pager.setAdapter(iAdapter);

		tvLong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// lsCode is set before setCurrentItem(0), so when the page-change callback clicks
				// this label again, the call returns here instead of fetching twice.
				if (lsCode == 1)
					return;

				getActivity().findViewById(R.id.viewLongLSB).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.viewShortLSB).setVisibility(
						View.GONE);

				isFirstTab = true;

				lsCode = 1;
				pager.setCurrentItem(0);
				tvLong.setSelected(true);
				tvShort.setSelected(false);
				tvLong.setTypeface(bold);
				tvShort.setTypeface(light);

				viewSwitch = null;
				callGetData();
			}
		});

		tvShort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (lsCode == -1)
					return;

				getActivity().findViewById(R.id.viewLongLSB).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.viewShortLSB).setVisibility(
						View.VISIBLE);

				isFirstTab = false;

				pager.setCurrentItem(1);

				lsCode = -1;

				tvLong.setTypeface(light);
				tvShort.setTypeface(bold);

				tvLong.setSelected(false);
				tvShort.setSelected(true);

				viewSwitch = null;
				callGetData();
			}
		});

		// lsCode is still 0 here, so this click passes the guard and loads the lsCode 1 page
		// first.
		tvLong.performClick();

	}

	@Override
	public void onRefresh() {

		// The 1000 ms delay keeps the spinner visible briefly; then it is hidden and the current
		// lsCode and filters are fetched again. swipeView is only assigned in onPostExecute, so
		// this runs only after a result has arrived.
		swipeView.postDelayed(new Runnable() {

			@Override
			public void run() {

				swipeView.setRefreshing(false);
				callGetData();
			}
		}, 1000);
	}

	@Override
	public void onColClick(int column, boolean isAscending) {

		switch (column) {
		case 0:
			if (isAscending)
				sortSym(0);
			else
				sortSym(1);
			break;
		case 1:
			if (isAscending)
				price2D(0);
			else
				price2D(1);
			break;
		case 2:
			if (isAscending)
				sortLast(0);
			else
				sortLast(1);
			break;

		default:
			break;
		}

	}

	/**
	 * Pairs each symbol with its list index, sorts those pairs, then copies rows in the sorted
	 * index order. Example: [B, A, C] gives (B,0),(A,1),(C,2); ascending yields indexes 1,0,2, so
	 * the list becomes [A, B, C].
	 */
	private void sortSym(int order) {

		if (list == null)
			return;

		SortArrayList sortList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetLongShort gslsObj = list.get(i);

			GetSetSort gssObj = new GetSetSort();
			gssObj.setName(gslsObj.getSymbol());
			gssObj.setIndex(i);

			sortList.add(gssObj);
		}

		// Order 0 sorts ascending and 1 descending; any other value keeps the original order.
		if (order == 0)
			sortList = sortList.sort(0, true);
		else if (order == 1)
			sortList = sortList.sort(0, false);

		ArrayList<GetSetLongShort> sortedList = new ArrayList<GetSetLongShort>();

		for (int i = 0; i < sortList.size(); i++) {

			int index = sortList.get(i).getIndex();
			sortedList.add(list.get(index));
		}

		// The list is cleared only after sortedList is built, because the stored indexes refer to
		// the old positions. The same list object is refilled, not replaced.
		list.clear();
		list.addAll(sortedList);

		notifyAdapter();

	}

	/**
	 * Same index-pair sort as sortSym, but keyed on the numeric percent change with SortArrayList
	 * mode 1.
	 */
	private void price2D(int order) {

		if (list == null)
			return;

		SortArrayList sortList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetLongShort gslsObj = list.get(i);

			GetSetSort gssObj = new GetSetSort();
			gssObj.setdValue(gslsObj.getPerChange());
			gssObj.setIndex(i);

			sortList.add(gssObj);
		}

		if (order == 0)
			sortList = sortList.sort(1, true);
		else if (order == 1)
			sortList = sortList.sort(1, false);

		ArrayList<GetSetLongShort> sortedList = new ArrayList<GetSetLongShort>();

		for (int i = 0; i < sortList.size(); i++) {

			int index = sortList.get(i).getIndex();
			sortedList.add(list.get(index));
		}

		list.clear();
		list.addAll(sortedList);

		notifyAdapter();

	}

	/**
	 * Same as price2D, keyed on the last traded price.
	 */
	private void sortLast(int order) {

		if (list == null)
			return;

		SortArrayList sortList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetLongShort gslsObj = list.get(i);

			GetSetSort gssObj = new GetSetSort();
			gssObj.setdValue(gslsObj.getLtp());
			gssObj.setIndex(i);

			sortList.add(gssObj);
		}

		if (order == 0)
			sortList = sortList.sort(1, true);
		else if (order == 1)
			sortList = sortList.sort(1, false);

		ArrayList<GetSetLongShort> sortedList = new ArrayList<GetSetLongShort>();

		for (int i = 0; i < sortList.size(); i++) {

			int index = sortList.get(i).getIndex();
			sortedList.add(list.get(index));
		}

		list.clear();
		list.addAll(sortedList);

		notifyAdapter();

	}

	/**
	 * Creates and attaches the adapter the first time; after that it passes the list to
	 * datasetChange.
	 */
	private void notifyAdapter() {

		if (adapter == null) {

			adapter = new ILBA_LongShort(getActivity(), list, listView);
			listView.setAdapter(adapter);

		} else
			adapter.datasetChange(list);

	}

	/**
	 * Example after the first tvLong click with default filters: DayLevelIndicator 0, Exch 1,
	 * SecIdxCode -1, Seg 1 and TypeFlag "1". TypeFlag is sent as a string. If put throws, the
	 * fields added so far are still returned.
	 */
	private String createLongShortObj() {

		JSONObject rootObj = new JSONObject();

		try {

			rootObj.put("DayLevelIndicator", 0);
			rootObj.put("Exch", exchCode);
			rootObj.put("SecIdxCode", sectorCode);
			rootObj.put("Seg", segCode);
			rootObj.put("TypeFlag", lsCode + "");

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return rootObj.toString();
	}

	/**
	 * Turns a swipe into a label click so both paths take the same code.
	 */
	private class PageSelector implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			onTabClick(position);
		}

	}

	/**
	 * Two fixed pages: position 0 inflates pagercontent1 and 1 inflates pagercontent2. destroyItem
	 * casts to LinearLayout, so both page roots must be LinearLayouts. POSITION_NONE makes the
	 * pager rebuild its pages whenever the adapter is notified.
	 */
	private class CustomAdapter extends PagerAdapter {

		Context context;
		LayoutInflater inflater;

		public CustomAdapter(Context ctx) {

			context = ctx;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int pos) {

			View view = null;

			switch (pos) {
			case 0:
				view = inflater.inflate(R.layout.pagercontent1, container,
						false);
				break;

			case 1:
				view = inflater.inflate(R.layout.pagercontent2, container,
						false);
				break;
			}

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((LinearLayout) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		unRegReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		regReceiver();
	}

	/**
	 * RequestHeader returns the two arguments postJsonUrl takes; GetData passes param[0] and
	 * param[1] through unchanged.
	 */
	private void callGetData() {

		String[] param = new RequestHeader().createRequestHeader(requestCodeLSB,
				createLongShortObj(), Url.getUrlGetData());

		GetData getData = new GetData();
		getData.execute(param[0], param[1]);
	}

	public class GetData extends AsyncTask<String, Void, String> {

		/**
		 * Captured when callGetData creates the task, so a later tab switch is detectable in
		 * onPostExecute.
		 */
		boolean reqFirstTab = isFirstTab;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the loading text only when this page's views are already bound; the first load
			// after a tab switch skips it.
			if (viewSwitch != null) {
				viewSwitch.setDisplayedChild(0);
				tvLoad.setText(getString(R.string.stdLoad));
			}
		}

		@Override
		protected String doInBackground(String... param) {

			String res = new HttpFetch().postJsonUrl(param[0], param[1]);
			return res;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Results are dropped once the fragment is detached or hidden, because the steps below
			// look up views through the activity.
			if (getActivity() == null)
				return;

			if (!isVisible())
				return;

			// A result for a tab that is no longer active is dropped.
			if (reqFirstTab != isFirstTab)
				return;

			Activity v = getActivity();

			// Page 1 uses the ids ending in 1 and page 2 those ending in 2; binding happens once
			// per tab switch.
			if (viewSwitch == null) {
				if (isFirstTab) {

					viewSwitch = (ViewSwitcher) v
							.findViewById(R.id.viewSwitch1);
					listView = (ListView) v.findViewById(R.id.listView1);
					tvLoad = (TextView) v.findViewById(R.id.tvLoad1);
				} else {

					viewSwitch = (ViewSwitcher) v
							.findViewById(R.id.viewSwitch2);
					listView = (ListView) v.findViewById(R.id.listView2);
					tvLoad = (TextView) v.findViewById(R.id.tvLoad2);
				}
			}

			// A null or empty response and an empty parsed list both show the no-data text on
			// child 0.
			if (result != null && !result.equals("")) {

				JsonReader jsonReader = new JsonReader();
				list = jsonReader.fetchLongShort(result);

				if (list != null && list.size() != 0) {

					// favMap comes from the AppVar read in init. A row whose key is in the map is
					// starred before the adapter is built.
					LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;

					if (favMap != null && favMap.size() != 0) {
						for (int i = 0; i < list.size(); i++) {

							GetSetLongShort gslsObj = list.get(i);
							String symKey = gslsObj.getKey();

							if (favMap.containsKey(symKey)) {

								gslsObj.setStar(true);
								list.set(i, gslsObj);
							}
						}
					}

					if (isFirstTab) {
						adapter = new ILBA_LongShort(v, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);

						// With data, the swipe layout ids end in 2 (swipe_view12, swipe_view22);
						// with no data they end in 1. The listener is attached again each time
						// because the chosen layout can change.
						swipeView = (SwipeRefreshLayout) v
								.findViewById(R.id.swipe_view12);
					} else {
						adapter = new ILBA_LongShort(v, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);

						swipeView = (SwipeRefreshLayout) v
								.findViewById(R.id.swipe_view22);
					}

					swipeView.setOnRefreshListener(FragLongShortBuiltUp.this);

				}

				else {
					viewSwitch.setDisplayedChild(0);
					if (isFirstTab) {
						tvLoad.setText(getString(R.string.lsb_no_data));

						swipeView = (SwipeRefreshLayout) v
								.findViewById(R.id.swipe_view11);
					} else {
						tvLoad.setText(getString(R.string.lsb_no_data));

						swipeView = (SwipeRefreshLayout) v
								.findViewById(R.id.swipe_view21);
					}
					swipeView.setOnRefreshListener(FragLongShortBuiltUp.this);
				}

			} else {

				viewSwitch.setDisplayedChild(0);
				if (isFirstTab) {
					tvLoad.setText(getString(R.string.lsb_no_data));

					swipeView = (SwipeRefreshLayout) v
							.findViewById(R.id.swipe_view11);
				} else {
					tvLoad.setText(getString(R.string.lsb_no_data));

					swipeView = (SwipeRefreshLayout) v
							.findViewById(R.id.swipe_view21);
				}
				swipeView.setOnRefreshListener(FragLongShortBuiltUp.this);
			}

		}
	}

	/**
	 * Posts on its own thread, then on the UI thread reads a "D" map keyed by SecID string. It
	 * updates each matching row's LTP and percent change and notifies the adapter.
	 */
	private class FetchLtp extends Thread {

		String[] param;
		boolean isLoc = false;
		String res;

		public FetchLtp(String[] param, boolean isLoc) {

			this.param = param;
			this.isLoc = isLoc;
		}

		@Override
		public void run() {
			super.run();

			HttpFetch httpFetch = new HttpFetch();
			res = httpFetch.postJsonUrl(param[0], param[1]);

			if (res != null && !res.equals("")) {

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						JsonReader jsonReader = new JsonReader();
						HashMap<String, GetSetTL> tlMap = jsonReader.readTl(
								res, "D");

						if (tlMap == null || tlMap.size() == 0)
							return;

						for (int i = 0; i < list.size(); i++) {

							GetSetLongShort gslsObj = list.get(i);
							GetSetTL gstlObj = tlMap.get(gslsObj.getSecID()
									+ "");
							if (gstlObj != null) {

								// getLtp and getPercChng must hold numeric strings; otherwise
								// parseDouble throws on the UI thread.
								gslsObj.setLtp(Double.parseDouble(gstlObj
										.getLtp()));
								gslsObj.setPerChange(Double
										.parseDouble(gstlObj.getPercChng()));

								list.set(i, gslsObj);
							}
						}

						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Position 0 clicks tvLong and 1 clicks tvShort; other positions are ignored.
	 */
	private void onTabClick(int tab) {

		switch (tab) {
		case 0:
			tvLong.performClick();
			break;
		case 1:
			tvShort.performClick();
			break;
		}

	}

	/**
	 * Replaces the exchange, segment and sector codes, then refetches the current lsCode.
	 * viewSwitch is not reset, so the result lands on the page already shown.
	 */
	@Override
	public void onFilter(int selectedExch, int selectedSeg,
			int selectedSectorCode, int selSubSectCode) {

		this.exchCode = selectedExch;
		this.segCode = selectedSeg;
		this.sectorCode = selectedSectorCode;

		callGetData();
	}

}
