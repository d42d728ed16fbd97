/*
 * Backs a list-style menu with the entries of a string-array resource. The constructor copies the
 * array into a list, getCount reports its size, and getView inflates a list_menu_watch row for a
 * position and writes the matching entry into its tvNameLMW text view.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import rs.belnorex.android.R;

public class OverflowAdapter extends BaseAdapter {

    private Context context;
    private String[] strArray;
    private int[] imgArray;
    private LayoutInflater inflater;
    private ArrayList<String> list;

    public OverflowAdapter(Context context, int id, int[] imgArray) {
        this.context = context;
        // id must name a string-array resource; its order sets the row order.
        strArray = context.getResources().getStringArray(id);
        // menu entries shown by the adapter
        list = new ArrayList<>(Arrays.asList(strArray));
        this.imgArray = imgArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers work from the position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder v;
        // A new row is inflated on each call, so the holder tag is never read back.
        convertView = inflater.inflate(R.layout.list_menu_watch, null);
        v = new Viewholder();
        v.tv = convertView.findViewById(R.id.tvNameLMW);
        convertView.setTag(v);


        v.tv.setText(list.get(position));
        return convertView;
    }

    private class Viewholder {
        TextView tv;
    }
}
