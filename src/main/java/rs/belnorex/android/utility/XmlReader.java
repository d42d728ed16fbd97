package rs.belnorex.android.utility;

import android.util.Xml;

import com.crashlytics.android.Crashlytics;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import rs.belnorex.android.getset.GetSetRiskProf;

/**
 * Reads the XML replies of the back office. The RiskProfile reply is a list of records, each a
 * Table element whose child elements hold the suggested allocation in percent:
 * <pre>
 * &lt;NewDataSet&gt;&lt;Table&gt;&lt;EQUITY&gt;60&lt;/EQUITY&gt;&lt;DEBT&gt;30&lt;/DEBT&gt;&lt;LIQUID&gt;10&lt;/LIQUID&gt;
 * &lt;LARGECAP&gt;..&lt;/LARGECAP&gt;&lt;MIDSMALLCAP&gt;..&lt;/MIDSMALLCAP&gt;&lt;SECTOR&gt;..&lt;/SECTOR&gt;&lt;BALANCE&gt;..&lt;/BALANCE&gt;
 * &lt;DEBTAGGRESSIVE&gt;..&lt;/DEBTAGGRESSIVE&gt;&lt;SHORTTERMDEBT&gt;..&lt;/SHORTTERMDEBT&gt;&lt;LONGTERMDEBT&gt;..&lt;/LONGTERMDEBT&gt;
 * &lt;FMP&gt;..&lt;/FMP&gt;&lt;/Table&gt;&lt;/NewDataSet&gt;
 * </pre>
 */
public class XmlReader {

    /**
     * One GetSetRiskProf per Table element. Unknown elements are skipped and a missing one keeps
     * its 0.0. Text that is not XML, or a value that is not a number, ends the reading with the
     * records read so far.
     */
    public ArrayList<GetSetRiskProf> fetchRiskProf(String xml) {
        ArrayList<GetSetRiskProf> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            GetSetRiskProf riskProf = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("Table")) {
                        riskProf = new GetSetRiskProf();
                    } else if (riskProf != null) {
                        setValue(riskProf, tag.toUpperCase(), parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("Table")) {
                    list.add(riskProf);
                    riskProf = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return list;
    }

    private void setValue(GetSetRiskProf riskProf, String tag, String text) {
        switch (tag) {
            case "EQUITY":
                riskProf.setEquity(Double.parseDouble(text));
                break;
            case "DEBT":
                riskProf.setDebt(Double.parseDouble(text));
                break;
            case "LIQUID":
                riskProf.setLiquid(Double.parseDouble(text));
                break;
            case "LARGECAP":
                riskProf.setLargeCap(Double.parseDouble(text));
                break;
            case "MIDSMALLCAP":
                riskProf.setMidSmallCap(Double.parseDouble(text));
                break;
            case "SECTOR":
                riskProf.setSector(Double.parseDouble(text));
                break;
            case "BALANCE":
                riskProf.setBalance(Double.parseDouble(text));
                break;
            case "DEBTAGGRESSIVE":
                riskProf.setDebtAggressive(Double.parseDouble(text));
                break;
            case "SHORTTERMDEBT":
                riskProf.setShortTermDebt(Double.parseDouble(text));
                break;
            case "LONGTERMDEBT":
                riskProf.setLongTermDebt(Double.parseDouble(text));
                break;
            case "FMP":
                riskProf.setFmp(Double.parseDouble(text));
                break;
        }
    }
}
