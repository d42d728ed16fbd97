package rs.belnorex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.screen.Login_Otp;
import rs.belnorex.android.screen.Main;
import rs.belnorex.android.screen.Splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the back-end stand-in on this machine, and the program's own start. */
@RunWith(AppRunner.class)
public abstract class AppTest {
    public static final String USER = "DEMO01", PASSWORD = "Demo@1234";
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        Backend.start(18080);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier done) {
        waitFor(what, 20000, done);
    }

    public static void waitFor(String what, long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending replies arrive for a while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity that the app starts next and brings it up as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] it = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) it[0] = i;
            return it[0] != null;
        });
        return launch(type, it[0]);
    }

    /** Brings an activity up with its window attached first, so that no reply is dropped by a screen not yet shown. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        STARTED.add(c);
        return c.create().visible().start().postCreate(null).resume().get();
    }

    /** Ends the activities of the test, so that their threads stop before the next test. */
    @After
    public void finishActivities() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        STARTED.clear();
    }

    /** Splash as the launcher starts it, then Main as a guest. */
    public static Main startGuest() {
        launch(Splash.class, null);
        return next(Main.class);
    }

    /** Splash, then Login with the client's password, Login_Otp with the OTP that arrives by SMS, then Main. */
    public static Main startClient() {
        Main guest = startGuest();
        guest.findViewById(R.id.llLogoutGL).performClick();
        Login login = next(Login.class);
        ((EditText) login.findViewById(R.id.etUserIdL)).setText(USER);
        ((EditText) login.findViewById(R.id.etPassL)).setText(PASSWORD);
        login.findViewById(R.id.btnLoginL).performClick();
        Login_Otp otp = next(Login_Otp.class);
        String[] before = Backend.lastSms();
        otp.findViewById(R.id.btnOtpLO).performClick();
        waitFor("the OTP SMS", () -> Backend.lastSms() != before
                && ((android.widget.Button) otp.findViewById(R.id.btnOtpLO)).getText().toString().toUpperCase().contains("VALIDATE"));
        String[] sms = Backend.lastSms();
        otp.sendBroadcast(Sms.received(sms[0], sms[1]));
        waitFor("the OTP to fill in", () -> ((EditText) otp.findViewById(R.id.etOtpLO)).getText().length() > 0);
        otp.findViewById(R.id.btnOtpLO).performClick();
        return next(Main.class);
    }

    /** The screen shown in Main's frame. */
    public static Fragment screen(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.flFrameMain);
    }

    public static <F extends Fragment> F waitScreen(Main main, Class<F> type) {
        waitFor(type.getSimpleName() + " to show", () -> type.isInstance(screen(main)));
        return type.cast(screen(main));
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("view " + a.getResources().getResourceEntryName(id) + " is missing", v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
