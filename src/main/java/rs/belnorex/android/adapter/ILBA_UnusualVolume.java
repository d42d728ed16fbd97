/*
 * Shows unusual-volume entries as expandable rows, each with symbol, traded volume, last price,
 * percent change, average volume and percent above, the two percentages colored red when negative
 * and green otherwise. The adapter is the click listener for every row. Tapping a row's clickable
 * area toggles which single row is expanded (tracked in open) and scrolls the ListView to it. The
 * trade, add, quotes and chart buttons each broadcast an "UnusualPotential" intent carrying an
 * action type and the row position. Positions travel as view tags set in getView, so a receiver
 * must resolve "pos" against the list order shown here, which getList exposes.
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
import rs.belnorex.android.getset.GetSetUnusualVolume;

public class ILBA_UnusualVolume extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<GetSetUnusualVolume> list;
    /**
     * Position of the one expanded row, or -1 when none is expanded. getView compares every
     * position against it to show or hide llMainUV.
     */
    private int open = -1;
    /**
     * Kept only so onClick can scroll to a row after toggling it.
     */
    private ListView listView;

    public ILBA_UnusualVolume(Context context, ArrayList<GetSetUnusualVolume> list_unpotential, ListView listView) {

        this.context = context;

        list = new ArrayList<>();
        list.addAll(list_unpotential);
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the constructor, this swaps in a new ArrayList, so a list fetched earlier from
     * getList keeps the old entries. open is left as is, so the same index stays expanded even if
     * it now holds a different entry.
     */
    public void datasetChange(ArrayList<GetSetUnusualVolume> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<GetSetUnusualVolume> getList() {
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
        // A row's id is simply its position.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_unusualpotential, null);

            viewHolder.symName = (TextView) view.findViewById(R.id.symNameUP);
            viewHolder.volTraded = (TextView) view.findViewById(R.id.volTradedUP);
            viewHolder.last = (TextView) view.findViewById(R.id.lastUP);
            viewHolder.per_Change = (TextView) view.findViewById(R.id.per_ChangeUP);
            viewHolder.avgDvol = (TextView) view.findViewById(R.id.avgDvolUP);
            viewHolder.per_above = (TextView) view.findViewById(R.id.per_aboveUP);
            viewHolder.tvTradeUV = (TextView) view.findViewById(R.id.tvTradeN);
            viewHolder.tvAddUV = (TextView) view.findViewById(R.id.tvAddN);
            viewHolder.tvQuotesUV = (TextView) view.findViewById(R.id.tvQuotesN);
            viewHolder.tvChartUV = (ImageButton) view.findViewById(R.id.tvChartLW1);
            viewHolder.llMainUV = (RelativeLayout) view.findViewById(R.id.llMainN);
            viewHolder.llMainClickUV = (LinearLayout) view.findViewById(R.id.llMainClickUV);
            viewHolder.imgStarUP = (ImageView) view.findViewById(R.id.imgStarUP);

            // Listeners are attached once per inflated row. Because the adapter itself listens,
            // onClick tells views apart by id and rows by tag.
            viewHolder.llMainClickUV.setOnClickListener(this);

            viewHolder.tvTradeUV.setOnClickListener(this);
            viewHolder.tvAddUV.setOnClickListener(this);
            viewHolder.tvQuotesUV.setOnClickListener(this);
            viewHolder.tvChartUV.setOnClickListener(this);

            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        // Tags are rewritten on every bind because a recycled row can move to a new position.
        // symName's tag is what the row-tap handler reads.
        viewHolder.symName.setTag(position);
        viewHolder.tvTradeUV.setTag(position);
        viewHolder.tvAddUV.setTag(position);
        viewHolder.tvQuotesUV.setTag(position);
        viewHolder.tvChartUV.setTag(position);

        // Both branches set background and visibility, so a recycled row that was expanded does
        // not keep that look at a new position.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            viewHolder.llMainUV.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            viewHolder.llMainUV.setVisibility(View.GONE);
        }

        GetSetUnusualVolume volume = list.get(position);

        // Setting the star visibility both ways clears it on recycled rows too.
        if (volume.isStar()) viewHolder.imgStarUP.setVisibility(View.VISIBLE);
        else viewHolder.imgStarUP.setVisibility(View.GONE);

        viewHolder.symName.setText(volume.getSymbol());
        // Values are turned into text by concatenation; for example, a percent change of -2.5 is
        // shown as "-2.5 %".
        viewHolder.volTraded.setText(volume.getVolume_Traded() + " shares");
        viewHolder.last.setText(volume.getLtp() + "");
        viewHolder.per_Change.setText(volume.getPercChng() + " %");
        viewHolder.avgDvol.setText(volume.getAvgDvol() + "");
        viewHolder.per_above.setText(volume.getPer_above() + " %");

        viewHolder.symName.setSelected(true);
        viewHolder.volTraded.setSelected(true);
        viewHolder.last.setSelected(true);
        viewHolder.per_Change.setSelected(true);
        viewHolder.avgDvol.setSelected(true);
        viewHolder.per_above.setSelected(true);

        // Only strictly negative values are red. Zero is shown in green.
        if (volume.getPercChng() < 0)
            viewHolder.per_Change.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            viewHolder.per_Change.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        if (volume.getPer_above() < 0)
            viewHolder.per_above.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            viewHolder.per_above.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        return view;
    }


    @Override
    public void onClick(View view) {
        int tag;

        switch (view.getId()) {

            // findViewById searches only the clicked layout's descendants, so symNameUP must sit
            // inside llMainClickUV for its position tag to be found.
            case R.id.llMainClickUV:
                TextView tvCheck = (TextView) view.findViewById(R.id.symNameUP);
                tag = (int) tvCheck.getTag();

                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there. For example, with open at 3, tapping row 3 gives -1 and tapping
                // row 5 gives 5.
                if (open == tag) open = -1;
                else open = tag;

                // Redraws every visible row so that both the previously expanded row and the new
                // one update.
                notifyDataSetChanged();


                // Brings the tapped row into view after the expansion changes its height.
                listView.setSelection(tag);
                break;

            case R.id.tvQuotesN:
                tag = (int) view.getTag();
                // Each button sends the same action with a different type. What a type does is
                // decided by whoever registered for "UnusualPotential".
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "snapQuote")
                        .putExtra("pos", tag));
                break;

            case R.id.tvAddN:
                tag = (int) view.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "add")
                        .putExtra("pos", tag));
                break;

            case R.id.tvTradeN:
                tag = (int) view.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "trade")
                        .putExtra("pos", tag));
                break;

            case R.id.tvChartLW1:
                tag = (int) view.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "chart")
                        .putExtra("pos", tag));
                break;
        }
    }

    /**
     * Caches each row's views. The button fields hold the views whose position tags onClick reads.
     */
    private class ViewHolder {

        TextView symName;
        TextView volTraded;
        TextView last;
        TextView per_Change;
        TextView avgDvol;
        TextView per_above;
        TextView tvTradeUV;
        TextView tvAddUV;
        TextView tvQuotesUV;
        ImageButton tvChartUV;
        RelativeLayout llMainUV;
        LinearLayout llMainClickUV;
        ImageView imgStarUP;
    }
}
