/*
 * Lists fund house names as radio buttons in a RecyclerView with one selection and a
 * case-insensitive prefix filter. selectedPosition is an index into the list currently shown: a
 * radio tap sets it from the button's tag and redraws, and each bind checks only that index, so an
 * earlier check is cleared. The filter searches originList, the list given at construction, and
 * publishResults swaps in the result while moving the selection to the chosen item's new index.
 * Callers read the choice by applying getSelectedItem to getList.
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
import rs.belnorex.android.getset.GetSetFundHouse;

public class ILBA_FundHouseMF extends RecyclerView.Adapter<ILBA_FundHouseMF.ViewHolder> implements View.OnClickListener, Filterable {
    /**
     * list is what is shown and may be a filter result; originList is the full set the filter
     * searches, set only in the constructor.
     */
    private List<GetSetFundHouse> list, originList;
    private Context context;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private Activity activity;
    private LayoutInflater inflater;
    private DecimalFormat df = new DecimalFormat("#0.00");
    private String mainClick, subCategory;

    public ILBA_FundHouseMF(Context context, List<GetSetFundHouse> list, String mainClick) {
        this.context = context;
        this.list = new ArrayList<>();
        this.list = list;
        // Both fields start out as the caller's list object itself, not a copy.
        this.originList = list;
        this.mainClick = mainClick;
        this.inflater = LayoutInflater.from(context);
    }


    public List<GetSetFundHouse> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_search_symbol_mf, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        GetSetFundHouse model = list.get(i);
        // The position is stored on the button so the click handler in ViewHolder can tell which
        // row was tapped.
        holder.rbDefaultWatch.setTag(i);
        holder.rbDefaultWatch.setText(model.getFundHosue());
        // Each bind sets the checked state, so a recycled row never keeps a check from the row it
        // showed before.
        holder.rbDefaultWatch.setChecked(i == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence searchKey) {

                FilterResults results = new FilterResults();
                ArrayList<GetSetFundHouse> tempList = new ArrayList<GetSetFundHouse>();
                // A null or empty key restores the full list; otherwise the key is trimmed and
                // matched as a prefix ignoring case, so a key of ' ab' matches Abc Fund but not
                // Grab.
                if (searchKey != null && searchKey.length() != 0) {
                    String key = searchKey.toString().trim();

                    for (GetSetFundHouse model : originList) {
                        if (model.getFundHosue().toLowerCase().startsWith(key.toLowerCase()))

                            tempList.add(model);
                    }

                    results.values = tempList;
                    results.count = tempList.size();

                } else {
                    results.values = originList;
                    results.count = originList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // selectedPosition follows the chosen item to its index in the new list, or
                // becomes -1 when that item is no longer shown.
                GetSetFundHouse selected = selectedPosition != -1 ? list.get(selectedPosition) : null;
                list = (List<GetSetFundHouse>) filterResults.values;
                // For example, an item selected at index 3 that comes first in the filtered list
                // moves the selection to 0.
                selectedPosition = selected != null ? list.indexOf(selected) : -1;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSymNameLongLSSMF, tvChnagePer, tvType;
        RadioButton rbDefaultWatch;
        LinearLayout llMainClickLSSMF;

        public ViewHolder(View itemView) {
            super(itemView);
            rbDefaultWatch= itemView.findViewById(R.id.rbDefaultWatch);
            rbDefaultWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCheckChanged(v);
                }
            });
        }

        private void itemCheckChanged(View v) {
            // The tag holds the position set in onBindViewHolder; redrawing every row unchecks the
            // button chosen before.
            selectedPosition = (Integer) v.getTag();
            notifyDataSetChanged();
        }
    }

    /**
     * The index refers to the list currently shown, which may be filtered, not to the full list;
     * -1 means nothing is selected.
     */
    public int getSelectedItem(){
        return selectedPosition != -1 ? selectedPosition :-1;
    }
}
