/*
 * Backs a ListView of index constituents, binding each GetSetSymbol into a recycled row that shows
 * name, exchange, expiry label, last price, change, percent change and volume. At most one row is
 * expanded at a time: the open field holds its position, OnClick toggles it, and getView shows or
 * hides the detail block from it. Trade and quote taps are not handled here but broadcast as a
 * "listClick" intent carrying the row position, which each clickable view receives through its
 * tag. A nonzero ltpBgColor on an item makes the price area fade from green or red to black once,
 * then the flag is cleared.
 */
package rs.belnorex.android.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatVar;

public class ILBA_IndexComp extends BaseAdapter {
    private String TAG = "adapter.ILBA_IndexComp";
    private ListView listView;
    private Context context;
    private ArrayList<GetSetSymbol> tList;
    /**
     * df is rebuilt for every row in getView because its precision depends on the item's segment,
     * while dfPC always formats the percent change with two decimals.
     */
    private DecimalFormat df, dfPC;
    private LayoutInflater inflater;
    /**
     * Position of the expanded row, or -1 when every row is collapsed; written only by OnClick and
     * read by getView.
     */
    private int open = -1;

    public ILBA_IndexComp(Context context, ArrayList<GetSetSymbol> list, ListView listView) {
        this.context = context;
        // Takes a copy, so later changes to the caller's list do not reach the adapter until
        // datasetChange or updateRow is called.
        this.tList = new ArrayList<>(list.size());
        tList.addAll(list);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        dfPC = new DecimalFormat("#0.00");
    }

    /**
     * Replaces tList with a new copy rather than refilling it, so a list obtained earlier from
     * getList keeps its old contents. The open position is not reset and may point at a different
     * item afterwards.
     */
    public void datasetChange(ArrayList<GetSetSymbol> aList) {
        tList = new ArrayList<>();
        tList.addAll(aList);
        notifyDataSetChanged();
    }

    /**
     * Replaces one item in place and redraws; pos must already be a valid index, or ArrayList.set
     * throws IndexOutOfBoundsException.
     */
    public void updateRow(int pos, GetSetSymbol item) {
        tList.set(pos, item);
        notifyDataSetChanged();
    }

    public int getCount() {
        return tList.size();
    }

    public ArrayList<GetSetSymbol> getList() {
        return tList;
    }

    public Object getItem(int position) {
        return tList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_index_comp, null);
            holder.symName = (TextView) convertView.findViewById(R.id.tvSymNameIC);
            holder.exch = (TextView) convertView.findViewById(R.id.tvExchIC);
            holder.ltp = (TextView) convertView.findViewById(R.id.tvLtpIC);
            holder.change = (TextView) convertView.findViewById(R.id.tvChngIC);
            holder.percChng = (TextView) convertView.findViewById(R.id.tvPercChngIC);
            holder.expiry = (TextView) convertView.findViewById(R.id.tvExpIC);
            holder.expiry.setSelected(true);
            holder.volume = (TextView) convertView.findViewById(R.id.tvVolIC);
            holder.trade = (TextView) convertView.findViewById(R.id.tvTradeLW1);
            holder.snapQuote = (TextView) convertView.findViewById(R.id.ibSnapQuoteLW1);
            holder.llMainIC = (LinearLayout) convertView.findViewById(R.id.llMainIC);
            holder.llLtpIC = (LinearLayout) convertView.findViewById(R.id.llLtpIC);
            OnClick click = new OnClick();
            holder.trade.setOnClickListener(click);
            holder.snapQuote.setOnClickListener(click);
            holder.llMainIC.setOnClickListener(click);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags are set on every bind, not only on inflate, because a recycled row must report its
        // current position when OnClick reads it.
        holder.llMainIC.setTag(position);
        holder.symName.setTag(position);
        holder.trade.setTag(position);
        holder.snapQuote.setTag(position);

        // The background and the detail block are set in both branches, since a recycled row may
        // come from an expanded position.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.jm_white));
            convertView.findViewById(R.id.llDetailIC).setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            convertView.findViewById(R.id.llDetailIC).setVisibility(View.GONE);
        }

        GetSetSymbol item = tList.get(position);
        // Segment "C" prices get four decimals, all other segments two.
        if (item.getSeg().equals("C"))
            df = new DecimalFormat("#,##,##0.0000");
        else
            df = new DecimalFormat("#,##,##0.00");

        holder.symName.setTag(position);
        holder.symName.setText(item.getUnderlying());
        holder.exch.setText(item.getExch());
        String inst = item.getInst();
        String ex;
        // Instruments starting with "E" show the long symbol, those starting with "FUT" show the
        // expiry followed by " FUT", and any other shows expiry, option type and strike joined by
        // spaces.
        if (inst.startsWith("E")) {
            ex = item.getSymLong();
            holder.expiry.setTextColor(ContextCompat.getColor(context, R.color.jm_gray3));
        } else if (inst.startsWith("FUT")) {
            ex = item.getExpDate() + " FUT";
            holder.expiry.setTextColor(ContextCompat.getColor(context, R.color.jm_gray3));
        } else {
            ex = item.getExpDate() + " " + item.getOptnType() + " " + item.getStrkPrc();
            holder.expiry.setTextColor(ContextCompat.getColor(context, R.color.jm_gray3));
        }
        // Text is set only when it differs, so an unchanged label is left untouched on rebinds.
        if (!holder.expiry.getText().toString().equals(ex)) {
            holder.expiry.setText(ex);
        }
        holder.ltp.setText(context.getString(R.string.rupee) + " " + df.format(item.getLtp()));
        holder.change.setText(df.format(item.getChange()));
        holder.percChng.setText(dfPC.format(item.getPercChng()) + "%");
        holder.volume.setText("" + item.getVolume());
        // Any percent change below zero colors both change fields red; zero or positive gives
        // green, through getColor's -1 rule.
        if(item.getPercChng()<0.00){
            holder.percChng.setTextColor(getColor(StatVar.RED));
            holder.change.setTextColor(getColor(StatVar.RED));
        }else{
            holder.percChng.setTextColor(getColor(StatVar.GREEN));
            holder.change.setTextColor(getColor(StatVar.GREEN));
        }

        // For example, ltpBgColor -1 animates the price background from red to black over 3000 ms,
        // and any other nonzero value starts from green.
        if (item.getLtpBgColor() != 0) {
            int colorFrom = ContextCompat.getColor(context, getBgColor(item.getLtpBgColor()));
            int colorTo = ContextCompat.getColor(context, R.color.black);
            ObjectAnimator colorAnimation = ObjectAnimator.ofObject(holder.llLtpIC, "backgroundColor",
                    new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(3000);
            colorAnimation.start();
            // Clearing the flag after starting the animation means later rebinds of the same item
            // do not flash again until new data sets it.
            item.setLtpBgColor(0);
        }
        return convertView;
    }

    // -1 selects red, anything else green
    private int getColor(int type){
        if (type != -1) {
            return ContextCompat.getColor(context, R.color.jm_green);
        }
        return ContextCompat.getColor(context, R.color.jm_red2);
    }

    /**
     * Unlike getColor this returns a color resource id, not a resolved color, so the caller passes
     * it through ContextCompat.getColor.
     */
    private int getBgColor(int type){
        if (type != -1) {
            return R.color.jm_green;
        }
        return R.color.jm_red2;
    }

    private class ViewHolder {
        TextView symName, exch, expiry, ltp, volume, change, percChng, trade, snapQuote;
        ImageView chart;
        LinearLayout llLtpIC, llMainIC;
    }

    /**
     * One instance is shared by the three clickable views of a row and tells them apart by view
     * id.
     */
    private class OnClick implements View.OnClickListener {
        public void onClick(View view) {
            // The view is disabled while the tap is handled and re-enabled at the end of the same
            // call.
            view.setEnabled(false);
            switch (view.getId()) {
                // Trade and quote taps only broadcast the action type and row position; whoever
                // receives the intent resolves the item.
                case R.id.tvTradeLW1:
                    int pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("listClick")
                            .putExtra("type", "trade")
                            .putExtra("pos", pos));
                    break;
                case R.id.ibSnapQuoteLW1:
                    pos = (int) view.getTag();
                    context.sendBroadcast(new Intent("listClick")
                            .putExtra("type", "snapQuote")
                            .putExtra("pos", pos));
                    break;
                case R.id.llMainIC:
                    pos = (int) view.getTag();
                    // Tapping the expanded row collapses it, and tapping any other row expands it
                    // and collapses the previous one. The whole list is then redrawn and scrolled
                    // to that position.
                    if (open == pos) open = -1;
                    else open = pos;
                    notifyDataSetChanged();
                    listView.setSelection(pos);
                    break;
            }
            view.setEnabled(true);
        }
    }
}
