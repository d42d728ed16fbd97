/*
 * Saves one AppVar to the app's private internal storage with Java serialization and builds lookup
 * lists from it. readObject loads a named file. If nothing usable comes back, it saves and returns
 * a fresh object from createObject, so the list helpers can rely on sList being non-null. The
 * other helpers read that object's sList of sector-index entries, or its EIMap of exchange codes
 * to instrument lists, and filter by exchange name ignoring case.
 */
package rs.belnorex.android.utility;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import rs.belnorex.android.getset.GetSetSectorIndexMaster;
import rs.belnorex.android.global.AppVar;
import rs.belnorex.android.global.StatVar;

public class AppVarHandler {
    /**
     * Supplies openFileInput, openFileOutput and deleteFile, so each file name is resolved inside
     * this app's private file directory.
     */
    private Context context;
    private String TAG = "utility.AppVarHandler";

    public AppVarHandler(Context context) {
        this.context = context;
    }

    /**
     * Any read or cast failure is logged and swallowed. The caller always gets a non-null AppVar,
     * falling back to a new empty one that is saved under the requested file name.
     */
    public AppVar readObject(String file) {
        AppVar data = null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            // A failed cast lands in the same catch as I/O errors and leaves data null. A file
            // holding a serialized null also leaves data null, and both cases take the fallback
            // below.
            data = (AppVar) ois.readObject();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        try {
            if (ois != null) ois.close();
            if (fis != null) fis.close();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (data == null) {
            data = createObject();
            writeObject(file, data);
        }

        return data;
    }

    public void writeObject(String file, AppVar data) {
        FileOutputStream fos = null;
        ObjectOutput oos = null;

        try {
            //Delete file if exists
            context.deleteFile(file);

            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        try {
            // The object stream is closed first because closing it flushes its buffered serialized
            // bytes into fos, which must still be open to receive them.
            if (oos != null) oos.close();
            if (fos != null) fos.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    public AppVar createObject() {
        AppVar data = new AppVar();

        // sList is set so getHashMap and getSINameList can iterate without a null check. EIMap is
        // left untouched here, and getExchList and getInstList return empty lists when it is null.
        data.sList = new ArrayList<>();

        return data;
    }

    public HashMap<String, Integer> getHashMap(AppVar data, String exch) {
        HashMap<String, Integer> map = new HashMap<>();

        ArrayList<GetSetSectorIndexMaster> sList = data.sList;
        for (int i = 0; i < sList.size(); i++) {
            GetSetSectorIndexMaster getDB = sList.get(i);
            if (getDB.getExch().equalsIgnoreCase(exch)) {
                // When two matching entries share a name, the later entry's id replaces the
                // earlier one.
                map.put(getDB.getName(), getDB.getIndexSecId());
            }
        }

        return map;
    }

    public ArrayList<String> getSINameList(AppVar data, String exch) {
        ArrayList<String> list = new ArrayList<>();

        ArrayList<GetSetSectorIndexMaster> sList = data.sList;
        for (int i = 0; i < sList.size(); i++) {
            GetSetSectorIndexMaster getDB = sList.get(i);
            if (getDB.getExch().equalsIgnoreCase(exch)) {
                list.add(getDB.getName());
            }
        }

        // Only the first occurrence of each name is moved. For example, [A, Nifty Bank, B, Nifty
        // 50] becomes [Nifty 50, A, Nifty Bank, B] here, then [Nifty 50, Nifty Bank, A, B] below.
        int index = list.indexOf("Nifty 50");
        if (index != -1) {
            list.add(0, list.remove(index));
        }

        index = list.indexOf("Nifty Bank");
        if (index != -1) {
            String name = list.remove(index);
            // Math.min covers a list that held only "Nifty Bank": after the removal it is empty,
            // so the name goes back in at index 0 instead of throwing.
            list.add(Math.min(1, list.size()), name);
        }

        return list;
    }

    public ArrayList<String> getExchList(AppVar data) {
        ArrayList<String> list;

        HashMap<String, ArrayList<String>> map = data.EIMap;

        if (map == null) {
            return new ArrayList<>();
        }

        Set<String> set = map.keySet();
        list = new ArrayList<>(set);
        Collections.sort(list);
        // Sorting and then reversing gives descending order; for example, keys BSE, MCX and NSE
        // come back as NSE, MCX, BSE.
        Collections.reverse(list);

        return list;
    }

    public ArrayList<String> getInstList(AppVar data, String exch) {
        ArrayList<String> list;

        HashMap<String, ArrayList<String>> map = data.EIMap;

        if (map == null) {
            return new ArrayList<>();
        }

        list = map.get(exch);
        if (list == null) {
            return new ArrayList<>();
        }
        // This sorts and returns the list stored inside EIMap itself, so the stored order changes
        // and any edit the caller makes to the result also changes data.
        Collections.sort(list);

        return list;
    }


}
