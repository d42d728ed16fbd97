package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.getset.GetSet5DDelivery;
import rs.belnorex.android.getset.GetSetMarkets;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.getset.GetSetPortTransaction;
import rs.belnorex.android.getset.GetSetRealisedPort;
import rs.belnorex.android.getset.GetSetUnrealisedPort;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

/**
 * Turns JSON text returned by the server into lists of portfolio, delivery,
 * market and order model objects.
 */
public class JsonReader {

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
}
