/*
 * Binds a list of trade reports to rows inflated from list_trade_reportfour, showing each report's
 * trade number, trade time and terminal. The constructor copies the given entries into a list the
 * adapter owns. datasetChange empties and refills that list before notifying the view. Rows are
 * recycled through a ViewHolder kept in the row's tag, so each inflated row's TextViews are looked
 * up only once.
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

public class ILBA_TradeReports_Scroll4 extends BaseAdapter {

    private Context context;
    /**
     * getList returns this same object, and datasetChange changes it in place, so a reference held
     * by a caller stays in sync with what is displayed.
     */
    private ArrayList<GetSetTradeReport> list;
    private LayoutInflater inflater;

    public ILBA_TradeReports_Scroll4(Context context, ArrayList<GetSetTradeReport> getSet) {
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
        // All rows share id 0.
        return 0;
    }

    public ArrayList<GetSetTradeReport> getList() {
        return list;
    }

    /**
     * Clear plus addAll keeps the list object's identity. notifyDataSetChanged makes the list view
     * rebuild its visible rows from the new contents.
     */
    public void datasetChange(ArrayList<GetSetTradeReport> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A view is only inflated when the list view has no recycled row to offer. After that,
        // getTag returns the holder cached here.
        if (view == null) {
            viewHolder = new ViewHolder();
            // No parent is given to inflate, so the root's layout params are not applied against
            // the list.
            view = inflater.inflate(R.layout.list_trade_reportfour, null);
            viewHolder.tvTradeNoLTR = (TextView) view.findViewById(R.id.tvTradeNoLTR);
            viewHolder.tvTradeTimeLTR = (TextView) view.findViewById(R.id.tvTradeTimeLTR);
            viewHolder.tvTerminalLTR = (TextView) view.findViewById(R.id.tvTerminalLTR);
            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        // Rows are bound fresh on each call, so a recycled row never keeps the previous report's
        // text.
        GetSetTradeReport tradeReport = list.get(i);
        viewHolder.tvTradeNoLTR.setText(tradeReport.getTradeNo());
        viewHolder.tvTradeTimeLTR.setText(tradeReport.getTradeTime());
        viewHolder.tvTerminalLTR.setText(tradeReport.getTerminal());

        return view;
    }

    /**
     * Holds the row's TextViews. This adapter sets only tvTradeNoLTR, tvTradeTimeLTR and
     * tvTerminalLTR.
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
