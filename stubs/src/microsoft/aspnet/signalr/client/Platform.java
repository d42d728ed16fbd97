// Stand-in for the SignalR Java client (microsoft.aspnet.signalr.client): Platform keeps the loaded
// platform component, which names the OS in the User-Agent the client sends.
package microsoft.aspnet.signalr.client;

public class Platform {
    private static PlatformComponent component;

    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        component = platformComponent;
    }

    public static String getUserAgent() {
        String os = component == null ? "java" : component.getOSName();
        return "SignalR (lang=Java; os=" + os + "; version=2.0)";
    }
}
