/*
 * Backs a list of GetSetSS search results that can be narrowed by a strike-price prefix.
 * originList holds the full set and list holds the rows shown. The filter swaps list for a
 * filtered copy or back to originList, while changeDataset refills both under the same lock on
 * originList that the filter takes. getView tags each row's clickable views with its position, and
 * OnClick turns a tap into a "searchSymbol" broadcast carrying a type and a position.
 */
package rs.belnorex.android.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import rs.belnorex.android.R;

public class ILBA_SS2 extends BaseAdapter implements Filterable {

    /**
     * list is what getCount, getItem and getView read; it is either originList itself or a
     * filtered copy.
     */
    private ArrayList<GetSetSS> list, originList;
    private Context context;
    private LayoutInflater inflater;
    private boolean isWatchlist, isOption = false;
    private int openPos = -1;

    public ILBA_SS2(Context c, ArrayList<GetSetSS> list, boolean isWatchlist) {
        this.list = new ArrayList<>();
        this.context = c;
        // The caller's list is adopted without copying, as both list and originList, so
        // changeDataset later rewrites the caller's list in place.
        this.list = list;
        this.originList = list;
        this.isWatchlist = isWatchlist;
        inflater = LayoutInflater.from(c);
    }

    public boolean isOption() {
        return isOption;
    }

    public void setIsOption(boolean isOption) {
        this.isOption = isOption;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * When list and originList are the same object, list.clear() empties the refill just made, so
     * the object still ends with one copy of list2, not two.
     */
    public void changeDataset(ArrayList<GetSetSS> list2) {
        synchronized (originList) {
            originList.clear();
            originList.addAll(list2);
            list.clear();
            list.addAll(list2);
        }
        notifyDataSetChanged();
    }

    public ArrayList<GetSetSS> getList() {
        return originList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Rows are inflated once and then reuse their cached ViewHolder. Positions are
            // re-tagged on every call because a recycled row may now show another position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_search_symbol, null);

                holder.symName = convertView.findViewById(R.id.tvSymNameLSS);
                holder.exch = convertView.findViewById(R.id.tvExchLSS);
                holder.symLong = convertView.findViewById(R.id.tvSymNameLongLSS);
                holder.trade = convertView.findViewById(R.id.tvTradeNSS);
                holder.addAlert = convertView.findViewById(R.id.tvAlertNSS);
                holder.llMainClickLSS = convertView.findViewById(R.id.llMainClickLSS);
                holder.llAddAS = convertView.findViewById(R.id.llAddAS);
                holder.add = convertView.findViewById(R.id.tvAddNSS);
                holder.chart = convertView.findViewById(R.id.tvChartLW1SS);
                holder.llButtonsSS = convertView.findViewById(R.id.llButtonsSS2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.llMainClickLSS.setTag(position);
            holder.llAddAS.setTag(position);

            // A new listener per bind; it reads only the view's id, its position tag and the
            // adapter's current lists.
            OnClick listener = new OnClick();
            holder.trade.setOnClickListener(listener);
            holder.add.setOnClickListener(listener);
            holder.symName.setOnClickListener(listener);

            holder.llMainClickLSS.setOnClickListener(listener);
            holder.llAddAS.setOnClickListener(listener);
            holder.addAlert.setOnClickListener(listener);
            holder.chart.setOnClickListener(listener);


            // Always resets these two strips, since a recycled row may carry other visibility.
            holder.llButtonsSS.setVisibility(View.VISIBLE);
            holder.llAddAS.setVisibility(View.GONE);
            GetSetSS item = list.get(position);

            String sym;
            // Segment "E" wraps the exchange in parentheses, so name "XYZ" and exch "EX" give "XYZ
            // (EX)"; any other segment gives "XYZ EX".
            if (item.getSeg().equalsIgnoreCase("E"))
                sym = item.getName() + " (" + item.getExch() + ")";
            else
                sym = item.getName() + " " + item.getExch();

			holder.symName.setText(sym);
            holder.symLong.setText(item.getSymName());

            holder.symName.setSelected(true);
            holder.exch.setSelected(true);

            holder.trade.setTag(position);
            holder.add.setTag(position);
            holder.symName.setTag(position);
            holder.addAlert.setTag(position);

            holder.chart.setTag(position);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<GetSetSS> filteredList = new ArrayList<>();
                // A null or empty constraint restores the full set. A constraint of only spaces
                // passes this check, trims to "", and matches every item as a copy.
                if (constraint != null && constraint.length() != 0) {
                    String sym = constraint.toString().trim();
                    // Filtering runs off the UI thread, so iteration takes the same lock as
                    // changeDataset to avoid reading originList mid-refill.
                    synchronized (originList) {
                        for (GetSetSS item : originList) {
                            // Prefix match on strike price: "24" keeps "2400" and "245" but not
                            // "1240".
                            if (item.getStrikePrc().startsWith(sym)) {
                                filteredList.add(item);
                            }
                        }
                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                } else {
                    // Returns originList itself, so after publishing, list and originList have
                    // equal sizes and OnClick skips key mapping.
                    results.values = originList;
                    results.count = originList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the list reference that getCount and getView
                // read.
                list = (ArrayList<GetSetSS>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.tvTradeNSS:
                    position = (Integer) v.getTag();
                    // map the position in the filtered list back to the full list
                    if (list.size() != originList.size()) {
                        // Unequal sizes mean list is filtered, so the tapped row's key finds the
                        // first matching originList entry, ignoring case. Tapping row 0 of
                        // filtered [B] over [A, B, C] sends 1; with no match, the filtered index
                        // is sent unchanged.
                        String key = list.get(position).getKey();
                        for (int i = 0; i < originList.size(); i++) {
                            if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                position = i;
                                // Setting i to the size ends the loop at the first match.
                                i = originList.size();
                            }
                        }
                    }
                    // Receivers get the "searchSymbol" action with type "trade" and the full-set
                    // index in "pos".
                    context.sendBroadcast(new Intent("searchSymbol")
                            .putExtra("type", "trade").putExtra("pos", position));
                    break;
                case R.id.llAddAS:
                case R.id.ivWatchLB2:
                case R.id.tvAddNSS:
                    position = (Integer) v.getTag();
                    // map the position in the filtered list back to the full list
                    if (list.size() != originList.size()) {
                        // Same key mapping as for trade, shared by the add views.
                        String key = list.get(position).getKey();
                        for (int i = 0; i < originList.size(); i++) {
                            if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                position = i;
                                i = originList.size();
                            }
                        }
                    }
                    context.sendBroadcast(new Intent("searchSymbol")
                            .putExtra("type", "add").putExtra("pos", position));
                    break;
                case R.id.tvAlertNSS:
                    // Alert and chart send the tagged position without key mapping, so under a
                    // filter "pos" is the index in list, not originList.
                    position = (Integer) v.getTag();
                    context.sendBroadcast(new Intent("searchSymbol")
                            .putExtra("type", "alert").putExtra("pos", position));
                    break;
                case R.id.tvChartLW1SS:
                    position = (Integer) v.getTag();
                    context.sendBroadcast(new Intent("searchSymbol")
                            .putExtra("type", "chart").putExtra("pos", position));
                    break;
                case R.id.llMainClickLSS:
                    position = (Integer) v.getTag();
                    // For options the tapped position goes out unmapped as "main"; otherwise it is
                    // mapped by key and sent as "snapquote".
                    if (isOption) {
                        context.sendBroadcast(new Intent("searchSymbol")
                                .putExtra("type", "main").putExtra("pos", position));
                    } else {
                        String key;
                        // map the position in the filtered list back to the full list
                        if (list.size() != originList.size()) {
                            key = list.get(position).getKey();
                            for (int i = 0; i < originList.size(); i++) {
                                if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                    position = i;
                                    i = originList.size();
                                }
                            }
                        }
                        context.sendBroadcast(new Intent("searchSymbol")
                                .putExtra("type", "snapquote").putExtra("pos", position));
                    }
                    break;
            }
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView add, trade, addAlert, symName, symLong, exch;
        LinearLayout llMainClickLSS, llAddAS, tradeQuote;
        ImageButton chart;
        RelativeLayout llButtonsSS;
    }
}
