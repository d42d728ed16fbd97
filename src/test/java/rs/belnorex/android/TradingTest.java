/*
 * Robolectric tests of a client's trading screens: order entry, preview and confirmation, the
 * order and trade books, positions, holdings, limits and portfolio. Most tests begin with
 * placeFromHoldings, which opens holdings, presses a row's button, fills the order form and
 * submits it through the preview. It returns the limit price it typed, so later steps can find the
 * order-book row by that text. Rows are found by walking the shown view tree for an id and
 * climbing to the direct child of the enclosing list. Every step that waits on the back end polls
 * with waitFor.
 */
package rs.belnorex.android;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rs.belnorex.android.screen.FragHolding;
import rs.belnorex.android.screen.FragLimit;
import rs.belnorex.android.screen.FragOrderConfirm;
import rs.belnorex.android.screen.FragOrderStatus;
import rs.belnorex.android.screen.FragPlaceOrder;
import rs.belnorex.android.screen.FragPortTransaction;
import rs.belnorex.android.screen.FragPosition;
import rs.belnorex.android.screen.FragPreviewOrder;
import rs.belnorex.android.screen.Fragportfolio;
import rs.belnorex.android.screen.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Trading for a logged-in client, against the back-end stand-in (on a tall screen, so lists lay out their rows). */
@Config(qualifiers = "w411dp-h3000dp")
public class TradingTest extends AppTest {

    /** From a holding's "add more", a 2-share limit buy goes through the preview and the confirmation into the order book. */
    @Test
    public void limitOrderGoesThroughPreviewIntoOrderBook() {
        Main main = startClient();
        // A limit buy at 95% of the LTP, rounded to the tick, e.g. LTP 2500.00 gives 2375.00, must
        // show in the book as pending at that price.
        String price = placeFromHoldings(main, "RELIANCE", "addMore", "Limit", "2", 0.95);
        click(main, R.id.tvOrderStatusOC);
        waitScreen(main, FragOrderStatus.class);
        View row = orderRow(main, price);
        assertEquals("Pending @ " + price, text(row, R.id.tvStatus_LON));
        // The filled quantity reads as filled/total, so a total of 2 ends the text.
        assertTrue(text(row, R.id.tvFillQty_LON).endsWith("/2"));
    }

    /** The order's price is modified, the filter tells pending from cancelled, then it is cancelled. */
    @Test
    public void modifyFilterAndCancelAnOrder() {
        Main main = startClient();
        // Rows are found by their price text; the fractions 0.95, 0.94 and 0.93 used across these
        // tests give different prices for the same LTP.
        String price = placeFromHoldings(main, "INFY", "addMore", "Limit", "1", 0.94);
        click(main, R.id.tvOrderStatusOC);
        waitScreen(main, FragOrderStatus.class);
        orderRow(main, price).findViewById(R.id.tvModifyLON).performClick();
        waitScreen(main, FragPlaceOrder.class);
        waitFor("the order's price", () -> ((EditText) main.findViewById(R.id.etPricePO)).getText().toString().equals(price));
        // One unit lower with two decimals, e.g. 1347.70 becomes 1346.70, which stays a multiple
        // of 0.05 when the original was one.
        String lower = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(price) - 1);
        ((EditText) main.findViewById(R.id.etPricePO)).setText(lower);
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragPreviewOrder.class);
        // The preview's confirm button shares the id btnSubmitPO with order entry's submit button.
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragOrderConfirm.class);
        click(main, R.id.tvOrderStatusOC);
        waitScreen(main, FragOrderStatus.class);
        // Waits for a row at the new price, showing that the modification reached the book.
        orderRow(main, lower);
        ((Spinner) main.findViewById(R.id.spOrderBookOS)).setSelection(1); // Pending
        // find only returns shown views, so every status that is still on screen must contain
        // "pending".
        waitFor("pending filter", () -> find(main.getWindow().getDecorView(), R.id.tvStatus_LON).stream()
                .allMatch(v -> ((TextView) v).getText().toString().toLowerCase().contains("pending")));
        orderRow(main, lower).findViewById(R.id.tvCancelLON).performClick();
        // Cancelling asks for confirmation, which positive accepts.
        positive();
        waitFor("the cancel reply", () -> dialogText().contains("CANCELLED SUCCESSFULLY"));
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) main.findViewById(R.id.spOrderBookOS)).setSelection(0); // All
        // Switched back to All, because the cancelled order is hidden under the Pending filter.
        waitFor("the cancelled order", () -> !rowsWith(main, R.id.tvStatus_LON, "Cancelled @ " + lower).isEmpty());
    }

    /** A market order fills at once, shows in the trade book and in positions with a moving MTM; converted, then squared off. */
    @Test
    public void marketOrderFillsIntoTradeBookAndPositions() {
        Main main = startClient();
        // The fraction is ignored for a market order, so 0 is passed and the returned price is "".
        placeFromHoldings(main, "ITC", "addMore", "Market", "3", 0);
        click(main, R.id.tvOrderStatusOC);
        waitScreen(main, FragOrderStatus.class);
        // Switches the order screen to its trade book.
        click(main, R.id.tvTradesOS);
        waitFor("the trade", () -> !rowsWith(main, R.id.tvSymbol_LT, "ITC").isEmpty());
        View trade = rowsWith(main, R.id.tvSymbol_LT, "ITC").get(0);
        assertTrue(text(trade, R.id.tvStatus_LT).startsWith("Traded @"));
        // Converting the trade asks for confirmation, and the reply must contain CONVERTED.
        trade.findViewById(R.id.llConvertLT).performClick();
        positive();
        waitFor("the conversion reply", () -> dialogText().contains("CONVERTED"));
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.llPositionGL).performClick();
        waitScreen(main, FragPosition.class);
        // Only the ITC row whose product reads Margin counts; it is looked up again on each poll
        // because the list may rebuild its rows.
        waitFor("the converted ITC position", () -> itcMargin(main) != null && text(itcMargin(main), R.id.tvNetQtyLP).equals("3"));
        String mtm = text(itcMargin(main), R.id.tvMtmLP);
        // The wait passes once a later update changes the MTM text from the value read here.
        waitFor("the MTM to move", () -> !text(itcMargin(main), R.id.tvMtmLP).equals(mtm));
        itcMargin(main).findViewById(R.id.llSqrOffLP).performClick();
        waitScreen(main, FragPlaceOrder.class);
        // Square-off opens order entry with the buy control disabled.
        waitFor("the sell side", () -> !main.findViewById(R.id.buyPO).isEnabled());
        // The quantity is prefilled from the position's net quantity of 3.
        assertEquals("3", ((EditText) main.findViewById(R.id.etQtyPO)).getText().toString());
        orderType(main, "Market");
        submitOrder(main);
        click(main, R.id.tvPositionOC);
        waitScreen(main, FragPosition.class);
        waitFor("the squared-off position", () -> itcMargin(main) != null && text(itcMargin(main), R.id.tvNetQtyLP).equals("0"));
    }

    /**
     * Returns the shown ITC position row whose product is Margin, or null while there is none.
     * Callers look it up again each time instead of keeping the view.
     */
    private static View itcMargin(Main main) {
        for (View row : rowsWith(main, R.id.tvSymbolLP, "ITC")) if (text(row, R.id.tvProdLP).equals("Margin")) return row;
        return null;
    }

    /** Holdings show their valuation and daily change, and selling from a holding opens order entry on the sell side with its quantity. */
    @Test
    public void holdingsValuationAndSell() {
        Main main = startClient();
        main.findViewById(R.id.llHoldingGL).performClick();
        waitScreen(main, FragHolding.class);
        waitFor("the holdings", () -> !rowsWith(main, R.id.tvSymbolLH, "ITC").isEmpty());
        // The pattern needs a nonzero digit, so a value such as 0.00 still counts as not loaded.
        waitFor("a valuation", () -> text(rowsWith(main, R.id.tvSymbolLH, "ITC").get(0), R.id.tvValueLH).matches(".*[1-9].*"));
        ((Spinner) main.findViewById(R.id.spCol)).setSelection(1); // Daily Change
        waitFor("the day's change", () -> text(rowsWith(main, R.id.tvSymbolLH, "ITC").get(0), R.id.tvPerChg).endsWith("%"));
        View row = rowsWith(main, R.id.tvSymbolLH, "RELIANCE").get(0);
        // The held quantity is read from the row before square-off, so it can be compared with the
        // prefilled order quantity.
        String qty = text(row, R.id.tvHoldLH);
        row.findViewById(R.id.llSqrOffLH).performClick();
        positive();
        waitScreen(main, FragPlaceOrder.class);
        assertEquals(qty, ((EditText) main.findViewById(R.id.etQtyPO)).getText().toString());
        assertFalse(main.findViewById(R.id.sellPO).isEnabled());
    }

    /** Funds and limits show the funds rows. */
    @Test
    public void limitsShowFunds() {
        Main main = startClient();
        main.findViewById(R.id.llLimitsGL).performClick();
        waitScreen(main, FragLimit.class);
        waitFor("the limits", () -> ((TextView) main.findViewById(R.id.tvCashDepositL)).getText().length() > 0);
        // Cash deposit and collateral must match exact figures from the back end.
        assertEquals("500000.00", ((TextView) main.findViewById(R.id.tvCashDepositL)).getText().toString());
        assertEquals("150000.00", ((TextView) main.findViewById(R.id.tvCollateralL)).getText().toString());
        // For the last two, only the format is checked: an optional minus, digits, then two
        // decimals, e.g. -1250.50.
        assertTrue(((TextView) main.findViewById(R.id.tvTotalTradeL)).getText().toString().matches("-?[0-9]+\\.[0-9]{2}"));
        assertTrue(((TextView) main.findViewById(R.id.tvBookedMtmL)).getText().toString().matches("-?[0-9]+\\.[0-9]{2}"));
    }

    /** The portfolio lists unrealised and realised rows, and a holding's transactions. */
    @Test
    public void portfolioAndTransactions() {
        Main main = startClient();
        main.findViewById(R.id.llPortfolioGL).performClick();
        waitScreen(main, Fragportfolio.class);
        waitFor("unrealised rows", () -> !rowsWith(main, R.id.tvSecurityPort, "Infosys").isEmpty());
        // The realised tab lists State Bank, and the unrealised tab lists Infosys again after
        // switching back.
        click(main, R.id.tvReliased);
        waitFor("realised rows", () -> !rowsWith(main, R.id.tvSecurityPortRL, "State Bank").isEmpty());
        click(main, R.id.tvUnreliased);
        waitFor("unrealised rows again", () -> !rowsWith(main, R.id.tvSecurityPort, "Infosys").isEmpty());
        // The transaction button of the Infosys row opens its transactions, and the first one must
        // be a Buy.
        rowsWith(main, R.id.tvSecurityPort, "Infosys").get(0).findViewById(R.id.llTransactionPort).performClick();
        waitScreen(main, FragPortTransaction.class);
        waitFor("the transactions", () -> !rowsWith(main, R.id.tvCompanyTrans, "Infosys").isEmpty());
        assertEquals("Buy", text(rowsWith(main, R.id.tvCompanyTrans, "Infosys").get(0), R.id.tvTypeTrans));
    }

    /** Order entry's checks: a price off the tick and an empty quantity each get the code's message. */
    @Test
    public void offTickPriceAndEmptyQuantityGetMessages() {
        Main main = startClient();
        String price = placeFromHoldings(main, "RELIANCE", "addMore", "Limit", "1", 0.93);
        click(main, R.id.tvOrderStatusOC);
        waitScreen(main, FragOrderStatus.class);
        orderRow(main, price).findViewById(R.id.tvModifyLON).performClick();
        waitScreen(main, FragPlaceOrder.class);
        waitFor("the order's price", () -> ((EditText) main.findViewById(R.id.etPricePO)).getText().toString().equals(price));
        ((EditText) main.findViewById(R.id.etPricePO)).setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(price) + 0.03));
        click(main, R.id.btnSubmitPO);
        waitFor("the tick message", () -> dialogText().contains("Price should be multiple of 0.05"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) main.findViewById(R.id.etPricePO)).setText(price);
        ((EditText) main.findViewById(R.id.etQtyPO)).setText("");
        click(main, R.id.btnSubmitPO);
        waitFor("the quantity message", () -> dialogText().contains("Please enter valid quantity!"));
        // Still on order entry, so neither check let the order through.
        assertTrue(screen(main) instanceof FragPlaceOrder);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Holdings, a row's "add more" (or "square off") on NSE, then order entry with the order type, quantity and (for a
     * limit) a price at the given fraction of the LTP on the tick; preview and submit. Returns the price entered.
     */
    private static String placeFromHoldings(Main main, String sym, String action, String type, String qty, double atLtp) {
        main.findViewById(R.id.llHoldingGL).performClick();
        waitScreen(main, FragHolding.class);
        waitFor("the " + sym + " holding", () -> !rowsWith(main, R.id.tvSymbolLH, sym).isEmpty());
        // Any action other than addMore presses the row's square-off button.
        rowsWith(main, R.id.tvSymbolLH, sym).get(0).findViewById(action.equals("addMore") ? R.id.llAddMoreLH : R.id.llSqrOffLH).performClick();
        // Accepts the confirmation dialog that the row's button opens.
        positive();
        waitScreen(main, FragPlaceOrder.class);
        // Waits for an LTP that parses to more than 0, since the limit price below is derived from
        // it.
        waitFor("the LTP", () -> ltp(main) > 0);
        orderType(main, type);
        ((EditText) main.findViewById(R.id.etQtyPO)).setText(qty);
        String price = "";
        if (type.equals("Limit")) {
            // Rounds to the nearest multiple of 0.05. For example, LTP 1433.70 at 0.94 is
            // 1347.678, which is 26953.56 ticks, rounds to 26954, and gives 1347.70; %.2f drops
            // floating-point tails such as 1347.7000000000001.
            price = String.format(Locale.ENGLISH, "%.2f", Math.round(ltp(main) * atLtp / 0.05) * 0.05);
            ((EditText) main.findViewById(R.id.etPricePO)).setText(price);
        }
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragPreviewOrder.class);
        assertEquals(qty, ((TextView) main.findViewById(R.id.tvQtyPO)).getText().toString());
        // The preview shows 0.00 for a market order. Only the end of the text is compared, so a
        // label before the number does not matter.
        assertTrue(((TextView) main.findViewById(R.id.tvPricePO)).getText().toString().endsWith(type.equals("Limit") ? price : "0.00"));
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragOrderConfirm.class);
        return price;
    }

    /**
     * Selects the spinner entry whose text equals type and leaves the selection as it was if none
     * matches; the 200 ms settle lets the selection's handlers run before the form is filled.
     */
    private static void orderType(Main main, String type) {
        Spinner ordType = (Spinner) main.findViewById(R.id.spinOrdTypePO);
        for (int i = 0; i < ordType.getCount(); i++) if (ordType.getItemAtPosition(i).toString().equals(type)) ordType.setSelection(i);
        settle(200);
    }

    /** Order entry's submit, then the preview's submit, until the confirmation shows. */
    private static void submitOrder(Main main) {
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragPreviewOrder.class);
        click(main, R.id.btnSubmitPO);
        waitScreen(main, FragOrderConfirm.class);
    }

    /**
     * Parses the LTP with thousands commas removed, e.g. "1,433.70" gives 1433.70. Missing or
     * unparseable text gives 0, which callers treat as not ready.
     */
    private static double ltp(Main main) {
        try {
            return Double.parseDouble(((TextView) main.findViewById(R.id.tvLtpPO)).getText().toString().replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The order-book row whose price line shows the price. */
    private static View orderRow(Main main, String price) {
        // Matching uses contains, so any row whose status text includes the price string is taken,
        // and the first one is returned.
        waitFor("the order at " + price, () -> !rowsWith(main, R.id.tvStatus_LON, price).isEmpty());
        return rowsWith(main, R.id.tvStatus_LON, price).get(0);
    }

    /** The list rows (parents of the view with the id) whose view with that id shows the text. */
    private static List<View> rowsWith(Main main, int id, String text) {
        // Matches by contains, not equals, and returns a row for each shown view with the id.
        List<View> rows = new ArrayList<>();
        for (View v : find(main.getWindow().getDecorView(), id))
            if (((TextView) v).getText().toString().contains(text)) {
                View row = v;
                // Climbs until the parent is an AdapterView or a RecyclerView, so the result is
                // the list's row. A match outside any list climbs to the top of the view tree.
                while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)
                        && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
                rows.add(row);
            }
        return rows;
    }

    /**
     * Depth-first search of the tree under root for views with the id.
     */
    private static List<View> find(View root, int id) {
        List<View> out = new ArrayList<>();
        // isShown requires this view and all its ancestors to be visible, so matches in hidden
        // tabs or sections are left out.
        if (root.getId() == id && root.isShown()) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /**
     * Text of the view with the id inside the row, with surrounding spaces trimmed.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** Presses the positive button of the dialog that shows. */
    private static void positive() {
        // Waits until the latest dialog is a showing AlertDialog, presses its positive button,
        // then settles 100 ms for the click's handler.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** All text of the latest dialog, when it shows. */
    private static String dialogText() {
        // Unlike a message-only read, this joins every TextView under the dialog's decor view
        // (title, message, buttons and custom fields), each followed by a newline, so callers
        // check it with contains or startsWith.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // EditTexts are TextViews too, so typed values are included.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
