/*
 * Lists mutual fund schemes in a RecyclerView with the scheme name and its percentage return
 * coloured by sign. Each row's main layout carries its position as a tag. Tapping it sends a
 * "mutualFund" broadcast with type "snapquote", the subcategory given at construction and that
 * position, so the receiver must use the same list order this adapter shows. datasetChange swaps
 * in a copy of new data and redraws all rows.
 */
package rs.belnorex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetMF;

public class ILBA_SnapMF extends RecyclerView.Adapter<ILBA_SnapMF.ViewHolder> implements View.OnClickListener{

    private Activity activity;
    private Context context;
    private List<GetSetMF> list;
    /**
     * Passed unchanged in every click broadcast so the receiver knows which category the position
     * belongs to.
     */
    private String subCategory="";
    private LayoutInflater inflater;
    private DecimalFormat df= new DecimalFormat("#0.00");

    public ILBA_SnapMF(Context context, List<GetSetMF> list,String subCategory) {
        this.context = context;
        this.list = list;
        this.subCategory = subCategory;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the new items instead of keeping the caller's list, unlike the constructor, so later
     * changes by the caller do not alter the shown rows until this is called again.
     */
    public void datasetChange(List<GetSetMF> list) {
        this.list = new ArrayList<>(list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<GetSetMF> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_mf,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSetMF g = list.get(position);
        holder.tvSym.setText(g.getSchmName());
        // Only negative returns are red; zero and positive returns are green, for example -3.5
        // shows as a red "-3.50%".
        if(g.getPerReturn()<0){
            holder.tvChnagePer.setTextColor(ContextCompat.getColor(context,R.color.red_jm));
        } else {
            holder.tvChnagePer.setTextColor(ContextCompat.getColor(context,R.color.pl_green));

        }
        holder.tvChnagePer.setText(df.format(g.getPerReturn())+"%");

        // The listener and tag are set on each bind because holders are reused for other
        // positions.
        holder.llMain.setOnClickListener(this);
        holder.llMain.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llMain:
                // The position comes from the tag set in onBindViewHolder, so it matches the row
                // as last bound.
                int pos = (int) view.getTag();
                context.sendBroadcast(new Intent("mutualFund").putExtra("type","snapquote").putExtra("subcategory",subCategory).putExtra("pos",pos));
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView tvSym,tvChnagePer,tvType;
        LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSym = (TextView) itemView.findViewById(R.id.tvSym);
            tvChnagePer = (TextView) itemView.findViewById(R.id.tvChnagePer);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);

        }
    }
}
