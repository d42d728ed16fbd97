package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetPotentialVolume;
import rs.belnorex.android.getset.GetSetResistanceSupport;
import rs.belnorex.android.getset.GetSetRnsCount;
import rs.belnorex.android.getset.GetSetSectorIndexMaster;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetUnusualVolume;
import rs.belnorex.android.getset.GetSetValues;
import java.util.List;
import rs.belnorex.android.getset.GetSetBullBear;
import rs.belnorex.android.getset.GetSetCircuitBreakers;
import rs.belnorex.android.getset.GetSetDelta;
import rs.belnorex.android.getset.GetSetFutSymbols;
import rs.belnorex.android.getset.GetSetLongShort;
import rs.belnorex.android.getset.GetSetNeutral;
import rs.belnorex.android.getset.GetSetOpenVsHighLow;
import rs.belnorex.android.getset.GetSetRiseFall;
import rs.belnorex.android.getset.GetSetSpreadChanges;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetSymbolNew;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import rs.belnorex.android.getset.GetSetFundamental;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetPCR;
import rs.belnorex.android.getset.GetSetShareHolding;
import java.util.Iterator;
import rs.belnorex.android.getset.GetSet5DDelivery;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetPortTransaction;
import rs.belnorex.android.getset.GetSetRealisedPort;
import rs.belnorex.android.getset.GetSetUnrealisedPort;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import java.util.LinkedHashMap;
import rs.belnorex.android.getset.GetSetPosition;
import rs.belnorex.android.getset.GetSetTradeBook;
import rs.belnorex.android.getset.GetSetWatchNames;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.getset.GetSetBulkBlock;
import rs.belnorex.android.getset.GetSetHolding;
import rs.belnorex.android.getset.GetSetNews;
import rs.belnorex.android.getset.GetSetNews3;
import rs.belnorex.android.getset.GetSetNotify;
import rs.belnorex.android.getset.GetSetBrokerMsg;
import rs.belnorex.android.getset.GetSetBulkBlock1;
import rs.belnorex.android.getset.GetSetCorpAction;
import rs.belnorex.android.getset.GetSetExchMsg;
import rs.belnorex.android.getset.GetSetFiiDii;
import rs.belnorex.android.getset.GetSetIndices;
import rs.belnorex.android.getset.GetSetMktStatus;
import rs.belnorex.android.getset.GetSetRecos;
import rs.belnorex.android.getset.GetSetSymInfo;
import rs.belnorex.android.getset.GetSetTL2;
import rs.belnorex.android.getset.GetSetReturnPer;
import rs.belnorex.android.getset.GetSetTechScanner;
import rs.belnorex.android.search.GetSetNonEq;

/**
 * Turns server JSON into getset objects. No method throws. Errors are logged, and the caller gets
 * an empty, partial or default result instead.
 */
public class JsonReader {
    String TAG = "utility.JsonReader";

    /**
     * Builds a map with at most one entry, keyed securityId-segment-exchId, from one broadcast
     * message. Every field uses a throwing getter inside one try, and the entry is put last. So
     * any missing or malformed field yields an empty map, logged and reported to Crashlytics.
     */
    public HashMap<String, GetSetValues> readAllData(JSONObject mainObject) {
        HashMap<String, GetSetValues> all_Bcastdata_hashmap = new HashMap<String, GetSetValues>();
        DecimalFormat df = new DecimalFormat("#0.00");
        String securityId, key, sym;
        try {
            JSONObject all_data = mainObject.getJSONObject("Bcastdata");

            DecimalFormat dfs = new DecimalFormat("#0.00");
            GetSetValues currentKey = new GetSetValues();

            String exchId = all_data.getJSONObject("bHeader").getString("ei");
            String segment = all_data.getJSONObject("bHeader").getString("seg");
            // Segment "C", in any case, gets four decimals on prices. All other segments use two.
            if (segment.equalsIgnoreCase("C")) {
                dfs = new DecimalFormat("#0.0000");
            }
            double ltp = all_data.getDouble("fLastTradedPrice");
            double close = all_data.getDouble("fClosePrice");
            double chng = all_data.getDouble("fNetPriceChange");
            double open = all_data.getDouble("fOpenPrice");
            double high = all_data.getDouble("fHighPrice");
            double low = all_data.getDouble("fLowPrice");
            double atp = all_data.getDouble("fAverageTradePrice");
            String lastTradeTime = all_data.getString("sLastTradeTime");
            String lastUpdateTime = all_data.getString("sLastUpdateTime");
            String volume = all_data.getString("iVolTradedToday");
            double pChng = mainObject.getDouble("Tper_change");

            DecimalFormat dfv = new DecimalFormat("#,##,##0");

            Double vol = Double.valueOf(volume);

            // Rounds to two decimals first, so in segment "C" the four-decimal text ends in "00".
            // Example: 1.23456 becomes 1.23 and is shown as "1.2300".
            pChng = Double.parseDouble(df.format(pChng));
            securityId = all_data.getString("iExchSecurityId");

            key = securityId + "-" + segment + "-" + exchId;

            currentKey.setLtp(dfs.format(ltp));
            currentKey.setKey(key);
            // securityId must be an integer string; otherwise parseInt throws and the map is
            // empty.
            currentKey.setSecId(Integer.parseInt(securityId));
            currentKey.setPercChng(dfs.format(pChng));
            // Volume is shown with grouping separators and no decimals.
            currentKey.setVolume(dfv.format(vol));

            currentKey.setChange(dfs.format(chng));
            currentKey.setClose(dfs.format(close));
            currentKey.setOpen(dfs.format(open));
            currentKey.setAtp(dfs.format(atp));
            currentKey.setHigh(dfs.format(high));
            currentKey.setLow(dfs.format(low));
            currentKey.setLtt(lastTradeTime);
            currentKey.setLut(lastUpdateTime);


            Object marketDepth = all_data.get("submbp");
            // A JSON null for submbp comes back as a placeholder whose text is "null", hence the
            // string check. In that case the depth arrays stay unset. A missing submbp key throws
            // instead and empties the result.
            if (marketDepth != null && !marketDepth.toString().equals("null")) {
                JSONArray submbp = all_data.getJSONArray("submbp");
                String sellPriceArray[] = new String[submbp.length()];
                String sellQuantityArray[] = new String[submbp.length()];
                String buyPriceArray[] = new String[submbp.length()];
                String buyQuanityArray[] = new String[submbp.length()];
                String buyOrderArray[] = new String[submbp.length()];
                String sellOrderArray[] = new String[submbp.length()];
                // Index j is the depth level. The sell side fills Ap/Aq/aOrd and the buy side
                // Bp/Bq/bOrd, all of length submbp.length().
                for (int j = 0; j < submbp.length(); j++) {
                    JSONObject jsonObject = submbp.getJSONObject(j);
                    String buyQuantity = jsonObject.getString("iBuyqty");
                    String sellQuantity = jsonObject.getString("iSellqty");
                    double buyPrice = jsonObject.getDouble("fBuyprice");
                    double sellPrice = jsonObject.getDouble("fSellprice");
                    String sellOrder = jsonObject.getString("iSellordno");
                    String buyOrder = jsonObject.getString("iBuyordno");

                    sellPriceArray[j] = dfs.format(sellPrice);
                    sellQuantityArray[j] = sellQuantity;
                    buyPriceArray[j] = dfs.format(buyPrice);
                    buyQuanityArray[j] = buyQuantity;
                    buyOrderArray[j] = buyOrder;
                    sellOrderArray[j] = sellOrder;

                }
                currentKey.setApArray(sellPriceArray);
                currentKey.setAqArray(sellQuantityArray);
                currentKey.setBpArray(buyPriceArray);
                currentKey.setBqArray(buyQuanityArray);
                currentKey.setaOrdArray(sellOrderArray);
                currentKey.setbOrdArray(buyOrderArray);
            }
            currentKey.setTotalBuy(all_data.getString("iTotalBuyQty"));
            currentKey.setTotalSell(all_data.getString("iTotalSellQty"));


            double yearHigh = mainObject.getDouble("_52WeekHigh");
            double yearLow = mainObject.getDouble("_52WeekLow");
            double monthLow = mainObject.getDouble("MonthLow");
            double monthHigh = mainObject.getDouble("MonthHigh");
            double weekLow = mainObject.getDouble("_1WeekLow");
            double weekHigh = mainObject.getDouble("_1WeekHigh");
            double twoWeekLow = mainObject.getDouble("_2WeekLow");
            double twoWeekHigh = mainObject.getDouble("_2WeekHigh");

            double lowerCircuit = mainObject.getDouble("LowerCircut");
            double upperCircuit = mainObject.getDouble("UpperCircut");
            double r1 = mainObject.getDouble("R1");
            double r2 = mainObject.getDouble("R2");
            double r3 = mainObject.getDouble("R3");
            double pivot = mainObject.getDouble("PivotPoint");
            double s1 = mainObject.getDouble("S1");
            double s2 = mainObject.getDouble("S2");
            double s3 = mainObject.getDouble("S3");

            String oiField = "" + mainObject.getLong("OI");
            sym = mainObject.getString("Symbol");

            String mwpl = mainObject.getString("MWPL");

            // The only optional field here. A missing value gives NaN instead of failing the whole
            // message.
            double oiPerChng = mainObject.optDouble("OIPerChng");
            currentKey.setMwpl(mwpl);
            currentKey.setR1(dfs.format(r1));
            currentKey.setR2(dfs.format(r2));
            currentKey.setR3(dfs.format(r3));
            currentKey.setPivot(dfs.format(pivot));
            currentKey.setS1(dfs.format(s1));
            currentKey.setS2(dfs.format(s2));
            currentKey.setS3(dfs.format(s3));
            currentKey.setlCkt(dfs.format(lowerCircuit));
            currentKey.setuCkt(dfs.format(upperCircuit));
            currentKey.setYrHigh(dfs.format(yearHigh));
            currentKey.setYrLow(dfs.format(yearLow));

            currentKey.setMonthLow(dfs.format(monthLow));
            currentKey.setMonthHigh(dfs.format(monthHigh));
            currentKey.setWeekLow(dfs.format(weekLow));
            currentKey.setWeekHigh(dfs.format(weekHigh));
            currentKey.setTwoWeekLow(dfs.format(twoWeekLow));
            currentKey.setTwoWeekHigh(dfs.format(twoWeekHigh));
            currentKey.setOi(oiField);
            currentKey.setSymbolName(sym);
            currentKey.setLut(lastUpdateTime);

            currentKey.setOiPerchg(oiPerChng);

            // traded value in lakhs
            double x = ltp * Long.parseLong(volume);
            // Example: ltp 250.50 and volume 40000 give 10,020,000, and divided by 100000 give
            // "100.20L". Volume must be a whole number here: a decimal string accepted by
            // Double.valueOf above makes Long.parseLong throw, and the map comes back empty.
            // Locale.ENGLISH keeps the dot as decimal separator.
            x = x / 100000;
            currentKey.setTradeValue(String.format(Locale.ENGLISH, "%.2fL", x));
            all_Bcastdata_hashmap.put(key, currentKey);
        } catch (Exception e) {
            Log.e("readAllData", e.toString());
            Crashlytics.logException(e);
        }
        return all_Bcastdata_hashmap;
    }

    /**
     * Keeps only rows whose trimmed Type is "S" or "I". Input that is not a JSON array, or is
     * empty, gives an empty list. An error in one row ends reading and returns the rows kept so
     * far.
     */
    public ArrayList<GetSetSectorIndexMaster> fetchSectorIndexMaster(String responseBody) {
        ArrayList<GetSetSectorIndexMaster> arrayList = new ArrayList<>();
        try {
            if (!instanceOfJsonArray(responseBody)) {
                return arrayList;
            }
            JSONArray jsonArray = new JSONArray(responseBody);
            if (jsonArray.length() == 0) {
                return arrayList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int indexSecId = jsonObject.getInt("IndexSecId");
                String name = jsonObject.getString("Name").trim();
                String type = jsonObject.getString("Type").trim();
                String exchId = jsonObject.getString("ExchId").trim();
                if (type.equals("S") || type.equals("I")) {
                    GetSetSectorIndexMaster getSet = new GetSetSectorIndexMaster();
                    getSet.setIndexSecId(indexSecId);
                    getSet.setName(name);
                    getSet.setType(type);
                    getSet.setExch(exchId);
                    arrayList.add(getSet);
                }

            }
        } catch (Exception e) {
            Log.e("fetchSectorIndexMaster", e.toString());
        }
        return arrayList;
    }

    /**
     * Only the first JSON value is inspected; trailing text is not checked. Null and empty strings
     * return false without tokenizing.
     */
    private boolean instanceOfJsonArray(String responseBody) {
        try {
            if (responseBody == null || responseBody.equals("")) {
                return false;
            }
            Object object = new JSONTokener(responseBody).nextValue();
            boolean b = object instanceof JSONArray;
            return b;
        } catch (Exception e) {
            Log.e("instanceOfJsonArray", e.toString());
            return false;
        }
    }

    /**
     * Has no null check of its own. Any exception while tokenizing, null input included, is logged
     * and reported as false.
     */
    private boolean instanceOfJsonObject(String responseBody) {
        try {
            Object object = new JSONTokener(responseBody).nextValue();
            boolean b = object instanceof JSONObject;
            return b;
        } catch (Exception e) {
            Log.e("instanceOfJsonObject", e.toString());
            return false;
        }
    }

    /**
     * Expects json[0] to hold exchanges, json[1] segments keyed by exchange id and json[2]
     * instruments keyed by segment id. Fills the passed object in place and returns it. On
     * failure, entries set before the error remain, and the error goes to Crashlytics.
     */
    public ESI_Master esiMaster(ESI_Master esiMaster, JSONArray json) {
        try {
            JSONArray exch = json.getJSONArray(0);
            JSONArray seg = json.getJSONArray(1);
            JSONArray ins = json.getJSONArray(2);

            for (int i = 0; i < exch.length(); i++) {
                JSONObject js = exch.getJSONObject(i);
                esiMaster.setExchID(js.getString("EXCH_NAME"), js.getInt("EXCH_ID"));
            }

            for (int i = 0; i < seg.length(); i++) {
                JSONObject js = seg.getJSONObject(i);
                esiMaster.setSegID(js.getInt("ExchID"), js.getString("SegCode"), js.getInt("SegId"));
            }

            for (int i = 0; i < ins.length(); i++) {
                JSONObject js = ins.getJSONObject(i);
                esiMaster.setInstID(js.getInt("SEG_ID"), js.getString("INST_NAME"), js.getInt("INST_ID"));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return esiMaster;
    }

    /**
     * Accepts either one object or an array of objects. Array elements that are not objects are
     * skipped. Other errors end reading with the entries collected so far.
     */
    public ArrayList<GetSetHighLow> highLow(String json) {
        ArrayList<GetSetHighLow> arrayList = new ArrayList<>();

        try {
            if (!instanceOfJsonObject(json) && !instanceOfJsonArray(json)) {
                return arrayList;
            }
            if (instanceOfJsonObject(json)) {
                GetSetHighLow getSetHighLow = highLowObject(json);
                if (getSetHighLow != null) {
                    arrayList.add(getSetHighLow);
                }
                return arrayList;// size will be at most 1 in this case
            }
            if (instanceOfJsonArray(json)) {
                JSONArray array = new JSONArray(json);
                if (array.length() == 0) {
                    return arrayList;
                }
                for (int i = 0; i < array.length(); i++) {
                    // Each element is taken as text so highLowObject can check and parse it on its
                    // own.
                    String jsonObjectString = array.getString(i);
                    GetSetHighLow getSetHighLow = highLowObject(jsonObjectString);
                    if (getSetHighLow != null) {
                        arrayList.add(getSetHighLow);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("highLow", e.toString());
        }

        return arrayList;
    }

    /**
     * Returns null only when the input is not a JSON object. If parsing fails after that check,
     * the object created before the failure comes back partly filled, and highLow adds it to its
     * list like any other.
     */
    private GetSetHighLow highLowObject(String json) {
        if (!instanceOfJsonObject(json)) {
            return null;
        }

        GetSetHighLow getSetHighLow = null;
        try {
            getSetHighLow = new GetSetHighLow();
            JSONObject productObj = new JSONObject(json);
            JSONObject mbp = productObj.getJSONObject("TouchLineMbp");
            String exch = mbp.getJSONObject("bHeader").getString("ei");
            String segment = mbp.getJSONObject("bHeader").getString("seg");
            long secId = mbp.getLong("iExchSecurityId");

            double level = productObj.getDouble("Price");
            String sym = productObj.getString("SymbolName");
            int indicator = productObj.getInt("DayLevelIndicator");
            double ltp = mbp.getDouble("fLastTradedPrice");
            double chng = mbp.getDouble("fNetPriceChange");
            double close = mbp.getDouble("fClosePrice");
            long volume = mbp.getLong("iVolTradedToday");
            String oFierName = productObj.getString("Message").trim();
            String time = productObj.getString("Time");
            double percChng = (chng / close) * 100;
            // With close 0 the division gives infinity or NaN, so it is replaced by 0. Example:
            // change 5 on close 200 gives 2.5.
            percChng = close == 0 ? 0 : percChng;// no percentage when close price is 0
            getSetHighLow.setChange(chng);
            getSetHighLow.setSymbol(sym);
            getSetHighLow.setHighLow(level);
            getSetHighLow.setIndicator(indicator);
            getSetHighLow.setLtp(ltp);
            getSetHighLow.setpChng(percChng);
            getSetHighLow.setVolume(volume);
            getSetHighLow.setKey(secId + "-" + segment + "-" + exch);
            getSetHighLow.setSecID(secId);
            getSetHighLow.setTime(time);
            getSetHighLow.setMessage(oFierName);
            getSetHighLow.setExch(exch);

        } catch (Exception e) {
            Log.e("highLowObject", e.toString());
        }
        return getSetHighLow;
    }

    public HashMap<String, GetSetTL> readTl(String response, String segment) {
        HashMap<String, GetSetTL> all_Bcastdata_hashmap = new HashMap<String, GetSetTL>();
        try {
            DecimalFormat dfs = new DecimalFormat("#0.00");
            // Case-sensitive here, unlike readAllData, so a lowercase "c" keeps two decimals. A
            // null segment throws and returns an empty map.
            if (segment.equals("C")) {
                dfs = new DecimalFormat("#0.0000");
            }
            DecimalFormat df = new DecimalFormat("#0.00");
            if (!instanceOfJsonArray(response)) {
                return all_Bcastdata_hashmap;
            }
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() == 0) {
                return all_Bcastdata_hashmap;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                GetSetTL getSetTL = new GetSetTL();
                String key = "";
                String vol = "";
                double ltp = 0, chg = 0, pChng = 0;
                key = object.getString("SId");
                vol = object.getString("Vol");
                ltp = object.getDouble("ltp");
                chg = object.getDouble("Chg");
                pChng = object.getDouble("PChg");
                getSetTL.setLtp(dfs.format(ltp));
                getSetTL.setChange(dfs.format(chg));
                // Percent change always uses two decimals, whatever the segment.
                getSetTL.setPercChng(df.format(pChng));
                getSetTL.setVolume(vol);
                // A later row with the same SId replaces the earlier one. An exception mid-array
                // returns the rows put so far.
                all_Bcastdata_hashmap.put(key, getSetTL);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return all_Bcastdata_hashmap;
    }

    /**
     * Non-array or empty input gives an empty list. A row error ends reading with the rows added
     * so far.
     */
    public ArrayList<GetSetUnusualVolume> fetchUnusualVolume(String response, String key, int code) {
        ArrayList<GetSetUnusualVolume> arrayList = new ArrayList<>();
        NumberFormat df = new DecimalFormat("#0.00");
        try {

            if (!instanceOfJsonArray(response)) {
                return arrayList;
            }
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() == 0) {
                return arrayList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                GetSetUnusualVolume unusualVolume = new GetSetUnusualVolume();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                double Avg_Trade_Price = jsonObject.getDouble("Avg_Trade_Price");
                String Flag = jsonObject.getString("Flag");
                double HLPrice = jsonObject.getDouble("HLPrice");
                double Ltp = jsonObject.getDouble("Ltp");
                int ScripId = jsonObject.getInt("ScripId");
                String Symbol = jsonObject.getString("Symbol");
                String Time = jsonObject.getString("Time");
                long Volume_Traded = jsonObject.getLong("Volume_Traded");
                double Net_Price_Change = jsonObject.getDouble("Net_Price_Change");
                long avgVol5 = jsonObject.getLong("AvgVol5");
                long avgVol22 = jsonObject.getLong("AvgVol22");
                double PerAbvAgvVol5 = jsonObject.getDouble("PerAbvAgvVol5");
                double PerAbvAgvVol22 = jsonObject.getDouble("PerAbvAgvVol22");
                // Rounds to two decimals through the formatted text.
                Net_Price_Change = Double.parseDouble(df.format(Net_Price_Change));
                // Only codes 5 and 22 set the average volume and percent above. Any other code
                // leaves both unset.
                if (code == 5) {
                    unusualVolume.setAvgDvol(avgVol5);
                    unusualVolume.setPer_above(Double.parseDouble(df.format(PerAbvAgvVol5)));
                } else if (code == 22) {
                    unusualVolume.setAvgDvol(avgVol22);
                    unusualVolume.setPer_above(Double.parseDouble(df.format(PerAbvAgvVol22)));
                }
                unusualVolume.setAvg_Trade_Price(Avg_Trade_Price);
                unusualVolume.setFlag(Flag);
                unusualVolume.setHlPrice(HLPrice);
                unusualVolume.setLtp(Ltp);
                unusualVolume.setPercChng(Net_Price_Change);
                unusualVolume.setScripId(ScripId);
                unusualVolume.setSymbol(Symbol);
                unusualVolume.setTime(Time);
                unusualVolume.setVolume_Traded(Volume_Traded);
                // The middle part is always "E". The caller's key supplies the rest.
                String key1 = unusualVolume.getScripId() + "-E-" + key;
                unusualVolume.setKey(key1);
                arrayList.add(unusualVolume);
            }

        } catch (Exception e) {
            Log.e("fetchUnusualVolume", e.toString());
        }
        return arrayList;
    }

    /**
     * Non-array or empty input gives an empty list. A row error ends reading with the rows added
     * so far.
     */
    public ArrayList<GetSetPotentialVolume> fetchPotentialVol(String response, String segment, String exch) {
        ArrayList<GetSetPotentialVolume> arrayList = new ArrayList<>();
        NumberFormat df = new DecimalFormat("#0.00");
        try {
            if (!instanceOfJsonArray(response)) {
                return arrayList;
            }
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() == 0) {
                return arrayList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GetSetPotentialVolume potentialVolume = new GetSetPotentialVolume();
                double Avg_Trade_Price = jsonObject.getDouble("Avg_Trade_Price");
                String Flag = jsonObject.getString("Flag");
                double HLPrice = jsonObject.getDouble("HLPrice");
                double Ltp = jsonObject.getDouble("Ltp");
                long ScripId = jsonObject.getLong("ScripId");
                String Symbol = jsonObject.getString("Symbol");
                String Time = jsonObject.getString("Time");
                long Volume_Traded = jsonObject.getLong("Volume_Traded");
                long avgVol5 = jsonObject.getLong("AvgVol5");
                // Read as an int, so a fractional percentage is truncated. The formatted text
                // therefore always ends in ".00".
                int PerAbvAgvVol5 = jsonObject.getInt("PerAbvAgvVol5");
                double Net_Price_Change = jsonObject.getDouble("Net_Price_Change");
                Net_Price_Change = Double.parseDouble(df.format(Net_Price_Change));
                // Key order here is ScripId-exch-segment, while the other readers build
                // secId-segment-exch.
                String key1 = ScripId + "-" + exch + "-" + segment;
                potentialVolume.setAvgVol5(avgVol5 + "");
                potentialVolume.setPerAbvAgvVol5(df.format((double) PerAbvAgvVol5));
                potentialVolume.setAvg_Trade_Price(Avg_Trade_Price);
                potentialVolume.setFlag(Flag);
                potentialVolume.setHlPrice(HLPrice);
                potentialVolume.setLtp(Ltp);
                potentialVolume.setPercChng(Double.parseDouble(df.format(Net_Price_Change)));
                potentialVolume.setScripId(ScripId);
                potentialVolume.setSymbol(Symbol);
                potentialVolume.setTime(Time);
                potentialVolume.setVolume_Traded(Volume_Traded);
                potentialVolume.setKey(key1);
                arrayList.add(potentialVolume);
            }
        } catch (Exception e) {
            Log.e("fetchPotentialVol", e.toString());
        }
        return arrayList;
    }

    /**
     * Always returns an object, never null. Counts read before a failure are kept, and the rest
     * stay at their defaults.
     */
    public GetSetRnsCount fetchRnsCount(String jsonResponse) {
        GetSetRnsCount getSet = new GetSetRnsCount();
        try {
            if (!instanceOfJsonObject(jsonResponse)) {
                return getSet;
            }
            JSONObject jsonObject = new JSONObject(jsonResponse);
            getSet.setR1Count(jsonObject.getInt("R1Count"));
            getSet.setR2Count(jsonObject.getInt("R2Count"));
            getSet.setR3Count(jsonObject.getInt("R3Count"));
            getSet.setPivotCount(jsonObject.getInt("PivotCount"));
            getSet.setS1Count(jsonObject.getInt("S1Count"));
            getSet.setS2Count(jsonObject.getInt("S2Count"));
            getSet.setS3Count(jsonObject.getInt("S3Count"));
        } catch (Exception e) {
            Log.e("fetchRnsCount", e.toString());
        }
        return getSet;
    }

    /**
     * level picks the price field: 0 is Pivot, 1 to 3 are Price1 to Price3.
     */
    public ArrayList<GetSetResistanceSupport> fetchResistanceSupport(String response, int level) {
        ArrayList<GetSetResistanceSupport> arrayList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.00");
        try {
            if (!instanceOfJsonArray(response)) {
                return arrayList;
            }
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() == 0) {
                return arrayList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                GetSetResistanceSupport resistanceSupport = new GetSetResistanceSupport();
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject tbt = obj.getJSONObject("TouchLineMbp");
                double ltp = tbt.getDouble("fLastTradedPrice");
                double chng = tbt.getDouble("fNetPriceChange");
                double close = tbt.getDouble("fClosePrice");
                double percent = 0;
                // With close 0 the percent stays 0. Example: change -3 on close 150 gives -2.00.
                if (close != 0) {
                    percent = (chng / close) * 100;
                }
                percent = Double.parseDouble(df.format(percent));
                JSONObject headerObj = tbt.getJSONObject("bHeader");
                String exch = headerObj.getString("ei");
                String segment = headerObj.getString("seg");
                // LTP uses two decimals here, whatever the segment.
                resistanceSupport.setLTP(df.format(ltp));
                resistanceSupport.setExcgId(exch);
                String msg = obj.getString("Message");
                String sym = obj.getString("SymbolName");
                String time = obj.getString("Time");
                long secId = tbt.getLong("iExchSecurityId");
                // Same secId-segment-exch key order as readAllData and highLowObject.
                String key = secId + "-" + segment + "-" + exch;
                String field = "";
                switch (level) {
                    case 0:
                        field = "Pivot";
                        break;
                    case 1:
                        field = "Price1";
                        break;
                    case 2:
                        field = "Price2";
                        break;
                    case 3:
                        field = "Price3";
                }
                // A level outside 0 to 3 leaves the field name empty, so this lookup throws on the
                // first row and the list comes back empty.
                double currLevel = obj.getDouble(field);
                resistanceSupport.setCurrLevel(currLevel);
                resistanceSupport.setMessage(msg);
                resistanceSupport.setSymbolName(sym);
                resistanceSupport.setTime(time);
                resistanceSupport.setKey(key);
                resistanceSupport.setSecID(secId);
                resistanceSupport.setPer_change(percent);
                arrayList.add(resistanceSupport);
            }
        } catch (Exception e) {
            Log.e("fetchResistanceSupport", e.toString());
        }
        return arrayList;
    }



    /**** fetch Circuit Breakers Data ****/

    public ArrayList<GetSetCircuitBreakers> fetchCircuitBreakers(String response){

        ArrayList<GetSetCircuitBreakers> arrayList=new ArrayList<>();

        try{
            if(instanceOfJsonArray(response)){
                JSONArray rootArray=new JSONArray(response);
                if(rootArray.length()==0){
                    return arrayList;
                }
                DecimalFormat df = new DecimalFormat("#0.00");
                for (int index=0;index<rootArray.length();index++) {

                    GetSetCircuitBreakers getSetCircuitBreakers=new GetSetCircuitBreakers();

                    JSONObject currentObj = rootArray.getJSONObject(index);
                    JSONObject rootObject=currentObj.getJSONObject("TouchLineMbp");

                    /***** required data******/
                    double ltp=rootObject.getDouble("fLastTradedPrice");
                    String symbolName=currentObj.getString("SymbolName");
                    double avgTrdP=rootObject.getDouble("fAverageTradePrice");
                    double percChnng=rootObject.getDouble("fNetPriceChange");
                    double closePrice=rootObject.getDouble("fClosePrice");
                    long volume=rootObject.getLong("iVolTradedToday");
                    long secId=rootObject.getLong("iExchSecurityId");
                    String exch=rootObject.getJSONObject("bHeader").getString("ei");
                    String seg=rootObject.getJSONObject("bHeader").getString("seg");
                    // The trade time must contain a space. Only the part after the first space is
                    // kept. Without a space, the index fails and the loop stops at this entry.
                    String ltt=rootObject.getString("sLastTradeTime").split(" ")[1];
                    // The key is "secId-seg-exch". For example, 500 with "E" and "NSE" gives
                    // "500-E-NSE". The other keys in this class share this dash-separated form.
                    String key=secId+"-"+seg+"-"+exch;


                    double ltpChng;
                    // A zero close price would divide by zero, so the change is forced to 0.
                    if(closePrice==0){
                        ltpChng=0;
                    }else{
                        // The percentage is the net change over the close. For example, a change
                        // of 5 on a close of 200 gives 2.5.
                        ltpChng=(percChnng/closePrice)*100;
                    }
                    // Rounds to two decimals by formatting and re-parsing. For example, 2.4567
                    // becomes 2.46.
                    ltpChng=Double.parseDouble(df.format(ltpChng));

                    // Unlike the other prices, this value comes from the outer object, not from
                    // TouchLineMbp.
                    double upLowVal= currentObj.getDouble("Price");



                    getSetCircuitBreakers.setExch(exch);
                    getSetCircuitBreakers.setLtp(ltp);
                    getSetCircuitBreakers.setSymbolName(symbolName);
                    getSetCircuitBreakers.setAvgTrdPrc(avgTrdP);
                    getSetCircuitBreakers.setValue(upLowVal);
                    getSetCircuitBreakers.setPercChnng(ltpChng);
                    getSetCircuitBreakers.setVolume(volume);
                    getSetCircuitBreakers.setSecID(secId);
                    getSetCircuitBreakers.setKey(key);
                    getSetCircuitBreakers.setLtt(ltt);

                    arrayList.add(getSetCircuitBreakers);

                }

            }

        }catch (Exception ignored){
            Log.e("fetchCircuitBreakers",ignored.toString());
        }

        return arrayList;
    }


    //region fetch LongShort data

    public ArrayList<GetSetLongShort> fetchLongShort(String response)
    {
        ArrayList<GetSetLongShort> arrayList = new ArrayList<>();
        try
        {
            if (instanceOfJsonArray(response))
            {
                JSONArray rootArray = new JSONArray(response);
                if (rootArray.length() == 0)
                {
                    return arrayList;
                }

                for (int index = 0; index < rootArray.length(); index++)
                {
                    JSONObject currentObj = rootArray.getJSONObject(index);

                    String buildType = currentObj.getString("BuildType").trim();
                    String exch = currentObj.getString("Exch").trim();
                    double ltp = currentObj.getDouble("Ltp");
                    double oi = currentObj.getDouble("OI");
                    double perChange = currentObj.getDouble("PerChange");
                    String symbol = currentObj.getString("Symbol").trim();
                    long secId = currentObj.getLong("ScripId");

                    GetSetLongShort longShort = new GetSetLongShort();
                    longShort.setBuildType(buildType);
                    longShort.setExch(exch);
                    longShort.setLtp(ltp);
                    longShort.setOI(oi);
                    longShort.setPerChange(perChange);
                    longShort.setSymbol(symbol);
                    longShort.setSecID(secId);
                    // The segment is fixed as "D" in the key. The key uses the exchange after
                    // trimming, because it reads back from the object.
                    longShort.setKey(longShort.getSecID() + "-D-" + longShort.getExch());
                    arrayList.add(longShort);
                }
            }
        } catch (Exception ignored)
        {
            Log.e("fetchLongShort", ignored.toString());
        }

        return arrayList;
    }

    //endregion fetch LongShort data


    public ArrayList<GetSetOpenVsHighLow> fetchOpenVsHighLow(String response,String segment,String hghLow){
        ArrayList<GetSetOpenVsHighLow> arrayList=new ArrayList<>();
        NumberFormat nf = new DecimalFormat("#0.00");
        try{
            if(instanceOfJsonArray(response)){
                JSONArray rootArray=new JSONArray(response);
                if(rootArray.length()==0){
                    return arrayList;
                }

                for (int index=0;index<rootArray.length();index++) {
                    GetSetOpenVsHighLow openVsHighLow=new GetSetOpenVsHighLow();

                    JSONObject currentObj = rootArray.getJSONObject(index);

                    JSONObject rootObject=currentObj.getJSONObject("bcastdata");

                    double ltp=rootObject.getDouble("fLastTradedPrice");
                    double hghRef=rootObject.getDouble("fHighPrice");
                    double lowRef=rootObject.getDouble("fLowPrice");

                    // The prefix match is case-sensitive. A hghLow that starts with neither "High"
                    // nor "Low" leaves HigLow unset.
                    if(hghLow.startsWith("High")){
                        openVsHighLow.setHigLow(String.valueOf(hghRef));
                    }else if(hghLow.startsWith("Low")){
                        openVsHighLow.setHigLow(String.valueOf(lowRef));
                    }
                    double change1=rootObject.getDouble("fNetPriceChange");
                    double close1=rootObject.getDouble("fClosePrice");
                    double ltpChng;
                    // A zero close gives a change of 0 instead of dividing. Otherwise the change
                    // is the net change over the close, times 100.
                    if(close1==0){
                        ltpChng=0;
                    }else{
                        ltpChng=(change1/close1)*100;
                    }

                    int volume=rootObject.getInt("iVolTradedToday");
                    long secId=rootObject.getLong("iExchSecurityId");

                    openVsHighLow.setPer_change(Double.parseDouble(nf.format(ltpChng)));
                    openVsHighLow.setLTP(String.valueOf(ltp));
                    openVsHighLow.setTradedToday(String.valueOf(volume));


                    String symName= currentObj.getString("sSymbol");

                    // OI is read as a string and stored unformatted.
                    String oiChnge= currentObj.getString("OI");

                    openVsHighLow.setsSymbol(symName);
                    openVsHighLow.setOI(oiChnge);
                    openVsHighLow.setSecID(secId);
                    // The key uses the fixed "E" segment and the caller's segment in the exchange
                    // position.
                    openVsHighLow.setKey(openVsHighLow.getSecID()+"-E-"+segment);
                    arrayList.add(openVsHighLow);

                }

            }

        }catch (Exception ignored){
            Log.e("fetchOpenVsHighLow",ignored.toString());
        }


        return arrayList;
    }

    /**
     * Reads a JSON array of rise/fall entries. All seven fields are required and are stored
     * unformatted.
     */
    public ArrayList<GetSetRiseFall> riseFall(String response){
        ArrayList<GetSetRiseFall> arrayList=new ArrayList<>();
        try{
            if(instanceOfJsonArray(response)){
                JSONArray rootArray=new JSONArray(response);
                if(rootArray.length()==0){
                    return arrayList;
                }
                for(int index=0;index<rootArray.length();index++) {

                    JSONObject curObj = rootArray.getJSONObject(index);


                    GetSetRiseFall getSetRiseFall=new GetSetRiseFall();

                    String RS_SYMBOL=curObj.getString("RS_SYMBOL");
                    String RS_EXCH_ID=curObj.getString("RS_EXCH_ID");
                    double RS_PRICE_CHANGE_PER=curObj.getDouble("RS_PRICE_CHANGE_PER");
                    double RS_VOL_CHANGE_PER=curObj.getDouble("RS_VOL_CHANGE_PER");
                    long RS_SECURITY_ID=curObj.getLong("RS_SECURITY_ID");
                    double LTP=curObj.getDouble("LTP");
                    double PERCHNG=curObj.getDouble("PERCHNG");

                    getSetRiseFall.setSymName(RS_SYMBOL);
                    getSetRiseFall.setExch(RS_EXCH_ID);
                    getSetRiseFall.setThreePC(RS_PRICE_CHANGE_PER);
                    getSetRiseFall.setThreeVolPC(RS_VOL_CHANGE_PER);
                    getSetRiseFall.setSecID(RS_SECURITY_ID);
                    getSetRiseFall.setLtp(LTP);

                    getSetRiseFall.setPercChng(PERCHNG);
                    // The key is built from values already set, so it matches getSecID and
                    // getExch.
                    getSetRiseFall.setKey(getSetRiseFall.getSecID()+"-E-"+getSetRiseFall.getExch());

                    arrayList.add(getSetRiseFall);

                }

            }

        }catch (Exception ignored){
            Log.e("riseFall",ignored.toString());
        }

        return arrayList;
    }


    /**
     * Reads a JSON array of spread entries.
     */
    public ArrayList<GetSetSpreadChanges> fetchSpreadChanges(String response) {

        DecimalFormat nf = new DecimalFormat("#0.00");
        ArrayList<GetSetSpreadChanges> arrayList=new ArrayList<>();

        try{
            if(instanceOfJsonArray(response)){
                JSONArray rootArray=new JSONArray(response);
                if(rootArray.length()==0){
                    return arrayList;
                }
                for (int index=0;index<rootArray.length();index++) {


                    JSONObject currentObj=rootArray.getJSONObject(index);
                    GetSetSpreadChanges spreadChanges=new GetSetSpreadChanges();

                    double change1=currentObj.getDouble("Change");
                    double curSpread1=currentObj.getDouble("CurSpread");
                    double iCurSpread1=currentObj.getDouble("ICurSpread");
                    double perChange1=currentObj.getDouble("PerChange");

                    // Change and ICurSpread are rounded to two decimals and kept as numbers. For
                    // example, 1.236 becomes 1.24.
                    double change=Double.parseDouble(nf.format(change1));
                    double iCurSpread=Double.parseDouble(nf.format(iCurSpread1));


                    long scripId=currentObj.getLong("ScripId");
                    String symbol=currentObj.getString("SymbolName").trim();

                    spreadChanges.setScripId(scripId);
                    spreadChanges.setChange(change);
                    // CurSpread and PerChange are kept as two-decimal strings instead of numbers.
                    spreadChanges.setCurSpread(nf.format(curSpread1));
                    spreadChanges.setiCurSpread(iCurSpread);
                    spreadChanges.setPerChange(nf.format(perChange1));
                    spreadChanges.setSymbolName(symbol);
                    // The segment and exchange in the key are fixed as "D" and "NSE", whatever the
                    // entry holds.
                    spreadChanges.setKey(spreadChanges.getScripId()+"-D-NSE");

                    arrayList.add(spreadChanges);



                }

            }

        }catch (Exception ignored){
            Log.e("fetchSpreadChanges",ignored.toString());
        }

        return arrayList;
    }

    //region Fetching Bull Bear Data

    public ArrayList<GetSetBullBear> fetchBullBear(String response)
    {
        ArrayList<GetSetBullBear> arrayList=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.00");
        try
        {
            if(instanceOfJsonArray(response))
            {
                JSONArray rootArray=new JSONArray(response);
                if(rootArray.length()==0){
                    return arrayList;
                }
                for (int index=0;index<rootArray.length();index++) {

                    GetSetBullBear getSetBullBear = new GetSetBullBear();

                    JSONObject currentObj = rootArray.getJSONObject(index);

                    getSetBullBear.setSecID(currentObj.getString("ScripId").trim());
                    getSetBullBear.setSymbol(currentObj.getString("Symbol").trim());
                    getSetBullBear.setExch(currentObj.getString("Exch").trim());
                    getSetBullBear.setTotalPremium(df.format(currentObj.getDouble("TotPremium")));
                    getSetBullBear.setUnderlyingPrc(df.format(currentObj.getDouble("UnderlyingPrice")));
                    getSetBullBear.setReturnP(currentObj.getDouble("PerReturn"));
                    getSetBullBear.setBidPrc(currentObj.getDouble("BidPrice"));
                    getSetBullBear.setVolume(currentObj.getString("Volume").trim());
                    getSetBullBear.setIv(df.format(currentObj.getDouble("IV")));


                    // OptionPrice is optional. Without it, Ltp is left unset instead of the entry
                    // failing.
                    if(currentObj.has("OptionPrice"))
                        getSetBullBear.setLtp(df.format(currentObj.getDouble("OptionPrice")));

                    // OptGeek is required. A missing one stops the loop at this entry.
                    JSONObject optionGreek=currentObj.getJSONObject("OptGeek");

                    getSetBullBear.setDelta(df.format(optionGreek.getDouble("Delta")));
                    getSetBullBear.setTheta(df.format(optionGreek.getDouble("Theta")));
                    getSetBullBear.setGamma(df.format(optionGreek.getDouble("Gamma")));
                    getSetBullBear.setRho(df.format(optionGreek.getDouble("Rho")));
                    getSetBullBear.setVega(df.format(optionGreek.getDouble("Vega")));
                    getSetBullBear.setTheorPrc(df.format(optionGreek.getDouble("Theoretical_prc")));

                    getSetBullBear.setExpiry(currentObj.getString("Expiry").trim());
                    getSetBullBear.setOpnType(currentObj.getString("OptType").trim());
                    getSetBullBear.setStrkPrc(df.format(currentObj.getDouble("StrikePrice")));


                    // UnderlyingId is optional and is stored as read, without trimming.
                    if(currentObj.has("UnderlyingId"))
                        getSetBullBear.setUnderlyingSecID(currentObj.getString("UnderlyingId"));

                    getSetBullBear.setKey(getSetBullBear.getSecID()+"-D-"+getSetBullBear.getExch());

                    arrayList.add(getSetBullBear);

                }

            }

        }catch (Exception ignored)
        {
            Log.e("fetchBullBear",ignored.toString());
        }


        return arrayList;
    }

    //endregion


    /******
     * This method is used to fetch all futures of a particular symbol.
     */

    public GetSetFutSymbols fetchSymFutData(JSONObject jsonObject ){
        GetSetFutSymbols getSetFutSymbols=new GetSetFutSymbols();
        DecimalFormat nf = new DecimalFormat("#0.00");
        DecimalFormat nfOI = new DecimalFormat("#0.00");
        try{
            /*** taking spot value and volume value ***/

            String spotVol=jsonObject.getString("SpotV");
            // The spot price is stored as a two-decimal string, while the spot volume is kept as
            // sent.
            double spot=jsonObject.getDouble("SpotP");
            String spotPrc=nf.format(spot);

            getSetFutSymbols.setSpotPrc(spotPrc);
            getSetFutSymbols.setSpotVol(spotVol);

            /*** taking future array which contains ltp,oi,pc detail for each different series of base symbols ***/

            Object futureArray=jsonObject.get("Fut");

            if(futureArray==null){
                return getSetFutSymbols;
            }
            // A non-array "Fut" value fails here. Only the spot values set above are returned.
            JSONArray futureJsonArray=(JSONArray)futureArray;
            // The array is sized to the full response. Each index below fills the slot of the same
            // position.
            getSetFutSymbols.createArray(futureJsonArray.length());


            for(int fut=0;fut<futureJsonArray.length();fut++){

                /*** taking current future object from future array ***/

                JSONObject futObj=futureJsonArray.getJSONObject(fut);
                String sid=futObj.getString("SId");
                String seg=futObj.getString("Seg");
                String exch=futObj.getString("Xch");
                String key=sid+"-"+seg+"-"+exch;
                if(seg.equalsIgnoreCase("C")){
                    nf = new DecimalFormat("#0.0000");
                }
                String ltp=nf.format(futObj.getDouble("Ltp"));
                String  pC=nf.format(futObj.getDouble("PC"));
                String vol=futObj.getString("Vol").trim();
                String expDate=futObj.getString("exp").trim();
                String  expCode=futObj.getString("ExpCd").trim();

                /*** OI is scaled down by 100000 ***/

                double lots=futObj.getDouble("OI");

                // OI is divided by 100000 and shown with two decimals. For example, 2500000
                // becomes "25.00".
                String oIText=nfOI.format(lots/(double)100000);


                GetSetFutSymbols.GetSetFutData getSetFutData=getSetFutSymbols.createDataObj();


                /*** setting values to the future data object ***/
                getSetFutData.setExch(exch);
                getSetFutData.setSecID(sid);
                getSetFutData.setSeg(seg);
                getSetFutData.setKey(key);
                getSetFutData.setLtp(ltp);
                getSetFutData.setPercChng(pC);
                getSetFutData.setVolume(vol);
                getSetFutData.setExpDate(expDate);
                getSetFutData.setOi(oIText);
                getSetFutData.setExpCode(expCode);

                // The object is stored at the same index as its source entry.
                getSetFutSymbols.setDataObj(fut,getSetFutData);

            }

        }catch (Exception ignored){
            Log.e("fetchSymFutData",ignored.toString());
        }


        return getSetFutSymbols;
    }


    /**
     * Reads a JSON array of option entries. The greeks from OptGeek become two-decimal strings.
     * IV, BidPrice, StrikePrice and LTP stay numeric, and the rest stay as the strings sent.
     */
    public ArrayList<GetSetDelta> fetchDelta(String deltaRawString){
        ArrayList<GetSetDelta> arrayList=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.00");
        try{
            if(instanceOfJsonArray(deltaRawString)){
                JSONArray rootArray=new JSONArray(deltaRawString);
                if(rootArray.length()==0){

                    return arrayList;
                }

                for (int index=0;index<rootArray.length();index++) {
                    GetSetDelta getSetDelta=new GetSetDelta();

                    JSONObject currentObj=rootArray.getJSONObject(index);

                    String ScripId=currentObj.getString("ScripId");
                    String Symbol=currentObj.getString("Symbol");
                    String Exch=currentObj.getString("Exch");
                    double IV=currentObj.getDouble("IV");

                    String Fut_Volume=currentObj.getString("Volume");

                    double BidPrice=currentObj.getDouble("BidPrice");
                    String UnderlyingVolume=currentObj.getString("UnderlyingVolume");


                    String OI=currentObj.getString("OI");
                    String Expiry=currentObj.getString("Expiry");

                    double StrikePrice=currentObj.getDouble("StrikePrice");
                    String OptType=currentObj.getString("OptType");
                    double LTP=currentObj.getDouble("LTP");

                    JSONObject optGeek=currentObj.getJSONObject("OptGeek");

                    String Delta=df.format(optGeek.getDouble("Delta"));
                    String Theta=df.format(optGeek.getDouble("Theta"));
                    String Gamma=df.format(optGeek.getDouble("Gamma"));
                    String Rho=df.format(optGeek.getDouble("Rho"));
                    String Vega=df.format(optGeek.getDouble("Vega"));
                    String Theoretical_prc=df.format(optGeek.getDouble("Theoretical_prc"));



                    getSetDelta.setSecID(ScripId);
                    getSetDelta.setSymbol(Symbol);
                    getSetDelta.setExch(Exch);
                    getSetDelta.setIv(IV);
                    getSetDelta.setVolume(Fut_Volume);
                    getSetDelta.setBidPrc(BidPrice);
                    getSetDelta.setUnderlyingVol(UnderlyingVolume);
                    getSetDelta.setOi(OI);
                    getSetDelta.setExpiry(Expiry);
                    getSetDelta.setStrkPrc(StrikePrice);
                    getSetDelta.setOpnType(OptType);
                    getSetDelta.setLtp(LTP);

                    getSetDelta.setDelta(Delta);
                    getSetDelta.setTheta(Theta);
                    getSetDelta.setGamma(Gamma);
                    getSetDelta.setRho(Rho);
                    getSetDelta.setVega(Vega);
                    getSetDelta.setTheor_prc(Theoretical_prc);


                    // The key is "secID-D-exch", using the values just set.
                    getSetDelta.setKey(getSetDelta.getSecID()+"-D-"+getSetDelta.getExch());

                    // Adding getSetDelta object into ArrayList
                    arrayList.add(getSetDelta);

                }

            }

        }catch (Exception ignored){
            Log.e("fetchDelta",ignored.toString());
        }

        return arrayList;
    }


    /******** to Fetch neutral data from neutral response ************/

    public ArrayList<GetSetNeutral> fetchNeutral(String neutralRawString){
        ArrayList<GetSetNeutral> arrayList=new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.00");
        try{
            if(instanceOfJsonArray(neutralRawString)){
                JSONArray rootArray=new JSONArray(neutralRawString);
                if(rootArray.length()==0){

                    return arrayList;
                }

                for (int index=0;index<rootArray.length();index++) {
                    GetSetNeutral getSetNeutral=new GetSetNeutral();


                    JSONObject currentObj=rootArray.getJSONObject(index);


                    String SymbolName=currentObj.getString("SymbolName");


                    double TAskPremium=currentObj.getDouble("TAskPremium");
                    double MinSwing=currentObj.getDouble("MinSwing");
                    String Exch=currentObj.getString("Exch");

                    double Call_LTP=currentObj.getDouble("CallLtp");

                    double Put_LTP=currentObj.getDouble("PutLtp");

                    double UnderLyingLtp=currentObj.getDouble("UnderLyingLtp");
                    double Strike=currentObj.getDouble("Strike");
                    String Symbol=currentObj.getString("Symbol");
                    String PutScripId=currentObj.getString("PutScripId");
                    String CallScripId=currentObj.getString("CallScripId");
                    String Expiry=currentObj.getString("Expiry");
                    // LotSize is read as a long. All the other numeric fields are doubles.
                    long LotSize=currentObj.getLong("LotSize");
                    String UnderLyingId=currentObj.getString("UnderLyingId");


                    double CallOI=currentObj.getDouble("CallOI");

                    double PutOI=currentObj.getDouble("PutOI");
                    double DailyV=currentObj.getDouble("DailyV");
                    double AnnualV=currentObj.getDouble("AnnualV");


                    double CallVolume=currentObj.getDouble("CallVolume");
                    double PutVolume=currentObj.getDouble("PutVolume");





                    getSetNeutral.setSymbolName(SymbolName);
                    getSetNeutral.settAskPrice(TAskPremium);
                    getSetNeutral.setMinSwing(MinSwing);
                    getSetNeutral.setExch(Exch);
                    getSetNeutral.setCallLtp(Call_LTP);
                    getSetNeutral.setPutLtp(Put_LTP);
                    getSetNeutral.setUnderLyingLtp(UnderLyingLtp);
                    getSetNeutral.setStrike(Strike);
                    getSetNeutral.setSymbol(Symbol);
                    getSetNeutral.setPutSecID(PutScripId);
                    getSetNeutral.setCallSecID(CallScripId);

                    getSetNeutral.setExpiry(Expiry);
                    getSetNeutral.setLotSize(LotSize);
                    getSetNeutral.setUnderlyingSecID(UnderLyingId);

                    getSetNeutral.setCallOI(CallOI);
                    getSetNeutral.setPutOI(PutOI);
                    getSetNeutral.setDailyIv(DailyV);
                    getSetNeutral.setAnnualV(AnnualV);

                    getSetNeutral.setCallVolume(CallVolume);
                    getSetNeutral.setPutVolume(PutVolume);

                    // Adding getSetNeutral object into ArrayList
                    arrayList.add(getSetNeutral);

                }

            }

        }catch (Exception ignored){
            Log.e("fetchNeutral",ignored.toString());
        }

        return arrayList;
    }


    /*** fetches symbol data from a JSON array or a single JSON object ***/

    public ArrayList<GetSetSymbol> srchSymbol(String symbolData) {
        ArrayList<GetSetSymbol> arrayList = new ArrayList<>();
        try {
            if (instanceOfJsonArray(symbolData)) {

                JSONArray rootArray = new JSONArray(symbolData);
                if (rootArray.length() == 0) {

                    return arrayList;
                }
                for (int index = 0; index < rootArray.length(); index++) {

                    JSONObject currentObj = rootArray.getJSONObject(index);
                    GetSetSymbol getSetSymbol = readJsonObjSym(currentObj);
                    // Entries for which readJsonObjSym returns null are left out of the list.
                    if(getSetSymbol!=null){
                        arrayList.add(getSetSymbol);
                    }
                }

            } else if (instanceOfJsonObject(symbolData)) {

                JSONObject jsonObject = new JSONObject(symbolData);
                GetSetSymbol getSetSymbol = readJsonObjSym(jsonObject);
                arrayList.add(getSetSymbol);

            }

        } catch (Exception ignored) {
            Log.e("srchSymbol",ignored.toString());
        }
        return arrayList;

    }


    /**
     * Copies each GetSetSymbol into a GetSetSymbolNew, trimming the string fields. A null list, or
     * a null string field, stops the copy. What was copied before that point is returned.
     */
    public ArrayList<GetSetSymbolNew> srchSymbolSolar(List<GetSetSymbol> sym) {
        ArrayList<GetSetSymbolNew> newArrayList = new ArrayList<>();
        try {


                for (int index = 0; index < sym.size(); index++) {

                    GetSetSymbolNew currentObj = new GetSetSymbolNew();
                    GetSetSymbol gsSym = sym.get(index);
                    currentObj.setExchS(gsSym.getExch().trim());
                    currentObj.setSegS(gsSym.getSeg().trim());
                    currentObj.setInstS(gsSym.getInst().trim());
                    currentObj.setSidS(gsSym.getSecID().trim());
                    currentObj.setSeriesS(gsSym.getSeries().trim());
                    currentObj.setiSINCodeS(gsSym.getIsin().trim());


                    // For segment "E", the display symbol is the short symbol. For any other
                    // segment, it is the trade symbol.
                    if(currentObj.getSegS().equalsIgnoreCase("E")){
                        currentObj.setCompNameT(gsSym.getSymLong().trim());
                        currentObj.setSymT(gsSym.getSymShort().trim());

                    }else{
                        currentObj.setCompNameT(gsSym.getSymLong().trim());
                        currentObj.setSymT(gsSym.getTradeSym().trim());
                    }
                    currentObj.setTradeSymT(gsSym.getTradeSym().trim());
                    currentObj.setTickerT(""+gsSym.getUnderlying());
                    currentObj.setLoweCktD(gsSym.getlCkt());
                    currentObj.setUpperCktD(gsSym.getuCkt());
                    currentObj.setnSERegularLotI(gsSym.getLotSize());

                    currentObj.setOptTypeS(gsSym.getOptnType().trim());

                    currentObj.setCompNameT(gsSym.getSymLong().trim());

                    currentObj.setUnderLyingIdS(gsSym.getUnderlyingSecID().trim());

                    currentObj.setExpDateS(gsSym.getExpDate());
                    currentObj.setExpCodeS(gsSym.getExpCode().trim());

                    // The key is "sid-seg-exch" built from the trimmed values. It has the same
                    // form as the futures key above.
                    currentObj.setKey(currentObj.getSidS().trim()+"-"+currentObj.getSegS().trim()+"-"+currentObj.getExchS().trim());


                    String strikePrice=gsSym.getStrkPrc()+"";
                    DecimalFormat df = new DecimalFormat("#.##");


                    currentObj.setStrikeD(""+strikePrice);

                    // The lot unit is copied only for exchange "mcx", compared case-insensitively.
                    // For any other exchange, it stays unset.
                    if(currentObj.getExchS().toLowerCase().equals("mcx")){
                        currentObj.setlOTUNITSS(gsSym.getLotUnit().trim());
                    }

                    currentObj.setMcxMultiplierI(gsSym.getMultiplier());

                    newArrayList.add(currentObj);

                }



        } catch (Exception ignored) {
            Log.e("readJsonObjSym", ignored.toString());
        }
        return newArrayList;

    }



    /**
     * Copies a parsed symbol record into a GetSetSymbol. Any exception, such as a null getter
     * result or a bad date or strike, stops filling at that step. The partly filled object is
     * still returned, so fields after the failure keep their defaults.
     */
    public GetSetSymbol getSetSymbol(GetSetSymbolNew pojo, boolean rawExpDate) {
        GetSetSymbol gsSymbol = new GetSetSymbol();
        try {
            gsSymbol.setExch(pojo.getExchS().trim());
            gsSymbol.setSeg(pojo.getSegS().trim());
            gsSymbol.setInst(pojo.getInstS().trim());
            gsSymbol.setSecID(pojo.getSidS().trim());
            gsSymbol.setSeries(pojo.getSeriesS().trim());
            gsSymbol.setIsinCode(pojo.getISINCodeS().trim());
            gsSymbol.setLtp(pojo.getLtp());
            gsSymbol.setIsin(pojo.getiSINCodeS());

            // For equity, the long name is the company name and the short name is the symbol. For
            // other segments, the symbol is long and the trading symbol is short.
            if (gsSymbol.getSeg().equalsIgnoreCase("E")) {
                gsSymbol.setSymLong(pojo.getCompNameT().trim());
                gsSymbol.setSymShort(pojo.getSymT().trim());
            } else {
                gsSymbol.setSymLong(pojo.getSymT().trim());
                gsSymbol.setSymShort(pojo.getTradeSymT().trim());
            }

            gsSymbol.setTradeSym(pojo.getTradeSymT().trim());
            gsSymbol.setTickSize(pojo.getNSETickSizeD());
            gsSymbol.setlCkt(pojo.getLoweCktD());
            gsSymbol.setuCkt(pojo.getUpperCktD());
            gsSymbol.setLotSize(pojo.getnSERegularLotI());
            gsSymbol.setOptnType(pojo.getOptTypeS().trim());
            gsSymbol.setUnderlying(pojo.getTickerT().trim());

            String underLyingSec = pojo.getUnderLyingIdS().trim();
            gsSymbol.setUnderlyingSecID(underLyingSec);


            // Only non-equity contracts with a non-empty expiry get expiry fields. Equity rows
            // keep the defaults.
            if (!pojo.getExpDateS().equalsIgnoreCase("") && !pojo.getSegS().equalsIgnoreCase("E")) {
                // In raw mode the server string is stored untouched and expiry is left unset. Only
                // the formatted branch fills both expiry and expDate.
                if (rawExpDate) {
                    gsSymbol.setExpDate(pojo.getExpDateS());
                    gsSymbol.setExpCode(pojo.getExpCodeS().trim());
                } else {
                    String inputString1 = pojo.getExpDateS();
                    // The expiry arrives as a UTC timestamp and is shown as the Asia/Kolkata
                    // (UTC+5:30) calendar day. A time at 20:00 UTC therefore prints as the next
                    // day, so changing either zone shifts expiries by a day.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date1 = isoFormat.parse(inputString1);

                    SimpleDateFormat myFormat = new SimpleDateFormat("ddMMMyy");

                    myFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                    // Parsing the ddMMMyy text and formatting it again gives the same text. The
                    // round trip only drops the time of day. The month abbreviation follows the
                    // device's default locale.
                    Date date2 = myFormat.parse(myFormat.format(date1));
                    String formatedDate = myFormat.format(date2);

                    gsSymbol.setExpiry(formatedDate);
                    gsSymbol.setExpDate(formatedDate);

                    gsSymbol.setExpCode(pojo.getExpCodeS().trim());
                }
            }
            // The key is "secID-seg-exch" built from trimmed parts, for example "101-E-NSE".
            // Records are matched on it, so the order of the parts must not change.
            String key = gsSymbol.getSecID().trim() + "-" + gsSymbol.getSeg().trim() + "-" + gsSymbol.getExch().trim();
            gsSymbol.setKey(key);

            String strkPrc = pojo.getStrikeD();
            if (!strkPrc.equals("")) {
                // "#.##" rounds to at most two decimals and drops trailing zeros: "24500.00"
                // becomes "24500" and "102.50" becomes "102.5". An empty strike stays empty.
                // Non-numeric text throws, so the lot unit and multiplier below are never set.
                DecimalFormat df = new DecimalFormat("#.##");
                double dblStrkPrice = Double.parseDouble(strkPrc);
                strkPrc = df.format(dblStrkPrice);
            }
            gsSymbol.setStrkPrc(strkPrc);
            // The lot unit is stored only for MCX rows, with the exchange compared
            // case-insensitively.
            if (gsSymbol.getExch().toLowerCase().equals("mcx")) {
                gsSymbol.setLotUnit(pojo.getLOTUNITSS().trim());
            }
            gsSymbol.setMultiplier(pojo.getMcxMultiplierI());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsSymbol;
    }

    /**
     * Builds a symbol from a JSON row. A missing or mistyped key throws at that field, and the
     * object is returned filled only up to that point. Null is returned only if construction
     * itself fails.
     */
    private GetSetSymbol readJsonObjSym(JSONObject object) {
        GetSetSymbol gsSymbol = null;
        try {
            gsSymbol = new GetSetSymbol();
            gsSymbol.setExch(object.getString("EXCHANGE_ID"));
            gsSymbol.setSeg(object.getString("SEGMENTCODE"));
            gsSymbol.setInst(object.getString("INSTRUMENT_NAME"));
            gsSymbol.setSecID(object.getString("EXCH_SECURITY_ID"));

            // Equity rows take the company name as the long name. Other segments use the symbol as
            // the long name and the trading symbol as the short one.
            if (gsSymbol.getSeg().equalsIgnoreCase("E")) {
                gsSymbol.setSymLong(object.getString("SYMBOL_NAME"));
                gsSymbol.setSymShort(object.getString("SYMBOL"));
            } else {
                gsSymbol.setSymLong(object.getString("SYMBOL"));
                gsSymbol.setSymShort(object.getString("TRADING_SYMBOL"));
            }

            gsSymbol.setTradeSym(object.getString("TRADING_SYMBOL"));
            gsSymbol.setTickSize(object.getDouble("NSE_TICK_SIZE"));
            gsSymbol.setlCkt(object.getDouble("LOWER_CURCUIT_LIMIT"));
            gsSymbol.setuCkt(object.getDouble("UPPER_CURCUIT_LIMIT"));
            // Unlike getSetSymbol, the expiry fields are read for every segment and must be
            // present in each row.
            gsSymbol.setExpDate(object.getString("EXPIRY_DATE").trim());
            gsSymbol.setLotSize(object.getLong("NSE_REGULAR_LOT"));
            gsSymbol.setOptnType(object.getString("OPTION_TYPE").trim());
            gsSymbol.setUnderlying(object.getString("UNDERLYING_SYM").trim());
            gsSymbol.setUnderlyingSecID(object.getString("UNDERLYING_ASSET").trim());
            gsSymbol.setExpiry(object.getString("EXP_DATE").trim());
            gsSymbol.setExpCode(object.getString("EXPIRY_ROW_NO").trim());
            gsSymbol.setLotUnit(object.getString("LOT_UNIT").trim());
            gsSymbol.setMultiplier(object.getLong("MULTIPLIER"));
            gsSymbol.setIsinCode(object.getString("ISIN_CODE").trim());

            // Same "secID-seg-exch" layout as in getSetSymbol, but the parts are not trimmed here.
            String key = gsSymbol.getSecID() + "-" + gsSymbol.getSeg() + "-" + gsSymbol.getExch();
            gsSymbol.setKey(key);
            String strkPrc = object.getString("STRIKE_PRICE").trim();
            if (!strkPrc.equals("")) {
                DecimalFormat df = new DecimalFormat("#.##");
                double dblStrkPrice = Double.parseDouble(strkPrc);
                strkPrc = df.format(dblStrkPrice);
            }
            gsSymbol.setStrkPrc(strkPrc);

            gsSymbol.setGroupSeries(object.getString("GROUP_SERIES_INDICATOR"));
        } catch (Exception e) {
            Log.e("readJsonObjSym", e.toString());
        }
        return gsSymbol;
    }

    /**
     * Returns the array's strings in order. Invalid JSON or a bad element logs the error and
     * returns whatever was read before it.
     */
    public ArrayList<String> readOptnNames(String optNames) {
        ArrayList<String> optnNameList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(optNames);
            if (jsonArray.length() == 0)
                return optnNameList;
            for (int i = 0; i < jsonArray.length(); i++) {
                optnNameList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            Log.e("readOptnNames", e.toString());
        }
        return optnNameList;
    }

    /**
     * Input rejected by instanceOfJsonArray yields an empty list. A bad row stops the loop and
     * keeps the rows already added.
     */
    public ArrayList<GetSetMarkets> fetchIIndices(String symList) {
        DecimalFormat df = new DecimalFormat("#0.00");
        ArrayList<GetSetMarkets> gsMarketsArrayList = new ArrayList<>();
        try {
            if (!instanceOfJsonArray(symList))
                return gsMarketsArrayList;
            JSONArray topNews = new JSONArray(symList);
            for (int i = 0; i < topNews.length(); i++) {
                GetSetMarkets gsMarkets = new GetSetMarkets();
                JSONObject obj = topNews.getJSONObject(i);
                double ltp = obj.getDouble("fIndexValue");
                String symbol = obj.getString("sIndexName").trim();
                int secId = obj.getInt("iIdxId");

                double change = obj.getDouble("fChange");
                // The percent change arrives as text and is shown with two decimals, so 1.5
                // becomes "1.50".
                String perChange = df.format(Double.parseDouble(obj.getString("fPercentChange")));

                gsMarkets.setSymbol(symbol);
                gsMarkets.setIndexSecId(secId);
                gsMarkets.setPer_change(perChange);

                // Currency indices are shown with four decimals
                if (symbol.toLowerCase().endsWith("inr")) {
                    DecimalFormat df1 = new DecimalFormat("#0.0000");
                    // Rounding goes through text, so the stored price keeps at most four decimals:
                    // 83.12346 becomes 83.1235.
                    gsMarkets.setLtp(Double.parseDouble(df1.format(ltp)));
                    gsMarkets.setChange(df1.format(change));
                } else {
                    // Two-decimal rounding for all other indices, so 22150.456 becomes 22150.46.
                    gsMarkets.setLtp(Double.parseDouble(df.format(ltp)));
                    gsMarkets.setChange(df.format(change));
                }
                gsMarketsArrayList.add(gsMarkets);
            }
        } catch (Exception e) {
            Log.e("fetchIIndices", e.toString());
        }
        return gsMarketsArrayList;
    }

    /**
     * Values are stored as received, without rounding. A non-numeric IndexVal ends the loop.
     */
    public ArrayList<GetSetMarkets> fetchIndices(String indices) {
        ArrayList<GetSetMarkets> gsMarketsArrayList = new ArrayList<>();
        try {
            if (!instanceOfJsonArray(indices))
                return gsMarketsArrayList;
            JSONArray topNews = new JSONArray(indices);
            for (int i = 0; i < topNews.length(); i++) {
                JSONObject obj = topNews.getJSONObject(i);
                GetSetMarkets gsMarkets = new GetSetMarkets();
                String ltp = obj.getString("IndexVal");
                String perChange = obj.getString("PerValChange");
                String change = obj.getString("TotNetChange");
                gsMarkets.setSymbol(obj.getString("IndexName"));

                gsMarkets.setChange(change);

                gsMarkets.setPer_change(perChange);
                gsMarkets.setLtp(Double.parseDouble(ltp));

                gsMarketsArrayList.add(gsMarkets);
            }
        } catch (Exception e) {
            Log.e("fetchIndices", e.toString());
        }
        return gsMarketsArrayList;
    }

    /**
     * Each element must hold bcastdata with a bHeader object. A missing key stops the loop and
     * keeps the rows built so far.
     */
    public ArrayList<GetSetMarkets> fetchTL(String tluResp, boolean isCurrencyDerivativesEnable) {
        ArrayList<GetSetMarkets> gsMarketsArrayList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.00");
        DecimalFormat df1 = new DecimalFormat("#0.00");
        try {
            if (!instanceOfJsonArray(tluResp))
                return gsMarketsArrayList;
            JSONArray topNews = new JSONArray(tluResp);
            if (topNews.length() == 0)
                return gsMarketsArrayList;
            for (int i = 0; i < topNews.length(); i++) {
                GetSetMarkets gsMarkets = new GetSetMarkets();
                JSONObject obj = topNews.getJSONObject(i);
                JSONObject bcastData = obj.getJSONObject("bcastdata");
                JSONObject bHeader = bcastData.getJSONObject("bHeader");
                String exch = bHeader.getString("ei");
                String seg = bHeader.getString("seg");
                String symbol;
                // Currency segment prices are shown with four decimals
                if (seg.equalsIgnoreCase("C"))
                    df1 = new DecimalFormat("#0.0000");
                else
                    df1 = new DecimalFormat("#0.00");
                double ltp = bcastData.getDouble("fLastTradedPrice");
                double change = bcastData.getDouble("fNetPriceChange");
                bcastData.getDouble("iSecurityID");
                // The percent change comes from the outer object, not bcastdata. It is always
                // shown with two decimals, even for the currency segment.
                double lastVal = obj.getDouble("Tper_change");
                int lastVol = bcastData.getInt("iVolTradedToday");
                symbol = obj.getString("sSymbol");
                // Equity rows keep sSymbol exactly as sent. Every other segment is rebuilt from
                // its pipe-separated parts.
                switch (seg) {
                    case "E":
                        break;
                    default: {
                        // Derivative symbols arrive as "exch|ticker|strike|optionType|instrument"
                        String[] symArr = symbol.split("\\|");
                        // A symbol with fewer than five pipe-separated parts throws here. That
                        // ends the whole loop, and only the rows already added are returned.
                        String exchCode = symArr[0].trim();
                        String tickerCode = symArr[1].trim();
                        String strkPrc = symArr[2].trim();
                        String optnType = symArr[3].trim();
                        String instType = symArr[4].trim();
                        gsMarkets.setInst(instType);
                        // Futures become "exch-ticker-FUT", for example "X-ABC-FUT". Options
                        // become "exch-ticker-strike-type", with the strike in this segment's
                        // decimals, for example strike "18000" giving "X-ABC-18000.00-CE".
                        if (instType.toLowerCase().startsWith("fut")) {
                            symbol = tickerCode + " FUT";
                            symbol = exchCode + "-" + tickerCode + "-FUT";
                        } else {
                            String strike = df1.format(Double.parseDouble(strkPrc));
                            symbol = tickerCode + " " + strike + " " + optnType;
                            symbol = exchCode + "-" + tickerCode + "-" + strike + "-" + optnType;
                        }
                    }
                }
                String secID = bcastData.getString("iExchSecurityId").trim();
                gsMarkets.setLtp(Double.parseDouble(df1.format(ltp)));
                gsMarkets.setChange(df1.format(change));
                gsMarkets.setVolume(lastVol);
                gsMarkets.setPer_change(df.format(lastVal));
                gsMarkets.setSymbol(symbol);
                gsMarkets.setExch(exch);
                gsMarkets.setSeg(seg);
                gsMarkets.setSecid(secID);

                gsMarketsArrayList.add(gsMarkets);
            }
        } catch (Exception e) {
            Log.e("fetchTL", e.toString());
        }
        return gsMarketsArrayList;
    }

    /**
     * One entry per fiscal row. A missing key ends the loop, keeps the earlier rows and reports
     * the exception to Crashlytics.
     */
    public ArrayList<GetSetFundamental> fetchFundamental(JSONArray jsonArr) {
        ArrayList<GetSetFundamental> list = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#,##,##0.00");
        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                GetSetFundamental pojo = new GetSetFundamental();
                JSONObject obj = jsonArr.getJSONObject(i);
                String year = obj.getString("Yr_End");
                String secCode = obj.getString("SECTOR_CODE");
                double mcap = obj.getDouble("CD_CO_MCAP");
                double mcap1 = obj.getDouble("CD_CO_MCAP");
                double dividenYield = obj.getDouble("Yield");
                double bkVal = obj.getDouble("FD_BK_VAL");
                double mcap3 = obj.getDouble("CD_CO_MCAP");
                double eps = obj.getDouble("FD_EPS");
                double faceValue = obj.getDouble("CD_F_VALUE");
                double peRatio = obj.getDouble("CD_CO_PE");
                double netIntMar = obj.getDouble("NIM");
                double grossNPA = obj.getDouble("PGNPA");
                double netNPA = obj.getDouble("PNNPA");

                double netProfit = obj.getDouble("Profit");
                double loanGrowth = obj.getDouble("CrDR");

                double provision = obj.getDouble("LLP");
                double preProvision = obj.getDouble("OP");

                double salesGrowth = obj.getDouble("STO");
                double ebitda = obj.getDouble("EG");
                double npGrowth = obj.getDouble("NP");

                double deptEquity = obj.getDouble("Debt_EQ_Ratio");
                double longTermDEq = obj.getDouble("LT_DEQ");
                double currentRatio = obj.getDouble("Cr_Ratio");

                double payOutRatio = obj.getDouble("PayOut");
                double roce = obj.getDouble("Ret_CM_Per");
                double ronw = obj.getDouble("Ret_NW_Per");

                double fixedAsst = obj.getDouble("Fxd_Assets");
                double inventory = obj.getDouble("Inv");
                double debtor = obj.getDouble("Debtors");
                double totalAsst = obj.getDouble("Tot_TO");

                double iCRatio = obj.getDouble("Int_Cover_Ratio");
                double pbidtm = obj.getDouble("Op_Pft_Mrgin_Per");
                double pbitm = obj.getDouble("Profit_Bfr_Int");
                double pbdtm = obj.getDouble("Gross_PM_Per");
                double cashProfitMar = obj.getDouble("Cash_PM_Per");
                double adjNetProfitMar = obj.getDouble("Ad_NPM_Per");
                double pb = obj.getDouble("PB");

                double dividend = obj.getDouble("Dividend");

                // Yr_End is read as yyyyMM and reduced to its four-digit year. If parsing fails,
                // the year stays empty and the row is still added with the raw Yr_End as its date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
                String fiscalYear = "";
                try {
                    Date formattedDate = dateFormat.parse(year);
                    dateFormat = new SimpleDateFormat("yyyy");
                    fiscalYear = dateFormat.format(formattedDate);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }


                pojo.setYear(fiscalYear);
                pojo.setDate(year);
                pojo.setSecCode(secCode);
                pojo.setmCap(mcap);
                // Price-to-book and EV/EBITDA are always stored as 0.0 here. The P/B value read
                // from "PB" goes to setPb.
                pojo.setPriceBV(0.0);
                pojo.setPeRatio(peRatio);
                pojo.setDividendYield(dividenYield);

                pojo.setDividend(dividend);
                pojo.setBookVal(bkVal);
                pojo.setEv_ebidta(0.0);
                pojo.setEps(eps);
                pojo.setFaceValue(faceValue);

                pojo.setNetIntMargin(netIntMar);
                pojo.setGrossNPA(grossNPA);
                pojo.setNetNPA(netNPA);
                pojo.setNetProf(netProfit);
                pojo.setLoanGrowth(loanGrowth);

                pojo.setProvision(provision);
                pojo.setPreProvision(preProvision);

                pojo.setSalesGrowth(salesGrowth);
                pojo.setEbidta(ebitda);
                pojo.setNetProGrowth(npGrowth);
                pojo.setDeptEqRatio(deptEquity);
                pojo.setLongTermDEQ(longTermDEq);
                pojo.setCurrRatio(currentRatio);

                // The payout is rounded to two decimals through the formatter before storing:
                // 35.678 becomes 35.68.
                double finalPayoutRatio = Double.parseDouble(df.format(payOutRatio));
                pojo.setPayout(finalPayoutRatio);
                pojo.setRoce(roce);
                pojo.setRonw(ronw);
                pojo.setFixedAsst(fixedAsst);
                pojo.setInventory(inventory);
                pojo.setDebtor(debtor);
                pojo.setTotalAsst(totalAsst);
                pojo.setInterestCovR(iCRatio);
                pojo.setPbidtm(pbidtm);
                pojo.setPbitm(pbitm);
                pojo.setPbdtm(pbdtm);
                pojo.setCashProMar(cashProfitMar);
                pojo.setAdjNetPro(adjNetProfitMar);
                pojo.setPb(pb);

                list.add(pojo);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return list;
    }

    /**
     * Only the "CE" array is read. Each row already carries both call and put open interest and
     * their ratio.
     */
    public ArrayList<GetSetPCR> fetchPCR(JSONObject jsonObject) {
        ArrayList<GetSetPCR> list = new ArrayList<>();

        try {
            JSONArray jsonArrayCE = jsonObject.getJSONArray("CE");
            for (int i = 0; i < jsonArrayCE.length(); i++) {
                GetSetPCR pojo = new GetSetPCR();
                JSONObject obj = jsonArrayCE.getJSONObject(i);
                long cOI = obj.getLong("OIC");
                long pOI = obj.getLong("OIP");
                double pcr = obj.getDouble("Rto");
                String expiry = obj.getString("exp");
                // Expiry codes 1, 2 and 3 become Near, Next and Far. Any other code is kept as
                // sent.
                if (expiry.equals("1"))
                    expiry = "Near";
                else if (expiry.equals("2"))
                    expiry = "Next";
                else if (expiry.equals("3"))
                    expiry = "Far";

                pojo.setExpiry(expiry);
                pojo.setcOI(cOI);
                pojo.setpOI(pOI);
                pojo.setPcRatio(pcr);
                list.add(pojo);
            }
        } catch (Exception e) {
            Log.e("fetchPCR", e.toString());
        }
        return list;
    }

    /**
     * Only the first element is read. An empty array throws here, and an empty list is returned.
     */
    public ArrayList<GetSetShareHolding> fetchShareHold(JSONArray jsonArray) {
        ArrayList<GetSetShareHolding> list = new ArrayList<>();
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            GetSetShareHolding model = new GetSetShareHolding();

            double totForeign = jsonObject.getDouble("NSFORN_TOT");
            double totInst = jsonObject.getDouble("NSINST_TOT");
            double totGvt = jsonObject.getDouble("NSGOVT_TOT");
            double tatCorp = jsonObject.getDouble("TNPCORHOL");
            double totPromoter = jsonObject.getDouble("TPROMOTERS");
            double totPubOth = jsonObject.getDouble("TPUBOTH");

            double perForeign = jsonObject.getDouble("NFORN_TOT");
            double perInst = jsonObject.getDouble("NINST_TO");
            double perGvt = jsonObject.getDouble("NGOVT_TOT");
            double perCorp = jsonObject.getDouble("HTNPCORHOL");
            double perPromoter = jsonObject.getDouble("HTPROMOTERS");
            double perPubOth = jsonObject.getDouble("HTPUBOTH");

            model.setTotForeign(totForeign);
            model.setTotInst(totInst);
            model.setTotGvtHold(totGvt);
            model.setTotCorpHold(tatCorp);
            model.setTotPromoter(totPromoter);
            model.setTotPubOth(totPubOth);

            model.setPerForeign(perForeign);
            model.setPerInst(perInst);
            model.setPerGvtHold(perGvt);
            model.setPerCorpHold(perCorp);
            model.setPerPromoter(perPromoter);
            model.setPerPubOth(perPubOth);

            list.add(model);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return list;
    }

    /**
     * standALI picks which income, expense and net profit keys are read. Any value other than 3003
     * or 3002 leaves those three at zero, while the other fields are still read.
     */
    public ArrayList<GetSetFundamental> fetchPNL(JSONArray jsonArr, int standALI) {
        ArrayList<GetSetFundamental> list = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#,##,##0.00");
        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                GetSetFundamental pnl = new GetSetFundamental();
                JSONObject obj = jsonArr.getJSONObject(i);
                String year = obj.getString("Yr_End");
                String sectorCode = obj.getString("SECTOR_CODE");
                double totalIncome = 0;
                double totalExpense = 0;
                double netProfit = 0;
                if (standALI == 3003) {
                    totalIncome = obj.getDouble("TOTINC");
                    totalExpense = obj.getDouble("TOTEXP");
                    netProfit = obj.getDouble("NPAMI");
                } else if (standALI == 3002) {
                    totalIncome = obj.getDouble("TOTINCHYL");
                    totalExpense = obj.getDouble("TOTEXPHYL");
                    netProfit = obj.getDouble("NP");
                }
                double depreciation = obj.getDouble("DEPN");
                double interest = obj.getDouble("INT");
                double proBfore = obj.getDouble("PBT");

                double bookValue = obj.getDouble("BV");
                double faceValue = obj.getDouble("FV");

                double nii = obj.getDouble("NII");
                double othInc = obj.getDouble("OTHINC");
                double eps = obj.getDouble("EPS");
                double intErend = obj.getDouble("STO");
                double expenses = obj.getDouble("EXPENSES");

                // Same yyyyMM-to-year reduction as in fetchFundamental. A parse failure leaves the
                // year empty but keeps the row.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
                String fiscalYear = "";
                try {
                    Date formattedDate = dateFormat.parse(year);
                    dateFormat = new SimpleDateFormat("yyyy");
                    fiscalYear = dateFormat.format(formattedDate);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }


                pnl.setYear(fiscalYear);
                pnl.setDate(year);
                pnl.setSecCode(sectorCode);
                pnl.setTotalIncome(totalIncome);
                pnl.setTotlaExp(totalExpense);
                pnl.setNetPro(netProfit);
                pnl.setDepreciation(depreciation);
                pnl.setInterest(interest);
                pnl.setProBefTax(proBfore);
                pnl.setBookVal2(bookValue);
                pnl.setFaceVal(faceValue);
                pnl.setNii(nii);
                pnl.setOthInc(othInc);
                pnl.setEps2(eps);
                pnl.setIntEarned(intErend);
                pnl.setExpenses(expenses);

                list.add(pnl);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return list;
    }


    @SuppressWarnings("unchecked")
    public ArrayList<GetSet5DDelivery> fetchDelivery(String s) {
        Object fives = new ArrayList();
        JSONObject json;
        try {
            // Input rejected by instanceOfJsonArray, or an empty array, gives an empty list rather
            // than null.
            if (!instanceOfJsonArray(s)) {
                return (ArrayList<GetSet5DDelivery>) fives;
            }

            Object array = new JSONArray(s);
            if (((JSONArray) array).length() == 0) {
                return (ArrayList<GetSet5DDelivery>) fives;
            }

            // For example, 3 formats as "3.00" and 1234.5 as "1234.50".
            DecimalFormat format = new DecimalFormat("#0.00");
            for (int i = 0; i < ((JSONArray) array).length(); i++) {
                json = ((JSONArray) array).getJSONObject(i);
                String vol = json.getString("Vol");
                String del = json.getString("Del");
                String dt = json.getString("Dt");
                double percent = json.getDouble("PerChng");

                Object item = new GetSet5DDelivery();
                ((GetSet5DDelivery) item).setDate(dt);
                ((GetSet5DDelivery) item).setDelivery(del);
                ((GetSet5DDelivery) item).setPercent(percent);
                ((GetSet5DDelivery) item).setVolume(vol);

                // Price is optional; without it the close price is left unset on the item.
                if (json.has("Price")) {
                    double price = json.getDouble("Price");
                    ((GetSet5DDelivery) item).setClosePrc(format.format(price));
                }

                ((ArrayList<GetSet5DDelivery>) fives).add((GetSet5DDelivery) item);
            }
        } catch (Exception e) {
            // Rows added before the failure stay in the returned list.
            Log.e("fetchDelivery", e.toString());
        }
        return (ArrayList<GetSet5DDelivery>) fives;
    }

    /**
     * Updates the given market list in place and returns that same list. Each JSON entry changes
     * at most the first market whose index security id equals its ID, and IDs with no match are
     * ignored.
     */
    public ArrayList<GetSetMarkets> fetchAdvDec(String s, ArrayList<GetSetMarkets> arraylist) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            for(int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int secId = jsonObject.getInt("ID");
                Iterator<GetSetMarkets> iterator = arraylist.iterator();
                while (iterator.hasNext()) {
                    GetSetMarkets markets = iterator.next();
                    if (markets.getIndexSecId() == secId) {
                        // Adv and Dec are read only after a match, so entries for unknown IDs need
                        // not carry them.
                        int advance = jsonObject.getInt("Adv");
                        int decline = jsonObject.getInt("Dec");
                        markets.setAdvance(advance);
                        markets.setDecline(decline);
                        break;
                    }
                }
            }
            return arraylist;
        } catch (Exception e) {
            // Markets updated before the failure keep their new counts.
            Crashlytics.logException(e);
            return arraylist;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<GetSetUnrealisedPort> fetchUnrealised(String s) {
        ArrayList<GetSetUnrealisedPort> item = new ArrayList();
        try {
            Object list = new JSONArray(s);
            for(int i = 0; i < ((JSONArray)list).length(); ++i) {
                JSONObject json = ((JSONArray)list).getJSONObject(i);

                String secId = json.getString("security_id").trim();
                String termPeriod = json.getString("term_period").trim();
                String instrument = json.getString("instrument_type").trim();
                String qty = json.getString("net_qty").trim();
                String unReg = json.getString("un_rg").trim();
                String regFlag = json.getString("rcd_flg").trim();
                String instName = json.getString("instname").trim();
                // trim runs before replace, so the space in front of the removed time stays. Only
                // that exact spaced-out time text is removed.
                String expDate = json.getString("expdate").trim().replace("00: 00: 00.000", "");
                String strikePrice = json.getString("strikeprice").trim();
                String optType = json.getString("opttype").trim();
                String lotSize = json.getString("marketlot_size").trim();
                String secCode = json.getString("security_cd").trim();
                String secName = json.getString("security_nm").trim();
                String tradeDtm = json.getString("trade_dtm").trim();
                String asOnDt = json.getString("as_on_dt").trim();
                String daysHeld = json.getString("days_held").trim();
                GetSetUnrealisedPort port = new GetSetUnrealisedPort();
                // Keeps the text before the first ':', and a name with no colon is kept whole. A
                // name made only of colons splits to an empty array, so split[0] throws and ends
                // the loop.
                String[] split = secName.split(":");
                port.setSecID(secId);
                port.setTermPeriod(termPeriod);
                port.setInstrument(instrument);
                port.setQty(qty);
                port.setUnRegister(unReg);
                port.setRcdFlg(regFlag);
                port.setInstName(instName);
                port.setExpDate(expDate);
                port.setStrikePric(strikePrice);
                port.setOptType(optType);
                port.setLotSize(lotSize);
                port.setSecCode(secCode);
                port.setSecName(split[0]);
                port.setTradeDtm(tradeDtm);
                port.setAsOnDt(asOnDt);
                port.setDaysHeld(daysHeld);
                ((ArrayList<GetSetUnrealisedPort>)item).add(port);
            }
            // On any failure the rows built so far are returned, never null.
            return (ArrayList<GetSetUnrealisedPort>)item;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return (ArrayList<GetSetUnrealisedPort>)item;
        }
    }

    @SuppressWarnings("unchecked")
    public ArrayList<GetSetRealisedPort> fetchRealised(String s, String year, boolean isFutureOption) {
        Object item = new ArrayList();
        new ArrayList<>();
        try {
            Object list = new JSONArray(s);
            for (int i = 0; i < ((JSONArray) list).length(); i++) {
                JSONObject json = ((JSONArray) list).getJSONObject(i);
                String secId = json.getString("security_id").trim();
                String secName = json.getString("security_nm").trim();
                String sl = json.getString("Sale Allocation Method").trim();
                // "Purchas Date" is the key as the server spells it.
                String purchaseDate = json.getString("Purchas Date").trim();
                String gainDate = json.getString("Gain Date").trim();
                // Only an exact ".0000" is removed: "12.0000" becomes "12", while "12.5000" stays
                // as is.
                String soldQty = json.getString("Sold Quantity").replace(".0000", "").trim();
                String costBase = json.getString("Cost Base").trim();
                String saleValue = json.getString("Sales Value").trim();
                String gain = json.getString("Gain").trim();
                String gainTerm = json.getString("GainTerm").trim();
                String gainTermId = json.getString("GainTerm_id").trim();
                String periodInDays = json.getString("Period In Days").trim();
                String buyDtm = json.getString("buy_dtm").trim();
                String sellDtm = json.getString("sell_dtm").trim();
                String buyPrice = json.getString("buy_price").trim();
                String sellPrice = json.getString("sell_price").trim();
                String scripcode = json.getString("scrip_code").trim();
                GetSetRealisedPort port = new GetSetRealisedPort();
                // Purchase and sell dates are stored without anything after the first space, while
                // the filter below still tests the full purchase date text.
                String[] purStr = purchaseDate.split(" ");
                String[] selStr = sellDtm.split(" ");
                port.setSecId(secId);
                port.setSecurityNm(secName);
                port.setSl(sl);
                port.setPurchaseDate(purStr[0]);
                port.setGainDate(gainDate);
                port.setSoldQty(soldQty);
                port.setCostBase(costBase);
                port.setSaleValue(saleValue);
                port.setGain(gain);
                port.setGainTerm(gainTerm);
                port.setGainTermId(gainTermId);
                port.setPeriodInDays(periodInDays);
                port.setBuyDtm(buyDtm);
                port.setSellDtm(selStr[0]);
                port.setBuyPrice(buyPrice);
                port.setSellPrice(sellPrice);
                port.setScripcode(scripcode);
                // Names containing ':' mark future/option contracts
                if (isFutureOption) {
                    // "FY", in any letter case, keeps every row of the requested kind. Any other
                    // year keeps only rows whose full purchase date text contains it as a
                    // substring.
                    if (year.equalsIgnoreCase("FY")) {
                        if (secName.contains(":")) {
                            ((ArrayList)item).add(port);
                        }
                    } else if (secName.contains(":"))
                        if (purchaseDate.contains(year)) {
                            ((ArrayList)item).add(port);
                        }
                } else if (year.equalsIgnoreCase("FY")) {
                    if (!secName.contains(":")) {
                        ((ArrayList)item).add(port);
                    }
                } else if (!secName.contains(":")) {
                    if (purchaseDate.contains(year)) {
                        ((ArrayList)item).add(port);
                    }
                }
            }
            // A missing key or a null year ends parsing, and the rows kept so far are returned.
            return (ArrayList<GetSetRealisedPort>) item;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return (ArrayList<GetSetRealisedPort>) item;
    }

    public ArrayList<GetSetPortTransaction> fetchPortTransaction(String s) {
        ArrayList<GetSetPortTransaction> list = new ArrayList();

        try {
            Object object = new JSONArray(s);
            // The rows sit in the second element of the outer array, and the first element is
            // ignored. An outer array with fewer than two elements throws, and an empty list is
            // returned.
            Object jsonArray = ((JSONArray)object).getJSONArray(1);
            for(int i = 0; i < ((JSONArray)jsonArray).length(); ++i) {
                JSONObject json = ((JSONArray)jsonArray).getJSONObject(i);
                String ti = json.getString("trans_id").trim();
                String si = json.getString("security_id").trim();
                String sn = json.getString("security_nm").trim();
                String ex = json.getString("exchng_cd").trim();
                String act = json.getString("trade_action").trim();
                String trq = json.getString("traded_qty").trim();
                String ci = json.getString("brokerage_curr_id").trim();
                String vl = json.getString("VALUE").trim();
                String np = json.getString("net_price").trim();
                String dt = json.getString("trade_dtm").trim();
                String sc = json.getString("sector_id").trim();
                String gb = json.getString("group_by").trim();
                String gc = json.getString("group_by_display_col").trim();
                String ex2 = json.getString("exch_rate").trim();
                String tp = json.getString("traded_price").trim();
                String sn2 = json.getString("source_nm").trim();
                String cc = json.getString("brokerage_curr_cd").trim();
                GetSetPortTransaction portTransaction = new GetSetPortTransaction();
                // Only the text before the first ':' is shown as the security name.
                String[] sSplit = sn.split(":");
                // split takes a regex, so the dot is escaped. Keeping the part before it truncates
                // rather than rounds: "15.000" and "15.9" both give "15".
                String[] qtSplit = trq.split("\\.");

                portTransaction.setTransid(ti);
                portTransaction.setSecid(si);
                portTransaction.setSecurity_nm(sSplit[0]);
                portTransaction.setExchng_cd(ex);
                portTransaction.setTradeAction(act);
                portTransaction.setTradedQty(qtSplit[0]);
                portTransaction.setBrokerageCurrId(ci);
                portTransaction.setValue(vl);
                portTransaction.setNetPrice(np);
                portTransaction.setTradeDtm1(dt);
                portTransaction.setSector_id(sc);
                portTransaction.setGroupBy(gb);
                portTransaction.setGroupByDisplayCol(gc);
                portTransaction.setExchRate(ex2);
                portTransaction.setTradedPrice(tp);
                portTransaction.setSourceNm(sn2);
                portTransaction.setBrokerageCurrCd(cc);
                list.add(portTransaction);
            }
        } catch (Exception e) {
            // A failing row ends the loop, but rows parsed before it are still returned.
            Crashlytics.logException(e);
        }
        return list;
    }

    /**
     * Builds display-ready orders. Prices become formatted strings, the status is title-cased and
     * the time is reformatted.
     */
    public ArrayList<GetSetOrderbook> fetchOrderBook(JSONArray jsonArray) {
        JSONObject jsonObject;
        GetSetOrderbook orderbook;
        ArrayList<GetSetOrderbook> orderbookList = new ArrayList();

        DecimalFormat format = new DecimalFormat("#0.00");
        for (int i = 0; i < jsonArray.length(); i++) {
            double price;
            double jump;
            // Each order is parsed inside its own try. A missing key or an unparsable number drops
            // only that order, and the rest of the book is still returned.
            try {
                jsonObject = jsonArray.getJSONObject(i);
                orderbook = new GetSetOrderbook();
                String exchange = jsonObject.getString("Exch").trim();
                String segment = jsonObject.getString("Segment").trim();
                String scripId = jsonObject.getString("ScripId").trim();
                // The key is spelled "Instrumnet" and must match the server field exactly.
                String instrument = jsonObject.getString("Instrumnet").trim();
                String orderType = jsonObject.getString("OrderType").trim();
                String clientOrderNo = jsonObject.getString("ClientOrderNo").trim();
                String buySell = jsonObject.getString("BuySell").trim().toUpperCase();
                String qty = jsonObject.getString("Qty").trim();
                String dQty = jsonObject.getString("DQty").trim();
                String strPrice = jsonObject.getString("Price");
                String trigPrice = jsonObject.getString("TriggerPrice");
                price = 0.0;
                jump = 0.0;
                // Double.parseDouble throws on an empty string, so blank prices default to 0.0. A
                // value made only of spaces passes this check, then throws and drops the order.
                if (!strPrice.equals(""))
                    price = Double.parseDouble(strPrice);
                if (!trigPrice.equals(""))
                    jump = Double.parseDouble(trigPrice);
                String validity = jsonObject.getString("Validity").trim().toUpperCase();
                String exchOrderNo = jsonObject.getString("ExchOrderNo");
                String secSymbol = jsonObject.getString("SecuritySymbol").trim();
                String secSeries = jsonObject.getString("SecuritySeries").trim();
                String expiry = jsonObject.getString("Expiry").trim();
                String stkPrice = jsonObject.getString("StrikePrice");
                double strikePrice = 0.0;
                if (!stkPrice.equals(""))
                    strikePrice = Double.parseDouble(stkPrice);
                String optionType = jsonObject.getString("OptionType").trim();
                String gtd = jsonObject.getString("GTD").trim();
                String userId = jsonObject.getString("UserId").trim();
                String partCode = jsonObject.getString("ParticipantCode").trim();
                String userRemar = jsonObject.getString("UserRemarks").trim();
                String openClose = jsonObject.getString("OpenOrClose").trim();
                String coverUnco = jsonObject.getString("CoverOrUncover").trim();
                String exchGiveUp = jsonObject.getString("ExGiveupFlag").trim();
                String resType = jsonObject.getString("ResponseType").trim();
                String gatewayNo = jsonObject.getString("GatewayOrderNumber");
                String orderTime = jsonObject.getString("Time").trim();
                String errorString = jsonObject.getString("ErrorString").trim();
                String orderStatus = jsonObject.getString("OrderStatus").trim();
                String seqNo = jsonObject.getString("SequenceNo").trim();
                String exchOrderTime = jsonObject.getString("ExchangeorderTime").trim();
                String tradeQty = jsonObject.getString("TradedQty").trim();
                String totalQtyRemaining = jsonObject.getString("TotalQtyRemaining").trim();
                String preOpenFlag = jsonObject.getString("Preopenflag").trim();
                String marginType = jsonObject.getString("MarginType").trim();

                String slJumpPrice = jsonObject.getString("SLJumpprice");
                String ltpJump = jsonObject.getString("LTPJumpPrice");
                String slOrderPrice = jsonObject.getString("SLOrderPrice");
                String slTrgPrice = jsonObject.getString("SLTriggerPrice");
                String porfitOrderPrice = jsonObject.getString("ProfitOrderPrice");
                double slJump = !slJumpPrice.equals("") ? Double.parseDouble(slJumpPrice) : 0.0;
                double ltpJumpValue = !ltpJump.equals("") ? Double.parseDouble(ltpJump) : 0.0;
                double slOrder = !slOrderPrice.equals("") ? Double.parseDouble(slOrderPrice) : 0.0;
                double slTrigger = !slTrgPrice.equals("") ? Double.parseDouble(slTrgPrice) : 0.0;
                double profitOrder = 0.0;
                if (!porfitOrderPrice.equals(""))
                    profitOrder = Double.parseDouble(porfitOrderPrice);
                String bracketOrder = jsonObject.getString("Bracketorder").trim();

                String bracketOrderStatus = jsonObject.getString("BRACKETORDERSTATUS").trim();
                String slOrderType = jsonObject.getString("SLOrderType").trim();
                String modifyFlag = jsonObject.getString("ModifyFlag").trim();
                String cancelFlag = jsonObject.getString("CancelFlag").trim();
                String exitOptFlag = jsonObject.getString("ExitOptionFlag").trim();
                String posCoFlag = jsonObject.getString("POSConversionflag").trim();
                String bracketMdfBit = jsonObject.getString("BracketOrderModifyBit").trim();

                String legIndicator = jsonObject.getString("LegIndicator").trim();
                String offCategory = jsonObject.getString("OFSCategory").trim();
                String cutoffEnable = jsonObject.getString("CutoffEnable").trim();
                String udRemarks = jsonObject.getString("UDRemarks").trim();
                String productType = jsonObject.getString("ProductType").trim();

                String oStatus = StatMethod.toTitleCase(orderStatus);
                // The pattern expects a two-digit day, an English three-letter month, a four-digit
                // year, a space and six time digits. Locale.ENGLISH keeps the month names parsing
                // the same whatever language the device uses.
                SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyyyy HHmmss", Locale.ENGLISH);
                try {
                    Date dte = formatter.parse(String.valueOf(orderTime));
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, HH:mm:ss", Locale.ENGLISH);
                    orderTime = sdf.format(dte);
                } catch (Exception e1) {
                    Crashlytics.logException(e1);
                }

                // Currency segment prices use four decimals
                if (segment.equals("C"))
                    format = new DecimalFormat("#0.0000");
                else
                    format = new DecimalFormat("#0.00");
                try {
                    // Only option instruments have their strike price scaled, and the divisor
                    // depends on the segment: a raw 250000 with a locator of 100 shows as 2500.00.
                    // The cast makes this a floating division, so a zero locator gives Infinity or
                    // NaN rather than an exception.
                    if (instrument.startsWith("OPT")) {
                        if (segment.equals("C"))
                            strikePrice /= (double)StatVar.currDecLocator;
                        else
                            strikePrice /= (double)StatVar.decLocator;
                    }
                } catch (Exception e1) {
                    Crashlytics.logException(e1);
                }
                // The server's "0", or the same value left raw after a failed parse, is shown as
                // "-".
                if (orderTime.equals("0"))
                    orderTime = "-";

                orderbook.setExch(exchange);
                orderbook.setSegment(segment);
                orderbook.setScripId(scripId);
                orderbook.setInstrumnet(instrument);
                orderbook.setOrderType(orderType);
                orderbook.setClientOrderNo(clientOrderNo);
                orderbook.setBuySell(buySell);
                orderbook.setQty(qty);
                orderbook.setdQty(dQty);
                // The format was picked for this order's segment and applies to every price set
                // here, including the stop-loss and profit prices. It uses the device locale's
                // decimal separator and rounds half-even, so 0.125 with two decimals gives "0.12".
                orderbook.setPrice(format.format(price));
                orderbook.setTriggerPrice(format.format(jump));
                orderbook.setValidity(validity);
                orderbook.setExchOrderNo(exchOrderNo);
                orderbook.setSecuritySymbol(secSymbol);
                orderbook.setSecuritySeries(secSeries);
                orderbook.setExpiry(expiry);
                orderbook.setStrikePrice(format.format(strikePrice));
                orderbook.setOptionType(optionType);
                orderbook.setGtd(gtd);
                orderbook.setUserId(userId);
                orderbook.setParticipantCode(partCode);
                orderbook.setUserRemarks(userRemar);
                orderbook.setOpenOrClose(openClose);
                orderbook.setCoverOrUncover(coverUnco);
                orderbook.setExGiveupFlag(exchGiveUp);
                orderbook.setResponseType(resType);
                orderbook.setGatewayOrderNumber(gatewayNo);
                orderbook.setTime(orderTime);
                orderbook.setErrorString(errorString);
                orderbook.setOrderStatus(oStatus);
                orderbook.setSequenceNo(seqNo);
                orderbook.setExchangeorderTime(exchOrderTime);
                orderbook.setTradedQty(tradeQty);
                orderbook.setTotalQtyRemaining(totalQtyRemaining);
                orderbook.setPreopenflag(preOpenFlag);
                orderbook.setMarginType(marginType);

                orderbook.setSlJumpprice(format.format(slJump));
                orderbook.setLtpJumpPrice(format.format(ltpJumpValue));
                orderbook.setSlOrderPrice(format.format(slOrder));
                orderbook.setSlTriggerPrice(format.format(slTrigger));
                orderbook.setProfitOrderPrice(format.format(profitOrder));
                orderbook.setBracketOrder(bracketOrder);
                orderbook.setBracketOrderStatus(bracketOrderStatus);
                orderbook.setSlOrderType(slOrderType);
                orderbook.setModifyFlag(modifyFlag);
                orderbook.setCancelFlag(cancelFlag);
                orderbook.setExitOptionFlag(exitOptFlag);
                orderbook.setPosConversionflag(posCoFlag);
                orderbook.setBracketOrderModifyBit(bracketMdfBit);
                orderbook.setLegIndicator(legIndicator);
                orderbook.setOfsCategory(offCategory);
                orderbook.setCutoffEnable(cutoffEnable);
                orderbook.setUdRemarks(udRemarks);
                orderbook.setProductType(productType);

                orderbookList.add(orderbook);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return orderbookList;
    }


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


 public ArrayList<GetSetBulkBlock1> fetchBulkBlockMarket(JSONArray myTradesJson) {
    	JSONArray json;
    	ArrayList<GetSetBulkBlock1> arrBulkBlockHeading = new ArrayList<GetSetBulkBlock1>();
    	try {
    		json = myTradesJson;
    		for(int i=0;i<json.length();i++)
    		{
    			GetSetBulkBlock1 trade = new GetSetBulkBlock1();
    			JSONObject jsonobject = json.getJSONObject(i);

    			trade.setExch(jsonobject.getString("Exch"));
    			trade.setSymbol(jsonobject.getString("Symbol"));
    			trade.setClient_Name(jsonobject.getString("Client_Name"));
    			trade.setBuy_Sell(jsonobject.getString("Buy_Sell"));
    			trade.setQuantity(jsonobject.getString("Quantity"));
    			trade.setTradedPrice(jsonobject.getString("TradedPrice"));
    			trade.setDate(jsonobject.getString("Date").replace("T00:00:00", ""));
    			arrBulkBlockHeading.add(trade);
    		}
    	} catch (Exception e) {
    		Log.e("fetchBulkBlock", e.toString());
    	}
    	return arrBulkBlockHeading;
    }
	public ArrayList<GetSetCorpAction> corpAction(String result) {
    	ArrayList<GetSetCorpAction> myTrades = new ArrayList<GetSetCorpAction>();
    	JSONArray myTradesJson;
    	try {
    		if (!instanceOfJsonArray(result)) {
				return myTrades;
			}
    		myTradesJson = (JSONArray) new JSONArray(result);
    		for (int i = 0; i < myTradesJson.length(); i++) {
    			JSONObject jsonobject = myTradesJson.getJSONObject(i);
    			GetSetCorpAction list = new GetSetCorpAction();
    			list.setExpDate(jsonobject.getString("Exp_Date"));
    			list.setPurpose(jsonobject.getString("Purpose"));
    			list.setRecordDate(jsonobject.getString("Recorded_Date"));
    			list.setSymbol(jsonobject.getString("Symbol"));
    			myTrades.add(list);
    		}
    	} catch (Exception e) {
    		Log.e("corpAction", e.toString());
    	}
    	return myTrades;
    }
	public ArrayList<GetSetRecos> fetchPlRecos(JSONArray myTradesJson) {
    	JSONArray json;
    	ArrayList<GetSetRecos> arrBulkBlockHeading = new ArrayList<GetSetRecos>();
    	try {
    		json = myTradesJson;
    		for(int i=0;i<json.length();i++)
    		{
    			GetSetRecos recos = new GetSetRecos();
    			JSONObject jsonobject = json.getJSONObject(i);
				String advisor=jsonobject.getString("advisor");
				String callexpiry=jsonobject.getString("callexpiry");
				String callprice=jsonobject.getString("callprice");
				String callprice1=jsonobject.getString("callprice1");
				String callprice2=jsonobject.getString("callprice2");
				String calltype=jsonobject.getString("calltype");
				String category=jsonobject.getString("category");
				String closeprice=jsonobject.getString("closeprice");
				String contractexpiry=jsonobject.getString("contractexpiry");
				String Exch=jsonobject.getString("Exch");
				String ID=jsonobject.getString("ID");
				String ISIN=jsonobject.getString("ISIN");
				String Message=jsonobject.getString("Message");
				String optionType=jsonobject.getString("optionType");
				String ScripID=jsonobject.getString("ScripID");
				String Segment=jsonobject.getString("Segment");
				String Senttime=jsonobject.getString("Senttime");
				double  stoplossprice=jsonobject.getDouble("stoplossprice");
				String strikeprice=jsonobject.getString("strikeprice");
				String subcategory=jsonobject.getString("subcategory");
				String symbol=jsonobject.getString("symbol");
				double  targetprice=jsonobject.getDouble("targetprice");

				String type=jsonobject.getString("type");

				try
				{
					SimpleDateFormat sdf=new SimpleDateFormat("M/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
					SimpleDateFormat outSdf=new SimpleDateFormat("MMM dd HH:mm" ,Locale.ENGLISH);
					Senttime = outSdf.format(sdf.parse(Senttime));
				}catch (Exception e)
				{
					Crashlytics.logException(e);
				}

				recos.setSymbolLPA(symbol);
				recos.setDateLPA(Senttime);
				recos.setCallType(category);
				recos.setActionLPA(calltype);
				recos.setCallPrice(callprice);
				recos.setTargetLPA(targetprice);
				recos.setSlLPA(stoplossprice);

				recos.setAdvisor(advisor);
				recos.setCallexpiry(callexpiry);
				recos.setCallprice1(callprice1);
				recos.setCallprice2(callprice2);
				recos.setCalltype(calltype);
				recos.setCategory(category);
				recos.setCloseprice(closeprice);
				recos.setContractexpiry(contractexpiry);
				recos.setExch(Exch);
				recos.setID(ID);
				recos.setISIN(ISIN);
				recos.setMessage(Message);
				recos.setOptionType(optionType);
				recos.setScripID(ScripID);
				recos.setSegment(Segment);
				recos.setSenttime(Senttime);
				recos.setStoplossprice(stoplossprice);
				recos.setStrikeprice(strikeprice);
				recos.setSubcategory(subcategory);
				recos.setSymbol(symbol);
				recos.setTargetprice(targetprice);
				recos.setType(type);


    			arrBulkBlockHeading.add(recos);
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e); }
    	return arrBulkBlockHeading;
    }

    public HashMap<String, GetSetTL2> fetchTlData(String object) {
    	JSONArray jsonArray = null;
    	HashMap<String, GetSetTL2> hmTL = new HashMap<>();
    	boolean isJsonArray = instanceOfJsonArray(object);
    	if(!isJsonArray){
    		return null;
    	}
    	try {
    		DecimalFormat dtime = new DecimalFormat("#0.00");
    		jsonArray = new JSONArray(object);
    		for (int i = 0; i < jsonArray.length(); i++) {
    			JSONObject aObj = jsonArray.getJSONObject(i);
    			GetSetTL2 tlRes = new GetSetTL2();
    			tlRes.setSecID(aObj.getString("iExchSecurityId"));
    			tlRes.setExch(aObj.getJSONObject("bHeader").getString("ei"));
    			tlRes.setSeg(aObj.getJSONObject("bHeader").getString("seg"));
    			tlRes.setLtp(dtime.format(aObj.getDouble("fLastTradedPrice")));
    			tlRes.setAvgPrc(dtime.format(aObj.getDouble("fAverageTradePrice")));
    			tlRes.setPrevClose(dtime.format(aObj.getDouble("fClosePrice")));
    			tlRes.setOpen(dtime.format(aObj.getDouble("fOpenPrice")));
    			tlRes.setHigh(dtime.format(aObj.getDouble("fHighPrice")));
    			tlRes.setLow(dtime.format(aObj.getDouble("fLowPrice")));
    			tlRes.setBidPrc(dtime.format(aObj.getDouble("fTouchBuyPrice")));
    			tlRes.setAskPrc(dtime.format(aObj.getDouble("fTouchSellPrice")));
    			tlRes.setBidQty(aObj.getString("iTouchBuyQty"));
    			tlRes.setAskQty(aObj.getString("iTouchSellQty"));
    			tlRes.setVolume(aObj.getString("iVolTradedToday"));
    			tlRes.setLtt(aObj.getString("sLastTradeTime"));
    			tlRes.setOi(aObj.getString("iOI"));

				double netPriceChange = aObj.getDouble("fNetPriceChange");
				double closePrice = aObj.getDouble("fClosePrice");
				double percPrice = 0.0;
				if (closePrice != 0) {
					percPrice = (netPriceChange / closePrice) * 100;
				}

    			tlRes.setPercChng(dtime.format(percPrice));
    			tlRes.setChange(dtime.format(netPriceChange));
    			tlRes.setKey(tlRes.getSecID() + "-" + tlRes.getSeg() + "-" + tlRes.getExch());
    			hmTL.put(tlRes.getKey(), tlRes);
    		}
    	} catch (Exception e) {
    		Crashlytics.logException(e);
    	}
    	return hmTL;
    }

    public ArrayList<GetSetBrokerMsg> brokerMessage(JSONArray jsonArray) {
    	ArrayList<GetSetBrokerMsg> list = new ArrayList<>();
    	try {
    		if (jsonArray != null) {
    			if (jsonArray.length() != 0) {
    				for (int i = 0; i < jsonArray.length(); i++) {
    					JSONObject json = jsonArray.getJSONObject(i);

    					String dateNTime = json.getString("DateNTime").trim();
    					String subject = json.getString("Subject").trim();
    					String message = json.getString("Messages").trim();

    					dateNTime = dateNTime.replaceAll("\\\\", "");

    					GetSetBrokerMsg obj = new GetSetBrokerMsg();
    					obj.setDateTime(dateNTime);
    					obj.setSubject(subject);
    					obj.setMessage(message);
    					list.add(obj);
    				}
    			}
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return list;
    }

    public LinkedHashMap<String, ArrayList<GetSetMktStatus>> mktStatus(JSONArray jsonArray) {
    	LinkedHashMap<String, ArrayList<GetSetMktStatus>> hashMap = new LinkedHashMap<>();
    	try {
    		JSONObject jsonObject;
    		for (int i = 0; i < jsonArray.length(); i++) {
    			jsonObject = jsonArray.getJSONObject(i);
    			String key = jsonObject.getString("Exch") + "-" + jsonObject.getString("Segment");

    			JSONArray jsonArrChild = jsonObject.getJSONArray("MarketStatus");
    			ArrayList<GetSetMktStatus> aList = new ArrayList<>();
    			for (int j = 0; j < jsonArrChild.length(); j++) {
    				JSONObject aObj = jsonArrChild.getJSONObject(j);
    				String type = aObj.getString("MarketType");
    				String status = aObj.getString("MarketStatus");

    				GetSetMktStatus ec = new GetSetMktStatus();
    				ec.setStatus(status);
    				ec.setType(type);
    				aList.add(ec);
    			}
    			hashMap.put(key, aList);
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return hashMap;
    }

    public ArrayList<GetSetExchMsg> exchMsgs(JSONArray jsonArray) {
    	ArrayList<GetSetExchMsg> list = new ArrayList<>();
    	try {
    		for (int i = 0; i < jsonArray.length(); i++) {
    			JSONObject json = jsonArray.getJSONObject(i);
    			String datentime = json.getString("Time");
    			String msg = json.getString("Message").trim();

    			GetSetExchMsg obj = new GetSetExchMsg();
    			obj.setMsg(msg.replace("\\u0000", "").trim());
    			obj.setTime(datentime);
    			list.add(obj);
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return list;
    }

    public ArrayList<GetSetSymInfo> contractInfo(JSONObject jsonObject) {
    	ArrayList<GetSetSymInfo> list = new ArrayList<>();
    	DecimalFormat format = new DecimalFormat("#0.00");
    	try {
    		Iterator<String> iter = jsonObject.keys();
    		while (iter.hasNext()) {
    			String key = iter.next().trim();
    			String keyTrim = key;
    			// drop the type prefix ("n"/"s") from the displayed key
    			if (key.toLowerCase().startsWith("n") || key.toLowerCase().startsWith("s")) {
					key = keyTrim.substring(1, keyTrim.length());
				}
    			GetSetSymInfo gs = new GetSetSymInfo();
    			gs.setKey(key);
    			String value = jsonObject.getString(keyTrim).trim();
    			try {
    				switch (keyTrim) {
    					case "nLowPriceRange":
    					case "nHighPriceRange":
    						value = format.format(Double.parseDouble(value));
    						break;
    					case "Product_End_Date_Time":
    					case "Tender_Start_Date_Time":
    					case "Tender_End_Date":
    					case "Delivery_Start_Date":
    					case "Delivery_End_Date":
    						value = value.substring(0, 10);
    						break;
    				}
    			} catch (Exception e) {
					Crashlytics.logException(e);
    			}
    			gs.setValue(value);
    			list.add(gs);
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return list;
    }

    public GetSetIndices fetchIndicesComp(JSONArray jsonarry) {
    	GetSetIndices gsIndices = new GetSetIndices();
    	try {
    		JSONObject json;
    		json = jsonarry.getJSONObject(0);
    		String exch = json.getJSONObject("bHeader").getString("ei");
    		String Iname = json.getString("sIndexName");
    		double changeRs = json.getDouble("fChange");
    		double changePc = json.getDouble("fPercentChange");
    		double fOpeningIndex = json.getDouble("fOpeningIndex");
    		double fHighIndexValue = json.getDouble("fHighIndexValue");
    		double fLowIndexValue = json.getDouble("fLowIndexValue");
    		double fClosingIndex = json.getDouble("fClosingIndex");
    		double ltp = json.getDouble("fIndexValue");

    		gsIndices.setSymName(Iname);
    		gsIndices.setExch(exch);
    		gsIndices.setChange(changeRs);
    		gsIndices.setClose(fClosingIndex);
    		gsIndices.setHigh(fHighIndexValue);
    		gsIndices.setLow(fLowIndexValue);
    		gsIndices.setLtp(ltp);
    		gsIndices.setpChange(changePc);
    		gsIndices.setOpen(fOpeningIndex);
    	} catch (Exception e) {
    		Log.e("fetchIndices", e.toString());
    	}
    	return gsIndices;
    }

    public ArrayList<GetSetValues> readLTP(String valuesRawStr) {
    	ArrayList<GetSetValues> alData = new ArrayList<>();
    	try {
    		JSONArray ja = new JSONArray(valuesRawStr);
    		DecimalFormat dtime = new DecimalFormat("#0.00");
    		for (int i = 0; i < ja.length(); i++) {
    			GetSetValues gsValues = new GetSetValues();
    			JSONObject jb = ja.getJSONObject(i);
    			double change = jb.getDouble("fNetPriceChange");
    			double percChange = jb.getDouble("fPer_Chng");
    			double ltp = jb.getDouble("fLastTradedPrice");
    			double vol = jb.getDouble("iVolTradedToday");
    			int secID = jb.getInt("iExchSecurityId");

    			gsValues.setChange(dtime.format(change));
    			gsValues.setLtp(dtime.format(ltp));
    			gsValues.setPercChng(dtime.format(percChange));
    			gsValues.setVolume(dtime.format(vol));
    			gsValues.setSecId(secID);
    			alData.add(gsValues);
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return alData;
    }

    public HashMap<String, GetSetTL> readMiniTlString(String strMiniTl) {
    	HashMap<String, GetSetTL> hmMiniTl = new HashMap<>();
    	try {
    		strMiniTl = strMiniTl.replaceAll("^\"|\"$", "");
    		DecimalFormat prcFormat = new DecimalFormat("#0.00");
    		DecimalFormat percFormat = new DecimalFormat("#0.00");
    		String[] strDataArry = strMiniTl.split("\\^");
    		if (strDataArry.length != 0) {
    			String isSegCurr = strDataArry[0].split("\\|")[1];
    			// prices of segment "C" get four decimals
    			if (isSegCurr.equals("C")) {
    				prcFormat = new DecimalFormat("#0.0000");
    			}
    			for (int k = 0; k < strDataArry.length; k++) {
    				String[] arrData = strDataArry[k].split("\\|");
    				GetSetTL lTl = new GetSetTL();
    				String fScripId = arrData[2];
    				String fVolume = (arrData[6]);

    				double ltpTmp = Double.parseDouble(arrData[3]);
    				double changeTmp = Double.parseDouble(arrData[4]);
    				double percTmp = Double.parseDouble(arrData[5]);

    				lTl.setLtp(prcFormat.format(ltpTmp));
    				lTl.setChange(prcFormat.format(changeTmp));
    				lTl.setPercChng(percFormat.format(percTmp));
    				lTl.setVolume(fVolume);
    				hmMiniTl.put(fScripId, lTl);
    			}
    		}
    	} catch (Exception e) {
			Crashlytics.logException(e);
    	}
    	return hmMiniTl;
    }

    public ArrayList<GetSetFiiDii> fetchFiiDii(JSONArray jsonArray, int fidiiType) {
		ArrayList<GetSetFiiDii> list = new ArrayList<>();
		try {
			double[] values = new double[jsonArray.length()];
			double bigNumber = -1;
			double smallNumber = 0;
			switch (fidiiType) {
				case 1:
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						if (json.getString("InstrumentType").equalsIgnoreCase("EQUITY-FIICM")) {
							values[i] = json.getDouble("NetInv");
						}
					}
					break;
				case 2:
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						if (json.getString("InstrumentType").equalsIgnoreCase("EQUITY-DIICM")) {
							values[i] = json.getDouble("NetInv");
						}
					}
					break;
			}
			for (int i = 0; i < values.length; i++) {
				if (values[i] > bigNumber) {
					bigNumber = values[i];
				}
			}

			smallNumber = bigNumber;
			for (int i = 0; i < values.length; i++) {
				if (values[i] < smallNumber) {
					smallNumber = values[i];
				}
			}

			// bar length is scaled to 80 against the largest inflow / outflow
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				GetSetFiiDii objFIDII = new GetSetFiiDii();
				switch (fidiiType) {
					case 1:
						if (json.getString("InstrumentType").equalsIgnoreCase("EQUITY-FIICM")) {
							double invMil = json.getDouble("NetInv");
							double grossSale = json.getDouble("GRSales");
							double grossPur = json.getDouble("GRPurchase");
							String usdIr = json.getString("USDToINR");
							double usdInv = json.getDouble("InvInUSDMil");
							String formatedDateString = json.getString("Date").trim();

							if (invMil == 0) {
								objFIDII.setLength(0);
							} else if (invMil < 0) {
								objFIDII.setLength (Math.abs((invMil / smallNumber) * 80));
							} else {
								objFIDII.setLength (Math.abs((invMil / bigNumber) * 80));
							}
							objFIDII.setGrossSale(grossSale);
							objFIDII.setGrossPur(grossPur);
							objFIDII.setUsdInr(usdIr);
							objFIDII.setNetInvUsd(usdInv);
							objFIDII.setDate(formatedDateString);
							objFIDII.setNetInv(invMil);
							list.add(objFIDII);
						}
						break;
					case 2:
						if (json.getString("InstrumentType").equalsIgnoreCase("EQUITY-DIICM")) {
							double invMil = json.getDouble("NetInv");
							String usdIr = json.getString("USDToINR");
							double usdInv = json.getDouble("InvInUSDMil");
							String formatedDateString = json.getString("Date").trim();
							double grossSale = json.getDouble("GRSales");
							double grossPur = json.getDouble("GRPurchase");
							if (invMil == 0) {
								objFIDII.setLength(0);
							} else if (invMil < 0) {
								objFIDII.setLength((Math.abs(invMil / smallNumber) * 80));
							} else {
								objFIDII.setLength((Math.abs(invMil / bigNumber) * 80));
							}
							objFIDII.setDate(formatedDateString);
							objFIDII.setNetInv(invMil);
							objFIDII.setGrossPur(grossPur);
							objFIDII.setGrossSale(grossSale);
							objFIDII.setUsdInr(usdIr);
							objFIDII.setNetInvUsd(usdInv);
							list.add(objFIDII);
						}
						break;
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		return list;
	}


    /**
     * Builds scaled bars for one instrument type: 1 index futures, 2 index options, 3 stock
     * futures, 4 stock options, matched against InstrumentType ignoring case. Any other type
     * returns an empty list. Two passes are needed because each row's length depends on the
     * extremes of the whole type.
     */
    public ArrayList<GetSetFiiDii> fetchFiiDerv(JSONArray array, int type) {
        ArrayList<GetSetFiiDii> getSetFiiDiiList = new ArrayList<>();

        try {
            // Slot i matches row i of array. Rows of another instrument type, or with NetInv 0,
            // stay 0, so they can raise the maximum only to 0 and lower the minimum only to 0.
            double v[] = new double[array.length()];
            if (type == 1) { // INDEX FUTURES
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("INDEX FUTURES")) {
                        double vc = jsonObject.getDouble("NetInv");
                        if (vc != 0) {
                            v[i] = vc;
                        }
                    }
                }
            } else if (type == 2) { // INDEX OPTIONS
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Index Options")) {
                        double vc = jsonObject.getDouble("NetInv");

                        if (vc != 0) {
                            v[i] = vc;
                        }
                    }
                }
            } else if (type == 3) { // STOCK FUTURES
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Stock Futures")) {
                        double vc = jsonObject.getDouble("NetInv");
                        if (vc != 0) {
                            v[i] = vc;
                        }
                    }
                }
            } else if (type == 4) { // STOCK OPTION
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Stock Options")) {
                        double vc = jsonObject.getDouble("NetInv");
                        if (vc != 0) {
                            v[i] = vc;
                        }
                    }
                }
            }

            // Starting at -1 and scanning v, the maximum is the largest positive NetInv whenever
            // one exists. It is divided by only for positive rows, so it is never 0 when used.
            double max_value = -1;
            for (int j = 0; j < v.length; j++) {
                if (v[j] > max_value) {
                    max_value = v[j];
                }
            }

            // Starting from the maximum, this ends at the most negative NetInv when there is one.
            // Only negative rows divide by it, so it is then below zero.
            double min_value = max_value;
            for (int k = 0; k < v.length; k++) {
                if (v[k] < min_value) {
                    min_value = v[k];
                }
            }

            // Only rows of the requested type are added, in the order they appear in array.
            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);
                GetSetFiiDii getSetFiiDii = new GetSetFiiDii();
                if (type == 1) {
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("INDEX FUTURES")) {

                        double net_inv = jsonObject.getDouble("NetInv");

                        double gr_sales = jsonObject.getDouble("GRSales");
                        double gr_purchase = jsonObject.getDouble("GRPurchase");
                        String usd_to_inr = jsonObject.getString("USDToINR");
                        double inv_in_usd = jsonObject.getDouble("InvInUSDMil");
                        String date = jsonObject.getString("Date");

                        date = date.trim();
                        double temp = 0;

                        // A NetInv of exactly 0 gets length 0 and skips both divisions.
                        if (net_inv == temp) {
                            getSetFiiDii.setLength(0);
                        } else if (net_inv < 0) {
                            // Dividing two negatives gives a positive ratio, so the most negative
                            // NetInv gets length 80 and smaller outflows scale toward zero. With
                            // NetInv 200, -400 and 100 in one type, -400 gives 80, 200 gives 80
                            // and 100 gives 40.
                            temp = net_inv / min_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        } else {
                            temp = net_inv / max_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        }
                        getSetFiiDii.setGrossSale(gr_sales);
                        getSetFiiDii.setGrossPur(gr_purchase);
                        getSetFiiDii.setUsdInr(usd_to_inr);
                        getSetFiiDii.setNetInvUsd(inv_in_usd);
                        getSetFiiDii.setDate(date);
                        getSetFiiDii.setNetInv(net_inv);
                        getSetFiiDiiList.add(getSetFiiDii);
                    }
                } else if (type == 2) { // INDEX OPTION
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Index Options")) {

                        double net_inv = jsonObject.getDouble("NetInv");

                        String date = jsonObject.getString("Date");
                        date = date.trim();
                        double gr_sales = jsonObject.getDouble("GRSales");
                        double gr_purchase = jsonObject.getDouble("GRPurchase");
                        String usd_to_inr = jsonObject.getString("USDToINR");
                        double inv_in_usd = jsonObject.getDouble("InvInUSDMil");
                        double temp = 0;

                        if (net_inv == temp) {
                            getSetFiiDii.setLength(0);
                        } else if (net_inv < 0) {
                            temp = net_inv / min_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        } else {
                            temp = net_inv / max_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        }

                        getSetFiiDii.setDate(date);
                        getSetFiiDii.setNetInv(net_inv);
                        getSetFiiDii.setGrossPur(gr_purchase);
                        getSetFiiDii.setGrossSale(gr_sales);
                        getSetFiiDii.setUsdInr(usd_to_inr);
                        getSetFiiDii.setNetInvUsd(inv_in_usd);
                        getSetFiiDiiList.add(getSetFiiDii);
                    }
                } else if (type == 3) { // STOCK FUTURES
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Stock Futures")) {

                        double net_inv = jsonObject.getDouble("NetInv");

                        double gr_sales = jsonObject.getDouble("GRSales");
                        double gr_purchase = jsonObject.getDouble("GRPurchase");
                        String usd_to_inr = jsonObject.getString("USDToINR");
                        double inv_in_usd = jsonObject.getDouble("InvInUSDMil");
                        String date = jsonObject.getString("Date");

                        date = date.trim();
                        double temp = 0;

                        if (net_inv == temp) {
                            getSetFiiDii.setLength(0);
                        } else if (net_inv < 0) {
                            temp = net_inv / min_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        } else {
                            temp = net_inv / max_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        }
                        getSetFiiDii.setGrossSale(gr_sales);
                        getSetFiiDii.setGrossPur(gr_purchase);
                        getSetFiiDii.setUsdInr(usd_to_inr);
                        getSetFiiDii.setNetInvUsd(inv_in_usd);
                        getSetFiiDii.setDate(date);
                        getSetFiiDii.setNetInv(net_inv);
                        getSetFiiDiiList.add(getSetFiiDii);
                    }
                } else if (type == 4) { // STOCK OPTION
                    if (jsonObject.getString("InstrumentType").equalsIgnoreCase("Stock Options")) {

                        double net_inv = jsonObject.getDouble("NetInv");

                        double gr_sales = jsonObject.getDouble("GRSales");
                        double gr_purchase = jsonObject.getDouble("GRPurchase");
                        String usd_to_inr = jsonObject.getString("USDToINR");
                        double inv_in_usd = jsonObject.getDouble("InvInUSDMil");
                        String date = jsonObject.getString("Date");

                        date = date.trim();
                        double temp = 0;

                        if (net_inv == temp) {
                            getSetFiiDii.setLength(0);
                        } else if (net_inv < 0) {
                            temp = net_inv / min_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        } else {
                            temp = net_inv / max_value;
                            temp = (Math.abs(temp * 80));
                            getSetFiiDii.setLength(temp);
                        }
                        getSetFiiDii.setGrossSale(gr_sales);
                        getSetFiiDii.setGrossPur(gr_purchase);
                        getSetFiiDii.setUsdInr(usd_to_inr);
                        getSetFiiDii.setNetInvUsd(inv_in_usd);
                        getSetFiiDii.setDate(date);
                        getSetFiiDii.setNetInv(net_inv);
                        getSetFiiDiiList.add(getSetFiiDii);
                    }
                }
            }
        } catch (Exception e) {
            // A missing key or a value of the wrong type stops parsing, and the rows added before
            // it are still returned.
            Crashlytics.logException(e);
        }
        return getSetFiiDiiList;
    }

    /**
     * Every key is required. The first row missing one ends parsing, and the earlier rows are
     * returned.
     */
    public ArrayList<GetSetTechScanner> fetchTechScanner(JSONArray array) {
        ArrayList<GetSetTechScanner> techScannerArrayList = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                GetSetTechScanner getSetTechScanner = new GetSetTechScanner();
                JSONObject jsonObject = array.getJSONObject(i);
                String SecId = jsonObject.getString("Sec_Id");
                String Symbol = jsonObject.getString("Symbol");
                String Exch = jsonObject.getString("Exch");
                String Seg = jsonObject.getString("Seg");
                double Open = jsonObject.getDouble("Open");
                double High = jsonObject.getDouble("High");
                double Low = jsonObject.getDouble("Low");
                double Close = jsonObject.getDouble("Close");
                String BDate = jsonObject.getString("Bc_Date");
                double Value1 = jsonObject.getDouble("Value1");
                double Value2 = jsonObject.getDouble("Value2");
                getSetTechScanner.setSecID(SecId);
                getSetTechScanner.setSymbol(Symbol);
                getSetTechScanner.setExch(Exch);
                getSetTechScanner.setSeg(Seg);
                getSetTechScanner.setOpen(Open);
                getSetTechScanner.setHigh(High);
                getSetTechScanner.setLow(Low);
                getSetTechScanner.setClose(Close);
                getSetTechScanner.setBcDate(BDate);
                getSetTechScanner.setValue1(Value1);
                getSetTechScanner.setValue2(Value2);
                techScannerArrayList.add(getSetTechScanner);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return techScannerArrayList;
    }

    /**
     * Every key except Inception is required. All reads happen before any setter runs, so a
     * missing key leaves the fetched fields unset. The object is still returned.
     */
    public GetSetReturnPer fetchReturnPer(JSONObject jsonObject) {
        GetSetReturnPer getSetReturnPer = new GetSetReturnPer();

        try {
            String OneReturn = jsonObject.getString("One_MONTH").trim();
            String ThreeReturn = jsonObject.getString("Three_MONTH").trim();
            String SixReturn = jsonObject.getString("M6_6MONTH").trim();
            String OneYearRetuen = jsonObject.getString("O1_YEAR").trim();
            String ThreeYearReturn = jsonObject.getString("T3_YEAR").trim();
            String FiveYearReturn = jsonObject.getString("F5_YEAR").trim();
            String FundType = jsonObject.getString("SCHEME").trim();
            String FundFamily = jsonObject.getString("SCH_NAME").trim();
            String InvestType = jsonObject.getString("SCH_TYPE").trim();
            String LunchDate = jsonObject.getString("LAUNCHDT").trim();
            String AssetSize = jsonObject.getString("AMCSIZE").trim();
            String MinInvestment = jsonObject.getString("MININV").trim();
            String LastDevident = jsonObject.getString("DIVAMT").trim();
            String Bonus = jsonObject.getString("BONUS").trim();
            String FundManager = jsonObject.getString("FundManager").trim();
            String F52WHNAV = jsonObject.getString("F52WHNAV").trim();
            String F52WLNAV = jsonObject.getString("F52WLNAV").trim();
            String F52WLNAVDATE = jsonObject.getString("F52WLNAVDate").trim();
            String F52WHNAVDATE = jsonObject.getString("F52WHNAVDate").trim();
            String DAILYCHANGE = jsonObject.getString("DailyChange").trim();
            String DAILYCHANGEPER = jsonObject.getString("DailyChangePer").trim();
            String CLASS = jsonObject.getString("CLASS").trim();
            // Inception is optional. It is formatted and set before the other fields, so it can be
            // the only value present when a later step throws.
            if (jsonObject.has("Inception")) {
                String INCEPTION = jsonObject.getString("Inception").trim();
                INCEPTION = StatMethod.decimalFormat(INCEPTION);
                getSetReturnPer.setInception(INCEPTION);
            }
            F52WLNAVDATE = StatMethod.convertDate(F52WLNAVDATE);
            F52WHNAVDATE = StatMethod.convertDate(F52WHNAVDATE);

            DAILYCHANGE = StatMethod.decimalFormat(DAILYCHANGE);
            DAILYCHANGEPER = StatMethod.decimalFormat(DAILYCHANGEPER);

            getSetReturnPer.setOneReturn(OneReturn);
            getSetReturnPer.setThreeMonthReturn(ThreeReturn);
            getSetReturnPer.setSixMonthReturn(SixReturn);
            getSetReturnPer.setOneYearReturn(OneYearRetuen);
            getSetReturnPer.setThreeYearReturn(ThreeYearReturn);
            getSetReturnPer.setFiveYearReturn(FiveYearReturn);
            getSetReturnPer.setFundType(FundType);
            getSetReturnPer.setFundFamily(FundFamily);
            getSetReturnPer.setInvestType(InvestType);
            getSetReturnPer.setAssetSize(AssetSize);
            getSetReturnPer.setMinInvestment(MinInvestment);
            getSetReturnPer.setLastDivident(LastDevident);
            getSetReturnPer.setBonus(Bonus);
            getSetReturnPer.setFundManager(FundManager);
            getSetReturnPer.setLaunchDate(LunchDate);
            getSetReturnPer.setF52WHNAV(F52WHNAV);
            getSetReturnPer.setF52WLNAV(F52WLNAV);
            getSetReturnPer.setF52WHNAVDate(F52WHNAVDATE);
            getSetReturnPer.setF52WLNAVDate(F52WLNAVDATE);
            getSetReturnPer.setDailyChange(DAILYCHANGE);
            getSetReturnPer.setDailyChangePer(DAILYCHANGEPER);
            getSetReturnPer.setAclass(CLASS);
        } catch (Exception er) {
            Crashlytics.logException(er);
        }
        return getSetReturnPer;
    }

    /**
     * Each element needs Sym, Inst, ExpDt, SymName, Pos, OpType and Stk plus a Bcast string. A
     * missing one ends the loop, keeping only the scrips already added.
     */
    public ArrayList<GetSetSymbol> mwScripsG(JSONArray jsonArray) {
        ArrayList<GetSetSymbol> symbolArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String Bcast = jsonObject.getString("Bcast");
                // Bcast holds a JSON document encoded as a string, so it is parsed a second time.
                // A malformed value ends the whole loop, keeping only the scrips already added.
                JSONObject btcast = new JSONObject(Bcast);
                String lpt = btcast.getString("ltp").trim();
                String seg1 = btcast.getString("Seg").trim();
                String chng = btcast.getString("Chg").trim();
                String percChng = btcast.getString("PChg").trim();
                // Lowercased so the exchange switch below matches regardless of case.
                String grpFstr = btcast.getString("Exch").trim().toLowerCase();
                String secID = btcast.getString("SId").trim();
                String vol = btcast.getString("Vol").trim();
                String secId = btcast.getString("SId").trim();

                GetSetSymbol getSetSymbol = new GetSetSymbol();
                String tradeSym = jsonObject.getString("Sym").trim();
                String inst = jsonObject.getString("Inst").trim();
                String expDate = jsonObject.getString("ExpDt").trim();
                String symLong = jsonObject.getString("SymName").trim();
                jsonObject.getString("Pos");
                String optnType = jsonObject.getString("OpType").trim();
                String strkPrc = jsonObject.getString("Stk");

                String exch = "";
                String segment = "";

                // If the exchange is not listed, -1 stays and reaches the default branch below,
                // which skips the scrip.
                int Exch_Seg = -1;
                switch (grpFstr) {
                    case "nse":
                        Exch_Seg = 0;
                        break;
                    case "nfo":
                        Exch_Seg = 1;
                        break;
                    case "cds":
                        Exch_Seg = 2;
                        break;
                    case "bse":
                        Exch_Seg = 3;
                        break;
                    case "bfo":
                        Exch_Seg = 4;
                        break;
                    case "mcx":
                        Exch_Seg = 5;
                        break;
                    case "ncdex":
                        Exch_Seg = 6;
                        break;
                }

                switch (Exch_Seg) {
                    case 0:
                        exch = "NSE";
                        segment = "E";
                        break;
                    case 1:
                        exch = "NSE";
                        segment = "D";
                        break;
                    case 2:
                        exch = "NSE";
                        segment = "C";
                        break;
                    case 3:
                        exch = "BSE";
                        segment = "E";
                        break;
                    case 4:
                        exch = "BSE";
                        segment = "D";
                        break;
                    case 5:
                        exch = "MCX";
                        segment = "M";
                        break;
                    case 6:
                        exch = "NCDEX";
                        segment = "M";
                        break;
                    default:
                        // unknown exchange: the scrip is skipped
                        continue;
                }
                getSetSymbol.setExch(exch);
                getSetSymbol.setSecID(secID);
                getSetSymbol.setInst(inst);
                // The key joins SId, the segment letter and the exchange, e.g. SId 1234 from "nfo"
                // gives "1234-D-NSE".
                getSetSymbol.setKey(secID + "-" + segment + "-" + exch);
                getSetSymbol.setExpDate(expDate);
                getSetSymbol.setTradeSym(tradeSym);
                getSetSymbol.setSymShort(tradeSym);
                getSetSymbol.setSymLong(symLong);
                getSetSymbol.setUnderlying(tradeSym);
                getSetSymbol.setOptnType(optnType);
                getSetSymbol.setStrkPrc(strkPrc);
                getSetSymbol.setSeg(seg1);
                getSetSymbol.setSecID(secId);

                if (!segment.equals("E")) {
                    try {
                        // ExpDt is read as seconds since the epoch and multiplied by 1000 because
                        // Date takes milliseconds. SimpleDateFormat uses the device's default
                        // locale and time zone. A non-numeric value is logged and expDate keeps
                        // the text as received.
                        long millis = Long.parseLong(expDate);
                        millis = millis * 1000;
                        Date exp = new Date(millis);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMMyy");
                        expDate = dateFormat.format(exp);
                        getSetSymbol.setExpDate(expDate);
                    } catch (Exception er) {
                        Crashlytics.logException(er);
                    }
                }


                // All four values are parsed before any is set, so one bad number leaves all four
                // unset. The scrip is still added.
                try {
                    double ltp1 = Double.parseDouble(lpt);
                    double change = Double.parseDouble(chng);
                    double percChange = Double.parseDouble(percChng);
                    long Volume = Long.parseLong(vol);
                    getSetSymbol.setLtp(ltp1);
                    getSetSymbol.setChange(change);
                    getSetSymbol.setPercChng(percChange);
                    getSetSymbol.setVolume(Volume);
                } catch (Exception er) {
                    Log.e(TAG, er.toString());
                }

                symbolArrayList.add(getSetSymbol);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return symbolArrayList;
    }

    /**
     * Parses val as a JSON array and drops empty entries. Malformed input yields an empty list.
     */
    public ArrayList<String> fetchOthers(String val) {
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(val);
            for (int i = 0; i < jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                if (str == null || str.equals("")) {
                } else {
                    arrayList.add(str);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return arrayList;
    }

    /**
     * Only objects with a MKT_TYPE key and an EXCHANGE_ID other than NCDEX, in any case, are
     * sorted. Instrument and option type names are uppercased before matching. Other instrument
     * names, and options that are neither CE nor PE, are dropped.
     */
    public GetSetNonEq fetchNonEq(String response) {
        GetSetNonEq getSetNonEq = new GetSetNonEq();
        ArrayList<GetSetSymbol> futList = new ArrayList<>();
        ArrayList<GetSetSymbol> callList = new ArrayList<>();
        ArrayList<GetSetSymbol> putList = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("MKT_TYPE")) {
                    String exchange = jsonObject.getString("EXCHANGE_ID").trim();
                    if (!exchange.equalsIgnoreCase("NCDEX")) {
                        String InstName = jsonObject.getString("INSTRUMENT_NAME").trim();
                        switch (InstName.toUpperCase()) {
                            case "FUTSTK":
                            case "FUTIDX":
                            case "FUTCOM":
                            case "FUTCUR":
                            case "FUTIVX":
                                futList.add(readJsonObjSym(jsonObject));
                                break;

                            case "OPTSTK":
                            case "OPTIDX":
                            case "OPTCUR":
                            case "OPTFUT":
                                String OptType = jsonObject.getString("OPTION_TYPE").trim();

                                switch (OptType.toUpperCase()) {
                                    case "CE":
                                        callList.add(readJsonObjSym(jsonObject));
                                        break;
                                    case "PE":
                                        putList.add(readJsonObjSym(jsonObject));
                                        break;
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // Set after the try so the result always carries three lists, which are empty or partly
        // filled if parsing failed.
        getSetNonEq.setFutList(futList);
        getSetNonEq.setCallList(callList);
        getSetNonEq.setPutList(putList);

        return getSetNonEq;
    }
}
