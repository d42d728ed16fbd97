package rs.belnorex.android;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.screen.FragCorpNews;
import rs.belnorex.android.screen.FragIndexComposition2;
import rs.belnorex.android.screen.FragMarkets;
import rs.belnorex.android.screen.FragNewsEvents;
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.Login;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Markets and news: FragMarkets pages, FragIndexComposition2, FragNewsEvents and FragCorpNews. */
public class MarketsTest extends AppTest {
    /**
     * Used as one regex part, which waitText wraps in a group, so it matches when any one of these
     * tickers appears, not all of them.
     */
    private static final String TICKERS = "RELIANCE|TCS|INFY|HDFCBANK|ICICIBANK|SBIN|AXISBANK|KOTAKBANK|ITC|MARUTI|TATAMOTORS|SUNPHARMA|WIPRO|HINDUNILVR";

    /** The text of every shown TextView under the view, after a frame has laid it out. */
    private static String texts(View v) {
        // Each call, recursive calls included, advances the shadow main looper by 20 ms, so posted
        // and delayed work such as layout runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Only the view's own visibility is checked, so a missing, invisible or gone view
        // contributes nothing.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        for (View r : rows(v)) b.append(texts(r));
        // For lists, only the adapter-built rows are used and the currently attached children are
        // skipped, so rows on screen are not counted twice.
        if (v instanceof RecyclerView || v instanceof AdapterView) return b.toString();
        // Subclasses such as Button and EditText also match, and each text ends with '|', e.g.
        // "NIFTY|22,345.60|".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static void waitText(Main main, int id, String... parts) {
        String[] last = {""};
        try {
            waitFor(main.getResources().getResourceEntryName(id) + " to show " + String.join(", ", parts), () -> {
                // The last text is kept outside the lambda so that the catch below can report what
                // was shown when the wait timed out.
                String t = last[0] = texts(main.findViewById(id));
                // Every part must match; "(?s)" lets . cross line breaks, and the group keeps an
                // alternation inside a part local, so "Open|Closed" matches either word.
                for (String p : parts) if (!t.matches("(?s).*(" + p + ").*")) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + last[0]);
        }
    }

    /** Opens a left-drawer row and waits for FragMarkets on the page the row names. */
    private static FragMarkets drawer(Main main, int row, int page) {
        click(main, row);
        FragMarkets f = waitScreen(main, FragMarkets.class);
        // FragMarkets can already be shown before the pager has moved to the row's page, so the
        // page index is waited for separately.
        waitFor("page " + page, () -> ((ViewPager) main.findViewById(R.id.viewPagerMainM)).getCurrentItem() == page);
        return f;
    }

    /** Every row of a list as its adapter shows it, whether or not it is scrolled into view. */
    @SuppressWarnings("unchecked")
    private static List<View> rows(View v) {
        List<View> l = new ArrayList<>();
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) {
                // Each position gets a new holder that is created and bound but never attached to
                // the list; clicking such a row runs whatever listeners the adapter set while
                // binding.
                RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) v, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                l.add(h.itemView);
            }
        } else if (v instanceof AdapterView && ((AdapterView) v).getAdapter() != null) {
            Adapter a = ((AdapterView) v).getAdapter();
            // getView with no view to reuse builds a fresh row for each position; a missing
            // adapter or a view that is not a list gives an empty list.
            for (int i = 0; i < a.getCount(); i++) l.add(a.getView(i, null, (ViewGroup) v));
        }
        return l;
    }

    private static View row(View list, String text) {
        // The first row whose text contains the given string wins, and null comes back when none
        // does.
        for (View r : rows(list)) if (texts(r).contains(text)) return r;
        return null;
    }

    @Test
    public void overviewShowsIndicesCurrenciesGainersAndNews() {
        Main main = startGuest();
        waitScreen(main, FragMarkets.class);
        // The value pattern needs a digit from 1 to 9, three or more digits or commas, a point and
        // two decimals: "22,345.60" matches as "2", "2,345", ".60".
        waitText(main, R.id.rvIndicesP1M, "NIFTY", "[1-9][0-9,]{3,}\\.[0-9]{2}");
        waitText(main, R.id.rvCommCurrP1M, "USDINR", "EURINR");
        waitText(main, R.id.rvTMStocksP1M, TICKERS);
        waitText(main, R.id.rvNewsP1M, "Nifty ends higher as banks gain");
        // a tap on a gainer opens that gainer, not the Top Movers page's row at its place
        waitText(main, R.id.rvTMStocksP5M, TICKERS);
        List<View> gainers = rows(main.findViewById(R.id.rvTMStocksP1M)), movers = rows(main.findViewById(R.id.rvTMStocksP5M));
        java.util.function.Function<View, String> name = r -> ((TextView) r.findViewById(R.id.tvSymNameLTM)).getText().toString();
        int i = 0;
        while (i + 1 < gainers.size() && i < movers.size() && name.apply(gainers.get(i)).equals(name.apply(movers.get(i)))) i++;
        String sym = name.apply(gainers.get(i));
        gainers.get(i).findViewById(R.id.llMainLTM).performClick();
        waitScreen(main, FragSnapquote.class);
        // The snapquote header starts with the symbol followed by " : ", so a tap that opened
        // another symbol fails here.
        waitText(main, R.id.tvSymbolSQ, sym + " : ");
    }

    @Test
    public void indicesOfAnExchangeWithAdvancesAndDeclines() {
        Main main = startGuest();
        drawer(main, R.id.llIndicesGl, 1);
        waitText(main, R.id.rvIndicesP2M, "BANK NIFTY", "NIFTY IT");
        // NIFTY has 14 members: the counts of those up and those down come from the stand-in
        waitFor("NIFTY's advances and declines", () -> {
            View card = null;
            for (View r : rows(main.findViewById(R.id.rvIndicesP2M)))
                if (((TextView) r.findViewById(R.id.tvSymNameLII)).getText().toString().equals("NIFTY")) card = r;
            if (card == null) return false;
            int adv = Integer.parseInt(((TextView) card.findViewById(R.id.tvAdvLII)).getText().toString());
            int dec = Integer.parseInt(((TextView) card.findViewById(R.id.tvDecLII)).getText().toString());
            // A sum of zero means the counts have not arrived yet; a sum above 14 could not come
            // from NIFTY's members.
            return adv + dec > 0 && adv + dec <= 14;
        });
        ((Spinner) main.findViewById(R.id.spinExchndM)).setSelection(1);
        waitText(main, R.id.rvIndicesP2M, "SENSEX", "BANKEX");
    }

    @Test
    public void tappingAnIndexOpensItsCompositionWithLivePrices() {
        Main main = startGuest();
        drawer(main, R.id.llIndicesGl, 1);
        waitText(main, R.id.rvIndicesP2M, "BANK NIFTY");
        // The row comes from rows(), so the click runs the listener that the adapter bound to this
        // detached copy.
        row(main.findViewById(R.id.rvIndicesP2M), "BANK NIFTY").findViewById(R.id.llMainLII).performClick();
        waitScreen(main, FragIndexComposition2.class);
        waitText(main, R.id.symShortIC, "BANK NIFTY");
        waitText(main, R.id.listIC, "HDFCBANK", "ICICIBANK", "SBIN", "AXISBANK", "KOTAKBANK");
        assertEquals("file:///android_asset/html/line.html", shadowOf((android.webkit.WebView) main.findViewById(R.id.webView_ic)).getLastLoadedUrl());
        // The value at this moment is kept, and the wait passes only once a later price update has
        // changed it.
        String ltp = ((TextView) main.findViewById(R.id.tvLTPIC)).getText().toString();
        waitFor("the index value to move", () -> !((TextView) main.findViewById(R.id.tvLTPIC)).getText().toString().equals(ltp));
    }

    @Test
    public void commoditiesAndCurrencies() {
        Main main = startGuest();
        drawer(main, R.id.llCommCurrGL, 2);
        waitText(main, R.id.rvCommCurrP3M, "USDINR", "JPYINR");
        // Currencies show first; this tab switches the same list to commodities.
        click(main, R.id.tvCommP3M);
        waitText(main, R.id.rvCommCurrP3M, "GOLD", "CRUDEOIL");
    }

    @Test
    public void topMoversGainersLosersVolumeAndFutures() {
        Main main = startGuest();
        drawer(main, R.id.llMoversStocksGl, 3);
        waitText(main, R.id.rvTMStocksP5M, TICKERS);
        // Losers and volume reuse the same list and the same any-ticker pattern, so these checks
        // only show that the list was filled again after each tab.
        click(main, R.id.tvLossP5M);
        waitText(main, R.id.rvTMStocksP5M, TICKERS);
        click(main, R.id.tvVolP5M);
        waitText(main, R.id.rvTMStocksP5M, TICKERS);
        // derivatives come as "exch|ticker|strike|type|inst" and show as exch-ticker-FUT
        ((Spinner) main.findViewById(R.id.spSeg)).setSelection(1);
        // "NSE-[A-Z]+-FUT" needs the exchange, a ticker in capitals and the FUT suffix, the form
        // that segment 1 shows.
        waitText(main, R.id.rvTMStocksP5M, "NSE-[A-Z]+-FUT");
    }

    @Test
    public void bulkAndBlockDeals() {
        Main main = startGuest();
        drawer(main, R.id.llBulkBlockGL, 4);
        waitText(main, R.id.listViewMBB, "ALPHA GROWTH FUND", "RELIANCE");
        click(main, R.id.tvBlock);
        waitText(main, R.id.listViewMBB, "GLOBAL EMERGING MARKETS FUND");
        // The block list must replace the bulk entries, not be appended to them.
        assertFalse(texts(main.findViewById(R.id.listViewMBB)).contains("ALPHA GROWTH FUND"));
    }

    @Test
    public void iposTopUpcomingOngoingClosed() {
        Main main = startGuest();
        drawer(main, R.id.llIpoGl, 5);
        waitText(main, R.id.listViewI, "Aravali Solar Ltd", "Konkan Ports Ltd");
        click(main, R.id.rlUpcoming);
        waitText(main, R.id.listViewI, "Sahyadri Finance Ltd", "Malabar Textiles Ltd");
        click(main, R.id.rlOngoing);
        waitText(main, R.id.listViewI, "Narmada Pharma Ltd", "Vindhya Cables Ltd");
        click(main, R.id.rlClosed);
        waitText(main, R.id.listViewI, "Deccan Foods Ltd");
        // Sahyadri Finance is an upcoming IPO, so it must not remain in the closed list.
        assertFalse(texts(main.findViewById(R.id.listViewI)).contains("Sahyadri"));
    }

    @Test
    public void corporateActions() {
        Main main = startGuest();
        drawer(main, R.id.llCorpActionGl, 6);
        waitText(main, R.id.rvCorpActP7M, "Interim Dividend - Rs 18 Per Share", "INFY");
    }

    @Test
    public void clientSeesMarketStatusExchangeAndBrokerMessages() {
        Main main = startClient();
        drawer(main, R.id.llMktStatusGl, 7);
        // Market status is a client page at pager index 7; its segment spinner starts on NSE-E.
        waitText(main, R.id.rvMktStatusP10M, "Normal Market", "Open|Closed");
        assertEquals("NSE-E", ((Spinner) main.findViewById(R.id.spExchSegP10M)).getSelectedItem());
        drawer(main, R.id.llExchMsgGL, 8);
        waitText(main, R.id.rvExchMsgP8M, "Trading in the securities", "revised price bands");
        ((Spinner) main.findViewById(R.id.spExchSegP8M)).setSelection(2);
        waitText(main, R.id.rvExchMsgP8M, "gold contracts", "crude oil");
        drawer(main, R.id.llBrokerMsgGL, 9);
        waitText(main, R.id.rvExchMsgP9M, "Trading holiday", "Margin policy");
    }

    @Test
    public void brokerMessagesOfAnExpiredSessionLeadBackToLogin() {
        Main main = startClient();
        // A stale session ID stored in the app's preferences makes the next broker-message request
        // come back as an invalidated session.
        StatMethod.savePrefs(main, StatVar.sessionID, StatVar.sessionID, "stale-session");
        click(main, R.id.llBrokerMsgGL);
        waitFor("the session-expired dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().contains("session has been invalidated"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must start Login, which next then brings up.
        next(Login.class);
    }

    @Test
    public void guestOpeningClientOnlyPagesGetsTheLastGuestPage() {
        Main main = startGuest();
        for (int row : new int[]{R.id.llMktStatusGl, R.id.llExchMsgGL, R.id.llBrokerMsgGL}) {
            // A guest's pager has 7 pages, index 0 to 6, so each client-only row lands on the last
            // page, index 6.
            drawer(main, row, 6);
            assertEquals(7, ((ViewPager) main.findViewById(R.id.viewPagerMainM)).getAdapter().getCount());
            // The exchange-message list of page 8 is never inflated for a guest.
            assertNull(main.findViewById(R.id.rvExchMsgP8M));
        }
        // Page 6 shows corporate actions, so their entries are the ones that appear.
        waitText(main, R.id.rvCorpActP7M, "Bonus 1:1");
    }

    @Test
    public void newsAndCorporateNewsItemOpensItsText() {
        Main main = startGuest();
        click(main, R.id.llNewsGL);
        waitScreen(main, FragNewsEvents.class);
        // corporate news first, on the fourth section entry ("ALL" + sections)
        waitText(main, R.id.rvNewsNE, "MARUTI: monthly sales up 6%", "TATAMOTORS: board approves demerger scheme");
        // llNews switches the list to general news, whose headlines replace the corporate ones.
        click(main, R.id.llNews);
        waitText(main, R.id.rvNewsNE, "Rupee slips against the dollar", "Gold firms");
        click(main, R.id.llCorpNews);
        waitText(main, R.id.rvNewsNE, "MARUTI: monthly sales up 6%");
        // The MARUTI row is clicked on its llMainCN area, which opens FragCorpNews with the item's
        // full text.
        row(main.findViewById(R.id.rvNewsNE), "MARUTI").findViewById(R.id.llMainCN).performClick();
        waitScreen(main, FragCorpNews.class);
        assertTrue(((TextView) main.findViewById(R.id.tvArtTextCN)).getText().toString().startsWith("The car maker sold more vehicles"));
    }
}
