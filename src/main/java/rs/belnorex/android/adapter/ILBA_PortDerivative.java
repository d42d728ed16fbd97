/*
 * Binds a list of GetSetUnrealisedPort records to rows of the list_portderivative layout in a
 * ListView, showing security name, quantity and LTP, and lets one row at a time expand to reveal a
 * detail panel. getView inflates or recycles a row through ViewHolder, stamps the row's position
 * onto its clickable views, and styles the row by comparing that position with the open index. The
 * adapter itself is the click listener for each row, and onClick reads the stamped position back.
 * The expand icon toggles open and refreshes the list, while the transaction, buy and sell views
 * send broadcasts carrying a type string and the position.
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
import rs.belnorex.android.getset.GetSetUnrealisedPort;

public class ILBA_PortDerivative extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private ArrayList<GetSetUnrealisedPort> list;
    private LayoutInflater inflater;
    private DecimalFormat df;
    private ListView listView;
    /**
     * Position of the single expanded row, or -1 when none is expanded; getView compares each
     * position against it.
     */
    private int open = -1;

    /**
     * Copies the caller's items into a fresh list, so later adds or removes on the caller's list
     * do not change what the adapter shows; the elements themselves are shared.
     */
    public ILBA_PortDerivative(Context context, ArrayList<GetSetUnrealisedPort> list, ListView listView) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        this.df = new DecimalFormat("#0.00");
        this.listView = listView;
    }

    /**
     * Replaces the contents with a fresh copy of the given list, then notifies the ListView so
     * every visible row is rebound; open is kept, so the same position stays expanded.
     */
    public void datasetChange(ArrayList<GetSetUnrealisedPort> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, the one whose indices match the "pos" extra in the
     * broadcasts.
     */
    public ArrayList<GetSetUnrealisedPort> getList() {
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
        // Reports 0 for every row, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means nothing can be recycled: the row is inflated, its child views are
        // cached in a ViewHolder kept as the row's tag, and click listeners are attached only once
        // here.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_portderivative, null);
            viewHolder.security = (TextView) view.findViewById(R.id.tvSecurityPortDeri);
            viewHolder.qty = (TextView) view.findViewById(R.id.tvQtyPortDeri);
            viewHolder.ltp = (TextView) view.findViewById(R.id.tvLTPDeri);
            viewHolder.capitalToday = (TextView) view.findViewById(R.id.tvCapitalTodayDeri);
            viewHolder.ltt = (TextView) view.findViewById(R.id.tvLttPortDeri);
            viewHolder.mktValue = (TextView) view.findViewById(R.id.tvMktValueDeri);
            viewHolder.exch = (TextView) view.findViewById(R.id.tvExchPortDeri);
            viewHolder.transaction = (TextView) view.findViewById(R.id.tvTransactionDeri);
            viewHolder.buy = (TextView) view.findViewById(R.id.tvBuyPortDeri);
            viewHolder.sell = (TextView) view.findViewById(R.id.tvSellPortDeri);
            viewHolder.llDetailsPort = (LinearLayout) view.findViewById(R.id.llDetailPortDeri);
            viewHolder.llMainClickPort = (LinearLayout) view.findViewById(R.id.llMainClickPortDeri);
            viewHolder.imgExpandPort = (ImageView) view.findViewById(R.id.imgExpandPortDeri);
            viewHolder.llMainClickPort.setOnClickListener(this);
            viewHolder.transaction.setOnClickListener(this);
            viewHolder.buy.setOnClickListener(this);
            viewHolder.sell.setOnClickListener(this);
            viewHolder.imgExpandPort.setOnClickListener(this);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Tags are reset on every bind, not only on inflation, because a recycled row may now
        // stand for a different position and onClick reads the position from these tags.
        viewHolder.security.setTag(position);
        viewHolder.transaction.setTag(position);
        viewHolder.buy.setTag(position);
        viewHolder.sell.setTag(position);
        viewHolder.imgExpandPort.setTag(position);

        // Background, panel visibility and vertical scale are set in both branches so that a
        // recycled row never carries the expanded look of the row it last showed.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));
            viewHolder.llDetailsPort.setVisibility(View.VISIBLE);
            viewHolder.llDetailsPort.setScaleY(1f);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.header_dark));
            viewHolder.llDetailsPort.setVisibility(View.GONE);
            viewHolder.llDetailsPort.setScaleY(-1f);
        }

        GetSetUnrealisedPort getSet = list.get(position);

        viewHolder.security.setText(getSet.getSecName());
        viewHolder.qty.setText(getSet.getQty());
        viewHolder.ltp.setText(getSet.getLtp());
        // The remaining fields are cleared on each bind so that text from a recycled row's
        // previous item does not stay visible.
        viewHolder.capitalToday.setText("");
        viewHolder.ltt.setText("");
        viewHolder.mktValue.setText("");
        viewHolder.exch.setText("");
        // Marking the views selected is what lets a TextView with marquee ellipsizing scroll text
        // that does not fit.
        viewHolder.security.setSelected(true);
        viewHolder.qty.setSelected(true);
        viewHolder.ltp.setSelected(true);
        viewHolder.capitalToday.setSelected(true);
        viewHolder.ltt.setSelected(true);
        viewHolder.mktValue.setSelected(true);

        // The sign of the percent change picks the colour: "-1.25" gives red, while "0.00" or an
        // empty string gives green.
        if (getSet.getPerChange().startsWith("-")) {
            viewHolder.capitalToday.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
            viewHolder.mktValue.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
        } else {
            viewHolder.capitalToday.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
            viewHolder.mktValue.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
        }

        return view;
    }

    /**
     * Caches a row's child views so that rebinding skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView security;
        TextView qty;
        TextView exch;
        TextView ltp;
        TextView capitalToday;
        TextView ltt;
        TextView mktValue;
        TextView transaction;
        TextView buy;
        TextView sell;
        LinearLayout llDetailsPort;
        LinearLayout llMainClickPort;
        ImageView imgExpandPort;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgExpandPortDeri:
                int tag = (int) view.getTag();

                View v = (View) view.getParent();

                v.findViewById(R.id.tvSecurityPortDeri);

                // Toggles expansion: with open at -1, tapping row 3 sets it to 3; tapping row 3
                // again resets it to -1; tapping row 5 while row 3 is open moves it to 5, so at
                // most one row is expanded.
                if (open == tag) {
                    open = -1;
                } else {
                    open = tag;
                }

                // Rebinding every row applies the new open state, and setSelection then scrolls
                // the tapped row into view.
                notifyDataSetChanged();
                listView.setSelection(tag);

                break;

            case R.id.tvTransactionDeri:
                int tagTrans = (int) view.getTag();

                // Transaction requests go out on the "PortfolioTrans" action; buy and sell go on
                // "Portfolio", with "type" naming the request and "pos" the row.
                Intent Transintent = new Intent("PortfolioTrans").putExtra("type", "TransactionDeri").putExtra("pos", tagTrans);
                context.sendBroadcast(Transintent);
                break;

            case R.id.tvBuyPortDeri:
                int tagBuy = (int) view.getTag();

                Intent intentBuy = new Intent("Portfolio").putExtra("type", "BuyDeri").putExtra("pos", tagBuy);
                context.sendBroadcast(intentBuy);
                break;

            case R.id.tvSellPortDeri:
                int tagSell = (int) view.getTag();
                // The type sent for a sell is the literal "SellDert", so a receiver must match
                // that exact string.
                Intent intentSell = new Intent("Portfolio").putExtra("type", "SellDert").putExtra("pos", tagSell);
                context.sendBroadcast(intentSell);
                break;
        }
    }

}
