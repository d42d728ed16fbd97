/*
 * Robolectric tests that drive Main as a guest or a logged-in client through the Analytics menu
 * and its option-strategy screens. They wait by polling for lists, dialogs or screens to appear,
 * then check what the UI shows: the sign of option deltas, straddle cells, IV rows and scan
 * alerts. The order tests click through the two-leg entry, preview and confirm dialogs. They then
 * check the result by asking the backend for the client's order book with the session values Login
 * saved, and check sides and prices. Tests that count orders call Backend.newDay first, because
 * the counts assume the book starts empty.
 */
package rs.belnorex.android;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;

import backend.Backend;

import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetBullBear;
import rs.belnorex.android.getset.GetSetNeutral;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.screen.FragAnalytics;
import rs.belnorex.android.screen.FragBearish;
import rs.belnorex.android.screen.FragBullish;
import rs.belnorex.android.screen.FragDelta;
import rs.belnorex.android.screen.FragNeutral;
import rs.belnorex.android.screen.FragDashBoard;
import rs.belnorex.android.screen.FragOrderConfirm;
import rs.belnorex.android.screen.FragScanDetail;
import rs.belnorex.android.screen.Main;
import rs.belnorex.android.utility.RequestHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The analytics menu, its option-strategy lists and the two-leg strategy order. */
public class AnalyticsTest extends AppTest {

    /** Opens the Analytics tab and one of its tiles. */
    private static void open(Main main, int tile, Class<?> type) {
        click(main, R.id.rlAnalyticsBB);
        // The tile is clicked only once FragAnalytics is the shown screen, since its views exist
        // only then.
        waitScreen(main, FragAnalytics.class);
        click(main, tile);
        // Polls until the current screen is an instance of the requested fragment class; its
        // simple name labels the wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen(main)));
    }

    private static int rows(Main main, int id) {
        AdapterView<?> l = (AdapterView<?>) main.findViewById(id);
        // Gives 0 while the list is not in the layout or has no adapter, so waitFor keeps polling
        // instead of throwing.
        return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    @Test
    public void bullishAndBearishListOptions() {
        Main main = startGuest();
        open(main, R.id.rlBullishA, FragBullish.class);
        waitFor("in-the-money calls", () -> rows(main, R.id.listView1) > 0);
        double delta = Double.parseDouble(((TextView) row(main, R.id.listView1, 0).findViewById(R.id.tvDeltaIN)).getText().toString());
        // A call's delta must lie in (0, 1]; the put check below mirrors this with [-1, 0).
        assertTrue("call delta " + delta, delta > 0 && delta <= 1);
        // Going back returns to the Analytics menu, so open can click the next tile.
        main.onBackPressed();
        open(main, R.id.rlBearishA, FragBearish.class);
        waitFor("in-the-money puts", () -> rows(main, R.id.listView1) > 0);
        delta = Double.parseDouble(((TextView) row(main, R.id.listView1, 0).findViewById(R.id.tvDeltaIN)).getText().toString());
        assertTrue("put delta " + delta, delta < 0 && delta >= -1);
    }

    @Test
    public void neutralHeatMap() {
        Main main = startClient();
        open(main, R.id.rlNeutralA, FragNeutral.class);
        waitFor("straddle cells", () -> rows(main, R.id.gridStrategy) > 0);
    }

    @Test
    public void ivScanner() {
        Main main = startGuest();
        open(main, R.id.rlIvScannerA, FragDelta.class);
        waitFor("calls by IV", () -> rows(main, R.id.listView1) > 0);
    }

    /** The row of a list at a position, as its adapter builds it. */
    private static View row(Main main, int id, int pos) {
        AdapterView<?> l = (AdapterView<?>) main.findViewById(id);
        // Passing a null convertView makes the adapter build a fresh row, whose click listeners
        // still run the adapter's own code.
        return l.getAdapter().getView(pos, null, l);
    }

    private static Dialog dialogWith(int id) {
        // A dialog counts only if it is the latest one, it is showing and it contains the view, so
        // an older dialog still in the shadow list is ignored.
        waitFor("a dialog with " + id, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The client's order book (-23), asked the way the app asks it. */
    private static JSONArray book(Main main) throws Exception {
        // Code -23 with the session JSON goes to OrderMgmt through the same header builder the app
        // uses.
        String[] req = new RequestHeader().createRequestHeader(-23, session(main), Url.servUrl("OrderMgmt"));
        return new JSONArray(new HttpFetch().postJsonUrl(req[0], req[1]));
    }

    private static String session(Main main) throws Exception {
        // The four values come from the preferences Login.saveSession writes, so this works only
        // for a client session.
        return new JSONObject().put("UserId", StatMethod.getStrPref(main, StatVar.userID, StatVar.userID))
                .put("GroupId", StatMethod.getStrPref(main, StatVar.groupId, StatVar.groupId))
                .put("UserCode", StatMethod.getStrPref(main, StatVar.userCode, StatVar.userCode))
                .put("SessionId", StatMethod.getStrPref(main, StatVar.sessionID, StatVar.sessionID)).toString();
    }

    private static int indexOf(Main main, int id, java.util.function.Predicate<Object> p) {
        AdapterView<?> l = (AdapterView<?>) main.findViewById(id);
        // Returns the first matching row; if none match, it fails the test instead of returning
        // -1.
        for (int i = 0; i < l.getAdapter().getCount(); i++) if (p.test(l.getAdapter().getItem(i))) return i;
        throw new AssertionError("no such row");
    }

    /** Entry dialog, preview, confirm: the two legs go out and the confirmation screen shows. */
    private static void submitTwoLegs(Main main) {
        dialogWith(R.id.btnSubmitTLO);
        settle(4000); // the live feed fills each leg's price once
        // The dialog is looked up again because the latest dialog may have changed during the
        // wait; submit opens the preview, and confirm sends both legs.
        dialogWith(R.id.btnSubmitTLO).findViewById(R.id.btnSubmitTLO).performClick();
        dialogWith(R.id.btnConfirmLTP).findViewById(R.id.btnConfirmLTP).performClick();
        waitScreen(main, FragOrderConfirm.class);
    }

    private static JSONObject order(JSONArray book, String scripId) throws Exception {
        // Returns the first order whose ScripId matches; the book is not expected to hold
        // duplicates.
        for (int i = 0; i < book.length(); i++) if (book.getJSONObject(i).getString("ScripId").equals(scripId)) return book.getJSONObject(i);
        throw new AssertionError("no order for " + scripId + " in " + book);
    }

    /** A client with no orders yet places an option and the RELIANCE future of its expiry from Bullish or Bearish. */
    private static JSONArray optionAndFuture(int tile, Class<?> screen) throws Exception {
        Backend.newDay();
        Main main = startClient();
        open(main, tile, screen);
        waitFor("in-the-money options", () -> rows(main, R.id.listView1) > 0);
        // The row is picked by symbol, so the test does not depend on the list's order.
        int pos = indexOf(main, R.id.listView1, o -> ((GetSetBullBear) o).getSymbol().equals("RELIANCE"));
        GetSetBullBear option = (GetSetBullBear) ((AdapterView<?>) main.findViewById(R.id.listView1)).getAdapter().getItem(pos);
        row(main, R.id.listView1, pos).findViewById(R.id.tvTradeN).performClick();
        submitTwoLegs(main);
        waitFor("both legs in the order book", () -> {
            // order throws while a leg is missing; the throw is caught as false, so waitFor
            // retries until both legs are listed.
            try { JSONArray b = book(main); order(b, option.getSecID()); order(b, "35101"); return true; } catch (Throwable e) { return false; }
        });
        JSONArray b = book(main);
        // Exactly two orders are expected, which holds only because Backend.newDay ran first.
        assertEquals(2, b.length());
        // The option leg is a SELL from both tiles; each caller checks the side of the 35101 leg,
        // BUY from Bullish and SELL from Bearish.
        assertEquals("SELL", order(b, option.getSecID()).getString("BuySell"));
        return b;
    }

    @Test
    public void coveredCallFromBullishPlacesBothLegs() throws Exception {
        assertEquals("BUY", order(optionAndFuture(R.id.rlBullishA, FragBullish.class), "35101").getString("BuySell"));
    }

    @Test
    public void coveredPutFromBearishPlacesBothLegs() throws Exception {
        assertEquals("SELL", order(optionAndFuture(R.id.rlBearishA, FragBearish.class), "35101").getString("BuySell"));
    }

    @Test
    public void straddleSendsEachOptionsOwnPrice() throws Exception {
        Backend.newDay();
        Main main = startClient();
        open(main, R.id.rlNeutralA, FragNeutral.class);
        waitFor("straddles", () -> rows(main, R.id.listN) > 0);
        // the 2900 strike: the call is worth far more than the put
        int pos = indexOf(main, R.id.listN, o -> ((GetSetNeutral) o).getSymbol().equals("RELIANCE") && ((GetSetNeutral) o).getStrike() == 2900);
        GetSetNeutral s = (GetSetNeutral) ((AdapterView<?>) main.findViewById(R.id.listN)).getAdapter().getItem(pos);
        row(main, R.id.listN, pos).findViewById(R.id.ivTradeN).performClick();
        submitTwoLegs(main);
        waitFor("both legs in the order book", () -> {
            try { JSONArray b = book(main); order(b, s.getCallSecID()); order(b, s.getPutSecID()); return true; } catch (Throwable e) { return false; }
        });
        JSONArray b = book(main);
        double callPrice = order(b, s.getCallSecID()).getDouble("Price"), putPrice = order(b, s.getPutSecID()).getDouble("Price");
        // Each leg must be priced nearer its own LTP than the other option's; for example, LTPs of
        // 120 and 5 with prices 120 and 5 give 0 < 115 for both legs, while swapped prices would
        // fail.
        assertTrue("call " + callPrice + " put " + putPrice + " for " + s.getCallLtp() + "/" + s.getPutLtp(),
                Math.abs(callPrice - s.getCallLtp()) < Math.abs(callPrice - s.getPutLtp()) && Math.abs(putPrice - s.getPutLtp()) < Math.abs(putPrice - s.getCallLtp()));
    }

    @Test
    public void strategyOrderEntryRejectsBlankAndOffTickPrices() {
        Main main = startClient();
        open(main, R.id.rlBullishA, FragBullish.class);
        waitFor("in-the-money calls", () -> rows(main, R.id.listView1) > 0);
        int pos = indexOf(main, R.id.listView1, o -> ((GetSetBullBear) o).getSymbol().equals("RELIANCE"));
        row(main, R.id.listView1, pos).findViewById(R.id.tvTradeN).performClick();
        Dialog entry = dialogWith(R.id.btnSubmitTLO);
        settle(4000); // after the live feed's first fill
        android.widget.EditText price = entry.findViewById(R.id.etPriceL1TLO);
        // A blank price must give the exact message below and no preview.
        price.setText("");
        entry.findViewById(R.id.btnSubmitTLO).performClick();
        assertEquals("Please enter valid price!", ((TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        // 2950.03 is not a multiple of 0.05 (2950.03 / 0.05 = 59000.6), so the message must name
        // the 0.05 tick.
        price.setText("2950.03");
        entry.findViewById(R.id.btnSubmitTLO).performClick();
        assertTrue(((TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message)).getText().toString().contains("0.05"));
        // The entry dialog is still open, and the latest dialog has no confirm button, so no
        // preview was opened.
        assertTrue("no preview", entry.findViewById(R.id.btnSubmitTLO) != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmLTP) == null);
    }

    @Test
    public void guestPressingTradeIsAskedToLogIn() {
        Main main = startGuest();
        open(main, R.id.rlBullishA, FragBullish.class);
        waitFor("in-the-money calls", () -> rows(main, R.id.listView1) > 0);
        // Any row will do, since a guest is stopped before anything depends on the chosen option.
        row(main, R.id.listView1, 0).findViewById(R.id.tvTradeN).performClick();
        TextView msg = dialogWith(android.R.id.message).findViewById(android.R.id.message);
        assertEquals("Please login to use this feature.", msg.getText().toString());
    }

    @Test
    public void scanAlertOpensItsDetails() {
        Main main = startClient();
        waitScreen(main, FragDashBoard.class);
        android.support.v7.widget.RecyclerView rv = main.findViewById(R.id.rvScanAlertD);
        // the dashboard's GetData requests share one Volley cache key, so they go out one after another
        for (int i = 0; i < 45 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) settle(1000);
        assertTrue("scan alerts shown: " + ((TextView) main.findViewById(R.id.tvLoadHighD)).getText(), rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Measuring and laying out by hand makes the RecyclerView bind its holders; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1500);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDescLSA).performClick();
        waitScreen(main, FragScanDetail.class);
        // Both the navigation and the loading of the alert's messages are awaited, since the
        // detail list fills after its own request.
        waitFor("the alert's messages", () -> rows(main, R.id.lvScanDetailSD) > 0);
    }
}
