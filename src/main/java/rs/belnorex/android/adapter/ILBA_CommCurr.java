/*
 * Binds market quote cards in a RecyclerView. Each card shows the last price, the change, the
 * percent change, the symbol, the date and the expiry. The flag passed at construction picks four
 * decimal places for currency prices and two otherwise. The sign of the percent-change text
 * colours both change fields. When the count given at construction is below three, every card gets
 * a fixed width.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMarkets;

public class ILBA_CommCurr extends RecyclerView.Adapter<ILBA_CommCurr.ViewHolder> {
    private Context context;
    private long open = -1;
    private ArrayList<GetSetMarkets> list;
    private LayoutInflater inflater;
    private RecyclerView listView;
    private int count;
    private DecimalFormat df;

    /**
     * count and isCurr are set only here, so the width rule and the number format keep their
     * construction values through every datasetChange.
     */
    public ILBA_CommCurr(Context context, ArrayList<GetSetMarkets> list, int count, boolean isCurr) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        this.isCurr = isCurr;
        inflater = LayoutInflater.from(context);
    }

    private boolean isCurr;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLtpLCC, tvChangeLCC, tvPChangeLCC, tvSymNameLCC,
                tvDateLCC, tvExpiryLCC;
        LinearLayout llMainLCC;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLtpLCC = (TextView) itemView.findViewById(R.id.tvLtpLCC);
            tvChangeLCC = (TextView) itemView.findViewById(R.id.tvChangeLCC);
            tvPChangeLCC = (TextView) itemView.findViewById(R.id.tvPChangeLCC);
            tvSymNameLCC = (TextView) itemView.findViewById(R.id.tvSymNameLCC);
            tvDateLCC = (TextView) itemView.findViewById(R.id.tvDateLCC);
            tvExpiryLCC = (TextView) itemView.findViewById(R.id.tvExpiryLCC);
            llMainLCC = (LinearLayout) itemView.findViewById(R.id.llMainLCC);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new formatter is built on each bind. For example, an ltp of 1.23456 shows as 1.2346
        // when isCurr is true and 1.23 otherwise.
        if (isCurr) {
            df = new DecimalFormat("0.0000");
        } else {
            df = new DecimalFormat("0.00");
        }
        GetSetMarkets item = list.get(position);
        holder.tvLtpLCC.setText(df.format(item.getLtp()));

        // The change and percent change are shown as the item's strings without reformatting. The
        // percent change is wrapped as "(x%)".
        holder.tvChangeLCC.setText(item.getChange());
        holder.tvPChangeLCC.setText("(" + item.getPer_change() + "%)");
        holder.tvSymNameLCC.setText(item.getSymbol());
        holder.tvDateLCC.setText(item.getDate());
        holder.tvExpiryLCC.setText(item.getExpiry());

        holder.tvLtpLCC.setSelected(true);
        holder.tvChangeLCC.setSelected(true);
        holder.tvSymNameLCC.setSelected(true);

        // The sign is read from the text of per_change, not from a number. A leading minus makes
        // both change views red; anything else, including an empty string, makes them green.
        if (item.getPer_change().startsWith("-")) {
            holder.tvChangeLCC.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            holder.tvPChangeLCC.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.tvChangeLCC.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
            holder.tvPChangeLCC.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }
        // with fewer than three items each card gets a fixed width
        if (count < 3) {
            // Width comes from the oneseventydp dimension and height wraps the content. There is
            // no else branch, so with a count of 3 or more the cards keep the width the layout
            // gives them.
            ViewGroup.LayoutParams params = holder.llMainLCC.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.llMainLCC.setLayoutParams(params);
        }
    }

    /**
     * Clears and refills the adapter's own copy of the rows, so the caller's list object is never
     * held.
     */
    public void datasetChange(ArrayList<GetSetMarkets> newLev) {
        list.clear();
        list.addAll(newLev);
        notifyDataSetChanged();
    }

    @Override
    public ILBA_CommCurr.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the view layout params from the
        // RecyclerView without adding it; RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.list_comm_curr, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
