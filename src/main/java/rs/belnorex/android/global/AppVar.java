/*
 * Serializable holder for two insertion-ordered symbol maps, a sector-index list and a map of
 * string lists; all start null, and StatMethod.saveRecent creates recentMap when needed.
 */
package rs.belnorex.android.global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import rs.belnorex.android.getset.GetSetSectorIndexMaster;
import rs.belnorex.android.getset.GetSetSymbol;

public class AppVar implements Serializable {
	private static final long serialVersionUID = 1L;
	public LinkedHashMap<String, GetSetSymbol> favMap;
	public LinkedHashMap<String, GetSetSymbol> recentMap;
	public ArrayList<GetSetSectorIndexMaster> sList;
	public HashMap<String, ArrayList<String>> EIMap;
}
