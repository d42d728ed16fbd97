/*
 * A two-step one-time-password login screen. The main button first requests an OTP from TwoFAMgmt
 * with header code 125. On success it shows the OTP field and relabels itself, and the next click
 * validates the entered code with code 126. A successful validation stores the session flag,
 * queues a PLRSConnect request and opens Main. A broadcast with action "OTPSMS" can fill the field
 * in once it is registered. Every Volley request is tagged with TAG, so onDestroy can cancel them
 * all together.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonObject;
import rs.belnorex.android.utility.RequestHeader;

public class Login_Otp extends Activity {
    private EditText etOtpLO;
    private Button btnOtpLO, btnResend;
    private Spinner spinner;
    private Dialog dialogLoad;
    private TextInputLayout input_layout;
    /**
     * Stays 0 unless the launching intent carries "mode"; it is sent as Mode in the OTP request.
     */
    private int mode = 0;
    private String userId, groupId, otp;
    /**
     * True until the first successful OTP request, which reveals the OTP fields. Later successes
     * only re-enable Resend.
     */
    private boolean isFirst = true;
    private String TAG = "Login_Otp";
    private long time = 0;
    /**
     * Countdown length for startTimer: 60000 ms, that is 60 one-second ticks.
     */
    private long maxTime = 60000;
    private TextView tvOtp_LO, tvEOtp_LO;
    private View view_Otp_LO;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_otp);
        init();
        Intent intent = getIntent();
        // The hasExtra check keeps the default 0 instead of getIntExtra's fallback of -1 when the
        // extra is missing.
        if(intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", -1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so the screen leaves with the right-slide animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void init() {
        etOtpLO = (EditText) findViewById(R.id.etOtpLO);
        btnOtpLO = (Button) findViewById(R.id.btnOtpLO);
        btnResend = (Button) findViewById(R.id.btnResendLO);
        spinner  = (Spinner)findViewById(R.id.spn_LO);
        tvOtp_LO  = (TextView)findViewById(R.id.tvOtp_LO);
        tvEOtp_LO = (TextView)findViewById(R.id.tvEOtp_LO);
        view_Otp_LO  = findViewById(R.id.view_Otp_LO);
        // Read once here; the two values are sent in both the request and the validate calls.
        userId = StatMethod.getStrPref(this, StatVar.userID, StatVar.userID);
        groupId = StatMethod.getStrPref(this, StatVar.groupId, StatVar.groupId);

        btnOtpLO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's role is chosen by its label. It starts as request until getOtp sets
                // "VALIDATE OTP", so changing either string changes this branch.
                if(btnOtpLO.getText().toString().equalsIgnoreCase("REQUEST OTP")) {
                    getOtp();
                } else {
                    validateOtp();
                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend disables itself on click, and enableResend turns it back on after a
                // success or any error, so only one resend is outstanding at a time.
                if(view.isEnabled()) {
                    getOtp();
                    view.setEnabled(false);
                }
            }
        });
    }

    /**
     * Only puts the received code into the field; the user still has to press validate.
     */
    private BroadcastReceiver OTP = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("OTPSMS")) {
                String otp = intent.getStringExtra("otp");
                etOtpLO.setText(otp);
            }
        }
    };

    /**
     * Sends UserId, GroupId and Mode; JSON build errors are only logged, and the request goes out
     * anyway.
     */
    private void getOtp() {
        JSONObject jO = new JSONObject();
        try {
            jO.put("UserId", userId);
            jO.put("GroupId", groupId);
            jO.put("Mode", mode);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        String url = Url.servUrl("TwoFAMgmt");
        String[] header = new RequestHeader().createRequestHeader(125, jO.toString(), url);

        // The loading dialog is created once and reused for every request.
        if (dialogLoad == null)
            dialogLoad = new StatUI(this).createLoadingDialog("Loading", "");
        dialogLoad.show();

        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            try {
                                // getString throws when a key is missing, so all five keys must be
                                // present before the status is even checked; otherwise the catch
                                // shows the standard error.
                                String stat = response.getString("CipherStatus");
                                String date = response.getString("CipherDate");
                                String time = response.getString("CipherTime");
                                String msg = response.getString("Message");
                                String cType = response.getString("CipherType");
                                // Success is matched case-insensitively against the literal
                                // "SuccessFull".
                                if (stat.equalsIgnoreCase("SuccessFull")) {
                                    dialogLoad.dismiss();
                                    StatUI.showToast(Login_Otp.this, "OTP request has been sent !");
                                    try {
                                        // Not exported: only this app's SMS receiver passes the OTP on.
                                        StatMethod.registerNotExported(Login_Otp.this, OTP, new IntentFilter("OTPSMS"));
                                    } catch (Exception ex) {
                                        Crashlytics.logException(ex);
                                    }
                                    if(isFirst) {
                                        tvEOtp_LO.setVisibility(View.VISIBLE);
                                        etOtpLO.setVisibility(View.VISIBLE);
                                        tvOtp_LO.setVisibility(View.VISIBLE);
                                        view_Otp_LO.setVisibility(View.VISIBLE);
                                        btnOtpLO.setText("VALIDATE OTP");
                                        isFirst = false;
                                    } else {
                                        enableResend();
                                    }
                                } else {
                                    // Any other status shows the server's Message text; showDialog
                                    // also dismisses the loading dialog and re-enables Resend.
                                    showDialog(msg);
                                }
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                                showDialog(getString(R.string.stdErrMsg));
                            }
                        } else {
                            showDialog(getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showDialog(getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Shared by every error path, so each failure clears the loader and restores Resend before
     * showing the one-button message.
     */
    private void showDialog(String msg) {
        if(dialogLoad != null && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
        enableResend();
        Dialog dialog = new StatUI(this).createOneBtnDialog(true, msg);
        dialog.show();
    }

    /**
     * Resend becomes clickable again here.
     */
    private void enableResend() {
        if(!btnResend.isEnabled()) {
            btnResend.setEnabled(true);
        }
    }

    private void validateOtp() {
        JSONObject jO = new JSONObject();
        otp = etOtpLO.getText().toString();
        // A blank field stops here, before any request is built.
        if(otp.equalsIgnoreCase("")) {
            showDialog("Please enter otp to continue.");
            return;
        }
        try {
            jO.put("UserId", userId);
            jO.put("GroupId", groupId);
            jO.put("CipherCode", otp);
            jO.put("bIsLoginLevel", true);
            jO.put("bPriortologin", true);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        String url = Url.servUrl("TwoFAMgmt");
        String[] header = new RequestHeader().createRequestHeader(126, jO.toString(), url);

        if (dialogLoad == null)
            dialogLoad = new StatUI(this).createLoadingDialog("Loading", "");
        dialogLoad.show();

        addToRequestQueue(new VolleyRequestJsonObject(Request.Method.POST, header[0], header[1],
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            try {
                                // This reply reports its status under "Response", not under
                                // "CipherStatus" as the OTP request does.
                                String stat = response.getString("Response");
                                String msg = response.getString("Message");
                                if (stat.equalsIgnoreCase("SuccessFull")) {
                                    dialogLoad.dismiss();
                                    // The session flag is stored as the string "true" before
                                    // leaving the screen.
                                    StatMethod.savePrefs(Login_Otp.this, StatVar.isSession, StatVar.isSession, "true");
                                    psRsConnect();
                                    goToMain();
                                } else {
                                    showDialog(msg);
                                }
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                                showDialog(getString(R.string.stdErrMsg));
                            }
                        } else {
                            showDialog(getString(R.string.stdErrMsg));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showDialog(getString(R.string.stdErrMsg));
            }
        }));
    }

    /**
     * Sends USERID and SESSIONID taken from preferences. The reply is ignored and errors are only
     * printed, so login goes ahead whatever happens to this call.
     */
    private void psRsConnect() {
        String url = Url.backOffice("PLRSConnect");
        String userID = StatMethod.getStrPref(this, StatVar.userID, StatVar.userID);
        String sessionID = StatMethod.getStrPref(this, StatVar.sessionID, StatVar.sessionID);
        JSONObject jO = new JSONObject();
        try {
            jO.put("USERID", userID);
            jO.put("SESSIONID", sessionID);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // Declared final so the anonymous request below can use it in getBody.
        final String data = jO.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // These two overrides send the JSON text as a UTF-8 body with a JSON content type,
            // instead of StringRequest's form parameters.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return data == null ? null : data.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", data, "utf-8");
                    return null;
                }
            }
        };
        addToRequestQueue(stringRequest);
    }

    private void goToMain() {
        Intent i = new Intent(this, Main.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The tag is what onDestroy's cancelReqeusts(TAG) matches on.
     */
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);
        ((MyApplication) getApplication()).addToRequestQueue(request);
    }

    /**
     * Counts up to maxTime on a background thread, one second per tick, and updates the Resend
     * label on the UI thread after each tick. When the count ends it enables Resend and shows a
     * toast. If a sleep is interrupted, time does not advance for that pass.
     */
    private void startTimer() {
        time = 0;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (time < maxTime) {
                    try {
                        Thread.sleep(1000);
                        time += 1000;
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the seconds left; for example, time 15000 gives (60000 -
                            // 15000) / 1000 = 45.
                            String btnText = getString(R.string.resend_otp) + " (" + (maxTime - time) / 1000 + ")";
                            btnResend.setText(btnText);
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnResend.setEnabled(true);
                        btnResend.setText(R.string.resend_otp);
                        StatUI.showToast(Login_Otp.this, "Click to resend OTP if not received yet!");
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApplication) getApplication()).cancelReqeusts(TAG);
        try {
            // The receiver is registered only after a successful OTP request, so unregistering can
            // throw; the empty catch absorbs that case.
            unregisterReceiver(OTP);
        } catch (Exception e) {}
    }
}
