/*
 * Builds every server address by string concatenation on one base read from a string resource.
 * init stores the base and the fixed addresses in static fields. The other methods join the base,
 * or serviceUrl, with their own path each time they are called. Before init they yield text
 * starting with "null" rather than failing. The two Retrofit interfaces use paths relative to the
 * base URL given to getData or getdata, with Gson converting bodies and replies.
 */
package rs.belnorex.android.global;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rs.belnorex.android.R;
import rs.belnorex.android.screen.MyApplication;

/**
 * Server addresses. Every address is the one base address (string resource base_url) plus a path
 * for its role. init() must run before any address is read; MyApplication.onCreate calls it.
 */
public class Url {

    /**
     * Every address below starts with this value, so it must end in "/" for the joined paths such
     * as "api/" to be valid.
     */
    private static String base;

    public static String servUrl;
    public static String serviceUrl;
    public static String solrUrl;
    public static String chartHtmlUrl;
    public static String helpUrl;

    public Url() {
    }

    public static void init() {
        base = MyApplication.getContext().getString(R.string.base_url);

        // These three roots end in "/", so both the helpers below and Retrofit can append a path
        // to them directly.
        servUrl = base + "api/";
        serviceUrl = base + "feed/";
        solrUrl = base + "solr/";
        chartHtmlUrl = base + "chart/chart.html";
        helpUrl = base + "help/help.pdf";

        // The hub address is written into StatVar rather than a field of Url. Unlike the roots
        // above, it has no trailing slash.
        StatVar.hubUrl = base + "signalr";
    }

    /**
     * Example: with base B, servUrl("TradeMgmt") returns B + "api/TradeMgmt".
     */
    public static String servUrl(String path) {
        return servUrl + path;
    }

    public static String backOffice(String path) {
        return base + "backoffice/" + path;
    }

    // the reports and portal hosts' addresses keep their path on the base address
    public static String reports(String path) {
        // Nothing is inserted between the base and the path, so the caller's path must hold the
        // whole route.
        return base + path;
    }

    public static String pushReq(String path) {
        return base + "push/" + path;
    }

    public static String modelFUrl(String path) {
        return base + "modelf/" + path;
    }

    public static String getHosted(String path) {
        return base + "hosted/" + path;
    }

    public static String getCategriesUrl(String path) {
        return base + "categories/" + path;
    }

    public static String getOnline_userverify(String path) {
        return base + "verify/" + path;
    }

    /**
     * These four sit under serviceUrl, the same root that the IndexService paths resolve against
     * when getData is given serviceUrl.
     */
    public static String getLiveFeed() {
        return serviceUrl + "LiveFeed";
    }

    public static String getScripDetail() {
        return serviceUrl + "ScripDetail";
    }

    public static String getScripData() {
        return serviceUrl + "ScripData";
    }

    public static String getQuotes() {
        return serviceUrl + "Quotes";
    }

    public static String getUrlGetData() {
        return base + "data/GetData";
    }

    public static String getStrategy() {
        return base + "data/Strategy";
    }

    public static String getFundamental() {
        return base + "data/Fundamental";
    }

    public static String getEODReports() {
        return base + "data/EODReports";
    }

    public static String getMarkets() {
        return base + "data/Markets";
    }

    public static String getStaticData() {
        return base + "data/StaticData";
    }

    public static String getStaticPubScanner() {
        return base + "data/StaticPubScanner";
    }

    public static String getNewUrl() {
        return base + "news/News";
    }

    public static String newSearch() {
        return base + "search/NewSearch";
    }

    // callers append "WLMgr"
    public static String getWatchDetailG() {
        return base + "guest/";
    }

    public static String getIpURL() {
        return base + "ip";
    }

    // Index requests posted to serviceUrl: 103 (requestIndex) goes to the live feed and 213
    // (tokenSearch) to the scrip detail address.
    public interface IndexService {
        /**
         * Retrofit resolves this relative path against the base URL. With serviceUrl as the base
         * it posts to the same address that getLiveFeed() returns.
         */
        @POST("LiveFeed")
        Call<JsonArray> requestIndex(@Body JsonObject body);

        @POST("ScripDetail")
        Call<JsonArray> tokenSearch(@Body JsonObject body);
    }

    public interface SolrService {
        /**
         * Every entry of the map becomes one query parameter. Every element of fq is sent as its
         * own repeated fq parameter.
         */
        @GET("select")
        Call<JsonObject> solrObjS(@QueryMap Map<String, String> params, @Query("fq") List<String> fq);
    }

    /**
     * Builds a new Retrofit instance on every call. The returned service posts JsonObject bodies
     * and parses replies as JsonArray through Gson.
     */
    public static IndexService getData(String baseUrl, Activity activity) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(IndexService.class);
    }

    /**
     * Works like getData, but returns SolrService, whose select call yields a JsonObject.
     */
    public static SolrService getdata(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(SolrService.class);
    }
}
