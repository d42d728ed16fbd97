/*
 * Fetches one batch of chart data over a SignalR hub and rebroadcasts it inside the app. The
 * constructor stores twelve positional string arguments. run, on this thread, calls createHub,
 * which opens a server-sent-events connection to StatVar.hubUrl and, once connected, calls init.
 * init registers handlers for RecvChartData and RecvCompleted and then invokes GetChart with a
 * header and request model built from the stored fields. Each RecvChartData payload is reshaped by
 * sendChartData and broadcast with the action "charthub", and an "eod" message on RecvCompleted
 * stops the connection.
 */
package rs.belnorex.android.connection;

import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import rs.belnorex.android.getset.signalr.ChartsRequestModel;
import rs.belnorex.android.getset.signalr.RequestHeader;
import rs.belnorex.android.global.StatVar;

public class ChartHub extends Thread {
    private HubConnection connection;
    private HubProxy proxy;
    private String TAG = "connection.ChartHub";
    private String connHub = "ChartHub";
    private Context context;
    private DecimalFormat pcdf = new DecimalFormat("#0.00");

    private String exch = "";
    private String seg = "";
    private String inst = "";
    private String expCode = "";
    private String chartType = "";
    private String optnType = "";
    private String strkPrc = "";
    private String symbol = "";
    private String period = "";
    private String Series = "";

    private String GetChartData = "GetChart";
    private String RecvChartData = "RecvChartData";
    private String RecvCompleted = "RecvCompleted";

    private String url = "";
    private String userID = "";
    private String userType = "";

    /**
     * args must hold at least twelve entries in this fixed order, or an
     * ArrayIndexOutOfBoundsException is thrown here. The hub URL is read from StatVar once, so
     * later changes to StatVar.hubUrl don't affect this instance.
     */
    public ChartHub(Context context, String... args) {
        this.context = context;
        this.exch = args[0];
        this.seg = args[1];
        this.inst = args[2];
        this.expCode = args[3];
        this.chartType = args[4];
        this.optnType = args[5];
        this.strkPrc = args[6];
        this.symbol = args[7];
        this.period = args[8];
        this.userID = args[9];
        this.userType = args[10];
        this.Series =    args[11]; //SeriesName or identifier.
        this.url = StatVar.hubUrl;
    }

    /*
        build the chart request model.
    */
    private ChartsRequestModel createReqObj() {
        ChartsRequestModel reqModel = new ChartsRequestModel();
        reqModel.setE(this.exch);
        reqModel.setExp(this.expCode);
        reqModel.setI(this.inst);
        // Only the first character of chartType is sent, so "Intraday" becomes 'I'. An empty
        // string throws StringIndexOutOfBoundsException, and so does an empty seg two lines below.
        reqModel.setIntHist(this.chartType.charAt(0));
        reqModel.setOT(this.optnType);
        reqModel.setS(this.seg.charAt(0));
        reqModel.setStk(this.strkPrc);
        reqModel.setSym(this.symbol);
        // period must parse as an int, so "5" becomes 5; text such as "5m" throws
        // NumberFormatException out of init.
        reqModel.setPeriod(Integer.parseInt(this.period));
        reqModel.setSeries(this.Series);
        return reqModel;
    }

    private RequestHeader createReqHeader() {
        RequestHeader reqHeader = new RequestHeader();
        reqHeader.setUserId(this.userID);
        reqHeader.setUserType(this.userType);
        return reqHeader;
    }

    @Override
    public void run() {
        // createHub only starts the connection and registers a callback, so the request is sent
        // later from the connected callback, not from this call.
        super.run();
        this.createHub();
    }

    /*
       create signalR Hub.
   */
    public void createHub() {
        try {
            // Registers the Android HTTP component with the SignalR Platform before any
            // HubConnection is built.
            Platform.loadPlatformComponent(new AndroidPlatformComponent());
            Logger logger = new Logger() {
                @Override
                public void log(String message, LogLevel level) {
                    //no logging.
                }
            };
            // The empty string is the query string; the logger passed in discards every message.
            connection = new HubConnection(this.url, "", true, logger);
            ServerSentEventsTransport transport = new ServerSentEventsTransport(connection.getLogger());
            // The proxy is created before start so that the hub is part of the connection when it
            // is negotiated.
            proxy = connection.createHubProxy(connHub);
            connection.start(transport);
            // init runs from this callback, so handlers and the GetChart call happen only after
            // the connection is up.
            connection.connected(new Runnable() {
                @Override
                public void run() {
                    //after connection established
                    init();
                }
            });
        } catch (Exception e) {
            // Any setup failure is only reported to Crashlytics; no request is sent and nothing is
            // broadcast.
            Crashlytics.logException(e);
        }
    }

    /*
        create SubscriptionHandlers and request the chart data.
    */
    private void init() {
        // Handlers are registered before GetChart is invoked so that a reply arriving right after
        // the invoke has a receiver.
        proxy.on(this.RecvChartData, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String msg) {
                if (msg != null) {
                    try {
                        // Parsing through JSONTokener first unwraps a payload sent as a JSON
                        // string: "\"[{...}]\"" yields the inner array text. A payload that is
                        // already an array is re-serialised unchanged.
                        JSONTokener token = new JSONTokener(msg);
                        String tokenStr = token.nextValue().toString();
                        JSONArray At = new JSONArray(tokenStr);
                        sendChartData(At);
                    } catch (Exception e) {
                        // A payload that doesn't parse is logged and that batch is dropped; the
                        // connection stays open.
                        Crashlytics.logException(e);
                    }
                }
            }
        }, String.class);

        proxy.on(this.RecvCompleted, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String msg) {
                if (msg != null) {
                    // The end-of-data marker is compared after trimming and ignoring case, so "
                    // EOD " also stops the connection. Any other text is ignored.
                    if (msg.trim().equalsIgnoreCase("eod")) {
                        disconnect(false);
                    }
                }
            }
        }, String.class);

        ChartsRequestModel reqModel = this.createReqObj();
        RequestHeader reqHeader = this.createReqHeader();
        // The header and the model are passed as positional hub arguments in this order.
        proxy.invoke(GetChartData, reqHeader, reqModel);
    }

    public void disconnect(final boolean clearList) {
        // Stops only when the state is Connected; while connecting or reconnecting this call does
        // nothing.
        if (this.isConnected()) this.connection.stop();
    }

    public boolean isConnected() {
        if (this.connection == null) return false;
        return connection.getState() == ConnectionState.Connected;
    }

    /*
      broadcast JSON to Chart Intent.
  */
    private void sendChartData(JSONArray output){
        JSONObject T;
        try{
            // Each row gets Start_Time renamed to Date and loses LTT, e.g.
            // {"Start_Time":"t","LTT":"x","O":1} becomes {"O":1,"Date":"t"}. A row without
            // Start_Time throws, and the whole batch is then dropped because output is set to
            // null.
            for(int i=0;i<output.length();i++){
                T = output.getJSONObject(i);
                T.put("Date",T.getString("Start_Time"));
                T.remove("LTT");
                T.remove("Start_Time");
            }

        }catch(Exception e){
            Crashlytics.logException(e);
            output=null;
        }
        if (output!=null) {
            // Receivers must register for the "charthub" action; the reshaped array arrives as
            // JSON text in the "data" extra.
            Intent send = new Intent("charthub");
            send.putExtra("data", output.toString());
            context.sendBroadcast(send);
        }
    }


}
