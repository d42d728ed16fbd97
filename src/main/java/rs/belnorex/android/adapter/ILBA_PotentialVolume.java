/*
 * Shows a list of stock entries in a ListView, one row per GetSetPotentialVolume, with symbol,
 * traded volume, last price, percent change, average volume and percent above average. At most one
 * row is expanded at a time, and only that row shows its action panel. getView writes each row's
 * position into the tags of its clickable views, and onClick reads those tags back. The Trade,
 * Add, Quotes and Chart buttons do no work here: each sends an "UnusualPotential" broadcast with a
 * type and the position, and a receiver looks up the entry by that index.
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
import rs.belnorex.android.getset.GetSetPotentialVolume;

public class ILBA_PotentialVolume extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private ArrayList<GetSetPotentialVolume> list;
    /**
     * Index of the one expanded row, or -1 when no row is expanded; getView compares every
     * position against it and onClick toggles it.
     */
    private int open = -1;
    private Context context;
    /**
     * Used only to scroll the list to a row after its expansion is toggled.
     */
    private ListView listView;

    /**
     * Copies the entries into a list the adapter owns, so the caller's later changes to marketList
     * are not shown until datasetChange is called.
     */
    public ILBA_PotentialVolume(Context context, ArrayList<GetSetPotentialVolume> marketList, ListView
            listView) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(marketList);
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a fresh copy of the new entries and redraws; open is left as it is, so whatever
     * entry now sits at that index shows expanded.
     */
    public void datasetChange(ArrayList<GetSetPotentialVolume> marketList) {
        list = new ArrayList<>(marketList.size());
        list.addAll(marketList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, which is the list that broadcast positions index
     * into.
     */
    public ArrayList<GetSetPotentialVolume> getList() {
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
        // The position doubles as the id, so ids follow list order and change when datasetChange
        // reorders entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle; its child views are
        // cached in a ViewHolder stored as the view's tag, and this adapter is registered as their
        // click listener once, so recycled rows skip all of this.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied from a parent at this point.
            convertView = layoutInflater.inflate(R.layout.list_unusualpotential, null);
            holder.symName = (TextView) convertView.findViewById(R.id.symNameUP);
            holder.volTraded = (TextView) convertView.findViewById(R.id.volTradedUP);
            holder.last = (TextView) convertView.findViewById(R.id.lastUP);
            holder.per_Change = (TextView) convertView.findViewById(R.id.per_ChangeUP);
            holder.avgDvol = (TextView) convertView.findViewById(R.id.avgDvolUP);
            holder.per_above = (TextView) convertView.findViewById(R.id.per_aboveUP);
            holder.tvTradeUV = (TextView) convertView.findViewById(R.id.tvTradeN);
            holder.tvAddUV = (TextView) convertView.findViewById(R.id.tvAddN);
            holder.tvQuotesUV = (TextView) convertView.findViewById(R.id.tvQuotesN);
            holder.tvChartUV = (ImageButton) convertView.findViewById(R.id.tvChartLW1);
            holder.llMainUV = (RelativeLayout) convertView.findViewById(R.id.llMainN);
            holder.llMainClickUV = (LinearLayout) convertView.findViewById(R.id.llMainClickUV);
            holder.imgStarUP = (ImageView) convertView.findViewById(R.id.imgStarUP);
            holder.llMainClickUV.setOnClickListener(this);
            holder.tvTradeUV.setOnClickListener(this);
            holder.tvAddUV.setOnClickListener(this);
            holder.tvQuotesUV.setOnClickListener(this);
            holder.tvChartUV.setOnClickListener(this);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Tags are rewritten on every call because a recycled view may still carry an older
        // position; onClick reads them to know which entry was tapped.
        holder.symName.setTag(position);
        holder.tvTradeUV.setTag(position);
        holder.tvAddUV.setTag(position);
        holder.tvQuotesUV.setTag(position);
        holder.tvChartUV.setTag(position);

        // Both branches set background and panel visibility, so a recycled view that was expanded
        // is reset when it is reused for another position.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            holder.llMainUV.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.llMainUV.setVisibility(View.GONE);
        }

        GetSetPotentialVolume getSetPotentialVolume = list.get(position);

        if (getSetPotentialVolume.isStar())
            holder.imgStarUP.setVisibility(View.VISIBLE);
        else
            holder.imgStarUP.setVisibility(View.GONE);

        holder.symName.setText(getSetPotentialVolume.getSymbol());
        // Concatenation turns each value into text, e.g. a volume of 1200 shows as "1200 shares"
        // and a change of 2.5 as "2.5 %".
        holder.volTraded.setText(getSetPotentialVolume.getVolume_Traded() + " shares");
        holder.last.setText(getSetPotentialVolume.getLtp() + "");
        holder.avgDvol.setText(getSetPotentialVolume.getAvgVol5());
        holder.per_above.setText(getSetPotentialVolume.getPerAbvAgvVol5() + " %");
        holder.per_Change.setText(getSetPotentialVolume.getPercChng() + " %");
        // Selected state is what lets a TextView set up for marquee ellipsizing scroll its text.
        holder.symName.setSelected(true);
        holder.volTraded.setSelected(true);
        holder.last.setSelected(true);
        holder.per_Change.setSelected(true);
        holder.avgDvol.setSelected(true);
        holder.per_above.setSelected(true);

        // Sign of the numeric change picks the color: -0.8 shows red, while 0 and 3.1 show green.
        if (getSetPotentialVolume.getPercChng() < 0)
            holder.per_Change.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            holder.per_Change.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        // Percent above average is text here, so its sign is read from a leading minus: "-12.4" is
        // red, "7.0" is green.
        if (getSetPotentialVolume.getPerAbvAgvVol5().startsWith("-"))
            holder.per_above.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        else
            holder.per_above.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int pos = 0;
        switch (v.getId()) {
            // Tapping the row area reads the position from the symbol view inside it. Tapping the
            // row that is already open collapses it, and tapping any other row moves the expansion
            // there; e.g. open=2 and row 5 tapped gives open=5, and row 2 collapses on the redraw.
            case R.id.llMainClickUV:
                pos = ((Integer) v.findViewById(R.id.symNameUP).getTag());
                if (open == pos) open = -1;
                else open = pos;
                notifyDataSetChanged();
                // Scrolls the ListView to the tapped position after the redraw is requested.
                listView.setSelection(pos);
                break;
            // Action buttons carry their own position tag; the broadcast's type field tells the
            // receiver which of the four buttons was pressed.
            case R.id.tvTradeN:
                pos = (Integer) v.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "trade")
                        .putExtra("pos", pos));
                break;
            case R.id.tvAddN:
                pos = (Integer) v.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "add")
                        .putExtra("pos", pos));
                break;
            case R.id.tvQuotesN:
                pos = (Integer) v.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "snapQuote")
                        .putExtra("pos", pos));
                break;
            case R.id.tvChartLW1:
                pos = (Integer) v.getTag();
                context.sendBroadcast(new Intent("UnusualPotential")
                        .putExtra("type", "chart")
                        .putExtra("pos", pos));
                break;
            default:
                break;
        }
    }

    /**
     * Holds each row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        TextView symName, volTraded, last, per_Change, avgDvol, per_above, tvTradeUV, tvAddUV, tvQuotesUV;
        LinearLayout llMainClickUV;
        ImageButton tvChartUV;
        RelativeLayout llMainUV;
        ImageView imgStarUP;
    }
}
