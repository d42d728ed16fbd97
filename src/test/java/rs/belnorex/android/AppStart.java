package rs.belnorex.android;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import rs.belnorex.android.screen.Main;

/**
 * The README's start: the back-end stand-in, then the app from its launcher (Splash) as a guest, and the
 * screen that shows, printed: the activity, the screen in flFrameMain and the texts on view. Not a test of
 * its own (surefire's default includes skip it); run it with
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTest {
    @Test
    public void start() {
        Main main = startGuest();
        settle(4000);
        Fragment screen = screen(main);
        StringBuilder out = new StringBuilder("\n== Activity: " + main.getClass().getSimpleName() + "\n== Screen: "
                + (screen == null ? "-" : screen.getClass().getSimpleName()) + "\n== Text on view:\n");
        print(main.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /** Every shown TextView under v, in layout order, one a line. */
    private static void print(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.append("   ").append(t.replace('\n', ' ')).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
