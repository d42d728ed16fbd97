/*
 * Binds a list of asset-class entries to a RecyclerView, with one list_mf row per entry showing
 * the class name and its percentage to two decimals. The adapter keeps the caller's list object
 * itself rather than a copy, so changes the caller makes to that list appear only after the
 * adapter is notified.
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
import rs.belnorex.android.getset.GetSetAssetClassP;

public class ILBA_SnapMFAsset extends RecyclerView.Adapter<ILBA_SnapMFAsset.ViewHolder> implements View.OnClickListener {


    private Context context;
    private Activity activity;
    private List<GetSetAssetClassP> list;
    private LayoutInflater inflater;
    /**
     * Pattern #0.00 always gives at least one integer digit and exactly two decimals, so 5 shows
     * as 5.00 and 0.456 as 0.46.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    public ILBA_SnapMFAsset(Context context, List<GetSetAssetClassP> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so that the row's layout params are built for the RecyclerView,
        // while attachToRoot false leaves attaching the row to the RecyclerView itself.
        View v = inflater.inflate(R.layout.list_mf, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The position comes from the RecyclerView and is always within 0..getItemCount()-1 for
        // the list as last notified.
        GetSetAssetClassP set = list.get(position);
        holder.tvSym.setText(set.getAssetClass());
        // Appending an empty string does not change the result, because format already returns a
        // String.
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
     * Uses the position itself as the id, so ids shift when rows are inserted or removed.
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
