/*
 * Shows two stock scan lists, unusual volume and potential volume, as the two pages of a ViewPager
 * with a tab label above each page. init wires the filter dialog, column headers, pager and tab
 * clicks, then clicks the first tab. Each tab click posts a Volley request whose JSON body comes
 * from createUnusualVolume and the current filter fields. The response handler parses rows, stars
 * those found in the saved favourites map, and binds a fresh list adapter. The shared isFirstTab
 * flag decides which list the sorting, refresh, filter and row-action broadcast handlers work on,
 * and the receiver is registered only between onResume and onPause.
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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_PotentialVolume;
import rs.belnorex.android.adapter.ILBA_UnusualVolume;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetPotentialVolume;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetUnusualVolume;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragUnusualPotential extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
	OnClickInterface, SpFilterInteface {

	/**
	 * Reassigned by each response handler to the list view of the page that answered, so
	 * notifyAdapter binds to whichever page loaded last.
	 */
	private ListView listView;
	private ViewSwitcher viewSwitch;
	private TextView tvLoad;
	private CustomAdapter iAdapter;
	private ViewPager pager;
	/**
	 * True while the unusual-volume page is active. The tab click handlers use it as a guard, so a
	 * repeated click on the active tab does not fetch again.
	 */
	private boolean isFirstTab;
	private TextView tvUV, tvPV;
	private SwipeRefreshLayout swipeView;
	private ILBA_UnusualVolume adapterUV;
	private ILBA_PotentialVolume adapterPV;
	private RelativeLayout rlUV, rlPV;
	private Typeface bold, light;
	private AppVar appObj;
	private AppVarHandler appVarHandler;
	private String TAG = "FragVolume";
	/**
	 * Passed to RequestHeader to build the request for each scan: 106 for unusual volume and 107
	 * for potential volume.
	 */
	private int requestCodeUV = 106, requestCodePV = 107;
	private ArrayList<GetSetPotentialVolume> listPV;
	private ArrayList<GetSetUnusualVolume> listUV;
	/**
	 * Filter state sent in each request body until onFilter replaces it. indicator applies only to
	 * the unusual-volume request; the potential-volume request always sends 1.
	 */
	private int sectorCode = -1, indicator = 5, segment = 1;
	/**
	 * exch is used when parsing responses and when resolving exchange and segment IDs in the
	 * broadcast receiver. TypeFlag is sent unchanged.
	 */
	private String TypeFlag = "0", exch = "NSE";
	/**
	 * Created in init. Its third filter is shown on the unusual-volume tab and hidden on the
	 * potential-volume tab.
	 */
	FilterDialog fDialog;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent. init looks up every view through the activity, not through this
		// returned view.
		return inflater.inflate(R.layout.unusual_volume, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");
		FBEvents.stratScans(getActivity(),"VolumeShocker");
		// Must be false before init, because init ends with tvUV.performClick() and that handler
		// returns at once if the flag is already true.
		isFirstTab = false;
		init();
	}

	private void init() {
		// The fragment may already be detached. Every lookup below needs the activity.
		if (getActivity() == null) return;
		final Activity act = getActivity();

		fDialog = new FilterDialog(act, this);
		// The dialog receives the unusual-volume type and the R.array.unusualIndicators entries
		// for its third filter.
		fDialog.showThirdFilter(FilterDialog.ETypeExtra.UV, false, "", R.array.unusualIndicators);

		// Header taps come back to this fragment through onColClick. Headings are set for columns
		// 1 to 5, but onColClick sorts only columns 0 to 2.
		ColHeads ch = new ColHeads(act.findViewById(R.id.colHeadUV), 0, this);
		ch.setHeaderText(1, getString(R.string.avgDvol));
		ch.setHeaderText(2, getString(R.string.last));
		ch.setHeaderText(3, getString(R.string.volume));
		ch.setHeaderText(4, getString(R.string.per_above));
		ch.setHeaderText(5, getString(R.string.per_change));
		ch.setRatio(2, 2, 1);

		bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
		light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

		appVarHandler = new AppVarHandler(act);
		// The stored object's favMap is used after each load to star rows whose key it contains.
		appObj = appVarHandler.readObject(StatVar.fileName);

		tvUV = (TextView) act.findViewById(R.id.tvUV);
		tvPV = (TextView) act.findViewById(R.id.tvPV);
		pager = (ViewPager) act.findViewById(R.id.pagerUV);
		iAdapter = new CustomAdapter(act);
		// A swipe to another page reaches onTabClick and clicks the matching tab, so swiping and
		// tapping go through the same handler.
		PageSelector p = new PageSelector();
		pager.addOnPageChangeListener(p);
		pager.setAdapter(iAdapter);

		// isFirstTab is set before pager.setCurrentItem. Any page-change callback that this
		// triggers clicks tvUV again and returns at the guard, so only one request is sent.
		tvUV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFirstTab) return;
				isFirstTab = true;
				getActivity().findViewById(R.id.viewUV).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.viewPV).setVisibility(View.GONE);
				fDialog.toggleThirdFilter(true);
				pager.setCurrentItem(0);
				tvUV.setSelected(true);
				tvPV.setSelected(false);
				tvUV.setTypeface(bold);
				tvPV.setTypeface(light);
				callGetDataUV();
			}
		});
		tvPV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the first tab's handler. The flag is set to false before
				// setCurrentItem(1), so the reentrant click through PageSelector stops here.
				if (!isFirstTab) return;
				isFirstTab = false;
				pager.setCurrentItem(1);
				getActivity().findViewById(R.id.viewUV).setVisibility(View.GONE);
				getActivity().findViewById(R.id.viewPV).setVisibility(View.VISIBLE);
				fDialog.toggleThirdFilter(false);
				tvUV.setSelected(false);
				tvPV.setSelected(true);
				tvUV.setTypeface(light);
				tvPV.setTypeface(bold);
				callGetDataPV();
			}
		});

		// Starts the first load: the guard passes because isFirstTab is false, and the handler
		// selects page 0 and requests its data.
		tvUV.performClick();
	}

	@Override
	public void onColClick(int col, boolean isAscending) {
		switch (col) {
			case 0:
				if (isAscending) sortSym(0);
				else sortSym(1);
				break;
			case 1:
				if (isAscending) sortAvgVol(0);
				else sortAvgVol(1);
				break;
			case 2:
				if (isAscending) sortLast(0);
				else sortLast(1);
				break;
		}
	}

	/**
	 * Sorts the active tab's list by symbol. Each row becomes a GetSetSort that holds the key and
	 * the row's original index. After SortArrayList orders these, the rows are fetched back by
	 * index. Example, assuming sort(0, true) orders names ascending: symbols [C, A, B] give pairs
	 * A/1, B/2, C/0, so the new list is [row1, row2, row0]. A mode other than 0 or 1 keeps the
	 * original order.
	 */
	private void sortSym(int act) {
		if (isFirstTab) {
			if (listUV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listUV.size(); i++) {
				GetSetUnusualVolume ct = listUV.get(i);
				GetSetSort le = new GetSetSort();
				le.setName(ct.getSymbol());
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(0, true);
			else if (act == 1) sorted = sorted.sort(0, false);

			ArrayList<GetSetUnusualVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listUV.get(sorted.get(i).getIndex()));
			}
			// The list object is kept and only its contents are replaced, so every holder of this
			// reference sees the new order.
			listUV.clear();
			listUV.addAll(temp);
			notifyAdapter();
		} else {
			if (listPV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listPV.size(); i++) {
				GetSetPotentialVolume ct = listPV.get(i);
				GetSetSort le = new GetSetSort();
				le.setName(ct.getSymbol());
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(0, true);
			else if (act == 1) sorted = sorted.sort(0, false);

			ArrayList<GetSetPotentialVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listPV.get(sorted.get(i).getIndex()));
			}
			listPV.clear();
			listPV.addAll(temp);
			notifyAdapter();
		}
	}

	/**
	 * Same index-based reorder as sortSym, but keyed on a double and sorted with mode 1.
	 */
	private void sortAvgVol(int act) {
		if (isFirstTab) {
			if (listUV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listUV.size(); i++) {
				GetSetUnusualVolume ct = listUV.get(i);
				GetSetSort le = new GetSetSort();
				le.setdValue(ct.getAvgDvol());
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(1, true);
			else if (act == 1) sorted = sorted.sort(1, false);

			ArrayList<GetSetUnusualVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listUV.get(sorted.get(i).getIndex()));
			}
			listUV.clear();
			listUV.addAll(temp);
			notifyAdapter();
		} else {
			if (listPV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listPV.size(); i++) {
				GetSetPotentialVolume ct = listPV.get(i);
				GetSetSort le = new GetSetSort();
				// avgVol5 is stored as text here. Double.parseDouble throws on null or non-numeric
				// text, and nothing in this method catches that.
				le.setdValue(Double.parseDouble(ct.getAvgVol5()));
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(1, true);
			else if (act == 1) sorted = sorted.sort(1, false);

			ArrayList<GetSetPotentialVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listPV.get(sorted.get(i).getIndex()));
			}
			listPV.clear();
			listPV.addAll(temp);
			notifyAdapter();
		}
	}

	/**
	 * Same reorder as sortAvgVol, keyed on the last traded price on both tabs.
	 */
	private void sortLast(int act) {
		if (isFirstTab) {
			if (listUV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listUV.size(); i++) {
				GetSetUnusualVolume ct = listUV.get(i);
				GetSetSort le = new GetSetSort();
				le.setdValue(ct.getLtp());
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(1, true);
			else if (act == 1) sorted = sorted.sort(1, false);

			ArrayList<GetSetUnusualVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listUV.get(sorted.get(i).getIndex()));
			}
			listUV.clear();
			listUV.addAll(temp);
			notifyAdapter();
		} else {
			if (listPV == null) return;
			SortArrayList sorted = new SortArrayList();
			for (int i = 0; i < listPV.size(); i++) {
				GetSetPotentialVolume ct = listPV.get(i);
				GetSetSort le = new GetSetSort();
				le.setdValue(ct.getLtp());
				le.setIndex(i);
				sorted.add(le);
			}
			if (act == 0) sorted = sorted.sort(1, true);
			else if (act == 1) sorted = sorted.sort(1, false);

			ArrayList<GetSetPotentialVolume> temp = new ArrayList<>();
			for (int i = 0; i < sorted.size(); i++) {
				temp.add(listPV.get(sorted.get(i).getIndex()));
			}
			listPV.clear();
			listPV.addAll(temp);
			notifyAdapter();
		}
	}

	/**
	 * On its first use for a tab, this builds that tab's adapter on the current listView. After
	 * that it passes the reordered list to datasetChange.
	 */
	private void notifyAdapter() {
		if (isFirstTab) {
			if (adapterUV == null) {
				adapterUV = new ILBA_UnusualVolume(getActivity(), listUV, listView);
				listView.setAdapter(adapterUV);
			} else {
				adapterUV.datasetChange(listUV);
			}
		} else {
			if (adapterPV == null) {
				adapterPV = new ILBA_PotentialVolume(getActivity(), listPV, listView);
				listView.setAdapter(adapterPV);
			} else {
				adapterPV.datasetChange(listPV);
			}
		}
	}

	/**
	 * Builds the request body. With the default fields and the unusual-volume indicator it holds
	 * DayLevelIndicator 5, SecIdxCode -1, Seg 1 and TypeFlag "0". If a put fails, the error is
	 * logged and the keys added so far are still returned.
	 */
	private String createUnusualVolume(int secIdx, int dayLvlCode) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("DayLevelIndicator", dayLvlCode);
			obj.put("SecIdxCode", secIdx);
			obj.put("Seg", segment);
			obj.put("TypeFlag", TypeFlag);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return obj.toString();
	}

	/**
	 * Handles row actions sent as broadcasts with the action string "UnusualPotential". The extras
	 * are a row position, which defaults to -1 and is then ignored, and a type string that is
	 * passed through to Action.
	 */
	private BroadcastReceiver UnusualPotential = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("UnusualPotential".equalsIgnoreCase(intent.getAction())) {
				int pos = intent.getIntExtra("pos", -1);
				String p = intent.getStringExtra("type");
				if (pos >= 0) {
					if (isFirstTab) {
						// The position indexes the adapter's own list. It is dropped if the
						// adapter or its list is missing, or if the position is past the end.
						if (adapterUV == null || adapterUV.getList() == null
							|| pos >= adapterUV.getList().size()) return;
						GetSetUnusualVolume ct = adapterUV.getList().get(pos);
						ESI_Master cq = new ESI_Master();
						// Exchange and segment IDs are those of the exchange the filter selected.
						int e = cq.getExchID(exch);
						// The segment is always looked up with "E", whatever exchange is selected.
						int s = cq.getSegID(exch, "E");
						String si = ct.getScripId() + "";
						Action a = new Action();
						a.action(e, s, si, p, getActivity(), "VolumeShocker");
					} else {
						if (adapterPV == null || adapterPV.getList() == null
							|| pos >= adapterPV.getList().size()) return;
						GetSetPotentialVolume ct = adapterPV.getList().get(pos);
						ESI_Master cq = new ESI_Master();
						int e = cq.getExchID(exch);
						int s = cq.getSegID(exch, "E");
						String si = ct.getScripId() + "";
						Action a = new Action();
						a.action(e, s, si, p, getActivity(), "VolumeShocker");
					}
				}
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with regReceiver in onResume, so broadcasts are handled only while the fragment is
		// resumed.
		unRegReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		appVarHandler = new AppVarHandler(getActivity());
		// Reread only if missing, so the object loaded in init is reused across pause and resume.
		if (appObj == null) appObj = appVarHandler.readObject(StatVar.fileName);
		regReceiver();
	}

	private void regReceiver() {
		// Registration failures are logged and not rethrown.
		try {
			getActivity().registerReceiver(UnusualPotential,
				new IntentFilter("UnusualPotential"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void unRegReceiver() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException. It
			// is caught and logged here.
			getActivity().unregisterReceiver(UnusualPotential);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * RequestHeader returns two strings: element 0 is used as the URL and element 1 as the POST
	 * body.
	 */
	private void callGetDataUV() {
		RequestHeader requestHeader = new RequestHeader();
		String[] reqHeader = requestHeader.createRequestHeader(requestCodeUV, createUnusualVolume(sectorCode, indicator), Url.getUrlGetData());
		callUV(reqHeader[0], reqHeader[1]);
	}

	private void callUV(String url, String postParam) {
		VolleyRequestJsonArray jsonObjReq = new VolleyRequestJsonArray(Request.Method.POST,
			url,
			postParam,
			new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// Volley delivers on the main thread even after the user has left. A detached
					// or hidden fragment ignores the result.
					if (getActivity() == null) {
						return;
					}
					if (!isVisible()) return;
					// The page views are looked up on each response, because CustomAdapter creates
					// the pager pages and their IDs live in pagercontent1.
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
					listView = (ListView) getActivity().findViewById(R.id.listView1);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
					// An empty or missing response shows switcher child 0 with the no-data text.
					// The refresh listener is hooked to that child's own SwipeRefreshLayout,
					// swipe_view11.
					if (response == null || response.toString().equals("")) {
						tvLoad.setText(getString(R.string.unusual_no_data));
						viewSwitch.setDisplayedChild(0);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
						swipeView.setOnRefreshListener(FragUnusualPotential.this);
						return;
					}
					listUV = new JsonReader().fetchUnusualVolume(response.toString(), exch, indicator);
					if (listUV == null || listUV.size() == 0) {
						tvLoad.setText(getString(R.string.unusual_no_data));
						viewSwitch.setDisplayedChild(0);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
						swipeView.setOnRefreshListener(FragUnusualPotential.this);
						return;
					}
					// favMap is read from appObj with no null check, so appObj must have been
					// loaded by init or onResume.
					LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
					if(favMap!=null && favMap.size()!=0) {
						for(int i=0;i<listUV.size();i++){
							GetSetUnusualVolume getSet = listUV.get(i);
							if(favMap.containsKey(getSet.getKey())){
								getSet.setStar(true);
								listUV.set(i,getSet);
							}
						}
					}
					// A new adapter is built on every load, so an earlier sort order is not kept
					// after a refresh or filter change.
					adapterUV = new ILBA_UnusualVolume(getActivity(), listUV, listView);
					listView.setAdapter(adapterUV);
					viewSwitch.setDisplayedChild(1);
					// The list is in child 1, which has its own SwipeRefreshLayout. swipeView
					// always points to the one last shown, so onRefresh stops the right spinner.
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
					swipeView.setOnRefreshListener(FragUnusualPotential.this);
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request shows the same no-data view as an empty response.
				if (getActivity() == null) {
					return;
				}
				if (!isVisible()) return;
				viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
				tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
				tvLoad.setText(getString(R.string.unusual_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
			}
		}
		);
		addToRequestQueue(jsonObjReq);
	}

	private void addToRequestQueue(Request req) {
		// The tag "FragVolume" is the value that Volley's cancelAll(tag) matches against.
		req.setTag(TAG);
		((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
	}

	/**
	 * Fetches on a background thread, then updates the unusual-volume rows on the UI thread. Rows
	 * are matched by security ID, and their price, percent change and volume are overwritten.
	 */
	private class FetchLtpUV extends Thread {
		String postParam, url, response;
		boolean isNSE = false;

		public FetchLtpUV(String[] postParam, boolean isNSE) {
			this.url = postParam[0];
			this.postParam = postParam[1];
			this.isNSE = isNSE;
		}

		@Override
		public void run() {
			super.run();
			HttpFetch httpFetch = new HttpFetch();
			response = httpFetch.postJsonUrl(url, postParam);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JsonReader jReader = new JsonReader();
					HashMap<String, GetSetTL> prevTlMap = jReader.readTl(response, "E");
					if (prevTlMap == null || prevTlMap.size() == 0) {
						return;
					}
					for (int i = 0; i < listUV.size(); i++) {
						GetSetUnusualVolume scripDetail = listUV.get(i);
						GetSetTL tl = prevTlMap.get(scripDetail.getSecID() + "");
						if (tl != null) {
							// The prices arrive as strings. A value that does not parse throws on
							// the UI thread.
							scripDetail.setLtp(Double.parseDouble(tl.getLtp()));
							scripDetail.setPercChng(Double.parseDouble(tl.getPercChng()));
							scripDetail.setVolume_Traded(Long.parseLong(tl.getVolume()));
							listUV.set(i, scripDetail);
						}
					}
					adapterUV.notifyDataSetChanged();
				}
			});
		}
	}

	private void callGetDataPV() {
		RequestHeader requestHeader = new RequestHeader();
		String[] reqHeader = requestHeader.createRequestHeader(requestCodePV, createUnusualVolume(sectorCode, 1), Url.getUrlGetData());
		callPV(reqHeader[0], reqHeader[1]);
	}

	private void callPV(String url, String postParam) {
		VolleyRequestJsonArray jsonObjReq = new VolleyRequestJsonArray(Request.Method.POST,
			url,
			postParam,
			new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					if (getActivity() == null) {
						return;
					}
					if (!isVisible()) return;
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
					listView = (ListView) getActivity().findViewById(R.id.listView2);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
					if (response == null || response.toString().equals("")) {
						tvLoad.setText(getString(R.string.potential_no_data));
						viewSwitch.setDisplayedChild(0);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
						swipeView.setOnRefreshListener(FragUnusualPotential.this);
						return;
					}
					listPV = new JsonReader().fetchPotentialVol(response.toString(), exch, "E");
					if (listPV == null || listPV.size() == 0) {
						tvLoad.setText(getString(R.string.potential_no_data));
						viewSwitch.setDisplayedChild(0);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
						swipeView.setOnRefreshListener(FragUnusualPotential.this);
						return;
					}
					LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
					if(favMap!=null && favMap.size()!=0) {
						for(int i=0;i<listPV.size();i++){
							GetSetPotentialVolume getSet = listPV.get(i);
							if(favMap.containsKey(getSet.getKey())){
								getSet.setStar(true);
								listPV.set(i,getSet);
							}
						}
					}
					adapterPV = new ILBA_PotentialVolume(getActivity(), listPV, listView);
					listView.setAdapter(adapterPV);
					viewSwitch.setDisplayedChild(1);
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
					swipeView.setOnRefreshListener(FragUnusualPotential.this);
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				if (!isVisible()) return;
				viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
				tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
				tvLoad.setText(getString(R.string.potential_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
			}
		}
		);
		addToRequestQueue(jsonObjReq);
	}

	/**
	 * Same refresh for potential-volume rows, but rows are matched by scrip ID. An empty or
	 * missing response ends the thread before anything is posted to the UI thread.
	 */
	private class FetchLtpPV extends Thread {
		String postParam, url, response;
		boolean isNSE = false;

		public FetchLtpPV(String[] postParam, boolean isNSE) {
			this.url = postParam[0];
			this.postParam = postParam[1];
			this.isNSE = isNSE;
		}

		@Override
		public void run() {
			super.run();
			HttpFetch httpFetch = new HttpFetch();
			response = httpFetch.postJsonUrl(url, postParam);
			if (response == null || response.equals("")) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JsonReader jReader = new JsonReader();
					HashMap<String, GetSetTL> prevTlMap = jReader.readTl(response, "E");
					if (prevTlMap == null || prevTlMap.size() == 0) {
						return;
					}
					for (int i = 0; i < listPV.size(); i++) {
						GetSetPotentialVolume spv = listPV.get(i);
						GetSetTL tl = prevTlMap.get(spv.getScripId() + "");
						if (tl != null) {
							spv.setLtp(Double.parseDouble(tl.getLtp()));
							spv.setPercChng(Double.parseDouble(tl.getPercChng()));
							spv.setVolume_Traded(Long.parseLong(tl.getVolume()));
							listPV.set(i, spv);
						}
					}
					adapterPV.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * AsyncTask form of the unusual-volume load: params[0] is the URL and params[1] is the body.
	 * onPostExecute follows the same empty, no-rows and success steps as callUV's listener, using
	 * the raw response string.
	 */
	public class GetDataUV extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			HttpFetch fetch = new HttpFetch();
			String response = fetch.postJsonUrl(params[0], params[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (getActivity() == null) {
				return;
			}
			if (!isVisible()) return;
			viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
			listView = (ListView) getActivity().findViewById(R.id.listView1);
			tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
			if (response == null || response.equals("")) {
				tvLoad.setText(getString(R.string.unusual_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
				return;
			}
			listUV = new JsonReader().fetchUnusualVolume(response, exch, indicator);
			if (listUV == null || listUV.size() == 0) {
				tvLoad.setText(getString(R.string.unusual_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
				return;
			}
			LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
			if(favMap!=null && favMap.size()!=0) {
				for(int i=0;i<listUV.size();i++){
					GetSetUnusualVolume getSet = listUV.get(i);
					if(favMap.containsKey(getSet.getKey())){
						getSet.setStar(true);
						listUV.set(i,getSet);
					}
				}
			}
			adapterUV = new ILBA_UnusualVolume(getActivity(), listUV, listView);
			listView.setAdapter(adapterUV);
			viewSwitch.setDisplayedChild(1);
			swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
			swipeView.setOnRefreshListener(FragUnusualPotential.this);
		}
	}

	/**
	 * AsyncTask form of the potential-volume load, built the same way as GetDataUV but with
	 * page-two views and potential-volume parsing.
	 */
	public class GetDataPV extends AsyncTask<String, Void, String> {
		String response;

		@Override
		protected String doInBackground(String... params) {
			HttpFetch fetch = new HttpFetch();
			response = fetch.postJsonUrl(params[0], params[1]);
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if (getActivity() == null) {
				return;
			}
			if (!isVisible()) return;
			viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
			listView = (ListView) getActivity().findViewById(R.id.listView2);
			tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
			if (response == null || response.equals("")) {
				tvLoad.setText(getString(R.string.potential_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
				return;
			}
			listPV = new JsonReader().fetchPotentialVol(response, exch, "E");
			if (listPV == null || listPV.size() == 0) {
				tvLoad.setText(getString(R.string.potential_no_data));
				viewSwitch.setDisplayedChild(0);
				swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
				swipeView.setOnRefreshListener(FragUnusualPotential.this);
				return;
			}
			LinkedHashMap<String, GetSetSymbol> favMap = appObj.favMap;
			if(favMap!=null && favMap.size()!=0) {
				for(int i=0;i<listPV.size();i++){
					GetSetPotentialVolume getSet = listPV.get(i);
					if(favMap.containsKey(getSet.getKey())){
						getSet.setStar(true);
						listPV.set(i,getSet);
					}
				}
			}
			adapterPV = new ILBA_PotentialVolume(getActivity(), listPV, listView);
			listView.setAdapter(adapterPV);
			viewSwitch.setDisplayedChild(1);
			swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
			swipeView.setOnRefreshListener(FragUnusualPotential.this);
		}
	}

	@Override
	public void onRefresh() {
		// Waits 1000 ms, stops the spinner, then reloads whichever tab isFirstTab marks as active.
		swipeView.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeView.setRefreshing(false);
				if (isFirstTab) callGetDataUV();
				else callGetDataPV();
			}
		}, 1000);
	}

	private class PageSelector implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 and page 1 map to the two tab labels.
			onTabClick(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Any position other than 0 or 1 does nothing.
	 */
	private void onTabClick(int position) {
		switch (position) {
			case 0:
				tvUV.performClick();
				break;
			case 1:
				tvPV.performClick();
				break;
		}
	}

	@Override
	public void onFilter(int exchId, int segment, int sectCode, int ind) {
		this.segment = segment;
		this.sectorCode = sectCode;
		this.indicator = ind;
		// Only the NSE and BSE IDs are matched here. Every other exchange ID becomes "MCX".
		if (exchId == ESI_Master.iNSE) {
			this.exch = "NSE";
		} else if (exchId == ESI_Master.iBSE) {
			this.exch = "BSE";
		} else {
			this.exch = "MCX";
		}
		if (isFirstTab) callGetDataUV();
		else callGetDataPV();
	}

	/**
	 * Fixed two-page adapter. Page 0 is inflated from pagercontent1 and page 1 from pagercontent2.
	 */
	class CustomAdapter extends PagerAdapter {
		Context context;
		LayoutInflater inflater;

		public CustomAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			switch (position) {
				case 0:
					v = inflater.inflate(R.layout.pagercontent1, container, false);
					break;
				case 1:
					v = inflater.inflate(R.layout.pagercontent2, container, false);
					break;
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is cast to LinearLayout, so both page layouts need a LinearLayout root or
			// this throws ClassCastException.
			container.removeView((LinearLayout) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager rebuild every page whenever this adapter's
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
}
