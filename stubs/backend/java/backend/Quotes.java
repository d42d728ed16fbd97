// Stand-in for the broker's back end: watchlists and the snap-quote pages. Client watchlists (api/ProfileMgmt
// 118 fetch, 116 save, 117 delete), guest watchlists (guest/WLMgr 18, 19, 15, 17, 12, 13, at most 3 lists), the
// option chain, put/call ratio and 5-day delivery (feed/Quotes 118, 119, 209), the scans of a symbol (feed/LiveFeed
// 208), fundamentals, P&L and shareholding (data/Fundamental 3001-3004), a symbol's bulk and block deals
// (data/EODReports 22, 23) and the contract info (api/InfoMgmt 114). Lists are kept per user in Account.State;
// prices come from Market's price rule, company figures from quotes.json and the price.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Quotes {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] CLIENTS = {"Alpha Capital Fund", "Bharat Growth Trust", "Coastal Securities LLP", "Delta Investments Ltd", "Evergreen Holdings"};

    final Market m;
    final Account a;
    final JsonObject companies;

    Quotes(Backend b) throws Exception {
        m = b.market;
        a = b.account;
        File f = new File(Backend.dataFile().getParentFile(), "quotes.json");
        companies = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("companies");
    }

    // ---------------------------------------------------------------- client watchlists (ProfileMgmt)

    static JsonArray message(String text) {
        JsonArray r = new JsonArray();
        r.add(Market.one("Message", text));
        return r;
    }

    /** 118: the client's lists with their scrips, as JsonReader.getWatchList / getWatchNameList read them. */
    Object profiles(JsonObject d) {
        if (!a.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId"))) return message("Session expired");
        Account.State st = a.state(Backend.s(d, "UserId"));
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (Map.Entry<String, List<String>> e : st.watchlists.entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("ProfileName", e.getKey());
                p.addProperty("ProfileId", st.watchlistIds.get(e.getKey()) + "");
                if (e.getKey().equals(st.defaultWatchlist)) p.addProperty("DefaultProfileId", st.watchlistIds.get(e.getKey()) + "");
                else p.add("DefaultProfileId", JsonNull.INSTANCE);
                JsonArray l = new JsonArray();
                for (String k : e.getValue()) {
                    Market.Sym s = m.syms.get(k);
                    if (s != null) l.add(scrip(s));
                }
                p.add("ScripList", l);
                out.add(p);
            }
        }
        return out;
    }

    JsonObject scrip(Market.Sym s) {
        int dec = s.seg.equals("C") ? 10000 : 100;
        JsonObject o = new JsonObject();
        o.addProperty("Symbol", s.sym);
        o.addProperty("Series", s.ser);
        o.addProperty("Exchange", s.ex);
        o.addProperty("Segment", s.seg);
        o.addProperty("InstrumentName", s.inst);
        int inst = 0;
        for (Map.Entry<Integer, String[]> e : m.instById.entrySet())
            if (e.getValue()[0].equals(s.ex) && e.getValue()[1].equals(s.inst)) inst = e.getKey();
        o.addProperty("InstrumentId", inst + "");
        o.addProperty("Scripcode", s.id);
        o.addProperty("ExpiryDate", m.expStr(s));
        o.addProperty("StrikePrice", s.option() ? Math.round(s.stk * dec) : 0);
        o.addProperty("OptionType", s.opt);
        o.addProperty("MarketLot", s.lot + "");
        o.addProperty("PriceTick", s.tick + "");
        o.addProperty("SecurityDesc", s.deriv() ? m.tradeSym(s) : s.name);
        o.addProperty("DecimalLocator", dec);
        o.addProperty("SplPreOpenSession", "N");
        o.addProperty("PreOpenSession", s.ser.equals("EQ") ? "Y" : "N");
        o.addProperty("ScripISIN", s.isin);
        o.addProperty("ScripAssetToken", m.underId(s) + "");
        o.addProperty("ParticipantCode", "");
        return o;
    }

    /** The scrips named by parallel arrays of "EXCH|SEG" (or a segment id) and codes; unknown codes are dropped. */
    List<String> keys(JsonElement segs, JsonElement codes) {
        List<String> l = new ArrayList<>();
        if (segs == null || codes == null || !segs.isJsonArray() || !codes.isJsonArray()) return l;
        JsonArray sa = segs.getAsJsonArray(), ca = codes.getAsJsonArray();
        for (int i = 0; i < Math.min(sa.size(), ca.size()); i++) {
            String es = sa.get(i).getAsString(), id = ca.get(i).getAsString().trim();
            Market.Sym s;
            if (es.contains("|")) s = m.syms.get(id + "-" + es.split("\\|")[1] + "-" + es.split("\\|")[0]);
            else {
                String[] e = m.segById.get(Market.parseInt(es));
                s = e == null ? null : m.syms.get(id + "-" + e[1] + "-" + e[0]);
            }
            if (s != null && !l.contains(s.key())) l.add(s.key());
        }
        return l;
    }

    /** 116: creates a list (ProfileId -1) or replaces its scrips; DefaultProfileId "2" makes it the default. */
    String save(JsonObject d) {
        if (!a.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId"))) return "Session expired";
        Account.State st = a.state(Backend.s(d, "UserId"));
        String name = Backend.s(d, "ProfileName").trim().toUpperCase(Locale.ENGLISH), id = Backend.s(d, "ProfileId").trim();
        List<String> scrips = keys(d.get("SegmentId"), d.get("SecurityCode"));
        synchronized (st) {
            if (id.equals("-1") || id.isEmpty()) {
                if (name.isEmpty() || st.watchlists.containsKey(name)) return "Watchlist " + name + " already exists";
                int next = 1;
                for (int v : st.watchlistIds.values()) next = Math.max(next, v + 1);
                st.watchlistIds.put(name, next);
            } else {
                String old = null;
                for (Map.Entry<String, Integer> e : st.watchlistIds.entrySet()) if ((e.getValue() + "").equals(id)) old = e.getKey();
                if (old == null) return "Watchlist not found";
                name = old;
            }
            st.watchlists.put(name, scrips);
            if (Backend.s(d, "DefaultProfileId").equals("2")) st.defaultWatchlist = name;
            else if (name.equals(st.defaultWatchlist)) st.defaultWatchlist = "";
        }
        return "Watchlist " + name + " saved successfully";
    }

    /** 117: deletes a list. */
    String delete(JsonObject d) {
        if (!a.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId"))) return "Session expired";
        Account.State st = a.state(Backend.s(d, "UserId"));
        synchronized (st) {
            String name = null;
            for (Map.Entry<String, Integer> e : st.watchlistIds.entrySet())
                if ((e.getValue() + "").equals(Backend.s(d, "ProfileId").trim())) name = e.getKey();
            if (name == null) return "Watchlist not found";
            st.watchlists.remove(name);
            st.watchlistIds.remove(name);
            if (name.equals(st.defaultWatchlist)) st.defaultWatchlist = "";
        }
        return "Watchlist deleted successfully";
    }

    // ---------------------------------------------------------------- guest watchlists (WLMgr)

    static JsonObject status(boolean ok, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Data", text);
        o.addProperty("StatusCode", ok ? "0" : "1");
        o.addProperty("ErrorDesc", ok ? "" : text);
        return o;
    }

    Object guest(Backend.Req r) {
        Account.State st = a.state("G:" + r.userId);
        JsonObject d = r.data();
        String name = Backend.s(d, "WName").trim();
        synchronized (st) {
            List<String> list = st.watchlists.get(name);
            switch (r.code) {
                case 18: {
                    JsonArray out = new JsonArray();
                    for (String n : st.watchlists.keySet()) out.add(n);
                    return out;
                }
                case 19: {
                    JsonArray out = new JsonArray();
                    if (list != null) for (int i = 0; i < list.size(); i++) {
                        Market.Sym s = m.syms.get(list.get(i));
                        if (s != null) out.add(guestRow(s, i));
                    }
                    return out;
                }
                case 15:
                    if (name.isEmpty()) return status(false, "Invalid watchlist name");
                    if (list != null) return status(false, "Watchlist " + name + " already exists");
                    if (st.watchlists.size() >= 3) return status(false, "Only 3 watchlists can be created");
                    st.watchlists.put(name, new ArrayList<>());
                    return status(true, "Watchlist created successfully");
                case 17:
                    if (list == null) return status(false, "Watchlist not found");
                    st.watchlists.remove(name);
                    return status(true, "Watchlist deleted successfully");
                default: {
                    if (list == null) return status(false, "Watchlist not found");
                    String[] es = m.segById.get((int) Backend.n(d, "SegId", 0));
                    JsonArray ids = d.has("SecurityID") && d.get("SecurityID").isJsonArray() ? d.getAsJsonArray("SecurityID") : new JsonArray();
                    for (JsonElement e : ids) {
                        Market.Sym s = es == null ? null : m.syms.get(e.getAsString().trim() + "-" + es[1] + "-" + es[0]);
                        if (s == null) return status(false, "Invalid scrip");
                        if (r.code == 12) {
                            if (list.contains(s.key())) return status(false, "Scrip already exist");
                            list.add(s.key());
                        } else if (!list.remove(s.key())) return status(false, "Scrip not found");
                    }
                    return status(true, r.code == 12 ? "Scrip added successfully" : "Scrip deleted successfully");
                }
            }
        }
    }

    JsonObject guestRow(Market.Sym s, int pos) {
        Market.Stat q = m.stat(s, Market.now());
        JsonObject b = new JsonObject(), o = new JsonObject();
        b.addProperty("ltp", q.ltp + "");
        b.addProperty("Seg", s.seg);
        b.addProperty("Chg", Market.round(q.chg(), 0.0001) + "");
        b.addProperty("PChg", Market.round(q.pchg(), 0.01) + "");
        b.addProperty("Exch", s.ex.equals("MCX") ? "mcx" : s.seg.equals("D") ? (s.ex.equals("NSE") ? "nfo" : "bfo")
                : s.seg.equals("C") ? "cds" : s.ex.toLowerCase(Locale.ENGLISH));
        b.addProperty("SId", s.id + "");
        b.addProperty("Vol", q.vol + "");
        o.addProperty("Sym", s.deriv() ? m.tradeSym(s) : s.sym);
        o.addProperty("Inst", s.inst);
        o.addProperty("ExpDt", s.deriv() ? Market.expiry(s.exp, Market.now()).atTime(14, 30).atZone(Market.IST).toEpochSecond() + "" : "0");
        o.addProperty("SymName", s.name);
        o.addProperty("Pos", pos + "");
        o.addProperty("OpType", s.opt);
        o.addProperty("Stk", s.option() ? Market.plain(s.stk) : "0");
        o.addProperty("Bcast", b.toString());
        return o;
    }

    // ---------------------------------------------------------------- feed/Quotes and the scans

    /** The stock or index a request's exchange id, segment id and security id name; derivatives give their own. */
    Market.Sym sym(JsonObject d, String idKey) {
        return m.find((int) Backend.n(d, "Exch", 0), (int) Backend.n(d, "Seg", 0), Backend.s(d, idKey));
    }

    /** The options on the underlying of a symbol. */
    List<Market.Sym> options(Market.Sym u) {
        List<Market.Sym> l = new ArrayList<>();
        int uid = u == null ? -1 : m.underId(u);
        for (Market.Sym s : m.syms.values()) if (s.option() && m.underId(s) == uid) l.add(s);
        return l;
    }

    /** 118: the option chain of one expiry row, CE and PE. */
    JsonObject chain(JsonObject d) {
        Market.Sym u = sym(d, "UnderlyingSId");
        int exp = (int) Backend.n(d, "Exp", 1);
        JsonObject o = new JsonObject();
        JsonArray ce = new JsonArray(), pe = new JsonArray();
        long t = Market.now();
        for (Market.Sym s : options(u)) {
            if (s.exp != exp) continue;
            Market.Stat q = m.stat(s, t);
            JsonObject x = new JsonObject();
            x.addProperty("Xch", s.ex);
            x.addProperty("Seg", s.seg);
            x.addProperty("SId", s.id + "");
            x.addProperty("Ltp", q.ltp + "");
            x.addProperty("C", Market.round(q.chg(), 0.0001) + "");
            x.addProperty("PC", Market.round(q.pchg(), 0.01) + "");
            x.addProperty("Vol", q.vol + "");
            x.addProperty("Sym", s.sym);
            x.addProperty("exp", m.expStr(s));
            x.addProperty("SN", m.tradeSym(s));
            x.addProperty("OP", s.opt);
            x.addProperty("Stk", Market.plain(s.stk));
            (s.opt.equals("CE") ? ce : pe).add(x);
        }
        o.add("CE", ce);
        o.add("PE", pe);
        return o;
    }

    /** 119: call and put open interest and their ratio per expiry row. */
    JsonObject pcr(JsonObject d) {
        Market.Sym u = sym(d, "SecIdxCode");
        long t = Market.now();
        JsonArray rows = new JsonArray();
        for (int e = 1; e <= 3; e++) {
            long c = 0, p = 0;
            for (Market.Sym s : options(u)) if (s.exp == e) { if (s.opt.equals("CE")) c += m.oi(s, t); else p += m.oi(s, t); }
            if (c + p == 0) continue;
            JsonObject x = new JsonObject();
            x.addProperty("OIC", c);
            x.addProperty("OIP", p);
            x.addProperty("Rto", c == 0 ? 0 : Market.round(p * 1.0 / c, 0.01));
            x.addProperty("exp", e + "");
            rows.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("CE", rows);
        return o;
    }

    /** Trading days before today, newest first. */
    static List<LocalDate> days(int n) {
        List<LocalDate> l = new ArrayList<>();
        LocalDate d = LocalDate.now(Market.IST);
        while (l.size() < n) {
            d = d.minusDays(1);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) l.add(d);
        }
        return l;
    }

    /** 209: volume and delivered quantity of the last 5 trading days. */
    JsonArray delivery(JsonObject d, int count) {
        Market.Sym s = sym(d, "UnderlyingSId");
        JsonArray out = new JsonArray();
        if (s == null) return out;
        for (LocalDate day : days(count <= 0 ? 5 : count)) {
            long end = day.atTime(15, 30).atZone(Market.IST).toEpochSecond();
            long vol = m.volume(s, end);
            double share = 0.3 + Market.mix(s.id * 7919L + day.toEpochDay()) % 41 / 100.0;
            long del = (long) (vol * share);
            JsonObject x = new JsonObject();
            x.addProperty("Vol", vol + "");
            x.addProperty("Del", del + "");
            x.addProperty("Dt", day.format(DMY));
            x.addProperty("PerChng", Market.round(del * 100.0 / Math.max(vol, 1), 0.01));
            x.addProperty("Price", m.price(s, end));
            out.add(x);
        }
        return out;
    }

    static String level(double ltp, double hi, double lo) { return ltp >= hi ? "H" : ltp <= lo ? "L" : "N"; }

    /** 208: which highs and lows, circuits and levels the price has reached. */
    JsonObject scans(JsonObject d) {
        Market.Sym s = sym(d, "SecIdxCode");
        JsonObject o = new JsonObject();
        if (s == null) return o;
        long t = Market.now();
        Market.Stat q = m.stat(s, t);
        double[] c = m.circuit(s, q.close), w1 = m.range(s, t, 7, q), w2 = m.range(s, t, 14, q), m1 = m.range(s, t, 30, q),
                m3 = m.range(s, t, 91, q), y = s.hi52 > 0 ? new double[]{Math.max(s.hi52, q.high), Math.min(s.lo52, q.low)} : m.range(s, t, 365, q);
        o.addProperty("PerChng", Market.round(q.pchg(), 0.01));
        o.addProperty("CF", level(q.ltp, c[1], c[0]));
        o.addProperty("_52", level(q.ltp, y[0], y[1]));
        o.addProperty("_3M", level(q.ltp, m3[0], m3[1]));
        o.addProperty("_1M", level(q.ltp, m1[0], m1[1]));
        o.addProperty("_2W", level(q.ltp, w2[0], w2[1]));
        o.addProperty("_1W", level(q.ltp, w1[0], w1[1]));
        o.addProperty("Day", level(q.ltp, q.high, q.low));
        double p = (q.prevHigh + q.prevLow + q.prevClose) / 3;
        o.addProperty("RnS", q.ltp > 2 * p - q.prevLow ? 1 : q.ltp < 2 * p - q.prevHigh ? -1 : 0);
        long avg = m.volume(s, Market.dayStart(t) - 1);
        long part = (long) (avg * (t - Market.dayStart(t)) / 86400.0);
        o.addProperty("PF", q.vol > part ? "1" : "0");
        o.addProperty("UF", q.vol > 2 * part ? "1" : "0");
        return o;
    }

    // ---------------------------------------------------------------- fundamentals

    /** The company's figures (quotes.json) by its NSE cash id, for a stock, its BSE twin or a derivative on it. */
    JsonObject company(JsonObject d) {
        String ex = m.exchName((int) Backend.n(d, "Exch", 1));
        Market.Sym s = m.find(ex.isEmpty() ? "NSE" : ex, "E", Backend.s(d, "SecID"));
        if (s == null) return null;
        int id = m.underId(s);
        return companies.has(id + "") ? companies.getAsJsonObject(id + "") : null;
    }

    double px(JsonObject d) {
        String ex = m.exchName((int) Backend.n(d, "Exch", 1));
        Market.Sym s = m.find(ex.isEmpty() ? "NSE" : ex, "E", Backend.s(d, "SecID"));
        Market.Sym u = s == null ? null : m.under(s);
        return u == null ? 0 : m.price(u, Market.now());
    }

    /** The fiscal years ending in March, newest first, as yyyyMM numbers. */
    static List<Integer> years(int n) {
        LocalDate now = LocalDate.now(Market.IST);
        int last = now.getMonthValue() > 3 ? now.getYear() : now.getYear() - 1;
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add((last - i) * 100 + 3);
        return l;
    }

    /** A yearly figure: this year's value taken back by the company's growth. */
    static double back(double v, JsonObject c, int yearsBack) {
        return Market.round(v / Math.pow(1 + c.get("growth").getAsDouble() / 100, yearsBack), 0.01);
    }

    /** 3001: yearly key figures and ratios. */
    JsonArray fundamentals(JsonObject d) {
        JsonArray out = new JsonArray();
        JsonObject c = company(d);
        if (c == null) return out;
        double price = px(d), sh = c.get("shares").getAsDouble(), bank = c.has("bank") ? 1 : 0;
        List<Integer> ys = years(5);
        for (int i = 0; i < ys.size(); i++) {
            double eps = back(c.get("eps").getAsDouble(), c, i), bv = back(c.get("bv").getAsDouble(), c, i);
            double div = back(c.get("div").getAsDouble(), c, i), p = back(price, c, i), np = eps * sh;
            JsonObject o = new JsonObject();
            o.addProperty("Yr_End", ys.get(i) + "");
            o.addProperty("SECTOR_CODE", bank > 0 ? "6" : "1");
            o.addProperty("CD_CO_MCAP", Market.round(p * sh, 0.01));
            o.addProperty("Yield", Market.round(div * 100 / p, 0.01));
            o.addProperty("FD_BK_VAL", bv);
            o.addProperty("FD_EPS", eps);
            o.addProperty("CD_F_VALUE", c.get("fv").getAsDouble());
            o.addProperty("CD_CO_PE", Market.round(p / eps, 0.01));
            o.addProperty("NIM", bank > 0 ? 3.5 + i * 0.1 : 0);
            o.addProperty("PGNPA", bank > 0 ? 1.5 + i * 0.4 : 0);
            o.addProperty("PNNPA", bank > 0 ? 0.4 + i * 0.15 : 0);
            o.addProperty("Profit", Market.round(np, 0.01));
            o.addProperty("CrDR", bank > 0 ? 78 + i : 0);
            o.addProperty("LLP", bank > 0 ? Market.round(np * 0.18, 0.01) : 0);
            o.addProperty("OP", bank > 0 ? Market.round(np * 1.6, 0.01) : 0);
            o.addProperty("STO", c.get("growth").getAsDouble());
            o.addProperty("EG", Market.round(c.get("growth").getAsDouble() * 1.1, 0.01));
            o.addProperty("NP", Market.round(c.get("growth").getAsDouble() * 1.2, 0.01));
            o.addProperty("Debt_EQ_Ratio", Market.round(0.2 + Market.mix(ys.get(i) + (long) sh) % 60 / 100.0, 0.01));
            o.addProperty("LT_DEQ", Market.round(0.1 + Market.mix(ys.get(i) * 3 + (long) sh) % 40 / 100.0, 0.01));
            o.addProperty("Cr_Ratio", Market.round(1 + Market.mix(ys.get(i) * 5 + (long) sh) % 100 / 100.0, 0.01));
            o.addProperty("PayOut", Market.round(div * 100 / eps, 0.01));
            o.addProperty("Ret_CM_Per", Market.round(eps * 100 / bv * 1.2, 0.01));
            o.addProperty("Ret_NW_Per", Market.round(eps * 100 / bv, 0.01));
            o.addProperty("Fxd_Assets", Market.round(np * 2.5, 0.01));
            o.addProperty("Inv", Market.round(np * 0.8, 0.01));
            o.addProperty("Debtors", Market.round(np * 0.6, 0.01));
            o.addProperty("Tot_TO", Market.round(np * 6, 0.01));
            o.addProperty("Int_Cover_Ratio", Market.round(4 + Market.mix(ys.get(i) * 7 + (long) sh) % 200 / 10.0, 0.01));
            o.addProperty("Op_Pft_Mrgin_Per", Market.round(100.0 * 1.6 / 6, 0.01));
            o.addProperty("Profit_Bfr_Int", Market.round(100.0 * 1.45 / 6, 0.01));
            o.addProperty("Gross_PM_Per", Market.round(100.0 * 1.3 / 6, 0.01));
            o.addProperty("Cash_PM_Per", Market.round(100.0 * 1.2 / 6, 0.01));
            o.addProperty("Ad_NPM_Per", Market.round(100.0 / 6, 0.01));
            o.addProperty("PB", Market.round(p / bv, 0.01));
            o.addProperty("Dividend", Market.round(div * 100 / c.get("fv").getAsDouble(), 0.01));
            out.add(o);
        }
        return out;
    }

    /** 3002 (consolidated) / 3003 (standalone): the yearly profit and loss in crore. */
    JsonArray pnl(JsonObject d, boolean consolidated) {
        JsonArray out = new JsonArray();
        JsonObject c = company(d);
        if (c == null) return out;
        double sh = c.get("shares").getAsDouble(), k = consolidated ? 1.12 : 1;
        List<Integer> ys = years(5);
        for (int i = 0; i < ys.size(); i++) {
            double eps = back(c.get("eps").getAsDouble(), c, i), np = Market.round(eps * sh * k, 0.01);
            double inc = Market.round(np * 6, 0.01), dep = Market.round(np * 0.25, 0.01), in = Market.round(np * 0.1, 0.01);
            double pbt = Market.round(np * 1.33, 0.01), exp = Market.round(inc - pbt, 0.01);
            JsonObject o = new JsonObject();
            o.addProperty("Yr_End", ys.get(i) + "");
            o.addProperty("SECTOR_CODE", c.has("bank") ? "6" : "1");
            o.addProperty("TOTINC", inc);
            o.addProperty("TOTEXP", exp);
            o.addProperty("NPAMI", np);
            o.addProperty("TOTINCHYL", inc);
            o.addProperty("TOTEXPHYL", exp);
            o.addProperty("NP", np);
            o.addProperty("DEPN", dep);
            o.addProperty("INT", in);
            o.addProperty("PBT", pbt);
            o.addProperty("BV", back(c.get("bv").getAsDouble(), c, i));
            o.addProperty("FV", c.get("fv").getAsDouble());
            o.addProperty("NII", c.has("bank") ? Market.round(np * 2.2, 0.01) : 0);
            o.addProperty("OTHINC", Market.round(inc * 0.04, 0.01));
            o.addProperty("EPS", Market.round(eps * k, 0.01));
            o.addProperty("STO", Market.round(inc * 0.96, 0.01));
            o.addProperty("EXPENSES", exp);
            out.add(o);
        }
        return out;
    }

    /** 3004: the latest shareholding pattern, shares (in crore) and % per holder group. */
    JsonArray shareholding(JsonObject d) {
        JsonArray out = new JsonArray();
        JsonObject c = company(d);
        if (c == null) return out;
        double sh = c.get("shares").getAsDouble(), prom = c.get("prom").getAsDouble(), inst = c.get("inst").getAsDouble();
        double forn = Market.round(inst * 0.55, 0.01), dom = Market.round(inst - forn, 0.01), gov = prom > 50 && c.has("bank") ? 0.5 : 0.1;
        double corp = 1.8, pub = Market.round(100 - prom - forn - dom - gov - corp, 0.01);
        String[][] f = {{"NSFORN_TOT", "NFORN_TOT"}, {"NSINST_TOT", "NINST_TO"}, {"NSGOVT_TOT", "NGOVT_TOT"},
                {"TNPCORHOL", "HTNPCORHOL"}, {"TPROMOTERS", "HTPROMOTERS"}, {"TPUBOTH", "HTPUBOTH"}};
        double[] pc = {forn, dom, gov, corp, prom, pub};
        JsonObject o = new JsonObject();
        for (int i = 0; i < f.length; i++) {
            o.addProperty(f[i][0], Market.round(sh * 1e7 * pc[i] / 100, 1));
            o.addProperty(f[i][1], pc[i]);
        }
        out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- deals and contract info

    /** 22 (bulk) / 23 (block): the deals in a symbol between FromDate and ToDate (dd/MM/yyyy). */
    JsonArray deals(JsonObject d, boolean block) {
        JsonArray out = new JsonArray();
        String sym = Backend.s(d, "Symbol").trim(), ex = Backend.s(d, "Exch").trim();
        Market.Sym s = null;
        for (Market.Sym x : m.syms.values()) if (!x.deriv() && x.sym.equalsIgnoreCase(sym) && (ex.isEmpty() || x.ex.equalsIgnoreCase(ex))) { s = x; break; }
        if (s == null) return out;
        LocalDate from, to;
        try {
            from = LocalDate.parse(Backend.s(d, "FromDate"), DMY);
            to = LocalDate.parse(Backend.s(d, "ToDate"), DMY);
        } catch (Exception e) {
            to = LocalDate.now(Market.IST);
            from = to.minusYears(1);
        }
        for (LocalDate day = to; !day.isBefore(from) && out.size() < 50; day = day.minusDays(1)) {
            long h = Market.mix(s.id * 131L + day.toEpochDay() * (block ? 7 : 3));
            if (h % 23 != 0 || day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            long at = day.atTime(block ? 9 : 15, block ? 20 : 0).atZone(Market.IST).toEpochSecond();
            JsonObject o = new JsonObject();
            o.addProperty("Client_Name", CLIENTS[(int) (h % CLIENTS.length)]);
            o.addProperty("Exch", s.ex);
            o.addProperty("Symbol", s.sym);
            o.addProperty("Buy_Sell", h % 2 == 0 ? "BUY" : "SELL");
            o.addProperty("Quantity", ((block ? 500000 : 100000) + h % 900000) / s.lot * s.lot + "");
            o.addProperty("TradedPrice", m.price(s, at));
            o.addProperty("Date", day.format(DMY));
            out.add(o);
        }
        return out;
    }

    /** 114: the contract's details as prefixed keys (n numbers, s texts). */
    JsonArray contract(JsonObject d) {
        JsonArray out = new JsonArray();
        String ex = Backend.s(d, "Exchange"), seg = Backend.s(d, "Segment");
        Market.Sym s = m.find(ex, seg, Backend.s(d, "TokenNo"));
        if (s == null) return message("No contract found");
        long t = Market.now();
        double close = m.price(s, Market.dayStart(t) - 1);
        double[] c = m.circuit(s, close);
        JsonObject o = new JsonObject();
        o.addProperty("sSymbol", s.sym);
        o.addProperty("sInstrumentName", s.inst);
        o.addProperty("sExpiryDate", m.expStr(s));
        o.addProperty("nStrikePrice", s.option() ? Market.plain(s.stk) : "0");
        o.addProperty("sOptionType", s.option() ? s.opt : "XX");
        o.addProperty("nTokenNo", s.id + "");
        o.addProperty("nRegularLot", s.lot + "");
        o.addProperty("nTickSize", s.tick + "");
        o.addProperty("nMultiplier", s.mult + "");
        o.addProperty("nLowPriceRange", c[0] + "");
        o.addProperty("nHighPriceRange", c[1] + "");
        o.addProperty("nFreezeQty", s.lot * 36 + "");
        o.addProperty("nBasePrice", close + "");
        o.addProperty("Product_End_Date_Time", Market.expiry(s.exp, t) + "T15:30:00");
        out.add(o);
        return out;
    }

    static void register(Backend b) {
        Quotes q;
        try {
            q = new Quotes(b);
        } catch (Exception e) {
            throw new IllegalStateException("quotes.json", e);
        }
        b.on("ProfileMgmt", 118, r -> q.profiles(r.data()));
        b.on("ProfileMgmt", 116, r -> q.save(r.data()));
        b.on("ProfileMgmt", 117, r -> q.delete(r.data()));
        for (int c : new int[]{18, 19, 15, 17, 12, 13}) b.on("WLMgr", c, q::guest);
        b.on("Quotes", 118, r -> q.chain(r.data()));
        b.on("Quotes", 119, r -> q.pcr(r.data()));
        b.on("Quotes", 209, r -> q.delivery(r.data(), r.json.has("Count") ? (int) Backend.n(r.json, "Count", 5) : 5));
        b.on("LiveFeed", 208, r -> q.scans(r.data()));
        b.on("Fundamental", 3001, r -> q.fundamentals(r.data()));
        b.on("Fundamental", 3002, r -> q.pnl(r.data(), true));
        b.on("Fundamental", 3003, r -> q.pnl(r.data(), false));
        b.on("Fundamental", 3004, r -> q.shareholding(r.data()));
        b.on("EODReports", 22, r -> q.deals(r.data(), false));
        b.on("EODReports", 23, r -> q.deals(r.data(), true));
        b.on("InfoMgmt", 114, r -> q.contract(r.data()));
    }
}
