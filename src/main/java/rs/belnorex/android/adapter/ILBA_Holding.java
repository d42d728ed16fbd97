/*
 * Feeds a ListView with holding rows showing symbol, quantity and last price, plus either the
 * getPl figure or a change-times-quantity value with percent change, as chosen by isValuation at
 * construction. Rows are recycled through a ViewHolder in the row tag, and each clickable view is
 * re-tagged with its position on every bind. One row at a time can show a details panel, tracked
 * by the open index. The panel's actions and the symbol area send broadcasts carrying a type and
 * that position.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetHolding;
import rs.belnorex.android.global.StatVar;

public class ILBA_Holding extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private DecimalFormat df;
    private boolean isValuation;
    private ArrayList<GetSetHolding> list;

    /**
     * Index of the row whose details panel is shown, or -1 for none.
     */
    private int open = -1;

    public ILBA_Holding(Context context, ArrayList<GetSetHolding> tempList, boolean isValuation) {
        // Formats with grouping and two decimals, e.g. 1234.5 becomes "1,234.50".
        df = new DecimalFormat("#,##,##0.00");
        this.context = context;
        list = new ArrayList<>();
        list.addAll(tempList);
        this.isValuation = isValuation;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the same list object, so a list taken from getList sees the new entries.
     * tempList must not be that same list, since clearing it first would leave the adapter empty.
     */
    public void datasetChange(ArrayList<GetSetHolding> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the live list that broadcast positions index into.
     */
    public ArrayList<GetSetHolding> getList() {
        return list;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Does the same as datasetChange; either name gives the same result.
     */
    public void dataSetChange(ArrayList<GetSetHolding> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_holding, null);

            holder.symbol = (TextView) convertView.findViewById(R.id.tvSymbolLH);
            holder.tvExchLH = (TextView) convertView.findViewById(R.id.tvExchLH);

            holder.holding = (TextView) convertView.findViewById(R.id.tvHoldLH);
            holder.last = (TextView) convertView.findViewById(R.id.tvLastLH);
            holder.valuation = (TextView) convertView.findViewById(R.id.tvValueLH);
            holder.tvPerChg = (TextView) convertView.findViewById(R.id.tvPerChg);
            holder.ivOpenDetailLH = (ImageView) convertView.findViewById(R.id.ivOpenDetailLH);

            holder.llSqrOffLH = (LinearLayout) convertView.findViewById(R.id.llSqrOffLH);
            holder.llAddMoreLH = (LinearLayout) convertView.findViewById(R.id.llAddMoreLH);
            holder.llClickLH = (LinearLayout) convertView.findViewById(R.id.llClickLH);
            holder.llClickLH1 = (LinearLayout) convertView.findViewById(R.id.llClickLH1);
            holder.llDetailsLH = (LinearLayout) convertView.findViewById(R.id.llDetailsLH);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are refreshed on every bind because a recycled row may have held another position;
        // onClick reads them back.
        holder.ivOpenDetailLH.setTag(position);
        holder.llSqrOffLH.setTag(position);
        holder.llAddMoreLH.setTag(position);
        holder.llClickLH.setTag(position);
        holder.llClickLH1.setTag(position);
        holder.llDetailsLH.setTag(position);

        // A vertical flip of the arrow marks the expanded row; both branches reset it so recycled
        // rows don't carry it over.
        if (open == position) {
            holder.llDetailsLH.setVisibility(View.VISIBLE);
            holder.ivOpenDetailLH.setScaleY(-1f);
        } else {
            holder.llDetailsLH.setVisibility(View.GONE);
            holder.ivOpenDetailLH.setScaleY(1f);
        }
        // Any exception while binding is logged to Crashlytics, and the row is returned as far as
        // it got so one bad entry doesn't stop the list from drawing.
        try {
            GetSetHolding getSet = list.get(position);
            holder.symbol.setText(getSet.getSymbol());

            double ltp = getSet.getLtp();
            holder.last.setText(df.format(ltp));

            String valuation = df.format(getSet.getPl());
            // Hidden by default; only the change-based mode shows the percent column.
            holder.tvPerChg.setVisibility(View.GONE);
            if (!isValuation) {
                // Quantity is parsed as a decimal number, and an empty quantity counts as 0. For
                // example, change 2.5 with quantity "40" gives 100.0, shown as "100.00". A
                // non-numeric quantity throws here.
                double qty = getSet.getnSellOfDemat().equals("") ? 0 : Double.parseDouble(getSet.getnSellOfDemat());
                valuation = (getSet.getPriceChng() * qty) + "";
                valuation = df.format(Double.parseDouble(valuation));
                holder.tvPerChg.setVisibility(View.VISIBLE);

                holder.tvPerChg.setText(getSet.getPerChange() + "%");

            }


            holder.valuation.setText(valuation);
            // In valuation mode the text color is not set here. Otherwise percent and value share
            // one color from the sign of the percent change, with zero counting as a rise.
            if (!isValuation) {
                if (getSet.getPerChange() < 0) {
                    holder.tvPerChg.setTextColor(getColor(StatVar.RED));
                    holder.valuation.setTextColor(getColor(StatVar.RED));
                } else {
                    holder.tvPerChg.setTextColor(getColor(StatVar.GREEN));
                    holder.valuation.setTextColor(getColor(StatVar.GREEN));

                }
            }

            // An empty quantity shows as "0.00"; any other string is shown as it is, unformatted.
            if (getSet.getnSellOfDemat().equals("")) {
                holder.holding.setText("0.00");
            } else {
                holder.holding.setText(getSet.getnSellOfDemat() + "");
            }

            holder.symbol.setSelected(true);
            holder.holding.setSelected(true);
            holder.last.setSelected(true);
            holder.valuation.setSelected(true);

            // Listeners are attached on every bind, after the fields are filled inside the try
            // block.
            holder.ivOpenDetailLH.setOnClickListener(this);
            holder.llSqrOffLH.setOnClickListener(this);
            holder.llAddMoreLH.setOnClickListener(this);
            holder.llClickLH.setOnClickListener(this);
            holder.llClickLH1.setOnClickListener(this);
            holder.llDetailsLH.setOnClickListener(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return convertView;
    }

    /**
     * Only -1 maps to red; every other value, including 0, gives green.
     */
    private int getColor(int amt) {
        if (amt != -1) {
            return ContextCompat.getColor(context, R.color.pl_green);
        } else {
            return ContextCompat.getColor(context, R.color.pl_red);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.llAddMoreLH:

                int pos = (int) view.getTag();
                // Receivers of "holding" get "addMore" or "squareOff" in type and the row index in
                // pos, read from the tag set in getView.
                context.sendBroadcast(new Intent("holding").putExtra("type", "addMore").putExtra("pos", pos));

                break;
            case R.id.llSqrOffLH:


                pos = (int) view.getTag();
                context.sendBroadcast(new Intent("holding").putExtra("type", "squareOff").putExtra("pos", pos));

                break;

            // The arrow icon and the row area both toggle the panel: tapping the open row closes
            // it, and tapping any other row opens that one instead.
            case R.id.ivOpenDetailLH:
            case R.id.llClickLH:

                pos = (int) view.getTag();
                if (open == pos) {
                    open = -1;
                } else {
                    open = pos;
                }
                notifyDataSetChanged();
                break;


            case R.id.llClickLH1:

                pos = (int) view.getTag();
                // The symbol area goes to the "searchSymbol" action with type "snapquote" instead
                // of "holding".
                context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "snapquote").putExtra("pos", pos));


                break;
        }
    }

    /**
     * Keeps one row's views so recycled rows avoid repeated lookups.
     */
    private class ViewHolder {
        TextView symbol, tvExchLH;
        TextView holding;
        TextView last;
        TextView valuation;
        TextView tvPerChg;

        TextView dailyChange;
        ImageView ivOpenDetailLH;
        LinearLayout llSqrOffLH;
        LinearLayout llAddMoreLH;
        LinearLayout llClickLH;
        LinearLayout llClickLH1;
        LinearLayout llDetailsLH;


    }
}
