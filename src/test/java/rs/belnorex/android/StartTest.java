/*
 * Start-up and login tests. A guest lands on markets, and every service address the app builds
 * starts with the base_url string. A client reaches the dashboard through startClient. A failed
 * login shows the server's message. An OTP reply that arrives after its screen is closed opens no
 * dialog. Dialog text is read through message(), which returns "" when no dialog is showing.
 */
package rs.belnorex.android;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.screen.FragDashBoard;
import rs.belnorex.android.screen.FragMarkets;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.screen.Login_Otp;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void guestLandsOnMarkets() {
        Main main = startGuest();
        waitScreen(main, FragMarkets.class);
        // every address the app calls comes from the one setting
        String base = main.getString(R.string.base_url);
        // Each address helper is checked separately, and the failing url itself is the assert
        // message.
        for (String url : new String[]{Url.servUrl("LoginMgmt"), Url.getLiveFeed(), Url.solrUrl, Url.chartHtmlUrl,
                Url.backOffice("RiskProfile"), Url.getHosted("MF/MFData"), Url.reports("x"), StatVar.hubUrl}) {
            assertTrue(url, url.startsWith(base));
        }
    }

    @Test
    public void clientLogsInWithOtpAndLandsOnDashboard() {
        Main main = startClient();
        waitScreen(main, FragDashBoard.class);
    }

    @Test
    public void loginShowsTheMessageOfAFailedLogin() {
        // A guest's logout goes straight to Login without a confirmation dialog.
        startGuest().findViewById(R.id.llLogoutGL).performClick();
        Login login = next(Login.class);
        login.findViewById(R.id.btnLoginL).performClick();
        // Read at once, without waitFor, so this message must already be showing when the click
        // returns.
        assertEquals("User id cannot be blank !", message());
        ((EditText) login.findViewById(R.id.etUserIdL)).setText(USER);
        ((EditText) login.findViewById(R.id.etPassL)).setText("Wrong@123");
        login.findViewById(R.id.btnLoginL).performClick();
        waitFor("the server's message", () -> message().equals("Invalid user id or password"));
    }

    /** A reply that comes after the OTP screen is left and closed opens no dialog over it. */
    @Test
    public void otpReplyAfterLeavingTheScreenOpensNoDialog() {
        startGuest().findViewById(R.id.llLogoutGL).performClick();
        Login login = next(Login.class);
        ((EditText) login.findViewById(R.id.etUserIdL)).setText(USER);
        ((EditText) login.findViewById(R.id.etPassL)).setText(PASSWORD);
        login.findViewById(R.id.btnLoginL).performClick();
        Login_Otp otp = next(Login_Otp.class);
        otp.findViewById(R.id.btnOtpLO).performClick();
        // The button label, compared in upper case, contains VALIDATE once the OTP has been sent.
        waitFor("the OTP to be sent", () -> ((TextView) otp.findViewById(R.id.btnOtpLO)).getText().toString().toUpperCase().contains("VALIDATE"));
        ((EditText) otp.findViewById(R.id.etOtpLO)).setText("000000");
        otp.findViewById(R.id.btnOtpLO).performClick();
        // The dialog that the validate click opened; it must still be the latest dialog after the
        // reply has had time to arrive.
        Dialog loading = ShadowDialog.getLatestDialog();
        otp.onBackPressed();
        // Two seconds let the validate reply come in after the activities have finished.
        finishActivities();
        settle(2000);
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the latest showing dialog's message, or "" when there is none, when it is dismissed
     * or when it has no message view.
     */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }
}
