/*
 * Binds a list of GetSetBullBear records to the rows of an expandable ListView. getView inflates
 * or recycles a row, fills its summary and detail fields, and shows the detail panel only for the
 * row whose index is held in open. Tapping the row header toggles open, redraws the list and
 * scrolls to that row. The trade, add, quote and chart buttons instead send a "BullBear" broadcast
 * with a type string and the row index, which indexes the list that getList returns.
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
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetBullBear;

public class ILBA_BullBearIN extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<GetSetBullBear> list;
    private LayoutInflater inflater;
    /**
     * Gives two fixed decimals with no grouping, e.g. 0.5 becomes "0.50" and 1234.5 becomes
     * "1234.50"; used for bid price and return percent.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Held so that a header tap can scroll the list to the row just toggled.
     */
    private ListView listView;

    /**
     * Index of the single expanded row, or -1 when no row is expanded.
     */
    private int open = -1;
    
    /**
     * Copies aList, so later changes to the caller's list do not reach the adapter until
     * datasetChange is called.
     */
    public ILBA_BullBearIN(Context context, ArrayList<GetSetBullBear> aList, ListView listView) {
        this.context = context;
        list = new ArrayList<>();
        list.addAll(aList);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with a copy of aList and redraws them; open is left as it is, so the same
     * index stays expanded over the new data.
     */
    public void datasetChange(ArrayList<GetSetBullBear> aList) {
        list = new ArrayList<>(aList.size());
        list.addAll(aList);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so broadcast positions can be resolved
     * against it.
     */
    public ArrayList<GetSetBullBear> getList(){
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
          // Every row reports id 0, so rows are told apart by position only.
          return 0L;
    }

    @Override
    public android.view.View getView(int position, View convertView, ViewGroup parent) {

        final View v;
        final ViewHolder holder;

        // A row is inflated only when ListView has no view to recycle; the holder caches the child
        // lookups, and the listeners are set once here because this adapter handles every click.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.list_inthemoney, null);

            holder.tvCol = (TextView) v.findViewById(R.id.tvSymLI);
            holder.tvCol2 = (TextView) v.findViewById(R.id.tvCol2LI);
            holder.tvCol2Sub = (TextView) v.findViewById(R.id.tvCol2subLI);
            holder.tvCol3 = (TextView) v.findViewById(R.id.tvCol3LI);
            holder.tvCol3Sub = (TextView) v.findViewById(R.id.tvCol3subLI);
            holder.tvOptEIN = (TextView) v.findViewById(R.id.tvExpLI);
            holder.tvVolumeIN = (TextView) v.findViewById(R.id.tvVolumeIN);
            holder.tvIVIN = (TextView) v.findViewById(R.id.tvIVIN);
            holder.tvDelta = (TextView) v.findViewById(R.id.tvDeltaIN);
            holder.tvTheta = (TextView) v.findViewById(R.id.tvThetaIN);
            holder.tvGamma = (TextView) v.findViewById(R.id.tvGammaIN);
            holder.tvRho = (TextView) v.findViewById(R.id.tvRhoIN);
            holder.tvVega = (TextView) v.findViewById(R.id.tvVegaIN);
            holder.tvTheorPrc = (TextView) v.findViewById(R.id.tvTheorPrcIN);
            holder.tvLTP = (TextView) v.findViewById(R.id.tvLtpIN);

            holder.tvTradeIN = (TextView) v.findViewById(R.id.tvTradeN);
            holder.tvAddIN = (TextView) v.findViewById(R.id.tvAddN);
            holder.tvQuotesIN = (TextView) v.findViewById(R.id.tvQuotesN);
            holder.tvChartIN = (ImageButton) v.findViewById(R.id.tvChartLW1);

            holder.llMainIN = (LinearLayout) v.findViewById(R.id.llMainIN);
            holder.llMainClickIN = (LinearLayout) v.findViewById(R.id.llMainClickIN);

            holder.imgStarIN = (ImageView) v.findViewById(R.id.imgStarIN);

            holder.llMainClickIN.setOnClickListener(this);
            holder.tvTradeIN.setOnClickListener(this);
            holder.tvAddIN.setOnClickListener(this);
            holder.tvQuotesIN.setOnClickListener(this);
            holder.tvChartIN.setOnClickListener(this);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // Tags are rewritten on each bind because a recycled row may last have shown another
        // position; onClick reads the position back from these tags.
        holder.tvCol.setTag(position);
        holder.tvTradeIN.setTag(position);
        holder.tvAddIN.setTag(position);
        holder.tvQuotesIN.setTag(position);
        holder.tvChartIN.setTag(position);

        // The expanded row gets the dark header background and a visible detail panel; every other
        // row must be reset explicitly, or a recycled view would keep the expanded look.
        if (open == position) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            v.findViewById(R.id.llMainIN).setVisibility(View.VISIBLE);
        }
        else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            v.findViewById(R.id.llMainIN).setVisibility(View.GONE);
        }

        GetSetBullBear getSet = list.get(position);

        if (getSet.isStar()) holder.imgStarIN.setVisibility(View.VISIBLE);
        else holder.imgStarIN.setVisibility(View.GONE);

        // Joins expiry, option type, the rupee string and strike with single spaces.
        String expiryrike = getSet.getExpiry() +" "+ getSet.getOpnType() +" "+ context.getString(R.string.rupee) +" "+ getSet.getStrkPrc();
        holder.tvCol.setText(getSet.getSymbol());
        holder.tvCol2.setText(df.format(getSet.getBidPrc()));
        holder.tvCol2Sub.setText(getSet.getTotalPremium());
        holder.tvCol3.setText(df.format(getSet.getReturnP()) + " %");
        holder.tvCol3Sub.setText(getSet.getUnderlyingPrc());
        holder.tvIVIN.setText(getSet.getIv());
        holder.tvVolumeIN.setText(getSet.getVolume());
        holder.tvOptEIN.setText(expiryrike);
        holder.tvCol.setSelected(true);

        holder.tvDelta.setText(getSet.getDelta());
        holder.tvTheorPrc.setText(getSet.getTheorPrc());
        holder.tvVega.setText(getSet.getVega());
        holder.tvRho.setText(getSet.getRho());
        holder.tvGamma.setText(getSet.getGamma());
        holder.tvTheta.setText(getSet.getTheta());
        holder.tvLTP.setText(getSet.getLtp());

        // The selected state lets text views set to marquee ellipsizing scroll long text.
        holder.tvCol.setSelected(true);
        holder.tvCol2.setSelected(true);
        holder.tvCol2Sub.setSelected(true);
        holder.tvCol3.setSelected(true);
        holder.tvCol3Sub.setSelected(true);
        holder.tvIVIN.setSelected(true);
        holder.tvDelta.setSelected(true);
        holder.tvVolumeIN.setSelected(true);
        holder.tvOptEIN.setSelected(true);
        holder.tvCol.setSelected(true);

        return v;
    }

    private class ViewHolder {
        TextView tvCol, tvCol2, tvCol2Sub, tvCol3, tvCol3Sub, tvOptEIN, tvVolumeIN, tvIVIN;
        TextView tvDelta, tvTheta, tvGamma, tvRho, tvVega, tvTheorPrc, tvLTP;
        TextView tvTradeIN, tvAddIN, tvQuotesIN;
        ImageButton tvChartIN;
        LinearLayout llMainIN, llMainClickIN;

        ImageView imgStarIN;
    }

    /**
     * The button cases broadcast their tagged position; the header case toggles expansion.
     */
    @Override
    public void onClick(View v) {
        int posi;
        switch (v.getId()){
            case R.id.tvTradeN:

                posi = (int)v.getTag();

                context.sendBroadcast(new Intent("BullBear").putExtra("type", "trade").putExtra("pos", posi));

                break;

            case R.id.tvAddN:

                posi = (int)v.getTag();

                context.sendBroadcast(new Intent("BullBear").putExtra("type", "add").putExtra("pos", posi));

                break;

            case R.id.tvQuotesN:

                posi = (int)v.getTag();

                context.sendBroadcast(new Intent("BullBear").putExtra("type", "snapQuote").putExtra("pos", posi));

                break;

            case R.id.tvChartLW1:

                posi = (int)v.getTag();

                context.sendBroadcast(new Intent("BullBear").putExtra("type", "chart").putExtra("pos", posi));

                break;

            case R.id.llMainClickIN:

                // The position comes from the symbol view's tag, so that view must sit inside the
                // clicked header container.
                int pos = (int) v.findViewById(R.id.tvSymLI).getTag();

                // With open at -1, tapping row 3 sets open to 3 and tapping it again sets -1;
                // tapping row 5 while row 3 is open moves open to 5 and collapses row 3.
                if (open == pos) open = -1;
                else open = pos;

                // Redrawing makes getView apply the new open state to every visible row; the list
                // is then scrolled to the tapped row.
                notifyDataSetChanged();
                listView.setSelection(pos);

                break;
              }
    }
}
