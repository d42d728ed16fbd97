/*
 * Lists GetSetBulkBlock1 records in a ListView, binding each to a recycled row showing client,
 * symbol, traded price, quantity, date and the buy/sell side, coloured by side. The adapter holds
 * the caller's list object itself, with no copy and no method to swap data, so the caller changes
 * that list and then calls notifyDataSetChanged for the rows to update.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetBulkBlock1;

public class ILBA_BulkBlock extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetBulkBlock1> list = null;

    public ILBA_BulkBlock(Context context, ArrayList<GetSetBulkBlock1> list) {
        super();
        this.context = context;
        // Stores the reference, so getCount and getView always read the caller's current contents.
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    public int getCount() {

        return list.size();
    }

    public Object getItem(int arg0) {

        return list.get(arg0);
    }

    public long getItemId(int arg0) {

        // Every row reports id 0.
        return 0;
    }

    public View getView(int pos, View v, ViewGroup vg) {
        ViewHolder holder;
        // A new row gets a ViewHolder stored in its tag; recycled rows reuse it and skip the
        // findViewById lookups.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.bulkblock_item, null);


            holder.clientName = (TextView) v.findViewById(R.id.tvClientNameLMBB);
            holder.symbol = (TextView) v.findViewById(R.id.tvSymbolLMBB);
            holder.price = (TextView) v.findViewById(R.id.tvPriceLMBB);
            holder.quantity = (TextView) v.findViewById(R.id.tvQtyLMBB);
            holder.buySell = (TextView) v.findViewById(R.id.tvBuySellLMBB);
            holder.tvDateBB = (TextView) v.findViewById(R.id.tvDateBB);

            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();


        GetSetBulkBlock1 getSetBulkBlock1 = list.get(pos);


        holder.clientName.setText(getSetBulkBlock1.getClient_Name());
        holder.symbol.setText(getSetBulkBlock1.getSymbol());
        holder.price.setText(getSetBulkBlock1.getTradedPrice());
        holder.quantity.setText(getSetBulkBlock1.getQuantity());
        holder.tvDateBB.setText(getSetBulkBlock1.getDate());

        // Case-insensitive: "SELL" or "sell" turns the label red, and any other value, including
        // "BUY" or an empty string, turns it green. Both branches set a colour because recycled
        // rows keep their last one.
        if (getSetBulkBlock1.getBuy_Sell().equalsIgnoreCase("SELL"))
            holder.buySell.setTextColor(ContextCompat.getColor(context, R.color.red_jm2));
        else
            holder.buySell.setTextColor(ContextCompat.getColor(context, R.color.jm_green_light));


        holder.buySell.setText(getSetBulkBlock1.getBuy_Sell());

        // Selected so these labels can marquee when their layout uses that ellipsize mode.
        holder.clientName.setSelected(true);
        holder.tvDateBB.setSelected(true);

        return v;
    }

    private class ViewHolder {
        TextView clientName, symbol, price, quantity, buySell,tvDateBB;
    }

}
