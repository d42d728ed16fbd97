package rs.belnorex.android.utility;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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

/**
 * Turns server responses into getter/setter objects. No method here throws: a parse failure is
 * logged, and whatever was already collected is returned. A bad entry in the middle of an array
 * therefore yields only the entries before it.
 */
public class JsonReader {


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

}
