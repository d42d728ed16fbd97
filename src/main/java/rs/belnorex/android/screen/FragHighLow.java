/*
 * Shows two pages of high and low rows, fetched by a JSON POST through Volley, and keeps them
 * current from live hub broadcasts. Tapping a tab, swiping the pager, pulling to refresh or
 * choosing a filter all lead to callGetData, which builds the body from the filter fields and
 * hlCode. The response handler looks up the current page's views, stars rows found in the saved
 * favourites map, binds a new ILBA_HighLow and flips the ViewSwitcher from its loading/empty child
 * to the list. Hub broadcasts build up in updateList until the user taps the list header, which
 * merges them into list. onResume registers both receivers and connects the hub, and onPause
 * undoes this.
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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_HighLow;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Takes part in refresh, column-header click, header-view click and filter callbacks, so this
 * instance is passed as the listener to each of those sources.
 */
public class FragHighLow extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnClickInterface,View.OnClickListener,SpFilterInteface
{
	private ListView listView;
	private ViewPager pager;
	private Typeface light, bold;
	/**
	 * True while the high page is active. The tab click handlers return early when the tapped tab
	 * is already active, and response handlers drop results fetched for the other tab.
	 */
	private boolean isFirstTab;
	private CustomAdapter iAdapter;
	private TextView highHL, lowHL;
	private ScheduledExecutorService tlThreadSvc;
	private AppVarHandler appVarHandler;
	private AppVar appObj;
	/**
	 * Hub rows not yet shown in list. Null means nothing is pending. A header tap merges them and
	 * sets this back to null.
	 */
	private ArrayList<GetSetHighLow> updateList;
	/**
	 * Inflated once and added as a list header. Later batches only toggle its inner bar's
	 * visibility.
	 */
	private View headerLayout;
	private ILBA_HighLow adapter;
	private AppVar appVar;
	/**
	 * Child 0 shows the loading or no-data text and child 1 shows the list. A tab switch sets this
	 * to null so the next response looks up the views of the newly shown page.
	 */
	private ViewSwitcher viewSwitch;
	private SwipeRefreshLayout swipeView;
	private String TAG = "FragHighLow";
	private int requestCodeHlSb = 100;
	/**
	 * These filter values go into every request body until onFilter replaces them. The -1 values
	 * are sent as they are.
	 */
	private int sectorCode = -1;
	private int exchCode = 1;
	private int indicator = -1;
	private int segCode = 1;
	/**
	 * Empty until the first tab click sets "H" or "L". It is sent as TypeFlag and decides the
	 * adapter's high/low mode.
	 */
	private String hlCode = "";
	private TextView tvLoad;
	/**
	 * Current rows. Each successful response replaces it, while sorting and header merges change
	 * it in place.
	 */
	private ArrayList<GetSetHighLow> list;
	/**
	 * Makes onResume refetch only after a real pause, not on the first resume that follows
	 * onActivityCreated.
	 */
	private boolean isPaused = false;
	private rs.belnorex.android.connection.HighLowHub hub;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.newhighandlow, null);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText("");
		FBEvents.stratScans(getActivity(), "High&Low");
		// Starting with false lets the highHL.performClick at the end of init pass the high tab's
		// guard and run the first fetch.
		isFirstTab = false;
		// Hides the flip icon in this screen's column header.
		getActivity().findViewById(R.id.colHeadHL).findViewById(R.id.imgFlipCol1_CH).setVisibility(View.GONE);
		init();
	}
	
	/**
	 * Handles "HighLow" broadcasts carrying a row position and a type flag. It resolves the row
	 * from the adapter's current list and gets exchange and segment IDs from the row's exchange
	 * name. It then passes these with the security ID as token to Action. A missing "pos" extra
	 * defaults to -1, and the broadcast is ignored.
	 */
	private BroadcastReceiver HighLow = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("HighLow"))
			{
				int pos = intent.getIntExtra("pos", -1);
				String flag = intent.getStringExtra("type");
				if (pos != -1)
				{
					GetSetHighLow obj = (GetSetHighLow) adapter.getList().get(pos);
					String scripName = obj.getExch();
					ESI_Master master = new ESI_Master();
					int exch = master.getExchID(scripName);
					int seg = master.getSegID(scripName, "E");
					String token = "" + obj.getSecID();
					Action action = new Action();
					action.action(exch, seg, token, flag, getActivity(), "HighLow");
				}
			}
		}
	};
	
	/**
	 * Registration errors are logged to Crashlytics instead of thrown, so a failed register
	 * doesn't stop onResume.
	 */
	private void regReceiver()
	{
		try
		{
			getActivity().registerReceiver(HighLow, new IntentFilter("HighLow"));
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}
	
	private void regBCastRcvr()
	{
		try
		{
			getActivity().registerReceiver(HighLowHub, new IntentFilter("HighLowHub"));
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered. The
	 * catch keeps onPause running in that case.
	 */
	private void unRegBCastRcvr()
	{
		try
		{
			getActivity().unregisterReceiver(HighLowHub);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}
	
	private void unRegReceiver()
	{
		try
		{
			getActivity().unregisterReceiver(HighLow);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}
	
	/**
	 * Order matters here: the pager adapter and listeners must exist before the final
	 * performClick, which selects the high tab and runs the first fetch.
	 */
	private void init()
	{
		// The fragment may already be detached, and every step below needs the activity.
		if (getActivity() == null)
		{
			return;
		}
		
		final Activity activity = getActivity();
		
		FilterDialog.ETypeExtra eTypeExtra = FilterDialog.ETypeExtra.HL;
		// This fragment is passed as the callback target of the filter dialog.
		new FilterDialog(activity, this).showThirdFilter(eTypeExtra, false, "", R.array.indicatorList);
		
		// Passing this routes header clicks to onColClick. The header texts use slots 1 to 5.
		ColHeads colHeads = new ColHeads(activity.findViewById(R.id.colHeadHL), 0, this);
		colHeads.setHeaderText(1, getString(R.string.indicator));
		colHeads.setHeaderText(2, getString(R.string.last));
		colHeads.setHeaderText(3, getString(R.string.volume));
		colHeads.setHeaderText(4, getString(R.string.time));
		colHeads.setHeaderText(5, getString(R.string.per_change));
		colHeads.setRatio(3.0F, 2.0F, 2.0F);
		appVarHandler = new AppVarHandler(activity);
		// The saved object's favMap is what response handlers use to star rows.
		appObj = appVarHandler.readObject(StatVar.fileName);
		
		highHL = (TextView)activity.findViewById(R.id.highHL);
		lowHL = (TextView)activity.findViewById(R.id.lowHL);
		bold = FontCache.getFont(getContext(),"fonts/rbold.ttf");
		light = FontCache.getFont(getContext(),"fonts/rlight.ttf");
		
		
		pager = (ViewPager)getActivity().findViewById(R.id.pagerNHL);
		iAdapter = new CustomAdapter(getActivity());
		// Swiping pages calls onTabClick, which clicks the matching tab so the tab state and the
		// fetch follow the page.
		pager.addOnPageChangeListener(new PageSelector());
		pager.setAdapter(iAdapter);
		
		
		highHL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the tab that is already active does nothing, so it sends no duplicate
				// request.
				if(isFirstTab)
					return;
				pager.setCurrentItem(0);
				isFirstTab = true;
				
				getActivity().findViewById(R.id.viewHighHL).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.viewLowHL).setVisibility(View.GONE);
				hlCode = "H";
				
				highHL.setSelected(true);
				lowHL.setSelected(false);
				
				highHL.setTypeface(bold);
				lowHL.setTypeface(light);
				
				// Forces the response handler to look up page 0's views instead of reusing the
				// other page's.
				viewSwitch = null;
				callGetData();
			}
		});
		
		lowHL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mirror of the high tab's guard: only acts when the high tab is active.
				if(!isFirstTab)
					return;

				pager.setCurrentItem(1);
				isFirstTab = false;

				pager.setCurrentItem(1);
				
				highHL.setSelected(false);
				lowHL.setSelected(true);
				
				highHL.setTypeface(light);
				lowHL.setTypeface(bold);
				
				getActivity().findViewById(R.id.viewHighHL).setVisibility(View.GONE);
				getActivity().findViewById(R.id.viewLowHL).setVisibility(View.VISIBLE);
				hlCode = "L";
				
				// Forces a lookup of page 1's views on the next response.
				viewSwitch = null;
				callGetData();
			}
		});
		
		// Triggers the first load for the high page.
		highHL.performClick();
	}
	
	@Override
	public void onRefresh()
	{
		// Waits 1000 ms, stops the spinner and refetches. swipeView is whichever layout the last
		// response handler registered.
		swipeView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				swipeView.setRefreshing(false);
				callGetData();
			}
		}, 1000);
	}
	
	@Override
	public void onColClick(int column, boolean ascending)
	{
		// Only column 0 (symbol) and column 2 (last) sort. Other columns are ignored. Ascending
		// maps to type 0 and descending to type 1.
		switch (column)
		{
			case 0:
				if (ascending)
				{
					sortSym(0);
				}
				else
				{
					sortSym(1);
				}
			break;
			
			case 2:
				if (ascending)
				{
					sortLast(0);
				}
				else
				{
					sortLast(1);
				}
			break;
		}
	}
	
	/**
	 * Pairs each symbol with its index, sorts the pairs through SortArrayList on key 0, then
	 * rebuilds list from the sorted indices. For example, if the pairs come back with indices 1,
	 * 2, 0, list becomes list[1], list[2], list[0]. A null list is left alone.
	 */
	private void sortSym(int type)
	{
		if(list!=null)
		{
			SortArrayList sortAList = new SortArrayList();
			ArrayList<GetSetHighLow> listTemp = new ArrayList<>();
			
			for(int i=0; i<list.size(); i++)
			{
				GetSetHighLow temp = list.get(i);
				
				GetSetSort sort = new GetSetSort();
				sort.setName(temp.getSymbol());
				sort.setIndex(i);
				
				sortAList.add(sort);
			}
			
			if(type == 0)
				sortAList = sortAList.sort(0, true);
			else if(type == 1)
				sortAList = sortAList.sort(0, false);
			
			for(int i=0; i<sortAList.size(); i++)
			{
				listTemp.add(list.get(sortAList.get(i).getIndex()));
			}
			
			// Refilling the same ArrayList keeps the instance the adapter was built with, so
			// datasetChange sees the new order.
			list.clear();
			list.addAll(listTemp);
			
			notifyAdapter();
		}
	}
	
	/**
	 * Same index-sort pattern as sortSym, but keyed on the numeric indicator value with sort key
	 * 1.
	 */
	private void sortIndicator(int type)
	{
		if(list!=null)
		{
			SortArrayList sortAList = new SortArrayList();
			ArrayList<GetSetHighLow> listTemp = new ArrayList<>();
			
			for(int i=0; i<list.size(); i++)
			{
				GetSetHighLow temp = list.get(i);
				
				GetSetSort sort = new GetSetSort();
				sort.setdValue(temp.getIndicator());
				sort.setIndex(i);
				
				sortAList.add(sort);
			}
			
			if(type == 0)
				sortAList = sortAList.sort(1, true);
			else if(type == 1)
				sortAList = sortAList.sort(1, false);
			
			for(int i=0; i<sortAList.size(); i++)
			{
				listTemp.add(list.get(sortAList.get(i).getIndex()));
			}
			
			list.clear();
			list.addAll(listTemp);
			
			notifyAdapter();
		}
	}
	
	/**
	 * Same pattern on last traded price, using sort key 1 for numeric values.
	 */
	private void sortLast(int type)
	{
		if(list!=null)
		{
			SortArrayList sortAList = new SortArrayList();
			ArrayList<GetSetHighLow> listTemp = new ArrayList<>();
			
			for(int i=0; i<list.size(); i++)
			{
				GetSetHighLow temp = list.get(i);
				
				GetSetSort sort = new GetSetSort();
				sort.setdValue(temp.getLtp());
				sort.setIndex(i);
				
				sortAList.add(sort);
			}
			
			if(type == 0)
				sortAList = sortAList.sort(1, true);
			else if(type == 1)
				sortAList = sortAList.sort(1, false);
			
			for(int i=0; i<sortAList.size(); i++)
			{
				listTemp.add(list.get(sortAList.get(i).getIndex()));
			}
			
			list.clear();
			list.addAll(listTemp);
			
			notifyAdapter();
		}
	}
	
	/**
	 * Builds the adapter the first time and otherwise hands it the current list. High mode follows
	 * hlCode.
	 */
	private void notifyAdapter()
	{
		boolean isHighSelected = hlCode.equals("H") ? true : false;
		
		if(adapter == null)
		{
			adapter = new ILBA_HighLow(getActivity(), list, isHighSelected, listView);
			listView.setAdapter(adapter);
		}
		else
			adapter.datasetChange(list);
	}
	
	@Override
	public void onClick(View view)
	{
		// Header tap: puts pending hub rows at the top. For example, 3 pending plus 10 shown gives
		// 13 rows with the 3 first. It then clears pending and hides the header bar.
		if (view.getId() == R.id.llMainHeaderHH)
		{
			list.addAll(0, updateList);
			updateList = null;
			headerLayout.findViewById(R.id.llHeaderHH).setVisibility(View.GONE);
			notifyAdapter();
		}
	}
	
	/**
	 * Builds the request body. Seg comes from the segCode field, not a parameter. With the
	 * defaults and the high tab this gives DayLevelIndicator -1, Exch 1, SecIdxCode -1, Seg 1,
	 * TypeFlag "H". A JSON error is logged and whatever was put so far is returned.
	 */
	private String createHighLowServiceBreach(String typeFlag, int sectorCode, int exch, int dayLevelIndicator)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("DayLevelIndicator", dayLevelIndicator);
			jsonObject.put("Exch", exch);
			jsonObject.put("SecIdxCode", sectorCode);
			jsonObject.put("Seg", segCode);
			jsonObject.put("TypeFlag", typeFlag);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
		return jsonObject.toString();
	}
	
	private void callGetData()
	{
		RequestHeader requestHeader = new RequestHeader();
		String data = createHighLowServiceBreach(hlCode, sectorCode, exchCode, indicator);
		// The returned array holds the URL at index 0 and the wrapped request body at index 1.
		String[] arrReq = requestHeader.createRequestHeader(requestCodeHlSb, data, Url.getUrlGetData());
		String req = arrReq[1];
		String url = arrReq[0];
		callHighLow(url, req);
	}
	private void callHighLow(String url, String req)
	{
		// Shows the loading text only when the page's views are already known. After a tab switch
		// they are looked up when the response arrives.
		if(viewSwitch != null)
		{
			viewSwitch.setDisplayedChild(0);
			tvLoad.setText(getString(R.string.stdLoad));
		}
		
		// Captures the tab at send time. If the user switches tabs before the reply, the handlers
		// discard it instead of filling the wrong page.
		final boolean requestForFirstTab = isFirstTab;
		VolleyRequestJsonArray volleyRequest = new VolleyRequestJsonArray(Request.Method.POST, url, req, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response)
			{
				// Drops replies that arrive after the fragment was detached or hidden.
				if(getActivity() == null)
					return;
				if(!isVisible())
					return;
				
				if(requestForFirstTab != isFirstTab)
					return;
				
				if (viewSwitch == null) {
					if (isFirstTab) {
						viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
						listView = (ListView) getActivity().findViewById(R.id.listView1);
						tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
					} else {
						viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
						listView = (ListView) getActivity().findViewById(R.id.listView2);
						tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
					}
				}
				
				// Both an absent and an empty response fall through to the no-data state below.
				if(response != null && !response.toString().equals(""))
				{
					JsonReader reader = new JsonReader();
					list = reader.highLow(response.toString());
					
					if (list == null || list.size() == 0)
					{
						viewSwitch.setDisplayedChild(0);
						
						if (isFirstTab) {
							tvLoad.setText(getString(R.string.high_no_data));
							swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
						} else {
							tvLoad.setText(getString(R.string.low_no_data));
							swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
						}
						
						swipeView.setOnRefreshListener(FragHighLow.this);
						return;
					}
					
					// Marks rows whose key is in the saved favourites. An empty or null map skips
					// this.
					LinkedHashMap<String, GetSetSymbol> map = appObj.favMap;
					if(map != null && map.size()!=0)
					{
						for(int i=0; i<list.size(); i++)
						{
							GetSetHighLow obj = list.get(i);
							if(map.containsKey(obj.getKey()))
							{
								obj.setStar(true);
								list.set(i, obj);
							}
						}
					}
					
					boolean isHighSelected = hlCode.equals("H") ? true : false;
					
					if (isFirstTab) {
						// Both branches bind a new adapter the same way. They differ only in which
						// refresh layout gets the listener.
						adapter = new ILBA_HighLow(getActivity(), list, isHighSelected, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
					} else {
						adapter = new ILBA_HighLow(getActivity(), list, isHighSelected, listView);
						listView.setAdapter(adapter);
						viewSwitch.setDisplayedChild(1);
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
					}
					swipeView.setOnRefreshListener(FragHighLow.this);
				}
				else
				{
					// No-data state: child 0 with the tab's message. The refresh listener goes on
					// a different layout than in the data case, so the user can pull to retry.
					viewSwitch.setDisplayedChild(0);
					
					if (isFirstTab) {
						tvLoad.setText(getString(R.string.high_no_data));
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
					} else {
						tvLoad.setText(getString(R.string.low_no_data));
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
					}
					swipeView.setOnRefreshListener(FragHighLow.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if(getActivity() == null || !isVisible())
					return;
				
				if(requestForFirstTab != isFirstTab)
					return;
				
				if (isFirstTab)
				{
					// Unlike the success path, the error path always looks up the current page's
					// views, then shows the same no-data state.
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
					listView = (ListView) getActivity().findViewById(R.id.listView1);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
				}
				else
				{
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
					listView = (ListView) getActivity().findViewById(R.id.listView2);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
				}
				
				viewSwitch.setDisplayedChild(0);
				
				if (isFirstTab) {
					tvLoad.setText(getString(R.string.high_no_data));
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
				} else {
					tvLoad.setText(getString(R.string.low_no_data));
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
				}
				swipeView.setOnRefreshListener(FragHighLow.this);
			}
		});
		
		// Queued with this fragment's TAG so its requests can be found by that tag.
		addToRequestQueue(volleyRequest);
		
	}
	
	private void connectHub()
	{
		// Creates a new hub on every call, using the application context.
		hub = new rs.belnorex.android.connection.HighLowHub(getActivity().getApplicationContext());
		hub.start();
	}
	
	/**
	 * True sends this fragment's request through the hub and false disconnects it. Either failure
	 * is only logged.
	 */
	private void sendRequestTohub(boolean forCall)
	{
		try
		{
			if (forCall)
				hub.sendRequest(TAG);
			else
				hub.disconnect(TAG);
		}
		catch (Exception e)
		{
			Crashlytics.logException(e);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The favourites object is read only when missing, so an earlier read is reused.
		appVarHandler = new AppVarHandler(getActivity());
		if (appObj == null)
		{
			appObj = appVarHandler.readObject(StatVar.fileName);
		}
		// Refetches after a pause so data is current on return. The first resume skips this
		// because init already fetched.
		if (isPaused)
		{
			isPaused = false;
			callGetData();
		}
		regReceiver();
		regBCastRcvr();
		// connectHub must run before sendRequestTohub(true), because that call uses the hub it
		// creates.
		connectHub();
		sendRequestTohub(true);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Marks the pause so the next onResume refetches, then stops the receivers and the hub
		// until then.
		isPaused = true;
		unRegReceiver();
		sendRequestTohub(false);
		unRegBCastRcvr();
	}
	
	/**
	 * Only page selection matters. Scroll events are ignored.
	 */
	private class PageSelector implements ViewPager.OnPageChangeListener
	{
		public void onPageSelected(int position)
		{
			onTabClick(position);
		}
		public void onPageScrollStateChanged(int state)
		{
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
	}

	private void onTabClick(int i)
	{
		switch(i)
		{
			case 0:
				highHL.performClick();
			break;
			
			case 1:
				lowHL.performClick();
			break;
		}
	}
	
	/**
	 * Serves two pages, inflated from separate layouts, which hold each tab's switcher, list and
	 * refresh layouts.
	 */
	class CustomAdapter extends PagerAdapter
	{
		Context context;
		LayoutInflater inflater;
		
		public CustomAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return 2;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = null;
			switch(position)
			{
				case 0:
					view = inflater.inflate(R.layout.pagercontent1, container, false);
				break;
				
				case 1:
					view = inflater.inflate(R.layout.pagercontent2, container, false);
				break;
			}
			container.addView(view);
			return view;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager rebuild its pages whenever the adapter is notified.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The page root must be a LinearLayout, or this cast throws ClassCastException.
			container.removeView((LinearLayout) object);
		}
	}
	
	/**
	 * Stores the chosen exchange, segment, sector and indicator, then refetches the current tab
	 * with them.
	 */
	@Override
	public void onFilter(int exch, int segment, int filter, int indicator)
	{
		exchCode = exch;
		segCode = segment;
		sectorCode = filter;
		this.indicator = indicator;
		
		callGetData();
	}
	
	/**
	 * Background fetch through HttpFetch. It takes the URL as the first argument and the body as
	 * the second, and handles the reply like the Volley success path.
	 */
	public class GetData extends AsyncTask<String, Void, String>
	{
		String response;

		protected void onPreExecute()
		{
			super.onPreExecute();
			if (viewSwitch != null)
			{
				viewSwitch.setDisplayedChild(0);
				tvLoad.setText(getString(R.string.stdLoad));
			}
		}
		
		@Override
		protected String doInBackground(String... arg)
		{
			String url = arg[0];
			String data = arg[1];
			HttpFetch httpFetch = new HttpFetch();
			response = httpFetch.postJsonUrl(url, data);
			return response;
		}
		
		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			
			if(getActivity() == null)
				return;
			// Skips results that arrive after the fragment is detached or hidden.
			if(!isVisible())
				return;
			
			if (viewSwitch == null) {
				if (isFirstTab) {
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch1);
					listView = (ListView) getActivity().findViewById(R.id.listView1);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad1);
				} else {
					viewSwitch = (ViewSwitcher) getActivity().findViewById(R.id.viewSwitch2);
					listView = (ListView) getActivity().findViewById(R.id.listView2);
					tvLoad = (TextView) getActivity().findViewById(R.id.tvLoad2);
				}
			}
			
			if(s != null && !s.equals(""))
			{
				JsonReader reader = new JsonReader();
				list = reader.highLow(s);
				
				if (list == null || list.size() == 0)
				{
					viewSwitch.setDisplayedChild(0);
					
					if (isFirstTab) {
						tvLoad.setText(getString(R.string.high_no_data));
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
					} else {
						tvLoad.setText(getString(R.string.low_no_data));
						swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
					}
					
					swipeView.setOnRefreshListener(FragHighLow.this);
					return;
				}
				
				// Stars favourites just as the Volley path does.
				LinkedHashMap<String, GetSetSymbol> map = appObj.favMap;
				if(map != null && map.size()!=0)
				{
					for(int i=0; i<list.size(); i++)
					{
						GetSetHighLow obj = list.get(i);
						if(map.containsKey(obj.getKey()))
						{
							obj.setStar(true);
							list.set(i, obj);
						}
					}
				}
				
				boolean isHighSelected = hlCode.equals("H") ? true : false;
				
				if (isFirstTab) {
					adapter = new ILBA_HighLow(getActivity(), list, isHighSelected, listView);
					listView.setAdapter(adapter);
					viewSwitch.setDisplayedChild(1);
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view12);
				} else {
					adapter = new ILBA_HighLow(getActivity(), list, isHighSelected, listView);
					listView.setAdapter(adapter);
					viewSwitch.setDisplayedChild(1);
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view22);
				}
				swipeView.setOnRefreshListener(FragHighLow.this);
			}
			else
			{
				viewSwitch.setDisplayedChild(0);
				
				if (isFirstTab) {
					tvLoad.setText(getString(R.string.high_no_data));
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view11);
				} else {
					tvLoad.setText(getString(R.string.low_no_data));
					swipeView = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_view21);
				}
				swipeView.setOnRefreshListener(FragHighLow.this);
			}
		}
	}
	
	/**
	 * Fetches prices on its own thread, then on the UI thread updates matching rows in list by
	 * security ID.
	 */
	private class FetchLtp extends Thread
	{
		String response;
		String[] params;
		boolean isNSE = false;
		
		public FetchLtp(String[] params, boolean isNSE)
		{
			this.params = params;
			this.isNSE = isNSE;
		}
		
		@Override
		public void run()
		{
			super.run();
			HttpFetch httpFetch = new HttpFetch();
			response = httpFetch.postJsonUrl(params[0], params[1]);
			
			if(response != null && !response.equals(""))
			{
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						JsonReader jsonReader = new JsonReader();
						// The parsed map is keyed by security ID as a string, matched below
						// against each row.
						HashMap map2 = jsonReader.readTl(response, "E");
						
						if(map2 != null && map2.size()!=0)
						{
							for(int i=0; i<list.size(); i++)
							{
								GetSetHighLow obj = list.get(i);
								GetSetTL objTl = (GetSetTL) map2.get(""+obj.getSecID());
								if(objTl != null)
								{
									// Double.parseDouble throws NumberFormatException if the price
									// or change string isn't numeric.
									obj.setLtp(Double.parseDouble(objTl.getLtp()));
									obj.setpChng(Double.parseDouble(objTl.getPercChng()));
									
									list.set(i,obj);
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	/**
	 * Gathers live rows from "HighLowHub" broadcasts into updateList instead of changing list
	 * directly. It ignores broadcasts without data, and broadcasts that arrive before any response
	 * has bound a list view.
	 */
	private BroadcastReceiver HighLowHub = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equalsIgnoreCase("HighLowHub"))
			{
				String broadcastData = intent.getStringExtra("data");

				if(broadcastData == null)
					return;

				if(listView == null)
					return;

				try
				{
					JsonReader reader = new JsonReader();
					ArrayList<GetSetHighLow> listTemp = reader.highLow(broadcastData);

					// A new pending batch either adds the header the first time or shows its bar
					// again. Later batches go in front of earlier ones, so a batch of 2 followed
					// by 3 gives 5 pending with the newest 3 first.
					if(updateList == null)
					{
						updateList = new ArrayList<>();
						updateList.addAll(listTemp);
						if(headerLayout == null)
						{
							headerLayout = getActivity().getLayoutInflater().inflate(R.layout.highlow_header, null);
							listView.addHeaderView(headerLayout);
							headerLayout.setOnClickListener(FragHighLow.this);
						}
						else
							headerLayout.findViewById(R.id.llHeaderHH).setVisibility(View.VISIBLE);
					}
					else {
						updateList.addAll(0, listTemp);
					}

					TextView tv = (TextView) headerLayout.findViewById(R.id.tvCountHH);
					// The header count shows how many pending rows a tap will merge.
					tv.setText(""+updateList.size());

					notifyAdapter();
				}
				catch (Exception e)
				{
					// Parse failures, including a null result reaching addAll, are logged and the
					// batch is dropped.
					Log.e(TAG, e.toString());
				}
			}
		}
	};

	private void addToRequestQueue(Request request)
	{
		// Tags the request with this fragment's TAG before handing it to the application-wide
		// queue.
		request.setTag(TAG);
		((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
	}
}
