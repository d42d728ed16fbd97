/*
 * Shows notification entries in a ListView, each with a date, the full time text and a message.
 * The adapter reads the caller's list directly rather than a copy. getView reuses rows through a
 * ViewHolder kept in each row's tag.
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
import rs.belnorex.android.getset.GetSetNotify;

public class ILBA_Notify extends BaseAdapter {

    private Context                 context;
    private ArrayList<GetSetNotify> list;
    private LayoutInflater inflater;

    public ILBA_Notify(Context context, ArrayList<GetSetNotify> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_notify, null);

            holder.time = (TextView) view.findViewById(R.id.tvTimeLN);
            holder.message = (TextView) view.findViewById(R.id.tvMsgLN);
            holder.date = (TextView) view.findViewById(R.id.tvDateLN);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GetSetNotify nto = list.get(i);
        String str = nto.getTime();
        // The date field shows the text before the first space, so "A B" gives "A". With no space,
        // the whole string appears in both fields.
        String splt[] = str.split(" ");
        holder.date.setText(splt[0]);
        // The time field gets the whole time string, including the date part.
        holder.time.setText(nto.getTime());
        holder.message.setText(nto.getMessage());
        return view;
    }

    private class ViewHolder {
        private TextView time, message, date;
    }
}
