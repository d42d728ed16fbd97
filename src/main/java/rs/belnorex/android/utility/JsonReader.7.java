package rs.belnorex.android.utility;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import rs.belnorex.android.getset.GetSetBrokerMsg;
import rs.belnorex.android.getset.GetSetBulkBlock1;
import rs.belnorex.android.getset.GetSetCorpAction;
import rs.belnorex.android.getset.GetSetExchMsg;
import rs.belnorex.android.getset.GetSetFiiDii;
import rs.belnorex.android.getset.GetSetIndices;
import rs.belnorex.android.getset.GetSetMktStatus;
import rs.belnorex.android.getset.GetSetRecos;
import rs.belnorex.android.getset.GetSetSymInfo;
import rs.belnorex.android.getset.GetSetTL;
import rs.belnorex.android.getset.GetSetTL2;
import rs.belnorex.android.getset.GetSetValues;

public class JsonReader { public ArrayList<GetSetBulkBlock1> fetchBulkBlockMarket(JSONArray myTradesJson) {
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
}
