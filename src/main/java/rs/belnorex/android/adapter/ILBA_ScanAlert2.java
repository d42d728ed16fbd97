/*
 * Shows scan alert rows in a RecyclerView in which at most one row, tracked by openPos, is
 * expanded to show a detail panel with trade, chart, watchlist and alert actions. onBindViewHolder
 * fills the texts, picks the expanded or collapsed layout by comparing the row position with
 * openPos, and stores that position as a tag on every clickable view. The ViewHolder's click
 * handler reads the tag back. The show and close buttons toggle openPos and rebind all rows. Every
 * other action goes out as a "scanFA" broadcast carrying the position and an action name, so the
 * receiver must index items in this same list order.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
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
import rs.belnorex.android.getset.GetSetHighLow;

public class ILBA_ScanAlert2 extends RecyclerView.Adapter<ILBA_ScanAlert2.ViewHolder>{

    private Context context;
    private ArrayList<GetSetHighLow> list;
    private LayoutInflater inflater;
    /**
     * Position of the single expanded row, or -1 when every row is collapsed.
     */
    private int openPos=-1;
    /**
     * Groups digits in threes and keeps two decimals, for example 1234567.5 becomes
     * "1,234,567.50".
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    /**
     * Two decimals with no grouping, used for the percentage change.
     */
    private DecimalFormat df2 = new DecimalFormat("#0.00");

    public ArrayList<GetSetHighLow> getList() {
        return list;
    }

    /**
     * Copies the given items into a new list, so later changes to the caller's list do not reach
     * this adapter; getList returns this copy, not the caller's list.
     */
    public ILBA_ScanAlert2(Context context, ArrayList<GetSetHighLow> list) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_scan_alert2,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetHighLow g= list.get(position);
        holder.tvSymbolLSA.setText(g.getSymbol());
        holder.tvDateLSA.setText(g.getTime());
        // The holding value and holding lines are fixed text and do not depend on the item.
        holder.tvSymbolNameLSA.setText("Holding Value: 0.00");
        holder.tvLtpLSA.setText(df.format(g.getLtp()));
        // Change and percent change share one line, for example change -12.5 and percent -1.2 give
        // "-12.50 (-1.20 %)".
        holder.tvChangeLSA.setText(df.format(g.getChange())+" ("+df2.format(g.getpChng())+" %)");
        holder.tvHoldingLSA.setText("Your holding: NA");
        holder.tvDescLSA.setText(g.getMessage());

        // Both states are set on every bind because a recycled holder keeps the visibility and
        // scale of the row it showed before; the collapsed branch mirrors the detail panel
        // horizontally with a scale of -1, and the open branch restores 1.
        if(openPos==position){
            holder.llDetailLSA.setVisibility(View.VISIBLE);
            holder.tvShowBtnLSA.setVisibility(View.GONE);
            holder.llDetailLSA.setScaleX(1);
        }else {
            holder.llDetailLSA.setVisibility(View.GONE);
            holder.tvShowBtnLSA.setVisibility(View.VISIBLE);
            holder.llDetailLSA.setScaleX(-1);
        }

        // The position tags are the only way onClick learns which row was tapped, so they are
        // refreshed on every bind as holders move between positions.
        holder.llTradeLB3.setTag(position);
        holder.llChartLB3.setTag(position);
        holder.llAddToWatchLB3.setTag(position);
        holder.llSetAlertLB3.setTag(position);
        holder.llMainLSA2.setTag(position);
        holder.tvShowBtnLSA.setTag(position);
        holder.ivCloseDetailLSA.setTag(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvSymbolLSA, tvDateLSA, tvSymbolNameLSA, tvChangeLSA, tvLtpLSA,tvHoldingLSA, tvDescLSA, tvShowBtnLSA;
        LinearLayout llTradeLB3, llChartLB3, llAddToWatchLB3, llSetAlertLB3,llDetailLSA,llMainLSA2;
        ImageView ivCloseDetailLSA;


        public ViewHolder(View itemView) {
            super(itemView);
            tvSymbolLSA = (TextView) itemView.findViewById(R.id.tvSymbolLSA2);
            tvDateLSA = (TextView) itemView.findViewById(R.id.tvDateLSA2);
            tvSymbolNameLSA = (TextView) itemView.findViewById(R.id.tvSymbolNameLSA2);
            tvChangeLSA = (TextView) itemView.findViewById(R.id.tvChangeLSA2);
            tvLtpLSA = (TextView) itemView.findViewById(R.id.tvLtpLSA2);
            tvHoldingLSA = (TextView) itemView.findViewById(R.id.tvHoldingLSA2);
            tvDescLSA = (TextView) itemView.findViewById(R.id.tvDescLSA2);
            tvShowBtnLSA = (TextView) itemView.findViewById(R.id.tvShowBtnLSA2);
            llTradeLB3 = (LinearLayout) itemView.findViewById(R.id.llTradeLB3);
            llChartLB3 = (LinearLayout) itemView.findViewById(R.id.llChartLB3);
            llAddToWatchLB3 = (LinearLayout) itemView.findViewById(R.id.llAddToWatchLB3);
            llSetAlertLB3 = (LinearLayout) itemView.findViewById(R.id.llSetAlertLB3);
            ivCloseDetailLSA = (ImageView) itemView.findViewById(R.id.ivCloseDetailLB3);
            llDetailLSA = (LinearLayout) itemView.findViewById(R.id.llDetailLSA2);
            llMainLSA2 = (LinearLayout) itemView.findViewById(R.id.llMainLSA2);
            // All clickable views share this holder as listener, and onClick tells them apart by
            // view id.
            tvShowBtnLSA.setOnClickListener(this);
            ivCloseDetailLSA.setOnClickListener(this);
            llTradeLB3.setOnClickListener(this);
            llChartLB3.setOnClickListener(this);
            llAddToWatchLB3.setOnClickListener(this);
            llMainLSA2.setOnClickListener(this);
            llSetAlertLB3.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Tapping show on the open row closes it, and tapping it on any other row moves
                // the expansion there; notifyDataSetChanged rebinds every row so the previously
                // open one collapses.
                case R.id.tvShowBtnLSA2:
                    int pos = (int) v.getTag();
                    TextView tvSymName = (TextView) ((View) v.getParent()).findViewById(R.id.tvSymbolLSA2);
                    if(openPos==pos) {
                        openPos = -1;
                    } else {
                        openPos = pos;
                    }
                    notifyDataSetChanged();
                    break;
                // Uses the same toggle as show, so tapping the close icon on the open row sets
                // openPos back to -1.
                case R.id.ivCloseDetailLB3:
                    int pos1 = (int) v.getTag();
                    TextView tvSymName1 = (TextView) ((View) v.getParent()).findViewById(R.id.tvSymbolLSA2);
                    if(openPos==pos1) {
                        openPos = -1;
                    } else {
                        openPos = pos1;
                    }
                    notifyDataSetChanged();
                    break;
                // The action cases only broadcast the tapped position and an action name; the
                // receiver of "scanFA" looks up the item and does the work.
                case R.id.llTradeLB3:
                    int pos3 = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanFA").putExtra("pos",pos3).putExtra("action","trade"));
                    break;
                case R.id.llChartLB3:
                    int pos4 = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanFA").putExtra("pos",pos4).putExtra("action","chart"));
                    break;
                case R.id.llAddToWatchLB3:
                    int pos5 = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanFA").putExtra("pos",pos5).putExtra("action","add"));
                    break;
                case R.id.llSetAlertLB3:
                    int pos6 = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanFA").putExtra("pos",pos6).putExtra("action","alert"));
                    break;
                case R.id.llMainLSA2:
                    int pos7 = (int) v.getTag();

                    context.sendBroadcast(new Intent("scanFA").putExtra("pos",pos7).putExtra("action","snapQuote"));
                    break;
            }
        }
    }
}
