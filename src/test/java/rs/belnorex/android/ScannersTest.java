/*
 * Exercises the scanner screens for a guest and for a client: each test opens a tile from the
 * Scanners tab, or FII/DII from the drawer, waits for list rows to arrive, and then checks tabs,
 * the filter dialog, column sorting or row actions. rows unwraps a header adapter so that items
 * are the row objects themselves; ids and split check that the two tabs of one scan divide a known
 * set of contract ids between them. select picks a spinner item by its text and calls the
 * spinner's listener directly, so the screen reacts at once.
 */
package rs.belnorex.android;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetLongShort;
import rs.belnorex.android.getset.GetSetSpreadChanges;
import rs.belnorex.android.screen.Chart;
import rs.belnorex.android.screen.FragCircuitBreakers;
import rs.belnorex.android.screen.FragFiiDii;
import rs.belnorex.android.screen.FragHighLow;
import rs.belnorex.android.screen.FragLongShortBuiltUp;
import rs.belnorex.android.screen.FragOpenVsHighLow;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragResistanceSupport;
import rs.belnorex.android.screen.FragRiseFall;
import rs.belnorex.android.screen.FragScanners;
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.FragSpreadChanges;
import rs.belnorex.android.screen.FragTechnicalScanner;
import rs.belnorex.android.screen.FragUnusualPotential;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Scanners tab, FII/DII from the drawer, the filter, column sorting and row actions. */
public class ScannersTest extends AppTest {

    /** Opens a scanner tile from the Scanners tab. */
    private static <F extends Fragment> F open(Main main, int tile, Class<F> type) {
        // The bottom bar's Scanners entry is tapped first, so a tile can be opened from any
        // screen.
        click(main, R.id.rlScannersBB);
        waitScreen(main, FragScanners.class);
        click(main, tile);
        return waitScreen(main, type);
    }

    /** Waits for rows from the stand-in in the list and returns its adapter. */
    private static Adapter rows(Main main, int list) {
        // The list's resource name goes into the wait's description, so a timeout names the list
        // that stayed empty.
        waitFor("rows in " + main.getResources().getResourceEntryName(list), () -> {
            ListView lv = main.findViewById(list);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
        });
        Adapter a = ((ListView) main.findViewById(list)).getAdapter();
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter;
        // unwrapping it makes getItem(0) the first data row rather than a header.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A two-tab scanner: rows on the first tab, then on the second after its tab is tapped. */
    private static void twoTabs(int tile, Class<? extends Fragment> type, int tab2) {
        Main main = startGuest();
        open(main, tile, type);
        // The first tab must have rows before the second tab is tapped.
        rows(main, R.id.listView1);
        click(main, tab2);
        rows(main, R.id.listView2);
    }

    private static void select(Spinner sp, String item) {
        // Items are compared by toString, and the first exact match wins.
        for (int i = 0; i < sp.getCount(); i++)
            if (sp.getItemAtPosition(i).toString().equals(item)) {
                sp.setSelection(i);
                // The listener is called explicitly, with the position also given as the id, so
                // the screen's reaction does not depend on whether or when setSelection notifies
                // it.
                sp.getOnItemSelectedListener().onItemSelected(sp, sp.getSelectedView(), i, i);
                return;
            }
        throw new AssertionError(item + " not offered");
    }

    private static List<String> symbols(Adapter a) {
        List<String> l = new ArrayList<>();
        // The cast means this works only on lists of high-low rows.
        for (int i = 0; i < a.getCount(); i++) l.add(((GetSetHighLow) a.getItem(i)).getSymbol());
        return l;
    }

    /** The ids of a tab's rows (none once the tab shows its no-data text). */
    private static Set<Long> ids(Main main, int list, int load, int noData, Function<Object, Long> id) {
        // The no-data text is read from resources, so it matches exactly what the screen shows.
        String none = main.getString(noData);
        waitFor("rows or " + none, () -> {
            ListView lv = main.findViewById(list);
            TextView tv = main.findViewById(load);
            // Since && binds tighter than ||, the wait ends when either the list has rows or the
            // status text shows the no-data message.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 || tv != null && tv.getText().toString().equals(none);
        });
        // The adapter may be null when the tab shows only the no-data text; the loop's guard then
        // returns an empty set.
        Adapter a = ((ListView) main.findViewById(list)).getAdapter();
        Set<Long> l = new HashSet<>();
        // The caller's function turns a row object into its id, because the two scans use
        // different row classes.
        for (int i = 0; a != null && i < a.getCount(); i++) l.add(id.apply(a.getItem(i)));
        return l;
    }

    /**
     * The two tabs together list the contracts of the scan, each on one tab only. Prices move between the two
     * requests, so one contract may cross over meanwhile (seen on both tabs, or on neither).
     */
    private static void split(Main main, int tab2, int noData, Function<Object, Long> id, Long... all) {
        Set<Long> first = ids(main, R.id.listView1, R.id.tvLoad1, noData, id);
        click(main, tab2);
        Set<Long> second = ids(main, R.id.listView2, R.id.tvLoad2, noData, id), both = new HashSet<>(first);
        both.addAll(second);
        Set<Long> expected = new HashSet<>(Arrays.asList(all)), shared = new HashSet<>(first);
        shared.retainAll(second);
        // Three rules: no id outside the expected set, at most one expected id missing from both
        // tabs, and at most one id on both; with nine ids, tabs of 5 and 4 sharing none pass, and
        // so do 5 and 5 sharing one.
        assertTrue(first + " / " + second, expected.containsAll(both) && both.size() >= all.length - 1 && shared.size() <= 1);
    }

    @Test
    public void newHighsAndLows() {
        Main main = startGuest();
        open(main, R.id.rlHighLowSc, FragHighLow.class);
        GetSetHighLow high = (GetSetHighLow) rows(main, R.id.listView1).getItem(0);
        // The first new high comes from the NSE equity key suffix and its high is at least its
        // last traded price; the low tab below checks the mirror case.
        assertTrue(high.getKey().endsWith("-E-NSE") && high.getHighLow() >= high.getLtp());
        click(main, R.id.lowHL);
        GetSetHighLow low = (GetSetHighLow) rows(main, R.id.listView2).getItem(0);
        assertTrue(low.getHighLow() <= low.getLtp());
    }

    /** The screen joins the stand-in's RealTimeDataHub, and pushed highs and lows reach its banner. */
    @Test
    public void hubPushesNewHighsAndLows() {
        Main main = startGuest();
        open(main, R.id.rlHighLowSc, FragHighLow.class);
        // A longer wait than usual, because pushes arrive on the server's schedule; the count view
        // appears only once a pushed row has been received.
        waitFor("a pushed row", 150000, () -> main.findViewById(R.id.tvCountHH) != null);
    }

    @Test
    public void circuitBreakers() { twoTabs(R.id.rlCircuitBSC, FragCircuitBreakers.class, R.id.lowerCB); }

    /** Every NSE future is on the Long (price up) or the Short (price down) tab. */
    @Test
    public void longShortBuildUp() {
        Main main = startGuest();
        open(main, R.id.rlLongShortSc, FragLongShortBuiltUp.class);
        split(main, R.id.tvShort, R.string.lsb_no_data, o -> ((GetSetLongShort) o).getSecID(),
                35001L, 35002L, 35011L, 35012L, 35101L, 35102L, 35111L, 35121L, 35131L);
    }

    @Test
    public void riseAndFall() { twoTabs(R.id.rlRiseFallSc, FragRiseFall.class, R.id.tvVolUpPriceDown); }

    @Test
    public void unusualAndPotentialVolume() { twoTabs(R.id.rlUnusualVolume, FragUnusualPotential.class, R.id.tvPV); }

    /** The 6 near-month futures split into widening and narrowing spreads; the far expiry has none. */
    @Test
    public void spreadChanges() {
        Main main = startGuest();
        open(main, R.id.rlSpreadChangeS, FragSpreadChanges.class);
        split(main, R.id.tvShortSC, R.string.spread_no_data, o -> ((GetSetSpreadChanges) o).getScripId(),
                35001L, 35011L, 35101L, 35111L, 35121L, 35131L);
        click(main, R.id.llSortFilterSF);
        // The latest dialog is the filter dialog that the tap has just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        // the expiry replaces the exchange and sector choices
        assertTrue(d.findViewById(R.id.spin3FD).isShown() && !d.findViewById(R.id.spin1FD).isShown());
        select(d.findViewById(R.id.spin3FD), "Far");
        d.findViewById(R.id.tvSubmitFD).performClick();
        // Both the text and its visibility are checked, since the view could hold the message
        // while hidden.
        waitFor("no far spreads", () -> ((TextView) main.findViewById(R.id.tvLoad2)).getText().toString().equals(main.getString(R.string.spread_no_data))
                && ((View) main.findViewById(R.id.tvLoad2)).isShown());
    }

    /** A guest's Trade on a row asks to log in instead of opening the order screen. */
    @Test
    public void guestTradeAsksToLogIn() {
        Main main = startGuest();
        open(main, R.id.rlCircuitBSC, FragCircuitBreakers.class);
        ListView lv = main.findViewById(R.id.listView1);
        // getView builds a fresh row view from the adapter, with the list as its parent; clicking
        // Trade on it runs the row's own listener.
        rows(main, R.id.listView1).getView(0, null, lv).findViewById(R.id.tvTradeN).performClick();
        // Each step is checked for null because the dialog may not be showing yet, or may lack a
        // message view.
        waitFor("the login prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("login"));
        // The screen in front is still the scanner, so no order screen was opened.
        assertTrue(screen(main) instanceof FragCircuitBreakers);
    }

    @Test
    public void openEqualsHighLow() { twoTabs(R.id.rlOpenVsHighLow, FragOpenVsHighLow.class, R.id.lowOHL); }

    /** The level badges come from 115 and the list of the busiest level shows as many rows. */
    @Test
    public void resistanceAndSupport() {
        Main main = startGuest();
        open(main, R.id.RandSSc, FragResistanceSupport.class);
        int[] badges = {R.id.tvValR3, R.id.tvValR2, R.id.tvValR1, R.id.tvValP, R.id.tvValS1, R.id.tvValS2, R.id.tvValS3};
        int[] tabs = {R.id.llR3, R.id.llR2, R.id.llR1, R.id.llP, R.id.llS1, R.id.llS2, R.id.llS3};
        // Only the S3 badge is awaited; the other badges are then read as they are.
        waitFor("the level counts", () -> ((TextView) main.findViewById(R.id.tvValS3)).getText().toString().matches("\\d+"));
        int best = 0, most = -1;
        for (int i = 0; i < badges.length; i++) {
            int n = Integer.parseInt(((TextView) main.findViewById(badges[i])).getText().toString());
            // The comparison is strict, so on a tie the earlier level wins: counts of 2, 5 and 5
            // pick index 1.
            if (n > most) { most = n; best = i; }
        }
        assertTrue("some level is breached", most > 0);
        click(main, tabs[best]);
        // An effectively final copy, because the lambda cannot capture most, which is reassigned
        // in the loop.
        int expect = most;
        waitFor("the rows of the level", () -> {
            ListView lv = main.findViewById(R.id.listViewRNS);
            // The row count must equal the badge exactly.
            return lv.getAdapter() != null && lv.getAdapter().getCount() == expect;
        });
    }

    /** Each category (price, moving average, indicator) answers with rows. */
    @Test
    public void technicalScanner() {
        Main main = startGuest();
        open(main, R.id.rlTechnicalScannerS, FragTechnicalScanner.class);
        Spinner category = main.findViewById(R.id.spCategoryTS), v1 = main.findViewById(R.id.spExchSH3),
                op = main.findViewById(R.id.spSectorSH3), v2 = main.findViewById(R.id.spIndicatorSH3);
        String[][] scans = {{"Price", "CLOSE", "greater than", "SMA200"}, {"Price", "CLOSE", "less than", "SMA200"},
                {"Moving Average", "SMA5", "crossing above", "SMA10"}, {"Indicators", "RSI14", "between", "30-50"}};
        ListView lv = main.findViewById(R.id.list_techScanner);
        for (String[] s : scans) {
            // The old adapter is kept so that the wait requires a new adapter instance, meaning
            // the previous scan's rows cannot satisfy it.
            Adapter before = lv.getAdapter();
            select(category, s[0]);
            select(v1, s[1]);
            select(op, s[2]);
            select(v2, s[3]);
            waitFor(String.join(" ", s), () -> lv.getAdapter() != before && lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        }
    }

    /** The three pages of FII/DII fill from code 30. */
    @Test
    public void fiiDii() {
        Main main = startGuest();
        click(main, R.id.llFiiDiiGl);
        waitScreen(main, FragFiiDii.class);
        TabLayout tabs = main.findViewById(R.id.pagerStripFiiDii);
        // Exactly three tabs are expected: FII cash, DII cash and FII derivatives.
        assertEquals(3, tabs.getTabCount());
        rows(main, R.id.lvFiiCash);
        // Selecting a tab changes the pager's page, and that page's list has to fill.
        tabs.getTabAt(1).select();
        rows(main, R.id.lvDiiCash);
        tabs.getTabAt(2).select();
        rows(main, R.id.lvFiiDerv);
    }

    /** The filter's exchange and period go to the stand-in and the list follows them. */
    @Test
    public void filterFollows() {
        Main main = startGuest();
        open(main, R.id.rlHighLowSc, FragHighLow.class);
        rows(main, R.id.listView1);
        click(main, R.id.llSortFilterSF);
        Dialog d = ShadowDialog.getLatestDialog();
        select(d.findViewById(R.id.spin1FD), "BSE");
        select(d.findViewById(R.id.spin3FD), "52 Week");
        d.findViewById(R.id.tvSubmitFD).performClick();
        // rows waits on its own inside this condition; the loop ends once the first row has a BSE
        // equity key and indicator 52.
        waitFor("BSE rows of the 52-week high", () -> {
            Adapter a = rows(main, R.id.listView1);
            GetSetHighLow r = (GetSetHighLow) a.getItem(0);
            return r.getKey().endsWith("-E-BSE") && r.getIndicator() == 52;
        });
    }

    /** Tapping the Symbol head sorts rows A-Z, tapping again Z-A. */
    @Test
    public void columnSortReordersRows() {
        Main main = startGuest();
        open(main, R.id.rlHighLowSc, FragHighLow.class);
        rows(main, R.id.listView1);
        // The head is searched inside the column-head layout, so a view with the same id elsewhere
        // is not picked.
        View head = main.findViewById(R.id.colHeadHL).findViewById(R.id.rlColSym_CH);
        head.performClick();
        settle(100);
        List<String> first = symbols(rows(main, R.id.listView1));
        head.performClick();
        settle(100);
        List<String> second = symbols(rows(main, R.id.listView1));
        List<String> az = new ArrayList<>(first);
        az.sort(String::compareTo);
        List<String> za = new ArrayList<>(az);
        java.util.Collections.reverse(za);
        assertTrue(first.size() > 1);
        // Either A-Z then Z-A or the reverse passes; what is required is that the second tap
        // reverses the first, ordered by case-sensitive String.compareTo.
        assertTrue(first + " then " + second, (first.equals(az) && second.equals(za)) || (first.equals(za) && second.equals(az)));
    }

    /** A client's row Trade, Quote, Add and Chart open the order screen, the quote, the add-to-watchlist step and the chart. */
    @Test
    public void rowActionsOpenTheirScreens() {
        Main main = startClient();
        open(main, R.id.rlHighLowSc, FragHighLow.class);
        ListView lv = main.findViewById(R.id.listView1);
        View row = rows(main, R.id.listView1).getView(0, null, lv);
        row.findViewById(R.id.tvTradeN).performClick();
        waitScreen(main, FragPlaceOrder.class);
        // popBackStackImmediate returns to the scanner synchronously, before the wait.
        main.getSupportFragmentManager().popBackStackImmediate();
        waitScreen(main, FragHighLow.class);
        // A new row view is built after coming back, because the list may have been rebuilt.
        row = rows(main, R.id.listView1).getView(0, null, lv);
        row.findViewById(R.id.tvQuotesN).performClick();
        waitScreen(main, FragSnapquote.class);
        main.getSupportFragmentManager().popBackStackImmediate();
        waitScreen(main, FragHighLow.class);
        row = rows(main, R.id.listView1).getView(0, null, lv);
        row.findViewById(R.id.tvAddN).performClick();
        // the client's watchlists to add to, or (a new client has none) the app's word for that
        waitFor("the add-to-watchlist step", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View msg = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && (d.findViewById(R.id.spWatchNameDWN) != null
                    || msg instanceof TextView && ((TextView) msg).getText().toString().equals("No watchlist found..!"));
        });
        // Dismissed so that the Chart tap is not blocked by the dialog; it uses the last row view
        // that was built.
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.tvChartLW1).performClick();
        // The chart is a separate activity, so next waits for its start rather than for a
        // fragment.
        next(Chart.class);
    }
}
