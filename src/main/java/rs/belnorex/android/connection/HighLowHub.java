/*
 * Keeps a SignalR connection to the RealTimeDataHub hub, joins scanner feeds and rebroadcasts
 * trend pushes. run calls createHub, which connects to StatVar.hubUrl and, when connected, calls
 * init to register the NotifyTrend handler and flush any requests queued earlier. sendRequest
 * invokes JoinScanner at once when connected and otherwise queues the text in reqList; both paths
 * lock on that list. Each NotifyTrend object is broadcast with the action "HighLowHub", and
 * disconnect sends LeaveScanner before stopping.
 */
package rs.belnorex.android.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.json.JSONObject;

import rs.belnorex.android.global.StatVar;

public class HighLowHub extends Thread {
    private HubConnection connection;
    private HubProxy proxy;
    private String TAG = "connection.HighLowHub";
    private String connHub = "RealTimeDataHub";
    private Context context;
    private String joinScanner = "JoinScanner";
    private String leaveScanner = "LeaveScanner";
    private String notifyTrend = "NotifyTrend";
    /**
     * Requests made before the connection is up, kept in call order and guarded by synchronizing
     * on the list itself.
     */
    private ArrayList<String> reqList = new ArrayList<>();

    public HighLowHub(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        this.createHub();
    }

    /*
        create signalR Hub.
    */
    public void createHub() {
        try {
            // Registers the Android HTTP component with the SignalR Platform before the connection
            // is built; the logger below discards everything.
            Platform.loadPlatformComponent(new AndroidPlatformComponent());
            Logger logger = new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                    //no logging.
                }
            };
            connection = new HubConnection(StatVar.hubUrl, "", true, logger);
            ServerSentEventsTransport transport = new ServerSentEventsTransport(connection.getLogger());
            // The proxy is created before start so that the hub is included when the connection is
            // negotiated.
            proxy = connection.createHubProxy(connHub);
            connection.start(transport);
            // init runs only once the connection is up, so the handler and the queued requests
            // wait for it.
            connection.connected(new Runnable() {
                @Override
                public void run() {
                    //after connection established
                    init();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    /*
        create SubscriptionHandler and send the queued requests.
    */

    private void init() {
        // The library deserialises each push into a JSONObject, which is rebroadcast as text in
        // the "data" extra.
        proxy.on(this.notifyTrend, new SubscriptionHandler1<JSONObject>() {
            @Override
            public void run(final JSONObject msg) {
                if (msg != null) {
                    String asString = msg.toString();
                    Intent send = new Intent("HighLowHub");
                    send.putExtra("data", asString);
                    context.sendBroadcast(send);
                }
            }
        }, JSONObject.class);
        // The queued requests are flushed in their original order once the NotifyTrend handler
        // exists, so early pushes have a receiver. The queue is emptied before they are sent, so
        // nothing is sent twice and a request queued meanwhile is kept.
        synchronized (reqList) {
            if (reqList.size() == 0) return;
            ArrayList<String> pending = new ArrayList<>(reqList);
            reqList.clear();
            // sendRequest locks on reqList again, which is allowed because Java monitors are
            // reentrant. If the connection has dropped by now, the request goes back into reqList.
            for (String req : pending) this.sendRequest(req);
        }
    }

    public void sendRequest(String s) {
        synchronized (reqList) {
            // The connected check and the enqueue happen under one lock, so a request can't be
            // queued while init is flushing and then be left behind.
            if (this.isConnected()) {
                Log.e(TAG,s);
                proxy.invoke(this.joinScanner, s);
            }
            else reqList.add(s);
        }
    }

    /**
     * Static, so one value is shared by every HighLowHub; in this class only disconnect sets it.
     */
    private static int reconnCounter = 10;

    /**
     * Needs createHub to have assigned proxy and connection first; if called earlier, it throws
     * NullPointerException.
     */
    public void disconnect(String reason) {
        reconnCounter = 10;
        // LeaveScanner is sent before stop so that the server receives the reason while the
        // connection is still open.
        proxy.invoke(this.leaveScanner, reason);
        connection.stop();
    }

    public boolean isConnected() {
        if (connection == null) return false;
        return connection.getState() == ConnectionState.Connected;
    }
}
