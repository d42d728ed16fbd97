package rs.belnorex.android.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

/**
 * Launcher. Saves the device details and the start settings the other screens read, sets the
 * user state, then opens Main: as a client ("C") when a session is saved, else as a guest ("G").
 * The master data is asked for by MyApplication when the process starts.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        init();
        goToMain();
    }

    private void init() {
        String imei = StatMethod.getIMEIno(this);
        StatMethod.savePrefs(this, StatVar.imei_Pref, StatVar.imei_Pref, imei);
        StatMethod.savePrefs(this, StatVar.model_Pref, StatVar.model_Pref, StatMethod.getModel());
        StatMethod.savePrefs(this, StatVar.build_Pref, StatVar.build_Pref, StatMethod.getBuild());
        // A guest is known by the device id.
        StatMethod.savePrefs(this, StatVar.guestID_Pref, StatVar.guestID_Pref, imei);
        // The indices of the strip, for the hub's AddIndex.
        StatMethod.savePrefs(this, StatVar.iArray_Pref, StatVar.iArray_Pref, "13,25,50,51");
        // Live prices come from the hub ("true" would poll instead).
        StatMethod.savePrefs(this, StatVar.saveData, StatVar.saveData, "false");

        String isSession = StatMethod.getStrPref(this, StatVar.isSession, StatVar.isSession);
        if ("true".equalsIgnoreCase(isSession)) {
            String userId = StatMethod.getStrPref(this, StatVar.userID, StatVar.userID);
            StatVar.userType = "C";
            StatVar.fileName = userId;
            StatVar.newuser = userId;
        } else {
            StatVar.userType = "G";
            StatVar.fileName = "guest";
            StatVar.newuser = imei;
        }
    }

    private void goToMain() {
        Intent i = new Intent(this, Main.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
