/*
 * Manages watchlist rows backed by plain name strings, reusing the list_manage_watchlist layout.
 * Only the delete and default buttons respond to taps. Delete broadcasts "deleteWatch" with type
 * "delete", the position, and the name itself as "profId". Default sends only the type and
 * position. getView refreshes the buttons' position tags on each bind so onClick can map a tap
 * back to an entry.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;

public class ILBA_WatchNamesGuest extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<String> list;
    private LayoutInflater inflater;
    private boolean is_custom;

    public ILBA_WatchNamesGuest(Context context, ArrayList<String> profilelist) {
        this.context = context;
        // The adapter keeps its own copy of the names, and getList returns that copy.
        list = new ArrayList<>();
        list.addAll(profilelist);
        inflater = LayoutInflater.from(context);
        this.is_custom = is_custom;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public ArrayList<String> getList() {
        return list;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row has id 0.
        return 0;
    }

    /**
     * The list is refilled in place and the view is notified, so positions sent later index the
     * new contents.
     */
    public void dataSetChange(ArrayList<String> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_manage_watchlist, null);

            // Only the name view is cached. The buttons are looked up by id on each bind.
            viewHolder.name = (TextView) view.findViewById(R.id.tvWatchNameLMW);

            // No listener is attached to the row body here, so tapping outside the two buttons
            // sends nothing.
            view.findViewById(R.id.tvDelLMW).setOnClickListener(this);
            view.findViewById(R.id.tvDefaultMW).setOnClickListener(this);

            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        viewHolder.name.setText(list.get(i));
        // Positions are re-tagged on every bind so recycled rows report their current index.
        view.findViewById(R.id.tvDelLMW).setTag(i);
        view.findViewById(R.id.tvDefaultMW).setTag(i);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Both registered buttons carry an Integer tag from getView, which this cast unboxes.
        int pos = (int) view.getTag();
        switch (view.getId()) {
            case R.id.tvDelLMW:
                context.sendBroadcast(new Intent("deleteWatch")
                        .putExtra("type", "delete")
                        .putExtra("pos", pos)
                        .putExtra("profId", list.get(pos))
                );
                break;

            case R.id.tvDefaultMW:
                // The default request carries no "profId" extra, so the receiver has only "pos" to
                // identify the entry.
                context.sendBroadcast(new Intent("deleteWatch")
                        .putExtra("type", "default")
                        .putExtra("pos", pos)
                );
                break;
        }
    }

    private class ViewHolder {

        TextView name;
    }
}
