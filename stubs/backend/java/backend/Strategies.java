// Stand-in for the broker's back end: option strategies (data/Strategy codes 111-114, read by screen/FragBullish,
// FragBearish, FragNeutral, FragDelta) and the futures of an underlying (feed/Quotes code 117, read by
// JsonReader.fetchSymFutData for the two-leg strategy order). Computed from Market's option and future contracts
// and its price rule: bid = LTP less one tick, implied volatility solved back from the bid, greeks by Black-Scholes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Strategies {
    static final double R = 0.07;

    static void register(Backend b) {
        Market m = b.market;
        // 111 in the money / 112 out of the money: covered calls ("CE", Bullish) or covered puts ("PE", Bearish)
        b.on("Strategy", 111, r -> coverList(m, r.dataText().trim(), true));
        b.on("Strategy", 112, r -> coverList(m, r.dataText().trim(), false));
        b.on("Strategy", 113, r -> straddles(m));
        b.on("Strategy", 114, r -> {
            String ot = r.dataText().trim();
            long t = Market.now();
            JsonArray a = new JsonArray();
            for (Market.Sym s : options(m)) {
                if (!s.opt.equalsIgnoreCase(ot)) continue;
                Market.Sym u = m.under(s);
                Market.Stat q = m.stat(s, t);
                double bid = bid(s, q.ltp), S = m.price(u, t), y = Market.years(s, t), iv = iv(S, s.stk, y, bid, s.opt.equals("CE"));
                JsonObject o = base(m, s, t);
                o.addProperty("IV", r2(iv * 100));
                o.addProperty("Volume", String.valueOf(q.vol));
                o.addProperty("BidPrice", bid);
                o.addProperty("UnderlyingVolume", String.valueOf(m.volume(u, t)));
                o.addProperty("OI", String.valueOf(q.oi));
                o.addProperty("LTP", q.ltp);
                o.add("OptGeek", greeks(S, s.stk, y, iv, s.opt.equals("CE")));
                a.add(o);
            }
            return a;
        });
        b.on("Quotes", 117, r -> {
            JsonObject d = r.data();
            long t = Market.now();
            String id = Backend.s(d, "SecIdxCode");
            Market.Sym u = m.find((int) Backend.n(d, "Exch", 1), (int) Backend.n(d, "Seg", 1), id);
            JsonObject o = new JsonObject();
            o.addProperty("SpotV", u == null ? "0" : String.valueOf(m.volume(u, t)));
            o.addProperty("SpotP", u == null ? 0 : m.price(u, t));
            JsonArray fut = new JsonArray();
            for (Market.Sym s : m.syms.values()) {
                if (u == null || !s.fut() || m.under(s) != u) continue;
                Market.Stat q = m.stat(s, t);
                JsonObject f = new JsonObject();
                f.addProperty("SId", String.valueOf(s.id));
                f.addProperty("Seg", s.seg);
                f.addProperty("Xch", s.ex);
                f.addProperty("Ltp", q.ltp);
                f.addProperty("PC", r2(q.pchg()));
                f.addProperty("Vol", String.valueOf(q.vol));
                f.addProperty("exp", m.expStr(s));
                f.addProperty("ExpCd", String.valueOf(s.exp));
                f.addProperty("OI", q.oi);
                fut.add(f);
            }
            o.add("Fut", fut);
            return o;
        });
    }

    /** The equity and index options of the derivatives segment. */
    static List<Market.Sym> options(Market m) {
        List<Market.Sym> l = new ArrayList<>();
        for (Market.Sym s : m.syms.values()) if (s.option() && s.seg.equals("D")) l.add(s);
        return l;
    }

    static JsonArray coverList(Market m, String ot, boolean inMoney) {
        long t = Market.now();
        JsonArray a = new JsonArray();
        for (Market.Sym s : options(m)) {
            if (!s.opt.equalsIgnoreCase(ot)) continue;
            Market.Sym u = m.under(s);
            double S = m.price(u, t);
            boolean call = s.opt.equals("CE"), itm = call ? s.stk < S : s.stk > S;
            if (itm != inMoney) continue;
            Market.Stat q = m.stat(s, t);
            double bid = bid(s, q.ltp), y = Market.years(s, t), iv = iv(S, s.stk, y, bid, call);
            // what the writer keeps beyond the intrinsic value, against the underlying's price
            double keep = bid - (itm ? Math.abs(S - s.stk) : 0);
            JsonObject o = base(m, s, t);
            o.addProperty("TotPremium", r2(bid * s.lot));
            o.addProperty("UnderlyingPrice", S);
            o.addProperty("PerReturn", r2(keep * 100 / S));
            o.addProperty("BidPrice", bid);
            o.addProperty("Volume", String.valueOf(q.vol));
            o.addProperty("IV", r2(iv * 100));
            o.addProperty("OptionPrice", q.ltp);
            o.add("OptGeek", greeks(S, s.stk, y, iv, call));
            o.addProperty("UnderlyingId", String.valueOf(m.underId(s)));
            a.add(o);
        }
        return a;
    }

    static JsonArray straddles(Market m) {
        long t = Market.now();
        JsonArray a = new JsonArray();
        for (Market.Sym c : options(m)) {
            if (!c.opt.equals("CE")) continue;
            Market.Sym p = null;
            for (Market.Sym s : options(m))
                if (s.opt.equals("PE") && s.sym.equals(c.sym) && s.exp == c.exp && s.stk == c.stk) p = s;
            if (p == null) continue;
            Market.Sym u = m.under(c);
            Market.Stat qc = m.stat(c, t), qp = m.stat(p, t);
            double S = m.price(u, t), y = Market.years(c, t);
            double askC = qc.ltp + c.tick, askP = qp.ltp + p.tick, prem = askC + askP;
            double ivC = iv(S, c.stk, y, qc.ltp, true), ivP = iv(S, p.stk, y, qp.ltp, false), dv = (ivC + ivP) / 2 / Math.sqrt(365);
            JsonObject o = new JsonObject();
            o.addProperty("SymbolName", c.sym + " " + Market.plain(c.stk));
            o.addProperty("TAskPremium", r2(prem));
            // the move the underlying needs before either leg pays back the premium, in % of its price
            o.addProperty("MinSwing", r2((prem - Math.abs(S - c.stk)) * 100 / S));
            o.addProperty("Exch", c.ex);
            o.addProperty("CallLtp", qc.ltp);
            o.addProperty("PutLtp", qp.ltp);
            o.addProperty("UnderLyingLtp", S);
            o.addProperty("Strike", c.stk);
            o.addProperty("Symbol", c.sym);
            o.addProperty("PutScripId", String.valueOf(p.id));
            o.addProperty("CallScripId", String.valueOf(c.id));
            o.addProperty("Expiry", m.expStr(c));
            o.addProperty("LotSize", c.lot);
            o.addProperty("UnderLyingId", String.valueOf(m.underId(c)));
            o.addProperty("CallOI", qc.oi);
            o.addProperty("PutOI", qp.oi);
            o.addProperty("DailyV", r2(dv * 100));
            o.addProperty("AnnualV", r2((ivC + ivP) / 2 * 100));
            o.addProperty("CallVolume", qc.vol);
            o.addProperty("PutVolume", qp.vol);
            a.add(o);
        }
        return a;
    }

    static JsonObject base(Market m, Market.Sym s, long t) {
        JsonObject o = new JsonObject();
        o.addProperty("ScripId", String.valueOf(s.id));
        o.addProperty("Symbol", s.sym);
        o.addProperty("Exch", s.ex);
        o.addProperty("Expiry", m.expStr(s));
        o.addProperty("OptType", s.opt);
        o.addProperty("StrikePrice", s.stk);
        return o;
    }

    static double bid(Market.Sym s, double ltp) { return Market.round(Math.max(ltp - s.tick, s.tick), s.tick); }

    /** Volatility at which Black-Scholes gives the price (bisection). */
    static double iv(double S, double K, double y, double price, boolean call) {
        double lo = 0.01, hi = 3;
        for (int i = 0; i < 60; i++) {
            double mid = (lo + hi) / 2;
            if (Market.bs(S, K, y, R, mid, call) > price) hi = mid; else lo = mid;
        }
        return (lo + hi) / 2;
    }

    static JsonObject greeks(double S, double K, double y, double v, boolean call) {
        double h = S * 0.001, p = Market.bs(S, K, y, R, v, call);
        double up = Market.bs(S + h, K, y, R, v, call), dn = Market.bs(S - h, K, y, R, v, call);
        JsonObject g = new JsonObject();
        g.addProperty("Delta", r4((up - dn) / (2 * h)));
        g.addProperty("Gamma", r4((up - 2 * p + dn) / (h * h)));
        g.addProperty("Theta", r4((Market.bs(S, K, Math.max(y - 1 / 365.0, 1e-4), R, v, call) - p)));
        g.addProperty("Vega", r4((Market.bs(S, K, y, R, v + 0.01, call) - p)));
        g.addProperty("Rho", r4((Market.bs(S, K, y, R + 0.01, v, call) - p)));
        g.addProperty("Theoretical_prc", r2(p));
        return g;
    }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static double r4(double d) { return Math.round(d * 10000) / 10000.0; }
}
