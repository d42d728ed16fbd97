/*
 * Binds a list of sector entries to a RecyclerView, with one list_mf row per entry showing the
 * sector name and its percentage to two decimals. The adapter holds the caller's list object
 * directly, so edits to it show only after the adapter is notified.
 */
package rs.belnorex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSectorP;

public class ILBA_SnapMFSector extends RecyclerView.Adapter<ILBA_SnapMFSector.ViewHolder> implements View.OnClickListener {


    private Context context;
    private Activity activity;
    private List<GetSetSectorP> list;
    private LayoutInflater inflater;
    /**
     * Always gives two decimals and at least one integer digit: 12.3 becomes 12.30 and 0.005
     * becomes 0.00 under the default half-even rounding.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public ILBA_SnapMFSector(Context context, List<GetSetSectorP> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it yet.
        View v = inflater.inflate(R.layout.list_mf, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        GetSetSectorP set = list.get(position);
        // Sector rows reuse the asset row layout, so the sector name goes into the view that holds
        // the asset class in the asset list.
        holder.tvSym.setText(set.getSector());
        holder.tvChnagePer.setText(df.format(set.getAssetPer()) + "");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSym, tvChnagePer;

        public ViewHolder(View view) {
            super(view);
            tvSym = (TextView) view.findViewById(R.id.tvSym);
            tvChnagePer = (TextView) view.findViewById(R.id.tvChnagePer);
        }
    }

    /**
     * Returns the position as the id, so an entry's id changes when rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
