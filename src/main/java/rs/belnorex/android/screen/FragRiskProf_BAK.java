/*
 * Runs a three-step questionnaire screen. It turns radio-button answers into a score, maps that
 * score to one of five named levels, then fetches and draws an asset split for that level. init
 * wires views found in the host activity and preselects the first choice of both custom button
 * rows, so those two row scores start from a defined choice. onClick drives the flow: the start
 * button or first tab flips to the question page, and the step-two button scores the answers,
 * moves the progress bar and flipper, and posts a request. The response fills labels, an arc and
 * three segmented bars, while a view switcher toggles between a message child and the result
 * child.
 */
package rs.belnorex.android.screen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

import rs.belnorex.android.R;
import rs.belnorex.android.custom.ArcDrawable;
import rs.belnorex.android.custom.CustomSeekBar;
import rs.belnorex.android.custom.CustomSeekBar2;
import rs.belnorex.android.custom.FontCache;
import rs.belnorex.android.getset.GetSetRiskProf;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.XmlReader;

/**
 * Acts as the single click listener for every wired button, radio button and tab; all screen state
 * lives in fields filled by init and the select methods.
 */
public class FragRiskProf_BAK extends Fragment implements View.OnClickListener{

    /**
     * Used only as the tag attached to outgoing network requests, not by the log calls, which pass
     * their own literal tags.
     */
    private String TAG = "FragRiskProfile";
    private Typeface bold, light;

    private TextView tvTabRF[], tvLoadS2RF;
    private View viewTabRF[];

    private ViewFlipper viewFlipRF;
    private ViewSwitcher viewSwitchRF;

    private Button btnStartRF, btnStep2RF;

    private RadioGroup rgPrimInvRF, rgRiskRtrnRF, rgInvTimeRF;
    private RadioButton rbAgeRF[], rbExpRF[];

    private ArcDrawable arcRF;
    private CustomSeekBar seekBarRF;
    private CustomSeekBar2 seekBarEqRF, seekBarDebtRF, seekBarCashRF;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.risk_profiler, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this must run after the fragment's view is
        // attached, which is why it is called here rather than in onCreateView.
        init();
    }

    private void init(){

        // When detached, every view field stays null and no listener is set, so none of the click
        // paths can run.
        if (getActivity() == null) return;

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(),"fonts/rlight.ttf");

        tvTabRF = new TextView[3];
        tvTabRF[0] = getActivity().findViewById(R.id.tvStartRF);
        tvTabRF[1] = getActivity().findViewById(R.id.tvStep1RF);
        tvTabRF[2] = getActivity().findViewById(R.id.tvStep2RF);

        tvLoadS2RF = getActivity().findViewById(R.id.tvLoadS2RF);

        arcRF = getActivity().findViewById(R.id.arcRF);
        seekBarRF = getActivity().findViewById(R.id.seekBarRF);
        seekBarEqRF = getActivity().findViewById(R.id.seekBarEqRF);
        seekBarDebtRF = getActivity().findViewById(R.id.seekBarDebtRF);
        seekBarCashRF = getActivity().findViewById(R.id.seekBarCashRF);

        viewTabRF = new View[3];
        viewTabRF[0] = getActivity().findViewById(R.id.viewStartRF);
        viewTabRF[1] = getActivity().findViewById(R.id.viewStep1RF);
        viewTabRF[2] = getActivity().findViewById(R.id.viewStep2RF);

        viewFlipRF = getActivity().findViewById(R.id.viewFlipRF);
        viewSwitchRF = getActivity().findViewById(R.id.viewSwitchRF);

        btnStartRF = getActivity().findViewById(R.id.btnStartRF);
        btnStep2RF = getActivity().findViewById(R.id.btnStep2RF);

        rgPrimInvRF = getActivity().findViewById(R.id.rgPrimInvRF);
        rgRiskRtrnRF = getActivity().findViewById(R.id.rgRiskRtrnRF);
        rgInvTimeRF = getActivity().findViewById(R.id.rgInvTimeRF);

        // selectAge and selectExp uncheck the other three buttons themselves, so exclusivity
        // within each row does not depend on a RadioGroup.
        rbAgeRF = new RadioButton[4];
        rbAgeRF[0] = getActivity().findViewById(R.id.rbAge1RF);
        rbAgeRF[0].setOnClickListener(this);
        rbAgeRF[1] = getActivity().findViewById(R.id.rbAge2RF);
        rbAgeRF[1].setOnClickListener(this);
        rbAgeRF[2] = getActivity().findViewById(R.id.rbAge3RF);
        rbAgeRF[2].setOnClickListener(this);
        rbAgeRF[3] = getActivity().findViewById(R.id.rbAge4RF);
        rbAgeRF[3].setOnClickListener(this);

        rbExpRF = new RadioButton[4];
        rbExpRF[0] = getActivity().findViewById(R.id.rbExp1RF);
        rbExpRF[0].setOnClickListener(this);
        rbExpRF[1] = getActivity().findViewById(R.id.rbExp2RF);
        rbExpRF[1].setOnClickListener(this);
        rbExpRF[2] = getActivity().findViewById(R.id.rbExp3RF);
        rbExpRF[2].setOnClickListener(this);
        rbExpRF[3] = getActivity().findViewById(R.id.rbExp4RF);
        rbExpRF[3].setOnClickListener(this);

        btnStartRF.setOnClickListener(this);
        btnStep2RF.setOnClickListener(this);

        // Only the middle tab is clickable; the first and last tabs change only through selectTab.
        tvTabRF[1].setOnClickListener(this);

        // Simulated clicks route through onClick to selectAge(0) and selectExp(0), giving ageScore
        // 10 and expScore 2.5 before the user touches anything.
        rbAgeRF[0].performClick();
        rbExpRF[0].performClick();
    }

    /**
     * totalScore first holds the raw answer sum and is then overwritten with the scaled bar
     * position, which onClick logs afterwards.
     */
    private double totalScore, ageScore, expScore;
    private void getTotalScore(){

        int age, exp, ptfSize;

        // Each answer becomes its child position in its group; calculate turns any position
        // outside 0 to 3 into a score of 0.
        int id = rgPrimInvRF.getCheckedRadioButtonId();
        View radioButton = rgPrimInvRF.findViewById(id);
        age = rgPrimInvRF.indexOfChild(radioButton);

        id = rgRiskRtrnRF.getCheckedRadioButtonId();
        radioButton = rgRiskRtrnRF.findViewById(id);
        exp = rgRiskRtrnRF.indexOfChild(radioButton);

        id = rgInvTimeRF.getCheckedRadioButtonId();
        radioButton = rgInvTimeRF.findViewById(id);
        ptfSize = rgInvTimeRF.indexOfChild(radioButton);

        totalScore = 0;

        // The bars only display results here, so touch input on them is switched off.
        seekBarRF.setEnabled(false);
        seekBarEqRF.setEnabled(false);
        seekBarDebtRF.setEnabled(false);
        seekBarCashRF.setEnabled(false);

        // Three group answers plus the two row scores, each between 2.5 and 10, give a raw total
        // from 12.5 to 50.
        totalScore = totalScore + calculate(age);
        totalScore = totalScore + calculate(exp);
        totalScore = totalScore + calculate(ptfSize);

        totalScore = totalScore + ageScore + expScore;

        // The main bar is reset before its new progress is set below.
        seekBarRF.initData();
        seekBarRF.invalidate();

        String riskLevel = "";

        // A total of exactly 20 lands here because this test runs first; the later ranges step by
        // 7.5 up to 42.5 and above.
        if (totalScore <= 20){
            riskLevel = "Ultra Risk Averse";

            // Only this branch rescales before the common scaling: for 15, 15 / 1.875 = 8, minus 5
            // gives 3, and 3 × 1.875 = 5.625, so the bar shows 5.
            totalScore = (totalScore/1.875) - 5;

        }else if (totalScore>=20 && totalScore<27.5){
            riskLevel = "Conservative";

        }else if (totalScore>=27.5 && totalScore<35){
            riskLevel = "Balanced";

        }else if (totalScore>=35 && totalScore<42.5){
            riskLevel = "Moderately Aggressive";

        }else if (totalScore>=42.5){
            riskLevel = "Aggressive Investor";
        }

        // For the other levels the raw total is stretched by 1.875, so the top score 50 becomes
        // 93.75 and the cast truncates it to 93.
        totalScore = totalScore * 1.875;
        seekBarRF.setProgress((int) totalScore);

        // The level name is sent as the request's custom string, so the text must match what the
        // server expects for each level.
        getRiskData(riskLevel);

        // Flipper child 2 is the result page; the request above only shows its loading text, and
        // the reply arrives later.
        viewFlipRF.setDisplayedChild(2);
    }

    private void getRiskData(final String riskLevel) {

        if (getActivity() == null) return;

        String requestUrl = Url.backOffice("RiskProfile");

        // Switcher child 0 doubles as the loading, empty and error message view; child 1 holds the
        // results.
        tvLoadS2RF.setText(R.string.stdLoad);
        viewSwitchRF.setDisplayedChild(0);

        JSONObject params = new JSONObject();

        try {

            // Any JSON error is reported and the request still goes out with whatever keys were
            // set.
            params.put("REPORTFUNCTION", "GetReportDataClientRiskProfileContent");
            params.put("CUSTOMSTRING", riskLevel);

        }catch (Exception e){
            Crashlytics.logException(e);
        }

        final String requestBody = params.toString();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A reply arriving after the fragment is detached or hidden is dropped, so no
                // views of a gone activity are touched.
                if (getActivity() == null || !isVisible()) return;

                // An empty body and an empty parsed list both end on the same no-data message.
                if (response == null || response.equalsIgnoreCase("")){

                    tvLoadS2RF.setText(R.string.looks_like_no_data);
                    viewSwitchRF.setDisplayedChild(0);

                }else{

                    Log.e("response=====", response);

                    // Only the first parsed record is used; any further records are ignored.
                    ArrayList<GetSetRiskProf> arr = new XmlReader().fetchRiskProf(response);

                    if (arr == null || arr.size() == 0){

                        tvLoadS2RF.setText(R.string.looks_like_no_data);
                        viewSwitchRF.setDisplayedChild(0);

                    }else{

                        GetSetRiskProf obj = arr.get(0);

                        double equity = obj.getEquity();
                        double debt = obj.getDebt();
                        double liquid = obj.getLiquid();

                        // The arc fractions divide by this sum; if all three are zero the float
                        // division yields NaN.
                        double total = equity + debt + liquid;

                        TextView tvEquityRF = getActivity().findViewById(R.id.tvEquityRF);
                        TextView tvDebtRF = getActivity().findViewById(R.id.tvDebtRF);
                        TextView tvCashRF = getActivity().findViewById(R.id.tvCashRF);

                        // Doubles print with a decimal point, so an equity of 60 shows as "Equity
                        // (60.0%)".
                        tvEquityRF.setText("Equity (" + equity + "%)");
                        tvDebtRF.setText("Debt (" + debt + "%)");
                        tvCashRF.setText("Cash (" + liquid + "%)");

                        TextView tvBalEqRF = getActivity().findViewById(R.id.tvBalEqRF);
                        TextView tvMidCapRF = getActivity().findViewById(R.id.tvMidCapRF);
                        TextView tvLargeCapRF = getActivity().findViewById(R.id.tvLargeCapRF);
                        TextView tvSectorRF = getActivity().findViewById(R.id.tvSectorRF);

                        TextView tvDebtAgrRF = getActivity().findViewById(R.id.tvDebtAgrRF);
                        TextView tvLongTermRF = getActivity().findViewById(R.id.tvLongTermRF);
                        TextView tvShortTermRF = getActivity().findViewById(R.id.tvShortTermRF);
                        TextView tvBalDebtRF = getActivity().findViewById(R.id.tvBalDebtRF);
                        TextView tvLiquidRF = getActivity().findViewById(R.id.tvLiquidRF);

                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                        ViewGroup.LayoutParams params = arcRF.getLayoutParams();
                        // Both sides use the same dimension resource, keeping the arc square.
                        params.width = (int) getResources().getDimension(R.dimen.onethirtydp);
                        params.height = (int) getResources().getDimension(R.dimen.onethirtydp);

                        arcRF.setLayoutParams(params);
                        arcRF.setStrokeWidth(15);
                        arcRF.setBgStrokeColor(ContextCompat.getColor(getContext(),R.color.arc_color3));
                        // Debt and cash are drawn as fractions of the sum, e.g. 30, 10 and 60 give
                        // 0.5 and about 0.167 for the two arcs.
                        arcRF.setParams1(ContextCompat.getColor(getContext(),R.color.colorAccent), (float) debt/ (float) total);
                        arcRF.setParams2(ContextCompat.getColor(getContext(),R.color.white), (float) liquid/ (float) total);
                        arcRF.requestLayout();
                        arcRF.invalidate();

                        float largeCapPer, midSmallCapPer, sectorPer, balanceEq;
                        float debtAgrPer, shortTermPer, longTermDebt, liquidFunds;

                        largeCapPer = (float) obj.getLargeCap();
                        midSmallCapPer = (float) obj.getMidSmallCap();
                        sectorPer = (float) obj.getSector();
                        balanceEq = (float) obj.getBalance();

                        debtAgrPer = (float) obj.getDebtAggressive();
                        shortTermPer = (float) obj.getShortTermDebt();
                        longTermDebt = (float) obj.getLongTermDebt();
                        // Read from the same getter as liquid above, so cash and liquid funds
                        // always show the same figure.
                        liquidFunds = (float) obj.getLiquid();

                        tvBalEqRF.setText("Balanced Funds (" + balanceEq + "%)");
                        tvMidCapRF.setText("Mid/Small Cap (" + midSmallCapPer + "%)");
                        tvLargeCapRF.setText("Large Cap (" + largeCapPer + "%)");
                        tvSectorRF.setText("Sector/Thematic (" + sectorPer + "%)");

                        tvDebtAgrRF.setText("Debt Aggressive (" + debtAgrPer + "%)");
                        tvLongTermRF.setText("Long Term Debt (" + longTermDebt + "%)");
                        tvShortTermRF.setText("Short Term Debt (" + shortTermPer + "%)");
                        // The balanced figure appears under both the equity and debt breakdowns
                        // and is fed to both bars below.
                        tvBalDebtRF.setText("Balanced Funds (" + balanceEq + "%)");
                        tvLiquidRF.setText("Liquid Funds (" + liquidFunds + "%)");

                        // Each bar takes up to four segment values plus a final argument that
                        // differs per bar; the cash bar fills only its first segment.
                        seekBarEqRF.initData(balanceEq, midSmallCapPer, largeCapPer, sectorPer, 0);
                        seekBarEqRF.invalidate();

                        seekBarDebtRF.initData(debtAgrPer, longTermDebt, shortTermPer, balanceEq, 1);
                        seekBarDebtRF.invalidate();

                        seekBarCashRF.initData(liquidFunds, 0, 0, 0, 2);
                        seekBarCashRF.invalidate();

                        // Results become visible only after every label and bar has been filled.
                        viewSwitchRF.setDisplayedChild(1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same detach guard as the success path; network failures show the standard error
                // text on the message child.
                if (getActivity() == null || !isVisible()) return;

                tvLoadS2RF.setText(R.string.stdErrMsg);
                viewSwitchRF.setDisplayedChild(0);

                error.printStackTrace();
            }
        }){
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON text built above is sent as UTF-8 bytes; if the encoding were
                    // unsupported the body would be empty.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                }catch (UnsupportedEncodingException e){
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so the server parses it as such rather than as form
                // data.
                return "application/json; charset=utf-8";
            }
        };

        addToRequestQueue(stringRequest);
    }

    private void addToRequestQueue(Request request){
        // The tag lets the shared queue group this fragment's requests; the request itself is
        // queued on the application object.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Maps an answer position to 2.5 per step, so position 0 gives 2.5 and position 3 gives 10.
     */
    private double calculate(int index){
        double score = 0;
        // Any other position, including -1 when nothing is checked, falls through and keeps score
        // at 0.
        switch (index){
            case 0:
                score = 2.5;
                break;
            case 1:
                score = 5;
                break;
            case 2:
                score = 7.5;
                break;
            case 3:
                score = 10;
                break;
        }

        Log.e("calculate",""+score);

        return score;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The start button and the middle tab both open flipper child 1 and mark tab 1, so the
            // user can return to the questions from the results.
            case R.id.tvStep1RF:
            case R.id.btnStartRF:
                viewFlipRF.setDisplayedChild(1);
                selectTab(1);
                break;
            case R.id.btnStep2RF:
                selectTab(2);
                // Tab 2 is marked before scoring, and scoring itself flips to the result page and
                // starts the request.
                getTotalScore();
                Log.e("TotalScore=====",""+totalScore);
                break;
            case R.id.rbAge1RF:
                selectAge(0);
                break;
            case R.id.rbAge2RF:
                selectAge(1);
                break;
            case R.id.rbAge3RF:
                selectAge(2);
                break;
            case R.id.rbAge4RF:
                selectAge(3);
                break;
            case R.id.rbExp1RF:
                selectExp(0);
                break;
            case R.id.rbExp2RF:
                selectExp(1);
                break;
            case R.id.rbExp3RF:
                selectExp(2);
                break;
            case R.id.rbExp4RF:
                selectExp(3);
                break;
        }
    }

    private void selectAge(int tab){
        // Checks the chosen button and clears the other three, so exactly one age choice stays
        // checked.
        for(int i=0; i<4; i++){
            if (i == tab){
                rbAgeRF[i].setChecked(true);
            }else{
                rbAgeRF[i].setChecked(false);
            }
        }

        // Reset first so a repeated selection replaces rather than adds to the previous score.
        ageScore = 0;

        // The scale runs downward here: the first button scores 10 and the fourth 2.5, the reverse
        // of selectExp.
        switch (tab){
            case 0:
                ageScore = ageScore + 10;
                break;
            case 1:
                ageScore = ageScore + 7.5;
                break;
            case 2:
                ageScore = ageScore + 5;
                break;
            case 3:
                ageScore = ageScore + 2.5;
                break;
        }
    }

    /**
     * Works like selectAge over the second row of buttons, but its scale runs upward.
     */
    private void selectExp(int tab){
        for(int i=0; i<4; i++){
            if (i == tab){
                rbExpRF[i].setChecked(true);
            }else{
                rbExpRF[i].setChecked(false);
            }
        }

        // Reset before adding, so only the latest choice counts toward the total.
        expScore = 0;

        // The first button scores 2.5 and the fourth 10, the same steps as calculate.
        switch (tab){
            case 0:
                expScore = expScore + 2.5;
                break;
            case 1:
                expScore = expScore + 5;
                break;
            case 2:
                expScore = expScore + 7.5;
                break;
            case 3:
                expScore = expScore + 10;
                break;
        }
    }

    private void selectTab(int tab){
        // The chosen tab gets bold text and a visible marker view; the other two get light text
        // and their markers removed with GONE.
        for (int i=0; i<3; i++) {
            if (i == tab){
                tvTabRF[i].setSelected(true);
                tvTabRF[i].setTypeface(bold);
                viewTabRF[i].setVisibility(View.VISIBLE);
            }else {
                tvTabRF[i].setSelected(false);
                tvTabRF[i].setTypeface(light);
                viewTabRF[i].setVisibility(View.GONE);
            }
        }
    }
}
