/*
 * Shows the signed-in user's portfolio in three swipeable tabs: equity, derivatives and mutual
 * funds. At start one unrealised-gain report is fetched on an AsyncTask and split by instrument
 * into three cached lists, and only then is the pager built. Each page's views are wired as it is
 * inflated, and realised-gain reports are fetched per financial year when the user switches to the
 * realised view. Broadcast receivers, registered in onResume and unregistered in onPause, take a
 * row position and open either transaction history or order entry for that row, choosing the list
 * by the current tab. A single shared loading dialog field is replaced by each request and
 * dismissed by whichever path finishes.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import rs.belnorex.android.R;
import rs.belnorex.android.adapter.ILBA_PortEquity;
import rs.belnorex.android.adapter.ILBA_PortRealised;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.getset.GetSetPortTransaction;
import rs.belnorex.android.getset.GetSetRealisedPort;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetUnrealisedPort;
import rs.belnorex.android.getset.GetSetValues;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.Columns;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * A support Fragment whose state lives in fields shared by the network callbacks, the pager pages
 * and the receivers, so every callback first checks that it is still attached before touching
 * views.
 */
public class Fragportfolio extends Fragment {
    /**
     * which is the pager page to open first, read from the "which" argument (default 0).
     * llSortFilterPort is reassigned by every populatePage call, so it ends up holding the view of
     * the page inflated last.
     */
    private int which=0;private LinearLayout llSortFilterPort;

    /**
     * listUnrealised holds the whole parsed unrealised report across all instruments. listRealised
     * holds the latest realised result for whichever segment asked last.
     */
    private ArrayList<GetSetUnrealisedPort> listUnrealised;
    private ArrayList<GetSetRealisedPort> listRealised;

    /**
     * Recomputed from Calendar before each report request. initSpinner also reads year as the
     * newest year in its list.
     */
    private Calendar calendar;
    private int date,year,month,mNoOfColumns=3;
    /**
     * The "to" or "as on" date sent with every report, built as year-month-day with only the day
     * zero-padded.
     */
    private String finalDate="";
    private String TAG="screen.Fragportfolio";
    private ViewPager viewPagerPortfolio;

    /**
     * Per-instrument slices of listUnrealised, filled once in GetData.onPostExecute.
     * tempListUnrealised is the copy of the current tab's slice that the live price poll updates.
     */
    private ArrayList<GetSetUnrealisedPort> tempListUnrealised,tempUnEquityList,tempUnDerivativeList,tempUnMutualFund;
    /**
     * Realised rows cached per segment, so that a broadcast position indexes the same rows the
     * list is showing.
     */
    private ArrayList<GetSetRealisedPort> tempListDeriRealiesd,tempListEquityRealised;

    /**
     * tlThreadSvc1 runs the live price poll. It is created by startThread and shut down by
     * stopThread.
     */
    private ScheduledExecutorService tlThreadSvc,tlThreadSvc1;

    private Typeface regular,bold;

    /**
     * lvUnrealised and lvUnrealisedDeri show either unrealised or realised rows; the adapter is
     * swapped when the user toggles.
     */
    private ListView lvUnrealised,rvUnrealisedMF,rvUnrealisedCurr,lvTransaction,lvUnrealisedDeri,lvUnrealisedComm;
    private CustomAdapter adapter;
    private ILBA_PortEquity adapterEquity,adapterDerivative,adapterMutual,adapterCurrency,adaptercommodity;
    private ILBA_PortRealised adapterEquityRealised,adapterDerivativeRealised;
    /**
     * The tvLoadP views carry the "loading" or "no data" text shown while their ViewSwitcher
     * displays child 0.
     */
    private TextView tvLoadP1,tvLoadP2,tvLoadP3,tvLoadP4,tvLoadP5,tvLoadPort;private GetSetSymbol symObject;private GetSetValues valObject;

    /**
     * In each switcher, child 0 is the message view and child 1 is the list, so
     * setDisplayedChild(1) is what reveals loaded data.
     */
    private ViewSwitcher viewSwitchP1,viewSwitchP2,viewSwitchP3,viewSwitchP4,viewSwitchP5,viewSwitchPort;

    private PageSelector selector;
    private Spinner spFinPortEquity,spFinPortDeri;
    /**
     * dateEquity and dateDeri keep the last realised "from" date per segment, and that date is
     * reused as the start date of transaction history. finYear holds the raw spinner text ("FY" or
     * a year) handed to the realised parser.
     */
    private String dateDeri = "",dateEquity = "";private String finYearDeri = "",finYearEquity = "";private String userID="",sessionID="";
    /**
     * The one loading dialog shared by all requests. Each new request overwrites it, so only the
     * latest dialog is reachable for dismissal.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the portfolio layout without attaching it; the fragment manager adds the
        // returned view.
        return inflater.inflate(R.layout.portfolio, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sets the title on a view that belongs to the host activity and then starts loading. Any
        // exception here is logged to Crashlytics instead of crashing the screen.
        super.onActivityCreated(savedInstanceState);
        try {
            TextView tvTitle = (TextView) getActivity().findViewById(R.id.tvTitleMH);
            tvTitle.setText(getString(R.string.portfolio_title));
            init();
        } catch (Exception e) {Crashlytics.logException(e);}
    }

    /**
     * Loads the user and session ids and fonts, then starts the unrealised fetch. The order
     * matters because callUnrealised puts userID and sessionID into its request body.
     */
    private void init(){
        try {
            Activity activity=getActivity();
            // A detached fragment has no context for preferences or fonts, so nothing is started.
            if (getActivity()==null){
                return;
            }
            // The preference key is also passed as the default value, so a missing preference
            // yields the key text itself.
            userID= StatMethod.getStrPref(getContext(), StatVar.userID,StatVar.userID);
            sessionID=StatMethod.getStrPref(getContext(), StatVar.sessionID,StatVar.sessionID);
            mNoOfColumns= Columns.calculateNoOfColumns(getContext());
            // bold and regular are applied to the realised and unrealised toggles to mark which
            // one is selected.
            bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
            regular = FontCache.getFont(getContext(), "fonts/rregular.ttf");
            callUnrealised();
        } catch (Exception e) {Crashlytics.logException(e);}
    }


    /**
     * Builds the pager and tabs. It is only called from GetData.onPostExecute, after the three
     * instrument lists exist, because building the pages reads those lists at once.
     */
    private void initAdapter(Activity activity){
        if (getActivity()==null){
            // If detached, any loading dialog is closed so it does not stay on a screen that is
            // gone.
            if (dialog!=null && dialog.isShowing()){dialog.dismiss();}return;
        }
        viewPagerPortfolio=(ViewPager)activity.findViewById(R.id.viewPagerPortfolio);
        adapter=new CustomAdapter(activity);
        // Setting the adapter makes the pager call instantiateItem for the visible page and its
        // neighbours, which runs populatePage1, populatePage2 or populatePage3.
        viewPagerPortfolio.setAdapter(adapter);

        TabLayout tlTop=(TabLayout)getActivity().findViewById(R.id.tlTopPortfolio);
        tlTop.setTabGravity(TabLayout.GRAVITY_FILL);
        tlTop.setupWithViewPager(viewPagerPortfolio);
        // Child 0 of a TabLayout is the strip that holds the tab views. Showing middle dividers on
        // it draws a 1x1 coloured drawable, stretched to height with 10px padding, between tabs.
        LinearLayout linearLayout = (LinearLayout) tlTop.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#5c5d5f"));
        drawable.setSize(1, 1);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        // A caller can open a specific tab by index through the "which" argument; without
        // arguments the equity tab opens.
        if (getArguments()!=null){
            which=getArguments().getInt("which", 0);
        }
        selector= new PageSelector();
        // The listener is added before setCurrentItem so it would see the initial selection.
        viewPagerPortfolio.addOnPageChangeListener(selector);
        viewPagerPortfolio.setCurrentItem(which);
    }

    /**
     * Wires the equity page. The unrealised toggle shows the cached equity list, the realised
     * toggle fetches realised gains by year, and the header row opens the web report.
     */
    private void populatePage1(final View parent){
        lvUnrealised=(ListView)parent.findViewById(R.id.lvUnrealised);
        final TextView tvReliased=(TextView)parent.findViewById(R.id.tvReliased);
        final TextView tvUnreliased=(TextView)parent.findViewById(R.id.tvUnreliased);
        final LinearLayout llUnrealised=(LinearLayout)parent.findViewById(R.id.llUnrealised);
        final LinearLayout llRealised=(LinearLayout)parent.findViewById(R.id.llRealised);
        viewSwitchP1=(ViewSwitcher)parent.findViewById(R.id.viewSwitchP1);
        tvLoadP1=(TextView)parent.findViewById(R.id.tvLoadP1);
        spFinPortEquity=(Spinner)parent.findViewById(R.id.spFinPortEquity);
        llSortFilterPort=(LinearLayout)parent.findViewById(R.id.llSortFilterPort);
        llSortFilterPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callViewMore();
            }
        });
        // By the time pages are inflated the unrealised fetch has finished, so any loading dialog
        // still showing is closed here.
        if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
        tvReliased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Shows the realised underline, list container and year spinner, and hides the
            // unrealised ones. The bold and regular fonts then mark the selected toggle.
            parent.findViewById(R.id.viewReliased).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.viewUnreliased).setVisibility(View.GONE);
            parent.findViewById(R.id.llUnrealised).setVisibility(View.GONE);
            parent.findViewById(R.id.llRealised).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.spFinPortEquity).setVisibility(View.VISIBLE);
            tvReliased.setSelected(true);
            tvUnreliased.setSelected(false);
            tvReliased.setTypeface(bold);
            tvUnreliased.setTypeface(regular);
            // Rebuilds the year spinners. Selecting their first item starts callRealised, so each
            // tap on the realised toggle refetches data.
            initSpinner(parent);
            }
        });
        tvUnreliased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            parent.findViewById(R.id.viewReliased).setVisibility(View.GONE);
            parent.findViewById(R.id.viewUnreliased).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.llRealised).setVisibility(View.GONE);
            parent.findViewById(R.id.llUnrealised).setVisibility(View.VISIBLE);
              // The year spinner only applies to realised data, so it is hidden in the unrealised
              // view.
              parent.findViewById(R.id.spFinPortEquity).setVisibility(View.GONE);
            tvReliased.setSelected(false);
            tvUnreliased.setSelected(true);
            tvReliased.setTypeface(regular);
            tvUnreliased.setTypeface(bold);
            // No network call is made here; callEquity shows the equity slice cached by GetData.
            callEquity(parent);
            }
        });
        // Selecting and then clicking the unrealised toggle runs its handler, so the page opens on
        // unrealised holdings with the right fonts and visibility.
        tvUnreliased.setSelected(true);
        tvUnreliased.performClick();
    }
/**
 * Same wiring as the equity page, but for the derivative slice, its own spinner and the deri flag
 * of callRealised.
 */
private void populatePage2(final View parent){
    lvUnrealisedDeri=(ListView)parent.findViewById(R.id.lvUnrealisedDeri);
    final TextView tvReliasedDeri=(TextView)parent.findViewById(R.id.tvReliasedDeri);
    final TextView tvUnreliasedDeri=(TextView)parent.findViewById(R.id.tvUnreliasedDeri);
    viewSwitchP2=(ViewSwitcher)parent.findViewById(R.id.viewSwitchP2);
    tvLoadP2=(TextView)parent.findViewById(R.id.tvLoadP2);
    spFinPortDeri=(Spinner)parent.findViewById(R.id.spFinPortDeri);
    // Reassigns the shared field to this page's header, so the field ends up pointing at whichever
    // page was inflated last.
    llSortFilterPort=(LinearLayout)parent.findViewById(R.id.llSortFilterPort);
    if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
    llSortFilterPort.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callViewMore();
        }
    });
    tvReliasedDeri.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            parent.findViewById(R.id.viewReliasedDeri).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.viewUnreliasedDeri).setVisibility(View.GONE);
            parent.findViewById(R.id.llRealisedDeri).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.llUnrealisedDeri).setVisibility(View.GONE);
            parent.findViewById(R.id.spFinPortDeri).setVisibility(View.VISIBLE);
            tvReliasedDeri.setSelected(true);
            tvUnreliasedDeri.setSelected(false);
            tvReliasedDeri.setTypeface(bold);
            tvUnreliasedDeri.setTypeface(regular);
            // initSpinner also fills spFinPortEquity, so it relies on page 0 having been inflated
            // earlier and having set that field.
            initSpinner(parent);
        }
    });
    tvUnreliasedDeri.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            parent.findViewById(R.id.viewReliasedDeri).setVisibility(View.GONE);
            parent.findViewById(R.id.viewUnreliasedDeri).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.llRealisedDeri).setVisibility(View.GONE);
            parent.findViewById(R.id.llUnrealisedDeri).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.spFinPortDeri).setVisibility(View.GONE);
            tvReliasedDeri.setSelected(false);
            tvUnreliasedDeri.setSelected(true);
            tvReliasedDeri.setTypeface(regular);
            tvUnreliasedDeri.setTypeface(bold);
            // Shows the cached derivative slice, i.e. every instrument that is neither "Equity"
            // nor "MF".
            callDerivative(parent);
        }
    });
    tvUnreliasedDeri.setSelected(true);
    // Opens the page in the unrealised view by running that toggle's handler.
    tvUnreliasedDeri.performClick();

}

/**
 * The mutual-fund page has no realised toggle; it only wires the header link and shows the cached
 * MF slice.
 */
private void populatePage3(final View parent){
    rvUnrealisedMF=(ListView)parent.findViewById(R.id.rvUnrealisedMF);
    final TextView tvReliasedMF=(TextView)parent.findViewById(R.id.tvReliasedMF);
    final TextView tvUnreliasedMF=(TextView)parent.findViewById(R.id.tvUnreliasedMF);
    viewSwitchP3=(ViewSwitcher)parent.findViewById(R.id.viewSwitchP3);
    tvLoadP3=(TextView)parent.findViewById(R.id.tvLoadP3);
    llSortFilterPort=(LinearLayout)parent.findViewById(R.id.llSortFilterPort);
    llSortFilterPort.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callViewMore();
        }
    });
// Fills the list from tempUnMutualFund, or shows the no-data message when that slice is empty.
callMutualFund(parent);
}

    /**
     * Opens a reports page in the device browser, passing userID and sessionID joined by "|" as
     * the query parameter value.
     */
    private void callViewMore(){
        String link=Url.reports("Login/RSIntermediate?parameters=")+userID+"|"+sessionID;
        try {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // startActivity throws if no app handles ACTION_VIEW for the link; that is logged rather
        // than crashing.
        startActivity(browserIntent);
        }catch (Exception e){Crashlytics.logException(e);}
    }

    /**
     * Requests the unrealised capital gain report as of today and hands the response to GetData,
     * which splits it and builds the pager.
     */
    private void callUnrealised(){
        if (getActivity()==null){
            if (dialog!=null && dialog.isShowing()){dialog.dismiss();}return;
        }
        calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        date=calendar.get(Calendar.DATE);
        // For example, month index 2 and day 5 give "<year>-3-05", since Calendar.MONTH counts
        // from 0 and only the day is padded.
        finalDate=year+"-"+(month+1)+"-"+(date<10?"0"+date:date);
        // The dialog is shown before the request starts and is dismissed in GetData.onPostExecute.
        dialog=new StatUI(getActivity()).createLoadingDialogPort(getString(R.string.stdLoad),"");
        dialog.show();

        // Every report call posts to the same endpoint; the "Method" field in the body selects the
        // report.
        String url=Url.reports("FinReportsApi/api/Redirect/GetData"),parameter;
        // Param holds identity entries and Methodparam holds report arguments. Each entry is a
        // {"name","value"} object.
        JSONArray param=new JSONArray();
        JSONArray methodparam=new JSONArray();
        JSONObject clientid=new JSONObject();
        JSONObject sessionid=new JSONObject();
        JSONObject asondt=new JSONObject();

        try {
            clientid.put("name","p_client_id");
            clientid.put("value", userID);
            sessionid.put("name","p_session_id");
            sessionid.put("value",sessionID);
            asondt.put("name","p_as_on_dt");
            asondt.put("value",finalDate);
        }catch (Exception e){Crashlytics.logException(e);}
        param.put(clientid);
        param.put(sessionid);
        methodparam.put(asondt);
        JSONObject mainobj=new JSONObject();
        try {
            mainobj.put("Param",param);
            mainobj.put("Method","GetUnrealizedCapitalGainRpt");
            mainobj.put("Methodparam",methodparam);
        }catch (Exception e){Crashlytics.logException(e);}

        // Resulting body shape:
        // {"Param":[client,session],"Method":"GetUnrealizedCapitalGainRpt","Methodparam":[as-on
        // date]}.
        parameter=mainobj.toString();

        String a[]={url,parameter};
        // The array is unpacked as params, with index 0 the URL and index 1 the JSON body.
        new GetData().execute(a);
    }

    /**
     * Posts the unrealised report request on a background thread, then parses and splits the
     * result on the UI thread.
     */
    public class GetData extends AsyncTask<String, Void, String>{
        String response;
        @Override
        protected String doInBackground(String... params) {
            // A blocking HTTP call; it is only safe here because doInBackground runs off the main
            // thread.
            response= new HttpFetch().postJsonUrl(params[0],params[1]);
            return response;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A result that arrives after the fragment was detached or hidden is dropped, so no
            // pager is built.
            if (getActivity()==null || !isVisible()){
                return;
            }
            Activity activity=getActivity();
            if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
            // No holdings are read as an empty list, so the realised pages can still be opened.
            if (s==null || s.equalsIgnoreCase("") || s.equalsIgnoreCase("[[]]") || s.contains("failure")){
                // An empty body, "[[]]" or any text containing "failure" are all treated as no
                // holdings.
                dialog.dismiss();
                s="[]";
            }
            // nextValue parses the first JSON value. If the server sent a quoted JSON string,
            // toString yields its unquoted content, so "\"[..]\"" becomes "[..]". If parsing
            // fails, s keeps the raw text.
            JSONTokener jsonTokener=new JSONTokener(s);
            try {
                s=jsonTokener.nextValue().toString();
            } catch (Exception e){dialog.dismiss(); Crashlytics.logException(e);}

            listUnrealised=new JsonReader().fetchUnrealised(s);
            // No rows shows a one-button notice and leaves an empty list, so the split loop and
            // initAdapter still run and the pages show their no-data text.
            if (listUnrealised==null || listUnrealised.size()==0){dialog.dismiss();new StatUI(activity).createOneBtnDialog(true,getString(R.string.looks_like_no_data)).show();listUnrealised=new ArrayList<>();}
            tempUnEquityList=new ArrayList<>();
            tempUnDerivativeList=new ArrayList<>();
            tempUnMutualFund=new ArrayList<>();
            // Rows are routed by instrument, ignoring case: "Equity" goes to the equity slice,
            // "MF" to the mutual-fund slice, and everything else to the derivative slice.
            for (GetSetUnrealisedPort ust:listUnrealised){
                String key=ust.getInstrument();
                if (key.equalsIgnoreCase("Equity")){tempUnEquityList.add(ust);}
                else if (key.equalsIgnoreCase("MF")){tempUnMutualFund.add(ust);}
                else {tempUnDerivativeList.add(ust);}
            }
            // Builds the pager only now, because populatePage reads the three slices as soon as
            // pages are instantiated.
            initAdapter(getActivity());
        }
    }

    /**
     * Pager adapter with one page per entry in the portfolio_title array. Positions 0 to 2 have
     * dedicated layouts; any higher position gets the no-data layout.
     */
    private class CustomAdapter extends PagerAdapter{
        private String[] titleArray;
        private LayoutInflater inflater;
        private Context mContext;

        public CustomAdapter(Context context){mContext=context;
            // The titles array decides the page count, so getCount and the tab labels stay in step
            // with the resource.
            titleArray=mContext.getResources().getStringArray(R.array.portfolio_title);
            inflater=LayoutInflater.from(mContext);
        }
        public CharSequence getPageTitle(int position){
            return titleArray[position];
        }
        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v=null;
            if (position == 0) {
                v = inflater.inflate(R.layout.port_equity, container, false);
                // Each page is wired right after inflation, which also binds the fragment's fields
                // for that page's views.
                populatePage1(v);
            } else if (position == 1) {
                v = inflater.inflate(R.layout.port_derivative, container, false);
                populatePage2(v);
            } else if (position == 2) {
                v = inflater.inflate(R.layout.port_mutualfund, container, false);
                populatePage3(v);
            }

            // Covers positions past 2 when the titles array has more entries than there are
            // layouts.
            if (v==null){
                v=inflater.inflate(R.layout.no_data_pager, container, false);
            }
            // The pager requires instantiateItem to add the view to the container itself;
            // destroyItem removes it again.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    /**
     * Page change listener whose callbacks are empty, so switching tabs starts no work of its own.
     */
    private class PageSelector implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * Fills both year spinners with "FY" followed by ten years counting down from the year field.
     * For example, year Y gives FY, Y, Y-1, …, Y-9.
     */
    private void initSpinner(View v ){
        ArrayList<String> list=new ArrayList<>();
        list.add(0,"FY");
        for (int i=0;i<10;i++){
            list.add(year+"");
            // This mutates the shared field and leaves it at Y-10; callRealised sets it back from
            // the calendar before it is read again.
            year--;
        }
        if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, list);
        adapter.setDropDownViewResource(R.layout.splist);
        spFinPortEquity.setAdapter(adapter);spFinPortEquity.setTag(0);
        spFinPortEquity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item starts a realised request for the equity segment; position 0
                // fires as soon as the adapter is set up.
                finYearEquity = parent.getSelectedItem().toString();
                if (finYearEquity.equalsIgnoreCase("FY")) {
                    // "FY" asks for all realised gains from a fixed early start date; any other
                    // item asks from January 1 of that year up to today.
                    dateEquity = "1990-01-01";
                    callRealised(dateEquity, false);
                } else {
                    dateEquity = finYearEquity + "-01-01";
                    callRealised(dateEquity, false);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting position 0 makes the listener fire with "FY", which starts the first realised
        // fetch.
        spFinPortEquity.setSelection(0);

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getActivity(), R.layout.spinnertv_list, list);
        dataAdapter1.setDropDownViewResource(R.layout.splist);
        // The derivative spinner gets its own adapter over the same year list and passes deri=true
        // to callRealised.
        spFinPortDeri.setAdapter(dataAdapter1);spFinPortDeri.setTag(0);
        spFinPortDeri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                finYearDeri = parent.getSelectedItem().toString();
                if (finYearDeri.equalsIgnoreCase("FY")) {
                    dateDeri = "1990-01-01";
                    callRealised(dateDeri, true);
                } else {dateDeri=finYearDeri+"-01-01";
                    callRealised(dateDeri,true);}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spFinPortDeri.setSelection(0);

    }

    /**
     * Requests realised capital gains from fromDate to today with Volley. The deri flag decides
     * which page's views and cached list receive the result.
     */
    private void callRealised(final String fromDate,final boolean deri){
        if (getActivity()==null){
            if (dialog!=null && dialog.isShowing()){dialog.dismiss();}return;
        }
        calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        date=calendar.get(Calendar.DATE);
        // Same today string as in callUnrealised; it becomes P_ToDate. This also resets the year
        // field that initSpinner counted down.
        finalDate=year+"-"+(month+1)+"-"+(date<10?"0"+date:date);
        dialog=new StatUI(getActivity()).createLoadingDialogPort(getString(R.string.stdLoad),"");
        dialog.show();

        String url=Url.reports("FinReportsApi/api/Redirect/GetData"),parameter;
        JSONArray param=new JSONArray();
        JSONArray methodparam=new JSONArray();
        JSONObject clientid=new JSONObject();
        JSONObject sessionid=new JSONObject();
        JSONObject fromDT=new JSONObject();
        JSONObject toDT=new JSONObject();
        JSONObject filter=new JSONObject();

        try {
            clientid.put("name","p_client_id");
            clientid.put("value", userID);
            sessionid.put("name","p_session_id");
            sessionid.put("value",sessionID);
            fromDT.put("name","P_FromDate");
            fromDT.put("value",fromDate);
            toDT.put("name","P_ToDate");
            toDT.put("value",finalDate);
            filter.put("name","p_is_filter_para");
            // The filter parameter is sent as an empty string.
            filter.put("value","");
        }catch (Exception e){Crashlytics.logException(e);}
        param.put(clientid);
        param.put(sessionid);
        methodparam.put(fromDT);
        methodparam.put(toDT);
        methodparam.put(filter);
        JSONObject mainobj=new JSONObject();
        try {
            mainobj.put("Param",param);
            mainobj.put("Method","GetCapitalGainRpt");
            mainobj.put("Methodparam",methodparam);
        }catch (Exception e){Crashlytics.logException(e);}

        // Body shape:
        // {"Param":[client,session],"Method":"GetCapitalGainRpt","Methodparam":[from,to,filter]}.
        parameter=mainobj.toString();

        // A plain StringRequest sends no body by default, so getBodyContentType and getBody are
        // overridden to post the JSON text.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
                        // If the response arrives after the fragment was hidden, both pages'
                        // switchers are reset to their message view and no list is updated.
                        if (getActivity()==null || !isVisible()){
                            dialog.dismiss();
                            tvLoadP1.setText(R.string.stdLoad);viewSwitchP1.setDisplayedChild(0);
                            tvLoadP2.setText(R.string.looks_like_no_data);viewSwitchP2.setDisplayedChild(0);
                            return;
                        }
                        Activity activity=getActivity();
                        // Only the page that asked shows that it has no data.
                        if (response==null || response.equalsIgnoreCase("") || response.equalsIgnoreCase("[]")){
                            dialog.dismiss();
                            if (deri){tvLoadP2.setText(getString(R.string.looks_like_no_data));viewSwitchP2.setDisplayedChild(0);}
                            else {tvLoadP1.setText(getString(R.string.looks_like_no_data));viewSwitchP1.setDisplayedChild(0);}
                            return;
                        }
                        JSONTokener jsonTokener=new JSONTokener(response);
                        try {
                            // Unwraps a quoted JSON payload the same way GetData does; on failure
                            // the raw text is parsed instead.
                            response=jsonTokener.nextValue().toString();
                        } catch (Exception e){Crashlytics.logException(e); dialog.dismiss();}

                        // The selected spinner text ("FY" or a year) of the requesting segment is
                        // passed along with deri to the parser.
                        String finYear=deri?finYearDeri:finYearEquity;
                        listRealised=new JsonReader().fetchRealised(response,finYear,deri);
                        if (listRealised==null || listRealised.size()==0){
                            dialog.dismiss();
                            if (deri){tvLoadP2.setText(getString(R.string.looks_like_no_data));viewSwitchP2.setDisplayedChild(0);}
                            else {tvLoadP1.setText(getString(R.string.looks_like_no_data));viewSwitchP1.setDisplayedChild(0);}
                            return;
                        }
                        // The realised rows are cached per segment so broadcast positions match
                        // them, and the adapter replaces the unrealised one in that page's list
                        // view. The boolean is true only for equity.
                        if (deri){
                            dialog.dismiss();
                            tempListDeriRealiesd = listRealised;
                            adapterDerivativeRealised = new ILBA_PortRealised(getActivity(), listRealised,lvUnrealisedDeri,false);
                            lvUnrealisedDeri.setAdapter(adapterDerivativeRealised);
                            viewSwitchP2.setDisplayedChild(1);
                        }
                        else {dialog.dismiss();tempListEquityRealised = listRealised;
                            adapterEquityRealised = new ILBA_PortRealised(getActivity(), listRealised,lvUnrealised,true);
                            lvUnrealised.setAdapter(adapterEquityRealised);
                            viewSwitchP1.setDisplayedChild(1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If detached or hidden, only the dialog is closed. Otherwise page 1's switcher
                // goes back to the loading text and a generic error dialog is shown.
                if (getActivity()==null || !isVisible()){if (dialog!=null && dialog.isShowing()){dialog.dismiss();}return;}
                error.printStackTrace();
                if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
                tvLoadP1.setText(getString(R.string.stdLoad));viewSwitchP1.setDisplayedChild(0);
                new StatUI(getActivity()).createOneBtnDialog(true,getString(R.string.stdErrMsg)).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    return parameter == null ? null : parameter.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", parameter, "utf-8");
                    return null;
                }
            }
        };
        // Sent through the application-wide Volley queue, tagged with this fragment's TAG.
        addToRequestQueue(request);
    }

    /**
     * Shows cached unrealised equity rows without a network call; a null or empty slice shows the
     * no-data message instead.
     */
    private void callEquity(View v){
        try {
            // The dialog was created by callUnrealised before pages exist, so it is non-null here;
            // any exception is logged.
            dialog.dismiss();
            if (tempUnEquityList==null || tempUnEquityList.size()==0){
                tvLoadP1.setText(getString(R.string.looks_like_no_data));
                viewSwitchP1.setDisplayedChild(0);
                return;
            }
            // The boolean passed to the adapter is true only for the equity list.
            adapterEquity=new ILBA_PortEquity(getActivity(),tempUnEquityList,lvUnrealised,true);
            lvUnrealised.setAdapter(adapterEquity);
            viewSwitchP1.setDisplayedChild(1);
        } catch (Exception e) {Crashlytics.logException(e);}
    }
    /**
     * Same as callEquity but for the derivative slice and page 2's views.
     */
    private void callDerivative(View v){
        try {
            dialog.dismiss();
            if (tempUnDerivativeList==null || tempUnDerivativeList.size()==0){
                tvLoadP2.setText(getString(R.string.looks_like_no_data));
                viewSwitchP2.setDisplayedChild(0);
                return;
            }
            adapterDerivative=new ILBA_PortEquity(getActivity(),tempUnDerivativeList,lvUnrealisedDeri,false);
            lvUnrealisedDeri.setAdapter(adapterDerivative);
            viewSwitchP2.setDisplayedChild(1);
        } catch (Exception e) {Crashlytics.logException(e);}
    }
    /**
     * Same as callEquity but for the mutual-fund slice and page 3's views.
     */
    private void callMutualFund(View v){
        try {
            dialog.dismiss();
            if (tempUnMutualFund==null || tempUnMutualFund.size()==0){
                tvLoadP3.setText(getString(R.string.looks_like_no_data));
                viewSwitchP3.setDisplayedChild(0);
                return;
            }
            adapterMutual=new ILBA_PortEquity(getActivity(),tempUnMutualFund,rvUnrealisedMF,false);
            rvUnrealisedMF.setAdapter(adapterMutual);
            viewSwitchP3.setDisplayedChild(1);
        } catch (Exception e) {Crashlytics.logException(e);}
    }

    // Groups the scrip ids of the current tab by "exchange-segment" key for the live price poll
    private HashMap<String,ArrayList<Long>> createESMapUnrealised(){
        // Keys are "exchange-segment". A non-empty sec code puts the row under "BSE-E". Otherwise
        // a non-empty sec id goes under "NSE-E" for "Equity", "NSE-D" for "FUTSTK", or the empty
        // key for any other instrument.
        HashMap<String,ArrayList<Long>> map=new HashMap<>();
        String id;
        // Only tabs 0 and 1 copy a slice. On tab 2 tempListUnrealised stays empty and the map
        // comes back empty.
        int pos=viewPagerPortfolio.getCurrentItem();
        tempListUnrealised = new ArrayList<>();
        if (pos==0){tempListUnrealised=new ArrayList<>(); tempListUnrealised.addAll(tempUnEquityList);}
        else if (pos==1){tempListUnrealised=new ArrayList<>(); tempListUnrealised.addAll(tempUnDerivativeList);}
        for (int i=0;i<tempListUnrealised.size();i++){
            GetSetUnrealisedPort s=tempListUnrealised.get(i);
            String et="";
            String inst=s.getInstrument();
            if (s.getSecCode()!=null && !s.getSecCode().equalsIgnoreCase("")){
                id=s.getSecCode();
                et="BSE-E";

            }else if (s.getSecID()!=null && !s.getSecID().equalsIgnoreCase("")){
                if (inst.equalsIgnoreCase("Equity")){
                    et="NSE-E";
                }else if (inst.equalsIgnoreCase("FUTSTK")){
                    et="NSE-D";
                }
                id=s.getSecID();
            }else {
                id="";
            }
            // The first id for a key starts a new list; later ids with the same key are appended.
            // For example, two BSE rows give "BSE-E" mapped to two ids.
            if (map.containsKey(et)){
                map.get(et).add(Long.parseLong(id));
            }else {
                ArrayList<Long> tList=new ArrayList<>();tList.add(Long.parseLong(id));map.put(et,tList);}
        }
        return map;
    }

    /**
     * Body of one poll run. For each exchange-segment key it fetches live quotes for that key's
     * ids and copies price, change and percent change into the current tab's rows on the UI
     * thread.
     */
    private class FetchLtp extends Thread{
        String response;
        @Override
        public void run() {
            super.run();
            if (listUnrealised==null || listUnrealised.size()==0){return;}
            HashMap<String,ArrayList<Long>> tokenMap=createESMapUnrealised();
            // The exchange and segment id tables come from the application object, so this needs
            // the fragment to be attached when the run starts.
            ESI_Master master=((MyApplication)getActivity().getApplication()).getMaster();
            Set<String> esList = tokenMap.keySet();
            ArrayList<String> es=new ArrayList<>();
            es.addAll(esList);
            for (final String ss:es){
                try {
                    // The pause spaces out requests per key. An interrupt from shutdownNow lands
                    // here and ends the run.
                    Thread.sleep(200);
                }catch (Exception e){return;}
                // For example, "NSE-D" splits into exchange "NSE" and segment letter "D", which
                // are turned into numeric ids below.
                String[] tmp=ss.split("-");
                String pe=tmp[0];
                String inst=tmp[1];
                int p=master.getExchID(pe);
                int i=master.getSegID(pe,inst);
                JSONArray array=new JSONArray();
                ArrayList<Long> array2=tokenMap.get(ss);
                for (long a:array2){array.put(a);}

                // fetchTlParams returns the URL at index 0 and the body at index 1, built from the
                // numeric ids and the token array.
                String[] params=StatMethod.fetchTlParams(p,i,array);
                response=new HttpFetch().postJsonUrl(params[0],params[1]);
                // An empty reply ends the whole run; keys not yet polled wait for the next
                // scheduled run.
                if (response==null || response.equals("")){return;}
                final String tlResponse=response;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Quotes are keyed by token. Rows on tab 0 are matched by sec code and
                        // rows on tab 1 by sec id.
                        HashMap<String,GetSetTL> listTl=(new JsonReader()).readTl(tlResponse,inst);
                        if (listTl==null || listTl.size()==0){return;}
                        String token="";
                        for (int i=0;i<tempListUnrealised.size();i++){
                            GetSetUnrealisedPort s=tempListUnrealised.get(i);
                            int pos=viewPagerPortfolio.getCurrentItem();
                            if (pos==0){token=s.getSecCode();}
                            else if (pos==1){token=s.getSecID();}
                            GetSetTL tl=listTl.get(token);
                            if (tl==null){continue;}
                            double ltp=Double.parseDouble(tl.getLtp());
                            double change=Double.parseDouble(tl.getChange());
                            double pChange=Double.parseDouble(tl.getPercChng());
                            double mCp=Double.parseDouble(tl.getPercChng());
                            // A zero price is skipped, so a missing quote never overwrites a known
                            // price.
                            if (ltp==0){continue;}
                            s.setLtp(""+ltp);
                            s.setChange(""+change);
                            s.setPerChange(""+pChange);
                            tempListUnrealised.set(i,s);
                            // The adapter is told about the updated list after each changed row.
                            adapterEquity.datasetChange(tempListUnrealised);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops any earlier executor first so only one poll runs. The first run starts after 500 ms;
     * with fixed delay each next run starts 1000 ms after the previous one ends, so runs never
     * overlap.
     */
    private void startThread(){
        stopThread();
        tlThreadSvc1 = Executors.newSingleThreadScheduledExecutor();
        tlThreadSvc1.scheduleWithFixedDelay(new FetchLtp(), 500, 1000, TimeUnit.MILLISECONDS);
    }
    private void stopThread(){
        if (tlThreadSvc1 != null){
            // shutdownNow interrupts a run in progress, which FetchLtp sees in Thread.sleep and
            // returns.
            tlThreadSvc1.shutdownNow();
            tlThreadSvc1 = null;
        }
    }

    /**
     * Handles "PortfolioTrans" broadcasts whose "pos" extra names a row. It fetches that
     * security's transaction history and opens it in a new fragment.
     */
    private BroadcastReceiver Transaction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("PortfolioTrans")){
                String actionType=intent.getStringExtra("type");
                int pos=intent.getIntExtra("pos",-1);
                // A missing position arrives as -1 and is ignored.
                if (pos==-1){return;}
                int ps=viewPagerPortfolio.getCurrentItem();
                String symId = "";
                // Unrealised rows search history from a fixed early start date. Realised rows use
                // the "from" date last chosen on that segment's spinner.
                String dateF ="1990-01-01";
                // "Transaction" indexes the current tab's unrealised slice. The position must come
                // from the list the user is looking at, or it will point at a different row.
                if (ps == 0 && actionType.equalsIgnoreCase("Transaction")){
                    GetSetUnrealisedPort rpt=tempUnEquityList.get(pos);
                    symId=rpt.getSecID();
                }else if (ps == 1 && actionType.equalsIgnoreCase("Transaction")){
                        GetSetUnrealisedPort rpt=tempUnDerivativeList.get(pos);
                        symId=rpt.getSecID();
                }else if (ps == 2 && actionType.equalsIgnoreCase("Transaction")){
                    GetSetUnrealisedPort rpt=tempUnMutualFund.get(pos);
                    symId=rpt.getSecID();
                }
                // "TransactionRealised" indexes the cached realised rows of tab 0 or 1 and
                // replaces the start date.
                if (ps == 0 && actionType.equalsIgnoreCase("TransactionRealised")) {
                    GetSetRealisedPort rsl = tempListEquityRealised.get(pos);
                    symId = rsl.getSecId();
                    dateF = dateEquity;
                }else if (ps == 1 && actionType.equalsIgnoreCase("TransactionRealised")) {
                    GetSetRealisedPort rsl = tempListDeriRealiesd.get(pos);
                    symId = rsl.getSecId();
                    dateF = dateDeri;
                }
                dialog=new StatUI(getActivity()).createLoadingDialogPort(getString(R.string.stdLoad),"");
                dialog.show();
                String urlNew=Url.reports("FinReportsApi/api/Redirect/GetData"),parameter;
                JSONArray param=new JSONArray();
                JSONArray methodparam=new JSONArray();
                JSONObject clientid=new JSONObject();
                JSONObject sessionid=new JSONObject();
                JSONObject startdt=new JSONObject();
                JSONObject todt=new JSONObject();
                JSONObject secid=new JSONObject();
                JSONObject groupby=new JSONObject();
                JSONObject prodtype=new JSONObject();
                // The ids are read again from preferences, and these locals hide the fields.
                String userID= StatMethod.getStrPref(getContext(), StatVar.userID,StatVar.userID);
                String sessionID=StatMethod.getStrPref(getContext(), StatVar.sessionID,StatVar.sessionID);
                try {
                    clientid.put("name","p_client_id");
                    clientid.put("value", userID);
                    sessionid.put("name","p_session_id");
                    sessionid.put("value",sessionID);
                    startdt.put("name","p_start_dt");
                    startdt.put("value",dateF);
                    todt.put("name","p_to_dt");
                    // The end date is the finalDate computed by the last report request.
                    todt.put("value",finalDate);
                    secid.put("name","p_security_id");
                    secid.put("value",symId);
                    groupby.put("name","p_GroupBy");
                    groupby.put("value","0");
                    prodtype.put("name","p_product_type");
                    prodtype.put("value","");
                }catch (Exception e){Crashlytics.logException(e);}
                param.put(clientid);
                param.put(sessionid);
                methodparam.put(startdt);
                methodparam.put(todt);
                methodparam.put(secid);
                methodparam.put(groupby);
                methodparam.put(prodtype);
                JSONObject mainobj=new JSONObject();
                try {
                    mainobj.put("Param",param);
                    mainobj.put("Method","GetTransactionHistoryRpt");
                    mainobj.put("Methodparam",methodparam);
                }catch (Exception e){Crashlytics.logException(e);}
                // Body shape:
                // {"Param":[client,session],"Method":"GetTransactionHistoryRpt","Methodparam":[start,to,security,group
                // by "0",product type ""]}.
                parameter=mainobj.toString();

                StringRequest request = new StringRequest(Request.Method.POST, urlNew,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (getActivity()==null || !isVisible()){
                                    if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
                                    return;
                                }
                                if (dialog!=null && dialog.isShowing()){dialog.dismiss();}
                                Activity a=getActivity();
                                if (response==null || response.equalsIgnoreCase("") || response.equalsIgnoreCase("[]")){dialog.dismiss();
                                    // The no-data text has "here..." removed, if present, so it
                                    // reads as a standalone notice.
                                    new StatUI(a).createOneBtnDialog(true,getString(R.string.looks_like_no_data).replace("here...","")).show();
                                    return;
                                }
                                JSONTokener jsonTokener=new JSONTokener(response);
                                try {
                                    // Unwraps a quoted JSON payload, as in the other report
                                    // callbacks.
                                    response=jsonTokener.nextValue().toString();
                                } catch (Exception e){Crashlytics.logException(e); dialog.dismiss();}
                                ArrayList<GetSetPortTransaction> listPortTransaction = new JsonReader().fetchPortTransaction(response);
                                if (listPortTransaction==null || listPortTransaction.size()==0){dialog.dismiss();
                                    new StatUI(a).createOneBtnDialog(true,getString(R.string.looks_like_no_data).replace("here...","")).show();
                                    return;
                                }
                                ((Main)getActivity()).setListPortTransaction(listPortTransaction);
                                // The parsed list has already been handed to the host activity
                                // (cast to Main) before the transaction fragment is created and
                                // shown.
                                dialog.dismiss();
                                Fragment f=getActivity().getSupportFragmentManager().findFragmentById(R.id.flFrameMain);
                                FragPortTransaction fragPortTransaction=new FragPortTransaction();
                                // Replaces the main frame and adds the step to the back stack, so
                                // Back returns to the portfolio.
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, fragPortTransaction).addToBackStack(null).commit();
                                // Runs the pending replace at once instead of on a later main-loop
                                // pass.
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A detached or hidden fragment only closes the dialog; otherwise a
                        // generic error dialog follows.
                        if (getActivity()==null || !isVisible()){if (dialog!=null && dialog.isShowing()){dialog.dismiss();}return;}
                        error.printStackTrace();
                        dialog.dismiss();
                        new StatUI(getActivity()).createOneBtnDialog(true,getString(R.string.stdErrMsg)).show();
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            return parameter == null ? null : parameter.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", parameter, "utf-8");
                            return null;
                        }
                    }
                };
                addToRequestQueue(request);
            }
        }
    };

    /**
     * Handles "Portfolio" broadcasts for buy and sell taps. It looks up the row's identifiers by
     * current tab and type, then asks for scrip data before opening order entry.
     */
    private BroadcastReceiver BuySell = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if (intent.getAction().equalsIgnoreCase("Portfolio")) {
                String actionType=intent.getStringExtra("type");
                int pos=intent.getIntExtra("pos",-1);
                if (pos==-1){return;}
                int ps=viewPagerPortfolio.getCurrentItem();
                String symId = "";
                String seg = "";
                String excg = "";
                // Unrealised rows on tabs 0 and 1 use the sec code with exchange "BSE", in segment
                // "E" for equity or "D" for derivatives.
                if (ps == 0 && (actionType.equalsIgnoreCase("Buy") || actionType.equalsIgnoreCase("Sell"))){
                    GetSetUnrealisedPort rpt=tempUnEquityList.get(pos);
                    symId=rpt.getSecCode();
                    seg = "E";
                    excg = "BSE";
                }else if (ps == 1 && (actionType.equalsIgnoreCase("Buy") || actionType.equalsIgnoreCase("Sell"))){
                    GetSetUnrealisedPort rpt=tempUnDerivativeList.get(pos);
                    symId=rpt.getSecCode();
                    seg = "D";
                    excg="BSE";
                }
                // Realised equity rows use the scrip code on "BSE"; realised derivative rows use
                // the sec id on "NSE" with segment "D".
                if (ps == 0 && (actionType.equalsIgnoreCase("BuyRealised") || actionType.equalsIgnoreCase("SellRealised"))){
                    GetSetRealisedPort rpt=tempListEquityRealised.get(pos);
                    symId=rpt.getScripcode();
                    seg = "E";
                    excg = "BSE";
                }else if (ps == 1 && (actionType.equalsIgnoreCase("BuyRealised") || actionType.equalsIgnoreCase("SellRealised"))){
                    GetSetRealisedPort rpt=tempListDeriRealiesd.get(pos);
                    symId=rpt.getSecId();
                    seg = "D";
                    excg = "NSE";
                }
                // Converts the exchange name and segment letter into numeric ids for the script
                // object.
                ESI_Master master = new ESI_Master();
                int p = master.getExchID(excg);
                int i = master.getSegID(excg, seg);
                RequestHeader requestHeader = new RequestHeader();
                String script = createScriptObject(p, i, symId);
                // Request type 207 wraps the script JSON; the returned array gives the URL at
                // index 0 and the body at index 1.
                String[] params = requestHeader.createRequestHeader(207, script, Url.getScripData());
                // callBuySell expects action type, position, URL and body, in that order.
                String[] intentParams = {actionType, pos != -1 ? "" + pos : "-1", params[0], params[1]};
                callBuySell(intentParams);
            }
        }
    };

    /**
     * Fetches full market data for the security in symObject. For each unrealised row whose sec id
     * appears in the result, it copies the non-zero parsed getLtt value into that row.
     */
    private void callGetAllData(){
        ESI_Master master=new ESI_Master();
        String exch=symObject.getExch();
        int p=master.getExchID(exch);
        int i=master.getSegID(exch,symObject.getSeg());
        // The sec id must be numeric text, since Long.parseLong throws on anything else.
        String[] data= StatMethod.fetchScriptParams(p,i,Long.parseLong(symObject.getSecID()));
        final VolleyRequestJsonObject volleyRequestJsonObject= new VolleyRequestJsonObject(Request.Method.POST, data[0],data[1], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity()==null || !isVisible()){return;}
                if (response==null){return;}
                HashMap<String, GetSetValues> map=new JsonReader().readAllData(response);
                if (map==null || map.size()==0){return;}
                // Stops unless the result also contains an entry for symObject's own key, which is
                // kept in valObject.
                GetSetValues obj=map.get(symObject.getKey());
                if (obj==null){return;}
                valObject=obj;
                for (int i=0;i<listUnrealised.size();i++){
                    GetSetUnrealisedPort usp=listUnrealised.get(i);
                    GetSetValues value=map.get(usp.getSecID());
                    if (value==null){continue;}
                    double ltp=Double.parseDouble(value.getLtt());
                    if (ltp==0){continue;}
                    usp.setLtt(""+ltp);
                    listUnrealised.set(i,usp);
                    adapterEquity.datasetChange(listUnrealised);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity()==null || !isVisible()){return;}
            }
        });
        addToRequestQueue(volleyRequestJsonObject);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered only while the fragment is resumed and are unregistered in
        // onPause, so broadcasts sent while paused are not handled.
        regRcvr();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught and logged.
        unRegRcvr();
    }

    /**
     * Builds {"Exch":p,"ScripId":args,"Segment":i} as text; the id is kept as a string.
     */
    private String createScriptObject(int p, int i, String args){
        JSONObject scriptObj=new JSONObject();
        try {
            scriptObj.put("Exch",p);
            scriptObj.put("ScripId",args);
            scriptObj.put("Segment",i);
        } catch (Exception e) {Crashlytics.logException(e);}
        return scriptObj.toString();
    }

    /**
     * Looks up the symbol for a buy or sell tap and opens FragPlaceOrder. args holds action type,
     * row position, request URL and request body.
     */
    private void callBuySell(String[] args){
        if (getActivity()==null || !isVisible()){return;}
        final Activity activity=getActivity();
        dialog=new StatUI(getActivity()).createLoadingDialogPort(getString(R.string.stdLoad),"");
        dialog.show();
        final String action=args[0];
        final int pos=Integer.parseInt(args[1]);
        VolleyRequestJsonObject volleyRequestJsonObject =new VolleyRequestJsonObject(Request.Method.POST,args[2],args[3], new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity()==null || !isVisible()){return;}
                // An empty reply or an empty symbol search shows a generic error and stays on the
                // portfolio.
                if (response==null || response.toString().equals("")){dialog.dismiss();new StatUI(activity).createOneBtnDialog(true,getString(R.string.stdErrMsg)).show();return;}
                ArrayList<GetSetSymbol> list=new JsonReader().srchSymbol(response.toString());
                if (list.size()==0){dialog.dismiss();new StatUI(getActivity()).createOneBtnDialog(true,getString(R.string.stdErrMsg)).show();return;}
                // Only the first match is used, and this local hides the symObject field.
                GetSetSymbol symObject=list.get(0);
                String buySellH = "";
                // The side comes from a substring of the action, so "BuyRealised" gives "BUY" and
                // "SellRealised" gives "SELL".
                if (action.contains("Buy")){buySellH= "BUY"; }
                if (action.contains("Sell")){buySellH= "SELL"; }
                FBEvents.sendEvent(getString(R.string.portfolio), getString(R.string.trade));
                FragPlaceOrder pOrder= new FragPlaceOrder();
                Bundle b=new Bundle();
                b.putString("action",action);
                b.putString("type","Portfolio");
                // The order screen opens with quantity 1 and product "Delivery", with the chosen
                // symbol passed as a Serializable.
                b.putString("qty","1");
                b.putString("product","Delivery");
                b.putString("buysell", buySellH);
                b.putSerializable("object",symObject);
                dialog.dismiss();
                pOrder.setArguments(b);
                // Replaces the main frame with the order screen on the back stack, and runs the
                // transaction at once.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, pOrder).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity()==null || !isVisible()){return;}
                dialog.dismiss();
                new StatUI(activity).createOneBtnDialog(true,getString(R.string.stdErrMsg)).show();
            }
        });
        addToRequestQueue(volleyRequestJsonObject);
    }

    /**
     * Tags each request with TAG so the application-wide Volley queue can tell this fragment's
     * requests apart. getActivity must be non-null here.
     */
    private void addToRequestQueue(Request req) {
        req.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(req);
    }

    private void regRcvr(){try {
        // Transaction listens for "PortfolioTrans" and BuySell for "Portfolio"; these action
        // strings must match the broadcasts the list adapters send.
        getActivity().registerReceiver(Transaction, new IntentFilter("PortfolioTrans"));
        getActivity().registerReceiver(BuySell, new IntentFilter("Portfolio"));
    } catch (Exception e) {Crashlytics.logException(e);}
    }

    private void unRegRcvr(){try {
        // Each receiver is unregistered separately; if the first call throws, the catch skips the
        // second.
        getActivity().unregisterReceiver(Transaction);
        getActivity().unregisterReceiver(BuySell);
    } catch (Exception e) {Crashlytics.logException(e);}
    }
}
