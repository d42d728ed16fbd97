/*
 * Lists watchlist profiles by name in list_manage_watchlist rows and turns taps into "deleteWatch"
 * broadcasts. Each broadcast carries a type ("default" or "delete"), the row position and that
 * entry's profile ID, which is read from the adapter's list at click time. getView writes the row
 * position as the tag on the row layout and on both buttons, and onClick reads it back. A click is
 * therefore resolved against whatever the list holds at that moment.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetWatchNames;

public class ILBA_WatchNames extends BaseAdapter implements View.OnClickListener {


    private Context context;
    private ArrayList<GetSetWatchNames> list;
    private LayoutInflater inflater;
    private boolean is_custom;

    public ILBA_WatchNames(Context context, ArrayList<GetSetWatchNames> profilelist, boolean is_custom) {
        this.context = context;
        list = new ArrayList<>();
        list.addAll(profilelist);
        inflater = LayoutInflater.from(context);
        this.is_custom = is_custom;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public ArrayList<GetSetWatchNames> getList() {
        return list;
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

    /**
     * The list is refilled in place, so the list returned by getList and the positions sent by
     * onClick refer to the new contents.
     */
    public void dataSetChange(ArrayList<GetSetWatchNames> list) {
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


            viewHolder.name = (TextView) view.findViewById(R.id.tvWatchNameLMW);
            viewHolder.rlMainLMW = (RelativeLayout) view.findViewById(R.id.rlMainLMW);

            // The three listeners are attached only when a row is inflated. On reuse, the existing
            // listeners stay and only the tags change.
            viewHolder.rlMainLMW.setOnClickListener(this);
            // The two buttons are not cached in the holder, so they are found by id again on each
            // bind below.
            view.findViewById(R.id.tvDelLMW).setOnClickListener(this);
            view.findViewById(R.id.tvDefaultMW).setOnClickListener(this);

            view.setTag(viewHolder);
        } else viewHolder = (ViewHolder) view.getTag();

        GetSetWatchNames getSet = list.get(i);

        viewHolder.name.setText(getSet.getProfileName());

        // Tags are refreshed on every bind because recycled rows move to new positions.
        viewHolder.rlMainLMW.setTag(i);
        view.findViewById(R.id.tvDelLMW).setTag(i);
        view.findViewById(R.id.tvDefaultMW).setTag(i);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Each view registered in getView has an Integer position tag, so this cast unboxes it.
        int position = (int) view.getTag();
        switch (view.getId()) {
            // A tap on the row body sends the same "default" request as the default button.
            case R.id.rlMainLMW:

                context.sendBroadcast(new Intent("deleteWatch")
                        .putExtra("type", "default")
                        .putExtra("pos", position)
                        .putExtra("profId", list.get(position).getProfileID())
                );
                break;

            // The delete request sends the same extras as a default request and differs only in
            // type.
            case R.id.tvDelLMW:

                context.sendBroadcast(new Intent("deleteWatch")
                        .putExtra("type", "delete")
                        .putExtra("pos", position)
                        .putExtra("profId", list.get(position).getProfileID())
                );
                break;

            case R.id.tvDefaultMW:

                context.sendBroadcast(new Intent("deleteWatch")
                        .putExtra("type", "default")
                        .putExtra("pos", position)
                        .putExtra("profId", list.get(position).getProfileID())
                );
                break;


        }
    }

    /**
     * Caches the name view and the row layout. The buttons are looked up on each bind.
     */
    private class ViewHolder {

        TextView name;
        RelativeLayout rlMainLMW;

    }
}
