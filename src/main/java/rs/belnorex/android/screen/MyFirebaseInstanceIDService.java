/*
 * Saves the new Firebase instance ID token to shared preferences under StatVar.gcm_Pref each time
 * Firebase reports a token refresh, and logs the event without the token's value.
 */
package rs.belnorex.android.screen;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		Log.e(TAG, "Refreshed token: ");
		
		String refreshPrefsToken =	FirebaseInstanceId.getInstance().getToken();
		Log.e(TAG, "Refreshed token received");
		
		// The token is stored as returned by getToken, which can be null if no token is available
		// yet.
		StatMethod.savePrefs(getApplicationContext(),StatVar.gcm_Pref,StatVar.gcm_Pref,refreshPrefsToken);
	}

}
