/*
 * A Volley request that posts a JSON string and passes a JSONObject to the listener. The body is
 * decoded with the charset named in the reply headers and tokenised. A result that is itself a
 * string is tokenised once more. A non-object result or a parse failure becomes a ParseError for
 * the error listener.
 */
package rs.belnorex.android.global;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends jsonBody as a JSON body and reads the reply as a JSONObject. A reply that is a JSON string
 * holding the object is unwrapped first, as HttpFetch does.
 */
public class VolleyRequestJsonObject extends JsonRequest<JSONObject> {

    public VolleyRequestJsonObject(int method, String url, String jsonBody,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonBody, listener, errorListener);
        // Sets the timeout from StatVar.volleyTimeOut with a retry count of 0, so each request
        // goes out at most once.
        setRetryPolicy(new DefaultRetryPolicy(StatVar.volleyTimeOut, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof String) {
                // This unwraps an object that the server sent as a JSON string, for example the
                // quoted text of {"a":1}.
                value = new JSONTokener((String) value).nextValue();
            }
            // An array or a number here makes the cast throw, which the catch reports as a
            // ParseError.
            return Response.success((JSONObject) value,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
