// Stand-in for the SignalR Java client's HubProxy: keeps one handler per event name (matched
// without regard to case) and posts invocations through its HubConnection. An event's first
// argument is mapped to the handler's class: String gets a JSON string as is and anything else as
// JSON text; org.json.JSONObject is built from the JSON text; other classes are mapped with Gson.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class HubProxy {
    private static final Gson gson = new Gson();
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?>> subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        subscriptions.put(eventName.toLowerCase(Locale.ROOT), new Subscription<>(handler, parameter1));
    }

    public void removeSubscription(String eventName) {
        subscriptions.remove(eventName.toLowerCase(Locale.ROOT));
    }

    /** Posts the call in order after earlier ones; the future holds the server's "R" value. */
    public Future<JsonElement> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    void dispatch(String eventName, JsonArray args) throws Exception {
        Subscription<?> subscription = subscriptions.get(eventName.toLowerCase(Locale.ROOT));
        if (subscription != null) {
            subscription.run(args == null || args.size() == 0 ? null : args.get(0));
        }
    }

    private static class Subscription<E1> {
        private final SubscriptionHandler1<E1> handler;
        private final Class<E1> type;

        Subscription(SubscriptionHandler1<E1> handler, Class<E1> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(JsonElement arg) throws Exception {
            E1 value = null;
            if (arg != null && !arg.isJsonNull()) {
                String text = arg.isJsonPrimitive() ? arg.getAsString() : arg.toString();
                if (type == String.class) {
                    value = type.cast(text);
                } else if (type == JSONObject.class) {
                    value = type.cast(new JSONObject(text));
                } else {
                    value = gson.fromJson(arg, type);
                }
            }
            handler.run(value);
        }
    }
}
