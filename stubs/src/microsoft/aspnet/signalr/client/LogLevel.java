// Stand-in for the SignalR Java client: log levels passed to Logger.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
