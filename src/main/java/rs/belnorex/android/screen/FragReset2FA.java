/*
 * Collects a user ID, PAN and email, checks them locally, and posts them as a JSON LoginMgmt
 * request through the app's Volley queue. validate gates loginReq, which builds the body, disables
 * submit, shows a loading dialog and queues the request. The listeners dismiss that dialog and,
 * only while the screen is visible, re-enable submit and report the server's message. Status 10006
 * returns to the settings screen after its dialog closes, as does the back button.
 */
package rs.belnorex.android.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import rs.belnorex.android.global.StatUI;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.global.VolleyRequestJsonArray;
import rs.belnorex.android.utility.RequestHeader;

public class FragReset2FA extends Fragment {

    /**
     * Set as the tag on each request this screen queues, so its requests can be matched in the
     * shared queue.
     */
    private String TAG = "FragReset2FA";
    private EditText et1R2F, et2R2F, et3R2F;
    private TextView submitR2F;
    private ImageView ivBackR2F;
    private Dialog diaLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reset_2fa, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView)getActivity().findViewById(R.id.tvTitleMH)).setText("");
        init();
    }

    private void init(){

        if(getActivity() == null) return;

        et1R2F = (EditText) getActivity().findViewById(R.id.et1R2F);
        et2R2F = (EditText) getActivity().findViewById(R.id.et2R2F);
        et3R2F = (EditText) getActivity().findViewById(R.id.et3R2F);
        submitR2F = (TextView) getActivity().findViewById(R.id.submitR2F);
        ivBackR2F = (ImageView) getActivity().findViewById(R.id.ivBackR2F);

        submitR2F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

        ivBackR2F.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back replaces the frame with a new FragSettings and records that on the back
                // stack instead of popping, so system back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSettings()).addToBackStack(null).commit();
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });
    }

    private void validate(){
        String id   = et1R2F.getText().toString().trim();
        String pan  = et2R2F.getText().toString().trim();
        String eml  = et3R2F.getText().toString().trim();

        // Checks stop at the first failure in field order, and each failure shows one dialog and
        // focuses its field. For example, a 9-character PAN fails with the PAN message even if the
        // email is also bad.
        if(id.equals(""))
            showDialog("User ID cannot be blank !", et1R2F);
        else{
            // After trimming, the PAN length must be 10 or 11; its characters are not checked.
            if(pan.length() < 10 || pan.length() > 11) {
                showDialog("Enter valid PAN number!", et2R2F);
            }else{
                // The email check only requires an '@' somewhere. The email goes into loginReq's
                // second parameter and the PAN into its third.
                if(eml.contains("@"))
                    loginReq(id, eml, pan, 1);
                else
                    showDialog("Enter valid Email Id!", et3R2F);
            }
        }
    }

    private void showDialog(String msg, EditText et){

        StatUI sUI = new StatUI(getActivity());
        Dialog dia = sUI.createOneBtnDialog(true, msg);
        dia.show();
        et.requestFocus();
    }

    private void loginReq(final String id, final String mpin, final String newPass, final int forceFlag){

        // Stays empty if formatting fails, and the transaction ID then ends with a bare '-'.
        String mTime = "";

        JSONObject jReq = new JSONObject();
        try{
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
            // Twelve digits: day, month, two-digit year, hour, minute and second in local time.
            mTime = simpleDateFormat.format(rightNow.getTime());
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        try {
            jReq.put("UserId", id);
            // Password carries mpin, which validate fills with the email. NewPassword carries
            // newPass, which validate fills with the PAN.
            jReq.put("Password", mpin);
            jReq.put("LogonTransactionID", id + "-" + mTime);
            jReq.put("ClientIP", "127.0.0.1");
            jReq.put("LoginMode", "12");
            jReq.put("NewPassword", newPass);
            jReq.put("ConnectionType", "4");
            jReq.put("ForceLoginFlag", forceFlag);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        String endUrl = Url.servUrl("LoginMgmt");
        // Index 0 of the returned array is used as the request URL, and index 1 as the body passed
        // to VolleyRequestJsonArray.
        String urlBase64Param[] = new RequestHeader().createRequestHeader(101, jReq.toString(), endUrl);

        // Submit stays disabled while the request is in flight. The error listener or any
        // response handled while this screen is visible enables it again.
        submitR2F.setEnabled(false);
        diaLoad = new StatUI(getActivity()).createLoadingDialog("Please wait...", "");
        diaLoad.show();

        VolleyRequestJsonArray jsonReq = new VolleyRequestJsonArray(Request.Method.POST, urlBase64Param[0],
                urlBase64Param[1], new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray jRes) {

                diaLoad.dismiss();

                // The loading dialog is already closed, but if the fragment is detached or hidden
                // the response is dropped and submit stays disabled.
                if (getActivity() == null || !isVisible()) return;

                JSONObject jResArray = null;
                try{
                    // Only the first array element is read. An empty array throws here, is logged,
                    // and leaves jResArray null.
                    jResArray = jRes.getJSONObject(0);
                }catch (Exception e){
                    Crashlytics.logException(e);
                }

                submitR2F.setEnabled(true);
                // An empty or unreadable first element shows the standard message and ends
                // handling here.
                if(jResArray == null || jResArray.length() == 0){
                    showDialog(getString(R.string.stdErrMsg), et2R2F);
                    return;
                }
                try{

                    String LoginStatus = jResArray.getString("LogonStatus").trim();
                    String LoginMessage = jResArray.getString("LogonMessage").trim();

                    // The status is compared as a trimmed, case-insensitive string. Any other
                    // status shows its message instead of navigating, and a missing field falls to
                    // the catch below.
                    if (LoginStatus.equalsIgnoreCase("10006")) {

                        Dialog dia = new StatUI(getActivity()).createOneBtnDialog(false, LoginMessage);
                        // Navigation waits until the dialog is dismissed. This dialog passes false
                        // to createOneBtnDialog, unlike the other dialogs.
                        dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flFrameMain, new FragSettings()).addToBackStack(null).commit();
                                getActivity().getSupportFragmentManager().executePendingTransactions();
                            }
                        });
                        dia.show();

                    }else{
                        showDialog(LoginMessage, et3R2F);
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    showDialog(getString(R.string.stdErrMsg), et2R2F);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                diaLoad.dismiss();
                // As in onResponse, the loading dialog closes before the visibility check.
                if (getActivity() == null || !isVisible()) return;
                showDialog(getString(R.string.stdErrMsg), et2R2F);
                submitR2F.setEnabled(true);
            }
        });

        addToRequestQueue(jsonReq);
    }

    private void addToRequestQueue(Request request){

        request.setTag(TAG);
        // Casts the application to MyApplication to reach its shared queue. This needs an attached
        // activity, which loginReq has because it runs from a submit click on this screen.
        MyApplication app = (MyApplication)getActivity().getApplication();
        app.getQueue().add(request);
    }
}
