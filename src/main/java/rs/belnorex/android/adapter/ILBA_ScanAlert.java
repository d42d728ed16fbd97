/*
 * Shows scan alerts grouped by symbol in a RecyclerView. The constructor copies a map from symbol
 * name to its alert records and fixes the row order from the map's key set. Each row shows the
 * symbol, the first record's time and last price, and the group's size. The ViewHolder reads the
 * row index from the tapped view's tag and sends either a "scanDetail" broadcast with the symbol
 * name or a "scanD" broadcast with an action name. openPos keeps the single row whose detail panel
 * is open, and each toggle redraws every row.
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
import java.util.HashMap;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetHighLow;

public class ILBA_ScanAlert extends RecyclerView.Adapter<ILBA_ScanAlert.ViewHolder> {
    private Context context;
    /**
     * A separate map holds the entries, so later puts or removes on the caller's map don't change
     * the rows; the record lists inside it are the same objects the caller holds.
     */
    private HashMap<String, ArrayList<GetSetHighLow>> map;
    /**
     * Row order: position n shows key nameList.get(n), taken in HashMap iteration order, so the
     * rows are not sorted.
     */
    private ArrayList<String> nameList;
    /**
     * Holds the group of the row bound last and is overwritten on every bind; use
     * getList(position) to get a particular row's records.
     */
    private ArrayList<GetSetHighLow> list;
    private LayoutInflater inflater;
    private int openPos = -1;
    /**
     * Formats the last price with two decimals and digit grouping, e.g. 1234.5 becomes "1,234.50".
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");

    public ILBA_ScanAlert(Context context, HashMap<String, ArrayList<GetSetHighLow>> map) {
        this.context = context;

        this.map = new HashMap<>();
        this.map.putAll(map);

        inflater = LayoutInflater.from(context);

        nameList = new ArrayList<>();
        nameList.addAll(map.keySet());
    }

    /**
     * Returns the record list stored in the map for the symbol at this row.
     */
    public ArrayList<GetSetHighLow> getList(int position) {
        return map.get(nameList.get(position));
    }

    @Override
    public ILBA_ScanAlert.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.list_scan_alert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ILBA_ScanAlert.ViewHolder holder, int position) {
        // Each group needs at least one record, because the row's time and price come from its
        // first element.
        list = map.get(nameList.get(position));
        GetSetHighLow gs = list.get(0);

        holder.tvSymbolLSA.setText(nameList.get(position));
        holder.tvDateLSA.setText(gs.getTime());
        holder.tvSymbolNameLSA.setText("Holding Value: 0.00");
        holder.tvLtpLSA.setText(df.format(gs.getLtp()));
        // The count is the size of the whole group, e.g. three records show "3 New Scan Alerts".
        holder.tvDescLSA.setText(list.size() + " New Scan Alerts");

        // Only the row at openPos shows its detail panel; every other row hides it and shows the
        // expand button, which also resets holders recycled from the open row.
        if (openPos == position) {
            holder.llDetailLSA.setVisibility(View.VISIBLE);
            holder.tvShowBtnLSA.setVisibility(View.GONE);
            holder.llDetailLSA.setScaleY(1);
        } else {
            holder.llDetailLSA.setVisibility(View.GONE);
            holder.tvShowBtnLSA.setVisibility(View.VISIBLE);
            holder.llDetailLSA.setScaleY(-1);
        }

        // Tags hold the position at bind time, and onClick reads them back to find the row.
        holder.tvDescLSA.setTag(position);
        holder.llTradeLB.setTag(position);
        holder.llChartLB.setTag(position);
        holder.llAddToWatchLB.setTag(position);
        holder.llSetAlertLB.setTag(position);
        holder.llMainLSA.setTag(position);
        holder.tvShowBtnLSA.setTag(position);
        holder.ivCloseDetailLSA.setTag(position);
    }

    @Override
    public int getItemCount() {
        // One row per symbol key in the copied map.
        return map.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are attached once when the holder is created and are shared by all its tagged
     * children; the row comes from the tags, not from the holder's adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvSymbolLSA;
        private TextView tvDateLSA;
        private TextView tvSymbolNameLSA;
        private TextView tvChangeLSA;
        private TextView tvLtpLSA;
        private TextView tvHoldingLSA;
        private TextView tvDescLSA;
        private TextView tvShowBtnLSA;

        private LinearLayout llTradeLB;
        private LinearLayout llChartLB;
        private LinearLayout llAddToWatchLB;
        private LinearLayout llSetAlertLB;
        private ImageView ivCloseDetailLSA;

        private LinearLayout llDetailLSA;
        private LinearLayout llMainLSA;

        public ViewHolder(View view) {
            super(view);

            tvSymbolLSA = (TextView) view.findViewById(R.id.tvSymbolLSA);
            tvDateLSA = (TextView) view.findViewById(R.id.tvDateLSA);
            tvSymbolNameLSA = (TextView) view.findViewById(R.id.tvSymbolNameLSA);
            tvChangeLSA = (TextView) view.findViewById(R.id.tvChangeLSA);
            tvLtpLSA = (TextView) view.findViewById(R.id.tvLtpLSA);
            tvHoldingLSA = (TextView) view.findViewById(R.id.tvHoldingLSA);
            tvDescLSA = (TextView) view.findViewById(R.id.tvDescLSA);
            tvShowBtnLSA = (TextView) view.findViewById(R.id.tvShowBtnLSA);

            llTradeLB = (LinearLayout) view.findViewById(R.id.llTradeLB);
            llChartLB = (LinearLayout) view.findViewById(R.id.llChartLB);
            llAddToWatchLB = (LinearLayout) view.findViewById(R.id.llAddToWatchLB);
            llSetAlertLB = (LinearLayout) view.findViewById(R.id.llSetAlertLB);
            ivCloseDetailLSA = (ImageView) view.findViewById(R.id.ivCloseDetailLB);

            llDetailLSA = (LinearLayout) view.findViewById(R.id.llDetailLSA);
            llMainLSA = (LinearLayout) view.findViewById(R.id.llMainLSA);

            tvShowBtnLSA.setOnClickListener(this);
            ivCloseDetailLSA.setOnClickListener(this);
            llTradeLB.setOnClickListener(this);
            llChartLB.setOnClickListener(this);
            llAddToWatchLB.setOnClickListener(this);
            llSetAlertLB.setOnClickListener(this);
            tvDescLSA.setOnClickListener(this);
            llMainLSA.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int pos;
            switch (id) {
                case R.id.tvDescLSA:
                    pos = (int) v.getTag();
                    // scanDetail carries both the row index and that row's symbol name.
                    context.sendBroadcast(new Intent("scanDetail").putExtra("pos", pos).putExtra("symName", nameList.get(pos)));
                    break;

                case R.id.tvShowBtnLSA: {
                    pos = (int) v.getTag();
                    TextView v1 = (TextView)((View)v.getParent()).findViewById(R.id.tvSymbolLSA);

                    // Toggles the single expanded row, and the full redraw collapses whichever row
                    // was open before.
                    if (openPos == pos) openPos = -1;
                    else openPos = pos;

                    notifyDataSetChanged();
                }
                break;

                // Matches R.id.ivCloseDetailLB, the id this holder looked up for ivCloseDetailLSA;
                // it uses the same toggle as the expand button.
                case R.id.ivCloseDetailLB: {
                    pos = (int) v.getTag();
                    TextView v1 = (TextView)((View)v.getParent()).findViewById(R.id.tvSymbolLSA);

                    if (openPos == pos) openPos = -1;
                    else openPos = pos;

                    notifyDataSetChanged();
                }
                break;

                case R.id.llTradeLB:
                    pos = (int) v.getTag();
                    // scanD broadcasts carry only the row index and an action name.
                    context.sendBroadcast(new Intent("scanD").putExtra("pos", pos).putExtra("action", "trade"));
                    break;

                case R.id.llChartLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanD").putExtra("pos", pos).putExtra("action", "chart"));
                    break;

                case R.id.llAddToWatchLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanD").putExtra("pos", pos).putExtra("action", "add"));
                    break;

                case R.id.llSetAlertLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanD").putExtra("pos", pos).putExtra("action", "alert"));
                    break;

                case R.id.llMainLSA:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("scanD").putExtra("pos", pos).putExtra("action", "snapQuote"));
                    break;
            }
        }
    }
}
