/*
 * Starts with the process: it stores the application context and analytics instance in static
 * fields, prepares Url and the AppVar holder, and then queues every master-data request at once on
 * one lazily created Volley queue. Each reply fills its own field in whatever order the replies
 * arrive. The index-constituent requests are sent only from the ESI master reply, because they
 * need the exchange and segment ids it supplies. Errors are only logged, so a field whose request
 * fails keeps its empty or null start value for the life of the process. Screens reach this state
 * by casting getApplication(), as Login does.
 */
package rs.belnorex.android.screen;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.getset.GetSetMF;
import rs.belnorex.android.getset.GetSetSectorIndexMaster;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.AppVarHandler;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Holds the shared Volley queue and the master data the screens read. The master data is asked
 * for once, at start, from Url.getStaticData() (and the index and fund addresses); until a reply
 * arrives the getters give empty values, and getsList() null.
 */
public class MyApplication extends Application {

    // request codes of the master data sent to Url.getStaticData()
    private static final int esiMasterCode = 41;
    private static final int exchListCode = 42;
    private static final int sectorIndexCode = 43;
    private static final int techDataCode = 44;
    private static final int techOperatorCode = 45;

    /**
     * Each name is sent as one SubCategory request and becomes a key in topMfEq; the other three
     * arrays work the same way for their maps.
     */
    private static final String[] mfEquity = {"LARGE", "MID", "MULTI", "SMALL", "ELSS"};
    private static final String[] mfDebt = {"Gilt Funds - Medium & Long Term", "Income Funds",
            "Short Term Income Funds", "Ultra Short Term Funds", "Fixed Maturity Plans"};
    private static final String[] mfHybrid = {"Monthly Income Plans - Short Term",
            "Hybrid - Debt Oriented", "Hybrid - Capital Protection", "Arbitrage Funds",
            "Hybrid - Equity Oriented"};
    private static final String[] mfMarket = {"Liquid Fund", "Gilt Fund"};

    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Created on first use by getQueue and then shared by every screen that queues through this
     * class.
     */
    private RequestQueue queue;

    /**
     * Filled in place by JsonReader when the ESI master reply arrives; callers keep the same
     * object before and after.
     */
    private ESI_Master master = new ESI_Master();
    // sList and EIMap, read through the AppVarHandler helpers
    private AppVar appVar;
    private AppVarHandler appVarHandler;
    /**
     * Stays null until the sector-index reply arrives; after that it is the same list as
     * appVar.sList.
     */
    private ArrayList<GetSetSectorIndexMaster> sList;
    /**
     * Null until the matching 213 reply, which is itself sent only after the ESI master reply.
     */
    private ArrayList<GetSetSymbol> niftyCompList, sensexCompList;
    /**
     * Replaced by new lists when the replies arrive, so a caller that kept the old reference still
     * sees the empty list.
     */
    private ArrayList<String> dataList = new ArrayList<>(), opList = new ArrayList<>();
    /**
     * Filled in place, so references held by screens see funds appear; keys follow the order in
     * which replies arrive, not the array order.
     */
    private LinkedHashMap<String, ArrayList<GetSetMF>> topMfEq = new LinkedHashMap<>(),
            topMfDebt = new LinkedHashMap<>(), topMfHybrid = new LinkedHashMap<>(),
            topMfMkt = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Must run before loadMasterData, since sendStatic and the other loaders build their URLs
        // from Url.
        Url.init();

        appVarHandler = new AppVarHandler(this);
        // appVar has to exist before any reply arrives, since the exchange-list and sector-index
        // listeners write into it.
        appVar = appVarHandler.createObject();

        loadMasterData();
    }

    public static Context getContext() {
        return context;
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public RequestQueue getQueue() {
        // Lazy creation lets addToRequestQueue and cancelReqeusts work even if called before any
        // request has been made.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        return queue;
    }

    public void addToRequestQueue(Request request) {
        getQueue().add(request);
    }

    public void cancelReqeusts(String tag) {
        getQueue().cancelAll(tag);
    }

    public ESI_Master getMaster() {
        return master;
    }

    public ArrayList<GetSetSectorIndexMaster> getsList() {
        return sList;
    }

    public ArrayList<String> getExchList() {
        // Delegates to AppVarHandler, which reads the data stored in appVar.
        return appVarHandler.getExchList(appVar);
    }

    public ArrayList<String> getInstList(String exch) {
        return appVarHandler.getInstList(appVar, exch);
    }

    public ArrayList<String> getSINameList(String exch) {
        return appVarHandler.getSINameList(appVar, exch);
    }

    public HashMap<String, Integer> getHashMap(String exch) {
        return appVarHandler.getHashMap(appVar, exch);
    }

    public ArrayList<GetSetSymbol> getNiftyCompList() {
        return niftyCompList;
    }

    public ArrayList<GetSetSymbol> getSensexCompList() {
        return sensexCompList;
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public ArrayList<String> getOpList() {
        return opList;
    }

    public LinkedHashMap<String, ArrayList<GetSetMF>> getTopMfEq() {
        return topMfEq;
    }

    public LinkedHashMap<String, ArrayList<GetSetMF>> getTopMfDebt() {
        return topMfDebt;
    }

    public LinkedHashMap<String, ArrayList<GetSetMF>> getTopMfHybrid() {
        return topMfHybrid;
    }

    public LinkedHashMap<String, ArrayList<GetSetMF>> getTopMfMkt() {
        return topMfMkt;
    }

    private void loadMasterData() {
        sendStatic(esiMasterCode, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                new JsonReader().esiMaster(master, response);
                // the exchange and segment ids are known now
                loadIndexComp(ESI_Master.sNSE, 13, true);
                loadIndexComp(ESI_Master.sBSE, 51, false);
            }
        });

        sendStatic(exchListCode, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                ArrayList<String> exchList = new JsonReader().getExchList(response);
                // createESIList uses master as it stands when this reply arrives.
                appVar.EIMap = master.createESIList(exchList);
            }
        });

        sendStatic(sectorIndexCode, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                String json = response.toString();
                // The same JSON text is parsed into sList and also saved raw under
                // prefSectorIndices.
                sList = new JsonReader().fetchSectorIndexMaster(json);
                appVar.sList = sList;
                StatMethod.savePrefs(MyApplication.this, StatVar.prefSectorIndices,
                        StatVar.prefSectorIndices, json);
            }
        });

        sendStatic(techDataCode, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // fetchOthers is used for both the technical data list and the operator list
                // below.
                dataList = new JsonReader().fetchOthers(response.toString());
            }
        });

        sendStatic(techOperatorCode, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                opList = new JsonReader().fetchOthers(response.toString());
            }
        });

        // 5 equity, 5 debt, 5 hybrid and 2 money-market names give 17 fund requests, in addition
        // to the five static ones.
        for (String subCategory : mfEquity) {
            loadTopMf("EQUITY", subCategory, topMfEq);
        }
        for (String subCategory : mfDebt) {
            loadTopMf("DEBT", subCategory, topMfDebt);
        }
        for (String subCategory : mfHybrid) {
            loadTopMf("HYBRID", subCategory, topMfHybrid);
        }
        for (String subCategory : mfMarket) {
            loadTopMf("MoneyMarket", subCategory, topMfMkt);
        }
    }

    private void sendStatic(int requestCode, Response.Listener<JSONArray> listener) {
        // The five static requests differ only by code; each sends an empty body to the same URL.
        String[] req = new RequestHeader().createRequestHeader(requestCode, "", Url.getStaticData());
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1],
                listener, errorListener));
    }

    // 213: the constituents of one index, as read by FragIndexComposition2.
    private void loadIndexComp(String exch, int secIdxCode, final boolean nifty) {
        JSONObject object = new JSONObject();
        // If a put fails, it is logged and the partly filled object is still sent.
        try {
            object.put("Exch", master.getExchID(exch));
            object.put("ScripIdLst", "");
            object.put("SecIdxCode", secIdxCode);
            object.put("Seg", master.getSegID(exch, ESI_Master.sNSE_E));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        String[] req = new RequestHeader().createRequestHeader(213, object.toString(), Url.getScripDetail());
        // Tagged with nothing, so no screen's cancelReqeusts can stop this request.
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        ArrayList<GetSetSymbol> list = new JsonReader().srchSymbol(response.toString());
                        // The flag chooses the field, so the NSE call fills niftyCompList and the
                        // BSE call fills sensexCompList.
                        if (nifty) {
                            niftyCompList = list;
                        } else {
                            sensexCompList = list;
                        }
                    }
                }, errorListener));
    }

    // 4007 with the period FragTopMF starts with (1 year).
    private void loadTopMf(String category, final String subCategory,
                           final LinkedHashMap<String, ArrayList<GetSetMF>> map) {
        JSONObject object = new JSONObject();
        try {
            object.put("Category", category);
            object.put("SubCategory", subCategory);
            object.put("Year", "1");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Code 4007 is sent to the hosted MF/MFData address with Year "1".
        String[] req = new RequestHeader().createRequestHeader(4007, object.toString(), Url.getHosted("MF/MFData"));
        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, req[0], req[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            Gson gson = new GsonBuilder().create();
                            GetSetMF[] funds = gson.fromJson(response.toString(), GetSetMF[].class);
                            // An empty reply leaves the subcategory out of the map altogether,
                            // rather than storing an empty list.
                            if (funds.length == 0) {
                                return;
                            }
                            // Arrays.asList is fixed-size, so it is copied into an ArrayList
                            // before being stored under the subcategory name.
                            map.put(subCategory, new ArrayList<>(Arrays.asList(funds)));
                            // Taken from the first fund of the reply; each non-empty reply
                            // overwrites it, so the last reply to arrive decides the value.
                            StatVar.navDate = StatMethod.convertDate(funds[0].getAsOnDate());
                        } catch (Exception e) {
                            // A Gson parse failure is logged and leaves the map without this key.
                            Crashlytics.logException(e);
                        }
                    }
                }, errorListener));
    }

    /**
     * Shared by every master-data request; it only logs the error, with no retry and no change to
     * any field.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);
        }
    };
}
