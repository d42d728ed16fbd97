/*
 * Shows portfolio holdings in a RecyclerView, one row per item with company, sector and asset
 * percentage formatted to two decimals; rows are display only and the click handler has no cases.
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
import rs.belnorex.android.getset.GetSetHoldP;

public class ILBA_SnapHoldP extends RecyclerView.Adapter<ILBA_SnapHoldP.ViewHolder> implements View.OnClickListener{

    private Activity activity;
    private Context context;
    private List<GetSetHoldP> list;
    private LayoutInflater inflater;
    private DecimalFormat df= new DecimalFormat("#0.00");

    /**
     * Keeps the caller's list itself, so the caller must notify the adapter after changing it.
     */
    public ILBA_SnapHoldP(Context context, List<GetSetHoldP> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_holdp,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetHoldP g = list.get(position);
        holder.tvSym.setText(g.getCompany());
        holder.tvSector.setText(g.getSector());
        // The asset percentage always shows two decimals, for example 7.5 becomes "7.50".
        holder.tvAssetPer.setText(""+df.format(g.getAssetPer()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvSym,tvSector,tvAssetPer;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSym = (TextView) itemView.findViewById(R.id.tvSym);
            tvSector = (TextView) itemView.findViewById(R.id.tvSector);
            tvAssetPer = (TextView) itemView.findViewById(R.id.tvAssetPer);

        }
    }
}
