/*
 * Shows key/value pairs in a ListView, with one list_sec_info row per entry: the key as the label
 * and the value beside it. It works on its own copy of the passed list, and no method here
 * replaces or edits that copy, so showing new data needs a new adapter.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetSymInfo;

public class ILBA_SymInfo extends BaseAdapter {
    private ArrayList<GetSetSymInfo> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public ILBA_SymInfo(Context context, ArrayList<GetSetSymInfo> list) {
        this.context = context;
        this.list = new ArrayList<>();
        // Copying means later changes to the caller's list never reach this adapter.
        this.list.addAll(list);
        layoutInflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView label, value;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A recycled row is reused together with the holder cached in its tag, and a row is
        // inflated only when the ListView offers none.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so root layout params in list_sec_info are ignored.
            view = layoutInflater.inflate(R.layout.list_sec_info, null);
            holder.label = (TextView) view.findViewById(R.id.tvLabelLSI);
            holder.value = (TextView) view.findViewById(R.id.tvValueLSI);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GetSetSymInfo info = list.get(position);
        holder.label.setText(info.getKey());
        holder.value.setText(info.getValue());

        return view;
    }
}
