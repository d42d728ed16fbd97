/*
 * Binds market index entries to a RecyclerView with the list_top_movers layout, showing LTP,
 * change, symbol, date and advance and decline counts. The adapter works on a copy of the passed
 * list, and nothing here changes that copy afterwards. The count passed at construction decides
 * the card width: when it is 2, each bound card gets a fixed width from the oneseventydp dimension
 * and a wrapped height, and otherwise the width is left as the layout sets it.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMarkets;

public class ILBA_TopMIndices extends RecyclerView.Adapter<ILBA_TopMIndices.ViewHolder> {
    private Context context;
    private long open = -1;
    private ArrayList<GetSetMarkets> list;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; only the value 2 changes how cards are sized.
     */
    private int count;

    public ILBA_TopMIndices(Context context, ArrayList<GetSetMarkets> list, int count) {
        this.context = context;
        this.list = new ArrayList<>();
        // Copying keeps later changes to the caller's list from reaching this adapter.
        this.list.addAll(list);
        this.count = count;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the card gets RecyclerView layout params, while attachToRoot
        // false leaves attaching it to the RecyclerView.
        View v = inflater.inflate(R.layout.list_top_movers, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GetSetMarkets info = list.get(position);

        // Appending an empty string turns numeric values into text; passing a raw int would make
        // setText treat it as a string resource id.
        holder.tvLtpLTM.setText(info.getLtp() + "");
        holder.tvChangeLTM.setText(info.getChange() + "");
        holder.tvSymNameLTM.setText(info.getSymbol());
        holder.tvDateLTM.setText(info.getDate());
        holder.tvAdvLTM.setText(info.getAdvance() + "");
        holder.tvDecLTM.setText(info.getDecline() + "");

        // count is fixed for the adapter, so either every bound card is resized or none is.
        if (count == 2) {
            // The existing params object is edited and set back, so the params type chosen by the
            // parent is kept.
            ViewGroup.LayoutParams params = holder.llMainLTM.getLayoutParams();
            // getDimension returns pixels as a float, and the cast drops the fraction, so 255.9 px
            // becomes 255.
            params.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.llMainLTM.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the position as the id, so an entry's id changes if entries before it move.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLtpLTM, tvChangeLTM, tvSymNameLTM, tvDateLTM, tvAdvLTM, tvDecLTM;
        LinearLayout llMainLTM;

        public ViewHolder(View v) {
            super(v);
            tvLtpLTM = (TextView) v.findViewById(R.id.tvLtpLTM);
            tvChangeLTM = (TextView) v.findViewById(R.id.tvChangeLTM);
            tvSymNameLTM = (TextView) v.findViewById(R.id.tvSymNameLTM);
            tvDateLTM = (TextView) v.findViewById(R.id.tvDateLTM);
            tvAdvLTM = (TextView) v.findViewById(R.id.tvAdvLTM);
            tvDecLTM = (TextView) v.findViewById(R.id.tvDecLTM);
            llMainLTM = (LinearLayout) v.findViewById(R.id.llMainLTM);
        }
    }
}
