/*
 * Lets the signed-in user change their password. The screen shows the stored user id in a locked
 * field and checks the old, new and confirm entries in a fixed order. If they pass, an AsyncTask
 * fetches the client IP off the UI thread and hands it to loginReq, which posts a JSON request
 * through Volley. GetMyIP.onPreExecute creates diaLoad and disables submitCP, and loginReq's
 * callbacks dismiss and re-enable them, so loginReq depends on that step having run first. When
 * the response status is "10006", a dialog is shown, and dismissing it swaps this fragment for
 * FragSettings.
 */
package rs.belnorex.android.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import rs.belnorex.android.utility.FBEvents;
import rs.belnorex.android.utility.RequestHeader;

public class FragChangePass extends Fragment {

    /**
     * et1 shows the user id, et2 the old password, et3 the new one and et3R its confirmation. All
     * are looked up in the activity's view tree rather than this fragment's own view.
     */
    private EditText et1,et2,et3,et3R;
    private TextView submitCP;
    /**
     * Set in GetMyIP.onPreExecute and dismissed in both Volley callbacks, which call dismiss on it
     * without a null check.
     */
    private Dialog diaLoad;
    private AlertDialog ipoOrderDetailwAD;
    private CheckBox checkBox;
    private Button btnsubmitTC;
    private String data,msgnew,msg1;
    private ImageView ivBackCP;
    /**
     * Filled in init and compared against by validate. If init returned early, it stays empty.
     */
    private String userID="";
    private String TAG = "FragChangePass";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // The widgets are fetched later through getActivity().findViewById, which only finds them
        // once this view is attached. That is why init runs from onActivityCreated and not here.
        View view = inflater.inflate(R.layout.login_help,  null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("");

        FBEvents.sendScreenName(getActivity(), "Change Password");

        init();

    }

    private void init() {

        // Stops init if the fragment is not attached, before any view lookup could dereference a
        // null activity.
        if ( getActivity() == null ) return;

        et1 = ((EditText) getActivity().findViewById(R.id.et1));
        et2 = ((EditText) getActivity().findViewById(R.id.et2));
        et3 = ((EditText) getActivity().findViewById(R.id.et3));
        et3R = ((EditText) getActivity().findViewById(R.id.et3R));

        submitCP = ((TextView) getActivity().findViewById(R.id.submitCP));
        ivBackCP = ((ImageView) getActivity().findViewById(R.id.ivBackCP));

        submitCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validate();

            }
        });

        ivBackCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();

            }
        });

        // The key also serves as the default, so with nothing stored userID becomes the key string
        // itself.
        userID = StatMethod.getStrPref(getActivity(), StatVar.userID, StatVar.userID);

        // keep userID disabled
        et1.setEnabled(false);
        et1.setText(userID);

        // limit password length to 12
        InputFilter[] filterArr = new InputFilter[1];
        // The filter only stops typing past 12 characters. validate still checks the 8–12 range
        // after trimming.
        filterArr[0] = new InputFilter.LengthFilter(12);

        et2.setFilters(filterArr);
        et3.setFilters(filterArr);
        et3R.setFilters(filterArr);

        // Shows the policy link and opens the ChangePwdGuide screen when it is tapped.
        getActivity().findViewById(R.id.tvPolicyLH).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.tvPolicyLH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), ChangePwdGuide.class));
            }
        });
    }

    /**
     * The checks run top to bottom and only the first failing one shows a dialog. For example, if
     * the new and confirm passwords are both "abc", they differ from the user id and the old
     * password and are not blank, so the minimum-eight-characters message appears. The user id
     * comparison ignores case, but the old-versus-new comparison does not.
     */
    private void validate() {
        try {

            String oldPass = et2.getText().toString().trim();
            String newPass = et3.getText().toString().trim();
            String confirmPass = et3R.getText().toString().trim();

            if (newPass.equalsIgnoreCase(userID) || confirmPass.equalsIgnoreCase(userID)) {
                showDialog("Password cannot be same as user id !", et3);
            } else if (oldPass.equals("")) {
                showDialog("Password cannot be blank !", et2);
            } else if (newPass.equals("")) {
                showDialog("Password cannot be blank !", et3);
            } else if (confirmPass.equals("")) {
                showDialog("Password cannot be blank !", et3R);
            } else if (oldPass.equals(newPass) || oldPass.equals(confirmPass)) {
                showDialog("New password cannot be same as old password !", et3);
            } else if (newPass.length() < 8 || confirmPass.length() < 8) {
                showDialog("Password should be of minimum eight characters !", et3);
            } else if (newPass.length() > 12 || confirmPass.length() > 12) {
                showDialog("Password should be of maximum twelve characters !", et3);
            } else if (newPass.contains("'") || newPass.contains("\"") || newPass.contains(" ") ||
                    confirmPass.contains("'") || confirmPass.contains("\"") || confirmPass.contains(" ")) {
                showDialog("Password cannot contain single quote( ' ) , double quote( \" ) or whitespace !", et3);
            } else if (newPass.equals(confirmPass)) {
                // Reached only when every rule passes. This starts the IP lookup, whose
                // onPostExecute calls loginReq.
                new GetMyIP(userID, oldPass, newPass).execute();
            } else {
                showDialog("Confirm Password should be same as New Password !", et3R);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the change request from the old and new passwords and the IP, wraps it with
     * RequestHeader and queues a POST. GetMyIP always passes forceLogin as 1.
     */
    private void loginReq(String userID, String oldPass, String newPass, int forceLogin, String ipAddress) {

        JSONObject jsonLogin = new JSONObject();
        String logonTransId = "";
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
            String dateValue = simpleDateFormat.format(calendar.getTime());
            logonTransId = dateValue;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {
            jsonLogin.put("UserId", userID);
            jsonLogin.put("Password", oldPass);
            jsonLogin.put("LogonTransactionID", userID + "-" + logonTransId);
            jsonLogin.put("ClientIP", ipAddress);
            jsonLogin.put("LoginMode", "12");
            jsonLogin.put("NewPassword", newPass);
            jsonLogin.put("ConnectionType", "4");
            jsonLogin.put("ForceLoginFlag", forceLogin);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String url = Url.servUrl("LoginMgmt");
        RequestHeader requestHeader = new RequestHeader();
        // The first two elements of the returned array are passed to the request constructor
        // below.
        String[] arrHeader = requestHeader.createRequestHeader(101, jsonLogin.toString(), url);

        VolleyRequestJsonArray volleyRequestJsonArray = new VolleyRequestJsonArray(Request.Method.POST, arrHeader[0], arrHeader[1],

                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        // Dismissed before the attachment check, so the loading dialog does not
                        // outlive the screen when the user has already left.
                        diaLoad.dismiss();

                        // If the fragment is detached or hidden, the response is dropped without
                        // any dialog.
                        if (getActivity() == null || !isVisible()) return;

                        // Re-enabled before any early return, so the user can always resubmit.
                        submitCP.setEnabled(true);

                        if ( response == null || response.length() == 0 ) {
                            showErrorMsg(getString(R.string.stdErrMsg));
                            return;
                        }

                        JSONObject json = null;

                        try {
                            // Only the first element of the array is read.
                            json = response.getJSONObject(0);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showErrorMsg(getString(R.string.stdErrMsg));
                            return;
                        }

                        if (json == null) {
                            showErrorMsg(getString(R.string.stdErrMsg));
                            return;
                        }

                        try {
                            // getString throws if either key is missing. The catch below turns
                            // that into the standard error message.
                            String logonStatus = json.getString("LogonStatus").trim();
                            final String logonMessage = json.getString("LogonMessage").trim();
                            // Password changed: show message, then go to settings
                            if (logonStatus.equalsIgnoreCase("10006")) {
                                Dialog dialog = new StatUI(getActivity()).createOneBtnDialog(false, logonMessage);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                        // addToBackStack lets Back return to this screen.
                                        // executePendingTransactions applies the replace right
                                        // away instead of on a later frame.
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSettings()).addToBackStack(null).commit();
                                        getActivity().getSupportFragmentManager().executePendingTransactions();

                                        dialogInterface.dismiss();

                                    }
                                });
                                dialog.show();
                            }// Show error message
                            else {
                                showErrorMsg(logonMessage);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            showErrorMsg(getString(R.string.stdErrMsg));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the standard message and put focus on the old
                // password field.
                error.printStackTrace();
                diaLoad.dismiss();
                if (getActivity() == null || !isVisible()) return;
                showDialog(getString(R.string.stdErrMsg), et2);
                submitCP.setEnabled(true);
            }
        });

        addToRequestQueue(volleyRequestJsonArray);

    }

    private void goToLogin() {
        getActivity().startActivity(new Intent(getActivity(), Login.class));
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * After the dialog is shown, focus moves to the given field so the user lands on the entry
     * that needs correcting.
     */
    private void showDialog(String msg, EditText editText) {

        new StatUI(getActivity()).createOneBtnDialog(true, msg).show();
        editText.requestFocus();

    }

    private void showErrorMsg(String m) {
        new StatUI(getActivity()).createOneBtnDialog(true, m).show();
    }

    /**
     * Each request is tagged with TAG so requests from this screen can be picked out in the shared
     * application queue.
     */
    @SuppressWarnings("unchecked")
    private void addToRequestQueue(Request request) {
        request.setTag(TAG);

        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Copies the three values at construction and later passes them to loginReq. doInBackground
     * runs on a worker thread, and the pre and post steps run on the UI thread.
     */
    private class GetMyIP extends AsyncTask<String, Void, String> {

        private String userID ="";
        private String oldPass="";
        private String newPass="";

        private GetMyIP(String userID, String oldPass, String newPass) {
            this.userID = userID;
            this.oldPass = oldPass;
            this.newPass = newPass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Blocks a second tap from starting another lookup while one is running. Only
            // loginReq's callbacks turn it back on.
            submitCP.setEnabled(false);

            diaLoad = new StatUI(getActivity()).createLoadingDialog("Please wait...", "");
            diaLoad.show();

        }

        @Override
        protected String doInBackground(String... params) {

            HttpFetch httpFetch = new HttpFetch();
            // The response is expected to be a quoted string.
            String ip = httpFetch.getUrl(Url.getIpURL());

            try {
                // strip the surrounding quotes from the response
                return ip.substring(1, (ip.length() - 1));
            } catch (Exception e) {
                // substring throws if ip is null or shorter than two characters, and that is
                // logged here. For example, '"abc"' becomes 'abc'.
                Crashlytics.logException(e);
            }

            // On failure, an empty string goes out as ClientIP.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // This runs on the UI thread, so loginReq and its callbacks can touch views directly.
            loginReq(userID, oldPass, newPass, 1, s);

        }
    }

}
