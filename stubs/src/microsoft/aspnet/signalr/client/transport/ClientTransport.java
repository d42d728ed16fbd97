// Stand-in for the SignalR Java client: the transport that carries the server-to-client stream.
package microsoft.aspnet.signalr.client.transport;

import java.io.IOException;

public interface ClientTransport {

    interface MessageListener {
        void onMessage(String message);
    }

    /** Opens the stream at url and passes each message to listener. Returns when the stream ends. */
    void listen(String url, MessageListener listener) throws IOException;

    /** Closes the stream, which makes listen() return. */
    void abort();
}
