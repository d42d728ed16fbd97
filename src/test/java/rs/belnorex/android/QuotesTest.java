/*
 * Robolectric UI tests that drive the app's Main activity through symbol search, the cash and
 * futures snap quotes, the chart, live charts, the option calculator, price alerts and the
 * watchlist screens. Each test starts a client or guest session, moves by clicking views, and then
 * polls with waitFor until the screen shows what it should. The shared helpers chain together:
 * searchFromBar opens the search screen, typed fills a box and waits for rows, and row builds a
 * row from the adapter so its buttons can be clicked. Dialog messages are read through
 * ShadowDialog, and draw forces the main looper to idle and lays the window out so that lists and
 * pagers bind their views.
 */
package rs.belnorex.android;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rs.belnorex.android.adapter.ILBA_Watchlist2;
import rs.belnorex.android.screen.Chart;
import rs.belnorex.android.screen.FragWatchlist;
import rs.belnorex.android.screen.FragWatchlistG;
import rs.belnorex.android.screen.FragLiveCharts;
import rs.belnorex.android.screen.FragOptionCalculator;
import rs.belnorex.android.screen.FragSnapQuotesFut;
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.Main;
import rs.belnorex.android.search.FragSearchSymbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * startClient, startGuest, click, waitScreen, waitFor, next and settle are inherited, since the
 * only static imports are the JUnit asserts and shadowOf.
 */
public class QuotesTest extends AppTest {

    /** A client searches a symbol; the row opens the chart and the snap quote, the symbol is kept in Recent, and trade opens the order. */
    @Test
    public void searchListsSymbolAndRowActionsOpenScreens() {
        Main main = startClient();
        // searchFromBar returns only once the list has at least one row and is shown, so row 0
        // exists.
        ListView list = searchFromBar(main, "RELIANCE");
        // The row is a detached view that the adapter builds, so its child views carry the
        // adapter's click handlers even though it is not the child drawn on screen.
        View row = row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.tvSymNameLSS)).getText().toString().contains("RELIANCE"));
        row.findViewById(R.id.tvChartLW1SS).performClick();
        next(Chart.class);
        // The same detached row is used again after the chart opens; its main click area leads to
        // the snap quote inside main.
        row.findViewById(R.id.llMainClickLSS).performClick();
        waitScreen(main, FragSnapquote.class);
        // the symbol is kept in Recent for the next search
        click(main, R.id.rlSearchBB);
        waitScreen(main, FragSearchSymbol.class);
        ListView recent = (ListView) main.findViewById(R.id.listViewSS);
        // Requiring an empty box along with a first row that names the symbol is what separates
        // the Recent entries from leftover search results.
        waitFor("RELIANCE in Recent", () -> text(main, R.id.actvSymbolSSN).isEmpty() && recent.getAdapter() != null && recent.getAdapter().getCount() > 0
                && ((TextView) row(recent, 0).findViewById(R.id.tvSymNameLSS)).getText().toString().contains("RELIANCE"));
        // Trade on the Recent row must lead to the order screen, just as it does on a search row.
        row(recent, 0).findViewById(R.id.tvTradeNSS).performClick();
        waitScreen(main, rs.belnorex.android.screen.FragPlaceOrder.class);
    }

    /** The snap quote of a cash symbol shows its price, its news and every page with values from the stand-in. */
    @Test
    public void snapQuoteCashShowsEveryPage() throws Exception {
        // the news images are made in a background task, whose exceptions reach only this handler
        Throwable[] thrown = {null};
        // The previous default handler is saved so that the finally block can put it back, even
        // when an assertion fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The lambda can only write to an effectively final holder, so a one-slot array carries
        // the exception out. A later exception overwrites an earlier one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        try {
            snapQuoteCash(thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Steps through the nine NSE pages in order, waiting on each page for content that the page
     * itself loads.
     */
    private static void snapQuoteCash(Throwable[] thrown) throws Exception {
        Main main = startGuest();
        row(searchFromBar(main, "RELIANCE"), 0).findViewById(R.id.llMainClickLSS).performClick();
        waitScreen(main, FragSnapquote.class);
        // The price must contain digits, a dot and digits, for example "2,450.50", so a blank or
        // dash placeholder keeps the wait going.
        waitFor("the price", () -> text(main, R.id.tvLtpSQ).matches(".*\\d+\\.\\d+.*"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPagerSQ);
        // An NSE cash quote has nine pages. The exchange-switch test expects seven pages for BSE.
        assertEquals(9, pager.getAdapter().getCount());
        page(pager, 0, () -> {
            // Checking the captured exception inside the polled condition fails the test at once
            // with its cause, instead of letting it time out.
            if (thrown[0] != null) throw new AssertionError("news images failed", thrown[0]);
            RecyclerView news = (RecyclerView) main.findViewById(R.id.rvNewsSO);
            // "[1-9]" needs at least one nonzero digit, so "0.00" fails and "12,345 Cr" passes.
            return text(main, R.id.tvMktCapSO).matches(".*[1-9].*") && news.getAdapter() != null && news.getAdapter().getItemCount() > 0;
        });
        page(pager, 1, () -> text(main, R.id.tvBOR1_SQM).matches(".*[1-9].*"));
        page(pager, 2, () -> text(main, R.id.tvPPSR).matches(".*[1-9].*"));
        page(pager, 3, () -> text(main, R.id.tvDateFSQ).matches(".*\\d.*"));
        page(pager, 4, () -> ((ListView) main.findViewById(R.id.lvStandAlonePSQ)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.lvStandAlonePSQ)).getAdapter().getCount() > 0);
        page(pager, 5, () -> text(main, R.id.tvName1SSQ).length() > 0);
        // The expected deal is fetched over HTTP before the deals page opens, so both sides see
        // the same data.
        String latest = latestBulkDeal();
        page(pager, 6, () -> ((RecyclerView) main.findViewById(R.id.lvBulkBlockSB)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.lvBulkBlockSB)).getAdapter().getItemCount() > 0);
        // getChildAt(0) is the first laid-out row. It exists because draw laid out the
        // RecyclerView inside the wait in page.
        View deal = ((RecyclerView) main.findViewById(R.id.lvBulkBlockSB)).getChildAt(0);
        // The row's name and price text are joined with a space and lowercased to match
        // latestBulkDeal. With name "ABC Fund" and price text "Rs 2450.5", both sides read "abc
        // fund rs 2450.5".
        assertEquals(latest, (((TextView) deal.findViewById(R.id.tvClientNameLBB3)).getText() + " "
                + ((TextView) deal.findViewById(R.id.tvPriceLBB3)).getText()).toLowerCase());
        // String.valueOf turns a missing URL into "null", so the contains check fails instead of
        // throwing.
        page(pager, 7, () -> String.valueOf(shadowOf((android.webkit.WebView) main.findViewById(R.id.webViewSPC)).getLastLoadedUrl())
                .contains("piechart"));
        page(pager, 8, () -> String.valueOf(shadowOf((android.webkit.WebView) main.findViewById(R.id.web5Day1SF)).getLastLoadedUrl())
                .contains("stack_barchart"));
        // the deals page, built again after the pager let it go, loads its list again
        page(pager, 6, () -> ((RecyclerView) main.findViewById(R.id.lvBulkBlockSB)).getAdapter() != null);
    }

    /** The stand-in's latest bulk deal in RELIANCE in the year to today, as its row shows it. */
    private static String latestBulkDeal() throws Exception {
        // Locale.US keeps the digits ASCII whatever the device's default locale is.
        java.text.SimpleDateFormat dmy = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // ToDate is formatted before the calendar moves back one year, so the range runs from one
        // year ago to today.
        org.json.JSONObject body = new org.json.JSONObject().put("Symbol", "RELIANCE").put("Exch", "NSE").put("ToDate", dmy.format(cal.getTime()));
        cal.add(java.util.Calendar.YEAR, -1);
        body.put("FromDate", dmy.format(cal.getTime())).put("Year", 1);
        // The two returned strings are passed in order to postJsonUrl.
        String[] req = new rs.belnorex.android.utility.RequestHeader().createRequestHeader(22, body.toString(), rs.belnorex.android.global.Url.getEODReports());
        // The first element of the reply is compared with the first row on the deals page, so both
        // rely on the same ordering.
        org.json.JSONObject d = new org.json.JSONArray(new rs.belnorex.android.connection.HttpFetch().postJsonUrl(req[0], req[1])).getJSONObject(0);
        // getDouble and string concatenation print the price with Double.toString, so a price of
        // 2450 reads "2450.0". The row must show the same text.
        return (d.getString("Client_Name") + " Rs " + d.getDouble("TradedPrice")).toLowerCase();
    }

    /** A cash symbol's snap quote switched to BSE follows the BSE price live, and switched back shows NSE's pages. */
    @Test
    public void snapQuoteSwitchesExchangeAndBack() {
        Main main = startGuest();
        row(searchFromBar(main, "RELIANCE"), 0).findViewById(R.id.llMainClickLSS).performClick();
        waitScreen(main, FragSnapquote.class);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPagerSQ);
        Spinner exch = (Spinner) main.findViewById(R.id.spExchSQ);
        // draw always returns true, so it only forces a layout before the real checks. The wait
        // needs nine pages and two exchanges in the spinner.
        waitFor("NSE, with BSE offered", () -> draw(pager) && pager.getAdapter() != null && pager.getAdapter().getCount() == 9
                && exch.getCount() == 2);
        // Index 1 is the second exchange entry, and after it the pager must drop to seven pages.
        exch.setSelection(1);
        waitFor("BSE's pages", () -> draw(pager) && pager.getAdapter().getCount() == 7);
        // The price and volume are captured after the switch. A change in either one shows that
        // updates are streaming.
        String ltp = text(main, R.id.tvLtpSQ), volume = text(main, R.id.tvVolumeSQ);
        waitFor("a live BSE quote", () -> !text(main, R.id.tvLtpSQ).equals(ltp) || !text(main, R.id.tvVolumeSQ).equals(volume));
        // Index 0 restores the first exchange, and the nine NSE pages must come back.
        exch.setSelection(0);
        waitFor("NSE's pages again", () -> draw(pager) && pager.getAdapter().getCount() == 9);
    }

    /** A client picks a future in the F&O search; its snap quote shows the contract's price, depth and contract info. */
    @Test
    public void snapQuoteFutureShowsContractInfo() throws Exception {
        Main main = startClient();
        click(main, R.id.rlSearchBB);
        FragSearchSymbol f = waitScreen(main, FragSearchSymbol.class);
        click(main, R.id.llExchSS);
        // The exchange popup cannot be reached by view id, so the private field is read by
        // reflection. Renaming that field breaks this test.
        java.lang.reflect.Field w = FragSearchSymbol.class.getDeclaredField("exchWindow");
        w.setAccessible(true);
        // Item 1 is the second exchange entry. Picking it must bring up the lvsfp list of futures.
        assertTrue(((android.support.v7.widget.ListPopupWindow) w.get(f)).performItemClick(1));
        // The whole decor view is laid out so that the newly inflated F&O list can be found.
        waitFor("the F&O pages", () -> draw(main.getWindow().getDecorView()) && main.findViewById(R.id.lvsfp) != null);
        ((AutoCompleteTextView) main.findViewById(R.id.actvSymbolSSN)).setText("RELIANCE");
        waitFor("future rows", () -> draw(main.getWindow().getDecorView()) && main.findViewById(R.id.lvsfp) != null
                && ((ListView) main.findViewById(R.id.lvsfp)).getAdapter() != null && ((ListView) main.findViewById(R.id.lvsfp)).getCount() > 0);
        View row = row((ListView) main.findViewById(R.id.lvsfp), 0);
        row.findViewById(R.id.llMainClickLSS).performClick();
        waitScreen(main, FragSnapQuotesFut.class);
        waitFor("the contract's price", () -> text(main, R.id.tvLtpSQF).matches(".*\\d+\\.\\d+.*"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPagerSQF);
        // The depth page reuses the tvBOR1_SQM id from the cash quote and needs a nonzero digit
        // there.
        page(pager, 1, () -> text(main, R.id.tvBOR1_SQM).matches(".*[1-9].*"));
        // More than five contract-info rows are required, not just a non-empty list.
        page(pager, 3, () -> ((RecyclerView) main.findViewById(R.id.listViewSI)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.listViewSI)).getAdapter().getItemCount() > 5);
    }

    /** The chart of a symbol loads the chart page, asks it for the symbol, and changes type, period and indicators. */
    @Test
    public void chartOpensWithTypePeriodAndIndicator() {
        Main main = startGuest();
        row(searchFromBar(main, "INFY"), 0).findViewById(R.id.tvChartLW1SS).performClick();
        Chart chart = next(Chart.class);
        android.webkit.WebView web = chart.findViewById(R.id.webViewCC);
        org.robolectric.shadows.ShadowWebView sw = shadowOf(web);
        // Robolectric loads no real page, so onPageFinished is called by hand. The first call,
        // with about:blank, makes the screen load its chart URL.
        sw.getWebViewClient().onPageFinished(web, "about:blank");
        String page = sw.getLastLoadedUrl();
        // The URL is passed as the assertion message, so a failure shows what was loaded.
        assertTrue(page, page.startsWith("http") && page.contains("chart"));
        java.util.List<String> seen = new java.util.ArrayList<>();
        // Reporting the chart page as finished is what triggers the JavaScript calls that follow.
        sw.getWebViewClient().onPageFinished(web, page);
        seen.add(sw.getLastLoadedUrl());
        // seen.add always returns true, so each poll records the latest URL. seen.get(0) keeps the
        // URL loaded right after the page finished, which must be displayChart with the symbol,
        // while the newest URL must be appendData.
        waitFor("the chart request and the latest bar", () -> seen.add(sw.getLastLoadedUrl())
                && seen.get(0).startsWith("javascript:displayChart(") && seen.get(0).contains("INFY")
                && String.valueOf(sw.getLastLoadedUrl()).startsWith("javascript:appendData("));
        // Each pair holds a toolbar control and the dialog option it offers. calls holds the
        // JavaScript fragment expected for the pair at the same index.
        int[][] picks = {{R.id.llChartTypeCC, R.id.llCandleCT}, {R.id.llPeriodIntvrlCC, R.id.tv15MinCD}, {R.id.llOverlayCC, R.id.tvRSI_CI}};
        String[] calls = {"changeChartType('candle')", "changePeriodicity(15", "addStudy("};
        for (int i = 0; i < picks.length; i++) {
            click(chart, picks[i][0]);
            // The option is looked up in the dialog that the toolbar click has just shown.
            ShadowDialog.getLatestDialog().findViewById(picks[i][1]).performClick();
            // The expected call is copied into a local because the lambda needs an effectively
            // final value.
            String want = calls[i];
            waitFor(want, () -> String.valueOf(sw.getLastLoadedUrl()).contains(want));
        }
    }

    /** The live-charts picker finds a symbol and opens its chart. */
    @Test
    public void liveChartsPickerOpensChart() {
        Main main = startGuest();
        click(main, R.id.llLiveChartGL);
        waitScreen(main, FragLiveCharts.class);
        ListView list = typed(main, R.id.actvSymbolAS, "TCS", R.id.listViewAS);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tvSymNameLC)).getText().toString().contains("TCS"));
        row(list, 0).findViewById(R.id.llChartLC).performClick();
        Chart chart = next(Chart.class);
        // The chart's title must name the symbol picked in the live-charts list.
        assertTrue(((TextView) chart.findViewById(R.id.tvTitle_CC)).getText().toString().contains("TCS"));
    }

    /** The option calculator computes a premium for a picked contract, and refuses an empty volatility. */
    @Test
    public void optionCalculatorComputesPremiumAndRefusesEmptyVolatility() {
        Main main = startGuest();
        click(main, R.id.llOptionCalGL2);
        waitScreen(main, FragOptionCalculator.class);
        ListView names = typed(main, R.id.actvSymbolOC, "RELIANCE", R.id.listOC);
        // Picking a name loads that underlying's strikes into the spinner.
        row(names, 0).findViewById(R.id.llMainLSS).performClick();
        Spinner strikes = (Spinner) main.findViewById(R.id.spStrikePriceOC);
        // Exactly three strikes are expected, and the contract type must then read CE.
        waitFor("the strikes", () -> strikes.getAdapter() != null && strikes.getAdapter().getCount() == 3);
        assertEquals("CE", text(main, R.id.tvtypeOC));
        int[] fields = {R.id.edSpotPriceOC, R.id.edDividendRateOC, R.id.edVoltilityOC, R.id.edInterestOC, R.id.edMaturityOC};
        // Values pair with fields by index. Volatility is left empty on purpose so the first
        // Calculate is refused.
        String[] values = {"2950", "0", "", "7", "30"};
        for (int i = 0; i < fields.length; i++) ((EditText) main.findViewById(fields[i])).setText(values[i]);
        click(main, R.id.btnCalculateOC);
        waitFor("the volatility message", () -> dialogText().contains("Please enter valid volatility!"));
        ((EditText) main.findViewById(R.id.edVoltilityOC)).setText("20");
        click(main, R.id.btnCalculateOC);
        // After volatility is set to 20, the premium must show a nonzero digit.
        waitFor("the premium", () -> text(main, R.id.prcVal_OR).matches(".*[1-9].*"));
    }

    /** A client sets a price alert on a searched symbol through Action's alert dialog. */
    @Test
    public void priceAlertIsSetOnSymbol() {
        Main main = startClient();
        row(searchFromBar(main, "SBIN"), 0).findViewById(R.id.tvAlertNSS).performClick();
        // The wait requires the price field too, so an older dialog that is still showing is not
        // taken by mistake.
        waitFor("the alert dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etPriceDPA) != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPriceDPA)).setText("700");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation echoes the symbol and the price with ">=".
        waitFor("the alert message", () -> dialogText().contains("Alert set: SBIN >= 700"));
    }

    /** A client creates two lists, adds two scrips with live prices, deletes one, makes a list the default, deletes a list. */
    @Test
    public void clientWatchlistCreateAddDeleteAndDefault() {
        Main main = startClient();
        openWatchlist(main, FragWatchlist.class);
        // nanoTime % 100000 adds at most five digits, so a name like "QA12345B" stays within the 3
        // to 15 character rule and has no spaces. The suffix keeps names from clashing with lists
        // left by earlier runs.
        String a = "QA" + (System.nanoTime() % 100000), b = a + "B";
        createList(main, a, "Watchlist created successfully");
        createList(main, b, "Watchlist created successfully");
        // Both scrips go into list a, so showList then waits for exactly two rows.
        for (String sym : new String[]{"RELIANCE", "TCS"}) addFromWatchlist(main, sym, a, FragWatchlist.class);
        showList(main, a, 2);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvWatchlistW);
        ILBA_Watchlist2 rows = (ILBA_Watchlist2) rv.getAdapter();
        waitFor("prices", () -> draw(rv) && rows.getList().get(0).getLtp() > 0);
        // The first price is recorded and the test then waits for it to change, which shows the
        // rows follow live quotes.
        double first = rows.getList().get(0).getLtp();
        waitFor("prices to move", () -> draw(rv) && rows.getList().get(0).getLtp() != first);
        // delete one scrip
        click(main, R.id.tvDeleteW);
        ListView del = (ListView) main.findViewById(R.id.lvDeleteSymDS);
        row(del, 0).findViewById(R.id.tvDeleteLDS).performClick();
        yes();
        // The delete list must shrink from two scrips to one.
        waitFor("the scrip to go", () -> del.getAdapter().getCount() == 1);
        // default list, then delete the other list
        click(main, R.id.tvManageW);
        ListView names = (ListView) main.findViewById(R.id.lvManageWatchMW);
        // Rows are found by name through indexOf, since the order of the lists is not fixed.
        row(names, indexOf(names, b)).findViewById(R.id.tvDefaultMW).performClick();
        yes();
        waitFor("the default message", () -> dialogText().contains("Default Watchlist set successfully"));
        // The names are waited on again because the list refreshes after the default is set.
        waitFor("the list names", () -> indexOf(names, a) >= 0);
        row(names, indexOf(names, a)).findViewById(R.id.tvDelLMW).performClick();
        yes();
        // Deleting a must leave b in place.
        waitFor("the list to go", () -> dialogText().contains("deleted successfully") && indexOf(names, a) < 0 && indexOf(names, b) >= 0);
    }

    /** A guest creates lists up to three (a fourth is refused), adds a scrip that then shows, and deletes a list. */
    @Test
    public void guestWatchlistAtMostThreeLists() {
        Main main = startGuest();
        openWatchlist(main, FragWatchlistG.class);
        String a = "GA" + (System.nanoTime() % 100000);
        createList(main, a, "Watchlist created successfully");
        addFromWatchlist(main, "INFY", a, FragWatchlistG.class);
        showList(main, a, 1);
        ListView names = (ListView) main.findViewById(R.id.lvManageWatchMW);
        waitFor("the list names", () -> indexOf(names, a) >= 0);
        // Lists are created until three exist, however many were there before. The index suffix
        // keeps each name unique.
        for (int i = 0; names.getAdapter().getCount() < 3; i++) {
            String x = a + "X" + i;
            createList(main, x, "Watchlist created successfully");
            waitFor("the list names", () -> indexOf(names, x) >= 0);
        }
        // With three lists in place, the fourth create must get the limit message.
        createList(main, a + "Y", "Only 3 watchlist");
        click(main, R.id.tvManageW);
        // Manage is opened again because createList closed the dialogs.
        row(names, indexOf(names, a)).findViewById(R.id.tvDelLMW).performClick();
        yes();
        waitFor("the list to go", () -> indexOf(names, a) < 0);
    }

    /** A guest's trade and alert row actions ask for a login; adding the same scrip twice to a list is refused. */
    @Test
    public void guestNeedsLoginForTradeAndDuplicateScripRefused() {
        Main main = startGuest();
        ListView list = searchFromBar(main, "ITC");
        // Trade and alert each get the same login check.
        for (int id : new int[]{R.id.tvTradeNSS, R.id.tvAlertNSS}) {
            row(list, 0).findViewById(id).performClick();
            waitFor("the login request", () -> dialogText().contains("Please login to use this feature."));
            // Every showing dialog is dismissed so the next dialogText does not still contain the
            // previous message.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        }
        String g = "GD" + (System.nanoTime() % 100000);
        openWatchlist(main, FragWatchlistG.class);
        ListView names = (ListView) main.findViewById(R.id.lvManageWatchMW);
        // A guest already at three lists gets one deleted first. Otherwise createList would
        // receive the limit message instead of success.
        if (names.getAdapter() != null && names.getAdapter().getCount() >= 3) {
            click(main, R.id.tvManageW);
            row(names, 0).findViewById(R.id.tvDelLMW).performClick();
            yes();
            waitFor("a free list slot", () -> names.getAdapter().getCount() < 3);
        }
        createList(main, g, "Watchlist created successfully");
        // The first add must succeed and the second must be refused. Each message may arrive as a
        // dialog or as a toast.
        for (String expect : new String[]{"added in '" + g, "Scrip Already Exist"}) {
            row(searchFromBar(main, "ITC"), 0).findViewById(R.id.tvAddNSS).performClick();
            pickListAndAdd(g);
            waitFor(expect, () -> dialogText().contains(expect) || String.valueOf(ShadowToast.getTextOfLatestToast()).contains(expect));
        }
    }

    /** The watchlist name rules: a too-short name and a name with a space get the code's messages. */
    @Test
    public void watchlistNameRules() {
        Main main = startClient();
        openWatchlist(main, FragWatchlist.class);
        // "ab" has two characters, one below the minimum of three.
        createList(main, "ab", "Watchlist with name should be between 3 to 15 characters.");
        createList(main, "my list", "Name cannot contain space characters !");
    }

    // ---------------------------------------------------------------- helpers

    private static void openWatchlist(Main main, Class<? extends android.support.v4.app.Fragment> type) {
        click(main, R.id.rlWatchListBB);
        waitScreen(main, type);
        // A non-null adapter on the list-name spinner is taken as the sign that the lists have
        // loaded.
        waitFor("the lists", () -> ((Spinner) main.findViewById(R.id.spWatchNamesW)).getAdapter() != null);
    }

    /**
     * The expected message can be a success or an error text. All showing dialogs are dismissed
     * afterwards and the screen settles before the next step.
     */
    private static void createList(Main main, String name, String message) {
        click(main, R.id.tvManageW);
        ((EditText) main.findViewById(R.id.etCreate_MW)).setText(name);
        click(main, R.id.tvAddMW);
        try {
            waitFor("'" + message + "'", () -> dialogText().contains(message));
        } catch (AssertionError e) {
            // On timeout the failure is rethrown with the current dialog text and latest toast, so
            // the report shows what appeared instead.
            throw new AssertionError(e.getMessage() + "; shown: " + dialogText() + " toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        settle(300);
    }

    /** The watchlist's Add tab: searches a symbol, adds it to a list, and comes back to the watchlist. */
    private static void addFromWatchlist(Main main, String sym, String list, Class<? extends android.support.v4.app.Fragment> back) {
        click(main, R.id.tvAddW);
        waitScreen(main, FragSearchSymbol.class);
        // The Add tab has already opened the search screen, so search is used rather than
        // searchFromBar.
        row(search(main, sym), 0).findViewById(R.id.tvAddNSS).performClick();
        pickListAndAdd(list);
        waitFor("the added toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("added in '" + list));
        // The bottom bar returns to the watchlist, and back names the fragment expected there,
        // which differs for client and guest.
        click(main, R.id.rlWatchListBB);
        waitScreen(main, back);
    }

    /** The add dialog of the search screen: pick the list and press Add. */
    private static void pickListAndAdd(String list) {
        waitFor("the add dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spWatchNameDWN) != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner sp = d.findViewById(R.id.spWatchNameDWN);
        // Names match case-insensitively. With no break the last match wins, and with no match the
        // selection stays as it was before the positive button is pressed.
        for (int i = 0; i < sp.getCount(); i++) if (list.equalsIgnoreCase(String.valueOf(sp.getItemAtPosition(i)))) sp.setSelection(i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Selects a list in the watchlist spinner and waits for its rows. */
    private static void showList(Main main, String list, int count) {
        Spinner sp = (Spinner) main.findViewById(R.id.spWatchNamesW);
        waitFor("list " + list + " in the spinner", () -> {
            for (int i = 0; i < sp.getCount(); i++)
                if (list.equalsIgnoreCase(String.valueOf(sp.getItemAtPosition(i)))) {
                    // Selection is set only when it differs, so an already selected list is not
                    // selected again on every poll.
                    if (sp.getSelectedItemPosition() != i) sp.setSelection(i);
                    return true;
                }
            return false;
        });
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvWatchlistW);
        // The row count must match exactly, so extra rows fail just as missing ones do.
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
    }

    /** Lets the screen draw a frame (lists lay out their rows and report what is visible). */
    private static boolean draw(View any) {
        // Idling the main looper runs posted work such as adapter updates before the layout.
        shadowOf(Looper.getMainLooper()).idle();
        View root = any.getRootView();
        // Measuring and laying out the root at a fixed 1080 by 1920 lets lists and pagers create
        // their child views, which the tests then read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Returning true lets draw lead a condition chained with &&.
        return true;
    }

    private static String text(Main main, int id) {
        View v = main.findViewById(id);
        // A missing view or one that is not a TextView gives "", so regex and equality checks fail
        // instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Shows a page of a pager and waits until it holds what it should. */
    private static void page(android.support.v4.view.ViewPager pager, int i, java.util.function.BooleanSupplier ok) {
        // Without smooth scroll the page switches at once, and the wait then draws the pager until
        // the check passes.
        pager.setCurrentItem(i, false);
        waitFor("page " + i, () -> draw(pager) && ok.getAsBoolean());
    }

    private static int indexOf(ListView list, String name) {
        // -1 means no adapter yet or no row with that name. Names match case-insensitively, and
        // each row is built fresh through row.
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = row(list, i).findViewById(R.id.tvWatchNameLMW);
            if (t.getText().toString().equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** Presses the positive button of the confirmation that shows. */
    private static void yes() {
        // The positive button is pressed only once an AlertDialog is showing. Idling afterwards
        // runs the work the click posts.
        waitFor("a confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of the dialogs that show. */
    private static String dialogText() {
        StringBuilder b = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs that have the standard message view count. Their texts are
            // joined with newlines, and the result is "" when none shows.
            TextView t = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (t != null) b.append(t.getText()).append('\n');
        }
        return b.toString();
    }

    private static ListView search(Main main, String term) {
        return typed(main, R.id.actvSymbolSSN, term, R.id.listViewSS);
    }

    /** The search screen from the bottom bar, with the rows for a term. */
    private static ListView searchFromBar(Main main, String term) {
        click(main, R.id.rlSearchBB);
        waitScreen(main, FragSearchSymbol.class);
        return search(main, term);
    }

    /** Types into a symbol box and waits for the rows of its list. */
    private static ListView typed(Main main, int box, String text, int listId) {
        ((AutoCompleteTextView) main.findViewById(box)).setText(text);
        ListView list = (ListView) main.findViewById(listId);
        // isShown is required as well, so a list that is filled but hidden does not end the wait.
        waitFor("rows for " + text, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown());
        return list;
    }

    /** A row as the list's own adapter builds it. */
    private static View row(ListView list, int pos) {
        ListAdapter a = list.getAdapter();
        // A null convertView makes the adapter inflate a new view on every call.
        return a.getView(pos, null, list);
    }
}
