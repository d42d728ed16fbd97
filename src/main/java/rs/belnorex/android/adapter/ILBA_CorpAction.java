/*
 * Binds corporate-action entries, each with a symbol, record date, purpose and expiry, into
 * RecyclerView rows. The adapter holds its own copy of the list and replaces its contents on
 * datasetChange.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetCorpAction;

public class ILBA_CorpAction extends RecyclerView.Adapter<ILBA_CorpAction.ViewHolder> {
    private Context context;
    private long open = -1;
    private ArrayList<GetSetCorpAction> list;
    private DecimalFormat df = new DecimalFormat("#,##,##0.00");
    private LayoutInflater inflater;

    /**
     * The list is copied so that later edits to the caller's list do not show until datasetChange
     * is called.
     */
    public ILBA_CorpAction(Context context, ArrayList<GetSetCorpAction> list) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSymNameLC, tvRecordDateLC, tvPurposeLC, tvExpiryLC;

        /**
         * Child views are looked up once per holder, and every later bind reuses them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvSymNameLC = (TextView) itemView.findViewById(R.id.tvSymNameLC);
            tvRecordDateLC = (TextView) itemView.findViewById(R.id.tvRecordDateLC);
            tvPurposeLC = (TextView) itemView.findViewById(R.id.tvPurposeLC);
            tvExpiryLC = (TextView) itemView.findViewById(R.id.tvExpiryLC);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Clears and refills the internal list, then redraws.
     */
    public void datasetChange(ArrayList<GetSetCorpAction> newLev) {
        list.clear();
        list.addAll(newLev);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds the view
        // itself.
        View view = inflater.inflate(R.layout.list_corporate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each field is set from the item on every bind, so recycled holders never keep the text
        // of an earlier row. setSelected(true) lets marquee-ellipsized fields scroll.
        GetSetCorpAction item = list.get(position);
        holder.tvSymNameLC.setText(item.getSymbol());
        holder.tvRecordDateLC.setText(item.getRecordDate());
        holder.tvPurposeLC.setText(item.getPurpose());

        holder.tvRecordDateLC.setSelected(true);
        holder.tvExpiryLC.setText(item.getExpDate());
        holder.tvExpiryLC.setSelected(true);
        holder.tvRecordDateLC.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position.
        return position;
    }
}
