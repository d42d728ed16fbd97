// Stand-in for the SignalR Java client: the caller-supplied log sink.
package microsoft.aspnet.signalr.client;

public interface Logger {
    void log(String message, LogLevel level);
}
