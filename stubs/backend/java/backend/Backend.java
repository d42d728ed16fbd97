// Stand-in for the broker's back end: the HTTP server on 127.0.0.1 that every address of global/Url points at
// (base_url = http://127.0.0.1:18080/). It parses the app's JSON envelopes (utility/RequestHeader) and the few raw
// JSON bodies, and dispatches on the path segments of the address plus the envelope's "RequestCode". Handlers come
// from the classes of this package: each class with a static register(Backend) adds its routes with on(...), so a
// new file here adds codes without touching this one. Unknown requests get a JSON error and are logged to stderr.
// It also runs the small TCP listener for the interactive socket (connection/SocketInter) and hands OTP SMS to a
// test harness.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.jar.JarFile;

public final class Backend {
    /** A request: address, query, raw body, the envelope's code, user and Data (parsed when it holds JSON). */
    public static final class Req {
        public String method, path, body;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        /** The body when it is a JSON object (the envelope itself for enveloped requests). */
        public JsonObject json;
        public Integer code;
        public String userId = "", userType = "";
        /** The envelope's Data: parsed JSON when it holds JSON, otherwise the plain string. */
        public JsonElement data;
        public HttpExchange exchange;

        /** Data as an object; for wrapped envelopes (news, research) the outer object; otherwise empty. */
        public JsonObject data() {
            if (data != null && data.isJsonObject()) return data.getAsJsonObject();
            if (json != null && !json.has("RequestCode")) return json;
            return new JsonObject();
        }

        /** Data as plain text ("CE", "" ...). */
        public String dataText() { return data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString(); }

        public String q(String k) { return Market.first(query, k, ""); }
    }

    /** Answers one route. Return a JsonElement (sent as JSON), a String (sent as text), a Reply, or KEEP. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own status and content type. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Returned by a handler that keeps the exchange open and answers it itself (the hub's event stream). */
    public static final Object KEEP = new Object();

    // Request codes of the live feed, as global/StatVar defines them (tlReqCode, tlReqCode1, tlMbpReqCode, scripReqCode).
    public static final int TL_REQ = 141, TL_REQ1 = 142, TL_MBP_REQ = 143, SCRIP_REQ = 144;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static Backend instance;
    /**
     * OTP, SMS and the running port, kept JVM-wide (in the system properties) so that a copy of this class in
     * another class loader (another Robolectric sandbox) sees the same state as the one that serves.
     */
    @SuppressWarnings("unchecked")
    static final Map<String, Object> SHARED = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("backend.shared", k -> new ConcurrentHashMap<String, Object>());

    public final Market market;
    public final Account account;
    public final Hub hub;
    final int port;
    private final HttpServer server;
    private final ServerSocket interactive;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, String> alias = new ConcurrentHashMap<>();
    final List<String> interactiveMessages = new ArrayList<>();

    private Backend(int port) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        market = new Market(data);
        account = new Account(data);
        hub = new Hub(this);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        HttpServer srv;
        try {
            srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            srv.setExecutor(pool);
            srv.createContext("/", this::serve);
        } catch (java.net.BindException taken) {
            // another class loader's copy already serves this port: keep its server, share its OTP state
            if (!SHARED.containsKey("port:" + port)) throw taken;
            srv = null;
        }
        server = srv;
        this.port = server == null ? port : server.getAddress().getPort();
        interactive = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptInteractive);
        Market.register(this);
        Account.register(this);
        Hub.register(this);
        for (String c : moduleClasses()) {
            if (c.equals("backend.Market") || c.equals("backend.Account") || c.equals("backend.Hub")) continue;
            try {
                Method m = Class.forName(c).getDeclaredMethod("register", Backend.class);
                m.setAccessible(true);
                m.invoke(null, this);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (server != null) {
            server.start();
            SHARED.put("port:" + this.port, this.interactivePort());
        }
    }

    /** Starts the stand-in on 127.0.0.1:port once; later calls return the running instance. */
    public static synchronized Backend start(int port) {
        if (instance == null) {
            try {
                instance = new Backend(port);
            } catch (Exception e) {
                throw new IllegalStateException("back-end stand-in failed to start on port " + port, e);
            }
        }
        return instance;
    }

    public int port() { return port; }

    public int interactivePort() {
        Object p = server == null ? SHARED.get("port:" + port) : null;
        return p != null ? (Integer) p : interactive.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + b.port + "/ (interactive socket on " + b.interactivePort() + ")");
        Thread.currentThread().join();
    }

    /** A new trading day: every client's order book starts empty. */
    public static void newDay() {
        for (Account.State st : instance.account.states.values()) synchronized (st) { st.orders.clear(); }
    }

    // ---------------------------------------------------------------- OTP SMS for a harness

    /** The OTP most recently issued by code 125. */
    public static String lastOtp() { return (String) SHARED.getOrDefault("lastOtp", ""); }

    /** The SMS an OTP is sent in: {sender, body}, worded so that screen/OTP_SMS extracts exactly the OTP. */
    public static String[] smsFor(String otp) { return Account.smsFor(otp); }

    /** The SMS most recently sent ({sender, body}), or null. */
    public static String[] lastSms() { return (String[]) SHARED.get("lastSms"); }

    /**
     * Where issued SMS go, one second after the 125 reply: a harness delivers them to the device, e.g. as an
     * SMS_RECEIVED broadcast to screen/OTP_SMS. It may instead take lastSms() when it chooses.
     */
    public static void onSms(Consumer<String[]> sink) {
        if (sink == null) SHARED.remove("smsSink");
        else SHARED.put("smsSink", sink);
    }

    @SuppressWarnings("unchecked")
    static void deliverSms(String[] sms) {
        SHARED.put("lastSms", sms);
        SHARED.put("lastOtp", sms[1].substring(3, 9));
        System.err.println("[backend] SMS from " + sms[0] + ": " + sms[1]);
        Consumer<String[]> sink = (Consumer<String[]>) SHARED.get("smsSink");
        if (sink == null) return;
        // like a gateway, the SMS arrives a moment after the 125 reply (Login_Otp listens only from that reply on)
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            sink.accept(sms);
        }, "backend-sms");
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- routes

    /**
     * Adds a route: a path segment of the address (Url's service name, e.g. "LoginMgmt", or "*" for any) and a
     * RequestCode (null: requests of that path without a code). A later registration replaces an earlier one.
     */
    public void on(String service, Integer code, Handler h) { routes.put(key(service, code), h); }

    /** Lets a path segment of the address stand for a service name used in on(...). */
    public void alias(String segment, String service) { alias.put(segment.toLowerCase(Locale.ROOT), service.toLowerCase(Locale.ROOT)); }

    static String key(String service, Integer code) { return service.toLowerCase(Locale.ROOT) + "#" + (code == null ? "" : code); }

    Handler route(Req r) {
        List<String> segs = new ArrayList<>();
        for (String s : r.path.split("/")) if (!s.isEmpty()) segs.add(s.toLowerCase(Locale.ROOT));
        for (int i = segs.size() - 1; i >= 0; i--) {
            String name = alias.getOrDefault(segs.get(i), segs.get(i));
            Handler h = r.code == null ? null : routes.get(name + "#" + r.code);
            if (h == null) h = routes.get(name + "#");
            if (h != null) return h;
        }
        return r.code == null ? null : routes.get("*#" + r.code);
    }

    private void serve(HttpExchange ex) {
        Req r = new Req();
        try {
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("x-www-form-urlencoded")) parseQuery(r.body, r.query);
            else parseEnvelope(r);
            Handler h = route(r);
            Object out;
            if (h == null) {
                System.err.println("[backend] no handler: " + r.method + " " + r.path + " RequestCode=" + r.code + " body=" + cut(r.body));
                JsonObject e = new JsonObject();
                e.addProperty("Status", "Error");
                e.addProperty("Message", "Unknown request " + r.path + (r.code == null ? "" : " code " + r.code));
                out = new Reply(404, "application/json; charset=utf-8", e.toString());
            } else {
                out = h.handle(r);
            }
            if (out == KEEP) return;
            Reply rep = out instanceof Reply ? (Reply) out
                    : out instanceof JsonElement ? new Reply(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out))
                    : new Reply(200, "text/plain; charset=utf-8", out == null ? "" : out.toString());
            send(ex, rep);
        } catch (Throwable t) {
            System.err.println("[backend] failed: " + r.method + " " + r.path + " RequestCode=" + r.code + ": " + t);
            t.printStackTrace();
            try {
                send(ex, new Reply(500, "text/plain; charset=utf-8", String.valueOf(t)));
            } catch (Exception ignored) {
            }
        }
    }

    static void send(HttpExchange ex, Reply rep) throws Exception {
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
        if (rep.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(rep.body); }
        ex.close();
    }

    /** Finds RequestCode, UserId, UserType and Data in the body, also inside "header" or "pRequest" wrappers. */
    static void parseEnvelope(Req r) {
        try {
            JsonElement e = JsonParser.parseString(r.body);
            if (!e.isJsonObject()) return;
            r.json = e.getAsJsonObject();
        } catch (Exception notJson) {
            return;
        }
        JsonObject env = r.json;
        for (String w : new String[]{"header", "pRequest"})
            if (!env.has("RequestCode") && r.json.has(w) && r.json.get(w).isJsonObject()) env = r.json.getAsJsonObject(w);
        if (!env.has("RequestCode")) return;
        try {
            r.code = (int) Double.parseDouble(env.get("RequestCode").getAsString().trim());
        } catch (Exception ignored) {
        }
        r.userId = s(env, "UserId");
        r.userType = s(env, "UserType");
        if (env.has("Data")) {
            JsonElement d = env.get("Data");
            r.data = d;
            if (d.isJsonPrimitive()) {
                String t = d.getAsString().trim();
                if (t.startsWith("{") || t.startsWith("[")) {
                    try {
                        r.data = JsonParser.parseString(t);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    static void parseQuery(String q, Map<String, List<String>> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A member of a JSON object as text ("" when absent or null). */
    public static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? (o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString()) : "";
    }

    /** A member of a JSON object as a whole number (def when absent or not a number). */
    public static long n(JsonObject o, String k, long def) {
        try {
            return (long) Double.parseDouble(s(o, k).trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String cut(String s) { return s.length() > 300 ? s.substring(0, 300) + "..." : s; }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- interactive socket

    /** Accepts the interactive socket: reads the pipe-tagged login string and acknowledges it. */
    private void acceptInteractive() {
        while (!interactive.isClosed()) {
            try (Socket s = interactive.accept()) {
                s.setSoTimeout(1500);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try {
                    InputStream in = s.getInputStream();
                    int c;
                    while ((c = in.read()) != -1) b.write(c);
                } catch (SocketTimeoutException done) {
                    // the client writes once and waits, so a pause ends its message
                }
                String msg = b.toString("UTF-8");
                synchronized (interactiveMessages) { interactiveMessages.add(msg); }
                Map<String, String> tags = new LinkedHashMap<>();
                for (String p : msg.split("\\|")) {
                    int i = p.indexOf('=');
                    if (i > 0) tags.put(p.substring(0, i), p.substring(i + 1));
                }
                boolean ok = account.session(tags.getOrDefault("67", ""), tags.getOrDefault("4", ""));
                s.getOutputStream().write(("2|63=FT1.0|64=102|67=" + tags.getOrDefault("67", "") + "|4=" + tags.getOrDefault("4", "")
                        + "|" + (ok ? "ACK" : "NACK") + "\n").getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            } catch (Exception e) {
                if (!interactive.isClosed()) System.err.println("[backend] interactive socket: " + e);
            }
        }
    }

    // ---------------------------------------------------------------- files

    /** data.json: -Dbackend.data, stubs/backend/data.json under the working directory or above this class. */
    static File dataFile() {
        String p = System.getProperty("backend.data");
        if (p != null) return new File(p);
        List<File> tries = new ArrayList<>();
        tries.add(new File("stubs/backend/data.json"));
        try {
            for (File d = codeLocation(); d != null; d = d.getParentFile()) tries.add(new File(d, "stubs/backend/data.json"));
        } catch (Exception ignored) {
        }
        for (File f : tries) if (f.isFile()) return f;
        throw new IllegalStateException("data.json not found; tried " + tries);
    }

    /** The class-path root (directory or jar) this class was loaded from. */
    static File codeLocation() throws Exception {
        String u = String.valueOf(Backend.class.getResource("Backend.class"));
        if (u.startsWith("jar:")) return new File(new java.net.URI(u.substring(4, u.indexOf("!/"))));
        return new File(new java.net.URI(u)).getParentFile().getParentFile();
    }

    /** The classes of package backend, by name, in alphabetical order. */
    static List<String> moduleClasses() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        File loc = codeLocation();
        if (loc.isDirectory()) {
            String[] files = new File(loc, "backend").list();
            if (files != null) for (String f : files) if (f.endsWith(".class") && !f.contains("$")) names.add("backend." + f.substring(0, f.length() - 6));
        } else {
            try (JarFile jar = new JarFile(loc)) {
                for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.startsWith("backend/") && n.endsWith(".class") && !n.contains("$") && n.indexOf('/', 8) < 0)
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        }
        return new ArrayList<>(names);
    }
}
