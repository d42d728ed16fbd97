// Stand-in for the broker's back end: the SignalR hub at {base}signalr, in the wire protocol the SignalR client
// stand-in follows (GET connect = event stream, first message {"C":id}, then {"H","M","A"} events; POST send?id=
// with {"H","M","A"} answered {"R":...}; GET abort?id=). FeedHub pushes touchline/depth ticks and index ticks for
// what each connection subscribed (AddScrip..., AddIndex), RealTimeDataHub pushes scanner events (NotifyTrend)
// for joined scanners, ChartHub answers GetChart with bars (RecvChartData, then RecvCompleted "eod").
// All values come from the market's price rule.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Hub {
    /** One client connection and what it subscribed. Keys of the scrip maps are "segId|secId". */
    static final class Conn {
        final String id;
        final HttpExchange ex;
        final OutputStream out;
        final Set<String> tl = ConcurrentHashMap.newKeySet(), mbp = ConcurrentHashMap.newKeySet(), tlm = ConcurrentHashMap.newKeySet();
        final Set<String> indices = ConcurrentHashMap.newKeySet(), scanners = ConcurrentHashMap.newKeySet();
        final Map<String, Long> lastEvent = new ConcurrentHashMap<>();

        Conn(String id, HttpExchange ex) {
            this.id = id;
            this.ex = ex;
            this.out = ex.getResponseBody();
        }
    }

    final Backend b;
    final Market m;
    final Map<String, Conn> conns = new ConcurrentHashMap<>();
    final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-hub");
        t.setDaemon(true);
        return t;
    });

    Hub(Backend b) {
        this.b = b;
        this.m = b.market;
        ticker.scheduleWithFixedDelay(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    static void register(Backend b) {
        b.on("signalr", null, b.hub::serve);
    }

    Object serve(Backend.Req r) throws Exception {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        switch (last) {
            case "connect": {
                String id = UUID.randomUUID().toString();
                r.exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
                r.exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                r.exchange.sendResponseHeaders(200, 0);
                Conn c = new Conn(id, r.exchange);
                JsonObject hello = new JsonObject();
                hello.addProperty("C", id);
                conns.put(id, c);
                write(c, hello);
                return Backend.KEEP;
            }
            case "send": {
                Conn c = conns.get(r.q("id"));
                JsonObject res = new JsonObject();
                res.add("R", c == null || r.json == null ? null : invoke(c, r.json));
                if (c == null) res.addProperty("E", "Unknown connection id");
                return res;
            }
            case "abort": {
                Conn c = conns.remove(r.q("id"));
                if (c != null) close(c);
                return new JsonObject();
            }
            default:
                System.err.println("[backend] hub: no handler for " + r.path);
                return new Backend.Reply(404, "text/plain", "unknown hub address");
        }
    }

    /** A client call {"H":hub,"M":method,"A":[args]}: returns the method's result (null for all of these). */
    JsonElement invoke(Conn c, JsonObject call) {
        String hub = Backend.s(call, "H"), method = Backend.s(call, "M");
        JsonArray a = call.has("A") && call.get("A").isJsonArray() ? call.getAsJsonArray("A") : new JsonArray();
        switch ((hub + "." + method).toLowerCase(Locale.ROOT)) {
            case "feedhub.addscrip": scrips(c.tl, a, true); break;
            case "feedhub.delscrip": scrips(c.tl, a, false); break;
            case "feedhub.addscripmbp": scrips(c.mbp, a, true); break;
            case "feedhub.delscripmbp": scrips(c.mbp, a, false); break;
            case "feedhub.addscriptlm": scrips(c.tlm, a, true); break;
            case "feedhub.delscriptlm": scrips(c.tlm, a, false); break;
            case "feedhub.addindex": for (String i : strings(a, 0)) c.indices.add(i.trim()); break;
            case "feedhub.delindex": for (String i : strings(a, 0)) c.indices.remove(i.trim()); break;
            case "realtimedatahub.joinscanner": if (a.size() > 0) c.scanners.add(a.get(0).getAsString()); break;
            case "realtimedatahub.leavescanner": if (a.size() > 0) c.scanners.remove(a.get(0).getAsString()); break;
            case "charthub.getchart": {
                JsonObject q = a.size() > 1 && a.get(1).isJsonObject() ? a.get(1).getAsJsonObject() : new JsonObject();
                ticker.schedule(() -> chart(c, q), 50, TimeUnit.MILLISECONDS);
                break;
            }
            default:
                System.err.println("[backend] hub: unknown method " + hub + "." + method + " " + a);
        }
        ticker.schedule(this::tick, 100, TimeUnit.MILLISECONDS);
        return null;
    }

    static String[] strings(JsonArray a, int i) {
        if (a.size() <= i) return new String[0];
        JsonElement e = a.get(i);
        if (!e.isJsonArray()) return new String[]{e.getAsString()};
        String[] s = new String[e.getAsJsonArray().size()];
        for (int k = 0; k < s.length; k++) s[k] = e.getAsJsonArray().get(k).getAsString();
        return s;
    }

    static void scrips(Set<String> into, JsonArray a, boolean add) {
        String seg = a.size() > 1 ? a.get(1).getAsString() : "0";
        for (String id : strings(a, 0)) {
            if (add) into.add(seg + "|" + id.trim());
            else into.remove(seg + "|" + id.trim());
        }
    }

    Market.Sym sym(String key) {
        String[] p = key.split("\\|");
        return m.find(0, Market.parseInt(p[0]), p[1]);
    }

    void chart(Conn c, JsonObject q) {
        Market.Sym s = m.chartSym(Backend.s(q, "E"), Backend.s(q, "S"), Backend.s(q, "I"), Backend.s(q, "Sym"), Backend.s(q, "Exp"),
                Backend.s(q, "OT"), Backend.s(q, "Stk"));
        JsonArray bars = s == null ? new JsonArray()
                : m.bars(s, (int) Backend.n(q, "Period", 1), !Backend.s(q, "IntHist").equalsIgnoreCase("H"), Market.now());
        push(c, "ChartHub", "RecvChartData", bars.toString());
        push(c, "ChartHub", "RecvCompleted", "eod");
    }

    /** Every second: the ticks of what each connection subscribed, and scanner events. */
    synchronized void tick() {
        long t = Market.now();
        for (Conn c : conns.values()) {
            for (String k : c.tl) {
                Market.Sym s = sym(k);
                if (s == null) continue;
                Market.Stat q = m.stat(s, t);
                push(c, "FeedHub", "RecvTlData", s.ex + "|" + s.seg + "|" + s.id + "|" + q.ltp + "|" + q.vol + "|"
                        + Market.round(q.chg(), 0.0001) + "|" + q.oi);
            }
            for (String k : c.mbp) {
                Market.Sym s = sym(k);
                if (s == null) continue;
                Market.Stat q = m.stat(s, t);
                push(c, "FeedHub", "RecvMbpData", s.ex + "|" + s.seg + "|" + s.id + "|" + q.ltp + "|" + q.high + "|" + q.low + "|" + q.open
                        + "|" + q.close + "|" + q.atp + "|" + q.vol + "|0|0|" + q.oi + "|" + (q.oi - q.oiOpen) + "|" + oiPerc(q) + depth(s, q, t));
            }
            for (String k : c.tlm) {
                Market.Sym s = sym(k);
                if (s == null) continue;
                Market.Stat q = m.stat(s, t);
                push(c, "FeedHub", "RecvData", s.ex + "|" + s.seg + "|" + s.id + "|" + q.ltp + "|" + Market.round(q.pchg(), 0.01) + "|" + q.high
                        + "|" + q.vol + "|" + q.low + "|" + q.open + "|" + q.close + "|" + q.atp + "|" + q.oi + "|0|0|"
                        + Market.round(q.chg(), 0.0001) + "|0|" + oiPerc(q) + "|" + (q.oi - q.oiOpen) + "|" + oiPerc(q) + depth(s, q, t));
            }
            for (String i : c.indices) {
                Market.Sym s = m.idx.get(Market.parseInt(i));
                if (s == null) continue;
                Market.Stat q = m.stat(s, t);
                push(c, "FeedHub", "IndexReceived", s.ex + "|" + s.id + "|" + q.ltp + "|" + Market.round(q.chg(), 0.0001) + "|"
                        + Market.round(q.pchg(), 0.01));
            }
            for (String scanner : c.scanners) scan(c, scanner, t);
        }
    }

    static double oiPerc(Market.Stat q) { return q.oiOpen == 0 ? 0 : Market.round((q.oi - q.oiOpen) * 100.0 / q.oiOpen, 0.01); }

    /** Five levels "buyQty,buyOrders,buyPrice,sellQty,sellOrders,sellPrice", each after a "|". */
    static String depth(Market.Sym s, Market.Stat q, long t) {
        StringBuilder d = new StringBuilder();
        for (int k = 0; k < 5; k++) {
            d.append('|').append(s.lot * (1 + Market.mix(s.id * 31L + k + t / 5) % 40)).append(',').append(1 + Market.mix(s.id + k * 11L + t / 5) % 9)
                    .append(',').append(Market.round(Math.max(q.ltp - (k + 1) * s.tick, s.tick), s.tick))
                    .append(',').append(s.lot * (1 + Market.mix(s.id * 37L + k + t / 5) % 40)).append(',').append(1 + Market.mix(s.id + k * 7L + t / 5) % 9)
                    .append(',').append(Market.round(q.ltp + (k + 1) * s.tick, s.tick));
        }
        return d.toString();
    }

    /** A NotifyTrend row (the shape of code 100's rows) for each equity that trades at its day high or low. */
    void scan(Conn c, String scanner, long t) {
        for (Market.Sym s : m.syms.values()) {
            if (!s.inst.equals("EQUITY")) continue;
            Market.Stat q = m.stat(s, t);
            boolean high = q.ltp >= q.high, low = q.ltp <= q.low;
            String ev = s.key() + (high ? "H" : "L");
            if (!(high || low) || t - c.lastEvent.getOrDefault(ev, 0L) < 60) continue;
            c.lastEvent.put(ev, t);
            JsonObject row = new JsonObject(), tl = new JsonObject(), h = new JsonObject();
            h.addProperty("ei", s.ex);
            h.addProperty("seg", s.seg);
            tl.add("bHeader", h);
            tl.addProperty("iExchSecurityId", s.id);
            tl.addProperty("fLastTradedPrice", q.ltp);
            tl.addProperty("fNetPriceChange", Market.round(q.chg(), 0.0001));
            tl.addProperty("fClosePrice", q.close);
            tl.addProperty("iVolTradedToday", q.vol);
            row.add("TouchLineMbp", tl);
            row.addProperty("Price", high ? q.high : q.low);
            row.addProperty("SymbolName", s.sym);
            row.addProperty("DayLevelIndicator", 0);
            row.addProperty("Message", (high ? "New day high" : "New day low") + " (" + scanner + ")");
            row.addProperty("Time", java.time.LocalTime.now(Market.IST).withNano(0).toString());
            push(c, "RealTimeDataHub", "NotifyTrend", row);
        }
    }

    void push(Conn c, String hub, String method, Object arg) {
        JsonObject e = new JsonObject();
        JsonArray a = new JsonArray();
        if (arg instanceof JsonElement) a.add((JsonElement) arg);
        else a.add(String.valueOf(arg));
        e.addProperty("H", hub);
        e.addProperty("M", method);
        e.add("A", a);
        write(c, e);
    }

    void write(Conn c, JsonObject msg) {
        try {
            synchronized (c) {
                c.out.write(("data: " + Backend.GSON.toJson(msg) + "\n\n").getBytes(StandardCharsets.UTF_8));
                c.out.flush();
            }
        } catch (Exception gone) {
            conns.remove(c.id);
            close(c);
        }
    }

    static void close(Conn c) {
        try {
            c.out.close();
        } catch (Exception ignored) {
        }
        c.ex.close();
    }
}
