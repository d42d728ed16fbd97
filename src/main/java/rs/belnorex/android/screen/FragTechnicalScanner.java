/*
 * Runs a technical stock scanner. Three linked spinners pick a first value, an operator and a
 * second value, and each change posts a JSON scan request whose rows fill a sortable three-column
 * list. Picking a category fills the first spinner, which fills the other two, whose selections
 * send the scan; the filter callback changes exch, seg and sector and rescans. For RSI scans a
 * single-thread executor keeps fetching prices for the rows in the visible window (tracked by the
 * scroll listener) and pushes changed rows to the adapter on the UI thread. Polling and the
 * row-action broadcast receiver run between onResume and onPause.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_TechScanner;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.FilterDialog;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.custom.SpFilterInteface;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetTechScanner;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class FragTechnicalScanner extends Fragment implements OnClickInterface, SpFilterInteface {
	private ListView list_techScanner;
	private Spinner spCategoryTS, spValue1, spValue2, spOperator;
	private ColHeads colHeads;
	private ArrayList<String> dataList, opList, value1List, value2List, operatorList;
	private ArrayList<GetSetTechScanner> tsList;
	private ArrayAdapter<String> opAdapter, val2Adapter;
	private ILBA_TechScanner adapter;
	private TextView tvLoadTS;
	/**
	 * exch, seg and sector are sent with every scan and used by row actions; they keep these
	 * defaults until onFilter replaces them.
	 */
	private int exch = 1, seg = 1, sector = -1;
	/**
	 * The last value1, value2 and operator put into a request, in their converted forms; the
	 * operator and second-value listeners compare against them.
	 */
	private String value1 = "", value2 = "", operator = "";
	/**
	 * Set by fillSpin1 for the Indicators category only; it switches the adapter layout, the
	 * column-2 header, the column-2 sort key and whether price polling runs.
	 */
	private boolean isRSI = false;
	private ScheduledExecutorService tlThreadSvc;
	/**
	 * The visible row window written by the scroll listener and read by createESMap; being static,
	 * it is shared by every instance of this fragment.
	 */
	private static int startCount, endCount;
	/**
	 * Scratch fields the polling thread writes for the row it is working on.
	 */
	private int pos;
	private GetSetTechScanner object;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.technical_scanner, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView tvTitle = getActivity().findViewById(R.id.tvTitleMH);
		tvTitle.setText("");
		FBEvents.stratScans(getActivity(), "Technical Scanner");
		// dataList feeds the first and second value spinners and opList feeds the operator
		// choices; both come from the application object and must be set before init runs.
		dataList = ((MyApplication) getActivity().getApplication()).getDataList();
		opList = ((MyApplication) getActivity().getApplication()).getOpList();
		init();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopThread();
	}

	private void init() {
		Activity act = getActivity();
		// The dialog is given this fragment as its filter listener, so its onFilter callback
		// reruns the scan.
		new FilterDialog(act, this);
		spCategoryTS = act.findViewById(R.id.spCategoryTS);
		spValue1 = act.findViewById(R.id.spExchSH3);
		spOperator = act.findViewById(R.id.spSectorSH3);
		spValue2 = act.findViewById(R.id.spIndicatorSH3);
		tvLoadTS = act.findViewById(R.id.tvLoadTS);
		list_techScanner = getActivity().findViewById(R.id.list_techScanner);
		// Polling reads the window this listener records, so only rows on screen get price
		// updates.
		list_techScanner.setOnScrollListener(new ThreadScroll());

		colHeads = new ColHeads(getActivity().findViewById(R.id.colHeadTechSacnSC), -1, this);
		colHeads.setHeaderText(0, "Symbol");
		ArrayList<String> al = new ArrayList<>();
		al.add("Price");
		al.add("Moving Average");
		al.add("Indicators");
		ArrayAdapter<String> adapter = new ArrayAdapter<>(act, R.layout.spinnertv_list, al);
		adapter.setDropDownViewResource(R.layout.splist);
		spCategoryTS.setAdapter(adapter);
		// Changing the category refills the first-value spinner, which starts the whole chain of
		// spinner refills.
		spCategoryTS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fillSpin1();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spValue2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Scans only when the text differs from the last value sent. For RSI, value2 keeps
				// only the lower bound, so "30-50" never equals "30" and every selection here
				// scans.
				if (!value2.equals(spValue2.getSelectedItem().toString())) {
					callTechnicalScan();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The stored operator is the converted code, such as ">" or "BT", so spinner text
				// like "greater than" does not match it and a selection here scans.
				if (!operator.equals(spOperator.getSelectedItem().toString())) {
					callTechnicalScan();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void fillSpin1() {
		int pos = spCategoryTS.getSelectedItemPosition();
		value1List = new ArrayList<>();
		// Position 0 offers only CLOSE, 1 offers the whole dataList, and 2 offers only RSI14 and
		// turns on RSI mode.
		switch (pos) {
			case 0:
				isRSI = false;
				value1List.add("CLOSE");
				break;
			case 1:
				isRSI = false;
				value1List.addAll(dataList);
				break;
			case 2:
				isRSI = true;
				value1List.add("RSI14");
				break;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, value1List);
		adapter.setDropDownViewResource(R.layout.splist);
		spValue1.setAdapter(adapter);
		// Setting a new adapter triggers a selection, so the operator and second-value spinners
		// are rebuilt from the new first value.
		spValue1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fillOtherSpins();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void fillOtherSpins() {
		try {
			String str = spValue1.getSelectedItem().toString();
			operatorList = new ArrayList<>();
			value2List = new ArrayList<>();
			// The first value's prefix picks the operator set: RSI gets "between" with fixed
			// ranges, EMA or SMA gets the crossing operators, and anything else gets the
			// comparison operators.
			if (str.startsWith("RSI")) {
				operatorList.add("between");
				opAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, operatorList);
				opAdapter.setDropDownViewResource(R.layout.splist);
				spOperator.setAdapter(opAdapter);
				value2List.add("10-30");
				value2List.add("30-50");
				value2List.add("50-70");
				value2List.add("70-100");
				val2Adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, value2List);
				val2Adapter.setDropDownViewResource(R.layout.splist);
				spValue2.setAdapter(val2Adapter);
			} else if (str.startsWith("EMA") || str.startsWith("SMA")) {
				operatorList.add("crossing above");
				operatorList.add("crossing below");
				opAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, operatorList);
				opAdapter.setDropDownViewResource(R.layout.splist);
				spOperator.setAdapter(opAdapter);
				for (int i = 0; i < dataList.size(); i++) {
					String valStr = dataList.get(i);
					// The second-value choices are other averages of the same kind. If dataList
					// held EMA20, EMA50 and SMA20 and EMA20 were chosen, only EMA50 would be
					// offered.
					if (valStr.startsWith(str.substring(0, 3)) && !str.equals(valStr)) {
						value2List.add(valStr);
					}
				}
				val2Adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, value2List);
				val2Adapter.setDropDownViewResource(R.layout.splist);
				spValue2.setAdapter(val2Adapter);
			} else {
				// In this branch value2List holds operators: opList without "equals to" and
				// "between". The second-value spinner gets the full dataList instead.
				value2List.addAll(opList);
				value2List.remove("equals to");
				value2List.remove("between");
				opAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, value2List);
				opAdapter.setDropDownViewResource(R.layout.splist);
				spOperator.setAdapter(opAdapter);
				val2Adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, dataList);
				val2Adapter.setDropDownViewResource(R.layout.splist);
				spValue2.setAdapter(val2Adapter);
			}
		} catch (Exception e) {
			// Failures, such as having no first value selected yet, are logged and the spinners
			// are left as they were.
			Crashlytics.logException(e);
		}
	}

	private void callTechnicalScan() {
		tvLoadTS.setText(getString(R.string.stdLoad));
		tvLoadTS.setVisibility(View.VISIBLE);
		RequestHeader requestHeader = new RequestHeader();
		// The returned pair is used as the POST target and body of the request, and the body is
		// the JSON built by createTechnicalScan.
		String[] tkn = requestHeader.createRequestHeader(161, createTechnicalScan(), Url.getStaticPubScanner());
		addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, tkn[0], tkn[1], new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// The reply can arrive after the fragment has left the screen, so its views are
				// touched only while it is attached and visible.
				if (getActivity() != null && isVisible()) {
					if (response.length() == 0) {
						tvLoadTS.setText(getString(R.string.looks_like_no_data));
						tvLoadTS.setVisibility(View.VISIBLE);
						return;
					}
					JsonReader reader = new JsonReader();
					tsList = reader.fetchTechScanner(response);
					// The reader may give null or an empty list for a non-empty reply; both show
					// the no-data text instead of the list.
					if (tsList != null && tsList.size() != 0) {
						// A new adapter is built on every result, so isRSI at this moment fixes
						// the row layout. Polling then restarts on the new list.
						adapter = new ILBA_TechScanner(getActivity(), tsList, list_techScanner, isRSI);
						list_techScanner.setAdapter(adapter);
						tvLoadTS.setVisibility(View.GONE);
						startThread();
					} else {
						tvLoadTS.setText(getString(R.string.looks_like_no_data));
						tvLoadTS.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (getActivity() != null && isVisible()) {
					tvLoadTS.setText(getString(R.string.looks_like_no_data));
					tvLoadTS.setVisibility(View.VISIBLE);
				}
			}
		}));
	}


	private void startThread() {
		// Any running poller is stopped first so that at most one runs, and only RSI results are
		// polled for live prices.
		stopThread();
		if (!isRSI) return;
		tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
		tlThreadSvc.submit(new FetchLtp());
	}

	private void stopThread() {
		if (tlThreadSvc != null) {
			// shutdownNow interrupts the worker, which ends the loop either at its interrupted
			// check or through an interrupted sleep.
			tlThreadSvc.shutdownNow();
			tlThreadSvc = null;
		}
	}

	/**
	 * This is submitted to the executor as a Runnable, so its interrupt checks refer to the
	 * executor's worker thread, not to this Thread object.
	 */
	private class FetchLtp extends Thread {
		private String response;

		@Override
		public void run() {
			super.run();
			try {
				while (!Thread.currentThread().isInterrupted()) {
					// The map is rebuilt on every round, so scrolling between rounds changes which
					// rows are fetched next.
					HashMap<String, ArrayList<String>> esMap = createESMap();
					Set<String> eSet = esMap.keySet();
					ArrayList<String> keyESList = new ArrayList<>();
					keyESList.addAll(eSet);
					for (String es : keyESList) {
						try {
							// Each key group waits 800 ms before its request, which spaces out
							// calls when the visible rows span several groups.
							Thread.sleep(800);
							ArrayList<String> secList = esMap.get(es);
							JSONArray secArr = new JSONArray();
							for (String sec : secList) {
								secArr.put(sec);
							}
							String tlParams[] = StatMethod.fetchTlParams(exch, seg, secArr);
							response = new HttpFetch().postJsonUrl(tlParams[0], tlParams[1]);
							JsonReader reader = new JsonReader();
							HashMap<String, GetSetTL> tlMap = reader.readTl(response, "E");
							// an empty reply ends the polling altogether
							if (tlMap == null || tlMap.size() == 0) return;
							// Each row whose id is in the reply and whose new price is non-zero
							// gets its colour from the price change before the new price is
							// stored. A price of zero leaves the row as it was.
							for (int j = 0; j < tsList.size(); j++) {
								pos = j;
								object = tsList.get(j);
								String key = object.getSecID();
								GetSetTL setTl = tlMap.get(key);
								if (setTl == null) continue;
								double oldLtp = object.getLtp();
								double newLtp = Double.parseDouble(setTl.getLtp());
								if (newLtp == 0) continue;
								int ltpColor = compareData(oldLtp, newLtp);
								object.setLtpColor(ltpColor);
								object.setLtp(newLtp);
								final GetSetTechScanner row = object;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (getActivity() == null || !isVisible()) return;
										try {
											// The row is looked up again because a sort may
											// reorder tsList between posting and running; a row no
											// longer in the list is skipped.
											int idx = tsList.indexOf(row);
											if (idx < 0) return;
											adapter.updateRow(idx, row);
										} catch (Exception e) {
											Crashlytics.logException(e);
										}
									}
								});
							}
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							Crashlytics.logException(e);
						}
					}
					// Waits in 500 ms steps until k reaches StatVar.sleeper. With 2000 that is
					// four sleeps (2000 ms); with 1200 it is three (1500 ms).
					for (int k = 0; k < StatVar.sleeper; k += 500) {
						Thread.sleep(500);
					}
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	private String createTechnicalScan() {
		// Reads the current spinner texts into the fields that the listeners compare against, and
		// sets column headers 1 and 2 to match.
		value1 = spValue1.getSelectedItem().toString();
		value2 = spValue2.getSelectedItem().toString();
		operator = spOperator.getSelectedItem().toString();
		colHeads.setHeaderText(1, value1);
		if (value1.startsWith("RSI")) {
			colHeads.setHeaderText(2, "Ltp");
		} else {
			colHeads.setHeaderText(2, value2);
		}
		// Maps operator text to the code the request expects; any text not listed is sent
		// unchanged.
		switch (operator) {
			case "greater than":
				operator = ">";
				break;
			case "less than":
				operator = "<";
				break;
			case "equals to":
				operator = "=";
				break;
			case "crossing above":
				operator = "CA";
				break;
			case "crossing below":
				operator = "CB";
				break;
			case "between":
				operator = "BT";
				break;
		}
		String v3 = "";
		if (value1.startsWith("RSI")) {
			// RSI ranges are split into a lower and upper bound: "30-50" sends Value2 "30" and
			// Value3 "50". Other scans send an empty Value3.
			String[] strArr = value2.split("-");
			value2 = strArr[0];
			v3 = strArr[1];
		}
		JSONObject object = new JSONObject();
		try {
			object.put("Exch", exch);
			object.put("Seg", seg);
			object.put("Operator", operator);
			object.put("Value1", value1);
			object.put("Value2", value2);
			object.put("Value3", v3);
			// Count and Flag are always sent as the fixed strings "10" and "1".
			object.put("Count", "10");
			object.put("Flag", "1");
			object.put("Sector", sector);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return object.toString();
	}


	@Override
	public void onColClick(int itemId, boolean ascending) {
		// Columns 0, 1 and 2 sort by symbol, by the first value and by the second value (or the
		// price in RSI mode); ascending maps to type 0 and descending to type 1.
		switch (itemId) {
			case 0:
				if (ascending) {
					sortSym(0);
				} else {
					sortSym(1);
				}
				break;
			case 1:
				if (ascending) {
					sortValue1(0);
				} else {
					sortValue1(1);
				}
				break;
			case 2:
				if (ascending) {
					sortValue2(0);
				} else {
					sortValue2(1);
				}
				break;
		}
	}

	private void addToRequestQueue(Request request) {
		// Tagged with the fragment name, so queued requests can be found by that tag.
		request.setTag("FragTechnicalScanner");
		((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
	}

	@Override
	public void onFilter(int exch, int seg, int sector, int flag) {
		this.exch = exch;
		this.seg = seg;
		this.sector = sector;
		callTechnicalScan();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopThread();
		// The receiver is registered only between onResume and onPause, so row actions are handled
		// only while this screen is in front.
		unRegReceiver();
	}

	private void regReceiver() {
		try {
			getActivity().registerReceiver(techScanner, new IntentFilter("TechScanner"));
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	private void unRegReceiver() {
		try {
			getActivity().unregisterReceiver(techScanner);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		startThread();
		regReceiver();
	}

	private HashMap<String, ArrayList<String>> createESMap() {
		HashMap<String, ArrayList<String>> esMap = new HashMap<>();
		if (tsList == null || tsList.size() == 0) return esMap;
		// Reads the static window and caps its end at the list size, writing the capped end back.
		// With 8 rows and a window of 5 to 12, rows 5, 6 and 7 are used.
		int start = startCount, end = endCount;
		if (end > tsList.size()) {
			end = tsList.size();
			endCount = end;
		}
		for (int m = start; m < end; m++) {
			GetSetTechScanner obj = tsList.get(m);
			// Groups security ids by getExch and getSeg joined with a hyphen, and each group
			// becomes one price request. An empty map makes the round skip straight to the sleep.
			String es = obj.getExch() + "-" + obj.getSeg();
			String sec = obj.getSecID();
			if (esMap.containsKey(es)) {
				esMap.get(es).add(sec);
			} else {
				ArrayList<String> secList = new ArrayList<>();
				secList.add(sec);
				esMap.put(es, secList);
			}
		}
		return esMap;
	}

	private class ThreadScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Records the first visible row and one past the last visible row; the window is
			// rewritten only when it changes.
			if (firstVisibleItem != startCount || (firstVisibleItem + visibleItemCount) != endCount) {
				startCount = firstVisibleItem;
				endCount = startCount + visibleItemCount;
			}
		}
	}

	private int compareData(double oldLtp, double newLtp) {
		int colorLTP;
		// A falling price gives RED, a rising one GREEN and an unchanged one WHITE; the colour is
		// stored on the row before the new price.
		if (oldLtp > newLtp) {
			colorLTP = StatVar.RED;
		} else if (oldLtp < newLtp) {
			colorLTP = StatVar.GREEN;
		} else {
			colorLTP = StatVar.WHITE;
		}
		return colorLTP;
	}

	private void sortSym(int type) {
		if (tsList == null) return;
		SortArrayList sortList = new SortArrayList();
		for (int i = 0; i < tsList.size(); i++) {
			GetSetTechScanner object = tsList.get(i);
			// Each entry keeps its original index, so the sorted entries can be mapped back to
			// rows; key 0 sorts by the name field.
			GetSetSort obj = new GetSetSort();
			obj.setName(object.getSymbol());
			obj.setIndex(i);
			sortList.add(obj);
		}
		if (type == 0) {
			sortList = sortList.sort(0, true);
		} else if (type == 1) {
			sortList = sortList.sort(0, false);
		}
		ArrayList<GetSetTechScanner> copyList = new ArrayList<>();
		for (int j = 0; j < sortList.size(); j++) {
			GetSetSort obj = sortList.get(j);
			GetSetTechScanner tsObj = tsList.get(obj.getIndex());
			copyList.add(tsObj);
		}
		// tsList is refilled in place rather than replaced, so the adapter and the polling thread
		// keep the same list object.
		tsList.clear();
		tsList.addAll(copyList);
		notifyAdapter();
	}

	private void sortValue1(int type) {
		if (tsList == null) return;
		SortArrayList sortList = new SortArrayList();
		for (int i = 0; i < tsList.size(); i++) {
			GetSetTechScanner object = tsList.get(i);
			GetSetSort obj = new GetSetSort();
			// Key 1 sorts by the numeric field, here filled from the first value.
			obj.setdValue(object.getValue1());
			obj.setIndex(i);
			sortList.add(obj);
		}
		if (type == 0) {
			sortList = sortList.sort(1, true);
		} else if (type == 1) {
			sortList = sortList.sort(1, false);
		}
		ArrayList<GetSetTechScanner> copyList = new ArrayList<>();
		for (int j = 0; j < sortList.size(); j++) {
			GetSetSort obj = sortList.get(j);
			GetSetTechScanner tsObj = tsList.get(obj.getIndex());
			copyList.add(tsObj);
		}
		tsList.clear();
		tsList.addAll(copyList);
		notifyAdapter();
	}

	private void sortValue2(int type) {
		if (tsList == null) return;
		SortArrayList sortList = new SortArrayList();
		for (int i = 0; i < tsList.size(); i++) {
			GetSetTechScanner object = tsList.get(i);
			GetSetSort obj = new GetSetSort();
			// In RSI mode column 2 shows the live price, so the sort uses the price instead of the
			// second value.
			if (isRSI) {
				obj.setdValue(object.getLtp());
			} else {
				obj.setdValue(object.getValue2());
			}
			obj.setIndex(i);
			sortList.add(obj);
		}
		if (type == 0) {
			sortList = sortList.sort(1, true);
		} else if (type == 1) {
			sortList = sortList.sort(1, false);
		}
		ArrayList<GetSetTechScanner> copyList = new ArrayList<>();
		for (int j = 0; j < sortList.size(); j++) {
			GetSetSort obj = sortList.get(j);
			GetSetTechScanner tsObj = tsList.get(obj.getIndex());
			copyList.add(tsObj);
		}
		tsList.clear();
		tsList.addAll(copyList);
		notifyAdapter();
	}

	private void notifyAdapter() {
		// Builds the adapter if sorting happens before any scan result has created one; otherwise
		// it hands over the reordered list.
		if (adapter == null) {
			adapter = new ILBA_TechScanner(getActivity(), tsList, list_techScanner, isRSI);
			list_techScanner.setAdapter(adapter);
		} else {
			adapter.datasetChange(tsList);
		}
	}

	private BroadcastReceiver techScanner = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
				return;
			}
			if (action.equalsIgnoreCase("TechScanner")) {
				// The extras give the row position in the adapter's list and the action type.
				// Guest users (userType G) get the login dialog for trade and add.
				int pos = intent.getIntExtra("pos", -1);
				String type = intent.getStringExtra("type");
				if ((type.equalsIgnoreCase("trade") || type.equalsIgnoreCase("add")) && StatVar.userType.equalsIgnoreCase("G")) {
					new StatUI(getActivity()).showGuestLoginDialog();
					return;
				}
				// A missing position also leads to the login dialog. Otherwise the row's id,
				// together with the current exch and seg, goes to the shared action handler.
				if (pos != -1) {
					GetSetTechScanner tsObj = (GetSetTechScanner) adapter.getList().get(pos);
					String secID = tsObj.getSecID() + "";
					new Action().action(exch, seg, secID, type, getActivity(), "TechnicalScanner");
				} else {
					new StatUI(getActivity()).showGuestLoginDialog();
				}
			}
		}
	};

}
