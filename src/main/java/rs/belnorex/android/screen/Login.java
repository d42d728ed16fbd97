/*
 * Runs the client sign-in: it checks that the user id and password are not blank, disables the
 * button, shows a loading dialog, and fetches the device's public IP on a worker thread. It then
 * posts request 101 with those three values to LoginMgmt. A reply with LogonStatus "0" has its
 * session fields saved to preferences and static user state, and leads to the OTP screen. Any
 * other outcome re-enables the button and shows a message dialog in place of the loading one.
 * Every request is tagged with TAG, so leaving the screen cancels whatever is still pending.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

/**
 * Client login. Sends 101 to LoginMgmt with the user id and password; on LogonStatus "0" it saves
 * the session preferences and opens Login_Otp for the second factor.
 */
public class Login extends Activity {
    private EditText etUserIdL, etPassL;
    private Button btnLoginL;
    /**
     * Created on the first login attempt and reused after that; it is closed by showDialog or by a
     * successful reply.
     */
    private Dialog dialogLoad;
    /**
     * The Volley tag shared by addToRequestQueue and onDestroy; cancelAll only reaches requests
     * carrying this exact tag.
     */
    private String TAG = "Login";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    private void init() {
        etUserIdL = (EditText) findViewById(R.id.etUserIdL);
        etPassL = (EditText) findViewById(R.id.etPassL);
        btnLoginL = (Button) findViewById(R.id.btnLoginL);

        btnLoginL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input made only of spaces counts as blank, and the
                // trimmed password is the one sent.
                String id = etUserIdL.getText().toString().trim();
                String pass = etPassL.getText().toString().trim();
                if (id.equals("")) {
                    showDialog("User id cannot be blank !");
                } else if (pass.equals("")) {
                    showDialog("Password cannot be blank !");
                } else {
                    // A new task is made per click because an AsyncTask can run only once; the
                    // request itself is built later, in onPostExecute on the main thread.
                    new GetMyIP(id, pass).execute();
                }
            }
        });
    }

    private void loginReq(String userId, String pass, String ipAddress) {
        JSONObject jsonLogin = new JSONObject();
        String logonTransId = "";
        try {
            // Two digits each for day, month, year, hour, minute and second, so the result is
            // always 12 digits; if formatting throws, the id stays empty.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
            logonTransId = simpleDateFormat.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            jsonLogin.put("UserId", userId);
            jsonLogin.put("Password", pass);
            // For user "AB1" the id is "AB1-" followed by the 12 digits; after a format failure it
            // is just "AB1-".
            jsonLogin.put("LogonTransactionID", userId + "-" + logonTransId);
            jsonLogin.put("ClientIP", ipAddress);
            jsonLogin.put("LoginMode", "12");
            jsonLogin.put("NewPassword", "");
            jsonLogin.put("ConnectionType", "4");
            jsonLogin.put("ForceLoginFlag", 1);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String url = Url.servUrl("LoginMgmt");
        // The pair returned for code 101, the JSON body and the URL gives the two strings the
        // Volley request is built from.
        String[] header = new RequestHeader().createRequestHeader(101, jsonLogin.toString(), url);

        addToRequestQueue(new VolleyRequestJsonArray(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Re-enabled on every reply, matching the disable in onPreExecute, so a
                        // failed attempt can be retried.
                        btnLoginL.setEnabled(true);
                        // An empty array counts as a failure; showDialog also closes the loading
                        // dialog.
                        if (response == null || response.length() == 0) {
                            showDialog(getString(R.string.stdErrMsg));
                            return;
                        }
                        try {
                            JSONObject json = response.getJSONObject(0);
                            // A missing LogonStatus or LogonMessage throws and ends in the generic
                            // error below.
                            String logonStatus = json.getString("LogonStatus").trim();
                            String logonMessage = json.getString("LogonMessage").trim();
                            // Only "0" counts as success; any other status shows the server's own
                            // message.
                            if (logonStatus.equals("0")) {
                                dialogLoad.dismiss();
                                // If a field is missing, saveSession throws part-way; the
                                // preferences written before that point stay written and the OTP
                                // screen is not opened.
                                saveSession(json);
                                goToOtp();
                            } else {
                                showDialog(logonMessage);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showDialog(getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                btnLoginL.setEnabled(true);
                showDialog(getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Saves what the other screens read of the session (file name == key), and sets the user
     * state Main reads before its first resume.
     */
    private void saveSession(JSONObject json) throws Exception {
        // Each preference uses its key as its file name as well, so each value lives in its own
        // preference file.
        String userId = json.getString("UserId").trim();
        StatMethod.savePrefs(this, StatVar.userID, StatVar.userID, userId);
        StatMethod.savePrefs(this, StatVar.loginID_Pref, StatVar.loginID_Pref, userId);
        StatMethod.savePrefs(this, StatVar.sessionID, StatVar.sessionID, json.getString("SessionId"));
        StatMethod.savePrefs(this, StatVar.groupId, StatVar.groupId, json.getString("GroupId"));
        StatMethod.savePrefs(this, StatVar.userCode, StatVar.userCode, json.getString("UserCode"));
        StatMethod.savePrefs(this, StatVar.userName, StatVar.userName, json.getString("UserName"));
        // Read back with StatMethod.decodeUTF_8.
        StatMethod.savePrefs(this, StatVar.accountname_pref, StatVar.accountname_pref,
                StatMethod.UTF_8(json.getString("AccountName")));
        StatMethod.savePrefs(this, StatVar.alias_pref, StatVar.alias_pref, json.getString("Alias"));
        StatMethod.savePrefs(this, StatVar.email_Pref, StatVar.email_Pref, json.getString("Email"));
        StatMethod.savePrefs(this, StatVar.logintime, StatVar.logintime, json.getString("LastLoginTime"));
        StatMethod.savePrefs(this, StatVar.interactIP, StatVar.interactIP, json.getString("InteractiveIP"));
        // The port is read with getInt, so a value that is not a number throws here and the keys
        // after it are not saved.
        StatMethod.saveIntPrefs(this, StatVar.interactPort, StatVar.interactPort, json.getInt("InteractivePort"));
        StatMethod.savePrefs(this, StatVar.publicKey_pref, StatVar.publicKey_pref, json.getString("PublicKey"));

        // The static user state is set only after every preference has been written, with the same
        // values Splash sets for a saved session.
        StatVar.userType = "C";
        StatVar.fileName = userId;
        StatVar.newuser = userId;
    }

    private void goToOtp() {
        Intent i = new Intent(this, Login_Otp.class);
        i.putExtra("mode", 1);
        startActivity(i);
        // Login is not finished here, so going back from the OTP screen returns to this form.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void showDialog(String msg) {
        // The loading dialog is closed first so the message is not hidden behind it; a new
        // one-button dialog is built on each call.
        if (dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
        Dialog dialog = new StatUI(this).createOneBtnDialog(true, msg);
        dialog.show();
    }

    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getApplication()).addToRequestQueue(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops a reply that is still pending from calling listeners that touch
        // this activity's views.
        super.onDestroy();
        ((MyApplication) getApplication()).cancelReqeusts(TAG);
    }

    /**
     * Fetches the client IP off the main thread, then sends the login request.
     */
    private class GetMyIP extends AsyncTask<String, Void, String> {

        /**
         * The credentials are captured at click time, so later edits to the fields do not change
         * this attempt.
         */
        private String userId;
        private String pass;

        private GetMyIP(String userId, String pass) {
            this.userId = userId;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button stops a second login from being started while this one is in
            // flight.
            btnLoginL.setEnabled(false);
            if (dialogLoad == null)
                dialogLoad = new StatUI(Login.this).createLoadingDialog("Please wait...", "");
            dialogLoad.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Whatever this returns, the substring below strips its first and last characters.
            String ip = new HttpFetch().getUrl(Url.getIpURL());
            try {
                // strip the surrounding quotes from the response
                return ip.substring(1, (ip.length() - 1));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            // A null reply, or one shorter than two characters, makes substring throw, so the
            // login still goes out with an empty ClientIP.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This runs on the main thread, so loginReq can safely queue the request and later
            // touch views from its listeners.
            loginReq(userId, pass, s);
        }
    }
}
