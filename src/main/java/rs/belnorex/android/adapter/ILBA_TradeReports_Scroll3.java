/*
 * Binds a list of trade reports to rows inflated from list_trade_reportthree, showing each
 * report's net rate, amount and order number. The adapter works from its own ArrayList: the
 * constructor copies the entries it is given, and datasetChange replaces that list's contents in
 * place before telling the list view to redraw. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag, so findViewById runs only when a new row is inflated.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetTradeReport;

public class ILBA_TradeReports_Scroll3 extends BaseAdapter {

    private Context context;
    /**
     * The adapter owns this copy, and getList returns this same object. Because datasetChange
     * refills it in place, a reference taken earlier from getList always shows the current rows.
     */
    private ArrayList<GetSetTradeReport> list;
    private LayoutInflater inflater;

    public ILBA_TradeReports_Scroll3(Context context, ArrayList<GetSetTradeReport> getSet) {
        this.context = context;
        list = new ArrayList<>();
        list.addAll(getSet);
        inflater = LayoutInflater.from(context);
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
        // Every row reports the same id, 0.
        return 0;
    }

    public ArrayList<GetSetTradeReport> getList() {
        return list;
    }

    /**
     * The existing list is emptied and refilled rather than replaced, so references obtained from
     * getList stay current. notifyDataSetChanged then makes the list view call getCount and
     * getView again.
     */
    public void datasetChange(ArrayList<GetSetTradeReport> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means no recycled row is available. The new row's TextViews are looked up
        // once and cached in the holder with setTag, and reused rows read them back with getTag.
        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null parent, layout params on the layout's root are not resolved against the
            // list.
            view = inflater.inflate(R.layout.list_trade_reportthree, null);
            viewHolder.tvNetRtLTR = (TextView) view.findViewById(R.id.tvNetRtLTR);
            viewHolder.tvAmtLTR = (TextView) view.findViewById(R.id.tvAmtLTR);
            viewHolder.tvOrderNoLTR = (TextView) view.findViewById(R.id.tvOrderNoLTR);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        // The list view passes an i between 0 and getCount() - 1.
        GetSetTradeReport tradeReport = list.get(i);
        viewHolder.tvNetRtLTR.setText(tradeReport.getNetrate());
        viewHolder.tvAmtLTR.setText(tradeReport.getAmount());
        viewHolder.tvOrderNoLTR.setText(tradeReport.getOrderno());
        // Selecting the order number lets it scroll as a marquee if its layout sets marquee
        // ellipsizing.
        viewHolder.tvOrderNoLTR.setSelected(true);

        return view;
    }

    /**
     * Caches the row's TextViews. This adapter fills only tvNetRtLTR, tvAmtLTR and tvOrderNoLTR.
     */
    private class ViewHolder {

        TextView tvTradeTimeLTR;
        TextView tvTradeDtLTR;
        TextView tvTradeNoLTR;
        TextView tvOrderNoLTR;
        TextView tvTypeLTR;
        TextView tvExchLTR;
        TextView tvBookLTR;
        TextView tvScripLTR;
        TextView tvSettleLTR;
        TextView tvActionLTR;
        TextView tvQtyLTR;
        TextView tvMktRtLTR;
        TextView tvNetRtLTR;
        TextView tvAmtLTR;
        TextView tvTerminalLTR;
    }
}
