/*
 * Shows option rows as a heat-map grid through a classic BaseAdapter. getView recycles row views
 * with a ViewHolder kept in the view's tag. Each row is painted with a background gradient chosen
 * from the rounded minimum swing, and its text fields are formatted to two decimals. The adapter
 * holds the caller's list directly instead of copying it.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetNeutral;

public class ILBA_Neutral extends BaseAdapter {
    Context context;
    ArrayList<GetSetNeutral> list;
    /**
     * Always shows two decimals with at least one integer digit and no grouping. For example, 0.5
     * prints as "0.50" and 1234.5 prints as "1234.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    LayoutInflater inflater;

    public ILBA_Neutral(Context context, ArrayList<GetSetNeutral> list) {
        this.context = context;
        // Keeps the caller's list itself, so changes made through the caller's reference show up
        // at the next redraw.
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        TextView symbol, underLyingLTP, callLTP, putLTP, strike, minSwing, call, put;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up only when no recycled view is
        // offered; otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout params from the root of heatmapnew are not
            // applied.
            convertView = inflater.inflate(R.layout.heatmapnew, null);
            viewHolder.symbol = convertView.findViewById(R.id.symbolNameHI);
            viewHolder.underLyingLTP = convertView.findViewById(R.id.tvLastHI);
            viewHolder.callLTP = convertView.findViewById(R.id.callHI);
            viewHolder.putLTP = convertView.findViewById(R.id.putHI);
            viewHolder.strike = convertView.findViewById(R.id.tvMiddleHI);
            viewHolder.minSwing = convertView.findViewById(R.id.minSwing);
            viewHolder.call = convertView.findViewById(R.id.tvCallHI);
            viewHolder.put = convertView.findViewById(R.id.tvPutHI);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetSetNeutral getSetMyRecos = list.get(position);

        int drawble = R.drawable.gray_gradient;
        // Rounds to two places with banker's rounding via the decimal string form of the double.
        // For example, 1.005 becomes 1.00 and 1.015 becomes 1.02.
        double ms = BigDecimal.valueOf(getSetMyRecos.getMinSwing()).setScale(2, RoundingMode.HALF_EVEN).doubleValue();
        // Buckets the rounded swing by sign and size: up to 1 is light, over 1 up to 3 is medium
        // and above 3 is dark, green for positive values and red for negative ones. Exactly 0
        // keeps the gray gradient. For example, 3.004 rounds to 3.00 and gets the medium green.
        if (ms > 0) {
            if (ms <= 1) {
                drawble = R.drawable.light_green_gradient;
            } else if (ms > 1 && ms <= 3) {
                drawble = R.drawable.med_green_gradient;
            } else if (ms > 3) {
                drawble = R.drawable.dark_green_gradient;
            }
        } else if (ms < 0) {
            if (ms >= -1) {
                drawble = R.drawable.light_red_gradient;
            } else if (ms < -1 && ms >= -3) {
                drawble = R.drawable.med_red_gradient;
            } else if (ms < -3) {
                drawble = R.drawable.dark_red_gradient;
            }
        }

        convertView.setBackgroundResource(drawble);
        viewHolder.symbol.setText(getSetMyRecos.getSymbol());
        viewHolder.underLyingLTP.setText(df.format(getSetMyRecos.getUnderLyingLtp()));
        viewHolder.callLTP.setText(df.format(getSetMyRecos.getCallLtp()));
        viewHolder.putLTP.setText(df.format(getSetMyRecos.getPutLtp()));
        viewHolder.strike.setText(df.format(getSetMyRecos.getStrike()));
        // String concatenation uses the double's own text form, so 1.5 shows as "1.5", not "1.50".
        viewHolder.minSwing.setText("" + ms);
        viewHolder.symbol.setSelected(true);
        viewHolder.underLyingLTP.setSelected(true);
        viewHolder.callLTP.setSelected(true);
        viewHolder.putLTP.setSelected(true);
        viewHolder.strike.setSelected(true);
        viewHolder.minSwing.setSelected(true);

        // All text is forced to white on every bind so it stays readable on each gradient,
        // including in recycled views.
        viewHolder.symbol.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.call.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.put.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.underLyingLTP.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.callLTP.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.putLTP.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.strike.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.minSwing.setTextColor(ContextCompat.getColor(context, R.color.white));

        return convertView;
    }

}
