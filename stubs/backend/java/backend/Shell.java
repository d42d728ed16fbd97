// Stand-in for the broker's back end: the services of the app's shell. Price alerts on ProfileMgmt (140 set,
// sent by custom/Action's alert dialog; 141 list; 142 delete), kept per client in Account.State.alerts and
// judged against the market's price rule (an alert is triggered from the first moment since it was set at
// which the price met its condition). The notification server (modelf/noticlient, code 713): GetGenMsg lists
// the messages pushed to a user (or to everyone), newest first; GetResearchMsg lists the research calls of
// shell.json, priced by the market's rule at the time of the call, in the shape both readers take
// (JsonReader.fetchPlRecos and the Gson bean GetSetReccosNew), and MobileLatestReports.aspx lists them as research
// reports, the page of FragReccos' Research tab. push(...) is how a message goes out: the server keeps it and
// returns the FCM data payload a harness hands to the device.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Shell {
    static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("M/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter PUSH_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final String EXPIRED = "Session expired, please login again";

    private static Backend b;
    private static JsonObject data;
    /** The messages sent, oldest first: {user, at (epoch s), type, msg, weburl, media}. */
    private static final List<JsonObject> messages = new ArrayList<>();
    private static final AtomicLong alertIds = new AtomicLong(1000);

    static void register(Backend backend) throws Exception {
        b = backend;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(Backend.dataFile().getParentFile(), "shell.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        long now = Market.now();
        for (JsonElement e : data.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            Market.Sym s = b.market.find(Market.str(a, "ex"), Market.str(a, "seg"), Market.str(a, "id"));
            if (s != null) b.account.state(Market.str(a, "user")).alerts.add(alert(s, Market.str(a, "cond"), Market.num(a, "price"), Market.str(a, "remark"), now));
        }
        synchronized (messages) {
            for (JsonElement e : data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("at", now - (long) (Market.num(m, "hoursAgo") * 3600));
                messages.add(m);
            }
        }
        b.on("ProfileMgmt", 140, r -> setAlert(r.data()));
        b.on("ProfileMgmt", 141, r -> listAlerts(r.data()));
        b.on("ProfileMgmt", 142, r -> deleteAlert(r.data()));
        b.on("GetGenMsg", 713, r -> generalMessages(r.userId));
        b.on("GetResearchMsg", 713, r -> research(Backend.s(r.json, "Category"), Backend.s(r.json, "SubCategory")));
        b.on("MobileLatestReports.aspx", null, r -> new Backend.Reply(200, "text/html; charset=utf-8", reportsPage()));
    }

    // ---------------------------------------------------------------- push

    /**
     * Sends a message to one user (an empty user: to everyone): the server keeps it for GetGenMsg and returns
     * the data payload of the push, as MyFirebaseMessagingService reads it (Research, Date, MsgType, Weburl,
     * DownloadPath, MediaType).
     */
    public static Map<String, String> push(String user, String text, String weburl) {
        long at = Market.now();
        JsonObject m = new JsonObject();
        m.addProperty("user", user == null ? "" : user);
        m.addProperty("at", at);
        m.addProperty("type", "s");
        m.addProperty("msg", text);
        m.addProperty("weburl", weburl == null ? "" : weburl);
        m.addProperty("media", "");
        synchronized (messages) { messages.add(m); }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("Research", text);
        p.put("Date", time(at).format(PUSH_DATE));
        p.put("MsgType", "s");
        p.put("Weburl", Market.str(m, "weburl"));
        p.put("DownloadPath", "");
        p.put("MediaType", "");
        return p;
    }

    /** The push tokens (RegId) the devices registered with 601. */
    public static List<String> devices() {
        List<String> t = new ArrayList<>();
        synchronized (b.account.pushTokens) {
            for (JsonObject o : b.account.pushTokens) t.add(Backend.s(o, "RegId"));
        }
        return t;
    }

    static LocalDateTime time(long epoch) { return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), Market.IST); }

    /** 713 GetGenMsg: the messages for this user or for everyone, newest first, as GetSetNotification. */
    static JsonArray generalMessages(String user) {
        JsonArray out = new JsonArray();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                String to = Market.str(m, "user");
                if (!to.isEmpty() && !to.equalsIgnoreCase(user)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("RM_DATE", time(m.get("at").getAsLong()).format(ISO));
                o.addProperty("RM_WEBURL", Market.str(m, "weburl"));
                o.addProperty("RM_CLIENT_ID", to);
                o.addProperty("RM_TYPE", Market.str(m, "type"));
                o.addProperty("RM_USER_TYPE", to.isEmpty() ? "A" : "C");
                o.addProperty("RM_MSG", Market.str(m, "msg"));
                o.addProperty("RNM_MEDIAFILE", Market.str(m, "media"));
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- research

    /** 713 GetResearchMsg: the calls of a category and sub-category (empty: all), newest first. */
    static JsonArray research(String category, String sub) {
        long now = Market.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("research")) {
            JsonObject c = e.getAsJsonObject();
            if (!category.isEmpty() && !category.equalsIgnoreCase(Market.str(c, "category"))) continue;
            if (!sub.isEmpty() && !sub.equalsIgnoreCase(Market.str(c, "subcategory"))) continue;
            Market.Sym s = b.market.find(Market.str(c, "ex"), Market.str(c, "seg"), Market.str(c, "sid"));
            if (s != null) rows.add(call(c, s, now));
        }
        rows.sort((x, y) -> Long.compare(y.get("at").getAsLong(), x.get("at").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            o.remove("at");
            out.add(o);
        }
        return out;
    }

    /** MobileLatestReports.aspx, FragReccos' Research tab: the research reports of every call, newest first. */
    static String reportsPage() {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Research reports</title></head><body><h1>Research reports</h1><ul>");
        for (JsonElement e : research("", "")) {
            JsonObject o = e.getAsJsonObject();
            h.append("<li>").append(Market.str(o, "Senttime")).append(" - ").append(Market.str(o, "symbol")).append(" (").append(Market.str(o, "category"))
                    .append(" / ").append(Market.str(o, "subcategory")).append("): ").append(Market.str(o, "Message")).append(", ").append(Market.str(o, "Advisor")).append("</li>");
        }
        return h.append("</ul></body></html>").toString();
    }

    static JsonObject call(JsonObject c, Market.Sym s, long now) {
        long at = now - (long) (Market.num(c, "hoursAgo") * 3600);
        boolean buy = Market.str(c, "call").equalsIgnoreCase("BUY");
        double price = b.market.price(s, at), side = buy ? 1 : -1;
        double target = Market.round(price * (1 + side * Market.num(c, "target") / 100), s.tick);
        double sl = Market.round(price * (1 - side * Market.num(c, "stoploss") / 100), s.tick);
        String sent = time(at).format(SENT), exp = b.market.expStr(s), id = Market.str(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("at", at);
        // the fields of JsonReader.fetchPlRecos
        o.addProperty("advisor", Market.str(c, "advisor"));
        o.addProperty("callexpiry", time(at).toLocalDate().plusDays(Market.str(c, "subcategory").equalsIgnoreCase("Intraday") ? 0 : 14).format(Account.DATE));
        o.addProperty("callprice", price);
        o.addProperty("callprice1", price);
        o.addProperty("callprice2", price);
        o.addProperty("calltype", buy ? "BUY" : "SELL");
        o.addProperty("category", Market.str(c, "category"));
        o.addProperty("closeprice", b.market.price(s, now));
        o.addProperty("contractexpiry", exp);
        o.addProperty("Exch", s.ex);
        o.addProperty("ID", id);
        o.addProperty("ISIN", s.isin);
        o.addProperty("Message", Market.str(c, "message"));
        o.addProperty("optionType", s.opt);
        o.addProperty("ScripID", s.id + "");
        o.addProperty("Segment", s.inst);
        o.addProperty("Senttime", sent);
        o.addProperty("stoplossprice", sl);
        o.addProperty("strikeprice", s.stk);
        o.addProperty("subcategory", Market.str(c, "subcategory"));
        o.addProperty("symbol", s.sym);
        o.addProperty("targetprice", target);
        o.addProperty("type", "R");
        // the other names of GetSetReccosNew
        o.addProperty("id", id);
        o.addProperty("RNM_ID", Market.num(c, "id"));
        o.addProperty("Advisor", Market.str(c, "advisor"));
        o.addProperty("Type", "R");
        o.addProperty("isin", s.isin);
        o.addProperty("message", Market.str(c, "message"));
        o.addProperty("optionttype", s.opt);
        o.addProperty("senttime", sent);
        o.addProperty("Seg", s.inst);
        o.addProperty("price", price);
        o.addProperty("targetprice1", target);
        o.addProperty("stoplossprice1", sl);
        o.addProperty("status", "Open");
        o.addProperty("IsAllClient", true);
        o.addProperty("MediaURL", "");
        o.addProperty("UType", "C");
        return o;
    }

    // ---------------------------------------------------------------- price alerts

    static JsonObject alert(Market.Sym s, String cond, double price, String remark, long at) {
        JsonObject a = new JsonObject();
        a.addProperty("AlertId", alertIds.incrementAndGet() + "");
        a.addProperty("Exchange", s.ex);
        a.addProperty("Segment", s.seg);
        a.addProperty("ScripCode", s.id + "");
        a.addProperty("Symbol", b.market.tradeSym(s));
        a.addProperty("Condition", cond);
        a.addProperty("AlertPrice", price);
        a.addProperty("Remark", remark);
        a.addProperty("at", at);
        return a;
    }

    static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", code);
        o.addProperty("Message", msg);
        return o;
    }

    static boolean session(JsonObject d) { return b.account.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId")); }

    /** 140: {UserId, SessionId, GroupId, Exchange, Segment, ScripCode, Symbol, Condition, AlertPrice, Remark}. */
    static JsonObject setAlert(JsonObject d) {
        if (!session(d)) return reply("1", EXPIRED);
        Market.Sym s = b.market.find(Backend.s(d, "Exchange"), Backend.s(d, "Segment"), Backend.s(d, "ScripCode"));
        String cond = Backend.s(d, "Condition");
        double price = Market.num(d, "AlertPrice");
        if (s == null) return reply("2", "Invalid scrip");
        if (!cond.equals(">=") && !cond.equals("<=")) return reply("3", "Invalid condition");
        if (price <= 0) return reply("4", "Please enter valid price!");
        List<JsonObject> list = b.account.state(Backend.s(d, "UserId")).alerts;
        synchronized (list) { list.add(alert(s, cond, price, Backend.s(d, "Remark"), Market.now())); }
        return reply("0", "Alert set: " + b.market.tradeSym(s) + " " + cond + " " + Market.plain(price));
    }

    /** 141: the client's alerts, each Triggered (with the moment its condition was first met) or Pending. */
    static JsonArray listAlerts(JsonObject d) {
        JsonArray out = new JsonArray();
        if (!session(d)) {
            out.add(reply("1", EXPIRED));
            return out;
        }
        long now = Market.now();
        List<JsonObject> list = b.account.state(Backend.s(d, "UserId")).alerts;
        synchronized (list) {
            for (JsonObject a : list) {
                Market.Sym s = b.market.find(Market.str(a, "Exchange"), Market.str(a, "Segment"), Market.str(a, "ScripCode"));
                if (s == null) continue;
                long hit = triggeredAt(a, s, now);
                JsonObject o = a.deepCopy();
                o.remove("at");
                o.addProperty("Status", hit < 0 ? "Pending" : "Triggered");
                o.addProperty("LTP", b.market.price(s, now));
                o.addProperty("Date", time(hit < 0 ? a.get("at").getAsLong() : hit).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
                out.add(o);
            }
        }
        return out;
    }

    /** The first moment (checked every 15 s, up to a day back) since the alert was set at which its condition held, or -1. */
    static long triggeredAt(JsonObject a, Market.Sym s, long now) {
        boolean above = Market.str(a, "Condition").equals(">=");
        double level = Market.num(a, "AlertPrice");
        for (long t = Math.max(a.get("at").getAsLong(), now - 86400); ; t = Math.min(t + 15, now)) {
            double p = b.market.price(s, t);
            if (above ? p >= level : p <= level) return t;
            if (t == now) return -1;
        }
    }

    /** 142: {UserId, SessionId, GroupId, AlertId}. */
    static JsonObject deleteAlert(JsonObject d) {
        if (!session(d)) return reply("1", EXPIRED);
        List<JsonObject> list = b.account.state(Backend.s(d, "UserId")).alerts;
        boolean gone;
        synchronized (list) { gone = list.removeIf(a -> Market.str(a, "AlertId").equals(Backend.s(d, "AlertId"))); }
        return gone ? reply("0", "Alert deleted successfully") : reply("2", "No such alert");
    }
}
