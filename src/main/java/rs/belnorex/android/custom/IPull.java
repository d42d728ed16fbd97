package rs.belnorex.android.custom;

import org.json.JSONArray;

import java.util.HashMap;

import rs.belnorex.android.getset.GetSetTL;

/**
 * What a PullFragment round does: build the requests, then hand the parsed touchline map and the
 * raw reply to the screen.
 */
public interface IPull {

    void createRequest();

    void refreshData(HashMap<String, GetSetTL> map);

    void refreshData(JSONArray jsonArray);

}
