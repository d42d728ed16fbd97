/*
 * Shows price-alert entries in a RecyclerView as cards with symbol, date, status, state, current
 * price and alert price. onBindViewHolder writes each card's position into the tags of its four
 * action layouts. Each ViewHolder is its own click listener and reads those tags back when an
 * action is tapped. Trade, Chart, Add-to-watch and Set-alert send a "priceAlert" broadcast with
 * the position and an action name, and the receiver does the actual work. Show and Close only
 * slide the card's detail panel in or out, and the adapter keeps no record of that state.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetPriceAlertsD;

public class ILBA_PriceAlert extends RecyclerView.Adapter<ILBA_PriceAlert.ViewHolder> {

    private Context context;
    private ArrayList<GetSetPriceAlertsD> list;
    private long open = -1;
    /**
     * Passed in by the caller and never changed; when below 3, every card gets a fixed width
     * instead of its layout width.
     */
    private int count;
    private HashMap<String, ArrayList<GetSetPriceAlertsD>> map;
    private ArrayList<String> nameList;
    private LayoutInflater inflater;

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public ILBA_PriceAlert(Context context, ArrayList<GetSetPriceAlertsD> list, int count) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<GetSetPriceAlertsD> getList(int position) {
        return map.get(nameList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_recos_d, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binds by position into the adapter's copy; pos values in broadcasts index the same list
        // returned by getList().
        GetSetPriceAlertsD data = list.get(position);

        holder.tvSmbolLRD.setText(data.getSymbolLRD());
        holder.tvDateLRD.setText(data.getDateLRD());
        holder.tvstatusLRD.setText(data.getStatusLRD());
        holder.tvstateLRD.setText(data.getStateLRD());
        // Current and alert prices are turned into text by concatenation, e.g. 152.5 becomes
        // "152.5".
        holder.tvCmpLRD.setText(data.getCmpLRD() + "");
        holder.tvalertPriceLRD.setText(data.getAlertPriceLRD() + "");
        holder.tvSmbolLRD.setSelected(true);

        // Tags are set on every bind because a recycled holder may carry another card's position.
        holder.llTradeLRD.setTag(position);
        holder.llChartLRD.setTag(position);
        holder.llAddToWatchLRD.setTag(position);
        holder.llSetAlertLRD.setTag(position);

        // With count of 2, for example, each card is set to the oneseventydp dimension wide and
        // wraps its height; since count is fixed, every card gets the same treatment.
        if(count  < 3){
                ViewGroup.LayoutParams params = holder.rlMainLRD.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.rlMainLRD.setLayoutParams(params);

        }

    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<GetSetPriceAlertsD> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The position doubles as the id, so ids follow list order.
     */
    public long getItemId(int position) {
        return position;
    }


    /**
     * Finds every child view once per created holder and registers the holder as the listener for
     * the show, close and four action views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSmbolLRD, tvDateLRD, tvstatusLRD, tvCmpLRD, tvstateLRD, tvalertPriceLRD, tvShowBtnLRD;
        LinearLayout  llTradeLRD, llChartLRD, llAddToWatchLRD, llSetAlertLRD, llDetailLRD;
        RelativeLayout rlMainLRD;
        ImageView ivCloseDetailLRD;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSmbolLRD = (TextView) itemView.findViewById(R.id.tvSmbolLRD);
            tvDateLRD = (TextView) itemView.findViewById(R.id.tvDateLRD);
            tvstatusLRD = (TextView) itemView.findViewById(R.id.tvStatusLRD);
            tvCmpLRD = (TextView) itemView.findViewById(R.id.tvCmpLRD);
            tvstateLRD = (TextView) itemView.findViewById(R.id.tvStateLRD);
            tvalertPriceLRD = (TextView) itemView.findViewById(R.id.tvAlertPriceLRD);
            tvShowBtnLRD = (TextView) itemView.findViewById(R.id.tvShowBtnLRD);
            llTradeLRD = (LinearLayout) itemView.findViewById(R.id.llTradeLB);
            llChartLRD = (LinearLayout) itemView.findViewById(R.id.llChartLB);
            llAddToWatchLRD = (LinearLayout) itemView.findViewById(R.id.llAddToWatchLB);
            llSetAlertLRD = (LinearLayout) itemView.findViewById(R.id.llSetAlertLB);
            rlMainLRD = (RelativeLayout) itemView.findViewById(R.id.rlMainLRD);
            ivCloseDetailLRD = (ImageView) itemView.findViewById(R.id.ivCloseDetailLB);
            llDetailLRD = (LinearLayout) itemView.findViewById(R.id.llDetailLRD);

            // The show button starts INVISIBLE, which keeps its space in the layout unlike GONE.
            tvShowBtnLRD.setVisibility(View.INVISIBLE);
            tvShowBtnLRD.setOnClickListener(this);
            ivCloseDetailLRD.setOnClickListener(this);
            llTradeLRD.setOnClickListener(this);
            llChartLRD.setOnClickListener(this);
            llAddToWatchLRD.setOnClickListener(this);
            llSetAlertLRD.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            Animation animation;
            switch (v.getId()) {
                // Hides the detail panel and starts the slide-out animation on it; only the view's
                // own visibility records this, and onBindViewHolder never resets it.
                case R.id.ivCloseDetailLB:
                    llDetailLRD.setVisibility(View.GONE);
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
                    llDetailLRD.startAnimation(animation);
                    break;
                // Shows the detail panel and slides it in from the bottom.
                case R.id.tvShowBtnLRD:
                    llDetailLRD.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                    llDetailLRD.startAnimation(animation);
                    break;
                case R.id.llTradeLB:
                    // The tag holds the Integer set in onBindViewHolder and is unboxed here; pos
                    // is declared in this case and reused by later cases because the whole switch
                    // shares one scope.
                    int pos = (int) v.getTag();
                    // The action extra names which button was used: "trade", "chart", "add" or
                    // "alert".
                    context.sendBroadcast(new Intent("priceAlert")
                            .putExtra("pos", pos)
                            .putExtra("action", "trade"));
                    break;
                case R.id.llChartLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("priceAlert")
                            .putExtra("pos", pos)
                            .putExtra("action", "chart"));
                    break;
                case R.id.llAddToWatchLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("priceAlert")
                            .putExtra("pos", pos)
                            .putExtra("action", "add"));
                    break;
                case R.id.llSetAlertLB:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("priceAlert")
                            .putExtra("pos", pos)
                            .putExtra("action", "alert"));
                    break;
                default:
                    break;
            }
        }
    }
}
