/*
 * Backs a ListView of executed trades, showing one list_tradebook row per GetSetTradeBook with an
 * expandable detail section. The open field holds the one expanded row; the arrow's click handler
 * toggles it and redraws, and getView styles each row from it. Each row's trade value is computed
 * as price × quantity × multiplier when these parse, and otherwise shows the raw price. A tap on
 * the convert area broadcasts a "tradebook" intent with the row position.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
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
import rs.belnorex.android.getset.GetSetTradeBook;

public class ILBA_TradeBook extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<GetSetTradeBook> list;
    private ListView listView;
    /**
     * Position of the single expanded row, or -1 when none is open. Only one row can be open at a
     * time.
     */
    private int open = -1;

    public ILBA_TradeBook(Context context, ArrayList<GetSetTradeBook> list, ListView listView) {
        this.context = context;
        // The caller's list is kept by reference, not copied. Changes the caller makes show up
        // after the next notifyDataSetChanged.
        this.list = list;
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);

    }

    public ArrayList<GetSetTradeBook> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated and its views looked up only when no recycled view is offered.
        // Otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_tradebook, null);

            holder.tradingSym = (TextView) convertView.findViewById(R.id.tvSymbol_LT);
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tvTradeTime_LT);
            holder.exchange = (TextView) convertView.findViewById(R.id.tvExchng_LT);
            holder.status = (TextView) convertView.findViewById(R.id.tvStatus_LT);
            holder.buySell = (TextView) convertView.findViewById(R.id.tvAction_LT);
            holder.tvExchOrderNo_LT = (TextView) convertView.findViewById(R.id.tvExchOrderNo_LT);
            holder.tvTradeVal_LT = (TextView) convertView.findViewById(R.id.tvTradeVal_LT);
            holder.tvOrderType_LT = (TextView) convertView.findViewById(R.id.tvOrderType_LT);
            holder.tvTradeNum = (TextView) convertView.findViewById(R.id.tvTradeNoLT);
            holder.tvPlOrderNo_LT = (TextView) convertView.findViewById(R.id.tvPlOrderNo_LT);
            holder.tvFillQty_LT = (TextView) convertView.findViewById(R.id.tvFillQty_LT);

            holder.ivOpenDetailLT = (ImageView) convertView.findViewById(R.id.ivOpenDetailLT);
            holder.llConvertLT = (LinearLayout) convertView.findViewById(R.id.llConvertLT);
            // One listener per inflated row serves both clickable views and tells them apart by
            // view id.
            OnClick onClick = new OnClick();
            holder.ivOpenDetailLT.setOnClickListener(onClick);
            holder.llConvertLT.setOnClickListener(onClick);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are refreshed on every call, because a recycled row may have been drawn for a
        // different position.
        holder.ivOpenDetailLT.setTag(position);
        holder.llConvertLT.setTag(position);

        // Both branches set every style so a recycled row never keeps the expanded look. The
        // expanded row gets a black background, dull-white labels, the visible detail block and a
        // flipped arrow.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
            ((TextView) convertView.findViewById(R.id.tvLblQtyLT)).setTextColor(ContextCompat.getColor(context, R.color.dull_white));
            ((TextView) convertView.findViewById(R.id.tvLblActionLT)).setTextColor(ContextCompat.getColor(context, R.color.dull_white));

            convertView.findViewById(R.id.llDetailLT).setVisibility(View.VISIBLE);
            // A Y scale of -1 mirrors the arrow vertically to mark the row as open.
            holder.ivOpenDetailLT.setScaleY(-1);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            ((TextView) convertView.findViewById(R.id.tvLblQtyLT)).setTextColor(ContextCompat.getColor(context, R.color.white));
            ((TextView) convertView.findViewById(R.id.tvLblActionLT)).setTextColor(ContextCompat.getColor(context, R.color.white));

            convertView.findViewById(R.id.llDetailLT).setVisibility(View.GONE);
            holder.ivOpenDetailLT.setScaleY(1);
        }

        GetSetTradeBook tmpBook = list.get(position);

        String type = tmpBook.getInstrumnet();
        String symWithExp = tmpBook.getSecuritySymbol() + "-" + tmpBook.getSecuritySeries();

        // The label depends on the instrument prefix. An "OPT…" trade reads
        // symbol-expiry-₹strike-optionType, a "FUT…" trade reads symbol-expiry-FUT, and anything
        // else reads symbol-series.
        if (type.startsWith("OPT")) {
            symWithExp = tmpBook.getSecuritySymbol() + "-" + tmpBook.getExpiry() + "-" + context.getString(R.string.rupee) + tmpBook.getStrikePrice() + "-" + tmpBook.getOptionType();
        } else if (type.startsWith("FUT")) {
            symWithExp = tmpBook.getSecuritySymbol() + "-" + tmpBook.getExpiry() + "-FUT";
        }

        holder.tradingSym.setText(symWithExp);
        holder.tradingSym.setSelected(true);
        holder.tvDateTime.setText(tmpBook.getTradedTime());
        holder.exchange.setText("(" + tmpBook.getExch() + " | " + tmpBook.getProductType() + ")");
        holder.status.setText("Traded @ " + tmpBook.getPrice());
        holder.buySell.setText(tmpBook.getBuySell());
        holder.tvExchOrderNo_LT.setText("Exchange Order No.: " + tmpBook.getExchOrderNo());
        // The raw price is shown first and is overwritten below only when a trade value can be
        // computed.
        holder.tvTradeVal_LT.setText(tmpBook.getPrice());
        holder.tvOrderType_LT.setText(tmpBook.getOrderType());
        holder.tvPlOrderNo_LT.setText("PL Order No.: " + tmpBook.getGatewayOrderNumber());
        holder.tvTradeNum.setText("Trade No.: " + tmpBook.getTradeNo());
        holder.tvFillQty_LT.setText(tmpBook.getQty());
        // Sets the same text as the earlier buySell call.
        holder.buySell.setText(tmpBook.getBuySell());

        // Green for "buy" in any letter case; every other value, including "sell", turns red.
        if (tmpBook.getBuySell().equalsIgnoreCase("buy")) {
            holder.buySell.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        } else {
            holder.buySell.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        }


        // Commas are stripped before parsing, so "1,250.50" parses as 1250.50. The remaining text
        // must be a number, with the quantity an integer.
        String sPrice = tmpBook.getPrice().replaceAll(",", "");
        String sQty = tmpBook.getQty().replaceAll(",", "");

        if (!sPrice.equals("") && !sQty.equals("")) {
            double dPrice = Double.parseDouble(sPrice);
            int iQty = Integer.parseInt(sQty);

            // If price or quantity is zero, the row keeps the raw price text instead of showing a
            // zero value.
            if (dPrice != 0 && iQty != 0) {
                double dValue = dPrice * iQty;

                // A multiplier of 0 counts as 1. For price 100.5, quantity 10 and multiplier 25,
                // the value is 1005 × 25 = 25125.
                if (tmpBook.getMultiplier() != 0) {
                    dValue = dValue * tmpBook.getMultiplier();
                }

                // "#.##" shows at most two decimals and no grouping, so 1005.5 prints as "1005.5"
                // and 25125 as "25125".
                DecimalFormat df = new DecimalFormat("#.##");

                holder.tvTradeVal_LT.setText(context.getString(R.string.rupee) + " " + df.format(dValue));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView ivOpenDetailLT;
        TextView tradingSym;
        TextView tvDateTime;
        TextView exchange;
        TextView status;
        TextView buySell;
        TextView tvExchOrderNo_LT;
        TextView tvTradeVal_LT;
        TextView tvOrderType_LT;
        TextView tvPlOrderNo_LT;
        TextView tvValidity_LT;
        TextView tvTradeNum;
        TextView tvDisQty_LT;
        TextView tvFillQty_LT;
        TextView tvModifyLT;
        TextView tvCancelLT;
        LinearLayout llConvertLT;
    }

    /**
     * Handles taps on the expand arrow and the convert area, using the position stored in each
     * view's tag.
     */
    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.ivOpenDetailLT:
                    int positionport = (int) v.getTag();
                    ((View) v.getParent()).findViewById(R.id.llDetailLT);

                    // Tapping the open row closes it, and tapping any other row moves the
                    // expansion there.
                    if (open == positionport) open = -1;
                    else open = positionport;

                    // Redraws so getView applies the new open state, then scrolls the list to put
                    // the tapped row at the top.
                    notifyDataSetChanged();
                    listView.setSelection(positionport);

                    break;

                case R.id.llConvertLT:
                    int position = (int) v.getTag();
                    // Receivers get the position as "pos" and "convert" as "type". The position
                    // indexes the same list getList returns.
                    context.sendBroadcast(new Intent("tradebook").putExtra("pos", position).putExtra("type", "convert"));
                    break;
            }
        }
    }
}
