/*
 * Fetches the current Firebase Instance ID token on the calling thread and saves it through
 * StatMethod.savePrefs under StatVar.gcm_Pref before returning it.
 */
package rs.belnorex.android.utility;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

public class GCMRegister extends Thread {
    private String TAG = "utility.GCMRegister";
    private Context context;

    public GCMRegister(Context context) {
        this.context = context;
    }

    public String getToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        StatMethod.savePrefs(context, StatVar.gcm_Pref, StatVar.gcm_Pref, token);
        return token;
    }


}
