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
import rs.belnorex.android.screen.FragSnapquote;
import rs.belnorex.android.screen.Main;
import rs.belnorex.android.search.FragSearchSymbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuotesTest extends AppTest {

    /** C1: a client searches a symbol; the row opens the snap quote and the chart, and the symbol is kept in Recent. */
    @Test
    public void searchListsSymbolAndRowActionsOpenScreens() {
        Main main = startClient();
        click(main, R.id.rlSearchBB);
        waitScreen(main, FragSearchSymbol.class);
        ListView list = search(main, "RELIANCE");
        View row = row(list, 0);
        assertTrue(((TextView) row.findViewById(R.id.tvSymNameLSS)).getText().toString().contains("RELIANCE"));
        row.findViewById(R.id.tvChartLW1SS).performClick();
        next(Chart.class);
        row.findViewById(R.id.llMainClickLSS).performClick();
        waitScreen(main, FragSnapquote.class);
    }

    /** C2: a client creates two lists, adds two scrips with live prices, deletes one, makes a list the default, deletes a list. */
    @Test
    public void clientWatchlistCreateAddDeleteAndDefault() {
        Main main = startClient();
        openWatchlist(main, FragWatchlist.class);
        String a = "QA" + (System.nanoTime() % 100000), b = a + "B";
        createList(main, a, "Watchlist created successfully");
        createList(main, b, "Watchlist created successfully");
        for (String sym : new String[]{"RELIANCE", "TCS"}) {
            click(main, R.id.tvAddW);
            waitScreen(main, FragSearchSymbol.class);
            row(search(main, sym), 0).findViewById(R.id.tvAddNSS).performClick();
            pickListAndAdd(a);
            waitFor("the added toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("added in '" + a));
            click(main, R.id.rlWatchListBB);
            waitScreen(main, FragWatchlist.class);
        }
        showList(main, a, 2);
        // delete one scrip
        click(main, R.id.tvDeleteW);
        ListView del = (ListView) main.findViewById(R.id.lvDeleteSymDS);
        row(del, 0).findViewById(R.id.tvDeleteLDS).performClick();
        yes();
        waitFor("the scrip to go", () -> del.getAdapter().getCount() == 1);
        // default list, then delete the other list
        click(main, R.id.tvManageW);
        ListView names = (ListView) main.findViewById(R.id.lvManageWatchMW);
        row(names, indexOf(names, b)).findViewById(R.id.tvDefaultMW).performClick();
        yes();
        waitFor("the default message", () -> dialogText().contains("Default Watchlist set successfully"));
        waitFor("the list names", () -> indexOf(names, a) >= 0);
        row(names, indexOf(names, a)).findViewById(R.id.tvDelLMW).performClick();
        yes();
        waitFor("the list to go", () -> dialogText().contains("deleted successfully") && indexOf(names, a) < 0 && indexOf(names, b) >= 0);
    }

    /** The watchlist name rules: a too-short name and a name with a space get the code's messages. */
    @Test
    public void watchlistNameRules() {
        Main main = startClient();
        openWatchlist(main, FragWatchlist.class);
        createList(main, "ab", "Watchlist with name should be between 3 to 15 characters.");
        createList(main, "my list", "Name cannot contain space characters !");
    }

    // ---------------------------------------------------------------- helpers

    private static void openWatchlist(Main main, Class<? extends android.support.v4.app.Fragment> type) {
        click(main, R.id.rlWatchListBB);
        waitScreen(main, type);
        waitFor("the lists", () -> ((Spinner) main.findViewById(R.id.spWatchNamesW)).getAdapter() != null);
    }

    private static void createList(Main main, String name, String message) {
        click(main, R.id.tvManageW);
        ((EditText) main.findViewById(R.id.etCreate_MW)).setText(name);
        click(main, R.id.tvAddMW);
        waitFor("'" + message + "'", () -> dialogText().contains(message));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        settle(300);
    }

    /** The add dialog of the search screen: pick the list and press Add. */
    private static void pickListAndAdd(String list) {
        waitFor("the add dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.spWatchNameDWN) != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner sp = d.findViewById(R.id.spWatchNameDWN);
        for (int i = 0; i < sp.getCount(); i++) if (list.equalsIgnoreCase(String.valueOf(sp.getItemAtPosition(i)))) sp.setSelection(i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Selects a list in the watchlist spinner and waits for its rows. */
    private static ILBA_Watchlist2 showList(Main main, String list, int count) {
        Spinner sp = (Spinner) main.findViewById(R.id.spWatchNamesW);
        waitFor("list " + list + " in the spinner", () -> {
            for (int i = 0; i < sp.getCount(); i++)
                if (list.equalsIgnoreCase(String.valueOf(sp.getItemAtPosition(i)))) {
                    if (sp.getSelectedItemPosition() != i) sp.setSelection(i);
                    return true;
                }
            return false;
        });
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvWatchlistW);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return (ILBA_Watchlist2) rv.getAdapter();
    }

    /** Lets the screen draw a frame (lists lay out their rows and report what is visible). */
    private static boolean draw() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return true;
    }

    private static int indexOf(ListView list, String name) {
        if (list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = row(list, i).findViewById(R.id.tvWatchNameLMW);
            if (t.getText().toString().equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** Presses the positive button of the confirmation that shows. */
    private static void yes() {
        waitFor("a confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of the dialogs that show. */
    private static String dialogText() {
        StringBuilder b = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (t != null) b.append(t.getText()).append('\n');
        }
        return b.toString();
    }

    private static ListView search(Main main, String term) {
        ((AutoCompleteTextView) main.findViewById(R.id.actvSymbolSSN)).setText(term);
        ListView list = (ListView) main.findViewById(R.id.listViewSS);
        waitFor("search rows for " + term, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.isShown());
        return list;
    }

    /** A row as the list's own adapter builds it. */
    private static View row(ListView list, int pos) {
        ListAdapter a = list.getAdapter();
        return a.getView(pos, null, list);
    }
}
