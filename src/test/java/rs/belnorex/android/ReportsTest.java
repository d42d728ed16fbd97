/*
 * Drives the app through reports, fund transfer, settings, password change, links, the risk
 * profiler and the 2FA help row, then reads the results straight off the view tree. Each test
 * starts the main screen through inherited helpers, taps views by id, waits for a screen or a
 * condition, and asserts on the texts that are shown. The private helpers at the end find shown
 * views with a depth-first walk from the window's decor view, join every TextView's text for
 * dialogs and pages, and take the next ACTION_VIEW intent from the application's shadow. Dialogs
 * are always reached through ShadowDialog's latest dialog, so a test dismisses one before it waits
 * for the next.
 */
package rs.belnorex.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.global.Url;
import rs.belnorex.android.screen.ChangePwdGuide;
import rs.belnorex.android.screen.FragAboutUs;
import rs.belnorex.android.screen.FragChangePass;
import rs.belnorex.android.screen.FragContractNotes;
import rs.belnorex.android.screen.FragFundTransfer;
import rs.belnorex.android.screen.FragHolding;
import rs.belnorex.android.screen.FragLedgerReport;
import rs.belnorex.android.screen.FragLinks;
import rs.belnorex.android.screen.FragLinksWebView;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragProfile;
import rs.belnorex.android.screen.FragRiskProf;
import rs.belnorex.android.screen.FragSebiRegistration;
import rs.belnorex.android.screen.FragSettings;
import rs.belnorex.android.screen.FragTradeReport;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.screen.Login_Otp;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports, account and information for a logged-in client, against the back-end stand-in. */
public class ReportsTest extends AppTest {

    /** My Reports, trade report: the client's trades with side, quantity and rates. */
    @Test
    public void tradeReportListsClientTrades() {
        Main main = startClient();
        click(main, R.id.llMyReportsGL);
        click(main, R.id.llTranHistGL2);
        waitScreen(main, FragTradeReport.class);
        waitFor("the trade rows", () -> texts(main, R.id.tvScripLTR).contains("TCS"));
        // The TCS row's position in the symbol column is reused for the other columns; this holds
        // because texts walks each column in the same screen order and keeps only shown views, so
        // every column has one entry per visible row.
        int i = texts(main, R.id.tvScripLTR).indexOf("TCS");
        assertEquals("Buy", texts(main, R.id.tvActionLTR).get(i));
        assertEquals("10", texts(main, R.id.tvQtyLTR).get(i));
        // Both rates are parsed as doubles, so the comparison does not depend on how many decimals
        // each column prints.
        assertTrue(Double.parseDouble(texts(main, R.id.tvNetRtLTR).get(i)) > Double.parseDouble(texts(main, R.id.tvMktRtLTR).get(i)));
        // A Sell row only has to exist somewhere in the list; it is not tied to a position.
        assertTrue(texts(main, R.id.tvActionLTR).contains("Sell"));
    }

    /** Ledger: receipts, the bills of the trades and the running balance. */
    @Test
    public void ledgerListsReceiptsAndBills() {
        Main main = startClient();
        click(main, R.id.llMyReportsGL);
        click(main, R.id.llLedgerGL2);
        waitScreen(main, FragLedgerReport.class);
        // Waiting for at least four rows before reading fixed positions ensures that get(0) below
        // is the first entry of a loaded list rather than of a partly filled one.
        waitFor("the ledger rows", () -> texts(main, R.id.tvDescription).size() >= 4);
        List<String> desc = texts(main, R.id.tvDescription);
        assertEquals("Funds received by NEFT", desc.get(0));
        assertTrue(desc.stream().anyMatch(d -> d.startsWith("Bill for NSE CASH trades")));
        // The first credit and the first balance are the same figure, so the running balance
        // starts from nothing before the first receipt.
        assertEquals("250000.00", texts(main, R.id.tvCredit).get(0));
        assertEquals("250000.00 Cr", texts(main, R.id.tvBalance).get(0));
    }

    /** Contract notes list one note per day and exchange; "Download" opens the note's PDF. */
    @Test
    public void contractNoteOpensItsFile() {
        Main main = startClient();
        click(main, R.id.llMyReportsGL);
        click(main, R.id.llContractGL2);
        waitScreen(main, FragContractNotes.class);
        waitFor("the notes", () -> texts(main, R.id.tvContractNoLCN).size() >= 2);
        // The contract number is read before the click so that the PDF's file name can be matched
        // against it.
        String no = texts(main, R.id.tvContractNoLCN).get(0);
        assertEquals("NSE", texts(main, R.id.tvExchLCN).get(0));
        views(main, R.id.tvPathLCN).get(0).performClick();
        // nextView is used rather than a screen wait because the note leaves the app through an
        // ACTION_VIEW intent.
        Intent view = nextView();
        assertEquals("application/pdf", view.getType());
        // The data string doubles as the assertion message, so a failure shows the actual URL.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/" + no + ".pdf"));
    }

    /** A payout request is accepted, lowers the amount available and is listed in the ledger. */
    @Test
    public void fundTransferIsAcceptedAndListed() {
        Main main = startClient();
        click(main, R.id.llFundTransGL);
        waitScreen(main, FragFundTransfer.class);
        // Child 1 of the switcher is the details layout; waiting for it ensures the details have
        // arrived before the available amount is read.
        waitFor("the payout details", () -> ((ViewAnimator) main.findViewById(R.id.viewSwitchFT)).getDisplayedChild() == 1);
        assertEquals("Asha Kulkarni", text(main, R.id.tvNameFT));
        // The amount is kept as a number so the expected amount after the payout can be computed.
        double avail = Double.parseDouble(text(main, R.id.tvAvailFT));
        ((EditText) main.findViewById(R.id.etAmountFT)).setText("1000");
        click(main, R.id.tvSubmitFT);
        waitFor("the acceptance", () -> dialogText().contains("accepted"));
        // Expected text is avail minus 1000 printed with two decimals in Locale.ENGLISH, so a dot
        // is the separator whatever the locale; for example 250000.00 becomes "249000.00".
        waitFor("the new amount", () -> text(main, R.id.tvAvailFT).equals(String.format(java.util.Locale.ENGLISH, "%.2f", avail - 1000)));
        // Dismissed before moving on so that later dialog checks do not read the acceptance again.
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.llMyReportsGL);
        click(main, R.id.llLedgerGL2);
        waitScreen(main, FragLedgerReport.class);
        // Only the prefix is matched, because the row carries the request's number after it.
        waitFor("the payout row", () -> texts(main, R.id.tvDescription).stream().anyMatch(d -> d.startsWith("Payout request no.")));
    }

    /** Fund transfer's checks: a non-number gets the screen's message, more than is available the back office's. */
    @Test
    public void fundTransferRejectsBadAmounts() {
        Main main = startClient();
        click(main, R.id.llFundTransGL);
        waitScreen(main, FragFundTransfer.class);
        waitFor("the payout details", () -> ((ViewAnimator) main.findViewById(R.id.viewSwitchFT)).getDisplayedChild() == 1);
        ((EditText) main.findViewById(R.id.etAmountFT)).setText("abc");
        click(main, R.id.tvSubmitFT);
        waitFor("the amount message", () -> dialogText().contains("Please enter valid amount!"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) main.findViewById(R.id.etAmountFT)).setText("99999999");
        click(main, R.id.tvSubmitFT);
        waitFor("the refusal", () -> dialogText().contains("exceeds the amount available"));
    }

    /** Settings save the limits, the switches and the call number; an order above the cash limit asks first. */
    @Test
    @Config(qualifiers = "w411dp-h3000dp") // a tall screen, so that every holdings row is laid out
    public void settingsLimitsApplyToOrders() {
        Main main = startClient();
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        // A cash limit of 1 makes the order placed later in this test exceed it.
        save(main, R.id.llMaxCashS, "1");
        save(main, R.id.llCallUsS, "02212345678");
        ((SwitchCompat) main.findViewById(R.id.scStreamS)).setChecked(true);
        // Leaving Settings and opening it again shows that the values were stored, not only
        // displayed in the open fragment.
        main.onBackPressed();
        settle(100);
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        assertEquals("1", text(main, R.id.tvMaxCashS));
        assertEquals("02212345678", text(main, R.id.tvCallUsS));
        assertTrue(((SwitchCompat) main.findViewById(R.id.scStreamS)).isChecked());

        click(main, R.id.llHoldingGL);
        waitScreen(main, FragHolding.class);
        waitFor("the holdings", () -> !views(main, R.id.tvSymbolLH).isEmpty());
        View row = views(main, R.id.tvSymbolLH).get(0);
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.llAddMoreLH).performClick();
        // Confirms the dialog that Add More opens before the order screen appears.
        positive();
        waitScreen(main, FragPlaceOrder.class);
        // The pattern accepts 2 to 9 or any number of two or more digits without a leading zero,
        // i.e. a quantity of at least 2: "10" matches, while "1" and "05" do not.
        waitFor("the holding's quantity", () -> text(main, R.id.etQtyPO).matches("[2-9]|[1-9][0-9]+"));
        click(main, R.id.btnSubmitPO);
        waitFor("the quantity confirmation", () -> dialogText().contains("Max order quantity exceeded. Do you wish to continue?"));
    }

    /** The profile shows the logged-in client. */
    @Test
    public void profileShowsClient() {
        Main main = startClient();
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        click(main, R.id.llProfileS);
        waitScreen(main, FragProfile.class);
        // USER is the login id the inherited start-up uses.
        assertEquals(USER, text(main, R.id.tvLoginIdP));
        assertEquals("Asha Kulkarni", text(main, R.id.tvAccNameP));
        // Only the shape is checked: two digits, two digits and four digits separated by slashes,
        // then a space and anything.
        assertTrue(text(main, R.id.tvLastLoginP).matches("\\d\\d/\\d\\d/\\d{4} .*"));
    }

    /** The policy page opens; the password is changed and the new one logs in; then it is changed back. */
    @Test
    public void changedPasswordWorksAtNextLogin() {
        Main main = startClient();
        openChangePassword(main);
        click(main, R.id.tvPolicyLH);
        ChangePwdGuide guide = next(ChangePwdGuide.class);
        StringBuilder policy = new StringBuilder();
        // The policy text is gathered from the guide's whole window, so no layout id of that
        // screen is needed.
        collect(guide.getWindow().getDecorView(), policy);
        assertTrue(policy.toString().contains("8 to 12 characters"));
        String changed = "Fresh@5678";
        changePassword(main, PASSWORD, changed);
        waitScreen(main, FragSettings.class);

        // A separate Login activity, next to main, shows that the server now accepts the changed
        // password.
        Login login = launch(Login.class, null);
        ((EditText) login.findViewById(R.id.etUserIdL)).setText(USER);
        ((EditText) login.findViewById(R.id.etPassL)).setText(changed);
        login.findViewById(R.id.btnLoginL).performClick();
        // Reaching the OTP screen means the password step succeeded.
        next(Login_Otp.class);

        // Changing back restores PASSWORD; other tests log in with it, so this step must run last.
        openChangePassword(main);
        changePassword(main, changed, PASSWORD);
    }

    /** Change password's checks: old equal to new, new equal to the user id, a short one and a different confirmation, also in case only, each get the code's message. */
    @Test
    public void changePasswordRules() {
        Main main = startClient();
        openChangePassword(main);
        // Each case holds the new password, the confirmation and the expected message; the old
        // password is always PASSWORD.
        String[][] cases = {{PASSWORD, PASSWORD, "New password cannot be same as old password !"},
                {USER, USER, "Password cannot be same as user id !"}, {"Ab@1", "Ab@1", "Password should be of minimum eight characters !"},
                {"Fresh@5678", "Fresh@5679", "Confirm Password should be same as New Password !"},
                {"Fresh@5678", "fresh@5678", "Confirm Password should be same as New Password !"}}; // passwords are case-sensitive
        // The same screen is reused for every case; the dismiss at the end matters because cases
        // four and five expect the same message, and an undismissed dialog would satisfy the fifth
        // wait early.
        for (String[] c : cases) {
            ((EditText) main.findViewById(R.id.et2)).setText(PASSWORD);
            ((EditText) main.findViewById(R.id.et3)).setText(c[0]);
            ((EditText) main.findViewById(R.id.et3R)).setText(c[1]);
            click(main, R.id.submitCP);
            // The expected message also names the wait, so a timeout shows which case failed.
            waitFor(c[2], () -> dialogText().contains(c[2]));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /** Settings, links: each row opens its page in the web screen, the SEBI row the broker's registration; About us; a left-drawer link. */
    @Test
    public void linksOpenTheirPages() {
        Main main = startClient();
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        click(main, R.id.llAboutUsS);
        waitScreen(main, FragAboutUs.class);
        assertEquals("About Us", text(main, R.id.tvTitleMH));
        main.onBackPressed();
        click(main, R.id.llLinksS);
        waitScreen(main, FragLinks.class);
        // rows and urls are parallel arrays: row i must load urls[i].
        int[] rows = {R.id.tvPlIndiaL, R.id.nseL, R.id.bseL, R.id.mcxL, R.id.sebiL};
        int[] urls = {R.string.plUrl, R.string.nseUrl, R.string.bseUrl, R.string.mcxUrl, R.string.sebiUrl};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            waitScreen(main, FragLinksWebView.class);
            // The WebView shadow's last loaded URL must equal the string resource exactly.
            assertEquals(main.getString(urls[i]), shadowOf((WebView) main.findViewById(R.id.webViewLWV)).getLastLoadedUrl());
            // Going back after each row makes the next row clickable on the links list again.
            main.onBackPressed();
            waitScreen(main, FragLinks.class);
        }
        click(main, R.id.sebiRegisterL);
        StringBuilder sebi = new StringBuilder();
        // waitScreen returns the fragment, and all the text under its root view is collected.
        collect(waitScreen(main, FragSebiRegistration.class).getView(), sebi);
        assertTrue("SEBI page shows: " + sebi, sebi.toString().contains("SEBI Registration No.: INZ"));
        // The drawer row is tapped while the SEBI screen is still open.
        click(main, R.id.llFeedbackGL);
        waitScreen(main, FragLinksWebView.class);
        assertEquals("Feedback", text(main, R.id.tvTitleMH));
        assertEquals(main.getString(R.string.feedback), shadowOf((WebView) main.findViewById(R.id.webViewLWV)).getLastLoadedUrl());
    }

    /** Five answers scored (37.5: Moderately Aggressive) and the allocation the back office returns for it. */
    @Test
    public void riskProfilerShowsAllocation() {
        // A guest is enough, since the profiler needs no login.
        Main main = startGuest();
        click(main, R.id.llRiskProGL);
        waitScreen(main, FragRiskProf.class);
        click(main, R.id.btnStartRF);
        int[] answers = {R.id.llAge2, R.id.llPrimInv3, R.id.llRisk4, R.id.llInvTime3, R.id.llExp2};
        for (int a : answers) click(main, a);
        // profile submits the answers and returns the equity label; the debt and large-cap labels
        // are read from the same result.
        assertEquals("Equity (65.0%)", profile(main));
        assertEquals("Debt (30.0%)", text(main, R.id.tvDebtRF));
        assertEquals("Large Cap (32.5%)", text(main, R.id.tvLargeCapRF));
    }

    /** Score bands: the lowest answers (20, the top of the first band) and the highest (50) get their allocations. */
    @Test
    public void riskScoreBands() {
        Main main = startGuest();
        click(main, R.id.llRiskProGL);
        waitScreen(main, FragRiskProf.class);
        click(main, R.id.btnStartRF);
        // Submitted with no answer tapped, so the questionnaire's preselected answers are the ones
        // scored.
        assertEquals("Equity (10.0%)", profile(main));
        // The step 1 tab returns to the questions for the second set of answers.
        click(main, R.id.tvStep1RF);
        int[] answers = {R.id.llAge1, R.id.llPrimInv4, R.id.llRisk4, R.id.llInvTime4, R.id.llExp4};
        for (int a : answers) click(main, a);
        assertEquals("Equity (80.0%)", profile(main));
    }

    /** Settings' "Reset 2FA" row opens the help file (FragReset2FA has no caller). */
    @Test
    public void reset2FaRowOpensHelp() {
        Main main = startClient();
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        click(main, R.id.llReset2FAS);
        Intent view = nextView();
        // The intent's data must equal Url.helpUrl exactly.
        assertEquals(Url.helpUrl, view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    // ---------------------------------------------------------------- helpers

    /** Submits the questionnaire and waits for the allocation; returns the equity label. */
    private static String profile(Main main) {
        click(main, R.id.btnStep2RF);
        // Child 1 of the switcher is the result page, so waiting for it ensures the allocation
        // labels are filled.
        waitFor("the allocation", () -> ((ViewAnimator) main.findViewById(R.id.viewSwitchRF)).getDisplayedChild() == 1);
        return text(main, R.id.tvEquityRF);
    }

    /**
     * Reaches Change Password through the Settings row, so it works again after a successful
     * change has returned to Settings.
     */
    private static void openChangePassword(Main main) {
        click(main, R.id.llSettingsGL);
        waitScreen(main, FragSettings.class);
        click(main, R.id.llChangePwdS);
        waitScreen(main, FragChangePass.class);
    }

    /**
     * Puts the same new value in the new and confirmation fields, waits for the success message
     * and dismisses it so later dialog checks start clean.
     */
    private static void changePassword(Main main, String old, String changed) {
        ((EditText) main.findViewById(R.id.et2)).setText(old);
        ((EditText) main.findViewById(R.id.et3)).setText(changed);
        ((EditText) main.findViewById(R.id.et3R)).setText(changed);
        click(main, R.id.submitCP);
        waitFor("the change", () -> dialogText().contains("Password changed successfully"));
        ShadowDialog.getLatestDialog().dismiss();
        settle(100);
    }

    /** A settings row's dialog: the value entered and saved. */
    private static void save(Main main, int row, String value) {
        click(main, row);
        // The latest dialog is the one this row has just opened; its etOtpDO field is where the
        // value goes.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etOtpDO)).setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** The next ACTION_VIEW intent the app starts. */
    private static Intent nextView() {
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand back the intent.
        final Intent[] it = new Intent[1];
        waitFor("a viewer to be started", () -> {
            // Each call takes the next started activity off the shadow's queue, so intents that
            // are not ACTION_VIEW are skipped and consumed.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) it[0] = i;
            return it[0] != null;
        });
        return it[0];
    }

    private static void positive() {
        // Waits for a showing AlertDialog specifically, because getButton below exists only on
        // that type.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    private static String text(Main main, int id) {
        // Trimmed so padding spaces in the layout do not affect equality checks.
        return ((TextView) main.findViewById(id)).getText().toString().trim();
    }

    /** The texts of the shown views with the id, in screen order (list rows). */
    private static List<String> texts(Main main, int id) {
        List<String> out = new ArrayList<>();
        // The cast expects every view matched by this id to be a TextView.
        for (View v : views(main, id)) out.add(((TextView) v).getText().toString().trim());
        return out;
    }

    private static List<View> views(Main main, int id) {
        List<View> out = new ArrayList<>();
        // Searching from the decor view covers the whole window, toolbar and drawer included.
        find(main.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void find(View root, int id, List<View> out) {
        // isShown drops views that are hidden, or whose parents are hidden, such as those on a tab
        // not in front; the walk still goes into a matched view's children.
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), id, out);
    }

    /** All text of the latest dialog, when it shows. */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // An empty string when no dialog is showing lets contains-based waits keep waiting instead
        // of failing.
        if (d == null || !d.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Any TextView subclass adds its text, with a newline after each one so that words from
        // different views do not run together.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
