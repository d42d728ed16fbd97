// Stand-in for the SignalR Java client: the platform-specific part loaded through Platform.
package microsoft.aspnet.signalr.client;

public interface PlatformComponent {
    String getOSName();
}
