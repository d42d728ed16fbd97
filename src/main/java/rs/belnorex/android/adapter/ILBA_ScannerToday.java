package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;

/**
 * ListView adapter for the scans a scrip hit today on the snap quote ("Breached Support Level 3",
 * "Has Potential Volume", ...). One line of text per row, in the row layout of ILBA_ScanDetail.
 */
public class ILBA_ScannerToday extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> list;

    public ILBA_ScannerToday(Context context, ArrayList<String> list) {
        this.list = list;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_scandetail, null);
            holder.tvDetailLSD = (TextView) convertView.findViewById(R.id.tvDetailLSD);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDetailLSD.setText(list.get(position));

        return convertView;
    }

    private class ViewHolder {
        TextView tvDetailLSD;
    }
}
