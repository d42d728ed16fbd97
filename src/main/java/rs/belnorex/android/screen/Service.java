package rs.belnorex.android.screen;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rs.belnorex.android.global.Url;

/**
 * Creates Retrofit clients with one call, which posts a JSON body to a chosen path under a base
 * URL and returns the response as a String. getService builds a new OkHttp client and Retrofit
 * instance on every call, with the timeouts set there.
 */
public class Service {

    public String mainUrl = Url.servUrl;

    public interface Paths
    {
        /**
         * {path} is replaced by the argument, e.g. "OrderMgmt" posts to baseurl + "OrderMgmt".
         * Retrofit requires baseurl to end with "/".
         */
        @POST("{path}")
        Call<String> orderEntry(@Body JsonObject jobjRequest, @Path("path") String path);

    }

    public Paths getService(String baseurl)
    {
        // Thirty seconds to connect and read, but only five to write the request body.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Paths service = retrofit.create(Paths.class);

        return service;
    }

}
