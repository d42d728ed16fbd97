/*
 * Binds the exchange, book name and trade date of each GetSetTradeReport into list_trade_reportone
 * rows for a ListView. The adapter owns a copy of the rows, which datasetChange replaces in place
 * and redraws. It mirrors ILBA_TradeReports_Scroll2, which shows other columns of the same report
 * type.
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

public class ILBA_TradeReports_Scroll1 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetTradeReport> list;

    public ILBA_TradeReports_Scroll1(Context context, ArrayList<GetSetTradeReport> list) {
        this.context = context;
        // Copies the items, so the caller's list can change without affecting what this adapter
        // shows until datasetChange is called.
        this.list = new ArrayList<>();
        this.list.addAll(list);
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the internal list itself, so edits made through it appear after the next
     * notifyDataSetChanged.
     */
    public ArrayList<GetSetTradeReport> getList() {
        return list;
    }

    /**
     * Clears and refills the same list object, keeping any reference from getList current, then
     * asks the ListView to redraw.
     */
    public void datasetChange(ArrayList<GetSetTradeReport> tmpList) {
        list.clear();
        list.addAll(tmpList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // The row is inflated and its views looked up only when no recycled view is passed in. A
        // reused view brings its holder in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            // A null parent means the layout's root layout params are not applied when the row is
            // inflated.
            view = inflater.inflate(R.layout.list_trade_reportone, null);
            viewHolder.tvExchLTR = (TextView) view.findViewById(R.id.tvExchLTR);
            viewHolder.tvBookLTR = (TextView) view.findViewById(R.id.tvBookLTR);
            viewHolder.tvSettleLTR = (TextView) view.findViewById(R.id.tvSettleLTR);
            viewHolder.tvTradeDtLTR = (TextView) view.findViewById(R.id.tvTradeDtLTR);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GetSetTradeReport mi = list.get(i);

        // Only these three fields are filled for each row. Other views in the holder are not set
        // here.
        viewHolder.tvExchLTR.setText(mi.getExch());
        viewHolder.tvBookLTR.setText(mi.getBookName());
        viewHolder.tvTradeDtLTR.setText(mi.getTradeDate());

        return view;
    }

    /**
     * Keeps the looked-up TextViews for a row, attached to the row view as its tag.
     */
    private class ViewHolder {

        TextView tvTradeTimeLTR;
        TextView tvExchLTR;
        TextView tvBookLTR;
        TextView tvTradeNoLTR;
        TextView tvSettleLTR;
        TextView tvScripLTR;
        TextView tvTradeDtLTR;
        TextView tvTypeLTR;
        TextView tvQtyLTR;
        TextView tvMktRtLTR;
        TextView tvNetRtLTR;
        TextView tvActionLTR;
        TextView tvOrderNoLTR;
        TextView tvAmtLTR;
        TextView tvTerminalLTR;

    }
}
