/*
 * Feeds a ListView with high/low rows built from a private copy of the supplied list. Each row
 * shows symbol, volume, last price, percent change, time, a period label and a star marker. Rows
 * are recycled through a ViewHolder kept in the row's tag, and each action view is re-tagged with
 * its position on every bind so a click maps back to a list index. At most one row is expanded,
 * tracked by the open index. Action taps become broadcasts with action "HighLow" carrying a type
 * string and that position.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetHighLow;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.utility.AppVarHandler;

public class ILBA_HighLow extends BaseAdapter implements View.OnClickListener {

    AppVarHandler handler;
    boolean star = false;
    ArrayList<GetSetSymbol> tempList;
    private Context context;
    private ArrayList<GetSetHighLow> list;
    private LayoutInflater inflater;
    private DecimalFormat df;
    private boolean isHigh = false;
    /**
     * Position of the expanded row, or -1 when none is expanded; getView compares every row
     * against it and onClick toggles it.
     */
    private int open = -1;
    private ListView listView;

    /**
     * The entries are copied, so later changes to the caller's list show only after datasetChange.
     * isHigh is fixed here and only decides the indicator color.
     */
    public ILBA_HighLow(Context context, ArrayList<GetSetHighLow> tempList, boolean isHigh, ListView listView) {
        this.context = context;
        list = new ArrayList<>();
        list.addAll(tempList);
        inflater = LayoutInflater.from(context);
        df = new DecimalFormat("#0.00");
        this.listView = listView;
        this.isHigh = isHigh;

    }

    /**
     * Replaces the held list with a fresh copy instead of clearing it, so a list taken earlier
     * from getList keeps its old contents. The open index is kept, so the same position stays
     * expanded even if it now holds another entry.
     */
    public void datasetChange(ArrayList<GetSetHighLow> tempList) {
        list = new ArrayList<>(tempList.size());
        list.addAll(tempList);
        notifyDataSetChanged();


    }

    /**
     * Returns the adapter's own list, not a copy; broadcast positions index into it.
     */
    public ArrayList<GetSetHighLow> getList() {
        return list;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means nothing is being reused, so a row is inflated, its views are
        // looked up once and kept in the holder; otherwise the holder in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_highlow, null);
            holder.symbol = (TextView) convertView.findViewById(R.id.tvSymNameLHL);
            holder.volume = (TextView) convertView.findViewById(R.id.tvVolLHL);

            holder.last = (TextView) convertView.findViewById(R.id.tvLastLHL);
            holder.pChange = (TextView) convertView.findViewById(R.id.tvPercChngLHL);
            holder.indicator = (TextView) convertView.findViewById(R.id.tvIndiLHL);
            holder.time = (TextView) convertView.findViewById(R.id.tvTimeLHL);

            holder.tvTradeHL = (TextView) convertView.findViewById(R.id.tvTradeN);
            holder.tvAddHL = (TextView) convertView.findViewById(R.id.tvAddN);
            holder.tvQuotesHL = (TextView) convertView.findViewById(R.id.tvQuotesN);
            holder.tvChartHL = (ImageButton) convertView.findViewById(R.id.tvChartLW1);

            holder.llMainHL = (RelativeLayout) convertView.findViewById(R.id.llMainN);

            holder.llMainClickHL = (LinearLayout) convertView.findViewById(R.id.llMainClickHL);
            holder.imgStarHL = (ImageView) convertView.findViewById(R.id.imgStarHL);

            // Listeners are attached only at inflation, and onClick tells them apart by view id.
            holder.llMainClickHL.setOnClickListener(this);
            holder.tvTradeHL.setOnClickListener(this);
            holder.tvAddHL.setOnClickListener(this);
            holder.tvQuotesHL.setOnClickListener(this);

            holder.tvChartHL.setOnClickListener(this);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled row may have shown another position;
        // onClick reads the position back from them.
        holder.symbol.setTag(position);
        holder.tvTradeHL.setTag(position);
        holder.tvAddHL.setTag(position);
        holder.tvQuotesHL.setTag(position);
        holder.tvChartHL.setTag(position);

        // Both branches set background and panel visibility, so a recycled row never keeps the
        // expanded look of its previous position.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            holder.llMainHL.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.llMainHL.setVisibility(View.GONE);
        }


        GetSetHighLow getSet = list.get(position);
        if (getSet.isStar()) {
            holder.imgStarHL.setVisibility(View.VISIBLE);
        } else {
            holder.imgStarHL.setVisibility(View.GONE);
        }

        holder.symbol.setText(getSet.getSymbol());
        holder.volume.setText(getSet.getVolume() + " shares");
        holder.time.setText(getSet.getTime());
        // Prices and changes get exactly two decimals, e.g. 1234.5 shows as "1234.50" and -0.456
        // as "-0.46 %".
        holder.last.setText(df.format(getSet.getLtp()));
        holder.pChange.setText(df.format(getSet.getpChng()) + " %");
        holder.time.setText(getSet.getTime());


        // A zero change counts as a rise and is shown green.
        if (getSet.getpChng() < 0) {
            holder.pChange.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.pChange.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }


        holder.symbol.setSelected(true);
        holder.volume.setSelected(true);
        holder.last.setSelected(true);
        holder.pChange.setSelected(true);
        holder.indicator.setSelected(true);


        String indi = "";

        // Only codes 0, 1, 2, 4 and 52 have labels; any other code leaves the indicator blank,
        // e.g. 4 shows "1 Month" while 3 shows nothing.
        switch (getSet.getIndicator()) {
            case 0:
                indi = "Day";
                break;
            case 1:
                indi = "1 Week";
                break;
            case 2:
                indi = "2 Week";
                break;
            case 4:
                indi = "1 Month";
                break;
            case 52:
                indi = "52 Week";
                break;
        }
        holder.indicator.setText(indi);

        // Every row of one adapter gets the same indicator color: green when isHigh, red
        // otherwise.
        if (isHigh) {
            holder.indicator.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        } else {
            holder.indicator.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        }


        return convertView;
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.tvTradeN:
                int pos = (int) view.getTag();
                // The action goes in "type" (trade, add, snapQuote or chart) and the row index in
                // "pos"; the int cast relies on the tag set in getView.
                context.sendBroadcast(new Intent("HighLow").putExtra("type", "trade").putExtra("pos", pos));

                break;
            case R.id.tvAddN:

                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("HighLow").putExtra("type", "add").putExtra("pos", pos));


                break;

            case R.id.tvQuotesN:
                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("HighLow").putExtra("type", "snapQuote").putExtra("pos", pos));

                break;


            case R.id.tvChartLW1:
                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("HighLow").putExtra("type", "chart").putExtra("pos", pos));


                break;

            case R.id.llMainClickHL:

                // The row container carries no position tag, so the position is read from the
                // symbol TextView's tag; findViewById searches only the clicked view and its
                // descendants, so the symbol view must sit inside this layout.
                TextView temp = (TextView) view.findViewById(R.id.tvSymNameLHL);

                pos = (int) temp.getTag();

                // Tapping the expanded row collapses it and tapping another moves the expansion
                // there, e.g. open 3: tap 3 gives -1, tap 5 gives 5.
                if (open == pos) {
                    open = -1;
                } else {
                    open = pos;
                }
                notifyDataSetChanged();
                // After the redraw the list is positioned on the tapped row.
                listView.setSelection(pos);
                break;


        }


    }


    /**
     * Holds one inflated row's views so recycled rows skip repeated lookups.
     */
    private class ViewHolder {
        TextView symbol;
        TextView volume;
        TextView last;
        TextView pChange;
        TextView indicator;
        TextView time;
        TextView tvTradeHL;
        TextView tvAddHL;
        TextView tvQuotesHL;
        ImageButton tvChartHL;
        TextView highLow;
        LinearLayout llMainClickHL;
        RelativeLayout llMainHL;
        ImageView imgStarHL;

    }
}
