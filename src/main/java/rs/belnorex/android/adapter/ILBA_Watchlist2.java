/*
 * Binds watchlist entries to RecyclerView rows, letting at most one row at a time show its action
 * strip. openPos holds the expanded row, or -1 for none. onBindViewHolder reads it to choose
 * between the strip and the open icon, and the holder's click handler changes it and redraws. Each
 * bind writes the row position into the tags of the clickable views. The handler reads that
 * position to pick the entry and broadcast an intent carrying the position and an action name such
 * as trade, chart or alert. The intent's name depends on whether the entry's watch name is empty.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.StatVar;

public class ILBA_Watchlist2 extends RecyclerView.Adapter<ILBA_Watchlist2.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GetSetWatchlist> list;
    /**
     * -1 means no row is expanded; any other value is the position whose strip is visible.
     */
    private int openPos = -1;

    public ArrayList<GetSetWatchlist> getList() {
        return list;
    }


    /**
     * Copies the entries into a new list, so the caller's later adds or removes do not reach the
     * adapter; the entry objects are shared.
     */
    public ILBA_Watchlist2(Context context, ArrayList<GetSetWatchlist> list) {
        this.context = context;

        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.list_watchlist, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        GetSetWatchlist gsw = list.get(position);
        // Both branches set both views, since a reused holder may still show the state of another
        // row.
        if (openPos == position) {
            holder.llButtonsLW.setVisibility(View.VISIBLE);
            holder.openDetail.setVisibility(View.GONE);
        } else {
            holder.llButtonsLW.setVisibility(View.GONE);
            holder.openDetail.setVisibility(View.VISIBLE);
        }


        // Tags are rewritten on every bind because a holder may now show a different position; the
        // click handler depends on them.
        holder.llMainLW.setTag(position);
        holder.openDetail.setTag(position);
        holder.ivCloseDetailLB.setTag(position);
        holder.llTradeLB.setTag(position);
        holder.llChartLB.setTag(position);
        holder.llSetAlertLB.setTag(position);

        // Segment "C" gets four decimals, others two; DecimalFormat uses only the last grouping
        // interval, so 1234567.891 shows as 1,234,567.8910 or 1,234,567.89.
        if (gsw.getSegment().equals("C"))
            df = new DecimalFormat("#,##,##0.0000");
        else
            df = new DecimalFormat("#,##,##0.00");
        String instrumentName = gsw.getInstrumentName();


        // The second line depends on the instrument: "OPT..." shows expiry, rupee sign, strike and
        // option type joined by dashes; "FUT..." shows expiry plus "-FUT"; anything else shows the
        // description. "FUTCUR" takes the FUT branch.
        if (instrumentName.startsWith("OPT")) {

            String secName = gsw.getExpiryDate() + "-" + context.getString(R.string.rupee) + gsw.getStrikePrice() + "-" + gsw.getOptionType();
            holder.symNameLong.setText(secName);
        } else if (instrumentName.startsWith("FUT")) {
            holder.symNameLong.setText(gsw.getExpiryDate() + "-" + "FUT");
        } else {
            holder.symNameLong.setText(gsw.getSecurityDesc());
        }

        holder.symName.setText(gsw.getSymbol());

        holder.exch.setText("(" + gsw.getExchange() + ")");

        DecimalFormat df3 = new DecimalFormat("#0.00");
        // For FUTCUR the percent change always has two decimals and no grouping, so 0.12345 shows
        // as 0.12 even when the segment chose four decimals.
        if (instrumentName.equalsIgnoreCase("FUTCUR"))
            holder.per_Change.setText(df3.format(gsw.getPercChng()));
        else
            holder.per_Change.setText(df.format(gsw.getPercChng()));
        // Volume is grouped with no decimals, so 1234567 shows as 1,234,567.
        DecimalFormat df2 = new DecimalFormat("#,##,##0");
        holder.change.setText(df.format(gsw.getChange()));
        holder.last.setText(df.format(gsw.getLtp()));
        holder.volTraded.setText("" + df2.format(gsw.getVolume()));

        // The sign of the percent change colours both change fields; zero counts as green.
        if (gsw.getPercChng() < 0) {
            holder.per_Change.setTextColor(getColor(StatVar.RED));
            holder.change.setTextColor(getColor(StatVar.RED));
        } else {
            holder.per_Change.setTextColor(getColor(StatVar.GREEN));
            holder.change.setTextColor(getColor(StatVar.GREEN));

        }
    }

    /**
     * Overwritten on each bind with the format for that row's segment.
     */
    private DecimalFormat df;
    /**
     * Holds the watch name of the last clicked entry; it is read again on each click, so no value
     * carries over between clicks.
     */
    private String watchname;

    public void datasetChange(ArrayList<GetSetWatchlist> passlist) {
        this.list.clear();
        // Points list at a fresh ArrayList sized for the incoming entries, so a list taken earlier
        // from getList is no longer the one the adapter shows.
        list = new ArrayList<>(passlist.size());
        this.list.addAll(passlist);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..getItemCount()-1, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateRow(int position, GetSetWatchlist passLtp) {
        list.set(position, passLtp);
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Maps -1 to the red colour resource and any other value to green.
     */
    private int getColor(int c) {
        if (c == -1) {
            return ContextCompat.getColor(context, R.color.pl_red);
        } else {
            return ContextCompat.getColor(context, R.color.pl_green);
        }

    }

    /**
     * Ids are positions, so an id belongs to a slot, not to an entry.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A non-static inner class, so its click handler reads and writes the adapter's openPos, list
     * and context directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView symNameLong, symName, exch, volTraded, last, change, per_Change;
        ImageView openDetail, ivCloseDetailLB;
        LinearLayout llButtonsLW, llMainLW, llTradeLB, llChartLB, llSetAlertLB;

        public ViewHolder(View convertView) {

            super(convertView);
            symName = (TextView) convertView.findViewById(R.id.tvSymbolShortLW);
            exch = (TextView) convertView.findViewById(R.id.tvWatchExch);
            symNameLong = (TextView) convertView.findViewById(R.id.tvSymbolLongLW);
            volTraded = (TextView) convertView.findViewById(R.id.tvVolumeLW);
            last = (TextView) convertView.findViewById(R.id.tvLtpLW);
            change = (TextView) convertView.findViewById(R.id.tvChngLW);
            per_Change = (TextView) convertView.findViewById(R.id.tvPerChngLW);
            openDetail = (ImageView) convertView.findViewById(R.id.ivOpenDetailLW);
            ivCloseDetailLB = (ImageView) convertView.findViewById(R.id.ivCloseDetailLB);
            llButtonsLW = (LinearLayout) convertView.findViewById(R.id.llButtonsLW);
            llMainLW = (LinearLayout) convertView.findViewById(R.id.llMainLW);
            llTradeLB = (LinearLayout) convertView.findViewById(R.id.llTradeLB);
            llChartLB = (LinearLayout) convertView.findViewById(R.id.llChartLB);
            llSetAlertLB = (LinearLayout) convertView.findViewById(R.id.llSetAlertLB);

            // All six views share this holder as their listener; the position comes from the tags
            // set in onBindViewHolder.
            llMainLW.setOnClickListener(this);
            ivCloseDetailLB.setOnClickListener(this);
            openDetail.setOnClickListener(this);
            llTradeLB.setOnClickListener(this);
            llChartLB.setOnClickListener(this);
            llSetAlertLB.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int pos;
            switch (view.getId()) {
                // Both icons toggle the same way: with openPos 3, tapping row 3 sets -1 and
                // collapses it, and tapping row 5 sets 5, so row 3 closes and row 5 opens.
                case R.id.ivCloseDetailLB:
                    int p = (int) view.getTag();
                    if (openPos == p)
                        openPos = -1;
                    else
                        openPos = p;
                    notifyDataSetChanged();
                    break;
                case R.id.ivOpenDetailLW:
                    int p2 = (int) view.getTag();
                    if (openPos == p2)
                        openPos = -1;
                    else
                        openPos = p2;
                    notifyDataSetChanged();
                    break;

                // An empty watch name sends "defaultWatchList", any other name sends "watchList";
                // both carry the row position and the action, here snapQuote.
                case R.id.llMainLW:
                    pos = (int) view.getTag();
                    watchname = list.get(pos).getWatchName();
                    if (watchname.equals("")) {
                        context.sendBroadcast(new Intent("defaultWatchList").putExtra("pos", pos).putExtra("action", "snapQuote"));
                    } else {
                        context.sendBroadcast(new Intent("watchList").putExtra("pos", pos).putExtra("action", "snapQuote"));
                    }
                    break;
                case R.id.ivWatchLB2:
                    pos = (int) view.getTag();
                    watchname = list.get(pos).getWatchName();
                    if (watchname.equals("")) {
                        context.sendBroadcast(new Intent("defaultWatchList").putExtra("pos", pos).putExtra("action", "add"));
                    } else {
                        context.sendBroadcast(new Intent("watchList").putExtra("pos", pos).putExtra("action", "add"));
                    }
                    break;
                // The same routing as for the row tap, with the action "chart".
                case R.id.llChartLB:
                    pos = (int) view.getTag();
                    watchname = list.get(pos).getWatchName();
                    if (watchname.equals("")) {
                        context.sendBroadcast(new Intent("defaultWatchList").putExtra("pos", pos).putExtra("action", "chart"));
                    } else {
                        context.sendBroadcast(new Intent("watchList").putExtra("pos", pos).putExtra("action", "chart"));
                    }
                    break;
                // The same routing, with the action "trade".
                case R.id.llTradeLB:
                    pos = (int) view.getTag();
                    watchname = list.get(pos).getWatchName();
                    if (watchname.equals("")) {
                        context.sendBroadcast(new Intent("defaultWatchList").putExtra("pos", pos).putExtra("action", "trade"));
                    } else {
                        context.sendBroadcast(new Intent("watchList").putExtra("pos", pos).putExtra("action", "trade"));
                    }
                    break;
                // The same routing, with the action "alert".
                case R.id.llSetAlertLB:
                    pos = (int) view.getTag();
                    watchname = list.get(pos).getWatchName();
                    if (watchname.equals("")) {
                        context.sendBroadcast(new Intent("defaultWatchList").putExtra("pos", pos).putExtra("action", "alert"));
                    } else {
                        context.sendBroadcast(new Intent("watchList").putExtra("pos", pos).putExtra("action", "alert"));
                    }
                    break;
            }
        }
    }


}
