/*
 * Feeds a ListView with spread-change rows showing symbol, a fixed exchange label, change, current
 * and initial spread and percent change, and a tap on a row expands a detail strip. The adapter
 * works on its own copy of the list, which datasetChange replaces. The single expanded row index
 * lives in open, with -1 meaning none. The add, quotes and chart buttons are not acted on here:
 * each click becomes a broadcast with action SpreadChanges that carries a type string and the row
 * position, and a receiver must resolve that position through getList().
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
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSpreadChanges;

public class ILBA_SpreadChanges extends BaseAdapter implements View.OnClickListener {

    /**
     * Position of the expanded row, or -1 when no row is expanded; at most one row is expanded at
     * a time.
     */
    private int open = -1;
    private ListView listView;
    ArrayList<GetSetSpreadChanges> list;
    Context context;
    LayoutInflater layoutInflater;

    public ILBA_SpreadChanges(Context context, ArrayList<GetSetSpreadChanges> list, ListView listView) {
        this.context = context;
        // Copies the entries so that later changes to the caller's list do not reach the adapter
        // until datasetChange is called.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        layoutInflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    private class ViewHolder {
        TextView tvSymSC, tvExchSC, tvChangeSC, tvCurrSpreadSC, tvInitialCurrentSC, tvPercChngSC, tvAddSC, tvQuotesSC;
        ImageButton tvChartSC;
        LinearLayout llMainClickSC, llMainSC;
        ImageView imgStarSP;
    }

    /**
     * Swaps in a fresh copy of lstcapital and redraws. open is not reset, so after the swap the
     * same index may stay expanded while pointing at a different entry.
     */
    public void datasetChange(ArrayList<GetSetSpreadChanges> lstcapital) {
        this.list = new ArrayList<>(lstcapital.size());
        this.list.addAll(lstcapital);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so receivers can turn the broadcast pos extra back into an
     * entry.
     */
    public ArrayList<GetSetSpreadChanges> getList() {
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ILBA_SpreadChanges.ViewHolder holder;

        if (convertView == null) {
            holder = new ILBA_SpreadChanges.ViewHolder();
            // The row is inflated without a parent, so layout params on the root of
            // list_spreadchanges are not applied.
            view = layoutInflater.inflate(R.layout.list_spreadchanges, null);
            holder.tvAddSC = (TextView) view.findViewById(R.id.tvAddN);
            holder.tvQuotesSC = (TextView) view.findViewById(R.id.tvQuotesN);
            holder.tvChartSC = (ImageButton) view.findViewById(R.id.tvChartLW1);

            holder.tvSymSC = (TextView) view.findViewById(R.id.tvSymSC);
            holder.tvExchSC = (TextView) view.findViewById(R.id.tvExchSC);
            holder.tvChangeSC = (TextView) view.findViewById(R.id.tvChangeSC);
            holder.tvCurrSpreadSC = (TextView) view.findViewById(R.id.tvCurrSpreadSC);
            holder.tvInitialCurrentSC = (TextView) view.findViewById(R.id.tvInitialCurrentSC);
            holder.tvPercChngSC = (TextView) view.findViewById(R.id.tvPercChngSC);
            holder.llMainSC = (LinearLayout) view.findViewById(R.id.llDetailLSC);
            holder.llMainClickSC = (LinearLayout) view.findViewById(R.id.llMainClickSC);

            holder.imgStarSP = (ImageView) view.findViewById(R.id.imgStarSP);


            // Listeners are attached only when a row is first inflated; onClick tells the targets
            // apart by view id.
            holder.llMainClickSC.setOnClickListener(this);
            holder.tvAddSC.setOnClickListener(this);
            holder.tvQuotesSC.setOnClickListener(this);
            holder.tvChartSC.setOnClickListener(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Tags are rewritten on every bind because recycled views still carry the position of
        // their previous row, and onClick reads these tags.
        holder.tvSymSC.setTag(position);
        holder.tvAddSC.setTag(position);
        holder.tvQuotesSC.setTag(position);
        holder.tvChartSC.setTag(position);
        // Both branches set the background and the detail visibility, so a recycled view that was
        // expanded does not stay expanded on another row.
        if (open == position) {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            view.findViewById(R.id.llDetailLSC).setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            view.findViewById(R.id.llDetailLSC).setVisibility(View.GONE);
        }
        GetSetSpreadChanges info = list.get(position);
        if (info.isStar()) {
            holder.imgStarSP.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarSP.setVisibility(View.GONE);
        }

        holder.tvSymSC.setText(info.getSymbolName());
        holder.tvExchSC.setText("NSE");
        holder.tvChangeSC.setText("" + info.getChange());
        holder.tvCurrSpreadSC.setText(info.getCurSpread());
        holder.tvInitialCurrentSC.setText("" + info.getiCurSpread());
        holder.tvPercChngSC.setText(info.getPerChange() + "%");

        // Selecting the TextViews lets any that use marquee ellipsizing scroll text that is too
        // long.
        holder.tvSymSC.setSelected(true);
        holder.tvExchSC.setSelected(true);
        holder.tvChangeSC.setSelected(true);
        holder.tvCurrSpreadSC.setSelected(true);
        holder.tvInitialCurrentSC.setSelected(true);
        holder.tvPercChngSC.setSelected(true);

        // The sign is read from the text, so -1.25 is shown red while 0.00 and 1.25 are shown
        // green.
        if (info.getPerChange().startsWith("-")) {
            holder.tvPercChngSC.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.tvPercChngSC.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int position = 0;
        switch (v.getId()) {
            case R.id.llMainClickSC:
                // The click arrives on the row container, so the position is read from the tag of
                // the symbol TextView inside it.
                TextView tv = (TextView) v.findViewById(R.id.tvSymSC);
                position = (int) tv.getTag();
                // Tapping the expanded row collapses it, and tapping any other row moves the
                // expansion there: with open at 3, tapping row 3 sets -1 and tapping row 5 sets 5.
                if (open == position) {
                    open = -1;
                } else {
                    open = position;
                }
                notifyDataSetChanged();
                // After the redraw the list moves so the tapped row is shown at the top.
                listView.setSelection(position);
                break;

            case R.id.tvAddN:
                position = (int) v.getTag();
                context.sendBroadcast(new Intent("SpreadChanges").putExtra("type", "add").putExtra("pos", position));
                break;

            case R.id.tvChartLW1:
                position = (int) v.getTag();
                context.sendBroadcast(new Intent("SpreadChanges").putExtra("type", "chart").putExtra("pos", position));
                break;

            case R.id.tvQuotesN:
                position = (int) v.getTag();
                context.sendBroadcast(new Intent("SpreadChanges").putExtra("type", "snapQuote").putExtra("pos", position));

                break;
        }
    }
}
