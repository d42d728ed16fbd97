/*
 * Binds GetSetUnrealisedPort records to rows of the list_portequity layout in a ListView, showing
 * security, quantity, instrument, gain or loss and term period, with one row at a time expandable
 * to show a detail panel. The isEquity flag given to the constructor decides, when a row is first
 * inflated, whether the row offers buy and sell actions or a transaction action. getView recycles
 * rows through ViewHolder and stamps each clickable view with its position; the adapter is also
 * the click listener and reads that position back in onClick. Expanding toggles the shared open
 * index and refreshes the list, and the other actions send broadcasts with a type string and the
 * position.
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

public class ILBA_PortEquity extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private ArrayList<GetSetUnrealisedPort> list;
    private LayoutInflater inflater;
    private DecimalFormat df;
    private ListView listView;
    /**
     * Chooses which action bar each row shows: llbuyPort when true, llTransactionPort when false.
     */
    private boolean isEquity;
    /**
     * Index of the one expanded row, or -1 when all rows are collapsed.
     */
    private int open = -1;

    /**
     * Takes a copy of the caller's items, so that later changes to the caller's list itself do not
     * reach the adapter until datasetChange is called.
     */
    public ILBA_PortEquity(Context context, ArrayList<GetSetUnrealisedPort> list, ListView listView, boolean isEquity) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
        this.df = new DecimalFormat("#0.00");
        this.listView = listView;
        this.isEquity = isEquity;
    }

    /**
     * Swaps in a fresh copy of the list and triggers a rebind; the expanded index is not reset, so
     * it keeps pointing at the same position in the new data.
     */
    public void datasetChange(ArrayList<GetSetUnrealisedPort> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Exposes the adapter's internal list, whose indices are the "pos" values sent by onClick.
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
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Only a newly inflated row gets its views looked up, its listeners attached and its
        // action bar chosen; recycled rows reuse all of this through the ViewHolder stored as the
        // row's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_portequity, null);
            viewHolder.security = (TextView) view.findViewById(R.id.tvSecurityPort);
            viewHolder.qty = (TextView) view.findViewById(R.id.tvQtyPort);
            viewHolder.instrument = (TextView) view.findViewById(R.id.tvInstrumentPort);
            viewHolder.tvGainLossPort = (TextView) view.findViewById(R.id.tvGainLossPort);
            viewHolder.tvTermPeriod = (TextView) view.findViewById(R.id.tvTermPeriod);
            viewHolder.transaction = (TextView) view.findViewById(R.id.tvTransaction);
            viewHolder.buy = (TextView) view.findViewById(R.id.tvBuyPort);
            viewHolder.sell = (TextView) view.findViewById(R.id.tvSellPort);
            viewHolder.llDetailsPort = (LinearLayout) view.findViewById(R.id.llDetailPort);
            viewHolder.llbuyPort = (LinearLayout) view.findViewById(R.id.llbuyPort);
            viewHolder.llTransactionPort = (LinearLayout) view.findViewById(R.id.llTransactionPort);
            viewHolder.llMainClickPort = (LinearLayout) view.findViewById(R.id.llMainClickPort);
            viewHolder.imgExpandPort = (ImageView) view.findViewById(R.id.imgExpandPort);
            viewHolder.tvGainLossPort.setSelected(true);
            viewHolder.llMainClickPort.setOnClickListener(this);
            viewHolder.transaction.setOnClickListener(this);
            viewHolder.llTransactionPort.setOnClickListener(this);
            viewHolder.buy.setOnClickListener(this);
            viewHolder.sell.setOnClickListener(this);
            viewHolder.imgExpandPort.setOnClickListener(this);

            // The visibility is set only at inflation, so it is not redone when a row is rebound;
            // it holds for the adapter's whole life because isEquity is assigned only in the
            // constructor.
            if(isEquity){
                viewHolder.llbuyPort.setVisibility(View.VISIBLE);
                viewHolder.llTransactionPort.setVisibility(View.GONE);
            }else {
                viewHolder.llbuyPort.setVisibility(View.GONE);
                viewHolder.llTransactionPort.setVisibility(View.VISIBLE);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Positions are re-stamped on each bind because a recycled row may be showing a different
        // item, and each click handler relies on these tags.
        viewHolder.security.setTag(position);
        viewHolder.transaction.setTag(position);
        viewHolder.llTransactionPort.setTag(position);
        viewHolder.buy.setTag(position);
        viewHolder.sell.setTag(position);
        viewHolder.imgExpandPort.setTag(position);

        // Both branches set the colour, visibility and scale, so a recycled row that was expanded
        // is fully collapsed again when bound to another position.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.llDetailsPort.setVisibility(View.VISIBLE);
            viewHolder.llDetailsPort.setScaleY(1f);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context,R.color.header_dark));
            viewHolder.llDetailsPort.setVisibility(View.GONE);
            viewHolder.llDetailsPort.setScaleY(-1f);
        }


        // Values are shown as the record's strings, with no formatting applied.
        GetSetUnrealisedPort getSet = list.get(position);
        viewHolder.security.setText(getSet.getSecName());
        viewHolder.qty.setText(getSet.getQty());
        viewHolder.instrument.setText(getSet.getInstrument());
        viewHolder.tvGainLossPort.setText(getSet.getUnRegister());
        viewHolder.tvTermPeriod.setText(getSet.getTermPeriod());
        viewHolder.security.setSelected(true);
        viewHolder.qty.setSelected(true);
        viewHolder.instrument.setSelected(true);
        viewHolder.tvGainLossPort.setSelected(true);
        viewHolder.tvTermPeriod.setSelected(true);

        // The unrealised gain or loss is red when its text begins with "-" and green otherwise, so
        // "-320.50" is red and "0" or "" is green.
        if (getSet.getUnRegister().startsWith("-")) {
            viewHolder.tvGainLossPort.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
        } else {
            viewHolder.tvGainLossPort.setTextColor(ContextCompat.getColor(context,R.color.pl_green));
        }

        return view;
    }

    /**
     * Holds one row's child views so that rebinding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        TextView security;
        TextView qty;
        TextView exch;
        TextView instrument;
        TextView tvGainLossPort;
        TextView tvTermPeriod;
        TextView ltt;
        TextView transaction;
        TextView buy;
        TextView sell;
        LinearLayout llDetailsPort,llbuyPort,llTransactionPort;
        LinearLayout llMainClickPort;
        ImageView imgExpandPort;
    }

    @Override
    public void onClick(View view) {
        // The cases correspond to the views given this listener and a position tag in getView.
        switch (view.getId()) {

            case R.id.imgExpandPort:
                int tag = (int) view.getTag();

                View v = (View) view.getParent();

                v.findViewById(R.id.tvSecurityPort);

                // Tapping the expand icon of the open row collapses it; tapping another row's icon
                // makes that row the only expanded one, so row 2 open and a tap on row 4 leaves
                // only row 4 open.
                if (open == tag) {
                    open = -1;
                } else {
                    open = tag;
                }

                // notifyDataSetChanged rebinds every visible row so the new open value is drawn,
                // then setSelection scrolls to the tapped row.
                notifyDataSetChanged();
                listView.setSelection(tag);

                break;

            case R.id.tvTransaction:
                int tagTrans = (int) view.getTag();

                // Both the transaction text and, in non-equity mode, the whole transaction bar
                // send the same "Transaction" request on the "PortfolioTrans" action.
                Intent Transintent = new Intent("PortfolioTrans").putExtra("type", "Transaction").putExtra("pos", tagTrans);
                context.sendBroadcast(Transintent);
                break;

            case R.id.llTransactionPort:
                int tagTransDeri = (int) view.getTag();

                Intent TransDeriintent = new Intent("PortfolioTrans").putExtra("type", "Transaction").putExtra("pos", tagTransDeri);
                context.sendBroadcast(TransDeriintent);
                break;

            case R.id.tvBuyPort:
                int tagBuy = (int) view.getTag();

                // Buy and sell go out on the "Portfolio" action, with "type" telling them apart
                // and "pos" giving the row.
                Intent intentBuy = new Intent("Portfolio").putExtra("type", "Buy").putExtra("pos", tagBuy);
                context.sendBroadcast(intentBuy);
                break;

            case R.id.tvSellPort:
                int tagSell = (int) view.getTag();
                Intent intentSell = new Intent("Portfolio").putExtra("type", "Sell").putExtra("pos", tagSell);
                context.sendBroadcast(intentSell);
                break;
        }
    }

}
