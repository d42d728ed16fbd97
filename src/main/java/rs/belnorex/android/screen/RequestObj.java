package rs.belnorex.android.screen;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.ESI_Master;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Builds index request bodies. Each method fills an exchange/segment/scrip JSON object, wraps it
 * with RequestHeader.createRequestHeader, and parses the second returned string into a Gson
 * JsonObject. The no-argument constructor falls back to "guest" and "G" when StatVar.fileName or
 * StatVar.userType is null or empty.
 */
public class RequestObj {

    private String userID = "", userType = "";

    public RequestObj()
    {
        if (StatVar.fileName != null && !StatVar.fileName.equals(""))
        {
            userID = StatVar.fileName;
        }
        else
        {
            userID = "guest";
        }

        if (StatVar.userType != null && !StatVar.userType.equals(""))
        {
            userType = StatVar.userType;
        }
        else
        {
            userType = "G";
        }
    }

    public RequestObj(String userID, String userType)
    {
        this.userID = userID;
        this.userType = userType;
    }

    /**
     * Tag 103 asks about one scrip with exchange and segment 0 and SecIdxCode -1. For example,
     * idxCode 26 yields ScripIdLst [26].
     */
    public JsonObject getIndexObject(int idxCode)
    {
        String param[] = {String.valueOf(idxCode)};
        String updateParam = Arrays.toString(param);

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(idxCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject idxObj = new JSONObject();
        try {
            idxObj.put("Exch", 0);
            idxObj.put("Seg", 0);
            idxObj.put("ScripIdLst", jsonArray);
            idxObj.put("SecIdxCode", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestHeader requestHeader = new RequestHeader();
        String[] indexMsgTag = requestHeader.createRequestHeader(103, idxObj.toString(), Url.serviceUrl);

        JsonObject myCustomObject = null;
        JsonParser parser = new JsonParser();
        // Throws if the wrapped string is not a JSON object, since getAsJsonObject accepts only
        // objects.
        myCustomObject = parser.parse(indexMsgTag[1]).getAsJsonObject();

        return myCustomObject;
    }

    /**
     * Tag 213 asks by index code instead. The exchange name maps to ids through ESI_Master, the
     * segment uses "E", and the scrip list is empty.
     */
    public JsonObject getIndexScrip(int idxCode, String Exch)
    {
        ESI_Master esiMaster = new ESI_Master();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Exch", esiMaster.getExchID(Exch));
            jsonObject.put("ScripIdLst", "");
            jsonObject.put("SecIdxCode", idxCode);
            jsonObject.put("Seg", esiMaster.getSegID(Exch, "E"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] indexMsgTag = new RequestHeader().createRequestHeader(213, jsonObject.toString(), Url.serviceUrl);


        JsonParser parser = new JsonParser();

        JsonObject myCustomObject = parser.parse(indexMsgTag[1]).getAsJsonObject();

        return myCustomObject;
    }
}
