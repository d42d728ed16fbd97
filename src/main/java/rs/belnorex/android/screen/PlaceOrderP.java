package rs.belnorex.android.screen;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Sends an order request through Retrofit and reports the result to a PlaceOrderI listener.
 * ordersEntry picks the endpoint and message tag from isBracket and wraps the order JSON with
 * RequestHeader.getMainObj before enqueuing the call. A successful response passes its raw body to
 * successOrderPath. A non-2xx status, or an exception in the success handler, goes to
 * errorOrderPath. A transport failure goes to internetErrorOrderPath.
 */
public class PlaceOrderP {

    private Activity activity;
    private PlaceOrderI orderPathI;
    private Service service;
    String TAG = "Presenters." + "PlaceOrderP";

    /**
     * If setup throws, service stays null. ordersEntry then fails inside its try and reports
     * errorOrderPath.
     */
    public PlaceOrderP(PlaceOrderI orderPathI, Activity activity)
    {
        try {
            this.activity = activity;
            this.orderPathI = orderPathI;
            service = new Service();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void ordersEntry(JSONObject jsonUR, boolean isBracket)
    {
        try {
            // Bracket orders post to "BracketOrderMgmt" with tag 421. All others post to
            // "OrderMgmt" with tag 121.
            final String url = isBracket ? "BracketOrderMgmt" : "OrderMgmt";
            final int msgTag = isBracket ? 421 : 121;

            JsonObject jsonObject = new RequestHeader().getMainObj(msgTag, jsonUR);

            // enqueue returns at once. Retrofit on Android runs these callbacks on the main
            // thread.
            service.getService(service.mainUrl).orderEntry(jsonObject, url).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            String encData = response.body();
                            orderPathI.successOrderPath(encData);
                        } catch (Exception e) {
                            orderPathI.errorOrderPath();
                            StatMethod.sendCrashlytics(e);
                        }

                    } else {
                        orderPathI.errorOrderPath();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    orderPathI.internetErrorOrderPath();
                }
            });
        } catch (Exception e) {
            StatMethod.sendCrashlytics(e);
            orderPathI.errorOrderPath();
        }
    }

    public interface PlaceOrderI
    {
        void successOrderPath(String result);
        void errorOrderPath();
        void internetErrorOrderPath();
        void paramErrorOrderPath();
    }
}
