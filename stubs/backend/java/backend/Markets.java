// Stand-in for the broker's back end: the markets and news services. Top gainers/losers (148) and top volume (121)
// on data/GetData, advances/declines of the indices (134) on data/Markets, corporate actions (122) and market
// bulk/block deals (123, 124) on data/EODReports, IPOs (4005) on hosted/FS/IPO, corporate news sections and items
// (4002, 4001) on hosted/FS/FData, market status, exchange and broker messages (-13, 253, 109) on api/MessageMgmt,
// and the news list (6001) on news/News. Movers and advances/declines are computed from Market's symbols and its
// price rule; IPOs, deals, corporate actions, news and messages come from markets.json, dated relative to today.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Markets {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    final Market m;
    final JsonObject data;

    Markets(Market m) throws Exception {
        this.m = m;
        File f = new File(Backend.dataFile().getParentFile(), "markets.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static LocalDate today() { return LocalDate.now(Market.IST); }

    static long at(LocalDate d, String hhmm) { return d.atTime(LocalTime.parse(hhmm)).atZone(Market.IST).toEpochSecond(); }

    JsonArray list(String k) { return data.getAsJsonArray(k); }

    static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }

    static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

    Market.Sym eq(int sid) {
        Market.Sym s = m.syms.get(sid + "-E-NSE");
        return s != null ? s : m.syms.get(sid + "-E-BSE");
    }

    // ---------------------------------------------------------------- movers (148, 121)

    /** The contracts of an exchange and segment id, of the instrument asked for ("all" = any). */
    List<Market.Sym> movers(JsonObject d) {
        String ex = m.exchName((int) Backend.n(d, "Exch", 1));
        String[] es = m.segById.get((int) Backend.n(d, "Seg", 1));
        String seg = es == null ? "E" : es[1], inst = Backend.s(d, "Instrument").toUpperCase(Locale.ENGLISH);
        List<Market.Sym> l = new ArrayList<>();
        for (Market.Sym s : m.syms.values()) {
            if (!s.ex.equals(ex) || !s.seg.equals(seg)) continue;
            if (!inst.isEmpty() && !inst.equals("ALL") && !s.inst.equals(inst)) continue;
            l.add(s);
        }
        return l;
    }

    /** One row as JsonReader.fetchTL reads it; derivatives name themselves "exch|ticker|strike|optType|inst". */
    JsonObject moverRow(Market.Sym s, Market.Stat q) {
        JsonObject o = new JsonObject(), b = new JsonObject(), h = new JsonObject();
        h.addProperty("ei", s.ex);
        h.addProperty("seg", s.seg);
        b.add("bHeader", h);
        b.addProperty("fLastTradedPrice", q.ltp);
        b.addProperty("fNetPriceChange", Market.round(q.chg(), 0.0001));
        b.addProperty("iSecurityID", s.id);
        b.addProperty("iVolTradedToday", q.vol);
        b.addProperty("iExchSecurityId", s.id);
        o.add("bcastdata", b);
        o.addProperty("Tper_change", Market.round(q.pchg(), 0.01));
        o.addProperty("sSymbol", s.seg.equals("E") ? s.sym
                : s.ex + "|" + s.sym + "|" + (s.option() ? Market.plain(s.stk) : "0") + "|" + (s.option() ? s.opt : "XX") + "|" + s.inst);
        return o;
    }

    /** 148: gainers (TypeFlag G, rising) or losers (L, falling), biggest move first, at most 10. */
    JsonArray topMovers(JsonObject d) {
        boolean gain = !Backend.s(d, "TypeFlag").equalsIgnoreCase("L");
        long t = Market.now();
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : movers(d)) {
            Market.Stat q = m.stat(s, t);
            if (gain ? q.pchg() > 0 : q.pchg() < 0) rows.add(new Object[]{s, q});
        }
        rows.sort(Comparator.comparingDouble(r -> (gain ? -1 : 1) * ((Market.Stat) r[1]).pchg()));
        JsonArray a = new JsonArray();
        for (Object[] r : rows) if (a.size() < 10) a.add(moverRow((Market.Sym) r[0], (Market.Stat) r[1]));
        return a;
    }

    /** 121: the most traded contracts by today's volume, at most 10. */
    JsonArray topVolume(JsonObject d) {
        long t = Market.now();
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : movers(d)) rows.add(new Object[]{s, m.stat(s, t)});
        rows.sort(Comparator.comparingLong(r -> -((Market.Stat) r[1]).vol));
        JsonArray a = new JsonArray();
        for (Object[] r : rows) if (a.size() < 10) a.add(moverRow((Market.Sym) r[0], (Market.Stat) r[1]));
        return a;
    }

    /** 134: advances and declines of each index of the exchange (all exchanges when none is named). */
    JsonArray advDec(JsonObject d) {
        String ex = d.has("Exch") ? m.exchName((int) Backend.n(d, "Exch", 0)) : "";
        long t = Market.now();
        JsonArray a = new JsonArray();
        for (Market.Sym i : m.idx.values()) {
            if (!ex.isEmpty() && !i.ex.equals(ex)) continue;
            List<Market.Sym> mem = m.members(i.id);
            if (mem.isEmpty()) continue;
            int adv = 0, dec = 0;
            for (Market.Sym s : mem) {
                Market.Stat q = m.stat(s, t);
                if (q.ltp > q.close) adv++;
                else if (q.ltp < q.close) dec++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", i.id);
            o.addProperty("Adv", adv);
            o.addProperty("Dec", dec);
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- EOD reports (122, 123, 124)

    JsonArray corpActions() {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("corpActions")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            Market.Sym s = eq(i(c, "sid"));
            o.addProperty("Symbol", s == null ? "" : s.sym.isEmpty() ? s.name : s.sym);
            o.addProperty("Purpose", s(c, "purpose"));
            o.addProperty("Recorded_Date", today().plusDays(i(c, "record")).format(DAY));
            o.addProperty("Exp_Date", today().plusDays(i(c, "exDate")).format(DAY));
            a.add(o);
        }
        return a;
    }

    /** 123 bulk / 124 block deals, priced by the price rule at 11:00 of the deal's day. */
    JsonArray deals(String kind) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("deals")) {
            JsonObject c = e.getAsJsonObject();
            if (!s(c, "kind").equals(kind)) continue;
            Market.Sym s = eq(i(c, "sid"));
            if (s == null) continue;
            LocalDate day = today().plusDays(i(c, "days"));
            JsonObject o = new JsonObject();
            o.addProperty("Exch", s.ex);
            o.addProperty("Symbol", s.sym.isEmpty() ? s.name : s.sym);
            o.addProperty("Client_Name", s(c, "client"));
            o.addProperty("Buy_Sell", s(c, "side"));
            o.addProperty("Quantity", c.get("qty").getAsString());
            o.addProperty("TradedPrice", String.format(Locale.ENGLISH, "%.2f", m.price(s, Math.min(at(day, "11:00"), Market.now()))));
            o.addProperty("Date", day + "T00:00:00");
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- IPOs (4005)

    /** Flag 0 listed (top, by gain), 1 upcoming, 2 open now, 3 closed; listed prices move by the price rule. */
    JsonArray ipos(String flag) {
        LocalDate today = today();
        long t = Market.now();
        JsonArray a = new JsonArray();
        for (JsonElement e : list("ipos")) {
            JsonObject c = e.getAsJsonObject();
            LocalDate open = today.plusDays(i(c, "open")), close = today.plusDays(i(c, "close")), list = today.plusDays(i(c, "list"));
            boolean listed = !list.isAfter(today);
            boolean take = flag.equals("0") ? listed : flag.equals("1") ? open.isAfter(today)
                    : flag.equals("2") ? !open.isAfter(today) && !close.isBefore(today) : close.isBefore(today);
            if (!take) continue;
            int id = i(c, "id"), p2 = i(c, "p2");
            double px = c.get("px").getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("CO_CODE", id);
            o.addProperty("SC_CODE", id);
            o.addProperty("SecID", id);
            o.addProperty("LNAME", s(c, "name"));
            o.addProperty("ISSUETYPE", s(c, "type"));
            o.addProperty("ISSUESIZE", c.get("size").getAsDouble());
            o.addProperty("OPENDATE", open.format(DAY));
            o.addProperty("CLOSDATE", close.format(DAY));
            o.addProperty("LISTDATE", list.format(DAY));
            o.addProperty("ISSUEPRICE1", i(c, "p1"));
            o.addProperty("ISSUEPRICE2", p2);
            o.addProperty("MULTIPLES", i(c, "lot"));
            o.addProperty("MIN_APPLN", i(c, "lot"));
            o.addProperty("FV", i(c, "fv"));
            o.addProperty("ISIN", s(c, "isin"));
            o.addProperty("LMGR", s(c, "lmgr"));
            o.addProperty("EXCHG", "NSE,BSE");
            if (listed) {
                double lp = Market.round(Market.spot(px, id, at(list, "10:00")), 0.05), cl = Market.round(Market.spot(px, id, t), 0.05);
                o.addProperty("LISTPRICE", lp);
                o.addProperty("CLOSE", cl);
                o.addProperty("PERCHANGE", Market.round((cl - p2) * 100 / p2, 0.01));
            }
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- corporate news (4002, 4001) and news (6001)

    JsonArray sections() {
        List<String> names = new ArrayList<>();
        for (JsonElement e : list("corpNews")) if (!names.contains(s(e.getAsJsonObject(), "section"))) names.add(s(e.getAsJsonObject(), "section"));
        JsonArray a = new JsonArray();
        for (String n : names) a.add(Market.one("SECTION_NAME", n));
        return a;
    }

    /** 4001: the items of a section ("ALL": every section) and symbol, newest first, items StrtCnt..EndCnt. */
    JsonArray corpNews(JsonObject d) {
        String origin = Backend.s(d, "origin"), sym = Backend.s(d, "symbol");
        int from = (int) Backend.n(d, "StrtCnt", 1), to = (int) Backend.n(d, "EndCnt", 20), n = 0;
        JsonArray a = new JsonArray();
        for (JsonElement e : list("corpNews")) {
            JsonObject c = e.getAsJsonObject();
            Market.Sym s = eq(i(c, "sid"));
            String name = s == null ? "" : s.sym;
            if (!origin.isEmpty() && !origin.equalsIgnoreCase("ALL") && !origin.equalsIgnoreCase(s(c, "section"))) continue;
            if (!sym.isEmpty() && !sym.equalsIgnoreCase(name)) continue;
            if (++n < from || n > to) continue;
            JsonObject o = new JsonObject();
            o.addProperty("SYMBOL", name);
            o.addProperty("HEADING", s(c, "heading"));
            o.addProperty("CAPTIONS", s(c, "captions"));
            o.addProperty("DATE", today().plusDays(i(c, "days")).format(DMY));
            o.addProperty("TIME", s(c, "time"));
            o.addProperty("ARTTEXT", s(c, "text"));
            o.addProperty("SECTION_NAME", s(c, "section"));
            a.add(o);
        }
        return a;
    }

    /** 6001: news items (of rn_symbol when given), a page of pageSize, stamped relative to now. */
    JsonArray news(Backend.Req r) {
        JsonObject d = r.json == null ? new JsonObject() : r.json;
        String sym = Backend.s(d, "rn_symbol");
        int page = Math.max(1, (int) Backend.n(d, "PageNumber", 1)), size = Math.max(1, (int) Backend.n(d, "pageSize", 100));
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        LocalDateTime now = LocalDateTime.now(java.time.ZoneOffset.UTC);
        JsonArray a = new JsonArray();
        int n = 0, id = 0;
        for (JsonElement e : list("news")) {
            JsonObject c = e.getAsJsonObject();
            id++;
            if (!sym.isEmpty() && !sym.equalsIgnoreCase(s(c, "symbol"))) continue;
            if (n++ < (page - 1) * size || a.size() >= size) continue;
            String at = now.minusMinutes(i(c, "min")).format(Market.ISO);
            JsonObject o = new JsonObject();
            o.addProperty("rn_source", s(c, "source"));
            o.addProperty("rn_link", "http://" + host + "/news/item?id=" + id);
            o.addProperty("rn_time", at);
            o.addProperty("rn_title", s(c, "title"));
            o.addProperty("rn_image_link", "");
            o.addProperty("rn_description", s(c, "desc"));
            o.addProperty("rn_sentiments", s(c, "sentiment"));
            o.addProperty("rn_symbol", s(c, "symbol"));
            o.addProperty("rn_category", s(c, "category"));
            o.addProperty("rn_news_id", id + "");
            o.addProperty("rn_entry_time", at);
            o.addProperty("rn_news_type", "N");
            o.add("rn_parent_id", null);
            o.addProperty("rn_match_count", 1);
            a.add(o);
        }
        return a;
    }

    /** The page a news link opens. */
    String newsPage(int id) {
        JsonArray l = list("news");
        if (id < 1 || id > l.size()) return "<html><body>No such news item</body></html>";
        JsonObject c = l.get(id - 1).getAsJsonObject();
        return "<html><body><h3>" + s(c, "title") + "</h3><p>" + s(c, "desc") + "</p></body></html>";
    }

    // ---------------------------------------------------------------- messages (-13, 253, 109)

    static JsonArray expired() {
        JsonArray a = new JsonArray();
        a.add(Market.one("Message", "Session expired. Please login again."));
        return a;
    }

    /** -13: each exchange segment with its sessions, open or closed by the clock (weekends closed). */
    JsonArray marketStatus() {
        LocalDateTime now = LocalDateTime.now(Market.IST);
        // Only Saturday and Sunday count as closed in this stub, and sessions open purely by clock
        // time. The broker's real market status also reports a segment closed on exchange
        // holidays, which fall on weekdays.
        boolean weekday = now.getDayOfWeek().getValue() <= 5;
        JsonArray a = new JsonArray();
        for (JsonElement e : list("sessions")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("Exch", s(c, "ex"));
            o.addProperty("Segment", s(c, "seg"));
            JsonArray st = new JsonArray();
            for (JsonElement t : c.getAsJsonArray("types")) {
                JsonArray x = t.getAsJsonArray();
                LocalTime from = LocalTime.parse(x.get(1).getAsString()), to = LocalTime.parse(x.get(2).getAsString());
                boolean open = weekday && !now.toLocalTime().isBefore(from) && now.toLocalTime().isBefore(to);
                JsonObject k = new JsonObject();
                k.addProperty("MarketType", x.get(0).getAsString());
                k.addProperty("MarketStatus", open ? "Open" : "Closed");
                st.add(k);
            }
            o.add("MarketStatus", st);
            a.add(o);
        }
        return a;
    }

    /** 253: the exchange's messages of the segment within the last Hours, newest first. */
    JsonArray exchMessages(JsonObject d) {
        String ex = Backend.s(d, "Exchange"), seg = Backend.s(d, "Segment");
        long hours = Backend.n(d, "Hours", 4);
        LocalDateTime now = LocalDateTime.now(Market.IST);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list("exchMessages")) l.add(e.getAsJsonObject());
        l.sort(Comparator.comparingInt(c -> i(c, "min")));
        JsonArray a = new JsonArray();
        for (JsonObject c : l) {
            if (!s(c, "ex").equalsIgnoreCase(ex) || !s(c, "seg").equalsIgnoreCase(seg) || i(c, "min") > hours * 60) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Time", now.minusMinutes(i(c, "min")).format(STAMP));
            o.addProperty("Message", s(c, "text"));
            a.add(o);
        }
        return a;
    }

    JsonArray brokerMessages() {
        JsonArray a = new JsonArray();
        for (JsonElement e : list("brokerMessages")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("DateNTime", today().plusDays(i(c, "days")).format(DMY) + " " + s(c, "time"));
            o.addProperty("Subject", s(c, "subject"));
            o.addProperty("Messages", s(c, "text"));
            a.add(o);
        }
        return a;
    }

    static void register(Backend b) throws Exception {
        Markets k = new Markets(b.market);
        b.on("GetData", 148, r -> k.topMovers(r.data()));
        b.on("GetData", 121, r -> k.topVolume(r.data()));
        b.on("Markets", 134, r -> k.advDec(r.data()));
        b.on("EODReports", 122, r -> k.corpActions());
        b.on("EODReports", 123, r -> k.deals("bulk"));
        b.on("EODReports", 124, r -> k.deals("block"));
        b.on("IPO", 4005, r -> k.ipos(Backend.s(r.data(), "Flag")));
        b.on("FData", 4002, r -> k.sections());
        b.on("FData", 4001, r -> k.corpNews(r.data()));
        b.on("News", 6001, k::news);
        b.on("News", null, r -> new Backend.Reply(200, "text/html; charset=utf-8", k.newsPage(Market.parseInt(r.q("id")))));
        Backend.Handler msgs = r -> {
            JsonObject d = r.data();
            if (!b.account.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId"))) return expired();
            return r.code == -13 ? k.marketStatus() : r.code == 253 ? k.exchMessages(d) : k.brokerMessages();
        };
        b.on("MessageMgmt", -13, msgs);
        b.on("MessageMgmt", 253, msgs);
        b.on("MessageMgmt", 109, msgs);
    }
}
