// Stand-in for the broker's back end: market data. Masters (exchange/segment/instrument, sector and index
// master, index constituents), the symbol master with its look-ups (codes 201, 207, 211, 213, 215), the
// Solr-shaped scrip search, the live feed (quote, touchline, index/stock LTP, mini touchline, bars) and the
// chart page. Everything is computed from data.json and the clock: each price moves by a fixed rule of time
// around its base price, derivatives follow their underlying (futures by carry, options by Black-Scholes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Market {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    static final DateTimeFormatter EXP = DateTimeFormatter.ofPattern("ddMMMyy", Locale.ENGLISH);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter LTT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** One tradable contract, or an index (inst "INDEX"). */
    static final class Sym {
        int id, exp, uidx, usid, twin, sector;
        String ex, seg, inst, sym = "", name = "", ser = "", isin = "", opt = "", unit = "", type = "";
        double px, tick = 0.05, stk, band = 20, hi52, lo52;
        long lot = 1, mult = 1, vol;
        List<Integer> members = new ArrayList<>();

        String key() { return id + "-" + seg + "-" + ex; }
        boolean fut() { return inst.startsWith("FUT"); }
        boolean option() { return inst.startsWith("OPT"); }
        boolean index() { return inst.equals("INDEX"); }
        boolean deriv() { return uidx != 0 || usid != 0; }
    }

    /** The figures of one symbol at one moment. */
    static final class Stat {
        double ltp, close, open, high, low, atp, prevHigh, prevLow, prevClose;
        long vol, oi, oiOpen;
        double chg() { return ltp - close; }
        double pchg() { return close == 0 ? 0 : (ltp - close) * 100 / close; }
    }

    final JsonObject data;
    final Map<String, Integer> exchId = new LinkedHashMap<>();
    final Map<Integer, String[]> segById = new LinkedHashMap<>();
    final Map<Integer, String[]> instById = new LinkedHashMap<>();
    final Map<String, Sym> syms = new LinkedHashMap<>();
    final Map<Integer, Sym> idx = new LinkedHashMap<>();

    Market(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("exchanges"))
            exchId.put(e.getAsJsonObject().get("EXCH_NAME").getAsString(), e.getAsJsonObject().get("EXCH_ID").getAsInt());
        for (JsonElement e : data.getAsJsonArray("segments")) {
            JsonObject o = e.getAsJsonObject();
            segById.put(o.get("SegId").getAsInt(), new String[]{exchName(o.get("ExchID").getAsInt()), o.get("SegCode").getAsString()});
        }
        for (JsonElement e : data.getAsJsonArray("instruments")) {
            JsonObject o = e.getAsJsonObject();
            instById.put(o.get("INST_ID").getAsInt(), new String[]{segById.get(o.get("SEG_ID").getAsInt())[0], o.get("INST_NAME").getAsString()});
        }
        for (JsonElement e : data.getAsJsonArray("indices")) {
            JsonObject o = e.getAsJsonObject();
            Sym s = new Sym();
            s.id = o.get("id").getAsInt();
            s.sym = s.name = o.get("name").getAsString();
            s.ex = o.get("ex").getAsString();
            s.type = o.get("type").getAsString();
            s.seg = s.type.equals("C") ? "C" : s.type.equals("M") ? "M" : "E";
            s.inst = "INDEX";
            s.px = o.get("px").getAsDouble();
            s.tick = s.type.equals("C") ? 0.0001 : 0.01;
            s.hi52 = num(o, "hi52");
            s.lo52 = num(o, "lo52");
            if (o.has("members"))
                for (JsonElement m : o.getAsJsonArray("members")) s.members.add(m.getAsInt());
            idx.put(s.id, s);
        }
        for (JsonElement e : data.getAsJsonArray("symbols")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("strikes")) {
                int n = 0;
                for (JsonElement k : o.getAsJsonArray("strikes"))
                    for (String ot : new String[]{"CE", "PE"}) {
                        Sym s = sym(o);
                        s.id += n++;
                        s.stk = k.getAsDouble();
                        s.opt = ot;
                        syms.put(s.key(), s);
                    }
            } else {
                Sym s = sym(o);
                syms.put(s.key(), s);
            }
        }
        for (Sym s : syms.values()) {
            if (s.twin != 0) {
                Sym t = syms.get(s.twin + "-E-NSE");
                s.sym = t.sym; s.name = t.name; s.isin = t.isin; s.hi52 = t.hi52; s.lo52 = t.lo52;
                s.band = t.band; s.vol = t.vol / 8; s.tick = t.tick;
            } else if (s.deriv()) {
                Sym u = under(s);
                s.name = u.name;
                s.band = 10;
            }
        }
    }

    private Sym sym(JsonObject o) {
        Sym s = new Sym();
        s.id = o.get("id").getAsInt();
        s.ex = o.get("ex").getAsString();
        s.seg = o.get("seg").getAsString();
        s.inst = o.get("inst").getAsString();
        s.sym = str(o, "sym"); s.name = str(o, "name"); s.ser = str(o, "ser"); s.isin = str(o, "isin"); s.unit = str(o, "unit");
        s.px = num(o, "px"); s.hi52 = num(o, "hi52"); s.lo52 = num(o, "lo52");
        if (o.has("tick")) s.tick = num(o, "tick");
        if (o.has("band")) s.band = num(o, "band");
        if (o.has("lot")) s.lot = o.get("lot").getAsLong();
        if (o.has("mult")) s.mult = o.get("mult").getAsLong();
        s.vol = (long) num(o, "vol");
        s.exp = (int) num(o, "exp"); s.uidx = (int) num(o, "uidx"); s.usid = (int) num(o, "usid");
        s.twin = (int) num(o, "twin"); s.sector = (int) num(o, "sector");
        return s;
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    static double num(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? Double.parseDouble(o.get(k).getAsString().trim()) : 0; }
        catch (Exception e) { return 0; }
    }

    String exchName(int id) {
        for (Map.Entry<String, Integer> e : exchId.entrySet()) if (e.getValue() == id) return e.getKey();
        return "";
    }

    /** Segment id of an exchange name and segment letter, as ESI_Master gives it. */
    int segId(String ex, String seg) {
        for (Map.Entry<Integer, String[]> e : segById.entrySet())
            if (e.getValue()[0].equalsIgnoreCase(ex) && e.getValue()[1].equalsIgnoreCase(seg)) return e.getKey();
        for (Map.Entry<Integer, String[]> e : segById.entrySet())
            if (e.getValue()[0].equalsIgnoreCase(ex)) return e.getKey();
        return 0;
    }

    Sym under(Sym s) { return s.uidx != 0 ? idx.get(s.uidx) : s.usid != 0 ? syms.get(s.usid + "-E-NSE") : s; }

    int underId(Sym s) { return s.uidx != 0 ? s.uidx : s.usid != 0 ? s.usid : s.twin != 0 ? s.twin : s.id; }

    /** A contract by exchange name, segment letter and id; an index id is found in any segment. */
    Sym find(String ex, String seg, String id) {
        Sym s = syms.get(id.trim() + "-" + seg + "-" + ex);
        if (s != null) return s;
        for (Sym c : syms.values()) if ((c.id + "").equals(id.trim()) && c.ex.equalsIgnoreCase(ex)) return c;
        try { return idx.get(Integer.parseInt(id.trim())); } catch (Exception e) { return null; }
    }

    /** A contract by exchange id and segment id, the way the envelopes name them. */
    Sym find(int exch, int seg, String id) {
        String[] es = segById.get(seg);
        if (es == null) { String ex = exchName(exch); return find(ex, ex.equals("MCX") ? "M" : "E", id); }
        return find(es[0], es[1], id);
    }

    // ---------------------------------------------------------------- the price rule

    static long now() { return System.currentTimeMillis() / 1000; }

    static long dayStart(long t) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(t), IST).atStartOfDay(IST).toEpochSecond();
    }

    static long mix(long x) {
        x ^= x >>> 33; x *= 0xff51afd7ed558ccdL; x ^= x >>> 33; x *= 0xc4ceb9fe1a85ec53L; x ^= x >>> 33;
        return x & Long.MAX_VALUE;
    }

    /** The day's level against the base price: between -2% and +2%, fixed per symbol and day. */
    static double drift(int id, long day) { return ((mix(id * 1000003L + day) % 401) - 200) / 10000.0; }

    /** Movement within the day: three waves of 15 min, 97 s and 13 s, phase-shifted per symbol. */
    static double wave(int id, long t) {
        double f = (id % 360) * Math.PI / 180;
        return 0.006 * Math.sin(2 * Math.PI * t / 900.0 + f) + 0.003 * Math.sin(2 * Math.PI * t / 97.0 + 2 * f)
                + 0.0012 * Math.sin(2 * Math.PI * t / 13.0 + 3 * f);
    }

    static double spot(double base, int id, long t) {
        long ds = dayStart(t), day = ds / 86400;
        double frac = (t - ds) / 86400.0;
        return base * (1 + drift(id, day - 1) + (drift(id, day) - drift(id, day - 1)) * frac + wave(id, t));
    }

    static double round(double x, double tick) {
        double r = Math.round(x / tick) * tick;
        return Math.round(r * 10000) / 10000.0;
    }

    double raw(Sym s, long t) {
        if (s.twin != 0) return raw(syms.get(s.twin + "-E-NSE"), t) + ((s.id % 3) - 1) * s.tick;
        if (s.deriv()) {
            double u = raw(under(s), t), y = years(s, t);
            if (s.fut()) return u * (1 + 0.07 * y);
            return bs(u, s.stk, y, 0.07, s.seg.equals("C") ? 0.05 : 0.18, s.opt.equals("CE"));
        }
        return spot(s.px, s.id, t);
    }

    double price(Sym s, long t) { return round(Math.max(raw(s, t), s.tick), s.tick); }

    static double bs(double S, double K, double T, double r, double v, boolean call) {
        double d1 = (Math.log(S / K) + (r + v * v / 2) * T) / (v * Math.sqrt(T)), d2 = d1 - v * Math.sqrt(T);
        return call ? S * cnd(d1) - K * Math.exp(-r * T) * cnd(d2) : K * Math.exp(-r * T) * cnd(-d2) - S * cnd(-d1);
    }

    static double cnd(double x) {
        double k = 1 / (1 + 0.2316419 * Math.abs(x));
        double y = k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
        double n = 1 - Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * y;
        return x >= 0 ? n : 1 - n;
    }

    /** Expiry row 1 is this month's last Thursday (next month's once it has passed), row 2 the month after. */
    static LocalDate expiry(int row, long t) {
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(t), IST);
        LocalDate e = today.with(TemporalAdjusters.lastInMonth(DayOfWeek.THURSDAY));
        if (e.isBefore(today)) e = today.plusMonths(1).with(TemporalAdjusters.lastInMonth(DayOfWeek.THURSDAY));
        return e.plusMonths(Math.max(row, 1) - 1).with(TemporalAdjusters.lastInMonth(DayOfWeek.THURSDAY));
    }

    static double years(Sym s, long t) {
        long end = expiry(s.exp, t).atTime(15, 30).atZone(IST).toEpochSecond();
        return Math.max(end - t, 3600) / (365.0 * 86400);
    }

    String expStr(Sym s) { return s.deriv() ? expiry(s.exp, now()).format(EXP).toUpperCase(Locale.ENGLISH) : ""; }

    static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    String tradeSym(Sym s) {
        if (!s.deriv()) return s.sym;
        String e = expStr(s);
        String ym = e.substring(5) + e.substring(2, 5);
        return s.sym + ym + (s.fut() ? "FUT" : plain(s.stk) + s.opt);
    }

    long volume(Sym s, long t) {
        if (s.index()) return 0;
        long base = s.vol > 0 ? s.vol : s.lot * (2000 + s.id % 3000);
        double frac = (t - dayStart(t)) / 86400.0;
        long v = (long) (base * (0.1 + 0.9 * frac) * (1 + 0.05 * Math.sin(s.id)));
        return v / s.lot * s.lot;
    }

    long oi(Sym s, long t) {
        if (!s.deriv()) return 0;
        double v = s.lot * (4000 + s.id % 6000) * (1 + 0.03 * Math.sin(2 * Math.PI * t / 7200.0 + s.id));
        return (long) (v / s.lot) * s.lot;
    }

    Stat stat(Sym s, long t) {
        Stat q = new Stat();
        long ds = dayStart(t);
        q.ltp = price(s, t);
        q.close = price(s, ds - 1);
        q.open = price(s, ds);
        q.high = Math.max(q.open, q.ltp);
        q.low = Math.min(q.open, q.ltp);
        double sum = q.ltp;
        int n = 1;
        for (long u = ds; u < t; u += 300) {
            double p = price(s, u);
            q.high = Math.max(q.high, p); q.low = Math.min(q.low, p);
            sum += p; n++;
        }
        q.atp = round(sum / n, s.tick);
        q.prevHigh = q.close; q.prevLow = q.close; q.prevClose = q.close;
        for (long u = ds - 86400; u < ds; u += 600) {
            double p = price(s, u);
            q.prevHigh = Math.max(q.prevHigh, p); q.prevLow = Math.min(q.prevLow, p);
        }
        q.vol = volume(s, t);
        q.oi = oi(s, t);
        q.oiOpen = oi(s, ds);
        return q;
    }

    /** High and low of the closes of the last {@code days} days, joined with today's range. */
    double[] range(Sym s, long t, int days, Stat q) {
        double hi = q.high, lo = q.low;
        long ds = dayStart(t);
        for (int d = 1; d <= days; d++)
            for (int k = 0; k < 4; k++) {
                double p = price(s, ds - d * 86400L + k * 21600L + 1800);
                hi = Math.max(hi, p); lo = Math.min(lo, p);
            }
        return new double[]{hi, lo};
    }

    double[] circuit(Sym s, double close) {
        if (s.option()) return new double[]{s.tick, round(close * 3 + 10 * s.tick, s.tick)};
        return new double[]{round(close * (1 - s.band / 100), s.tick), round(close * (1 + s.band / 100), s.tick)};
    }

    // ---------------------------------------------------------------- replies of the live feed

    /** StatVar.scripReqCode: the full quote read by JsonReader.readAllData. */
    JsonObject quote(Sym s, long t) {
        Stat q = stat(s, t);
        JsonObject b = new JsonObject(), h = new JsonObject(), o = new JsonObject();
        h.addProperty("ei", s.ex);
        h.addProperty("seg", s.seg);
        b.add("bHeader", h);
        b.addProperty("fLastTradedPrice", q.ltp);
        b.addProperty("fClosePrice", q.close);
        b.addProperty("fNetPriceChange", round(q.chg(), 0.0001));
        b.addProperty("fOpenPrice", q.open);
        b.addProperty("fHighPrice", q.high);
        b.addProperty("fLowPrice", q.low);
        b.addProperty("fAverageTradePrice", q.atp);
        String ltt = LocalDateTime.ofInstant(Instant.ofEpochSecond(t), IST).format(LTT);
        b.addProperty("sLastTradeTime", ltt);
        b.addProperty("sLastUpdateTime", ltt);
        b.addProperty("iVolTradedToday", q.vol);
        b.addProperty("iExchSecurityId", s.id);
        JsonArray mbp = new JsonArray();
        long tb = 0, ts = 0;
        for (int k = 0; k < 5; k++) {
            JsonObject l = new JsonObject();
            long bq = s.lot * (1 + mix(s.id * 31L + k + t / 5) % 40), sq = s.lot * (1 + mix(s.id * 37L + k + t / 5) % 40);
            tb += bq; ts += sq;
            l.addProperty("iBuyqty", s.index() ? 0 : bq);
            l.addProperty("iSellqty", s.index() ? 0 : sq);
            l.addProperty("fBuyprice", s.index() ? 0 : round(Math.max(q.ltp - (k + 1) * s.tick, s.tick), s.tick));
            l.addProperty("fSellprice", s.index() ? 0 : round(q.ltp + (k + 1) * s.tick, s.tick));
            l.addProperty("iSellordno", s.index() ? 0 : 1 + mix(s.id + k * 7L + t / 5) % 9);
            l.addProperty("iBuyordno", s.index() ? 0 : 1 + mix(s.id + k * 11L + t / 5) % 9);
            mbp.add(l);
        }
        b.add("submbp", mbp);
        b.addProperty("iTotalBuyQty", s.index() ? 0 : tb * 7);
        b.addProperty("iTotalSellQty", s.index() ? 0 : ts * 7);
        o.add("Bcastdata", b);
        o.addProperty("Tper_change", round(q.pchg(), 0.01));
        double[] y = s.hi52 > 0 ? new double[]{Math.max(s.hi52, q.high), Math.min(s.lo52, q.low)} : range(s, t, 365, q);
        double[] m = range(s, t, 30, q), w1 = range(s, t, 7, q), w2 = range(s, t, 14, q);
        o.addProperty("_52WeekHigh", y[0]);
        o.addProperty("_52WeekLow", y[1]);
        o.addProperty("MonthHigh", m[0]);
        o.addProperty("MonthLow", m[1]);
        o.addProperty("_1WeekHigh", w1[0]);
        o.addProperty("_1WeekLow", w1[1]);
        o.addProperty("_2WeekHigh", w2[0]);
        o.addProperty("_2WeekLow", w2[1]);
        double[] c = circuit(s, q.close);
        o.addProperty("LowerCircut", c[0]);
        o.addProperty("UpperCircut", c[1]);
        double p = (q.prevHigh + q.prevLow + q.prevClose) / 3, hl = q.prevHigh - q.prevLow;
        o.addProperty("PivotPoint", round(p, 0.01));
        o.addProperty("R1", round(2 * p - q.prevLow, 0.01));
        o.addProperty("S1", round(2 * p - q.prevHigh, 0.01));
        o.addProperty("R2", round(p + hl, 0.01));
        o.addProperty("S2", round(p - hl, 0.01));
        o.addProperty("R3", round(q.prevHigh + 2 * (p - q.prevLow), 0.01));
        o.addProperty("S3", round(q.prevLow - 2 * (q.prevHigh - p), 0.01));
        o.addProperty("OI", q.oi);
        o.addProperty("OIPerChng", q.oiOpen == 0 ? 0 : round((q.oi - q.oiOpen) * 100.0 / q.oiOpen, 0.01));
        o.addProperty("Symbol", s.index() ? s.name : tradeSym(s));
        o.addProperty("MWPL", s.deriv() || s.ser.equals("EQ") ? String.format(Locale.ENGLISH, "%.2f", 5 + mix(underId(s)) % 6000 / 100.0) : "0");
        return o;
    }

    /** StatVar.tlReqCode: touchline rows read by JsonReader.readTl. */
    JsonObject tl(Sym s, long t) {
        Stat q = stat(s, t);
        JsonObject o = new JsonObject();
        o.addProperty("SId", s.id + "");
        o.addProperty("Vol", q.vol + "");
        o.addProperty("ltp", q.ltp);
        o.addProperty("Chg", round(q.chg(), 0.0001));
        o.addProperty("PChg", round(q.pchg(), 0.01));
        return o;
    }

    /** StatVar.tlMbpReqCode for stocks: rows read by JsonReader.readLTP. */
    JsonObject ltp(Sym s, long t) {
        Stat q = stat(s, t);
        JsonObject o = new JsonObject();
        o.addProperty("fNetPriceChange", round(q.chg(), 0.0001));
        o.addProperty("fPer_Chng", round(q.pchg(), 0.01));
        o.addProperty("fLastTradedPrice", q.ltp);
        o.addProperty("iVolTradedToday", q.vol);
        o.addProperty("iExchSecurityId", s.id);
        return o;
    }

    /** Index rows: StatVar.tlMbpReqCode with Exch 0 (fetchIIndices) and code 103 (fetchIndicesComp). */
    JsonObject indexRow(Sym s, long t) {
        Stat q = stat(s, t);
        JsonObject o = new JsonObject(), h = new JsonObject();
        h.addProperty("ei", s.ex);
        h.addProperty("seg", s.seg);
        o.add("bHeader", h);
        o.addProperty("iIdxId", s.id);
        o.addProperty("sIndexName", s.name);
        o.addProperty("fIndexValue", q.ltp);
        o.addProperty("fChange", round(q.chg(), 0.0001));
        o.addProperty("fPercentChange", String.format(Locale.ENGLISH, "%.2f", q.pchg()));
        o.addProperty("fOpeningIndex", q.open);
        o.addProperty("fHighIndexValue", q.high);
        o.addProperty("fLowIndexValue", q.low);
        o.addProperty("fClosingIndex", q.close);
        return o;
    }

    /** Code 152: "exch|seg|id|ltp|chg|pchg|vol" rows joined by "^" (JsonReader.readMiniTlString). */
    String miniTl(List<Sym> list, long t) {
        StringBuilder b = new StringBuilder();
        for (Sym s : list) {
            Stat q = stat(s, t);
            if (b.length() > 0) b.append('^');
            b.append(s.ex).append('|').append(s.seg).append('|').append(s.id).append('|').append(q.ltp).append('|')
                    .append(round(q.chg(), 0.0001)).append('|').append(round(q.pchg(), 0.01)).append('|').append(q.vol);
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- bars

    JsonObject bar(Sym s, long from, long to) {
        long t = Math.min(to, now());
        double open = price(s, from), close = price(s, t), hi = Math.max(open, close), lo = Math.min(open, close);
        long step = Math.max(30, (t - from) / 12);
        for (long u = from + step; u < t; u += step) {
            double p = price(s, u);
            hi = Math.max(hi, p); lo = Math.min(lo, p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Start_Time", LocalDateTime.ofInstant(Instant.ofEpochSecond(from), IST).format(ISO));
        o.addProperty("Open", open);
        o.addProperty("High", hi);
        o.addProperty("Low", lo);
        o.addProperty("Close", close);
        o.addProperty("Volume", Math.max(0, volume(s, t) - (dayStart(from) == dayStart(t) ? volume(s, from) : 0)));
        o.addProperty("OI", oi(s, t));
        o.addProperty("LTT", LocalDateTime.ofInstant(Instant.ofEpochSecond(t), IST).format(ISO));
        return o;
    }

    /** Intraday bars of {@code minutes} since the day began ("I"), or 250 daily bars ("H"). */
    JsonArray bars(Sym s, int minutes, boolean intraday, long t) {
        JsonArray a = new JsonArray();
        if (intraday) {
            long step = Math.max(1, minutes) * 60L, start = dayStart(t);
            if (t - start < 2 * step) start -= 86400;
            for (long u = start; u < t; u += step) a.add(bar(s, u, u + step));
        } else {
            long ds = dayStart(t);
            for (int d = 249; d >= 0; d--) a.add(bar(s, ds - d * 86400L, ds - d * 86400L + 86400));
        }
        return a;
    }

    /** The contract a chart request names by exchange, segment, instrument, symbol, expiry row, option and strike. */
    Sym chartSym(String e, String seg, String inst, String sym, String exp, String ot, String stk) {
        for (Sym i : idx.values()) if (i.name.equalsIgnoreCase(sym) && (e.equalsIgnoreCase("IDX") || inst.isEmpty())) return i;
        for (Sym s : syms.values()) {
            if (!s.ex.equalsIgnoreCase(e) || !s.sym.equalsIgnoreCase(sym)) continue;
            if (!seg.isEmpty() && !s.seg.equalsIgnoreCase(seg)) continue;
            if (!inst.isEmpty() && !s.inst.equalsIgnoreCase(inst)) continue;
            if (s.deriv() && !exp.isEmpty() && !exp.equals(s.exp + "") && !exp.equalsIgnoreCase(expStr(s))) continue;
            if (s.option() && !ot.isEmpty() && !s.opt.equalsIgnoreCase(ot)) continue;
            if (s.option() && !stk.isEmpty() && Math.abs(dbl(stk) - s.stk) > 1e-6) continue;
            return s;
        }
        return null;
    }

    static JsonObject one(String k, String v) { JsonObject o = new JsonObject(); o.addProperty(k, v); return o; }

    // ---------------------------------------------------------------- symbol master rows

    /** One row of the symbol master as JsonReader.srchSymbol reads it. */
    JsonObject symRow(Sym s) {
        double close = price(s, dayStart(now()) - 1);
        double[] c = circuit(s, close);
        JsonObject o = new JsonObject();
        o.addProperty("EXCHANGE_ID", s.ex);
        o.addProperty("SEGMENTCODE", s.seg);
        o.addProperty("INSTRUMENT_NAME", s.inst);
        o.addProperty("EXCH_SECURITY_ID", s.id + "");
        o.addProperty("SYMBOL_NAME", s.name);
        o.addProperty("SYMBOL", s.sym);
        o.addProperty("TRADING_SYMBOL", tradeSym(s));
        o.addProperty("NSE_TICK_SIZE", s.tick);
        o.addProperty("LOWER_CURCUIT_LIMIT", c[0]);
        o.addProperty("UPPER_CURCUIT_LIMIT", c[1]);
        o.addProperty("EXPIRY_DATE", expStr(s));
        o.addProperty("NSE_REGULAR_LOT", s.lot);
        o.addProperty("OPTION_TYPE", s.opt);
        o.addProperty("UNDERLYING_SYM", s.sym);
        o.addProperty("UNDERLYING_ASSET", underId(s) + "");
        o.addProperty("EXP_DATE", expStr(s));
        o.addProperty("EXPIRY_ROW_NO", s.exp + "");
        o.addProperty("LOT_UNIT", s.unit);
        o.addProperty("MULTIPLIER", s.mult);
        o.addProperty("ISIN_CODE", s.isin);
        o.addProperty("STRIKE_PRICE", s.option() ? plain(s.stk) : "");
        o.addProperty("GROUP_SERIES_INDICATOR", s.ser);
        return o;
    }

    JsonArray rows(Iterable<Sym> list, int max) {
        JsonArray a = new JsonArray();
        for (Sym s : list) { if (a.size() >= max) break; a.add(symRow(s)); }
        return a;
    }

    /** The exchange, segment and instrument master as JsonReader.esiMaster reads it. */
    JsonArray esiMaster() {
        JsonArray a = new JsonArray();
        a.add(data.getAsJsonArray("exchanges").deepCopy());
        a.add(data.getAsJsonArray("segments").deepCopy());
        a.add(data.getAsJsonArray("instruments").deepCopy());
        return a;
    }

    /** The sector and index master as JsonReader.fetchSectorIndexMaster reads it. */
    JsonArray sectorMaster() {
        JsonArray a = new JsonArray();
        for (Sym i : idx.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("IndexSecId", i.id);
            o.addProperty("Name", i.name);
            o.addProperty("Type", i.type);
            o.addProperty("ExchId", i.ex);
            a.add(o);
        }
        return a;
    }

    /** Code 213: the constituents of an index or sector. */
    List<Sym> members(int id) {
        List<Sym> l = new ArrayList<>();
        Sym i = idx.get(id);
        if (i == null) return l;
        for (int m : i.members) {
            Sym s = syms.get(m + "-E-" + i.ex);
            if (s != null) l.add(s);
        }
        return l;
    }

    /** Code 201: names of option series ("NIFTY-25JAN24-CE") or contracts of an exchange and instrument. */
    JsonArray search201(int exch, int inst, int reqNo, String term, int count) {
        String[] ei = instById.get(inst);
        String ex = ei != null ? ei[0] : exchName(exch), in = ei != null ? ei[1] : "";
        String t = term == null ? "" : term.trim().toUpperCase(Locale.ENGLISH);
        JsonArray a = new JsonArray();
        if (count <= 0) count = 50;
        if (in.startsWith("OPT") && reqNo == 0) {
            Set<String> names = new LinkedHashSet<>();
            for (Sym s : syms.values())
                if (s.ex.equals(ex) && s.inst.equals(in) && s.sym.startsWith(t)) names.add(s.sym + "-" + expStr(s) + "-" + s.opt);
            for (String n : names) if (a.size() < count) a.add(n);
            return a;
        }
        String[] p = t.split("-");
        List<Sym> hit = new ArrayList<>();
        for (Sym s : syms.values()) {
            if (!s.ex.equals(ex) || (!in.isEmpty() && !s.inst.equals(in))) continue;
            boolean ok;
            if (s.option() && p.length >= 3)
                ok = s.sym.equals(t.substring(0, t.lastIndexOf('-', t.lastIndexOf('-') - 1)))
                        && expStr(s).equals(p[p.length - 2]) && s.opt.equals(p[p.length - 1]);
            else if (reqNo == 1) ok = s.sym.equals(t);
            else ok = s.sym.startsWith(t) || s.name.toUpperCase(Locale.ENGLISH).contains(t);
            if (ok) hit.add(s);
        }
        hit.sort(Comparator.comparing((Sym s) -> s.sym).thenComparingInt(s -> s.exp).thenComparingDouble(s -> s.stk).thenComparing(s -> s.opt));
        return rows(hit, count);
    }

    /** Code 211: futures (Inst "FUT") or options of the underlying that the given contract or stock names. */
    JsonArray derivatives(int exch, int seg, String sid, String inst, String opt, String stk, JsonArray exps) {
        Sym base = find(exch, seg, sid);
        int uid = base == null ? parseInt(sid) : underId(base);
        Set<Integer> rowsWanted = new LinkedHashSet<>();
        if (exps != null) for (JsonElement e : exps) rowsWanted.add(e.getAsInt());
        List<Sym> hit = new ArrayList<>();
        for (Sym s : syms.values()) {
            if (!s.deriv() || underId(s) != uid) continue;
            if (inst.toUpperCase().startsWith("FUT") && !s.fut()) continue;
            if (inst.toUpperCase().startsWith("OPT") && !s.option()) continue;
            if (!rowsWanted.isEmpty() && !rowsWanted.contains(s.exp)) continue;
            if (!opt.isEmpty() && s.option() && !s.opt.equalsIgnoreCase(opt)) continue;
            if (!stk.isEmpty() && s.option() && Math.abs(dbl(stk) - s.stk) > 1e-6) continue;
            hit.add(s);
        }
        hit.sort(Comparator.comparingInt((Sym s) -> s.exp).thenComparingDouble(s -> s.stk));
        return rows(hit, 500);
    }

    /** Code 215: the equity rows of every exchange that share one of the ISINs. */
    JsonArray byIsin(JsonArray isins) {
        Set<String> want = new LinkedHashSet<>();
        if (isins != null) for (JsonElement e : isins) want.add(e.getAsString().trim());
        List<Sym> hit = new ArrayList<>();
        for (Sym s : syms.values()) if (!s.isin.isEmpty() && want.contains(s.isin)) hit.add(s);
        return rows(hit, 100);
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static int parseInt(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return -1; }
    }

    // ---------------------------------------------------------------- Solr-shaped search

    /** One document of the "scrip" core with the fields GetSetSymbolNew maps. */
    JsonObject solrDoc(Sym s) {
        double close = price(s, dayStart(now()) - 1);
        double[] c = circuit(s, close);
        JsonObject o = new JsonObject();
        String e = expStr(s);
        o.addProperty("id", s.key());
        o.addProperty("Sid_s", s.id + "");
        o.addProperty("Seg_s", s.seg);
        o.addProperty("_Exch_s", s.ex);
        o.addProperty("Sym_t", s.sym);
        o.addProperty("Ticker_t", s.sym);
        o.addProperty("TradeSym_t", tradeSym(s));
        o.addProperty("ExchTradingSymbol_s", tradeSym(s));
        o.addProperty("CompName_t", s.name);
        o.addProperty("Inst_s", s.inst);
        o.addProperty("Series_s", s.ser);
        o.addProperty("ExpDate_s", s.deriv() ? expiry(s.exp, now()) + "T00:00:00Z" : "");
        o.addProperty("OptType_s", s.opt);
        o.addProperty("Strike_d", s.option() ? plain(s.stk) : "");
        o.addProperty("ExpCode_s", s.exp + "");
        o.addProperty("UnderLyingId_s", underId(s) + "");
        o.addProperty("NSE_tick_size_d", s.tick);
        o.addProperty("NSE_Regular_lot_i", s.lot);
        o.addProperty("Mcx_Multiplier_i", s.mult);
        o.addProperty("ISIN_code_s", s.isin);
        o.addProperty("LOT_UNITS_s", s.unit);
        o.addProperty("volume_i", volume(s, now()));
        o.addProperty("Upper_ckt_d", c[1]);
        o.addProperty("LoweCkt_d", c[0]);
        o.addProperty("Sector_s", s.sector + "");
        o.addProperty("ExchStatus_s", "A");
        o.addProperty("Gsm_s", "");
        o.addProperty("Face_value_s", s.deriv() ? "" : "1");
        o.addProperty("SearcTerm_s", (s.sym + " " + (s.deriv() ? e + " " + (s.option() ? plain(s.stk) + " " + s.opt + " " : "FUT ") : "")
                + tradeSym(s) + " " + s.name + " " + s.ex).toUpperCase(Locale.ENGLISH));
        o.addProperty("_version_", 1L + s.id);
        return o;
    }

    /** Answers q, fq, sort, rows and start the way Solr would over the scrip documents. */
    JsonObject solr(Map<String, List<String>> p) {
        String q = first(p, "q", "*:*");
        String df = "SearcTerm_s";
        Matcher lp = Pattern.compile("^\\{!([^}]*)}").matcher(q);
        // Space-separated terms must all match here unless the local params carry q.op=OR, while
        // Solr's standard query parser joins them with OR unless q.op or the core's configuration
        // says otherwise.
        boolean and = true;
        if (lp.find()) {
            for (String kv : lp.group(1).trim().split("\\s+")) {
                if (kv.startsWith("df=")) df = kv.substring(3);
                if (kv.equalsIgnoreCase("q.op=OR")) and = false;
            }
            q = q.substring(lp.end());
        }
        List<Filter> fqs = new ArrayList<>();
        for (String f : p.getOrDefault("fq", new ArrayList<>())) fqs.add(Filter.parse(f, df));
        List<String> terms = new ArrayList<>();
        for (String t : q.trim().split("\\s+")) if (!t.isEmpty() && !t.equals("*:*")) terms.add(t);
        List<JsonObject> hits = new ArrayList<>();
        for (Sym s : syms.values()) {
            JsonObject d = solrDoc(s);
            boolean ok = and;
            for (String t : terms) {
                boolean m = Filter.parse(t, df).test(d);
                ok = and ? ok && m : ok || m;
            }
            if (terms.isEmpty()) ok = true;
            for (Filter f : fqs) ok = ok && f.test(d);
            if (ok) hits.add(d);
        }
        String sort = first(p, "sort", "");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> cmp = null;
            for (String part : sort.split(",")) {
                String[] fo = part.trim().split("\\s+");
                if (fo[0].isEmpty()) continue;
                final String f = fo[0];
                Comparator<JsonObject> c = (a, b) -> {
                    JsonElement x = a.get(f), y = b.get(f);
                    if (x == null || y == null) return 0;
                    if (x.getAsJsonPrimitive().isNumber()) return Double.compare(x.getAsDouble(), y.getAsDouble());
                    return x.getAsString().compareTo(y.getAsString());
                };
                if (fo.length > 1 && fo[1].equalsIgnoreCase("desc")) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            if (cmp != null) hits.sort(cmp);
        }
        int start = parseInt(first(p, "start", "0")), rows = parseInt(first(p, "rows", "10"));
        JsonArray docs = new JsonArray();
        Set<String> fl = new LinkedHashSet<>();
        for (String f : first(p, "fl", "").split(",")) if (!f.trim().isEmpty()) fl.add(f.trim());
        // A negative start, or one that does not parse (parseInt gives -1), is served from the
        // first hit here, whereas Solr rejects a request whose start is negative with an error.
        for (int i = Math.max(start, 0); i < hits.size() && docs.size() < rows; i++) {
            JsonObject d = hits.get(i);
            if (!fl.isEmpty() && !fl.contains("*")) {
                JsonObject k = new JsonObject();
                for (String f : fl) if (d.has(f)) k.add(f, d.get(f));
                d = k;
            }
            docs.add(d);
        }
        JsonObject res = new JsonObject(), head = new JsonObject(), params = new JsonObject(), resp = new JsonObject();
        head.addProperty("status", 0);
        // QTime is always 1 in this stub, while Solr reports the milliseconds the query actually
        // took.
        head.addProperty("QTime", 1);
        // A repeated parameter such as several fq values is echoed as one space-joined string
        // here, where Solr echoes the values of a repeated parameter as a JSON array.
        for (Map.Entry<String, List<String>> e : p.entrySet()) params.addProperty(e.getKey(), String.join(" ", e.getValue()));
        head.add("params", params);
        resp.addProperty("numFound", hits.size());
        resp.addProperty("start", Math.max(start, 0));
        resp.add("docs", docs);
        res.add("responseHeader", head);
        res.add("response", resp);
        return res;
    }

    static String first(Map<String, List<String>> p, String k, String def) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? def : v.get(0);
    }

    /** A Solr filter: field:value with * wildcards, field:(a OR b), AND / OR / NOT, brackets. */
    interface Filter {
        boolean test(JsonObject d);

        static Filter parse(String s, String df) {
            List<String> tok = new ArrayList<>();
            Matcher m = Pattern.compile("\\(|\\)|[^\\s()]+").matcher(s);
            while (m.find()) tok.add(m.group());
            int[] pos = {0};
            return expr(tok, pos, df);
        }

        static Filter expr(List<String> t, int[] p, String df) {
            Filter f = term(t, p, df);
            while (p[0] < t.size() && !t.get(p[0]).equals(")")) {
                String op = t.get(p[0]);
                boolean or = op.equals("OR");
                if (op.equals("AND") || or) p[0]++;
                Filter a = f, b = term(t, p, df);
                f = or ? d -> a.test(d) || b.test(d) : d -> a.test(d) && b.test(d);
            }
            return f;
        }

        static Filter term(List<String> t, int[] p, String df) {
            if (p[0] >= t.size()) return d -> true;
            String x = t.get(p[0]++);
            if (x.equals("-") || x.equals("NOT")) { Filter f = term(t, p, df); return d -> !f.test(d); }
            if (x.startsWith("-") && x.length() > 1) { t.add(p[0], x.substring(1)); Filter f = term(t, p, df); return d -> !f.test(d); }
            if (x.equals("(")) { Filter f = expr(t, p, df); p[0]++; return f; }
            int c = x.indexOf(':');
            if (c > 0 && c == x.length() - 1) {
                String field = x.substring(0, c);
                if (p[0] < t.size() && t.get(p[0]).equals("(")) { p[0]++; Filter f = expr(t, p, field); p[0]++; return f; }
                return d -> true;
            }
            String field = c > 0 ? x.substring(0, c) : df, val = c > 0 ? x.substring(c + 1) : x;
            if (val.equals("*")) return d -> d.has(field);
            // Wildcard matching ignores case for every field here, while Solr matches wildcards on
            // string fields like the *_s ones case-sensitively, so a lower-case pattern can hit
            // documents that Solr would not return.
            Pattern glob = Pattern.compile(("\\Q" + val + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"), Pattern.CASE_INSENSITIVE);
            return d -> d.has(field) && glob.matcher(d.get(field).getAsString()).matches();
        }
    }

    // ---------------------------------------------------------------- routes

    /** The exchange codes of the segments (NSE, NFO, CDS, BSE, MCX), rows read by JsonReader.getExchList. */
    JsonArray exchList() {
        JsonArray a = new JsonArray();
        for (String[] es : segById.values()) {
            String c = es[0];
            if (es[0].equals("NSE") || es[0].equals("BSE"))
                c = es[1].equals("D") ? (es[0].equals("NSE") ? "NFO" : "BFO") : es[1].equals("C") ? (es[0].equals("NSE") ? "CDS" : "BCD") : es[0];
            a.add(one("EXCHANGE_ID", c));
        }
        return a;
    }

    /** ScripIdLst as a list of ids: a JSON array, or a comma list. */
    static List<String> ids(JsonObject d) {
        List<String> l = new ArrayList<>();
        JsonElement e = d.get("ScripIdLst");
        if (e == null || e.isJsonNull()) return l;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString().trim());
        else for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    List<Sym> listed(JsonObject d) {
        List<Sym> l = new ArrayList<>();
        int ex = (int) Backend.n(d, "Exch", 0), seg = (int) Backend.n(d, "Seg", 0);
        for (String id : ids(d)) {
            Sym s = ex == 0 ? idx.get(parseInt(id)) : find(ex, seg, id);
            if (s != null) l.add(s);
        }
        return l;
    }

    JsonArray map(List<Sym> l, java.util.function.Function<Sym, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (Sym s : l) a.add(f.apply(s));
        return a;
    }

    static void register(Backend b) {
        Market m = b.market;
        // live feed (Url.getLiveFeed)
        b.on("LiveFeed", Backend.SCRIP_REQ, r -> {
            JsonObject d = r.data();
            Sym s = m.find((int) Backend.n(d, "Exch", 0), (int) Backend.n(d, "Seg", 0), Backend.s(d, "SecIdxCode"));
            return s == null ? new JsonObject() : m.quote(s, now());
        });
        Backend.Handler tl = r -> m.map(m.listed(r.data()), s -> m.tl(s, now()));
        b.on("LiveFeed", Backend.TL_REQ, tl);
        b.on("LiveFeed", Backend.TL_REQ1, tl);
        b.on("LiveFeed", Backend.TL_MBP_REQ, r -> m.map(m.listed(r.data()),
                s -> Backend.n(r.data(), "Exch", 0) == 0 ? m.indexRow(s, now()) : m.ltp(s, now())));
        Backend.Handler indices = r -> {
            List<Sym> l = new ArrayList<>();
            for (String id : ids(r.data())) if (m.idx.containsKey(parseInt(id))) l.add(m.idx.get(parseInt(id)));
            return m.map(l, s -> m.indexRow(s, now()));
        };
        b.on("LiveFeed", 103, indices);
        b.on("feed", 103, indices);
        b.on("LiveFeed", 152, r -> new com.google.gson.JsonPrimitive(m.miniTl(m.listed(r.data()), now())));
        b.on("LiveFeed", 129, r -> {
            JsonObject d = r.data();
            Sym s = m.find((int) Backend.n(d, "Exch", 0), (int) Backend.n(d, "Seg", 0), Backend.s(d, "SecIdxCode"));
            long t = now();
            return s == null ? new JsonObject() : m.bar(s, t - t % 60, t - t % 60 + 60);
        });
        b.on("LiveFeed", 133, r -> {
            JsonObject d = r.data();
            Sym s = m.chartSym(Backend.s(d, "E"), Backend.s(d, "S").equals("I") ? "" : Backend.s(d, "S"), Backend.s(d, "I"),
                    Backend.s(d, "Sym"), Backend.s(d, "Exp"), Backend.s(d, "OT"), Backend.s(d, "Stk"));
            return s == null ? new JsonArray() : m.bars(s, (int) Backend.n(d, "Period", 1), !Backend.s(d, "IntHist").equalsIgnoreCase("H"), now());
        });
        // symbol look-ups (Url.getScripData, Url.getScripDetail)
        b.on("ScripData", 201, r -> {
            JsonObject d = r.data();
            return m.search201((int) Backend.n(d, "Exchid", 0), (int) Backend.n(d, "InstrumentId", 0), (int) Backend.n(d, "ReqNo", 0),
                    Backend.s(d, "Search"), (int) Backend.n(d, "Count", 50));
        });
        Backend.Handler token = r -> {
            JsonObject d = r.data();
            Sym s = m.find((int) Backend.n(d, "Exch", 0), (int) Backend.n(d, "Segment", Backend.n(d, "Seg", 0)),
                    Backend.s(d, "ScripId").isEmpty() ? Backend.s(d, "SecIdxCode") : Backend.s(d, "ScripId"));
            // the app's 207 callers read one symbol object (VolleyRequestJsonObject); none found is an empty list
            if (s != null && !s.index()) return m.symRow(s);
            return new JsonArray();
        };
        b.on("ScripData", 207, token);
        b.on("ScripDetail", 207, token);
        b.on("ScripData", 211, r -> {
            JsonObject d = r.data();
            return m.derivatives((int) Backend.n(d, "Exch", 0), (int) Backend.n(d, "Seg", 0), Backend.s(d, "Sid"), Backend.s(d, "Inst"),
                    Backend.s(d, "Opt"), Backend.s(d, "Stk"), d.has("Exp") && d.get("Exp").isJsonArray() ? d.getAsJsonArray("Exp") : null);
        });
        Backend.Handler comp = r -> m.rows(m.members((int) Backend.n(r.data(), "SecIdxCode", -1)), 500);
        b.on("ScripData", 213, comp);
        b.on("ScripDetail", 213, comp);
        b.on("feed", 213, comp);
        b.on("ScripData", 215, r -> m.byIsin(r.data().has("ScripIdISIN") && r.data().get("ScripIdISIN").isJsonArray()
                ? r.data().getAsJsonArray("ScripIdISIN") : null));
        // master data (Url.getStaticData, sent by MyApplication)
        b.on("StaticData", 41, r -> m.esiMaster());
        b.on("StaticData", 42, r -> m.exchList());
        b.on("StaticData", 43, r -> m.sectorMaster());
        b.on("StaticData", 44, r -> m.data.getAsJsonObject("technical").getAsJsonArray("values").deepCopy());
        b.on("StaticData", 45, r -> m.data.getAsJsonObject("technical").getAsJsonArray("operators").deepCopy());
        // Solr core "scrip" (Url.solrUrl + "scrip/" + "select")
        b.on("scrip", null, r -> m.solr(r.query));
        // chart page (Url.chartHtmlUrl) and the bars the page asks for
        b.on("chart", null, r -> {
            if (!r.path.endsWith("chartdata"))
                return new Backend.Reply(200, "text/html; charset=utf-8", chartPage());
            Sym s = m.find(r.q("exch"), r.q("seg"), r.q("secID"));
            return s == null ? new JsonArray() : m.bars(s, Math.max(1, parseInt(r.q("period"))), !r.q("hist").equals("H"), now());
        });
        // Url.getIpURL: the caller's address as a JSON string
        b.on("ip", null, r -> new com.google.gson.JsonPrimitive(r.exchange.getRemoteAddress().getAddress().getHostAddress()));
    }

    // ---------------------------------------------------------------- chart page

    /** The page Chart.java loads from Url.chartHtmlUrl: the JavaScript functions it calls, drawing with a canvas. */
    static String chartPage() {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>Chart</title><style>body{margin:0;font:12px sans-serif}canvas{width:100%;height:90vh}</style></head><body>"
                + "<div id='info'></div><canvas id='c' width='800' height='400'></canvas><script>\n"
                + "var req=null,bars=[],type='mountain',period=5,vol=false,cross=false,studies=[];\n"
                + "function load(){if(!req)return;var x=new XMLHttpRequest();var intra=typeof period==='number';"
                + "var q='chartdata?exch='+req.exch+'&seg='+req.seg+'&secID='+req.secID+'&period='+(intra?period:1)+'&hist='+(intra?'I':'H');"
                + "x.open('GET',q,true);x.onload=function(){bars=JSON.parse(x.responseText);draw();};x.send();}\n"
                + "function displayChart(p,reset){req=p;document.getElementById('info').textContent=(p.symbol||'')+' '+(p.exch||'');load();}\n"
                + "function appendData(o){bars.push(o);draw();}\n"
                + "function changeChartType(t){type=t;draw();}\n"
                + "function changePeriodicity(p){period=p;load();}\n"
                + "function addStudy(s){studies.push(s);draw();}\n"
                + "function removeIndicator(){studies=[];draw();}\n"
                + "function toggleVolume(){vol=!vol;draw();}\n"
                + "function setCrossHair(){cross=!cross;}\n"
                + "function draw(){var c=document.getElementById('c'),g=c.getContext('2d');g.clearRect(0,0,c.width,c.height);"
                + "if(!bars.length)return;var hi=-1e18,lo=1e18;bars.forEach(function(b){hi=Math.max(hi,b.High);lo=Math.min(lo,b.Low);});"
                + "var w=c.width/bars.length,y=function(v){return c.height-(v-lo)/(hi-lo||1)*(c.height-20)-10;};"
                + "g.strokeStyle='#29b373';g.beginPath();bars.forEach(function(b,i){if(type==='mountain'){i?g.lineTo(i*w,y(b.Close)):g.moveTo(0,y(b.Close));}"
                + "else{g.moveTo(i*w+w/2,y(b.High));g.lineTo(i*w+w/2,y(b.Low));g.fillStyle=b.Close>=b.Open?'#29b373':'#e53935';"
                + "g.fillRect(i*w+1,y(Math.max(b.Open,b.Close)),Math.max(w-2,1),Math.max(Math.abs(y(b.Open)-y(b.Close)),1));}});g.stroke();"
                + "var l=bars[bars.length-1];if(window.Android){Android.updateValue(0,''+l.Open);Android.updateValue(1,''+l.Low);"
                + "Android.updateValue(2,''+l.Close);Android.updateValue(3,''+l.High);Android.updateValue(4,''+(l.Date||l.Start_Time));}}\n"
                + "</script></body></html>";
    }
}
