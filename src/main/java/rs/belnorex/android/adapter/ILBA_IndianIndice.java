/*
 * Binds a RecyclerView of market index cards from GetSetMarkets items, each showing last price,
 * change, percent change, symbol, date, and an advance/decline count with a progress bar. The list
 * is refilled in place by datasetChange. The count passed at construction decides whether cards
 * get a fixed width. Taps are not handled here but broadcast: a card tap sends "indexComp" with
 * the card's position, and the "more" link sends "Indices" with type "more".
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMarkets;

public class ILBA_IndianIndice extends RecyclerView.Adapter<ILBA_IndianIndice.ViewHolder> {
    private long open = -1;
    private ArrayList<GetSetMarkets> list;
    private Context context;
    private RecyclerView listView;
    private LayoutInflater inflater;
    private DecimalFormat df;
    /**
     * Fixed for the adapter's lifetime; when below 3, every card is given a fixed width in
     * onBindViewHolder.
     */
    private int count;

    public ILBA_IndianIndice(Context context, ArrayList<GetSetMarkets> list, int count) {
        this.df = new DecimalFormat("#,##,##0.00");
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        inflater = LayoutInflater.from(context);
    }


    /**
     * A null or empty list is ignored and the previous cards stay. Otherwise the same list object
     * is refilled, so a reference from getList sees the new contents.
     */
    public void datasetChange(ArrayList<GetSetMarkets> dataList) {
        if (dataList != null && dataList.size() != 0) {
            this.list.clear();
            this.list.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public ArrayList<GetSetMarkets> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_indian_indices, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GetSetMarkets item = list.get(position);
        // Only the last price is formatted here; change and percent change are shown as the
        // strings the item holds.
        holder.tvLtpLII.setText(df.format(item.getLtp()));
        holder.tvChangeLII.setText(item.getChange());
        holder.tvPChangeLII.setText("(" + item.getPer_change() + "%)");
        if (item.getPer_change().equalsIgnoreCase("")) {
            holder.tvChangeLII.setText(item.getChange());
        }
        // The symbol is set only when it differs, ignoring case, so a rebind with the same symbol
        // leaves the label untouched.
        if (holder.tvSymNameLII.getText().toString().equalsIgnoreCase(item.getSymbol())) {
            Log.e("display", "in else====" + item.getSymbol());
        } else {
            Log.e("display", "in if====" + item.getSymbol());
            holder.tvSymNameLII.setText(item.getSymbol());
            holder.tvSymNameLII.setSelected(true);
        }
        holder.tvDateLII.setText(item.getDate());
        holder.tvAdvLII.setText("" + item.getAdvance());
        holder.tvDecLII.setText("" + item.getDecline());
        holder.llMainLII.setTag(position);
        holder.tvLtpLII.setSelected(true);
        holder.tvChangeLII.setSelected(true);

        // Color follows the sign of the percent-change string: a leading "-" gives red, and
        // anything else, including an empty string, gives green.
        if (item.getPer_change().startsWith("-")) {
            holder.tvChangeLII.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            holder.tvPChangeLII.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.tvChangeLII.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
            holder.tvPChangeLII.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        // The bar shows advances as a percentage of advances plus declines, truncated by the int
        // cast; for example 30 advances and 10 declines give 0.75, so the bar is set to 75. With
        // both at zero the division yields NaN, which the cast turns into 0.
        double aDec = item.getAdvance() + item.getDecline();
        double p = item.getAdvance() / aDec;
        p = p * 100;
        holder.pAdvP.setProgress((int) p);

        // The "more" link appears only when there are exactly four cards, and only on the last
        // one. With any other size, it is hidden.
        if (list.size() == 4) {
            if (position == list.size() - 1) {
                holder.llMoreLII.setVisibility(View.VISIBLE);
            } else {
                holder.llMoreLII.setVisibility(View.GONE);
            }
        } else {
            holder.llMoreLII.setVisibility(View.GONE);
        }

        // The card width is set to a fixed dimension and the height to wrap content only when
        // count is below 3; with a larger count the layout's own size stays.
        if (count < 3) {
            ViewGroup.LayoutParams layoutParams = holder.llMainLII.getLayoutParams();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.llMainLII.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever the list order changes.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvLtpLII, tvChangeLII, tvPChangeLII,
                tvSymNameLII, tvDateLII,
                tvAdvLII, tvDecLII;
        private ProgressBar pAdvP;
        private LinearLayout llMoreLII, llMainLII;

        public ViewHolder(View v) {
            super(v);
            tvLtpLII = (TextView) v.findViewById(R.id.tvLtpLII);
            tvChangeLII = (TextView) v.findViewById(R.id.tvChangeLII);
            tvPChangeLII = (TextView) v.findViewById(R.id.tvPChangeLII);
            tvSymNameLII = (TextView) v.findViewById(R.id.tvSymNameLII);
            tvDateLII = (TextView) v.findViewById(R.id.tvDateLII);
            tvAdvLII = (TextView) v.findViewById(R.id.tvAdvLII);
            tvDecLII = (TextView) v.findViewById(R.id.tvDecLII);
            pAdvP = (ProgressBar) v.findViewById(R.id.pAdvP);
            llMoreLII = (LinearLayout) v.findViewById(R.id.llMoreLII);
            llMainLII = (LinearLayout) v.findViewById(R.id.llMainLII);

            llMoreLII.setOnClickListener(this);
            llMainLII.setOnClickListener(this);
        }

        /**
         * The card's position is read from the tag set in onBindViewHolder, so the broadcast
         * carries the position of the card's latest binding.
         */
        @Override
        public void onClick(View view) {
            int pos;
            switch (view.getId()) {
                case R.id.llMainLII:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("indexComp")
                            .putExtra("pos", pos));
                    break;
                case R.id.llMoreLII:
                    context.sendBroadcast(new Intent("Indices")
                            .putExtra("type", "more"));
                    break;
            }
        }
    }
}
