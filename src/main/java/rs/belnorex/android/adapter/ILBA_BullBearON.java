/*
 * Displays GetSetBullBear records as expandable ListView rows using the list_outthemoney layout.
 * getView recycles or inflates a row, writes the summary columns and option greeks, and reveals
 * the llMainOUT detail panel only for the row at index open. A tap on the llMainClick header
 * toggles that index, redraws the list and scrolls to the row. The trade, add, quote and chart
 * buttons broadcast a "BullBear" intent carrying a type string and the row's index into the list
 * from getList.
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

public class ILBA_BullBearON extends BaseAdapter implements View.OnClickListener {

    Context context;
    ArrayList<GetSetBullBear> list;
    LayoutInflater inflater;
    /**
     * The "#0.00" pattern rounds to two places with no grouping, e.g. 2 becomes "2.00"; it is
     * applied to bid price and return percent.
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Used after a header tap to scroll to the toggled row.
     */
    private ListView listView;

    /**
     * -1 means no row is expanded; any other value is the index of the single expanded row.
     */
    private int open = -1;

    /**
     * Takes a copy of aList, so the caller's list can change later without affecting the rows
     * until datasetChange is called.
     */
    public ILBA_BullBearON(Context context, ArrayList<GetSetBullBear> aList, ListView listView) {
        this.context = context;
        list = new ArrayList<>();
        list.addAll(aList);
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a copy of aList and redraws; open keeps its index, so whichever row sits at that
     * index afterwards shows as expanded.
     */
    public void datasetChange(ArrayList<GetSetBullBear> aList) {
        list = new ArrayList<>(aList.size());
        list.addAll(aList);
        notifyDataSetChanged();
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
        // Every row gets the constant id 0, so rows are identified only by position.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View v;
        final ViewHolder holder;

        // Inflation and listener setup happen only for fresh views; recycled views arrive with
        // their holder in the tag and their listeners already pointing at this adapter.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.list_outthemoney, null);

            holder.tvCol = v.findViewById(R.id.tvSymLI);
            holder.tvCol2 = v.findViewById(R.id.tvCol2LI);
            holder.tvCol2Sub = v.findViewById(R.id.tvCol2subLI);
            holder.tvCol3 = v.findViewById(R.id.tvCol3LI);
            holder.tvCol3Sub = v.findViewById(R.id.tvCol3subLI);
            holder.tvOptEION = v.findViewById(R.id.tvOptEION);
            holder.tvTotPremOUT = v.findViewById(R.id.tvTotPremOUT);
            holder.tvIVON = v.findViewById(R.id.tvIVON);
            holder.tvDeltaOUT = v.findViewById(R.id.tvDeltaOUT);
            holder.tvTheta = v.findViewById(R.id.tvThetaOUT);
            holder.tvGamma = v.findViewById(R.id.tvGammaOUT);
            holder.tvRho = v.findViewById(R.id.tvRhoOUT);
            holder.tvVega = v.findViewById(R.id.tvVegaOUT);
            holder.tvTheorPrc = v.findViewById(R.id.tvTheorPrcOUT);
            holder.tvLTP = v.findViewById(R.id.tvLtpOUT);

            holder.tvTradeOUT = v.findViewById(R.id.tvTradeN);
            holder.tvAddOUT = v.findViewById(R.id.tvAddN);
            holder.tvQuotesOUT = v.findViewById(R.id.tvQuotesN);
            holder.tvChartOUT = v.findViewById(R.id.tvChartLW1);

            holder.llMainClick = v.findViewById(R.id.llMainClick);
            holder.llMainON = v.findViewById(R.id.llMainOUT);

            holder.imgStarOUT = v.findViewById(R.id.imgStarOUT);

            holder.tvTradeOUT.setOnClickListener(this);
            holder.tvAddOUT.setOnClickListener(this);
            holder.tvQuotesOUT.setOnClickListener(this);
            holder.tvChartOUT.setOnClickListener(this);
            holder.llMainClick.setOnClickListener(this);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // Each bind re-tags the clickable views with the current position, since a recycled row
        // may carry a stale one.
        holder.tvCol.setTag(position);
        holder.tvTradeOUT.setTag(position);
        holder.tvTradeOUT.setTag(position);
        holder.tvAddOUT.setTag(position);
        holder.tvQuotesOUT.setTag(position);
        holder.tvChartOUT.setTag(position);

        // Both branches set the background and the panel visibility, so a reused view never keeps
        // another row's expanded state.
        if (open == position) {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            v.findViewById(R.id.llMainOUT).setVisibility(View.VISIBLE);
        }
        else {
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            v.findViewById(R.id.llMainOUT).setVisibility(View.GONE);
        }
        
        GetSetBullBear getSet = list.get(position);

        if (getSet.isStar()) holder.imgStarOUT.setVisibility(View.VISIBLE);
        else holder.imgStarOUT.setVisibility(View.GONE);

        // Expiry, option type, the rupee string and strike, joined by spaces.
        String expiryStrike = getSet.getExpiry() +" "+ getSet.getOpnType() +" "+ context.getString(R.string.rupee) +" "+ getSet.getStrkPrc();
        holder.tvCol.setText(getSet.getSymbol());
        holder.tvCol2.setText(df.format(getSet.getBidPrc()));
        holder.tvCol2Sub.setText(getSet.getTotalPremium());
        holder.tvCol3.setText(df.format(getSet.getReturnP()) + " %");
        holder.tvCol3Sub.setText(getSet.getUnderlyingPrc());
        // In this layout the volume value goes into tvTotPremOUT.
        holder.tvTotPremOUT.setText(getSet.getVolume());
        holder.tvIVON.setText(getSet.getIv());
        holder.tvDeltaOUT.setText(getSet.getDelta());
        holder.tvOptEION.setText(expiryStrike);
        holder.tvCol.setSelected(true);

        holder.tvVega.setText(getSet.getVega());
        holder.tvGamma.setText(getSet.getGamma());
        holder.tvRho.setText(getSet.getRho());
        holder.tvTheorPrc.setText(getSet.getTheorPrc());
        holder.tvTheta.setText(getSet.getTheta());
        holder.tvLTP.setText(getSet.getLtp());

        // Selecting the text views lets marquee-ellipsized text scroll.
        holder.tvCol.setSelected(true);
        holder.tvCol2.setSelected(true);
        holder.tvCol2Sub.setSelected(true);
        holder.tvCol3.setSelected(true);
        holder.tvCol3Sub.setSelected(true);
        holder.tvTotPremOUT.setSelected(true);
        holder.tvIVON.setSelected(true);
        holder.tvDeltaOUT.setSelected(true);
        holder.tvOptEION.setSelected(true);
        holder.tvCol.setSelected(true);

        return v;
    }

    private class ViewHolder {
        TextView tvCol, tvCol2, tvCol2Sub, tvCol3, tvCol3Sub;
        TextView tvOptEION, tvTotPremOUT, tvIVON, tvDeltaOUT;
        TextView tvTheta, tvGamma, tvRho, tvVega, tvTheorPrc, tvLTP;
        TextView tvTradeOUT, tvAddOUT, tvQuotesOUT;
        ImageButton tvChartOUT;
        LinearLayout llMainON, llMainClick;

        ImageView imgStarOUT;
    }

    /**
     * Dispatches by view id: the four buttons broadcast, and the header toggles expansion.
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

            case R.id.llMainClick:

                // Reads the position from the symbol view's tag, which requires tvSymLI to sit
                // inside llMainClick.
                int pos = (int) v.findViewById(R.id.tvSymLI).getTag();

                // Toggle examples: with open at 2, tapping row 2 gives -1; with open at -1,
                // tapping row 4 gives 4; with open at 2, tapping row 4 gives 4.
                if (open == pos) open = -1;
                else open = pos;

                // notifyDataSetChanged re-runs getView, so the old row collapses and the new one
                // expands; setSelection then brings pos into view.
                notifyDataSetChanged();
                listView.setSelection(pos);

                break;
         }
    }

    /**
     * Exposes the internal list itself, against which the broadcast positions are indexed.
     */
    public ArrayList<GetSetBullBear> getList(){
        return list;
    }
}
