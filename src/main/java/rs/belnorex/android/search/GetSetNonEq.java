/*
 * Holds three separate GetSetSymbol lists whose getters and setters store and return the list
 * references themselves.
 */
package rs.belnorex.android.search;

import java.util.ArrayList;

import rs.belnorex.android.getset.GetSetSymbol;

public class GetSetNonEq {
    /**
     * Null until a setter runs, so a getter called before that returns null.
     */
    private ArrayList<GetSetSymbol> futList;
    private ArrayList<GetSetSymbol> callList;
    private ArrayList<GetSetSymbol> putList;

    public ArrayList<GetSetSymbol> getFutList() {
        return futList;
    }

    public void setFutList(ArrayList<GetSetSymbol> futList) {
        this.futList = futList;
    }

    public ArrayList<GetSetSymbol> getCallList() {
        return callList;
    }

    public void setCallList(ArrayList<GetSetSymbol> callList) {
        this.callList = callList;
    }

    public ArrayList<GetSetSymbol> getPutList() {
        return putList;
    }

    public void setPutList(ArrayList<GetSetSymbol> putList) {
        this.putList = putList;
    }
}
