/*
 * Runs a three-step risk questionnaire. The steps are an intro page, a page of five questions with
 * four answer rows each, and a results page, shown as children 0–2 of a ViewFlipper with matching
 * tabs. Clicking a row selects it within its question; age and experience clicks also store their
 * scores at once, while the other three questions are scored from their selected rows when step 2
 * is pressed. getTotalScore adds the five scores, picks one of five profile labels and a seek bar
 * position, and getRiskData posts that label to the back office and fills the arc, labels and seek
 * bars from the first record of the reply. init must run before any click, since it finds every
 * view and sets the default answers.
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
import android.widget.LinearLayout;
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
 * A single onClick handles every answer row, both buttons and the step-1 tab, dispatching on the
 * clicked view's id.
 */
public class FragRiskProf extends Fragment implements View.OnClickListener {

    /**
     * Used as the Volley tag on each request this screen sends, so the queue can find or cancel
     * them by tag.
     */
    private String TAG = "FragRiskProfile";

    /**
     * Loaded in init; selectTab gives the current tab the bold face and all other tabs the light
     * one.
     */
    private Typeface light, bold;
    private TextView btnStartRF, btnStep2RF, tvLoadS2RF;
    private ViewSwitcher viewSwitchRF;
    private ViewFlipper viewFlipRF;
    /**
     * tvTabRF and viewTabRF are parallel arrays of three, indexed like the flipper children: 0
     * intro, 1 questions, 2 results.
     */
    private TextView[] tvTabRF;
    private View[] viewTabRF;
    private ArcDrawable arcRF;
    private CustomSeekBar seekBarRF;
    private CustomSeekBar2 seekBarEqRF, seekBarDebtRF, seekBarCashRF;

    /**
     * Each array holds the four rows of one question, and the rows' selected state is the only
     * record of the answer for the three questions without a score field.
     */
    private LinearLayout[] llAge, llPrimInv, llRiskRet, llInvTime, llExp;
    private RadioGroup rgPrimInvRF, rgRiskRtrnRF, rgInvTimeRF;

    /**
     * Set by selectAge and selectExp on every click, so getTotalScore always reads the latest age
     * and experience answers.
     */
    private double ageScore;
    private double expScore;
    /**
     * After getTotalScore this holds the scaled seek bar value, not the raw sum, so the log in
     * onClick shows the scaled figure.
     */
    private double totalScore;

    private RadioButton[] rbAgeRF, rbPrimInvRF, rbRiskRetrnRF, rbInvRtrnRF, rbExpRF;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.risk_profiler, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title view is in the activity's own layout, so it is looked up through the activity.
        TextView tvTitle = getActivity().findViewById(R.id.tvTitleMH);
        tvTitle.setText(getString(R.string.riskprofiler));

        // Lookups in init go through the activity; they find this fragment's views because its
        // view is already attached to the activity's hierarchy at this point.
        init();
    }

    private void init() {
        // Every lookup below needs the activity, so nothing is set up if the fragment is detached.
        if (getActivity() == null) return;

        bold = FontCache.getFont(getContext(), "fonts/rbold.ttf");
        light = FontCache.getFont(getContext(), "fonts/rlight.ttf");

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
        btnStartRF = getActivity().findViewById(R.id.btnStartRF);
        btnStep2RF = getActivity().findViewById(R.id.btnStep2RF);
        rgPrimInvRF = getActivity().findViewById(R.id.rgPrimInvRF);
        rgRiskRtrnRF = getActivity().findViewById(R.id.rgRiskRtrnRF);
        rgInvTimeRF = getActivity().findViewById(R.id.rgInvTimeRF);
        viewSwitchRF = getActivity().findViewById(R.id.viewSwitchRF);

        // Each row is wired to this fragment's onClick, which maps its id to a question and an
        // index 0–3.
        llAge = new LinearLayout[4];
        llAge[0] = getActivity().findViewById(R.id.llAge1);
        llAge[0].setOnClickListener(this);
        llAge[1] = getActivity().findViewById(R.id.llAge2);
        llAge[1].setOnClickListener(this);
        llAge[2] = getActivity().findViewById(R.id.llAge3);
        llAge[2].setOnClickListener(this);
        llAge[3] = getActivity().findViewById(R.id.llAge4);
        llAge[3].setOnClickListener(this);

        llPrimInv = new LinearLayout[4];
        llPrimInv[0] = getActivity().findViewById(R.id.llPrimInv1);
        llPrimInv[0].setOnClickListener(this);
        llPrimInv[1] = getActivity().findViewById(R.id.llPrimInv2);
        llPrimInv[1].setOnClickListener(this);
        llPrimInv[2] = getActivity().findViewById(R.id.llPrimInv3);
        llPrimInv[2].setOnClickListener(this);
        llPrimInv[3] = getActivity().findViewById(R.id.llPrimInv4);
        llPrimInv[3].setOnClickListener(this);

        llRiskRet = new LinearLayout[4];
        llRiskRet[0] = getActivity().findViewById(R.id.llRisk1);
        llRiskRet[0].setOnClickListener(this);
        llRiskRet[1] = getActivity().findViewById(R.id.llRisk2);
        llRiskRet[1].setOnClickListener(this);
        llRiskRet[2] = getActivity().findViewById(R.id.llRisk3);
        llRiskRet[2].setOnClickListener(this);
        llRiskRet[3] = getActivity().findViewById(R.id.llRisk4);
        llRiskRet[3].setOnClickListener(this);

        llInvTime = new LinearLayout[4];
        llInvTime[0] = getActivity().findViewById(R.id.llInvTime1);
        llInvTime[0].setOnClickListener(this);
        llInvTime[1] = getActivity().findViewById(R.id.llInvTime2);
        llInvTime[1].setOnClickListener(this);
        llInvTime[2] = getActivity().findViewById(R.id.llInvTime3);
        llInvTime[2].setOnClickListener(this);
        llInvTime[3] = getActivity().findViewById(R.id.llInvTime4);
        llInvTime[3].setOnClickListener(this);

        llExp = new LinearLayout[4];
        llExp[0] = getActivity().findViewById(R.id.llExp1);
        llExp[0].setOnClickListener(this);
        llExp[1] = getActivity().findViewById(R.id.llExp2);
        llExp[1].setOnClickListener(this);
        llExp[2] = getActivity().findViewById(R.id.llExp3);
        llExp[2].setOnClickListener(this);
        llExp[3] = getActivity().findViewById(R.id.llExp4);
        llExp[3].setOnClickListener(this);

        btnStartRF.setOnClickListener(this);
        btnStep2RF.setOnClickListener(this);
        tvTabRF[1].setOnClickListener(this);

        // Selects the first row of every question, so each question has an answer before step 2.
        // Through onClick this also sets ageScore to 10 and expScore to 2.5.
        llAge[0].performClick();
        llPrimInv[0].performClick();
        llRiskRet[0].performClick();
        llInvTime[0].performClick();
        llExp[0].performClick();

        // Starts on the intro tab; selectTab is not used here, so the other two tabs keep their
        // layout defaults.
        tvTabRF[0].setSelected(true);
        tvTabRF[0].setTypeface(bold);
        viewTabRF[0].setVisibility(View.VISIBLE);
    }

    private void getTotalScore() {
        // The three middle answers are the selected rows of their questions. With no row
        // selected the index is -1, and calculate(-1) adds 0 for that question.
        int idx = selectedRow(llPrimInv);
        int idx2 = selectedRow(llRiskRet);
        int idx3 = selectedRow(llInvTime);

        // Reset so that pressing step 2 again recomputes from the current answers and does not add
        // to the last result.
        totalScore = 0;

        // All four bars are disabled, so the user cannot drag the computed results.
        seekBarRF.setEnabled(false);
        seekBarEqRF.setEnabled(false);
        seekBarDebtRF.setEnabled(false);
        seekBarCashRF.setEnabled(false);

        totalScore += calculate(idx);
        totalScore += calculate(idx2);
        totalScore += calculate(idx3);
        // Age and experience scores are kept by selectAge and selectExp.
        totalScore += ageScore;
        totalScore += expScore;

        seekBarRF.initData();
        seekBarRF.invalidate();

        // The raw sum lies between 12.5 (all lowest) and 50 (all highest). Branches are tested in
        // order, so exactly 20 takes the first one.
        String message = "";
        // With the defaults the sum is 2.5·3 + 10 + 2.5 = 20, so the label is "Ultra Risk Averse".
        // Then 20 / 1.875 − 5 = 5.667, and times 1.875 below gives 10.625, so the progress is 10.
        // In this branch the net effect is the sum minus 9.375.
        if (totalScore <= 20) {
            message = "Ultra Risk Averse";
            totalScore /= 1.875;
            totalScore -= 5;
        } else if (totalScore >= 20 && totalScore < 27.5) {
            message = "Conservative";
        } else if (totalScore >= 27.5 && totalScore < 35) {
            message = "Balanced";
        } else if (totalScore >= 35 && totalScore < 42.5) {
            message = "Moderately Aggressive";
        } else if (totalScore >= 42.5) {
            message = "Aggressive Investor";
        }

        // Scales the 50-point maximum to 93.75. For example, a balanced sum of 30 becomes 56.25
        // and then progress 56, since the int cast truncates.
        totalScore *= 1.875;
        seekBarRF.setProgress((int) totalScore);
        // The label chosen above is the only value sent to the server; the numeric score stays
        // local.
        getRiskData(message);

        // Shows the results page at once, while the request still runs, with its switcher on the
        // loading text.
        viewFlipRF.setDisplayedChild(2);
    }

    private void getRiskData(final String message) {
        if (getActivity() == null) return;

        // Every request goes to the back office's RiskProfile endpoint; the report function and
        // the label travel in the JSON body.
        String urlJsonObj = Url.backOffice("RiskProfile");

        //show the loading text in the viewSwitcher
        tvLoadS2RF.setText(R.string.stdLoad);
        // Child 0 of the switcher is the status text (loading, no data or error) and child 1 is
        // the filled results.
        viewSwitchRF.setDisplayedChild(0);

        JSONObject params = new JSONObject();
        try {
            // A failure to build the JSON is logged to Crashlytics, and the request is still sent
            // with whatever parameters were added.
            params.put("REPORTFUNCTION", "GetReportDataClientRiskProfileContent");
            params.put("CUSTOMSTRING", message);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Captured once as a final string so that the anonymous request's getBody can send it.
        final String requestBody = params.toString();

        StringRequest req = new StringRequest(Request.Method.POST, urlJsonObj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply can arrive after the user has left or hidden the screen;
                        // updating views then is skipped.
                        if (getActivity() == null || !isVisible())
                            return;

                        // Both a null reply and an empty string show the no-data text instead of
                        // parsing.
                        if (response != null && !response.equalsIgnoreCase("")) {
                            Log.e("response=====", "" + response);

                            // XmlReader turns the reply into records; only the first one is used.
                            ArrayList<GetSetRiskProf> data = new XmlReader().fetchRiskProf(response);
                            if (data != null && data.size() != 0) {
                                final GetSetRiskProf items = data.get(0);

                                //get values
                                double equity = items.getEquity();
                                double debt = items.getDebt();
                                double liquid = items.getLiquid();
                                // The arc shares below are fractions of this sum. For example,
                                // equity 60, debt 30 and liquid 10 give a sum of 100, a debt share
                                // of 0.3 and a liquid share of 0.1.
                                double sum = equity + debt + liquid;

                                TextView tvEquityRF = (TextView) getActivity().findViewById(R.id.tvEquityRF);
                                TextView tvDebtRF = (TextView) getActivity().findViewById(R.id.tvDebtRF);
                                TextView tvCashRF = (TextView) getActivity().findViewById(R.id.tvCashRF);

                                tvEquityRF.setText("Equity (" + equity + "%)");
                                tvDebtRF.setText("Debt (" + debt + "%)");
                                tvCashRF.setText("Cash (" + liquid + "%)");

                                TextView tvBalEqRF = (TextView) getActivity().findViewById(R.id.tvBalEqRF);
                                TextView tvMidCapRF = (TextView) getActivity().findViewById(R.id.tvMidCapRF);
                                TextView tvLargeCapRF = (TextView) getActivity().findViewById(R.id.tvLargeCapRF);
                                TextView tvSectorRF = (TextView) getActivity().findViewById(R.id.tvSectorRF);
                                TextView tvDebtAgrRF = (TextView) getActivity().findViewById(R.id.tvDebtAgrRF);
                                TextView tvLongTermRF = (TextView) getActivity().findViewById(R.id.tvLongTermRF);
                                TextView tvShortTermRF = (TextView) getActivity().findViewById(R.id.tvShortTermRF);
                                TextView tvBalDebtRF = (TextView) getActivity().findViewById(R.id.tvBalDebtRF);
                                TextView tvLiquidRF = (TextView) getActivity().findViewById(R.id.tvLiquidRF);

                                DisplayMetrics dm = new DisplayMetrics();
                                getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

                                // Sizes the arc to the onethirtydp dimension on both sides before
                                // setting its stroke and colours, and requestLayout then applies
                                // the new size.
                                ViewGroup.LayoutParams params = arcRF.getLayoutParams();
                                params.width = (int) getResources().getDimension(R.dimen.onethirtydp);
                                params.height = (int) getResources().getDimension(R.dimen.onethirtydp);
                                arcRF.setLayoutParams(params);
                                arcRF.setStrokeWidth(15);
                                arcRF.setBgStrokeColor(ContextCompat.getColor(getContext(), R.color.arc_color3));

                                //draw the arc UI
                                arcRF.setParams1(ContextCompat.getColor(getContext(),
                                        R.color.colorAccent), (float) debt / (float) sum);
                                // Only the debt and liquid shares are passed to the arc; equity is
                                // not given to it directly.
                                arcRF.setParams2(ContextCompat.getColor(getContext(), R.color.white),
                                        (float) liquid / (float) sum);
                                arcRF.requestLayout();
                                arcRF.invalidate();

                                float large = (float) items.getLargeCap();
                                float mid = (float) items.getMidSmallCap();
                                float sector = (float) items.getSector();
                                float balance = (float) items.getBalance();
                                float debtAggr = (float) items.getDebtAggressive();
                                float shortTerm = (float) items.getShortTermDebt();
                                float longTerm = (float) items.getLongTermDebt();
                                // Cash reads the same liquid value used for the arc and the Cash
                                // label.
                                float cash = (float) items.getLiquid();

                                tvBalEqRF.setText("Balanced Funds (" + balance + "%)");
                                tvMidCapRF.setText("Mid/Small Cap (" + mid + "%)");
                                tvLargeCapRF.setText("Large Cap (" + large + "%)");
                                tvSectorRF.setText("Sector/Thematic (" + sector + "%)");
                                tvDebtAgrRF.setText("Debt Aggressive (" + debtAggr + "%)");
                                tvLongTermRF.setText("Long Term Debt (" + longTerm + "%)");
                                tvShortTermRF.setText("Short Term Debt (" + shortTerm + "%)");
                                // The balance value is shown on both the equity and the debt
                                // breakdown, and it also feeds both bars below.
                                tvBalDebtRF.setText("Balanced Funds (" + balance + "%)");
                                tvLiquidRF.setText("Liquid Funds (" + cash + "%)");

                                // Each bar gets four values plus a last argument of 0, 1 or 2, a
                                // different one per bar.
                                seekBarEqRF.initData(balance, mid, large, sector, 0);
                                seekBarEqRF.invalidate();
                                seekBarDebtRF.initData(debtAggr, longTerm, shortTerm, balance, 1);
                                seekBarDebtRF.invalidate();
                                // The cash bar has one real value; its other three slots are 0.
                                seekBarCashRF.initData(cash, 0, 0, 0, 2);
                                seekBarCashRF.invalidate();

                                // Shows the filled results only after every label, the arc and the
                                // bars are set.
                                viewSwitchRF.setDisplayedChild(1);
                            } else {
                                tvLoadS2RF.setText(R.string.looks_like_no_data);
                                viewSwitchRF.setDisplayedChild(0);
                            }
                        } else {
                            tvLoadS2RF.setText(R.string.looks_like_no_data);
                            viewSwitchRF.setDisplayedChild(0);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same detach and visibility guard as the success path; the switcher then stays on
                // its status child with the error text.
                if (getActivity() == null || !isVisible())
                    return;

                tvLoadS2RF.setText(R.string.stdErrMsg);
                viewSwitchRF.setDisplayedChild(0);
                error.printStackTrace();
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON body is sent as UTF-8 bytes; every Java platform must support
                    // UTF-8, so the catch branch is not expected to run.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Matches the UTF-8 JSON body produced by getBody.
                return "application/json; charset=utf-8";
            }

        };

        // Adding request to request queue
        addToRequestQueue(req);

    }

    private void addToRequestQueue(Request request) {
        // Tags the request before queuing it through the application object's shared queue.
        request.setTag(TAG);
        ((MyApplication) getActivity().getApplication()).addToRequestQueue(request);
    }

    /**
     * Maps a row index to its score: 0→2.5, 1→5, 2→7.5, 3→10. Any other index, including the -1
     * for no selection, scores 0.
     */
    private double calculate(int i) { //counted from 0 to 3
        double score = 0;
        switch (i) {
            case 3:
                score = 10;
                break;
            case 2:
                score = 7.5;
                break;
            case 1:
                score = 5;
                break;
            case 0:
                score = 2.5;
                break;
        }
        Log.e("calculate", score + "");
        return score;
    }

    @Override
    public void onClick(View v) {
        // Only tvTabRF[1] has a listener, so the intro and results tabs cannot be clicked to
        // switch pages.
        int vId = v.getId();
        switch (vId) {
            case R.id.btnStartRF:
                viewFlipRF.setDisplayedChild(1);
                selectTab(1);
                break;
            // Takes the user back to the questions from the results page, keeping the current
            // selections.
            case R.id.tvStep1RF:
                viewFlipRF.setDisplayedChild(1);
                selectTab(1);
                break;
            // The tab is selected first; getTotalScore then flips to the results page and starts
            // the request.
            case R.id.btnStep2RF:
                selectTab(2);
                getTotalScore();
                Log.e("TotalScore=====", "" + totalScore);
                break;
            case R.id.llAge1:
                selectAge(0);
                break;
            case R.id.llAge2:
                selectAge(1);
                break;
            case R.id.llAge3:
                selectAge(2);
                break;
            case R.id.llAge4:
                selectAge(3);
                break;
            case R.id.llPrimInv1:
                selectPrim(0);
                break;
            case R.id.llPrimInv2:
                selectPrim(1);
                break;
            case R.id.llPrimInv3:
                selectPrim(2);
                break;
            case R.id.llPrimInv4:
                selectPrim(3);
                break;
            case R.id.llRisk1:
                selectRisk(0);
                break;
            case R.id.llRisk2:
                selectRisk(1);
                break;
            case R.id.llRisk3:
                selectRisk(2);
                break;
            case R.id.llRisk4:
                selectRisk(3);
                break;
            case R.id.llInvTime1:
                selectInvTime(0);
                break;
            case R.id.llInvTime2:
                selectInvTime(1);
                break;
            case R.id.llInvTime3:
                selectInvTime(2);
                break;
            case R.id.llInvTime4:
                selectInvTime(3);
                break;
            case R.id.llExp1:
                selectExp(0);
                break;
            case R.id.llExp2:
                selectExp(1);
                break;
            case R.id.llExp3:
                selectExp(2);
                break;
            case R.id.llExp4:
                selectExp(3);
                break;
        }
    }

    /**
     * Keeps exactly one age row selected. The scale runs in reverse to calculate: the first row
     * scores 10 and the last scores 2.5.
     */
    private void selectAge(int i) {
        for (int k = 0; k < 4; k++) {
            if (k == i) {
                llAge[k].setSelected(true);
            } else {
                llAge[k].setSelected(false);
            }
        }

        // Reset before the switch, so an index outside 0–3 leaves the age score at 0.
        ageScore = 0;
        switch (i) {
            case 0:
                ageScore += 10;
                break;
            case 1:
                ageScore += 7.5;
                break;
            case 2:
                ageScore += 5;
                break;
            case 3:
                ageScore += 2.5;
                break;
        }
    }

    /**
     * Highlights the chosen row. getTotalScore scores the selected row. selectRisk and
     * selectInvTime work the same way.
     */
    private void selectPrim(int i) {
        for (int k = 0; k < 4; k++) {
            if (k == i) {
                llPrimInv[k].setSelected(true);
            } else {
                llPrimInv[k].setSelected(false);
            }
        }
    }

    /**
     * Index of the selected row among the four, or -1 when none is selected.
     */
    private int selectedRow(LinearLayout[] rows) {
        for (int k = 0; k < rows.length; k++) {
            if (rows[k].isSelected()) return k;
        }
        return -1;
    }

    private void selectRisk(int i) {
        for (int k = 0; k < 4; k++) {
            if (k == i) {
                llRiskRet[k].setSelected(true);
            } else {
                llRiskRet[k].setSelected(false);
            }
        }
    }

    private void selectInvTime(int i) {
        for (int k = 0; k < 4; k++) {
            if (k == i) {
                llInvTime[k].setSelected(true);
            } else {
                llInvTime[k].setSelected(false);
            }
        }
    }

    /**
     * Keeps exactly one experience row selected, and scores it in the same order as calculate: the
     * first row 2.5, the last 10.
     */
    private void selectExp(int i) {
        for (int k = 0; k < 4; k++) {
            if (k == i) {
                llExp[k].setSelected(true);
            } else {
                llExp[k].setSelected(false);
            }
        }

        // Reset so the score matches only the latest click; an index outside 0–3 gives 0.
        expScore = 0;
        switch (i) {
            case 3:
                expScore += 10;
                break;
            case 2:
                expScore += 7.5;
                break;
            case 1:
                expScore += 5;
                break;
            case 0:
                expScore += 2.5;
                break;
        }
    }

    /**
     * Marks tab i as selected, bold and underlined by its indicator view, and sets the other two
     * to light with their indicators gone. Callers switch the flipper page themselves.
     */
    private void selectTab(int i) {
        for (int k = 0; k < 3; k++) {
            if (k == i) {
                tvTabRF[k].setSelected(true);
                tvTabRF[k].setTypeface(bold);
                viewTabRF[k].setVisibility(View.VISIBLE);
            } else {
                tvTabRF[k].setSelected(false);
                tvTabRF[k].setTypeface(light);
                viewTabRF[k].setVisibility(View.GONE);
            }
        }
    }

}
