/*
 * Binds market movers into list_top_movers cards, showing price, change, percent change, an
 * optional volume, and an advance-versus-decline progress bar. Data arrives as a copy in the
 * constructor, and datasetChange later replaces it in place and redraws. A tap on a card
 * broadcasts a "Topmovers" intent carrying the card's position, which the row gets from a tag set
 * during binding. The count passed in decides whether cards get a fixed width.
 */
package rs.belnorex.android.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMarkets;

public class ILBA_TopMovers extends RecyclerView.Adapter<ILBA_TopMovers.ViewHolder> {

    private RecyclerView listView;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetMarkets> list;
    private long open = -1;
    /**
     * Java's DecimalFormat uses only the group size after the last separator, so this groups by
     * three with two fixed decimals: 1234567.5 becomes "1,234,567.50".
     */
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    /**
     * When true, each row shows the volume field; when false, it is hidden.
     */
    private boolean isVol;
    /**
     * Compared against 3 in onBindViewHolder to decide whether each card gets a fixed width.
     */
    private int count;

    public ILBA_TopMovers(Context context, ArrayList<GetSetMarkets> list, int count, boolean isVol) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        this.isVol = isVol;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents of the existing list rather than the reference, so a list handed out
     * by getList keeps seeing current data.
     */
    public void datasetChange(ArrayList<GetSetMarkets> topmove) {
        list.clear();
        list.addAll(topmove);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a position from the click broadcast indexes
     * the same rows that were drawn.
     */
    public ArrayList<GetSetMarkets> getList() {
        return list;
    }

    @Override
    public ILBA_TopMovers.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_top_movers, parent, false);
        ILBA_TopMovers.ViewHolder vh = new ILBA_TopMovers.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ILBA_TopMovers.ViewHolder holder, int position) {
        GetSetMarkets mi = list.get(position);
        holder.tvLtpLTM.setText(df.format(mi.getLtp()));
        holder.tvChangeLTM.setText(mi.getChange());
        holder.tvPChangeLTM.setText("(" + mi.getPer_change() + "%)");
        // Both branches set visibility because holders are recycled. A row bound with volume
        // hidden could otherwise be reused with the wrong state.
        if (isVol) {
            holder.tvVolLTM.setVisibility(View.VISIBLE);
            holder.tvVolLTM.setText(mi.getVolume() + "");
        } else {
            holder.tvVolLTM.setVisibility(View.GONE);
        }
        holder.tvSymNameLTM.setText(mi.getSymbol());
        holder.tvDateLTM.setText(mi.getDate());
        holder.tvAdvLTM.setText(mi.getAdvance() + "");
        holder.tvDecLTM.setText(mi.getDecline() + "");

        // Selecting the views lets text scroll as a marquee when the layout sets ellipsize to
        // marquee.
        holder.tvLtpLTM.setSelected(true);
        holder.tvSymNameLTM.setSelected(true);
        holder.tvChangeLTM.setSelected(true);


        // The colour comes from the sign of the percent string alone: "-1.25" gives red, while
        // "0.00" or "2.10" gives green.
        if (mi.getPer_change().startsWith("-")) {
            holder.tvChangeLTM.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            holder.tvPChangeLTM.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.tvChangeLTM.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
            holder.tvPChangeLTM.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        // Share of advances among advances plus declines, animated into the progress bar
        double dADV = mi.getAdvance(), dDEC = mi.getDecline();
        // With 30 advances and 10 declines the total is 40 and the share is 75. If both are 0, 0/0
        // gives NaN, and the int cast makes the bar target 0.
        double dTOT = dADV + dDEC;

        double dADV_P = (dADV / dTOT) * 100;
        // The animation starts from 0 on every bind, so a rebound or recycled row replays the
        // fill. The overshoot interpolator can briefly pass the target before settling.
        ObjectAnimator a = ObjectAnimator.ofInt(holder.pAdvP, "progress", 0, (int) dADV_P);
        a.setDuration(1000);
        a.setInterpolator(new OvershootInterpolator());
        a.start();

        // The "more" strip appears only on the last row, and only when the list has exactly four
        // items. For any other size its visibility is left as the layout or the previous binding
        // set it.
        if (list.size() == 4) {
            if (position == (list.size() - 1)) {
                holder.llMoreLIC.setVisibility(View.VISIBLE);
            } else {
                holder.llMoreLIC.setVisibility(View.GONE);
            }
        }

        // When count is below 3, the card gets a fixed width from the oneseventydp dimension and a
        // wrap-content height.
        if (count < 3) {
            ViewGroup.LayoutParams layoutParams = holder.llMainLTM.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.llMainLTM.setLayoutParams(layoutParams);
        }
        // The position stored here is what onClick reads back, so it must be reset on every bind
        // as rows are recycled.
        holder.llMainLTM.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvLtpLTM, tvChangeLTM, tvVolLTM, tvPChangeLTM;
        TextView tvSymNameLTM, tvDateLTM, tvAdvLTM, tvDecLTM;
        ProgressBar pAdvP;
        LinearLayout llMoreLIC;
        LinearLayout llMainLTM;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLtpLTM = (TextView) itemView.findViewById(R.id.tvLtpLTM);
            tvChangeLTM = (TextView) itemView.findViewById(R.id.tvChangeLTM);
            tvVolLTM = (TextView) itemView.findViewById(R.id.tvVolLTM);
            tvPChangeLTM = (TextView) itemView.findViewById(R.id.tvPChangeLTM);
            tvSymNameLTM = (TextView) itemView.findViewById(R.id.tvSymNameLTM);
            tvDateLTM = (TextView) itemView.findViewById(R.id.tvDateLTM);
            tvAdvLTM = (TextView) itemView.findViewById(R.id.tvAdvLTM);
            tvDecLTM = (TextView) itemView.findViewById(R.id.tvDecLTM);
            pAdvP = (ProgressBar) itemView.findViewById(R.id.pAdvP);
            llMoreLIC = (LinearLayout) itemView.findViewById(R.id.llMoreLIC);
            llMainLTM = (LinearLayout) itemView.findViewById(R.id.llMainLTM);

            // Both views share this listener, but onClick only has a case for llMainLTM.
            llMainLTM.setOnClickListener(this);
            llMoreLIC.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llMainLTM:
                    int position = (int) view.getTag();
                    // Receivers get the tapped position as "pos" and "snapQuote" as "action". They
                    // can index getList() with it because positions match the adapter's list.
                    context.sendBroadcast(new Intent("Topmovers").putExtra("pos", position).putExtra("action", "snapQuote"));
                    break;
            }
        }
    }
}
