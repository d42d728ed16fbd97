/*
 * Shows a user's stock holdings in a list, with a total valuation and counts of holdings whose
 * value rose or fell on the day. After the view is built, stored preferences supply the user,
 * group and session ids. A POST request then fetches the holdings, and the parsed list feeds both
 * the list adapter and a spinner that switches between a valuation view and a daily change view.
 * Security codes are grouped per exchange and polled on a scheduled executor, and each poll result
 * is written into the shared list on the UI thread before the totals are recomputed. onResume
 * rebuilds the executor, replays the saved polling parameters and registers the broadcast
 * receivers that open row actions; onPause tears all of this down.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Holding;
import rs.belnorex.android.adapter.OverflowAdapter;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.Action;
import rs.belnorex.android.custom.ArcDrawable3;
import rs.belnorex.android.custom.ColHeadsHoldingNew;
import rs.belnorex.android.custom.MyListPopupWindow;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetHolding;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Column header clicks reach this fragment through OnClickInterface.onColClick, because the header
 * helper is created with this fragment as its listener.
 */
@SuppressWarnings("ResourceAsColor")
public class FragHolding extends Fragment implements OnClickInterface, View.OnClickListener
{
 private ViewFlipper imgFlipSymbolHold;
 private ListView lvHoldListH;
 private TextView tvValuationH, tvAdvHol, tvDecHol, tvLoadH;
 private ArcDrawable3 arcAdvHol, arcDecHol;
 /**
  * The single holdings list shared by the adapter, the three sort methods and the price updates.
  * Each of these writes only on the UI thread, since the background fetches post their results
  * through runOnUiThread.
  */
 private ArrayList<GetSetHolding> list;
 private ILBA_Holding holdAdapter;
 /**
  * Created fresh in every onResume and shut down in every onPause. Polling scheduled from
  * createLtpRequest is therefore lost on pause, and only work stored in nseParams, bseParams and
  * batchParams is rescheduled on the next resume.
  */
 private ScheduledExecutorService tlThreadSvc;
 private String groupId, userId, sessionId;

 private Spinner spCol, spExchName;
 private MyListPopupWindow window;
 /**
  * Lower-cased label of the current spinner choice. It stays null until the spinner first fires,
  * and onColClick treats null the same as "daily change".
  */
 private String val;

 /**
  * Request parameters for the single-batch NSE and BSE price polls. They are kept so that onResume
  * can restart polling after a pause, and they stay null until the holdings response has been
  * processed.
  */
 private String[] nseParams, bseParams;
 /**
  * Parameters for each 45-code batch built by moreThanFifty. The list is cleared at the start of
  * every createLtpRequest so that batches from an earlier holdings load do not pile up.
  */
 private ArrayList<String[]> batchParams = new ArrayList<String[]>();
 private String TAG = "FragHolding";
 /**
  * Passed to every new ILBA_Holding so that rows show either valuation or daily change. It is set
  * only by the spinner listener.
  */
 private boolean isValuation = true;

 /**
  * Spinner position to preselect, taken from the "subWhich" argument: 0 selects Valuation and 1
  * selects Daily Change. It defaults to 0 when the argument is missing.
  */
 private int which;

 @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
 {
  return inflater.inflate(R.layout.holding, null);
 }

 /**
  * The ids must be read from preferences before init runs, because init calls getHoldData, which
  * puts them into the request body.
  */
 @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
 {
  super.onActivityCreated(savedInstanceState);
  ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(getString(R.string.dp_holding));
  userId = StatMethod.getStrPref(getContext(), StatVar.userID, StatVar.userID);
  groupId = StatMethod.getStrPref(getContext(), StatVar.groupId, StatVar.groupId);
  sessionId = StatMethod.getStrPref(getContext(), StatVar.sessionID, StatVar.sessionID);
  FBEvents.sendScreenName(getActivity(), getString(R.string.holding));
  if (getArguments() != null && getArguments().containsKey("subWhich"))
   which = getArguments().getInt("subWhich", 0);
  init();
 }

 @Override public void onPause()
 {
  super.onPause();
  try
  {
   tlThreadSvc.shutdownNow();
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
  unRegRecvr();
 }

 /**
  * On the first resume both param arrays are still null and batchParams is empty, so nothing is
  * scheduled here. Polling then starts from createLtpRequest once the data arrives. On later
  * resumes the saved polls restart with a 3-second delay between runs; NSE begins at once and the
  * others begin after 1 second.
  */
 @Override public void onResume()
 {
  super.onResume();
  tlThreadSvc = Executors.newScheduledThreadPool(2);
  if (nseParams != null)
  {
   FetchLtp ltp = new FetchLtp(nseParams, true);
   tlThreadSvc.scheduleWithFixedDelay(ltp, 0, 3, TimeUnit.SECONDS);
  }
  if (bseParams != null)
  {
   FetchLtp ltp = new FetchLtp(bseParams, true);
   tlThreadSvc.scheduleWithFixedDelay(ltp, 1, 3, TimeUnit.SECONDS);
  }
  for (String[] params : batchParams)
  {
   tlThreadSvc.scheduleWithFixedDelay(new FetchLtp(params, true), 1, 3, TimeUnit.SECONDS);
  }
  regRecvr();
 }

 /**
  * Looks up the views, sets both arc views to the same fixed square size and wires the column
  * headers to onColClick. It then starts the holdings request. It returns early when the fragment
  * is detached, because every lookup goes through the activity.
  */
 private void init()
 {
  if (getActivity() == null) return;
  Activity activity = getActivity();
  tvLoadH = (TextView) activity.findViewById(R.id.tvLoadH);
  tvValuationH = (TextView) activity.findViewById(R.id.tvValuationH);
  tvAdvHol = (TextView) activity.findViewById(R.id.tvAdvHol);
  tvDecHol = (TextView) activity.findViewById(R.id.tvDecHol);
  spCol = (Spinner) activity.findViewById(R.id.spCol);

  lvHoldListH = (ListView) activity.findViewById(R.id.lvHoldListH);
  arcAdvHol = (ArcDrawable3) activity.findViewById(R.id.arcAdvHol);
  arcDecHol = (ArcDrawable3) activity.findViewById(R.id.arcDecHol);

  DisplayMetrics metrics = new DisplayMetrics();
  getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
  ViewGroup.LayoutParams params = arcAdvHol.getLayoutParams();
  params.width = (int) getResources().getDimension(R.dimen.eightyfivedp);
  params.height = (int) getResources().getDimension(R.dimen.eightyfivedp);
  arcAdvHol.setLayoutParams(params);
  params = arcDecHol.getLayoutParams();
  params.width = (int) getResources().getDimension(R.dimen.eightyfivedp);
  params.height = (int) getResources().getDimension(R.dimen.eightyfivedp);
  arcDecHol.setLayoutParams(params);

  // The -1 and this arguments hand header clicks back to onColClick, where column 0 sorts by
  // symbol and column 1 sorts by valuation or daily change.
  new ColHeadsHoldingNew(activity.findViewById(R.id.colHeadHH), -1, this);
  getHoldData();
 }

 /**
  * Called after every successful holdings response, so the adapter and the listener are rebuilt
  * each time. setSelection(which) fires onItemSelected, which sets val and isValuation and
  * recreates the list adapter whenever the list is non-empty.
  */
 private void initSpin()
 {
  try
  {
   ArrayList<String> entries = new ArrayList<String>();
   entries.add("Valuation");
   entries.add("Daily Change");
   ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinnertv_watchname, entries);
   adapter.setDropDownViewResource(R.layout.splist);
   spCol.setAdapter(adapter);
   spCol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
   {
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
     String selectSpinner = spCol.getSelectedItem().toString().toLowerCase();
     if (selectSpinner.equalsIgnoreCase("Valuation"))
     {
      val = selectSpinner;
      isValuation = true;
     } else
     {
      val = selectSpinner;
      isValuation = false;
     }
     if (list == null || list.size() == 0)
     {
      tvLoadH.setText("No holdings at the moment..!");
      tvLoadH.setVisibility(View.VISIBLE);
      return;
     }
     holdAdapter = new ILBA_Holding(getActivity(), list, isValuation);
     lvHoldListH.setAdapter(holdAdapter);
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
   });
   spCol.setSelection(which);
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }

 /**
  * Posts a holdings query whose body carries the session ids and fixed filter values, with an
  * empty exchange, segment, symbol and ISIN. tvLoadH shows a loading text until the response
  * replaces it with a message or hides it.
  */
 private void getHoldData()
 {
  if (getActivity() == null) return;
  JSONObject object = new JSONObject();
  try
  {
   object.put("UserId", userId);
   object.put("GroupId", groupId);
   object.put("Value", "1");
   object.put("MarketSegmentId", "0");
   object.put("SessionId", sessionId);
   object.put("Exchange", "");
   object.put("Segment", "");
   object.put("Symbol", "");
   object.put("ISINCode", "");
   object.put("Filler", "");
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
  String stockUrl = Url.servUrl("StockMgmt");
  tvLoadH.setText(R.string.stdLoad);
  tvLoadH.setVisibility(View.VISIBLE);
  String[] returns = new RequestHeader().createRequestHeader(119, object.toString(), stockUrl);
  VolleyRequestJsonArray jasonRequest = new VolleyRequestJsonArray(Request.Method.POST, returns[0], returns[1],
    new Response.Listener<JSONArray>()
    {
     @Override public void onResponse(JSONArray array)
     {
      // The callback may arrive after the user has left the screen, so it stops early to avoid
      // touching views that are no longer shown.
      if (getActivity() == null || !isVisible()) return;
      if (array == null || array.length() == 0)
      {
       tvLoadH.setText("No holdings at the moment..!");
       tvLoadH.setVisibility(View.VISIBLE);
      }
      else
      {
       try
       {
        // A one-element array that holds a "Message" is treated as a server notice rather than
        // data. If the notice contains "expired", the session-expiry flow runs; any other notice
        // is shown lower-cased in the loading label.
        if ((array.length() == 1) && array.getJSONObject(0).has("Message"))
        {
         String strResp = array.getJSONObject(0).getString("Message").trim().toLowerCase();
         if (strResp.contains(("expired")))
         {
          StatMethod.sessionExpired(getActivity());
         }
         else
         {
          tvLoadH.setText(strResp);
          tvLoadH.setVisibility(View.VISIBLE);
         }
         return;
        }
        JsonReader reader = new JsonReader();
        list = reader.fetchHolding(array);
        initSpin();
        if (list != null && list.size() != 0)
        {
         tvLoadH.setVisibility(View.GONE);
         holdAdapter = new ILBA_Holding(getActivity(), list, isValuation);
         lvHoldListH.setAdapter(holdAdapter);

         // Price polling starts only when there is at least one holding. Any exception here,
         // including a security code that Long.parseLong cannot parse, lands in the catch below
         // and shows the generic error text.
         createLtpRequest();
        }
        else
        {
         tvLoadH.setText("No holdings at the moment..!");
         tvLoadH.setVisibility(View.VISIBLE);
        }
       } catch (Exception e)
       {
        tvLoadH.setText("Oops! Something went wrong!");
        tvLoadH.setVisibility(View.VISIBLE);
        Crashlytics.logException(e);
       }
      }
     }
    }, new Response.ErrorListener()
  {
   @Override public void onErrorResponse(VolleyError error)
   {
    tvLoadH.setText(R.string.stdErrMsg);
    tvLoadH.setVisibility(View.VISIBLE);
    error.printStackTrace();
   }
  });
  addToRequestQueue(jasonRequest);
 }

 /**
  * Splits the holdings' security codes by exchange. A holding listed on NSE goes only to the NSE
  * group, even if it is also on BSE. Each non-empty group gets one poll when it has at most 45
  * codes, or several batch polls when it has more. Single-group polls repeat every 1 second here,
  * but every 3 seconds when onResume replays them.
  */
 private void createLtpRequest()
 {
  String nseOrBse;
  HashMap<String, ArrayList<Long>> requestHashMap = new HashMap<String, ArrayList<Long>>();
  batchParams.clear();
  requestHashMap.put("NSE", new ArrayList<Long>());
  requestHashMap.put("BSE", new ArrayList<Long>());
  for (int i = 0; i < list.size(); i++)
  {
   GetSetHolding holding = list.get(i);
   if (holding.getExchangeNameNse().equalsIgnoreCase("NSE"))
   {
    String nseSecurityCode = holding.getNseSecurityCode();
    ArrayList<Long> longArrayList = requestHashMap.get("NSE");
    longArrayList.add(Long.parseLong(nseSecurityCode));
    requestHashMap.put("NSE", longArrayList);
   }
   else if (holding.getExchangeNameBse().equalsIgnoreCase("BSE"))
   {
    String bseSecurityCode = holding.getBseSecurityCode();
    ArrayList<Long> bseArrayList = requestHashMap.get("BSE");
    bseArrayList.add(Long.parseLong(bseSecurityCode));
    requestHashMap.put("BSE", bseArrayList);
   }
  }
  MyApplication application = (MyApplication) getActivity().getApplication();
  ESI_Master esiMaster = application.getMaster();
  ArrayList<Long> nseSubs = requestHashMap.get("NSE");
  ArrayList<Long> bseSubs = requestHashMap.get("BSE");
  int totalNseSubs = nseSubs.size();
  int totalBseSubs = bseSubs.size();
  Set<Map.Entry<String, ArrayList<Long>>> entrySet = requestHashMap.entrySet();
  for (Map.Entry<String, ArrayList<Long>> entry : entrySet)
  {
   nseOrBse = entry.getKey();
   ArrayList<Long> subsList = entry.getValue();
   int size = subsList.size();
   int exchId = esiMaster.getExchID(nseOrBse);
   int segmentId = esiMaster.getSegID(nseOrBse, "E");

   // Example: 30 NSE codes go into one request saved in nseParams, while 100 codes go through
   // moreThanFifty and end up as batches in batchParams.
   if (size > 45)
   {
    moreThanFifty(subsList, size, exchId, segmentId);
   }
   else if (size != 0)
   {
    JSONArray msgCodeArray = new JSONArray();
    for (int i = 0; i < size; i++)
    {
     long nseCode = subsList.get(i);
     msgCodeArray.put(nseCode);
    }
    String[] tlParams = StatMethod.fetchTlParams(exchId, segmentId, msgCodeArray);
    if (nseOrBse.equals("NSE")) nseParams = tlParams;
    else bseParams = tlParams;
    FetchLtp fetchLtp = new FetchLtp(tlParams, true);
    tlThreadSvc.scheduleWithFixedDelay(fetchLtp, 0, 1, TimeUnit.SECONDS);
   }
  }
 }

 // Splits the codes into batches of 45 and schedules a fetch for each batch
 private void moreThanFifty(ArrayList<Long> list, int size, int exchId, int seg)
 {
  int nseSubCount = size;
  if (nseSubCount == 0) return;
  int subscribeTimes = (int) Math.ceil(nseSubCount / 45);
  subscribeTimes = subscribeTimes + 1;
  int start;
  int last;
  last = 45;
  start = 0;
  for (int i = 1; i <= subscribeTimes; i++)
  {
   if (last > size) last = size;
   List<Long> sublist = list.subList(start, last);
   JSONArray msgCodeArray = new JSONArray();
   for (int i1 = 0; i1 < sublist.size(); i1++)
   {
    long nseCode = sublist.get(i1);
    msgCodeArray.put(nseCode);
   }
   start = last;
   last = last + 45;
   callfirstTick(msgCodeArray, exchId, seg);
  }
 }

 /**
  * Saves the batch so onResume can replay it, then starts polling after 1 second and repeats every
  * 3 seconds on the current executor.
  */
 private void callfirstTick(JSONArray msgCodeArray, int exchId, int segmentId)
 {
  String[] params = StatMethod.fetchTlParams(exchId, segmentId, msgCodeArray);
  batchParams.add(params);
  FetchLtp fetchLtp = new FetchLtp(params, true);
  tlThreadSvc.scheduleWithFixedDelay(fetchLtp, 1, 3, TimeUnit.SECONDS);
 }

 @Override public void onClick(View v)
 {
 }

 /**
  * The meaning of column 1 follows the spinner: it sorts by valuation when val is "valuation", and
  * by daily change otherwise, which also covers val still being null.
  */
 @Override public void onColClick(int which, boolean isAsc)
 {
  switch (which)
  {
   case 0://sym
    if (isAsc) sortSym(0);
    else sortSym(1);
    break;
   case 1://valuation
    if (val != null && val.equalsIgnoreCase("valuation"))
    {
     if (isAsc) sortValuation(0);
     else sortValuation(1);
    }
    else
    {
     if (isAsc) sortDailyChng(0);
     else sortDailyChng(1);
    }
    break;
  }
 }

 /**
  * Sorts by the pl value, which calculateValues fills with ltp × quantity. Each entry pairs a
  * value with its original index, SortArrayList orders the pairs, and the list is rebuilt by
  * index. Order 0 passes true to sort and order 1 passes false; any other order keeps the original
  * sequence.
  */
 private void sortValuation(int order)
 {
  if (list != null)
  {
   SortArrayList sortArrayList = new SortArrayList();
   for (int i = 0; i < list.size(); i++)
   {
    GetSetHolding holding = list.get(i);
    GetSetSort getSetSort = new GetSetSort();
    getSetSort.setdValue(holding.getPl());
    getSetSort.setIndex(i);
    sortArrayList.add(getSetSort);
   }
   if (order == 0)
    sortArrayList = sortArrayList.sort(1, true);
   else if (order == 1)
    sortArrayList = sortArrayList.sort(1, false);

   ArrayList<GetSetHolding> templist = new ArrayList<GetSetHolding>();
   for (int i = 0; i < sortArrayList.size(); i++)
   {
    GetSetSort getSetSort = sortArrayList.get(i);
    int num = getSetSort.getIndex();
    GetSetHolding holding = list.get(num);
    templist.add(holding);
   }
   // The same list object is refilled instead of replaced, so the field and any holder of this
   // reference see the new order.
   list.clear();
   list.addAll(templist);
   notifyAdapter();
  }
 }

 /**
  * Follows the same index-pair approach as sortValuation, but uses sort key 0 with the symbol as
  * the name value.
  */
 private void sortSym(int order)
 {
  if (list != null)
  {
   SortArrayList sortArrayList = new SortArrayList();
   for (int i = 0; i < list.size(); i++)
   {
    GetSetHolding holding = list.get(i);
    GetSetSort getSetSort = new GetSetSort();
    getSetSort.setName(holding.getSymbol());
    getSetSort.setIndex(i);
    sortArrayList.add(getSetSort);
   }

   if (order == 0)
    sortArrayList = sortArrayList.sort(0, true);
   else if (order == 1)
    sortArrayList = sortArrayList.sort(0, false);

   ArrayList<GetSetHolding> templist = new ArrayList<GetSetHolding>();
   for (int i = 0; i < sortArrayList.size(); i++)
   {
    GetSetSort getSetSort = sortArrayList.get(i);
    int num = getSetSort.getIndex();
    GetSetHolding holding = list.get(num);
    templist.add(holding);
   }
   list.clear();
   list.addAll(templist);
   notifyAdapter();

  }
 }

 private void sortDailyChng(int order)
 {
  if (list != null)
  {
   SortArrayList sortArrayList = new SortArrayList();
   for (int i = 0; i < list.size(); i++)
   {
    GetSetHolding holding = list.get(i);
    GetSetSort getSetSort = new GetSetSort();
    // The daily change value is price change × quantity, and a holding with an empty quantity
    // string counts as 0. For example, a change of -2.5 on 40 shares gives -100.
    double pl = holding.getnSellOfDemat().equals("") ? 0 : holding.getPriceChng() * Long.parseLong(holding.getnSellOfDemat());
    getSetSort.setdValue(pl);
    getSetSort.setIndex(i);
    sortArrayList.add(getSetSort);
   }
   if (order == 0)
    sortArrayList = sortArrayList.sort(1, true);
   else if (order == 1)
    sortArrayList = sortArrayList.sort(1, false);

   ArrayList<GetSetHolding> templist = new ArrayList<GetSetHolding>();
   for (int i = 0; i < sortArrayList.size(); i++)
   {
    GetSetSort getSetSort = sortArrayList.get(i);
    int num = getSetSort.getIndex();
    GetSetHolding holding = list.get(num);
    templist.add(holding);
   }
   list.clear();
   list.addAll(templist);
   notifyAdapter();
  }
 }

 /**
  * Creates the adapter on first use; afterwards it passes the reordered list to datasetChange
  * instead of resetting the ListView.
  */
 private void notifyAdapter()
 {
  if (holdAdapter == null)
  {
   holdAdapter = new ILBA_Holding(getActivity(), list, isValuation);
   lvHoldListH.setAdapter(holdAdapter);
  }
  else holdAdapter.datasetChange(list);
 }

 /**
  * Applies a price response to the list, looking each holding up by its NSE code when that is
  * non-empty and by its BSE code otherwise. A number that cannot be parsed stops the loop, and the
  * exception is logged, so holdings later in the list keep their old prices.
  */
 private void readResponse(String response)
 {
  JsonReader reader = new JsonReader();
  HashMap<String, GetSetTL> tlHashMap = reader.readTl(response, "E");
  if (tlHashMap == null || tlHashMap.size() == 0)
  {
   return;
  }
  GetSetHolding holding;

  try
  {
   for (int i = 0; i < list.size(); i++)
   {
    holding = list.get(i);

    String exchangeCode;
    String exchange = holding.getExchangeName();

    if (holding.getNseSecurityCode() != null && !holding.getNseSecurityCode().equals(""))
    {
     exchangeCode = holding.getNseSecurityCode();
    }
    else
    {
     exchangeCode = holding.getBseSecurityCode();
    }
    GetSetTL getSetTL = tlHashMap.get(exchangeCode);
    if (getSetTL != null)
    {
     holding.setLtp(Double.parseDouble(getSetTL.getLtp()));
     holding.setPriceChng(Double.parseDouble(getSetTL.getChange()));
     holding.setPerChange(Double.parseDouble(getSetTL.getPercChng()));
     list.set(i, holding);
    }
    else
    {
     Log.e("ValObj", "Not able to fetch ltp");
    }
   }
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }

 /**
  * Shows a modal popup anchored to the given view, with the width taken from the twohundreddp
  * dimension and the rows taken from overflow_array.
  */
 private void showValChngDialog(View view)
 {
  try
  {
   int _8dp = getResources().getDimensionPixelSize(R.dimen.twohundreddp);
   window = new MyListPopupWindow(getActivity(), view, _8dp);
   OverflowAdapter spWatchAdapter =
     new OverflowAdapter(getActivity(), R.array.overflow_array, null);
   window.setAdapter(spWatchAdapter);
   window.setOnItemClickListener(new OverflowListener());
   window.setOnDismissListener(new PopupWindow.OnDismissListener()
   {
    @Override public void onDismiss()
    {
     // Dismissing the popup from inside its own dismiss listener; this line runs whenever the
     // window closes by any path.
     window.dismiss();
    }
   });
   window.setModal(true);
   window.show();
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }

 private class OverflowListener implements AdapterView.OnItemClickListener
 {
  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
  {
   if (getActivity() == null) return;
  }
 }

 /**
  * Posts params[0] and params[1] off the main thread, then in onPostExecute on the UI thread
  * applies the response and recomputes totals. An empty or failed response, or a fragment that is
  * no longer visible, leaves the list untouched.
  */
 private class FirstTick extends AsyncTask<String, Void, String>
 {
  String response;

  @Override protected String doInBackground(String... params)
  {
   try
   {
    HttpFetch http = new HttpFetch();
    response = http.postJsonUrl(params[0], params[1]);
    Log.e("resposen", String.valueOf(new JSONArray(response).length()));
   } catch (Exception e)
   {
    Crashlytics.logException(e);
   }
   return response;
  }

  @Override protected void onPostExecute(String response)
  {
   super.onPostExecute(response);
   if (response == null || response.equals("")) return;
   if (!isVisible()) return;
   try
   {
    readResponse(response);
    calculateValues();
   } catch (Exception e)
   {
    Crashlytics.logException(e);
   }
  }
 }

 /**
  * Runs only as a Runnable on tlThreadSvc; start() is never called on it. The HTTP post runs on
  * the executor thread, and parsing plus list mutation are posted to the UI thread so that they
  * never run at the same time as sorting.
  */
 private class FetchLtp extends Thread
 {
  String[] params;
  String response;
  boolean isNSE = false;

  public FetchLtp(String[] params, boolean flag)
  {
   this.params = params;
   isNSE = flag;
  }

  @Override public void run()
  {
   super.run();
   HttpFetch http = new HttpFetch();
   response = http.postJsonUrl(params[0], params[1]);
   if (response == null || response.equals("")) return;
   getActivity().runOnUiThread(new Runnable()
   {
    @Override public void run()
    {
     JsonReader reader = new JsonReader();
     HashMap<String, GetSetTL> tlHashMap = reader.readTl(response, "E");
     if (tlHashMap == null || tlHashMap.size() == 0)
     {
      return;
     }
     GetSetHolding holding;
     String exchangeCode = "";
     // The key is the NSE code for holdings whose NSE exchange name is "NSE" and the BSE code
     // otherwise. This matches the grouping in createLtpRequest, so each holding is found in the
     // poll for its own exchange.
     for (int i = 0; i < list.size(); i++)
     {
      holding = list.get(i);

      if (holding.getExchangeNameNse().equalsIgnoreCase("NSE"))
      {
       exchangeCode = holding.getNseSecurityCode();
      }
      else if (holding.getExchangeNameBse().equalsIgnoreCase("BSE"))
      {
       exchangeCode = holding.getBseSecurityCode();
      }

      GetSetTL getSetTL = tlHashMap.get(exchangeCode);
      if (getSetTL != null)
      {
       double ltp = Double.parseDouble(getSetTL.getLtp());

       double perChng = Double.parseDouble(getSetTL.getPercChng());
       // A last price of 0 is ignored, so the holding keeps its previous price, change and
       // percentage rather than showing zero.
       if (ltp != 0)
       {
        holding.setLtp(ltp);
        holding.setPerChange(perChng);
        holding.setPriceChng(Double.parseDouble(getSetTL.getChange()));
        list.set(i, holding);
        holdAdapter.datasetChange(list);
       }
      }

     }
     // Totals are recomputed after every poll, even when no holding matched, so the arcs and
     // labels always reflect the current list.
     calculateValues();
    }
   });

  }
 }

 /**
  * For each holding with a non-empty quantity, it stores ltp × quantity as pl and adds it to the
  * total valuation. It then counts the holding as advancing or declining by the sign of price
  * change × quantity; a change of exactly zero is in neither count, and holdings with an empty
  * quantity are skipped entirely.
  */
 private void calculateValues()
 {
  try
  {
   int adv = 0;
   int dec = 0;
   // Formats the total with two decimals and comma grouping, for example 1234.5 as 1,234.50.
   DecimalFormat format = new DecimalFormat("#,##,##0.00");
   double totVal = 0;
   for (int i = 0; i < list.size(); i++)
   {
    GetSetHolding holding = list.get(i);
    double ltp = holding.getLtp();

    double pricechng =  holding.getPriceChng();
    if (!holding.getnSellOfDemat().equals(""))
    {
     double quantity = Long.parseLong(holding.getnSellOfDemat());
     pricechng = pricechng*quantity;
     double value = ltp * quantity;

     holding.setPl(value);
     if(pricechng<0)
     {
      dec = dec + 1;
     }
     else if (pricechng>0)
     {
      adv = adv + 1;
     }
     totVal = totVal + value;
     list.set(i, holding);
    }
   }
   // Float division gives each arc its fraction of the moving holdings. For example, adv 3 and dec
   // 1 give 0.75 for the green arc and 0.25 for the red one.
   float totAdvDec = adv + dec;
   arcAdvHol.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
   arcAdvHol.setParams2(ContextCompat.getColor(getContext(), R.color.pl_green), adv / totAdvDec);
   arcAdvHol.requestLayout();
   arcAdvHol.invalidate();

   arcDecHol.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.gray_end));
   arcDecHol.setParams2(ContextCompat.getColor(getContext(), R.color.pl_red), dec / totAdvDec);
   arcDecHol.requestLayout();
   arcDecHol.invalidate();

   holdAdapter.notifyDataSetChanged();
   tvAdvHol.setText("" + adv);
   tvDecHol.setText("" + dec);
   tvValuationH.setText(format.format(totVal));

  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }

 /**
  * Every request is tagged with the fragment's TAG before it joins the application queue, so all
  * requests from this screen share one tag.
  */
 private void addToRequestQueue(Request request)
 {
  request.setTag(TAG);
  ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
 }

 /**
  * params holds the action, the row position, and the URL and body from RequestHeader, in that
  * order. A loading dialog stays up until the symbol lookup either fails or hands over to
  * FragPlaceOrder with the quantity and side prefilled.
  */
 private void callBuySell(final String[] params)
 {
  if (getActivity() == null || !isVisible()) return;
  final Activity activity = getActivity();
  final Dialog dialog = new StatUI(activity)
    .createLoadingDialog(getString(R.string.stdLoad), "");
  dialog.show();
  final String action = params[0];
  final int position = Integer.parseInt(params[1]);
  VolleyRequestJsonObject jsonRequest = new VolleyRequestJsonObject(Request.Method.POST, params[2], params[3],
    new Response.Listener<JSONObject>()
    {
     @Override public void onResponse(JSONObject response)
     {
      if (getActivity() == null || !isVisible()) return;
      if (response != null && !response.toString().equals(""))
      {
       JsonReader reader = new JsonReader();
       ArrayList<GetSetSymbol> symList = reader.srchSymbol(response.toString());
       if (symList.size() == 0)
       {
        dialog.dismiss();
        new StatUI(getActivity()).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
        return;
       }
       GetSetSymbol symbol = symList.get(0);
       GetSetHolding holding = holdAdapter.getList().get(position);
       // The side follows from the sign of the holding quantity. Square off reverses the position:
       // -50 gives BUY with quantity 50, and 50 gives SELL. Add more keeps the direction. A zero
       // or empty quantity leaves buysell empty.
       long quantity = holding.getnSellOfDemat().equals("") ? 0 : Long.parseLong(holding.getnSellOfDemat());
       long absQuantity = Math.abs(quantity);
       String buySell = "";
       if (action.equalsIgnoreCase("squareOff"))
       {
        if (quantity < 0)
        {
         buySell = "BUY";
        }
        else if (quantity > 0)
        {
         buySell = "SELL";
        }

       }
       else if (action.equalsIgnoreCase("addMore"))
       {
        if (quantity < 0)
        {
         buySell = "SELL";
        }
        else if (quantity > 0)
        {
         buySell = "BUY";
        }

       }
       FBEvents.sendEvent(getString(R.string.holding), getString(R.string.trade));
       FragPlaceOrder fragment = new FragPlaceOrder();
       Bundle bundle = new Bundle();
       bundle.putString("action", action);
       bundle.putString("type", "holding");
       bundle.putString("qty", String.valueOf(absQuantity));
       bundle.putString("product", "Delivery");
       bundle.putString("buysell", buySell);
       bundle.putSerializable("object", symbol);
       dialog.dismiss();
       fragment.setArguments(bundle);
       // executePendingTransactions applies the replacement at once instead of waiting for the
       // next main-loop pass.
       getActivity().getSupportFragmentManager().beginTransaction().replace
         (R.id.flFrameMain, fragment).addToBackStack(null).commit();
       getActivity().getSupportFragmentManager().executePendingTransactions();
      }
      else
      {
       dialog.dismiss();
       new StatUI(activity).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
      }
     }
    }, new Response.ErrorListener()
  {
   @Override public void onErrorResponse(VolleyError error)
   {
    if (getActivity() == null || !isVisible()) return;
    dialog.dismiss();
    new StatUI(activity).createOneBtnDialog(true, getString(R.string.stdErrMsg)).show();
   }
  });
  addToRequestQueue(jsonRequest);
 }

 /**
  * Builds the body for the scrip-data request: the exchange id, the security code sent as ScripId,
  * and the segment id.
  */
 private String createScriptObject(int exchId, int _esiSegmentId, String nseCode)
 {
  JSONObject object = new JSONObject();
  try
  {
   object.put("Exch", exchId);
   object.put("ScripId", nseCode);
   object.put("Segment", _esiSegmentId);
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
  return object.toString();
 }

 /**
  * Handles "holding" broadcasts carrying a row position and an action type. It offers a choice of
  * only the exchanges the holding is listed on, and its positive button starts callBuySell for the
  * chosen exchange's code. Types other than squareoff and addmore get no positive button set here.
  * A missing pos extra ends handling early.
  */
 private BroadcastReceiver holding = new BroadcastReceiver()
 {
  @Override public void onReceive(Context context, Intent intent)
  {
   String action = intent.getAction();
   if (intent.getAction().equalsIgnoreCase("holding"))
   {
    final String type = intent.getStringExtra("type");
    int pos = intent.getIntExtra("pos", -1);
    if (pos == -1) return;
    final GetSetHolding holding = list.get(pos);
    ArrayList<String> exchList = new ArrayList<>();
    if (holding.getExchangeNameNse().equalsIgnoreCase("NSE"))
    {
     exchList.add("NSE");
    }
    if (holding.getExchangeNameBse().equalsIgnoreCase("BSE"))
    {
     exchList.add("BSE");
    }
    AlertDialog.Builder dialogBuilder = new StatUI(getActivity())
      .createTwoBtnDialog(true, holding.getSymbol(), "Select the exch:", "CANCEL");
    AlertDialog dialog = dialogBuilder.create();
    View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_watch_names, null);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
      R.layout.sp_prod_dialog_holding, exchList);
    adapter.setDropDownViewResource(R.layout.splist);
    spExchName = (Spinner) dialogView.findViewById(R.id.spWatchNameDWN);
    spExchName.setAdapter(adapter);
    dialog.setView(dialogView);
    switch (type.toLowerCase())
    {
     case "squareoff":
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SQUARE OFF", new DialogInterface.OnClickListener()
      {
       @Override public void onClick(DialogInterface dialog, int which)
       {
        dialog.dismiss();
        String selectedExch = spExchName.getSelectedItem().toString().trim();
        String code = "";
        if (selectedExch.equalsIgnoreCase("nse"))
         code = holding.getNseSecurityCode();
        else if (selectedExch.equalsIgnoreCase("bse"))
         code = holding.getBseSecurityCode();
        // A new ESI_Master is built here, whereas createLtpRequest uses the application's
        // instance; both are asked for the exchange and equity ("E") segment ids.
        ESI_Master esiMaster = new ESI_Master();
        int exchId = esiMaster.getExchID(selectedExch);
        int segId = esiMaster.getSegID(selectedExch, "E");
        String scriptObject = createScriptObject(exchId, segId, code);
        String[] returns = new RequestHeader().createRequestHeader(207, scriptObject, Url.getScripData());
        String[] params = new String[]{type, pos + "", returns[0], returns[1]};
        callBuySell(params);
       }
      });
      break;
     case "addmore":
      dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ADD MORE", new DialogInterface.OnClickListener()
      {
       @Override public void onClick(DialogInterface dialog, int which)
       {
        dialog.dismiss();
        String selectedExch = spExchName.getSelectedItem().toString().trim();
        String code = "";
        if (selectedExch.equalsIgnoreCase("nse"))
         code = holding.getNseSecurityCode();
        else if (selectedExch.equalsIgnoreCase("bse"))
         code = holding.getBseSecurityCode();
        ESI_Master esiMaster = new ESI_Master();
        int exchId = esiMaster.getExchID(selectedExch);
        int segId = esiMaster.getSegID(selectedExch, "E");
        String scriptObject = createScriptObject(exchId, segId, code);
        String[] returns = new RequestHeader().createRequestHeader(207, scriptObject, Url.getScripData());
        String[] params = new String[]{type, pos + "", returns[0], returns[1]};
        callBuySell(params);
       }
      });
      break;
    }
    dialog.show();
   }
  }
 };
 /**
  * Handles "searchSymbol" broadcasts. It resolves the row's security code from its single exchange
  * name and hands the code, with the broadcast type, to Action under the "Holdings" source label.
  * It does nothing when the position is missing or no adapter exists yet.
  */
 private BroadcastReceiver posRcvr = new BroadcastReceiver()
 {
  @Override public void onReceive(Context context, Intent intent)
  {
   String action = intent.getAction();
   if (intent.getAction().equalsIgnoreCase("searchSymbol"))
   {
    String type = intent.getStringExtra("type");
    int position = intent.getIntExtra("pos", -1);
    if (position == -1) return;
    if (holdAdapter == null) return;
    GetSetHolding holding = holdAdapter.getList().get(position);
    String exchangeName = holding.getExchangeName();
    String securityCode = "";
    if (exchangeName.equalsIgnoreCase("nse"))
    {
     securityCode = holding.getNseSecurityCode();
    }
    else if (exchangeName.equalsIgnoreCase("bse"))
    {
     securityCode = holding.getBseSecurityCode();
    }
    ESI_Master esiMaster = new ESI_Master();
    int exchId = esiMaster.getExchID(exchangeName);
    int segId = esiMaster.getSegID(exchangeName, "E");
    Action ac = new Action();
    ac.action(exchId, segId, securityCode, type, getActivity(), "Holdings");
   }
  }
 };
 /**
  * Paired with unRegRecvr in onResume and onPause, so the receivers are active only while the
  * fragment is resumed. Registration failures are logged instead of thrown.
  */
 private void regRecvr()
 {
  try
  {
   getActivity().registerReceiver(holding, new IntentFilter("holding"));
   getActivity().registerReceiver(posRcvr, new IntentFilter("searchSymbol"));
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }
 /**
  * Unregistering a receiver that is not registered throws IllegalArgumentException. The catch logs
  * that case, for example when an earlier registration failed.
  */
 private void unRegRecvr()
 {
  try
  {
   getActivity().unregisterReceiver(holding);
   getActivity().unregisterReceiver(posRcvr);
  } catch (Exception e)
  {
   Crashlytics.logException(e);
  }
 }

}
