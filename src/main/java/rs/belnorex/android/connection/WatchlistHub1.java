/*
 * Keeps one SignalR hub connection to a market feed and turns its pipe-delimited push messages
 * into comma-and-pipe strings. It broadcasts them under the action "watchlistHub" with an integer
 * type giving the layout: 10 for index, 20 for touch line, 30 for depth, 40 for touch line plus
 * depth. Running the thread builds the connection. Once connected, init registers the four feed
 * handlers, replays subscription requests queued while offline and broadcasts "sendrequest".
 * addScript, delScript, addIndex and delIndex reach the hub only while connected, and only
 * addScript queues its latest request per mode otherwise.
 */
package rs.belnorex.android.connection;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.Arrays;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.json.JSONArray;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatVar;

public class WatchlistHub1 extends Thread {
    private Context context;
    private HubConnection connection;
    private HubProxy proxy;
    /**
     * Mode codes for addScript and delScript; they also lead each queued request string so
     * sendPreviousReq can replay it under the same mode. typeI matches no case in either switch,
     * so passing it does nothing.
     */
    public final int typeTL = 1, typeMBP = 2, typeTLM = 3, typeI = 4;
    /**
     * Gates for the feed handlers in init: a message is forwarded only while its flag is true.
     * tlMbp is computed once in the constructor, so later changes to touchLine or mbp do not
     * affect it.
     */
    public boolean touchLine = false, mbp = false, index = false, tlMbp = false;
    /**
     * Static, so every instance shares it. The reconnect wait is reconnCounter × 500 ms, and each
     * attempt adds 10, giving 5 s, then 10 s, then 15 s. Only a disconnect made while connected
     * resets it.
     */
    private static int reconnCounter = 10;
    private String TAG = "connection.WatchlistHub1", connHub = "FeedHub";
    /**
     * Written by every disconnect call and read by the state callback; while true, a move to
     * Disconnected triggers a rebuild.
     */
    private boolean isReconnect = false;
    private String tickTL = "RecvTlData",
            tickMBP = "RecvMbpData",
            tickTLMBP = "RecvData",
            tickIdx = "IndexReceived";
    private String nifty, bNifty, sensex;
    private DecimalFormat pcdf = new DecimalFormat("#0.00");
    private DecimalFormat currDf = new DecimalFormat("#0.0000");
    private String invokeAddTL = "AddScrip", invokeDelTL = "DelScrip", invokeAddMBP = "AddScripMBP",
            invokeDelMBP = "DelScripMBP", invokeAddTLM = "AddScripTLM", invokeDelTLM = "DelScripTLM",
            invokeAddI = "AddIndex", invokeDelI = "DelIndex";
    /**
     * Pending add request per mode, as "mode|[a, b]|reqCode" built with Arrays.toString; an empty
     * string means nothing is pending.
     */
    private String lastTlReq = "", lastMReq = "", lastTMReq = "";
    /**
     * Shared by all feed handlers and replaced on each message from the second field: four
     * decimals when it is "c" in any case, two otherwise.
     */
    private DecimalFormat formatter;

    public WatchlistHub1(Context context, boolean tl, boolean mbp, boolean index) {
        this.context = context;
        this.touchLine = tl;
        this.mbp = mbp;
        this.index = index;
        this.tlMbp = (this.touchLine && this.mbp);
        nifty = this.context.getResources().getString(R.string.nifty_val);
        bNifty = this.context.getResources().getString(R.string.bank_nifty_val);
        sensex = this.context.getResources().getString(R.string.sensex_val);
    }

    /**
     * Also called directly by the state callback and by disconnect, so createHub then runs on the
     * calling thread, not on a new one.
     */
    @Override
    public void run() {
        super.run();
        createHub();
    }

    public void createHub() {
        try {
            //Platform specific component factory
            Platform.loadPlatformComponent(new AndroidPlatformComponent());
            Logger logger = new Logger() {
                @Override
                public void log(String s, LogLevel logLevel) {
                }
            };
            //Instantiate connection
            connection = new HubConnection(StatVar.hubUrl, "",
                    true, logger);

            //Instantiate Transport, connect to server and create hub proxy
            ServerSentEventsTransport sst = new ServerSentEventsTransport(connection.getLogger());
            // The proxy has to exist before start so that init can attach handlers to it once the
            // link is up.
            proxy = connection.createHubProxy(connHub);
            connection.stateChanged(new StateChangedCallback() {
                @Override
                public void stateChanged(ConnectionState connectionState, ConnectionState connectionState1) {
                    // The second argument is the new state. A drop does nothing unless disconnect
                    // set isReconnect, so after disconnect(false) the connection stays down.
                    if (ConnectionState.Disconnected == connectionState1 && isReconnect) {
                        try {
                            // An interrupt ends the wait early, and the rebuild still follows.
                            for (int i = 0; i < reconnCounter; i++) {
                                Thread.sleep(500);
                            }
                        } catch (Exception e) {
                        }
                        reconnCounter = reconnCounter + 10;
                        // Builds a new connection and proxy into the same fields, so isConnected
                        // and the invoke methods then use the new ones.
                        run();
                    }
                }
            });
            //Start Communication
            connection.start(sst);
            // Handlers and replayed requests are set up only after the connection reports
            // connected.
            connection.connected(new Runnable() {
                public void run() {
                    init();
                }
            });

        } catch (Exception e) {
            // Setup failures are only reported; this block does not retry.
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs again on every connect, because each rebuild creates a new proxy with no handlers.
     * Queued requests replay in a fixed order: touch line, depth, then combined.
     */
    private void init() {

        // TL data callback
        proxy.on(tickTL, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String str) {
                // Null payloads are dropped. Setting touchLine false mutes this feed without
                // removing the subscription.
                if (str != null && touchLine) {
                    sendTL(str);
                }
            }
        }, String.class);

        //MBP Data Callback
        proxy.on(tickMBP, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String str) {
                if (str != null && mbp) {
                    sendMBP(str);
                }
            }
        }, String.class);
        
        // TL-MBP data callback
        proxy.on(tickTLMBP, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String str) {
                if (str != null && tlMbp) {
                    sendTL_MBP(str);
                }
            }
        }, String.class);

        //Index data callback
        proxy.on(tickIdx, new SubscriptionHandler1<String>() {
            @Override
            public void run(final String str) {
                if (str != null && index) {
                    sendIndex(str);
                }
            }
        }, String.class);

        // instruments pending requests
        if (!lastTlReq.equals("")) {
            sendPreviousReq(lastTlReq);
        }
        if (!lastMReq.equals("")) {
            sendPreviousReq(lastMReq);
        }
        if (!lastTMReq.equals("")) {
            sendPreviousReq(lastTMReq);
        }

        // send watch list data
        context.sendBroadcast(new Intent("sendrequest"));
    }

    /**
     * Reverses the queue format: field 0 is the mode, field 1 is the bracketed list parsed by
     * JSONArray, and field 2 is the request code. "1|[A, B]|7" calls addScript with {"A","B"}, 7
     * and mode 1. A parse error is logged and that request is dropped.
     */
    private void sendPreviousReq(String data) {
        try {
            String[] infos = data.split("\\|");
            int mode = Integer.parseInt(infos[0]);
            int reqCode = Integer.parseInt(infos[2]);
            JSONArray array = new JSONArray(infos[1]);
            String[] strArray = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                strArray[i] = array.get(i).toString();
            }
            addScript(strArray, reqCode, mode);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * While connected, invokes the hub method for the mode and clears that mode's queue. Offline,
     * it overwrites the queue, so only the latest request per mode survives; addScript({"A","B"},
     * 7, 1) stores "1|[A, B]|7".
     */
    public void addScript(String[] script, int reqCode, int mode) {
        if (isConnected()) {
            switch (mode) {
                case typeTL:
                    proxy.invoke(invokeAddTL, script, reqCode);
                    lastTlReq = "";
                    break;

                case typeMBP:
                    proxy.invoke(invokeAddMBP, script, reqCode);
                    lastMReq = "";
                    break;

                case typeTLM:
                    proxy.invoke(invokeAddTLM, script, reqCode);
                    lastTMReq = "";
                    break;
            }
        } else {
           switch (mode) {
                case typeTL:
                    lastTlReq = 1 + "|" + Arrays.toString(script) + "|" + reqCode;
                break;

                case typeMBP:
                    lastMReq = 2 + "|" + Arrays.toString(script) + "|" + reqCode;
                break;

                case typeTLM:
                    lastTMReq = 3 + "|" + Arrays.toString(script) + "|" + reqCode;
                break;
            }
        }
    }

    /**
     * Removals go out only while connected. Nothing is queued offline, and a pending add for that
     * mode stays in place.
     */
    public void delScript(String[] script, int reqCode, int mode) {
        if (isConnected()) {
            switch (mode) {
                case typeTL:
                    proxy.invoke(invokeDelTL, script, reqCode);
                    break;

                case typeMBP:
                    proxy.invoke(invokeDelMBP, script, reqCode);
                    break;

                case typeTLM:
                    proxy.invoke(invokeDelTLM, script, reqCode);
                    break;
            }
        }
    }

    public void addIndex(String[] indices) {
        if (isConnected()) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            // Wrapping indices in Object[] passes the whole array as one hub argument instead of
            // spreading it across the varargs.
            proxy.invoke(invokeAddI, new Object[]{indices});
            // Turns on the index handler even if the constructor passed false; delIndex leaves it
            // on.
            index = true;
        }
    }

    public void delIndex(String[] indices) {
        if (isConnected()) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            proxy.invoke(invokeDelI, new Object[]{indices});
        }
    }

    public void disconnect(boolean isReconnect) {
        // Stored before stopping, because stop raises the Disconnected transition that reads it.
        this.isReconnect = isReconnect;
        if (isConnected()) {
            reconnCounter = 10;
            // Subscriptions are removed before stop, so no pushes reach the handlers during
            // teardown; init registers them again on the next connect.
            proxy.removeSubscription(tickIdx);
            proxy.removeSubscription(tickTLMBP);
            proxy.removeSubscription(tickTL);
            proxy.removeSubscription(tickMBP);
            connection.stop();
        }else if (isReconnect) {
            // Still connecting or reconnecting: stop drives the state to Disconnected and the
            // callback rebuilds. Already disconnected or never created: no transition will come,
            // so the connection is rebuilt here on the caller's thread.
            if (connection != null && connection.getState() != ConnectionState.Disconnected) {
                connection.stop();
            } else {
                run();
            }
        }
    }

    public boolean isConnected() {
        return (connection != null && connection.getState() == ConnectionState.Connected);
    }

    /**
     * Needs exactly 7 fields: seg, sym, ser, ltp, vol, pc, oi. "NSE|c|EQ|12.5|100|1.2|0" yields
     * "EQ-c-NSE,12.5000,1.2000,100,0" as type 20. A non-numeric price throws NumberFormatException
     * out of the handler.
     */
    private void sendTL(String str) {
        String[] datas = str.split("\\|");
        if (datas.length != 7)
            return;
        String seg = datas[0].trim();
        String sym = datas[1].trim();
        String ser = datas[2].trim();
        String ltp = datas[3].trim();
        String vol = datas[4].trim();
        String pc = datas[5].trim();
        String oi = datas[6].trim();

        switch (sym.toLowerCase()) {
            case "c":
                formatter = new DecimalFormat("#0.0000");
                break;

            default:
                formatter = new DecimalFormat("#0.00");
                break;
        }
        String token = ser + "-" + sym + "-" + seg;
        String result = token + "," + formatter.format(Double.parseDouble(ltp)) + "," + formatter.format(Double.parseDouble(pc)) + "," + vol + "," + oi;
        if (!result.equals("")) {
            context.sendBroadcast(new Intent("watchlistHub").putExtra("type", 20).putExtra("data", result));
        }
    }
    
    /**
     * Needs at least 24 fields. 0 is seg, 1 is ser, 2 is ins, 3–11 hold prices, bdp, volume and
     * oib, 12–15 are skipped, 16–18 are oppc, oicf and oipc, and 19–23 are five depth levels.
     * Extra fields are ignored.
     */
    private void sendTL_MBP(String str) {
        String[] datas = str.split("\\|");
        if (datas.length < 24)
            return;
        int idx = 0;
        String seg = datas[idx++].trim();
        String ser = datas[idx++].trim();
        String ins = datas[idx++].trim();
        switch (ser.toLowerCase()) {
            case "c":
                formatter = new DecimalFormat("#0.0000");
                break;

            default:
                formatter = new DecimalFormat("#0.00");
                break;
        }
        String ltp = formatter.format(Double.parseDouble(datas[idx++].trim()));
        // bdp always gets two decimals from pcdf, and it is emitted after high instead of in input
        // order.
        String bdp = pcdf.format(Double.parseDouble(datas[idx++].trim()));
        String high = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String vol = datas[idx++].trim();
        String low = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String opn = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String clsg = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String avgPrc = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String oib = formatter.format(Double.parseDouble(datas[idx++].trim()));
        // fields 12-15 are not used
        idx += 4;
        String oppc = datas[idx++].trim();
        String oicf = datas[idx++].trim();
        String oipc = datas[idx++].trim();
        String[] lev = {
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim()
        };
        String token = ins + "-" + ser + "-" + seg;
        String result = token + "," + ltp + "," + high + "," + bdp + "," + vol + "," + low + "," + opn + "," + clsg + "," + avgPrc + "," + oib + "," + oppc;
        // Each level needs at least six comma parts, or an ArrayIndexOutOfBoundsException is
        // thrown. Parts 2 and 5 are reformatted and the rest are copied, so with a non-"c" ser,
        // "1,10,99.5,2,20,100" becomes "1,10,99.50,2,20,100.00".
        for (String mdlv : lev) {
            String[] level = mdlv.split(",");
            result += "|" + level[0] + "," + level[1] + "," + formatter.format(Double.parseDouble(level[2])) + "," + level[3] + "," + level[4] + "," + formatter.format(Double.parseDouble(level[5]));
        }
        // Layout: eleven comma fields, five pipe-separated levels, then oicf and oipc as the last
        // two pipe fields.
        result += "|" + oicf + "|" + oipc;
        Intent intent = new Intent("watchlistHub");
        intent.putExtra("type", 40);
        intent.putExtra("data", result);
        context.sendBroadcast(intent);
    }

    /**
     * Same scheme as sendTL_MBP with a shorter header, needing at least 20 fields. 3–7 are prices,
     * 8–11 are skipped, 12–14 are oib, oicf and oipc, and 15–19 are levels. oib passes through
     * unformatted, and there is no bdp, volume, average price or oppc.
     */
    private void sendMBP(String str) {
        String[] datas = str.split("\\|");
        if (datas.length < 20)
            return;
        int idx = 0;
        String seg = datas[idx++].trim();
        String ser = datas[idx++].trim();
        String ins = datas[idx++].trim();
        switch (ser.toLowerCase()) {
            case "c":
                formatter = new DecimalFormat("#0.0000");
                break;

            default:
                formatter = new DecimalFormat("#0.00");
                break;
        }
        String ltp = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String high = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String low = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String opn = formatter.format(Double.parseDouble(datas[idx++].trim()));
        String clsg = formatter.format(Double.parseDouble(datas[idx++].trim()));
        // fields 8-11 are not used
        idx += 4;
        String oib = datas[idx++].trim();
        String oicf = datas[idx++].trim();
        String oipc = datas[idx++].trim();
        String[] lev = {
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim(),
                datas[idx++].trim()
        };
        String token = ins + "-" + ser + "-" + seg;
        String result = token + "," + ltp + "," + high + "," + low + "," + opn + "," + clsg + "," + oib;
        for (String mdlv : lev) {
            String[] level = mdlv.split(",");
            result += "|" + level[0] + "," + level[1] + "," + formatter.format(Double.parseDouble(level[2])) + "," + level[3] + "," + level[4] + "," + formatter.format(Double.parseDouble(level[5]));
        }
        result += "|" + oicf + "|" + oipc;
        Intent intent = new Intent("watchlistHub");
        intent.putExtra("type", 30);
        intent.putExtra("data", result);
        context.sendBroadcast(intent);
    }

    /**
     * Needs exactly 5 fields, and field 0 is ignored. Only index code "50" gets four decimals for
     * its value. "0|12|18000.5|-12.3|0.5" yields "12,18000.50,-12.30,0.50" as type 10.
     */
    private void sendIndex(String str) {
        String[] datas = str.split("\\|");
        if (datas.length != 5)
            return;
        String idx = datas[1].trim();
        String ltp = datas[2].trim();
        String pts = datas[3].trim();
        String perc = datas[4].trim();
        String p;
        String p1;

        switch (idx) {
            case "50":
                p = currDf.format(Double.parseDouble(ltp));
                break;

            default:
                p = pcdf.format(Double.parseDouble(ltp));
                break;
        }

        // This switch has only a default branch, so points change always gets two decimals.
        switch (idx) {
            default:
                p1 = pcdf.format(Double.parseDouble(pts));
                break;
        }
        // Points change, then percentage change: the order Main's index strip reads.
        String result = idx + "," + p + "," + p1 + "," + pcdf.format(Double.parseDouble(perc));
        if (!result.equals("")) {
            context.sendBroadcast(new Intent("watchlistHub").putExtra("type", 10).putExtra("data", result));
        }
    }
}
