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
}
