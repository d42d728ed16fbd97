/*
 * Runs on its own thread to look up scrip data for a list of ISINs in one exchange and segment.
 * Each batch is posted as request 215 to Url.getScripData() through RequestHeader and HttpFetch.
 * Every JSON object in each response array is appended to the jArray field. A fetchisindata
 * broadcast on the activity marks the end of the run, after which getJArray returns what was
 * collected.
 */
package rs.belnorex.android.utility;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.global.Url;

public class FetchISINData extends Thread {

    private Activity activity;
    private int exchID, segID;
    private ArrayList<String> isinList;
    private JSONArray jArray = new JSONArray();

    public FetchISINData(Activity activity, ArrayList<String> isinList, int exchID, int segID) {
        this.activity = activity;
        this.exchID = exchID;
        this.segID = segID;
        this.isinList = isinList;
    }

    @Override
    public void run() {
        super.run();
        int length = isinList.size();
        // An empty list sends the completion broadcast and returns at once.
        if (length == 0) {
            activity.sendBroadcast(new Intent("fetchisindata"));
            return;
        }
        // ISINs are requested in batches of 45
        int apiCycleCount = (int) Math.ceil(length / 45) + 1;
        // Because length / 45 is integer division before ceil, the cycle count is length/45
        // rounded down plus one. For example, 100 ISINs give 3 cycles over [0,45), [45,90) and
        // [90,100), and 10 ISINs give one cycle over [0,10).
        int idx = 45, service = 0;

        for (int i = 1; i <= apiCycleCount; i++) {
            // Clamps the end index so the last batch stops at the list size rather than
            // overrunning subList.
            if (idx > length) {
                idx = length;
            }
            List<String> sublist = isinList.subList(service, idx);

            JSONArray jIsinid = new JSONArray();
            for (int j = 0; j < sublist.size(); j++) {
                jIsinid.put(sublist.get(j));
            }
            JSONObject json1 = new JSONObject();
            try {
                json1.put("Exch", exchID);
                json1.put("Seg", segID);
                json1.put("ScripIdISIN", jIsinid);

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            RequestHeader requestHeader = new RequestHeader();
            String[] reqData = requestHeader.createRequestHeader(215, json1.toString(), Url.getScripData());
            String response = new HttpFetch().postUrl(reqData[0], reqData[1]);

            // A null or empty response skips parsing; a body that is not a JSON array is caught
            // and logged, and the loop moves on.
            if (response != null && !response.equals("")) {

                try {
                    // This local array shadows the field; its objects are copied one by one into
                    // this.jArray, so results from every batch accumulate.
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.length() != 0) {
                        for (int j = 0; j < jArray.length(); j++) {
                            JSONObject cp = jArray.getJSONObject(j);
                            this.jArray.put(cp);

                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

            }
            // The window moves forward after every cycle, whether or not the batch returned data.
            service = idx;
            idx = idx + 45;


        }
        activity.sendBroadcast(new Intent("fetchisindata"));
    }

    public JSONArray getJArray() {
        return jArray;
    }
}
