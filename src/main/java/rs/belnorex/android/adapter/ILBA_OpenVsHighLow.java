/*
 * Feeds a ListView of open-versus-high/low rows, each showing symbol, percent change, last price,
 * the high/low text and traded volume, plus a star icon when the item is flagged. Rows are
 * recycled through a ViewHolder, and the adapter itself is the click listener for every clickable
 * part of a row. Tapping a row's main area expands that row's action panel and collapses any
 * other, tracked by one shared index. Tapping an action sends a broadcast with the action type and
 * the row position, so another component decides what to do. Data arrives through the constructor
 * or datasetChange, and both copy the given list.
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

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetOpenVsHighLow;

public class ILBA_OpenVsHighLow extends BaseAdapter implements View.OnClickListener
{
    ArrayList<GetSetOpenVsHighLow> list;
    LayoutInflater layoutInflater;
    private ListView listView;
    Context context;
    /**
     * Position of the one row whose action panel is expanded, or -1 when none is; because it is an
     * index, it stays at the same position when datasetChange swaps in new data.
     */
    private int open = -1;

    public ILBA_OpenVsHighLow(Context mContext, ArrayList<GetSetOpenVsHighLow> list, ListView listView)
    {
        this.context = mContext;
        // Copies the items into a new list, so later changes to the caller's list don't reach the
        // adapter until datasetChange is called.
        this.list = new ArrayList<GetSetOpenVsHighLow>();
        this.list.addAll(list);
        this.layoutInflater = LayoutInflater.from(mContext);
        this.listView = listView;
    }

    public void datasetChange(ArrayList<GetSetOpenVsHighLow> lst)
    {
        // Replaces the data with a copy and redraws; the expanded index is not reset, so it
        // applies to whatever item now sits at that position.
        list = new ArrayList<GetSetOpenVsHighLow>(lst.size());
        list.addAll(lst);
        notifyDataSetChanged();
    }
    public ArrayList<GetSetOpenVsHighLow> getList()
    {
        return list;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the row root's layout params are not resolved
            // against a parent.
            convertView = layoutInflater.inflate(R.layout.list_openvshighlow, null);
            holder.symbol = convertView.findViewById(R.id.tvSymLOHL);
            holder.per_change = convertView.findViewById(R.id.tvPercChngOHL);
            holder.LTP = convertView.findViewById(R.id.tvLtpLOHL);
            holder.tper_Change = convertView.findViewById(R.id.tvHigh_LOHL);
            holder.volumeTraded = convertView.findViewById(R.id.tvVolLOHL);

            holder.tvTradeOHL = convertView.findViewById(R.id.tvTradeN);
            holder.tvAddOHL = convertView.findViewById(R.id.tvAddN);
            holder.tvQuotesOHL = convertView.findViewById(R.id.tvQuotesN);
            holder.tvChartOHL = convertView.findViewById(R.id.tvChartLW1);
            holder.llMainOHL = convertView.findViewById(R.id.llMainN);
            holder.llMainClickOHL = convertView.findViewById(R.id.llMainClickOHL);
            holder.imgStarOHL = convertView.findViewById(R.id.imgStarOHL);
            // One listener serves every clickable part; onClick tells them apart by view id and
            // reads the row position from the tags set on each bind.
            holder.llMainClickOHL.setOnClickListener(this);
            holder.tvTradeOHL.setOnClickListener(this);
            holder.tvAddOHL.setOnClickListener(this);
            holder.tvQuotesOHL.setOnClickListener(this);
            holder.tvChartOHL.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are rewritten on every bind because a recycled row still carries the position of
        // the row it showed before; the symbol's tag is what a tap on the main click area reads.
        holder.symbol.setTag(position);
        holder.tvTradeOHL.setTag(position);
        holder.tvAddOHL.setTag(position);
        holder.tvQuotesOHL.setTag(position);
        holder.tvChartOHL.setTag(position);

        // Only the row matching open shows its panel on the dark background; every other row is
        // reset explicitly, since a recycled view may come from an expanded row.
        if(open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            holder.llMainOHL.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            holder.llMainOHL.setVisibility(View.GONE);
        }


        GetSetOpenVsHighLow serverData = (GetSetOpenVsHighLow) list.get(position);

        if (serverData.isStar())
            holder.imgStarOHL.setVisibility(View.VISIBLE);
        else
            holder.imgStarOHL.setVisibility(View.GONE);


        holder.symbol.setText(serverData.getsSymbol());
        holder.per_change.setText(serverData.getPer_change()+"%");
        holder.LTP.setText(serverData.getLTP());
        holder.tper_Change.setText(serverData.getHigLow());

        holder.volumeTraded.setText(serverData.getTradedToday()+ " shares");

        // A TextView has to be selected for marquee scrolling to run, if its layout uses that
        // ellipsize mode.
        holder.symbol.setSelected(true);
        holder.symbol.setSelected(true);
        holder.per_change.setSelected(true);
        holder.LTP.setSelected(true);
        holder.tper_Change.setSelected(true);
        holder.volumeTraded.setSelected(true);

        // Only a negative change is red; zero and positive are green, so -0.8 shows red and 0
        // shows green.
        if (serverData.getPer_change()<0) {
            holder.per_change.setTextColor(ContextCompat.getColor(context, R.color.pl_red));
        } else {
            holder.per_change.setTextColor(ContextCompat.getColor(context, R.color.pl_green));
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.llMainClickOHL:
                // The clicked view is the main click layout, so the symbol view must be one of its
                // descendants for this lookup to find it. A tap toggles the panel: with open at 3,
                // tapping row 3 sets -1 and tapping row 5 sets 5.
                int pos = (int) view.findViewById(R.id.tvSymLOHL).getTag();
                if(open == pos)
                    open = -1;
                else
                    open = pos;
                notifyDataSetChanged();
                // Moves the list to the tapped row after the redraw, so the expanded panel stays
                // in view.
                listView.setSelection(pos);
                break;
            case R.id.tvTradeN:
                pos = (int) view.getTag();
                // All four buttons send the same broadcast action; the type extra names the
                // action, and pos is the row's index in this adapter's list.
                context.sendBroadcast(new Intent("OpenHighLow").putExtra("type","trade").putExtra("pos", pos));
                break;
            case R.id.tvAddN:
                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("OpenHighLow").putExtra("type","add").putExtra("pos", pos));
                break;
            case R.id.tvQuotesN:
                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("OpenHighLow").putExtra("type","snapQuote").putExtra("pos", pos));
                break;
            case R.id.tvChartLW1:
                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("OpenHighLow").putExtra("type","chart").putExtra("pos", pos));
                break;
        }
    }

    public class ViewHolder {
        TextView symbol,per_change,LTP,tper_Change, volumeTraded,tvTradeOHL,tvAddOHL, tvQuotesOHL;
        ImageButton tvChartOHL;
        RelativeLayout llMainOHL;
        LinearLayout llMainClickOHL;
        ImageView imgStarOHL;
    }
}
