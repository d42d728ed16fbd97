package rs.belnorex.android.utility;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import rs.belnorex.android.getset.GetSetPosition;
import rs.belnorex.android.getset.GetSetTradeBook;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.StatVar;

/**
 * Turns server JSON arrays into the app's getter/setter objects. Parse errors are logged to
 * Crashlytics instead of thrown, so callers always get a collection back, possibly empty or
 * partial.
 */
public class JsonReader {

    /**
     * Builds one GetSetPosition per array element, with a display name, a readable product type, a
     * multiplier and the realized P&L. Elements that fail to parse are skipped, so the result can
     * be shorter than the input.
     */
    public ArrayList<GetSetPosition> fetchPosition(JSONArray jsonArray, String optionHeader) {
        GetSetPosition getSetHoldings;
        ArrayList<GetSetPosition> holdingArray = new ArrayList<>();
        DecimalFormat formatter = new DecimalFormat("0.00");
        for (int i = 0; i < jsonArray.length(); i = i + 1) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                getSetHoldings = new GetSetPosition();
                String buyQty = jsonObject.getString("BuyQty").trim();
                String optType = jsonObject.getString("OptType").trim();
                String strPrice = jsonObject.getString("StrPrice").trim();
                String series = jsonObject.getString("Series").trim();
                String avgBuyPrice = jsonObject.getString("AvgBuyPrice").trim();
                String avgSellPrice = jsonObject.getString("AvgSellPrice").trim();
                String symbol = jsonObject.getString("Symbol").trim();
                String netQty = jsonObject.getString("NetQty").trim();
                String expDate = jsonObject.getString("ExpDate").trim();
                String avgNetPrice = jsonObject.getString("AvgNetPrice").trim();
                double priceNum = jsonObject.getLong("nPriceNum");
                String token = jsonObject.getString("Token").trim();
                String segmentId = jsonObject.getString("SegmentId").trim();
                String priceTick = jsonObject.getString("PriceTick").trim();
                double genNum = jsonObject.getLong("nGenNum");
                String exch = jsonObject.getString("Exch").trim();
                String buyValue = jsonObject.getString("BuyValue").trim();
                String sellValue = jsonObject.getString("SellValue").trim();
                double genDen = jsonObject.getLong("nGenDen");
                int reglar = jsonObject.getInt("RegularLot");
                double priceDen = jsonObject.getLong("nPriceDen");
                String sellQty = jsonObject.getString("SellQty").trim();
                String decLocator = jsonObject.getString("nDecimalLocator").trim();
                String productType = jsonObject.getString("ProductType").trim();
                String instru = jsonObject.getString("Instru").trim();
                String netValue = jsonObject.getString("NetValue").trim();
                String strRate = jsonObject.getString("StrPrice");
                strRate = strRate.trim();

                // The key joins token, exchange and segment with underscores. The same pattern is
                // used in fetchTradeBook, so rows for one scrip share a key.
                String key = token + "_" + exch + "_" + segmentId;
                // Product codes are renamed per segment. M, D, AM and AD get equity names under
                // segment E and derivative names under D, C or M. Under any other segment they
                // keep the raw code. Codes not listed in either branch pass through unchanged.
                if (productType.equals("M") || productType.equals("D") ||
                        productType.equals("AM") || productType.equals("AD")) {
                    if (segmentId.equals("E")) {
                        switch (productType) {
                            case "M":
                                productType = "Margin";
                                break;
                            case "D":
                                productType = "Delivery";
                                break;
                            case "AM":
                                productType = "AMO Margin";
                                break;
                            case "AD":
                                productType = "AMO Delivery";
                                break;
                        }
                    } else if (segmentId.equals("D") || segmentId.equals("C") || segmentId.equals("M")) {
                        switch (productType) {
                            case "M":
                                productType = "Intraday";
                                break;
                            case "D":
                                productType = "CF";
                                break;
                            case "AM":
                                productType = "AMO Intraday";
                                break;
                            case "AD":
                                productType = "AMO CF";
                                break;
                        }
                    }

                } else {
                    switch (productType) {
                        case "B":
                            productType = "BO";
                            break;
                        case "MF":
                            productType = "MTF";
                            break;
                        case "PT":
                            productType = "PTST";
                            break;
                        case "MP":
                            productType = "MARGINPLUS";
                            break;
                    }

                }
                String symbolName = symbol;

                // The display name depends on the instrument. Equities give "SYMBOL-SERIES".
                // Futures give "SYMBOL-EXPIRY" with the spaces removed from the expiry. Options
                // also append optionHeader, the strike and the option type. Instruments not listed
                // keep the bare symbol.
                switch (instru.toUpperCase()) {

                    case "EQUITIES":

                        symbolName = symbol + "-" + series;
                        break;

                    case "OPTSTK":
                    case "OPTIDX":
                    case "OPTCUR":
                    case "OPTFUT":

                        symbolName = symbol + "-" + expDate.replace(" ", "") + "-" + optionHeader + strPrice + "-" + optType;
                        break;

                    case "FUTSTK":
                    case "FUTIDX":
                    case "FUTCUR":
                    case "FUTCOM":

                        symbolName = symbol + "-" + expDate.replace(" ", "");
                        break;
                }
                // Segment C always gets a fixed multiplier of 1000. Segment M gets a multiplier
                // derived from the price and general ratios. Other segments are left as the object
                // holds them.
                if (segmentId.equals("C")) {
                    getSetHoldings.setMultiplier(1000);
                } else if (segmentId.equals("M")) {
                    // The four values are read with getLong, so any fraction is dropped before
                    // dividing. For example, 1/100 times 1000/1 gives a multiplier of 10.0.
                    double multiplier = (priceNum / priceDen) * (genNum / genDen);
                    try {
                        getSetHoldings.setMultiplier(multiplier);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                }
                getSetHoldings.setBuyQty(buyQty);
                getSetHoldings.setOptType(optType);
                getSetHoldings.setStrPrice(strPrice);
                getSetHoldings.setSeries(series);
                getSetHoldings.setAvgBuyPrice(avgBuyPrice);
                getSetHoldings.setAvgSellPrice(avgSellPrice);
                getSetHoldings.setSymbol(symbol);
                getSetHoldings.setNetQty(netQty);
                getSetHoldings.setExpDate(expDate);
                getSetHoldings.setAvgNetPrice(avgNetPrice);
                getSetHoldings.setToken(token);
                getSetHoldings.setSegmentId(segmentId);
                getSetHoldings.setPriceTick(priceTick);
                getSetHoldings.setExch(exch);
                getSetHoldings.setBuyValue(buyValue);
                getSetHoldings.setSellValue(sellValue);
                getSetHoldings.setRegularLot(reglar);
                getSetHoldings.setSellQty(sellQty);
                getSetHoldings.setnDecimalLocator(decLocator);
                getSetHoldings.setProductType(productType);
                getSetHoldings.setInstru(instru);
                getSetHoldings.setNetValue(netValue);
                getSetHoldings.setSymbolName(symbolName);
                getSetHoldings.setKey(key);
                getSetHoldings.setStrPrice(strRate);

            } catch (Exception e) {
                Crashlytics.logException(e);
                continue;
            }
            double realizedPnL = 0;
            try {
                long netQ = Long.parseLong(getSetHoldings.getNetQty());
                long buyQty = Long.parseLong(getSetHoldings.getBuyQty());
                long sellQty = Long.parseLong(getSetHoldings.getSellQty());
                double avgBuyPrice = Double.parseDouble(getSetHoldings.getAvgBuyPrice());
                double avgSellPrice = Double.parseDouble(getSetHoldings.getAvgSellPrice());
                // Realized P&L counts only the quantity matched on both sides. For example, buying
                // 10 at 100.00 and selling 4 at 105.00 gives 4 * 5.00 = 20.00, and 20000.00 with a
                // multiplier of 1000.
                long matchedQty = Math.min(buyQty, sellQty);
                if (matchedQty != 0) {
                    realizedPnL = matchedQty * (avgSellPrice - avgBuyPrice);
                }

                // A multiplier of zero leaves the P&L unscaled instead of zeroing it.
                if (getSetHoldings.getMultiplier() != 0) {
                    realizedPnL = realizedPnL * getSetHoldings.getMultiplier();
                }

                getSetHoldings.setRealizedPL(formatter.format(realizedPnL));
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }
            try {
                holdingArray.add(getSetHoldings);

            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }
        return holdingArray;
    }


    /**
     * Builds one GetSetTradeBook per element, reformatting the times, the expiry and the prices
     * for display. Elements that fail to parse are skipped.
     */
    public ArrayList<GetSetTradeBook> fetchTradeBook(JSONArray jsonArray) {
        GetSetTradeBook tradeBook;
        ArrayList<GetSetTradeBook> orderBookArray = new ArrayList<>();
        DecimalFormat format = new DecimalFormat("#0.00");
        for (int i = 0; i < jsonArray.length(); i = i + 1) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                tradeBook = new GetSetTradeBook();
                GetSetPosition gsPosition = new GetSetPosition();
                long tradeNo = jsonObject.getLong("TradeNo");
                String instrumnet = jsonObject.getString("Instrumnet");
                String securitySymbol = jsonObject.getString("SecuritySymbol");
                String securitySeries = jsonObject.getString("SecuritySeries");
                String expiry = jsonObject.getString("Expiry");
                double strikePrice = jsonObject.getDouble("StrikePrice");
                String optionType = jsonObject.getString("OptionType");
                String bracketOrder = jsonObject.getString("bracketOrder");
                String tradedTime = jsonObject.getString("TradedTime");
                long exchOrderNo = jsonObject.getLong("ExchOrderNo");
                long gwOrderNo = jsonObject.getLong("GatewayOrderNumber");
                long clientorderNo = jsonObject.getLong("ClientOrderNo");
                String buysell = jsonObject.getString("BuySell").toUpperCase();
                String qty = jsonObject.getString("Qty");
                String strkprice = jsonObject.getString("StrikePrice");
                double price = jsonObject.getDouble("Price");
                String producttype = jsonObject.getString("ProductType");
                String exch = jsonObject.getString("Exch");
                String segment = jsonObject.getString("Segment");
                String excseg = jsonObject.getString("ExchSegCode");
                String token = jsonObject.getString("Token");
                String decimal = jsonObject.getString("Decimallocator");
                String Participantkey = jsonObject.getString("ParticipantCode");
                String Preopenflag = jsonObject.getString("Preopenflag");
                String order = jsonObject.getString("orderType");

                String key = token + "_" + exch + "_" + segment;

                // Locale.ENGLISH keeps the month names and parsing the same on any device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.ENGLISH);
                // The traded time is split at "T" and rejoined without it to match the
                // "yyyy-MM-ddHH:mm:ss" pattern. It is then shown as "MMM dd, HH:mm:ss". A value
                // without a "T" throws here, is caught, and the raw string is kept.
                String[] tTime = tradedTime.split("T");
                try {
                    Date date = sdf.parse(String.valueOf(tTime[0] + tTime[1]));
                    sdf = new SimpleDateFormat("MMM dd, HH:mm:ss", Locale.ENGLISH);
                    tradedTime = sdf.format(date);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                // Only the date part before "T" is used, and it is reformatted as "ddMMMyyyy". If
                // parsing fails, the raw expiry string is kept.
                String[] texp = expiry.split("T");
                try {
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Date date = sdf.parse(texp[0]);
                    sdf = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH);
                    expiry = sdf.format(date);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // The format is chosen per row. Segment C prices get four decimals and all others
                // get two.
                if (segment.equalsIgnoreCase("C")) {
                    format = new DecimalFormat("#0.0000");
                } else {
                    format = new DecimalFormat("#0.00");
                }

                try {
                    if (instrumnet.startsWith("OPT")) {
                        // Option strike prices are scaled by the shared decimal locator, which
                        // differs for currency segment C.
                        double decLocator = segment.equals("C") ? StatVar.currDecLocator : StatVar.decLocator;
                        strikePrice = strikePrice / decLocator;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }

                tradeBook.setTradeNo(tradeNo);
                tradeBook.setInstrumnet(instrumnet);
                tradeBook.setSecuritySymbol(securitySymbol);
                tradeBook.setSecuritySeries(securitySeries);
                tradeBook.setExpiry(expiry);
                tradeBook.setStrikePrice(format.format(strikePrice));
                tradeBook.setOptionType(optionType);
                tradeBook.setBracketOrder(bracketOrder);
                tradeBook.setTradedTime(tradedTime);
                tradeBook.setExchOrderNo(exchOrderNo);
                tradeBook.setGatewayOrderNumber(gwOrderNo);
                // The client order number is read as a long and stored as its decimal text.
                tradeBook.setClientOrderNo(clientorderNo + "");
                tradeBook.setBuySell(buysell);
                tradeBook.setQty(qty);
                tradeBook.setKey(key);
                tradeBook.setPrice(format.format(price));
                tradeBook.setProductType(producttype);
                tradeBook.setExch(exch);
                tradeBook.setSegment(segment);
                tradeBook.setExchSegCode(excseg);
                tradeBook.setToken(token);
                tradeBook.setDecimallocator(decimal);
                tradeBook.setParticipantCode(Participantkey);
                tradeBook.setPreopenflag(Preopenflag);
                tradeBook.setOrderType(order);
                tradeBook.setStrikePrice(strkprice);

                gsPosition.setOrderType(order);
                gsPosition.setBuySell(buysell);
                gsPosition.setClientOrderNo("" + clientorderNo);
                if (segment.equals("C")) {
                    tradeBook.setMultiplier(1000L);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                continue;
            }

            try {
                orderBookArray.add(tradeBook);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }
        return orderBookArray;
    }


    /**
     * Function is used to parse and get the watch list details
     *
     * @param jsonArray JSONArray object with number of watch lists (array of watch lists)
     * @return LinkedHashMap<String, ArrayList<GetSetWatchlist>> object with watch lists
     */

    public LinkedHashMap<String, ArrayList<GetSetWatchlist>> getWatchList(JSONArray jsonArray) {

        LinkedHashMap<String, ArrayList<GetSetWatchlist>> watchList = new LinkedHashMap<>();
        String defaultProfileName = "";

        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject watchListObject = jsonArray.getJSONObject(i);
                String profileName = watchListObject.getString("ProfileName").trim();
                String defaultProfileId = watchListObject.getString("DefaultProfileId");

                // Android's org.json getString turns a JSON null into the text "null", so that
                // string is treated as having no default. If several profiles carry an id, the
                // last one wins.
                if (defaultProfileId != null && !defaultProfileId.equals("null")) {
                    defaultProfileName = profileName;
                }

                JSONArray jsonScripArray = watchListObject.getJSONArray("ScripList");

                ArrayList<GetSetWatchlist> watchListElements = new ArrayList<>();

                double strikePrice;
                for (int j = 0; j < jsonScripArray.length(); j++) {

                    JSONObject jsonScripObject = jsonScripArray.getJSONObject(j);
                    GetSetWatchlist scripDetails = new GetSetWatchlist();

                    String symbol = jsonScripObject.getString("Symbol").trim();
                    String series = jsonScripObject.getString("Series").trim();
                    String exchange = jsonScripObject.getString("Exchange").trim();
                    String segment = jsonScripObject.getString("Segment").trim();
                    String instrumentName = jsonScripObject.getString("InstrumentName").trim();
                    String instrumentId = jsonScripObject.getString("InstrumentId").trim();
                    int scripCode = jsonScripObject.getInt("Scripcode");
                    String expDate = jsonScripObject.getString("ExpiryDate").trim();
                    strikePrice = jsonScripObject.getDouble("StrikePrice");
                    String optionType = jsonScripObject.getString("OptionType").trim();
                    String marketLot = jsonScripObject.getString("MarketLot").trim();
                    String priceTick = jsonScripObject.getString("PriceTick").trim();
                    String securityDesc = jsonScripObject.getString("SecurityDesc").trim();
                    int decimalLoc = jsonScripObject.getInt("DecimalLocator");
                    String splPreOpenSession = jsonScripObject.getString("SplPreOpenSession").trim();
                    String preOpenSession = jsonScripObject.getString("PreOpenSession").trim();
                    String scripIsin = jsonScripObject.getString("ScripISIN").trim();
                    String scripAssetToken = jsonScripObject.getString("ScripAssetToken").trim();
                    String participantCode = jsonScripObject.getString("ParticipantCode").trim();

                    DecimalFormat formatter = new DecimalFormat("#0.00");

                    // Option strikes are sent scaled by the scrip's own DecimalLocator. For
                    // example, 250000 with a locator of 100 gives 2500.00. Currency options keep
                    // four decimals.
                    if (instrumentName.startsWith("OPT")) {

                        strikePrice = strikePrice / decimalLoc;
                        if (segment.equals("C")) {

                            formatter = new DecimalFormat("#0.0000");
                        }
                    }

                    scripDetails.setSymbol(symbol);
                    scripDetails.setSeries(series);
                    scripDetails.setExchange(exchange);
                    scripDetails.setSegment(segment);
                    scripDetails.setInstrumentName(instrumentName);
                    scripDetails.setInstrumentId(instrumentId);
                    scripDetails.setScripcode(String.valueOf(scripCode));
                    scripDetails.setExpiryDate(expDate);
                    scripDetails.setStrikePrice(formatter.format(strikePrice));
                    scripDetails.setOptionType(optionType);
                    scripDetails.setMarketLot(marketLot);
                    scripDetails.setPriceTick(priceTick);
                    scripDetails.setSecurityDesc(securityDesc);
                    scripDetails.setDecimalLocator(String.valueOf(decimalLoc));
                    scripDetails.setSplPreOpenSession(splPreOpenSession);
                    scripDetails.setPreOpenSession(preOpenSession);
                    scripDetails.setScripISIN(scripIsin);
                    scripDetails.setScripAssetToken(scripAssetToken);
                    scripDetails.setParticipantCode(participantCode);

                    watchListElements.add(scripDetails);
                }

                // A repeated profile name replaces the earlier list but keeps the earlier name's
                // position in the order.
                watchList.put(profileName, watchListElements);

            }

            // Move the default profile to the front, keeping the others in order
            if (!defaultProfileName.equals("")) {

                // The clone is taken before clear() so the other profiles can be re-added after
                // the default, still in insertion order.
                LinkedHashMap<String, ArrayList<GetSetWatchlist>> temp = (LinkedHashMap<String, ArrayList<GetSetWatchlist>>)watchList.clone();

                watchList.clear();
                watchList.put(defaultProfileName, temp.remove(defaultProfileName));
                watchList.putAll(temp);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return watchList;
    }

    /**
     * Function used to parse and get the watchlist profile details
     *
     * @param jsonArray JSONArray object with watch list details
     * @return ArrayList<GetSetWatchNames> object with watch list profile details
     */
    public ArrayList<GetSetWatchNames> getWatchNameList(JSONArray jsonArray) {

        ArrayList<GetSetWatchNames> watchListProfiles = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject watchlistObject = jsonArray.getJSONObject(i);

                GetSetWatchNames watchListProfile = new GetSetWatchNames();

                String profileName = watchlistObject.getString("ProfileName").trim();
                String profileIdKey = watchlistObject.getString("ProfileId").trim();
                // The id is kept as text, so a JSON null arrives as "null" here too.
                String defaultProfileId = watchlistObject.getString("DefaultProfileId").trim();

                // The count is only the number of entries in ScripList; the entries themselves are
                // not parsed.
                int countElement = watchlistObject.getJSONArray("ScripList").length();

                watchListProfile.setProfileName(profileName);
                watchListProfile.setProfileID(profileIdKey);
                watchListProfile.setCount(countElement);
                watchListProfile.setDefaultProfileId(defaultProfileId);
                watchListProfiles.add(watchListProfile);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return watchListProfiles;
    }

}
