package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import rs.belnorex.android.getset.GetSetBulkBlock;
import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetHolding;
import rs.belnorex.android.getset.GetSetNews;
import rs.belnorex.android.getset.GetSetNews3;
import rs.belnorex.android.getset.GetSetNotify;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatMethod;

/**
 * A helper class to read JSON response.
 */
public class JsonReader {

    /**
     * Parse a holding JSON array and prepare a {@link GetSetHolding} object for each holding scrip.
     *
     * @param jsonArrHolding {@link JSONArray} objects from the web server.
     * @return A list of holding objects.
     */
    public ArrayList<GetSetHolding> fetchHolding(JSONArray jsonArrHolding) {
        ArrayList<GetSetHolding> arrayListHolding = new ArrayList<>();
        ArrayList<GetSetHolding> arrayListHoldingCombine = new ArrayList<>();
        ArrayList<String> str = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArrHolding.length(); i++) {
                JSONObject objHold = jsonArrHolding.getJSONObject(i);
                String isin = objHold.getString("ISIN");
                String divList = objHold.getString("DivList");
                // DivList arrives as a string containing JSON text, not as a nested array, so it
                // is parsed a second time here. Malformed text throws and ends the whole parse
                // through the catch below.
                JSONArray jsonArrDiv = new JSONArray(divList);
                GetSetHolding getSetHolding = new GetSetHolding();
                // One holding object is reused for every DivList entry of this ISIN, so shared
                // fields such as scrip name, LTP and quantities end up holding the last entry's
                // values. The exchange-specific name and security-code setters below keep one slot
                // per exchange, so NSE and BSE values from separate entries sit side by side.
                for (int j = 0; j < jsonArrDiv.length(); j++) {
                    JSONObject objDiv = jsonArrDiv.getJSONObject(j);
                    String exchName = objDiv.getString("ExchangeName").trim();
                    String scripName = objDiv.getString("ScripName").trim();
                    String LTP = objDiv.getString("LTP").trim();
                    String DPAvail = objDiv.getString("DPAvail").trim();
                    String DPBlock = objDiv.getString("DPBlock").trim();
                    String DPFree = objDiv.getString("DPFree").trim();
                    String DPValue = objDiv.getString("DPValue").trim();
                    String AvailablewithPOOL = objDiv.getString("AvailablewithPOOL").trim();
                    String BlockedwithPOOL = objDiv.getString("BlockedwithPOOL").trim();
                    String FreewithPOOL = objDiv.getString("FreewithPOOL").trim();
                    String ValuewithPOOL = objDiv.getString("ValuewithPOOL").trim();
                    String RecvAvail = objDiv.getString("RecvAvail").trim();
                    String RecvBlock = objDiv.getString("RecvBlock").trim();
                    String RecvFree = objDiv.getString("RecvFree").trim();
                    String RecvValue = objDiv.getString("RecvValue").trim();
                    String TodayAvail = objDiv.getString("TodayAvail").trim();
                    String TodayBlock = objDiv.getString("TodayBlock").trim();
                    String TodayFree = objDiv.getString("TodayFree").trim();
                    String TodayValue = objDiv.getString("TodayValue").trim();
                    String TotalAvail = objDiv.getString("TotalAvail").trim();
                    String TotalBlock = objDiv.getString("TotalBlock").trim();
                    String TotalFree = objDiv.getString("TotalFree").trim();
                    String TotalValue = objDiv.getString("TotalValue").trim();
                    String CollateralPrice = objDiv.getString("CollateralPrice").trim();
                    String DPCollateralQty = objDiv.getString("DPCollateralQty").trim();
                    String DPCollateralHairCutPercent = objDiv.getString("DPCollateralHairCutPercent").trim();
                    String DPSecurityCollateral = objDiv.getString("DPSecurityCollateral").trim();
                    String POOLCollateralQty = objDiv.getString("POOLCollateralQty").trim();
                    String POOLCollateralHaircutPercent = objDiv.getString("POOLCollateralHaircutPercent").trim();
                    String POOLSecurityCollateral = objDiv.getString("POOLSecurityCollateral").trim();
                    String SARCollateralQty = objDiv.getString("SARCollateralQty").trim();
                    String SARCollateralHaircutPercent = objDiv.getString("SARCollateralHaircutPercent").trim();
                    String SARSecurityCollateral = objDiv.getString("SARSecurityCollateral").trim();
                    String TotalSecurityCollateral = objDiv.getString("TotalSecurityCollateral").trim();
                    String CFSHaircutPercent = objDiv.getString("CFSHaircutPercent").trim();
                    String CreditForSale = objDiv.getString("CreditForSale").trim();
                    String ShortSellQty = objDiv.getString("ShortSellQty").trim();
                    String PoolandSARHolding = objDiv.getString("PoolandSARHolding").trim();
                    String TotalCollateralQty = objDiv.getString("TotalCollateralQty").trim();
                    String BuyAvgPrice = objDiv.getString("BuyAvgPrice").trim();
                    String Indicator = objDiv.getString("Indicator").trim();
                    String MarketValueDPPoolSAR = objDiv.getString("MarketValueDPPoolSAR").trim();
                    String GainLoss = objDiv.getString("GainLoss").trim();
                    String ClosePrc = objDiv.getString("ClosePrc").trim();
                    String securityCode = objDiv.getString("SecurityCode").trim();
                    String series = objDiv.getString("Series").trim();
                    String symbol = objDiv.getString("Symbol").trim();
                    String nSellOfToday = objDiv.getString("nSellOfToday").trim();
                    String nSellOfReceivables = objDiv.getString("nSellOfReceivables").trim();
                    String nSellOfDemat = objDiv.getString("nSellOfDemat").trim();
                    String nSellOfPOOL = objDiv.getString("nSellOfPOOL").trim();
                    String DPPledgedQty = objDiv.getString("DPPledgedQty").trim();
                    String DPPledgedCollateral = objDiv.getString("DPPledgedCollateral").trim();
                    String PoolPledgedQty = objDiv.getString("PoolPledgedQty").trim();
                    String PoolPledgedCollateral = objDiv.getString("PoolPledgedCollateral").trim();
                    getSetHolding.setScripName(scripName);
                    getSetHolding.setISIN(isin);
                    getSetHolding.setLTP(LTP);
                    getSetHolding.setDPAvail(DPAvail);
                    getSetHolding.setDPBlock(DPBlock);
                    getSetHolding.setDPFree(DPFree);
                    getSetHolding.setDPValue(DPValue);
                    getSetHolding.setAvailablewithPOOL(AvailablewithPOOL);
                    getSetHolding.setBlockedwithPOOL(BlockedwithPOOL);
                    getSetHolding.setFreewithPOOL(FreewithPOOL);
                    getSetHolding.setValuewithPOOL(ValuewithPOOL);
                    getSetHolding.setRecvAvail(RecvAvail);
                    getSetHolding.setRecvBlock(RecvBlock);
                    getSetHolding.setRecvFree(RecvFree);
                    getSetHolding.setRecvValue(RecvValue);
                    getSetHolding.setTodayAvail(TodayAvail);
                    getSetHolding.setTodayBlock(TodayBlock);
                    getSetHolding.setTodayFree(TodayFree);
                    getSetHolding.setTodayValue(TodayValue);
                    getSetHolding.setTotalAvail(TotalAvail);
                    getSetHolding.setTotalBlock(TotalBlock);
                    getSetHolding.setTotalFree(TotalFree);
                    getSetHolding.setTotalValue(TotalValue);
                    getSetHolding.setCollateralPrice(CollateralPrice);
                    getSetHolding.setDPCollateralQty(DPCollateralQty);
                    getSetHolding.setDPCollateralHairCutPercent(DPCollateralHairCutPercent);
                    getSetHolding.setDPSecurityCollateral(DPSecurityCollateral);
                    getSetHolding.setPOOLCollateralQty(POOLCollateralQty);
                    getSetHolding.setPOOLCollateralHaircutPercent(POOLCollateralHaircutPercent);
                    getSetHolding.setPOOLSecurityCollateral(POOLSecurityCollateral);
                    getSetHolding.setSARCollateralQty(SARCollateralQty);
                    getSetHolding.setSARCollateralHaircutPercent(SARCollateralHaircutPercent);
                    getSetHolding.setSARSecurityCollateral(SARSecurityCollateral);
                    getSetHolding.setTotalSecurityCollateral(TotalSecurityCollateral);
                    getSetHolding.setCFSHaircutPercent(CFSHaircutPercent);
                    getSetHolding.setCreditForSale(CreditForSale);
                    getSetHolding.setShortSellQty(ShortSellQty);
                    getSetHolding.setPoolandSARHolding(PoolandSARHolding);
                    getSetHolding.setTotalCollateralQty(TotalCollateralQty);
                    getSetHolding.setBuyAvgPrice(BuyAvgPrice);
                    getSetHolding.setIndicator(Indicator);
                    getSetHolding.setMarketValueDPPoolSAR(MarketValueDPPoolSAR);
                    getSetHolding.setGainLoss(GainLoss);
                    getSetHolding.setClosePrc(ClosePrc);

                    if (exchName.equalsIgnoreCase("NSE")) {
                        getSetHolding.setExchangeNameNse(exchName);
                        // ExchangeName is written only for NSE or BSE entries. For any other
                        // exchange it keeps whatever an earlier entry of the same ISIN set, or
                        // stays unset.
                        getSetHolding.setExchangeName(exchName);
                    } else if (exchName.equalsIgnoreCase("BSE")) {
                        getSetHolding.setExchangeNameBse(exchName);
                        getSetHolding.setExchangeName(exchName);
                    } else {
                        getSetHolding.setExchangeNameC(exchName);
                    }
                    if (exchName.equalsIgnoreCase("NSE")) {
                        getSetHolding.setNseSecurityCode(securityCode);
                    } else if (exchName.equalsIgnoreCase("BSE")) {
                        getSetHolding.setBseSecurityCode(securityCode);
                    } else {
                        getSetHolding.setCombineSecurityCode(securityCode);
                    }
                    getSetHolding.setSeries(series);
                    getSetHolding.setSymbol(symbol);
                    getSetHolding.setnSellOfToday(nSellOfToday);
                    getSetHolding.setnSellOfReceivables(nSellOfReceivables);
                    getSetHolding.setnSellOfDemat(TotalFree);
                    getSetHolding.setnSellOfPOOL(nSellOfPOOL);
                    getSetHolding.setDPPledgedQty(DPPledgedQty);
                    getSetHolding.setDPPledgedCollateral(DPPledgedCollateral);
                    getSetHolding.setPoolPledgedQty(PoolPledgedQty);
                    getSetHolding.setPoolPledgedCollateral(PoolPledgedCollateral);
                }
                // The holding is added only after its whole DivList is read, so a key missing in
                // any entry drops that ISIN and every later one. Holdings completed before the
                // failure are still returned. An empty DivList still adds a holding with only its
                // ISIN-independent defaults.
                arrayListHolding.add(getSetHolding);
            }
        } catch (Exception e) {
            // Any parse error is reported and swallowed, so callers always get a list, possibly
            // partial or empty, and never an exception.
            Crashlytics.logException(e);
        }
        for (GetSetHolding holding : arrayListHolding) {
            if (!str.contains(holding.getExchangeNameC())) {
                arrayListHoldingCombine.add(holding);
            }
        }
        return arrayListHoldingCombine;
    }

    /**
     * Parse a JSON object array for {@link GetSetNews} from the server response.
     *
     * @param jsonNewsArr A {@link JSONArray} object from the server.
     * @return A list of {@link GetSetNews} objects.
     */
    public ArrayList<GetSetNews> fetchNews(JSONArray jsonNewsArr) {
        ArrayList<GetSetNews> arrayNews = new ArrayList<GetSetNews>();
        try {
            // A missing field in any item stops the loop. Items parsed before it are still
            // returned, and a null or empty array gives an empty list.
            for (int i = 0; i < jsonNewsArr.length(); i++) {
                JSONObject objNews = jsonNewsArr.getJSONObject(i);
                String title = objNews.getString("title");
                String link = objNews.getString("link");
                String source = objNews.getString("source");
                String pubDate = objNews.getString("pubDate");
                String desc = objNews.getString("description");
                String imgURL = objNews.getString("imageLink");
                String sentiments = objNews.getString("sentiments");
                String stockName = objNews.getString("symbol");

                GetSetNews getSetNews = new GetSetNews();
                getSetNews.setTitle(title);
                getSetNews.setLink(link);
                getSetNews.setSource(source);
                // Every 'T' is replaced, turning an ISO-style "yyyy-MM-ddTHH:mm:ss" into
                // "yyyy-MM-dd HH:mm:ss". The text is otherwise kept as received.
                if (pubDate.contains("T")) {
                    pubDate = pubDate.replace("T", " ");
                }
                getSetNews.setPubDate(pubDate);
                getSetNews.setDescription(desc);
                getSetNews.setImageLink(imgURL);
                getSetNews.setSentiments(sentiments);
                getSetNews.setSymbol(stockName);
                arrayNews.add(getSetNews);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return arrayNews;
    }

    /**
     * Same parsing as fetchNews, including the 'T' replacement in pubDate, but it fills
     * GetSetNews3 objects.
     */
    public ArrayList<GetSetNews3> fetchNews1(JSONArray jsonNewsArr) {
        ArrayList<GetSetNews3> arrayNews = new ArrayList<GetSetNews3>();
        try {
            for (int i = 0; i < jsonNewsArr.length(); i++) {
                JSONObject objNews = jsonNewsArr.getJSONObject(i);
                String title = objNews.getString("title");
                String link = objNews.getString("link");
                String source = objNews.getString("source");
                String pubDate = objNews.getString("pubDate");
                String desc = objNews.getString("description");
                String imgURL = objNews.getString("imageLink");
                String sentiments = objNews.getString("sentiments");
                String stockName = objNews.getString("symbol");

                GetSetNews3 getSetNews = new GetSetNews3();
                getSetNews.setTitle(title);
                getSetNews.setLink(link);
                getSetNews.setSource(source);
                // Every 'T' is replaced, so an ISO-style timestamp gets a space between date and
                // time.
                if (pubDate.contains("T")) {
                    pubDate = pubDate.replace("T", " ");
                }
                getSetNews.setPubDate(pubDate);
                getSetNews.setDescription(desc);
                getSetNews.setImageLink(imgURL);
                getSetNews.setSentiments(sentiments);
                getSetNews.setSymbol(stockName);
                arrayNews.add(getSetNews);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return arrayNews;
    }

    /**
     * Parse the JSONArray to prepare a list of {@link GetSetNotify} object from the JSON.
     *
     * @param jsonNewsArr The {@link JSONArray} form the server.
     * @return A list of {@link GetSetNotify} objects.
     */
    public ArrayList<GetSetNotify> fetchNotificatns(JSONArray jsonNewsArr) {
        ArrayList<GetSetNotify> arrayNotify = new ArrayList<GetSetNotify>();
        try {
            // A missing "msg" or "dt" ends the loop. Notifications read before it are returned,
            // and the error is only written to the log.
            for (int i = 0; i < jsonNewsArr.length(); i++) {
                JSONObject objNotify = jsonNewsArr.getJSONObject(i);
                GetSetNotify getSetnotify = new GetSetNotify();
                getSetnotify.setMessage(objNotify
                        .getString("msg"));
                // Only the time string is trimmed, and the message is stored exactly as received.
                String time = objNotify.getString("dt").trim();

                getSetnotify.setTime(time);
                arrayNotify.add(getSetnotify);
            }
        } catch (Exception e) {
            Log.e("fetchNotificatns", e.toString());
        }
        return arrayNotify;
    }

    /**
     * Parse the JSONArray to prepare a map of {@link GetSetHighLow} objects for high and low,
     * grouped by symbol name.
     *
     * @param jsonNewsArr The {@link JSONArray} form the server.
     * @return A map of {@link GetSetHighLow} objects.
     */
    public HashMap<String, ArrayList<GetSetHighLow>> highLowDash(JSONArray jsonNewsArr) {

        HashMap<String, ArrayList<GetSetHighLow>> mapHighLowHash = new HashMap<>();

        for (int i = 0; i < jsonNewsArr.length(); i++) {
            // The try sits inside the loop, so a malformed entry is logged and skipped while the
            // remaining entries are still parsed. Most other methods here stop at the first error
            // instead.
            try {
                ArrayList<GetSetHighLow> arrayHighLow = new ArrayList<>();
                GetSetHighLow getSetHighLow = new GetSetHighLow();
                JSONObject objHighLow = jsonNewsArr.getJSONObject(i);
                JSONObject objTouchline = objHighLow
                        .getJSONObject("TouchLineMbp");
                JSONObject objHeader = objTouchline.getJSONObject("bHeader");
                String exch = objHeader.getString("ei");
                String seg = objHeader.getString("seg");
                // The security id, segment and exchange come from the nested TouchLineMbp object,
                // while price, symbol and time come from the outer entry.
                long secID = objTouchline.getLong("iExchSecurityId");
                double highLow = objHighLow.getDouble("Price");
                String symbolName = objHighLow.getString("SymbolName");
                String message = objHighLow.getString("Message").trim();
                int dayLevelIndicator = objHighLow.getInt("DayLevelIndicator");
                double ltp = objTouchline.getDouble("fLastTradedPrice");
                double change = objTouchline.getDouble("fNetPriceChange");
                double closePrice = objTouchline.getDouble("fClosePrice");
                long volume = objTouchline.getLong("iVolTradedToday");
                String time = objHighLow.getString("Time");

                double change_prcnt = 0.0;
                // Percentage change is change over previous close, e.g. change 5 and close 200
                // gives 2.5. A zero close leaves 0.0 instead of dividing, which would give an
                // infinite or NaN result.
                if (closePrice != 0.00) {
                    change_prcnt = (change / closePrice) * 100;
                }
                getSetHighLow.setSymbol(symbolName);
                getSetHighLow.setChange(change);
                getSetHighLow.setHighLow(highLow);
                getSetHighLow.setIndicator(dayLevelIndicator);
                getSetHighLow.setMessage(message);
                getSetHighLow.setLtp(ltp);
                getSetHighLow.setpChng(change_prcnt);
                getSetHighLow.setVolume(volume);
                // Built as secId-seg-exch, e.g. 500, "E", "NSE" gives "500-E-NSE", matching the
                // key format used for option symbols.
                getSetHighLow.setKey(secID + "-" + seg + "-" + exch);
                getSetHighLow.setSecID(secID);
                getSetHighLow.setTime(time);
                getSetHighLow.setExch(exch);
                // Entries are grouped by symbol name, and each list keeps input order. The new
                // list made above is used only when the symbol is first seen. Iteration order of
                // the map's keys is not defined.
                if (mapHighLowHash.containsKey(symbolName)) {
                    mapHighLowHash.get(symbolName).add(getSetHighLow);
                } else {
                    arrayHighLow.add(getSetHighLow);
                    mapHighLowHash.put(symbolName, arrayHighLow);
                }

            } catch (Exception e) {
                Log.e("highLowObject", e.toString());
            }
        }
        return mapHighLowHash;
    }

    /**
     * A utility method to check FUTURE segment data in the JSON.
     *
     * @param expiryArray The {@link JSONArray} to check.
     * @return True If FUTSTK found in the JSON else false.
     */
    public boolean readFutCheck(JSONArray expiryArray) {
        // flag can only change from false to true once, because the loop breaks on the first
        // match.
        boolean flag = false;
        try {
            for (int i = 0; i < expiryArray.length(); i++) {
                JSONObject jsonObjectExch = expiryArray.getJSONObject(i);
                String instumentName = jsonObjectExch.getString("INSTRUMENT_NAME");
                // Returns true as soon as any row is FUTSTK, compared case-insensitively. An empty
                // array, or an error before a match, returns false.
                if (instumentName.equalsIgnoreCase("FUTSTK")) {
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return flag;
    }

    /**
     * Prepare a list of exchanges from the web response.
     *
     * @param jsonArrExch The {@link JSONArray} to prepare the list.
     * @return A list of exchange names.
     */
    public ArrayList<String> getExchList(JSONArray jsonArrExch) {
        ArrayList<String> listExName = new ArrayList<String>();
        try {
            for (int i = 0; i < jsonArrExch.length(); i++) {
                JSONObject jsonObjectExch = jsonArrExch.getJSONObject(i);
                String exchangeID = jsonObjectExch.getString("EXCHANGE_ID").trim();
                // Duplicates are dropped while first-seen order is kept. contains() is a linear
                // scan, so the cost grows with the square of the list size.
                if (!listExName.contains(exchangeID)) {
                    listExName.add(exchangeID);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return listExName;
    }

    /**
     * Prepare a {@link HashMap} of expiry with {@link java.util.HashMap#keySet()}
     * and its expiry row number with {@link java.util.HashMap#values()}.
     *
     * @param jsonArrFutExpiry The {@link JSONArray} object to prepare the map.
     * @return The expiry and row number map.
     */
    public HashMap<String, Integer> getExpiry(JSONArray jsonArrFutExpiry) {
        // Dates are trimmed before use as keys, so copies that differ only by surrounding spaces
        // count as one expiry.
        HashMap<String, Integer> mapExpiryWithRow = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < jsonArrFutExpiry.length(); i++) {
                JSONObject jsonObjectEx = jsonArrFutExpiry.getJSONObject(i);
                String expirydate = jsonObjectEx.getString("EXPIRY_DATE").trim();
                int expiryNoRow = jsonObjectEx.getInt("EXPIRY_ROW_NO");
                // The first row number seen for an expiry date wins, and rows numbered 0 are never
                // stored. A non-integer EXPIRY_ROW_NO throws and ends the parse.
                if (!mapExpiryWithRow.containsKey(expirydate) && expiryNoRow != 0) {
                    mapExpiryWithRow.put(expirydate, expiryNoRow);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return mapExpiryWithRow;
    }

    /**
     * Prepare and return a list of strike price from the JSON object.
     *
     * @param strPrciesObj The {@link JSONObject}
     * @param key          Strick price tag to parse.
     * @return A list of strike price.
     */
    public ArrayList<String> getStrikePrcList(JSONObject strPrciesObj, String key) {
        ArrayList<String> stricPriceList = new ArrayList<>();
        try {

            JSONArray jsonArrOprtion = strPrciesObj.getJSONArray(key);
            for (int i = 0; i < jsonArrOprtion.length(); i++) {
                JSONObject jsonObjectStrPrice = jsonArrOprtion.getJSONObject(i);
                String striPrice = jsonObjectStrPrice.getString("Stk").trim();
                // Strikes are compared as trimmed text, so "100" and "100.0" are kept as separate
                // entries. A missing key or a row without "Stk" leaves the list empty or cut
                // short.
                if (!stricPriceList.contains(striPrice)) {
                    stricPriceList.add(striPrice);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return stricPriceList;
    }

    /**
     * Parse a {@link JSONObject} for the map of Option data.
     *
     * @param optionDataObject The JSONObject for the map.
     * @return The Option data map.
     */
    public HashMap<String, ArrayList<GetSetSymbol>> getAllOptData(JSONObject optionDataObject) {
        HashMap<String, ArrayList<GetSetSymbol>> mapOptData = new HashMap<>();
        try {
            // Both arrays are fetched before either loop, so a missing "PE" array yields an empty
            // map even when "CE" is present and valid.
            JSONArray jsonOptCEArray = optionDataObject.getJSONArray("CE");
            JSONArray jsonOptPEArray = optionDataObject.getJSONArray("PE");

            for (int i = 0; i < jsonOptCEArray.length(); i++) {
                JSONObject jsonObjectOptCEData = jsonOptCEArray.getJSONObject(i);
                GetSetSymbol getSetOptionsData = new GetSetSymbol();
                ArrayList<GetSetSymbol> arrayOfOptChain = new ArrayList<GetSetSymbol>();

                String optCEExch = jsonObjectOptCEData.getString("Xch").trim();
                String optCESeg = jsonObjectOptCEData.getString("Seg").trim();
                String optCESecId = jsonObjectOptCEData.getString("SId").trim();
                String optCELtp = jsonObjectOptCEData.getString("Ltp").trim();
                String optCEChange = jsonObjectOptCEData.getString("C").trim();
                String optCEChangePrcnt = jsonObjectOptCEData.getString("PC").trim();
                String optCEVolume = jsonObjectOptCEData.getString("Vol").trim();
                String optCESymbol = jsonObjectOptCEData.getString("Sym").trim();
                String optCESymbolExpDate = jsonObjectOptCEData.getString("exp").trim();
                String optCESymbolLong = jsonObjectOptCEData.getString("SN").trim();
                String optCEOptionType = jsonObjectOptCEData.getString("OP").trim();
                String optCEStrkPrice = jsonObjectOptCEData.getString("Stk").trim();

                // Key is expiry-strike-type, e.g. exp "X", Stk "100", OP "CE" gives "X-100-CE". A
                // later row with the same key replaces the earlier one, so each list always holds
                // exactly one symbol.
                String optCEKey = optCESymbolExpDate + "-" + optCEStrkPrice + "-" + optCEOptionType;
                getSetOptionsData.setExch(optCEExch);
                getSetOptionsData.setSeg(optCESeg);
                getSetOptionsData.setSecID(optCESecId);
                // Ltp, C, PC and Vol must be plain numbers. One bad value throws, stops parsing
                // and leaves only the rows put so far. A bad CE row also skips the whole PE array.
                getSetOptionsData.setLtp(Double.parseDouble(optCELtp));
                getSetOptionsData.setChange(Double.parseDouble(optCEChange));
                getSetOptionsData.setPercChng(Double.parseDouble(optCEChangePrcnt));
                getSetOptionsData.setVolume(Long.parseLong((optCEVolume)));
                getSetOptionsData.setSymShort(optCESymbol);
                getSetOptionsData.setExpDate(optCESymbolExpDate);
                getSetOptionsData.setSymLong(optCESymbolLong);
                getSetOptionsData.setOptnType(optCEOptionType);
                getSetOptionsData.setStrkPrc(optCEStrkPrice);
                // The lookup key has the form secId-seg-exch, e.g. SId "500", Seg "E", Xch "NSE"
                // gives "500-E-NSE". It differs from the map key above, which identifies the
                // contract rather than the security.
                getSetOptionsData.setKey(optCESecId + "-" + optCESeg + "-" + optCEExch);
                // Every entry parsed here is marked with instrument "O". CE and PE rows share one
                // map, kept apart by the option type in the key.
                getSetOptionsData.setInst("O");
                arrayOfOptChain.add(getSetOptionsData);
                mapOptData.put(optCEKey, arrayOfOptChain);
            }

            for (int i = 0; i < jsonOptPEArray.length(); i++) {
                JSONObject jsonObjectOptPEData = jsonOptPEArray.getJSONObject(i);
                GetSetSymbol getSetOptionsData = new GetSetSymbol();
                ArrayList<GetSetSymbol> arrayOfOptChain = new ArrayList<GetSetSymbol>();


                String optPEExch = jsonObjectOptPEData.getString("Xch").trim();
                String optPESeg = jsonObjectOptPEData.getString("Seg").trim();
                String optPESecId = jsonObjectOptPEData.getString("SId").trim();
                String optPELtp = jsonObjectOptPEData.getString("Ltp").trim();
                String optPEChange = jsonObjectOptPEData.getString("C").trim();
                String optPEChangePrcnt = jsonObjectOptPEData.getString("PC").trim();
                String optPEVolume = jsonObjectOptPEData.getString("Vol").trim();
                String optPESymbol = jsonObjectOptPEData.getString("Sym").trim();
                String optPESymbolExpDate = jsonObjectOptPEData.getString("exp").trim();
                String optPESymbolLong = jsonObjectOptPEData.getString("SN").trim();
                String optPEOptionType = jsonObjectOptPEData.getString("OP").trim();
                String optPEStrkPrice = jsonObjectOptPEData.getString("Stk").trim();

                String optPEKey = optPESymbolExpDate + "-" + optPEStrkPrice + "-" + optPEOptionType;
                getSetOptionsData.setExch(optPEExch);
                getSetOptionsData.setSeg(optPESeg);
                getSetOptionsData.setSecID(optPESecId);
                getSetOptionsData.setLtp(Double.parseDouble(optPELtp));
                getSetOptionsData.setChange(Double.parseDouble(optPEChange));
                getSetOptionsData.setPercChng(Double.parseDouble(optPEChangePrcnt));
                getSetOptionsData.setVolume(Long.parseLong(optPEVolume));
                getSetOptionsData.setSymShort(optPESymbol);
                getSetOptionsData.setExpDate(optPESymbolExpDate);
                getSetOptionsData.setSymLong(optPESymbolLong);
                getSetOptionsData.setOptnType(optPEOptionType);
                getSetOptionsData.setStrkPrc(optPEStrkPrice);
                getSetOptionsData.setKey(optPESecId + "-" + optPESeg + "-" + optPEExch);
                getSetOptionsData.setInst("O");
                arrayOfOptChain.add(getSetOptionsData);
                mapOptData.put(optPEKey, arrayOfOptChain);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return mapOptData;
    }

    /**
     * Parse and prepare a map of Futures data from the JSON array.
     *
     * @param jsonArrFutData The {@link JSONArray} for the map.
     * @return The futures data map.
     */
    public HashMap<String, ArrayList<GetSetSymbol>> getFutMap(JSONArray jsonArrFutData) {
        HashMap<String, ArrayList<GetSetSymbol>> mapDataFut = new HashMap<String, ArrayList<GetSetSymbol>>();
        try {
            for (int i = 0; i < jsonArrFutData.length(); i++) {
                JSONObject jsonObjectFutData = jsonArrFutData.getJSONObject(i);

                // A fresh single-item list is made per row, so map values never share lists.
                ArrayList<GetSetSymbol> arrayOfFutChain = new ArrayList<GetSetSymbol>();
                String futExpiryDate = jsonObjectFutData.getString("EXPIRY_DATE").trim();
                String futNoOfRow = jsonObjectFutData.getString("EXPIRY_ROW_NO").trim();
                // Rows are skipped only when the trimmed text is exactly "0", so "00" or "0.0" are
                // kept. Unlike getExpiry, a later row with the same expiry date replaces the
                // earlier entry.
                if (!futNoOfRow.equalsIgnoreCase("0")) {
                    arrayOfFutChain.add(readJsonObjSym(jsonObjectFutData));

                    mapDataFut.put(futExpiryDate, arrayOfFutChain);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return mapDataFut;
    }

    /**
     * Parse a {@link JSONArray} for {@link GetSetBulkBlock} objects list.
     *
     * @param jsonArrBulkBlock The {@link JSONArray} for the list.
     * @return {@link GetSetBulkBlock} objects list.
     */
    public ArrayList<GetSetBulkBlock> fetchBulkBlock(JSONArray jsonArrBulkBlock) {
        ArrayList<GetSetBulkBlock> arrayNews = new ArrayList<GetSetBulkBlock>();
        try {
            for (int i = 0; i < jsonArrBulkBlock.length(); i++) {
                GetSetBulkBlock getSetBulkBlock = new GetSetBulkBlock();
                JSONObject objBulkBlock = jsonArrBulkBlock.getJSONObject(i);
                // Only the client name is passed through StatMethod.toTitleCase. The other text
                // fields are just trimmed.
                String client_Name = StatMethod.toTitleCase(objBulkBlock.getString("Client_Name").trim());
                String exch = objBulkBlock.getString("Exch").trim();
                String symbol = objBulkBlock.getString("Symbol").trim();
                String buy_Sell = objBulkBlock.getString("Buy_Sell").trim();
                // Quantity is kept as received, untrimmed and as a string. TradedPrice must parse
                // as a number, or the parse stops here.
                String quantity = objBulkBlock.getString("Quantity");
                double tradedPrice = (double) objBulkBlock
                        .getDouble("TradedPrice");
                getSetBulkBlock.setClient_Name(client_Name);
                getSetBulkBlock.setExch(exch);
                getSetBulkBlock.setSymbol(symbol);
                getSetBulkBlock.setBuy_Sell(buy_Sell);
                getSetBulkBlock.setQuantity(quantity);
                getSetBulkBlock.setTradedPrice(tradedPrice);
                arrayNews.add(getSetBulkBlock);
            }
        } catch (Exception e) {
            // Errors are logged rather than reported. Rows read before the failing one are still
            // returned.
            Log.e("fetchBulkBlock", e.toString());
        }
        return arrayNews;
    }

}
