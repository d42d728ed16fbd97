/*
 * Shows a list of market rows in a RecyclerView, one list_top_movers card per item, filling six
 * text fields from a GetSetMarkets entry. The constructor copies the caller's list, so later
 * changes to that list do not reach the adapter. Nothing here replaces the data after
 * construction.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMarkets;

public class ILBA_TopMStocks extends RecyclerView.Adapter<ILBA_TopMStocks.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetMarkets> list;
    private RecyclerView listView;
    private long open = -1;

    public ILBA_TopMStocks(Context context, ArrayList<GetSetMarkets> list, RecyclerView listView) {
        this.context = context;
        // The items are copied into a new list, so adding or removing entries in the caller's list
        // later leaves this adapter's rows unchanged.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ILBA_TopMStocks.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while RecyclerView itself attaches the view.
        View v = inflater.inflate(R.layout.list_top_movers, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ILBA_TopMStocks.ViewHolder holder, int position) {
        GetSetMarkets mi = list.get(position);
        // Appending "" turns the value into a String. setText then shows it as text and never
        // looks it up as an int resource id.
        holder.tvLtpLTM.setText(mi.getLtp() + "");
        holder.tvChangeLTM.setText(mi.getChange() + "");
        holder.tvSymNameLTM.setText(mi.getSymbol());
        holder.tvDateLTM.setText(mi.getDate());
        holder.tvAdvLTM.setText(mi.getAdvance() + "");
        holder.tvDecLTM.setText(mi.getDecline() + "");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever rows shift and does not follow a
        // particular item.
        return i;
    }

    /**
     * Finds each TextView once per inflated row, so binding a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLtpLTM;
        TextView tvChangeLTM;
        TextView tvSymNameLTM;
        TextView tvDateLTM;
        TextView tvAdvLTM;
        TextView tvDecLTM;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLtpLTM = (TextView) itemView.findViewById(R.id.tvLtpLTM);
            tvChangeLTM = (TextView) itemView.findViewById(R.id.tvChangeLTM);
            tvSymNameLTM = (TextView) itemView.findViewById(R.id.tvSymNameLTM);
            tvDateLTM = (TextView) itemView.findViewById(R.id.tvDateLTM);
            tvAdvLTM = (TextView) itemView.findViewById(R.id.tvAdvLTM);
            tvDecLTM = (TextView) itemView.findViewById(R.id.tvDecLTM);
        }
    }
}
