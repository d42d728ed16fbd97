/*
 * Shows two lists of option rows, one per tab, on the two pages of a ViewPager, loading each from
 * the server when its tab is chosen. A tap on tvCall or tvPut, or a swipe to the matching page,
 * sets isFirstTab and clears the cached views. It then posts a Volley request whose response is
 * parsed into list, starred against the saved favourites and bound to a fresh ILBA_Delta inside
 * that page's ViewSwitcher. Header taps sort list in place and refresh the adapter. A receiver
 * registered only between onResume and onPause turns row "trade" and "add" broadcasts into actions
 * after checking the user type.
 */
package rs.belnorex.android.screen;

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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Delta;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetDelta;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragDelta extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		OnClickInterface {

	private SwipeRefreshLayout swipeView;
	private ListView listView;
	private ILBA_Delta adapter;
	/**
	 * Passed with the tab's code and the strategy URL to RequestHeader, which returns the request
	 * URL and post body.
	 */
	private int requestCodeDelta = 114;
	private Typeface light, bold;
	private TextView tvCall, tvPut;
	private ViewSwitcher viewSwitch;
	private TextView tvLoad;
	private String call = "CE", put = "PE";
	private ArrayList<GetSetDelta> list;
	private int tokenLookup = 207;
	private AppVarHandler appVarHandler;
	private AppVar appObj;
	/**
	 * True while the first (tvCall, page 0) tab is selected; the tab handlers use it to ignore
	 * taps on the tab already shown, and responses compare against it to drop stale results.
	 */
	private boolean isFirstTab;
	private CustomAdapter iAdapter;
	private ViewPager pager;
	/**
	 * Used as the Volley request tag for every request this fragment sends.
	 */
	private String TAG = FragDelta.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.delta, null);
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((TextView) getActivity().findViewById(R.id.tvTitleMH))
				.setText(getString(R.string.iv_scanner));

		FBEvents.stratScans(getActivity(), "IVScanners");

		// Starting at false lets the tvCall.performClick at the end of init pass its guard, so the
		// first tab is selected and loaded once.
		isFirstTab = false;

		// init finds views through the activity, so it needs the fragment's layout attached, which
		// is the case by this callback rather than in onCreateView.
		init();
	}

	private void init() {

		if (getActivity() == null)
			return;

		// Passing this as the click interface routes header taps to onColClick with the column
		// index and a direction flag.
		ColHeads colHeads = new ColHeads(
				getActivity().findViewById(R.id.colHeadDel), 0, this);

		colHeads.setHeaderText(0, getString(R.string.contract));
		colHeads.setHeaderText(1, getString(R.string.bid_price));
		colHeads.setHeaderText(2, getString(R.string.iv_caps_perc));
		colHeads.setHeaderText(4, getString(R.string.price));
		colHeads.setHeaderText(5, getString(R.string.underlyingVol));

		colHeads.setRatio(4f, 3f, 3f);

		appVarHandler = new AppVarHandler(getActivity());
		appObj = appVarHandler.readObject(StatVar.fileName);

		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

		tvCall = (TextView) getActivity().findViewById(R.id.tvCall);
		tvPut = (TextView) getActivity().findViewById(R.id.tvPut);
		pager = (ViewPager) getActivity().findViewById(R.id.pagerDel);

		iAdapter = new CustomAdapter(getActivity());
		PageSelector pageSelector = new PageSelector();
		// Page changes go to onTabClick, so a swipe and a tab tap take the same path and trigger
		// the same load.
		pager.addOnPageChangeListener(pageSelector);
		pager.setAdapter(iAdapter);

		tvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isFirstTab)
					return;

				isFirstTab = true;

				getActivity().findViewById(R.id.viewCall).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.viewPut).setVisibility(
						View.GONE);
				tvCall.setSelected(true);
				tvPut.setSelected(false);

				tvCall.setTypeface(bold);
				tvPut.setTypeface(light);

				// Clearing the cache makes the next response bind the views of the newly shown
				// page; it also means callDelta skips its loading reset for this request.
				viewSwitch = null;

				// When this changes the page, onPageSelected calls onTabClick(0), which clicks
				// tvCall again; isFirstTab is already true by then, so that nested click returns
				// at once instead of loading twice.
				pager.setCurrentItem(0);

				callGetDataCall();

			}
		});

		tvPut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isFirstTab)
					return;

				isFirstTab = false;

				getActivity().findViewById(R.id.viewCall).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.viewPut).setVisibility(
						View.VISIBLE);
				tvCall.setSelected(false);
				tvPut.setSelected(true);

				tvCall.setTypeface(light);
				tvPut.setTypeface(bold);

				viewSwitch = null;

				pager.setCurrentItem(1);

				callGetDataPut();

			}
		});

		// Selects the first tab and triggers its first load; see the note on isFirstTab above.
		tvCall.performClick();

	}

	@Override
	public void onResume() {
		super.onResume();

		appVarHandler = new AppVarHandler(getActivity());
		// The object read in init is kept; it is only read again from storage if it is still null.
		if (null == appObj)
			appObj = appVarHandler.readObject(StatVar.fileName);

		// Registered here and removed in onPause, so row broadcasts are handled only while the
		// fragment is resumed.
		regReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();

		unRegReceiver();
	}

	private void regReceiver() {
		try {
			getActivity().registerReceiver(Delta,
					new IntentFilter("Delta"));
		} catch (Exception e) {

			// Registration failures are logged and otherwise ignored.
			Crashlytics.logException(e);
		}
	}

	private void unRegReceiver() {

		try {
			getActivity().unregisterReceiver(Delta);
		} catch (Exception e) {

			// Unregistering a receiver that was never registered throws IllegalArgumentException;
			// it is logged and ignored here.
			Crashlytics.logException(e);
		}
	}

	// Handles row actions (trade / add) sent from the list adapter
	private BroadcastReceiver Delta = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("Delta")) {

				int pos = -1;

				// A missing "pos" extra leaves -1, which skips the row lookup below, though the
				// user-type checks still run.
				pos = intent.getIntExtra("pos", -1);

				String buySell = intent
						.getStringExtra("type");

				String mode = (String) StatVar.userType;

				// "trade" requires userType "C", and "add" only requires a non-empty userType; any
				// other case shows the guest login dialog and stops.
				if (buySell.equalsIgnoreCase("trade")
						&& (!mode.equals("C"))) {

					new StatUI(getActivity()).showGuestLoginDialog();

					return;
				} else if (buySell.equalsIgnoreCase("add")
						&& (mode.equals(""))) {

					new StatUI(getActivity()).showGuestLoginDialog();

					return;
				}

				if (pos != -1) {

					// pos indexes the list held by the current adapter, which is the list of the
					// tab whose response was last bound.
					GetSetDelta ob = (GetSetDelta) adapter.getList().get(pos);

					String strExch = ob.getExch();

					ESI_Master esiMaster = new ESI_Master();
					int exchId = esiMaster.getExchID(strExch);
					int segment = esiMaster.getSegID(strExch, "D");

					// The security id is converted to a string to serve as the token for Action.
					String token = ob.getSecID() + "";

					new Action().action(exchId, segment, token, buySell,
							getActivity(), "IVScanners");

				}

			}
		}

	};

	/**
	 * Column 0 sorts by symbol, 1 by bid price and 2 by IV; a true flag maps to sort mode 0 and
	 * false to mode 1, and other columns do nothing.
	 */
	@Override
	public void onColClick(int column, boolean order) {
		switch (column) {

		case 0:
			
			if(order)
				sortSym(0);
			else
				
			sortSym(1);
			break;
		case 1:
			
			if(order)
				sortBidPrice(0);
			else
				sortBidPrice(1);
			break;

		case 2:
			
			if(order)			
				sortIV(0);
			else
				
			sortIV(1);
			break;
		}
	}

	/**
	 * Pairs each row's symbol with its current index, sorts the pairs with key type 0 (true for
	 * mode 0, false for mode 1), then rebuilds the rows in pair order; e.g. if the sorted pairs
	 * come back as (A,1),(B,2),(C,0), list becomes list[1], list[2], list[0].
	 */
	private void sortSym(int order) {

		if (null == list)
			return;

		SortArrayList sortArrayList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetDelta ob = list.get(i);

			GetSetSort obSort = new GetSetSort();
			obSort.setName(ob.getSymbol());
			obSort.setIndex(i);
			sortArrayList.add(obSort);
		}

		if (order == 0)
			sortArrayList = sortArrayList.sort(0, true);
		else if (order == 1)
			sortArrayList = sortArrayList.sort(0, false);

		ArrayList<GetSetDelta> sortedList = new ArrayList<GetSetDelta>();

		for (int i = 0; i < sortArrayList.size(); i++) {

			GetSetSort obSort = sortArrayList.get(i);

			GetSetDelta ob = list.get(obSort.getIndex());

			sortedList.add(ob);
		}

		// The contents are replaced rather than the field being reassigned, so the same list
		// object stays in place.
		list.clear();
		list.addAll(sortedList);

		notifyAdapter();
	}

	/**
	 * Same index-pair sort as sortSym, but the key is the numeric bid price and SortArrayList key
	 * type 1 is used.
	 */
	private void sortBidPrice(int order) {

		if (null == list)
			return;

		SortArrayList sortArrayList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetDelta obj = list.get(i);

			GetSetSort obSort = new GetSetSort();
			obSort.setdValue(obj.getBidPrc());
			obSort.setIndex(i);
			sortArrayList.add(obSort);
		}

		if (order == 0)
			sortArrayList = sortArrayList.sort(1, true);
		else if (order == 1)
			sortArrayList = sortArrayList.sort(1, false);

		ArrayList<GetSetDelta> sortedList = new ArrayList<GetSetDelta>();

		for (int i = 0; i < sortArrayList.size(); i++) {

			GetSetSort obSort = sortArrayList.get(i);

			GetSetDelta obj = list.get(obSort.getIndex());

			sortedList.add(obj);
		}

		list.clear();
		list.addAll(sortedList);

		notifyAdapter();
	}

	/**
	 * Same index-pair sort as sortBidPrice, keyed on the row's IV value with key type 1.
	 */
	private void sortIV(int order) {

		if (null == list)
			return;

		SortArrayList sortArrayList = new SortArrayList();

		for (int i = 0; i < list.size(); i++) {

			GetSetDelta obj = list.get(i);

			GetSetSort obSort = new GetSetSort();
			obSort.setdValue(obj.getIv());
			obSort.setIndex(i);
			sortArrayList.add(obSort);
		}
		if (order == 0)
			sortArrayList = sortArrayList.sort(1, true);
		else if (order == 1)
			sortArrayList = sortArrayList.sort(1, false);

		ArrayList<GetSetDelta> sortedList = new ArrayList<GetSetDelta>();

		for (int i = 0; i < sortArrayList.size(); i++) {

			GetSetSort obSort = sortArrayList.get(i);

			GetSetDelta obj = list.get(obSort.getIndex());

			sortedList.add(obj);
		}

		list.clear();
		list.addAll(sortedList);

		notifyAdapter();
	}

	/**
	 * Creates and attaches an adapter on the first call; after that it hands the reordered list to
	 * the existing adapter via datasetChange.
	 */
	private void notifyAdapter() {

		if (adapter == null) {

			adapter = new ILBA_Delta(getActivity(), list, listView);

			listView.setAdapter(adapter);

		} else
			adapter.datasetChange(list);

	}

	/**
	 * Maps pager positions to the matching tab click; any other position is ignored.
	 */
	private void onTabClick(int position) {
		switch (position) {

		case 0:
			tvCall.performClick();
			break;
		case 1:
			tvPut.performClick();
			break;
		}
	}

	/**
	 * cInfo[0] is the URL and cInfo[1] the post body; the put variant below differs only in the
	 * tab code it sends.
	 */
	private void callGetDataCall() {

		String[] cInfo = new RequestHeader().createRequestHeader(
				requestCodeDelta, call, Url.getStrategy());

		callDelta(cInfo[0], cInfo[1]);

	}

	private void callGetDataPut() {

		String[] pInfo = new RequestHeader().createRequestHeader(
				requestCodeDelta, put, Url.getStrategy());

		callDelta(pInfo[0], pInfo[1]);

	}

	private void callDelta(String url, String postData) {

		// The loading state is shown only when views are already cached, as on a pull-to-refresh
		// of the same tab; after a tab switch viewSwitch is null.
		if (!(viewSwitch == null)) {
			viewSwitch.setDisplayedChild(0);
			tvLoad.setText(getString(R.string.stdLoad));
		}

		// Captures the tab at send time; if the user switches tabs before the reply arrives (e.g.
		// sent for tvCall, now on tvPut), the reply is discarded.
		final boolean requestFirstTab = isFirstTab;

		VolleyRequestJsonArray jsonRequest = new VolleyRequestJsonArray(
				Request.Method.POST, url, postData,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						// Replies that arrive after the fragment is detached or hidden are
						// dropped, since the view lookups below need the activity.
						if (getActivity() == null)
							return;

						if (!isVisible())
							return;

						if (requestFirstTab != isFirstTab)
							return;

						// Views of page 1 use the ids ending in 1, those of page 2 the ids ending
						// in 2; they are looked up once per tab selection and then reused.
						if (viewSwitch == null) {

							if (isFirstTab) {

								viewSwitch = (ViewSwitcher) getActivity()
										.findViewById(R.id.viewSwitch1);
								listView = (ListView) getActivity()
										.findViewById(R.id.listView1);
								tvLoad = (TextView) getActivity()
										.findViewById(R.id.tvLoad1);

							} else {

								viewSwitch = (ViewSwitcher) getActivity()
										.findViewById(R.id.viewSwitch2);
								listView = (ListView) getActivity()
										.findViewById(R.id.listView2);
								tvLoad = (TextView) getActivity().findViewById(
										R.id.tvLoad2);

							}
						}

						String responseText = response.toString();

						// An empty reply shows the no-data text on the switcher's first child and
						// wires pull-to-refresh so the user can retry.
						if (responseText == null || response.toString().equals("")) {

							tvLoad.setText(getString(R.string.looks_like_no_data));
							viewSwitch.setDisplayedChild(0);

							// The no-data path binds the refresh layout ending in 11 or 21, while
							// the list path binds the one ending in 12 or 22, so refresh listens
							// on the layout of the child being shown.
							if (isFirstTab)
								swipeView = (SwipeRefreshLayout) getActivity()
										.findViewById(R.id.swipe_view11);
							else
								swipeView = (SwipeRefreshLayout) getActivity()
										.findViewById(R.id.swipe_view21);

							swipeView.setOnRefreshListener(FragDelta.this);
							return;
						} else {
							// Replaces the list field, so later sorts and row broadcasts work on
							// this tab's rows.
							list = new JsonReader().fetchDelta(response
									.toString());

							if (list == null || list.size() == 0) {
								tvLoad.setText(getString(R.string.looks_like_no_data));
								viewSwitch.setDisplayedChild(0);

								if (isFirstTab)
									swipeView = (SwipeRefreshLayout) getActivity()
											.findViewById(R.id.swipe_view11);
								else
									swipeView = (SwipeRefreshLayout) getActivity()
											.findViewById(R.id.swipe_view21);

								swipeView
										.setOnRefreshListener(FragDelta.this);
								return;
							} else {

								LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;

								// Rows whose key is in the saved favourites map are starred before
								// display; an empty or null map leaves all rows unstarred.
								if (favMap != null && favMap.size() != 0) {

									for (int i = 0; i < list.size(); i++) {

										GetSetDelta obj = list.get(i);

										if (favMap.containsKey(obj.getKey())) {
											obj.setStar(true);
											list.set(i, obj);
										}
									}
								}

								// A new adapter is built on each reply instead of using
								// notifyAdapter, because listView may now belong to the other
								// page.
								if (isFirstTab) {

									adapter = new ILBA_Delta(getActivity(),
											list, listView);
									listView.setAdapter(adapter);
									viewSwitch.setDisplayedChild(1);

									swipeView = (SwipeRefreshLayout) getActivity()
											.findViewById(R.id.swipe_view12);
								} else {

									adapter = new ILBA_Delta(getActivity(),
											list, listView);

									listView.setAdapter(adapter);
									viewSwitch.setDisplayedChild(1);

									swipeView = (SwipeRefreshLayout) getActivity()
											.findViewById(R.id.swipe_view22);
								}

								swipeView.setOnRefreshListener(FragDelta.this);

							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Unlike the success path, errors always look up the current tab's views
						// again, so the no-data text lands on the page that is shown.
						if (getActivity() == null || !isVisible())
							return;

						if (requestFirstTab != isFirstTab)
							return;

						if (isFirstTab) {

							viewSwitch = (ViewSwitcher) getActivity()
									.findViewById(R.id.viewSwitch1);
							listView = (ListView) getActivity().findViewById(
									R.id.listView1);
							tvLoad = (TextView) getActivity().findViewById(
									R.id.tvLoad1);

						} else {

							viewSwitch = (ViewSwitcher) getActivity()
									.findViewById(R.id.viewSwitch2);
							listView = (ListView) getActivity().findViewById(
									R.id.listView2);
							tvLoad = (TextView) getActivity().findViewById(
									R.id.tvLoad2);
						}

						tvLoad.setText(getString(R.string.looks_like_no_data));
						viewSwitch.setDisplayedChild(0);

						if (isFirstTab)
							swipeView = (SwipeRefreshLayout) getActivity()
									.findViewById(R.id.swipe_view11);
						else
							swipeView = (SwipeRefreshLayout) getActivity()
									.findViewById(R.id.swipe_view21);

						swipeView.setOnRefreshListener(FragDelta.this);

					}
				});

		// The request is only queued here; either listener above runs later on the main thread.
		addToRequestQueue(jsonRequest);

	}

	private void addToRequestQueue(Request<JSONArray> request) {

		// Tagging with the class name groups all of this fragment's requests under one tag in the
		// application's queue.
		request.setTag(TAG);
		((MyApplication) getActivity().getApplication())
				.addToRequestQueue(request);
	}

	/**
	 * An AsyncTask version of the load: params[0] is the URL and params[1] the post body, and its
	 * result handling matches callDelta except that it has no stale-tab check.
	 */
	public class GetData extends AsyncTask<String, Void, String> {

		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!(viewSwitch == null)) {
				viewSwitch.setDisplayedChild(0);
				tvLoad.setText(getString(R.string.stdLoad));
			}
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs off the main thread, so it must not touch views; all view work stays in
			// onPostExecute.
			response = new HttpFetch().postJsonUrl(params[0], params[1]);

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (getActivity() == null)
				return;

			if (!isVisible())
				return;

			if (viewSwitch == null) {

				if (isFirstTab) {

					viewSwitch = (ViewSwitcher) getActivity().findViewById(
							R.id.viewSwitch1);
					listView = (ListView) getActivity().findViewById(
							R.id.listView1);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);

				} else {

					viewSwitch = (ViewSwitcher) getActivity().findViewById(
							R.id.viewSwitch2);
					listView = (ListView) getActivity().findViewById(
							R.id.listView2);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
				}
			}

			// A null or empty body from HttpFetch is treated as no data.
			if (result == null || result.equals("")) {

				tvLoad.setText(getString(R.string.looks_like_no_data));
				viewSwitch.setDisplayedChild(0);

				if (isFirstTab)
					swipeView = (SwipeRefreshLayout) getActivity()
							.findViewById(R.id.swipe_view11);
				else
					swipeView = (SwipeRefreshLayout) getActivity()
							.findViewById(R.id.swipe_view21);

				swipeView.setOnRefreshListener(FragDelta.this);
				return;
			} else {
				list = new JsonReader().fetchDelta(result);

				if (list == null || list.size() == 0) {
					tvLoad.setText(getString(R.string.looks_like_no_data));
					viewSwitch.setDisplayedChild(0);

					if (isFirstTab)
						swipeView = (SwipeRefreshLayout) getActivity()
								.findViewById(R.id.swipe_view11);
					else
						swipeView = (SwipeRefreshLayout) getActivity()
								.findViewById(R.id.swipe_view21);

					swipeView.setOnRefreshListener(FragDelta.this);
					return;
				} else {

					// Favourites are starred exactly as in callDelta.
					LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;

					if (favMap != null && favMap.size() != 0) {

						for (int i = 0; i < list.size(); i++) {

							GetSetDelta obj = list.get(i);

							if (favMap.containsKey(obj.getKey())) {
								obj.setStar(true);
								list.set(i, obj);
							}
						}
					}

					if (isFirstTab) {

						adapter = new ILBA_Delta(getActivity(), list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);

						swipeView = (SwipeRefreshLayout) getActivity()
								.findViewById(R.id.swipe_view12);
					} else {

						adapter = new ILBA_Delta(getActivity(), list, listView);

						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);

						swipeView = (SwipeRefreshLayout) getActivity()
								.findViewById(R.id.swipe_view22);
					}

					swipeView.setOnRefreshListener(FragDelta.this);

				}
			}
		}

	}

	@Override
	public void onRefresh() {
		// Waits one second, stops the spinner, then reloads the current tab; viewSwitch is kept,
		// so callDelta shows the loading state on the same views.
		swipeView.postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeView.setRefreshing(false);

				if (isFirstTab) {

					callGetDataCall();

				} else {

					callGetDataPut();
				}
			}
		}, 1000);

	}

	// page adapter for the viewpager to swipe left & right

	private class PageSelector implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * A swipe selects the tab through its click handler, whose guard skips a second load when
		 * the tab is already selected.
		 */
		@Override
		public void onPageSelected(int position) {
			onTabClick(position);
		}

	}

	/**
	 * Supplies the two fixed pages of the pager; their views are later found through the activity
	 * by id, not through this adapter.
	 */
	class CustomAdapter extends PagerAdapter {

		LayoutInflater inflater;
		Context context;

		public CustomAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two tabs and onTabClick's positions 0 and 1.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires each page layout's root to be a LinearLayout.
			container.removeView((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View itemView = null;

			switch (position) {
			case 0:
				itemView = inflater.inflate(R.layout.pagercontent1, container,
						false);
				break;
			case 1:
				itemView = inflater.inflate(R.layout.pagercontent2, container,
						false);
				break;

			}
			// Each page is inflated without attaching, then added here, so the returned view is
			// also the key that isViewFromObject compares by identity.
			container.addView(itemView);
			return itemView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create its pages whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}
	}

}
