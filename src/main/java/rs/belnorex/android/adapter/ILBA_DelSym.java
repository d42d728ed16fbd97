/*
 * Shows watchlist entries as rows of short symbol, descriptive name and exchange, and turns a tap
 * on a row's delete label into a "deleteScrip" broadcast carrying that row's position. getView
 * binds each row and stores its position on the delete label, which onClick reads back.
 * datasetChange refills the adapter's own copy of the entries in place.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetWatchlist;

public class ILBA_DelSym extends BaseAdapter implements View.OnClickListener {

    /**
     * The adapter's own copy of the entries. It is never reassigned, so the list returned by
     * getList always matches what is shown.
     */
    private ArrayList<GetSetWatchlist> list = null;
    private LayoutInflater inflater;
    private Context context;

    public ILBA_DelSym(Context context, ArrayList<GetSetWatchlist> list1) {
        this.context = context;
        this.list = new ArrayList<GetSetWatchlist>();
        this.list.addAll(list1);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public ArrayList<GetSetWatchlist> getList() {
        return list;
    }

    public void datasetChange(ArrayList<GetSetWatchlist> list1) {

        // Clearing and refilling keeps the same list object; notifyDataSetChanged then makes the
        // view rebind every row.
        list.clear();
        list.addAll(list1);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its children and registers the click listener;
        // recycled rows reuse the ViewHolder kept in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_delete_symbol, null);
            viewHolder.symbol = (TextView) convertView.findViewById(R.id.tvSymbolShortLDS);
            viewHolder.symName = (TextView) convertView.findViewById(R.id.tvSymbolLongLDS);
            viewHolder.tvDeleteLDS = (TextView) convertView.findViewById(R.id.tvDeleteLDS);
            viewHolder.exch = (TextView) convertView.findViewById(R.id.tvDelExch);
            viewHolder.tvDeleteLDS.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GetSetWatchlist viewData = list.get(position);
        if (viewData.getInstrumentName().equalsIgnoreCase("EQUITY"))
            viewHolder.symbol.setText(viewData.getSymbol());
        else
            viewHolder.symbol.setText(viewData.getSymbol());

        // The prefix checks are case-sensitive. "OPTIDX" gives expiry, rupee string, strike and
        // option type joined by dashes, "FUTSTK" gives expiry plus "-FUT", and anything else, such
        // as "EQUITY", shows the symbol again.
        if (viewData.getInstrumentName().startsWith("OPT"))
            viewHolder.symName.setText(viewData.getExpiryDate() + "-" + context.getString(R.string.rupee) + viewData.getStrikePrice() + "-" + viewData.getOptionType());
        else if (viewData.getInstrumentName().startsWith("FUT"))
            viewHolder.symName.setText(viewData.getExpiryDate() + "-FUT");
        else
            viewHolder.symName.setText(viewData.getSymbol());

        viewHolder.exch.setText("(" + viewData.getExchange() + ")");
        viewHolder.symName.setSelected(true);
        // Set on every bind because a recycled row may have shown another position, and onClick
        // relies on this tag.
        viewHolder.tvDeleteLDS.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDeleteLDS: {
                int position = (int) view.getTag();
                context.sendBroadcast(new Intent("deleteScrip").putExtra("pos", position));
            }
            break;
        }
    }

    private class ViewHolder {
        public ImageSwitcher switcher;
        TextView symbol, symName, exch, tvDeleteLDS;

    }
}
