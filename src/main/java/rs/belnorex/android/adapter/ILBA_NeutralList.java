/*
 * Shows option rows in a ListView where tapping a row expands its detail section, and the trade
 * icon sends a "neutral" broadcast. The adapter itself is the click listener for every row.
 * Positions reach onClick through tags set in getView, and the single expanded row is tracked by
 * the open field. After a toggle, the adapter redraws and scrolls the ListView to the tapped row.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNeutral;

public class ILBA_NeutralList extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<GetSetNeutral> list;
    private LayoutInflater inflater;
    private DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Position of the expanded row, or -1 when none is; it is toggled only by taps on
     * llMainClickNeutral.
     */
    private int open = -1;
    /**
     * Kept only so onClick can scroll to the row that was just toggled.
     */
    private ListView listView;

    public ILBA_NeutralList(Context context, ArrayList<GetSetNeutral> list, ListView listView) {
        this.context = context;
        this.listView = listView;
        // Copies the items, so the caller's later changes are not seen until datasetChange.
        this.list = new ArrayList<>();
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list copy and redraws; open is not reset, so whatever now sits at that
     * position shows as expanded.
     */
    public void datasetChange(ArrayList<GetSetNeutral> arrayList) {
        this.list = new ArrayList<>(arrayList.size());
        this.list.addAll(arrayList);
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
        return position;
    }

    private class ViewHolder {
        LinearLayout llMainClickNeutral;
        ImageView ivTrade;
        LinearLayout llMainNeutral;
        TextView symbol, underLyingLTP, callLTP, putLTP, expiryStrike, minSwing, tvTaskPremN, tvDailyVN, tvAnnualVN, tvCallOiN, tvCallVolumeN, tvPutOiN, tvPutVolumeN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_neutral, null);
            vh.llMainClickNeutral = convertView.findViewById(R.id.llMainClickNeutral);
            vh.ivTrade = convertView.findViewById(R.id.ivTradeN);
            vh.llMainNeutral = convertView.findViewById(R.id.llMainNeutral);
            vh.symbol = convertView.findViewById(R.id.tvSymN);
            vh.minSwing = convertView.findViewById(R.id.tvMinSwingN);
            vh.callLTP = convertView.findViewById(R.id.tvCallN);
            vh.putLTP = convertView.findViewById(R.id.tvPutN);
            vh.underLyingLTP = convertView.findViewById(R.id.tvUnderLtpN);
            vh.expiryStrike = convertView.findViewById(R.id.tvExpStrikeN);
            vh.tvTaskPremN = convertView.findViewById(R.id.tvTaskPremN);
            vh.tvDailyVN = convertView.findViewById(R.id.tvDailyVN);
            vh.tvAnnualVN = convertView.findViewById(R.id.tvAnnualVN);
            vh.tvCallOiN = convertView.findViewById(R.id.tvCallOiN);
            vh.tvCallVolumeN = convertView.findViewById(R.id.tvCallVolumeN);
            vh.tvPutOiN = convertView.findViewById(R.id.tvPutOiN);
            vh.tvPutVolumeN = convertView.findViewById(R.id.tvPutVolumeN);
            // The listeners are attached once, when the view is inflated; the row they act on
            // changes through the tags updated on every getView.
            vh.llMainClickNeutral.setOnClickListener(this);
            vh.ivTrade.setOnClickListener(this);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both states are set on every call so a recycled view does not carry another row's
        // expansion. The expanded row also gets the header_dark background.
        if (open == position) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.header_dark));
            vh.llMainNeutral.setVisibility(View.VISIBLE);

        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            vh.llMainNeutral.setVisibility(View.GONE);
        }

        // The row position is stored on the symbol view because the row-click handler reads it
        // from tvSymN, not from the clicked layout.
        vh.symbol.setTag(position);
        vh.ivTrade.setTag(position);
        GetSetNeutral getSetMyRecos = list.get(position);

        // Rounded to two places with banker's rounding, as in the heat-map adapter. For example,
        // 2.125 becomes 2.12.
        double ms = BigDecimal.valueOf(getSetMyRecos.getMinSwing()).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        vh.symbol.setText(getSetMyRecos.getSymbol());
        vh.underLyingLTP.setText(df.format(getSetMyRecos.getUnderLyingLtp()));
        vh.callLTP.setText(df.format(getSetMyRecos.getCallLtp()));
        vh.putLTP.setText(df.format(getSetMyRecos.getPutLtp()));
        // Expiry and strike share one field, separated by a space. For example, a strike of 100 is
        // shown as "<expiry> 100.00".
        vh.expiryStrike.setText(getSetMyRecos.getExpiry() + " " + df.format(getSetMyRecos.getStrike()));
        vh.minSwing.setText("" + ms);
        // Open interest and volume also go through the two-decimal format, so a volume of 1500
        // shows as "1500.00".
        vh.tvTaskPremN.setText(df.format(getSetMyRecos.gettAskPrice()));
        vh.tvDailyVN.setText(df.format(getSetMyRecos.getDailyIv()));
        vh.tvAnnualVN.setText(df.format(getSetMyRecos.getAnnualV()));
        vh.tvCallOiN.setText(df.format(getSetMyRecos.getCallOI()));
        vh.tvCallVolumeN.setText(df.format(getSetMyRecos.getCallVolume()));
        vh.tvPutOiN.setText(df.format(getSetMyRecos.getPutOI()));
        vh.tvPutVolumeN.setText(df.format(getSetMyRecos.getPutVolume()));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMainClickNeutral: {
                // The tapped view is llMainClickNeutral, and findViewById searches only its own
                // subtree, so tvSymN must sit inside that layout for the tag lookup to find a
                // view.
                TextView txtOnclick = v.findViewById(R.id.tvSymN);
                int clickedOn = (int) txtOnclick.getTag();
                // Tapping the expanded row collapses it; tapping any other row moves the expansion
                // there. For example, with open 3, a tap on row 7 gives open 7.
                if (open == clickedOn) {
                    open = -1;
                } else {
                    open = clickedOn;
                }
                notifyDataSetChanged();
                // Scrolls the list so the toggled row is at the top after the redraw.
                listView.setSelection(clickedOn);
            }
            break;
            case R.id.ivTradeN: {
                int pos = (int) v.getTag();
                // The receiver gets only the position and must resolve it against its own list.
                context.sendBroadcast(new Intent("neutral").putExtra("pos", pos));
            }
            break;
        }
    }
}
