// Stand-in for the broker's back end: the market scanners on data/GetData (100 new highs/lows, 101 circuit
// breakers, 102 resistance/support breaches and 115 their counts, 105 long/short build-up, 106/107 unusual and
// potential volume, 108 open = high/low, 109 futures spread changes, 110 rise/fall), the technical scanner on
// data/StaticPubScanner (161) and the FII/DII flows on data/StaticData (30). Every scan is computed from the
// symbols of Market and its price rule (period highs/lows from past prices, circuits from its limits, pivots from
// the previous day, build-up from price and OI change, volumes from a per-day volume rule).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Scanners {
    private final Market m;

    private Scanners(Market m) { this.m = m; }

    // ---------------------------------------------------------------- the symbols a request covers

    /** The exchange a request names: Exch when given, else the exchange of its segment id (NSE_E 1, BSE_E 4). */
    String exch(JsonObject d) {
        long e = Backend.n(d, "Exch", 0);
        if (e > 0) return m.exchName((int) e);
        String[] es = m.segById.get((int) Backend.n(d, "Seg", 1));
        return es == null ? "NSE" : es[0];
    }

    /** The equities of the request's exchange, within its index or sector (SecIdxCode, -1 = all). */
    List<Market.Sym> equities(JsonObject d) {
        String ex = exch(d);
        int code = (int) Backend.n(d, "SecIdxCode", -1);
        Set<Integer> in = null;
        if (code > 0) {
            in = new HashSet<>();
            for (Market.Sym s : m.members(code)) in.add(s.id);
        }
        List<Market.Sym> l = new ArrayList<>();
        for (Market.Sym s : m.syms.values())
            if (s.inst.equals("EQUITY") && s.ex.equals(ex) && (in == null || in.contains(s.id) || s.sector == code)) l.add(s);
        return l;
    }

    static String time() { return LocalTime.now(Market.IST).withNano(0).toString(); }

    /** The TouchLineMbp object of a row. */
    JsonObject touch(Market.Sym s, Market.Stat q, long t) {
        JsonObject o = new JsonObject(), h = new JsonObject();
        h.addProperty("ei", s.ex);
        h.addProperty("seg", s.seg);
        o.add("bHeader", h);
        o.addProperty("iExchSecurityId", s.id);
        o.addProperty("fLastTradedPrice", q.ltp);
        o.addProperty("fNetPriceChange", Market.round(q.chg(), 0.0001));
        o.addProperty("fClosePrice", q.close);
        o.addProperty("fOpenPrice", q.open);
        o.addProperty("fHighPrice", q.high);
        o.addProperty("fLowPrice", q.low);
        o.addProperty("fAverageTradePrice", q.atp);
        o.addProperty("iVolTradedToday", q.vol);
        o.addProperty("sLastTradeTime", LocalDateTime.ofInstant(Instant.ofEpochSecond(t), Market.IST).format(Market.LTT));
        return o;
    }

    /** Close of the day {@code d} days before today (0 = the live price). */
    double close(Market.Sym s, long t, int d) {
        return d == 0 ? m.price(s, t) : m.price(s, Market.dayStart(t) - (d - 1) * 86400L - 1);
    }

    /** A whole day's volume by the volume rule: the base volume times a factor of 0.7 to 1.3 fixed per day. */
    long dayVolume(Market.Sym s, long day) {
        long base = s.vol > 0 ? s.vol : s.lot * (2000 + s.id % 3000);
        return (long) (base * (0.7 + 0.6 * (Market.mix(s.id * 7919L + day) % 1000) / 1000.0));
    }

    /** Average whole-day volume of the {@code n} days before today. */
    long avgVolume(Market.Sym s, long t, int n) {
        long day = Market.dayStart(t) / 86400, sum = 0;
        for (int i = 1; i <= n; i++) sum += dayVolume(s, day - i);
        return sum / Math.max(n, 1);
    }

    // ---------------------------------------------------------------- 100 new highs and lows

    /** High and low over the period a DayLevelIndicator names (0 day, 1 one week, 2 two weeks, 4 a month, 52 a year). */
    double[] period(Market.Sym s, long t, int ind, Market.Stat q) {
        switch (ind) {
            case 0: return new double[]{q.high, q.low};
            case 1: return m.range(s, t, 7, q);
            case 2: return m.range(s, t, 14, q);
            case 4: return m.range(s, t, 30, q);
            default: return s.hi52 > 0 ? new double[]{Math.max(s.hi52, q.high), Math.min(s.lo52, q.low)} : m.range(s, t, 365, q);
        }
    }

    static String periodName(int ind) {
        switch (ind) {
            case 0: return "Day";
            case 1: return "1 Week";
            case 2: return "2 Week";
            case 4: return "1 Month";
            default: return "52 Week";
        }
    }

    /**
     * Equities trading in the upper half of the period's range are on the High list (nearest first), the others on
     * the Low list. Indicator -1 (all) reports, per row, the longest period whose high (low) is within 1% of the LTP.
     */
    JsonArray highLow(JsonObject d) {
        long t = Market.now();
        int ind = (int) Backend.n(d, "DayLevelIndicator", -1);
        boolean high = !Backend.s(d, "TypeFlag").equalsIgnoreCase("L");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            int use = ind;
            double[] r = period(s, t, ind == -1 ? 0 : ind, q);
            if (ind == -1) {
                use = 0;
                for (int p : new int[]{1, 2, 4, 52}) {
                    double[] x = period(s, t, p, q);
                    if (high ? q.ltp >= x[0] * 0.99 : q.ltp <= x[1] * 1.01) { use = p; r = x; }
                }
            }
            double pos = r[0] == r[1] ? 0.5 : (q.ltp - r[1]) / (r[0] - r[1]);
            if (high != pos >= 0.5) continue;
            JsonObject o = new JsonObject();
            o.add("TouchLineMbp", touch(s, q, t));
            o.addProperty("Price", high ? r[0] : r[1]);
            o.addProperty("SymbolName", s.sym);
            o.addProperty("DayLevelIndicator", use);
            o.addProperty("Message", "Near " + periodName(use) + (high ? " High" : " Low"));
            o.addProperty("Time", time());
            rows.add(new Object[]{high ? -pos : pos, o});
        }
        return sorted(rows);
    }

    static JsonArray sorted(List<Object[]> rows) {
        rows.sort(Comparator.comparingDouble(x -> (Double) x[0]));
        JsonArray a = new JsonArray();
        for (Object[] x : rows) a.add((JsonObject) x[1]);
        return a;
    }

    // ---------------------------------------------------------------- 101 circuit breakers

    /** Equities moving towards their upper (H) or lower (L) circuit limit, nearest first; Price is the limit. */
    JsonArray circuits(JsonObject d) {
        long t = Market.now();
        boolean upper = !Backend.s(d, "TypeFlag").equalsIgnoreCase("L");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            if (upper ? q.ltp <= q.close : q.ltp >= q.close) continue;
            double[] c = m.circuit(s, q.close);
            double lim = upper ? c[1] : c[0];
            JsonObject o = new JsonObject();
            o.add("TouchLineMbp", touch(s, q, t));
            o.addProperty("SymbolName", s.sym);
            o.addProperty("Price", lim);
            rows.add(new Object[]{Math.abs(lim - q.ltp) / q.close, o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 102 / 115 resistance and support

    /** Previous day's pivot and levels: {P, R1, R2, R3, S1, S2, S3}. */
    static double[] pivots(Market.Stat q) {
        double p = (q.prevHigh + q.prevLow + q.prevClose) / 3, hl = q.prevHigh - q.prevLow;
        return new double[]{Market.round(p, 0.01), Market.round(2 * p - q.prevLow, 0.01), Market.round(p + hl, 0.01),
                Market.round(q.prevHigh + 2 * (p - q.prevLow), 0.01), Market.round(2 * p - q.prevHigh, 0.01),
                Market.round(p - hl, 0.01), Market.round(q.prevLow - 2 * (q.prevHigh - p), 0.01)};
    }

    /** Whether the LTP has broken the level: above R1..R3 or the pivot, below S1..S3. */
    static boolean breached(double ltp, double[] pv, String flag, int level) {
        if (flag.equalsIgnoreCase("P") || level == 0) return ltp >= pv[0];
        if (flag.equalsIgnoreCase("R")) return ltp > pv[level];
        return ltp < pv[3 + level];
    }

    JsonArray levels(JsonObject d) {
        long t = Market.now();
        String flag = Backend.s(d, "TypeFlag");
        int level = (int) Backend.n(d, "DayLevelIndicator", 0);
        JsonArray a = new JsonArray();
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            double[] pv = pivots(q);
            if (!breached(q.ltp, pv, flag, level)) continue;
            boolean res = !flag.equalsIgnoreCase("S");
            JsonObject o = new JsonObject();
            o.add("TouchLineMbp", touch(s, q, t));
            o.addProperty("SymbolName", s.sym);
            o.addProperty("Message", level == 0 || flag.equalsIgnoreCase("P") ? "Above Pivot" : (res ? "Above R" : "Below S") + level);
            o.addProperty("Time", time());
            o.addProperty("Pivot", pv[0]);
            for (int k = 1; k <= 3; k++) o.addProperty("Price" + k, res ? pv[k] : pv[3 + k]);
            a.add(o);
        }
        return a;
    }

    JsonObject levelCounts(JsonObject d) {
        long t = Market.now();
        int[] n = new int[7];
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            double[] pv = pivots(q);
            if (breached(q.ltp, pv, "P", 0)) n[0]++;
            for (int k = 1; k <= 3; k++) {
                if (breached(q.ltp, pv, "R", k)) n[k]++;
                if (breached(q.ltp, pv, "S", k)) n[3 + k]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("PivotCount", n[0]);
        o.addProperty("R1Count", n[1]);
        o.addProperty("R2Count", n[2]);
        o.addProperty("R3Count", n[3]);
        o.addProperty("S1Count", n[4]);
        o.addProperty("S2Count", n[5]);
        o.addProperty("S3Count", n[6]);
        return o;
    }

    // ---------------------------------------------------------------- 105 long / short build-up

    /** Futures of the exchange whose price rose (TypeFlag 1, long) or fell (-1, short) over two days, with their OI. */
    JsonArray buildUp(JsonObject d) {
        long t = Market.now();
        String ex = exch(d);
        boolean lng = !Backend.s(d, "TypeFlag").trim().startsWith("-");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : m.syms.values()) {
            if (!s.fut() || !s.seg.equals("D") || !s.ex.equals(ex)) continue;
            double ltp = m.price(s, t), before = close(s, t, 2);
            double pc = (ltp - before) * 100 / before;
            if (lng != pc > 0) continue;
            long oi = m.oi(s, t), oiBefore = m.oi(s, Market.dayStart(t) - 86400);
            JsonObject o = new JsonObject();
            o.addProperty("BuildType", oi >= oiBefore ? (lng ? "Long Build Up" : "Short Build Up") : (lng ? "Short Covering" : "Long Unwinding"));
            o.addProperty("Exch", s.ex);
            o.addProperty("Ltp", ltp);
            o.addProperty("OI", oi);
            o.addProperty("PerChange", Market.round(pc, 0.01));
            o.addProperty("Symbol", m.tradeSym(s));
            o.addProperty("ScripId", s.id);
            rows.add(new Object[]{-Math.abs(pc), o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 106 / 107 volumes

    /**
     * Unusual volume (106): equities whose day's volume (by the volume rule) is above its 5- or 22-day average.
     * Potential volume (107): those within 20% of, or above, the 5-day average.
     */
    JsonArray volumes(JsonObject d, boolean unusual) {
        long t = Market.now(), day = Market.dayStart(t) / 86400;
        int n = unusual && Backend.n(d, "DayLevelIndicator", 5) == 22 ? 22 : 5;
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : equities(d)) {
            long today = dayVolume(s, day), a5 = avgVolume(s, t, 5), a22 = avgVolume(s, t, 22);
            double p5 = (today - a5) * 100.0 / a5, p22 = (today - a22) * 100.0 / a22, p = n == 22 ? p22 : p5;
            if (unusual ? p <= 0 : p <= -20) continue;
            Market.Stat q = m.stat(s, t);
            boolean nearHigh = q.high - q.ltp <= q.ltp - q.low;
            JsonObject o = new JsonObject();
            o.addProperty("Avg_Trade_Price", q.atp);
            o.addProperty("Flag", nearHigh ? "H" : "L");
            o.addProperty("HLPrice", nearHigh ? q.high : q.low);
            o.addProperty("Ltp", q.ltp);
            o.addProperty("ScripId", s.id);
            o.addProperty("Symbol", s.sym);
            o.addProperty("Time", time());
            o.addProperty("Volume_Traded", today);
            o.addProperty("Net_Price_Change", Market.round(q.pchg(), 0.01));
            o.addProperty("AvgVol5", a5);
            if (unusual) {
                o.addProperty("AvgVol22", a22);
                o.addProperty("PerAbvAgvVol5", Market.round(p5, 0.01));
                o.addProperty("PerAbvAgvVol22", Market.round(p22, 0.01));
            } else {
                o.addProperty("PerAbvAgvVol5", (int) p5);
            }
            rows.add(new Object[]{-p, o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 108 open = high / low

    /** Equities whose open is nearer the day's high (TypeFlag H, open = high) or its low (L), closest first. */
    JsonArray openHighLow(JsonObject d) {
        long t = Market.now();
        boolean high = !Backend.s(d, "TypeFlag").equalsIgnoreCase("L");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            double up = q.high - q.open, down = q.open - q.low;
            if (high ? up >= down : down > up) continue;
            JsonObject o = new JsonObject(), b = touch(s, q, t);
            o.add("bcastdata", b);
            o.addProperty("sSymbol", s.sym);
            o.addProperty("OI", String.valueOf(q.oi));
            rows.add(new Object[]{(high ? up : down) / q.open, o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 109 futures spread changes

    /**
     * Spread of each NSE future of the expiry row (DayLevelIndicator 1 near, 2 next, 3 far) over its underlying, now
     * (CurSpread) and at the previous close carried to today's time to expiry (ICurSpread), so the change is not
     * just the daily decay of the carry. Widening spreads are the Long list (L), narrowing the Short (S).
     */
    JsonArray spreads(JsonObject d) {
        long t = Market.now(), t0 = Market.dayStart(t) - 1;
        int row = (int) Backend.n(d, "DayLevelIndicator", 1);
        String ex = exch(d);
        boolean lng = !Backend.s(d, "TypeFlag").equalsIgnoreCase("S");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : m.syms.values()) {
            if (!s.fut() || !s.seg.equals("D") || !s.ex.equals(ex) || s.exp != row) continue;
            Market.Sym u = m.under(s);
            double cur = m.raw(s, t) - m.raw(u, t);
            double ini = (m.raw(s, t0) - m.raw(u, t0)) * Market.years(s, t) / Market.years(s, t0), chg = cur - ini;
            if (lng != chg > 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Change", Market.round(chg, 0.01));
            o.addProperty("CurSpread", Market.round(cur, 0.01));
            o.addProperty("ICurSpread", Market.round(ini, 0.01));
            o.addProperty("PerChange", ini == 0 ? 0 : Market.round(chg * 100 / Math.abs(ini), 0.01));
            o.addProperty("ScripId", s.id);
            o.addProperty("SymbolName", m.tradeSym(s));
            rows.add(new Object[]{-Math.abs(chg), o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 110 rise and fall

    /** Equities whose price rose (TypeFlag 1) or fell (-1) over three days, with their 3-day volume change. */
    JsonArray riseFall(JsonObject d) {
        long t = Market.now(), day = Market.dayStart(t) / 86400;
        boolean rise = !Backend.s(d, "TypeFlag").trim().startsWith("-");
        List<Object[]> rows = new ArrayList<>();
        for (Market.Sym s : equities(d)) {
            Market.Stat q = m.stat(s, t);
            double before = close(s, t, 3), pc = (q.ltp - before) * 100 / before;
            if (rise != pc > 0) continue;
            double vc = (dayVolume(s, day) - avgVolume(s, t, 3)) * 100.0 / avgVolume(s, t, 3);
            JsonObject o = new JsonObject();
            o.addProperty("RS_SYMBOL", s.sym);
            o.addProperty("RS_EXCH_ID", s.ex);
            o.addProperty("RS_PRICE_CHANGE_PER", Market.round(pc, 0.01));
            o.addProperty("RS_VOL_CHANGE_PER", Market.round(vc, 0.01));
            o.addProperty("RS_SECURITY_ID", s.id);
            o.addProperty("LTP", q.ltp);
            o.addProperty("PERCHNG", Market.round(q.pchg(), 0.01));
            rows.add(new Object[]{-vc, o});
        }
        return sorted(rows);
    }

    // ---------------------------------------------------------------- 161 technical scanner

    /** Daily closes, oldest first, ending with today's live price ({@code n} values). */
    double[] closes(Market.Sym s, long t, int n) {
        double[] c = new double[n];
        for (int i = 0; i < n; i++) c[i] = close(s, t, n - 1 - i);
        return c;
    }

    /** The value of CLOSE, SMAn, EMAn or RSIn at index {@code end} of the closes. */
    static double value(String name, double[] c, int end) {
        String v = name.trim().toUpperCase(Locale.ROOT);
        int n = Market.parseInt(v.replaceAll("[^0-9]", ""));
        if (v.startsWith("SMA")) {
            double sum = 0;
            for (int i = end - n + 1; i <= end; i++) sum += c[i];
            return sum / n;
        }
        if (v.startsWith("EMA")) {
            double k = 2.0 / (n + 1), e = c[Math.max(end - 3 * n, 0)];
            for (int i = Math.max(end - 3 * n, 0) + 1; i <= end; i++) e = c[i] * k + e * (1 - k);
            return e;
        }
        if (v.startsWith("RSI")) {
            double up = 0, dn = 0;
            for (int i = end - n + 1; i <= end; i++) {
                double x = c[i] - c[i - 1];
                if (x > 0) up += x; else dn -= x;
            }
            return dn == 0 ? 100 : 100 - 100 / (1 + up / dn);
        }
        if (v.startsWith("CLOSE")) return c[end];
        return Market.dbl(v);
    }

    /**
     * Compares Value1 with Value2 by the operator (&gt;, &lt;, =, CA/CB: crossed above/below within the last Count
     * days, BT: Value1 between Value2 and Value3) for the equities of the exchange and sector.
     */
    JsonArray technical(JsonObject d) {
        long t = Market.now();
        String v1 = Backend.s(d, "Value1"), v2 = Backend.s(d, "Value2"), op = Backend.s(d, "Operator").trim();
        int days = Math.max(1, Market.parseInt(Backend.s(d, "Count")));
        JsonObject f = d.deepCopy();
        f.addProperty("SecIdxCode", Backend.n(d, "Sector", -1));
        String date = LocalDate.ofInstant(Instant.ofEpochSecond(t), Market.IST).format(DateTimeFormatter.ISO_LOCAL_DATE);
        JsonArray a = new JsonArray();
        for (Market.Sym s : equities(f)) {
            double[] c = closes(s, t, 260 + days);
            int end = c.length - 1;
            double a1 = value(v1, c, end), b1 = op.equals("BT") ? Market.dbl(v2) : value(v2, c, end);
            boolean ok;
            switch (op) {
                case ">": ok = a1 > b1; break;
                case "<": ok = a1 < b1; break;
                case "=": ok = Math.abs(a1 - b1) <= 0.005 * Math.abs(b1); break;
                case "BT": ok = a1 >= b1 && a1 <= Market.dbl(Backend.s(d, "Value3")); break;
                case "CA":
                case "CB": {
                    boolean above = op.equals("CA");
                    ok = above ? a1 > b1 : a1 < b1;
                    boolean crossed = false;
                    for (int k = 1; k <= days && ok && !crossed; k++) {
                        double x = value(v1, c, end - k), y = value(v2, c, end - k);
                        crossed = above ? x <= y : x >= y;
                    }
                    ok = ok && crossed;
                    break;
                }
                default: ok = false;
            }
            if (!ok) continue;
            Market.Stat q = m.stat(s, t);
            JsonObject o = new JsonObject();
            o.addProperty("Sec_Id", s.id + "");
            o.addProperty("Symbol", s.sym);
            o.addProperty("Exch", s.ex);
            o.addProperty("Seg", s.seg);
            o.addProperty("Open", q.open);
            o.addProperty("High", q.high);
            o.addProperty("Low", q.low);
            o.addProperty("Close", q.ltp);
            o.addProperty("Bc_Date", date);
            o.addProperty("Value1", Market.round(a1, 0.01));
            o.addProperty("Value2", Market.round(op.equals("BT") ? q.ltp : b1, 0.01));
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- 30 FII / DII

    /**
     * Ten trading days of FII and DII cash flows and FII derivative flows. Each day's net investment follows that
     * day's NIFTY move (FII with it, DII against it); gross figures and the rupee rate are fixed per day.
     */
    JsonArray fiiDii() {
        long t = Market.now();
        Market.Sym nifty = m.idx.get(13);
        Market.Sym usd = null;
        for (Market.Sym s : m.syms.values()) if (s.sym.equals("USDINR") && s.fut()) { usd = s; break; }
        String[][] types = {{"EQUITY-FIICM", "1"}, {"EQUITY-DIICM", "-0.8"}, {"INDEX FUTURES", "0.5"}, {"Index Options", "3"},
                {"Stock Futures", "0.7"}, {"Stock Options", "0.4"}};
        JsonArray a = new JsonArray();
        LocalDate day = LocalDate.ofInstant(Instant.ofEpochSecond(t), Market.IST);
        int found = 0;
        for (int back = 1; found < 10 && back < 30; back++) {
            LocalDate dd = day.minusDays(back);
            if (dd.getDayOfWeek().getValue() >= 6) continue;
            found++;
            long end = dd.plusDays(1).atStartOfDay(Market.IST).toEpochSecond() - 1;
            double r = (m.price(nifty, end) - m.price(nifty, end - 86400)) / m.price(nifty, end - 86400);
            double rate = usd == null ? 83 : Market.round(m.price(usd, end) / 1.0, 0.0001);
            for (String[] ty : types) {
                long seed = Market.mix(dd.toEpochDay() * 31 + ty[0].hashCode());
                double gross = Math.round(8000 + seed % 6000) * Double.parseDouble(ty[1].replace("-", "")) ;
                double net = Market.round(r * 100 * 1500 * Double.parseDouble(ty[1]) + ((seed >> 12) % 600 - 300), 0.01);
                JsonObject o = new JsonObject();
                o.addProperty("InstrumentType", ty[0]);
                o.addProperty("NetInv", net);
                o.addProperty("GRPurchase", Market.round(gross + Math.max(net, 0), 0.01));
                o.addProperty("GRSales", Market.round(gross - Math.min(net, 0), 0.01));
                o.addProperty("USDToINR", String.format(Locale.ENGLISH, "%.4f", rate));
                o.addProperty("InvInUSDMil", Market.round(net * 10 / rate, 0.01));
                o.addProperty("Date", dd.atStartOfDay().format(Market.ISO));
                a.add(o);
            }
        }
        return a;
    }

    static void register(Backend b) {
        Scanners sc = new Scanners(b.market);
        b.on("GetData", 100, r -> sc.highLow(r.data()));
        b.on("GetData", 101, r -> sc.circuits(r.data()));
        b.on("GetData", 102, r -> sc.levels(r.data()));
        b.on("GetData", 115, r -> sc.levelCounts(r.data()));
        b.on("GetData", 105, r -> sc.buildUp(r.data()));
        b.on("GetData", 106, r -> sc.volumes(r.data(), true));
        b.on("GetData", 107, r -> sc.volumes(r.data(), false));
        b.on("GetData", 108, r -> sc.openHighLow(r.data()));
        b.on("GetData", 109, r -> sc.spreads(r.data()));
        b.on("GetData", 110, r -> sc.riseFall(r.data()));
        b.on("StaticPubScanner", 161, r -> sc.technical(r.data()));
        b.on("StaticData", 30, r -> sc.fiiDii());
    }
}
