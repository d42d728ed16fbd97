/*
 * Shows recommendation entries in a RecyclerView as cards with symbol, sent time, subcategory,
 * call type with call price, last price, target, stop loss and quantity. At most one card shows
 * its detail panel, and openPos holds which one, or -1 for none. onBindViewHolder tags each
 * clickable view with its position and onClick reads that tag back. Show and Close toggle openPos
 * and redraw all cards. The other actions send a broadcast named "recommendation", or
 * "recommendationMyreccos" when myreccos is set, carrying the position and an action name.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetReccosNew;

public class ILBA_Recos extends RecyclerView.Adapter<ILBA_Recos.ViewHolder> {
    private Context context;
    private List<GetSetReccosNew> list;
    private LayoutInflater inflater;
    /**
     * openPos is the one card with its detail open, -1 for none; count, fixed at construction,
     * switches cards to a fixed width when below 3.
     */
    private int openPos = -1, count;
    /**
     * Holds the lowercased call type of the last card whose Trade action was tapped.
     */
    private String trade = "";
    /**
     * Chooses which broadcast action name onClick uses.
     */
    private boolean myreccos;

    /**
     * Copies the entries into the adapter's own list so the caller's list can change without
     * affecting what is shown.
     */
    public ILBA_Recos(Context context, List<GetSetReccosNew> list, int count, boolean myreccos) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        this.myreccos = myreccos;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the same list object, so a reference obtained from getList() sees the new
     * entries; openPos is kept, so the card at that index stays open.
     */
    public void datasetChange(List<GetSetReccosNew> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public List<GetSetReccosNew> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_price_alert, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GetSetReccosNew obj = list.get(position);
        holder.tvCallTypeLPA.setSelected(true);
        holder.tvSmbolLPA.setText(obj.getSymbol());
        holder.tvDateLPA.setText(obj.getSenttime() + "");
        holder.tvDateLPA.setSelected(true);
        holder.tvCallTypeLPA.setText(obj.getSubcategory());
        // Call type and price are joined with "@", e.g. "Buy" and 250 show "Buy@250"; the match
        // below ignores case, so "SELL" and "sell" both turn red.
        holder.tvActionLPA.setText(obj.getCalltype() + "@" + obj.getCallprice());
        if (obj.getCalltype().toLowerCase().equalsIgnoreCase("sell"))
            holder.tvActionLPA.setTextColor(ContextCompat.getColor(context, R.color.red));
        if (obj.getCalltype().toLowerCase().equalsIgnoreCase("buy"))
            holder.tvActionLPA.setTextColor(ContextCompat.getColor(context, R.color.jm_green_light));

        // getLtp and getQty must not be null since equalsIgnoreCase is called on them; an empty
        // value shows "0.00" for price and "0" for quantity.
        if (obj.getLtp().equalsIgnoreCase(""))
            holder.tvCmpLPA.setText("0.00");
        else
            holder.tvCmpLPA.setText(obj.getLtp() + "");
        holder.tvTargetLPA.setText(obj.getTargetprice() + "");
        holder.tvSlLPA.setText(obj.getStoplossprice() + "");

        if (obj.getQty().equalsIgnoreCase(""))
            holder.tvQtyLPA.setText("0");
        else
        holder.tvQtyLPA.setText(obj.getQty());

        // Count is fixed for the adapter's life, so either every card gets the oneseventydp width
        // with wrapped height or none does.
        if(count  < 3){
            ViewGroup.LayoutParams params = holder.rlMainLPA.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.rlMainLPA.setLayoutParams(params);

        }
        // The open card shows its detail and hides the show button; every other card does the
        // reverse, so recycled holders are reset. scaleY 1 draws the panel normally and -1 mirrors
        // it vertically.
        if (openPos == position) {
            holder.llDetail.setVisibility(View.VISIBLE);
            holder.tvShowBtnD.setVisibility(View.GONE);
            holder.llDetail.setScaleY(1);
        } else {
            holder.llDetail.setVisibility(View.GONE);
            holder.tvShowBtnD.setVisibility(View.VISIBLE);
            holder.llDetail.setScaleY(-1);
        }
        holder.tvSmbolLPA.setSelected(true);
        // Tags carry the position into onClick, since the holder is reused across positions.
        holder.llTradeLB.setTag(position);
        holder.llChartLB.setTag(position);
        holder.llAddToWatchLB.setTag(position);
        holder.rlMainLPA.setTag(position);
        holder.llSetAlertLB.setTag(position);
        holder.tvShowBtnD.setTag(position);
        holder.ivCloseDetailLRD.setTag(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvSmbolLPA, tvDateLPA, tvCallTypeLPA, tvActionLPA, tvCmpLPA, tvRPriceLPA, tvTargetLPA, tvSlLPA, tvShowBtnD, tvQtyLPA;
        private LinearLayout llDetail,llTradeLB, llChartLB, llAddToWatchLB, llSetAlertLB;
        private ImageView ivCloseDetailLRD;
        private RelativeLayout rlMainLPA;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSmbolLPA = (TextView) itemView.findViewById(R.id.tvSmbolLPA);
            tvDateLPA = (TextView) itemView.findViewById(R.id.tvDateLPA);
            tvCallTypeLPA = (TextView) itemView.findViewById(R.id.tvCallTypeLPA);
            tvActionLPA = (TextView) itemView.findViewById(R.id.tvActionLPA);
            tvCmpLPA = (TextView) itemView.findViewById(R.id.tvCmpRecos);
            tvRPriceLPA = (TextView) itemView.findViewById(R.id.tvRPriceLPA);
            tvTargetLPA = (TextView) itemView.findViewById(R.id.tvTargetLPA);
            tvSlLPA = (TextView) itemView.findViewById(R.id.tvSlLPA);
            tvShowBtnD = (TextView) itemView.findViewById(R.id.tvShowBtnD);
            tvQtyLPA = (TextView) itemView.findViewById(R.id.tvQtyLPA);
            ivCloseDetailLRD = (ImageView) itemView.findViewById(R.id.ivCloseDetailLB);
            llDetail = (LinearLayout) itemView.findViewById(R.id.llDetailLPA);
            rlMainLPA = (RelativeLayout) itemView.findViewById(R.id.rlMainLPA);

            llTradeLB = (LinearLayout) itemView.findViewById(R.id.llTradeLB);
            llChartLB = (LinearLayout) itemView.findViewById(R.id.llChartLB);
            llAddToWatchLB = (LinearLayout) itemView.findViewById(R.id.llAddToWatchLB);
            llSetAlertLB = (LinearLayout) itemView.findViewById(R.id.llSetAlertLB);

            tvShowBtnD.setOnClickListener(this);
            ivCloseDetailLRD.setOnClickListener(this);
            llTradeLB.setOnClickListener(this);
            llChartLB.setOnClickListener(this);
            rlMainLPA.setOnClickListener(this);
            llAddToWatchLB.setOnClickListener(this);
            llSetAlertLB.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Broadcast action name is picked on each click from myreccos.
            String code = "recommendation";
            if(myreccos)
            code = "recommendationMyreccos";

            switch (v.getId()) {
                // Show and Close share one toggle. Tapping the open card's button closes it; any
                // other card becomes the open one. E.g. openPos=1 and Show tapped on card 3 gives
                // openPos=3, and card 1 closes on the full redraw.
                case R.id.ivCloseDetailLB:
                case R.id.tvShowBtnD:
                    // pos is declared in this case and reused by the later cases, since the whole
                    // switch is one scope.
                    int pos = (int) v.getTag();
                    ((View) v.getParent()).findViewById(R.id.tvSmbolLPA);
                    if (openPos == pos) openPos = -1;
                    else openPos = pos;
                    notifyDataSetChanged();
                    break;
                case R.id.llTradeLB:
                    pos = (int) v.getTag();
                    // Trade sends the card's own call type, lowercased, as the action, e.g. "BUY"
                    // becomes "buy"; the other buttons send fixed action names.
                    trade = list.get(pos).getCalltype().toLowerCase();

                    context.sendBroadcast(new Intent(code)
                            .putExtra("pos", pos)
                            .putExtra("action", trade));
                    break;
                case R.id.llChartLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent(code)
                            .putExtra("pos", pos)
                            .putExtra("action", "chart"));
                    break;
                case R.id.llAddToWatchLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent(code)
                            .putExtra("pos", pos)
                            .putExtra("action", "add"));
                    break;
                case R.id.llSetAlertLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent(code)
                            .putExtra("pos", pos)
                            .putExtra("action", "alert"));
                    break;
                // Tapping the card body itself asks for a snap quote of that position.
                case R.id.rlMainLPA:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent(code)
                            .putExtra("pos", pos)
                            .putExtra("action", "snapQuote"));
                    break;
                default:
                    break;
            }
        }
    }

}
