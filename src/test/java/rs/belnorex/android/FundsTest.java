package rs.belnorex.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rs.belnorex.android.getset.GetSetReccosNew;
import rs.belnorex.android.screen.Chart;
import rs.belnorex.android.screen.FragOptionMF;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragReccos;
import rs.belnorex.android.screen.FragPerformanceTrack;
import rs.belnorex.android.screen.FragSearchMFMain;
import rs.belnorex.android.screen.FragSnapquoteMF;
import rs.belnorex.android.screen.FragTopMF;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mutual funds from the right drawer, and research ideas. */
public class FundsTest extends AppTest {

    private static RecyclerView rv(Main main, int id) { return (RecyclerView) main.findViewById(id); }

    /**
     * Gives 0 while the list is not yet inflated or has no adapter, so waitFor conditions can poll
     * before the screen exists instead of throwing.
     */
    private static int count(Main main, int id) {
        RecyclerView r = rv(main, id);
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** The row view of a RecyclerView at a position, laid out as the screen shows it. */
    private static View row(RecyclerView r, int pos) {
        // findViewHolderForAdapterPosition has no holder for a position that was never laid out,
        // so the list is measured and laid out at an exact 480 by 2000 px first; a position whose
        // row falls outside that height still has no holder, and reading itemView then throws a
        // NullPointerException.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 2000);
        return r.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** Picks the row with the given text in the search list of the MF search screens and confirms it. */
    private static void pick(Main main, String name, int check) {
        // Waits only for a non-empty list, then walks every adapter position, laying each row out
        // and comparing the label of its rbDefaultWatch button with the name.
        waitFor(name + " in the list", () -> count(main, R.id.rvSeachMF) > 0);
        RecyclerView r = rv(main, R.id.rvSeachMF);
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            View v = row(r, i);
            if (text(v, R.id.rbDefaultWatch).equals(name)) {
                // Selecting the row's button and then clicking the confirm view `check` is the
                // order the screen needs; the first match wins and the method returns.
                v.findViewById(R.id.rbDefaultWatch).performClick();
                click(main, check);
                return;
            }
        }
        // Reached only when no row's label equals the name, so the test fails naming the missing
        // entry rather than going on without a choice.
        throw new AssertionError(name + " not listed");
    }

    private static void choose(Spinner s, String item) {
        // Compares adapter items with equals, so they must be Strings equal to `item`; with
        // duplicates the last match stays selected, and with no match the selection is left as it
        // was.
        for (int i = 0; i < s.getAdapter().getCount(); i++) if (s.getAdapter().getItem(i).equals(item)) s.setSelection(i);
    }

    private static String items(Spinner s) {
        java.util.List<Object> l = new java.util.ArrayList<>();
        // The null check in the loop condition makes a spinner without an adapter give "[]";
        // otherwise List.toString gives a form such as "[All, Intraday, Positional]", which the
        // tests compare literally.
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) l.add(s.getAdapter().getItem(i));
        return l.toString();
    }

    @Test
    public void topFundsPerCategoryAndPeriod() {
        Main main = startGuest();
        click(main, R.id.llTopMF);
        waitScreen(main, FragTopMF.class);
        waitFor("large-cap funds", () -> count(main, R.id.rvEqMfLargeCap) == 2);
        // The one-year figure is kept so that a later wait can tell when the list has been
        // reloaded for another period.
        String equityYear = text(row(rv(main, R.id.rvEqMfLargeCap), 0), R.id.tvChnagePer);
        Spinner period = main.findViewById(R.id.spYearMF);
        assertEquals("1 Year", period.getSelectedItem()); // the period of the lists shown first
        android.support.v4.view.ViewPager tabs = main.findViewById(R.id.viewPagerMF);
        tabs.setCurrentItem(1);
        // Page 1 of viewPagerMF holds the debt lists; its single gilt fund arrives only after the
        // tab is selected.
        waitFor("debt funds", () -> count(main, R.id.rvDebtMfGFL) == 1);
        assertEquals("Belnorex Gilt Fund - Growth", text(row(rv(main, R.id.rvDebtMfGFL), 0), R.id.tvSym));
        String debtYear = text(row(rv(main, R.id.rvDebtMfGFL), 0), R.id.tvChnagePer);
        tabs.setCurrentItem(0);
        period.setSelection(0); // 1 Month
        waitFor("one-month equity returns", () -> !text(row(rv(main, R.id.rvEqMfLargeCap), 0), R.id.tvChnagePer).equals(equityYear));
        tabs.setCurrentItem(1);
        // The debt tab is checked separately, so the period change must also reach a list that was
        // not on view when the spinner changed.
        waitFor("one-month debt returns", () -> !text(row(rv(main, R.id.rvDebtMfGFL), 0), R.id.tvChnagePer).equals(debtYear));
    }

    @Test
    public void searchByHouseOptionAndSchemeOpensSnapshot() {
        Main main = startGuest();
        // The search needs three steps in order, fund house, then option on its own FragOptionMF
        // screen, then scheme, before the details button opens FragSnapquoteMF.
        click(main, R.id.llSearchMF);
        waitScreen(main, FragSearchMFMain.class);
        click(main, R.id.llFundHouse);
        pick(main, "Sahyadri Mutual Fund", R.id.ivCheckFundHouse);
        click(main, R.id.llOption);
        waitScreen(main, FragOptionMF.class);
        pick(main, "Growth", R.id.ivCheckFund);
        waitScreen(main, FragSearchMFMain.class);
        click(main, R.id.llSchemeName);
        pick(main, "Sahyadri Flexi Cap Fund - Growth", R.id.ivCheckFundHouse);
        click(main, R.id.btnDetailsPO);
        waitScreen(main, FragSnapquoteMF.class);
        waitFor("the fund's NAV", () -> text(main.getWindow().getDecorView(), R.id.tvSymbolSQ).equals("Sahyadri Flexi Cap Fund - Growth"));
        View screen = main.getWindow().getDecorView();
        // The returns view may not be inflated yet, so the null check comes first; the condition
        // needs at least one digit in its text.
        waitFor("its returns", () -> main.findViewById(R.id.tv1YrMfRp) != null && text(screen, R.id.tv1YrMfRp).matches(".*\\d.*"));
        android.webkit.WebView chart = main.findViewById(R.id.wvMFOverview);
        // The NAV chart is drawn by a local HTML asset in a WebView, so the test checks the last
        // URL the shadow recorded.
        waitFor("the NAV chart", () -> "file:///android_asset/html/mktLine.html".equals(org.robolectric.Shadows.shadowOf(chart).getLastLoadedUrl()));
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPagerSQMF)).setCurrentItem(1);
        waitFor("its information", () -> text(screen, R.id.tvValMI1).equals("Equity - Multi Cap") && text(screen, R.id.tvValMI9).equals("S. Kale")
                && text(screen, R.id.tvValMI2).equals("Sahyadri Mutual Fund"));
        android.support.v4.view.ViewPager pages = main.findViewById(R.id.viewPagerSQMF);
        // the portfolio lists are bound when its page is selected, so the user swipes to it again until they show
        waitFor("its portfolio", () -> {
            // ViewPager notifies listeners only when the current item changes, so each poll moves
            // to page 1 and back to page 2 to make page 2 be selected again.
            pages.setCurrentItem(1);
            pages.setCurrentItem(2);
            return count(main, R.id.rvPortMfHolding) == 3 && count(main, R.id.rvPortMfAsset) == 3;
        });
    }

    /** A fund house picked in a filtered list stays the one confirmed when the filter is cleared. */
    @Test
    public void fundHousePickedWhileFilteredStaysChosen() {
        Main main = startGuest();
        click(main, R.id.llSearchMF);
        waitScreen(main, FragSearchMFMain.class);
        click(main, R.id.llFundHouse);
        // Both houses must be listed before filtering, so that the narrowing to one row can be
        // seen.
        waitFor("both fund houses", () -> count(main, R.id.rvSeachMF) == 2);
        android.widget.EditText search = main.findViewById(R.id.etSymbolSSMF);
        search.setText("Sah");
        waitFor("the typed filter", () -> count(main, R.id.rvSeachMF) == 1);
        // Row 0 of the filtered list is the only match for "Sah"; once the filter is cleared, the
        // confirmed house must still be that one and not whichever row now sits at position 0.
        row(rv(main, R.id.rvSeachMF), 0).findViewById(R.id.rbDefaultWatch).performClick();
        search.setText("");
        waitFor("both fund houses again", () -> count(main, R.id.rvSeachMF) == 2);
        click(main, R.id.ivCheckFundHouse);
        assertEquals("Sahyadri Mutual Fund", text(main.getWindow().getDecorView(), R.id.tvFundHouse));
    }

    @Test
    public void searchStepsTakenOutOfOrderGetTheCodesToasts() {
        Main main = startGuest();
        click(main, R.id.llSearchMF);
        waitScreen(main, FragSearchMFMain.class);
        click(main, R.id.llFundHouse); // a new fund house search forgets the option and scheme
        waitFor("fund houses", () -> count(main, R.id.rvSeachMF) > 0);
        // Going back without confirming leaves the search with no option and no scheme, which the
        // next two clicks rely on.
        click(main, R.id.imgBackFundHousePO);
        click(main, R.id.llSchemeName);
        assertEquals("Please select first Option!", ShadowToast.getTextOfLatestToast());
        click(main, R.id.btnDetailsPO);
        assertEquals("Please select first scheme name!", ShadowToast.getTextOfLatestToast());
        // Neither refused step opened another screen.
        assertTrue(screen(main) instanceof FragSearchMFMain);
    }

    @Test
    public void performanceTrackerListsAndSorts() {
        Main main = startGuest();
        click(main, R.id.llPerformanceTracker);
        waitScreen(main, FragPerformanceTrack.class);
        waitFor("tracked large-cap funds", () -> count(main, R.id.rvMFPerTracker) == 2);
        // A short settle lets late replies land, so the check below does not pass only because a
        // "no data" label has not been set yet.
        settle(500);
        assertEquals(View.GONE, main.findViewById(R.id.tvLoad).getVisibility()); // no "no data" over the list
        // The symbol column header of ColHeadsPT toggles the sort order; after one click the first
        // two names are read, and a second click must swap them.
        View name = main.findViewById(R.id.ColHeadsPT).findViewById(R.id.rlColSym_CH);
        name.performClick();
        String first = text(row(rv(main, R.id.rvMFPerTracker), 0), R.id.tvSym), second = text(row(rv(main, R.id.rvMFPerTracker), 1), R.id.tvSym);
        name.performClick();
        assertEquals(second, text(row(rv(main, R.id.rvMFPerTracker), 0), R.id.tvSym));
        assertEquals(first, text(row(rv(main, R.id.rvMFPerTracker), 1), R.id.tvSym));
        // Without two different names, the swap checks above would hold even if no sorting
        // happened.
        assertTrue(first + " / " + second, first.compareTo(second) != 0);
    }

    @Test
    public void researchIdeasCardsOpenTradeAndChartFilterByCategoryAndResearchReports() {
        // The research-ideas row is used from a client session, so this test logs in through Login
        // and Login_Otp first.
        Main main = startClient();
        click(main, R.id.llResearchIdeasGL);
        waitScreen(main, FragReccos.class);
        waitFor("recommendation cards", () -> count(main, R.id.rvReccosR) > 1);
        // The cards are copied before any filtering, so the research-report check at the end
        // covers every call, not only the filtered derivatives.
        java.util.List<GetSetReccosNew> calls = new java.util.ArrayList<>(((rs.belnorex.android.adapter.ILBA_Recos) rv(main, R.id.rvReccosR).getAdapter()).getList());
        row(rv(main, R.id.rvReccosR), 0).findViewById(R.id.llChartLB).performClick();
        next(Chart.class);
        // Trade opens FragPlaceOrder in Main's frame rather than a new activity, and going back
        // must bring the cards back.
        row(rv(main, R.id.rvReccosR), 0).findViewById(R.id.llTradeLB).performClick();
        waitScreen(main, FragPlaceOrder.class);
        main.onBackPressed();
        waitScreen(main, FragReccos.class);
        waitFor("recommendation cards again", () -> count(main, R.id.rvReccosR) > 1);
        // Clicking before the listener is attached would do nothing, so the test waits until the
        // filter button has one.
        waitFor("the sort/filter button", () -> main.findViewById(R.id.llSortFilterSF).hasOnClickListeners());
        click(main, R.id.llSortFilterSF);
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        Spinner cat = filter.findViewById(R.id.spin1FD);
        waitFor("the categories", () -> cat.getAdapter() != null && cat.getAdapter().getCount() > 2);
        Spinner sub = filter.findViewById(R.id.spin2FD);
        // With the first category selected, the sub-category list is the union shown in this
        // string; each later category narrows it to its own entries.
        waitFor("all sub-categories", () -> items(sub).equals("[All, Intraday, Positional, Futures]"));
        choose(cat, "Equity");
        waitFor("equity's sub-categories", () -> items(sub).equals("[All, Intraday, Positional]"));
        choose(cat, "Derivatives");
        waitFor("derivatives' sub-categories", () -> items(sub).equals("[All, Futures]"));
        filter.findViewById(R.id.tvSubmitFD).performClick();
        waitFor("derivative calls only", () -> {
            RecyclerView r = rv(main, R.id.rvReccosR);
            // An empty or missing list counts as not done, so an empty result cannot pass the
            // every-card check without any card.
            if (r.getAdapter() == null || r.getAdapter().getItemCount() == 0) return false;
            for (Object o : ((rs.belnorex.android.adapter.ILBA_Recos) r.getAdapter()).getList())
                if (!((GetSetReccosNew) o).getCategory().equals("Derivatives")) return false;
            return true;
        });
        click(main, R.id.tvResearchR); // the research reports of every call, from the stand-in
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) main.findViewById(R.id.webViewReaserch)).getLastLoadedUrl();
        // The report page must come from the server named by the base_url resource; it is then
        // fetched with the app's own HttpFetch, and the page must contain each saved call's symbol
        // followed by " (" and its message.
        assertTrue(url, url.startsWith(main.getString(R.string.base_url)));
        String page = new rs.belnorex.android.connection.HttpFetch().getUrl(url);
        for (GetSetReccosNew c : calls) assertTrue(page, page.contains(c.getSymbol() + " (") && page.contains(c.getMessage()));
    }
}
