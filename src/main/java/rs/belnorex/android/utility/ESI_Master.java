/*
 * Translates exchange, segment and instrument-type codes into one another and into numeric ids,
 * and groups instrument types by exchange. The string codes are compile-time constants that serve
 * as switch labels. The numeric ids are mutable statics shared by every instance: setExchID,
 * setSegID and setInstID overwrite them, and each getter reads their current values. setSegID
 * matches its exch argument against the exchange ids and setInstID matches against the segment
 * ids. So when ids are being replaced, setExchID must run before setSegID, and setSegID before
 * setInstID, for the comparisons to use the new values.
 */
package rs.belnorex.android.utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ESI_Master {

    public final static String sNSE_E = "E";    //Equities
    public final static String sNSE_D = "D";    //F & O
    public final static String sNSE_C = "C";    //CDS

    public final static String sNSE = "NSE";
    public final static String sBSE = "BSE";
    public final static String sMCX = "MCX";

    public final static String sBSE_E = "E";

    public final static String sMCX_M = "M";    //Metal

    /**
     * These ids are not final, so they cannot be case labels. The setters therefore test them with
     * if-else chains, and if two ids are given the same value, the first matching branch wins.
     */
    public static int iNSE = 1;
    public static int iBSE = 2;
    public static int iMCX = 3;

    /**
     * setInstID takes one of these segment ids, not an exchange id, as its exch argument; with the
     * defaults, 1 selects NSE equity and 4 selects BSE equity.
     */
    public static int iNSE_E = 1;
    public static int iNSE_D = 2;
    public static int iNSE_C = 3;

    public static int iBSE_E = 4;
    public static int iBSE_D = 8;
    public static int iBSE_C = 7;

    public static int iMCX_M = 5;

    public static int iNCDEX_M = 6;

    public final static String sEQUITY = "EQUITY";
    public final static String sOPTFUT = "OPTFUT";

    public static int iEQUITY_NSE = 1;
    public static int iEQUITY_BSE = 9;
    public static int iFUTCOM = 10;

    public static int iFUTSTK = 3;
    public static int iFUTIDX = 2;
    public static int iOPTSTK = 5;
    public static int iOPTIDX = 4;
    public static int iFUTIVX = 6;

    public static int iFUTCUR = 8;
    public static int iOPTCUR = 7;
    public static int iIDX;
    public static int iIDX_I;

    public final static String sFUTSTK = "FUTSTK";
    public final static String sFUTIDX = "FUTIDX";

    public final static String sIDX = "IDX";

    public final static String sFUTIVX = "FUTIVX";

    public final static String sOPTSTK = "OPTSTK";
    public final static String sOPTIDX = "OPTIDX";

    public final static String sNCDEX = "NCDEX";

    public final static String sFUTCOM = "FUTCOM";

    public final static String sFUTCUR = "FUTCUR";
    public final static String sOPTCUR = "OPTCUR";

    private HashMap<String, ArrayList<String>> eiMap;

    public HashMap<String, ArrayList<String>> getEiMap() {
        return eiMap;
    }

    public int getExchID(String exch) {

        // Unlike the other lookups, this match is case-sensitive, so "nse" gives -1. A null exch
        // throws NullPointerException, as any switch on a null String does.
        switch (exch) {
            case sNSE:
                return iNSE;
            case sBSE:
                return iBSE;
            case sMCX:
                return iMCX;
        }

        return -1;
    }

    public int getInstID(String exch, String inst) {

        // The exchange matches ignoring case, but inst must match exactly. An unknown inst under a
        // known exchange falls out of its switch to -1: ("bse", "FUTSTK") gives -1, while ("nse",
        // "FUTSTK") gives iFUTSTK, 3 by default.
        if (exch.equalsIgnoreCase(sNSE)) {
            switch (inst) {
                case sEQUITY:
                    return iEQUITY_NSE;
                case sFUTSTK:  //Future Stock
                    return iFUTSTK;
                case sOPTSTK:  //Option Stock
                    return iOPTSTK;
                case sFUTIDX:  //NSE FUTIDX
                    return iFUTIDX;
                case sOPTIDX:  //NSE OPTIDX
                    return iOPTIDX;
                case sFUTIVX: //NSE FUTIVX
                    return iFUTIVX;
                case sFUTCUR:
                    return iFUTCUR;
                case sOPTCUR:
                    return iOPTCUR;

            }
        } else if (exch.equalsIgnoreCase(sBSE)) {
            switch (inst) {
                case sEQUITY:
                    return iEQUITY_BSE;
            }

        } else if (exch.equalsIgnoreCase(sMCX)) {
            switch (inst) {
                case sFUTCOM:
                    return iFUTCOM;
            }

        }
        return -1;
    }

    public int getSegID(String exch, String seg) {

        if (exch.equalsIgnoreCase(sNSE)) {
            switch (seg) {
                case sNSE_E:
                    return iNSE_E;
                case sNSE_D:
                    return iNSE_D;
                case sNSE_C:
                    return iNSE_C;

            }
        } else if (exch.equalsIgnoreCase(sBSE)) {
            // For BSE, and likewise MCX below, any seg, even an unknown one, yields the fixed id;
            // only NSE looks at seg.
            return iBSE_E;
        } else if (exch.equalsIgnoreCase(sMCX)) {
            return iMCX_M;
        }
        return -1;
    }

    public String getExch(String exch, String inst) {
        // Equity keeps the exchange name; NSE and BSE derivatives split into a currency and a
        // non-currency code; MCX matches only FUTCOM. The prefix tests are case-sensitive while
        // the equality tests are not, so ("NSE", "futstk") returns the empty string but ("nse",
        // "FUTCUR") returns "CDS".
        if (exch.equalsIgnoreCase(sNSE) && (inst.equalsIgnoreCase(sEQUITY))) {
            return sNSE;
        } else if (exch.equalsIgnoreCase(sBSE) && (inst.equalsIgnoreCase(sEQUITY))) {
            return sBSE;
        } else if (exch.equalsIgnoreCase(sNSE) && (inst.startsWith("FUT") || inst.startsWith("OPT"))) {
            if (inst.equalsIgnoreCase(sFUTCUR) || inst.equalsIgnoreCase(sOPTCUR)) {
                return "CDS";
            } else {
                return "NFO";
            }
        } else if (exch.equalsIgnoreCase(sBSE) && (inst.startsWith("FUT") || inst.startsWith("OPT"))) {
            if (inst.equalsIgnoreCase(sFUTCUR) || inst.equalsIgnoreCase(sOPTCUR)) {
                return "BCD";
            } else {
                return "BFO";
            }
        } else if (exch.equalsIgnoreCase(sMCX) && (inst.equalsIgnoreCase(sFUTCOM))) {
            return sMCX;
        }
        return "";
    }

    public void setExchID(String exch, int value) {
        // Trimming and upper-casing lets " nse " match; any other string leaves every id
        // untouched. A new iNSE, iBSE or iMCX also changes what getExchID returns and what
        // setSegID compares against.
        exch = exch.trim().toUpperCase();
        switch (exch) {
            case "NSE":
                iNSE = value;
                break;
            case "BSE":
                iBSE = value;
                break;
            case "MCX":
                iMCX = value;
                break;
        }
    }

    public void setInstID(int exch, String inst, int value) {
        inst = inst.trim().toUpperCase();
        // With the defaults, (2, "optidx", 11) sets iOPTIDX to 11, because inst is upper-cased
        // before the switch.
        if (exch == iNSE_E) {
            switch (inst) {
                case "EQUITY":
                    iEQUITY_NSE = value;
                    break;
            }
        } else if (exch == iNSE_D) {
            switch (inst) {
                case "FUTSTK":  //Future Stock
                    iFUTSTK = value;
                    break;
                case "OPTSTK":  //Option Stock
                    iOPTSTK = value;
                    break;
                case "FUTIDX":  //NSE FUTIDX
                    iFUTIDX = value;
                    break;
                case "OPTIDX":  //NSE OPTIDX
                    iOPTIDX = value;
                    break;
                case "FUTIVX": //NSE FUTIVX
                    iFUTIVX = value;
                    break;

            }
        } else if (exch == iNSE_C) {
            switch (inst) {
                case sFUTCUR:
                    iFUTCUR = value;
                    break;
                case sOPTCUR:
                    iOPTCUR = value;
                    break;
            }

        } else if (exch == iBSE_E) {
            switch (inst) {
                case "EQUITY":
                    iEQUITY_BSE = value;
                    break;
            }
        } else if (exch == iMCX_M) {
            switch (inst) {

                case sFUTCOM:
                    iFUTCOM = value;
                    break;
            }
        }
    }

    public void setSegID(int exch, String seg, int value) {
        seg = seg.trim().toUpperCase();
        // exch is compared with the current exchange ids; with the defaults, (3, "m", 9) sets
        // iMCX_M to 9.
        if (exch == iNSE) {
            switch (seg) {
                case "E":
                    iNSE_E = value;
                    break;
                case "D":
                    iNSE_D = value;
                    break;
                case "C":
                    iNSE_C = value;
                    break;

            }
        } else if (exch == iBSE) {
            switch (seg) {
                case "E":
                    iBSE_E = value;
                    break;
            }
        } else if (exch == iMCX) {
            switch (seg) {

                case "M":
                    iMCX_M = value;
                    break;
            }
        }
    }

    public HashMap<String, ArrayList<String>> createESIList(ArrayList<String> list) {
        // Each call starts a fresh map, so the previous contents are dropped from what getEiMap
        // returns.
        eiMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            // Codes match case-sensitively, and unknown ones are skipped. NSE, NFO and CDS all
            // append to the single NSE key in input order, and a repeated code appends its
            // instruments again. For example, ["NFO", "NSE", "MCX"] gives NSE → [FUTSTK, OPTSTK,
            // FUTIDX, OPTIDX, FUTIVX, EQUITY] and MCX → [FUTCOM]. A null element throws
            // NullPointerException.
            switch (list.get(i)) {
                case ESI_Master.sNSE: //NSE

                    if (eiMap.containsKey(ESI_Master.sNSE)) {
                        ArrayList<String> l = eiMap.get(ESI_Master.sNSE);
                        l.add(ESI_Master.sEQUITY);
                    } else {
                        ArrayList<String> l = new ArrayList<>();
                        l.add(ESI_Master.sEQUITY);
                        eiMap.put(ESI_Master.sNSE, l);
                    }

                    break;
                case "NFO": //NFO

                    if (eiMap.containsKey(ESI_Master.sNSE)) {
                        ArrayList<String> l = eiMap.get(ESI_Master.sNSE);
                        l.add(ESI_Master.sFUTSTK);
                        l.add(ESI_Master.sOPTSTK);
                        l.add(ESI_Master.sFUTIDX);
                        l.add(ESI_Master.sOPTIDX);
                        l.add(ESI_Master.sFUTIVX);
                    } else {
                        ArrayList<String> l = new ArrayList<>();
                        l.add(ESI_Master.sFUTSTK);
                        l.add(ESI_Master.sOPTSTK);
                        l.add(ESI_Master.sFUTIDX);
                        l.add(ESI_Master.sOPTIDX);
                        l.add(ESI_Master.sFUTIVX);
                        eiMap.put(ESI_Master.sNSE, l);
                    }

                    break;
                case "CDS": //NSECUR

                    if (eiMap.containsKey(ESI_Master.sNSE)) {
                        ArrayList<String> l = eiMap.get(ESI_Master.sNSE);
                        l.add(ESI_Master.sFUTCUR);
                        l.add(ESI_Master.sOPTCUR);
                    } else {
                        ArrayList<String> l = new ArrayList<>();
                        l.add(ESI_Master.sFUTCUR);
                        l.add(ESI_Master.sOPTCUR);
                        eiMap.put(ESI_Master.sNSE, l);
                    }

                    break;
                case ESI_Master.sBSE: //BSE

                    if (eiMap.containsKey(ESI_Master.sBSE)) {
                        ArrayList<String> l = eiMap.get(ESI_Master.sBSE);
                        l.add(ESI_Master.sEQUITY);
                    } else {
                        ArrayList<String> l = new ArrayList<>();
                        l.add(ESI_Master.sEQUITY);
                        eiMap.put(ESI_Master.sBSE, l);
                    }

                    break;
                case ESI_Master.sMCX: //MCX

                    if (eiMap.containsKey(ESI_Master.sMCX)) {
                        ArrayList<String> l = eiMap.get(ESI_Master.sMCX);
                        l.add(ESI_Master.sFUTCOM);
                    } else {
                        ArrayList<String> l = new ArrayList<>();
                        l.add(ESI_Master.sFUTCOM);
                        eiMap.put(ESI_Master.sMCX, l);
                    }

                    break;
            }
        }

        return eiMap;
    }

    public String getSegID1(String exch, String inst) {

        // Returns a segment letter rather than an id: E, D or C for NSE by instrument family, E
        // for BSE equity, M for MCX, and the NCDEX code itself for NCDEX FUTCOM. Any pairing not
        // listed, BSE derivatives included, falls through to the string "NSE".
        if (exch.equalsIgnoreCase(ESI_Master.sNSE)) {
            switch (inst) {
                case ESI_Master.sEQUITY: //EQUITY
                    return ESI_Master.sNSE_E;
                case ESI_Master.sFUTSTK:  //Future Stock
                case ESI_Master.sOPTSTK:  //Option Stock
                case ESI_Master.sFUTIDX:  //NSE FUTIDX
                case ESI_Master.sOPTIDX:  //NSE OPTIDX
                case ESI_Master.sFUTIVX: //NSE FUTIVX
                    return ESI_Master.sNSE_D;
                case ESI_Master.sFUTCUR:
                case ESI_Master.sOPTCUR:
                    return ESI_Master.sNSE_C;

            }
        } else if (exch.equalsIgnoreCase(ESI_Master.sBSE)) {
            switch (inst) {
                case ESI_Master.sEQUITY:
                    return ESI_Master.sBSE_E;
            }

        } else if (exch.equalsIgnoreCase(ESI_Master.sMCX)) {
            switch (inst) {
                // OPTFUT and FUTCOM both map to the single MCX segment.
                case ESI_Master.sOPTFUT:
                case ESI_Master.sFUTCOM:
                    return ESI_Master.sMCX_M;
            }

        } else if (exch.equalsIgnoreCase(ESI_Master.sNCDEX)) {
            switch (inst) {

                case ESI_Master.sFUTCOM:
                    return ESI_Master.sNCDEX;
            }
        }
        return ESI_Master.sNSE;
    }

    public int getSegID2(String exch, String inst) {

        // Uses the same grouping as getSegID1 but yields the current numeric ids and also covers
        // BSE derivatives. With the defaults, BSE FUTSTK gives 8, BSE OPTCUR gives 7, NCDEX FUTCOM
        // gives 6, and unmatched pairs give -1. Ids changed through setSegID show up here at the
        // next call.
        if (exch.equalsIgnoreCase(ESI_Master.sNSE)) {
            switch (inst) {
                case ESI_Master.sEQUITY: //EQUITY
                    return ESI_Master.iNSE_E;
                case ESI_Master.sFUTSTK:  //Future Stock
                    return ESI_Master.iNSE_D;
                case ESI_Master.sOPTSTK:  //Option Stock
                    return ESI_Master.iNSE_D;
                case ESI_Master.sFUTIDX:  //NSE FUTIDX
                    return ESI_Master.iNSE_D;
                case ESI_Master.sOPTIDX:  //NSE OPTIDX
                    return ESI_Master.iNSE_D;
                case ESI_Master.sFUTIVX: //NSE FUTIVX
                    return ESI_Master.iNSE_D;
                case ESI_Master.sFUTCUR:
                    return ESI_Master.iNSE_C;
                case ESI_Master.sOPTCUR:
                    return ESI_Master.iNSE_C;

            }
        } else if (exch.equalsIgnoreCase(ESI_Master.sBSE)) {
            switch (inst) {
                case ESI_Master.sEQUITY:
                    return ESI_Master.iBSE_E;
                case ESI_Master.sFUTSTK:  //Future Stock
                    return ESI_Master.iBSE_D;
                case ESI_Master.sOPTSTK:  //Option Stock
                    return ESI_Master.iBSE_D;
                case ESI_Master.sFUTIDX:  //BSE FUTIDX
                    return ESI_Master.iBSE_D;
                case ESI_Master.sOPTIDX:  //BSE OPTIDX
                    return ESI_Master.iBSE_D;
                case ESI_Master.sFUTCUR:
                    return ESI_Master.iBSE_C;
                case ESI_Master.sFUTIVX:
                    return ESI_Master.iBSE_D;
                case ESI_Master.sOPTCUR:
                    return ESI_Master.iBSE_C;

            }

        } else if (exch.equalsIgnoreCase(ESI_Master.sMCX)) {
            switch (inst) {
                case ESI_Master.sOPTFUT:
                case ESI_Master.sFUTCOM:
                    return ESI_Master.iMCX_M;
            }

        } else if (exch.equalsIgnoreCase(ESI_Master.sNCDEX)) {
            switch (inst) {

                case ESI_Master.sFUTCOM:
                    return ESI_Master.iNCDEX_M;
            }
        }
        return -1;
    }

}
