/*
 * Shows rise/fall market rows in a ListView: symbol, exchange, last price and three percentage
 * figures, each percentage coloured red when negative and green otherwise, plus a star marker and
 * an action strip that can open for a single row. getView reuses row views through a ViewHolder
 * and stores the row position in the tags of the symbol and action views. onClick uses those tags
 * either to flip the shared open index and redraw, or to send a "RiseFall" broadcast whose type
 * extra names the action and whose pos extra gives the position in the adapter's list.
 * datasetChange and the constructor both work on copies of the caller's list.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetRiseFall;

public class ILBA_RiseFall extends BaseAdapter implements View.OnClickListener {

    private ArrayList<GetSetRiseFall> list;
    private LayoutInflater inflater;
    private Context context;
    private DecimalFormat df;
    private ListView listView;
    /**
     * -1 means no row is expanded; any other value is the single position whose action strip is
     * visible.
     */
    private int open = -1;
    public ILBA_RiseFall(Context context, ArrayList<GetSetRiseFall> list, ListView listView) {
        this.context = context;
        // The list is copied, so the caller's own list can change without affecting what is
        // displayed.
        this.list = new ArrayList<GetSetRiseFall>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        // Formats numbers with two decimals and a mandatory leading digit, so 3.0 becomes "3.00"
        // and 0.25 becomes "0.25".
        df = new DecimalFormat("#0.00");
        this.listView = listView;
    }

    /**
     * The list is replaced rather than edited in place, and the open index is kept, so an expanded
     * row at a given position stays expanded after the data is swapped.
     */
    public void datasetChange(ArrayList<GetSetRiseFall> list) {
        this.list = new ArrayList<GetSetRiseFall>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Exposes the live backing list so a broadcast's pos can be mapped back to its item.
     */
    public ArrayList<GetSetRiseFall> getList() {
        return this.list;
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
        // Every row reports id 0, so ids cannot tell rows apart here.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Listeners are attached only when a view is first inflated; a recycled view keeps
            // them, and the same adapter handles clicks for every row.
            convertView = inflater.inflate(R.layout.list_risefall, null);
            holder.symName = (TextView) convertView.findViewById(R.id.tvSymbolLRF);
            holder.exch = (TextView) convertView.findViewById(R.id.tvExchLRF);
            holder.threePC = (TextView) convertView.findViewById(R.id.tv3DPercChngLRF);
            holder.percChng = (TextView) convertView.findViewById(R.id.tvPercChngLRF);
            holder.threeVolPC = (TextView) convertView.findViewById(R.id.tv3DVolChngLRF);
            holder.last = (TextView) convertView.findViewById(R.id.tvLastLRF);
            holder.tvTradeRF = (TextView)convertView.findViewById(R.id.tvTradeN);
            holder.tvAddRF = (TextView)convertView.findViewById(R.id.tvAddN);
            holder.tvQuotesRF = (TextView)convertView.findViewById(R.id.tvQuotesN);
            holder.tvChartRF = (ImageButton)convertView.findViewById(R.id.tvChartLW1);
            holder.llMainRF = (RelativeLayout)convertView.findViewById(R.id.llMainN);
            holder.llMainClickRF = (LinearLayout) convertView.findViewById(R.id.llMainClickRF);
            holder.imgStarRF = (ImageView) convertView.findViewById(R.id.imgStarRF);
            holder.llMainClickRF.setOnClickListener(this);
            holder.tvTradeRF.setOnClickListener(this);
            holder.tvAddRF.setOnClickListener(this);
            holder.tvQuotesRF.setOnClickListener(this);
            holder.tvChartRF.setOnClickListener(this);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind, because a recycled view would otherwise report the position of
        // the row it showed before.
        holder.symName.setTag(i);
        holder.tvTradeRF.setTag(i);
        holder.tvAddRF.setTag(i);
        holder.tvQuotesRF.setTag(i);
        holder.tvChartRF.setTag(i);
        // Both visibility and background are set in either case to clear state left behind on a
        // reused view.
        if(open == i){
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.header_dark));
            holder.llMainRF.setVisibility(View.VISIBLE);
        }else {
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            holder.llMainRF.setVisibility(View.GONE);
        }

        GetSetRiseFall riseFall= list.get(i);
        if(riseFall.isStar())
            holder.imgStarRF.setVisibility(View.VISIBLE);
        else
            holder.imgStarRF.setVisibility(View.GONE);
        holder.symName.setText(riseFall.getSymName());
        holder.exch.setText(riseFall.getExch());
        // Each percentage gets a literal " %" suffix; for example 2.345 displays as "2.35 %" and
        // is coloured further down.
        holder.threePC.setText(df.format(riseFall.getThreePC()) + " %");
        holder.percChng.setText(df.format(riseFall.getPercChng()) + " %");
        holder.threeVolPC.setText(df.format(riseFall.getThreeVolPC()) + " %");
        holder.last.setText(df.format(riseFall.getLtp()));

        // Selected state lets these TextViews run a marquee when their layout sets one, since
        // marquee scrolling only runs while the view is selected.
        holder.symName.setSelected(true);
        holder.exch.setSelected(true);
        holder.threePC.setSelected(true);
        holder.percChng.setSelected(true);
        holder.threeVolPC.setSelected(true);
        holder.last.setSelected(true);

        // The three percentage fields are coloured independently; a zero value counts as
        // non-negative and is shown green.
        if(riseFall.getPercChng() < 0)
            holder.percChng.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            holder.percChng.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        if(riseFall.getThreeVolPC() < 0)
            holder.threeVolPC.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            holder.threeVolPC.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        if(riseFall.getThreePC() < 0)
            holder.threePC.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            holder.threePC.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        return convertView;
    }

    private class ViewHolder {
        TextView symName,exch,threePC,percChng,threeVolPC,last;
        TextView tvTradeRF,tvAddRF,tvQuotesRF;
        ImageButton tvChartRF;
        RelativeLayout llMainRF;
        LinearLayout llMainClickRF;
        ImageView imgStarRF;
    }

    @Override
    public void onClick(View view) {
        int i;
        // The click-layout id toggles expansion; the tvTradeN, tvAddN, tvQuotesN and tvChartLW1
        // ids broadcast trade, add, snapQuote and chart respectively.
        switch (view.getId()){
            case R.id.llMainClickRF:
                // Toggle the expanded action row for the tapped item
                TextView symName = (TextView) view.findViewById(R.id.tvSymbolLRF);
                // The position comes from the symbol view found inside the clicked layout, because
                // the layout itself carries no tag.
                i = (Integer) symName.getTag();
                // Tapping the open row closes it; tapping any other row moves the expansion there,
                // for example open=2, tap 5 gives open=5.
                if(open == i)
                    open = -1;
                else
                    open = i;
                notifyDataSetChanged();
                // Scrolls the list so the toggled position is the first one visible.
                listView.setSelection(i);
                break;
            case R.id.tvTradeN:
                i = (Integer) view.getTag();
                // Only the action type and position are sent; which component receives the
                // "RiseFall" action is decided by whoever registers for it.
                context.sendBroadcast(new Intent("RiseFall").putExtra("type", "trade").putExtra("pos", i));
                break;
            case R.id.tvAddN:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("RiseFall").putExtra("type", "add").putExtra("pos", i));
                break;
            case R.id.tvQuotesN:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("RiseFall").putExtra("type", "snapQuote").putExtra("pos", i));
                break;
            case R.id.tvChartLW1:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("RiseFall").putExtra("type", "chart").putExtra("pos", i));
                break;
        }
    }
}
