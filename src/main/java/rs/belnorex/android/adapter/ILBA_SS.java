/*
 * Backs a symbol-search list in which each row shows a GetSetSS entry's name, long symbol name and
 * exchange. Taps on a row or its buttons become "searchSymbol" broadcasts that carry an action
 * type and a position. The adapter keeps originList as the full data set and list as the entries
 * currently shown. getFilter narrows list by strike-price prefix, and some click handlers map a
 * shown position back to its index in originList by matching keys. openPos records the one row
 * whose button panel is expanded, and isOption switches rows between a whole-row click and
 * per-button clicks.
 */
package rs.belnorex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.search.GetSetSS;

public class ILBA_SS extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GetSetSS> list;
    /**
     * Full data set; the filter copies it and click handlers search it to turn a shown position
     * into a full-list position.
     */
    private ArrayList<GetSetSS> originList;
    /**
     * When true, rows respond only to a whole-row click and the trade/quote panel is hidden;
     * getView reads it on every bind, so a change shows only after the rows are redrawn.
     */
    private boolean isOption = false;
    /**
     * Index in list of the single row whose button panel is expanded, or -1 when no row is open.
     */
    private int openPos = -1;

    public ILBA_SS(Context context, ArrayList<GetSetSS> list) {
        this.context = context;
        this.list = new ArrayList<>();
        // list and originList both refer to the caller's list here, so until a filter result
        // replaces list, a change made through either name shows through both.
        this.list = list;
        originList = list;
        inflater = LayoutInflater.from(context);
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Refills both lists while holding the originList lock, so a filter running on its worker
     * thread copies either the whole old set or the whole new one; the redraw follows outside the
     * lock.
     */
    public void changeDataset(ArrayList<GetSetSS> list) {
        synchronized (originList) {
            originList.clear();
            originList.addAll(list);

            this.list.clear();
            this.list.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the full, unfiltered list rather than the shown one.
     */
    public ArrayList<GetSetSS> getList() {
        return originList;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Child views are looked up and cached in a ViewHolder only for a newly inflated row; a
        // recycled row reuses the holder kept in its tag.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.list_search_symbol_new, null);

            vh.symName = (TextView) view.findViewById(R.id.tvSymNameLSS);
            vh.exch = (TextView) view.findViewById(R.id.tvExchLSS);
            vh.symLong = (TextView) view.findViewById(R.id.tvSymNameLongLSS);
            vh.trade = (ImageView) view.findViewById(R.id.ivTradeLB2);
            vh.addAlert = (ImageView) view.findViewById(R.id.ivAlertLB2);
            vh.tradeQuote = (LinearLayout) view.findViewById(R.id.llTQLSS);
            vh.llMainClickLSS = (LinearLayout) view.findViewById(R.id.llMainClickLSS);
            vh.add = (ImageView) view.findViewById(R.id.ivWatchLB2);
            vh.chart = (ImageView) view.findViewById(R.id.ivChartsLB2);
            vh.llButtonsSS = (LinearLayout) view.findViewById(R.id.llButtonsSS);
            vh.ivShowBtnSS = (ImageView) view.findViewById(R.id.ivShowBtnSS);
            vh.ivCloseDetailLB2 = (ImageView) view.findViewById(R.id.ivCloseDetailLB2);

            view.setTag(vh);
        } else vh = (ViewHolder) view.getTag();

        // Each clickable child is tagged with the row index, so the shared OnClick handler can
        // tell which entry was tapped.
        vh.llMainClickLSS.setTag(i);

        // In option mode the row takes the click and the button listeners are set to null;
        // otherwise the buttons take clicks and the row listener is null. Both branches assign
        // each listener they handle because the view may be recycled from a row bound in the other
        // mode.
        OnClick oc = new OnClick();
        if (isOption) {
            view.setOnClickListener(oc);
            vh.ivShowBtnSS.setOnClickListener(null);
            vh.ivCloseDetailLB2.setOnClickListener(null);
            vh.trade.setOnClickListener(null);
            vh.add.setOnClickListener(null);
            vh.addAlert.setOnClickListener(null);
            vh.chart.setOnClickListener(null);
            vh.tradeQuote.setVisibility(View.INVISIBLE);
        } else {
            view.setOnClickListener(null);
            vh.ivShowBtnSS.setOnClickListener(oc);
            vh.ivCloseDetailLB2.setOnClickListener(oc);
            vh.trade.setOnClickListener(oc);
            vh.add.setOnClickListener(oc);
            vh.symName.setOnClickListener(oc);
            vh.llMainClickLSS.setOnClickListener(oc);
            vh.addAlert.setOnClickListener(oc);
            vh.chart.setOnClickListener(oc);
            vh.tradeQuote.setVisibility(View.VISIBLE);
        }

        // The open row shows its button panel and hides the show button, and every other row gets
        // the reverse, which also resets a recycled view that was last bound as the open row;
        // hidden panels are flipped with scaleY -1.
        if (openPos == i) {
            vh.llButtonsSS.setVisibility(View.VISIBLE);
            vh.ivShowBtnSS.setVisibility(View.GONE);
            vh.llButtonsSS.setScaleY(1);
        } else {
            vh.llButtonsSS.setVisibility(View.GONE);
            vh.ivShowBtnSS.setVisibility(View.VISIBLE);
            vh.llButtonsSS.setScaleY(-1);
        }

        // Data comes from list, the possibly filtered entries, so i is a position among the shown
        // entries.
        GetSetSS gs = list.get(i);
        vh.symName.setText(gs.getName());
        vh.symLong.setText(gs.getSymName());
        vh.symName.setSelected(true);
        vh.exch.setText("(" + gs.getExch() + ")");
        vh.exch.setSelected(true);
        vh.trade.setTag(i);
        vh.add.setTag(i);
        vh.symName.setTag(i);
        vh.addAlert.setTag(i);
        vh.chart.setTag(i);
        vh.ivShowBtnSS.setTag(i);
        vh.ivCloseDetailLB2.setTag(i);

        return view;
    }

    private class ViewHolder {
        TextView symName, exch, symLong;
        ImageView trade, add, chart, addAlert;
        LinearLayout tradeQuote, llMainClickLSS, llButtonsSS;
        ImageView ivShowBtnSS, ivCloseDetailLB2;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<GetSetSS> tempList = new ArrayList<>();

                // keep entries whose strike price starts with the constraint text
                if (constraint != null && constraint.length() != 0) {
                    String str = constraint.toString().trim();
                    ArrayList<GetSetSS> snapshot;
                    synchronized (originList) {
                        snapshot = new ArrayList<>(originList);
                    }
                    for (GetSetSS obj : snapshot){
                        if (obj.getStrikePrc().startsWith(str)) tempList.add(obj);
                    }

                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                } else {
                    filterResults.values = originList;
                    filterResults.count = originList.size();
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Runs on the UI thread; after an empty constraint list becomes originList, so the
                // two sizes match again and the key lookups in OnClick are skipped.
                list = (ArrayList<GetSetSS>) results.values;
                notifyDataSetChanged();
            }
        };

        return filter;
    }

    /**
     * Handles every clickable in a row; it reads the position from the tag set in getView and
     * sends a "searchSymbol" broadcast with a type and a pos extra.
     */
    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int pos;
            switch (id) {
                case R.id.ivTradeLB2: {
                    String key;
                    pos = (int) v.getTag();
                    // map the filtered position back to the position in the full list
                    if (list.size() != originList.size()) {
                        // Sizes differ only while a filter has narrowed list; then the key is
                        // matched case-insensitively in originList, e.g. shown row 0 whose key
                        // sits at originList index 7 is sent as pos 7, and with no match pos stays
                        // the shown index.
                        key = list.get(pos).getKey();
                        for (int i = 0; i < originList.size(); i++) {
                            if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    context.sendBroadcast(new Intent("searchSymbol").putExtra("type","trade").putExtra("pos", pos));
                }
                break;

                case R.id.ivWatchLB2: {
                    String key;
                    pos = (int) v.getTag();
                    if (list.size() != originList.size()) {
                        key = list.get(pos).getKey();
                        for (int i = 0; i < originList.size(); i++) {
                            if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    context.sendBroadcast(new Intent("searchSymbol").putExtra("type","add").putExtra("pos", pos));
                }
                break;

                // Chart and alert send the shown position as it is, without the key lookup used by
                // trade and add.
                case R.id.ivChartsLB2:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("searchSymbol").putExtra("type","chart").putExtra("pos", pos));
                    break;

                case R.id.ivAlertLB2:
                    pos = (int) v.getTag();
                    context.sendBroadcast(new Intent("searchSymbol").putExtra("type","alert").putExtra("pos", pos));
                    break;

                case R.id.llMainLSS:
                    pos = (int) v.findViewById(R.id.ivTradeLB2).getTag();
                    context.sendBroadcast(new Intent("searchSymbol").putExtra("type","main").putExtra("pos", pos));
                    break;

                case R.id.llMainClickLSS:
                    String key;
                    pos = (int) v.getTag();
                    // In option mode the shown position is sent as "main"; otherwise it is mapped
                    // to the full-list index and sent as "snapquote".
                    if (isOption) {
                        context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "main").putExtra("pos", pos));
                    } else {
                        if (list.size() != originList.size()) {
                            key = list.get(pos).getKey();
                            for (int i = 0; i < originList.size(); i++) {
                                if (originList.get(i).getKey().equalsIgnoreCase(key)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                        context.sendBroadcast(new Intent("searchSymbol").putExtra("type", "snapquote").putExtra("pos", pos));
                    }
                    break;

                case R.id.ivShowBtnSS: {
                    pos = (int) v.getTag();
                    TextView v1 = (TextView)((View)v.getParent()).findViewById(R.id.tvSymNameLSS);

                    // Tapping the open row's button collapses it, and tapping another row opens
                    // that row instead; because openPos holds one index, the previous row closes,
                    // and the full redraw rebinds every visible row to match.
                    if (openPos == pos) openPos = -1;
                    else openPos = pos;

                    notifyDataSetChanged();
                }
                break;

                case R.id.ivCloseDetailLB2: {
                    pos = (int) v.getTag();
                    TextView v1 = (TextView)((View)v.getParent()).findViewById(R.id.tvSymNameLSS);

                    // Same toggle as the show button: the open row closes, and any other row
                    // becomes the open one.
                    if (openPos == pos) openPos = -1;
                    else openPos = pos;

                    notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
