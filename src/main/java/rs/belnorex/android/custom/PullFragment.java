/*
 * Polls a server in the background for keys grouped by exch-seg and passes the parsed results to
 * the UI thread. setKeyMap supplies the groups, onActivityCreated prepares the helpers, and
 * startThread builds one request body per group or chunk, then schedules run once. run loops until
 * interrupted: it posts each request, merges the parsed replies into totalMap, calls both
 * refreshData overloads on the UI thread and sleeps delay seconds. stopThread ends the loop by
 * interrupting it.
 */
package rs.belnorex.android.custom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.screen.MyApplication;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.JsonReader;

public abstract class PullFragment extends Fragment implements IPull, Runnable {

    private ScheduledFuture fut;
    private HttpFetch httpFetch;
    private JsonReader jReader;
    private JSONArray jArray;
    private ESI_Master master;
    private Thread threadObj;
    /**
     * Seconds between polling rounds. init sets it from the short-delay resource, and it switches
     * to the long-delay resource once any group has more than 45 keys.
     */
    private int delay = 1;
    private HashMap<String, GetSetTL> totalMap;
    private ArrayList<String> keyList;
    private HashMap<String, ArrayList<String>> keyMap;
    private ArrayList<String> reqList;
    /**
     * Endpoint shared by all requests; it is set only while still empty, so it keeps the first URL
     * createRequest produced.
     */
    private String url = "";
    private String allData = "";
    private String TAG = "custom.PullFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    public HashMap<String, ArrayList<String>> getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(HashMap<String, ArrayList<String>> keyMap) {
        this.keyMap = keyMap;

        // keyList is rebuilt only for a non-empty map, so a null or empty map leaves the previous
        // key list in place.
        if (keyMap != null && keyMap.size() != 0) {
            keyList = new ArrayList<String>(keyMap.keySet());
        }
    }

    public ESI_Master getMaster() {
        return master;
    }

    /**
     * Runs from onActivityCreated, so master, the reader, the fetcher and the maps exist only
     * after that; startThread relies on them.
     */
    private void init() {
        delay = getResources().getInteger(R.integer.shortDelay);
        master = ((MyApplication) getActivity().getApplication()).getMaster();
        jReader = new JsonReader();
        httpFetch = new HttpFetch();
        totalMap = new HashMap<>();
        jArray = new JSONArray();

    }

    public void startThread() {
        // Cancelling the previous future first makes a restart replace the earlier loop instead of
        // running alongside it.
        stopThread();
        createRequest();
        if(reqList!=null && reqList.size()!=0) {
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            // The task runs once, after 500 ms, and its own while loop does the repeating.
            // shutdown only blocks new submissions: under the executor's default policy the
            // delayed task still runs, and the thread ends after it.
            fut = scheduler.schedule(this, 500, TimeUnit.MILLISECONDS);
            scheduler.shutdown();
        }
    }

    public void stopThread() {
        if (fut != null) {
            fut.cancel(true);
        }
    }

    /**
     * Expects setKeyMap to have supplied keys split by '-' into exch and seg. Each non-empty group
     * yields one request body, or several when it has more than 45 keys.
     */
    @Override
    public void createRequest() {
        reqList = new ArrayList<>();
        String[] reqArr = new String[2];
        for (String key : keyList) {
            String[] arr = key.split("-");
            String exch = arr[0];
            String seg = arr[1];
            int exchID = master.getExchID(exch);
            int segID = master.getSegID(exch, seg);
            JSONArray keyJar = new JSONArray();
            ArrayList<String> tempList = keyMap.get(key);


            if (tempList != null && tempList.size() != 0) {
                int dataSize = tempList.size();
                int listSize = tempList.size();
                if (listSize > 45) {
                    // large lists are requested in chunks of 45 keys
                    delay = getResources().getInteger(R.integer.longDelay);
                    int subCount = 45;
                    // For 100 keys, 100 / 45 is 2 in integer division, so outCount is 3 and the
                    // chunks are [0,45), [45,90) and [90,100), with end clamped on the last pass.
                    int outCount = (int) Math.ceil(dataSize / subCount) + 1;
                    int start = 0, end = subCount;
                    for (int outLoop = 1; outLoop <= outCount; outLoop++) {
                        if (end > dataSize)
                            end = dataSize;
                        List<String> subList = tempList.subList(start, end);
                        keyJar = new JSONArray(subList);
                        reqArr = StatMethod.fetchMiniTlParamsStr(exchID, segID, keyJar);
                        reqList.add(reqArr[1]);
                        start = end;
                        end += subCount;
                    }
                } else {
                    keyJar = new JSONArray(tempList);
                    reqArr = StatMethod.fetchMiniTlParamsStr(exchID, segID, keyJar);
                    reqList.add(reqArr[1]);
                }
            }
        }
        // reqArr holds the last request built, and its first element is the URL. It stays all null
        // when no group had keys, which leaves url unchanged.
        if (url.equals("") && reqArr[0] != null) {
            url = reqArr[0];
        }
    }

    @Override
    public void run() {
        try {
            // cancel(true) either sets this flag or throws InterruptedException out of a sleep;
            // both end the loop.
            while (!Thread.currentThread().isInterrupted()) {
                Log.e(TAG, toString() + "==============");
                // Both totals start empty each round, so a key missing from this round's replies
                // drops out of the results.
                totalMap.clear();
                allData = "";
                for (String req : reqList) {
                    String temp = httpFetch.postJsonUrl(url, req);
                    // Null or empty replies are skipped, and each accepted reply is followed by a
                    // 200 ms pause.
                    if (temp != null && !temp.equals("")) {
                        Thread.sleep(200);
                        try {
                            allData += "^" + temp;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            continue;
                        }
                        HashMap<String, GetSetTL> subMap = jReader.readMiniTlString(temp);
                        totalMap.putAll(subMap);
                    }
                }

                if(!allData.equals(""))
                    allData = allData.replaceFirst( "\\^", "" );

                // A detached fragment ends the loop for good; polling restarts only through
                // startThread.
                if (getActivity() == null)
                    return;

                // jArray is the array created in init, which this class never fills.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(jArray);
                        refreshData(totalMap);
                    }
                });
                // Sleeping in one-second steps gives delay seconds between rounds; a delay of 5
                // means five 1000 ms sleeps.
                for (int i = 0; i < delay; i++) {
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "thread interrupted");
        } catch (Exception e) {
            // Any other failure is logged and ends the loop with no retry.
            Log.e(TAG, "polling failed", e);
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the map is replaced here; the polling loop keeps running until stopThread is
        // called.
        totalMap = new HashMap<>();
    }
}
