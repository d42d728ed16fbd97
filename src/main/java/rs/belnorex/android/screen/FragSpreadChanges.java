/*
 * Shows a two-tab screen of spread changes, long on page 0 and short on page 1, each filled from a
 * server request. Tapping a tab label or swiping the pager picks the long ("L") or short ("S")
 * type, clears the cached view holder and starts a GetData task. GetData posts a JSON body built
 * from the current type and indicator, then on the UI thread resolves the list, loader and swipe
 * views of the active page, marks favourites and installs a fresh ILBA_SpreadChanges adapter.
 * Column-header taps reorder the shared list in place and refresh that adapter. A receiver
 * registered only while resumed turns row actions into Action calls.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_SpreadChanges;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSpreadChanges;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

@SuppressWarnings("unchecked")
public class FragSpreadChanges extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnClickInterface, SpFilterInteface {

	/**
	 * True while the long tab is active. Tab clicks, the pager callback and GetData all read it to
	 * decide which page's views to use.
	 */
	private boolean isFirstTab;
	private ListView listView;
	/**
	 * indicatorSC starts at 1 and is replaced by the filter choice in onFilter before each
	 * refetch.
	 */
	private int requestCodeSC = 109, indicatorSC = 1;
	/**
	 * lsCode is the TypeFlag sent to the server: "L" for the long tab, "S" for the short tab.
	 */
	private String lsCode = "L", TAG = "SpreadChanges";
	/**
	 * Rows of the latest response. The sort methods reorder this same list object so the adapter
	 * keeps seeing it.
	 */
	private ArrayList<GetSetSpreadChanges> list;

	private CustomAdapter iAdapter;
	private ViewPager pager;

	private TextView tvLoad, tvLongSC, tvShortSC;
	/**
	 * Holds the active page's switcher. It is null from a tab switch until the next response
	 * arrives; onPreExecute skips the loading state while it is null, and onPostExecute looks it
	 * up again.
	 */
	private ViewSwitcher viewSwitch;
	private Spinner spDayLevel;
	private SwipeRefreshLayout swipeView;
	private RelativeLayout rlLongSC, rlShortSC;
	private ILBA_SpreadChanges adapter;
	private Typeface bold, light;

	private AppVar appObj;
	private AppVarHandler appVarHandler;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.spreadchanges, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Clears the shared header title in the host activity.
		TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
		tvTitle.setText("");

		FBEvents.stratScans(getActivity(), "Spreads");

		// Set to false so the performClick on the long label at the end of init passes its guard
		// and loads the long tab first.
		isFirstTab = false;
		init();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void init() {

		Activity activity = getActivity();
		if (activity == null)
			return;

		FilterDialog filterDialog = new FilterDialog(activity, this);
		// The value chosen in this filter comes back through onFilter as its fourth argument.
		filterDialog.showThirdFilter(FilterDialog.ETypeExtra.SC, true, "Expiry", R.array.spreadIndicators);

		// Init Col-Heads to show on list
		ColHeads colHeads = new ColHeads(activity.findViewById(R.id.colHeadSC), 0, this);
		colHeads.setHeaderText(1, getString(R.string.change));
		colHeads.setHeaderText(2, getString(R.string.initial_spread));
		colHeads.setHeaderText(4, getString(R.string.current_spread));
		colHeads.setHeaderText(5, getString(R.string.per_change));
		colHeads.setRatio(3f, 2f, 2f);

		appVarHandler = new AppVarHandler(getActivity());
		appObj = appVarHandler.readObject(StatVar.fileName);

		tvLongSC = (TextView) activity.findViewById(R.id.tvLongSC);
		tvShortSC = (TextView) activity.findViewById(R.id.tvShortSC);

		// Fonts
		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

		pager = (ViewPager) getActivity().findViewById(R.id.pagerSC);
		iAdapter = new CustomAdapter(getActivity());
		ViewPager.OnPageChangeListener pageListener = new PageSelector();
		// Swiping to a page is routed through onTabClick, so a swipe and a tap on a label run the
		// same code.
		pager.addOnPageChangeListener(pageListener);
		pager.setAdapter(iAdapter);

		tvLongSC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard stops repeat loads. setCurrentItem below can fire onPageSelected,
				// which clicks this same label again and returns here.
				if (isFirstTab)
					return;

				lsCode = "L";
				isFirstTab = true;

				getActivity().findViewById(R.id.viewLongSC).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.viewShortSC).setVisibility(View.GONE);

				tvLongSC.setSelected(true);
				tvShortSC.setSelected(false);

				tvLongSC.setTypeface(bold);
				tvShortSC.setTypeface(light);

				pager.setCurrentItem(0);

				// Cleared so the response for the new tab binds to that tab's views and not to the
				// ones cached for the previous tab.
				viewSwitch = null;
				callGetData();
			}
		});

		tvShortSC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFirstTab)
					return;

				lsCode = "S";
				isFirstTab = false;

				getActivity().findViewById(R.id.viewLongSC).setVisibility(View.GONE);
				getActivity().findViewById(R.id.viewShortSC).setVisibility(View.VISIBLE);

				tvLongSC.setSelected(false);
				tvShortSC.setSelected(true);

				tvLongSC.setTypeface(light);
				tvShortSC.setTypeface(bold);

				pager.setCurrentItem(1);

				viewSwitch = null;
				callGetData();
			}
		});

		// Triggers the first load. It needs isFirstTab to be false, as set in onActivityCreated.
		tvLongSC.performClick();
	}

	@Override
	public void onRefresh() {
		// Waits one second, stops the spinner, then refetches. GetData picks up the current tab
		// and filter when it runs.
		swipeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeView.setRefreshing(false);
				callGetData();
			}
		}, 1000);
	}

	/**
	 * Index 0 sorts by symbol name, 1 by change, 2 by current spread. Any other index does
	 * nothing. isAsc becomes sort type 0, which the sort methods turn into sort(key, true).
	 */
	@Override
	public void onColClick(int index, boolean isAsc) {
		switch (index) {
			case 0:
				if (isAsc)
					sortSym(0);
				else
					sortSym(1);
				break;
			case 1:
				if (isAsc)
					sortAvgPrice(0);
				else
					sortAvgPrice(1);
				break;
			case 2:
				if (isAsc)
					sortLast(0);
				else
					sortLast(1);
				break;
		}
	}

	/**
	 * Pairs each row's symbol name with its position, sorts those pairs by name (key 0), then
	 * rebuilds the rows in that order. Nothing happens before the first response sets list.
	 */
	private void sortSym(int type) {
		if (list != null) {
			SortArrayList sList = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetSpreadChanges item = list.get(i);
				GetSetSort getSet = new GetSetSort();
				getSet.setName(item.getSymbolName());
				getSet.setIndex(i);
				sList.add(getSet);
			}

			if (type == 0)
				sList = sList.sort(0, true);
			else if (type == 1)
				sList = sList.sort(0, false);

			ArrayList<GetSetSpreadChanges> newLst = new ArrayList<>();
			for (int i = 0; i < sList.size(); i++) {
				GetSetSpreadChanges getSetPriceShockers = list.get(sList.get(i).getIndex());
				newLst.add(getSetPriceShockers);
			}

			// Refills the existing list instead of assigning newLst, so every holder of this list
			// object sees the new order.
			list.clear();
			list.addAll(newLst);

			notifyAdapter();
		}
	}

	/**
	 * Same reordering as sortSym, but keyed on the numeric change value (key 1). Example: changes
	 * A=3, B=1, C=2 sorted ascending give indices 1,2,0, so the list becomes B, C, A.
	 */
	private void sortAvgPrice(int type) {
		if (list != null) {
			SortArrayList sList = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetSpreadChanges item = list.get(i);
				GetSetSort getSet = new GetSetSort();
				getSet.setdValue(item.getChange());
				getSet.setIndex(i);
				sList.add(getSet);
			}

			if (type == 0)
				sList = sList.sort(1, true);
			else if (type == 1)
				sList = sList.sort(1, false);

			ArrayList<GetSetSpreadChanges> newLst = new ArrayList<>();
			for (int i = 0; i < sList.size(); i++) {
				GetSetSpreadChanges getSetPriceShockers = list.get(sList.get(i).getIndex());
				newLst.add(getSetPriceShockers);
			}

			list.clear();
			list.addAll(newLst);

			notifyAdapter();
		}
	}

	/**
	 * Same reordering as sortAvgPrice, keyed on the current spread value.
	 */
	private void sortLast(int type) {
		if (list != null) {
			SortArrayList sList = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetSpreadChanges item = list.get(i);
				GetSetSort getSet = new GetSetSort();
				getSet.setdValue(item.getiCurSpread());
				getSet.setIndex(i);
				sList.add(getSet);
			}

			if (type == 0)
				sList = sList.sort(1, true);
			else if (type == 1)
				sList = sList.sort(1, false);

			ArrayList<GetSetSpreadChanges> newLst = new ArrayList<>();
			for (int i = 0; i < sList.size(); i++) {
				GetSetSpreadChanges getSetPriceShockers = list.get(sList.get(i).getIndex());
				newLst.add(getSetPriceShockers);
			}

			list.clear();
			list.addAll(newLst);

			notifyAdapter();
		}
	}

	/**
	 * Builds the adapter on first use and otherwise hands it the reordered list. It relies on
	 * listView having been set by onPostExecute.
	 */
	private void notifyAdapter() {
		if (adapter == null) {
			adapter = new ILBA_SpreadChanges(getActivity(), list, listView);
			listView.setAdapter(adapter);
		} else {
			adapter.datasetChange(list);
		}
	}

	private void onTabClick(int position) {
		switch (position) {
			case 0:
				tvLongSC.performClick();
				break;
			case 1:
				tvShortSC.performClick();
				break;
		}
	}

	private void callGetData() {
		RequestHeader requestHeader = new RequestHeader();
		String jsonObj = createSpreadChange(indicatorSC, lsCode);
		// The two returned strings are passed to GetData and on to postJsonUrl in the same order.
		String[] params = requestHeader.createRequestHeader(requestCodeSC, jsonObj, Url.getUrlGetData());
		GetData asc = new GetData();
		asc.execute(params[0], params[1]);
	}

	// Collection of all objects into single json object..
	private String createSpreadChange(int DayLevelIndicator, String TypeFlag) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("Exch", 1);
			jObj.put("Seg", 2);
			jObj.put("DayLevelIndicator", DayLevelIndicator);
			jObj.put("SecIdxCode", -1);
			jObj.put("TypeFlag", TypeFlag);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return jObj.toString();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering here and registering in onResume keeps row actions live only while the
		// screen is in front. Unregistering a receiver that is not registered throws, and that is
		// caught and logged.
		unRegReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();

		regReceiver();
	}

	/**
	 * Handles row actions sent as "SpreadChanges" broadcasts carrying the row position in "pos"
	 * and the action kind in "type". Positions outside the adapter's current list are ignored.
	 */
	private BroadcastReceiver SpreadChanges = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("SpreadChanges")) {
				int pos = intent.getIntExtra("pos", -1);
				String csrc = intent.getStringExtra("type");

				if (adapter == null || adapter.getList() == null)
					return;

				if (pos >= 0 && pos < adapter.getList().size()) {
					GetSetSpreadChanges changes = (GetSetSpreadChanges) adapter.getList().get(pos);

					// Looks up exchange and segment ids by name through the application's master
					// data. The row's script id is sent as a string.
					ESI_Master master = ((MyApplication) getActivity().getApplication()).getMaster();
					int exchID = master.getExchID("NSE");
					int segID = master.getSegID("NSE", "D");
					String id = "" + changes.getScripId();

					Action action = new Action();
					action.action(exchID, segID, id, csrc, getActivity(), "Spreads");
				}
			}
		}
	};

	private void regReceiver() {
		try {
			getActivity().registerReceiver(SpreadChanges, new IntentFilter("SpreadChanges"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void unRegReceiver() {
		try {
			getActivity().unregisterReceiver(SpreadChanges);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onFilter(int i, int i1, int i2, int i3) {
		indicatorSC = i3;
		callGetData();
	}

	// Async-task being executed here..
	private class GetData extends AsyncTask<String, Void, String> {

		/**
		 * Set when the task is created on the UI thread, so it records which tab asked for this
		 * response.
		 */
		boolean reqFirstTab = isFirstTab;
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the loading child only when the same tab is being reloaded. After a tab switch
			// viewSwitch is null and this step is skipped.
			if (viewSwitch != null) {
				viewSwitch.setDisplayedChild(0);
				tvLoad.setText(getString(R.string.stdLoad));
			}
		}

		@Override
		protected String doInBackground(String... aurl) {
			HttpFetch jrc = new HttpFetch();
			response = jrc.postJsonUrl(aurl[0], aurl[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Drops the result if the fragment is detached or hidden, since the view lookups below
			// need a live activity.
			if (getActivity() == null)
				return;

			if (!isVisible())
				return;

			// A result for a tab that is no longer active is dropped.
			if (reqFirstTab != isFirstTab)
				return;

			Activity activity = getActivity();

			// Looks up the active page's views once per tab switch. Later refreshes and filter
			// changes reuse them.
			if (viewSwitch == null) {

				if (isFirstTab) {
					viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch1);
					listView = (ListView) activity.findViewById(R.id.listView1);
					tvLoad = (TextView) activity.findViewById(R.id.tvLoad1);
				} else {
					viewSwitch = (ViewSwitcher) activity.findViewById(R.id.viewSwitch2);
					listView = (ListView) activity.findViewById(R.id.listView2);
					tvLoad = (TextView) activity.findViewById(R.id.tvLoad2);
				}

			}

			// Both a null or empty response and a response that parses to no rows lead to the same
			// no-data message.
			if (result != null && !result.equals("")) {

				// New data-set
				JsonReader reader = new JsonReader();
				list = reader.fetchSpreadChanges(result);
				if (list != null && list.size() != 0) {

					// Mark symbols that are in the favourites with a star
					LinkedHashMap<String, GetSetSymbol> fTempMap = appObj.favMap;
					// A row gets a star when its key is present in the stored favourites map. The
					// map is read once in init.
					if (fTempMap != null && fTempMap.size() != 0) {

						for (int i = 0; i < list.size(); i++) {
							GetSetSpreadChanges getSet = list.get(i);
							if (fTempMap.containsKey(getSet.getKey())) {
								getSet.setStar(true);
								list.set(i, getSet);
							}
						}

					}

					if (isFirstTab) {
						// A new adapter is built on every response, replacing the one
						// notifyAdapter and the receiver use.
						adapter = new ILBA_SpreadChanges(activity, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						// The data state and the empty state attach refresh to different swipe
						// views (…12/…22 against …11/…21), so pulling to refresh works in both.
						swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view12);
					} else {
						adapter = new ILBA_SpreadChanges(activity, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view22);
					}

					swipeView.setOnRefreshListener(FragSpreadChanges.this);
				} else {

					// Empty-state handling
					tvLoad.setText(getString(R.string.spread_no_data));
					viewSwitch.setDisplayedChild(0);

					if (isFirstTab)
						swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
					else
						swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);

					swipeView.setOnRefreshListener(FragSpreadChanges.this);
				}

			} else {

				// Empty-state handling
				tvLoad.setText(getString(R.string.spread_no_data));
				viewSwitch.setDisplayedChild(0);

				if (isFirstTab)
					swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view11);
				else
					swipeView = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_view21);


				swipeView.setOnRefreshListener(FragSpreadChanges.this);
			}

		}
	}

	/**
	 * Only page selection matters. It is forwarded to onTabClick, whose label guards stop repeat
	 * fetches.
	 */
	private class PageSelector implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			onTabClick(pos);
		}
	}

	/**
	 * Supplies the two fixed pages, each inflated from its own layout and added to the container
	 * directly.
	 */
	class CustomAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		public CustomAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = null;
			switch (position) {
				case 0:
					itemView = inflater.inflate(R.layout.pagercontent1, container, false);
					break;

				case 1:
					itemView = inflater.inflate(R.layout.pagercontent2, container, false);
					break;
			}
			container.addView(itemView);
			return itemView;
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
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild its pages whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so a page matches its key only when
			// they are the same object.
			return arg0 == arg1;
		}
	}
}
