// Stand-in for the SignalR Java client's Server-Sent Events transport: a GET kept open with
// HttpURLConnection, read as "data: <json>" lines, each message ended by a blank line.
package microsoft.aspnet.signalr.client.transport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;

/**
 * Unlike the SignalR client, whose transports start asynchronously and return a future, listen
 * here blocks its caller until the stream ends or abort() disconnects it. If abort() runs before
 * listen starts reading, listen returns without connecting.
 */
public class ServerSentEventsTransport implements ClientTransport {
    private final Logger logger;
    private HttpURLConnection connection;
    private boolean aborted;

    public ServerSentEventsTransport(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void listen(String url, MessageListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Accept", "text/event-stream");
        conn.setRequestProperty("User-Agent", Platform.getUserAgent());
        conn.setConnectTimeout(15000);
        synchronized (this) {
            if (aborted) {
                return;
            }
            connection = conn;
        }
        logger.log("SSE connecting to " + url, LogLevel.Verbose);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    if (data.length() > 0) {
                        listener.onMessage(data.toString());
                        data.setLength(0);
                    }
                } else if (line.startsWith("data:")) {
                    String value = line.substring(5);
                    if (value.startsWith(" ")) {
                        value = value.substring(1);
                    }
                    if (data.length() > 0) {
                        data.append('\n');
                    }
                    data.append(value);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public void abort() {
        HttpURLConnection conn;
        synchronized (this) {
            aborted = true;
            conn = connection;
        }
        if (conn != null) {
            conn.disconnect();
        }
    }
}
