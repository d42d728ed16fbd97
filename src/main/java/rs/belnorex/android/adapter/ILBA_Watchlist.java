/*
 * Binds a list of watchlist entries to rows of a BaseAdapter list, showing symbol, description,
 * volume, last price, change and percent change. The adapter keeps its own copy of the entries:
 * datasetChange replaces all of them and updateRow swaps one, and each then asks for a redraw.
 * getView reuses row views through a holder kept in the row tag. It also writes the row position
 * into the tags of the two detail icons, so the shared onClick can find the entry, flip its open
 * flag and redraw, which shows or hides that row's button strip.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetWatchlist;
import rs.belnorex.android.global.StatVar;

/**
 * One listener instance serves the icons of every row; the clicked view's tag tells it which row
 * was hit.
 */
public class ILBA_Watchlist extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<GetSetWatchlist> list;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound in that call.
     */
    private ViewHolder viewHolder;

    private int open = -1;

    /**
     * Returns the internal list itself, so edits through it change what the next redraw shows.
     */
    public ArrayList<GetSetWatchlist> getList() {
        return list;
    }


    /**
     * Copies the entries into a new list, so later adds or removes on the caller's list do not
     * reach the adapter; the entry objects are shared.
     */
    public ILBA_Watchlist(Context context, ArrayList<GetSetWatchlist> list) {
        this.context = context;

        this.list = new ArrayList<GetSetWatchlist>();
        this.list.addAll(list);
        layoutInflater = LayoutInflater.from(this.context);
    }

    public void datasetChange(ArrayList<GetSetWatchlist> passlist) {
        this.list.clear();
        this.list.addAll(passlist);
        notifyDataSetChanged();


    }

    /**
     * position must lie in 0..getCount()-1, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void updateRow(int position, GetSetWatchlist passLtp) {
        list.set(position, passLtp);
        notifyDataSetChanged();

    }

    private class ViewHolder {
        TextView symNameLong;
        TextView symName;
        TextView volTraded;
        TextView last;
        TextView change;
        TextView per_Change;
        ImageView openDetail;
        ImageView ivCloseDetailLB2;
        LinearLayout llButtonsLW;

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
        // Ids are positions, so an id belongs to a slot, not to an entry.
        return position;
    }

    private DecimalFormat df;

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout, looks its views up once and stores them in the tag; a
        // recycled row just reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_watchlist, null);
            viewHolder.symName = (TextView) convertView.findViewById(R.id.tvSymbolShortLW);
            viewHolder.symNameLong = (TextView) convertView.findViewById(R.id.tvSymbolLongLW);
            viewHolder.volTraded = (TextView) convertView.findViewById(R.id.tvVolumeLW);
            viewHolder.last = (TextView) convertView.findViewById(R.id.tvLtpLW);
            viewHolder.change = (TextView) convertView.findViewById(R.id.tvChngLW);
            viewHolder.per_Change = (TextView) convertView.findViewById(R.id.tvPerChngLW);
            viewHolder.openDetail = (ImageView) convertView.findViewById(R.id.ivOpenDetailLW);
            viewHolder.ivCloseDetailLB2 = (ImageView) convertView.findViewById(R.id.ivCloseDetailLB2);
            viewHolder.llButtonsLW = (LinearLayout) convertView.findViewById(R.id.llButtonsLW);

            viewHolder.ivCloseDetailLB2.setOnClickListener(this);
            viewHolder.openDetail.setOnClickListener(this);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind because a recycled row may now show a different
        // position.
        viewHolder.symNameLong.setTag(position);
        viewHolder.ivCloseDetailLB2.setTag(position);

        viewHolder.openDetail.setTag(position);

        GetSetWatchlist gsw = list.get(position);
        // Segment "C" gets four decimals, others two; DecimalFormat uses only the last grouping
        // interval, so 1234567.891 shows as 1,234,567.8910 or 1,234,567.89.
        if (gsw.getSegment().equals("C"))
            df = new DecimalFormat("#,##,##0.0000");
        else
            df = new DecimalFormat("#,##,##0.00");
        viewHolder.symName.setText(gsw.getSymbol());
        viewHolder.symNameLong.setText(gsw.getSecurityDesc());
        viewHolder.change.setText(df.format(gsw.getChange()));
        viewHolder.per_Change.setText(df.format(gsw.getPercChng()));
        viewHolder.last.setText(df.format(gsw.getLtp()));
        viewHolder.volTraded.setText("" + gsw.getVolume());

        // The sign of the percent change colours both change fields; zero counts as green.
        if (gsw.getPercChng() < 0) {
            viewHolder.per_Change.setTextColor(getColor(StatVar.RED));
            viewHolder.change.setTextColor(getColor(StatVar.RED));
        } else {
            viewHolder.per_Change.setTextColor(getColor(StatVar.GREEN));
            viewHolder.change.setTextColor(getColor(StatVar.GREEN));

        }

        // The slide animation runs on every bind, so any redraw replays it for each bound row.
        if (gsw.isOpen()) {
            viewHolder.llButtonsLW.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewHolder.llButtonsLW.startAnimation(animation);
        } else {
            viewHolder.llButtonsLW.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
            viewHolder.llButtonsLW.startAnimation(animation);
        }

        return convertView;

    }

    @Override
    public void onClick(View view) {
        // Only the two detail icons register this listener; the redraw at the end rebinds rows so
        // the new open flag takes effect.
        int id = view.getId();
        switch (id) {
            case R.id.ivCloseDetailLB2:
                int pos = (int) view.getTag();
                list.get(pos).setOpen(false);


                break;

            case R.id.ivOpenDetailLW:
                int p2 = (int) view.getTag();
                list.get(p2).setOpen(true);

                break;

        }
        notifyDataSetChanged();
    }

    /**
     * Maps -1 to the red colour resource and any other value to green.
     */
    private int getColor(int c) {
        if (c == -1) {
            return ContextCompat.getColor(context, R.color.pl_red);
        } else {
            return ContextCompat.getColor(context, R.color.pl_green);
        }

    }


}
