// Stand-in for the broker's back office as the report screens see it: the trade report (130 TradeMgmt), the ledger
// (131 FundMgmt), the contract notes (132 TradeMgmt) and their PDF files (contractnotes/<no>.pdf), the payout details
// and payout request (135 / 136 FundMgmt), the risk profiler's allocation (backoffice/RiskProfile, an XML reply), the
// pages behind the link strings (links/<name>.html) and Investactive's (Performance.aspx), and the help file
// (help/help.pdf). Rows are computed from the client's trades (earlier days from stubs/backend/reports.json, priced
// by the market's price rule; today's from the account state the order codes fill), the receipts in reports.json and
// the payouts requested here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Reports {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** One trade as the reports see it. */
    static final class Trade {
        LocalDate date;
        String time = "", exch = "", seg = "E", sym = "", side = "B", tradeNo = "", orderNo = "";
        long qty;
        double price;
    }

    private final Backend b;
    private final JsonObject data;
    private final Map<String, List<JsonObject>> payouts = new ConcurrentHashMap<>();

    private Reports(Backend b) throws Exception {
        this.b = b;
        File f = new File(Backend.dataFile().getParentFile(), "reports.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(Backend b) throws Exception {
        Reports r = new Reports(b);
        b.on("TradeMgmt", 130, q -> r.session(q) ? r.tradeReport(q.userId) : notice("Session expired. Please login again."));
        b.on("FundMgmt", 131, q -> r.session(q) ? r.ledger(q.userId) : notice("Session expired. Please login again."));
        b.on("TradeMgmt", 132, q -> r.session(q) ? r.contractNotes(q.userId) : notice("Session expired. Please login again."));
        b.on("FundMgmt", 135, q -> r.session(q) ? r.payoutDetails(q.userId) : notice("Session expired. Please login again."));
        b.on("FundMgmt", 136, q -> r.session(q) ? r.payoutRequest(q.userId, q.data()) : notice("Session expired. Please login again."));
        b.on("contractnotes", null, r::contractNoteFile);
        b.on("RiskProfile", null, q -> r.riskProfile(q.json != null ? q.json : JsonParser.parseString(q.body.isEmpty() ? "{}" : q.body).getAsJsonObject()));
        b.on("links", null, r::linkPage);
        b.on("Performance.aspx", null, r::linkPage);
        b.on("help", null, q -> pdf("Help", List.of(
                "Settings: set the largest quantity per order for each segment, and the largest order value;",
                "an order above a limit asks for confirmation before it is sent.",
                "Reset 2FA: log out, log in with your password and ask for a new OTP by SMS;",
                "if the OTP does not arrive, call us at the call-to-trade number shown in Settings.",
                "Change password: 8 to 12 characters, not your user id, no quotes or spaces.")));
    }

    boolean session(Backend.Req q) {
        JsonObject d = q.data();
        return b.account.session(Backend.s(d, "UserId"), Backend.s(d, "SessionId"));
    }

    static JsonArray notice(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", m);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    JsonObject client(String id) {
        JsonObject c = data.getAsJsonObject("clients");
        JsonElement e = c.get(id.trim().toUpperCase(Locale.ENGLISH));
        return e == null ? new JsonObject() : e.getAsJsonObject();
    }

    /** A trading day n days back (weekends go to the Friday before). */
    static LocalDate daysAgo(int n) {
        LocalDate d = LocalDate.now(Market.IST).minusDays(n);
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) d = d.minusDays(1);
        return d;
    }

    /** Earlier days' trades from reports.json, then today's trades from the account state, oldest first. */
    List<Trade> trades(String id) {
        List<Trade> out = new ArrayList<>();
        JsonObject c = client(id);
        int n = 0;
        if (c.has("trades")) for (JsonElement e : c.getAsJsonArray("trades")) {
            JsonObject o = e.getAsJsonObject();
            n++;
            Trade t = new Trade();
            t.date = daysAgo(o.get("daysAgo").getAsInt());
            t.time = Market.str(o, "time");
            String ex = Market.str(o, "ex");
            Market.Sym s = b.market.find(ex, "E", Market.str(o, "id"));
            if (s == null) continue;
            long at = LocalDateTime.of(t.date, LocalTime.parse(t.time)).atZone(Market.IST).toEpochSecond();
            t.exch = s.ex;
            t.seg = s.seg;
            t.sym = s.sym;
            t.side = Market.str(o, "side");
            t.qty = o.get("qty").getAsLong();
            t.price = b.market.price(s, at);
            t.orderNo = String.valueOf(1000000000L + t.date.getDayOfYear() * 1000L + n);
            t.tradeNo = String.valueOf(50000000L + t.date.getDayOfYear() * 1000L + n);
            out.add(t);
        }
        Account.State st = b.account.state(id);
        List<JsonObject> today;
        synchronized (st.trades) { today = new ArrayList<>(st.trades); }
        for (JsonObject o : today) {
            Trade t = new Trade();
            String when = Market.str(o, "TradedTime");
            try {
                LocalDateTime dt = LocalDateTime.parse(when.length() > 19 ? when.substring(0, 19) : when);
                t.date = dt.toLocalDate();
                t.time = dt.toLocalTime().withNano(0).toString();
            } catch (Exception notIso) {
                t.date = LocalDate.now(Market.IST);
                t.time = Account.now(Account.TIME);
            }
            t.exch = Market.str(o, "Exch");
            t.seg = o.has("Segment") ? Market.str(o, "Segment") : "E";
            t.sym = o.has("SecuritySymbol") ? Market.str(o, "SecuritySymbol") : Market.str(o, "Symbol");
            t.side = Market.str(o, "BuySell").toUpperCase(Locale.ENGLISH).startsWith("S") ? "S" : "B";
            t.qty = (long) Market.num(o, "Qty");
            t.price = Market.num(o, "Price");
            t.orderNo = o.has("ExchOrderNo") ? Market.str(o, "ExchOrderNo") : Market.str(o, "ClientOrderNo");
            t.tradeNo = Market.str(o, "TradeNo");
            out.add(t);
        }
        out.sort(Comparator.comparing((Trade t) -> t.date).thenComparing(t -> t.time));
        return out;
    }

    static String book(String seg) {
        switch (seg.toUpperCase(Locale.ENGLISH)) {
            case "D": return "FO";
            case "C": return "CURRENCY";
            case "M": return "COMMODITY";
            default: return "CASH";
        }
    }

    static String f2(double v) { return String.format(Locale.ENGLISH, "%.2f", v); }

    double netRate(Trade t, JsonObject c) {
        double brok = c.has("brokeragePct") ? c.get("brokeragePct").getAsDouble() / 100 : 0;
        return t.side.equals("S") ? t.price * (1 - brok) : t.price * (1 + brok);
    }

    // ---------------------------------------------------------------- 130 trade report

    JsonArray tradeReport(String id) {
        JsonObject c = client(id);
        JsonArray a = new JsonArray();
        for (Trade t : trades(id)) {
            double net = netRate(t, c);
            JsonObject o = new JsonObject();
            o.addProperty("exch", t.exch);
            o.addProperty("bookName", book(t.seg));
            o.addProperty("tradeDate", t.date.format(DMY));
            o.addProperty("scripName", t.sym);
            o.addProperty("buySell", t.side.equals("S") ? "Sell" : "Buy");
            o.addProperty("qty", String.valueOf(t.qty));
            o.addProperty("mktRate", f2(t.price));
            o.addProperty("netrate", f2(net));
            o.addProperty("amount", f2(net * t.qty));
            o.addProperty("orderno", t.orderNo);
            o.addProperty("tradeNo", t.tradeNo);
            o.addProperty("tradeTime", t.time);
            o.addProperty("terminal", Market.str(c, "terminal"));
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- 132 contract notes

    /** One note per trading day and exchange, numbered by date and exchange. */
    Map<String, List<Trade>> notes(String id) {
        Map<String, List<Trade>> m = new LinkedHashMap<>();
        for (Trade t : trades(id))
            m.computeIfAbsent("CN" + t.date.format(DateTimeFormatter.BASIC_ISO_DATE) + t.exch, k -> new ArrayList<>()).add(t);
        return m;
    }

    static String settlement(LocalDate d) { return d.getYear() + String.format(Locale.ENGLISH, "%03d", d.getDayOfYear()); }

    JsonArray contractNotes(String id) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<Trade>> e : notes(id).entrySet()) {
            Trade t = e.getValue().get(0);
            JsonObject o = new JsonObject();
            o.addProperty("tradeDate", t.date.format(DMY));
            o.addProperty("exch", t.exch);
            o.addProperty("bookName", book(t.seg));
            o.addProperty("vallan", settlement(t.date));
            o.addProperty("contractNo", e.getKey());
            o.addProperty("eBounce", "N");
            o.addProperty("filePath", "http://127.0.0.1:" + b.port() + "/contractnotes/" + id.trim().toUpperCase(Locale.ENGLISH) + "/" + e.getKey() + ".pdf");
            a.add(o);
        }
        return a;
    }

    Object contractNoteFile(Backend.Req q) {
        String[] p = q.path.split("/");
        String id = p.length >= 2 ? p[p.length - 2] : "", no = p[p.length - 1].replace(".pdf", "");
        List<Trade> ts = notes(id).get(no);
        if (ts == null) return new Backend.Reply(404, "text/plain; charset=utf-8", "No contract note " + no);
        JsonObject c = client(id);
        List<String> lines = new ArrayList<>();
        lines.add("Client " + id + "  " + b.account.field("name") + "  Settlement " + settlement(ts.get(0).date));
        lines.add("Trade date " + ts.get(0).date.format(DMY) + "  Exchange " + ts.get(0).exch);
        double total = 0;
        for (Trade t : ts) {
            double net = netRate(t, c);
            total += (t.side.equals("S") ? 1 : -1) * net * t.qty;
            lines.add(t.tradeNo + "  " + t.time + "  " + (t.side.equals("S") ? "Sell " : "Buy ") + t.qty + " " + t.sym
                    + " @ " + f2(t.price) + "  net " + f2(net) + "  " + f2(net * t.qty));
        }
        lines.add("Net amount " + (total < 0 ? "payable by client " : "receivable by client ") + f2(Math.abs(total)));
        return pdf("Contract note " + no, lines);
    }

    // ---------------------------------------------------------------- 131 ledger, 135 / 136 payout

    JsonArray ledger(String id) {
        JsonObject c = client(id);
        List<Object[]> rows = new ArrayList<>(); // date, voucher, exch, bank, descript, debit, credit
        int n = 0;
        if (c.has("receipts")) for (JsonElement e : c.getAsJsonArray("receipts")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate d = daysAgo(o.get("daysAgo").getAsInt());
            rows.add(new Object[]{d, "RCPT-" + (++n), "", Market.str(c, "bank"), Market.str(o, "descript"), 0.0, o.get("amount").getAsDouble()});
        }
        for (Map.Entry<String, List<Trade>> e : notes(id).entrySet()) {
            double net = 0;
            for (Trade t : e.getValue()) net += (t.side.equals("S") ? 1 : -1) * netRate(t, c) * t.qty;
            Trade t = e.getValue().get(0);
            rows.add(new Object[]{t.date, "BILL-" + e.getKey(), t.exch, "", "Bill for " + t.exch + " " + book(t.seg) + " trades, settlement " + settlement(t.date),
                    net < 0 ? -net : 0.0, net > 0 ? net : 0.0});
        }
        for (JsonObject p : payouts.getOrDefault(key(id), List.of()))
            rows.add(new Object[]{LocalDate.parse(Market.str(p, "date"), DMY), "PAY-" + Market.str(p, "no"), "", Market.str(c, "bank"),
                    "Payout request no. " + Market.str(p, "no"), Market.num(p, "amount"), 0.0});
        rows.sort(Comparator.comparing((Object[] r) -> (LocalDate) r[0]));
        JsonArray a = new JsonArray();
        for (Object[] r : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("dt", ((LocalDate) r[0]).format(DMY));
            o.addProperty("voucher", (String) r[1]);
            o.addProperty("exch", (String) r[2]);
            o.addProperty("bankCode", (String) r[3]);
            o.addProperty("descript", (String) r[4]);
            o.addProperty("dAmount", f2((Double) r[5]));
            o.addProperty("cAmount", f2((Double) r[6]));
            a.add(o);
        }
        return a;
    }

    static String key(String id) { return id.trim().toUpperCase(Locale.ENGLISH); }

    /** Credits less debits of the ledger: what can be paid out. */
    double available(String id) {
        double bal = 0;
        for (JsonElement e : ledger(id)) bal += Market.num(e.getAsJsonObject(), "cAmount") - Market.num(e.getAsJsonObject(), "dAmount");
        return Math.max(0, bal);
    }

    JsonArray payoutDetails(String id) {
        JsonObject c = client(id), o = new JsonObject();
        o.addProperty("firmnumber", Market.str(c, "firm"));
        o.addProperty("userId", key(id));
        o.addProperty("flname", b.account.field("name"));
        o.addProperty("brcode", Market.str(c, "branch"));
        o.addProperty("rtotamt", f2(available(id)));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    JsonArray payoutRequest(String id, JsonObject d) {
        double amount;
        try {
            amount = Double.parseDouble(Backend.s(d, "amount"));
        } catch (Exception e) {
            return notice("Invalid amount");
        }
        if (!key(Backend.s(d, "userId")).equals(key(id))) return notice("Payout can be requested only for your own account");
        double avail = available(id);
        if (amount <= 0 || amount > avail) return notice("Requested amount exceeds the amount available for payout (" + f2(avail) + ")");
        List<JsonObject> list = payouts.computeIfAbsent(key(id), k -> new ArrayList<>());
        JsonObject p = new JsonObject();
        synchronized (list) {
            p.addProperty("no", String.valueOf(list.size() + 1));
            p.addProperty("amount", amount);
            p.addProperty("date", LocalDate.now(Market.IST).format(DMY));
            list.add(p);
        }
        return notice("Payout request no. " + Market.str(p, "no") + " for " + f2(amount) + " accepted");
    }

    // ---------------------------------------------------------------- RiskProfile (XML)

    String riskProfile(JsonObject q) {
        JsonElement row = data.getAsJsonObject("riskProfiles").get(Market.str(q, "CUSTOMSTRING"));
        if (!"GetReportDataClientRiskProfileContent".equals(Market.str(q, "REPORTFUNCTION")) || row == null) return "<NewDataSet />";
        JsonObject r = row.getAsJsonObject(), es = data.getAsJsonObject("equitySplit"), ds = data.getAsJsonObject("debtSplit");
        double eq = Market.num(r, "equity"), debt = Market.num(r, "debt");
        StringBuilder x = new StringBuilder("<NewDataSet><Table>");
        tag(x, "EQUITY", eq);
        tag(x, "DEBT", debt);
        tag(x, "LIQUID", Market.num(r, "liquid"));
        tag(x, "LARGECAP", eq * Market.num(es, "largeCap"));
        tag(x, "MIDSMALLCAP", eq * Market.num(es, "midSmallCap"));
        tag(x, "SECTOR", eq * Market.num(es, "sector"));
        tag(x, "BALANCE", eq * Market.num(es, "balance"));
        tag(x, "DEBTAGGRESSIVE", debt * Market.num(ds, "debtAggressive"));
        tag(x, "SHORTTERMDEBT", debt * Market.num(ds, "shortTermDebt"));
        tag(x, "LONGTERMDEBT", debt * Market.num(ds, "longTermDebt"));
        tag(x, "FMP", debt * Market.num(ds, "fmp"));
        return x.append("</Table></NewDataSet>").toString();
    }

    static void tag(StringBuilder x, String t, double v) {
        x.append('<').append(t).append('>').append(String.format(Locale.ENGLISH, "%.1f", v)).append("</").append(t).append('>');
    }

    // ---------------------------------------------------------------- pages and files

    Object linkPage(Backend.Req q) {
        String name = q.path.substring(q.path.lastIndexOf('/') + 1).replaceAll("\\.(html|aspx)$", "");
        JsonElement title = data.getAsJsonObject("links").get(name);
        if (title == null) return new Backend.Reply(404, "text/html; charset=utf-8", "<html><body><h1>Page not found</h1></body></html>");
        String t = title.getAsString();
        return new Backend.Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body><h1>" + t + "</h1><p>This is the " + t + " page.</p></body></html>");
    }

    /** A one-page PDF with a title and lines of text (Helvetica). */
    static Backend.Reply pdf(String title, List<String> lines) {
        StringBuilder s = new StringBuilder("BT /F1 14 Tf 40 800 Td 16 TL (").append(esc(title)).append(") Tj /F1 9 Tf T* T*");
        for (String l : lines) s.append(" (").append(esc(l)).append(") Tj T*");
        s.append(" ET");
        String[] obj = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n");
        List<Integer> offs = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) {
            offs.add(p.length());
            p.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = p.length();
        p.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offs) p.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", o));
        p.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Backend.Reply(200, "application/pdf", p.toString());
    }

    static String esc(String t) {
        return t.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7E]", "?");
    }
}
