/*
 * Binds a list of resistance/support rows to a ListView, giving each row a star marker, figures
 * formatted to two decimals, a green or red percent change, and an action strip that only one row
 * at a time can expand. getView fills recycled row views through a ViewHolder and writes the row
 * position into the tags of the name and action views. onClick reads those tags back: tapping the
 * row body changes the shared open index and redraws, and each action button sends a
 * "ResistanceSupport" broadcast carrying a type string and the position. The position refers to
 * the adapter's own copy of the list, which getList exposes.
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
import rs.belnorex.android.getset.GetSetResistanceSupport;

public class ILBA_ResistanceSupport extends BaseAdapter implements View.OnClickListener {
    private ArrayList<GetSetResistanceSupport> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Position of the row whose action strip is shown, or -1 when none is; tapping that row again
     * sets it back to -1.
     */
    private int open = -1;
    /**
     * "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 prints as "0.50"
     * and 12.3 as "12.30".
     */
    private DecimalFormat df;
    /**
     * Used only to scroll the tapped row into view after a toggle.
     */
    private ListView listView;


    public ILBA_ResistanceSupport(Context context, ArrayList<GetSetResistanceSupport> list, ListView listView) {
        this.context = context;
        // The incoming list is copied, so later changes the caller makes to its own list do not
        // reach this adapter until datasetChange is called.
        this.list = new ArrayList<GetSetResistanceSupport>();
        this.list.addAll(list);
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
        df = new DecimalFormat("#0.00");
    }


    /**
     * Swaps in a fresh copy of the new data and redraws; open is left as it is, so the same index
     * stays expanded after the swap.
     */
    public void datasetChange(ArrayList<GetSetResistanceSupport> list) {
        this.list = new ArrayList<GetSetResistanceSupport>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a broadcast's pos can be looked up here; changing it
     * directly bypasses notifyDataSetChanged.
     */
    public ArrayList<GetSetResistanceSupport> getList() {
        return this.list;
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
        // The position serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // One adapter instance is the click listener for every row, so onClick can only tell
            // rows apart by the view id and the position stored in the tag.
            convertView = layoutInflater.inflate(R.layout.list_symbol_breachingrs, null);
            viewHolder.symname = (TextView) convertView.findViewById(R.id.tvsymNameLSB);
            viewHolder.ltp = (TextView) convertView.findViewById(R.id.tvLtpLSB);
            viewHolder.per_change = (TextView) convertView.findViewById(R.id.percentChangeSB);
            viewHolder.currentSelected = (TextView) convertView.findViewById(R.id.tvCurrentSelectedLSB);
            viewHolder.exchange = (TextView) convertView.findViewById(R.id.exchSB);
            viewHolder.tvTradeRS = (TextView)convertView.findViewById(R.id.tvTradeN);
            viewHolder.tvAddRS = (TextView)convertView.findViewById(R.id.tvAddN);
            viewHolder.tvQuotesRS = (TextView)convertView.findViewById(R.id.tvQuotesN);
            viewHolder.tvChartRS = (ImageButton)convertView.findViewById(R.id.tvChartLW1);
            viewHolder.llMainRS = (RelativeLayout) convertView.findViewById(R.id.llMainN);
            viewHolder.llMainClickRS = (LinearLayout) convertView.findViewById(R.id.llMainClickRS);
            viewHolder.imgStarRNS = (ImageView) convertView.findViewById(R.id.imgStarRNS);
            viewHolder.llMainClickRS.setOnClickListener(this);
            viewHolder.tvTradeRS.setOnClickListener(this);
            viewHolder.tvAddRS.setOnClickListener(this);
            viewHolder.tvQuotesRS.setOnClickListener(this);
            viewHolder.tvChartRS.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind, not only at inflation, because a recycled view arrives
        // still carrying the previous row's position.
        viewHolder.symname.setTag(i);
        viewHolder.tvTradeRS.setTag(i);
        viewHolder.tvAddRS.setTag(i);
        viewHolder.tvQuotesRS.setTag(i);
        viewHolder.tvChartRS.setTag(i);
        // Both branches set background and visibility so that a recycled view never keeps the
        // expanded look of the row it last showed.
        if(open == i){
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.header_dark));
            viewHolder.llMainRS.setVisibility(View.VISIBLE);
        }else {
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            viewHolder.llMainRS.setVisibility(View.GONE);
        }

        final GetSetResistanceSupport rs = list.get(i);
        if(rs.isStar()){
            viewHolder.imgStarRNS.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgStarRNS.setVisibility(View.GONE);
        }
        viewHolder.symname.setText(rs.getSymbolName());
        viewHolder.ltp.setText(rs.getLTP());
        viewHolder.exchange.setText(rs.getExcgId());

        viewHolder.currentSelected.setText(df.format(rs.getCurrLevel()));

        // For example, -1.234 is shown as "-1.23 %" in pl_red; zero and positive values use
        // pl_green.
        viewHolder.per_change.setText(df.format(rs.getPer_change()) + " %");
        if (rs.getPer_change() < 0)
            viewHolder.per_change.setTextColor(ContextCompat.getColor(context,R.color.pl_red));
        else
            viewHolder.per_change.setTextColor(ContextCompat.getColor(context,R.color.pl_green));

        // Marks each text view as selected, which a TextView needs before marquee scrolling runs,
        // if its layout asks for it.
        viewHolder.symname.setSelected(true);
        viewHolder.ltp.setSelected(true);
        viewHolder.per_change.setSelected(true);
        viewHolder.currentSelected.setSelected(true);
        viewHolder.exchange.setSelected(true);

        return convertView;
    }

    private class ViewHolder {
        TextView symname,ltp,per_change,currentSelected,exchange;
        TextView tvTradeRS,tvAddRS,tvQuotesRS;
        ImageButton tvChartRS;
        RelativeLayout llMainRS;
        LinearLayout llMainClickRS;
        ImageView imgStarRNS;
    }

    @Override
    public void onClick(View view) {
        int i;
        // The row-body case toggles expansion; the four action cases differ only in the type extra
        // they broadcast.
        switch (view.getId()){
            case R.id.llMainClickRS:
                // Toggle the expanded action row for the tapped item
                TextView symName = (TextView) view.findViewById(R.id.tvsymNameLSB);
                // The clicked view is the click layout itself, so the position is read from the
                // name view, which has to sit inside it and has to have been tagged by getView.
                i = (Integer) symName.getTag();
                if(open == i)
                    open = -1;
                else
                    open = i;
                notifyDataSetChanged();
                // The redraw is queued first, then the list jumps so that the toggled row is at
                // the top.
                listView.setSelection(i);
                break;
            case R.id.tvTradeN:
                i = (Integer) view.getTag();
                // Carries no row data, only the "trade" type and the position; the receiver has to
                // resolve the item from the same list.
                context.sendBroadcast(new Intent("ResistanceSupport").putExtra("type", "trade").putExtra("pos", i));
                break;
            case R.id.tvAddN:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("ResistanceSupport").putExtra("type", "add").putExtra("pos", i));
                break;
            case R.id.tvQuotesN:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("ResistanceSupport").putExtra("type", "snapQuote").putExtra("pos", i));
                break;
            case R.id.tvChartLW1:
                i = (Integer) view.getTag();
                context.sendBroadcast(new Intent("ResistanceSupport").putExtra("type", "chart").putExtra("pos", i));
                break;
        }
    }
}
