package rs.belnorex.android;

import org.junit.Test;

import rs.belnorex.android.screen.FragDashBoard;
import rs.belnorex.android.screen.FragMarkets;
import rs.belnorex.android.screen.Main;

public class StartTest extends AppTest {
    @Test
    public void guestLandsOnMarkets() {
        Main main = startGuest();
        waitScreen(main, FragMarkets.class);
    }

    @Test
    public void clientLogsInWithOtpAndLandsOnDashboard() {
        Main main = startClient();
        waitScreen(main, FragDashBoard.class);
    }
}
