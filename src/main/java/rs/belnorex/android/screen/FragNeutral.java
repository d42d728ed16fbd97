/*
 * Loads a list of neutral option-strategy rows from the server and shows the same rows in a grid
 * and in a sortable list, with swipe-to-refresh reloading both. Picking a row, by a "neutral"
 * broadcast from the list or a double tap on the grid, fetches the put and call symbol details in
 * the background and opens a two-leg order entry dialog in which both legs are bought. While that
 * dialog is open, a three-thread scheduler polls the last traded price of each leg and of the
 * underlying every few seconds and writes it into the dialog. Submitting validates both legs,
 * shows a preview, reads the order book to pick the next client order numbers, and then posts one
 * order request per leg. One `dialog` field holds whichever dialog is current, and `callSymObj`,
 * `putSymObj`, `selectedObj` and `orderNo` carry state between these steps, so each step depends
 * on the one before it having set them.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_Neutral;
import rs.belnorex.android.adapter.ILBA_NeutralList;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.ColHeads;
import rs.belnorex.android.custom.OnClickInterface;
import rs.belnorex.android.custom.SortArrayList;
import rs.belnorex.android.getset.GetSetNeutral;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetSort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Acts as the swipe-refresh listener, which reloads the data, and as the column-header callback,
 * which sorts the rows in place.
 */
public class FragNeutral extends Fragment implements SwipeRefreshLayout.OnRefreshListener,OnClickInterface{
    private TextView tvLoadGrid,tvLoadList,tvSpot,tvLtp1,tvLtp2;
    private ImageSwitcher imageSwitchNeutral;
    private GridView gridView;
    private ListView listView;
    private ViewSwitcher viewSwitchGrid,viewSwitchList;
    private SwipeRefreshLayout swipeView;

    /**
     * Holds the rows shared by the grid and list adapters. The sort methods reorder this same
     * ArrayList instance instead of assigning a new one, so both adapters keep pointing at the
     * current order.
     */
    private ArrayList<GetSetNeutral> list;
    private ILBA_Neutral adapterGrid;
    private ILBA_NeutralList adapterList;

    /**
     * `dialog` is reused for the loading spinner, the order entry form, the preview and error
     * popups in turn. `validate` and `FetchLtp` read views out of it, so they depend on it still
     * holding the order entry dialog. `dialogLoad` covers only the order placement requests.
     */
    private Dialog dialog,dialogLoad,dialogResult;
    /**
     * Pinned to Locale.US so the formatted text always uses '.' as its decimal separator and
     * `getPrice` can parse it back with Double.valueOf.
     */
    private DecimalFormat df=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private int requestCodeN=113;
    private String TAG="FragNeutral";
    /**
     * Runs the live price polling for the open order entry dialog. It is replaced in
     * `createThreadSvc` and shut down whenever that dialog is dismissed or the view is destroyed.
     */
    private ScheduledExecutorService tlThreadSvc;
    /**
     * Filled by FetchOptnSym from the server's symbol lookup. Every later step up to order
     * creation reads them, and `showOrderEntry` refuses to continue if either one is null.
     */
    private GetSetSymbol callSymObj,putSymObj;

    private StringRequest order2;
    /**
     * Next client order number, raised by `getOrderData` from the order book. The first leg is
     * sent with this value and the second leg with this value plus one.
     */
    private int orderNo=0;
    private String ClientOrderNO="";
    private String getWayOrderNO="";
    private String exchOrderTime="";
    private String exchOrderNo="";
    private String orderType="";
    private String qty="";
    private String dQty="";
    private String gtd="";
    private boolean check1=false;
    private String orderno1="";

    /**
     * Row chosen by the user. `createThreadSvc` takes the underlying's security id from it, so it
     * must be set before the order entry dialog opens.
     */
    private GetSetNeutral selectedObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with no parent; all view lookups happen later, against the activity,
        // in `init`.
        return inflater.inflate(R.layout.neutral, null);
    }

    @Override
    public void onDestroyView() {
        // Dismisses any open dialog and stops the polling threads, because those threads post UI
        // updates through getActivity() and into the dialog.
        if(dialog!=null&&dialog.isShowing())dialog.dismiss();
        killThreadSvc();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("");
        FBEvents.stratScans(getActivity(),"Neutral");
        // Runs here and not in onCreateView because `init` finds its views through the activity,
        // which only holds the inflated layout once it has been created.
        init();
    }

    private void init(){
        if(getActivity()==null)return;
        Activity activity=getActivity();

        // Passes this fragment as the callback, so a header tap arrives in `onColClick` carrying
        // the column index and sort direction.
        ColHeads colHeads=new ColHeads(activity.findViewById(R.id.colHeadN),0,this);
        colHeads.setHeaderText(0,getString(R.string.contract));
        colHeads.setHeaderText(1,getString(R.string.min_swing));
        colHeads.setHeaderText(2,getString(R.string.call_ltp));
        // Header slot 3 is left without text; only slots 0 to 2 have a sort case in `onColClick`.
        colHeads.setHeaderText(4,getString(R.string.underlying_ltp));
        colHeads.setHeaderText(5,getString(R.string.put_ltp));
        colHeads.setRatio(1.5f,2f,1.5f);

        imageSwitchNeutral=(ImageSwitcher)activity.findViewById(R.id.imageSwitchNeutral);
        viewSwitchGrid=activity.findViewById(R.id.viewSwitchNeu);
        viewSwitchList=activity.findViewById(R.id.viewSwitchListN);
        tvLoadGrid=activity.findViewById(R.id.tvLoadNeu);
        tvLoadList=activity.findViewById(R.id.tvLoadListN);
        gridView=activity.findViewById(R.id.gridStrategy);
        listView=activity.findViewById(R.id.listN);

        swipeView=(SwipeRefreshLayout)activity.findViewById(R.id.swipe_viewNeutral);
        swipeView.setOnRefreshListener(this);

        // Starts the first load right after the views are wired, so the loading text shows
        // straight away.
        callGetDataNeutral();

        // The switcher toggles between two layouts. Child 1 hides the column header and the list,
        // leaving the grid; child 0 shows them again.
        imageSwitchNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int displayedChild=imageSwitchNeutral.getDisplayedChild();
                if(displayedChild==0){
                    imageSwitchNeutral.setDisplayedChild(1);
                    getActivity().findViewById(R.id.colHeadN).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.viewSwitchListN).setVisibility(View.GONE);
                }else {
                    imageSwitchNeutral.setDisplayedChild(0);
                    getActivity().findViewById(R.id.colHeadN).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.viewSwitchListN).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void callGetDataNeutral(){
        // The header helper returns a two-element array: index 0 is used as the request URL and
        // index 1 as the POST body.
        String[] requestParam=new RequestHeader().createRequestHeader(requestCodeN,"", Url.getStrategy());
        callNeutral(requestParam[0],requestParam[1]);
    }

    private void callNeutral(String servUrl,String postParam){
        if(getActivity()==null)return;
        // Both switchers go to child 0, which shows the loading text, until a response switches
        // them to child 1 with the data.
        tvLoadGrid.setText(getString(R.string.stdLoad));
        viewSwitchGrid.setDisplayedChild(0);

        tvLoadList.setText(getString(R.string.stdLoad));
        viewSwitchList.setDisplayedChild(0);

        Request request=new VolleyRequestJsonArray(Request.Method.POST, servUrl, postParam, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response can arrive after the fragment is detached or hidden, and touching
                // views or getString then would fail, so such late responses are dropped.
                if(getActivity()==null)return;
                if(!isVisible())return;
                if(response.toString()==null){
                    tvLoadGrid.setText(getString(R.string.looks_like_no_data));
                    viewSwitchGrid.setDisplayedChild(0);

                    tvLoadList.setText(getString(R.string.looks_like_no_data));
                    viewSwitchList.setDisplayedChild(0);
                } else {
                    // Parses the array into rows. Null or empty both take the "no data" branch, so
                    // the grid and list never show an empty adapter.
                    list=new JsonReader().fetchNeutral(response.toString());
                    if (list == null || list.size() == 0) {
                        tvLoadGrid.setText(getString(R.string.looks_like_no_data));
                        viewSwitchGrid.setDisplayedChild(0);

                        tvLoadList.setText(getString(R.string.looks_like_no_data));
                        viewSwitchList.setDisplayedChild(0);
                    } else {
                        // The grid and list adapters are built over the same list object, which is
                        // what lets the sort methods update both in one pass.
                        adapterGrid=new ILBA_Neutral(getActivity(),list);
                        gridView.setAdapter(adapterGrid);
                        gridView.setClickable(true);
                        gridView.setLongClickable(true);
                        // Attached on every successful load, so a double tap on a grid cell opens
                        // the order flow for that row.
                        gridView.setOnTouchListener(new MyNewGestureListener(getActivity()));
                        viewSwitchGrid.setDisplayedChild(1);

                        adapterList=new ILBA_NeutralList(getActivity(),list,listView);
                        listView.setAdapter(adapterList);
                        viewSwitchList.setDisplayedChild(1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null)return;
                if(!isVisible())return;
                // On a network or server error, both panes show the retry message; a swipe down
                // reloads through `onRefresh`.
                tvLoadGrid.setText(getString(R.string.stdErrRetryMsg));
                viewSwitchGrid.setDisplayedChild(0);

                tvLoadList.setText(getString(R.string.stdErrRetryMsg));
                viewSwitchList.setDisplayedChild(0);
            }
        });
        addToRequestQueue(request);
    }

    private void addToRequestQueue(Request request){
        // Tags each request with the fragment's TAG, so every request from this screen carries the
        // same tag in the application-wide queue.
        request.setTag(TAG);
        ((MyApplication)(getActivity().getApplication())).addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // Hides the spinner after 1000 ms and then reloads; `callNeutral` shows its own loading
        // text for the real wait.
        swipeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeView.setRefreshing(false);
                callGetDataNeutral();
            }
        },1000);
    }

    @Override
    public void onColClick(int type,boolean isAsc) {
        // `type` is the header column index and `isAsc` the direction, mapped to 0 for ascending
        // and 1 for descending. Any other column index falls through and nothing is sorted.
        switch (type){
            case 0:
                if(isAsc){
                    sortSym(0);
                }else {
                    sortSym(1);
                }
                break;
            case 1:
                if(isAsc){
                    sortMinSwing(0);
                }else {
                    sortMinSwing(1);
                }
                break;
            case 2:
                if(isAsc){
                    sortCall(0);
                }else {
                    sortCall(1);
                }
                break;
        }
    }

    /**
     * Sorts the rows by symbol name. It builds (key, original index) pairs, sorts the pairs, and
     * then rebuilds the list from the stored indexes. Example: names [B, A, C] give sorted pairs
     * A(1), B(0), C(2), so the new list is [list[1], list[0], list[2]].
     */
    private void sortSym(int type){
        if(list!=null){
            int i;
            SortArrayList arrSort=new SortArrayList();
            for (i = 0; i < list.size(); i++) {
                GetSetNeutral object = list.get(i);
                GetSetSort objSort = new GetSetSort();
                objSort.setName(object.getSymbolName());
                objSort.setIndex(i);
                arrSort.add(objSort);
            }
            // The first argument to sort picks the key that was filled: 0 goes with setName in
            // `sortSym`, 1 with setdValue in the numeric sorts.
            if (type == 0)
                arrSort = arrSort.sort(0,true);
            else if (type == 1)
                arrSort = arrSort.sort(0,false);

            // The reordered copy is built before the list is cleared, because the stored indexes
            // refer to the old order.
            ArrayList<GetSetNeutral> newList=new ArrayList<>();
            for (i = 0; i < arrSort.size(); i++){
                int j = arrSort.get(i).getIndex();
                newList.add(list.get(j));
            }

            // Clear and addAll keep the same list instance the adapters hold, instead of handing
            // them a new one.
            list.clear();
            list.addAll(newList);
            notifyAdapter();
        }
    }

    private void sortMinSwing(int type){
        if(list!=null){
            int i;
            SortArrayList arrSort=new SortArrayList();
            for (i = 0; i < list.size(); i++) {
                GetSetNeutral object = list.get(i);
                GetSetSort objSort = new GetSetSort();
                // Same index-based sort as `sortSym`, but keyed on the numeric minimum swing
                // value.
                objSort.setdValue(object.getMinSwing());
                objSort.setIndex(i);
                arrSort.add(objSort);
            }
            if (type == 0)
                arrSort = arrSort.sort(1,true);
            else if (type == 1)
                arrSort = arrSort.sort(1,false);

            ArrayList<GetSetNeutral> newList=new ArrayList<>();
            for (i = 0; i < arrSort.size(); i++){
                int j = arrSort.get(i).getIndex();
                newList.add(list.get(j));
            }

            list.clear();
            list.addAll(newList);
            notifyAdapter();
        }
    }

    /**
     * Same index-based numeric sort, keyed on the call leg's last traded price.
     */
    private void sortCall(int type){
        if(list!=null){
            int i;
            SortArrayList arrSort=new SortArrayList();
            for (i = 0; i < list.size(); i++) {
                GetSetNeutral object = list.get(i);
                GetSetSort objSort = new GetSetSort();
                objSort.setdValue(object.getCallLtp());
                objSort.setIndex(i);
                arrSort.add(objSort);
            }
            if (type == 0)
                arrSort = arrSort.sort(1,true);
            else if (type == 1)
                arrSort = arrSort.sort(1,false);

            ArrayList<GetSetNeutral> newList=new ArrayList<>();
            for (i = 0; i < arrSort.size(); i++){
                int j = arrSort.get(i).getIndex();
                newList.add(list.get(j));
            }

            list.clear();
            list.addAll(newList);
            notifyAdapter();
        }
    }

    /**
     * Creates the list adapter if no load has succeeded yet, and otherwise pushes the reordered
     * list into the existing one. The grid only needs its views redrawn.
     */
    private void notifyAdapter() {
        if (adapterList == null) {
            adapterList = new ILBA_NeutralList(getActivity(), list, listView);
            listView.setAdapter(adapterList);
        } else
            adapterList.datasetChange(list);
        if (adapterGrid != null)
            gridView.invalidateViews();
    }

    /**
     * Receives row taps from the list, sent as a "neutral" broadcast with the row index in the
     * "pos" extra. It is registered only between onResume and onPause.
     */
    private BroadcastReceiver ListOnClick = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("neutral")){
                // Any user whose type is not "C" gets the guest login dialog and cannot reach the
                // order flow this way.
                if(!StatVar.userType.equalsIgnoreCase("C")){
                    StatUI statUI=new StatUI(getActivity());
                    statUI.showGuestLoginDialog();
                    return;
                }
                // Defaults to -1 when the extra is missing, and the bounds check then drops it, as
                // it drops any index that is stale after a reload or sort.
                int pos=intent.getIntExtra("pos",-1);
                if(list!=null&&pos>=0&&pos<list.size()){
                    selectedObj=list.get(pos);
                    new FetchOptnSym(selectedObj).execute();
                }
            }
        }
    };

    /**
     * Feeds the grid's touch events to a GestureDetector so that a double tap on a cell opens the
     * order flow.
     */
    private class MyNewGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{
        GestureDetector gDetector ;
        Context context;

        public MyNewGestureListener(Context c){
            this( c, null);
        }

        public MyNewGestureListener(Context c,GestureDetector gd)
        {

            // With no detector given, one is built around this listener, so its callbacks land on
            // the overrides below.
            if (gd == null)
                gd = new GestureDetector(c, this);
            context=c;
            gDetector=gd;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returns false so that flings are not consumed and the grid keeps its own scrolling.
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so touches it does not consume still reach the grid
            // for normal scrolling and clicks.
            return gDetector.onTouchEvent(event);
        }

        public GestureDetector getDetector(){
            return gDetector;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Converts the tap point to an adapter position. -1 means the tap landed outside every
            // cell, so no row is opened.
            int position=gridView.pointToPosition((int)e.getX(),(int)e.getY());
            if(position!=-1){
                selectedObj=list.get(position);
                new FetchOptnSym(selectedObj).execute();
            }
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // Unregistering a receiver that is not registered throws, so any exception here is
            // ignored and pause still completes.
            getActivity().unregisterReceiver(ListOnClick);
        }catch (Exception e){}
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Pairs with onPause, so list taps are handled only while the fragment is resumed.
            getActivity().registerReceiver(ListOnClick,new IntentFilter("neutral"));
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Looks up the full symbol details of the row's call and put contracts off the main thread,
     * then hands them to `showOrderEntry`. The two responses are kept in fields, and
     * doInBackground returns null.
     */
    private class FetchOptnSym extends AsyncTask<String, Void, String> {
        GetSetNeutral object;
        String response1, response2;
        public FetchOptnSym(GetSetNeutral object){
            this.object=object;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            StatUI statUI=new StatUI(getActivity());
            dialog=statUI.createLoadingDialog(getString(R.string.stdLoad),"");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The row carries only security ids; everything else the order needs, such as lot
            // size, tick size and expiry, comes from these lookups.
            String callSecID=object.getCallSecID();
            String putSecID= object.getPutSecID();

            ESI_Master esiMaster=new ESI_Master();
            int exchID=esiMaster.getExchID(object.getExch());
            // The segment is fixed to "D" for both contract lookups; only the exchange comes from
            // the row.
            int segID=esiMaster.getSegID(object.getExch(),"D");


            String[] jsonParam1=StatMethod.fetchSymDetailParams(exchID,segID,callSecID);
            String[] jsonParam2=StatMethod.fetchSymDetailParams(exchID,segID,putSecID);

            // Two blocking POSTs in sequence on the background thread, the call first and then the
            // put.
            response1=new HttpFetch().postJsonUrl(jsonParam1[0],jsonParam1[1]);
            response2=new HttpFetch().postJsonUrl(jsonParam2[0],jsonParam2[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both are cleared first, so values left over from an earlier row can never reach this
            // order.
            callSymObj=null;
            putSymObj=null;

            // A null or empty response skips parsing and leaves that symbol null, which
            // `showOrderEntry` reports as an error. A response that parses to no symbols ends here
            // with an error dialog.
            if(response1!=null&&!response1.equals("")){
                JsonReader jsonReader=new JsonReader();
                ArrayList<GetSetSymbol> list=jsonReader.srchSymbol(response1);
                if(list==null||list.size()==0){
                    dialog.dismiss();
                    dialog=new StatUI(getActivity()).createOneBtnDialog(true,getString(R.string.stdErrMsg));
                    dialog.show();
                    return;
                }else {
                    // Only the first match is used for each leg.
                    callSymObj=list.get(0);
                }
            }
            if(response2!=null&&!response2.equals("")){
                JsonReader jsonReader=new JsonReader();
                ArrayList<GetSetSymbol> list=jsonReader.srchSymbol(response2);
                if(list==null||list.size()==0){
                    dialog.dismiss();
                    dialog=new StatUI(getActivity()).createOneBtnDialog(true,getString(R.string.stdErrMsg));
                    dialog.show();
                    return;
                }else {
                    putSymObj=list.get(0);
                }
            }
            // Reached only when neither lookup produced an empty result list; `showOrderEntry`
            // still checks that both symbols are set.
            showOrderEntry(object);
        }
    }

    /**
     * Builds the two-leg order entry dialog. Leg 1 is the put and leg 2 the call. Prices start at
     * the row's last traded prices and quantities at one lot each. Opening the dialog starts live
     * price polling, and dismissing it stops the polling.
     */
    private void showOrderEntry(final GetSetNeutral object){
        dialog.dismiss();
        // Either symbol can be null when its lookup response was empty, and the form cannot be
        // filled without both.
        if(callSymObj==null||putSymObj==null){
            dialog=new StatUI(getActivity()).createOneBtnDialog(true,"Error fetching data! Please try again");
            dialog.show();
            return;
        }
        // This local formatter shadows the field `df` inside this method.
        final DecimalFormat df=new DecimalFormat("#0.00");
        dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_leg_order_entry1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.ivCloseTLO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog=null;
            }
        });
        dialog.findViewById(R.id.llLeg2TLO).setBackgroundResource(R.drawable.rounded_rectangle_green);
        ((TextView)dialog.findViewById(R.id.tvTitleTLO)).setText("Straddle");

        TextView tvAction2=(TextView)dialog.findViewById(R.id.tvAction2TLO);
        tvAction2.setText("Buy");
        tvAction2.setTextColor(ContextCompat.getColor(getActivity(),R.color.green));

        // The leg 1 symbol is shown as fixed text; its spinner is hidden, so the contract cannot
        // be changed.
        dialog.findViewById(R.id.spSymbol1TLO).setVisibility(View.GONE);
        TextView tvSymbol1=(TextView)dialog.findViewById(R.id.tvSymbol1TLO);
        tvSymbol1.setVisibility(View.VISIBLE);
        tvSymbol1.setText(putSymObj.getSymShort());

        ((TextView)dialog.findViewById(R.id.tvSymbol2TLO)).setText(callSymObj.getSymShort());

        final EditText etPrice1=(EditText)dialog.findViewById(R.id.etPriceL1TLO);
        // Prefilled to two decimals, for example 12.5 becomes "12.50". The first live tick from
        // `FetchLtp` overwrites it once.
        etPrice1.setText(df.format(object.getPutLtp()));
        final EditText etPrice2=(EditText)dialog.findViewById(R.id.etPriceL2TLO);
        etPrice2.setText(df.format(object.getCallLtp()));

        ((TextView)dialog.findViewById(R.id.tvLTPL2_LTO)).setText(df.format(object.getCallLtp()));
        ((TextView)dialog.findViewById(R.id.tvLTPL1_LTO)).setText(df.format(object.getPutLtp()));

        final EditText etQty1=(EditText)dialog.findViewById(R.id.etQty1TLO);
        // Quantities start at one lot and the fields are disabled right after, so they change only
        // through the plus/minus buttons, always in lot steps.
        etQty1.setText(""+putSymObj.getLotSize());
        final EditText etQty2=(EditText)dialog.findViewById(R.id.etQtyL2TLO);
        etQty2.setText(""+callSymObj.getLotSize());

        etQty1.setEnabled(false);
        etQty2.setEnabled(false);

        Spinner sp1=(Spinner)dialog.findViewById(R.id.spOrdTypeLeg1TLO);
        // Both spinners share one adapter over the same order-type array; position 0 is treated as
        // limit and position 1 as market.
        ArrayAdapter<CharSequence> aaordType = ArrayAdapter.createFromResource(getActivity(), R.array.ordTypeLO, R.layout.sp_tl_order);
        aaordType.setDropDownViewResource(R.layout.splist_tlorder1);
        sp1.setAdapter(aaordType);

        // The tag stores the selected position, and `validate` reads it. It is seeded with 0 so
        // `validate` still works before the listener has fired.
        sp1.setTag(0);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 clears the price and disables the price field and its tick buttons,
                // and `validate` then sends "Market". Position 0 re-enables them.
                switch (i) {
                    case 1:
                        ((EditText)dialog.findViewById(R.id.etPriceL1TLO)).setText("");
                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(false);
                        break;
                    case 0:
                        dialog.findViewById(R.id.etPriceL1TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc1TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc1TLO).setEnabled(true);
                        break;
                }
                adapterView.setTag(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Spinner sp2=(Spinner)dialog.findViewById(R.id.spOrdTypeLeg2TLO);
        // Leg 2 mirrors the leg 1 spinner logic on its own price field and tick buttons.
        sp2.setAdapter(aaordType);
        sp2.setTag(0);
        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 1:
                        ((EditText)dialog.findViewById(R.id.etPriceL2TLO)).setText("");
                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(false);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(false);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(false);
                        break;
                    case 0:
                        dialog.findViewById(R.id.etPriceL2TLO).setEnabled(true);
                        dialog.findViewById(R.id.negPrc2TLO).setEnabled(true);
                        dialog.findViewById(R.id.posPrc2TLO).setEnabled(true);
                        break;
                }
                adapterView.setTag(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Kept in fields so `updateLtp` can write live prices into this dialog from the polling
        // tasks.
        tvSpot=(TextView)dialog.findViewById(R.id.tvSpotPrcTLO);
        tvLtp1=(TextView)dialog.findViewById(R.id.tvLTPL1_LTO);
        tvLtp2=(TextView)dialog.findViewById(R.id.tvLTPL2_LTO);

        // When either quantity field loses focus, its value is copied to the other leg, so both
        // legs keep the same quantity.
        etQty1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    String qty=etQty1.getText().toString().trim();
                    etQty2.setText(qty);
                }
            }
        });

        etQty2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b){
                    String qty=etQty2.getText().toString().trim();
                    etQty1.setText(qty);
                }
            }
        });

        // A single listener serves all eight plus/minus buttons and branches on the view id.
        OnSignClick onSignClick=new OnSignClick(etQty1,etPrice1,etQty2,etPrice2);
        dialog.findViewById(R.id.negQty1TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.posQty1TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.negPrc1TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.posPrc1TLO).setOnClickListener(onSignClick);

        dialog.findViewById(R.id.negQty2TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.posQty2TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.negPrc2TLO).setOnClickListener(onSignClick);
        dialog.findViewById(R.id.posPrc2TLO).setOnClickListener(onSignClick);

        dialog.findViewById(R.id.btnSubmitTLO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Any way of closing this dialog, including the preview replacing it, stops the price
        // polling.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                killThreadSvc();
            }
        });
        dialog.show();

        // Polling starts only after show(), because the first tick writes into this dialog's
        // views.
        createThreadSvc();
    }

    /**
     * Steps a leg's quantity by its lot size or its price by its tick size. Each quantity change
     * is copied to the other leg.
     */
    private class OnSignClick implements View.OnClickListener{
        EditText etQty1,etPrc1,etPrc2,etQty2;
        DecimalFormat df=new DecimalFormat("#0.00");

        /**
         * The constructor takes its arguments in the order (qty1, price1, qty2, price2);
         * `showOrderEntry` passes them in that order.
         */
        public OnSignClick(EditText etQty1,EditText etPrc1,EditText etQty2,EditText etPrc2) {
            this.etQty1=etQty1;
            this.etPrc1=etPrc1;
            this.etPrc2=etPrc2;
            this.etQty2=etQty2;
        }

        @Override
        public void onClick(View v) {
            long qty;
            double price;
            switch (v.getId()){
                case R.id.posQty1TLO:
                    String qtyStr1=etQty1.getText().toString().trim();
                    // Blank counts as 0. Example: lot 50 and text "100" gives 150 in both legs.
                    qty=!qtyStr1.equals("")?Long.parseLong(qtyStr1):0;
                    qty+=putSymObj.getLotSize();
                    if(qty<0)qty=0;
                    etQty1.setText(""+qty);
                    etQty1.setSelection(etQty1.length());

                    etQty2.setText(""+qty);
                    break;
                case R.id.negQty1TLO:
                    String qtyStr2=etQty1.getText().toString().trim();
                    // Text equal to exactly one lot returns with no change, so leg 1 never drops
                    // below one lot through this button.
                    if(qtyStr2.equalsIgnoreCase(""+putSymObj.getLotSize())){
                        return;
                    }
                    qty=!qtyStr2.equals("")?Long.parseLong(qtyStr2):0;
                    qty-=putSymObj.getLotSize();
                    // A result of zero or below resets to one lot. Example: lot 50 and "100" gives
                    // 50; "30" gives 50 again.
                    if(qty<=0)qty=putSymObj.getLotSize();

                    etQty1.setText(""+qty);
                    etQty1.setSelection(etQty1.length());

                    etQty2.setText(""+qty);
                    break;

                case R.id.posQty2TLO:
                    String qtyStr3=etQty2.getText().toString().trim();
                    qty=!qtyStr3.equals("")?Long.parseLong(qtyStr3):0;
                    qty+=callSymObj.getLotSize();
                    if(qty<0)qty=0;
                    etQty2.setText(""+qty);
                    etQty2.setSelection(etQty2.length());

                    etQty1.setText(""+qty);
                    break;
                case R.id.negQty2TLO:
                    String qtyStr4=etQty2.getText().toString().trim();
                    if(qtyStr4.equalsIgnoreCase(""+callSymObj.getLotSize())){
                        return;
                    }
                    qty=!qtyStr4.equals("")?Long.parseLong(qtyStr4):0;
                    qty-=callSymObj.getLotSize();
                    // In this case a result below zero becomes 0. The one-lot check above already
                    // stops the step from 50 down to 0.
                    if(qty<0)qty=0;
                    etQty2.setText(""+qty);
                    etQty2.setSelection(etQty2.length());

                    etQty1.setText(""+qty);
                    break;

                case R.id.posPrc1TLO:
                    String prcStr5=etPrc1.getText().toString().trim();
                    // Starts from 0 when the text is blank or cannot be parsed. A parse failure
                    // also resets the field to "0" and logs the exception.
                    price=0;
                    if(!prcStr5.equals("")){
                        try {
                            price=Double.parseDouble(prcStr5);
                        }catch (Exception e){
                            etPrc1.setText("0");
                            Crashlytics.logException(e);
                        }
                    }
                    // Snaps down to the tick grid first and then adds one tick. Example: 10.03
                    // with tick 0.05 snaps to 10.00 and becomes 10.05.
                    price=getPrice(price,putSymObj.getTickSize());
                    price+=putSymObj.getTickSize();
                    etPrc1.setText(df.format(price));
                    etPrc1.setSelection(etPrc1.length());
                    break;

                case R.id.negPrc1TLO:
                    String prcStr6=etPrc1.getText().toString().trim();
                    price=0;
                    if(!prcStr6.equals("")){
                        try {
                            price=Double.parseDouble(prcStr6);
                        }catch (Exception e){
                            etPrc1.setText("0");
                            Crashlytics.logException(e);
                        }
                    }
                    price=getPrice(price,putSymObj.getTickSize());
                    price-=putSymObj.getTickSize();

                    // A step below zero shows "0" and returns. Example: 0.02 with tick 0.05 snaps
                    // to 0 and gives -0.05, so the field reads "0".
                    if(price<0){
                        etPrc1.setText("0");
                        return;
                    }
                    etPrc1.setText(df.format(price));
                    etPrc1.setSelection(etPrc1.length());
                    break;

                case R.id.posPrc2TLO:
                    String prcStr7=etPrc2.getText().toString().trim();
                    price=0;
                    if(!prcStr7.equals("")){
                        try {
                            price=Double.parseDouble(prcStr7);
                        }catch (Exception e){
                            etPrc2.setText("0");
                            Crashlytics.logException(e);
                        }
                    }
                    price=getPrice(price,callSymObj.getTickSize());
                    price+=callSymObj.getTickSize();
                    etPrc2.setText(df.format(price));
                    etPrc2.setSelection(etPrc2.length());
                    break;
                case R.id.negPrc2TLO:
                    String prcStr8=etPrc2.getText().toString().trim();
                    price=0;
                    if(!prcStr8.equals("")){
                        try {
                            price=Double.parseDouble(prcStr8);
                        }catch (Exception e){
                            etPrc2.setText("0");
                            Crashlytics.logException(e);
                        }
                    }
                    price=getPrice(price,callSymObj.getTickSize());
                    price-=callSymObj.getTickSize();

                    if(price<0){
                        etPrc2.setText("0");
                        return;
                    }
                    etPrc2.setText(df.format(price));
                    etPrc2.setSelection(etPrc2.length());
                    break;
            }
        }
    }

    /**
     * Builds one polling task each for the call leg, the put leg and the underlying, and schedules
     * all three on a fresh three-thread pool.
     */
    private void createThreadSvc(){
        ESI_Master esiMaster=new ESI_Master();
        String[] request;
////////////1st Thread///////////////////////////////////////////////////////////////////////////////////
        int eid=esiMaster.getExchID(callSymObj.getExch());
        int sid=esiMaster.getSegID(callSymObj.getExch(),callSymObj.getSeg());
        JSONArray array=new JSONArray();
        array.put(callSymObj.getSecID());
        request=StatMethod.fetchTlParams(eid,sid,array);

        // `which` picks the label the task updates: 2 is the leg 2 (call) price, 1 is the leg 1
        // (put) price, and 0 is the spot price.
        FetchLtp fetchLtp1=new FetchLtp(callSymObj.getExch(),callSymObj.getSeg(),callSymObj.getSecID(),2,request);
////////////2nd Thread///////////////////////////////////////////////////////////////////////////////////
        int eid2=esiMaster.getExchID(putSymObj.getExch());
        int sid2=esiMaster.getSegID(putSymObj.getExch(),putSymObj.getSeg());
        JSONArray array2=new JSONArray();
        array2.put(putSymObj.getSecID());
        request=StatMethod.fetchTlParams(eid2,sid2,array2);

        FetchLtp fetchLtp2=new FetchLtp(putSymObj.getExch(),putSymObj.getSeg(),putSymObj.getSecID(),1,request);
        ////////////3rd Thread///////////////////////////////////////////////////////////////////////////////////
        int eid3=esiMaster.getExchID(putSymObj.getExch());
        // The underlying is queried in segment "E" on the put leg's exchange, using the security
        // id from the selected row.
        int sid3=esiMaster.getSegID(putSymObj.getExch(),"E");
        JSONArray array3=new JSONArray();
        array3.put(selectedObj.getUnderlyingSecID());
        request=StatMethod.fetchTlParams(eid3,sid3,array3);
        FetchLtp fetchLtp3=new FetchLtp(putSymObj.getExch(),"E",selectedObj.getUnderlyingSecID(),0,request);

        // Stops any earlier pool first, so the old tasks cannot keep writing into the new dialog.
        if(tlThreadSvc!=null){
            tlThreadSvc.shutdownNow();
        }

        // The three tasks start 1 s apart and then each waits 3 s after finishing before its next
        // run, so roughly one request goes out per second.
        tlThreadSvc = new ScheduledThreadPoolExecutor(3);
        tlThreadSvc.scheduleWithFixedDelay(fetchLtp2, 0L, 3L, TimeUnit.SECONDS);
        tlThreadSvc.scheduleWithFixedDelay(fetchLtp1, 1L, 3L, TimeUnit.SECONDS);
        tlThreadSvc.scheduleWithFixedDelay(fetchLtp3, 2L, 3L, TimeUnit.SECONDS);
    }

    private void killThreadSvc(){
        // shutdownNow interrupts the running tasks but leaves the field set; `createThreadSvc`
        // shuts it down again before replacing it.
        if(tlThreadSvc!=null){
            tlThreadSvc.shutdownNow();
        }
    }

    /**
     * Subclasses Thread but is only handed to the executor as a Runnable, so it is never started
     * as a thread of its own.
     */
    private class FetchLtp extends Thread{
        String exch="",seg="",secID="";
        HashMap<String,GetSetTL> map;
        boolean isFirst=true;
        int which=1;
        String[] ltpParams;
        public FetchLtp(String exch,String seg,String secID,int which,String[] ltpParams){
            this.exch=exch;
            this.seg=seg;
            this.secID=secID;
            this.which=which;
            this.ltpParams=ltpParams;
        }

        @Override
        public void run() {
            // No Runnable target was passed to Thread, so this super call does nothing.
            super.run();
            HttpFetch httpFetch=new HttpFetch();
            // A blocking POST on the executor thread. A null or empty response skips this tick,
            // and the next scheduled run tries again.
            String response=httpFetch.postJsonUrl(ltpParams[0],ltpParams[1]);
            if(response!=null&&!response.equals("")) {
                JsonReader jsonReader=new JsonReader();
                // The map is keyed by security id; the segment is passed so the reader can handle
                // the response for that segment.
                map=jsonReader.readTl(response,seg);

                // Views may be touched only on the main thread, so the parsed map is applied
                // there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(map!=null&&map.size()!=0){
                            try{
                                GetSetTL tl= map.get(secID);
                                // Segment "E" always feeds the spot label. Segment "D" feeds leg
                                // label 1 or 2 as given by `which`. A security id missing from the
                                // map leaves `tl` null, and the resulting exception is logged.
                                switch (seg){
                                    case "E":
                                        updateLtp(0,tl.getLtp());
                                        break;
                                    case "D":
                                        if(which==1||which==2){
                                            updateLtp(which,tl.getLtp());
                                        }
                                        break;
                                }
                                // Only the first successful tick of each task copies the live
                                // price into the leg's price field, so later ticks do not
                                // overwrite what the user types.
                                if(isFirst){
                                    switch (seg){
                                        case "D":
                                            if(which==1){
                                                ((EditText)dialog.findViewById(R.id.etPriceL1TLO)).setText(tl.getLtp());
                                            }else if(which==2){
                                                ((EditText)dialog.findViewById(R.id.etPriceL2TLO)).setText(tl.getLtp());
                                            }
                                            break;
                                    }
                                    isFirst=false;
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes a live price into the dialog: 0 is the spot label, 1 the leg 1 (put) label and 2 the
     * leg 2 (call) label. Any other value does nothing.
     */
    private void updateLtp(int which,String ltp){
        try {
            switch (which) {
                case 0://Spot
                    tvSpot.setText(ltp);
                    break;

                case 1://LTP1
                    tvLtp1.setText(ltp);
                    break;
                case 2://LTP2
                    tvLtp2.setText(ltp);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Snaps a price down to a multiple of the tick size, with negative prices treated as 0. The
     * remainder is rounded to two decimals before the test, so a floating-point remainder that
     * rounds to 0 or to the tick itself counts as already on the grid. Example: 10.03 with tick
     * 0.05 gives 200 whole ticks, so 10.00. A price of 10.00 comes back unchanged.
     */
    private double getPrice(double price,double tickSize){
        if(price<0)price=0;
        double modulo=price%tickSize;
        modulo*=100;
        modulo/=100;
        double mod=Double.valueOf(df.format(modulo));
        if(mod==tickSize||mod==0)return price;
        int q =(int)(price/tickSize);
        price=q*tickSize;
        return price;
    }

    /**
     * Shows a one-button popup without touching the `dialog` field, so the order entry dialog
     * stays reachable for another try.
     */
    private Dialog showDialog(String msg) {
        StatUI statUI = new StatUI(getActivity());
        Dialog dialog = statUI.createOneBtnDialog(true, msg);
        dialog.show();
        return dialog;
    }

    /**
     * Checks both legs before the preview. Quantities must be non-blank, non-zero multiples of
     * their lot sizes, and a limit leg needs a non-zero price that passes the tick check. A market
     * leg is sent with the text "Market".
     */
    private void validate(){
        Activity activity= getActivity();
        EditText etQty1=(EditText) dialog.findViewById(R.id.etQty1TLO);
        EditText etQty2=(EditText) dialog.findViewById(R.id.etQtyL2TLO);
        EditText etPrc1=(EditText)dialog.findViewById(R.id.etPriceL1TLO);
        EditText etPrc2=(EditText)dialog.findViewById(R.id.etPriceL2TLO);

        String qtyStr1 = etQty1.getText().toString().trim();
        String qtyStr2 = etQty2.getText().toString().trim();

        String price1, price2;
        // Leg 1 is checked first and only the first failing check is reported. The field that
        // failed gets focus.
        if(qtyStr1.equals("") ||qtyStr1.equals("0")){
            showDialog("Quantity cannot be blank !");
            etQty1.requestFocus();
            return;
        }
        else if(qtyStr2.equals("") ||qtyStr2.equals("0")){
            showDialog("Quantity cannot be blank !");
            etQty2.requestFocus();
            return;
        }
        else if (Long.parseLong(qtyStr1) % (putSymObj.getLotSize()) != 0) {
            showDialog("Quantity should be multiple of " + putSymObj.getLotSize() + " !");
            etQty1.requestFocus();
            return;
        }
        else if (Long.parseLong(qtyStr2) % (callSymObj.getLotSize()) != 0) {
            showDialog("Quantity should be multiple of " + callSymObj.getLotSize() + " !");
            etQty2.requestFocus();
            return;
        }

        // Tag 0 is the limit position set by the spinner listener; any other tag means market.
        if ((int) dialog.findViewById(R.id.spOrdTypeLeg1TLO).getTag() == 0) {
            price1 = etPrc1.getText().toString().trim();
            double checkDecimal = putSymObj.getTickSize();
            String instName=putSymObj.getInst();

            // The tick check runs only when the tick size is positive; the check itself decides
            // what message, if any, to show.
            if (StatMethod.isZeroBlankNull(price1)) {
                showDialog("Please enter valid price!");
                etPrc1.requestFocus();
                return;
            }else if (checkDecimal > 0 && !StatMethod.decimalCheck(activity,price1, instName,checkDecimal, false)) {
                etPrc1.requestFocus();
                return;
            }
        } else {
            // The price becomes the text "Market", which `createOrder` recognises and turns into a
            // zero price with order type "Market".
            price1 = "Market";
        }

        if ((int) dialog.findViewById(R.id.spOrdTypeLeg2TLO).getTag() == 0) {
            price2= etPrc2.getText().toString().trim();
            double checkDecimal = callSymObj.getTickSize();
            String instName=callSymObj.getInst();

            if (StatMethod.isZeroBlankNull(price2)) {
                showDialog("Please enter valid price!");
                etPrc2.requestFocus();
                return;
            }else if (checkDecimal > 0 && !StatMethod.decimalCheck(activity, price2, instName, checkDecimal, false)) {
                etPrc2.requestFocus();
                return;
            }
        } else {
            price2 = "Market";
        }
        showPreviewDialog(putSymObj, qtyStr1, price1, callSymObj, qtyStr2, price2);
    }

    /**
     * Replaces the entry dialog with a read-only summary of both legs. Dismissing the entry dialog
     * triggers its dismiss listener, which stops the price polling. Confirm is what starts order
     * placement.
     */
    private void showPreviewDialog(final GetSetSymbol object1,final String qty1, final String prc1,final GetSetSymbol object2,final String qty2, final String prc2){
        Activity activity = getActivity();
        dialog.dismiss();

        dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.two_leg_order_preview);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.ivCloseTLP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog=null;
            }
        });
        dialog.findViewById(R.id.llLeg2TLP).setBackgroundResource(R.drawable.rounded_rectangle_green);
        ((TextView)dialog.findViewById(R.id.tvSymbol1LTP)).setText(putSymObj.getSymShort());
        ((TextView)dialog.findViewById(R.id.tvTitleTLP)).setText("Straddle");

        TextView tvAction2=(TextView)dialog.findViewById(R.id.tvAction2TLP);
        tvAction2.setText("Buy");
        tvAction2.setTextColor(ContextCompat.getColor(activity,R.color.green));

        ((TextView)dialog.findViewById(R.id.tvQtyL1_LTP)).setText(qty1);
        ((TextView)dialog.findViewById(R.id.tvPriceL1_LTP)).setText(prc1);

        ((TextView)dialog.findViewById(R.id.tvSymbol2LTP)).setText(callSymObj.getSymShort());
        ((TextView)dialog.findViewById(R.id.tvQtyL2_LTP)).setText(qty2);
        ((TextView)dialog.findViewById(R.id.tvPriceL2_LTP)).setText(prc2);

        // The preview is dismissed before the order book request, which shows its own loading
        // dialog.
        dialog.findViewById(R.id.btnConfirmLTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getOrderData(object1,qty1,prc1,object2,qty2,prc2);
            }
        });

        dialog.show();
    }

    /**
     * Reads the order book to choose the next client order number, then hands off to
     * `createOrder`. The loading dialog opened here stays up until a per-leg order response
     * dismisses it.
     */
    private void getOrderData(final GetSetSymbol object1,final String qty1, final String prc1,final GetSetSymbol object2,final String qty2, final String prc2){
        StatMethod.getStrPref(getActivity(), StatVar.loginID_Pref,StatVar.loginID_Pref);
        // The third argument to getStrPref is the same key as the second.
        String userID = StatMethod.getStrPref(getContext(), StatVar.userID,StatVar.userID);
        String groupId = StatMethod.getStrPref(getContext(), StatVar.groupId,StatVar.groupId);
        String userCode = StatMethod.getStrPref(getContext(), StatVar.userCode,StatVar.userCode);
        String sessionID = StatMethod.getStrPref(getContext(), StatVar.sessionID,StatVar.sessionID);

        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("UserId",userID);
            jsonObject.put("GroupId",groupId);
            jsonObject.put("UserCode", userCode);
            jsonObject.put("SessionId",sessionID);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        String servUrl= Url.servUrl("OrderMgmt");

        dialogLoad=new StatUI(getContext()).createLoadingDialog("Loading...","");
        dialogLoad.show();

        RequestHeader requestHeader=new RequestHeader();
        // Request code -23 with the session details goes to the same order management URL that
        // `createOrder` posts the legs to.
        String[] requestParam=requestHeader.createRequestHeader(-23,jsonObject.toString(),servUrl);
        Request request=new VolleyRequestJsonArray(Request.Method.POST, requestParam[0], requestParam[1], new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if(getActivity()==null)return;
                if(!isVisible())return;
                // A null or zero-length response means there is nothing to number from.
                if(response==null||response.length()==0||response.equals("[]")){
                    // an empty book numbers the legs from 1
                    orderNo = 1;
                    createOrder(object1,qty1,prc1,object2,qty2,prc2);
                    return;
                }else{
                    // Reads the first row directly; if that fails, `object` stays null and the
                    // next block throws and logs.
                    JSONObject object = null;
                    try {
                        object = response.getJSONObject(0);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // These fields come from the first order-book row. None is sent on: dQty is
                    // set to "0" and gtd is overwritten in createOrder.
                    try {
                        ClientOrderNO = object.getString("ClientOrderNo");
                        getWayOrderNO = object.getString("GatewayOrderNumber");
                        exchOrderTime = object.getString("ExchangeorderTime");
                        exchOrderNo = object.getString("ExchOrderNo");
                        orderType = object.getString("OrderType");
                        qty = object.getString("Qty").trim();
                        dQty = object.getString("DQty").trim();
                        gtd = object.getString("GTD").trim();
                    }catch (Exception e){
                        Crashlytics.logException(e);
                    }
                    // A response that parses to no rows numbers the legs from 1, just like an
                    // empty response.
                    ArrayList<GetSetOrderbook> list = new JsonReader().fetchOrderBook(response);
                    if(list==null||list.size()==0){
                        orderNo = 1;
                        createOrder(object1,qty1,prc1,object2,qty2,prc2);
                    }else {
                        // Rows whose ClientOrderNo is null, "null" or blank are skipped. `orderNo`
                        // is not reset first, so a value left from an earlier order on this screen
                        // is also part of the maximum.
                        for (int i = 0; i < list.size(); i++) {
                            String obj = list.get(i).getClientOrderNo();

                            if (obj != null && !obj.equalsIgnoreCase("null") && !obj.equals("")) {
                                int clientOrderNo = Integer.parseInt(obj);
                                if (orderNo < clientOrderNo)
                                    orderNo = clientOrderNo;//keep the highest client order no
                            }
                        }
                        // Example: rows numbered 5 and 12 give 12, so leg 1 is sent as 13 and leg
                        // 2 as 14.
                        orderNo += 1;
                        createOrder(object1,qty1,prc1,object2,qty2,prc2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog is dismissed before the detach checks, so it does not stay up
                // over a failed request.
                dialogLoad.dismiss();
                if(getActivity()==null)return;
                if(!isVisible())return;
                StatUI statUI=new StatUI(getContext());
                Dialog dialog=statUI.createOneBtnDialog(false,getString(R.string.stdErrRetryMsg));
                dialog.show();
                error.printStackTrace();

            }
        });

        addToRequestQueue(request);

    }

    /**
     * Builds one order request per leg, with leg 1 from `object1` (put) and leg 2 from `object2`
     * (call), both as Buy with validity "Day", and sends them one after the other without waiting
     * for the first reply.
     */
    private void createOrder(final GetSetSymbol object1,final String qty1, final String prc1,final GetSetSymbol object2,final String qty2, final String prc2){
        Activity activity=getActivity();
        FBEvents.sendEvent(getString(R.string.bearish_covered_put),activity.getString(R.string.trade));
        String sessionID=StatMethod.getStrPref(activity, StatVar.sessionID,StatVar.sessionID);
        StatMethod.getStrPref(activity, StatVar.loginID_Pref,StatVar.loginID_Pref);
        String userID = StatMethod.getStrPref(getContext(), StatVar.userID,StatVar.userID);
        StatMethod.getStrPref(activity, StatVar.alias_pref,StatVar.alias_pref);

        String expDate;
        String expiry="";
        String securityCd = object1.getSecID();
        int reqType=1;
        Date today=new Date();

        String exchange = object1.getExch();
        String segment = object1.getSeg();

        new SimpleDateFormat("dd-MM-yyyy").format(today);
        String validity="Day";
        // Segment "E" maps to product "Margin"; any other segment maps to "CF".
        String product = object1.getSeg().equalsIgnoreCase("E") ? "Margin" : "CF";
        String limitPrice, limitPriceCalc;
        // For a market leg the price is sent as "0.00" and the order type as the "Market" text
        // itself; a limit leg sends its price with order type "Limit".
        if (prc1.equalsIgnoreCase("market")) {
            limitPriceCalc = "0.00";
            limitPrice=prc1;
        } else {
            limitPriceCalc =prc1;
            limitPrice="Limit";
        }

        // No disclosed quantity is sent for either leg.
        dQty="0";

        // Leg 1 sends GTD "0" for segment "E" and "1" otherwise; leg 2 always sends "1".
        if(object1.getSeg().equalsIgnoreCase("E")){
            gtd="0";
        }else {
            gtd="1";
        }

        // For non-"E" segments the expiry is reparsed from a two-digit year to a four-digit year,
        // with English month names. A parse failure leaves it as "" and logs the exception.
        try{
            expDate=object1.getExpDate();
            if(!object1.getSeg().equals("E")){
                SimpleDateFormat sdf=new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                Date date=sdf.parse(expDate);
                SimpleDateFormat sdf1=new SimpleDateFormat("ddMMMyyyy",Locale.ENGLISH);
                expiry=sdf1.format(date);
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("ReqType",""+reqType);
            jsonObject.put("Exchange",exchange);
            jsonObject.put("Segment",segment);
            jsonObject.put("SessionId",sessionID);
            jsonObject.put("SecurityCode",securityCd);
            jsonObject.put("InstrumentName",object1.getInst());
            jsonObject.put("SecuritySymbol",object1.getUnderlying());
            jsonObject.put("SecuritySeries",object1.getGroupSeries());
            jsonObject.put("Expiry",expiry);
            jsonObject.put("StrikePrice",object1.getStrkPrc());
            jsonObject.put("OptionType", object1.getOptnType());
            jsonObject.put("Validity",validity);
            jsonObject.put("UserId",userID);
            jsonObject.put("ProductType",product);
            jsonObject.put("ExchangeOrderTime","0");
            // The number computed in `getOrderData` is used here; leg 2 uses the next number.
            jsonObject.put("ClientOrderNo",orderNo);
            jsonObject.put("BuySell","Buy");
            jsonObject.put("Quantity",qty1);
            jsonObject.put("DisclosedQty",dQty);
            jsonObject.put("Price",limitPriceCalc);
            jsonObject.put("TriggerPrice","0.00");
            jsonObject.put("GTD",gtd);
            jsonObject.put("ExchangeOrderNo","");
            jsonObject.put("GatewayOrderNo","");
            jsonObject.put("OrderType",limitPrice);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String servUrl=Url.servUrl("OrderMgmt");

        String exchange2 = object2.getExch();
        String segment2 = object2.getSeg();

        String securityCd2 = object2.getSecID();
        int reqType2=1;

        // Leg 2 follows the same product and price rules as leg 1, except that its limit order
        // type is "LIMIT" in upper case.
        String product2 = object2.getSeg().equalsIgnoreCase("E") ? "Margin" : "CF";
        String limitPrice2, limitPriceCalc2;
        if (prc2.equalsIgnoreCase("market")) {
            limitPriceCalc2 = "0.00";
            limitPrice2=prc2;
        } else {
            limitPriceCalc2 =prc2;
            limitPrice2="LIMIT";
        }

        // Reset first, so a leg 2 expiry that fails to parse does not reuse leg 1's value.
        expiry="";
        try{
            expDate=object2.getExpDate();
            if(!object2.getSeg().equals("E")){
                SimpleDateFormat sdf=new SimpleDateFormat("ddMMMyy", Locale.ENGLISH);
                Date date=sdf.parse(expDate);
                SimpleDateFormat sdf1=new SimpleDateFormat("ddMMMyyyy",Locale.ENGLISH);
                expiry=sdf1.format(date);
            }
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        JSONObject jsonObject2=new JSONObject();
        try{
            jsonObject2.put("ReqType",""+reqType2);
            jsonObject2.put("Exchange",exchange2);
            jsonObject2.put("Segment",segment2);
            jsonObject2.put("SessionId",sessionID);
            jsonObject2.put("SecurityCode",securityCd2);
            jsonObject2.put("InstrumentName",object2.getInst());
            jsonObject2.put("SecuritySymbol",object2.getUnderlying());
            jsonObject2.put("SecuritySeries",object2.getGroupSeries());
            jsonObject2.put("Expiry",expiry);
            jsonObject2.put("StrikePrice",object2.getStrkPrc());
            jsonObject2.put("OptionType", object2.getOptnType());
            jsonObject2.put("Validity",validity);
            jsonObject2.put("UserId",userID);
            jsonObject2.put("ProductType",product2);
            jsonObject2.put("ExchangeOrderTime","0");
            jsonObject2.put("ClientOrderNo",orderNo+1);
            jsonObject2.put("BuySell","Buy");
            jsonObject2.put("Quantity",qty2);
            jsonObject2.put("DisclosedQty",dQty);
            jsonObject2.put("Price",limitPriceCalc2);
            jsonObject2.put("TriggerPrice","0.00");
            jsonObject2.put("GTD","1");
            jsonObject2.put("ExchangeOrderNo","");
            jsonObject2.put("GatewayOrderNo","");
            jsonObject2.put("OrderType",limitPrice2);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Both requests go onto the queue back to back. Only the leg 2 response can navigate on
        // success, and either response can dismiss the loading dialog.
        callOrder1(servUrl,jsonObject.toString());
        callOrder2(servUrl,jsonObject2.toString());
    }

    /**
     * Posts leg 1 with request code 121. A success needs the reply to contain "SUCCESSFULLY" or to
     * be exactly the JSON string "0". Anything else shows a generic error; success itself shows
     * nothing, leaving the next step to the leg 2 response.
     */
    private void callOrder1(String servUrl,String postParam){
        RequestHeader requestHeader=new RequestHeader();
        String[] requestParam=requestHeader.createRequestHeader(121,postParam,servUrl);
        StringRequest request = new StringRequest(Request.Method.POST, requestParam[0],new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(getActivity()==null)return;
                if(response==null||response.equals("")) {
                    dialogLoad.dismiss();
                    showDialog(getString(R.string.stdErrMsg));
                } else {
                    dialogLoad.dismiss();
                    if(!(response.contains("SUCCESSFULLY")||response.equals("\"0\""))){
                        showDialog(getString(R.string.stdErrMsg));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity()==null)return;
                error.printStackTrace();
                dialogLoad.dismiss();
                showDialog(getString(R.string.stdErrRetryMsg));
            }
        }){
            // StringRequest sends no body unless this is overridden, so the header helper's body
            // is sent as UTF-8 JSON here.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestParam[1] == null ? null : requestParam[1].getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestParam[1],"utf-8");
                    return null;
                }
            }
            @Override
            public String getBodyContentType(){
                return "application/json; charset=utf-8";
            }
        };

        addToRequestQueue(request);
    }

    /**
     * Posts leg 2 the same way as leg 1. This reply alone decides whether the confirmation screen
     * opens.
     */
    private void callOrder2(String servUrl,String postParam){
        RequestHeader requestHeader=new RequestHeader();
        String[] requestParam=requestHeader.createRequestHeader(121,postParam,servUrl);
        order2 = new StringRequest(Request.Method.POST, requestParam[0],new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(getActivity()==null)return;
                if(!isVisible())return;
                if(response==null||response.equals(""))
                {
                    dialogLoad.dismiss();
                }
                else
                {
                    dialogLoad.dismiss();
                    // Uses the same success test as leg 1. On success it opens the confirmation
                    // fragment in the main frame on the back stack and runs the transaction at
                    // once.
                    if(response.contains("SUCCESSFULLY")||response.equals("\"0\"")){
                        dialogLoad.dismiss();
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain,new FragOrderConfirm()).addToBackStack(null).commit();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure this leg only dismisses the loading dialog; no message is shown.
                if(getActivity()==null)return;
                if(!isVisible())return;
                error.printStackTrace();
                dialogLoad.dismiss();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestParam[1] == null ? null : requestParam[1].getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestParam[1],"utf-8");
                    return null;
                }
            }
            @Override
            public String getBodyContentType(){
                return "application/json; charset=utf-8";
            }
        };

        addToRequestQueue(order2);
    }

    /**
     * Turns an XML order reply into a "title\nmessage" string. A null or empty reply shows an
     * error dialog and returns null, as does a failed auth check.
     */
    private String checkResponseMsg(String response){
        Activity activity=getActivity();
        if(response==null||response.equals("")){
            dialog.dismiss();
            dialog=new StatUI(activity).createOneBtnDialog(true,getString(R.string.stdErrMsg));
            dialog.show();
            return null;
        }

        if(!StatMethod.authCheck(activity,response))return null;

        String title="";
        String msg;
        Document document=StatMethod.getDomElement(response);
        Element element;
        try{
            // The tags are tested in order, errormsg, then omneerror, then nestordernumber, so an
            // error tag wins over an order number in the same reply.
            if (response.contains("errormsg")) {
                msg = StatMethod.readErrMsg(document, "omneputorder", "errormsg");
                title="Oops! Something went wrong..";
            } else if (response.contains("omneerror")) {
                msg = StatMethod.readErrMsg(document, "omneputorder", "omneerror");
                title="Oops! Something went wrong..";
            } else if (response.contains("nestordernumber")) {
                element=(Element) document.getElementsByTagName("omneputorder").item(0);
                String ordno1=StatMethod.getValue(element,"nestordernumber").trim();
                msg="Order received successfully.\nYour order number is "+ordno1;
                title="Success !";

            } else msg=getString(R.string.stdErrMsg);
        }catch (Exception e){
            Crashlytics.logException(e);
            msg="";
        }
        // If parsing throws, the title set so far is returned with an empty message.
        return (title+"\n"+msg);
    }

    /**
     * Loads the strategy rows over a blocking POST instead of Volley. `strings[0]` is used as the
     * URL and `strings[1]` as the body, and the UI outcome matches `callNeutral`.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(getActivity()==null)return;
            tvLoadGrid.setText(getString(R.string.stdLoad));
            viewSwitchGrid.setDisplayedChild(0);

            tvLoadList.setText(getString(R.string.stdLoad));
            viewSwitchList.setDisplayedChild(0);
        }

        @Override
        protected String doInBackground(String... strings) {
            response=new HttpFetch().postJsonUrl(strings[0],strings[1]);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(getActivity()==null)return;
            if(!isVisible())return;
            // Only a null result counts as no data before parsing; an empty string goes to the
            // parser, which reaches the same no-data branch if it yields no rows.
            if(s==null){
                tvLoadGrid.setText(getString(R.string.looks_like_no_data));
                viewSwitchGrid.setDisplayedChild(0);

                tvLoadList.setText(getString(R.string.looks_like_no_data));
                viewSwitchList.setDisplayedChild(0);
            } else {
                list=new JsonReader().fetchNeutral(s);
                if (list == null || list.size() == 0) {
                    tvLoadGrid.setText(getString(R.string.looks_like_no_data));
                    viewSwitchGrid.setDisplayedChild(0);

                    tvLoadList.setText(getString(R.string.looks_like_no_data));
                    viewSwitchList.setDisplayedChild(0);
                } else {
                    adapterGrid=new ILBA_Neutral(getActivity(),list);
                    gridView.setAdapter(adapterGrid);
                    gridView.setClickable(true);
                    gridView.setLongClickable(true);
                    gridView.setOnTouchListener(new MyNewGestureListener(getActivity()));
                    viewSwitchGrid.setDisplayedChild(1);

                    adapterList=new ILBA_NeutralList(getActivity(),list,listView);
                    listView.setAdapter(adapterList);
                    viewSwitchList.setDisplayedChild(1);
                }
            }
        }
    }
}
