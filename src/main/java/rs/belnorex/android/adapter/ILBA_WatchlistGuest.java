/*
 * Shows a watchlist of market symbols in a RecyclerView, one row per GetSetSymbol, with price,
 * change, percent change and volume coloured by the sign of the percent change. At most one row at
 * a time shows its button bar, tracked by openPos, which the open and close icons toggle before
 * every row is rebound. Taps on the row body or on the trade, chart and alert buttons are not
 * acted on here but sent as a "watchList" broadcast carrying the row position and an action name.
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
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatVar;

public class ILBA_WatchlistGuest extends RecyclerView.Adapter<ILBA_WatchlistGuest.ViewHolder> {


    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetSymbol> list;
    private DecimalFormat df;

    /**
     * Position of the row whose button bar is expanded, or -1 when every row is collapsed; binding
     * reads it and the click handler changes it.
     */
    private int openPos = -1;

    public ILBA_WatchlistGuest(Context context, ArrayList<GetSetSymbol> list) {
        this.context = context;
        // Copies the caller's list so later changes to that list do not reach the adapter; the
        // GetSetSymbol objects themselves are shared.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);

    }

    /**
     * Returns the internal list itself, so edits made through it appear on screen only after a
     * notify call.
     */
    public ArrayList<GetSetSymbol> getList() {
        return list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_watchlist, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetSymbol o = list.get(position);

        // Segment "C" gets four decimals and every other segment two. DecimalFormat groups by the
        // last interval in the pattern, so 12345.6 in segment "C" prints as 12,345.6000. df is a
        // field reset on each bind, so it always matches the row being bound.
        if (o.getSeg().equals("C")){
            df = new DecimalFormat("#,##,##0.0000");
        }else {
            df = new DecimalFormat("#,##,##0.00");
        }

        String inst = o.getInst();
        // Options show expiry, rupee sign, strike and option type joined by dashes; futures show
        // the expiry followed by -FUT; every other instrument shows its long symbol name.
        if (inst.startsWith("OPT")) {
            holder.symNameLong.setText(o.getExpDate() + "-" + context.getString(R.string.rupee) + o.getStrkPrc() + "-" + o.getOptnType());
        } else if (inst.startsWith("FUT")) {
            holder.symNameLong.setText(o.getExpDate() + "-FUT");
        } else {
            holder.symNameLong.setText(o.getSymLong());
        }

        holder.symName.setText(o.getSymShort());
        holder.exch.setText("("+o.getExch()+")");
        DecimalFormat fnoSlash = new DecimalFormat("#0.00");
        // FUTCUR percent change always uses two decimals, even when the segment would pick four.
        if (inst.equalsIgnoreCase("FUTCUR")){
            holder.per_Change.setText(fnoSlash.format(o.getPercChng()));
        }else {
            holder.per_Change.setText(df.format(o.getPercChng()));
        }

        DecimalFormat INTEGER = new DecimalFormat("#,##,##0");
        holder.change.setText(df.format(o.getChange()));
        holder.last.setText(df.format(o.getLtp()));
        holder.volTraded.setText("" + INTEGER.format(o.getVolume()));

        //setting green red
        if (o.getPercChng() < 0) {

            holder.per_Change.setTextColor(getColor(StatVar.RED));
            holder.change.setTextColor(getColor(StatVar.RED));

        }
        else{
            holder.per_Change.setTextColor(getColor(StatVar.GREEN));
            holder.change.setTextColor(getColor(StatVar.GREEN));

        }

        //Collapsing Memory
        if (openPos == position){
            holder.llButtonsLW.setVisibility(View.VISIBLE);
            holder.openDetail.setVisibility(View.GONE);

        }else {
            holder.llButtonsLW.setVisibility(View.GONE);
            holder.openDetail.setVisibility(View.VISIBLE);
 
        }

        // Each clickable view stores the position it was bound for, which onClick casts back to
        // int to know the row.
        holder.llMainLW.setTag(position);
        holder.openDetail.setTag(position);

        holder.ivCloseDetailLB.setTag(position);
        holder.llTradeLB.setTag(position);
        holder.llChartLB.setTag(position);
        holder.llSetAlertLB.setTag(position);



    }

    /**
     * -1 maps to pl_red and any other value to pl_green; this adapter passes StatVar.RED or
     * StatVar.GREEN.
     */
    private int getColor(int type) {
        if (type == -1) {
            return ContextCompat.getColor(context, R.color.pl_red);
        } else {
            return ContextCompat.getColor(context, R.color.pl_green);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps in a fresh copy of data and redraws all rows; openPos is left as is, so the same
     * position stays expanded in the new data.
     */
    public void datasetChange(ArrayList<GetSetSymbol> data) {
        list.clear();
        list = new ArrayList<>(data.size());
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * pos must lie in 0..size-1 or ArrayList.set throws; the whole list is redrawn, not only that
     * row.
     */
    public void updateRow(int pos, GetSetSymbol getSetSymbol) {
        list.set(pos, getSetSymbol);
        notifyDataSetChanged();
    }


    /**
     * Looks up the row views once and sends every click to the single onClick below.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView openDetail,ivCloseDetailLB;
        TextView symName,exch, symNameLong, volTraded, last, change, per_Change;
        LinearLayout llButtonsLW,llChartLB,llTradeLB,llSetAlertLB,llMainLW;

        public ViewHolder(View itemView) {
            super(itemView);

            symName = itemView.findViewById(R.id.tvSymbolShortLW);
            exch = itemView.findViewById(R.id.tvWatchExch);
            symNameLong = itemView.findViewById(R.id.tvSymbolLongLW);
            volTraded = itemView.findViewById(R.id.tvVolumeLW);
            last = itemView.findViewById(R.id.tvLtpLW);
            change = itemView.findViewById(R.id.tvChngLW);
            per_Change = itemView.findViewById(R.id.tvPerChngLW);
            openDetail = itemView.findViewById(R.id.ivOpenDetailLW);

            ivCloseDetailLB = itemView.findViewById(R.id.ivCloseDetailLB);
            llButtonsLW = itemView.findViewById(R.id.llButtonsLW);
            llMainLW = itemView.findViewById(R.id.llMainLW);

            llTradeLB = itemView.findViewById(R.id.llTradeLB);
            llChartLB = itemView.findViewById(R.id.llChartLB);
            llSetAlertLB = itemView.findViewById(R.id.llSetAlertLB);

            llMainLW.setOnClickListener(this);
            ivCloseDetailLB.setOnClickListener(this);
            openDetail.setOnClickListener(this);
            llTradeLB.setOnClickListener(this);
            llChartLB.setOnClickListener(this);
            llSetAlertLB.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Toggle: with openPos 3, tapping row 3 sets it to -1; tapping row 5 sets it to 5,
                // and the full refresh collapses row 3.
                case R.id.ivOpenDetailLW:

                    int pos = (int) v.getTag();
                    if (openPos == pos){
                        openPos = -1;

                    }else {
                        openPos = pos;

                    }

                    notifyDataSetChanged();
                    break;
                // The close icon runs the same toggle, so closing the open row sets openPos back
                // to -1.
                case R.id.ivCloseDetailLB:

                    int posc = (int) v.getTag();
                    if (openPos == posc){
                        openPos = -1;
                    }else {
                        openPos = posc;
                    }

                    notifyDataSetChanged();

                    break;
                case R.id.llTradeLB:
                    int pos1 = (int) v.getTag();
                    // Only the position and an action name leave the adapter; trade, chart and
                    // alert handling belong to whatever receives "watchList".
                    context.sendBroadcast(new Intent("watchList").putExtra("pos", pos1).putExtra("action", "trade"));

                    break;
                case R.id.llChartLB:
                    int pos2 = (int) v.getTag();
                    context.sendBroadcast(new Intent("watchList").putExtra("pos", pos2).putExtra("action", "chart"));

                    break;
                case R.id.llSetAlertLB:

                    int pos3 = (int) v.getTag();
                    context.sendBroadcast(new Intent("watchList").putExtra("pos", pos3).putExtra("action", "alert"));

                    break;
                case R.id.ivWatchLB2:

                    int pos4 = (int) v.getTag();
                    context.sendBroadcast(new Intent("watchList").putExtra("pos", pos4).putExtra("action", "add"));

                    break;
                case R.id.llMainLW:

                    // A tap on the row body asks for a snapQuote of that position.
                    int pos5 = (int) v.getTag();
                    context.sendBroadcast(new Intent("watchList").putExtra("pos", pos5).putExtra("action", "snapQuote"));

                    break;
            }
        }
    }
}
