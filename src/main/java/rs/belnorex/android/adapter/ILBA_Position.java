/*
 * Shows trading positions in a RecyclerView, and each row carries two separate UI states shared
 * through adapter fields. open marks the row whose detail section is shown, and barOpen marks the
 * row whose button bar replaces its plus icon. onBindViewHolder reads both indices and fills the
 * row from the list. The inner ViewHolder's click handler either updates an index and rebinds,
 * changes views directly, or broadcasts an Intent carrying the row index. Binding errors are
 * caught and logged to Crashlytics rather than thrown.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetPosition;

public class ILBA_Position extends RecyclerView.Adapter<ILBA_Position.ViewHolder> {
    private Context context;
    /**
     * A copy is taken in the constructor; updateRow replaces elements of this copy, and getList
     * returns it directly.
     */
    private ArrayList<GetSetPosition> list;
    /**
     * The pattern uses no grouping and gives at least one integer digit and two decimals.
     */
    private DecimalFormat df = new DecimalFormat("####0.00");
    private LayoutInflater inflater;
    /**
     * This is the index of the row whose detail section is shown, or -1 when no row's detail
     * section is shown.
     */
    private int open = -1;
    /**
     * Index of the row whose button bar is shown, or -1 when none is.
     */
    private int barOpen = -1;

    public ILBA_Position(Context context, ArrayList<GetSetPosition> list) {
        this.context = context;

        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * ArrayList.set throws IndexOutOfBoundsException for a position outside the list. The new
     * context is then used for colours and broadcasts. Every row is rebound, not only pos.
     */
    public void updateRow(int pos, GetSetPosition gs, Context context) {
        this.list.set(pos, gs);
        this.context = context;
        notifyDataSetChanged();
    }

    public ArrayList<GetSetPosition> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Tags are reset on each bind because holders are reused for other positions; the
            // click handler reads them back as the row index. The close icon gets no tag because
            // its branch does not need one.
            holder.llClickLP.setTag(position);
            holder.ivOpenDetailLP.setTag(position);
            holder.llConvertLP.setTag(position);
            holder.llAddMoreLP.setTag(position);
            holder.llSqrOffLP.setTag(position);
            holder.ivPlusLP.setTag(position);
            holder.ivTradeLBN.setTag(position);
            holder.ivChartsLBN.setTag(position);
            holder.ivWatchLBN.setTag(position);
            holder.ivAlertLBN.setTag(position);

            // Binding restores the bar state that the click handler set directly on views, so a
            // recycled holder shows the bar only if its new position equals barOpen.
            View bar = holder.itemView.findViewById(R.id.llButtonsLBN);
            if (barOpen == position) {
                holder.ivPlusLP.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlusLP.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);
            }

            // The detail arrow is flipped to a scale of -1 while the section is open.
            if (open == position) {
                holder.llDetPos.setVisibility(View.VISIBLE);
                holder.ivOpenDetailLP.setScaleY(-1);
            } else {
                holder.llDetPos.setVisibility(View.GONE);
                holder.ivOpenDetailLP.setScaleY(1);
            }

            GetSetPosition gs = list.get(position);

            try {
                // For option instruments the symbol is split on "-": the first two parts go on the
                // first line and the third and fourth on the second, e.g. "A-B-C-D" gives "A-B"
                // and "C-D". With fewer than four parts the split throws, and the catch below
                // shows the whole name instead.
                if (gs.getInstru().contains("OPT")) {
                    String[] sNm = gs.getSymbolName().split("-");
                    holder.tvSymbolLP.setText(sNm[0] + "-" + sNm[1]);
                    holder.tvSymbolStk.setText(sNm[2] + "-" + sNm[3]);
                    holder.tvSymbolStk.setVisibility(View.VISIBLE);
                } else {
                    holder.tvSymbolLP.setText(gs.getSymbolName());
                    holder.tvSymbolLP.setSelected(true);
                    holder.tvSymbolStk.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.tvSymbolLP.setText(gs.getSymbolName());
                holder.tvSymbolStk.setVisibility(View.GONE);
                Crashlytics.logException(e);
            }

            holder.tvNetQtyLP.setText(gs.getNetQty());
            holder.tvMtmLP.setText(gs.getUnRealizedPL());
            holder.tvMtmLP.setSelected(true);

            // Prices and values are parsed as doubles and shown with two decimals and no grouping,
            // e.g. 0.5 becomes "0.50". A non-numeric string is shown as given.
            holder.tvAvgBuyLP.setText(fmt(gs.getAvgBuyPrice()));
            holder.tvAvgSellLP.setText(fmt(gs.getAvgSellPrice()));
            holder.tvRealisedLP.setText(gs.getRealizedPL());
            holder.tvLtpLP.setText(fmt(gs.getLtp()));
            holder.tvBuyQtyLP.setText(gs.getBuyQty());
            holder.tvBuyValLP.setText(fmt(gs.getBuyValue()));
            holder.tvProdLP.setText(gs.getProductType());
            holder.tvSellQtyLP.setText(gs.getSellQty());
            holder.tvSellValLP.setText(fmt(gs.getSellValue()));

            // getLtpColor is read as a direction flag: -1 gives red, 1 gives green, and any other
            // value gives white.
            switch (gs.getLtpColor()) {
                case -1:
                    holder.tvLtpLP.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
                    break;
                case 1:
                    holder.tvLtpLP.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
                    break;
                default:
                    holder.tvLtpLP.setTextColor(ContextCompat.getColor(context, R.color.white));
                    break;
            }

            // The sign is taken from a leading "-" in the text, e.g. "-12.5" is red while "0" and
            // "12.5" are green.
            if (gs.getUnRealizedPL().startsWith("-"))
                holder.tvMtmLP.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            else
                holder.tvMtmLP.setTextColor(ContextCompat.getColor(context, R.color.pl_green));

            if (gs.getRealizedPL().startsWith("-"))
                holder.tvRealisedLP.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
            else
                holder.tvRealisedLP.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        } catch (Exception e) {
            // If any step throws, binding stops there and the rest of the holder keeps whatever it
            // showed for its previous position.
            Crashlytics.logException(e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent so the parent's layout params apply, but it is
        // not attached because RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.list_pos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Formats a numeric string as described in the comment inside onBindViewHolder. A null input
     * makes Double.parseDouble throw NullPointerException, which is caught here, so null is logged
     * and returned as is.
     */
    private String fmt(String s) {
        try {
            return df.format(Double.parseDouble(s));
        } catch (Exception e) {
            Crashlytics.logException(e);
            return s;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView
                tvSymbolLP,
                tvSymbolStk,
                tvNetQtyLP,
                tvAvgBuyLP,
                tvAvgSellLP,
                tvMtmLP,
                tvRealisedLP,
                tvLtpLP,
                tvBuyQtyLP,
                tvBuyValLP,
                tvProdLP,
                tvSellQtyLP,
                tvSellValLP;

        LinearLayout
                llDetPos,
                llClickLP,
                llConvertLP,
                llSqrOffLP,
                llAddMoreLP;

        ImageView
                ivOpenDetailLP,
                ivPlusLP,
                ivTradeLBN,
                ivChartsLBN,
                ivWatchLBN,
                ivAlertLBN;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSymbolLP = itemView.findViewById(R.id.tvSymbolLP);
            tvSymbolStk = itemView.findViewById(R.id.tvSymbolStk);
            tvNetQtyLP = itemView.findViewById(R.id.tvNetQtyLP);
            tvAvgBuyLP = itemView.findViewById(R.id.tvAvgBuyLP);
            tvAvgSellLP = itemView.findViewById(R.id.tvAvgSellLP);
            tvMtmLP = itemView.findViewById(R.id.tvMtmLP);
            tvRealisedLP = itemView.findViewById(R.id.tvRealisedLP);
            tvLtpLP = itemView.findViewById(R.id.tvLtpLP);
            tvBuyQtyLP = itemView.findViewById(R.id.tvBuyQtyLP);
            tvBuyValLP = itemView.findViewById(R.id.tvBuyValLP);
            tvProdLP = itemView.findViewById(R.id.tvProdLP);
            tvSellQtyLP = itemView.findViewById(R.id.tvSellQtyLP);
            tvSellValLP = itemView.findViewById(R.id.tvSellValLP);

            llDetPos = itemView.findViewById(R.id.llDetPos);
            llClickLP = itemView.findViewById(R.id.llClickLP);
            llConvertLP = itemView.findViewById(R.id.llConvertLP);
            llSqrOffLP = itemView.findViewById(R.id.llSqrOffLP);
            llAddMoreLP = itemView.findViewById(R.id.llAddMoreLP);

            ivOpenDetailLP = itemView.findViewById(R.id.ivOpenDetailLP);
            // This field is bound to the ivPlusLBN id, so the click handler matches it under that
            // id.
            ivPlusLP = itemView.findViewById(R.id.ivPlusLBN);
            ivTradeLBN = itemView.findViewById(R.id.ivTradeLBN);
            ivChartsLBN = itemView.findViewById(R.id.ivChartsLBN);
            ivWatchLBN = itemView.findViewById(R.id.ivWatchLBN);
            ivAlertLBN = itemView.findViewById(R.id.ivAlertLBN);

            llClickLP.setOnClickListener(this);
            ivOpenDetailLP.setOnClickListener(this);
            llConvertLP.setOnClickListener(this);
            llSqrOffLP.setOnClickListener(this);
            llAddMoreLP.setOnClickListener(this);
            ivPlusLP.setOnClickListener(this);
            ivTradeLBN.setOnClickListener(this);
            ivChartsLBN.setOnClickListener(this);
            ivWatchLBN.setOnClickListener(this);
            ivAlertLBN.setOnClickListener(this);

            // The close icon is not kept in a field; only its listener is set, and the handler
            // finds the views it needs through parent views.
            itemView.findViewById(R.id.ivCloseDetailLBN).setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llClickLP:
                case R.id.ivOpenDetailLP:
                    // Tapping the open row closes it, and tapping any other row opens that one.
                    // notifyDataSetChanged then rebinds every row, which also collapses the row
                    // that was open before.
                    int pos = (int) view.getTag();

                    if (open == pos) {
                        open = -1;
                    } else {
                        open = pos;
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.llConvertLP:
                    pos = (int) view.getTag();
                    // Each of these three branches only broadcasts a "position" Intent, with the
                    // "type" extra naming the action and the "pos" extra holding the row index;
                    // the adapter changes nothing itself.
                    context.sendBroadcast(new Intent("position")
                            .putExtra("type", "convert")
                            .putExtra("pos", pos)
                    );
                    break;
                case R.id.llSqrOffLP:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("position")
                            .putExtra("type", "squareOff")
                            .putExtra("pos", pos)
                    );
                    break;
                case R.id.llAddMoreLP:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("position")
                            .putExtra("type", "addMore")
                            .putExtra("pos", pos)
                    );
                    break;
                case R.id.ivPlusLBN:
                    // The plus icon's tag becomes barOpen, and the bar is found through the icon's
                    // parent and slid in. No rebind happens, so another row whose bar was open
                    // keeps showing it until that row is bound again and sees that barOpen has
                    // changed.
                    barOpen = (int) view.getTag();
                    view.setVisibility(View.GONE);
                    View v = (View) view.getParent();
                    LinearLayout ll = v.findViewById(R.id.llButtonsLBN);
                    ll.setVisibility(View.VISIBLE);
                    ll.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
                    break;
                case R.id.ivCloseDetailLBN:
                    barOpen = -1;
                    // The handler climbs three parents from the close icon to reach a view that
                    // contains both the plus icon and the bar, so this depends on how deeply the
                    // icon is nested in the row layout.
                    v = (View) view.getParent().getParent().getParent();
                    v.findViewById(R.id.ivPlusLBN).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.llButtonsLBN).setVisibility(View.GONE);
                    break;
                case R.id.ivTradeLBN:
                    pos = (int) view.getTag();
                    // These four branches broadcast a "listAction" Intent with the row index in
                    // "pos" and the button's name in "action": trade, chart, add or alert.
                    context.sendBroadcast(new Intent("listAction")
                            .putExtra("pos", pos)
                            .putExtra("action", "trade"));
                    break;
                case R.id.ivChartsLBN:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("listAction")
                            .putExtra("pos", pos)
                            .putExtra("action", "chart")
                    );
                    break;
                case R.id.ivWatchLBN:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("listAction")
                            .putExtra("pos", pos)
                            .putExtra("action", "add")
                    );
                    break;
                case R.id.ivAlertLBN:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("listAction")
                            .putExtra("pos", pos)
                            .putExtra("action", "alert")
                    );
                    break;
            }
        }
    }
}
