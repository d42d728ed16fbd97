// Stand-in for the broker's back end: mutual-fund data (hosted/MF/MFData codes 4003, 4004, 4007-4016, read by
// screen/MyApplication, FragTopMF, FragSearchMFMain, FragOptionMF, FragFundHouseMF, FragSchemeMF, FragSnapquoteMF
// and FragPerformanceTrack) and the research categories (categories/PN/GetCategory 705 and
// categories/ResearchReport/GetResearchSubcat 750, read by FragReccos). Computed from funds.json and the clock:
// each fund's NAV grows from its launch NAV by its yearly growth with a fixed monthly wave, and every return,
// 52-week figure and chart point is worked out from that NAV rule.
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
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Funds {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    final JsonObject data;
    final List<JsonObject> funds = new ArrayList<>();

    Funds(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("funds")) funds.add(e.getAsJsonObject());
    }

    static void register(Backend b) throws Exception {
        File f = new File(Backend.dataFile().getParentFile(), "funds.json");
        Funds fd = new Funds(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        String mf = "MFData";
        // top funds of a category and sub-category for a period (4007 Top MF, 4016 performance tracker)
        b.on(mf, 4007, r -> fd.top(r.data()));
        b.on(mf, 4016, r -> fd.top(r.data()));
        b.on(mf, 4015, r -> {
            JsonArray a = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject o : fd.funds)
                if (seen.add(Market.str(o, "category") + "|" + Market.str(o, "sub"))) {
                    JsonObject c = new JsonObject();
                    c.addProperty("AssetsType", Market.str(o, "category"));
                    c.addProperty("SUBCATEGORY", Market.str(o, "sub"));
                    a.add(c);
                }
            return a;
        });
        b.on(mf, 4010, r -> fd.distinct("house", "FundHosue"));
        b.on(mf, 4011, r -> fd.distinct("option", "CATEGORY"));
        b.on(mf, 4009, r -> {
            JsonArray a = new JsonArray();
            String house = Backend.s(r.data(), "FundHosue"), opt = Backend.s(r.data(), "CATEGORY");
            for (JsonObject o : fd.funds)
                if (Market.str(o, "house").equalsIgnoreCase(house) && Market.str(o, "option").equalsIgnoreCase(opt)) {
                    JsonObject d = fd.detail(o);
                    d.addProperty("MININV", (int) Market.num(o, "minInv"));
                    d.addProperty("SchmCode", (int) Market.num(o, "code"));
                    d.addProperty("ISIN", Market.str(o, "isin"));
                    a.add(d);
                }
            return a;
        });
        b.on(mf, 4003, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : fd.funds)
                if (Market.str(o, "name").equalsIgnoreCase(Backend.s(r.data(), "Scheme"))) a.add(fd.detail(o));
            return a;
        });
        b.on(mf, 4004, r -> {
            JsonArray a = new JsonArray();
            JsonObject o = fd.fund(Backend.n(r.data(), "SCMCODE", -1));
            if (o != null) a.add(fd.returns(o));
            return a;
        });
        b.on(mf, 4008, r -> fd.portfolio(r.data(), "holdings", "Sector"));
        b.on(mf, 4013, r -> fd.portfolio(r.data(), "sectors", "Sector"));
        b.on(mf, 4014, r -> fd.portfolio(r.data(), "assets", "AssetClass"));
        // NAV chart: one point a month over the period (years), as many points as the envelope's Count
        b.on(mf, 4012, r -> {
            JsonArray a = new JsonArray();
            JsonObject o = fd.fund(Backend.n(r.data(), "SchmCode", -1));
            if (o == null) return a;
            long years = Math.max(1, Backend.n(r.data(), "Period", 1)), n = Math.max(2, Backend.n(r.json, "Count", 12));
            LocalDate today = today();
            for (long i = n - 1; i >= 0; i--) {
                JsonObject p = new JsonObject();
                p.addProperty("NAVRS", r4(fd.nav(o, today.minusDays(i * 365 * years / (n - 1)))));
                a.add(p);
            }
            return a;
        });

        // research categories: all of them (705), and the sub-categories of one, or of all for id 0 (750)
        b.on("GetCategory", 705, r -> fd.data.getAsJsonObject("research").getAsJsonArray("categories").deepCopy());
        b.on("GetResearchSubcat", 750, r -> {
            long id = Backend.n(r.data(), "CategoryID", 0);
            JsonArray a = new JsonArray();
            for (JsonElement e : fd.data.getAsJsonObject("research").getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject();
                String parent = Market.str(c, "ParentCategory").trim();
                if (parent.isEmpty() || parent.equals("0") || (id != 0 && !parent.equals(String.valueOf(id)))) continue;
                JsonObject s = new JsonObject();
                s.addProperty("pRequest", "");
                s.addProperty("CategoryName", Market.str(c, "CategoryName"));
                a.add(s);
            }
            return a;
        });
    }

    static LocalDate today() { return LocalDate.ofInstant(Instant.ofEpochSecond(Market.now()), Market.IST); }

    JsonObject fund(long code) {
        for (JsonObject o : funds) if ((long) Market.num(o, "code") == code) return o;
        return null;
    }

    LocalDate launch(JsonObject o) { return LocalDate.parse(Market.str(o, "launch"), DMY); }

    /** The NAV rule: launch NAV grown by the yearly growth, with a wave of about 3% over 30 days. */
    double nav(JsonObject o, LocalDate d) {
        LocalDate l = launch(o);
        if (d.isBefore(l)) d = l;
        double days = ChronoUnit.DAYS.between(l, d), code = Market.num(o, "code");
        double wave = days == 0 ? 0 : 0.03 * Math.sin(2 * Math.PI * days / 30.0 + code);
        return Market.num(o, "nav") * Math.pow(1 + Market.num(o, "growth") / 100, days / 365.0) * (1 + wave);
    }

    /** Return in %: absolute up to a year, yearly compounded beyond. */
    double ret(JsonObject o, LocalDate from) {
        LocalDate today = today();
        if (from.isBefore(launch(o))) from = launch(o);
        double r = nav(o, today) / nav(o, from), years = ChronoUnit.DAYS.between(from, today) / 365.0;
        return r2((years > 1.01 ? Math.pow(r, 1 / years) - 1 : r - 1) * 100);
    }

    /** Data.Year: "1M", "3M", "1", "3", "5" or "Inception". */
    LocalDate since(JsonObject o, String year) {
        LocalDate t = today();
        year = year.trim();
        if (year.equalsIgnoreCase("Inception")) return launch(o);
        if (year.endsWith("M")) return t.minusMonths(Long.parseLong(year.substring(0, year.length() - 1)));
        return t.minusYears(Long.parseLong(year));
    }

    JsonArray top(JsonObject d) {
        String cat = Backend.s(d, "Category"), sub = Backend.s(d, "SubCategory"), year = Backend.s(d, "Year");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : funds) {
            if (!Market.str(o, "category").equalsIgnoreCase(cat) || !Market.str(o, "sub").equalsIgnoreCase(sub)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("AsOnDate", today().format(DMY));
            m.addProperty("SchmName", Market.str(o, "name"));
            m.addProperty("MFCode", (int) Market.num(o, "code"));
            m.addProperty("PerReturn", ret(o, since(o, year)));
            m.addProperty("Category", Market.str(o, "category"));
            m.addProperty("Subcategory", Market.str(o, "sub"));
            m.addProperty("Year", year.matches("\\d+") ? Integer.parseInt(year) : 0);
            l.add(m);
        }
        l.sort(Comparator.comparingDouble((JsonObject m) -> m.get("PerReturn").getAsDouble()).reversed());
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    JsonArray distinct(String field, String key) {
        JsonArray a = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject o : funds)
            if (seen.add(Market.str(o, field))) {
                JsonObject c = new JsonObject();
                c.addProperty(key, Market.str(o, field));
                a.add(c);
            }
        return a;
    }

    JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("SchemeName", Market.str(o, "name"));
        d.addProperty("SchemeType", Market.str(o, "type"));
        d.addProperty("Plan", Market.str(o, "plan"));
        d.addProperty("Class", Market.str(o, "cls"));
        d.addProperty("AUM", Market.num(o, "aum"));
        d.addProperty("NAVDATE", today().format(DMY));
        d.addProperty("NAV", r4(nav(o, today())));
        d.addProperty("FundHouse", Market.str(o, "house"));
        return d;
    }

    JsonObject returns(JsonObject o) {
        LocalDate t = today();
        JsonObject r = new JsonObject();
        r.addProperty("One_MONTH", String.valueOf(ret(o, t.minusMonths(1))));
        r.addProperty("Three_MONTH", String.valueOf(ret(o, t.minusMonths(3))));
        r.addProperty("M6_6MONTH", String.valueOf(ret(o, t.minusMonths(6))));
        r.addProperty("O1_YEAR", String.valueOf(ret(o, t.minusYears(1))));
        r.addProperty("T3_YEAR", String.valueOf(ret(o, t.minusYears(3))));
        r.addProperty("F5_YEAR", String.valueOf(ret(o, t.minusYears(5))));
        r.addProperty("Inception", String.valueOf(ret(o, launch(o))));
        r.addProperty("SCHEME", Market.str(o, "cls"));
        r.addProperty("SCH_NAME", Market.str(o, "house"));
        r.addProperty("SCH_TYPE", Market.str(o, "type"));
        r.addProperty("LAUNCHDT", Market.str(o, "launch"));
        r.addProperty("AMCSIZE", String.valueOf(Market.num(o, "aum")));
        r.addProperty("MININV", String.valueOf((long) Market.num(o, "minInv")));
        r.addProperty("DIVAMT", Market.str(o, "div"));
        r.addProperty("BONUS", Market.str(o, "bonus"));
        r.addProperty("FundManager", Market.str(o, "manager"));
        r.addProperty("CLASS", Market.str(o, "cls"));
        // 52-week high and low of the daily NAVs
        LocalDate hi = t, lo = t;
        for (int i = 0; i <= 365; i++) {
            LocalDate d = t.minusDays(i);
            if (nav(o, d) > nav(o, hi)) hi = d;
            if (nav(o, d) < nav(o, lo)) lo = d;
        }
        r.addProperty("F52WHNAV", String.valueOf(r4(nav(o, hi))));
        r.addProperty("F52WLNAV", String.valueOf(r4(nav(o, lo))));
        r.addProperty("F52WHNAVDate", hi.format(DMY));
        r.addProperty("F52WLNAVDate", lo.format(DMY));
        double now = nav(o, t), prev = nav(o, t.minusDays(1));
        r.addProperty("DailyChange", String.valueOf(r4(now - prev)));
        r.addProperty("DailyChangePer", String.valueOf(r2((now - prev) * 100 / prev)));
        return r;
    }

    /** Holdings (4008), holdings summed per sector (4013) or asset classes (4014) of a fund. */
    JsonArray portfolio(JsonObject d, String what, String key) {
        JsonArray a = new JsonArray();
        JsonObject o = fund(Backend.n(d, "SCMCODE", -1));
        if (o == null) return a;
        int code = (int) Market.num(o, "code");
        Map<String, Double> sectors = new LinkedHashMap<>();
        JsonArray rows = o.getAsJsonArray(what.equals("assets") ? "assets" : "holdings");
        int n = 0;
        for (JsonElement e : rows) {
            JsonArray h = e.getAsJsonArray();
            n++;
            if (what.equals("sectors")) {
                sectors.merge(h.get(1).getAsString(), h.get(2).getAsDouble(), Double::sum);
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("Company", what.equals("assets") ? "" : h.get(0).getAsString());
            p.addProperty(key, h.get(what.equals("assets") ? 0 : 1).getAsString());
            if (what.equals("holdings")) p.addProperty("SCHNAME", Market.str(o, "name"));
            p.addProperty("AssetPer", h.get(what.equals("assets") ? 1 : 2).getAsDouble());
            p.addProperty("SCHMCODE", code);
            p.addProperty("COCODE", code * 100 + n);
            a.add(p);
        }
        for (Map.Entry<String, Double> s : sectors.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("Company", "");
            p.addProperty("Sector", s.getKey());
            p.addProperty("AssetPer", r2(s.getValue()));
            p.addProperty("SCHMCODE", code);
            p.addProperty("COCODE", 0);
            a.add(p);
        }
        return a;
    }

    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    static double r4(double d) { return Math.round(d * 10000) / 10000.0; }
}
