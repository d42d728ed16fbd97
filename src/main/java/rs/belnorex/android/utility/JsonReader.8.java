package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import rs.belnorex.android.getset.GetSetFiiDii;
import rs.belnorex.android.getset.GetSetReturnPer;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetTechScanner;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.search.GetSetNonEq;

/**
 * Turns server JSON into GetSet objects. Each method catches Exception, logs it, and returns
 * whatever it built before the failure rather than throwing.
 */
public class JsonReader {
    String TAG = "utility.JsonReader";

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
