/*
 * Binds GetSetRealisedPort records to rows of the list_portrealised layout in a ListView, showing
 * security, sold quantity, gain or loss, purchase date and price, and sell date and price. One row
 * at a time can be expanded to show a detail panel. The isEquity flag given to the constructor
 * decides, when a row is inflated, whether it shows the buy and sell bar or the transaction bar.
 * getView recycles rows through ViewHolder and tags clickable views with their position; onClick,
 * with the adapter as the listener, reads the tag back, toggles the open index or sends a
 * broadcast with a type string and that position.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetRealisedPort;

public class ILBA_PortRealised extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private ArrayList<GetSetRealisedPort> list;
    private LayoutInflater inflater;
    private DecimalFormat df;
    private ListView listView;
    /**
     * Position of the expanded row, or -1 when no row is expanded; only one value is held, so at
     * most one row is open.
     */
    private int open = -1;
    /**
     * When true, rows show llbuyPortRealised; when false, they show llTransactionPortRealised
     * instead.
     */
    boolean isEquity;

    /**
     * The given list is copied into a new ArrayList, so the adapter keeps its own sequence of
     * items separate from the caller's list.
     */
    public ILBA_PortRealised(Context context, ArrayList<GetSetRealisedPort> list, ListView listView, boolean isEquity) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        this.df = new DecimalFormat("#0.00");
        this.listView = listView;
        this.isEquity = isEquity;
    }

    /**
     * Rebuilds the list from the given one and asks the ListView to rebind its visible rows; open
     * is left unchanged.
     */
    public void datasetChange(ArrayList<GetSetRealisedPort> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter binds from, the same one that the "pos" values in the
     * broadcasts index.
     */
    public ArrayList<GetSetRealisedPort> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are all 0, so they do not identify items.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means a new row: it is inflated, its views are found once and cached in a
        // ViewHolder stored as the row's tag, and listeners and bar visibility are set here only.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_portrealised, null);
            viewHolder.security = (TextView) view.findViewById(R.id.tvSecurityPortRL);
            viewHolder.qty = (TextView) view.findViewById(R.id.tvQtyRL);
            viewHolder.gainLoss = (TextView) view.findViewById(R.id.tvGainLoss);
            viewHolder.purchaseDate = (TextView) view.findViewById(R.id.tvPurchaseDate);
            viewHolder.PurchasePrice = (TextView) view.findViewById(R.id.tvPurchasePrice);
            viewHolder.SellDate = (TextView) view.findViewById(R.id.tvSellDate);
            viewHolder.SellPrice = (TextView) view.findViewById(R.id.tvSellPrice);
            viewHolder.exch = (TextView) view.findViewById(R.id.tvExchPort);
            viewHolder.transaction = (TextView) view.findViewById(R.id.tvTransaction);
            viewHolder.buy = (TextView) view.findViewById(R.id.tvBuyPort);
            viewHolder.sell = (TextView) view.findViewById(R.id.tvSellPort);
            viewHolder.llDetailsPort = (LinearLayout) view.findViewById(R.id.llDetailPort);
            viewHolder.llbuyPort = (LinearLayout) view.findViewById(R.id.llbuyPortRealised);
            viewHolder.llTransactionPort = (LinearLayout) view.findViewById(R.id.llTransactionPortRealised);
            viewHolder.llMainClickPort = (LinearLayout) view.findViewById(R.id.llMainClickPort);
            viewHolder.imgExpandPort = (ImageView) view.findViewById(R.id.imgExpandPort);
            viewHolder.llMainClickPort.setOnClickListener(this);
            viewHolder.transaction.setOnClickListener(this);
            viewHolder.llTransactionPort.setOnClickListener(this);
            viewHolder.llbuyPort.setOnClickListener(this);
            viewHolder.buy.setOnClickListener(this);
            viewHolder.sell.setOnClickListener(this);
            viewHolder.imgExpandPort.setOnClickListener(this);

            // Bar visibility is set only when the row is first created, so recycled rows keep the
            // bar chosen at that point.
            if (isEquity) {
                viewHolder.llbuyPort.setVisibility(View.VISIBLE);
                viewHolder.llTransactionPort.setVisibility(View.GONE);
            } else {
                viewHolder.llbuyPort.setVisibility(View.GONE);
                viewHolder.llTransactionPort.setVisibility(View.VISIBLE);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Position tags are refreshed on every bind because recycled rows are reused at new
        // positions and onClick depends on these tags being current.
        viewHolder.security.setTag(position);
        viewHolder.transaction.setTag(position);
        viewHolder.llTransactionPort.setTag(position);
        viewHolder.buy.setTag(position);
        viewHolder.sell.setTag(position);
        viewHolder.imgExpandPort.setTag(position);

        // The expanded row is drawn in colorPrimary with its detail panel visible; all others are
        // drawn in header_dark with the panel gone, and both branches reset the scale so recycled
        // rows stay consistent.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.llDetailsPort.setVisibility(View.VISIBLE);
            viewHolder.llDetailsPort.setScaleY(1f);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            viewHolder.llDetailsPort.setVisibility(View.GONE);
            viewHolder.llDetailsPort.setScaleY(-1f);
        }

        GetSetRealisedPort getSet = list.get(position);
        viewHolder.security.setText(getSet.getSecurityNm());
        viewHolder.qty.setText(getSet.getSoldQty());
        viewHolder.gainLoss.setText(getSet.getGain());
        // The exchange field is cleared on each bind so a recycled row does not keep earlier text.
        viewHolder.exch.setText("");
        viewHolder.purchaseDate.setText(getSet.getPurchaseDate());
        viewHolder.PurchasePrice.setText(getSet.getBuyPrice());
        // A buy price equal to the text "null" is replaced by the zero_zero string resource; this
        // check is case-sensitive, so only the exact lowercase "null" is replaced.
        if (getSet.getBuyPrice().equals("null")) {
            viewHolder.PurchasePrice.setText(context.getString(R.string.zero_zero));
        }
        // Sell date and sell price compare against "null" ignoring case: a missing date shows "-"
        // and a missing price shows "0.00".
        if (getSet.getSellDtm().equalsIgnoreCase("null")) {
            viewHolder.SellDate.setText("-");
        } else {
            viewHolder.SellDate.setText(getSet.getSellDtm());
        }

        if (getSet.getSellPrice().equalsIgnoreCase("null")) {
            viewHolder.SellPrice.setText("0.00");
        } else {
            viewHolder.SellPrice.setText(getSet.getSellPrice());
        }
        // Selected TextViews are the ones that scroll their text when marquee ellipsizing is
        // applied.
        viewHolder.security.setSelected(true);
        viewHolder.qty.setSelected(true);
        viewHolder.gainLoss.setSelected(true);

        // The gain text decides the colour: "-75.00" shows red, while "150.00" or an empty gain
        // shows green.
        if (getSet.getGain().startsWith("-")) {
            viewHolder.gainLoss.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            viewHolder.gainLoss.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        return view;
    }

    /**
     * Caches the row's child views; fields are filled once at inflation and reused on every later
     * bind of that row.
     */
    private class ViewHolder {
        TextView security;
        TextView qty;
        TextView exch;
        TextView gainLoss;
        TextView purchaseDate;
        TextView PurchasePrice;
        TextView SellDate;
        TextView SellPrice;
        TextView transaction;
        TextView buy;
        TextView sell;
        LinearLayout llDetailsPort, llbuyPort, llTransactionPort;
        LinearLayout llMainClickPort;
        ImageView imgExpandPort;
    }

    @Override
    public void onClick(View view) {
        // Each case reads the position stamped by getView; a view given this listener without a
        // case here does nothing when clicked.
        switch (view.getId()) {

            case R.id.imgExpandPort:
                int tag = (int) view.getTag();

                View v = (View) view.getParent();

                v.findViewById(R.id.tvSecurityPortRL);

                // Toggle rule: tapping the expanded row's icon collapses it to -1, and tapping any
                // other row's icon expands that one instead, so with row 1 open, a tap on row 6
                // sets open to 6.
                if (open == tag) {
                    open = -1;
                } else {
                    open = tag;
                }

                // The rebind redraws every visible row for the new open state before the list
                // scrolls to the tapped position.
                notifyDataSetChanged();
                listView.setSelection(tag);

                break;

            case R.id.tvTransaction:
                int tagTrans = (int) view.getTag();

                // The transaction text and the transaction bar both send "TransactionRealised" on
                // the "PortfolioTrans" action, so either gives the same request.
                Intent Transintent = new Intent("PortfolioTrans").putExtra("type", "TransactionRealised").putExtra("pos", tagTrans);
                context.sendBroadcast(Transintent);
                break;

            case R.id.llTransactionPortRealised:
                int tagTransDeri = (int) view.getTag();

                Intent TransDeriintent = new Intent("PortfolioTrans").putExtra("type", "TransactionRealised").putExtra("pos", tagTransDeri);
                context.sendBroadcast(TransDeriintent);
                break;

            case R.id.tvBuyPort:
                int tagBuy = (int) view.getTag();

                // Buy and sell requests use the "Portfolio" action with the type "BuyRealised" or
                // "SellRealised" and the row position as "pos".
                Intent intentBuy = new Intent("Portfolio").putExtra("type", "BuyRealised").putExtra("pos", tagBuy);
                context.sendBroadcast(intentBuy);
                break;

            case R.id.tvSellPort:
                int tagSell = (int) view.getTag();
                Intent intentSell = new Intent("Portfolio").putExtra("type", "SellRealised").putExtra("pos", tagSell);
                context.sendBroadcast(intentSell);
                break;
        }
    }

}
