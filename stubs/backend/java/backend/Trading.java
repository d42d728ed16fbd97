// Stand-in for the broker's back end: trading. Order entry, modify and cancel (121 on OrderMgmt, 421 on
// BracketOrderMgmt), bracket ranges (123), the order book (-23), trade book (-24), product conversion (250),
// net positions (104), DP holdings (119 on StockMgmt), funds and limits (110 on FundMgmt) and the reports host's
// portfolio reports (unrealised, realised, transaction history). Orders, trades, positions and holdings are kept
// per client in Account.State; orders fill by Market's price rule (market orders at once, limit and stop orders
// once the price crosses). Opening funds, holdings and past sales come from trading.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Trading {
    static final DateTimeFormatter BOOK_TIME = DateTimeFormatter.ofPattern("ddMMMyyyy HHmmss", Locale.ENGLISH);
    static final DateTimeFormatter POS_EXP = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    static final DateTimeFormatter REPORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final Backend b;
    final Market m;
    final JsonObject data;
    long seq = 1000;

    Trading(Backend b, JsonObject data) {
        this.b = b;
        this.m = b.market;
        this.data = data;
    }

    static JsonObject load() {
        try {
            File f = new File(Backend.dataFile().getParentFile(), "trading.json");
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("trading.json", e);
        }
    }

    // ---------------------------------------------------------------- state

    /** The client's state, with the opening holdings put in on first use. */
    Account.State state(String user) {
        Account.State st = b.account.state(user);
        synchronized (st) {
            if (st.holdings.isEmpty() && !st.holdingsLoaded) {
                st.holdingsLoaded = true;
                for (JsonElement e : data.getAsJsonArray("holdings")) st.holdings.add(e.getAsJsonObject().deepCopy());
            }
        }
        return st;
    }

    String user(Backend.Req r) {
        String u = Backend.s(r.data(), "UserId");
        return u.isEmpty() ? r.userId : u;
    }

    boolean session(Backend.Req r) {
        return b.account.session(user(r), Backend.s(r.data(), "SessionId"));
    }

    static JsonArray expired() {
        JsonArray a = new JsonArray();
        a.add(Market.one("Message", "Session expired. Please login again."));
        return a;
    }

    double ltp(Market.Sym s) { return m.price(s, Market.now()); }

    static String f2(double d) { return String.format(Locale.ENGLISH, "%.2f", d); }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static long lng(String s) {
        try { return (long) Double.parseDouble(s.trim()); } catch (Exception e) { return -1; }
    }

    /** The position code of an order's product name (as 104 gives it). */
    static String prodCode(String p) {
        switch (p.trim().toUpperCase(Locale.ENGLISH)) {
            case "DELIVERY": case "CF": case "CNC": return "D";
            case "AMO-MARGIN": case "AMO MARGIN": case "AMO INTRADAY": return "AM";
            case "AMO-CNC": case "AMO DELIVERY": case "AMO CF": return "AD";
            case "BRACKET": case "BO": return "B";
            case "MTF": return "MF";
            default: return "M";
        }
    }

    // ---------------------------------------------------------------- 121 / 421 order entry

    Object orderEntry(Backend.Req r, boolean bracket) {
        JsonObject d = r.data();
        String reqType = Backend.s(d, "ReqType");
        if (!session(r)) return new JsonPrimitive("Session Expired");
        Account.State st = state(user(r));
        synchronized (st) {
            match(st);
            if (reqType.equals("3")) return cancel(st, d);
            if (reqType.equals("2")) return modify(st, d, bracket);
            return place(st, d, bracket);
        }
    }

    /** Why an order's figures are refused, or null. */
    String check(Market.Sym s, String ordType, long qty, double price, double trig) {
        if (s == null) return "INVALID SECURITY";
        if (qty <= 0) return "INVALID QUANTITY";
        if (qty % s.lot != 0) return "QUANTITY SHOULD BE MULTIPLE OF LOT SIZE " + s.lot;
        boolean market = ordType.equalsIgnoreCase("Market") || ordType.equalsIgnoreCase("SL-M");
        if (!market && (price <= 0 || !onTick(price, s.tick))) return "PRICE " + price + " IS NOT A MULTIPLE OF TICK SIZE " + s.tick;
        if (ordType.toUpperCase(Locale.ENGLISH).startsWith("SL") && (trig <= 0 || !onTick(trig, s.tick)))
            return "INVALID TRIGGER PRICE";
        return null;
    }

    static boolean onTick(double p, double tick) {
        double n = p / tick;
        return Math.abs(n - Math.rint(n)) < 1e-6;
    }

    Object place(Account.State st, JsonObject d, boolean bracket) {
        Market.Sym s = m.find(Backend.s(d, "Exchange"), Backend.s(d, "Segment"), Backend.s(d, "SecurityCode"));
        String ordType = bracket ? (dbl(Backend.s(d, "MainLegPrice")) > 0 ? "Limit" : "Market") : Backend.s(d, "OrderType");
        long qty = lng(Backend.s(d, bracket ? "QuantityLot" : "Quantity"));
        double price = dbl(Backend.s(d, bracket ? "MainLegPrice" : "Price")), trig = dbl(Backend.s(d, "TriggerPrice"));
        JsonObject o = new JsonObject();
        long no = lng(Backend.s(d, bracket ? "ClientOrder" : "ClientOrderNo"));
        for (JsonObject x : st.orders) no = Math.max(no, lng(Backend.s(x, "ClientOrderNo")) + 1);
        long gw = ++seq;
        o.addProperty("Exch", Backend.s(d, "Exchange"));
        o.addProperty("Segment", Backend.s(d, "Segment"));
        o.addProperty("ScripId", Backend.s(d, "SecurityCode"));
        o.addProperty("Instrumnet", Backend.s(d, "InstrumentName"));
        o.addProperty("OrderType", ordType);
        o.addProperty("ClientOrderNo", String.valueOf(Math.max(no, 1)));
        o.addProperty("BuySell", Backend.s(d, bracket ? "MainLegBuySell" : "BuySell").toUpperCase(Locale.ENGLISH));
        o.addProperty("Qty", String.valueOf(qty));
        o.addProperty("DQty", bracket ? "0" : Backend.s(d, "DisclosedQty"));
        o.addProperty("Price", f2(price));
        o.addProperty("TriggerPrice", f2(trig));
        o.addProperty("Validity", Backend.s(d, "Validity"));
        o.addProperty("ExchOrderNo", "0");
        o.addProperty("SecuritySymbol", Backend.s(d, "SecuritySymbol"));
        o.addProperty("SecuritySeries", Backend.s(d, "SecuritySeries"));
        o.addProperty("Expiry", Backend.s(d, "Expiry"));
        o.addProperty("StrikePrice", s != null && s.option() ? String.valueOf(Math.round(s.stk * (s.seg.equals("C") ? 10000000 : 100))) : "0");
        o.addProperty("OptionType", Backend.s(d, "OptionType"));
        o.addProperty("GTD", Backend.s(d, "GTD"));
        o.addProperty("UserId", Backend.s(d, "UserId"));
        for (String k : new String[]{"ParticipantCode", "UserRemarks", "OpenOrClose", "CoverOrUncover", "ExGiveupFlag", "Preopenflag",
                "MarginType", "SLOrderType", "ExitOptionFlag", "POSConversionflag", "BracketOrderModifyBit", "OFSCategory", "CutoffEnable", "UDRemarks"})
            o.addProperty(k, "");
        o.addProperty("ResponseType", "NEW");
        o.addProperty("GatewayOrderNumber", String.valueOf(gw));
        o.addProperty("Time", LocalDateTime.now(Market.IST).format(BOOK_TIME));
        o.addProperty("ErrorString", "");
        o.addProperty("SequenceNo", String.valueOf(gw));
        o.addProperty("ExchangeorderTime", "0");
        o.addProperty("TradedQty", "0");
        o.addProperty("TotalQtyRemaining", String.valueOf(qty));
        o.addProperty("SLJumpprice", "0");
        o.addProperty("LTPJumpPrice", "0");
        o.addProperty("SLOrderPrice", bracket ? Backend.s(d, "SLOrderPrice") : "0");
        o.addProperty("SLTriggerPrice", bracket ? Backend.s(d, "SLTrigger") : "0");
        o.addProperty("ProfitOrderPrice", bracket ? Backend.s(d, "ProfitOrderPrice") : "0");
        o.addProperty("Bracketorder", bracket ? String.valueOf(gw) : "0"); // the bracket's number; the book parses it as an int
        o.addProperty("BRACKETORDERSTATUS", "");
        o.addProperty("ModifyFlag", "Y");
        o.addProperty("CancelFlag", "Y");
        o.addProperty("LegIndicator", bracket ? "MAIN LEG INDICATOR" : "");
        o.addProperty("ProductType", Backend.s(d, "ProductType"));
        String why = check(s, ordType, qty, price, trig);
        st.orders.add(o);
        if (why != null) {
            o.addProperty("OrderStatus", "Rejected");
            o.addProperty("ErrorString", why);
            o.addProperty("TotalQtyRemaining", "0");
            return new JsonPrimitive(bracket ? Market.one("ErrorMessages", why).toString() : why);
        }
        boolean amo = Backend.s(d, "ProductType").toUpperCase(Locale.ENGLISH).startsWith("AMO");
        o.addProperty("OrderStatus", amo ? "After Market Order Req Received" : "Pending");
        o.addProperty("ExchOrderNo", String.valueOf(1100000000000000L + gw));
        o.addProperty("ExchangeorderTime", LocalDateTime.now(Market.IST).format(BOOK_TIME));
        match(st);
        return new JsonPrimitive("ORDER PLACED SUCCESSFULLY");
    }

    JsonObject byNo(Account.State st, JsonObject d, String... keys) {
        for (String k : keys) {
            String no = Backend.s(d, k);
            if (no.isEmpty()) continue;
            for (JsonObject o : st.orders) if (Backend.s(o, "ClientOrderNo").equals(no.trim())) return o;
        }
        return null;
    }

    static boolean open(JsonObject o) {
        String s = Backend.s(o, "OrderStatus").toLowerCase(Locale.ENGLISH);
        return s.contains("pending") || s.contains("after market");
    }

    Object modify(Account.State st, JsonObject d, boolean bracket) {
        JsonObject o = byNo(st, d, "ClientOrderNo", "ClientOrder");
        if (o == null || !open(o)) return new JsonPrimitive(bracket ? Market.one("ErrorMessages", "ORDER NOT FOUND OR NOT OPEN").toString() : "ORDER NOT FOUND OR NOT OPEN");
        Market.Sym s = m.find(Backend.s(o, "Exch"), Backend.s(o, "Segment"), Backend.s(o, "ScripId"));
        String ordType = bracket ? Backend.s(o, "OrderType") : Backend.s(d, "OrderType");
        long qty = lng(Backend.s(d, bracket ? "QuantityLot" : "Quantity"));
        double price = dbl(Backend.s(d, bracket ? "MainLegPrice" : "Price")), trig = dbl(Backend.s(d, "TriggerPrice"));
        String why = check(s, ordType, qty, price, trig);
        if (why == null && qty <= lng(Backend.s(o, "TradedQty"))) why = "QUANTITY LESS THAN TRADED QUANTITY";
        if (why != null) return new JsonPrimitive(bracket ? Market.one("ErrorMessages", why).toString() : why);
        o.addProperty("OrderType", ordType);
        o.addProperty("Qty", String.valueOf(qty));
        o.addProperty("TotalQtyRemaining", String.valueOf(qty - lng(Backend.s(o, "TradedQty"))));
        o.addProperty("Price", f2(price));
        o.addProperty("TriggerPrice", f2(trig));
        if (!bracket) {
            o.addProperty("DQty", Backend.s(d, "DisclosedQty"));
            o.addProperty("Validity", Backend.s(d, "Validity"));
        }
        o.addProperty("ResponseType", "MODIFY");
        o.addProperty("Time", LocalDateTime.now(Market.IST).format(BOOK_TIME));
        match(st);
        return new JsonPrimitive("ORDER MODIFIED SUCCESSFULLY");
    }

    Object cancel(Account.State st, JsonObject d) {
        JsonObject o = byNo(st, d, "ClientOrderNo");
        if (o == null || !open(o)) return new JsonPrimitive("ORDER NOT FOUND OR NOT OPEN");
        o.addProperty("OrderStatus", "Cancelled");
        o.addProperty("ResponseType", "CANCEL");
        o.addProperty("TotalQtyRemaining", "0");
        o.addProperty("Time", LocalDateTime.now(Market.IST).format(BOOK_TIME));
        return new JsonPrimitive("ORDER CANCELLED SUCCESSFULLY");
    }

    // ---------------------------------------------------------------- matching

    /** Fills the open orders whose price the market has reached: market at once, limit once crossed, stops once triggered. */
    void match(Account.State st) {
        for (JsonObject o : new ArrayList<>(st.orders)) {
            if (!Backend.s(o, "OrderStatus").equalsIgnoreCase("Pending")) continue;
            Market.Sym s = m.find(Backend.s(o, "Exch"), Backend.s(o, "Segment"), Backend.s(o, "ScripId"));
            if (s == null) continue;
            double ltp = ltp(s), price = dbl(Backend.s(o, "Price")), trig = dbl(Backend.s(o, "TriggerPrice"));
            boolean buy = Backend.s(o, "BuySell").equalsIgnoreCase("BUY");
            String type = Backend.s(o, "OrderType").toUpperCase(Locale.ENGLISH);
            if (type.startsWith("SL")) {
                if (buy ? ltp < trig : ltp > trig) continue;
                type = type.equals("SL-M") ? "MARKET" : "LIMIT";
            }
            if (type.equals("LIMIT") && (buy ? ltp > price : ltp < price)) continue;
            fill(st, o, s, ltp);
        }
    }

    void fill(Account.State st, JsonObject o, Market.Sym s, double px) {
        long qty = lng(Backend.s(o, "TotalQtyRemaining"));
        o.addProperty("OrderStatus", "Executed");
        o.addProperty("TradedQty", Backend.s(o, "Qty"));
        o.addProperty("TotalQtyRemaining", "0");
        o.addProperty("ResponseType", "TRADE");
        LocalDateTime now = LocalDateTime.now(Market.IST);
        JsonObject t = new JsonObject();
        t.addProperty("TradeNo", ++seq);
        t.addProperty("Instrumnet", Backend.s(o, "Instrumnet"));
        t.addProperty("SecuritySymbol", Backend.s(o, "SecuritySymbol"));
        t.addProperty("SecuritySeries", Backend.s(o, "SecuritySeries"));
        t.addProperty("Expiry", s.deriv() ? Market.expiry(s.exp, Market.now()).atStartOfDay().format(Market.ISO) : "");
        t.addProperty("StrikePrice", lng(Backend.s(o, "StrikePrice")));
        t.addProperty("OptionType", Backend.s(o, "OptionType"));
        t.addProperty("bracketOrder", Backend.s(o, "Bracketorder"));
        t.addProperty("TradedTime", now.format(Market.ISO));
        t.addProperty("ExchOrderNo", lng(Backend.s(o, "ExchOrderNo")));
        t.addProperty("GatewayOrderNumber", lng(Backend.s(o, "GatewayOrderNumber")));
        t.addProperty("ClientOrderNo", lng(Backend.s(o, "ClientOrderNo")));
        t.addProperty("BuySell", Backend.s(o, "BuySell"));
        t.addProperty("Qty", String.valueOf(qty));
        t.addProperty("Price", px);
        t.addProperty("ProductType", Backend.s(o, "ProductType"));
        t.addProperty("Exch", s.ex);
        t.addProperty("Segment", s.seg);
        t.addProperty("ExchSegCode", m.segId(s.ex, s.seg));
        t.addProperty("Token", String.valueOf(s.id));
        t.addProperty("Decimallocator", s.seg.equals("C") ? 10000000 : 100);
        t.addProperty("ParticipantCode", "");
        t.addProperty("Preopenflag", "N");
        t.addProperty("orderType", Backend.s(o, "OrderType"));
        st.trades.add(t);
        boolean buy = Backend.s(o, "BuySell").equalsIgnoreCase("BUY");
        move(st, s, prodCode(Backend.s(o, "ProductType")), buy ? qty : -qty, px);
        if (!buy && s.seg.equals("E") && prodCode(Backend.s(o, "ProductType")).equals("D")) {
            int nse = s.twin != 0 ? s.twin : s.id;
            for (JsonObject h : st.holdings)
                if (h.get("id").getAsInt() == nse) h.addProperty("qty", Math.max(0, h.get("qty").getAsLong() - qty));
        }
    }

    /** Books a fill (signed quantity) into the position of symbol and product. */
    void move(Account.State st, Market.Sym s, String prod, long q, double px) {
        JsonObject p = null;
        for (JsonObject x : st.positions)
            if (Backend.s(x, "Token").equals(String.valueOf(s.id)) && Backend.s(x, "Exch").equals(s.ex) && Backend.s(x, "ProductType").equals(prod)) p = x;
        if (p == null) {
            p = new JsonObject();
            p.addProperty("Token", String.valueOf(s.id));
            p.addProperty("Exch", s.ex);
            p.addProperty("SegmentId", s.seg);
            p.addProperty("ProductType", prod);
            p.addProperty("BuyQty", 0L);
            p.addProperty("SellQty", 0L);
            p.addProperty("BuyValue", 0.0);
            p.addProperty("SellValue", 0.0);
            st.positions.add(p);
        }
        if (q > 0) {
            p.addProperty("BuyQty", p.get("BuyQty").getAsLong() + q);
            p.addProperty("BuyValue", p.get("BuyValue").getAsDouble() + q * px);
        } else {
            p.addProperty("SellQty", p.get("SellQty").getAsLong() - q);
            p.addProperty("SellValue", p.get("SellValue").getAsDouble() - q * px);
        }
    }

    /** A kept position as 104 gives it. */
    JsonObject posRow(JsonObject p) {
        Market.Sym s = m.find(Backend.s(p, "Exch"), Backend.s(p, "SegmentId"), Backend.s(p, "Token"));
        long bq = p.get("BuyQty").getAsLong(), sq = p.get("SellQty").getAsLong();
        double bv = p.get("BuyValue").getAsDouble(), sv = p.get("SellValue").getAsDouble();
        long net = bq - sq;
        JsonObject o = new JsonObject();
        o.addProperty("BuyQty", String.valueOf(bq));
        o.addProperty("SellQty", String.valueOf(sq));
        o.addProperty("OptType", s.opt);
        o.addProperty("StrPrice", s.option() ? Market.plain(s.stk) : "0");
        o.addProperty("Series", s.ser.isEmpty() ? s.inst : s.ser);
        o.addProperty("AvgBuyPrice", f2(bq == 0 ? 0 : bv / bq));
        o.addProperty("AvgSellPrice", f2(sq == 0 ? 0 : sv / sq));
        o.addProperty("Symbol", s.sym);
        o.addProperty("NetQty", String.valueOf(net));
        o.addProperty("ExpDate", s.deriv() ? Market.expiry(s.exp, Market.now()).format(POS_EXP) : "");
        o.addProperty("AvgNetPrice", f2(net == 0 ? 0 : Math.abs((sv - bv) / net)));
        o.addProperty("nPriceNum", 1);
        o.addProperty("nPriceDen", 1);
        o.addProperty("nGenNum", s.mult);
        o.addProperty("nGenDen", 1);
        o.addProperty("Token", String.valueOf(s.id));
        o.addProperty("SegmentId", s.seg);
        o.addProperty("PriceTick", String.valueOf(s.tick));
        o.addProperty("Exch", s.ex);
        o.addProperty("BuyValue", f2(bv));
        o.addProperty("SellValue", f2(sv));
        o.addProperty("RegularLot", (int) s.lot);
        o.addProperty("nDecimalLocator", s.seg.equals("C") ? "10000000" : "100");
        o.addProperty("ProductType", Backend.s(p, "ProductType"));
        o.addProperty("Instru", s.seg.equals("E") ? "EQUITIES" : s.inst);
        o.addProperty("NetValue", f2(sv - bv));
        return o;
    }

    // ---------------------------------------------------------------- books

    JsonElement orderBook(Backend.Req r) {
        if (!session(r)) return expired();
        Account.State st = state(user(r));
        JsonArray a = new JsonArray();
        synchronized (st) {
            match(st);
            for (int i = st.orders.size() - 1; i >= 0; i--) a.add(st.orders.get(i).deepCopy());
        }
        return a;
    }

    JsonElement tradeBook(Backend.Req r) {
        if (!session(r)) return expired();
        Account.State st = state(user(r));
        JsonArray a = new JsonArray();
        synchronized (st) {
            match(st);
            for (int i = st.trades.size() - 1; i >= 0; i--) a.add(st.trades.get(i).deepCopy());
        }
        return a;
    }

    JsonElement positions(Backend.Req r) {
        if (!session(r)) return expired();
        Account.State st = state(user(r));
        JsonArray a = new JsonArray();
        synchronized (st) {
            match(st);
            for (JsonObject p : st.positions) a.add(posRow(p));
        }
        return a;
    }

    /** 250: moves the quantity of a product to another product of the same symbol. */
    Object convert(Backend.Req r) {
        if (!session(r)) return new JsonPrimitive("Session Expired");
        JsonObject d = r.data();
        Account.State st = state(user(r));
        Market.Sym s = m.find(Backend.s(d, "Exchange"), Backend.s(d, "Segment"), Backend.s(d, "Token"));
        if (s == null) return new JsonPrimitive("INVALID SECURITY");
        long qty = Math.abs(lng(Backend.s(d, "Quantity")));
        String from = prodCode(Backend.s(d, "SourceProductType")), to = prodCode(Backend.s(d, "ProductType"));
        if (from.equals(to) || qty <= 0) return new JsonPrimitive("INVALID CONVERSION REQUEST");
        boolean buy = Backend.s(d, "BuySell").toUpperCase(Locale.ENGLISH).startsWith("B");
        synchronized (st) {
            double px = ltp(s);
            for (JsonObject p : st.positions)
                if (Backend.s(p, "Token").equals(String.valueOf(s.id)) && Backend.s(p, "ProductType").equals(from)) {
                    long bq = p.get("BuyQty").getAsLong(), sq = p.get("SellQty").getAsLong();
                    if (bq != 0) px = buy ? p.get("BuyValue").getAsDouble() / bq : sq != 0 ? p.get("SellValue").getAsDouble() / sq : px;
                }
            move(st, s, from, buy ? -qty : qty, px);
            move(st, s, to, buy ? qty : -qty, px);
        }
        return new JsonPrimitive("POSITION CONVERTED SUCCESSFULLY");
    }

    // ---------------------------------------------------------------- holdings

    JsonElement holdings(Backend.Req r) {
        if (!session(r)) return expired();
        Account.State st = state(user(r));
        JsonArray a = new JsonArray();
        synchronized (st) {
            match(st);
            for (JsonObject h : st.holdings) {
                long qty = h.get("qty").getAsLong();
                if (qty <= 0) continue;
                Market.Sym nse = m.syms.get(h.get("id").getAsInt() + "-E-NSE");
                JsonArray div = new JsonArray();
                div.add(holdRow(nse, nse, h, qty));
                for (Market.Sym t : m.syms.values()) if (t.twin == nse.id) div.add(holdRow(t, nse, h, qty));
                JsonObject o = new JsonObject();
                o.addProperty("ISIN", nse.isin);
                o.addProperty("DivList", div.toString());
                a.add(o);
            }
        }
        return a;
    }

    JsonObject holdRow(Market.Sym s, Market.Sym nse, JsonObject h, long qty) {
        Market.Stat q = m.stat(s, Market.now());
        double avg = h.get("avg").getAsDouble(), val = q.ltp * qty;
        JsonObject o = new JsonObject();
        String n = String.valueOf(qty), v = f2(val), z = "0";
        o.addProperty("ExchangeName", s.ex);
        o.addProperty("ScripName", nse.name);
        o.addProperty("LTP", f2(q.ltp));
        for (String k : new String[]{"DPAvail", "DPFree", "TotalAvail", "TotalFree", "nSellOfDemat", "DPCollateralQty", "TotalCollateralQty"}) o.addProperty(k, n);
        for (String k : new String[]{"DPValue", "TotalValue", "MarketValueDPPoolSAR"}) o.addProperty(k, v);
        for (String k : new String[]{"DPBlock", "AvailablewithPOOL", "BlockedwithPOOL", "FreewithPOOL", "ValuewithPOOL", "RecvAvail", "RecvBlock",
                "RecvFree", "RecvValue", "TodayAvail", "TodayBlock", "TodayFree", "TodayValue", "TotalBlock", "POOLCollateralQty",
                "POOLCollateralHaircutPercent", "POOLSecurityCollateral", "SARCollateralQty", "SARCollateralHaircutPercent", "SARSecurityCollateral",
                "ShortSellQty", "PoolandSARHolding", "nSellOfToday", "nSellOfReceivables", "nSellOfPOOL", "DPPledgedQty", "DPPledgedCollateral",
                "PoolPledgedQty", "PoolPledgedCollateral"}) o.addProperty(k, z);
        o.addProperty("CollateralPrice", f2(q.ltp * 0.8));
        o.addProperty("DPCollateralHairCutPercent", "20");
        o.addProperty("DPSecurityCollateral", f2(val * 0.8));
        o.addProperty("TotalSecurityCollateral", f2(val * 0.8));
        o.addProperty("CFSHaircutPercent", "20");
        o.addProperty("CreditForSale", f2(val * 0.8));
        o.addProperty("BuyAvgPrice", f2(avg));
        o.addProperty("Indicator", "D");
        o.addProperty("GainLoss", f2((q.ltp - avg) * qty));
        o.addProperty("ClosePrc", f2(q.close));
        o.addProperty("SecurityCode", String.valueOf(s.id));
        o.addProperty("Series", s.ser);
        o.addProperty("Symbol", nse.sym);
        return o;
    }

    // ---------------------------------------------------------------- 110 limits

    JsonElement limits(Backend.Req r) {
        if (!session(r)) return expired();
        boolean mcx = Backend.s(r.data(), "Periodicity").equalsIgnoreCase("MCX");
        JsonObject f = data.getAsJsonObject("funds");
        Account.State st = state(user(r));
        double used = 0, mtm = 0, booked = 0, eq = 0, deriv = 0, cfs = 0, pct = f.get("marginPercent").getAsDouble() / 100;
        synchronized (st) {
            match(st);
            for (JsonObject p : st.positions) {
                Market.Sym s = m.find(Backend.s(p, "Exch"), Backend.s(p, "SegmentId"), Backend.s(p, "Token"));
                if (mcx != s.seg.equals("M")) continue;
                long bq = p.get("BuyQty").getAsLong(), sq = p.get("SellQty").getAsLong(), net = bq - sq;
                double bv = p.get("BuyValue").getAsDouble(), sv = p.get("SellValue").getAsDouble(), mult = s.mult;
                long matched = Math.min(bq, sq);
                if (matched > 0) booked += matched * (sv / sq - bv / bq) * mult;
                double avg = net > 0 ? bv / bq : net < 0 ? sv / sq : 0;
                mtm += net * (ltp(s) - avg) * mult;
                double exposure = Math.abs(net) * ltp(s) * mult * (Backend.s(p, "ProductType").equals("D") && s.seg.equals("E") ? 1 : pct);
                used += exposure;
                if (s.seg.equals("E")) eq += exposure; else deriv += exposure;
            }
            for (JsonObject o : st.orders) {
                if (!open(o)) continue;
                Market.Sym s = m.find(Backend.s(o, "Exch"), Backend.s(o, "Segment"), Backend.s(o, "ScripId"));
                if (s == null || mcx != s.seg.equals("M") || !Backend.s(o, "BuySell").equalsIgnoreCase("BUY")) continue;
                double px = dbl(Backend.s(o, "Price"));
                used += lng(Backend.s(o, "TotalQtyRemaining")) * (px > 0 ? px : ltp(s)) * s.mult * pct;
            }
            if (!mcx) for (JsonObject h : st.holdings) {
                Market.Sym s = m.syms.get(h.get("id").getAsInt() + "-E-NSE");
                cfs += h.get("qty").getAsLong() * ltp(s) * 0.8;
            }
        }
        double cash = mcx ? f.get("mcxAllocation").getAsDouble() : f.get("cashDeposit").getAsDouble();
        double adhoc = mcx ? 0 : f.get("adhocDeposit").getAsDouble(), coll = mcx ? 0 : f.get("collateral").getAsDouble();
        double deposit = cash + adhoc + coll, power = deposit + booked + Math.min(mtm, 0);
        double net = power - used;
        JsonArray a = new JsonArray();
        Object[][] rows = mcx ? new Object[][]{{"Net Available Funds", net}} : new Object[][]{
                {"Total Trading Power Limit", power}, {"Cash Deposit", cash}, {"Deposit", deposit}, {"Adhoc Deposit", adhoc},
                {"Collateral", coll}, {"Funds Transferred Today", 0.0}, {"Funds withdrawal/Allocation", 0.0}, {"Credit For Sale", cfs},
                {"Option CFS", 0.0}, {"MTM Profit/Loss", mtm}, {"Booked Profit/Loss", booked}, {"Equity Position", eq},
                {"Derivative Position", deriv}, {"Total Utilization", used}, {"Limit Utilization", used}, {"Net Available Funds", net}};
        for (Object[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("Description", (String) row[0]);
            o.addProperty("Trading", f2((Double) row[1]));
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- 123 bracket ranges

    JsonElement bracketRanges(Backend.Req r) {
        if (!session(r)) return expired();
        JsonObject d = r.data();
        Market.Sym s = m.find(Backend.s(d, "Exchange"), Backend.s(d, "Segment"), Backend.s(d, "SecurityCode"));
        JsonObject o = new JsonObject();
        if (s == null || s.option() || s.seg.equals("M")) {
            o.addProperty("Description", "Bracket orders are not allowed for this security");
            for (String k : new String[]{"SLLimitPricelow", "SLLimitPriceHigh", "SLTriggerPricelow", "SLTriggerpriceHigh", "ProfitpriceLow", "ProfitPriceHigh"})
                o.addProperty(k, 0);
        } else {
            double ltp = ltp(s);
            o.addProperty("Description", "");
            o.addProperty("SLLimitPricelow", Market.round(ltp * 0.005, s.tick));
            o.addProperty("SLLimitPriceHigh", Market.round(ltp * 0.05, s.tick));
            o.addProperty("SLTriggerPricelow", Market.round(ltp * 0.004, s.tick));
            o.addProperty("SLTriggerpriceHigh", Market.round(ltp * 0.049, s.tick));
            o.addProperty("ProfitpriceLow", Market.round(ltp * 0.005, s.tick));
            o.addProperty("ProfitPriceHigh", Market.round(ltp * 0.1, s.tick));
        }
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---------------------------------------------------------------- reports host

    static String param(JsonObject body, String list, String name) {
        if (body == null || !body.has(list) || !body.get(list).isJsonArray()) return "";
        for (JsonElement e : body.getAsJsonArray(list))
            if (e.isJsonObject() && Backend.s(e.getAsJsonObject(), "name").equalsIgnoreCase(name)) return Backend.s(e.getAsJsonObject(), "value");
        return "";
    }

    static LocalDate day(String s, LocalDate def) {
        try {
            String[] p = s.trim().split("[-/ T]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return def;
        }
    }

    Object reports(Backend.Req r) {
        JsonObject body = r.json;
        String method = Backend.s(body, "Method");
        if (!b.account.session(param(body, "Param", "p_client_id"), param(body, "Param", "p_session_id"))) return new JsonPrimitive("failure");
        Account.State st = state(param(body, "Param", "p_client_id"));
        LocalDate today = LocalDate.now(Market.IST);
        JsonArray a = new JsonArray();
        synchronized (st) {
            switch (method) {
                case "GetUnrealizedCapitalGainRpt": {
                    LocalDate asOn = day(param(body, "Methodparam", "p_as_on_dt"), today);
                    for (JsonObject h : st.holdings) {
                        long qty = h.get("qty").getAsLong();
                        LocalDate bought = day(Backend.s(h, "date"), today);
                        if (qty <= 0 || bought.isAfter(asOn)) continue;
                        Market.Sym s = m.syms.get(h.get("id").getAsInt() + "-E-NSE");
                        long days = ChronoUnit.DAYS.between(bought, asOn);
                        JsonObject o = new JsonObject();
                        o.addProperty("security_id", String.valueOf(s.id));
                        o.addProperty("term_period", days > 365 ? "Long Term" : "Short Term");
                        o.addProperty("instrument_type", "Equity");
                        o.addProperty("net_qty", String.valueOf(qty));
                        o.addProperty("un_rg", f2((ltp(s) - h.get("avg").getAsDouble()) * qty));
                        o.addProperty("rcd_flg", "N");
                        o.addProperty("instname", s.inst);
                        o.addProperty("expdate", "");
                        o.addProperty("strikeprice", "0");
                        o.addProperty("opttype", "");
                        o.addProperty("marketlot_size", String.valueOf(s.lot));
                        o.addProperty("security_cd", s.isin);
                        o.addProperty("security_nm", s.name);
                        o.addProperty("trade_dtm", bought.atStartOfDay().format(REPORT_TIME));
                        o.addProperty("as_on_dt", asOn.toString());
                        o.addProperty("days_held", String.valueOf(days));
                        a.add(o);
                    }
                    break;
                }
                case "GetCapitalGainRpt": {
                    LocalDate from = day(param(body, "Methodparam", "P_FromDate"), LocalDate.of(1900, 1, 1));
                    LocalDate to = day(param(body, "Methodparam", "P_ToDate"), today);
                    for (JsonElement e : data.getAsJsonArray("realised")) {
                        JsonObject x = e.getAsJsonObject();
                        LocalDate buy = day(Backend.s(x, "buy"), today), sell = day(Backend.s(x, "sell"), today);
                        if (sell.isBefore(from) || sell.isAfter(to)) continue;
                        Market.Sym s = m.syms.get(x.get("id").getAsInt() + "-E-NSE");
                        long qty = x.get("qty").getAsLong(), days = ChronoUnit.DAYS.between(buy, sell);
                        double bp = x.get("buyPrice").getAsDouble(), sp = x.get("sellPrice").getAsDouble();
                        JsonObject o = new JsonObject();
                        o.addProperty("security_id", String.valueOf(s.id));
                        o.addProperty("security_nm", s.name);
                        o.addProperty("Sale Allocation Method", "FIFO");
                        o.addProperty("Purchas Date", buy.atStartOfDay().format(REPORT_TIME));
                        o.addProperty("Gain Date", sell.toString());
                        o.addProperty("Sold Quantity", qty + ".0000");
                        o.addProperty("Cost Base", f2(bp * qty));
                        o.addProperty("Sales Value", f2(sp * qty));
                        o.addProperty("Gain", f2((sp - bp) * qty));
                        o.addProperty("GainTerm", days > 365 ? "Long Term" : "Short Term");
                        o.addProperty("GainTerm_id", days > 365 ? "2" : "1");
                        o.addProperty("Period In Days", String.valueOf(days));
                        o.addProperty("buy_dtm", buy.atStartOfDay().format(REPORT_TIME));
                        o.addProperty("sell_dtm", sell.atStartOfDay().format(REPORT_TIME));
                        o.addProperty("buy_price", f2(bp));
                        o.addProperty("sell_price", f2(sp));
                        o.addProperty("scrip_code", String.valueOf(s.id));
                        a.add(o);
                    }
                    break;
                }
                case "GetTransactionHistoryRpt": {
                    String sid = param(body, "Methodparam", "p_security_id");
                    LocalDate from = day(param(body, "Methodparam", "p_start_dt"), LocalDate.of(1900, 1, 1));
                    LocalDate to = day(param(body, "Methodparam", "p_to_dt"), today);
                    JsonArray rows = new JsonArray();
                    List<Object[]> tx = new ArrayList<>();
                    for (JsonObject h : st.holdings) tx.add(new Object[]{h.get("id").getAsInt(), Backend.s(h, "date"), "Buy", h.get("qty").getAsLong(), h.get("avg").getAsDouble()});
                    for (JsonElement e : data.getAsJsonArray("realised")) {
                        JsonObject x = e.getAsJsonObject();
                        tx.add(new Object[]{x.get("id").getAsInt(), Backend.s(x, "buy"), "Buy", x.get("qty").getAsLong(), x.get("buyPrice").getAsDouble()});
                        tx.add(new Object[]{x.get("id").getAsInt(), Backend.s(x, "sell"), "Sell", x.get("qty").getAsLong(), x.get("sellPrice").getAsDouble()});
                    }
                    int n = 0;
                    for (Object[] t : tx) {
                        LocalDate dt = day((String) t[1], today);
                        n++;
                        if (!String.valueOf(t[0]).equals(sid.trim()) || dt.isBefore(from) || dt.isAfter(to)) continue;
                        Market.Sym s = m.syms.get(t[0] + "-E-NSE");
                        long qty = (Long) t[3];
                        double px = (Double) t[4];
                        JsonObject o = new JsonObject();
                        o.addProperty("trans_id", String.valueOf(n));
                        o.addProperty("security_id", String.valueOf(s.id));
                        o.addProperty("security_nm", s.name);
                        o.addProperty("exchng_cd", s.ex);
                        o.addProperty("trade_action", (String) t[2]);
                        o.addProperty("traded_qty", qty + ".0000");
                        o.addProperty("brokerage_curr_id", "1");
                        o.addProperty("VALUE", f2(qty * px));
                        o.addProperty("net_price", f2(px));
                        o.addProperty("trade_dtm", dt.toString());
                        o.addProperty("sector_id", String.valueOf(s.sector));
                        o.addProperty("group_by", "0");
                        o.addProperty("group_by_display_col", s.name);
                        o.addProperty("exch_rate", "1");
                        o.addProperty("traded_price", f2(px));
                        o.addProperty("source_nm", "Delivery");
                        o.addProperty("brokerage_curr_cd", "INR");
                        rows.add(o);
                    }
                    JsonArray head = new JsonArray();
                    head.add(Market.one("security_id", sid));
                    a.add(head);
                    a.add(rows);
                    break;
                }
                default:
                    return new JsonPrimitive("failure");
            }
        }
        // the reports host answers with the array as a JSON string
        return new JsonPrimitive(a.toString());
    }

    static void register(Backend b) {
        Trading t = new Trading(b, load());
        b.on("OrderMgmt", 121, r -> t.orderEntry(r, false));
        b.on("BracketOrderMgmt", 421, r -> t.orderEntry(r, true));
        b.on("BracketOrderMgmt", 123, t::bracketRanges);
        b.on("OrderMgmt", -23, t::orderBook);
        b.on("TradeMgmt", -24, t::tradeBook);
        b.on("OrderMgmt", 250, t::convert);
        b.on("OrderMgmt", 104, t::positions);
        b.on("StockMgmt", 119, t::holdings);
        b.on("FundMgmt", 110, t::limits);
        b.on("Redirect", null, t::reports);
        b.on("FinReportsApi", null, t::reports);
    }
}
