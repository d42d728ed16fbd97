/*
 * Binds order-book entries to the rows of a ListView and lets at most one row at a time be
 * expanded to show its detail fields. getView fills each row from the entry at its position in
 * list, and the open index decides which row is drawn expanded. The arrow button toggles open, and
 * publishing new filter results resets it. The filter searches originList by order status and
 * replaces list with the matches. Modify and Cancel do no work here; they send an "orderbook"
 * broadcast that carries the action name and the row position.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetOrderbook;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatUI;

public class ILBA_Orderbook extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * list holds the entries being shown and is what getView and the broadcasts index into;
     * originList is what the filter searches.
     */
    private ArrayList<GetSetOrderbook> list, originList;
    private ListView listView;

    /**
     * Position of the expanded row, or -1 when no row is expanded.
     */
    private int open = -1;

    /**
     * Both list and originList are set to the list passed in. Any exception is logged to
     * Crashlytics rather than thrown.
     */
    public ILBA_Orderbook(Context context, ArrayList<GetSetOrderbook> list, ListView listView) {
        super();
        try {
            this.context = context;
            this.list = list;
            this.listView = listView;
            originList = list;
            layoutInflater = LayoutInflater.from(context);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns the list being shown, which after filtering holds only the matches, so broadcast
     * positions index into this list.
     */
    public ArrayList<GetSetOrderbook> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is its position.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        try {
            ViewHolder viewHolder;
            // A recycled view with no tag is inflated again. The holder caches the view lookups
            // and one BtnClick shared by the three buttons.
            if (view == null || view.getTag() == null) {
                viewHolder = new ViewHolder();
                view = layoutInflater.inflate(R.layout.list_order_new, null);
                viewHolder.tradingSym = (TextView) view.findViewById(R.id.tvSymbol_LON);
                viewHolder.tvTradeTime_LON = (TextView) view.findViewById(R.id.tvTradeTime_LON);
                viewHolder.exchange = (TextView) view.findViewById(R.id.tvExchng_LON);
                viewHolder.status = (TextView) view.findViewById(R.id.tvStatus_LON);
                viewHolder.buySell = (TextView) view.findViewById(R.id.tvAction_LON);
                viewHolder.tvExchOrderNo_LON = (TextView) view.findViewById(R.id.tvExchOrderNo_LON);
                viewHolder.ivOpenDetailLON = (ImageView) view.findViewById(R.id.ivOpenDetailLON);
                viewHolder.tvValidity_LON = (TextView) view.findViewById(R.id.tvValidity_LON);
                viewHolder.tvTargetPrice_LON = (TextView) view.findViewById(R.id.tvTargetPrice_LON);
                viewHolder.tvOrderType_LON = (TextView) view.findViewById(R.id.tvOrderType_LON);
                viewHolder.tvDisQty_LON = (TextView) view.findViewById(R.id.tvDisQty_LON);
                viewHolder.tvPlOrderNo_LON = (TextView) view.findViewById(R.id.tvPlOrderNo_LON);
                viewHolder.tvFillQty_LON = (TextView) view.findViewById(R.id.tvFillQty_LON);
                viewHolder.tvModifyLON = (TextView) view.findViewById(R.id.tvModifyLON);
                viewHolder.tvCancelLON = (TextView) view.findViewById(R.id.tvCancelLON);
                viewHolder.tvRejReason_LON = (TextView) view.findViewById(R.id.tvRejReason_LON);
                viewHolder.llButtonsLON = (LinearLayout) view.findViewById(R.id.llButtonsLON);
                viewHolder.llRejRsnLON = (LinearLayout) view.findViewById(R.id.llRejRsnLON);

                BtnClick btnClick = new BtnClick();
                viewHolder.ivOpenDetailLON.setOnClickListener(btnClick);
                viewHolder.tvModifyLON.setOnClickListener(btnClick);
                viewHolder.tvCancelLON.setOnClickListener(btnClick);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Position tags are set again on every bind because a recycled row can come back at a
            // different position, and BtnClick reads the position from these tags.
            viewHolder.ivOpenDetailLON.setTag(pos);
            viewHolder.tvModifyLON.setTag(pos);
            viewHolder.tvCancelLON.setTag(pos);
            // The expanded look is black with dimmed labels, a visible detail block and an arrow
            // flipped by scaleY -1. The else branch undoes each of these, since the recycled view
            // may last have been drawn expanded.
            if (open == pos) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                ((TextView) view.findViewById(R.id.tvLblQtyLON)).setTextColor((ContextCompat.getColor(context, R.color.pl_unselected_text2)));
                ((TextView) view.findViewById(R.id.tvLblActionLON)).setTextColor((ContextCompat.getColor(context, R.color.pl_unselected_text2)));
                view.findViewById(R.id.llDetailLON).setVisibility(View.VISIBLE);
                viewHolder.ivOpenDetailLON.setScaleY(-1);
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                view.findViewById(R.id.llDetailLON).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tvLblQtyLON)).setTextColor(ContextCompat.getColor(context, R.color.white));
                ((TextView) view.findViewById(R.id.tvLblActionLON)).setTextColor((ContextCompat.getColor(context, R.color.white)));
                viewHolder.ivOpenDetailLON.setScaleY(1);
            }

            final GetSetOrderbook getSetOrderbook = list.get(pos);
            DecimalFormat df = new DecimalFormat("##.00");

            String instType = getSetOrderbook.getInstrumnet();

            // The default symbol is "SYMBOL-SERIES". Options give "SYMBOL-EXPIRY-<rupee
            // string>STRIKE-TYPE", so a strike of 100 and type CE end in "100-CE". Futures give
            // "SYMBOL-EXPIRY-FUT".
            String symbol = getSetOrderbook.getSecuritySymbol() + "-" + getSetOrderbook.getSecuritySeries();

            if (instType.startsWith("OPT")) {
                symbol = getSetOrderbook.getSecuritySymbol() + "-" + getSetOrderbook.getExpiry() + "-" + context.getString(R.string.rupee) + getSetOrderbook.getStrikePrice() + "-" + getSetOrderbook.getOptionType();
            } else if (instType.startsWith("FUT")) {
                symbol = getSetOrderbook.getSecuritySymbol() + "-" + getSetOrderbook.getExpiry() + "-" + "FUT";
            }
            // Currency prices are shown as received. Other prices are parsed and given two
            // decimals with "##.00", so 1234.5 gives "1234.50" and 0.5 gives ".50". A non-numeric
            // price throws here, and the catch below logs it and returns an empty view instead of a row.
            if(instType.equalsIgnoreCase("FUTCUR") || instType.equalsIgnoreCase("OPTCUR")){
                viewHolder.status.setText(getSetOrderbook.getOrderStatus() + " @ " + getSetOrderbook.getPrice());
            } else {
                viewHolder.status.setText(getSetOrderbook.getOrderStatus() + " @ " + df.format(Double.parseDouble(getSetOrderbook.getPrice())));
            }
            viewHolder.tradingSym.setText(symbol);
            // A TextView only runs a marquee ellipsize while it is selected, so selecting it lets
            // a long symbol scroll.
            viewHolder.tradingSym.setSelected(true);
            viewHolder.tvTradeTime_LON.setText(getSetOrderbook.getTime());

            String productType = getSetOrderbook.getProductType();
            // The text "null" is treated like a null value, and the label then reads "(EXCH |
            // NA)".
            if (productType == null || productType.equals("null")) {
                productType = "NA";
            }
            viewHolder.exchange.setText("(" + getSetOrderbook.getExch() + " | " + productType + ")");
            viewHolder.tvExchOrderNo_LON.setText(getSetOrderbook.getExchOrderNo());

            viewHolder.tvValidity_LON.setText(getSetOrderbook.getValidity());
            viewHolder.tvPlOrderNo_LON.setText(getSetOrderbook.getGatewayOrderNumber());
            viewHolder.tvTargetPrice_LON.setText(getSetOrderbook.getTriggerPrice());
            viewHolder.tvOrderType_LON.setText(getSetOrderbook.getOrderType());
            viewHolder.tvDisQty_LON.setText(getSetOrderbook.getdQty());

            String tQty = getSetOrderbook.getTradedQty(), qty = getSetOrderbook.getQty(),
                    rejRsn = getSetOrderbook.getErrorString();

            // An empty error string hides the rejection row. Any other text is shown in title
            // case.
            if (!(rejRsn.equalsIgnoreCase(""))) {
                viewHolder.llRejRsnLON.setVisibility(View.VISIBLE);
                viewHolder.tvRejReason_LON.setText(StatMethod.toTitleCase(rejRsn));
            } else {
                viewHolder.llRejRsnLON.setVisibility(View.GONE);
            }

            // A missing quantity is shown as 0, so a traded value of "null" and a quantity of "50"
            // display as "0/50".
            if (tQty == null || tQty.equals("null")) {
                tQty = "0";
            }
            if (qty == null || qty.equals("null")) {
                qty = "0";
            }
            viewHolder.tvFillQty_LON.setText(tQty + "/" + qty);
            viewHolder.buySell.setText(getSetOrderbook.getBuySell());
            // Only "buy", in any case, is drawn green. Every other value, including an empty one,
            // is drawn red.
            if (getSetOrderbook.getBuySell().equalsIgnoreCase("buy")) {
                viewHolder.buySell.setTextColor((ContextCompat.getColor(context, R.color.pl_green)));
            } else {
                viewHolder.buySell.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            }
            // The Modify/Cancel bar is hidden for final states: an exact "executed" or
            // "cancelled", or any status containing "reject" or "error". A status such as
            // "Rejected by exchange" hides it, and every other status shows it.
            String status = getSetOrderbook.getOrderStatus().toLowerCase();
            if (status.equalsIgnoreCase("executed") || status.contains("reject") || status.contains("error") || status.equalsIgnoreCase("cancelled")) {
                viewHolder.llButtonsLON.setVisibility(View.GONE);
            } else {
                viewHolder.llButtonsLON.setVisibility(View.VISIBLE);
            }
            return view;
        }catch (Exception e){
            Crashlytics.logException(e);
            // If binding fails, a blank View takes the row's place so the rest of the list still
            // renders.
            return new View(context);
        }
    }

    private class ViewHolder {
        TextView tradingSym, exchange, status, buySell, tvExchOrderNo_LON, tvValidity_LON, tvTargetPrice_LON, tvOrderType_LON,tvDisQty_LON,
                tvPlOrderNo_LON, tvFillQty_LON, tvModifyLON, tvCancelLON, tvRejReason_LON, tvTradeTime_LON;
        ImageView ivOpenDetailLON;
        LinearLayout llButtonsLON, llRejRsnLON;
    }

    @Override
    public Filter getFilter() {
        return orderFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and then publishResults on the UI thread, so
     * list is only swapped on the UI thread.
     */
    private Filter orderFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<GetSetOrderbook> tempList = new ArrayList<GetSetOrderbook>();

            // A null or empty constraint brings back the whole originList.
            if (constraint != null && constraint.length() != 0) {
                String searchObj = constraint.toString().trim();

                // The keywords must match exactly after trimming, so "AMO" falls to the default
                // branch. The default branch does a substring match against the lowercased status,
                // which means an uppercase letter in the constraint finds nothing.
                switch (searchObj) {
                    case "amo":
                        for (GetSetOrderbook object : originList) {
                            if (object.getOrderStatus().toLowerCase().contains("after market")) {
                                tempList.add(object);
                            }
                        }
                        break;
                    case "pending":
                        for (GetSetOrderbook object : originList) {
                            String status = object.getOrderStatus().toLowerCase();
                            // "pending" also selects statuses containing "oms xmitted".
                            if (status.contains("pending") || status.contains("oms xmitted")) {
                                tempList.add(object);
                            }
                        }
                        break;
                    default:

                        for (GetSetOrderbook object : originList) {
                            if (object.getOrderStatus().toLowerCase().contains(searchObj)) {
                                tempList.add(object);
                            }
                        }
                }
                results.values = tempList;
                results.count = tempList.size();

            } else {
                results.values = originList;
                results.count = originList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // open is reset so the expanded index cannot land on a different entry in the new
            // list.
            list = (ArrayList<GetSetOrderbook>) results.values;
            open = -1;
            //this is the result of the `performFiltering()`
            notifyDataSetChanged();
        }
    };

    /**
     * Shows str in a one-button dialog built by StatUI.
     */
    private void createDialog(String str) {
        new StatUI(context).createOneBtnDialog(true, str).show();
    }

    private class BtnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {

                switch (view.getId()) {
                    case R.id.tvModifyLON:
                        // The tag is the Integer position set in getView, and the cast unboxes it.
                        int posModify = (int) view.getTag();

                        context.sendBroadcast(new Intent("orderbook").putExtra("action", "modify").putExtra("pos", posModify));
                        break;

                    case R.id.tvCancelLON:
                        int posCancel = (int) view.getTag();

                        context.sendBroadcast(new Intent("orderbook").putExtra("action", "cancel").putExtra("pos", posCancel));
                        break;

                    case R.id.ivOpenDetailLON:
                        int pos = (int) view.getTag();
                        View parent = (View) view.getParent();
                        View linearLayout = parent.findViewById(R.id.llDetailLON);

                        // Only one index is stored. Tapping the expanded row collapses it, and
                        // tapping another row moves the expansion to that row.
                        if (open == pos) {
                            open = -1;
                        } else {
                            open = pos;
                        }

                        // Every visible row is rebound to apply the new open state, then the list
                        // scrolls so the tapped row is in view.
                        notifyDataSetChanged();
                        listView.setSelection(pos);
                        break;
                }
            }catch (Exception e){
                // A failed click is logged and ignored.
                Crashlytics.logException(e);
            }
        }
    }

    private void validateModify(View v, final int rowNo) {
    }
}
