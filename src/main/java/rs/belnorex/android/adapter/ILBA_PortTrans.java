/*
 * Shows portfolio transactions in a ListView, one row per transaction, where at most one row at a
 * time can be expanded to show its details. The constructor and datasetChange copy the given
 * transactions into the adapter's own list. getView binds each row from that list and from the
 * shared index open. onClick changes open, then asks the list to rebind every visible row and
 * scrolls to the tapped row.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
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
import rs.belnorex.android.getset.GetSetPortTransaction;

/**
 * Item list of portfolio transactions
 */

public class ILBA_PortTrans extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * This holds a copy made by the constructor or by datasetChange, so later changes to the
     * caller's list are not shown until datasetChange is called again; getList hands out this
     * internal copy itself.
     */
    private ArrayList<GetSetPortTransaction> list;
    private Context context;
    /**
     * The pattern gives at least one integer digit and exactly two decimals, e.g. 1234.5 becomes
     * "1234.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private ListView listView;
    /**
     * This is the position of the expanded row, or -1 when every row is collapsed; a single index
     * means opening one row closes any other.
     */
    private int open = -1;

    public ILBA_PortTrans(Context context, ArrayList<GetSetPortTransaction> list, ListView listView) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * Replaces the list with a presized copy and then notifies, so the ListView calls getCount and
     * getView again with the new data.
     */
    public void datasetChange(ArrayList<GetSetPortTransaction> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<GetSetPortTransaction> getList() {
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
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A view is inflated only when the ListView has none to recycle; the holder is stored in
        // the view's tag so that rebinding a recycled view skips the findViewById lookups.
        if (view == null) {
            vh = new ViewHolder();

            view = inflater.inflate(R.layout.list_porttrans, null);
            vh.company = view.findViewById(R.id.tvCompanyTrans);
            vh.date = view.findViewById(R.id.tvDateTrans);
            vh.type = view.findViewById(R.id.tvTypeTrans);
            vh.qty = view.findViewById(R.id.tvQtyTrans);
            vh.invest = view.findViewById(R.id.tvInvestmentTrans);
            vh.mode = view.findViewById(R.id.tvModeTrans);
            vh.broker = view.findViewById(R.id.tvBrokerTrans);
            vh.price = view.findViewById(R.id.tvPriceTrans);
            vh.brokerage = view.findViewById(R.id.tvBrokerageTrans);
            vh.viewTrans = view.findViewById(R.id.viewTrans);

            vh.llDetailPortTrans = view.findViewById(R.id.llDetailPortTrans);

            vh.llMainClickPortTrans = view.findViewById(R.id.llMainClickPortTrans);
            vh.imgExpandPortTrans = view.findViewById(R.id.imgExpandPortTrans);
            vh.llMainClickPortTrans.setOnClickListener(this);
            vh.llMainClickPortTrans.setTag(position);
            vh.price.setOnClickListener(this);
            vh.imgExpandPortTrans.setOnClickListener(this);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // These tags are refreshed on every bind because a recycled view can move to another
        // position; onClick reads the expand image's tag to learn which row was tapped.
        vh.company.setTag(position);
        vh.imgExpandPortTrans.setTag(position);

        // The expanded row gets the primary background and a visible detail block and divider.
        // Every other row is collapsed, and its detail layout is flipped vertically with a scale
        // of -1.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            vh.llDetailPortTrans.setVisibility(View.VISIBLE);
            vh.viewTrans.setVisibility(View.VISIBLE);
            vh.llDetailPortTrans.setScaleY(1);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            vh.llDetailPortTrans.setVisibility(View.GONE);
            vh.viewTrans.setVisibility(View.GONE);
            vh.llDetailPortTrans.setScaleY(-1);
        }

        GetSetPortTransaction gs = list.get(position);

        vh.company.setText(gs.getSecurity_nm());
        vh.date.setText(gs.getTradeDtm1());
        vh.type.setText(gs.getTradeAction());
        vh.qty.setText(gs.getTradedQty());
        vh.invest.setText(gs.getValue());
        vh.mode.setText("Delivery");
        // The traded price string is parsed as a double and reformatted, e.g. "12.3" becomes
        // "12.30"; a non-numeric string throws NumberFormatException out of getView.
        vh.price.setText(df.format(Double.parseDouble(gs.getTradedPrice())) + "");
        vh.broker.setText("PL India.");

        vh.company.setSelected(true);
        vh.date.setSelected(true);
        vh.type.setSelected(true);
        vh.qty.setSelected(true);
        vh.invest.setSelected(true);
        vh.mode.setSelected(true);

        // Each of the following checks overwrites the type colour, so the last check decides it: a
        // traded quantity starting with "-" shows red, any other quantity shows green, whatever
        // the trade action.
        if (gs.getTradeAction().equalsIgnoreCase("Sell")) {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }
        if (gs.getTradedQty().startsWith("-")) {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        if (gs.getTradedQty().startsWith("-")) {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            vh.type.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only the expand image is handled. Tapping the expanded row sets open back to -1, and
        // tapping any other row moves open to it. The list is then rebound and scrolled to the
        // tapped position.
        switch (view.getId()) {
            case R.id.imgExpandPortTrans:
                int pos = (int) view.getTag();
                View v = (View) view.getParent();
                View lbn = v.findViewById(R.id.tvCompanyTrans);

                if (open == pos) {
                    open = -1;
                } else {
                    open = pos;
                }
                notifyDataSetChanged();
                listView.setSelection(pos);
                break;
        }
    }

    private class ViewHolder {
        TextView company, date, type, qty, invest, mode, broker, price, brokerage;
        View viewTrans;

        LinearLayout llMainClickPortTrans, llDetailPortTrans;
        ImageView imgExpandPortTrans;
    }
}
