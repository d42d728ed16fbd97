/*
 * Shows a list of recommendation cards in a RecyclerView and forwards taps on them to the rest of
 * the app as broadcasts. The adapter keeps its own copy of the rows, and each bind fills a card
 * from one GetSetRecos entry. At most one card shows its detail panel at a time, tracked by
 * openPos. The ViewHolder listens for every click, reads the row position from the view's tag (set
 * during binding) and then either toggles openPos or sends a "recommendation" broadcast carrying
 * that position and an action name.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetRecos;

public class ILBA_MyRecos extends RecyclerView.Adapter<ILBA_MyRecos.ViewHolder> {
    private ArrayList<GetSetRecos> list;
    private Context context;
    /**
     * Position of the one card whose detail panel is open, or -1 when none is; only the two toggle
     * clicks change it.
     */
    private int openPos = -1;
    /**
     * Taken from the caller and never changed; when it is below 3, every card is given a fixed
     * width in onBindViewHolder.
     */
    private int count;
    private LayoutInflater inflater;

    public ILBA_MyRecos(Context context, ArrayList<GetSetRecos> list, int count) {
        this.context = context;
        // Copies the caller's items into a new list, so later changes to the caller's list do not
        // reach the adapter unless datasetChange is called.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.count = count;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Refills the same list object in place and redraws every row; openPos is left as it is, so
     * the same position stays open after new data arrives.
     */
    public void datasetChange(ArrayList<GetSetRecos> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, not a copy, so the caller can read rows by the positions
     * carried in the broadcasts.
     */
    public ArrayList<GetSetRecos> getList() {
        return list;
    }


    @Override
    public ILBA_MyRecos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_price_alert, parent, false);
        return new ILBA_MyRecos.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ILBA_MyRecos.ViewHolder holder, int position) {
        GetSetRecos getSetRecos = list.get(position);

        holder.tvSmbolLPA.setText(getSetRecos.getSymbolLPA());
        holder.tvDateLPA.setText(getSetRecos.getDateLPA());
        holder.tvCallTypeLPA.setText(getSetRecos.getCallType());
        holder.tvActionLPA.setText(getSetRecos.getActionLPA() + "@" + getSetRecos.getCallPrice());
        // An empty last-traded price is shown as "0.00" instead of a blank field.
        if (getSetRecos.getLTP().equalsIgnoreCase("")) {
            holder.tvCmpLPA.setText("0.00");
        } else {
            holder.tvCmpLPA.setText("" + getSetRecos.getLTP());
        }
        holder.tvTargetLPA.setText("" + getSetRecos.getTargetLPA());
        holder.tvSlLPA.setText("" + getSetRecos.getSlLPA());
        // An empty quantity is shown as "0".
        if (getSetRecos.getQty().equalsIgnoreCase("")) {
            holder.tvQtyLPA.setText("0");
        } else {
            holder.tvQtyLPA.setText(getSetRecos.getQty());
        }
        // Recycled holders keep whatever layout params they already have, so this only matters
        // when count is under 3. For example, with count = 2 every card is set to the oneseventydp
        // width with wrap-content height.
        if (count < 3) {
            ViewGroup.LayoutParams params = holder.rlMainLPA.getLayoutParams();
            params.width = (int) context.getResources().getDimension(R.dimen.oneseventydp);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.rlMainLPA.setLayoutParams(params);
        }
        // Every bind sets both branches explicitly, so a recycled holder never keeps another row's
        // open state. For example, if openPos is 4, only row 4 shows llDetail and hides the show
        // button.
        if (openPos == position) {
            holder.llDetail.setVisibility(View.VISIBLE);
            holder.tvShowBtnD.setVisibility(View.GONE);
            holder.llDetail.setScaleY(1f);
        } else {
            holder.llDetail.setVisibility(View.GONE);
            holder.tvShowBtnD.setVisibility(View.VISIBLE);
            // The closed state flips the panel vertically with a scale of -1; the open branch puts
            // it back to 1.
            holder.llDetail.setScaleY(-1f);
        }

        // Marks the symbol view as selected on every bind, which a TextView needs before a marquee
        // set up in the layout will scroll.
        holder.tvSmbolLPA.setSelected(true);

        // Tag clickable views with the item position
        holder.llTradeLB.setTag(position);
        holder.llChartLB.setTag(position);
        holder.llAddToWatchLB.setTag(position);
        holder.rlMainLPA.setTag(position);
        holder.llSetAlertLB.setTag(position);
        holder.tvShowBtnD.setTag(position);
        holder.ivCloseDetailLRD.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow rows as they move and do not identify an
        // item.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvSmbolLPA, tvDateLPA, tvCallTypeLPA,
                tvActionLPA, tvCmpLPA, tvRPriceLPA, tvTargetLPA, tvSlLPA,
                tvShowBtnD, tvQtyLPA;
        private RelativeLayout rlMainLPA;
        private ImageView ivCloseDetailLRD;
        private LinearLayout llDetail, llTradeLB, llChartLB, llAddToWatchLB, llSetAlertLB;

        public ViewHolder(View view) {
            super(view);
            tvSmbolLPA = view.findViewById(R.id.tvSmbolLPA);
            tvDateLPA = view.findViewById(R.id.tvDateLPA);
            tvCallTypeLPA = view.findViewById(R.id.tvCallTypeLPA);
            tvActionLPA = view.findViewById(R.id.tvActionLPA);
            tvCmpLPA = view.findViewById(R.id.tvCmpRecos);
            tvRPriceLPA = view.findViewById(R.id.tvRPriceLPA);
            tvTargetLPA = view.findViewById(R.id.tvTargetLPA);
            tvSlLPA = view.findViewById(R.id.tvSlLPA);
            tvShowBtnD = view.findViewById(R.id.tvShowBtnD);
            tvQtyLPA = view.findViewById(R.id.tvQtyLPA);
            ivCloseDetailLRD = view.findViewById(R.id.ivCloseDetailLB);
            llDetail = view.findViewById(R.id.llDetailLPA);
            rlMainLPA = view.findViewById(R.id.rlMainLPA);
            llTradeLB = view.findViewById(R.id.llTradeLB);
            llChartLB = view.findViewById(R.id.llChartLB);
            llAddToWatchLB = view.findViewById(R.id.llAddToWatchLB);
            llSetAlertLB = view.findViewById(R.id.llSetAlertLB);

            tvShowBtnD.setOnClickListener(this);
            ivCloseDetailLRD.setOnClickListener(this);
            llTradeLB.setOnClickListener(this);
            llChartLB.setOnClickListener(this);
            rlMainLPA.setOnClickListener(this);
            llAddToWatchLB.setOnClickListener(this);
            llSetAlertLB.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Every clickable view shares this listener and is told apart by its resource id. Its
            // position comes from the tag written in onBindViewHolder, so a tag is present once
            // the row has been bound.
            switch (view.getId()) {
                case R.id.tvShowBtnD: {
                    int pos = (int) view.getTag();
                    View v = (View) view.getParent();
                    TextView tvSmbol = v.findViewById(R.id.tvSmbolLPA);

                    // Tapping the open card's button closes it; tapping another card opens that
                    // one and implicitly closes the old one. For example, with openPos 2, a tap on
                    // row 5 gives openPos 5, and a second tap on row 5 gives -1.
                    if (openPos == pos) {
                        openPos = -1;
                    } else {
                        openPos = pos;
                    }
                    // A full rebind is needed because both the previously open row and the newly
                    // opened row must redraw.
                    notifyDataSetChanged();
                }
                break;

                // The close icon runs the same toggle as the show button, so on an open card it
                // sets openPos back to -1.
                case R.id.ivCloseDetailLB: {
                    int pos = (int) view.getTag();
                    View v = (View) view.getParent();
                    TextView tvSmbol = v.findViewById(R.id.tvSmbolLPA);
                    if (openPos == pos) {
                        openPos = -1;
                    } else {
                        openPos = pos;
                    }
                    notifyDataSetChanged();
                }
                break;

                case R.id.llTradeLB: {
                    int pos = (int) view.getTag();
                    // Each action sends the same "recommendation" broadcast with only the "action"
                    // extra differing (trade, chart, snapQuote, add, alert). The receiver has to
                    // look up the row by "pos" in its own list.
                    context.sendBroadcast(new Intent("recommendation").putExtra("pos", pos).putExtra("action", "trade"));
                }
                break;

                case R.id.llChartLB: {
                    int pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("recommendation").putExtra("pos", pos).putExtra("action", "chart"));
                }
                break;

                case R.id.rlMainLPA: {
                    int pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("recommendation").putExtra("pos", pos).putExtra("action", "snapQuote"));
                }
                break;

                case R.id.llAddToWatchLB: {
                    int pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("recommendation").putExtra("pos", pos).putExtra("action", "add"));
                }
                break;

                case R.id.llSetAlertLB: {
                    int pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("recommendation").putExtra("pos", pos).putExtra("action", "alert"));
                }
                break;
            }
        }
    }
}
