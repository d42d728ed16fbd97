/*
 * Lists search results in a ListView and filters them by a prefix of the strike price. list holds
 * what the rows show and originList holds the full set the filter scans. The constructor makes
 * both fields refer to the caller's list, and changeDataset refills both under a lock on
 * originList. Caller-set flags decide whether the click handler is attached to the whole row or to
 * the trade and add views. The handler acts only on a view with id llMainLSS and sends an
 * "optionCalculate" broadcast carrying the row position and a type that depends on option-select
 * mode.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import rs.belnorex.android.R;
import rs.belnorex.android.search.GetSetSS;

@SuppressWarnings("ALL")
public class ILBA_OC extends BaseAdapter implements Filterable {

    private Context                context;
    private ArrayList<GetSetSS> list;
    private ArrayList<GetSetSS> originList;
    private LayoutInflater inflater;
    /**
     * isOption decides where the click listener goes, isOptionSelect decides the broadcast type,
     * and isWatchlist decides only which button bar getView shows.
     */
    private boolean        isOption       = false, isOptionSelect = false, isWatchlist = false;

    public ILBA_OC(Context context, ArrayList<GetSetSS> arrayList) {
        this.context = context;
        // This fresh list is replaced on the next line, so list and originList both end up as the
        // caller's list.
        list = new ArrayList<GetSetSS>();
        this.list = arrayList;
        this.originList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be set before a tap to choose between the "main" and "optionSelect" broadcast types.
     */
    public void setIsOptionSelect(boolean isOptionSelect) {
        this.isOptionSelect = isOptionSelect;
    }

    public boolean isOption() {
        return isOption;
    }

    /**
     * Takes effect the next time getView runs for each row, because listeners are rebound on every
     * bind.
     */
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

    /**
     * Both lists are refilled inside one block locked on originList. performFiltering holds the
     * same lock while it scans, so a filter pass never sees originList half cleared.
     */
    public void changeDataset(ArrayList<GetSetSS> arrayList) {
        synchronized (originList) {
            originList.clear();
            originList.addAll(arrayList);
            list.clear();
            list.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the full unfiltered set, not what the rows currently show.
     */
    public ArrayList<GetSetSS> getList() {
        return originList;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View vm, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A new listener is created on each call. It keeps no row state, because the position
        // comes from the clicked view's tag.
        OnClick click = new OnClick();

        if (vm == null) {
            holder = new ViewHolder();
            vm = inflater.inflate(R.layout.list_search_symbol, null);

            holder.symName = (TextView) vm.findViewById(R.id.tvSymNameLSS);
            holder.exch = (TextView) vm.findViewById(R.id.tvExchLSS);
            holder.trade = (TextView) vm.findViewById(R.id.tvTradeNSS);
            holder.add = (TextView) vm.findViewById(R.id.tvAddNSS);
            holder.tvSymNameLongLSS = (TextView) vm.findViewById(R.id.tvSymNameLongLSS);
            holder.llButtonsSS = (RelativeLayout) vm.findViewById(R.id.llButtonsSS2);
            holder.llAddAS = (LinearLayout) vm.findViewById(R.id.llAddAS);

            holder.tvSymNameLongLSS.setVisibility(View.GONE);
            vm.setTag(holder);
        } else {
            holder = (ViewHolder) vm.getTag();
        }

        // In option mode the whole row is clickable and the trade and add views lose their
        // listeners; otherwise it is the reverse. Both are reset on every bind because rows are
        // reused across modes.
        if (isOption) {
            vm.setOnClickListener(click);
            holder.trade.setOnClickListener(null);
            holder.add.setOnClickListener(null);
        } else {
            vm.setOnClickListener(null);
            holder.trade.setOnClickListener(click);
            holder.add.setOnClickListener(click);
        }

        // Both branches hide llButtonsSS; only llAddAS depends on isWatchlist.
        if (isWatchlist) {
            holder.llButtonsSS.setVisibility(View.GONE);
            holder.llAddAS.setVisibility(View.VISIBLE);
        } else {
            holder.llButtonsSS.setVisibility(View.GONE);
            holder.llAddAS.setVisibility(View.GONE);
        }

        GetSetSS dto = list.get(i);
        holder.symName.setText(dto.getName());

        holder.exch.setText(dto.getExch());
        holder.exch.setSelected(true);
        // The trade view's tag carries the position that OnClick later reads back through the row.
        holder.trade.setTag(i);
        holder.add.setTag(i);

        return vm;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<GetSetSS> tempList=new ArrayList<GetSetSS>();

                // Null or empty text returns originList itself, which restores the full set.
                // Otherwise the filter keeps strike prices that start with the trimmed text, so
                // "12" keeps "120" and "125.5" but not "312". Whitespace-only text trims to empty
                // and matches every item.
                if (charSequence != null && charSequence.length() !=0){
                    String constant=charSequence.toString().trim();

                    synchronized (originList) {
                        for (GetSetSS nm: originList) {
                            if (nm.getStrikePrc().startsWith(constant)){
                                tempList.add(nm);
                            }
                        }
                    }
                    filterResults.values=tempList;
                    filterResults.count=tempList.size();
                }else {
                    filterResults.values = originList;
                    filterResults.count = originList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // After filtering, list is either a new ArrayList or originList itself, and
                // getCount and getView read it from then on.
                list = (ArrayList<GetSetSS>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }
    private class ViewHolder {

        TextView       symName, exch, trade, add, tvSymNameLongLSS;
        RelativeLayout llButtonsSS;
        LinearLayout   llAddAS;
    }

    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llMainLSS: {
                    // Here view is the whole row, so the position is read from its trade child,
                    // whose tag getView set.
                    int pos = (int) view.findViewById(R.id.tvTradeNSS).getTag();
                    if (!isOptionSelect) {
                        context.sendBroadcast(new Intent("optionCalculate")
                                .putExtra("type", "main")
                                .putExtra("pos", pos));
                    } else {
                        context.sendBroadcast(new Intent("optionCalculate")
                                .putExtra("type", "optionSelect")
                                .putExtra("pos", pos));
                    }

                }
                break;
            }
        }
    }
}
