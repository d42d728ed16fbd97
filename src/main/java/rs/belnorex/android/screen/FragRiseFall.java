/*
 * Shows stocks that rose or fell in a two-page ViewPager, one list per page, fetched from the
 * server and sortable by column. Clicking a tab label, or swiping to a page, sets rfCode and calls
 * callGetData. callGetData builds a JSON filter from the exchange, segment, sector and rise/fall
 * codes and runs GetData. GetData binds the page's views, fills the shared list and adapter, and
 * attaches swipe-to-refresh. Column clicks and the filter dialog reorder or refetch that same
 * list. A broadcast receiver registered only between onResume and onPause turns row actions into
 * Action calls.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_RiseFall;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetRiseFall;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragRiseFall extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, OnClickInterface, SpFilterInteface {

	private SwipeRefreshLayout swipeView;
	private TextView tvLoad;
	private ListView listView;
	/**
	 * Request code passed to RequestHeader for every rise/fall request.
	 */
	private int requestCode = 110;
	/**
	 * Switches between the loading or empty message (child 0) and the list (child 1) of the
	 * current page; it is reset to null on each tab change so GetData rebinds it to the new page.
	 */
	private ViewSwitcher viewSwitch;
	private AppVarHandler appVarHandler;
	private AppVar appVar, appObj;
	private Typeface bold, light;
	private int segCode = 1;
	/**
	 * Not read or written anywhere in the shown code.
	 */
	private HashMap<String, Integer> sectorIndexMap = new HashMap<String, Integer>();
	private ScheduledExecutorService tlThreadSvc;
	/**
	 * Tracks which tab is active; the tab click handlers use it as a guard so repeated clicks or
	 * page-change callbacks do not refetch the tab already shown.
	 */
	private boolean isFirstTab;
	private ViewPager pager;
	private CustomAdapter iAdapter;
	private RelativeLayout rlFirst, rlSecond;
	private ILBA_RiseFall adapter;
	private TextView tvVolUpPriceUp, tvVolUpPriceDown;
	/**
	 * Rows of the current tab; the sort methods reorder this same object in place and the adapter
	 * is built on it.
	 */
	private ArrayList<GetSetRiseFall> list;
	/**
	 * Sent as SecIdxCode until onFilter replaces it.
	 */
	private int sectorCode = -1;
	private int exchCode = 1;
	private int rfCode = 0; // 1 for rise, -1 for fall
	private String TAG = "screen.FragRiseFall";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.risefall, null);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Blanks the host activity's title view, which lies outside this fragment's layout.
		TextView tvTitle = (TextView) getActivity().findViewById(
				R.id.tvTitleMH);
		tvTitle.setText("");
		FBEvents.stratScans(getActivity(), "Rise&Fall");
		// Starting as false lets the performClick on the rise tab at the end of init pass its
		// guard and load the first page.
		isFirstTab = false;
		init();

	}

	@Override
	public void onResume() {
		super.onResume();
		regReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		unRegReceiver();
	}

	/** Registers the receiver for row actions **/
	private void regReceiver() {
		try {
			getActivity().registerReceiver(RiseFall,
					new IntentFilter("RiseFall"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/** Unregisters the receiver for row actions **/
	private void unRegReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException; it is
		// swallowed here so that onPause never fails.
		try {
			getActivity().unregisterReceiver(RiseFall);
		} catch (Exception e) {
		}
	}

	/** Method for innitialization **/
	private void init() {
		// Returns early when the fragment is detached, since every step below needs the activity.
		if (getActivity() == null) {
			return;
		}
		final Activity activity = getActivity();
		// The dialog receives this fragment as its SpFilterInteface, so applying a filter calls
		// back into onFilter.
		new FilterDialog(activity, this);
		ColHeads ch = new ColHeads(activity.findViewById(R.id.colHeadRF), 0,
				this);
		ch.setHeaderText(1, getString(R.string.threeDvol_caps));
		ch.setHeaderText(2, getString(R.string.last));
		ch.setHeaderText(3, getString(R.string.exch));
		ch.setHeaderText(4, getString(R.string.threedperc));
		ch.setHeaderText(5, getString(R.string.per_change));
		// Column widths for the header; these columns map to sort indexes 0 to 2 in onColClick.
		ch.setRatio(2f, 2f, 1f);

		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");
		appVarHandler = new AppVarHandler((Activity) activity);
		appObj = appVarHandler.readObject(StatVar.fileName);
		tvVolUpPriceUp = (TextView) activity.findViewById(R.id.tvVolUpPriceUp);
		tvVolUpPriceDown = (TextView) activity
				.findViewById(R.id.tvVolUpPriceDown);

		/** Code for view pagger **/
		pager = (ViewPager) getActivity().findViewById(R.id.pagerRF);
		iAdapter = new CustomAdapter(getActivity());
		PageSelector pSelector = new PageSelector();
		pager.addOnPageChangeListener(pSelector);
		pager.setAdapter(iAdapter);

		/** Click for first tab view pager **/
		tvVolUpPriceUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores a click on the tab already shown; this also stops the performClick that
				// onPageSelected issues after setCurrentItem from fetching a second time.
				if (isFirstTab) {
					return;
				}
				pager.setCurrentItem(0);
				isFirstTab = true;
				getActivity().findViewById(R.id.viewRiseRF).setVisibility(
						View.VISIBLE);
				getActivity().findViewById(R.id.viewFallRF).setVisibility(
						View.GONE);

				tvVolUpPriceUp.setSelected(true);
				tvVolUpPriceDown.setSelected(false);
				tvVolUpPriceUp.setTypeface(bold);
				tvVolUpPriceDown.setTypeface(light);
				// Clearing viewSwitch makes GetData skip its loading display and bind the views of
				// page 0 once the response arrives.
				rfCode = 1;viewSwitch = null;
				callGetData();
			}
		});

		/** Click for second tab view pager **/
		tvVolUpPriceDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFirstTab) {
					return;
				}
				// Cleared before setCurrentItem so that the onPageSelected callback's performClick
				// on this tab hits the guard above.
				isFirstTab = false;
				pager.setCurrentItem(1);
				getActivity().findViewById(R.id.viewRiseRF).setVisibility(
						View.GONE);
				getActivity().findViewById(R.id.viewFallRF).setVisibility(
						View.VISIBLE);

				tvVolUpPriceUp.setSelected(false);
				tvVolUpPriceDown.setSelected(true);
				tvVolUpPriceUp.setTypeface(light);
				tvVolUpPriceDown.setTypeface(bold);
				rfCode = -1; viewSwitch = null;
				callGetData();
			}
		});
		// Loads the rise tab when the screen opens.
		tvVolUpPriceUp.performClick();

	}

	@Override
	public void onRefresh() {
		// Waits one second, hides the spinner, then refetches the tab shown at that point.
		swipeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeView.setRefreshing(false);
				callGetData();

			}
		}, 1000);

	}

	/** Listener call on column For sorting **/
	@Override
	public void onColClick(int clickedCol, boolean isAsc) {
		// Column 0 sorts by symbol, 1 by three-day volume change and 2 by last price; other
		// columns do nothing. isAsc maps to mode 0, which sorts with the flag true.
		switch (clickedCol) {
		case 0:
			if (isAsc) {
				sortSym(0);
			} else {
				sortSym(1);
			}
			break;

		case 1:
			if (isAsc) {
				sort3dVol(0);
			} else {
				sort3dVol(1);
			}
			break;

		case 2:
			if (isAsc) {
				sortLast(0);
			} else {
				sortLast(1);
			}
			break;

		default:
			break;

		}
	}

	// sort symbol
	private void sortSym(int ma) {
		if (list != null) {
			SortArrayList n = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetRiseFall g = list.get(i);
				GetSetSort g1 = new GetSetSort();
				g1.setName(g.getSymName());
				g1.setIndex(i);
				n.add(g1);
			}
			// A mode other than 0 or 1 leaves n unsorted, so the list keeps its order.
			if (ma == 0) {
				n = n.sort(0, true);
			} else if (ma == 1) {
				n = n.sort(0, false);
			}
			// The new order is collected before clear() because the stored indexes refer to the
			// old positions.
			ArrayList<GetSetRiseFall> al = new ArrayList<GetSetRiseFall>();
			for (int i = 0; i < n.size(); i++) {
				al.add(list.get(n.get(i).getIndex()));
			}
			// Clearing and refilling keeps the same list object that the adapter was built on.
			list.clear();
			list.addAll(al);
			notifyAdapter();
		}
	}

	// Sort by 3 day volume change
	private void sort3dVol(int ma) {
		if (list != null) {
			SortArrayList n = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetRiseFall g = list.get(i);
				GetSetSort g1 = new GetSetSort();
				g1.setdValue(g.getThreeVolPC());
				g1.setIndex(i);
				n.add(g1);
			}
			if (ma == 0) {
				n = n.sort(1, true);
			} else if (ma == 1) {
				n = n.sort(1, false);
			}
			ArrayList<GetSetRiseFall> al = new ArrayList<GetSetRiseFall>();
			for (int i = 0; i < n.size(); i++) {
				al.add(list.get(n.get(i).getIndex()));
			}
			list.clear();
			list.addAll(al);
			notifyAdapter();
		}
	}

	// Sort by last traded price
	private void sortLast(int ma) {
		if (list != null) {
			SortArrayList n = new SortArrayList();
			for (int i = 0; i < list.size(); i++) {
				GetSetRiseFall g = list.get(i);
				GetSetSort g1 = new GetSetSort();
				g1.setdValue(g.getLtp());
				g1.setIndex(i);
				n.add(g1);
			}
			if (ma == 0) {
				n = n.sort(1, true);
			} else if (ma == 1) {
				n = n.sort(1, false);
			}
			ArrayList<GetSetRiseFall> al = new ArrayList<GetSetRiseFall>();
			for (int i = 0; i < n.size(); i++) {
				al.add(list.get(n.get(i).getIndex()));
			}
			list.clear();
			list.addAll(al);
			notifyAdapter();
		}
	}

	/**
	 * Creates the adapter on first use; afterwards it passes the reordered list to datasetChange.
	 */
	private void notifyAdapter() {
		if (adapter == null) {
			adapter = new ILBA_RiseFall(getActivity(), list, listView);
			listView.setAdapter(adapter);
		} else {
			adapter.datasetChange(list);

		}

	}

	/**
	 * Builds the request body. With the default filters on the rise tab it gives
	 * {"DayLevelIndicator":0,"Exch":1,"SecIdxCode":-1,"Seg":1,"TypeFlag":"1"}. TypeFlag is sent as
	 * a string.
	 */
	private String createRiseFallObj() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("DayLevelIndicator", 0);
			obj.put("Exch", exchCode);
			obj.put("SecIdxCode", sectorCode);
			obj.put("Seg", segCode);
			obj.put("TypeFlag", rfCode + "");

		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return obj.toString();
	}

	// send request to rise n fall call url
	private void callGetData() {
		RequestHeader rH = new RequestHeader();
		// The two strings returned here become the two arguments of HttpFetch.postJsonUrl in
		// GetData.
		String[] postParam = rH.createRequestHeader(requestCode,
				createRiseFallObj(), Url.getUrlGetData());
		new GetData().execute(postParam[0], postParam[1]);

	}

	/** Get Data data call **/
	public class GetData extends AsyncTask<String, Void, String> {

		/**
		 * Records the tab at construction, which happens on the UI thread inside callGetData, so a
		 * response can be matched against the tab that requested it.
		 */
		boolean reqFirstTab = isFirstTab;
		String response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading text only when this page's views are already bound; right after a
			// tab change viewSwitch is null and this step is skipped.
			if (viewSwitch != null) {
				viewSwitch.setDisplayedChild(0);
				tvLoad.setText(getString(R.string.stdLoad));
			}
		}

		@Override
		protected String doInBackground(String... params) {
			HttpFetch fetch = new HttpFetch();
			response = fetch.postJsonUrl(params[0], params[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Drops the result when the fragment is detached or hidden.
			if (getActivity() == null) {
				return;
			}
			if (!isVisible()) {
				return;
			}
			// A result for a tab that is no longer active is dropped.
			if (reqFirstTab != isFirstTab) {
				return;
			}
			Activity activity = getActivity();
			// Binds the switcher, list and loading text of page 1 or page 2 on the first response
			// after a tab change, depending on isFirstTab.
			if (viewSwitch == null) {
				if (isFirstTab) {
					viewSwitch = (ViewSwitcher) activity
							.findViewById(R.id.viewSwitch1);
					listView = (ListView) activity.findViewById(R.id.listView1);
					tvLoad = (TextView) activity.findViewById(R.id.tvLoad1);
				} else {
					viewSwitch = (ViewSwitcher) activity
							.findViewById(R.id.viewSwitch2);
					listView = (ListView) activity.findViewById(R.id.listView2);
					tvLoad = (TextView) activity.findViewById(R.id.tvLoad2);
				}
			}

			// A null or empty response, and a parsed list that is null or empty, both show the
			// no-data text for the current tab on child 0.
			if (result != null && !result.equals("")) {
				JsonReader r = new JsonReader();
				list = r.riseFall(result);
				if (list != null && list.size() != 0) {
					if (isFirstTab) {
						// A new adapter is built on every successful load, so any earlier sort
						// order is replaced by the server's order.
						adapter = new ILBA_RiseFall(activity, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						// The refresh listener goes on the swipe layout that wraps the list
						// (swipe_view12 or swipe_view22); the no-data branches use swipe_view11 or
						// swipe_view21, so pulling to refresh works in both states.
						swipeView = (SwipeRefreshLayout) activity
								.findViewById(R.id.swipe_view12);

					} else {
						adapter = new ILBA_RiseFall(activity, list, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						swipeView = (SwipeRefreshLayout) activity
								.findViewById(R.id.swipe_view22);

					}
					swipeView.setOnRefreshListener(FragRiseFall.this);
				} else {
					viewSwitch.setDisplayedChild(0);
					if (isFirstTab) {
						tvLoad.setText(getString(R.string.rise_no_data));
						swipeView = (SwipeRefreshLayout) activity
								.findViewById(R.id.swipe_view11);
					} else {
						tvLoad.setText(getString(R.string.fall_no_data));
						swipeView = (SwipeRefreshLayout) activity
								.findViewById(R.id.swipe_view21);
					}
					swipeView.setOnRefreshListener(FragRiseFall.this);

				}

			} else {
				viewSwitch.setDisplayedChild(0);
				if (isFirstTab) {
					tvLoad.setText(getString(R.string.rise_no_data));
					swipeView = (SwipeRefreshLayout) activity
							.findViewById(R.id.swipe_view11);
				} else {
					tvLoad.setText(getString(R.string.fall_no_data));
					swipeView = (SwipeRefreshLayout) activity
							.findViewById(R.id.swipe_view21);
				}
				swipeView.setOnRefreshListener(FragRiseFall.this);

			}

		}

	}

	/** Fetches latest prices and updates the list **/
	private class FetchLtp extends Thread {
		String response;
		String[] params;
		boolean isNSE = false;

		public FetchLtp(String[] params, boolean isNSE) {
			this.params = params;
			this.isNSE = isNSE;
		}

		@Override
		public void run() {
			super.run();
			HttpFetch fetch = new HttpFetch();
			response = fetch.postJsonUrl(params[0], params[1]);
			if (response != null && !response.equals("")) {
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HashMap ltpMap = new JsonReader()
								.readTl(response, "E");
						if (ltpMap != null && ltpMap.size() != 0) {
							for (int i = 0; i < list.size(); i++) {
								GetSetRiseFall g = list.get(i);
								// Rows with no entry in the reply keep their old values.
								GetSetTL t = (GetSetTL) ltpMap.get("" + g.getSecID());
								if (t != null) {
									// Double.parseDouble throws on a null or non-numeric value,
									// and this runs on the UI thread.
									g.setLtp(Double.parseDouble((t.getLtp())));
									g.setPercChng(Double.parseDouble(t
											.getPercChng()));
									list.set(i, g);
								}
							}

							adapter.notifyDataSetChanged();
						}

					}
				});
			}
		}

	}

	/** Adapter for view pagger **/
	private class CustomAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		public CustomAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View currentView;
			switch (position) {
			case 0:
				currentView = inflater.inflate(R.layout.pagercontent1,
						container, false);
				break;
			case 1:
				currentView = inflater.inflate(R.layout.pagercontent2,
						container, false);
				break;
			default:
				currentView = null;
				break;
			}
			container.addView(currentView);
			return currentView;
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
			// POSITION_NONE makes the pager rebuild its pages whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}

	}

	private class PageSelector implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.w(TAG, "onPageSelected===" + position);
			// Routes a swipe through the same tab click handlers, so swiping and tapping share one
			// code path and one guard.
			onTabClick(position);
		}

	}

	private void onTabClick(int pos) {
		switch (pos) {
		case 0:
			tvVolUpPriceUp.performClick();
			break;
		case 1:
			tvVolUpPriceDown.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFilter(int x, int y, int z, int n) {
		exchCode = x;
		segCode = y;
		sectorCode = z;
		callGetData();
	}

	/**
	 * Handles "RiseFall" broadcasts carrying a row position and an action type. It resolves the
	 * row's exchange and segment IDs from the application's master data and passes them, with the
	 * security ID as the link, to Action.
	 */
	private BroadcastReceiver RiseFall = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("RiseFall")) {
				int POS = intent.getIntExtra("pos", -1);
				String type = intent.getStringExtra("type");
				// A missing "pos" extra defaults to -1 and is rejected, as is any position outside
				// the adapter's current list.
				if (POS >= 0 && adapter != null
						&& POS < adapter.getList().size()) {
					GetSetRiseFall obj = (GetSetRiseFall) adapter.getList().get(POS);
					String exch1 = obj.getExch();
					ESI_Master master = ((MyApplication) FragRiseFall.this.getActivity().getApplication()).getMaster();
					int exchID = master.getExchID(exch1);
					int segID = master.getSegID(exch1, "E");
					String link = obj.getSecID() + "";
					Action action = new Action();
					action.action(exchID, segID, link, type, getActivity(),
							"Rise&Fall");
				}
			}
		}
	};
}
