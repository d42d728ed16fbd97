/*
 * Builds the JSON request envelopes the app posts to its servers. Most methods return a
 * two-element array of a caller-given target (the URL, or appType for the user verify and online
 * methods) and the serialized body, which FetchISINData hands to HttpFetch.postUrl. The envelope
 * carries Count, Data, DoCompress, RequestCode, Reserved, Source, UserId and UserType. Methods
 * differ in the Count and Reserved literals, the Source letter, and whether the envelope is nested
 * under header or pRequest beside extra fields. Errors while filling an object are logged or
 * printed, and the partly filled object is still returned.
 */
package rs.belnorex.android.utility;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import rs.belnorex.android.global.StatVar;

public class RequestHeader {
    String TAG = "getset.RequestHeader";

    private String userType = "", userID = "";

    /**
     * Reads the session globals once: a null or empty StatVar.fileName gives UserId guest, and a
     * null or G StatVar.userType gives G. Later changes to StatVar do not reach an existing
     * instance.
     */
    public RequestHeader() {
        if (StatVar.fileName != null && !StatVar.fileName.equals("")) {
            userID = StatVar.fileName;
        } else {
            userID = "guest";
        }

        if (StatVar.userType != null && !StatVar.userType.equals("G")) {
            userType = StatVar.userType;
        } else {
            userType = "G";
        }
    }

    /**
     * Takes the user ID and type verbatim, with no guest fallback.
     */
    public RequestHeader(String fileName, String userType) {
        this.userID = fileName;
        this.userType = userType;
    }

    /**
     * Flat envelope with Count 50 and Reserved PL0511. Data goes in as an already serialized
     * string; e.g. FetchISINData passes its batch JSON with request code 215.
     */
    public String[] createRequestHeader(int requestCode, String data, String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "PL0511");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType

            );
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{url, jobj.toString()};
    }


    /**
     * Builds the same fields as createRequestHeader, but serializes jData itself and returns a
     * Gson JsonObject by reparsing the org.json text. A null jData throws at jData.toString()
     * inside the try, so only Count is set and the exception is printed rather than sent to
     * Crashlytics.
     */
    public JsonObject getMainObj(int RequestCode, JSONObject jData) {
        JsonObject jsonObject = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("Data", jData.toString());
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", RequestCode);
            jobj.put("Reserved", "PL0511");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonParser jsonParser = new JsonParser();
        jsonObject = jsonParser.parse(jobj.toString()).getAsJsonObject();
        return jsonObject;
    }


    /**
     * RequestCode here is the string 631 rather than a number, and UserId is the name argument
     * instead of the stored ID. Source is I, Reserved and Data are empty, and the first returned
     * element is appType.
     */
    public String[] createRequestHeaderUserverify(String appType, String name) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("DoCompress", false);
            jobj.put("UserType", userType);
            jobj.put("RequestCode", "631");
            jobj.put("UserId", name);
            jobj.put("Reserved", "");
            jobj.put("Data", "");
            jobj.put("Source", "I");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{appType, jobj.toString()};
    }

    /**
     * Same shape as createRequestHeaderUserverify, with RequestCode 632 and the caller's data in
     * Data.
     */
    public String[] createRequestHeaderUserOnline(String appType, String name, String data) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("DoCompress", false);
            jobj.put("UserType", userType);
            jobj.put("RequestCode", "632");
            jobj.put("UserId", name);
            jobj.put("Reserved", "");
            jobj.put("Data", data);
            jobj.put("Source", "I");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{appType, jobj.toString()};
    }

    /**
     * Wraps a caller-built request object under pRequest and sets PageNumber 1, pageSize 100 and
     * rn_symbol to the symbol, leaving rn_source and rn_category empty.
     */
    public String[] createNewsHeader(JSONObject jobjRequest,String url,String symbol) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("pRequest", jobjRequest);
            jobj.put("rn_source", "");
            jobj.put("rn_symbol", symbol);
            jobj.put("rn_category", "");
            jobj.put("PageNumber", 1);
            jobj.put("pageSize", 100);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{url, jobj.toString()};
    }

    /**
     * Nests the standard header, with an empty Reserved, under header and adds Category and
     * SubCategory from the caller, with Symbol and Action left empty.
     */
    public String[] getPnMainObj(String Data, int RequestCode, String Category, String SubCategory, String url) {
        JSONObject jAddRequest = new JSONObject();
        JSONObject mainRequest = new JSONObject();

        try {
            jAddRequest.put("Count", 50);
            jAddRequest.put("Data", Data);
            jAddRequest.put("DoCompress", false);
            jAddRequest.put("RequestCode", RequestCode);
            jAddRequest.put("Reserved", "");
            jAddRequest.put("Source", "A");
            jAddRequest.put("UserId", userID);
            jAddRequest.put("UserType", userType);

            mainRequest.put("header", jAddRequest);
            mainRequest.put("Symbol", "");
            mainRequest.put("Category", Category);
            mainRequest.put("SubCategory", SubCategory);
            mainRequest.put("Action", "");


        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return new String[]{url, mainRequest.toString()};
    }


    /**
     * Flat header like createRequestHeader, but with an empty Reserved.
     */
    public String[] getCategries(String Data, int RequestCode, String url) {
        JSONObject jAddRequest = new JSONObject();
        try {

            jAddRequest.put("Count", 50);
            jAddRequest.put("Data", Data);
            jAddRequest.put("DoCompress", false);
            jAddRequest.put("RequestCode", RequestCode);
            jAddRequest.put("Reserved", "");
            jAddRequest.put("Source", "A");
            jAddRequest.put("UserId", userID);
            jAddRequest.put("UserType", userType);


        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return new String[]{url, jAddRequest.toString()};
    }

    /**
     * Nests a header with Count 10, Reserved PL0511 and empty Data under pRequest. Beside it go
     * CategoryID from selectedId, CategoryName, CategoryType M, ParentCategory 0, UpdatedBy from
     * the stored user ID and UpdatedIP from Ip.
     */
    public String[] getSubCategries(String Data, int RequestCode, String url, String catName, String Ip, int selectedId) {
        JSONObject jAddRequest = new JSONObject();
        JSONObject mainReqObj = new JSONObject();
        try {

            jAddRequest.put("RequestCode", RequestCode);
            jAddRequest.put("UserId", userID);
            jAddRequest.put("UserType", userType);
            jAddRequest.put("Source", "A");
            jAddRequest.put("DoCompress", false);
            jAddRequest.put("Reserved", "PL0511");
            jAddRequest.put("Data", "");
            jAddRequest.put("Count", 10);

            mainReqObj.put("pRequest", jAddRequest);
            mainReqObj.put("CategoryID", selectedId);
            mainReqObj.put("CategoryName", catName);
            mainReqObj.put("CategoryType", "M");
            mainReqObj.put("ParentCategory", 0);
            mainReqObj.put("UpdatedBy", userID);
            mainReqObj.put("UpdatedIP", Ip);
            mainReqObj.put("Createddate", "");
            mainReqObj.put("Updateddate", "");


        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return new String[]{url, mainReqObj.toString()};
    }

    /**
     * Standard header with Reserved MIC0206, returned nested under a single header key.
     */
    public String[] createRequestHeaderPN(int requestCode, String data, String url) {
        JSONObject jobj = new JSONObject();
        JSONObject mainRequest = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "MIC0206");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);

            mainRequest.put("header", jobj);
        } catch (Exception e) {
            Crashlytics.logException(e);

        }
        return new String[]{url, mainRequest.toString()};
    }


    /**
     * Produces exactly the fields of createRequestHeader; UserId and UserType are still the
     * instance values, not forced to guest.
     */
    public String[] createRequestHeaderGuest(int requestCode, String data, String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 50);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "PL0511");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{url, jobj.toString()};
    }





    /**
     * Flat header with Count 100 and an empty Reserved.
     */
    public String[] createSrchReqHeader(int requestCode, String data, String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 100);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return new String[]{url, jobj.toString()};
    }

    /**
     * Uses the userId argument for UserId and always sends UserType G, ignoring the instance
     * fields.
     */
    public String[] createGReqHeader(int requestCode, String data, String url, String userId) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 100);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "");
            jobj.put("Source", "A");
            jobj.put("UserId", userId);
            jobj.put("UserType", "G");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return new String[]{url, jobj.toString()};
    }

    /**
     * Flat header with Count 5 and an empty Reserved.
     */
    public String[] createDeliReqHeader(int requestCode, String data, String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", 5);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{url, jobj.toString()};
    }

    /**
     * Count comes from the caller instead of a fixed value; Reserved is empty.
     */
    public String[] createRequestHeaderChart(int requestCode,int count, String data, String url) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("Count", count);
            jobj.put("Data", data);
            jobj.put("DoCompress", false);
            jobj.put("RequestCode", requestCode);
            jobj.put("Reserved", "");
            jobj.put("Source", "A");
            jobj.put("UserId", userID);
            jobj.put("UserType", userType);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return new String[]{url, jobj.toString()};
    }
}
