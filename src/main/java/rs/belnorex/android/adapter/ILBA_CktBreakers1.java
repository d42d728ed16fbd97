/*
 * Shows circuit-breaker rows in a ListView in which at most one row is expanded at a time, tracked
 * by the open position. getView fills each row from the list, tags the tappable views with the
 * current position and applies the expanded or collapsed look. onClick reads those tags back. A
 * tap on the row body toggles its expansion and scrolls to it. A tap on one of the four action
 * buttons sends a CircuitBreaker broadcast naming the action and the item position, and whichever
 * receiver listens for that action does the work.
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
import rs.belnorex.android.getset.GetSetCircuitBreakers;

public class ILBA_CktBreakers1 extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Position of the one expanded row, or -1 when none is expanded. getView compares each row
     * against it and onClick toggles it.
     */
    private int open = -1;
    private ArrayList<GetSetCircuitBreakers> list;
    private LayoutInflater layoutInflater;
    private ListView listView;

    /**
     * The rows are copied into a new list, so later changes to the caller's list do not reach the
     * adapter until datasetChange is called.
     */
    public ILBA_CktBreakers1(Context context, ArrayList<GetSetCircuitBreakers> list, ListView listView1) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        layoutInflater = LayoutInflater.from(context);
        listView = listView1;
    }

    /**
     * Replaces the rows with a fresh copy of newLev and redraws. open is left unchanged, so the
     * same position stays expanded after a refresh even if a different item now sits there.
     */
    public void datasetChange(ArrayList<GetSetCircuitBreakers> newLev) {
        list = new ArrayList<>(newLev.size());
        list.addAll(newLev);
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter itself draws from, not a copy.
     */
    public ArrayList<GetSetCircuitBreakers> getList() {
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
        // The id is just the position, so ids move with the rows when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        // The row is inflated and its child views looked up only when there is no recycled row to
        // reuse. The holder stored as the row's tag lets recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            v = layoutInflater.inflate(R.layout.list_ckt_breakers, null);
            viewHolder.symName = ((TextView) v.findViewById(R.id.tvSymNameCB));
            viewHolder.volume = ((TextView) v.findViewById(R.id.tvVolCB));
            viewHolder.avgPrc = ((TextView) v.findViewById(R.id.tvCktCB));
            viewHolder.ltt = ((TextView) v.findViewById(R.id.tvAvgPrcCB));
            viewHolder.last = (TextView) v.findViewById(R.id.tvLastCB);
            viewHolder.percChng = ((TextView) v.findViewById(R.id.tvPercCB));
            viewHolder.tvTradeCB = ((TextView) v.findViewById(R.id.tvTradeN));
            viewHolder.tvAddCB = ((TextView) v.findViewById(R.id.tvAddN));
            viewHolder.tvQuotesCB = ((TextView) v.findViewById(R.id.tvQuotesN));

            viewHolder.tvChartCB = ((ImageButton) v.findViewById(R.id.tvChartLW1));

            viewHolder.llMainCB = (RelativeLayout) v.findViewById(R.id.llMainN);
            viewHolder.llMainClickCB = (LinearLayout) v.findViewById(R.id.llMainClickCB);
            viewHolder.imgStarCB = (ImageView) v.findViewById(R.id.imgStarCB);

            // Listeners are attached once per inflated row. The adapter handles all five itself
            // and tells them apart by view id in onClick.
            viewHolder.llMainClickCB.setOnClickListener(this);
            viewHolder.tvTradeCB.setOnClickListener(this);
            viewHolder.tvAddCB.setOnClickListener(this);
            viewHolder.tvQuotesCB.setOnClickListener(this);
            viewHolder.tvChartCB.setOnClickListener(this);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Positions are tagged again on every bind, recycled or not, because a recycled row's tags
        // still hold the position it last showed. onClick relies on these tags to find the tapped
        // item.
        viewHolder.symName.setTag(position);
        viewHolder.tvTradeCB.setTag(position);
        viewHolder.tvAddCB.setTag(position);
        viewHolder.tvQuotesCB.setTag(position);
        viewHolder.tvChartCB.setTag(position);

        // Only the row whose position equals open gets the dark background and the visible action
        // bar. Every other row, including a recycled row that was expanded before, is reset to
        // transparent with the bar gone.
        if (open == position) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            viewHolder.llMainCB.setVisibility(View.VISIBLE);
        } else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            viewHolder.llMainCB.setVisibility(View.GONE);
        }
        GetSetCircuitBreakers item = list.get(position);
        if (item.isStar()) {
            viewHolder.imgStarCB.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgStarCB.setVisibility(View.GONE);
        }

        viewHolder.symName.setText(item.getSymbolName());
        viewHolder.volume.setText(item.getVolume() + " shares");
        viewHolder.last.setText(item.getLtp() + "");
        viewHolder.ltt.setText(item.getLtt());
        viewHolder.avgPrc.setText(item.getAvgTrdPrc() + "");
        viewHolder.percChng.setText(item.getPercChnng() + " %");

        // setSelected(true) starts marquee scrolling on text views whose layout uses marquee
        // ellipsizing, so long values scroll instead of being cut off.
        viewHolder.symName.setSelected(true);
        viewHolder.volume.setSelected(true);
        viewHolder.avgPrc.setSelected(true);
        viewHolder.ltt.setSelected(true);
        viewHolder.last.setSelected(true);
        viewHolder.percChng.setSelected(true);

        // A negative change is drawn in red, and zero or above in green. For example, -0.5 is red
        // and 0.0 is green.
        if (item.getPercChnng() < 0) {
            viewHolder.percChng.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            viewHolder.percChng.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        return v;
    }

    private class ViewHolder {
        RelativeLayout llMainCB;
        LinearLayout llMainClickCB;
        TextView symName, volume, avgPrc, ltt, last, percChng, tvTradeCB, tvAddCB, tvQuotesCB;
        ImageButton tvChartCB;
        ImageView imgStarCB;

    }

    @Override
    public void onClick(View v) {
        int pos;
        switch (v.getId()) {
            case R.id.llMainClickCB:
                // The symbol view is searched for inside the tapped layout, so it must be a
                // descendant of llMainClickCB. Its tag holds the position set in getView.
                pos = (int) v.findViewById(R.id.tvSymNameCB).getTag();
                // toggle the expanded row
                if (open == pos) {
                    // Example: with open at 3, tapping row 3 sets it to -1 and collapses that row.
                    // Tapping row 5 instead moves the expansion to 5, and the redraw collapses row
                    // 3.
                    open = -1;
                } else {
                    open = pos;

                }
                // Redraws every row so the old expanded row collapses and the new one expands,
                // then scrolls the list to the tapped position.
                notifyDataSetChanged();
                listView.setSelection(pos);

                break;
            case R.id.tvTradeN:
                pos = (int) v.getTag();
                // Each action button sends the same CircuitBreaker action. The type extra tells
                // trade, snapQuote, chart and add apart, and pos identifies the item.
                context.sendBroadcast(new Intent("CircuitBreaker").putExtra("type", "trade").putExtra("pos", pos));
                break;

            case R.id.tvQuotesN:
                pos = (int) v.getTag();
                context.sendBroadcast(new Intent("CircuitBreaker").putExtra("type", "snapQuote").putExtra("pos", pos));
                break;
            case R.id.tvChartLW1:
                pos = (int) v.getTag();
                context.sendBroadcast(new Intent("CircuitBreaker").putExtra("type", "chart").putExtra("pos", pos));
                break;
            case R.id.tvAddN:
                pos = (int) v.getTag();
                context.sendBroadcast(new Intent("CircuitBreaker").putExtra("type", "add").putExtra("pos", pos));
                break;

        }
    }

}
