/*
 * Robolectric tests of the main shell, driven as a guest or as a logged-in client: the bottom bar,
 * both drawers, logout, session expiry, the index strip, the dashboard lists, alerts, the bell and
 * push notifications. Each test starts Main through the inherited startGuest or startClient,
 * clicks a view by id, then polls with waitFor until the expected fragment, dialog or text
 * appears, because the back end's replies arrive asynchronously. opens compares the current screen
 * before and after a click, so a row only passes when a new fragment is put up. Dialog checks read
 * the latest showing dialog's android.R.id.message. List checks force a layout first, because
 * nothing is drawn in a test.
 */
package rs.belnorex.android;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Shell;
import rs.belnorex.android.custom.SlidingUpPanelLayout;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.screen.*;
import rs.belnorex.android.search.FragSearchSymbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTest {
    /**
     * Exact dialog message for a client-only row tapped by a guest; asksLogin compares against it
     * verbatim.
     */
    static final String LOGIN_FIRST = "Please login to use this feature.";

    /** Every bottom-bar tab and every drawer row of a guest opens its screen, or asks to log in. */
    @Test
    public void guestWalksTheTabsAndBothDrawers() {
        Main main = startGuest();
        opens(main, R.id.rlAnalyticsBB, FragAnalytics.class);
        opens(main, R.id.rlScannersBB, FragScanners.class);
        opens(main, R.id.rlWatchListBB, FragWatchlistG.class);
        // Trade is client-only, so a guest gets the login dialog instead of a screen; asksLogin
        // dismisses it so the next click is not blocked.
        asksLogin(main, R.id.rlTradeBB);
        opens(main, R.id.rlSearchBB, FragSearchSymbol.class);

        // All twelve market rows open FragMarkets and differ only in the int argument "which",
        // paired index by index with the array below.
        int[] markets = {R.id.llOverviewGL, R.id.llIndicesGl, R.id.llCommCurrGL, R.id.llMoversIndicesGL, R.id.llMoversStocksGl,
                R.id.llTopVolGL, R.id.llBulkBlockGL, R.id.llIpoGl, R.id.llCorpActionGl, R.id.llMktStatusGl, R.id.llExchMsgGL, R.id.llBrokerMsgGL};
        // Three rows share the value 3: markets[3], [4] and [5] (the two movers rows and top
        // volume) expect 3, and markets[6] (llBulkBlockGL) expects 4.
        int[] which = {0, 1, 2, 3, 3, 3, 4, 5, 6, 7, 8, 9};
        for (int i = 0; i < markets.length; i++)
            assertEquals(which[i], opens(main, markets[i], FragMarkets.class).getArguments().getInt("which"));
        opens(main, R.id.llNewsGL, FragNewsEvents.class);
        opens(main, R.id.llLiveChartGL, FragLiveCharts.class);
        opens(main, R.id.llRiskProGL, FragRiskProf.class);
        opens(main, R.id.llOptionCalGL2, FragOptionCalculator.class);
        opens(main, R.id.llFiiDiiGl, FragFiiDii.class);
        // link checks that the row opens FragLinksWebView and that its "url" argument equals the
        // named string resource.
        link(main, R.id.llFinancialCal, R.string.financial_cal);
        link(main, R.id.llFeedbackGL, R.string.feedback);
        link(main, R.id.llBlogFL, R.string.blogs);
        link(main, R.id.llReferFL, R.string.referf);
        // These rows open no screen; each must show a dialog whose message is exactly Coming
        // Soon!.
        for (int row : new int[]{R.id.llIpoMonitorGl, R.id.llOptionCalGL, R.id.llFundFlowGL}) {
            click(main, row);
            assertEquals("Coming Soon!", dialogText());
        }
        // Refer-and-win starts a chooser activity rather than a fragment, so the check reads the
        // shadow's queue of started activities.
        click(main, R.id.llReferWinGL);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // Every one of these client-only rows is checked in turn; each dialog is dismissed inside
        // asksLogin before the next click.
        for (int row : new int[]{R.id.llDashboardGL, R.id.llInvestActiveGL, R.id.llTradeGL, R.id.llPortfolioGL, R.id.llPositionGL,
                R.id.llHoldingGL, R.id.llFundTransGL, R.id.llResearchIdeasGL, R.id.llLimitsGL, R.id.llOrdersGL, R.id.llSettingsGL, R.id.llMyReportsGL})
            asksLogin(main, row);
        // Report and mutual-fund rows that a guest may still open.
        opens(main, R.id.llPerformanceTracker, FragPerformanceTrack.class);
        opens(main, R.id.llContractGL2, FragContractNotes.class);
        opens(main, R.id.llTranHistGL2, FragTradeReport.class);
        opens(main, R.id.llLedgerGL2, FragLedgerReport.class);
        opens(main, R.id.llTopMF, FragTopMF.class);
        opens(main, R.id.llSearchMF, FragSearchMFMain.class);
        link(main, R.id.llMFreports, R.string.mf_report);
        link(main, R.id.llInstaLoan, R.string.instaloan);
        link(main, R.id.llsupermf, R.string.supermf);
        link(main, R.id.llInstaWill, R.string.instawill);
        link(main, R.id.llInternatInvest, R.string.intinvest);
        link(main, R.id.llpms, R.string.pms);
        link(main, R.id.lleIPO, R.string.eipo);
        link(main, R.id.llInsuranceGL2, R.string.insurancenew);

        // The call icon starts a dial intent; the scheme-specific part of its data URI must equal
        // the call_main string.
        click(main, R.id.ivCallUsM);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(main.getString(R.string.call_main), dial.getData().getSchemeSpecificPart());
        // A guest's logout goes straight to Login with no confirmation dialog, unlike the client's
        // logout in logoutFromTheDrawerAndFromBack.
        click(main, R.id.llLogoutGL);
        next(Login.class);
    }

    /** A client's tabs and the drawer rows that are the client's only. */
    @Test
    public void clientOpensTheClientRows() {
        Main main = startClient();
        // Waiting for the dashboard first makes it the screen that the first opens captures as
        // "before".
        waitScreen(main, FragDashBoard.class);
        opens(main, R.id.rlWatchListBB, FragWatchlist.class);
        // For a client, the Trade tab and the Trade drawer row both lead to symbol search.
        opens(main, R.id.rlTradeBB, FragSearchSymbol.class);
        opens(main, R.id.llPortfolioGL, Fragportfolio.class);
        opens(main, R.id.llTradeGL, FragSearchSymbol.class);
        opens(main, R.id.llPositionGL, FragPosition.class);
        opens(main, R.id.llHoldingGL, FragHolding.class);
        opens(main, R.id.llFundTransGL, FragFundTransfer.class);
        opens(main, R.id.llResearchIdeasGL, FragReccos.class);
        opens(main, R.id.llLimitsGL, FragLimit.class);
        opens(main, R.id.llOrdersGL, FragOrderStatus.class);
        opens(main, R.id.llSettingsGL, FragSettings.class);
        // Passing 0 skips link's resource check; the expected address is built on the next line
        // from base_url instead.
        link(main, R.id.llInvestActiveGL, 0);
        assertEquals(main.getString(R.string.base_url) + "Performance.aspx", screen(main).getArguments().getString("url"));
        opens(main, R.id.llDashboardGL, FragDashBoard.class);
        // My Reports opens no screen; it makes the report-detail block in the drawer visible.
        click(main, R.id.llMyReportsGL);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llReportDetailGL2).getVisibility());
    }

    /** Logout from the right drawer, and from Back's dialog, ends the session and opens Login. */
    @Test
    public void logoutFromTheDrawerAndFromBack() {
        Main main = startClient();
        // A client's logout asks for confirmation, and the positive button ends the session.
        click(main, R.id.llLogoutGL);
        answer("Are you sure you want to logout?", DialogInterface.BUTTON_POSITIVE);
        next(Login.class);
        // The session flag is stored as the string "false" in a preferences file whose name and
        // key are both StatVar.isSession; the default "" fails the assert if nothing was written.
        assertEquals("false", main.getSharedPreferences(StatVar.isSession, 0).getString(StatVar.isSession, ""));

        // Second pass: Back from the only activity must offer the same logout dialog.
        main = startClient();
        // The shadow activity manager is made to report one task holding one activity, which is
        // the state in which this test expects Back to ask about logout.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        main.onBackPressed();
        answer("Are you sure you want to logout?", DialogInterface.BUTTON_POSITIVE);
        next(Login.class);
    }

    /** Once the client has logged in elsewhere, the next reply says the session expired and leads to Login. */
    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        Main main = startClient();
        waitScreen(main, FragDashBoard.class);
        // Posts a login for the same user straight to the back end on the port that
        // Backend.start(18080) reports, outside the app, so the app's own session becomes the
        // older one.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.start(18080).port() + "/api/LoginMgmt").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) {
            // The Data field is itself a JSON string, so its inner quotes carry two levels of
            // escaping: one for the outer JSON and one for Java.
            o.write(("{\"RequestCode\":101,\"UserId\":\"" + USER + "\",\"Data\":\"{\\\"UserId\\\":\\\"" + USER + "\\\",\\\"Password\\\":\\\""
                    + PASSWORD + "\\\"}\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The bell and then Back make the app send fresh requests, and the reply is expected to
        // carry a message containing "invalidated".
        opens(main, R.id.ivNotificationM, FragNotiScrip.class);
        main.onBackPressed();
        waitFor("the session-expired message", () -> dialogText().contains("invalidated"));
        answer(dialogText(), DialogInterface.BUTTON_POSITIVE);
        next(Login.class);
    }

    /** The sliding panel shows the four indices and refreshes them while it is open. */
    @Test
    public void indexStripShowsAndRefreshes() {
        // The panel is expanded first because the strip is expected to load and refresh only while
        // it is open.
        Main main = startGuest();
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Last-traded-value views for the four indices.
        int[] ltp = {R.id.tvLtpN_I, R.id.tvLtpBN_I, R.id.tvLtpS_I, R.id.tvLtpU_I};
        waitFor("the four index values", () -> {
            // Each of the four must be digits, a point, then digits, e.g. 22104.35 matches, while
            // an empty or dashed text does not.
            for (int id : ltp) if (!text(main, id).matches("\\d+\\.\\d+")) return false;
            return true;
        });
        // This one needs exactly four decimals, e.g. 83.1275, while the other three need only one
        // or more.
        assertTrue(text(main, R.id.tvLtpU_I).matches("\\d+\\.\\d{4}"));
        // The change must be a bracketed percent with a space before %, e.g. (-0.42 %) or (1 %).
        assertTrue(text(main, R.id.tvPChngN_I).matches("\\(-?\\d+(\\.\\d+)? %\\)"));
        // Taken after the first full load; the wait passes only once a later refresh changes the
        // NIFTY text.
        String nifty = text(main, R.id.tvLtpN_I);
        waitFor("NIFTY to refresh", () -> !text(main, R.id.tvLtpN_I).equals(nifty));
    }

    /** The dashboard lists the client's alerts, order summary, scan alerts, top movers and research calls. */
    @Test
    public void dashboardShowsTheClientsRows() {
        Main main = dashboard();
        // The loading text goes GONE once the research calls are in, so its visibility is the
        // signal to read the list.
        waitFor("research calls", () -> main.findViewById(R.id.tvLoadRecosD).getVisibility() == View.GONE);
        // texts lays out the RecyclerView before reading it, so the card rows exist as children.
        assertTrue(texts(main.findViewById(R.id.rvRecosD)).containsAll(Arrays.asList("RELIANCE", "INFY", "HDFCBANK", "NIFTY")));
        waitFor("the alerts", () -> main.findViewById(R.id.tvLoadPriceD).getVisibility() == View.GONE
                && main.findViewById(R.id.tvLoadScripD).getVisibility() == View.GONE);
        assertTrue(texts(main.findViewById(R.id.rvPriceAlertD)).contains("Triggered"));
        assertTrue(texts(main.findViewById(R.id.lvScripAlertD)).contains("SBI below 500"));
        // the other areas' sections: each shows its rows, or the server's empty answer (never the error text)
        for (int id : new int[]{R.id.tvLoadOrderD, R.id.tvLoadHighD, R.id.tvLoadLowD, R.id.tvLoadTopD})
            waitFor(main.getResources().getResourceEntryName(id), () -> main.findViewById(id).getVisibility() == View.GONE
                    || text(main, id).equals(main.getString(R.string.looks_like_no_data)));
    }

    /** An alert set from a research card (140) is listed (141) and can be deleted (142). */
    @Test
    public void alertIsSetListedAndDeleted() {
        Main main = dashboard();
        RecyclerView recos = main.findViewById(R.id.rvRecosD);
        // count forces a layout, without which the RecyclerView has no child cards to click.
        waitFor("research calls", () -> count(recos) > 0);
        // The alert is set from the first card, whichever symbol it shows.
        recos.getChildAt(0).findViewById(R.id.llSetAlertLB).performClick();
        // The dialog is recognised by its price field, because some other dialog may still be the
        // latest one before it opens.
        waitFor("the alert dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPriceDPA) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPriceDPA)).setText("99999");
        ((EditText) d.findViewById(R.id.etRemarkDPA)).setText("far above");
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success is read from the next dialog, whose message must start with "Alert set".
        // Dismissing it keeps dialogText from returning stale text later.
        waitFor("the server's answer", () -> dialogText().startsWith("Alert set"));
        ShadowDialog.getLatestDialog().dismiss();

        // Bell, then Back, reloads the dashboard so that the pending-alert list picks up the new
        // alert.
        opens(main, R.id.ivNotificationM, FragNotiScrip.class);
        main.onBackPressed();
        ListView pending = main.findViewById(R.id.lvScripAlertD);
        waitFor("the new alert", () -> texts(pending).contains("far above"));
        // The row is found by its remark text, because this test does not control where the list
        // places it.
        View row = null;
        for (int i = 0; i < pending.getChildCount(); i++)
            if (texts(pending.getChildAt(i)).contains("far above")) row = pending.getChildAt(i);
        row.findViewById(R.id.tvDeleteLA).performClick();
        // The delete result comes as a toast, not as a dialog.
        waitFor("the delete message", () -> "Alert deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // count > 0 ensures the list has reloaded with rows, not merely emptied, before the
        // missing remark is accepted.
        waitFor("the list without it", () -> count(pending) > 0 && !texts(pending).contains("far above"));
    }

    /** The bell lists the messages the server has sent, newest first. */
    @Test
    public void bellListsTheMessages() {
        Main main = startGuest();
        // The empty first argument matches the guest push in
        // pushShowsANotificationThatOpensTheApp, while a client's push passes USER.
        Shell.push("", "Bell test message", "");
        opens(main, R.id.ivNotificationM, FragNotiScrip.class);
        ListView list = main.findViewById(R.id.listViewN);
        // At least three rows must be laid out before the first one is read.
        waitFor("the messages", () -> count(list) >= 3);
        assertTrue(texts(list.getChildAt(0)).contains("Bell test message"));
    }

    /**
     * A push that reaches a new process, before any screen, shows a notification whose tap opens the app (Splash,
     * then Main); the device's token reaches the server (601); a client's push opens Main.
     */
    @Test
    @AppRunner.NewProcess
    public void pushShowsANotificationThatOpensTheApp() throws Exception {
        // With no activity running yet, the saved intent behind the notification's tap must target
        // Splash.
        PendingIntent tap = tapTarget(Shell.push("", "Guest push", ""));
        assertEquals(Splash.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        // Sending the PendingIntent acts as the tap; Splash must start, and then Main.
        tap.send();
        next(Splash.class);
        next(Main.class);
        // The wait polls the server's device list until this device's Firebase token appears in
        // it.
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor("the token at the server", () -> Shell.devices().contains(token));
        // Once a client is logged in, a push addressed to USER leads straight to Main instead of
        // Splash.
        startClient();
        assertEquals(Main.class.getName(), shadowOf(tapTarget(Shell.push(USER, "Client push", ""))).getSavedIntent().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A client on a dashboard that loads while Main is on view: replies that come in while the test harness
     * brings Main up (before its window is attached) are dropped by the screen's isVisible() check, so the
     * dashboard is opened once more (bell, then Back).
     */
    private static Main dashboard() {
        Main main = startClient();
        waitScreen(main, FragDashBoard.class);
        opens(main, R.id.ivNotificationM, FragNotiScrip.class);
        main.onBackPressed();
        // The second wait confirms that Back has restored the dashboard before the caller reads
        // its lists.
        waitScreen(main, FragDashBoard.class);
        return main;
    }

    /** Delivers a push payload to the messaging service and returns what its notification's tap fires. */
    private static PendingIntent tapTarget(Map<String, String> payload) {
        Intent push = new Intent();
        // Each payload entry becomes a string extra, which is the form the service receives the
        // push in here.
        for (Map.Entry<String, String> e : payload.entrySet()) push.putExtra(e.getKey(), e.getValue());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds, creates and starts the messaging service with the push intent, using no flags
        // and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // A one-element array lets the lambda store what it finds, since a captured local must be
        // effectively final.
        Notification[] n = new Notification[1];
        waitFor("the notification", () -> {
            for (Notification x : shadowOf(nm).getAllNotifications())
                if (payload.get("Research").equals(String.valueOf(x.extras.getCharSequence(Notification.EXTRA_TEXT)))) n[0] = x;
            return n[0] != null;
        });
        // contentIntent is what a tap on the notification sends.
        return n[0].contentIntent;
    }

    /**
     * Clicks a row, waits until the current screen is a new fragment of the given type, and
     * returns it cast to that type. The identity check against the screen from before the click
     * means that reopening the class already on view only passes when a new instance replaces it.
     * The wait label, e.g. "llNewsGL to open FragNewsEvents", names the row if the wait times out.
     */
    private static <F extends Fragment> F opens(Main main, int row, Class<F> type) {
        Fragment before = screen(main);
        click(main, row);
        waitFor(main.getResources().getResourceEntryName(row) + " to open " + type.getSimpleName(),
                () -> screen(main) != before && type.isInstance(screen(main)));
        return type.cast(screen(main));
    }

    /**
     * Opens a row that leads to the in-app web view. A url of 0 means no string resource to
     * compare, so the caller checks the address itself.
     */
    private static void link(Main main, int row, int url) {
        FragLinksWebView f = opens(main, row, FragLinksWebView.class);
        if (url != 0) assertEquals(main.getString(url), f.getArguments().getString("url"));
    }

    /**
     * Clicks a row and expects the login-first dialog, with the row's entry name as the assert
     * message. The dialog is then dismissed so that the next dialogText call does not read it.
     */
    private static void asksLogin(Main main, int row) {
        click(main, row);
        assertEquals(main.getResources().getResourceEntryName(row), LOGIN_FIRST, dialogText());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Checks the latest dialog's message, then presses the given button; the cast requires that
     * dialog to be an AlertDialog.
     */
    private static void answer(String message, int button) {
        assertEquals(message, dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Returns "" when no dialog has been shown, when the latest one is no longer showing, or when
     * it has no message view, so it can be polled in waitFor without null checks.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Lays out a list (a test has no frames drawn) and returns its rows. */
    private static int count(View v) {
        // The width is exactly 1080 px and the height at most 6000 px. A list only creates the
        // rows that fit, so a longer list reports fewer children than it holds.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return ((ViewGroup) v).getChildCount();
    }

    /** The texts shown under a view. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof ViewGroup) {
            // Lists are laid out before they are walked, so their rows exist as children.
            if (v instanceof RecyclerView || v instanceof ListView) count(v);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            // Only the text's own visibility is checked, so a visible TextView inside a hidden
            // parent is still collected; EditTexts count as TextViews too.
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
