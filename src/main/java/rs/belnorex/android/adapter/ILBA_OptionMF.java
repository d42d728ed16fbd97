/*
 * Lists mutual fund categories as radio buttons in a RecyclerView, with at most one checked, and
 * narrows them by a name prefix through a Filter. The checked row is a single index shared by
 * binding, the radio click handler and the filter. A click stores that row's position and rebinds
 * every row. Filtering re-finds the checked item in the new list, so the selection follows the
 * item rather than its old position. getSelectedItem and getList together give the checked
 * category from the list currently shown.
 */
package rs.belnorex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetCategoryMF;

public class ILBA_OptionMF extends RecyclerView.Adapter<ILBA_OptionMF.ViewHolder> implements View.OnClickListener,Filterable {

    private Context context;
    private List<GetSetCategoryMF> list;
    private List<GetSetCategoryMF> originList;
    private LayoutInflater inflater;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private Activity activity;
    private String mainClick;
    private String subCategory;

    public ILBA_OptionMF(Context context, List<GetSetCategoryMF> list, String mainClick) {
        this.context = context;
        this.list = new ArrayList<>();
        // The adapter keeps the caller's list itself rather than a copy, and originList starts as
        // that same list; filtering replaces list but always searches originList.
        this.list = list;
        this.originList = list;
        this.mainClick = mainClick;
        inflater = LayoutInflater.from(context);
    }


    public List<GetSetCategoryMF> getList() {
        return this.list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_search_symbol_mf, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetSetCategoryMF data = (GetSetCategoryMF) list.get(position);
        // The position tag is what itemCheckChanged reads to learn which row was clicked.
        holder.rbDefaultWatch.setTag(position);
        holder.rbDefaultWatch.setText(data.getCATEGORY());

        // Both branches are needed because a recycled holder keeps the checked state of the row it
        // showed before.
        if (position == selectedPosition) {
            holder.rbDefaultWatch.setChecked(true);
        }else{
            holder.rbDefaultWatch.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSymNameLongLSSMF, tvChnagePer, tvType;
        LinearLayout llMainClickLSSMF;
        RadioButton rbDefaultWatch;

        public ViewHolder(View view) {
            super(view);
            rbDefaultWatch = (RadioButton) view.findViewById(R.id.rbDefaultWatch);
            rbDefaultWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                }
            });

        }

        private void itemCheckChanged(View v) {
            // updating the state in detault checked position
            selectedPosition = (Integer)v.getTag();
            // Rebinding every row unchecks the previously checked one, which keeps the choice
            // single.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                ArrayList<GetSetCategoryMF> filteredList = new ArrayList<>();

                // A null or empty query brings back the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = originList;
                    filterResults.count = originList.size();
                } else {
                    String filterPattern = charSequence.toString().trim();
                    for (GetSetCategoryMF data : originList) {

                        // Case-insensitive prefix match on the trimmed query: "eq" keeps "Equity"
                        // but not "Large Equity".
                        if (data.getCATEGORY().toLowerCase().startsWith(filterPattern.toLowerCase())){
                            filteredList.add(data);
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Remembers the checked item before the lists are swapped, then looks it up in the
                // result. If the item was checked at 4 in the full list and sits at 1 after
                // filtering, the index becomes 1, and -1 if the filter dropped it. indexOf
                // compares with equals.
                GetSetCategoryMF selected = selectedPosition != -1 ? list.get(selectedPosition) : null;
                list = (List<GetSetCategoryMF>) filterResults.values;
                selectedPosition = selected == null ? -1 : list.indexOf(selected);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Index into the current, possibly filtered, list; -1 means nothing is checked.
     */
    private int selectedPosition = -1;
    public int getSelectedItem() {
        if (selectedPosition != -1) {
            return selectedPosition;
        } else{
            return -1;
        }
    }

}
