package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import rs.belnorex.android.getset.GetSetFundamental;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetPCR;
import rs.belnorex.android.getset.GetSetShareHolding;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.getset.GetSetSymbolNew;

public class JsonReader {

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
}
