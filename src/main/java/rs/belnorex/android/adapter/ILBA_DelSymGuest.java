/*
 * Lists symbol records as rows of short symbol, name and exchange, and broadcasts "deleteScrip"
 * with the row position when a row's delete label is tapped. getView binds each row and tags the
 * delete label with its position for onClick to read. datasetChange replaces the contents of the
 * adapter's private list in place.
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
import rs.belnorex.android.getset.GetSetSymbol;

public class ILBA_DelSymGuest extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds its own copies of the constructor argument's references, so later changes to the
     * caller's list are not seen until datasetChange is called.
     */
    private ArrayList<GetSetSymbol> list = null;
    private LayoutInflater inflater;
    private Context context;

    public ILBA_DelSymGuest(Context context, ArrayList<GetSetSymbol> list1) {
        this.context = context;
        this.list = new ArrayList<GetSetSymbol>();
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

    public ArrayList<GetSetSymbol> getList() {
        return list;
    }

    public void datasetChange(ArrayList<GetSetSymbol> list1) {

        list.clear();
        list.addAll(list1);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is reused when non-null, and its tag must then be the ViewHolder set when it was
     * inflated here.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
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

        final GetSetSymbol viewData = list.get(position);
        if (viewData.getInst().equalsIgnoreCase("EQUITY"))
            viewHolder.symbol.setText(viewData.getSymShort());
        else
            viewHolder.symbol.setText(viewData.getSymShort());

        // For an instrument name starting "OPT" the name reads expiry-rupee string strike-option
        // type, and for "FUT" it reads expiry-FUT. Any other name shows the long symbol name. The
        // match is case-sensitive.
        if (viewData.getInst().startsWith("OPT"))
            viewHolder.symName.setText(viewData.getExpDate() + "-" + context.getString(R.string.rupee) + viewData.getStrkPrc() + "-" + viewData.getOptnType());
        else if (viewData.getInst().startsWith("FUT"))
            viewHolder.symName.setText(viewData.getExpDate() + "-FUT");
        else
            viewHolder.symName.setText(viewData.getSymLong());

        viewHolder.exch.setText("(" + viewData.getExch() + ")");
        viewHolder.symName.setSelected(true);
        // Refreshed on every bind so that a recycled row reports its current position when its
        // delete label is tapped.
        viewHolder.tvDeleteLDS.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDeleteLDS: {
                // Unboxes the Integer tag set in getView. Only the position travels in the
                // broadcast, so the receiver must index the same ordering the adapter shows.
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
