// Stand-in for the SignalR Java client's HubConnection, speaking the team's small SignalR protocol:
// GET {hub}/connect is an event stream whose first message {"C":id} names the connection and whose
// later messages {"H":hub,"M":method,"A":[args]} are hub events; POST {hub}/send?id=<id> carries
// {"H","M","A"} invocations; GET {hub}/abort?id=<id> ends the stream. The stream is read on a
// background thread, which also runs the connected callback and the event handlers. Invocations
// are posted in order on one sender thread.
package microsoft.aspnet.signalr.client.hubs;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

/**
 * Tracks one connection through Disconnected, Connecting on start, Connected once the stream's
 * first {"C":id} message arrives, and back to Disconnected when the stream ends or stop is called.
 * Any invoke made while not Connected gets a future that has already failed. Unlike the SignalR
 * client, whose start returns a SignalRFuture, start here returns nothing, so callers learn that
 * the connection is up only through the connected and stateChanged callbacks.
 */
public class HubConnection {
    private static final String TAG = "SignalR";
    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Gson gson = new Gson();
    private final Object lock = new Object();
    private final Map<String, HubProxy> proxies = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SignalR-send");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ConnectionState state = ConnectionState.Disconnected;
    private String connectionId;
    private ClientTransport transport;
    private Runnable onConnected;
    private volatile StateChangedCallback onStateChanged;

    /**
     * With useDefaultUrl, "signalr" is appended unless url already ends with it (the app's hub
     * address already does).
     */
    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (useDefaultUrl && !url.endsWith("/signalr")) {
            url = url + "/signalr";
        }
        this.url = url;
        this.queryString = queryString == null ? "" : queryString;
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        synchronized (lock) {
            proxies.put(hubName.toLowerCase(Locale.ROOT), proxy);
        }
        return proxy;
    }

    public void stateChanged(StateChangedCallback callback) {
        onStateChanged = callback;
    }

    /** Runs callback each time the connection comes up; at once if it is already up. */
    public void connected(Runnable callback) {
        boolean runNow;
        synchronized (lock) {
            onConnected = callback;
            runNow = state == ConnectionState.Connected;
        }
        if (runNow) {
            callback.run();
        }
    }

    public ConnectionState getState() {
        synchronized (lock) {
            return state;
        }
    }

    /** Returns at once; the stream is opened and read on a background thread. */
    public void start(final ClientTransport clientTransport) {
        synchronized (lock) {
            transport = clientTransport;
        }
        changeState(ConnectionState.Connecting);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                listen(clientTransport);
            }
        }, "SignalR-read");
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends the abort after any invocation still queued, then closes the stream. */
    public void stop() {
        ConnectionState old;
        synchronized (lock) {
            old = state;
            if (old == ConnectionState.Disconnected) {
                return;
            }
            state = ConnectionState.Disconnected;
            final String id = connectionId;
            final ClientTransport current = transport;
            connectionId = null;
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (id != null) {
                            request("GET", url + "/abort?id=" + URLEncoder.encode(id, "UTF-8"), null);
                        }
                    } catch (IOException e) {
                        log("abort failed: " + e, LogLevel.Information);
                    }
                    if (current != null) {
                        current.abort();
                    }
                }
            });
            sender.shutdown();
        }
        fireStateChanged(old, ConnectionState.Disconnected);
    }

    Future<JsonElement> send(String hubName, String method, Object[] args) {
        JsonObject message = new JsonObject();
        message.addProperty("H", hubName);
        message.addProperty("M", method);
        message.add("A", gson.toJsonTree(args == null ? new Object[0] : args));
        final String body = message.toString();
        synchronized (lock) {
            if (state != ConnectionState.Connected) {
                final String error = "invoke " + method + " while " + state;
                log(error, LogLevel.Information);
                FutureTask<JsonElement> failed = new FutureTask<>(new Callable<JsonElement>() {
                    @Override
                    public JsonElement call() {
                        throw new IllegalStateException(error);
                    }
                });
                failed.run();
                return failed;
            }
            final String target;
            try {
                target = url + "/send?id=" + URLEncoder.encode(connectionId, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return sender.submit(new Callable<JsonElement>() {
                @Override
                public JsonElement call() throws Exception {
                    try {
                        return JsonParser.parseString(request("POST", target, body)).getAsJsonObject().get("R");
                    } catch (Exception e) {
                        log("send failed: " + body + ": " + e, LogLevel.Critical);
                        throw e;
                    }
                }
            });
        }
    }

    private void listen(ClientTransport clientTransport) {
        String connectUrl = url + "/connect" + (queryString.isEmpty() ? "" : "?" + queryString);
        try {
            clientTransport.listen(connectUrl, new ClientTransport.MessageListener() {
                @Override
                public void onMessage(String message) {
                    received(message);
                }
            });
        } catch (Exception e) {
            log("stream ended: " + e, LogLevel.Information);
        }
        changeState(ConnectionState.Disconnected);
    }

    private void received(String message) {
        log("received " + message, LogLevel.Verbose);
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            if (json.has("C")) {
                setConnected(json.get("C").getAsString());
            } else if (json.has("M")) {
                HubProxy proxy;
                synchronized (lock) {
                    if (state != ConnectionState.Connected) {
                        return;
                    }
                    proxy = proxies.get(json.get("H").getAsString().toLowerCase(Locale.ROOT));
                }
                if (proxy != null) {
                    proxy.dispatch(json.get("M").getAsString(), json.getAsJsonArray("A"));
                }
            }
        } catch (Exception e) {
            log("error handling " + message + ": " + e, LogLevel.Critical);
        }
    }

    private void setConnected(String id) {
        Runnable callback;
        synchronized (lock) {
            if (state != ConnectionState.Connecting) {
                return;
            }
            connectionId = id;
            state = ConnectionState.Connected;
            callback = onConnected;
        }
        fireStateChanged(ConnectionState.Connecting, ConnectionState.Connected);
        if (callback != null) {
            callback.run();
        }
    }

    private void changeState(ConnectionState newState) {
        ConnectionState old;
        synchronized (lock) {
            old = state;
            if (old == newState) {
                return;
            }
            state = newState;
            if (newState == ConnectionState.Disconnected) {
                connectionId = null;
                sender.shutdown();
            }
        }
        fireStateChanged(old, newState);
    }

    private void fireStateChanged(ConnectionState old, ConnectionState newState) {
        StateChangedCallback callback = onStateChanged;
        if (callback != null) {
            callback.stateChanged(old, newState);
        }
    }

    private void log(String message, LogLevel level) {
        logger.log(message, level);
        if (level == LogLevel.Critical) {
            Log.w(TAG, message);
        }
    }

    private String request(String method, String target, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", Platform.getUserAgent());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
