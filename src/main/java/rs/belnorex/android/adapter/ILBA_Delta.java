/*
 * Shows option rows with symbol, expiry, option type, strike, bid, last price, implied volatility
 * and underlying volume. At most one row at a time is expanded to reveal volume, open interest,
 * the Greeks and theoretical price. The field open holds the index of the expanded row; tapping a
 * row header toggles it, rebinds all rows and moves the list to that row. The trade, add, quote
 * and chart buttons each broadcast a "Delta" intent. Its "type" extra names the action, and its
 * "pos" extra is the row position tagged on the button in getView.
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
import rs.belnorex.android.getset.GetSetDelta;

public class ILBA_Delta extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<GetSetDelta> list;
    /**
     * Position of the expanded row, or -1 when all rows are collapsed. datasetChange leaves it
     * unchanged, so after new data arrives the same index stays open.
     */
    private int open = -1;
    /**
     * Kept so that onClick can move the list to the row just toggled.
     */
    private ListView listView;

    public ILBA_Delta(Context context, ArrayList<GetSetDelta> list1, ListView listView) {
        this.context = context;
        list = new ArrayList<GetSetDelta>();
        list.addAll(list1);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public void datasetChange(ArrayList<GetSetDelta> optionAllDelta) {

        // Assigns a fresh copy rather than clearing the old list, so a list obtained earlier from
        // getList no longer reflects what is shown.
        list = new ArrayList<GetSetDelta>(optionAllDelta.size());
        list.addAll(optionAllDelta);
        notifyDataSetChanged();
    }

    public ArrayList<GetSetDelta> getList() {
        return list;
    }

    /**
     * Two decimals with at least one integer digit: 0.5 becomes "0.50" and 1234.567 becomes
     * "1234.57".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_delta, null);

            viewHolder.tvCol = (TextView) convertView.findViewById(R.id.tvSymLI);
            viewHolder.tvColSub = (TextView) convertView.findViewById(R.id.tvExpLD);
            viewHolder.tvCol2 = (TextView) convertView.findViewById(R.id.tvCol2LI);
            viewHolder.tvCol2Sub = (TextView) convertView.findViewById(R.id.tvCol2subLI);
            viewHolder.tvCol3 = (TextView) convertView.findViewById(R.id.tvCol3LI);
            viewHolder.tvCol3Sub = (TextView) convertView.findViewById(R.id.tvCol3subLI);
            viewHolder.tvVolumeDel = (TextView) convertView.findViewById(R.id.tvVolumeDel);
            viewHolder.tvOIDel = (TextView) convertView.findViewById(R.id.tvOIDel);
            viewHolder.tvDelta = (TextView) convertView.findViewById(R.id.tvDeltaD);
            viewHolder.tvTheta = (TextView) convertView.findViewById(R.id.tvThetaD);
            viewHolder.tvGamma = (TextView) convertView.findViewById(R.id.tvGammaD);
            viewHolder.tvRho = (TextView) convertView.findViewById(R.id.tvRhoD);
            viewHolder.tvVega = (TextView) convertView.findViewById(R.id.tvVegaD);
            viewHolder.tvTheorPrc = (TextView) convertView.findViewById(R.id.tvTheorPrcD);

            viewHolder.llMainClickDelta = (LinearLayout) convertView.findViewById(R.id.llMainClickDelta);
            viewHolder.llMainDelta = (LinearLayout) convertView.findViewById(R.id.llMainDelta);

            viewHolder.imgStarDel = (ImageView) convertView.findViewById(R.id.imgStarDel);

            viewHolder.tvTradeDelta = (TextView) convertView.findViewById(R.id.tvTradeN);
            viewHolder.tvAddDelta = (TextView) convertView.findViewById(R.id.tvAddN);
            viewHolder.tvQuotesDelta = (TextView) convertView.findViewById(R.id.tvQuotesN);
            viewHolder.tvChartDelta = (ImageButton) convertView.findViewById(R.id.tvChartLW1);

            viewHolder.llMainClickDelta.setOnClickListener(this);

            viewHolder.tvTradeDelta.setOnClickListener(this);
            viewHolder.tvAddDelta.setOnClickListener(this);
            viewHolder.tvQuotesDelta.setOnClickListener(this);
            viewHolder.tvChartDelta.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions are re-tagged on every bind because recycled rows move. onClick reads
        // tvSymLI's tag for expansion and each button's own tag for its broadcast.
        viewHolder.tvCol.setTag(position);
        viewHolder.tvTradeDelta.setTag(position);
        viewHolder.tvAddDelta.setTag(position);
        viewHolder.tvQuotesDelta.setTag(position);
        viewHolder.tvChartDelta.setTag(position);
        // Background and detail visibility are set in both branches because a recycled view may
        // still carry the other state.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.header_dark));
            convertView.findViewById(R.id.llMainDelta).setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            convertView.findViewById(R.id.llMainDelta).setVisibility(View.GONE);
        }

        final GetSetDelta viewData = list.get(position);
        if (viewData.isStar()) {
            viewHolder.imgStarDel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgStarDel.setVisibility(View.GONE);
        }
        viewHolder.tvCol.setText(viewData.getSymbol());

        viewHolder.tvCol.setSelected(true);
        String bidPrc = df.format(viewData.getBidPrc());
        String firstcut = df.format(viewData.getIv());
        String sec = df.format(viewData.getStrkPrc());
        // The sub-line reads expiry, option type, the rupee string and the two-decimal strike,
        // separated by spaces, for example expiry, "CE", rupee, "150.00".
        String lotsize = viewData.getExpiry() + " " + viewData.getOpnType() + " " + context.getString(R.string.rupee) + " " + sec;
        viewHolder.tvColSub.setText(lotsize);
        viewHolder.tvCol2.setText(bidPrc);
        // Concatenating with an empty string turns the last price into text, whatever its type.
        viewHolder.tvCol2Sub.setText("" + viewData.getLtp());
        viewHolder.tvCol3.setText(firstcut);
        viewHolder.tvCol3Sub.setText(viewData.getUnderlyingVol());

        // Volume, open interest and the Greek values are shown as returned, without the decimal
        // formatting applied to bid, strike and volatility.
        viewHolder.tvVolumeDel.setText(viewData.getVolume());
        viewHolder.tvOIDel.setText(viewData.getOi());

        viewHolder.tvDelta.setText(viewData.getDelta());
        viewHolder.tvTheta.setText(viewData.getTheta());
        viewHolder.tvGamma.setText(viewData.getGamma());
        viewHolder.tvRho.setText(viewData.getRho());
        viewHolder.tvVega.setText(viewData.getVega());
        viewHolder.tvTheorPrc.setText(viewData.getTheor_prc());

        // These calls put the views in the selected state, which a TextView with marquee
        // ellipsizing needs before it scrolls.
        viewHolder.tvCol.setSelected(true);

        viewHolder.tvColSub.setSelected(true);
        viewHolder.tvCol2.setSelected(true);
        viewHolder.tvCol2Sub.setSelected(true);
        viewHolder.tvCol3.setSelected(true);
        viewHolder.tvCol3Sub.setSelected(true);

        viewHolder.tvVolumeDel.setSelected(true);
        viewHolder.tvOIDel.setSelected(true);

        viewHolder.llMainClickDelta.setSelected(true);
        viewHolder.llMainDelta.setSelected(true);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMainClickDelta: {
                // The clicked view is the row header, so the symbol TextView must sit inside it
                // for this lookup to find the position tag.
                int position = (int) view.findViewById(R.id.tvSymLI).getTag();
                // Toggle: with open at 3, tapping row 3 sets it to -1 and collapses that row.
                // Tapping row 5 sets it to 5, and the rebind hides row 3's details.
                if (open == position) {
                    open = -1;
                } else {
                    open = position;
                }
                notifyDataSetChanged();
                // Brings the toggled row into view after the rebind.
                listView.setSelection(position);

            }
            break;

            case R.id.tvTradeN:
                // The four action cases differ only in the "type" extra. The receiver gets the row
                // position and must look the row up itself.
                int pos = (int) view.getTag();
                context.sendBroadcast(new Intent("Delta").putExtra("type", "trade").putExtra("pos", pos));
                break;

            case R.id.tvAddN:
                int pos1 = (int) view.getTag();
                context.sendBroadcast(new Intent("Delta").putExtra("type", "add").putExtra("pos", pos1));
                break;

            case R.id.tvQuotesN:
                int pos2 = (int) view.getTag();
                context.sendBroadcast(new Intent("Delta").putExtra("type", "snapQuote").putExtra("pos", pos2));
                break;

            case R.id.tvChartLW1:
                int pos3 = (int) view.getTag();
                context.sendBroadcast(new Intent("Delta").putExtra("type", "chart").putExtra("pos", pos3));
                break;
        }
    }

    /**
     * Holds a row's child views, found once per inflation in getView, so rebinding a recycled row
     * needs no further lookups.
     */
    private class ViewHolder {

        LinearLayout llMainClickDelta, llMainDelta;
        TextView tvCol, tvColSub, tvCol2, tvCol2Sub, tvCol3, tvCol3Sub;
        TextView tvVolumeDel, tvOIDel;
        TextView tvDelta, tvTheta, tvGamma, tvRho, tvVega, tvTheorPrc;
        ImageView imgStarDel;
        TextView tvTradeDelta, tvAddDelta, tvQuotesDelta;
        ImageButton tvChartDelta;
    }
}
