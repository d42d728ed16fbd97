/*
 * Feeds a ListView with technical-scanner rows of a symbol and two values. The second value is
 * value2, or in RSI mode the last traded price coloured by its direction. As in the other
 * expandable lists, open holds the single expanded row (-1 for none), and a tap on a row toggles
 * it. The trade, add, quotes and chart buttons send a broadcast with action TechScanner, a type
 * string and the row position, and the receiver reads the entry through getList(). The list is a
 * private copy, changed through updateRow or datasetChange.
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

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetTechScanner;

public class ILBA_TechScanner extends BaseAdapter implements View.OnClickListener {
    /**
     * Index of the expanded row, or -1 when none is expanded.
     */
    private int open = -1;
    private ListView listView;
    private ArrayList<GetSetTechScanner> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed when the adapter is built: when true, the second column shows the coloured LTP instead
     * of value2.
     */
    private boolean isRSI;

    public ILBA_TechScanner(Context context, ArrayList<GetSetTechScanner> list, ListView listView, boolean isRSI) {
        this.context = context;
        this.list = new ArrayList<>();
        // Copied so that edits to the caller's list do not reach the adapter until datasetChange
        // is called.
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.isRSI = isRSI;
    }

    private class ViewHolder {
        ImageView imgStarLSB;
        TextView symName, value1, value2, tvTradeLSB, tvAddLSB, tvQuotesLSB;
        ImageButton tvChartLSB;
        RelativeLayout llMainLSB;
        LinearLayout llMainClickLSB;
    }

    /**
     * Replaces one entry in place and redraws; the position must be within 0..size-1, or
     * ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateRow(int position, GetSetTechScanner set) {
        list.set(position, set);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a fresh copy and redraws. open is kept, so the expanded index may now belong to a
     * different entry.
     */
    public void datasetChange(ArrayList<GetSetTechScanner> lstcapital) {
        this.list = new ArrayList<>(lstcapital.size());
        this.list.addAll(lstcapital);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so receivers can map a broadcast pos to its entry.
     */
    public ArrayList<GetSetTechScanner> getList() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ILBA_TechScanner.ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so root layout params in list_technicalscanner are not
            // applied.
            view = inflater.inflate(R.layout.list_technicalscanner, null);

            holder.symName = (TextView) view.findViewById(R.id.tvSymNameTS);
            holder.value1 = (TextView) view.findViewById(R.id.tvValue1TS);
            holder.value2 = (TextView) view.findViewById(R.id.tvValue2TS);

            holder.tvTradeLSB = (TextView) view.findViewById(R.id.tvTradeN);
            holder.tvAddLSB = (TextView) view.findViewById(R.id.tvAddN);
            holder.tvQuotesLSB = (TextView) view.findViewById(R.id.tvQuotesN);
            holder.tvChartLSB = (ImageButton) view.findViewById(R.id.tvChartLW1);

            holder.llMainLSB = (RelativeLayout) view.findViewById(R.id.llMainN);
            holder.llMainClickLSB = (LinearLayout) view.findViewById(R.id.llMainClickLSB);

            holder.imgStarLSB = (ImageView) view.findViewById(R.id.imgStarLSB);

            // The click listeners are set once per inflated row, and this adapter dispatches every
            // click by view id.
            holder.llMainClickLSB.setOnClickListener(this);
            holder.tvTradeLSB.setOnClickListener(this);
            holder.tvAddLSB.setOnClickListener(this);
            holder.tvQuotesLSB.setOnClickListener(this);
            holder.tvChartLSB.setOnClickListener(this);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Tags are refreshed on each bind because recycled views keep the position of the row they
        // showed before, and onClick depends on these tags.
        holder.symName.setTag(position);
        holder.tvTradeLSB.setTag(position);
        holder.tvAddLSB.setTag(position);
        holder.tvQuotesLSB.setTag(position);
        holder.tvChartLSB.setTag(position);

        // Both branches set the background and detail visibility, so a recycled expanded view is
        // collapsed again on other rows.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            holder.llMainLSB.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.llMainLSB.setVisibility(View.GONE);
        }

        GetSetTechScanner set = list.get(position);

        holder.symName.setText(set.getSymbol());
        holder.value1.setText(set.getValue1() + "");
        if (isRSI) {
            holder.value2.setText(set.getLtp() + "");
            // The colour comes from the LTP direction code through getColor, for example -1 gives
            // red.
            holder.value2.setTextColor(getColor(set.getLtpColor()));
        } else {
            holder.value2.setText(set.getValue2() + "");
        }
        // Selection lets any marquee-ellipsized TextViews scroll long text.
        holder.symName.setSelected(true);
        holder.value1.setSelected(true);
        holder.value2.setSelected(true);

        return view;
    }

    @Override
    public void onClick(View view) {
        int position = 0;
        switch (view.getId()) {
            case R.id.llMainClickLSB:
                // The click arrives on the row container, so the position comes from the symbol
                // TextView's tag inside it.
                TextView tv = (TextView) view.findViewById(R.id.tvSymNameTS);
                position = (int) tv.getTag();
                // Tapping the expanded row collapses it and tapping another row moves the
                // expansion: open 2, tap 2 gives -1; tap 4 gives 4.
                if (open == position) {
                    open = -1;
                } else {
                    open = position;
                }
                notifyDataSetChanged();
                // Brings the tapped row to the top of the list after the redraw.
                listView.setSelection(position);
                break;

            case R.id.tvAddN:
                position = (int) view.getTag();
                context.sendBroadcast(new Intent("TechScanner").putExtra("type", "add").putExtra("pos", position));
                break;

            case R.id.tvChartLW1:
                position = (int) view.getTag();
                context.sendBroadcast(new Intent("TechScanner").putExtra("type", "chart").putExtra("pos", position));
                break;

            case R.id.tvQuotesN:
                position = (int) view.getTag();
                context.sendBroadcast(new Intent("TechScanner").putExtra("type", "snapQuote").putExtra("pos", position));

                break;

            // Unlike SpreadChanges, this list also offers a trade action, sent with type trade.
            case R.id.tvTradeN:
                position = (int) view.getTag();
                context.sendBroadcast(new Intent("TechScanner").putExtra("type", "trade").putExtra("pos", position));
                break;
        }
    }

    /**
     * Maps a direction code to a colour: -1 gives red, 0 gives white and any other value, such as
     * 1 or 5, gives green.
     */
    private int getColor(int i) {
        int clr = 0;
        switch (i) {
            case -1:
                clr = ContextCompat.getColor(context, R.color.pl_red);
                break;

            case 0:
                clr = ContextCompat.getColor(context, R.color.white);
                break;

            default:
                clr = ContextCompat.getColor(context, R.color.pl_green);
                break;
        }
        return clr;
    }
}
