/*
 * Holds a group of row objects of the nested GetSetFutData type, plus three text values and an int
 * that belong to the whole group. Rows are built with createDataObj, which ties each new row to
 * this outer instance, and are then stored by index with setDataObj. When more than three rows are
 * needed, createArray(n) must run before setDataObj, because setDataObj creates a three-slot array
 * only if none exists yet. getArray returns the array itself, so slots that were never filled read
 * as null.
 */
package rs.belnorex.android.getset;

public class GetSetFutSymbols {

    /**
     * Stays null until createArray or setDataObj runs, so getArray returns null on a fresh object.
     */
    private GetSetFutData[] array;

    /**
     * Prices and volume are kept as text with defaults "0.00" and "0"; no method parses them as
     * numbers.
     */
    private String spotPrc = "0.00", spotVol = "0", mwpl="0.00";
    private int spotPrcColor=0;

    public int getSpotPrcColor() {
        return spotPrcColor;
    }

    public void setSpotPrcColor(int spotPrcColor) {
        this.spotPrcColor = spotPrcColor;
    }

    public String getSpotPrc() {
        return spotPrc;
    }

    public void setSpotPrc(String spotPrc) {
        this.spotPrc = spotPrc;
    }

    public String getSpotVol() {
        return spotVol;
    }

    public void setSpotVol(String spotVol) {
        this.spotVol = spotVol;
    }

    public String getMwpl() {
        return mwpl;
    }

    public void setMwpl(String mwpl) {
        this.mwpl = mwpl;
    }

    public GetSetFutData[] getArray() {
        return array;
    }

    public GetSetFutData createDataObj(){
        GetSetFutData dataObj = new GetSetFutData();
        return dataObj;
    }

    /**
     * Replaces any existing array, discarding rows already stored; a size of 0 makes every later
     * setDataObj call throw, and a negative size throws NegativeArraySizeException.
     */
    public void createArray(int rowsize){
        array = new GetSetFutData[rowsize];
    }

    /**
     * The index must be within the array's length: with the default three-slot array,
     * setDataObj(3, row) throws ArrayIndexOutOfBoundsException. Storing at an index that is
     * already filled replaces that row.
     */
    public void setDataObj(int i, GetSetFutData obj){
        if(array==null){
            array = new GetSetFutData[3];
        }
        array[i] = obj;
    }

    /**
     * A non-static inner class, so each row needs an outer instance, which createDataObj supplies.
     */
    public class GetSetFutData {

        private String key = "", exch = "", seg = "", secID = "", ltp = "0.00", change = "0.00", percChng = "0.00", symbol = "", symName = "",
                volume = "0", expDate = "", oi = "0",expCode="";

        private int ltpColor=0;

        public int getLtpColor() {
            return ltpColor;
        }

        public void setLtpColor(int ltpColor) {
            this.ltpColor = ltpColor;
        }

        public String getExpCode() {
            return expCode;
        }

        public void setExpCode(String expCode) {
            this.expCode = expCode;
        }

        public String getOi() {
            return oi;
        }

        public void setOi(String oi) {
            this.oi = oi;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getExch() {
            return exch;
        }

        public void setExch(String exch) {
            this.exch = exch;
        }

        public String getSeg() {
            return seg;
        }

        public void setSeg(String seg) {
            this.seg = seg;
        }

        public String getSecID() {
            return secID;
        }

        public void setSecID(String secID) {
            this.secID = secID;
        }

        public String getLtp() {
            return ltp;
        }

        public void setLtp(String ltp) {
            this.ltp = ltp;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getPercChng() {
            return percChng;
        }

        public void setPercChng(String percChng) {
            this.percChng = percChng;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getSymName() {
            return symName;
        }

        public void setSymName(String symName) {
            this.symName = symName;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getExpDate() {
            return expDate;
        }

        public void setExpDate(String expDate) {
            this.expDate = expDate;
        }
    }


}
